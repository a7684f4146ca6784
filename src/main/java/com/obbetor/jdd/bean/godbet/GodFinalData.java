package com.obbetor.jdd.bean.godbet;

import java.util.List;

/**
 * The schemes of one day (GodJsonParser.groupByDate): the date label and the day's schemes.
 */
public class GodFinalData {

    private String date;
    private List<GodLottsInfo> godLottsInfos;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<GodLottsInfo> getGodLottsInfos() {
        return godLottsInfos;
    }

    public void setGodLottsInfos(List<GodLottsInfo> godLottsInfos) {
        this.godLottsInfos = godLottsInfos;
    }
}
