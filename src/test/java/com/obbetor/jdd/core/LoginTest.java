package com.obbetor.jdd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.set.SetMainActivity;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.yhzx.AccountHelper;
import com.obbetor.jdd.frm.yhzx.WxRegisterActivity;
import com.obbetor.jdd.home.Web;
import com.obbetor.jdd.push.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Accounts;
import server.StandInServer;
import server.UserState;

/** LoginManager's logins (password, token, SMS code, WeChat) and logout against the stand-in, and GlobalState's login state. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;
    /** What LoginManager told its listeners: "start", "finished <result> <message>", "logout". */
    private final List<String> told = new ArrayList<String>();
    private final LoginManager.LoginListener listener = new LoginManager.LoginListener() {
        @Override
        public void onLoginStart(String usertype, int type) {
            told.add("start");
        }

        @Override
        public void onLoginFinished(String usertype, int result, String obj, int type) {
            told.add("finished " + result + " " + obj);
        }

        @Override
        public void onLogout() {
            told.add("logout");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GlobalState.getInstance().reset();
        // LoginManager is one shared instance, so the listener is added per test and removed in
        // tearDown; otherwise a later test would still write to this list.
        LoginManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().removeListener(listener);
        server.stop();
    }

    private Accounts.User user(String name) {
        // Looks up the server's current record, so token checks see the token as the server holds
        // it after the latest login.
        return server.part(Accounts.class).byName(name);
    }

    private static void loginWithPassword(String name, String password) throws Exception {
        // usertype "1" is the type given to a password login.
        LoginManager.getInstance().loginWithUserData(
                new JSONObject().put("name", name).put("pw", password).put("usertype", "1"), false, 1);
    }

    private void waitFinished() throws Exception {
        // Matches on the whole list's text, so any finished entry ends the wait, whatever its
        // result.
        Screens.waitUntil(() -> told.toString().contains("finished"));
    }

    @Test
    public void aPasswordLoginIsKeptAndTheNextStartLogsInWithItsToken() throws Exception {
        loginWithPassword("tester01", "abc12345");
        waitFinished();
        assertEquals("[start, finished 1 ]", told.toString());
        assertTrue(GlobalState.getInstance().isComplete());
        // getGameName holds the server's user id, getUserName the name logged in with.
        assertEquals(user("tester01").id, GlobalState.getInstance().getGameName());
        assertEquals("tester01", GlobalState.getInstance().getUserName());
        AccountHelper.AccountInfo saved = AccountHelper.loadAccount(RuntimeEnvironment.getApplication());
        assertEquals(user("tester01").token, saved.token);
        // findFirst().get() throws if no login broadcast was sent, failing the test there.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.obbetor.jdd.action_user_login".equals(i.getAction())).findFirst().get();
        assertTrue(broadcast.getBooleanExtra("result", false));

        // the next start of the app: nothing in memory, the saved account logs in by its token
        GlobalState.getInstance().reset();
        told.clear();
        Screens.networkUp();
        Screens.start(JddMainActivity.class);
        waitFinished();
        assertTrue(GlobalState.getInstance().isComplete());
        assertEquals(user("tester01").id, GlobalState.getInstance().getGameName());
        // The token login issues a new token: the one saved before differs from the server's
        // current one, and the saved account now holds the current one.
        assertFalse(saved.token.equals(user("tester01").token));
        assertEquals(user("tester01").token, AccountHelper.loadAccount(RuntimeEnvironment.getApplication()).token);
    }

    @Test
    public void aTokenTheServerNoLongerKnowsEndsTheSavedAccount() throws Exception {
        // A saved account whose token is "expired" is one the server does not know, so the start's
        // token login fails with -90.
        AccountHelper.AccountInfo old = new AccountHelper.AccountInfo();
        old.userId = user("tester01").id;
        old.userName = "tester01";
        old.userType = "1";
        old.token = "expired";
        AccountHelper.saveAccount(RuntimeEnvironment.getApplication(), old);
        Screens.networkUp();
        Screens.start(JddMainActivity.class);
        waitFinished();
        assertEquals("[start, finished -90 登录已失效，请重新登录]", told.toString());
        assertFalse(GlobalState.getInstance().isComplete());
        // The saved account is ended: its user id reads empty.
        assertEquals("", AccountHelper.loadAccount(RuntimeEnvironment.getApplication()).userId);
    }

    @Test
    public void aLoginThatCannotReachTheServerKeepsTheSavedAccountForTheNextTry() throws Exception {
        loginWithPassword("tester01", "abc12345");
        waitFinished();
        String token = AccountHelper.loadAccount(RuntimeEnvironment.getApplication()).token;
        GlobalState.getInstance().reset();
        told.clear();
        // With the server stopped, autoLogin fails on the network and reports 4, and the saved
        // token must survive for the next try.
        server.stop();
        LoginManager.getInstance().autoLogin();
        waitFinished();
        assertEquals("[start, finished 4 网络不给力]", told.toString());
        assertFalse(GlobalState.getInstance().isComplete());
        // The requesting flag is cleared after a failed login, so another login can start.
        assertFalse(LoginManager.getInstance().getRequesting());
        assertEquals(token, AccountHelper.loadAccount(RuntimeEnvironment.getApplication()).token);
    }

    @Test
    public void aWrongPasswordLogsNobodyIn() throws Exception {
        loginWithPassword("tester01", "wrong999");
        waitFinished();
        assertEquals("[start, finished 3 用户名或密码错误]", told.toString());
        assertFalse(GlobalState.getInstance().isComplete());
        assertFalse(LoginManager.getInstance().getRequesting());
    }

    @Test
    public void theSmsCodeSentToThePhoneLogsItsAccountIn() throws Exception {
        // One code is sent to tester01's number; a wrong code, the right code for another number
        // and the right code for this number give three different results.
        String code = server.part(UserState.class).sendCode("13800000001");
        LoginManager.getInstance().loginByCode("{\"mobile\":\"13800000001\",\"verifycode\":\"000000x\"}");
        waitFinished();
        assertEquals("[start, finished 3 验证码错误]", told.toString());
        told.clear();
        LoginManager.getInstance().loginByCode("{\"mobile\":\"13900000009\",\"verifycode\":\"" + code + "\"}");
        waitFinished();
        // 10: the number has no account yet
        assertEquals("[start, finished 10 ]", told.toString());
        told.clear();
        LoginManager.getInstance().loginByCode("{\"mobile\":\"13800000001\",\"verifycode\":\"" + code + "\"}");
        waitFinished();
        assertEquals("[start, finished 1 ]", told.toString());
        assertEquals(user("tester01").id, GlobalState.getInstance().getGameName());
        // A code login sets user type 5; the WeChat login below sets 6.
        assertEquals("5", GlobalState.getInstance().getUserType());
    }

    @Test
    public void aWeChatUserWithoutAccountGetsOneAndIsLoggedIn() throws Exception {
        Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), WxRegisterActivity.class)
                .putExtra("nickname", "微信彩友").putExtra("openid", "wx-openid-1");
        WxRegisterActivity wx = Screens.start(WxRegisterActivity.class, fromWeChat);
        wx.findViewById(R.id.tv_register).performClick();
        Screens.waitUntil(wx::isFinishing);
        // The server made the account keyed by the WeChat open id, with the nickname the intent
        // carried.
        Accounts.User made = server.part(Accounts.class).byExtra("thdUserId", "wx-openid-1");
        assertEquals("微信彩友", made.nickname);
        assertEquals(made.id, GlobalState.getInstance().getGameName());
        assertEquals("6", GlobalState.getInstance().getUserType());
        Activity welcome = Screens.next(wx);
        assertEquals(WebPageActivity.class, welcome.getClass());
        assertEquals(server.origin() + "/common/success/index.html?source=app", Web.loadedUrl(welcome));
        assertTrue(Web.page(server, welcome).contains("<h3>注册成功</h3>"));
    }

    @Test
    public void loggingOutEndsTheSessionHereAndAtTheServer() throws Exception {
        loginWithPassword("tester02", "abc12345");
        waitFinished();
        told.clear();
        SetMainActivity settings = Screens.start(SetMainActivity.class);
        settings.findViewById(R.id.btn_logout).performClick();
        // The logout button asks first; the positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals("[logout]", told.toString());
        assertFalse(GlobalState.getInstance().isComplete());
        assertEquals("", AccountHelper.loadAccount(RuntimeEnvironment.getApplication()).token);
        // The server clears the token after the logout request, so the test waits for it to read
        // empty.
        Screens.waitUntil(() -> user("tester02").token.isEmpty());
        assertTrue(settings.isFinishing());
    }
}
