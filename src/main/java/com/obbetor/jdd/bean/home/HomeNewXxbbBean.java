/*
 * Extends HomeNewBaseBean with one InfoBean that groups two lists: broadcast entries (a
 * NavigatorAction, content, upTime, downTime and a long traceId) and win list entries
 * (lotteryName, money and userName, all Strings). The nested types are plain holders whose
 * accessors each read or write one field, so lists and actions are kept by reference.
 */
package com.obbetor.jdd.bean.home;

import com.obbetor.jdd.navigator.NavigatorAction;

import java.util.List;

public class HomeNewXxbbBean extends HomeNewBaseBean {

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
        /**
         * Both lists are null until their setters run, so readers iterating them must handle null
         * as well as empty.
         */
        private List<BroadcastBean> broadcast;
        private List<WinListBean> winList;

        public List<BroadcastBean> getBroadcast() {
            return broadcast;
        }

        public List<WinListBean> getWinList() {
            return winList;
        }

        public void setBroadcast(List<BroadcastBean> broadcast) {
            this.broadcast = broadcast;
        }

        public void setWinList(List<WinListBean> winList) {
            this.winList = winList;
        }

        public static class WinListBean {
            private String lotteryName;
            /**
             * money is a String here, so summing amounts requires parsing each value.
             */
            private String money;
            private String userName;

            public String getLotteryName() {
                return lotteryName;
            }

            public String getMoney() {
                return money;
            }

            public String getUserName() {
                return userName;
            }

            public void setLotteryName(String lotteryName) {
                this.lotteryName = lotteryName;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }

        public static class BroadcastBean {

            private NavigatorAction action;
            private String content;
            /**
             * downTime and upTime are unparsed Strings, so any check against the current time must
             * parse them first.
             */
            private String downTime;
            /**
             * traceId is a long that reads as 0 when never set.
             */
            private long traceId;
            private String upTime;

            public NavigatorAction getAction() {
                return action;
            }

            /**
             * Keeps the given NavigatorAction object itself rather than a copy.
             */
            public void setAction(NavigatorAction action) {
                this.action = action;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDownTime() {
                return downTime;
            }

            public void setDownTime(String downTime) {
                this.downTime = downTime;
            }

            public long getTraceId() {
                return traceId;
            }

            public void setTraceId(long traceId) {
                this.traceId = traceId;
            }

            public String getUpTime() {
                return upTime;
            }

            public void setUpTime(String upTime) {
                this.upTime = upTime;
            }
        }
    }
}
