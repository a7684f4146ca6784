/*
 * Loads a ranked list of users from a remote endpoint and shows each one as a list row with rank,
 * avatar, name, level badge, purchase and win counts, and earnings and hit rates. refresh() posts
 * the request, parses the JSON "data" array into GodPowerItem objects, and drives the
 * LoadingLayout status from the response code and the resulting row count. The entry flagged
 * IsSelf goes to the activity through initData instead of into the list. Tapping a row records an
 * action and navigates using that row's user id and name.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.res.TypedArray;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GodPowerAdapter extends BaseAdapter{
	/**
	 * Holds only the entries that are not IsSelf; a response with a "data" array clears and
	 * refills it.
	 */
	private List<GodPowerItem> items = new ArrayList<>();
	private GodPowerActivity activity;
	private LoadingLayout loadingLayout;
	/**
	 * Drawable resource ids indexed directly by a user's level value, filled once in the
	 * constructor.
	 */
	private int[] levelIcons;
	public GodPowerAdapter(GodPowerActivity activity,LoadingLayout loadingLayout){
		this.activity = activity;
		this.loadingLayout = loadingLayout;
		loadLevelIcons();
	}

	/**
	 * The ids are copied into a plain array so the TypedArray can be recycled right away; an entry
	 * with no resource id becomes 0.
	 */
	private void loadLevelIcons() {
		TypedArray userLevelImages = activity.getResources().obtainTypedArray(R.array.small_userlevel_img);
		levelIcons = new int[userLevelImages.length()];

		for (int i = 0; i < userLevelImages.length(); i++) {
			levelIcons[i] = userLevelImages.getResourceId(i, 0);
		}
		userLevelImages.recycle();
	}

	public void refresh(final PullToRefreshListView listView){
		// A refresh over rows that are already shown, with the layout at status 0, keeps the list
		// visible instead of switching to status 4.
		if(getCount() == 0 || loadingLayout.getStatus()!= 0) {
			loadingLayout.setStatus(4);
		}
		HttpClient.request("https://master-api.example/master/public/securityMobileHandler.do", "1614", "{}", new ResponseCallback() {
			@Override
			public void onSuccess(HttpResponse response, Object data) {
				super.onSuccess(response, data);

				String str = (String) data;
				try {
					JSONObject root = new JSONObject(str);
					int code = root.getInt("code");
					if (code == 0) {
						JSONArray jsonDataArray = root.optJSONArray("data");
						// When "data" is absent, the previous rows are kept, and the count check
						// below sets the status from them.
						if (jsonDataArray != null) {
							items.clear();
							for (int i = 0; i < jsonDataArray.length(); i++) {
								JSONObject object = jsonDataArray.optJSONObject(i);
								GodPowerItem item = new GodPowerItem();
								item.dateTime = object.optString("DateTime", "");
								item.earningsRate = object.optDouble("EarningsRate", 0);
								item.fansCount = object.optString("FansCount", "");
								item.followWinMoney = object.optString("FollowWinMoney", "");
								item.lastStatus = object.optString("LastStatus", "");
								item.buyCount = object.optInt("BuyCount", 0);
								item.nowWinCount = object.optString("NowWinCount", "");
								item.winCount = object.optInt("WinCount", 0);
								item.passRate = object.optString("PassRate", "");
								item.rowNo = object.optString("RowNo", "");
								item.userId = object.optString("UserID", "");
								item.userName = object.optString("UserName", "");
								item.winList = object.optString("WinList", "");
								item.winRate = object.optDouble("WinRate", 0);
								item.yesterdayFollowCount = object.optString("YesterdayFollowCount", "");
								item.yesterdayWinMoney = object.optString("YesterdayWinMoney", "");
								item.userFace = object.optString("UserFace", "");
								item.userLevel = object.optInt("Userlevel", 0);
								if (object.optBoolean("IsSelf", false)) {//自己的数据交给活动页面显示
									activity.initData(item);
								} else {
									items.add(item);
								}

							}
							notifyDataSetChanged();
						}
						// Counts only non-self rows, so a response holding just the IsSelf entry
						// ends at status 1.
						if (getCount() == 0) {
							loadingLayout.setStatus(1);
						} else {
							loadingLayout.setStatus(0);
						}
					} else {
						loadingLayout.setErrorText(root.optString("msg"));
						loadingLayout.setStatus(2);
					}
				} catch (Exception e) {
					notifyDataSetChanged();
					loadingLayout.setStatus(3);
				}
			}

			@Override
			public void onComplete() {
				super.onComplete();
				if (listView != null) {
					listView.onRefreshComplete();
				}
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				super.onFail(errCode, errMsg);
				// After a failure, rows from an earlier refresh stay on screen, and status 3 is
				// set only when there are none.
				if (getCount() == 0) {
					loadingLayout.setStatus(3);
				}
			}
		});
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and kept in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_god_power, parent, false);
			holder = new ViewHolder();
			holder.powerIndexText = (TextView) convertView.findViewById(R.id.tv_power_index);
			holder.powerIconImage = (ImageView) convertView.findViewById(R.id.iv_power_icon);
			holder.powerNameText = (TextView) convertView.findViewById(R.id.tv_power_name);
			holder.powerDesText = (TextView) convertView.findViewById(R.id.tv_power_des);
			holder.powerRateMoneyText = (TextView) convertView.findViewById(R.id.tv_power_rate_money);
			holder.powerRateHitText = (TextView) convertView.findViewById(R.id.tv_power_rate_hit);
			holder.userLevelText = (TextView) convertView.findViewById(R.id.tv_user_level);
			holder.lineView = convertView.findViewById(R.id.view_line_power);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The divider is hidden only on the first row; it is set both ways because recycled views
		// keep their earlier visibility.
		if (position == 0) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		final GodPowerItem item = items.get(position);
		holder.powerIndexText.setText(item.rowNo);
		LoadingImgUtil.loadRoundImage(item.userFace, holder.powerIconImage);
		holder.powerNameText.setText(item.userName);
		// The badge is set only when the level indexes into levelIcons. For example, with 5 icons,
		// level 5 is skipped and a recycled row keeps its old background.
		if (item.userLevel < levelIcons.length) {
			holder.userLevelText.setBackgroundResource(levelIcons[item.userLevel]);
		}

		String dec = activity.getResources().getString(R.string.god_power_dec);
		// The format string takes buyCount then winCount, and its output is parsed as HTML.
		holder.powerDesText.setText(Html.fromHtml(String.format(dec, item.buyCount, item.winCount)));
		// Rates are fractions shown as percentages with two decimals: 0.1234 becomes "12.34%", and
		// exactly 0 becomes "0%".
		String rateMoney = item.earningsRate == 0 ? "0%" : String
				.format("%.2f", item.earningsRate * 100) + "%";
		String rateHit = item.winRate == 0 ? "0%" : String.format(
				"%.2f", item.winRate * 100) + "%";
		holder.powerRateMoneyText.setText("盈利率：" + rateMoney);
		holder.powerRateHitText.setText("命中率：" + rateHit);

		// The listener is replaced on every bind so that a recycled view opens the item now shown;
		// userId is parsed as an Integer.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击玩咖跳转
				UserDao.getInstance(activity).addAction(110211, "");
				NavigatorAction action = NavigatorRouter.createAction(10010, Integer.valueOf(item.userId), 0,item.userName);
				NavigatorRouter.getInstance().navigate(action, activity);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView powerIndexText;
		ImageView powerIconImage;
		TextView powerNameText;
		TextView powerDesText;
		TextView powerRateMoneyText;
		TextView powerRateHitText;
		TextView userLevelText;
		View lineView;
	}

	/**
	 * Fields are filled from the matching JSON keys, with "" or 0 when a key is missing.
	 */
	class GodPowerItem{
		public String dateTime;
		public double earningsRate; // 盈利率
		public String fansCount; // 粉丝数
		public String followWinMoney; // 跟单获得收益
		public String lastStatus; // 最后一次推单状态
		public int buyCount; // 购买次数
		public String nowWinCount; // 当前连赢
		public int winCount; // 中奖次数
		public String passRate; // 过关率
		public String rowNo; // 名次
		public String userId; // 玩咖编号
		public String userName; // 玩咖名称
		public String winList;
		public double winRate; // 命中率
		public String yesterdayFollowCount; // 昨日跟单
		public String yesterdayWinMoney; // 昨日收益
		public String userFace; // 玩咖的头像
		public int userLevel; // 玩咖等级
	}

}
