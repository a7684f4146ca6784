/*
 * Runs both password flows against a StandInServer started for each test. For a forgotten
 * password, the flow goes from the login screen to a phone check, then VerificationCodeActivity,
 * then SetNewPwdActivity. The SMS code is read from the server's UserState, and each finished
 * screen's result is passed back by hand before logging in with the new password. The change flow
 * logs in, opens the security centre and submits ScLoginPwdActivity, first with a wrong old
 * password and then with the right one.
 */
package com.obbetor.jdd.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.yhzx.ScLoginPwdActivity;
import com.obbetor.jdd.frm.yhzx.SetNewPwdActivity;
import com.obbetor.jdd.frm.yhzx.VerificationCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Accounts;
import server.StandInServer;
import server.UserState;

/** A forgotten login password set anew by a code to the bound phone; a changed login password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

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
    public void aForgottenPasswordIsSetAnewWithACodeToTheBoundPhone() throws Exception {
        ActivityController<JddMainActivity> main = Steps.userTab();
        Steps.tap(main.get(), R.id.rl_user_data);
        Activity login = Screens.next(main.get());
        Steps.type(login, R.id.et_login_name, "tester01");
        // The phone number is then asked for and confirmed; the name typed just above is what the
        // number is checked against, as the mismatch toast shows.
        Steps.tap(login, R.id.tv_forget_pwd);
        Steps.input("13800000009");
        Steps.confirm();
        // A number other than the one bound to tester01 is refused with this toast, after which
        // the flow is started again with the bound number.
        assertEquals("用户名与绑定的手机号码不一致", Steps.toast());
        Steps.tap(login, R.id.tv_forget_pwd);
        Steps.input("13800000001");
        Steps.confirm();
        Activity code = Screens.next(login);
        assertTrue(code instanceof VerificationCodeActivity);
        // The code is read from the server's smsCodes map, keyed by phone number, so it is the
        // code sent to that phone.
        Steps.type(code, R.id.code_text, server.part(UserState.class).smsCodes.get("13800000001"));
        Steps.tap(code, R.id.code_next_btn);
        Activity fresh = Screens.next(code);
        assertTrue(fresh instanceof SetNewPwdActivity);
        Steps.type(fresh, R.id.et_new_pwd, "new12345");
        Steps.type(fresh, R.id.et_new_pwd_confirm, "new12345");
        Steps.tap(fresh, R.id.btn_new_pwd_submit);
        // The new password is already on the server right after the submit tap, before any
        // screen's result has been handed back.
        assertEquals("new12345", server.part(Accounts.class).byName("tester01").password);
        // Results are handed back innermost first, from the set-password screen to the code screen
        // and then from the code screen to the login screen; the login screen's reset toast is
        // checked after both.
        Steps.result(fresh, code);
        Steps.result(code, login);
        assertEquals("密码已重置，请用新密码登录", Steps.toast());

        // The name field still holds tester01 from before, so only the new password is typed.
        Steps.type(login, R.id.et_login_pwd, "new12345");
        Steps.tap(login, R.id.btn_login);
        Screens.waitUntil(login::isFinishing);
        assertEquals("tester01", GlobalState.getInstance().getUserName());
    }

    @Test
    public void changeTheLoginPasswordWithTheOldOne() throws Exception {
        ActivityController<JddMainActivity> main = Steps.userTab();
        Steps.login("tester01", "abc12345");
        Steps.backTo(main);
        Steps.tap(main.get(), R.id.view_security_center);
        Activity centre = Screens.next(main.get());
        Steps.tap(centre, R.id.rl_sc_login_pwd);
        Activity change = Screens.next(centre);
        assertTrue(change instanceof ScLoginPwdActivity);
        Steps.type(change, R.id.yhzx_sc_et_loginpwd_old, "abc99999");
        Steps.type(change, R.id.yhzx_sc_et_loginpwd_new, "new12345");
        Steps.type(change, R.id.yhzx_sc_et_loginpwd_confirm, "new12345");
        Steps.tap(change, R.id.yhzx_sc_et_loginpwd_submit);
        // A wrong old password keeps the screen open with a toast, and the new-password fields
        // keep their text, so only the old one is typed again.
        assertEquals("原登录密码错误", Steps.toast());
        assertFalse(change.isFinishing());
        Steps.type(change, R.id.yhzx_sc_et_loginpwd_old, "abc12345");
        Steps.tap(change, R.id.yhzx_sc_et_loginpwd_submit);
        // With the right old password, the screen finishes and the server holds the new password.
        assertTrue(change.isFinishing());
        assertEquals("new12345", server.part(Accounts.class).byName("tester01").password);
    }
}
