/*
 * Unit tests of GodJsonParser on hand-written answers, run under Robolectric. They cover the
 * recommendation lists with the two key sets that parseRecommList's second argument chooses
 * between. They also cover grouping schemes by day, the masked list of followed users, and a
 * scheme's followers. Several answers nest JSON as text inside a field; answer() builds that outer
 * shape so each test writes only its rows.
 */
package com.obbetor.jdd.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbetor.jdd.bean.godbet.DetailBeanList;
import com.obbetor.jdd.bean.godbet.GodFinalData;
import com.obbetor.jdd.bean.godbet.GodLottsInfo;
import com.obbetor.jdd.bean.godbet.GodRecommList;
import com.obbetor.jdd.bean.godbet.RewardList;
import com.obbetor.jdd.frm.godbet.GodJsonParser;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules by which the experts' screens read the server's answers (GodJsonParser). */
@RunWith(RobolectricTestRunner.class)
public class GodJsonParserTest {

    /**
     * JUnit makes a new test instance, and so a new parser, for each test method.
     */
    private final GodJsonParser parser = new GodJsonParser();

    @Test
    public void followedSchemesReadTheRecommendationsKeysAndTheRewardersFacesFromText() {
        // reward is itself JSON held as a string, so the parser has to read it a second time to
        // get the faces and their count.
        String rows = "[{\"SchemeID\":20260001,\"Money\":2,\"RecommSchemeID\":\"30017\",\"SchemeMoney\":6,"
                + "\"RecommName\":\"周末小胖\",\"RecommUserID\":\"200005\",\"Level\":\"LV2\",\"UserName\":\"tester02\","
                + "\"reward\":\"{\\\"TotalCount\\\":2,\\\"DataArray\\\":[{\\\"FromUserFace\\\":\\\"a.png\\\"},{\\\"FromUserFace\\\":\\\"b.png\\\"}]}\","
                + "\"Detail\":[{\"hteam\":\"拜仁\",\"vteam\":\"多特\",\"content\":\"客胜\",\"mno\":\"周一001\"}]}]";
        // Mode 0 reads the followed-scheme keys: RecommSchemeID, SchemeMoney as the follow money
        // (6, not Money's 2), RecommName as the user name, and RecommUserID.
        GodRecommList list = parser.parseRecommList(answer(3, rows), 0);
        GodLottsInfo row = list.getList().get(0);
        // The total comes from the answer's TotalCount, 3, not from the single row sent.
        assertEquals(3, list.getTotalCount());
        assertEquals("30017", row.getRecommSchemeID());
        assertEquals(6, row.getFollowMoney());
        assertEquals("周末小胖", row.getUserName());
        assertEquals("200005", row.getRecommUserID());
        // The reward total is the nested TotalCount, and the faces keep their order.
        assertEquals(2, row.getTotalReward());
        assertEquals("b.png", row.getRewardUserFaces().get(1));
        assertEquals("客胜", row.getDetail().get(0).getContent());
        // the date a row lacks reads as the start of 2000
        assertEquals("2000-01-01 00:00:00", row.getDateTime());
    }

    @Test
    public void ownRecommendationsReadTheExpertsKeysAndAShortOrFailedAnswerIsEmptyOrNothing() {
        // Mode 1 reads the row's own keys, so FollowMoney, UserName and UserID are used and
        // RecommName "x" is ignored.
        String rows = "[{\"SchemeID\":30001,\"RowNo\":0,\"FollowMoney\":300,\"UserName\":\"绿茵老炮\",\"WinList\":\"1121\","
                + "\"UserID\":\"200001\",\"publicStatus\":2,\"SchemeEarningRate\":1.32,\"RecommName\":\"x\"}]";
        GodLottsInfo row = parser.parseRecommList(answer(1, rows), 1).getList().get(0);
        assertEquals(300, row.getFollowMoney());
        assertEquals("绿茵老炮", row.getUserName());
        assertEquals("200001", row.getRecommUserID());
        assertEquals("1121", row.getWinList());
        assertEquals(2, row.getPublicStatus());
        assertEquals(1.32, row.getSchemeEarningRate(), 1e-9);

        // An empty data string gives an empty list, while a failing code or a null answer gives
        // null.
        assertTrue(parser.parseRecommList("{\"code\":0,\"data\":\"\"}", 1).getList().isEmpty());
        assertNull(parser.parseRecommList("{\"code\":-2,\"msg\":\"请先登录\",\"data\":null}", 1));
        assertNull(parser.parseRecommList(null, 0));
    }

