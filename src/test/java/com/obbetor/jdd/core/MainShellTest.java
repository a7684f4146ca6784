/*
 * Checks the main shell that JddMainActivity opens with, against the server started before each
 * test: each of the five tabs shows its page, the user tab's dot appears after a login, and a
 * second back press finishes the activity. Each test starts from reset global state and a network
 * marked as up, and the server is stopped afterwards.
 */
package com.obbetor.jdd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.fragment.frm.FindFragment;
import com.obbetor.jdd.fragment.frm.HomeHallFragment;
import com.obbetor.jdd.fragment.frm.UserCenterFragment;
import com.obbetor.jdd.frm.godbet.GodMainCenterFragment;
import com.obbetor.jdd.frm.livescore.LiveScoreFragment;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.service.report.ReportIntentService;
import com.obbetor.jdd.util.SysApplication;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The main shell: five tabs, the red dot on the user tab, and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GlobalState.getInstance().reset();
        SysApplication.getInstance().exit();
        Screens.networkUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachTabOpensItsPage() throws Exception {
        JddMainActivity main = Screens.start(JddMainActivity.class);
        ViewPager pager = main.findViewById(R.id.vp_main);
        ViewGroup tabs = main.findViewById(R.id.tabs);
        Class<?>[] pages = {HomeHallFragment.class, LiveScoreFragment.class, GodMainCenterFragment.class,
                FindFragment.class, UserCenterFragment.class};
        // Going from the last tab down to the first means every click after the first lands on a
        // page other than the one already showing, so each pass really tests a switch.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            Screens.settle();
            assertEquals(i, pager.getCurrentItem());
            // The adapter's item at the tab's index must be of the expected class and must be
            // resumed with its view built, not just created.
            Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(pages[i], page.getClass());
            assertTrue(page.isResumed() && page.getView() != null);
        }
    }

    @Test
    public void theUserTabShowsARedDotWhileTheLoggedInUserHasSomethingNew() throws Exception {
        JddMainActivity main = Screens.start(JddMainActivity.class);
        // Child 4 of the tab bar is the user tab, and that tab's child 1 is the dot, which starts
        // hidden.
        View dot = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(4)).getChildAt(1);
        assertEquals(View.GONE, dot.getVisibility());
        // tester02 has a 彩金卡 the user has not looked at yet
        LoginManager.getInstance().loginWithUserData(
                new JSONObject().put("name", "tester02").put("pw", "abc12345").put("usertype", "1"), false, 1);
        // The dot only turns visible once the login has reached the server and its answer has come
        // back, so the test waits rather than asserting at once.
        Screens.waitUntil(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void backOnceWarnsAndBackAgainWithinTwoSecondsLeaves() throws Exception {
        JddMainActivity main = Screens.start(JddMainActivity.class);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Empties the queue of services started by the activity so far, so the next service read
        // from it can only have come from the second back press.
        while (shadowOf(main).getNextStartedService() != null) {
            // the services started so far
        }
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // On leaving, the activity starts ReportIntentService with the isDestory extra set to true
        // before it finishes.
        Intent report = shadowOf(main).getNextStartedService();
        assertEquals(ReportIntentService.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getBooleanExtra("isDestory", false));
        assertTrue(main.isFinishing());
    }
}
