/*
 * Walks the Kuai3 screens of two provinces end to end: sum and play picks, random and shaken
 * picks, the bet list's multiple and chase fields, the smart-chase plan and its settings, the
 * recent-draws sheet, and the change of issue at close. Tests read back what the server recorded,
 * as fastjson objects: orders through Lott.orders and chase plans through the chases list of its
 * UserState part. The package-visible play helper is also used by the other lottery tests, because
 * the 11x5 pick screens switch plays through the same tv_title popup. Two tests set a different
 * time before opening the pick screen.
 */
package com.obbetor.jdd.lott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.customview.IntelligenceChaseUpdatePlan;
import com.obbetor.jdd.customview.K3KjDialog;
import com.obbetor.jdd.frm.buyhall.GXKuai3Activity;
import com.obbetor.jdd.frm.buyhall.Kuai3Activity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Clock;
import server.StandInServer;
import server.UserState;

/** Jiangxi Kuai3 (67) and Guangxi Kuai3 (68): pick, random pick, bet list, pay. */
@RunWith(RobolectricTestRunner.class)
public class Kuai3Test {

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

    /** Switches the pick screen's play through its title menu. */
    static void play(Activity pick, int button) {
        // Tapping the title opens a PopupWindow, and the latest one held by the application's
        // shadow is that menu. settle lets the screen redraw for the new play before the caller
        // taps balls.
        Lott.click(pick, R.id.tv_title);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(button).performClick();
        Screens.settle();
    }

    @Test
    public void jiangxiSumAndShakenTwoDifferentWithMultiplePaidFromBalance() throws Exception {
        Lott.accelerometer();
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.open(home, "江西快3");
        assertTrue(pick instanceof Kuai3Activity);
        Lott.click(pick, R.id.buy_kuai3_hezhi08);
        // Sums 8 and 9 make 2 bets.
        Lott.click(pick, R.id.buy_kuai3_hezhi09);
        assertEquals("注数2注", Lott.text(pick, R.id.buy_kuai3_footer_zhushu_money_spent_tv));
        Lott.click(pick, R.id.buy_11x5_submit);
        Activity list = Screens.next(pick);

        Lott.press(list, "+ 自选号码");
        pick = Screens.next(list);
        play(pick, R.id.buy_kuai3_topmenulink_btn_two_different_number);
        // On the new pick screen the shake fills one random 二不同号 bet.
        Lott.shake();
        assertEquals("注数1注", Lott.text(pick, R.id.buy_kuai3_footer_zhushu_money_spent_tv));
        Lott.click(pick, R.id.buy_11x5_submit);
        list = Screens.next(pick);
        // Multiple 3 applies to the whole basket: (2 + 1) bets × 2 元 × 3 = 18 元.
        Lott.type(list, R.id.buy_11x5xhlb_EditText01, "3");
        assertEquals("共18元", Lott.text(list, R.id.buy_11x5_money));
        Lott.pay(list);

        List<JSONObject> orders = Lott.orders(server);
        // Both basket lines go out in one order, each line in the number array with its own
        // playid.
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        assertEquals(67, order.getIntValue("lotteryId"));
        assertEquals(3, order.getIntValue("multiple"));
        assertTrue(order.getBooleanValue("paid"));
        assertEquals(6701, Lott.bet(order, 0).getIntValue("playid"));
        assertEquals("10,11", Lott.bet(order, 0).getString("number"));
        assertEquals(6708, Lott.bet(order, 1).getIntValue("playid"));
        assertEquals(Lott.BALANCE - 18, Lott.user(server).balance, 0.001);
    }

    @Test
    public void guangxiFromMoreLotteriesRandomPicksPaid() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.more(home, "广西快3");
        assertTrue(pick instanceof GXKuai3Activity);
        play(pick, R.id.buy_kuai3_topmenulink_btn_three_same_number);
        // The random button fills one three-same bet, and + 机选一注 adds a second; at multiple 2 that
        // is 2 × 2 × 2 = 8 元.
        Lott.click(pick, R.id.buy_11x5_random);
        Lott.click(pick, R.id.buy_11x5_submit);
        Activity list = Screens.next(pick);
        Lott.press(list, "+ 机选一注");
        Lott.type(list, R.id.buy_11x5xhlb_EditText01, "2");
        assertEquals("共8元", Lott.text(list, R.id.buy_11x5_money));
        Lott.pay(list);

