/*
 * Shows the matches of an order as a live score list. Each row shows the teams and the score, with
 * away first for lotteryId 91 and home first otherwise. It also shows a status line whose tag
 * blinks while the match is in state 2, and one sub-row per bet selection with its result worked
 * out from the match's JSON number field. For state-2 rows of other lotteries, homeScoreMap and
 * awayScoreMap keep the last score seen per match id. When a later bind sees a different score,
 * the adapter can vibrate and show a shared ScoreTipDialog, which the Handler closes three seconds
 * later. The same Handler runs each row's blink task.
 */
package com.obbetor.jdd.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.OrderMatchNumber;
import com.obbetor.jdd.customview.ScoreTipDialog;
import com.obbetor.jdd.frm.wap.WebPageNoTopBarActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.gridlayout.BasketballPlanDetail;
import com.obbetor.jdd.frm.yhzx.orderdetail.gridlayout.FootballPlanDetail;
import com.obbetor.jdd.frm.yhzx.orderdetail.gridlayout.LottsDetailParser;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.SoundManage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreSchemeAdapter extends BaseAdapter{
	private Context context;
	private List<OrderMatchNumber> matchNumbers = new ArrayList<>();
	private int lotteryId;
	/**
	 * A single dialog shared by all rows; null while none is shown.
	 */
	private ScoreTipDialog scoreTipDialog;
	/**
	 * Keyed by match id. Filled the first time a state-2 match is bound and updated when its score
	 * changes.
	 */
	private Map<String, Integer> homeScoreMap = new HashMap<>();
	private Map<String, Integer> awayScoreMap = new HashMap<>();
	/**
	 * Created on the constructing thread, so blink and dismiss tasks run on that thread's looper.
	 */
	private Handler handler;
	/**
	 * When false, football selections are shown as fixed masking text instead of their display
	 * form.
	 */
	private boolean showSelectResult;
	/**
	 * Counts dialog updates so only the newest dismiss timer closes the dialog.
	 */
	private int scoreTipSeq;
	public ScoreSchemeAdapter(Context context, int lotteryId, boolean showSelectResult) {
		this.context = context;
		this.lotteryId = lotteryId;
		this.showSelectResult = showSelectResult;
		handler = new Handler();
	}

	/**
	 * Removes every row's blink task and the dismiss timer from the Handler. The screen calls it
	 * when it is destroyed.
	 */
	public void release() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * A null list is ignored: the old rows stay and no refresh happens.
	 */
	public void setMatchNumbers(List<OrderMatchNumber> matchNumbers) {
		if (matchNumbers != null) {
			this.matchNumbers.clear();
			this.matchNumbers.addAll(matchNumbers);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * A score counts as settled only when it contains ':'.
	 */
	protected boolean hasScoreSeparator(String score) {
		return score != null && score.contains(":");
	}

	@Override
	public int getCount() {
		return matchNumbers.size();
	}

	@Override
	public Object getItem(int position) {
		return matchNumbers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreSchemeHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.score_scheme_item, null);
			holder = new ScoreSchemeHolder();
			holder.tvNo = (TextView) convertView.findViewById(R.id.tv_no);
			holder.tvMatchName = (TextView) convertView.findViewById(R.id.tv_match_name);
			holder.tvMatchTime = (TextView) convertView.findViewById(R.id.tv_match_time);
			holder.goToDetail = convertView.findViewById(R.id.tv_goto_detail);
			holder.tvTeamLeft = (TextView) convertView.findViewById(R.id.tv_team_name_left);
			holder.tvMatchScore = (TextView) convertView.findViewById(R.id.tv_match_score);
			holder.tvTeamRight = (TextView) convertView.findViewById(R.id.tv_team_name_right);
			holder.tvMatchStatus = (TextView) convertView.findViewById(R.id.tv_match_status);
			holder.tvRunningTag = (TextView) convertView.findViewById(R.id.tv_state_running_tag);
			holder.resultLayout = (LinearLayout) convertView.findViewById(R.id.ly_result);
			holder.schemeIcon = (ImageView) convertView.findViewById(R.id.iv_score_scheme);
			convertView.setTag(holder);
		}else {
			holder = (ScoreSchemeHolder) convertView.getTag();
		}
		final OrderMatchNumber matchNumber = matchNumbers.get(position);
		final String mid = matchNumber.getMatchId();
		holder.tvNo.setText(matchNumber.getNo());
		holder.tvMatchName.setText(matchNumber.getTABS());
		Date date = DateUtil.parseDateDefaultLocale(matchNumber.getMtime(), "yyyy-MM-dd HH:mm:ss");
		String mt = DateUtil.formatDateOrEmpty(date, "MM-dd HH:mm");
		holder.tvMatchTime.setText(mt);
		int state = matchNumber.getIC();
		int hs = matchNumber.getHS();
		int as = matchNumber.getAS();
		String score = "VS";
		int scoreColor = AppContext.getInstance().getResources().getColor(R.color.common_txt_color);
		if (lotteryId == 91) {
			holder.tvTeamLeft.setText(matchNumber.getVteam());
			holder.tvTeamRight.setText(matchNumber.getHteam());
			// For lotteryId 91 the visiting team is on the left, so HS 100 and AS 98 show as
			// "98:100".
			if (state == 2 || state == 1) {
				score = as + ":" + hs;
				scoreColor = AppContext.getInstance().getResources().getColor(R.color.unity_red_text);
			}
		}else{
			holder.tvTeamLeft.setText(matchNumber.getHteam());
			holder.tvTeamRight.setText(matchNumber.getVteam());
			if (state == 2 || state == 1) {
				score = hs + ":" + as;
				scoreColor = AppContext.getInstance().getResources().getColor(R.color.unity_red_text);
			}
		}

		holder.tvMatchScore.setText(score);
		holder.tvMatchScore.setTextColor(scoreColor);
		if (state == 2 && lotteryId != 91) {
			if (!homeScoreMap.isEmpty() && !awayScoreMap.isEmpty() && homeScoreMap.containsKey(mid) && awayScoreMap.containsKey(mid)) {
				// The stored Integer is unboxed here, so this compares score values, not
				// references.
				if (homeScoreMap.get(mid) != hs || awayScoreMap.get(mid) != as) {
					if(MyPreference.getInstance(context).getScoreTipVibrator()){
						SoundManage.vibrate(context, 500L);
					}

					int actionId = 0;//1进球 2丢球 3都进球
					// The two checks add up: only home changed gives 1, only away gives 2, both
					// give 3.
					if (homeScoreMap.get(mid) != hs){
						actionId = actionId + 1;
						homeScoreMap.put(mid, hs);
					}
					if (awayScoreMap.get(mid) != as) {
						actionId = actionId + 2;
						awayScoreMap.put(mid, as);
					}

					if (MyPreference.getInstance(context).getScoreTipDialog()) {
						// The first change creates and shows the dialog. Changes that arrive while
						// it is open update the same dialog.
						if (scoreTipDialog == null) {
							scoreTipDialog = new ScoreTipDialog(context,lotteryId);
							scoreTipDialog.setScoreChange(matchNumber, actionId);
							scoreTipDialog.show();
						}else {
							scoreTipDialog.setScoreChange(matchNumber, actionId);
						}
						//三秒后自动消失
						final int tipSeq = ++scoreTipSeq;
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (scoreTipDialog != null && tipSeq == scoreTipSeq) {
									scoreTipDialog.dismiss();
									scoreTipDialog = null;
								}
							}
						}, 3000);
					}
				}
			}else {
				// The first sighting of a match only records its score, so no tip fires on the
				// initial load.
				homeScoreMap.put(mid, matchNumber.getHS());
				awayScoreMap.put(mid, matchNumber.getAS());
			}
		}

		//闪烁
		int matchStatusColor = AppContext.getInstance().getResources().getColor(R.color.common_txt_color);
		// stopBlink does not remove the posted task; the task sees the flag on its next run and
		// stops itself.
		if (state == 2) {
			matchStatusColor = AppContext.getInstance().getResources().getColor(R.color.unity_red_text);
			holder.startBlink();
		}else{
			holder.stopBlink();
		}
		holder.tvMatchStatus.setText(matchNumber.getSS());
		holder.tvMatchStatus.setTextColor(matchStatusColor);
		// State 1 starts with the miss icon. A matching selection below switches it to the hit
		// icon.
		if (state == 1) {
			holder.schemeIcon.setVisibility(View.VISIBLE);
			holder.schemeIcon.setBackgroundResource(R.drawable.icon_score_match_miss);
		}else{
			holder.schemeIcon.setVisibility(View.GONE);
		}

		// Sub-rows are rebuilt on every bind because a recycled row still holds the previous
		// match's sub-rows.
		holder.resultLayout.removeAllViews();
		// Any parse or lookup failure is printed and swallowed, leaving whatever sub-rows were
		// added before it.
		try {
			JSONObject jsonObject = JSON.parseObject(matchNumber.getNumber());
			if (lotteryId == 91) {
				//篮球
				List<LottsDetailParser.LottsDetailItem> detailItems = LottsDetailParser.parseBasketball(jsonObject);
				for (LottsDetailParser.LottsDetailItem lottsDetailItem : detailItems) {
					//每种投注方式
					String methodId = lottsDetailItem.getPlayTypeCode();
					String[] content = lottsDetailItem.getSelections();
					//PlayType
					BasketballPlanDetail.BasketballPlayType playType = BasketballPlanDetail.BasketballPlayType.getPlayType(methodId);
					String rfsf=matchNumber.getRf();
					String playTypeName = BasketballPlanDetail.getPlayTypeName(playType, rfsf, matchNumber.getPre());
					for (String string : content) {
						//每种投注选项
						View view = View.inflate(context, R.layout.score_scheme_result_item, null);
						TextView tvLottery = (TextView) view.findViewById(R.id.tv_lottery);
						TextView tvResult = (TextView) view.findViewById(R.id.tv_result);
						tvLottery.setText(playTypeName+":"+string);
						String score1 = matchNumber.getScore();
						// With a settled score, a selection is a hit when it contains the play
						// type's win text. That turns its result red and sets the hit icon.
						if (hasScoreSeparator(score1)) {
							String playWayResult = playType.getWinText(score1, matchNumber.getPre(), rfsf);
							if (string.contains(playWayResult)) {
								tvResult.setTextColor(AppContext.getInstance().getResources().getColor(R.color.unity_red_text));
								holder.schemeIcon.setBackgroundResource(R.drawable.icon_score_match_hit);
							}
							tvResult.setText(playWayResult);
						}else{
							// A "#" score is shown as it is; any other unsettled value shows fixed
							// placeholder text. Both clear the icon background.
							if ("#".equals(score1)) {
								tvResult.setText(score1);
								holder.schemeIcon.setBackgroundResource(R.color.transparent);
							}else{
								tvResult.setText("待定");
								holder.schemeIcon.setBackgroundResource(R.color.transparent);
							}
						}
						holder.resultLayout.addView(view);
					}
				}
			}else {
				//足球
				List<LottsDetailParser.LottsDetailItem> detailItems = LottsDetailParser.parseFootball(jsonObject);
				for (LottsDetailParser.LottsDetailItem lottsDetailItem : detailItems) {
					//每种投注方式
					String methodId = lottsDetailItem.getPlayTypeCode();
					String[] content = lottsDetailItem.getSelections();
					//PlayType
					FootballPlanDetail.FootballPlayType playType = FootballPlanDetail.FootballPlayType.getPlayType(methodId);
					String let=matchNumber.getRq();
					String playTypeName = FootballPlanDetail.getPlayTypeName(playType, let);
					for (String string : content) {
						//每种投注选项
						String select = string;//未匹配的结果
						// Only the label uses the masked or display text. The hit check below
						// still uses the raw selection.
						if (showSelectResult) {
							select = playType.getDisplaySelectResult(select);
						}else{
							select = "保密";
						}
						String results =matchNumber.getScore();//匹配的结果
						String resultHalf = matchNumber.getHscore();
						View view = View.inflate(context, R.layout.score_scheme_result_item, null);
						TextView tvLottery = (TextView) view.findViewById(R.id.tv_lottery);
						TextView tvResult = (TextView) view.findViewById(R.id.tv_result);
						tvLottery.setText(playTypeName+":"+select);
						if (hasScoreSeparator(results)) {
							// The win text is worked out from the full score, the half-time score
							// and the handicap.
							String playWayResult = playType.getWinText(results, resultHalf, let);
							if (string.contains(playWayResult)) {
								tvResult.setTextColor(AppContext.getInstance().getResources().getColor(R.color.unity_red_text));
								holder.schemeIcon.setBackgroundResource(R.drawable.icon_score_match_hit);
							}
							tvResult.setText(playWayResult);
						}else{
							if ("#".equals(results)) {
								tvResult.setText(results);
								holder.schemeIcon.setBackgroundResource(R.color.transparent);
							}else{
								tvResult.setText("待定");
								holder.schemeIcon.setBackgroundResource(R.color.transparent);
							}
						}
						holder.resultLayout.addView(view);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Rebound on each bind so the click opens the match now shown in this recycled row.
		holder.goToDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMatchDetail(matchNumber);
			}
		});
		return convertView;
	}

	/**
	 * A missing or "0" match id shows a toast. For lotteryId 91, only matches with getIsNBA()
	 * equal to 1 open a page; others get a toast. Other lotteries open the football page, sending
	 * lotteryID 1 when lotteryId is 10 and the lotteryId itself otherwise.
	 */
	private void openMatchDetail(OrderMatchNumber matchNumber) {
		String mid = matchNumber.getMatchId();
		if (!TextUtils.isEmpty(mid) && !"0".equals(mid)) {
			String url;
			String title;
			if (lotteryId == 91) {
				title = matchNumber.getTABS();
				int tag = matchNumber.getIsNBA();
				if (tag == 1) {
					url = "https://h5.sportsbet.example/common/newbasketball/index.html?source=app&mid="+mid+"&tag="+tag;
					WebPageNoTopBarActivity.navigate(context, title, url,new WebPageNoTopBarActivity.NoActionBackClickListener());
				}else{
					AppUtils.showToast(context, "赛事详情现仅支持NBA赛事，请您见谅!");
				}
			}else {
				if (lotteryId == 10) {
					url = "https://h5.sportsbet.example/common/newfootball/index.html?source=app&mid="+mid+"&lotteryID=1";
				}else{
					url = "https://h5.sportsbet.example/common/newfootball/index.html?source=app&mid="+mid+"&lotteryID="+lotteryId;
				}
				title = matchNumber.getTABS();
				WebPageNoTopBarActivity.navigate(context, title, url,new WebPageNoTopBarActivity.NoActionBackClickListener());
			}
		}else{
			AppUtils.showToast(context, "没有详细数据");
		}
	}

	/**
	 * Not static, so its blink task can post to the adapter's Handler. Blink state lives per
	 * holder, that is, per recycled row view.
	 */
	class ScoreSchemeHolder{
		TextView tvNo;
		TextView tvMatchName;
		TextView tvMatchTime;
		View goToDetail;
		TextView tvTeamLeft;
		TextView tvMatchScore;
		TextView tvTeamRight;
		TextView tvMatchStatus;
		TextView tvRunningTag;
		LinearLayout resultLayout;
		ImageView schemeIcon;
		/**
		 * Posts only when no task is running, so repeated binds do not stack tasks. If stop was
		 * set but the task has not run yet, clearing blinkStopped lets that task keep going.
		 */
		private void startBlink() {
			blinkStopped = false;
			if (!blinking) {
				blinking = true;
				handler.postDelayed(blinkTask, 500);
	        }
	    }

	    private void stopBlink() {
	    	blinkStopped = true;
	    }

	    private boolean blinking = false;	//是否正在闪烁
	    private boolean blinkStopped = true;   //停止闪烁

	    /**
	     * Toggles the tag's visibility every 500 ms while blinking is wanted.
	     */
	    Runnable blinkTask = new Runnable() {
	        @Override
	        public void run() {
	            if (tvRunningTag != null) {
	                if (!blinkStopped) {
	                    if (tvRunningTag.getVisibility() == View.VISIBLE) {
	                        tvRunningTag.setVisibility(View.INVISIBLE);
	                    } else {
	                        tvRunningTag.setVisibility(View.VISIBLE);
	                    }
	                    handler.postDelayed(this, 500);
	                }else{
	                	// Clearing blinking lets a later startBlink post a fresh task; the tag is
	                	// left hidden.
	                	blinking = false;
	                	tvRunningTag.setVisibility(View.INVISIBLE);
	                }
	            }
	        }
	    };

	}


}
