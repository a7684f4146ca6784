/*
 * The user enters a phone number, and the login password if shown, then taps the code button.
 * sendVerificationCode validates the input and SendVericicationCode posts it. On success,
 * mCountDownRunnable runs on mHandler and relabels the button each second until it can be pressed
 * again. Next step works only after a send has succeeded; validateVerificationCode then posts the
 * typed code, and on success the new-password screen is started while this activity is left open
 * beneath it. Two separate flags keep each request to one at a time, and onDestroy removes any
 * pending countdown tick.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.customview.CustomAlertDialog2;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.sql.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of resetting the withdraw password. It checks the phone number, plus the login
 * password when the user type is "1", requests a code and verifies it. It then opens
 * ResetWithdrawPasswordNewPassword with this screen's extras.
 */
public class ResetWithdrawPasswordVerifyUserActivity extends BaseToolbarActivity implements View.OnClickListener {
	
	public static final String TAG = ResetWithdrawPasswordVerifyUserActivity.class.getSimpleName();
	
	private EditText mLoginPasswordEditText;
	private EditText mPhoneNumberEditText;
	private EditText mVerificationCodeEditText;
	
	private TextView mGetVerificationCodeButton;
	
	/**
	 * Created on the thread that constructs the activity, the main thread, so countdown ticks can
	 * update the button directly.
	 */
	private Handler mHandler = new Handler();
	public static final int COUNT_DOWN_TIME_SECONDS = 60;
	/**
	 * Seconds left on the countdown: 0 before any code is sent, and -1 after the last tick.
	 */
	private int mCountDownSeconds = 0;
	
	/**
	 * Set once a send succeeds and never cleared, so every later next-step tap goes straight to
	 * code validation.
	 */
	private boolean isVerificationCodeSend = false;
	private boolean isRunning_CheckCode = false;
	private boolean isRunning_GetCode = false;
	
