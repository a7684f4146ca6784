/*
 * Checks the shared 11-choose-5 pick screen across provinces. One test fills a basket with three
 * plays, adding each through the list's + 自选号码 button, pays, and checks the draw time and detail
 * lines. Another pays while the pay screen's card request throws. A third buys a shaken random
 * pick in each of the other provinces. Pick screens are reached from the home grid or through
 * Lott.more, plays are switched with Kuai3Test.play, and orders are read back as JSON with
 * lotteryId, playid and number.
 */
package com.obbetor.jdd.lott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.ElvYunDJActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** 11-choose-5 of 山东 (62), 广东 (72), 新疆 (74) and 湖北 (78): one pick screen, twenty plays. */
@RunWith(RobolectricTestRunner.class)
public class ElevenFiveTest {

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

    @Test
    public void shandongAnyTwoPositionalAndDanTuoInOneBasketPaid() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.open(home, "山东11选5");
        assertTrue(pick instanceof ElvYunDJActivity);
        // The screen opens on 任选二 (playid 6202 below), so three balls make C(3,2) = 3 bets.
        Lott.tap(pick, R.id.ballGridViewFirst, "03", "07", "09");
        Lott.click(pick, R.id.buy_11x5_submit);
        Activity list = Screens.next(pick);

        // Each + 自选号码 opens a new pick screen whose submit returns to the list, so pick and list
        // are reassigned.
        Lott.press(list, "+ 自选号码");
        pick = Screens.next(list);
        Kuai3Test.play(pick, R.id.buy_new11x5_topmenulink_Button10);
        Lott.tap(pick, R.id.ballGridViewFirst, "01");
        Lott.tap(pick, R.id.ballGridViewSecond, "02", "05");
        Lott.tap(pick, R.id.ballGridViewThird, "11");
        Lott.click(pick, R.id.buy_11x5_submit);
        list = Screens.next(pick);

        Lott.press(list, "+ 自选号码");
        pick = Screens.next(list);
        Kuai3Test.play(pick, R.id.buy_new11x5_topmenulink_Button14);
        Lott.tap(pick, R.id.danballGridViewFirst, "04");
        Lott.tap(pick, R.id.tuoballGridViewSecond, "06", "08", "10");
        Lott.click(pick, R.id.buy_11x5_submit);
        list = Screens.next(pick);
        // 任选二 C(3,2) = 3, 前三直选 1 × 2 × 1 = 2, 任三胆拖 one dan with C(3,2) = 3
        assertEquals("共16元", Lott.text(list, R.id.buy_11x5_money));
        Activity pay = Lott.pay(list);
        // the issue on sale at 12:00 closes at 12:05 and is drawn a minute later
        String drawn = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 12:06";
        // The pay dialog ends with the draw time including seconds, while the detail screen shows
        // the same moment with the space removed.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()
                .toString().endsWith("开奖时间：" + drawn + ":00"));
        Activity detail = Screens.next(pay);
        Screens.settle();
        assertEquals(drawn.replace(" ", ""), Lott.text(detail, R.id.tv_kj_time));
        // The detail screen lists each basket line by play name and bet count.
        for (String line : new String[]{"任选二3注", "前三直选2注", "任三胆拖3注"}) {
            assertNotNull(line, Screens.withText(detail, line));
        }

        JSONObject order = Lott.orders(server).get(0);
        assertEquals(62, order.getIntValue("lotteryId"));
        // 任选 balls are joined by spaces, 直选 places by |, and 胆拖 puts the dan before a comma and
        // the tuo after it.
        assertEquals("3 7 9", Lott.bet(order, 0).getString("number"));
        assertEquals(6202, Lott.bet(order, 0).getIntValue("playid"));
        assertEquals("1|2 5|11", Lott.bet(order, 1).getString("number"));
        assertEquals(6210, Lott.bet(order, 1).getIntValue("playid"));
        assertEquals("4,6 8 10", Lott.bet(order, 2).getString("number"));
        assertEquals(6223, Lott.bet(order, 2).getIntValue("playid"));
        assertEquals(Lott.BALANCE - 16, Lott.user(server).balance, 0.001);
    }

    @Test
    public void anOrderIsPaidWhenThePayScreenCannotLoadItsCards() throws Exception {
        // the pay screen's card list (405) fails, as on a network error
        server.replace("/redpacket/public/handselMobileHandler.do", "405", r -> {
            throw new IllegalStateException("card service down");
        });
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.open(home, "山东11选5");
        // Two balls on 任选二 make one bet of 2 元.
        Lott.tap(pick, R.id.ballGridViewFirst, "03", "07");
        Lott.click(pick, R.id.buy_11x5_submit);
        Lott.pay(Screens.next(pick));

        assertEquals(62, Lott.orders(server).get(0).getIntValue("lotteryId"));
        assertEquals(Lott.BALANCE - 2, Lott.user(server).balance, 0.001);
    }

    @Test
    public void eachOtherProvinceFromMoreLotteriesShakenPickPaid() throws Exception {
        Lott.accelerometer();
        Activity home = Lott.home();
        Lott.login();
        String[] names = {"广东11选5", "新疆11选5", "湖北11选5"};
        int[] ids = {72, 74, 78};
        for (int i = 0; i < ids.length; i++) {
            Activity pick = Lott.more(home, names[i]);
            // The shake fills the default 任选二 with one random bet: one line of two balls, with
            // playid equal to the lottery id × 100 + 2.
            Lott.shake();
            Lott.click(pick, R.id.buy_11x5_submit);
            Lott.pay(Screens.next(pick));

            JSONObject order = Lott.orders(server).get(0);
            assertEquals(ids[i], order.getIntValue("lotteryId"));
            // 任选二, two of 1-11
            assertEquals(1, order.getJSONArray("number").size());
            assertEquals(ids[i] * 100 + 2, Lott.bet(order, 0).getIntValue("playid"));
            assertEquals(2, Lott.bet(order, 0).getString("number").split(" ").length);
        }
        // Three orders of 2 元 each.
        assertEquals(Lott.BALANCE - 6, Lott.user(server).balance, 0.001);
    }
}
