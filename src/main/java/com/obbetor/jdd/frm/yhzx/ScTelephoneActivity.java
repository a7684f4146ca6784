/*
 * Binds or changes the phone number on the user's account, or verifies it for entry into an
 * activity, by requesting an SMS code and then submitting it. The screen has three panels
 * (unbound, bound, rebind); one is shown at a time, starting from the bound flag in GlobalState.
 * Fields read from the rebind or unbind inputs are kept in telephone, telephone_new and
 * verification_code, and both network calls read them. A successful code request starts a Timer
 * countdown that posts UI updates to the main-thread handler. After a successful bind, the next
 * screen depends on the launch extras "from" and "source".
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.customview.CustomAlertDialog2;
import com.obbetor.jdd.frm.yhzx.bankcard.BankCardNumActivity;
import com.obbetor.jdd.frm.yhzx.bankcard.BankCardStateActivity;
import com.obbetor.jdd.frm.yhzx.customer.CustomerActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The launch extras are read in onCreate before any view is set up. They are "from", "source" (0
 * by default, or SOURCE_BIND_SINGLE / SOURCE_BIND_NEXT) and an optional "key_params" JSON
 * describing a NavigatorAction.
 */
public class ScTelephoneActivity extends BaseToolbarActivity {
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.yhzx_sc_telephone);
	// This must run before titleBar and initView, because both read mBindSource and from to choose
	// the title and button texts.
	initIntentParams(getIntent());
	if (mBindSource == SOURCE_BIND_SINGLE ||mBindSource == SOURCE_BIND_NEXT) {
		titleBar(PAGE_TITLE_ACTIVITY);
	} else {
		titleBar(R.string.yhzx_sc_telephone);
	}
	// initView must come before initData, because initData writes to views that initView looks up.
	initView();
	initData();
}
//发送验证码剩余时间
private int time=60;
//计数器
private Timer mTimer;
//主线程
private Handler handler = new Handler();
/**
 * Passed as "from_tag" to ScPersonActivity so that screen knows it was opened from here.
 */
public final static String TAG = "ScTelephoneActivity";
//当前所在的用户页面
private String from = "";

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// The home (up) arrow closes the screen, but the item is still handed to the superclass, and
	// its return value is returned.
	switch (item.getItemId()) {
	case android.R.id.home:
		finish();
		break;
	default:
		break;
	}
	return super.onOptionsItemSelected(item);
}

//初始化数据
private void initData(){
	// The number shown comes from GlobalState, which Bind sets to a masked form such as
	// "138***678".
	yhzx_sc_tv_telephone_number.setText(GlobalState.getInstance().getMobile());
	ll_kf = (LinearLayout)findViewById(R.id.ll_kf);
	findViewById(R.id.tv_zx_kf).setOnClickListener(btn_onclick);
	findViewById(R.id.tv_call_kf).setOnClickListener(btn_onclick);
	// The bound flag picks which panel shows first; the rebind panel stays hidden until the
	// change-bind button is tapped. The customer-service row is hidden only while the bound panel
	// is showing.
	if (GlobalState.getInstance().isMobileBound()) {
		view_sc_telephone_unbind.setVisibility(View.GONE);
		view_sc_telephone_binded.setVisibility(View.VISIBLE);
		view_sc_telephone_rebind.setVisibility(View.GONE);
		ll_kf.setVisibility(View.GONE);
	} else {
		view_sc_telephone_unbind.setVisibility(View.VISIBLE);
		view_sc_telephone_binded.setVisibility(View.GONE);
		view_sc_telephone_rebind.setVisibility(View.GONE);
		ll_kf.setVisibility(View.VISIBLE);
	}
}
private TextView tips_text;
//未绑定
private View view_sc_telephone_unbind;
private EditText yhzx_sc_et_telephone;
/**
 * 验证码
 */
