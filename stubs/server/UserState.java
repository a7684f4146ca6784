/*
 * Part of the stand-in server (see StandInServer): what the user area's commands keep besides the
 * accounts and orders: SMS codes sent, withdrawals, chases, payments handed to the (absent) payment
 * channels, push settings, read notices, shared orders and the messages users get.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class UserState {

    private final Random random = new Random();
    private long nextId = 500001;

    /** The code last sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** A phone being bound, per user, until its code is checked (103/104). */
    public final Map<String, String> pendingPhones = new HashMap<String, String>();
    /** Users whose code for a new login password (1032) or pay password (1202) was checked. */
    public final Set<String> loginPasswordResets = new HashSet<String>();
    public final Set<String> payPasswordResets = new HashSet<String>();
    /** Withdrawals by id: {id, userid, money, status 0 opened / 1 processing, times[]}. */
    public final Map<String, JSONObject> distills = new HashMap<String, JSONObject>();
    /** Chases, oldest first: {ID, userid, LotID, LotName, Items[], …}. */
    public final List<JSONObject> chases = new ArrayList<JSONObject>();
    /** Payments handed to a channel, by trade number: {userid, money, kind}. They stay unpaid. */
    public final Map<String, JSONObject> payments = new HashMap<String, JSONObject>();
    /** Push switches per user. */
    public final Map<String, JSONObject> pushSettings = new HashMap<String, JSONObject>();
    /** System notices each user has read. */
    public final Map<String, Set<Integer>> readNotices = new HashMap<String, Set<Integer>>();
    /** Orders shared by users (晒单), newest last, besides the seed ones. */
    public final List<JSONObject> posts = new ArrayList<JSONObject>();
    /** Likes given to the seed shared orders: post id → count added here. */
    public final Map<Long, Integer> likes = new HashMap<Long, Integer>();
    /** Messages to each user, newest last. */
    public final Map<String, List<JSONObject>> messages = new HashMap<String, List<JSONObject>>();

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /**
     * "Sends" a new 6-digit code to a phone: kept for the check, and printed, since no SMS can go
     * out from here.
     */
    public synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("stand-in server: SMS to " + phone + ": 验证码 " + code);
        return code;
    }

    /** Whether the code is the one last sent to the phone; a matched code is used up. */
    public synchronized boolean checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    public synchronized List<JSONObject> messagesOf(String userId) {
        List<JSONObject> list = messages.get(userId);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            messages.put(userId, list);
        }
        return list;
    }
}
