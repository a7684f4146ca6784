/*
 * Checks how the football, Beijing single and basketball results screens turn raw result rows into
 * display maps. The first three tests build each activity without starting it and call its
 * modifymData directly on rows made by row(). Each test checks one fully decided row, where there
 * is one, and confirms that missing or partial results become "-". The last test starts the
 * football screen against the server, with its 310 command replaced, to show a day with no
 * matches.
 */
package com.obbetor.jdd.draws;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.customview.PullDownView;
import com.obbetor.jdd.frm.kjinfo.KjinfoBDResult;
import com.obbetor.jdd.frm.kjinfo.KjinfoBasketBallResult;
import com.obbetor.jdd.frm.kjinfo.KjinfoMatchResult;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** How the three sports-results screens read a result row (310, 312, 311), whole or partial. */
@RunWith(RobolectricTestRunner.class)
public class ResultParsersTest {

    /**
     * Started in setUp and stopped in tearDown. Only aDayWithoutMatchesShowsNoRows talks to it,
     * but each test gets its own.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A result row as the server sends it; Cg is JSON text with RZ. */
    private static Map<String, Object> row(String mno, String wk, String rq, String half, String score, String rz) {
        // League and teams are fixed, so only the number, week, handicap, half-time score, score
        // and RZ vary between rows. SP is empty and DG is "0".
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("MNo", mno);
        row.put("Wk", wk);
        row.put("NMm", "英超");
        row.put("HTeam", "阿森纳");
        row.put("VTeam", "切尔西");
        row.put("Rq", rq);
        row.put("Hrz", half);
        row.put("Score", score);
        row.put("Cg", "{\"RZ\":\"" + rz + "\",\"SP\":\"\",\"DG\":\"0\"}");
        return row;
    }

    /**
     * Copies into a resizable ArrayList, unlike the fixed-size list Arrays.asList returns.
     */
    private static List<Map<String, Object>> rows(Map<String, Object>... rows) {
        return new ArrayList<Map<String, Object>>(Arrays.asList(rows));
    }

    @Test
    public void footballRowsDecidedAndNotYet() {
        // buildActivity(...).get() creates the activity without running its lifecycle, so
        // modifymData is tested on its own.
        KjinfoMatchResult screen = Robolectric.buildActivity(KjinfoMatchResult.class).get();
        // 让球胜平负 客胜, 3 goals, 半全场 平-负, 胜平负 客胜
        Map<String, Object> decided = screen.modifymData(rows(row("3005", "3", "-1", "1:1", "1:2", "0,3,1:2,10,0"))).get(0);
        // MNo "3005" with Wk "3" shows as 周三005: the week digit becomes 周三 and the remaining three
        // digits are kept.
        assertEquals("周三005", decided.get("MNo"));
        assertEquals("客胜", decided.get("Cg"));
        assertEquals("3", decided.get("Zjq"));
        // RZ's fourth field, 10, reads as half-time then full-time: 1 shows as 平 and 0 as 负.
        assertEquals("平-负", decided.get("Bcq"));
        assertEquals("客胜", decided.get("Spf"));
        assertEquals("1:2", decided.get("Score"));

        // a match not played yet: no handicap given, no scores, no result
        Map<String, Object> open = screen.modifymData(rows(row("3006", "3", "", "", "", ""))).get(0);
        // With handicap, scores and RZ all empty, every shown field falls back to "-".
        assertEquals(Arrays.asList("-", "-", "-", "-", "-", "-", "-"), Arrays.asList(open.get("Rq"), open.get("Hrz"),
                open.get("Score"), open.get("Cg"), open.get("Zjq"), open.get("Spf"), open.get("Bcq")));
    }

    @Test
    public void beijingSingleRowsReadTheFirstResultOnly() {
        KjinfoBDResult screen = Robolectric.buildActivity(KjinfoBDResult.class).get();
        // Only the first RZ field is read: "3,2" shows 胜, "1,2" shows 平, and an empty RZ shows
        // "-".
        List<Map<String, Object>> shown = screen.modifymData(rows(row("1", "", "+1", "0:0", "2:0", "3,2"),
                row("2", "", "-1", "1:1", "1:1", "1,2"), row("3", "", "", "", "", "")));
        assertEquals(Arrays.asList("胜", "平", "-"), Arrays.asList(shown.get(0).get("Cg"), shown.get(1).get("Cg"), shown.get(2).get("Cg")));
        assertEquals(Arrays.asList("-", "-", "-"), Arrays.asList(shown.get(2).get("Rq"), shown.get(2).get("Hrz"), shown.get(2).get("Score")));
    }

    @Test
    public void basketballRowsNeedAllFourResults() {
        KjinfoBasketBallResult screen = Robolectric.buildActivity(KjinfoBasketBallResult.class).get();
        // RZ here is split by commas and bars. The first row carries a complete set, the second
        // only a partial one, and the third none.
        List<Map<String, Object>> shown = screen.modifymData(rows(
                row("5301", "5", "", "", "98:104", "1|-3.5,1,01,2|180.5"),
                row("5302", "5", "", "", "88:90", "2|+4.5,1"),
                row("5303", "5", "", "", "", "")));
        Map<String, Object> whole = shown.get(0);
        // The first row's score "98:104" is shown as "98-104", and the RZ values yield 主胜, -3.5,
        // 主胜1-5 and 小分(180.5).
        assertEquals(Arrays.asList("周五301", "98-104", "主胜", "-3.5", "主胜", "主胜1-5", "小分(180.5)"), Arrays.asList(whole.get("MNo"),
                whole.get("Score"), whole.get("Cg"), whole.get("Rq"), whole.get("Zzcg"), whole.get("Sfc"), whole.get("Dxf")));
        // a row with only part of its results shows none of them
        for (Map<String, Object> partial : shown.subList(1, 3)) {
            assertEquals(Arrays.asList("-", "-", "-", "-", "-"), Arrays.asList(partial.get("Cg"), partial.get("Rq"),
                    partial.get("Zzcg"), partial.get("Sfc"), partial.get("Dxf")));
        }
        // The row with no score shows "-" as its score. The partial row's score is not checked.
        assertEquals("-", shown.get(2).get("Score"));
    }

    @Test
    public void aDayWithoutMatchesShowsNoRows() throws Exception {
        // 310: one match on other days, none yesterday
        server.replace("/basedata/public/securityMobileHandler.do", "310", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                boolean yesterday = r.param.getString("IssueID").equals(
                        LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
                JSONArray items = new JSONArray();
                if (!yesterday) {
                    items.add(new JSONObject(row("3001", "3", "-1", "1:0", "2:0", "3,2,2:0,33,3")));
                }
                JSONObject page = new JSONObject();
                page.put("Count", items.size());
                page.put("item", items);
                return StandInServer.ok(page);
            }
        });
        KjinfoMatchResult screen = Screens.start(KjinfoMatchResult.class);
        ListView rows = ((PullDownView) screen.findViewById(R.id.kjinfo_lv)).getListView();
        // Footer views are subtracted, so the count is match rows only.
        assertEquals(1, rows.getCount() - rows.getFooterViewsCount());

        // Opens the date chooser and clicks position 1. With the replaced command, that choice
        // must yield no rows, as for yesterday.
        screen.findViewById(R.id.kjinfo_match_seldate_rl).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_time_select)).performItemClick(null, 1, 1);
        Screens.settle();
        assertEquals(0, rows.getCount() - rows.getFooterViewsCount());
    }
}
