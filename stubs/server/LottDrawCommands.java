/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "lott-draw" area. The draw games
 * (双色球, 大乐透, 福彩3D, 排列3/5, 七乐彩, 七星彩) ask for the issue on sale (200) and the recent draws (301) with
 * the same path and codes as the fast games, so LottFastCommands answers them for every lottery of
 * stubs/data/lott/lotteries.json; the miss counts in the forms the draw games read are made here. Orders are
 * not placed here: the bet lists hand them to the pay screen.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class LottDrawCommands {

    private LottDrawCommands() {
    }

    static void register(final StandInServer s) {
        // 200 and 301 of the draw games: see LottFastCommands
    }

    /**
     * 双色球 {Red: 01-33, Blue: 01-16}; 大乐透 {Front: 01-35, Back: 01-12}; 七乐彩 {ZhX: 01-30}; 七星彩 {ZhX: seventy
     * "digit position" entries, ten per position in position order}; 3D / 排列 {ZhX: "digit position" per
     * position}.
     */
    static JSONObject leaveout(String format, Lotteries.Miss miss, boolean longest) {
        JSONObject o = new JSONObject(true);
        if ("ssq".equals(format)) {
            o.put("Red", balls(miss, 0, 33, longest));
            o.put("Blue", balls(miss, 1, 16, longest));
        } else if ("dlt".equals(format)) {
            o.put("Front", balls(miss, 0, 35, longest));
            o.put("Back", balls(miss, 1, 12, longest));
        } else if ("qlc".equals(format)) {
            o.put("ZhX", balls(miss, 0, 30, longest));
        } else {
            int positions = "qxc".equals(format) ? 7 : "d5".equals(format) ? 5 : 3;
            JSONArray zhx = new JSONArray();
            for (int place = 0; place < positions; place++) {
                final int p = place;
                for (int digit = 0; digit <= 9; digit++) {
                    final int v = digit;
                    zhx.add(Lotteries.Miss.item(digit + " " + place, LottFastCommands.count(miss, new Lotteries.Miss.Hit() {
                        public boolean in(int[][] d) {
                            return d[0][p] == v;
                        }
                    }, longest)));
                }
            }
            o.put("ZhX", zhx);
        }
        return o;
    }

    /** Each ball 1..max of the main ([0]) or special ([1]) numbers, as "01". */
    private static JSONArray balls(Lotteries.Miss miss, final int part, int max, boolean longest) {
        JSONArray out = new JSONArray();
        for (int n = 1; n <= max; n++) {
            final int v = n;
            out.add(Lotteries.Miss.item(Lotteries.two(n), LottFastCommands.count(miss, new Lotteries.Miss.Hit() {
                public boolean in(int[][] d) {
                    return Lotteries.contains(d[part], v);
                }
            }, longest)));
        }
        return out;
    }
}
