/*
 * Shows the signed-in user's 关注, 跟单 and 推荐 lists on one screen, chosen by a TabLayout whose tab
 * positions 0, 1 and 2 map to curTab values 2, 0 and 1. getListInfos posts a paged request for the
 * current curTab. Its callback merges the result into list or into godLottsInfos, which is
 * regrouped by date into godFinalDatas, and then initData picks which of the empty page, the plain
 * list or the expandable list is visible. Tab switches, pull-down, pull-up, reload, login and
 * returned results all reach getListInfos after setting tempPageno. All tabs share pageInfo for
 * the total count and the last merged page.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.bean.godbet.DetailBean;
import com.obbetor.jdd.bean.godbet.DetailBeanList;
import com.obbetor.jdd.bean.godbet.GodFinalData;
import com.obbetor.jdd.bean.godbet.GodLottsInfo;
import com.obbetor.jdd.bean.godbet.GodRecommList;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshExpandableListView;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GodMineActivity extends BaseToolbarActivity implements View.OnClickListener {
	// 请求码
	public static final int REQUSET_CANCEL_CARE = 1; // 取消关注
	public static final int REQUSET_CHANGE_REWARD = 2; // 修改打赏金额

	private TabLayout tabLayout;

	private View noDataShowLinearLayout;
	private TextView noDataInfoTextView;
	private Button immediatelyRecommendButton;
	// 关注
	private PullToRefreshListView mPullToRefreshListView;
	private FollowAdapter mAdapter;
	// 跟单与推荐
	private PullToRefreshExpandableListView ptlvGodRecommend;
	public ExpandableListView lvGodRecommend;
	private LoadingLayout loading;
	private LoginManager.LoginListener loginListener;
	private GodRecommendAdapter godRecommendAdapter;

	/**
	 * Selects the request and data set: 0 is 跟单, 1 is 推荐 and 2 is 关注. It also indexes btnInfos and
	 * noDataInfos, so both string arrays need at least three entries.
	 */
	private int curTab = 0; // 默认是跟单
	private String[] btnInfos = AppContext.getInstance().getResources().getStringArray(R.array.god_recommend_button);
	private String[] noDataInfos = AppContext.getInstance().getResources().getStringArray(R.array.god_recommend_text);
	// 分页
	private int tempPageno = 1;
	/**
	 * Holds the total count and the last page actually merged, while tempPageno is only the page
	 * being requested. A later page that comes back empty or fails leaves pageno unchanged, so the
	 * next pull-up asks for the same page again.
	 */
	private PageInfo pageInfo = new PageInfo();
	private GodJsonParser dataHandle = new GodJsonParser();

	/**
	 * When true, the next request shows loading status 4. setTabInfo sets it again on every tab
	 * selection.
	 */
	private boolean isFirstLoad = true;

	// 列表数据源
	private List<DetailBean> list;
	/**
	 * Holds the raw 跟单/推荐 items from all merged pages. godFinalDatas is rebuilt from it after each
	 * response.
	 */
	private List<GodLottsInfo> godLottsInfos;
	private List<GodFinalData> godFinalDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_god_recommend);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			curTab = extras.getInt("curTab", 0);
		}

		// A successful login (retCode 1) reloads page 1 of the current tab; a logout empties the
		// cached lists and redraws the empty page. It is removed in onDestroy.
		loginListener = new LoginManager.LoginListener() {

			@Override
			public void onLoginStart(String userName, int reason) {

			}

			@Override
			public void onLoginFinished(String userName, int retCode, String errorMsg, int reason) {
				if (retCode == 1) {
					// 重新取数
					tempPageno = 1;
					getListInfos();
				}
			}

			@Override
			public void onLogout() {
				resetData();
				initData();
			}

		};
		LoginManager.getInstance().addListener(loginListener);
		this.titleBar("我的擂台");

		initView();

		// Maps curTab to its tab position (0→1, 1→2, 2→0). Because curTab already holds the
		// matching value, the tab listener either does not fire or finds tab == curTab and skips
		// the reset, so the explicit initData and getListInfos below do the first load.
		switch (curTab) {
		case 0:
			tabLayout.getTabAt(1).select();
			break;
		case 1:
			tabLayout.getTabAt(2).select();
			break;
		case 2:
			tabLayout.getTabAt(0).select();
			break;
		default:
			break;
		}

		initData();

		getListInfos();
	}

	/**
	 * 请求当前列表的网络数据，并组装
	 */
	private void getListInfos() {
		String caseId = null;
		// Every tab posts to the same endpoint with its own case id. A curTab outside 0..2 leaves
		// caseId null.
		switch (curTab) {
		case 0:
			caseId = "131";
			break;
		case 1:
			caseId = "132";
			break;
		case 2:
			caseId = "134";
			break;
		default:
			break;
		}

		JSONObject json = new JSONObject();
		try {
			// Only the 推荐 request carries typeid 1. Every request pages by tempPageno with
			// pageInfo's page size.
			if (curTab == 1) {
				json.put("typeid", 1);
			}
			json.put("pageno", tempPageno);
			json.put("pagesize", pageInfo.getPagesize());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isFirstLoad) {
			loading.setStatus(4);
			isFirstLoad = false;
		}
		// Captured so that a response arriving after the user has switched tabs is dropped in
		// handleSuccess instead of overwriting the new tab's data.
		final int requestTab = curTab;
		HttpClient.post("https://master-api.app.example/master/public/securityMobileHandler.do", caseId,
				json.toString(), new ResponseCallback() {

			@Override
			public void onFail(int ret, String msg) {
				super.onFail(ret, msg);
			}

			@Override
			public void onSuccess(HttpResponse response, Object data) {
				handleSuccess(response, (String) data);
			}

			// 响应体按字符串处理
			public void handleSuccess(HttpResponse response, String data) {
				super.onSuccess(response, data);
				if (requestTab != curTab) {
					return;
				}
				if (curTab == 2) {// 关注
					DetailBeanList dateBeanList = dataHandle.parseDetailBeanList(data);
					if (dateBeanList != null && dateBeanList.getList() != null) {
						List<DetailBean> arrays = dateBeanList.getList();
						// Page 1 replaces the list and resets pageInfo. A later page is appended,
						// and pageno advanced, only if it has items and a first page is already
						// held.
						if (tempPageno == 1) {
							pageInfo.resetPageInfo();
							list = arrays;
						} else {
							if (arrays.size() > 0) {
								if (list != null) {
									pageInfo.pageNoIncrease();
									list.addAll(arrays);
								}
							}
						}
						// The server's total, not the list size, decides in initData whether the
						// empty page shows.
						pageInfo.setTotalCount(dateBeanList.getTotalCount());
						initData();
					}
				} else { // 跟单与推荐
					if (ptlvGodRecommend != null) {
						ptlvGodRecommend.onRefreshComplete();
					}
					GodRecommList mResponse = dataHandle.parseRecommList(data, curTab);

					if (mResponse != null && mResponse.getList() != null) {
						List<GodLottsInfo> arrays = mResponse.getList();
						if (tempPageno == 1) {
							pageInfo.resetPageInfo();
							godLottsInfos = arrays;
						} else {
							if (arrays.size() > 0) {
								if (godLottsInfos != null) {
									pageInfo.pageNoIncrease();
									godLottsInfos.addAll(arrays);
								}
							}
						}

						pageInfo.setTotalCount(mResponse.getTotalCount());

						// Regrouped from the whole accumulated list, not only the new page, so
						// date groups that span pages are merged.
						godFinalDatas = dataHandle.groupByDate(godLottsInfos);

						initData();
					}
				}
			}

			@Override
			public void onComplete() {
				// Stops both pull indicators whichever list was pulled, and returns the loading
				// layout to status 0.
				super.onComplete();
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
				if (ptlvGodRecommend != null) {
					ptlvGodRecommend.onRefreshComplete();
				}
				loading.setStatus(0);
			}
		});
	}

	/**
	 * 初始化页面数据
	 */
	private void initData() {
		// A total of zero or less shows the empty page with the tab's text and button label.
		// Otherwise 关注 uses the plain list and the other two tabs use the expandable list.
		if (pageInfo.getTotalCount() <= 0) {
			initListsAgain(View.VISIBLE, View.GONE, View.GONE);
			noDataInfoTextView.setText(noDataInfos[curTab]);
			immediatelyRecommendButton.setText(btnInfos[curTab]);
		} else {
			if (curTab == 2) {
				initListsAgain(View.GONE, View.VISIBLE, View.GONE);
			} else {
				initListsAgain(View.GONE, View.GONE, View.VISIBLE);
			}
		}
		// Both adapters are updated on every call whatever the tab, so the hidden list also holds
		// the current, possibly cleared, data.
		mAdapter.setItems(list);
		godRecommendAdapter.setData(godFinalDatas, curTab);
	}

	/**
	 * 按类型显示对应的列表
	 */
	private void initListsAgain(int noDataPage, int followList, int recommList) {
		// The three arguments are View visibility values for the empty page, the 关注 list and the
		// expandable list, in that order.
		noDataShowLinearLayout.setVisibility(noDataPage);
		mPullToRefreshListView.setVisibility(followList);
		ptlvGodRecommend.setVisibility(recommList);
	}

	private void initView() {
		tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.addTab(tabLayout.newTab().setText("我的关注"));
		tabLayout.addTab(tabLayout.newTab().setText("我的跟单"));
		tabLayout.addTab(tabLayout.newTab().setText("我的推荐"));
		// Posted so that it runs after the tabs just added have gone through layout.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				AppUtils.setTabIndicatorMargins(tabLayout, 16, 0);
			}
		});
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Tab positions are 关注, 跟单 and 推荐, mapped to curTab 2, 0 and 1. 关注 and 推荐 also
				// record a user action.
				switch (tab.getPosition()) {
				case 0://我的关注
					UserDao.getInstance(GodMineActivity.this).addAction(110123, "");
					setTabInfo(2);
					break;
				case 1://我的跟单
					setTabInfo(0);
					break;
				case 2://我的推荐
					UserDao.getInstance(GodMineActivity.this).addAction(110127, "");
					setTabInfo(1);
					break;
				default:
					break;
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});

		noDataShowLinearLayout = findViewById(R.id.no_data_show_linearLayout);
		noDataInfoTextView = (TextView) findViewById(R.id.no_data_info_textView);
		immediatelyRecommendButton = (Button) findViewById(R.id.immediately_recommend_button);
		immediatelyRecommendButton.setOnClickListener(this);

		// 关注
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_list);
		ListView listView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new FollowAdapter(this);
		listView.setAdapter(mAdapter);

		// 这里是关注中进入二级页面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				UserDao.getInstance(GodMineActivity.this).addAction(60009, "");
				// The request code is REQUSET_CANCEL_CARE, so an OK result reloads the 关注 list
				// from page 1.
				mAdapter.pendingPosition = position;
				Intent intent = new Intent(GodMineActivity.this, GodCenterActivity.class);
				DetailBean bean = (DetailBean) adapterView.getAdapter().getItem(position);
				intent.putExtra("action_string", JSON.toJSONString(NavigatorRouter.createAction(
						10010, (int) bean.getUserID(), 0, bean.getUserName())));
				startActivityForResult(intent, REQUSET_CANCEL_CARE);
			}
		});

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Type 1 reloads page 1. Type 2 requests the next page only while pageInfo reports
				// more rows beyond the adapter's count; otherwise it ends the pull and shows a
				// last-page toast.
				if (mPullToRefreshListView.getRefreshType() == 1) {
					tempPageno = 1;
					getListInfos();
				} else if (mPullToRefreshListView.getRefreshType() == 2) {
					if (pageInfo.hasNextPage(mAdapter.getCount())) {
						tempPageno = pageInfo.getPageno() + 1;
						getListInfos();
					} else {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(AppContext.getInstance(), "已加载到最后一页", Toast.LENGTH_SHORT).show();
					}
				}
			}

		});

		// 跟单与推荐
		ptlvGodRecommend = (PullToRefreshExpandableListView) findViewById(R.id.lv_god_recommend);
		ptlvGodRecommend.setLastTimeSaveKey("key_god_recommand");
		ptlvGodRecommend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (ptlvGodRecommend.getRefreshType() == 1) {
					tempPageno = 1;
					getListInfos();
				} else if (ptlvGodRecommend.getRefreshType() == 2) {
					// Same paging rule, but measured by the size of godLottsInfos, because the
					// expandable adapter holds date groups rather than one row per item. With no
					// data yet, a pull-up only ends the pull.
					if (godLottsInfos != null && pageInfo.hasNextPage(godLottsInfos.size())) {
						tempPageno = pageInfo.getPageno() + 1;
						getListInfos();
					} else {
						ptlvGodRecommend.onRefreshComplete();
						Toast.makeText(AppContext.getInstance(), "已加载到最后一页", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		loading = (LoadingLayout) findViewById(R.id.loading);
		loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
			@Override
			public void onReload(View v) {
				// A reload always restarts at page 1 of the current tab.
				tempPageno = 1;
				getListInfos();
			}
		});
		loading.setStatus(4);

		lvGodRecommend = ptlvGodRecommend.getRefreshableView();
		lvGodRecommend.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so tapping a date header never collapses or
				// expands it.
				return true;
			}
		});
		godRecommendAdapter = new GodRecommendAdapter(this);
		lvGodRecommend.setAdapter(godRecommendAdapter);
	}

	/**
	 * 重置数据
	 */
	private void resetData() {
		// Zeroing the total makes the next initData show the empty page. The lists are cleared in
		// place, so references already handed to the adapters see the cleared contents.
		tempPageno = 1;
		pageInfo.setTotalCount(0);
		if (godLottsInfos != null) {
			godLottsInfos.clear();
		}
		if (godFinalDatas != null) {
			godFinalDatas.clear();
		}
		if (list != null) {
			list.clear();
		}
	}

	private void setTabInfo(int tab) {
		// Values outside 0..2 are ignored, and selecting the tab that is already current only sets
		// isFirstLoad.
		if (tab == 0 || tab == 1 || tab == 2) {
			isFirstLoad = true;
			if (tab != curTab) {
				curTab = tab;
				resetData();
				initData();
				// When not signed in, the login screen opens instead of a request is made. On a
				// successful login the listener then reloads page 1.
				if (!GlobalState.getInstance().isComplete()) {
					startActivity(new Intent(GodMineActivity.this, LoginActivity.class));
				} else {
					getListInfos();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the soft keyboard hidden on entry and pans the window rather than resizing it when
		// the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK changes nothing. Both request codes reload page 1 of the
		// current tab.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUSET_CANCEL_CARE:
		case REQUSET_CHANGE_REWARD:
			tempPageno = 1;
			getListInfos();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
		}
		// Every menu item is consumed; only home has an action.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.immediately_recommend_button:
			UserDao.getInstance(this).addAction(110128, "");
			// One button serves all tabs. Without login it opens the login screen. Otherwise 跟单
			// and 关注 open GodPowerActivity, 推荐 opens the football betting page with a navigator
			// action, and 跟单 also logs an extra action.
			if (!GlobalState.getInstance().isComplete()) {
				startActivity(new Intent(GodMineActivity.this, LoginActivity.class));

			} else {
				if (curTab == 0) {
					UserDao.getInstance(self).addAction(60007, "");
				}
				if (curTab == 0 || curTab == 2) {
					startActivity(new Intent(this, GodPowerActivity.class));
				} else if (curTab == 1) {
					Intent intent = new Intent(this, JcfootballActivity.class);
					intent.putExtra("action_string", JSON.toJSONString(NavigatorRouter.createAction(
							0, 0, 9)));
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removed here so that LoginManager no longer calls back into this destroyed activity.
		LoginManager.getInstance().removeListener(loginListener);
	}
}
