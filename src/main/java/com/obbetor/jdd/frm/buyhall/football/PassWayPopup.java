/*
 * Shows a bottom-anchored popup with a grid of options that can each be switched on or off,
 * starting from a copy of the caller's flags. Each tap tells the listener the item's old flag,
 * flips it and redraws the grid. The confirm button passes the flag array to the listener and
 * dismisses. The activity is dimmed while the popup exists and restored on dismiss.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.obbetor.jdd.R;

public class PassWayPopup {

	private PopupWindow popupWindow;
	private View contentView;
	private Activity activity;
	private String[] items;
	/**
	 * Ten fixed slots. setSelected may be shorter than this but not longer, and items needs no
	 * more entries than this, since getView reads selected by position.
	 */
	public boolean[] selected = { false, false, false, false, false, false,
			false, false, false,false};
	private PassWayListener listener;
	
	public PassWayPopup(Activity activity, String[] items, boolean[] setSelected) {
		this.activity = activity;
		this.items = items;
		// Copies the values, so taps change this popup's own array and not the caller's.
		System.arraycopy(setSelected, 0, selected, 0, setSelected.length);
		this.setupPopup();
	}

	private void setupPopup() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.pop_football_pass_way, null);
		contentView.setFocusableInTouchMode(true);
		contentView.setFocusable(true);
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Nulling popupWindow after dismiss means a later show on this instance
					// displays nothing.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
						return true;
					}
				}
				return false;
			}

		});

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
		bindViews(contentView);
	}

	private void bindViews(View popview) {
		GridView gridView = (GridView) popview.findViewById(R.id.gridview_bet);
		View yesBtn = popview.findViewById(R.id.yes_bet_btn);
		final PassWayAdapter adapter = new PassWayAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener receives the flag before it is flipped: tapping an unselected item
				// passes false and then sets it true. The listener comes from show, and that is
				// the only call that displays the grid.
				listener.onItemToggled(selected[position]);
				selected[position] = !selected[position];
				adapter.notifyDataSetChanged();
			}
		});
		yesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes this popup's own array, not a copy, so the receiver holds the same array
				// that the taps modify.
				listener.onConfirm(selected);
				popupWindow.dismiss();
			}
		});
	}

	public void show(PassWayListener listener) {
		this.listener = listener;
		if (popupWindow != null && contentView != null && listener != null) {
			popupWindow.showAtLocation(contentView,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public class PassWayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items == null ? 0 : items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is offered. A recycled view carries its
			// ViewHolder in its tag, so only the text and the selected state are set for each
			// position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.gridview_item, null);
				holder.label = (TextView) convertView
						.findViewById(R.id.grid_item_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(items[position]);
			// Drives the label's selected-state look from the flag for this position.
			holder.label.setSelected(selected[position]);
			return convertView;
		}

		class ViewHolder {
			TextView label;
		}
	}

	public interface PassWayListener {
		public void onItemToggled(boolean needStatEvent);

		public void onConfirm(boolean[] selected);
	}
}
