/*
 * Shows a two-level list of football matches for betting: titled groups, each holding match rows
 * whose layout and bet controls depend on the play type string given at construction
 * ("SPF"/"RQSPF", "YZJS", "BQC", "ZJQ" or "BF"). getChildView fills each row from its ChildDTO,
 * reflects the match's sale state on the bet buttons, and writes the user's picks back into that
 * same DTO: matchKey for the three-way types, and bfAnswer, bqcAnswer or zjqAnswer through popups
 * or the goal grid. A set of packed group/child keys records which rows hold a pick; binding, the
 * status binders and the goal grid observer update it, and its size is pushed to the hosting
 * JcfootballActivity. Tapping a row header slides its analysis panel open or shut, with the open
 * flag kept on the DTO and one animation lock shared by all rows. Callers collect the picked rows
 * with getSelectedChildren and clear every pick with resetBets.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.MatchDataAdapter;
import com.obbetor.jdd.customview.BaseHhtzView;
import com.obbetor.jdd.customview.BottomSlideAnimation;
import com.obbetor.jdd.customview.ChildDTO;
import com.obbetor.jdd.customview.GroupDTO;
import com.obbetor.jdd.fragment.frm.NoScrollGridView;
import com.obbetor.jdd.frm.wap.WebPageNoTopBarActivity;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FootballBetListAdapter extends BaseExpandableListAdapter {
    /**
     * Used for inflation, resources, dialogs, toasts and navigation, and also cast to
     * JcfootballActivity in updateSelectedCount, so the adapter must be created with that activity
     * as its context.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and held as given, so outside code and this adapter share the same list and DTO
     * objects. The count and getter methods treat null as empty, but getChildView, getGroupView,
     * selectAllBets, resetBets and getSelectedChildren index it directly and need it non-null.
     */
    public List<GroupDTO> groups;
    /**
     * Chooses the row layout and click behaviour in getChildView. It is compared with equals
     * there, so it must not be null once rows are bound; countClick alone checks it for null.
     */
    private String playType;
    /**
     * Read once in the constructor; setExpandMargin uses its pixel width and density to measure
     * the analysis panel.
     */
    private DisplayMetrics displayMetrics;
    private String pageTag;
    /**
     * Score popup for the BF layout. It is created on the first BF popup tap and reused for every
     * later row; setData points it at the tapped match before show.
     */
    private BfDialog bfDialog;
    /**
     * Popup for the BQC layout, created lazily and shared by all rows in the same way as bfDialog.
     */
    private HhtzContentView betDialog;
    private ListView listView;
    /**
     * Keys of rows that currently hold a pick, packed as groupPosition << 16 | childPosition.
     * Group 2, child 5 gives 131077, and getSelectedChildren splits it back with >> 16 and &
     * 0xffff. Child indexes must stay below 65536 or they spill into the group bits. Being a set,
     * adding a key twice still counts the row once.
     */
    private Set<Integer> selectedPositions = new HashSet<>();

    /**
     * Views of one BF row, found once when the row is inflated and then kept as the row view's
     * tag, so a recycled row skips findViewById on later binds.
     */
    class BfViewHolder {
        TextView numberText;
        TextView endTimeText;
        TextView matchNameText;
        TextView homeTeamText;
        TextView awayTeamText;

        TextView btnPop;

        View analysisLayout;

        View analysisContent;
        ListView analysisList;
        MatchDataAdapter analysisAdapter;
        TextView boutText;
        TextView exploitsText;
        TextView oddsWinText;
        TextView oddsDrawText;
        TextView oddsLoseText;

        ImageView arrowImage;

        View headerLayout;

        TextView noDataText;
    }

    /**
     * Views of a group header row, cached on the header view's tag by getGroupView.
     */
    class GroupViewHolder {
        TextView title;
        ImageView statusImage;
        View divider;
    }

    /**
     * Views of one BQC row. BQC inflates the same layout as BF, so the fields mirror BfViewHolder.
     */
    class BqcViewHolder {
        TextView numberText;
        TextView endTimeText;
        TextView matchNameText;
        TextView homeTeamText;
        TextView awayTeamText;

        TextView btnPop;

        View analysisLayout;

        View analysisContent;
        ListView analysisList;
        MatchDataAdapter analysisAdapter;
        TextView boutText;
        TextView exploitsText;
        TextView oddsWinText;
        TextView oddsDrawText;
        TextView oddsLoseText;

        ImageView arrowImage;

        View headerLayout;

        TextView noDataText;
    }

    /**
     * Views of one ZJQ row. goalAdapter and goalObserver are rebuilt on every bind, so they always
     * refer to the match currently shown in this row.
     */
    class ZjqViewHolder {
        TextView matchNameText;
        TextView homeTeamText;
        TextView awayTeamText;
        TextView endTimeText;
        TextView numberText;
        NoScrollGridView goalGridView;

        ZjqGridAdapter goalAdapter;
        ChildDataObserver goalObserver;

        View analysisLayout;
        View analysisContent;
        ListView analysisList;
        MatchDataAdapter analysisAdapter;

        TextView boutText;
        TextView exploitsText;
        TextView oddsWinText;
        TextView oddsDrawText;
        TextView oddsLoseText;

        ImageView arrowImage;

        View headerLayout;

        TextView noDataText;

        Button btnStop;
    }

    /**
     * Shared by the SPF/RQSPF branch and the YZJS branch, which inflate the same layout but fill
     * different subsets of these fields. For example, homeTeamText and vsOrRqText are looked up
     * only in the YZJS branch, and the hhtz, rq badge and stop-button fields only in the SPF/RQSPF
     * branch.
     */
    class SpfViewHolder {
        TextView numberText;
        TextView endTimeText;
        TextView matchNameText;
        TextView homeTeamText;
        TextView awayTeamText;
        TextView vsOrRqText;

        Button btnSpfWin;
        Button btnSpfDraw;
        Button btnSpfLose;

        View headerLayout;
        View analysisLayout;
        View analysisContent;

        ListView analysisList;
        MatchDataAdapter analysisAdapter;
        TextView boutText;
        TextView exploitsText;
        TextView oddsWinText;
        TextView oddsDrawText;
        TextView oddsLoseText;

        ImageView arrowImage;
        TextView rqBadgeText;
        View rqBadgeView;
        View singleIcon;

        LinearLayout hhtzLayout;
        LinearLayout spfRqspfLayout;
        TextView rqspfText;
        TextView btnRqWin;
        TextView btnRqDraw;
        TextView btnRqLose;

        Button btnSpfStop;
    }

    /**
     * 动画监听
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        // One listener serves every row's slide animation; its end callback releases the shared
        // isAnimating lock.
        @Override
        public void onAnimationStart(Animation animation) {
            Log.e("xxAnimatie", isAnimating + "");
        }

        // The lock is released only here, after the slide finishes. Until then the header handlers
        // ignore a second tap on the row that started the animation.
        @Override
        public void onAnimationEnd(Animation animation) {
            isAnimating = false;
            Log.e("xxAnimatie", isAnimating + "");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    // 动画锁
    private boolean isAnimating = false;
    /**
     * Row of the last accepted header tap. The lock blocks only a repeat tap on this same row
     * while it animates; a tap on any other row goes through and becomes the new last row.
     */
    private int lastGroupPos = 0;
    private int lastChildPos = 0;

    /**
     * Only the inflater and display metrics are derived here; everything else is stored as passed,
     * including the groups list itself.
     */
    public FootballBetListAdapter(Context context, List<GroupDTO> groups, String playType, String pageTag, ListView listView) {
        this.listView = listView;
        this.context = context;
        this.pageTag = pageTag;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
        this.playType = playType;
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Turns a string of one-character codes into readable labels. Each character is looked up in
     * codes, and its index picks the label from texts at the same position; every label is
     * followed by a space. For example, with codes "abc" and texts {"x","y","z"}, selections "ca"
     * gives "z x ". A null selections gives "". Every character of selections must appear in
     * codes, because a missing one makes indexOf return -1 and the array lookup then throws.
     */
    private String mapCodesToText(String selections,
                                  String codes, String[] texts) {
        StringBuilder stringBuilder = new StringBuilder();
        if (selections != null) {
            for (int i = 0; i < selections.length(); i++) {
                char c = selections.charAt(i);
                int id = codes.indexOf(c);
                stringBuilder.append(texts[id]).append(" ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Increments the per-play-type tap counter in JcfootballActivity's static map, starting from 0
     * when there is no entry yet. It does nothing if the play type or the map is null.
     */
    private void countClick(View v) {
        if (playType == null || JcfootballActivity.sClickCount == null) {
            return;
        }
        Integer count = JcfootballActivity.sClickCount.get(playType);
        if (null == count) {
            count = 0;
        }
        JcfootballActivity.sClickCount.put(playType, count + 1);
    }

    /**
     * Returns null only when groups is null; otherwise both indexes must be in range.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups == null ? null : (ChildDTO) groups.get(groupPosition).children
                .get(childPosition);
    }

    /**
     * Child ids are the child positions. hasStableIds returns false, so the list does not rely on
     * these ids across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Sets the SPF win/draw/lose buttons and the stop button from the match's sale state. It runs
     * after the odds text is set, so any "stopped" or "not on sale" label it writes replaces the
     * odds text. A null state leaves the row untouched.
     */
    private void bindSpfStatus(final ChildDTO.PsDetailState detailState, SpfViewHolder holder) {
        if (detailState == null) {
            return;
        }
        // Sort order 0 means the whole match is off sale: the stop button is shown over the
        // choices and the three-way buttons are left as they are.
        if (detailState.getSortOrder() == 0) {
            holder.btnSpfStop.setVisibility(View.VISIBLE);
            //本场停售
            if (!TextUtils.isEmpty(detailState.getStateName())) {
                // With a reason available, the stop button opens a titled dialog that shows it.
                // The listener is set again on each bind because the holder may have shown a
                // different match before.
                holder.btnSpfStop.setText("本场停售\r\n详情>>");
                holder.btnSpfStop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialDialogUtil.getInstance().showTitledDialog(context, "停售原因", detailState.getStateName(),
                                "知道了", new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            } else {
                holder.btnSpfStop.setText("本场停售");
                // Clearing the listener stops a recycled row from opening the previous match's
                // reason dialog.
                holder.btnSpfStop.setOnClickListener(null);
            }
        } else {
            // Hidden first, so a recycled row that showed a stop button for another match loses it
            // unless a branch below shows it again.
            holder.btnSpfStop.setVisibility(View.GONE);
            // levelFive "2" disables all three buttons and labels them as not yet on sale; "0"
            // shows the stop button with the stopped text; any other value falls through to the
            // per-option check.
            if (detailState.getLevelFive().equals("2")) {
                //未开售
                holder.btnSpfWin.setText("未开售");
                holder.btnSpfWin.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                holder.btnSpfWin.setEnabled(false);
                holder.btnSpfDraw.setText("未开售");
                holder.btnSpfDraw.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                holder.btnSpfDraw.setEnabled(false);
                holder.btnSpfLose.setText("未开售");
                holder.btnSpfLose.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                holder.btnSpfLose.setEnabled(false);
            } else if (detailState.getLevelFive().equals("0")) {//已停止
                holder.btnSpfStop.setVisibility(View.VISIBLE);
                holder.btnSpfStop.setText(context.getString(R.string.stop_text_info)); //已停止
            } else {
                holder.btnSpfStop.setVisibility(View.GONE);
                // Per-option flags in win, draw, lose order. A "0" disables and greys only that
                // option, so a match can stay open on two outcomes. The check runs only when the
                // list has exactly three entries.
                List<String> lottery3Mm = detailState.getLevelOneList();
                if (lottery3Mm != null && lottery3Mm.size() == 3) {
                    //主胜
                    if (lottery3Mm.get(0).equals("0")) {
                        holder.btnSpfWin.setText(context.getResources().getString(R.string.stop_text_info));
                        holder.btnSpfWin.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                        holder.btnSpfWin.setEnabled(false);
                    } else {
                        // Re-enabling and restoring the selector colour is needed because a
                        // recycled button may have been disabled for another match. Its text is
                        // not touched here, so the odds text written earlier stays.
                        holder.btnSpfWin.setEnabled(true);
                        holder.btnSpfWin.setTextColor(context.getResources().getColorStateList(R.color.selected_text_color));
                    }
                    //平
                    if (lottery3Mm.get(1).equals("0")) {
                        holder.btnSpfDraw.setText(context.getResources().getString(R.string.stop_text_info));
                        holder.btnSpfDraw.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                        holder.btnSpfDraw.setEnabled(false);
                    } else {
                        holder.btnSpfDraw.setEnabled(true);
                        holder.btnSpfDraw.setTextColor(context.getResources().getColorStateList(R.color.selected_text_color));
                    }
                    //客胜
                    if (lottery3Mm.get(2).equals("0")) {
                        holder.btnSpfLose.setText(context.getResources().getString(R.string.stop_text_info));
                        holder.btnSpfLose.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                        holder.btnSpfLose.setEnabled(false);
                    } else {
                        holder.btnSpfLose.setEnabled(true);
                        holder.btnSpfLose.setTextColor(context.getResources().getColorStateList(R.color.selected_text_color));
                    }
                }
            }
        }
    }

    /**
     * Sets the BF popup button from the match's sale state and the user's score picks.
     * childPosition receives the packed group/child key from getChildView, and this method adds or
     * removes that key in selectedPositions. It runs after getChildView has set the popup
     * listener, so the off-sale branch below replaces or clears that listener.
     */
    private void bindBfButtons(final ChildDTO.PsDetailState detailState, BfViewHolder holder, ChildDTO child, final int childPosition) {
        if (detailState == null) {
            return;
        }
        //本场停售
        if (detailState.getSortOrder() == 0) {
            // The button stays enabled while the match is off sale so a tap can open the reason
            // dialog; with no reason text the listener is cleared and the tap does nothing.
            holder.btnPop.setEnabled(true);
            holder.btnPop.setBackgroundResource(R.drawable.shape_stop_bf_bg);
            holder.btnPop.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
            if (!TextUtils.isEmpty(detailState.getStateName())) {
                holder.btnPop.setText("本场停售   详情>>");
                holder.btnPop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialDialogUtil.getInstance().showTitledDialog(context, "停售原因", detailState.getStateName(),
                                "知道了", new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            } else {
                holder.btnPop.setText("本场停售");
                holder.btnPop.setOnClickListener(null);
            }
        } else if (detailState.getLevelThree().equals("2")) {
            // levelThree "2" (not started) and "0" (stopped) disable the button. A disabled button
            // takes no taps, so the popup listener set earlier cannot fire.
            holder.btnPop.setEnabled(false);
            holder.btnPop.setBackgroundResource(R.drawable.shape_stop_bf_bg);
            holder.btnPop.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
            holder.btnPop.setText(context.getString(R.string.not_start_text_info));
        } else if (detailState.getLevelThree().equals("0")) {//已停止
            holder.btnPop.setEnabled(false);
            holder.btnPop.setBackgroundResource(R.drawable.shape_stop_bf_bg);
            holder.btnPop.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
            holder.btnPop.setText(context.getString(R.string.stop_text_info)); //已停止
        } else {
            // Open for betting: selector background and colour list, so the pressed and selected
            // looks follow setSelected below.
            holder.btnPop.setEnabled(true);
            holder.btnPop.setBackgroundResource(R.drawable.ui_new_btn_bg_bd_bqc_selector);
            holder.btnPop.setTextColor(context.getResources().getColorStateList(R.color.btn_xh_text_color));
            //未选中
            if (TextUtils.isEmpty(child.bfAnswer)) {
                // No score picked: the row's key leaves the set and matchTime is cleared, so it
                // holds no stale summary.
                selectedPositions.remove(childPosition);
                holder.btnPop.setSelected(false);
                child.matchTime = "";
                holder.btnPop.setText("点击展开猜比分投注区");
            } else {//选中
                selectedPositions.add(childPosition);
                // Each bfAnswer character is a score code, and the two tables line up one to one:
                // 31 codes (26 letters, then the digits 1 to 5) for 31 labels in three runs of 13,
                // 5 and 13. For example "ac" becomes "1:0 2:1 ", and "m" maps to index 12, the
                // last label of the first run. The text is stored in matchTime and shown on the
                // button.
                child.matchTime = mapCodesToText(child.bfAnswer,
                        "abcdefghijklmnopqrstuvwxyz12345",
                        new String[]{"1:0", "2:0", "2:1", "3:0", "3:1", "3:2",
                                "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "胜其他",
                                "0:0", "1:1", "2:2", "3:3", "平其他",
                                "0:1", "0:2", "1:2", "0:3", "1:3", "2:3",
                                "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "负其他"});
                holder.btnPop.setText(child.matchTime);
                holder.btnPop.setSelected(true);
            }
        }
    }

    /**
     * BQC counterpart of bindBfButtons. It reads levelFour instead of levelThree and stores the
     * readable pick summary in homeName. childPosition again receives the packed key.
     */
    private void bindBqcButtons(final ChildDTO.PsDetailState detailState, final BqcViewHolder holder, ChildDTO child, int childPosition) {
        if (detailState == null) {
            return;
        }
        //本场停售
        if (detailState.getSortOrder() == 0) {
            // Off sale: the button stays enabled so its tap can show the stop reason, or does
            // nothing when there is no reason text.
            holder.btnPop.setEnabled(true);
            holder.btnPop.setBackgroundResource(R.drawable.shape_stop_bf_bg);
            holder.btnPop.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
            if (!TextUtils.isEmpty(detailState.getStateName())) {
                holder.btnPop.setText("本场停售   详情>>");
                holder.btnPop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialDialogUtil.getInstance().showTitledDialog(context, "停售原因", detailState.getStateName(),
                                "知道了", new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            } else {
                holder.btnPop.setText("本场停售");
                holder.btnPop.setOnClickListener(null);
            }
        } else if (detailState.getLevelFour().equals("2")) {
            // levelFour "2" and "0" disable the button with the not-started or stopped text.
            holder.btnPop.setEnabled(false);
            holder.btnPop.setBackgroundResource(R.drawable.shape_stop_bf_bg);
            holder.btnPop.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
            holder.btnPop.setText(context.getString(R.string.not_start_text_info));
        } else if (detailState.getLevelFour().equals("0")) {//已停止
            holder.btnPop.setEnabled(false);
            holder.btnPop.setBackgroundResource(R.drawable.shape_stop_bf_bg);
            holder.btnPop.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
            holder.btnPop.setText(context.getString(R.string.stop_text_info)); //已停止
        } else {
            // Open: the selector look is restored in case the recycled button was greyed for
            // another match.
            holder.btnPop.setEnabled(true);
            holder.btnPop.setBackgroundResource(R.drawable.ui_new_btn_bg_bd_bqc_selector);
            holder.btnPop.setTextColor(context.getResources().getColorStateList(R.color.btn_xh_text_color));
            // 未选中
            if (TextUtils.isEmpty(child.bqcAnswer)) {
                // No pick: the row's key is removed and homeName is reset to "".
                selectedPositions.remove(childPosition);
                holder.btnPop.setSelected(false);
                child.homeName = "";
                holder.btnPop.setText("点击展开半全场投注");
            } else {
                selectedPositions.add(childPosition);
                // Nine codes "a" to "i" map to the nine labels in order. For example "ai" gives
                // the first and the ninth label, each followed by a space.
                child.homeName = mapCodesToText(child.bqcAnswer, "abcdefghi", new String[]{"胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜", "负平", "负负"});
                holder.btnPop.setText(child.homeName);
                holder.btnPop.setSelected(true);
            }
        }
    }

    /**
     * Sets only the ZJQ stop button. The goal grid itself is not disabled here, so a stopped or
     * off-sale match is covered by the visible stop button. A null state leaves the row unchanged.
     */
    private void bindZjqStatus(final ChildDTO.PsDetailState detailState, ZjqViewHolder holder) {
        if (detailState == null) {
            return;
        }
        // Off sale: the stop button is shown, with a reason dialog when getStateName is non-empty
        // and with no listener otherwise, so a recycled row does not keep an old listener.
        if (detailState.getSortOrder() == 0) {  //本场停售
            holder.btnStop.setVisibility(View.VISIBLE);
            //本场停售
            if (!TextUtils.isEmpty(detailState.getStateName())) {
                holder.btnStop.setText("本场停售\r\n详情>>");
                holder.btnStop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialDialogUtil.getInstance().showTitledDialog(context, "停售原因", detailState.getStateName(),
                                "知道了", new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            } else {
                holder.btnStop.setText("本场停售");
                holder.btnStop.setOnClickListener(null);
            }
        } else {
            // Hidden by default; levelTwo "0" shows it again with the stopped text. Any other
            // value leaves the grid uncovered.
            holder.btnStop.setVisibility(View.GONE);
            if (detailState.getLevelTwo().equals("0")) {//已停止
                holder.btnStop.setVisibility(View.VISIBLE);
                holder.btnStop.setText(context.getString(R.string.stop_text_info)); //已停止
            }
        }
    }

    /**
     * Binds one match row. The play type string picks the layout and holder type; every branch
     * reuses convertView through its tag, reads the ChildDTO at the two positions and wires its
     * click handlers with the final row values. If playType matches none of the branches,
     * convertView is returned as passed, which may be null.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // SPF and RQSPF share one layout and handler set. Inside the handlers, playType decides
        // whether the odds come from the RQ or the SPF option string.
        if (playType.equals("RQSPF") || playType.equals("SPF")) {
            final SpfViewHolder holder;
            // A new row is inflated and its views cached in a holder on the tag; a recycled row
            // hands back that holder, so every value below must be set again on each bind.
            if (convertView == null) {
                holder = new SpfViewHolder();
                convertView = inflater.inflate(R.layout.ui_new_jczq_item, null);
                holder.numberText = ((TextView) convertView
                        .findViewById(R.id.tv_item_number));
                holder.endTimeText = ((TextView) convertView
                        .findViewById(R.id.tv_item_endtime));
                holder.matchNameText = ((TextView) convertView.findViewById(R.id.tv_item_match_name));
                holder.btnSpfWin = ((Button) convertView.findViewById(R.id.btn_item_s));
                holder.btnSpfDraw = ((Button) convertView.findViewById(R.id.btn_item_p));
                holder.btnSpfLose = ((Button) convertView.findViewById(R.id.btn_item_f));
                holder.headerLayout = convertView.findViewById(R.id.linearLayout01);
                holder.hhtzLayout = ((LinearLayout) convertView.findViewById(R.id.ll_hhtz));
                holder.spfRqspfLayout = ((LinearLayout) convertView.findViewById(R.id.ll_spf_rqspf));
                holder.rqspfText = ((TextView) convertView.findViewById(R.id.txt_rqspf));
                holder.btnRqWin = ((TextView) convertView.findViewById(R.id.btn_item_rq_s));
                holder.btnRqDraw = ((TextView) convertView.findViewById(R.id.btn_item_rq_p));
                holder.btnRqLose = ((TextView) convertView.findViewById(R.id.btn_item_rq_f));
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.ivArrow);
                holder.analysisContent = convertView.findViewById(R.id.match_analysis_lin_1);
                holder.analysisList = ((ListView) convertView.findViewById(R.id.match_analysis));
                holder.rqBadgeText = ((TextView) convertView.findViewById(R.id.txt_jczq_spf_rq_01));
                holder.rqBadgeView = convertView.findViewById(R.id.txt_jczq_spf_rq_02);

                holder.singleIcon = convertView.findViewById(R.id.iv_football_single);

                holder.btnSpfStop = (Button) convertView.findViewById(R.id.bt_spf_stop);

                convertView.setTag(holder);
            } else {
                holder = (SpfViewHolder) convertView.getTag();
            }

            // The DTO is final so the click handlers created below capture this row's match.
            final ChildDTO dto = groups.get(groupPosition).children
                    .get(childPosition);

            // The single-bet icon shows when the count for the active play type is 1. Here &&
            // binds tighter than ||, so each count is paired with its own play type.
            if (dto.getSpfCount() == 1 && playType.equals("SPF") || dto.getRqCount() == 1 && playType.equals("RQSPF")) {
                holder.singleIcon.setVisibility(View.VISIBLE);
            } else {
                holder.singleIcon.setVisibility(View.INVISIBLE);
            }

            // A branch that hides a view below must be matched by one that shows it, since the
            // holder may have shown another match before.
            if (dto != null) {
                String handicap = "";
                if (!dto.betType.equals("0")) {
                    handicap = dto.betType;
                }
                String issueStartTime = "";
                // Keeps the first four characters; a shorter string is used whole. "ABCDEF" shows
                // as "ABCD".
                if (dto.issueStartTime.length() < 4) {
                    issueStartTime = dto.issueStartTime;
                } else {
                    issueStartTime = dto.issueStartTime
                            .substring(0, 4);
                }
                // Weekday text from gameType plus the last three characters of issueNo, so issueNo
                // must be at least three characters long. For example, "X123456" shows its "456"
                // after the weekday.
                holder.numberText.setText(DateUtil.weekdayChinese(dto.gameType)
                        + "  "
                        + dto.issueNo.substring(
                        dto.issueNo.length() - 3,
                        dto.issueNo.length()));
                holder.endTimeText.setText(DateUtil.formatHourMinute(dto.endTime) + "  截止");
                holder.matchNameText.setText(issueStartTime);
                String hLeague = "";
                String vLeague = "";
                // League labels are bracketed only when present; an empty or "0" value leaves the
                // label as "". The empty if-body is what keeps that default.
                if (TextUtils.isEmpty(dto.leagueName)
                        || "0".equals(dto.leagueName)) {
                } else {
                    hLeague = "[" + dto.leagueName + "]";
                }

                if (TextUtils.isEmpty(dto.leagueShort)
                        || "0".equals(dto.leagueShort)) {
                } else {
                    vLeague = "[" + dto.leagueShort + "]";
                }
                // Reset to visible on every bind because the no-options case below hides it on a
                // recycled row.
                holder.spfRqspfLayout.setVisibility(View.VISIBLE);
                // SPF odds take priority over RQ odds when both are present. The option string is
                // split on "-" into up to three odds, win first: "1.85-3.20-4.10" labels the
                // buttons with 1.85, 3.20 and 4.10. A missing draw or lose part leaves that
                // button's text unchanged.
                if (!TextUtils.isEmpty(dto.getSpfOptions())) {
                    holder.rqBadgeText.setVisibility(View.GONE);
                    holder.rqBadgeView.setVisibility(View.GONE);
                    /**
                     * 设置胜平负选项的赔率
                     */
                    String[] optionsSpf = dto.getSpfOptions().split("-");
                    holder.btnSpfWin.setText("主胜 " + optionsSpf[0]);
                    if (optionsSpf.length > 1) {
                        holder.btnSpfDraw.setText("平 " + optionsSpf[1]);
                    }
                    if (optionsSpf.length > 2) {
                        holder.btnSpfLose.setText("客胜 " + optionsSpf[2]);
                    }
                    // spf 的百分比
                    if (dto.getSpfOption() != null) {
                        // In the SPF case, the btnRq views are reused to show the SPF win, draw
                        // and loss percentages.
                        holder.btnRqWin.setText(dto.getSpfOption().getWinRate() + "%");
                        holder.btnRqDraw.setText(dto.getSpfOption().getDrawRate() + "%");
                        holder.btnRqLose.setText(dto.getSpfOption().getLossRate() + "%");
                    }
                } else if (!TextUtils.isEmpty(dto.getRqOptions())) {
                    // The badge is hidden and then shown at once, so in the RQ case it always ends
                    // up visible. betType goes through Integer.parseInt and must be a whole number
                    // such as "1" or "-1", or binding throws.
                    holder.rqBadgeText.setVisibility(View.GONE);
                    holder.rqBadgeView.setVisibility(View.GONE);
                    // 设置让球数上的值
                    int rq_value = Integer.parseInt(dto.betType);
                    holder.rqBadgeText.setVisibility(View.VISIBLE);
                    holder.rqBadgeView.setVisibility(View.VISIBLE);
                    // A positive handicap such as "1" shows as "+1" on red; a negative one such as
                    // "-1" shows as written on blue; zero shows "-" with neutral colours.
                    if (rq_value >= 1) {
                        holder.rqBadgeText.setBackgroundColor(context.getResources()
                                .getColor(R.color.unity_red_content));
                        holder.rqBadgeText.setText("+" + dto.betType); // 这里还是得加个+
                        holder.rqBadgeText.setTextColor(context.getResources().getColor(
                                R.color.white));
                        holder.rqspfText.setText("+" + dto.betType);
                        holder.rqspfText.setTextColor(context.getResources().getColor(R.color.jczq_rqspf_text));

                    } else if (!dto.betType.equals("0")) {
                        holder.rqBadgeText.setBackgroundColor(context.getResources()
                                .getColor(R.color.unity_bule_text));
                        holder.rqBadgeText.setTextColor(context.getResources().getColor(
                                R.color.white));
                        holder.rqBadgeText.setText(dto.betType);
                        holder.rqspfText.setText(dto.betType);
                        holder.rqspfText.setTextColor(context.getResources().getColor(R.color.ui_new_btn_yes_normal_solid));
                    } else { // 让球数为0的状况
                        holder.rqBadgeText.setText("-");
                        holder.rqBadgeText.setBackgroundColor(context.getResources()
                                .getColor(R.color.jczq_rqspf_p_bg));
                        holder.rqBadgeText.setTextColor(context.getResources().getColor(
                                R.color.jczq_rqspf_p_text));
                    }
                    // Percentages for the handicap market, shown only when the RQ option object
                    // exists.
                    if (dto.getRqOption() != null) {
                        holder.btnRqWin
                                .setText(dto.getRqOption().getWinRate() + "%");
                        holder.btnRqDraw
                                .setText(dto.getRqOption().getDrawRate() + "%");
                        holder.btnRqLose
                                .setText(dto.getRqOption().getLossRate() + "%");

                    }
                    // The three main buttons show the RQ odds in this case, split the same way as
                    // the SPF odds.
                    String[] optionsSpf = dto.getRqOptions().split("-");
                    holder.btnSpfWin.setText("主胜 " + optionsSpf[0]);
                    if (optionsSpf.length > 1) {
                        holder.btnSpfDraw.setText("平 " + optionsSpf[1]);
                    }
                    if (optionsSpf.length > 2) {
                        holder.btnSpfLose.setText("客胜 " + optionsSpf[2]);
                    }
                } else {
                    // With no odds at all, the option row and badge are hidden and placeholders
                    // are written into the team and choice views.
                    holder.spfRqspfLayout.setVisibility(View.GONE);
                    holder.rqBadgeText.setVisibility(View.GONE);
                    holder.rqBadgeView.setVisibility(View.GONE);
                    final TextView btn1 = (TextView) convertView
                            .findViewById(R.id.btn_item_s_team);
                    btn1.setText("- -");
                    holder.btnSpfWin.setText("主胜-");
                    final TextView btn2 = (TextView) convertView
                            .findViewById(R.id.btn_item_p_team);
                    btn2.setText("- -");
                    holder.btnSpfDraw.setText("平-");

                    final TextView btn3 = (TextView) convertView
                            .findViewById(R.id.btn_item_f_team);
                    btn3.setText("- -");
                    holder.btnSpfLose.setText("客胜-");
                }
                // Selection follows the codes kept in matchKey: "3," for win, "1," for draw and
                // "0," for lose. These are the same prefixes the click handlers below append and
                // remove.
                holder.btnSpfWin.setSelected(dto.matchKey.contains("3,"));
                // The DTO is kept as the button's tag so the shared handler code reads the match
                // from the view that was tapped.
                holder.btnSpfWin.setTag(dto);
                // The team views show the bracketed league in grey, followed by the DTO's playType
                // on the left and by multiple on the right, rendered through Html.fromHtml.
                TextView btn4 = (TextView) convertView
                        .findViewById(R.id.btn_item_s_team);
                String btn4Text = ""
                        + "<font color='#666666'>" + hLeague
                        + "</font>" + dto.playType;
                btn4.setText(Html.fromHtml(btn4Text));
                holder.btnSpfDraw.setSelected(dto.matchKey.contains("1,"));
                holder.btnSpfDraw.setTag(dto);
                holder.btnSpfLose.setSelected(dto.matchKey.contains("0,"));
                holder.btnSpfLose.setTag(dto);
                TextView btn6 = (TextView) convertView
                        .findViewById(R.id.btn_item_f_team);
                String btn6Text = "" + dto.multiple
                        + "<font color='#666666'>" + vLeague + "</font>";
                btn6.setText(Html.fromHtml(btn6Text));
                // A new analysis adapter is built on each bind from the away logo, the SPF odds
                // and the home logo, so a recycled row never lists another match's data.
                holder.analysisContent.setVisibility(View.GONE);
                holder.analysisAdapter = new MatchDataAdapter(context);// 数据分析
                holder.analysisAdapter.buildItems(dto.getAwayLogo(),
                        dto.getSpfOdds(),
                        dto.getHomeLogo());
                holder.analysisList.setAdapter(holder.analysisAdapter);
                // The panel and arrow are restored from dto.expanded, since the holder may last
                // have shown a row in the other state.
                if (dto.expanded) {
                    holder.arrowImage.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.group_up));
                    holder.analysisContent.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowImage.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.group_down));
                    holder.analysisContent.setVisibility(View.GONE);
                }
                // 计算选中的数量
                int position = groupPosition << 16 | childPosition;
                // The packed key (group 1, child 4 gives 65540) is in the set exactly when
                // matchKey holds a pick. Every handler ends with notifyDataSetChanged, so this
                // runs again and updateSelectedCount pushes the new total to the activity.
                if (TextUtils.isEmpty(dto.matchKey)) {
                    selectedPositions.remove(position);
                } else {
                    selectedPositions.add(position);
                }

                updateSelectedCount();
                // The mixed-bet area of the shared layout is not used by these play types.
                holder.hhtzLayout.setVisibility(View.GONE);
                // The status binder runs after the odds text so its stop and not-on-sale labels
                // win. SPF and RQSPF read different sale-state fields.
                if (playType.equals("SPF")) {
                    //spf的停售状态
                    bindSpfStatus(dto.getDetailState(), holder);
                } else {
                    //rq的停售状态
                    bindRqspfStatus(dto.getDetailState(), holder);
                }

                // The tap is ignored only while an animation runs and the tap is on the same row
                // as the last accepted one, so double taps cannot start overlapping slides on one
                // panel.
                holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isAnimating||lastGroupPos!=groupPosition||lastChildPos!=childPosition){
                            lastGroupPos=groupPosition;
                            lastChildPos=childPosition;
                            if (!dto.expanded) {
                                // A user action is recorded through UserDao only when opening, not
                                // when closing.
                                UserDao.getInstance(context).addAction(41018, null);
                                holder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_up));
                                holder.analysisContent.setVisibility(View.VISIBLE);
                                // Visibility is set before the slide starts in both directions;
                                // startExpandAnimation then raises the shared lock until the
                                // animation ends.
                                startExpandAnimation(holder.analysisContent);
                            } else {
                                holder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_down));
                                holder.analysisContent.setVisibility(View.GONE);
                                startExpandAnimation(holder.analysisContent);
                            }

                            // The row's expanded flag lives on the ChildDTO, so the state
                            // survives view recycling. The rebind branch above and
                            // setExpandMargin read it back.
                            dto.expanded = !dto.expanded;
                        }

                    }
                });

                // Tapping the open panel opens the match's web detail page, passing getMatchStatus
                // as the match id and getIssueStartTime as the page title. An empty or "0" value
                // shows a "no detail data" toast instead.
                holder.analysisContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(dto.getMatchStatus())
                                || "0".equals(dto.getMatchStatus())) {
                            AppUtils.showToast(context, "没有详细数据");
                            return;
                        }
                        String url = "https://h5.jdd.com/common/newfootball/index.html?source=app&mid=" + dto.getMatchStatus()
                                + "&lotteryID=90";
                        WebPageNoTopBarActivity
                                .navigate(context, dto.getIssueStartTime(),
                                        url,
                                        new WebPageNoTopBarActivity.NoActionBackClickListener());
                    }
                });
                // Toggles the win pick. The odds value comes from the RQ or SPF string by play
                // type, and the pick is stored as "3,<odds>/": with odds 1.85 a first tap appends
                // "3,1.85/" and a second tap removes that exact text. The button's selected state
                // decides which of the two happens.
                holder.btnSpfWin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        countClick(v);
                        ChildDTO tag = (ChildDTO) v.getTag();
                        String option;
                        if (playType.equals("RQSPF")) {
                            option = tag.getRqOptions().split("-")[0];
                        } else {
                            option = tag.getSpfOptions().split("-")[0];
                        }

                        if (v.isSelected()) {
                            // Removal needs the same text that was appended, so it depends on the
                            // odds being unchanged since the pick was made.
                            tag.setMatchKey(tag.matchKey.replace("3," + option + "/", ""));

                        } else {
                            UserDao.getInstance(context).addAction(41017, null);
                            tag.setMatchKey(tag.matchKey + "3," + option + "/");
                        }

                        // Rebinding updates the selected look, the key set and the activity's
                        // count from the new matchKey.
                        notifyDataSetChanged();
                    }
                });

                // Draw works like win, using the second odds entry and the "1," prefix.
                holder.btnSpfDraw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        countClick(v);
                        ChildDTO tag = (ChildDTO) v.getTag();
                        String option;
                        if (playType.equals("RQSPF")) {
                            option = tag.getRqOptions().split("-")[1];
                        } else {
                            option = tag.getSpfOptions().split("-")[1];
                        }
                        if (v.isSelected()) {
                            tag.setMatchKey(tag.matchKey.replace("1," + option + "/", ""));
                        } else {
                            UserDao.getInstance(context).addAction(41017, null);
                            tag.setMatchKey(tag.matchKey + "1," + option + "/");
                        }

                        notifyDataSetChanged();
                    }
                });

                // Lose works like win, using the third odds entry and the "0," prefix.
                holder.btnSpfLose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        countClick(v);
                        ChildDTO tag = (ChildDTO) v.getTag();
                        String option;
                        if (playType.equals("RQSPF")) {
                            option = tag.getRqOptions().split("-")[2];
                        } else {
                            option = tag.getSpfOptions().split("-")[2];
                        }
                        if (v.isSelected()) {
                            tag.setMatchKey(tag.matchKey.replace("0," + option + "/", ""));
                        } else {
                            UserDao.getInstance(context).addAction(41017, null);
                            tag.setMatchKey(tag.matchKey + "0," + option + "/");
                        }

                        notifyDataSetChanged();
                    }
                });

                // Runs last, so the margin matches the expanded value this bind used.
                setExpandMargin(holder.analysisContent, dto.expanded);
            }
        } else if (playType.equals("YZJS")) {

            // YZJS reuses the SPF layout, but also fills the team and vs views and skips the
            // single icon, the status binders and the action logging.
            final SpfViewHolder holder;
            if (convertView == null) {
                holder = new SpfViewHolder();
                convertView = inflater.inflate(R.layout.ui_new_jczq_item, null);
                holder.numberText = ((TextView) convertView
                        .findViewById(R.id.tv_item_number));
                holder.endTimeText = ((TextView) convertView
                        .findViewById(R.id.tv_item_endtime));
                holder.matchNameText = ((TextView) convertView.findViewById(R.id.tv_item_match_name));
                holder.homeTeamText = ((TextView) convertView
                        .findViewById(R.id.tv_item_hteam));
                holder.awayTeamText = ((TextView) convertView
                        .findViewById(R.id.tv_item_vteam));
                holder.vsOrRqText = ((TextView) convertView
                        .findViewById(R.id.tv_item_vs_or_rq));
                holder.btnSpfWin = ((Button) convertView.findViewById(R.id.btn_item_s));
                holder.btnSpfDraw = ((Button) convertView.findViewById(R.id.btn_item_p));
                holder.btnSpfLose = ((Button) convertView.findViewById(R.id.btn_item_f));
                holder.headerLayout = convertView.findViewById(R.id.linearLayout01);
                holder.analysisLayout = convertView
                        .findViewById(R.id.match_analysis_lin);

                holder.boutText = (TextView) convertView
                        .findViewById(R.id.tv_item_bout);
                holder.exploitsText = (TextView) convertView
                        .findViewById(R.id.tv_item_exploits);
                holder.oddsWinText = (TextView) convertView
                        .findViewById(R.id.tv_odds_s);
                holder.oddsDrawText = (TextView) convertView
                        .findViewById(R.id.tv_odds_p);
                holder.oddsLoseText = (TextView) convertView
                        .findViewById(R.id.tv_odds_f);
                holder.arrowImage = (ImageView) convertView
                        .findViewById(R.id.ivArrow);
                holder.analysisContent = convertView.findViewById(R.id.match_analysis_lin_1);
                holder.analysisList = ((ListView) convertView.findViewById(R.id.match_analysis));

                convertView.setTag(holder);
            } else {
                holder = (SpfViewHolder) convertView.getTag();
            }

            // A null DTO only prints a message; the panel margin is still set below.
            final ChildDTO dto = groups.get(groupPosition).children
                    .get(childPosition);

            if (dto != null) {
                String handicap = "";
                if (!dto.betType.equals("0")) {
                    handicap = dto.betType;
                }
                String issueStartTime = "";
                if (dto.issueStartTime.length() < 4) {
                    issueStartTime = dto.issueStartTime;
                } else {
                    issueStartTime = dto.issueStartTime
                            .substring(0, 4);
                }
                // 计算选中的数量
                int position = groupPosition << 16 | childPosition;
                // The key set is updated from matchKey before the row text here, the same packed
                // rule as the SPF branch.
                if (TextUtils.isEmpty(dto.matchKey)) {
                    selectedPositions.remove(position);
                } else {
                    selectedPositions.add(position);
                }
                updateSelectedCount();
                String hLeague = "";
                String vLeague = "";
                if (TextUtils.isEmpty(dto.leagueName)
                        || "0".equals(dto.leagueName)) {
                } else {
                    hLeague = "[" + dto.leagueName + "]";
                }

                if (TextUtils.isEmpty(dto.leagueShort)
                        || "0".equals(dto.leagueShort)) {
                } else {
                    vLeague = "[" + dto.leagueShort + "]";
                }
                holder.numberText.setText(DateUtil.weekdayChinese(dto.gameType)
                        + "  "
                        + dto.issueNo.substring(
                        dto.issueNo.length() - 3,
                        dto.issueNo.length()));
                holder.endTimeText.setText(DateUtil.formatHourMinute(dto.endTime) + "  截止");
                holder.matchNameText.setText(issueStartTime);
                // A default label is written first; the odds branch below overwrites these views
                // whenever SPF odds exist.
                holder.homeTeamText.setText(Html.fromHtml("<font size='15dip' color='#fe5052'>"
                        + dto.playType + "</font></b><font size='15dip' color='#fe5052'>4</font>"));
                holder.awayTeamText.setText(dto.multiple);

                // getSpfOptions must not be null here, since equals is called on it directly.
                if (!dto.getSpfOptions().equals("")) {
                    /**
                     * 设置胜平负选项的赔率
                     */
                    String[] optionsSpf = dto.getSpfOptions().split("-");
                    // Each odds value is scaled by 0.9 and shown with two decimals. For example
                    // "2.10" becomes 1.89 and "3.00" becomes 2.70. Each part must parse as a
                    // float.
                    holder.homeTeamText.setText(String.format("%.2f", Float.valueOf(optionsSpf[0]) * 0.9));
                    if (optionsSpf.length > 1) {
                        holder.vsOrRqText.setText(String.format("%.2f", Float.valueOf(optionsSpf[1]) * 0.9));
                    }
                    if (optionsSpf.length > 2) {
                        holder.awayTeamText.setText(String.format("%.2f", Float.valueOf(optionsSpf[2]) * 0.9));
                    }

                } else {
                    TextView btn1 = (TextView) convertView
                            .findViewById(R.id.btn_item_s_team);
                    btn1.setText("- -");
                    holder.btnSpfWin.setText("主胜-");

                    TextView btn2 = (TextView) convertView
                            .findViewById(R.id.btn_item_p_team);
                    btn2.setText("- -");
                    holder.btnSpfDraw.setText("平-");

                    TextView btn3 = (TextView) convertView
                            .findViewById(R.id.btn_item_f_team);
                    btn3.setText("- -");
                    holder.btnSpfLose.setText("客胜-");
                }
                // Selection and tags use the same "3,", "1," and "0," codes as the SPF branch.
                holder.btnSpfWin.setSelected(dto.matchKey.contains("3,"));
                holder.btnSpfWin.setTag(dto);
                TextView btn4 = (TextView) convertView
                        .findViewById(R.id.btn_item_s_team);
                String btn4Text = ""
                        + "<font color='#666666'>" + hLeague
                        + "</font>" + dto.playType;
                btn4.setText(Html.fromHtml(btn4Text));
                holder.btnSpfDraw.setSelected(dto.matchKey.contains("1,"));
                holder.btnSpfDraw.setTag(dto);
                holder.btnSpfLose.setSelected(dto.matchKey.contains("0,"));
                holder.btnSpfLose.setTag(dto);
                TextView btn6 = (TextView) convertView
                        .findViewById(R.id.btn_item_f_team);
                String btn6Text = "" + dto.multiple
                        + "<font color='#666666'>" + vLeague + "</font>";
                btn6.setText(Html.fromHtml(btn6Text));
                holder.analysisContent.setVisibility(View.GONE);
                holder.analysisAdapter = new MatchDataAdapter(context);// 数据分析
                holder.analysisAdapter.buildItems(dto.getAwayLogo(),
                        dto.getSpfOdds(),
                        dto.getHomeLogo());
                holder.analysisList.setAdapter(holder.analysisAdapter);
                // Panel state is restored from dto.expanded for the recycled holder.
                if (dto.expanded) {
                    holder.arrowImage.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.group_up));
                    holder.analysisContent.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowImage.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.group_down));
                    holder.analysisContent.setVisibility(View.GONE);
                }

                holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same lock rule as the SPF header: a repeat tap on the animating row is
                        // dropped and other rows pass.
                        if(!isAnimating||lastGroupPos!=groupPosition||lastChildPos!=childPosition){
                            lastGroupPos=groupPosition;
                            lastChildPos=childPosition;
                            if (!dto.expanded) {

                                holder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_up));
                                holder.analysisContent.setVisibility(View.VISIBLE);
                                startExpandAnimation(holder.analysisContent);
                            } else {
                                holder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_down));
                                holder.analysisContent.setVisibility(View.GONE);
                                startExpandAnimation(holder.analysisContent);
                            }
                            dto.expanded = !dto.expanded;
                        }
                    }
                });

                holder.analysisContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(dto.getMatchStatus())
                                || "0".equals(dto.getMatchStatus())) {
                            AppUtils.showToast(context, "没有详细数据");
                            return;
                        }
                        String url = "https://h5.jdd.com/common/newfootball/index.html?source=app&mid=" + dto.getMatchStatus()
                                + "&lotteryID=90";
                        WebPageNoTopBarActivity
                                .navigate(context, dto.getIssueStartTime(),
                                        url,
                                        new WebPageNoTopBarActivity.NoActionBackClickListener());
                    }
                });
                // YZJS handlers always take odds from the SPF string and assign matchKey directly
                // instead of using its setter. The "<code>,<odds>/" format is the same.
                holder.btnSpfWin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        countClick(v);
                        ChildDTO tag = (ChildDTO) v.getTag();
                        String option;
                        option = tag.getSpfOptions().split("-")[0];
                        if (v.isSelected()) {
                            tag.matchKey = tag.matchKey.replace("3," + option + "/", "");
                        } else {
                            tag.matchKey = tag.matchKey + "3," + option + "/";
                        }

                        notifyDataSetChanged();
                    }
                });

                // Draw toggle using the second SPF odds and the "1," prefix.
                holder.btnSpfDraw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        countClick(v);
                        ChildDTO tag = (ChildDTO) v.getTag();
                        String option;
                        option = tag.getSpfOptions().split("-")[1];
                        if (v.isSelected()) {
                            tag.matchKey = tag.matchKey.replace("1," + option + "/", "");
                        } else {
                            tag.matchKey = tag.matchKey + "1," + option + "/";
                        }

                        notifyDataSetChanged();
                    }
                });

                // Lose toggle using the third SPF odds and the "0," prefix.
                holder.btnSpfLose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        countClick(v);
                        ChildDTO tag = (ChildDTO) v.getTag();
                        String option;
                        option = tag.getSpfOptions().split("-")[2];
                        if (v.isSelected()) {
                            tag.matchKey = tag.matchKey.replace("0," + option + "/", "");
                        } else {
                            tag.matchKey = tag.matchKey + "0," + option + "/";
                        }

                        notifyDataSetChanged();
                    }
                });

            } else {
                System.out.println("childPosition: " + childPosition
                        + "  is  null");
            }
            // With a null DTO the panel margin is set as collapsed.
            setExpandMargin(holder.analysisContent, dto != null && dto.expanded);
        } else if (playType.equals("BQC")) {
            // BQC shares the BF row layout; picks are made in the HhtzContentView popup, not on
            // the row itself.
            final BqcViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.ui_new_jczq_bf_item, null);
                holder = new BqcViewHolder();

                holder.numberText = ((TextView) convertView
                        .findViewById(R.id.tv_item_number));

                holder.endTimeText = ((TextView) convertView
                        .findViewById(R.id.tv_item_endtime));

                holder.matchNameText = ((TextView) convertView.findViewById(R.id.tv_item_match_name));
                holder.homeTeamText = ((TextView) convertView
                        .findViewById(R.id.tv_item_hteam));
                holder.awayTeamText = ((TextView) convertView
                        .findViewById(R.id.tv_item_vteam));

                holder.btnPop = (TextView) convertView.findViewById(R.id.btn_item_pop);

                holder.analysisLayout = convertView.findViewById(R.id.match_analysis_lin);

                holder.boutText = (TextView) convertView
                        .findViewById(R.id.tv_item_bout);
                holder.exploitsText = (TextView) convertView
                        .findViewById(R.id.tv_item_exploits);
                holder.oddsWinText = (TextView) convertView
                        .findViewById(R.id.tv_odds_s);
                holder.oddsDrawText = (TextView) convertView
                        .findViewById(R.id.tv_odds_p);
                holder.oddsLoseText = (TextView) convertView
                        .findViewById(R.id.tv_odds_f);
                holder.arrowImage = (ImageView) convertView
                        .findViewById(R.id.ivArrow);
                holder.headerLayout = convertView.findViewById(R.id.linearLayout01);
                holder.analysisContent = convertView.findViewById(R.id.match_analysis_lin_1);
                holder.analysisList = (ListView) convertView.findViewById(R.id.match_analysis);
                holder.noDataText = (TextView) convertView.findViewById(R.id.no_data_text);

                convertView.setTag(holder);
            } else {
                holder = (BqcViewHolder) convertView.getTag();
            }

            // The DTO is final so the popup and header handlers capture this row's match.
            final ChildDTO dto = groups.get(groupPosition).children
                    .get(childPosition);

            if (dto != null) {
                String issueStartTime = "";
                // Same issue and date text rules as the SPF branch: first four characters of
                // issueStartTime and last three of issueNo.
                if (dto.issueStartTime.length() < 4) {
                    issueStartTime = dto.issueStartTime;
                } else {
                    issueStartTime = dto.issueStartTime
                            .substring(0, 4);
                }
                holder.numberText.setText(DateUtil.weekdayChinese(dto.gameType)
                        + "  "
                        + dto.issueNo.substring(
                        dto.issueNo.length() - 3,
                        dto.issueNo.length()));
                holder.endTimeText.setText(DateUtil.formatHourMinute(dto.endTime) + "  截止");
                holder.matchNameText.setText(issueStartTime);

                String hLeague = "";
                String vLeague = "";
                if (TextUtils.isEmpty(dto.leagueName)
                        || "0".equals(dto.leagueName)) {
                } else {
                    hLeague = "[" + dto.leagueName + "]";
                }

                if (TextUtils.isEmpty(dto.leagueShort)
                        || "0".equals(dto.leagueShort)) {
                } else {
                    vLeague = "[" + dto.leagueShort + "]";
                }
                // The packed key is not used here directly; bindBqcButtons adds or removes it
                // according to bqcAnswer.
                int groupPos = groupPosition << 16;
                int childPos = childPosition;
                int position = groupPos | childPos;
                updateSelectedCount();

                String hb1Text = ""
                        + "<font color='#666666'>" + hLeague
                        + "</font>" + dto.playType;
                holder.homeTeamText.setText(Html.fromHtml(hb1Text));

                String hv1Text = ""
                        + dto.multiple
                        + "<font color='#666666'>" + vLeague
                        + "</font>";
                holder.awayTeamText.setText(Html.fromHtml(hv1Text));

                // The popup is created once and shared. Its confirm callback rebinds the list, so
                // bindBqcButtons picks up the bqcAnswer the popup wrote into the DTO.
                holder.btnPop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        countClick(v);
                        if (betDialog == null) {
                            betDialog = new HhtzContentView(context);
                            betDialog.setPopupCallback(new BaseHhtzView.PopupCallback() {
                                @Override
                                public void onConfirm() {
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onItemClick() {
                                    UserDao.getInstance(context).addAction(110163, "");
                                }
                            });
                        }

                        // The mask is set again before each show because the popup object is
                        // shared by all rows.
                        betDialog.setSelectionMask(8);
                        betDialog.setData(dto);
                        betDialog.show();
                    }
                });

                // Runs after the popup listener is set, so in the off-sale case its reason-dialog
                // or null listener replaces the popup one.
                bindBqcButtons(dto.getDetailState(), holder, dto, position);

                // Hidden first and then shown again by the expanded check below, so a recycled
                // holder ends up with this match's state.
                holder.analysisContent.setVisibility(View.GONE);
                holder.noDataText.setVisibility(View.GONE);
                holder.analysisAdapter = new MatchDataAdapter(context);// 数据分析
                holder.analysisAdapter.buildItems(dto.getAwayLogo(),
                        dto.getSpfOdds(),
                        dto.getHomeLogo());
                holder.analysisList.setAdapter(holder.analysisAdapter);
                if (dto.expanded) {
                    holder.arrowImage.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.group_up));
                    holder.analysisContent.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowImage.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.group_down));
                    holder.analysisContent.setVisibility(View.GONE);
                }

                // Same lock rule as the other headers.
                holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isAnimating||lastGroupPos!=groupPosition||lastChildPos!=childPosition){
                            lastGroupPos=groupPosition;
                            lastChildPos=childPosition;
                            if (!dto.expanded) {
                                holder.arrowImage
                                        .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_up));
                                holder.analysisContent.setVisibility(View.VISIBLE);
                                startExpandAnimation(holder.analysisContent);
                            } else {
                                // When closing, the slide runs only if the panel is actually
                                // visible, so a panel that is already hidden is not animated.
                                if (holder.analysisContent.getVisibility() == View.VISIBLE) {
                                    holder.analysisContent.setVisibility(View.GONE);
                                    startExpandAnimation(holder.analysisContent);
                                }
                                holder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_down));
                            }
                            dto.expanded = !dto.expanded;
                        }
                    }
                });
                // Opens the match detail page, or shows the no-data toast when getMatchStatus is
                // empty or "0".
                holder.analysisContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(dto.getMatchStatus())
                                || "0".equals(dto.getMatchStatus())) {
                            AppUtils.showToast(context, "没有详细数据");
                            return;
                        }
                        String url;
                        url = "https://h5.jdd.com/common/newfootball/index.html?source=app&mid=" + dto.getMatchStatus()
                                + "&lotteryID=90";

                        WebPageNoTopBarActivity
                                .navigate(context, dto.getIssueStartTime(),
                                        url,
                                        new WebPageNoTopBarActivity.NoActionBackClickListener());
                    }
                });
                // Runs after the panel state is restored, so the margin agrees with dto.expanded.
                setExpandMargin(holder.analysisContent, dto.expanded);
            }
        } else if (playType.equals("ZJQ")) {
            // ZJQ picks are made in a goal grid inside the row; the grid adapter writes zjqAnswer
            // and the observer below turns it into a selection.
            final ZjqViewHolder holder;
            if (convertView == null) {
                holder = new ZjqViewHolder();
                convertView = inflater.inflate(
                        R.layout.ui_new_jczq_zjq_item, null);
                holder.numberText = ((TextView) convertView
                        .findViewById(R.id.tv_item_number));

                holder.endTimeText = ((TextView) convertView
                        .findViewById(R.id.tv_item_endtime));

                holder.matchNameText = ((TextView) convertView.findViewById(R.id.tv_item_match_name));
                holder.homeTeamText = ((TextView) convertView
                        .findViewById(R.id.tv_item_hteam));
                holder.awayTeamText = ((TextView) convertView
                        .findViewById(R.id.tv_item_vteam));
                holder.goalGridView = (NoScrollGridView) convertView
                        .findViewById(R.id.jczq_zjq_gridview);

                holder.analysisLayout = convertView
                        .findViewById(R.id.match_analysis_lin);

                holder.boutText = (TextView) convertView
                        .findViewById(R.id.tv_item_bout);
                holder.exploitsText = (TextView) convertView
                        .findViewById(R.id.tv_item_exploits);
                holder.oddsWinText = (TextView) convertView
                        .findViewById(R.id.tv_odds_s);
                holder.oddsDrawText = (TextView) convertView
                        .findViewById(R.id.tv_odds_p);
                holder.oddsLoseText = (TextView) convertView
                        .findViewById(R.id.tv_odds_f);
                holder.arrowImage = (ImageView) convertView
                        .findViewById(R.id.ivArrow);

                holder.headerLayout = convertView.findViewById(R.id.linearLayout01);
                holder.analysisContent = convertView.findViewById(R.id.match_analysis_lin_1);
                holder.analysisList = (ListView) convertView
                        .findViewById(R.id.match_analysis);
                holder.noDataText = (TextView) convertView
                        .findViewById(R.id.no_data_text);
                holder.btnStop = (Button) convertView
                        .findViewById(R.id.bt_zjq_stop);
                convertView.setTag(holder);
            } else {
                holder = (ZjqViewHolder) convertView.getTag();
            }

            final ChildDTO dto = groups.get(groupPosition).children
                    .get(childPosition);

            if (dto != null) {
                String issueStartTime = "";
                if (dto.issueStartTime.length() < 4) {
                    issueStartTime = dto.issueStartTime;
                } else {
                    issueStartTime = dto.issueStartTime
                            .substring(0, 4);
                }
                holder.numberText.setText(DateUtil.weekdayChinese(dto.gameType)
                        + "  "
                        + dto.issueNo.substring(
                        dto.issueNo.length() - 3,
                        dto.issueNo.length()));
                holder.endTimeText.setText(DateUtil.formatHourMinute(dto.endTime) + "  截止");
                holder.matchNameText.setText(issueStartTime);

                String hLeague = "";
                String vLeague = "";
                if (TextUtils.isEmpty(dto.leagueName)
                        || "0".equals(dto.leagueName)) {
                } else {
                    hLeague = "[" + dto.leagueName + "]";
                }

                if (TextUtils.isEmpty(dto.leagueShort)
                        || "0".equals(dto.leagueShort)) {
                } else {
                    vLeague = "[" + dto.leagueShort + "]";
                }

                String hb1Text = ""
                        + "<font color='#666666'>" + hLeague
                        + "</font>" + dto.playType;
                holder.homeTeamText.setText(Html.fromHtml(hb1Text));

                String hv1Text = ""
                        + "<font color='#666666'>" + vLeague
                        + "</font>";
                // The right-hand team view shows multiple followed by the grey bracketed short
                // league.
                holder.awayTeamText.setText(Html.fromHtml(dto.multiple + hv1Text));

                // A new grid adapter and observer are made on every bind, so grid changes always
                // update the DTO and key of the match now shown in this row.
                holder.goalAdapter = new ZjqGridAdapter(context, dto);
                holder.goalGridView.setAdapter(holder.goalAdapter);
                // The observer updates the key set and guestName from zjqAnswer each time the grid
                // adapter reports a change.
                holder.goalObserver = new ChildDataObserver(dto, groupPosition, childPosition);
                holder.goalAdapter.registerDataSetObserver(holder.goalObserver);

                // The stop button is set after the grid so it can cover a stopped or off-sale
                // match.
                bindZjqStatus(dto.getDetailState(), holder);

                holder.analysisContent.setVisibility(View.GONE);
                holder.noDataText.setVisibility(View.GONE);

                holder.analysisAdapter = new MatchDataAdapter(context);// 数据分析
                holder.analysisAdapter.buildItems(dto.getAwayLogo(),
                        dto.getSpfOdds(),
                        dto.getHomeLogo());
                holder.analysisList.setAdapter(holder.analysisAdapter);
                if (dto.expanded) {
                    holder.arrowImage.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.group_up));
                    holder.analysisContent.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowImage.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.group_down));
                    holder.analysisContent.setVisibility(View.GONE);
                }

                // Same lock rule and visibility-checked closing as the BQC header.
                holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isAnimating||lastGroupPos!=groupPosition||lastChildPos!=childPosition){
                            lastGroupPos=groupPosition;
                            lastChildPos=childPosition;
                            if (!dto.expanded) {
                                holder.arrowImage.setBackgroundDrawable(context.getResources()
                                        .getDrawable(R.drawable.group_up));
                                holder.analysisContent.setVisibility(View.VISIBLE);
                                startExpandAnimation(holder.analysisContent);
                            } else {
                                holder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_down));
                                if (holder.analysisContent.getVisibility() == View.VISIBLE) {
                                    holder.analysisContent.setVisibility(View.GONE);
                                    startExpandAnimation(holder.analysisContent);
                                }
                            }
                            dto.expanded = !dto.expanded;
                        }
                    }
                });

                holder.analysisContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(dto.getMatchStatus())
                                || "0".equals(dto.getMatchStatus())) {
                            AppUtils.showToast(context, "没有详细数据");
                            return;
                        }
                        String url = "https://h5.jdd.com/common/newfootball/index.html?source=app&mid=" + dto.getMatchStatus()
                                + "&lotteryID=90";
                        WebPageNoTopBarActivity
                                .navigate(context, dto.getIssueStartTime(),
                                        url,
                                        new WebPageNoTopBarActivity.NoActionBackClickListener());
                    }
                });

                // The margin is matched to dto.expanded after the panel state is restored.
                setExpandMargin(holder.analysisContent, dto.expanded);
            }
        } else if (playType.equals("BF")) {
            // BF rows pick scores in the BfDialog popup; the row button shows a summary of the
            // picks.
            final BfViewHolder holder;
            if (convertView == null) {
                holder = new BfViewHolder();
                convertView = inflater.inflate(
                        R.layout.ui_new_jczq_bf_item, null);
                holder.numberText = ((TextView) convertView
                        .findViewById(R.id.tv_item_number));

                holder.endTimeText = ((TextView) convertView
                        .findViewById(R.id.tv_item_endtime));

                holder.matchNameText = ((TextView) convertView.findViewById(R.id.tv_item_match_name));
                holder.homeTeamText = ((TextView) convertView
                        .findViewById(R.id.tv_item_hteam));
                holder.awayTeamText = ((TextView) convertView
                        .findViewById(R.id.tv_item_vteam));
                holder.btnPop = (TextView) convertView.findViewById(R.id.btn_item_pop);

                holder.analysisLayout = convertView.findViewById(R.id.match_analysis_lin);

                holder.boutText = (TextView) convertView
                        .findViewById(R.id.tv_item_bout);
                holder.exploitsText = (TextView) convertView
                        .findViewById(R.id.tv_item_exploits);
                holder.oddsWinText = (TextView) convertView
                        .findViewById(R.id.tv_odds_s);
                holder.oddsDrawText = (TextView) convertView
                        .findViewById(R.id.tv_odds_p);
                holder.oddsLoseText = (TextView) convertView
                        .findViewById(R.id.tv_odds_f);
                holder.arrowImage = (ImageView) convertView
                        .findViewById(R.id.ivArrow);

                holder.headerLayout = convertView.findViewById(R.id.linearLayout01);
                holder.analysisContent = convertView.findViewById(R.id.match_analysis_lin_1);
                holder.analysisList = (ListView) convertView.findViewById(R.id.match_analysis);
                holder.noDataText = (TextView) convertView
                        .findViewById(R.id.no_data_text);

                convertView.setTag(holder);
            } else {
                holder = (BfViewHolder) convertView.getTag();
            }

            final ChildDTO dto = groups.get(groupPosition).children
                    .get(childPosition);

            if (dto != null) {
                String issueStartTime = "";
                if (dto.issueStartTime.length() < 4) {
                    issueStartTime = dto.issueStartTime;
                } else {
                    issueStartTime = dto.issueStartTime
                            .substring(0, 4);
                }
                holder.numberText.setText(DateUtil.weekdayChinese(dto.gameType)
                        + "  "
                        + dto.issueNo.substring(
                        dto.issueNo.length() - 3,
                        dto.issueNo.length()));
                holder.endTimeText.setText(DateUtil.formatHourMinute(dto.endTime) + "  截止");
                holder.matchNameText.setText(issueStartTime);

                String hLeague = "";
                String vLeague = "";
                if (TextUtils.isEmpty(dto.leagueName)
                        || "0".equals(dto.leagueName)) {
                } else {
                    hLeague = "[" + dto.leagueName + "]";
                }

                if (TextUtils.isEmpty(dto.leagueShort)
                        || "0".equals(dto.leagueShort)) {
                } else {
                    vLeague = "[" + dto.leagueShort + "]";
                }

                String hb1Text = ""
                        + "<font color='#666666'>" + hLeague
                        + "</font>" + dto.playType;
                holder.homeTeamText.setText(Html.fromHtml(hb1Text));

                String hv1Text = ""
                        + dto.multiple
                        + "<font color='#666666'>" + vLeague
                        + "</font>";
                holder.awayTeamText.setText(Html.fromHtml(hv1Text));
                // The packed key is passed to bindBfButtons, which adds or removes it according to
                // bfAnswer.
                int groupPos = groupPosition << 16;
                int childPos = childPosition;
                int position = groupPos | childPos;
                updateSelectedCount();

                holder.btnPop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        countClick(v);
                        // Created once and reused for all BF rows; setData before show points it
                        // at the tapped match.
                        if (bfDialog == null) {
                            bfDialog = new BfDialog(context);
                            bfDialog.setPopupCallback(new BaseHhtzView.PopupCallback() {
                                @Override
                                public void onConfirm() {
                                    // The callbacks check playType because the dialog object
                                    // outlives any one bind.
                                    if (playType.equals("BF")) {
                                        notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onItemClick() {
                                    if (playType.equals("BF")) {
                                        UserDao.getInstance(context).addAction(41039, null);
                                    }
                                    Log.v("bfjc", "item has click");
                                }
                            });
                        }
                        bfDialog.setData(dto);
                        bfDialog.show();
                    }
                });

                // Runs after the popup listener is set, so an off-sale match's reason-dialog or
                // null listener replaces it.
                bindBfButtons(dto.getDetailState(), holder, dto, position);
                //数据分析
                holder.analysisContent.setVisibility(View.GONE);
                holder.noDataText.setVisibility(View.GONE);

                holder.analysisAdapter = new MatchDataAdapter(context);// 数据分析
                holder.analysisAdapter.buildItems(dto.getAwayLogo(),
                        dto.getSpfOdds(),
                        dto.getHomeLogo());
                holder.analysisList.setAdapter(holder.analysisAdapter);
                if (dto.expanded) {
                    holder.arrowImage
                            .setBackgroundDrawable(context.getResources()
                                    .getDrawable(R.drawable.group_up));
                    holder.analysisContent.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowImage
                            .setBackgroundDrawable(context.getResources()
                                    .getDrawable(R.drawable.group_down));
                    holder.analysisContent.setVisibility(View.GONE);
                }

                holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same lock rule as the other headers; closing animates only a visible
                        // panel.
                        if(!isAnimating||lastGroupPos!=groupPosition||lastChildPos!=childPosition){
                            lastGroupPos=groupPosition;
                            lastChildPos=childPosition;
                            if (!dto.expanded) {
                                holder.arrowImage
                                        .setBackgroundDrawable(context
                                                .getResources()
                                                .getDrawable(
                                                        R.drawable.group_up));
                                holder.analysisContent.setVisibility(View.VISIBLE);
                                startExpandAnimation(holder.analysisContent);
                            } else {
                                holder.arrowImage
                                        .setBackgroundDrawable(context
                                                .getResources()
                                                .getDrawable(
                                                        R.drawable.group_down));
                                if (holder.analysisContent
                                        .getVisibility() == View.VISIBLE) {
                                    holder.analysisContent
                                            .setVisibility(View.GONE);
                                    startExpandAnimation(holder.analysisContent);
                                }
                            }

                            dto.expanded = !dto.expanded;
                        }

                    }
                });

                // Detail page tap, with the same empty or "0" toast guard.
                holder.analysisContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(dto.getMatchStatus())
                                || "0".equals(dto.getMatchStatus())) {
                            AppUtils.showToast(context, "没有详细数据");
                            return;
                        }
                        String url = "https://h5.jdd.com/common/newfootball/index.html?source=app&mid=" + dto.getMatchStatus()
                                + "&lotteryID=90";
                        WebPageNoTopBarActivity
                                .navigate(context, dto.getIssueStartTime(),
                                        url,
                                        new WebPageNoTopBarActivity.NoActionBackClickListener());
                    }
                });

                setExpandMargin(holder.analysisContent, dto.expanded);
            }
        }

        // Returned unchanged when no play type branch matched.
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Treats a null or empty group list as zero children; otherwise groupPosition must be in
        // range.
        return groups == null||groups.size()<=0 ? 0 : groups.get(groupPosition).children
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Null only when groups is null.
        return groups == null ? null : (GroupDTO) groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions; hasStableIds below is false.
        return groupPosition;
    }

    /**
     * Binds one group header. The arrow and divider follow the list's own expanded state, not a
     * DTO flag: open shows the up arrow with no divider, closed shows the down arrow with the
     * divider.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group, null);
            holder = new GroupViewHolder();
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_group_title);
            holder.statusImage = (ImageView) convertView
                    .findViewById(R.id.item_group_status);
            holder.divider = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // A null group keeps the recycled title but still gets its arrow and divider set.
        GroupDTO group = groups.get(groupPosition);
        if (group != null) {
            holder.title.setText(DateUtil.formatWeekdayWithSuffix(group.title));
        }

        if (isExpanded) {
            holder.statusImage.setImageResource(R.drawable.group_up);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.statusImage.setImageResource(R.drawable.group_down);
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when the data changes, so they are not reported as
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable.
        return true;
    }

    /**
     * RQSPF counterpart of bindSpfStatus. Its structure is the same, but it reads levelOne for the
     * whole-market state and getLevelFiveList for the per-option flags.
     */
    private void bindRqspfStatus(final ChildDTO.PsDetailState dto, SpfViewHolder holder) {
        if (dto == null) {
            return;
        }
        // Sort order 0: the stop button is shown, with the reason dialog only when there is reason
        // text.
        if (dto.getSortOrder() == 0) {
            holder.btnSpfStop.setVisibility(View.VISIBLE);
            //本场停售
            if (!TextUtils.isEmpty(dto.getStateName())) {
                holder.btnSpfStop.setText("本场停售\r\n详情>>");
                holder.btnSpfStop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialDialogUtil.getInstance().showTitledDialog(context, "停售原因", dto.getStateName(),
                                "知道了", new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            } else {
                holder.btnSpfStop.setText("本场停售");
                holder.btnSpfStop.setOnClickListener(null);
            }
        } else {
            holder.btnSpfStop.setVisibility(View.GONE);
            // levelOne "2" greys and disables all three buttons as not on sale; "0" shows the stop
            // button with the stopped text.
            if (dto.getLevelOne().equals("2")) {
                //未开售
                holder.btnSpfWin.setText("未开售");
                holder.btnSpfWin.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                holder.btnSpfWin.setEnabled(false);
                holder.btnSpfDraw.setText("未开售");
                holder.btnSpfDraw.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                holder.btnSpfDraw.setEnabled(false);
                holder.btnSpfLose.setText("未开售");
                holder.btnSpfLose.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                holder.btnSpfLose.setEnabled(false);
            } else if (dto.getLevelOne().equals("0")) {//已停止
                holder.btnSpfStop.setVisibility(View.VISIBLE);
                holder.btnSpfStop.setText(context.getString(R.string.stop_text_info)); //已停止
            } else {
                holder.btnSpfStop.setVisibility(View.GONE);
                // Three per-option flags in win, draw, lose order; "0" disables that option only,
                // and any other value re-enables it for a recycled row.
                List<String> lottery3Mm = dto.getLevelFiveList();
                if (lottery3Mm != null && lottery3Mm.size() == 3) {
                    //主胜
                    if (lottery3Mm.get(0).equals("0")) {
                        holder.btnSpfWin.setText(context.getResources().getString(R.string.stop_text_info));
                        holder.btnSpfWin.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                        holder.btnSpfWin.setEnabled(false);
                    } else {
                        holder.btnSpfWin.setEnabled(true);
                        holder.btnSpfWin.setTextColor(context.getResources().getColorStateList(R.color.selected_text_color));
                    }
                    //平
                    if (lottery3Mm.get(1).equals("0")) {
                        holder.btnSpfDraw.setText(context.getResources().getString(R.string.stop_text_info));
                        holder.btnSpfDraw.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                        holder.btnSpfDraw.setEnabled(false);
                    } else {
                        holder.btnSpfDraw.setEnabled(true);
                        holder.btnSpfDraw.setTextColor(context.getResources().getColorStateList(R.color.selected_text_color));
                    }
                    //客胜
                    if (lottery3Mm.get(2).equals("0")) {
                        holder.btnSpfLose.setText(context.getResources().getString(R.string.stop_text_info));
                        holder.btnSpfLose.setTextColor(context.getResources().getColor(R.color.stop_sale_text_gery));
                        holder.btnSpfLose.setEnabled(false);
                    } else {
                        holder.btnSpfLose.setEnabled(true);
                        holder.btnSpfLose.setTextColor(context.getResources().getColorStateList(R.color.selected_text_color));
                    }
                }
            }
        }
    }

    /**
     * Pushes the current number of selected rows to the hosting JcfootballActivity; the cast
     * throws if the context is any other class.
     */
    private void updateSelectedCount() {
        ((JcfootballActivity) context).updateSelectedNum(selectedPositions.size());
    }

    /**
     * The count equals the number of distinct packed keys in the set.
     */
    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Returns the live set itself, so changes made by a caller also change the adapter's
     * selection.
     */
    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * Adds the packed key of every child whose isBlank is false. It changes only the key set: no
     * DTO pick fields, no rebind and no count update happen here.
     */
    public void selectAllBets(){
        for (int i = 0; i < groups.size(); i++) {
            GroupDTO group = groups.get(i);
            for (int j = 0; j < group.children.size(); j++){
                ChildDTO dto = group.children.get(j);
                if (false == dto.isBlank()){
                    selectedPositions.add((i << 16) | j);
                }
            }
        }
    }

    /**
     * Clears matchKey and all four answer fields on every child, empties the key set, then rebinds
     * so the buttons, summaries and activity count show no picks.
     */
    public void resetBets(){
        for (GroupDTO group : groups) {
            for (ChildDTO dto: group.children){
                dto.matchKey = "";
                dto.spfAnswer = "";
                dto.bfAnswer = "";
                dto.zjqAnswer = "";
                dto.bqcAnswer = "";
            }
        }
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Turns each packed key back into its DTO: for 131077, 131077 >> 16 = 2 and 131077 & 0xffff =
     * 5. For the popup and grid play types, buildBfSummary is called on each DTO before it is
     * returned. The keys come from a HashSet, so the order of the result is not defined.
     */
    public List<ChildDTO> getSelectedChildren() {
        List<ChildDTO> selectedChildren = new ArrayList<>();
        for (Integer pos :
                selectedPositions) {
            int groupPos = pos >> 16;
            int childPos = pos & 0xffff;
            ChildDTO dto = groups.get(groupPos).children.get(childPos);
            if (playType.equals("BF") || playType.equals("ZJQ") || playType.equals("BQC")) {
                dto.buildBfSummary();
            }
            selectedChildren.add(dto);
        }
        return selectedChildren;
    }

    /**
     * Measures the panel at the screen width less 10 dp, with unbounded height. For example, 1080
     * px at density 3 gives an exact width of 1050 px. The panel's parent must be a LinearLayout
     * for the cast below to hold.
     */
    private void setExpandMargin(final View v, boolean isShow) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (displayMetrics.widthPixels - 10 * displayMetrics.density), View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.UNSPECIFIED;
        v.measure(widthMeasureSpec, heightMeasureSpec);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        // Open gives a zero bottom margin. Closed pulls the margin up by the measured height, for
        // example -300 for a 300 px panel, so the panel takes no room in the row.
        if (isShow) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = -v.getMeasuredHeight();
        }
    }


    // 显隐动画
    private void startExpandAnimation(View v){
        // Each call makes a new BottomSlideAnimation for the given view with the shared listener,
        // and raises the shared lock before starting it; the listener's end callback lowers it.
        Animation animation=new BottomSlideAnimation(v);
        animation.setAnimationListener(animationListener);
        isAnimating=true;
        v.startAnimation(animation);
    }

    /**
     * Links a ZJQ row's goal grid to the adapter's selection: it is registered on the grid adapter
     * and holds the row's DTO and positions from the bind that created it.
     */
    class ChildDataObserver extends DataSetObserver {

        private ChildDTO child;
        private int groupPos;
        private int childPos;

        public ChildDataObserver(ChildDTO child, int groupPos, int childPos) {
            this.child = child;
            this.groupPos = groupPos;
            this.childPos = childPos;
        }

        @Override
        public void onChanged() {
            // Same packing as getChildView, so grid picks and the other row types share one key
            // space.
            int position = groupPos << 16 | childPos;
            if (TextUtils.isEmpty(child.zjqAnswer)) {
                selectedPositions.remove(position);
            } else {
                selectedPositions.add(position);
            }

            // Goal codes "0" to "7" map to labels, with "7" shown as "7+". For example, zjqAnswer
            // "07" gives "0 7+ ", which is stored in guestName. A null answer gives "".
            child.guestName = mapCodesToText(child.zjqAnswer,
                    "01234567", new String[]{"0", "1", "2", "3", "4",
                            "5", "6", "7+"});

            // Pushes the new total to the activity right away, since grid changes do not go
            // through notifyDataSetChanged on this adapter.
            updateSelectedCount();
        }
    }
}
