/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "experts" area, on the
 * master service (rankings, feeds, expert centres, recommendation detail, follows of schemes, rewards,
 * search), the user service (follow a user, 135) and the info service (dynamics, comments, likes,
 * reports). The state and the data they read are in Experts.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class ExpertsCommands {

    static final String MASTER = "/master/public/securityMobileHandler.do";
    static final String USER = "/user/public/securityMobileHandler.do";
    static final String INFO = "/info/public/safeMobileHandler.do";
    private static final String TIME = Experts.TIME;

    private ExpertsCommands() {
    }

    /** The experts' state, joined to the accounts and orders of the same server. */
    static Experts state(StandInServer.Request r) {
        Experts x = r.server.part(Experts.class);
        x.accounts = r.server.part(Accounts.class);
        x.orders = r.server.part(Orders.class);
        return x;
    }

    static JSONObject needLogin() {
        return StandInServer.reply(-2, "请先登录", null);
    }

    static String time(long millis) {
        return Data.format(TIME, new Date(millis));
    }

    static String time(Date date) {
        return Data.format(TIME, date);
    }

    /** One page of a list: pageno from 1. */
    static <T> List<T> page(List<T> all, int pageno, int pagesize) {
        int size = pagesize <= 0 ? 10 : pagesize;
        int from = Math.max(0, (Math.max(1, pageno) - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static String rate(double d) {
        return String.format("%.4f", d);
    }

    static void register(final StandInServer s) {
        // ---- the hall ---------------------------------------------------------------------------
        s.on(MASTER, "1617", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                final Experts x = state(r);
                List<String> ids = new ArrayList<String>(x.experts.keySet());
                final Map<String, Integer> open = new java.util.HashMap<String, Integer>();
                for (String id : ids) {
                    open.put(id, x.stats(id, 0).open);
                }
                // the most open recommendations first
                Collections.sort(ids, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return open.get(b) - open.get(a);
                    }
                });
                JSONArray rows = new JSONArray();
                for (String id : ids) {
                    JSONObject row = new JSONObject(true);
                    row.put("UserName", x.name(id));
                    row.put("RecommCount", String.valueOf(open.get(id)));
                    row.put("UserFace", x.face(r.server.origin(), id));
                    row.put("UserID", id);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("RtlJson", rows);
                return StandInServer.ok(data);
            }
        });
        StandInServer.Command feed = new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String user = r.user();
                boolean followed = "1618".equals(r.action);
                if (followed && user == null) {
                    return needLogin();
                }
                List<JSONObject> open = new ArrayList<JSONObject>();
                List<JSONObject> over = new ArrayList<JSONObject>();
                // the experts' schemes and the recommendations users published (8412)
                List<JSONObject> all = new ArrayList<JSONObject>(x.schemes);
                for (String id : x.accountIds()) {
                    all.addAll(x.ownSchemes(id));
                }
                for (JSONObject sc : all) {
                    if (followed && !x.isFollowing(user, sc.getString("expert"))) {
                        continue;
                    }
                    (Experts.isOver(sc) ? over : open).add(sc);
                }
                Experts.sortNewestFirst(open);
                Experts.sortNewestFirst(over);
                open.addAll(over);
                JSONArray rows = new JSONArray();
                for (JSONObject sc : page(open, r.param.getIntValue("pageno"), r.param.getIntValue("pagesize"))) {
                    rows.add(lottsRow(x, sc, user, r.server.origin()));
                }
                JSONObject data = new JSONObject(true);
                data.put("TotalCount", open.size());
                data.put("RtlJson", rows);
                return StandInServer.ok(data);
            }
        };
        s.on(MASTER, "1613", feed);
        s.on(MASTER, "1618", feed);
        s.on(MASTER, "1614", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                final Experts x = state(r);
                List<String> ids = new ArrayList<String>(x.experts.keySet());
                final Map<String, Experts.Stats> st = new java.util.HashMap<String, Experts.Stats>();
                for (String id : ids) {
                    st.put(id, x.stats(id, 0));
                }
                String user = r.user();
                if (user != null && !x.isExpert(user) && x.stats(user, 0).settled + x.stats(user, 0).open > 0) {
                    ids.add(user);
                    st.put(user, x.stats(user, 0));
                }
                // power: the best earnings first
                Collections.sort(ids, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return Double.compare(st.get(b).earningsRate(), st.get(a).earningsRate());
                    }
                });
                JSONArray rows = new JSONArray();
                for (int i = 0; i < ids.size(); i++) {
                    String id = ids.get(i);
                    Experts.Stats t = st.get(id);
                    JSONObject row = new JSONObject(true);
                    row.put("DateTime", Data.date(TIME, 0));
                    row.put("EarningsRate", t.earningsRate());
                    row.put("FansCount", String.valueOf(x.fansOf(id).size()));
                    row.put("FollowWinMoney", String.format("%.2f", t.wins));
                    row.put("LastStatus", t.trend.endsWith("1") ? "1" : "0");
                    row.put("BuyCount", t.settled);
                    row.put("NowWinCount", String.valueOf(t.currentRun('1')));
                    row.put("WinCount", t.won);
                    row.put("PassRate", rate(t.winRate()));
                    row.put("RowNo", String.valueOf(i + 1));
                    row.put("UserID", id);
                    row.put("UserName", x.name(id));
                    row.put("WinList", t.lastTrend(10));
                    row.put("WinRate", t.winRate());
                    row.put("YesterdayFollowCount", "0");
                    row.put("YesterdayWinMoney", "0");
                    row.put("UserFace", x.face(r.server.origin(), id));
                    row.put("Userlevel", x.level(id));
                    row.put("IsSelf", id.equals(user));
                    rows.add(row);
                }
                return StandInServer.ok(rows);
            }
        });
        s.on(MASTER, "1615", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                final Experts x = state(r);
                List<String> ids = new ArrayList<String>(x.experts.keySet());
                final Map<String, Integer> popularity = new java.util.HashMap<String, Integer>();
                for (String id : ids) {
                    popularity.put(id, x.fansOf(id).size() * 10 + x.stats(id, 0).followers);
                }
                Collections.sort(ids, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return popularity.get(b) - popularity.get(a);
                    }
                });
                JSONArray rows = new JSONArray();
                for (int i = 0; i < ids.size(); i++) {
                    String id = ids.get(i);
                    JSONObject e = x.experts.get(id);
                    JSONObject row = new JSONObject(true);
                    row.put("UserID", id);
                    row.put("UserName", x.name(id));
                    row.put("IsNew", e.getBooleanValue("isNew"));
                    row.put("LastRowNo", e.getIntValue("lastPopularity"));
                    row.put("PassCount", x.stats(id, 0).followers + "人跟单");
                    row.put("RowNo", i + 1);
                    row.put("UserFace", x.face(r.server.origin(), id));
                    row.put("Userlevel", x.level(id));
                    rows.add(row);
                }
                return StandInServer.ok(rows);
            }
        });
        s.on(MASTER, "1616", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                final Experts x = state(r);
                // the half month from year-month-day (the 1st or the 16th)
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(r.param.getIntValue("year"), r.param.getIntValue("month") - 1, Math.max(1, r.param.getIntValue("day")));
                long from = c.getTimeInMillis();
                if (c.get(Calendar.DAY_OF_MONTH) == 1) {
                    c.set(Calendar.DAY_OF_MONTH, 16);
                } else {
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.add(Calendar.MONTH, 1);
                }
                long to = c.getTimeInMillis();
                final Map<String, Double> got = new java.util.HashMap<String, Double>();
                for (JSONObject w : x.rewardsTo(null, null)) {
                    long t = w.getLongValue("time");
                    if (t >= from && t < to && x.isExpert(w.getString("to"))) {
                        Double m = got.get(w.getString("to"));
                        got.put(w.getString("to"), (m == null ? 0 : m) + w.getDoubleValue("money"));
                    }
                }
                List<String> ids = new ArrayList<String>(got.keySet());
                Collections.sort(ids, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return Double.compare(got.get(b), got.get(a));
                    }
                });
                JSONArray rows = new JSONArray();
                int pageno = Math.max(1, r.param.getIntValue("pageno"));
                int pagesize = r.param.getIntValue("pagesize") <= 0 ? 10 : r.param.getIntValue("pagesize");
                List<String> shown = page(ids, pageno, pagesize);
                for (int i = 0; i < shown.size(); i++) {
                    String id = shown.get(i);
                    int rank = (pageno - 1) * pagesize + i + 1;
                    JSONObject row = new JSONObject(true);
                    row.put("RowNo", rank);
                    row.put("UserID", id);
                    row.put("UserName", x.name(id));
                    row.put("UserFace", x.face(r.server.origin(), id));
                    row.put("Userlevel", x.level(id));
                    row.put("RewardMoney", String.format("%.2f", got.get(id)));
                    // the award of the period: 500, 300, 200 for the first three, 50 for the rest of the top ten
                    row.put("AwardMoney", String.valueOf(rank == 1 ? 500 : rank == 2 ? 300 : rank == 3 ? 200 : rank <= 10 ? 50 : 0));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("TotalCount", ids.size());
                data.put("RtlJson", rows);
                return StandInServer.ok(data);
            }
        });
        s.on(MASTER, "8356", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String nick = r.param.getString("nikeName");
                List<String> found = new ArrayList<String>();
                if (nick != null && nick.length() > 0) {
                    for (String id : x.experts.keySet()) {
                        if (x.name(id).contains(nick)) {
                            found.add(id);
                        }
                    }
                }
                JSONArray list = new JSONArray();
                for (String id : page(found, r.param.getIntValue("pageNum"), r.param.getIntValue("pageSize"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("UserID", id);
                    row.put("UserFace", x.face(r.server.origin(), id));
                    row.put("NickName", x.name(id));
                    list.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalNum", found.size());
                data.put("list", list);
                return StandInServer.reply(0, found.isEmpty() ? "没有找到相关的大神" : "成功", data);
            }
        });

        // ---- certified experts ------------------------------------------------------------------
        s.on(MASTER, "8410", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                JSONArray out = new JSONArray();
                for (Object o : x.banners) {
                    JSONObject b = (JSONObject) o;
                    JSONObject row = new JSONObject(true);
                    row.put("imageUrl", r.server.origin() + "/img/" + b.getString("image"));
                    row.put("action", b.getJSONObject("action"));
                    out.add(row);
                }
                return StandInServer.ok(out);
            }
        });
        s.on(MASTER, "8400", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                final Experts x = state(r);
                int span = r.param.getIntValue("timeSpan");
                int days = span == 2 ? 30 : span == 3 ? 90 : 7;
                final int type = r.param.getIntValue("rankType");
                List<String> ids = new ArrayList<String>();
                final Map<String, Experts.Stats> st = new java.util.HashMap<String, Experts.Stats>();
                for (Map.Entry<String, JSONObject> e : x.experts.entrySet()) {
                    if (e.getValue().getBooleanValue("certified")) {
                        ids.add(e.getKey());
                        st.put(e.getKey(), x.stats(e.getKey(), days));
                    }
                }
                // 1 by hit rate, 2 by earnings, 3 (all) by both together
                Collections.sort(ids, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return Double.compare(score(st.get(b), type), score(st.get(a), type));
                    }
                });
                JSONArray rows = new JSONArray();
                for (int i = 0; i < ids.size(); i++) {
                    String id = ids.get(i);
                    Experts.Stats t = st.get(id);
                    JSONObject row = new JSONObject(true);
                    row.put("userName", x.name(id));
                    row.put("userFace", x.face(r.server.origin(), id));
                    row.put("userId", id);
                    row.put("recommCount", t.open);
                    row.put("ranking", i + 1);
                    row.put("winRate", t.winRate());
                    row.put("earningsRate", t.earningsRate());
                    row.put("userLevel", x.level(id));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rtlJson", rows);
                return StandInServer.ok(data);
            }
        });
        s.on(MASTER, "8404", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String id = r.param.getString("userId");
                String user = r.user();
                Experts.Stats week = x.stats(id, 7);
                Experts.Stats quarter = x.stats(id, 90);
                double maxRate = 0;
                for (JSONObject sc : x.schemesOf(id)) {
                    if (Experts.isOpened(sc) && Experts.buyTime(sc).getTime() >= Experts.daysAgo(7)) {
                        maxRate = Math.max(maxRate, Experts.earningRate(sc));
                    }
                }
                JSONObject e = x.experts.get(id);
                JSONObject data = new JSONObject(true);
                data.put("userId", Integer.parseInt(id));
                data.put("userName", x.name(id));
                data.put("description", e == null ? "" : e.getString("description"));
                data.put("fansCount", x.fansOf(id).size());
                data.put("attentionCount", x.followsOf(id).size());
                data.put("isAttention", x.isFollowing(user, id));
                data.put("attUseFace", x.face(r.server.origin(), id));
                data.put("isSelf", id.equals(user) ? 1 : 0);
                data.put("userLevel", x.level(id));
                data.put("nearly7DaysWinRate", week.winRate());
                data.put("nearly7DaysEarningRate", week.earningsRate());
                data.put("nearly7DaysMaxEarningRate", maxRate);
                data.put("nearly90DaysWinRate", quarter.winRate());
                data.put("nearly90DaysEarningRate", quarter.earningsRate());
                data.put("nearly90DaysFollowWin", followWin(x, id, 90));
                data.put("longestWinning", quarter.currentRun('1'));
                data.put("longestBlack", quarter.currentRun('2'));
                data.put("nearly10Trends", quarter.lastTrend(10));
                data.put("updateTime", Data.date(TIME, 0));
                return StandInServer.ok(data);
            }
        });
        s.on(MASTER, "8401", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String user = r.user();
                JSONArray rows = new JSONArray();
                for (JSONObject sc : x.schemesOf(r.param.getString("recommUserId"))) {
                    if (Experts.isOver(sc)) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("schemeId", sc.getIntValue("id"));
                    row.put("publicStatus", sc.getIntValue("publicStatus"));
                    row.put("buyEndTime", time(Experts.endTime(sc)));
                    row.put("buyMoney", Experts.stake(sc));
                    row.put("pass", sc.getString("pass"));
                    row.put("pushMoneyPer", sc.getDoubleValue("pushMoneyPer"));
                    row.put("planEarningPer", sc.getDoubleValue("planEarningPer"));
                    row.put("isBuyEnd", 0);
                    row.put("detail", x.detail(sc, user, false));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rtlJson", rows);
                return StandInServer.ok(data);
            }
        });
        s.on(MASTER, "8402", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String user = r.user();
                // the won ones of the last three months, the newest first
                JSONArray rows = new JSONArray();
                for (JSONObject sc : x.schemesOf(r.param.getString("recommUserId"))) {
                    if (!Experts.isOpened(sc) || sc.getDoubleValue("winMoney") <= 0
                            || Experts.buyTime(sc).getTime() < Experts.daysAgo(90)) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("schemeId", sc.getIntValue("id"));
                    row.put("buyTime", time(Experts.buyTime(sc)));
                    row.put("followCount", followCount(x, sc));
                    row.put("followWin", (int) Math.round(sc.getDoubleValue("winMoney") / sc.getIntValue("multiple") * 10));
                    row.put("earningRate", Experts.earningRate(sc));
                    row.put("detail", x.detail(sc, user, false));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rtlJson", rows);
                return StandInServer.ok(data);
            }
        });
        s.on(MASTER, "8403", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String user = r.user();
                int type = r.param.getIntValue("type");
                List<JSONObject> all = new ArrayList<JSONObject>();
                int won = 0;
                int lost = 0;
                for (JSONObject sc : x.schemesOf(r.param.getString("recommUserId"))) {
                    if (!Experts.isOpened(sc) || Experts.buyTime(sc).getTime() < Experts.daysAgo(90)) {
                        continue;
                    }
                    boolean win = sc.getDoubleValue("winMoney") > 0;
                    if (win) {
                        won++;
                    } else {
                        lost++;
                    }
                    if (type == 1 && !win || type == 2 && win) {
                        continue;
                    }
                    all.add(sc);
                }
                JSONArray rows = new JSONArray();
                for (JSONObject sc : page(all, r.param.getIntValue("pageno"), r.param.getIntValue("pagesize"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("schemeId", sc.getString("id"));
                    row.put("followCount", followCount(x, sc));
                    row.put("followWin", sc.getDoubleValue("winMoney") / sc.getIntValue("multiple") * 10);
                    row.put("earningRate", Experts.earningRate(sc));
                    row.put("buyTime", time(Experts.buyTime(sc)));
                    row.put("detail", x.detail(sc, user, true));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rtlJson", rows);
                data.put("totalCount", all.size());
                data.put("winCount", won);
                data.put("loseCount", lost);
                return StandInServer.ok(data);
            }
        });
        StandInServer.Command gains = new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String id = r.param.getString("recommuserid");
                String user = r.user();
                Experts.Stats week = x.stats(id, 7);
                Experts.Stats all = x.stats(id, 0);
                List<JSONObject> settled = new ArrayList<JSONObject>();
                double followWin = 0;
                int followers = 0;
                double gross = 0;
                for (JSONObject sc : x.schemesOf(id)) {
                    gross += Experts.stake(sc);
                    followers += followCount(x, sc);
                    if (Experts.isOpened(sc)) {
                        settled.add(sc);
                        followWin += sc.getDoubleValue("winMoney") / sc.getIntValue("multiple") * 10 * followCount(x, sc);
                    }
                }
                JSONArray list = new JSONArray();
                for (JSONObject sc : page(settled, r.param.getIntValue("pageno"), r.param.getIntValue("pagesize"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("IsOpened", true);
                    row.put("WinMoney", sc.getDoubleValue("winMoney"));
                    row.put("Pass", sc.getString("pass"));
                    row.put("WinRate", hitRate(sc));
                    row.put("DateTime", time(Experts.buyTime(sc)));
                    JSONArray detail = new JSONArray();
                    for (Object o : sc.getJSONArray("matches")) {
                        JSONObject m = (JSONObject) o;
                        JSONObject d = new JSONObject(true);
                        d.put("hteam", m.getString("hteam"));
                        d.put("vteam", m.getString("vteam"));
                        d.put("mno", m.getString("mno"));
                        // the picks by play type, as the order detail keeps them
                        JSONObject content = new JSONObject(true);
                        content.put(m.getString("play"), x.canSee(sc, user) ? m.getString("content") : "保密");
                        d.put("content", content.toJSONString());
                        d.put("rz", m.getString("rz"));
                        d.put("rq", m.getIntValue("rq"));
                        detail.add(d);
                    }
                    row.put("Detail", detail);
                    list.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("TotalRecommendedQuantity", all.settled + all.open);
                data.put("TotalNumberOfHits", all.won);
                data.put("NumberOfFans", x.fansOf(id).size());
                data.put("Nearly7DaysProfit", week.earningsRate());
                data.put("Nearly7FatalityRate", week.winRate());
                data.put("Nearly7DaysReturnMunltiple", week.stakes == 0 ? 0 : week.wins / week.stakes);
                data.put("Nearly7DaysNum", String.valueOf(week.settled));
                data.put("Nearly7DaysRedNum", String.valueOf(week.won));
                data.put("Nearly7DaysBlackNum", String.valueOf(week.settled - week.won));
                data.put("Nearly7DaysWinMoney", String.format("%.2f", week.wins));
                data.put("Nearly10Trends", all.lastTrend(10));
                data.put("LongestWinningStreak", String.valueOf(all.longestRun('1')));
                data.put("GrossAmount", String.format("%.0f", gross));
                data.put("LongestBlack", String.valueOf(all.longestRun('2')));
                data.put("TotalDocumentary", String.valueOf(followers));
                data.put("DocumentaryWinningTotalAmount", String.format("%.2f", followWin));
                data.put("UpdateTime", Data.date(TIME, 0));
                JSONObject e = x.experts.get(id);
                data.put("IdentifyUserPoint", e == null ? "" : e.getString("point"));
                data.put("TotalCount", settled.size());
                data.put("List", list);
                return StandInServer.ok(data);
            }
        };
        s.on(MASTER, "9054", gains);

        // ---- a user's page: info, follows, fans, recommendations ----------------------------------
        s.on(MASTER, "133", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String id = r.param.getString("attentionuserid");
                String user = r.user();
                JSONObject data = new JSONObject(true);
                data.put("FansCount", x.fansOf(id).size());
                data.put("IsAttention", x.isFollowing(user, id));
                data.put("RewardCount", x.rewardsTo(id, null).size());
                data.put("AttentionCount", x.followsOf(id).size());
                data.put("isself", id != null && id.equals(user) ? 1 : 0);
                data.put("attuseface", x.face(r.server.origin(), id));
                data.put("Userlevel", x.level(id));
                return StandInServer.ok(data);
            }
        });
        StandInServer.Command friends = new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                // 134 whom the user follows, 1341 who follows the user; the logged-in user's own when no userid
                String id = r.param.containsKey("userid") ? r.param.getString("userid") : r.user();
                if (id == null) {
                    return needLogin();
                }
                List<Map.Entry<String, Long>> all = "1341".equals(r.action) ? x.fansOf(id) : x.followsOf(id);
                JSONArray detail = new JSONArray();
                for (Map.Entry<String, Long> e : page(all, r.param.getIntValue("pageno"), r.param.getIntValue("pagesize"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("UserName", x.name(e.getKey()));
                    row.put("UserFace", x.face(r.server.origin(), e.getKey()));
                    row.put("Level", "LV" + x.level(e.getKey()));
                    row.put("UserID", Long.parseLong(e.getKey()));
                    row.put("Userlevel", x.level(e.getKey()));
                    row.put("DateTime", time(e.getValue()));
                    detail.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("Total", all.size());
                data.put("Detail", detail);
                return StandInServer.ok(data);
            }
        };
        s.on(MASTER, "134", friends);
        s.on(MASTER, "1341", friends);
        s.on(USER, "135", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String user = r.user();
                if (user == null) {
                    return needLogin();
                }
                String id = r.param.getString("attentionuserid");
                if (id == null || !x.isExpert(id) && x.accounts.byId(id) == null) {
                    return StandInServer.reply(-1, "用户不存在", null);
                }
                if (id.equals(user)) {
                    return StandInServer.reply(-1, "不能关注自己", null);
                }
                if (r.param.getIntValue("type") == 1) {
                    x.follow(user, id, System.currentTimeMillis());
                } else {
                    x.unfollow(user, id);
                }
                JSONObject data = new JSONObject(true);
                data.put("IsAttention", x.isFollowing(user, id));
                data.put("FansCount", x.fansOf(id).size());
                return StandInServer.reply(0, x.isFollowing(user, id) ? "关注成功" : "已取消关注", data);
            }
        });
        StandInServer.Command recommendations = new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String user = r.user();
                String id;
                if (r.param.getIntValue("typeid") == 1) {
                    if (user == null) {
                        return needLogin();
                    }
                    id = user;
                } else {
                    id = r.param.getString("recommuserid");
                }
                List<JSONObject> all = x.schemesOf(id);
                JSONArray rows = new JSONArray();
                for (JSONObject sc : page(all, r.param.getIntValue("pageno"), r.param.getIntValue("pagesize"))) {
                    JSONObject row = baseRow(x, sc, user, r.server.origin());
                    Experts.Stats t = x.stats(id, 0);
                    row.put("RowNo", 0);
                    row.put("FollowMoney", followMoney(x, sc));
                    row.put("UserName", x.name(id));
                    row.put("WinList", t.lastTrend(10));
                    row.put("UserID", id);
                    row.put("SchemeEarningRate", Experts.earningRate(sc));
                    row.put("publicStatus", sc.getIntValue("publicStatus"));
                    rows.add(row);
                }
                return recommRows(all.size(), rows);
            }
        };
        s.on(MASTER, "132", recommendations);
        s.on(MASTER, "9053", recommendations);
        s.on(MASTER, "131", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String user = r.user();
                if (user == null) {
                    return needLogin();
                }
                List<JSONObject> all = x.followOrdersOf(user, null);
                JSONArray rows = new JSONArray();
                for (JSONObject o : page(all, r.param.getIntValue("pageno"), r.param.getIntValue("pagesize"))) {
                    JSONObject sc = x.scheme(o.getString("followOf"));
                    if (sc == null) {
                        continue;
                    }
                    String expert = sc.getString("expert");
                    JSONObject row = baseRow(x, sc, user, r.server.origin());
                    row.put("SchemeID", o.getLongValue("schemeid"));
                    row.put("DateTime", time(o.getLongValue("time")));
                    row.put("FollowTime", time(o.getLongValue("time")));
                    row.put("RecommSchemeID", sc.getString("id"));
                    row.put("SchemeMoney", o.getIntValue("money"));
                    row.put("RecommName", x.name(expert));
                    row.put("RecommUserID", expert);
                    row.put("Level", "LV" + x.level(expert));
                    List<JSONObject> given = x.rewardsTo(expert, sc.getString("id"));
                    JSONObject reward = new JSONObject(true);
                    JSONArray faces = new JSONArray();
                    for (JSONObject w : given) {
                        JSONObject f = new JSONObject(true);
                        f.put("FromUserFace", w.getString("fromFace").startsWith("http") ? w.getString("fromFace")
                                : r.server.origin() + "/img/" + w.getString("fromFace"));
                        faces.add(f);
                    }
                    reward.put("TotalCount", given.size());
                    reward.put("DataArray", faces);
                    row.put("reward", reward.toJSONString());
                    rows.add(row);
                }
                return recommRows(all.size(), rows);
            }
        });
        s.on(MASTER, "138", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                List<JSONObject> all = x.followersOf(r.param.getString("schemeid"));
                JSONArray rows = new JSONArray();
                for (JSONObject o : page(all, r.param.getIntValue("pageno"), r.param.getIntValue("pagesize"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("UserFace", x.face(r.server.origin(), o.getString("userid")));
                    row.put("UserName", x.name(o.getString("userid")));
                    row.put("SchemeMoney", String.format("%.2f", o.getDoubleValue("money")));
                    row.put("UserID", o.getString("userid"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("TotalCount", all.size());
                data.put("RtlJson", rows.toJSONString());
                return StandInServer.ok(data);
            }
        });

        // ---- a recommendation: detail, rewards ----------------------------------------------------
        s.on(MASTER, "151", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String user = r.user();
                JSONObject sc = x.scheme(r.param.getString("schemeid"));
                if (sc == null) {
                    return StandInServer.reply(-1, "方案不存在", null);
                }
                String id = sc.getString("expert");
                Experts.Stats week = x.stats(id, 7);
                JSONObject e = x.experts.get(id);
                JSONObject data = new JSONObject(true);
                data.put("IsShow", x.canSee(sc, user) ? 1 : 0);
                data.put("CommentCount", commentsOf(x, sc.getString("id"), 0).size());
                data.put("LikeCount", x.likeCount("scheme", sc.getString("id")));
                data.put("RewardCount", x.rewardsTo(id, sc.getString("id")).size());
                data.put("TotalMoney", Experts.stake(sc));
                data.put("WeekWinRate", week.winRate());
                data.put("WeekEarningsRate", week.earningsRate());
                data.put("Summary", sc.getString("description"));
                data.put("UserFace", x.face(r.server.origin(), id));
                data.put("SchemeID", sc.getLongValue("id"));
                data.put("UserName", x.name(id));
                data.put("BuyEndTime", time(Experts.endTime(sc)));
                data.put("Money", sc.getIntValue("money"));
                data.put("Pass", sc.getString("pass"));
                data.put("IsOpen", Experts.isOpened(sc));
                data.put("WinMoney", sc.getDoubleValue("winMoney"));
                data.put("IsShowComment", sc.getString("title").length() > 0);
                data.put("Title", sc.getString("title"));
                data.put("Description", sc.getString("description"));
                data.put("IsAttention", x.isFollowing(user, id));
                data.put("IsSelf", id.equals(user) ? 1 : 0);
                data.put("SummaryComCount", 0);
                data.put("Userlevel", x.level(id));
                data.put("Detail", x.detail(sc, user, true));
                data.put("IsRevisionArena", e != null && e.getBooleanValue("certified") ? 1 : 0);
                data.put("HasFollowed", user != null && x.hasFollowed(user, sc.getString("id")) ? 1 : 0);
                data.put("PushMoneyPer", sc.getDoubleValue("pushMoneyPer"));
                data.put("PlanEarningPer", sc.getDoubleValue("planEarningPer"));
                data.put("FollowCount", followCount(x, sc));
                data.put("FollowMoney", followMoney(x, sc));
                data.put("IsOver", Experts.isOver(sc) ? 1 : 0);
                data.put("SchemeEarningRate", Experts.earningRate(sc));
                return StandInServer.ok(data);
            }
        });
        s.on(MASTER, "136", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String user = r.user();
                if (user == null) {
                    return needLogin();
                }
                String to = r.param.getString("rewarduserid");
                double money = r.param.getDoubleValue("money");
                if (to == null || !x.isExpert(to) && x.accounts.byId(to) == null) {
                    return StandInServer.reply(-1, "用户不存在", null);
                }
                if (to.equals(user)) {
                    return StandInServer.reply(-1, "不能打赏自己", null);
                }
                if (money < 1) {
                    return StandInServer.reply(-1, "请选择打赏金额", null);
                }
                if (!x.accounts.debit(user, money)) {
                    return StandInServer.reply(-3, "账户余额不足，请先充值", null);
                }
                // an account that is rewarded gets the money
                x.accounts.credit(to, money, "打赏");
                JSONObject reward = new JSONObject(true);
                long scheme = r.param.getLongValue("schemeid");
                reward.put("scheme", scheme == 0 ? "" : String.valueOf(scheme));
                reward.put("to", to);
                reward.put("from", user);
                reward.put("fromName", x.name(user));
                reward.put("fromFace", x.face(r.server.origin(), user));
                reward.put("money", money);
                reward.put("reason", r.param.containsKey("reason") ? r.param.getString("reason") : "");
                reward.put("type", r.param.getIntValue("rewardtype"));
                reward.put("time", System.currentTimeMillis());
                synchronized (x) {
                    x.rewards.add(reward);
                }
                JSONObject data = new JSONObject(true);
                data.put("Balance", String.format("%.2f", x.accounts.byId(user).balance));
                return StandInServer.reply(0, "打赏成功", data);
            }
        });
        s.on(MASTER, "137", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String scheme = r.param.getString("schemeid");
                String to = r.param.getString("userId");
                List<JSONObject> all = x.rewardsTo(to, scheme);
                JSONArray rows = new JSONArray();
                for (JSONObject w : page(all, r.param.getIntValue("pageno"), r.param.getIntValue("pagesize"))) {
                    JSONObject row = new JSONObject(true);
                    String face = w.getString("fromFace");
                    row.put("FromUserFace", face.length() == 0 || face.startsWith("http") ? face : r.server.origin() + "/img/" + face);
                    row.put("UserName", w.getString("fromName"));
                    row.put("DateTime", time(w.getLongValue("time")));
                    row.put("Money", String.format("%.2f", w.getDoubleValue("money")));
                    row.put("RewardReason", w.getString("reason"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("TotalCount", all.size());
                data.put("DataArray", rows);
                return StandInServer.ok(data);
            }
        });

        // ---- comments, likes, reports, dynamics -----------------------------------------------------
        s.on(INFO, "100301", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String scheme = r.param.getString("id");
                List<JSONObject> top = commentsOf(x, scheme, 0);
                JSONArray items = new JSONArray();
                for (JSONObject c : page(top, r.param.getIntValue("pageIndex"), r.param.getIntValue("pageSize"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("replyId", c.getLongValue("id"));
                    row.put("likeCount", c.getIntValue("likes") + x.likeCount("comment", c.getString("id")));
                    row.put("content", c.getString("content"));
                    row.put("userFace", x.face(r.server.origin(), c.getString("user")));
                    row.put("userlevel", x.level(c.getString("user")));
                    row.put("nickname", x.name(c.getString("user")));
                    row.put("createTime", time(c.getLongValue("time")));
                    row.put("userId", c.getString("user"));
                    JSONArray children = new JSONArray();
                    for (JSONObject k : commentsOf(x, scheme, c.getLongValue("id"))) {
                        JSONObject child = new JSONObject(true);
                        child.put("content", k.getString("content"));
                        child.put("nickname", x.name(k.getString("user")));
                        children.add(child);
                    }
                    Collections.reverse(children);
                    row.put("children", children);
                    items.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("count", top.size());
                data.put("SchemeLikeNum", x.likeCount("scheme", scheme));
                data.put("item", items);
                return StandInServer.ok(data);
            }
        });
        s.on(INFO, "100302", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String user = r.user();
                if (user == null) {
                    return needLogin();
                }
                String content = r.param.getString("content");
                if (content == null || content.trim().length() == 0) {
                    return StandInServer.reply(-1, "请输入评论内容", null);
                }
                String scheme = r.param.getString("id");
                if (x.scheme(scheme) == null) {
                    return StandInServer.reply(-1, "方案不存在", null);
                }
                // a reply hangs under the top comment of its thread
                long parent = r.param.getLongValue("parentreplyid");
                long reply = r.param.getLongValue("replyid");
                if (parent == 0 && reply != 0) {
                    JSONObject replied = x.commentById(reply);
                    parent = replied == null ? 0 : replied.getLongValue("parent") == 0 ? reply : replied.getLongValue("parent");
                }
                x.comment(scheme, user, content.trim(), parent, System.currentTimeMillis());
                return StandInServer.reply(0, "评论成功", null);
            }
        });
        s.on(INFO, "5012", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String user = r.user();
                if (user == null) {
                    return needLogin();
                }
                boolean comment = r.param.getIntValue("orgtype") == 2;
                String target = comment ? r.param.getString("replyid") : r.param.getString("schemeId");
                if (comment ? x.commentById(r.param.getLongValue("replyid")) == null : x.scheme(target) == null) {
                    return StandInServer.reply(-1, "点赞的内容不存在", null);
                }
                if (!x.like(user, comment ? "comment" : "scheme", target)) {
                    return StandInServer.reply(-1, "您已经赞过了", null);
                }
                return StandInServer.reply(0, "点赞成功", null);
            }
        });
        s.on(INFO, "5008", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                JSONObject report = new JSONObject(true);
                report.put("user", r.user());
                report.put("newsid", r.param.getString("newsid"));
                report.put("replyid", r.param.containsKey("replyid") ? r.param.getString("replyid") : "");
                report.put("reasons", JSON.parseArray(r.param.getString("idarr")));
                report.put("time", System.currentTimeMillis());
                synchronized (x) {
                    x.reports.add(report);
                }
                return StandInServer.reply(0, "举报成功", null);
            }
        });
        s.on(INFO, "5004", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String id = r.param.getString("id");
                List<JSONObject> all = new ArrayList<JSONObject>();
                synchronized (x) {
                    for (int i = x.dynamics.size() - 1; i >= 0; i--) {
                        if (x.dynamics.get(i).getString("user").equals(id)) {
                            all.add(x.dynamics.get(i));
                        }
                    }
                }
                JSONArray items = new JSONArray();
                for (JSONObject d : page(all, r.param.getIntValue("pageindex"), r.param.getIntValue("pagesize"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", d.getString("id"));
                    row.put("userid", d.getString("user"));
                    row.put("newsid", d.getString("newsid"));
                    row.put("createtime", time(d.getLongValue("time")));
                    row.put("replycontent", d.getString("content"));
                    row.put("isshow", "1");
                    row.put("replycount", d.getString("replies"));
                    row.put("likecount", String.valueOf(d.getIntValue("likes") + x.likeCount("news", d.getString("newsid"))));
                    row.put("islike", r.user() != null && x.likes.contains(r.user() + "|news|" + d.getString("newsid")));
                    row.put("summary", d.getString("summary"));
                    row.put("showtype", "1");
                    row.put("imgurl", r.server.origin() + "/img/" + d.getString("image"));
                    row.put("shorttime", shortTime(d.getLongValue("time")));
                    row.put("parentreplyid", "0");
                    row.put("category", d.getIntValue("category"));
                    row.put("attuserid", Integer.parseInt(d.getString("user")));
                    items.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("count", all.size());
                data.put("isself", id != null && id.equals(r.user()) ? 1 : 0);
                data.put("item", items);
                return StandInServer.ok(data);
            }
        });
        s.on(INFO, "5011", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                String user = r.user();
                if (user == null) {
                    return needLogin();
                }
                // the orders users shared are kept by the user area (UserState.posts)
                UserState users = r.server.part(UserState.class);
                String id = r.param.getString("newsid");
                synchronized (users) {
                    for (int i = 0; i < users.posts.size(); i++) {
                        JSONObject p = users.posts.get(i);
                        if (String.valueOf(p.get("id")).equals(id)) {
                            if (!String.valueOf(p.get("userID")).equals(user)) {
                                return StandInServer.reply(-1, "只能删除自己的晒单", null);
                            }
                            users.posts.remove(i);
                            return StandInServer.reply(0, "删除成功", null);
                        }
                    }
                }
                return StandInServer.reply(-1, "只能删除自己的晒单", null);
            }
        });
        s.on(INFO, "5007", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Experts x = state(r);
                String user = r.user();
                if (user == null) {
                    return needLogin();
                }
                String reply = r.param.getString("replyid");
                synchronized (x) {
                    for (int i = 0; i < x.dynamics.size(); i++) {
                        JSONObject d = x.dynamics.get(i);
                        if (d.getString("id").equals(reply)) {
                            if (!d.getString("user").equals(user)) {
                                return StandInServer.reply(-1, "只能删除自己的评论", null);
                            }
                            x.dynamics.remove(i);
                            return StandInServer.reply(0, "删除成功", null);
                        }
                    }
                }
                return StandInServer.reply(-1, "评论不存在", null);
            }
        });
    }

    // ---- rows ---------------------------------------------------------------------------------------

    /** {code 0, data: {TotalCount, RtlJson: the rows as JSON text}}, as the recommendation lists read it. */
    static JSONObject recommRows(int total, JSONArray rows) {
        JSONObject data = new JSONObject(true);
        data.put("TotalCount", total);
        data.put("RtlJson", rows.toJSONString());
        return StandInServer.ok(data);
    }

    /** The fields every scheme row carries. */
    static JSONObject baseRow(Experts x, JSONObject sc, String viewer, String origin) {
        String id = sc.getString("expert");
        Experts.Stats t = x.stats(id, 7);
        JSONObject row = new JSONObject(true);
        row.put("Description", sc.getString("description"));
        row.put("Title", sc.getString("title"));
        row.put("IsShowComment", sc.getString("title").length() > 0);
        row.put("SchemeID", sc.getLongValue("id"));
        row.put("Money", sc.getIntValue("money"));
        row.put("DateTime", time(Experts.buyTime(sc)));
        row.put("BuyEndTime", time(Experts.endTime(sc)));
        row.put("UserFace", x.face(origin, id));
        row.put("Pass", sc.getString("pass"));
        row.put("IsOpen", Experts.isOpened(sc));
        row.put("IsShow", x.canSee(sc, viewer));
        row.put("WinMoney", sc.getDoubleValue("winMoney"));
        row.put("WinRate", t.winRate());
        row.put("EarningsRate", t.earningsRate());
        row.put("EarningRate", Experts.earningRate(sc));
        row.put("FollowWinMoney", Math.round(sc.getDoubleValue("winMoney") / sc.getIntValue("multiple") * 10));
        row.put("FollowCount", followCount(x, sc));
        row.put("Userlevel", x.level(id));
        row.put("Detail", x.detail(sc, viewer, false));
        return row;
    }

    /** A row of the hall's feeds (1613, 1618). */
    static JSONObject lottsRow(Experts x, JSONObject sc, String viewer, String origin) {
        String id = sc.getString("expert");
        JSONObject row = baseRow(x, sc, viewer, origin);
        row.put("RowNo", 0);
        row.put("FollowMoney", followMoney(x, sc));
        row.put("UserName", x.name(id));
        row.put("WinList", x.stats(id, 0).lastTrend(10));
        row.put("UserID", id);
        return row;
    }

    static int followCount(Experts x, JSONObject sc) {
        return sc.getIntValue("followCount") + x.followersOf(sc.getString("id")).size();
    }

    static int followMoney(Experts x, JSONObject sc) {
        int money = sc.getIntValue("followMoney");
        for (JSONObject o : x.followersOf(sc.getString("id"))) {
            money += o.getIntValue("money");
        }
        return money;
    }

    /** What following the expert's won schemes of the last days at 10 times brought. */
    static double followWin(Experts x, String id, int days) {
        double win = 0;
        for (JSONObject sc : x.schemesOf(id)) {
            if (Experts.isOpened(sc) && Experts.buyTime(sc).getTime() >= Experts.daysAgo(days)) {
                win += sc.getDoubleValue("winMoney") / sc.getIntValue("multiple") * 10;
            }
        }
        return Math.round(win * 100) / 100.0;
    }

    /** The share of a finished scheme's picks that hit. */
    static double hitRate(JSONObject sc) {
        JSONArray matches = sc.getJSONArray("matches");
        int hit = 0;
        for (Object o : matches) {
            JSONObject m = (JSONObject) o;
            if (m.getString("content").equals(m.getString("result"))) {
                hit++;
            }
        }
        return matches.isEmpty() ? 0 : (double) hit / matches.size();
    }

    /** The comments under a parent (0: the top-level ones), the newest first. */
    static List<JSONObject> commentsOf(Experts x, String scheme, long parent) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        synchronized (x) {
            for (int i = x.comments.size() - 1; i >= 0; i--) {
                JSONObject c = x.comments.get(i);
                if (c.getString("scheme").equals(scheme) && c.getLongValue("parent") == parent) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    static double score(Experts.Stats t, int rankType) {
        return rankType == 1 ? t.winRate() : rankType == 2 ? t.earningsRate() : t.winRate() + t.earningsRate();
    }

    /** "刚刚", "n分钟前", "n小时前" or "n天前". */
    static String shortTime(long millis) {
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        return minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前";
    }
}
