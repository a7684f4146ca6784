package com.obbetor.jdd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of command 7105: the rules of a prize-raise activity, as lines of the reward ranges and
 * of the lotteries it covers.
 */
public class RuleBean {
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<String> actRewardWide = new ArrayList<String>();
        private List<String> lotteryWide = new ArrayList<String>();

        public List<String> getActRewardWide() {
            return actRewardWide;
        }

        public void setActRewardWide(List<String> actRewardWide) {
            this.actRewardWide = actRewardWide;
        }

        public List<String> getLotteryWide() {
            return lotteryWide;
        }

        public void setLotteryWide(List<String> lotteryWide) {
            this.lotteryWide = lotteryWide;
        }
    }
}
