/*
 * End-to-end tests of the 方案比分 page for a real order. paidOrder logs in, probes the server's
 * Live.ashx feed to find tomorrow's matches that will score, and buys them through the hall,
 * confirm and pay screens. scoresOfTheOrder walks from 我的 to the order's detail and its live-score
 * page. The server's LiveClock offset is shared state: feed sets it on every call, and the app's
 * polls read it. For that reason each test moves the clock only after its last feed call, to the
 * time the app should see next.
 */
package com.obbetor.jdd.draws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.customview.ScoreTipDialog;
import com.obbetor.jdd.frm.livescore.ScoreSchemeActivity;
import com.obbetor.jdd.frm.livescore.ScoreTipActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailActivity;
import com.obbetor.jdd.push.LoginManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.DrawsLiveCommands;
import server.StandInServer;

/**
 * An order's match scores (方案比分, opened from the order detail's live-score button) with its goal
 * alert, and the match reminders behind its menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ScoreSchemeTest {

    /**
     * Started in setUp and stopped in tearDown, so each test's purchase and clock start fresh.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Resets the app-wide GlobalState, so the login in paidOrder starts from nothing.
        GlobalState.getInstance().reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The stand-in's football feed (Live.ashx) for a day or match ids, with its clock moved on. */
    private JSONArray feed(String query, long ahead) throws Exception {
        // The offset stays set after the call returns, so the app's next poll sees the same moment
        // the probe saw.
        server.part(DrawsLiveCommands.LiveClock.class).ahead = ahead;
        try (InputStream in = new URL(server.origin() + "/Api.Soccer.V3/Ajax/Live.ashx?action=qlive&lotteryid=90&" + query)
                .openStream()) {
            JSONObject feed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Returns the MS list of the first MI entry, which holds the matches for the query.
            return feed.getJSONArray("MI").getJSONObject(0).getJSONArray("MS");
        }
    }

    /**
     * The user logged in, with a 胜平负 order (picks 胜 and 平) on two of tomorrow's matches that the hall
     * sells (the first four of the day) and that end with goals, bought as the app buys it: 竞彩足球 on the
     * home grid, the picks, 确定, 确认投注, paid from the balance. Returns the matches' rows in the feed once ended.
     */
    private JSONArray paidOrder() throws Exception {
        org.json.JSONObject login = new org.json.JSONObject();
        login.put("name", "tester01");
        login.put("pw", "abc12345");
        login.put("usertype", "1");
        // tester01 is logged in, and the wait below lets GlobalState finish loading before
        // anything is bought.
        LoginManager.getInstance().loginWithUserData(login, false, 1);
        Screens.waitUntil(() -> GlobalState.getInstance().isComplete());
        JSONArray scoring = new JSONArray();
        // Looks at tomorrow two days ahead, when its matches have ended. It keeps at most the
        // first two with NO up to 4 and at least one goal; NO 2 ending 1:0 is kept, while NO 3
        // ending 0:0 and NO 6 are skipped.
        for (Object o : feed("issue=" + LocalDate.now().plusDays(1), Duration.ofDays(2).toMillis())) {
            JSONObject m = (JSONObject) o;
            if (m.getIntValue("NO") <= 4 && m.getIntValue("HS") + m.getIntValue("AS") > 0 && scoring.size() < 2) {
                scoring.add(m);
            }
        }
        // Puts the clock back to the present, in which tomorrow's matches are still unplayed and
        // on sale in the hall.
        server.part(DrawsLiveCommands.LiveClock.class).ahead = 0;
        Screens.networkUp();
        JddMainActivity main = Screens.start(JddMainActivity.class);
        ((View) Screens.withText(main.findViewById(R.id.home_lotts_gridview), "竞彩足球").getParent()).performClick();
        Screens.settle();
        Activity hall = Screens.next(main);
        ViewGroup list = hall.findViewById(R.id.prelv_matches);
        for (Object o : scoring) {
            // the hall shows a team's first four characters, after its rank
            String team = ((JSONObject) o).getString("HT");
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView home = list.getChildAt(i).findViewById(R.id.tv_item_hteam);
                // The row's home text is matched by the first min(4, length) characters of the
                // feed's name, using contains because a rank precedes it. Every matching row gets
                // both the 胜 and 平 picks.
                if (home != null && home.getText().toString().contains(team.substring(0, Math.min(4, team.length())))) {
                    list.getChildAt(i).findViewById(R.id.btn_item_s).performClick();
                    list.getChildAt(i).findViewById(R.id.btn_item_p).performClick();
                }
            }
        }
        Screens.settle();
        // bottom_right_btn leads to the confirm screen, commit_bet_btn to payment, and
        // btn_paymoney_bottom pays from the balance.
        hall.findViewById(R.id.bottom_right_btn).performClick();
        Screens.settle();
        Activity confirm = Screens.next(hall);
        confirm.findViewById(R.id.commit_bet_btn).performClick();
        Screens.settle();
        Activity pay = Screens.next(confirm);
        pay.findViewById(R.id.btn_paymoney_bottom).performClick();
        Screens.settle();
        // Any AlertDialog still showing after payment is closed by its negative button. The pay
        // screen must then be finishing.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        }
        Screens.settle();
        assertTrue(pay.isFinishing());
        return scoring;
    }

    /**
     * From the program's start: 我的, 全部订单, the order (drawn when the last of its matches ends, 110 minutes
     * after its kick-off), its 比分直播 button.
     */
    private static ScoreSchemeActivity scoresOfTheOrder(JSONArray ordered) throws Exception {
        Screens.networkUp();
        JddMainActivity main = Screens.start(JddMainActivity.class);
        ((View) Screens.withText(main.findViewById(R.id.tabs), "我的").getParent()).performClick();
        Screens.settle();
        main.findViewById(R.id.all_order_ly).performClick();
        Activity records = Screens.next(main);
        // One second of scheduled time lets the order list load before its row is looked up.
        Screens.pass(Duration.ofSeconds(1));
        View row = Screens.withText(records, "竞彩足球");
        // Climbs from the 竞彩足球 text to its first clickable ancestor, the order row.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = Screens.next(records);
        assertTrue(detail instanceof OrderDetailActivity);
        // The draw time is the later kick-off plus 110 minutes, formatted in the default time
        // zone. Kick-offs at 19:00 and 21:00, for example, give 22:50.
        long lastKickOff = Math.max(ordered.getJSONObject(0).getLongValue("MD"), ordered.getJSONObject(1).getLongValue("MD"));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(lastKickOff + 110 * 60000L)),
                ((TextView) detail.findViewById(R.id.tv_kj_time)).getText().toString());
        detail.findViewById(R.id.play_live_btn).performClick();
        return (ScoreSchemeActivity) Screens.next(detail);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String score(JSONObject m) {
        return m.getIntValue("HS") + ":" + m.getIntValue("AS");
    }

    /** How far to move the clock to a second past the running minute before one of the match's goals, or -1. */
    private long minuteBeforeAGoal(JSONObject match) throws Exception {
        // Starts one second past kick-off, relative to now, and steps a minute at a time over 110
        // minutes. It returns the first offset where IC is 2 both then and a minute later and the
        // score changes between the two. Every probe moves the server clock as a side effect.
        long ahead = match.getLongValue("MD") - System.currentTimeMillis() + 1000;
        for (int minute = 0; minute < 110; minute++, ahead += 60000) {
            JSONObject now = feed("matchids=" + match.getString("MId"), ahead).getJSONObject(0);
            JSONObject next = feed("matchids=" + match.getString("MId"), ahead + 60000).getJSONObject(0);
            if (now.getIntValue("IC") == 2 && next.getIntValue("IC") == 2 && !score(now).equals(score(next))) {
                return ahead;
            }
        }
        return -1;
    }

    @Test
    public void anOrdersMatchScoresWithTheGoalAlert() throws Exception {
        JSONArray ordered = paidOrder();
        ScoreSchemeActivity page = scoresOfTheOrder(ordered);
        ListView list = (ListView) page.findViewById(R.id.lv_score_scheme);
        assertEquals(ordered.getJSONObject(0).getString("HT"), text(list.getChildAt(0), R.id.tv_team_name_left));
        // Before the goal-alert step moves the clock, the first ordered match shows VS and 待定.
        assertEquals("VS", text(list.getChildAt(0), R.id.tv_match_score));
        assertEquals("待定", text(list.getChildAt(0), R.id.tv_result));

        // the clock moved to the minute before a goal of one of the matches; the next poll shows that minute
        int row = 0;
        // Falls back to the second ordered match when no goal of the first fits the search.
        long ahead = minuteBeforeAGoal(ordered.getJSONObject(0));
        if (ahead < 0) {
            row = 1;
            ahead = minuteBeforeAGoal(ordered.getJSONObject(1));
        }
        View shown = list.getChildAt(row);
        // This probe also sets the clock to the minute before the goal, so the app's next poll
        // shows that running score.
        JSONObject before = feed("matchids=" + ordered.getJSONObject(row).getString("MId"), ahead).getJSONObject(0);
        String running = score(before);
        Screens.waitUntil(() -> running.equals(text(shown, R.id.tv_match_score)));

        // a minute on, the next poll brings the goal
        server.part(DrawsLiveCommands.LiveClock.class).ahead = ahead + 60000;
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ScoreTipDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertNotEquals(running, text(shown, R.id.tv_match_score));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The goal alert also vibrates the device for 500 milliseconds.
        assertEquals(500L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void anEndedMatchShowsItsResultAgainstThePicks() throws Exception {
        JSONArray ended = paidOrder();
        // With the clock two days ahead, both matches have ended before the page opens.
        server.part(DrawsLiveCommands.LiveClock.class).ahead = Duration.ofDays(2).toMillis();
        ListView list = (ListView) scoresOfTheOrder(ended).findViewById(R.id.lv_score_scheme);
        for (int i = 0; i < ended.size(); i++) {
            int h = ended.getJSONObject(i).getIntValue("HS");
            int a = ended.getJSONObject(i).getIntValue("AS");
            assertEquals(h + ":" + a, text(list.getChildAt(i), R.id.tv_match_score));
            // The shown result follows the final score: home goals above away give 胜, equal give
            // 平, fewer give 负.
            assertEquals(h > a ? "胜" : h == a ? "平" : "负", text(list.getChildAt(i), R.id.tv_result));
        }
    }

    @Test
    public void matchRemindersAreSavedAndReadBack() throws Exception {
        ScoreSchemeActivity page = scoresOfTheOrder(paidOrder());

        // The menu's action_right_one opens ScoreTipActivity, where the start reminder is selected
        // by default. It is switched off, and the dialog reminder is clicked too.
        shadowOf(page).clickMenuItem(R.id.action_right_one);
        ScoreTipActivity tips = (ScoreTipActivity) Screens.next(page);
        assertTrue(tips.findViewById(R.id.iv_tip_start).isSelected());
        tips.findViewById(R.id.iv_tip_start).performClick();
        Screens.settle();
        assertFalse(tips.findViewById(R.id.iv_tip_start).isSelected());
        tips.findViewById(R.id.iv_tip_dialog).performClick();
        tips.finish();

        // Reopening shows the start and dialog reminders off and vibration still on, so the
        // choices persist across activity instances.
        shadowOf(page).clickMenuItem(R.id.action_right_one);
        ScoreTipActivity again = (ScoreTipActivity) Screens.next(page);
        assertFalse(again.findViewById(R.id.iv_tip_start).isSelected());
        assertFalse(again.findViewById(R.id.iv_tip_dialog).isSelected());
        assertTrue(again.findViewById(R.id.iv_tip_vibrator).isSelected());
    }
}
