/*
 * Fetches a ranked list of users from a remote endpoint and shows it as a list, one row per user
 * with rank, avatar, name, level icon, win and earnings percentages and recommendation count.
 * loadRanking posts timeSpan and rankType as JSON, parses the reply into GodInfo entries in
 * godList, then calls notifyDataSetChanged and sets a status on the given LoadingLayout. getView
 * reads godList through a recycled ViewHolder. sortType, set at construction or by setSortType,
 * picks which rate column is drawn bold and is logged when a row is clicked.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.R;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GodCertificationAdapter extends BaseAdapter {
	
	/**排名*/
	private static final String PD_LOTTERY = "https://master-api.lottery.example/master/public/securityMobileHandler.do";
	/**
	 * Passed as the second argument to HttpClient.request, next to the endpoint URL.
	 */
	private static final String MC_LOTTERY = "8400";

	private Context 	context;
	private int 		sortType;
	/**
	 * Backing data for the adapter; loadRanking clears and refills this same instance, so getCount
	 * and getView always read the current list.
	 */
	private List<GodInfo> godList = new ArrayList<GodCertificationAdapter.GodInfo>();
	/**
	 * Drawable ids indexed by user level, filled once in the constructor, so they are ready before
	 * getView first runs.
	 */
	private int[] levelImageIds;
	
	
	public GodCertificationAdapter(Context context, int sortType){
		this.context = context;
		this.sortType = sortType;
		loadLevelImages();
	}
	
	/**
	 * Each resource id is copied out before recycle, because the TypedArray must not be read after
	 * it is recycled; an entry with no resource becomes 0.
	 */
	private void loadLevelImages() {
		TypedArray ta = context.getResources().obtainTypedArray(
				R.array.small_userlevel_img);
		levelImageIds = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			levelImageIds[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();
	}

	/**
	 * The value is only stored; visible rows restyle on their next getView, so the caller needs
	 * notifyDataSetChanged or a reload to see the change.
	 */
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}
	
	/**
	 * 加载排名
	 * @param pullListView 下拉刷新列表
	 * @param loadingLayout 加载状态显示
	 * @param timeSpan 时间跨度
	 * @param rankType  排序类型
	 */
	public void loadRanking(final PullToRefreshListView pullListView,final LoadingLayout loadingLayout,
			int timeSpan,int rankType){
		// A JSONException from put is only logged, and the request still goes out with whatever
		// fields were added.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("timeSpan", timeSpan);
			jsonObject.put("rankType", rankType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// send data
		HttpClient.request(PD_LOTTERY, MC_LOTTERY, jsonObject.toString(),new ResponseCallback(){
			
			@Override
			public void onFail(int code, String data) {
				super.onFail(code, data);
				// A failed request changes only the status; godList and the rows keep their
				// earlier content.
				loadingLayout.setStatus(3);//数据加载失败
			}
			
			@Override
			public void onComplete() {
				super.onComplete();
				// Ends the pull-to-refresh animation whether the request succeeded or failed; a
				// null pullListView is allowed and skipped.
				if (pullListView != null) {
					pullListView.onRefreshComplete();
				}
			}
			
			public void handleSuccess(HttpResponse response, String data) {
				super.onSuccess(response, data);
				try {
					JSONObject resultObject = new JSONObject(data);
					int resultCode = resultObject.getInt("code");
					if (resultCode == 0) {
						// 数据加载成功
						JSONObject dataObject = resultObject.optJSONObject("data");
						if(dataObject!=null){
							JSONArray rtlJson = dataObject.optJSONArray("rtlJson");
							if(rtlJson!=null){
								// The list is cleared only when rtlJson is present; if data or
								// rtlJson is missing, the old entries stay and the status below is
								// chosen from them.
								godList.clear();
								for(int i=0;i<rtlJson.length();i++){
									JSONObject jao= rtlJson.optJSONObject(i);
									GodInfo godInfo = new GodInfo();
									godInfo.userName = jao.optString("userName", "");
									godInfo.userFace = jao.optString("userFace", "");
									godInfo.userId = jao.optString("userId", "");
									godInfo.recommCount = jao.optInt("recommCount", 0);
									// ranking has no explicit default, so a missing value becomes
									// 0, and getView prints that as a plain number.
									godInfo.ranking = jao.optInt("ranking");
									godInfo.winRate = jao.optDouble("winRate", 0);
									godInfo.earningsRate = jao.optDouble("earningsRate", 0);
									godInfo.userLevel = jao.optInt("userLevel", 0);
									godList.add(godInfo);
								}
							}
						}
						// Both branches refresh the list; status 0 is used when at least one entry
						// exists, and status 1 when none do.
						if (godList.size() > 0)
						{
							notifyDataSetChanged();
							loadingLayout.setStatus(0);
						}else
						{
							notifyDataSetChanged();
							loadingLayout.setStatus(1);//没有数据
						}
					} else {
						// A nonzero code shows the server's msg text; the list is not refreshed
						// here, so rows from an earlier load remain.
						String message = resultObject.optString("msg");
						loadingLayout.setErrorText(message);
						loadingLayout.setStatus(2);//数据请求失败
					}
				} catch (Exception e) {
					// Any parsing error, such as a missing code field, still refreshes the list
					// and shows status 2.
					notifyDataSetChanged();
					loadingLayout.setStatus(2);//数据请求失败
				}
			}
			
			@Override
			public void onSuccess(HttpResponse response, Object data) {
				// The payload arrives as Object and is cast to String; handleSuccess then does all
				// parsing and status updates.
				handleSuccess(response, (String) data);
			}
		});
	}
	
	/**
	 * One parsed row. winRate and earningsRate hold fractions, which getView multiplies by 100 for
	 * display.
	 */
	class GodInfo{
		public String userName;//用户名
		public String userFace;//头像
		public String userId;//userId
		public int recommCount;//推荐数量
		public int ranking;//排名
		public double winRate;//中奖率
		public double earningsRate;//盈利率
		public int userLevel;//用户等级
	}
	
	@Override
	public int getCount() {
		return godList.size();
	}

	@Override
	public Object getItem(int position) {
		return godList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a user across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Child views are inflated and looked up only for a new row; a recycled convertView gets
		// its ViewHolder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_god_certification, parent,false);
			holder.rankView = (TextView) convertView.findViewById(R.id.god_rank);
			holder.iconView = (ImageView) convertView.findViewById(R.id.god_icon);
			holder.vIconView = (ImageView) convertView.findViewById(R.id.god_v);
			holder.nameView = (TextView) convertView.findViewById(R.id.god_name);
			holder.rateHitTitleView = (TextView) convertView.findViewById(R.id.god_rate_hit_title);
			holder.rateHitView = (TextView) convertView.findViewById(R.id.god_rate_hit);
			holder.rateMoneyTitleView = (TextView) convertView.findViewById(R.id.god_rate_money_title);
			holder.rateMoneyView = (TextView) convertView.findViewById(R.id.god_rate_money);
			holder.recommendLayout = (LinearLayout) convertView.findViewById(R.id.recommend_rl);
			holder.recommendView = (TextView) convertView.findViewById(R.id.god_recommend);
			holder.numView = (TextView) convertView.findViewById(R.id.god_num);
			holder.levelView = (TextView) convertView.findViewById(R.id.tv_user_level);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final GodInfo info = godList.get(position);
		int rank = info.ranking;
		// Ranks 1 to 3 get a badge background and no text; any other rank, including 0, is shown
		// as a number on a transparent background. Every branch sets both text and background,
		// because the row may be recycled.
		if(rank==1){
			holder.rankView.setText("");
			holder.rankView.setBackgroundResource(R.drawable.bg_god_1s);
		}else if(rank==2){
			holder.rankView.setText("");
			holder.rankView.setBackgroundResource(R.drawable.bg_god_2s);
		}else if(rank==3){
			holder.rankView.setText("");
			holder.rankView.setBackgroundResource(R.drawable.bg_god_3s);
		}else{
			holder.rankView.setText(rank+"");
			holder.rankView.setBackgroundResource(R.color.transparent);
		}
		LoadingImgUtil.loadRoundImage(info.userFace, holder.iconView);//头像
		holder.vIconView.setBackgroundResource(R.drawable.icon_god_v);//大神标志
		holder.nameView.setText(info.userName);//名称
		// Only the upper bound is checked; a level at or past the array length leaves the level
		// background as it was.
		if (info.userLevel < levelImageIds.length) {//用户等级
			holder.levelView.setBackgroundResource(levelImageIds[info.userLevel]);
		}
		
		// Rates are formatted with no decimals: a winRate of 0.456 becomes 45.6 and is printed as
		// 46%. An exact 0 is written directly as 0%.
		String moneyStr = "";
		if(info.earningsRate==0){
			moneyStr = "0%";
		}else{
			moneyStr = String.format("%.0f",info.earningsRate*100)+"%";
		}
		String hitStr = "";
		if(info.winRate==0){
			hitStr = "0%";
		}else{
			hitStr = String.format("%.0f",info.winRate*100)+"%";
		}
		{//中奖率
			holder.rateHitView.setText(hitStr);
			TextPaint tp = holder.rateHitView.getPaint();
			// sortType 1 highlights the hit-rate column and 2 the earnings column. Each branch
			// sets both the title colour and the bold flag, so a recycled row loses its earlier
			// styling.
			if(sortType==1){
				holder.rateHitTitleView.setTextColor(context.getResources().getColor(R.color.unity_black_text));
				tp.setFakeBoldText(true);
			}else{
				holder.rateHitTitleView.setTextColor(context.getResources().getColor(R.color.common_txt_color));
				tp.setFakeBoldText(false);
			}
		}
		{//盈利率
			holder.rateMoneyView.setText(moneyStr);
			TextPaint tp = holder.rateMoneyView.getPaint();
			if(sortType==2){
				holder.rateMoneyTitleView.setTextColor(context.getResources().getColor(R.color.unity_black_text));
				tp.setFakeBoldText(true);
			}else{
				holder.rateMoneyTitleView.setTextColor(context.getResources().getColor(R.color.common_txt_color));
				tp.setFakeBoldText(false);
			}
		}
		
		{
			// A positive count shows the number in bold at size 14; otherwise numView and
			// recommendView get smaller grey placeholder text.
			if(info.recommCount>0){
				holder.numView.setTextSize(14);
				holder.numView.getPaint().setFakeBoldText(true);
				holder.numView.setTextColor(Color.parseColor("#ff9125"));
				holder.numView.setText(Integer.toString(info.recommCount));
				holder.recommendView.setTextColor(Color.parseColor("#ff9125"));
			}else{
				holder.numView.setTextSize(12);
				holder.numView.getPaint().setFakeBoldText(false);
				holder.numView.setTextColor(Color.parseColor("#d9d9d9"));
				holder.numView.setText("暂无");
				holder.recommendView.setTextSize(12);
				holder.recommendView.setTextColor(Color.parseColor("#d9d9d9"));
				holder.recommendView.setText("推单");
			}
		}
		
		// 点击条目跳转大神中心
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking a row with no userId does nothing. Otherwise the click is logged
				// through UserDao with sortType as text, and the user id, converted by
				// Utility.toInt, goes into a navigation action passed as JSON under action_string
				// to VGodCenterActivity.
				if(!TextUtils.isEmpty(info.userId)){
					UserDao.getInstance(context).addAction(
							155007, sortType+"");
					Intent intent = new Intent(context, VGodCenterActivity.class);
					intent.putExtra("action_string", JSON.toJSONString(NavigatorRouter.createAction(10011,
							Utility.toInt(info.userId),0,"")));
					context.startActivity(intent);
				}
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder{
		TextView rankView;
		ImageView iconView;
		ImageView vIconView;
		TextView nameView;
		TextView rateHitTitleView;
		TextView rateHitView;
		TextView rateMoneyTitleView;
		TextView rateMoneyView;
		LinearLayout recommendLayout;
		TextView recommendView;
		TextView numView;
		TextView levelView;
	}
}