        JSONObject order = Lott.orders(server).get(0);
        assertEquals(68, order.getIntValue("lotteryId"));
        assertEquals(2, order.getJSONArray("number").size());
        for (int i = 0; i < 2; i++) {
            // playid divided by 100 gives the lottery id.
            assertEquals(68, Lott.bet(order, i).getIntValue("playid") / 100);
        }
        assertEquals(Lott.BALANCE - 8, Lott.user(server).balance, 0.001);
    }

    @Test
    public void chaseOverThreeIssuesStoppingOnWin() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.open(home, "江西快3");
        Lott.click(pick, R.id.buy_kuai3_hezhi08);
        Lott.click(pick, R.id.buy_kuai3_hezhi09);
        Lott.click(pick, R.id.buy_11x5_submit);
        Activity list = Screens.next(pick);
        Lott.type(list, R.id.buy_ssqxhlb_zhuihao, "3");
        // 3 issues of 2 bets at 2 元 = 12 元; iszhuihao is the tick that the chase record stores as
        // StopWhenWinMoney 1.
        Lott.click(list, R.id.iszhuihao);
        assertEquals("共12元", Lott.text(list, R.id.buy_11x5_money));
        Activity detail = Screens.next(Lott.pay(list));
        Screens.settle();

        // Each chase is one JSON record, and its Item array has one entry per issue.
        JSONObject chase = server.part(UserState.class).chases.get(0);
        assertEquals(67, chase.getIntValue("LotID"));
        assertEquals(1, chase.getIntValue("StopWhenWinMoney"));
        assertEquals(3, chase.getJSONArray("Item").size());
        // 12:00 sells the issue closing at 12:00 + 10 min: the 21st of the day, then 22 and 23
        String today = new java.text.SimpleDateFormat("yyMMdd").format(new java.util.Date());
        // Issue numbers are the date as yyMMdd followed by the issue of the day; the first issue
        // is bought at once, hence 已追1期.
        assertEquals("第" + today + "21期至第" + today + "23期，共3期，已追1期", Lott.text(detail, R.id.tv_order_issue_num));
        assertEquals("选号详情1倍共2注", Lott.text(detail, R.id.tv_lottery_number_detail));
        assertEquals(Lott.BALANCE - 12, Lott.user(server).balance, 0.001);
    }

    @Test
    public void smartChaseBuysItsPlan() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.open(home, "江西快3");
        Lott.click(pick, R.id.buy_kuai3_hezhi08);
        Lott.click(pick, R.id.buy_11x5_submit);
        Activity list = Screens.next(pick);
        Lott.click(list, R.id.intellent_zh);
        Activity plan = Screens.next(list);
        // The default plan covers 10 issues for 96 元, which the loop below rebuilds from the
        // server's multiples.
        assertEquals("共10期96元", Lott.text(plan, R.id.tv_chase_total));
        Lott.click(plan, R.id.btn_chase_buy);
        Activity pay = Screens.next(plan);
        Lott.click(pay, R.id.btn_paymoney_bottom);

        JSONObject chase = server.part(UserState.class).chases.get(0);
        JSONArray issues = chase.getJSONArray("Item");
        assertEquals(10, issues.size());
        // the plan keeps a return of at least 30 % on what was spent up to each issue (sum 10 pays 9 元)
        int spent = 0;
        for (int i = 0; i < issues.size(); i++) {
            int multiple = issues.getJSONObject(i).getIntValue("Multiple");
            // One bet costs 2 元 per multiple. For example, an issue at multiple 1 has spent 2, and
            // 9 − 2 = 7 ≥ 0.6.
            spent += 2 * multiple;
            assertTrue(9 * multiple - spent >= 0.3 * spent);
        }
        // The per-issue costs must add up to the total the plan showed.
        assertEquals(96, spent);
        assertEquals(Lott.BALANCE - 96, Lott.user(server).balance, 0.001);
    }

    @Test
    public void aClearedFieldOfTheSmartChaseSettingsCountsFromNothing() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.open(home, "江西快3");
        Lott.click(pick, R.id.buy_kuai3_hezhi08);
        Lott.click(pick, R.id.buy_11x5_submit);
        Activity list = Screens.next(pick);
        Lott.click(list, R.id.intellent_zh);
        Activity plan = Screens.next(list);
        Lott.click(plan, R.id.btn_chase_update_plan);
        Activity settings = Screens.next(plan);
        assertTrue(settings instanceof IntelligenceChaseUpdatePlan);
        // the user empties the issues and taps +, then empties the multiple and taps −
        Lott.type(settings, R.id.edt_intell_input_issue, "");
        Lott.click(settings, R.id.btn_intell_add_issue);
        assertEquals("1", Lott.text(settings, R.id.edt_intell_input_issue));
        Lott.type(settings, R.id.edt_intell_input_mul, "");
        Lott.click(settings, R.id.btn_intell_sub_mul);
        assertEquals("1", Lott.text(settings, R.id.edt_intell_input_mul));
    }

    @Test
    public void drawSheetListsRecentDrawsWithTheirSums() throws Exception {
        Lott.at(server, "12:02:00");
        Activity home = Lott.home();
        Activity pick = Lott.open(home, "江西快3");
        Lott.click(pick, R.id.rl_kj);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof K3KjDialog);
        ListView rows = (ListView) sheet.findViewById(R.id.kj_list);
        // More than one row, so the loop checks the ordering and not only the newest row.
        assertTrue(rows.getChildCount() > 1);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // newest first: the 20th (drawn at 12:01) and those before it
            assertTrue(text(row, R.id.buy_kuai3_kaijiang_item_simple_issue_tv).endsWith((20 - i) + "期"));
            int sum = 0;
            // The dice are separated by spaces, and their total must match the row's sum column.
            for (String die : text(row, R.id.buy_kuai3_kaijiang_item_simple_number_tv).split(" ")) {
                sum += Integer.parseInt(die);
            }
            assertEquals(String.valueOf(sum), text(row, R.id.buy_kuai3_kaijiang_item_simple_sum_tv));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void closedIssueIsToldAndTheNextOneSold() throws Exception {
        Activity home = Lott.home();
        // ten seconds before the 21st issue of the day closes at 12:10
        Lott.at(server, "12:09:50");
        Activity pick = Lott.open(home, "江西快3");
        // The header names the issue still on sale.
        assertEquals("距21期投注截止", Lott.text(pick, R.id.buy_kuai3_header_buy_issue_tv));
        // The server clock and the screens' clock are both moved by 11 s, past the 12:10 close, so
        // both agree that issue 21 has closed.
        server.part(Clock.class).pass(11000);
        Screens.pass(Duration.ofSeconds(11));
        Screens.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The closed issue is announced in a dialog, and the header moves on to the 22nd.
        assertNotNull(Screens.withText(dialog.getWindow().getDecorView(), "当前期已截止销售，请投注下一期"));
        assertEquals("距22期投注截止", Lott.text(pick, R.id.buy_kuai3_header_buy_issue_tv));
    }
}
