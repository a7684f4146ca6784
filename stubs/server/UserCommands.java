/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "user" area: sign-in,
 * registration, password and phone and identity settings, the pay password, the balance, recharge
 * and payment (the payment channels take no money: what they are handed stays unpaid), paying
 * orders and chases from the balance, order and chase records, withdrawals and bank cards, messages
 * and notices, the share-order square, push settings.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Backs the user-area commands with in-memory state kept in the server's shared parts (Accounts,
 * Orders, UserState, Clock), so a change made by one command is seen by the next. Each command
 * wrapped by user() first resolves the client's session to an account and answers -2 when there is
 * none; otherwise it seeds that user's orders, then runs. Commands sent through s.on directly skip
 * that check. Multi-step flows (SMS codes, password resets, phone binding, withdrawals) leave a
 * pending entry in UserState that a later command must find and consume, so their commands only
 * succeed in order.
 */
public final class UserCommands {

    static final String USER = "/user/public/securityMobileHandler.do";
    static final String TRADE = "/trade/public/securityApiHandler.do";
    static final String ORDER = "/order/public/securityMobileHandler.do";
    static final String APPADMIN = AppAdminCommands.APPADMIN;
    static final String INFO = "/info/public/safeMobileHandler.do";
    static final String MASTER = "/master/public/securityMobileHandler.do";
    static final String REDPACKET = "/redpacket/public/mobileHandler.do";
    static final String HANDSEL = "/redpacket/public/handselMobileHandler.do";
    static final String ACTIVITY = "/activity/public/mobileHandler.do";
    static final String DISPATCH = "/dispatcher";
    static final String PUSH = "/app/public/safe/pushSet.do";

    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    private UserCommands() {
    }

    /** A command only a logged-in user may send; others get -2, which the app takes to the login. */
    interface UserCommand {
        Object answer(StandInServer.Request r, Accounts.User u) throws Exception;
    }

