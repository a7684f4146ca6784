/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "core" area: login by
 * password or token (1011), by SMS code (20011), by a third-party account (20012), logout (110), the
 * logged-in user's account data (101), badge counts (20005) and expert status (8411), the push client id and taps
 * (1000, 1001), share content (9031), the cloud switches (9008), the order-funnel report (6001) and
 * the behaviour-log upload (/facetcollector/files).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers the login, account, push and report commands. Each handler reaches shared parts
 * through r.server.part: Accounts for users, UserState for SMS codes, CoreState for what is
 * recorded. The three logins (1011, 20011, 20012) all end in login(), which gives the user a new
 * token and passes the id to r.login. A later 1011 with a token must therefore present the newest
 * one, and 110 empties it. CoreState's lists are guarded by synchronizing on the state object, and
 * pushClients keys the client id by user id, or "" when no one is logged in. The collector answers
 * plain "true" or "false" rather than an ok reply.
 */
public final class CoreCommands {

    static final String USER = "/user/public/securityMobileHandler.do";
    static final String MASTER = "/master/public/securityMobileHandler.do";
    static final String PUSH = "/app/public/safe/pushSet.do";
    static final String REPORT = "/report/public/api/safeMobileHandler.do";
    static final String COLLECTOR = "/facetcollector/files";

    private CoreCommands() {
    }

    /** What the core commands keep: push client ids and taps, funnel reports, uploaded log entries. */
    public static class CoreState {
        public final Map<String, String> pushClients = new java.util.concurrent.ConcurrentHashMap<String, String>();
        public final List<String> pushTaps = new ArrayList<String>();
        public final List<JSONObject> reports = new ArrayList<JSONObject>();
        public final List<JSONObject> logs = new ArrayList<JSONObject>();
    }

