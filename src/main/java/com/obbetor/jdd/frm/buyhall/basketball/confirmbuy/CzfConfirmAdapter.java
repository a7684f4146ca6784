/*
 * Binds each confirmed basketball match row, reading its selected odds from trait slot 2 of the
 * match. getView reuses a cached view holder and fills the team names, adding grey rank text where
 * it exists. bindOtherInfo then chooses between a grid of selected odds labels and a pop-up
 * button, and bindButtonState styles that button from the match's sale state. Tapping the grid or
 * the button opens one shared BasketballPopupHelper, and confirming in it calls
 * notifyDataSetChanged so every row rebinds from the updated selection. Deleting a row removes it
 * from the shared items list and rebinds the list.
 */
package com.obbetor.jdd.frm.buyhall.basketball.confirmbuy;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.R;
import com.obbetor.jdd.customview.BaseHhtzDialog;
import com.obbetor.jdd.frm.buyhall.BasketballPopupHelper;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketBallPlayType;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;
import com.obbetor.jdd.frm.buyhall.basketball.data.PlayTypeTraits;
import com.obbetor.jdd.frm.buyhall.football.StringListAdapter;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.widget.OnTouchClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 篮球 已确认比赛
 */
public class CzfConfirmAdapter extends BasketballConfirmBaseAdapter {

    /**
     * Created lazily on the first tap in showBetDialog and reused afterwards, so one helper serves
     * the whole list; each show call points it at the tapped match.
     */
    private BasketballPopupHelper betDialog;

    public CzfConfirmAdapter(Context context, Handler handler, ArrayList<BasketballMatchItem> items, BasketBallPlayType playType) {
        super(context, handler, items, playType);
    }

    /**
     * Caches the row's child views; createHolder stores it as the row view's tag so a recycled
     * convertView skips the findViewById lookups.
     */
    private static class CzfViewHolder {
        ImageView deleteView;
        View bottomLine;
        TextView visitTeamName;
        TextView homeTeamName;
        GridView otherInfoGrid;

        Button popButton;
    }

    /**
     * Gives the grid a StringListAdapter on its first bind; when a recycled row already has one,
     * its items are swapped and it is told to refresh instead of a new adapter being built. Does
     * nothing if either argument is null.
     */
    private void bindGridItems(GridView gridView, List<String> items) {
        if (gridView != null && items != null) {
            if (gridView.getAdapter() == null) {
                StringListAdapter sla = new StringListAdapter(items, R.layout.basketball_order_list_item_grid, R.id.grid_item_text);
                gridView.setAdapter(sla);
            } else {
                // The cast relies on the grid's adapter having been set by the branch above on an
                // earlier bind.
                StringListAdapter sla = (StringListAdapter) gridView.getAdapter();
                sla.replaceItems(items);
                sla.notifyDataSetChanged();
            }
        }
    }

