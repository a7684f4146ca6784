package com.obbetor.jdd.bean.home;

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
     * One banner page: an item of the operation slots (HomeNewYywBean). upTime and downTime are
     * "yyyy-MM-dd HH:mm:ss" strings; imageId tells pages apart when a banner is replaced, and traceId
     * is only reported.
     */
    public static class InfoBean extends HomeNewYywBean.InfoBean {
    }
}
