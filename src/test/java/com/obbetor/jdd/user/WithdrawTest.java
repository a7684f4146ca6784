/*
 * Walks a withdrawal from the user-centre tab against a StandInServer, with the app state reset
 * before each test. In the first test, tester01's taps on the withdraw button lead to a chain of
 * screens. The first tap shows a toast asking for personal details, then the pay password screen.
 * After going back, the next tap leads to binding a bank card, and the last to the withdrawal
 * itself. On the way, a short card number and an amount above the balance are each rejected. The
 * test ends by reading the account and the withdrawal record from the server. The second test
 * checks that a user with no bound phone is sent to the phone screen first.
 */
package com.obbetor.jdd.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.yhzx.ScPersonActivity;
import com.obbetor.jdd.frm.yhzx.ScTelephoneActivity;
import com.obbetor.jdd.frm.yhzx.ScWithdrawPwdActivity;
import com.obbetor.jdd.frm.yhzx.WithDrawalActivity;
import com.obbetor.jdd.frm.yhzx.WithDrawalDetailActivity;
import com.obbetor.jdd.frm.yhzx.bankcard.BankCardMainActivity;
import com.obbetor.jdd.frm.yhzx.bankcard.BankCardNumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Accounts;
import server.StandInServer;
import server.UserState;

/** Withdrawing to a bound bank card, with each check on the way. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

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

    /**
     * Every account used here logs in with abc12345; the main screen is cycled after login so the
     * tab reflects that user.
     */
    private ActivityController<JddMainActivity> userCentre(String name) throws Exception {
        ActivityController<JddMainActivity> main = Steps.userTab();
        Steps.login(name, "abc12345");
        Steps.backTo(main);
        return main;
    }

    @Test
    public void aUserWithABoundPhoneGivesNameAndIdPayPasswordAndCardThenWithdraws() throws Exception {
        ActivityController<JddMainActivity> main = userCentre("tester01");
        Steps.tap(main.get(), R.id.ll_withdraw_btn);
        assertEquals("请先完善个人信息", Steps.toast());
        Activity person = Screens.next(main.get());
        assertTrue(person instanceof ScPersonActivity);
        Steps.type(person, R.id.yhzx_sc_et_realname, "王五");
        Steps.type(person, R.id.yhzx_sc_et_idcard, "11010519491231002X");
        Steps.tap(person, R.id.yhzx_sc_btn_submit);
        // The submit button sits in the dialog shown after the form and is found by id, not by
        // text, so the queue is settled here by hand.
        Steps.dialog().findViewById(R.id.btn_submit).performClick();
        Screens.settle();

        Activity pwd = Screens.next(person);
        assertTrue(pwd instanceof ScWithdrawPwdActivity);
        Steps.type(pwd, R.id.yhzx_sc_et_withdraw_password, "pay11111");
        Steps.type(pwd, R.id.yhzx_sc_et_withdraw_password_confirm, "pay11111");
        Steps.tap(pwd, R.id.yhzx_sc_et_withdraw_password_submit);
        // The password screen only finishes; the next screen in the chain is reached by going back
        // to the main screen and tapping again.
        assertTrue(pwd.isFinishing());

        // back on the user centre, the next tap goes on to the bank card
        Steps.backTo(main);
        Steps.tap(main.get(), R.id.ll_withdraw_btn);
        Activity cards = Screens.next(main.get());
        assertTrue(cards instanceof BankCardMainActivity);
        Steps.tap(cards, R.id.btn_bind_bank_card);
        Activity card = Screens.next(cards);
        assertTrue(card instanceof BankCardNumActivity);
        Steps.type(card, R.id.et_bank_name, "测试银行");
        // Without the spaces this is 12 digits, under the 16 the error asks for; the second try
        // has 16 digits, and the server keeps them without spaces.
        Steps.type(card, R.id.et_bank_card, "6222 0200 1111");
        Steps.tap(card, R.id.btn_bank_card_submit);
        assertEquals("请输入16到19位银行卡号",
                String.valueOf(((EditText) card.findViewById(R.id.et_bank_card)).getError()));
        Steps.type(card, R.id.et_bank_card, "6222 0200 1111 2222");
        Steps.tap(card, R.id.btn_bank_card_submit);
        assertTrue(card.isFinishing());

        Steps.backTo(main);
        Steps.tap(main.get(), R.id.ll_withdraw_btn);
        Activity withdraw = Screens.next(main.get());
        assertTrue(withdraw instanceof WithDrawalActivity);
        // 600 is refused as above the balance, while 200 goes through and leaves 300.0 on the
        // account.
        Steps.type(withdraw, R.id.et_withdraw_money, "600");
        Steps.type(withdraw, R.id.et_withdraw_pwd, "pay11111");
        Steps.tap(withdraw, R.id.btn_withdraw_submit);
        assertEquals("提款金额不能大于账户余额",
                String.valueOf(((EditText) withdraw.findViewById(R.id.et_withdraw_money)).getError()));
        Steps.type(withdraw, R.id.et_withdraw_money, "200");
        Steps.tap(withdraw, R.id.btn_withdraw_submit);
        Activity detail = Screens.next(withdraw);
        assertTrue(detail instanceof WithDrawalDetailActivity);
        Screens.settle();
        // Tapping this menu item on the detail screen is what makes it finish, as the last
        // assertion checks.
        shadowOf(detail).clickMenuItem(R.id.action_right_one);
        Screens.settle();

        Accounts.User u = server.part(Accounts.class).byName("tester01");
        assertEquals("王五", u.realName);
        assertEquals("pay11111", u.payPassword);
        assertEquals("6222020011112222", u.bankCard);
        assertEquals(300.0, u.balance, 0.001);
        // This test makes one withdrawal, so the first value in distills is its record.
        JSONObject distill = server.part(UserState.class).distills.values().iterator().next();
        assertEquals(1, distill.getIntValue("status"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void withoutABoundPhoneTheWithdrawalAsksForThePhoneFirst() throws Exception {
        // Real name and ID number are set straight on the server's user, so only the missing phone
        // is left to stop the withdrawal.
        Accounts.User u = server.part(Accounts.class).register("fresh02", "abc12345");
        u.realName = "赵六";
        u.idCard = "11010519491231002X";
        ActivityController<JddMainActivity> main = userCentre("fresh02");
        Steps.tap(main.get(), R.id.ll_withdraw_btn);
        Activity phone = Screens.next(main.get());
        assertTrue(phone instanceof ScTelephoneActivity);
        // The phone screen learns through the "from" extra that it was opened from the user
        // centre.
        assertEquals("UserCenterFragment", phone.getIntent().getStringExtra("from"));
    }
}
