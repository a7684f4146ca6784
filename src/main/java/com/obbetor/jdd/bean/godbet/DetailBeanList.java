/*
 * Pairs a list of DetailBean entries with a separate totalCount; neither setter checks one against
 * the other, so totalCount can differ from the list's size.
 */
package com.obbetor.jdd.bean.godbet;

import java.util.List;

public class DetailBeanList {
    private List<DetailBean> list;
    private int totalCount;

    public List<DetailBean> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setList(List<DetailBean> list) {
        this.list = list;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
