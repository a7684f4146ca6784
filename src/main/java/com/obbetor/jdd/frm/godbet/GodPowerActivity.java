/*
 * Shows a ranking list whose loading, paging state and LoadingLayout updates all live in
 * GodPowerAdapter; this activity only passes it the view being pulled. Pulls on the list and on
 * its empty view, as well as reload taps, all go through pullrefresh. initData fills a header row
 * from a single ranking item, or hides the row when it gets null.
 */
package com.obbetor.jdd.frm.godbet;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

public class GodPowerActivity extends BaseToolbarActivity {
	private LoadingLayout loading;
	private GodPowerAdapter mAdapter;
	private View rl_root;// 用户信息根
	private TextView tv_power_index;// 排名
	private ImageView iv_power_icon;// 头像
	private TextView tv_power_name;// 名字
	private TextView tv_power_des;// 描述语
	private TextView tv_power_rate_money;// 收益率
	private TextView tv_power_rate_hit;// 命中率
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_god_power);
		titleBar(R.string.god_power_title);
		initView();
		// The first load passes no pull view because nothing is being pulled yet.
		mAdapter.refresh(null);
	}

	private void initView() {
		final PullToRefreshListView pullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pullrefresh_list);

		loading = (LoadingLayout) findViewById(R.id.loading);
		loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
			@Override
			public void onReload(View v) {
				pullrefresh(pullRefreshListView);
			}
		});
		loading.setStatus(4);
		mAdapter = new GodPowerAdapter(this,loading);
		ListView listView = pullRefreshListView.getRefreshableView();
		listView.setAdapter(mAdapter);

		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pullrefresh(pullRefreshListView);
			}
		});
		{
			// 空数据布局设置
			LayoutInflater inflater = LayoutInflater.from(this);
			// The empty view is itself pull-to-refresh, so the user can still pull to reload when
			// the ranking has no rows.
			View emptyView = inflater.inflate(R.layout.no_data_pull, null);
			final PullToRefreshListView mPullToRefreshEmptyView = (PullToRefreshListView) emptyView
					.findViewById(R.id.no_data_layout);
			mPullToRefreshEmptyView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				@Override
				public void onRefresh() {
					pullrefresh(mPullToRefreshEmptyView);
				}
			});
			listView.setEmptyView(emptyView);
		}

		rl_root = this.findViewById(R.id.rl_root);
		// Stays hidden until initData receives an item.
		rl_root.setVisibility(View.GONE);
		tv_power_index = (TextView) findViewById(R.id.tv_power_index);
		iv_power_icon = (ImageView) findViewById(R.id.iv_power_icon);
		tv_power_name = (TextView) findViewById(R.id.tv_power_name);
		tv_power_des = (TextView) findViewById(R.id.tv_power_des);
		tv_power_rate_money = (TextView) findViewById(R.id.tv_power_rate_money);
		tv_power_rate_hit = (TextView) findViewById(R.id.tv_power_rate_hit);
	}

	private void pullrefresh(PullToRefreshListView pp) {
		// Only a pull-down (type 1) reloads; load-more only ends the pull because the whole ranking
		// comes in one request.
		if (pp.getRefreshType() == 1) {
			mAdapter.refresh(pp);
		} else {
			pp.onRefreshComplete();
		}
	}

	public void initData(GodPowerAdapter.GodPowerItem godPowerItem) {
		if (godPowerItem != null) {
			rl_root.setVisibility(View.VISIBLE);
			tv_power_index.setText(godPowerItem.rowNo);
			LoadingImgUtil.loadRoundImage(godPowerItem.userFace,
					iv_power_icon);
			tv_power_name.setText(godPowerItem.userName);
			String des = getString(R.string.god_power_dec);
			// The first count is the number of characters in winList and the second the number
			// that are not '2'. For example, "1121" gives 4 and 3.
			des = String.format(des,
					godPowerItem.winList.length(),
					godPowerItem.winList.replace("2", "").length());
			// The formatted text is parsed as HTML before display, so markup in the god_power_dec
			// string takes effect.
			tv_power_des.setText(Html.fromHtml(des));

			String money_rate;
			// Rates are fractions shown as percentages with two decimals, so 0.1234 becomes
			// "12.34%". An exact zero shows "0%" rather than "0.00%".
			if (godPowerItem.earningsRate==0.0) {
				money_rate = "0%";
			}else {
				money_rate = String.format("%.2f", godPowerItem.earningsRate*100) + "%";
			}
			String hit_rate;
			if (godPowerItem.winRate==0.0) {
				hit_rate = "0%";
			}else {
				hit_rate = String.format("%.2f", godPowerItem.winRate*100) + "%";
			}

			tv_power_rate_money.setText("盈利率：" + money_rate);
			tv_power_rate_hit.setText("命中率：" + hit_rate);
		} else {
			rl_root.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Every menu item is consumed; only home has an action.
		return true;
	}

}
