/*
 * A registration screen with two tabs, phone number and username, each with its own name and
 * password fields. Tapping register checks the active tab's fields and posts the name, password
 * and type code to a registration endpoint. While a request is in flight, isRunning blocks a
 * second one. On success, a username account logs straight in through LoginManager, while a phone
 * account first goes through PhoneVerificationActivity. The final outcome depends on the "source"
 * extra read in onCreate: the gift flow continues to profile screens, the game flow returns
 * RESULT_OK, and the other sources open a success web page.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.R;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.push.ListenerRegistry;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.urls.AppConstants;
import com.obbetor.jdd.frm.AnnouncementActivity;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.sql.UserDao;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles its own clicks and receives login callbacks from LoginManager and account-refresh
 * callbacks from ListenerRegistry; it registers with each only when needed, and finish removes it
 * from both.
 */
public class RegisterActivity extends BaseToolbarActivity implements
		View.OnClickListener,
		ListenerRegistry.AccountListener, LoginManager.LoginListener {

	/**
	 * Set in GoToRegiste and cleared in that request's onComplete; startRegisterTask returns early
	 * while it is true, so extra taps during a request send nothing.
	 */
	private boolean isRunning = false;

	private EditText mUsernameEdit;
	private EditText mUserPasswordEdit;
	private EditText mPhoneEdit;
	private EditText mPhonePasswordEdit;
	private Button mRegisterButton;

	private LinearLayout mPhoneRegisterTitleLayout;
	private LinearLayout mUsernameRegisterTitleLayout;
	private TextView mPhoneRegisterText;
	private TextView mUsernameRegisterText;

	private LinearLayout mPhoneRegisterLayout;
	private LinearLayout mUsernameRegisterLayout;

	/**
	 * The active tab, kept in step with the visible form by switchRegisterType; onClick reads it
	 * to choose which fields to check and submit.
	 */
	private RegisterType mRegisterType = RegisterType.TYPE_PHONE;

	/**
	 * Read only by addUserProfile, where TYPE_QQ gives logtype 2 and any other value gives 4.
	 */
	private ThirdPartyType mThirdPartyType = ThirdPartyType.TYPE_QQ;

	private static final String TAG = "RegisterActivity";

	private TextView tv_announcement;

	/**
	 * Comes from the "source" extra, or 0 when absent. A value of 0 or REGISTER_SOURCE_LOGIN
	 * matches neither the gift nor the game branch, so success takes the default path in
	 * onRegisterSucceed.
	 */
	private int mRegisterSource;

	public final static int REGISTER_SOURCE_GIFT = 1;
	public final static int REGISTER_SOURCE_LOGIN = 2;

	public final static int REGISTER_SOURCE_GAME = 3;
	/**
	 * Set to true only in the default branch of onRegisterSucceed; nothing in this class sets it
	 * back to false.
	 */
	public static boolean REGISTER_SUCCESS = false;

	/**
	 * Per-field masking state that showOrHidePassword flips, so the first tap on either eye button
	 * switches that field to plain text.
	 */
	private boolean isUserPasswordHidden = true;
	private boolean isPhonePasswordHidden = true;

	/**
	 * Request codes that let onActivityResult tell which child screen has returned.
	 */
	private static final int REQUEST_CODE_PHONE_VERIFICATION = 1;
	private static final int REQUEST_CODE_SUCCEED_PAGE = 2;

	private static final int REQUEST_CODE_PERSONAL_PROFILE = 3;

	private static final int REQUEST_CODE_THIRDPART_LOGIN = 4;

	/**
	 * getValue is sent as the "Registype" string, "1" or "2". handleResponse compares it with "1"
	 * to choose between logging in and phone verification.
	 */
	public enum RegisterType {
		TYPE_USERNAME(1), TYPE_PHONE(2);

		private int mValue;

		RegisterType(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	/**
	 * Selects the logtype extra that addUserProfile passes to the next screen.
	 */
	public enum ThirdPartyType {
		TYPE_QQ, TYPE_KINGSOFT
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_ui_register_layout);
		// Must be read before titleBar and initView, because both branch on the source.
		mRegisterSource = getIntent().getIntExtra("source", 0);
		titleBar();
		initView();
	}

	private void initView() {
		// The third-party sign-in row appears only for the gift source and only when GlobalState
		// reports isBetValid; otherwise it keeps its layout visibility.
		if (mRegisterSource == REGISTER_SOURCE_GIFT && GlobalState.getInstance().isBetValid()) {
			LinearLayout thdPartLayout = (LinearLayout) findViewById(R.id.layout_thirdpart_reg);
			thdPartLayout.setVisibility(View.VISIBLE);
			
			ImageView qqImage = (ImageView) findViewById(R.id.qq_login);
			qqImage.setOnClickListener(this);
			
			ImageView jinShanImage = (ImageView) findViewById(R.id.jinshan_login);
			jinShanImage.setOnClickListener(this);
		}
		
		mPhoneRegisterTitleLayout = (LinearLayout) findViewById(R.id.phone_register_ll);
		mPhoneRegisterTitleLayout.setSelected(true);
		mPhoneRegisterTitleLayout.setOnClickListener(this);
		mPhoneRegisterText = (TextView) findViewById(R.id.phone_register_tv);
		mPhoneRegisterText.setSelected(true);

		mUsernameRegisterTitleLayout = (LinearLayout) findViewById(R.id.user_name_ll);
		mUsernameRegisterTitleLayout.setSelected(false);
		mUsernameRegisterTitleLayout.setOnClickListener(this);
		mUsernameRegisterText = (TextView) findViewById(R.id.user_name_tv);
		mUsernameRegisterText.setSelected(false);

		mUsernameRegisterLayout = (LinearLayout) findViewById(R.id.name_register_layout);
		mUsernameRegisterLayout.setVisibility(View.GONE);
		mPhoneRegisterLayout = (LinearLayout) findViewById(R.id.phone_register_layout);
		mPhoneRegisterLayout.setVisibility(View.VISIBLE);

		mRegisterButton = (Button) findViewById(R.id.btn_register);
		mRegisterButton.setOnClickListener(this);


		tv_announcement = (TextView) findViewById(R.id.tv_announcement);
		tv_announcement.setText(Html.fromHtml(getString(R.string.terms_of_service)));
		tv_announcement.setOnClickListener(this);

		mUsernameEdit = (EditText) findViewById(R.id.user_register_name_et);
		mUserPasswordEdit = (EditText) findViewById(R.id.user_register_pwd_et);
		mPhoneEdit = (EditText) findViewById(R.id.phone_register_name_et);
		mPhonePasswordEdit = (EditText) findViewById(R.id.phone_register_pwd_et);

		ImageButton btnShowUserPassword = (ImageButton) findViewById(R.id.user_register_pwd_btn);
		btnShowUserPassword.setOnClickListener(this);

		ImageButton btnShowPhonePassword = (ImageButton) findViewById(R.id.phone_register_pwd_btn);
		btnShowPhonePassword.setOnClickListener(this);

		// Besides repeating the selection and visibility set above, this call stores TYPE_PHONE in
		// mRegisterType, so the first register tap checks the phone fields.
		switchRegisterType(RegisterType.TYPE_PHONE);

		// The gift source hides the register_title block, and titleBar gives it its own title
		// text.
		if (mRegisterSource == REGISTER_SOURCE_GIFT) {
			LinearLayout layoutTitle = (LinearLayout) findViewById(R.id.register_title);
			layoutTitle.setVisibility(View.GONE);
		}

		// drop the rejected character when the input is rejected
		mPhonePasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A non-zero result rejects the text and the first double-byte character is
				// removed. The delete re-enters afterTextChanged, so rejected characters keep
				// coming out until the check passes.
				if(AppUtils.countDoubleByteChars(s.toString()) != 0){
					removeDoubleByteChar(s);
				}
			}
		});
		
		// The username password field gets the same filter as the phone password field, so neither
		// password can keep a double-byte character.
		mUserPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(AppUtils.countDoubleByteChars(s.toString()) != 0){
					removeDoubleByteChar(s);
				}
			}
		});
	}

	/**
	 * Scans from the left and deletes only the first character that, taken alone, counts as
	 * double-byte. For example, "ab中c" loses index 2 and becomes "abc". Returning right after the
	 * delete keeps the loop from using indices that the delete has shifted.
	 */
	private void removeDoubleByteChar(Editable s) {
		for (int i = 0; i < s.length(); i++) {
			if (AppUtils.countDoubleByteChars(String.valueOf(s.charAt(i))) != 0) {
				s.delete(i, i + 1);
				return;
			}
		}
	}

	/**
	 * The gift source gets a different title from every other source, including the default 0.
	 */
	public void titleBar() {
		if (mRegisterSource == REGISTER_SOURCE_GIFT) {
			titleBar("注册领88元红包");
		} else {
			titleBar("欢迎注册");
		}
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_register:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mRegisterButton.getWindowToken(), 0);

			// Each check shows its own toast when it fails, and && stops at the first failure, so
			// the user sees one message per tap.
			if (mRegisterType == RegisterType.TYPE_USERNAME) {
				if (validateUsername() && validatePassword(RegisterType.TYPE_USERNAME)) {
					startRegisterTask(RegisterType.TYPE_USERNAME);
				}
			} else {
				if (validatePhoneNumber() && validatePassword(RegisterType.TYPE_PHONE)) {
					startRegisterTask(RegisterType.TYPE_PHONE);
				}
			}

			// Action 10004 is recorded on every register tap, even when a check fails or a request
			// is already running.
			UserDao userDao = UserDao.getInstance(this);
			userDao.addAction(10004, "");

			break;
		case R.id.phone_register_ll:
			switchRegisterType(RegisterType.TYPE_PHONE);

			break;
		case R.id.user_name_ll:
			switchRegisterType(RegisterType.TYPE_USERNAME);

			break;
		case R.id.user_register_pwd_btn:
			showOrHidePassword(RegisterType.TYPE_USERNAME);
			break;
		case R.id.phone_register_pwd_btn:
			showOrHidePassword(RegisterType.TYPE_PHONE);
			break;
		case R.id.tv_announcement:
			Intent intentAnnouncement = new Intent(this, AnnouncementActivity.class);
			startActivity(intentAnnouncement);
			break;
		default:
			break;
		}
	}

	/**
	 * The type argument picks which pair of fields is read; its value becomes the string "1" or
	 * "2" for the request.
	 */
	private void startRegisterTask(RegisterType phoneType) {
		if (isRunning) {
			return;
		}

		String type = Integer.toString(phoneType.getValue());

		String name = null;
		String password = null;
		if (phoneType == RegisterType.TYPE_PHONE) {
			name = mPhoneEdit.getText().toString();
			password = mPhonePasswordEdit.getText().toString();
		} else {
			name = mUsernameEdit.getText().toString();
			password = mUserPasswordEdit.getText().toString();
		}

		GoToRegiste(name, password, type);
	}

	/**
	 * Marks the chosen tab's header and text as selected and shows only its form, then stores the
	 * type that onClick reads.
	 */
	private void switchRegisterType(RegisterType type) {
		if (RegisterType.TYPE_PHONE == type) {
			mPhoneRegisterTitleLayout.setSelected(true);
			mPhoneRegisterText.setSelected(true);

			mUsernameRegisterTitleLayout.setSelected(false);
			mUsernameRegisterText.setSelected(false);

			mPhoneRegisterLayout.setVisibility(View.VISIBLE);
			mUsernameRegisterLayout.setVisibility(View.GONE);

		} else if (RegisterType.TYPE_USERNAME == type) {
			mPhoneRegisterTitleLayout.setSelected(false);
			mPhoneRegisterText.setSelected(false);

			mUsernameRegisterTitleLayout.setSelected(true);
			mUsernameRegisterText.setSelected(true);

			mPhoneRegisterLayout.setVisibility(View.GONE);
			mUsernameRegisterLayout.setVisibility(View.VISIBLE);
		}

		mRegisterType = type;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request 1 continues only on RESULT_OK. Request 2 passes its result through and always
		// finishes. Request 3 returns OK only when an id card exists and the mobile is bound;
		// otherwise it returns CANCELED with login=true. Request 4 continues profile setup only
		// when a game name is set.
		if (requestCode == REQUEST_CODE_PHONE_VERIFICATION) {
			if (resultCode == RESULT_OK) {
				onRegisterSucceed();
			}
		} else if (requestCode == REQUEST_CODE_SUCCEED_PAGE) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, intent);
			}
			finish();
		} else if (requestCode == REQUEST_CODE_PERSONAL_PROFILE) {
			if (GlobalState.getInstance().hasIdCard() && GlobalState.getInstance().isMobileBound()) {
				setResult(RESULT_OK);
			} else {
				Intent inte = new Intent();

				inte.putExtra("login", true);
				setResult(RESULT_CANCELED, inte);
			}
			finish();
		} else if (requestCode == REQUEST_CODE_THIRDPART_LOGIN) {
			String str = GlobalState.getInstance().getGameName();
			if (!TextUtils.isEmpty(str)) {
				addUserProfile();
			}
		}
	}

	/**
	 * Sends a "__register" analytics event whose userid is the game name from GlobalState. The
	 * gift source then opens ScTelephoneActivity under REQUEST_CODE_PERSONAL_PROFILE, and its
	 * result finishes this screen in onActivityResult. The game source returns RESULT_OK at once.
	 * Any other source sets REGISTER_SUCCESS, starts the ToSuccess request and finishes without
	 * waiting for the response.
	 */
	private void onRegisterSucceed() {
		Map<String, String> params = new HashMap<String, String>();
		String username = GlobalState.getInstance().getGameName();
		params.put("userid", username);
		MobclickAgent.onEvent(RegisterActivity.this, "__register", params);

		if (mRegisterSource == REGISTER_SOURCE_GIFT) {
			Intent intent = new Intent(this, ScTelephoneActivity.class);
			intent.putExtra("source", 1);
			startActivityForResult(intent, REQUEST_CODE_PERSONAL_PROFILE);
		} else if (mRegisterSource == REGISTER_SOURCE_GAME) {
			setResult(RESULT_OK);
			finish();
		} else {
			REGISTER_SUCCESS = true;
			ToSuccess();
			finish();
		}
	}

	@Override
	public void onAccountStart() {

	}

	@Override
	public void onAccountFinished(int type, String message) {
		if (GlobalState.getInstance().hasIdCard() && GlobalState.getInstance().isMobileBound()) {
			GlobalState.getInstance().setEnabled(false);
		}

		if (type != 2) {
			addUserProfile();
		}
	}

	/**
	 * Uses the real name, id card and mobile-bound flag from GlobalState to decide whether any
	 * profile data is still missing.
	 */
	private void addUserProfile() {
		String redNumber = GlobalState.getInstance().getRealName();
		String summary = GlobalState.getInstance().getIdCard();
		boolean submitted = GlobalState.getInstance().isMobileBound();

		// Starts at 2, and the switch always overwrites it: 2 for TYPE_QQ and 4 for any other
		// type.
		int logType = 2;

		switch (mThirdPartyType) {
		case TYPE_QQ:
			logType = 2;
			break;

		default:
			logType = 4;
			break;
		}

		Intent intent = new Intent();

		// Both child screens below report under REQUEST_CODE_PERSONAL_PROFILE. onActivityResult
		// then finishes with OK, or with CANCELED and login=true, based on GlobalState.
		intent.putExtra("logtype", logType);

		// Exactly one branch runs. Complete data with a bound mobile returns OK. An unbound mobile
		// opens ScTelephoneActivity. A bound mobile with an empty real name or id card opens
		// ScPersonActivity.
		if (!TextUtils.isEmpty(redNumber)
				&& !TextUtils.isEmpty(summary)
				&& submitted) {
			intent.putExtra("login", true);
			intent.putExtra("before_binded", true);
			setResult(RESULT_OK, intent);
			finish();
		} else if (!submitted) {
			intent.setClass(RegisterActivity.this, ScTelephoneActivity.class);
			intent.putExtra("source", 1);
			startActivityForResult(intent, REQUEST_CODE_PERSONAL_PROFILE);
		} else if (TextUtils.isEmpty(redNumber)
				|| TextUtils.isEmpty(summary)) {
			intent.setClass(RegisterActivity.this, ScPersonActivity.class);
			intent.putExtra("source", 1);
			startActivityForResult(intent, REQUEST_CODE_PERSONAL_PROFILE);
		}
	}

	@Override
	public void onLoginFinished(String sessionId, int type, String message, int code) {
		LoadingManager.dismiss();
		if (type == 1) {
			if (sessionId.equalsIgnoreCase("1")) {
				onRegisterSucceed();
			} else if (sessionId.equalsIgnoreCase("4")) {
		        ListenerRegistry.getInstance().addListener(this);
		        ListenerRegistry.getInstance().refresh(null, true);
			}
		} else {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onLoginStart(String sessionId, int type) {
		// self comes from BaseToolbarActivity; onLoginFinished dismisses this loading view.
		LoadingManager.show(self);
	}

	@Override
	public void onLogout() {

	}

	@Override
	public void finish() {
		LoginManager.getInstance().removeListener(this);
		ListenerRegistry.getInstance().removeListener(this);
		super.finish();
	}

	/**
	 * Length is measured in GBK bytes and must be 4 to 16 inclusive. In GBK an ASCII letter takes
	 * 1 byte and a Chinese character 2, so "abc" (3) fails, "张三" (4) passes, and 8 Chinese
	 * characters or 16 letters is the maximum. An encoding exception returns false without a
	 * toast.
	 */
	private boolean validateUsername() {
		try {
			String username = mUsernameEdit.getText().toString();
			if (username.equals("")) {
				ShowShortToast(R.string.user_name_cannot_be_empty);
			} else {
				if (!(username.getBytes("gbk").length >= 4
						&&  username.getBytes("gbk").length <= 16)) {
					ShowShortToast(R.string.chinese_characters_numbers_and_letters);
				} else {
					return true;
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		return false;
	}

	private boolean validatePhoneNumber() {
		// Only the character count is checked: any 11-character text passes, and 10 or 12
		// characters fail.
		if (mPhoneEdit.getText().toString().length() != 11) {
			ShowShortToast("请输入正确的手机号码");
			return false;
		}

		return true;
	}

	/**
	 * Any result other than OK shows that result's own error message as the toast.
	 */
	private boolean validatePassword(RegisterType type) {
		Utility.PasswordVerificationResult result = null;
		if (type == RegisterType.TYPE_USERNAME) {
			result = Utility.verifyPassword(mUserPasswordEdit
					.getText().toString());
		} else {
			result = Utility.verifyPassword(mPhonePasswordEdit
					.getText().toString());
		}
		if (!Utility.PasswordVerificationResult.OK.equals(result)) {
			ShowShortToast(result.getErrorMessage());
			return false;
		}

		return true;
	}

	/**
	 * HideReturnsTransformationMethod shows the text in plain form, and
	 * PasswordTransformationMethod masks it. The icon and the stored flag change together so the
	 * next tap reverses the state.
	 */
	private void showOrHidePassword(RegisterType type) {
		ImageButton btnImage = null;
		EditText et = null;
		if (RegisterType.TYPE_PHONE == type) {
			btnImage = (ImageButton) findViewById(R.id.phone_register_pwd_btn);
			et = mPhonePasswordEdit;
		} else {
			btnImage = (ImageButton) findViewById(R.id.user_register_pwd_btn);
			et = mUserPasswordEdit;
		}

		if (btnImage != null && et != null) {
			if (isPasswordHidden(type)) {
				et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				btnImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_eye_visible));
				setPasswordHidden(type, false);
			} else {
				et.setTransformationMethod(PasswordTransformationMethod.getInstance());
				btnImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_eye_invisible));
				setPasswordHidden(type, true);
			}
			et.postInvalidate();

			// move cursor to the last
			CharSequence text = et.getText();
			// Selection.setSelection needs a Spannable, so the cursor moves only when the field's
			// text is one.
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
	}

	private boolean isPasswordHidden(RegisterType type) {
		return RegisterType.TYPE_PHONE == type? isPhonePasswordHidden : isUserPasswordHidden;
	}

	private void setPasswordHidden(RegisterType type, boolean hidden) {
		if (RegisterType.TYPE_PHONE == type) {
			isPhonePasswordHidden = hidden;
		} else {
			isUserPasswordHidden = hidden;
		}
	}

	/**
	 * isRunning and the loading view are set before the JSON is built. The body carries Name, Pw,
	 * Registype and CmdID, where CmdID is GlobalState's page index. onComplete undoes both,
	 * whether the request succeeds or fails.
	 */
	private void GoToRegiste(final String userName, final String pw,
			final String registerType) {
		isRunning = true;
		LoadingManager.show(self);
		JSONObject parmas = new JSONObject();
		try {
			parmas.put("Name", userName);
			parmas.put("Pw", pw);
			parmas.put("Registype", registerType);
			parmas.put("CmdID", GlobalState.getInstance().getPageIndex());


		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		String url = "https://user-api.example/user/public/securityMobileHandler.do";
		HttpClient.post(url, "100", parmas.toString(), new ResponseCallback() {

			@Override
			public void onSuccess(HttpResponse response, Object responseStr) {
				handleResponse(response, (String)responseStr);
			}

			@Override
			public void onFail(int status, String error) {
				super.onFail(status, error);
				ShowToast(R.string.problem_01);
			}

			@Override
			public void onComplete() {
				super.onComplete();
				isRunning = false;
				LoadingManager.dismiss();
			}

			public void handleResponse(
					HttpResponse httpResponse, String json) {
				super.onSuccess(httpResponse, json);
				if (json == null) {
					ShowToast(R.string.problem_01);
				} else {
					try {
						JSONTokener jsonParse = new JSONTokener(json);
						JSONObject jsonObj = (JSONObject) jsonParse.nextValue();
						// The "code" field is read as a string and parsed. A missing or
						// non-numeric code, or a body that is not a JSON object, throws into the
						// catch below, which only prints the stack trace.
						int rsCode = Integer.parseInt(jsonObj.getString("code"));
						if (rsCode == 0) {
							// A username account logs in with the same name and password. A phone
							// account goes to PhoneVerificationActivity with the phone and
							// password. That screen's RESULT_OK comes back under
							// REQUEST_CODE_PHONE_VERIFICATION and leads to onRegisterSucceed.
							if(registerType.equals(Integer.toString(RegisterType.TYPE_USERNAME.getValue()))){
								startLoginTask(userName, pw);
							}
							else{
								Intent intent = new Intent(RegisterActivity.this,
										PhoneVerificationActivity.class);
								intent.putExtra("phone", userName);
								intent.putExtra("password", pw);
								// Only the gift source passes its source and logtype 1 on to the
								// verification screen.
								if (mRegisterSource == REGISTER_SOURCE_GIFT) {
									intent.putExtra("source",
											REGISTER_SOURCE_GIFT);
									intent.putExtra("logtype", 1);
								}

								startActivityForResult(intent,
										REQUEST_CODE_PHONE_VERIFICATION);
							}
						} else {
							ShowToast(jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Posts an empty JSON object. Code 0 opens data.actionParam titled with data.shortTitle. Any
	 * other code, including a missing one that optInt reads as -1, opens AppConstants.successUrl
	 * under a fixed title, and so does a failed request.
	 */
	private void ToSuccess() {

		String url = "https://appadmin-api.example/appadmin/public/safeMobileHandler.do";
		HttpClient.post(url, "200105", "{}", new ResponseCallback() {
			@Override
			public void onSuccess(HttpResponse response, Object responseStr) {
				handleResponse(response, (String)responseStr);
			}

			@Override
			public void onFail(int status, String error) {
				super.onFail(status, error);
				WebPageActivity.navigate(RegisterActivity.this, "注册成功", AppConstants.successUrl,
						new WebPageActivity.NoActionBackClickListener());
			}

			@Override
			public void onComplete() {
				super.onComplete();
			}

			public void handleResponse(
					HttpResponse httpResponse, String json) {
				super.onSuccess(httpResponse, json);
				if (json == null) {
					ShowToast(R.string.problem_01);
				} else {
					try {
						JSONTokener jsonParse = new JSONTokener(json);
						JSONObject jsonObj = (JSONObject) jsonParse.nextValue();
						int code = jsonObj.optInt("code",-1);
						if (code == 0) {
							JSONObject data = jsonObj.optJSONObject("data");
							String actionParam = data.optString("actionParam")
									.toString();
							WebPageActivity.navigate(RegisterActivity.this, data.optString("shortTitle"),
									actionParam,	new WebPageActivity.NoActionBackClickListener());

						}else{
							WebPageActivity.navigate(RegisterActivity.this, "注册成功", AppConstants.successUrl,
									new WebPageActivity.NoActionBackClickListener());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Adds this activity as a LoginManager listener before calling loginWithUserData, so
	 * onLoginStart and onLoginFinished receive the result. usertype "1" matches the username
	 * registration type that leads here.
	 */
	private void startLoginTask(String userName, String pw) {
		JSONObject params = new JSONObject();
		try {
			params.put("name", userName);
			params.put("pw", pw);
			params.put("usertype", "1");
			LoginManager.getInstance()
					.addListener(this);
			LoginManager.getInstance()
					.loginWithUserData(params, true, 0);
		} catch (JSONException e) {

		}
	}
}
