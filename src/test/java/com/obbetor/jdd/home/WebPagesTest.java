/*
 * Checks the web screens reached from the user centre, from a lottery screen and from another web
 * page. Each test opens a screen and asserts the URL its WebView was asked to load. It fetches
 * that page from the local server to confirm its heading, then calls the page's NativeCall bridge
 * through Web.js as a page would. Finally it checks the toast, dialog, started screen or finish
 * that follows. Tests that need a user go through userCentre(), which logs in first.
 */
package com.obbetor.jdd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.ElvYunDJActivity;
import com.obbetor.jdd.frm.wap.AwardCardActivity;
import com.obbetor.jdd.frm.wap.CardToRechargeActivity;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.wap.WebPageNoTopBarActivity;
import com.obbetor.jdd.frm.wap.WebPageSelectActivity;
import com.obbetor.jdd.frm.yhzx.JddRechargeActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.push.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The web screens other than the plain page: each loads its page, and what each adds to the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private StandInServer server;

    /**
     * A new server per test and a reset GlobalState keep a login made in one test out of the next.
     */
    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GlobalState.getInstance().reset();
        Screens.networkUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JddMainActivity userCentre() throws Exception {
        LoginManager.getInstance().loginWithUserData(new org.json.JSONObject()
                .put("name", "tester02").put("pw", "abc12345").put("usertype", "1"), false, 1);
        // Main starts only after GlobalState reports the login complete; getChildAt(4) is the
        // fifth tab, whose views the tests then click.
        Screens.waitUntil(() -> GlobalState.getInstance().isComplete());
        JddMainActivity main = Screens.start(JddMainActivity.class);
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(4).performClick();
        Screens.settle();
        return main;
    }

    @Test
    public void theAwardCardPageOpensFromTheUserCentreAndItsLoginLogsOut() throws Exception {
        JddMainActivity main = userCentre();
        main.findViewById(R.id.view_card).performClick();
        Activity cards = Screens.next(main);
        assertEquals(AwardCardActivity.class, cards.getClass());
        // Each page URL carries source=app; Web.page then fetches it from the local server, since
        // the WebView itself loads nothing here.
        assertEquals(server.origin() + "/common/cjk/record.html?source=app", Web.loadedUrl(cards));
        assertTrue(Web.page(server, cards).contains("<h3>我的彩金卡</h3>"));
        assertEquals("彩金卡", ((Toolbar) cards.findViewById(R.id.toolbar)).getTitle());
        // This bridge is taken from the card page and still used after the rules page opens, so
        // the login call below acts on the card page.
        Object bridge = Web.bridge(cards);
        Web.js(bridge, "reportData", 1);
        ((Toolbar) cards.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_right_one, 0);
        Activity rules = Screens.next(cards);
        assertEquals(server.origin() + "/common/rules/rule/card.html?source=app", Web.loadedUrl(rules));
        assertTrue(Web.page(server, rules).contains("<h3>彩金卡说明</h3>"));
        // here the page's login means "log in again": the user is logged out first
        Web.js(bridge, "login");
        // The login call starts LoginActivity, leaves GlobalState no longer complete and finishes
        // the card page.
        assertEquals(LoginActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
        assertFalse(GlobalState.getInstance().isComplete());
        assertTrue(cards.isFinishing());
    }

    @Test
    public void thePointsShopAndTheRechargeCardPageOpenFromTheUserCentreAndTheCardGoesToRecharge() throws Exception {
        JddMainActivity main = userCentre();
        main.findViewById(R.id.ll_integrals).performClick();
        // The points shop is checked only for its page title; the recharge card page is then
        // opened from the same main activity.
        assertTrue(Web.page(server, Screens.next(main)).contains("<title>积分商城</title>"));
        main.findViewById(R.id.view_recharge).performClick();
        Activity cards = Screens.next(main);
        assertEquals(CardToRechargeActivity.class, cards.getClass());
        assertEquals(server.origin() + "/common/yhk/index.html?source=app", Web.loadedUrl(cards));
        assertTrue(Web.page(server, cards).contains("<h3>充值优惠卡</h3>"));
        Object bridge = Web.bridge(cards);
        Web.js(bridge, "showTip", "已领取");
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
        // A CardId of 0 is refused with a toast. A real card starts JddRechargeActivity, with
        // CardId carried as cardId, ChargeMoney as recharge and usercardid under its own name;
        // ChargeAward is not checked.
        Web.js(bridge, "callByWebView", "{\"CardId\":0}");
        assertEquals("充值卡无效，请重新获取", ShadowToast.getTextOfLatestToast());
        Web.js(bridge, "callByWebView", "{\"CardId\":301,\"ChargeAward\":\"10\",\"ChargeMoney\":\"100\",\"usercardid\":3001}");
        Intent recharge = shadowOf(cards).getNextStartedActivity();
        assertEquals(JddRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(301, recharge.getIntExtra("cardId", 0));
        assertEquals("100", recharge.getStringExtra("recharge"));
        assertEquals(3001, recharge.getIntExtra("usercardid", 0));
        // a recharge made there closes this page too
        shadowOf(cards).receiveResult(recharge, Activity.RESULT_OK, null);
        assertTrue(cards.isFinishing());
    }

    @Test
    public void theTrendChartPageOfAnElevenFiveLotterySwitchesPlayType() throws Exception {
        JddMainActivity main = Screens.start(JddMainActivity.class);
        Screens.waitUntil(() -> Screens.withText(HomeList.list(main), "山东11选5") != null);
        ((View) Screens.withText(HomeList.list(main), "山东11选5").getParent()).performClick();
        ElvYunDJActivity lottery = (ElvYunDJActivity) Screens.next(main);
        ((Toolbar) lottery.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_never_one, 0);
        Activity chart = Screens.next(lottery);
        assertEquals(WebPageSelectActivity.class, chart.getClass());
        // The prefix ends at playTypeId=, so both URLs must share it and the assertNotEquals below
        // can only pass if they differ after it, once a new play type is picked.
        String chartUrl = server.origin() + "/common/zst/index.html?source=app&id=62&count=50&playTypeId=";
        String first = Web.loadedUrl(chart);
        assertTrue(first, first.startsWith(chartUrl));
        assertTrue(Web.page(server, chart).contains("<h3>山东11选5走势图</h3>"));
        chart.findViewById(R.id.tv_title).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picking a play type in the popup must dismiss it and load the chart again.
        types.getContentView().findViewById(R.id.buy_new11x5_topmenulink_Button05).performClick();
        assertFalse(types.isShowing());
        String next = Web.loadedUrl(chart);
        assertTrue(next, next.startsWith(chartUrl));
        assertTrue(Web.page(server, chart).contains("<h3>山东11选5走势图</h3>"));
        assertNotEquals(first, next);
    }

    @Test
    public void aPageWithoutToolbarHasItsOwnBackAndSharesAtOnce() throws Exception {
        Activity page = Screens.start(WebPageActivity.class);
        // navigate with id 100001 opens the given param URL in a WebPageNoTopBarActivity.
        Web.js(Web.bridge(page), "navigate", "{\"id\":100001,\"param\":\"" + server.origin()
                + "/h5/activity.html\",\"description\":\"赛事分析\"}");
        Activity bare = Screens.next(page);
        assertEquals(WebPageNoTopBarActivity.class, bare.getClass());
        assertEquals(server.origin() + "/h5/activity.html", Web.loadedUrl(bare));
        Web.js(Web.bridge(bare), "shareHuodong", "analysis");
        // shareHuodong shows its share sheet at once as the latest dialog; the sheet is cancelled
        // before the page's own tv_back view finishes the screen.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.confirm_cancel).performClick();
        bare.findViewById(R.id.tv_back).performClick();
        assertTrue(bare.isFinishing());
    }
}
