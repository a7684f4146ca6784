/*
 * Shows paged award details for the year, month and day passed in the intent. AwardDetailAdapter
 * receives the LoadingLayout and does the fetching in loadData, holding pageNum and pageInfo. This
 * activity only picks the page number in pullrefresh and passes the same date every time. The
 * loading layout's reload action, the list's pull gestures and the empty view's pull all lead to
 * pullrefresh.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

/**
 *	大神奖励详情
 *
 */

public class GodAwardDetailActivity extends BaseToolbarActivity {
	
	private LoadingLayout loading;
	private AwardDetailAdapter mAdapter;
	
	private int year;
	private int month;
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_god_award_detail);
		Bundle bundle = getIntent().getExtras();
		// Without extras the date stays 0/0/0, and that is what gets sent.
		if(bundle != null){
			year = bundle.getInt("year");
			month = bundle.getInt("month");
			day = bundle.getInt("day");
		}
		titleBar(R.string.god_award_detail_title);
		initView();
		// initView must run first because it creates mAdapter. Passing null means there is no pull
		// view to complete.
		mAdapter.loadData(null, year, month, day);
	}
	/**
	 *	初始化窗口元素
	 */
	private void initView(){
		final PullToRefreshListView refreshList = (PullToRefreshListView)findViewById(R.id.pullrefresh_list);
		loading = (LoadingLayout) findViewById(R.id.loading);
		loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
			@Override
			public void onReload(View view) {
				 // Reload reuses pullrefresh, so the list's current refresh type decides whether
				 // page 1 or the next page is fetched.
				 pullrefresh(refreshList);
			}
		});
		loading.setStatus(4);
		mAdapter = new AwardDetailAdapter(this,loading);
		ListView mRefreshListView = (ListView)refreshList.getRefreshableView();
		mRefreshListView.setAdapter(mAdapter);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pullrefresh(refreshList);
			}
		});
		final View emptyView = LayoutInflater.from(this).inflate(R.layout.no_data_pull, null);
		final PullToRefreshListView mNoDataPullRefreshListView = (PullToRefreshListView) emptyView.findViewById(R.id.no_data_layout);
		mNoDataPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pullrefresh(mNoDataPullRefreshListView);
			}
		});
		mRefreshListView.setEmptyView(emptyView);
	}
	
	/**
	 *	上下拉刷新
	 */
	private void pullrefresh(PullToRefreshListView refreshList) {
		// Type 1 restarts at page 1, and any other type is treated as loading more. For example,
		// pageInfo on page 2 makes pageNum 3.
		if(refreshList.getRefreshType() == 1){
			mAdapter.pageNum = 1;
		}else{
			if(mAdapter.pageInfo.hasNextPage(mAdapter.getCount())){
				mAdapter.pageNum = mAdapter.pageInfo.getPageno();
				mAdapter.pageNum++;
			}else{
				refreshList.onRefreshComplete();
				Toast.makeText(AppContext.getInstance(), "已加载到最后一页", Toast.LENGTH_SHORT).show();
				// Returning here skips loadData when the last page has already been reached.
				return;
			}
		}
		mAdapter.loadData(refreshList, year, month, day);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toolbar_right, menu);
        menu.findItem(R.id.action_right_one).setTitle("往届奖励");
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:  
			finish();
		break;
		case R.id.action_right_one:
			Intent intent = new Intent(this,GodAwardActivity.class);
			startActivity(intent);
			// Closing this screen after starting GodAwardActivity means going back from the list
			// does not return here.
			finish();
		break;
		}
        return true;
	}
}
