/*
 * Fastjson model for a match list response: a response code, a timestamp and a list of issue
 * groups, each with an issue string and the matches under it. The JSONField annotations map short
 * keys such as C, TS, MI and MS onto readable field names. Both lists start as empty ArrayLists,
 * so a response without MI or MS still gives empty lists, but the setters store whatever list they
 * receive, null included. MatchObject holds one full match record with teams, ids, times, league
 * abbreviation, status, scores and cards. Integer constants at the end give names to match states.
 */
package com.obbetor.jdd.frm.livescore;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MatchListObject {

    /**
     * Response-level integer read from key C; this class stores it without interpreting it.
     */
    @JSONField(name = "C")
    private int code;
    /**
     * Kept as a raw long from key TS, with no unit conversion done here.
     */
    @JSONField(name = "TS")
    private long timeStamp;
    /**
     * Starts empty so that iterating over the groups never hits null when MI is absent.
     */
    @JSONField(name = "MI")
    private List<MatchArray> matchIssue = new ArrayList<MatchArray>();

    public int getCode() {
        return code;
    }

    public List<MatchArray> getMatchIssue() {
        return matchIssue;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Stores the given list as is, null included, unlike the update model's setter, which replaces
     * null with an empty list.
     */
    public void setMatchIssue(List<MatchArray> matchIssue) {
        this.matchIssue = matchIssue;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * One issue group: the issue string and the matches listed under it.
     */
    public static class MatchArray {
        @JSONField(name = "I")
        private String issue;
        /**
         * Package-private, unlike the other fields, and initialised empty for a missing MS key.
         */
        @JSONField(name = "MS")
        List<MatchObject> matchs = new ArrayList<MatchObject>();

        public String getIssue() {
            return issue;
        }

        public List<MatchObject> getMatchs() {
            return matchs;
        }

        public void setIssue(String issue) {
            this.issue = issue;
        }

        public void setMatchs(List<MatchObject> matchs) {
            this.matchs = matchs;
        }
    }

    /**
     * One full match record, with every field filled from the JSON key named in its annotation.
     */
    public static class MatchObject {
        @JSONField(name = "MId")//赛事iD
        private int matchId;
        @JSONField(name = "LId")//彩种ID
        private int lotteryId;
        /**
         * The issue is carried on each match as well as on its enclosing group.
         */
        @JSONField(name = "I")
        private String issue;
        /**
         * Fastjson parses MD into a Date, while SMD arrives as a separate preformatted string, so
         * the two are never derived from each other here.
         */
        @JSONField(name = "MD")//比赛开始时间
        private Date matchDate;
        @JSONField(name = "SMD")//格式化后的比赛时间
        private String standardMatchDate;
        @JSONField(name = "NUM")//比赛编号
        private String num;
        @JSONField(name = "HT")//主队
        private String homeTeam;
        @JSONField(name = "HTD")//主队ID
        private int homeTeamId;
        @JSONField(name = "AT")//客队
        private String awayTeam;
        @JSONField(name = "ATD")//客队ID
        private int awayTeamId;
        @JSONField(name = "TABS")//联赛简写
        private String tournamentABS;
        @JSONField(name = "SS")//比赛状态文本
        private String statusString;
        @JSONField(name = "SC")//比赛状态标记
        private int statusCode;
        @JSONField(name = "NO")
        private int no;
        @JSONField(name = "HS")//主队全场进球
        private int homeScore;
        @JSONField(name = "AS")//客队全场进球
        private int awayScore;
        @JSONField(name = "HHS")//主队半场进球
        private int homeHalfScore;
        @JSONField(name = "AHS")//客队半场进球
        private int awayHalfScore;
        @JSONField(name = "HR")//主队红牌
        private int homeRed;
        @JSONField(name = "HY")//主队黄牌
        private int homeYellow;
        @JSONField(name = "AR")//客队红牌
        private int awayRed;
        @JSONField(name = "AY")//客队黄牌
        private int awayYellow;
        @JSONField(name = "IsNBA")//是否是NBA
        private boolean isNBA;

        /**
         * Kept as an int from key IT despite the boolean-style name, and returned unchanged by
         * getIsLiveText.
         */
        @JSONField(name = "IT")
        private int isLiveText;
        @JSONField(name = "IR")//是否主客队颠倒
        private boolean isReverse;
        /**
         * Key IC also appears in MatchObjectUpdate, so an update record can carry a new value for
         * it.
         */
        @JSONField(name = "IC")
        private int ingCode;

        public int getAwayHalfScore() {
            return awayHalfScore;
        }

        public int getAwayRed() {
            return awayRed;
        }

        public int getAwayScore() {
            return awayScore;
        }

        public String getAwayTeam() {
            return awayTeam;
        }

        public int getAwayTeamId() {
            return awayTeamId;
        }

        public int getAwayYellow() {
            return awayYellow;
        }

        public int getHomeHalfScore() {
            return homeHalfScore;
        }

        public int getHomeRed() {
            return homeRed;
        }

        public int getHomeScore() {
            return homeScore;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public int getHomeTeamId() {
            return homeTeamId;
        }

        public int getHomeYellow() {
            return homeYellow;
        }

        public int getIngCode() {
            return ingCode;
        }

        public int getIsLiveText() {
            return isLiveText;
        }

        public String getIssue() {
            return issue;
        }

        public int getLotteryId() {
            return lotteryId;
        }

        public Date getMatchDate() {
            return matchDate;
        }

        public int getMatchId() {
            return matchId;
        }

        public int getNo() {
            return no;
        }

        public String getNum() {
            return num;
        }

        public String getStandardMatchDate() {
            return standardMatchDate;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getStatusString() {
            return statusString;
        }

        public String getTournamentABS() {
            return tournamentABS;
        }

        public boolean isNBA() {
            return isNBA;
        }

        public boolean isReverse() {
            return isReverse;
        }

        public void setAwayHalfScore(int awayHalfScore) {
            this.awayHalfScore = awayHalfScore;
        }

        public void setAwayRed(int awayRed) {
            this.awayRed = awayRed;
        }

        public void setAwayScore(int awayScore) {
            this.awayScore = awayScore;
        }

        public void setAwayTeam(String awayTeam) {
            this.awayTeam = awayTeam;
        }

        public void setAwayTeamId(int awayTeamId) {
            this.awayTeamId = awayTeamId;
        }

        public void setAwayYellow(int awayYellow) {
            this.awayYellow = awayYellow;
        }

        public void setHomeHalfScore(int homeHalfScore) {
            this.homeHalfScore = homeHalfScore;
        }

        public void setHomeRed(int homeRed) {
            this.homeRed = homeRed;
        }

        public void setHomeScore(int homeScore) {
            this.homeScore = homeScore;
        }

        public void setHomeTeam(String homeTeam) {
            this.homeTeam = homeTeam;
        }

        public void setHomeTeamId(int homeTeamId) {
            this.homeTeamId = homeTeamId;
        }

        public void setHomeYellow(int homeYellow) {
            this.homeYellow = homeYellow;
        }

        public void setIngCode(int ingCode) {
            this.ingCode = ingCode;
        }

        public void setIsLiveText(int isLiveText) {
            this.isLiveText = isLiveText;
        }

        public void setIsReverse(boolean isReverse) {
            this.isReverse = isReverse;
        }

        public void setIssue(String issue) {
            this.issue = issue;
        }

        public void setLotteryId(int lotteryId) {
            this.lotteryId = lotteryId;
        }

        /**
         * Stores the caller's Date reference without copying it, so later changes to that Date
         * object show up here.
         */
        public void setMatchDate(Date matchDate) {
            this.matchDate = matchDate;
        }

        public void setMatchId(int matchId) {
            this.matchId = matchId;
        }

        public void setNBA(boolean isNBA) {
            this.isNBA = isNBA;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setStandardMatchDate(String standardMatchDate) {
            this.standardMatchDate = standardMatchDate;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setStatusString(String statusString) {
            this.statusString = statusString;
        }

        public void setTournamentABS(String tournamentABS) {
            this.tournamentABS = tournamentABS;
        }
    }

    /**
     * The named values are not contiguous: 3 to 5 have no name here, so code that branches on
     * these must not assume a dense range.
     */
    public static final int STATE_PENDING = 0;//比赛未开始
    public static final int STATE_ENDED = 1;//比赛结束
    public static final int STATE_RUNNING = 2;//进行中
    public static final int STATE_NOLIVE = -1;
    public static final int STATE_OTHER = -2;
    public static final int STATE_RUNNING_FIRSTHALF = 6;//进行中--上半场
    public static final int STATE_RUNNING_SECONDHALF = 7;//进行中--下半场

}
