/*
 * Drives the experts' hall of JddMainActivity under Robolectric. Each test gets a freshly started
 * StandInServer and a reset GlobalState, so no login or state carries over from an earlier test.
 * Tests open the hall through Steps and read its PullToRefreshExpandableListView (lv_god_main)
 * through feed, feedRows and feedNames. They check the hot experts, the page counts and the detail
 * intent. Paging is exercised by pulling up and down. The followed feed is reached by logging in
 * and following an expert, and the follow is confirmed on the server's Experts part before the
 * feed is read.
 */
package com.obbetor.jdd.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.godbet.GodCenterActivity;
import com.obbetor.jdd.frm.godbet.RecommendDetailsActivity;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshExpandableListView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.Experts;
import server.StandInServer;

/** The experts' hall: hot experts, the recommended and followed feeds, paging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class HallTest {

    /**
     * Started in setUp and stopped in tearDown, so every test sees the server's seeded data
     * untouched by earlier tests; tests also read its parts directly to check what the app sent.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Reset after the server starts, so each test begins logged out, with nothing held over in
        // the shared state.
        GlobalState.getInstance().reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static PullToRefreshExpandableListView feed(Activity main) {
        // The cast holds only while lv_god_main is inflated as a PullToRefreshExpandableListView;
        // the ExpandableListView inside it is reached through getRefreshableView.
        return (PullToRefreshExpandableListView) main.findViewById(R.id.lv_god_main);
    }

    /** The rows of the feed group (the last one), as the list holds them. */
    private static int feedRows(Activity main) {
        // Counts the adapter's children, not the views laid out, so rows scrolled off screen still
        // count; it reads the last group, so the adapter must hold at least one group.
        ExpandableListAdapter a = feed(main).getRefreshableView().getExpandableListAdapter();
        return a.getChildrenCount(a.getGroupCount() - 1);
    }

    /** The experts' names on the feed's rows shown. */
    private static Set<String> feedNames(Activity main) {
        ExpandableListView list = feed(main).getRefreshableView();
        Set<String> names = new HashSet<String>();
        // Unlike feedRows, this walks only the child views laid out, so a name on a row that is
        // not laid out is not collected.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows carrying tv_buy_end_time count as scheme rows; other rows are skipped even
            // if they hold a tv_god_name.
            if (row.findViewById(R.id.tv_buy_end_time) != null) {
                names.add(((TextView) row.findViewById(R.id.tv_god_name)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void hallShowsHotExpertsAndAPageOfRecommendationsThatOpenTheirDetail() throws Exception {
        JddMainActivity main = Steps.openHall();
        View hall = feed(main);

        LinearLayout hot = (LinearLayout) hall.findViewById(R.id.ly_god_hit);
        // The hall shows five hot experts, while the full grid in RankingsTest holds eight.
        assertEquals(5, hot.getChildCount());
        assertEquals("绿茵老炮", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_god_name)).getText().toString());
        assertNotNull(Screens.withText(hall, "大神推荐"));
        // A first page holds 20 schemes.
        assertEquals(20, feedRows(main));
        // the newest open scheme first: 绿茵老炮's 2串1, four settled schemes of which three hit
        assertNotNull(Screens.withText(hall, "冷门防平"));
        assertNotNull(Screens.withText(hall, "近期战绩 4中3"));
        assertNotNull(Screens.withText(hall, "拜仁慕尼黑 vs 多特蒙德"));

        // The detail started is that of the newest scheme, so its extras carry that scheme's id
        // and its expert's id.
        Steps.tap(hall, "查看详情");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RecommendDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("30001", detail.getStringExtra("schemeid"));
        // recommuserid must be put as a long; under any other type getLongExtra returns the
        // default 0 and this fails.
        assertEquals(200001L, detail.getLongExtra("recommuserid", 0));
    }

    @Test
    public void pullingUpAppendsPagesUntilTheLastAndPullingDownStartsAgain() throws Exception {
        JddMainActivity main = Steps.openHall();
        assertEquals(20, feedRows(main));
        Steps.pullUp(feed(main));
        // 20 then 24: the second page adds the 4 remaining schemes to the first page rather than
        // replacing it.
        assertEquals(24, feedRows(main));

        Steps.pullUp(feed(main));
        // A pull past the last page only toasts and adds no rows.
        assertEquals("已加载到最后一页", ShadowToast.getTextOfLatestToast());
        assertEquals(24, feedRows(main));

        Steps.pullDown(feed(main));
        // Pulling down reloads from page one and drops the appended page, so the count falls back
        // to 20.
        assertEquals(20, feedRows(main));
    }

    @Test
    public void followedFeedAsksForLoginThenShowsItsFirstPageEvenWhenEmpty() throws Exception {
        JddMainActivity main = Steps.openHall();
        Steps.pullUp(feed(main));
        assertEquals(24, feedRows(main));

        // scrolled down, the bar above the list names the feed and offers the other one
        Steps.tap(main, "关注");
        // Not yet logged in, the tap on 关注 leads to the login screen; once tester02 logs in there,
        // the followed feed loads.
        Steps.loginOnScreen(main, "tester02");

        // the followed feed of a user who follows nobody: one row that leads back to the recommendations
        assertNotNull(Screens.withText(feed(main), "您还没有关注的大神"));
        // The empty state is a single row, so feedRows counts 1, not 0.
        assertEquals(1, feedRows(main));
        Steps.tap(feed(main), "去看大神推荐");
        assertNotNull(Screens.withText(feed(main), "大神推荐"));
        // Back on the recommendations, only the first page is loaded again: 20 rows, not the 24
        // held before switching.
        assertEquals(20, feedRows(main));
    }

    @Test
    public void followedFeedShowsOnlyTheSchemesOfTheExpertsFollowed() throws Exception {
        // Logged in before the hall opens, so the tap on 关注 below needs no login screen.
        Steps.login("tester02");
        JddMainActivity main = Steps.openHall();
        Steps.tap(feed(main), "北看台");
        Activity centre = Screens.next(main);
        assertTrue(centre instanceof GodCenterActivity);
        Steps.tap(centre, "+关注");
        // The follow is checked on the server itself, with user 100002 now following 200002,
        // before the app's feed is read.
        assertTrue(server.part(Experts.class).isFollowing("100002", "200002"));

        Steps.tap(feed(main), "关注");
        assertEquals(4, feedRows(main));
        // 北看台 has 4 schemes, and a name set holding only that name shows that no other expert's
        // scheme was listed.
        assertEquals(Collections.singleton("北看台"), feedNames(main));
    }
}
