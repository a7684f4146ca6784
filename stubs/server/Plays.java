/*
 * Part of the stand-in server (see StandInServer): the plays of the number lotteries, the football pools
 * and Beijing single, from stubs/data/user/plays.json: a bet line's play name and the bets its number
 * holds, as the order and chase details show them.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Plays {

    private Plays() {
    }

    /** The play of a line: [name, rule, k…], or null when the lottery has no such play. */
    private static JSONArray play(int lottery, int playId) {
        try {
            JSONObject data = (JSONObject) Data.json("user/plays.json");
            Lotteries.Lottery l = Lotteries.get(lottery);
            String format = l != null ? l.format : data.getJSONObject("formats").getString(String.valueOf(lottery));
            JSONObject plays = format == null ? null : data.getJSONObject("plays").getJSONObject(format);
            return plays == null ? null : plays.getJSONArray(String.valueOf(playId - lottery * 100));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String name(int lottery, int playId) {
        JSONArray play = play(lottery, playId);
        return play == null ? "普通投注" : play.getString(0);
    }

    /** The bets of a line's number; 1 for a play the data doesn't know. */
    static long bets(int lottery, int playId, String number) {
        JSONArray play = play(lottery, playId);
        if (play == null) {
            return 1;
        }
        String rule = play.getString(1);
        String n = number.trim();
        if ("balls".equals(rule)) {
            String[] parts = n.split("\\+");
            long bets = 1;
            for (int i = 0; i < parts.length && i + 2 < play.size(); i++) {
                int k = play.getIntValue(i + 2);
                String[] dt = parts[i].split(",", 2);
                bets *= dt.length == 2 ? choose(count(dt[1]), k - count(dt[0])) : choose(count(dt[0]), k);
            }
            return bets;
        } else if ("pick".equals(rule)) {
            return choose(singles(n), play.getIntValue(2));
        } else if ("pairs2".equals(rule)) {
            int c = singles(n);
            return (long) c * (c - 1);
        } else if ("places".equals(rule)) {
            List<List<String>> places = new ArrayList<List<String>>();
            for (String place : n.split("\\|")) {
                places.add(tokens(place));
            }
            return distinct(places, 0, new HashSet<String>());
        } else if ("digits".equals(rule)) {
            long bets = 1;
            for (int i = 0; i < n.length(); i++) {
                int close = n.charAt(i) == '(' ? n.indexOf(')', i) : i;
                bets *= close == i ? 1 : close - i - 1;
                i = close;
            }
            return bets;
        } else if ("items".equals(rule)) {
            return n.split(",").length;
        } else if ("sameSingle".equals(rule)) {
            String[] ps = n.split("#", 2);
            return ps.length < 2 ? 0 : (long) ps[0].split(",").length * ps[1].split(",").length;
        } else if ("matches".equals(rule)) {
            List<Integer> sizes = new ArrayList<Integer>();
            for (String m : n.split(",")) {
                sizes.add(m.replace("#", "").length());
            }
            return ofAny(sizes, play.getIntValue(2));
        } else if ("passes".equals(rule)) {
            String[] ps = n.split("\\|");
            List<Integer> sizes = new ArrayList<Integer>();
            for (String m : ps[0].split(",")) {
                sizes.add(m.substring(m.indexOf('=') + 1).split("/").length);
            }
            long bets = 0;
            for (String way : ps.length > 1 ? ps[1].split(",") : new String[0]) {
                bets += ofAny(sizes, Integer.parseInt(way.split("\\*")[0]));
            }
            return bets;
        }
        return 1;
    }

    /** The numbers of a part, separated by commas or spaces. */
    private static List<String> tokens(String part) {
        List<String> out = new ArrayList<String>();
        for (String t : part.trim().split("[\\s,]+")) {
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        return out;
    }

    /** How many numbers a pick holds: separated ones, or the digits of one ("1478"). */
    private static int singles(String part) {
        List<String> t = tokens(part);
        return t.size() == 1 ? t.get(0).length() : t.size();
    }

    private static int count(String part) {
        return tokens(part).size();
    }

    private static long choose(int n, int k) {
        if (k < 0 || k > n) {
            return 0;
        }
        long c = 1;
        for (int i = 0; i < k; i++) {
            c = c * (n - i) / (i + 1);
        }
        return c;
    }

    /** Tuples with a number from each place, no number twice. */
    private static long distinct(List<List<String>> places, int from, Set<String> used) {
        if (from == places.size()) {
            return 1;
        }
        long n = 0;
        for (String t : places.get(from)) {
            if (used.add(t)) {
                n += distinct(places, from + 1, used);
                used.remove(t);
            }
        }
        return n;
    }

    /** Bets of k of the matches, each with one of its picks: the sum over k-sets of the products of their sizes. */
    private static long ofAny(List<Integer> sizes, int k) {
        long[] e = new long[k + 1];
        e[0] = 1;
        for (int size : sizes) {
            for (int j = k; j >= 1; j--) {
                e[j] += e[j - 1] * size;
            }
        }
        return e[k];
    }
}
