/*
 * Drives the home screen and its all-lotteries grid under Robolectric against a local server.
 * home() waits for the lottery entries to load, allLotteries() opens the grid, cell() scrolls a
 * position into view before reading it, and drag() replays a long press and move as raw touch
 * events. The saved lottery order in MyPreference is shared across tests, so it is emptied before
 * and after each one.
 */
package com.obbetor.jdd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.fragment.frm.MoreLottActivity;
import com.obbetor.jdd.util.MyPreference;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The lottery grid and all lotteries: each opens its buy screen; a dragged order is kept. */
@RunWith(RobolectricTestRunner.class)
public class LotteryGridTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server, a reset GlobalState and an empty order list give each test the default
        // grid and no login carried over from an earlier test.
        server = StandInServer.start();
        GlobalState.getInstance().reset();
        MyPreference.setLotOrderedList(Collections.<Integer>emptyList());
        Screens.networkUp();
    }

    @After
    public void tearDown() {
        server.stop();
        MyPreference.setLotOrderedList(Collections.<Integer>emptyList());
    }

    static JddMainActivity home() throws Exception {
        JddMainActivity main = Screens.start(JddMainActivity.class);
        // Once 竞彩足球 shows in the home list, the lottery entries have loaded; before that, withText
        // has nothing to find.
        Screens.waitUntil(() -> Screens.withText(HomeList.list(main), "竞彩足球") != null);
        return main;
    }

    static MoreLottActivity allLotteries(JddMainActivity main) throws Exception {
        ((View) Screens.withText(HomeList.list(main), "更多彩种").getParent()).performClick();
        return (MoreLottActivity) Screens.next(main);
    }

    static View cell(MoreLottActivity more, int position) {
        RecyclerView grid = more.findViewById(R.id.drag_grid_view);
        // A RecyclerView binds holders only for laid-out positions, so a far cell is scrolled to
        // and layout is settled first, or findViewHolderForAdapterPosition answers null.
        grid.scrollToPosition(position);
        Screens.settle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void eachLotteryOpensItsBuyScreen() throws Exception {
        MoreLottActivity more = allLotteries(home());
        RecyclerView grid = more.findViewById(R.id.drag_grid_view);
        Map<String, String> opened = new LinkedHashMap<String, String>();
        // The LinkedHashMap keeps click order, so the string compared below checks the grid order
        // as well as where each title leads.
        for (int p = 0; p < grid.getAdapter().getItemCount(); p++) {
            View cell = cell(more, p);
            cell.performClick();
            Intent intent = shadowOf(more).getNextStartedActivity();
            // Starting the named class with the intent fails the test if that screen cannot open,
            // not only if the wrong class is named.
            Activity screen = Screens.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            opened.put(((TextView) cell.findViewById(R.id.lott_title)).getText().toString(),
                    screen.getClass().getSimpleName() + (intent.getBooleanExtra("fromDanGuan", false) ? "+单关" : ""));
        }
        assertEquals("{竞彩足球=JcfootballActivity, 双色球=SsqxhActivity, 大乐透=DltxhActivity, 江西快3=Kuai3Activity, "
                + "竞彩篮球=JcBasketballActivity, 山东11选5=ElvYunDJActivity, 竞足单关=JcfootballActivity+单关, "
                + "福彩3D=Fc3dxhActivity, 广西快3=GXKuai3Activity, 广东11选5=ElvYunDJActivity, 新疆11选5=ElvYunDJActivity, "
                + "湖北11选5=ElvYunDJActivity, 排列3=Pailie3xhActivity, 排列5=Pailie5xhActivity, 七乐彩=N7lxhActivity, "
                + "七星彩=N7xxhActivity, 北京单场=BDActivity, 胜负彩=CtzqSfcActivity, 任选九=CtzqRx9Activity, "
                + "重庆时时彩=CQSSCActivity}", opened.toString());
    }

    private static String titleAt(MoreLottActivity more, int position) {
        return ((TextView) cell(more, position).findViewById(R.id.lott_title)).getText().toString();
    }

    /** The user's long press on one cell, dragged onto another, then let go. */
    private static void drag(MoreLottActivity more, int from, int to) {
        RecyclerView grid = more.findViewById(R.id.drag_grid_view);
        View a = cell(more, from);
        View b = cell(more, to);
        // The press starts at the source cell's centre and ends 80% across the target: a target at
        // left 100 and 200 wide gives x1 = 100 + 0.8 × 200 = 260.
        float x0 = a.getLeft() + a.getWidth() / 2f;
        float y0 = a.getTop() + a.getHeight() / 2f;
        // a little past the other cell's middle, as a finger lets it go
        float x1 = b.getLeft() + b.getWidth() * 0.8f;
        float y1 = b.getTop() + b.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // The 800 ms hold lets the long press start the drag; the ten moves then step evenly, 100
        // ms apart, with move 5 landing halfway.
        Screens.pass(Duration.ofMillis(800));
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
            Screens.pass(Duration.ofMillis(100));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        Screens.pass(Duration.ofSeconds(1));
    }

    @Test
    public void aDraggedOrderIsKeptOnTheHomeGridAndAtTheNextStart() throws Exception {
        JddMainActivity main = home();
        MoreLottActivity more = allLotteries(main);
        // Dragging cell 0 onto cell 2 puts 竞彩足球 third and moves 双色球 and 大乐透 up one, so 双色球 is
        // first; the saved list's first three entries must follow that order.
        drag(more, 0, 2);
        assertEquals("双色球", titleAt(more, 0));
        assertEquals("竞彩足球", titleAt(more, 2));
        assertEquals(Arrays.asList(5, 39, 90), MyPreference.getHomeLotOrderedList().subList(0, 3));
        // Robolectric does not return the closed screen's result by itself, so back is pressed and
        // its result code and data are handed to main by hand.
        more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(main).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        Screens.settle();
        assertEquals("双色球", firstOnHomeGrid(main));
        // A newly started main activity can only show 双色球 first by reading the saved order.
        assertEquals("双色球", firstOnHomeGrid(home()));
    }

    private static String firstOnHomeGrid(JddMainActivity main) {
        // The grandparent of the 更多彩种 text is the home grid, so child 0 is its first cell.
        ViewGroup grid = (ViewGroup) Screens.withText(HomeList.list(main), "更多彩种").getParent().getParent();
        return ((TextView) grid.getChildAt(0).findViewById(R.id.lott_title)).getText().toString();
    }

    @Test
    public void savedNumbersReopenTheirBetList() throws Exception {
        JddMainActivity main = home();
        // saveQuickPick answers a home-list title and the saved numbers as red + blue; clicking
        // that title must reopen the bet list showing them, with the saved-numbers toast.
        String[] saved = HomeList.saveQuickPick(main);
        ((View) Screens.withText(HomeList.list(main), saved[0]).getParent()).performClick();
        Activity list = Screens.next(main);
        assertEquals("这是您上次保存的号码", ShadowToast.getTextOfLatestToast());
        assertEquals(saved[1], ((TextView) list.findViewById(R.id.buy_ssqxhlb_list_ssq_redball)).getText() + "+"
                + ((TextView) list.findViewById(R.id.buy_ssqxhlb_list_ssq_blueball)).getText());
    }
}
