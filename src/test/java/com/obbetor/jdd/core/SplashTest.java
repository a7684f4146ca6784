/*
 * Checks the splash screen's promotion. On Wi-Fi a first start fetches the promotion data and
 * image into the StartupPageObject preferences, and hands on to the main shell after its delay. A
 * later start shows the saved image with a skip button that opens the main shell, while tapping
 * the image opens the promotion's target instead. The last test shows that, off Wi-Fi, an expired
 * promotion is neither shown nor replaced.
 */
package com.obbetor.jdd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.StartupActivity;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;

/** The splash: the stand-in's promotion (9007) is fetched on Wi-Fi, then shown with a skip countdown and a tap-through. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each test starts on a connected Wi-Fi network, the case in which the promotion is
        // fetched.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SharedPreferences promotion() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("StartupPageObject", Context.MODE_PRIVATE);
    }

    /** A first start fetches the promotion and its image, then hands on to the main shell after 3 s. */
    private void firstStart() throws Exception {
        StartupActivity splash = Screens.start(StartupActivity.class);
        // Nothing is saved yet on a first start, so the skip countdown stays hidden.
        assertEquals(View.GONE, splash.findViewById(R.id.countTimeProgressView).getVisibility());
        Screens.waitUntil(() -> promotion().getString("path", "").endsWith("startup/startup.png"));
        // Four seconds is more than the three-second delay, so the hand-on to the main shell has
        // happened.
        Screens.pass(Duration.ofSeconds(4));
        assertEquals(JddMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFetchedPromotionShowsWithASkipThatOpensTheMainShell() throws Exception {
        firstStart();
        StartupActivity splash = Screens.start(StartupActivity.class);
        View skip = splash.findViewById(R.id.countTimeProgressView);
        // The promotion saved by the first start is shown now, with its image set as the
        // background.
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(splash.findViewById(R.id.img_recommend).getBackground() != null);
        skip.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(JddMainActivity.class, Screens.next(splash).getClass());
    }

    @Test
    public void tappingThePromotionOpensItsTargetAndNotTheMainShell() throws Exception {
        firstStart();
        StartupActivity splash = Screens.start(StartupActivity.class);
        splash.findViewById(R.id.img_recommend).performClick();
        Activity target = Screens.next(splash);
        assertEquals(JcfootballActivity.class, target.getClass());
        assertTrue(target.getIntent().getBooleanExtra("ifPush", false));
        // The promotion's target has replaced the timed hand-on, so the main shell does not follow
        // even after six seconds.
        Screens.pass(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anExpiredPromotionIsNotShownAndOffMobileDataNothingIsFetched() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data replaces the Wi-Fi connection set up in setUp.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The end time is long past, and the saved image path points at no file.
        promotion().edit().putString("path", "/nonexistent/startup.png")
                .putString("data", "{\"imageUrl\":\"" + server.origin() + "/img/startup.png\",\"startTime\":\"2000-01-01 00:00:00\","
                        + "\"endTime\":\"2000-01-02 00:00:00\",\"traceId\":\"s0\",\"action\":{\"id\":10001}}").commit();
        StartupActivity splash = Screens.start(StartupActivity.class);
        assertEquals(View.GONE, splash.findViewById(R.id.countTimeProgressView).getVisibility());
        Screens.pass(Duration.ofSeconds(4));
        // The saved path is unchanged, so no new promotion was fetched.
        assertEquals("/nonexistent/startup.png", promotion().getString("path", ""));
        // Even with no promotion shown, the splash still starts the next activity.
        assertFalse(shadowOf(splash).getNextStartedActivity() == null);
    }
}
