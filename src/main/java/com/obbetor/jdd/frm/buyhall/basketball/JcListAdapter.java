/*
 * Binds one row per match for the one play type picked in the hall. The two-button plays (胜负,
 * 让分胜负, 大小分) toggle picks directly on the play's trait slot. 胜分差 instead opens a shared popup
 * picker and lists the margins already picked under its button. Both paths end in selectionChanged
 * from the base class, which redraws the list and reports how many matches have picks; the popup
 * path does so only when confirmed.
 */
package com.obbetor.jdd.frm.buyhall.basketball;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.BaseHhtzDialog;
import com.obbetor.jdd.frm.buyhall.BasketballPopupHelper;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketBallPlayType;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchGroup;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;
import com.obbetor.jdd.frm.buyhall.basketball.data.PlayTypeTraits;
import com.obbetor.jdd.frm.buyhall.basketball.view.BasketballSfcSelectGridLayout;
import com.obbetor.jdd.util.StrUtil;

import java.util.List;

/**
 * The basketball match list of one play type (胜负, 让分胜负, 大小分: a visiting-side and a
 * home-side button; 胜分差: a button opening the margin picker, with the picked margins below).
 */
public class JcListAdapter extends BasketballMatchListAdapter {

    private BasketballPopupHelper popupHelper;

    public JcListAdapter(BaseToolbarActivity activity, List<BasketballMatchGroup> groups, BasketBallPlayType playType) {
        super(activity, groups, playType);
    }

    @Override
    protected int[] pickedSlots() {
        // Only the slot of this list's play type counts toward a match being picked. Picks left on
        // other slots are ignored here, and a new array is built on each call.
        return new int[]{playType.getBasketballPlayTypeTraitId()};
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final BasketballMatchItem item = groups.get(groupPosition).matchList.get(childPosition);
        BasketballMatchItem.PsDetailState ps = item.psDetailState;
        View row;
        if (BasketBallPlayType.SFC.equals(playType)) {
            // Rows come in two layouts. The tag records which one a view holds, so a recycled
            // two-button row is never reused for 胜分差, or the reverse.
            row = convertView != null && convertView.getTag() == BasketBallPlayType.SFC ? convertView
                    : inflater.inflate(R.layout.jclq_sfc_item, parent, false);
            row.setTag(BasketBallPlayType.SFC);
            bindHeader(row, item);
            TextView pick = (TextView) row.findViewById(R.id.jclq_btn_sfc);
            String status = ps == null ? "1" : ps.getSfcState();
            // The picker opens only when the play is neither not on sale ("2") nor stopped ("0")
            // and odds exist. With status "1" but no odds, the button reads as not started.
            boolean open = !"2".equals(status) && !"0".equals(status) && !item.playTypeTraits[2].oddsList.isEmpty();
            pick.setEnabled(open);
            pick.setText(open ? "点击选择胜分差" : activity.getString("0".equals(status)
                    ? R.string.stop_text_info : R.string.not_start_text_info));
            pick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSfcPicker(item);
                }
            });
            ViewGroup picks = (ViewGroup) row.findViewById(R.id.jclq_sfc_grid);
            // Cleared on every bind, since the row may be recycled. A grid of picked margins is
            // added only when slot 2 has picks, and the grid is also handed its container.
            picks.removeAllViews();
            if (!item.playTypeTraits[2].selectedOddsIndex.isEmpty()) {
                BasketballSfcSelectGridLayout grid = new BasketballSfcSelectGridLayout(activity);
                grid.setMatchData(item, playType, picks);
                picks.addView(grid);
            }
        } else {
            // The SF tag marks the two-button layout for 胜负, 让分胜负 and 大小分 alike.
            row = convertView != null && convertView.getTag() == BasketBallPlayType.SF ? convertView
                    : inflater.inflate(R.layout.jclq_list_item, parent, false);
            row.setTag(BasketBallPlayType.SF);
            bindHeader(row, item);
            // Index 0 is the visiting side (or over), index 1 the home side (or under). Without
            // sale detail the play counts as on sale ("1") with no option flags.
            PlayTypeTraits traits = item.playTypeTraits[playType.getBasketballPlayTypeTraitId()];
            String visitLabel;
            String homeLabel;
            String status;
            List<String> flags;
            if (BasketBallPlayType.RFSF.equals(playType)) {
                visitLabel = "让客胜";
                homeLabel = "让主胜(" + StrUtil.formatHandicap(traits.handicap) + ")";
                status = ps == null ? "1" : ps.getRfsfStatus();
                flags = ps == null ? null : ps.getRfsfStatusList();
            } else if (BasketBallPlayType.CZF.equals(playType)) {
                visitLabel = "大于" + traits.handicap + "分";
                homeLabel = "小于" + traits.handicap + "分";
                status = ps == null ? "1" : ps.getOverUnderStatus();
                flags = ps == null ? null : ps.getOverUnderOptionStatus();
            } else {
                visitLabel = "客胜";
                homeLabel = "主胜";
                status = ps == null ? "1" : ps.getSfStatus();
                flags = ps == null ? null : ps.getSfStatusList();
            }
            // Passed true, so no play is restricted here by single-bet support.
            bindOption((TextView) row.findViewById(R.id.jclq_btn_visit), visitLabel, traits, 0, status, flags, true);
            bindOption((TextView) row.findViewById(R.id.jclq_btn_home), homeLabel, traits, 1, status, flags, true);
        }
        // Runs for both layouts, after the options, so a recycled row's stop button reflects this
        // match.
        bindMatchStop(row, item);
        return row;
    }

    private void showSfcPicker(BasketballMatchItem item) {
        // One helper is created on the first tap and reused. Its listener redraws the list and
        // reports the count only on confirm, and the type and match are set anew before each show.
        if (popupHelper == null) {
            popupHelper = new BasketballPopupHelper(activity);
            popupHelper.setListener(new BaseHhtzDialog.SelectionListener() {
                @Override
                public void onSelect() {
                }

                @Override
                public void onConfirm() {
                    selectionChanged();
                }
            });
        }
        popupHelper.setType(BasketballPopupHelper.TYPE_SFC);
        popupHelper.setMatchItem(item);
        popupHelper.show();
    }
}
