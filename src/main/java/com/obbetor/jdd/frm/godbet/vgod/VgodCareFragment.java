/*
 * Loads a paged list of DetailBean entries, each with a user id and name, through a POST request
 * and shows them via FollowAdapter in a pull-to-refresh list. When the server total is zero it
 * shows an empty-state prompt instead. tempPageno holds the page being requested: pull-down and
 * reload return to page 1, and pull-up uses pageInfo to pick the next page. The response callback
 * replaces or appends to list and then hands it to the adapter in initData. Tapping a row opens
 * GodCenterActivity for a result tied to REQUSET_CANCEL_CARE.
 */
package com.obbetor.jdd.frm.godbet.vgod;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.bean.godbet.DetailBean;
import com.obbetor.jdd.bean.godbet.DetailBeanList;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.frm.godbet.FollowAdapter;
import com.obbetor.jdd.frm.godbet.GodCenterActivity;
import com.obbetor.jdd.frm.godbet.GodJsonParser;
import com.obbetor.jdd.frm.godbet.GodPowerActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VgodCareFragment extends BaseFragment {

			/**
			 * Request code passed to startActivityForResult when a row opens GodCenterActivity.
			 */
			public static final int REQUSET_CANCEL_CARE = 0x01;

			private View rootView;

			private LinearLayout no_data_ll;

			private TextView no_data_textView;

			private Button no_data_button;

			private PullToRefreshListView pull_main;

			private ListView listView;

			private LoadingLayout loading;

			private FollowAdapter mAdapter;

			private int tempPageno = 1;

			private PageInfo pageInfo = new PageInfo();

			private GodJsonParser dataHandle = new GodJsonParser();

			/**
			 * Rows handed to mAdapter. This is null until a page-1 response assigns it, after
			 * which later pages append to the same list.
			 */
			private List<DetailBean> list;

			public static VgodCareFragment getInstance() {
						return new VgodCareFragment();
			}

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
						rootView = inflater.inflate(R.layout.v_god_care_layout, container, false);
						initView();
						getCareData();
						return rootView;
			}

			private void initView() {
						no_data_ll = (LinearLayout) rootView.findViewById(R.id.no_data_ll);
						no_data_textView = (TextView) rootView.findViewById(R.id.no_data_textView);
						no_data_button = (Button) rootView.findViewById(R.id.no_data_button);
						no_data_textView.setText("您尚未关注大神，请先去关注");
						no_data_button.setText("马上去关注");
						// Opens LoginActivity when GlobalState reports the session is not
						// complete, otherwise GodPowerActivity.
						no_data_button.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
												if (!GlobalState.getInstance().isComplete()) {
															startActivity(new Intent(getActivity(), LoginActivity.class));
												} else {
															startActivity(new Intent(getActivity(), GodPowerActivity.class));
												}
									}
						});
						pull_main = (PullToRefreshListView) rootView.findViewById(R.id.pull_main);
						pull_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

									@Override
									public void onRefresh() {
												// 1: pull down to reload, 2: pull up to load the next page
												if (pull_main.getRefreshType() == 1) {
															tempPageno = 1;
															getCareData();
												} else if (pull_main.getRefreshType() == 2) {
															// The next page comes from pageInfo, which advances
															// only when an appended page had items. An empty
															// page therefore leads the next pull-up to ask for
															// the same page again.
															if (pageInfo.hasNextPage(mAdapter.getCount())) {
																		tempPageno = pageInfo.getPageno() + 1;
																		getCareData();
															} else {
																		pull_main.onRefreshComplete();
																		Toast.makeText(AppContext.getInstance(), "已加载到最后一页", Toast.LENGTH_SHORT).show();
															}
												}
									}
						});

						listView = pull_main.getRefreshableView();
						mAdapter = new FollowAdapter(getActivity());
						listView.setAdapter(mAdapter);
						// The entry is read from the adapter the listener receives. Its user id is
						// narrowed to int and, together with the user name, built into a
						// navigation action serialized under action_string.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												Intent intent = new Intent(getActivity(), GodCenterActivity.class);
												DetailBean bean = (DetailBean) parent.getAdapter().getItem(position);
												intent.putExtra("action_string", JSON.toJSONString(NavigatorRouter.createAction(10010, (int) bean.getUserID(), 0, bean.getUserName())));
												startActivityForResult(intent, REQUSET_CANCEL_CARE);
									}
						});

						loading = (LoadingLayout) rootView.findViewById(R.id.loading);
						loading.setOnReloadListener(new LoadingLayout.ReloadListener() {

									@Override
									public void onReload(View loadingLayout) {
												loading.setStatus(4);
												tempPageno = 1;
												getCareData();
									}
						});
						loading.setStatus(4);

			}

			/**
			 * The body carries only the page and the page size, and is posted with the "134"
			 * argument. A JSONException while building is only logged and the request is still
			 * sent.
			 */
			public void getCareData() {
						JSONObject object = new JSONObject();
						try {
									object.put("pageno", tempPageno);
									object.put("pagesize", pageInfo.getPagesize());
						} catch (JSONException e) {
									e.printStackTrace();
						}
						HttpClient.post("https://lottery-api.example/master/public/securityMobileHandler.do", "134", object.toString(), new ResponseCallback() {

									public void handleSuccess(HttpResponse response, String content) {
												super.onSuccess(response, content);
												if (pull_main != null) {
															pull_main.onRefreshComplete();
												}

												DetailBeanList list = dataHandle.parseDetailBeanList(content);
												// A null parse result, or one with no list, sets the
												// loading view to status 2 and leaves the current
												// rows as they are.
												if (list != null && list.getList() != null) {
															loading.setStatus(0);
															List<DetailBean> temp = list.getList();
															// Page 1 replaces list and resets paging. A later
															// page appends only when it has items, and only then
															// advances pageInfo.
															if (tempPageno == 1) {
																		pageInfo.resetPageInfo();
																		VgodCareFragment.this.list = temp;
															} else if (temp.size() > 0 && VgodCareFragment.this.list != null) {
																		pageInfo.pageNoIncrease();
																		VgodCareFragment.this.list.addAll(temp);
															}
															// The total is updated on every parsed response, so
															// hasNextPage and the empty check in initData use
															// the latest server count.
															pageInfo.setTotalCount(list.getTotalCount());
															initData();
												} else {
															loading.setStatus(2);
												}
									}

									@Override
									public void onComplete() {
												super.onComplete();
									}

									@Override
									public void onFail(int statusCode, String error) {
												super.onFail(statusCode, error);
												if (pull_main != null) {
															pull_main.onRefreshComplete();
												}
												// A failed request ends the pull gesture but keeps
												// the rows and paging state unchanged.
												loading.setStatus(3);
									}

									@Override
									public void onSuccess(HttpResponse response, Object result) {
												handleSuccess(response, (String) result);
									}

						});

			}

			/**
			 * Shows the list or the empty-state panel based on the server total only. It then
			 * passes the current list to the adapter, which is how new rows reach FollowAdapter
			 * here.
			 */
			private void initData() {
						if (pageInfo.getTotalCount() <= 0) {
									loading.setVisibility(View.GONE);
									pull_main.setVisibility(View.GONE);
									no_data_ll.setVisibility(View.VISIBLE);
						} else {
									loading.setVisibility(View.VISIBLE);
									pull_main.setVisibility(View.VISIBLE);
									no_data_ll.setVisibility(View.GONE);
						}
						mAdapter.setItems(list);
			}

			@Override
			public void refresh() {
			}

}
