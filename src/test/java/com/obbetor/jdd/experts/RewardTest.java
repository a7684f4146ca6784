/*
 * Drives the app under Robolectric against a local server whose records the assertions read back:
 * a user logs in, reaches an expert's reward screen and pays. Each test gets a fresh server and
 * cleared global state, then checks the toast, whether the screen closed, the payer's balance and
 * the expert's reward list. rewardScreen is the shared route from a hall row through the expert's
 * centre; the third test reaches the same screen from a scheme's detail and then opens its reward
 * records.
 */
package com.obbetor.jdd.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.godbet.GodRewardPay;
import com.obbetor.jdd.frm.godbet.RewardListActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.Experts;
import server.StandInServer;

/** Reward an expert from the balance; a scheme's reward records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class RewardTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Clears login and other app-wide state an earlier test left in the singleton.
        GlobalState.getInstance().reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** ¥打赏 on the centre of a hot expert of the hall. */
    private static Activity rewardScreen(JddMainActivity main, String expert) throws Exception {
        Steps.tap(main.findViewById(R.id.lv_god_main), expert);
        Activity centre = Screens.next(main);
        Steps.tap(centre, "¥打赏");
        Activity reward = Screens.next(centre);
        // Fails here, before any payment, if the centre's button led anywhere but the reward
        // screen.
        assertTrue(reward instanceof GodRewardPay);
        return reward;
    }

    @Test
    public void rewardingAnExpertTakesTheSumChosenFromTheBalanceWithTheWordsGiven() throws Exception {
        Steps.login("tester02");
        JddMainActivity main = Steps.openHall();
        Activity reward = rewardScreen(main, "北看台");
        assertNotNull(Screens.withText(reward, "北看台"));
        // Counts expert 200002's records before paying, so the later check holds whatever the seed
        // data already contains.
        int before = server.part(Experts.class).rewardsTo("200002", null).size();

        Steps.tap(reward, "20元");
        ((EditText) reward.findViewById(R.id.et_reward_reason)).setText("谢谢分享");
        Steps.tap(reward, "确认打赏");
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reward.isFinishing());

        // 980 is reached only if account 100002 starts at 1000 and loses exactly the 20 tapped.
        assertEquals(980.0, server.part(Accounts.class).byId("100002").balance, 0.001);
        List<JSONObject> got = server.part(Experts.class).rewardsTo("200002", null);
        assertEquals(before + 1, got.size());
        // Index 0 is the reward just made, so the list comes back newest first.
        assertEquals(20.0, got.get(0).getDoubleValue("money"), 0.001);
        assertEquals("谢谢分享", got.get(0).getString("reason"));
        assertEquals("100002", got.get(0).getString("from"));
    }

    @Test
    public void aRewardBeyondTheBalanceIsRefusedAndNothingIsTaken() throws Exception {
        Steps.login("tester01");
        // Drops the payer's balance to 1 before the screen loads it; confirming at once uses the
        // screen's preset sum, which the refusal shows is above 1.
        server.part(Accounts.class).byId("100001").balance = 1;
        JddMainActivity main = Steps.openHall();
        Activity reward = rewardScreen(main, "北看台");
        int before = server.part(Experts.class).rewardsTo("200002", null).size();
        Steps.tap(reward, "确认打赏");
        assertEquals("账户余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        // The screen stays open, and neither the balance nor the record count moves.
        assertFalse(reward.isFinishing());
        assertEquals(1.0, server.part(Accounts.class).byId("100001").balance, 0.001);
        assertEquals(before, server.part(Experts.class).rewardsTo("200002", null).size());
    }

    @Test
    public void aSchemesRewardShowsInItsRewardRecords() throws Exception {
        Steps.login("tester02");
        JddMainActivity main = Steps.openHall();
        Activity detail = Steps.detailOf(main, "周末小胖");
        Steps.tap(detail, "赏");
        Activity reward = Screens.next(detail);
        assertTrue(reward instanceof GodRewardPay);
        Steps.tap(reward, "5元");
        ((EditText) reward.findViewById(R.id.et_reward_reason)).setText("分析到位");
        Steps.tap(reward, "确认打赏");
        // The reward screen's result is handed back by hand, as Robolectric does not return it to
        // the detail screen.
        Steps.returnFrom(reward, detail);
        // The reward is filed under the scheme too: exactly one record exists for expert 200005
        // and scheme 30017.
        assertEquals(1, server.part(Experts.class).rewardsTo("200005", "30017").size());

        shadowOf(detail).clickMenuItem(R.id.action_right_one);
        Activity records = Screens.next(detail);
        assertTrue(records instanceof RewardListActivity);
        assertNotNull(Screens.withText(records, "彩友02"));
        // The record shows the sum with two decimals, 5 becoming "5.00元".
        assertNotNull(Screens.withText(records, "打赏了你：5.00元"));
        assertNotNull(Screens.withText(records, "分析到位"));
    }
}
