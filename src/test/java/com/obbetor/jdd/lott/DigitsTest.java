/*
 * Buys single-line tickets of the digit lotteries, each reached through the home screen's
 * more-lotteries entry, and checks what the server recorded: lottery id, play id, number text,
 * money and balance. buy opens a pick screen and switches the play through the menu unless it is
 * 直选. It then taps each grid's digits in order, submits, and pays through payOn. check asserts
 * that the order is one hand-picked line. Each test logs in before buying, and the balance checks
 * subtract the total spent from Lott.BALANCE.
 */
package com.obbetor.jdd.lott;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** 福彩3D (6) and 排列3 (63) in their three plays (直选, 组选三, 组选六), 排列5 (64), 重庆时时彩 (28). */
@RunWith(RobolectricTestRunner.class)
public class DigitsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Only the last test sets the clock, at its own start.
        Lott.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Buys one ticket of a play: the grids' digits (first, second, third), paid; returns the order. */
    private JSONObject buy(Activity home, String lottery, String play, String[]... digits) throws Exception {
        Activity pick = Lott.more(home, lottery);
        // The pick screen opens on 直选, so only the other plays need the menu.
        if (!"直选".equals(play)) {
            Lott.menu(pick, play);
        }
        // Grid i gets digits[i]; the 组选 plays pass one array, so only the first grid is tapped.
        int[] grids = {R.id.ballGridViewFirst, R.id.ballGridViewSecond, R.id.ballGridViewThree};
        for (int i = 0; i < digits.length; i++) {
            Lott.tap(pick, grids[i], digits[i]);
        }
        Lott.click(pick, R.id.buy_pl3_submit);
        // Screens.next(pick) is the bet list that the submit opened.
        return payOn(Screens.next(pick));
    }

    @Test
    public void fc3dEachPlayPaid() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        // 直选 1 × 2 × 1 bets, 组选三 two digits n(n-1) = 2, 组选六 four digits C(4,3) = 4
        check(buy(home, "福彩3D", "直选", new String[]{"1"}, new String[]{"2", "5"}, new String[]{"3"}), 6, 602, "1(25)3", 4);
        // Two bets at 2 元 make 4; the 组选 number is the digits run together.
        check(buy(home, "福彩3D", "组选三", new String[]{"3", "5"}), 6, 605, "35", 4);
        check(buy(home, "福彩3D", "组选六", new String[]{"1", "4", "7", "8"}), 6, 604, "1478", 8);
        // 4 + 4 + 8 = 16 元 over the three orders.
        assertEquals(Lott.BALANCE - 16, Lott.user(server).balance, 0.001);
    }

    @Test
    public void pailie3EachPlayPaid() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        // 直选 9, 0, 4 is 1 bet (2 元); 组选三 with three digits is 3 × 2 = 6 bets (12 元); 组选六 with
        // three digits is C(3,3) = 1 bet (2 元).
        check(buy(home, "排列3", "直选", new String[]{"9"}, new String[]{"0"}, new String[]{"4"}), 63, 6301, "904", 2);
        check(buy(home, "排列3", "组选三", new String[]{"2", "6", "8"}), 63, 6305, "268", 12);
        check(buy(home, "排列3", "组选六", new String[]{"0", "1", "2"}), 63, 6304, "012", 2);
        assertEquals(Lott.BALANCE - 16, Lott.user(server).balance, 0.001);
    }

    @Test
    public void pailie5FromMoreLotteriesPaid() throws Exception {
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.more(home, "排列5");
        int[] grids = {R.id.ballGridViewFirst, R.id.ballGridViewSecond, R.id.ballGridViewThree,
                R.id.ballGridViewFour, R.id.ballGridViewFive};
        // Place i gets digit i + 3, that is 3 to 7.
        for (int i = 0; i < grids.length; i++) {
            Lott.tap(pick, grids[i], String.valueOf(i + 3));
        }
        // Adding 0 to the fifth place gives 1 × 1 × 1 × 1 × 2 = 2 bets and 4 元; a place with two
        // digits is sent in parentheses as (07).
        Lott.tap(pick, R.id.ballGridViewFive, "0");
        Lott.click(pick, R.id.buy_pl3_submit);
        check(payOn(Screens.next(pick)), 64, 6402, "3456(07)", 4);
    }

    @Test
    public void chongqingListTotalsTheTypedMultipleAsThePaidOrder() throws Exception {
        Lott.at(server, "12:00:00");
        Activity home = Lott.home();
        Lott.login();
        Activity pick = Lott.more(home, "重庆时时彩");
        // one row per place (万位 … 个位): its name, then the digits 0-9
        ViewGroup rows = (ViewGroup) pick.findViewById(R.id.ll_cqssc_rows);
        // Digits per place give 2 × 1 × 3 × 1 × 1 = 6 bets, or 12 元 at multiple 1.
        String[] places = {"13", "2", "567", "0", "9"};
        for (int p = 0; p < places.length; p++) {
            for (char digit : places[p].toCharArray()) {
                ((ViewGroup) rows.getChildAt(p)).getChildAt(digit - '0' + 1).performClick();
            }
        }
        Lott.click(pick, R.id.bt_cqssc_confirm);
        Activity list = Screens.next(pick);
        assertEquals("共6注12元", Lott.text(list, R.id.tv_cqssc_list_summary));
        // Multiple 3 makes 6 × 2 × 3 = 36 元; the paid order must carry the same multiple and money
        // that the list shows.
        Lott.type(list, R.id.et_cqssc_multiple, "3");
        assertEquals("共6注36元", Lott.text(list, R.id.tv_cqssc_list_summary));
        Lott.press(list, "付款");
        Activity pay = Screens.next(list);
        Screens.payTap(pay);
        assertEquals("- ￥ 36.00", ((TextView) pay.findViewById(R.id.user_account_pay_money)).getText().toString());

        JSONObject order = Lott.orders(server).get(0);
        assertEquals(28, order.getIntValue("lotteryId"));
        // Places with more than one digit are wrapped in parentheses, and the others stand alone.
        assertEquals("(13)2(567)09", Lott.bet(order, 0).getString("number"));
        assertEquals(3, order.getIntValue("multiple"));
        assertEquals(36, order.getIntValue("money"));
        assertEquals(Lott.BALANCE - 36, Lott.user(server).balance, 0.001);
    }

    /**
     * Pays the bet list and returns the order at index 0 of the server's records.
     */
    private JSONObject payOn(Activity list) throws Exception {
        Lott.pay(list);
        return Lott.orders(server).get(0);
    }

    /** A hand-picked ticket of one bet line: its lottery, play, numbers and money. */
    private static void check(JSONObject order, int lottery, int play, String number, int money) {
        assertEquals(lottery, order.getIntValue("lotteryId"));
        assertEquals(play, Lott.bet(order, 0).getIntValue("playid"));
        assertEquals(number, Lott.bet(order, 0).getString("number"));
        assertEquals(money, order.getIntValue("money"));
        // choosetype 1: picked by hand (2: by the random pick)
        assertEquals(1, JSONObject.parseObject(order.getString("params")).getIntValue("choosetype"));
    }
}
