/*
 * Shows the signed-in user's account page from GlobalState data and sends each tap to another
 * screen or to the login screen. onCreateView inflates the layout and registers with LoginManager,
 * ListenerRegistry and RedDotUtils, and onDestroyView removes those same three registrations.
 * onActivityCreated loads the level images and then binds views and click handlers. The profile
 * display is written from GlobalState in initViews, onResume and onAccountFinished, and reset to
 * placeholders in onLogout and in the logged-out branch of onResume, so a change to one of these
 * usually needs the same change in the others. Badges and the sign-in button come from cached
 * RedDotUtils values through getRedDot, while a sign-in tap posts a request whose reply updates
 * GlobalState, RedDotUtils and the button.
 */
package com.obbetor.jdd.fragment.frm;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.urls.AppConstants;
import com.obbetor.jdd.frm.godbet.GodCenterActivity;
import com.obbetor.jdd.frm.set.SetMainActivity;
import com.obbetor.jdd.frm.usercenter.NewsListActivity;
import com.obbetor.jdd.frm.wap.AwardCardActivity;
import com.obbetor.jdd.frm.wap.CardToRechargeActivity;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.yhzx.AccountDetailActivity;
import com.obbetor.jdd.frm.yhzx.JddRechargeActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.frm.yhzx.PushCenterActivity;
import com.obbetor.jdd.frm.yhzx.ScPersonActivity;
import com.obbetor.jdd.frm.yhzx.ScTelephoneActivity;
import com.obbetor.jdd.frm.yhzx.ScWithdrawPwdActivity;
import com.obbetor.jdd.frm.yhzx.SecurityCenterActivity;
import com.obbetor.jdd.frm.yhzx.WithDrawalActivity;
import com.obbetor.jdd.frm.yhzx.bankcard.BankCardMainActivity;
import com.obbetor.jdd.frm.yhzx.customer.CustomerActivity;
import com.obbetor.jdd.navigator.ActionHandler;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.push.ListenerRegistry;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.RedDotUtils;
import com.obbetor.jdd.util.sql.UserDao;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Receives account, login and red-dot callbacks while its view exists, and carries navigation
 * actions through handleNavigation.
 */
public class UserCenterFragment extends BaseFragment implements ListenerRegistry.AccountListener, LoginManager.LoginListener, ActionHandler, RedDotUtils.RedDotCallback {
    public static final String TAG = "UserCenterFragment";
    /**
     * Static and filled from resources in initViews, so setBalanceTextViewText must not format a
     * balance before initViews has run at least once.
     */
    private static String sBalanceTextFormatString ;

    public static final int JUMP_TAB_HIS_ZHUI_HAO = 5;

    public static final int JUMP_TO_TAB = 0x01;
    public static final int JUMP_TO_HEADER = 0x02;

    public static final int JUMP_HEADER_HONGBAO = 0x01;
    public static final int JUMP_HEADER_RECHARGE = 0x02;

    private String mUserName;
    private String mNickName;

    /**
     * Latest parsed balance, kept so the settings screen can receive it as an int extra.
     */
    private double mBalance = 0d;
    private ImageView mUserAvatar;
    private TextView mUserNameTextView;
    private TextView mBalanceTextView;
    private LinearLayout rechargeButtonLayout;

    private View mRootView;
    private Toolbar toolbar;
    private LinearLayout user_balance_ll;
    /**
     * Starts true, and setFirst is the only place that changes it; onResume asks RedDotUtils for a
     * refresh only when it is false.
     */
    private boolean isFirst = true;
    private TextView tv_caijin_card_num, tv_all_order, tv_recharge_num, tv_integrals, tv_cjk, tv_sc, tv_message, tv_kf, tv_message_num, tv_zh_order, user_level;
    private RelativeLayout  view_free_welfare_lin,view_security_center_lin;
    private LinearLayout user_first_lin, user_second_lin, level_center,ll_integrals_shop,user_third_lin,user_four_lin,
    ll_integrals;
    private ImageView iv_cjk, fl_num, iv_order, iv_zh, iv_red_card;
    private TextView btn_award_start;
    private  LinearLayout btn_award_start_ll;

    /**
     * Request code that onActivityResult matches when the settings screen returns.
     */
    protected static final int REQUEST_START_SET_MAIN_ACTIVITY= 1;

    /**
     * Drawable ids indexed by user level, built by initLevelData.
     */
    private int[] levelPic ;

    /**
     * Copies the resource id of each entry of the typed array into levelPic in order; an entry
     * that is not a resource gives 0. It must run before setUserlevelPic, which is why
     * onActivityCreated calls it before initViews.
     */
    private void initLevelData(){
        TypedArray pics = getResources().obtainTypedArray(R.array.big_userlevel_img);
        levelPic = new int[pics.length()];
        for (int i = 0; i < pics.length(); i++) {
            levelPic[i] = pics.getResourceId(i, 0);
        }
        // Returns the TypedArray to the framework once the ids have been copied out, so levelPic
        // holds plain ints and no longer depends on it.
        pics.recycle();
    }

