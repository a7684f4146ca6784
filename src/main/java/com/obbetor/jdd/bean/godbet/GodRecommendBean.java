/*
 * Plain data holder for one reply: a list of open recommendation rows, each bundling its stake,
 * buy deadline, percentages and match list, with only getters and setters and no logic of its own.
 */
package com.obbetor.jdd.bean.godbet;

import com.obbetor.jdd.bean.GodSchemeInfo;

import java.util.List;

/**
 * A certified expert's open recommendations (command 8401).
 */
public class GodRecommendBean {

    /**
     * Null until setRtlJson is called, since nothing here creates an empty list, so a reader
     * checks for null before iterating.
     */
    private List<RtlJsonBean> rtlJson;

    public List<RtlJsonBean> getRtlJson() {
        return rtlJson;
    }

    public void setRtlJson(List<RtlJsonBean> rtlJson) {
        this.rtlJson = rtlJson;
    }

    /**
     * One open recommendation: stake, pass type, commission, expected return, whether buying has closed,
     * and its matches.
     */
    public static class RtlJsonBean {

        private int schemeId;
        private int publicStatus;
        private String buyEndTime;
        /**
         * The stake is a whole number (int), while the commission and expected return below are
         * doubles.
         */
        private int buyMoney;
        private String pass;
        private double pushMoneyPer;
        private double planEarningPer;
        /**
         * Kept as an int, not a boolean, so it holds whatever number was set, and readers compare
         * it as a number.
         */
        private int isBuyEnd;
        /**
         * Reuses the match row type nested in GodSchemeInfo; null until setDetail is called.
         */
        private List<GodSchemeInfo.DetailBean> detail;

        public int getSchemeId() {
            return schemeId;
        }

        public void setSchemeId(int schemeId) {
            this.schemeId = schemeId;
        }

        public int getPublicStatus() {
            return publicStatus;
        }

        public void setPublicStatus(int publicStatus) {
            this.publicStatus = publicStatus;
        }

        public String getBuyEndTime() {
            return buyEndTime;
        }

        public void setBuyEndTime(String buyEndTime) {
            this.buyEndTime = buyEndTime;
        }

        public int getBuyMoney() {
            return buyMoney;
        }

        public void setBuyMoney(int buyMoney) {
            this.buyMoney = buyMoney;
        }

        public String getPass() {
            return pass;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

        public double getPushMoneyPer() {
            return pushMoneyPer;
        }

        public void setPushMoneyPer(double pushMoneyPer) {
            this.pushMoneyPer = pushMoneyPer;
        }

        public double getPlanEarningPer() {
            return planEarningPer;
        }

        public void setPlanEarningPer(double planEarningPer) {
            this.planEarningPer = planEarningPer;
        }

        public int getIsBuyEnd() {
            return isBuyEnd;
        }

        public void setIsBuyEnd(int isBuyEnd) {
            this.isBuyEnd = isBuyEnd;
        }

        public List<GodSchemeInfo.DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<GodSchemeInfo.DetailBean> detail) {
            this.detail = detail;
        }
    }
}
