package com.obbetor.jdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The program's start: the launcher's splash hands on to the main shell, whose home tab shows the stand-in's feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Marked up only after the server is running, so requests the app sends on start find it
        // listening.
        Screens.networkUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashHandsOnToTheMainShellWithFiveTabsAndTheHomeFeed() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // found.get(0) throws when no launcher activity resolves, so an empty query result fails
        // here.
        assertEquals(StartupActivity.class.getName(), found.get(0).activityInfo.name);

        // The launcher intent is reused with an explicit class, so the splash receives the same
        // action and category a real launch carries.
        StartupActivity splash = Screens.start(StartupActivity.class,
                launcher.setClass(RuntimeEnvironment.getApplication(), StartupActivity.class));
        // Four seconds of run time pass; the splash must be finishing by then, so a longer splash
        // delay fails the next assertion.
        Screens.pass(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        Activity main = Screens.next(splash);
        assertEquals(JddMainActivity.class, main.getClass());

        ViewPager pager = main.findViewById(R.id.vp_main);
        // Page count and tab labels are checked apart: five pages with a missing label, or all
        // labels over fewer pages, both fail.
        assertEquals(5, pager.getAdapter().getCount());
        for (String tab : new String[]{"购彩", "比分", "大神", "发现", "我的"}) {
            assertNotNull(tab, Screens.withText(main.findViewById(R.id.tabs), tab));
        }
        Screens.waitUntil(() -> Screens.withText(main, "竞彩足球") != null);
        TextView pools = main.findViewById(R.id.tv_playinfo);
        // the quick pick offers 双色球 (drawn Tue, Thu, Sun) or 大乐透, whichever closes its sale first, with its pool
        String offer = pools.getText().toString();
        // The expected pool is chosen from the offer itself: text naming the Tue/Thu/Sun draws
        // must carry the 8.62 pool, any other offer the 11.35 one; the offer is also the failure
        // message.
        assertTrue(offer, offer.contains(offer.contains("每周二、四、日") ? "奖池 8.62亿" : "奖池 11.35亿"));
    }
}
