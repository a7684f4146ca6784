/*
 * Robolectric tests of the 比分 tab of JddMainActivity, run against a StandInServer started fresh
 * for each test. setUp clears the state that outlives a test: the fetcher singleton, a preferences
 * file and GlobalState. liveTab opens the shell on that tab. rows walks the visible view tree for
 * match rows, and column reads one text field from each row. The tests move the server's
 * LiveClock, click through popups, dialogs and tabs, and then compare what the rows show with the
 * feed's data.
 */
package com.obbetor.jdd.draws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.livescore.LiveScoreDataFetcher;
import com.obbetor.jdd.frm.wap.WebPageNoTopBarActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.push.LoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.Data;
import server.DrawsLiveCommands;
import server.StandInServer;

/** The live-score tab of the main shell against the stand-in's Live.ashx / NBALive.ashx feeds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class LiveScoreTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server, including a
     * LiveClock that starts with no offset.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // the fetcher is a process-wide singleton: drop the observers of earlier tests' screens
        ReflectionHelpers.setStaticField(LiveScoreDataFetcher.class, "sLiveScoreDataFetcher", null);
        // Clears the preferences file of that name, so anything an earlier test stored there does
        // not change the 我的关注 counts asserted here.
        RuntimeEnvironment.getApplication().getSharedPreferences("livescore_mycare_datafile", 0).edit().clear().commit();
        // GlobalState is an app-wide singleton that outlives each test, like the fetcher, so it is
        // reset before any screen starts.
        GlobalState.getInstance().reset();
        Screens.networkUp();
    }

    @After
    public void tearDown() {
        // Frees the server so the next test's setUp can start a new one.
        server.stop();
    }

    /** The main shell with its 比分 tab chosen. */
    private static JddMainActivity liveTab() throws Exception {
        // The click goes to the parent of the view showing 比分, the tab item that holds the label,
        // not to the label itself.
        JddMainActivity main = Screens.start(JddMainActivity.class);
        ((View) Screens.withText(main, "比分").getParent()).performClick();
        // Lets the tab's fetch and layout finish, so callers can read rows at once.
        Screens.settle();
        return main;
    }

    /** The match rows the live list shows. */
    private static List<View> rows(JddMainActivity main) {
        List<View> out = new ArrayList<View>();
        // The rows come back in view-tree order, which is the order column and the tests' get(0)
        // rely on.
        collect(main.findViewById(R.id.match_show_list), R.id.live_score_lin, out);
        return out;
    }

    /**
     * Depth-first search. Any view that is not VISIBLE is skipped together with its whole subtree,
     * so rows in hidden groups or tabs are never counted. A view with the wanted id is taken as a
     * row and is not searched further inside.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The live tab's own toolbar (the other tabs have theirs). */
    private static Toolbar toolbar(JddMainActivity main) {
        View v = main.findViewById(R.id.match_show_list);
        // Climbs from the match list until an ancestor contains a toolbar. findViewById searches
        // descendants, so the first hit belongs to the nearest enclosing container, the live tab's
        // own toolbar. This needs such an ancestor to exist.
        while (v.findViewById(R.id.toolbar) == null) {
            v = (View) v.getParent();
        }
        return (Toolbar) v.findViewById(R.id.toolbar);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns one entry per row, in the same order as rows.
     */
    private static List<String> column(JddMainActivity main, int id) {
        List<String> out = new ArrayList<String>();
        for (View row : rows(main)) {
            out.add(text(row, id));
        }
        return out;
    }

    @Test
    public void todaysMatchesShowAndMoveOnBetweenPolls() throws Exception {
        JddMainActivity main = liveTab();
        List<View> rows = rows(main);
        assertTrue(rows.size() > 0);
        List<String> before = new ArrayList<String>();
        for (View row : rows) {
            // State and score are joined per row, so a change in either one counts as a change.
            before.add(text(row, R.id.match_state) + text(row, R.id.match_score));
        }
        // At least one row must show a score written as digits, " : ", digits.
        assertTrue(before.toString(), before.toString().matches(".*\\d+ : \\d+.*"));

        // twenty minutes on: the next poll brings what changed since the last one
        server.part(DrawsLiveCommands.LiveClock.class).ahead = Duration.ofMinutes(20).toMillis();
        // Runs forty seconds of scheduled time, long enough for the tab's polling to fetch again
        // against the moved clock.
        Screens.pass(Duration.ofSeconds(40));
        List<String> after = new ArrayList<String>();
        for (View row : rows(main)) {
            after.add(text(row, R.id.match_state) + text(row, R.id.match_score));
        }
        // Only checks that some row's state or score differs, not which one.
        assertNotEquals(before, after);
    }

    @Test
    public void switchingLotteryAndIssue() throws Exception {
        JddMainActivity main = liveTab();
        Toolbar toolbar = toolbar(main);
        // Clicking the toolbar opens the lottery chooser, which is read back as the application's
        // latest popup.
        toolbar.performClick();
        Screens.settle();
        PopupWindow lotteries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.withText(lotteries.getContentView(), "竞彩篮球").performClick();
        Screens.settle();
        assertEquals("竞彩篮球", ((TextView) toolbar.findViewById(R.id.tv_title)).getText().toString());
        // These are the names in the away column of each row after switching to basketball.
        List<String> homes = column(main, R.id.away_team_name);
        assertTrue(homes.toString(), homes.size() > 0);
        // the feed's basketball teams: its leagues' and, on the days the hall sells, the hall's
        List<String> teams = new ArrayList<String>(Arrays.asList("湖人", "勇士", "凯尔特人", "热火", "雄鹿", "太阳", "掘金", "76人",
                "快船", "独行侠", "广东", "辽宁", "浙江", "新疆", "北京", "上海"));
        // Adds the home and away names of each match in sports/basketball.json to the fixed league
        // team list.
        for (Object m : ((com.alibaba.fastjson.JSONObject) Data.json("sports/basketball.json")).getJSONArray("matches")) {
            teams.add(((com.alibaba.fastjson.JSONObject) m).getString("home"));
            teams.add(((com.alibaba.fastjson.JSONObject) m).getString("away"));
        }
        for (String name : homes) {
            // long names are cut to four characters
            assertTrue(name, teams.stream().anyMatch(t -> t.startsWith(name)));
        }

        // the 完场 tab, then the day before from the issue picker
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        Screens.settle();
        main.findViewById(R.id.item_group_status).performClick();
        Screens.settle();
        PopupWindow issues = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // LocalDate.toString gives yyyy-MM-dd, the text the issue grid shows for each day.
        String yesterday = LocalDate.now().minusDays(1).toString();
        GridView grid = (GridView) issues.getContentView().findViewById(R.id.grid_view_issue);
        Screens.withText(grid, yesterday).performClick();
        Screens.settle();
        String title = ((TextView) main.findViewById(R.id.item_group_title)).getText().toString();
        // The group title must name yesterday and the count of 8 matches the feed has for that
        // day.
        assertTrue(title, title.contains(yesterday) && title.contains("共8场比赛"));
    }

    @Test
    public void filteringLeagues() throws Exception {
        JddMainActivity main = liveTab();
        Toolbar toolbar = toolbar(main);
        // The toolbar's action_right_one item opens the league filter, taken as the latest dialog.
        toolbar.getMenu().performIdentifierAction(R.id.action_right_one, 0);
        Dialog filter = ShadowDialog.getLatestDialog();
        // After btn_five and submit, every league shown must be one of the five listed below.
        filter.findViewById(R.id.btn_five).performClick();
        filter.findViewById(R.id.btn_submit).performClick();
        Screens.settle();
        List<String> leagues = column(main, R.id.match_name);
        assertTrue(leagues.size() > 0);
        assertTrue(leagues.toString(), Arrays.asList("西甲", "英超", "德甲", "意甲", "法甲").containsAll(leagues));
    }

    @Test
    public void followingAMatchPutsItOnTheFollowTab() throws Exception {
        JddMainActivity main = liveTab();
        View row = rows(main).get(0);
        String home = text(row, R.id.home_team_name);
        // Clicking the left part of the row toggles the follow. Its selected state is checked at
        // once, without settling.
        row.findViewById(R.id.match_left_layout).performClick();
        assertTrue(row.findViewById(R.id.match_care).isSelected());

        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        // Tab index 2 carries the follow count in its label, here 1 after the single click.
        assertEquals("我的关注(1)", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        Screens.settle();
        // The follow tab lists exactly the one match followed, identified by its home team.
        assertEquals(Arrays.asList(home), column(main, R.id.home_team_name));
    }

    @Test
    public void aMatchOpensItsPage() throws Exception {
        JddMainActivity main = liveTab();
        rows(main).get(0).findViewById(R.id.match_right_layout).performClick();
        // Robolectric records the started Intent without launching the activity, so its target and
        // extras can be read here.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPageNoTopBarActivity.class.getName(), page.getComponent().getClassName());
        // The match page is a web page without a top bar, and its URL is passed in the
        // action_string extra.
        assertTrue(page.getStringExtra("action_string"), page.getStringExtra("action_string").contains("newfootball/index.html?source=app&mid="));
    }

    @Test
    public void aLoggedInUsersFollowsComeFromTheServer() throws Exception {
        // The shell starts before login. Logging in as tester02 makes the follow list come from
        // the server, not from local storage.
        JddMainActivity main = Screens.start(JddMainActivity.class);
        JSONObject login = new JSONObject();
        login.put("name", "tester02");
        login.put("pw", "abc12345");
        login.put("usertype", "1");
        LoginManager.getInstance().loginWithUserData(login, false, 1);
        Screens.settle();
        ((View) Screens.withText(main, "比分").getParent()).performClick();
        Screens.settle();

        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        assertEquals("我的关注(3)", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        Screens.settle();
        // the seeded user follows today's matches 1, 4 and 9
        String week = "周" + "一二三四五六日".charAt(LocalDate.now().getDayOfWeek().getValue() - 1);
        // Compared as sets, so the order of the rows does not matter.
        assertEquals(new HashSet<String>(Arrays.asList(week + "001", week + "004", week + "009")),
                new HashSet<String>(column(main, R.id.match_num)));
    }

    @Test
    public void matchesWithNoScoreYetShowVs() throws Exception {
        JddMainActivity main = liveTab();
        // item_group_status opens the issue picker, whose grid lists days as yyyy-MM-dd. Tomorrow
        // is picked.
        main.findViewById(R.id.item_group_status).performClick();
        Screens.settle();
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.grid_view_issue);
        Screens.withText(grid, LocalDate.now().plusDays(1).toString()).performClick();
        Screens.settle();
        List<String> scores = column(main, R.id.match_score);
        // Tomorrow has 16 matches, and every one shows VS as its score and 未开 as its state.
        assertEquals(16, scores.size());
        assertEquals(new HashSet<String>(Arrays.asList("VS")), new HashSet<String>(scores));
        assertEquals(new HashSet<String>(Arrays.asList("未开")), new HashSet<String>(column(main, R.id.match_state)));
    }
}
