/*
 * Part of the stand-in server (see StandInServer): the users, kept in memory. Registration adds one;
 * stubs/data/users.json seeds some. The user area's commands own it; other areas read the logged-in user
 * and take money from the balance through it.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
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
        /** Anything else a command keeps for the user. */
        public final JSONObject extra = new JSONObject(true);
    }

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private int next = 100001;

    public Accounts() {
        try {
            for (Object o : (JSONArray) Data.json("users.json")) {
                JSONObject j = (JSONObject) o;
                User u = register(j.getString("name"), j.getString("password"));
                u.balance = j.getDoubleValue("balance");
                u.phone = j.getString("phone") == null ? "" : j.getString("phone");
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
        return true;
    }
}