    private static void user(StandInServer s, String path, String code, final UserCommand command) {
        s.on(path, code, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                Accounts.User u = r.server.part(Accounts.class).byId(r.user());
                if (u == null) {
                    return StandInServer.reply(-2, "请先登录", null);
                }
                r.server.part(Orders.class).seed(u, r.server.part(Clock.class).now());
                return command.answer(r, u);
            }
        });
    }

    static void register(final StandInServer s) {
        registerAccount(s);
        registerSecurity(s);
        registerMoney(s);
        registerOrders(s);
        registerWithdrawal(s);
        registerInfo(s);
    }

    // ------------------------------------------------------------------ sign-in and registration

    private static void registerAccount(final StandInServer s) {
        // Daily sign-in: points for today grow with the days signed in a row (5 a day, at most 35).
        user(s, USER, "20004", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                String today = Data.date(DAY, 0);
                if (today.equals(u.signDate)) {
                    return StandInServer.reply(1, "今日已签到", null);
                }
                u.signDays = Data.date(DAY, -1).equals(u.signDate) ? u.signDays + 1 : 1;
                u.signDate = today;
                u.integrals += signBonus(u.signDays);
                JSONObject data = new JSONObject(true);
                data.put("integrals", u.integrals);
                data.put("continiousDays", u.signDays);
                data.put("integralsToAdd", signBonus(u.signDays + 1));
                return StandInServer.ok(data);
            }
        });
        // The user centre's badges: what is new since the user last opened wins, 彩金卡 and recharge
        // cards (winTime, hongbaoTime, cardTime: millis; a card without "added" counts as new until
        // its list is first opened), unread notices, running chases, profile tasks left, sign-in.
        user(s, USER, "20005", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) throws Exception {
                int wins = 0;
                for (JSONObject o : r.server.part(Orders.class).of(u.id)) {
                    wins += o.getBooleanValue("opened") && o.getDoubleValue("winMoney") > 0
                            && o.getLongValue("paidTime") > r.param.getLongValue("winTime") ? 1 : 0;
                }
                int chases = 0;
                for (JSONObject c : chasesOf(r, u)) {
                    chases += "进行中".equals(chaseState(c)) ? 1 : 0;
                }
                int unread = ((JSONArray) Data.json("user/notices.json")).size() - readNotices(r, u).size();
                boolean signed = Data.date(DAY, 0).equals(u.signDate);
                boolean running = signed || Data.date(DAY, -1).equals(u.signDate);
                JSONObject data = new JSONObject(true);
                data.put("winCount", wins);
                data.put("freeWelfareCount", (u.phone.isEmpty() ? 1 : 0) + (u.realName.isEmpty() ? 1 : 0)
                        + (u.payPassword.isEmpty() ? 1 : 0));
                data.put("hbAddedCount", newSince(u.redPackets, r.param.getLongValue("hongbaoTime")));
                data.put("newsCount", unread);
                data.put("reChargeCardCount", newSince(u.rechargeCards, r.param.getLongValue("cardTime")));
                data.put("chaseCount", chases);
                data.put("chaseShow", chases > 0);
                data.put("todayStatus", signed ? 1 : 0);
                data.put("signDay", running ? u.signDays : 0);
                data.put("integralsToAdd", String.valueOf(signBonus(running ? u.signDays + 1 : 1)));
                return StandInServer.ok(data);
            }
        });
        // Registration by user name (Registype 1) or phone (2); the phone is bound later (103/104).
        s.on(USER, "100", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                String name = text(r.param, "Name").trim();
                String password = text(r.param, "Pw");
                boolean byPhone = "2".equals(text(r.param, "Registype"));
                if (name.isEmpty()) {
                    return StandInServer.reply(-1, "用户名不能为空", null);
                }
                if (byPhone && !name.matches("1\\d{10}")) {
                    return StandInServer.reply(-1, "请输入正确的手机号码", null);
                }
                if (!validPassword(password)) {
                    return StandInServer.reply(-1, "请输入6到15位密码", null);
                }
                Accounts accounts = r.server.part(Accounts.class);
                if (accounts.register(name, password) == null) {
                    return StandInServer.reply(-1, byPhone ? "该手机号码已注册" : "该用户名已被注册", null);
                }
                return StandInServer.reply(0, "注册成功", null);
            }
        });
        // The page shown after registering.
        s.on(APPADMIN, "200105", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                JSONObject data = new JSONObject(true);
                data.put("shortTitle", "注册成功");
                data.put("actionParam", r.server.origin() + "/h5/user/register_success.html");
                return StandInServer.ok(data);
            }
        });
        s.on("/h5/user/", null, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                return "<html><body><h3>注册成功</h3><p>欢迎加入，祝您好运！</p></body></html>";
            }
        });
        // WeChat: a code to the phone of the account to bind (or to open).
        s.on(USER, "20013", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                String mobile = text(r.param, "mobile");
                if (!mobile.matches("1\\d{10}")) {
                    return StandInServer.reply(-1, "请输入正确的手机号码", null);
                }
                r.server.part(UserState.class).sendCode(mobile);
                return StandInServer.reply(0, "验证码已发送", null);
            }
        });
        // WeChat: binds the WeChat user to the phone's account, or opens one for it, and logs in.
        s.on(USER, "20014", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                String mobile = text(r.param, "mobile");
                if (!r.server.part(UserState.class).checkCode(mobile, text(r.param, "verifyCode"))) {
                    return StandInServer.reply(-1, "验证码错误", null);
                }
                Accounts accounts = r.server.part(Accounts.class);
                Accounts.User u = accounts.byName(mobile);
                if (u == null) {
                    u = accounts.register(mobile, "");
                    u.phone = mobile;
                    u.nickname = text(r.param, "thdUserName");
                }
                // the WeChat user belongs to this account from now on
                Accounts.User before = accounts.byExtra("thdUserId", text(r.param, "thdUserId"));
                if (before != null && before != u) {
                    before.extra.remove("thdUserId");
                }
                u.extra.put("thdUserId", text(r.param, "thdUserId"));
                return StandInServer.ok(login(r, u, "6").toJSONString());
            }
        });
        // Forgotten login password: a code to the account's bound phone, the code, the new password.
        s.on(USER, "1031", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Accounts.User u = r.server.part(Accounts.class).byName(text(r.param, "username"));
                if (u == null || u.phone.isEmpty() || !u.phone.equals(text(r.param, "mobile"))) {
                    return StandInServer.reply(-1, "用户名与绑定的手机号码不一致", null);
                }
                r.server.part(UserState.class).sendCode(u.phone);
                JSONObject data = new JSONObject(true);
                data.put("id", Long.parseLong(u.id));
                return StandInServer.reply(0, "验证码已发送", data);
            }
        });
        s.on(USER, "1032", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Accounts.User u = r.server.part(Accounts.class).byName(text(r.param, "username"));
                UserState state = r.server.part(UserState.class);
                if (u == null || !state.checkCode(u.phone, text(r.param, "verifycode"))) {
                    return StandInServer.reply(-1, "验证码错误", null);
                }
                state.loginPasswordResets.add(u.id);
                return StandInServer.reply(0, "验证成功，请设置新密码", null);
            }
        });
        s.on(USER, "1033", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                Accounts.User u = r.server.part(Accounts.class).byName(text(r.param, "username"));
                UserState state = r.server.part(UserState.class);
                if (u == null || !u.id.equals(text(r.param, "id")) || !state.loginPasswordResets.remove(u.id)) {
                    return StandInServer.reply(-1, "请先验证手机", null);
                }
                String password = text(r.param, "newpw");
                if (!validPassword(password)) {
                    return StandInServer.reply(-1, "请输入6到15位密码", null);
                }
                u.password = password;
                return StandInServer.reply(0, "密码已重置", null);
            }
        });
    }

    private static int newSince(List<JSONObject> cards, long since) {
        int n = 0;
        for (JSONObject card : cards) {
            n += card.getLongValue("added") > since || since == 0 ? 1 : 0;
        }
        return n;
    }

    private static int signBonus(int days) {
        return 5 * Math.min(days, 7);
    }

    /**
     * Logs the client in as the user with a new token (what an automatic login sends back) and
     * gives the login answer's data: the account the app keeps.
     */
    static JSONObject login(StandInServer.Request r, Accounts.User u, String userType) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        r.login(u.id);
        JSONObject a = new JSONObject(true);
        a.put("userid", u.id);
        a.put("username", u.name);
        a.put("usertype", userType);
        a.put("token", u.token);
        return a;
    }

    // ------------------------------------------------------------------ security settings

    private static void registerSecurity(final StandInServer s) {
        user(s, USER, "106", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                if (!u.password.equals(text(r.param, "oldPw"))) {
                    return StandInServer.reply(-1, "原登录密码错误", null);
                }
                if (!validPassword(text(r.param, "newPw"))) {
                    return StandInServer.reply(-1, "请输入6到15位密码", null);
                }
                u.password = text(r.param, "newPw");
                return StandInServer.reply(0, "登录密码修改成功", null);
            }
        });
        // Phone: a code to the new number (the old one must match when one is bound), then the code.
        user(s, USER, "103", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                String mobile = text(r.param, "Mobile");
                if (!mobile.matches("1\\d{10}")) {
                    return StandInServer.reply(-1, "请输入正确的手机号码", null);
                }
                if (!u.phone.isEmpty() && !u.phone.equals(text(r.param, "OldMobile")) && !u.phone.equals(mobile)) {
                    return StandInServer.reply(-1, "原手机号码不正确", null);
                }
                Accounts.User owner = r.server.part(Accounts.class).byName(mobile);
                if (owner != null && owner != u) {
                    return StandInServer.reply(-1, "该手机号码已被其他账户绑定", null);
                }
                UserState state = r.server.part(UserState.class);
                state.pendingPhones.put(u.id, mobile);
                state.sendCode(mobile);
                return StandInServer.reply(0, "验证码已发送", null);
            }
        });
        user(s, USER, "104", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                UserState state = r.server.part(UserState.class);
                String mobile = state.pendingPhones.get(u.id);
                if (!state.checkCode(mobile, text(r.param, "PhoneCode"))) {
                    return StandInServer.reply(-1, "验证码错误", null);
                }
                state.pendingPhones.remove(u.id);
                u.phone = mobile;
                return StandInServer.reply(0, "手机绑定成功", null);
            }
        });
        // Real name and ID number (once), and the nickname.
        user(s, USER, "102", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                String name = text(r.param, "RName").trim();
                String idCard = text(r.param, "IDCard").trim().toUpperCase(Locale.US);
                String nickname = text(r.param, "NickName").trim();
                if (u.realName.isEmpty()) {
                    if (name.length() < 2) {
                        return StandInServer.reply(-1, "请填写真实姓名", null);
                    }
                    if (!validIdCard(idCard)) {
                        return StandInServer.reply(-1, "身份证号码有误", null);
                    }
                } else if (!u.realName.equals(name) || !u.idCard.equals(idCard)) {
                    return StandInServer.reply(-1, "实名信息已认证，不能修改", null);
                }
                if (!nickname.isEmpty() && !nickname.equals(u.nickname)) {
                    for (Accounts.User other : r.server.part(Accounts.class).all()) {
                        if (other != u && nickname.equals(other.nickname)) {
                            return StandInServer.reply(-5, "昵称已被使用", null);
                        }
                    }
                    u.nickname = nickname;
                }
                u.realName = name;
                u.idCard = idCard;
                return StandInServer.reply(0, "提交成功", null);
            }
        });
        user(s, USER, "1611", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                JSONObject data = new JSONObject(true);
                data.put("Name", u.realName);
                data.put("IdCardNumber", u.idCard);
                data.put("Status", u.realName.isEmpty() ? -1 : 1);
                return StandInServer.ok(data);
            }
        });
        // Security question: the old answer is needed to change it.
        user(s, USER, "121", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                if (!u.question.isEmpty() && !u.answer.equals(text(r.param, "oldanswer"))) {
                    return StandInServer.reply(-1, "原问题答案错误", null);
                }
                String question = text(r.param, "question").trim();
                String answer = text(r.param, "newanswer").trim();
                if (question.isEmpty() || answer.isEmpty()) {
                    return StandInServer.reply(-1, "请填写问题和答案", null);
                }
                u.question = question;
                u.answer = answer;
                return StandInServer.reply(0, "密保问题设置成功", null);
            }
        });
        // Pay (withdraw) password: set, or changed with the old one (120); the answer checked (122).
        user(s, USER, "120", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                if (!u.payPassword.isEmpty() && !u.payPassword.equals(text(r.param, "oldPw"))) {
                    return StandInServer.reply(-1, "原提款密码错误", null);
                }
                if (!validPassword(text(r.param, "newPw"))) {
                    return StandInServer.reply(-1, "请输入6到15位密码", null);
                }
                u.payPassword = text(r.param, "newPw");
                return StandInServer.reply(0, "提款密码设置成功", null);
            }
        });
        user(s, USER, "122", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                if (u.question.isEmpty() || !u.question.equals(text(r.param, "question"))
                        || !u.answer.equals(text(r.param, "oldanswer"))) {
                    return StandInServer.reply(-1, "密保答案错误", null);
                }
                return StandInServer.reply(0, "验证成功", null);
            }
        });
        // Pay password reset by SMS; these three answer code 1 for success.
        user(s, USER, "1201", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                if (!u.password.equals(text(r.param, "password"))) {
                    return StandInServer.reply(-1, "登录密码错误", null);
                }
                if (u.phone.isEmpty() || !u.phone.equals(text(r.param, "mobile"))) {
                    return StandInServer.reply(-1, "手机号码与绑定的不一致", null);
                }
                r.server.part(UserState.class).sendCode(u.phone);
                return StandInServer.reply(1, "验证码已发送", null);
            }
        });
        user(s, USER, "1202", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                UserState state = r.server.part(UserState.class);
                if (!state.checkCode(u.phone, text(r.param, "vcode"))) {
                    return StandInServer.reply(-1, "验证码错误", null);
                }
                state.payPasswordResets.add(u.id);
                return StandInServer.reply(1, "验证成功", null);
            }
        });
        user(s, USER, "1203", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                if (!r.server.part(UserState.class).payPasswordResets.remove(u.id)) {
                    return StandInServer.reply(-1, "请先验证手机", null);
                }
                if (!validPassword(text(r.param, "newpw"))) {
                    return StandInServer.reply(-1, "请输入6到15位密码", null);
                }
                u.payPassword = text(r.param, "newpw");
                return StandInServer.reply(1, "提款密码已重置", null);
            }
        });
        // The pay password switch and the small amount paid without it.
        user(s, TRADE, "1626", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                JSONObject data = new JSONObject(true);
                data.put("isOpenPayPwd", !u.payPassword.isEmpty() && u.payPasswordOn);
                data.put("noPayPwdLittleMoney", u.littleMoney);
                data.put("isOpenLittleNoPayPwd", u.littleMoneyOn);
                return StandInServer.ok(data);
            }
        });
        user(s, TRADE, "1627", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                if (u.payPassword.isEmpty()) {
                    return StandInServer.reply(-1, "请先设置提款密码", null);
                }
                boolean on = r.param.getIntValue("operate") == 1;
                switch (r.param.getIntValue("type")) {
                    case 1:
                        u.payPasswordOn = on;
                        break;
                    case 2:
                        u.littleMoneyOn = on;
                        break;
                    case 3:
                        if (r.param.getIntValue("freemoney") <= 0) {
                            return StandInServer.reply(-1, "请选择免密金额", null);
                        }
                        u.littleMoney = r.param.getIntValue("freemoney");
                        break;
                    default:
                        return StandInServer.reply(-1, "参数错误", null);
                }
                return StandInServer.reply(0, "设置成功", null);
            }
        });
        user(s, TRADE, "1628", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                if (u.payPassword.isEmpty() || !u.payPassword.equals(text(r.param, "pwd"))) {
                    return StandInServer.reply(-1, "支付密码错误", null);
                }
                return StandInServer.reply(0, "验证成功", null);
            }
        });
        user(s, TRADE, "1625", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                double money = r.param.getDoubleValue("paymoney");
                boolean free = u.littleMoneyOn && money <= u.littleMoney;
                JSONObject data = new JSONObject(true);
                data.put("IsNeedPwd", !u.payPassword.isEmpty() && u.payPasswordOn && !free ? 1 : 0);
                return StandInServer.ok(data);
            }
        });
        // Push switches (1 on, 0 off; all on until changed).
        user(s, PUSH, "141", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                return StandInServer.ok(push(r, u));
            }
        });
        user(s, PUSH, "142", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                JSONObject settings = push(r, u);
                for (String key : r.param.keySet()) {
                    if (settings.containsKey(key)) {
                        settings.put(key, r.param.getIntValue(key) == 1 ? 1 : 0);
                    }
                }
                return StandInServer.reply(0, "设置成功", null);
            }
        });
    }

    private static JSONObject push(StandInServer.Request r, Accounts.User u) {
        UserState state = r.server.part(UserState.class);
        synchronized (state) {
            JSONObject settings = state.pushSettings.get(u.id);
            if (settings == null) {
                settings = new JSONObject(true);
                settings.put("isDrawNotice", 1);
                settings.put("isWinNotice", 1);
                settings.put("isMatchStart", 1);
                state.pushSettings.put(u.id, settings);
            }
            return settings;
        }
    }

    // ------------------------------------------------------------------ balance, recharge, payment

    private static void registerMoney(final StandInServer s) {
        user(s, TRADE, "1071", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                JSONObject data = new JSONObject(true);
                data.put("Balance", money(u.balance));
                return StandInServer.ok(data);
            }
        });
        // The pay ways the recharge and pay screens offer.
        s.on(APPADMIN, "71", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                JSONArray out = new JSONArray();
                int order = 0;
                for (Object o : (JSONArray) Data.json("user/payways.json")) {
                    JSONObject way = (JSONObject) o;
                    JSONObject item = new JSONObject(true);
                    item.put("IsShow", true);
                    item.put("FunCode", way.getString("FunCode"));
                    item.put("FunName", way.getString("FunName"));
                    item.put("IsUsed", true);
                    item.put("PayType", way.getIntValue("PayType"));
                    for (String key : new String[]{"UserName", "UserNumber", "SignType", "MD5Key", "RSAPrivateKey",
                            "RSAPublicKey", "DesKey", "IconUrl", "VerName", "PayPic"}) {
                        item.put(key, "");
                    }
                    item.put("ReturnUrl", r.server.origin() + "/h5/pay/return");
                    item.put("NotifyUrl", r.server.origin() + "/h5/pay/notify");
                    item.put("ServerUrl", r.server.origin() + "/h5/pay/server");
                    item.put("Title", way.getString("Title"));
                    item.put("IsHighlight", way.getBooleanValue("IsHighlight"));
                    item.put("MaxMoney", way.getIntValue("MaxMoney"));
                    item.put("WebUrl", way.getIntValue("UseWeb") > 0 ? r.server.origin() + "/h5/pay/web" : "");
                    item.put("UseWeb", way.getIntValue("UseWeb"));
                    item.put("OrderBy", order++);
                    out.add(item);
                }
                return StandInServer.ok(out);
            }
        });
        // Recharge discount cards.
        user(s, REDPACKET, "7001", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                if (u.rechargeCards.isEmpty()) {
                    return StandInServer.ok(new JSONObject());
                }
                JSONObject data = new JSONObject(true);
                data.put("useCount", u.rechargeCards.size());
                data.put("dataList", new JSONArray(new ArrayList<Object>(u.rechargeCards)));
                return StandInServer.ok(data);
            }
        });
        // An order to a payment channel: a recharge (108, or the protocol the screen names), an
        // order bought through a channel (108 with JMJF), a follow (1083) or a recommendation (8413).
        // The channel is absent here, so the payment data handed back never gets paid.
        UserCommand channel = new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                double amount = r.param.getDoubleValue("PayMoney");
                if (amount < 0.01) {
                    return StandInServer.reply(-1, "金额有误", null);
                }
                String schemeId = "";
                String kind = "recharge";
                if (r.param.containsKey("JMJF") || r.param.containsKey("schemeid")) {
                    JSONObject order = r.param.containsKey("JMJF")
                            ? orderFor(r, u, r.param.getJSONObject("JMJF"))
                            : r.server.part(Orders.class).get(text(r.param, "schemeid"));
                    if (order == null) {
                        return StandInServer.reply(-1, "方案不存在", null);
                    }
                    schemeId = order.getString("schemeid");
                    kind = "order";
                }
                UserState state = r.server.part(UserState.class);
                String tradeNo = "T" + state.newId();
                JSONObject payment = new JSONObject(true);
                payment.put("userid", u.id);
                payment.put("money", amount);
                payment.put("kind", kind);
                payment.put("schemeid", schemeId);
                payment.put("bank", text(r.param, "BankPay"));
                synchronized (state) {
                    state.payments.put(tradeNo, payment);
                }
                String payUrl = r.server.origin() + "/h5/pay/web?trade=" + tradeNo;
                JSONObject token = new JSONObject(true);
                token.put("payurl", payUrl);
                JSONObject data = new JSONObject(true);
                data.put("SchemeID", schemeId);
                data.put("Balance", money(u.balance));
                data.put("OpenTime", "");
                data.put("PayModule", text(r.param, "BankPay"));
                data.put("MechartNo", tradeNo);
                data.put("RequestForm", tradeNo);
                data.put("TradeNo", tradeNo);
                data.put("Token", token.toJSONString());
                data.put("Url", payUrl);
                return StandInServer.ok(data);
            }
        };
        user(s, TRADE, "108", channel);
        user(s, TRADE, "1083", channel);
        user(s, MASTER, "8413", channel);
        s.on("/h5/pay/", null, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                return "<html><body><p>该支付渠道暂不可用</p></body></html>";
            }
        });
        // Whether a payment handed to a channel was paid: never, here.
        user(s, TRADE, "1084", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                UserState state = r.server.part(UserState.class);
                JSONObject payment;
                synchronized (state) {
                    payment = state.payments.get(text(r.param, "paynum"));
                }
                if (payment == null || !u.id.equals(payment.getString("userid"))) {
                    return StandInServer.reply(-1, "支付单号不存在", null);
                }
                return StandInServer.reply(0, "未支付", false);
            }
        });
        // 彩金卡 usable for an order of this amount and lottery.
        user(s, HANDSEL, "405", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                double buyMoney = r.param.getDoubleValue("buyMoney");
                String lottery = text(r.param, "userfor");
                JSONArray usable = new JSONArray();
                for (JSONObject packet : u.redPackets) {
                    String useFor = packet.getString("UseForCode");
                    if (packet.getDoubleValue("LeftMoney") > 0 && packet.getDoubleValue("MinSchemeMoney") <= buyMoney
                            && ("0".equals(useFor) || lottery.equals(useFor))) {
                        usable.add(packet);
                    }
                }
                if (usable.isEmpty()) {
                    return StandInServer.ok(new JSONObject());
                }
                JSONObject read = new JSONObject(true);
                read.put("item", usable.toJSONString());
                read.put("CurrentTime", Data.date(TIME, 0));
                JSONObject data = new JSONObject(true);
                data.put("read", read.toJSONString());
                return StandInServer.ok(data);
            }
        });
        // 账户明细: the balance and its changes, newest first.
        user(s, TRADE, "1072", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                List<JSONObject> flows = new ArrayList<JSONObject>(u.flows);
                Collections.reverse(flows);
                JSONObject data = new JSONObject(true);
                data.put("Balance", money(u.balance));
                data.put("Count", flows.size());
                data.put("item", page(flows, r.param.getIntValue("PageNo"), r.param.getIntValue("PageSize")));
                return StandInServer.ok(data);
            }
        });
        // Paying an order from the balance, with the chosen 彩金卡 taking its share first.
        user(s, ORDER, "207", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                JSONObject order = orderFor(r, u, r.param);
                if (order == null) {
                    return StandInServer.reply(-1, "方案不存在", null);
                }
                if (order.getBooleanValue("paid")) {
                    return StandInServer.reply(-1, "该方案已支付", null);
                }
                String failure = payFromBalance(r, u, order, text(r.param, "HongBaoSelectID"));
                if (failure != null) {
                    return StandInServer.reply(-1, failure, null);
                }
                JSONObject data = new JSONObject(true);
                data.put("Balance", money(u.balance));
                data.put("OpenTime", order.getString("openTime"));
                data.put("SchemeID", order.getString("schemeid"));
                return StandInServer.reply(0, "购买成功", data);
            }
        });
        // Chases paid from the balance (2082; 208 for the quick lotteries).
        UserCommand chase = new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) throws Exception {
                return newChase(r, u);
            }
        };
        user(s, ORDER, "208", chase);
        user(s, ORDER, "2082", chase);
        // Following an expert's scheme: a copy at the multiple chosen, paid from the balance, or
        // (code 2) left unpaid for a payment channel when the balance is short.
        user(s, MASTER, "2071", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) throws Exception {
                Orders orders = r.server.part(Orders.class);
                JSONObject scheme = orders.get(text(r.param, "schemeid"));
                int multiple = Math.max(1, r.param.getIntValue("multiple"));
                JSONObject order;
                if (scheme == null) {
                    // an expert's scheme from the experts' data
                    order = r.server.part(Experts.class).followOrder(orders, u.id, text(r.param, "schemeid"), multiple);
                    if (order == null) {
                        return StandInServer.reply(-1, "方案不存在", null);
                    }
                } else {
                    JSONObject fields = new JSONObject(true);
                    fields.putAll(scheme);
                    // a copy is the follower's bet, not a recommendation of theirs
                    for (String key : new String[]{"schemeid", "userid", "time", "paid", "hidden", "paidTime", "recommend"}) {
                        fields.remove(key);
                    }
                    int baseMultiple = Math.max(1, intOf(scheme, "multiple", "Multiple"));
                    fields.put("money", moneyOf(scheme) / baseMultiple * multiple);
                    fields.put("multiple", multiple);
                    fields.put("followOf", scheme.getString("schemeid"));
                    order = orders.add(u.id, fields);
                }
                if (u.balance + 1e-9 < moneyOf(order)) {
                    JSONObject data = new JSONObject(true);
                    data.put("SchemeID", Long.parseLong(order.getString("schemeid")));
                    return StandInServer.reply(2, "余额不足，请选择支付方式", data.toJSONString());
                }
                payFromBalance(r, u, order, "");
                JSONObject data = new JSONObject(true);
                data.put("Balance", money(u.balance));
                data.put("OpenTime", order.getString("openTime"));
                data.put("SchemeID", order.getString("schemeid"));
                return StandInServer.reply(0, "跟单成功", data.toJSONString());
            }
        });
        // An expert's recommended scheme, bought from the balance.
        user(s, MASTER, "8412", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                JSONObject order = orderFor(r, u, r.param);
                order.put("recommend", true);
                String failure = payFromBalance(r, u, order, "");
                if (failure != null) {
                    return StandInServer.reply(-1, failure, null);
                }
                JSONObject data = new JSONObject(true);
                data.put("Balance", money(u.balance));
                data.put("OpenTime", order.getString("openTime"));
                data.put("SchemeID", order.getString("schemeid"));
                return StandInServer.reply(0, "发布成功", data.toJSONString());
            }
        });
    }

    /**
     * The order the buy parameters are for: the one their schemeid names (placed by a buy screen),
     * or a new unpaid one made from them.
     */
    static JSONObject orderFor(StandInServer.Request r, Accounts.User u, JSONObject params) {
        Orders orders = r.server.part(Orders.class);
        String schemeId = text(params, "schemeid");
        if (schemeId.isEmpty()) {
            schemeId = text(params, "SchemeID");
        }
        if (!schemeId.isEmpty() && !"0".equals(schemeId)) {
            JSONObject order = orders.get(schemeId);
            return order != null && u.id.equals(order.getString("userid")) ? order : null;
        }
        JSONObject fields = new JSONObject(true);
        fields.put("lotteryId", intOf(params, "LotteryID", "LottID", "lotteryId"));
        fields.put("money", moneyOf(params));
        fields.put("issueName", text(params, "IssueName").isEmpty() ? text(params, "IssueID") : text(params, "IssueName"));
        fields.put("multiple", Math.max(1, intOf(params, "Multiple", "multiple")));
        fields.put("number", params.get("Number") == null ? new JSONArray() : params.get("Number"));
        fields.put("schemeType", params.containsKey("SchemeType") ? params.getIntValue("SchemeType") : 1);
        fields.put("params", params.toJSONString());
        return orders.add(u.id, fields);
    }

    /**
     * Pays an order: the 彩金卡 chosen first, the rest from the balance. Null when paid, else why
     * not (and nothing is taken).
     */
    static String payFromBalance(StandInServer.Request r, Accounts.User u, JSONObject order, String packetId) {
        Accounts accounts = r.server.part(Accounts.class);
        double amount = moneyOf(order);
        JSONObject packet = null;
        for (JSONObject p : u.redPackets) {
            if (p.getString("ID").equals(packetId) && p.getDoubleValue("LeftMoney") > 0
                    && p.getDoubleValue("MinSchemeMoney") <= amount) {
                packet = p;
            }
        }
        double fromPacket = packet == null ? 0 : Math.min(packet.getDoubleValue("LeftMoney"), amount);
        if (!accounts.debit(u.id, amount - fromPacket)) {
            return "账户余额不足";
        }
        if (packet != null) {
            packet.put("LeftMoney", money(packet.getDoubleValue("LeftMoney") - fromPacket));
        }
        order.put("paid", true);
        order.put("paidTime", System.currentTimeMillis());
        order.put("openTime", openTime(r, order));
        return null;
    }

    /** A chase: the issues of the parameters, the first one bought at once, the rest waiting. */
    private static Object newChase(StandInServer.Request r, Accounts.User u) throws Exception {
        int lottery = intOf(r.param, "LottID", "LotteryID");
        Object given = r.param.get("ChaseIsuses");
        // the number lotteries' lists send the numbers once, the first issue's id and the count
        JSONArray issues = given instanceof JSONObject ? LottFastCommands.chaseIssues(r) : (JSONArray) given;
        if (issues == null) {
            issues = new JSONArray();
            JSONObject one = new JSONObject(true);
            one.put("IssueID", text(r.param, "IssueName").isEmpty() ? text(r.param, "IssueID") : text(r.param, "IssueName"));
            one.put("LotteryNumber", r.param.get("Number") == null ? new JSONArray() : r.param.get("Number"));
            one.put("Multiple", Math.max(1, intOf(r.param, "Multiple")));
            one.put("Money", moneyOf(r.param));
            issues.add(one);
        }
        double total = r.param.containsKey("BuyMoney") ? r.param.getDoubleValue("BuyMoney") : moneyOf(r.param);
        if (issues.isEmpty() || total <= 0) {
            return StandInServer.reply(-1, "追号参数错误", null);
        }
        if (!r.server.part(Accounts.class).debit(u.id, total)) {
            return StandInServer.reply(-1, "账户余额不足", null);
        }
        UserState state = r.server.part(UserState.class);
        JSONObject chase = new JSONObject(true);
        chase.put("ID", state.newId());
        chase.put("userid", u.id);
        chase.put("time", System.currentTimeMillis());
        chase.put("LotID", lottery);
        chase.put("LotName", lotteryName(lottery));
        chase.put("StopWhenWinMoney", r.param.getIntValue("StopMoney"));
        chase.put("Money", (long) total);
        chase.put("Multiple", issues.getJSONObject(0).getIntValue("Multiple"));
        JSONArray numbers = issues.getJSONObject(0).getJSONArray("LotteryNumber");
        // the bets of one issue: as the fast games count them (SumNum), else those of its lines
        long bets = r.param.getLongValue("SumNum");
        for (int i = 0; r.param.getLongValue("SumNum") == 0 && numbers != null && i < numbers.size(); i++) {
            JSONObject line = numbers.getJSONObject(i);
            bets += Plays.bets(lottery, line.getIntValue("playid"), text(line, "number"));
        }
        chase.put("ChaseCount", Math.max(1, bets));
        chase.put("LotNumber", lotNumber(numbers));
        Lotteries.Lottery calendar = Lotteries.get(lottery);
        long now = r.server.part(Clock.class).now();
        JSONArray items = new JSONArray();
        for (int i = 0; i < issues.size(); i++) {
            JSONObject issue = issues.getJSONObject(i);
            JSONObject item = new JSONObject(true);
            item.put("DetailId", i + 1);
            // the screens send the issue's id (lottery id and name): the chase keeps its name
            Lotteries.Issue named = calendar == null ? null : Lotteries.find(calendar, text(issue, "IssueID"), now);
            item.put("IssueName", named == null ? text(issue, "IssueID") : named.name);
            item.put("Count", Math.max(1, bets));
            item.put("Multiple", issue.getIntValue("Multiple"));
            item.put("Money", issue.getDoubleValue("Money"));
            item.put("SchemeID", 0);
            item.put("WinMoney", 0);
            item.put("IsOpened", false);
            item.put("PlayTypeId", "");
            item.put("Executed", false);
            item.put("ChaseId", Long.parseLong(chase.getString("ID")));
            item.put("State", "等待追号");
            items.add(item);
        }
        // The first issue is on sale now: its scheme is placed and paid from the chase's money.
        JSONObject first = items.getJSONObject(0);
        JSONObject fields = new JSONObject(true);
        fields.put("lotteryId", lottery);
        fields.put("money", first.getDoubleValue("Money"));
        fields.put("issueName", first.getString("IssueName"));
        fields.put("multiple", first.getIntValue("Multiple"));
        fields.put("number", numbers == null ? new JSONArray() : numbers);
        fields.put("schemeType", 1);
        fields.put("chaseId", chase.getString("ID"));
        JSONObject order = r.server.part(Orders.class).add(u.id, fields);
        order.put("paid", true);
        order.put("paidTime", System.currentTimeMillis());
        order.put("openTime", openTime(r, order));
        first.put("SchemeID", Long.parseLong(order.getString("schemeid")));
        first.put("Executed", true);
        first.put("State", "已出票");
        chase.put("Item", items);
        synchronized (state) {
            state.chases.add(chase);
        }
        JSONObject data = new JSONObject(true);
        data.put("UserBalance", money(u.balance));
        data.put("ChaseId", chase.getString("ID"));
        return StandInServer.reply(0, "追号成功", data);
    }

    // ------------------------------------------------------------------ order and chase records

    private static void registerOrders(final StandInServer s) {
        // The user's orders: by lottery (0 all), time range (1 today, 2 a week, 3 a month, 4 three
        // months) and record type (0 all, 1 waiting for the draw, 2 won); hidden ones left out.
        user(s, ORDER, "111", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                int lottery = r.param.getIntValue("LotID");
                long since = since(r.param.getIntValue("TimeRegion"));
                int type = r.param.getIntValue("RecordType");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject o : r.server.part(Orders.class).of(u.id)) {
                    boolean opened = o.getBooleanValue("opened");
                    boolean won = opened && o.getDoubleValue("winMoney") > 0;
                    if (o.getBooleanValue("hidden") || o.getLongValue("time") < since
                            || lottery != 0 && lottery != intOf(o, "lotteryId", "LotteryID")
                            || type == 1 && (opened || !o.getBooleanValue("paid")) || type == 2 && !won) {
                        continue;
                    }
                    rows.add(record(o));
                }
                JSONObject data = new JSONObject(true);
                data.put("Count", rows.size());
                data.put("item", page(rows, r.param.getIntValue("PageNo"), r.param.getIntValue("PageSize")));
                return StandInServer.ok(data);
            }
        });
        user(s, ORDER, "1110", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                JSONObject order = r.server.part(Orders.class).get(text(r.param, "schemeid"));
                if (order == null || !u.id.equals(order.getString("userid"))) {
                    return StandInServer.reply(-1, "方案不存在", null);
                }
                order.put("hidden", true);
                return StandInServer.reply(0, "隐藏成功", null);
            }
        });
        // The detail of one of the user's orders, as the order detail page reads it.
        user(s, ORDER, "1111", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) throws Exception {
                JSONObject order = r.server.part(Orders.class).get(text(r.param, "SchemeID"));
                if (order == null || !u.id.equals(order.getString("userid"))) {
                    return StandInServer.reply(-1, "方案不存在", null);
                }
                return StandInServer.ok(detail(r, order, u, r.server.part(DrawsLiveCommands.LiveClock.class).now()));
            }
        });
        // Chases: by state (0 all, 1 running, 2 ended or stopped).
        user(s, ORDER, "112", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                int lottery = r.param.getIntValue("LotId");
                long since = since(r.param.getIntValue("TimeRegion"));
                int state = r.param.getIntValue("State");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject c : chasesOf(r, u)) {
                    boolean running = "进行中".equals(chaseState(c));
                    if (c.getLongValue("time") < since || lottery != 0 && lottery != c.getIntValue("LotID")
                            || state == 1 && !running || state == 2 && running) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("ID", c.getString("ID"));
                    row.put("LotteryName", c.getString("LotName"));
                    row.put("DateTime", Data.format(MINUTE, new Date(c.getLongValue("time"))));
                    row.put("Money", money(c.getDoubleValue("Money")));
                    row.put("IssueCount", String.valueOf(c.getJSONArray("Item").size()));
                    row.put("FinishedCount", String.valueOf(finished(c)));
                    row.put("StopWhenWinMoney", String.valueOf(c.getIntValue("StopWhenWinMoney")));
                    row.put("WinMoney", money(chaseWin(r, c)));
                    row.put("State", chaseState(c));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("Count", rows.size());
                data.put("Item", page(rows, r.param.getIntValue("PageNo"), r.param.getIntValue("PageSize")));
                return StandInServer.ok(data);
            }
        });
        user(s, ORDER, "113", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                JSONObject c = chase(r, u);
                if (c == null) {
                    return StandInServer.reply(-1, "追号方案不存在", null);
                }
                JSONObject data = new JSONObject(true);
                data.put("QuashStatus", c.getIntValue("QuashStatus"));
                data.put("LotID", c.getIntValue("LotID"));
                data.put("LotName", c.getString("LotName"));
                data.put("LotNumber", c.getString("LotNumber"));
                data.put("IssueCount", c.getJSONArray("Item").size());
                data.put("FinishedCount", finished(c));
                data.put("QuashCount", c.getJSONArray("Item").size() - finished(c) - waiting(c));
                data.put("StopWhenWinMoney", c.getIntValue("StopWhenWinMoney"));
                data.put("ChaseState", chaseState(c));
                data.put("DateTime", Data.format(TIME, new Date(c.getLongValue("time"))));
                data.put("IsMultipleChoose", false);
                data.put("WinMoney", (long) chaseWin(r, c));
                data.put("Money", c.getLongValue("Money"));
                data.put("Multiple", c.getIntValue("Multiple"));
                data.put("ChaseCount", c.getIntValue("ChaseCount"));
                data.put("BuyedMoney", (long) spent(c));
                JSONArray items = c.getJSONArray("Item");
                data.put("StartIssueName", items.getJSONObject(0).getString("IssueName"));
                data.put("EndIssueName", items.getJSONObject(items.size() - 1).getString("IssueName"));
                data.put("WinNumber", "");
                data.put("Item", items);
                return StandInServer.ok(data.toJSONString());
            }
        });
        // Stopping a chase: the issues not bought yet are cancelled and their money given back.
        user(s, ORDER, "114", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                JSONObject c = chase(r, u);
                if (c == null) {
                    return StandInServer.reply(-1, "追号方案不存在", null);
                }
                if (waiting(c) == 0) {
                    return StandInServer.reply(-1, "追号已结束", null);
                }
                double refund = 0;
                for (Object o : c.getJSONArray("Item")) {
                    JSONObject item = (JSONObject) o;
                    if (!item.getBooleanValue("Executed") && !"已撤单".equals(item.getString("State"))) {
                        item.put("State", "已撤单");
                        refund += item.getDoubleValue("Money");
                    }
                }
                c.put("QuashStatus", 1);
                r.server.part(Accounts.class).credit(u.id, refund, "追号撤单返款");
                return StandInServer.reply(0, "停止追号成功", null);
            }
        });
    }

    /** A row of the order records. */
    private static JSONObject record(JSONObject o) {
        boolean paid = o.getBooleanValue("paid");
        boolean opened = o.getBooleanValue("opened");
        double win = o.getDoubleValue("winMoney");
        int lottery = intOf(o, "lotteryId", "LotteryID");
        JSONObject row = new JSONObject(true);
        row.put("ID", o.getString("schemeid"));
        row.put("LotteryID", lottery);
        row.put("LotName", lotteryName(lottery));
        row.put("DataSource", 1);
        row.put("SchemeType", paid ? Math.max(1, Math.min(2, intOf(o, "schemeType"))) : 3);
        row.put("Money", money(moneyOf(o)));
        row.put("WinMoney", !opened ? "未开奖" : win > 0 ? "中奖啦" : "未中奖");
        row.put("State", paid ? (opened ? "已开奖" : "已出票") : "等待付款");
        row.put("WinMoneyNoWithTax", money(win));
        row.put("DateTime", Data.format(MINUTE, new Date(o.getLongValue("time"))));
        row.put("IsOverdue", !paid && System.currentTimeMillis() - o.getLongValue("time") > 24L * 3600 * 1000);
        row.put("iscrushegg", 0);
        return row;
    }

    /** An order as OrderDetailData reads it; a 竞彩 order's matches as they stand at now. */
    private static JSONObject detail(StandInServer.Request r, JSONObject o, Accounts.User u, long now) throws Exception {
        boolean paid = o.getBooleanValue("paid");
        boolean opened = o.getBooleanValue("opened");
        double win = o.getDoubleValue("winMoney");
        int lottery = intOf(o, "lotteryId", "LotteryID");
        String state = !paid ? "等待付款" : !opened ? "待开奖" : win > 0 ? "已中奖" : "未中奖";
        JSONObject d = new JSONObject(true);
        d.put("LottName", lotteryName(lottery));
        d.put("Issue", text(o, "issueName"));
        d.put("IsJoinBuy", false);
        d.put("StartTime", Data.format(TIME, new Date(o.getLongValue("time"))));
        d.put("InitUserName", u.nickname.isEmpty() ? u.name : u.nickname);
        d.put("Money", money(moneyOf(o)));
        d.put("WinMoney", money(win));
        d.put("AM", "0");
        d.put("Share", (int) moneyOf(o));
        d.put("BS", (int) moneyOf(o));
        d.put("Bonus", "0");
        d.put("Schedule", "100%");
        d.put("BuyEndTime", text(o, "openTime"));
        d.put("MC", "1");
        d.put("State", state);
        d.put("Multiple", String.valueOf(Math.max(1, intOf(o, "multiple", "Multiple"))));
        d.put("SchemeNumber", "JDD" + o.getString("schemeid"));
        d.put("LottID", lottery);
        d.put("BetType", intOf(o, "betType", "BetType"));
        d.put("PlayTypeName", "普通投注");
        d.put("IsCanSee", true);
        d.put("SecState", "公开");
        d.put("MyMoney", money(moneyOf(o)));
        d.put("MyWinMoney", money(win));
        d.put("WinLotNumber", text(o, "winNumber"));
        d.put("SchemeType", paid ? Math.max(1, intOf(o, "schemeType")) : 3);
        d.put("Description", "");
        d.put("IsChase", o.containsKey("chaseId") ? 1 : 0);
        d.put("ChaseID", text(o, "chaseId"));
        d.put("QuashStatus", 0);
        if (paid) {
            JSONObject shop = new JSONObject(true);
            shop.putAll(((JSONObject) Data.json("user/lotteries.json")).getJSONObject("shop"));
            String printed = Data.format(TIME, new Date(o.getLongValue("paidTime")));
            shop.put("printtime", printed);
            shop.put("receivetime", printed);
            d.put("ShopInfo", shop.toJSONString());
        } else {
            d.put("ShopInfo", "");
        }
        d.put("activityInfo", "");
        d.put("IsOpened", opened);
        d.put("Buyed", paid);
        d.put("RecommType", 0);
        d.put("RecomState", "");
        d.put("IsRecomShow", true);
        d.put("RecomUserName", "");
        d.put("RecomUserID", 0);
        d.put("RecommSchemeID", 0);
        d.put("approved", false);
        d.put("RecomShowStatus", 0);
        d.put("CommissionRatio", "0");
        d.put("PayoutMoney", "");
        d.put("CommissionMoney", "");
        d.put("winningsType", 0);
        JSONArray numbers = numbers(o);
        JSONObject ln = new JSONObject(true);
        ln.put("PlayTypeName", "普通投注");
        ln.put("Multiple", Math.max(1, intOf(o, "multiple", "Multiple")));
        ln.put("PassWay", "");
        ln.put("PlayTypeID", 0);
        boolean jingcai = lottery == 90 || lottery == 91;
        JSONArray items = new JSONArray();
        if (jingcai) {
            items = DrawsLiveCommands.OrderMatches.items(lottery, numbers, o.getLongValue("time"), now);
            ln.put("PassWay", DrawsLiveCommands.OrderMatches.passWay(numbers));
        } else {
            for (Object n : numbers) {
                JSONObject bet = n instanceof JSONObject ? (JSONObject) n : new JSONObject();
                JSONObject item = new JSONObject(true);
                String number = text(bet, "number");
                item.put("PlayTypeName", Plays.name(lottery, bet.getIntValue("playid")));
                item.put("ZhuShu", String.valueOf(Plays.bets(lottery, bet.getIntValue("playid"), number)));
                item.put("LotNumber", number.isEmpty() ? String.valueOf(n) : number);
                items.add(item);
            }
        }
        ln.put("item", items);
        d.put("LotNumber", ln.toJSONString());
        d.put("IsDanShi", 0);
        d.put("HasMore", false);
        d.put("RecommTip", "");
        d.put("StatusCode", opened ? 2 : 1);
        d.put("IsLive", jingcai);
        d.put("HideOriginator", true);
        d.put("PreOpenTime", paid ? text(o, "openTime") : openTime(r, o));
        double[] range = jingcai ? DrawsLiveCommands.OrderMatches.range(lottery, numbers, o.getLongValue("time"),
                Math.max(1, intOf(o, "multiple", "Multiple"))) : new double[2];
        d.put("PreWinMoney", money(range[1]));
        d.put("PreMinWinMoney", money(range[0]));
        return d;
    }

    private static List<JSONObject> chasesOf(StandInServer.Request r, Accounts.User u) {
        UserState state = r.server.part(UserState.class);
        List<JSONObject> out = new ArrayList<JSONObject>();
        synchronized (state) {
            for (int i = state.chases.size() - 1; i >= 0; i--) {
                if (u.id.equals(state.chases.get(i).getString("userid"))) {
                    out.add(state.chases.get(i));
                }
            }
        }
        return out;
    }

    private static JSONObject chase(StandInServer.Request r, Accounts.User u) {
        for (JSONObject c : chasesOf(r, u)) {
            if (c.getString("ID").equals(text(r.param, "ChaseID"))) {
                return c;
            }
        }
        return null;
    }

    private static int finished(JSONObject chase) {
        int n = 0;
        for (Object o : chase.getJSONArray("Item")) {
            n += ((JSONObject) o).getBooleanValue("Executed") ? 1 : 0;
        }
        return n;
    }

    private static int waiting(JSONObject chase) {
        int n = 0;
        for (Object o : chase.getJSONArray("Item")) {
            n += "等待追号".equals(((JSONObject) o).getString("State")) ? 1 : 0;
        }
        return n;
    }

    private static double spent(JSONObject chase) {
        double sum = 0;
        for (Object o : chase.getJSONArray("Item")) {
            JSONObject item = (JSONObject) o;
            sum += item.getBooleanValue("Executed") ? item.getDoubleValue("Money") : 0;
        }
        return sum;
    }

    /** What the chase's bought issues won, as their orders say. */
    private static double chaseWin(StandInServer.Request r, JSONObject chase) {
        double sum = 0;
        for (Object o : chase.getJSONArray("Item")) {
            JSONObject order = r.server.part(Orders.class).get(((JSONObject) o).getString("SchemeID"));
            if (order != null && order.getBooleanValue("opened")) {
                sum += order.getDoubleValue("winMoney");
            }
        }
        return sum;
    }

    private static String chaseState(JSONObject chase) {
        if (chase.getIntValue("QuashStatus") > 0) {
            return "已停止";
        }
        return "等待追号".equals(lastState(chase)) ? "进行中" : "已结束";
    }

    private static String lastState(JSONObject chase) {
        JSONArray items = chase.getJSONArray("Item");
        return items.getJSONObject(items.size() - 1).getString("State");
    }

    /** The bets of a chase as the chase detail shows them: "label:numbers&…". */
    private static String lotNumber(JSONArray numbers) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; numbers != null && i < numbers.size(); i++) {
            Object n = numbers.get(i);
            String number = n instanceof JSONObject ? text((JSONObject) n, "number") : String.valueOf(n);
            if (out.length() > 0) {
                out.append('&');
            }
            out.append("第").append(i + 1).append("注:")
                    .append(number.trim().replaceAll("\\s*\\+\\s*", "+").replaceAll("\\s+", ","));
        }
        return out.toString();
    }

    // ------------------------------------------------------------------ withdrawals, bank card

    private static void registerWithdrawal(final StandInServer s) {
        // Opens a withdrawal to the bank card; submitted (1091) from its detail screen.
        user(s, TRADE, "1090", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                double amount = r.param.getDoubleValue("money");
                if (u.payPassword.isEmpty() || !u.payPassword.equals(text(r.param, "pwd"))) {
                    return StandInServer.reply(-1, "提款密码错误", null);
                }
                if (u.bankCard.isEmpty() || u.bankStatus != 1) {
                    return StandInServer.reply(-1, "请先绑定银行卡", null);
                }
                if (amount <= 0 || amount > u.balance + 1e-9) {
                    return StandInServer.reply(-1, "提款金额不能大于账户余额", null);
                }
                UserState state = r.server.part(UserState.class);
                JSONObject distill = new JSONObject(true);
                distill.put("id", state.newId());
                distill.put("userid", u.id);
                distill.put("money", amount);
                distill.put("status", 0);
                JSONArray times = new JSONArray();
                times.add(Data.date(TIME, 0));
                distill.put("times", times);
                synchronized (state) {
                    state.distills.put(distill.getString("id"), distill);
                }
                JSONObject data = new JSONObject(true);
                data.put("DistillID", distill.getString("id"));
                return StandInServer.ok(data);
            }
        });
        user(s, DISPATCH, "1091", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                JSONObject distill = distill(r, u, text(r.param, "DistillID"));
                if (distill == null) {
                    return StandInServer.reply(-1, "提款记录不存在", null);
                }
                if (distill.getIntValue("status") != 0) {
                    return StandInServer.reply(-1, "该提款已提交", null);
                }
                if (!r.server.part(Accounts.class).debit(u.id, distill.getDoubleValue("money"))) {
                    return StandInServer.reply(-1, "账户余额不足", null);
                }
                distill.put("status", 1);
                distill.getJSONArray("times").add(Data.date(TIME, 0));
                return StandInServer.reply(0, "提款申请已提交，预计1-2个工作日到账", null);
            }
        });
        user(s, TRADE, "1092", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                JSONObject distill = distill(r, u, text(r.param, "distillId"));
                if (distill == null) {
                    return StandInServer.reply(-1, "提款记录不存在", null);
                }
                JSONArray times = new JSONArray();
                times.addAll(distill.getJSONArray("times"));
                while (times.size() < 3) {
                    times.add("");
                }
                JSONObject data = new JSONObject(true);
                data.put("bankName", u.bankName);
                data.put("bankNo", u.bankCard);
                data.put("distillMoney", distill.getDoubleValue("money"));
                data.put("distillStatus", distill.getIntValue("status"));
                data.put("details", times.toJSONString());
                return StandInServer.ok(data);
            }
        });
        // Binds a bank card in the verified real name.
        user(s, TRADE, "1093", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                String card = text(r.param, "bankCard").replace(" ", "");
                if (u.realName.isEmpty()) {
                    return StandInServer.reply(-1, "请先完成实名认证", null);
                }
                if (text(r.param, "bankName").trim().isEmpty() || !card.matches("\\d{16,19}")) {
                    return StandInServer.reply(-1, "银行卡信息有误", null);
                }
                u.bankName = text(r.param, "bankName").trim();
                u.bankCard = card;
                u.bankStatus = 1;
                JSONObject data = new JSONObject(true);
                data.put("bankstatus", u.bankStatus);
                return StandInServer.reply(0, "绑定成功", data);
            }
        });
    }

    private static JSONObject distill(StandInServer.Request r, Accounts.User u, String id) {
        UserState state = r.server.part(UserState.class);
        synchronized (state) {
            JSONObject d = state.distills.get(id);
            return d != null && u.id.equals(d.getString("userid")) ? d : null;
        }
    }

    // ------------------------------------------------------------------ messages, notices, shares

    private static void registerInfo(final StandInServer s) {
        user(s, INFO, "100101", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                UserState state = r.server.part(UserState.class);
                List<JSONObject> list;
                synchronized (state) {
                    list = new ArrayList<JSONObject>(state.messagesOf(u.id));
                }
                Collections.reverse(list);
                JSONObject data = new JSONObject(true);
                data.put("count", list.size());
                data.put("item", page(list, r.param.getIntValue("pageno"), r.param.getIntValue("pagesize")));
                return StandInServer.ok(data);
            }
        });
        // System notices, newest first, each with whether this user has read it.
        user(s, INFO, "16093", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) throws Exception {
                Set<Integer> read = readNotices(r, u);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (Object o : (JSONArray) Data.json("user/notices.json")) {
                    JSONObject n = (JSONObject) o;
                    String created = Data.date(TIME, n.getIntValue("days"));
                    JSONObject item = new JSONObject(true);
                    item.put("Id", n.getIntValue("id"));
                    item.put("MessageId", n.getIntValue("id"));
                    item.put("NoticeType", 0);
                    item.put("Title", n.getString("title"));
                    item.put("Mcontent", "<p>" + n.getString("text") + "</p>");
                    item.put("Mhref", n.getString("href"));
                    item.put("ActionId", n.getIntValue("actionId"));
                    item.put("IsEnable", 1);
                    item.put("IsDelete", 0);
                    item.put("CreateDate", created);
                    item.put("Founder", "系统");
                    item.put("Mtext", n.getString("text"));
                    item.put("UserID", Integer.parseInt(u.id));
                    item.put("UserName", u.name);
                    item.put("NoticeUserID", Integer.parseInt(u.id));
                    item.put("MNoticeCreateTime", created);
                    item.put("IsRead", read.contains(n.getIntValue("id")) ? 1 : 0);
                    item.put("IsRedirect", n.getIntValue("actionId") > 0 ? 1 : 0);
                    item.put("ActionCategory", 0);
                    list.add(item);
                }
                JSONObject data = new JSONObject(true);
                data.put("count", list.size());
                data.put("item", page(list, r.param.getIntValue("pageno"), r.param.getIntValue("pagesize")));
                return StandInServer.ok(data);
            }
        });
        user(s, INFO, "16094", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                Set<Integer> read = readNotices(r, u);
                synchronized (read) {
                    read.add(r.param.getIntValue("MessageID"));
                }
                return StandInServer.reply(0, "", null);
            }
        });
        // The share-order square: seed shares and the users' own, newest first, by lottery group
        // (0 all, 1 sports, 2 number, 3 quick), and after the id of the last one shown (ftype 2).
        s.on(INFO, "5010", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                int group = r.param.getIntValue("groupId");
                long after = r.param.getIntValue("ftype") == 2 ? r.param.getLongValue("fnewsid") : Long.MAX_VALUE;
                int size = r.param.getIntValue("pagesize") > 0 ? r.param.getIntValue("pagesize") : 20;
                JSONArray out = new JSONArray();
                // a user's page (showuserId) lists that user's posts only, with the amount won and the age as it reads them
                String owner = r.param.getString("showuserId");
                for (JSONObject post : posts(r)) {
                    if (post.getLongValue("id") < after && inGroup(group, post.getIntValue("lotteryId")) && out.size() < size
                            && (owner == null || owner.equals(post.getString("userID")))) {
                        JSONObject row = new JSONObject(true);
                        row.putAll(post);
                        row.put("winMoney", post.getString("winmoneyNotax"));
                        row.put("shorttime", ExpertsCommands.shortTime(new java.text.SimpleDateFormat(MINUTE).parse(post.getString("createtime")).getTime()));
                        out.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("item", out);
                return StandInServer.ok(data);
            }
        });
        // A like for a shared order; its author gets a message.
        user(s, INFO, "5003", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) throws Exception {
                long id = r.param.getLongValue("newsid");
                JSONObject post = null;
                for (JSONObject p : posts(r)) {
                    if (p.getLongValue("id") == id) {
                        post = p;
                    }
                }
                if (post == null) {
                    return StandInServer.reply(-1, "晒单不存在", null);
                }
                UserState state = r.server.part(UserState.class);
                synchronized (state) {
                    if (state.posts.contains(post)) {
                        post.put("likecount", post.getIntValue("likecount") + 1);
                    } else {
                        Integer n = state.likes.get(id);
                        state.likes.put(id, n == null ? 1 : n + 1);
                    }
                    Accounts.User author = r.server.part(Accounts.class).byId(post.getString("userID"));
                    if (author != null && author != u) {
                        JSONObject m = new JSONObject(true);
                        m.put("replyid", "0");
                        m.put("noticeId", state.newId());
                        m.put("typeid", 8);
                        m.put("newsid", String.valueOf(id));
                        m.put("CreateTime", Data.date(TIME, 0));
                        m.put("DataSource", "1");
                        m.put("lotteryid", String.valueOf(post.getIntValue("lotteryId")));
                        m.put("SchemeID", post.getLongValue("schemeid"));
                        m.put("money", "0");
                        m.put("SchemeType", "1");
                        m.put("content", "");
                        m.put("nickname", u.nickname.isEmpty() ? u.name : u.nickname);
                        m.put("noticetype", 8);
                        m.put("noticeuserid", Integer.parseInt(author.id));
                        m.put("parentContent", "");
                        m.put("userface", u.userface);
                        m.put("summary", post.getString("title"));
                        m.put("showtype", "");
                        m.put("imgurl", "");
                        m.put("shorttime", Data.date("MM-dd HH:mm", 0));
                        m.put("category", 4);
                        m.put("showuserid", Integer.parseInt(u.id));
                        m.put("userid", Integer.parseInt(u.id));
                        m.put("userlevel", u.level);
                        state.messagesOf(author.id).add(m);
                    }
                }
                return StandInServer.reply(0, "点赞成功", null);
            }
        });
        // Sharing one of the user's won orders, with its picture.
        user(s, INFO, "5009", new UserCommand() {
            @Override
            public Object answer(StandInServer.Request r, Accounts.User u) {
                JSONObject order = r.server.part(Orders.class).get(text(r.param, "schemeid"));
                if (order == null || !u.id.equals(order.getString("userid"))) {
                    return StandInServer.reply(-1, "订单获取失败，请返回重新分享", null);
                }
                String title = text(r.param, "title").trim();
                if (title.length() < 5) {
                    return StandInServer.reply(-1, "标题请在5~15个字符以内", null);
                }
                UserState state = r.server.part(UserState.class);
                int lottery = intOf(order, "lotteryId", "LotteryID");
                double win = order.getDoubleValue("winMoney");
                JSONObject post = new JSONObject(true);
                post.put("id", Long.parseLong(state.newId()));
                post.put("userID", Integer.parseInt(u.id));
                post.put("userName", u.nickname.isEmpty() ? u.name : u.nickname);
                post.put("userFace", u.userface);
                post.put("userlevel", u.level);
                post.put("lotteryId", lottery);
                post.put("lotteryName", lotteryName(lottery));
                post.put("issueName", text(order, "issueName"));
                post.put("istop", false);
                post.put("title", title);
                post.put("editorComment", text(r.param, "content"));
                post.put("money", money(moneyOf(order)));
                post.put("iswin", win > 0 ? 1 : 0);
                post.put("winRate", String.valueOf(moneyOf(order) > 0 ? (int) (win * 100 / moneyOf(order)) : 0));
                post.put("winmoneyNotax", money(win));
                post.put("createtime", Data.date(MINUTE, 0));
                post.put("likecount", 0);
                post.put("replycount", 0);
                post.put("schemeid", Long.parseLong(order.getString("schemeid")));
                post.put("picture", r.files.isEmpty() ? 0 : r.files.values().iterator().next().length);
                synchronized (state) {
                    state.posts.add(post);
                }
                return StandInServer.reply(0, "晒单分享成功", null);
            }
        });
        // The rules of a prize-raise activity.
        s.on(ACTIVITY, "7105", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                JSONObject rule = ((JSONObject) Data.json("user/rules.json")).getJSONObject(text(r.param, "actTypeId"));
                JSONObject data = new JSONObject(true);
                data.put("actRewardWide", rule == null ? new JSONArray() : rule.getJSONArray("actRewardWide"));
                data.put("lotteryWide", rule == null ? new JSONArray() : rule.getJSONArray("lotteryWide"));
                return StandInServer.ok(data);
            }
        });
    }

    private static Set<Integer> readNotices(StandInServer.Request r, Accounts.User u) {
        UserState state = r.server.part(UserState.class);
        synchronized (state) {
            Set<Integer> read = state.readNotices.get(u.id);
            if (read == null) {
                read = new HashSet<Integer>();
                state.readNotices.put(u.id, read);
            }
            return read;
        }
    }

    /** All shared orders, newest first, the seed ones with the likes given here counted in. */
    static List<JSONObject> posts(StandInServer.Request r) throws Exception {
        UserState state = r.server.part(UserState.class);
        List<JSONObject> out = new ArrayList<JSONObject>();
        synchronized (state) {
            for (int i = state.posts.size() - 1; i >= 0; i--) {
                out.add(state.posts.get(i));
            }
        }
        for (Object o : (JSONArray) Data.json("user/posts.json")) {
            JSONObject seed = (JSONObject) o;
            JSONObject post = new JSONObject(true);
            post.putAll(seed);
            post.remove("days");
            post.put("userFace", "");
            post.put("lotteryName", lotteryName(seed.getIntValue("lotteryId")));
            post.put("createtime", Data.date(MINUTE, seed.getIntValue("days")));
            post.put("schemeid", 0);
            synchronized (state) {
                Integer likes = state.likes.get(seed.getLongValue("id"));
                post.put("likecount", seed.getIntValue("likecount") + (likes == null ? 0 : likes));
            }
            out.add(post);
        }
        return out;
    }

    private static boolean inGroup(int group, int lottery) throws Exception {
        if (group == 0) {
            return true;
        }
        String name = group == 1 ? "sport" : group == 2 ? "number" : "quick";
        JSONArray ids = ((JSONObject) Data.json("user/lotteries.json")).getJSONObject("groups").getJSONArray(name);
        return ids.contains(lottery);
    }

    // ------------------------------------------------------------------ helpers

    static String text(JSONObject json, String key) {
        Object value = json == null ? null : json.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The first of the keys present, as an int. */
    static int intOf(JSONObject json, String... keys) {
        for (String key : keys) {
            if (json.containsKey(key) && !text(json, key).isEmpty()) {
                return (int) json.getDoubleValue(key);
            }
        }
        return 0;
    }

    static double moneyOf(JSONObject order) {
        return order.containsKey("money") ? order.getDoubleValue("money") : order.getDoubleValue("Money");
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 15 && password.indexOf(' ') < 0;
    }

    /** An 18-character resident ID number with its check character. */
    private static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    static String lotteryName(int lottery) {
        try {
            String name = ((JSONObject) Data.json("user/lotteries.json")).getJSONObject("names").getString(String.valueOf(lottery));
            return name == null ? "彩票" : name;
        } catch (Exception e) {
            return "彩票";
        }
    }

    /**
     * When the order is drawn: a number lottery's issue by the lottery calendar; a match lottery's when the
     * last of its matches ends, their kick-offs from the matches' data; "" when neither knows.
     */
    static String openTime(StandInServer.Request r, JSONObject order) {
        try {
            return drawTime(r, order);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String drawTime(StandInServer.Request r, JSONObject order) throws java.io.IOException {
        int lottery = intOf(order, "lotteryId", "LotteryID");
        Lotteries.Lottery calendar = Lotteries.get(lottery);
        if (calendar != null) {
            Lotteries.Issue issue = Lotteries.find(calendar, text(order, "issueName"), r.server.part(Clock.class).now());
            return issue == null ? "" : Data.format(TIME, new Date(issue.award));
        }
        long placed = order.getLongValue("time");
        JSONArray numbers = numbers(order);
        List<String> kickoffs = new ArrayList<String>();
        if (lottery == 90 || lottery == 91) {
            for (Object m : DrawsLiveCommands.OrderMatches.items(lottery, numbers, placed, placed)) {
                kickoffs.add(((JSONObject) m).getString("mtime"));
            }
        } else if (lottery == 45 || lottery == 1 || lottery == 19) {
            // Beijing single's tickets name their matches by number (MID=…); a pool's issue is all its matches
            Set<String> mids = lottery == 45 ? DrawsLiveCommands.OrderMatches.blocks(numbers).keySet() : null;
            JSONArray source = ((JSONObject) Data.json(lottery == 45 ? "sports/bd.json" : "sports/ctzq.json")).getJSONArray("matches");
            for (int i = 0; i < source.size(); i++) {
                JSONObject m = source.getJSONObject(i);
                if (lottery != 45 || mids.contains(String.valueOf(i + 1))) {
                    Calendar day = Calendar.getInstance();
                    day.setTimeInMillis(placed);
                    day.add(Calendar.DAY_OF_MONTH, m.getIntValue("day"));
                    kickoffs.add(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + m.getString("time") + ":00");
                }
            }
        }
        if (kickoffs.isEmpty()) {
            return "";
        }
        int length = lottery == 91 ? DrawsLiveCommands.Matches.BASKET_LENGTH : DrawsLiveCommands.Matches.FOOTBALL_LENGTH;
        long end = DrawsLiveCommands.millis(java.time.LocalDateTime.parse(Collections.max(kickoffs), DrawsLiveCommands.TIME))
                + length * 60000L;
        return Data.format(TIME, new Date(end));
    }

    /** An order's bet lines: as the screens send Number, a JSON array or its text. */
    static JSONArray numbers(JSONObject order) {
        Object number = order.get("number");
        return number instanceof JSONArray ? (JSONArray) number : number instanceof String ? JSON.parseArray((String) number)
                : number == null ? new JSONArray() : JSON.parseArray(JSON.toJSONString(number));
    }

    /** The start of a time range: 1 today, 2 the last week, 3 the last month, 4 the last 3 months. */
    private static long since(int region) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        switch (region) {
            case 1:
                break;
            case 2:
                c.add(Calendar.DAY_OF_MONTH, -6);
                break;
            case 3:
                c.add(Calendar.MONTH, -1);
                break;
            default:
                c.add(Calendar.MONTH, -3);
                break;
        }
        return c.getTimeInMillis();
    }

    /** One page (from 1) of a list. */
    private static JSONArray page(List<JSONObject> rows, int pageNo, int pageSize) {
        int size = pageSize > 0 ? pageSize : 20;
        int from = Math.max(0, (Math.max(1, pageNo) - 1) * size);
        JSONArray out = new JSONArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
