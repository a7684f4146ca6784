package com.obbetor.jdd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.yhzx.JddRechargeActivity;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.SysApplication;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * The home pop-ups (200101): the newcomers' one on the first start, then the index one by its open type, or a
 * newer release in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePopupTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // GlobalState is reset before each test, and the newcomers' flag below restored, so every
        // test begins as a first start.
        GlobalState.getInstance().reset();
        // a new installation: no newcomers' pop-up seen yet (MyPreference outlives the test's application)
        MyPreference.getInstance(RuntimeEnvironment.getApplication()).setHomeAdNewMen(true);
        Screens.networkUp();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StandInData.clear();
    }

    /**
     * Starts the main shell as a new start of the app does; answers the pop-up it shows (waiting for it when
     * one is expected), or null.
     */
    private PopupWindow start(boolean expected) throws Exception {
        // Exits the running activities first, so the new JddMainActivity goes through the start
        // path anew.
        SysApplication.getInstance().exit();
        // Re-armed before every start, so each simulated start may show its pop-up.
        GlobalState.getInstance().showDialog = true;
        // Remembered so a popup left over from an earlier start is not taken for a new one.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.start(JddMainActivity.class);
        Callable<PopupWindow> shown = () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // A popup counts only if it differs from the earlier one, exists and is still showing;
            // otherwise the lambda answers null.
            return p == before || p == null || !p.isShowing() ? null : p;
        };
        // When a popup is expected the test waits for it; otherwise it settles pending work once
        // and takes whatever is showing then.
        if (expected) {
            Screens.waitUntil(() -> shown.call() != null);
        } else {
            Screens.settle();
        }
        return shown.call();
    }

    @Test
    public void theNewcomersPopupShowsOnceAndItsImageOpensItsTarget() throws Exception {
        PopupWindow popup = start(true);
        popup.getContentView().findViewById(R.id.ad_img).performClick();
        // Tapping the image closes the popup before it opens its target.
        assertFalse(popup.isShowing());
        Activity main = SysApplication.getInstance().getCurrentActivity();
        Activity target = Screens.next(main);
        assertEquals(JddRechargeActivity.class, target.getClass());
        assertTrue(target.getIntent().getBooleanExtra("ifPush", false));
        // the next start shows the index pop-up instead
        assertNotSame(popup, start(true));
    }

    @Test
    public void theIndexPopupOfOpenTypeOneShowsOnceADayAndANewImageAtOnce() throws Exception {
        start(true);
        // The first start uses up the newcomers' pop-up; this second start shows the index pop-up
        // with the open type from the data.
        PopupWindow first = start(true);
        first.getContentView().findViewById(R.id.pop_dismiss_btn).performClick();
        assertFalse(first.isShowing());
        // A third start on the same day shows no popup once the index one was dismissed.
        assertEquals(null, start(false));
        // A different stored image id makes the next start treat the index image as new, so it
        // shows at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("jdd", 0).edit().putInt("ad_imageid", 6).commit();
        assertTrue(start(true) != null);
    }

    @Test
    public void theIndexPopupOfOpenTypeThreeShowsOncePerImage() throws Exception {
        JSONObject admin = StandInData.read("appadmin.json");
        // Open type 3 is published before the first start, so every start in this test reads it.
        admin.getJSONArray("indexPop").getJSONObject(0).put("opentype", 3);
        StandInData.publish("appadmin.json", admin);
        start(true);
        assertTrue(start(true) != null);
        assertSame(null, start(false));
        RuntimeEnvironment.getApplication().getSharedPreferences("jdd", 0).edit().putInt("ad_imageid", 6).commit();
        assertTrue(start(true) != null);
    }

    @Test
    public void aNewerReleaseIsOfferedInPlaceOfTheIndexPopup() throws Exception {
        start(true);
        JSONObject admin = StandInData.read("appadmin.json");
        admin.getJSONArray("versions").add(JSON.parseObject("{\"verCode\":203,\"verName\":\"2.0.3\",\"bupdate\":1,"
                + "\"apkname\":\"jdd-2.0.3.apk\",\"Message\":[\"新增比分直播\"]}"));
        StandInData.publish("appadmin.json", admin);
        // the update check offers it once, the home pop-ups' answer a second time instead of the index pop-up
        Callable<Long> offers = () -> ShadowDialog.getShownDialogs().stream().filter(d -> "版本更新".equals(
                ((TextView) d.findViewById(R.id.coreshared_alert_title)).getText().toString())).count();
        // No popup window shows on this start.
        assertEquals(null, start(false));
        // Two offers are waited for; the count must reach exactly two for the wait to end.
        Screens.waitUntil(() -> offers.call() == 2);
    }
}
