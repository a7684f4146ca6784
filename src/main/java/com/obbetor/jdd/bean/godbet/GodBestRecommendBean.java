/*
 * Holds an expert's best past recommendations as a list of RtlJsonBean entries. Each entry reuses
 * GodSchemeInfo.DetailBean for its matches, so the match rows share one type with the scheme
 * detail answer. There is no logic here beyond getters and setters.
 */
package com.obbetor.jdd.bean.godbet;

import com.obbetor.jdd.bean.GodSchemeInfo;

import java.util.List;

/**
 * A certified expert's best past recommendations (command 8402).
 */
public class GodBestRecommendBean {

    /**
     * Null until setRtlJson is called, so a caller must check it before looping over the list.
     */
    private List<RtlJsonBean> rtlJson;

    public List<RtlJsonBean> getRtlJson() {
        return rtlJson;
    }

    public void setRtlJson(List<RtlJsonBean> rtlJson) {
        this.rtlJson = rtlJson;
    }

    /**
     * One past recommendation: when it was bought, how many followed it, what the followers won, its earning
     * rate, and its matches.
     */
    public static class RtlJsonBean {

        private int schemeId;
        private String buyTime;
        private int followCount;
        private int followWin;
        /**
         * A double, so it carries a fractional rate; nothing here rounds it or formats it as a
         * percentage.
         */
        private double earningRate;
        /**
         * Null until set, and stored as given, with no copy made.
         */
        private List<GodSchemeInfo.DetailBean> detail;

        public int getSchemeId() {
            return schemeId;
        }

        public void setSchemeId(int schemeId) {
            this.schemeId = schemeId;
        }

        public String getBuyTime() {
            return buyTime;
        }

        public void setBuyTime(String buyTime) {
            this.buyTime = buyTime;
        }

        public int getFollowCount() {
            return followCount;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }

        public int getFollowWin() {
            return followWin;
        }

        public void setFollowWin(int followWin) {
            this.followWin = followWin;
        }

        public double getEarningRate() {
            return earningRate;
        }

        public void setEarningRate(double earningRate) {
            this.earningRate = earningRate;
        }

        public List<GodSchemeInfo.DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<GodSchemeInfo.DetailBean> detail) {
            this.detail = detail;
        }
    }
}
