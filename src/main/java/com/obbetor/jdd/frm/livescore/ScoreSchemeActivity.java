/*
 * Shows live scores for the matches in one betting scheme and keeps them refreshed while the
 * screen is visible. The match list arrives as a JSON extra and is parsed in initData, and its
 * match IDs are joined into one query string. lotId 91 selects the basketball field names and
 * endpoint; any other value uses football. getMatchInfo does one full load into the shared list,
 * then a Timer calls getMatchUpdate every 5 seconds. Each response is merged into the list by
 * match ID and pushed to the adapter, and polling stops once updateData finds no match left in a
 * refreshable state.
 */
package com.obbetor.jdd.frm.livescore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.ScoreSchemeAdapter;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.OrderMatchNumber;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreSchemeActivity extends BaseToolbarActivity{

	private LoadingLayout loading;
	
	private ListView lv_score_scheme;
	
	private ScoreSchemeAdapter adapter;
	

	/**
	 * Read from the intent extras; a recommType of 0 forces IsRecomShow to true whatever the extra
	 * said.
	 */
	private int lotId;
	private boolean IsRecomShow;
	private String LotNumber;
	private int recommType;
	
	/**
	 * Set by updateData and read by the timer and the reminder menu. Once it becomes true it is
	 * never reset, so polling stays off for the rest of this screen's life.
	 */
	private boolean isAllStop=false;
	
	/**
	 * Mutated in place by both response callbacks and handed to the adapter; stays null if the
	 * LotNumber extra cannot be parsed.
	 */
	private List<OrderMatchNumber> orderMatchNumbers;
	
	private String matches;

	private Timer mTimer;
	private TimerTask mTimerTask;
	
	/**
	 * Positions line up across both arrays, so index 3 is always the match ID field and index 9
	 * the NBA flag, whichever sport is selected.
	 */
	String[] keys;
	
	// 足球接口返回字段名
	String[] footballKeys=new String[]{
			"C",
			"MI",
			"MS",
			"MId",
			"TABS",
			"SS",
			"IC",
			"HS",
			"AS",
			"IsNBA"
	};
	
	// 篮球接口返回字段名
	String[] basketballKeys=new String[]{
			"Code",
			"MatchIssue",
			"Matchs",
			"MatchId",
			"TournamentABS",
			"StatusString",
			"IngCode",
			"HomeScore",
			"AwayScore",
			"IsNBA"
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initView, because the adapter is built with lotId and
		// IsRecomShow, and keys must be set before any response is parsed.
		setContentView(R.layout.act_score_scheme);
		initData();
		titleBar("方案比分");
		initView();
		loading.setStatus(4);
		getMatchInfo();
		startTimer(5000);
	}

	public void initData() {
		Bundle bundle=this.getIntent().getExtras();
		if(null!=bundle){
			lotId=bundle.getInt("lotId");
			IsRecomShow=bundle.getBoolean("IsRecomShow");
			LotNumber=bundle.getString("LotNumber");
			recommType=bundle.getInt("recommType");
			if(recommType == 0) {
				IsRecomShow = true;
			}
			try {
				// The list sits under the "item" key of the LotNumber JSON; any parse error leaves
				// orderMatchNumbers null, so matches becomes empty and the screen shows status 1
				// without a request.
				orderMatchNumbers = JSON.parseArray(JSON.parseObject(LotNumber).getString("item"),OrderMatchNumber.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			matches=getMatches();
		}
		if(lotId==91)
			keys=basketballKeys;
		else
			keys=footballKeys;
	}
	
	private void initView() {
		loading=(LoadingLayout)findViewById(R.id.loading);
		loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
			@Override
			public void onReload(View v) {
				loading.setStatus(4);
				getMatchInfo();
			}
		});
		
		lv_score_scheme=(ListView)findViewById(R.id.lv_score_scheme);
		adapter=new ScoreSchemeAdapter(self,lotId,IsRecomShow);
		lv_score_scheme.setAdapter(adapter);
		
		View footer=View.inflate(self, R.layout.score_scheme_footer, null);
		lv_score_scheme.addFooterView(footer);
	}
	
	/**
	 * Full load: it sets tournament and NBA fields as well as score and state, and it drives every
	 * LoadingLayout status. Football uses action "qlive" here and "live" in the periodic update.
	 */
	private void getMatchInfo(){
		if(!TextUtils.isEmpty(matches)){
			String requetUrl="";
			if(lotId == 91){
				requetUrl="http://live.example/Api.Basket/Ajax/NBALive.ashx?action=match&matchids="+matches;
			}else{
				requetUrl="http://live.example/Api.Soccer.V3/Ajax/Live.ashx?action=qlive&matchids="+matches;
			}
			HttpClient.request(requetUrl, new ResponseCallback<String>() {

				@Override
				public void onFail(int code, String msg) {
					super.onFail(code, msg);
					loading.setStatus(3);
				}
				@Override
				public void onSuccess(HttpResponse response, String data) {
					super.onSuccess(response, data);
					try {
						JSONObject json = new JSONObject(data);
						// A missing code, or a code other than 1, shows status 2; a missing array
						// throws and lands in the same status through the catch.
						if(keys!=null&&keys.length>=10&&json.optInt(keys[0])==1){
							
							JSONArray issList=json.optJSONArray(keys[1]);
							
							for(int i=0;i<issList.length();i++){
								JSONArray mList=issList.optJSONObject(i).optJSONArray(keys[2]);
								
								for(int j=0;j<mList.length();j++){
									JSONObject matchObj=mList.getJSONObject(j);
									String matchId=matchObj.optString(keys[3]);
									// Only the first entry with a given match ID is updated, so a
									// duplicate ID in the scheme keeps its parsed values.
									for(OrderMatchNumber match:orderMatchNumbers){
										
										if(!TextUtils.isEmpty(matchId)&&matchId.equals(match.getMatchId())){
											match.setTABS(matchObj.optString(keys[4]));
											match.setSS(matchObj.optString(keys[5]));
											match.setIC(matchObj.optInt(keys[6]));
											match.setHS(matchObj.optInt(keys[7]));
											match.setAS(matchObj.optInt(keys[8]));
											match.setIsNBA(matchObj.optBoolean(keys[9],false)?1:0);
											break;
										}
									}
								}
							}
							
							if(orderMatchNumbers==null||orderMatchNumbers.size()==0){
								loading.setStatus(1);
							}else{
								loading.setStatus(0);
								updateData();
							}
						} else {
							loading.setStatus(2);
						}
					} catch (Exception e) {
						loading.setStatus(2);
					}
				}
			});
		}else{
			loading.setStatus(1);
		}
	}
	
	// 定时刷新比分和比赛状态
	private void getMatchUpdate(){
		if(!TextUtils.isEmpty(matches)){
			String requetUrl="";
			if(lotId == 91){
				requetUrl="http://live.example/Api.Basket/Ajax/NBALive.ashx?action=match&matchids="+matches;
			}else{	
				requetUrl="http://live.example/Api.Soccer.V3/Ajax/Live.ashx?action=live&matchids="+matches;
			}
			HttpClient.request(requetUrl, new ResponseCallback<String>() {
				@Override
				public void onSuccess(HttpResponse response, String data) {
					super.onSuccess(response, data);
					try {
						JSONObject json = new JSONObject(data);
						// Unlike the full load, a bad code is ignored silently and only an
						// exception shows a toast.
						if(keys!=null&&keys.length>=10&&json.optInt(keys[0])==1){
							
							JSONArray issList=json.optJSONArray(keys[1]);
							
							for(int i=0;i<issList.length();i++){
								JSONArray mList=issList.optJSONObject(i).optJSONArray(keys[2]);
								
								for(int j=0;j<mList.length();j++){
									JSONObject matchObj=mList.getJSONObject(j);
									String matchId=matchObj.optString(keys[3]);
									for(OrderMatchNumber match:orderMatchNumbers){
										if(!TextUtils.isEmpty(matchId)&&matchId.equals(match.getMatchId())){
											match.setSS(matchObj.optString(keys[5]));
											match.setIC(matchObj.optInt(keys[6]));
											match.setHS(matchObj.optInt(keys[7]));
											match.setAS(matchObj.optInt(keys[8]));
											break;
										}
									}
								}
							}
							updateData();
						}
					} catch (Exception e) {
						AppUtils.showToast(self, "数据异常");
					}
				}
			});
		}
	}
	
	/**
	 * Skips empty IDs and drops the trailing comma, e.g. IDs "101", "" and "102" give "101,102";
	 * with no IDs the result is "".
	 */
	public String getMatches() {
		StringBuilder builder=new StringBuilder();
		if(null!=orderMatchNumbers){
			for(OrderMatchNumber match :orderMatchNumbers){
				String matchId=match.getMatchId();
				if(!TextUtils.isEmpty(matchId))
					builder.append(matchId).append(",");
			}
		}
		if(builder.length()>0)
			builder.deleteCharAt(builder.length()-1);
		return builder.toString();
	}
	
	// 有比赛状态为0、2或-1时继续定时刷新
	private void updateData(){
		// Assumes all are stopped, then clears the flag if any match still has IC 0, 2 or -1. The
		// adapter is refreshed either way.
		if(!isAllStop){
			isAllStop=true;
			for (OrderMatchNumber orderMatchNumber : orderMatchNumbers) {
				if(orderMatchNumber.getIC()==0||
						orderMatchNumber.getIC()==2||
						orderMatchNumber.getIC()==-1)
					isAllStop=false;
			}
		}
		adapter.setMatchNumbers(orderMatchNumbers);
	}

	
	private void startTimer(long delay){
		// Guarded on the task so repeated calls never start a second timer; stopTimer must null
		// both fields before a restart can schedule again.
		if(null==mTimerTask){
			mTimerTask=new TimerTask() {
				@Override
				public void run() {
					if(!isAllStop)
						getMatchUpdate();
				}
			};
			mTimer=new Timer();
			// First run after delay milliseconds, then every 5000 ms on the Timer's own thread.
			mTimer.schedule(mTimerTask, delay, 5000);
		}
	}
	
	private void stopTimer(){
		if(null!=mTimerTask){
			mTimerTask.cancel();
			mTimerTask=null;
		}
		if(null!=mTimer){
			mTimer.cancel();
			mTimer=null;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toolbar_right, menu);
		MenuItem item=menu.findItem(R.id.action_right_one);
		item.setVisible(true);
		item.setTitle("比赛提醒");
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_right_one:
			// With polling over, the reminder screen is not opened. Otherwise action 15210 is
			// logged and lotId is passed on, so the reminder screen can hide the football-only
			// rows.
			if(isAllStop)
				AppUtils.showToast(self, "所有比赛已结束，不要比赛提醒了哦。");
			else{
				UserDao.getInstance(self).addAction(15210, "");

				Intent intent=new Intent(self,ScoreTipActivity.class);
				intent.putExtra("lotId", lotId);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restarts polling right away after onStop cancelled it; the first start comes from
		// onCreate with a 5-second delay.
		startTimer(0);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stopTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.release();
		}
	}
	
	
}
