/*
 * Checks the expert search screen and a hot expert's centre against the test server. The checks
 * cover searching and the query history, following and unfollowing, the route to login, the
 * centre's pages, the expert's fans and follows, and the report form. search and openSearch reach
 * the search screen through a menu action on the hall's toolbar, and centreOf opens a centre from
 * the hall's list of hot experts. Server state is read through its Experts part, and toasts
 * through Robolectric's ShadowToast.
 */
package com.obbetor.jdd.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.godbet.CommnetReportActivity;
import com.obbetor.jdd.frm.godbet.FollowAndFansActivity;
import com.obbetor.jdd.frm.godbet.FollowFansFragment;
import com.obbetor.jdd.frm.godbet.GodCenterActivity;
import com.obbetor.jdd.frm.godbet.NewCenterArenaFragment;
import com.obbetor.jdd.frm.godbet.NewCenterDynamicFragment;
import com.obbetor.jdd.frm.godbet.NewPostOrderFragment;
import com.obbetor.jdd.frm.godbet.SearchActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.home.Web;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.Experts;
import server.StandInServer;

/**
 * Search experts and open one's centre: follow and unfollow, fans, dynamics, posted orders,
 * recommendations; report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ExpertCentreTest {

    /**
     * A new server per test, so follows and reports from one test never reach another.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Clears any login or other global state left by an earlier test.
        GlobalState.getInstance().reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 查找 on the hall's bar, then a query typed and sent with the keyboard's search key. */
    private static Activity search(JddMainActivity main, String query) throws Exception {
        Activity search = openSearch(main);
        EditText input = (EditText) search.findViewById(R.id.et_input);
        input.setText(query);
        // Calling onEditorAction with the search action has the same effect as the keyboard's
        // search key; settle then lets the server's answer reach the list.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
        return search;
    }

    private static Activity openSearch(JddMainActivity main) throws Exception {
        // The toolbar is found as the parent of its title text, which needs the title view to sit
        // directly in the Toolbar; the menu action is then run by its id.
        Toolbar bar = (Toolbar) Screens.withText(main, "大神擂台").getParent();
        bar.getMenu().performIdentifierAction(R.id.action_right_two, 0);
        Activity search = Screens.next(main);
        assertTrue(search instanceof SearchActivity);
        return search;
    }

    /** The centre of a hot expert, opened from the hall's row of hot experts. */
    private static Activity centreOf(JddMainActivity main, String name) throws Exception {
        // The lookup stays inside the hall's list, so the name is matched only in a hot-expert
        // row.
        Steps.tap(main.findViewById(R.id.lv_god_main), name);
        Activity centre = Screens.next(main);
        assertTrue(centre instanceof GodCenterActivity);
        return centre;
    }

    @Test
    public void searchFindsExpertsByNamePaintsTheMatchRemembersTheQueryAndOpensTheCentre() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity search = search(main, "老炮");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.pull_main)).getRefreshableView();
        // Exactly one expert matches the query.
        assertEquals(1, list.getAdapter().getCount());
        TextView name = (TextView) Screens.withText(list, "绿茵老炮");
        // The spans over the name's four characters are read: the two-character query matches at
        // the end, so one span runs from index 2 to 4.
        ForegroundColorSpan[] painted = ((Spanned) name.getText()).getSpans(0, 4, ForegroundColorSpan.class);
        assertEquals(1, painted.length);
        assertEquals(2, ((Spanned) name.getText()).getSpanStart(painted[0]));
        assertEquals(4, ((Spanned) name.getText()).getSpanEnd(painted[0]));

        Steps.tap(list, "绿茵老炮");
        Activity centre = Screens.next(search);
        assertTrue(centre instanceof GodCenterActivity);
        assertNotNull(Screens.withText(centre, "绿茵老炮"));

        // the next search screen offers the query again
        Activity again = openSearch(main);
        // The history list on the new search screen offers the earlier query as a row.
        assertNotNull(Screens.withText(again.findViewById(R.id.record_listView), "老炮"));
    }

    @Test
    public void searchWithoutAMatchShowsTheServersWordAndNoRows() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity search = search(main, "无此人");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.pull_main)).getRefreshableView();
        assertEquals(0, list.getAdapter().getCount());
        // With no rows, the server's message is shown as a toast.
        assertEquals("没有找到相关的大神", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followingAndUnfollowingAnExpertCountsTheFanOnTheServer() throws Exception {
        Steps.login("tester02");
        JddMainActivity main = Steps.openHall();
        Activity centre = centreOf(main, "北看台");
        // The gap between the two counts is a full-width space, and the text must match it
        // exactly.
        assertEquals("粉丝 1　关注 1", ((TextView) centre.findViewById(R.id.tv_follow_num)).getText().toString());

        Steps.tap(centre, "+关注");
        assertNotNull(Screens.withText(centre, "已关注"));
        // Only the fan count changes, from 1 to 2; the expert's own follow count stays at 1.
        assertEquals("粉丝 2　关注 1", ((TextView) centre.findViewById(R.id.tv_follow_num)).getText().toString());
        assertTrue(server.part(Experts.class).isFollowing("100002", "200002"));

        // Tapping 已关注 unfollows, the button goes back, and the server drops the follow.
        Steps.tap(centre, "已关注");
        assertNotNull(Screens.withText(centre, "+关注"));
        assertFalse(server.part(Experts.class).isFollowing("100002", "200002"));
    }

    @Test
    public void followingOrRewardingWithoutLoginOpensTheLoginScreenAndChangesNothing() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity centre = centreOf(main, "北看台");
        Steps.tap(centre, "+关注");
        // Both follow and reward go to login, and the fan count shown afterwards is still 1.
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        Steps.tap(centre, "¥打赏");
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        assertEquals("粉丝 1　关注 1", ((TextView) centre.findViewById(R.id.tv_follow_num)).getText().toString());
    }

    @Test
    public void centreShowsTheExpertsDynamicsPostedOrdersRecordAndRecommendations() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity centre = centreOf(main, "北看台");

        View dynamics = Steps.page(centre, NewCenterDynamicFragment.class);
        assertNotNull(Screens.withText(dynamics, "德甲本轮看好主队"));
        // assertNull checks that this text does not appear on the dynamics page.
        assertNull(Screens.withText(dynamics, "这场比赛主队的防守很关键"));

        View posts = Steps.page(centre, NewPostOrderFragment.class);
        assertNotNull(Screens.withText(posts, "双色球小中一把"));
        assertNotNull(Screens.withText(posts, "中奖200.00元"));
        assertNull(Screens.withText(posts, "三串一拿下"));
        // the post's detail page names its author as the centre does
        Steps.tap(posts, "双色球小中一把");
        // Web.page reads the content of the page opened by the post's tap, using the server passed
        // in.
        String page = Web.page(server, Screens.next(centre));
        assertTrue(page, page.contains("北看台 晒单"));

        // 北看台's four schemes, newest first, each with its matches
        View arena = Steps.page(centre, NewCenterArenaFragment.class);
        assertNotNull(Screens.withText(arena, "焦点战稳胆推荐"));
        assertNotNull(Screens.withText(arena, "曼联vs切尔西"));
        assertNotNull(Screens.withText(arena, "勒沃库森vs莱比锡"));
    }

    @Test
    public void fansAndFollowsOfTheExpertOpenFromTheCentre() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity centre = centreOf(main, "北看台");
        centre.findViewById(R.id.tv_follow_num).performClick();
        Activity friends = Screens.next(centre);
        assertTrue(friends instanceof FollowAndFansActivity);
        assertNotNull(Screens.withText(friends, "粉丝 1"));
        assertNotNull(Screens.withText(friends, "关注 1"));
        View fans = null;
        View follows = null;
        // The activity holds one fragment per tab: tab 0 is the fans list and any other tab is the
        // follows list. The cast expects every fragment in the manager to be a FollowFansFragment.
        for (Fragment f : ((FragmentActivity) friends).getSupportFragmentManager().getFragments()) {
            if (((FollowFansFragment) f).tab == 0) {
                fans = f.getView();
            } else {
                follows = f.getView();
            }
        }
        // names shown masked, as the parser gives them
        assertNotNull(Screens.withText(fans, "绿**炮"));
        assertNotNull(Screens.withText(follows, "绿**炮"));
        // Another user's masked name is not among the fans.
        assertNull(Screens.withText(fans, "周**胖"));
    }

    @Test
    public void aReportNeedsAReasonAndIsThenKeptByTheServer() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity centre = centreOf(main, "北看台");
        Steps.tap(centre, "举报");
        Activity report = Screens.next(centre);
        assertTrue(report instanceof CommnetReportActivity);

        // Submitting with no reason checked shows a toast, leaves the server with no report and
        // keeps the form open.
        shadowOf(report).clickMenuItem(R.id.action_right_one);
        Screens.settle();
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
        assertTrue(server.part(Experts.class).reports.isEmpty());
        assertFalse(report.isFinishing());

        // Checks 0 and 2 are stored as reasons 1 and 3, each index plus one, as the JSON compared
        // below shows.
        report.findViewById(R.id.iv_check_0).performClick();
        report.findViewById(R.id.iv_check_2).performClick();
        shadowOf(report).clickMenuItem(R.id.action_right_one);
        Screens.settle();
        // With at least one reason, the form closes once the server keeps the single report.
        assertTrue(report.isFinishing());
        assertEquals(1, server.part(Experts.class).reports.size());
        JSONObject kept = server.part(Experts.class).reports.get(0);
        // The report is filed under the expert's id in the newsid field.
        assertEquals("200002", kept.getString("newsid"));
        assertEquals("[1,3]", kept.getJSONArray("reasons").toJSONString());
    }
}
