/*
 * Covers signing up without the login form. A JsBridge call from a web page opens
 * FastRegisterActivity, and a phone plus the SMS code the server recorded for it create the
 * account. The app then moves on to a WebPageActivity. The WeChat tests start WxRegisterActivity
 * directly with the extras a WeChat answer carries. From there the user either gets a new account
 * keyed by the open id or binds that id to an existing account through a phone code. Each test
 * checks both the server's account records and what GlobalState holds afterwards.
 */
package com.obbetor.jdd.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.wap.JsBridge;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.yhzx.FastRegisterActivity;
import com.obbetor.jdd.frm.yhzx.PhoneVerificationActivity;
import com.obbetor.jdd.frm.yhzx.WxBindUserActivity;
import com.obbetor.jdd.frm.yhzx.WxRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Accounts;
import server.StandInServer;
import server.UserState;

/**
 * Quick registration from a web page; WeChat sign-in, which hands over to WeChat (never
 * installed here), and the app's own part after it: a new account for the WeChat user, or binding
 * it to a phone's account.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickRegisterTest {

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
    public void aWebPageSignsANewUserUpWithAPhoneAndItsCode() throws Exception {
        ActivityController<JddMainActivity> main = Steps.userTab();
        // signup is called on the bridge with a page address on the server, as a page's script
        // would call it. The fast register screen then opens from the main activity.
        new JsBridge(main.get()).signup(server.origin() + "/h5/user/welcome.html");
        Screens.settle();
        Activity fast = Screens.next(main.get());
        assertTrue(fast instanceof FastRegisterActivity);
        // A ten-digit number is refused with a toast. The eleven-digit one typed next goes on to
        // the verification screen.
        Steps.type(fast, R.id.et_fast_phone, "1391111222");
        Steps.type(fast, R.id.et_fast_pwd, "abc12345");
        Steps.tap(fast, R.id.btn_fast_register);
        assertEquals("请输入正确的手机号码", Steps.toast());
        Steps.type(fast, R.id.et_fast_phone, "13911112222");
        Steps.tap(fast, R.id.btn_fast_register);
        Activity verify = Screens.next(fast);
        assertTrue(verify instanceof PhoneVerificationActivity);
        // The test waits for the server to record a code under the phone number, then types that
        // very code.
        Screens.waitUntil(() -> server.part(UserState.class).smsCodes.containsKey("13911112222"));
        Steps.type(verify, R.id.code_text, server.part(UserState.class).smsCodes.get("13911112222"));
        Steps.tap(verify, R.id.code_next_btn);
        // The verification result goes back to the fast register screen, which finishes and opens
        // the web page. The new account is named by its phone number, and its id is what
        // GlobalState.getGameName returns.
        Steps.result(verify, fast);

        assertTrue(fast.isFinishing());
        assertEquals(WebPageActivity.class.getName(), Steps.nextIntent(fast).getComponent().getClassName());
        Accounts.User u = server.part(Accounts.class).byName("13911112222");
        assertEquals("13911112222", u.phone);
        assertEquals(u.id, GlobalState.getInstance().getGameName());
    }

    @Test
    public void weChatSignInHandsOverToWeChatWhichIsNotInstalled() throws Exception {
        ActivityController<JddMainActivity> main = Steps.userTab();
        Steps.tap(main.get(), R.id.rl_user_data);
        Activity login = Screens.next(main.get());
        Steps.tap(login, R.id.tv_wx_login);
        // Tapping WeChat login yields only the not-installed toast, and GlobalState is left
        // incomplete.
        assertEquals("微信客户端未安装！", Steps.toast());
        assertTrue(!GlobalState.getInstance().isComplete());
    }

    /** WxRegisterActivity as WeChat's answer opens it: the WeChat user's nickname and open id. */
    private Activity weChatUser() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WxRegisterActivity.class);
        it.putExtra("nickname", "微信彩友");
        it.putExtra("openid", "wx-open-0001");
        return Screens.start(WxRegisterActivity.class, it);
    }

    @Test
    public void aWeChatUserGetsANewAccount() throws Exception {
        Steps.userTab();
        Activity wx = weChatUser();
        // Registering from the WeChat screen creates an account whose thdUserId extra holds the
        // open id and whose nickname is the WeChat one. GlobalState takes the new account's id.
        Steps.tap(wx, R.id.tv_register);
        Screens.waitUntil(wx::isFinishing);
        Accounts.User u = server.part(Accounts.class).byExtra("thdUserId", "wx-open-0001");
        assertNotNull(u);
        assertEquals("微信彩友", u.nickname);
        assertEquals(u.id, GlobalState.getInstance().getGameName());
    }

    @Test
    public void aWeChatUserBindsThePhoneOfAnAccount() throws Exception {
        Steps.userTab();
        Activity wx = weChatUser();
        Steps.tap(wx, R.id.tv_bind_user);
        Activity bind = Screens.next(wx);
        assertTrue(bind instanceof WxBindUserActivity);
        Steps.type(bind, R.id.et_user_name, "13800000001");
        Steps.tap(bind, R.id.code_next_btn);
        // Tapping next before any code was requested is refused. The code_again_btn tap then has
        // the server record a code under the phone.
        assertEquals("请先获取验证码", Steps.toast());
        Steps.tap(bind, R.id.code_again_btn);
        Steps.type(bind, R.id.code_text, server.part(UserState.class).smsCodes.get("13800000001"));
        Steps.tap(bind, R.id.code_next_btn);
        Steps.result(bind, wx);

        // 13800000001 belongs to tester01, so binding stores the open id on that account and
        // GlobalState holds tester01 as the user name. The WeChat screen finishes.
        assertTrue(wx.isFinishing());
        Accounts.User tester = server.part(Accounts.class).byName("tester01");
        assertEquals("wx-open-0001", tester.extra.getString("thdUserId"));
        assertEquals("tester01", GlobalState.getInstance().getUserName());
    }
}
