/*
 * Renders one HTML summary line per row. The row's position decides which statistic is shown, and
 * the row's map supplies the values. getView passes the position and map to bindSummary.
 * bindSummary picks a label, runs the matching formatter on the home and away arrays, and joins
 * label, home and away with padded gaps. Each formatter returns a fixed no-data text when its
 * array has fewer than two entries. The constructor's suffix appears only in the head-to-head row.
 */
package com.obbetor.jdd.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.jdd.R;

import java.util.HashMap;
import java.util.List;

public class MatchInfoAdapter extends BaseAdapter {
    /**
     * Each map holds a String[] under key 0 for the home side and, in every row but the
     * head-to-head one, another String[] under key 1 for the away side.
     */
    private List<HashMap<Integer, Object>> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Inserted between the battle count and the coloured win and loss counts in the head-to-head
     * row.
     */
    private String suffix;

    public MatchInfoAdapter(Context context, List<HashMap<Integer, Object>> items, String suffix) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.suffix = suffix;
    }

    /**
     * Expects a two-element array of wins and losses. For example, {"3","2"} gives "3胜2负&nbsp;".
     * Anything shorter gives the no-data text.
     */
    private String formatWinLose(String[] split) {
        if (split.length >= 2) {
            return split[0] + "胜" + split[1] + "负&nbsp;";
        } else {
            return "暂无数据";
        }
    }

    /**
     * passtype is the row position. Positions 0 and 4 use formatWinLose, 1 uses formatBigSmall, 2
     * uses formatTeamRank, and 3 uses formatRecentBattles with an empty away part. Any other
     * position gets an empty label and empty values.
     */
    private void bindSummary(TextView tv, int passtype, HashMap<Integer, Object> map) {
        String name, home, away;
        if (passtype == 0) {
            String[] homeWl = (String[]) map.get(0);
            String[] awayWl = (String[]) map.get(1);
            home = formatWinLose(homeWl);
            away = formatWinLose(awayWl);
            name = "让分胜负";
        } else if (passtype == 1) {
            String[] bs = (String[]) map.get(0);
            String[] as = (String[]) map.get(1);
            home = formatBigSmall(bs);
            away = formatBigSmall(as);
            // &#12288; is a full-width space that pads this three-character label to the width of
            // the four-character ones.
            name = "大小分&#12288;";
        } else if (passtype == 2) {
            String[] homeRanks = (String[]) map.get(0);
            String[] awayRanks = (String[]) map.get(1);
            home = formatTeamRank(homeRanks);
            away = formatTeamRank(awayRanks);
            name = "两队实力";
        }else if (passtype == 3) {
            String[] battles = (String[]) map.get(0);
            home = formatRecentBattles(battles);
            // The head-to-head row has a single array covering both teams, so the away slot is
            // left empty.
            away = "";
            name = "两队交锋";
        } else if (passtype == 4) {
            String[] hs = (String[]) map.get(0);
            String[] as = (String[]) map.get(1);
            home = formatWinLose(hs);
            away = formatWinLose(as);
            name = "近期状态";
        } else {
            home = "";
            away = "";
            name = "";
        }
        // Html.fromHtml collapses runs of plain spaces, so the gaps alternate &nbsp; with spaces
        // to keep the padding visible.
        tv.setText(Html.fromHtml("<font color='#f5a344'>" + name + "</font>" + "&nbsp; &nbsp; &nbsp; &nbsp; " + home + "&nbsp; &nbsp; &nbsp; &nbsp; " + away));
    }

    private String formatBigSmall(String[] split) {
        if (split.length >= 2) {
            // For {"5","3"} this gives "5大3小&nbsp;".
            return split[0] + "大" + split[1] + "小" + "&nbsp;";
        } else {
            return "暂无数据";
        }
    }
    private String formatRecentBattles(String[] split){
        if (split.length >= 2) {
            // The battle count is the first part plus the second. For example, {"4","2"} gives
            // "近6次交战", then the suffix, then 4 and 2 in their colours. Integer.parseInt throws
            // NumberFormatException on a non-numeric part.
            int battlesNum = Integer.parseInt(split[0])+Integer.parseInt(split[1]);
            return "近" +battlesNum +"次交战" + "&nbsp; &nbsp;"+suffix+
                               "<font color='#e23a3a'>"+split[0]+"胜"+"</font>"+
                               "<font color='#499e04'>"+split[1]+"负"+"</font>";

        } else {
            return "暂无数据";
        }
    }
    private String formatTeamRank(String[] ts) {
        if (ts.length >= 2) {
            // Both parts must be non-empty. For example, {"X","3"} gives "X部第3".
            if (!TextUtils.isEmpty(ts[0]) && !TextUtils.isEmpty(ts[1])) {
                return ts[0] + "部第" + ts[1];
            } else {
                return "暂无数据";
            }
        } else {
            return "暂无数据";
        }
    }

    public HashMap<Integer, Object> getRowData(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getRowData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_matchinfo_tv, null);
            holder = new InfoHolder();
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            holder = (InfoHolder) convertView.getTag();
        }
        HashMap<Integer, Object> map = getRowData(position);
        // Because the position doubles as the summary type, the items must be ordered to match
        // types 0 to 4.
        bindSummary(holder.infoView, position, map);

        return convertView;
    }

    class InfoHolder {
        TextView infoView;
    }
}
