/*
 * Extends HomeNewBaseBean with a list of InfoBean entries, each holding eleven Strings for one
 * match: endTime, guest and home team names and images, issueName, mId, matchId, matchName, spf
 * and type. Every value stays a String, and each accessor reads or writes one field directly.
 */
package com.obbetor.jdd.bean.home;

import java.util.List;

public class HomeNewRmssBean extends HomeNewBaseBean {
    /**
     * info is null until setInfo is called; null and an empty list are different states for
     * readers.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {

        /**
         * endTime is an unparsed String, so ordering or expiry checks must parse it.
         */
        private String endTime;
        private String guestImg;
        private String guestTeam;
        private String homeImg;
        private String homeTeam;
        private String issueName;
        /**
         * mId and matchId are separate fields, and neither setter fills the other.
         */
        private String mId;
        private String matchId;
        private String matchName;
        private String spf;
        private String type;

        public String getEndTime() {
            return endTime;
        }

        public String getGuestImg() {
            return guestImg;
        }

        public String getGuestTeam() {
            return guestTeam;
        }

        public String getHomeImg() {
            return homeImg;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public String getIssueName() {
            return issueName;
        }

        /**
         * Bean introspection (java.beans) reads getMId and setMId as a property named MId, because
         * a name whose first two letters are capitals keeps its case; a mapper that works on field
         * names sees mId instead.
         */
        public String getMId() {
            return mId;
        }

        public String getMatchId() {
            return matchId;
        }

        public String getMatchName() {
            return matchName;
        }

        public String getSpf() {
            return spf;
        }

        public String getType() {
            return type;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setGuestImg(String guestImg) {
            this.guestImg = guestImg;
        }

        public void setGuestTeam(String guestTeam) {
            this.guestTeam = guestTeam;
        }

        public void setHomeImg(String homeImg) {
            this.homeImg = homeImg;
        }

        public void setHomeTeam(String homeTeam) {
            this.homeTeam = homeTeam;
        }

        public void setIssueName(String issueName) {
            this.issueName = issueName;
        }

        public void setMId(String mId) {
            this.mId = mId;
        }

        public void setMatchId(String matchId) {
            this.matchId = matchId;
        }

        public void setMatchName(String matchName) {
            this.matchName = matchName;
        }

        public void setSpf(String spf) {
            this.spf = spf;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
