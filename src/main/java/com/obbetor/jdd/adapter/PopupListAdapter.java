/*
 * Fills a popup list in which the first row shows the currently selected entry in bold and the
 * remaining rows list every other entry in original order. Clicking a row dismisses the popup and
 * reports the entry's index in the original list to the listener.
 */
package com.obbetor.jdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbetor.jdd.R;

import java.util.ArrayList;
import java.util.List;

public class PopupListAdapter extends BaseAdapter {
	private Context context;
	private List<String> items = new ArrayList<String>();
	private OnPopupItemClickListener listener;
	private PopupWindow popupWindow;
	private int selectedIndex;
	private int itemLayoutId;

	public interface OnPopupItemClickListener {
		void clickPopupItem(int index);
	}
	
	public PopupListAdapter(Context context, List<String> items, int selectedIndex,
							PopupWindow popupWindow,
							OnPopupItemClickListener listener, int itemLayoutId) {
		this.context = context;
		// A selectedIndex at or beyond the list size is ignored and the field keeps its default of
		// 0.
		if(selectedIndex < items.size()) {
			this.selectedIndex = selectedIndex;
		}
		// Copies the entries so later changes to the caller's list do not affect this adapter.
		this.items.clear();
		this.items.addAll(items);
		this.popupWindow = popupWindow;
		this.listener = listener;
		this.itemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public Object getItem(int index) {
		return this.items.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(itemLayoutId, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_popup_item);
		textView.getPaint().setFakeBoldText(position == 0);
		int index = position;
		// Maps a row to its original index: with items A, B, C and selectedIndex 1, row 0 shows B,
		// row 1 shows A (1 >= 1 so index 0) and row 2 shows C (1 < 2 so index 2).
		if(position == 0) {
			textView.setTextColor(context.getResources().getColor(R.color.common_title_txt));
			index = selectedIndex;
		} else {
			textView.setTextColor(context.getResources().getColor(R.color.gray_item_title));
			if(selectedIndex >= position) {
				index = position - 1;
			}
		}
		textView.setText(items.get(index));
		final int clickIndex = index;
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before notifying, then passes the original list index, not the row
				// position.
				popupWindow.dismiss();
				listener.clickPopupItem(clickIndex);
			}
		});
		return view;
	}
}
