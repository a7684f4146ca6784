/*
 * Binds a fixed array of labels to grid cells, marking a cell's text view selected when the
 * parallel boolean array holds true at the same index.
 */
package com.obbetor.jdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.jdd.R;

public class GridItemAdapter extends BaseAdapter {
	private String[] labels;
	private boolean[] selectedStates;
	private LayoutInflater inflater;

	/**
	 * Both arrays are held by reference, so later changes to them appear on the next redraw;
	 * selectedStates needs at least labels.length entries or getView throws.
	 */
	public GridItemAdapter(String[] labels, boolean[] selectedStates,
			Context context) {
		this.labels = labels;
		this.selectedStates = selectedStates;
		inflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		return labels.length; 
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder = null;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = inflater.inflate(R.layout.gridview_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.grid_item_btn);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		holder.text.setText(labels[position]);
		// Both branches set the state because a recycled cell may still carry the previous
		// position's selection.
		if(selectedStates[position]) {
			holder.text.setSelected(true);
		} else {
			holder.text.setSelected(false);
		}
		return convertView;
	}

	class GridViewHolder {
		TextView text;
	}
	
}
