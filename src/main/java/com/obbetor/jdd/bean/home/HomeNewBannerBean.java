package com.obbetor.jdd.bean.home;

import com.obbetor.jdd.navigator.NavigatorAction;

import java.util.List;

/**
 * The banner module (LBT) of the home feed: a list of banner pages, each shown between its up and
 * down times. info is null until set.
 */
public class HomeNewBannerBean extends HomeNewBaseBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * One banner page. upTime and downTime are "yyyy-MM-dd HH:mm:ss" strings; imageId tells pages
     * apart when a banner is replaced, and traceId is only reported.
     */
    public static class InfoBean {

        private NavigatorAction action;
        private String downTime;
        private long imageId;
        private String imageUrl;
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
