/*
 * Checks the network client through the screens that use it. A request to an unreachable address
 * ends in the error state of the find tab, and a reload after the server is back fills that tab. A
 * JSON request whose answer is an HTML page leaves the pay screen with an error toast, no order
 * and an unchanged balance. The server address comes from the jdd.server property, which the first
 * test points at a closed port.
 */
package com.obbetor.jdd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.yhzx.JddPayActivity;
import com.obbetor.jdd.home.Web;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.Orders;
import server.StandInServer;

/**
 * The network client's rules as the app's screens meet them: every request goes to the server the jdd.server
 * setting names; a server that can't be reached ends in onFail, then onComplete; a typed answer that isn't JSON
 * reaches its caller as nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GlobalState.getInstance().reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anUnreachableServerShowsTheNetworkErrorAndAReloadReachesTheServerNowNamed() throws Exception {
        // The server has to be down before the property is changed, so that no request can still
        // reach it.
        server.stop();
        // a port where nothing listens
        System.setProperty("jdd.server", "http://127.0.0.1:1");
        JddMainActivity main = Screens.start(JddMainActivity.class);
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
        ViewPager tabs = main.findViewById(R.id.vp_main);
        View find = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(3).getView();
        LoadingLayout state = find.findViewById(R.id.loading);
        PullToRefreshListView rows = find.findViewById(R.id.lv_find);
        // onFail: the network error; then onComplete: no reload left running
        Screens.waitUntil(() -> state.getStatus() == 3);
        assertNotNull(Screens.withText(state, "网络不给力，请检查网络设置"));
        assertFalse(rows.isRefreshing());
        // Restarting the server before the reload is what lets the reload reach a server that
        // answers.
        server = StandInServer.start();
        state.findViewById(R.id.coreshared_state_reload).performClick();
        ListView list = rows.getRefreshableView();
        Screens.waitUntil(() -> list.getChildCount() > 0);
        // Once rows have arrived, the loading layout is back to status 0, the state with no error
        // shown.
        assertEquals(0, state.getStatus());
    }

    @Test
    public void aTypedAnswerThatIsNotJsonReachesThePayScreenAsNothing() throws Exception {
        LoginManager.getInstance().loginWithUserData(new org.json.JSONObject()
                .put("name", "tester01").put("pw", "abc12345").put("usertype", "1"), false, 1);
        Screens.networkUp();
        Screens.start(JddMainActivity.class);
        // Waits until the global state reads not ready but complete, so that the login's follow-up
        // requests are done before command 1625 is replaced.
        Screens.waitUntil(() -> !GlobalState.getInstance().isReady() && GlobalState.getInstance().isComplete());
        // the trade server answers a maintenance page where the pay screen expects its JSON (1625)
        server.replace("/trade/public/securityApiHandler.do", "1625", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                return "<html><body>系统维护中</body></html>";
            }
        });
        Activity from = Screens.start(Activity.class);
        WebPageActivity.navigate(from, "活动", server.origin() + "/h5/activity.html", null);
        Activity page = Screens.next(from);
        // The bet asks for Money 2 at Multiple 1, which is why the pay screen must show ￥ 2.00
        // before the test pays.
        Web.js(Web.bridge(page), "payCommon",
                "{\"params\":\"{\\\"LotteryID\\\":90,\\\"IssueName\\\":\\\"20260101\\\",\\\"Money\\\":2,\\\"Multiple\\\":1,"
                        + "\\\"SchemeType\\\":1,\\\"Number\\\":\\\"[]\\\"}\",\"mode\":0}");
        Activity pay = Screens.next(page);
        assertEquals(JddPayActivity.class, pay.getClass());
        Screens.waitUntil(() -> Screens.withText(pay, "￥ 2.00") != null && pay.findViewById(R.id.btn_paymoney_bottom).isEnabled());
        pay.findViewById(R.id.btn_paymoney_bottom).performClick();
        Screens.waitUntil(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // onComplete took the loading indicator away; nothing was bought
        Dialog last = ShadowDialog.getLatestDialog();
        // Either no dialog has appeared, or the latest one is closed or belongs to another
        // activity. In each case no loading indicator stays up on the pay screen.
        assertTrue(last == null || !last.isShowing() || !pay.equals(last.getOwnerActivity()));
        Accounts.User user = server.part(Accounts.class).byName("tester01");
        assertTrue(server.part(Orders.class).of(user.id).isEmpty());
        // The balance of 500 is untouched, which matches the empty order list above.
        assertEquals(500.0, user.balance, 0.001);
    }
}
