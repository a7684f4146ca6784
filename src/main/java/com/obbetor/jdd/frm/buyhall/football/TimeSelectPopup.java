/*
 * Shows a list of strings in a focusable popup that fills the width and drops below an anchor
 * view. The constructor inflates popup_time_select, binds an inner adapter over the caller's list
 * and wires two ways to close. A tap on a row closes the popup and passes the row position to the
 * listener. A tap on the content view itself only closes it. The adapter marks the row whose text
 * equals current.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbetor.jdd.R;

import java.util.List;

/**
 * Drop-down list of periods (issues, time spans) under an anchor. The entry equal to the current
 * one is drawn selected; tapping an entry closes the popup and reports its index.
 */
public class TimeSelectPopup extends PopupWindow {

    /**
     * Gets the position of the tapped row, which is also its index in items.
     */
    public interface OnTimeSelectListener {
        void onSelect(int index);
    }

    private List<String> items;
    private String current;
    private OnTimeSelectListener listener;
    private LayoutInflater inflater;

    public TimeSelectPopup(Context context, List<String> items, String current, OnTimeSelectListener listener) {
        // The last argument makes the popup focusable, so it takes focus while shown; the inflater
        // used for rows is fetched separately below.
        super(LayoutInflater.from(context).inflate(R.layout.popup_time_select, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.items = items;
        this.current = current;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        // A transparent, non-null background together with setOutsideTouchable lets a touch
        // outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        ListView listView = (ListView) getContentView().findViewById(R.id.lv_time_select);
        listView.setAdapter(new TimeAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the listener runs, so anything the listener opens or
                // changes happens after this popup is gone.
                dismiss();
                if (TimeSelectPopup.this.listener != null) {
                    TimeSelectPopup.this.listener.onSelect(position);
                }
            }
        });
        // A tap outside the list but inside the popup closes it.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    private class TimeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows no rows instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Rows are recycled: the TextView is kept as the view's tag, so findViewById runs once
            // per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_time_select, parent, false);
                textView = (TextView) convertView.findViewById(R.id.tv_time_select);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            String item = items.get(position);
            textView.setText(item);
            // Selection is reset on every bind, so a recycled row never keeps the selected state
            // of its previous item; a null item is never selected.
            textView.setSelected(item != null && item.equals(current));
            return convertView;
        }
    }
}
