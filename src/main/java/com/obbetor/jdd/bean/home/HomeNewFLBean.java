/*
 * Extends HomeNewBaseBean with a single InfoBean describing one entry: a NavigatorAction, image
 * and trace IDs, an image URL, onLine and offLine strings, a subject name, and a welfare ID and
 * name. The nested ActionBean holds business, category and id ints plus a param String, while the
 * info's action field is typed NavigatorAction, not ActionBean. Each accessor reads or writes one
 * field directly.
 */
package com.obbetor.jdd.bean.home;

import com.obbetor.jdd.navigator.NavigatorAction;

public class HomeNewFLBean extends HomeNewBaseBean {


    /**
     * info is null until setInfo is called, and getInfo returns it as is.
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
         * Stored by reference: getAction returns the same object that was given to setAction.
         */
        private NavigatorAction action;
        /**
         * imageId and traceId are longs while welfareId is an int; all read as 0 when never set.
         */
        private long imageId;
        private String imgUrl;
        /**
         * offLine and onLine are kept as raw strings, so comparing them as times needs parsing
         * first.
         */
        private String offLine;
        private String onLine;
        private String subjectName;
        private long traceId;
        private int welfareId;
        private String welfareName;

        public NavigatorAction getAction() {
            return action;
        }

        public void setAction(NavigatorAction action) {
            this.action = action;
        }

        public long getImageId() {
            return imageId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getOffLine() {
            return offLine;
        }

        public String getOnLine() {
            return onLine;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public long getTraceId() {
            return traceId;
        }

        public int getWelfareId() {
            return welfareId;
        }

        public String getWelfareName() {
            return welfareName;
        }

        public void setImageId(long imageId) {
            this.imageId = imageId;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setOffLine(String offLine) {
            this.offLine = offLine;
        }

        public void setOnLine(String onLine) {
            this.onLine = onLine;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public void setTraceId(long traceId) {
            this.traceId = traceId;
        }

        public void setWelfareId(int welfareId) {
            this.welfareId = welfareId;
        }

        public void setWelfareName(String welfareName) {
            this.welfareName = welfareName;
        }

        public static class ActionBean {

            /**
             * The three int fields read as 0 and param as null when never set.
             */
            private int business;
            private int category;
            private int id;
            private String param;

            public int getBusiness() {
                return business;
            }

            public int getCategory() {
                return category;
            }

            public int getId() {
                return id;
            }

            public String getParam() {
                return param;
            }

            public void setBusiness(int business) {
                this.business = business;
            }

            public void setCategory(int category) {
                this.category = category;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setParam(String param) {
                this.param = param;
            }
        }
    }
}
