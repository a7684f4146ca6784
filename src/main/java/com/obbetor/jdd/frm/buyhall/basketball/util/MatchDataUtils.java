/*
 * Turns the command-2031 match-list JSON into BasketballMatchGroup objects. parseMatchGroups walks
 * the issues and hands each match object to parseMatch, which fills one BasketballMatchItem and
 * calls parseTraits once per play slot, in TRAIT_KEYS order. Groups left with no readable match
 * are dropped, and a group's title is built only after its matches are added, so the count shown
 * in the title equals the list size. clearSelections later works on the parsed groups, removing
 * picks while leaving odds in place.
 */
package com.obbetor.jdd.frm.buyhall.basketball.util;

import android.text.TextUtils;

import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchGroup;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;
import com.obbetor.jdd.frm.buyhall.basketball.data.PlayTypeTraits;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the match list of Jingcai basketball (the data of command 2031): a JSON array of issues
 * {issue "yyyyMMdd", Wk weekday digit, Matches [...]}, each match
 * {MatchID, MID (number shown), NMm (league), ETime "yyyy-MM-dd HH:mm:ss", HTeam, VTeam,
 * SF, RFSF, SFC, DXF: {Odds "a|b|…", Single 0/1, Handicap (RFSF, DXF)},
 * Hd (0: the match is stopped), Reason, PSState "sf,rfsf,sfc,dxf" (1 on sale, 0 stopped,
 * 2 not on sale), PSDetailState "sfV,sfH,rfsfV,rfsfH,dxfOver,dxfUnder" (0: that side stopped),
 * ExtraInfo [[visit form, home form], [visit avg, home avg], [[visit area, rank], [home area, rank]]]}.
 * A play left out, or with empty odds, is not offered. A match that cannot be read is skipped.
 */
public class MatchDataUtils {

    /**
     * The order must match the slots of BasketballMatchItem.playTypeTraits and
     * BasketBallPlayType's trait ids (0 RFSF, 1 SF, 2 SFC, 3 DXF); reordering would put one play's
     * odds under another.
     */
    private static final String[] TRAIT_KEYS = {"RFSF", "SF", "SFC", "DXF"};

