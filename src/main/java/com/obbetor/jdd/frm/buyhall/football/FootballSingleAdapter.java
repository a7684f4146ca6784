/*
 * Renders single-match rows that offer two three-way markets: SPF from play type 1 and the
 * handicap RQSPF from play type 2. bindChildState resets every button to visible and enabled, tags
 * each one with the row's FootballOperateItem, restores selection from it and attaches click
 * listeners. updateOddsButtons then writes the odds text and hides, disables or overlays buttons
 * according to the match's detail state. The listeners read the operate item back from the tapped
 * view's tag, toggle the option in it together with the view's selected flag, and call
 * notifySelectedNum. The reset has to run before updateOddsButtons, which only hides option
 * buttons or disables options.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.MatchDataAdapter;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.List;

/**
 * 竞彩足球单关的列表适配器，负责单关卡片的两个玩法（胜平负、让球胜平负）的显示和交互。
 */
public class FootballSingleAdapter extends FootballBaseAdapter {
    /**
     * Set to the same Activity as the base class's activity; used for resources,
     * MaterialDialogUtil and UserDao.
     */
    Context context;

    public FootballSingleAdapter(FootballMatchData data, Activity act, ListView lv, String pageName, String intentId) {
        super(data, act, lv, pageName, intentId);
        this.context = act;
    }

