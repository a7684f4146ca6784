/*
 * Lists plain strings, inflating one layoutRes row per string and putting the text into the
 * TextView found by textViewId. The constructor keeps the caller's list itself, so replaceItems
 * changes that list in place. Nothing here notifies observers, so callers call
 * notifyDataSetChanged to redraw.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

	private List<String> items = new ArrayList<String>();
	private LayoutInflater inflater;
	private int layoutRes = 0;
	private int textViewId = 0;

	public StringListAdapter(List<String> items, int layoutRes, int textViewId) {
		this.items = items;
		this.layoutRes = layoutRes;
		this.textViewId = textViewId;
		inflater = (LayoutInflater) AppContext.getInstance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	public void replaceItems(List<String> items) {
		// Passing the adapter's own list returns early, because clearing it would also empty the
		// source before addAll.
		if (this.items == items) {
			return;
		}
		this.items.clear();
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// A reused row carries its TextView in the tag, so findViewById runs only when a row is
		// inflated.
		if(convertView==null){
             convertView = inflater.inflate(layoutRes, null);
             textView = (TextView)convertView.findViewById(textViewId);
             convertView.setTag(textView);
           }else{
            textView = (TextView)convertView.getTag();
        }
		textView.setText(items.get(position));
		return convertView;
	}

}