    public static List<BasketballMatchGroup> parseMatchGroups(String data) {
        List<BasketballMatchGroup> groups = new ArrayList<BasketballMatchGroup>();
        // Null or empty data gives an empty list, never null.
        if (TextUtils.isEmpty(data)) {
            return groups;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject groupObj = array.optJSONObject(i);
                if (groupObj == null) {
                    continue;
                }
                BasketballMatchGroup group = new BasketballMatchGroup();
                group.issue = groupObj.optString("issue", "");
                group.week = groupObj.optString("Wk", "");
                JSONArray matches = groupObj.optJSONArray("Matches");
                if (matches != null) {
                    for (int j = 0; j < matches.length(); j++) {
                        BasketballMatchItem item = parseMatch(matches.optJSONObject(j));
                        if (item != null) {
                            group.matchList.add(item);
                        }
                    }
                }
                // Building the title here counts only the matches that parsed, e.g. 6 readable out
                // of 7 gives "共6场比赛可投注".
                if (!group.matchList.isEmpty()) {
                    group.generateMatchGroupTitle();
                    groups.add(group);
                }
            }
        } catch (JSONException e) {
            // Only the JSONArray constructor throws here, because the loop uses opt calls, so text
            // that is not a JSON array yields the empty list.
            e.printStackTrace();
        }
        return groups;
    }

    private static BasketballMatchItem parseMatch(JSONObject obj) {
        // A non-object entry or one without MatchID is skipped, since the id is the match's key in
        // an order.
        if (obj == null || TextUtils.isEmpty(obj.optString("MatchID"))) {
            return null;
        }
        BasketballMatchItem item = new BasketballMatchItem();
        item.matchId = obj.optString("MatchID");
        item.matchNo = obj.optString("MID", "");
        item.filterTitle = obj.optString("NMm", "");
        item.endTime = obj.optString("ETime", "");
        item.homeTeam.teamName = obj.optString("HTeam", "");
        item.visitTeam.teamName = obj.optString("VTeam", "");
        // Every slot is replaced, so a play missing from the reply gets empty odds and reads as
        // not offered.
        for (int i = 0; i < TRAIT_KEYS.length; i++) {
            item.playTypeTraits[i] = parseTraits(obj.optJSONObject(TRAIT_KEYS[i]));
        }

        BasketballMatchItem.PsDetailState state = new BasketballMatchItem.PsDetailState();
        // A missing Hd counts as on sale (1).
        state.saleState = obj.optInt("Hd", 1);
        state.stopReason = obj.optString("Reason", "");
        // PSState runs sf,rfsf,sfc,dxf, not TRAIT_KEYS order; "1,0,1,2" gives sf "1", rfsf "0",
        // sfc "1", dxf "2". Fewer than four parts keeps every status at "1".
        String[] psState = obj.optString("PSState", "1,1,1,1").split(",");
        if (psState.length >= 4) {
            state.sfStatus = psState[0];
            state.rfsfStatus = psState[1];
            state.sfcState = psState[2];
            state.overUnderStatus = psState[3];
        }
        // A missing or short value leaves the three side lists empty; each pair is visitors then
        // home, or over then under.
        String[] detail = obj.optString("PSDetailState", "").split(",");
        if (detail.length >= 6) {
            state.sfStatusList = new ArrayList<String>(Arrays.asList(detail[0], detail[1]));
            state.rfsfStatusList = new ArrayList<String>(Arrays.asList(detail[2], detail[3]));
            state.overUnderOptionStatus = new ArrayList<String>(Arrays.asList(detail[4], detail[5]));
        }
        item.psDetailState = state;

        JSONArray extra = obj.optJSONArray("ExtraInfo");
        // Always three pairs of two String[2] each, even without ExtraInfo, so readers can index
        // pairs 0–2 and sides 0–1 freely; a nested array gives {area, rank}, a plain value gives
        // {value, ""}.
        for (int i = 0; i < 3; i++) {
            List<Object> pair = new ArrayList<Object>();
            JSONArray pairArr = extra == null ? null : extra.optJSONArray(i);
            for (int side = 0; side < 2; side++) {
                Object value = pairArr == null ? null : pairArr.opt(side);
                if (value instanceof JSONArray) {
                    JSONArray parts = (JSONArray) value;
                    pair.add(new String[]{parts.optString(0, ""), parts.optString(1, "")});
                } else {
                    pair.add(new String[]{value == null ? "" : value.toString(), ""});
                }
            }
            item.extraInfoList.add(pair);
        }
        return item;
    }

    private static PlayTypeTraits parseTraits(JSONObject obj) {
        PlayTypeTraits traits = new PlayTypeTraits();
        if (obj == null) {
            return traits;
        }
        String odds = obj.optString("Odds", "");
        if (!TextUtils.isEmpty(odds)) {
            // The pipe is escaped because split takes a regex; an unreadable number becomes 0 so
            // later odds keep their option index, e.g. "1.85|x|2.10" gives [1.85, 0, 2.10].
            for (String s : odds.split("\\|")) {
                try {
                    traits.oddsList.add(Float.valueOf(s));
                } catch (NumberFormatException e) {
                    traits.oddsList.add(0f);
                }
            }
        }
        // Only Single equal to 1 allows single bets; an absent Handicap reads as 0.
        traits.supportSingle = obj.optInt("Single", 0) == 1;
        traits.handicap = (float) obj.optDouble("Handicap", 0);
        return traits;
    }

    /** Removes every pick in the groups' matches. */
    public static void clearSelections(List<BasketballMatchGroup> groups) {
        if (groups == null) {
            return;
        }
        for (BasketballMatchGroup group : groups) {
            for (BasketballMatchItem item : group.matchList) {
                item.clearSelection();
            }
        }
    }
}
