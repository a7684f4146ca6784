package com.obbetor.jdd.frm.buyhall.football;

import android.os.Parcel;
import android.os.Parcelable;

import com.obbetor.jdd.frm.buyhall.football.FootballMatchData.MatchItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One single fixed-odds (SINGLE, 1*1) pick: a match and the options picked on it. The lists hold
 * option indexes into the match's odds lists: SPF/RQSPF 0 home win, 1 draw, 2 away win; ZJQ 0..7
 * goals (7 = 7+); BQC 3 × half-time + full-time result (胜 0, 平 1, 负 2); BF 0..30 as in
 * BF_CODES.
 * <p>
 * It crosses Intents as an element of an ArrayList extra, which Android writes element by element,
 * so it is Parcelable like the MatchItem it holds.
 */
public class FootballSelectResult implements Parcelable {

    /** Lot-number codes of SPF/RQSPF indexes 0..2. */
    private static final String[] SPF_CODES = {"3", "1", "0"};
    /** Lot-number codes of BQC indexes 0..8 (half-time-full-time). */
    private static final String[] BQC_CODES = {"3-3", "3-1", "3-0", "1-3", "1-1",
            "1-0", "0-3", "0-1", "0-0"};
    /** Lot-number codes of BF indexes 0..30; 9:0, 9:9 and 0:9 are 胜其他, 平其他 and 负其他. */
    private static final String[] BF_CODES = {"1:0", "2:0", "2:1", "3:0", "3:1",
            "3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2",
            "9:0", "0:0", "1:1", "2:2", "3:3", "9:9", "0:1",
            "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4",
            "2:4", "0:5", "1:5", "2:5", "0:9"};
    private static final int BF_HOME_OTHER = 12;
    private static final int BF_DRAW_OTHER = 17;
    private static final int BF_AWAY_OTHER = 30;
    /** Goals per side tried when looking for the best outcome; covers every ZJQ and BF option. */
    private static final int MAX_GOALS = 10;

    private MatchItem matchItem;
    private FootballOperateItem operateItem;
    /** Set by computeOdds. */
    private double minOdds;
    private double maxOdds;

    private FootballSelectResult(MatchItem matchItem, FootballOperateItem operateItem) {
        this.matchItem = matchItem;
        this.operateItem = operateItem;
    }

    /**
     * Takes a copy of the row's picks, so later changes in the hall do not reach the result and the
     * result can be copied back into the row. Returns null when nothing is picked on the match.
     *
     * @param playType the hall's play type (SINGLE); both tabs share one lot-number layout, so it
     *                 does not change the result
     */
    public static FootballSelectResult create(MatchItem matchItem, FootballOperateItem operateItem,
                                              String playType) {
        if (operateItem == null || operateItem.countSelections() == 0) {
            return null;
        }
        FootballOperateItem snapshot = new FootballOperateItem();
        snapshot.copyFrom(operateItem);
        return new FootballSelectResult(matchItem, snapshot);
    }

    protected FootballSelectResult(Parcel in) {
        matchItem = in.readParcelable(MatchItem.class.getClassLoader());
        operateItem = new FootballOperateItem();
        in.readList(operateItem.getSpfList(), Integer.class.getClassLoader());
        in.readList(operateItem.getRqspfList(), Integer.class.getClassLoader());
        in.readList(operateItem.getZjqList(), Integer.class.getClassLoader());
        in.readList(operateItem.getBqcList(), Integer.class.getClassLoader());
        in.readList(operateItem.getBfList(), Integer.class.getClassLoader());
        minOdds = in.readDouble();
        maxOdds = in.readDouble();
    }

