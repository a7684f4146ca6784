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
 * popup's pass way and predicted bonus, the order paid from the balance. Matches: tomorrow's 皇家社会
 * (MID 2) and 罗马 (MID 4).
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
        Sports.tap(Sports.row(list, "罗马").findViewById(R.id.btn_item_p));
        Sports.tap(hall, R.id.bottom_right_btn);

        PopupWindow popup = Sports.popup();
        View bet = popup.getContentView();
        assertEquals("已选择2场比赛", Sports.text(bet, R.id.pop_num_tv));
        assertEquals("2串1", Sports.text(bet, R.id.play_method_tv));
        // 3.69 × 4.93 × 2, of which 65 % is paid out
        assertEquals("预测奖金:23.65元-23.65元", Sports.text(bet, R.id.win_ranger_tv));
        Sports.tap(bet.findViewById(R.id.btn_bet_submit));

        Sports.pay(hall);
        assertEquals(Sports.BALANCE - 2, Sports.user(server).balance, 0.001);
        assertEquals(45, Sports.order(server).getIntValue("lotteryId"));
        JSONObject ticket = Sports.paidTicket(server);
        assertEquals(4501, ticket.getIntValue("playid"));
        assertEquals("2=3,4=1|2*1", ticket.getString("number"));
        assertTrue(hall.isFinishing());
    }

    @Test
    public void nothingPickedIsNotBet() throws Exception {
        Activity hall = Sports.openMore(Sports.home(), "北京单场");
        Sports.tap(hall, R.id.bottom_right_btn);
        assertEquals("请至少选择1场比赛", Sports.toast());
    }
}
