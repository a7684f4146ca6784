/*
 * Drives the pay flow end to end under Robolectric. Each test opens the user tab, gets a logged-in
 * user to a buy screen and taps the order button. It then works the pay screen that follows and
 * checks the StandInServer's account and order records, not only the screen. A fresh app and a
 * newly started server per test keep one test's payments out of the next. The assertions show
 * tester02 starting at 1000 and tester01 at 500. Screens waits cover the requests the pay screen
 * sends before the server's state is read.
 */
package com.obbetor.jdd.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.yhzx.JddPayActivity;
import com.obbetor.jdd.frm.yhzx.JddRechargeActivity;
import com.obbetor.jdd.frm.yhzx.JddZHPayActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.payment.FastPayActivity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Accounts;
import server.Orders;
import server.StandInServer;
import server.UserState;

/** Paying an order from the balance with the pay password (and the login from a buy screen). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Steps.freshApp();
        // One server per test, started here and stopped in tearDown, holds the accounts and orders
        // that every assertion reads.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logInFromABuyScreenThenPayWithARedPacketAndThePayPassword() throws Exception {
        Steps.userTab();
        Activity list = Steps.buyScreen();
        // Tapped before any login, the order button opens LoginActivity instead of a pay screen.
        // Once that login screen finishes, the same button is tapped again on the same list and
        // now reaches JddPayActivity.
        Steps.tap(list, R.id.ticket_order_button);
        Activity login = Screens.next(list);
        assertTrue(login instanceof LoginActivity);
        Steps.type(login, R.id.et_login_name, "tester02");
        Steps.type(login, R.id.et_login_pwd, "abc12345");
        Steps.tap(login, R.id.btn_login);
        Screens.waitUntil(login::isFinishing);

        Screens.pause();
        Steps.tap(list, R.id.ticket_order_button);
        Activity pay = Screens.next(list);
        assertTrue(pay instanceof JddPayActivity);
        Screens.settle();
        // Only 5.00 comes off the balance. The order is worth 10.0, the balance goes from 1000 to
        // 995 and the red packet's LeftMoney ends at 0.00, so the packet covers the other 5.
        assertEquals("- ￥ 5.00", Steps.text(pay, R.id.user_account_pay_money));
        Steps.tap(pay, R.id.btn_paymoney_bottom);
        Steps.input("pay12345");
        Steps.press("确定");

        Accounts.User u = server.part(Accounts.class).byName("tester02");
        // The order appears on the server only after the payment request arrives, so the test
        // waits for the user's order list to fill before reading it.
        Screens.waitUntil(() -> !server.part(Orders.class).of(u.id).isEmpty());
        List<JSONObject> orders = server.part(Orders.class).of(u.id);
        assertEquals(1, orders.size());
        assertTrue(orders.get(0).getBooleanValue("paid"));
        assertEquals(10.0, orders.get(0).getDoubleValue("money"), 0.001);
        assertEquals(995.0, u.balance, 0.001);
        assertEquals("0.00", u.redPackets.get(0).getString("LeftMoney"));
    }

    @Test
    public void aWrongPayPasswordPaysNothing() throws Exception {
        Steps.userTab();
        Steps.login("tester02", "abc12345");
        Activity list = Steps.buyScreen();
        Steps.tap(list, R.id.ticket_order_button);
        Activity pay = Screens.next(list);
        Steps.tap(pay, R.id.btn_paymoney_bottom);
        Steps.input("pay99999");
        Steps.press("确定");
        // A wrong password is answered with a toast and leaves both the order list empty and the
        // balance at its full 1000.
        assertEquals("支付密码错误", Steps.toast());
        Accounts.User u = server.part(Accounts.class).byName("tester02");
        assertTrue(server.part(Orders.class).of(u.id).isEmpty());
        assertEquals(1000.0, u.balance, 0.001);
    }

    @Test
    public void payAChaseFromTheBalance() throws Exception {
        Steps.userTab();
        Steps.login("tester02", "abc12345");
        Activity list = Steps.buyScreen();
        // Typing 3 into the chase field turns the order into a chase over three issues, so the
        // order button leads to JddZHPayActivity instead of JddPayActivity.
        Steps.type(list, R.id.buy_ssqxhlb_zhuihao, "3");
        Steps.tap(list, R.id.ticket_order_button);
        Activity pay = Screens.next(list);
        assertTrue(pay instanceof JddZHPayActivity);
        Screens.pause();
        Steps.tap(pay, R.id.btn_paymoney_bottom);
        Steps.input("pay12345");
        Steps.press("确定");

        Accounts.User u = server.part(Accounts.class).byName("tester02");
        Screens.waitUntil(() -> !server.part(UserState.class).chases.isEmpty());
        // Three issues at 10 each take 30 from the balance, 1000 to 970, and the server keeps one
        // chase for this user holding three items.
        assertEquals(970.0, u.balance, 0.001);
        JSONObject chase = server.part(UserState.class).chases.get(0);
        assertEquals(u.id, chase.getString("userid"));
        assertEquals(3, chase.getJSONArray("Item").size());
    }

    @Test
    public void aShortBalanceKeepsThePicksAndOpensTheRecharge() throws Exception {
        Steps.userTab();
        Steps.login("tester01", "abc12345");
        Activity list = Steps.buyScreen();
        Steps.type(list, R.id.buy_11x5xhlb_EditText01, "30");
        Steps.type(list, R.id.buy_ssqxhlb_zhuihao, "2");
        Steps.tap(list, R.id.ticket_order_button);
        Activity pay = Screens.next(list);
        // tester01's 500 is not enough for the order built here, so the pay button shows the
        // recharge prompt instead of paying.
        assertEquals("余额不足，点击充值", Steps.text(pay, R.id.btn_paymoney_bottom));
        Steps.tap(pay, R.id.btn_paymoney_bottom);
        assertEquals("选号已保存！", Steps.toast());
        Intent recharge = Steps.nextIntent(pay);
        assertEquals(JddRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("100.00", recharge.getStringExtra("recharge"));
        // Before the recharge screen opens, the picks are saved to the "jdd" preferences under
        // fc3d keys, so they outlast the pay screen. Nothing is charged, and tester01 keeps 500.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("jdd", 0);
        assertEquals(5, prefs.getInt("fc3d_size", 0));
        assertEquals(10, prefs.getInt("fc3d_allMoney", 0));
        assertEquals(500.0, server.part(Accounts.class).byName("tester01").balance, 0.001);
    }

    @Test
    public void withinTheNoPasswordLimitTheOrderIsPaidWithoutAsking() throws Exception {
        Accounts.User u = server.part(Accounts.class).byName("tester02");
        // The no-password switch and its limit are set on the server's user before login, so they
        // are in place when the app loads the account. Tapping pay then completes the order with
        // no password typed, and the balance drops 5 as in the first test.
        u.littleMoneyOn = true;
        u.littleMoney = 100;
        Steps.userTab();
        Steps.login("tester02", "abc12345");
        Activity list = Steps.buyScreen();
        Steps.tap(list, R.id.ticket_order_button);
        Activity pay = Screens.next(list);
        Steps.tap(pay, R.id.btn_paymoney_bottom);
        Screens.waitUntil(() -> !server.part(Orders.class).of(u.id).isEmpty());
        assertTrue(server.part(Orders.class).of(u.id).get(0).getBooleanValue("paid"));
        assertEquals(995.0, u.balance, 0.001);
    }

    @Test
    // a phone tall enough to show the pay ways under the order
    @Config(qualifiers = "w360dp-h760dp")
    public void aShortBalancePaysTheRestThroughAChannelThatStaysUnpaid() throws Exception {
        Steps.userTab();
        Steps.login("tester01", "abc12345");
        Activity list = Steps.buyScreen();
        Steps.type(list, R.id.buy_11x5xhlb_EditText01, "60");
        Steps.tap(list, R.id.ticket_order_button);
        Activity pay = Screens.next(list);
        Screens.pass(Duration.ofSeconds(1));
        // With 60 typed, the order is 600. All 500 of tester01's balance is shown as spent, and
        // the 100 left is shown as needing a recharge, which the pay button sends to
        // FastPayActivity.
        assertEquals("- ￥ 500.00", Steps.text(pay, R.id.user_account_pay_money));
        assertEquals("￥ 100.00", Steps.text(pay, R.id.need_recharge_money));
        Steps.tap(pay, R.id.btn_paymoney_bottom);
        Activity channel = Screens.next(pay);
        assertTrue(channel instanceof FastPayActivity);
        // The channel's result is handed back to the pay screen, which shows pay_fail_tip in a
        // dialog. The order stays on the server unpaid at 600, and the balance is untouched.
        Steps.result(channel, pay);

        assertNotNull(Screens.withText(Steps.dialog().getWindow().getDecorView(), pay.getString(R.string.pay_fail_tip)));
        Accounts.User u = server.part(Accounts.class).byName("tester01");
        JSONObject order = server.part(Orders.class).of(u.id).get(0);
        assertFalse(order.getBooleanValue("paid"));
        assertEquals(600.0, order.getDoubleValue("money"), 0.001);
        assertEquals(500.0, u.balance, 0.001);
    }
}