    public static final Creator<FootballSelectResult> CREATOR = new Creator<FootballSelectResult>() {
        @Override
        public FootballSelectResult createFromParcel(Parcel in) {
            return new FootballSelectResult(in);
        }

        @Override
        public FootballSelectResult[] newArray(int size) {
            return new FootballSelectResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: match, the five pick lists, then the odds.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(matchItem, flags);
        dest.writeList(operateItem.getSpfList());
        dest.writeList(operateItem.getRqspfList());
        dest.writeList(operateItem.getZjqList());
        dest.writeList(operateItem.getBqcList());
        dest.writeList(operateItem.getBfList());
        dest.writeDouble(minOdds);
        dest.writeDouble(maxOdds);
    }

    public MatchItem getMatchItem() {
        return matchItem;
    }

    /** MatchID, the id the hall rows are matched by. */
    public String getMatchId() {
        return matchItem.getExtra1();
    }

    /**
     * The picks. Its lists are the ones the getXxxSelected methods return, and an edit dialog bound
     * to it changes this result in place.
     */
    public FootballOperateItem getOperateItem() {
        return operateItem;
    }

    public void setSelection(FootballOperateItem selection) {
        this.operateItem = selection;
    }

    public boolean isEmpty() {
        return operateItem.countSelections() == 0;
    }

    /** Handicap of the RQSPF play. */
    public int getRqs() {
        return matchItem.getStatus();
    }

    public String getHomeTeam() {
        return matchItem.getHomeTeam().getName();
    }

    public String getAwayTeam() {
        return matchItem.getVisitTeam().getName();
    }

    public List<Integer> getSpfSelected() {
        return operateItem.getSpfList();
    }

    public List<Integer> getRqspfSelected() {
        return operateItem.getRqspfList();
    }

    public List<Integer> getZjqSelected() {
        return operateItem.getZjqList();
    }

    public List<Integer> getBqcSelected() {
        return operateItem.getBqcList();
    }

    public List<Integer> getBfSelected() {
        return operateItem.getBfList();
    }

    /** Number of bets: one per picked option. */
    public int getSelectionCount() {
        return operateItem.countSelections();
    }

    /**
     * This match's part of the lot number, in the mixed (ZQHH) layout:
     * "MID=1_3/0^2_7^3_1:0^4_3-3^6_3/1" with blocks 1_ RQSPF, 2_ ZJQ, 3_ BF, 4_ BQC and 6_ SPF, each
     * present only when picked and its options in index order.
     */
    public String getBetCode() {
        List<String> blocks = new ArrayList<String>();
        addBlock(blocks, "1_", operateItem.getRqspfList(), SPF_CODES);
        addBlock(blocks, "2_", operateItem.getZjqList(), null);
        addBlock(blocks, "3_", operateItem.getBfList(), BF_CODES);
        addBlock(blocks, "4_", operateItem.getBqcList(), BQC_CODES);
        addBlock(blocks, "6_", operateItem.getSpfList(), SPF_CODES);
        return matchItem.getExtra2() + "=" + join(blocks, "^");
    }

    /**
     * codes null means the index is the code itself (ZJQ goals).
     */
    private static void addBlock(List<String> blocks, String prefix, List<Integer> picks, String[] codes) {
        if (picks.isEmpty()) {
            return;
        }
        List<Integer> sorted = new ArrayList<Integer>(picks);
        Collections.sort(sorted);
        List<String> options = new ArrayList<String>();
        for (Integer index : sorted) {
            options.add(codes == null ? String.valueOf(index) : codes[index]);
        }
        blocks.add(prefix + join(options, "/"));
    }

    private static String join(List<String> parts, String separator) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Lowest odds among the picks (the smallest win), as last computed by computeOdds.
     */
    public Number getMinOdds() {
        return Double.valueOf(minOdds);
    }

    /**
     * Highest total odds the picks can pay together on one result of the match, as last computed
     * by computeOdds.
     */
    public double getMaxOdds() {
        return maxOdds;
    }

    /**
     * Works out getMinOdds and getMaxOdds from the current picks and odds. Picks of different plays
     * can win together (a 2:1 score also wins 主胜 and 3 goals), so the maximum is taken over every
     * possible result: final score and half-time result. Both are 0 without picks.
     */
    public void computeOdds() {
        double min = Double.MAX_VALUE;
        min = Math.min(min, minOf(operateItem.getSpfList(), matchItem.getPlayType1().getSelections()));
        min = Math.min(min, minOf(operateItem.getRqspfList(), matchItem.getPlayType2().getSelections()));
        min = Math.min(min, minOf(operateItem.getZjqList(), matchItem.getPlayType3().getSelections()));
        min = Math.min(min, minOf(operateItem.getBfList(), matchItem.getPlayType4().getSelections()));
        min = Math.min(min, minOf(operateItem.getBqcList(), matchItem.getPlayType5().getSelections()));
        minOdds = min == Double.MAX_VALUE ? 0 : min;

        double max = 0;
        int rqs = getRqs();
        for (int home = 0; home <= MAX_GOALS; home++) {
            for (int away = 0; away <= MAX_GOALS; away++) {
                int result = resultIndex(home, away);
                double scoreOdds = sumOf(operateItem.getSpfList(), result, matchItem.getPlayType1().getSelections())
                        + sumOf(operateItem.getRqspfList(), resultIndex(home + rqs, away),
                        matchItem.getPlayType2().getSelections())
                        + sumOf(operateItem.getZjqList(), Math.min(home + away, 7),
                        matchItem.getPlayType3().getSelections())
                        + sumOf(operateItem.getBfList(), bfIndex(home, away), matchItem.getPlayType4().getSelections());
                // Half-time result: a home lead needs a home goal, an away lead an away goal.
                double halfOdds = 0;
                for (int half = 0; half < 3; half++) {
                    if ((half == 0 && home == 0) || (half == 2 && away == 0)) {
                        continue;
                    }
                    halfOdds = Math.max(halfOdds, sumOf(operateItem.getBqcList(), half * 3 + result,
                            matchItem.getPlayType5().getSelections()));
                }
                max = Math.max(max, scoreOdds + halfOdds);
            }
        }
        maxOdds = max;
    }

    /** 0 home win, 1 draw, 2 away win. */
    private static int resultIndex(int home, int away) {
        return home > away ? 0 : (home == away ? 1 : 2);
    }

    private static int bfIndex(int home, int away) {
        String code = home + ":" + away;
        for (int i = 0; i < BF_CODES.length; i++) {
            if (i != BF_HOME_OTHER && i != BF_DRAW_OTHER && i != BF_AWAY_OTHER && BF_CODES[i].equals(code)) {
                return i;
            }
        }
        return home > away ? BF_HOME_OTHER : (home == away ? BF_DRAW_OTHER : BF_AWAY_OTHER);
    }

    private static double minOf(List<Integer> picks, List<String> odds) {
        double min = Double.MAX_VALUE;
        for (Integer index : picks) {
            min = Math.min(min, oddsAt(odds, index));
        }
        return min;
    }

    /** Sum of the odds of the picks equal to index (each pick is one bet). */
    private static double sumOf(List<Integer> picks, int index, List<String> odds) {
        double sum = 0;
        for (Integer pick : picks) {
            if (pick == index) {
                sum += oddsAt(odds, index);
            }
        }
        return sum;
    }

    /** Odds at index, 0 when missing or not a number. */
    private static double oddsAt(List<String> odds, int index) {
        if (odds == null || index < 0 || index >= odds.size()) {
            return 0;
        }
        try {
            return Double.parseDouble(odds.get(index).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
