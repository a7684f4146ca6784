/*
 * Checks the football hall's filter dialog under Robolectric, against a fresh StandInServer for
 * each test. openFilter() opens the dialog from the toolbar menu, choose() taps an option by its
 * text, and rows() lists the hall's match rows. Each test picks options, checks the dialog's match
 * count, submits and counts the rows left. The favourite-teams part first sends a logged-out user
 * to LoginActivity; after a login it shows the server's favourite leagues and teams. The last test
 * checks that purchase records asked for while logged out open once the login completes.
 */
package com.obbetor.jdd.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.fragment.frm.OrderRecordActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * The football hall's filter (toolbar filter item): odds ranges and leagues; the user's favourite teams
 * from the stand-in (Live.ashx filter), which need a login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class FootballFilterTest {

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

    private static Dialog openFilter(Activity hall) {
        shadowOf(hall).clickMenuItem(R.id.action_right_one);
        // Settling lets the dialog appear before Sports.dialog fetches it.
        com.obbetor.jdd.Screens.settle();
        return Sports.dialog();
    }

    private static void choose(Dialog filter, String item) {
        View v = Sports.view(filter.getWindow().getDecorView(), item);
        // Some option texts sit in a view without a click listener; in that case its parent is
        // tapped instead.
        Sports.tap(v.hasOnClickListeners() ? v : (View) v.getParent());
    }

    private static List<View> rows(Activity hall) {
        return Sports.rows((ViewGroup) hall.findViewById(R.id.prelv_matches));
    }

    @Test
    public void singleMatchesFilteredByOddsRangeAndLeague() throws Exception {
        Activity hall = Sports.open(Sports.home(), "竞足单关");
        Dialog filter = openFilter(hall);
        // 赔率＞2.0 combined with 西甲(1) leaves one match, and the count updates before submitting.
        choose(filter, "赔率＞2.0");
        choose(filter, "西甲(1)");
        assertEquals("共1场比赛", Sports.text(filter.getWindow().getDecorView(), R.id.tv_match_count));
        Sports.tap(filter.findViewById(R.id.btn_submit));
        assertEquals(1, rows(hall).size());
        // Looking up the remaining row by name checks which match survived the filter.
        Sports.row((ViewGroup) hall.findViewById(R.id.prelv_matches), "马德里竞");
    }

    @Test
    public void favouriteTeamsNeedALoginThenFilterThePassHall() throws Exception {
        Activity home = Sports.home();
        Activity hall = Sports.open(home, "竞彩足球");
        Dialog filter = openFilter(hall);
        // tv_right opens the favourite-teams part; while logged out it starts LoginActivity
        // instead.
        Sports.tap(filter.findViewById(R.id.tv_right));
        Intent login = shadowOf(hall).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Dismissed by hand here; a new dialog is opened after the login.
        filter.dismiss();

        Sports.login();
        filter = openFilter(hall);
        Sports.tap(filter.findViewById(R.id.tv_right));
        // the stand-in's favourite leagues, in its order, not every league of the hall
        ViewGroup leagues = filter.findViewById(R.id.gv_odds);
        String shown = "";
        for (int i = 0; i < leagues.getChildCount(); i++) {
            // Cuts each title from its bracket to the end and puts a space in its place, so 西甲(2)
            // becomes 西甲 plus a space; this is why the expected string ends in a space.
            shown += Sports.text(leagues.getChildAt(i), R.id.tv_title).replaceAll("\\(.*", " ");
        }
        assertEquals("英超 西甲 德甲 意甲 ", shown);
        // the stand-in's favourites that play in the hall's matches, names cut as the hall shows them
        Sports.view(filter.getWindow().getDecorView(), "皇家马德");
        choose(filter, "巴黎圣日");
        // Choosing 巴黎圣日 leaves one match, which the hall then shows alone.
        assertEquals("共1场比赛", Sports.text(filter.getWindow().getDecorView(), R.id.tv_match_count));
        Sports.tap(filter.findViewById(R.id.btn_submit));
        assertEquals(1, rows(hall).size());
        Sports.row((ViewGroup) hall.findViewById(R.id.prelv_matches), "巴黎圣日");
    }

    @Test
    public void theWinDrawLoseAndHandicapPlayFiltersItsOwnList() throws Exception {
        Activity hall = Sports.open(Sports.home(), "竞彩足球");
        // The play is switched through the title popup before the filter opens, so the filter
        // applies to that play's list, where 西甲(2) keeps two rows.
        Sports.tap(hall, R.id.tv_title);
        Sports.tap(Sports.popup().getContentView().findViewById(R.id.jczq_topmenulink_SPFRQNEW));
        Dialog filter = openFilter(hall);
        choose(filter, "西甲(2)");
        Sports.tap(filter.findViewById(R.id.btn_submit));
        assertEquals(2, rows(hall).size());
        Sports.row((ViewGroup) hall.findViewById(R.id.prelv_matches), "皇家马德");
        Sports.row((ViewGroup) hall.findViewById(R.id.prelv_matches), "马德里竞");
    }

    @Test
    public void purchaseRecordsAskedForWhileLoggedOutOpenAfterTheLogin() throws Exception {
        Activity hall = Sports.open(Sports.home(), "竞彩足球");
        // Asked for while logged out, this menu item first opens LoginActivity.
        shadowOf(hall).clickMenuItem(R.id.action_never_one);
        Activity login = Screens.next(hall);
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.et_login_name)).setText(Sports.USER);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("abc12345");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the login screen to finish before its result is handed back to the hall.
        Screens.waitUntil(() -> login.isFinishing());
        Sports.result(login, hall);

        // Only after that result does the hall start OrderRecordActivity, carrying lotID 90 in its
        // extras.
        Intent records = shadowOf(hall).getNextStartedActivity();
        assertNotNull("nothing opened after the login", records);
        assertEquals(OrderRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(90, records.getIntExtra("lotID", 0));
    }
}
