/*
 * Renders score-market match rows in an expandable list and hands score picking to one shared
 * popup. createChildHolder looks up each row's views once, initChildHolder fills placeholders and
 * attaches a per-row MatchDataAdapter, and bindChildState fills team names, wires the score button
 * and finally lets updateScoreButton apply the sale state. The single HhtzMatchView held by the
 * adapter is rebound to the tapped match on every click. Confirming in it refreshes the whole
 * list, so each button shows its new selection count.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.MatchDataAdapter;
import com.obbetor.jdd.customview.BaseHhtzView;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;

/**
 * 竞彩足球比分玩法的列表适配器，负责比分卡片的显示和交互。
 * 点击投注按钮弹出比分选择浮层（HhtzMatchView）。
 */
public class FootballScoreAdapter extends FootballBaseAdapter {

    /**
     * Created on the first score-button tap and then reused for every row; its callback is set
     * only that once and holds no row of its own, while bind() before each show() points it at the
     * tapped match.
     */
    private HhtzMatchView popup = null;

    public FootballScoreAdapter(FootballMatchData data, Activity act, ListView lv, String pageName, String intentId) {
        super(data, act, lv, pageName, intentId);
    }

    /**
     * 根据停售状态和已选数量更新比分按钮的显示。
     *
     * @param detailState  比分比赛详细状态
     * @param holder       比分卡片视图持有者
     * @param selectedCount 已选择的比分项数量
     */
    private void updateScoreButton(FootballMatchData.PsDetailState detailState,
                                    ScoreViewHolder holder, int selectedCount) {
        // With a null state nothing here runs, so the button keeps its current text and the popup
        // listener bindChildState set just before.
        if (detailState != null) {
            // Mode 0 wins over the label checks: the whole match is off sale. The button stays
            // enabled only so the reason dialog can open; the popup listener from bindChildState
            // is replaced here or cleared, so the popup can no longer open for this row.
            if (detailState.getMode() == 0) {
                // 整场停售
                holder.scoreButton.setEnabled(true);
                holder.scoreButton.setBackgroundResource(R.drawable.shape_stop_bf_bg);
                holder.scoreButton.setTextColor(activity.getResources().getColor(R.color.stop_sale_text_gery));

                if (!TextUtils.isEmpty(detailState.getCode())) {
                    holder.scoreButton.setText("本场停售   详情>>");
                    // The listener captures detailState, so the dialog shows the reason code of
                    // the match bound at this time.
                    holder.scoreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MaterialDialogUtil.getInstance().showTitledDialog(activity, "停售原因",
                                    detailState.getCode(), "知道了", new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    });
                } else {
                    holder.scoreButton.setText("本场停售");
                    holder.scoreButton.setOnClickListener(null);
                }
            } else if (detailState.getLabel2().equals("2")
                    && detailState.getLabel4().equals("2")
                    && detailState.getLabel3().equals("2")) {
                // 未开售
                holder.scoreButton.setEnabled(false);
                // Labels 2, 3 and 4 all equal to "2" mean not on sale; the disabled button does
                // not react to taps, so the popup listener still attached does not fire.
                holder.scoreButton.setBackgroundResource(R.drawable.shape_stop_bf_bg);
                holder.scoreButton.setTextColor(activity.getResources().getColor(R.color.stop_sale_text_gery));
                holder.scoreButton.setText(activity.getString(R.string.not_start_text_info));
            } else if (detailState.getLabel2().equals("0")
                    && detailState.getLabel4().equals("0")
                    && detailState.getLabel3().equals("0")) {
                // 暂停
                holder.scoreButton.setEnabled(false);
                // All three labels "0" mark a pause, handled like the not-on-sale case but with a
                // different text.
                holder.scoreButton.setBackgroundResource(R.drawable.shape_stop_bf_bg);
                holder.scoreButton.setTextColor(activity.getResources().getColor(R.color.stop_sale_text_gery));
                holder.scoreButton.setText(activity.getString(R.string.stop_text_info));
            } else {
                // 正常开售：根据已选数量显示不同文字
                holder.scoreButton.setEnabled(true);
                // Any mixed combination, e.g. labels "1", "2", "2", falls through to normal sale
                // and keeps the popup listener.
                holder.scoreButton.setBackgroundResource(R.drawable.ui_new_btn_bg_bd_bqc_selector);
                holder.scoreButton.setTextColor(activity.getResources()
                        .getColorStateList(R.color.btn_xh_text_color));
                // selectedCount comes from operateItem.countSelections(): 3 chosen scores give
                // "已选择3项", and 0 clears the selected look so a recycled row shows no stale
                // highlight.
                if (selectedCount > 0) {
                    holder.scoreButton.setSelected(true);
                    holder.scoreButton.setText("已选择" + selectedCount + "项");
                } else {
                    holder.scoreButton.setSelected(false);
                    holder.scoreButton.setText("点击弹出下拉列表");
                }
            }
        }
    }

    @Override
    protected View createChildView(int groupPosition, int childPosition, ViewGroup parent) {
        // attachToRoot is false because the list attaches the returned row itself; parent only
        // supplies layout parameters.
        return inflater.inflate(R.layout.ui_new_jczq_bf_item, parent, false);
    }

    @Override
    protected ItemViewHolder createChildHolder(View convertView) {
        // Each view is looked up once per inflated row, so later binds of a recycled row skip
        // findViewById.
        ScoreViewHolder holder = new ScoreViewHolder();

        holder.homeTeamText = (TextView) convertView.findViewById(R.id.tv_item_hteam);
        holder.awayTeamText = (TextView) convertView.findViewById(R.id.tv_item_vteam);
        holder.scoreButton = (TextView) convertView.findViewById(R.id.btn_item_pop);
        holder.matchNumText = (TextView) convertView.findViewById(R.id.tv_item_number);
        holder.deadlineText = (TextView) convertView.findViewById(R.id.tv_item_endtime);
        holder.leagueText = (TextView) convertView.findViewById(R.id.tv_item_match_name);
        holder.historyLayout = convertView.findViewById(R.id.match_analysis_lin_1);
        holder.listView = (ListView) convertView.findViewById(R.id.match_analysis);
        holder.pkRecordText = (TextView) convertView.findViewById(R.id.tv_item_bout);
        holder.historyText = (TextView) convertView.findViewById(R.id.tv_item_exploits);
        holder.oddsHomeText = (TextView) convertView.findViewById(R.id.tv_odds_s);
        holder.oddsDrawText = (TextView) convertView.findViewById(R.id.tv_odds_p);
        holder.oddsAwayText = (TextView) convertView.findViewById(R.id.tv_odds_f);
        holder.arrowIcon = (ImageView) convertView.findViewById(R.id.ivArrow);
        holder.expandButton = convertView.findViewById(R.id.linearLayout01);
        holder.noHistoryText = (TextView) convertView.findViewById(R.id.no_data_text);

        return holder;
    }

    @Override
    protected void bindChildState(int groupPosition, int childPosition, final boolean isLastChild,
                                   ItemViewHolder holder, final FootballMatchData.MatchItem item) {
        ScoreViewHolder h = (ScoreViewHolder) holder;

        // A rank shows in brackets only when positive: rank 3 gives "[3]", while rank 0 or below
        // leaves the grey font span empty. The home rank goes before the name and the away rank
        // after it.
        String homeRank = item.getHomeTeam().getRank() > 0 ? "[" + item.getHomeTeam().getRank() + "]" : "";
        String awayRank = item.getVisitTeam().getRank() > 0 ? "[" + item.getVisitTeam().getRank() + "]" : "";
        // analysisAdapter must already exist from initChildHolder, or this call has nothing to
        // work on.
        h.analysisAdapter.setData(item.getVisitName(), item.getMatchLabel(), item.getStartTime(), true);
        h.homeTeamText.setText(Html.fromHtml("<font color='#666666'>" + homeRank + "</font>" + item.getHomeTeam().getName()));
        h.awayTeamText.setText(Html.fromHtml(item.getVisitTeam().getName() + "<font color='#666666'>" + awayRank + "</font>"));

        // Fetched once per bind and captured by the click listener below, so taps edit this
        // match's selections; a reused view gets a fresh listener on its next bind.
        final FootballOperateItem operateItem = getOperateItem(groupPosition, childPosition);

        // 根据已启用的玩法构建选择掩码，传给弹出浮层
        byte selectionMask = 0;
        // Each enabled play type sets its own bit: types 1, 2, 3, 4, 5 map to 8, 4, 16, 2, 1. With
        // only types 1 and 3 enabled the mask is 8 | 16 = 24.
        if (item.getPlayType1().isSelected()) selectionMask |= 8;
        if (item.getPlayType2().isSelected()) selectionMask |= 4;
        if (item.getPlayType5().isSelected()) selectionMask |= 1;
        if (item.getPlayType4().isSelected()) selectionMask |= 2;
        if (item.getPlayType3().isSelected()) selectionMask |= 16;
        final byte finalMask = selectionMask;

        h.scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed action code is recorded through UserDao on every tap, before the popup
                // is built or shown.
                UserDao.getInstance(activity).addAction(110179, "");
                if (v != null) {
                    JcfootballActivity.handleClickEvent(playType, v);
                    if (popup == null) {
                        popup = new HhtzMatchView(activity);
                        popup.setPopupCallback(new BaseHhtzView.PopupCallback() {
                            @Override
                            public void onItemClick() {
                                // Only in the SINGLE play type does an item tap inside the popup
                                // record an extra action.
                                if (playType.equals("SINGLE")) {
                                    UserDao.getInstance(activity).addAction(42007, null);
                                }
                                Log.v("item", "click");
                            }

                            @Override
                            public void onConfirm() {
                                // 刷新列表和已选数量
                                notifyDataSetChanged();
                                // notifyDataSetChanged rebinds every row, which re-runs
                                // updateScoreButton and turns the new count into button text;
                                // notifySelectedNum follows.
                                notifySelectedNum();
                            }
                        });
                    }
                    // Mask and row are set on each tap before show(), because the same popup
                    // serves every match.
                    popup.setSelectionMask(finalMask);
                    popup.bind(item, operateItem);
                    popup.show();
                }
            }
        });

        // Must come after the listener above: for a stopped match it replaces or clears that
        // listener.
        updateScoreButton(item.getDetail(), h, operateItem.countSelections());
    }

    @Override
    protected void initChildHolder(ItemViewHolder viewHolder) {
        ScoreViewHolder h = (ScoreViewHolder) viewHolder;

        h.homeTeamText.setText("--");
        h.awayTeamText.setText("--");
        h.scoreButton.setText("点击展开投注选项");
        h.scoreButton.setSelected(false);
        // Each holder gets its own analysis adapter; bindChildState only calls setData on it and
        // relies on it being set here.
        h.analysisAdapter = new MatchDataAdapter(activity);

        h.listView.setAdapter(h.analysisAdapter);
    }

    /**
     * Adds the two team names and the button that opens the score popup to the shared holder
     * fields.
     */
    class ScoreViewHolder extends ItemViewHolder {
        TextView homeTeamText;
        TextView awayTeamText;
        TextView scoreButton;
    }
}
