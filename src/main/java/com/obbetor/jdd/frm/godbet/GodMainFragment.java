/*
 * Shows a pull-to-refresh expandable list backed by GodMainAdapter, which holds the paging state,
 * a hot list and a recommended list with two switchable tabs. The fragment drives the adapter by
 * writing its pageNo and tabIndex fields and calling loadRecommendList and loadHotGods: on
 * creation, on pull-down, on pull-up, on reload and after a login result. A scroll listener keeps
 * a floating header, rl_title, in step with the section at the top of the list and records it in
 * firstVisibleGroup. The header's action button depends on that section: it opens more hot
 * entries, or it switches the recommended tab, which first requires login when leaving tab 0 while
 * GlobalState reports not complete.
 */
package com.obbetor.jdd.frm.godbet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshExpandableListView;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class GodMainFragment extends BaseFragment {
	public static final String TAG = "GodMainFragment";
	private View _RootView;
	public PullToRefreshExpandableListView lv_god_main;
	public ExpandableListView listView;
	private GodMainAdapter godMainExpandAdapter;
	private LoadingLayout loading;
	private View rl_title;
	private TextView tv_god_main_title;
	private TextView tv_change;

	// 标题栏当前对应的分组
	private int firstVisibleGroup = -1;

	private void initView() {
		loading = (LoadingLayout) _RootView.findViewById(R.id.loading);
		rl_title = _RootView.findViewById(R.id.rl_title);
		tv_god_main_title = (TextView) _RootView.findViewById(R.id.tv_god_main_title);
		tv_change = (TextView) _RootView.findViewById(R.id.tv_change);
		tv_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With -1 or 0 a tap does nothing.
				switch (firstVisibleGroup) {
					case 1:
						startActivity(new Intent(getActivity(), GodMoreActivity.class));
						break;
					case 2:
						// Leaving tab 0 needs a completed login; request code 1001 is matched in
						// onActivityResult, which performs the same tab switch once login returns
						// RESULT_OK.
						if (godMainExpandAdapter.tabIndex == 0 && !GlobalState.getInstance().isComplete()) {
							startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1001);
						} else if (!godMainExpandAdapter.loading) {
							godMainExpandAdapter.loading = true;
							// Toggles 0 to 1 and 1 to 0, then restarts paging at page 1; null is
							// passed in place of the pull-to-refresh list.
							godMainExpandAdapter.tabIndex = (godMainExpandAdapter.tabIndex + 1) % 2;
							godMainExpandAdapter.pageNo = 1;
							godMainExpandAdapter.loadRecommendList(null, loading);
							godMainExpandAdapter.loading = false;
						}
						break;
					default:

						break;
				}
			}
		});

		// Created after loading is looked up, because the adapter is handed that layout.
		godMainExpandAdapter = new GodMainAdapter(this, loading);

		lv_god_main = (PullToRefreshExpandableListView) _RootView.findViewById(R.id.lv_god_main);

		lv_god_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The code treats refresh type 1 as a full reload of both lists from page 1, and
				// any other type as a request for the next page of recommendations.
				if (lv_god_main.getRefreshType() == 1) {
					godMainExpandAdapter.pageNo = 1;
					godMainExpandAdapter.loadRecommendList(lv_god_main, loading);
					godMainExpandAdapter.loadHotGods();
				} else {
					// hasNextPage gets the count of recommended items already loaded; if the last
					// page number was 2, the next request asks for page 3. Otherwise the spinner
					// is stopped at once and a last-page toast is shown.
					if(godMainExpandAdapter.pageInfo.hasNextPage(godMainExpandAdapter.recommendList.size())){
						godMainExpandAdapter.pageNo = godMainExpandAdapter.pageInfo.getPageno() + 1;
						godMainExpandAdapter.loadRecommendList(lv_god_main, loading);
					}else{
						lv_god_main.onRefreshComplete();
						Toast.makeText(AppContext.getInstance(), "已加载到最后一页", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

		listView = lv_god_main.getRefreshableView();
		listView.setAdapter(godMainExpandAdapter);

		// The list shows this view when the adapter is empty; pulling it reloads only the
		// recommended list from page 1, and only when the main list's refresh type is 1.
		View empty = LayoutInflater.from(getActivity()).inflate(R.layout.no_data_pull, null);
		PullToRefreshListView no_data = (PullToRefreshListView) empty.findViewById(R.id.no_data_layout);
		no_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (lv_god_main.getRefreshType() == 1) {
					godMainExpandAdapter.pageNo = 1;
					godMainExpandAdapter.loadRecommendList(lv_god_main, loading);
				}
			}
		});
		listView.setEmptyView(empty);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// first is the flat position of the top visible row. Below 3 the header hides;
				// rows 3 and 4 map to the hot section when it exists; from 5, or from 3 when there
				// is no hot section, the recommended section. The firstVisibleGroup checks stop
				// the header from being rebuilt on every scroll event. With hot entries present,
				// first = 4 gives group 1 and first = 6 gives group 2.
				if (rl_title.getVisibility() == View.VISIBLE && first < 3 && firstVisibleGroup != 0) {
					firstVisibleGroup = 0;
					rl_title.setVisibility(View.INVISIBLE);
				} else if (first >= 3 && first < 5 && godMainExpandAdapter.hasHotGods && firstVisibleGroup != 1) {
					firstVisibleGroup = 1;
					rl_title.setVisibility(View.VISIBLE);
					tv_god_main_title.setText("爆热大神");

					Drawable drawable = getResources().getDrawable(R.drawable.icon_god_left);
					// setCompoundDrawables draws nothing without bounds, so they are set to the
					// drawable's own minimum size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_change.setCompoundDrawables(null, null, drawable, null);
					tv_change.setText("更多");
				} else if (((first == 3 && !godMainExpandAdapter.hasHotGods) || (first >= 5)) && firstVisibleGroup != 2) {
					firstVisibleGroup = 2;
					rl_title.setVisibility(View.VISIBLE);
					Drawable drawable = getResources().getDrawable(R.drawable.icon_god_change);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					// The icon sits on the left here but on the right for the hot section, and
					// changeTitle fills in both texts.
					tv_change.setCompoundDrawables(drawable, null, null, null);
					changeTitle();
				}
			}
		});

		// Consuming every group click keeps groups from collapsing or expanding on tap.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
			@Override
			public void onReload(View v) {
				// Sets the same status as at start-up before reloading both lists from page 1.
				loading.setStatus(4);
				godMainExpandAdapter.pageNo = 1;
				godMainExpandAdapter.loadRecommendList(lv_god_main, loading);
				godMainExpandAdapter.loadHotGods();
			}
		});

		loading.setStatus(4);
	}

	public void changeTitle() {
		// Acts only while the recommended header is showing: the title gets the current tab's name
		// and the button gets the other tab's, so tabIndex 1 shows tabTitles[1] and offers
		// tabTitles[0].
		if (firstVisibleGroup == 2) {
			tv_god_main_title.setText(godMainExpandAdapter.tabTitles[godMainExpandAdapter.tabIndex]);
			tv_change.setText(godMainExpandAdapter.tabTitles[(godMainExpandAdapter.tabIndex + 1) % 2]);
		}
	}

	public static GodMainFragment instance() {
		return new GodMainFragment();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request 1001 changes anything; a cancelled login leaves the tab as
		// it was.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					// 登录成功
					case 1001:
						godMainExpandAdapter.tabIndex = (godMainExpandAdapter.tabIndex + 1) % 2;
						godMainExpandAdapter.pageNo = 1;
						godMainExpandAdapter.loadRecommendList(null, loading);
						break;
				}

				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_RootView = inflater.inflate(R.layout.god_content_activity, container, false);
		initView();
		// Both lists start loading as soon as the view is built, without waiting for the fragment
		// to become visible.
		godMainExpandAdapter.loadHotGods();
		godMainExpandAdapter.loadRecommendList(null, loading);
		return _RootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page timing is reported under TAG, ending here and starting again in onResume, so each
		// visible stretch is counted separately.
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void refresh() {

	}
}
