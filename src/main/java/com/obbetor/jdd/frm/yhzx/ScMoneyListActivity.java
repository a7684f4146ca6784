/*
 * Lets the user pick a per-payment limit for password-free small payments from a fixed list, with
 * a check mark on the selected row. The starting choice comes from the "money" intent extra. A row
 * click changes default_money and redraws the list. Leaving by back or the toolbar returns the
 * current choice as RESULT_OK with the same "money" extra.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;

public class ScMoneyListActivity extends BaseToolbarActivity {

	private ListView list_money;
	/**
	 * Current selection in yuan. It starts from the extra, or -1 when the extra is absent, and -1
	 * matches no row, so nothing is checked.
	 */
	private int default_money;
	/**
	 * Offered limits in list order. The adapter indexes this array directly by row position.
	 */
	private int[] moneylist = { 100,300,500,1000 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sc_money_list);
		default_money = getIntent().getIntExtra("money",-1);

		titleBar("小额免密支付");
		InitView();

	}

	private void InitView() {
		list_money = (ListView) findViewById(R.id.list_money);
		list_money.setAdapter(new MoneyAdapter());
	}

	private class MoneyAdapter extends BaseAdapter {

		public Integer getMoney(int position) {
			return moneylist[position];
		}

		public int getCount() {
			return moneylist.length;
		}

		public Object getItem(int position) {
			return getMoney(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A view is inflated only when no recycled one is passed in, with its children cached in a
		 * ViewHolder tag. Each call then rebinds the text, the check mark and the click listener,
		 * because a recycled row may still show another position's state.
		 */
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(self).inflate(R.layout.item_pay_pass_item, null);
				holder.itemView = (LinearLayout) view.findViewById(R.id.item_view);
				holder.tvMoney = (TextView) view.findViewById(R.id.tv_money);
				holder.ivOk = (ImageView) view.findViewById(R.id.iv_ok);
				view.setTag(holder);
			} else holder = (ViewHolder) view.getTag();

			holder.tvMoney.setText(getMoney(position)+"元/笔");

			// Only the row equal to default_money shows the check. Example: with 300 selected, row
			// 1 is checked and rows 0, 2 and 3 hide the image. INVISIBLE keeps the image's space,
			// so the row layout does not shift.
			if (default_money==getMoney(position)) {
				holder.ivOk.setImageResource(R.drawable.pay_check_s1);
				holder.ivOk.setVisibility(View.VISIBLE);
			} else holder.ivOk.setVisibility(View.INVISIBLE);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the clicked amount and redraws every row so the old check disappears.
					// Nothing is returned until the screen is left.
					default_money = getMoney(position);
					notifyDataSetChanged();
				}
			});


			return view;
		}

		class ViewHolder {
			LinearLayout itemView;
			TextView tvMoney;
			ImageView ivOk;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home goes through onBackPressed so the selection is returned on both exit paths.
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// setResult hands the intent back to the screen that started this one for a result. The
		// intent carries the current selection even if it is unchanged or still -1.
		Intent intent = new Intent(self,ScLittleMoneyPayPassActivity.class);
		intent.putExtra("money",default_money);
		setResult(RESULT_OK,intent);
		finish();
	}
}
