/*
 * Converts the server's football match JSON into a FootballMatchData tree. parseMatchData reads
 * the top-level array of groups, parseGroup reads each group's header and match array, and
 * parseMatchItem maps one match's fields, odds strings, team histories and state lists onto a
 * MatchItem. Parsing is lenient throughout: missing fields fall back to defaults, and JSON or cast
 * errors stop the current loop while keeping whatever was already added. The split helpers and
 * parseHistoryRecord turn delimited strings into lists, arrays and three-count records, and they
 * return empty results for empty input.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.text.TextUtils;

import com.obbetor.jdd.frm.buyhall.football.FootballMatchData.HistoryRecord;
import com.obbetor.jdd.frm.buyhall.football.FootballMatchData.MatchGroup;
import com.obbetor.jdd.frm.buyhall.football.FootballMatchData.MatchItem;
import com.obbetor.jdd.frm.buyhall.football.FootballMatchData.MatchPlayType;
import com.obbetor.jdd.frm.buyhall.football.FootballMatchData.MatchTeam;
import com.obbetor.jdd.frm.buyhall.football.FootballMatchData.Option;
import com.obbetor.jdd.frm.buyhall.football.FootballMatchData.PsDetailState;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootballMatchParser {
    /**
     * A null object yields an empty group. Matches is read with optString and then re-parsed,
     * which accepts both a nested array and a string that holds one. A missing key gives an empty
     * string, which fails to parse and leaves the group with no matches. An error partway through
     * keeps the matches already added.
     */
    private static MatchGroup parseGroup(JSONObject poJson) {
        MatchGroup group = new MatchGroup();

        if (poJson != null) {
            group.setGroupName(poJson.optString("issue", ""));
            group.setGroupLabel(poJson.optString("Wk", ""));

            try {
                JSONArray loArr = new JSONArray(poJson.optString("Matches", ""));
                JSONObject loObjTmp;
                for (int i = 0; i < loArr.length(); i++) {
                    loObjTmp = loArr.getJSONObject(i);
                    group.getMatches().add(parseMatchItem(loObjTmp));
                }
            }
            catch (JSONException e) {
            }
            catch (ClassCastException e) {
            }
        }

        return group;
    }

    /**
     * Empty or null input returns empty data. A malformed element stops the loop, keeping the
     * groups parsed before it.
     */
    public static FootballMatchData parseMatchData(String strData) {
        FootballMatchData footballMatchData = new FootballMatchData();

        if (!TextUtils.isEmpty(strData)) {
            try {
                JSONArray groupArr = new JSONArray(strData);
                for (int i=0; i<groupArr.length(); i++) {
                    JSONObject loTmpObj = groupArr.getJSONObject(i);
                    footballMatchData.getGroups().add(parseGroup(loTmpObj));
                }
            } catch (JSONException e) {
            } catch (ClassCastException e) {
            }
        }
        return footballMatchData;
    }

    /**
     * The separator is a regular expression, so callers escape a pipe as \\|. Empty or null input
     * gives an empty list. String.split drops trailing empty parts, e.g. "1,2,," gives two
     * elements.
     */
    public static List<String> splitToList(String poStrOri, String pStrRegx) {
        List<String> res = new ArrayList<String>();

        if (!TextUtils.isEmpty(poStrOri)) {
            String[] arr = poStrOri.split(pStrRegx);
            for (int i = 0; i < arr.length; i++) {
                res.add(arr[i]);
            }
        }

        return res;
    }

    /**
     * Follows the same rules as splitToList but returns the raw array. Empty or null input gives a
     * zero-length array.
     */
    public static String[] splitToArray(String poStrOri, String pStrRegx) {
        String[] res = new String[0];

        if (!TextUtils.isEmpty(poStrOri)) {
            res = poStrOri.split(pStrRegx);
        }

        return res;
    }

    /**
     * Reads the first three comma-separated integers, e.g. "4,2,1" sets 4, 2 and 1; any extra
     * parts are ignored. Fewer than three parts leaves the record as constructed. A non-number
     * stops parsing but keeps the fields already set, so "4,x,1" sets only the first.
     */
    public static HistoryRecord parseHistoryRecord(String poStrOri) {

        HistoryRecord footballRecord = new HistoryRecord();
        if (!TextUtils.isEmpty(poStrOri)) {
            String[] recordArr = poStrOri.split(",");
            if (recordArr != null && recordArr.length >= 3) {
                try {
                    footballRecord.setFirstIndex(Integer.parseInt(recordArr[0]));
                    footballRecord.setSecondIndex(Integer.parseInt(recordArr[1]));
                    footballRecord.setThirdIndex(Integer.parseInt(recordArr[2]));
                } catch (NumberFormatException e) {
                }
            }
        }
        return footballRecord;
    }

    /**
     * Maps one match object field by field. Every value is read with an opt getter and a default,
     * so a missing key falls back instead of failing.
     */
    private static MatchItem parseMatchItem(JSONObject poJson) {
        MatchItem matchItem = new MatchItem();
        if (poJson != null) {
            matchItem.setExtra1(poJson.optString("MatchID", ""));
            matchItem.setExtra2(poJson.optString("MID", ""));
            matchItem.setExtra3(poJson.optString("NMm", ""));
            // ETime is parsed with the given pattern, and the current time is passed as the third
            // argument.
            matchItem.setStartDate(DateUtil.parseDate(poJson.optString("ETime", ""), "yyyy-MM-dd HH:mm:ss", new Date()));
            matchItem.setStatus(poJson.optInt("Rq", 0));
            matchItem.setTags(splitToList(poJson.optString("AvgSP", ""), ","));

            MatchPlayType playType1 = new MatchPlayType();
            // Each of the five play types takes its pipe-separated values, and it counts as
            // selected only when its status field equals 1.
            playType1.setSelections(splitToList(poJson.optString("SpSPF", ""), "\\|"));
            playType1.setSelected(poJson.optInt("DGSPFStatus", 0) == 1);
            matchItem.setPlayType1(playType1);

            MatchPlayType playType2 = new MatchPlayType();
            playType2.setSelections(splitToList(poJson.optString("SpRQSPF", ""), "\\|"));
            playType2.setSelected(poJson.optInt("DGRQSPFStatus", 0) == 1);
            matchItem.setPlayType2(playType2);

            MatchPlayType playType3 = new MatchPlayType();
            playType3.setSelections(splitToList(poJson.optString("SpZJQ", ""), "\\|"));
            playType3.setSelected(poJson.optInt("DGZJQStatus", 0) == 1);
            matchItem.setPlayType3(playType3);

            MatchPlayType playType4 = new MatchPlayType();
            playType4.setSelections(splitToList(poJson.optString("SpCBF", ""), "\\|"));
            playType4.setSelected(poJson.optInt("DGCBFStatus", 0) == 1);
            matchItem.setPlayType4(playType4);

            MatchPlayType playType5 = new MatchPlayType();
            playType5.setSelections(splitToList(poJson.optString("SpBQC", ""), "\\|"));
            playType5.setSelected(poJson.optInt("DGBQCStatus", 0) == 1);
            matchItem.setPlayType5(playType5);

            matchItem.setStartTime(poJson.optString("HAHistory", "")); // 交锋历史，原样格式：10,0,1
            matchItem.setVisitName(poJson.optString("HomeHistory", ""));
            matchItem.setMatchLabel(poJson.optString("AwayHistory", ""));

            matchItem.setRecord(parseHistoryRecord(poJson.optString("HAHistory", "")));

            // 主队信息
            MatchTeam matchTeam = new MatchTeam();
            String matchTeamName = poJson.optString("HTeam", "");
            // Team names are cut to their first 4 characters, e.g. "ABCDEFG" becomes "ABCD".
            if (matchTeamName.length() > 4) {
                matchTeamName = matchTeamName.substring(0, 4);
            }
            matchTeam.setName(matchTeamName);
            matchTeam.setRank(poJson.optInt("HomeRank", 0)); // 主队排名
            matchTeam.setHistory(parseHistoryRecord(poJson.optString("HomeHistory", "")));
            matchItem.setHomeTeam(matchTeam);

            // 客队信息
            MatchTeam visitTeam = new MatchTeam();
            String visitTeamName = poJson.optString("VTeam", "");
            if (visitTeamName.length() > 4) {
                visitTeamName = visitTeamName.substring(0, 4);
            }
            visitTeam.setName(visitTeamName);
            visitTeam.setRank(poJson.optInt("AwayRank", 0)); // 客队排名
            visitTeam.setHistory(parseHistoryRecord(poJson.optString("AwayHistory", "")));
            matchItem.setVisitTeam(visitTeam);

            Option spfOption = new Option();
            // When the nested rates object is missing, the Option is still set on the match but
            // keeps its default values.
            JSONObject spfRates = poJson.optJSONObject("OptionSPF");
            if (spfRates != null) {
                spfOption.setValue1(StrUtil.formatRate(spfRates.optString("WinRate")));
                spfOption.setValue2(StrUtil.formatRate(spfRates.optString("DrawRate")));
                spfOption.setValue3(StrUtil.formatRate(spfRates.optString("LossRate")));
            }
            matchItem.setOption1(spfOption);

            Option rqspfOption = new Option();
            JSONObject rqspfRates = poJson.optJSONObject("OptionRQSPF");
            if (rqspfRates != null) {
                rqspfOption.setValue1(StrUtil.formatRate(rqspfRates.optString("WinRate")));
                rqspfOption.setValue2(StrUtil.formatRate(rqspfRates.optString("DrawRate")));
                rqspfOption.setValue3(StrUtil.formatRate(rqspfRates.optString("LossRate")));
            }
            matchItem.setOption2(rqspfOption);

            PsDetailState psDetailState = new PsDetailState();
            psDetailState.setMode(poJson.optInt("Hd"));
            psDetailState.setCode(poJson.optString("Reason"));

            List<String> psStates = splitToList(poJson.optString("PSState", ""), ",");
            psDetailState.setCodes(psStates);
            // The five labels are filled only when at least five states are present, while codes
            // always get the full list.
            if (psStates.size() >= 5) {
                psDetailState.setLabel1(psStates.get(0));
                psDetailState.setLabel2(psStates.get(1));
                psDetailState.setLabel3(psStates.get(2));
                psDetailState.setLabel4(psStates.get(3));
                psDetailState.setLabel5(psStates.get(4));
            }

            List<String> allNewHDetail = splitToList(poJson.optString("PSDetailState", ""), ",");
            // Fewer than 54 values leaves all five lists unset. Otherwise the first 54 values are
            // cut into runs of 3, 8, 31, 9 and 3, at offsets 0, 3, 11, 42 and 51. subList returns
            // views backed by allNewHDetail, not copies.
            if (allNewHDetail.size() >= 54) {
                psDetailState.setList5(allNewHDetail.subList(0, 3));
                psDetailState.setList2(allNewHDetail.subList(3, 11));
                psDetailState.setList3(allNewHDetail.subList(11, 42));
                psDetailState.setList4(allNewHDetail.subList(42, 51));
                psDetailState.setList1(allNewHDetail.subList(51, 54));
            }
            matchItem.setDetail(psDetailState);
        }
        return matchItem;
    }
}