private EditText yhzx_sc_et_verification_code;
//获取验证码
private TextView yhzx_sc_btn_verification_code;
private Button yhzx_sc_btn_bind;
//已绑定
private View view_sc_telephone_binded;
private TextView yhzx_sc_tv_telephone_number;
private Button yhzx_sc_btn_change_bind;
//重新绑定
private View view_sc_telephone_rebind;
private EditText yhzx_sc_et_telephone_old;
private EditText yhzx_sc_et_telephone_new;
private EditText yhzx_sc_et_verification_code_new;
private TextView yhzx_sc_btn_verification_code_new;
private Button yhzx_sc_btn_rebind;
private LinearLayout ll_kf;

//初始化布局
private void initView(){
	// Looks up every view in all three panels and wires each button to btn_onclick, so any panel
	// can be shown later without further setup.
	tips_text = (TextView) findViewById(R.id.tips_text);
	view_sc_telephone_unbind = this.findViewById(R.id.view_sc_telephone_unbind);
	yhzx_sc_et_telephone = (EditText) this.findViewById(R.id.yhzx_sc_et_telephone);
	yhzx_sc_et_verification_code = (EditText) this.findViewById(R.id.yhzx_sc_et_verification_code);
	yhzx_sc_btn_verification_code = (TextView) this.findViewById(R.id.yhzx_sc_btn_verification_code);
	yhzx_sc_btn_verification_code.setOnClickListener(btn_onclick);
	yhzx_sc_btn_bind = (Button) this.findViewById(R.id.yhzx_sc_btn_bind);
	yhzx_sc_btn_bind.setOnClickListener(btn_onclick);
	TextView bindTipInfo = (TextView) findViewById(R.id.bind_tip_info);
	// Activity-verification launches (source 1 or 2) replace the submit text and tip text with the
	// constants defined below.
	if (SOURCE_BIND_SINGLE == mBindSource ||SOURCE_BIND_NEXT == mBindSource ) {
		yhzx_sc_btn_bind.setText(PAGE_SUBMIT_TEXT);
		bindTipInfo.setText(PAGE_BIND_TIP_INFO);
	}
	view_sc_telephone_binded = this.findViewById(R.id.view_sc_telephone_binded);
	yhzx_sc_tv_telephone_number = (TextView) this.findViewById(R.id.yhzx_sc_tv_telephone_number);
	yhzx_sc_btn_change_bind = (Button) this.findViewById(R.id.yhzx_sc_btn_change_bind);
	yhzx_sc_btn_change_bind.setOnClickListener(btn_onclick);
	view_sc_telephone_rebind = this.findViewById(R.id.view_sc_telephone_rebind);
	yhzx_sc_et_telephone_old = (EditText) this.findViewById(R.id.yhzx_sc_et_telephone_old);
	yhzx_sc_et_telephone_new = (EditText) this.findViewById(R.id.yhzx_sc_et_telephone_new);
	yhzx_sc_et_verification_code_new = (EditText) this.findViewById(R.id.yhzx_sc_et_verification_code_new);
	yhzx_sc_btn_verification_code_new = (TextView) this.findViewById(R.id.yhzx_sc_btn_verification_code_new);
	yhzx_sc_btn_verification_code_new.setOnClickListener(btn_onclick);
	yhzx_sc_btn_rebind = (Button) this.findViewById(R.id.yhzx_sc_btn_rebind);
	yhzx_sc_btn_rebind.setOnClickListener(btn_onclick);
	if(SOURCE_BIND_SINGLE == mBindSource || SOURCE_BIND_NEXT == mBindSource) {
		yhzx_sc_btn_rebind.setText(PAGE_SUBMIT_TEXT);
	}
	// from may be null when the extra is absent; TextUtils.isEmpty guards the equals call. This
	// check runs after the source check, so "下一步" takes priority over PAGE_SUBMIT_TEXT on the
	// rebind button.
	if (!TextUtils.isEmpty(from) && from.equals("UserCenterFragment")) {
		tips_text.setVisibility(View.VISIBLE);
		yhzx_sc_btn_rebind.setText("下一步");
	}
}

