/*
 * Holds one chase (追号) as flat fields for the chase as a whole plus an ArrayList of DetailItem,
 * one per issue. The chase detail screen fills it one field at a time through the setters, so any
 * field it never sets keeps Java's default: 0, false, or null. No value is computed or
 * cross-checked here; the counts, amounts and the issue list are stored just as they are given.
 */
package com.obbetor.jdd.bean;

import java.util.ArrayList;

/**
 * A chase (追号) as command 113 answers it, filled field by field by the chase detail screen, with
 * one DetailItem per issue.
 */
public class ZhDetailBean {
    /**
     * An int status with no meaning attached in this class; the screen that reads it decides what
     * each value shows.
     */
    private int quashStatus;
    private int lotID;
    private String lotName;
    private String lotNumber;
    /**
     * issueCount and finishedCount are stored independently; nothing ensures finishedCount ≤
     * issueCount or that either matches item.size().
     */
    private int issueCount;
    private int finishedCount;
    private int quashCount;
    private int stopWhenWinMoney;
    private String chaseState;
    private String dateTime;
    private boolean multipleChoose;
    /**
     * winMoney, money and buyedMoney are longs, so totals above int's limit of 2,147,483,647 do
     * not overflow.
     */
    private long winMoney;
    private long money;
    private int multiple;
    private int chaseCount;
    private long buyedMoney;
    /**
     * The first and last issue names are text and are not derived from the item list, so they can
     * disagree with it if set that way.
     */
    private String startIssueName;
    private String endIssueName;
    private String winNumber;

    public int getQuashStatus() {
        return quashStatus;
    }

    public void setQuashStatus(int quashStatus) {
        this.quashStatus = quashStatus;
    }

    public int getLotID() {
        return lotID;
    }

    public void setLotID(int lotID) {
        this.lotID = lotID;
    }

    public String getLotName() {
        return lotName;
    }

    public void setLotName(String lotName) {
        this.lotName = lotName;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public int getIssueCount() {
        return issueCount;
    }

    public void setIssueCount(int issueCount) {
        this.issueCount = issueCount;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public void setQuashCount(int quashCount) {
        this.quashCount = quashCount;
    }

    public int getStopWhenWinMoney() {
        return stopWhenWinMoney;
    }

    public void setStopWhenWinMoney(int stopWhenWinMoney) {
        this.stopWhenWinMoney = stopWhenWinMoney;
    }

    public void setChaseState(String chaseState) {
        this.chaseState = chaseState;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setMultipleChoose(boolean multipleChoose) {
        this.multipleChoose = multipleChoose;
    }

    public long getWinMoney() {
        return winMoney;
    }

    public void setWinMoney(long winMoney) {
        this.winMoney = winMoney;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public int getChaseCount() {
        return chaseCount;
    }

    public void setChaseCount(int chaseCount) {
        this.chaseCount = chaseCount;
    }

    public long getBuyedMoney() {
        return buyedMoney;
    }

    public void setBuyedMoney(long buyedMoney) {
        this.buyedMoney = buyedMoney;
    }

    public String getStartIssueName() {
        return startIssueName;
    }

    public void setStartIssueName(String startIssueName) {
        this.startIssueName = startIssueName;
    }

    public String getEndIssueName() {
        return endIssueName;
    }

    public void setEndIssueName(String endIssueName) {
        this.endIssueName = endIssueName;
    }

    public void setWinNumber(String winNumber) {
        this.winNumber = winNumber;
    }

    /**
     * Declared after the accessors but part of the same object; unlike the list defaults in other
     * beans, it starts null, so getItem() returns null until setItem is called. Its type is
     * ArrayList, not List, so setItem accepts only an ArrayList.
     */
    private ArrayList<DetailItem> item;

    public ArrayList<DetailItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<DetailItem> item) {
        this.item = item;
    }

    /**
     * One issue of the chase: its state, the scheme it launched (0 = none yet) and the prize.
     */
    public static class DetailItem {
        private int detailId;
        private String issueName;
        private int count;
        private int multiple;
        private String state;
        /**
         * A long id; callers should test for 0 before treating it as a scheme to open.
         */
        private long schemeID;
        private long winMoney;
        /**
         * opened and executed default to false until set, so an issue the screen never updated
         * reads as not opened.
         */
        private boolean opened;
        private String playTypeId;
        private boolean executed;
        private long chaseId;

        public void setDetailId(int detailId) {
            this.detailId = detailId;
        }

        public String getIssueName() {
            return issueName;
        }

        public void setIssueName(String issueName) {
            this.issueName = issueName;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setMultiple(int multiple) {
            this.multiple = multiple;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public long getSchemeID() {
            return schemeID;
        }

        public void setSchemeID(long schemeID) {
            this.schemeID = schemeID;
        }

        public long getWinMoney() {
            return winMoney;
        }

        public void setWinMoney(long winMoney) {
            this.winMoney = winMoney;
        }

        public boolean isOpened() {
            return opened;
        }

        public void setOpened(boolean opened) {
            this.opened = opened;
        }

        public void setPlayTypeId(String playTypeId) {
            this.playTypeId = playTypeId;
        }

        public void setExecuted(boolean executed) {
            this.executed = executed;
        }

        public void setChaseId(long chaseId) {
            this.chaseId = chaseId;
        }
    }
}
