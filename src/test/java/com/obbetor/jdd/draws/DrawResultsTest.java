/*
 * Walks the draw-results screens under Robolectric, starting from JddMainActivity or a buy screen
 * and taking each activity it opens with Screens.next. The data comes from a StandInServer started
 * fresh for each test, with global state reset first. The helpers chain as home() → drawList() →
 * open() a lottery's history → a row's detail. names() and row() read the draw list, and
 * pickIssue() changes a results screen's issue through its popup. Most assertions check shapes
 * (ball counts, prize tiers, score formats) rather than values; row counts are fixed by the served
 * data. The tall h2400dp screen matters because getChildAt reaches only the rows a ListView has
 * actually laid out.
 */
package com.obbetor.jdd.draws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.fragment.frm.KjinfoActivity;
import com.obbetor.jdd.fragment.frm.KjinfoConFragment;
import com.obbetor.jdd.frm.buyhall.SsqxhActivity;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.frm.kjinfo.KjinfoListDetail;
import com.obbetor.jdd.frm.kjinfo.KjinfoGaoPinDetail;
import com.obbetor.jdd.frm.kjinfo.KjinfoMatchResult;
import com.obbetor.jdd.frm.kjinfo.KjinfoBDResult;
import com.obbetor.jdd.frm.kjinfo.KjinfoBasketBallResult;
import com.obbetor.jdd.frm.buyhall.Kuai3Activity;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.customview.PullDownView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** The draw-results jobs, from the home's 开奖大厅 and the buy screens' 开奖 menus, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class DrawResultsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Reset so no state a previous test left in GlobalState changes what the home shows.
        GlobalState.getInstance().reset();
        Screens.networkUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JddMainActivity home() {
        JddMainActivity main = Screens.start(JddMainActivity.class);
        // Lets the home's pending requests and posted work finish before a test clicks on it.
        Screens.settle();
        return main;
    }

    /** The lottery names of one tab of the draw list, as its list shows them. */
    private static List<String> names(KjinfoActivity kj, int tab) {
        // The draw list holds one KjinfoConFragment per tab, told apart by its "lottype" argument.
        // A fragment only has a view once its tab has been shown, so a tab must be selected and
        // settled before it is read.
        for (Fragment f : kj.getSupportFragmentManager().getFragments()) {
            if (f instanceof KjinfoConFragment && f.getArguments().getInt("lottype") == tab && f.getView() != null) {
                ListAdapter a = ((ListView) f.getView().findViewById(R.id.kjinfo_con_list)).getAdapter();
                List<String> out = new ArrayList<String>();
                // A list with no adapter yet gives an empty list rather than failing.
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    // Each adapter item is a map, and the row's name is its "LottName" entry.
                    out.add(String.valueOf(((Map<?, ?>) a.getItem(i)).get("LottName")));
                }
                return out;
            }
        }
        // Fails when no shown page matches the tab.
        throw new AssertionError("no page " + tab);
    }

    private static View row(View root, String name) {
        View text = Screens.withText(root, name);
        assertNotNull(name + " not shown", text);
        // The grandparent of the name's text view is taken as the list row. This relies on the
        // item layout nesting the name two levels deep, and open() relies on that row being a
        // direct child of the ListView.
        return (View) text.getParent().getParent();
    }

    @Test
    public void latestDrawOfEveryLotteryFromTheHomeWithItsTabs() throws Exception {
        JddMainActivity main = home();
        // img_syyyw_one is the home's entry to the draw list.
        main.findViewById(R.id.img_syyyw_one).performClick();
        KjinfoActivity kj = (KjinfoActivity) Screens.next(main);

        List<String> all = names(kj, KjinfoActivity.TYPE_TOTAL);
        assertTrue(all.toString(), all.contains("双色球") && all.contains("快三") && all.contains("竞彩足球"));
        View ssq = row(kj.getWindow().getDecorView(), "双色球");
        // A 双色球 draw shows seven balls and hides the match line that only the sports lotteries
        // fill.
        assertEquals(7, ((ViewGroup) ssq.findViewById(R.id.kjinfo_con_balls)).getChildCount());
        assertEquals(View.GONE, ssq.findViewById(R.id.kjinfo_con_match).getVisibility());
        View jczq = row(kj.getWindow().getDecorView(), "竞彩足球");
        // A football row's match line reads "team h:a team".
        assertTrue(((TextView) jczq.findViewById(R.id.kjinfo_con_match)).getText().toString().matches(".+ \\d+:\\d+ .+"));

        ((android.support.design.widget.TabLayout) kj.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        Screens.settle();
        List<String> numbers = names(kj, KjinfoActivity.TYPE_NUMBERIC);
        assertTrue(numbers.toString(), numbers.contains("双色球") && !numbers.contains("快三") && !numbers.contains("竞彩足球"));
    }

    @Test
    public void drawHistoryFromTheBuyMenuOpensADrawAndBetsAgain() throws Exception {
        JddMainActivity main = home();
        ((View) Screens.withText(main, "双色球").getParent()).performClick();
        SsqxhActivity ssq = (SsqxhActivity) Screens.next(main);
        // This menu item of the buy screen opens the lottery's draw history.
        shadowOf(ssq).clickMenuItem(R.id.action_never_two);
        KjinfoListByType list = (KjinfoListByType) Screens.next(ssq);

        ListView rows = (ListView) list.findViewById(R.id.listView);
        // More than one issue is listed, and the first row shows a jackpot text containing 注.
        assertTrue(rows.getAdapter().getCount() > 1);
        TextView jackpot = (TextView) rows.getChildAt(0).findViewById(R.id.kjinfo_item_jackpot);
        assertTrue(jackpot.getText().toString(), jackpot.getText().toString().contains("注"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        KjinfoListDetail detail = (KjinfoListDetail) Screens.next(list);
        assertEquals(7, ((ViewGroup) detail.findViewById(R.id.kjinfo_list_detail_balllayout)).getChildCount());
        assertNotNull(Screens.withText(detail, "一等奖"));

        // The bet button starts the buy screen again; only the started intent is checked, not a
        // new screen.
        list.findViewById(R.id.bet_btn).performClick();
        assertEquals(SsqxhActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** The draw list from the home's 开奖大厅. */
    private static KjinfoActivity drawList() throws Exception {
        JddMainActivity main = home();
        main.findViewById(R.id.img_syyyw_one).performClick();
        return (KjinfoActivity) Screens.next(main);
    }

    /** Taps a lottery's row on the draw list's 全部 tab. */
    private static Activity open(KjinfoActivity kj, String name) throws Exception {
        // open() needs the row as the ListView's own child so getPositionForView can map it to an
        // adapter position.
        View row = row(kj.getWindow().getDecorView(), name);
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        return Screens.next(kj);
    }

    @Test
    public void kuai3HistoryBetsIntoKuai3AndOpensAFastDraw() throws Exception {
        JddMainActivity main = home();
        ((View) Screens.withText(main, "江西快3").getParent()).performClick();
        Activity k3 = Screens.next(main);
        // This buy screen uses action_never_thr for its history, not the action_never_two used on
        // the 双色球 screen.
        shadowOf(k3).clickMenuItem(R.id.action_never_thr);
        KjinfoListByType list = (KjinfoListByType) Screens.next(k3);

        list.findViewById(R.id.bet_btn).performClick();
        assertEquals(Kuai3Activity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        ListView rows = (ListView) list.findViewById(R.id.listView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        KjinfoGaoPinDetail detail = (KjinfoGaoPinDetail) Screens.next(list);
        ViewGroup dice = (ViewGroup) detail.findViewById(R.id.gaopin_ball_layout);
        // A 快三 draw shows three dice, so their sum lies between 3 and 18.
        assertEquals(3, dice.getChildCount());
        int sum = Integer.parseInt(((TextView) detail.findViewById(R.id.tv_sum)).getText().toString());
        assertTrue(sum >= 3 && sum <= 18);
    }

    @Test
    public void sfcDrawShowsItsFourteenMatches() throws Exception {
        KjinfoListByType list = (KjinfoListByType) open(drawList(), "胜负彩");
        ListView rows = (ListView) list.findViewById(R.id.listView);
        TextView first = (TextView) rows.getChildAt(0).findViewById(R.id.kjinfo_main_list_type_sfc1);
        // A 胜负彩 result per match is 3, 1 or 0.
        assertTrue(first.getText().toString().matches("[310]"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        KjinfoListDetail detail = (KjinfoListDetail) Screens.next(list);
        for (int i = 1; i <= 14; i++) {
            // The fourteen home-team views are looked up by name, kjinfo_hteam_1 through
            // kjinfo_hteam_14.
            int id = detail.getResources().getIdentifier("kjinfo_hteam_" + i, "id", detail.getPackageName());
            assertTrue("match " + i, ((TextView) detail.findViewById(id)).getText().length() > 0);
        }
    }

    @Test
    public void chooseNineDrawShowsItsFourteenMatchesAndSales() throws Exception {
        KjinfoListByType list = (KjinfoListByType) open(drawList(), "任选九");
        ListView rows = (ListView) list.findViewById(R.id.listView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        KjinfoListDetail detail = (KjinfoListDetail) Screens.next(list);
        TextView sales = (TextView) detail.findViewById(R.id.kjinfo_rx9_detail_sales);
        // isShown requires the view and every ancestor to be visible, so a hidden sales section
        // fails here even if its text is set.
        assertTrue("sales hidden", sales.isShown());
        assertTrue(sales.getText().toString().matches("\\d+ 元"));
        for (int i = 1; i <= 14; i++) {
            int id = detail.getResources().getIdentifier("kjinfo_hteam_" + i, "id", detail.getPackageName());
            TextView team = (TextView) detail.findViewById(id);
            assertTrue("match " + i, team.isShown() && team.getText().length() > 0);
        }
    }

    @Test
    public void drawDetailsListEveryPrizeTier() throws Exception {
        // Each entry is a lottery name followed by its prize tiers, so 大乐透 expects 6 tiers and 排列5
        // expects 1.
        String[][] lotteries = {{"大乐透", "一等奖", "二等奖", "三等奖", "四等奖", "五等奖", "六等奖"},
                {"福彩3D", "直选", "组选三", "组选六"}, {"排列5", "直选"}};
        // One draw list serves all three lotteries; each open() starts from it again.
        KjinfoActivity kj = drawList();
        for (String[] tiers : lotteries) {
            KjinfoListByType list = (KjinfoListByType) open(kj, tiers[0]);
            ListView rows = (ListView) list.findViewById(R.id.listView);
            rows.performItemClick(rows.getChildAt(0), 0, 0);
            ListView shown = (ListView) Screens.next(list).findViewById(R.id.kjinfo_info_lv1);
            // The tier list must lay out exactly one row per tier.
            assertEquals(tiers[0], tiers.length - 1, shown.getChildCount());
            for (int i = 1; i < tiers.length; i++) {
                assertNotNull(tiers[0] + " " + tiers[i], Screens.withText(shown, tiers[i]));
            }
        }
    }

    /** Picks an issue from the results screen's date picker. */
    private static void pickIssue(Activity results, int index) {
        // Tapping the date bar opens a popup whose list lv_time_select holds the issues, newest
        // first.
        results.findViewById(R.id.kjinfo_match_seldate_rl).performClick();
        ListView issues = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_time_select);
        // The click passes no view, only the position and an id equal to it; settle lets the new
        // issue's rows load.
        issues.performItemClick(null, index, index);
        Screens.settle();
    }

    private static String text(ListView rows, int position, int id) {
        // getChildAt counts laid-out children, which matches adapter positions only while the list
        // is at its top.
        return ((TextView) rows.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void footballResultsByIssue() throws Exception {
        KjinfoMatchResult results = (KjinfoMatchResult) open(drawList(), "竞彩足球");
        ListView rows = ((PullDownView) results.findViewById(R.id.kjinfo_lv)).getListView();
        // Footer views of the PullDownView's list are excluded, leaving the 10 served matches.
        assertEquals(10, rows.getCount() - rows.getFooterViewsCount());

        pickIssue(results, 1);
        // Index 1 is yesterday's issue, shown as an ISO date such as 2026-02-28.
        assertEquals(java.time.LocalDate.now().minusDays(1).toString(),
                ((TextView) results.findViewById(R.id.kjinfo_match_date)).getText().toString());
        // yesterday's matches have all ended: each row has its score and its 胜平负
        for (int i = 0; i < 10; i++) {
            assertTrue(text(rows, i, R.id.tv_zcdf).matches("\\d+:\\d+"));
            assertTrue(text(rows, i, R.id.tv_spf).matches("主胜|平|客胜"));
        }
    }

    @Test
    public void beijingSingleResults() throws Exception {
        KjinfoBDResult results = (KjinfoBDResult) open(drawList(), "北京单场");
        ListView rows = ((PullDownView) results.findViewById(R.id.kjinfo_lv)).getListView();
        assertEquals(10, rows.getCount() - rows.getFooterViewsCount());
        // A 北京单场 home team carries its handicap, e.g. "主队(+1)".
        assertTrue(text(rows, 0, R.id.kjinfo_match_list_hteam).matches(".+\\([+-]\\d\\)"));

        pickIssue(results, 1);
        // Past results show half-time and full-time scores, e.g. 半1:0/全2:1, and the result as 胜, 平
        // or 负.
        assertTrue(text(rows, 0, R.id.kjinfo_match_list_score).matches("半\\d+:\\d+/全\\d+:\\d+"));
        assertTrue(text(rows, 0, R.id.kjinfo_match_list_cg).matches("[胜平负]"));
    }

    @Test
    public void basketballResults() throws Exception {
        KjinfoActivity kj = drawList();
        // the draw list's latest match: "home h:a visitors"; the results list it as "visitors a-h home"
        String[] latest = ((TextView) row(kj.getWindow().getDecorView(), "竞彩篮球").findViewById(R.id.kjinfo_con_match))
                .getText().toString().split("[ :]");
        KjinfoBasketBallResult results = (KjinfoBasketBallResult) open(kj, "竞彩篮球");
        ListView rows = ((PullDownView) results.findViewById(R.id.kjinfo_lv)).getListView();
        // Each issue of the basketball results lists 8 matches.
        assertEquals(8, rows.getCount() - rows.getFooterViewsCount());

        List<String> shown = new ArrayList<String>();
        // Both of the first two issues are searched, since the latest match can belong to either.
        for (int day = 0; day < 2; day++) {
            pickIssue(results, day);
            for (int i = 0; i < 8; i++) {
                shown.add(text(rows, i, R.id.tv_visitteam) + " " + text(rows, i, R.id.tv_zcdf) + " " + text(rows, i, R.id.tv_hometeam));
            }
        }
        // With the example above, the results must contain "勇士 47-50 湖人".
        assertTrue(shown.toString(), shown.contains(latest[3] + " " + latest[2] + "-" + latest[1] + " " + latest[0]));
        // After the loop the rows show the second issue picked, and its eight rows are checked for
        // format.
        for (int i = 0; i < 8; i++) {
            assertTrue(text(rows, i, R.id.tv_zcdf).matches("\\d+-\\d+"));
            assertTrue(text(rows, i, R.id.tv_sf).matches("主胜|客胜"));
            // 胜分差 reads as the winner and a margin band, e.g. 主胜1-5 or 客胜26+.
            assertTrue(text(rows, i, R.id.tv_sfc).matches("[主客]胜\\d+(-\\d+|\\+)"));
            // 大小分 puts the side on one line and the total line, ending in .5, in brackets on the
            // next.
            assertTrue(text(rows, i, R.id.tv_dxf).matches("[大小]分\\n\\(\\d+\\.5\\)"));
        }
    }

    @Test
    public void aFastGameDrawFromItsRouteOpensTheDetailWithoutPickScreens() throws Exception {
        JddMainActivity main = home();
        // 10004/78/78: the 好运11选5 draw detail, as a push or a banner opens it
        NavigatorRouter.getInstance().navigate(NavigatorRouter.createAction(10004, 78, 78, "", "第1期"), main);
        KjinfoListDetail detail = (KjinfoListDetail) Screens.next(main);
        // On this route neither the 机选 nor the 自选 button starts an activity.
        detail.findViewById(R.id.kjinfo_info_btnjixuan).performClick();
        detail.findViewById(R.id.kjinfo_info_btnzixuan).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
