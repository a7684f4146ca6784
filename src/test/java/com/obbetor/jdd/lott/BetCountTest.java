package com.obbetor.jdd.lott;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obbetor.jdd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The bet counts the pick screens show for the balls tapped, play by play. */
@RunWith(RobolectricTestRunner.class)
public class BetCountTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Lott.at(server, "12:00:00");
        Lott.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps views by id inside one part of the screen (the Kuai3 tabs repeat their ids). */
    private static void tapIn(Activity a, int part, int... ids) {
        for (int id : ids) {
            a.findViewById(part).findViewById(id).performClick();
        }
    }

    private static String kuai3Bets(Activity pick) {
        return Lott.text(pick, R.id.buy_kuai3_footer_zhushu_money_spent_tv);
    }

    @Test
    public void kuai3PlaysCountTheirBets() throws Exception {
        Activity pick = Lott.open(Lott.home(), "江西快3");
        // 和值: one bet a sum
        Lott.click(pick, R.id.buy_kuai3_hezhi01);
        Lott.click(pick, R.id.buy_kuai3_hezhi08);
        Lott.click(pick, R.id.buy_kuai3_hezhi16);
        assertEquals("注数3注", kuai3Bets(pick));

        // 三同号: 通选 one bet, 单选 one a triple
        Kuai3Test.play(pick, R.id.buy_kuai3_topmenulink_btn_three_same_number);
        tapIn(pick, R.id.buy_kuai3_3samenumber, R.id.buy_kuai3_ll_3same_number_all);
        tapIn(pick, R.id.buy_kuai3_ll_3same_number_single, R.id.buy_kuai3_6btn_01, R.id.buy_kuai3_6btn_06);
        assertEquals("注数3注", kuai3Bets(pick));

        // 二不同号: C(4,2)
        Kuai3Test.play(pick, R.id.buy_kuai3_topmenulink_btn_two_different_number);
        Lott.tap(pick, R.id.buy_kuai3_tab_two_different_number, "1", "3", "5", "6");
        assertEquals("注数6注", kuai3Bets(pick));

        // 二同号: 复选 one a pair; 单选 each pair with each different number
        Kuai3Test.play(pick, R.id.buy_kuai3_topmenulink_btn_two_same_number);
        Lott.tap(pick, R.id.buy_kuai3_two_same_number_multiple, "11*", "44*");
        Lott.tap(pick, R.id.buy_kuai3_2same_single_include1, "22", "33");
        Lott.tap(pick, R.id.buy_kuai3_2same_single_include2, "1", "5");
        assertEquals("注数6注", kuai3Bets(pick));

        // 三不同号: C(4,3), and 三连号通选 one more
        Kuai3Test.play(pick, R.id.buy_kuai3_topmenulink_btn_three_different_number);
        Lott.tap(pick, R.id.buy_kuai3_tab_three_different_number, "2", "3", "4", "5");
        Lott.click(pick, R.id.buy_kuai3_three_consecutive_number_btn);
        assertEquals("注数5注", kuai3Bets(pick));
    }

    @Test
    public void elevenFivePlaysCountTheirBets() throws Exception {
        Activity pick = Lott.open(Lott.home(), "山东11选5");
        String[] balls = {"01", "02", "03", "04", "05", "06", "07", "08", "09"};
        // 任选二..任选八 (menu buttons 1-7) with one ball more than the play needs: C(k+1, k) = k+1
        int[] anyK = {R.id.buy_new11x5_topmenulink_Button01, R.id.buy_new11x5_topmenulink_Button02,
                R.id.buy_new11x5_topmenulink_Button03, R.id.buy_new11x5_topmenulink_Button04,
                R.id.buy_new11x5_topmenulink_Button05, R.id.buy_new11x5_topmenulink_Button06,
                R.id.buy_new11x5_topmenulink_Button07};
        for (int i = 0; i < anyK.length; i++) {
            int k = i + 2;
            Kuai3Test.play(pick, anyK[i]);
            Lott.click(pick, R.id.buy_11x5_clear);
            Lott.tap(pick, R.id.ballGridViewFirst, java.util.Arrays.copyOf(balls, k + 1));
            assertEquals("任选" + k, String.valueOf(k + 1), Lott.text(pick, R.id.buy_11x5_count));
        }
        // 前一: one a ball
        elevenFive(pick, R.id.buy_new11x5_topmenulink_Button08, "3", new String[]{"01", "05", "09"});
        // 前二直选, one number a place and a number in one place only (02 moves to the second):
        // {1} × {2,3}
        elevenFive(pick, R.id.buy_new11x5_topmenulink_Button09, "2", new String[]{"01", "02"}, new String[]{"02", "03"});
        // 前三直选: {1} × {2} × {3,4} (03 moves to the third)
        elevenFive(pick, R.id.buy_new11x5_topmenulink_Button10, "2", new String[]{"01"}, new String[]{"02", "03"},
                new String[]{"03", "04"});
        // 前二组选 C(4,2), 前三组选 C(4,3)
        elevenFive(pick, R.id.buy_new11x5_topmenulink_Button11, "6", new String[]{"01", "02", "03", "04"});
        elevenFive(pick, R.id.buy_new11x5_topmenulink_Button12, "4", new String[]{"01", "02", "03", "04"});
        // 任三胆拖: two dan and three tuo: C(3,1); 任五胆拖: one dan, five tuo: C(5,4)
        danTuo(pick, R.id.buy_new11x5_topmenulink_Button14, "3", new String[]{"01", "02"}, "03", "04", "05");
        danTuo(pick, R.id.buy_new11x5_topmenulink_Button16, "5", new String[]{"01"}, "03", "04", "05", "06", "07");
        // 前二组选胆拖: one dan, each tuo; 前三组选胆拖: one dan, C(4,2)
        danTuo(pick, R.id.buy_new11x5_topmenulink_Button20, "4", new String[]{"01"}, "03", "04", "05", "06");
        danTuo(pick, R.id.buy_new11x5_topmenulink_Button21, "6", new String[]{"01"}, "03", "04", "05", "06");
    }

    private static void elevenFive(Activity pick, int play, String bets, String[]... places) {
        Kuai3Test.play(pick, play);
        Lott.click(pick, R.id.buy_11x5_clear);
        int[] grids = {R.id.ballGridViewFirst, R.id.ballGridViewSecond, R.id.ballGridViewThird};
        for (int i = 0; i < places.length; i++) {
            Lott.tap(pick, grids[i], places[i]);
        }
        assertEquals(bets, Lott.text(pick, R.id.buy_11x5_count));
    }

    private static void danTuo(Activity pick, int play, String bets, String[] dan, String... tuo) {
        Kuai3Test.play(pick, play);
        Lott.click(pick, R.id.buy_11x5_clear);
        Lott.tap(pick, R.id.danballGridViewFirst, dan);
        Lott.tap(pick, R.id.tuoballGridViewSecond, tuo);
        assertEquals(bets, Lott.text(pick, R.id.buy_11x5_count));
    }

    @Test
    public void ssqAndDltNormalAndDanTuoCountTheirBets() throws Exception {
        Activity home = Lott.home();
        Activity ssq = Lott.open(home, "双色球");
        // seven reds and two blues: C(7,6) × 2
        Lott.tap(ssq, R.id.redBallGridView, "01", "02", "03", "04", "05", "06", "07");
        Lott.tap(ssq, R.id.blueBallGridView, "01", "02");
        assertEquals("14", Lott.text(ssq, R.id.buy_ssqxh_TextView03));
        assertEquals("28", Lott.text(ssq, R.id.buy_ssqxh_TextView04));
        // two dan, five tuo, two blues: C(5,4) × 2
        Lott.menu(ssq, "胆拖投注");
        Lott.tap(ssq, R.id.danTuoRedBallGridView1, "01", "02");
        Lott.tap(ssq, R.id.danTuoRedBallGridView2, "10", "11", "12", "13", "14");
        Lott.tap(ssq, R.id.danTuoBlueBallGridView, "01", "02");
        assertEquals("10", Lott.text(ssq, R.id.buy_ssqxh_TextView03));

        Activity dlt = Lott.open(home, "大乐透");
        // six fronts, three backs: C(6,5) × C(3,2)
        Lott.tap(dlt, R.id.redBallGridView, "01", "02", "03", "04", "05", "06");
        Lott.tap(dlt, R.id.blueBallGridView, "01", "02", "03");
        assertEquals("18", Lott.text(dlt, R.id.buy_dltxh_TextView03));
        // fronts: two dan, four tuo: C(4,3); backs: one dan, two tuo: C(2,1)
        Lott.menu(dlt, "胆拖投注");
        Lott.tap(dlt, R.id.danTuoRedBallGridView1, "01", "02");
        Lott.tap(dlt, R.id.danTuoRedBallGridView2, "10", "11", "12", "13");
        Lott.tap(dlt, R.id.danTuoBlueBallGridView1, "01");
        Lott.tap(dlt, R.id.danTuoBlueBallGridView2, "05", "06");
        assertEquals("8", Lott.text(dlt, R.id.buy_dltxh_TextView03));
    }
}
