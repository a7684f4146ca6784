/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "football" area (Jingcai
 * football, lottery 90): 202, the match list of the hall, from stubs/data/sports/football.json, each match
 * dated from today and the clock; and the match filter's favourite leagues and teams (Live.ashx,
 * action=filter) for a logged-in user. Orders are not placed here: the confirm screen hands them to the
 * pay screen (the user area's commands).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class FootballCommands {

    static final String BASEDATA = "/basedata/public/securityMobileHandler.do";
    static final String LIVE = "/Api.Soccer.V3/Ajax/Live.ashx";
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private FootballCommands() {
    }

    static void register(final StandInServer s) {
        s.on(BASEDATA, "202", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                return StandInServer.ok(matchDays());
            }
        });
        s.on(LIVE, "filter", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                JSONObject favourites = ((JSONObject) Data.json("sports/football.json")).getJSONObject("favourites");
                JSONObject data = new JSONObject(true);
                String userId = r.user();
                String asked = r.form.get("userid");
                boolean known = userId != null
                        || (asked != null && !asked.isEmpty() && r.server.part(Accounts.class).byId(asked) != null);
                if (!known) {
                    data.put("Teams", new JSONArray());
                    data.put("Tournaments", new JSONArray());
                    return StandInServer.reply(-2, "请先登录", data);
                }
                data.put("Teams", favourites.getJSONArray("Teams"));
                data.put("Tournaments", favourites.getJSONArray("Tournaments"));
                return StandInServer.ok(data);
            }
        });
    }

    /**
     * The issues (match days) from today on, each {issue yyyyMMdd, Wk weekday digit, MCount, Matches}, with
     * the matches whose sales still close ahead of now. A match's MID is the weekday digit and its number
     * in the day ("3001"), its ETime its day and closing time.
     */
    static JSONArray matchDays() throws Exception {
        JSONArray source = ((JSONObject) Data.json("sports/football.json")).getJSONArray("matches");
        JSONArray days = new JSONArray();
        Date now = new Date();
        int lastDay = 0;
        for (int i = 0; i < source.size(); i++) {
            lastDay = Math.max(lastDay, source.getJSONObject(i).getIntValue("day"));
        }
        for (int day = 0; day <= lastDay; day++) {
            String date = Data.date("yyyy-MM-dd", day);
            String wk = String.valueOf(weekday(day));
            JSONArray matches = new JSONArray();
            int number = 0;
            for (int i = 0; i < source.size(); i++) {
                JSONObject m = source.getJSONObject(i);
                if (m.getIntValue("day") != day) {
                    continue;
                }
                number++;
                String endTime = date + " " + m.getString("time") + ":00";
                if (!parse(endTime).after(now)) {
                    continue;
                }
                matches.add(match(m, wk + String.format("%03d", number), endTime));
            }
            if (matches.isEmpty()) {
                continue;
            }
            JSONObject group = new JSONObject(true);
            group.put("issue", Data.date("yyyyMMdd", day));
            group.put("Wk", wk);
            group.put("MCount", matches.size());
            group.put("Matches", matches);
            days.add(group);
        }
        return days;
    }

    private static JSONObject match(JSONObject m, String mid, String endTime) {
        JSONObject o = new JSONObject(true);
        o.put("MID", mid);
        o.put("MatchID", m.getString("matchId"));
        o.put("NMm", m.getString("league"));
        o.put("ETime", endTime);
        o.put("HTeam", m.getString("home"));
        o.put("VTeam", m.getString("away"));
        o.put("Rq", m.getIntValue("rq"));
        o.put("SpSPF", m.getString("spf"));
        o.put("SpRQSPF", m.getString("rqspf"));
        o.put("SpZJQ", m.getString("zjq"));
        o.put("SpBQC", m.getString("bqc"));
        o.put("SpCBF", m.getString("cbf"));
        JSONArray single = m.getJSONArray("single");
        o.put("DGSPFStatus", single.getIntValue(0));
        o.put("DGRQSPFStatus", single.getIntValue(1));
        o.put("DGZJQStatus", single.getIntValue(2));
        o.put("DGCBFStatus", single.getIntValue(3));
        o.put("DGBQCStatus", single.getIntValue(4));
        o.put("PSState", m.getString("psState"));
        o.put("PSDetailState", m.getString("psDetail"));
        o.put("Hd", m.getIntValue("hd"));
        o.put("Reason", m.getString("reason"));
        o.put("HomeRank", m.getString("homeRank"));
        o.put("AwayRank", m.getString("awayRank"));
        o.put("HAHistory", m.getString("haHistory"));
        o.put("HomeHistory", m.getString("homeHistory"));
        o.put("AwayHistory", m.getString("awayHistory"));
        o.put("AvgSP", m.getString("avgSp"));
        o.put("OptionSPF", m.getJSONObject("optionSpf"));
        o.put("OptionRQSPF", m.getJSONObject("optionRqspf"));
        return o;
    }

    /** The weekday of today + days, 1 (Monday) to 7 (Sunday). */
    static int weekday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        int d = c.get(Calendar.DAY_OF_WEEK) - 1;
        return d == 0 ? 7 : d;
    }

    static Date parse(String time) throws ParseException {
        return new SimpleDateFormat(TIME).parse(time);
    }

}
