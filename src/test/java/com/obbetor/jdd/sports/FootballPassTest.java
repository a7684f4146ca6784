/*
 * Drives the football hall through a whole purchase per play type. hall() logs in, opens the hall
 * from the home grid and switches its play type through the title popup, and row() finds a match
 * by the first four characters of its home team. confirm() moves to the confirm screen and checks
 * its bet text and bonus range, and betAndPay() commits, pays and reads the balance, order and
 * stored ticket back from the server. Each test then checks the ticket's play id and its number
 * string of match ids, play codes, outcomes and pass ways.
 */
package com.obbetor.jdd.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.football.FootballSubmitConfirmActivity;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * Jingcai football pass play from the home grid, in each play type: picks in the hall, the confirm
 * screen's bets and bonus range, the order paid from the balance. Matches are those of tomorrow (day 1:
 * 皇家马德里 no. 1, 巴黎圣日耳曼 2, 尤文图斯 4) and the day after (day 2: 拜仁慕尼黑 no. 1), on sale
 * whatever the hour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class FootballPassTest {

    private StandInServer server;
    /**
     * The payment screen of the last betAndPay, kept so that a test can open the order detail that
     * follows it.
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

    /** The football hall from the home grid, logged in, switched to a play type by its title menu. */
    private Activity hall(int playType) throws Exception {
        Activity home = Sports.home();
        Sports.login();
        Activity hall = Sports.open(home, "竞彩足球");
        assertEquals(JcfootballActivity.class, hall.getClass());
        Sports.tap(hall, R.id.tv_title);
        // The title tap opens a popup whose views carry the play-type ids passed in, such as
        // R.id.jczq_topmenulink_SPF.
        Sports.tap(Sports.popup().getContentView().findViewById(playType));
        return hall;
    }

    private static View row(Activity hall, String homeTeam) {
        // Rows are matched by the home team's first four characters, since the match parser
        // shortens names to that length.
        return Sports.row((ViewGroup) hall.findViewById(R.id.prelv_matches), homeTeam);
    }

    /** Confirms the picks: the confirm screen, with its bets/money and bonus range as shown. */
    private static Activity confirm(Activity hall, String bets, String range) throws Exception {
        Sports.tap(hall, R.id.bottom_right_btn);
        Activity confirm = Screens.next(hall);
        assertEquals(FootballSubmitConfirmActivity.class, confirm.getClass());
        assertEquals(bets, Sports.text(confirm, R.id.bonus_multiple_tex));
        assertEquals("奖金范围：" + range + "元", Sports.text(confirm, R.id.bonus_range_des));
        return confirm;
    }

    /** Bets the confirmed order and pays it; the ticket stored, the balance taken. */
    private JSONObject betAndPay(Activity confirm, double money) throws Exception {
        Sports.tap(confirm, R.id.commit_bet_btn);
        pay = Sports.pay(confirm);
        // Each bet costs 2 元 times the multiple, so money is the amount in the bet text, e.g. 70
        // for 7 bets at 5 times.
        assertEquals(Sports.BALANCE - money, Sports.user(server).balance, 0.001);
        // lotteryId 90 marks the order in every football test here.
        assertEquals(90, Sports.order(server).getIntValue("lotteryId"));
        return Sports.paidTicket(server);
    }

    @Test
    public void mixedPassWithTwoPassWaysAndAMultipleIsPaidAndClosesTheHall() throws Exception {
        Activity hall = hall(R.id.jczq_topmenulink_ZQHH);
        Sports.tap(row(hall, "皇家马德").findViewById(R.id.btn_item_s));
        Sports.tap(row(hall, "巴黎圣日").findViewById(R.id.btn_item_p));
        Sports.tap(row(hall, "巴黎圣日").findViewById(R.id.btn_item_f));
        Sports.tap(row(hall, "拜仁慕尼").findViewById(R.id.btn_item_f_02));
        // The picks cover three matches, and the second match carries two of them.
        assertEquals("已经选择3场比赛", Sports.text(hall, R.id.bottom_tv_tips));
        // Two picks on one match and one on each of the others give 1 × 2 × 1 = 2 bets, which is 4
        // 元 at one times.
        Activity confirm = confirm(hall, "共2注 1倍4元", "35.29-45.55");
        // With three matches, the pass way starts at 3串1.
        assertEquals("3串1", Sports.text(confirm, R.id.tv_pass_way));

        Sports.tap(confirm, R.id.tv_pass_way);
        PopupWindow ways = Sports.popup();
        GridView grid = ways.getContentView().findViewById(R.id.gridview_bet);
        assertEquals("2串1", ((android.widget.TextView) grid.getChildAt(0).findViewById(R.id.grid_item_btn)).getText().toString());
        // Clicking 2串1 adds it beside the 3串1 already chosen, as the pass-way text below shows.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Sports.tap(ways.getContentView().findViewById(R.id.yes_bet_btn));
        ((EditText) confirm.findViewById(R.id.multi_input)).setText("5");
        // Settling lets the change to the multiple reach the bet text before the text is read.
        Screens.settle();
        assertEquals("2串1,3串1", Sports.text(confirm, R.id.tv_pass_way));
        // 2串1: 1×2 + 1×1 + 2×1 bets, 3串1: 1×2×1; least win 平1.72 × 客胜2.29 × 2, most all four bets
        assertEquals("共7注 5倍70元", Sports.text(confirm, R.id.bonus_multiple_tex));
        assertEquals("奖金范围：39.40-480.65元", Sports.text(confirm, R.id.bonus_range_des));

        JSONObject ticket = betAndPay(confirm, 70);
        assertEquals(9005, ticket.getIntValue("playid"));
        // Each match is written as mid=play_outcome, where 6 is win-draw-lose, 1 is handicap (the
        // _02 buttons), and 3/1/0 mean home win, draw, away win. Two outcomes of one match are
        // joined by '/', and the pass ways 2*1,3*1 follow after '|'.
        assertEquals(Sports.mid(1, 1) + "=6_3," + Sports.mid(1, 2) + "=6_1/0," + Sports.mid(2, 1) + "=1_0|2*1,3*1|0|0",
                ticket.getString("number"));
        assertEquals(5, Sports.order(server).getIntValue("multiple"));
        // the order's detail (查看方案): its range, 2 × 5 × the odds, the least 平1.72 × 客胜2.29, the most every
        // bet at its highest pick (the confirm screen rounds the bonus at one times, hence a cent more)
        assertEquals("39.39~480.64元", Sports.text(Screens.next(pay), R.id.win_lot_number));
        assertTrue(confirm.isFinishing());
        // Handing the payment result back to the hall closes the hall as well.
        Sports.result(confirm, hall);
        assertTrue(hall.isFinishing());
    }

    @Test
    public void winDrawLosePass() throws Exception {
        // The plain win-draw-lose hall writes outcomes with no play prefix, and its number has one
        // field after the pass way where the mixed number has two.
        Activity hall = hall(R.id.jczq_topmenulink_SPF);
        Sports.tap(row(hall, "皇家马德").findViewById(R.id.btn_item_s));
        Sports.tap(row(hall, "尤文图斯").findViewById(R.id.btn_item_f));
        JSONObject ticket = betAndPay(confirm(hall, "共1注 1倍2元", "38.26-38.26"), 2);
        assertEquals(9006, ticket.getIntValue("playid"));
        assertEquals(Sports.mid(1, 1) + "=3," + Sports.mid(1, 4) + "=0|2*1|0", ticket.getString("number"));
    }

    @Test
    public void handicapWinDrawLosePass() throws Exception {
        // One pick per match makes one bet, so both ends of the range are the same product of
        // odds.
        Activity hall = hall(R.id.jczq_topmenulink_RQSPF);
        Sports.tap(row(hall, "皇家马德").findViewById(R.id.btn_item_s));
        Sports.tap(row(hall, "拜仁慕尼").findViewById(R.id.btn_item_p));
        JSONObject ticket = betAndPay(confirm(hall, "共1注 1倍2元", "13.46-13.46"), 2);
        assertEquals(9001, ticket.getIntValue("playid"));
        assertEquals(Sports.mid(1, 1) + "=3," + Sports.mid(2, 1) + "=1|2*1|0", ticket.getString("number"));
    }

    @Test
    public void totalGoalsPass() throws Exception {
        Activity hall = hall(R.id.jczq_topmenulink_ZJQ);
        // goals(row, 2) is the cell for two goals, written as =2 on the ticket.
        Sports.tap(goals(row(hall, "皇家马德"), 2));
        Sports.tap(goals(row(hall, "拜仁慕尼"), 2));
        JSONObject ticket = betAndPay(confirm(hall, "共1注 1倍2元", "44.60-44.60"), 2);
        assertEquals(9002, ticket.getIntValue("playid"));
        assertEquals(Sports.mid(1, 1) + "=2," + Sports.mid(2, 1) + "=2|2*1|0", ticket.getString("number"));
    }

    private static View goals(View row, int goals) {
        // The child index in the goals grid equals the goal count, so index 2 is the two-goal
        // cell.
        return ((ViewGroup) row.findViewById(R.id.jczq_zjq_gridview)).getChildAt(goals)
                .findViewById(R.id.jczq_zjq_RelativeLayout1);
    }

    @Test
    public void halfFullTimePassThroughThePicker() throws Exception {
        Activity hall = hall(R.id.jczq_topmenulink_BQC);
        // Half/full time is chosen in a popup picker: index 1 reaches the ticket as 3-1 and index
        // 0 as 3-3.
        Sports.tap(row(hall, "皇家马德").findViewById(R.id.btn_item_pop));
        Sports.pick(1);
        Sports.tap(row(hall, "拜仁慕尼").findViewById(R.id.btn_item_pop));
        Sports.pick(0);
        JSONObject ticket = betAndPay(confirm(hall, "共1注 1倍2元", "243.29-243.29"), 2);
        assertEquals(9004, ticket.getIntValue("playid"));
        assertEquals(Sports.mid(1, 1) + "=3-1," + Sports.mid(2, 1) + "=3-3|2*1|0", ticket.getString("number"));
    }

    @Test
    public void correctScorePassThroughThePicker() throws Exception {
        Activity hall = hall(R.id.jczq_topmenulink_BF);
        Sports.tap(row(hall, "皇家马德").findViewById(R.id.btn_item_pop));
        // Index 0 of the correct-score picker is the score 1:0.
        Sports.pick(0);
        Sports.tap(row(hall, "拜仁慕尼").findViewById(R.id.btn_item_pop));
        Sports.pick(0);
        JSONObject ticket = betAndPay(confirm(hall, "共1注 1倍2元", "8893.18-8893.18"), 2);
        assertEquals(9003, ticket.getIntValue("playid"));
        assertEquals(Sports.mid(1, 1) + "=1:0," + Sports.mid(2, 1) + "=1:0|2*1|0", ticket.getString("number"));
    }

    @Test
    public void winDrawLoseAndHandicapPass() throws Exception {
        // The win-draw-lose and handicap hall shares the mixed play id 9005 and its prefixed
        // codes: 6 for win-draw-lose and 1 for handicap.
        Activity hall = hall(R.id.jczq_topmenulink_SPFRQNEW);
        Sports.tap(row(hall, "皇家马德").findViewById(R.id.btn_item_s));
        Sports.tap(row(hall, "拜仁慕尼").findViewById(R.id.btn_item_f_02));
        JSONObject ticket = betAndPay(confirm(hall, "共1注 1倍2元", "20.52-20.52"), 2);
        assertEquals(9005, ticket.getIntValue("playid"));
        assertEquals(Sports.mid(1, 1) + "=6_3," + Sports.mid(2, 1) + "=1_0|2*1|0|0", ticket.getString("number"));
    }
}
