/*
 * Drives jingcai basketball purchases under Robolectric on a tall h4000dp screen, against a fresh
 * StandInServer for each test. Each test reaches the hall through hall(), which logs in, opens the
 * hall from the home grid and, for a non-zero id, chooses a play type from the toolbar popup.
 * Picks are taps on buttons inside rows found by team name. confirm() then moves to the confirm
 * screen and checks its pass way and bet summary. betAndPay() submits, pays, checks the balance
 * and lottery id 91, and returns the paid ticket. Further tests cover a refused single pick, a
 * match removed on the confirm screen, and edits to the confirm rows.
 */
package com.obbetor.jdd.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.basketball.JcBasketballActivity;
import com.obbetor.jdd.frm.buyhall.basketball.confirmbuy.BasketballConfirmBuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * Jingcai basketball from the home grid, in each play type: picks in the hall, the confirm screen's
 * bets and predicted bonus, the order paid from the balance. Matches: tomorrow's 波士顿凯尔特人 (2900101)
 * and 丹佛掘金 (2900104), the day after's 密尔沃基雄鹿 (2900102), on sale whatever the hour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class BasketballTest {

    private StandInServer server;
    /**
     * Set by betAndPay and read only by the mixed-pass test, which opens the order detail from it.
     * JUnit builds a new test instance per test, so it stays null in tests that never pay.
     */
    private Activity pay;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Sports.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The basketball hall from the home grid, logged in; playType the menu button, 0 for the default. */
    private Activity hall(int playType) throws Exception {
        Activity home = Sports.home();
        Sports.login();
        Activity hall = Sports.open(home, "竞彩篮球");
        // Exact class check, so opening any other screen fails here instead of later, on a missing
        // view.
        assertEquals(JcBasketballActivity.class, hall.getClass());
        // 0 keeps the default mixed-pass play and opens no menu. Any other id is looked up in the
        // popup's content, so it must be one of that menu's buttons.
        if (playType != 0) {
            Sports.tap(hall, R.id.toolbar);
            Sports.tap(Sports.popup().getContentView().findViewById(playType));
        }
        return hall;
    }

    /**
     * Finds a match row by the team name shown in it, inside the hall's jclist.
     */
    private static View row(Activity hall, String team) {
        return Sports.row((ViewGroup) hall.findViewById(R.id.jclist), team);
    }

    private static Activity confirm(Activity hall, String summary) throws Exception {
        Sports.tap(hall, R.id.bottom_right_btn);
        Activity confirm = Screens.next(hall);
        assertEquals(BasketballConfirmBuyActivity.class, confirm.getClass());
        // Every test that reaches here has picked exactly two matches, so 2串1 always holds at this
        // point.
        assertEquals("2串1", Sports.text(confirm, R.id.tv_pass_way));
        assertEquals(summary, Sports.text(confirm, R.id.bonus_range_des));
        return confirm;
    }

    /**
     * money is the whole charge, multiple included. The lottery id comes from the order record and
     * playid and number from the paid ticket, two separate server records.
     */
    private JSONObject betAndPay(Activity confirm, double money) throws Exception {
        Sports.tap(confirm, R.id.commit_bet_btn);
        // The payment screen is kept in the field so the caller can open the order detail from it.
        pay = Sports.pay(confirm);
        assertEquals(Sports.BALANCE - money, Sports.user(server).balance, 0.001);
        assertEquals(91, Sports.order(server).getIntValue("lotteryId"));
        return Sports.paidTicket(server);
    }

    @Test
    public void mixedPassWithAMultipleIsPaidAndClosesTheHall() throws Exception {
        Activity hall = hall(0);
        assertEquals("混合过关", Sports.text(hall, R.id.tv_title));
        Sports.tap(row(hall, "凯尔特人").findViewById(R.id.jclq_sf_visit));
        Sports.tap(row(hall, "凯尔特人").findViewById(R.id.jclq_dxf_over));
        Sports.tap(row(hall, "雄鹿").findViewById(R.id.jclq_rfsf_home));
        // 凯尔特人 客胜2.47 or 大于1.74, each with 雄鹿 让主胜1.82
        Activity confirm = confirm(hall, "共2注 4元 预测奖金:6.33元-8.99元");
        ((EditText) confirm.findViewById(R.id.multi_input)).setText("3");
        // Settling runs pending work, so the summary reflects the multiple of 3 before it is read.
        Screens.settle();
        // Tripled from unrounded products: 6.3336 × 3 = 19.00 and 8.9908 × 3 = 26.97. Tripling the
        // rounded 6.33 would give 18.99.
        assertEquals("共2注 12元 预测奖金:19.00元-26.97元", Sports.text(confirm, R.id.bonus_range_des));
        JSONObject ticket = betAndPay(confirm, 12);
        assertEquals(9105, ticket.getIntValue("playid"));
        // Two options on one match are joined by ^ inside a single entry, matches are separated by
        // commas, and the pass way follows |.
        assertEquals("2900101=SF_0^DXF_1,2900102=RFSF_3|2*1", ticket.getString("number"));
        // the order's detail (查看方案) shows the confirm screen's range
        assertEquals("19.00~26.97元", Sports.text(Screens.next(pay), R.id.win_lot_number));
        // Hands the confirm screen's result back to the hall, which must then be finishing.
        Sports.result(confirm, hall);
        assertTrue(hall.isFinishing());
    }

    @Test
    public void winLosePass() throws Exception {
        Activity hall = hall(R.id.jclq_topmenu_Button2);
        Sports.tap(row(hall, "凯尔特人").findViewById(R.id.jclq_btn_visit));
        Sports.tap(row(hall, "掘金").findViewById(R.id.jclq_btn_visit));
        // One bet of two picks costs 2 and has a single predicted bonus, so both ends of the range
        // are equal.
        JSONObject ticket = betAndPay(confirm(hall, "共1注 2元 预测奖金:10.82元-10.82元"), 2);
        assertEquals(9102, ticket.getIntValue("playid"));
        assertEquals("2900101=0,2900104=0|2*1", ticket.getString("number"));
    }

    @Test
    public void handicapWinLosePass() throws Exception {
        Activity hall = hall(R.id.jclq_topmenu_Button3);
        Sports.tap(row(hall, "凯尔特人").findViewById(R.id.jclq_btn_visit));
        Sports.tap(row(hall, "雄鹿").findViewById(R.id.jclq_btn_visit));
        JSONObject ticket = betAndPay(confirm(hall, "共1注 2元 预测奖金:5.38元-5.38元"), 2);
        assertEquals(9101, ticket.getIntValue("playid"));
        assertEquals("2900101=0,2900102=0|2*1", ticket.getString("number"));
    }

    @Test
    public void winningMarginPassThroughThePicker() throws Exception {
        Activity hall = hall(R.id.jclq_topmenu_Button4);
        Sports.tap(row(hall, "凯尔特人").findViewById(R.id.jclq_btn_sfc));
        // pick(0) takes the first option in the picker that the tap opens. The ticket writes it as
        // 11 and pick(6) as 01.
        Sports.pick(0);
        Sports.tap(row(hall, "雄鹿").findViewById(R.id.jclq_btn_sfc));
        Sports.pick(6);
        JSONObject ticket = betAndPay(confirm(hall, "共1注 2元 预测奖金:1280.92元-1280.92元"), 2);
        assertEquals(9103, ticket.getIntValue("playid"));
        assertEquals("2900101=11,2900102=01|2*1", ticket.getString("number"));
    }

    @Test
    public void totalPointsPass() throws Exception {
        Activity hall = hall(R.id.jclq_topmenu_Button5);
        Sports.tap(row(hall, "凯尔特人").findViewById(R.id.jclq_btn_visit));
        Sports.tap(row(hall, "雄鹿").findViewById(R.id.jclq_btn_visit));
        JSONObject ticket = betAndPay(confirm(hall, "共1注 2元 预测奖金:6.54元-6.54元"), 2);
        assertEquals(9104, ticket.getIntValue("playid"));
        assertEquals("2900101=1,2900102=1|2*1", ticket.getString("number"));
    }

    @Test
    public void aPassOfOneMatchThatDoesNotSellSinglyIsRefused() throws Exception {
        // Only one match is picked in this play: the hall answers with a toast and starts no
        // activity.
        Activity hall = hall(R.id.jclq_topmenu_Button3);
        Sports.tap(row(hall, "凯尔特人").findViewById(R.id.jclq_btn_visit));
        Sports.tap(hall, R.id.bottom_right_btn);
        assertEquals("请至少选择2场比赛", Sports.toast());
        assertNull(shadowOf(hall).getNextStartedActivity());
    }

    @Test
    public void aMatchTakenOffOnTheConfirmScreenIsUnpickedInTheFilteredHall() throws Exception {
        Activity hall = hall(R.id.jclq_topmenu_Button2);
        // Opens the filter from the toolbar menu; settling lets its popup show before it is read.
        shadowOf(hall).clickMenuItem(R.id.action_right_one);
        Screens.settle();
        // every league offered, so the hall shows the filter's copies of all matches
        Sports.tap(Sports.popup().getContentView().findViewById(R.id.filter_ok));
        Sports.tap(row(hall, "凯尔特人").findViewById(R.id.jclq_btn_visit));
        Sports.tap(row(hall, "掘金").findViewById(R.id.jclq_btn_visit));
        Activity confirm = confirm(hall, "共1注 2元 预测奖金:10.82元-10.82元");
        // Deletes the second confirm row, 掘金 as the hall check below shows, then confirms the edit
        // so the change is returned to the hall.
        Sports.tap(((ListView) confirm.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.match_item_delete));
        Sports.tap(confirm, R.id.match_order_list_edit);
        Sports.result(confirm, hall);
        assertTrue(row(hall, "凯尔特人").findViewById(R.id.jclq_btn_visit).isSelected());
        assertFalse(row(hall, "掘金").findViewById(R.id.jclq_btn_visit).isSelected());
    }

    @Test
    public void editsOnTheConfirmRowsChangeBetsBonusAndPassWays() throws Exception {
        Activity hall = hall(R.id.jclq_topmenu_Button2);
        Sports.tap(row(hall, "凯尔特人").findViewById(R.id.jclq_btn_visit));
        Sports.tap(row(hall, "掘金").findViewById(R.id.jclq_btn_visit));
        Activity confirm = confirm(hall, "共1注 2元 预测奖金:10.82元-10.82元");
        ListView rows = confirm.findViewById(R.id.listView);
        // the home win added to 凯尔特人: 主胜2.08 or 客胜2.47, each with 掘金 客胜2.19
        Sports.tap(rows.getChildAt(0).findViewById(R.id.layout_item_hteam));
        // Two bets now: 2.08 × 2.19 × 2 = 9.11 and 2.47 × 2.19 × 2 = 10.82.
        assertEquals("共2注 4元 预测奖金:9.11元-10.82元", Sports.text(confirm, R.id.bonus_range_des));
        // 掘金 taken off: 凯尔特人 alone sells its win-lose singly, two single bets
        Sports.tap(rows.getChildAt(1).findViewById(R.id.match_item_delete));
        // Each pick on 凯尔特人 is now its own bet: 2.08 × 2 = 4.16 and 2.47 × 2 = 4.94.
        assertEquals("单关", Sports.text(confirm, R.id.tv_pass_way));
        assertEquals("共2注 4元 预测奖金:4.16元-4.94元", Sports.text(confirm, R.id.bonus_range_des));
    }
}
