/*
 * Drives the home feed's quick-bet rows under Robolectric against a local server. A random number
 * pick is carried to its bet list, and a stake on a match is checked for its toasts, its prize
 * sums and the order it hands to payment. Each test resets GlobalState and starts the main
 * activity through home(), which waits for the lottery entries to load.
 */
package com.obbetor.jdd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.DltxhlbActivity;
import com.obbetor.jdd.frm.buyhall.SsqxhlbActivity;
import com.obbetor.jdd.frm.yhzx.JddPayActivity;
import com.obbetor.jdd.push.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The home feed's quick bets: a random SSQ/DLT pick sent to its bet list, a stake on a hot match sent to the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickPickTest {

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

    private static JddMainActivity home() throws Exception {
        JddMainActivity main = Screens.start(JddMainActivity.class);
        Screens.waitUntil(() -> Screens.withText(HomeList.list(main), "竞彩足球") != null);
        return main;
    }

    @Test
    public void aRandomPickGoesToItsBetList() throws Exception {
        JddMainActivity main = home();
        // HomeList.scrollTo brings a view with a lottery name into sight; its grandparent is the
        // whole row, whose random button fills the balls and whose submit button opens the bet
        // list.
        TextView title = (TextView) HomeList.scrollTo(main, null, R.id.tv_lotname);
        View row = (View) title.getParent().getParent();
        row.findViewById(R.id.iv_radmon).performClick();
        // The row may show either lottery: 【双色球】 splits the seven balls 6 red + 1 blue, anything
        // else 5 + 2. For 双色球, children 0–5 go to red and child 6 goes to blue.
        boolean ssq = "【双色球】".equals(title.getText().toString());
        int reds = ssq ? 6 : 5;
        List<String> red = new ArrayList<String>();
        List<String> blue = new ArrayList<String>();
        ViewGroup balls = row.findViewById(R.id.ll_ball);
        for (int i = 0; i < 7; i++) {
            (i < reds ? red : blue).add(((TextView) balls.getChildAt(i)).getText().toString());
        }
        row.findViewById(R.id.bt_submit).performClick();
        Activity list = Screens.next(main);
        assertEquals(ssq ? SsqxhlbActivity.class : DltxhlbActivity.class, list.getClass());
        assertEquals(String.join(" ", red),
                ((TextView) list.findViewById(R.id.buy_ssqxhlb_list_ssq_redball)).getText().toString());
        assertEquals(String.join(" ", blue),
                ((TextView) list.findViewById(R.id.buy_ssqxhlb_list_ssq_blueball)).getText().toString());
        // One pick comes to a total of 共2元.
        assertTrue(Screens.withText(list, "共2元") != null);
    }

    @Test
    public void aStakeOnAHotMatchGoesToThePayScreen() throws Exception {
        LoginManager.getInstance().loginWithUserData(new org.json.JSONObject()
                .put("name", "tester02").put("pw", "abc12345").put("usertype", "1"), false, 1);
        JddMainActivity main = home();
        // The home feed is read only once the login above has settled in GlobalState.
        Screens.waitUntil(() -> !GlobalState.getInstance().isReady() && GlobalState.getInstance().isComplete());
        View row = (View) HomeList.scrollTo(main, null, R.id.tv_second).getParent().getParent();
        // 10 is chosen from the start; a match's option is not
        row.findViewById(R.id.bt_submit).performClick();
        assertEquals("亲，请选择投注项", ShadowToast.getTextOfLatestToast());
        // Odds of 1.45 on the preselected 10 make 14.50. Clicking tv_first then clears that 10, so
        // submit asks for a stake; tv_third's stake gives 72.50, that is 1.45 × 50.
        Screens.withText(row, "主胜 1.45").performClick();
        TextView prize = row.findViewById(R.id.tv_award);
        assertTrue(prize.getText().toString(), prize.getText().toString().contains("14.50"));
        row.findViewById(R.id.tv_first).performClick();
        row.findViewById(R.id.bt_submit).performClick();
        assertEquals("亲，请选择投注金额", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.tv_third).performClick();
        assertTrue(prize.getText().toString(), prize.getText().toString().contains("72.50"));
        row.findViewById(R.id.bt_submit).performClick();

        // The pay screen must total 50.00, and Multiple 25 is that 50 stake counted in 2-yuan
        // bets. The bet's number field must match a fixed pattern of nine digits followed by a set
        // suffix.
        Activity pay = Screens.next(main);
        assertEquals(JddPayActivity.class, pay.getClass());
        Screens.waitUntil(() -> "￥ 50.00".equals(((TextView) pay.findViewById(R.id.order_total_money)).getText().toString()));
        JSONObject bet = JSON.parseObject(pay.getIntent().getStringExtra("params"));
        assertEquals(90, bet.getIntValue("LotteryID"));
        assertEquals(25, bet.getIntValue("Multiple"));
        String number = JSON.parseArray(bet.getString("Number")).getJSONObject(0).getString("number");
        assertTrue(number, number.matches("\\d{9}=6_3\\|1\\*1\\|0"));
    }
}
