/*
 * Tests LiveScoreHelper's static filters and follow store, together with the parsing of the two
 * live feeds. The football feed is parsed with fastjson from hand-built JSON. The basketball feed
 * goes through LiveScoreDataFetcher, whose reply comes from a handler swapped into the local
 * server. football() builds one day of the short-key football feed with one match per given state
 * code. Ids rise from firstId and leagues cycle through four names. ids() flattens filtered days
 * back to match ids in order, so each expectation reads as a list. Follows are kept per match id
 * through setMatchIsCare and read back with checkMatchIsCare and getMatchsIsCare.
 */
package com.obbetor.jdd.draws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.livescore.IssueObject;
import com.obbetor.jdd.frm.livescore.LiveScoreDataFetcher;
import com.obbetor.jdd.frm.livescore.LiveScoreHelper;
import com.obbetor.jdd.frm.livescore.MatchListObject;
import com.obbetor.jdd.frm.livescore.MatchListObject.MatchArray;
import com.obbetor.jdd.frm.livescore.MatchListObject.MatchObject;
import com.obbetor.jdd.frm.livescore.MatchListUpdateObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/** The rules the live-score tab rests on: the two feeds' parsers, the tab, league and issue filters, the follows. */
@RunWith(RobolectricTestRunner.class)
public class LiveScoreRulesTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A day of the football feed (Live.ashx, short keys) with one match per state code given. */
    private static MatchListObject football(String issue, int firstId, int... states) {
        StringBuilder ms = new StringBuilder();
        // With five matches the cycle gives 英超 to the first and the fifth.
        String[] leagues = {"英超", "中超", "西甲", "日职联"};
        for (int i = 0; i < states.length; i++) {
            // Match i gets id firstId+i, number 周三00(i+1), teams 主i and 客i, status 未开 with zero
            // scores, and IC set to the i-th state code.
            ms.append(i == 0 ? "" : ",").append("{\"MId\":").append(firstId + i).append(",\"I\":\"").append(issue)
                    .append("\",\"MD\":1765848600000,\"NUM\":\"周三00").append(i + 1).append("\",\"HT\":\"主").append(i)
                    .append("\",\"AT\":\"客").append(i).append("\",\"TABS\":\"").append(leagues[i % leagues.length])
                    .append("\",\"SS\":\"未开\",\"SC\":0,\"HS\":0,\"AS\":0,\"IC\":").append(states[i]).append("}");
        }
        // One issue wraps all the matches, under code 1 and a fixed timestamp.
        return JSON.parseObject("{\"C\":1,\"TS\":1765850000000,\"MI\":[{\"I\":\"" + issue + "\",\"MS\":[" + ms + "]}]}",
                MatchListObject.class);
    }

    private static List<Integer> ids(List<MatchArray> days) {
        List<Integer> out = new ArrayList<Integer>();
        for (MatchArray day : days) {
            for (MatchObject m : day.getMatchs()) {
                out.add(m.getMatchId());
            }
        }
        return out;
    }

    @Test
    public void footballFeedAndItsPollsMergeByIssueAndMatch() {
        // Two matches on 2026-12-16: 101 with IC 2 and 102 with IC 0.
        MatchListObject full = football("2026-12-16", 101, 2, 0);
        assertEquals(1, full.getCode());
        MatchObject first = full.getMatchIssue().get(0).getMatchs().get(0);
        assertEquals(Arrays.asList("主0", "客0", "英超", "周三001"), Arrays.asList(first.getHomeTeam(), first.getAwayTeam(),
                first.getTournamentABS(), first.getNum()));
        // MD's epoch milliseconds become the match Date unchanged.
        assertEquals(1765848600000L, first.getMatchDate().getTime());

        // a poll: match 101 scored; a match of the same id on another day is not this one
        MatchListUpdateObject poll = JSON.parseObject("{\"C\":1,\"TS\":1765850005000,\"MI\":["
                + "{\"I\":\"2026-12-16\",\"MS\":[{\"MId\":101,\"I\":\"2026-12-16\",\"SS\":\"58\",\"SC\":7,\"HS\":1,\"AS\":0,\"HHS\":1,\"IC\":2}]},"
                + "{\"I\":\"2026-12-15\",\"MS\":[{\"MId\":102,\"I\":\"2026-12-15\",\"SS\":\"完场\",\"SC\":9,\"HS\":3,\"AS\":3,\"IC\":1}]}]}",
                MatchListUpdateObject.class);
        // The poll is merged into the full list in place, matching on issue and then on match id.
        // The 102 dated 2026-12-15 therefore leaves the 102 of 2026-12-16 untouched.
        LiveScoreHelper.updateDataFromServer(full.getMatchIssue(), poll.getMatchIssue());
        // Status, home score and home half-time score come from the poll.
        assertEquals(Arrays.asList("58", "1", "1"), Arrays.asList(first.getStatusString(), String.valueOf(first.getHomeScore()),
                String.valueOf(first.getHomeHalfScore())));
        MatchObject second = full.getMatchIssue().get(0).getMatchs().get(1);
        assertEquals(Arrays.asList("未开", "0", "0"), Arrays.asList(second.getStatusString(), String.valueOf(second.getIngCode()),
                String.valueOf(second.getHomeScore())));
    }

    @Test
    public void basketballMatchWithoutItsDateStaysOnTheList() throws Exception {
        // Replaces the "match" command at the NBALive path with a reply in long keys, whose second
        // match has no MatchDate.
        server.replace("/Api.Basket/Ajax/NBALive.ashx", "match", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) {
                return "{\"Code\":1,\"TimeStamp\":1765850000000,\"MatchIssue\":[{\"Issue\":\"2026-12-16\",\"Matchs\":["
                        + "{\"MatchId\":51,\"MatchDate\":\"/Date(1765850400000+0800)/\",\"HomeTeam\":\"湖人\",\"AwayTeam\":\"勇士\","
                        + "\"StatusString\":\"第2节\",\"IngCode\":2,\"HomeScore\":50,\"AwayScore\":47,\"IsNBA\":true},"
                        + "{\"MatchId\":52,\"HomeTeam\":\"广东\",\"AwayTeam\":\"辽宁\",\"StatusString\":\"未开赛\",\"IngCode\":0}]}]}";
            }
        });
        // Cleared through reflection so getInstance builds a new fetcher instead of reusing the
        // one an earlier test created.
        ReflectionHelpers.setStaticField(LiveScoreDataFetcher.class, "sLiveScoreDataFetcher", null);
        // A one-element array lets the anonymous observer hand the parsed list back to the test.
        final MatchListObject[] got = new MatchListObject[1];
        LiveScoreDataFetcher.getInstance().registMatchsObserver(new LiveScoreDataFetcher.MatchsObserver() {
            @Override
            public void matchsFetchBegin(boolean isSilence) {
            }

            @Override
            public void matchsFetchUpdate(int responseCode, MatchListUpdateObject match) {
            }

            @Override
            public void matchsFetchEnd(int responseCode, MatchListObject match) {
                got[0] = match;
            }
        });
        LiveScoreDataFetcher.getInstance().fetchMatchList("match", "2026-12-16", 91, 9101, false, 0);
        // Waits until matchsFetchEnd has delivered a list.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null;
            }
        });
        List<MatchObject> matches = got[0].getMatchIssue().get(0).getMatchs();
        assertEquals(2, matches.size());
        assertEquals(1765850400000L, matches.get(0).getMatchDate().getTime());
        assertEquals(Arrays.asList(50, 47), Arrays.asList(matches.get(0).getHomeScore(), matches.get(0).getAwayScore()));
        assertEquals("辽宁", matches.get(1).getAwayTeam());
        // A match without a date keeps its place with a null date instead of being dropped or
        // failing the parse.
        assertNull(matches.get(1).getMatchDate());
    }

    @Test
    public void tabsSplitMatchesByStateAndDropEmptyDays() {
        List<MatchArray> days = new ArrayList<MatchArray>();
        // Matches 101 to 106 carry IC 0, 2, -1, 1, -2 and 3; both matches of 2026-12-15 carry 1.
        days.addAll(football("2026-12-16", 101, 0, 2, -1, 1, -2, 3).getMatchIssue());
        days.addAll(football("2026-12-15", 201, 1, 1).getMatchIssue());
        // 即时: not started, running, postponed; 完场: ended, cancelled
        assertEquals(Arrays.asList(101, 102, 103), ids(LiveScoreHelper.filterMatchsByTab(days, 0, 90)));
        // Tab 0 returns only the 2026-12-16 day, because 2026-12-15 has no match in that tab and
        // empty days are dropped.
        assertEquals(1, LiveScoreHelper.filterMatchsByTab(days, 0, 90).size());
        // Match 106 (IC 3) falls in neither of the first two tabs.
        assertEquals(Arrays.asList(104, 105, 201, 202), ids(LiveScoreHelper.filterMatchsByTab(days, 1, 90)));
        // 我的关注: the followed ones
        LiveScoreHelper.setMatchIsCare(106, 90, true);
        LiveScoreHelper.setMatchIsCare(202, 90, true);
        // Tab 2 keeps only followed matches across days, whatever their state.
        assertEquals(Arrays.asList(106, 202), ids(LiveScoreHelper.filterMatchsByTab(days, 2, 90)));
    }

    @Test
    public void leagueFilterCountsEachLeagueAndKeepsTheChosenOnes() {
        // Five matches whose leagues run 英超, 中超, 西甲, 日职联, 英超.
        List<MatchArray> days = football("2026-12-16", 101, 0, 0, 0, 0, 0).getMatchIssue();
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (Pair<String, Integer> league : LiveScoreHelper.getLiveSocreInitData(days)) {
            counts.put(league.first, league.second);
        }
        Map<String, Integer> expected = new HashMap<String, Integer>();
        expected.put("英超", 2);
        expected.put("中超", 1);
        expected.put("西甲", 1);
        expected.put("日职联", 1);
        assertEquals(expected, counts);
        // Keeps 101 and 105 (英超) and 103 (西甲), in feed order.
        assertEquals(Arrays.asList(101, 103, 105),
                ids(LiveScoreHelper.filterSelectedMatchs(days, new HashSet<String>(Arrays.asList("英超", "西甲")))));
        // When no league matches, every day is emptied and dropped.
        assertTrue(LiveScoreHelper.filterSelectedMatchs(days, new HashSet<String>(Arrays.asList("法甲"))).isEmpty());
        // A null selection returns the days unfiltered.
        assertEquals(days, LiveScoreHelper.filterSelectedMatchs(days, null));
    }

    @Test
    public void theIssuePickerOffersOpenIssuesNowAndEveryIssueWhenEnded() {
        // The first two issues carry IsCross 1 and the last carries 0.
        List<IssueObject> issues = JSON.parseArray("[{\"Issue\":\"2026-12-17\",\"EndTime\":\"2026-12-17 23:00\",\"IsCross\":1},"
                + "{\"Issue\":\"2026-12-16\",\"EndTime\":\"2026-12-16 23:00\",\"IsCross\":1},"
                + "{\"Issue\":\"2026-12-15\",\"EndTime\":\"2026-12-15 23:00\",\"IsCross\":0}]", IssueObject.class);
        List<String> now = new ArrayList<String>();
        for (IssueObject o : LiveScoreHelper.filterIssueFromTab(issues, 0)) {
            now.add(o.getIssue());
        }
        // Tab 0 keeps the two issues with IsCross 1, in their given order; tab 1 keeps all three.
        assertEquals(Arrays.asList("2026-12-17", "2026-12-16"), now);
        assertEquals(3, LiveScoreHelper.filterIssueFromTab(issues, 1).size());
        assertEquals(9001, LiveScoreHelper.getPlayIdByLotteryId(90));
        assertEquals(1001, LiveScoreHelper.getPlayIdByLotteryId(10));
    }

    @Test
    public void followsAreKeptPerLotteryAndFadeAfterFifteenDays() {
        LiveScoreHelper.setMatchIsCare(101, 90, true);
        LiveScoreHelper.setMatchIsCare(301, 91, true);
        // 胜负彩 (10) shares 竞彩足球's follows; 竞彩篮球 keeps its own
        assertTrue(LiveScoreHelper.checkMatchIsCare(101, 10));
        assertFalse(LiveScoreHelper.checkMatchIsCare(301, 90));
        // Followed ids come back as strings.
        assertEquals(Collections.singletonList("301"), LiveScoreHelper.getMatchsIsCare(91));
        LiveScoreHelper.setMatchIsCare(101, 90, false);
        assertFalse(LiveScoreHelper.checkMatchIsCare(101, 90));

        // a follow sixteen days old is dropped when the tab opens; one fourteen days old stays
        long day = 24 * 60 * 60 * 1000L;
        // Follows are seeded straight into the preferences file as match id mapped to the epoch
        // milliseconds when the match was followed.
        RuntimeEnvironment.getApplication().getSharedPreferences(LiveScoreHelper.MYCARE_DATAFILE, 0).edit()
                .putLong("102", System.currentTimeMillis() - 16 * day).putLong("103", System.currentTimeMillis() - 14 * day).commit();
        // The sixteen-day-old follow passes the fifteen-day limit and is removed; the
        // fourteen-day-old one stays.
        LiveScoreHelper.clearOldCareRecord();
        assertEquals(Collections.singletonList("103"), LiveScoreHelper.getMatchsIsCare(90));
    }
}
