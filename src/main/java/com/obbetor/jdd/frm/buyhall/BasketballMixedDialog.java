/*
 * Lets the user change a basketball match's picks for all four plays in one dialog. initViews
 * copies each slot of matchItem.playTypeTraits into a SelectionState that holds a sorted copy of
 * the slot's picked indexes and its odds, then binds each play's cells to one of those states, so
 * a tap changes only the copy. applySelection overwrites each slot's picked set with its copy, so
 * picks reach the match only through that call. The code reads the slots as 0 让分胜负, 1 胜负, 2 胜分差
 * and 3 大小分, so playTypeTraits needs at least four entries.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.customview.BaseHhtzDialog;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;
import com.obbetor.jdd.frm.buyhall.basketball.data.PlayTypeTraits;
import com.obbetor.jdd.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Edits the picks of all four plays of a basketball match (胜负, 让分胜负, 大小分, 胜分差). The
 * cells work on copies of the picks; OK writes them back to the match.
 */
public class BasketballMixedDialog extends BaseHhtzDialog {

    private List<TextView> sfViews = new ArrayList<TextView>();
    private List<TextView> rfsfViews = new ArrayList<TextView>();
    private List<TextView> dxfViews = new ArrayList<TextView>();
    private List<TextView> sfcViews = new ArrayList<TextView>();
    /** The working picks, by slot of BasketballMatchItem.playTypeTraits. */
    private SelectionState[] states;

    public BasketballMixedDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buy_jclq_hhtz_content;
    }

    @Override
    protected void initViews() {
        setTitle(Html.fromHtml(teamNameMapping.getShortName(matchItem.visitTeam.teamName) + "&nbsp;&nbsp;VS&nbsp;&nbsp;"
                + teamNameMapping.getShortName(matchItem.homeTeam.teamName)));
        ViewGroup sf = (ViewGroup) findView(R.id.jclq_hhtz_sf);
        ViewGroup rfsf = (ViewGroup) findView(R.id.jclq_hhtz_rfsf);
        ViewGroup dxf = (ViewGroup) findView(R.id.jclq_hhtz_dxf);
        ViewGroup sfc = (ViewGroup) findView(R.id.jclq_hhtz_sfc);
        collectTextViews(sf, sfViews);
        collectTextViews(rfsf, rfsfViews);
        collectTextViews(dxf, dxfViews);
        collectTextViews(sfc, sfcViews);

        // Builds one state per slot, whatever the array length. The TreeSet copy keeps the indexes
        // in ascending order and keeps them apart from the match's set until applySelection.
        states = new SelectionState[matchItem.playTypeTraits.length];
        for (int i = 0; i < states.length; i++) {
            PlayTypeTraits traits = matchItem.playTypeTraits[i];
            states[i] = new SelectionState(new TreeSet<Integer>(traits.selectedOddsIndex), traits.oddsList);
        }
        // Without psDetailState, each play is bound with no per-option status list and the status
        // "1".
        BasketballMatchItem.PsDetailState ps = matchItem.psDetailState;
        PlayTypeTraits rfsfTraits = matchItem.playTypeTraits[0];
        PlayTypeTraits dxfTraits = matchItem.playTypeTraits[3];
        // Note the slot order: the 胜负 cells use states[1] and the 让分胜负 cells use states[0],
        // matching the slots read above for rfsfTraits and dxfTraits.
        bindOdds(sfViews, new String[]{"客胜\n", "主胜\n"}, states[1], sf,
                ps == null ? null : ps.getSfStatusList(), ps == null ? "1" : ps.getSfStatus());
        bindOdds(rfsfViews, new String[]{"让客胜\n", "让主胜(" + StrUtil.formatHandicap(rfsfTraits.handicap) + ")\n"}, states[0], rfsf,
                ps == null ? null : ps.getRfsfStatusList(), ps == null ? "1" : ps.getRfsfStatus());
        bindOdds(dxfViews, new String[]{"大于" + dxfTraits.handicap + "分\n", "小于" + dxfTraits.handicap + "分\n"}, states[3], dxf,
                ps == null ? null : ps.getOverUnderOptionStatus(), ps == null ? "1" : ps.getOverUnderStatus());
        String[] sfcLabels = new String[BasketballMatchItem.oddsLabels.length];
        for (int i = 0; i < sfcLabels.length; i++) {
            sfcLabels[i] = BasketballMatchItem.oddsLabels[i] + "\n";
        }
        // 胜分差 gets no per-option status list, only the play's overall state.
        bindOdds(sfcViews, sfcLabels, states[2], sfc, null, ps == null ? "1" : ps.getSfcState());
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void applySelection() {
        // states is set only in initViews, so before that runs there is nothing to write back.
        if (states == null) {
            return;
        }
        for (int i = 0; i < states.length; i++) {
            // The existing set is cleared and refilled rather than replaced, so anything else
            // holding that set object sees the new picks.
            matchItem.playTypeTraits[i].selectedOddsIndex.clear();
            matchItem.playTypeTraits[i].selectedOddsIndex.addAll(states[i].selectedIndexes);
        }
    }
}
