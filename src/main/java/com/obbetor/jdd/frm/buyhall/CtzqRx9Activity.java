/*
 * Runs the pick-nine-of-the-round football screen for lottery 19: it downloads the current issue
 * and its matches, shows each match as a row with win, draw and lose toggles, and sends the picks
 * to CtzqRx9SubmitActivity once at least nine matches have an outcome. getData fills the shared
 * matches list, and MatchAdapter renders that same list and flips its flags in place. Every change
 * of a pick goes through betChange, which refreshes the rows and the count summary. The submit
 * screen is started for request 1001 and returns an edited list, which replaces this one. The HTTP
 * reply only updates the views from its callbacks, so the views must be bound before the request
 * starts.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.MatchHistoryAdapter;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.BottomSlideAnimation;
import com.obbetor.jdd.fragment.frm.OrderRecordActivity;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.frm.wap.WebPageNoTopBarActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CtzqRx9Activity extends BaseToolbarActivity {

	TextView buy_ctzq_bottom_tv_title, buy_ctzq_bottom_tv_left, buy_ctzq_bottom_tv_right, buy_endtime;
	private boolean isAminating = false;// 动画制作中的标记
	/**
	 * Position of the row whose analysis panel was last toggled. Together with isAminating, it
	 * ignores repeat taps on that row while its animation runs.
	 */
	private int mChildPosition = 0;
	ListView buy_ctzq_rx9_list;
	TextView buy_ctzq_rx9_issue_and_endtime;
	/**
	 * Single source of truth for the screen: the adapter, getBetCount, onClear and showBetView all
	 * read this field directly, so replacing the reference in onActivityResult is enough for the
	 * list to show the returned picks.
	 */
	private ArrayList<CtzqSfcMatche> matches;
	private MatchAdapter matchAdapter;
	/**
	 * issue and EndTime stay null until getData succeeds; they are shown in the header and
	 * forwarded unchanged to the submit screen.
	 */
	private String issue, EndTime, title;
	private DisplayMetrics mDisplayMetrics;
	/**
	 * True only when the launching intent carries ifPush=true; it decides whether leaving the
	 * screen must reopen JddMainActivity.
	 */
	private Boolean ifPush;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.buy_ctzq_rx9);

		mDisplayMetrics = getResources().getDisplayMetrics();

		// The title must be set before initView, because initView passes it to titleBar.
		title = LotUtil.getLotName(19);
		ifPush = getIntent().getBooleanExtra("ifPush", false);

		// initView must run first: initData binds the adapter to the list view that initView looks
		// up, and getData writes to the loading, no-data and header views.
		initView();
		initData();
	}


	/**
	 * Its status is set to 4 before each request, to 0 on success and to 3 on failure; tapping
	 * reload while it shows a failure calls getData again.
	 */
	private LoadingLayout loading;
	private View noDataView;

	/**
	 * Prepares the empty state that getData reveals when the reply has no usable data; its button
	 * leaves this screen for JcfootballActivity and finishes this one.
	 */
	private void initNoData(){
		noDataView = findViewById(R.id.no_data);
		TextView desc = (TextView) findViewById(R.id.tv_go_tip);
		desc.setText(R.string.rxj_empty_tx2);
		findViewById(R.id.tv_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(self, JcfootballActivity.class));
				CtzqRx9Activity.this.finish();
			}
		});
	}

	private void initView() {
		loading = (LoadingLayout)findViewById(R.id.loading);
		loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
			@Override
			public void onReload(View v) {
				getData();
			}
		});
		initNoData();
		titleBar(title);
		buy_ctzq_bottom_tv_left = (TextView) findViewById(R.id.buy_ssqxh_Buttondel);
		buy_ctzq_bottom_tv_right = (TextView) findViewById(R.id.buy_ctzq_bottom_tv_right);
		buy_ctzq_bottom_tv_title = (TextView) findViewById(R.id.buy_ctzq_bottom_tv_title);
		// Both bottom buttons share btn_onclick, which tells them apart by view id.
		buy_ctzq_bottom_tv_left.setOnClickListener(btn_onclick);
		buy_ctzq_bottom_tv_right.setOnClickListener(btn_onclick);
		buy_ctzq_rx9_list = (ListView) findViewById(R.id.buy_ctzq_rx9_list);

		buy_ctzq_rx9_issue_and_endtime = (TextView) findViewById(R.id.buy_ctzq_rx9_issue_and_endtime);
		buy_endtime = (TextView) findViewById(R.id.buy_endtime);
}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu){
		getMenuInflater().inflate(R.menu.toolbar_right_more, menu);
		// The shared toolbar menu is reused, with its three generic items retitled for this
		// lottery's records, draw results and rules.
		menu.findItem( R.id.action_never_one ).setTitle( "购彩记录" );
		menu.findItem( R.id.action_never_two ).setTitle( "开奖信息" );
		menu.findItem( R.id.action_never_thr ).setTitle( "玩法介绍" );

		return true;
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event){
		boolean result = false;
		// Returning true consumes the back key, so the system's default finish never runs and
		// onBack alone decides whether JddMainActivity is started first.
		if( keyCode == KeyEvent.KEYCODE_BACK){ // 监控/拦截/屏蔽返回键
			onBack();
			result = true;
		}else{
			result = super.onKeyDown( keyCode, event);
		}
		return result;
	}

	private void onBack(){
		//如果是从推送启动的 结束时需要启动下jddmain
		if(ifPush){
			startActivity(new Intent(this,JddMainActivity.class));
		}
		finish();
	}

	private View.OnClickListener btn_onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_ctzq_bottom_tv_right:
				UserDao.getInstance(self).addAction(110420, "");
				// Counts matches rather than outcomes, so a match with both win and draw picked
				// counts once. With 9 picked matches diff is 0 and the submit screen opens. With
				// 7, diff is -2 and the toast asks for 2 more.
				int diff = getBetCount() - 9;
				if (diff >= 0) {
					showBetView();
				} else {
					ShowShortToast("您还需选择" + (-diff) + "场比赛");
				}
				// Runs after either branch, so the report code is recorded even when too few
				// matches are picked.
				OrderReportHelper.recordCode("b1");
				break;

			case R.id.buy_ssqxh_Buttondel:
				UserDao.getInstance(self).addAction(110419, "");
				onClear();
				break;
			}
		}
	};

	/**
	 * The list must exist before the adapter is set, since getCount and getView read matches on
	 * every layout pass.
	 */
	private void initData() {
		matches = new ArrayList<CtzqSfcMatche>();
		matchAdapter = new MatchAdapter(this);
		buy_ctzq_rx9_list.setAdapter(matchAdapter);

		getData();
	}

	/**
	 * Clears the flag that MatchAdapter.startAnimation sets, which ends the tap guard on the
	 * expanded row.
	 */
	private Animation.AnimationListener animlistener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			Log.e("xxAnimatie", "" + isAminating);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			isAminating = false;
			Log.e("xxAnimatie", "" + isAminating);
		}
	};

	/**
	 * Clears only the three outcome flags of every match. The expanded state of each row is kept,
	 * and betChange then redraws the toggles and resets the counter to zero.
	 */
	protected void onClear() {
		for (int i = 0; i < matches.size(); i++) {
			matches.get(i).setWin(false);
			matches.get(i).setDraw(false);
			matches.get(i).setLose(false);
		}

		betChange();
	}

	/**
	 * Returns true for every item, including ones not handled here. Only the records entry depends
	 * on login state.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBack();
				break;
			case R.id.action_never_two:// 开奖信息查询
				UserDao.getInstance(self).addAction(110422, "");
				Intent intent = new Intent(getApplicationContext(), KjinfoListByType.class);
				// The lottery id is passed here as the string "1", unlike the integer 19 used
				// elsewhere in this class.
				intent.putExtra("LottID", "1");
				startActivity(intent);
				break;
			case R.id.action_never_one:
				UserDao.getInstance(self).addAction(110424, "");

				if (checkUserLogin()) {
					// 购彩记录
					Bundle data = new Bundle();
					data.putInt("lotID", 19);
					Intent intent1 = new Intent(self, OrderRecordActivity.class);
					intent1.putExtras(data);
					startActivity(intent1);
				} else {
					Intent intent2 = new Intent(getApplicationContext(), LoginActivity.class);
					// Request code 116 has no branch in onActivityResult; after login, only a
					// RESULT_FINISH result code has an effect.
					startActivityForResult(intent2, 116);

				}
				break;

			case R.id.action_never_thr:// 玩法介绍
                UserDao.getInstance(self).addAction(110423, "");
				Intent intent2 = new Intent(getApplicationContext(), CaiPiaoHelp.class);
				intent2.putExtra("cp_title",LotUtil.getLotName(19));
				intent2.putExtra("cp_url","rx9c.html");
				startActivity(intent2);
				break;

			default:
				break;
		}
		return true;
	}
	
	public boolean checkUserLogin(){
		// Since && binds tighter than ||, this is true when play name and play code are both
		// non-empty, or when game name alone is non-empty.
		return !GlobalState.getInstance().getPlayName().equals("") && !GlobalState.getInstance().getPlayCode().equals("")
				|| !GlobalState.getInstance().getGameName().equals("");
	}

	/**
	 * The two checks are independent: a RESULT_FINISH from any started screen finishes this one,
	 * even when requestCode is not 1001.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			// The submit screen returns its own copy of the list, with any edits, which becomes
			// the list the adapter shows from now on.
			matches = data.getParcelableArrayListExtra("matches");
			betChange();
		}
		if( resultCode == ActivityHelper.RESULT_FINISH){
			finish();
		}
	}

	/**
	 * Passes the whole list, including unpicked matches, along with the issue and deadline that
	 * getData stored.
	 */
	protected void showBetView() {
		Intent betintent = new Intent(self, CtzqRx9SubmitActivity.class);
		betintent.putParcelableArrayListExtra("matches", matches);
		betintent.putExtra("EndTime", EndTime);
		betintent.putExtra("issue", issue);
		startActivityForResult(betintent, 1001);
	}

	/**
	 * Requests the current issue with LottID 19. On success it appends one CtzqSfcMatche per
	 * returned match to matches and refreshes the screen; on failure it only switches the loading
	 * view to its failure state.
	 */
	private void getData() {
		JSONObject param = new JSONObject();
		try {
			param.put("LottID", 19);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loading.setStatus(4);
		HttpClient.request("https://api.lottery.example/basedata/public/securityMobileHandler.do", "204", param.toString(), new ResponseCallback() {

			public void handleSuccess(HttpResponse hr, String result) {
				super.onSuccess(hr, result);
				loading.setStatus(0);
				try {
					// A null body, a non-zero code or a data string of five characters or fewer
					// (for example an empty object) shows the empty state and leaves matches
					// untouched.
					if (result != null) {
						JSONObject backObject = (JSONObject) new JSONTokener(result).nextValue();
						int errorno = backObject.getInt("code");
						String data = backObject.optString("data", "");
						if (errorno == 0 && data.length() > 5) {

							Map<String, Object> map = ConvertJsonToList.toMap(backObject.getString("data"));
							// A reply without issue, EndTime or Matches throws here; the outer
							// catch turns that into the empty state.
							issue = map.get("issue").toString();
							EndTime = map.get("EndTime").toString();
							buy_ctzq_rx9_issue_and_endtime.setText("第" + issue + "期");
							buy_endtime.setText(EndTime + "截止");
							// The server sends times as yyyy-MM-dd HH:mm:ss, and rows show MM-dd
							// HH:mm, which drops the year and seconds.
							SimpleDateFormat sdf_original = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
							SimpleDateFormat sdf_new = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
							// 返回的所有比赛信息;
							List<Map<String, Object>> datalist = ConvertJsonToList.toMapList(map.get("Matches").toString());
							for (int i = 0; i < datalist.size(); i++) {
								CtzqSfcMatche item = new CtzqSfcMatche();
								item.setMatchNo(datalist.get(i).get("No").toString());
								item.setHomeTeam(datalist.get(i).get("HTeam").toString());
								item.setAwayTeam(datalist.get(i).get("VTeam").toString());

								try {
									// If MatchTime does not parse, the exception is ignored and
									// the match keeps no match time, so its row shows no time.
									item.setMatchTime(sdf_new.format(sdf_original.parse(datalist.get(i).get("MatchTime").toString())));
								} catch (ParseException e) {
								}

								// Odds must be exactly three space-separated values in win, draw,
								// lose order. For example, "1.50 3.20 5.00" splits into three. Any
								// other count shows "-" for all three. As in CtzqSfcActivity, they
								// go to the fields the three outcome buttons show.
								String[] strs = datalist.get(i).get("OuOdds").toString().split(" ");
								if (strs.length == 3){
									item.setLeagueName(strs[0]);
									item.setHomeRank(strs[1]);
									item.setAwayRank(strs[2]);
								}else{
									item.setLeagueName("-");
									item.setHomeRank("-");
									item.setAwayRank("-");
								}

								// The optional keys are copied only when present; absent ones
								// leave the item's own default values.
								if (datalist.get(i).get("MatchID") != null) {
									item.setMatchId(datalist.get(i).get("MatchID").toString());
								}

								if (datalist.get(i).get("NMm") != null) {
									item.setMatchName(datalist.get(i).get("NMm").toString());
								}

								if (datalist.get(i).get("HomeRank") != null) {
									item.setHomeTeamRank(datalist.get(i).get("HomeRank").toString());
								}

								if (datalist.get(i).get("AwayRank") != null) {
									item.setAwayTeamRank(datalist.get(i).get("AwayRank").toString());
								}

								if (datalist.get(i).get("HAHistory") != null) {
									item.setHeadToHeadHistory(datalist.get(i).get("HAHistory").toString());
								}

								if (datalist.get(i).get("HomeHistory") != null) {
									item.setHomeHistory(datalist.get(i).get("HomeHistory").toString());
								}

								if (datalist.get(i).get("AwayHistory") != null) {
									item.setAwayHistory(datalist.get(i).get("AwayHistory").toString());
								}

								// An Option is attached even when OptionSPF is missing, so getView
								// never sees a null option for items built here. Its three rates
								// come from WinRate, DrawRate and LossRate, each passed through
								// StrUtil.formatRate, and getView shows each with a percent sign.
								CtzqSfcMatche.Option option = new CtzqSfcMatche.Option();
								if (datalist.get(i).get("OptionSPF") != null) {
									String spf_json = datalist.get(i).get("OptionSPF").toString();

									if (spf_json != null) {
										JSONObject object = new JSONObject(spf_json);
										option.setWinValue(StrUtil.formatRate(object.optString("WinRate")));
										option.setDrawValue(StrUtil.formatRate(object.optString("DrawRate")));
										option.setLoseValue(StrUtil.formatRate(object.optString("LossRate")));
									}
								}
								item.setOption(option);

								// This two-entry list is what the row's analysis list displays
								// through MatchHistoryAdapter.
								List<String> options = new ArrayList<String>();
									options.add(item.getOddsDraw() + "," + item.getOddsLose());
									options.add(item.getOddsWin());
								item.setOptions(options);
								// Each match starts unpicked and collapsed, so the counter shows
								// zero after a load.
								item.setWin(false);
								item.setDraw(false);
								item.setLose(false);
								item.setRescheduled(false);
								matches.add(item);
							}
							// Called once after the loop, not per match, so the list and counter
							// refresh a single time.
							betChange();
						} else {
							noDataView.setVisibility(View.VISIBLE);
						}
					} else {
						noDataView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					noDataView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFail(int errorno, String msg) {
				super.onFail(errorno, msg);
				loading.setStatus(3);
			}

			@Override
			public void onComplete() {
				super.onComplete();
			}

			// The callback hands back an Object, so the result is cast to String and passed to
			// handleSuccess, which does the parsing.
			@Override
			public void onSuccess(HttpResponse hr, Object result) {
				handleSuccess(hr, (String) result);
			}
		});
	}

	/**
	 * 返回已选比赛场次
	 */
	private int getBetCount() {
		int ret = 0;
		for (int i = 0; i < matches.size(); i++) {
			CtzqSfcMatche match = matches.get(i);
			if (match.getWin() || match.getDraw() || match.getLose()) {
				ret++;
			}
		}

		return ret;
	}

	/**
	 * Must follow every change to a pick or to the matches reference, because the adapter and the
	 * summary do not observe the list themselves.
	 */
	private void betChange() {
		matchAdapter.notifyDataSetChanged();
		buy_ctzq_bottom_tv_title.setText(convertToHtml(getBetCount()));
	}

	@SuppressWarnings("deprecation")
	private Spanned convertToHtml(int count) {
		// Renders the count in red, with the nine-match minimum on a second line; for example, a
		// count of 4 reads as 4 picked, at least 9 needed.
		return Html.fromHtml(String.format("已选<font color=red>%1$d</font>场比赛<br />至少选择9场比赛", count));
	}

	/**
	 * 适配器
	 */
	private class MatchAdapter extends BaseAdapter {

		private Context context;

		public MatchAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Guards against a null list, so a layout pass before initData shows no rows.
			return matches == null ? 0 : matches.size();
		}

		@Override
		public Object getItem(int position) {
			return matches.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		/**
		 * Sets the flag before starting, and animlistener clears it when the animation ends; until
		 * then, taps on the same row are ignored.
		 */
		private void startAnimation(View view) {
			BottomSlideAnimation lAnim = new BottomSlideAnimation(view);
			lAnim.setAnimationListener(animlistener);
			isAminating = true;
			view.startAnimation(lAnim);

		}

		/**
		 * 测量分析布局的高度，并按是否展开设置底部边距与显示状态
		 */
		private void  measureLayout(View analysisLayout, boolean selected){
			// Measures the panel at the screen width minus 10 dp, with no height limit; on a 1080
			// px wide screen at density 3, the width is 1080 - 30 = 1050 px.
			int w = View.MeasureSpec.makeMeasureSpec((int) (mDisplayMetrics.widthPixels - 10.0F * mDisplayMetrics.density), View.MeasureSpec.EXACTLY);
			int h = View.MeasureSpec.UNSPECIFIED;
			analysisLayout.measure(w, h);
			int height = analysisLayout.getMeasuredHeight();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) analysisLayout.getLayoutParams();
			int margin;
			if(selected){
				margin = 0;
				analysisLayout.setVisibility(View.VISIBLE);
			}else{
				// When collapsed, a negative bottom margin equal to the measured height, along
				// with GONE, leaves no gap below the row.
				margin = -height;
				analysisLayout.setVisibility(View.GONE);
			}
			lp.bottomMargin = margin;
		}

		/**
		 * Rows are recycled, so every view value and click listener is set again on each bind; the
		 * listeners capture this position's match, which replaces the ones from the previous use
		 * of the view.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final CtzqSfcMatche match = matches.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.ui_new_sfc_item, null);
				holder = new ViewHolder();
				holder.endTime = (TextView) convertView.findViewById(R.id.tv_item_endtime);
				holder.number = (TextView) convertView.findViewById(R.id.tv_item_number);
				holder.matchName = (TextView) convertView.findViewById(R.id.tv_item_match_name);
				holder.fTeam = (TextView) convertView.findViewById(R.id.btn_item_f_team);
				holder.sTeam = (TextView) convertView.findViewById(R.id.btn_item_s_team);
				holder.homeTeam = (TextView) convertView.findViewById(R.id.tv_item_hteam);
				holder.awayTeam = (TextView) convertView.findViewById(R.id.tv_item_vteam);
				holder.vsOrRq = (TextView) convertView.findViewById(R.id.tv_item_vs_or_rq);
				holder.sButton = (LinearLayout) convertView.findViewById(R.id.btn_item_s);
				holder.pButton = (LinearLayout) convertView.findViewById(R.id.btn_item_p);
				holder.fButton = (LinearLayout) convertView.findViewById(R.id.btn_item_f);
				holder.itemLayout = convertView.findViewById(R.id.linearLayout01);
				holder.hhLayout = (LinearLayout) convertView.findViewById(R.id.ll_hhtz);
				holder.spfLayout = (LinearLayout) convertView.findViewById(R.id.ll_spf_rqspf);
				holder.rqspfText = (TextView) convertView.findViewById(R.id.txt_rqspf);
				holder.rqSText = (TextView) convertView.findViewById(R.id.btn_item_rq_s);
				holder.rqPText = (TextView) convertView.findViewById(R.id.btn_item_rq_p);
				holder.rqFText = (TextView) convertView.findViewById(R.id.btn_item_rq_f);
				holder.arrow = (ImageView) convertView.findViewById(R.id.ivArrow);
				holder.analysisLayout = convertView.findViewById(R.id.match_analysis_lin_1);
				holder.analysisList = (ListView) convertView.findViewById(R.id.match_analysis);
				holder.spfRqText = (TextView) convertView.findViewById(R.id.txt_jczq_spf_rq_01);
				holder.spfRqView = convertView.findViewById(R.id.txt_jczq_spf_rq_02);
				holder.singleIcon = convertView.findViewById(R.id.iv_football_single);
				holder.stopButton = (Button)convertView.findViewById(R.id.bt_spf_stop);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String handicap;
			if(!TextUtils.isEmpty(match.getHandicap())) {
				// The handicap label is capped at four characters: a six-character value shows its
				// first four, and a shorter one shows whole.
				handicap = match.getHandicap().length() < 4 ? match.getHandicap() : match.getHandicap().substring(0, 4);
			}else{
				handicap = "";
			}

			holder.number.setText(match.getMatchNo());
			holder.matchName.setText(handicap);
			holder.endTime.setText(match.getMatchTime());
			String firstHalfScore = "";
			// A score is shown in brackets only when it is neither empty nor "0"; the half-time
			// score goes before the home team and the full score after the away team.
			if(!TextUtils.isEmpty(match.getFirstHalfScore()) && !"0".equals(match.getFirstHalfScore())){
				firstHalfScore = "[" + match.getFirstHalfScore() + "]";
			}
			String fullScore = "";
			if(!TextUtils.isEmpty(match.getFullScore()) && !"0".equals(match.getFullScore())){
				fullScore = "[" + match.getFullScore() + "]";
			}
			holder.sTeam.setText(Html.fromHtml("<font color='#666666'>" + firstHalfScore + "</font>" + match.getHomeTeam()));
			holder.fTeam.setText(Html.fromHtml(match.getAwayTeam() + "<font color='#666666'>" + fullScore + "</font>"));
			if (match.getOption() != null) {
				holder.rqSText.setText(match.getOption().getWinValue() + "%");
				holder.rqPText.setText(match.getOption().getDrawValue() + "%");
				holder.rqFText.setText(match.getOption().getLoseValue() + "%");
			}
			// Each toggle's selected state mirrors its match flag, and a tap flips that flag and
			// calls betChange, which redraws the row from the flag.
			holder.sButton.setSelected(match.getWin());
			holder.homeTeam.setText(match.getLeagueName());
			holder.sButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					match.setWin(!match.getWin());
					betChange();
				}
			});
			holder.pButton.setSelected(match.getDraw());
			holder.vsOrRq.setText(match.getHomeRank());
			holder.pButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					match.setDraw(!match.getDraw());
					betChange();
				}
			});
			holder.fButton.setSelected(match.getLose());
			holder.awayTeam.setText(match.getAwayRank());
			holder.fButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					match.setLose(!match.getLose());
					betChange();
				}
			});

			// A new history adapter is built on each bind, because a recycled row may have shown
			// another match's entries.
			holder.analysisList.setAdapter(new MatchHistoryAdapter(self, match.getOptions()));

			// Restores the arrow and panel from the stored expanded flag, because a recycled view
			// may still show another match's state.
			if(match.getSelected()) {
				holder.arrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_up));
				holder.analysisLayout.setVisibility(View.VISIBLE);
			}else{
				holder.arrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_down));
				holder.analysisLayout.setVisibility(View.GONE);
			}

			final ViewHolder finalHolder = holder;
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A second tap on the row whose panel is still animating is dropped; a tap on
					// any other row goes ahead and becomes the new guarded position.
					if(isAminating && mChildPosition==position) {
						return;
					}else{
						mChildPosition = position;
					}
					if (!match.getSelected()) {
						UserDao.getInstance(self).addAction(110514, "");
						finalHolder.arrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_up));
						finalHolder.analysisLayout.setVisibility(View.VISIBLE);
					} else {
						finalHolder.arrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_down));
						finalHolder.analysisLayout.setVisibility(View.GONE);
					}
					// The flag flips only after the views change, so the test above reads the
					// state before this tap.
					startAnimation(finalHolder.analysisLayout);
					match.setSelected(!match.getSelected());
				}
			});

			holder.analysisLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					UserDao.getInstance(self).addAction(110515, "");
					// Opens the detail page only when the match has a non-empty bonus info that is
					// not "0", and appends that value to the page address; otherwise it shows a
					// no-data toast.
					if(!TextUtils.isEmpty(match.getBonusInfo()) && !"0".equals(match.getBonusInfo())) {
						String url = "https://h5.lottery.example/common/newfootball/index.html?source=app&mid=" + match.getBonusInfo() + "&lotteryID=19";
						WebPageNoTopBarActivity.navigate(context, match.getHandicap() == null ? "" : match.getHandicap(), url, new WebPageNoTopBarActivity.NoActionBackClickListener());
					}else{
						AppUtils.showToast(context, "没有详细数据");
					}
				}
			});

			// Runs last in each bind, and its margin and visibility settings take the place of the
			// visibility set above.
			measureLayout(holder.analysisLayout, match.getSelected());

			return convertView;
		}

		/**
		 * Caches the row's child views so a recycled row skips the findViewById calls.
		 */
		class ViewHolder {
			TextView sTeam;
			TextView fTeam;
			TextView number;
			TextView endTime;
			TextView matchName;
			TextView homeTeam;
			TextView awayTeam;
			TextView vsOrRq;
			TextView rqspfText;
			LinearLayout sButton;
			LinearLayout pButton;
			LinearLayout fButton;
			LinearLayout hhLayout;
			LinearLayout spfLayout;
			View itemLayout;
			TextView spfRqText;
			View spfRqView;
			TextView rqSText;
			TextView rqPText;
			TextView rqFText;
			ImageView arrow;
			View analysisLayout;
			ListView analysisList;
			View singleIcon;
			Button stopButton;
		}
	}
}