    /**
     * Uses getUserLevel() as an index into levelPic. A value at or past the array length leaves
     * the current background unchanged, and an id of 0 clears the background.
     */
    public void setUserlevelPic(){
        if(GlobalState.getInstance().getUserLevel()<levelPic.length) {
            user_level.setBackgroundResource(levelPic[GlobalState.getInstance().getUserLevel()]);
        }
    }

    /**
     * Creates the fragment with no arguments; all of its state comes from GlobalState and
     * RedDotUtils.
     */
    public static UserCenterFragment instance() {
        return new UserCenterFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings request is handled here, and only result code 2 does anything: it
        // empties mUserName. Any other request code goes to the superclass. Recharge and account
        // detail are started through getActivity(), so their results go to the host activity and
        // not here.
        switch (requestCode) {
            case REQUEST_START_SET_MAIN_ACTIVITY:
                switch (resultCode) {
                    case 2:
                        mUserName = "";
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initLevelData must come first because the logged-in branch of initViews calls
        // setUserlevelPic, which reads levelPic.
        super.onActivityCreated(savedInstanceState);
        initLevelData();
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.layout_user_center, container, false);
        // These three registrations are paired with removals in onDestroyView, so callbacks reach
        // this fragment only while its view exists.
        LoginManager.getInstance().addListener(this);
        ListenerRegistry.getInstance().addListener(this);
        RedDotUtils.getInstance().registerCallback(this);
        return mRootView;
    }

    /**
     * Removes thousands separators and then parses the rest, so "1,234.50" gives 1234.5. A null or
     * empty string gives 0, and a string that still fails to parse is logged and also gives 0, so
     * the caller always receives a number.
     */
    private double parseMoneyString(String balanceString)
    {
        double balance = 0;
        if (!TextUtils.isEmpty(balanceString))
        {
            try
            {
                balance = Double.parseDouble(balanceString.replace(",", ""));
            }
            catch (NumberFormatException e)
            {
                Log.e(TAG, "error parse user balance string: " + balanceString);
                balance = 0d;
            }
        }
        return balance;
    }

    /**
     * Binds every view, fills in the first logged-in or logged-out display, and attaches the click
     * handlers. Most handlers check GlobalState.isComplete() and open LoginActivity when it is
     * false. Each handler records its tap through UserDao.addAction with its own numeric code.
     */
    public void initViews() {

        // Cached before any balance is formatted below; setBalanceTextViewText uses it with
        // String.format.
        sBalanceTextFormatString = getResources().getString(R.string.new_userinfo_balance);
        toolbar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        toolbar.setTitle("我的彩票");
        tv_message_num = (TextView) mRootView.findViewById(R.id.tv_message_num);
        tv_message = (TextView) mRootView.findViewById(R.id.top_title_back);
        tv_message.setVisibility(View.VISIBLE);
        tv_kf = (TextView) mRootView.findViewById(R.id.top_title_refres);
        user_level= (TextView) mRootView.findViewById(R.id.user_level);
        tv_kf.setVisibility(View.VISIBLE);
        tv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is recorded only for logged-in users; logged-out taps go straight to
                // the login screen.
                if (GlobalState.getInstance().isComplete()) {
                    UserDao.getInstance(getActivity()).addAction(80101,"");
                    Intent intent = new Intent(getActivity(), NewsListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        tv_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer service opens without a login check.
                UserDao.getInstance(getActivity()).addAction(80114,"");
                Intent intent2Customer = new Intent (getActivity(),CustomerActivity.class);
                startActivity(intent2Customer);
            }
        });

        tv_integrals = (TextView) mRootView.findViewById(R.id.tv_integrals);
        ll_integrals_shop = (LinearLayout) mRootView.findViewById(R.id.ll_integrals_shop);
        level_center = (LinearLayout) mRootView.findViewById(R.id.level_center);
        ll_integrals = (LinearLayout) mRootView.findViewById(R.id.ll_integrals);
        user_balance_ll = (LinearLayout) mRootView.findViewById(R.id.user_balance_ll);
        mUserNameTextView = (TextView) mRootView.findViewById(R.id.tv_user_name);
        mUserAvatar = (ImageView) mRootView.findViewById(R.id.iv_user_avatar);
        tv_caijin_card_num = (TextView) mRootView.findViewById(R.id.tv_caijin_card_num);
        mBalanceTextView = (TextView) mRootView.findViewById(R.id.tv_balance);

        iv_cjk = (ImageView) mRootView.findViewById(R.id.iv_cjk);
        fl_num = (ImageView) mRootView.findViewById(R.id.iv_fl_hd);
        tv_all_order = (TextView) mRootView.findViewById(R.id.tv_all_order);
        tv_zh_order = (TextView) mRootView.findViewById(R.id.tv_zh_order);
        tv_cjk = (TextView) mRootView.findViewById(R.id.tv_cjk);
        tv_sc = (TextView) mRootView.findViewById(R.id.tv_sc);
        iv_order = (ImageView) mRootView.findViewById(R.id.iv_order_hd);
        iv_zh = (ImageView) mRootView.findViewById(R.id.iv_zh_hd);
        iv_red_card = (ImageView) mRootView.findViewById(R.id.iv_racharge_hd);
        btn_award_start = (TextView) mRootView.findViewById(R.id.btn_award_start);
        btn_award_start_ll=(LinearLayout)mRootView.findViewById(R.id.btn_award_start_ll);
        tv_recharge_num = (TextView) mRootView.findViewById(R.id.tv_recharge_num);

        // Logged-in state: show the nickname if there is one, otherwise the user name. Show the
        // avatar from getUserFace() or the default drawable.
        if (GlobalState.getInstance().isComplete()) {

            mUserName = GlobalState.getInstance().getUserName();
            mNickName = GlobalState.getInstance().getNickname();

            user_level.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(mNickName)){
                mUserNameTextView.setText(mUserName);
            }else{
                mUserNameTextView.setText(mNickName);
            }
            if (!TextUtils.isEmpty(GlobalState.getInstance().getUserFace())) {
                LoadingImgUtil.loadRoundImage(GlobalState.getInstance().getUserFace(), mUserAvatar);
            } else {
                mUserAvatar.setImageDrawable(getResources().getDrawable(R.drawable.mr));
            }

            // The balance string from GlobalState is parsed and stored in mBalance before it is
            // formatted, so the settings extra and the label show the same value.
            mBalance = parseMoneyString(GlobalState.getInstance().getBalance());
            setBalanceTextViewText(mBalance, GlobalState.getInstance().getCardCount());

            // Appending an empty string passes a CharSequence, because TextView.setText(int) would
            // treat the count as a string resource id.
            tv_integrals.setText(GlobalState.getInstance().getIntegrals() + "");
            setUserlevelPic();
        } else {
            user_level.setVisibility(View.GONE);
            mUserNameTextView.setText("登录/注册");
        }

