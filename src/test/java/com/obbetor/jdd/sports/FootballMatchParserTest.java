/*
 * Feeds FootballMatchParser.parseMatchData one JSON answer that holds a single match day with a
 * single match, then checks where each field lands in FootballMatchData. It checks the day's name
 * and label, the match's ids and league, team names, ranks and histories, each play's odds split
 * into selections, the single-sale flags per play, and the sale-state flags cut into per-play
 * slices. psDetail builds the 54-entry detail flag string the answer carries.
 */
package com.obbetor.jdd.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbetor.jdd.frm.buyhall.football.FootballMatchData;
import com.obbetor.jdd.frm.buyhall.football.FootballMatchParser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 202 answer as the single fixed-odds hall reads it (FootballMatchParser → FootballMatchData). */
@RunWith(RobolectricTestRunner.class)
public class FootballMatchParserTest {

    private static String psDetail() {
        // 54 entries are the slices 3 + 8 + 31 + 9 + 3 named in the test below; all start on sale,
        // so only the two zeroes set next show up in the asserts.
        String[] flags = new String[54];
        Arrays.fill(flags, "1");
        flags[0] = "0";   // handicap home win stopped
        flags[52] = "0";  // win-draw-lose draw stopped
        return String.join(",", flags);
    }

    @Test
    public void aMatchDayIsReadIntoItsMatchesWithPlaysSaleFlagsAndHistory() {
        String answer = "[{\"issue\":\"20261217\",\"Wk\":\"4\",\"MCount\":1,\"Matches\":[{\"MID\":\"4001\","
                + "\"MatchID\":\"1800101\",\"NMm\":\"西甲\",\"ETime\":\"2026-12-17 23:30:00\",\"HTeam\":\"皇家马德里\","
                + "\"VTeam\":\"巴塞罗那\",\"Rq\":1,\"SpSPF\":\"4.48|3.97|2.35\",\"SpRQSPF\":\"2.66|3.51|1.57\","
                + "\"SpZJQ\":\"15.47|7.54|6.16|4.59|23.74|6.49|9.69|13.56\",\"SpBQC\":\"1|2|3|4|5|6|7|8|9\","
                + "\"SpCBF\":\"\",\"DGSPFStatus\":0,\"DGRQSPFStatus\":1,\"DGZJQStatus\":1,\"DGCBFStatus\":0,"
                + "\"DGBQCStatus\":1,\"PSState\":\"1,1,2,1,0\",\"PSDetailState\":\"" + psDetail() + "\",\"Hd\":1,"
                + "\"Reason\":\"\",\"HomeRank\":\"6\",\"AwayRank\":\"4\",\"HAHistory\":\"2,0,1\","
                + "\"HomeHistory\":\"0,1,0\",\"AwayHistory\":\"2,0,0\",\"AvgSP\":\"4.12,3.34,1.95\","
                + "\"OptionSPF\":{\"WinRate\":\"30.09\",\"DrawRate\":\"21.95\",\"LossRate\":\"25.92\"}}]}]";
        FootballMatchData data = FootballMatchParser.parseMatchData(answer);
        assertEquals(1, data.getGroups().size());
        FootballMatchData.MatchGroup day = data.getGroups().get(0);
        assertEquals("20261217", day.getGroupName());
        assertEquals("4", day.getGroupLabel());
        FootballMatchData.MatchItem match = day.getMatches().get(0);
        assertEquals("1800101", match.getExtra1());
        assertEquals("4001", match.getExtra2());
        assertEquals("西甲", match.getExtra3());
        assertEquals(1, match.getStatus());
        // The answer's home team name has five characters and the parser keeps the first four.
        assertEquals("皇家马德", match.getHomeTeam().getName());
        assertEquals(6, match.getHomeTeam().getRank());
        // The visiting history comes from AwayHistory "2,0,0" and the record from HAHistory
        // "2,0,1": first entry 2, third entry 1.
        assertEquals(2, match.getVisitTeam().getHistory().getFirstIndex());
        assertEquals(2, match.getRecord().getFirstIndex());
        assertEquals(1, match.getRecord().getThirdIndex());
        assertEquals(Arrays.asList("4.48", "3.97", "2.35"), match.getPlayType1().getSelections());
        // SpZJQ holds eight odds, one per goal count.
        assertEquals(8, match.getPlayType3().getSelections().size());
        // An empty SpCBF yields an empty list, not a list with one empty selection.
        assertTrue(match.getPlayType4().getSelections().isEmpty());
        // Selected follows the single-sale flags: DGSPFStatus 0 gives false and DGRQSPFStatus 1
        // gives true.
        assertFalse(match.getPlayType1().isSelected());
        assertTrue(match.getPlayType2().isSelected());
        // PSState r,z,b,q,s: handicap, goals, score, half/full, win-draw-lose
        FootballMatchData.PsDetailState sale = match.getDetail();
        assertEquals(1, sale.getMode());
        assertEquals("2", sale.getLabel3());
        assertEquals("0", sale.getLabel5());
        // PSDetailState slices: 0-2 handicap (list5), 3-10 goals, 11-41 score, 42-50 half/full, 51-53 win-draw-lose (list1)
        assertEquals(Arrays.asList("0", "1", "1"), sale.getList5());
        // Entry 52, set to 0 in psDetail, is the middle of the last slice, just as entry 0 is the
        // first of the handicap slice above.
        assertEquals(Arrays.asList("1", "0", "1"), sale.getList1());
        assertEquals(8, sale.getList2().size());
        assertEquals(31, sale.getList3().size());
        assertEquals(9, sale.getList4().size());
    }
}
