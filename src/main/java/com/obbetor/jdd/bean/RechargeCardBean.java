/*
 * Carries the recharge-card list of command 7001 as plain data that can be serialized. Both the
 * outer class and DataListBean implement Serializable, and the default list is an ArrayList, so
 * the whole object can be written into a Bundle or an intent extra in one piece.
 */
package com.obbetor.jdd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer data of command 7001: the user's recharge discount cards ("充 X 送 Y"). useCount counts
 * the cards at the head of dataList that are still valid.
 */
public class RechargeCardBean implements Serializable {
    /**
     * Nothing here keeps useCount at or below dataList.size(), so code reading the first useCount
     * cards should also bound the read by the list size.
     */
    private int useCount;
    /**
     * Starts as an empty ArrayList so getDataList() is non-null until setDataList(null) is called.
     */
    private List<DataListBean> dataList = new ArrayList<DataListBean>();

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean implements Serializable {
        private int cardId;
        private int usercardid;
        private String name;
        private String activityName;
        /**
         * The X of "充 X 送 Y", with chargeAward the Y; for example, with chargeMoney 100 the
         * recharge screen sets flag to 1 for an entered 100 or 150 and leaves it 0 for 99.
         */
        private int chargeMoney;
        private int chargeAward;
        /**
         * days, timeText and endTime describe the card's validity separately; no link between them
         * is kept or checked here.
         */
        private int days;
        private String timeText;
        private String endTime;
        /**
         * Set by the recharge screen: 1 when the amount entered reaches chargeMoney.
         */
        private int flag;

        public int getCardId() {
            return cardId;
        }

        public void setCardId(int cardId) {
            this.cardId = cardId;
        }

        public int getUsercardid() {
            return usercardid;
        }

        public void setUsercardid(int usercardid) {
            this.usercardid = usercardid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public int getChargeMoney() {
            return chargeMoney;
        }

        public void setChargeMoney(int chargeMoney) {
            this.chargeMoney = chargeMoney;
        }

        public int getChargeAward() {
            return chargeAward;
        }

        public void setChargeAward(int chargeAward) {
            this.chargeAward = chargeAward;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public String getTimeText() {
            return timeText;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }
}
