/*
 * Shows a bottom popup with a grid of distinct league titles taken from match lists, and lets the
 * user toggle them. setData fills the titles and the picks. The adapter draws each title as picked
 * or not from the selected list. The all, reverse and OK buttons change that list, and OK passes a
 * copy of it to the listener. show() dims the activity window to half alpha, and the dismiss
 * listener restores it, so any dismissal undims it, whether by OK or by an outside touch. Until
 * setData runs, the grid is empty.
 */
package com.obbetor.jdd.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.R;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchGroup;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The league filter of the Beijing-single and basketball halls: a sheet with a cell per league
 * (match title) found in the matches, picked ones highlighted, and 全选, 反选 and 确定. OK hands
 * the picked titles to the listener; at least one must be picked.
 */
public class FilterPopWindow {

    public interface FilterListener {
        void onFilterSelected(List<String> selectedTitles);
    }

    private Activity activity;
    private PopupWindow popupWindow;
    private View contentView;
    private FilterListener listener;
    /**
     * The titles keep the order they were first seen in, with no duplicates; selected holds titles
     * from this list.
     */
    private List<String> titles = new ArrayList<String>();
    private List<String> selected = new ArrayList<String>();
    private TitleAdapter adapter = new TitleAdapter();

    public FilterPopWindow(Activity activity) {
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.filter_pop_window, null);
        GridView grid = (GridView) contentView.findViewById(R.id.filter_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = titles.get(position);
                // A tap toggles the title in or out of the picks and redraws the grid.
                if (selected.contains(title)) {
                    selected.remove(title);
                } else {
                    selected.add(title);
                }
                adapter.notifyDataSetChanged();
            }
        });
        contentView.findViewById(R.id.filter_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps a repeated "all" from adding duplicates.
                selected.clear();
                selected.addAll(titles);
                adapter.notifyDataSetChanged();
            }
        });
        contentView.findViewById(R.id.filter_reverse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the unpicked titles in grid order. With titles A, B, C and B picked, the
                // result is A, C. When all are picked, the result is empty, and OK then refuses.
                List<String> reversed = new ArrayList<String>();
                for (String title : titles) {
                    if (!selected.contains(title)) {
                        reversed.add(title);
                    }
                }
                // Replacing the list works because the adapter and the handlers read the field
                // anew each time.
                selected = reversed;
                adapter.notifyDataSetChanged();
            }
        });
        contentView.findViewById(R.id.filter_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty pick keeps the popup open and shows a toast.
                if (selected.isEmpty()) {
                    Toast.makeText(FilterPopWindow.this.activity, "请至少选择一项", Toast.LENGTH_SHORT).show();
                    return;
                }
                popupWindow.dismiss();
                if (listener != null) {
                    // A copy is passed, so later toggles in the popup don't change the listener's
                    // list.
                    listener.onFilterSelected(new ArrayList<String>(selected));
                }
            }
        });
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, here fully transparent, lets outside touches and back presses
        // dismiss the popup on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = FilterPopWindow.this.activity.getWindow().getAttributes();
                lp.alpha = 1f;
                FilterPopWindow.this.activity.getWindow().setAttributes(lp);
            }
        });
    }

    public void setFilterListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * The matches to offer the titles of (Beijing single: a list of ChildDTO, whose title is the
     * league kept in issueStartTime; basketball: a list of BasketballMatchGroup, whose matches
     * carry filterTitle) and the titles picked so far; none picked means all.
     */
    public void setData(List<?> matches, List<String> selectedTitles) {
        // The titles are rebuilt on every call.
        titles.clear();
        if (matches != null) {
            for (Object o : matches) {
                if (o instanceof ChildDTO) {
                    addTitle(((ChildDTO) o).getIssueStartTime());
                } else if (o instanceof BasketballMatchGroup) {
                    for (BasketballMatchItem item : ((BasketballMatchGroup) o).matchList) {
                        addTitle(item.filterTitle);
                    }
                }
            }
        }
        // Earlier picks are kept only if their title is still offered. Old picks [A, X] with new
        // titles [A, B] leave [A]. When none survive, or none were given, every title is picked.
        selected = new ArrayList<String>();
        if (selectedTitles != null) {
            for (String title : selectedTitles) {
                if (titles.contains(title)) {
                    selected.add(title);
                }
            }
        }
        if (selected.isEmpty()) {
            selected.addAll(titles);
        }
        adapter.notifyDataSetChanged();
    }

    private void addTitle(String title) {
        // Null, empty and repeated titles are skipped.
        if (title != null && title.length() > 0 && !titles.contains(title)) {
            titles.add(title);
        }
    }

    public void show() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private class TitleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.filter_pop_item, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.filter_item_text);
            text.setText(titles.get(position));
            // The selected state lets the item's drawables and colours show the pick.
            text.setSelected(selected.contains(titles.get(position)));
            return convertView;
        }
    }
}
