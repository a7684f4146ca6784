/*
 * Runs the checkout screen for a lottery order or a game order. onCreate reads the order JSON from
 * the "params" extra, then loads the account balance and, for plain purchases only, the usable red
 * packet list. updateBuyViewData waits for both loads, and needChangeData then splits the total
 * into a red packet part, a balance part and an outside-payment remainder. When the submit button
 * is clicked, the order is paid from the balance (after an optional password check) or created for
 * an outside pay way, which ReChangeWayFragment launches. onActivityResult and onResume then
 * verify the payment. The fields mPayType, mPayStrMoney and mOriginPayMoney are shared by all of
 * these steps, and the fragment's onChecked callback also changes mPayType.
 */
package com.obbetor.jdd.frm.yhzx;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.base.HongbaoItem;
import com.obbetor.jdd.bean.PasswordNeed;
import com.obbetor.jdd.bean.ResultBean;
import com.obbetor.jdd.customview.BuyFailDialog;
import com.obbetor.jdd.customview.BuySuccessDialog;
import com.obbetor.jdd.customview.CustomAlertDialog2;
import com.obbetor.jdd.customview.RechargeSuccessDialog;
import com.obbetor.jdd.fragment.frm.OrderRecordActivity;
import com.obbetor.jdd.fragment.frm.ReChangeWayFragment;
import com.obbetor.jdd.frm.wap.JsBridge;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.payment.CommonWapPayActivity;
import com.obbetor.jdd.payment.JdPayActivity;
import com.obbetor.jdd.payment.PayStatusCodes;
import com.obbetor.jdd.payment.BfAliPayConfig;
import com.obbetor.jdd.payment.zwx.XyPayActivity;
import com.obbetor.jdd.payment.zwx.ZwxPayManager;
import com.obbetor.jdd.payment.zwx.ZwxPayStatus;
import com.obbetor.jdd.payment.zwx.XyPay;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Constants;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DataUtils;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.DialogUtils;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.PayParmsUtils;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.ulopay.android.h5_library.manager.CheckOderManager;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 支付activity
 */
public class JddPayActivity extends BaseToolbarActivity implements ReChangeWayFragment.PayWayCallback, DefConstants {
	/**
	 * Pay type 0 means the whole order is paid from the account balance. needChangeData switches
	 * to it whenever nothing is left for an outside payment, and the submit button accepts it even
	 * before the pay ways have finished loading.
	 */
	private static final int PAYTYPE_USERACCOUNT = 0; // 用户账户
	public final static String RET_CODE_SUCCESS = "0000"; // 返回success码
	/**
	 * Message id that handler uses to enable the submit button again, 3000 ms after a submit click
	 * disabled it.
	 */
	private static final int SUBMIT_TIMER = 11;
	/**
	 * Tolerance for comparing double money values in needChangeData. A remainder such as 0.0000001
	 * left by subtraction counts as zero, so the order goes to account payment.
	 */
	public static final double eps = 1e-6;

	private TextView mRechargeTitle, mTotalOrderMoney, mUserAccountPayMoney, mNeedRechargeMoney, mHongbaoPayMoney;
	private TextView no_hongbao_tv;
	private TextView caijinNum;
	private LinearLayout paymentLin;
	private ImageView lotIcon;
	/**
	 * Order total read from the "Money" field of the buy params. Every deduction is computed from
	 * it, and it is the amount sent by PayConfirm and by the analytics event. It is public static,
	 * so any code in the process can read it.
	 */
	public static double mOriginPayMoney;
	/**
	 * Formatted remainder left for an outside payment, for example "5.00", written only by
	 * needChangeData. onCreate sets it back to null, so the submit button refuses to act until the
	 * amounts have been computed once.
	 */
	public static String mPayStrMoney; // 用以需支付金额
	private LinearLayout caijinLin;
	private ImageView arrowsImg;
	private String mLotName = "";
	private String mBuyParams;
	private Context context;
	/**
	 * Read from an extra in onCreate and then set again from godMode, recomtype and IsFromGame.
	 * Only the second value decides whether the red packet list is loaded.
	 */
	private boolean mCheckHongBao; // 是否检测红包
	/**
	 * Usable amount of the selected red packet, or 0 when none is selected or the amount cannot be
	 * parsed. needChangeData subtracts it from the total.
	 */
	private double mHongbaoLeftMoney; // 红包还剩多少
	private String currentTime;
	private String schemeID;
	/**
	 * Filled by getHongBao and passed whole to CaijinListActivity. mHongbaoPosition indexes into
	 * it, and payByUserAccount and payBypay read the selected item's send id from it.
	 */
	private ArrayList<HongbaoItem> mHongbaoData = new ArrayList<HongbaoItem>();
	private int mHongbaoPosition = 0;
	/**
	 * -1 until the fragment reports a choice through onChecked or needChangeData sets account
	 * payment. payMoneyByType also routes -1 to payBypay.
	 */
	private int mPayType = -1;
	/**
	 * These two flags are set by the red packet load and the balance load. updateBuyViewData
	 * builds the amounts only when both are true.
	 */
	private boolean mHongbaoLoadFinished;
	private boolean mUserMoneyLoadFinished;

