/*
 * Lets the user change only the 胜分差 picks of a basketball match, which live in slot 2 of
 * matchItem.playTypeTraits. initViews copies that slot's picked indexes into a SelectionState that
 * the cells edit, and applySelection overwrites the slot's set with that copy.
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

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Edits the 胜分差 (winning margin) picks of a basketball match: six margins for each side. The
 * cells work on a copy of the picks; OK writes it back to the match.
 */
public class BasketballSfcDialog extends BaseHhtzDialog {

    private List<TextView> sfcViews = new ArrayList<TextView>();
    private SelectionState state;

    public BasketballSfcDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buy_jclq_sfc_content;
    }

    @Override
    protected void initViews() {
        setTitle(Html.fromHtml(teamNameMapping.getShortName(matchItem.visitTeam.teamName) + "&nbsp;&nbsp;VS&nbsp;&nbsp;"
                + teamNameMapping.getShortName(matchItem.homeTeam.teamName)));
        ViewGroup sfc = (ViewGroup) findView(R.id.jclq_hhtz_sfc);
        collectTextViews(sfc, sfcViews);
        PlayTypeTraits traits = matchItem.playTypeTraits[2];
        // The TreeSet copy keeps the indexes sorted and leaves the match untouched until
        // applySelection.
        state = new SelectionState(new TreeSet<Integer>(traits.selectedOddsIndex), traits.oddsList);
        String[] labels = new String[BasketballMatchItem.oddsLabels.length];
        for (int i = 0; i < labels.length; i++) {
            // Each label gets a trailing line break, as in BasketballMixedDialog.
            labels[i] = BasketballMatchItem.oddsLabels[i] + "\n";
        }
        BasketballMatchItem.PsDetailState ps = matchItem.psDetailState;
        // This play has no per-option status list, and without psDetailState the status passed is
        // "1".
        bindOdds(sfcViews, labels, state, sfc, null, ps == null ? "1" : ps.getSfcState());
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void applySelection() {
        // state exists only after initViews has run.
        if (state == null) {
            return;
        }
        PlayTypeTraits traits = matchItem.playTypeTraits[2];
        // The same set object is refilled, not replaced.
        traits.selectedOddsIndex.clear();
        traits.selectedOddsIndex.addAll(state.selectedIndexes);
    }
}
