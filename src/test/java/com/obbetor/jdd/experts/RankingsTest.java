/*
 * Opens each ranking reachable from the experts' hall and checks the rows its adapter fills in
 * from the server's data. The certified list shows medals and whole percents, the power ranking
 * shows two-decimal rates, and the popularity list shows movement since the last ranking. The full
 * hot-expert grid and the reward ranking with its past periods are covered too. The helpers row,
 * text and percent read a ListView's shown rows past its header views, and open taps a button
 * inside the hall's list and returns the activity it started. Each test starts a fresh server,
 * resets GlobalState, and ends by opening an expert's centre or a period's detail to check where a
 * row leads.
 */
package com.obbetor.jdd.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.godbet.GodAwardActivity;
import com.obbetor.jdd.frm.godbet.GodAwardDetailActivity;
import com.obbetor.jdd.frm.godbet.GodCenterActivity;
import com.obbetor.jdd.frm.godbet.GodMoreActivity;
import com.obbetor.jdd.frm.godbet.GodPowerActivity;
import com.obbetor.jdd.frm.godbet.GodWinActivity;
import com.obbetor.jdd.frm.godbet.VGodCenterActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * The certified, power, popularity, hot and reward rankings, and past awards; with the figures the
 * rankings' adapters compute from the server's rates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class RankingsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GlobalState.getInstance().reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list's rows shown (its header views left out). */
    private static View row(ListView list, int i) {
        // getChildAt indexes the views laid out, not adapter positions, so adding the header count
        // gives the i-th row only while the list is scrolled to its top.
        return list.getChildAt(list.getHeaderViewsCount() + i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int percent(View row) {
        String hit = text(row, R.id.god_rate_hit);
        // Drops the trailing % and parses the rest, so "75%" gives 75; a text with decimals such
        // as "100.00%" would throw NumberFormatException, so this only suits whole percents.
        return Integer.parseInt(hit.substring(0, hit.length() - 1));
    }

    private static Activity open(JddMainActivity main, String button) throws Exception {
        // The buttons sit inside lv_god_main, so the tap searches that view rather than the whole
        // screen.
        Steps.tap(main.findViewById(R.id.lv_god_main), button);
        return Screens.next(main);
    }

    @Test
    public void certifiedRankingShowsMedalsAndWholePercentsByTheRateAndPeriodChosen() throws Exception {
        JddMainActivity main = Steps.openHall();
        Steps.tap(main, "认证大神");
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.pullrefresh_list)).getRefreshableView();

        // The adapter's count includes the header views, hence the subtraction: four certified
        // experts.
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount());
        View first = row(list, 0);
        assertEquals("绿茵老炮", text(first, R.id.god_name));
        // The top row shows a medal instead of a number, so its god_rank text is empty, while the
        // fourth row shows its plain rank 4.
        assertEquals("", text(first, R.id.god_rank));
        assertEquals("75%", text(first, R.id.god_rate_hit));
        assertEquals("165%", text(first, R.id.god_rate_money));
        View last = row(list, 3);
        assertEquals("冷门猎手", text(last, R.id.god_name));
        assertEquals("4", text(last, R.id.god_rank));
        assertEquals("0%", text(last, R.id.god_rate_hit));
        // An expert with no hits shows 0% hit and a total loss of -100%.
        assertEquals("-100%", text(last, R.id.god_rate_money));

        Steps.tap(main, "命中率");
        first = row(list, 0);
        assertEquals("绿茵老炮", text(first, R.id.god_name));
        for (int i = 1; i < 4; i++) {
            // Sorted by hit rate, the percents never rise from one row to the next.
            assertTrue(percent(row(list, i - 1)) >= percent(row(list, i)));
        }

        // the last three months: 盘路先生's week-old lost scheme counts too
        Steps.tap(main, "最近一周");
        // The period picker is a popup window, found through the application's shadow as the
        // latest one shown.
        PopupWindow periods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) periods.getContentView().findViewById(R.id.lv_time_select)).performItemClick(null, 2, 2);
        // Lets the reload started by the choice finish before the rows are read again.
        Screens.settle();
        assertNotNull(Screens.withText(main, "最近三月"));
        View third = row(list, 2);
        assertEquals("盘路先生", text(third, R.id.god_name));
        assertEquals("33%", text(third, R.id.god_rate_hit));
        assertEquals("45%", text(third, R.id.god_rate_money));

        // The view clicked was read after sorting by hit rate (绿茵老炮's row), and it opens the
        // certified centre.
        first.performClick();
        Intent centre = shadowOf(main).getNextStartedActivity();
        assertEquals(VGodCenterActivity.class.getName(), centre.getComponent().getClassName());
        // The target travels as JSON under action_string and is parsed back into a
        // NavigatorAction, whose category carries the expert id 200001.
        assertEquals(200001, JSON.parseObject(centre.getStringExtra("action_string"), NavigatorAction.class).getCategory());
    }

    @Test
    public void powerRankingShowsEachExpertsRecordAndRatesAndOpensTheirCentre() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity power = open(main, "排行");
        assertTrue(power instanceof GodPowerActivity);
        ListView list = ((PullToRefreshListView) power.findViewById(R.id.pullrefresh_list)).getRefreshableView();

        View first = row(list, 0);
        assertEquals("1", text(first, R.id.tv_power_index));
        assertEquals("红单收割机", text(first, R.id.tv_power_name));
        assertEquals("近2场 中2场", text(first, R.id.tv_power_des));
        assertEquals("盈利率：419.07%", text(first, R.id.tv_power_rate_money));
        // The power ranking prints rates with two decimals after a label, unlike the certified
        // list's whole percents.
        assertEquals("命中率：100.00%", text(first, R.id.tv_power_rate_hit));
        View lost = row(list, 5);
        assertEquals("冷门猎手", text(lost, R.id.tv_power_name));
        assertEquals("盈利率：-100.00%", text(lost, R.id.tv_power_rate_money));
        // A zero hit rate prints as 0% with no decimals, while a loss still prints with two.
        assertEquals("命中率：0%", text(lost, R.id.tv_power_rate_hit));

        first.performClick();
        Activity centre = Screens.next(power);
        assertTrue(centre instanceof GodCenterActivity);
        assertNotNull(Screens.withText(centre, "红单收割机"));
    }

    @Test
    public void popularityRankingShowsHowFarEachExpertMovedSinceTheLastRanking() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity win = open(main, "人气榜");
        assertTrue(win instanceof GodWinActivity);
        ListView list = ((PullToRefreshListView) win.findViewById(R.id.pullrefresh_list)).getRefreshableView();

        // 盘路先生 was 4th, now 1st; 北看台 was 1st, now 2nd; 冷门猎手 is new; 西甲控 stays 7th
        assertEquals("盘路先生", text(row(list, 0), R.id.tv_win_name));
        // The rank text is the size of the move after a space: 4th to 1st gives 3, 1st to 2nd
        // gives 1. The direction is not in the text.
        assertEquals(" 3", text(row(list, 0), R.id.tv_win_rank));
        assertEquals("北看台", text(row(list, 1), R.id.tv_win_name));
        assertEquals(" 1", text(row(list, 1), R.id.tv_win_rank));
        assertEquals("冷门猎手", text(row(list, 5), R.id.tv_win_name));
        assertEquals("", text(row(list, 5), R.id.tv_win_rank));
        assertEquals("西甲控", text(row(list, 6), R.id.tv_win_name));
        // A new entry shows nothing and an unchanged one shows --.
        assertEquals("--", text(row(list, 6), R.id.tv_win_rank));
        // tv_win_num shows the number of followers with its label.
        assertEquals("114人跟单", text(row(list, 0), R.id.tv_win_num));

        row(list, 1).performClick();
        assertTrue(Screens.next(win) instanceof GodCenterActivity);
    }

    @Test
    public void moreShowsEveryHotExpertBeyondTheFiveInTheHall() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity more = open(main, "更多");
        assertTrue(more instanceof GodMoreActivity);
        GridView grid = (GridView) more.findViewById(R.id.gv_god_hit);
        // The grid holds all eight hot experts, where the hall shows five.
        assertEquals(8, grid.getAdapter().getCount());
        Steps.tap(more, "彩市老张");
        Activity centre = Screens.next(more);
        assertTrue(centre instanceof GodCenterActivity);
        assertNotNull(Screens.withText(centre, "彩市老张"));
    }

    @Test
    public void rewardRankingShowsTheLastPeriodAndPastAwardsOpenThatSamePeriod() throws Exception {
        JddMainActivity main = Steps.openHall();
        Activity award = open(main, "打赏榜");
        assertTrue(award instanceof GodAwardDetailActivity);
        ListView list = ((PullToRefreshListView) award.findViewById(R.id.pullrefresh_list)).getRefreshableView();
        // the seeded rewards fall in every half month's previous one: at least one expert was rewarded
        assertTrue(list.getAdapter().getCount() > 0);
        assertEquals("1", text(row(list, 0), R.id.tv_award_index));
        // The first row is ranked 1 with its reward amount.
        assertEquals("奖励500元", text(row(list, 0), R.id.tv_award_money));

        // The right menu action closes this period's ranking and opens the list of past periods.
        shadowOf(award).clickMenuItem(R.id.action_right_one);
        assertTrue(award.isFinishing());
        Activity past = Screens.next(award);
        assertTrue(past instanceof GodAwardActivity);
        ExpandableListView periods = (ExpandableListView) past.findViewById(R.id.elv_date);
        // The second child laid out in elv_date is clicked, and the loop below proves it is the
        // period just shown.
        periods.getChildAt(1).performClick();
        Activity again = Screens.next(past);
        assertTrue(again instanceof GodAwardDetailActivity);
        for (String key : new String[]{"year", "month", "day"}) {
            // Different defaults, -1 and -2, make the check fail when either intent lacks the key,
            // instead of passing on two equal defaults.
            assertEquals(award.getIntent().getIntExtra(key, -1), again.getIntent().getIntExtra(key, -2));
        }
        ListView same = ((PullToRefreshListView) again.findViewById(R.id.pullrefresh_list)).getRefreshableView();
        // Same period, same first expert.
        assertEquals(text(row(list, 0), R.id.tv_award_name), text(row(same, 0), R.id.tv_award_name));
    }
}
