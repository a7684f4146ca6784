/*
 * Extends HomeNewBaseBean with a list of InfoBean entries, each holding a NavigatorAction, upTime
 * and downTime strings, long imageId and traceId values, an imageUrl, an int operationPlace and a
 * title. Each accessor reads or writes one field with no checks.
 */
package com.obbetor.jdd.bean.home;

import com.obbetor.jdd.navigator.NavigatorAction;

import java.util.List;

public class HomeNewYywBean extends HomeNewBaseBean {

    /**
     * info is null until setInfo is called, and the list is stored by reference.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {
        private NavigatorAction action;
        /**
         * downTime and upTime stay unparsed Strings, so comparing them with a clock needs parsing.
         */
        private String downTime;
        /**
         * imageId and traceId are longs that read as 0 when never set.
         */
        private long imageId;
        private String imageUrl;
        /**
         * operationPlace is an int that reads as 0 when never set, so it cannot be told apart from
         * an explicit 0.
         */
        private int operationPlace;
        private String title;
        private long traceId;
        private String upTime;

        public NavigatorAction getAction() {
            return action;
        }

        public void setAction(NavigatorAction action) {
            this.action = action;
        }

        public String getDownTime() {
            return downTime;
        }

        public void setDownTime(String downTime) {
            this.downTime = downTime;
        }

        public long getImageId() {
            return imageId;
        }

        public void setImageId(long imageId) {
            this.imageId = imageId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getOperationPlace() {
            return operationPlace;
        }

        public void setOperationPlace(int operationPlace) {
            this.operationPlace = operationPlace;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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
