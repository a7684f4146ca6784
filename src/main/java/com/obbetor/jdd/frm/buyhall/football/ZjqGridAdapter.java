/*
 * Fills an eight-cell grid labelled 0 to 7+ for one ChildDTO and toggles the picks stored in its
 * zjqAnswer. Odds come from zjqOptions split on "|", one part per cell, and sale state comes from
 * the detail state's level-two flag and list. The constructor and setDto both read these, so the
 * DTO needs a non-null detail state. A cell counts as picked when its digit '0' to '7' appears in
 * zjqAnswer. A click adds or removes that digit and calls notifyDataSetChanged, which redraws
 * every cell from the DTO.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.customview.ChildDTO;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.List;

public class ZjqGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private String[] goalLabels = { "0", "1", "2", "3", "4", "5", "6", "7+" };
	private String[] oddsParts = null;
	private ChildDTO dto;

	public ZjqGridAdapter(Context context, ChildDTO dto) {
		this.inflater = LayoutInflater.from(context);
		this.dto = dto;
		oddsParts = dto.getZjqOptions().split("\\|");
		this.context = context;
		this.soldFlags = dto.getDetailState().getLevelTwoList();
		this.saleStatus = dto.getDetailState().getLevelTwo();
	}

	/**
	 * Corner cells 0, 3, 4 and 7 get rounded backgrounds, which fits eight cells laid out four
	 * across in two rows; every other cell gets the plain one.
	 */
	private int getCellBackground(int position) {
		int drawable = R.drawable.ui_new_gv_bg_normal_selector;

		switch (position) {
		case 0: // 左上角
			drawable = R.drawable.ui_new_gv_bg_top_left_selector;
			break;
		case 3: // 右上角
			drawable = R.drawable.ui_new_gv_bg_top_right_selector;
			break;
		case 4: // 左下角
			drawable = R.drawable.ui_new_gv_bg_bottom_left_selector;
			break;
		case 7: // 右下角
			drawable = R.drawable.ui_new_gv_bg_bottom_right_selector;
			break;
		default: // 其他，无圆角
			drawable = R.drawable.ui_new_gv_bg_normal_selector;
			break;
		}
		return drawable;
	}

	/**
	 * Counts ZJQ clicks in the shared JcfootballActivity.sClickCount map when it exists, starting
	 * a missing entry at 0.
	 */
	public void recordClick(View view) {

		if (JcfootballActivity.sClickCount != null) {
			Integer cnt = JcfootballActivity.sClickCount.get("ZJQ");
			if (cnt == null) {
				cnt = 0;
			}
			JcfootballActivity.sClickCount.put("ZJQ", cnt + 1);
		}
	}

	public void setDto(ChildDTO dto) {
		this.dto = dto;
		this.oddsParts = dto.getZjqOptions().split("\\|");
		this.soldFlags = dto.getDetailState().getLevelTwoList();
		this.saleStatus = dto.getDetailState().getLevelTwo();
	}

	@Override
	public int getCount() {
		return goalLabels.length;
	}

	@Override
	public Object getItem(int position) {
		return goalLabels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void bindOddsCell(int position, ZjqCellHolder holder) {
		// Acts only when saleStatus is "1" and soldFlags has an entry for this cell. A "0" entry
		// marks the cell 已停售, disables it and gives it the stop background; any other entry
		// enables it. Otherwise the cell keeps what getView set.
		if (soldFlags != null && position < soldFlags.size() && "1".equals(saleStatus)) {
			if (soldFlags.get(position).equals("0")) {
				holder.cellLayout.setEnabled(false);
				holder.itemText.setText("已停售");
				holder.numText.setVisibility(View.GONE);
				holder.cellLayout.setBackgroundResource(getStopCellBackground(position));
			} else {
				holder.numText.setVisibility(View.VISIBLE);
				holder.cellLayout.setEnabled(true);
				holder.cellLayout.setBackgroundResource(getCellBackground(position));
			}
		}
	}

	private int getStopCellBackground(int position) {
		int drawable = R.drawable.ui_new_gv_bg_normal_selector_stop;

		switch (position) {
		case 0: // 左上角
			drawable = R.drawable.ui_new_gv_bg_top_left_selector_stop;
			break;
		case 3: // 右上角
			drawable = R.drawable.ui_new_gv_bg_top_right_selector_stop;
			break;
		case 4: // 左下角
			drawable = R.drawable.ui_new_gv_bg_bottom_left_selector_stop;
			break;
		case 7: // 右下角
			drawable = R.drawable.ui_new_gv_bg_bottom_right_selector_stop;
			break;
		default: // 其他，无圆角
			drawable = R.drawable.ui_new_gv_bg_normal_selector_stop;
			break;
		}
		return drawable;
	}

	private List<String> soldFlags;
	private String saleStatus;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ZjqCellHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.buy_jczq_childs_zjqgridview_item, null);
			holder = new ZjqCellHolder();
			holder.cellLayout = (RelativeLayout) convertView.findViewById(R.id.jczq_zjq_RelativeLayout1);
			holder.numText = (TextView) convertView.findViewById(R.id.jczq_zjq_num);
			holder.itemText = (TextView) convertView.findViewById(R.id.jczq_zjq_item);
			convertView.setTag(holder); // 设置图View的Tag
		} else {
			holder = (ZjqCellHolder) convertView.getTag(); // 从View中得到tag
		}

		holder.cellLayout.setBackgroundResource(getCellBackground(position));

		int charArrayIndex = position;
		// Cell n is keyed by the digit char n, so position 7 (label "7+") stores '7' in zjqAnswer.
		char d = new char[] { '0', '1', '2', '3', '4', '5', '6', '7' }[position];
		if (dto.zjqAnswer.indexOf(d) == -1) {
			holder.cellLayout.setSelected(false);
			holder.numText.setTextColor(context.getResources().getColor(R.color.unity_black_text));
			holder.itemText.setTextColor(context.getResources().getColor(R.color.ui_new_hemai_txt));
		} else {
			holder.cellLayout.setSelected(true);
			holder.numText.setTextColor(context.getResources().getColor(R.color.white));
			holder.itemText.setTextColor(context.getResources().getColor(R.color.white));
		}

		holder.numText.setText(goalLabels[charArrayIndex]);
		// A cell is open only when it has an odds part and saleStatus is not "2". With zjqOptions
		// "1.5|2.3|0", cells 0 and 1 show odds and cell 2 shows 未开售 because its part is "0". Cells
		// 3 to 7 have no part, so they also show 未开售. A saleStatus of "2" closes every cell.
		if (charArrayIndex < oddsParts.length && (!saleStatus.equals("2"))) {
			holder.cellLayout.setEnabled(true);
			holder.numText.setVisibility(View.VISIBLE);
			holder.cellLayout.setBackgroundResource(getCellBackground(position));
			// Parts of four characters or fewer are checked for empty or "0" and otherwise padded
			// with two leading spaces; longer parts are shown as they are.
			if (oddsParts[charArrayIndex].length() <= 4) {
				if (TextUtils.isEmpty(oddsParts[charArrayIndex]) || oddsParts[charArrayIndex].equals("0")) {
					holder.itemText.setText("未开售");
					holder.cellLayout.setEnabled(false);
					holder.numText.setVisibility(View.GONE);
					holder.cellLayout.setBackgroundResource(getStopCellBackground(position));
				} else {
					holder.itemText.setText("  " + oddsParts[charArrayIndex]);
					bindOddsCell(charArrayIndex, holder);
				}
			} else {
				holder.itemText.setText(oddsParts[charArrayIndex]);
				bindOddsCell(charArrayIndex, holder);
			}

		} else {
			holder.itemText.setText("未开售");
			holder.cellLayout.setEnabled(false);
			holder.numText.setVisibility(View.GONE);
			holder.cellLayout.setBackgroundResource(getStopCellBackground(position));
		}
		// The digit rides on the cell's tag, so the click listener knows which cell was hit.
		holder.cellLayout.setTag(d);

		holder.cellLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				recordClick(view);
				char d = (Character) view.getTag();
				// The selected state set above decides the toggle: a selected cell removes its
				// digit, and any other cell appends it and records action 41030 through UserDao.
				// Because notifyDataSetChanged recomputes selection from zjqAnswer, a digit is
				// appended only when it is absent.
				if (view.isSelected()) {
					dto.zjqAnswer = dto.zjqAnswer.replace(String.valueOf(d), "");
				} else {
					UserDao.getInstance(context).addAction(41030, null);
					dto.zjqAnswer += d;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
