package com.obbetor.jdd.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obbetor.jdd.R;

/**
 * One row holding the empty-state message, for a list that is shown only when there is nothing
 * else to show.
 */
public class EmptyStateAdapter extends BaseAdapter {

    private Activity activity;

    public EmptyStateAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_empty_state, parent, false);
        }
        return convertView;
    }
}