	private int mLotteryId;
	private String mAccountMoney;// 账户余额
	private Button mBtnCommitBottom;
	/**
	 * Upper limit of the chosen pay way, taken from PayWayItem. 0 means no limit is checked on
	 * submit.
	 */
	private int maxMoney = 0;
	/**
	 * Read from the "godmode" extra. 1 makes the submit button call getFollow, and 2 sends balance
	 * payments to gotoRecommend and outside payments to gotoRecommendJMJF.
	 */
	private int godMode = 0;// 1: 跟单, 2: 推荐
	/**
	 * schemeid and multiple are read from the buy params only when godMode is 1, and getFollow
	 * sends them.
	 */
	private long schemeid;
	private int multiple;
	private String mOpenTime;
	/**
	 * dyn[0] holds the last request string that startBuyThread built, so Buy can pass it to
	 * BuyFailDialog when the purchase fails.
	 */
	private String[] dyn;
	private String mOrderNumber;
	private int countClick = 0;
	/**
	 * Set by onLoadingFinished when the fragment has loaded its pay ways. Outside payments need it
	 * before submit proceeds.
	 */
	private boolean isWay = false;
	private int recomtype;
	private String GameOrderNumber;
	/**
	 * 1 marks a game payment. Its result is handed back through the static fields of JsBridge and
	 * the activity closes, with no dialog.
	 */
	private int IsFromGame;
	private ReChangeWayFragment.PayWayItem reChangeWay;
	private ReChangeWayFragment fragment;
	private PreferencesUtils pUtil;

	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper. Its only job
	 * is to enable the submit button again after the delayed SUBMIT_TIMER message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUBMIT_TIMER:
				mBtnCommitBottom.setEnabled(true);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 20001 is the request code used for CaijinListActivity. It returns the chosen index in
		// "position", and -1 or a missing extra leaves the selection unchanged.
		if (requestCode == 20001) {// 选择红包返回
			if (resultCode == RESULT_OK && data != null) {
				int nposition = data.getIntExtra("position", -1);
				if (nposition != -1) {
					mHongbaoPosition = nposition;
					if (mHongbaoData != null) {
						hongbaoChanged(mHongbaoPosition);
					}
				}
			}
		} else if (requestCode == 8000) {// 输入密码返回
			// The "paynum" string returned here is checked on the server by VerificationState. An
			// empty value is ignored.
			if (resultCode == RESULT_OK && data != null) {
				String strPwd = data.getStringExtra("paynum");
				if (!TextUtils.isEmpty(strPwd)) {
					VerificationState(strPwd);
				}
			}
		} else if (requestCode == 100) {
			// The pay screen returns a JSON string in "jdpay_Result". Its payStatus is compared
			// with PayStatusCodes: success shows the result, failure shows a tip, and pending is
			// treated as a cancel and ignored.
			if (data != null) {
				String payResult = data.getStringExtra("jdpay_Result");
				if (payResult == null) {
					AppUtils.showToast(self, "支付失败");
					return;
				}
				try {
					JSONObject json = (JSONObject) new JSONTokener(payResult).nextValue();
					String payStatus = json.optString("payStatus");
					String errorCode = json.optString("errorCode");
					if (payStatus.equals(PayStatusCodes.SUCCESS)) {
						showBuySuccess();
					} else if (payStatus.equals(PayStatusCodes.FAILED)) {
						showMsgTipDialog("支付失败");
					} else if (payStatus.equals(PayStatusCodes.PENDING)) {
						// 取消支付，不做处理
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 4000) {// 快钱
			// Handled the same way as request code 8000: the returned paynum is verified on the
			// server.
			if (resultCode == RESULT_OK && data != null) {
				String strPwd = data.getStringExtra("paynum");
				if (!TextUtils.isEmpty(strPwd)) {
					VerificationState(strPwd);
				}
			}
		} else {
			// Any other request code is read in one of two ways. If "resultCode" is present, only
			// "success" (in any case) counts as paid. Otherwise a "respCode" of "00" counts as
			// paid.
			if (data != null) {
				String str = data.getStringExtra("resultCode");
				if (!TextUtils.isEmpty(str)) {
					if (str.equalsIgnoreCase("success")) {
						showBuySuccess();
					} else {
						showMsgTipDialog("支付失败");
					}
				} else {
					String respCode = data.getStringExtra("respCode");
					if ("00".equals(respCode)) {
						showBuySuccess();
					} else {
						showMsgTipDialog("支付失败");
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Game payments report failure back through JsBridge before closing.
		if (IsFromGame == 1) {
			Intent intent = new Intent();
			JsBridge.gameOrderNumber = GameOrderNumber;
			JsBridge.gameRechargeSuccess = 0;
			JsBridge.gameRechargeState = 1;
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onChecked(int payType, ReChangeWayFragment.PayWayItem payWayItem) {
		// Callback from ReChangeWayFragment when a pay way is selected. The item supplies the
		// limit, funCode, payType, useWeb and webUrl that SubmitPay and AsyncLoaderJMJF use later.
		mPayType = payType;
		maxMoney = payWayItem.maxMoney;
		this.reChangeWay = payWayItem;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (GlobalState.getInstance().isReady()) {
			Toast.makeText(this, "暂停销售!", Toast.LENGTH_SHORT).show();
			finish();
		}
		setContentView(R.layout.jdd_pay_activity);
		context = this;
		mPayStrMoney = null;
		// initView must run before initBuyData, because initBuyData writes the title, icon and
		// total into the views that initView looks up.
		initView();
		pUtil = new PreferencesUtils(this, "jdd");
		// Offers to turn on the pay password once; both of its buttons clear the flag.
		if (pUtil.getBoolean("IsFirstPayPasswordSet", true)) {
			ShowPasswordOpenDialog();
		}
		Intent intent = getIntent();
		mBuyParams = intent.getStringExtra("params");
		// Without params the method returns early. No balance or red packet request is made, and
		// the activity stays open.
		if (TextUtils.isEmpty(mBuyParams)) {
			Toast.makeText(this, "参数错误请重试!", Toast.LENGTH_SHORT).show();
			return;
		}
		mCheckHongBao = intent.getBooleanExtra("ischeckhongbao", true);
		godMode = intent.getIntExtra("godmode", 0);
		// The cached balance stands in until the balance request below replaces it. needChangeData
		// reads it as a number, so an empty value becomes "0.0".
		mAccountMoney = GlobalState.getInstance().getBalance();
		if (TextUtils.isEmpty(mAccountMoney)) {
			mAccountMoney = "0.0";
		}

		initBuyData();

		mUserMoneyLoadFinished = false;
		// On code 0 the Balance is stored formatted with Locale.US, for example 12.5 becomes
		// "12.50", so needChangeData can parse it with a dot separator. The load is then marked
		// finished. On any other code the server message is shown and the activity closes.
		HttpClient.request("https://trade-api.lottery.example/trade/public/securityApiHandler.do", "1071", "{}", new ResponseCallback<String>() {

			@Override
			public void onSuccess(HttpResponse response, String body) {
				JSONObject balance_object;
				try {
					balance_object = new JSONObject(body);
					if (balance_object.optInt("code", -1) == 0) {
						JSONObject resultObject = balance_object.optJSONObject("data");
						GlobalState.getInstance().setBalance(String.format(Locale.US, "%.2f", resultObject.optDouble("Balance", 0.0)));
						mAccountMoney = GlobalState.getInstance().getBalance();
						mUserMoneyLoadFinished = true;
						updateBuyViewData();
					} else {
						String error = balance_object.optString("msg");
						if (!TextUtils.isEmpty(error)) {
							Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
						}
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Red packets apply only to plain purchases, where godMode, recomtype and IsFromGame (the
		// last two set by initBuyData) are all 0. Otherwise the flag is marked finished at once,
		// so updateBuyViewData waits only for the balance.
		mCheckHongBao = godMode == 0 && recomtype == 0 && IsFromGame == 0;
		if (mCheckHongBao) {
			mHongbaoLoadFinished = false;
			getHongBao();
		} else {
			mHongbaoLoadFinished = true;
		}
	}

	@Override
	public void onLoadingFinished() {
		// Called by the fragment once its pay ways are ready. The submit button needs this flag
		// for any outside payment.
		isWay = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Enables the button again after returning from a pay screen, so the user can retry
		// without waiting for SUBMIT_TIMER.
		mBtnCommitBottom.setEnabled(true);
		// A web payment leaves its trade number in the static CommonWapPayActivity.tradeNo. It is
		// verified and then cleared, so the next resume does not verify it again. Pay types 21, 20
		// and 19 instead ask their own status holders.
		if (!TextUtils.isEmpty(CommonWapPayActivity.tradeNo)) {
			String pciTradeNo = CommonWapPayActivity.tradeNo;
			VerificationState(pciTradeNo);
			CommonWapPayActivity.tradeNo = null;
		} else if (mPayType == 21) {
			ZwxPayManager.getInstance().queryPayResult(new ZwxPayManager.PayResultListener() {

				@Override
				public void onPaySuccess() {// 成功
					showBuySuccess();
				}

				@Override
				public void onPayFail() {// 失败
					showMsgTipDialog("支付失败");
				}
			}, getApplicationContext());
		} else if (mPayType == 20) {
			// The order is checked only while needCheckOrder is set, and the callback clears it.
			// Later resumes therefore do not query the same order again.
			if (ZwxPayManager.getInstance().needCheckOrder) {
				CheckOderManager checkOderManager = new CheckOderManager();
				checkOderManager.checkState(self, ZwxPayManager.getInstance().checkToken, ZwxPayManager.getInstance().checkOrderNo, new CheckOderManager.QueryPayListener() {

					@Override
					public void getPayState(String state) {
						ZwxPayManager.getInstance().needCheckOrder = false;
						if ("SUCCESS".equalsIgnoreCase(state)) {
							showBuySuccess();
						} else {
							showMsgTipDialog("支付失败");
						}
					}
				});
			}
		} else if (mPayType == 19) {
			// The pending pay number is verified only after payFinished is set. The status is then
			// reset and both fields are cleared, so the same payment is verified once.
			if (ZwxPayStatus.getInstance().payFinished && !TextUtils.isEmpty(ZwxPayStatus.getInstance().pendingPayNum)) {
				String pciTradeNo = ZwxPayStatus.getInstance().pendingPayNum;
				VerificationState(pciTradeNo);
				ZwxPayStatus.reset(self);
				ZwxPayStatus.getInstance().pendingPayNum = "";
				ZwxPayStatus.getInstance().payFinished = false;
			}
		}
	}

	/**
	 * Creates the order with an outside payment. cmd is the request code: "108" for a plain
	 * purchase, "1083" for a follow order. A follow order sends only schemeid; any other order
	 * sends the whole buy object as JMJF.
	 */
	private void AsyncLoaderJMJF(final int paytype, final String paymoney, final JSONObject jsonobj, String cmd) {
		// The loading view is shown only while the activity is alive. onComplete dismisses it
		// whether the request succeeds or fails.
		if (!isFinishing()) {
			LoadingManager.show(self);
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// BankPay is the fragment's parameter string for the pay type and the chosen way's
			// funCode. This needs both fragment and reChangeWay to be set, which the submit
			// button's isWay check makes sure of.
			jsonObject.put("BankPay", fragment.getTypeParamString(paytype, reChangeWay.funCode));
			// Game orders also send the original total as Money, while PayMoney carries only the
			// outside remainder. For example, a total of 20 with 8 of balance sends Money
			// "20.00"-style and PayMoney "12.00".
			if (IsFromGame == 1) {
				jsonObject.put("Money", DataUtils.formatMoney(mOriginPayMoney));
			}
			jsonObject.put("PayMoney", paymoney);
			jsonObject.put("appname", AppContext.getInstance().getString(R.string.app_alias_name));
			jsonObject.put("clientinfo", AppContext.getInstance().getPackageName());
			if (godMode == 1) {
				jsonObject.put("schemeid", jsonobj.optLong("schemeid", 0));
			} else {
				jsonObject.put("JMJF", jsonobj);
			}
			// Some pay types need return and error addresses, which come from static fields of
			// their own pay classes. Types 27 and 29 share XyPay's values, and every other type
			// sends neither field.
			if (paytype == 14) {
				jsonObject.put("returnurl", JdPayActivity.returnUrl);
				jsonObject.put("errorurl", JdPayActivity.serverUrl);
			} else if (paytype == 26) {
				jsonObject.put("returnurl", BfAliPayConfig.returnUrl);
				jsonObject.put("errorurl", BfAliPayConfig.serverUrl);
			} else if (paytype == 27 || paytype == 29) {
				jsonObject.put("returnurl", XyPay.returnUrl);
				jsonObject.put("errorurl", XyPay.serverUrl);
			} else if (paytype == 28) {
				jsonObject.put("returnurl", XyPayActivity.returnUrl);
				jsonObject.put("errorurl", XyPayActivity.serverUrl);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpClient.request("https://trade-api.lottery.example/trade/public/securityApiHandler.do", cmd, jsonObject.toString(), new ResponseCallback<String>() {

			@Override
			public void onSuccess(HttpResponse response, String content) {
				super.onSuccess(response, content);
				if (!isFinishing()) {
					if (content != null) {
						JSONObject paymentObject;
						try {
							paymentObject = (JSONObject) new JSONTokener(content).nextValue();
							// Code 0 hands the data string to SubmitPay. A sales-suspension notice
							// in data or msg opens BuyFailDialog instead. Because getString throws
							// when data or msg is absent, such a response ends in the catch and
							// shows pay_for_failure.
							if (paymentObject.optInt("code", -1) == 0) {
								SubmitPay(paymentObject.optString("data"), paytype, paymoney);
							} else if (paymentObject.getString("data").contains(Constants.salesSuspensionNotice) || paymentObject.getString("msg").contains(Constants.salesSuspensionNotice)) {
								// The button is enabled here because the failure dialog replaces
								// the usual return path that would have enabled it.
								mBtnCommitBottom.setEnabled(true);
								new BuyFailDialog(JddPayActivity.this, 1, mLotteryId).show((byte) 6, mOriginPayMoney, paymentObject.getString("data"), mLotName, "");
							} else {
								String error_message = "";
								if (!TextUtils.isEmpty(paymentObject.optString("msg", ""))) {
									error_message = paymentObject.optString("msg", "");
								} else {
									error_message = JddPayActivity.this.getString(R.string.problem_01);
								}
								Toast.makeText(JddPayActivity.this, error_message, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(JddPayActivity.this, R.string.pay_for_failure, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(JddPayActivity.this, getString(R.string.problem_01), Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				super.onFail(errorCode, errorMsg);
				Toast.makeText(JddPayActivity.this, getString(R.string.problem_01), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Asks the server, with command "1625", whether a password is needed for this amount.
	 * payMoneyByType passes the original total as text, so 20.0 is sent as "20.0". IsNeedPwd 1
	 * opens showConfirmDialog, and any other value pays at once.
	 */
	private void PayConfirm(final String payMoney) {
		LoadingManager.show(self);
		JSONObject object = new JSONObject();
		try {
			object.put("paymoney", payMoney);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.request("https://trade-api.lottery.example/trade/public/securityApiHandler.do", "1625", object.toString(), new ResponseCallback<PasswordNeed>() {
			@Override
			public void onSuccess(HttpResponse response, PasswordNeed body) {
				super.onSuccess(response, body);
				if (body != null && body.getCode() == 0) {
					if (body.getData().getIsNeedPwd() == 1) {// 需要密码
						showConfirmDialog(payMoney);
					} else {
						payByUserAccount();
					}
					return;
				}
				// A failed code with no message, or a null body, falls back to the generic
				// problem_01 text.
				if (body == null || TextUtils.isEmpty(body.getMsg())) {
					ShowShortToast(R.string.problem_01);
					return;
				}
				ShowShortToast(body.getMsg());
			}

			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				super.onFail(errorCode, errorMsg);
				ShowShortToast(R.string.problem_01);
			}
		});

	}

	private void ShowPasswordOpenDialog() {
		// The confirm button opens ScWithdrawPwdActivity unless getPayPwdSet returns exactly 1, in
		// which case it opens ScPayPsswordActivity.
		MaterialDialogUtil.getInstance().showEnableSecurePayDialog(self, new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				Intent intent;
				int maxCode = GlobalState.getInstance().getPayPwdSet();
				if (maxCode != 1) {
					intent = new Intent(self, ScWithdrawPwdActivity.class);
				} else {
					intent = new Intent(self, ScPayPsswordActivity.class);
				}
				startActivity(intent);
				pUtil.putBoolean("IsFirstPayPasswordSet", false);
				dialog.dismiss();
			}
		}, new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				pUtil.putBoolean("IsFirstPayPasswordSet", false);
				dialog.dismiss();				
			}
		});
	}

	/**
	 * Turns the order response into a payment launch. MechartNo becomes the trade number,
	 * RequestForm and TradeNo are the request payloads, Token is itself JSON holding payurl, and
	 * Url is a return address. Any parse error is only printed, and nothing is launched.
	 */
	private void SubmitPay(String data, int paytype, String payMoney) {
		String schemeid = "";
		String payUrlToken = "";// 支付token
		String orderOrPayNo = "";// 交易单号
		String requestFrom = "";// 请求参数
		String payUrl = "";// 支付地址
		String retUrl = "";// 回跳地址
		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject paymentObject = new JSONObject(data);
				schemeid = paymentObject.optString("SchemeID");
				paymentObject.optString("Balance");
				paymentObject.optString("OpenTime");
				paymentObject.optString("PayModule");
				orderOrPayNo = paymentObject.optString("MechartNo");
				requestFrom = paymentObject.optString("RequestForm");
				String tradeNo = paymentObject.optString("TradeNo");
				payUrlToken = paymentObject.optString("Token");
				retUrl = paymentObject.optString("Url");
				paymentObject.optString("UserNumber");
				// The SchemeID is saved before any pay screen opens, so it is still stored after
				// the app leaves for the payment.
				saveParams(schemeid);// 保存微信付款信息
				// Token is parsed as JSON only when it has more than one character. For example, a
				// Token of {"payurl":"p"} gives payUrl "p", while an empty Token leaves payUrl
				// empty.
				if (!TextUtils.isEmpty(payUrlToken) && payUrlToken.length() > 1) {
					JSONObject json = new JSONObject(payUrlToken);
					payUrl = json.optString("payurl");
				}

				// Ways with payType 1 or 2 need their client app. If checkAliPayInstalled or
				// isWXAppInstalledAndSupported fails, a toast is shown and nothing is launched.
				if (reChangeWay.payType == 1) {
					if (!ReChangeWayFragment.checkAliPayInstalled(self)) {
						ShowToast("支付宝客户端未安装！");
						return;
					}
				} else if (reChangeWay.payType == 2) {
					if (!ReChangeWayFragment.isWXAppInstalledAndSupported(self)) {
						ShowToast("微信客户端未安装！");
						return;
					}
				}
				// Web ways open CommonWapPayActivity with the funCode and the whole response
				// object as wapPaydata. That activity sets CommonWapPayActivity.tradeNo, which
				// onResume later verifies.
				if (reChangeWay.useWeb > 0) {
					Intent intent = new Intent(self, CommonWapPayActivity.class);
					JSONObject params = new JSONObject();
					try {
						params.put("funCode", reChangeWay.funCode);
						params.put("param", paymentObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("tradeNo", orderOrPayNo);
					intent.putExtra("webUrl", reChangeWay.webUrl);
					intent.putExtra("wapPaydata", params.toString());
					intent.putExtra("paytype", reChangeWay.payType);
					startActivity(intent);
				} else if (fragment != null) {
					// The second argument depends on the type: RequestForm for 14, 24, 25 and 26,
					// and TradeNo for 19 to 29. Type 25 gets Url as its last argument and the
					// others get payurl. Unlisted types only show an unavailable toast.
					switch (paytype) {
					case 14:
					case 24:
					case 26:
						fragment.handlePayOperate(paytype, requestFrom, payMoney, orderOrPayNo, payUrlToken, payUrl);
						break;
					case 25:
						fragment.handlePayOperate(paytype, requestFrom, payMoney, orderOrPayNo, payUrlToken, retUrl);
						break;
					case 19:
					case 20:
					case 21:
					case 23:
					case 27:
					case 28:
					case 29:
						fragment.handlePayOperate(paytype, tradeNo, payMoney, orderOrPayNo, payUrlToken, payUrl);
						break;
					default:
						Toast.makeText(context, "抱歉，该支付方式暂不可用", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private boolean checkShowIssueNum(int lottid) {
		// For lottery ids 45, 90, 91, 19 and 1 the title shows only the lottery name, with no
		// issue number.
		if (lottid == 45 || lottid == 90 || lottid == 91 || lottid == 19 || lottid == 1) {
			return false;
		}
		return true;
	}

	/**
	 * Checks the pay password with command "1628". On code 0 it pays from the account and closes
	 * the dialog. On any error the dialog stays open, so the user can type the password again.
	 */
	private void confirmPassword(String password, final Dialog dialog, final String payMoney) {
		if (TextUtils.isEmpty(password)) {
			ShowShortToast("支付密码不正确");
			return;
		}

		JSONObject object = new JSONObject();
		try {
			object.put("pwd", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.request("https://trade-api.lottery.example/trade/public/securityApiHandler.do", "1628", object.toString(), new ResponseCallback<ResultBean>() {
			@Override
			public void onSuccess(HttpResponse response, ResultBean body) {
				super.onSuccess(response, body);
				if (body != null && body.getCode() == 0) {
					payByUserAccount();
					dialog.dismiss();
				} else if (body == null || TextUtils.isEmpty(body.getMsg())) {
					ShowShortToast(R.string.problem_01);
				} else {
					ShowShortToast(body.getMsg());
				}
			}

			@Override
			public void onComplete() {
				super.onComplete();
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				super.onFail(errorCode, errorMsg);

				if (!TextUtils.isEmpty(errorMsg)) {
					ShowShortToast(errorMsg);
				} else {
					ShowShortToast(R.string.problem_01);
				}

			}
		});

	}

	/**
	 * Follow-order purchase, command "2071". A negative code shows msg. Code 2 means payment is
	 * still needed, and any other code means the order is already placed and shows the success
	 * dialog.
	 */
	private void getFollow() {
		JSONObject paramObject = new JSONObject();
		try {
			paramObject.put("schemeid", schemeid);
			paramObject.put("multiple", multiple);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadingManager.show(context);
		HttpClient.request("https://master-api.lottery.example/master/public/securityMobileHandler.do", "2071", paramObject.toString(), new ResponseCallback<String>() {
			@Override
			public void onSuccess(HttpResponse response, String responseStr) {
				super.onSuccess(response, responseStr);
				if (!isFinishing()) {
					if (responseStr != null) {
						JSONObject jsonObject;
						try {
							jsonObject = (JSONObject) new JSONTokener(responseStr).nextValue();
							int code = jsonObject.optInt("code", -1);
							if (code < 0) {
								Toast.makeText(AppContext.getInstance(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							} else if (code == 2) {
								// The follow order is rebuilt as new buy params and paid through
								// payMoneyByType. For example, data {"SchemeID":123} becomes
								// {"schemeid":123,"LotteryID":90,"Money":total,"IssueName":""}.
								// With godMode 1, AsyncLoaderJMJF then sends only that schemeid. A
								// missing SchemeID leaves 0.
								JSONObject jsonObj = new JSONObject(jsonObject.getString("data"));
								int nIssueID = 0;
								try {
									nIssueID = jsonObj.getInt("SchemeID");
								} catch (Exception e) {
									e.printStackTrace();
								}
								JSONObject jsonObject1 = new JSONObject();
								try {
									jsonObject1.put("schemeid", nIssueID);
									jsonObject1.put("LotteryID", 90);
									jsonObject1.put("Money", mOriginPayMoney);
									jsonObject1.put("IssueName", "");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								mBuyParams = jsonObject1.toString();
								payMoneyByType(mPayType);

							} else {
								Object object = null;
								object = jsonObject.getString("data");
								Map<String, Object> map = null;
								map = ConvertJsonToList.toMap(object.toString());
								String balance = "";
								if (map != null && map.containsKey("Balance")) {
									balance = map.get("Balance").toString();
								}
								String openTime = "";
								if (map != null && map.containsKey("OpenTime")) {
									openTime = map.get("OpenTime").toString();
								}
								String schemeId = "";
								if (map != null && map.containsKey("SchemeID")) {
									schemeId = map.get("SchemeID").toString();
								}
								// Lottery id 90 and a money value of 0.0 are passed to the dialog.
								// Closing it returns RESULT_OK and finishes, and the listener
								// removes itself first.
								final BuySuccessDialog resultDialog = new BuySuccessDialog(JddPayActivity.this, 1, 90);
								resultDialog.addOnCloseListener(new BuySuccessDialog.OnCloseListener() {

									@Override
									public void onClose() {
										resultDialog.removeOnCloseListener(this);
										setResult(RESULT_OK);
										finish();
									}
								});
								resultDialog.setSchemeId(schemeId);
								resultDialog.show(6, 0.0, balance, "", openTime);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						AppUtils.showToastResId(AppContext.getInstance(), R.string.problem_01);
					}
				}
			}

			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				super.onFail(errorCode, errorMsg);
			}
		});
	}

	/**
	 * 获取红包列表
	 */
	private void getHongBao() {
		// Cleared before loading, so a reload never doubles the list.
		mHongbaoData.clear();
		JSONObject paramObject = new JSONObject();
		try {
			paramObject.put("buyMoney", mOriginPayMoney);
			paramObject.put("userfor", mLotteryId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpClient.request("https://rp-api.lottery.example/redpacket/public/handselMobileHandler.do", "405", paramObject.toString(), new ResponseCallback<String>() {
			@Override
			public void onSuccess(HttpResponse response, String responseStr) {
				super.onSuccess(response, responseStr);
				if (responseStr != null) {
					try {
						JSONObject dataJsonObject;
						dataJsonObject = (JSONObject) new JSONTokener(responseStr).nextValue();
						// Loads only when code is 0 and data is neither empty nor "{}". data.read
						// is a JSON string whose item field holds the packets and whose
						// CurrentTime is passed on to CaijinListActivity.
						if (dataJsonObject.optInt("code", -1) == 0 && !"".equals(dataJsonObject.optString("data")) && !"{}".equals(dataJsonObject.optString("data"))) {
							JSONObject item_all = (JSONObject) new JSONTokener(dataJsonObject.getString("data")).nextValue();
							if (!TextUtils.isEmpty(item_all.getString("read"))) {
								JSONObject item_value = (JSONObject) new JSONTokener(item_all.getString("read")).nextValue();
								String item = item_value.getString("item");
								currentTime = item_value.optString("CurrentTime");
								if (item != null && item.startsWith("\ufeff")) {
									item = item.substring(1);
									int raw_data_index = item.indexOf("[");
									int raw_data_last_index = item.lastIndexOf("]");
									item = item.substring(raw_data_index, raw_data_last_index + 1);
								}
								// The item is a JSON array or a single object, and both forms end
								// up in mHongbaoData through fastjson.
								if (item.indexOf("[") >= 0) {
									mHongbaoData.addAll(JSON.parseArray(item, HongbaoItem.class));
								} else {
									mHongbaoData.add(JSON.parseObject(item, HongbaoItem.class));
								}
							}
						}
					} catch (Exception e) {
						// A parse error still marks the load finished, so updateBuyViewData is not
						// left waiting for it.
						e.printStackTrace();
						mHongbaoLoadFinished = true;
						updateBuyViewData();
						return;
					}
				}
				mHongbaoLoadFinished = true;
				updateBuyViewData();
			}

			@Override
			public void onComplete() {
				super.onComplete();
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				super.onFail(errorCode, errorMsg);
				// A failed request also counts as finished, so the page goes on with no red
				// packets.
				mHongbaoLoadFinished = true;
				updateBuyViewData();
			}
		});
	}

	/**
	 * Balance purchase for godMode 2, command "8412". mBuyParams is sent unchanged, with no red
	 * packet id. Any code of 0 or more opens the success dialog with lottery id 90.
	 */
	private void gotoRecommend() {
		LoadingManager.show(context);
		HttpClient.request("https://master-api.lottery.example/master/public/securityMobileHandler.do", "8412", mBuyParams, new ResponseCallback<String>() {
			@Override
			public void onSuccess(HttpResponse response, String responseStr) {
				super.onSuccess(response, responseStr);
				JSONObject object;
				try {
					object = new JSONObject(responseStr);
					int code = object.optInt("code", -1);
					if (code < 0) {
						AppUtils.showToast(AppContext.getInstance(), object.optString("msg"));
					} else {
						Object object1 = null;
						object1 = object.getString("data");
						Map<String, Object> map = null;
						map = ConvertJsonToList.toMap(object1.toString());
						String balance = "";
						if (map != null && map.containsKey("Balance")) {
							balance = map.get("Balance").toString();
						}
						String openTime = "";
						if (map != null && map.containsKey("OpenTime")) {
							openTime = map.get("OpenTime").toString();
						}
						String schemeId = "";
						if (map != null && map.containsKey("SchemeID")) {
							schemeId = map.get("SchemeID").toString();
						}
						final BuySuccessDialog resultDialog = new BuySuccessDialog(JddPayActivity.this, 1, 90);
						resultDialog.addOnCloseListener(new BuySuccessDialog.OnCloseListener() {

							@Override
							public void onClose() {
								resultDialog.removeOnCloseListener(this);
								setResult(RESULT_OK);
								finish();
							}
						});
						resultDialog.setSchemeId(schemeId);
						resultDialog.show(6, 0.0, balance, "", openTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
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
	 * Outside payment for godMode 2, using command "8413". It differs from AsyncLoaderJMJF in
	 * three ways: it always sends the whole object as JMJF, it never adds Money for games, and it
	 * does not show the loading view itself, although onComplete dismisses it.
	 */
	private void gotoRecommendJMJF(final int paytype, final JSONObject jsonobj, final String paymoney) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("BankPay", fragment.getTypeParamString(paytype, reChangeWay.funCode));
			jsonObject.put("PayMoney", paymoney);
			jsonObject.put("appname", AppContext.getInstance().getString(R.string.app_alias_name));
			jsonObject.put("clientinfo", AppContext.getInstance().getPackageName());
			jsonObject.put("JMJF", jsonobj);
			if (paytype == 14) {
				jsonObject.put("returnurl", JdPayActivity.returnUrl);
				jsonObject.put("errorurl", JdPayActivity.serverUrl);
			} else if (paytype == 26) {
				jsonObject.put("returnurl", BfAliPayConfig.returnUrl);
				jsonObject.put("errorurl", BfAliPayConfig.serverUrl);
			} else if (paytype == 27||paytype==29) {
				jsonObject.put("returnurl", XyPay.returnUrl);
				jsonObject.put("errorurl", XyPay.serverUrl);
			}else if (paytype == 28) {
				jsonObject.put("returnurl", XyPayActivity.returnUrl);
				jsonObject.put("errorurl", XyPayActivity.serverUrl);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpClient.request("https://master-api.lottery.example/master/public/securityMobileHandler.do", "8413", jsonObject.toString(), new ResponseCallback<String>() {

			@Override
			public void onSuccess(HttpResponse response, String responseStr) {
				super.onSuccess(response, responseStr);
				if (!isFinishing()) {
					JSONObject paymentObject;
					try {
						paymentObject = new JSONObject(responseStr);
						int code = paymentObject.optInt("code", -1);
						if (code == 0) {
							SubmitPay(paymentObject.optString("data"), paytype, paymoney);
						} else {
							String error_message = "";
							error_message = paymentObject.optString("msg", "");
							if (TextUtils.isEmpty(error_message)) {
								error_message = getString(R.string.problem_01);
							}
							AppUtils.showToast(JddPayActivity.this.self, error_message);
						}
					} catch (Exception e) {
						AppUtils.showToastResId(JddPayActivity.this.self, R.string.pay_for_failure);
					}
				}
			}

			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				super.onFail(errorCode, errorMsg);
				AppUtils.showToast(JddPayActivity.this.self, getString(R.string.problem_01));
			}

		});
	}

	/**
	 * Takes the selected packet's usable money, or 0 on a bad index or text that does not parse.
	 * The shown deduction is capped at the total: with a total of 10, a packet of 15 shows "- ￥
	 * 10.00" and a packet of 3 shows "- ￥ 3.00". The amounts are then computed again.
	 */
	private void hongbaoChanged(int newPosition) {
		try {
			if (newPosition >= 0 && mHongbaoData != null && newPosition <= mHongbaoData.size()) {
				mHongbaoLeftMoney = Double.parseDouble(mHongbaoData.get(newPosition).getUsableMoney());
			} else {
				mHongbaoLeftMoney = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHongbaoLeftMoney = 0;
		}

		if (mOriginPayMoney > mHongbaoLeftMoney)
		{
			mHongbaoPayMoney.setText("- ￥ " + String.format("%1$.2f", mHongbaoLeftMoney));
		} else {
			mHongbaoPayMoney.setText("- ￥ " + String.format("%1$.2f", mOriginPayMoney));
		}
		needChangeData();
	}

	/**
	 * Money is required: if getDouble throws, the catch leaves the title and total unset. Game
	 * orders hide the red packet row. Other orders need LotteryID, and their title gets "
	 * 第123期"-style text from IssueName, or from IssueID when IssueName is missing.
	 */
	private void initBuyData() {
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(mBuyParams).nextValue();
			IsFromGame = jsonObject.optInt("IsFromGame");
			mOriginPayMoney = jsonObject.getDouble("Money");
			if (IsFromGame == 1) {// 游戏支付
				caijinLin.setVisibility(View.GONE);
				GameOrderNumber = jsonObject.optString("GameOrderNumber");
				mRechargeTitle.setText(getResources().getString(R.string.game_pay_title));
				lotIcon.setImageResource(R.drawable.icon_game);
			} else {
				mLotteryId = jsonObject.getInt("LotteryID");
				mLotName = LotUtil.getLotName(mLotteryId);
				recomtype = jsonObject.optInt("recomtype", 0);
				if (godMode == 1) {
					schemeid = jsonObject.optLong("schemeid", 0);
					multiple = jsonObject.optInt("multiple", 0);
				}
				String lotName = mLotName;
				if (checkShowIssueNum(mLotteryId)) {
					String issueid = "";
					try {
						issueid = jsonObject.getString("IssueName");
					} catch (Exception e) {
						issueid = jsonObject.getString("IssueID");
					}

					lotName += " 第" + issueid + "期";
				}
				mRechargeTitle.setText(lotName);
				lotIcon.setImageResource(LotUtil.getLotIcon(mLotteryId));
			}
			mTotalOrderMoney.setText("￥ " + DataUtils.formatMoney(mOriginPayMoney));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {

		titleBar("支付");
		lotIcon = (ImageView) findViewById(R.id.img_icon);
		mRechargeTitle = (TextView) findViewById(R.id.recharge_title);
		mTotalOrderMoney = (TextView) findViewById(R.id.order_total_money);
		mUserAccountPayMoney = (TextView) findViewById(R.id.user_account_pay_money);
		mNeedRechargeMoney = (TextView) findViewById(R.id.need_recharge_money);
		mHongbaoPayMoney = (TextView) findViewById(R.id.hongbao_pay_money);
		paymentLin = (LinearLayout) findViewById(R.id.payment_lin);
		mBtnCommitBottom = (Button) findViewById(R.id.btn_paymoney_bottom);
		no_hongbao_tv = (TextView) findViewById(R.id.no_hongbao_tv);
		caijinNum = (TextView) findViewById(R.id.caijin_num_tex);
		caijinLin = (LinearLayout) findViewById(R.id.caijin_lin);
		arrowsImg = (ImageView) findViewById(R.id.img_right);
		mBtnCommitBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Repeated fast taps are dropped, based on AppUtils.isFastClick and countClick.
                if (AppUtils.isFastClick(countClick))// 屏蔽快速点击
                    return;

                // Submit needs computed amounts and one of two conditions: pay ways loaded with
                // one selected, or pure account payment. Otherwise it only asks the user to wait.
                if (mPayStrMoney != null && ((isWay && reChangeWay != null) || mPayType == PAYTYPE_USERACCOUNT)) {
                    // 若选择的支付方式存在最大金额限制，且当前选择的金额大于最大金额时提示用户
                    if (maxMoney > 0 && Double.valueOf(mPayStrMoney) > maxMoney) {
                        Toast.makeText(context, String.format(getString(R.string.pay_limit), maxMoney), Toast.LENGTH_SHORT).show();
                    } else {
                        // The button is disabled for 3 seconds to block a second submit.
                        // showBuySuccess, showMsgTipDialog, onResume and failure paths enable it
                        // earlier.
                        mBtnCommitBottom.setEnabled(false);
                        handler.sendEmptyMessageDelayed(SUBMIT_TIMER, 3000);
                        OrderReportHelper.recordCode("d1");
                        if (godMode == 1) {
                            getFollow();
                        } else {
                            payMoneyByType(mPayType);
                        }
                        try {
                            JSONObject jObject = new JSONObject();
                            jObject.put("IsFromGame", IsFromGame);
                            UserDao.getInstance(self).addAction(30004, jObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(context, "请稍后，正在初始化支付方式", Toast.LENGTH_SHORT).show();
                }
            }
        });
		// The fragment has to exist in the layout. setCallback sends onChecked and
		// onLoadingFinished to this activity.
		fragment = (ReChangeWayFragment) getSupportFragmentManager().findFragmentById(R.id.frament);
		fragment.setCallback(this);
	}

	/**
	 * Splits the total into the balance share and the outside share. Example: a total of 20 and a
	 * packet of 5 leave 15. A balance of 10 then shows "- ￥ 10.00" with 5.00 to pay outside, while
	 * a balance of 30 shows "- ￥ 15.00", 0.00 outside and pay type 0.
	 */
	private void needChangeData() {
		try {
			if (TextUtils.isEmpty(mAccountMoney)) {// 空验证
				mAccountMoney = "0.0";
			}
			// Commas are removed before parsing, so "1,200.50" is read as 1200.5. An unparsable
			// balance leaves every view and mPayStrMoney unchanged.
			double payMoney = Double.parseDouble(mAccountMoney.replace(",", ""));
			double realMoney = 0;

			// With no positive balance the account pays nothing, and the remainder after the
			// packet is paid outside. For example, a total of 20 with a packet of 5 gives 15.00.
			// Pay type 0 is chosen only when Utility.isZero reports the remainder as zero.
			if (payMoney <= 0) {
				realMoney = mOriginPayMoney - payMoney;
				if (realMoney > mHongbaoLeftMoney)
				{
					realMoney = realMoney - mHongbaoLeftMoney;
				} else {
					realMoney = 0;
				}

				mNeedRechargeMoney.setText("￥ " + String.format("%1$.2f", realMoney));
				mUserAccountPayMoney.setText("- ￥ 0.00");
				if (Utility.isZero(realMoney)) {
					mPayType = PAYTYPE_USERACCOUNT;
				}
			} else {
				realMoney = mOriginPayMoney - mHongbaoLeftMoney;// 加红包，实际支付金额
				if (realMoney < eps)// 当金额为0时，使用账户支付
				{
					realMoney = 0;
					mNeedRechargeMoney.setText("￥ 0.00");
					mUserAccountPayMoney.setText("- ￥ 0.00");
					mPayType = PAYTYPE_USERACCOUNT;
				} else {
					// The eps tolerance lets a balance that equals the remainder up to rounding
					// cover it in full.
					if (payMoney - realMoney >= -eps) {
						mUserAccountPayMoney.setText("- ￥ " + String.format("%1$.2f", realMoney));
						mNeedRechargeMoney.setText("￥ 0.00");
						realMoney = 0;
						mPayType = PAYTYPE_USERACCOUNT;
					} else {
						mUserAccountPayMoney.setText("- ￥ " + String.format("%1$.2f", payMoney));

						mNeedRechargeMoney.setText("￥ " + String.format("%1$.2f", realMoney - payMoney));
						realMoney -= payMoney;
					}
				}
			}
			// Every covered branch sets realMoney to exactly 0, so an exact comparison is enough
			// to hide the outside-payment section.
			if (realMoney == 0)// 当金额为0时，View全部隐藏
			{
				paymentLin.setVisibility(View.GONE);
			} else {
				paymentLin.setVisibility(View.VISIBLE);
			}
			// The submit button reads this value and compares it with maxMoney, and payBypay sends
			// it as PayMoney.
			mPayStrMoney = String.format("%1$.2f", realMoney);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Balance purchase with command "207". A non-null body is passed to Buy, and a null body shows
	 * problem_01.
	 */
	private void pay(String buyData) {
		LoadingManager.show(this);
		HttpClient.request("https://order-api.lottery.example/order/public/securityMobileHandler.do", "207", buyData, new ResponseCallback<String>() {
			@Override
			public void onSuccess(HttpResponse response, String body) {
				super.onSuccess(response, body);
				if (body != null) {
					if ("207".equals("207")) Buy(body);
				} else {
					Toast.makeText(JddPayActivity.this, getString(R.string.problem_01), Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				super.onFail(errorCode, errorMsg);
				LoadingManager.dismiss();
			}
		});
	}

	/**
	 * godMode 2 goes to gotoRecommend. Otherwise the selected packet's send id is added as
	 * HongBaoSelectID when the index is valid, and the order is bought from the balance.
	 */
	private void payByUserAccount() {
		if (godMode == 2) {
			gotoRecommend();
		} else {
			try {
				JSONObject buyObject = (JSONObject) new JSONTokener(mBuyParams).nextValue();
				if (mHongbaoPosition >= 0 && mHongbaoData != null && mHongbaoPosition < mHongbaoData.size()) {
					buyObject.put("HongBaoSelectID", mHongbaoData.get(mHongbaoPosition).getSendId());
				}
				startBuyThread(buyObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * SchemeType defaults to 3 when the params lack it. HongBaoSelectID is "0" when no packet is
	 * selected. godMode then picks the command: "1083" for follow, 8413 through gotoRecommendJMJF
	 * for recommend, and "108" for plain.
	 */
	private void payBypay(final int paytype) {
		JSONObject buyObject;
		try {
			buyObject = (JSONObject) new JSONTokener(mBuyParams).nextValue();
			buyObject.put("SchemeType", buyObject.optLong("SchemeType", 3));
			buyObject.put("HongBaoSelectID", mHongbaoPosition >= 0 && mHongbaoPosition < mHongbaoData.size() ? mHongbaoData.get(mHongbaoPosition).getSendId() : "0");
			if (godMode == 1) {
				AsyncLoaderJMJF(paytype, mPayStrMoney, buyObject, "1083");
			} else if (godMode == 2) {
				gotoRecommendJMJF(paytype, buyObject, mPayStrMoney);
			} else {
				AsyncLoaderJMJF(paytype, mPayStrMoney, buyObject, "108");
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Account payment first asks PayConfirm about the password, sending the original total. The
	 * listed outside types and the unset -1 go to payBypay. -2 only shows a maintenance toast, and
	 * other values do nothing.
	 */
	private void payMoneyByType(int paytype) {
		switch (paytype) {
		case PAYTYPE_USERACCOUNT:
			PayConfirm(mOriginPayMoney + "");
			break;
		case 14:
		case 25:
		case 19:
		case 20:
		case 21:
		case 23:
		case 24:
		case 27:
		case 28:
		case 26:
		case -1:
		case 29:
			payBypay(paytype);
			break;
		case -2:
			Toast.makeText(context, "该支付方式维护中，请稍后再试", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Game payments report success through JsBridge and close. Other orders show the booking
	 * dialog, clear the saved pay params for the lottery, submit the order report when a schemeID
	 * exists, and send a MobclickAgent finish event carrying the original total.
	 */
	private void showBuySuccess() {
		mBtnCommitBottom.setEnabled(true);
		int lottid = mLotteryId;// 彩种
		if (!isFinishing()) {
			if (IsFromGame == 1) {// 如果是游戏的支付，支付成功后，返回游戏
				Intent intent = new Intent();
				JsBridge.gameOrderNumber = GameOrderNumber;
				JsBridge.gameRechargeSuccess = 1;
				JsBridge.gameRechargeState = 1;
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// 充值成功提示框
				RechargeSuccessDialog.Builder rechargeDialog = new RechargeSuccessDialog.Builder(context);
				rechargeDialog.setTitle("恭喜您，预约成功！");
				String prediction = null;
				// mOpenTime is read as yyyy-MM-dd HH:mm:ss and shown as MM-dd HH:mm in grey HTML.
				// When it is empty the dialog message is null.
				if (!TextUtils.isEmpty(mOpenTime)) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = null;
					try {
						date = format.parse(mOpenTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					prediction = "<font color='#999999'>预计开奖:" + new SimpleDateFormat("MM-dd HH:mm").format(date) + "</font>";
				}
				rechargeDialog.setHtml(true);
				rechargeDialog.setMessage(prediction);

				// Confirm opens the order detail for schemeID with fixed DataSource 1 and
				// SchemeType 1. Without a schemeID it opens the order record list. Either way the
				// activity finishes with RESULT_OK.
				rechargeDialog.setOnConfirmListener(new RechargeSuccessDialog.OnConfirmListener() {
					@Override
					public void onConfirm() {
						if (TextUtils.isEmpty(schemeID)) {
							startActivity(new Intent(context, OrderRecordActivity.class));
						} else {
							Intent intent = new Intent(context, OrderDetailActivity.class);
							intent.putExtra("SchemeID", String.valueOf(schemeID));
							intent.putExtra("LotteryID", String.valueOf(mLotteryId));
							intent.putExtra("DataSource", String.valueOf(1));
							intent.putExtra("SchemeType", String.valueOf(1));
							startActivity(intent);
						}
						setResult(RESULT_OK);
						finish();
					}
				});
				rechargeDialog.create().show();
				rechargeDialog.adjustWindow();
				PayParmsUtils.clearPayParamsByType(context, lottid);

				if (!TextUtils.isEmpty(schemeID)) {
					OrderReportHelper.submitReport(schemeID);
				}

				// 友盟充值成功统计
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", GlobalState.getInstance().getGameName());
				map.put("orderid", "");
				map.put("item", "即买即付");
				map.put("amount", "" + mOriginPayMoney);
				MobclickAgent.onEvent(this, "__finish_payment", map);
			}
		}
	}

	/**
	 * Utility.verifyPassword checks the input locally first and shows its error on the field. Only
	 * input that passes is sent to confirmPassword, and the dialog stays open until the server
	 * accepts it.
	 */
	private void showConfirmDialog(final String payMoney) {
		MaterialDialogUtil.getInstance().showSecurePasswordDialog(self, new MaterialDialog.InputCallback() {
			@Override
			public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
				Utility.PasswordVerificationResult result = Utility.verifyPassword(input.toString());
				if (!Utility.PasswordVerificationResult.OK.equals(result)) {
					dialog.getInputEditText().setError(AppUtils.createRedText(result.getErrorMessage()));
					return;
				}
				confirmPassword(input.toString(), dialog, payMoney);
			}
		}, new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Game payments report failure through JsBridge and close. Other orders get a warning dialog
	 * that only closes itself, so the user stays on the pay page.
	 */
	private void showMsgTipDialog(String tipMsg) {
		mBtnCommitBottom.setEnabled(true);
		if (!isFinishing()) {
			if (IsFromGame == 1) {
				Intent intent = new Intent();
				JsBridge.gameOrderNumber = GameOrderNumber;// 游戏订单号
				JsBridge.gameRechargeSuccess = 0;// 充值成功否
				JsBridge.gameRechargeState = 1;
				setResult(RESULT_OK, intent);
				finish();
			} else {
				CustomAlertDialog2.Builder alertDialog = new CustomAlertDialog2.Builder(context);
				alertDialog.setTitle("温馨提示");
				alertDialog.setMessage(tipMsg);
				alertDialog.setIcon(R.drawable.touzhu_warn);
				alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
			}
		}
	}

	/**
	 * 红包数据在余额数据获取完成前获取完成，推迟更新布局
	 */
	private void updateBuyViewData() {
		// Both flags are cleared after use, so the view is built once for each pair of finished
		// loads. When packets exist the first is selected, its amount is applied and the row opens
		// the list. With no packets the deduction is 0 and the amounts are computed directly.
		if (mHongbaoLoadFinished && mUserMoneyLoadFinished) {
			mHongbaoLoadFinished = false;
			mUserMoneyLoadFinished = false;
			if (mHongbaoData.size() > 0)// 有可用红包
			{
				mHongbaoPosition = 0;
				hongbaoChanged(mHongbaoPosition);
				caijinNum.setText(Html.fromHtml("可使用<font color='#fe5052'>" + mHongbaoData.size() + "</font>" + "张"));
				caijinLin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 显示红包信息
						Intent inten = new Intent(context, CaijinListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("listhongbao", mHongbaoData);
						bundle.putInt("position", mHongbaoPosition);
						bundle.putString("currentTime", currentTime);
						inten.putExtras(bundle);
						startActivityForResult(inten, 20001);
					}
				});
				arrowsImg.setVisibility(View.VISIBLE);
				no_hongbao_tv.setVisibility(View.GONE);
				mHongbaoPayMoney.setVisibility(View.VISIBLE);
			} else {
				arrowsImg.setVisibility(View.GONE);
				no_hongbao_tv.setVisibility(View.VISIBLE);
				no_hongbao_tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtils.showTipDialog(JddPayActivity.this, getString(R.string.tip_dialog_title), getString(R.string.gold_color_card_used_tip), getString(R.string.tip_dialog_btntext));
					}
				});
				mHongbaoPayMoney.setVisibility(View.GONE);
				mHongbaoLeftMoney = 0;
				needChangeData();
			}
		}
	}

	/**
	 * Handles the "207" response. Games report success by code through JsBridge and close. A
	 * negative code opens BuyFailDialog with the request kept in dyn[0]. Otherwise Balance,
	 * OpenTime and SchemeID are taken from data for the success dialog, and schemeID becomes ""
	 * when empty.
	 */
	public void Buy(String object) {
		try {
			JSONObject response = (JSONObject) new JSONTokener(object).nextValue();
			if (IsFromGame == 1) {
				Intent intent = new Intent();
				if (response.optInt("code", -1) == 0) {
					JsBridge.gameOrderNumber = GameOrderNumber;
					JsBridge.gameRechargeSuccess = 1;
					JsBridge.gameRechargeState = 1;
				} else {
					JsBridge.gameOrderNumber = GameOrderNumber;
					JsBridge.gameRechargeSuccess = 0;
					JsBridge.gameRechargeState = 1;
				}
				setResult(RESULT_OK, intent);
				finish();
			} else if (response.optInt("code", -1) < 0) {
				mBtnCommitBottom.setEnabled(true);
				new BuyFailDialog(this, 1, mLotteryId).show((byte) 6, mOriginPayMoney, response.getString("msg"), mLotName, dyn[0]);
			} else {
				String balance = ConvertJsonToList.toMap(response.getString("data")).get("Balance").toString();
				String openTime = ConvertJsonToList.toMap(response.getString("data")).get("OpenTime").toString();
				schemeID = ConvertJsonToList.toMap(response.getString("data")).get("SchemeID").toString();
				if (TextUtils.isEmpty(schemeID)) {
					schemeID = "";
				}
				final BuySuccessDialog resultDialog = new BuySuccessDialog(this, 1, mLotteryId);
				resultDialog.addOnCloseListener(new BuySuccessDialog.OnCloseListener() {

					@Override
					public void onClose() {// 关闭支付页面
						resultDialog.removeOnCloseListener(this);
						setResult(RESULT_OK);
						finish();
					}
				});
				resultDialog.setSchemeId(schemeID);
				resultDialog.show(6, mOriginPayMoney, balance, mLotName, openTime);
				// The lottery id is stored, and the saved pay params for that lottery are cleared
				// once the order succeeds.
				MyPreference.getInstance(this).setBLotID(mLotteryId);
				PayParmsUtils.clearPayParamsByType(context, mLotteryId);
				// paid from the balance: the order's steps are reported as after an outside payment
				if (!TextUtils.isEmpty(schemeID)) OrderReportHelper.submitReport(schemeID);
			}

		} catch (JSONException e) {
			Log.e("error", e.toString());
		}
	}

	/**
	 * Sets the static Constants.isUpdating flag and stores {"SchemeID":…,"LottID":…} under
	 * "wxPay_params" in the "jdd" preferences.
	 */
	public void saveParams(String schemeid) {// 保存微信付款信息
		Constants.isUpdating = true;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("SchemeID", schemeid);
			jsonObject.put("LottID", mLotteryId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PreferencesUtils preferencesUtils = new PreferencesUtils(this, "jdd");
		preferencesUtils.putString("wxPay_params", jsonObject.toString());
	}

	/**
	 * Runs on the calling thread and keeps the request text in dyn[0] for Buy's failure dialog.
	 * pay only starts the asynchronous request.
	 */
	protected void startBuyThread(JSONObject buyObject) {
		dyn = new String[2];
		dyn[0] = buyObject.toString();
		pay(buyObject.toString());
	}

	/**
	 * Asks the server, with command "1084", whether the payment for this paynum went through. The
	 * code is parsed from a string. On code 0, data true means paid and false means the
	 * pay_fail_tip dialog. Other codes show msg, and an empty body shows nothing.
	 */
	public void VerificationState(String strPwd) {
		JSONObject object = new JSONObject();
		try {
			object.put("paynum", strPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String strRequest = object.toString();
		LoadingManager.show(self);
		HttpClient.request("https://trade-api.lottery.example/trade/public/securityApiHandler.do", "1084", strRequest, new ResponseCallback<String>() {
			@Override
			public void onSuccess(HttpResponse response, String body) {
				super.onSuccess(response, body);
				if (!TextUtils.isEmpty(body)) {
					JSONObject buy_object;
					try {
						buy_object = (JSONObject) new JSONTokener(body).nextValue();
						int code = Integer.parseInt(buy_object.getString("code"));
						if (code == 0) {
							if (buy_object.getBoolean("data")) {
								showBuySuccess();
							} else {
								CharSequence paySYMsg = JddPayActivity.this.getString(R.string.pay_fail_tip);
								showMsgTipDialog(paySYMsg.toString());
							}
						} else {
							Toast.makeText(JddPayActivity.this, buy_object.optString("msg", getString(R.string.problem_01)), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(JddPayActivity.this, R.string.pay_for_failure, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				super.onFail(errorCode, errorMsg);
			}
		});

	}
}
