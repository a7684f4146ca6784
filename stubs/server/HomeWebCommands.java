/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "home-web" area: 903302 the
 * home feed (banners, lottery grid, quick pick, hot matches, images, news ticker, news, floating icon) and
 * 9032 the find tab, both from stubs/data/home-web/home.json; and the web pages the screens open: the
 * feed's small pages (/h5/NAME.html from stubs/data/home-web/h5), the plain pages at the addresses the app
 * holds itself (a file of stubs/data/home-web/h5 each), and the pages that name an item, computed from the
 * data or the server's state: a news item (/common/news/detail.html?id=), the lotteries' help and rules
 * (/common/rules/help/android/NAME.html, /common/rules/rule/NAME.html), the trend charts (zst, k3zst: the
 * lottery of id=), a football or basketball match (newfootball, newbasketball: the hall's or the live-score
 * feeds' match of mid=), a shared order (/common/sharedetail/index.html?id=, UserCommands' posts), a
 * comment on a news item or a share (news/comment.html, sharedetail/comment.html?id=&newsid=, the
 * experts' dynamics), a recommendation and its comments (/common/pldetail/index.html?sid=,
 * comment.html?id=&sid=, Experts). A page or item the stand-in lacks answers -404, sent as HTTP 404.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class HomeWebCommands {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATA = "home-web/home.json";

    /** Module ids of the home feed (HomeHallFragment.HOME_MODULE_*). */
    private static final int FL = 2;
    private static final int SZC = 3;
    private static final int RMSS = 4;
    private static final int CZ = 5;
    private static final int YYW = 6;
    private static final int XXBB = 7;
    private static final int LBT = 8;
    private static final int XTB = 9;
    private static final int ZX = 10;

    private HomeWebCommands() {
    }

    static void register(final StandInServer s) {
        s.on(AppAdminCommands.APPADMIN, "903302", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                return StandInServer.ok(home(r.server.origin(), System.currentTimeMillis()));
            }
        });
        s.on(AppAdminCommands.APPADMIN, "9032", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                return StandInServer.ok(find(r.server.origin()));
            }
        });
        s.on("/h5/", null, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                String name = r.path.substring(r.path.lastIndexOf('/') + 1);
                if (!name.matches("[a-z_0-9]+\\.html") || !Files.isRegularFile(Data.dir().resolve("home-web/h5/" + name))) {
                    return missing("page " + name);
                }
                return new String(Data.bytes("home-web/h5/" + name), StandardCharsets.UTF_8);
            }
        });
        // the lotteries' help pages, which the buy screens open by name (ssq.html …)
        s.on("/common/rules/help/android/", null, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                String name = r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\.html$", "");
                String lottery = data().getJSONObject("help").getString(name);
                return lottery == null ? missing("help page " + name) : rules(lottery + "玩法说明", lottery);
            }
        });
        // the 11选5 lotteries' rules (play.html …), each naming its lottery (the plain rule pages are below)
        s.on("/common/rules/rule/", null, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                String name = r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\.html$", "");
                Lotteries.Lottery lottery = Lotteries.get(data().getJSONObject("rules").getIntValue(name));
                return lottery == null ? missing("rules " + name) : rules(lottery.name + "玩法规则", lottery.name);
            }
        });
        s.on("/common/news/detail.html", null, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                long id = parseLong(r.form.get("id"));
                for (Object o : data().getJSONArray("news")) {
                    JSONObject n = (JSONObject) o;
                    if (n.getLongValue("id") == id) {
                        return article(n.getString("title"), n.getString("source"), n.getString("body"));
                    }
                }
                return missing("news " + id);
            }
        });
        String[][] pages = {{"/common/success/index.html", "success"}, {"/common/yhk/index.html", "yhk"},
                {"/common/bonusyh/index.html", "bonusyh"}, {"/common/cjk/record.html", "cjk_record"},
                {"/common/welfare/index.html", "welfare"}, {"/common/jfsc/index.html", "jfsc"},
                {"/common/jfrw/index.html", "jfrw"}, {"/common/member/index.html", "member"},
                {"/common/rules/rule/card.html", "card_rule"}, {"/common/yhk/rule.html", "yhk_rule"},
                {"/common/bonusyh/help.html", "bonusyh_help"}, {"/common/rules/help/android/dt.html", "dt"},
                {"/common/rules/faq/dt.html", "dt"}, {"/common/rules/rule/dslt_new.html", "dslt_new"},
                {"/common/rules/rule/rzdssm1.html", "rzdssm1"}, {"/common/rules/rule/dslt_jl.html", "dslt_jl"},
                {"/common/ssk/index.html", "ssk"}};
        for (final String[] p : pages) {
            s.on(p[0], null, new StandInServer.Command() {
                @Override
                public Object answer(StandInServer.Request r) throws Exception {
                    return page(p[1], "");
                }
            });
        }
        // the trend charts of 11选5 (zst) and 快3 (k3zst)
        StandInServer.Command chart = new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                Lotteries.Lottery lottery = Lotteries.get((int) parseLong(r.form.get("id")));
                return lottery == null ? missing("lottery " + r.form.get("id")) : page("zst", lottery.name);
            }
        };
        s.on("/common/zst/index.html", null, chart);
        s.on("/common/k3zst/index.html", null, chart);
        s.on("/common/newfootball/index.html", null, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                for (Object o : ((JSONObject) Data.json("sports/football.json")).getJSONArray("matches")) {
                    JSONObject m = (JSONObject) o;
                    if (m.getString("matchId").equals(r.form.get("mid"))) {
                        return page("newfootball", m.getString("league") + " " + m.getString("home") + " VS " + m.getString("away"));
                    }
                }
                return liveMatch(r, false);
            }
        });
        s.on("/common/newbasketball/index.html", null, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                return liveMatch(r, true);
            }
        });
        s.on("/common/sharedetail/index.html", null, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                for (JSONObject p : UserCommands.posts(r)) {
                    if (p.getString("id").equals(r.form.get("id"))) {
                        return article(p.getString("title"), p.getString("userName") + " 晒单：" + p.getString("lotteryName") + " 中奖"
                                + p.getString("winmoneyNotax") + "元", p.getString("editorComment"));
                    }
                }
                return missing("share " + r.form.get("id"));
            }
        });
        // a comment (one of the experts' dynamics) on a news item, or (category 4) on a shared order
        StandInServer.Command comment = new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                Experts x = ExpertsCommands.state(r);
                synchronized (x) {
                    for (JSONObject d : x.dynamics) {
                        if (d.getString("id").equals(r.form.get("id")) && d.getString("newsid").equals(r.form.get("newsid"))
                                && (d.getIntValue("category") == 4) == r.path.startsWith("/common/sharedetail/")) {
                            return article(d.getString("summary"), x.name(d.getString("user")) + "：" + d.getString("content"));
                        }
                    }
                }
                return missing("comment " + r.form.get("id"));
            }
        };
        s.on("/common/news/comment.html", null, comment);
        s.on("/common/sharedetail/comment.html", null, comment);
        // a recommendation (an expert's scheme) and one of its comments
        s.on("/common/pldetail/index.html", null, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                Experts x = ExpertsCommands.state(r);
                JSONObject scheme = x.scheme(r.form.get("sid"));
                return scheme == null ? missing("scheme " + r.form.get("sid"))
                        : article(scheme.getString("title"), x.name(scheme.getString("expert")), scheme.getString("description"));
            }
        });
        s.on("/common/pldetail/comment.html", null, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                Experts x = ExpertsCommands.state(r);
                JSONObject scheme = x.scheme(r.form.get("sid"));
                JSONObject c = x.commentById(parseLong(r.form.get("id")));
                return scheme == null || c == null || !c.getString("scheme").equals(scheme.getString("id"))
                        ? missing("comment " + r.form.get("id")) : article(scheme.getString("title"), x.name(c.getString("user")) + "：" + c.getString("content"));
            }
        });
    }

    /** The live-score feeds' football or basketball match of the query's mid (DrawsLiveCommands.Matches). */
    private static Object liveMatch(StandInServer.Request r, boolean basketball) throws Exception {
        DrawsLiveCommands.Matches.Match m = DrawsLiveCommands.Matches.byId((int) parseLong(r.form.get("mid")));
        return m == null || (m.id % 100 > DrawsLiveCommands.Matches.FOOTBALL_PER_DAY) != basketball ? missing("match " + r.form.get("mid"))
                : page("newfootball", m.league + " " + m.home + " VS " + m.away);
    }

    /** A page the stand-in doesn't have: StandInServer sends it as HTTP 404. */
    private static JSONObject missing(String what) {
        return StandInServer.reply(-404, "no " + what, null);
    }

    /** A page of its own: the title, then each text as a paragraph. */
    private static String article(String title, String... texts) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title)
                + "</title></head><body><h3>" + html(title) + "</h3>");
        for (String t : texts) {
            b.append("<p>").append(html(t)).append("</p>");
        }
        return b.append("</body></html>").toString();
    }

    private static String rules(String title, String lottery) {
        return article(title, "选号、投注与兑奖规则以" + lottery + "官方规则为准。");
    }

    /** A page of home-web/h5, with what the request names in place of {item}. */
    private static String page(String name, String item) throws Exception {
        return new String(Data.bytes("home-web/h5/" + name + ".html"), StandardCharsets.UTF_8).replace("{item}", html(item));
    }

    private static JSONObject data() throws Exception {
        return (JSONObject) Data.json(DATA);
    }

    /** The home modules in the order the page shows them (the banners first: they are its header). */
    static JSONArray home(String origin, long now) throws Exception {
        JSONObject d = data();
        JSONArray modules = new JSONArray();
        modules.add(module(LBT, banners(d, origin)));
        modules.add(module(CZ, lotteries(d, now)));
        modules.add(module(SZC, quickPick(d, now)));
        modules.add(module(RMSS, hotMatches(d, origin, now)));
        modules.add(module(YYW, operations(d, origin)));
        modules.add(module(XXBB, ticker(d, origin)));
        modules.add(module(FL, welfare(d, origin)));
        modules.add(module(ZX, news(d, origin, now)));
        modules.add(module(XTB, floatingIcon(d, origin)));
        return modules;
    }

    private static JSONObject module(int moduleId, Object info) {
        JSONObject m = new JSONObject(true);
        m.put("moduleId", moduleId);
        m.put("info", info);
        return m;
    }

    /** Every banner with its up and down times; the app shows those whose window holds now. */
    private static JSONArray banners(JSONObject d, String origin) {
        JSONArray out = new JSONArray();
        for (Object o : d.getJSONArray("banners")) {
            JSONObject b = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("imageId", b.getLongValue("imageId"));
            item.put("traceId", b.getLongValue("traceId"));
            item.put("imageUrl", origin + "/img/" + b.getString("image"));
            item.put("upTime", Data.date(TIME, b.getIntValue("upDay")));
            item.put("downTime", Data.date(TIME, b.getIntValue("downDay")));
            item.put("action", action(b.getJSONObject("action"), origin));
            out.add(item);
        }
        return out;
    }

    /**
     * The lottery grid. A number lottery is on sale only while the lotteries' calendar (Lotteries) knows
     * it; one whose draw is today carries the badge "开奖", otherwise the badge of the data.
     */
    private static JSONArray lotteries(JSONObject d, long now) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray list = d.getJSONArray("lotteries");
        for (int i = 0; i < list.size(); i++) {
            JSONObject l = list.getJSONObject(i);
            int id = l.getIntValue("lotteryId");
            boolean sport = l.getBooleanValue("sport");
            Lotteries.Lottery lottery = sport ? null : Lotteries.get(id);
            boolean onSale = l.getIntValue("isSale") == 1 && (sport || lottery != null);
            String superScript = l.getString("superScript");
            if (lottery != null && !lottery.fast && isToday(Lotteries.current(lottery, now).award, now)) {
                superScript = "开奖";
            }
            JSONObject item = new JSONObject(true);
            item.put("lotteryId", id);
            item.put("lotteryName", l.getString("lotteryName"));
            item.put("code", l.getString("code"));
            item.put("imageUrl", "");
            item.put("isSale", onSale ? 1 : 0);
            item.put("isShow", 1);
            item.put("order", i + 1);
            item.put("superScript", superScript == null ? "" : superScript);
            item.put("isAddAwards", l.getIntValue("isAddAwards"));
            out.add(item);
        }
        return out;
    }

    /** The quick pick offers the one of 双色球 and 大乐透 whose sale closes first. */
    private static JSONObject quickPick(JSONObject d, long now) throws Exception {
        JSONObject q = d.getJSONObject("quickPick");
        Lotteries.Lottery ssq = Lotteries.get(5);
        Lotteries.Lottery dlt = Lotteries.get(39);
        String code = "SSQ";
        long close = 0;
        if (ssq != null && dlt != null) {
            Lotteries.Issue a = Lotteries.current(ssq, now);
            Lotteries.Issue b = Lotteries.current(dlt, now);
            code = a.close <= b.close ? "SSQ" : "DLT";
            close = Math.min(a.close, b.close);
        }
        JSONObject item = new JSONObject(true);
        item.put("lotteryCode", code);
        item.put("money", q.getJSONObject("pools").getString(code));
        item.put("onLine", Data.date(TIME, q.getIntValue("onDay")));
        item.put("offLine", Data.date(TIME, q.getIntValue("offDay")));
        item.put("endTime", close == 0 ? Data.date(TIME, 1) : Data.format(TIME, new Date(close)));
        item.put("show", "1");
        return item;
    }

    /**
     * The hot matches of today, or of tomorrow once today's sale has closed (endHour o'clock); the match
     * id and issue are the match day's date and the match's number.
     */
    private static JSONArray hotMatches(JSONObject d, String origin, long now) {
        JSONArray out = new JSONArray();
        for (Object o : d.getJSONArray("hotMatches")) {
            JSONObject m = (JSONObject) o;
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(now);
            end.set(Calendar.HOUR_OF_DAY, m.getIntValue("endHour"));
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);
            if (end.getTimeInMillis() <= now) {
                end.add(Calendar.DAY_OF_MONTH, 1);
            }
            String day = Data.format("yyyyMMdd", end.getTime());
            String mId = Data.format("yyMMdd", end.getTime()) + String.format("%03d", m.getIntValue("seq"));
            JSONObject item = new JSONObject(true);
            item.put("type", m.getString("type"));
            item.put("mId", mId);
            item.put("matchId", mId);
            item.put("issueName", day);
            item.put("matchName", m.getString("matchName"));
            item.put("homeTeam", m.getString("homeTeam"));
            item.put("guestTeam", m.getString("guestTeam"));
            item.put("homeImg", origin + "/img/home_team.png");
            item.put("guestImg", origin + "/img/home_team.png");
            item.put("spf", m.getString("spf"));
            item.put("endTime", Data.format(TIME, end.getTime()));
            out.add(item);
        }
        return out;
    }

    private static JSONArray operations(JSONObject d, String origin) {
        JSONArray out = new JSONArray();
        for (Object o : d.getJSONArray("operations")) {
            JSONObject p = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("imageUrl", origin + "/img/" + p.getString("image"));
            item.put("title", p.getString("title"));
            item.put("imageId", p.getLongValue("imageId"));
            item.put("traceId", p.getLongValue("traceId"));
            item.put("upTime", Data.date(TIME, -1));
            item.put("downTime", Data.date(TIME, 30));
            item.put("operationPlace", out.size() + 1);
            item.put("action", action(p.getJSONObject("action"), origin));
            out.add(item);
        }
        return out;
    }

    private static JSONObject ticker(JSONObject d, String origin) {
        JSONArray broadcast = new JSONArray();
        for (Object o : d.getJSONArray("broadcast")) {
            JSONObject b = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("content", b.getString("content"));
            item.put("upTime", Data.date(TIME, b.getIntValue("upDay")));
            item.put("downTime", Data.date(TIME, b.getIntValue("downDay")));
            item.put("traceId", b.getLongValue("traceId"));
            item.put("action", action(b.getJSONObject("action"), origin));
            broadcast.add(item);
        }
        JSONObject info = new JSONObject(true);
        info.put("broadcast", broadcast);
        info.put("winList", d.getJSONArray("winners"));
        return info;
    }

    private static JSONObject welfare(JSONObject d, String origin) {
        JSONObject w = d.getJSONObject("welfare");
        JSONObject item = new JSONObject(true);
        item.put("imgUrl", origin + "/img/" + w.getString("image"));
        item.put("imageId", w.getLongValue("imageId"));
        item.put("traceId", w.getLongValue("traceId"));
        item.put("onLine", Data.date(TIME, w.getIntValue("onDay")));
        item.put("offLine", Data.date(TIME, w.getIntValue("offDay")));
        item.put("subjectName", w.getString("welfareName"));
        item.put("welfareId", w.getIntValue("welfareId"));
        item.put("welfareName", w.getString("welfareName"));
        item.put("action", action(w.getJSONObject("action"), origin));
        return item;
    }

    /** The news, newest first, each dated hoursAgo before now. */
    private static JSONArray news(JSONObject d, String origin, long now) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : d.getJSONArray("news")) {
            list.add((JSONObject) o);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("hoursAgo") - b.getIntValue("hoursAgo");
            }
        });
        JSONArray out = new JSONArray();
        for (JSONObject n : list) {
            JSONObject item = new JSONObject(true);
            item.put("id", n.getLongValue("id"));
            String image = n.getString("image");
            // a news item without a picture: the app shows its default one
            item.put("imgUrl", image == null ? null : origin + "/img/" + image);
            item.put("title", n.getString("title"));
            item.put("source", n.getString("source"));
            item.put("createTime", Data.format("MM-dd HH:mm", new Date(now - n.getLongValue("hoursAgo") * 3600000L)));
            item.put("readCount", n.getIntValue("readCount"));
            out.add(item);
        }
        return out;
    }

    private static JSONObject floatingIcon(JSONObject d, String origin) {
        JSONObject f = d.getJSONObject("floatingIcon");
        JSONObject item = new JSONObject(true);
        item.put("logo", origin + "/img/" + f.getString("image"));
        item.put("imageId", f.getLongValue("imageId"));
        item.put("traceId", f.getLongValue("traceId"));
        item.put("action", action(f.getJSONObject("action"), origin));
        return item;
    }

    /** The find tab's usable rows in their order. */
    static JSONArray find(String origin) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : data().getJSONArray("find")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("isusable") == 1) {
                rows.add(f);
            }
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("order") - b.getIntValue("order");
            }
        });
        JSONArray out = new JSONArray();
        for (JSONObject f : rows) {
            JSONObject item = new JSONObject(true);
            item.put("id", f.getIntValue("id"));
            item.put("name", f.getString("name"));
            item.put("title", f.getString("title"));
            item.put("iconurl", origin + "/img/" + f.getString("icon"));
            String param = f.getString("param").replace("{origin}", origin);
            item.put("linkurl", param);
            item.put("remark", "");
            item.put("description", f.getString("description"));
            item.put("order", f.getIntValue("order"));
            item.put("category", f.getIntValue("category"));
            item.put("isusable", 1);
            item.put("business", f.getIntValue("business"));
            item.put("actionid", f.getIntValue("actionid"));
            item.put("funcode", f.getString("funcode"));
            item.put("param", param);
            out.add(item);
        }
        return out;
    }

    /** A NavigatorAction of the data, with {origin} in its URL replaced by the stand-in's origin. */
    private static JSONObject action(JSONObject a, String origin) {
        JSONObject out = new JSONObject(true);
        out.put("id", a.getIntValue("id"));
        out.put("category", a.getIntValue("category"));
        out.put("business", a.getIntValue("business"));
        out.put("param", String.valueOf(a.getString("param")).replace("{origin}", origin));
        out.put("description", a.getString("description"));
        out.put("extra", a.getString("extra") == null ? "" : a.getString("extra"));
        return out;
    }

    private static boolean isToday(long time, long now) {
        return Data.format("yyyyMMdd", new Date(time)).equals(Data.format("yyyyMMdd", new Date(now)));
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
