/*
 * Second step of a withdraw-password reset: the user types a new password twice, the pair is
 * checked locally, and one JSON request sends it to the user API. A submit click goes through
 * submitNewPassword into ResetChangeWithDrawPassword, whose callback calls finishAndReturn on
 * success. The back key and toolbar home go through GoBack, which asks for confirmation before
 * also calling finishAndReturn. The int extra read in parseIntent decides which screen
 * finishAndReturn reopens, and isRunning, shared by the submit path and the callback, blocks a
 * second request while one is pending.
 */
package com.obbetor.jdd.frm.yhzx;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obbetor.jdd.AppContext;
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

public class ResetWithdrawPasswordNewPassword extends BaseToolbarActivity implements View.OnClickListener {
	
	public static final String TAG = ResetWithdrawPasswordNewPassword.class
			.getSimpleName();
	
	/**
	 * Intent extra key for one of the CALLING_ACTIVITY_ values; the verify step copies its own
	 * extras onto the intent that opens this screen, so the key must be set on the intent that
	 * opened that earlier screen.
	 */
	public static final String sCallingActivity = "callingActivity";
	
	public static final int CALLING_ACTIVITY_UNKNOWN = 0;
	
	public static final int CALLING_ACTIVITY_WITHDRAW = 1;
	
	public static final int CALLING_ACTIVITY_CHANGE_WITHDRAW_PASSWORD = 2;
	
	/**
	 * Read once in parseIntent; a missing extra leaves CALLING_ACTIVITY_UNKNOWN, and then
	 * finishAndReturn only finishes.
	 */
	private int mCallingActivity = CALLING_ACTIVITY_UNKNOWN;
	
	private EditText mNewPasswordEditText;
	private EditText mConfirmNewPasswordEditText;
	private Button mSubmitButton;
	
	/**
	 * Set when a request starts and cleared in its onComplete; submitNewPassword returns early
	 * while it is true.
	 */
	private boolean isRunning = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_withdraw_password_new_password);
		// parseIntent runs before any click can reach finishAndReturn, so mCallingActivity is
		// already set by then.
		parseIntent();
		titleBar("修改密码");
		initViews();
	}

	private void parseIntent(){
		mCallingActivity = getIntent().getIntExtra(sCallingActivity, CALLING_ACTIVITY_UNKNOWN);
	}
	
	private void initViews(){
		mNewPasswordEditText = (EditText) findViewById(R.id.reset_withdraw_pwd_new_pwd_et);
		mConfirmNewPasswordEditText = (EditText) findViewById(R.id.reset_withdraw_pwd_confirm_new_pwd_et);
		mSubmitButton = (Button) findViewById(R.id.reset_withdraw_pwd_submit_btn);
		mSubmitButton.setOnClickListener(this);
	}
	
	private void hideImePanel(View pView) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pView.getWindowToken(), 0);
	}
	
	/**
	 * Checks run in order: strength of the new password, a non-empty confirmation, then equality.
	 * The first failure shows its own toast and stops. The isRunning test comes after them, so
	 * input errors are still reported while a request is pending.
	 */
	private void submitNewPassword() {
		// 验证密码强度
		String newPassword = mNewPasswordEditText.getText().toString();
		Utility.PasswordVerificationResult result = Utility.verifyPassword(newPassword);
		if (!Utility.PasswordVerificationResult.OK.equals(result)) {
			ShowShortToast(result.getErrorMessage());
			return;
		}
		// 验证确认密码
		String confirmPassword = mConfirmNewPasswordEditText.getText().toString();
		if (TextUtils.isEmpty(confirmPassword)) {
			ShowShortToast(R.string.confirm_password_cannot_be_empty);
			return;
		}
		if (!newPassword.equals(confirmPassword)) {
			ShowShortToast(R.string.password_and_confirm_password_no_match);
			return;
		}
		if(isRunning)
			return;
		ResetChangeWithDrawPassword(newPassword);
	}
	
	/**
	 * Sends the new password as field newpw and keeps the loading overlay up until onComplete; if
	 * put fails, the JSON is posted without that field.
	 */
	private void ResetChangeWithDrawPassword(String pwd)
	{
		isRunning = true;
		JSONObject json = new JSONObject();
		try{
			json.put("newpw", pwd);
		}catch(JSONException e){
			e.printStackTrace();
		}
		LoadingManager.show(self);
		HttpClient.post("https://user-api.lottery.example/user/public/securityMobileHandler.do", "1203",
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

							// A missing or non-numeric code gives -1 and takes the error branch;
							// only 1 counts as success.
							int result = json.optInt("code", -1);

							if (result == 1) {
								finishAndReturn(Activity.RESULT_OK);
							} else {
								ShowShortToast(json.optString("msg"));
							}
						} catch (Exception e) {
							// A body that is not JSON ends here with only a stack trace, so no
							// message is shown.
							e.printStackTrace();
						}
					};

					@Override
					public void onFail(int statusCode, String error_msg) {
						super.onFail(statusCode, error_msg);
						ShowShortToast(R.string.problem_01);
					}

					@Override
					public void onComplete() {
						super.onComplete();
						// Clearing isRunning here is what lets the user submit again after a
						// response.
						isRunning = false;
						LoadingManager.dismiss();
					}
				});
	}
	
	/**
	 * The result only decides whether the success toast appears. Both known callers reopen their
	 * screen with FLAG_ACTIVITY_CLEAR_TOP, which closes every activity above that one if it is
	 * already in the task. For example, RESULT_CANCELED from GoBack with mCallingActivity 2 shows
	 * no toast and brings back SecurityCenterActivity.
	 */
	private void finishAndReturn(int result) {
		Intent intent;
		switch (mCallingActivity) {
		case CALLING_ACTIVITY_WITHDRAW:
			if (result == Activity.RESULT_OK) {
				// The application context lets the toast stay on screen after this activity, which
				// finishes right after.
				Toast.makeText(AppContext.getInstance(), R.string.withdraw_password_changed, Toast.LENGTH_SHORT).show();
			}
			intent = new Intent(AppContext.getInstance(), WithDrawalActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case CALLING_ACTIVITY_CHANGE_WITHDRAW_PASSWORD:
			if (result == Activity.RESULT_OK) {
				Toast.makeText(AppContext.getInstance(), R.string.withdraw_password_changed, Toast.LENGTH_SHORT).show();
			}
			intent = new Intent(AppContext.getInstance(), SecurityCenterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		default:
			break;
		}

		// Runs for every caller value, so an unknown caller just returns to the screen below.
		finish();
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	/**
	 * Confirming ends through finishAndReturn with RESULT_CANCELED; cancelling only closes the
	 * dialog and keeps the user here.
	 */
	public void GoBack() {
		CustomAlertDialog2.Builder builder = new CustomAlertDialog2.Builder(
				this);
		builder.setTitle("温馨提示").setMessage("您不打算设置新密码吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finishAndReturn(Activity.RESULT_CANCELED);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_withdraw_pwd_submit_btn:
			// The action is recorded before validation, so it is logged even when the input is
			// rejected.
			UserDao.getInstance(self).addAction(110265, "");
			hideImePanel(v);
			submitNewPassword();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the back key, so the activity stays open until the dialog is
		// confirmed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's window token is used because the home item has no view of its own
				// to pass.
				hideImePanel(toolbar);
				GoBack();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
