/*
 * Runs a recharge screen where the user sets an amount, may pick a discount card, picks a pay
 * channel in the embedded ReChangeWayFragment and submits. LoaderRecharge posts an order, and
 * SubmitPay hands the returned order data to a web pay page or to the fragment's per-channel
 * handler. Pay results come back through onActivityResult or onResume, which reads static state
 * left by pay screens. They lead to VerificationState or straight to asyncUpdateAccountMoney,
 * which polls through the Handler until the balance rises and then shows a success dialog. The
 * card fields are shared by the amount listeners, the card loader and the card chooser result, and
 * every amount edit resets them.
 */
package com.obbetor.jdd.frm.yhzx;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.RechargeCardBean;
import com.obbetor.jdd.urls.AppConstants;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.customview.CustomAlertDialog2;
import com.obbetor.jdd.customview.MessageDialog;
import com.obbetor.jdd.customview.RechargeSuccessDialog;
import com.obbetor.jdd.fragment.frm.ReChangeWayFragment;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.navigator.ActionHandler;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.params.AppActivityParams;
import com.obbetor.jdd.params.AppActivityParamsParser;
import com.obbetor.jdd.payment.CommonPayConstants;
import com.obbetor.jdd.payment.CommonWapPayActivity;
import com.obbetor.jdd.payment.FastPayActivity;
import com.obbetor.jdd.payment.JdPayActivity;
import com.obbetor.jdd.payment.PayStatusCodes;
import com.obbetor.jdd.payment.BfAliPayConfig;
import com.obbetor.jdd.payment.WalletAliPayConfig;
import com.obbetor.jdd.payment.zwx.XyPayActivity;
import com.obbetor.jdd.payment.zwx.ZwxPayManager;
import com.obbetor.jdd.payment.zwx.ZwxPayStatus;
import com.obbetor.jdd.payment.zwx.XyPay;
import com.obbetor.jdd.promotion.UserProperty;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Constants;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.ScrollTextView;
import com.ulopay.android.h5_library.manager.CheckOderManager;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 充值入口
 */