	// 获取验证码成功后开始定时任务，每隔1秒更新一次“获取验证码”按钮的文案
	private Runnable mCountDownRunnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_withdraw_password_verify_user);
		titleBar("找回密码");
		initView(this);
		
		// Each run either shows the remaining seconds and reschedules itself one second later, or,
		// at zero or below, restores the button. Starting from 60, the label shows 60秒 down to 1秒.
		// The 61st run, about 60 seconds after the first, re-enables the button, and the counter
		// ends at -1.
		mCountDownRunnable = new Runnable() {
			@Override
			public void run() {
				if (mCountDownSeconds <= 0) {
					mGetVerificationCodeButton.setEnabled(true);
					mGetVerificationCodeButton.setText(R.string.get_verification_code);
				} else {
					mGetVerificationCodeButton.setText(String.valueOf(mCountDownSeconds) + "秒");
					mHandler.postDelayed(this, 1000);
				}
				
				mCountDownSeconds--;
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the button whenever no countdown is running, including while a send is still
		// pending after the button was disabled; isRunning_GetCode still blocks a duplicate
		// request in that case.
		if(mGetVerificationCodeButton != null && mCountDownSeconds <= 0){
			mGetVerificationCodeButton.setEnabled(true);
		}
	}

	private void initView(final ResetWithdrawPasswordVerifyUserActivity ctx) {
		mLoginPasswordEditText = (EditText) findViewById(R.id.reset_withdraw_pwd_login_pwd_et);
		mPhoneNumberEditText = (EditText) findViewById(R.id.reset_withdraw_pwd_phone_number_et);
		mVerificationCodeEditText = (EditText) findViewById(R.id.reset_withdraw_pwd_verification_code_et);
		mGetVerificationCodeButton = (TextView) findViewById(R.id.reset_withdraw_pwd_get_verification_code_btn);
		
		// The login password field is shown only for user type "1". sendVerificationCode validates
		// it under the same condition.
		if(!"1".equals(GlobalState.getInstance().getUserType())){
			mLoginPasswordEditText.setVisibility(View.GONE);
		}
		
		mGetVerificationCodeButton.setOnClickListener(this);
		findViewById(R.id.reset_withdraw_pwd_next_step_btn).setOnClickListener(this);
		
		findViewById(R.id.tv_call_kf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(110264, "");
				CustomAlertDialog2.Builder builder = new CustomAlertDialog2.Builder(self);
				builder.setTitle("联系客服");
				builder.setMessage("是否拨打：400-000-0000？");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still has to place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
						startActivity(intent);
						dialog.dismiss();
					}
				}).show();
			}
		});
	}
	
	private void hideImePanel(View pView) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pView.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_withdraw_pwd_get_verification_code_btn:
			// Logged before validation, so rejected input still records the action.
			UserDao.getInstance(self).addAction(110262, "");
			hideImePanel(v);
			sendVerificationCode();
			break;

		case R.id.reset_withdraw_pwd_next_step_btn:
			UserDao.getInstance(self).addAction(110263, "");
			hideImePanel(v);
			goToNextStep();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 发送验证码<br/>
	 * 1、验证手机号码是否合法<br/>
	 * 2、调用接口
	 */
	private void sendVerificationCode() {
		// 验证手机号
		String phoneNumber = mPhoneNumberEditText.getText().toString();
		// Any result other than OK carries its own message, shown as a toast, and stops before the
		// password check and the network step.
		Utility.PhoneNumberVerificationCode code = Utility.verifyPhoneNumber(phoneNumber);
		if (!Utility.PhoneNumberVerificationCode.OK.equals(code)) {
			Toast.makeText(this, code.getErrorMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 用户类型为 1 时需要验证登录密码
		String loginPassword = mLoginPasswordEditText.getText().toString();
		if ("1".equals(GlobalState.getInstance().getUserType())) {
			Utility.PasswordVerificationResult result = Utility.verifyPassword(loginPassword);
			if (!Utility.PasswordVerificationResult.OK.equals(result)) {
				Toast.makeText(this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The guard comes after validation, so input errors are still reported while a send is
		// pending.
		if(isRunning_GetCode)
			return;
		// 发送验证码
		mGetVerificationCodeButton.setEnabled(false);
		// The button is disabled before the post. resetGetCodeButton re-enables it on any failure,
		// and the countdown does so after a success.
		SendVericicationCode(loginPassword, phoneNumber);
	}
	
	/**
	 * Posts the login password, the user type as usertype, and the phone number. When the type
	 * is not "1", the hidden password field's text is sent as is.
	 */
	private void SendVericicationCode(String loginPassword,String phoneNumber)
	{
		isRunning_GetCode = true;
		JSONObject json = new JSONObject();
		try{
			json.put("password", loginPassword);
			json.put("usertype", GlobalState.getInstance().getUserType());
			json.put("mobile", phoneNumber);
		}catch(JSONException e){
			e.printStackTrace();
		}
		HttpClient.post("https://user-api.lottery.example/user/public/securityMobileHandler.do", "1201",
				json.toString(), new ResponseCallback() {
					@Override
					public void onSuccess(HttpResponse response, Object obj) {
						handleResponse(response, (String)obj);
					};
					public void handleResponse(HttpResponse response, String obj) {
						super.onSuccess(response, obj);
						JSONObject json;
						try {
							json = new JSONObject((String) obj);

							// The server message is shown whatever the code. Only code 1 marks the
							// code as sent and starts the 60-second countdown; any other code,
							// including the -1 default for a missing field, restores the button.
							int result = json.optInt("code", -1);
							ShowShortToast(json.optString("msg"));
							if (result == 1) {
								isVerificationCodeSend = true;
								mCountDownSeconds = COUNT_DOWN_TIME_SECONDS;
								// Posting the runnable, rather than calling it, keeps every tick
								// on mHandler, so removeCallbacks in onDestroy can stop the chain.
								mHandler.post(mCountDownRunnable);
							} else {
								resetGetCodeButton();
							}
						} catch (JSONException e) {
							// An unparsable body also restores the button, so the user can try
							// again.
							e.printStackTrace();
							resetGetCodeButton();
						}
					}

					@Override
					public void onFail(int statusCode, String error_msg) {
						super.onFail(statusCode, error_msg);
						resetGetCodeButton();
					}

					@Override
					public void onComplete() {
						super.onComplete();
						isRunning_GetCode = false;
					}
					// Shared by the failure paths to undo the disable done in
					// sendVerificationCode.
					private void resetGetCodeButton() {
						mGetVerificationCodeButton.setEnabled(true);
						mGetVerificationCodeButton.setText(R.string.get_verification_code);
					}
				});
	}
	
	/**
	 * 下一步<br/>
	 * 1、如果验证码已发送，校验验证码<br/>
	 * 2、否则提示先获取验证码
	 */
	private void goToNextStep() {
		if (isVerificationCodeSend) {
			validateVerificationCode();
		} else {
			Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
		}
	}
	private void validateVerificationCode()
	{
		// 验证验证码
		String verificationCode = mVerificationCodeEditText.getText().toString();
		// Only emptiness is checked locally; the code itself is judged by the server.
		if (TextUtils.isEmpty(verificationCode)) {
			Toast.makeText(this, R.string.input_validation_code, Toast.LENGTH_SHORT).show();
			return;
		}
		// Placed after the empty check, so the prompt still appears while a validation request is
		// pending.
		if(isRunning_CheckCode)
			return;
		ValiDateVerificationCode(verificationCode);	
	}
	
	private void ValiDateVerificationCode(String code)
	{
		isRunning_CheckCode = true;
		JSONObject json = new JSONObject();

		try{
			json.put("vcode", code);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		// The overlay stays up until onComplete.
		LoadingManager.show(self);
		HttpClient.post("https://user-api.lottery.example/user/public/securityMobileHandler.do", "1202",
				json.toString(), new ResponseCallback() {
					@Override
					public void onSuccess(HttpResponse response, Object obj) {
						handleResponse(response, (String)obj);
					};
					public void handleResponse(HttpResponse response, String obj) {
						super.onSuccess(response, obj);
						JSONObject json;
						try {
							json = new JSONObject((String) obj);

							int result = json.optInt("code", -1);

							if (result == 1) {
								Intent intent = new Intent(ResetWithdrawPasswordVerifyUserActivity.this, ResetWithdrawPasswordNewPassword.class);
								// Copies this activity's extras, including any callingActivity
								// value, so the new-password screen knows where to return.
								intent.putExtras(getIntent());
								startActivity(intent);
							} else {
								ShowShortToast(json.optString("msg"));
							}
						} catch (Exception e) {
							// Parse errors are only logged, so the user sees no message and stays
							// on this screen.
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int statusCode, String error_msg) {
						super.onFail(statusCode, error_msg);
					}

					@Override
					public void onComplete() {
						super.onComplete();
						isRunning_CheckCode = false;
						LoadingManager.dismiss();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Removing the pending tick keeps the runnable from touching the button after the activity
		// is gone.
		mHandler.removeCallbacks(mCountDownRunnable);
		
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				hideImePanel(toolbar);
				// Unlike the next screen, leaving from here needs no confirmation.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
