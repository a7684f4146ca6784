package com.obbetor.jdd.bean.godbet;

import java.util.List;

/**
 * A page of the users who followed a scheme (command 138): total count and rows.
 */
public class RewardList {

    private int totalCount;
    private List<RewardDetail> rewardDetails;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<RewardDetail> getRewardDetails() {
        return rewardDetails;
    }

    public void setRewardDetails(List<RewardDetail> rewardDetails) {
        this.rewardDetails = rewardDetails;
    }
}
