/*
 * Buys both football pools from the home grid's more-lotteries list. pick() taps one outcome
 * button per row down a pool's list, and homeWins() supplies a home win for each of the first n
 * rows. Each test then either submits and pays, or checks the toast that refuses the submission.
 * Paid tests check the bet text, balance, lottery id, play id and the ticket's number string, then
 * hand the result back so the list closes; refused tests check that no activity was started.
 */
package com.obbetor.jdd.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.CtzqRx9Activity;
import com.obbetor.jdd.frm.buyhall.CtzqRx9SubmitActivity;
import com.obbetor.jdd.frm.buyhall.CtzqSfcActivity;
import com.obbetor.jdd.frm.buyhall.CtzqSfcSubmitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * The football pools from the home grid's more-lotteries list: the 14-match pool (胜负彩, every match
 * picked, bets the product of the picks) and choose-9 (任选九, at least nine matches, bets summed over
 * every nine of them); submit, pay from the balance, and the list closes after payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class PoolsTest {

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

    /** Taps outcome buttons (R.id.btn_item_s/p/f) of the first rows, one id per row. */
    private static void pick(ListView list, int... outcomes) {
        // getChildAt reaches a row only if that row is laid out, and the tall h4000dp screen from
        // the class config gives room for all fourteen rows.
        for (int i = 0; i < outcomes.length; i++) {
            Sports.tap(list.getChildAt(i).findViewById(outcomes[i]));
        }
    }

    private static int[] homeWins(int matches) {
        // Every entry is the home-win id, so on their own these picks make one bet per set of
        // matches.
        int[] ids = new int[matches];
        java.util.Arrays.fill(ids, R.id.btn_item_s);
        return ids;
    }

    @Test
    public void fourteenMatchPoolIsPaidAndTheListCloses() throws Exception {
        Activity home = Sports.home();
        Sports.login();
        Activity pool = Sports.openMore(home, "胜负彩");
        assertEquals(CtzqSfcActivity.class, pool.getClass());
        ListView list = pool.findViewById(R.id.buy_ctzq_sfc_list);
        assertEquals(14, list.getAdapter().getCount());
        pick(list, homeWins(14));
        // two more outcomes on the first match and one on the second: 3 × 2 bets
        Sports.tap(list.getChildAt(0).findViewById(R.id.btn_item_p));
        Sports.tap(list.getChildAt(0).findViewById(R.id.btn_item_f));
        Sports.tap(list.getChildAt(1).findViewById(R.id.btn_item_f));
        Sports.tap(pool, R.id.buy_ctzq_bottom_tv_right);
        Activity submit = Screens.next(pool);
        assertEquals(CtzqSfcSubmitActivity.class, submit.getClass());
        // Three picks on the first match and two on the second give 3 × 2 = 6 bets, which is 12 元
        // at 2 元 each.
        assertEquals("共6注 1倍12元", Sports.text(submit, R.id.tv_choose_detail));

        Sports.tap(submit, R.id.commit_bet_btn);
        Sports.pay(submit);
        assertEquals(Sports.BALANCE - 12, Sports.user(server).balance, 0.001);
        // The 14-match pool is lotteryId 1 with playid 102, and choose-nine is lotteryId 19 with
        // playid 1903.
        assertEquals(1, Sports.order(server).getIntValue("lotteryId"));
        JSONObject ticket = Sports.paidTicket(server);
        assertEquals(102, ticket.getIntValue("playid"));
        // Each match's outcomes are written as concatenated codes (3 home win, 1 draw, 0 away
        // win), so the first match reads 310 and the second 30; matches are separated by commas.
        assertEquals("310,30,3,3,3,3,3,3,3,3,3,3,3,3", ticket.getString("number"));
        // Handing the payment result back to the pool list closes the list.
        Sports.result(submit, pool);
        assertTrue(pool.isFinishing());
    }

    @Test
    public void fourteenMatchPoolPastTheCapIsRefusedHoweverLarge() throws Exception {
        Activity home = Sports.home();
        Sports.login();
        Activity pool = Sports.openMore(home, "胜负彩");
        ListView list = pool.findViewById(R.id.buy_ctzq_sfc_list);
        pick(list, homeWins(14));
        // Three outcomes on all fourteen matches give 3^14 = 4,782,969 bets.
        for (int i = 0; i < 14; i++) {
            Sports.tap(list.getChildAt(i).findViewById(R.id.btn_item_p));
            Sports.tap(list.getChildAt(i).findViewById(R.id.btn_item_f));
        }
        Sports.tap(pool, R.id.buy_ctzq_bottom_tv_right);
        Activity submit = Screens.next(pool);
        // 3^14 bets × 449 × 2 元 = 4,295,106,162 元, which an int holds as 138,866
        ((EditText) submit.findViewById(R.id.multi_input)).setText("449");

        // The multiple of 449 is set before committing, which pushes the amount past what an int
        // holds.
        Sports.tap(submit, R.id.commit_bet_btn);
        // The 1,000,000 元 cap toast is expected even though the wrapped amount of 138,866 元 would
        // fall under the cap.
        assertEquals(String.format(submit.getString(R.string.max_money), 1000000), Sports.toast());
        // Refused: the submit screen starts nothing.
        assertNull(shadowOf(submit).getNextStartedActivity());
    }

    @Test
    public void fourteenMatchPoolWantsEveryMatch() throws Exception {
        Activity pool = Sports.openMore(Sports.home(), "胜负彩");
        pick((ListView) pool.findViewById(R.id.buy_ctzq_sfc_list), homeWins(12));
        Sports.tap(pool, R.id.buy_ctzq_bottom_tv_right);
        // Twelve of fourteen picked leaves 2 matches to go, and the toast names that count.
        assertEquals("您还需选择2场比赛", Sports.toast());
        assertNull(shadowOf(pool).getNextStartedActivity());
    }

    @Test
    public void chooseNineIsPaidAndTheListCloses() throws Exception {
        Activity home = Sports.home();
        Sports.login();
        Activity pool = Sports.openMore(home, "任选九");
        assertEquals(CtzqRx9Activity.class, pool.getClass());
        ListView list = pool.findViewById(R.id.buy_ctzq_rx9_list);
        pick(list, homeWins(10));
        Sports.tap(list.getChildAt(0).findViewById(R.id.btn_item_p));
        Sports.tap(pool, R.id.buy_ctzq_bottom_tv_right);
        Activity submit = Screens.next(pool);
        assertEquals(CtzqRx9SubmitActivity.class, submit.getClass());
        // ten matches, the first with two outcomes: the nine without it 1 bet, the nine nines with it 2 each
        assertEquals("共19注 1倍38元", Sports.text(submit, R.id.tv_choose_detail));

        Sports.tap(submit, R.id.commit_bet_btn);
        Sports.pay(submit);
        // 19 bets × 2 元 = 38 元 leave the balance.
        assertEquals(Sports.BALANCE - 38, Sports.user(server).balance, 0.001);
        assertEquals(19, Sports.order(server).getIntValue("lotteryId"));
        JSONObject ticket = Sports.paidTicket(server);
        assertEquals(1903, ticket.getIntValue("playid"));
        // Matches outside the chosen ones are written as '#', here the last four of the fourteen.
        assertEquals("31,3,3,3,3,3,3,3,3,3,#,#,#,#", ticket.getString("number"));
        Sports.result(submit, pool);
        assertTrue(pool.isFinishing());
    }

    @Test
    public void chooseNineWantsNineMatches() throws Exception {
        Activity pool = Sports.openMore(Sports.home(), "任选九");
        pick((ListView) pool.findViewById(R.id.buy_ctzq_rx9_list), homeWins(8));
        Sports.tap(pool, R.id.buy_ctzq_bottom_tv_right);
        // With eight picked and nine needed, the toast asks for one more.
        assertEquals("您还需选择1场比赛", Sports.toast());
        assertNull(shadowOf(pool).getNextStartedActivity());
    }
}
