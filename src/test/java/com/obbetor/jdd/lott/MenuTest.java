/*
 * Drives the lottery pick screens' menu items against a StandInServer, with its clock set to 12:02
 * before each test. Each test starts from the home grid, makes picks, opens a menu entry with
 * clickMenuItem and checks the screen it opens. The entries checked are 双色球's trend graph, 江西快3's
 * chart and draw history, and 福彩3D's purchase records, chase records and help. The same item id
 * opens different screens on different lotteries: action_never_one is a trend graph on 双色球 but the
 * purchase records on 福彩3D.
 */
package com.obbetor.jdd.lott;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.customview.BallGridView;
import com.obbetor.jdd.fragment.frm.OrderRecordActivity;
import com.obbetor.jdd.fragment.frm.ZhRecordActivity;
import com.obbetor.jdd.frm.buyhall.Kuai3Activity;
import com.obbetor.jdd.frm.buyhall.trendgraph.NumericTrendGraphActivity;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.home.Web;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import server.UserState;

/** The pick screens' menus: trend graph, draw history, help, purchase and chase records. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * A fresh server for each test, started in setUp and stopped in tearDown so that no orders or
     * clock setting leak into the next test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // The clock must be set before any screen asks for the issue on sale, because the screens
        // read it when they are created.
        Lott.at(server, "12:02:00");
        Lott.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ssqTrendGraphPicksComeBackToThePickScreen() throws Exception {
        Activity home = Lott.home();
        Activity pick = Lott.open(home, "双色球");
        Lott.tap(pick, R.id.redBallGridView, "01", "02");
        // Robolectric's clickMenuItem runs the options-menu handler directly, so the menu never
        // has to be opened or drawn.
        shadowOf(pick).clickMenuItem(R.id.action_never_one);
        Activity trend = Screens.next(pick);
        assertTrue(trend instanceof NumericTrendGraphActivity);
        // the recent draws (301)
        assertEquals(30, ((ListView) trend.findViewById(R.id.lv_trend_draws)).getAdapter().getCount());
        // 双色球's graph has its own red and blue grids, so picks made here go to other grids than
        // the pick screen's.
        Lott.tap(trend, R.id.trend_red_grid, "03", "04", "05", "06");
        Lott.tap(trend, R.id.trend_blue_grid, "09");
        Lott.click(trend, R.id.btn_trend_confirm);
        // The graph finishes with a result, which is handed back by hand because Robolectric does
        // not deliver it to the pick screen.
        Lott.returnTo(pick, trend);

        // The pick screen ends with 1 to 6, made of the two balls tapped there and the four tapped
        // on the graph.
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6},
                ((BallGridView) pick.findViewById(R.id.redBallGridView)).getSelections().getAllInt());
        assertArrayEquals(new int[]{9},
                ((BallGridView) pick.findViewById(R.id.blueBallGridView)).getSelections().getAllInt());
    }

    @Test
    public void kuai3TrendChartAndDrawHistoryNameTheLotteryAsTheHomeGridDoes() throws Exception {
        Activity home = Lott.home();
        Activity pick = Lott.open(home, "江西快3");
        assertEquals("江西快3-和值", Lott.text(pick, R.id.tv_title));
        shadowOf(pick).clickMenuItem(R.id.action_never_one);
        Activity chart = Screens.next(pick);
        // The chart is a web page, so its heading is read from the page that Web.page gets for the
        // chart screen.
        assertTrue(Web.page(server, chart).contains("<h3>江西快3走势图</h3>"));
        shadowOf(pick).clickMenuItem(R.id.action_never_thr);
        Activity draws = Screens.next(pick);
        assertTrue(draws instanceof KjinfoListByType);
        // 12:02: the 20th issue of the day is the last drawn
        assertTrue(Lott.text(draws, R.id.kjinfo_main_list_type_title).endsWith("20期"));
        // The draw list's bet button must lead back to a pick screen of the same kind.
        Lott.click(draws, R.id.bet_btn);
        assertTrue(Screens.next(draws) instanceof Kuai3Activity);
    }

    @Test
    public void fc3dChaseThenItsRecordsAndHelp() throws Exception {
        Activity home = Lott.home();
        // Login follows home() because home() brings the network up first.
        Lott.login();
        Activity pick = Lott.more(home, "福彩3D");
        Lott.tap(pick, R.id.ballGridViewFirst, "1");
        Lott.tap(pick, R.id.ballGridViewSecond, "2");
        Lott.tap(pick, R.id.ballGridViewThree, "3");
        Lott.click(pick, R.id.buy_pl3_submit);
        Activity list = Screens.next(pick);
        // A chase of 2 issues: the order covers the issue on sale and the one after it.
        Lott.type(list, R.id.buy_ssqxhlb_zhuihao, "2");
        Lott.press(list, "立即投注");
        // Paying goes through the pay screen's bottom button directly, so no success dialog or
        // returned result is waited for, unlike in Lott.pay.
        Lott.click(Screens.next(list), R.id.btn_paymoney_bottom);
        // The server records the chase with one entry per issue under "Item", and the two issue
        // names must rise.
        JSONArray issues = server.part(UserState.class).chases.get(0).getJSONArray("Item");
        assertEquals(2, issues.size());
        assertTrue(Long.parseLong(issues.getJSONObject(0).getString("IssueName"))
                < Long.parseLong(issues.getJSONObject(1).getString("IssueName")));
        // One 直选 bet over 2 issues costs 2 元 × 2 = 4 元, so 500 − 4 = 496 remains.
        assertEquals(Lott.BALANCE - 4, Lott.user(server).balance, 0.001);

        // The pick screen is opened again from home, so its menu reads the records as they are
        // after the order.
        pick = Lott.more(home, "福彩3D");
        shadowOf(pick).clickMenuItem(R.id.action_never_one);
        Activity records = Screens.next(pick);
        assertTrue(records instanceof OrderRecordActivity);
        assertEquals("福彩3D", Lott.text(records, R.id.tv_lottery_name));
        assertEquals("自购2.00元", Lott.text(records, R.id.tv_buy_method_and_money));

        shadowOf(pick).clickMenuItem(R.id.action_never_two);
        Activity chases = Screens.next(pick);
        assertTrue(chases instanceof ZhRecordActivity);
        assertEquals("共2期，已追1期", Lott.text(chases, R.id.tv_zh_method_and_money));

        shadowOf(pick).clickMenuItem(R.id.action_never_for);
        Activity help = Screens.next(pick);
        assertTrue(help instanceof CaiPiaoHelp);
        String page = shadowOf((WebView) help.findViewById(R.id.web)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/3d.html?source=app"));
    }
}
