/*
 * Extends HomeNewBaseBean with one InfoBean holding a NavigatorAction, a logo String, and long
 * imageId and traceId values, each read and written directly through its accessor.
 */
package com.obbetor.jdd.bean.home;

import com.obbetor.jdd.navigator.NavigatorAction;

public class HomeNewQuickBean extends HomeNewBaseBean {

    /**
     * info stays null until setInfo is called, so readers must check it before calling
     * getInfo().getLogo().
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        private NavigatorAction action;
        /**
         * imageId and traceId are longs that read as 0 when never set.
         */
        private long imageId;
        private String logo;
        private long traceId;

        public NavigatorAction getAction() {
            return action;
        }

        public void setAction(NavigatorAction action) {
            this.action = action;
        }

        public long getImageId() {
            return imageId;
        }

        public void setImageId(long imageId) {
            this.imageId = imageId;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public long getTraceId() {
            return traceId;
        }

        public void setTraceId(long traceId) {
            this.traceId = traceId;
        }
    }
}