    /**
     * With no selected labels the grid is hidden and the pop-up button becomes the tap target;
     * otherwise the grid replaces the button and a touch-click on it opens the same dialog. Both
     * handlers are set on every bind, so a recycled row never keeps the previous match's item.
     */
    private void bindOtherInfo(CzfViewHolder holder, final BasketballMatchItem item) {
        List<String> items = new ArrayList<>();
        collectSelectedOdds(items, item);

        if (items.size() == 0) {
            holder.otherInfoGrid.setVisibility(View.GONE);
            holder.popButton.setVisibility(View.VISIBLE);
            holder.popButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBetDialog(item);
                }
            });
        } else {
            holder.popButton.setVisibility(View.GONE);
            holder.otherInfoGrid.setVisibility(View.VISIBLE);
            // The grid gets a touch listener whose onTouchClick opens the dialog for this row's
            // item.
            holder.otherInfoGrid.setOnTouchListener(new OnTouchClickListener() {
                @Override
                protected void onTouchClick(View view) {
                    showBetDialog(item);
                }
            });
            bindGridItems(holder.otherInfoGrid, items);
        }
    }

    /**
     * If psDetailState is null, the button gets the normal selectable state.
     */
    private void bindButtonState(final BasketballMatchItem.PsDetailState psDetailState, CzfViewHolder holder, PlayTypeTraits traits)
    {
        // A sale state of 0 marks a stopped match: the button stays enabled so that, when a stop
        // reason exists, tapping it opens a titled dialog with that reason; without a reason the
        // click listener is cleared.
        if (psDetailState != null) {
            if(psDetailState.getSaleState()==0){
                holder.popButton.setEnabled(true);
                holder.popButton.setBackgroundResource(R.drawable.shape_stop_bf_bg);
                holder.popButton.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                if(!TextUtils.isEmpty(psDetailState.getStopReason())){
                    holder.popButton.setText("本场停售   详情>>");
                    holder.popButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MaterialDialogUtil.getInstance().showTitledDialog(context, "停售原因", psDetailState.getStopReason(), "知道了", new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    materialDialog.dismiss();
                                }
                            });
                        }
                    });
                }
                else{
                    holder.popButton.setText("本场停售");
                    holder.popButton.setOnClickListener(null);
                }
            }
            else {
                // For a match still on sale, an sfc state of "2" shows the not-started text and
                // "0" shows the stopped text, both with the button disabled; any other value gets
                // the normal selectable look. These branches keep whatever click listener
                // bindOtherInfo set.
                if(psDetailState.getSfcState().equals("2")){
                    holder.popButton.setEnabled(false);
                    holder.popButton.setBackgroundResource(R.color.stop_sale_bg);
                    holder.popButton.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                    holder.popButton.setText(context.getString(R.string.not_start_text_info));
                }
                else if(psDetailState.getSfcState().equals("0")){
                    holder.popButton.setEnabled(false);
                    holder.popButton.setBackgroundResource(R.color.stop_sale_bg);
                    holder.popButton.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                    holder.popButton.setText(context.getString(R.string.stop_text_info));
                }
                else {
                    holder.popButton.setEnabled(true);
                    holder.popButton.setBackgroundResource(R.drawable.select_ui_czf_btn);
                    holder.popButton.setTextColor(context.getResources().getColorStateList(R.color.btn_xh_text_color));
                    // setSelected lets the colour state list and the selector background reflect
                    // whether any odds are chosen; an empty selectedOddsIndex gives the prompt
                    // text and an unselected look.
                    if (traits.selectedOddsIndex.isEmpty()) {
                        holder.popButton.setText("请选择投注内容");
                        holder.popButton.setSelected(false);
                    }else {
                        String selectionInfo = BasketballMatchItem.formatSelection(traits);
                        holder.popButton.setText(selectionInfo);
                        holder.popButton.setSelected(true);
                    }
                }
            }
        } else {
            // Same selectable look as the on-sale default branch above, used when the match has no
            // detail state.
            holder.popButton.setEnabled(true);
            holder.popButton.setBackgroundResource(R.drawable.select_ui_czf_btn);
            holder.popButton.setTextColor(context.getResources().getColorStateList(R.color.btn_xh_text_color));
            holder.popButton.setText(traits.selectedOddsIndex.isEmpty() ? "请选择投注内容" : BasketballMatchItem.formatSelection(traits));
            holder.popButton.setSelected(!traits.selectedOddsIndex.isEmpty());
        }
    }

    /**
     * Each call points the shared helper at the tapped match before showing it. onConfirm rebinds
     * the whole list so the grid or button reflects the new selection, and onSelect does nothing.
     */
    private void showBetDialog(final BasketballMatchItem item) {
        if (betDialog == null) {
            betDialog = new BasketballPopupHelper(context);
            betDialog.setListener(new BaseHhtzDialog.SelectionListener() {
                @Override
                public void onSelect() {
                }

                @Override
                public void onConfirm() {
                    notifyDataSetChanged();
                }
            });
        }
        betDialog.setType(2);
        betDialog.setMatchItem(item);
        betDialog.show();
    }


    /**
     * Appends the oddsLabels entry for each selected index, in the iteration order of
     * selectedOddsIndex; for example, indices {0, 3} add oddsLabels[0] and then oddsLabels[3]. It
     * reads trait slot 2 whatever playType the adapter holds.
     */
    private void collectSelectedOdds(List<String> items, BasketballMatchItem item) {
        PlayTypeTraits czf = item.playTypeTraits[2];
        for (Integer oddIndex : czf.selectedOddsIndex) {
            items.add(BasketballMatchItem.oddsLabels[oddIndex]);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CzfViewHolder holder;
        // A new row inflates the layout and caches its holder; a recycled one takes the holder
        // back from its tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.basketball_confirm_buy_listitem_czf, parent, false);

            holder = createHolder(convertView);

        } else {
            holder = (CzfViewHolder) convertView.getTag();
        }

        if (holder.bottomLine != null) {
            // Only the last row hides its divider: with 3 items, position 2 gives 2 + 1 == 3 and
            // the line is hidden, while positions 0 and 1 show it.
            if (position + 1 == getCount()) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }

        // The handler is replaced on every bind so its captured position matches this row;
        // removing from items and calling notifyDataSetChanged rebinds every row at its shifted
        // position.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.remove(position);
                notifyDataSetChanged();
            }
        });

        final BasketballMatchItem item = items.get(position);

        String hTeamName = TeamNameFormatter.format(item.homeTeam.teamName, 5);
        String vTeamName = TeamNameFormatter.format(item.visitTeam.teamName, 5);

        // traits follows the adapter's play type and feeds only the button state, while the grid
        // labels come from slot 2 in collectSelectedOdds.
        int playTraitsId = playType.getBasketballPlayTypeTraitId();
        PlayTypeTraits traits = item.playTypeTraits[playTraitsId];

        //主客队排名显示
        String[] v_team_rank_info = (String[]) item.extraInfoList.get(2).get(0);//排名信息
        // Entry 2 of extraInfoList holds the rank data: the visit team at index 0 and the home
        // team at index 1, each a two-string array whose parts are joined inside the brackets.
        String[] h_team_rank_info = (String[]) item.extraInfoList.get(2).get(1);

        // The grey bracket is added only when both rank strings are non-empty; it goes before the
        // visit name and after the home name.
        if (!TextUtils.isEmpty(v_team_rank_info[0]) && !TextUtils.isEmpty(v_team_rank_info[1]))
            holder.visitTeamName.setText(Html.fromHtml("<font color='#777777'>[" + v_team_rank_info[0] + v_team_rank_info[1] + "]</font>" + vTeamName));
        else
            holder.visitTeamName.setText(vTeamName);

        if (!TextUtils.isEmpty(h_team_rank_info[0]) && !TextUtils.isEmpty(h_team_rank_info[1]))
            holder.homeTeamName.setText(Html.fromHtml(hTeamName + "<font color='#777777'>[" + h_team_rank_info[0] + h_team_rank_info[1] + "]</font>"));
        else
            holder.homeTeamName.setText(hTeamName);

        // bindOtherInfo decides which of the grid and button is shown and sets their click
        // handlers. Button state is bound after it, so a stopped match keeps its own handler.
        bindOtherInfo(holder, item);
        bindButtonState(item.psDetailState,holder,traits);

        return convertView;
    }


    /**
     * Looks up each child view once and tags the row view with the holder so getView can reuse it.
     */
    private CzfViewHolder createHolder(View convertView){
        CzfViewHolder holder;
        holder = new CzfViewHolder();
        holder.bottomLine = convertView.findViewById(R.id.view_bottom_line);
        holder.deleteView = (ImageView) convertView.findViewById(R.id.match_item_delete);
        holder.visitTeamName = (TextView) convertView.findViewById(R.id.tv_vteam);
        holder.homeTeamName = (TextView) convertView.findViewById(R.id.tv_hteam);
        holder.popButton = (Button) convertView.findViewById(R.id.btn_item_pop);
        holder.otherInfoGrid = (GridView) convertView.findViewById(R.id.other_info_grid);
        convertView.setTag(holder);
        return holder;
    }
}
