/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "draws-live" area.
 * Draw results: 300 the latest draw of every lottery, 302 one draw's detail, 310/311/312/313 the
 * results of 竞彩足球, 竞彩篮球 and 北京单场; the follow list 225; and the two live-score feeds, Live.ashx
 * (football, short keys) and NBALive.ashx (basketball, long keys). Match reminders (141/142) are the
 * user area's push switches.
 * The draw list's lotteries come from stubs/data/draws/lotteries.json, the number lotteries' issues and
 * numbers from the shared calendar (Lotteries, which also answers 301; 胜负彩 and 任选九 are added there
 * from here), leagues, teams and the seeded users' follows from stubs/data/draws/live.json. The matches
 * of a day, their goals, cards and points follow from that day; a match's state and score at any moment
 * follow from its kick-off and the clock, so each poll sees them move on. On the days the sports halls
 * sell (stubs/data/sports), a day's first matches are the halls' (teams, league, kick-off when sales close),
 * and the user area's order detail lists a 竞彩 order's matches under the feeds' ids, its 理论奖金范围 from the
 * halls' odds of its picks (OrderMatches).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DrawsLiveCommands {

    static final String BD = "/basedata/public/securityMobileHandler.do";
    static final String ORDER = "/order/public/securityMobileHandler.do";
    static final String SOCCER = "/Api.Soccer.V3/Ajax/Live.ashx";
    static final String BASKET = "/Api.Basket/Ajax/NBALive.ashx";

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DAY_ID = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private DrawsLiveCommands() {
    }

    static void register(final StandInServer s) {
        s.on(AppAdminCommands.APPADMIN, "300", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                JSONArray out = new JSONArray();
                LocalDateTime now = LocalDateTime.now();
                JSONArray lotteries = Draws.lotteries();
                for (int i = 0; i < lotteries.size(); i++) {
                    JSONObject lottery = lotteries.getJSONObject(i);
                    JSONObject row = Draws.latest(lottery, now);
                    if (row == null) {
                        continue;
                    }
                    row.put("LottID", lottery.getIntValue("LottID"));
                    row.put("LottName", lottery.getString("LottName"));
                    row.put("groupType", lottery.getIntValue("groupType"));
                    row.put("LotOrder", i + 1);
                    out.add(row);
                }
                return StandInServer.ok(out);
            }
        });
        s.on(BD, "302", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                JSONObject detail = Draws.detail(r.param.getIntValue("LottID"), r.param.getString("IssueID"),
                        LocalDateTime.now());
                return detail == null ? StandInServer.reply(-1, "暂无该期开奖信息", null) : StandInServer.ok(detail);
            }
        });
        s.on(BD, "313", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                // the last seven days of results, newest first
                JSONArray items = new JSONArray();
                LocalDate today = LocalDate.now();
                for (int d = 0; d < 7; d++) {
                    JSONObject issue = new JSONObject(true);
                    issue.put("IssueID", today.minusDays(d).format(DAY_ID));
                    issue.put("IssueName", today.minusDays(d).format(DAY));
                    items.add(issue);
                }
                JSONObject data = new JSONObject(true);
                data.put("item", items);
                return StandInServer.ok(data);
            }
        });
        s.on(BD, "310", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                LocalDate day = dayOfId(r.param.getString("IssueID"));
                long now = System.currentTimeMillis();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Matches.Match m : Matches.footballDay(day)) {
                    rows.add(Results.football(m, Matches.footballState(m, now)));
                }
                return StandInServer.ok(page(rows, r.param));
            }
        });
        s.on(BD, "311", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                LocalDate day = dayOfId(r.param.getString("IssueID"));
                long now = System.currentTimeMillis();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Matches.Match m : Matches.basketDay(day)) {
                    rows.add(Results.basketball(m, Matches.basketState(m, now)));
                }
                return StandInServer.ok(page(rows, r.param));
            }
        });
        s.on(BD, "312", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                // 北京单场: one issue a day, its ID the day's number; 0 asks for the latest
                LocalDate today = LocalDate.now();
                int id = r.param.getIntValue("IssueID");
                LocalDate day = id == 0 ? today : Matches.EPOCH.plusDays(id);
                JSONArray issues = new JSONArray();
                for (int d = 0; d < 7; d++) {
                    JSONObject issue = new JSONObject(true);
                    issue.put("ID", (int) ChronoUnit.DAYS.between(Matches.EPOCH, today.minusDays(d)));
                    issue.put("Name", today.minusDays(d).format(DateTimeFormatter.ofPattern("yyMMdd")));
                    issues.add(issue);
                }
                long now = System.currentTimeMillis();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Matches.Match m : Matches.footballDay(day)) {
                    rows.add(Results.bd(m, Matches.footballState(m, now)));
                }
                JSONObject data = page(rows, r.param);
                data.put("Issues", issues);
                return StandInServer.ok(data);
            }
        });
        s.on(ORDER, "225", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                Accounts.User user = r.user() == null ? null : r.server.part(Accounts.class).byId(r.user());
                if (user == null) {
                    return StandInServer.reply(-1, "请先登录", null);
                }
                int lotteryId = r.param.getIntValue("LottID");
                JSONArray ids = new JSONArray();
                JSONObject follows = ((JSONObject) Data.json("draws/live.json")).getJSONObject("follows");
                JSONObject mine = follows.getJSONObject(user.name);
                JSONArray numbers = mine == null ? null : mine.getJSONArray(String.valueOf(lotteryId));
                if (numbers != null) {
                    LocalDate today = LocalDate.now();
                    for (Object n : numbers) {
                        int index = ((Number) n).intValue() - 1;
                        ids.add(lotteryId == 91 ? Matches.basketId(today, index) : Matches.footballId(today, index));
                    }
                }
                return StandInServer.ok(ids);
            }
        });
        s.on(SOCCER, "zqissue", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                return LiveFeed.footballIssues(intOf(r.form.get("lotteryid"), 90), r.server.part(LiveClock.class).now()).toJSONString();
            }
        });
        StandInServer.Command soccerMatches = new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                return LiveFeed.football(r.action, r.form.get("issue"), intOf(r.form.get("lotteryid"), 90),
                        r.form.get("matchids"), longOf(r.form.get("pts")), r.server.part(LiveClock.class).now()).toJSONString();
            }
        };
        s.on(SOCCER, "qlive", soccerMatches);
        s.on(SOCCER, "live", soccerMatches);
        s.on(BASKET, "lqissue", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                return LiveFeed.basketIssues(r.server.part(LiveClock.class).now()).toJSONString();
            }
        });
        s.on(BASKET, "match", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                return LiveFeed.basketball(r.form.get("issue"), r.form.get("matchids"), r.server.part(LiveClock.class).now())
                        .toJSONString();
            }
        });
    }

    /** The live feeds' clock: the system's, moved on by {@code ahead} ms (a test moves it to see the matches go on). */
    public static final class LiveClock {
        public volatile long ahead;

        long now() {
            return System.currentTimeMillis() + ahead;
        }
    }

    /** One page of rows: {Count, item} for PageNo (from 1) and PageSize. */
    static JSONObject page(List<JSONObject> rows, JSONObject param) {
        int size = Math.max(1, param.containsKey("PageSize") ? param.getIntValue("PageSize") : 10);
        int no = Math.max(1, param.containsKey("PageNo") ? param.getIntValue("PageNo") : 1);
        JSONArray items = new JSONArray();
        for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) {
            items.add(rows.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("Count", rows.size());
        data.put("item", items);
        return data;
    }

    /** The day of an issue id "yyyyMMdd"; today when it is not one. */
    static LocalDate dayOfId(String id) {
        try {
            return LocalDate.parse(id, DAY_ID);
        } catch (RuntimeException e) {
            return LocalDate.now();
        }
    }

    static int intOf(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static long longOf(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static LocalDateTime time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    /**
     * The draws of the results screens. The number lotteries' issues and numbers are those of the
     * shared calendar (Lotteries), an issue's id Lotteries.Issue.id(); 胜负彩 and 任选九 draw once a day on
     * the day's first 14 football matches, issue and id "yyDDD", drawn when the last of them ends.
     */
    static final class Draws {

        /** The lotteries of the draw list (300), in its order, from stubs/data/draws/lotteries.json. */
        static JSONArray lotteries() throws Exception {
            return (JSONArray) Data.json("draws/lotteries.json");
        }

        static boolean isSfc(int lotteryId) {
            return lotteryId == 1 || lotteryId == 19;
        }

        /** 胜负彩 of a day: its draw when the last of its 14 matches ends. */
        static LocalDateTime sfcDrawTime(LocalDate d) {
            return time(Matches.football(d, 13).kickoff + Matches.FOOTBALL_LENGTH * 60000L);
        }

        static LocalDate sfcDay(String issue) {
            try {
                return LocalDate.ofYearDay(2000 + Integer.parseInt(issue.substring(0, 2)),
                        Integer.parseInt(issue.substring(2)));
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** 胜负彩 / 任选九 draw rows, newest first: {Issue, IssueID, WinNumber, EndTime} (301). */
        static JSONArray sfcHistory(int lotteryId, int n) {
            JSONArray rows = new JSONArray();
            LocalDateTime now = LocalDateTime.now();
            for (LocalDate d = now.toLocalDate(); rows.size() < n; d = d.minusDays(1)) {
                if (sfcDrawTime(d).isAfter(now)) {
                    continue;
                }
                String issue = LiveFeed.sfcIssue(d);
                JSONObject row = new JSONObject(true);
                row.put("Issue", issue);
                row.put("IssueID", issue);
                row.put("WinNumber", sfcResults(d));
                row.put("EndTime", sfcDrawTime(d).format(TIME));
                rows.add(row);
            }
            return rows;
        }

        /** The results (3 home win, 1 draw, 0 away win) of the day's first 14 matches. */
        static String sfcResults(LocalDate d) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 14; i++) {
                Matches.Match m = Matches.football(d, i);
                b.append(Results.spf(m.goalsUpTo(m.homeGoals, 90), m.goalsUpTo(m.awayGoals, 90)));
            }
            return b.toString();
        }

        /** The latest draw row of 300, with the match fields of the sports lotteries ("" elsewhere). */
        static JSONObject latest(JSONObject lottery, LocalDateTime now) throws Exception {
            String sport = lottery.getString("sport");
            JSONObject row = new JSONObject(true);
            if (sport == null) {
                Lotteries.Lottery l = Lotteries.get(lottery.getIntValue("LottID"));
                if (l == null) {
                    return null;
                }
                Lotteries.Issue issue = Lotteries.drawn(l, millis(now), 1).get(0);
                row.put("Issue", issue.name);
                row.put("WinNumber", Lotteries.winNumber(issue));
                row.put("EndTime", time(issue.award).format(TIME));
            } else if ("sfc".equals(sport)) {
                JSONObject last = sfcHistory(lottery.getIntValue("LottID"), 1).getJSONObject(0);
                row.put("Issue", last.getString("Issue"));
                row.put("WinNumber", last.getString("WinNumber"));
                row.put("EndTime", last.getString("EndTime"));
            }
            if (sport == null || "sfc".equals(sport)) {
                row.put("HTeam", "");
                row.put("VTeam", "");
                row.put("Score", "");
                return row;
            }
            // 竞彩足球, 北京单场, 竞彩篮球: the latest match that has ended
            long t = millis(now);
            boolean basket = "basketball".equals(sport);
            for (LocalDate d = now.toLocalDate(); d.isAfter(now.toLocalDate().minusDays(3)); d = d.minusDays(1)) {
                List<Matches.Match> day = basket ? Matches.basketDay(d) : Matches.footballDay(d);
                for (int i = day.size() - 1; i >= 0; i--) {
                    Matches.Match m = day.get(i);
                    Matches.State st = basket ? Matches.basketState(m, t) : Matches.footballState(m, t);
                    if (st.ic != 1) {
                        continue;
                    }
                    String score = st.hs + ":" + st.as;
                    row.put("Issue", m.num);
                    row.put("WinNumber", score);
                    row.put("EndTime", time(m.kickoff + (basket ? Matches.BASKET_LENGTH : Matches.FOOTBALL_LENGTH) * 60000L)
                            .format(TIME));
                    row.put("HTeam", m.home);
                    row.put("VTeam", m.away);
                    row.put("Score", score);
                    return row;
                }
            }
            return null;
        }

        /** 302: one draw's figures, or null when the issue (its id, or its name) has not been drawn. */
        static JSONObject detail(int lotteryId, String issueId, LocalDateTime now) throws Exception {
            if (issueId == null) {
                return null;
            }
            issueId = issueId.trim();
            String issue;
            String win;
            LocalDateTime drawn;
            if (isSfc(lotteryId)) {
                LocalDate d = sfcDay(issueId);
                if (d == null || sfcDrawTime(d).isAfter(now)) {
                    return null;
                }
                issue = issueId;
                win = sfcResults(d);
                drawn = sfcDrawTime(d);
            } else {
                Lotteries.Lottery l = Lotteries.get(lotteryId);
                Lotteries.Issue found = null;
                if (l != null) {
                    // the issues of the draw lists and somewhat older ones
                    for (Lotteries.Issue i : Lotteries.drawn(l, millis(now), 200)) {
                        if (i.id().equals(issueId) || i.name.equals(issueId)) {
                            found = i;
                            break;
                        }
                    }
                }
                if (found == null) {
                    return null;
                }
                issue = found.name;
                win = Lotteries.winNumber(found);
                drawn = time(found.award);
            }
            // Sales, pool, winner counts and floating prizes are not a draw's reported figures, as
            // they would be from a real draw server. They come from a Random seeded by the lottery
            // id and the issue name, so the same issue always shows the same made-up numbers.
            Random r = new Random(lotteryId * 1000003L + issue.hashCode());
            JSONObject d = new JSONObject(true);
            d.put("EndTime", drawn.format(TIME));
            // the detail lists the main numbers separated by spaces
            d.put("Number", win.replace(',', ' '));
            long sales = lotteryId == 5 || lotteryId == 39 ? 250000000L + r.nextInt(150000000)
                    : 5000000L + r.nextInt(40000000);
            d.put("Sales", sales);
            boolean pool = lotteryId == 5 || lotteryId == 39 || lotteryId == 3 || lotteryId == 13 || isSfc(lotteryId);
            d.put("Balance", pool ? 10000000L + r.nextInt(900000000) : 0);
            JSONArray wins = new JSONArray();
            for (Object[] tier : tiers(lotteryId)) {
                JSONObject w = new JSONObject(true);
                w.put("Name", tier[0]);
                int top = (Integer) tier[2];
                w.put("Count", top <= 1 ? r.nextInt(12) : r.nextInt(top) + 1);
                long money = ((Number) tier[1]).longValue();
                w.put("Money", money > 0 ? money : 5000000L + r.nextInt(5000000));
                wins.add(w);
            }
            d.put("Wins", wins);
            if (isSfc(lotteryId)) {
                d.put("R9Sales", 10000000L + r.nextInt(30000000));
                JSONArray matches = new JSONArray();
                LocalDate day = sfcDay(issue);
                for (int i = 0; i < 14; i++) {
                    Matches.Match m = Matches.football(day, i);
                    JSONObject match = new JSONObject(true);
                    match.put("HTeam", m.home);
                    match.put("VTeam", m.away);
                    match.put("Result", String.valueOf(win.charAt(i)));
                    matches.add(match);
                }
                d.put("Matchs", matches);
            }
            return d;
        }

        /** Prize tiers: name, money per bet (0: floating), most winners. */
        static List<Object[]> tiers(int lotteryId) {
            List<Object[]> t = new ArrayList<Object[]>();
            switch (lotteryId) {
                case 5:
                    t.add(new Object[]{"一等奖", 0, 1});
                    t.add(new Object[]{"二等奖", 150000, 120});
                    t.add(new Object[]{"三等奖", 3000, 1500});
                    t.add(new Object[]{"四等奖", 200, 80000});
                    t.add(new Object[]{"五等奖", 10, 1500000});
                    t.add(new Object[]{"六等奖", 5, 9000000});
                    break;
                case 39:
                    t.add(new Object[]{"一等奖", 0, 1});
                    t.add(new Object[]{"二等奖", 120000, 90});
                    t.add(new Object[]{"三等奖", 10000, 900});
                    t.add(new Object[]{"四等奖", 3000, 3000});
                    t.add(new Object[]{"五等奖", 300, 60000});
                    t.add(new Object[]{"六等奖", 200, 90000});
                    break;
                case 13:
                    t.add(new Object[]{"一等奖", 0, 1});
                    t.add(new Object[]{"二等奖", 20000, 30});
                    t.add(new Object[]{"三等奖", 2000, 300});
                    t.add(new Object[]{"四等奖", 200, 9000});
                    t.add(new Object[]{"五等奖", 50, 20000});
                    t.add(new Object[]{"六等奖", 10, 200000});
                    t.add(new Object[]{"七等奖", 5, 500000});
                    break;
                case 3:
                    t.add(new Object[]{"一等奖", 0, 1});
                    t.add(new Object[]{"二等奖", 30000, 30});
                    t.add(new Object[]{"三等奖", 3000, 300});
                    t.add(new Object[]{"四等奖", 500, 9000});
                    t.add(new Object[]{"五等奖", 30, 80000});
                    t.add(new Object[]{"六等奖", 5, 900000});
                    break;
                case 6:
                case 63:
                    t.add(new Object[]{"直选", 1040, 9000});
                    t.add(new Object[]{"组选三", 346, 5000});
                    t.add(new Object[]{"组选六", 173, 20000});
                    break;
                case 64:
                    t.add(new Object[]{"直选", 100000, 30});
                    break;
                case 1:
                    t.add(new Object[]{"一等奖", 0, 20});
                    t.add(new Object[]{"二等奖", 20000, 400});
                    break;
                case 19:
                    t.add(new Object[]{"任选九", 3000, 2000});
                    break;
                default:
                    t.add(new Object[]{"中奖", 10, 5000});
                    break;
            }
            return t;
        }
    }

    /**
     * The matches of a day. Football: 16 a day, kick-off every 90 minutes from 00:30, each 110 minutes
     * long with a 15-minute break; basketball: 8 a day, every 3 hours from 01:00, four 12-minute
     * quarters. Teams, goals, cards and points follow from the day and the match's number; match ids
     * are the day's number since 2000-01-01 times 100 plus the match's number (basketball from 51).
     */
    static final class Matches {

        static final LocalDate EPOCH = LocalDate.of(2000, 1, 1);
        static final int FOOTBALL_PER_DAY = 16;
        static final int BASKET_PER_DAY = 8;
        /** Minutes from kick-off to the end: 45 + 15 + 45 + 5. */
        static final int FOOTBALL_LENGTH = 110;
        /** Minutes from tip-off to the end; the quarters start at 0, 14, 41 and 55. */
        static final int BASKET_LENGTH = 67;
        static final int[] QUARTERS = {0, 14, 41, 55};

        static final class Match {
            int id;
            LocalDate day;
            int no;
            String num;
            String league;
            String home;
            String away;
            int homeId;
            int awayId;
            boolean nba;
            long kickoff;
            int rq;
            int[] homeGoals = new int[0];
            int[] awayGoals = new int[0];
            int[] homeYellow = new int[0];
            int[] awayYellow = new int[0];
            int[] homeRed = new int[0];
            int[] awayRed = new int[0];
            int homePoints;
            int awayPoints;
            double spread;
            double total;

            int goalsUpTo(int[] minutes, int minute) {
                int n = 0;
                for (int m : minutes) {
                    if (m <= minute) {
                        n++;
                    }
                }
                return n;
            }
        }

        /** What a match shows at one moment. */
        static final class State {
            int ic;
            int sc;
            String ss;
            int hs;
            int as;
            int hhs;
            int ahs;
            int hr;
            int hy;
            int ar;
            int ay;

            boolean same(State o) {
                return ic == o.ic && sc == o.sc && ss.equals(o.ss) && hs == o.hs && as == o.as && hhs == o.hhs
                        && ahs == o.ahs && hr == o.hr && hy == o.hy && ar == o.ar && ay == o.ay;
            }
        }

        static int dayNumber(LocalDate d) {
            return (int) ChronoUnit.DAYS.between(EPOCH, d);
        }

        static int footballId(LocalDate d, int index) {
            return dayNumber(d) * 100 + index + 1;
        }

        static int basketId(LocalDate d, int index) {
            return dayNumber(d) * 100 + 51 + index;
        }

        /** The data files the matches are made from, each read once (by its path: a test may point jdd.data elsewhere). */
        static final Map<String, JSONObject> FILES = new ConcurrentHashMap<String, JSONObject>();

        static JSONObject file(String name) {
            String path = Data.dir().resolve(name).toString();
            JSONObject f = FILES.get(path);
            if (f == null) {
                try {
                    f = (JSONObject) Data.json(name);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                FILES.put(path, f);
            }
            return f;
        }

        static JSONArray leagues(String sport) {
            return file("draws/live.json").getJSONArray(sport);
        }

        static String num(LocalDate d, int no) {
            return WEEK[d.getDayOfWeek().getValue() - 1] + String.format(Locale.US, "%03d", no);
        }

        static void teams(Match m, JSONArray leagues, Random r) {
            int l = r.nextInt(leagues.size());
            JSONObject league = leagues.getJSONObject(l);
            JSONArray teams = league.getJSONArray("teams");
            int h = r.nextInt(teams.size());
            int a = (h + 1 + r.nextInt(teams.size() - 1)) % teams.size();
            m.league = league.getString("league");
            m.home = teams.getString(h);
            m.away = teams.getString(a);
            m.homeId = (l + 1) * 100 + h + 1;
            m.awayId = (l + 1) * 100 + a + 1;
            m.nba = league.getBooleanValue("nba");
        }

        static Match football(LocalDate d, int index) {
            // Teams, handicap, and goal and card minutes come from a Random seeded by the match
            // id, not from real fixtures and events as a live-score service reports them. Each
            // call rebuilds the same match from its day and index; only the hall data below
            // overrides teams, league, kick-off and handicap.
            Random r = new Random(footballId(d, index) * 7919L);
            Match m = new Match();
            m.id = footballId(d, index);
            m.day = d;
            m.no = index + 1;
            m.num = num(d, m.no);
            teams(m, leagues("football"), r);
            m.kickoff = millis(LocalDateTime.of(d, LocalTime.of(0, 30)).plusMinutes(90L * index));
            int[] handicaps = {-1, 1, -1, 1, -2, 2};
            m.rq = handicaps[r.nextInt(handicaps.length)];
            m.homeGoals = minutes(r, goals(r), 90);
            m.awayGoals = minutes(r, goals(r), 90);
            m.homeYellow = minutes(r, r.nextInt(4), 90);
            m.awayYellow = minutes(r, r.nextInt(4), 90);
            m.homeRed = minutes(r, r.nextInt(10) == 0 ? 1 : 0, 90);
            m.awayRed = minutes(r, r.nextInt(10) == 0 ? 1 : 0, 90);
            JSONObject sold = hall("sports/football.json", d, index);
            if (sold != null) {
                fromHall(m, sold, d);
                m.rq = sold.getIntValue("rq");
            }
            return m;
        }

        /**
         * The hall's match sold as the index-th of day d (stubs/data/sports, days counted from today, matches
         * numbered in their day in the file's order), or null.
         */
        static JSONObject hall(String file, LocalDate d, int index) {
            long day = ChronoUnit.DAYS.between(LocalDate.now(), d);
            if (day < 0 || day > 6) {
                return null;
            }
            int n = 0;
            for (Object o : hallMatches(file)) {
                if (((JSONObject) o).getIntValue("day") == day && n++ == index) {
                    return (JSONObject) o;
                }
            }
            return null;
        }

        static JSONArray hallMatches(String file) {
            return file(file).getJSONArray("matches");
        }

        /** The hall's teams and league; the match starts when its sales close. */
        static void fromHall(Match m, JSONObject sold, LocalDate d) {
            m.league = sold.getString("league");
            m.home = sold.getString("home");
            m.away = sold.getString("away");
            m.kickoff = millis(LocalDateTime.of(d, LocalTime.parse(sold.getString("time"))));
        }

        static Match basket(LocalDate d, int index) {
            // Final points, spread and total are drawn from a Random seeded by the basketball id
            // rather than taken from a played game. The score a poll shows is a share of these
            // finals, in proportion to the minutes played.
            Random r = new Random(basketId(d, index) * 104729L);
            Match m = new Match();
            m.id = basketId(d, index);
            m.day = d;
            m.no = 301 + index;
            m.num = num(d, m.no);
            teams(m, leagues("basketball"), r);
            m.kickoff = millis(LocalDateTime.of(d, LocalTime.of(1, 0)).plusMinutes(180L * index));
            m.homePoints = 88 + r.nextInt(38);
            m.awayPoints = 85 + r.nextInt(38);
            if (m.awayPoints == m.homePoints) {
                m.awayPoints--;
            }
            m.spread = (r.nextInt(17) - 8) + 0.5;
            m.total = 190 + r.nextInt(30) + 0.5;
            JSONObject sold = hall("sports/basketball.json", d, index);
            if (sold != null) {
                fromHall(m, sold, d);
                m.nba = "NBA".equals(m.league);
                m.spread = sold.getDoubleValue("rfsfHandicap");
                m.total = sold.getDoubleValue("dxfHandicap");
            }
            return m;
        }

        static int goals(Random r) {
            int x = r.nextInt(100);
            return x < 25 ? 0 : x < 60 ? 1 : x < 85 ? 2 : x < 95 ? 3 : 4;
        }

        static int[] minutes(Random r, int n, int last) {
            int[] out = new int[n];
            for (int i = 0; i < n; i++) {
                out[i] = r.nextInt(last) + 1;
            }
            Arrays.sort(out);
            return out;
        }

        static List<Match> footballDay(LocalDate d) {
            List<Match> out = new ArrayList<Match>();
            for (int i = 0; i < FOOTBALL_PER_DAY; i++) {
                out.add(football(d, i));
            }
            return out;
        }

        static List<Match> basketDay(LocalDate d) {
            List<Match> out = new ArrayList<Match>();
            for (int i = 0; i < BASKET_PER_DAY; i++) {
                out.add(basket(d, i));
            }
            return out;
        }

        /** The football or basketball match of an id, or null. */
        static Match byId(int id) {
            LocalDate d = EPOCH.plusDays(id / 100);
            int n = id % 100;
            if (n >= 1 && n <= FOOTBALL_PER_DAY) {
                return football(d, n - 1);
            }
            if (n >= 51 && n < 51 + BASKET_PER_DAY) {
                return basket(d, n - 51);
            }
            return null;
        }

        static State footballState(Match m, long now) {
            State s = new State();
            long e = Math.floorDiv(now - m.kickoff, 60000L);
            int minute;
            if (e < 0) {
                s.ic = 0;
                s.sc = 0;
                s.ss = "未开";
                minute = 0;
            } else if (e < 45) {
                s.ic = 2;
                s.sc = 6;
                minute = (int) e + 1;
                s.ss = String.valueOf(minute);
            } else if (e < 60) {
                s.ic = 2;
                s.sc = 8;
                s.ss = "中场";
                minute = 45;
            } else if (e < FOOTBALL_LENGTH) {
                s.ic = 2;
                s.sc = 7;
                minute = (int) Math.min(90, 46 + (e - 60));
                s.ss = String.valueOf(minute);
            } else {
                s.ic = 1;
                s.sc = 9;
                s.ss = "完场";
                minute = 90;
            }
            s.hs = m.goalsUpTo(m.homeGoals, minute);
            s.as = m.goalsUpTo(m.awayGoals, minute);
            s.hhs = m.goalsUpTo(m.homeGoals, Math.min(45, minute));
            s.ahs = m.goalsUpTo(m.awayGoals, Math.min(45, minute));
            s.hy = m.goalsUpTo(m.homeYellow, minute);
            s.ay = m.goalsUpTo(m.awayYellow, minute);
            s.hr = m.goalsUpTo(m.homeRed, minute);
            s.ar = m.goalsUpTo(m.awayRed, minute);
            return s;
        }

        static State basketState(Match m, long now) {
            State s = new State();
            long e = Math.floorDiv(now - m.kickoff, 60000L);
            int played = 0;
            for (int start : QUARTERS) {
                played += (int) Math.max(0, Math.min(12, e - start));
            }
            if (e < 0) {
                s.ic = 0;
                s.sc = 0;
                s.ss = "未开赛";
            } else if (e >= BASKET_LENGTH) {
                s.ic = 1;
                s.sc = 9;
                s.ss = "完场";
            } else {
                s.ic = 2;
                int q = 0;
                while (q < 3 && e >= QUARTERS[q + 1]) {
                    q++;
                }
                boolean inQuarter = e < QUARTERS[q] + 12;
                s.sc = q < 2 ? 6 : 7;
                if (inQuarter) {
                    s.ss = "第" + (q + 1) + "节 " + String.format(Locale.US, "%02d:00", QUARTERS[q] + 12 - e);
                } else if (q == 1) {
                    s.sc = 8;
                    s.ss = "中场";
                } else {
                    s.ss = "第" + (q + 1) + "节结束";
                }
            }
            s.hs = m.homePoints * played / 48;
            s.as = m.awayPoints * played / 48;
            s.hhs = m.homePoints * Math.min(24, played) / 48;
            s.ahs = m.awayPoints * Math.min(24, played) / 48;
            return s;
        }
    }

    /** The rows of the result screens (310 竞彩足球, 311 竞彩篮球, 312 北京单场). */
    static final class Results {

        static String spf(int h, int a) {
            return h > a ? "3" : h == a ? "1" : "0";
        }

        static JSONObject football(Matches.Match m, Matches.State s) {
            JSONObject row = new JSONObject(true);
            int wk = m.day.getDayOfWeek().getValue();
            row.put("MNo", wk + String.format(Locale.US, "%03d", m.no));
            row.put("Wk", String.valueOf(wk));
            row.put("NMm", m.league);
            row.put("HTeam", m.home);
            row.put("VTeam", m.away);
            row.put("Rq", (m.rq > 0 ? "+" : "") + m.rq);
            boolean ended = s.ic == 1;
            row.put("Hrz", ended ? s.hhs + ":" + s.ahs : "");
            row.put("Score", ended ? s.hs + ":" + s.as : "");
            JSONObject cg = new JSONObject(true);
            // 让球胜平负, 总进球, 比分, 半全场, 胜平负
            cg.put("RZ", ended ? spf(s.hs + m.rq, s.as) + "," + Math.min(7, s.hs + s.as) + "," + s.hs + ":" + s.as + ","
                    + spf(s.hhs, s.ahs) + spf(s.hs, s.as) + "," + spf(s.hs, s.as) : "");
            cg.put("SP", ended ? odds(m.id) : "");
            cg.put("DG", "0");
            row.put("Cg", cg);
            return row;
        }

        static JSONObject bd(Matches.Match m, Matches.State s) {
            JSONObject row = new JSONObject(true);
            row.put("MNo", String.valueOf(m.no));
            row.put("NMm", m.league);
            row.put("HTeam", m.home);
            row.put("VTeam", m.away);
            row.put("Rq", (m.rq > 0 ? "+" : "") + m.rq);
            boolean ended = s.ic == 1;
            row.put("Hrz", ended ? s.hhs + ":" + s.ahs : "");
            row.put("Score", ended ? s.hs + ":" + s.as : "");
            JSONObject cg = new JSONObject(true);
            cg.put("RZ", ended ? spf(s.hs + m.rq, s.as) + "," + Math.min(7, s.hs + s.as) : "");
            cg.put("SP", ended ? odds(m.id) : "");
            cg.put("DG", "0");
            row.put("Cg", cg);
            return row;
        }

        static JSONObject basketball(Matches.Match m, Matches.State s) {
            JSONObject row = new JSONObject(true);
            int wk = m.day.getDayOfWeek().getValue();
            row.put("MNo", wk + String.format(Locale.US, "%03d", m.no));
            row.put("Wk", String.valueOf(wk));
            row.put("NMm", m.league);
            row.put("HTeam", m.home);
            row.put("VTeam", m.away);
            boolean ended = s.ic == 1;
            row.put("Score", ended ? s.as + ":" + s.hs : "");
            JSONObject cg = new JSONObject(true);
            String rz = "";
            if (ended) {
                String spread = (m.spread > 0 ? "+" : "") + m.spread;
                int margin = Math.abs(s.hs - s.as);
                String band = String.valueOf(Math.min(6, (margin + 4) / 5));
                rz = (s.hs + m.spread > s.as ? "1" : "2") + "|" + spread + ","
                        + (s.hs > s.as ? "1" : "2") + ","
                        + (s.hs > s.as ? "0" : "1") + band + ","
                        + (s.hs + s.as > m.total ? "1" : "2") + "|" + m.total;
            }
            cg.put("RZ", rz);
            cg.put("SP", ended ? odds(m.id) : "");
            cg.put("DG", "0");
            row.put("Cg", cg);
            return row;
        }

        static String odds(int id) {
            Random r = new Random(id * 131L);
            return String.format(Locale.US, "%.2f", 1.3 + r.nextInt(300) / 100.0);
        }
    }

    /** The two live-score feeds. */
    static final class LiveFeed {

        /** The days of the feeds, newest first: tomorrow back to six days ago. */
        static List<LocalDate> days(long now) {
            List<LocalDate> out = new ArrayList<LocalDate>();
            LocalDate today = time(now).toLocalDate();
            for (int d = -1; d <= 6; d++) {
                out.add(today.minusDays(d));
            }
            return out;
        }

        /** zqissue: the football days (90) or 胜负彩 issues (10), newest first; IsCross 1 while unfinished. */
        static JSONArray footballIssues(int lotteryId, long now) {
            JSONArray out = new JSONArray();
            for (LocalDate d : days(now)) {
                List<Matches.Match> matches = lotteryId == 10 ? sfcMatches(d) : Matches.footballDay(d);
                Matches.Match first = matches.get(0);
                Matches.Match last = matches.get(matches.size() - 1);
                JSONObject issue = new JSONObject(true);
                issue.put("Issue", lotteryId == 10 ? sfcIssue(d) : d.format(DAY));
                issue.put("StartTime", time(first.kickoff).format(MINUTE));
                issue.put("EndTime", time(lotteryId == 10 ? first.kickoff : last.kickoff).format(MINUTE));
                issue.put("IsCross", Matches.footballState(last, now).ic == 1 ? 0 : 1);
                out.add(issue);
            }
            return out;
        }

        static JSONArray basketIssues(long now) {
            JSONArray out = new JSONArray();
            for (LocalDate d : days(now)) {
                List<Matches.Match> matches = Matches.basketDay(d);
                Matches.Match last = matches.get(matches.size() - 1);
                JSONObject issue = new JSONObject(true);
                issue.put("Issue", d.format(DAY));
                issue.put("StartTime", time(matches.get(0).kickoff).format(MINUTE));
                issue.put("EndTime", time(last.kickoff).format(MINUTE));
                issue.put("IsCross", Matches.basketState(last, now).ic == 1 ? 0 : 1);
                out.add(issue);
            }
            return out;
        }

        static String sfcIssue(LocalDate d) {
            return String.format(Locale.US, "%02d%03d", d.getYear() % 100, d.getDayOfYear());
        }

        static List<Matches.Match> sfcMatches(LocalDate d) {
            return Matches.footballDay(d).subList(0, 14);
        }

        /**
         * qlive: whole matches; live: only what changed since pts (all when pts is 0). By issue (a
         * day "yyyy-MM-dd" for 90, a 胜负彩 issue for 10) or by match ids.
         */
        static JSONObject football(String action, String issue, int lotteryId, String ids, long pts, long now) {
            boolean update = "live".equals(action);
            List<Matches.Match> matches = new ArrayList<Matches.Match>();
            if (ids != null && ids.trim().length() > 0) {
                for (String id : ids.split(",")) {
                    Matches.Match m = Matches.byId(intOf(id, 0));
                    if (m != null && m.id % 100 <= Matches.FOOTBALL_PER_DAY) {
                        matches.add(m);
                    }
                }
            } else if (issue != null) {
                LocalDate d = lotteryId == 10 ? Draws.sfcDay(issue) : parseDay(issue);
                if (d != null) {
                    matches.addAll(lotteryId == 10 ? sfcMatches(d) : Matches.footballDay(d));
                }
            }
            JSONArray groups = new JSONArray();
            for (Matches.Match m : matches) {
                Matches.State s = Matches.footballState(m, now);
                if (update && pts > 0 && s.same(Matches.footballState(m, pts))) {
                    continue;
                }
                String groupIssue = lotteryId == 10 ? sfcIssue(m.day) : m.day.format(DAY);
                JSONObject o = new JSONObject(true);
                o.put("MId", m.id);
                o.put("I", groupIssue);
                if (!update) {
                    o.put("LId", lotteryId);
                    o.put("MD", m.kickoff);
                    o.put("SMD", time(m.kickoff).format(MINUTE));
                    o.put("NUM", lotteryId == 10 ? String.valueOf(m.no) : m.num);
                    o.put("HT", m.home);
                    o.put("HTD", m.homeId);
                    o.put("AT", m.away);
                    o.put("ATD", m.awayId);
                    o.put("TABS", m.league);
                    o.put("NO", m.no);
                    o.put("IsNBA", false);
                    o.put("IT", 0);
                }
                o.put("SS", s.ss);
                o.put("SC", s.sc);
                o.put("HS", s.hs);
                o.put("AS", s.as);
                o.put("HHS", s.hhs);
                o.put("AHS", s.ahs);
                o.put("HR", s.hr);
                o.put("HY", s.hy);
                o.put("AR", s.ar);
                o.put("AY", s.ay);
                o.put("IR", false);
                o.put("IC", s.ic);
                group(groups, "I", "MS", groupIssue).getJSONArray("MS").add(o);
            }
            JSONObject out = new JSONObject(true);
            out.put("C", 1);
            out.put("TS", now);
            out.put("MI", groups);
            return out;
        }

        /** match: whole matches, by day or by match ids. */
        static JSONObject basketball(String issue, String ids, long now) {
            List<Matches.Match> matches = new ArrayList<Matches.Match>();
            if (ids != null && ids.trim().length() > 0) {
                for (String id : ids.split(",")) {
                    Matches.Match m = Matches.byId(intOf(id, 0));
                    if (m != null && m.id % 100 > Matches.FOOTBALL_PER_DAY) {
                        matches.add(m);
                    }
                }
            } else if (issue != null && parseDay(issue) != null) {
                matches.addAll(Matches.basketDay(parseDay(issue)));
            }
            JSONArray groups = new JSONArray();
            for (Matches.Match m : matches) {
                Matches.State s = Matches.basketState(m, now);
                String day = m.day.format(DAY);
                JSONObject o = new JSONObject(true);
                o.put("Issue", day);
                o.put("LotteryId", 91);
                o.put("No", m.no);
                o.put("Num", m.num);
                o.put("MatchId", m.id);
                o.put("TournamentABS", m.league);
                o.put("MatchDate", "/Date(" + m.kickoff + "+0800)/");
                o.put("StandardMatchDate", time(m.kickoff).format(TIME));
                o.put("StatusCode", s.sc);
                o.put("IngCode", s.ic);
                o.put("StatusString", s.ss);
                o.put("HomeTeam", m.home);
                o.put("HomeTeamId", m.homeId);
                o.put("HomeRed", 0);
                o.put("HomeYellow", 0);
                o.put("HomeScore", s.hs);
                o.put("AwayTeam", m.away);
                o.put("AwayTeamId", m.awayId);
                o.put("AwayRed", 0);
                o.put("AwayYellow", 0);
                o.put("AwayScore", s.as);
                o.put("HomeHalfScore", s.hhs);
                o.put("AwayHalfScore", s.ahs);
                o.put("IsLiveText", 0);
                o.put("IsReverse", false);
                o.put("IsNBA", m.nba);
                group(groups, "Issue", "Matchs", day).getJSONArray("Matchs").add(o);
            }
            JSONObject out = new JSONObject(true);
            out.put("Code", 1);
            out.put("TimeStamp", now);
            out.put("MatchIssue", groups);
            return out;
        }

        static JSONObject group(JSONArray groups, String issueKey, String listKey, String issue) {
            for (Object o : groups) {
                if (issue.equals(((JSONObject) o).getString(issueKey))) {
                    return (JSONObject) o;
                }
            }
            JSONObject g = new JSONObject(true);
            g.put(issueKey, issue);
            g.put(listKey, new JSONArray());
            groups.add(g);
            return g;
        }

        static LocalDate parseDay(String day) {
            try {
                return LocalDate.parse(day.trim(), DAY);
            } catch (RuntimeException e) {
                return null;
            }
        }

    }

    /**
     * The matches of a 竞彩 order (90 football, 91 basketball) as its detail lists them, from its tickets
     * {playid, number}. A ticket's number is "key=picks,…|pass way|…", "$" after the banker matches; picks are
     * one play's codes joined by "/" or, for mixed plays (9005, 9105), "play_codes" blocks joined by "^". A
     * football key is the hall's MID (weekday digit and number in the day, from the order's day on), a basketball
     * key the hall's MatchID. Each match is listed under the live feeds' id, with its score once it has ended.
     */
    static final class OrderMatches {

        static final String[] FOOTBALL_BLOCKS = {"", "9001", "9002", "9003", "9004", "", "9006"};
        static final String[] BASKET_BLOCKS = {"SF", "9102", "RFSF", "9101", "SFC", "9103", "DXF", "9104"};
        static final String[] MARGINS = {"1-5", "6-10", "11-15", "16-20", "21-25", "26+"};

        /**
         * The matches of tickets {playid, number "MID=picks,…|pass way|…"} ("$" after the bankers), in order, each
         * with its blocks {play code, picks joined by "/"}: "MID=play_picks^play_picks" in mixed plays, else the
         * ticket's play.
         */
        static Map<String, List<String[]>> blocks(JSONArray tickets) {
            Map<String, List<String[]>> out = new LinkedHashMap<String, List<String[]>>();
            for (Object t : tickets) {
                JSONObject ticket = (JSONObject) t;
                for (String match : ticket.getString("number").split("\\|")[0].replace('$', ',').split(",")) {
                    String[] kv = match.split("=", 2);
                    if (!out.containsKey(kv[0])) {
                        out.put(kv[0], new ArrayList<String[]>());
                    }
                    for (String block : kv[1].split("\\^")) {
                        out.get(kv[0]).add(block.contains("_") ? block.split("_", 2) : new String[]{ticket.getString("playid"), block});
                    }
                }
            }
            return out;
        }

        static JSONArray items(int lottery, JSONArray tickets, long placed, long now) {
            Map<String, Map<String, Set<String>>> picks = new LinkedHashMap<String, Map<String, Set<String>>>();
            for (Map.Entry<String, List<String[]>> match : blocks(tickets).entrySet()) {
                Map<String, Set<String>> plays = new LinkedHashMap<String, Set<String>>();
                picks.put(match.getKey(), plays);
                for (String[] pc : match.getValue()) {
                    String play = lottery == 91 ? basketPlay(pc[0]) : footballPlay(pc[0]);
                    if (!plays.containsKey(play)) {
                        plays.put(play, new LinkedHashSet<String>());
                    }
                    for (String code : pc[1].split("/")) {
                        plays.get(play).add(pick(play, code));
                    }
                }
            }
            LocalDate day = time(placed).toLocalDate();
            JSONArray out = new JSONArray();
            for (Map.Entry<String, Map<String, Set<String>>> e : picks.entrySet()) {
                Matches.Match m = lottery == 91 ? hallMatch(true, e.getKey(), day) : football(e.getKey(), day);
                if (m == null) {
                    continue;
                }
                Matches.State s = lottery == 91 ? Matches.basketState(m, now) : Matches.footballState(m, now);
                boolean ended = s.ic == 1;
                JSONObject number = new JSONObject(true);
                StringBuilder shown = new StringBuilder();
                for (Map.Entry<String, Set<String>> p : e.getValue().entrySet()) {
                    number.put(p.getKey(), String.join(",", p.getValue()));
                    shown.append(shown.length() > 0 ? " " : "").append(String.join(",", p.getValue()));
                }
                JSONObject item = new JSONObject(true);
                item.put("matchId", String.valueOf(m.id));
                item.put("no", m.num);
                item.put("mtime", time(m.kickoff).format(TIME));
                item.put("hteam", m.home);
                item.put("vteam", m.away);
                item.put("score", !ended ? "" : lottery == 91 ? s.as + ":" + s.hs : s.hs + ":" + s.as);
                item.put("hscore", ended && lottery != 91 ? s.hhs + ":" + s.ahs : "");
                item.put("rq", String.valueOf(m.rq));
                item.put("rf", String.valueOf(m.spread));
                item.put("pre", String.valueOf(m.total));
                item.put("number", number.toJSONString());
                item.put("PlayTypeName", m.num + " " + m.home + " VS " + m.away);
                item.put("LotNumber", shown.toString());
                out.add(item);
            }
            return out;
        }

        /** Per play: the hall's odds field (stubs/data/sports) and the pick codes in the order of its odds. */
        static final String[] ODDS = {"9006", "spf", "3,1,0", "9001", "rqspf", "3,1,0", "9002", "zjq", "0,1,2,3,4,5,6,7",
                "9004", "bqc", "3-3,3-1,3-0,1-3,1-1,1-0,0-3,0-1,0-0", "9003", "cbf", "1:0,2:0,2:1,3:0,3:1,3:2,4:0,4:1,"
                + "4:2,5:0,5:1,5:2,9:0,0:0,1:1,2:2,3:3,9:9,0:1,0:2,1:2,0:3,1:3,2:3,0:4,1:4,2:4,0:5,1:5,2:5,0:9",
                "9102", "sf", "0,3", "9101", "rfsf", "0,3", "9103", "sfc", "11,12,13,14,15,16,01,02,03,04,05,06", "9104", "dxf", "1,2"};

        /** The odds of one pick (its code as the app sends it) of a play in a match's hall data. */
        static String odds(JSONObject sold, String play, String code) {
            int p = Arrays.asList(ODDS).indexOf(play);
            return sold.getString(ODDS[p + 1]).split("\\|")[Arrays.asList(ODDS[p + 2].split(",")).indexOf(code)];
        }

        /**
         * The 理论奖金范围 {least, most} of tickets at a multiple, from the hall's odds of their picks: for each
         * pass way m串1, each m of the matches (with the bankers, "|danCount" after the pass) pays 2 × multiple ×
         * its picks' odds; the least is the lowest pay, each match at its lowest picked odds, the most all of
         * them, each match at its highest. {0, 0} when a match is no longer sold.
         */
        static double[] range(int lottery, JSONArray tickets, long placed, int multiple) {
            LocalDate day = time(placed).toLocalDate();
            List<double[]> odds = new ArrayList<double[]>();
            for (Map.Entry<String, List<String[]>> match : blocks(tickets).entrySet()) {
                Matches.Match m = lottery == 91 ? hallMatch(true, match.getKey(), day) : football(match.getKey(), day);
                JSONObject sold = m == null ? null : lottery == 91 ? Matches.hall("sports/basketball.json", m.day, m.no - 301)
                        : Matches.hall("sports/football.json", m.day, m.no - 1);
                if (sold == null) {
                    return new double[2];
                }
                double[] lowHigh = {Double.MAX_VALUE, 0};
                for (String[] pc : match.getValue()) {
                    String play = lottery == 91 ? basketPlay(pc[0]) : footballPlay(pc[0]);
                    for (String code : pc[1].split("/")) {
                        double sp = Double.parseDouble(odds(sold, play, code));
                        lowHigh[0] = Math.min(lowHigh[0], sp);
                        lowHigh[1] = Math.max(lowHigh[1], sp);
                    }
                }
                odds.add(lowHigh);
            }
            String[] parts = tickets.getJSONObject(0).getString("number").split("\\|");
            Set<String> ways = new LinkedHashSet<String>(Arrays.asList(parts[1].replaceAll("\\*\\d+", "").split(",")));
            int bankers = (1 << (parts.length > 2 ? intOf(parts[2], 0) : 0)) - 1;
            double[] range = {Double.MAX_VALUE, 0};
            for (int combination = 1; combination < 1 << odds.size(); combination++) {
                if (!ways.contains(String.valueOf(Integer.bitCount(combination))) || (combination & bankers) != bankers) {
                    continue;
                }
                double least = 2 * multiple;
                double most = 2 * multiple;
                for (int i = 0; i < odds.size(); i++) {
                    least *= (combination >> i & 1) == 1 ? odds.get(i)[0] : 1;
                    most *= (combination >> i & 1) == 1 ? odds.get(i)[1] : 1;
                }
                range = new double[]{Math.min(range[0], least), range[1] + most};
            }
            return range[1] == 0 ? new double[2] : range;
        }

        /** The tickets' pass ways, "2串1,3串1". */
        static String passWay(JSONArray tickets) {
            Set<String> ways = new LinkedHashSet<String>();
            for (Object t : tickets) {
                String[] parts = ((JSONObject) t).getString("number").split("\\|");
                if (parts.length > 1) {
                    ways.addAll(Arrays.asList(parts[1].replace('*', '串').split(",")));
                }
            }
            return String.join(",", ways);
        }

        static String footballPlay(String code) {
            int c = intOf(code, 0);
            return c >= 1 && c <= 6 ? FOOTBALL_BLOCKS[c] : code;
        }

        static String basketPlay(String code) {
            for (int i = 0; i < BASKET_BLOCKS.length; i += 2) {
                if (BASKET_BLOCKS[i].equals(code)) {
                    return BASKET_BLOCKS[i + 1];
                }
            }
            return code;
        }

        /** A pick's code as the order detail shows it (the texts of the app's getWinText). */
        static String pick(String play, String code) {
            switch (play) {
                case "9006":
                case "9001":
                    return "3".equals(code) ? "胜" : "1".equals(code) ? "平" : "负";
                case "9002":
                    return "7".equals(code) ? "7+" : code;
                case "9003":
                    return "9:0".equals(code) ? "胜其他" : "9:9".equals(code) ? "平其他" : "0:9".equals(code) ? "负其他" : code;
                case "9004":
                    return pick("9006", code.substring(0, 1)) + pick("9006", code.substring(2));
                case "9102":
                case "9101":
                    return "3".equals(code) ? "主胜" : "客胜";
                case "9103":
                    return (code.startsWith("0") ? "主胜" : "客胜") + MARGINS[intOf(code.substring(1), 1) - 1];
                case "9104":
                    return "1".equals(code) ? "大" : "小";
                default:
                    return code;
            }
        }

        /** The football match of a MID: the next day from the order's on with its weekday, its number-th match. */
        static Matches.Match football(String mid, LocalDate placed) {
            int number = intOf(mid.substring(1), 0);
            if (number < 1 || number > Matches.FOOTBALL_PER_DAY) {
                return null;
            }
            int ahead = Math.floorMod(intOf(mid.substring(0, 1), 0) - placed.getDayOfWeek().getValue(), 7);
            return Matches.football(placed.plusDays(ahead), number - 1);
        }

        /** The basketball (or football) match of a hall MatchID, on its day counted from the order's. */
        static Matches.Match hallMatch(boolean basket, String matchId, LocalDate placed) {
            JSONArray hall = Matches.hallMatches(basket ? "sports/basketball.json" : "sports/football.json");
            int[] perDay = new int[7];
            for (Object o : hall) {
                JSONObject m = (JSONObject) o;
                int day = m.getIntValue("day");
                if (matchId.equals(m.getString("matchId"))) {
                    return basket ? Matches.basket(placed.plusDays(day), perDay[day]) : Matches.football(placed.plusDays(day), perDay[day]);
                }
                perDay[day]++;
            }
            return null;
        }
    }
}
