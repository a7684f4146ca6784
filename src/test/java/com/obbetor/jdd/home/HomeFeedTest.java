/*
 * Loads the home feed from the server and checks that each module type shows a view, that a later
 * start with the server stopped still shows the saved feed, and that a pull-down after a failed
 * start loads it. Modules below the fold are found by HomeList.scrollTo, which steps through the
 * list and returns null when nothing matches.
 */
package com.obbetor.jdd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The home feed (903302): every module from the network, the copy kept for the next start, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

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
    public void everyModuleOfTheFeedIsShown() throws Exception {
        JddMainActivity main = Screens.start(JddMainActivity.class);
        Screens.waitUntil(() -> Screens.withText(HomeList.list(main), "竞彩足球") != null);
        // banners (the two whose window holds today), the lottery grid, the quick pick
        assertEquals(2 * 1000 / 2, ((ViewPager) main.findViewById(R.id.lunbo)).getCurrentItem());
        assertNotNull(Screens.withText(HomeList.list(main), "更多彩种"));
        TextView quick = (TextView) HomeList.scrollTo(main, null, R.id.tv_lotname);
        // Either lottery may be picked, so the title is matched by pattern, brackets included.
        assertTrue(quick.getText().toString().matches("【(双色球|大乐透)】"));
        // hot matches, the three images, the news ticker and winners, the welfare image, the news, the icon
        assertNotNull(HomeList.scrollTo(main, "曼城", 0));
        assertNotNull(HomeList.scrollTo(main, null, R.id.img_syyyw_three));
        assertNotNull(HomeList.scrollTo(main, null, R.id.marquee));
        assertNotNull(HomeList.scrollTo(main, null, R.id.iv_qgg));
        assertNotNull(HomeList.scrollTo(main, null, R.id.tv_readcount));
        assertEquals(View.VISIBLE, main.findViewById(R.id.newer_img).getVisibility());
    }

    @Test
    public void theLastFeedShowsAtTheNextStartWhileTheNetworkIsDown() throws Exception {
        JddMainActivity first = Screens.start(JddMainActivity.class);
        Screens.waitUntil(() -> Screens.withText(HomeList.list(first), "竞彩足球") != null);
        // The first start has saved the feed; stopping the server leaves that copy as the only
        // source.
        server.stop();
        JddMainActivity next = Screens.start(JddMainActivity.class);
        assertNotNull(Screens.withText(HomeList.list(next), "竞彩足球"));
    }

    @Test
    public void aPullDownReloadsTheFeedOnceTheNetworkIsBack() throws Exception {
        server.stop();
        JddMainActivity main = Screens.start(JddMainActivity.class);
        Screens.settle();
        // With no server and nothing saved yet, the list stays empty.
        assertNull(Screens.withText(HomeList.list(main), "竞彩足球"));
        // Assigned to the field so tearDown stops this new instance.
        server = StandInServer.start();
        HomeList.pullDown(main);
        Screens.waitUntil(() -> Screens.withText(HomeList.list(main), "竞彩足球") != null);
        // A successful reload stores a positive value under key_home_lots.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("jdd", 0).getLong("key_home_lots", 0) > 0);
    }
}
