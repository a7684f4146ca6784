/*
 * Logs in as the certified expert tester03 and reaches the recommendation set screen through
 * Steps.recommendScreen. There it fills in a recommendation and checks both what the app shows and
 * what the server's Orders and Accounts parts recorded. The first test publishes and pays for a
 * recommendation, then finds it in the hall and in its detail. The second test checks that titles
 * outside the allowed length are refused before any screen starts or any order is placed. A fresh
 * server and a reset GlobalState per test keep the expert's orders and balance at their seeded
 * values.
 */
package com.obbetor.jdd.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.godbet.vgod.VgodRecommendSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.Orders;
import server.StandInServer;

/** A certified expert publishes a recommendation from the football confirm screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PublishTest {

    /** tester03, a certified expert whose commission may go up to 5%. */
    private static final String EXPERT = "100003";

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

    /**
     * Set by recommendScreen and kept so a test can go back to the hall after the set screen
     * finishes; null until recommendScreen runs.
     */
    private JddMainActivity main;

    private Activity recommendScreen() throws Exception {
        Steps.login("tester03");
        // The network is marked up before the main screen starts.
        Screens.networkUp();
        main = Screens.start(JddMainActivity.class);
        Activity set = Steps.recommendScreen(main);
        // Fails early if the flow lands anywhere else, before any field is looked up by id.
        assertTrue(set instanceof VgodRecommendSet);
        return set;
    }

    @Test
    public void aCertifiedExpertPublishesWithTitleVisibilityAndCommissionAndPaysFromTheBalance() throws Exception {
        Activity set = recommendScreen();
        // The 2串1 pass shows the set screen carries the two-match selection, the same pass the
        // detail reports at the end.
        assertNotNull(Screens.withText(set, "2串1"));
        ((EditText) set.findViewById(R.id.title_edit)).setText("周四两场主胜稳胆推荐");
        ((EditText) set.findViewById(R.id.content_edit)).setText("主场优势明显");
        Steps.tap(set, "截止后公开");
        // the bar stops at the expert's own share, 5%
        ((SeekBar) set.findViewById(R.id.seek_bar)).setProgress(9);
        ((EditText) set.findViewById(R.id.multi_input)).setText("5");
        // One bet at 5 times costs 10 yuan, so one bet at a multiple of 1 costs 2 yuan.
        assertNotNull(Screens.withText(set, "共1注 5倍10元"));

        Steps.tap(set, "确认推荐");
        Activity pay = Screens.next(set);
        assertNotNull(Screens.withText(pay, "￥ 10.00"));
        // Paid from the balance: the 10 yuan shown comes off the seeded amount, leaving 990, as
        // checked below.
        Steps.pay(pay, set);
        // The set screen finishes once payment is done.
        assertTrue(set.isFinishing());

        List<JSONObject> orders = server.part(Orders.class).of(EXPERT);
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        assertTrue(order.getBooleanValue("recommend"));
        assertTrue(order.getBooleanValue("paid"));
        // The recommendation's fields are stored as a JSON string under params, so that string is
        // parsed before they are read.
        JSONObject params = JSON.parseObject(order.getString("params"));
        assertEquals("周四两场主胜稳胆推荐", params.getString("CommonTitle"));
        assertEquals("主场优势明显", params.getString("CommonDescription"));
        assertEquals(0, params.getIntValue("publicStatus"));
        // The bar was set to 9 above, yet the order carries 0.05, so the ratio sent is capped at
        // the expert's limit rather than taken from the bar's progress.
        assertEquals(0.05, params.getDoubleValue("CommissionRatio"), 1e-9);
        assertEquals(5, params.getIntValue("Multiple"));
        assertEquals(990.0, server.part(Accounts.class).byId(EXPERT).balance, 0.001);
        // the newest recommendation of the hall now
        Steps.tap(main, "大神");
        assertNotNull(Screens.withText(main.findViewById(R.id.lv_god_main), "周四两场主胜稳胆推荐"));
        assertNotNull(Screens.withText(main.findViewById(R.id.lv_god_main), "彩友03"));
        // its picks, pass and deadline (the first of its matches to close, tomorrow's 巴黎圣日耳曼 at 21:00) as sent
        Activity detail = Steps.detailOf(main, "彩友03");
        // 86,400,000 ms is one day, so this formats tomorrow's month and day, the way the detail
        // is expected to print the deadline.
        String tomorrow = new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals("截止" + tomorrow + " 21:00", ((TextView) detail.findViewById(R.id.tv_end_time)).getText().toString());
        assertEquals("2串1", ((TextView) detail.findViewById(R.id.tv_pass)).getText().toString());
        // The pick's row is the parent of the text naming the match, so content_textview is looked
        // up in that row only.
        View pick = (View) Screens.withText(detail, "皇家马德里VS巴塞罗那").getParent();
        assertEquals("主胜", ((TextView) pick.findViewById(R.id.content_textview)).getText().toString());
    }

    @Test
    public void aTitleOfTheWrongWidthIsRefusedAndNothingIsOrdered() throws Exception {
        Activity set = recommendScreen();
        // Two titles, of 2 and 17 characters, test both ends of the 5 to 15 range named in the
        // toast.
        for (String title : new String[]{"好单", "周四两场主胜稳胆推荐周四两场主胜稳"}) {
            ((EditText) set.findViewById(R.id.title_edit)).setText(title);
            Steps.tap(set, "确认推荐");
            assertEquals("标题请输入5~15个字", ShadowToast.getTextOfLatestToast());
            // A refused title starts no pay screen.
            assertNull(shadowOf(set).getNextStartedActivity());
        }
        // After both attempts the server holds no order for the expert either.
        assertTrue(server.part(Orders.class).of(EXPERT).isEmpty());
    }
}
