/*
 * Buys football singles from the 竞足单关 entry of the home grid. hall() logs in and opens the single
 * fixed-odds hall. confirmAndPay() moves to the confirm screen, checks that the pass way is 单关
 * with the given bets and range, pays, checks the balance and returns the stored ticket. One test
 * picks on the left tab's handicap row, and the other uses the right tab's picker.
 */
package com.obbetor.jdd.sports;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.football.FootballSubmitConfirmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * Football single fixed-odds (单关固赔) from the home grid's 竞足单关: the left tab's win-draw-lose and
 * handicap rows, the right tab's all-plays picker; one match, the single pass way, paid from the balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class FootballSingleTest {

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

    private Activity hall() throws Exception {
        Activity home = Sports.home();
        Sports.login();
        Activity hall = Sports.open(home, "竞足单关");
        assertEquals("单关固赔", Sports.text(hall, R.id.tv_title));
        return hall;
    }

    private JSONObject confirmAndPay(Activity hall, String bets, String range, double money) throws Exception {
        Sports.tap(hall, R.id.bottom_right_btn);
        Activity confirm = Screens.next(hall);
        assertEquals(FootballSubmitConfirmActivity.class, confirm.getClass());
        assertEquals("单关", Sports.text(confirm, R.id.tv_pass_way));
        assertEquals(bets, Sports.text(confirm, R.id.bonus_multiple_tex));
        assertEquals("奖金范围：" + range + "元", Sports.text(confirm, R.id.bonus_range_des));
        Sports.tap(confirm, R.id.commit_bet_btn);
        Sports.pay(confirm);
        // The balance drops by 2 元 per bet at one times.
        assertEquals(Sports.BALANCE - money, Sports.user(server).balance, 0.001);
        return Sports.paidTicket(server);
    }

    @Test
    public void leftTabHandicapSingle() throws Exception {
        Activity hall = hall();
        View row = Sports.row((ViewGroup) hall.findViewById(R.id.prelv_matches), "巴黎圣日");
        // btn_item_s_02 is the handicap home win, written as 1_3 on the ticket.
        Sports.tap(row.findViewById(R.id.btn_item_s_02));
        JSONObject ticket = confirmAndPay(hall, "共1注 1倍2元", "3.44-3.44", 2);
        assertEquals(9005, ticket.getIntValue("playid"));
        // The single pass way shows as 1*1 in the number.
        assertEquals(Sports.mid(1, 2) + "=1_3|1*1|0", ticket.getString("number"));
    }

    @Test
    public void rightTabAllPlaysSingle() throws Exception {
        Activity hall = hall();
        ((TabLayout) hall.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        // Settling lets the list redraw for the newly selected tab before rows are looked up.
        Screens.settle();
        View row = Sports.row((ViewGroup) hall.findViewById(R.id.prelv_matches), "皇家马德");
        Sports.tap(row.findViewById(R.id.btn_item_pop));
        // the picker shows the plays this match sells singly: total goals (0-7+), then half/full time
        Sports.pick(2, 8);
        JSONObject ticket = confirmAndPay(hall, "共2注 1倍4元", "12.32-74.22", 4);
        assertEquals(9005, ticket.getIntValue("playid"));
        // Picks on one match are joined by '^'.
        assertEquals(Sports.mid(1, 1) + "=2_2^4_3-3|1*1|0", ticket.getString("number"));
    }
}
