/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "lott-fast" area, which the draw
 * games (LottDrawCommands) share: 200 the issue on sale, 301 the recent draws, 2081 the issues a chase can
 * buy, and 200103 whether a lottery offers the smart chase. Everything comes from the lotteries' calendar
 * (Lotteries) and the clock. Orders are not placed here: the bet lists hand them to the pay screen.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

public final class LottFastCommands {

    static final String BASEDATA = "/basedata/public/securityMobileHandler.do";

    /** Draws the miss counts are taken over. */
    private static final int MISS_WINDOW = 100;
    /** Draws the draw lists show. */
    private static final int HISTORY = 30;
    /** Lotteries whose smart-chase plan the app can compute (IntelligenceChaseUtil). */
    private static final int[] SMART_CHASE = {67, 62, 72, 74};

    private LottFastCommands() {
    }

    static void register(final StandInServer s) {
        s.on(BASEDATA, "200", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                Lotteries.Lottery lottery = Lotteries.get(r.param.getIntValue("LottID"));
                if (lottery == null) {
                    return StandInServer.reply(-1, "该彩种暂停销售", new JSONArray());
                }
                JSONArray data = new JSONArray();
                data.add(currentIssue(lottery, r.server.part(Clock.class).now()));
                return StandInServer.ok(data);
            }
        });
        s.on(BASEDATA, "301", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                Lotteries.Lottery lottery = Lotteries.get(r.param.getIntValue("LottID"));
                if (lottery == null && DrawsLiveCommands.Draws.isSfc(r.param.getIntValue("LottID"))) {
                    // 胜负彩 and 任选九, drawn on football matches: see DrawsLiveCommands
                    return StandInServer.ok(DrawsLiveCommands.Draws.sfcHistory(r.param.getIntValue("LottID"), HISTORY));
                }
                if (lottery == null) {
                    return StandInServer.reply(-1, "该彩种暂无开奖信息", "");
                }
                JSONArray data = new JSONArray();
                for (Lotteries.Issue issue : Lotteries.drawn(lottery, r.server.part(Clock.class).now(), HISTORY)) {
                    JSONObject o = new JSONObject(true);
                    o.put("Issue", issue.name);
                    o.put("WinNumber", Lotteries.winNumber(issue));
                    o.put("AwardTime", Data.format(Lotteries.TIME, new Date(issue.award)));
                    // the draw lists of the draw-results screens: the issue's id (for 302) and the draw time
                    o.put("IssueID", issue.id());
                    o.put("EndTime", Data.format(Lotteries.TIME, new Date(issue.award)));
                    data.add(o);
                }
                return StandInServer.ok(data);
            }
        });
        s.on(BASEDATA, "2081", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                Lotteries.Lottery lottery = Lotteries.get(r.param.getIntValue("LottID"));
                if (lottery == null) {
                    return StandInServer.reply(-1, "该彩种暂不支持追号", "");
                }
                int count = Math.max(1, r.param.getIntValue("ChaseCount"));
                JSONArray data = new JSONArray();
                Lotteries.Issue issue = Lotteries.current(lottery, r.server.part(Clock.class).now());
                // a fast game's chase stays within the day of the issue on sale
                int day = issue.day.get(java.util.Calendar.DAY_OF_YEAR);
                while (data.size() < count && (!lottery.fast || issue.day.get(java.util.Calendar.DAY_OF_YEAR) == day)) {
                    JSONObject o = new JSONObject(true);
                    o.put("ID", issue.id());
                    o.put("IssueID", issue.id());
                    o.put("IssueName", issue.name);
                    o.put("EndTime", Data.format(Lotteries.TIME, new Date(issue.close)));
                    data.add(o);
                    issue = Lotteries.next(issue);
                }
                return StandInServer.ok(data);
            }
        });
        s.on(AppAdminCommands.APPADMIN, "200103", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                int id = r.param.getIntValue("lottid");
                boolean allowed = false;
                for (int smart : SMART_CHASE) {
                    allowed |= smart == id;
                }
                return StandInServer.ok(allowed);
            }
        });
    }

    /**
     * The issues of a draw game's chase (2082), sent as {LottID, IssueID, ChaseCount, Multiple, Money (one
     * issue), ChaseIsuses: {LotteryNumber}}: ChaseCount issues from IssueID on (from the issue on sale when
     * IssueID is none of the next ones), each {IssueID, LotteryNumber, Multiple, Money} as the fast games send.
     */
    static JSONArray chaseIssues(StandInServer.Request r) {
        JSONObject p = r.param;
        Lotteries.Lottery lottery;
        try {
            lottery = Lotteries.get(p.getIntValue("LottID"));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        JSONArray out = new JSONArray();
        if (lottery == null) {
            return out;
        }
        Lotteries.Issue issue = Lotteries.current(lottery, r.server.part(Clock.class).now());
        Lotteries.Issue first = issue;
        for (int i = 0; i < 100 && !first.id().equals(p.getString("IssueID")); i++) {
            first = Lotteries.next(first);
        }
        issue = first.id().equals(p.getString("IssueID")) ? first : issue;
        for (int i = 0; i < p.getIntValue("ChaseCount"); i++) {
            JSONObject o = new JSONObject(true);
            o.put("IssueID", issue.id());
            o.put("LotteryNumber", p.getJSONObject("ChaseIsuses").getJSONArray("LotteryNumber"));
            o.put("Multiple", p.getIntValue("Multiple"));
            o.put("Money", p.getDoubleValue("Money"));
            out.add(o);
            issue = Lotteries.next(issue);
        }
        return out;
    }

    /** The 200 entry of a lottery: the issue on sale, the one before with its draw, and the miss counts. */
    static JSONObject currentIssue(Lotteries.Lottery lottery, long now) {
        Lotteries.Issue issue = Lotteries.current(lottery, now);
        Lotteries.Issue previous = Lotteries.previous(issue);
        JSONObject o = new JSONObject(true);
        o.put("LotID", lottery.id);
        o.put("LotName", lottery.name);
        o.put("IssueID", issue.id());
        o.put("IssueName", issue.name);
        o.put("CurrentTime", Data.format(Lotteries.TIME, new Date(now)));
        o.put("EndTime", Data.format(Lotteries.TIME, new Date(issue.close)));
        // fast games: when the issue before is drawn (the header waits for it); draw games: the draw's hour
        o.put("AwardTime", lottery.fast ? Data.format(Lotteries.TIME, new Date(previous.award))
                : Data.format("HH:mm", new Date(issue.award)));
        o.put("preIssueName", previous.name);
        o.put("preWinNumber", previous.award <= now ? Lotteries.preWinNumber(previous) : "");
        o.put("IspreIssue", 0);
        List<Lotteries.Issue> history = Lotteries.drawn(lottery, now, MISS_WINDOW);
        Lotteries.Miss miss = new Lotteries.Miss(history);
        o.put("Leaveout", leaveout(lottery.format, miss, false));
        o.put("LeaveoutHis", leaveout(lottery.format, miss, true));
        o.put("RewardShow", 0);
        o.put("RewardUrl", "");
        o.put("RewardUrlName", "");
        o.put("RewardTitle", "");
        return o;
    }

    /** The miss counts (or, longest, the longest runs) in the form each buy screen reads. */
    static JSONObject leaveout(String format, Lotteries.Miss miss, boolean longest) {
        if ("k3".equals(format)) {
            return kuai3(miss, longest);
        } else if ("x5".equals(format)) {
            return elevenFive(miss, longest);
        }
        return LottDrawCommands.leaveout(format, miss, longest);
    }

    static int count(Lotteries.Miss miss, Lotteries.Miss.Hit hit, boolean longest) {
        return longest ? miss.longest(hit) : miss.current(hit);
    }

    /**
     * Kuai3: HZH sums 3-18, STT any triple, SLT any run, STD each triple, SBT each number in three
     * different, ETF each pair (multiple), ETD each pair then each single of a pair throw, EBT each
     * number in two different.
     */
    private static JSONObject kuai3(Lotteries.Miss miss, boolean longest) {
        JSONObject o = new JSONObject(true);
        JSONArray hzh = new JSONArray();
        for (int sum = 3; sum <= 18; sum++) {
            final int s = sum;
            hzh.add(Lotteries.Miss.item(String.valueOf(sum), count(miss, new Lotteries.Miss.Hit() {
                public boolean in(int[][] d) {
                    return d[0][0] + d[0][1] + d[0][2] == s;
                }
            }, longest)));
        }
        o.put("HZH", hzh);
        JSONArray stt = new JSONArray();
        stt.add(Lotteries.Miss.item("三同号通选", count(miss, new Lotteries.Miss.Hit() {
            public boolean in(int[][] d) {
                return d[0][0] == d[0][2];
            }
        }, longest)));
        o.put("STT", stt);
        JSONArray slt = new JSONArray();
        slt.add(Lotteries.Miss.item("三连号通选", count(miss, new Lotteries.Miss.Hit() {
            public boolean in(int[][] d) {
                return d[0][1] == d[0][0] + 1 && d[0][2] == d[0][1] + 1;
            }
        }, longest)));
        o.put("SLT", slt);
        JSONArray std = new JSONArray();
        JSONArray sbt = new JSONArray();
        JSONArray etf = new JSONArray();
        JSONArray etdPairs = new JSONArray();
        JSONArray etdSingles = new JSONArray();
        JSONArray ebt = new JSONArray();
        for (int n = 1; n <= 6; n++) {
            final int v = n;
            std.add(Lotteries.Miss.item("" + n + n + n, count(miss, new Lotteries.Miss.Hit() {
                public boolean in(int[][] d) {
                    return d[0][0] == v && d[0][2] == v;
                }
            }, longest)));
            sbt.add(Lotteries.Miss.item(String.valueOf(n), count(miss, new Lotteries.Miss.Hit() {
                public boolean in(int[][] d) {
                    return d[0][0] != d[0][1] && d[0][1] != d[0][2] && Lotteries.contains(d[0], v);
                }
            }, longest)));
            etf.add(Lotteries.Miss.item("" + n + n + "*", count(miss, new Lotteries.Miss.Hit() {
                public boolean in(int[][] d) {
                    return pairOf(d[0]) == v;
                }
            }, longest)));
            etdPairs.add(Lotteries.Miss.item("" + n + n, count(miss, new Lotteries.Miss.Hit() {
                public boolean in(int[][] d) {
                    return pairOf(d[0]) == v && d[0][0] != d[0][2];
                }
            }, longest)));
            etdSingles.add(Lotteries.Miss.item(String.valueOf(n), count(miss, new Lotteries.Miss.Hit() {
                public boolean in(int[][] d) {
                    int pair = pairOf(d[0]);
                    return pair > 0 && d[0][0] != d[0][2] && pair != v && Lotteries.contains(d[0], v);
                }
            }, longest)));
            ebt.add(Lotteries.Miss.item(String.valueOf(n), count(miss, new Lotteries.Miss.Hit() {
                public boolean in(int[][] d) {
                    return Lotteries.contains(d[0], v) && d[0][0] != d[0][2];
                }
            }, longest)));
        }
        o.put("STD", std);
        o.put("SBT", sbt);
        o.put("ETF", etf);
        etdPairs.addAll(etdSingles);
        o.put("ETD", etdPairs);
        o.put("EBT", ebt);
        return o;
    }

    /** The number thrown at least twice in sorted dice, or 0. */
    private static int pairOf(int[] dice) {
        if (dice[0] == dice[1]) {
            return dice[0];
        }
        return dice[1] == dice[2] ? dice[1] : 0;
    }

    /** 11-choose-5: RX each ball anywhere in the draw ("5"), QX each ball at positions 0-2 ("5 0"). */
    private static JSONObject elevenFive(Lotteries.Miss miss, boolean longest) {
        JSONObject o = new JSONObject(true);
        JSONArray rx = new JSONArray();
        JSONArray qx = new JSONArray();
        for (int n = 1; n <= 11; n++) {
            final int v = n;
            rx.add(Lotteries.Miss.item(String.valueOf(n), count(miss, new Lotteries.Miss.Hit() {
                public boolean in(int[][] d) {
                    return Lotteries.contains(d[0], v);
                }
            }, longest)));
        }
        for (int place = 0; place < 3; place++) {
            final int p = place;
            for (int n = 1; n <= 11; n++) {
                final int v = n;
                qx.add(Lotteries.Miss.item(n + " " + place, count(miss, new Lotteries.Miss.Hit() {
                    public boolean in(int[][] d) {
                        return d[0][p] == v;
                    }
                }, longest)));
            }
        }
        o.put("RX", rx);
        o.put("QX", qx);
        return o;
    }
}
