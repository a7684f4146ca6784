/*
 * Fastjson model for an incremental match update with the same C, TS and MI shape as
 * MatchListObject. Each MatchObjectUpdate carries only match id, issue, status, full-time and
 * half-time scores, cards, the IR flag and the IC value, without team names, dates or league. The
 * keys match those in MatchObject, so the same JSON field fills the same kind of value in both
 * models. matchId and issue are the only identifying fields an update carries.
 */
package com.obbetor.jdd.frm.livescore;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class MatchListUpdateObject {
    @JSONField(name = "C")
    private int code;
    @JSONField(name = "TS")
    private long timeStamp;
    @JSONField(name = "MI")
    private List<MatchArrayUpdate> matchIssue = new ArrayList<MatchArrayUpdate>();

    public int getCode() {
        return code;
    }

    public List<MatchArrayUpdate> getMatchIssue() {
        return matchIssue;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Null becomes an empty list, so callers iterating getMatchIssue need no null check after this
     * setter runs.
     */
    public void setMatchIssue(List<MatchArrayUpdate> matchIssue) {
        this.matchIssue = matchIssue == null ? new ArrayList<MatchArrayUpdate>() : matchIssue;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * One issue group of updates, shaped like MatchListObject.MatchArray.
     */
    public static class MatchArrayUpdate {
        @JSONField(name = "I")
        private String issue;
        @JSONField(name = "MS")
        List<MatchObjectUpdate> matchs = new ArrayList<MatchObjectUpdate>();

        public String getIssue() {
            return issue;
        }

        public List<MatchObjectUpdate> getMatchs() {
            return matchs;
        }

        public void setIssue(String issue) {
            this.issue = issue;
        }

        /**
         * Unlike the outer setter, this one keeps a null list as given.
         */
        public void setMatchs(List<MatchObjectUpdate> matchs) {
            this.matchs = matchs;
        }
    }

    /**
     * Partial match record holding only the fields that change during play, keyed by matchId.
     */
    public static class MatchObjectUpdate {
        @JSONField(name = "MId")
        private int matchId;
        @JSONField(name = "I")
        private String issue;
        @JSONField(name = "SS")
        private String statusString;
        @JSONField(name = "SC")
        private int statusCode;
        @JSONField(name = "HS")
        private int homeScore;
        @JSONField(name = "AS")
        private int awayScore;
        @JSONField(name = "HHS")
        private int homeHalfScore;
        @JSONField(name = "AHS")
        private int awayHalfScore;
        @JSONField(name = "HR")
        private int homeRed;
        @JSONField(name = "HY")
        private int homeYellow;
        @JSONField(name = "AR")
        private int awayRed;
        @JSONField(name = "AY")
        private int awayYellow;

        /**
         * IR and IC use the same keys as in MatchObject, so both values can differ between a full
         * list and a later update.
         */
        @JSONField(name = "IR")
        private boolean isReverse;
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

        public int getHomeYellow() {
            return homeYellow;
        }

        public int getIngCode() {
            return ingCode;
        }

        public String getIssue() {
            return issue;
        }

        public int getMatchId() {
            return matchId;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getStatusString() {
            return statusString;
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

        public void setHomeYellow(int homeYellow) {
            this.homeYellow = homeYellow;
        }

        public void setIngCode(int ingCode) {
            this.ingCode = ingCode;
        }

        public void setIsReverse(boolean isReverse) {
            this.isReverse = isReverse;
        }

        public void setIssue(String issue) {
            this.issue = issue;
        }

        public void setMatchId(int matchId) {
            this.matchId = matchId;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setStatusString(String statusString) {
            this.statusString = statusString;
        }
    }
}