    @Test
    public void schemesGroupByDayInTheirOrderEachGroupNamedByItsLastScheme() throws Exception {
        // The fourth row falls on the same day as the first two, but it follows a row from another
        // day.
        List<GodLottsInfo> schemes = GodJsonParser.parseLottsInfoList(new JSONArray("["
                + "{\"DateTime\":\"2026-05-01 20:00:00\"},{\"DateTime\":\"2026-05-01 09:00:00\"},"
                + "{\"DateTime\":\"2026-04-30 22:00:00\"},{\"DateTime\":\"2026-05-01 08:00:00\"}]"));
        // Days group runs of neighbouring rows, so the four rows make three groups of two, one and
        // one.
        List<GodFinalData> days = parser.groupByDate(schemes);
        assertEquals(3, days.size());
        // A group takes the DateTime of its last row: the first group holds the 20:00 and 09:00
        // rows, so it is named 09:00.
        assertEquals("2026-05-01 09:00:00", days.get(0).getDate());
        assertEquals(2, days.get(0).getGodLottsInfos().size());
        assertEquals("2026-04-30 22:00:00", days.get(1).getDate());
        assertEquals(1, days.get(2).getGodLottsInfos().size());
        // A null array gives no schemes and therefore no groups.
        assertTrue(parser.groupByDate(GodJsonParser.parseLottsInfoList(null)).isEmpty());
    }

    @Test
    public void followedUsersAreCountedByTotalAndNamedMasked() {
        DetailBeanList users = parser.parseDetailBeanList("{\"code\":0,\"data\":{\"Total\":3,\"Detail\":["
                + "{\"UserName\":\"绿茵老炮\",\"UserID\":200001,\"Userlevel\":3,\"DateTime\":\"2026-05-01 08:00:00\"},"
                + "{\"UserName\":\"西甲\",\"UserID\":200008},{\"UserName\":\"张\",\"UserID\":200009}]}}");
        assertEquals(3, users.getTotalCount());
        // Masking is shown on three lengths: four characters keep the first and last with two
        // stars between, two keep the first with one star, and one is left as it is.
        assertEquals("绿**炮", users.getList().get(0).getUserName());
        // The numeric UserID is read as a long.
        assertEquals(200001L, users.getList().get(0).getUserID());
        assertEquals("西*", users.getList().get(1).getUserName());
        assertEquals("张", users.getList().get(2).getUserName());
        // A failing code gives null rather than an empty list.
        assertNull(parser.parseDetailBeanList("{\"code\":-2,\"msg\":\"请先登录\"}"));
    }

    @Test
    public void followersOfASchemeComeFromTextAndAShortListIsEmpty() {
        // RtlJson holds the followers as text, which the parser reads a second time.
        RewardList followers = parser.parseRewardList("{\"code\":0,\"data\":{\"TotalCount\":1,\"RtlJson\":"
                + "\"[{\\\"UserName\\\":\\\"tester01\\\",\\\"UserID\\\":\\\"100001\\\"}]\"}}");
        assertEquals(1, followers.getTotalCount());
        assertEquals("tester01", followers.getRewardDetails().get(0).getUserName());
        // A row with no SchemeMoney reads as "0.0".
        assertEquals("0.0", followers.getRewardDetails().get(0).getSchemeMoney());
        // An empty array in the text gives an empty list, not null.
        assertTrue(parser.parseRewardList("{\"code\":0,\"data\":{\"TotalCount\":0,\"RtlJson\":\"[]\"}}")
                .getRewardDetails().isEmpty());
    }

    /** {code 0, data: {TotalCount, RtlJson: the rows as text}}, as the server sends recommendation lists. */
    private static String answer(int total, String rows) {
        // JSONObject.quote escapes the rows into a JSON string literal, so RtlJson carries text
        // rather than an array, in the same shape the parser reads from the server.
        return "{\"code\":0,\"data\":{\"TotalCount\":" + total + ",\"RtlJson\":" + org.json.JSONObject.quote(rows) + "}}";
    }
}
