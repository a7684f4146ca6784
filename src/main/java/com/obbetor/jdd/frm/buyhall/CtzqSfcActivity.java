/*
 * Lists the matches of one issue and lets the user toggle win, draw and lose picks on each, then
 * hands the picks to a submit screen. onCreate builds the views and adapter, then getData fetches
 * the issue, parses each match into the shared matches list and calls betChange. Every pick toggle
 * and clear also goes through betChange, which redraws the list and the bottom counter. The bet
 * button opens the submit screen only when exactly 14 matches carry a pick. Rows can expand an
 * analysis panel with a slide animation, and the options menu opens order records (login
 * required), draw results and rules.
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
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.customview.BottomSlideAnimation;
import com.obbetor.jdd.fragment.frm.OrderRecordActivity;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.frm.wap.WebPageNoTopBarActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CtzqSfcActivity extends BaseToolbarActivity {
	// 该标志位为true时按下后退键跳转到首页
	private Boolean ifPush;
	/**
	 * The shown code sets four status values: 4 before a request, 0 after a parsed response, 2
	 * when parsing throws, and 3 on network failure.
	 */
	private LoadingLayout loading;
	private View noDataView;
	TextView buy_ctzq_sfc_issue_and_endtime;
	private String issue;
	TextView buy_ctzq_bottom_tv_left;
	TextView buy_ctzq_bottom_tv_right;
	TextView buy_ctzq_bottom_tv_title;
	private TextView buy_endtime;
	ListView buy_ctzq_sfc_list;
	private MatchAdapter matchAdapter;
	private String title;
	/**
	 * Created once in initData and refilled in place by getData, so the adapter always reads the
	 * current contents; the picks live in these objects.
	 */
	private ArrayList<CtzqSfcMatche> matches;// 投注项
	private String EndTime;
	private View.OnClickListener btn_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.buy_ssqxh_Buttondel:
					// 清空选择
					UserDao.getInstance(self).addAction(110409,"");
					onClear();
					break;
				case R.id.buy_ctzq_bottom_tv_right:
					// 投注
					UserDao.getInstance(self).addAction(110410,"");
					// 14 is the fixed number of matches that need a pick; with 11 picked, dx is 3
					// and the toast asks for 3 more matches.
					int dx = 14 - getBetCount();
					if(dx==0){
						OrderReportHelper.recordCode("b1");
						showBetView();
					}else{
						ShowShortToast("您还需选择"+dx+"场比赛");
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Resets all three flags on every match, then calls betChange so the rows lose their selected
	 * state and the counter drops to 0.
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
	 * Set true by startAnimation and false in onAnimationEnd; the row click handler reads it with
	 * mChildPosition to ignore repeat taps on a row that is still animating.
	 */
	private boolean isAminating = false;
	private DisplayMetrics mDisplayMetrics;
	/** 上一次关闭展开布局的数据项 */
	private int mChildPosition = 0;

	/**
	 * initView must run before initData, because getData uses the loading view and initData binds
	 * the list view; mDisplayMetrics must be set before any row is bound, since measureLayout
	 * reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_ctzq_sfc);
		mDisplayMetrics = getResources().getDisplayMetrics();
		title = LotUtil.getLotName(1);
		Intent i = getIntent();
		ifPush = i.getBooleanExtra("ifPush", false);
		initView();
		initData();
	}
	/**
	 * The list exists before the adapter is attached, so getCount never sees null even before the
	 * first response arrives.
	 */
	private void initData() {
		matches = new ArrayList<CtzqSfcMatche>();
		matchAdapter = new MatchAdapter(this);
		buy_ctzq_sfc_list.setAdapter(matchAdapter);
		getData();
	}
	
	private void getData() {
		JSONObject params = new JSONObject();
		try {
			params.put("LottID", 1);
		} catch (JSONException e) {
		}
		
		
		// Status 4 is set again here, so a reload from the error state shows loading again.
		loading.setStatus(4);
		HttpClient.request("https://bd-api.lottery.example/basedata/public/securityMobileHandler.do", "204",
				params.toString(), new ResponseCallback() {
					@Override
					public void onSuccess(HttpResponse response, Object data) {
						parseMatchData(response, (String) data);
					}

					private void parseMatchData(HttpResponse response,
							String data) {
						super.onSuccess(response, data);
						try {
							JSONObject json = new JSONObject(data);
							int status = json.getInt("code");
							// Needs code 0 and a data string longer than 5 characters; for
							// example, a data value of "{}" has length 2 and shows the no-data
							// view instead.
							if (status == 0 && json.optString("data", "").length() > 5) {
								Map<String, Object> map = ConvertJsonToList
										.toMap(json.getString("data"));
								// A missing issue or EndTime key makes toString throw; the outer
								// catch then sets status 2.
								issue = map.get("issue").toString();
								EndTime = map.get("EndTime").toString();
								buy_ctzq_sfc_issue_and_endtime
										.setText("第".concat(issue).concat(
												"期"));
								buy_endtime.setText(EndTime + "截止");
								// Match times are reparsed from the full date-time pattern and
								// shown without year and seconds.
								final SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss", Locale.US);
								final SimpleDateFormat sdf1 =new SimpleDateFormat(
										"MM-dd HH:mm", Locale.US);
								List<Map<String, Object>> matchs = ConvertJsonToList
										.toMapList(map.get("Matches").toString());
								// Clearing first keeps a reload from appending a second copy of
								// the matches.
								matches.clear();
								for (int i = 0; i < matchs.size(); i++) {
									CtzqSfcMatche matche = new CtzqSfcMatche();
									matche.setMatchNo(matchs.get(i)
											.get("No").toString());
									matche.setHomeTeam(matchs.get(i)
											.get("HTeam").toString());
									matche.setAwayTeam(matchs.get(i)
											.get("VTeam").toString());
									// If MatchTime does not parse, the match time stays unset and
									// the rest of the match is still added.
									try {
										matche.setMatchTime(sdf1.format(sdf.parse(matchs.get(i)
												.get("MatchTime")
												.toString())));
									} catch (ParseException e) {
									}
									// OuOdds is split on single spaces into league name, home rank
									// and away rank; "A B C" gives three parts, while "A B" or "A
									// B C" (double space gives four) falls back to "-" for all
									// three.
									String lotteryOptions = matchs.get(i)
											.get("OuOdds").toString();
									String options[] = lotteryOptions
											.split(" ");
									if (options.length == 3) {
										matche.setLeagueName(options[0]);
										matche.setHomeRank(options[1]);
										matche.setAwayRank(options[2]);
									} else {
										matche.setLeagueName("-");
										matche.setHomeRank("-");
										matche.setAwayRank("-");
									}
									// These optional fields are copied only when the key is
									// present, so absent keys leave the match's defaults.
									if(matchs.get(i).get("MatchID")!=null){
										matche.setMatchId(matchs.get(i)
												.get("MatchID").toString());
									}
									if(matchs.get(i).get("NMm")!=null){
										matche.setMatchName(matchs.get(i)
												.get("NMm").toString());
									}
									if(matchs.get(i).get("HomeRank")!=null){
										matche.setHomeTeamRank(matchs.get(i)
												.get("HomeRank").toString());
									}
									if(matchs.get(i).get("AwayRank")!=null){
										matche.setAwayTeamRank(matchs.get(i)
												.get("AwayRank").toString());
									}
									
									if(matchs.get(i).get("HAHistory")!=null){
										matche.setHeadToHeadHistory(matchs.get(i)
												.get("HAHistory").toString());
									}
									if(matchs.get(i).get("HomeHistory")!=null){
										matche.setHomeHistory(matchs.get(i)
												.get("HomeHistory").toString());
									}
									if(matchs.get(i).get("AwayHistory")!=null){
										matche.setAwayHistory(matchs.get(i)
												.get("AwayHistory").toString());
									}
									// The Option always holds three formatted rates when OptionSPF
									// is present; without it the Option keeps its defaults but is
									// still attached, so getView never sees it null for parsed
									// matches.
									CtzqSfcMatche.Option mOption = new CtzqSfcMatche.Option();
									String oddsStr = null;
									if(matchs.get(i).get("OptionSPF")!=null){
										oddsStr = matchs.get(i).get("OptionSPF").toString();
										if(oddsStr!=null){
											// Malformed OptionSPF text throws JSONException, which
											// aborts the whole parse and sets status 2.
											JSONObject mOptionJson = new JSONObject(oddsStr);
											if(mOptionJson!=null){
												mOption.setWinValue(StrUtil.formatRate(mOptionJson.optString("WinRate")));
												mOption.setDrawValue(StrUtil.formatRate(mOptionJson.optString("DrawRate")));
												mOption.setLoseValue(StrUtil.formatRate(mOptionJson.optString("LossRate")));
											}
										}
									}
									matche.setOption(mOption);
									// This two-element list is what the row's analysis ListView
									// displays through MatchHistoryAdapter.
									List<String> options2 = new ArrayList<String>(); 
									options2.add(matche.getOddsDraw() + ","
											+ matche.getOddsLose());
									options2.add(matche.getOddsWin());
									matche.setOptions(options2);
									// Every parsed match starts with no pick and not
									// expanded-related flags cleared.
									matche.setWin(false);
									matche.setDraw(false);
									matche.setLose(false);
									matche.setRescheduled(false);
									matches.add(matche);
								}
								// Refreshes the list and shows "0 chosen" against the new match
								// count.
								betChange();
							} else {
								noDataView.setVisibility(View.VISIBLE);
							}
							// Reached on both branches, so the loading state ends whether or not
							// data was found.
							loading.setStatus(0);
						} catch (Exception e) {
							loading.setStatus(2);
						}
					}

					@Override
					public void onFail(int statusCode, String error_msg) {
						super.onFail(statusCode, error_msg);
						loading.setStatus(3);
					}
				});
	}
	/**
	 * The button on the empty view opens the football screen and closes this one.
	 */
	private void initNoData() {
		noDataView = findViewById(R.id.no_data);
		((TextView) findViewById(R.id.tv_go_tip))
				.setText(R.string.rxj_empty_tx2);
		findViewById(R.id.tv_go).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(self,JcfootballActivity.class));
						finish();
					}
				});
	}
	/**
	 * One listener serves both bottom buttons; it switches on view id. The reload listener simply
	 * repeats getData.
	 */
	private void initView() {
		loading = (LoadingLayout) this.findViewById(R.id.loading);
		loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
			@Override
			public void onReload(View view) {
				// 网络重新加载
				getData();
			}
		});
		loading.setStatus(4);
		initNoData();
		titleBar(title);
		buy_ctzq_bottom_tv_left = (TextView) this.findViewById(R.id.buy_ssqxh_Buttondel);
		buy_ctzq_bottom_tv_right = (TextView) this.findViewById(R.id.buy_ctzq_bottom_tv_right);
		buy_ctzq_bottom_tv_title = (TextView) this.findViewById(R.id.buy_ctzq_bottom_tv_title);
		buy_ctzq_sfc_list = (ListView) this.findViewById(R.id.buy_ctzq_sfc_list);
		buy_ctzq_sfc_issue_and_endtime = (TextView) findViewById(R.id.buy_ctzq_sfc_issue_and_endtime);
		buy_endtime = (TextView) this.findViewById(R.id.buy_endtime);
		buy_ctzq_bottom_tv_left.setOnClickListener(btn_onclick);
		buy_ctzq_bottom_tv_right.setOnClickListener(btn_onclick);
	}

	/**
	 * 设置布局的宽度和高度
	 * 
	 */
	private void measureLayout(View view, boolean isVisibility) {
		// Width is forced to the screen width minus 10 dp; the height spec 0 is
		// MeasureSpec.UNSPECIFIED, so the panel takes its full natural height.
		view.measure(
				View.MeasureSpec.makeMeasureSpec((int) (mDisplayMetrics.widthPixels - (10 * mDisplayMetrics.density)), View.MeasureSpec.EXACTLY),
				0);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (isVisibility) {
			layoutParams.bottomMargin = 0;
			view.setVisibility(View.VISIBLE);
		} else {
			// A collapsed panel gets a bottom margin of minus its measured height as well as GONE;
			// an expanded one gets margin 0.
			layoutParams.bottomMargin = -view.getMeasuredHeight();
			view.setVisibility(View.GONE);
		}
	}

	// 开启动画
	private void startAnimation(View v) {
		// The flag is raised before starting so a fast second tap on the same row is ignored until
		// onAnimationEnd clears it.
		BottomSlideAnimation animation = new BottomSlideAnimation(v);
		animation.setAnimationListener(animlistener);
		isAminating = true;
		v.startAnimation(animation);
	}

	// 动画监听
	private Animation.AnimationListener animlistener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			isAminating = false;
			Log.e("xxAnimatie", "" + isAminating);
			;
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
			Log.e("xxAnimatie", "" + isAminating);
		}
	};
	/**
	 * Reads the activity's matches list directly; it is refreshed only through betChange calling
	 * notifyDataSetChanged.
	 */
	private class MatchAdapter extends BaseAdapter {

		private Context context;

		public MatchAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return matches.size();
		}

		@Override
		public Object getItem(int position) {
			return matches.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Final so the click listeners below act on this row's match object, which holds the
			// pick and expand state across view recycling.
			final CtzqSfcMatche match = matches.get(position);
			ViewHolder holder;
			// Views are looked up once per inflated row and cached in a ViewHolder set as the tag;
			// recycled rows reuse it.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ui_new_sfc_item, null);
				holder = new ViewHolder();
				holder.endTimeView = (TextView) convertView
						.findViewById(R.id.tv_item_endtime);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.tv_item_number);
				holder.matchNameView = (TextView) convertView
						.findViewById(R.id.tv_item_match_name);
				holder.firstTeamView = (TextView) convertView
						.findViewById(R.id.btn_item_f_team);
				holder.secondTeamView = (TextView) convertView
						.findViewById(R.id.btn_item_s_team);
				holder.homeTeamView = (TextView) convertView
						.findViewById(R.id.tv_item_hteam);
				holder.awayTeamView = (TextView) convertView
						.findViewById(R.id.tv_item_vteam);
				holder.vsOrHandicapView = (TextView) convertView
						.findViewById(R.id.tv_item_vs_or_rq);
				holder.sLayout = (LinearLayout) convertView
						.findViewById(R.id.btn_item_s);
				holder.pLayout = (LinearLayout) convertView
						.findViewById(R.id.btn_item_p);
				holder.fLayout = (LinearLayout) convertView
						.findViewById(R.id.btn_item_f);
				holder.rowLayout = (View) convertView
						.findViewById(R.id.linearLayout01);
				holder.hhtzLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_hhtz);

				holder.spfRqLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_spf_rqspf);
				holder.rqSpfText = (TextView) convertView
						.findViewById(R.id.txt_rqspf);
				holder.rqSButton = (TextView) convertView
						.findViewById(R.id.btn_item_rq_s);
				holder.rqPButton = (TextView) convertView
						.findViewById(R.id.btn_item_rq_p);
				holder.rqFButton = (TextView) convertView
						.findViewById(R.id.btn_item_rq_f);

				holder.arrowView = (ImageView) convertView
						.findViewById(R.id.ivArrow);
				holder.analysisContainer = convertView
						.findViewById(R.id.match_analysis_lin_1);
				holder.analysisList = (ListView) convertView
						.findViewById(R.id.match_analysis);
				
				holder.spfRqView1 = (TextView) convertView
						.findViewById(R.id.txt_jczq_spf_rq_01);
				holder.spfRqView2 = (View) convertView
						.findViewById(R.id.txt_jczq_spf_rq_02);
				holder.singleIconView = (View) convertView
						.findViewById(R.id.iv_football_single);
				
				holder.stopButton = (Button) convertView.findViewById(R.id.bt_spf_stop);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The handicap text is cut to at most four characters; "ABCDEF" shows as "ABCD", and
			// an empty handicap shows nothing.
			String matchname = "";
			if (!TextUtils.isEmpty(match.getHandicap())) {
				matchname = match.getHandicap().length() < 4 ? match
						.getHandicap() : match.getHandicap().substring(0, 4);
			} 
			holder.numberView.setText(match.getMatchNo());
			
			holder.matchNameView.setText(matchname);
			holder.endTimeView.setText(match.getMatchTime());
			
			// Half and full scores are shown in grey brackets unless empty or "0"; "1" becomes
			// "[1]".
			String firstH = "";
			if(TextUtils.isEmpty(match.getFirstHalfScore()) || "0".equals(match.getFirstHalfScore()))
				firstH="";
			else
				firstH = "[".concat(match.getFirstHalfScore()).concat("]");
			String end = "";
			if(TextUtils.isEmpty(match.getFullScore()) || "0".equals(match.getFullScore()))
				end="";
			else
				end = "[".concat(match.getFullScore()).concat("]");
			// secondTeamView shows the half score before the home team; firstTeamView shows the
			// away team followed by the full score.
			holder.secondTeamView.setText(Html.fromHtml("<font color='#666666'>"+firstH+"</font>"+match.getHomeTeam()));
			holder.firstTeamView.setText(Html.fromHtml(match.getAwayTeam()+"<font color='#666666'>"+end+"</font>"));
			
			if(match.getOption()!=null){
				holder.rqSButton
				.setText(match.getOption().getWinValue() + "%");
				holder.rqPButton
				.setText(match.getOption().getDrawValue() + "%");
				holder.rqFButton
				.setText(match.getOption().getLoseValue() + "%");
			}
			
			// Each outcome view's selected state mirrors its flag; a tap flips the flag and
			// betChange redraws, so the view updates on the next bind rather than directly.
			holder.sLayout.setSelected(match.getWin());
			// Despite their names, these three views show the league name, home rank and away rank
			// parsed from OuOdds.
			holder.homeTeamView.setText(match.getLeagueName());
			holder.sLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					match.setWin(!match.getWin());
					betChange();
				}
			});
			holder.pLayout.setSelected(match.getDraw());
			holder.vsOrHandicapView.setText(match.getHomeRank());
			holder.pLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					match.setDraw(!match.getDraw());
					betChange();
				}
			});
			holder.fLayout.setSelected(match.getLose());
			holder.awayTeamView.setText(match.getAwayRank());
			holder.fLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					match.setLose(!match.getLose());
					betChange();
				}
			});
			// A fresh history adapter is attached on each bind because the row may have been
			// recycled from another match.
			holder.analysisList
					.setAdapter(new MatchHistoryAdapter(self, match
							.getOptions()));
			// 设置进入此页面上一次关闭的布局数据
			if (match.getSelected()) {
				holder.arrowView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.group_up));
				holder.analysisContainer.setVisibility(View.VISIBLE);
			} else {
				holder.arrowView
						.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.group_down));
				holder.analysisContainer.setVisibility(View.GONE);
			}
			// The holder is copied to a final local so the listener can update this row's arrow
			// and panel.
			final ViewHolder rowHolder = holder;
			// 点击行头展开或收起分析布局
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored only while animating and on the same row; with row 3
					// animating, a second tap on row 3 does nothing, but a tap on row 5 proceeds.
					if ((!isAminating || mChildPosition != position)) {
						mChildPosition = position;
						if (!match.getSelected()) {
							UserDao.getInstance(self).addAction(110512,"");
							// 展开
							rowHolder.arrowView.setBackgroundDrawable(context.getResources()
									.getDrawable(R.drawable.group_up));
							rowHolder.analysisContainer.setVisibility(View.VISIBLE);
						} else {
							// 关闭
							rowHolder.arrowView.setBackgroundDrawable(context.getResources()
									.getDrawable(R.drawable.group_down));
							rowHolder.analysisContainer.setVisibility(View.GONE);
						}
						// 设置动画
						startAnimation(rowHolder.analysisContainer);
						// The flag flips after the views change, and getView restores the panel
						// from it when the row is rebound.
						match.setSelected(!match.getSelected());
					}
				}
			});
			holder.analysisContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserDao.getInstance(self).addAction(110513,"");
					// An empty or "0" bonus info shows a toast; otherwise it is passed as the mid
					// parameter of the detail page, titled with the handicap or an empty string.
					if (TextUtils.isEmpty(match.getBonusInfo())||"0".equals(match.getBonusInfo())) {
						AppUtils.showToast(context, "没有详细数据");
					} else {
						String url = "https://h5.lottery.example/common/newfootball/index.html?source=app&mid="
								+ match.getBonusInfo() + "&lotteryID=1";
						WebPageNoTopBarActivity.navigate(context,
								match.getHandicap()==null?"":match.getHandicap(), url, new WebPageNoTopBarActivity.NoActionBackClickListener());
					}
				}
			});
			// Run on every bind so recycled rows get the margin and visibility of their own
			// match's expand state.
			measureLayout(holder.analysisContainer, match.getSelected());
			return convertView;
		}

		class ViewHolder {
			TextView numberView;
			TextView matchNameView;
			TextView endTimeView;
			TextView firstTeamView;
			TextView secondTeamView;
			TextView homeTeamView;
			TextView awayTeamView;
			TextView vsOrHandicapView;

			TextView spfRqView1;
			View spfRqView2;
			
			LinearLayout sLayout;
			LinearLayout pLayout;
			LinearLayout fLayout;

			View rowLayout;
			View analysisContainer;
			ListView analysisList;

			ImageView arrowView;

			LinearLayout hhtzLayout;
			LinearLayout spfRqLayout;
			TextView rqSpfText;
			TextView rqSButton;
			TextView rqPButton;
			TextView rqFButton;
			View singleIconView;

			Button stopButton;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}

		// Only the back key is consumed here; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * When opened with ifPush set, the main screen is started before this one closes; otherwise it
	 * just closes.
	 */
	private void onBack(){
		if (ifPush) {
			startActivity(new Intent(this, JddMainActivity.class));
		}
		finish();
	}
	
	  /**
	   * Returns true for every item, including ids not handled below.
	   */
	  @Override 
	  public boolean onOptionsItemSelected(MenuItem item) { 
		  
		    
	        // Handle presses on the action bar items 
	        switch (item.getItemId()) { 
	               
	            case android.R.id.home: 
	            	onBack();
	                break; 
	            case R.id.action_never_one: 
	                // 订单记录
	            	UserDao.getInstance(self).addAction(110414,"");
	                // Without a login the login screen is opened with request code 115, the same
	                // code the submit screen uses.
	                if (checkUserLogin()) {
						Bundle bundle = new Bundle();
						bundle.putInt("lotID", 1);
						Intent intent = new Intent(self, OrderRecordActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent loginint = new Intent(getApplicationContext(),
								LoginActivity.class);
						startActivityForResult(loginint, 115);
					}
	                break; 
	            case R.id.action_never_two: 
	            	UserDao.getInstance(self).addAction(110412,"");
	            	Intent intent = new Intent(
							getApplicationContext(),
							KjinfoListByType.class);
	            	intent.putExtra("LottID", "1");
					startActivity(intent);
	               break; 
	            case R.id.action_never_thr: 
	            	UserDao.getInstance(self).addAction(110413,"");
	            	Intent caipiao = new Intent(getApplicationContext(),
							CaiPiaoHelp.class);
					caipiao.putExtra("cp_title", LotUtil.getLotName(1));
					caipiao.putExtra("cp_url", "sfc.html");
					startActivity(caipiao);
	               break; 
	            default: 
	                break; 
	        } 
	        return true; 
	    } 
	  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // The shared menu layout is reused and its three item titles are replaced for this
		 // screen.
		 getMenuInflater().inflate(R.menu.toolbar_right_more, menu);  
		 menu.findItem(R.id.action_never_one).setTitle("购彩记录");
		 menu.findItem(R.id.action_never_two).setTitle("开奖信息");
		 menu.findItem(R.id.action_never_thr).setTitle("玩法介绍");
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Any child that returns RESULT_FINISH closes this screen, whatever the request code was.
		if (resultCode == ActivityHelper.RESULT_FINISH) {
			finish();
			return;
		}
	}

	/**
	 * Because && binds tighter than ||, this is true when both name and code are non-empty, or
	 * when the game name is non-empty alone.
	 */
	public boolean checkUserLogin() {
		// 检查用户是否登录
		if ((!GlobalState.getInstance().getPlayName().equals(""))
				&& (!GlobalState.getInstance().getPlayCode().equals(""))
				|| !(GlobalState.getInstance().getGameName().equals(""))) {

			return true;
		}
		return false;

	}
	/**
	 * A match counts once however many of its three outcomes are picked; picking win and draw on
	 * one match adds 1.
	 */
	private int getBetCount() {
		int count = 0;
		for (int i = 0; i < matches.size(); i++) {
			CtzqSfcMatche matche = matches.get(i);
			if (matche.getWin() || matche.getDraw() || matche.getLose()) {
				count++;
			}
		}
		return count;
	}
	/**
	 * With 9 chosen out of 14 it shows 9 in red and asks for 5 more.
	 */
	private Spanned convertToHtml(int chosecount, int allcount) {
		String tmp = String.format(
				"已选<font color=red>%1$d</font>场比赛<br />还需选择%2$d场比赛",
				chosecount, allcount - chosecount);
		return Html.fromHtml(tmp);
	}

	/**
	 * The single refresh point after any pick change: redraws rows, then recounts picks against
	 * the current list size.
	 */
	private void betChange() {
		matchAdapter.notifyDataSetChanged();
		int count = getBetCount();
		buy_ctzq_bottom_tv_title.setText(convertToHtml(count, matches.size()));
	}
	
	/**
	 * Passes the whole match list as Parcelables with issue and EndTime; the result returns
	 * through onActivityResult under code 115.
	 */
	protected void showBetView() {
		Intent intent = new Intent(self,CtzqSfcSubmitActivity.class);
		intent.putParcelableArrayListExtra("matchs", matches);
		intent.putExtra("EndTime", EndTime);
		intent.putExtra("issue", issue);
		startActivityForResult(intent, 115);
	}
}
