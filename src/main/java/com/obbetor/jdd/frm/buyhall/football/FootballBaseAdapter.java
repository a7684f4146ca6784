/*
 * Base expandable-list adapter for football match lists: groups come from matchData, children are
 * its MatchItems, and subclasses supply the child layout, the holder and the per-play-type state
 * binding through the abstract hooks. getChildView drives each row: it resets the recycled holder,
 * lets the subclass initialise it, fills the shared header and history block, then hands off to
 * bindChildState. Per-row user state lives in operateItems, one FootballOperateItem per row, keyed
 * by packed group and child positions and created lazily the first time a row is bound. That map
 * outlives view recycling and is read back by countSelectedMatches and buildSelectResults to
 * report selections to the hosting JcfootballActivity.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.MatchDataAdapter;
import com.obbetor.jdd.frm.buyhall.football.FootballMatchData.HistoryRecord;
import com.obbetor.jdd.frm.buyhall.football.FootballMatchData.MatchGroup;
import com.obbetor.jdd.frm.buyhall.football.FootballMatchData.MatchItem;
import com.obbetor.jdd.frm.wap.WebPageNoTopBarActivity;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FootballBaseAdapter extends BaseExpandableListAdapter {
    protected LayoutInflater inflater;
    protected Activity activity;
    protected ListView listView;
    protected FootballMatchData matchData;
    protected String playType;
    protected String subType;
    /**
     * One entry per bound row, keyed by groupPosition << 16 | childPosition. It holds both the
     * row's picks and its history-expanded flag, so both survive view recycling. Keys are
     * positions, so they index whatever matchData holds when they are read.
     */
    protected Map<Integer, FootballOperateItem> operateItems = new HashMap<>();
    /**
     * Indexes into MatchItem tags, used by bindHistory for the home, draw and away values.
     */
    public static int HOME_INDEX = 0;
    public static int DRAW_INDEX = 1;
    public static int AWAY_INDEX = 2;

    public FootballBaseAdapter(FootballMatchData poMatchData, Activity activity, ListView listView, String footballPlayType, String subType) {
        this.activity = activity;
        this.listView = listView;
        this.subType = subType;
        this.playType = footballPlayType;
        // The inflater comes from the application context rather than the activity. A null
        // poMatchData is replaced by an empty FootballMatchData, so the count methods work before
        // any data arrives.
        inflater = (LayoutInflater) AppContext.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (poMatchData != null) {
            matchData = poMatchData;
        } else {
            matchData = new FootballMatchData();
        }
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    protected abstract void initChildHolder(ItemViewHolder holder);

    protected abstract ItemViewHolder createChildHolder(View view);

    protected abstract View createChildView(int groupPosition, int childPosition, ViewGroup parent);

    /**
     * Returns the row's state object, creating and storing one on first use. Example: group 2,
     * child 5 gives key 131077, which buildSelectResults splits back with >> 16 and & 0xffff. The
     * split only round-trips while childPosition stays below 65536.
     */
    protected FootballOperateItem getOrCreateItem(int groupPosition, int childPosition) {
        // key: group position in the high 16 bits, child position in the low 16 bits
        FootballOperateItem footballOperateItem = operateItems.get(groupPosition << 16 | childPosition);
        if (footballOperateItem == null) {
            footballOperateItem = new FootballOperateItem();
            operateItems.put(groupPosition << 16 | childPosition, footballOperateItem);
        }
        return footballOperateItem;
    }

    /**
     * Converts the group's label with DateUtil.weekdayChinese and returns null for a position
     * outside the current groups.
     */
    public String getGroupDateText(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < matchData.getGroups().size()) {
            return DateUtil.weekdayChinese(matchData.getGroups().get(groupPosition).getGroupLabel());
        }
        return null;
    }

    /**
     * Fills the parts of a row that are common to all play types. League text keeps at most the
     * first 4 characters of extra3. The match number keeps the last 3 characters of extra2, e.g.
     * "AB12345" becomes "345", and a 2-character value is shown whole. It then fills the history
     * block and wires the expand and detail buttons to this row's operate item.
     */
    protected void bindChildHeader(int groupPosition, int childPosition, ItemViewHolder holder, final MatchItem matchItem) {
        if (holder.leagueText != null) {
            int nameLen = matchItem.getExtra3().length();
            holder.leagueText.setText(matchItem.getExtra3().substring(0, Math.min(4, nameLen)));
        }
        if (holder.matchNumText != null) {
            int matchNumLen = matchItem.getExtra2().length();
            holder.matchNumText.setText(getGroupDateText(groupPosition) + "  " + matchItem.getExtra2().substring(Math.max(matchNumLen - 3, 0), matchNumLen));
        }

        if (holder.deadlineText != null) {
            holder.deadlineText.setText(DateUtil.formatDate(matchItem.getStartDate(), "HH:mm") + "  截止");
        }

        // bindHistory's result decides whether expanding shows the history block or the no-history
        // text.
        Boolean hasHistory = bindHistory(holder, matchItem);
        FootballOperateItem footballOperateItem = getOrCreateItem(groupPosition, childPosition);
        bindOperateButtons(holder, footballOperateItem, matchItem, hasHistory);
    }

    protected abstract void bindChildState(int groupPosition, int childPosition, boolean isLastChild, ItemViewHolder holder, MatchItem matchItem);

    /**
     * Scrolls the list so that a just-expanded row is fully visible. The view is measured with
     * UNSPECIFIED specs to get its full content height. If its bottom would reach past the list's
     * height, the list position found at x=10 and the view's top is placed so the view's bottom
     * lines up with the list's bottom. Example: list height 800, view top 600 and measured height
     * 300 give a bottom of 900, so the position is set 500 from the top.
     */
    protected void ensureViewVisible(ListView pListView, View view) {
        int pos = pListView.pointToPosition(10, view.getTop());
        int wc = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hc = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(wc, hc);
        int viewHeight = view.getMeasuredHeight();
        int viewBottom = view.getTop() + viewHeight;
        if (viewBottom >= pListView.getHeight()) {
            pListView.setSelectionFromTop(pos, pListView.getHeight() - viewHeight);
        }
    }

    /**
     * Takes the value as given. operateItems is not cleared here, so the existing keys now index
     * rows of the new data until clearOperateItems is called.
     */
    public void setMatchData(FootballMatchData matchData) {
        this.matchData = matchData;
    }

    /**
     * Fills the history block only when the head-to-head record and both team histories report
     * complete and at least 3 tags exist. Otherwise the views keep resetChild's placeholders and
     * false is returned. The views written here are used without null checks, so subclass holders
     * that reach this branch must set them.
     */
    protected boolean bindHistory(ItemViewHolder holder, MatchItem matchItem) {
        boolean hasHistory = false;
        if (matchItem.getRecord().isComplete() && matchItem.getHomeTeam().getHistory().isComplete()
                && matchItem.getVisitTeam().getHistory().isComplete() && matchItem.getTags().size() >= 3) {
            // The number of meetings is the sum of the three counts, e.g. 3 + 1 + 2 = 6. Zero
            // meetings shows the no-record string instead.
            int summaryCount = matchItem.getRecord().getFirstIndex()
                    + matchItem.getRecord().getSecondIndex()
                    + matchItem.getRecord().getThirdIndex();
            if (summaryCount > 0) {
                holder.pkRecordText.setText("近"
                        + summaryCount
                        + "次交战，"
                        + matchItem.getHomeTeam().getName()
                        + matchItem.getRecord().getFirstIndex()
                        + "胜"
                        + matchItem.getRecord().getSecondIndex()
                        + "平"
                        + matchItem.getRecord().getThirdIndex()
                        + "负");
            } else {
                holder.pkRecordText.setText(R.string.no_history_pk_record);
            }

            HistoryRecord homeTeamHistory = matchItem.getHomeTeam().getHistory();
            StringBuilder builder = new StringBuilder().append("主队");
            builder.append(homeTeamHistory.getFirstIndex()).append("胜");
            builder.append(homeTeamHistory.getSecondIndex()).append("平");
            builder.append(homeTeamHistory.getThirdIndex()).append("负");
            HistoryRecord awayTeamHistory = matchItem.getVisitTeam().getHistory();
            builder.append("，").append("客队");
            builder.append(awayTeamHistory.getFirstIndex()).append("胜");
            builder.append(awayTeamHistory.getSecondIndex()).append("平");
            builder.append(awayTeamHistory.getThirdIndex()).append("负");

            holder.historyText.setText(builder.toString());
            // Tags are read by the HOME, DRAW and AWAY index constants, which the size check above
            // keeps in range while they stay between 0 and 2.
            holder.oddsHomeText.setText(matchItem.getTags().get(HOME_INDEX));
            holder.oddsDrawText.setText(matchItem.getTags().get(DRAW_INDEX));
            holder.oddsAwayText.setText(matchItem.getTags().get(AWAY_INDEX));
            hasHistory = true;
        }
        return hasHistory;
    }

    /**
     * Unlike getOrCreateItem, this does not create an entry, so it returns null for a row that was
     * never bound.
     */
    protected FootballOperateItem getOperateItem(int groupPosition, int childPosition) {
        return operateItems.get(groupPosition << 16 | childPosition);
    }

    public String getPlayType() {
        return playType;
    }

    /**
     * Puts every optional view back to its empty state: placeholder text, the down arrow, and both
     * history views hidden. Recycled rows would otherwise keep the previous match's values,
     * because bindHistory and bindOperateButtons only write in some branches.
     */
    protected void resetChild(ItemViewHolder holder) {
        if (holder.matchNumText != null) {
            holder.matchNumText.setText("--");
        }
        if (holder.deadlineText != null) {
            holder.deadlineText.setText("--");
        }

        if (holder.leagueText != null) {
            holder.leagueText.setText("--");
        }

        if (holder.pkRecordText != null) {
            holder.pkRecordText.setText("--");
        }

        if (holder.historyText != null) {
            holder.historyText.setText("--");
        }

        if (holder.oddsHomeText != null) {
            holder.oddsHomeText.setText("--");
        }

        if (holder.oddsDrawText != null) {
            holder.oddsDrawText.setText("--");
        }

        if (holder.oddsAwayText != null) {
            holder.oddsAwayText.setText("--");
        }

        if (holder.arrowIcon != null) {
            holder.arrowIcon.setBackgroundResource(R.drawable.group_down);
        }

        if (holder.historyLayout != null) {
            holder.historyLayout.setVisibility(View.GONE);
        }

        if (holder.noHistoryText != null) {
            holder.noHistoryText.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the expanded state from the operate item. Only the showing case is applied here;
     * the collapsed case relies on resetChild having already hidden the views and set the down
     * arrow. Both listeners capture this row's holder, operate item and match, and they are
     * replaced each time the row is bound.
     */
    protected void bindOperateButtons(final ItemViewHolder holder, final FootballOperateItem operateItem, final MatchItem matchItem, final boolean hasHistory) {
        Logger.d("FootballBaseAdapter", "footballOperateItem.getIsShowingHistory() = " + operateItem.getShowingHistory());
        Logger.d("FootballBaseAdapter", "hasHistory = " + hasHistory);
        if (operateItem.getShowingHistory()) {
            if (hasHistory) {
                holder.historyLayout.setVisibility(View.VISIBLE);
                holder.noHistoryText.setVisibility(View.GONE);
            } else {
                holder.historyLayout.setVisibility(View.GONE);
                holder.noHistoryText.setVisibility(View.VISIBLE);
            }
            holder.arrowIcon.setBackgroundResource(R.drawable.group_up);
        }
        // Captured so that ensureViewVisible measures the whole row container rather than just the
        // history block. The cast requires the history layout's parent to be a LinearLayout.
        final LinearLayout parentView = (LinearLayout) holder.historyLayout.getParent();

        holder.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling writes the flag into the operate item, so the state survives scrolling
                // and rebinding.
                if (operateItem.getShowingHistory()) {
                    holder.historyLayout.setVisibility(View.GONE);
                    holder.noHistoryText.setVisibility(View.GONE);
                    holder.arrowIcon.setBackgroundResource(R.drawable.group_down);
                    operateItem.setShowingHistory(false);
                } else {
                    // Records one of two action codes, chosen by the activity type, the SINGLE
                    // play type and the activity's getmistableright flag.
                    if (activity instanceof JcfootballActivity && playType.equals("SINGLE")
                            && ((JcfootballActivity) activity).getmistableright()) {
                        UserDao.getInstance(activity).addAction(42008, null);
                    } else {
                        UserDao.getInstance(activity).addAction(42018, null);
                    }
                    holder.historyLayout.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
                    holder.noHistoryText.setVisibility(hasHistory ? View.GONE : View.VISIBLE);
                    holder.arrowIcon.setBackgroundResource(R.drawable.group_up);
                    operateItem.setShowingHistory(true);
                    ensureViewVisible(listView, parentView);
                }
                listView.postInvalidate();
            }
        });

        holder.historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or "0" extra1 means no detail page can be opened, so only a toast is
                // shown.
                if (TextUtils.isEmpty(matchItem.getExtra1()) || "0".equals(matchItem.getExtra1())) {
                    AppUtils.showToast(activity, "没有详细数据");
                    return;
                }
                String playTypeId;
                // The play-type id in the page address depends only on whether playType is SINGLE.
                if (playType.equals("SINGLE")) {
                    playTypeId = "-90";
                } else {
                    playTypeId = "90";
                }
                String url = "https://h5.lottery.example/common/newfootball/index.html?source=app&mid=" + matchItem.getExtra1()+"&lotteryID="+playTypeId;
                // Opens the detail page with extra3 as its title.
                WebPageNoTopBarActivity.navigate(activity, matchItem.getExtra3(), url, new WebPageNoTopBarActivity.NoActionBackClickListener());
            }
        });
    }

    /**
     * Cached row views, filled by subclasses in createChildHolder. Any of them may be null for a
     * layout that lacks it. resetChild and bindChildHeader tolerate this, but bindHistory and
     * bindOperateButtons do not.
     */
    public abstract static class ItemViewHolder {
        protected View expandButton;
        protected ImageView arrowIcon;
        protected TextView matchNumText;
        protected TextView deadlineText;
        protected TextView leagueText;
        protected TextView pkRecordText;
        protected View historyLayout;
        protected TextView historyText;
        protected TextView oddsHomeText;
        protected TextView oddsDrawText;
        protected TextView oddsAwayText;
        protected MatchDataAdapter analysisAdapter;
        protected TextView noHistoryText;
        protected ListView listView;
    }


    /**
     * Builds the group header text. A groupName of at least 8 characters gets dashes after its 4th
     * and 6th characters, e.g. "12345678" becomes "1234-56-78"; shorter names are used as they
     * are. Any exception from the weekday formatting is swallowed and the unformatted title is
     * returned.
     */
    private String formatGroupTitle(FootballMatchData.MatchGroup matchGroup) {
        String groupName = matchGroup.getGroupName();
        String strDate = groupName;
        if(groupName.length() >= 8){
            strDate = groupName.substring(0,4)+"-"+groupName.substring(4,6)+"-"+groupName.substring(6,groupName.length());
        }
        String title = matchGroup.getGroupLabel() + "  " + strDate + "  共" + matchGroup.getMatchCount() + "场比赛可投注";
        try {
            title = DateUtil.formatWeekdayWithSuffix(title);
        } catch (Exception e) {}
        return title;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws if either position is out of range. buildSelectResults relies on its stored keys
        // still being valid here.
        return matchData.getGroups().get(groupPosition).getMatches().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ItemViewHolder holder;
        if (view == null) {
            view = createChildView(groupPosition, childPosition, parent);
            holder = createChildHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (ItemViewHolder) view.getTag();
        }

        MatchItem matchItem = matchData.getGroups().get(groupPosition).getMatches().get(childPosition);

        // The order matters. Reset clears recycled values first, then the subclass prepares the
        // holder, then the shared header is bound. The subclass state binding runs last, so it
        // sees the row after all the shared binding.
        resetChild(holder);
        initChildHolder(holder);
        bindChildHeader(groupPosition, childPosition, holder, matchItem);
        bindChildState(groupPosition, childPosition, isLastChild, holder, matchItem);

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when there are no groups. Otherwise it uses the group's getMatchCount, which
        // must stay within the group's matches list for getChild to work.
        return matchData.getGroups().size() == 0 ? 0 : matchData.getGroups().get(groupPosition).getMatchCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return matchData.getGroups().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return matchData.getGroups().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (view == null) {
            // Inflated without a parent; its three views are then cached in a GroupViewHolder tag
            // for reuse.
            view = inflater.inflate(R.layout.item_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.titleText = ((TextView) view.findViewById(R.id.item_group_title));
            groupViewHolder.statusIcon = ((ImageView) view.findViewById(R.id.item_group_status));
            groupViewHolder.dividerView = view.findViewById(R.id.v_line);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        MatchGroup matchGroup = matchData.getGroups().get(groupPosition);
        if (matchGroup != null) {
            groupViewHolder.titleText.setText(formatGroupTitle(matchGroup));
        }

        // Expanded groups show the up arrow and hide the divider line. Collapsed groups show the
        // down arrow and the divider.
        if (isExpanded) {
            groupViewHolder.statusIcon.setImageResource(R.drawable.group_up);
            groupViewHolder.dividerView.setVisibility(View.GONE);
        } else {
            groupViewHolder.statusIcon.setImageResource(R.drawable.group_down);
            groupViewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public static class GroupViewHolder {
        TextView titleText;
        ImageView statusIcon;
        View dividerView;
    }

    /**
     * Drops every row's picks and expanded flag at once.
     */
    public void clearOperateItems() {
        if (operateItems != null) {
            operateItems.clear();
        }
    }

    /**
     * Counts matches that have at least one pick, not the picks themselves: a row with 2 SPF and 1
     * BF choices adds 1. Only rows that have been bound have entries to count.
     */
    public int countSelectedMatches() {
        int selectedMatches = 0;
        for (FootballOperateItem operateItem : operateItems.values()) {
            selectedMatches += operateItem.countSelections() > 0 ? 1 : 0;
        }
        return selectedMatches;
    }

    /**
     * Turns each stored row back into its MatchItem by unpacking the key, then asks
     * FootballSelectResult.create for a result; null results are skipped. The order follows
     * HashMap key iteration, not list position.
     */
    public List<FootballSelectResult> buildSelectResults() {
        List<FootballSelectResult> selectResults = new ArrayList<FootballSelectResult>();
        Set<Integer> itemKeys = operateItems.keySet();
        for (Integer key : itemKeys) {
            FootballSelectResult selectResult = FootballSelectResult.create(((MatchItem) getChild(key.intValue() >> 16, key.intValue() & 0xffff)),
                    operateItems.get(key), playType);
            if (selectResult != null) {
                selectResults.add(selectResult);
            }
        }
        return selectResults;
    }

    /**
     * Sends the match count to the host. The cast requires the adapter's activity to be a
     * JcfootballActivity.
     */
    public void notifySelectedNum() {
        int totalSelections = countSelectedMatches();
        ((JcfootballActivity) activity).updateSelectedNum(totalSelections);
    }
}
