/*
 * Exercises the two-part ball lotteries through the Robolectric flow shared by the lottery tests.
 * Pick screens open from the home grid with Lott.open, bets collect on a list screen, and payment
 * is checked against the orders and balance that StandInServer records. The list accumulates
 * picks: pressing + 自选号码 returns to a pick screen, and its submit adds another line instead of
 * replacing the first. List totals (共N元) are asserted before paying. The server's order is then
 * read line by line through Lott.bet, to check play ids and the exact number strings, spacing
 * included.
 */
package com.obbetor.jdd.lott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.SsqxhActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** 双色球 (5) and 大乐透 (39): normal and dan-tuo picks, the add-on, the bet list, pay. */
@RunWith(RobolectricTestRunner.class)
public class SsqDltTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Lott.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ssqNormalAndDanTuoPaid() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.open(home, "双色球");
        // Fails early if the home entry opens a different screen, before any of this screen's view
        // ids are looked up.
        assertTrue(pick instanceof SsqxhActivity);
        Lott.tap(pick, R.id.redBallGridView, "01", "02", "03", "04", "05", "06");
        Lott.tap(pick, R.id.blueBallGridView, "07");
        Lott.click(pick, R.id.buy_ssqxh_Button05);
        Activity list = Screens.next(pick);

        // Opens a fresh pick screen from the list; the line submitted there is added next to the
        // first one.
        Lott.press(list, "+ 自选号码");
        pick = Screens.next(list);
        // Switches the pick screen to dan-tuo mode, which brings in the danTuo grids tapped next.
        Lott.menu(pick, "胆拖投注");
        Lott.tap(pick, R.id.danTuoRedBallGridView1, "01", "02");
        Lott.tap(pick, R.id.danTuoRedBallGridView2, "10", "11", "12", "13", "14");
        Lott.tap(pick, R.id.danTuoBlueBallGridView, "16");
        Lott.click(pick, R.id.buy_ssqxh_Button05);
        list = Screens.next(pick);
        // 1 single bet + two dan with 4 of 5 tuo: C(5,4) = 5 bets
        assertEquals("共12元", Lott.text(list, R.id.buy_ssqxhlb_TextView03));
        Lott.pay(list);

        JSONObject order = Lott.orders(server).get(0);
        assertEquals(5, order.getIntValue("lotteryId"));
        assertEquals(501, Lott.bet(order, 0).getIntValue("playid"));
        // The plain line keeps a trailing space after the blue. The dan-tuo line below puts a
        // comma between dan and tuo and no spaces around +. Both strings are compared exactly.
        assertEquals("01 02 03 04 05 06 + 07 ", Lott.bet(order, 0).getString("number"));
        assertEquals(503, Lott.bet(order, 1).getIntValue("playid"));
        assertEquals("01 02,10 11 12 13 14+16", Lott.bet(order, 1).getString("number"));
        // 12 in all: 2 for the single bet and 10 for the five dan-tuo bets, matching the list's
        // 共12元.
        assertEquals(Lott.BALANCE - 12, Lott.user(server).balance, 0.001);
    }

    @Test
    public void ssqChaseOfTwoLinesCountsBothOnItsDetail() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.open(home, "双色球");
        Lott.tap(pick, R.id.redBallGridView, "03", "07", "12", "19", "26", "31");
        Lott.tap(pick, R.id.blueBallGridView, "09");
        Lott.click(pick, R.id.buy_ssqxh_Button05);
        Activity list = Screens.next(pick);
        Lott.press(list, "+ 自选号码");
        pick = Screens.next(list);
        Lott.tap(pick, R.id.redBallGridView, "09", "11", "19", "23", "30", "31");
        Lott.tap(pick, R.id.blueBallGridView, "11");
        Lott.click(pick, R.id.buy_ssqxh_Button05);
        list = Screens.next(pick);
        // Two single lines make 4, and entering 3 here triples that to the 共12元 checked next.
        Lott.type(list, R.id.buy_ssqxhlb_zhuihao, "3");
        assertEquals("共12元", Lott.text(list, R.id.buy_ssqxhlb_TextView03));
        // Lott.pay returns a screen whose next activity is the order detail. Settling lets that
        // detail finish loading before its text is read.
        Activity detail = Screens.next(Lott.pay(list));
        Screens.settle();
        // The detail counts 2 bets at 1 multiple, so the factor of 3 entered above does not appear
        // in its bet count.
        assertEquals("选号详情1倍共2注", Lott.text(detail, R.id.tv_lottery_number_detail));
    }

    @Test
    public void dltPlainThenDanTuoWithTheAddOn() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.open(home, "大乐透");
        // Five front balls and two back balls make one plain bet, charged 2.
        Lott.tap(pick, R.id.redBallGridView, "01", "02", "03", "04", "05");
        Lott.tap(pick, R.id.blueBallGridView, "07", "08");
        Lott.click(pick, R.id.buy_ssqxh_Button05);
        Lott.pay(Screens.next(pick));
        JSONObject plain = Lott.orders(server).get(0);
        assertEquals(3901, Lott.bet(plain, 0).getIntValue("playid"));
        assertEquals(2, plain.getIntValue("money"));

        // Reopened from the same home activity for a second, separate order. The get(0) below
        // reads this new order, so Lott.orders lists the newest first.
        pick = Lott.open(home, "大乐透");
        Lott.menu(pick, "胆拖投注");
        Lott.tap(pick, R.id.danTuoRedBallGridView1, "01", "02", "03", "04");
        Lott.tap(pick, R.id.danTuoRedBallGridView2, "10", "11");
        Lott.tap(pick, R.id.danTuoBlueBallGridView2, "05", "06");
        Lott.click(pick, R.id.buy_ssqxh_Button05);
        Activity list = Screens.next(pick);
        // Ticking cbZhuiJia raises the cost; without it the same two bets came to 4, at 2 each as
        // in the plain order.
        Lott.click(list, R.id.cbZhuiJia);
        // two bets (4 dan + 1 of 2 tuo, both backs) at 3 元 with the add-on
        assertEquals("共6元", Lott.text(list, R.id.buy_dltxhlb_TextView03));
        Lott.pay(list);

        JSONObject addOn = Lott.orders(server).get(0);
        assertEquals(39, addOn.getIntValue("lotteryId"));
        // This add-on dan-tuo order carries play id 3908, unlike the plain order's 3901.
        assertEquals(3908, Lott.bet(addOn, 0).getIntValue("playid"));
        assertEquals(6, addOn.getIntValue("money"));
        // Down by 8, that is 2 for the first order plus 6 for this one, because both orders ran
        // against the same server and user.
        assertEquals(Lott.BALANCE - 8, Lott.user(server).balance, 0.001);
    }
}
