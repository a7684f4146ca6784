/*
 * Loads a paged list of recommended schemes with a POST request and shows it in a pull-to-refresh
 * list, or an empty-state prompt when the server total is zero. onCreateView inflates the layout,
 * wires the views in initView and sends the first request. Pull-down and the loading view's reload
 * both go back to page 1, while pull-up asks for the next page only when pageInfo says more rows
 * remain. The fields tempPageno, pageInfo and godLottsInfos carry paging state between the refresh
 * listener and the response callback, which replaces the list on page 1 and appends otherwise.
 * RecommendAdapter draws each GodLottsInfo into a recycled row held by an ItemViewHolder.
 */
package com.obbetor.jdd.frm.godbet.vgod;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.obbetor.jdd.bean.godbet.GodLottsInfo;
import com.obbetor.jdd.bean.godbet.GodRecommList;
import com.obbetor.jdd.bean.godbet.LottsInfo;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;
import com.obbetor.jdd.frm.godbet.FollowDetailActivity;
import com.obbetor.jdd.frm.godbet.GodJsonParser;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailActivity;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;
import com.obbetor.jdd.widget.RotateTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VGodRecommendFragment extends BaseFragment {
			private View rootView;

			private LinearLayout no_data_ll;

			private TextView no_data_textView;

			private Button no_data_button;

			private PullToRefreshListView pull_main;

			private ListView listView;

			private RecommendAdapter adapter;

			private LoadingLayout loading;

			/**
			 * Page number for the next request. The response callback reads it to choose between
			 * replacing the list (page 1) and appending, so it must be set before each call to
			 * getRecommendData.
			 */
			private int tempPageno = 1;

			/**
			 * Holds the current page, the page size and the server total. hasNextPage compares it
			 * with the adapter's row count to decide whether pull-up may load more.
			 */
			private PageInfo pageInfo = new PageInfo();

			private GodJsonParser dataHandle;
			/**
			 * Backing list for RecommendAdapter. It starts empty so getCount works before the
			 * first response, and each page-1 result replaces it outright.
			 */
			private List<GodLottsInfo> godLottsInfos = new ArrayList<GodLottsInfo>();

			public static VGodRecommendFragment getInstance() {
						return new VGodRecommendFragment();
			}

			@Override
			public void refresh() {
			}

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
						rootView = inflater.inflate(R.layout.v_god_recommend_layout, container, false);
						// Created before the request is sent because the response callback parses
						// with it.
						dataHandle = new GodJsonParser();
						// initView must run before getRecommendData, since the callback uses
						// pull_main, loading and the adapter, which initView assigns.
						initView();
						getRecommendData();
						return rootView;
			}

			public void initView() {
						no_data_ll = (LinearLayout) rootView.findViewById(R.id.no_data_ll);
						no_data_textView = (TextView) rootView.findViewById(R.id.no_data_textView);
						no_data_button = (Button) rootView.findViewById(R.id.no_data_button);
						no_data_textView.setText("您尚未推荐方案，请先去推荐");
						no_data_button.setText("马上去推荐");
						// When GlobalState reports the session is not complete this opens
						// LoginActivity. Otherwise it opens the football screen with a navigation
						// action serialized to JSON under the action_string extra.
						no_data_button.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
												if (!GlobalState.getInstance().isComplete()) {
															startActivity(new Intent(getActivity(), LoginActivity.class));
												} else {
															Intent intent = new Intent(getActivity(), JcfootballActivity.class);
															intent.putExtra("action_string", JSON.toJSONString(NavigatorRouter.createAction(0, 0, 9)));
															startActivity(intent);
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
															getRecommendData();
												} else if (pull_main.getRefreshType() == 2) {
															if (pageInfo.hasNextPage(adapter.getCount())) {
																		// The next page comes from pageInfo rather than from
																		// tempPageno, because pageInfo advances only after a
																		// non-empty page has been appended.
																		tempPageno = pageInfo.getPageno() + 1;
																		getRecommendData();
															} else {
																		// No request is sent on this path, so the pull
																		// gesture has to be ended here or the refresh
																		// spinner would stay.
																		pull_main.onRefreshComplete();
																		Toast.makeText(AppContext.getInstance(), "已加载到最后一页", Toast.LENGTH_SHORT).show();
															}
												}
									}

						});
						listView = pull_main.getRefreshableView();
						adapter = new RecommendAdapter();
						listView.setAdapter(adapter);

						loading = (LoadingLayout) rootView.findViewById(R.id.loading);
						loading.setOnReloadListener(new LoadingLayout.ReloadListener() {

									@Override
									public void onReload(View loadingLayout) {
												// Reload restarts from page 1 so the callback
												// replaces the rows instead of appending to them.
												loading.setStatus(4);
												tempPageno = 1;
												getRecommendData();
									}
						});
						loading.setStatus(4);

			}

			/**
			 * Builds a JSON body with a fixed typeid, the requested page and the page size, then
			 * posts it with the "132" argument. A JSONException while building is only logged, so
			 * the request still goes out with whatever fields were already put.
			 */
			private void getRecommendData() {
						JSONObject object = new JSONObject();
						try {
									object.put("typeid", 1);
									object.put("pageno", tempPageno);
									object.put("pagesize", pageInfo.getPagesize());
						} catch (JSONException e) {
									e.printStackTrace();
						}
						HttpClient.post("https://lottery-api.example/master/public/securityMobileHandler.do", "132", object.toString(), new ResponseCallback() {

									public void handleSuccess(HttpResponse response, String content) {
												super.onSuccess(response, content);
												// Both outcomes end the pull gesture first, so the
												// spinner stops even when parsing yields nothing.
												if (pull_main != null) {
															pull_main.onRefreshComplete();
												}
												// A null result, or one without a list, sets the
												// loading view to status 2 and leaves the existing
												// rows and paging state as they are.
												GodRecommList list = dataHandle.parseRecommList(content, 1);
												if (list != null && list.getList() != null) {
															loading.setStatus(0);
															List<GodLottsInfo> temp = list.getList();
															// Page 1 replaces the rows and resets pageInfo. A
															// later page is appended only when it has items, and
															// only then is pageInfo advanced. For example, if
															// pull-up asks for page 3 and gets 0 items, the page
															// counter stays at 2 and the next pull-up asks for
															// page 3 again.
															if (tempPageno == 1) {
																		pageInfo.resetPageInfo();
																		godLottsInfos = temp;
															} else if (temp.size() > 0 && godLottsInfos != null) {
																		pageInfo.pageNoIncrease();
																		godLottsInfos.addAll(temp);
															}
															// The total is updated on every parsed response, so
															// hasNextPage and the empty-state check in initData
															// use the latest server count.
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
												// A failed request leaves the current rows and
												// pageInfo unchanged.
												loading.setStatus(3);
									}

									@Override
									public void onSuccess(HttpResponse response, Object result) {
												handleSuccess(response, (String) result);
									}

						});

			}

			/**
			 * Chooses between the list and the empty-state panel from the server total alone, not
			 * from the row count. It then tells the adapter to redraw from godLottsInfos.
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
						adapter.notifyDataSetChanged();
			}

			/**
			 * Reads the fragment's godLottsInfos field on every call, so replacing that field
			 * takes effect at the next notifyDataSetChanged.
			 */
			public class RecommendAdapter extends BaseAdapter {

						@Override
						public int getCount() {

							return godLottsInfos.size();
						}

						@Override
						public Object getItem(int position) {

							return godLottsInfos.get(position);
						}

						@Override
						public long getItemId(int position) {
									return position;
						}

						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
									final GodLottsInfo godInfo;
									ItemViewHolder holder = null;
									// A new row inflates its layout and caches its child views in
									// an ItemViewHolder stored as the view tag. A recycled row
									// gets that holder back from the tag.
									if (convertView == null) {
												holder = new ItemViewHolder();
												convertView = LayoutInflater.from(getActivity()).inflate(R.layout.vgod_arean_recommend_item, parent, false);
												holder.followTimeView = (TextView) convertView.findViewById(R.id.follow_time);
												holder.detailsView = (TextView) convertView.findViewById(R.id.details);
												holder.lottContent = (LinearLayout) convertView.findViewById(R.id.lott_content);
												holder.timeoutLayout = (LinearLayout) convertView.findViewById(R.id.is_timeout);
												holder.followCountView = (TextView) convertView.findViewById(R.id.follow_count);
												holder.followMoneyView = (TextView) convertView.findViewById(R.id.follow_money);
												holder.winImage = (ImageView) convertView.findViewById(R.id.iv_is_win);
												holder.rateView = (RotateTextView) convertView.findViewById(R.id.tv_rotate_rate);
												holder.gtrcLayout = (LinearLayout) convertView.findViewById(R.id.gtrc_ll);
												convertView.setTag(holder);
									} else {
												holder = (ItemViewHolder) convertView.getTag();
									}
									godInfo = godLottsInfos.get(position);
									if (!TextUtils.isEmpty(godInfo.getDateTime())) {
												holder.followTimeView.setText("推荐时间: " + DateUtil.formatMonthDay(godInfo.getDateTime(), true));
									} else {
												holder.followTimeView.setText("");
									}
									// Listeners are bound again on every call, each capturing this
									// position's final godInfo. Without that, a recycled row would
									// act on the scheme it showed before.
									holder.detailsView.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
															Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
															intent.putExtra("SchemeID", "" + godInfo.getSchemeID());
															intent.putExtra("LotteryID", String.valueOf(90));
															intent.putExtra("DataSource", String.valueOf(1));
															intent.putExtra("SchemeType", String.valueOf(1));
															getActivity().startActivity(intent);
												}
									});
									// When isOpen is false the badge is hidden. Otherwise a rate
									// above 0.01 shows the win badge with the rate, and anything
									// else, including exactly 0.01, shows the lose badge. The rate
									// text is set on every branch so a recycled row never keeps an
									// old figure.
									if (godInfo.isOpen()) {
												holder.winImage.setVisibility(View.VISIBLE);
												if (godInfo.getSchemeEarningRate() > 0.01) {
															holder.winImage.setBackgroundResource(R.drawable.icon_god_win_rate);
															holder.rateView.setDegrees(-15);
															// Example: a rate of 0.1234 formats as "12.34%". The
															// span below then draws the last three characters,
															// "34%", at half size.
															String probability = String.format("%.2f", godInfo.getSchemeEarningRate() * 100) + "%";
															SpannableString span = new SpannableString(probability);
															span.setSpan(new RelativeSizeSpan(0.5f), probability.length() - 3, probability.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
															holder.rateView.setText(span);
												} else {
															holder.winImage.setBackgroundResource(R.drawable.icon_god_lose);
															holder.rateView.setText("");

												}
									} else {
												holder.winImage.setVisibility(View.GONE);
												holder.rateView.setText("");
									}

									// Cleared first because a recycled row still holds the match
									// lines of its previous item. One line is then inflated per
									// LottsInfo, and a null detail list leaves the container
									// empty.
									holder.lottContent.removeAllViews();
									List<LottsInfo> lotts = godInfo.getDetail();
									if (lotts != null) {
												for (int i = 0; i < lotts.size(); i++) {
															View view = View.inflate(getActivity(), R.layout.new_god_match_info_item, null);
															TextView teamNameView = (TextView) view.findViewById(R.id.team_name_textview);
															TextView team_noView = (TextView) view.findViewById(R.id.team_no_textview);
															TextView contentView = (TextView) view.findViewById(R.id.content_textview);
															LottsInfo lotInfo = lotts.get(i);
															teamNameView.setText(lotInfo.getHteam() + "vs" + lotInfo.getVteam());
															team_noView.setText(lotInfo.getMno());
															contentView.setText(lotInfo.getContent());
															holder.lottContent.addView(view);
												}
									}

									// Concatenation turns the numeric follow count and amount into
									// text, with the currency suffix added to the amount.
									holder.followCountView.setText(godInfo.getFollowCount() + "");
									holder.followMoneyView.setText(godInfo.getFollowMoney() + "元");

									holder.gtrcLayout.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
															Intent intent = new Intent(getActivity(), FollowDetailActivity.class);
															intent.putExtra("schemeid", godInfo.getSchemeID() + "");
															getActivity().startActivity(intent);
												}
									});

									// A tap anywhere else on the row opens the scheme detail for
									// the recommending user, whose id is passed as a Long along
									// with the scheme id as a string.
									convertView.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
															ActivityHelper.openSchemeDetail(getActivity(), Long.valueOf(godInfo.getRecommUserID()), godInfo.getSchemeID() + "");
												}
									});
									return convertView;
						}

			}

			/**
			 * Caches each row's child views so recycled rows skip repeated findViewById lookups.
			 */
			class ItemViewHolder {
						TextView followTimeView;

						TextView followCountView;

						TextView followMoneyView;

						TextView detailsView;

						LinearLayout lottContent;

						LinearLayout timeoutLayout;

						ImageView winImage;

						RotateTextView rateView;

						LinearLayout gtrcLayout;

			}

}
