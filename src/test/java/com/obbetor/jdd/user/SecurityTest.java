/*
 * Exercises the security centre's screens against the server's user records. Most tests use
 * fresh01, registered in setUp, so phone, real name, question and pay password all start empty.
 * The reset and switch tests use tester02, which has a bound phone and the pay password pay12345.
 * securityCentre logs in, returns to the main activity and opens SecurityCenterActivity. Each test
 * then drives one sub-screen and reads the saved fields straight from the Accounts.User object.
 */
package com.obbetor.jdd.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.yhzx.ResetWithdrawPasswordNewPassword;
import com.obbetor.jdd.frm.yhzx.ResetWithdrawPasswordVerifyUserActivity;
import com.obbetor.jdd.frm.yhzx.ScPayPsswordActivity;
import com.obbetor.jdd.frm.yhzx.ScPersonActivity;
import com.obbetor.jdd.frm.yhzx.ScQuestionActivity;
import com.obbetor.jdd.frm.yhzx.ScTelephoneActivity;
import com.obbetor.jdd.frm.yhzx.ScWithdrawPwdActivity;
import com.obbetor.jdd.frm.yhzx.SecurityCenterActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Accounts;
import server.StandInServer;
import server.UserState;

/** Phone, real name and ID, security question, the pay password and its switch and limit. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    private StandInServer server;
    /**
     * The account registered in setUp. Assertions read its fields right after each screen saves.
     */
    private Accounts.User user;

    @Before
    public void setUp() throws Exception {
        Steps.freshApp();
        server = StandInServer.start();
        user = server.part(Accounts.class).register("fresh01", "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The security centre, reached from the user-centre tab by a user who logged in. */
    private Activity securityCentre(String name, String password) throws Exception {
        ActivityController<JddMainActivity> main = Steps.userTab();
        Steps.login(name, password);
        Steps.backTo(main);
        Steps.tap(main.get(), R.id.view_security_center);
        Activity centre = Screens.next(main.get());
        assertTrue(centre instanceof SecurityCenterActivity);
        return centre;
    }

    @Test
    public void bindAPhoneWithTheCodeSentToIt() throws Exception {
        Activity centre = securityCentre("fresh01", "abc12345");
        assertEquals("未绑定", Steps.text(centre, R.id.tv_sc_telephone_state));
        Steps.tap(centre, R.id.rl_sc_telephone);
        Activity phone = Screens.next(centre);
        assertTrue(phone instanceof ScTelephoneActivity);
        Steps.type(phone, R.id.yhzx_sc_et_telephone, "13912345678");
        Steps.tap(phone, R.id.yhzx_sc_btn_verification_code);
        assertEquals("验证码已发送", Steps.toast());
        String code = server.part(UserState.class).smsCodes.get("13912345678");
        // Whatever the real code is, the text typed differs from it, so the bind must fail and the
        // phone stays empty.
        Steps.type(phone, R.id.yhzx_sc_et_verification_code, code.equals("000000") ? "111111" : "000000");
        Steps.tap(phone, R.id.yhzx_sc_btn_bind);
        assertEquals("验证码错误", Steps.toast());
        assertEquals("", user.phone);

        Steps.tap(phone, R.id.yhzx_sc_btn_verification_code);
        // The code is read again after the second request, so the test types whatever the server
        // now holds for the number.
        code = server.part(UserState.class).smsCodes.get("13912345678");
        Steps.type(phone, R.id.yhzx_sc_et_verification_code, code);
        Steps.tap(phone, R.id.yhzx_sc_btn_bind);
        assertEquals("13912345678", user.phone);
        // Once bound, 13912345678 is shown masked: its first three and last three digits with ***
        // between.
        assertEquals("139***678", Steps.text(phone, R.id.yhzx_sc_tv_telephone_number));
    }

    @Test
    public void verifyTheRealNameAndIdNumber() throws Exception {
        Activity centre = securityCentre("fresh01", "abc12345");
        Steps.tap(centre, R.id.rl_sc_person);
        Activity person = Screens.next(centre);
        assertTrue(person instanceof ScPersonActivity);
        Steps.type(person, R.id.yhzx_sc_et_realname, "李四");
        Steps.type(person, R.id.yhzx_sc_et_idcard, "110105194912310021");
        Steps.tap(person, R.id.yhzx_sc_btn_submit);
        // The first ID number is refused through the field's error text, not a toast. The one
        // ending in X passes, but its confirm dialog must be accepted before name and number reach
        // the server.
        assertEquals("请输入您的真实身份证号码哦",
                String.valueOf(((android.widget.EditText) person.findViewById(R.id.yhzx_sc_et_idcard)).getError()));

        Steps.type(person, R.id.yhzx_sc_et_idcard, "11010519491231002X");
        Steps.tap(person, R.id.yhzx_sc_btn_submit);
        Steps.dialog().findViewById(R.id.btn_submit).performClick();
        Screens.settle();
        assertEquals("李四", user.realName);
        assertEquals("11010519491231002X", user.idCard);
    }

    @Test
    public void setASecurityQuestion() throws Exception {
        Activity centre = securityCentre("fresh01", "abc12345");
        Steps.tap(centre, R.id.rl_sc_question);
        Activity question = Screens.next(centre);
        assertTrue(question instanceof ScQuestionActivity);
        Steps.tap(question, R.id.yhzx_sc_btn_submit);
        // Submitting with no choice shows the spinner's first entry as the toast, so entry 0 acts
        // as a prompt, and entry 1 is the question that gets saved.
        assertEquals(question.getResources().getStringArray(R.array.security_question)[0], Steps.toast());
        ((Spinner) question.findViewById(R.id.yhzx_sc_spn_question)).setSelection(1);
        Steps.type(question, R.id.yhzx_sc_et_answer, "北京");
        Steps.tap(question, R.id.yhzx_sc_btn_submit);
        assertEquals(question.getResources().getStringArray(R.array.security_question)[1], user.question);
        assertEquals("北京", user.answer);
        assertTrue(question.isFinishing());
    }

    @Test
    public void setThenChangeThePayPassword() throws Exception {
        Activity centre = securityCentre("fresh01", "abc12345");
        Steps.tap(centre, R.id.rl_sc_withdraw_pwd);
        Activity pwd = Screens.next(centre);
        assertTrue(pwd instanceof ScWithdrawPwdActivity);
        Steps.type(pwd, R.id.yhzx_sc_et_withdraw_password, "pay11111");
        Steps.type(pwd, R.id.yhzx_sc_et_withdraw_password_confirm, "pay22222");
        Steps.tap(pwd, R.id.yhzx_sc_et_withdraw_password_submit);
        // Mismatched entries save nothing, so payPassword stays empty. Once the confirm field
        // matches, the password is saved and the screen closes.
        assertEquals("", user.payPassword);
        Steps.type(pwd, R.id.yhzx_sc_et_withdraw_password_confirm, "pay11111");
        Steps.tap(pwd, R.id.yhzx_sc_et_withdraw_password_submit);
        assertEquals("pay11111", user.payPassword);
        assertTrue(pwd.isFinishing());

        // Reopened with a password set, the same screen asks for the old one. The new and confirm
        // fields keep pay33333 while only the old field is corrected.
        Steps.tap(centre, R.id.rl_sc_withdraw_pwd);
        pwd = Screens.next(centre);
        Steps.type(pwd, R.id.yhzx_sc_et_withdraw_password_old, "pay99999");
        Steps.type(pwd, R.id.yhzx_sc_et_withdraw_password_new, "pay33333");
        Steps.type(pwd, R.id.yhzx_sc_et_withdraw_password_new_confirm, "pay33333");
        Steps.tap(pwd, R.id.yhzx_sc_et_withdraw_submit);
        // A wrong old password gets a toast, and the screen stays open for another try.
        assertEquals("原提款密码错误", Steps.toast());
        assertFalse(pwd.isFinishing());
        Steps.type(pwd, R.id.yhzx_sc_et_withdraw_password_old, "pay11111");
        Steps.tap(pwd, R.id.yhzx_sc_et_withdraw_submit);
        assertEquals("pay33333", user.payPassword);
    }

    @Test
    public void resetThePayPasswordByACodeToTheBoundPhone() throws Exception {
        Accounts.User tester = server.part(Accounts.class).byName("tester02");
        Activity centre = securityCentre("tester02", "abc12345");
        Steps.tap(centre, R.id.rl_sc_withdraw_pwd);
        Activity pwd = Screens.next(centre);
        Steps.tap(pwd, R.id.yhzx_forget_password_btn);
        Activity verify = Screens.next(pwd);
        assertTrue(verify instanceof ResetWithdrawPasswordVerifyUserActivity);
        Steps.type(verify, R.id.reset_withdraw_pwd_login_pwd_et, "abc12345");
        Steps.type(verify, R.id.reset_withdraw_pwd_phone_number_et, "13900000000");
        Steps.tap(verify, R.id.reset_withdraw_pwd_get_verification_code_btn);
        // The phone must match the one bound to tester02, 13800000002. A different number is
        // refused with this toast.
        assertEquals("手机号码与绑定的不一致", Steps.toast());
        Steps.type(verify, R.id.reset_withdraw_pwd_phone_number_et, "13800000002");
        Steps.tap(verify, R.id.reset_withdraw_pwd_get_verification_code_btn);
        Steps.type(verify, R.id.reset_withdraw_pwd_verification_code_et,
                server.part(UserState.class).smsCodes.get("13800000002"));
        Steps.tap(verify, R.id.reset_withdraw_pwd_next_step_btn);
        Activity fresh = Screens.next(verify);
        assertTrue(fresh instanceof ResetWithdrawPasswordNewPassword);
        Steps.type(fresh, R.id.reset_withdraw_pwd_new_pwd_et, "pay55555");
        Steps.type(fresh, R.id.reset_withdraw_pwd_confirm_new_pwd_et, "pay55555");
        Steps.tap(fresh, R.id.reset_withdraw_pwd_submit_btn);
        assertEquals("pay55555", tester.payPassword);
        assertEquals(fresh.getString(R.string.withdraw_password_changed), Steps.toast());
        // With the new password saved, the screen leads back to SecurityCenterActivity.
        assertEquals(SecurityCenterActivity.class.getName(), Steps.nextIntent(fresh).getComponent().getClassName());
    }

    @Test
    public void theNoPasswordLimitThenThePayPasswordSwitchedOff() throws Exception {
        Accounts.User tester = server.part(Accounts.class).byName("tester02");
        Activity centre = securityCentre("tester02", "abc12345");
        Steps.tap(centre, R.id.rl_sc_pay_pwd);
        Activity switches = Screens.next(centre);
        assertTrue(switches instanceof ScPayPsswordActivity);
        // tester02's pay password switch starts on.
        assertTrue(switches.findViewById(R.id.iv_pass_open).isSelected());
        Steps.tap(switches, R.id.ll_money_edit);
        Activity little = Screens.next(switches);
        // The limit's switch gets a raw ACTION_UP touch instead of a tap. Turning it on leaves the
        // server's limit at 100 per order, which the test waits for before reading the screen.
        little.findViewById(R.id.iv_pass_open).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Screens.waitUntil(() -> tester.littleMoney == 100);
        Screens.settle();
        assertTrue(tester.littleMoneyOn);
        assertEquals(100, tester.littleMoney);
        assertEquals("100元/笔", Steps.text(little, R.id.tv_money));
        Steps.tap(little, R.id.ll_money_edit);
        Activity amounts = Screens.next(little);
        Screens.pass(Duration.ofSeconds(1));
        // Choosing 300元/笔 and going back returns the choice to the limit screen, which saves 300
        // on the server and shows it.
        Steps.tap(amounts, "300元/笔");
        amounts.onBackPressed();
        Steps.result(amounts, little);
        assertEquals(300, tester.littleMoney);
        assertEquals("300元/笔", Steps.text(little, R.id.tv_money));

        // Switching the pay password off needs the password itself, pay12345. It has taken effect
        // once the server's payPasswordOn turns false.
        Steps.tap(switches, R.id.iv_pass_open);
        Steps.input("pay12345");
        Steps.press("确定");
        Screens.waitUntil(() -> !tester.payPasswordOn);
        assertFalse(switches.findViewById(R.id.iv_pass_open).isSelected());
    }
}
