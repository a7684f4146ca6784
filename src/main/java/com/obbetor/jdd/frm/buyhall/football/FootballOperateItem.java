/*
 * Holds one match row's user picks for five play types as Integer lists, plus a flag for whether
 * the row's history panel is expanded. The adapter keeps one of these per row and totals the lists
 * through countSelections.
 */
package com.obbetor.jdd.frm.buyhall.football;

import java.util.ArrayList;
import java.util.List;

public class FootballOperateItem {
    /**
     * The capacities are only initial sizes; nothing here limits list length or rejects
     * duplicates.
     */
    private List<Integer> spfList = new ArrayList<Integer>(3);
    private List<Integer> bqcList = new ArrayList<Integer>(8);
    private List<Integer> bfList = new ArrayList<Integer>();
    private List<Integer> zjqList = new ArrayList<Integer>(7);
    private List<Integer> rqspfList = new ArrayList<Integer>(3);

    /**
     * The per-row expanded flag, which copyFrom and clearAll leave unchanged.
     */
    private Boolean showingHistory = false;

    public void clearAll() {
        spfList.clear();
        bqcList.clear();
        bfList.clear();
        zjqList.clear();
        rqspfList.clear();
    }

    /**
     * Replaces this item's picks with another item's by clearing first. The contents are copied
     * into this item's own lists, so later changes to either item's lists do not affect the other.
     */
    public void copyFrom(FootballOperateItem another) {
        clearAll();
        spfList.addAll(another.getSpfList());
        bqcList.addAll(another.getBqcList());
        bfList.addAll(another.getBfList());
        zjqList.addAll(another.getZjqList());
        rqspfList.addAll(another.getRqspfList());
    }

    public void setShowingHistory(Boolean showingHistory) {
        this.showingHistory = showingHistory;
    }

    public void addRqspf(Integer rqspf) {
        rqspfList.add(rqspf);
    }

    public List<Integer> getSpfList() {
        return spfList;
    }

    public boolean containsRqspf(Integer rqspf) {
        return rqspfList.contains(rqspf);
    }

    public List<Integer> getBqcList() {
        return bqcList;
    }

    /**
     * The parameter is an Integer, so this calls List.remove(Object) and removes the first equal
     * value, not the element at that index.
     */
    public void removeRqspf(Integer rqspf) {
        rqspfList.remove(rqspf);
    }

    public List<Integer> getBfList() {
        return bfList;
    }

    public void addSpf(Integer spf) {
        spfList.add(spf);
    }

    public List<Integer> getZjqList() {
        return zjqList;
    }

    public boolean containsSpf(Integer spf) {
        return spfList.contains(spf);
    }

    public List<Integer> getRqspfList() {
        return rqspfList;
    }

    public void removeSpf(Integer spf) {
        spfList.remove(spf);
    }

    public Boolean getShowingHistory() {
        return showingHistory;
    }

    /**
     * The total number of picks across all five lists, with each duplicate counted.
     */
    public int countSelections() {
        return bfList.size() + bqcList.size() + rqspfList.size() + spfList.size() + zjqList.size();
    }

    @Override
    public String toString() {
        return "FootballOperateItem [SPF=" + spfList + ", BQC=" + bqcList + ", BF=" + bfList + ", ZJQ=" + zjqList
                + ", RQSPF=" + rqspfList + "]";
    }
}
