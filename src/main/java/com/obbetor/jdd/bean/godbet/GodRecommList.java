package com.obbetor.jdd.bean.godbet;

import java.util.List;

/**
 * One page of recommendations or followed schemes (commands 131, 132): the total count the
 * server reports and the rows of this page.
 */
public class GodRecommList {

    private int totalCount;
    private List<GodLottsInfo> list;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<GodLottsInfo> getList() {
        return list;
    }

    public void setList(List<GodLottsInfo> list) {
        this.list = list;
    }
}
