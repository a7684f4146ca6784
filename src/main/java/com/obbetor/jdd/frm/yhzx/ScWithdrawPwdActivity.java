/*
 * Lets the user set or change a withdraw password and posts each request to a server along with a
 * request type code. onCreate reads the "from" extra before initView, which uses it to show a tip
 * and relabel the set button. onResume calls initData, which picks the set form or the change form
 * from GlobalState's pay-password flag. The shared click listener validates input for each button,
 * builds a JSON body and passes the type and body to WithdrawTask. WithdrawTask's callback decides
 * what follows: when the screen was opened from UserCenterFragment it routes to a bank-card or
 * withdrawal screen, and otherwise it switches forms or records that a password is now set.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.frm.yhzx.bankcard.BankCardNumActivity;
import com.obbetor.jdd.frm.yhzx.bankcard.BankCardStateActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.Utility.PasswordVerificationResult;
import com.obbetor.jdd.util.sql.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

public class ScWithdrawPwdActivity extends BaseToolbarActivity{
	/**
	 * Intent extra read in onCreate. Only the exact value "UserCenterFragment" changes behavior,
	 * both in initView and after a successful request.
	 */
	private String from;

	private View view_sc_withdraw_pwd;
	private EditText yhzx_sc_et_withdraw_password;
	private EditText yhzx_sc_et_withdraw_password_confirm;
	private Button yhzx_sc_et_withdraw_password_submit;
	
	private View view_sc_withdraw_question;
	private TextView yhzx_sc_tv_question;
	private EditText yhzx_sc_et_answer;
	private Button yhzx_sc_btn_next;
	
	private View view_sc_withdraw_change;
	private EditText yhzx_sc_et_withdraw_password_old;
	private EditText yhzx_sc_et_withdraw_password_new;
	private EditText yhzx_sc_et_withdraw_password_new_confirm;
	private Button yhzx_sc_et_withdraw_submit;
	private TextView tips_text;

	// codes[0] is the request type, codes[1] the JSON body
	private void WithdrawTask(final String[] codes) {
		final String requestType = codes[0];
		LoadingManager.show(self);
		HttpClient.post("https://user-api.app.example/user/public/securityMobileHandler.do", codes[0], codes[1], new ResponseCallback() {
			@Override
			public void onSuccess(HttpResponse response, Object result) {
				super.onSuccess(response, result);
				// Stays -1 if the reply is not JSON or lacks a code field, since getInt throws
				// first. Any code of 0 or more counts as success below.
				int state = -1;
				try {
					JSONObject jsonObject = new JSONObject((String)result);
					state = jsonObject.getInt("code");
					ShowShortToast(jsonObject.getString("msg"));
					if (state >= 0) {
						// isEmpty is checked first, so a missing extra skips this branch without
						// calling equals on null.
						if (!TextUtils.isEmpty(from) && from.equals("UserCenterFragment")){
							GlobalState.getInstance().setPayPwdSet(1);
							// A bank card counts as ready only with a non-empty bank name, a
							// non-empty card number and a status of exactly 1. Anything else goes
							// to a bank-card screen.
							if (TextUtils.isEmpty(GlobalState.getInstance().getBankName()) || TextUtils.isEmpty(GlobalState.getInstance().getBankCard())
									|| GlobalState.getInstance().getBankCardStatus() != 1) {
								int bankCardStatus = GlobalState.getInstance().getBankCardStatus();
								// For example, status -1 with name and card present opens the
								// state screen, while status 0 fails the readiness check and opens
								// the card-number screen with the same "from" tag.
								if (bankCardStatus == -2 || bankCardStatus == -1) {
									Intent intent = new Intent(self, BankCardStateActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(self, BankCardNumActivity.class);
									intent.putExtra("from", "UserCenterFragment");
									startActivity(intent);
								}

							}else{
								Intent intent = new Intent(self,WithDrawalActivity.class);
								startActivity(intent);
							}
							// On every path of this branch, closes this screen after starting the
							// next one.
							finish();
						}
						else {
							// Type "122" comes only from the next button. On success it hides the
							// other forms and shows the change form.
							if (requestType.equals("122")) {
								view_sc_withdraw_pwd.setVisibility(View.GONE);
								view_sc_withdraw_question.setVisibility(View.GONE);
								view_sc_withdraw_change.setVisibility(View.VISIBLE);
							} else if (requestType.equals("120")) {
								GlobalState.getInstance().setPayPwdSet(1);
							}
						}
					}
				} catch (JSONException e) {
				} finally {
					// Runs even if parsing threw partway through, so a "120" request whose code
					// was read as 0 or more still closes the screen, whichever branch ran above.
					if (state >= 0) {
						if (requestType.equals("120"))
							self.finish();
					}
				}
			}

			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}

			@Override
			public void onFail(int statusCode, String content) {
				super.onFail(statusCode, content);
				ShowShortToast(R.string.problem_01);
			}
		});
	}

	private View.OnClickListener btn_onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			JSONObject jsonObject = new JSONObject();
			// Index 0 receives the request type and index 1 the JSON text, as WithdrawTask
			// expects.
			String[] codesObject = new String[2];
			try {
				switch (v.getId()) {
				case R.id.yhzx_sc_et_withdraw_password_submit :
					String withdraw_password = yhzx_sc_et_withdraw_password.getText().toString();
					String withdraw_password_confirm = yhzx_sc_et_withdraw_password_confirm.getText().toString();
					// The new password must pass Utility.verifyPassword before the confirm field
					// is compared. The error text shown comes from the result object.
					PasswordVerificationResult pvr = Utility.verifyPassword(withdraw_password);
					if(!PasswordVerificationResult.OK.equals(pvr)){
						yhzx_sc_et_withdraw_password.setError(pvr.getErrorMessage());
						return;
					}else if(!withdraw_password.equals(withdraw_password_confirm)){
						yhzx_sc_et_withdraw_password_confirm.setError("确认密码不正确");
						return;
					}
					codesObject[0] = "120";
					// Setting a first password sends an empty old password.
					jsonObject.put("oldPw", "");
					jsonObject.put("newPw", withdraw_password);
					break;
				case R.id.yhzx_sc_btn_next :
					codesObject[0] = "122";
					// The question sent is the stored security question, not anything typed on this screen.
					jsonObject.put("question", GlobalState.getInstance().getSecurityQuestion());
					jsonObject.put("oldanswer", yhzx_sc_et_answer.getText().toString());
					break;
				case R.id.yhzx_sc_et_withdraw_submit :
					// Records the tap through UserDao before any validation, so it is logged even
					// when the input is rejected.
					UserDao.getInstance(self).addAction(110280,"");
					String oldPassword = yhzx_sc_et_withdraw_password_old.getText().toString();
					String newPassword = yhzx_sc_et_withdraw_password_new.getText().toString();
					String newPasswordConfirm = yhzx_sc_et_withdraw_password_new_confirm.getText().toString();
					
					// Spaces are checked in all three fields before lengths, starting with the old
					// field, and the first hit stops the submit.
					if(oldPassword.indexOf(" ")>=0){
						yhzx_sc_et_withdraw_password_old.setError("密码中不能使用空格");
						return;
					}else if(newPassword.indexOf(" ")>=0){
						yhzx_sc_et_withdraw_password_new.setError("密码中不能使用空格");
						return;
					}else if(newPasswordConfirm.indexOf(" ")>=0){
						yhzx_sc_et_withdraw_password_new_confirm.setError("密码中不能使用空格");
						return;
					}
					
					// Lengths from 6 to 15 inclusive pass. For example, an old password of 6
					// characters passes, but a new one of 16 sets an error on the new field.
					if(oldPassword.length()<6 || oldPassword.length()>15){
						yhzx_sc_et_withdraw_password_old.setError("请输入6到15位密码");
					}else if(newPassword.length()<6 || newPassword.length()>15){
						yhzx_sc_et_withdraw_password_new.setError("请输入6到15位密码");
					}else if(!newPassword.equals(newPasswordConfirm)){
						yhzx_sc_et_withdraw_password_new_confirm.setError("确认密码不正确");
					}else{
						// Valid input reuses type "120", this time with the old password filled
						// in.
						codesObject[0] = "120";
						jsonObject.put("oldPw", oldPassword);
						jsonObject.put("newPw", newPassword);
						// This break leaves the switch and reaches the post. Every failed check
						// above falls through to the return below instead.
						break;
					}
					return;
				}
			} catch (JSONException e) {
				return;
			}
			codesObject[1] = jsonObject.toString();
			WithdrawTask(codesObject);
		}
	};
	
	private void initData() {
		// Shows the stored security question for the answer step, refreshed on every resume.
		yhzx_sc_tv_question.setText(GlobalState.getInstance().getSecurityQuestion());
		
		// A flag of 0 shows the set form, and any other value shows the change form. In both cases
		// the question form stays hidden unless a "122" reply reveals it.
		if(GlobalState.getInstance().getPayPwdSet() == 0){
			view_sc_withdraw_pwd.setVisibility(View.VISIBLE);
			view_sc_withdraw_question.setVisibility(View.GONE);
			view_sc_withdraw_change.setVisibility(View.GONE);
		}else{
			view_sc_withdraw_pwd.setVisibility(View.GONE);
			view_sc_withdraw_question.setVisibility(View.GONE);
			view_sc_withdraw_change.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		tips_text = (TextView) this.findViewById(R.id.tips_text);


		view_sc_withdraw_pwd = this.findViewById(R.id.view_sc_withdraw_pwd);
		yhzx_sc_et_withdraw_password = (EditText) this.findViewById(R.id.yhzx_sc_et_withdraw_password);
		yhzx_sc_et_withdraw_password_confirm = (EditText) this.findViewById(R.id.yhzx_sc_et_withdraw_password_confirm);
		yhzx_sc_et_withdraw_password_submit = (Button) this.findViewById(R.id.yhzx_sc_et_withdraw_password_submit);
		yhzx_sc_et_withdraw_password_submit.setOnClickListener(btn_onclick);
		
		view_sc_withdraw_question = this.findViewById(R.id.view_sc_withdraw_question);
		yhzx_sc_tv_question = (TextView) this.findViewById(R.id.yhzx_sc_tv_question);
		yhzx_sc_et_answer = (EditText) this.findViewById(R.id.yhzx_sc_et_answer);
		yhzx_sc_btn_next = (Button) this.findViewById(R.id.yhzx_sc_btn_next);
		yhzx_sc_btn_next.setOnClickListener(btn_onclick);
		
		view_sc_withdraw_change = this.findViewById(R.id.view_sc_withdraw_change);
		yhzx_sc_et_withdraw_password_old = (EditText) this.findViewById(R.id.yhzx_sc_et_withdraw_password_old);
		yhzx_sc_et_withdraw_password_new = (EditText) this.findViewById(R.id.yhzx_sc_et_withdraw_password_new);
		yhzx_sc_et_withdraw_password_new_confirm = (EditText) this.findViewById(R.id.yhzx_sc_et_withdraw_password_new_confirm);
		yhzx_sc_et_withdraw_submit = (Button) this.findViewById(R.id.yhzx_sc_et_withdraw_submit);
		yhzx_sc_et_withdraw_submit.setOnClickListener(btn_onclick);
		
		// Logs a separate action and opens the reset flow, telling it which screen called it
		// through an extra.
		this.findViewById(R.id.yhzx_forget_password_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserDao.getInstance(self).addAction(110281,"");
				Intent intent = new Intent(self, ResetWithdrawPasswordVerifyUserActivity.class);
				intent.putExtra(ResetWithdrawPasswordNewPassword.sCallingActivity,
						ResetWithdrawPasswordNewPassword.CALLING_ACTIVITY_CHANGE_WITHDRAW_PASSWORD);
				startActivity(intent);
			}
		});

		if (!TextUtils.isEmpty(from) && from.equals("UserCenterFragment")){
			tips_text.setVisibility(View.VISIBLE);
			yhzx_sc_et_withdraw_password_submit.setText("下一步");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yhzx_sc_withdraw_pwd);
		from = getIntent().getStringExtra("from");

		initView();
		titleBar("设置支付密码");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the form choice is redone here, it follows the current pay-password flag each
		// time the screen returns to the front.
		initData();
	}
}