        RelativeLayout rl_user_data = (RelativeLayout) mRootView.findViewById(R.id.rl_user_data);
        // Opens the user's own profile page by passing a navigator action, built from the user id
        // and display name, as a JSON string in the action_string extra.
        rl_user_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalState.getInstance().isComplete()) {
                    UserDao.getInstance(getActivity()).addAction(80103, "");
                    Intent intent = new Intent(getActivity(), GodCenterActivity.class);
                    String userName = "";
                    if(!TextUtils.isEmpty(GlobalState.getInstance().getNickname()))
                        userName = GlobalState.getInstance().getNickname();
                    else
                        userName = GlobalState.getInstance().getUserName();
                    // The (int) cast narrows the long user id, so any high-order part is
                    // dropped.
                    intent.putExtra("action_string", JSON.toJSONString(NavigatorRouter.createAction(10010, (int)GlobalState.getInstance().getUserId(), 0, userName)));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });


        btn_award_start_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(getActivity()).addAction(80016,"");
                // Only a status of 0 (not yet signed in today) sends the sign-in request; any
                // other status only records the tap.
                if(RedDotUtils.getInstance().getTodayStatus()==0){

                    UserSignSubmit();
                }

            }
        });

        ll_integrals_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the points task page titled 个人积分; the tap is recorded below whether or not
                // the user is logged in.
                if (GlobalState.getInstance().isComplete()) {
                    WebPageActivity.navigate(getActivity(), "个人积分", AppConstants.jfrwUrl, new WebPageActivity.NoActionBackClickListener());
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                //点击积分商城
                UserDao.getInstance(getActivity()).addAction(120189,"");

            }
        });

        user_balance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalState.getInstance().isComplete()) {
                    Intent intent = new Intent(getActivity(), AccountDetailActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Opens the level center page when logged in; the action code is recorded on every tap.
        level_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalState.getInstance().isComplete()) {
                    WebPageActivity.navigate(getActivity(), "等级中心", AppConstants.memberUrl, new WebPageActivity.NoActionBackClickListener());

                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                UserDao.getInstance(getActivity()).addAction(120200,"");
            }
        });
        ll_integrals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the points task row, but opens the points shop URL with its own
                // action code.
                if (GlobalState.getInstance().isComplete()) {
                    WebPageActivity.navigate(getActivity(), "积分商城", AppConstants.jfscUrl, new WebPageActivity.NoActionBackClickListener());
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                UserDao.getInstance(getActivity()).addAction(120188,"");
            }
        });


        // Withdraw flow checks in a fixed order and the first unmet step wins. The order is:
        // profile fields, then the mobile-bound flag and phone, then getPayPwdSet() == 0, and only
        // then the withdraw page. The withdraw page also needs bank name and card non-empty and
        // bank status 1; otherwise the bank card page opens.
        LinearLayout withdrawButtonLayout = (LinearLayout) mRootView.findViewById(R.id.ll_withdraw_btn);
        withdrawButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is recorded before the login check, and the analytics event at the
                // end of the handler also fires on every tap.
                UserDao.getInstance(getActivity()).addAction(80105,"");
                if (GlobalState.getInstance().isComplete()) {
                    if (TextUtils.isEmpty(GlobalState.getInstance().getRealName()) || TextUtils.isEmpty(GlobalState.getInstance().getIdCard())) {
                        showTip("请先完善个人信息");
                        Intent intent = new Intent(getActivity(), ScPersonActivity.class);
                        intent.putExtra("from", "UserCenterFragment");
                        // The withdraw-flow screens start under request 1010, which
                        // onActivityResult passes to the superclass.
                        startActivityForResult(intent, 1010);
                    } else {
                        if(!GlobalState.getInstance().isMobileBound() || TextUtils.isEmpty(GlobalState.getInstance().getMobile())){
                            Intent intent = new Intent(getActivity(), ScTelephoneActivity.class);
                            intent.putExtra("from", "UserCenterFragment");
                            startActivityForResult(intent, 1010);
                        }else if(GlobalState.getInstance().getPayPwdSet()==0){
                            Intent intent = new Intent(getActivity(), ScWithdrawPwdActivity.class);
                            intent.putExtra("from", "UserCenterFragment");
                            startActivityForResult(intent, 1010);
                        }else if (!TextUtils.isEmpty(GlobalState.getInstance().getBankName()) && !TextUtils.isEmpty(GlobalState.getInstance().getBankCard()) && GlobalState.getInstance().getBankCardStatus() == 1) {
                            Intent intent = new Intent(getActivity(), WithDrawalActivity.class);
                            intent.putExtra("from", "UserCenterFragment");
                            startActivityForResult(intent, 1010);
                        } else {
                            Intent intent = new Intent(getActivity(), BankCardMainActivity.class);
                            startActivity(intent);
                        }
                    }

                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                MobclickAgent.onEvent(getActivity(), "withdraw");

            }
        });

        rechargeButtonLayout = (LinearLayout) mRootView.findViewById(R.id.ll_recharge_btn);
        rechargeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(getActivity()).addAction(80104,"");
                if (GlobalState.getInstance().isComplete()) {
                    Intent intent = new Intent(getActivity(), JddRechargeActivity.class);
                    // Started on the host activity, so the recharge result goes to the activity's
                    // onActivityResult and not to this fragment.
                    getActivity().startActivityForResult(intent, 1000);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

                MobclickAgent.onEvent(getActivity(), "userrecharge");
            }
        });

        RelativeLayout all_order_ly = (RelativeLayout) mRootView.findViewById(R.id.all_order_ly);
        all_order_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(getActivity()).addAction(80106,"");
                // The order badge is hidden here, marked as clicked and stamped with the current
                // time before the order list opens, so the next getRedDot call keeps it hidden,
                // because it checks getWinCountClicked.
                if (GlobalState.getInstance().isComplete()) {
                    Intent intent = new Intent(getActivity(), OrderRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    iv_order.setVisibility(View.INVISIBLE);
                    RedDotUtils.getInstance().setWinCountClicked(true);
                    RedDotUtils.getInstance().setWinTime(System.currentTimeMillis());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        LinearLayout view_card = (LinearLayout) mRootView.findViewById(R.id.view_card);
        view_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(getActivity()).addAction(80112,"");
                if (GlobalState.getInstance().isComplete()) {
                    // Marks the card bonus as seen so that getRedDot turns tv_cjk back to the
                    // plain white badge with no text.
                    iv_cjk.setVisibility(View.INVISIBLE);
                    RedDotUtils.getInstance().setHongBaoCountClicked(true);
                    RedDotUtils.getInstance().setDateTime(System.currentTimeMillis());
                    AwardCardActivity.navigate(getActivity(), "彩金卡", AppConstants.cjkRecordUrl, new AwardCardActivity.NoActionBackClickListener());

                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        RelativeLayout view_recharge = (RelativeLayout) mRootView.findViewById(R.id.view_recharge);
        view_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(getActivity()).addAction(110271,"");
                if (GlobalState.getInstance().isComplete()) {
                    Intent intent = new Intent(getActivity(), CardToRechargeActivity.class);
                    // Once setReChargeCardCountClicked(true) is set, getRedDot shows the 查看详情 text
                    // and keeps the card badge hidden, whatever the card count.
                    iv_red_card.setVisibility(View.INVISIBLE);
                    RedDotUtils.getInstance().setReChargeCardCountClicked(true);
                    RedDotUtils.getInstance().setCardTime(System.currentTimeMillis());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });


        RelativeLayout view_account_detail = (RelativeLayout) mRootView.findViewById(R.id.view_account_detail);
        view_account_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(getActivity()).addAction(80111,"");
                if (GlobalState.getInstance().isComplete()) {
                    Intent intent = new Intent(getActivity(), AccountDetailActivity.class);
                    getActivity().startActivityForResult(intent, 1004);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        view_free_welfare_lin = (RelativeLayout) mRootView.findViewById(R.id.view_free_welfare);
        view_free_welfare_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(getActivity()).addAction(80113,"");
                if (GlobalState.getInstance().isComplete()) {
                    // Setting the welfare flag keeps fl_num hidden in later getRedDot calls even
                    // while getFreeWelfareCount is non-zero.
                    fl_num.setVisibility(View.INVISIBLE);
                    RedDotUtils.getInstance().setFreeWelfareCountClicked(true);
                    WebPageActivity.navigate(getActivity(), "福利任务", AppConstants.welfareUrl, new WebPageActivity.NoActionBackClickListener());
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        RelativeLayout view_zh_record = (RelativeLayout) mRootView.findViewById(R.id.view_zh_record);
        view_zh_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalState.getInstance().isComplete()) {
                    Intent intent = new Intent(getActivity(), ZhRecordActivity.class);
                    // Turning chase-show off makes getRedDot hide iv_zh until RedDotUtils turns it
                    // on again.
                    RedDotUtils.getInstance().setChaseShow(false);
                    iv_zh.setVisibility(View.INVISIBLE);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        view_security_center_lin = (RelativeLayout) mRootView.findViewById(R.id.view_security_center);
        view_security_center_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalState.getInstance().isComplete()) {
                    Intent intent = new Intent(getActivity(), SecurityCenterActivity.class);
                    // Security center starts under request 1013, which this fragment passes to the
                    // superclass.
                    startActivityForResult(intent, 1013);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                MobclickAgent.onEvent(getActivity(), "account_security");


            }
        });

        RelativeLayout view_push_center = (RelativeLayout) mRootView.findViewById(R.id.view_push_center);
        view_push_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Push settings open with a push_frm extra naming the settings page as the source.
                if (GlobalState.getInstance().isComplete()) {
                    Intent intent = new Intent(getActivity(), PushCenterActivity.class);
                    intent.putExtra("push_frm", "设置页");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                MobclickAgent.onEvent(getActivity(), "account_push");


            }
        });

        RelativeLayout view_more = (RelativeLayout) mRootView.findViewById(R.id.view_more);
        view_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open without a login check. The balance is cast to int, which drops the
                // fraction (12.99 becomes 12). A result code of 2 from this screen empties
                // mUserName in onActivityResult.
                UserDao.getInstance(getActivity()).addAction(80102,"");
                Intent intent = new Intent(getActivity(), SetMainActivity.class);
                intent.putExtra("money",(int)mBalance);
                startActivityForResult(intent, REQUEST_START_SET_MAIN_ACTIVITY);
            }
        });

        // These rows are bound last. The TableLayout casts are valid because TableLayout extends
        // LinearLayout. setUserVisibleHint tests user_second_lin for null before it touches any of
        // them.
        user_first_lin=(LinearLayout) mRootView.findViewById(R.id.user_first_lin);
        user_second_lin=(LinearLayout) mRootView.findViewById(R.id.user_second_lin);
        user_third_lin=(TableLayout) mRootView.findViewById(R.id.user_third_lin);
        user_four_lin=(TableLayout) mRootView.findViewById(R.id.user_four_lin);

    }

    @Override
    public void onAccountFinished(int result, String errorMsg) {
        if (result == 1) {
            mUserName = GlobalState.getInstance().getUserName();
            mNickName = GlobalState.getInstance().getNickname();
            if(TextUtils.isEmpty(mNickName)){
                mUserNameTextView.setText(mUserName);
            }else{
                mUserNameTextView.setText(mNickName);
            }
            user_level.setVisibility(View.VISIBLE);
            setUserlevelPic();

            mBalance = parseMoneyString(GlobalState.getInstance().getBalance());
            setBalanceTextViewText(mBalance, GlobalState.getInstance().getCardCount());
            tv_integrals.setText(GlobalState.getInstance().getIntegrals() + "");
            if (!TextUtils.isEmpty(GlobalState.getInstance().getUserFace())) {
                LoadingImgUtil.loadRoundImage(GlobalState.getInstance().getUserFace(), mUserAvatar);
            } else {
                mUserAvatar.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.drawable.mr));
            }
            getRedDot();
        }
    }

    @Override
    public void onAccountStart() {

    }

    @Override
    public void onLoginStart(String type, int errCode) {

    }

    @Override
    public void onLoginFinished(String result, int errCode, String errMsg, int type) {

    }

    @Override
    public void onLogout() {
        mUserNameTextView.setText("登录/注册");
        user_level.setVisibility(View.GONE);
        mBalanceTextView.setText("0.00");
        mUserAvatar.setImageDrawable(getResources().getDrawable(R.drawable.mr));
        tv_caijin_card_num.setText("0");
        tv_all_order.setText(getString(R.string.find_all_order));
        tv_zh_order.setText(getString(R.string.user_no_zh));

        tv_sc.setText("资料完整");
        fl_num.setVisibility(View.INVISIBLE);
        iv_zh.setVisibility(View.INVISIBLE);
        iv_cjk.setVisibility(View.INVISIBLE);
        iv_order.setVisibility(View.INVISIBLE);
        tv_cjk.setBackgroundResource(R.drawable.shape_hd_white);
        tv_cjk.setText("");
        btn_award_start.setVisibility(View.GONE);
        btn_award_start_ll.setVisibility(View.GONE);
        tv_message_num.setVisibility(View.INVISIBLE);
        iv_red_card.setVisibility(View.INVISIBLE);
        tv_recharge_num.setText("查看详情");
        tv_integrals.setText("0");
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (GlobalState.getInstance().isComplete()) {
            user_level.setVisibility(View.VISIBLE);
            mUserName = GlobalState.getInstance().getUserName();
            mNickName = GlobalState.getInstance().getNickname();
            if(!TextUtils.isEmpty(mNickName)){
                mUserNameTextView.setText(mNickName);
            }else if(TextUtils.isEmpty(mNickName) && !TextUtils.isEmpty(mUserName)){
                mUserNameTextView.setText(mUserName);
            }
            if (!TextUtils.isEmpty(GlobalState.getInstance().getUserFace())) {
                LoadingImgUtil.loadRoundImage(GlobalState.getInstance().getUserFace(), mUserAvatar);
            } else {
                mUserAvatar.setImageDrawable(getResources().getDrawable(R.drawable.mr));
            }
            setUserlevelPic();
            mBalance = parseMoneyString(GlobalState.getInstance().getBalance());
            setBalanceTextViewText(mBalance, GlobalState.getInstance().getCardCount());
            btn_award_start_ll.setVisibility(View.VISIBLE);
            btn_award_start.setVisibility(View.VISIBLE);
            tv_integrals.setText(GlobalState.getInstance().getIntegrals() + "");
        } else {
            user_level.setVisibility(View.GONE);
            mUserNameTextView.setText("登录/注册");
            mUserAvatar.setImageDrawable(getResources().getDrawable(R.drawable.mr));
            mBalanceTextView.setText("0.00");
            tv_caijin_card_num.setText("0");
            tv_all_order.setText(getString(R.string.find_all_order));
            tv_zh_order.setText(getString(R.string.user_no_zh));
            tv_sc.setText("资料完整");
            fl_num.setVisibility(View.INVISIBLE);
            iv_zh.setVisibility(View.INVISIBLE);
            iv_cjk.setVisibility(View.INVISIBLE);
            iv_order.setVisibility(View.INVISIBLE);
            tv_message_num.setVisibility(View.INVISIBLE);
            iv_red_card.setVisibility(View.INVISIBLE);
            btn_award_start.setVisibility(View.GONE);
            btn_award_start_ll.setVisibility(View.GONE);

            tv_recharge_num.setText("查看详情");
            tv_integrals.setText("0");
        }
        // Asks the account registry to refresh on every resume, whether or not the user is logged
        // in.
        ListenerRegistry.getInstance().refresh(null, true);
        // The red-dot refresh is skipped while isFirst is still true; its completion reaches this
        // fragment through onRedDotFinished.
        if (!isFirst) {
            RedDotUtils.getInstance().getRedDot();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the three registrations made in onCreateView, so no callback touches views after
        // they are destroyed.
        super.onDestroyView();
        RedDotUtils.getInstance().unregisterCallback(this);
        ListenerRegistry.getInstance().removeListener(this);
        LoginManager.getInstance().removeListener(this);
    }

    private void showTip(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void setBalanceTextViewText(double newBalance, int cardCount)
    {
        mBalance = newBalance;
        if (mBalanceTextView != null)
        {
            mBalanceTextView.setText(Html.fromHtml(String.format(sBalanceTextFormatString,mBalance)));
        }
        if (tv_caijin_card_num != null) {
            tv_caijin_card_num.setText(Html.fromHtml(String.format(getString(R.string.new_userinfo_cjk),cardCount)));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if ( getUserVisibleHint() && user_second_lin != null && ll_integrals_shop != null) {
            if (GlobalState.getInstance().isReady()) {
                user_second_lin.setVisibility(View.GONE);
                user_first_lin.setVisibility(View.GONE);

                user_third_lin.setVisibility(View.GONE);
                user_four_lin.setVisibility(View.GONE);

                view_security_center_lin.setVisibility(View.GONE);
                ll_integrals_shop.setVisibility(View.INVISIBLE);
                view_free_welfare_lin.setVisibility(View.GONE);
            } else {
                user_first_lin.setVisibility(View.VISIBLE);
                user_second_lin.setVisibility(View.VISIBLE);

                user_third_lin.setVisibility(View.VISIBLE);
                user_four_lin.setVisibility(View.VISIBLE);

                ll_integrals_shop.setVisibility(View.VISIBLE);
                view_security_center_lin.setVisibility(View.VISIBLE);
                view_free_welfare_lin.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clearing this lets onResume request red-dot data.
     */
    public void setFirst(boolean aFirst) {
        isFirst = aFirst;
    }

    @Override
    public void handleNavigation(NavigatorAction action) {

        // Consume any pending action carried by the host activity's intent
        if (action == null) {
            FragmentActivity parent = getActivity();
            if (parent != null) {
                Intent intent = parent.getIntent();
                if (intent != null) {
                    action = NavigatorRouter.parseIntent(intent);
                    intent.removeExtra("action_string");
                }
            }
        }
    }
    /**
     * Rebuilds the sign-in button, badges and status labels from cached RedDotUtils values without
     * a network call. A status of 0 gives the orange button: with integralsToAdd "5" the text is
     * "今日签到\n+5" at 12sp, and with an empty value it is "今日签到" at 14sp. Any other status gives the
     * gray button, for example signDay 3 and "10" give "已签到3天\n明日+10".
     */
    private void getRedDot() {
    btn_award_start_ll.setVisibility(View.VISIBLE);
        btn_award_start.setVisibility(View.VISIBLE);
        if(RedDotUtils.getInstance().getTodayStatus()==0){
            btn_award_start.setBackgroundResource(R.drawable.usercenter_qd_orange);
            if(TextUtils.isEmpty(RedDotUtils.getInstance().getIntegralsToAdd())){
                btn_award_start.setText("今日签到");
                btn_award_start.setTextSize(14F);
            }else{
                btn_award_start.setText("今日签到\n+"+RedDotUtils.getInstance().getIntegralsToAdd());
                btn_award_start.setTextSize(12F);
            }
            btn_award_start.setTextColor(getResources().getColor(R.color.white));

        }else{
            btn_award_start.setBackgroundResource(R.drawable.usercenter_qd_gray);
            btn_award_start.setText("已签到"+ RedDotUtils.getInstance().getSignDay()+"天\n明日+"+RedDotUtils.getInstance().getIntegralsToAdd());
        }
        // The welfare dot appears only when the count is non-zero and the page has not been
        // opened.
        if (RedDotUtils.getInstance().getFreeWelfareCount() == 0 || RedDotUtils.getInstance().getFreeWelfareCountClicked()) {
            fl_num.setVisibility(View.INVISIBLE);
        } else {
            fl_num.setVisibility(View.VISIBLE);
        }

        // The message badge shows the unread count as text, for example 3 shows "3".
        if (RedDotUtils.getInstance().getNewsCount() == 0) {
            tv_message_num.setVisibility(View.INVISIBLE);
        } else {
            tv_message_num.setVisibility(View.VISIBLE);
            tv_message_num.setText(RedDotUtils.getInstance().getNewsCount() + "");
        }

        // With a count of 2 that has not been clicked, the badge shows and the text reads
        // "2张优惠卡已到账".
        if (RedDotUtils.getInstance().getReChargeCardCount() > 0 && !RedDotUtils.getInstance().getReChargeCardCountClicked()) {
            iv_red_card.setVisibility(View.VISIBLE);
            tv_recharge_num.setText(RedDotUtils.getInstance().getReChargeCardCount() + "张优惠卡已到账");
        } else {
            iv_red_card.setVisibility(View.INVISIBLE);
            tv_recharge_num.setText("查看详情");
        }

        if (RedDotUtils.getInstance().getWinCount() > 0 && !RedDotUtils.getInstance().getWinCountClicked()) {
            iv_order.setVisibility(View.VISIBLE);
            tv_all_order.setText(Html.fromHtml(String.format(getString(R.string.user_win_count), RedDotUtils.getInstance().getWinCount())));
        } else {
            tv_all_order.setText(getString(R.string.find_all_order));
            iv_order.setVisibility(View.INVISIBLE);
        }
        // The chase label follows the count, while the chase dot below follows getChaseShow on its
        // own, so the two can disagree.
        if (RedDotUtils.getInstance().getChaseCount() > 0) {
            tv_zh_order.setText(Html.fromHtml(String.format(getString(R.string.user_zh_count), RedDotUtils.getInstance().getChaseCount())));
        } else {
            tv_zh_order.setText(getString(R.string.user_no_zh));
        }
        if (RedDotUtils.getInstance().getChaseShow()) {
            iv_zh.setVisibility(View.VISIBLE);
        } else {
            iv_zh.setVisibility(View.INVISIBLE);
        }


        Logger.d("getHbAddedCount",String.valueOf( iv_cjk.getVisibility()));
        // The card badge turns red with the added count, for example "+2", only until the card
        // view has been opened.
        if (RedDotUtils.getInstance().getHbAddedCount()> 0 && !RedDotUtils.getInstance().getHongBaoCountClicked()) {

            tv_cjk.setBackgroundResource(R.drawable.shape_hd_red);
            tv_cjk.setText("+" + RedDotUtils.getInstance().getHbAddedCount());

        } else {
            tv_cjk.setBackgroundResource(R.drawable.shape_hd_white);
            tv_cjk.setText("");

        }
        // The first empty field decides the label, checked as id card, then phone, then
        // getBankBound() == 0. "资料完整" is shown only when all three pass.
        if(TextUtils.isEmpty(GlobalState.getInstance().getIdCard())){
            tv_sc.setText(getString(R.string.user_sc_bind));
        }else if(TextUtils.isEmpty(GlobalState.getInstance().getMobile())){
            tv_sc.setText(getString(R.string.user_tel_bind));
        }else if(GlobalState.getInstance().getBankBound() == 0){
            tv_sc.setText(getString(R.string.user_bank_bind));
        }else{
            tv_sc.setText("资料完整");
        }

    }


    @Override
    public void onRedDotFinished() {
        getRedDot();
    }

    /**
     * Posts an empty JSON body with the request code "20004". A success reply is handed to
     * handleSignResponse as a string, and a failure shows the server's response text as a toast.
     * Exceptions thrown while sending are only printed.
     */
    private void UserSignSubmit() {
          JSONObject params=new JSONObject();
          try {
                  HttpClient.post("https://user-api.lottery.example/user/public/securityMobileHandler.do","20004",params.toString(), new ResponseCallback() {
              @Override
              public void onSuccess(HttpResponse response, Object result) {
                  super.onSuccess(response, result);
                  handleSignResponse(response, (String) result);
              }

              @Override
              public void onFail(int statusCode, String responseString) {
                  super.onFail(statusCode, responseString);
                  AppUtils.showToast(getActivity(), responseString);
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
       * A code of 0 applies the sign-in result, -2 opens the login screen, and any other value,
       * including a missing code (read as -1), shows the server's msg. Any parse failure,
       * including a reply with code 0 but no data object, ends in the 数据异常 toast.
       */
      private void handleSignResponse(HttpResponse response, String result) {
          try {
              JSONObject jsonObject = new JSONObject(result);
              int code = -1;
              code = jsonObject.optInt("code", -1);

              switch (code){
                  case 0:
                      JSONObject json=jsonObject.optJSONObject("data");
                      int integersN=json.optInt("integrals", 0);
                      int continiousDays=json.optInt("continiousDays", 0);
                      int integralsToAdd=json.optInt("integralsToAdd",0);

                      // The new total goes into GlobalState so that later onResume and
                      // onAccountFinished calls show it too, not only the label set below.
                      GlobalState.getInstance().setIntegrals(integersN);

                      // A status of 1 stops further taps from submitting again and makes getRedDot
                      // draw the gray signed-in button.
                      RedDotUtils.getInstance().setTodayStatus(1);
                      RedDotUtils.getInstance().setSignDay(continiousDays);
                      RedDotUtils.getInstance().setIntegralsToAdd(integralsToAdd + "");

                      tv_integrals.setText(integersN + "");
                      btn_award_start_ll.setVisibility(View.VISIBLE);
                      btn_award_start.setVisibility(View.VISIBLE);
                      btn_award_start.setBackgroundResource(R.drawable.usercenter_qd_gray);
                      // Uses the same text as the signed-in branch of getRedDot, so the button
                      // looks the same after a later refresh.
                      btn_award_start.setText("已签到"+ RedDotUtils.getInstance().getSignDay()+"天\n明日+"+RedDotUtils.getInstance().getIntegralsToAdd());

                      break;
                  case -2:
                     Intent intent=new Intent(getActivity(), LoginActivity.class);
                     startActivity(intent);
                      break;
                  default:
                      // Falls back to a fixed text when the reply has no msg field.
                      AppUtils.showToast(getActivity(), jsonObject.optString("msg", "msg为空"));
                      break;

              }

          } catch (Exception e) {
              AppUtils.showToast(getActivity(), "数据异常");
          }
      }

}
