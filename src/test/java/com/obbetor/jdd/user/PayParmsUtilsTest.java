/*
 * Exercises PayParmsUtils on the app's "jdd" SharedPreferences, filling GlobalState's baskets as a
 * buy screen would and then reading the keys that get written. The keys are prefixed per lottery
 * type: 6 writes fc3d_, 5 writes ssq_ and 62 writes eydu_, each with a size, one ball key per
 * pick, the money and the play. The tests cover saving, overwriting with fewer picks, clearing one
 * lottery by type, and the per-pick play ids that the quick lotteries keep.
 */
package com.obbetor.jdd.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.util.PayParmsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picks kept when the balance is short: saved per lottery, given back, cleared once paid. */
@RunWith(RobolectricTestRunner.class)
public class PayParmsUtilsTest {

    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Opens the same preferences file by name, so the test reads exactly the keys that
        // savePayParams writes.
        prefs = app.getSharedPreferences("jdd", Context.MODE_PRIVATE);
        // GlobalState lives on across tests, so initBalls runs before each one to start the
        // baskets over.
        GlobalState.getInstance().initBalls();
    }

    private static void pickFc3d(String... bets) {
        for (String bet : bets) {
            BallDTO b = new BallDTO();
            b.setPl3_ball(bet);
            GlobalState.getInstance().getTuoBalls().add(b);
        }
        // The unit count is 2 per pick and is saved as the money, so two picks give fc3d_allMoney
        // 4.
        GlobalState.getInstance().setUnitCount(2 * bets.length);
        GlobalState.getInstance().setPlayType(602);
    }

    @Test
    public void thePicksAreSavedUnderTheirLotteryAndTheBasketIsEmptied() {
        pickFc3d("3|7|1-2", "0|0|9-2");
        PayParmsUtils.savePayParams(app, 6);
        assertEquals(2, prefs.getInt("fc3d_size", 0));
        assertEquals("3|7|1-2", prefs.getString("fc3d_ball0", ""));
        assertEquals("0|0|9-2", prefs.getString("fc3d_ball1", ""));
        assertEquals(4, prefs.getInt("fc3d_allMoney", 0));
        assertEquals(602, prefs.getInt("fc3d_play", 0));
        // Saving empties the tuo basket, and no pl3 keys appear, so type 6 writes only under fc3d.
        assertTrue(GlobalState.getInstance().getTuoBalls().isEmpty());
        assertFalse(prefs.contains("pl3_size"));
    }

    @Test
    public void savingFewerPicksLeavesNoneOfTheOlderOnesBehind() {
        pickFc3d("1|1|1-2", "2|2|2-2", "3|3|3-2");
        PayParmsUtils.savePayParams(app, 6);
        pickFc3d("4|4|4-2");
        PayParmsUtils.savePayParams(app, 6);
        assertEquals(1, prefs.getInt("fc3d_size", 0));
        assertEquals("4|4|4-2", prefs.getString("fc3d_ball0", ""));
        // Saving one pick after three removes ball1 and ball2 outright, so stale picks are not
        // merely hidden behind a smaller size.
        assertFalse(prefs.contains("fc3d_ball1"));
        assertFalse(prefs.contains("fc3d_ball2"));
    }

    @Test
    public void aPaidOrderClearsOnlyItsOwnLotterysPicks() {
        pickFc3d("3|7|1-2");
        PayParmsUtils.savePayParams(app, 6);
        BallDTO ssq = new BallDTO();
        ssq.setSsq_ball("01 02 03 04 05 06+07");
        GlobalState.getInstance().getRedBalls().add(ssq);
        // Type 5 saves the red basket under the ssq prefix, so two lotteries are now stored side
        // by side.
        PayParmsUtils.savePayParams(app, 5);

        // Clearing type 6 removes all four fc3d keys, while the ssq pick saved under type 5 stays.
        PayParmsUtils.clearPayParamsByType(app, 6);
        assertFalse(prefs.contains("fc3d_size"));
        assertFalse(prefs.contains("fc3d_ball0"));
        assertFalse(prefs.contains("fc3d_allMoney"));
        assertFalse(prefs.contains("fc3d_play"));
        assertEquals(1, prefs.getInt("ssq_size", 0));
        assertEquals("01 02 03 04 05 06+07", prefs.getString("ssq_ball0", ""));
    }

    @Test
    public void theQuickLotteriesKeepEachPicksPlayAndTheLastOneAsThePlay() {
        for (int i = 0; i < 2; i++) {
            BallDTO b = new BallDTO();
            b.setElv_ball("0" + (i + 1) + " 05");
            GlobalState.getInstance().getBallList().add(b);
            // The ball indexes run alongside the ball list, one play id per pick; each is stored
            // as ball_type_id plus the pick's position, and eydu_play takes the last one, 6203.
            GlobalState.getInstance().getBallIndexes().add(6202 + i);
        }
        // Here the money is set directly with setAllMoney, not through a unit count.
        GlobalState.getInstance().setAllMoney(4);
        PayParmsUtils.savePayParams(app, 62);
        assertEquals(2, prefs.getInt("eydu_size", 0));
        assertEquals("02 05", prefs.getString("eydu_ball1", ""));
        assertEquals(6202, prefs.getInt("eydu_ball_type_id0", 0));
        assertEquals(6203, prefs.getInt("eydu_play", 0));
        assertEquals(4, prefs.getInt("eydu_allMoney", 0));
    }
}
