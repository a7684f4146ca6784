/*
 * Drives the account screens under Robolectric against a StandInServer started for each test,
 * checking both what the screens show and what the server records. Each test begins with
 * Steps.freshApp and the main screen's user tab, moves from screen to screen with Screens.next,
 * and reads accounts from the server by name. A finished screen's result is handed back with
 * Steps.result, and Steps.backTo(main) is called before the main screen's texts are read. The last
 * test ends its first main screen and calls freshApp a second time, then expects the saved login
 * to be used on the next start.
 */
package com.obbetor.jdd.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.frm.yhzx.RegisterActivity;
import com.obbetor.jdd.push.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Accounts;
import server.StandInServer;

/** Register, log in (user centre, buy screen), log out, automatic login on the next start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Started in setUp and stopped in tearDown, so each test talks to a server of its own.
     */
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
    public void registerByNameFromTheUserCentreLogsTheNewUserIn() throws Exception {
        ActivityController<JddMainActivity> main = Steps.userTab();
        // While nobody is logged in, this row opens the login screen, which the next lines assert.
        Steps.tap(main.get(), R.id.rl_user_data);
        Activity login = Screens.next(main.get());
        assertTrue(login instanceof LoginActivity);
        Steps.tap(login, R.id.tv_register);
        Activity register = Screens.next(login);
        assertTrue(register instanceof RegisterActivity);
        // The by-name option is tapped before any field is filled, which is the registration mode
        // the test's name refers to.
        Steps.tap(register, R.id.user_name_ll);
        Steps.type(register, R.id.user_register_name_et, "newuser01");
        Steps.type(register, R.id.user_register_pwd_et, "abc12345");
        Steps.tap(register, R.id.btn_register);
        // The register screen finishing is the signal that registration has come back, so the
        // server and GlobalState checks must come after it.
        Screens.waitUntil(register::isFinishing);

        Accounts.User u = server.part(Accounts.class).byName("newuser01");
        assertNotNull(u);
        // The server keeps the password exactly as typed, so it can be compared as plain text.
        assertEquals("abc12345", u.password);
        assertEquals("newuser01", GlobalState.getInstance().getUserName());
        // The test expects the login screen to finish once it receives the register screen's
        // result.
        Steps.result(register, login);
        assertTrue(login.isFinishing());
        Steps.backTo(main);
        assertEquals("newuser01", Steps.text(main.get(), R.id.tv_user_name));
    }

    @Test
    public void loginFromTheUserCentreShowsTheAccountAndLogoutClearsIt() throws Exception {
        ActivityController<JddMainActivity> main = Steps.userTab();
        Steps.tap(main.get(), R.id.rl_user_data);
        Activity login = Screens.next(main.get());
        // tester02 is a seeded account; the user centre then shows its nickname 彩友02 and a balance
        // of 1000.00元, not the login name.
        Steps.type(login, R.id.et_login_name, "tester02");
        Steps.type(login, R.id.et_login_pwd, "abc12345");
        Steps.tap(login, R.id.btn_login);
        Screens.waitUntil(login::isFinishing);
        Steps.backTo(main);
        assertEquals("彩友02", Steps.text(main.get(), R.id.tv_user_name));
        assertEquals("1000.00元", Steps.text(main.get(), R.id.tv_balance));

        Steps.tap(main.get(), R.id.view_more);
        Activity settings = Screens.next(main.get());
        Steps.tap(settings, R.id.btn_logout);
        // Presses the 退出 button of the prompt that the logout raises; only after that is the
        // settings screen expected to be finishing.
        Steps.press("退出");
        assertTrue(settings.isFinishing());
        Steps.backTo(main);
        assertEquals("登录/注册", Steps.text(main.get(), R.id.tv_user_name));
        // Once logged out, the balance reads 0.00, without the 元 suffix it has when someone is
        // logged in.
        assertEquals("0.00", Steps.text(main.get(), R.id.tv_balance));
        // Logging out also reaches the server, which empties the account's token.
        assertEquals("", server.part(Accounts.class).byName("tester02").token);
    }

    @Test
    public void aWrongPasswordKeepsTheLoginScreenWithTheServersMessage() throws Exception {
        ActivityController<JddMainActivity> main = Steps.userTab();
        Steps.tap(main.get(), R.id.rl_user_data);
        Activity login = Screens.next(main.get());
        Steps.type(login, R.id.et_login_name, "tester02");
        Steps.type(login, R.id.et_login_pwd, "abc99999");
        Steps.tap(login, R.id.btn_login);
        // The server's refusal arrives as a toast, so waitUntil polls for it rather than reading
        // it right after the tap.
        Screens.waitUntil(() -> "用户名或密码错误".equals(Steps.toast()));
        assertFalse(login.isFinishing());
        // isComplete stays false, so the refused attempt left no login behind.
        assertFalse(GlobalState.getInstance().isComplete());
    }

    @Test
    public void emptyNameOrPasswordIsRefusedBeforeAnythingIsSent() throws Exception {
        ActivityController<JddMainActivity> main = Steps.userTab();
        Steps.tap(main.get(), R.id.rl_user_data);
        Activity login = Screens.next(main.get());
        // Each tap supplies one more field, so each toast names the next failing check: empty
        // name, empty password, then a password containing a space.
        Steps.tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.user_name_cannot_be_empty), Steps.toast());
        Steps.type(login, R.id.et_login_name, "tester02");
        Steps.tap(login, R.id.btn_login);
        assertEquals("密码不能为空", Steps.toast());
        Steps.type(login, R.id.et_login_pwd, "abc 1234");
        Steps.tap(login, R.id.btn_login);
        assertEquals("密码中不能使用空格", Steps.toast());
        assertFalse(login.isFinishing());
        // getRequesting is still false, so none of the three refused taps started a login request.
        assertFalse(LoginManager.getInstance().getRequesting());
    }

    @Test
    public void theNextStartLogsTheLastUserInByItself() throws Exception {
        ActivityController<JddMainActivity> first = Steps.userTab();
        Steps.login("tester01", "abc12345");
        // The first main screen is taken through pause, stop and destroy before the restart below.
        first.pause().stop().destroy();
        // the process ends: what lives in memory is gone, what the app saved stays
        Steps.freshApp();

        ActivityController<JddMainActivity> main = Steps.userTab();
        // The automatic login is awaited by polling isComplete, and settle then lets the user
        // centre redraw before tester01's name and 500.00元 are read.
        Screens.waitUntil(() -> GlobalState.getInstance().isComplete());
        Screens.settle();
        assertEquals("tester01", Steps.text(main.get(), R.id.tv_user_name));
        assertEquals("500.00元", Steps.text(main.get(), R.id.tv_balance));
    }
}
