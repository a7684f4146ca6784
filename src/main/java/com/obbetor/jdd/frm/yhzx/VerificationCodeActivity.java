/*
 * Shows a verification-code step for password recovery. It takes name, mobile and id from the
 * launching Intent and shows the first two in a tip. It runs a one-second countdown that keeps the
 * resend button disabled until the count reaches zero. Resend posts request type 1031 with name,
 * mobile and id, and restarts the countdown when the reply code is 0. Next checks that the entered
 * code has six characters, then posts type 1032, opening SetNewPwdActivity with request code 17
 * when the reply code is 0. The timer and handler are shared by the countdown and resend, and
 * onDestroy stops both.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VerificationCodeActivity extends BaseToolbarActivity implements
		View.OnClickListener {

	public static final String TAG = "VerificationCodeActivity";
	private Button code_next_btn;
	private TextView name_mobile_text;
	private EditText code_text;
	private String name;
	private String mobile;
	private String code;
	private TextView code_again_btn;
	private Timer mTimer;
	/**
	 * Seconds left, shown and then decremented on each tick, so the label counts 60 down to 0 over
	 * 61 ticks; set back to 60 before a countdown is restarted.
	 */
	private int time = 60;
	/**
	 * Built during field setup on the activity's thread, so runnables posted from the Timer thread
	 * run where the views may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Sent with both requests and forwarded to the next screen; it stays 0 when the extra is
	 * absent.
	 */
	private Long id = 0l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_code_layout);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
			name = getIntent().getStringExtra("name");
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("mobile"))) {
			mobile = getIntent().getStringExtra("mobile");
		}
		id = getIntent().getLongExtra("id", 0);
		titleBar("找回密码");
		initView();
	}

	private void initView() {
		name_mobile_text = (TextView) findViewById(R.id.name_mobile_text);
		code_text = (EditText) findViewById(R.id.code_text);
		code_again_btn = (TextView) findViewById(R.id.code_again_btn);
		code_next_btn = (Button) findViewById(R.id.code_next_btn);
		name_mobile_text.setText(Html.fromHtml(String.format(
				getString(R.string.v_code_tip), StrUtil.formatUserName(name), mobile)));
		mTimer = new Timer();
		// Delay 0 makes the first tick show "60" at once, followed by a tick every 1000 ms.
		mTimer.schedule(new CountdownTask(), 0, 1000);
		code_again_btn.setEnabled(false);
		code_again_btn.setOnClickListener(this);
		code_next_btn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 17 is the one used in checkCode, so a successful new-password screen also
		// closes this one and reports RESULT_OK upward.
		if(resultCode == RESULT_OK && requestCode == 17){
			this.setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_again_btn:
			FindPwd();
			UserDao.getInstance(this).addAction(20004, "");
			break;
		case R.id.code_next_btn:
			// Only a code of exactly six characters is sent; "12345" just shows the toast. Action
			// 20005 is recorded in either case.
			if (TextUtils.isEmpty(code_text.getText().toString())
					|| code_text.getText().length() != 6) {
				ShowShortToast("请输入正确的验证码");
				
			}else{
				code = code_text.getText().toString();
				checkCode();
				
			}
			UserDao.getInstance(this).addAction(20005, "");
			break;
		default:
			break;
		}

	}

	class CountdownTask extends TimerTask {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					code_again_btn.setText(time + "秒后重新获取");
					code_again_btn.setTextColor(getResources().getColor(R.color.text_color_unselected));
					// At zero the label turns into a resend prompt, the timer is cancelled so no
					// more ticks arrive, and the button becomes clickable.
					if (time == 0) {
						code_again_btn.setText("重新获取");
						code_again_btn.setTextColor(getResources().getColor(R.color.color_blue_unselected));
						mTimer.cancel();
						code_again_btn.setEnabled(true);
					} else {
						code_again_btn.setEnabled(false);
					}
					time--;
				}
			});
		}

	}

	/**
	 * 找回密码
	 */
	private void FindPwd() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", name);
			jsonObject.put("mobile", mobile);
			jsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadingManager.show(self);
		HttpClient.post("https://user-api.lottery.example/user/public/securityMobileHandler.do", "1031",jsonObject.toString(),
				new ResponseCallback() {
					@Override
					public void onSuccess(HttpResponse response, Object object) {
						handleResponse(response, (String) object);
					}

					public void handleResponse(HttpResponse response,
							String content) {
						super.onSuccess(response, content);

						JSONObject json = null;
						try {
							json = (JSONObject) new JSONTokener(content)
									.nextValue();
							if (json.getInt("code") == 0) {
								// A fresh Timer is needed because java.util.Timer cannot schedule
								// after cancel, which happened when the count hit zero and enabled
								// this button.
								time = 60;
								mTimer = new Timer();

								mTimer.schedule(new CountdownTask(), 0, 1000);

							} else {
								// Any nonzero code shows the server's msg, and the countdown stays
								// stopped, so resend remains available.
								ShowShortToast(json.getString("msg"));
							}

						} catch (JSONException e) {
						}
					}

					@Override
					public void onComplete() {
						super.onComplete();
						LoadingManager.dismiss();
					}
				});
	}

	/**
	 * 验证验证码是否正确后进入找回密码页
	 */
	private void checkCode() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", name);
			jsonObject.put("verifycode", code);
			jsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadingManager.show(self);
		HttpClient.post("https://user-api.lottery.example/user/public/securityMobileHandler.do", "1032", jsonObject.toString(),new ResponseCallback() {
					@Override
					public void onSuccess(HttpResponse response, Object object) {
						handleResponse(response, (String) object);
					}

					public void handleResponse(HttpResponse response,
							String content) {
						super.onSuccess(response, content);

						JSONObject json = null;
						try {
							json = (JSONObject) new JSONTokener(content)
									.nextValue();
							// A reply code of 0 means the code was accepted; name, mobile and id
							// are handed on for setting the new password.
							if (json.getInt("code") == 0) {
								Intent intent = new Intent();
								intent.setClass(self, SetNewPwdActivity.class);
								intent.putExtra("username", name);
								intent.putExtra("mobile", mobile);
								intent.putExtra("id", id);
								startActivityForResult(intent, 17);
							}
							// The server's msg is shown whether or not the code was accepted.
							ShowShortToast(json.getString("msg"));
						} catch (JSONException e) {
							// A reply that is not a JSON object, or has no code or msg, is only
							// logged, and the user sees nothing.
							Logger.d(TAG, e.toString());
						}
					}

					@Override
					public void onComplete() {
						super.onComplete();
						LoadingManager.dismiss();
					}
				});
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Drops countdown updates already posted by the timer, so none touch views after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:// 点击了“返回”按钮
			// The event still reaches the superclass after the screen is finished.
			this.finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
