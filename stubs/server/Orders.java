/*
 * Part of the stand-in server (see StandInServer): the orders (schemes) that the buy screens place, kept in
 * memory as JSON objects. A buy screen's command adds one, unpaid; the pay screen's command pays it from
 * the balance (Accounts.debit) and marks it paid; the user area lists them.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Orders {

    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private long next = 20260001;

    /**
     * Adds an order for a user: the fields given (lotteryId, money, …) plus schemeid, userid, time (millis)
     * and paid=false. Returns it.
     */
    public synchronized JSONObject add(String userId, JSONObject fields) {
        JSONObject o = new JSONObject(true);
        o.putAll(fields);
        o.put("schemeid", String.valueOf(next++));
        o.put("userid", userId);
        o.put("time", System.currentTimeMillis());
        o.put("paid", false);
        orders.add(o);
        return o;
    }

    public synchronized JSONObject get(String schemeId) {
        for (JSONObject o : orders) {
            if (o.getString("schemeid").equals(schemeId)) {
                return o;
            }
        }
        return null;
    }

    /** The user's orders, newest first. */
    public synchronized List<JSONObject> of(String userId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).getString("userid").equals(userId)) {
                out.add(orders.get(i));
            }
        }
        return out;
    }
}
