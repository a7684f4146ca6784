/*
 * One page of the follow/fans pager, listing entries for a userId and tab passed in the fragment
 * arguments. The fragment hands itself to FollowFansAdapter, which holds pageNum and pageInfo and
 * does the fetching in loadData. The fragment only triggers loadData: once when the view is
 * created, and again from pull gestures on the list or the empty view.
 */
package com.obbetor.jdd.frm.godbet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

/**
 * 关注和好友列表
 * 
 */
public class FollowFansFragment extends BaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private View _RootView;
	private FollowFansAdapter followFansAdapter;
	
	public long userId;
	public int tab;
	
	public String[] actions = {"1341","134"};
	
	/**
	 * @param userId 加载谁的关注或好友
	 * @param tab tab页
	 */ 
	public static FollowFansFragment newInstance(long userId,int tab) {
		FollowFansFragment fragment = new FollowFansFragment();

		Bundle args = new Bundle();
		args.putLong("userId", userId);
		args.putInt("tab", tab);
		fragment.setArguments(args);

		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, userId and tab keep their defaults of 0.
		if (getArguments() != null) {
			userId = getArguments().getLong("userId");
			tab = getArguments().getInt("tab");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_RootView = inflater.inflate(R.layout.frg_pulltoflush_listview,container, false);
		initView();
		//fragment初始化数据
		followFansAdapter.loadData(mPullToRefreshListView);
		return _RootView;
	}
	/**
	 * Left empty, so an outside refresh request has no effect on this list.
	 */
	@Override
	public void refresh() {
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView)_RootView.findViewById(R.id.pullrefresh_list);
		ListView mRefreshListView = (ListView)mPullToRefreshListView.getRefreshableView();
		followFansAdapter = new FollowFansAdapter(this);
		mRefreshListView.setAdapter(followFansAdapter);
		// 设置上、下拉刷新方式
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pullrefresh(mPullToRefreshListView);
			}
		});
		//无数据时的emptyview
		final View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.no_data_pull, null);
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
	 * 上下拉刷新事件
	 */
	private void pullrefresh(PullToRefreshListView pullToRefreshListView) {
		// Type 1 restarts at page 1. Type 2 takes pageInfo's page and adds one, for example page 2
		// becomes a request for page 3.
		if (pullToRefreshListView.getRefreshType() == 1) {
			followFansAdapter.pageNum = 1;
			followFansAdapter.loadData(pullToRefreshListView);
		} else if (pullToRefreshListView.getRefreshType() == 2) {
			if (followFansAdapter.pageInfo.hasNextPage(followFansAdapter.getCount())) {
				followFansAdapter.pageNum =  followFansAdapter.pageInfo.getPageno();
				followFansAdapter.pageNum++;
				followFansAdapter.loadData(pullToRefreshListView);
			}else{
				// Completing the refresh stops the pull indicator when there are no more pages to
				// fetch.
				pullToRefreshListView.onRefreshComplete();
				// The application context is used for the toast, so it does not depend on this
				// fragment still being attached.
				Toast.makeText(AppContext.getInstance(), "已加载到最后一页", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
