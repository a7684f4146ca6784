package com.obbetor.jdd.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * The rules under football pass play: a pass needs two matches unless the match sells singly, a pass
 * way must fit the matches left, a closed match or a stopped option can't be picked, and the bet count
 * and bonus range per pass way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class FootballRulesTest {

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

    private Activity hall(int playType) throws Exception {
        Activity hall = Sports.open(Sports.home(), "竞彩足球");
        Sports.tap(hall, R.id.tv_title);
        Sports.tap(Sports.popup().getContentView().findViewById(playType));
        return hall;
    }

    private static View row(Activity hall, String team) {
        return Sports.row((ViewGroup) hall.findViewById(R.id.prelv_matches), team);
    }

    @Test
    public void aPassOfOneMatchThatDoesNotSellSinglyIsRefused() throws Exception {
        Activity hall = hall(R.id.jczq_topmenulink_ZQHH);
        Sports.tap(row(hall, "皇家马德").findViewById(R.id.btn_item_s));
        Sports.tap(hall, R.id.bottom_right_btn);
        assertEquals("请至少选择2场比赛", Sports.toast());
        assertNull(shadowOf(hall).getNextStartedActivity());
    }

    @Test
    public void anOrderBelowTheLeastAmountOfTheCloudConfigIsRefused() throws Exception {
        // a fresh start: sales closed until the cloud config (9008) is fetched, which names the least
        // amount of a football order: 10 元
        com.obbetor.jdd.GlobalState.getInstance().setReady(true);
        server.replace("/appadmin/public/safeMobileHandler.do", "9008", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                return "{\"code\":0,\"msg\":\"\",\"data\":\"\",\"act3PtyLg88\":{\"onOff\":{\"open\":true,\"cn\":[]}},"
                        + "\"minAmounts\":{\"90\":10}}";
            }
        });
        Activity hall = hall(R.id.jczq_topmenulink_SPF);
        Sports.tap(row(hall, "尤文图斯").findViewById(R.id.btn_item_f));
        Sports.tap(row(hall, "拜仁慕尼").findViewById(R.id.btn_item_s));
        Sports.tap(hall, R.id.bottom_right_btn);
        Activity confirm = Screens.next(hall);
        Screens.pause();
        Sports.tap(confirm, R.id.commit_bet_btn);
        assertEquals("单笔投注金额不能低于10元", Sports.toast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void aPassWayMustFitTheMatchesLeft() throws Exception {
        Activity hall = hall(R.id.jczq_topmenulink_ZQHH);
        Sports.tap(row(hall, "皇家马德").findViewById(R.id.btn_item_s));
        Sports.tap(row(hall, "尤文图斯").findViewById(R.id.btn_item_f));
        Sports.tap(row(hall, "拜仁慕尼").findViewById(R.id.btn_item_s));
        Sports.tap(hall, R.id.bottom_right_btn);
        Activity confirm = Screens.next(hall);
        assertEquals("3串1", Sports.text(confirm, R.id.tv_pass_way));

        // one match taken off the list: 3串1 no longer fits, the highest pass way left is 2串1
        ListView list = confirm.findViewById(R.id.listView);
        Sports.tap(list.getChildAt(2).findViewById(R.id.match_item_delete));
        assertEquals("2串1", Sports.text(confirm, R.id.tv_pass_way));
        assertEquals("共1注 1倍2元", Sports.text(confirm, R.id.bonus_multiple_tex));

        // with no pass way chosen there is nothing to bet
        Sports.tap(confirm, R.id.tv_pass_way);
        PopupWindow ways = Sports.popup();
        GridView grid = ways.getContentView().findViewById(R.id.gridview_bet);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Sports.tap(ways.getContentView().findViewById(R.id.yes_bet_btn));
        assertEquals("必选", Sports.text(confirm, R.id.tv_pass_way));
        Sports.tap(confirm, R.id.commit_bet_btn);
        assertEquals("请选择过关方式", Sports.toast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void aClosedMatchShowsWhyAndAStoppedOptionCannotBePicked() throws Exception {
        Activity hall = hall(R.id.jczq_topmenulink_ZQHH);
        View closed = row(hall, "阿贾克斯");
        View stop = closed.findViewById(R.id.bt_game_stop);
        assertEquals(View.VISIBLE, stop.getVisibility());
        Sports.tap(stop);
        Sports.view(Sports.dialog().getWindow().getDecorView(), "赛事延期");
        Sports.dialog().dismiss();

        // 阿森纳's home win is stopped (PSDetailState entry 51, the first of the win-draw-lose slice)
        View stopped = row(hall, "阿森纳").findViewById(R.id.btn_item_s);
        assertEquals("停售", ((android.widget.TextView) stopped).getText().toString());
        assertFalse(stopped.isEnabled());
        // 川崎前锋's handicap home win is stopped (entry 0, the first of the handicap slice)
        View stoppedRq = row(hall, "川崎前锋").findViewById(R.id.btn_item_s_02);
        assertEquals("停售", ((android.widget.TextView) stoppedRq).getText().toString());
        assertFalse(stoppedRq.isEnabled());
    }

    @Test
    public void winDrawLoseBetsAndBonusPerPassWay() throws Exception {
        Activity hall = hall(R.id.jczq_topmenulink_SPF);
        Sports.tap(row(hall, "皇家马德").findViewById(R.id.btn_item_s));
        Sports.tap(row(hall, "皇家马德").findViewById(R.id.btn_item_p));
        Sports.tap(row(hall, "尤文图斯").findViewById(R.id.btn_item_f));
        Sports.tap(row(hall, "拜仁慕尼").findViewById(R.id.btn_item_s));
        Sports.tap(hall, R.id.bottom_right_btn);
        Activity confirm = Screens.next(hall);
        // 3串1: 2 bets; least 平3.97 × 4.27 × 2.90 × 2, most 主胜4.48 × 4.27 × 2.90 × 2
        assertEquals("共2注 1倍4元", Sports.text(confirm, R.id.bonus_multiple_tex));
        assertEquals("奖金范围：98.32-110.95元", Sports.text(confirm, R.id.bonus_range_des));

        Sports.tap(confirm, R.id.tv_pass_way);
        PopupWindow ways = Sports.popup();
        GridView grid = ways.getContentView().findViewById(R.id.gridview_bet);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Sports.tap(ways.getContentView().findViewById(R.id.yes_bet_btn));
        // 2串1 alone: 2×1 + 2×1 + 1×1 bets; least the smallest pair 平3.97 × 2.90 × 2, most the three
        // pairs of the highest odds: 4.48 × 4.27 × 2 + 4.48 × 2.90 × 2 + 4.27 × 2.90 × 2
        assertEquals("2串1", Sports.text(confirm, R.id.tv_pass_way));
        assertEquals("共5注 1倍10元", Sports.text(confirm, R.id.bonus_multiple_tex));
        assertEquals("奖金范围：23.03-89.01元", Sports.text(confirm, R.id.bonus_range_des));
    }

    @Test
    public void totalGoalsBetsAndBonusPerPassWay() throws Exception {
        Activity hall = hall(R.id.jczq_topmenulink_ZJQ);
        Sports.tap(goals(row(hall, "皇家马德"), 2));
        Sports.tap(goals(row(hall, "皇家马德"), 3));
        Sports.tap(goals(row(hall, "尤文图斯"), 2));
        Sports.tap(goals(row(hall, "拜仁慕尼"), 2));
        Sports.tap(hall, R.id.bottom_right_btn);
        Activity confirm = Screens.next(hall);
        assertEquals("3串1", Sports.text(confirm, R.id.tv_pass_way));
        // 3串1: 2 bets; least 4.59 × 7.97 × 3.62 × 2, most 6.16 × 7.97 × 3.62 × 2
        assertEquals("共2注 1倍4元", Sports.text(confirm, R.id.bonus_multiple_tex));
        assertEquals("奖金范围：264.86-355.45元", Sports.text(confirm, R.id.bonus_range_des));

        Sports.tap(confirm, R.id.tv_pass_way);
        PopupWindow ways = Sports.popup();
        GridView grid = ways.getContentView().findViewById(R.id.gridview_bet);
        // every match sells its goals singly, so the ways start with 单关: 单关, 2串1, 3串1
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Sports.tap(ways.getContentView().findViewById(R.id.yes_bet_btn));
        assertEquals("2串1,3串1", Sports.text(confirm, R.id.tv_pass_way));
        // + 2串1: 2 + 2 + 1 bets more; least the smallest pair 4.59 × 3.62 × 2, most every bet of the
        // highest odds: 98.19 + 44.60 + 57.70 + 355.45
        assertEquals("共7注 1倍14元", Sports.text(confirm, R.id.bonus_multiple_tex));
        assertEquals("奖金范围：33.23-555.94元", Sports.text(confirm, R.id.bonus_range_des));
    }

    private static View goals(View row, int goals) {
        return ((ViewGroup) row.findViewById(R.id.jczq_zjq_gridview)).getChildAt(goals)
                .findViewById(R.id.jczq_zjq_RelativeLayout1);
    }
}
