/*
 * Part of the stand-in server (see StandInServer): the users, kept in memory. Registration adds one;
 * stubs/data/users.json seeds some. The user area's commands own it; other areas read the logged-in user
 * and take money from the balance through it.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Accounts {

    public static class User {
        public String id;
        public String name;
        public String password;
        public String payPassword = "";
        public String phone = "";
        public String realName = "";
        public String idCard = "";
        public String bankCard = "";
        public String token = "";
        public double balance;
        /** Shown instead of the name when set. */
        public String nickname = "";
        /** Avatar address; empty: the app's default picture. */
        public String userface = "";
        public int integrals;
        public int level;
        /** Security question and its answer; empty until set. */
        public String question = "";
        public String answer = "";
        /** Bank of the card; bankStatus 1 once the card is verified. */
        public String bankName = "";
        public int bankStatus;
        /** Pay password asked when paying from the balance (1626/1627). */
        public boolean payPasswordOn = true;
        /** Amounts up to littleMoney may be paid without the pay password when littleMoneyOn. */
        public boolean littleMoneyOn;
        public int littleMoney;
        /** Daily sign-in: the day last signed ("yyyy-MM-dd") and the days in a row. */
        public String signDate = "";
        public int signDays;
        /** 彩金卡 (red packets) and recharge discount cards, as the app reads them. */
        public final List<JSONObject> redPackets = new ArrayList<JSONObject>();
        public final List<JSONObject> rechargeCards = new ArrayList<JSONObject>();
        /** Money in and out, newest last: {DateTime, Type, Money, Balance}. */
        public final List<JSONObject> flows = new ArrayList<JSONObject>();
        /** Anything else a command keeps for the user. */
        public final JSONObject extra = new JSONObject(true);

        /** The phone as the app shows it: "138***001", or "" when none is bound. */
        public String maskedPhone() {
            return phone.length() < 7 ? phone : phone.substring(0, 3) + "***" + phone.substring(phone.length() - 3);
        }

        /** Records a change of the balance (already made). */
        public void flow(String type, double money) {
            JSONObject f = new JSONObject(true);
            f.put("DateTime", Data.format("yyyy-MM-dd HH:mm:ss", new java.util.Date()));
            f.put("Type", type);
            f.put("Money", String.format(java.util.Locale.US, "%.2f", money));
            f.put("Balance", String.format(java.util.Locale.US, "%.2f", balance));
            flows.add(f);
        }
    }

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private int next = 100001;

    public Accounts() {
        try {
            for (Object o : (JSONArray) Data.json("users.json")) {
                JSONObject j = (JSONObject) o;
                User u = register(j.getString("name"), j.getString("password"));
                u.balance = j.getDoubleValue("balance");
                u.phone = text(j, "phone");
                u.nickname = text(j, "nickname");
                u.realName = text(j, "realName");
                u.idCard = text(j, "idCard");
                u.payPassword = text(j, "payPassword");
                u.bankName = text(j, "bankName");
                u.bankCard = text(j, "bankCard");
                u.bankStatus = j.getIntValue("bankStatus");
                u.integrals = j.getIntValue("integrals");
                u.level = j.getIntValue("level");
                // a certified expert (8411): status and commission share
                for (String key : new String[]{"godStatus", "brokerageRatio"}) {
                    if (j.containsKey(key)) {
                        u.extra.put(key, j.get(key));
                    }
                }
                for (String list : new String[]{"redPackets", "rechargeCards"}) {
                    JSONArray items = j.getJSONArray(list);
                    for (int i = 0; items != null && i < items.size(); i++) {
                        (list.equals("redPackets") ? u.redPackets : u.rechargeCards).add(items.getJSONObject(i));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubs/data/users.json", e);
        }
    }

    /** A new user, or null when the name is taken. */
    public synchronized User register(String name, String password) {
        if (byName(name) != null) {
            return null;
        }
        User u = new User();
        u.id = String.valueOf(next++);
        u.name = name;
        u.password = password;
        users.put(u.id, u);
        return u;
    }

    public synchronized List<User> all() {
        return new ArrayList<User>(users.values());
    }

    public synchronized User byId(String id) {
        return id == null ? null : users.get(id);
    }

    public synchronized User byName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name) || u.phone.length() > 0 && u.phone.equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** Takes the amount from the user's balance; false, and nothing taken, when it is short. */
    public synchronized boolean debit(String id, double amount) {
        User u = byId(id);
        if (u == null || amount < 0 || u.balance + 1e-9 < amount) {
            return false;
        }
        u.balance -= amount;
        u.flow("支出", -amount);
        return true;
    }

    /** Adds money to the user's balance (a prize, a recharge). */
    public synchronized void credit(String id, double amount, String type) {
        User u = byId(id);
        if (u != null && amount > 0) {
            u.balance += amount;
            u.flow(type, amount);
        }
    }

    /** The user whose extra holds this value under the key, or null. */
    public synchronized User byExtra(String key, String value) {
        for (User u : users.values()) {
            if (value != null && value.equals(u.extra.getString(key))) {
                return u;
            }
        }
        return null;
    }

    private static String text(JSONObject j, String key) {
        return j.getString(key) == null ? "" : j.getString(key);
    }
}
