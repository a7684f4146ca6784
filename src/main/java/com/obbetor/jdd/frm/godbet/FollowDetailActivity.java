/*
 * Shows a paged, pull-to-refresh list of reward details for the schemeid in the intent. Pull
 * gestures go through pullrefresh, which sets tempPageno and calls getListInfo. getListInfo posts
 * schemeid, page number and page size, then parses the reply with GodJsonParser. A first page
 * replaces rewardDetails and resets pageInfo, while a later non-empty page is appended and
 * advances pageInfo's page counter. tempPageno is the page being requested, and pageInfo holds the
 * last page kept.
 */
package com.obbetor.jdd.frm.godbet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.bean.godbet.RewardDetail;
import com.obbetor.jdd.bean.godbet.RewardList;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	跟单详情
 *
 */

public class FollowDetailActivity extends BaseToolbarActivity {
	
	private RewardDetailAdapter mAdapter;
	
	private GodJsonParser dataHandle;
	/**
	 * Starts at 1 so the first load in onCreate fetches the first page.
	 */
	private int tempPageno = 1;
	private PageInfo pageInfo;
	private List<RewardDetail> rewardDetails;
	public String schemeid;
	
	/**
	 * pageInfo and the parser are created at construction, so they are ready before onCreate's
	 * first request.
	 */
	public FollowDetailActivity(){
		pageInfo = new PageInfo();
		dataHandle = new GodJsonParser();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.god_follow_detail_activity);
		schemeid = getIntent().getStringExtra("schemeid");
		titleBar(R.string.god_follow_detail);
		initView();
		// Passing null means no pull view has to be completed when the request finishes.
		getListInfo(null);
	}
	
	/**
	 *	初始化控件
	 */
	private void initView() {
		final PullToRefreshListView refreshList = (PullToRefreshListView)findViewById(R.id.pullrefresh_list);
		mAdapter = new RewardDetailAdapter(self);
		ListView mRefreshListView = (ListView)refreshList.getRefreshableView();
		mRefreshListView.setAdapter(mAdapter);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pullrefresh(refreshList);
			}
		});
		// The empty view has its own pull list, so the user can still refresh when no data is
		// shown.
		final View emptyView = LayoutInflater.from(self).inflate(R.layout.no_data_pull, null);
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
	 *	请求跟单记录列表
	 */
	private void getListInfo(final PullToRefreshListView refreshList){
		JSONObject object = new JSONObject();
		try {
			object.put("schemeid", schemeid);
			object.put("pageno", tempPageno);
			object.put("pagesize", pageInfo.getPagesize());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadingManager.show(self);
		HttpClient.request("https://master-api.lottery.example/master/public/securityMobileHandler.do", "138", object.toString(),new ResponseCallback() {
			public void handleSuccess(HttpResponse response, String content) {
				super.onSuccess(response,content);
				RewardList rewardList = dataHandle.parseRewardList(content);
				// A null parse result or null detail list leaves the adapter and page state
				// unchanged.
				if(rewardList != null && rewardList.getRewardDetails() != null){
					List<RewardDetail> list = rewardList.getRewardDetails();
					if (tempPageno == 1) {
						pageInfo.resetPageInfo();
						rewardDetails = list;
					} else {
						// An empty later page, or no base list, does not advance pageInfo, so the
						// next pull-up asks for the same page number again.
						if (list.size() > 0 && rewardDetails != null) {
							pageInfo.pageNoIncrease();
							rewardDetails.addAll(list);
						}
					}
					// The total count from the response is what pageInfo.hasNextPage compares the
					// adapter count against.
					pageInfo.setTotalCount(rewardList.getTotalCount());
					mAdapter.setItems(rewardDetails);
				}
			}
			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
				// refreshList is null on the initial load, so there is no pull animation to stop.
				if(refreshList!=null){
					refreshList.onRefreshComplete();
				}
			}
			@Override
			public void onFail(int statusCode, String error) {
				super.onFail(statusCode,error);
			}
			@Override
			public void onSuccess(HttpResponse response, Object content) {
				handleSuccess(response, (String) content);
			}
		} );
	}
	
	/**
	 *	上下拉刷新
	 */
	private void pullrefresh(PullToRefreshListView refreshList) {
		// Type 1 (pull down) reloads from page 1. Type 2 (pull up) asks for the page after
		// pageInfo's current one, for example page 3 when pageInfo is on page 2.
		if (refreshList.getRefreshType() == 1) {
			tempPageno = 1;
			getListInfo(refreshList);
		} else if (refreshList.getRefreshType() == 2) {
			if (pageInfo.hasNextPage(mAdapter.getCount())) {
				tempPageno = pageInfo.getPageno();
				tempPageno++;
				getListInfo(refreshList);
			}else{
				// The refresh has to be completed here too, or the pull indicator keeps spinning
				// without a request.
				refreshList.onRefreshComplete();
				ShowShortToast("已加载到最后一页");
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: 
			finish();
		break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
