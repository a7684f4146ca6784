package com.obbetor.jdd.bean.home;

import java.util.List;

/**
 * The news module (ZX) of the home feed: one row per news item. info is null until set.
 */
public class HomeNewZxBean extends HomeNewBaseBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * One news item; id opens its detail page and marks it read. imgUrl may be null, and the row
     * then shows the default picture.
     */
    public static class InfoBean {

        private String createTime;
        private long id;
        private String imgUrl;
        private int readCount;
        private String source;
        private String title;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
