/*
 * Shows a history list of recommended schemes, one row per GodSchemeInfo. setSchemes copies the
 * list and works out each row's "MM-dd" buy date into a parallel list. getView uses that list so a
 * date header appears only on the first row of each date. Each bind rebuilds the row's per-match
 * detail rows, turns result picks in the content red through HTML font tags, and shows a win or
 * loss icon with the earning rate as a percentage. Tapping a row records an action through UserDao
 * and opens RecommendDetailsActivity for that scheme.
 */
package com.obbetor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.GodSchemeInfo;
import com.obbetor.jdd.frm.godbet.RecommendDetailsActivity;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.RotateTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GodHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<GodSchemeInfo> schemes = new ArrayList<>();
    /**
     * Each scheme's buy date ("MM-dd"), by position. A row hides its date header when that date is
     * already in this list at an earlier position. setSchemes empties and fills it.
     */
    private List<String> shownDates = new ArrayList<>();
    /**
     * Only used as the text argument of the action recorded on a row tap; setLotteryId changes it
     * for later taps without refreshing the list.
     */
    private int lotteryId=0;
    /**
     * Passed to RecommendDetailsActivity as the "recommuserid" extra.
     */
    private long recommendUserId;

    public GodHistoryAdapter(Context context, long recommendUserId,int lotteryId) {
        this.context = context;
        this.recommendUserId = recommendUserId;
        this.lotteryId=lotteryId;
    }

    public void setLotteryId(int lotteryId) {
        this.lotteryId = lotteryId;
    }

    /**
     * A null list leaves both lists empty. shownDates stays the same length and order as schemes,
     * which getView relies on by index. An unparsable buy time still adds an entry, so rows with
     * such times share whatever that entry is.
     */
    public void setSchemes(List<GodSchemeInfo> schemes) {
        this.schemes.clear();
        this.shownDates.clear();
        if (schemes != null) {
            this.schemes.addAll(schemes);
            for (GodSchemeInfo s : schemes) {
                this.shownDates.add(DateUtil.formatDateOrEmpty(DateUtil.parseDateDefaultLocale(s.getBuyTime(),"yyyy-MM-dd HH:mm:ss"),"MM-dd"));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return schemes.size();
    }

    @Override
    public Object getItem(int position) {
        return schemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GodHistoryHolder holder = null;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // params; the ListView attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.v_god_history_scheme_item, parent, false);
            holder = new GodHistoryHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.llContent = (LinearLayout) convertView.findViewById(R.id.ly_v_lot_content);
            holder.tvFollowCount = (TextView) convertView.findViewById(R.id.tv_v_follow_count);
            holder.tvFollowMoney = (TextView) convertView.findViewById(R.id.tv_v_follow_money);
            holder.ivIsWin = (ImageView) convertView.findViewById(R.id.iv_is_win);
            holder.tvRate = (RotateTextView) convertView.findViewById(R.id.tv_rotate_rate);
            convertView.setTag(holder);
        }else {
            holder = (GodHistoryHolder) convertView.getTag();
        }

        final GodSchemeInfo sd = schemes.get(position);
        String formattedDate = shownDates.get(position);
        // Scans every earlier date, so the check grows with position. For dates
        // ["05-01","05-01","05-02"], rows 0 and 2 show a header and row 1 hides it. The else
        // branch must set VISIBLE because a recycled view may have been hidden.
        if (shownDates.subList(0, position).contains(formattedDate)) {
            holder.tvTime.setVisibility(View.GONE);
        }else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(formattedDate);
        }

        // A recycled row still holds the previous scheme's detail views, so they are dropped
        // before refilling.
        holder.llContent.removeAllViews();

        if (sd.getDetail() != null) {
            for (int i = 0; i < sd.getDetail().size(); i++) {
                GodSchemeInfo.DetailBean detailBean = sd.getDetail().get(i);
                View detailView = View.inflate(context, R.layout.v_god_lotts_item, null);
                TextView tvTeamNo = (TextView) detailView.findViewById(R.id.tv_team_no);
                TextView tvTeamName = (TextView) detailView.findViewById(R.id.tv_team_name);
                TextView tvContent = (TextView) detailView.findViewById(R.id.tv_content);
                TextView tvResult = (TextView) detailView.findViewById(R.id.tv_result);

                tvTeamNo.setText(detailBean.getMno());
                tvTeamName.setText(detailBean.getHteam() + "VS" + detailBean.getVteam());

                String content = detailBean.getContent();
                String result = detailBean.getResult();

                // The result is comma-separated. Each part is wrapped in red where it is a whole
                // pick, first in the content or after a comma. For example, result "3" and
                // content "3,1" give "<font color=\"#d53a3e\">3</font>,1".
                String[] splits = result.split(",");
                for (String r : splits) {
                    if (!TextUtils.isEmpty(r)) {
                        // Handles a pick at the very start of the content, which the comma-led
                        // pattern below cannot match.
                        if (content.equals(r) || content.startsWith(r + ",")) {
                            content = "<font color=\"#d53a3e\">" + r + "</font>" + content.substring(r.length());
                        }
                        // Pattern.quote and Matcher.quoteReplacement keep picks literal. The
                        // lookahead stops a pick matching the front of a longer one: result "1" on
                        // content "0,10,1" reddens only the last "1".
                        content = content.replaceAll("," + Pattern.quote(r) + "(?=,|$)", ",<font color=\"#d53a3e\">" + Matcher.quoteReplacement(r) +"</font>");
                    }
                }
                tvContent.setText(Html.fromHtml(content));
                tvResult.setText(result);

                // Adding at index i keeps the sub-rows in the same order as the detail list.
                holder.llContent.addView(detailView,i);
            }
        }

        // Rates of 0.01 or less count as a loss. For example, 0.005 shows the lose icon and hides
        // the rate text.
        if (sd.getEarningRate() > 0.01) {
            holder.ivIsWin.setBackgroundResource(R.drawable.icon_god_win_rate);
            holder.tvRate.setVisibility(View.VISIBLE);
        }else {
            holder.ivIsWin.setBackgroundResource(R.drawable.icon_god_lose);
            holder.tvRate.setVisibility(View.GONE);
        }
        holder.tvRate.setDegrees(-15);
        String rate = String.format("%.2f",sd.getEarningRate()*100)+"%";
        SpannableString spannableString = new SpannableString(rate);
        // The span starts three characters from the end, so with rate 0.1234 the text "12.34%"
        // shows "12." full size and "34%" at half size.
        spannableString.setSpan(new RelativeSizeSpan(0.5f),rate.length()-3,rate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvRate.setText(spannableString);
        holder.tvFollowCount.setText(sd.getFollowCount() + "人");
        holder.tvFollowMoney.setText(String.format("%.2f元",sd.getFollowWin()));

        // Replaced on every bind so the listener captures the scheme now shown in this recycled
        // view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(context).addAction(155004,""+GodHistoryAdapter.this.lotteryId);

                Intent intent = new Intent(context, RecommendDetailsActivity.class);
                intent.putExtra("recommuserid", recommendUserId);
                intent.putExtra("schemeid", sd.getSchemeId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views and is stored as the view's tag so recycled rows skip
     * findViewById.
     */
    static class GodHistoryHolder {
        TextView tvTime;
        LinearLayout llContent;
        TextView tvFollowCount;
        TextView tvFollowMoney;
        ImageView ivIsWin;
        RotateTextView tvRate;
    }
}
