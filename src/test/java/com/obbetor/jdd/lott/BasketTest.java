/*
 * Drives the app with Robolectric against a server started for each test and checks bet baskets. A
 * list left with Back, then the dialog's positive action, keeps its basket and can be reopened
 * from the home grid. Deleting a row recomputes both the total and the order sent. A cleared list
 * ignores taps on its placeholder row. Each test opens a lottery from the home screen, logs in and
 * builds a basket on a pick screen; where it pays, it reads the order the server recorded through
 * Lott.orders.
 */
package com.obbetor.jdd.lott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.ElvYunDJListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** An unfinished basket kept on leaving the bet list, and bought later from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class BasketTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is started for each test and stopped in tearDown, so each test reads its
        // own order at index 0.
        server = StandInServer.start();
        Lott.at(server, "12:00:00");
        Lott.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savedElevenFiveBasketResumesFromTheHomeGrid() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.open(home, "山东11选5");
        // Kuai3Test.play switches plays through the title menu, which the 11x5 pick screen shares.
        Kuai3Test.play(pick, R.id.buy_new11x5_topmenulink_Button09);
        Lott.tap(pick, R.id.ballGridViewFirst, "04");
        Lott.tap(pick, R.id.ballGridViewSecond, "08", "11");
        Lott.click(pick, R.id.buy_11x5_submit);
        Activity list = Screens.next(pick);
        // The basket now holds the hand-picked line (04 in the first place, 08 or 11 in the
        // second: 1 × 2 = 2 bets) plus one random bet.
        Lott.press(list, "+ 机选一注");

        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive action must finish the list and still keep its basket; the reopening below
        // checks that the basket was kept.
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Screens.settle();
        assertTrue(list.isFinishing());

        // With a saved basket, the home grid opens ElvYunDJListActivity instead of the pick
        // screen.
        Activity resumed = Lott.open(home, "山东11选5");
        assertTrue(resumed instanceof ElvYunDJListActivity);
        // Three bets at 2 元 each.
        assertEquals("共6元", Lott.text(resumed, R.id.buy_11x5_money));
        Lott.pay(resumed);

        JSONObject order = Lott.orders(server).get(0);
        assertEquals(6, order.getIntValue("money"));
        assertEquals(6209, Lott.bet(order, 0).getIntValue("playid"));
        // Leading zeros are dropped, places are joined by | and balls within a place by spaces;
        // the number array has one entry per basket line.
        assertEquals("4|8 11", Lott.bet(order, 0).getString("number"));
        assertEquals(2, order.getJSONArray("number").size());
    }

    @Test
    public void deletingABetRebuildsTheTotalsAndTheOrder() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.open(home, "双色球");
        Lott.tap(pick, R.id.redBallGridView, "01", "02", "03", "04", "05", "06");
        Lott.tap(pick, R.id.blueBallGridView, "07");
        Lott.click(pick, R.id.buy_ssqxh_Button05);
        Activity list = Screens.next(pick);
        Lott.press(list, "+ 机选一注");
        Lott.press(list, "+ 机选一注");
        // One hand-picked bet plus two random ones: 3 × 2 元.
        assertEquals("共6元", Lott.text(list, R.id.buy_ssqxhlb_TextView03));

        ListView rows = (ListView) list.findViewById(R.id.listView);
        // the hand-picked bet is the first row
        View first = rows.getChildAt(0);
        // The cell puts spaces between its balls, so spaces are removed before comparing.
        assertEquals("010203040506", ((TextView) first.findViewById(R.id.buy_ssqxhlb_list_ssq_redball)).getText()
                .toString().replace(" ", ""));
        first.findViewById(R.id.buy_ssqxhlb_list_ssq_delete).performClick();
        Screens.settle();
        // Only the two random bets are left: 2 × 2 元.
        assertEquals("共4元", Lott.text(list, R.id.buy_ssqxhlb_TextView03));
        Lott.pay(list);

        JSONObject order = Lott.orders(server).get(0);
        assertEquals(4, order.getIntValue("money"));
        assertEquals(2, order.getJSONArray("number").size());
        // Neither remaining line may be the deleted hand-picked one.
        for (int i = 0; i < 2; i++) {
            assertTrue(!Lott.bet(order, i).getString("number").startsWith("01 02 03 04 05 06 + 07"));
        }
    }

    @Test
    public void tappingTheEmptyRowOfAClearedKuai3BasketStaysOnTheList() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.open(home, "江西快3");
        Lott.click(pick, R.id.buy_kuai3_hezhi08);
        // A single sum bet, so the list opens with a row to clear.
        Lott.click(pick, R.id.buy_11x5_submit);
        Activity list = Screens.next(pick);

        Lott.click(list, R.id.clear_but);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Screens.settle();
        // After clearing, the list keeps one placeholder row that reads 无记录.
        ListView rows = (ListView) list.findViewById(R.id.listView);
        assertEquals("无记录", ((TextView) rows.getChildAt(0).findViewById(R.id.buy_11x5_list_ball)).getText().toString());

        // Clicking that placeholder at position 0 must neither start a screen nor finish the list.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Screens.settle();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
    }
}
