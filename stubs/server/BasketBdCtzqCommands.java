/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "basket-bd-ctzq" area:
 * 2031 Jingcai basketball's match list (stubs/data/sports/basketball.json), 229 Beijing single's
 * (bd.json) and 204 the football pools' current issue (ctzq.json; LottID 1 the 14-match pool, 19 choose-9,
 * both on the same matches), each dated from today and the clock. Orders are not placed here: the buy
 * screens hand them to the pay screen (the user area's commands).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Builds three match-data answers from the JSON files under sports/, read through Data.json, dated
 * afresh from today on each call, with no state kept between calls. Basketball covers day 0 up to
 * the largest "day" in its source and leaves out days with no open match. Beijing single gives one
 * issue, or an empty array when no match is open. The pool issue takes its name and EndTime from
 * the earliest kick-off. The first two skip matches whose closing time is not after new Date(),
 * but a skipped basketball match still uses its number, so a match keeps its number all day.
 */
public final class BasketBdCtzqCommands {

    private BasketBdCtzqCommands() {
    }

    static void register(final StandInServer s) {
        s.on(FootballCommands.BASEDATA, "2031", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                return StandInServer.ok(basketballDays());
            }
        });
        s.on(FootballCommands.BASEDATA, "229", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                return StandInServer.ok(beijingSingle());
            }
        });
        s.on(FootballCommands.BASEDATA, "204", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                int lottery = r.param.getIntValue("LottID");
                if (lottery != 1 && lottery != 19) {
                    return StandInServer.reply(-1, "彩种不存在", "");
                }
                return StandInServer.ok(poolIssue());
            }
        });
    }

    /**
     * The basketball match days from today on, in the form MatchDataUtils reads: {issue, Wk, Matches}, the
     * matches whose sales close ahead of now, numbered per day ("3301").
     */
    static JSONArray basketballDays() throws Exception {
        JSONArray source = ((JSONObject) Data.json("sports/basketball.json")).getJSONArray("matches");
        JSONArray days = new JSONArray();
        Date now = new Date();
        for (int day = 0; day <= lastDay(source); day++) {
            String date = Data.date("yyyy-MM-dd", day);
            String wk = String.valueOf(FootballCommands.weekday(day));
            JSONArray matches = new JSONArray();
            int number = 300;
            for (int i = 0; i < source.size(); i++) {
                JSONObject m = source.getJSONObject(i);
                if (m.getIntValue("day") != day) {
                    continue;
                }
                number++;
                String endTime = date + " " + m.getString("time") + ":00";
                if (!FootballCommands.parse(endTime).after(now)) {
                    continue;
                }
                JSONObject o = new JSONObject(true);
                o.put("MatchID", m.getString("matchId"));
                o.put("MID", "周" + "一二三四五六日".charAt(Integer.parseInt(wk) - 1) + number);
                o.put("NMm", m.getString("league"));
                o.put("ETime", endTime);
                o.put("HTeam", m.getString("home"));
                o.put("VTeam", m.getString("away"));
                JSONArray single = m.getJSONArray("single");
                o.put("RFSF", play(m.getString("rfsf"), single.getIntValue(0), m.getDouble("rfsfHandicap")));
                o.put("SF", play(m.getString("sf"), single.getIntValue(1), null));
                o.put("SFC", play(m.getString("sfc"), single.getIntValue(2), null));
                o.put("DXF", play(m.getString("dxf"), single.getIntValue(3), m.getDouble("dxfHandicap")));
                o.put("Hd", m.getIntValue("hd"));
                o.put("Reason", m.getString("reason"));
                o.put("PSState", m.getString("psState"));
                o.put("PSDetailState", m.getString("psDetail"));
                o.put("ExtraInfo", m.getJSONArray("extra"));
                matches.add(o);
            }
            if (matches.isEmpty()) {
                continue;
            }
            JSONObject group = new JSONObject(true);
            group.put("issue", Data.date("yyyyMMdd", day));
            group.put("Wk", wk);
            group.put("Matches", matches);
            days.add(group);
        }
        return days;
    }

    private static JSONObject play(String odds, int single, Double handicap) {
        JSONObject o = new JSONObject(true);
        o.put("Odds", odds);
        o.put("Single", single);
        if (handicap != null) {
            o.put("Handicap", handicap);
        }
        return o;
    }

    /**
     * The current Beijing-single issue: [{issue, Matches}], the issue named by today's date ("yyMMdd"), the
     * matches numbered in the issue, those whose sales close ahead of now ("yyyy/MM/dd HH:mm:ss", as
     * sent).
     */
    static JSONArray beijingSingle() throws Exception {
        JSONArray source = ((JSONObject) Data.json("sports/bd.json")).getJSONArray("matches");
        JSONArray matches = new JSONArray();
        Date now = new Date();
        for (int i = 0; i < source.size(); i++) {
            JSONObject m = source.getJSONObject(i);
            String endTime = Data.date("yyyy-MM-dd", m.getIntValue("day")) + " " + m.getString("time") + ":00";
            if (!FootballCommands.parse(endTime).after(now)) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("MID", String.valueOf(i + 1));
            o.put("NMm", m.getString("league"));
            o.put("ETime", endTime.replace('-', '/'));
            o.put("HTeam", m.getString("home"));
            o.put("VTeam", m.getString("away"));
            o.put("Rq", String.valueOf(m.getIntValue("rq")));
            o.put("SpRQSPF", m.getString("rqspf"));
            o.put("SpSXDS", m.getString("sxds"));
            o.put("SpBQC", m.getString("bqc"));
            o.put("SpZJQ", m.getString("zjq"));
            o.put("SpBF", m.getString("bf"));
            matches.add(o);
        }
        JSONArray issues = new JSONArray();
        if (!matches.isEmpty()) {
            JSONObject issue = new JSONObject(true);
            issue.put("issue", Data.date("yyMMdd", 0));
            issue.put("Matches", matches);
            issues.add(issue);
        }
        return issues;
    }

    /**
     * The football pools' issue on sale: named by the year and week of its first kick-off ("24063"), its
     * matches kicking off from the days given on, its sales closing an hour before the first kick-off.
     */
    static JSONObject poolIssue() throws Exception {
        JSONArray source = ((JSONObject) Data.json("sports/ctzq.json")).getJSONArray("matches");
        SimpleDateFormat time = new SimpleDateFormat(FootballCommands.TIME);
        JSONArray matches = new JSONArray();
        Date first = null;
        for (int i = 0; i < source.size(); i++) {
            JSONObject m = source.getJSONObject(i);
            String kickOff = Data.date("yyyy-MM-dd", m.getIntValue("day")) + " " + m.getString("time") + ":00";
            Date kick = time.parse(kickOff);
            if (first == null || kick.before(first)) {
                first = kick;
            }
            JSONObject o = new JSONObject(true);
            o.put("No", String.valueOf(i + 1));
            o.put("MatchID", m.getString("matchId"));
            o.put("NMm", m.getString("league"));
            o.put("HTeam", m.getString("home"));
            o.put("VTeam", m.getString("away"));
            o.put("MatchTime", kickOff);
            o.put("OuOdds", m.getString("ouOdds"));
            o.put("HomeRank", m.getString("homeRank"));
            o.put("AwayRank", m.getString("awayRank"));
            o.put("HAHistory", m.getString("haHistory"));
            o.put("HomeHistory", m.getString("homeHistory"));
            o.put("AwayHistory", m.getString("awayHistory"));
            o.put("OptionSPF", m.getJSONObject("optionSpf"));
            matches.add(o);
        }
        Calendar c = Calendar.getInstance();
        c.setTime(first);
        JSONObject data = new JSONObject(true);
        data.put("issue", String.format("%02d%03d", c.get(Calendar.YEAR) % 100, c.get(Calendar.WEEK_OF_YEAR)));
        c.add(Calendar.HOUR_OF_DAY, -1);
        data.put("EndTime", time.format(c.getTime()));
        data.put("Matches", matches);
        return data;
    }

    private static int lastDay(JSONArray source) {
        int last = 0;
        for (int i = 0; i < source.size(); i++) {
            last = Math.max(last, source.getJSONObject(i).getIntValue("day"));
        }
        return last;
    }
}
