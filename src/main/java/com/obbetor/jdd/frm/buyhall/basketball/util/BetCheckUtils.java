package com.obbetor.jdd.frm.buyhall.basketball.util;

import android.widget.Toast;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketBallPlayType;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;
import com.obbetor.jdd.frm.buyhall.basketball.data.PlayTypeTraits;

import java.util.ArrayList;

/**
 * Checks a basketball selection before the confirm screen, telling the user (a toast) what is
 * wrong: at least the play type's minimum of matches, at most 15, and a lone match only when every
 * play picked on it may be bet as a single.
 */
public class BetCheckUtils {

    public static final int MAX_MATCH_COUNT = 15;

    public static boolean isSelectionValid(ArrayList<BasketballMatchItem> selected, BasketBallPlayType playType) {
        int count = selected == null ? 0 : selected.size();
        if (count == 0) {
            toast("请至少选择" + playType.getMinimumMatchCount() + "场比赛");
            return false;
        }
        if (count > MAX_MATCH_COUNT) {
            toast("最多只能选择" + MAX_MATCH_COUNT + "场比赛");
            return false;
        }
        if (count < playType.getMinimumMatchCount() && !isSingleAllowed(selected.get(0))) {
            toast("请至少选择" + playType.getMinimumMatchCount() + "场比赛");
            return false;
        }
        return true;
    }

    /** True when the match has picks and every play picked on it supports single bets. */
    public static boolean isSingleAllowed(BasketballMatchItem item) {
        boolean picked = false;
        for (PlayTypeTraits traits : item.playTypeTraits) {
            if (!traits.selectedOddsIndex.isEmpty()) {
                picked = true;
                if (!traits.supportSingle) {
                    return false;
                }
            }
        }
        return picked;
    }

    private static void toast(String text) {
        Toast.makeText(AppContext.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
