/*
 * Settings screen for match reminders. The match-start switch lives on the server: it is read with
 * request code "141" on open and written with "142". The dialog and vibration switches are stored
 * only in local preferences. lotId 91 hides the goal and vibration rows. Every click on a switch
 * is logged as action 15211 before it is handled.
 */
package com.obbetor.jdd.frm.livescore;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.sql.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreTipActivity extends BaseToolbarActivity implements View.OnClickListener {
	
	private View iv_tip_start;
	private View iv_tip_dialog;
	private View iv_tip_vibrator;
	
	
	private int lotId;
	
	private View rl_goal;
	private View rl_vibrator;
	
	/**
	 * Server-side switch value; any non-zero value counts as on. It defaults to 1, but the switch
	 * view is only updated after a successful read or write.
	 */
	private int isMatchStart=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_score_tip);
		// Defaults to 90 when the caller passes no lotId.
		lotId=getIntent().getIntExtra("lotId", 90);
		titleBar("比赛提醒");
		initView();
		getScoreTip();
	}
	
	private void initView() {
		iv_tip_start=findViewById(R.id.iv_tip_start);
		iv_tip_dialog=findViewById(R.id.iv_tip_dialog);
		iv_tip_vibrator=findViewById(R.id.iv_tip_vibrator);
		
		iv_tip_start.setOnClickListener(this);
		iv_tip_dialog.setOnClickListener(this);
		iv_tip_vibrator.setOnClickListener(this);
		
		rl_goal=findViewById(R.id.rl_goal);
		rl_vibrator=findViewById(R.id.rl_vibrator);
		
		if(lotId==91){
			rl_goal.setVisibility(View.GONE);
			rl_vibrator.setVisibility(View.GONE);
		}
		
		// The local switches take their state from preferences straight away, without waiting for
		// the network.
		iv_tip_dialog.setSelected(MyPreference.getInstance(self).getScoreTipDialog());
		iv_tip_vibrator.setSelected(MyPreference.getInstance(self).getScoreTipVibrator());
	}
	
	private void getScoreTip(){
		LoadingManager.show(this);
		JSONObject parmasJson=new JSONObject();
		HttpClient.request("https://push.example/app/public/safe/pushSet.do", "141", parmasJson.toString(), new ResponseCallback<String>() {

			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}
			
			@Override
			public void onSuccess(HttpResponse response, String data) {
				super.onSuccess(response, data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					// A null "data" object throws inside the try and shows the network error
					// toast; the switch keeps its layout state.
					if(jsonObject.getInt("code")==0){
						JSONObject obj=jsonObject.optJSONObject("data");
						isMatchStart=obj.optInt("isMatchStart");
						initData();
					}else{
						AppUtils.showToast(self, jsonObject.optString("msg"));
					}
				} catch (Exception e) {
					AppUtils.showToast(self, "请求网络异常");
				}
				
			}
		});
	}
	private void changeMatchStart(final boolean status){
		LoadingManager.show(this);
		JSONObject params=new JSONObject();
		try {
			params.put("isMatchStart",status?1:0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The new value is applied locally only after the server answers with code 0, so the
		// switch always shows a confirmed state and a failed write leaves it unchanged.
		final int isMatchStartTemp=status?1:0;
		HttpClient.request("https://push.example/app/public/safe/pushSet.do", "142", params.toString(), new ResponseCallback<String>() {
			
			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}
			@Override
			public void onSuccess(HttpResponse response, String data) {
				super.onSuccess(response, data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if(jsonObject.getInt("code")==0){
						isMatchStart=isMatchStartTemp;
						initData();
					}else{
						AppUtils.showToast(self, jsonObject.optString("msg"));
					}
				} catch (Exception e) {
					AppUtils.showToast(self, "请求网络异常");
				}
				
			}
		});
	}
	
	private void initData(){
		iv_tip_start.setSelected(isMatchStart==1);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		UserDao.getInstance(self).addAction(15211, "");

		switch (v.getId()) {
		case R.id.iv_tip_start:
			// Turns the switch off when it is currently non-zero and on only when it is exactly 0.
			changeMatchStart(isMatchStart!=0?false:true);
			break;
		case R.id.iv_tip_dialog:
			// Flips the view first, then saves the new selected state, so the preference always
			// matches what is shown.
			v.setSelected(!v.isSelected());
			MyPreference.getInstance(self).setScoreTipDialog(v.isSelected());
			break;
		case R.id.iv_tip_vibrator:
			v.setSelected(!v.isSelected());
			MyPreference.getInstance(self).setScoreTipVibrator(v.isSelected());
			break;
		default:
			break;
		}
	}
	
}
