package com.obbetor.jdd.frm.buyhall.basketball.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One Jingcai basketball match as MatchDataUtils parses it from the 2031 reply, with the picks the
 * user has made on it. It crosses Intents (the hall and its confirm screen) as Serializable.
 */
public class BasketballMatchItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The labels of the 胜分差 options, by odds index: the visitors' winning margins, then the home
     * team's.
     */
    public static final String[] oddsLabels = {
            "客胜1-5", "客胜6-10", "客胜11-15", "客胜16-20", "客胜21-25", "客胜26+",
            "主胜1-5", "主胜6-10", "主胜11-15", "主胜16-20", "主胜21-25", "主胜26+"
    };

    /** Number of 胜分差 options per side. */
    private static final int SFC_SIDE_COUNT = 6;

    public static class Team implements Serializable {
        private static final long serialVersionUID = 1L;
        public String teamName = "";
    }

    /**
     * The sale state of the match and of its plays. A play's status is "1" on sale, "0" stopped,
     * "2" not yet on sale; with "1", its option list holds a flag per side ("0" = that side
     * stopped).
     */
    public static class PsDetailState implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 0: the whole match is stopped. */
        public int saleState = 1;
        public String stopReason = "";
        public String sfStatus = "1";
        public List<String> sfStatusList = new ArrayList<String>();
        public String rfsfStatus = "1";
        public List<String> rfsfStatusList = new ArrayList<String>();
        public String sfcState = "1";
        public String overUnderStatus = "1";
        public List<String> overUnderOptionStatus = new ArrayList<String>();

        public int getSaleState() {
            return saleState;
        }

        public String getStopReason() {
            return stopReason;
        }

        /** 胜负 */
        public String getSfStatus() {
            return sfStatus;
        }

        public List<String> getSfStatusList() {
            return sfStatusList;
        }

        /** 让分胜负 */
        public String getRfsfStatus() {
            return rfsfStatus;
        }

        public List<String> getRfsfStatusList() {
            return rfsfStatusList;
        }

        /** 胜分差 */
        public String getSfcState() {
            return sfcState;
        }

        /** 大小分 */
        public String getOverUnderStatus() {
            return overUnderStatus;
        }

        public List<String> getOverUnderOptionStatus() {
            return overUnderOptionStatus;
        }
    }

    /** The match id, the key of the match in an order. */
    public String matchId = "";
    /** The match number shown in the list, e.g. "周三301". */
    public String matchNo = "";
    /** The league, what the filter offers. */
    public String filterTitle = "";
    /** When sales close, "yyyy-MM-dd HH:mm:ss". */
    public String endTime = "";
    public Team homeTeam = new Team();
    public Team visitTeam = new Team();
    /** May be null when the reply gave no sale state. */
    public PsDetailState psDetailState;
    /** By slot: 0 让分胜负, 1 胜负, 2 胜分差, 3 大小分 (BasketBallPlayType's trait id). */
    public PlayTypeTraits[] playTypeTraits = {
            new PlayTypeTraits(), new PlayTypeTraits(), new PlayTypeTraits(), new PlayTypeTraits()
    };
    /**
     * Extra facts in pairs (visitors first, then home team), each a String[2]: 0 recent form,
     * 1 average points, 2 conference and rank (e.g. {"西", "3"}).
     */
    public List<List<Object>> extraInfoList = new ArrayList<List<Object>>();

    /** A copy with its own picks; the odds and the other facts are shared. */
    public BasketballMatchItem copy() {
        BasketballMatchItem copy = new BasketballMatchItem();
        copy.matchId = matchId;
        copy.matchNo = matchNo;
        copy.filterTitle = filterTitle;
        copy.endTime = endTime;
        copy.homeTeam = homeTeam;
        copy.visitTeam = visitTeam;
        copy.psDetailState = psDetailState;
        copy.extraInfoList = extraInfoList;
        copy.playTypeTraits = new PlayTypeTraits[playTypeTraits.length];
        for (int i = 0; i < playTypeTraits.length; i++) {
            copy.playTypeTraits[i] = playTypeTraits[i].copy();
        }
        return copy;
    }

    public void clearSelection() {
        for (PlayTypeTraits traits : playTypeTraits) {
            traits.selectedOddsIndex.clear();
        }
    }

    /** The labels of the picked 胜分差 options, separated by spaces, e.g. "客胜1-5 主胜6-10". */
    public static String formatSelection(PlayTypeTraits traits) {
        StringBuilder sb = new StringBuilder();
        for (Integer index : traits.selectedOddsIndex) {
            if (index >= 0 && index < oddsLabels.length) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(oddsLabels[index]);
            }
        }
        return sb.toString();
    }

    /** The picked 胜分差 options of the visitors, as their margins ("1-5"). */
    public static List<String> getVisitTeamStrings(PlayTypeTraits traits) {
        List<String> list = new ArrayList<String>();
        for (Integer index : traits.selectedOddsIndex) {
            if (index >= 0 && index < SFC_SIDE_COUNT) {
                list.add(oddsLabels[index].substring(2));
            }
        }
        return list;
    }

    /** The picked 胜分差 options of the home team, as their margins ("1-5"). */
    public static List<String> getHomeTeamStrings(PlayTypeTraits traits) {
        List<String> list = new ArrayList<String>();
        for (Integer index : traits.selectedOddsIndex) {
            if (index >= SFC_SIDE_COUNT && index < oddsLabels.length) {
                list.add(oddsLabels[index].substring(2));
            }
        }
        return list;
    }
}
