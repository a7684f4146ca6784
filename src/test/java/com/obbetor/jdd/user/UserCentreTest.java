/*
 * Drives the main screen's user-centre tab against a StandInServer that is started before each
 * test and stopped after it. Steps.freshApp runs first, so no user or login singleton from an
 * earlier test in the same JVM carries over. The one test logs in as tester02, brings the main
 * screen back to the front, and reads each figure the tab shows. It then taps the daily sign-in
 * twice and checks that only the first tap adds points, both on screen and in the server's
 * account.
 */
package com.obbetor.jdd.user;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Accounts;
import server.StandInServer;

/** The user-centre tab with balance, award cards, points, level and red dots; daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Steps.freshApp();
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTabShowsTheAccountAndItsBadgesAndSignsInOnceADay() throws Exception {
        ActivityController<JddMainActivity> main = Steps.userTab();
        Steps.login("tester02", "abc12345");
        // The login happens after the tab is already shown, so the main screen goes through pause
        // to resume before its figures are read.
        Steps.backTo(main);
        JddMainActivity m = main.get();
        assertEquals("彩友02", Steps.text(m, R.id.tv_user_name));
        assertEquals("1000.00元", Steps.text(m, R.id.tv_balance));
        assertEquals("1张", Steps.text(m, R.id.tv_caijin_card_num));
        assertEquals("120", Steps.text(m, R.id.tv_integrals));
        assertEquals(View.VISIBLE, m.findViewById(R.id.user_level).getVisibility());
        assertEquals("1张优惠卡已到账", Steps.text(m, R.id.tv_recharge_num));
        assertEquals("+1", Steps.text(m, R.id.tv_cjk));
        assertEquals("3", Steps.text(m, R.id.tv_message_num));
        assertEquals("资料完整", Steps.text(m, R.id.tv_sc));
        assertEquals("今日签到\n+5", Steps.text(m, R.id.btn_award_start));

        // 120 points plus the 5 the button offers gives the 125 checked on screen and on the
        // server.
        Steps.tap(m, R.id.btn_award_start_ll);
        assertEquals("已签到1天\n明日+10", Steps.text(m, R.id.btn_award_start));
        assertEquals("125", Steps.text(m, R.id.tv_integrals));
        assertEquals(125, server.part(Accounts.class).byName("tester02").integrals);
        // A second tap on the same day must leave the server's points at 125, so the sign-in is
        // counted once.
        Steps.tap(m, R.id.btn_award_start_ll);
        assertEquals(125, server.part(Accounts.class).byName("tester02").integrals);
    }
}