/**
 * One listener serves every clickable view. Each branch loads the shared telephone fields from the
 * inputs of the visible panel before calling GetVerification or Bind, which read those fields.
 */
View.OnClickListener btn_onclick = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//在线客服
		case R.id.tv_zx_kf:
			startActivity(new Intent(self, CustomerActivity.class));
			break;
			//呼叫客服
		case R.id.tv_call_kf:
			CustomAlertDialog2.Builder	builder = new CustomAlertDialog2.Builder(ScTelephoneActivity.this);
			builder.setTitle("联系客服");
			builder.setMessage("是否拨打：400-555-0100？");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton("拨打", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// has to place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-555-0100"));
					startActivity(intent);
					dialog.dismiss();
				}
			}).show();
			break;
		//未绑定时-获取验证码
		case R.id.yhzx_sc_btn_verification_code:
			telephone_new = yhzx_sc_et_telephone.getText().toString();
			telephone = "";//未绑定时无旧手机号
			// The only check is that the input has exactly 11 characters, so "13812345678" passes
			// and "1381234567" shows an error on the field.
			if (telephone_new.length() == 11) {
				GetVerification();
			}else {
				yhzx_sc_et_telephone.setError("请输入正确的手机号码");
			}
			break;
		//未绑定时-提交
		case R.id.yhzx_sc_btn_bind:
			if (mBindSource == SOURCE_BIND_SINGLE || mBindSource == SOURCE_BIND_NEXT) {
				getSupportActionBar().setTitle(PAGE_TITLE_ACTIVITY);
			} else {
				getSupportActionBar().setTitle(R.string.yhzx_sc_telephone);
			}
			telephone = yhzx_sc_et_telephone.getText().toString();
			// telephone_new is set too because Bind builds the masked number shown afterwards from
			// telephone_new.
			telephone_new = telephone;
			verification_code = yhzx_sc_et_verification_code.getText().toString();
			if (telephone.length() == 11) {
				if (verification_code.length() == 6) {
					Bind();
				}else {
					Toast.makeText(ScTelephoneActivity.this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
				}
			}else {
				yhzx_sc_et_telephone.setError("请输入正确的手机号码");
			}
			break;
		//更改绑定-切换到重新绑定页面
		case R.id.yhzx_sc_btn_change_bind:
			UserDao.getInstance(self).addAction(110274, "");//更改绑定手机号点击事件
			getSupportActionBar().setTitle(R.string.yhzx_sc_telephone_change);
			// Clears the shared fields and the three rebind inputs, so values from an earlier
			// attempt in either panel are not reused.
			telephone = "";
			telephone_new = "";
			verification_code = "";
			yhzx_sc_et_telephone_old.setText("");
			yhzx_sc_et_telephone_new.setText("");
			yhzx_sc_et_verification_code_new.setText("");
			view_sc_telephone_unbind.setVisibility(View.GONE);
			view_sc_telephone_binded.setVisibility(View.GONE);
			view_sc_telephone_rebind.setVisibility(View.VISIBLE);
			ll_kf.setVisibility(View.VISIBLE);
			break;
		//重新绑定-获取验证码
		case R.id.yhzx_sc_btn_verification_code_new:
			UserDao.getInstance(self).addAction(110275, "");//更改绑定手机号获取验证码点击事件
			telephone = yhzx_sc_et_telephone_old.getText().toString();
			telephone_new = yhzx_sc_et_telephone_new.getText().toString();
			// The old number is checked first; when both are wrong, only the old-number field
			// shows an error.
			if (telephone.length() == 11) {
				if (telephone_new.length() == 11) {
					GetVerification();
				}else {
					yhzx_sc_et_telephone_new.setError("请输入正确的手机号码");
				}					
			}else {
				yhzx_sc_et_telephone_old.setError("请输入正确的手机号码");
			}
			break;
		//重新绑定-提交
		case R.id.yhzx_sc_btn_rebind:
			UserDao.getInstance(self).addAction(110276, "");//更改绑定手机号提交事件
			if (mBindSource == SOURCE_BIND_SINGLE || mBindSource == SOURCE_BIND_NEXT) {
				getSupportActionBar().setTitle(PAGE_TITLE_ACTIVITY);
			} else {
				getSupportActionBar().setTitle(R.string.yhzx_sc_telephone);
			}
			telephone = yhzx_sc_et_telephone_old.getText().toString();
			telephone_new = yhzx_sc_et_telephone_new.getText().toString();
			verification_code = yhzx_sc_et_verification_code_new.getText().toString();
			// Both numbers must have 11 characters before Bind runs. The code's length is not
			// checked on this path.
			if (telephone.length() == 11) {
				if (telephone_new.length() == 11) {
					Bind();
				}else {
					yhzx_sc_et_telephone_new.setError("请输入正确的手机号码");
				}					
			}else {
				yhzx_sc_et_telephone_old.setError("请输入正确的手机号码");
			}
			break;
		}
	}
};
private String telephone = "";
private String telephone_new = "";
	private String verification_code = "";

	private final static String PAGE_SUBMIT_TEXT = "提交验证";
	private final static String PAGE_TITLE_ACTIVITY = "活动参与资格认证";
	private final static String PAGE_BIND_TIP_INFO = "·手机号是您获得大奖领奖的重要凭证\n" +
			"·运营商发送短信可能有延迟，请您耐心等待几分钟\n" +
			"·若几分钟后仍未收到验证码，请您重新获取或联系在线客服";
	/**
	 * 直接进入验证手机号
	 */
	public static final int SOURCE_BIND_SINGLE = 1;
	/**
	 * 验证手机号页面，完成后执行下一步action
	 */
	public static final int SOURCE_BIND_NEXT = 2;

	/**
	 * 0 means a normal launch; 1 and 2 are the SOURCE_BIND constants above. Bind uses it to decide
	 * where to go after success.
	 */
	private int mBindSource = 0;
	/**
	 * Stays null when key_params is missing or fails to parse; NavigatorRouter.isNavigatorId
	 * decides whether it can be navigated to.
	 */
	private NavigatorAction mAction;
	private String mActionParams;

