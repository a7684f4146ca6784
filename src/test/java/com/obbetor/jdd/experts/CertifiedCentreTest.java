/*
 * Checks the certified expert's centre and its history screen, both reached through the 认证大神 tab
 * of the hall, against figures held by the test server. Each test starts a new server, resets the
 * app's global state and sets one preference flag before anything opens. centreOf walks from the
 * hall to the expert's centre and asserts the screen type. Follow and follow-bet actions are
 * checked both on screen and on the server, including the route to login when no one is logged in.
 */
package com.obbetor.jdd.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.godbet.NewCenterArenaFragment;
import com.obbetor.jdd.frm.godbet.NewVCenterGainsFragment;
import com.obbetor.jdd.frm.godbet.RecommendDetailsActivity;
import com.obbetor.jdd.frm.godbet.VGodCenterActivity;
import com.obbetor.jdd.frm.godbet.vgod.VGodHistorySchemeActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Experts;
import server.StandInServer;

/** The certified expert's centre and its three-month history, with the history's figures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CertifiedCentreTest {

    /**
     * A new server per test, so a follow made in one test is not seen by another.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GlobalState.getInstance().reset();
        // Sets the same preference value before each test so a value left over from an earlier run
        // cannot change the screens; the 跟单 test below expects a confirmation dialog.
        MyPreference.getInstance(RuntimeEnvironment.getApplication()).setVGodFollowFirst(true);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp.
        server.stop();
    }

    /** 认证大神, then the expert's row of the ranking. */
    private static Activity centreOf(JddMainActivity main, String name) throws Exception {
        // The tab must be chosen first so that the tap on the name lands on the ranking row.
        Steps.tap(main, "认证大神");
        Steps.tap(main, name);
        Activity centre = Screens.next(main);
        // The certified centre is a different activity from the hot-expert centre used in the
        // other tests.
        assertTrue(centre instanceof VGodCenterActivity);
        return centre;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void centreShowsTheProfileRatesOpenAndBestRecommendationsAndTheRecordPages() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity centre = centreOf(main, "绿茵老炮");

        assertEquals("绿茵老炮", text(centre, R.id.top_name));
        assertEquals("4", text(centre, R.id.tv_fans));
        assertEquals("十年英超研究，专注让球盘口", text(centre, R.id.tv_introduce));
        // The seven-day hit rate matches the record page below: 3 red out of 4 recommended is
        // 75.00%, and its 黑1 is the 1 in tv_black.
        assertEquals("75.00%", text(centre, R.id.near7_zjl));
        assertEquals("165.45%", text(centre, R.id.near7_yll));
        assertEquals("754.88%", text(centre, R.id.near7_zgy));
        assertEquals("247.98元", text(centre, R.id.near3_gd));
        assertEquals("1", text(centre, R.id.tv_black));
        // the open recommendation, then 精品推荐: the won ones
        assertEquals("2串1", text(centre, R.id.pass));
        // The open recommendation's pass and return are read from the same centre screen.
        assertEquals("577%", text(centre, R.id.return_percent));
        assertNotNull(Screens.withText(centre, "精品推荐"));
        // 132.00% is the earning rate of a won scheme, the same figure the history below shows for
        // it.
        assertNotNull(Screens.withText(centre, "132.00%"));

        // Steps.page returns the view of the named fragment, so each record page is checked on its
        // own.
        View record = Steps.page(centre, NewVCenterGainsFragment.class);
        assertNotNull(Screens.withText(record, "近7天 推荐4场　红3　黑1"));
        assertNotNull(Screens.withText(record, "1698.88元"));
        View recommendations = Steps.page(centre, NewCenterArenaFragment.class);
        assertNotNull(Screens.withText(recommendations, "今日重心单"));
    }

    @Test
    public void followingFromTheCentreOpensTheSchemeAfterTheAgreementAndFollowsNeedLogin() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity centre = centreOf(main, "绿茵老炮");
        Steps.tap(centre, "+ 关注");
        // getNextStartedActivity reads the intent the centre started without creating that
        // activity; without a login, the follow goes to login and the server keeps no follow.
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.part(Experts.class).isFollowing("100002", "200001"));

        Steps.tap(centre, "跟单");
        // Following a scheme first shows a dialog, and only its positive button leads on to the
        // scheme.
        Steps.dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
        Activity detail = Screens.next(centre);
        assertTrue(detail instanceof RecommendDetailsActivity);
        assertEquals("30001", detail.getIntent().getStringExtra("schemeid"));
        // getLongExtra's default of 0 makes a missing extra fail the comparison.
        assertEquals(200001L, detail.getIntent().getLongExtra("recommuserid", 0));
    }

    @Test
    public void aLoggedInUserFollowsTheCertifiedExpert() throws Exception {
        Steps.login("tester02");
        JddMainActivity main = Steps.openHall();
        Activity centre = centreOf(main, "北看台");
        Steps.tap(centre, "+ 关注");
        // The button text and the fan count change in place, with the count going from 1 to 2, and
        // the server records the follow.
        assertEquals("已关注", text(centre, R.id.tv_attention));
        assertEquals("2", text(centre, R.id.tv_fans));
        assertTrue(server.part(Experts.class).isFollowing("100002", "200002"));
    }

    @Test
    public void historyListsThreeMonthsByOutcomeWithFollowersWinningsAndHitsInRed() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity centre = centreOf(main, "绿茵老炮");
        // The history opens from the centre's menu item, not from a view in the layout.
        shadowOf(centre).clickMenuItem(R.id.action_right_one);
        Activity history = Screens.next(centre);
        assertTrue(history instanceof VGodHistorySchemeActivity);
        // The tab labels carry counts: 3 won plus 1 lost make the 4 in 全部.
        assertNotNull(Screens.withText(history, "全部 (4)"));
        assertNotNull(Screens.withText(history, "已中奖 (3)"));
        assertNotNull(Screens.withText(history, "未中奖 (1)"));
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.pullrefresh_list)).getRefreshableView();
        // Switching tabs refills this same adapter, so its count follows the chosen tab: 4, then
        // 3, then 1.
        assertEquals(4, list.getAdapter().getCount());

        Steps.tap(history, "已中奖 (3)");
        assertEquals(3, list.getAdapter().getCount());
        // 30003: 23 followers; at 10 times the 232 won at 50 times is 46.40; (232 - 100) / 100 earned
        View won = list.getChildAt(0);
        assertEquals("23人", ((TextView) won.findViewById(R.id.tv_v_follow_count)).getText().toString());
        assertEquals("46.40元", ((TextView) won.findViewById(R.id.tv_v_follow_money)).getText().toString());
        assertEquals("132.00%", ((TextView) won.findViewById(R.id.tv_rotate_rate)).getText().toString());
        Spanned hit = (Spanned) ((TextView) won.findViewById(R.id.tv_content)).getText();
        // A won scheme's content carries exactly one coloured span, which marks the hit.
        assertEquals(1, hit.getSpans(0, hit.length(), ForegroundColorSpan.class).length);

        Steps.tap(history, "未中奖 (1)");
        assertEquals(1, list.getAdapter().getCount());
        View lost = list.getChildAt(0);
        // A lost scheme pays its followers nothing, hides its earning rate, and its content has no
        // coloured span.
        assertEquals("0.00元", ((TextView) lost.findViewById(R.id.tv_v_follow_money)).getText().toString());
        assertEquals(View.GONE, lost.findViewById(R.id.tv_rotate_rate).getVisibility());
        Spanned miss = (Spanned) ((TextView) lost.findViewById(R.id.tv_content)).getText();
        assertEquals(0, miss.getSpans(0, miss.length(), ForegroundColorSpan.class).length);

        // Tapping the lost row opens that scheme's details.
        lost.performClick();
        Activity detail = Screens.next(history);
        assertTrue(detail instanceof RecommendDetailsActivity);
        assertEquals("30002", detail.getIntent().getStringExtra("schemeid"));
    }
}
