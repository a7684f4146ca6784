package com.obbetor.jdd.util.translate;

import com.obbetor.jdd.customview.BallDTO;

import java.util.List;

/**
 * Number text of 大乐透 (five front balls and two back balls).
 */
public class TranslateDLT {

    /**
     * Comma-separated numbers as shown to the user: front and back separated by "+", numbers by
     * spaces. "01,02,03,04,05|06,07" and "01,02,03,04,05,06,07" both give "01 02 03 04 05+06 07".
     */
    public static String formatNumbers(String numbers) {
        return joinRedBlue(numbers, 2);
    }

    /**
     * Splits at "|", "+" or "-" when present, otherwise takes the last blueCount numbers as the
     * blue part.
     */
    static String joinRedBlue(String numbers, int blueCount) {
        String text = numbers.trim();
        String red;
        String blue;
        int cut = -1;
        for (char c : new char[]{'|', '+', '-'}) {
            if (cut < 0) {
                cut = text.indexOf(c);
            }
        }
        if (cut >= 0) {
            red = text.substring(0, cut);
            blue = text.substring(cut + 1);
        } else {
            String[] all = text.split(",");
            int reds = Math.max(all.length - blueCount, 0);
            StringBuilder r = new StringBuilder();
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < all.length; i++) {
                StringBuilder to = i < reds ? r : b;
                if (to.length() > 0) {
                    to.append(',');
                }
                to.append(all[i].trim());
            }
            red = r.toString();
            blue = b.toString();
        }
        return spaced(red) + "+" + spaced(blue);
    }

    private static String spaced(String part) {
        return part.trim().replaceAll("\\s*,\\s*", " ");
    }

    /**
     * A stored 胆拖 bet "(dan)tuo-[(dan)]tuo-money-bets-unit" (numbers separated by commas or spaces) as
     * [red dan, red tuo, blue dan, blue tuo, money], numbers separated by spaces; the blue dan is "" when
     * the bet has none. "(01,02)03,04,05,06-07,08-12-6-2" gives ["01 02", "03 04 05 06", "", "07 08", "12"].
     */
    public static String[] splitDanTuo(String ball) {
        String[] fields = ball.split("-");
        String[] red = danAndTuo(fields[0]);
        String[] blue = danAndTuo(fields.length > 1 ? fields[1] : "");
        return new String[]{red[0], red[1], blue[0], blue[1], field(fields, 2)};
    }

    /**
     * A stored bet as the bet list shows it: [reds, blues, money, bets, unit], numbers separated by
     * spaces, a 胆拖 group kept in brackets: "(01,02)03,04-07,08-12-6-2" gives ["(01 02)03 04", "07 08",
     * "12", "6", "2"]. Its parts joined with "-" give the same parts again.
     */
    public static String[] splitBall(String ball) {
        String[] fields = ball.split("-");
        return new String[]{shown(field(fields, 0)), shown(field(fields, 1)), field(fields, 2), field(fields, 3),
                field(fields, 4)};
    }

    /** How many of the bets are plain ([0]) and 胆拖 ([1]). */
    public static int[] summarizeBalls(List<BallDTO> balls) {
        int[] counts = new int[2];
        for (BallDTO dto : balls) {
            String ball = dto.getDlt_ball();
            counts[ball != null && ball.contains(")") ? 1 : 0]++;
        }
        return counts;
    }

    /**
     * A stored 胆拖 bet as the order sends it: each zone "dan,tuo" (just the tuo numbers when the zone has
     * no dan), front and back joined by "+": "(01,02)03,04,05,06-(07)08,09-..." gives
     * "01 02,03 04 05 06+07,08 09".
     */
    public static String toLotNumber(String ball) {
        String[] parts = splitDanTuo(ball);
        return zone(parts[0], parts[1]) + "+" + zone(parts[2], parts[3]);
    }

    /** A zone as the list shows it: "(01 02)03 04", or "03 04" without dan. */
    static String shown(String zone) {
        String[] dt = danAndTuo(zone);
        return dt[0].length() == 0 ? dt[1] : "(" + dt[0] + ")" + dt[1];
    }

    static String zone(String dan, String tuo) {
        return dan.length() == 0 ? tuo : dan + "," + tuo;
    }

    /** "(01,02)03,04" as ["01 02", "03 04"]; without brackets all numbers are tuo. */
    static String[] danAndTuo(String zone) {
        String text = zone.trim();
        int close = text.indexOf(')');
        if (close < 0) {
            return new String[]{"", numbers(text)};
        }
        return new String[]{numbers(text.substring(text.indexOf('(') + 1, close)), numbers(text.substring(close + 1))};
    }

    /** Numbers separated by commas and/or spaces, as numbers separated by single spaces. */
    static String numbers(String text) {
        return text.trim().replaceAll("[\\s,]+", " ").trim();
    }

    static String field(String[] fields, int index) {
        return index < fields.length ? fields[index].trim() : "";
    }
}
