/*
 * An activity that shows paged history records in three swipeable tabs (all, in progress, ended or
 * stopped), filtered by a time range picked from a toolbar popup.
 * PullToRefreshListViewPagerAdapter builds one HistoryPage per tab and registers it in
 * mPagerArray. startGetZhHistoryThread posts a JSON query for the current tab and, in its
 * callback, fills that page's items, which ZhHistoryAdapter renders. Each page's loading flag
 * allows one request at a time, and rangeVersion lets replies made under an older range be
 * discarded. Tab switches, pull gestures, the reload button and range changes all lead to
 * startGetZhHistoryThread.
 */
package com.obbetor.jdd.fragment.frm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.PopupListAdapter;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.frm.buyhall.SsqxhActivity;
import com.obbetor.jdd.frm.buyhall.SsqxhlbActivity;
import com.obbetor.jdd.frm.yhzx.NewZhDetailActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.popupwindow.PopupWindowUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhRecordActivity extends BaseToolbarActivity implements
		ViewPager.OnPageChangeListener {

	private static final String TAG = "ZhRecordActivity";

	private int currentTabIndex = 0;
	public static final int TAB_HISTORY_ZHUI_HAO = 0;
	/**
	 * Number of tabs; it sizes mPagerArray and is the ViewPager's offscreen limit, so all three
	 * pages stay instantiated.
	 */
	public static final int TAB_HISTORY_COUNT = 3;

	private int lotId = 0;// 彩票id
	/**
	 * Kept from 1 to 4 so that TimeRegion - 1 indexes list, both for the menu title and for the
	 * row the popup preselects.
	 */
	private int TimeRegion = 4;// 日期查询范围
	/**
	 * Bumped on each range change. Every request captures it, and a reply whose captured value no
	 * longer matches is ignored.
	 */
	private int rangeVersion = 0;// 日期范围变更次数
	private List<String> list = new ArrayList<String>();// 日期选择列表

	/**
	 * Indexed by tab: tab 0 sends State 0, tab 1 sends State 1, tab 2 sends State 2.
	 */
	private int[] state = { 0, 1, 2 };// 查询状态

	private ViewPager mViewPager;
	/**
	 * Filled by instantiateItem and set to null by destroyItem, so an entry is null while its page
	 * is not attached.
	 */
	private HistoryPage[] mPagerArray = new HistoryPage[TAB_HISTORY_COUNT];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zh_record);
		list.add("当天");
		list.add("最近一周");
		list.add("最近一月");
		list.add("最近三月");
		TimeRegion = 4;
		titleBar("追号记录");
		initView();
	}

	private void initView() {

		initViewPager();

		final TabLayout tab = (TabLayout) findViewById(R.id.sliding_tabs);
		// setupWithViewPager makes one tab per adapter page, so getTabAt(0..2) below works only
		// because initViewPager set the adapter first.
		tab.setupWithViewPager(mViewPager);
		tab.getTabAt(0).setText("全部");
		tab.getTabAt(1).setText("进行中");
		tab.getTabAt(2).setText("已结束/停止");
		// Deferred with post so the margins are applied after the current pass rather than inside
		// initView.
		tab.post(new Runnable() {
			@Override
			public void run() {
				AppUtils.setTabIndicatorMargins(tab, 16, 0);
			}
		});
		tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// All three tabs record the same action code.
				switch (tab.getPosition()) {
					case 0:
						UserDao.getInstance(self).addAction(110266, "");
						break;
					case 1:
						UserDao.getInstance(self).addAction(110266, "");
						break;
					case 2:
						UserDao.getInstance(self).addAction(110266, "");
						break;
					default:
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager_usercenter);
		mViewPager.setOffscreenPageLimit(TAB_HISTORY_COUNT);
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setAdapter(new PullToRefreshListViewPagerAdapter());
	}

	private void showPopup(final MenuItem item) {
		// The popup preselects row TimeRegion - 1, and a click on row p maps back to TimeRegion p
		// + 1; for example, row 2 gives 3.
		PopupWindowUtil window = new PopupWindowUtil(self, list, TimeRegion - 1, new PopupListAdapter.OnPopupItemClickListener() {
			@Override
			public void clickPopupItem(int position) {
				// Picking the range already in use does nothing. A new range bumps rangeVersion so
				// in-flight replies are dropped, clears every attached page, and reloads page 1 of
				// the current tab.
				if (TimeRegion != position + 1) {
					TimeRegion = position + 1;
					rangeVersion++;
					item.setTitle(list.get(position));
					for (int i = 0; i < TAB_HISTORY_COUNT; i++) {
						if (mPagerArray[i] != null) {
							mPagerArray[i].reset();
						}
					}
					startGetZhHistoryThread(1, false);
				}
			}
		}, R.layout.item_title_textview);
		View view = LayoutInflater.from(self).inflate(R.layout.activity_order_record, null);
		window.show(view);
	}

	/**
	 * refreshAll asks for page 1 without touching pageNo and replaces the list only when the rows
	 * differ. The page, tab index and rangeVersion are captured so the callback works on the page
	 * that asked, even after a tab switch.
	 */
	private void startGetZhHistoryThread(final int mode, final boolean refreshAll) {
		// Requires the current tab's page to be attached, because it is dereferenced without a
		// null check.
		final HistoryPage page = mPagerArray[currentTabIndex];
		final int tabIndex = currentTabIndex;
		final int version = rangeVersion;
		JSONObject jsObject = new JSONObject();
		try {
			jsObject.put("LotId", lotId);
			jsObject.put("TimeRegion", TimeRegion);// 时间范围：当天-1，最近一周-2，最近一月-3，最近三月-4
			// Without refreshAll the caller has already set pageNo; onRefresh increments it for
			// load more and sets it to 1 for pull-down.
			jsObject.put("PageNo", refreshAll ? 1 : page.pageNo);
			jsObject.put("PageSize", page.pageSize);
			jsObject.put("State", state[currentTabIndex]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only one request per page runs at a time. A call made while one is in flight is dropped,
		// and for load more the else branch undoes the pageNo increment that onRefresh made.
		if (page.loading.compareAndSet(false, true)) {
			// 1 下拉刷新，2 加载更多，其余显示加载中
			if (mode != 2 && mode != 1)
				page.loadingLayout.setStatus(4);

			HttpClient.post("https://order-api.example/order/public/securityMobileHandler.do", "112", jsObject.toString(), new ResponseCallback() {
				@Override
				public void onComplete() {
					super.onComplete();
					if (page.refreshListView != null)
						page.refreshListView.onRefreshComplete();
					page.loading.set(false);
					// A range change made during this request had its own reload dropped by the
					// loading flag, and this reply is discarded. So page 1 is fetched again under
					// the new range, but only if this page is still the visible tab.
					if (version != rangeVersion && page == mPagerArray[currentTabIndex])
						startGetZhHistoryThread(1, false);
				}

				@Override
				public void onSuccess(HttpResponse httpResponse, Object o) {
					boolean hasData = false;
					String msg = (String) o;
					super.onSuccess(httpResponse, msg);
					// Replies for a superseded range leave the page untouched.
					if (version != rangeVersion)
						return;
					if (msg != null) {
						try {
							JSONObject jsonObject = new JSONObject(msg);
							String message = jsonObject.optString("data");
							int code = jsonObject.optInt("code", -1);
							if (code == 0) {
								page.loadingLayout.setStatus(0);
								// code 0 with data that is empty or "{}" means there are no
								// records; any other code shows the server's msg, or the data text
								// if msg is empty.
								if (!TextUtils.isEmpty(message) && !("{}").equals(message)) {
									Map<String, Object> map = ConvertJsonToList.toMap(message);
									if (map == null) {
										ShowToast(R.string.problem_01);
										return;
									}
									// Count is the total across all pages and Item holds this
									// page's rows. A missing or non-numeric Count throws into the
									// catch, which sets status 2.
									int totalCount = Integer.parseInt(String.valueOf(map.get("Count")));
									List<Map<String, Object>> record = ConvertJsonToList.toMapList(String.valueOf(map.get("Item")));
									hasData = handleResult(totalCount, record);
								} else {
									handleEmptyResult();
								}
							} else {
								String str = jsonObject.optString("msg");
								if (TextUtils.isEmpty(str))
									str = message;
								ShowShortToast(str);
								page.loadingLayout.setStatus(2);
							}
						} catch (Exception e) {
							Log.e("error", e.toString());
							page.loadingLayout.setStatus(2);
						}

					} else {
						page.loadingLayout.setStatus(2);
					}

					// Whenever handleResult reported no update, including error and null replies,
					// hasMore is forced back to true so a later load more is still allowed.
					if (!hasData)
						page.hasMore = true;
				}

				private void handleEmptyResult() {
					// 没有内容，显示没记录提示页面
					if (page.isEmpty()) {
						page.showNoData();
						page.totalCount = 0;
					} else {
						page.showLoading();
					}
					if (page.totalCount == page.items.size()) {
					}
				}

				private boolean handleResult(int totalCount,
						List<Map<String, Object>> record) {
					// Marks the page as fetched, so onPageScrolled no longer treats it as a first
					// load.
					page.requested = true;
					boolean updated = true;
					// refreshAll replies, sent on tab switches, go through
					// updateHistoryListInBackground, whose result becomes hasData.
					if (refreshAll) {// 刷新数据
						updated = updateHistoryListInBackground(page, record,
								totalCount);
					} else {// 加载更多或自动还是刷新
						if (record == null || record.isEmpty()) {// 没有内容，显示没记录提示页面
							if (page.isEmpty()) {
								page.showNoData();
								updated = false;
							} else {
								page.showLoading();
								updated = false;
							}
						} else {
							// The rows are staged in pendingItems. showOrderHistoryList then
							// replaces the list for mode 1 or appends for any other mode, and
							// recomputes hasMore.
							page.totalCount = totalCount;
							page.pendingItems = record;
							page.showLoading();
							showOrderHistoryList(tabIndex, mode);
						}
					}
					return updated;
				}

				@Override
				public void onFail(int code, String error) {
					super.onFail(code, error);
					if (version != rangeVersion)
						return;
					// Undoes the pageNo++ from onRefresh so a retry asks for the same page again.
					if (mode == 2 && !refreshAll)
						page.pageNo--;
					// Status 3 is set only when there are no rows to keep on screen.
					if (page.isEmpty()) {
						page.loadingLayout.setStatus(3);
					}
				}
			});
		} else if (mode == 2 && !refreshAll) {
			page.pageNo--;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Called repeatedly during a swipe; acting only when the position differs from
		// currentTabIndex fetches once per change. A never-fetched empty page gets a first load in
		// mode 3. Any other page is re-queried from page 1 with refreshAll, which replaces its
		// rows only if they changed.
		if (currentTabIndex != position) {
			currentTabIndex = position;
			final HistoryPage page = mPagerArray[currentTabIndex];
			if (!page.requested && page.adapter.isEmpty() && page.hasMore) {
				startGetZhHistoryThread(3, false);
			} else {
				startGetZhHistoryThread(2, true);
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Persists the chosen range through MyPreference when the activity is destroyed.
		MyPreference.getInstance(this).setZhTime(TimeRegion);
	}

	public class ZhHistoryAdapter extends BaseAdapter {

		/**
		 * The owning page's items list itself, so rows the page adds or clears show here after
		 * notifyDataSetChanged.
		 */
		private List<Map<String, Object>> records;
		private LayoutInflater inflater;
		/**
		 * Parallel to records: dates[i] is row i's parsed DateTime, kept so bindDate can compare a
		 * row with the one above it without parsing again.
		 */
		private Date[] dates;

		public ZhHistoryAdapter(List<Map<String, Object>> records) {
			this.records = records;
			inflater = LayoutInflater.from(self);
			dates = new Date[this.records.size()];
			refreshDates(this.records.size());
		}

		/**
		 * 绑定彩种
		 * 
		 * @param position
		 * @param holder
		 */
		private void bindLotteryName(final int position, ViewHolder holder) {
			Object nameValue = records.get(position).get("LotteryName"); // 彩种名称
			String lotteryName = nameValue == null ? "" : nameValue.toString();
			holder.lotteryNameText.setText(lotteryName);
		}

		/**
		 * Grows dates when records outgrow it and parses every row's DateTime with the pattern
		 * "yyyy-MM-dd HH:mm". The array never shrinks, so after a reset the slots past
		 * records.size() simply go unused.
		 */
		private boolean refreshDates(int newSize) {
			boolean reset = false;
			if (dates.length < newSize) {
				reset = true;
				dates = new Date[newSize];
			}
			for (int i = 0; i < records.size(); i++) {
				dates[i] = DateUtil.parseDateDefaultLocale(
						String.valueOf(records.get(i).get("DateTime")),
						"yyyy-MM-dd HH:mm");
			}
			return reset;
		}

		/**
		 * 绑定操作金额
		 * 
		 * @param position
		 * @param holder
		 */
		private void bindMoney(final int position, ViewHolder holder) {
			Object moneyValue = records.get(position).get("Money");
			// A missing Money is shown as 0.00元.
			String money = moneyValue == null ? "0.00" : moneyValue.toString();
			holder.moneyText.setText(money + "元");
		}

		/**
		 * 绑定日期
		 * 
		 * @param position
		 * @param holder
		 */
		private void bindDate(final int position, ViewHolder holder) {
			Date current = dates[position];
			// A row dated the same day as the row above hides its month and day block. INVISIBLE
			// keeps its space so rows stay aligned. For example, rows dated 3 May, 3 May and 4 May
			// show the date on rows 0 and 2 only.
			if (position > 0 && DateUtil.isSameDayDates(current, dates[position - 1])) {
				holder.dateContainer.setVisibility(View.INVISIBLE);
			} else {
				holder.dateContainer.setVisibility(View.VISIBLE);
				String month = DateUtil.formatMonth(current) + "月";
				String day = DateUtil.formatDayOfMonth(current) + "日";
				holder.monthText.setText(month);
				holder.dayText.setText(day);
			}
		}

		/**
		 * IssueCount, FinishedCount and StopWhenWinMoney may be strings or numbers; the last must be
		 * numeric, or binding throws. A positive stop amount appends "中奖后停止".
		 */
		private void bindCount(final int position, ViewHolder holder) {
			String IssueCount = String.valueOf(records.get(position).get("IssueCount"));
			String FinishedCount = String.valueOf(records.get(position).get("FinishedCount"));
			float stopMoney = Float.parseFloat(String.valueOf(records.get(position).get("StopWhenWinMoney")));

			if (stopMoney > 0){
				holder.methodText.setText(
						Html.fromHtml(String.format(getString(R.string.zh_money_qc), IssueCount, FinishedCount) + ",中奖后停止"));
			}else {
				holder.methodText.setText(
						Html.fromHtml(String.format(getString(R.string.zh_money_qc), IssueCount, FinishedCount)));
			}
		}

		/**
		 * 绑定中奖情况
		 * 
		 * @param position
		 * @param holder
		 */
		private void bindStatus(final int position, ViewHolder holder) {
			// WinMoney must be numeric, or binding throws. A record whose State is "进行中" and has
			// winnings shows the amount in winMoneyText and keeps the state text. Any other record
			// with winnings shows the amount in red in the status text. A record without winnings
			// shows its state.
			float winMoney = Float.parseFloat(String.valueOf(records.get(position).get("WinMoney")));
			String status = String.valueOf(records.get(position).get("State"));
			if ("进行中".equals(status) && winMoney > 0) {
				holder.winMoneyText.setVisibility(View.VISIBLE);
				holder.winMoneyText.setText(Html.fromHtml("<font color='#999999'>已中</font>" + records.get(position).get("WinMoney") + "<font color='#999999'>元</font>"));
				holder.statusText.setTextColor(getResources().getColor(R.color.common_txt_color));
				holder.statusText.setText(status);
			} else {
				holder.winMoneyText.setVisibility(View.GONE);
				if (winMoney > 0) {
					holder.statusText.setTextColor(getResources().getColor(R.color.red));
					holder.statusText.setText("中奖" + records.get(position).get("WinMoney") + "元");
				} else {
					holder.statusText.setTextColor(getResources().getColor(R.color.common_txt_color));
					holder.statusText.setText(status);
				}

			}

		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.usercenter_zh_history_list_item, parent, false);
				holder.dateContainer = (FrameLayout) convertView
						.findViewById(R.id.fl_zh_date_time);
				holder.monthText = (TextView) holder.dateContainer.findViewById(R.id.tv_zh_date_month);
				holder.dayText = (TextView) holder.dateContainer.findViewById(R.id.tv_zh_date_day);
				holder.lotteryNameText = (TextView) convertView.findViewById(R.id.tv_lottery_name);
				holder.methodText = (TextView) convertView.findViewById(R.id.tv_zh_method_and_money);
				holder.statusText = (TextView) convertView.findViewById(R.id.tv_zh_status);
				holder.moneyText = (TextView) convertView.findViewById(R.id.tv_zh_money);
				holder.winMoneyText = (TextView) convertView.findViewById(R.id.tv_zh_win_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			/**
			 * 绑定日期
			 */
			bindDate(position, holder);

			/**
			 * 绑定彩种
			 */
			bindLotteryName(position, holder);

			/**
			 * 绑定投注金额
			 */
			bindMoney(position, holder);

			/**
			 * 绑定玩法
			 */
			bindCount(position, holder);

			/**
			 * 绑定状态
			 */
			bindStatus(position, holder);

			// A tap opens NewZhDetailActivity with the record's ID, converted to a string, as the
			// ChaseID extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, Object> itemDto = records.get(position);
					Intent intent = new Intent(self,
							NewZhDetailActivity.class);
					intent.putExtra("ChaseID",
							String.valueOf(itemDto.get("ID")));
					startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			// Dates must be parsed again before the list redraws, because bindDate reads dates by
			// position and the list may have grown.
			refreshDates(records.size());
			super.notifyDataSetChanged();
		}

		public class ViewHolder {
			public FrameLayout dateContainer;// 日期
			public TextView monthText;
			public TextView dayText;
			public TextView lotteryNameText;// 彩种
			public TextView methodText;// 玩法
			public TextView statusText;// 状态
			public TextView moneyText;// 金额
			public TextView winMoneyText;// 中奖金额

		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	public class PullToRefreshListViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return TAB_HISTORY_COUNT;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Context context = container.getContext();
			HistoryPage page = getPullRefreshListView(context, container);
			container.addView(page.rootView);
			// Registers the page so startGetZhHistoryThread, which looks pages up by
			// currentTabIndex, can find it. Only the visible page that has not been fetched starts
			// loading here.
			mPagerArray[position] = page;
			if (currentTabIndex == position && !page.requested) {
				// 初始化
				startGetZhHistoryThread(1, false);
			}
			return page.rootView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			mPagerArray[position] = null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		/*
		 * Every time I the PagerAdapter is notified a dataset change event, it
		 * will call destroy and instantiate on all ViewPager's views to restore
		 * their state.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

	/**
	 * Builds one tab page: it inflates the pull-to-refresh list, wires the reload, pull and
	 * no-data button actions, and binds a ZhHistoryAdapter over page.items.
	 */
	private HistoryPage getPullRefreshListView(Context context, ViewGroup root) {
		final HistoryPage page = new HistoryPage();
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
				.inflate(
						R.layout.usercenter_buy_history_pullrefresh_listview,
						root, false);

		page.rootView = viewGroup;
		page.loadingLayout = (LoadingLayout) viewGroup.findViewById(R.id.loading);
		page.loadingLayout.setOnReloadListener(new LoadingLayout.ReloadListener() {

			@Override
			public void onReload(View v) {
				// 重新加载
				startGetZhHistoryThread(3, false);
			}
		});
		page.refreshListView = (PullToRefreshListView) viewGroup
				.findViewById(R.id.list_buy_history);
		page.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(){
				// Looks up the current tab's page rather than the page this listener was created
				// with.
				HistoryPage page = mPagerArray[currentTabIndex];
				// 1 下拉刷新，2 上拉加载更多
				if (page.refreshListView.getRefreshType() == 1) {
					page.pageNo = 1;
					startGetZhHistoryThread(1, false);
				} else if (page.refreshListView.getRefreshType() == 2) {
					// Load more advances pageNo only if the last reply left hasMore set; otherwise
					// the pull is closed with a no-more toast.
					if (page.hasMore) {
						page.pageNo++;
						startGetZhHistoryThread(2, false);
					} else {
						page.refreshListView.onRefreshComplete();
						ShowShortToast(R.string.no_more_buy_history);
					}
				} else {
					page.refreshListView.onRefreshComplete();
				}
			}

		});

		page.listView = (ListView) page.refreshListView.getRefreshableView();
		page.noDataView = (LinearLayout) viewGroup
				.findViewById(R.id.no_data_view);

		page.adapter = new ZhHistoryAdapter(page.items);
		page.listView.setAdapter(page.adapter);
		View btn = viewGroup.findViewById(R.id.btn_no_data_view_buy);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(110267, "");
				PreferencesUtils pu = new PreferencesUtils(self, "jdd");
				Intent intent = new Intent();
				// When ssq_size is non-zero, the saved list is rebuilt from keys ssq_ball0 through
				// ssq_ball(n-1) and sent with the saved AllMoney to SsqxhlbActivity. With nothing
				// saved, SsqxhActivity opens instead.
				int ssq_size = pu.getInt("ssq_size", 0);
				if (ssq_size != 0) {
					ArrayList<BallDTO> list_ssqdto = new ArrayList<BallDTO>();
					for (int i = 0; i < ssq_size; i++) {
						BallDTO ssqdto = new BallDTO();
						ssqdto.setSsq_ball(pu.getString("ssq_ball" + i, ""));
						list_ssqdto.add(ssqdto);
					}
					intent.putExtra("list_ssqdto", list_ssqdto);
					intent.putExtra("AllMoney", pu.getInt("ssq_allMoney", 0));
					intent.setClass(self,SsqxhlbActivity.class);
					ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
				} else {
					intent.setClass(self,SsqxhActivity.class);
				}
				startActivity(intent);
			}
		});

		return page;
	}


	public class HistoryPage {
		LoadingLayout loadingLayout;
		public LinearLayout noDataView;
		public PullToRefreshListView refreshListView;
		public ListView listView;
		public ZhHistoryAdapter adapter;
		public ViewGroup rootView;
		/**
		 * Set when a successful reply reaches handleResult; reset clears it.
		 */
		public boolean requested = false;

		/**
		 * 1-based number of the page last requested or loaded.
		 */
		public int pageNo = 1;
		public int pageSize = 20;// 页面最多容纳的数据
		/**
		 * Recomputed by showOrderHistoryList; onRefresh checks it before allowing load more.
		 */
		public boolean hasMore = true;
		public int totalCount = 0;
		/**
		 * Shared with the adapter, so it is cleared and refilled in place rather than reassigned.
		 */
		public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		/**
		 * Rows from the latest non-refreshAll reply, waiting for showOrderHistoryList to merge
		 * them.
		 */
		public List<Map<String, Object>> pendingItems = new ArrayList<Map<String, Object>>();
		/**
		 * Set by compareAndSet before a request and cleared in onComplete.
		 */
		public AtomicBoolean loading = new AtomicBoolean(false);

		/**
		 * Returns the page to its never-fetched state, so the next load starts from page 1.
		 */
		public void reset() {
			requested = false;
			pageNo = 1;
			totalCount = 0;
			hasMore = true;
			items.clear();
			adapter.notifyDataSetChanged();
		}

		public boolean isEmpty() {
			return adapter == null || adapter.isEmpty();
		}

		public void showNoData() {
			loadingLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		}

		public void showLoading() {
			noDataView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Counts pages by ceiling division: totalCount 45 with pageSize 20 gives (45 + 19) / 20 = 3,
	 * so hasMore is true at pageNo 2 and false at 3. totalCount 0 gives 0 pages and hasMore false.
	 * Mode 1 replaces the rows and scrolls to the top; other modes append.
	 */
	public void showOrderHistoryList(int orderHistoryType, int refreshType) {
		HistoryPage page = mPagerArray[orderHistoryType];
		int totalPage = (page.totalCount + page.pageSize - 1) / page.pageSize;
		page.hasMore = page.pageNo < totalPage;
		if (refreshType == 1) {
			page.items.clear();
			page.items.addAll(page.pendingItems);
		} else {
			page.items.addAll(page.pendingItems);
		}
		page.adapter.notifyDataSetChanged();
		if (refreshType == 1) {
			page.listView.setSelectionFromTop(0, 0);
		}
	}

	/**
	 * Handles refreshAll replies. An empty reply returns false. If every new row is already listed
	 * (by Map equality), it returns true and leaves the list alone. Otherwise it replaces the
	 * rows, sets pageNo to 1 and stores the new total, then scrolls to the top.
	 */
	public boolean updateHistoryListInBackground(HistoryPage page,
			List<Map<String, Object>> newItems, int newTotal) {
		if (newItems == null || newItems.isEmpty()) {
			return false;
		}
		// 已包含全部新数据时无需更新
		if (page.items != null && !page.items.isEmpty()
				&& page.items.containsAll(newItems)) {
			return true;
		}
		if (page.items == null) {
			return false;
		}
		page.items.clear();
		page.items.addAll(newItems);
		page.pageNo = 1;
		page.totalCount = newTotal;
		page.adapter.notifyDataSetChanged();
		if (page.refreshListView.getVisibility() != View.VISIBLE) {
			page.showLoading();
		}
		page.listView.smoothScrollToPosition(0);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The time-range filter: its title shows the range in use and a tap opens showPopup.
		getMenuInflater().inflate(R.menu.toolbar_right, menu);
		// TimeRegion must be from 1 to 4 here, because it indexes the four-entry list.
		menu.findItem(R.id.action_right_one).setTitle(list.get(TimeRegion - 1));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.action_right_one:
				showPopup(item);
				break;
			default:
				break;
		}
		return true;
	}


}
