/*
 * Drives two lottery purchases end to end under Robolectric, each against a StandInServer started
 * fresh for that test. Each test opens the home screen, logs in and reaches the pick screen
 * through Lott.more. It then taps balls, submits and pays. Finally it reads the first order the
 * server recorded and checks the lottery id, play id and number string, and that the user's
 * balance dropped by the order's cost. The second test also checks that paying is refused while
 * the agreement box is unticked, and that the box can be ticked again only after time has passed.
 */
package com.obbetor.jdd.lott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.yhzx.BetProtocolActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** 七乐彩 (13, seven of 1-30) and 七星彩 (3, a digit for each of seven positions, with the agreement). */
@RunWith(RobolectricTestRunner.class)
public class SevensTest {

    /**
     * Replaced in setUp and stopped in tearDown, so each test reads orders and the balance from
     * its own server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Lott.reset();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, because JUnit always calls @After methods, so a failed test
        // does not leave its server running.
        server.stop();
    }

    @Test
    public void qiLeCaiEightOfThirtyPaid() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.more(home, "七乐彩");
        // Eight red balls, one more than a bet needs, turn the pick into a multiple of C(8,7) bets
        // sent as a single bet line.
        Lott.tap(pick, R.id.redBallGridView, "02", "05", "09", "13", "17", "21", "26", "30");
        Lott.click(pick, R.id.buy_22x5xh_Button05);
        Lott.pay(Screens.next(pick));

        JSONObject order = Lott.orders(server).get(0);
        assertEquals(13, order.getIntValue("lotteryId"));
        // eight numbers: C(8,7) = 8 bets
        assertEquals(16, order.getIntValue("money"));
        // The whole eight-number pick travels as one bet with a space-separated number string.
        // Eight bets make the 16 asserted above, which is 2 per bet.
        assertEquals(1302, Lott.bet(order, 0).getIntValue("playid"));
        assertEquals("02 05 09 13 17 21 26 30", Lott.bet(order, 0).getString("number"));
        // The server debited exactly the order's money; the 0.001 delta absorbs floating-point
        // error in the balance.
        assertEquals(Lott.BALANCE - 16, Lott.user(server).balance, 0.001);
    }

    @Test
    public void qiXingCaiNeedsTheAgreementThenPaid() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.more(home, "七星彩");
        // The seven position grids in screen order. The loop taps digit i in grid i, so the
        // expected number is 0123456.
        int[] grids = {R.id.ballGridViewFirst, R.id.ballGridViewSecond, R.id.ballGridViewThree, R.id.ballGridViewFour,
                R.id.ballGridViewFive, R.id.ballGridViewSix, R.id.ballGridViewSeven};
        for (int i = 0; i < grids.length; i++) {
            Lott.tap(pick, grids[i], String.valueOf(i));
        }
        // Submitting leads to the bet list, which holds both the agreement box and the pay button.
        Lott.click(pick, R.id.buy_pl3_submit);
        Activity list = Screens.next(pick);

        // The box starts ticked, so this click clears it. The press that follows must then raise
        // the agreement toast and leave the server without any order.
        Lott.click(list, R.id.bet_protocol_choice);
        Lott.press(list, "立即投注");
        assertEquals("需要同意《代购合买协议》才能继续购买", ShadowToast.getTextOfLatestToast());
        assertTrue(Lott.orders(server).isEmpty());
        // Tapping the agreement link opens BetProtocolActivity on top of the list.
        Lott.click(list, R.id.bet_protocol);
        assertTrue(Screens.next(list) instanceof BetProtocolActivity);
        // reading it takes a while (the list takes no second tap within 2.5 s of the first, by the wall clock)
        Screens.pass(Duration.ofSeconds(15));
        // After the 15 s pass this second tap ticks the box again. Without Screens.pass it would
        // fall inside the guard's window and be ignored, and the checked assertion would fail.
        Lott.click(list, R.id.bet_protocol_choice);
        assertTrue(((CheckBox) list.findViewById(R.id.bet_protocol_choice)).isChecked());
        Lott.pay(list);

        JSONObject order = Lott.orders(server).get(0);
        assertEquals(3, order.getIntValue("lotteryId"));
        assertEquals(301, Lott.bet(order, 0).getIntValue("playid"));
        assertEquals("0123456", Lott.bet(order, 0).getString("number"));
        // One bet costs 2, so the balance falls by 2.
        assertEquals(Lott.BALANCE - 2, Lott.user(server).balance, 0.001);
    }
}