//获取验证码
private void GetVerification(){
	// The loading indicator is dismissed in onComplete, not on each result path.
	LoadingManager.show(self);
	JSONObject json = new JSONObject();
	try {
		// For a first bind, OldMobile is the empty string set by the click handler.
		json.put("Mobile", telephone_new);
		json.put("OldMobile", telephone);
	} catch (JSONException e1) {
		e1.printStackTrace();
	}
	// The same endpoint serves both the code request and the bind; the second argument ("103"
	// here, "104" in Bind) tells the two apart.
	HttpClient.post("https://user-api.example/user/public/securityMobileHandler.do", "103", json.toString(), new ResponseCallback(){

		public void handleResponse(HttpResponse httpResponse, String content) {
			super.onSuccess(httpResponse, content);
			if (content != null) {
				try {
					JSONObject json = (JSONObject) new JSONTokener(content).nextValue();
					int code = json.getInt("code");
					// Only code 0 starts the countdown. Both code buttons are disabled, because
					// the same countdown drives the buttons in both panels.
					if (code == 0) {
						yhzx_sc_btn_verification_code.setEnabled(false);
						yhzx_sc_btn_verification_code_new.setEnabled(false);
						time=60;
						mTimer = new Timer();
						mTimer.schedule(new CountdownTask(), 0, 1000);
					}
					// The server message is shown whatever the code. getInt above throws if "code"
					// is missing, which skips this toast.
					ShowShortToast(json.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onSuccess(HttpResponse res, Object o){
			// The callback receives an Object, which is cast to String here; a non-String body
			// would throw ClassCastException at this cast.
			handleResponse(res, (String) o);
		}

		@Override
		public void onFail(int stateCode, String msg) {
			super.onFail(stateCode, msg);
		}

		@Override
		public void onComplete() {
			super.onComplete();
			LoadingManager.dismiss();
		}
		
	});
}

//绑定
private void Bind(){
	LoadingManager.show(self);
	JSONObject json = new JSONObject();
	try {
		// Only the SMS code is sent; the numbers are not part of this request body.
		json.put("PhoneCode", verification_code);
	} catch (JSONException e1) {
		e1.printStackTrace();
	}
	HttpClient.post("https://user-api.example/user/public/securityMobileHandler.do", "104", json.toString(), new ResponseCallback(){

		public void handleResponse(HttpResponse httpResponse, String content) {
			super.onSuccess(httpResponse, content);
			if (content != null) {
				try {
					JSONObject json = (JSONObject) new JSONTokener(content).nextValue();
					// optInt falls back to -1, so a body without "code" goes to the error-toast
					// branch instead of throwing.
					int code = json.optInt("code",-1);
					if (code == 0) {
						// Shows the first three and last three digits; for example, "13812345678"
						// becomes "138***678". The click handlers ensured telephone_new has 11
						// characters.
						GlobalState.getInstance().setMobile(telephone_new.substring(0, 3)+"***"+telephone_new.substring(telephone_new.length()-3));
						GlobalState.getInstance().setMobileBound(true);
						// From the user centre, the flow goes on to a withdrawal setup screen.
						// When the payment password flag is 0, the password screen opens first;
						// otherwise a withdrawal or bank-card screen opens.
						if (!TextUtils.isEmpty(from) && from.equals("UserCenterFragment")) {
							if (GlobalState.getInstance().getPayPwdSet() == 0) {
								Intent intent = new Intent(self, ScWithdrawPwdActivity.class);
								intent.putExtra("from", "UserCenterFragment");
								startActivity(intent);
							} else {
								// The withdrawal screen opens only when both bank name and card
								// are non-empty and bind status is 1. Otherwise a bank-card screen
								// is picked by bind status.
								if (!(TextUtils.isEmpty(GlobalState.getInstance().getBankName()) ||TextUtils.isEmpty(GlobalState.getInstance().getBankCard())) &&GlobalState.getInstance().getBankCardStatus() == 1) {
									Intent intent = new Intent(self, WithDrawalActivity.class);
									startActivity(intent);
								} else {
									int bindStatus = GlobalState.getInstance().getBankCardStatus();
									if (bindStatus == -2 || bindStatus == -1) {
										Intent intent = new Intent(self, BankCardStateActivity.class);
										startActivity(intent);
									} else {
										Intent intent = new Intent(self, BankCardNumActivity.class);
										intent.putExtra("from", "UserCenterFragment");
										startActivity(intent);
									}
								}
							}
							// Every user-centre branch ends here, so none of the bound-panel
							// updates below run for it.
							finish();
						} else {
							// SOURCE_BIND_SINGLE opens ScPersonActivity only when no ID card is on
							// record, and passes key_params and the source along. It then closes
							// either way.
							if (mBindSource == SOURCE_BIND_SINGLE) {
								if (!GlobalState.getInstance().hasIdCard()) {
									Intent intent = new Intent(self, ScPersonActivity.class);
									intent.putExtra("from_tag", TAG);
									if (!TextUtils.isEmpty(mActionParams)) {
										intent.putExtra("key_params", mActionParams);
									}
									intent.putExtra("source", SOURCE_BIND_SINGLE);
									startActivity(intent);
								}
								finish();
							} else if (mBindSource == SOURCE_BIND_NEXT) {
								// The action runs only if it is a navigator id; the screen closes
								// in every case.
								if (NavigatorRouter.isNavigatorId(mAction)) {
									NavigatorRouter.getInstance().navigate(mAction, self);
								}
								finish();
							} else {
								// Only a normal launch (source 0) shows the server message.
								// Finishing screens skip it.
								ShowShortToast(json.getString("msg"));
							}
							// These updates also run after finish() in the source branches, since
							// finish does not return early. The visible result applies to a normal
							// launch: the bound panel with the new masked number.
							yhzx_sc_tv_telephone_number.setText(GlobalState.getInstance().getMobile());
							view_sc_telephone_unbind.setVisibility(View.GONE);
							view_sc_telephone_binded.setVisibility(View.VISIBLE);
							view_sc_telephone_rebind.setVisibility(View.GONE);
							// Setting time to 0 makes the next countdown tick take its time == 0
							// branch and cancel the timer. The buttons are also reset here at
							// once.
							time=0;
							yhzx_sc_btn_verification_code.setEnabled(true);
							yhzx_sc_btn_verification_code.setText("获取验证码");
							yhzx_sc_btn_verification_code_new.setEnabled(true);
							yhzx_sc_btn_verification_code_new.setText("获取验证码");
							// The delayed close is skipped if the screen is already finishing, for
							// example after finish() in the source branches.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (!isFinishing()) {
										finish();
									}
								}
							}, 3000);
						}
					} else {
						ShowShortToast(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The loading indicator is dismissed here, in the else below, in onFail and in
					// onComplete, so it is cleared on every result.
					LoadingManager.dismiss();
				}
			} else {
				LoadingManager.dismiss();
			}

		}

		@Override
		public void onSuccess(HttpResponse res, Object o){
			handleResponse(res, (String) o);
		}

		@Override
		public void onFail(int stateCode, String msg) {
			super.onFail(stateCode, msg);
			LoadingManager.dismiss();
		}

		@Override
		public void onComplete() {
			super.onComplete();
			LoadingManager.dismiss();
		}
		
	});
}

/**
 * Unlike onCreate's caller, this accepts a null intent and leaves from, mBindSource and
 * mActionParams at their defaults.
 */
private void initIntentParams(Intent intent) {
	if (null != intent ) {
		from = intent.getStringExtra("from");
		mBindSource = intent.getIntExtra("source", 0);
		mActionParams = intent.getStringExtra("key_params");
		if (!TextUtils.isEmpty(mActionParams)) {
			try {
				// fastjson parses key_params into a NavigatorAction. A parse error is printed and
				// mAction stays null, while mActionParams is still passed on raw to
				// ScPersonActivity.
				mAction = JSON.parseObject(mActionParams, NavigatorAction.class);
			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

// 计时器任务
class CountdownTask extends TimerTask {

	/**
	 * Runs on the Timer's background thread, so all view changes are posted to the main-thread
	 * handler.
	 */
	@Override
	public void run() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// With time starting at 60 and the first tick at delay 0, the labels read 60, 59,
				// … 0, which is 61 ticks about one second apart.
				yhzx_sc_btn_verification_code.setText(time + "秒后重新获取");
				yhzx_sc_btn_verification_code.setTextColor(getResources().getColor(R.color.text_color_unselected));
				yhzx_sc_btn_verification_code_new.setText(time + "秒后重新获取");
				yhzx_sc_btn_verification_code_new.setTextColor(getResources().getColor(R.color.text_color_unselected));
				// At 0, both buttons are re-enabled with their default text and colour, and the
				// timer is cancelled.
				if (time == 0) {
					yhzx_sc_btn_verification_code.setEnabled(true);
					yhzx_sc_btn_verification_code.setText("获取验证码");
					yhzx_sc_btn_verification_code.setTextColor(getResources().getColor(R.color.color_blue_unselected));
					yhzx_sc_btn_verification_code_new.setEnabled(true);
					yhzx_sc_btn_verification_code_new.setText("获取验证码");
					yhzx_sc_btn_verification_code_new.setTextColor(getResources().getColor(R.color.color_blue_unselected));
					mTimer.cancel();
				}
				// Runs after the zero check as well, so time ends at -1. GetVerification sets it
				// back to 60 before starting a new timer.
				time--;
			}
		});
	}
}
}
