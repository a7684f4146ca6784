/*
 * Checks, one at a time, the rule tables and calculators that the number-lottery screens rely on.
 * These are play codes with their names and one-bet awards across four 11选5 lotteries, 快3 sum
 * awards, and bet counts. They also cover the issue-on-sale lookup against a StandInServer,
 * smart-chase plans, football predicted bonuses, and each lottery's name, icon and help page. Most
 * tests call the utilities directly with fixed inputs. Only the issue lookup needs a server, which
 * it starts and stops itself.
 */
package com.obbetor.jdd.lott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.football.FootballMatchData;
import com.obbetor.jdd.frm.buyhall.football.FootballOperateItem;
import com.obbetor.jdd.frm.buyhall.football.FootballSelectResult;
import com.obbetor.jdd.util.CalcPrediceBonusUtil;
import com.obbetor.jdd.util.FactoryNum;
import com.obbetor.jdd.util.GetEndTimeUtil;
import com.obbetor.jdd.util.IntelligenceChaseUtil;
import com.obbetor.jdd.util.Kuai3Util;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.New11x5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The rules the number-lottery jobs rest on, taken one by one. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The lottery codes that the play ids of each 11选5 title array start with: a play id is the
     * code × 100 + a play suffix, for example 6205 for code 62.
     */
    private static final int[] ELEVEN_FIVE = {62, 72, 74, 78};

    @Test
    public void elevenFivePlaysHaveOneCodeNameAndAwardInEachLottery() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The four arrays are in the same order as ELEVEN_FIVE, so ids[l] belongs to
        // ELEVEN_FIVE[l].
        int[][] ids = {res.getIntArray(R.array.elv_yun_titles_id), res.getIntArray(R.array.elv_gdselfive_titles_id),
                res.getIntArray(R.array.elv_xjselfive_titles_id), res.getIntArray(R.array.elv_hbselfive_titles_id)};
        for (int l = 0; l < ELEVEN_FIVE.length; l++) {
            for (int play : ids[l]) {
                int suffix = play % 100;
                assertEquals(ELEVEN_FIVE[l], play / 100);
                // a bet list row shows the name; a saved or smart-chase basket gets the code back from it
                String name = New11x5Util.getPlayName(play);
                assertEquals(name, play, New11x5Util.getPlayCodeByName(name, ELEVEN_FIVE[l]));
                // the award of one bet: as in 山东 (62), and dan-tuo as its plain play
                int plain = suffix >= 22 && suffix <= 27 ? suffix - 20 : suffix == 29 ? 11 : suffix == 30 ? 12 : suffix;
                assertEquals(Kuai3Util.getBetUnits(6200 + plain), Kuai3Util.getBetUnits(play));
            }
        }
        assertEquals(13, Kuai3Util.getBetUnits(6201));
        assertEquals(6, Kuai3Util.getBetUnits(7402));
        assertEquals(540, Kuai3Util.getBetUnits(7805));
        assertEquals(1170, Kuai3Util.getBetUnits(7210));
        // 任选k of n balls: C(n, k) bets; 前二/前三直选 of one place's n balls: n(n-1), n(n-1)(n-2)
        assertEquals(56f, FactoryNum.oddsByPlayType(8, 6205), 0.001f);
        assertEquals(9f, FactoryNum.oddsByPlayType(9, 7808), 0.001f);
        assertEquals(120f, FactoryNum.oddsByPlayType(6, 7410), 0.001f);
        assertEquals(FactoryNum.binomialCoefficient(11, 4), (long) FactoryNum.oddsByPlayType(11, 7804));
    }

    @Test
    public void kuai3SumAwardsRangeOverThePickedSums() {
        // The result is {largest award, smallest award} over the picked sums. A single sum gives
        // the same value twice, and no sums give {0, 0}. Comparing the arrays through
        // Arrays.toString makes a failure print both arrays' contents.
        assertEquals(Arrays.toString(new int[]{240, 9}), Arrays.toString(Kuai3Util.getMaxMinAwards(new int[]{3, 10, 11})));
        assertEquals(Arrays.toString(new int[]{80, 80}), Arrays.toString(Kuai3Util.getMaxMinAwards(new int[]{17})));
        assertEquals(Arrays.toString(new int[]{0, 0}), Arrays.toString(Kuai3Util.getMaxMinAwards(new int[0])));
    }

    @Test
    public void getEndTimeUtilHandsOnTheIssueOnSaleAndItsCountdown() throws Exception {
        // This test alone needs a server, so it starts one here and stops it in the finally block
        // even when an assertion fails.
        StandInServer server = StandInServer.start();
        try {
            Lott.at(server, "12:00:00");
            final List<Bundle> got = new ArrayList<Bundle>();
            // Collects the Bundle of every message that GetEndTimeUtil sends to the main thread,
            // so the test can count the hand-offs.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    got.add(msg.getData());
                }
            };
            new GetEndTimeUtil(RuntimeEnvironment.getApplication(), handler, 62).getEndData();
            Screens.waitUntil(() -> !got.isEmpty());
            Bundle issue = got.get(0);
            // 山东11选5 at 12:00: the 21st issue of the day closes at 12:05; the 20th was drawn at 11:56
            assertTrue(issue.getString("issueName").endsWith("21"));
            assertTrue(issue.getString("issueID").endsWith(issue.getString("issueName")));
            // The countdown is in seconds: from 12:00:00 to the 12:05:00 close is 300, the upper
            // bound.
            assertTrue(issue.getLong("endTime") > 280 && issue.getLong("endTime") <= 300);
            assertTrue(issue.getString("preIssueName").endsWith("20"));
            assertEquals(5, issue.getString("preWinNumber").split(" ").length);

            // a lottery the server does not sell: its message, and nothing handed on
            new GetEndTimeUtil(RuntimeEnvironment.getApplication(), handler, 99).getEndData();
            Screens.waitUntil(() -> "该彩种暂停销售".equals(ShadowToast.getTextOfLatestToast()));
            // The unsold lottery must add no second Bundle, so the list still holds only the one
            // from code 62.
            assertEquals(1, got.size());
        } finally {
            server.stop();
        }
    }

    /**
     * Builds count consecutive issues with names from 26121621 and ids made of "62" plus the name;
     * for example, i = 2 gives "26121623" and "6226121623".
     */
    private static List<Map<String, Object>> issues(int count) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < count; i++) {
            Map<String, Object> issue = new HashMap<String, Object>();
            issue.put("IssueName", String.valueOf(26121621 + i));
            issue.put("IssueID", "62" + (26121621 + i));
            list.add(issue);
        }
        return list;
    }

    @Test
    public void smartChasePlanKeepsItsTargetOnEveryIssue() {
        // 任选二 (award 6), ten issues from multiple 1, at least 50 % return on what was spent up to each issue
        IntelligenceChaseUtil rate = new IntelligenceChaseUtil(RuntimeEnvironment.getApplication(), "26121621", 1, 10,
                62, 6, 1, 0, 50);
        rate.setData(issues(10));
        List<Map<String, Object>> plan = rate.getDataList();
        assertEquals(10, plan.size());
        int spent = 0;
        int multiple = 0;
        for (int i = 0; i < plan.size(); i++) {
            Map<String, Object> row = plan.get(i);
            // The plan shows only the last two digits of each issue name: 26121621 becomes "21",
            // and the tenth issue becomes "30".
            assertEquals(String.valueOf(21 + i), row.get("issueName"));
            assertEquals("62" + (26121621 + i), row.get("IssueID"));
            int cost = (Integer) row.get("currentCost");
            // Each multiple costs 2 元, so multiple 3 costs 6.
            assertEquals(2 * (Integer) row.get("castMutiple"), cost);
            assertTrue((Integer) row.get("castMutiple") >= multiple);
            multiple = (Integer) row.get("castMutiple");
            spent += cost;
            assertEquals(spent, row.get("totalCost"));
            // Income is the award times the current multiple minus everything spent so far. On the
            // first issue at multiple 1, that is 6 − 2 = 4.
            assertEquals(6 * multiple - spent, ((Number) row.get("totalIncome")).doubleValue(), 0.001);
            // Every row must keep the 50 % target that the plan was built for, not only the last
            // row.
            assertTrue((Double) row.get("incomeRate") >= 50);
        }

        // at least 20 元 won on every issue
        IntelligenceChaseUtil income = new IntelligenceChaseUtil(RuntimeEnvironment.getApplication(), "26121621", 2, 5,
                67, 9, 2, 20, 0);
        income.setData(issues(5));
        for (Map<String, Object> row : income.getDataList()) {
            assertTrue(((Number) row.get("totalIncome")).doubleValue() >= 20);
        }

        // an award no bigger than the bet can never return anything: no plan
        IntelligenceChaseUtil never = new IntelligenceChaseUtil(RuntimeEnvironment.getApplication(), "26121621", 1, 5,
                62, 2, 1, 0, 10);
        never.setData(issues(5));
        // An award of 2 equals the 2 元 that each multiple costs, so no multiple can make the
        // income positive, and getDataList gives null instead of a plan.
        assertNull(never.getDataList());
    }

    /** One football match with 主胜/平/负 odds and the picks (0 主胜, 1 平, 2 负). */
    private static FootballSelectResult match(String odds, Integer... picks) {
        // The odds string is split on spaces into the first play type's selections in the order
        // 主胜, 平, 负, so a pick's index matches its odds.
        FootballMatchData.MatchItem item = new FootballMatchData.MatchItem();
        item.getPlayType1().getSelections().addAll(Arrays.asList(odds.split(" ")));
        FootballOperateItem operate = new FootballOperateItem();
        for (Integer pick : picks) {
            operate.addSpf(pick);
        }
        return FootballSelectResult.create(item, operate, "SINGLE");
    }

    /**
     * The boolean array chooses the passing types. Position 1 turns on 2串1 and position 2 turns on
     * 3串1, as the two calls show.
     */
    @Test
    public void predictedBonusAddsUpEachPassingCombination() {
        List<FootballSelectResult> games = Arrays.asList(match("2.0 3.0 4.5", 0, 1), match("1.8 3.2 4.0", 2),
                match("1.5 3.6 6.0", 0));
        // 2串1: C(3,2) pairs: bets 2×1 + 2×1 + 1×1, best bonus 3.0×4.0 + 3.0×1.5 + 4.0×1.5,
        // least bonus the cheapest pair at its lowest odds, 2.0×1.5
        CalcPrediceBonusUtil.PrediceBonusResult two = CalcPrediceBonusUtil.calcPrediceBonus(games,
                new boolean[]{false, true, false});
        assertEquals(5, two.count);
        assertEquals(22.5, two.totalBonus, 0.001);
        assertEquals(3.0, two.minBonus, 0.001);
        // with 3串1 too: 2×1×1 more bets, 3.0×4.0×1.5 more bonus
        CalcPrediceBonusUtil.PrediceBonusResult both = CalcPrediceBonusUtil.calcPrediceBonus(games,
                new boolean[]{false, true, true});
        assertEquals(7, both.count);
        assertEquals(40.5, both.totalBonus, 0.001);
    }

    @Test
    public void everyNumberLotteryHasItsNameIconAndHelpPage() {
        // The thirteen number-lottery codes. Each must have a name not already seen, a non-zero
        // icon id and a help page ending in .html.
        int[] lotteries = {5, 39, 6, 63, 64, 13, 3, 67, 68, 62, 72, 74, 78};
        List<String> names = new ArrayList<String>();
        for (int lottery : lotteries) {
            String name = LotUtil.getLotName(lottery);
            assertTrue(name != null && !names.contains(name));
            names.add(name);
            assertNotEquals(0, LotUtil.getLotIcon(lottery));
            // getDrawable throws if the id is not a drawable resource, so a bad icon id fails the
            // test here.
            RuntimeEnvironment.getApplication().getResources().getDrawable(LotUtil.getLotIcon(lottery));
            assertTrue(LotUtil.getLotPageFile(lottery).endsWith(".html"));
        }
        assertEquals("广西快3", LotUtil.getLotName(68));
        assertEquals("3d.html", LotUtil.getLotPageFile(6));
    }
}
