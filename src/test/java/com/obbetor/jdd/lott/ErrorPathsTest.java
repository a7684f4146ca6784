/*
 * Drives pick screens and bet lists into refused states and checks each refusal by its toast or
 * dialog. stays also asserts that no next activity was started. The range test checks that the
 * multiple and chase fields clamp typed values and that no order reaches the server. The last test
 * checks that a logged-out buy starts LoginActivity instead of sending an order.
 */
package com.obbetor.jdd.lott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.customview.BallGridView;
import com.obbetor.jdd.frm.yhzx.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** What the pick screens and bet lists refuse: too few balls, multiples and chases out of range, too big an order. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Lott.at(server, "12:00:00");
        Lott.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen started nothing (and says why). */
    private static void stays(Activity a, String toast) {
        // Robolectric's getNextStartedActivity returns null here only if the screen started
        // nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooFewBallsAreRefusedOnThePickScreens() throws Exception {
        Activity home = Lott.home();
        Activity ssq = Lott.open(home, "双色球");
        // Five reds are one short of a bet, so the submit shows a toast instead of opening the
        // list.
        Lott.tap(ssq, R.id.redBallGridView, "01", "02", "03", "04", "05");
        Lott.tap(ssq, R.id.blueBallGridView, "07");
        Lott.click(ssq, R.id.buy_ssqxh_Button05);
        stays(ssq, "选号不足一注，请继续选择号码");
        // dan-tuo takes five dan at most
        Lott.menu(ssq, "胆拖投注");
        // The sixth dan tap is refused with a toast, and the grid keeps five selected.
        Lott.tap(ssq, R.id.danTuoRedBallGridView1, "01", "02", "03", "04", "05", "06");
        assertEquals("胆码区红球不能超过5个哦", ShadowToast.getTextOfLatestToast());
        assertEquals(5, ((BallGridView) ssq.findViewById(R.id.danTuoRedBallGridView1)).getSelectCount());

        Activity x5 = Lott.open(home, "山东11选5");
        // Menu button 04 is 任选五, so four balls are one short and the screen offers to complete the
        // pick.
        Kuai3Test.play(x5, R.id.buy_new11x5_topmenulink_Button04);
        Lott.tap(x5, R.id.ballGridViewFirst, "01", "02", "03", "04");
        Lott.click(x5, R.id.buy_11x5_submit);
        assertNull(shadowOf(x5).getNextStartedActivity());
        // it offers to complete the pick at random
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("选号不足一注，是否补全选号?", offer.getContentView().getText().toString());
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        Screens.settle();
        // Confirming adds one random ball, which makes exactly one bet.
        assertEquals("1", Lott.text(x5, R.id.buy_11x5_count));

        Activity fc3d = Lott.more(home, "福彩3D");
        Lott.menu(fc3d, "组选六");
        // Two digits cannot make a 组选六 bet.
        Lott.tap(fc3d, R.id.ballGridViewFirst, "1", "2");
        Lott.click(fc3d, R.id.buy_pl3_submit);
        stays(fc3d, "请选择有效的投注号码");

        // Kuai3 with nothing picked picks at random instead
        Activity k3 = Lott.open(home, "江西快3");
        Lott.click(k3, R.id.buy_11x5_submit);
        assertNull(shadowOf(k3).getNextStartedActivity());
        assertEquals("注数1注", Lott.text(k3, R.id.buy_kuai3_footer_zhushu_money_spent_tv));
    }

    @Test
    public void multipleAndChaseStayInRangeAndTooBigAnOrderIsRefused() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity ssq = Lott.open(home, "双色球");
        // 14 bets, 28 元
        Lott.tap(ssq, R.id.redBallGridView, "01", "02", "03", "04", "05", "06", "07");
        Lott.tap(ssq, R.id.blueBallGridView, "01", "02");
        Lott.click(ssq, R.id.buy_ssqxh_Button05);
        Activity list = Screens.next(ssq);
        // the multiple takes three digits at most
        Lott.type(list, R.id.buy_ssqxhlb_EditText01, "1000");
        // The field limits its length, so typing 1000 cannot leave more than 999.
        assertTrue(Integer.parseInt(Lott.text(list, R.id.buy_ssqxhlb_EditText01)) <= 999);
        Lott.type(list, R.id.buy_ssqxhlb_EditText01, "999");
        // 51 issues are clamped to 50, with a toast.
        Lott.type(list, R.id.buy_ssqxhlb_zhuihao, "51");
        assertEquals("50", Lott.text(list, R.id.buy_ssqxhlb_zhuihao));
        assertEquals("最多只能追50期", ShadowToast.getTextOfLatestToast());
        // 28 元 × 999 × 50 issues
        assertEquals("共1398600元", Lott.text(list, R.id.buy_ssqxhlb_TextView03));
        // The order is above 1000000 元, so 立即投注 refuses it.
        Lott.press(list, "立即投注");
        stays(list, "单笔投注金额不能超过1000000元");

        Activity k3 = Lott.open(home, "江西快3");
        Lott.click(k3, R.id.buy_kuai3_hezhi08);
        Lott.click(k3, R.id.buy_11x5_submit);
        list = Screens.next(k3);
        // Zero in the multiple or chase field is reset to 1.
        Lott.type(list, R.id.buy_11x5xhlb_EditText01, "0");
        assertEquals("1", Lott.text(list, R.id.buy_11x5xhlb_EditText01));
        Lott.type(list, R.id.buy_ssqxhlb_zhuihao, "0");
        assertEquals("1", Lott.text(list, R.id.buy_ssqxhlb_zhuihao));
        // None of the refused steps sent an order.
        assertTrue(Lott.orders(server).isEmpty());
    }

    @Test
    public void buyingLoggedOutOpensTheLogin() throws Exception {
        Activity k3 = Lott.open(Lott.home(), "江西快3");
        Lott.click(k3, R.id.buy_kuai3_hezhi08);
        Lott.click(k3, R.id.buy_11x5_submit);
        Activity list = Screens.next(k3);
        // This test never calls Lott.login, so buying starts LoginActivity and sends nothing.
        Lott.press(list, "立即投注");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Lott.orders(server).isEmpty());
    }
}
