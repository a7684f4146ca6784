/*
 * Binds one row per match with six odds buttons over three plays, plus a button that opens every
 * play of the match in a popup. Picks live on the match's PlayTypeTraits. A button tap toggles an
 * index there and calls selectionChanged from the base class, which redraws the list and reports
 * how many matches have picks. The popup reports only when confirmed. In single-bet mode (DGGP) a
 * play's buttons stay disabled unless its traits allow singles.
 */
package com.obbetor.jdd.frm.buyhall.basketball;

import android.text.Html;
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
import com.obbetor.jdd.util.StrUtil;

import java.util.List;

/**
 * The basketball match list of the mixed pass (混合过关) and of single bets (单关): each row has
 * 胜负, 让分胜负 and 大小分 buttons and a button opening all plays of the match, 胜分差 included.
 * For single bets only the plays that may be bet as a single are open.
 */
public class HhggAdapter extends BasketballMatchListAdapter {

    /**
     * All four trait slots count, so a match is picked when any of its plays holds a pick,
     * including slot 2, which has no button in the row.
     */
    private static final int[] ALL_SLOTS = {0, 1, 2, 3};

    /**
     * Created on first use and shared by every row; each opening points it at the tapped match.
     */
    private BasketballPopupHelper popupHelper;

    public HhggAdapter(BaseToolbarActivity activity, List<BasketballMatchGroup> groups, BasketBallPlayType playType) {
        super(activity, groups, playType);
    }

    @Override
    protected int[] pickedSlots() {
        return ALL_SLOTS;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final BasketballMatchItem item = groups.get(groupPosition).matchList.get(childPosition);
        // One layout serves every row, so any recycled view is reused as it is, and all its
        // buttons are rebound below.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.jclq_hhgg_item, parent, false);
        bindHeader(row, item);
        BasketballMatchItem.PsDetailState ps = item.psDetailState;
        boolean single = BasketBallPlayType.DGGP.equals(playType);

        // With no sale detail (ps null) every play gets status "1" and no per-option flags, so a
        // button opens whenever its odds exist; index 0 is the visitors' side, 1 the home side.
        PlayTypeTraits sf = item.playTypeTraits[1];
        bindOption((TextView) row.findViewById(R.id.jclq_sf_visit), "客胜", sf, 0,
                ps == null ? "1" : ps.getSfStatus(), ps == null ? null : ps.getSfStatusList(), !single || sf.supportSingle);
        bindOption((TextView) row.findViewById(R.id.jclq_sf_home), "主胜", sf, 1,
                ps == null ? "1" : ps.getSfStatus(), ps == null ? null : ps.getSfStatusList(), !single || sf.supportSingle);

        PlayTypeTraits rfsf = item.playTypeTraits[0];
        bindOption((TextView) row.findViewById(R.id.jclq_rfsf_visit), "让客胜", rfsf, 0,
                ps == null ? "1" : ps.getRfsfStatus(), ps == null ? null : ps.getRfsfStatusList(), !single || rfsf.supportSingle);
        bindOption((TextView) row.findViewById(R.id.jclq_rfsf_home), "让主胜(" + StrUtil.formatHandicap(rfsf.handicap) + ")", rfsf, 1,
                ps == null ? "1" : ps.getRfsfStatus(), ps == null ? null : ps.getRfsfStatusList(), !single || rfsf.supportSingle);

        // Slot 3 holds 大小分: index 0 is over the handicap and index 1 under it.
        PlayTypeTraits dxf = item.playTypeTraits[3];
        bindOption((TextView) row.findViewById(R.id.jclq_dxf_over), "大于" + dxf.handicap + "分", dxf, 0,
                ps == null ? "1" : ps.getOverUnderStatus(), ps == null ? null : ps.getOverUnderOptionStatus(), !single || dxf.supportSingle);
        bindOption((TextView) row.findViewById(R.id.jclq_dxf_under), "小于" + dxf.handicap + "分", dxf, 1,
                ps == null ? "1" : ps.getOverUnderStatus(), ps == null ? null : ps.getOverUnderOptionStatus(), !single || dxf.supportSingle);

        TextView more = (TextView) row.findViewById(R.id.jclq_btn_more);
        // Counts options, not plays, across all four slots: 客胜 plus 大于 picked gives 2 and the
        // label "已选<br>2项".
        int picks = 0;
        for (PlayTypeTraits traits : item.playTypeTraits) {
            picks += traits.selectedOddsIndex.size();
        }
        more.setSelected(picks > 0);
        more.setText(picks > 0 ? Html.fromHtml("已选<br>" + picks + "项") : "更多\n玩法");
        // Set on every bind, because a recycled row would otherwise open the match it showed
        // before.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllPlays(item);
            }
        });
        bindMatchStop(row, item);
        return row;
    }

    private void showAllPlays(BasketballMatchItem item) {
        // The listener is set once, on creation. Confirming redraws the list and reports the
        // count; onSelect does nothing, so the hall hears of popup changes only on confirm.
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
        popupHelper.setType(BasketballPopupHelper.TYPE_MIXED);
        popupHelper.setMatchItem(item);
        popupHelper.show();
    }
}
