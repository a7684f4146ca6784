package com.obbetor.jdd.frm.buyhall.basketball.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * One play of a match: its odds, which of them are picked, whether it may be bet as a single and
 * its line. For 胜负, 让分 and 大小分 option 0 is the visiting side (大 for 大小分) and option 1
 * the home side (小); for 胜分差 options 0–5 are the visitors' margins and 6–11 the home margins
 * (BasketballMatchItem.oddsLabels). An empty odds list means the play is not offered.
 */
public class PlayTypeTraits implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Float> oddsList = new ArrayList<Float>();
    public SortedSet<Integer> selectedOddsIndex = new TreeSet<Integer>();
    public boolean supportSingle;
    /** 让分: the home side's handicap (e.g. -5.5); 大小分: the total points line (e.g. 210.5). */
    public float handicap;

    public float getVisitTeamOdds() {
        return oddsList.size() > 0 ? oddsList.get(0) : 0f;
    }

    public float getHomeTeamOdds() {
        return oddsList.size() > 1 ? oddsList.get(1) : 0f;
    }

    public boolean isVisitTeamSelected() {
        return selectedOddsIndex.contains(0);
    }

    public boolean isHomeTeamSelected() {
        return selectedOddsIndex.contains(1);
    }

    public void selectVisitTeam() {
        selectedOddsIndex.add(0);
    }

    public void deselectVisitTeam() {
        selectedOddsIndex.remove(0);
    }

    public void selectHomeTeam() {
        selectedOddsIndex.add(1);
    }

    public void deselectHomeTeam() {
        selectedOddsIndex.remove(1);
    }

    /** A copy with its own pick set; the odds are shared. */
    public PlayTypeTraits copy() {
        PlayTypeTraits copy = new PlayTypeTraits();
        copy.oddsList = oddsList;
        copy.selectedOddsIndex = new TreeSet<Integer>(selectedOddsIndex);
        copy.supportSingle = supportSingle;
        copy.handicap = handicap;
        return copy;
    }
}
