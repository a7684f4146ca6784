/*
 * Drives the app under Robolectric against a local test server to check the user's own arena
 * screens: the follow list, the follow-bet list and the recommendation list. Each test starts a
 * new server, resets the app's global state and logs in through Steps. It then reaches the arena
 * from the hall through arena() and checks both what the pages show and what the server recorded.
 * Navigation is chained: each Screens.next call returns the activity the previous screen started,
 * so the taps must come in the order written.
 */
package com.obbetor.jdd.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.godbet.FollowDetailActivity;
import com.obbetor.jdd.frm.godbet.GodCenterActivity;
import com.obbetor.jdd.frm.godbet.GodPowerActivity;
import com.obbetor.jdd.frm.godbet.RecommendDetailsActivity;
import com.obbetor.jdd.frm.godbet.VGodMineActivity;
import com.obbetor.jdd.frm.godbet.vgod.VGodFollowFragment;
import com.obbetor.jdd.frm.godbet.vgod.VGodRecommendFragment;
import com.obbetor.jdd.frm.godbet.vgod.VgodCareFragment;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailActivity;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Experts;
import server.Orders;
import server.StandInServer;

/** My arena (the experts I follow, my follow-bets, my recommendations) and who followed my scheme. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ArenaTest {

    /**
     * A new server per test, so follows, orders and recommendations from one test never reach
     * another.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Clears the app's global state, such as a login left by an earlier test; this has to
        // happen before any screen opens.
        GlobalState.getInstance().reset();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp so the next test can start its own.
        server.stop();
    }

    /**
     * A missing view makes getText throw a NullPointerException, which fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 我的大神 on the hall. */
    private static Activity arena(JddMainActivity main) throws Exception {
        // The tap is looked for only inside the hall's list, so the same words elsewhere on the
        // main screen are not hit.
        Steps.tap(main.findViewById(R.id.lv_god_main), "我的大神");
        // Returns whatever the main screen started, which is the login screen when no one is
        // logged in.
        return Screens.next(main);
    }

    @Test
    public void myArenaNeedsLoginAndANewUserFindsEachListEmptyWithAWayOn() throws Exception {
        JddMainActivity main = Steps.openHall();
        // Without a login, the arena entry opens the login screen instead of the arena.
        assertTrue(arena(main) instanceof LoginActivity);

        // Logging in after the hall is open is enough; the same main activity is used for the
        // second entry.
        Steps.login("tester02");
        Activity mine = arena(main);
        assertTrue(mine instanceof VGodMineActivity);
        // Each of the three pages shows its own empty prompt for a user with no follows, bets or
        // recommendations.
        assertNotNull(Screens.withText(Steps.page(mine, VgodCareFragment.class), "您尚未关注大神，请先去关注"));
        assertNotNull(Screens.withText(Steps.page(mine, VGodFollowFragment.class), "您尚未跟投订单，请先去跟单"));
        assertNotNull(Screens.withText(Steps.page(mine, VGodRecommendFragment.class), "您尚未推荐方案，请先去推荐"));
        Steps.tap(Steps.page(mine, VgodCareFragment.class), "马上去关注");
        // The prompt's button leads on to the expert ranking screen.
        assertTrue(Screens.next(mine) instanceof GodPowerActivity);
    }

    @Test
    public void myFollowsListTheExpertFollowedAndUnfollowItOnTheServer() throws Exception {
        Steps.login("tester02");
        JddMainActivity main = Steps.openHall();
        Steps.tap(main.findViewById(R.id.lv_god_main), "北看台");
        Activity centre = Screens.next(main);
        // Following the expert from its centre gives the arena exactly one row to check.
        Steps.tap(centre, "+关注");

        Activity mine = arena(main);
        View follows = Steps.page(mine, VgodCareFragment.class);
        // The name is shown masked, with its first and last characters kept, and the follow time
        // reads as just now.
        assertNotNull(Screens.withText(follows, "北**台"));
        assertNotNull(Screens.withText(follows, "刚刚"));
        Steps.tap(follows, "取消关注");
        // The server no longer holds the follow between the logged-in user's id and the expert's
        // id.
        assertFalse(server.part(Experts.class).isFollowing("100002", "200002"));
        ListView list = ((PullToRefreshListView) follows.findViewById(R.id.pull_main)).getRefreshableView();
        // The adapter of a list with headers or footers counts those views too, so subtracting
        // both leaves the data rows, which must be none after the unfollow.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void myFollowBetsListTheSchemeFollowedAndOpenItsDetailAndMyOrder() throws Exception {
        Steps.login("tester02");
        JddMainActivity main = Steps.openHall();
        Activity detail = Steps.detailOf(main, "周末小胖");
        ((EditText) detail.findViewById(R.id.multi_input)).setText("2");
        // The multiple of 2 typed above is what the payout check below relies on.
        Steps.tap(detail, "立即跟单");
        Steps.pay(Screens.next(detail), detail);
        // The order id is read from the server's first order for the user right after payment, to
        // compare with the detail screen's extra; the two sides use the keys schemeid and
        // SchemeID.
        String order = server.part(Orders.class).of("100002").get(0).getString("schemeid");

        Activity mine = arena(main);
        View bets = Steps.page(mine, VGodFollowFragment.class);
        assertNotNull(Screens.withText(bets, "拜仁慕尼黑vs多特蒙德"));
        Steps.tap(bets, "详情");
        Activity orderDetail = Screens.next(mine);
        assertTrue(orderDetail instanceof OrderDetailActivity);
        assertEquals(order, orderDetail.getIntent().getStringExtra("SchemeID"));
        // the scheme's matches and pass, those the football hall sells: the first is the day after tomorrow's no. 1
        LocalDate dayAfter = LocalDate.now().plusDays(2);
        // getValue runs from 1 for Monday to 7 for Sunday, so subtracting one indexes the seven
        // weekday characters; a Wednesday gives 3 − 1 = 2, the third character.
        String week = "周" + "一二三四五六日".charAt(dayAfter.getDayOfWeek().getValue() - 1);
        assertNotNull(Screens.withText(orderDetail, week + "001 拜仁慕尼黑 VS 多特蒙德"));
        assertNotNull(Screens.withText(orderDetail, "3串1"));
        // as a hall order: the hall's issue (today, or tomorrow once today's sales closed), drawn when the last
        // match (阿森纳, the day after tomorrow at 22:15) ends; 2倍 of 让球客胜2.29 × 主胜1.67 × 让球平4.30
        View shown = orderDetail.getWindow().getDecorView();
        String issue = text(shown, R.id.tv_detail_lottery);
        // The shown issue is passed as the assertion message, so a failure reports what the screen
        // displayed.
        assertTrue(issue, issue.equals("竞彩足球 第" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "期")
                || issue.equals("竞彩足球 第" + LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "期"));
        // The draw time is the last kickoff plus 110 minutes: 22:15 plus 110 minutes gives 00:05
        // on the following day.
        assertEquals(dayAfter.atTime(22, 15).plusMinutes(110).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                text(shown, R.id.tv_kj_time));
        // Minimum and maximum are equal; the three odds multiply to about 16.444, and 65.78 is
        // that product times 4.
        assertEquals("65.78~65.78元", text(shown, R.id.win_lot_number));
        orderDetail.findViewById(R.id.play_live_btn).performClick();
        // The live button opens the scheme's score screen, whose list is read next.
        ListView scores = Screens.next(orderDetail).findViewById(R.id.lv_score_scheme);
        Set<String> teams = new HashSet<String>();
        // getChildCount counts only rows laid out on screen; rows without a left team name are
        // skipped, and the set drops repeats.
        for (int i = 0; i < scores.getChildCount(); i++) {
            if (scores.getChildAt(i).findViewById(R.id.tv_team_name_left) != null) {
                teams.add(text(scores.getChildAt(i), R.id.tv_team_name_left));
            }
        }
        // Only the home team of each of the three matches is compared.
        assertEquals(new HashSet<String>(Arrays.asList("拜仁慕尼黑", "尤文图斯", "阿森纳")), teams);

        // Tapping the row's match title, not 详情, opens the recommendation the bet copied.
        Steps.tap(bets, "拜仁慕尼黑vs多特蒙德");
        Activity scheme = Screens.next(mine);
        assertTrue(scheme instanceof RecommendDetailsActivity);
        // This extra carries the recommended scheme's id, not the user's own order id checked
        // above.
        assertEquals("30017", scheme.getIntent().getStringExtra("schemeid"));
    }

    @Test
    public void myRecommendationsListWhatIPublishedAndWhoFollowedIt() throws Exception {
        Steps.login("tester03");
        // The network is marked up and the main screen is started directly, rather than through
        // openHall, before the recommendation screen is reached.
        Screens.networkUp();
        JddMainActivity main = Screens.start(JddMainActivity.class);
        Activity set = Steps.recommendScreen(main);
        ((EditText) set.findViewById(R.id.title_edit)).setText("周四两场主胜稳胆推荐");
        Steps.tap(set, "确认推荐");
        // Pays on the payment screen that the set screen started.
        Steps.pay(Screens.next(set), set);

        // another user follows it from the hall, at 3 times
        Steps.login("tester01");
        // The login switch acts on the same main activity, and the follower then reaches the
        // recommendation through the 大神 tab.
        Steps.tap(main, "大神");
        Activity detail = Steps.detailOf(main, "彩友03");
        ((EditText) detail.findViewById(R.id.multi_input)).setText("3");
        Steps.tap(detail, "立即跟单");
        Steps.pay(Screens.next(detail), detail);
        // the follower's bet is not a recommendation of theirs
        assertFalse(server.part(Orders.class).of("100001").get(0).getBooleanValue("recommend"));
        // the follower's copy lists the picks, with the way to their live scores
        Activity follows = arena(main);
        Steps.tap(Steps.page(follows, VGodFollowFragment.class), "详情");
        Activity copy = Screens.next(follows);
        // the recommendation's first match is tomorrow's no. 1
        String week = "周" + "一二三四五六日".charAt(LocalDate.now().plusDays(1).getDayOfWeek().getValue() - 1);
        assertNotNull(Screens.withText(copy, week + "001 皇家马德里 VS 巴塞罗那"));
        // The copied order keeps the way to live scores open for the follower.
        assertEquals(View.VISIBLE, copy.findViewById(R.id.play_live_btn).getVisibility());

        // Back as the publisher, the recommendations page now counts the follower.
        Steps.login("tester03");
        Activity mine = arena(main);
        View mineList = Steps.page(mine, VGodRecommendFragment.class);
        assertEquals("1", ((TextView) mineList.findViewById(R.id.follow_count)).getText().toString());
        // The one follower at 3 multiples is summed as 6元; the followers page below shows the same
        // sum with two decimals.
        assertEquals("6元", ((TextView) mineList.findViewById(R.id.follow_money)).getText().toString());
        // gtrc_ll is the tappable area of the row that opens the followers list.
        mineList.findViewById(R.id.gtrc_ll).performClick();
        Activity followers = Screens.next(mine);
        assertTrue(followers instanceof FollowDetailActivity);
        assertNotNull(Screens.withText(followers, "tester01"));
        assertNotNull(Screens.withText(followers, "跟单6.00元"));
    }
}
