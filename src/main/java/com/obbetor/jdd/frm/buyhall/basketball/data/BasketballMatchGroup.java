package com.obbetor.jdd.frm.buyhall.basketball.data;

import com.obbetor.jdd.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The matches of one issue (match day) of Jingcai basketball, with the title shown over them.
 */
public class BasketballMatchGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The issue, "yyyyMMdd". */
    public String issue = "";
    /** The weekday digit, "1" (Monday) to "7". */
    public String week = "";
    public List<BasketballMatchItem> matchList = new ArrayList<BasketballMatchItem>();
    public String title = "";

    /** The same issue with an empty match list. */
    public BasketballMatchGroup getCopyWithoutMatchList() {
        BasketballMatchGroup copy = new BasketballMatchGroup();
        copy.issue = issue;
        copy.week = week;
        copy.title = title;
        return copy;
    }

    /** Sets the title from the issue and the matches held now, e.g. "周三  2024-05-08  共6场比赛可投注". */
    public void generateMatchGroupTitle() {
        String date = issue;
        if (date.length() >= 8) {
            date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
        }
        String weekday = DateUtil.weekdayChinese(week);
        title = (weekday == null ? "" : weekday + "  ") + date + "  共" + matchList.size() + "场比赛可投注";
    }
}
