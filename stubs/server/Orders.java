/*
 * Part of the stand-in server (see StandInServer): the orders (schemes) that the buy screens place, kept in
 * memory as JSON objects. A buy screen's command adds one, unpaid; the pay screen's command pays it from
 * the balance (Accounts.debit) and marks it paid; the user area lists them. Seed users' earlier orders come
 * from stubs/data/user/orders.json.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Orders {

    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private long next = 20260001;
    private final Set<String> seeded = new HashSet<String>();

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

    /**
     * Adds a seed user's earlier orders, once: each placed an hour before the sale of the issue drawn the
     * given days back closed, paid and drawn, its direct pick the draw's digits.
     */
    public synchronized void seed(Accounts.User u, long now) throws IOException {
        if (!seeded.add(u.id)) {
            return;
        }
        JSONArray earlier = ((JSONObject) Data.json("user/orders.json")).getJSONArray(u.name);
        for (int i = 0; earlier != null && i < earlier.size(); i++) {
            JSONObject seed = earlier.getJSONObject(i);
            Lotteries.Issue issue = Lotteries.drawn(Lotteries.get(seed.getIntValue("lotteryId")),
                    now - seed.getLongValue("daysAgo") * 24 * 3600 * 1000, 1).get(0);
            StringBuilder digits = new StringBuilder();
            for (int d : Lotteries.numbers(issue)[0]) {
                digits.append(d);
            }
            JSONObject line = new JSONObject(true);
            line.put("playid", seed.getIntValue("playid"));
            line.put("number", digits.toString());
            JSONObject fields = new JSONObject(true);
            fields.put("lotteryId", seed.getIntValue("lotteryId"));
            fields.put("money", seed.getDoubleValue("money"));
            fields.put("issueName", issue.name);
            fields.put("multiple", seed.getIntValue("multiple"));
            fields.put("number", JSONArray.parseArray("[" + line.toJSONString() + "]"));
            JSONObject order = add(u.id, fields);
            order.put("time", issue.close - 3600 * 1000);
            order.put("paid", true);
            order.put("paidTime", issue.close - 3600 * 1000);
            order.put("openTime", Data.format(Lotteries.TIME, new Date(issue.award)));
            order.put("opened", true);
            order.put("winNumber", Lotteries.winNumber(issue));
            order.put("winMoney", seed.getDoubleValue("winMoney"));
        }
    }
}
