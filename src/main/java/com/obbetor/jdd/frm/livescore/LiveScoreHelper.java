/*
 * Keeps per-match "care" marks in SharedPreferences, and filters, counts and updates in-memory
 * live score match lists. Match ID keys map to the time they were marked. Play ID 91 uses its own
 * file, named by the base name plus "91"; every other play ID shares the base file. The setter,
 * checker, lister and fifteen-day cleanup all resolve the file by that same rule, so they must
 * stay in step. The list methods build new MatchArray groups that copy the issue and reuse the
 * original MatchObject references, and they drop groups left empty.
 */
package com.obbetor.jdd.frm.livescore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.frm.livescore.MatchListObject.MatchArray;
import com.obbetor.jdd.frm.livescore.MatchListObject.MatchObject;
import com.obbetor.jdd.frm.livescore.MatchListUpdateObject.MatchArrayUpdate;
import com.obbetor.jdd.frm.livescore.MatchListUpdateObject.MatchObjectUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveScoreHelper {

    /**
     * Fifteen days in milliseconds (15*24*60*60*1000 = 1,296,000,000). The 1000L makes the product
     * a long.
     */
    public static final long INVALID_INTERVAL = 15 * 24 * 60 * 60 * 1000L;
    public static final String MYCARE_DATAFILE = "livescore_mycare_datafile";
    public static final String MYCARE_DATAFILE_NBA = "livescore_mycare_datafile_nba";


    /**
     * 根据matchID设置比赛是否收藏
     *
     * @param matchID
     */
    public static void setMatchIsCare(int matchID, int playID, boolean isCare) {
        // Zero is treated as no match, so nothing is written for it.
        if (matchID == 0)
            return;
        // For example, play ID 91 gives "livescore_mycare_datafile91", and any other play ID gives
        // the base file.
        String datafile = playID == 91 ?
                MYCARE_DATAFILE + playID : MYCARE_DATAFILE;
        changeMatchStatus(datafile, isCare, String.valueOf(matchID));
    }

    /**
     * 修改指定文件的记录内容
     *
     * @param datafile
     * @param isCare
     * @param matchID
     */
    private static void changeMatchStatus(String datafile,
                                          boolean isCare,
                                          String matchID) {
        SharedPreferences pref = AppContext.getInstance().
                getSharedPreferences(datafile, Context.MODE_PRIVATE);
        if (pref == null)
            return;
        SharedPreferences.Editor editor = pref.edit();
        if (editor == null)
            return;
        if (isCare) {
            // The stored value is the mark time, not a flag: clearAll ages it out and
            // checkMatchIsCare treats any value above zero as marked.
            editor.putLong(matchID, System.currentTimeMillis());
        } else {
            editor.remove(matchID);
        }
        // apply() commits in memory at once and writes to disk in the background, so a read right
        // after this sees the change.
        editor.apply();
    }

    /**
     * 清除超过半个月的记录
     */
    public static void clearOldCareRecord() {
        // These are the same two files that setMatchIsCare writes.
        clearAll(MYCARE_DATAFILE);
        clearAll(MYCARE_DATAFILE + 91);
    }

    /**
     * 根据指定的文件名清除过期记录
     *
     * @param datafile
     */
    private static void clearAll(String datafile) {
        SharedPreferences pref = AppContext.getInstance().
                getSharedPreferences(datafile, Context.MODE_PRIVATE);
        if (pref == null)
            return;
        SharedPreferences.Editor editor = pref.edit();
        if (editor == null)
            return;
        // The clock is read once, so every key is compared against the same instant.
        long currentTime = System.currentTimeMillis();
        Map<String, ?> result = pref.getAll();
        for (String key : result.keySet()) {
            // A key with no long falls back to the current time, which gives a difference of zero,
            // so the key is kept.
            long oldTime = pref.getLong(key, currentTime);
            long invalid = currentTime - oldTime;
            // The comparison is strict. A mark made 16 days ago is removed, but one made exactly
            // 15 days ago stays.
            if (invalid > INVALID_INTERVAL) {
                // Removals go to the editor, not the map being iterated, and are applied together
                // after the loop.
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * 根据彩种ID得到玩法ID
     *
     * @param LID
     * @return
     */
    public static int getPlayIdByLotteryId(int LID) {
        // Worked example: LID 90 gives 9001.
        return 100 * LID + 1;
    }

    /**
     * 检查比赛是否符合指定的子标签类型
     *
     * @param type
     * @param match
     * @return
     */
    private static boolean checkSubType(MatchObject match, int type, int playID) {
        int matchStatus = match.getIngCode();
        boolean result;
        // Codes 0, 2 and -1 fall under type 0, codes 1 and -2 under type 1, and type 2 checks the
        // stored mark. Any other type passes every match.
        switch (type) {
            case 0:
                result = matchStatus == 0 || matchStatus == 2 || matchStatus == -1;
                break;
            case 1:
                result = matchStatus == 1 || matchStatus == -2;
                break;
            case 2:
                result = checkMatchIsCare(match.getMatchId(), playID);
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * 检查标记状态
     *
     * @param matchID
     * @param playID
     * @return
     */
    public static boolean checkMatchIsCare(int matchID, int playID) {
        String datafile = MYCARE_DATAFILE;
        if (playID == 91) {
            datafile = MYCARE_DATAFILE + playID;
        }
        SharedPreferences pref = AppContext.getInstance().
                getSharedPreferences(datafile, Context.MODE_PRIVATE);
        // A missing key defaults to 0, so an unmarked match returns false.
        return pref != null && pref.getLong(String.valueOf(matchID), 0) > 0;
    }

    /**
     * 从指定的matchID得到该比赛的 NBA标记
     *
     * @param matchID
     * @return
     */
    public static int getNBAFromMatchID(String matchID) {
        SharedPreferences pref = AppContext.getInstance().
                getSharedPreferences(MYCARE_DATAFILE_NBA, Context.MODE_PRIVATE);
        // The result is 0 when the key is absent. This reads an int from a file separate from the
        // care files.
        int result = 0;
        if (pref != null) {
            result = pref.getInt(matchID, 0);
        }
        return result;
    }

    /**
     * 从当前比赛列表中统计每个联赛的比赛数,生成联赛列表面板
     *
     * @param srcRows
     * @return
     */
    public static List<Pair<String, Integer>> getLiveSocreInitData(List<MatchArray> srcRows) {
        // 存放每个联赛类型的临时map
        Map<String, Integer> tmpMap = new HashMap<>();
        // This counts matches per tournament abbreviation across all groups. For example, two "A"
        // matches and one "B" give A=2 and B=1.
        for (int i = 0; i < srcRows.size(); i++) {
            List<MatchObject> items = srcRows.get(i).getMatchs();
            for (int j = 0; j < items.size(); j++) {
                MatchObject subItem = items.get(j);
                String tournmentAbs = subItem.getTournamentABS();
                if (tmpMap.containsKey(tournmentAbs)) {
                    Integer count = tmpMap.get(tournmentAbs);
                    tmpMap.put(tournmentAbs, ++count);
                } else {
                    tmpMap.put(tournmentAbs, 1);
                }
            }
        }
        // 转化为Pair
        List<Pair<String, Integer>> result = new ArrayList<>();
        // The pair order follows HashMap iteration, so it is not the order in the source list.
        for (Map.Entry<String, Integer> entry : tmpMap.entrySet()) {
            result.add(new Pair<>(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /**
     * 根据用户选择的联赛筛选比赛
     *
     * @param dataSource
     * @param selectedFilterList
     * @return
     */
    public static List<MatchArray> filterSelectedMatchs(List<MatchArray> dataSource,
                                                        Set<String> selectedFilterList) {
        if (selectedFilterList == null || dataSource == null) {
            // With no selection set, the same list is returned unfiltered. An empty set, by
            // contrast, filters out everything.
            return dataSource;
        }
        List<MatchArray> result = new ArrayList<>();
        for (int i = 0; i < dataSource.size(); i++) {
            MatchArray match = dataSource.get(i);
            // This is a fresh group holding only the issue. The matches added to it are the
            // original objects, not copies.
            MatchArray resMatch = new MatchArray();
            resMatch.setIssue(match.getIssue());
            for (int j = 0; j < match.getMatchs().size(); j++) {
                MatchObject subMatch = (MatchObject) match.getMatchs().get(j);
                if (selectedFilterList.contains(subMatch.getTournamentABS()))
                    resMatch.getMatchs().add(subMatch);
            }
            // Groups with no selected tournament are left out of the result.
            if (resMatch.getMatchs().size() != 0) {
                result.add(resMatch);
            }
        }
        return result;
    }

    public static List<String> getMatchsIsCare(int matchID) {
        String datafile = MYCARE_DATAFILE;
        // The argument is compared to 91 to pick the file, the same rule as the play ID in
        // setMatchIsCare.
        if (matchID == 91) {
            datafile = MYCARE_DATAFILE + matchID;
        }
        SharedPreferences pref = AppContext.getInstance().
                getSharedPreferences(datafile, Context.MODE_PRIVATE);
        List<String> resultSet = new ArrayList<>();
        Map<String, ?> result = pref.getAll();
        for (Map.Entry<String, ?> entry : result.entrySet()) {
            String matId = entry.getKey();
            // Empty keys and "0" are skipped. The order of the keys follows the map returned by
            // getAll.
            if (!TextUtils.isEmpty(matId) && !"0".equals(matId)) {
                resultSet.add(matId);
            }
        }
        return resultSet;
    }

    /**
     * 向服务器获取的公共更新数据 更新当前的对应的列表项
     * 所谓更新一个对象，实际上指的是更新它的比分 半全比分 状态信息，以及红牌 黄牌记录
     *
     * @param dataSource
     */
    public static void updateDataFromServer(List<MatchArray> dataSource, List<MatchArrayUpdate> info) {
        // The match objects in dataSource are changed in place. Nothing is returned.
        if (dataSource != null && info != null) {
            for (MatchArrayUpdate update : info) {
                for (MatchArray match : dataSource) {
                    // Groups are paired by equal issue. An update group whose issue is null
                    // updates nothing.
                    if (update.getIssue() != null && update.getIssue().equals(match.getIssue())) {
                        // 找到同期数,遍历子元素,匹配相同的比赛id
                        for (MatchObjectUpdate subUpdate : update.getMatchs()) {
                            for (MatchObject subMatch : match.getMatchs()) {
                                // A match ID of 0 in the update never matches. Only match, issue,
                                // status, card, score, half score and reverse fields are copied.
                                if (subUpdate.getMatchId() != 0 && subUpdate.getMatchId() == subMatch.getMatchId()) {
                                    // 设置Info数据对象
                                    subMatch.setIssue(subUpdate.getIssue());
                                    subMatch.setStatusCode(subUpdate.getStatusCode());
                                    subMatch.setIngCode(subUpdate.getIngCode());
                                    subMatch.setStatusString(subUpdate.getStatusString());
                                    subMatch.setHomeRed(subUpdate.getHomeRed());
                                    subMatch.setHomeYellow(subUpdate.getHomeYellow());
                                    subMatch.setHomeScore(subUpdate.getHomeScore());
                                    subMatch.setAwayRed(subUpdate.getAwayRed());
                                    subMatch.setAwayYellow(subUpdate.getAwayYellow());
                                    subMatch.setAwayScore(subUpdate.getAwayScore());
                                    subMatch.setHomeHalfScore(subUpdate.getHomeHalfScore());
                                    subMatch.setAwayHalfScore(subUpdate.getAwayHalfScore());
                                    subMatch.setIsReverse(subUpdate.isReverse());
                                    // This stops at the first source match with this ID in the
                                    // group, then moves on to the next update match.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据标签位置过滤
     *
     * @param matchList
     * @param tabPosition
     * @return
     */
    public static List<MatchArray> filterMatchsByTab(List<MatchArray> matchList, int tabPosition, int playID) {
        // A null input gives an empty list, unlike filterSelectedMatchs, which returns null for
        // null input.
        List<MatchArray> result = new ArrayList<>();
        if (matchList != null) {
            for (int i = 0; i < matchList.size(); i++) {
                List<MatchObject> subObjects = matchList.get(i).getMatchs();
                MatchArray match = new MatchArray();
                match.setIssue(matchList.get(i).getIssue());
                for (int j = 0; j < subObjects.size(); j++) {
                    MatchObject subObj = subObjects.get(j);
                    // The playID is passed through only for the tab 2 mark lookup.
                    if (checkSubType(subObj, tabPosition, playID))
                        match.getMatchs().add(subObj);
                }
                // Groups with no match passing the tab are dropped.
                if (!match.getMatchs().isEmpty())
                    result.add(match);
            }
        }
        return result;
    }


    /**
     * 根据type 过滤
     *
     * @param issueObjects
     * @param type
     * @return
     */
    public static List<IssueObject> filterIssueFromTab(List<IssueObject> issueObjects, int type) {
        List<IssueObject> resultList = new ArrayList<>();
        if (issueObjects != null) {
            // Type 0 keeps issues with isCross equal to 1, and type 1 keeps all of them. Any other
            // type returns an empty list.
            switch (type) {
                case 0:
                    for (int i = 0; i < issueObjects.size(); i++) {
                        IssueObject o = issueObjects.get(i);
                        if (o.getIsCross() == 1)
                            resultList.add(o);
                    }
                    break;
                case 1:
                    resultList.addAll(issueObjects);
                    break;
            }
        }
        return resultList;
    }

}
