/*
 * Checks how the app routes a navigation action, built from an id, a category and a business code,
 * to a screen. The action can come from a tapped home banner, from a push broadcast turned into a
 * notification, or from NavigatorRouter called directly. routed() starts the route from a plain
 * page and reads back the short class name of the activity it started. This gives a compact table
 * of which triple leads where and when nothing opens.
 */
package com.obbetor.jdd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.SsqxhActivity;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.frm.kjinfo.KjinfoListDetail;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.wap.WebPageNoTopBarActivity;
import com.obbetor.jdd.home.Web;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CoreCommands;
import server.StandInServer;

/** Navigation by id, category and business: from a banner, from a push notification, and the route table it rests on. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private StandInServer server;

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

    @Test
    public void aHomeBannerOpensItsLottery() throws Exception {
        JddMainActivity main = Screens.start(JddMainActivity.class);
        // The banner pager fills only after the home data has arrived, so the test waits for it to
        // exist and to have pages.
        Screens.waitUntil(() -> main.findViewById(R.id.lunbo) != null
                && ((ViewPager) main.findViewById(R.id.lunbo)).getChildCount() > 0);
        ViewPager banners = main.findViewById(R.id.lunbo);
        for (int i = 0; i < banners.getChildCount(); i++) {
            View page = banners.getChildAt(i);
            // Pages are tagged with their position under imageloader_uri. Only the page whose tag
            // equals the current item is clicked, which is the banner that is actually showing.
            if (Integer.valueOf(banners.getCurrentItem()).equals(page.getTag(R.id.imageloader_uri))) {
                page.performClick();
            }
        }
        Activity ssq = Screens.next(main);
        assertEquals(SsqxhActivity.class, ssq.getClass());
        // The banner's action travels in the started intent. Parsing it back must give category 5,
        // the category the SsqxhActivity route takes.
        assertEquals(5, NavigatorRouter.parseIntent(ssq.getIntent()).getCategory());
    }

    /** What the push service hands the app: GeTui's broadcast with a message's payload. */
    private static void push(String payload) {
        // Action 10001 carries a message payload as bytes. Broadcasting to the app's own package
        // reaches its push receiver, and settling lets the notification be posted before the test
        // reads it.
        Intent intent = new Intent("com.igexin.sdk.action.YOUR_GETUI_APPID")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Screens.settle();
    }

    @Test
    public void aPushNotificationOpensItsTargetWhenTapped() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 10006 with a param URL routes to WebPageActivity, which then loads that URL. This
        // message sets no clearable flag.
        push("{\"title\":\"活动上线\",\"content\":\"<b>充值送彩金</b>\",\"id\":10006,\"param\":\"" + server.origin()
                + "/h5/activity.html\",\"description\":\"活动中心\",\"msgId\":\"m1\"}");
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        note.contentIntent.send();
        Screens.settle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("ifPush", false));
        Activity page = Screens.start(WebPageActivity.class, opened);
        assertEquals(server.origin() + "/h5/activity.html", Web.loadedUrl(page));
        // Tapping the notification reports its msgId to the server, so the test waits until m1
        // shows up among the server's recorded taps.
        Screens.waitUntil(() -> server.part(CoreCommands.CoreState.class).pushTaps.contains("m1"));
        // not clearable: the app takes it away once tapped
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // Id 10001 with category 90 routes to JcfootballActivity. This time the message is marked
        // clearable.
        push("{\"title\":\"今晚焦点战\",\"content\":\"曼城对热刺\",\"id\":10001,\"category\":90,\"msgId\":\"m2\",\"clearable\":true}");
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        Screens.settle();
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JcfootballActivity.class.getName(), opened.getComponent().getClassName());
        // Both pushes mark the activity they open with ifPush set to true.
        assertTrue(opened.getBooleanExtra("ifPush", false));
    }

    @Test
    public void theNewPushClientIdIsReportedToThePushServer() throws Exception {
        // Action 10002 carries a new client id instead of a payload. The app sends it to the
        // server, which keeps it among its push clients.
        Intent intent = new Intent("com.igexin.sdk.action.YOUR_GETUI_APPID")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action", 10002).putExtra("clientid", "cid-42");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Screens.waitUntil(() -> server.part(CoreCommands.CoreState.class).pushClients.containsValue("cid-42"));
    }

    private static String routed(Activity from, int id, int category, int business) {
        NavigatorRouter.getInstance().navigate(NavigatorRouter.createAction(id, category, business), (Context) from);
        Intent next = shadowOf(from).getNextStartedActivity();
        // getShortClassName can still hold a package part, such as ".frm.kjinfo.KjinfoListDetail",
        // so the greedy regex cuts everything up to the last dot and leaves "KjinfoListDetail".
        // Null means no activity was started.
        return next == null ? null : next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void theRouteIsTheDeepestMatchOfIdCategoryAndBusiness() throws Exception {
        Activity from = Screens.start(WebPageActivity.class);
        // A full match of id 10004, category 5 and business 5 opens the detail. Business 0, or a
        // business the table lacks (77), falls back to the category's screen. An unknown category
        // (999) falls back to the id's screen.
        assertEquals(KjinfoListDetail.class.getSimpleName(), routed(from, 10004, 5, 5));
        assertEquals(KjinfoListByType.class.getSimpleName(), routed(from, 10004, 5, 0));
        assertEquals(KjinfoListByType.class.getSimpleName(), routed(from, 10004, 5, 77));
        assertEquals(JddMainActivity.class.getSimpleName(), routed(from, 10004, 999, 0));
        assertEquals(WebPageNoTopBarActivity.class.getSimpleName(), routed(from, 100001, 0, 0));
        // An id the table lacks (10009), or id 0, starts no activity at all.
        assertNull(routed(from, 10009, 0, 0));
        assertNull(routed(from, 0, 5, 0));
        // Id 100001 is not a navigator id, yet it still routes, to WebPageNoTopBarActivity as
        // asserted above.
        assertEquals(false, NavigatorRouter.isNavigatorId(NavigatorRouter.createAction(100001, 0, 0)));
        assertNull(NavigatorRouter.parse("{not json"));
    }

    @Test
    public void theMainShellShowsTheTabANavigationNames() throws Exception {
        JddMainActivity main = Screens.start(JddMainActivity.class);
        ViewPager pager = main.findViewById(R.id.vp_main);
        NavigatorAction find = NavigatorRouter.createAction(10004, 0, 0);
        // With the main shell as the source, a route to one of its tabs (10004 is tab 3) just
        // switches the pager and starts nothing.
        NavigatorRouter.getInstance().navigate(find, main, 0);
        assertEquals(3, pager.getCurrentItem());
        assertNull(shadowOf(main).getNextStartedActivity());

        Activity page = Screens.start(WebPageActivity.class);
        // From any other screen, a tab route (10005 is tab 4) starts the main shell on that tab
        // and leaves the id in GlobalState.
        NavigatorRouter.getInstance().navigate(NavigatorRouter.createAction(10005, 0, 0), page, 0);
        JddMainActivity again = (JddMainActivity) Screens.next(page);
        assertEquals(4, ((ViewPager) again.findViewById(R.id.vp_main)).getCurrentItem());
        assertEquals(10005, GlobalState.getInstance().getNavigationId());
    }
}
