/*
 * Drives the update check that JddMainActivity runs at start against a StandInServer started fresh
 * for each test. release() appends a version newer than the installed 202 to the served
 * appadmin.json before the activity starts, so the check finds it. dialogTitled then waits for
 * each dialog by its title, because the offer, quit and progress dialogs replace one another as
 * the latest. The two flow tests follow the dialogs through to the download, which ends in the
 * network-error toast because the served package is refused. The last test calls
 * UpgraderUtil.handleUpdateJson directly to pin which replies show a dialog, which start
 * DownService, and which do nothing.
 */
package com.obbetor.jdd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.DownService;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.customview.CustomAlertDialog;
import com.obbetor.jdd.util.UpgraderUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The update check at the main shell's start (command 1): no update, an optional one, a forced one, and the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GlobalState.getInstance().showDialog = false;
        Screens.networkUp();
    }

    @After
    public void tearDown() throws Exception {
        // StandInData.clear undoes release()'s publish, so the next test reads the original
        // version list.
        server.stop();
        StandInData.clear();
    }

    /** The operators publish a release newer than the installed one (versionCode 202). */
    private static void release(int bupdate) throws Exception {
        // The admin file is read, extended and published again, so the versions already in it stay
        // served.
        JSONObject admin = StandInData.read("appadmin.json");
        JSONObject v = new JSONObject();
        v.put("verCode", 203);
        v.put("verName", "2.0.3");
        // The kind of update: these tests use 1 for optional, -1 for forced, -2, 2 for a
        // background download, and 0.
        v.put("bupdate", bupdate);
        v.put("apkname", "jdd-2.0.3.apk");
        // Message is a JSON array of lines; the offer joins them with newlines, as the first
        // test's assertion shows.
        v.put("Message", JSONArray.parseArray("[\"新增比分直播\",\"修复已知问题\"]"));
        admin.getJSONArray("versions").add(v);
        StandInData.publish("appadmin.json", admin);
    }

    private static Dialog dialogTitled(String title) throws Exception {
        // Polls until the latest dialog is showing with this exact title, since several dialogs
        // appear in turn and an older one may still be the latest for a moment.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.coreshared_alert_title)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anOptionalUpdateIsOfferedAndItsPackageIsFetchedThenRefusedForItsSignature() throws Exception {
        release(1);
        Screens.start(JddMainActivity.class);
        Dialog offer = dialogTitled("版本更新");
        assertEquals("新增比分直播\n修复已知问题", ((TextView) offer.findViewById(R.id.coreshared_alert_message)).getText().toString());
        assertEquals("最新版本：2.0.3", ((TextView) offer.findViewById(R.id.coreshared_alert_version)).getText().toString());
        // Accepting closes the offer and opens a separate progress dialog for the download.
        offer.findViewById(R.id.coreshared_alert_positive).performClick();
        assertFalse(offer.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotSame(offer, progress);
        // the stand-in's package is no signed package of this app: the installer is never started
        Screens.waitUntil(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The failed download also dismisses its progress dialog.
        assertFalse(progress.isShowing());
    }

    @Test
    public void aForcedUpdateLeavesOnlyUpdatingOrQuitting() throws Exception {
        release(-1);
        Screens.start(JddMainActivity.class);
        Dialog forced = dialogTitled("版本更新");
        // Back does not dismiss a forced update.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        // Refusing asks whether to quit in a 温馨提示 dialog. Declining that brings back a new update
        // dialog rather than reshowing the old one.
        forced.findViewById(R.id.coreshared_alert_negative).performClick();
        Dialog quit = dialogTitled("温馨提示");
        quit.findViewById(R.id.coreshared_alert_negative).performClick();
        Dialog again = dialogTitled("版本更新");
        assertNotSame(forced, again);
        again.findViewById(R.id.coreshared_alert_positive).performClick();
        Screens.waitUntil(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theUpdateDecisionComparesVersionsAndReadsTheKindOfUpdate() throws Exception {
        // A fully set-up activity serves as the UpgraderUtil's Context and as the host of its
        // dialogs and started services.
        JddMainActivity main = Robolectric.buildActivity(JddMainActivity.class).setup().get();
        UpgraderUtil upgrader = new UpgraderUtil(main, true);
        // %d is filled with the bupdate kind. Message is a JSON string that itself holds a list,
        // hence the double escaping.
        String newer = "[{\"verCode\":203,\"verName\":\"2.0.3\",\"apkname\":\"a.apk\",\"Message\":\"[\\\"x\\\"]\",\"bupdate\":%d}]";
        // A verCode equal to the installed 202 is no update, so the call returns false.
        assertFalse(upgrader.handleUpdateJson("[{\"verCode\":202,\"bupdate\":1,\"Message\":\"[]\"}]"));
        assertFalse(upgrader.handleUpdateJson("not json"));
        // A Message that is not a JSON list is rejected like unparseable JSON.
        assertFalse(upgrader.handleUpdateJson("[{\"verCode\":203,\"bupdate\":1,\"Message\":\"not a list\"}]"));
        // An optional update returns true and shows a CustomAlertDialog.
        assertTrue(upgrader.handleUpdateJson(String.format(newer, 1)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        assertTrue(upgrader.handleUpdateJson(String.format(newer, -2)));
        // 2: downloaded in the background, unless that version was fetched already
        while (shadowOf(main).getNextStartedService() != null) {
            // the services the shell started
        }
        // Kind 2 returns false but starts DownService with newVerCode set to 203.
        assertFalse(upgrader.handleUpdateJson(String.format(newer, 2)));
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(DownService.class.getName(), download.getComponent().getClassName());
        assertEquals(203, download.getIntExtra("newVerCode", 0));
        // Recording 203 under newVerCode in the "jdd" preferences marks that version as already
        // fetched, so the repeat call starts nothing.
        main.getSharedPreferences("jdd", 0).edit().putInt("newVerCode", 203).commit();
        assertFalse(upgrader.handleUpdateJson(String.format(newer, 2)));
        assertEquals(null, shadowOf(main).getNextStartedService());
        // Kind 0 returns false.
        assertFalse(upgrader.handleUpdateJson(String.format(newer, 0)));
    }
}
