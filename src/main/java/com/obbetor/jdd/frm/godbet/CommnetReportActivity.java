/*
 * Lets the user report a news item or a reply by toggling four check views and submitting the
 * chosen reasons. initView puts the views into an ordered list and makes the activity their click
 * listener, and onClick flips their selected state. The toolbar submit item turns the selected
 * positions into a bracketed list and passes it to commitReprot. commitReprot posts it with newsid
 * and the optional replyid, shows a loading overlay, and toasts the outcome.
 */
package com.obbetor.jdd.frm.godbet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	评论举报
 *
 */

public class CommnetReportActivity extends BaseToolbarActivity implements View.OnClickListener {

	/**
	 * Order matters: the view at index i is submitted as reason number i+1.
	 */
	private List<View> views = new ArrayList<View>();
	private String newsid;
	private String replyid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comment_report);
		newsid = getIntent().getStringExtra("newsid");
		replyid = getIntent().getStringExtra("replyid");
		titleBar("举报");
		initView();
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toolbar_right, menu);
        menu.findItem(R.id.action_right_one).setTitle("提交");
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:  
			finish();
		break;
		case R.id.action_right_one:
			// Selecting the first and third views builds "[1,3," and deleteCharAt strips the
			// trailing comma to give "[1,3]".
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			for(int i=0; i<views.size(); i++){
				View view = views.get(i);
				if(view.isSelected()){
					builder.append(i+1).append(",");
				}
			}
			// With nothing selected, the only character removed is the opening "[", leaving "]"
			// with length 1.
			builder.deleteCharAt(builder.length()-1).append("]");
			// Any single selection gives at least "[1]" (length 3), so a length of 2 or less only
			// happens when nothing is selected.
			if(builder.length()<=2){
				AppUtils.showToast(this, "请至少选择一项");
				// Returning false here stops the request from being sent.
				return false;
			}
			commitReprot(builder.toString());
		break;
		}
        return true;
	}
	/**
	 *	提交举报内容
	 */
	private void commitReprot(String idArr){
		JSONObject object = new JSONObject();
		try {
			object.put("newsid", newsid);
			// replyid is only sent when it is non-empty, so a report on the news item itself has
			// no replyid key.
			if(!TextUtils.isEmpty(replyid)){
				object.put("replyid", replyid);
			}
			object.put("idarr", idArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The overlay is dismissed in onComplete, which runs whether the request succeeds or
		// fails.
		LoadingManager.show(self);
		HttpClient.request("https://info-api.lottery.example/info/public/safeMobileHandler.do", "5008", object.toString(),new ResponseCallback() {
			public void handleSuccess(HttpResponse response, String result) {
				super.onSuccess(response,result);
				try {
					JSONObject object = new JSONObject(result);
					if(object.getInt("code") == 0){
						// A code of 0 means the report was accepted; any other code shows the
						// server's msg text.
						ShowToast("您的举报已经生效，官方将会对举报内容进行审核，感谢您的支持。");
					}else{
						ShowToast(object.optString("msg"));
					}
				} catch (Exception e) {
					ShowToast("请求网络异常");
				}
				// The screen closes after any response that arrives, even if code is nonzero or
				// parsing fails. After onFail the screen stays open so the user can submit again.
				finish();
			}
			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}
			@Override
			public void onFail(int statusCode, String error) {
				super.onFail(statusCode, error);
				ShowToast("请求网络异常");
			}
			@Override
			public void onSuccess(HttpResponse response, Object result) {
				// Casts the raw result to String and forwards it to handleSuccess, which does the
				// parsing.
				handleSuccess(response, (String) result);
			}
		} );
	}
	/**
	 *	初始化控件
	 */
	private void initView(){
		views.add(findViewById(R.id.iv_check_0));
		views.add(findViewById(R.id.iv_check_1));
		views.add(findViewById(R.id.iv_check_2));
		views.add(findViewById(R.id.iv_check_3));
		for(View view : views){
			view.setOnClickListener(this);
		}
	}
	/**
	 *	点击item
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_check_0:
		case R.id.iv_check_1:
		case R.id.iv_check_2:
		case R.id.iv_check_3:
			// The selected state is the only record of the choice, and it is what the submit
			// handler reads.
			if(v.isSelected()){
				v.setSelected(false);
			}else{
				v.setSelected(true);
			}
		break;
		}
	}
}
