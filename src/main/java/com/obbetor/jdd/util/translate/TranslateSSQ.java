package com.obbetor.jdd.util.translate;

import com.obbetor.jdd.customview.BallDTO;

import java.util.List;

/**
 * Number text of 双色球 (six red balls and one blue ball).
 */
public class TranslateSSQ {

    /**
     * Comma-separated numbers as shown to the user: reds and blue separated by "+", numbers by
     * spaces. "01,02,03,04,05,06|07" (also with "-" or "+" before the blue) and
     * "01,02,03,04,05,06,07" both give "01 02 03 04 05 06+07".
     */
    public static String formatNumbers(String numbers) {
        return TranslateDLT.joinRedBlue(numbers, 1);
    }

    /**
     * A stored 胆拖 bet "(dan)tuo-blue-money" (numbers separated by commas or spaces) as [red dan, red
     * tuo, blue, money], numbers separated by spaces: "(01,02)03,04,05,06,07-08-10" gives ["01 02",
     * "03 04 05 06 07", "08", "10"].
     */
    public static String[] splitDanTuo(String ball) {
        String[] fields = ball.split("-");
        String[] red = TranslateDLT.danAndTuo(fields[0]);
        return new String[]{red[0], red[1], TranslateDLT.numbers(TranslateDLT.field(fields, 1)),
                TranslateDLT.field(fields, 2)};
    }

    /**
     * A stored bet as the bet list shows it: [reds, blues, money], numbers separated by spaces, a 胆拖
     * group kept in brackets: "(01,02)03,04,05,06,07-08-10" gives ["(01 02)03 04 05 06 07", "08", "10"].
     * Its parts joined with "-" give the same parts again.
     */
    public static String[] splitBall(String ball) {
        String[] fields = ball.split("-");
        return new String[]{TranslateDLT.shown(fields[0]), TranslateDLT.numbers(TranslateDLT.field(fields, 1)),
                TranslateDLT.field(fields, 2)};
    }

    /** How many of the bets are plain ([0]) and 胆拖 ([1]). */
    public static int[] summarizeBalls(List<BallDTO> balls) {
        int[] counts = new int[2];
        for (BallDTO dto : balls) {
            String ball = dto.getSsq_ball();
            counts[ball != null && ball.contains(")") ? 1 : 0]++;
        }
        return counts;
    }

    /**
     * A stored 胆拖 bet as the order sends it: "dan,tuo+blue": "(01,02)03,04,05,06,07-08-10" gives
     * "01 02,03 04 05 06 07+08".
     */
    public static String toLotNumber(String ball) {
        String[] parts = splitDanTuo(ball);
        return TranslateDLT.zone(parts[0], parts[1]) + "+" + parts[2];
    }
}
