/*
 * Checks the order funnel report: the codes a bet collects on its way to payment are sent to the
 * server as one trail once the bet is paid. The first test drives the real screens from a saved
 * quick pick on the home grid through the bet list to a paid order. The second calls
 * OrderReportHelper directly to show when a trail is sent, how a page track restarts it, and that
 * it is sent only once.
 */
package com.obbetor.jdd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.yhzx.JddPayActivity;
import com.obbetor.jdd.home.HomeList;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.service.report.OrderReportHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;
import server.CoreCommands;
import server.Orders;
import server.StandInServer;

/** The order funnel (6001): the steps of a bet from the home grid to its payment, reported once it is paid. */
@RunWith(RobolectricTestRunner.class)
public class OrderFunnelTest {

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
    public void aBetFromTheHomeGridToItsPaymentReportsItsSteps() throws Exception {
        LoginManager.getInstance().loginWithUserData(new org.json.JSONObject()
                .put("name", "tester01").put("pw", "abc12345").put("usertype", "1"), false, 1);
        JddMainActivity main = Screens.start(JddMainActivity.class);
        // Waits for the home grid to list its lotteries and for the global state to settle, before
        // the quick pick is saved.
        Screens.waitUntil(() -> Screens.withText(HomeList.list(main), "竞彩足球") != null
                && !GlobalState.getInstance().isReady() && GlobalState.getInstance().isComplete());
        // The first saved entry is the lottery whose grid cell is clicked next, and its text is
        // how the cell is found.
        String[] saved = HomeList.saveQuickPick(main);
        // a1: the lottery opened from the grid; c1: the bet list sent to payment; d1: paid
        ((View) Screens.withText(HomeList.list(main), saved[0]).getParent()).performClick();
        Activity list = Screens.next(main);
        Screens.settle();
        list.findViewById(R.id.ticket_order_button).performClick();
        Activity pay = Screens.next(list);
        assertEquals(JddPayActivity.class, pay.getClass());
        Screens.waitUntil(() -> pay.findViewById(R.id.btn_paymoney_bottom).isEnabled()
                && Screens.withText(pay, "￥ 2.00") != null);
        pay.findViewById(R.id.btn_paymoney_bottom).performClick();
        CoreCommands.CoreState state = server.part(CoreCommands.CoreState.class);
        Screens.waitUntil(() -> !state.reports.isEmpty());
        JSONObject report = state.reports.get(0);
        // The three steps taken give a1-c1-d1, joined in order. Type 0 is what this path records,
        // unlike the type 4 of a page track in the next test.
        assertEquals("a1-c1-d1", report.getString("makeordermethodcode"));
        assertEquals(0, report.getIntValue("type"));
        Accounts.User user = server.part(Accounts.class).byName("tester01");
        List<JSONObject> orders = server.part(Orders.class).of(user.id);
        // The report names the same scheme the server stored as paid, which ties the trail to that
        // order.
        assertEquals(report.getString("schemeid"), orders.get(0).getString("schemeid"));
        assertTrue(orders.get(0).getBooleanValue("paid"));
        // 500 less the 2.00 paid gives 498.
        assertEquals(498.0, user.balance, 0.001);
    }

    @Test
    public void aTrailIsSentOnlyOnceItEndsWithThePaymentAndStartsOverAfterwards() throws Exception {
        CoreCommands.CoreState state = server.part(CoreCommands.CoreState.class);
        // a page's track restarts the trail (f1: type 4, its name the id); unknown tracks don't
        OrderReportHelper.recordTrack("f1", "7");
        // x9 is not a known track, so it neither restarts nor adds to the trail that f1 started.
        OrderReportHelper.recordTrack("x9", "8");
        OrderReportHelper.recordCode("c1");
        // The code is recorded twice, yet the trail sent later holds c1 only once.
        OrderReportHelper.recordCode("c1");
        // Without d1 the trail has not reached payment, so submitting sends nothing.
        OrderReportHelper.submitReport("501");
        Screens.settle();
        assertTrue(state.reports.isEmpty());
        OrderReportHelper.recordCode("d1");
        OrderReportHelper.submitReport("501");
        Screens.waitUntil(() -> !state.reports.isEmpty());
        assertEquals("f1-c1-d1", state.reports.get(0).getString("makeordermethodcode"));
        assertEquals(4, state.reports.get(0).getIntValue("type"));
        assertEquals("7", state.reports.get(0).getString("id"));
        Screens.settle();
        // A trail that has been sent is not sent again. A new submit without new steps leaves the
        // count at 1.
        OrderReportHelper.submitReport("502");
        Screens.settle();
        assertEquals(1, state.reports.size());
    }
}
