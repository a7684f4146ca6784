/*
 * Shows the payment page for a lottery order passed in as JSON, works out how much of it the
 * account balance and a selected bonus card cover, and either pays from the balance or sends the
 * user to recharge. onCreate parses the order and then starts two async loads: the live balance
 * and, in payMode 0, the card list. Each load ends in updateBuyViewData, which sets the button
 * text, isYueCanpay and the pay type, and in payMode 0 hands off to hongbaoChanged and
 * needChangeData. The button runs submitBuy, which asks the server whether a password is needed
 * and may verify one. The order is then placed in startBuyThread, and Buy turns the reply into a
 * success or failure dialog.
 */
package com.obbetor.jdd.frm.yhzx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.base.HongbaoItem;
import com.obbetor.jdd.bean.PasswordNeed;
import com.obbetor.jdd.bean.ResultBean;
import com.obbetor.jdd.customview.BuyFailDialog;
import com.obbetor.jdd.customview.BuySuccessDialog;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 充值订单的支付页面。
 * 
 */
public class JddZHPayActivity extends BaseToolbarActivity implements
		View.OnClickListener, DefConstants {

	/**
	 * Pay type codes kept in mPayType; payMoneyByType acts only on PAYTYPE_USERACCOUNT, so any
	 * other value leaves the pay step doing nothing.
	 */
	private static final int PAYTYPE_UNKNOWN = -1;
	private static final int PAYTYPE_MAINTAIN = -2;
	private static final int PAYTYPE_USERACCOUNT = 0;

	/**
	 * Tolerance for money comparisons in needChangeData, so a difference below one millionth from
	 * double rounding counts as zero rather than as a shortfall.
	 */
	public static final double eps = 1e-6;

	/**
	 * Order total read from the params in initBuyData; being static, it is one value shared by all
	 * instances of this activity and is overwritten each time initBuyData runs.
	 */
	public static double mOriginPayMoney;

	//上一页面带过来的字段
	private String mBuyParams;//请求发送到服务器端的参数
	/**
	 * Set in initBuyData from LottID or LotteryID; it picks the icon and title, which lotteries
	 * wait for cards in submitBuy, and the order request code in startBuyThread.
	 */
	private int mLotteryId;
	private String mLotName = "";
	/**
	 * From the "payMode" extra, default 0; mode 0 loads and applies bonus cards and adds the issue
	 * to the title, mode 1 hides the card row and the total.
	 */
	private int payMode;

	
	private Context self;
	/**
	 * True when balance plus card cover the whole order; submitBuy pays when true and opens
	 * recharge when false.
	 */
	private boolean isYueCanpay = false;//是否账户余额可以支付
	
	//支付数据
	private int mHongbaoPosition = 0;//红包的选择索引（现在是默认第一个）
	private int mPayType = PAYTYPE_UNKNOWN;//充值支付方式：0：余额；  -1：未定；  -2：一些渠道正在维护
	
	//计算相关数据
	private ArrayList<HongbaoItem> mHongbaoData = new ArrayList<HongbaoItem>();//用于存储彩金卡信息
	/**
	 * Index 0 holds the JSON body sent with the order and index 1 its request code; both are
	 * filled in startBuyThread and read by Buy, so Buy must only run after startBuyThread.
	 */
	private String[] dyn;//订单参数，由方法startBuyThread(JSONObject postJson)填充
	/**
	 * Server time taken from the card response and handed to the card list screen.
	 */
	private String currentTime;

	/**
	 * Balance text from GlobalState, which may contain commas; every parse strips them before
	 * Double.parseDouble.
	 */
	private String mAccountMoney;//账户余额
	/**
	 * Usable money of the chosen card, 0 when there is none; needChangeData subtracts it from the
	 * order total before touching the balance.
	 */
	private double mHongbaoLeftMoney;// 红包可用余额，目前用于彩金卡
	/**
	 * Amount still owed with two decimals, passed to the recharge screen as "recharge".
	 */
	private String mPayStrMoney;

	//控件
	private ImageView img_icon;
	private TextView recharge_title;//标题
	private TextView order_total_money;//订单总额
	private TextView need_recharge_money;//还需支付，负数
	private TextView tv_orderleft,tv_yuedikou;
	private TextView user_account_pay_money;
	private Button btn_paymoney_bottom;
	private View line_caijin;//彩金卡的分隔线
	private LinearLayout caijinLin;//彩金卡的小框
	private TextView caijinNum;//彩金卡的总张数
	private TextView mHongbaoPayMoney;//彩金卡可抵扣的金额
	private ImageView arrowsImg;//右箭头
	private TextView no_hongbao_tv;//没有彩金卡

	//数据状态
	private boolean mUserMoneyLoadFinished;
	/**
	 * Set once the card request ends, whether it succeeded or failed; submitBuy waits on it only
	 * for lottery ids 62, 72 and 74 in payMode 0.
	 */
	private boolean mHongbaoLoadFinished;
	
	private int countClick=0;//多次点击控制
	
	private PreferencesUtils pUtil;//缓存工具
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(GlobalState.getInstance().isReady()){
			Toast.makeText(JddZHPayActivity.this, "暂停销售!", Toast.LENGTH_SHORT).show();
			finish();
		}
		setContentView(R.layout.jdd_zh_pay_activity);
		self = this;
		// initView must run before initBuyData, because initBuyData writes into the views it looks
		// up.
		initView();
		
		//缓存utils
		pUtil = new PreferencesUtils(this,"jdd");
		// Offers to turn on the pay password once; both of its buttons clear the flag.
		if (pUtil.getBoolean("IsFirstPayPasswordSet", true)) {
			ShowPasswordOpenDialog();
		}

		// 初始化页面的数据
		Intent intent = getIntent();
		// Order body as a JSON string; initBuyData reads the total and lottery from it and
		// payByUserAccount sends it as the order.
		mBuyParams = intent.getStringExtra("params");
		payMode = intent.getIntExtra("payMode", 0);// 支付模式
		
        // Starts from the cached balance so the page has a number before the balance request
        // returns; an empty value becomes "0.0" so later parses get a number.
        mAccountMoney = GlobalState.getInstance().getBalance();
		if (TextUtils.isEmpty(mAccountMoney)) {
			mAccountMoney = "0.0";
		}
		// Runs before the requests so mOriginPayMoney and mLotteryId are set when getHongBao sends
		// them and when the callbacks call updateBuyViewData.
		initBuyData();

		mUserMoneyLoadFinished = false;
		mHongbaoLoadFinished = false;
		
		// Request 1071 fetches the live balance. Code 0 stores it with two decimals under
		// Locale.US, so 12.5 becomes "12.50" with a dot, marks the balance as loaded and refreshes
		// the figures. Any other code shows the server message and closes the page; an exception
		// is only printed and leaves mUserMoneyLoadFinished false.
		HttpClient.request("https://trade-api.lottery.example/trade/public/securityApiHandler.do", "1071", "{}", new ResponseCallback<String>() {
			@Override
			public void onSuccess(HttpResponse response, String data) {
				try {
					JSONObject json = new JSONObject(data);
					int code = json.optInt("code", -1);
					if (code == 0) {
						JSONObject dataJson = json.optJSONObject("data");
						
						GlobalState.getInstance().setBalance(String.format(Locale.US, "%.2f", dataJson.optDouble("Balance", 0)));
						mAccountMoney = GlobalState.getInstance().getBalance();
						mUserMoneyLoadFinished = true;
						user_account_pay_money.setText("￥ " + mAccountMoney);
						
						updateBuyViewData();
					} else {
						String msg = json.optString("msg");
						if (!TextUtils.isEmpty(msg)) {
							Toast.makeText(self, msg,
									Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		

		// In payMode 0 the two rows read as balance deduction and still to pay, matching what
		// needChangeData writes into need_recharge_money and user_account_pay_money. Other modes
		// never load cards, so mHongbaoData stays empty there.
		if (payMode == 0) {
			tv_orderleft.setText("余额抵扣");
			tv_yuedikou.setText("还需支付");
			
			// 加载用户红包，用于彩金卡
			getHongBao();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the card list opened with request 20001; a returned position other than -1
		// becomes the selected card and the figures are recomputed.
		if (requestCode == 20001) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					int position = data.getIntExtra("position", -1);
					if (position != -1) {
						mHongbaoPosition = position;
						//根据选择的彩金卡改变支付数据
						if (mHongbaoData != null) {
							hongbaoChanged(mHongbaoPosition);
						}
					}
				}
			}
		}
	}

	/**
	 * 初始化页面view
	 */
	private void initView() {
		// Only the bottom button gets its listener here; the card row listeners are set later in
		// updateBuyViewData, once it is known whether any cards exist.
		titleBar("支付");
		
		img_icon = (ImageView) this.findViewById(R.id.img_icon);
		recharge_title = (TextView) this.findViewById(R.id.recharge_title);
		order_total_money = (TextView) this
				.findViewById(R.id.order_total_money);
		need_recharge_money = (TextView) this.findViewById(R.id.need_recharge_money);
		tv_orderleft = (TextView) this.findViewById(R.id.tv_orderleft);
		user_account_pay_money = (TextView) this
				.findViewById(R.id.user_account_pay_money);
		tv_yuedikou= (TextView) this.findViewById(R.id.tv_yuedikou);
		btn_paymoney_bottom = (Button) this
				.findViewById(R.id.btn_paymoney_bottom);
		line_caijin=this.findViewById(R.id.line_caijin);
		caijinLin=(LinearLayout)findViewById(R.id.caijin_lin);
		caijinNum=(TextView)findViewById(R.id.caijin_num_tex);
		mHongbaoPayMoney = (TextView) findViewById(R.id.hongbao_pay_money);
		no_hongbao_tv=(TextView)findViewById(R.id.no_hongbao_tv);
		arrowsImg=(ImageView)findViewById(R.id.img_right);
		//add event
		btn_paymoney_bottom.setOnClickListener(this);
	}

	/**
	 * 改变彩金卡的需要支付的数据
	 * @param hongbaoIndex
	 */
	private void hongbaoChanged(int hongbaoIndex) {
		// Reads the chosen card's usable money as a double; any exception while reading it falls
		// back to zero, so the order is then priced without a card.
		try {
			if (hongbaoIndex >= 0 && mHongbaoData != null
					&& hongbaoIndex <= mHongbaoData.size()) {
				mHongbaoLeftMoney = Double.parseDouble(mHongbaoData.get(
						hongbaoIndex).getUsableMoney());
			} else {
				mHongbaoLeftMoney = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHongbaoLeftMoney = 0;
		}
		// The card row shows the smaller of order total and card money, since a card covers at
		// most the order: a total of 50 with a card of 80 shows "- ￥ 50.00".
		mHongbaoPayMoney.setText("- ￥ "
				+ String.format("%1$.2f", mOriginPayMoney > mHongbaoLeftMoney ? mHongbaoLeftMoney : mOriginPayMoney));
		needChangeData();
	}

	/**
	 * 当支付数据发生改变时调用
	 */
	private void needChangeData() {
		// Applies the card first and the balance second. need_recharge_money shows the part taken
		// from the balance, user_account_pay_money the part still owed, and needPayMoney ends as
		// that owed amount.
		try {
			// 根据支付方式显示不同内容
			if (TextUtils.isEmpty(mAccountMoney)) {// 用户账户数据，转换为数值
				mAccountMoney = "0.0";
			}
			// Commas are stripped so a grouped balance such as "1,200.50" parses; a
			// NumberFormatException leaves the button and flags as they were.
			double accountMoney = Double.parseDouble(mAccountMoney.replace(",", ""));

			double needPayMoney = 0;// 用于显示 还需支付数据
			// 判断用户余额是否不够支付
			if (accountMoney <= 0) {// 余额为0的情况
				needPayMoney = mOriginPayMoney - accountMoney;
				if (needPayMoney > mHongbaoLeftMoney) {
					needPayMoney = needPayMoney - mHongbaoLeftMoney;
					need_recharge_money
							.setText("- ￥ "
									+ String.format("%1$.2f", 0.00));
				} else {
					need_recharge_money
							.setText("- ￥ "
									+ String.format("%1$.2f", 0.00));
					needPayMoney = 0;
				}

				user_account_pay_money.setText("￥ "
						+ String.format("%1$.2f", needPayMoney));
				
				// 判断不需要第三方支付的情况
				if (Utility.isZero(needPayMoney)) {
					mPayType = PAYTYPE_USERACCOUNT;
				}
			} else {// 余额不为0的情况
				// With a positive balance the card is applied and the balance covers the rest.
				// Example: order 50, card 10, balance 30 gives needPay 40; 30 - 40 = -10 is short,
				// so 30.00 shows as deducted, 10.00 as owed, and needPayMoney becomes 10.
				needPayMoney = mOriginPayMoney - mHongbaoLeftMoney;
				if (needPayMoney < eps) {
					user_account_pay_money.setText("￥ "
							+ String.format("%1$.2f", 0.00));
					need_recharge_money.setText("- ￥ "
							+ String.format("%1$.2f", 0.00));
					needPayMoney = 0;
					mPayType = PAYTYPE_USERACCOUNT;
				} else if (accountMoney - needPayMoney < -eps) {
					need_recharge_money
							.setText("- ￥ "
									+ String.format("%1$.2f", accountMoney));
					user_account_pay_money.setText("￥ "
							+ String.format("%1$.2f",
									needPayMoney - accountMoney));
					needPayMoney = needPayMoney - accountMoney;
				} else {
					// The balance covers the rest in full: balance 100 with the same order shows
					// 40.00 deducted and 0.00 owed.
					need_recharge_money
							.setText("- ￥ "
									+ String.format("%1$.2f", needPayMoney));
					user_account_pay_money.setText("￥ "
							+ String.format("%1$.2f", 0.00));
					needPayMoney = 0;
					mPayType = PAYTYPE_USERACCOUNT;
				}
			}

			// Every branch above leaves needPayMoney either exactly 0 or a positive shortfall, so
			// the == 0 test reliably chooses between paying and recharging.
			mPayStrMoney = String.format("%1$.2f", needPayMoney);
			if (needPayMoney == 0) {
				btn_paymoney_bottom.setText("确认支付");
				isYueCanpay = true;
			} else {
				btn_paymoney_bottom.setText("余额不足，点击充值");
				isYueCanpay = false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_paymoney_bottom:// 提交支付
			submitBuy();
			break;
		}
	}

	/** 提交支付数据 */
	private void submitBuy() {
		// Payment waits for the live balance, since until then isYueCanpay reflects only the
		// cached balance.
		if (mUserMoneyLoadFinished == false) {
			Toast.makeText(self, "正在获取余额...", Toast.LENGTH_SHORT).show();
			return;
		}
		// 这几个彩种需要等待彩金卡加载完成
		if ((mLotteryId == 62
				|| mLotteryId == 72 
				|| mLotteryId == 74) 
				&& (mHongbaoLoadFinished == false) 
				&& payMode == 0) {
			Toast.makeText(self, "正在获取彩金卡...", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (isYueCanpay) {

			if (!AppUtils.isFastClick(countClick)) {//防止多次快速点击
				// The password check is asked with the full order total, not with the amount left
				// after the card.
				PayConfirm("" + mOriginPayMoney);
			}

		} else {// 账户余额不可支付
			// 保存充值快照
			PayParmsUtils.savePayParams(self, mLotteryId);
			Toast.makeText(self, "选号已保存！", Toast.LENGTH_SHORT).show();
			// 跳转到充值界面
			Intent intent = new Intent(self, JddRechargeActivity.class);
			// Recharge is asked for the shortfall, then this page closes with RESULT_OK; the
			// selection saved above for this lottery is cleared again in Buy after a successful
			// order.
			intent.putExtra("recharge", mPayStrMoney);
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
		}
	}
	
	//查看支付是否需要输入密码
	private void PayConfirm(final String payMoney){
		// Request 1625 tells whether this amount needs the pay password: isNeedPwd 1 opens the
		// password dialog, any other value pays at once. The loading indicator shown here is
		// dismissed in onComplete; a missing or non-zero reply shows the server message or a
		// generic problem text.
		LoadingManager.show(self);
		// 输入密码参数
		JSONObject passwordJson = new JSONObject();
		try {
			passwordJson.put("paymoney", payMoney);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.request("https://trade-api.lottery.example/trade/public/securityApiHandler.do", "1625", passwordJson.toString(), new ResponseCallback<PasswordNeed>(){
			@Override
			public void onSuccess(HttpResponse response, PasswordNeed passwordNeed) {
				super.onSuccess(response, passwordNeed);
				if(passwordNeed!=null&&passwordNeed.getCode()==0){
					if(passwordNeed.getData().getIsNeedPwd()==1){
						//弹出窗口
						showConfirmDialog(payMoney);
					}else{
						//不弹窗口
						payMoneyByType(mPayType);
					}
				}else{
					if(passwordNeed==null||TextUtils.isEmpty(passwordNeed.getMsg())){
						ShowShortToast(R.string.problem_01);
					}else {
						ShowShortToast(passwordNeed.getMsg());
					}
				}
			}

			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}

			@Override
			public void onFail(int code, String exception) {
				super.onFail(code, exception);
				ShowShortToast(R.string.problem_01);
			}
		});
	}

	/** 提示开启支付密码Dialog */
	private void ShowPasswordOpenDialog() {
		MaterialDialogUtil.getInstance().showEnableSecurePayDialog(self, new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				// The confirm button opens ScPayPsswordActivity when getPayPwdSet returns 1 and
				// ScWithdrawPwdActivity otherwise.
				Intent intent = GlobalState.getInstance().getPayPwdSet() != 1
						? new Intent(self, ScWithdrawPwdActivity.class)
						: new Intent(self, ScPayPsswordActivity.class);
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
	
	/** 输入支付密码Dialog */
	private void showConfirmDialog(final String payMoney) {

		// Input is first checked locally with Utility.verifyPassword; a failing result shows its
		// message in red on the field and keeps the dialog open. A passing one goes to
		// confirmPassword together with the dialog, so it can be closed there on success.
		MaterialDialogUtil.getInstance().showSecurePasswordDialog(self,new MaterialDialog.InputCallback() {
			@Override
			public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
				Utility.PasswordVerificationResult verificationResult = Utility.verifyPassword(input.toString());
				if (!Utility.PasswordVerificationResult.OK .equals(verificationResult)) {
					dialog.getInputEditText().setError(AppUtils.createRedText(verificationResult.getErrorMessage()));
				}else {
					confirmPassword(input.toString(), dialog,payMoney);
				}

			}
		}, new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				dialog.dismiss();
			}
		});
	}
	
	/** 校验支付密码 */
	private void confirmPassword(String password, final Dialog dialog,final String payMoney) {
		// Request 1628 checks the password on the server; only code 0 pays and closes the dialog,
		// so after a rejected password the dialog stays open with the server message shown. No
		// loading indicator is shown for this request.
		if (TextUtils.isEmpty(password)) {
			ShowShortToast("支付密码不正确");
			return;
		}
		// 校验密码参数
		JSONObject confirmPasswordJson = new JSONObject();
		try {
			confirmPasswordJson.put("pwd", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpClient.request("https://trade-api.lottery.example/trade/public/securityApiHandler.do", "1628", confirmPasswordJson.toString(), new ResponseCallback<ResultBean>(){
			@Override
			public void onSuccess(HttpResponse response, ResultBean resultBean) {
				super.onSuccess(response, resultBean);
				if(resultBean!=null&&resultBean.getCode()==0){
					// 密码正确，继续提交支付
					payMoneyByType(mPayType);
					dialog.dismiss();
				}else{
					if(resultBean==null||TextUtils.isEmpty(resultBean.getMsg())){
						ShowShortToast(R.string.problem_01);
					}else {
						ShowShortToast(resultBean.getMsg());
					}
				}
			}

			@Override
			public void onComplete() {
				super.onComplete();
			}

			@Override
			public void onFail(int code, String exception) {
				super.onFail(code, exception);
				if(!TextUtils.isEmpty(exception)){
					ShowShortToast(exception);
				}else {
					ShowShortToast(R.string.problem_01);
				}
			}
		});

	}

	/**
	 * 支付数据
	 * @param payType
	 */
	private void payMoneyByType(int payType) {
		// Only balance payment places an order; with mPayType still PAYTYPE_UNKNOWN, nothing is
		// sent.
		switch (payType) {
		case PAYTYPE_USERACCOUNT:// 使用用户账户
			payByUserAccount();
			break;
		default:
			break;
		}
	}

	/** 使用用户账户余额支付 */
	private void payByUserAccount() {

		try {
			// The selected card's send id is added as HongBaoSelectID only when the position
			// points into the list, so payMode 1, which never loads cards, sends the body
			// unchanged.
			JSONObject param = new JSONObject(mBuyParams);
			// 向服务器提交 彩金卡id
			if (mHongbaoPosition >= 0 && mHongbaoData != null
					&& mHongbaoPosition < mHongbaoData.size()) {
				param.put("HongBaoSelectID", mHongbaoData
						.get(mHongbaoPosition).getSendId());
			}
			startBuyThread(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  设置支付界面的显示内容
	 */
	private void initBuyData() {
		try {
			// payMode 1 reads LottID and BuyMoney and hides the card row. Other modes read Money
			// and LotteryID.
			JSONObject shemeJSON = (JSONObject) new JSONTokener(mBuyParams)
					.nextValue();
			if (payMode == 1) {
				line_caijin.setVisibility(View.GONE);
				caijinLin.setVisibility(View.GONE);
				// 购彩支付充值部分
				mLotteryId = shemeJSON.getInt("LottID");
				mOriginPayMoney = shemeJSON.getDouble("BuyMoney");

			} else {
				// 获取本次购买的相关数据
				// 购彩
				mOriginPayMoney = shemeJSON.getDouble("Money");
				mLotteryId = shemeJSON.getInt("LotteryID");

			}
			// IssueName is tried first and IssueID is used when that key is missing, because
			// getString throws on an absent key.
			mLotName = LotUtil.getLotName(mLotteryId);
			String itemName = mLotName;
			if (checkShowIssueNum(mLotteryId)) {
				// 需要显示彩种期号的情况，联合彩票名称
				if (payMode == 0) {
					try {
						itemName += " "
								+ "第" + shemeJSON.getString("IssueName") + "期";
					} catch (Exception e) {
						itemName += " "
								+ "第" + shemeJSON.getString("IssueID") + "期";
					}
				}
			}
			// 订单名称
			recharge_title.setText(itemName);
			img_icon.setImageResource(LotUtil.getLotIcon(mLotteryId));
			order_total_money.setText("￥ "
					+ DataUtils.formatMoney(mOriginPayMoney));
			// The total row is hidden in payMode 1, and the deduction row starts at the full total
			// until the balance arrives.
			order_total_money.setVisibility(payMode == 1 ? View.GONE
					: View.VISIBLE);
			need_recharge_money.setText("￥ " + DataUtils.formatMoney(mOriginPayMoney));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查是否显示彩种期号
	 * @param lotteryId
	 * @return
	 */
	private boolean checkShowIssueNum(int lotteryId) {
		// Lottery ids 45, 90, 91, 19 and 1 get no issue number in the title; every other id does.
		if (lotteryId == 45
				|| lotteryId == 90
				|| lotteryId == 91
				|| lotteryId == 19
				|| lotteryId == 1) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 获取彩金卡
	 */
	private void getHongBao() {
		//在每次获取之前先清空
		mHongbaoData.clear();
		
		//请求体组装
		JSONObject param = new JSONObject();
		try {
			// The card request sends the order total and lottery id as buyMoney and userfor.
			param.put("buyMoney", mOriginPayMoney);
			param.put("userfor", mLotteryId);
		}catch (JSONException e){
			e.printStackTrace();
		}

		// Request 405 returns the cards nested in JSON strings: data, then read, then item, with
		// read also carrying CurrentTime. A data value of "" or "{}", or an empty read, leaves the
		// list empty.
		HttpClient.request("https://rp-api.lottery.example/redpacket/public/handselMobileHandler.do", "405", param.toString(), new ResponseCallback<String>(){
			@Override
			public void onSuccess(HttpResponse response, String data) {
				super.onSuccess(response, data);
				if (data != null) {
					try {
						JSONObject result = (JSONObject) new JSONTokener(data).nextValue();
						//显示的彩金卡数据
						if (!"".equals(result.optString("data")) && !"{}".equals(result.optString("data"))) {
							JSONObject json_data = (JSONObject) new JSONTokener(result.getString("data")).nextValue();
							if (!TextUtils.isEmpty(json_data.getString("read"))) {
								JSONObject json_read = (JSONObject) new JSONTokener(json_data.getString("read")).nextValue();
								String json_list = json_read.getString("item");
								currentTime = json_read.optString("CurrentTime");
								// 去掉开头的BOM，只保留数组部分
								if (json_list != null && json_list.startsWith("\uFEFF")) {
									String s = json_list.substring(1);
									json_list = s.substring(s.indexOf("["), s.lastIndexOf("]") + 1);
								}
								// item may be an array or a single object, and both are appended
								// to mHongbaoData, which is why the list is cleared before each
								// request.
								if (json_list.indexOf("[") >= 0) {
									mHongbaoData.addAll(JSON.parseArray(json_list, HongbaoItem.class));// 反序列化可用彩金卡
								} else {
									mHongbaoData.add(JSON.parseObject(json_list, HongbaoItem.class));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
				// Marks the cards as loaded and recomputes; updateBuyViewData then selects the
				// first card if there is one.
				mHongbaoLoadFinished = true;
				updateBuyViewData();
			}

			@Override
			public void onFail(int code, String exception) {
				super.onFail(code, exception);
				// No cards could be had, so payment goes on without them.
				mHongbaoLoadFinished = true;
				updateBuyViewData();
			}

			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}

	/**
	 * 根据获取的账户余额对View界面进行更新
	 */
	private void updateBuyViewData() {
		// A first pass that compares the balance with the full total and ignores cards; in payMode
		// 0 the branch below recomputes through hongbaoChanged or needChangeData. Example: balance
		// 30, order 50 gives recharge with 20.00 here, but a 20 card turns it into payment. Both
		// requests call this, so whichever finishes last sets the final state.
		if (Double.parseDouble(mAccountMoney.replace(",", "")) < mOriginPayMoney){
			btn_paymoney_bottom.setText("余额不足，点击充值");
			isYueCanpay = false;
			mPayStrMoney = String.format("%1$.2f", mOriginPayMoney - Double.parseDouble(mAccountMoney.replace(",", "")));
		}else{
			btn_paymoney_bottom.setText("确认支付");
			isYueCanpay = true;
			mPayType = PAYTYPE_USERACCOUNT;
		}
		
		// 加载彩金卡数据完成
		if (payMode == 0) {
			if (mHongbaoData.size() > 0) {
				// Each call resets the choice to the first card, so a refresh after either request
				// returns to card 0.
				mHongbaoPosition = 0;
				hongbaoChanged(mHongbaoPosition);
				caijinNum.setText(Html.fromHtml("可使用"
						+ "<font color='#fe5052'>"
						+ mHongbaoData.size() + "</font>"
						+ "张"));
				// Tapping the card row opens the card list with all cards, the current position
				// and the server time; the choice comes back through onActivityResult.
				caijinLin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(JddZHPayActivity.this,CaijinListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("listhongbao",mHongbaoData);
						bundle.putInt("position",mHongbaoPosition);
						// 服务器返回的当前时间
						bundle.putString("currentTime",currentTime);
						i.putExtras(bundle);
						JddZHPayActivity.this.startActivityForResult(i,20001);
					}
				});
				arrowsImg.setVisibility(View.VISIBLE);
				no_hongbao_tv.setVisibility(View.GONE);
				mHongbaoPayMoney.setVisibility(View.VISIBLE);
			}else {
				arrowsImg.setVisibility(View.GONE);
				no_hongbao_tv.setVisibility(View.VISIBLE);
				no_hongbao_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.showTipDialog(JddZHPayActivity.this,getString(R.string.tip_dialog_title),
								getString(R.string.gold_color_card_used_tip),
								getString(R.string.tip_dialog_btntext));
					}
				});
				// Without cards the card amount is zeroed and the balance-only figures are
				// recomputed; tapping the no-card text shows a tip dialog.
				mHongbaoPayMoney.setVisibility(View.GONE);
				mHongbaoLeftMoney = 0;
				needChangeData();
			}
		}
		
	}

	/**
	 * 显示购彩结果提示dialog
	 * @param jdata
	 * @param code
	 */
	public void Buy(String jdata, final String code) {
		try {
			JSONObject result = (JSONObject) new JSONTokener(jdata).nextValue();
			// A code below zero means failure and shows the fail dialog with the order body from
			// dyn[0]; otherwise the saved selection is cleared and the success dialog follows the
			// request code that placed the order.
			int buystate = Integer.parseInt(result.getString("code"));
			if (buystate < 0) {
				String msg = result.getString("msg");
				// 购彩失败
				BuyFailDialog mDialog = new BuyFailDialog((Activity)self ,
							1,mLotteryId);
					mDialog.show((byte) 6, mOriginPayMoney,msg, mLotName,dyn[0]);
			} else {
				PayParmsUtils.clearPayParamsByType(this, mLotteryId);
				// A 207 reply carries Balance, OpenTime and SchemeID; closing the success dialog
				// removes its own listener, sets RESULT_OK and finishes this page.
				if ("207".equals(code)) {
					String b = ConvertJsonToList.toMap(result.getString("data")).get("Balance").toString();
					String openTime = ConvertJsonToList.toMap(result.getString("data")).get("OpenTime").toString();
					String schemeId = ConvertJsonToList.toMap(result.getString("data")).get("SchemeID").toString();
					if (TextUtils.isEmpty(schemeId)) {
						schemeId = "";
					}
					// 购彩成功
					final BuySuccessDialog mDialog = new BuySuccessDialog((Activity)self ,1, mLotteryId);
					mDialog.addOnCloseListener(new BuySuccessDialog.OnCloseListener() {
						@Override
						public void onClose() {
							mDialog.removeOnCloseListener(this);
							setResult(RESULT_OK);
							JddZHPayActivity.this.finish();
						}
					});
					mDialog.setSchemeId(schemeId);
					mDialog.show(6,
							mOriginPayMoney, b, mLotName,openTime);
					//购彩成功之后，标记需要刷新用户下注记录
					MyPreference.getInstance(this).setBLotID(mLotteryId);
				} else if ("208".equals(code) || "2082".equals(code)) {
					// 208 and 2082 replies carry UserBalance and ChaseId instead, and the chase id
					// is shown as the scheme id.
					String b = ConvertJsonToList.toMap(result.getString("data"))
							.get("UserBalance").toString();
					// 购彩成功
					final String chaseId = ConvertJsonToList.toMap(result.getString("data")).get("ChaseId").toString();
					final BuySuccessDialog hmDialog = new BuySuccessDialog((Activity)self, 2, mLotteryId);
					hmDialog.addOnCloseListener(new BuySuccessDialog.OnCloseListener() {
						@Override
						public void onClose() {
							hmDialog.removeOnCloseListener(this);
							setResult(RESULT_OK);
							JddZHPayActivity.this.finish();
						}
					});
					hmDialog.setSchemeId(TextUtils.isEmpty(chaseId)?"":chaseId);
					hmDialog.show(6,
							mOriginPayMoney ,b, mLotName,"");
					//购彩成功之后，标记需要刷新用户下注记录
					MyPreference.getInstance(this).setBLotID(mLotteryId);
				}
				//添加 购彩成功 统计数据
				Map<String, String> value = new HashMap<String, String>();
				// Logged after each successful order with the user name and order total; the order
				// id is left blank.
				value.put("userid", GlobalState.getInstance().getGameName());
				value.put("orderid", "");//交易订单号
				value.put("item", "余额购买");//购买商品名称
				value.put("amount", mOriginPayMoney + "");//购买商品金额
				MobclickAgent.onEvent(this, "__finish_payment", value); // 记录账户余额付款的数量
			}
		} catch (JSONException e) {
			Log.e("error", e.toString());
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the page, and true is returned for every item.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}

	/**
	 * 提交订单
	 * @param postJson
	 */
	protected void startBuyThread(JSONObject postJson) {
		// Lottery ids other than 62, 72, 74, 67, 78 and 68 always use request 2082; those six use
		// 207 in payMode 0 and 208 otherwise. Example: id 62 in payMode 0 sends 207, while id 67
		// in payMode 1 sends 208.
		dyn = new String[2];
		dyn[0] = postJson.toString();
		// 根据彩种和支付模式选择下单接口
		if (mLotteryId != 62
				&& mLotteryId != 72
				&& mLotteryId != 74
				&& mLotteryId != 67
				&& mLotteryId != 78
				&& mLotteryId != 68) {
			dyn[1] = "2082";
		} else if (payMode == 0) {
			dyn[1] = "207";
		} else {
			dyn[1] = "208";
		}
		LoadingManager.show(self);
		// The reply goes to Buy along with the same request code so it reads the matching fields;
		// the loading indicator is dismissed in onComplete.
		HttpClient.request("https://order-api.lottery.example/order/public/securityMobileHandler.do", dyn[1],dyn[0], new ResponseCallback<String>() {

			@Override
			public void onSuccess(HttpResponse response, String data) {
				super.onSuccess(response, data);
				if (data != null) {
					Buy(data, dyn[1]);
				} else {
					Toast.makeText(self,
							getString(R.string.problem_01),
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFail(int code, String exception) {
				super.onFail(code, exception);
				Toast.makeText(self,
						getString(R.string.problem_01),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}
		});
	}

}
