/*
 * Part of the stand-in server (see StandInServer): the number lotteries' calendar and draws, shared by the
 * commands of the fast games (LottFastCommands) and the draw games (LottDrawCommands). The lotteries come
 * from stubs/data/lott/lotteries.json; issue numbers, closing and draw times are computed from the date and
 * the clock, and the drawn numbers of an issue from its lottery and number (the same issue always draws the
 * same numbers).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Lotteries {

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** One lottery of the data file. */
    static final class Lottery {
        int id;
        String name;
        boolean fast;
        String format;
        /** fast: issues a day, closing minute (of the day) of issue 1, minutes between issues. */
        int issues;
        int firstClose;
        int interval;
        int awardDelay;
        /** draw: draw weekdays (1 Monday .. 7 Sunday), closing and draw minute of the day. */
        int[] days;
        int close;
        int award;
    }

    /** One issue: its day, its number within the day (fast) or the year (draw), name and times. */
    static final class Issue {
        final Lottery lottery;
        final Calendar day;
        final int seq;
        final String name;
        final long close;
        final long award;

        Issue(Lottery lottery, Calendar day, int seq) {
            this.lottery = lottery;
            this.day = day;
            this.seq = seq;
            int closeMinute = lottery.fast ? lottery.firstClose + (seq - 1) * lottery.interval : lottery.close;
            int awardMinute = lottery.fast ? closeMinute + lottery.awardDelay : lottery.award;
            this.close = at(day, closeMinute);
            this.award = at(day, awardMinute);
            if (lottery.fast) {
                name = String.format("%02d%02d%02d%02d", day.get(Calendar.YEAR) % 100, day.get(Calendar.MONTH) + 1,
                        day.get(Calendar.DAY_OF_MONTH), seq);
            } else {
                name = String.format("%d%03d", day.get(Calendar.YEAR), seq);
            }
        }

        /** The issue's id as the buy and pay screens send it back. */
        String id() {
            return lottery.id + name;
        }
    }

    private static Map<Integer, Lottery> lotteries;

    private Lotteries() {
    }

    static synchronized Lottery get(int id) throws IOException {
        if (lotteries == null) {
            Map<Integer, Lottery> all = new LinkedHashMap<Integer, Lottery>();
            JSONArray list = ((JSONObject) Data.json("lott/lotteries.json")).getJSONArray("lotteries");
            for (int i = 0; i < list.size(); i++) {
                JSONObject o = list.getJSONObject(i);
                Lottery l = new Lottery();
                l.id = o.getIntValue("id");
                l.name = o.getString("name");
                l.fast = "fast".equals(o.getString("kind"));
                l.format = o.getString("format");
                if (l.fast) {
                    l.issues = o.getIntValue("issues");
                    l.firstClose = minutes(o.getString("first"));
                    l.interval = o.getIntValue("interval");
                    l.awardDelay = o.getIntValue("awardDelay");
                } else {
                    JSONArray days = o.getJSONArray("days");
                    l.days = new int[days.size()];
                    for (int d = 0; d < l.days.length; d++) {
                        l.days[d] = days.getIntValue(d);
                    }
                    l.close = minutes(o.getString("close"));
                    l.award = minutes(o.getString("award"));
                }
                all.put(l.id, l);
            }
            lotteries = all;
        }
        return lotteries.get(id);
    }

    /** The issue on sale at the time: the first whose sale closes after it. */
    static Issue current(Lottery lottery, long now) {
        Calendar day = dayOf(now);
        if (lottery.fast) {
            for (int seq = 1; seq <= lottery.issues; seq++) {
                Issue issue = new Issue(lottery, day, seq);
                if (issue.close > now) {
                    return issue;
                }
            }
            return new Issue(lottery, addDays(day, 1), 1);
        }
        for (int i = 0; i < 8; i++) {
            Calendar d = addDays(day, i);
            if (isDrawDay(lottery, d)) {
                Issue issue = new Issue(lottery, d, drawNumber(lottery, d));
                if (issue.close > now) {
                    return issue;
                }
            }
        }
        throw new IllegalStateException("no draw day for lottery " + lottery.id);
    }

    static Issue previous(Issue issue) {
        Lottery lottery = issue.lottery;
        if (lottery.fast) {
            return issue.seq > 1 ? new Issue(lottery, issue.day, issue.seq - 1)
                    : new Issue(lottery, addDays(issue.day, -1), lottery.issues);
        }
        Calendar d = addDays(issue.day, -1);
        while (!isDrawDay(lottery, d)) {
            d = addDays(d, -1);
        }
        return new Issue(lottery, d, drawNumber(lottery, d));
    }

    static Issue next(Issue issue) {
        Lottery lottery = issue.lottery;
        if (lottery.fast) {
            return issue.seq < lottery.issues ? new Issue(lottery, issue.day, issue.seq + 1)
                    : new Issue(lottery, addDays(issue.day, 1), 1);
        }
        Calendar d = addDays(issue.day, 1);
        while (!isDrawDay(lottery, d)) {
            d = addDays(d, 1);
        }
        return new Issue(lottery, d, drawNumber(lottery, d));
    }

    /** The issue of the name or id given, among the 200 on either side of the one on sale at the time; null when none. */
    static Issue find(Lottery lottery, String nameOrId, long now) {
        Issue ahead = current(lottery, now);
        Issue back = previous(ahead);
        for (int i = 0; i < 200; i++) {
            for (Issue issue : new Issue[]{ahead, back}) {
                if (issue.name.equals(nameOrId) || issue.id().equals(nameOrId)) {
                    return issue;
                }
            }
            ahead = next(ahead);
            back = previous(back);
        }
        return null;
    }

    /** The n issues drawn last before the time, newest first. */
    static List<Issue> drawn(Lottery lottery, long now, int n) {
        List<Issue> out = new ArrayList<Issue>();
        Issue issue = previous(current(lottery, now));
        while (out.size() < n) {
            if (issue.award <= now) {
                out.add(issue);
            }
            issue = previous(issue);
        }
        return out;
    }

    /**
     * The drawn numbers: [0] the main numbers, [1] the special ones (blue, back or special ball), empty
     * when the lottery has none. Ball lotteries' main numbers are sorted, except 11-choose-5, whose order
     * of drawing counts.
     */
    static int[][] numbers(Issue issue) {
        Random random = new Random(issue.lottery.id * 1000000007L + Long.parseLong(issue.name));
        String f = issue.lottery.format;
        if ("k3".equals(f)) {
            int[] dice = {1 + random.nextInt(6), 1 + random.nextInt(6), 1 + random.nextInt(6)};
            Arrays.sort(dice);
            return new int[][]{dice, {}};
        } else if ("x5".equals(f)) {
            return new int[][]{pick(random, 11, 5, false), {}};
        } else if ("ssq".equals(f)) {
            return new int[][]{pick(random, 33, 6, true), pick(random, 16, 1, true)};
        } else if ("dlt".equals(f)) {
            return new int[][]{pick(random, 35, 5, true), pick(random, 12, 2, true)};
        } else if ("qlc".equals(f)) {
            int[] eight = pick(random, 30, 8, false);
            int[] main = Arrays.copyOf(eight, 7);
            Arrays.sort(main);
            return new int[][]{main, {eight[7]}};
        }
        int count = "d5".equals(f) ? 5 : "qxc".equals(f) ? 7 : 3;
        int[] digits = new int[count];
        for (int i = 0; i < count; i++) {
            digits[i] = random.nextInt(10);
        }
        return new int[][]{digits, {}};
    }

    /** The draw as the draw lists read it: Kuai3 "1 3 5"; others "01,05,12+07" (digits unpadded). */
    static String winNumber(Issue issue) {
        int[][] n = numbers(issue);
        if ("k3".equals(issue.lottery.format)) {
            return join(n[0], " ", false);
        }
        boolean balls = isBallFormat(issue.lottery.format);
        String text = join(n[0], ",", balls);
        return n[1].length == 0 ? text : text + "+" + join(n[1], ",", balls);
    }

    /** The draw as the buy screens' headers read it: numbers separated by spaces ("01 05 12 + 07"). */
    static String preWinNumber(Issue issue) {
        int[][] n = numbers(issue);
        boolean balls = isBallFormat(issue.lottery.format);
        String text = join(n[0], " ", balls);
        return n[1].length == 0 ? text : text + " + " + join(n[1], " ", balls);
    }

    static boolean isBallFormat(String format) {
        return "x5".equals(format) || "ssq".equals(format) || "dlt".equals(format) || "qlc".equals(format);
    }

    /**
     * Miss counts over the drawn issues (newest first): for each number, how many issues since it last
     * came (the window's size when it didn't), and the longest such run in the window.
     */
    static final class Miss {
        final List<int[][]> draws = new ArrayList<int[][]>();

        Miss(List<Issue> history) {
            for (Issue issue : history) {
                draws.add(numbers(issue));
            }
        }

        interface Hit {
            boolean in(int[][] draw);
        }

        int current(Hit hit) {
            for (int i = 0; i < draws.size(); i++) {
                if (hit.in(draws.get(i))) {
                    return i;
                }
            }
            return draws.size();
        }

        int longest(Hit hit) {
            int longest = 0;
            int run = 0;
            for (int[][] draw : draws) {
                if (hit.in(draw)) {
                    run = 0;
                } else {
                    run++;
                    longest = Math.max(longest, run);
                }
            }
            return longest;
        }

        static JSONObject item(String num, int count) {
            JSONObject o = new JSONObject(true);
            o.put("num", num);
            o.put("count", count);
            return o;
        }
    }

    static boolean contains(int[] numbers, int value) {
        for (int n : numbers) {
            if (n == value) {
                return true;
            }
        }
        return false;
    }

    static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    private static String join(int[] numbers, String separator, boolean twoDigits) {
        StringBuilder sb = new StringBuilder();
        for (int n : numbers) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(twoDigits ? two(n) : String.valueOf(n));
        }
        return sb.toString();
    }

    /** count distinct numbers of 1..max in drawing order, or sorted. */
    private static int[] pick(Random random, int max, int count, boolean sorted) {
        List<Integer> pool = new ArrayList<Integer>();
        for (int i = 1; i <= max; i++) {
            pool.add(i);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            out[i] = pool.remove(random.nextInt(pool.size()));
        }
        if (sorted) {
            Arrays.sort(out);
        }
        return out;
    }

    private static boolean isDrawDay(Lottery lottery, Calendar day) {
        int dow = day.get(Calendar.DAY_OF_WEEK);
        int iso = dow == Calendar.SUNDAY ? 7 : dow - 1;
        for (int d : lottery.days) {
            if (d == iso) {
                return true;
            }
        }
        return false;
    }

    /** The draw's number in its year: draw days from 1 January up to the day. */
    private static int drawNumber(Lottery lottery, Calendar day) {
        Calendar d = (Calendar) day.clone();
        d.set(Calendar.DAY_OF_YEAR, 1);
        int count = 0;
        while (!d.after(day)) {
            if (isDrawDay(lottery, d)) {
                count++;
            }
            d.add(Calendar.DAY_OF_MONTH, 1);
        }
        return count;
    }

    private static Calendar dayOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar addDays(Calendar day, int days) {
        Calendar c = (Calendar) day.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private static long at(Calendar day, int minuteOfDay) {
        Calendar c = (Calendar) day.clone();
        c.add(Calendar.MINUTE, minuteOfDay);
        return c.getTimeInMillis();
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }
}
