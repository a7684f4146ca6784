/*
 * Holds the share-order square answer as a plain tree of data: PostDetailItem wraps a DataBean,
 * whose list holds one ItemBean per shared order. There is no logic here beyond getters and
 * setters, so whatever fills these fields decides their values, and the screens read them back
 * unchanged. The one rule the class adds is the defaults: data starts null, while the item list
 * and editorComment start non-null.
 */
package com.obbetor.jdd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of command 5010, the share-order square: {code, msg, data: {item: [...]}}, one ItemBean
 * per shared order.
 */
public class PostDetailItem {
    /**
     * Starts null and stays null until setData is called, so a caller must check getData() before
     * reaching the list inside it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Starts as an empty ArrayList, so a DataBean whose list was never set yields an empty
         * list and a loop over it simply does nothing; only setItem(null) makes getItem() return
         * null.
         */
        private List<ItemBean> item = new ArrayList<ItemBean>();

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            // Stores the caller's list itself rather than a copy, so later changes to that list
            // show through getItem().
            this.item = item;
        }

        /**
         * One shared order: the author, the lottery and issue, the amounts and the counts of likes
         * and replies.
         */
        public static class ItemBean {
            /**
             * The order id is a long, while userID below is an int.
             */
            private long id;
            private String userFace;
            private int lotteryId;
            private String lotteryName;
            private String issueName;
            /**
             * A boolean whose accessor is isIstop(), not getIstop().
             */
            private boolean istop;
            private String title;
            private String userName;
            private int userlevel;
            /**
             * money, winRate, winmoneyNotax and winMoney are all kept as text; nothing here parses
             * or formats them, so any number handling falls to the screen that shows them.
             */
            private String money;
            /**
             * An int rather than a boolean; this class gives its values no meaning of their own.
             */
            private int iswin;
            private String winRate;
            private String winmoneyNotax;
            private String createtime;
            /**
             * Defaults to "" so an order that never had a comment set still yields an empty string
             * rather than null; setEditorComment can still store null.
             */
            private String editorComment = "";
            /**
             * likecount and replycount are plain counters; nothing here keeps them in step with
             * any list of likes or replies.
             */
            private int likecount;
            private int userID;
            private int replycount;
            /** The prize, and the time shown as "x小时前", as a user's own share list (NewPostOrderFragment) reads them. */
            private String winMoney;
            /**
             * Already-formatted text, kept alongside the full createtime; the two are not derived
             * from each other here.
             */
            private String shorttime;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getUserFace() {
                return userFace;
            }

            public void setUserFace(String userFace) {
                this.userFace = userFace;
            }

            public int getLotteryId() {
                return lotteryId;
            }

            public void setLotteryId(int lotteryId) {
                this.lotteryId = lotteryId;
            }

            public String getLotteryName() {
                return lotteryName;
            }

            public void setLotteryName(String lotteryName) {
                this.lotteryName = lotteryName;
            }

            public String getIssueName() {
                return issueName;
            }

            public void setIssueName(String issueName) {
                this.issueName = issueName;
            }

            public boolean isIstop() {
                return istop;
            }

            public void setIstop(boolean istop) {
                this.istop = istop;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public int getUserlevel() {
                return userlevel;
            }

            public void setUserlevel(int userlevel) {
                this.userlevel = userlevel;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public int getIswin() {
                return iswin;
            }

            public void setIswin(int iswin) {
                this.iswin = iswin;
            }

            public String getWinRate() {
                return winRate;
            }

            public void setWinRate(String winRate) {
                this.winRate = winRate;
            }

            public String getWinmoneyNotax() {
                return winmoneyNotax;
            }

            public void setWinmoneyNotax(String winmoneyNotax) {
                this.winmoneyNotax = winmoneyNotax;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getEditorComment() {
                return editorComment;
            }

            public void setEditorComment(String editorComment) {
                this.editorComment = editorComment;
            }

            public int getLikecount() {
                return likecount;
            }

            public void setLikecount(int likecount) {
                this.likecount = likecount;
            }

            public int getUserID() {
                return userID;
            }

            public void setUserID(int userID) {
                this.userID = userID;
            }

            public int getReplycount() {
                return replycount;
            }

            public void setReplycount(int replycount) {
                this.replycount = replycount;
            }

            public String getWinMoney() {
                return winMoney;
            }

            public void setWinMoney(String winMoney) {
                this.winMoney = winMoney;
            }

            public String getShorttime() {
                return shorttime;
            }

            public void setShorttime(String shorttime) {
                this.shorttime = shorttime;
            }
        }
    }
}
