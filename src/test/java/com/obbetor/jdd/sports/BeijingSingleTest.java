/*
 * Tests Beijing single purchases under Robolectric, against a fresh StandInServer for each test.
 * The main path opens the hall from the more-lotteries list and taps picks in rows found by team
 * name. It then opens the bet popup from the bottom button and checks its match count, pass way
 * and predicted bonus. Finally it submits, pays and reads the paid ticket from the server.
 * playType() switches the play through the title menu, and betAndPay() repeats the popup and
 * payment steps for those plays. Two tests need no login: one reads the odds printed on the
 * buttons, the other checks the toast shown when nothing is picked.
 */
package com.obbetor.jdd.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.frm.buyhall.BDActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * Beijing single (北京单场) from the home grid's more-lotteries list: handicap win-draw-lose picks, the bet
 * popup's pass way and predicted bonus, the order paid from the balance; the other play types from the
 * title's menu. Matches: tomorrow's 皇家社会 (MID 2) and 罗马 (MID 4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class BeijingSingleTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Sports.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void handicapPicksAreBetThroughThePopupAndPaid() throws Exception {
        Activity home = Sports.home();
        Sports.login();
        Activity hall = Sports.openMore(home, "北京单场");
        assertEquals(BDActivity.class, hall.getClass());
        assertEquals("让球胜平负", Sports.text(hall, R.id.tv_title));
        ViewGroup list = hall.findViewById(R.id.prelv_matches);
        Sports.tap(Sports.row(list, "皇家社会").findViewById(R.id.btn_item_s));
        // btn_item_s on the first match and btn_item_p on the second; the ticket below records
        // them as 3 and 1.
        Sports.tap(Sports.row(list, "罗马").findViewById(R.id.btn_item_p));
        Sports.tap(hall, R.id.bottom_right_btn);

        PopupWindow popup = Sports.popup();
        View bet = popup.getContentView();
        assertEquals("已选择2场比赛", Sports.text(bet, R.id.pop_num_tv));
        assertEquals("2串1", Sports.text(bet, R.id.play_method_tv));
        // 3.69 × 4.93 × 2, of which 65 % is paid out
        assertEquals("预测奖金:23.65元-23.65元", Sports.text(bet, R.id.win_ranger_tv));
        // Submitting the popup leads to payment, which Sports.pay drives from the hall.
        Sports.tap(bet.findViewById(R.id.btn_bet_submit));

        Sports.pay(hall);
        // One 2串1 bet costs 2. The popup's bonus is 3.69 × 4.93 × 2 = 36.38, times 0.65, which
        // gives 23.65.
        assertEquals(Sports.BALANCE - 2, Sports.user(server).balance, 0.001);
        assertEquals(45, Sports.order(server).getIntValue("lotteryId"));
        JSONObject ticket = Sports.paidTicket(server);
        assertEquals(4501, ticket.getIntValue("playid"));
        assertEquals("2=3,4=1|2*1", ticket.getString("number"));
        // After payment the hall itself is finishing.
        assertTrue(hall.isFinishing());
    }

    /** Taps the title and the play type's button on the menu it opens. */
    private static ViewGroup playType(Activity hall, int button) {
        Sports.tap(hall, R.id.toolbar);
        Sports.tap(Sports.popup().getContentView().findViewById(button));
        // Returns the match list after the switch, so callers find rows of the new play.
        return hall.findViewById(R.id.prelv_matches);
    }

    /** Bets the picks through the popup (its bonus as given) and pays; the ticket paid. */
    private JSONObject betAndPay(Activity hall, String bonus) throws Exception {
        Sports.tap(hall, R.id.bottom_right_btn);
        View bet = Sports.popup().getContentView();
        // Checked before submitting, while the popup is still showing.
        assertEquals(bonus, Sports.text(bet, R.id.win_ranger_tv));
        Sports.tap(bet.findViewById(R.id.btn_bet_submit));
        Sports.pay(hall);
        return Sports.paidTicket(server);
    }

    @Test
    public void totalGoalsPicksArePaid() throws Exception {
        Activity home = Sports.home();
        Sports.login();
        Activity hall = Sports.openMore(home, "北京单场");
        ViewGroup list = playType(hall, R.id.bd_topmenulink_Button2);
        ViewGroup goals = Sports.row(list, "皇家社会").findViewById(R.id.jczq_zjq_gridview);
        // Children 2 and 6 of the first match's goals grid, and child 4 on the second match; the
        // ticket writes them as 2/6 and 4.
        Sports.tap(goals.getChildAt(2).findViewById(R.id.jczq_zjq_RelativeLayout1));
        Sports.tap(goals.getChildAt(6).findViewById(R.id.jczq_zjq_RelativeLayout1));
        goals = Sports.row(list, "罗马").findViewById(R.id.jczq_zjq_gridview);
        Sports.tap(goals.getChildAt(4).findViewById(R.id.jczq_zjq_RelativeLayout1));
        // 2串1: (6.04 or 7.07) × 4.26 × 2, of which 65 % is paid out
        JSONObject ticket = betAndPay(hall, "预测奖金:33.45元-39.15元");
        // Two bets at 2 each, because the first match has two picks.
        assertEquals(Sports.BALANCE - 4, Sports.user(server).balance, 0.001);
        assertEquals(4502, ticket.getIntValue("playid"));
        assertEquals("2=2/6,4=4|2*1", ticket.getString("number"));
    }

    @Test
    public void halfFullTimePicksArePaid() throws Exception {
        Activity home = Sports.home();
        Sports.login();
        Activity hall = Sports.openMore(home, "北京单场");
        ViewGroup list = playType(hall, R.id.bd_topmenulink_Button5);
        Sports.tap(Sports.row(list, "皇家社会").findViewById(R.id.btn_item_s));
        // pick(0) and pick(8) choose from the picker that each tap opens; the ticket writes them
        // as a and i.
        Sports.pick(0);
        Sports.tap(Sports.row(list, "罗马").findViewById(R.id.btn_item_s));
        Sports.pick(8);
        // 胜胜 4.80 × 负负 4.97 × 1.3
        JSONObject ticket = betAndPay(hall, "预测奖金:31.01元-31.01元");
        assertEquals(4505, ticket.getIntValue("playid"));
        assertEquals("2=a,4=i|2*1", ticket.getString("number"));
    }

    @Test
    public void upDownOddEvenButtonsShowTheirOwnOdds() throws Exception {
        // Only reads the odds shown on the buttons, so no login is done.
        Activity hall = Sports.openMore(Sports.home(), "北京单场");
        View row = Sports.row(playType(hall, R.id.bd_topmenulink_Button3), "皇家社会");
        assertEquals("上单\n5.24", Sports.text(row, R.id.btn_item_sd));
        assertEquals("上双\n3.33", Sports.text(row, R.id.btn_item_ss));
        assertEquals("下单\n3.57", Sports.text(row, R.id.btn_item_xd));
        assertEquals("下双\n4.63", Sports.text(row, R.id.btn_item_xs));
    }

    @Test
    public void nothingPickedIsNotBet() throws Exception {
        Activity hall = Sports.openMore(Sports.home(), "北京单场");
        Sports.tap(hall, R.id.bottom_right_btn);
        assertEquals("请至少选择1场比赛", Sports.toast());
    }
}
