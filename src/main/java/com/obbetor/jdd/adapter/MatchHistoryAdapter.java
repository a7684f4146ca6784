/*
 * Shows rows from a caller-owned list of comma-separated count strings. Position 0 is both teams'
 * recent form, and every other position is the two teams' head-to-head record. getView splits the
 * row's string and builds an HTML line of win, draw and loss counts. When the number of parts is
 * wrong, it shows a no-information text instead. Row views are reused through a holder kept in the
 * view's tag.
 */
package com.obbetor.jdd.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.jdd.R;

import java.util.List;

public class MatchHistoryAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list reference, so the caller's changes appear after
     * notifyDataSetChanged.
     */
    private List<String> items;
    private LayoutInflater inflater;
    private Context context;

    public MatchHistoryAdapter(Context context, List<String> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public String getItemText(int position) {
        // Null entries become "", which splits into a single empty part and so falls through to
        // the no-information text.
        return items.get(position) != null ? items.get(position) : "";
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.match_data_item_sub, null);
            holder = new HistoryHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_subcontent);
            convertView.setTag(holder);
        } else {
            holder = (HistoryHolder) convertView.getTag();
        }
        String data = getItemText(position);
        String[] hd = data.split(",");
        if (position == 0) {
            holder.titleView.setText("近期状态");
            // Six parts are expected in this order: home win, draw and loss, then guest win, draw
            // and loss, as in "2,1,0,1,1,1".
            if (hd != null && hd.length == 6) {
                holder.contentView.setText(Html.fromHtml("主队<font color='#ff787a'>" + hd[0] + "胜</font>"
                        + "<font color='#b4f9a1'>" + hd[1] + "平</font>"
                        + "<font color='#a5b2f7'>" + hd[2] + "负</font>，"
                        + "客队<font color='#ff787a'>" + hd[3] + "胜</font>"
                        + "<font color='#b4f9a1'>" + hd[4] + "平</font>"
                        + "<font color='#a5b2f7'>" + hd[5] + "负</font>"
                ));
            } else {
                holder.contentView.setText("暂无信息");
            }
        } else {
            holder.titleView.setText("两队交锋");
            if (hd != null && hd.length == 3) {
                // For "2,1,0" the sum is 3, and the line begins "共3次交锋". Integer.parseInt throws
                // NumberFormatException on any part that is not a whole number.
                int sum = Integer.parseInt(hd[0]) + Integer.parseInt(hd[1]) + Integer.parseInt(hd[2]);
                holder.contentView.setText(Html.fromHtml("共" + sum + "次交锋，主队"
                                + "<font color='#ff787a'>" + hd[0] + "胜</font>"
                                + "<font color='#b4f9a1'>" + hd[1] + "平</font>"
                                + "<font color='#a5b2f7'>" + hd[2] + "负</font>"
                ));
            } else {
                holder.contentView.setText("暂无信息");
            }
        }

        return convertView;
    }

    class HistoryHolder {
        TextView titleView;
        TextView contentView;
    }

}