    /**
     * 将文字的前段和后段分别用不同颜色显示。
     *
     * @param fullText    完整的按钮文字（如"主胜1.85"）
     * @param boundary    前段文字的长度
     * @return 带颜色标记的 SpannableString
     */
    private SpannableString highlightPrefix(String fullText, int boundary) {
        // Colours [0, boundary) with btn_xh_text_color and the rest with ui_new_btn_bg: for
        // "主胜1.85" with boundary 2, "主胜" gets the first colour and "1.85" the second. When
        // boundary equals the length, only the first span is set; boundary must lie within
        // 0..length or setSpan throws.
        SpannableString spannable = new SpannableString(fullText);
        spannable.setSpan(new ForegroundColorSpan(
                        activity.getResources().getColor(R.color.btn_xh_text_color)),
                0, boundary, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (boundary < fullText.length()) {
            spannable.setSpan(new ForegroundColorSpan(
                            activity.getResources().getColor(R.color.ui_new_btn_bg)),
                    boundary, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 根据停售状态和玩法启用状态更新赔率按钮的可点击性与显示内容。
     *
     * @param detailState 比赛详细状态（停售、限售等标记）
     * @param holder      单关卡片视图持有者
     * @param item        当前比赛数据
     * @param hasSpf      是否启用了胜平负玩法
     * @param hasRqspf    是否启用了让球胜平负玩法
     */
    private void updateOddsButtons(FootballMatchData.PsDetailState detailState,
                                   SingleViewHolder holder, FootballMatchData.MatchItem item,
                                   boolean hasSpf, boolean hasRqspf) {
        // Play type 1 backs the SPF buttons and play type 2 the RQSPF buttons.
        FootballMatchData.MatchPlayType spfPlayType = item.getPlayType1();
        FootballMatchData.MatchPlayType rqspfPlayType = item.getPlayType2();

        // Odds text is written only for an enabled market with at least three selections; the
        // entries at HOME_INDEX, DRAW_INDEX and AWAY_INDEX become e.g. "主胜1.85", "平3.20",
        // "客胜4.10". Otherwise the buttons keep their previous text.
        if (hasSpf && spfPlayType.getSelections().size() >= 3) {
            holder.spfWinButton.setText("主胜" + spfPlayType.getSelections().get(HOME_INDEX));
            holder.spfDrawButton.setText("平" + spfPlayType.getSelections().get(DRAW_INDEX));
            holder.spfLoseButton.setText("客胜" + spfPlayType.getSelections().get(AWAY_INDEX));
        }
        if (hasRqspf && rqspfPlayType.getSelections().size() >= 3) {
            holder.rqspfWinButton.setText("主胜" + rqspfPlayType.getSelections().get(HOME_INDEX));
            holder.rqspfDrawButton.setText("平" + rqspfPlayType.getSelections().get(DRAW_INDEX));
            holder.rqspfLoseButton.setText("客胜" + rqspfPlayType.getSelections().get(AWAY_INDEX));
        }

        // A null state leaves bindChildState's reset in place: all six option buttons visible and
        // enabled, and no stop or no-sale overlays.
        if (detailState != null) {
            // Mode 0 stops the whole match: the row's stop button is shown and the per-market
            // checks are skipped, so the option buttons keep their reset state.
            if (detailState.getMode() == 0) {
                // 整场停售
                holder.stopGameButton.setVisibility(View.VISIBLE);
                // With a reason code, the stop button opens a dialog showing it; without one, its
                // listener is cleared so a recycled row cannot open another match's reason.
                if (!TextUtils.isEmpty(detailState.getCode())) {
                    holder.stopGameButton.setText("本场停售\r\n详情>>");
                    holder.stopGameButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MaterialDialogUtil.getInstance().showTitledDialog(context, "停售原因",
                                    detailState.getCode(), "知道了", new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    });
                } else {
                    holder.stopGameButton.setText("本场停售");
                    holder.stopGameButton.setOnClickListener(null);
                }
            } else {
                // Any other mode clears the match-level stop and judges each market by its own
                // label.
                holder.stopGameButton.setVisibility(View.GONE);

                // ===== 胜平负（SPF）玩法状态处理 =====
                if (detailState.getLabel5().equals("2") || !hasSpf
                        || spfPlayType.getSelections().size() < 3) {
                    // 未开售或未启用：隐藏按钮
                    holder.stopSpfButton.setVisibility(View.GONE);
                    // Label5 "2", a disabled market, or fewer than three odds all swap the three
                    // SPF buttons for the no-sale block.
                    holder.noSaleSpfBg.setBackgroundResource(R.color.ui_new_dg_bg);
                    holder.noSaleSpfBg.setVisibility(View.VISIBLE);
                    holder.spfWinButton.setVisibility(View.GONE);
                    holder.spfDrawButton.setVisibility(View.GONE);
                    holder.spfLoseButton.setVisibility(View.GONE);
                } else if (detailState.getLabel5().equals("0")) {
                    // 玩法暂停
                    holder.stopSpfButton.setVisibility(View.VISIBLE);
                } else {
                    // 正常开售：根据各选项状态控制可点击性
                    holder.stopSpfButton.setVisibility(View.GONE);
                    // Label5 "0" only shows the pause overlay and leaves the options alone.
                    // Otherwise list1 holds one flag per option in win, draw, lose order; only a
                    // list of exactly three entries is read, and any other size leaves all three
                    // enabled from the reset.
                    List<String> states = detailState.getList1();
                    if (states != null && states.size() == 3) {
                        // A "0" flag replaces the odds written above with the stop text and
                        // disables that one option, e.g. flags "1", "0", "1" stop only the draw;
                        // this is why the odds are written first.
                        if (states.get(0).equals("0")) {
                            holder.spfWinButton.setText(context.getResources().getString(R.string.stop_text_info));
                            holder.spfWinButton.setEnabled(false);
                        } else {
                            holder.spfWinButton.setEnabled(true);
                        }
                        if (states.get(1).equals("0")) {
                            holder.spfDrawButton.setText(context.getResources().getString(R.string.stop_text_info));
                            holder.spfDrawButton.setEnabled(false);
                        } else {
                            holder.spfDrawButton.setEnabled(true);
                        }
                        if (states.get(2).equals("0")) {
                            holder.spfLoseButton.setText(context.getResources().getString(R.string.stop_text_info));
                            holder.spfLoseButton.setEnabled(false);
                        } else {
                            holder.spfLoseButton.setEnabled(true);
                        }
                    }
                }

                // ===== 让球胜平负（RQSPF）玩法状态处理 =====
                if (detailState.getLabel1().equals("2") || !hasRqspf
                        || rqspfPlayType.getSelections().size() < 3) {
                    // 未开售或未启用：隐藏按钮
                    holder.stopRqspfButton.setVisibility(View.GONE);
                    // The RQSPF market follows the same rules as SPF, judged by label1 instead of
                    // label5.
                    holder.noSaleRqspfBg.setBackgroundResource(R.color.ui_new_dg_bg);
                    holder.noSaleRqspfBg.setVisibility(View.VISIBLE);
                    holder.rqspfWinButton.setVisibility(View.GONE);
                    holder.rqspfDrawButton.setVisibility(View.GONE);
                    holder.rqspfLoseButton.setVisibility(View.GONE);
                } else if (detailState.getLabel1().equals("0")) {
                    // A label1 of "0" shows the RQSPF pause overlay and leaves its options as
                    // reset.
                    holder.stopRqspfButton.setVisibility(View.VISIBLE);
                } else {
                    holder.stopRqspfButton.setVisibility(View.GONE);
                    // list5 carries the per-option RQSPF flags, again in win, draw, lose order and
                    // read only when it has exactly three entries.
                    List<String> states = detailState.getList5();
                    if (states != null && states.size() == 3) {
                        if (states.get(0).equals("0")) {
                            holder.rqspfWinButton.setText(context.getResources().getString(R.string.stop_text_info));
                            holder.rqspfWinButton.setEnabled(false);
                        } else {
                            holder.rqspfWinButton.setEnabled(true);
                        }
                        if (states.get(1).equals("0")) {
                            holder.rqspfDrawButton.setText(context.getResources().getString(R.string.stop_text_info));
                            holder.rqspfDrawButton.setEnabled(false);
                        } else {
                            holder.rqspfDrawButton.setEnabled(true);
                        }
                        if (states.get(2).equals("0")) {
                            holder.rqspfLoseButton.setText(context.getResources().getString(R.string.stop_text_info));
                            holder.rqspfLoseButton.setEnabled(false);
                        } else {
                            holder.rqspfLoseButton.setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected View createChildView(int groupPosition, int childPosition, ViewGroup parent) {
        // attachToRoot is false; the list attaches the returned row itself.
        return getInflater().inflate(R.layout.ui_new_jczq_single_s, parent, false);
    }

    @Override
    protected ItemViewHolder createChildHolder(View convertView) {
        // Each lookup runs once per inflated row; the two no-sale blocks and three stop buttons
        // found here are what updateOddsButtons toggles.
        SingleViewHolder holder = new SingleViewHolder();

        holder.homeTeamText = (TextView) convertView.findViewById(R.id.tv_item_hteam);
        holder.awayTeamText = (TextView) convertView.findViewById(R.id.tv_item_vteam);
        holder.spfWinButton = (Button) convertView.findViewById(R.id.btn_item_s);
        holder.spfLoseButton = (Button) convertView.findViewById(R.id.btn_item_f);
        holder.spfDrawButton = (Button) convertView.findViewById(R.id.btn_item_p);
        holder.rqspfWinButton = (Button) convertView.findViewById(R.id.btn_item_s_02);
        holder.rqspfLoseButton = (Button) convertView.findViewById(R.id.btn_item_f_02);
        holder.rqspfDrawButton = (Button) convertView.findViewById(R.id.btn_item_p_02);
        holder.handicapText = (TextView) convertView.findViewById(R.id.txt_jczq_spf_rq_01);
        holder.handicapBadge = (TextView) convertView.findViewById(R.id.txt_jczq_spf_rq_02);
        holder.deadlineText = (TextView) convertView.findViewById(R.id.tv_item_endtime);
        holder.matchNumText = (TextView) convertView.findViewById(R.id.tv_item_number);
        holder.leagueText = (TextView) convertView.findViewById(R.id.tv_item_match_name);
        holder.expandButton = convertView.findViewById(R.id.linearLayout01);
        holder.historyLayout = convertView.findViewById(R.id.match_analysis_lin_1);
        holder.listView = (ListView) convertView.findViewById(R.id.match_analysis);
        holder.pkRecordText = (TextView) convertView.findViewById(R.id.tv_item_bout);
        holder.historyText = (TextView) convertView.findViewById(R.id.tv_item_exploits);
        holder.oddsHomeText = (TextView) convertView.findViewById(R.id.tv_odds_s);
        holder.oddsDrawText = (TextView) convertView.findViewById(R.id.tv_odds_p);
        holder.oddsAwayText = (TextView) convertView.findViewById(R.id.tv_odds_f);
        holder.arrowIcon = (ImageView) convertView.findViewById(R.id.ivArrow);
        holder.noHistoryText = (TextView) convertView.findViewById(R.id.no_data_text);
        holder.noSaleSpfBg = (Button) convertView.findViewById(R.id.btn_item_no);
        holder.noSaleRqspfBg = (Button) convertView.findViewById(R.id.btn_item_no2);
        holder.stopSpfButton = (Button) convertView.findViewById(R.id.bt_spf_stop);
        holder.stopRqspfButton = (Button) convertView.findViewById(R.id.bt_rqspf_stop);
        holder.stopGameButton = (Button) convertView.findViewById(R.id.bt_game_stop);

        return holder;
    }

    @Override
    protected void bindChildState(int groupPosition, int childPosition, boolean isLastChild,
                                  ItemViewHolder holder, FootballMatchData.MatchItem item) {
        SingleViewHolder h = (SingleViewHolder) holder;

        // A rank appears in brackets only when positive, e.g. rank 5 gives "[5]"; the home rank
        // precedes the name and the away rank follows it.
        String homeRank = "";
        if (item.getHomeTeam().getRank() > 0) {
            homeRank = "[" + item.getHomeTeam().getRank() + "]";
        }
        String awayRank = "";
        if (item.getVisitTeam().getRank() > 0) {
            awayRank = "[" + item.getVisitTeam().getRank() + "]";
        }
        h.analysisAdapter.setData(item.getVisitName(), item.getMatchLabel(), item.getStartTime(), true);
        // isSelected on play type 2 marks the RQSPF market as enabled for this match.
        boolean hasRqspf = item.getPlayType2().isSelected();

        // 设置让球数徽章：正数红色、负数蓝色、零灰色
        if (item.getStatus() >= 1) {
            // getStatus() is shown as the handicap: 1 becomes "+1", 0 becomes "-", and -1 becomes
            // "-1" through plain string concatenation in the last branch.
            h.handicapBadge.setBackgroundResource(R.color.unity_red_boder);
            h.handicapBadge.setTextColor(context.getResources().getColor(R.color.white));
            h.handicapBadge.setText("+" + item.getStatus());
        } else if (item.getStatus() == 0) {
            h.handicapBadge.setBackgroundResource(R.color.jczq_rqspf_p_bg);
            h.handicapBadge.setTextColor(context.getResources().getColor(R.color.ui_new_goucai_list_item_describe));
            h.handicapBadge.setText("-");
        } else {
            h.handicapBadge.setBackgroundResource(R.color.unity_bule_text);
            h.handicapBadge.setTextColor(context.getResources().getColor(R.color.white));
            h.handicapBadge.setText("" + item.getStatus());
        }

        h.homeTeamText.setText(Html.fromHtml("<font color='#666666'>" + homeRank + "</font>" + item.getHomeTeam().getName()));
        h.awayTeamText.setText(Html.fromHtml(item.getVisitTeam().getName() + "<font color='#666666'>" + awayRank + "</font>"));

        // 重置按钮可见性
        h.spfWinButton.setVisibility(View.VISIBLE);
        h.spfDrawButton.setVisibility(View.VISIBLE);
        h.spfLoseButton.setVisibility(View.VISIBLE);
        h.rqspfWinButton.setVisibility(View.VISIBLE);
        h.rqspfDrawButton.setVisibility(View.VISIBLE);
        h.rqspfLoseButton.setVisibility(View.VISIBLE);
        h.noSaleSpfBg.setVisibility(View.GONE);
        h.noSaleRqspfBg.setVisibility(View.GONE);
        // Stop banners and disabled options from a recycled row are cleared the same way.
        h.stopGameButton.setVisibility(View.GONE);
        h.stopSpfButton.setVisibility(View.GONE);
        h.stopRqspfButton.setVisibility(View.GONE);
        // updateOddsButtons re-enables options only when a market's flag list has exactly three
        // entries, so enabling all six here is what clears an earlier stop in the other cases.
        h.spfWinButton.setEnabled(true);
        h.spfDrawButton.setEnabled(true);
        h.spfLoseButton.setEnabled(true);
        h.rqspfWinButton.setEnabled(true);
        h.rqspfDrawButton.setEnabled(true);
        h.rqspfLoseButton.setEnabled(true);

        boolean hasSpf = item.getPlayType1().isSelected();

        // Looked up by group and child position; this one object is then stored on all six
        // buttons.
        FootballOperateItem operateItem = getOperateItem(groupPosition, childPosition);

        // 为所有按钮设置 tag 并恢复选中状态
        h.spfWinButton.setTag(operateItem);
        h.spfDrawButton.setTag(operateItem);
        h.spfLoseButton.setTag(operateItem);
        h.rqspfWinButton.setTag(operateItem);
        h.rqspfDrawButton.setTag(operateItem);
        h.rqspfLoseButton.setTag(operateItem);
        // Selection is restored from the operate item so the highlight follows the match, not the
        // recycled view; an item holding SPF DRAW_INDEX selects only the SPF draw button.
        h.spfWinButton.setSelected(operateItem.containsSpf(HOME_INDEX));
        h.spfDrawButton.setSelected(operateItem.containsSpf(DRAW_INDEX));
        h.spfLoseButton.setSelected(operateItem.containsSpf(AWAY_INDEX));
        h.rqspfWinButton.setSelected(operateItem.containsRqspf(HOME_INDEX));
        h.rqspfDrawButton.setSelected(operateItem.containsRqspf(DRAW_INDEX));
        h.rqspfLoseButton.setSelected(operateItem.containsRqspf(AWAY_INDEX));

        // 同步已选状态到按钮
        if (hasRqspf) {
            h.rqspfWinButton.setSelected(operateItem.containsRqspf(HOME_INDEX));
            h.rqspfDrawButton.setSelected(operateItem.containsRqspf(DRAW_INDEX));
            h.rqspfLoseButton.setSelected(operateItem.containsRqspf(AWAY_INDEX));
        }
        if (hasSpf) {
            h.spfWinButton.setSelected(operateItem.containsSpf(HOME_INDEX));
            h.spfDrawButton.setSelected(operateItem.containsSpf(DRAW_INDEX));
            h.spfLoseButton.setSelected(operateItem.containsSpf(AWAY_INDEX));
        }

        // 绑定点击监听器
        if (hasRqspf) {
            h.rqspfWinButton.setOnClickListener(new OddsClickListener(HOME_INDEX, hasRqspf, null, null));
            h.rqspfDrawButton.setOnClickListener(new OddsClickListener(DRAW_INDEX, hasRqspf, null, null));
            h.rqspfLoseButton.setOnClickListener(new OddsClickListener(AWAY_INDEX, hasRqspf, null, null));
        }
        if (hasSpf) {
            h.spfWinButton.setOnClickListener(new SingleOddsClickListener(HOME_INDEX, hasSpf, null, null));
            h.spfDrawButton.setOnClickListener(new SingleOddsClickListener(DRAW_INDEX, hasSpf, null, null));
            h.spfLoseButton.setOnClickListener(new SingleOddsClickListener(AWAY_INDEX, hasSpf, null, null));
        }

        // Runs last so its odds text, stop text and hiding override the reset and the restored
        // selection above.
        updateOddsButtons(item.getDetail(), h, item, hasSpf, hasRqspf);
    }

    @Override
    protected void initChildHolder(ItemViewHolder viewHolder) {
        SingleViewHolder h = (SingleViewHolder) viewHolder;

        // Placeholder texts and cleared selection hold until bindChildState fills the row.
        h.homeTeamText.setText("--");
        h.awayTeamText.setText("--");
        h.spfWinButton.setText("主胜--");
        h.spfLoseButton.setText("客胜--");
        h.spfDrawButton.setText("平--");
        h.rqspfWinButton.setText("主胜--");
        h.rqspfLoseButton.setText("客胜--");
        h.rqspfDrawButton.setText("平--");
        h.spfWinButton.setSelected(false);
        h.spfLoseButton.setSelected(false);
        h.spfDrawButton.setSelected(false);
        h.rqspfWinButton.setSelected(false);
        h.rqspfLoseButton.setSelected(false);
        h.rqspfDrawButton.setSelected(false);
        // Each holder gets its own analysis adapter, the one bindChildState later calls setData
        // on.
        h.analysisAdapter = new MatchDataAdapter(context);

        h.listView.setAdapter(h.analysisAdapter);
    }

    /**
     * Holds the team names, the three SPF and three RQSPF option buttons, the handicap views, and
     * the overlays that updateOddsButtons shows or hides.
     */
    static class SingleViewHolder extends ItemViewHolder {
        protected TextView homeTeamText;
        protected TextView awayTeamText;
        protected Button spfWinButton;
        protected Button spfDrawButton;
        protected Button spfLoseButton;
        protected Button rqspfWinButton;
        protected Button rqspfDrawButton;
        protected Button rqspfLoseButton;
        protected TextView handicapText;
        protected TextView handicapBadge;
        protected Button noSaleSpfBg;
        protected Button noSaleRqspfBg;
        protected Button stopSpfButton;
        protected Button stopRqspfButton;
        protected Button stopGameButton;
    }

    /**
     * Toggles one RQSPF option: the view's current selected flag decides whether index is removed
     * from or added to the operate item in its tag, and the flag is then flipped so the view and
     * the item stay in step.
     */
    protected class OddsClickListener implements View.OnClickListener {
        Integer index;
        boolean enabled;
        String labelText;
        TextView labelView;

        public OddsClickListener(int index, boolean enabled, String labelText, TextView labelView) {
            this.index = index;
            this.enabled = enabled;
            this.labelText = labelText;
            this.labelView = labelView;
        }

        /**
         * Acts only for HOME_INDEX when both labelText and labelView are set: selected shows the
         * plain text in white, unselected re-colours it with highlightPrefix split after the two
         * characters of "主胜".
         */
        private void updateLabel(boolean selected) {
            if (index == HOME_INDEX && labelText != null && labelView != null) {
                if (selected) {
                    labelView.setText(labelText);
                    labelView.setTextColor(activity.getResources().getColor(R.color.white));
                } else {
                    String col1 = "主胜";
                    labelView.setText(highlightPrefix(labelText, col1.length()));
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (v != null) {
                JcfootballActivity.handleClickEvent(playType, v);
                // Relies on bindChildState having tagged this view with its row's
                // FootballOperateItem.
                FootballOperateItem operateItem = (FootballOperateItem) v.getTag();
                if (v.isSelected()) {
                    if (enabled) {
                        operateItem.removeRqspf(index);
                    }
                    v.setSelected(false);
                } else {
                    if (enabled) {
                        operateItem.addRqspf(index);
                    }
                    v.setSelected(true);
                }
                updateLabel(v.isSelected());
                // Runs after every toggle, whether it added or removed the option.
                notifySelectedNum();
            }
        }
    }

    /**
     * Same toggle as OddsClickListener, but for SPF options through addSpf and removeSpf.
     */
    protected class SingleOddsClickListener implements View.OnClickListener {
        Integer index;
        boolean enabled;
        String labelText;
        TextView labelView;

        public SingleOddsClickListener(int index, boolean enabled, String labelText, TextView labelView) {
            this.index = index;
            this.enabled = enabled;
            this.labelText = labelText;
            this.labelView = labelView;
        }

        /**
         * Same label rule as OddsClickListener.updateLabel.
         */
        private void updateLabel(boolean selected) {
            if (index == HOME_INDEX && labelText != null && labelView != null) {
                if (selected) {
                    labelView.setText(labelText);
                    labelView.setTextColor(activity.getResources().getColor(R.color.white));
                } else {
                    String col1 = "主胜";
                    labelView.setText(highlightPrefix(labelText, col1.length()));
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (v != null) {
                JcfootballActivity.handleClickEvent(playType, v);
                FootballOperateItem operateItem = (FootballOperateItem) v.getTag();
                if (v.isSelected()) {
                    if (enabled) {
                        operateItem.removeSpf(index);
                    }
                    v.setSelected(false);
                } else {
                    if (enabled) {
                        // Only when adding an option in the SINGLE play type is a fixed action
                        // code recorded through UserDao; removals record nothing.
                        if (playType.equals("SINGLE")) {
                            UserDao.getInstance(context).addAction(42017, null);
                        }
                        operateItem.addSpf(index);
                    }
                    v.setSelected(true);
                }
                updateLabel(v.isSelected());
                // Runs after every toggle, so the selection count is refreshed on both add and
                // remove.
                notifySelectedNum();
            }
        }
    }
}