    static void register(final StandInServer s) {
        s.on(USER, "1011", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Accounts accounts = r.server.part(Accounts.class);
                JSONObject p = r.param;
                Accounts.User u;
                if (p.containsKey("token")) {
                    // automatic login with the token an earlier login handed out
                    u = accounts.byId(p.getString("userid"));
                    if (u == null || u.token.length() == 0 || !u.token.equals(p.getString("token"))) {
                        return StandInServer.reply(-90, "登录已失效，请重新登录", null);
                    }
                } else {
                    u = accounts.byName(str(p.getString("name")));
                    if (u == null || !u.password.equals(p.getString("pw"))) {
                        return StandInServer.reply(-1, "用户名或密码错误", null);
                    }
                }
                return login(r, u, p.containsKey("token") ? str(p.getString("usertype")) : "1");
            }
        });
        s.on(USER, "20011", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Accounts.User u = r.server.part(Accounts.class).byName(str(r.param.getString("mobile")));
                if (u == null || u.phone.length() == 0) {
                    // code 1: the number has no account yet
                    return StandInServer.reply(1, "该手机号尚未注册", null);
                }
                if (!r.server.part(UserState.class).checkCode(u.phone, r.param.getString("verifycode"))) {
                    return StandInServer.reply(-1, "验证码错误", null);
                }
                return login(r, u, "5");
            }
        });
        s.on(USER, "20012", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                String openId = str(r.param.getString("thdUserId"));
                if (openId.length() == 0) {
                    return StandInServer.reply(-1, "缺少第三方账号", null);
                }
                Accounts accounts = r.server.part(Accounts.class);
                Accounts.User u = accounts.byExtra("thdUserId", openId);
                if (u == null) {
                    // first login with this third-party account: an account is made for it
                    String name = str(r.param.getString("thdUserName"));
                    if (name.length() == 0) {
                        name = "wx";
                    }
                    u = accounts.register(name, UUID.randomUUID().toString());
                    // Adds 1, 2, … to the name until register accepts it: "wx" taken, then "wx1",
                    // then "wx2".
                    for (int i = 1; u == null; i++) {
                        u = accounts.register(name + i, UUID.randomUUID().toString());
                    }
                    u.extra.put("thdUserId", openId);
                    u.nickname = name;
                }
                return login(r, u, "6");
            }
        });
        s.on(USER, "110", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Accounts.User u = r.server.part(Accounts.class).byId(r.user());
                if (u != null) {
                    u.token = "";
                }
                r.logout();
                return StandInServer.ok("");
            }
        });
        s.on(USER, "101", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Accounts.User u = r.server.part(Accounts.class).byId(r.user());
                if (u == null) {
                    return StandInServer.reply(-2, "请先登录", null);
                }
                JSONObject d = new JSONObject(true);
                d.put("userid", Long.parseLong(u.id));
                d.put("username", u.name);
                d.put("nickname", u.nickname);
                d.put("userface", u.userface);
                d.put("balance", String.format(java.util.Locale.US, "%.2f", u.balance));
                d.put("cardcount", u.redPackets.size());
                d.put("integrals", u.integrals);
                d.put("level", u.level);
                d.put("realname", u.realName);
                d.put("idcard", u.idCard);
                d.put("mobile", u.maskedPhone());
                d.put("mobilebind", u.phone.length() > 0);
                d.put("paypwd", u.payPassword.length() > 0 ? 1 : 0);
                d.put("bankbind", u.bankCard.length() > 0 ? 1 : 0);
                d.put("bankname", u.bankName);
                d.put("bankcard", mask(u.bankCard, 4, 4));
                d.put("bankstatus", u.bankStatus);
                d.put("question", u.question);
                return StandInServer.ok(d);
            }
        });
        s.on(MASTER, "8411", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Accounts.User u = r.server.part(Accounts.class).byId(r.user());
                if (u == null) {
                    return StandInServer.reply(-2, "请先登录", null);
                }
                JSONObject d = new JSONObject(true);
                // status: the user's expert certification (0 none); brokerageRatio: the share of a
                // followed scheme's prize the expert gets
                d.put("status", u.extra.getIntValue("godStatus"));
                d.put("brokerageRatio", u.extra.containsKey("brokerageRatio") ? u.extra.getDoubleValue("brokerageRatio") : 0.0);
                return StandInServer.ok(d);
            }
        });
        s.on(PUSH, "1000", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                String cid = str(r.param.getString("cid"));
                if (cid.length() == 0) {
                    return StandInServer.reply(-1, "缺少cid", null);
                }
                r.server.part(CoreState.class).pushClients.put(r.user() == null ? "" : r.user(), cid);
                return StandInServer.ok("");
            }
        });
        s.on(PUSH, "1001", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                CoreState state = r.server.part(CoreState.class);
                synchronized (state) {
                    state.pushTaps.add(str(r.param.getString("msgId")));
                }
                return StandInServer.ok("");
            }
        });
        s.on(AppAdminCommands.APPADMIN, "9031", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                JSONObject core = (JSONObject) Data.json("core/core.json");
                String btype = str(r.param.getString("btype"));
                JSONObject share = core.getJSONObject("share");
                JSONObject d = new JSONObject(true);
                if (share.containsKey(btype)) {
                    JSONObject kind = share.getJSONObject(btype);
                    String lottery = core.getJSONObject("lotteries").getString(String.valueOf(r.param.getIntValue("lottid")));
                    d.put("title", String.format(kind.getString("title"), lottery == null ? "彩票" : lottery));
                    d.put("content", kind.getString("content"));
                    // {0}: the app puts the scheme id there
                    d.put("url", r.server.origin() + "/" + kind.getString("page"));
                } else {
                    JSONObject kind = share.getJSONObject("default");
                    d.put("title", kind.getString("title"));
                    d.put("content", kind.getString("content"));
                    // a page's share carries its own address; anything else names the page shared
                    d.put("url", btype.startsWith("http") ? btype
                            : r.server.origin() + "/" + String.format(kind.getString("page"), btype));
                }
                return StandInServer.ok(d);
            }
        });
        s.on(AppAdminCommands.APPADMIN, "9008", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                JSONObject cloud = ((JSONObject) Data.json("core/core.json")).getJSONObject("cloud");
                JSONObject o = StandInServer.ok("");
                o.put("optimize", cloud.getJSONObject("optimize"));
                // the sales switch: open for the channels listed (none listed: every channel)
                JSONObject rule = new JSONObject(true);
                rule.put("open", cloud.getBooleanValue("salesOpen"));
                rule.put("cn", cloud.getJSONArray("salesChannels"));
                JSONObject onOff = new JSONObject(true);
                onOff.put("onOff", rule);
                o.put("act3PtyLg88", onOff);
                // the least amount of an order, by lottery id
                o.put("minAmounts", cloud.getJSONObject("minAmounts"));
                return o;
            }
        });
        s.on(REPORT, "6001", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                if (str(r.param.getString("schemeid")).length() == 0) {
                    return StandInServer.reply(-1, "缺少方案号", null);
                }
                JSONObject report = new JSONObject(true);
                report.putAll(r.param);
                report.put("userid", r.user());
                report.put("time", System.currentTimeMillis());
                CoreState state = r.server.part(CoreState.class);
                synchronized (state) {
                    state.reports.add(report);
                }
                return StandInServer.ok("");
            }
        });
        s.on(COLLECTOR, "", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                // one file per upload: a JSON object whose "logs" are the behaviour entries, then CRLF;
                // "true" tells the app it may clear them
                int kept = 0;
                for (byte[] file : r.files.values()) {
                    try {
                        JSONObject upload = JSON.parseObject(new String(file, StandardCharsets.UTF_8).trim());
                        JSONArray logs = upload.getJSONArray("logs");
                        CoreState state = r.server.part(CoreState.class);
                        synchronized (state) {
                            for (int i = 0; logs != null && i < logs.size(); i++) {
                                state.logs.add(logs.getJSONObject(i));
                            }
                        }
                        kept++;
                    } catch (RuntimeException e) {
                        // One unreadable file makes the whole upload answer "false", but entries
                        // from files read before it stay in state.logs.
                        return "false";
                    }
                }
                return kept > 0 ? "true" : "false";
            }
        });
    }

    /** Logs the client in as the user with a new token and answers the account the app keeps. */
    private static Object login(StandInServer.Request r, Accounts.User u, String userType) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        r.login(u.id);
        JSONObject d = new JSONObject(true);
        d.put("userid", u.id);
        d.put("username", u.name);
        d.put("usertype", userType);
        d.put("token", u.token);
        return StandInServer.ok(d);
    }

    private static String mask(String text, int head, int tail) {
        if (text.length() <= head + tail) {
            return text;
        }
        return text.substring(0, head) + "***" + text.substring(text.length() - tail);
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
