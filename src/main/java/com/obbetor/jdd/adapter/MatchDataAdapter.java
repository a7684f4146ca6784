/*
 * Turns three comma-separated count strings into at most two list rows, each a fixed title paired
 * with an HTML line of win, draw and loss counts. buildItems fills two parallel lists, and
 * getCount, getItem and getView read them by the same index. setData rebuilds the rows and can
 * redraw the list. getView reuses row views through a holder kept in the view's tag.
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
import com.obbetor.jdd.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class MatchDataAdapter extends BaseAdapter {
    /**
     * Kept index-aligned with contents: buildItems adds to both lists in the same step, so a row's
     * title and content always share a position.
     */
    private List<String> titles = new ArrayList<>();
    private List<String> contents = new ArrayList<>();
    private LayoutInflater inflater;

    public MatchDataAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Both lists are cleared first, so each call replaces the rows instead of appending. This
     * method does not notify the list itself, so a caller outside setData must call
     * notifyDataSetChanged.
     */
    public void buildItems(String homeZhan, String guestZhan, String jiaofeng) {
        contents.clear();
        titles.clear();
        if (!TextUtils.isEmpty(homeZhan) && !TextUtils.isEmpty(guestZhan)) {
            String[] hdetail = homeZhan.split(",");
            String[] gdetail = guestZhan.split(",");
            // String.split drops trailing empty strings, so "3,1," gives two parts and the
            // recent-form row is skipped. Each team needs exactly three parts, or the row is not
            // shown at all.
            if (hdetail.length == 3 && gdetail.length == 3) {
                String jfdata = "主队<font color='#ff787a'>" + hdetail[0] + "胜</font>" + "<font color='#a5b2f7'>" + hdetail[1]
                        + "平</font>" + "<font color='#b4f9a1'>" + hdetail[2] + "负</font>，"
                        + "客队<font color='#ff787a'>" + gdetail[0] + "胜</font>" + "<font color='#a5b2f7'>" + gdetail[1]
                        + "平</font>" + "<font color='#b4f9a1'>" + gdetail[2] + "负</font>";
                titles.add("近期状态");
                contents.add(jfdata);
            }
        }
        if (!TextUtils.isEmpty(jiaofeng)) {
            String[] jfdetail = jiaofeng.split(",");
            if (jfdetail.length == 3) {
                // The count in the head-to-head line is the sum of the three parts as converted by
                // Utility.toInt.
                int total = 0;
                for (String j : jfdetail) {
                    total += Utility.toInt(j);
                }
                String jfdata = "共" + total + "次交锋，主队<font color='#ff787a'>" + jfdetail[0] + "胜</font>" + "<font color='#a5b2f7'>" + jfdetail[1]
                        + "平</font>" + "<font color='#b4f9a1'>" + jfdetail[2] + "负</font>";
                titles.add("两队交锋");
                contents.add(jfdata);
            }
        }
    }


    /**
     * Passing notify as false rebuilds the rows without a redraw, for a caller that will notify
     * later.
     */
    public void setData(String homeZhan, String guestZhan, String jiaofeng, boolean notify) {
        buildItems(homeZhan, guestZhan, jiaofeng);
        if (notify) {
            this.notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.match_data_item_sub, null);
            holder = new SubItemHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_subcontent);
            convertView.setTag(holder);
        } else {
            holder = (SubItemHolder) convertView.getTag();
        }
        holder.titleView.setText(titles.get(position));
        // The content holds font tags, so it goes through Html.fromHtml; the title is set as plain
        // text.
        holder.contentView.setText(Html.fromHtml(contents.get(position)));
        return convertView;
    }

    class SubItemHolder {
        TextView titleView;
        TextView contentView;
    }
}
