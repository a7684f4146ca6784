/*
 * Checks sharing from a web page through its JavaScript bridge. shareHuodong and shareHD take
 * their content from the server. share carries its own title, text and link, and needs no server.
 * Each call shows the share dialog, and picking a target hands the content on, which here always
 * ends in a cancelled share toast.
 */
package com.obbetor.jdd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.home.Web;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * Share through the share dialog: the content comes from the stand-in (9031) or from the page itself; the job
 * ends where the app hands it to the share SDK (a stand-in whose share is always cancelled).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity activityPage() throws Exception {
        Activity from = Screens.start(Activity.class);
        WebPageActivity.navigate(from, "活动中心", server.origin() + "/h5/activity.html", null);
        return Screens.next(from);
    }

    @Test
    public void aPagesShareButtonSharesTheServersContentForIt() throws Exception {
        Activity page = activityPage();
        MenuItem share = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_right_one);
        // The toolbar's share item stays hidden until the page calls shareHuodong.
        assertFalse(share.isVisible());
        Web.js(Web.bridge(page), "shareHuodong", "activity");
        assertTrue(share.isVisible());
        ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_right_one, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Clears earlier toasts, so the wait below can only be met by this share.
        ShadowToast.reset();
        sheet.findViewById(R.id.wechat).performClick();
        assertFalse(sheet.isShowing());
        // handed over once the stand-in's share content has arrived
        Screens.waitUntil(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
        // a page's share of an item: the server's link carries the page's argument
        Web.js(Web.bridge(page), "shareHD", "{\"id\":\"orderdetail\",\"params\":[\"S77\"]}");
        // Cleared so that the wait below only sees the link from this share.
        ShareAction.sharedUrl = null;
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        Screens.waitUntil(() -> ShareAction.sharedUrl != null);
        // The page's argument S77 ends up as the schemeid parameter of the link the server gave
        // for orderdetail.
        assertEquals(server.origin() + "/share/orderdetail.html?schemeid=S77", ShareAction.sharedUrl);
    }

    @Test
    public void aPageSharingItsOwnContentNeedsNoServerAndCancelClosesTheSheet() throws Exception {
        Activity page = activityPage();
        Object bridge = Web.bridge(page);
        Web.js(bridge, "share", "{\"title\":\"一起来玩\",\"text\":\"送你彩金\",\"url\":\"http://h5.example/a\",\"targetUrl\":\"\"}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.confirm_cancel).performClick();
        assertFalse(sheet.isShowing());
        // Cancelling closes the dialog without handing anything over, so no toast appears.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // With the server stopped, content from shareHD cannot arrive.
        server.stop();
        Web.js(bridge, "shareHD", "{\"id\":\"activity\",\"params\":[]}");
        Dialog again = ShadowDialog.getLatestDialog();
        // Each share call builds a new dialog, not the one that was cancelled.
        assertNotSame(sheet, again);
        again.findViewById(R.id.qq_on).performClick();
        Screens.settle();
        // the server can't be reached: nothing is handed over
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        Web.js(bridge, "share", "{\"title\":\"一起来玩\",\"text\":\"送你彩金\",\"url\":\"http://h5.example/a\",\"targetUrl\":\"\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.qq_on).performClick();
        // Content the page supplies is handed over at once, even with the server down.
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }
}
