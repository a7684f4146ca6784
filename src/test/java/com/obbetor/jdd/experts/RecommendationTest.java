/*
 * Logs in as tester02 and opens recommendation details from the hall through Steps.detailOf. It
 * follows schemes and pays from the balance, then comments, likes, replies and reports. The app's
 * screens, toasts and dialogs are checked against what the server's Orders, Accounts and Experts
 * parts recorded. A fresh server and a reset GlobalState per test keep orders, balances, likes and
 * comments at their seeded values. The follow agreement flag in MyPreference outlives a test, so
 * setUp sets it back each time. followsOf narrows the user's orders to those following one scheme,
 * which is how a paid follow is found.
 */
package com.obbetor.jdd.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.customview.CommentDialog;
import com.obbetor.jdd.frm.godbet.CommnetReportActivity;
import com.obbetor.jdd.frm.godbet.RecommendDetailsActivity;
import com.obbetor.jdd.frm.yhzx.JddPayActivity;
import com.obbetor.jdd.util.MyPreference;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.Experts;
import server.Orders;
import server.StandInServer;

/**
 * A recommendation's detail; follow-bet it (an order paid from the balance); comment, like, reply,
 * report a comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class RecommendationTest {

    /**
     * The account whose orders and balance the tests read back from the server.
     */
    private static final String USER = "100002";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GlobalState.getInstance().reset();
        // the preferences' keeper lives on across tests: the agreement is not accepted yet
        MyPreference.getInstance(RuntimeEnvironment.getApplication()).setVGodFollowFirst(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<JSONObject> followsOf(String scheme) {
        // Keeps only orders whose followOf equals the scheme id; an order with no followOf yields
        // null, and scheme.equals(null) is false, so such orders are skipped.
        List<JSONObject> out = new java.util.ArrayList<JSONObject>();
        for (JSONObject o : server.part(Orders.class).of(USER)) {
            if (scheme.equals(o.getString("followOf"))) {
                out.add(o);
            }
        }
        return out;
    }

    @Test
    public void aSchemeIsFollowedAtTheMultipleChosenPaidFromTheBalanceAndThenShowsItsPicks() throws Exception {
        Steps.login("tester02");
        JddMainActivity main = Steps.openHall();
        Activity detail = Steps.detailOf(main, "周末小胖");
        assertNotNull(Screens.withText(detail, "强队主场不败"));
        assertNotNull(Screens.withText(detail, "大神投注金额100元"));
        // Until the scheme is followed its picks show as 保密; once the follow is paid they replace
        // it, as checked at the end.
        assertNotNull(Screens.withText(detail, "保密"));

        ((EditText) detail.findViewById(R.id.multi_input)).setText("3");
        Steps.tap(detail, "立即跟单");
        Activity pay = Screens.next(detail);
        // A multiple of 3 at 2 yuan a bet gives 6.00 to pay.
        assertNotNull(Screens.withText(pay, "￥ 6.00"));
        Steps.pay(pay, detail);

        List<JSONObject> follows = followsOf("30017");
        assertEquals(1, follows.size());
        assertTrue(follows.get(0).getBooleanValue("paid"));
        assertEquals(3, follows.get(0).getIntValue("multiple"));
        // 6 yuan off the seeded balance leaves 994.
        assertEquals(994.0, server.part(Accounts.class).byId(USER).balance, 0.001);
        // back on the detail, reloaded: the picks of a followed scheme are shown
        assertNull(Screens.withText(detail, "保密"));
        assertNotNull(Screens.withText(detail, "客胜"));
    }

    @Test
    public void aMultipleOutsideOneTo99999PlacesNoBet() throws Exception {
        Steps.login("tester02");
        JddMainActivity main = Steps.openHall();
        Activity detail = Steps.detailOf(main, "周末小胖");
        // Zero, a value above 99999 and an empty field each start no screen, and the last
        // assertion shows no order reached the server.
        for (String multiple : new String[]{"0", "100000", ""}) {
            ((EditText) detail.findViewById(R.id.multi_input)).setText(multiple);
            Steps.tap(detail, "立即跟单");
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
        assertTrue(server.part(Orders.class).of(USER).isEmpty());
    }

    @Test
    public void aCertifiedSchemeAsksForTheFollowAgreementUntilItIsAccepted() throws Exception {
        Steps.login("tester02");
        JddMainActivity main = Steps.openHall();
        Activity detail = Steps.detailOf(main, "绿茵老炮");
        assertNotNull(Screens.withText(detail, "577%"));

        Steps.tap(detail, "跟单");
        MaterialDialog agreement = Steps.dialog(MaterialDialog.class);
        assertEquals("跟单协议", agreement.getTitleView().getText().toString());
        // Declining the agreement starts nothing.
        agreement.getActionButton(DialogAction.NEGATIVE).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());

        Steps.tap(detail, "跟单");
        agreement = Steps.dialog(MaterialDialog.class);
        agreement.getActionButton(DialogAction.POSITIVE).performClick();
        Screens.settle();
        assertTrue(shadowOf(detail).getNextStartedActivity().getComponent().getClassName().equals(JddPayActivity.class.getName()));

        // accepted once: the next 跟单 goes straight to the pay screen, at 10 times 2 yuan
        Steps.tap(detail, "跟单");
        // No MaterialDialog is showing this time, because the acceptance was kept in MyPreference;
        // that is why setUp resets the flag.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof MaterialDialog && d.isShowing());
        }
        Activity pay = Screens.next(detail);
        assertNotNull(Screens.withText(pay, "￥ 20.00"));
        Steps.pay(pay, detail);
        // Only one follow of 30001 exists: the declined try ordered nothing, and the pay screen
        // from the accepted try was never paid.
        assertEquals(1, followsOf("30001").size());
    }

    @Test
    public void commentingAndLikingACertifiedSchemeWaitForAFollowAndAnEmptyCommentIsRefused() throws Exception {
        Steps.login("tester02");
        JddMainActivity main = Steps.openHall();
        Activity detail = Steps.detailOf(main, "绿茵老炮");
        Steps.tap(detail, "评论 2");
        assertEquals("您尚未跟单，暂不可评论", ShadowToast.getTextOfLatestToast());
        Steps.tap(detail, "赞 0");
        assertEquals("您尚未跟单，暂不可点赞", ShadowToast.getTextOfLatestToast());
        Steps.tap(detail, "4 赞");
        assertEquals("您尚未跟单，暂不可点赞", ShadowToast.getTextOfLatestToast());
        // Before a follow, the comment button and both like buttons only toast, and the server's
        // like count stays 0.
        assertEquals(0, server.part(Experts.class).likeCount("scheme", "30001"));

        ((EditText) detail.findViewById(R.id.v_multi_input)).setText("1");
        Steps.tap(detail, "跟单");
        Steps.dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
        Steps.pay(Screens.next(detail), detail);

        // Counted after paying, so the checks below see only what the comment box sends.
        int comments = server.part(Experts.class).comments.size();
        Steps.tap(detail, "评论 2");
        Dialog box = Steps.dialog(CommentDialog.class);
        box.findViewById(R.id.tv_comment_send).performClick();
        Screens.settle();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(box.isShowing());
        // An empty comment is refused in the app: a toast appears, the box stays open and the
        // server's list is unchanged.
        assertEquals(comments, server.part(Experts.class).comments.size());

        ((EditText) box.findViewById(R.id.et_comment_content)).setText("跟了一倍");
        box.findViewById(R.id.tv_comment_send).performClick();
        Screens.settle();
        assertFalse(box.isShowing());
        assertEquals(comments + 1, server.part(Experts.class).comments.size());
        Screens.settle();
        // The new comment is read only after queued work settles and 200 ms pass on the clock.
        Screens.pass(java.time.Duration.ofMillis(200));
        assertNotNull(Screens.withText(detail, "跟了一倍"));

        Steps.tap(detail, "赞 0");
        assertNotNull(Screens.withText(detail, "赞 1"));
        assertEquals(1, server.part(Experts.class).likeCount("scheme", "30001"));
        Steps.tap(detail, "赞 1");
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        // A second like is refused with a toast, and the count stays at 1.
        assertEquals(1, server.part(Experts.class).likeCount("scheme", "30001"));
    }

    @Test
    public void aFollowerLikesRepliesToAndReportsAComment() throws Exception {
        Steps.login("tester02");
        JddMainActivity main = Steps.openHall();
        Activity first = Steps.detailOf(main, "绿茵老炮");
        ((EditText) first.findViewById(R.id.v_multi_input)).setText("1");
        Steps.tap(first, "跟单");
        Steps.dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
        Steps.pay(Screens.next(first), first);

        // a detail opened afterwards knows the follow from the server's answer
        Activity detail = Steps.detailOf(main, "绿茵老炮");
        Steps.tap(detail, "4 赞");
        // The comment's like raises its count from 4 to 5.
        assertNotNull(Screens.withText(detail, "5 赞"));

        // Tapping a comment's text opens the reply box, whose hint names that comment's author.
        Steps.tap(detail, "跟了，祝红！");
        Dialog box = Steps.dialog(CommentDialog.class);
        assertEquals("回复 周末小胖：", ((EditText) box.findViewById(R.id.et_comment_content)).getHint().toString());
        ((EditText) box.findViewById(R.id.et_comment_content)).setText("同感");
        box.findViewById(R.id.tv_comment_send).performClick();
        Screens.settle();
        Screens.pass(java.time.Duration.ofMillis(200));
        // The reply shows as the replier's name, a colon and the text.
        assertNotNull(Screens.withText(detail, "彩友02:同感"));

        // The comment's row is the parent of its text, so the report link is looked up in that
        // row.
        View row = (View) Screens.withText(detail, "跟了，祝红！").getParent();
        row.findViewById(R.id.tv_report).performClick();
        Activity report = Screens.next(detail);
        assertTrue(report instanceof CommnetReportActivity);
        report.findViewById(R.id.iv_check_1).performClick();
        // Picking the first reason and then the right menu action sends the report.
        shadowOf(report).clickMenuItem(R.id.action_right_one);
        Screens.settle();
        // With a fresh server this first report is the one just sent.
        JSONObject kept = server.part(Experts.class).reports.get(0);
        assertEquals("30001", kept.getString("newsid"));
        // the comment's own id, not the scheme's
        assertEquals(server.part(Experts.class).comments.get(0).getString("id"), kept.getString("replyid"));
    }

    @Test
    public void likingWithoutLoginOpensTheLoginScreenAndTheDetailReloadsAfterIt() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity detail = Steps.detailOf(main, "周末小胖");
        Steps.tap(detail, "赞");
        Steps.loginOnScreen(detail, "tester02");
        // The like tap before login led to the login screen and was not counted.
        assertEquals(0, server.part(Experts.class).likeCount("scheme", "30017"));
        Steps.tap(detail, "赞");
        assertEquals(1, server.part(Experts.class).likeCount("scheme", "30017"));
        // After the reload, a second like counts, and the detail shows 1.
        assertNotNull(Screens.withText(detail, "1"));
    }
}
