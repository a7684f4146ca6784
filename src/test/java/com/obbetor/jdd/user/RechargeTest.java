/*
 * Runs one recharge from the user tab through to the payment channel and checks that a payment
 * left unpaid changes nothing on the account. The recharge screen lists its pay ways and coupons
 * once loaded. A card picked on a separate list comes back through the activity result. The server
 * keeps a record of the payment request whatever the channel answers.
 */
package com.obbetor.jdd.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.yhzx.JddRechargeActivity;
import com.obbetor.jdd.payment.FastPayActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import server.Accounts;
import server.StandInServer;
import server.UserState;

/** Recharge; the channel (a stand-in) answers "not paid" and the screen says so. */
@RunWith(RobolectricTestRunner.class)
// a phone tall enough to show the pay ways under the recharge form
@Config(qualifiers = "w360dp-h760dp")
public class RechargeTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Steps.freshApp();
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRechargeThroughAChannelStaysUnpaidAndTheScreenSaysSo() throws Exception {
        ActivityController<JddMainActivity> main = Steps.userTab();
        Steps.login("tester02", "abc12345");
        Steps.backTo(main);
        Steps.tap(main.get(), R.id.ll_recharge_btn);
        Activity recharge = Screens.next(main.get());
        assertTrue(recharge instanceof JddRechargeActivity);
        Screens.pass(Duration.ofSeconds(1));
        assertNotNull(Screens.withText(recharge, "快捷支付"));
        // Picking tv_3 makes one coupon usable, which recharge_num_tex announces.
        Steps.tap(recharge, R.id.tv_3);
        assertEquals("1张优惠券可用", Steps.text(recharge, R.id.recharge_num_tex));
        Steps.tap(recharge, R.id.ll_recharge_card);
        Activity cards = Screens.next(recharge);
        Screens.pass(Duration.ofSeconds(1));
        Steps.tap(cards, "充100送10");
        // Leaving the card list with back returns the pick to the recharge screen, which then
        // names the card and shows 110.00 to be credited.
        cards.onBackPressed();
        Steps.result(cards, recharge);
        assertEquals("充100送10", Steps.text(recharge, R.id.recharge_num_tex));
        assertEquals("110.00", Steps.text(recharge, R.id.tv_real_recharge));
        Steps.tap(recharge, R.id.btn_paymoney_bottom);
        Activity channel = Screens.next(recharge);
        assertTrue(channel instanceof FastPayActivity);
        Steps.result(channel, recharge);

        assertNotNull(Screens.withText(Steps.dialog().getWindow().getDecorView(),
                recharge.getString(R.string.pay_fail_tip)));
        // The server records a recharge of 100 through walletpay, without the card's 10.
        // tester02's balance stays at 1000, since the channel's answer leaves the payment unpaid.
        JSONObject payment = server.part(UserState.class).payments.values().iterator().next();
        assertEquals("recharge", payment.getString("kind"));
        assertEquals(100.0, payment.getDoubleValue("money"), 0.001);
        assertEquals("walletpay", payment.getString("bank"));
        assertEquals(1000.0, server.part(Accounts.class).byName("tester02").balance, 0.001);
    }
}
