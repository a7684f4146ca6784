/*
 * Collects a user's real name, ID-card number and optional nickname, checks them, and posts them
 * to the user service; once a real name is stored, it also shows the identity-review status. The
 * intent extras "from", "source" and "key_params" set the title, button text and hint. They also
 * decide where the user goes after a successful save: the bank-card flow, the withdrawal flow, a
 * navigator action, or this page's read-only view. State is shared through GlobalState (name, ID,
 * nickname, phone and bank data) and the cardStatus holder, which initData draws. submit validates
 * and opens a confirmation dialog whose confirm runs UpdateUserInfo, while onResume picks the
 * layout through getCurrentState and, when a name is stored, fetches review status with
 * getIdentityStatus.
 */
package com.obbetor.jdd.frm.yhzx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.IdentityConfirmDialog;
import com.obbetor.jdd.frm.usercenter.IdentityResetActivity;
import com.obbetor.jdd.frm.yhzx.bankcard.BankCardNumActivity;
import com.obbetor.jdd.frm.yhzx.bankcard.BankCardStateActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.util.IdCard;
import com.obbetor.jdd.util.sql.UserDao;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ScPersonActivity extends BaseToolbarActivity implements
		View.OnClickListener {

    private static final String PAGE_TITLE_ACTIVITY = "身份信息验证";
    private static final String PAGE_SUBMIT_TEXT = "立即参加活动";

    /**
     * Compared with the "source" extra; when equal, the page shows the activity title and submit
     * text, and a successful save runs the parsed navigator action and closes at once.
     */
    public static final int SOURCE_BIND_SINGLE = 1; // 单项绑定

    /**
     * 状态. 未填写.
     */
    private static final int STATE_NOT_ANY = 1;
    /**
     * 状态. 没有昵称.
     */
    private static final int STATE_NOT_NICKNAME = 2;
    /**
     * 状态. 完全填写.
     */
    private static final int STATE_HAS_ANY = 3;

    /**
     * Values last sent by UpdateUserInfo; the response callback copies them into GlobalState and
     * cardStatus only when the server answers with code 0.
     */
    private String realname, idcard, nickName;

	private Button yhzx_sc_btn_submit;
	private TextView yhzx_sc_tv_person, yhzx_sc_tv_person_unbind, yhzx_sc_tv_realname, yhzx_sc_tv_idcard, yhzx_sc_tv_nickname;
	private EditText yhzx_sc_et_realname, yhzx_sc_et_idcard, yhzx_sc_et_nickname;
	private TextView tips_text;// 提示页面添加的两行文字
	private LinearLayout person_lin;
	private LinearLayout person_lin_unbind;
	/**
	 * Posts the delayed close that follows a save in the default branch of the response handler.
	 */
	private Handler handler = new Handler();
	private View line;
	private TextView tv_identity_reset;
	private ImageView iv_checking;
	
	/**
	 * Overwritten in initIntentParams, where getStringExtra gives null for a missing extra; later
	 * checks call TextUtils.isEmpty before equals, so a missing extra falls through to the default
	 * branches.
	 */
	private String from = "";

	/**
	 * 0 when the "source" extra is absent, because getIntExtra defaults to 0 here.
	 */
	private int mBindSource;
	/**
	 * Navigation target parsed from the "key_params" JSON; it stays null when that extra is empty
	 * or parsing throws.
	 */
	private NavigatorAction mAction;

	/**
	 * Stored values from getRealName() and getIdCard() take precedence over the typed fields,
	 * so once they are set, edits to those two fields are not sent. Only the nickname is always
	 * read from its field, and an empty field is sent as "".
	 */
	private void UpdateUserInfo() {
		if (TextUtils.isEmpty(GlobalState.getInstance().getRealName())) {
			 realname = yhzx_sc_et_realname.getText().toString();
		}else {
			realname = GlobalState.getInstance().getRealName();
		}
		
		if (TextUtils.isEmpty(GlobalState.getInstance().getIdCard())) {
			 // Trimmed and upper-cased the same way submit builds its IdCard, so what was checked
			 // is what is sent; for example "abc " becomes "ABC".
			 idcard = yhzx_sc_et_idcard.getText().toString().trim().toUpperCase();
		}else {
			idcard = GlobalState.getInstance().getIdCard();
		}
		if (TextUtils.isEmpty(yhzx_sc_et_nickname.getText())) {
			nickName = "";
		}else {
			nickName = yhzx_sc_et_nickname.getText().toString();
		}
		JSONObject params = new JSONObject();
		try {
			params.put("RName", realname);
			params.put("IDCard", idcard);
			params.put("NickName", nickName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The indicator is dismissed in the callback's onComplete rather than in handleResponse.
		LoadingManager.show(this);
		HttpClient.post("https://user-api.example/user/public/securityMobileHandler.do",
				"102", params.toString(),
				new ResponseCallback() {

					public void handleResponse(HttpResponse hr, String response) {
						// Calls the base onSuccess directly, because this callback's own onSuccess
						// is overridden to forward here and would recurse.
						super.onSuccess(hr, response);
						if (response != null) {
							try {

								JSONTokener jsonTokener = new JSONTokener(response);
								JSONObject dataJson = (JSONObject) jsonTokener.nextValue();

								// On code 0 GlobalState is updated first, so getCurrentState in
								// the default branch below reads the new name and returns
								// STATE_HAS_ANY.
								if (dataJson.getInt("code") == 0) {
									GlobalState.getInstance().setRealName(realname);
									GlobalState.getInstance().setIdCard(idcard);
									GlobalState.getInstance().setNickname(nickName);

									// Coming from the security center, the user goes on to
									// bank-card number entry and this page closes.
									if (!TextUtils.isEmpty(from) && from.equals("SecurityCenterActivity")) { // 绑定银行卡流程
										Intent it = new Intent(self, BankCardNumActivity.class);
										startActivity(it);
										finish();
									} else if (!TextUtils.isEmpty(from) && from.equals("UserCenterFragment")) {
										// The user-center route needs both a bound mobile flag and
										// a non-empty number; otherwise the phone page opens,
										// tagged with the same "from" so that flow can continue.
										if (GlobalState.getInstance().isMobileBound() && !TextUtils.isEmpty(GlobalState
												.getInstance().getMobile())) {

											// A getPayPwdSet() of 0 sends the user to
											// ScWithdrawPwdActivity before any bank-card check.
											if (GlobalState.getInstance().getPayPwdSet() == 0) {
												Intent it = new Intent(self, ScWithdrawPwdActivity.class);
												startActivity(it);
											} else if (
													!TextUtils.isEmpty(GlobalState.getInstance()
																.getBankName()) && !TextUtils.isEmpty(GlobalState.getInstance().getBankCard())
																	&& GlobalState.getInstance().getBankCardStatus() == 1) {
												// With a bank name, card number and bank-card status
												// 1 all stored, the withdrawal page opens directly.
												Intent it = new Intent(self, WithDrawalActivity.class);
												startActivity(it);
											} else {
												// A status of -2 or -1 opens the card status page;
												// any other value, for example 0, restarts card
												// entry tagged "UserCenterFragment".
												int bankCardState = GlobalState.getInstance().getBankCardStatus();
												if (bankCardState == -2 || bankCardState == -1) {
													Intent it = new Intent(self, BankCardStateActivity.class);
													startActivity(it);
												} else {
													// 再次跳转到银行卡添加流程
													Intent it = new Intent(self, BankCardNumActivity.class);
													it.putExtra("from", "UserCenterFragment");
													startActivity(it);
												}
											}

										} else {
											Intent it = new Intent(self, ScTelephoneActivity.class);
											it.putExtra("from", "UserCenterFragment");
											startActivity(it);
										}

										// Every user-center route ends by closing this page,
										// whichever target was started.
										finish();
									} else {
										// Default branch: cardStatus is marked as approved (1)
										// with the submitted values, so initData masks them and
										// stores them, and the layout is redrawn for
										// STATE_HAS_ANY.
										cardStatus.status = 1;
										cardStatus.name = realname;
										cardStatus.idCard = idcard;
										initData();
										yhzx_sc_tv_nickname.setText(GlobalState.getInstance().getNickname());
										updateWhatShouldShow(getCurrentState());

										// The single-bind source runs the navigator action and
										// closes at once; otherwise the server message is shown
										// and the page waits for the 3-second timer.
										if (SOURCE_BIND_SINGLE == mBindSource) {
											bindSuccess();
											finish();
										} else {
											ShowShortToast(dataJson.getString("msg"));
										}
										// 3秒后关闭页面
										handler.postDelayed(new Runnable() {

											@Override
											public void run() {
												// Guards against a second finish when the page
												// already closed, as it does in the single-bind path
												// just above.
												if (!isFinishing()){
													finish();
												}
											}
										}, 3000);
									}

								}else if (dataJson.getInt("code") == -5) {
									yhzx_sc_et_nickname.setError("用户昵称重复");
								}else {
									ShowShortToast(dataJson.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onComplete() {
						super.onComplete();
						LoadingManager.dismiss();
					}

					@Override
					public void onSuccess(HttpResponse hr, Object response) {
						// Casts the payload to String and hands it to handleResponse, which holds
						// the actual parsing.
						this.handleResponse(hr, (String) response);
					}
					
					@Override
					public void onFail(int code, String msg) {
						super.onFail(code, msg);
					}
				});
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.yhzx_sc_person);
		// Extras must be read before titleBar and initView, since both branch on mBindSource and
		// from.
		initIntentParams(getIntent());
		if (mBindSource == SOURCE_BIND_SINGLE) { // 单项绑定
			titleBar(PAGE_TITLE_ACTIVITY);
		} else {
			titleBar(R.string.yhzx_sc_person);
		}

		initView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes the page; the superclass result is returned in every case.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mBindSource == SOURCE_BIND_SINGLE) {
				getIntent().getIntExtra("logtype", 0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initIntentParams(Intent intent) {
		if (intent != null) {
			from = intent.getStringExtra("from");

			mBindSource = intent.getIntExtra("source", 0);
			String actionJson = intent.getStringExtra("key_params");
			if (!TextUtils.isEmpty(actionJson)) {
				try {
					// fastjson maps the "key_params" string onto a NavigatorAction; a parse error
					// is logged and mAction keeps its previous value.
					mAction = JSON.parseObject(actionJson, NavigatorAction.class);
				} catch (com.alibaba.fastjson.JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void bindSuccess() {
		// Navigation happens only when NavigatorRouter accepts the action as a navigator id.
		if (NavigatorRouter.isNavigatorId(mAction)) {
			NavigatorRouter.getInstance().navigate(mAction, this);
		}
	}

	private void initView() {
		person_lin = (LinearLayout) findViewById(R.id.person_lin);
		person_lin_unbind = (LinearLayout) findViewById(R.id.person_ll_unbind);

		tips_text = (TextView) findViewById(R.id.tips_text);// 提示页面添加的两行文字
		yhzx_sc_tv_person = (TextView) findViewById(R.id.yhzx_sc_tv_person);
		yhzx_sc_tv_person_unbind = (TextView) findViewById(R.id.yhzx_sc_tv_person_unbind);
		yhzx_sc_tv_realname = (TextView) findViewById(R.id.yhzx_sc_tv_realname);
		yhzx_sc_tv_idcard = (TextView) findViewById(R.id.yhzx_sc_tv_idcard);
		yhzx_sc_tv_nickname = (TextView) findViewById(R.id.yhzx_sc_tv_nickname);
		yhzx_sc_et_realname = (EditText) findViewById(R.id.yhzx_sc_et_realname);
		yhzx_sc_et_idcard = (EditText) findViewById(R.id.yhzx_sc_et_idcard);
		yhzx_sc_et_nickname = (EditText) findViewById(R.id.yhzx_sc_et_nickname);
		
		// 昵称最长12个字符
		yhzx_sc_et_nickname.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
		yhzx_sc_btn_submit = (Button)findViewById(R.id.yhzx_sc_btn_submit);
		if (mBindSource == SOURCE_BIND_SINGLE) { // 单项绑定
			yhzx_sc_btn_submit.setText(PAGE_SUBMIT_TEXT);
		}
		// The top panel's user name is filled only when isEnabled is true; the unbind panel's copy
		// is always filled.
		if(GlobalState.getInstance().isEnabled()){
			yhzx_sc_tv_person.setText(GlobalState.getInstance().getUserName());
		} 
		yhzx_sc_tv_person_unbind.setText(GlobalState.getInstance().getUserName());
		if(!"".equals(GlobalState.getInstance().getRealName())){
			// Masking keeps only the first character of the stored name and appends "***".
			String str = GlobalState.getInstance().getRealName().substring(0, 1) + "***";
			yhzx_sc_tv_realname.setText(str);
		}
		if(!"".equals(GlobalState.getInstance().getIdCard())){
			// Keeps the first five and last three characters: an 18-character number shows as 5 +
			// 3 + 3 = 11 characters.
			String str = GlobalState.getInstance().getIdCard().substring(0, 5) + "***" +  GlobalState.getInstance().getIdCard().substring(GlobalState.getInstance().getIdCard().length() - 3);
			yhzx_sc_tv_idcard.setText(str);
		}
		if (!"".equals(GlobalState.getInstance().getNickname())) {
			yhzx_sc_tv_nickname.setText(GlobalState.getInstance().getNickname());
		}
		// Edit fields are prefilled with stored values; UpdateUserInfo still prefers the stored
		// name and ID over whatever is typed.
		yhzx_sc_et_realname.setText(GlobalState.getInstance().getRealName());
		yhzx_sc_et_idcard.setText(GlobalState.getInstance().getIdCard());
		yhzx_sc_et_nickname.setText(GlobalState.getInstance().getNickname());

		yhzx_sc_btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// 根据来源修改页面文字
		if(!TextUtils.isEmpty(from)){
			yhzx_sc_btn_submit.setText("下一步");
			tips_text.setVisibility(View.VISIBLE);
			person_lin.setVisibility(View.GONE);
			person_lin_unbind.setVisibility(View.GONE);
			// tips_text 根据from的值显示提示文字
			if(from.equals("SecurityCenterActivity")){
				tips_text.setText(getResources().getString(R.string.yhzx_bank_card_person));
			}else if(from.equals("UserCenterFragment")){
				tips_text.setText(getResources().getString(R.string.yhzx_bank_card_drawings));
			}
		}
		
		line = findViewById(R.id.line);
		tv_identity_reset = (TextView) findViewById(R.id.tv_identity_reset);
		// The reset link is handled by this activity's own onClick.
		tv_identity_reset.setOnClickListener(this);
		
		iv_checking = (ImageView) findViewById(R.id.iv_checking);
	}

	@SuppressLint("DefaultLocale")
	private void submit(){
        // isCorrect returning anything but 0 counts as an invalid ID.
        IdCard idCard = new IdCard(yhzx_sc_et_idcard.getText().toString().trim().toUpperCase());
        boolean errorFlag = false;
        // Checks run in order and stop at the first failure, so at most one field shows an error;
        // a one-character name fails, and the length is taken untrimmed.
        if (yhzx_sc_et_realname.getText().toString().length() < 2) {
            yhzx_sc_et_realname.setError("请填写您的真实姓名哦");
            errorFlag = true;
        }else if (idCard.isCorrect() != 0) {
            yhzx_sc_et_idcard.setError("请输入您的真实身份证号码哦");
            errorFlag = true;
        } else if (!TextUtils.isEmpty(yhzx_sc_et_nickname.getText()) && yhzx_sc_et_nickname.getText().toString().trim().length() == 0) {
            yhzx_sc_et_nickname.setError("昵称不能全部空格哦");
            errorFlag  = true;
        } else if (TextUtils.isEmpty(yhzx_sc_et_nickname.getText()) && getCurrentState() == STATE_NOT_NICKNAME){
            yhzx_sc_et_nickname.setError("昵称不能为空哦");
            errorFlag  = true;

        }
        if (errorFlag) {
            return;
        }
        // The dialog gets the raw typed ID and name; the request is sent only from its onSubmit.
        new IdentityConfirmDialog(this, yhzx_sc_et_idcard.getText().toString(), yhzx_sc_et_realname.getText().toString(), new IdentityConfirmDialog.OnConfirmListener() {
            @Override
            public void onSubmit() {
                UpdateUserInfo();
            }
        }).show();
    }
	
	/**
	 * Shared by getIdentityStatus (filled from the server), UpdateUserInfo (set to status 1 on
	 * success) and initData (drawn); it starts at status -1.
	 */
	CardStatus cardStatus = new CardStatus();

	/**
	 * @param state 1：未填写；2：没有昵称；3：全写了
	 */
	private void updateWhatShouldShow(int state) {
		// STATE_NOT_ANY shows the name and ID edit rows, STATE_NOT_NICKNAME only the nickname edit
		// row, STATE_HAS_ANY neither; the nickname view row is hidden in all three.
		switch (state) {
			case STATE_NOT_ANY:
				findViewById(R.id.person_lin).setVisibility(View.GONE);
				findViewById(R.id.person_ll_unbind).setVisibility(View.VISIBLE);
				//查看模式
				findViewById(R.id.ll_grxx_realname_tv).setVisibility(View.GONE);
				findViewById(R.id.ll_grxx_idcard_tv).setVisibility(View.GONE);
				findViewById(R.id.ll_grxx_nickname_tv).setVisibility(View.GONE);
				//编辑模式
				findViewById(R.id.ll_grxx_realname_ed).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_grxx_idcard_ed).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_grxx_nickname_ed).setVisibility(View.GONE);
				findViewById(R.id.ll_grxx_submit_tip_ed).setVisibility(View.VISIBLE);
				break;
			case STATE_NOT_NICKNAME:
				// 昵称没写
				findViewById(R.id.person_lin).setVisibility(View.VISIBLE);
				findViewById(R.id.person_ll_unbind).setVisibility(View.GONE);
				//查看模式
				findViewById(R.id.ll_grxx_realname_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_grxx_idcard_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_grxx_nickname_tv).setVisibility(View.GONE);
				//编辑模式
				findViewById(R.id.ll_grxx_realname_ed).setVisibility(View.GONE);
				findViewById(R.id.ll_grxx_idcard_ed).setVisibility(View.GONE);
				findViewById(R.id.ll_grxx_nickname_ed).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_grxx_submit_tip_ed).setVisibility(View.VISIBLE);
				break;
			case STATE_HAS_ANY:
				findViewById(R.id.person_lin).setVisibility(View.VISIBLE);
				findViewById(R.id.person_ll_unbind).setVisibility(View.GONE);
				//查看模式
				findViewById(R.id.ll_grxx_realname_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_grxx_idcard_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_grxx_nickname_tv).setVisibility(View.GONE);
				//编辑模式
				findViewById(R.id.ll_grxx_realname_ed).setVisibility(View.GONE);
				findViewById(R.id.ll_grxx_idcard_ed).setVisibility(View.GONE);
				findViewById(R.id.ll_grxx_nickname_ed).setVisibility(View.GONE);
				findViewById(R.id.ll_grxx_submit_tip_ed).setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 获取当前应该显示的状态
	 */
	private int getCurrentState() {
		// Only STATE_NOT_ANY or STATE_HAS_ANY is returned, decided solely by whether
		// getRealName() is empty.
		return TextUtils.isEmpty(GlobalState.getInstance().getRealName()) ? STATE_NOT_ANY : STATE_HAS_ANY;
	}

	private void initData() {
		// Status 0 shows the checking icon and a disabled, left-aligned label; any other value,
		// including the initial -1, shows the enabled, centred reset link.
		if (cardStatus.status == 0) {
			iv_checking.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
			tv_identity_reset.setVisibility(View.VISIBLE);
			tv_identity_reset.setTextColor(getResources().getColor(R.color.common_txt_color));
			tv_identity_reset.setTextSize(14);
			tv_identity_reset.setGravity(Gravity.LEFT);
			tv_identity_reset.setEnabled(false);
			tv_identity_reset.setText(getString(R.string.grxx_identity_checking));
		} else {
			iv_checking.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
			tv_identity_reset.setTextColor(getResources().getColor(R.color.ui_new_yhzx_register));
			tv_identity_reset.setTextSize(16);
			tv_identity_reset.setVisibility(View.VISIBLE);
			tv_identity_reset.setGravity(Gravity.CENTER);
			tv_identity_reset.setEnabled(true);
			tv_identity_reset.setText(Html.fromHtml(getString(R.string.grxx_identity_reset)));
		}
		
		// Status 0 shows name and ID as received, unmasked; status 1 writes them into GlobalState
		// and masks them; other values leave the labels as they are.
		if (cardStatus.status == 0) {
			yhzx_sc_tv_realname.setText(cardStatus.name);
			yhzx_sc_tv_idcard.setText(cardStatus.idCard);
		} else if (cardStatus.status == 1) {
			GlobalState.getInstance().setRealName(cardStatus.name);
			GlobalState.getInstance().setIdCard(cardStatus.idCard);
			String str = "";
			if (!TextUtils.isEmpty(cardStatus.name)) {
				str = cardStatus.name.substring(0, 1) + "***";
				yhzx_sc_tv_realname.setText(str);
			}
			// The length of 8 or more keeps the kept head and tail apart, e.g. "ABCDEFGH" becomes
			// "ABCDE***FGH".
			if (!TextUtils.isEmpty(cardStatus.idCard) && cardStatus.idCard.length() >= 8) {
				str = cardStatus.idCard.substring(0, 5) + "***" + cardStatus.idCard.substring(cardStatus.idCard.length() - 3);
				yhzx_sc_tv_idcard.setText(str);
			}
		}
	}

	public void getIdentityStatus() {
		LoadingManager.show(self);
		// The status query sends an empty JSON object as its body.
		JSONObject params = new JSONObject();
		HttpClient.post("https://user-api.example/user/public/securityMobileHandler.do",
				"1611", params.toString(),
				new ResponseCallback() {
					public void handleResponse(HttpResponse hr, String response) {
						super.onSuccess(hr, response);
						try {
							JSONObject jsobj = new JSONObject(response);
							// A missing code reads as -1 and skips the update, leaving cardStatus
							// as it was; a missing Status inside data reads as -1.
							int code = jsobj.optInt("code", -1);
							if (code == 0) {
								JSONObject data = jsobj.optJSONObject("data");

								if (data != null) {
									cardStatus.name = data.optString("Name");
									cardStatus.idCard = data.optString("IdCardNumber");
									cardStatus.status = data.optInt("Status", -1);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs outside the try, so the view is redrawn from the current cardStatus
						// even when the body fails to parse.
						initData();
					}

					@Override
					public void onComplete() {
						super.onComplete();
						LoadingManager.dismiss();
					}

					@Override
					public void onSuccess(HttpResponse hr, Object response) {
						this.handleResponse(hr, (String) response);
					}
				});
	}

	/**
	 * Holder for the identity-review result; initData treats 0 and 1 specially and every other
	 * status alike.
	 */
	class CardStatus {
		public int status = -1; // 0代表审核中，1代表审核通过
		public String name;
		public String idCard;
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the page, so review status is fetched again whenever a name is
        // stored; the layout switch happens right away without waiting for that response.
        final int currentState = getCurrentState();
        if (currentState == STATE_HAS_ANY) {
            getIdentityStatus();
        }
        updateWhatShouldShow(currentState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_identity_reset:
                // Records action 110522 through UserDao before opening the identity reset page.
                UserDao.getInstance(self).addAction(110522, "");
                startActivity(new Intent(self, IdentityResetActivity.class));
                break;
        }
        
    }

}
