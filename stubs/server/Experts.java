/*
 * Part of the stand-in server (see StandInServer): the experts' community. The experts, their schemes
 * (recommendations), seeded comments, rewards and dynamics come from stubs/data/experts/experts.json, their
 * times counted from today; the open schemes name the football hall's matches (stubs/data/sports) by MatchID,
 * their teams and odds the hall's. What the app writes (follows, likes, comments, rewards, reports, deletions)
 * is kept here in memory. Follow-bets are orders in Orders, as the pay screen's commands keep them: an
 * order with "followOf" follows that scheme (followOrder adds one for 2071 to pay, with the scheme's picks
 * as the hall's tickets), one marked "recommend" (8412) is the user's own recommendation.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Experts {

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** Expert and account ids, as JSON objects of the data file. */
    final Map<String, JSONObject> experts = new LinkedHashMap<String, JSONObject>();
    final List<JSONObject> schemes = new ArrayList<JSONObject>();
    final JSONArray banners;
    /** Scheme comments, seeded and written: id, scheme, user, content, time, likes, parent (0 top level). */
    public final List<JSONObject> comments = new ArrayList<JSONObject>();
    /** Rewards given: scheme, to, from (user id or ""), fromName, fromFace, money, reason, time. */
    final List<JSONObject> rewards = new ArrayList<JSONObject>();
    /** A user's dynamics (comments on news and posts): id, user, newsid, content, summary, ... */
    final List<JSONObject> dynamics = new ArrayList<JSONObject>();
    /** follower id → (followed id → since, millis). */
    final Map<String, Map<String, Long>> follows = new LinkedHashMap<String, Map<String, Long>>();
    /** "user|kind|target" for each like given. */
    final Set<String> likes = new HashSet<String>();
    public final List<JSONObject> reports = new ArrayList<JSONObject>();
    private long nextId = 90001;

    public Experts() {
        try {
            JSONObject data = (JSONObject) Data.json("experts/experts.json");
            for (Object o : data.getJSONArray("experts")) {
                JSONObject e = (JSONObject) o;
                experts.put(e.getString("id"), e);
                for (Object f : e.getJSONArray("follows")) {
                    follow(e.getString("id"), String.valueOf(f), daysAgo(30));
                }
            }
            for (Object o : data.getJSONArray("schemes")) {
                schemes.add(onHall((JSONObject) o));
            }
            banners = data.getJSONArray("banners");
            for (Object o : data.getJSONArray("comments")) {
                JSONObject c = (JSONObject) o;
                JSONObject top = comment(c.getString("scheme"), c.getString("user"), c.getString("content"), 0,
                        System.currentTimeMillis() - c.getLongValue("hoursAgo") * 3600000L);
                top.put("likes", c.getIntValue("likes"));
                for (Object k : c.getJSONArray("children")) {
                    JSONObject child = (JSONObject) k;
                    comment(c.getString("scheme"), child.getString("user"), child.getString("content"),
                            top.getLongValue("id"), top.getLongValue("time") + 600000L);
                }
            }
            for (Object o : data.getJSONArray("rewards")) {
                JSONObject w = (JSONObject) o;
                JSONObject reward = new JSONObject(true);
                reward.put("scheme", w.getString("scheme"));
                reward.put("to", w.getString("to"));
                reward.put("from", "");
                reward.put("fromName", w.getString("fromName"));
                reward.put("fromFace", w.getString("fromFace"));
                reward.put("money", w.getDoubleValue("money"));
                reward.put("reason", w.getString("reason"));
                reward.put("time", daysAgo(w.getIntValue("daysAgo")));
                rewards.add(reward);
            }
            for (Object o : data.getJSONArray("dynamics")) {
                JSONObject d = (JSONObject) o;
                d.put("time", daysAgo(d.getIntValue("daysAgo")));
                dynamics.add(d);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubs/data/experts/experts.json", e);
        }
    }

    /**
     * An open scheme of the data file names the football hall's matches by MatchID with its picks: it gets the
     * mixed ticket (胜平负 6, 让球胜平负 1) of those picks and its pass on the matches as the hall sells them
     * today, its matches from that ticket (matchesOf: number, league, teams, handicap, the hall's odds) and as
     * its planned return the product of their odds.
     */
    static JSONObject onHall(JSONObject s) {
        List<String> picks = new ArrayList<String>();
        for (Object o : s.getJSONArray("matches")) {
            JSONObject x = (JSONObject) o;
            if (!x.containsKey("matchId")) {
                return s;
            }
            DrawsLiveCommands.Matches.Match m = DrawsLiveCommands.OrderMatches.hallMatch(false, x.getString("matchId"), LocalDate.now());
            picks.add(m.day.getDayOfWeek().getValue() + String.format("%03d", m.no) + "=" + x.getString("play").charAt(3) + "_"
                    + x.getString("content").replace("主胜", "3").replace("平", "1").replace("客胜", "0"));
        }
        JSONObject ticket = new JSONObject(true);
        ticket.put("playid", 9005);
        ticket.put("number", String.join(",", picks) + "|" + s.getString("pass").replace("单关", "1*1").replace('串', '*') + "|0|0");
        s.put("tickets", new JSONArray());
        s.getJSONArray("tickets").add(ticket);
        s.put("matches", matchesOf(s.getJSONArray("tickets"), System.currentTimeMillis()));
        double planned = 1;
        for (Object o : s.getJSONArray("matches")) {
            planned *= ((JSONObject) o).getDoubleValue("odds");
        }
        s.put("planEarningPer", Math.round(planned * 100) / 100.0);
        return s;
    }

    static long daysAgo(int days) {
        return System.currentTimeMillis() - days * 86400000L;
    }

    synchronized long newId() {
        return nextId++;
    }

    // ---- schemes ------------------------------------------------------------------------------

    /** An expert's scheme of the data file, or a user's own paid recommendation, as a scheme; or null. */
    public synchronized JSONObject scheme(String schemeId) {
        for (JSONObject s : schemes) {
            if (s.getString("id").equals(schemeId)) {
                return s;
            }
        }
        if (accounts != null) {
            for (String id : accountIds()) {
                for (JSONObject s : ownSchemes(id)) {
                    if (s.getString("id").equals(schemeId)) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The user's own recommendations: the paid orders the recommend screen placed (they carry
     * "recommend"), as schemes open until their first match closes, newest first.
     */
    List<JSONObject> ownSchemes(String userId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : orders.of(userId)) {
            if (!o.getBooleanValue("recommend") || !o.getBooleanValue("paid")) {
                continue;
            }
            // what the recommend screen set (title, words, who may see it, commission) is in the buy parameters
            JSONObject p = o.containsKey("params") ? JSON.parseObject(o.getString("params")) : o;
            int multiple = Math.max(1, o.getIntValue("multiple"));
            double money = o.containsKey("money") ? o.getDoubleValue("money") : o.getDoubleValue("Money");
            // the picks are the tickets the confirm screen sent ("Number", JSON text), on the football hall's matches
            JSONArray tickets = p.containsKey("Number") ? JSON.parseArray(p.getString("Number")) : new JSONArray();
            JSONArray matches = matchesOf(tickets, o.getLongValue("time"));
            long end = matches.isEmpty() ? o.getLongValue("time") : Long.MAX_VALUE;
            for (Object m : matches) {
                end = Math.min(end, ((JSONObject) m).getLongValue("close"));
            }
            JSONObject s = new JSONObject(true);
            s.put("id", o.getString("schemeid"));
            s.put("expert", userId);
            s.put("buyAt", o.getLongValue("time"));
            s.put("endAt", end);
            s.put("money", (int) Math.round(money / multiple));
            s.put("multiple", multiple);
            s.put("pass", DrawsLiveCommands.OrderMatches.passWay(tickets).replace("1串1", "单关"));
            s.put("title", p.containsKey("CommonTitle") ? p.getString("CommonTitle") : "");
            s.put("description", p.containsKey("CommonDescription") ? p.getString("CommonDescription") : "");
            s.put("publicStatus", p.getIntValue("publicStatus"));
            s.put("pushMoneyPer", p.getDoubleValue("CommissionRatio"));
            s.put("planEarningPer", -1);
            s.put("followCount", 0);
            s.put("followMoney", 0);
            s.put("winMoney", 0);
            s.put("matches", matches);
            out.add(s);
        }
        return out;
    }

    /**
     * A recommendation's picks (胜平负 and 让球胜平负, the plays the confirm screen lets one recommend) as its
     * scheme keeps them: each match of the tickets {playid, number "MID=picks,…|pass|…"} as the football hall
     * sells it, with its close (millis).
     */
    static JSONArray matchesOf(JSONArray tickets, long placed) {
        JSONArray out = new JSONArray();
        for (Map.Entry<String, List<String[]>> match : DrawsLiveCommands.OrderMatches.blocks(tickets).entrySet()) {
            DrawsLiveCommands.Matches.Match m = DrawsLiveCommands.OrderMatches.football(match.getKey(),
                    DrawsLiveCommands.time(placed).toLocalDate());
            JSONObject sold = m == null ? null : DrawsLiveCommands.Matches.hall("sports/football.json", m.day, m.no - 1);
            if (sold == null) {
                continue;
            }
            String play = null;
            List<String> content = new ArrayList<String>();
            List<String> odds = new ArrayList<String>();
            for (String[] pc : match.getValue()) {
                String code = DrawsLiveCommands.OrderMatches.footballPlay(pc[0]);
                play = play == null ? code : play;
                for (String pick : pc[1].split("/")) {
                    content.add(new String[]{"主胜", "平", "客胜"}["3".equals(pick) ? 0 : "1".equals(pick) ? 1 : 2]);
                    odds.add(DrawsLiveCommands.OrderMatches.odds(sold, code, pick));
                }
            }
            JSONObject x = new JSONObject(true);
            x.put("mno", m.num);
            x.put("mname", m.league);
            x.put("hteam", m.home);
            x.put("vteam", m.away);
            x.put("odds", String.join(",", odds));
            x.put("play", play);
            x.put("rq", m.rq);
            x.put("content", String.join(",", content));
            x.put("close", m.kickoff);
            out.add(x);
        }
        return out;
    }

    /**
     * Adds to Orders the unpaid order that follows an expert's scheme with a multiple: lottery 90, money =
     * the scheme's unit stake × multiple, followOf (the scheme), recommuserid, multiple, and, as the football
     * hall's confirm screen sends them, the hall's issue and the scheme's tickets. Null when the scheme is
     * unknown or closed, or the user is its author.
     */
    public JSONObject followOrder(Orders orders, String userId, String schemeId, int multiple) throws Exception {
        JSONObject s = scheme(schemeId);
        if (s == null || isOver(s) || s.getString("expert").equals(userId) || multiple < 1) {
            return null;
        }
        JSONObject fields = new JSONObject(true);
        fields.put("lotteryId", 90);
        fields.put("money", s.getIntValue("money") * multiple);
        fields.put("issueName", FootballCommands.matchDays().getJSONObject(0).getString("issue"));
        fields.put("multiple", multiple);
        fields.put("number", s.getJSONArray("tickets"));
        fields.put("followOf", schemeId);
        fields.put("recommuserid", s.getString("expert"));
        return orders.add(userId, fields);
    }

    static Date at(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** A data scheme's times count from today; a user's own recommendation carries its own (millis). */
    static Date buyTime(JSONObject s) {
        return s.containsKey("buyAt") ? new Date(s.getLongValue("buyAt")) : at(s.getIntValue("day"), s.getIntValue("hour"));
    }

    static Date endTime(JSONObject s) {
        return s.containsKey("endAt") ? new Date(s.getLongValue("endAt")) : at(s.getIntValue("endDay"), s.getIntValue("endHour"));
    }

    static boolean isOver(JSONObject s) {
        return endTime(s).getTime() < System.currentTimeMillis();
    }

    /** Over, with every match's result known. */
    static boolean isOpened(JSONObject s) {
        return isOver(s) && !s.containsKey("buyAt") && s.getIntValue("day") < 0;
    }

    static int stake(JSONObject s) {
        return s.getIntValue("money") * s.getIntValue("multiple");
    }

    static double earningRate(JSONObject s) {
        return isOpened(s) ? (s.getDoubleValue("winMoney") - stake(s)) / stake(s) : 0;
    }

    /** The expert's schemes, newest first. */
    synchronized List<JSONObject> schemesOf(String expertId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject s : schemes) {
            if (s.getString("expert").equals(expertId)) {
                out.add(s);
            }
        }
        if (!experts.containsKey(expertId) && orders != null) {
            out.addAll(ownSchemes(expertId));
        }
        sortNewestFirst(out);
        return out;
    }

    static void sortNewestFirst(List<JSONObject> list) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return buyTime(b).compareTo(buyTime(a));
            }
        });
    }

    /** Whether the viewer may see the picks: public, past its end when half public, or followed / own. */
    boolean canSee(JSONObject s, String viewer) {
        int status = s.getIntValue("publicStatus");
        if (status == 1 || status == 0 && isOver(s) || s.getString("expert").equals(viewer)) {
            return true;
        }
        return viewer != null && hasFollowed(viewer, s.getString("id"));
    }

    boolean hasFollowed(String userId, String schemeId) {
        return !followOrdersOf(userId, schemeId).isEmpty();
    }

    /** The user's paid orders that follow the scheme (all followed schemes when schemeId is null). */
    List<JSONObject> followOrdersOf(String userId, String schemeId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (userId == null) {
            return out;
        }
        for (JSONObject o : orders().of(userId)) {
            if (o.containsKey("followOf") && o.getBooleanValue("paid")
                    && (schemeId == null || schemeId.equals(o.getString("followOf")))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Every paid order following the scheme, by any user. */
    List<JSONObject> followersOf(String schemeId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String id : accountIds()) {
            out.addAll(followOrdersOf(id, schemeId));
        }
        return out;
    }

    /** The picks of a scheme as the app reads them, "保密" in place of each pick the viewer can't see. */
    JSONArray detail(JSONObject s, String viewer, boolean withResult) {
        boolean visible = canSee(s, viewer);
        JSONArray out = new JSONArray();
        for (Object o : s.getJSONArray("matches")) {
            JSONObject m = (JSONObject) o;
            JSONObject d = new JSONObject(true);
            d.put("matchname", m.getString("mname"));
            d.put("mname", m.getString("mname"));
            d.put("mno", m.getString("mno"));
            d.put("hteam", m.getString("hteam"));
            d.put("vteam", m.getString("vteam"));
            d.put("odds", m.getString("odds"));
            d.put("content", visible ? m.getString("content") : "保密");
            if (withResult) {
                d.put("result", m.containsKey("result") ? m.getString("result") : "");
                d.put("rz", m.containsKey("rz") ? m.getString("rz") : "");
                d.put("rq", m.getIntValue("rq"));
            }
            out.add(d);
        }
        return out;
    }

    // ---- people -------------------------------------------------------------------------------

    Accounts accounts;
    Orders orders;

    Accounts accounts() {
        return accounts;
    }

    Orders orders() {
        return orders;
    }

    List<String> accountIds() {
        List<String> ids = new ArrayList<String>();
        for (int id = 100001; accounts.byId(String.valueOf(id)) != null; id++) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    boolean isExpert(String id) {
        return experts.containsKey(id);
    }

    String name(String id) {
        JSONObject e = experts.get(id);
        if (e != null) {
            return e.getString("name");
        }
        Accounts.User u = accounts.byId(id);
        return u == null ? "" : u.nickname.length() > 0 ? u.nickname : u.name;
    }

    String face(String origin, String id) {
        JSONObject e = experts.get(id);
        if (e != null) {
            return origin + "/img/" + e.getString("face");
        }
        Accounts.User u = accounts.byId(id);
        return u == null ? "" : u.userface;
    }

    int level(String id) {
        JSONObject e = experts.get(id);
        if (e != null) {
            return e.getIntValue("level");
        }
        Accounts.User u = accounts.byId(id);
        return u == null ? 0 : Math.min(u.level, 6);
    }

    // ---- follows ------------------------------------------------------------------------------

    synchronized void follow(String follower, String followed, long since) {
        Map<String, Long> m = follows.get(follower);
        if (m == null) {
            m = new LinkedHashMap<String, Long>();
            follows.put(follower, m);
        }
        if (!m.containsKey(followed)) {
            m.put(followed, since);
        }
    }

    synchronized void unfollow(String follower, String followed) {
        Map<String, Long> m = follows.get(follower);
        if (m != null) {
            m.remove(followed);
        }
    }

    public synchronized boolean isFollowing(String follower, String followed) {
        Map<String, Long> m = follower == null ? null : follows.get(follower);
        return m != null && m.containsKey(followed);
    }

    /** Whom the user follows, the latest first, with the time each follow began. */
    synchronized List<Map.Entry<String, Long>> followsOf(String userId) {
        List<Map.Entry<String, Long>> out = new ArrayList<Map.Entry<String, Long>>();
        Map<String, Long> m = follows.get(userId);
        if (m != null) {
            out.addAll(m.entrySet());
        }
        Collections.reverse(out);
        return out;
    }

    /** Who follows the user, the latest first. */
    synchronized List<Map.Entry<String, Long>> fansOf(String userId) {
        List<Map.Entry<String, Long>> out = new ArrayList<Map.Entry<String, Long>>();
        for (Map.Entry<String, Map<String, Long>> e : follows.entrySet()) {
            Long since = e.getValue().get(userId);
            if (since != null) {
                out.add(new java.util.AbstractMap.SimpleEntry<String, Long>(e.getKey(), since));
            }
        }
        Collections.sort(out, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                return b.getValue().compareTo(a.getValue());
            }
        });
        return out;
    }

    // ---- comments, likes, rewards --------------------------------------------------------------

    synchronized JSONObject comment(String schemeId, String userId, String content, long parent, long time) {
        JSONObject c = new JSONObject(true);
        c.put("id", newId());
        c.put("scheme", schemeId);
        c.put("user", userId);
        c.put("content", content);
        c.put("parent", parent);
        c.put("likes", 0);
        c.put("time", time);
        comments.add(c);
        return c;
    }

    synchronized JSONObject commentById(long id) {
        for (JSONObject c : comments) {
            if (c.getLongValue("id") == id) {
                return c;
            }
        }
        return null;
    }

    /** Records a like; false when the user already liked it. */
    synchronized boolean like(String userId, String kind, String target) {
        return likes.add(userId + "|" + kind + "|" + target);
    }

    public synchronized int likeCount(String kind, String target) {
        int n = 0;
        for (String l : likes) {
            if (l.endsWith("|" + kind + "|" + target)) {
                n++;
            }
        }
        return n;
    }

    public synchronized List<JSONObject> rewardsTo(String userId, String schemeId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = rewards.size() - 1; i >= 0; i--) {
            JSONObject w = rewards.get(i);
            if ((userId == null || w.getString("to").equals(userId))
                    && (schemeId == null || w.getString("scheme").equals(schemeId))) {
                out.add(w);
            }
        }
        return out;
    }

    // ---- statistics ---------------------------------------------------------------------------

    /** Figures over an expert's finished schemes bought within the last days (all when days is 0). */
    class Stats {
        int settled;
        int won;
        int open;
        double stakes;
        double wins;
        /** '1' won, '2' lost, oldest first. */
        String trend = "";
        double bestRate;
        int followers;

        double winRate() {
            return settled == 0 ? 0 : (double) won / settled;
        }

        double earningsRate() {
            return stakes == 0 ? 0 : (wins - stakes) / stakes;
        }

        /** The last results, at most n, oldest first. */
        String lastTrend(int n) {
            return trend.length() <= n ? trend : trend.substring(trend.length() - n);
        }

        /** The current run of wins (red) or losses (black). */
        int currentRun(char c) {
            int n = 0;
            for (int i = trend.length() - 1; i >= 0 && trend.charAt(i) == c; i--) {
                n++;
            }
            return n;
        }

        int longestRun(char c) {
            int best = 0;
            int n = 0;
            for (int i = 0; i < trend.length(); i++) {
                n = trend.charAt(i) == c ? n + 1 : 0;
                best = Math.max(best, n);
            }
            return best;
        }
    }

    Stats stats(String expertId, int days) {
        Stats st = new Stats();
        long from = days == 0 ? 0 : daysAgo(days);
        List<JSONObject> list = schemesOf(expertId);
        Collections.reverse(list);
        StringBuilder trend = new StringBuilder();
        for (JSONObject s : list) {
            st.followers += s.getIntValue("followCount") + followersOf(s.getString("id")).size();
            if (!isOver(s)) {
                st.open++;
                continue;
            }
            if (!isOpened(s) || buyTime(s).getTime() < from) {
                continue;
            }
            st.settled++;
            st.stakes += stake(s);
            st.wins += s.getDoubleValue("winMoney");
            boolean won = s.getDoubleValue("winMoney") > 0;
            if (won) {
                st.won++;
            }
            trend.append(won ? '1' : '2');
            st.bestRate = Math.max(st.bestRate, earningRate(s));
        }
        st.trend = trend.toString();
        return st;
    }
}
