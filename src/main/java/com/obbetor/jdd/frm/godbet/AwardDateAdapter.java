/*
 * Builds a fixed list of twelve ended half-month periods once, in the constructor, from the device
 * clock. It serves them as an expandable list with one group per calendar month, each child one
 * period stored as {year, month, day}. Group and child views read those triples, and a child tap
 * starts GodAwardDetailActivity with them.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.obbetor.jdd.R;

/**
 * 往届奖励: the half-month reward periods that have ended, newest first, grouped by month; a period
 * opens its ranking in GodAwardDetailActivity. A period starts on the 1st or the 16th; the newest
 * one listed is the one the hall's 打赏榜 opens.
 */
public class AwardDateAdapter extends BaseExpandableListAdapter {

    /** How many ended periods are listed: six months. */
    private static final int PERIODS = 12;

    private Context context;
    /**
     * Months run newest first; within a month, the period from the 16th comes before the one from
     * the 1st.
     */
    private List<List<int[]>> groups = new ArrayList<List<int[]>>();

    public AwardDateAdapter(Context context) {
        this.context = context;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day;
        // The period now running is not listed: before the 16th the newest ended one began on the
        // previous month's 16th, from the 16th on it began on this month's 1st.
        if (calendar.get(Calendar.DATE) <= 15) {
            // Example: on January 10 the first period listed is the previous year's December 16;
            // on March 20 it is March 1.
            month = month == 1 ? 12 : month - 1;
            // Year is checked after month has wrapped, so only a step back from January lowers it.
            year = month == 12 ? year - 1 : year;
            day = 16;
        } else {
            day = 1;
        }
        List<int[]> group = null;
        for (int i = 0; i < PERIODS; i++) {
            // A new group starts whenever the month changes. Starting on a 16th gives six groups
            // of two; starting on March 1 gives seven: March with one, February through October
            // with two each, September with one.
            if (group == null || group.get(0)[1] != month) {
                group = new ArrayList<int[]>();
                groups.add(group);
            }
            group.add(new int[]{year, month, day});
            // Steps one period back: from a 16th to the 1st of the same month, and from a 1st to
            // the 16th of the month before.
            if (day == 16) {
                day = 1;
            } else {
                day = 16;
                month = month == 1 ? 12 : month - 1;
                year = month == 12 ? year - 1 : year;
            }
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_award_date_group, parent, false);
        }
        // All periods in a group share year and month, so the first one labels the group.
        int[] period = groups.get(groupPosition).get(0);
        ((TextView) convertView.findViewById(R.id.tv_award_month)).setText(
                String.format(context.getString(R.string.god_award_month), period[0], period[1]));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_award_date_child, parent, false);
        }
        final int[] period = groups.get(groupPosition).get(childPosition);
        int lastDay;
        // A period from the 1st ends on the 15th; one from the 16th ends on the month's last day,
        // e.g. 29 for February in a leap year.
        if (period[2] == 1) {
            lastDay = 15;
        } else {
            Calendar c = Calendar.getInstance();
            // clear() drops the current time fields, so only the year and month set next decide
            // the maximum; Calendar months are 0-based, hence period[1] - 1.
            c.clear();
            c.set(period[0], period[1] - 1, 1);
            lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        ((TextView) convertView.findViewById(R.id.tv_award_period)).setText(
                String.format(context.getString(R.string.god_award_period), period[1], period[2], period[1], lastDay));
        // The listener is set on every bind and captures this row's period, so a recycled view
        // opens the period it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("year", period[0]);
                bundle.putInt("month", period[1]);
                bundle.putInt("day", period[2]);
                Intent intent = new Intent(context, GodAwardDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
