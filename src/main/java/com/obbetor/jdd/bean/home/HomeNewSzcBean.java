/*
 * Extends HomeNewBaseBean with one InfoBean holding six Strings: endTime, lotteryCode, money,
 * offLine, onLine and show. Nothing is parsed, so even money and show stay text.
 */
package com.obbetor.jdd.bean.home;

public class HomeNewSzcBean extends HomeNewBaseBean {


    /**
     * info is null until setInfo is called.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        private String endTime;
        private String lotteryCode;
        /**
         * money is a String, so arithmetic needs parsing, e.g. new BigDecimal(getMoney()), which
         * throws NumberFormatException on non-numeric text.
         */
        private String money;
        private String offLine;
        private String onLine;
        /**
         * show is a String rather than a boolean, so any test of it is a string comparison.
         */
        private String show;

        public String getEndTime() {
            return endTime;
        }

        public String getLotteryCode() {
            return lotteryCode;
        }

        public String getMoney() {
            return money;
        }

        public String getOffLine() {
            return offLine;
        }

        public String getOnLine() {
            return onLine;
        }

        public String getShow() {
            return show;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setLotteryCode(String lotteryCode) {
            this.lotteryCode = lotteryCode;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setOffLine(String offLine) {
            this.offLine = offLine;
        }

        public void setOnLine(String onLine) {
            this.onLine = onLine;
        }

        public void setShow(String show) {
            this.show = show;
        }
    }
}