public class JddRechargeActivity extends BaseToolbarActivity implements
        ReChangeWayFragment.PayWayCallback, ActionHandler {
    private TextView mUserName;
    private TextView mUserBalance;
    private EditText mInputRechargeMoney;// 输入金额
    private TextView mTextRechargeMoney;// textview显示金额
    private Button mBtnCommitBottom;
    private View mAccountBalanceLayout;
    /**
     * Balance text shown in the header. It falls back to "0.0" when the global state has none, and
     * is later replaced by each polled balance before the Handler writes it back to GlobalState.
     */
    private String mAccountMoney;
    /**
     * Amount string with several writers: the intent extra, navigation params, updateCardList and
     * UpdateRechargeState (which store "0" for an empty field), and payBypay, which reads it from
     * whichever amount view is visible. showRechargeOper prints its latest value.
     */
    private String mRechargeMoney;
    /**
     * Page title taken from navigation params; initView uses it instead of the default title when
     * it is non-empty.
     */
    private String mGiftDesc;
    /**
     * When true, the amount is shown read-only in mTextRechargeMoney, the preset rows are hidden,
     * payBypay reads the text view, and showRechargeOper shows the forced-amount success dialog.
     */
    private boolean mForceMoney;
    /**
     * Static copy of the amount as a double, rewritten by LoaderRecharge each time an order is
     * posted.
     */
    public static double mOriginPayMoney;
    /**
     * Navigation target parsed from the launching action's extra. After a successful recharge it
     * is followed if NavigatorRouter accepts it as a navigator id; when it is null a default
     * action is built instead.
     */
    private NavigatorAction mJumpAction;
    /**
     * Protocol code passed to HttpClient.post for the order request; payBypay sends "108" when it
     * is empty.
     */
    private String mProtocol;
    private int countClick = 0;
    /**
     * Set only by onLoadingFinished, so the submit button ignores clicks until the channel
     * fragment has finished loading.
     */
    private boolean isWay = false;
    /**
     * Channel code from onChecked, -1 until one is checked. It picks the branch in payMoneyByType,
     * LoaderRecharge, SubmitPay and the return checks in onResume.
     */
    private int mPayType = -1;
    /**
     * Per-channel upper limit copied from the checked PayWayItem. Zero or less disables the check
     * in payBypay.
     */
    private int maxMoney = 0;

    private ScrollTextView tv_pre_tip;
    private ImageButton del_pwd_btn;
    private TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6;
    private LinearLayout ll_item_money1, ll_item_money2;
    /**
     * Sent in the order body only when IsFromGame is 1.
     */
    private String GameOrderNumber;
    /**
     * 1 when the screen was opened from a game order. initView then disables typing in the amount
     * field, and LoaderRecharge adds GameOrderNumber to the order.
     */
    private int IsFromGame = 0;

    /**
     * Shared click handler for the six preset amount views; v is always one of them, so the
     * TextView casts hold.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is logged even when the preset is already selected.
            setUserDao(((TextView) v).getText().toString());

            boolean selected = ((TextView) v).isSelected();
            // A click on the already highlighted preset changes nothing, so the field text and the
            // card choice stay as they are.
            if (selected == false) {
                // The text is set before the highlight because setText fires the TextWatcher
                // synchronously, and afterTextChanged calls clearSelection. Highlighting first
                // would lose the highlight straight away.
                selectMoney(v.getId());
                clearSelection();
                ((TextView) v).setSelected(true);
                // A card chosen for the old amount is dropped, then card flags and labels are
                // recomputed for the new amount.
                cardId = -1;
                usercardid = -1;
                ChargeAward = 0;
                ChargeMoney = 0;
                updateCardList();
                UpdateRechargeState();
                del_pwd_btn.setVisibility(View.VISIBLE);

            }
        }
    };

    /**
     * Removes the highlight from all six preset views; called before one is re-highlighted and
     * after any typed edit.
     */
    private void clearSelection() {
        tv_1.setSelected(false);
        tv_2.setSelected(false);
        tv_3.setSelected(false);
        tv_4.setSelected(false);
        tv_5.setSelected(false);
        tv_6.setSelected(false);
    }

    /**
     * Maps a preset view id to its amount, e.g. R.id.tv_3 puts "100" in the field. Any other id
     * empties the field.
     */
    private void selectMoney(int id) {
        switch (id) {
            case R.id.tv_1:
                mInputRechargeMoney.setText(String.valueOf(10));
                break;
            case R.id.tv_2:
                mInputRechargeMoney.setText(String.valueOf(50));
                break;
            case R.id.tv_3:
                mInputRechargeMoney.setText(String.valueOf(100));
                break;
            case R.id.tv_4:
                mInputRechargeMoney.setText(String.valueOf(300));
                break;
            case R.id.tv_5:
                mInputRechargeMoney.setText(String.valueOf(500));
                break;
            case R.id.tv_6:
                mInputRechargeMoney.setText(String.valueOf(1000));
                break;
            default:
                mInputRechargeMoney.setText("");
                break;
        }
    }

    /**
     * 按选中的金额记录点击事件
     */
    private void setUserDao(String text) {
        // Matches the preset label exactly, e.g. "100元"; a label that matches none of the six
        // records no action.
        if (text.equals("10元")) {
            UserDao.getInstance(self).addAction(15268, null);
        } else if (text.equals("50元")) {
            UserDao.getInstance(self).addAction(15269, null);
        } else if (text.equals("100元")) {
            UserDao.getInstance(self).addAction(15270, null);
        } else if (text.equals("300元")) {
            UserDao.getInstance(self).addAction(15271, null);
        } else if (text.equals("500元")) {
            UserDao.getInstance(self).addAction(15272, null);
        } else if (text.equals("1000元")) {
            UserDao.getInstance(self).addAction(15267, null);
        }
    }

    /**
     * Pay-channel fragment declared in the layout. It reports channel choice and loading through
     * PayWayCallback, builds the BankPay parameter and performs the channel-specific payment.
     */
    private ReChangeWayFragment fragment;
    /**
     * Last channel item from onChecked, null until then. LoaderRecharge and SubmitPay read its
     * fields, so a channel must have been checked before an order is posted.
     */
    private ReChangeWayFragment.PayWayItem reChangeWay;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdd_recharge);
        context = this;
        // Intent extras are read first so that handleNavigation can overwrite the amount and
        // protocol with navigation params. initView then reads the final values, including
        // mForceMoney and mGiftDesc, which only handleNavigation sets.
        getIntentData();
        handleNavigation(null);
        initView();
        // The fragment is looked up after setContentView; the callback registration lets onChecked
        // and onLoadingFinished reach this activity.
        fragment = (ReChangeWayFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frament);
        fragment.setCallback(this);
        // The card list loads asynchronously; its answer later recomputes the card flags and
        // labels.
        RechargeCardLoader();
    }

    /**
     * Reads the launch extras: preset amount, card id pair, card charge and award, protocol and
     * game order data. The charge and award arrive as strings and are parsed as whole numbers; an
     * absent or empty extra leaves them at their default.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mRechargeMoney = intent.getStringExtra("recharge");
            String chargeMoney = intent.getStringExtra("ChargeMoney");
            if (!TextUtils.isEmpty(chargeMoney)) {
                ChargeMoney = Integer.parseInt(chargeMoney);
            }
            cardId = intent.getIntExtra("cardId", -1);
            usercardid = intent.getIntExtra("usercardid", -1);
            String chargeAward = intent.getStringExtra("ChargeAward");
            if (!TextUtils.isEmpty(chargeAward)) {
                ChargeAward = Integer.parseInt(chargeAward);
            }
            mProtocol = intent.getStringExtra("protocol");
            GameOrderNumber = intent.getStringExtra("GameOrderNumber");
            IsFromGame = intent.getIntExtra("IsFromGame", 0);
        }
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // The navigation title wins over the default only when handleNavigation supplied a
        // non-empty one.
        titleBar((!TextUtils.isEmpty(mGiftDesc) ? mGiftDesc : "充值"));
        ll_item_money1 = (LinearLayout) findViewById(R.id.ll_item_money1);
        ll_item_money2 = (LinearLayout) findViewById(R.id.ll_item_money2);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);

        tv_1.setOnClickListener(listener);
        tv_2.setOnClickListener(listener);
        tv_3.setOnClickListener(listener);
        tv_4.setOnClickListener(listener);
        tv_5.setOnClickListener(listener);
        tv_6.setOnClickListener(listener);

        del_pwd_btn = (ImageButton) findViewById(R.id.del_pwd_btn);
        del_pwd_btn.setOnClickListener(new View.OnClickListener() {//删除
            @Override
            public void onClick(View v) {
                mInputRechargeMoney.setText("");
                clearSelection();
            }
        });

        tv_pre_tip = (ScrollTextView) findViewById(R.id.tv_pre_tip);
        // The tip text is set before init and startScroll are called on the scrolling view.
        tv_pre_tip.setText(getString(R.string.recharge_withdrawal_tip));
        tv_pre_tip.init();
        tv_pre_tip.startScroll();

        mUserName = (TextView) findViewById(R.id.user_name);
        mUserName.setText("当前用户：" + GlobalState.getInstance().getUserName());
        mUserBalance = (TextView) findViewById(R.id.user_balance);

        ll_recharge_card = (LinearLayout) findViewById(R.id.ll_recharge_card);
        mInputRechargeMoney = (EditText) findViewById(R.id.et_recharge_money);
        // A recharge started from a game has a fixed amount, so typing into the field is disabled.
        if (IsFromGame == 1) {
            mInputRechargeMoney.setEnabled(false);
            ll_item_money1.setVisibility(View.GONE);
            ll_item_money2.setVisibility(View.GONE);
        }


        recharge_num_tex = (TextView) findViewById(R.id.recharge_num_tex);
        tv_real_recharge = (TextView) findViewById(R.id.tv_real_recharge);

        mInputRechargeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a tap on the amount field; it does not change the amount.
                UserDao.getInstance(context).addAction(80035, "");
            }
        });

        mBtnCommitBottom = (Button) findViewById(R.id.btn_paymoney_bottom);
        mBtnCommitBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppUtils.isFastClick filters repeated taps before any order is started.
                if (AppUtils.isFastClick(countClick)) {
                    return;
                }
                // Before onLoadingFinished has run, a tap does nothing.
                if (isWay == true) {
                    payMoneyByType(mPayType);
                }
            }
        });

        mTextRechargeMoney = (TextView) findViewById(R.id.tv_recharge_money);

        // The header balance comes from the global state, with "0.0" when that is empty.
        mAccountMoney = GlobalState.getInstance().getBalance();
        if (TextUtils.isEmpty(mAccountMoney)) {
            mAccountMoney = "0.0";
        }
        mUserBalance.setText("当前余额：" + mAccountMoney + "元");
        // Forced mode shows the preset amount read-only. Otherwise the editable field and presets
        // are shown and the amount is filled in.
        if (mForceMoney) {
            mTextRechargeMoney.setVisibility(View.VISIBLE);
            mInputRechargeMoney.setVisibility(View.GONE);
            ll_item_money1.setVisibility(View.GONE);
            ll_item_money2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mRechargeMoney)) {
                mTextRechargeMoney.setText(mRechargeMoney);
            }
        } else {
            mTextRechargeMoney.setVisibility(View.GONE);
            mInputRechargeMoney.setVisibility(View.VISIBLE);
            ll_item_money1.setVisibility(View.VISIBLE);
            ll_item_money2.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mRechargeMoney)) {
                // A card passed in full through the intent (positive id, charge and award) goes
                // through ShowRechargeCard; otherwise the passed amount is placed in the field as
                // is.
                if (cardId > 0 && ChargeMoney > 0 && ChargeAward > 0) {
                    ShowRechargeCard();
                } else {
                    mInputRechargeMoney.setText(mRechargeMoney);
                }
            }
        }

        // Opens the card chooser with the loaded card list and the current card state. The chosen
        // card comes back in onActivityResult under CHOSE_RECHARGE_CARD_DATA.
        ll_recharge_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no card list loaded, or an empty one, the tap is ignored.
                if (rechargeCardBean == null
                        || rechargeCardBean.getDataList().size() <= 0) {
                    return;
                }
                // An amount is needed first because the card flags depend on it.
                if (TextUtils.isEmpty(mInputRechargeMoney.getText())) {
                    ShowShortToast("请先输入充值金额");
                    return;
                }

                Intent intent = new Intent(context, RechargeCardActivity.class);
                Bundle bundle = new Bundle();

                bundle.putSerializable("rechargeCardBean", rechargeCardBean);
                bundle.putInt("cardId", cardId);
                bundle.putInt("usercardid", usercardid);
                bundle.putInt("ChargeMoney", ChargeMoney);
                bundle.putInt("ChargeAward", ChargeAward);
                bundle.putBoolean("isUsing", isUsing);

                intent.putExtras(bundle);
                startActivityForResult(intent,
                        RechargeCardActivity.CHOSE_RECHARGE_CARD_DATA);
            }
        });
        mInputRechargeMoney
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Done on the keyboard or Enter recomputes the card flags before the
                        // labels, since UpdateRechargeState reads the CanUseNum that
                        // updateCardList sets. The soft keyboard is then hidden.
                        if ((actionId == EditorInfo.IME_ACTION_DONE)
                                || ((event != null)
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                            updateCardList();
                            UpdateRechargeState();
                            AppUtils.hideSoftInput(context, mInputRechargeMoney);
                            return true;
                        }
                        return false;
                    }
                });

        // Normalises typed amounts. Each setText inside afterTextChanged runs the watcher again;
        // the updating flag sends those nested calls to the else branch, so they do not normalise
        // again.
        mInputRechargeMoney.addTextChangedListener(new TextWatcher() {
            private boolean updating = false;
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (!updating && text.length() != 0) {
                    updating = true;
                    // A lone "." is cleared, so the later Double parsing never sees it alone.
                    if (text.equals(".")) {
                        mInputRechargeMoney.setText("");
                    } else {
                        // A leading zero followed by a digit is dropped, e.g. "05" becomes "5",
                        // and the cursor is moved to the end of the new text.
                        if (text.length() >= 2
                                && text.substring(0, 2).matches("0\\d")) {
                            mInputRechargeMoney.setText(text.substring(1, text
                                    .length()));
                            // 设置光标位置
                            Editable s2 = mInputRechargeMoney.getEditableText();
                            Selection.setSelection(s2, s2.length());
                        }
                        // More than two decimals are cut to two, e.g. "12.345" becomes "12.34",
                        // with the cursor moved to the end.
                        String[] strs = s.toString().split("\\.");
                        if (strs.length == 2) {
                            String s1 = null;
                            if (strs[1].length() > 2) {
                                s1 = strs[0] + "." + strs[1].substring(0, 2);
                                mInputRechargeMoney.setText(s1);
                                // 设置光标位置
                                Editable cs = mInputRechargeMoney
                                        .getEditableText();
                                Selection.setSelection(cs, cs.length());
                            }
                        }
                    }
                    // The flag is cleared before the card reset, so later edits are normalised
                    // again.
                    updating = false;

                    // Any real edit drops the chosen card and preset highlight, so a card picked
                    // for an old amount is never sent with a new one.
                    cardId = -1;
                    usercardid = -1;
                    ChargeAward = 0;
                    ChargeMoney = 0;
                    updateCardList();
                    UpdateRechargeState();
                    clearSelection();
                    // The delete button is shown only while the field has text.
                    if (text.length() > 0) {
                        del_pwd_btn.setVisibility(View.VISIBLE);
                    } else {
                        del_pwd_btn.setVisibility(View.GONE);
                    }
                } else {
                    // Reached for an empty field and for the nested calls from the setText calls
                    // above. It resets the card id, charge and award, recomputes flags and labels,
                    // and leaves usercardid and the preset highlight unchanged.
                    cardId = -1;
                    ChargeAward = 0;
                    ChargeMoney = 0;
                    updateCardList();
                    UpdateRechargeState();
                    if (text.length() > 0) {
                        del_pwd_btn.setVisibility(View.VISIBLE);
                    } else {
                        del_pwd_btn.setVisibility(View.GONE);
                    }
                }

            }
        });

    }


    @Override
    public void onChecked(int payType, ReChangeWayFragment.PayWayItem payWay) {
        // Stores the chosen channel; maxMoney follows the channel, so switching channels changes
        // the limit checked in payBypay.
        mPayType = payType;
        reChangeWay = payWay;
        maxMoney = payWay.maxMoney;
    }

    @Override
    public void onLoadingFinished() {
        // The button check covers a callback that arrives before initView has run. Setting isWay
        // unlocks the submit button, and the background shows it as active.
        if (mBtnCommitBottom != null) {
            isWay = true;
            mBtnCommitBottom
                    .setBackgroundResource(R.drawable.select_ui_new_recharge_yes);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to this screen, the pending result is checked in a fixed order: first a trade
        // number left by the web pay screen, then the state of the channel that was used.
        if (!TextUtils.isEmpty(CommonWapPayActivity.tradeNo)) {
            VerificationState(CommonWapPayActivity.tradeNo);
            // The static trade number is cleared once it is verified, so a later resume does not
            // verify it again.
            CommonWapPayActivity.tradeNo = null;
        } else if (mPayType == 21) {
            // Channel 21 asks ZwxPayManager for the result; success refreshes the balance, failure
            // shows the failure dialog.
            ZwxPayManager.getInstance().queryPayResult(new ZwxPayManager.PayResultListener() {
                @Override
                public void onPaySuccess() {
                    asyncUpdateAccountMoney();
                }

                @Override
                public void onPayFail() {
                    showMsgTipDialog("充值失败");
                }
            }, getApplicationContext());
        } else if (mPayType == 20) {
            // Channel 20 is checked only while the manager's needCheckOrder flag is set. The flag
            // is cleared on the answer, and "SUCCESS" in any case counts as paid.
            if (ZwxPayManager.getInstance().needCheckOrder) {
                CheckOderManager checkManager = new CheckOderManager();
                checkManager.checkState(self, ZwxPayManager.getInstance().checkToken, ZwxPayManager.getInstance().checkOrderNo, new CheckOderManager.QueryPayListener() {
                    @Override
                    public void getPayState(String s) {
                        ZwxPayManager.getInstance().needCheckOrder = false;
                        if ("SUCCESS".equalsIgnoreCase(s)) {
                            asyncUpdateAccountMoney();
                        } else {
                            showMsgTipDialog("充值失败");
                        }
                    }
                });
            }
        } else if (mPayType == 19) {
            // Channel 19 is verified only when payment finished and a pay number is pending. The
            // status is then reset and the fields cleared, so the same number is not verified on
            // the next resume.
            if (ZwxPayStatus.getInstance().payFinished && !TextUtils.isEmpty(ZwxPayStatus.getInstance().pendingPayNum)) {
                VerificationState(ZwxPayStatus.getInstance().pendingPayNum);
                ZwxPayStatus.reset(self);
                ZwxPayStatus.getInstance().pendingPayNum = "";
                ZwxPayStatus.getInstance().payFinished = false;
            }
        }
    }

    /**
     * A null argument means the launching intent is parsed instead. The action's extra string
     * becomes the jump action, which is also stored globally in Constants.currentNavigatorAction.
     */
    @Override
    public void handleNavigation(NavigatorAction navigatorAction) {
        if (navigatorAction == null) {
            final Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            navigatorAction = NavigatorRouter.parseIntent(intent);
        }
        if (navigatorAction == null) {
            return;
        }

        String parameters = navigatorAction.getExtra();
        if (!TextUtils.isEmpty(parameters)) {
            mJumpAction = NavigatorRouter.parse(parameters);
            Constants.currentNavigatorAction = mJumpAction;

            AppActivityParams param = AppActivityParamsParser
                    .fromNavigatorAction(mJumpAction);
            // When the parsed params carry recharge settings, all four fields are overwritten with
            // their values, replacing any amount or protocol read from the intent extras.
            if ((param != null) && (param.getRecharge() != null)) {
                AppActivityParams.Recharge reCharge = param.getRecharge();
                // 强制充值金额
                mForceMoney = reCharge.isForceMoney();
                // 头部名称
                mGiftDesc = reCharge.getPageTitle();
                // 充值协议
                mProtocol = reCharge.getProtocol();
                // 充值金额
                mRechargeMoney = reCharge.getMoney();
            }
        }
    }

    /**
     * 选择支付类型
     */
    private void payMoneyByType(int payType) {
        // Channel codes in the list go through the same payBypay path, including -1 when no
        // channel has been checked. -2 shows the maintenance toast, and any other code does
        // nothing.
        switch (payType) {

            case -1:
            case 14:
            case 19:
            case 20:
            case 21:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                payBypay(payType);
                break;
            case -2:
                Toast.makeText(context, "该支付方式维护中，请稍后再试",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Charge amount of the chosen card, and the sum it checks against. It is 0 when no card is
     * chosen.
     */
    private int ChargeMoney;
    /**
     * Bonus amount of the chosen card; the shown real amount adds it to the typed amount.
     */
    private int ChargeAward;
    /**
     * Chosen card id, positive only while a card is applied; LoaderRecharge sends it, with
     * usercardid, only when positive.
     */
    private int cardId;
    private int usercardid;
    /**
     * Number of loaded cards whose charge threshold the current amount reaches, recomputed by
     * updateCardList and read by UpdateRechargeState.
     */
    private int CanUseNum;
    private RechargeCardBean rechargeCardBean;
    /**
     * Whether the user chose to apply a card, set from the chooser's result; when false the card
     * label shows "不使用".
     */
    private boolean isUsing = true;// 记录是否使用
    private RechargeCardBean.DataListBean currentCard;// 当前选中充值卡信息
    private TextView recharge_num_tex;
    private TextView tv_real_recharge;
    private LinearLayout ll_recharge_card;


    /**
     * @param type 支付渠道
     */
    private void payBypay(final int type) {

        // The amount is read from whichever view is visible in the current mode.
        if (mForceMoney) {
            mRechargeMoney = mTextRechargeMoney.getText().toString().trim();
        } else {
            mRechargeMoney = mInputRechargeMoney.getText().toString().trim();
        }

        if (AppUtils.isBlank(mRechargeMoney)) {
            Toast.makeText(context, R.string.enter_your_top_up_amount,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The channel limit is checked first, e.g. with maxMoney 500 an amount of "600" shows
            // the limit toast and nothing is posted.
            if (maxMoney > 0 && Double.valueOf(mRechargeMoney) > maxMoney) {
                Toast.makeText(context,
                        String.format(getString(R.string.pay_limit), maxMoney),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Any exception in the steps below, such as a parse failure, ends in the wrong-amount
            // toast.
            try {
                // When the identity-binding dialog is shown, no order is posted.
                if (!isNeedWriteInfo()) {
                    // Amounts below 0.01 are refused with a toast.
                    if (Double.valueOf(mRechargeMoney) >= 0.01) {
                        // An empty protocol falls back to "108".
                        if (TextUtils.isEmpty(mProtocol)) {
                            LoaderRecharge(type, mRechargeMoney, "108");
                        } else {
                            LoaderRecharge(type, mRechargeMoney, mProtocol);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.amount_should_be_greater_than_six_yuan,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        R.string.top_up_amount_is_wrong, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private ProgressDialog mProgress;

    /**
     * Posts the order for the chosen channel, with the result handled in the callbacks below. The
     * loading indicator is shown only while the activity is not finishing, and onComplete hides it
     * the same way.
     */
    private void LoaderRecharge(final int payType, final String money,
                                String protocol) {
        Constants.isUpdating = false;
        mOriginPayMoney = Double.valueOf(money);

        if (!isFinishing()) {
            LoadingManager.show(self);
        }
        JSONObject out = new JSONObject();
        try {
            // Each channel that has its own return and error URLs gets them from its pay class;
            // channels 27 and 29 share one pair. Other channels send neither key.
            if (payType == 14) {
                out.put("returnurl", JdPayActivity.returnUrl);
                out.put("errorurl", JdPayActivity.serverUrl);
            } else if (payType == 24) {
                out.put("returnurl", FastPayActivity.returnUrl);
                out.put("errorurl", FastPayActivity.serverUrl);
            } else if (payType == 25) {
                out.put("returnurl", WalletAliPayConfig.returnUrl);
                out.put("errorurl", WalletAliPayConfig.serverUrl);
            } else if (payType == 26) {
                out.put("returnurl", BfAliPayConfig.returnUrl);
                out.put("errorurl", BfAliPayConfig.serverUrl);
            } else if (payType == 27 || payType == 29) {
                out.put("returnurl", XyPay.returnUrl);
                out.put("errorurl", XyPay.serverUrl);
            } else if (payType == 28) {
                out.put("returnurl", XyPayActivity.returnUrl);
                out.put("errorurl", XyPayActivity.serverUrl);
            }
            // Card fields are sent only while a card is applied.
            if (cardId > 0) {
                out.put("youhuicard", cardId);
                out.put("usercardid", usercardid);
            }

            if (IsFromGame == 1) {
                out.put("GameOrderNumber", GameOrderNumber);
            }

            // IsFromGame is always sent, 0 for a normal recharge.
            out.put("IsFromGame", IsFromGame);


            // The fragment turns the channel and the checked item's funCode into the BankPay
            // value; this needs reChangeWay to be set.
            out.put("BankPay", fragment.getTypeParamString(payType, reChangeWay.funCode));
            out.put("PayMoney", money);
            out.put("appname", AppContext.getInstance().getString(R.string.app_alias_name));
            out.put("clientinfo", AppContext.getInstance().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post("https://trade-api.lottery.example/trade/public/securityApiHandler.do", protocol, out.toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String s) {
                super.onSuccess(response, s);
                if (!isFinishing()) {
                    if (s != null) {
                        try {
                            JSONObject jsonObject = (JSONObject) new JSONTokener(s).nextValue();
                            // Only code 0 continues to payment, with the "data" string handed to
                            // SubmitPay. Any other code shows the server message, or a default one
                            // when it is missing or empty.
                            if (jsonObject.optInt("code", -1) == 0) {
                                String sjson = jsonObject
                                        .optString("data");
                                SubmitPay(sjson, payType, money);
                            } else {
                                String msg = jsonObject.optString("msg", getString(R.string.problem_01));
                                if (TextUtils.isEmpty(msg)) {
                                    msg = getString(R.string.problem_01);
                                }
                                // A message of exactly 38 characters is shown cut to its first 30.
                                if (!TextUtils.isEmpty(msg) && msg.length() == 38) {
                                    msg = msg.substring(0, 30);
                                }
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();//请求异常
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON gives the recharge failure toast; a
                            // null body gives the general error toast.
                            Toast.makeText(context, R.string.top_up_failure, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.problem_01), Toast.LENGTH_LONG).show();//请求异常
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                Toast.makeText(context, getString(R.string.problem_01), Toast.LENGTH_LONG).show();//请求异常
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (!isFinishing()) {
                    LoadingManager.dismiss();
                }
            }
        });
    }

    /**
     * 根据下单结果发起支付
     */
    private void SubmitPay(String data, int payType, String money) {
        // Starts payment from the order data. A Token longer than one character must itself be a
        // JSON object; otherwise its parsing throws, the outer catch prints it, and no payment
        // starts.
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                jsonObject.optString("SchemeID");
                jsonObject.optString("Balance");
                jsonObject.optString("OpenTime");
                jsonObject.optString("PayModule");
                String mechartNo = jsonObject.optString("MechartNo");
                String requestForm = jsonObject.optString("RequestForm");
                String tradeNo = jsonObject.optString("TradeNo");
                String token = jsonObject.optString("Token");
                String url = jsonObject.optString("Url");
                String payUrl = "";
                if (!TextUtils.isEmpty(token) && token.length() > 1) {
                    payUrl = new JSONObject(token).optString("payurl");
                }
                // 检查所需客户端是否已安装
                if (reChangeWay.payType == 1) {
                    if (!ReChangeWayFragment.checkAliPayInstalled(self)) {
                        ShowToast("支付宝客户端未安装！");
                        return;
                    }
                } else if (reChangeWay.payType == 2
                        && !ReChangeWayFragment.isWXAppInstalledAndSupported(self)) {
                    ShowToast("微信客户端未安装！");
                    return;
                }
                // Channels marked useWeb open the generic web pay page with the funCode and the
                // full order object, keyed by MechartNo. onResume later verifies whatever
                // CommonWapPayActivity.tradeNo holds.
                if (reChangeWay.useWeb > 0) {
                    Intent intent = new Intent(self, CommonWapPayActivity.class);
                    JSONObject wapPayData = new JSONObject();
                    try {
                        wapPayData.put("funCode", reChangeWay.funCode);
                        wapPayData.put("param", jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("tradeNo", mechartNo);
                    intent.putExtra("webUrl", reChangeWay.webUrl);
                    intent.putExtra("wapPaydata", wapPayData.toString());
                    intent.putExtra("paytype", reChangeWay.payType);
                    startActivity(intent);
                } else if (fragment != null) {
                    // Channels differ in their second argument: 14, 24 and 26 receive RequestForm,
                    // the 19 to 29 group receives TradeNo, and 25 receives RequestForm with the
                    // order's Url in place of the token's payurl. Unlisted channels get a toast.
                    switch (payType) {
                        case 14:
                        case 24:
                        case 26:
                            fragment.handlePayOperate(payType, requestForm, money, mechartNo, token, payUrl);
                            break;
                        case 19:
                        case 20:
                        case 21:
                        case 23:
                        case 27:
                        case 28:
                        case 29:
                            fragment.handlePayOperate(payType, tradeNo, money, mechartNo, token, payUrl);
                            break;
                        case 25:
                            fragment.handlePayOperate(payType, requestForm, money, mechartNo, token, url);
                            break;
                        default:
                            Toast.makeText(context, "抱歉，该支付方式暂不可用",
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是否需要跳转完善信息 充值之前调用
     *
     * @return ：true-已跳转；false-不需要跳转
     */
    public boolean isNeedWriteInfo() {
        boolean isNeedWrite = false;
        // Both values present means no dialog and a false return. Only getRealName present means
        // the binding dialog is shown and true is returned. An empty getRealName also returns
        // false.
        if (!TextUtils.isEmpty(GlobalState.getInstance().getRealName())
                && !TextUtils.isEmpty(GlobalState.getInstance().getIdCard())) {

        } else if (!TextUtils.isEmpty(GlobalState.getInstance().getRealName())) {
            // The positive button opens SecurityCenterActivity to bind an ID; the negative button
            // closes this recharge screen as well as the dialog.
            MessageDialog.ConfirmDialogBuilder builder = new MessageDialog.ConfirmDialogBuilder(
                    this);
            builder.setTitle("完善信息提示");
            builder.setMessage("您还没有绑定身份证信息，现在去用户中心绑定吗？");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                            Intent intent = new Intent(context,
                                    SecurityCenterActivity.class);
                            startActivity(intent);
                        }

                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                            JddRechargeActivity.this.finish();
                        }
                    }).create().show();
            isNeedWrite = true;
        }

        return isNeedWrite;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home hides the keyboard before finishing. The method returns true for every item, so no
        // item is passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                AppUtils.hideSoftInput(context, mInputRechargeMoney);
                finish();
                break;
        }
        return true;
    }


    /**
     * Loads the user's discount cards. The bean is cleared first, so until an answer arrives the
     * chooser tap is ignored and the labels treat the user as having no cards.
     */
    private void RechargeCardLoader() {
        try {
            rechargeCardBean = null;
            JSONObject data = new JSONObject();
            data.put("chargemoney", "0");
            HttpClient.post("https://rp-api.lottery.example/redpacket/public/mobileHandler.do", "7001", data.toString(),
                    new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(HttpResponse response, String s) {
                            super.onSuccess(response, s);
                            if (s != null) {
                                try {
                                    JSONObject jsonObject = (JSONObject) new JSONTokener(
                                            s).nextValue();
                                    if (jsonObject.optInt("code", -1) == 0) {
                                        // An empty or "{}" data string leaves the bean null and
                                        // the labels unchanged.
                                        if (!"".equals(jsonObject.optString("data")) && !"{}".equals(jsonObject.optString("data"))) {
                                            rechargeCardBean = JSON
                                                    .parseObject(
                                                            jsonObject.getString("data"),
                                                            RechargeCardBean.class);
                                            // Labels are refreshed only when no card was preset,
                                            // so a card passed in the intent keeps its label.
                                            updateCardList();
                                            if (cardId <= 0) {
                                                UpdateRechargeState();
                                            }
                                        }
                                    } else {
                                        // A non-zero code refreshes the labels with no bean, which
                                        // shows the no-card text.
                                        UpdateRechargeState();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // On a request failure the bean stays null and the labels are not touched.
                        @Override
                        public void onFail(int code, String msg) {
                            super.onFail(code, msg);

                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds the award to the amount with BigDecimal so no binary rounding creeps in, e.g. "100.5"
     * and 20 give "120.5". A non-numeric amount string makes the BigDecimal constructor throw.
     */
    private String AddResult(String strup, int down) {
        BigDecimal bup = new BigDecimal(strup);
        BigDecimal bdown = new BigDecimal(down);
        return bup.add(bdown).toString();
    }

    /**
     * Shows a card passed in the intent: its charge goes into the amount field and the label uses
     * the same 充…送… form that onActivityResult uses.
     */
    private void ShowRechargeCard() {
        mInputRechargeMoney.setText(ChargeMoney + "");
        tv_real_recharge.setText(StrUtil.formatMoney(ChargeMoney + ChargeAward + ""));
        recharge_num_tex.setText(Html.fromHtml("<font color='#e54042'>充"
                + ChargeMoney + "送" + ChargeAward + "</font>"));
    }

    /**
     * Flags each of the first getUseCount cards as usable (1) when the amount reaches its charge
     * threshold, else 0. For example, amount 100 with thresholds 50, 100 and 200 gives flags 1, 1,
     * 0 and CanUseNum 2. An empty field counts as "0".
     */
    private void updateCardList() {
        mRechargeMoney = mInputRechargeMoney.getText().toString().trim()
                .equals("") ? "0" : mInputRechargeMoney.getText().toString()
                .trim();
        CanUseNum = 0;
        if (rechargeCardBean != null && rechargeCardBean.getUseCount() > 0) {
            for (int i = 0; i < rechargeCardBean.getUseCount(); i++) {
                if (Double.valueOf(mRechargeMoney) >= rechargeCardBean
                        .getDataList().get(i).getChargeMoney()) {
                    rechargeCardBean.getDataList().get(i).setFlag(1);
                    CanUseNum++;
                } else {
                    rechargeCardBean.getDataList().get(i).setFlag(0);
                }

            }
        }
    }

    /**
     * Sets the real-amount and card labels from the amount, the loaded cards, CanUseNum, isUsing
     * and cardId, so updateCardList must run first.
     */
    private void UpdateRechargeState() {
        mRechargeMoney = mInputRechargeMoney.getText().toString().trim()
                .equals("") ? "0" : mInputRechargeMoney.getText().toString()
                .trim();
        // No cards loaded, or none counted, shows the plain amount and the no-card text.
        if (rechargeCardBean == null || rechargeCardBean.getUseCount() == 0) {
            tv_real_recharge.setText(StrUtil.formatMoney(mRechargeMoney + ""));
            recharge_num_tex.setText("暂无优惠卡");
        } else if (rechargeCardBean.getUseCount() > 0 && CanUseNum == 0) {
            // Cards exist but none is reachable: with an amount typed the label says none is
            // usable, and with an empty field it shows the total card count instead.
            if (isUsing) {
                if (!TextUtils.isEmpty(mInputRechargeMoney.getText())) {
                    tv_real_recharge.setText(StrUtil.formatMoney(mRechargeMoney + ""));
                    recharge_num_tex.setText("无可使用优惠卡");
                } else {
                    tv_real_recharge.setText(StrUtil.formatMoney(mRechargeMoney + ""));
                    recharge_num_tex.setText(Html
                            .fromHtml("<font color='#e54042'>"
                                    + rechargeCardBean.getUseCount()
                                    + "</font>张优惠券可用"));
                }
            } else {
                tv_real_recharge.setText(StrUtil.formatMoney(mRechargeMoney + ""));
                recharge_num_tex.setText("不使用");
            }
        } else if (rechargeCardBean.getUseCount() > 0 && CanUseNum > 0) {
            // With reachable cards and none chosen, the usable count is shown. With a card chosen,
            // both labels are left as onActivityResult set them.
            if (isUsing) {
                if (cardId <= 0) {
                    tv_real_recharge.setText(StrUtil.formatMoney(mRechargeMoney + ""));
                    recharge_num_tex.setText(Html
                            .fromHtml("<font color='#e54042'>" + CanUseNum
                                    + "</font>张优惠券可用"));
                }
            } else {
                tv_real_recharge.setText(StrUtil.formatMoney(mRechargeMoney + ""));
                recharge_num_tex.setText("不使用");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 carries a JSON result whose payStatus picks success or failure. A pending
        // status does nothing, and a missing result string counts as failure.
        if (requestCode == 100) {
            if (data == null)
                return;
            String jdpay_Result = data.getStringExtra("jdpay_Result");
            if (jdpay_Result == null) {
                AppUtils.showToast(self, "支付失败");
                return;
            }
            try {
                JSONObject jsonObject = (JSONObject) new JSONTokener(
                        jdpay_Result).nextValue();
                String payStatus = jsonObject.optString("payStatus");
                String errorCode = jsonObject.optString("errorCode");
                if (payStatus.equals(PayStatusCodes.SUCCESS)) {
                    asyncUpdateAccountMoney();
                } else if (payStatus.equals(PayStatusCodes.FAILED)) {
                    showMsgTipDialog("充值失败");
                } else if (payStatus.equals(PayStatusCodes.PENDING)) {
                    // 待确认
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 8000) {
            if (resultCode == RESULT_OK && data != null) {
                String tradeNo = data.getStringExtra("paynum");
                if (!TextUtils.isEmpty(tradeNo)) {
                    VerificationState(tradeNo);
                }
            }
        } else if (requestCode == 8009) {
            if (!TextUtils.isEmpty(CommonPayConstants.payNum)) {
                VerificationState(CommonPayConstants.payNum);
            }
        } else if (requestCode == RechargeCardActivity.CHOSE_RECHARGE_CARD_DATA) {
            // Applies the chooser's card. The real amount becomes the current amount plus the
            // award, e.g. "100" with award 20 shows 120. An inapplicable card recomputes the
            // labels instead.
            if (resultCode == RESULT_OK && data != null) {
                cardId = data.getIntExtra("cardId", -1);
                usercardid = data.getIntExtra("usercardid", -1);
                isUsing = data.getBooleanExtra("isUsing", true);
                ChargeMoney = data.getIntExtra("ChargeMoney", 0);
                ChargeAward = data.getIntExtra("ChargeAward", 0);
                if (cardId > 0 && isUsing && ChargeMoney > 0) {
                    tv_real_recharge.setText(StrUtil.formatMoney(AddResult(mRechargeMoney, ChargeAward)));
                    recharge_num_tex.setText(Html.fromHtml("<font color='#e54042'>"
                            + "充" + ChargeMoney + "送" + ChargeAward + "</font>"));
                } else {
                    UpdateRechargeState();
                }
            }
        } else if (requestCode == 4000) {
            if (resultCode == RESULT_OK && data != null) {
                String tradeNo = data.getStringExtra("paynum");
                if (!TextUtils.isEmpty(tradeNo)) {
                    VerificationState(tradeNo);
                }
            }
        } else if (data != null) {
            String msg = data.getStringExtra("resultCode");
            if (!TextUtils.isEmpty(msg)) {
                if (msg.equalsIgnoreCase("success")) {
                    asyncUpdateAccountMoney();
                } else {
                    showMsgTipDialog("充值失败");
                }
            }
        }
    }

    /**
     * Skips the dialog once the activity is finishing, since a dialog cannot be shown on a window
     * that is closing.
     */
    private void showMsgTipDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        CustomAlertDialog2.Builder builder = new CustomAlertDialog2.Builder(
                context);
        builder.setTitle("温馨提示");
        builder.setMessage(msg);
        builder.setIcon(R.drawable.touzhu_warn);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                }).show();
    }

    /**
     * 查询支付单号的充值结果
     */
    private void VerificationState(String tradeNo) {
        JSONObject out = new JSONObject();
        try {
            out.put("paynum", tradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading indicator is hidden in onComplete, which runs whether the request succeeds
        // or fails.
        LoadingManager.show(self);
        HttpClient.post("https://trade-api.lottery.example/trade/public/securityApiHandler.do", "1084",
                out.toString(), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse response, String s) {
                        super.onSuccess(response, s);
                        try {
                            JSONObject jsonObjectResult = (JSONObject) new JSONTokener(
                                    s).nextValue();
                            String result = jsonObjectResult.getString("code");
                            if (Integer.parseInt(result) == 0) {
                                Boolean isSucess = jsonObjectResult
                                        .getBoolean("data");
                                if (isSucess) {// 判断充值是否成功
                                    asyncUpdateAccountMoney();
                                } else {
                                    showMsgTipDialog(getString(R.string.pay_fail_tip));
                                }
                            } else {
                                String msg = jsonObjectResult.optString("msg", getString(R.string.problem_01));
                                showMsgTipDialog(msg);
                            }
                        } catch (Exception e) {
                            showMsgTipDialog("支付失败");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        showMsgTipDialog(getString(R.string.problem_01));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        LoadingManager.dismiss();
                    }
                });
    }

    /**
     * 请求充值成功后最新金额
     */
    private void asyncUpdateAccountMoney() {
        HttpClient.post("https://trade-api.lottery.example/trade/public/securityApiHandler.do", "1071",
                "{}", new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse response, String s) {
                        super.onSuccess(response, s);
                        try {
                            if (s != null) {
                                JSONObject jsonObjectResult = (JSONObject) new JSONTokener(
                                        s).nextValue();
                                String result = jsonObjectResult
                                        .getString("code");
                                if (Integer.parseInt(result) == 0) {
                                    String money = jsonObjectResult
                                            .getString("data");
                                    // The balance is read from the map made from "data"; a missing
                                    // key throws and the catch below stops the polling.
                                    mAccountMoney = ConvertJsonToList.toMap(money).get("Balance")
                                            .toString();

                                    boolean condition1 = TextUtils
                                            .isEmpty(GlobalState.getInstance()
                                                    .getBalance())
                                            && Double.parseDouble(mAccountMoney
                                            .replace(",", "")) > 0;
                                    if (condition1 || Double
                                            .parseDouble(mAccountMoney.replace(
                                                    ",", ""))
                                            >= Double.parseDouble(GlobalState
                                            .getInstance().getBalance()
                                            .replace(",", ""))) {
                                        handler.sendEmptyMessage(8);
                                    } else {
                                        // The new balance has not shown up yet, so the request is
                                        // repeated after one second. There is no limit on how many
                                        // times it repeats while the page is open.
                                        if (!isFinishing()) {
                                            handler.sendEmptyMessageDelayed(9, 1000);
                                        }
                                    }
                                }
                            } else {
                                // A null body shows a no-data toast and does not poll again.
                                Toast.makeText(context, "暂无数据！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * these messages run there. Message 8 applies the new balance and shows the success dialog;
     * message 9 polls again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    closeProgress();
                    // The header and GlobalState get the polled balance, so the next poll compares
                    // against it.
                    mUserBalance.setText("当前余额：" + mAccountMoney + "元");
                    GlobalState.getInstance().setBalance(mAccountMoney);
                    showRechargeOper();
                    break;
                case 9:
                    asyncUpdateAccountMoney();
                    break;
            }
        }
    };

    /**
     * Dismisses and drops the progress dialog if one is held; any exception from dismiss is only
     * logged.
     */
    public void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * 充值操作提示
     */
    private void showRechargeOper() {
        UserProperty.setProperty(2048L, true);
        if (isFinishing()) {
            return;
        }
        // Forced mode offers continuing via the jump action or opening the account record page.
        // Cancelling also ends the screen with RESULT_OK.
        if (mForceMoney) {
            CustomAlertDialog2.Builder builder = new CustomAlertDialog2.Builder(
                    context);
            builder.setTitle("充值成功");
            builder.setIcon(R.drawable.touzhu_success);
            builder.setCancelable(true);
            builder.setMessage("<font color=\"#000000\"><h3>"
                    + "恭喜您！充值成功，彩金已到账" + "</h3></font>");
            builder.setPositiveButton("开启购彩之旅",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A jump action that is not null and is not a navigator id leads
                            // nowhere; the screen still finishes.
                            if (NavigatorRouter.isNavigatorId(mJumpAction)) {
                                NavigatorRouter.getInstance().navigate(
                                        mJumpAction, JddRechargeActivity.this);
                            } else if (mJumpAction == null) {
                                NavigatorAction action = NavigatorRouter
                                        .createAction(10001, 0, 0);
                                NavigatorRouter.getInstance().navigate(action,
                                        JddRechargeActivity.this);
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                    }).setNegativeButton("查看账户",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WebPageActivity.navigate(JddRechargeActivity.this,
                                    "彩金卡", AppConstants.cjkRecordUrl,
                                    new WebPageActivity.NoActionBackClickListener());
                            setResult(RESULT_OK);
                            finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setResult(RESULT_OK);
                    finish();
                }
            }).show();
        } else {

            // The normal success dialog shows the last stored amount string, and confirming
            // follows the same navigation rule as the forced dialog.
            RechargeSuccessDialog.Builder builder = new RechargeSuccessDialog.Builder(
                    context);
            builder.setTitle("恭喜您，充值成功！");
            builder.setCancelable(true);
            builder.setMessage("<font color=\"#999999\">" + "充值金额:"
                    + "</font>" + mRechargeMoney + "元");
            builder.setOnConfirmListener(new RechargeSuccessDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    if (NavigatorRouter.isNavigatorId(mJumpAction)) {
                        NavigatorRouter.getInstance().navigate(mJumpAction,
                                JddRechargeActivity.this);
                    } else if (mJumpAction == null) {
                        NavigatorAction action = NavigatorRouter.createAction(
                                10001, 0, 0);
                        NavigatorRouter.getInstance().navigate(action,
                                JddRechargeActivity.this);
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            });
            builder.create().show();
        }
    }
}
