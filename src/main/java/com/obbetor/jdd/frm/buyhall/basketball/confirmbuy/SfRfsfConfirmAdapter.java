/*
 * Binds confirmed basketball match rows in which the user picks between a visit option cell and a
 * home option cell. SF and RFSF rows go through bindMatchStatus with their own status values, and
 * any other play type goes through bindHandicapStatus with over/under labels. Tapping a cell
 * toggles option index 0 or 1 in the row's PlayTypeTraits and then rebinds the list, so selection
 * colours are redrawn from the traits. Status binding then decides the odds text, a stop button
 * and which cells stay enabled, using the odds list and the match's PsDetailState. Because rows
 * are recycled, each bind resets visibility, text and enabled state instead of relying on
 * defaults.
 */
package com.obbetor.jdd.frm.buyhall.basketball.confirmbuy;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.R;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketBallPlayType;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;
import com.obbetor.jdd.frm.buyhall.basketball.data.PlayTypeTraits;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.material.MaterialDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the context, inflater, items and playType of its base adapter; the playType passed in picks
 * the trait slot and the status branch for every row.
 */
public class SfRfsfConfirmAdapter extends BasketballConfirmBaseAdapter {


    public SfRfsfConfirmAdapter(Context context, Handler handler, ArrayList<BasketballMatchItem>items, BasketBallPlayType playType) {
        super(context,handler,items,playType);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final SfRfsfViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.basketball_confirm_buy_listitem_sf_rfsf, parent, false);
            holder = createHolder(convertView);

        } else {
            holder = (SfRfsfViewHolder) convertView.getTag();
        }

        // The last row hides its divider, because position + 1 then equals getCount().
        if (holder.bottomLine != null) {
            if (position + 1 == getCount()) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }

        // Rebound every time so the captured position is current; after removal the whole list
        // rebinds at the shifted positions.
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

        int playTraitsId = playType.getBasketballPlayTypeTraitId();


        // Final because the two option click listeners below capture it and change its selection
        // directly.
        final PlayTypeTraits traits = item.playTypeTraits[playTraitsId];
        //主客队排名显示
        String[] v_team_rank_info = (String[]) item.extraInfoList.get(2).get(0);//排名信息
        String[] h_team_rank_info = (String[]) item.extraInfoList.get(2).get(1);



        // The grey rank text appears only when both parts of the rank array are non-empty: as a
        // prefix on the visit name and as a suffix on the home name.
        if (!TextUtils.isEmpty(v_team_rank_info[0]) && !TextUtils.isEmpty(v_team_rank_info[1]))
            holder.visitTeamName.setText(Html.fromHtml("<font color='#777777'>[" + v_team_rank_info[0] + v_team_rank_info[1] + "]</font>" + vTeamName));
        else
            holder.visitTeamName.setText(vTeamName);

        if (!TextUtils.isEmpty(h_team_rank_info[0]) && !TextUtils.isEmpty(h_team_rank_info[1]))
            holder.homeTeamName.setText(Html.fromHtml(hTeamName + "<font color='#777777'>[" + h_team_rank_info[0] + h_team_rank_info[1] + "]</font>"));
        else
            holder.homeTeamName.setText(hTeamName);

        ///////////////////客队//////////////////////

        if (traits.isVisitTeamSelected()) {
            // A selected cell gets the red-bordered background and white text; an unselected one
            // gets the plain border and grey text.
            holder.visitLayout.setBackgroundResource(R.drawable.jclq_background_boder_red);
            holder.visitSpreadText.setTextColor(context.getResources().getColor(R.color.white));
            holder.visitOddsText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.visitLayout.setBackgroundResource(R.drawable.jclq_background_boder);
            holder.visitSpreadText.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
            holder.visitOddsText.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
        }

        // Toggles index 0, which this adapter treats as the visit option: if it is present it is
        // deselected, otherwise it is selected. The colours change at once, then
        // notifyDataSetChanged rebinds every row from the traits.
        holder.visitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (traits.selectedOddsIndex.contains(0)) {
                    traits.deselectVisitTeam();
                    holder.visitLayout.setBackgroundResource(R.drawable.jclq_background_boder);
                    holder.visitSpreadText.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                    holder.visitOddsText.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                } else {
                    traits.selectVisitTeam();
                    holder.visitLayout.setBackgroundResource(R.drawable.jclq_background_boder_red);
                    holder.visitSpreadText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.visitOddsText.setTextColor(context.getResources().getColor(R.color.white));
                }

                notifyDataSetChanged();
            }
        });
        ////////////////////主队///////////////////////
        if (traits.isHomeTeamSelected()) {
            holder.homeLayout.setBackgroundResource(R.drawable.jclq_background_boder_red);
            holder.homeSpreadText.setTextColor(context.getResources().getColor(R.color.white));
            holder.homeOddsText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.homeLayout.setBackgroundResource(R.drawable.jclq_background_boder);
            holder.homeSpreadText.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
            holder.homeOddsText.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
        }

        // Toggles index 1 for the home option in the same way; the rebind matters for RFSF, where
        // setHandicapText colours the handicap only while home is unselected.
        holder.homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (traits.selectedOddsIndex.contains(1)) {
                    traits.deselectHomeTeam();
                    holder.homeLayout.setBackgroundResource(R.drawable.jclq_background_boder);
                    holder.homeSpreadText.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                    holder.homeOddsText.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                } else {
                    traits.selectHomeTeam();
                    holder.homeLayout.setBackgroundResource(R.drawable.jclq_background_boder_red);
                    holder.homeSpreadText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.homeOddsText.setTextColor(context.getResources().getColor(R.color.white));
                }

                notifyDataSetChanged();
            }
        });

        //配置状态
        if(BasketBallPlayType.SF.equals(playType)){

            // For SF the sale status and the per-option status list come from the SF getters; both
            // are passed as null when the match has no detail state.
            bindMatchStatus(item.psDetailState,holder,item,traits,item.psDetailState!=null?item.psDetailState.getSfStatus():null,item.psDetailState!=null?item.psDetailState.getSfStatusList():null);

        }
        else if(BasketBallPlayType.RFSF.equals(playType)){

            bindMatchStatus(item.psDetailState,holder,item,traits,item.psDetailState!=null?item.psDetailState.getRfsfStatus():null,item.psDetailState!=null?item.psDetailState.getRfsfStatusList():null);

        }
        else
        {
            // Any play type other than SF and RFSF is bound with over/under labels.
            bindHandicapStatus(item.psDetailState,holder,traits);

        }

        return convertView;
    }


    private SfRfsfViewHolder createHolder(View convertView){
        SfRfsfViewHolder holder;
        holder = new SfRfsfViewHolder();
        holder.bottomLine = convertView.findViewById(R.id.view_bottom_line);
        holder.deleteView = (ImageView) convertView.findViewById(R.id.match_item_delete);
        holder.visitTeamName = (TextView) convertView.findViewById(R.id.tv_vteam);
        holder.homeTeamName = (TextView) convertView.findViewById(R.id.tv_hteam);
        holder.visitSpreadText = (TextView) convertView.findViewById(R.id.tv_item_vteam);
        holder.homeSpreadText = (TextView) convertView.findViewById(R.id.tv_item_hteam);
        holder.homeLayout = (LinearLayout) convertView.findViewById(R.id.layout_item_hteam);
        holder.visitLayout = (LinearLayout) convertView.findViewById(R.id.layout_item_vteam);
        holder.visitOddsText = (TextView) convertView.findViewById(R.id.btn_left);
        holder.homeOddsText = (TextView) convertView.findViewById(R.id.btn_right);
        holder.stopButton = (Button)convertView.findViewById(R.id.bt_sf_stop);
        convertView.setTag(holder);
        return holder;
    }

    /**
     * Two-line stop label; tapping it opens a titled dialog with the given reason and one button
     * that dismisses it.
     */
    private void bindStopButton(final Button btn,final String stopReason){
        btn.setText("本场停售\r\n详情>>");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialogUtil.getInstance().showTitledDialog(context, "停售原因", stopReason, "知道了", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Builds 主胜(h分), where h comes from StrUtil.formatHandicap; start is 2, the length of 主胜, so
     * the span runs from the bracket to the end. When home is unselected the bracket part is red
     * for a handicap above 0 and blue for 0 or below; when home is selected no span is set and the
     * cell's white text colour applies throughout.
     */
    private void setHandicapText(SfRfsfViewHolder holder,PlayTypeTraits traits){
        SpannableStringBuilder builder =new SpannableStringBuilder();
        builder.append("主胜");
        String handicap = StrUtil.formatHandicap(traits.handicap);
        int start= builder.length();
        builder.append('(');
        builder.append(handicap);
        builder.append("分)");
        if(!traits.isHomeTeamSelected()){
            ForegroundColorSpan span;
            if (traits.handicap > 0.0F) {
                span = new ForegroundColorSpan(0xFFE23A3A);
            } else {
                span = new ForegroundColorSpan(0xFF547BCA);
            }
            builder.setSpan(span,start,builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.homeSpreadText.setText(builder);
    }

    /**
     * True unless some entry is exactly 0.0f: [1.85, 1.95] passes, and [1.85, 0.0] fails at the
     * second entry. An empty list returns true, so callers also check the size.
     */
    private boolean isAllOddsValid(List<Float> odds) {
        boolean match = true;
        for (Float odd : odds) {
            if (odd == 0.0f) {
                match = false;
                break;
            }
        }
        return match;
    }

    /**
     * Resets the stop button first because rows are recycled. With at least two odds and none of
     * them zero, the odds (and the handicap for RFSF) are shown and every view is enabled, and the
     * detail state can then override this. Without such odds both cells read 未开售 and everything is
     * disabled, whatever the sale state.
     */
    private void bindMatchStatus(BasketballMatchItem.PsDetailState psDetailState,SfRfsfViewHolder holder,BasketballMatchItem item,PlayTypeTraits traits,String status,List<String> statuslist){
        holder.stopButton.setVisibility(View.GONE);
        if (traits.oddsList.size() >= 2 && isAllOddsValid(traits.oddsList)) {//保险起见，若没有完整欧赔信息，则不让点单
            holder.visitOddsText.setText(StrUtil.formatOdds(traits.getVisitTeamOdds()));
            holder.homeOddsText.setText(StrUtil.formatOdds(traits.getHomeTeamOdds()));
            if(BasketBallPlayType.RFSF.equals(playType))
                setHandicapText(holder,traits);
            holder.homeLayout.setEnabled(true);
            holder.visitLayout.setEnabled(true);
            holder.visitOddsText.setEnabled(true);
            holder.homeOddsText.setEnabled(true);
            holder.homeSpreadText.setEnabled(true);
            holder.visitSpreadText.setEnabled(true);

            // A null detail state leaves the row fully enabled with its odds.
            if(psDetailState!=null){

                // Sale state 0 shows the stop button, which opens a reason dialog when a reason
                // exists; the option cells keep their odds and enabled state.
                if(psDetailState.getSaleState()==0){
                    holder.stopButton.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(psDetailState.getStopReason())){
                        bindStopButton(holder.stopButton,psDetailState.getStopReason());
                    }
                    else{
                        holder.stopButton.setText("本场停售");
                        holder.stopButton.setOnClickListener(null);
                    }

                }
                else {
                    holder.stopButton.setVisibility(View.GONE);
                    // Status "2" puts 未开售 in both odds fields and disables all six views; "0"
                    // shows the stop button with the stop text and no click action; other values
                    // go on to the per-option list.
                    if(status!=null&&status.equals("2")){
                        holder.visitOddsText.setText("未开售");
                        holder.homeOddsText.setText("未开售");
                        holder.homeLayout.setEnabled(false);
                        holder.visitLayout.setEnabled(false);
                        holder.visitOddsText.setEnabled(false);
                        holder.homeOddsText.setEnabled(false);
                        holder.homeSpreadText.setEnabled(false);
                        holder.visitSpreadText.setEnabled(false);
                    }
                    else if(status!=null&&status.equals("0")){
                        holder.stopButton.setVisibility(View.VISIBLE);
                        holder.stopButton.setText(context.getString(R.string.stop_text_info));
                        holder.stopButton.setOnClickListener(null);
                    }
                    else {
                        holder.stopButton.setVisibility(View.GONE);
                        // The list is used only when it has exactly two entries: entry 0 is the
                        // visit option and entry 1 the home option. An entry of "0" replaces that
                        // odds text with the stop text and disables its cell, so ["1", "0"] leaves
                        // visit selectable and stops home. Only the layouts change here, and the
                        // text views stay enabled.
                        if(statuslist!=null&&statuslist.size()==2){
                            if(statuslist.get(0).equals("0")){
                                holder.visitOddsText.setText(context.getResources().getString(R.string.stop_text_info));
                                holder.visitLayout.setEnabled(false);
                            }
                            else{
                                holder.visitLayout.setEnabled(true);
                            }
                            if(statuslist.get(1).equals("0")){
                                holder.homeOddsText.setText(context.getResources().getString(R.string.stop_text_info));
                                holder.homeLayout.setEnabled(false);
                            }
                            else{
                                holder.homeLayout.setEnabled(true);
                            }


                        }
                    }
                }
            }
        } else {
            holder.visitOddsText.setText("未开售");
            holder.homeOddsText.setText("未开售");
            holder.homeLayout.setEnabled(false);
            holder.visitLayout.setEnabled(false);
            holder.visitOddsText.setEnabled(false);
            holder.homeOddsText.setEnabled(false);
            holder.homeSpreadText.setEnabled(false);
            holder.visitSpreadText.setEnabled(false);
        }
    }

    /**
     * This is the same flow as bindMatchStatus, but with the over/under (大小分) statuses. It expects
     * getOverUnderStatus() to be non-null whenever the sale state isn't 0.
     */
    private void bindHandicapStatus(BasketballMatchItem.PsDetailState psDetailState,SfRfsfViewHolder holder,PlayTypeTraits traits){
        // Unlike bindMatchStatus, only the two layouts are enabled or disabled here, never the
        // text views. The handicap float is concatenated as is into both spread labels; for
        // example, 200.5 gives 大于200.5分 for the visit cell and 小于200.5分 for the home cell.
        holder.stopButton.setVisibility(View.GONE);
        if (traits.oddsList.size() >= 2 && isAllOddsValid(traits.oddsList)) {//保险起见，若没有完整欧赔信息，则不让点单
            holder.visitOddsText.setText(StrUtil.formatOdds(traits.getVisitTeamOdds()));
            holder.homeOddsText.setText(StrUtil.formatOdds(traits.getHomeTeamOdds()));

            holder.visitSpreadText.setText("大于" + traits.handicap + "分");
            holder.homeSpreadText.setText("小于" + traits.handicap + "分");
            holder.visitLayout.setEnabled(true);
            holder.homeLayout.setEnabled(true);


            if (psDetailState != null) {
                if (psDetailState.getSaleState() == 0) {
                    holder.stopButton.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(psDetailState.getStopReason())){
                        bindStopButton(holder.stopButton,psDetailState.getStopReason());
                    }
                    else{
                        holder.stopButton.setText("本场停售");
                        holder.stopButton.setOnClickListener(null);
                    }
                } else {
                    holder.stopButton.setVisibility(View.GONE);
                    // Status "2" puts 未开售 in both cells and disables them; "0" shows the stop
                    // button with the stop text; any other value reads the option list from
                    // getOverUnderOptionStatus.
                    if (psDetailState.getOverUnderStatus().equals("2")) {
                        holder.stopButton.setVisibility(View.GONE);
                        holder.visitOddsText.setText("未开售");
                        holder.homeOddsText.setText("未开售");

                        holder.visitLayout.setEnabled(false);
                        holder.homeLayout.setEnabled(false);
                    } else if (psDetailState.getOverUnderStatus().equals("0")) {
                        holder.stopButton.setVisibility(View.VISIBLE);
                        holder.stopButton.setText(context.getString(R.string.stop_text_info));
                        holder.stopButton.setOnClickListener(null);
                    } else {
                        holder.stopButton.setVisibility(View.GONE);
                        List<String> statuslist = psDetailState.getOverUnderOptionStatus();
                        // Entry 0 drives the visit (大于) cell and entry 1 the home (小于) cell; an
                        // entry of "0" swaps in the stop text and disables that cell.
                        if (statuslist != null && statuslist.size() == 2) {
                            if (statuslist.get(0).equals("0")) {
                                holder.visitOddsText.setText(context.getResources().getString(R.string.stop_text_info));
                                holder.visitLayout.setEnabled(false);
                            } else {
                                holder.visitLayout.setEnabled(true);
                            }
                            if (statuslist.get(1).equals("0")) {
                                holder.homeOddsText.setText(context.getResources().getString(R.string.stop_text_info));
                                holder.homeLayout.setEnabled(false);
                            } else {
                                holder.homeLayout.setEnabled(true);
                            }

                        }
                    }
                }
            }
        } else {
            // Missing or zero odds leave both cells disabled and showing 未开售, regardless of the
            // detail state.
            holder.visitOddsText.setText("未开售");
            holder.homeOddsText.setText("未开售");
            holder.visitLayout.setEnabled(false);
            holder.homeLayout.setEnabled(false);
        }
    }

    /**
     * Holds the row's views: the two option cells with their spread and odds labels, and the stop
     * button that the status binders use.
     */
    private static class SfRfsfViewHolder {
        View bottomLine;
        ImageView deleteView;
        TextView visitTeamName;
        TextView homeTeamName;
        LinearLayout homeLayout;
        LinearLayout visitLayout;
        TextView visitSpreadText;
        TextView homeSpreadText;
        TextView visitOddsText;
        TextView homeOddsText;
        Button stopButton;

    }

}
