package com.obbetor.jdd.frm.buyhall.basketball;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketBallPlayType;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchGroup;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;
import com.obbetor.jdd.frm.buyhall.basketball.data.PlayTypeTraits;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * What the two match lists of the basketball hall share: the issues as groups, the matches as
 * children, the picks kept on the matches' PlayTypeTraits, and the count of matches with picks
 * reported to the hall on every change.
 */
abstract class BasketballMatchListAdapter extends BaseExpandableListAdapter {

    protected BaseToolbarActivity activity;
    protected LayoutInflater inflater;
    protected List<BasketballMatchGroup> groups;
    protected BasketBallPlayType playType;
    protected SelectionCallbacks callbacks;

    BasketballMatchListAdapter(BaseToolbarActivity activity, List<BasketballMatchGroup> groups, BasketBallPlayType playType) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.groups = groups;
        this.playType = playType;
    }

    /** The trait slots this list picks on. */
    protected abstract int[] pickedSlots();

    public void setCallbacks(SelectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setData(List<BasketballMatchGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /** True when the match has a pick on one of this list's slots. */
    protected boolean hasPick(BasketballMatchItem item) {
        for (int slot : pickedSlots()) {
            if (!item.playTypeTraits[slot].selectedOddsIndex.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** The matches with picks, in list order. */
    public ArrayList<BasketballMatchItem> getSelectedMatches() {
        ArrayList<BasketballMatchItem> selected = new ArrayList<BasketballMatchItem>();
        for (BasketballMatchGroup group : groups) {
            for (BasketballMatchItem item : group.matchList) {
                if (hasPick(item)) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    public int getSelectedCount() {
        return getSelectedMatches().size();
    }

    public void clearSelection() {
        for (BasketballMatchGroup group : groups) {
            for (BasketballMatchItem item : group.matchList) {
                item.clearSelection();
            }
        }
        selectionChanged();
    }

    /** Redraws the list and tells the hall how many matches have picks now. */
    protected void selectionChanged() {
        notifyDataSetChanged();
        if (callbacks != null) {
            callbacks.onSelectionChanged(getSelectedCount());
        }
    }

    /** Number, league, closing time and the two teams of a match row. */
    protected void bindHeader(View row, BasketballMatchItem item) {
        ((TextView) row.findViewById(R.id.tv_item_number)).setText(item.matchNo);
        ((TextView) row.findViewById(R.id.tv_item_match_name)).setText(
                item.filterTitle.length() > 4 ? item.filterTitle.substring(0, 4) : item.filterTitle);
        String end = "";
        if (!TextUtils.isEmpty(item.endTime)) {
            end = DateUtil.formatHourMinute(item.endTime) + " 截止";
        }
        ((TextView) row.findViewById(R.id.tv_item_endtime)).setText(end);
        ((TextView) row.findViewById(R.id.tv_item_vteam)).setText(item.visitTeam.teamName);
        ((TextView) row.findViewById(R.id.tv_item_hteam)).setText(item.homeTeam.teamName);
    }

    /**
     * One option button of a play: its label and odds, picked or not; a tap toggles the pick. A
     * play not on sale ("2"), stopped ("0"), an option stopped (its flag "0"), missing odds or
     * (enabled false) a play that may not be bet here leave the button disabled.
     */
    protected void bindOption(TextView button, String label, final PlayTypeTraits traits, final int index,
                              String status, List<String> stopFlags, boolean enabled) {
        boolean hasOdds = index < traits.oddsList.size() && traits.oddsList.get(index) != 0f;
        if ("2".equals(status) || !hasOdds) {
            button.setText(activity.getString(R.string.not_start_text_info));
            button.setEnabled(false);
            button.setSelected(false);
            button.setOnClickListener(null);
            return;
        }
        boolean stopped = "0".equals(status)
                || (stopFlags != null && index < stopFlags.size() && "0".equals(stopFlags.get(index)));
        if (stopped) {
            button.setText(activity.getString(R.string.stop_text_info));
            button.setEnabled(false);
            button.setSelected(false);
            button.setOnClickListener(null);
            return;
        }
        button.setText(label + "\n" + StrUtil.formatOdds(traits.oddsList.get(index)));
        button.setEnabled(enabled);
        button.setSelected(traits.selectedOddsIndex.contains(index));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (traits.selectedOddsIndex.contains(index)) {
                    traits.selectedOddsIndex.remove(index);
                } else {
                    traits.selectedOddsIndex.add(index);
                }
                selectionChanged();
            }
        });
    }

    /** The whole-match stop button, shown over the options when sales of the match stopped. */
    protected void bindMatchStop(View row, BasketballMatchItem item) {
        TextView stop = (TextView) row.findViewById(R.id.bt_stop);
        boolean stopped = item.psDetailState != null && item.psDetailState.getSaleState() == 0;
        stop.setVisibility(stopped ? View.VISIBLE : View.GONE);
        if (stopped) {
            stop.setText(TextUtils.isEmpty(item.psDetailState.getStopReason()) ? "本场停售"
                    : "本场停售: " + item.psDetailState.getStopReason());
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).matchList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).matchList.get(childPosition);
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_group_title)).setText(groups.get(groupPosition).title);
        ((ImageView) convertView.findViewById(R.id.item_group_status))
                .setImageResource(isExpanded ? R.drawable.group_up : R.drawable.group_down);
        convertView.findViewById(R.id.v_line).setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
