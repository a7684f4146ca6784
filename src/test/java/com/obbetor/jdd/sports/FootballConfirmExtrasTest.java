/*
 * Covers the football confirm screen's extra paths under Robolectric, against a fresh
 * StandInServer for each test. hall() logs in and opens the football hall. confirm() taps the same
 * three picks on two matches and moves to the confirm screen, so every test here starts from a
 * mixed-pass selection of two bets. One test recommends the scheme through a popup and checks the
 * order's recommend flag and the title and text in its params. Another opens the optimisation
 * page, plays the page's part by calling its NativeCall bridge directly, and pays the bets handed
 * back. The last expands a match's analysis rows and opens its detail page.
 */
package com.obbetor.jdd.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.wap.OptimizeActivity;
import com.obbetor.jdd.frm.wap.WebPageNoTopBarActivity;
import com.obbetor.jdd.home.Web;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * What the football hall and confirm screen offer beside the plain bet: recommending one's own scheme,
 * bonus optimisation through its page's bridge, and a match's analysis rows with its detail page.
 * Picks: tomorrow's 皇家马德里 (no. 1) 主胜 and 尤文图斯 (no. 4) 平 and 客胜, mixed pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class FootballConfirmExtrasTest {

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

    private Activity hall() throws Exception {
        Activity home = Sports.home();
        Sports.login();
        return Sports.open(home, "竞彩足球");
    }

    private static View row(Activity hall, String team) {
        return Sports.row((ViewGroup) hall.findViewById(R.id.prelv_matches), team);
    }

    private static Activity confirm(Activity hall) throws Exception {
        // Team names are matched as the hall shows them, cut short, so 皇家马德 finds 皇家马德里.
        Sports.tap(row(hall, "皇家马德").findViewById(R.id.btn_item_s));
        Sports.tap(row(hall, "尤文图斯").findViewById(R.id.btn_item_p));
        // Two picks on the second match with one on the first make the 2 bets charged 4 in the
        // first test.
        Sports.tap(row(hall, "尤文图斯").findViewById(R.id.btn_item_f));
        Sports.tap(hall, R.id.bottom_right_btn);
        return Screens.next(hall);
    }

    @Test
    public void recommendedSchemeIsPaidWithItsTitleAndText() throws Exception {
        Activity hall = hall();
        Activity confirm = confirm(hall);
        Sports.tap(confirm, R.id.tv_god_method);
        PopupWindow popup = Sports.popup();
        View content = popup.getContentView();
        GridView kinds = content.findViewById(R.id.gridview_bet);
        // Clicks the second kind in the popup's grid. The edit fields then take the title and text
        // later checked in the order's params.
        kinds.performItemClick(kinds.getChildAt(1), 1, 1);
        ((EditText) content.findViewById(R.id.title_edit)).setText("皇马尤文双选稳胆推荐");
        ((EditText) content.findViewById(R.id.content_edit)).setText("皇马主场强势");
        Sports.tap(content.findViewById(R.id.yes_bet_btn));
        assertEquals("免费推荐", Sports.text(confirm, R.id.tv_god_method));

        Sports.tap(confirm, R.id.commit_bet_btn);
        Sports.pay(confirm);
        assertEquals(Sports.BALANCE - 4, Sports.user(server).balance, 0.001);
        JSONObject order = Sports.order(server);
        assertTrue(order.getBooleanValue("recommend"));
        JSONObject params = JSON.parseObject(order.getString("params"));
        assertEquals("皇马尤文双选稳胆推荐", params.getString("CommonTitle"));
        assertEquals("皇马主场强势", params.getString("CommonDescription"));
        // The draw and the away win on the second match are joined by / inside one entry.
        assertEquals(Sports.mid(1, 1) + "=6_3," + Sports.mid(1, 4) + "=6_1/0|2*1|0|0", Sports.paidTicket(server).getString("number"));
        // Paying a recommended scheme finishes the confirm screen.
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void optimisedSchemeFromThePageIsPaid() throws Exception {
        Activity hall = hall();
        Activity confirm = confirm(hall);
        Sports.tap(confirm, R.id.bonus_optimize_btn);
        Activity optimize = Screens.next(confirm);
        assertEquals(OptimizeActivity.class, optimize.getClass());
        assertTrue(Web.page(server, optimize).contains("<h3>奖金优化</h3>"));
        // The schemes extra carries the selection: the 2串1 pass way, 2 units, and one odds value
        // per pick on the second match.
        JSONObject schemes = JSON.parseObject(optimize.getIntent().getStringExtra("schemes"));
        assertEquals("[\"2串1\"]", schemes.getJSONArray("passway").toJSONString());
        assertEquals(2, schemes.getIntValue("units"));
        assertEquals(2, schemes.getJSONObject("schemes").getJSONObject(Sports.mid(1, 4)).getJSONArray("sp").size());

        // the page, given the schemes, hands back the optimised bets through its NativeCall bridge
        WebView page = optimize.findViewById(R.id.web);
        OptimizeActivity.OptimizeJsBridge bridge =
                (OptimizeActivity.OptimizeJsBridge) shadowOf(page).getJavascriptInterface("NativeCall");
        String number = "[{\"playid\":9005,\"number\":\"" + Sports.mid(1, 1) + "=6_3," + Sports.mid(1, 4) + "=6_1|2*1|0|0\"},"
                + "{\"playid\":9005,\"number\":\"" + Sports.mid(1, 1) + "=6_3," + Sports.mid(1, 4) + "=6_0|2*1|0|0\"}]";
        // Hands the two optimised bets to the bridge as a JSON string; the order below must store
        // that string unchanged, and the charge is 12.
        bridge.callByWebView(number, "4", "", "3");
        // Settling lets the screen act on the bridge call before payment is driven.
        Screens.settle();
        Sports.pay(optimize);
        assertEquals(Sports.BALANCE - 12, Sports.user(server).balance, 0.001);
        JSONObject order = Sports.order(server);
        assertEquals(90, order.getIntValue("lotteryId"));
        assertEquals(number, order.getString("number"));
        // Returning the optimisation screen's result also finishes the confirm screen.
        Sports.result(optimize, confirm);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void analysisRowsAndTheMatchDetailPage() throws Exception {
        Activity hall = hall();
        View row = row(hall, "皇家马德");
        // Tapping linearLayout01 shows the analysis rows; the row is fetched again before they are
        // read.
        Sports.tap(row.findViewById(R.id.linearLayout01));
        row = row(hall, "皇家马德");
        // the 202 answer's HomeHistory 0,1,0, AwayHistory 2,0,0 and HAHistory 2,0,0
        Sports.view(row, "主队0胜1平0负，客队2胜0平0负");
        // Head-to-head line: two meetings, built from HAHistory 2,0,0.
        Sports.view(row, "共2次交锋，主队2胜0平0负");
        // The first analysis line opens the detail page, a WebPageNoTopBarActivity whose URL is
        // built on the server's origin.
        Sports.tap(row.findViewById(R.id.match_analysis_lin_1));
        Activity detail = Screens.next(hall);
        assertEquals(WebPageNoTopBarActivity.class, detail.getClass());
        assertEquals(server.origin() + "/common/newfootball/index.html?source=app&mid=1800101&lotteryID=90", Web.loadedUrl(detail));
        assertTrue(Web.page(server, detail).contains("<h3>西甲 皇家马德里 VS 巴塞罗那</h3>"));
    }
}
