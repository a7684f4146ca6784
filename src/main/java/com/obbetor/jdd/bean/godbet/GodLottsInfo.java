/*
 * Holds one scheme record: identifiers for the scheme and its user, time strings, boolean flags,
 * money and rate figures, and a Detail list of LottsInfo entries. Each accessor reads or writes
 * one field directly, with no validation, conversion or copying, so the list setters keep the
 * caller's reference. Fields never set stay at Java defaults (0, false, null), except times, which
 * starts at 10. Numbers appear in several types (int, long, double, String), so combining them
 * needs explicit conversion.
 */
package com.obbetor.jdd.bean.godbet;

import java.util.List;

public class GodLottsInfo {

    /**
     * SchemeID is a long while RecommSchemeID is a String, so matching one against the other needs
     * a conversion such as Long.toString or Long.parseLong.
     */
    private long SchemeID;
    private String RecommSchemeID;
    /**
     * UserID is a long but RecommUserID is a String; the same conversion applies when comparing
     * the two.
     */
    private long UserID;
    private String UserName;
    /**
     * Level is a String and Userlevel an int; they are separate fields, and neither setter updates
     * the other.
     */
    private String Level;
    private int Userlevel;
    /**
     * DateTime, BuyEndTime and FollowTime are kept as unparsed strings, so any ordering or
     * deadline check must parse them first.
     */
    private String DateTime;
    private String BuyEndTime;
    private boolean IsOpen;
    private boolean IsOpened;
    private boolean IsShow;
    private String Title;
    private String Description;
    /**
     * Money and FollowMoney are int, FollowWinMoney is long and WinMoney is double; for example,
     * adding WinMoney 2.5 to Money 10 promotes the sum to the double 12.5.
     */
    private int Money;
    private int FollowCount;
    private int FollowMoney;
    private long FollowWinMoney;
    private String FollowTime;
    /**
     * The rate fields are plain doubles, and this class enforces no range on them.
     */
    private double WinRate;
    private double WinMoney;
    private double EarningsRate;
    private int RowNo;
    private String UserFace;
    private double SchemeEarningRate;
    private double EarningRate;
    private boolean IsShowComment;
    /**
     * WinList is a single String, unlike the list-typed rewardUserFaces and Detail.
     */
    private String WinList;
    private String RecommUserID;
    private List<String> rewardUserFaces;
    private String pass;
    private List<LottsInfo> Detail;
    private int totalReward;
    private int publicStatus;
    /**
     * This is the only field with a non-default initial value: a new instance reports getTimes()
     * as 10 until setTimes is called.
     */
    private int times = 10;

    public String getBuyEndTime() {
        return BuyEndTime;
    }

    public String getDateTime() {
        return DateTime;
    }

    public String getDescription() {
        return Description;
    }

    public List<LottsInfo> getDetail() {
        return Detail;
    }

    public double getEarningRate() {
        return EarningRate;
    }

    public double getEarningsRate() {
        return EarningsRate;
    }

    public int getFollowCount() {
        return FollowCount;
    }

    public int getFollowMoney() {
        return FollowMoney;
    }

    public String getFollowTime() {
        return FollowTime;
    }

    public long getFollowWinMoney() {
        return FollowWinMoney;
    }

    public String getLevel() {
        return Level;
    }

    public int getMoney() {
        return Money;
    }

    public String getPass() {
        return pass;
    }

    public int getPublicStatus() {
        return publicStatus;
    }

    public String getRecommSchemeID() {
        return RecommSchemeID;
    }

    public String getRecommUserID() {
        return RecommUserID;
    }

    public List<String> getRewardUserFaces() {
        return rewardUserFaces;
    }

    public int getRowNo() {
        return RowNo;
    }

    public double getSchemeEarningRate() {
        return SchemeEarningRate;
    }

    public long getSchemeID() {
        return SchemeID;
    }

    public int getTimes() {
        return times;
    }

    public String getTitle() {
        return Title;
    }

    public int getTotalReward() {
        return totalReward;
    }

    public String getUserFace() {
        return UserFace;
    }

    public long getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public int getUserlevel() {
        return Userlevel;
    }

    public String getWinList() {
        return WinList;
    }

    public double getWinMoney() {
        return WinMoney;
    }

    public double getWinRate() {
        return WinRate;
    }

    public boolean isOpen() {
        return IsOpen;
    }

    public boolean isOpened() {
        return IsOpened;
    }

    public boolean isShow() {
        return IsShow;
    }

    public boolean isShowComment() {
        return IsShowComment;
    }

    public void setBuyEndTime(String BuyEndTime) {
        this.BuyEndTime = BuyEndTime;
    }

    public void setDateTime(String DateTime) {
        this.DateTime = DateTime;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getDetail.
     */
    public void setDetail(List<LottsInfo> Detail) {
        this.Detail = Detail;
    }

    public void setEarningRate(double EarningRate) {
        this.EarningRate = EarningRate;
    }

    public void setEarningsRate(double EarningsRate) {
        this.EarningsRate = EarningsRate;
    }

    public void setFollowCount(int FollowCount) {
        this.FollowCount = FollowCount;
    }

    public void setFollowMoney(int FollowMoney) {
        this.FollowMoney = FollowMoney;
    }

    public void setFollowTime(String FollowTime) {
        this.FollowTime = FollowTime;
    }

    public void setFollowWinMoney(long FollowWinMoney) {
        this.FollowWinMoney = FollowWinMoney;
    }

    /**
     * The matching getter is isOpen, just as setIsOpened pairs with isOpened: these flags are read
     * as isX and written as setIsX.
     */
    public void setIsOpen(boolean IsOpen) {
        this.IsOpen = IsOpen;
    }

    public void setIsOpened(boolean IsOpened) {
        this.IsOpened = IsOpened;
    }

    public void setIsShow(boolean IsShow) {
        this.IsShow = IsShow;
    }

    public void setLevel(String Level) {
        this.Level = Level;
    }

    public void setMoney(int Money) {
        this.Money = Money;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setPublicStatus(int publicStatus) {
        this.publicStatus = publicStatus;
    }

    public void setRecommSchemeID(String RecommSchemeID) {
        this.RecommSchemeID = RecommSchemeID;
    }

    public void setRecommUserID(String RecommUserID) {
        this.RecommUserID = RecommUserID;
    }

    /**
     * Like setDetail, this keeps the caller's list reference rather than a copy; null is accepted
     * and returned as null by getRewardUserFaces.
     */
    public void setRewardUserFaces(List<String> rewardUserFaces) {
        this.rewardUserFaces = rewardUserFaces;
    }

    public void setRowNo(int RowNo) {
        this.RowNo = RowNo;
    }

    public void setSchemeEarningRate(double SchemeEarningRate) {
        this.SchemeEarningRate = SchemeEarningRate;
    }

    public void setSchemeID(long SchemeID) {
        this.SchemeID = SchemeID;
    }

    public void setShowComment(boolean IsShowComment) {
        this.IsShowComment = IsShowComment;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setTotalReward(int totalReward) {
        this.totalReward = totalReward;
    }

    public void setUserFace(String UserFace) {
        this.UserFace = UserFace;
    }

    public void setUserID(long UserID) {
        this.UserID = UserID;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void setUserlevel(int Userlevel) {
        this.Userlevel = Userlevel;
    }

    public void setWinList(String WinList) {
        this.WinList = WinList;
    }

    public void setWinMoney(double WinMoney) {
        this.WinMoney = WinMoney;
    }

    public void setWinRate(double WinRate) {
        this.WinRate = WinRate;
    }
}
