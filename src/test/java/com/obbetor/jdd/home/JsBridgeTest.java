/*
 * Calls each bridge method a web page can reach through window.NativeCall and checks what follows:
 * the screen it starts and the extras it passes, the JSON it returns, toasts, window flags and the
 * page's result. page opens the activity page in a WebPageActivity from a bare activity,
 * Web.bridge fetches that page's bridge object, and Web.js invokes a method on it by name. Each
 * call to opened removes one intent from the page's record of started screens, so a call that
 * should start nothing is checked by finding that record empty.
 */
package com.obbetor.jdd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.yhzx.AccountHelper;
import com.obbetor.jdd.frm.yhzx.FastRegisterActivity;
import com.obbetor.jdd.frm.yhzx.JddPayActivity;
import com.obbetor.jdd.frm.yhzx.JddRechargeActivity;
import com.obbetor.jdd.frm.yhzx.JddZHPayActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.frm.yhzx.RegisterActivity;
import com.obbetor.jdd.frm.yhzx.ScPersonActivity;
import com.obbetor.jdd.frm.yhzx.ScTelephoneActivity;
import com.obbetor.jdd.frm.yhzx.SecurityCenterActivity;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.push.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.StandInServer;

/** Each method the bridge offers a page (window.NativeCall), called as the page calls it, on a web page. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GlobalState.getInstance().reset();
        // Clears the saved account, so a page opened without logging in sees no user.
        AccountHelper.clearAccount(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity page() throws Exception {
        Activity from = Screens.start(Activity.class);
        WebPageActivity.navigate(from, "活动中心", server.origin() + "/h5/activity.html", null);
        // The web page is the screen navigate started from the bare activity.
        return Screens.next(from);
    }

    /** The screen the page's call opened: its class, and the intent. */
    private static Intent opened(Activity page, Class<?> screen) {
        // Removes a started intent from the page's record, so each one is checked only once.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theLoginAndRegistrationCallsOpenTheirScreens() throws Exception {
        Activity page = page();
        Object nativeCall = Web.bridge(page);
        // No account is stored, so the page sees no login.
        assertEquals(false, Web.js(nativeCall, "isUserLogin"));
        Web.js(nativeCall, "login");
        assertEquals("NativeCall", opened(page, LoginActivity.class).getStringExtra("from_tag"));
        Web.js(nativeCall, "register");
        opened(page, RegisterActivity.class);
        Web.js(nativeCall, "signup", "http://h5.example/after");
        Intent signup = opened(page, FastRegisterActivity.class);
        // The page's URL reaches the quick registration screen unchanged, with source 1.
        assertEquals("http://h5.example/after", signup.getStringExtra("key_params"));
        assertEquals(1, signup.getIntExtra("source", 0));
        Web.js(nativeCall, "bindPhone");
        assertEquals(1, opened(page, ScTelephoneActivity.class).getIntExtra("source", 0));
        Web.js(nativeCall, "bindIdCardNumber");
        opened(page, ScPersonActivity.class);
        Web.js(nativeCall, "bindSecurityCenter");
        opened(page, SecurityCenterActivity.class);
        JSONObject user = JSON.parseObject((String) Web.js(nativeCall, "getUserData"));
        // Logged out, the user data still comes back as JSON, with an empty id and type 0.
        assertEquals("", user.getString("userId"));
        assertEquals(0, user.getIntValue("userType"));
    }

    @Test
    public void theAccountCallsSeeTheLoggedInUser() throws Exception {
        LoginManager.getInstance().loginWithUserData(new org.json.JSONObject()
                .put("name", "tester01").put("pw", "abc12345").put("usertype", "1"), false, 1);
        Screens.waitUntil(() -> GlobalState.getInstance().isComplete());
        // the user centre loads the account: tester01's phone is bound, the ID card is not
        JddMainActivity main = Screens.start(JddMainActivity.class);
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(4).performClick();
        // Waits for the user centre's account load to record the bound phone before the page
        // opens.
        Screens.waitUntil(() -> GlobalState.getInstance().isMobileBound());
        Activity page = page();
        Object nativeCall = Web.bridge(page);
        // The server's own record of tester01 supplies the id and token the bridge must echo.
        Accounts.User tester = server.part(Accounts.class).byName("tester01");
        assertEquals(true, Web.js(nativeCall, "isUserLogin"));
        JSONObject user = JSON.parseObject((String) Web.js(nativeCall, "getUserData"));
        assertEquals(tester.id, user.getString("userId"));
        assertEquals("tester01", user.getString("userName"));
        assertEquals(tester.token, user.getString("userToken"));
        assertEquals(1, user.getIntValue("userType"));
        // The request signature carries the same user id.
        assertEquals(tester.id, JSON.parseObject((String) Web.js(nativeCall, "getRequestSign", "")).getString("userId"));
        Web.js(nativeCall, "bindPersonal");
        assertEquals("NativeCall", opened(page, ScPersonActivity.class).getStringExtra("from_tag"));
    }

    @Test
    public void thePayCallsOpenThePayScreensWithThePagesOrder() throws Exception {
        Activity page = page();
        Object nativeCall = Web.bridge(page);
        // An order with no protocol starts no screen.
        Web.js(nativeCall, "pay", "{}", "money=100", "");
        assertNull(shadowOf(page).getNextStartedActivity());
        Web.js(nativeCall, "pay", "{\"protocol\":\"recharge100\",\"money\":\"30\"}", "money=100", "{\"track\":\"f1\"}");
        Intent recharge = opened(page, JddRechargeActivity.class);
        // NavigatorRouter unpacks the intent's extra: the page's third argument sits at its top
        // level, and its "extra" string wraps the recharge request.
        JSONObject extra = JSON.parseObject(NavigatorRouter.parseIntent(recharge).getExtra());
        assertEquals("f1", extra.getString("track"));
        JSONObject asked = JSON.parseObject(extra.getString("extra")).getJSONObject("recharge");
        assertEquals("recharge100", asked.getString("protocol"));
        // The title is added by the bridge; the page sent only the protocol, the money and the
        // params string.
        assertEquals("充值活动", asked.getString("pageTitle"));
        assertEquals("money=100", asked.getString("params"));
        // Starting the recharge screen from that intent shows the title in its toolbar and puts
        // the page's 30 in the money field.
        Activity screen = Screens.start(JddRechargeActivity.class, recharge);
        assertEquals("充值活动", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        assertEquals("30", ((TextView) screen.findViewById(R.id.et_recharge_money)).getText().toString());

        String order = "{\"LotteryID\":62,\"Money\":4,\"Multiple\":1}";
        // The order is JSON-encoded as a string inside the outer object; mode -1 starts nothing.
        Web.js(nativeCall, "payCommon", "{\"params\":" + JSON.toJSONString(order) + ",\"mode\":-1}");
        assertNull(shadowOf(page).getNextStartedActivity());
        Web.js(nativeCall, "payCommon", "{\"params\":" + JSON.toJSONString(order) + ",\"mode\":1,\"extra\":{\"track\":\"g1\",\"name\":\"62\"}}");
        // Mode 1 opens JddZHPayActivity and mode 0 JddPayActivity, each with the order string
        // passed through unchanged.
        assertEquals(order, opened(page, JddZHPayActivity.class).getStringExtra("params"));
        Web.js(nativeCall, "payCommon", "{\"params\":" + JSON.toJSONString(order) + ",\"mode\":0}");
        assertEquals(order, opened(page, JddPayActivity.class).getStringExtra("params"));

        Web.js(nativeCall, "gameRecharge", "{\"GameOrderNumber\":\"G77\",\"GameRechargeMoney\":\"30\"}");
        // A game's recharge goes to the pay screen with its order number and IsFromGame set to 1.
        JSONObject game = JSON.parseObject(opened(page, JddPayActivity.class).getStringExtra("params"));
        assertEquals("G77", game.getString("GameOrderNumber"));
        assertEquals(1, game.getIntValue("IsFromGame"));
        // gameBack then reports that order with a recharge state of 0.
        JSONObject back = JSON.parseObject((String) Web.js(nativeCall, "gameBack"));
        assertEquals("G77", back.getString("GameOrderNumber"));
        assertEquals(0, back.getIntValue("GameRechargeState"));
        Web.js(nativeCall, "success", true);
        // success(true) sets the page's result to RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void thePageCallsKeepDataAndReadTheDeviceAndTheScreen() throws Exception {
        GlobalState.getInstance().setReady(true);
        Activity page = page();
        Object nativeCall = Web.bridge(page);
        // The flag set above makes the bridge report sales halted, as a string rather than a
        // boolean.
        assertEquals("true", Web.js(nativeCall, "getHaHaltSales"));
        // Storage takes a JSON object and keeps each key; reads return strings, and a deleted key
        // reads as an empty string.
        assertEquals(true, Web.js(nativeCall, "h5StorageSetObject", "{\"level\":\"3\",\"name\":\"彩友\"}"));
        assertEquals("3", Web.js(nativeCall, "h5StorageGetObject", "level"));
        Web.js(nativeCall, "h5StorageDeleteObject", "level");
        assertEquals("", Web.js(nativeCall, "h5StorageGetObject", "level"));
        // Text that is not JSON is refused with false.
        assertEquals(false, Web.js(nativeCall, "h5StorageSetObject", "not json"));
        JSONObject product = JSON.parseObject((String) Web.js(nativeCall, "getProductData"));
        // Product data gives the HTTP client's uuid, the app version and a server host name.
        assertEquals(HttpClient.uuid, product.getString("uuid"));
        assertEquals("2.0.2", product.getString("appVersion"));
        assertEquals("activity-api.lottery.example", product.getString("server"));
        // the cloud switches open sales once the main shell sees the network
        Screens.networkUp();
        Screens.start(JddMainActivity.class);
        // The shell has turned the flag off and the bridge reads it on each call, so the same page
        // now reports "false".
        Screens.waitUntil(() -> !GlobalState.getInstance().isReady());
        assertEquals("false", Web.js(nativeCall, "getHaHaltSales"));
        Web.js(nativeCall, "alert", "活动已结束");
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        Web.js(nativeCall, "idleTimerDisabled");
        // idleTimerDisabled sets FLAG_KEEP_SCREEN_ON on the page's window.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Web.js(nativeCall, "close");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPagesNavigationOpensItsTarget() throws Exception {
        Activity page = page();
        Object nativeCall = Web.bridge(page);
        // another page of the same kind, named by its address only
        Web.js(nativeCall, "navigate", "{\"id\":10006,\"param\":\"" + server.origin() + "/h5/newcomer.html\"}");
        // An id with a URL in param opens another WebPageActivity; starting it from the captured
        // intent shows the URL it loads.
        Activity next = Screens.start(WebPageActivity.class, opened(page, WebPageActivity.class));
        assertEquals(server.origin() + "/h5/newcomer.html", Web.loadedUrl(next));
        // a lottery: the page goes away once it is open
        Web.js(nativeCall, "navigate", "{\"id\":10001,\"category\":90,\"business\":0}");
        // The ids in this request lead to the football screen.
        opened(page, JcfootballActivity.class);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aGamesLoginStartsOnceUntilItIsOver() throws Exception {
        LoginManager.getInstance().loginWithUserData(new org.json.JSONObject()
                .put("name", "tester01").put("pw", "abc12345").put("usertype", "1"), false, 1);
        Screens.waitUntil(() -> GlobalState.getInstance().isComplete());
        Activity page = page();
        Object nativeCall = Web.bridge(page);
        // The first call opens login with source 3 and logs the current user out: GlobalState is
        // no longer complete and the stored account has an empty id.
        Web.js(nativeCall, "gameLogin");
        Intent login = opened(page, LoginActivity.class);
        assertEquals(3, login.getIntExtra("source", 0));
        assertFalse(GlobalState.getInstance().isComplete());
        assertEquals("", AccountHelper.loadAccount(RuntimeEnvironment.getApplication()).userId);
        // While that login screen is pending, a second call starts nothing.
        Web.js(nativeCall, "gameLogin");
        assertNull(shadowOf(page).getNextStartedActivity());
        // the login screen is left: the game may ask again
        shadowOf(page).receiveResult(login, Activity.RESULT_CANCELED, null);
        // The result handed back above is what ends the pending state; without it this call would
        // start nothing.
        Web.js(nativeCall, "gameLogin");
        opened(page, LoginActivity.class);
    }
}
