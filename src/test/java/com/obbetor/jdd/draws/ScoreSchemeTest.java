package com.obbetor.jdd.draws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.customview.ScoreTipDialog;
import com.obbetor.jdd.frm.livescore.ScoreSchemeActivity;
import com.obbetor.jdd.frm.livescore.ScoreTipActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailData;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailSection;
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
import org.robolectric.Robolectric;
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
@Config(qualifiers = "h2400dp")
public class ScoreSchemeTest {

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

    /** The stand-in's football feed (Live.ashx) for one day, with its clock moved on. */
    private JSONArray matches(LocalDate day, long ahead) throws Exception {
        server.part(DrawsLiveCommands.LiveClock.class).ahead = ahead;
        try (InputStream in = new URL(server.origin() + "/Api.Soccer.V3/Ajax/Live.ashx?action=qlive&lotteryid=90&issue="
                + day).openStream()) {
            JSONObject feed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return feed.getJSONArray("MI").getJSONObject(0).getJSONArray("MS");
        }
    }

    /**
     * How far to move the stand-in's clock (to a second past a whole minute, so that nothing changes
     * for most of a minute), and a match of today or tomorrow that is running then and scores in the
     * next minute.
     */
    private Object[] goalAhead() throws Exception {
        long t = System.currentTimeMillis();
        long minuteStart = 1000 - t % 60000;
        for (long minute = 1; minute < 2 * 24 * 60; minute++) {
            for (LocalDate day : new LocalDate[]{LocalDate.now(), LocalDate.now().plusDays(1)}) {
                JSONArray now = matches(day, minuteStart + minute * 60000);
                JSONArray next = matches(day, minuteStart + (minute + 1) * 60000);
                for (int i = 0; i < now.size(); i++) {
                    JSONObject a = now.getJSONObject(i);
                    JSONObject b = next.getJSONObject(i);
                    if (a.getIntValue("IC") == 2 && b.getIntValue("IC") == 2
                            && a.getIntValue("HS") + a.getIntValue("AS") != b.getIntValue("HS") + b.getIntValue("AS")) {
                        return new Object[]{minuteStart + minute * 60000, a};
                    }
                }
            }
        }
        throw new AssertionError("no goal in two days");
    }

    /** The order detail of a 竞彩足球 order on these matches, as the order screen gets it. */
    private static OrderDetailData order(JSONObject... matches) {
        JSONArray items = new JSONArray();
        for (JSONObject m : matches) {
            JSONObject item = new JSONObject(true);
            item.put("matchId", m.getString("MId"));
            item.put("no", m.getString("NUM"));
            item.put("mtime", m.getString("SMD") + ":00");
            item.put("hteam", m.getString("HT"));
            item.put("vteam", m.getString("AT"));
            boolean ended = m.getIntValue("IC") == 1;
            item.put("score", ended ? m.getIntValue("HS") + ":" + m.getIntValue("AS") : "");
            item.put("hscore", ended ? m.getIntValue("HHS") + ":" + m.getIntValue("AHS") : "");
            item.put("rq", "-1");
            item.put("number", "{\"9006\":\"胜,平\"}");
            items.add(item);
        }
        JSONObject number = new JSONObject(true);
        number.put("PlayTypeName", "胜平负");
        number.put("Multiple", 1);
        number.put("PassWay", "1串1");
        number.put("PlayTypeID", 9006);
        number.put("item", items);
        JSONObject detail = new JSONObject(true);
        detail.put("LottID", 90);
        detail.put("BetType", 1);
        detail.put("RecommType", 0);
        detail.put("IsRecomShow", true);
        detail.put("StatusCode", 1);
        detail.put("IsLive", true);
        detail.put("LotNumber", number.toJSONString());
        return OrderDetailData.fromJson(detail.toJSONString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The order detail's 比分直播 button, tapped. */
    private static ScoreSchemeActivity scores(OrderDetailData detail) throws Exception {
        Activity orderScreen = Robolectric.buildActivity(Activity.class).setup().get();
        orderScreen.setTheme(R.style.AppTheme);
        View info = new OrderDetailSection(orderScreen, detail, 1).createItemView(0);
        info.findViewById(R.id.play_live_btn).performClick();
        return (ScoreSchemeActivity) Screens.next(orderScreen);
    }

    @Test
    public void anOrdersMatchScoresWithTheGoalAlert() throws Exception {
        Object[] goal = goalAhead();
        JSONObject match = (JSONObject) goal[1];
        server.part(DrawsLiveCommands.LiveClock.class).ahead = (Long) goal[0];
        JSONObject ended = matches(LocalDate.now().minusDays(1), (Long) goal[0]).getJSONObject(0);
        JSONObject notYet = matches(LocalDate.now().plusDays(3), (Long) goal[0]).getJSONObject(0);
        ScoreSchemeActivity page = scores(order(match, ended, notYet));
        ListView list = (ListView) page.findViewById(R.id.lv_score_scheme);
        View row = list.getChildAt(0);
        assertEquals(match.getString("HT"), text(row, R.id.tv_team_name_left));
        assertEquals(match.getIntValue("HS") + ":" + match.getIntValue("AS"), text(row, R.id.tv_match_score));
        // the ended match: its result against the picks 胜,平; the one not started: no score, result pending
        int h = ended.getIntValue("HS");
        int a = ended.getIntValue("AS");
        assertEquals(h + ":" + a, text(list.getChildAt(1), R.id.tv_match_score));
        assertEquals(h > a ? "胜" : h == a ? "平" : "负", text(list.getChildAt(1), R.id.tv_result));
        assertEquals("VS", text(list.getChildAt(2), R.id.tv_match_score));
        assertEquals("待定", text(list.getChildAt(2), R.id.tv_result));

        // a minute on, the next poll brings the goal
        server.part(DrawsLiveCommands.LiveClock.class).ahead += Duration.ofMinutes(1).toMillis();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ScoreTipDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertNotEquals(match.getIntValue("HS") + ":" + match.getIntValue("AS"), text(list.getChildAt(0), R.id.tv_match_score));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void matchRemindersAreSavedAndReadBack() throws Exception {
        org.json.JSONObject login = new org.json.JSONObject();
        login.put("name", "tester02");
        login.put("pw", "abc12345");
        login.put("usertype", "1");
        LoginManager.getInstance().loginWithUserData(login, false, 1);
        Screens.settle();
        JSONArray tomorrow = matches(LocalDate.now().plusDays(1), 0);
        ScoreSchemeActivity page = scores(order(tomorrow.getJSONObject(0)));

        shadowOf(page).clickMenuItem(R.id.action_right_one);
        ScoreTipActivity tips = (ScoreTipActivity) Screens.next(page);
        assertTrue(tips.findViewById(R.id.iv_tip_start).isSelected());
        tips.findViewById(R.id.iv_tip_start).performClick();
        Screens.settle();
        assertFalse(tips.findViewById(R.id.iv_tip_start).isSelected());
        tips.findViewById(R.id.iv_tip_dialog).performClick();
        tips.finish();

        shadowOf(page).clickMenuItem(R.id.action_right_one);
        ScoreTipActivity again = (ScoreTipActivity) Screens.next(page);
        assertFalse(again.findViewById(R.id.iv_tip_start).isSelected());
        assertFalse(again.findViewById(R.id.iv_tip_dialog).isSelected());
        assertTrue(again.findViewById(R.id.iv_tip_vibrator).isSelected());
    }
}
