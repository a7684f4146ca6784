/*
 * Shows one recommended betting scheme with its comment list, and lets the user follow the
 * recommender, like, reward, comment and place a bet at a chosen multiple. onCreate takes the
 * recommender and scheme ids from intent extras or a navigator action string, builds the
 * pull-to-refresh list with a shared header, then calls getSchemeInfo, which copies the server
 * response into the single RecommendDetail instance and calls initData. initData shows either the
 * common layout or the V layout, chosen by isRevisionArena, and fills it. Click handlers, the
 * keypad submit and the comment adapter all read that same RecommendDetail. Returning from the
 * login, reward or web pages refetches the scheme, so the views are redrawn from fresh data.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.SchemeCommentAdapter;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.godbet.LottsInfo;
import com.obbetor.jdd.customview.CommentDialog;
import com.obbetor.jdd.customview.LotteryDetailDialog;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.DialogUtils;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.OnTouchClickListener;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;
import com.obbetor.jdd.widget.RotateTextView;
import com.obbetor.jdd.widget.softkey.SafeEdit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐详情
 */
public class RecommendDetailsActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * Recommender id, read from the "recommuserid" extra or, when that extra is 0 or absent, from
     * the navigator action's category. It is sent with the scheme request and the follow request,
     * and passed to the reward page and the reward list.
     */
    private long recommuserid;
    /**
     * Scheme id in string form, used by the scheme request, the comment adapter, bets and
     * comments; recommendDetail.schemeId is the numeric id parsed from the response.
     */
    private String schemeid;
    /**
     * Owns comment paging (pageIndex, pageInfo), the notFollowed flag and schemeLikeNum, which
     * this activity reads and writes directly.
     */
    private SchemeCommentAdapter adapter;
    public PullToRefreshListView lv_recommend_detail;
    public ListView listView;
    private View ly_recommend_details;
    private ImageView iv_recommend_icon;
    private TextView tv_recommend_name;
    private TextView tv_user_level;
    private TextView tv_click_first;
    private TextView tv_record;
    private TextView tv_pass;
    private LinearLayout ly_lot_content;
    private TextView tv_recommend_title;
    /**
     * One instance reused for the activity's lifetime: every successful fetch overwrites its
     * fields in place. Until the first response arrives, its fields hold Java defaults, so
     * initData after a failed parse draws zeros and empty text.
     */
    private RecommendDetail recommendDetail = new RecommendDetail();
    private TextView tv_recommend_content;
    private LinearLayout ll_description;
    private SafeEdit multi_input;
    private LoadingLayout loading;
    private View ll_recommend_bottom;
    private View btn_go_gdbuy;
    private TextView tv_end_time;
    private TextView tv_scheme_money;
    private TextView tv_reward;
    private TextView tv_support;
    /**
     * Request code for the reward page and the web detail page; any return with this code
     * refetches the scheme, whatever the result code.
     */
    public static final int REQUEST_REFRESH_DATA = 2;
    /**
     * Drawable ids indexed by userLevel, filled by initLevelData; it must be filled before
     * initView, which hands it to the adapter.
     */
    private int[] levelPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recommend_detail);
        // Runs before initView because the adapter constructor takes levelPic.
        initLevelData();
        recommuserid = this.getIntent().getLongExtra("recommuserid", 0);
        schemeid = this.getIntent().getStringExtra("schemeid");
        // A 0 id means no "recommuserid" extra, so both ids are taken from the navigator action; a
        // parsed action also overwrites any schemeid extra.
        if (recommuserid == 0) {
            handleNavigator(this.getIntent());
        }
        titleBar("推荐详情");
        // Views and the adapter must exist before getSchemeInfo, because its callbacks write to
        // loading, adapter and the header views.
        initView();
        getSchemeInfo();
        // Loads the first comment page with no refresh view to complete, since no pull gesture
        // started this load.
        adapter.loadComments(null);
    }

    /**
     * 初始化大神等级图标数据
     */
    private void initLevelData() {
        // Copies each entry's resource id into a plain int array; entries that are not resources
        // give 0. The TypedArray is recycled afterwards, as Android requires once reading is done.
        TypedArray ta = getResources().obtainTypedArray(R.array.small_userlevel_img);
        levelPic = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            levelPic[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
    }

    private void initView() {
        loading = (LoadingLayout) findViewById(R.id.loading);
        // Retry from the error view sets the layout's status to 4, resets comments to page 1, and
        // re-requests both comments and scheme.
        loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                loading.setStatus(4);
                adapter.pageIndex = 1;
                adapter.loadComments(lv_recommend_detail);
                getSchemeInfo();
            }
        });

        adapter = new SchemeCommentAdapter(this, schemeid, levelPic, recommendDetail.hasFollowed != 1 && recommendDetail.isSelf != 1);
        lv_recommend_detail = (PullToRefreshListView) findViewById(R.id.lv_recommend_detail);
        lv_recommend_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh type 1 reloads from page 1. Any other type is treated as load-more: if
                // pageInfo reports another page for the current item count, the next page is
                // pageno + 1 (pageno 2 requests 3). Otherwise the refresh is completed at once, so
                // the indicator stops, and an end-of-list toast is shown.
                if (lv_recommend_detail.getRefreshType() == 1) {
                    adapter.pageIndex = 1;
                    adapter.loadComments(lv_recommend_detail);
                } else {
                    if (adapter.pageInfo.hasNextPage(adapter.getCount())) {
                        adapter.pageIndex = adapter.pageInfo.getPageno() + 1;
                        adapter.loadComments(lv_recommend_detail);
                    } else {
                        lv_recommend_detail.onRefreshComplete();
                        AppUtils.showToast(AppContext.getInstance(), "已加载到最后");
                    }
                }
            }
        });
        listView = lv_recommend_detail.getRefreshableView();
        listView.setAdapter(adapter);
        // 初始化头部
        View header = View.inflate(self, R.layout.recommend_detail_header, null);
        initHeaderView(header);
        initVHeaderView(header);
        listView.addHeaderView(header);
        // Multiple field for the common layout; initData resets it to "10" on every refresh.
        multi_input = (SafeEdit) findViewById(R.id.multi_input);
        btn_go_gdbuy = findViewById(R.id.btn_go_gdbuy);

        btn_go_gdbuy.setOnClickListener(this);
        ll_recommend_bottom = findViewById(R.id.ll_recommend_bottom);
        initVBottomView();
    }

    /**
     * 初始化攻大V底部布局
     */
    private void initVBottomView() {
        ly_v_bottom = findViewById(R.id.ly_v_bottom);
        tv_v_comment = (TextView) findViewById(R.id.tv_v_comment);
        tv_v_support = (TextView) findViewById(R.id.tv_v_support);
        tv_v_comment.setOnClickListener(this);
        tv_v_support.setOnClickListener(this);
        v_multi_input = (SafeEdit) findViewById(R.id.v_multi_input);
        tv_v_buy = (TextView) findViewById(R.id.tv_v_buy);
        // Default follow multiple for the V layout.
        v_multi_input.setText("10");
        // 行为统计
        v_multi_input.setOnTouchListener(new OnTouchClickListener() {
            @Override
            protected void onTouchClick(View view) {
                if (recommendDetail.hasFollowed == 1) {
                    UserDao.getInstance(self).addAction(155014, "");
                } else {
                    UserDao.getInstance(self).addAction(155012, "");
                }

            }
        });
        // Shared by the keypad's submit and the follow button. While the preference flag is still
        // true, the agreement dialog is shown first and the bet is placed only from its agree
        // button. Once the flag is cleared, the bet is placed directly.
        final SafeEdit.FinishListener followSubmit = new SafeEdit.FinishListener() {
            @Override
            public void onFinish() {
                UserDao.getInstance(self).addAction(155011, "");
                if (MyPreference.getInstance(self).getVGodFollowFirst()) {
                    MaterialDialogUtil.getInstance().showCustomTextDialog(self, "跟单协议", "1、中奖后将会从您的奖金里扣除大神设置的对应抽佣金额\n2、未中奖情况下用户无需支付抽佣金额\n3、首次同意后，下次都默认同意该协议，不再显示\n4、彩虹平台拥有该协议最终解释权", "同意", "取消", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            AppUtils.hideSoftInput(self, v_multi_input);
                            // An empty field gives 0, which fails the 1 to 99999 check, so nothing
                            // happens. Bet amount is money * multiple: money 2 with multiple 10
                            // sends "20". Out-of-range input leaves the dialog open, because
                            // dismiss sits inside the check.
                            int multiple = 0;
                            if (!TextUtils.isEmpty(v_multi_input.getText().toString())) {
                                multiple = Integer.valueOf(v_multi_input.getText().toString());
                            }
                            if (multiple <= 99999 && multiple >= 1) {
                                ActivityHelper.startBet(self, String.valueOf(recommendDetail.money * multiple), schemeid, String.valueOf(multiple));
                                OrderReportHelper.recordCode("i1");
                                // The flag is cleared only after a bet is started, so cancelling
                                // or entering an invalid multiple shows the agreement again next
                                // time.
                                MyPreference.getInstance(self).setVGodFollowFirst(false);
                                dialog.dismiss();
                            }

                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Agreement already accepted: same parsing and range check as above, without
                    // the dialog.
                    AppUtils.hideSoftInput(self, v_multi_input);
                    int multiple = 0;
                    if (!TextUtils.isEmpty(v_multi_input.getText().toString())) {
                        multiple = Integer.valueOf(v_multi_input.getText().toString());
                    }
                    if (multiple <= 99999 && multiple >= 1) {
                        ActivityHelper.startBet(self, String.valueOf(recommendDetail.money * multiple), schemeid, String.valueOf(multiple));
                        OrderReportHelper.recordCode("i1");
                    }
                }

            }
        };
        v_multi_input.setSubmit(followSubmit);
        // 跟单 places the bet as the keypad's submit does. When isOver is 1, initVGodData replaces
        // this with the activity's handler.
        tv_v_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followSubmit.onFinish();
            }
        });
    }

    /**
     * 填充头部下注内容
     */
    private void initHeaderView(View header) {
        // Binds the common layout's header views; clickable ones route to this activity's onClick.
        ly_recommend_details = header.findViewById(R.id.ly_recommend_details);
        iv_recommend_icon = (ImageView) header.findViewById(R.id.iv_recommend_icon);
        tv_recommend_name = (TextView) header.findViewById(R.id.tv_recommend_name);
        tv_record = (TextView) header.findViewById(R.id.tv_record);

        tv_pass = (TextView) header.findViewById(R.id.tv_pass);
        ly_lot_content = (LinearLayout) header.findViewById(R.id.ly_lot_content);
        is_win_imageview = (ImageView) header.findViewById(R.id.is_win_imageview);
        tv_recommend_title = (TextView) header.findViewById(R.id.tv_recommend_title);
        ll_description = (LinearLayout) header.findViewById(R.id.ll_description);
        tv_recommend_content = (TextView) header.findViewById(R.id.tv_recommend_content);
        tv_user_level = (TextView) header.findViewById(R.id.tv_user_level);
        tv_click_first = (TextView) header.findViewById(R.id.tv_click_first);
        tv_click_first.setOnClickListener(this);
        tv_end_time = (TextView) header.findViewById(R.id.tv_end_time);
        tv_scheme_money = (TextView) header.findViewById(R.id.tv_scheme_money);
        tv_scheme_detail = header.findViewById(R.id.tv_scheme_detail);
        tv_scheme_detail.setOnClickListener(this);
        tv_reward = (TextView) header.findViewById(R.id.tv_reward);
        tv_support = (TextView) header.findViewById(R.id.tv_support);
        ll_description.setOnClickListener(this);
        tv_reward.setOnClickListener(this);
        tv_support.setOnClickListener(this);
    }


    /**
     * Posts both ids, showing the global loading overlay until onComplete. Code 0 copies every
     * field into recommendDetail. Any other code, or a JSON error, sets status 2. initData runs
     * after either branch, so views are redrawn even on error. A transport failure sets status 3
     * and skips initData.
     */
    private void getSchemeInfo() {
        JSONObject req = new JSONObject();
        try {
            req.put("recommuserid", recommuserid);
            req.put("schemeid", schemeid);
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent.
            e.printStackTrace();
        }
        LoadingManager.show(self);
        HttpClient.post("https://master-api.lottery.example/master/public/securityMobileHandler.do", "151", req.toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject object = new JSONObject(content);
                    // A missing code becomes -1 and takes the error branch.
                    int code = object.optInt("code", -1);
                    if (code == 0) {
                        loading.setStatus(0);
                        // Reading "data" as text and reparsing it works whether the server sends a
                        // nested object or a string holding one, since optString returns the text
                        // in both cases.
                        JSONObject data = new JSONObject(object.optString("data"));
                        recommendDetail.isShow = data.optInt("IsShow", 0);
                        recommendDetail.commentCount = data.optInt("CommentCount", 0);
                        recommendDetail.likeCount = data.optInt("LikeCount", 0);
                        recommendDetail.rewardCount = data.optInt("RewardCount", 0);
                        recommendDetail.totalMoney = data.optInt("TotalMoney", 0);
                        recommendDetail.weekWinRate = data.optDouble("WeekWinRate", 0);
                        recommendDetail.weekEarningsRate = data.optDouble("WeekEarningsRate", 0);
                        recommendDetail.summary = data.optString("Summary", "");
                        recommendDetail.userFace = data.optString("UserFace", "");
                        recommendDetail.schemeId = data.optLong("SchemeID", 0);
                        // A fixed display name stands in when UserName is absent.
                        recommendDetail.userName = data.optString("UserName", "竞彩大神");
                        recommendDetail.buyEndTime = data.optString("BuyEndTime", "");
                        recommendDetail.money = data.optInt("Money", 0);
                        recommendDetail.pass = data.optString("Pass", "");
                        recommendDetail.isOpen = data.optBoolean("IsOpen", false);
                        recommendDetail.winMoney = data.optDouble("WinMoney", 0);
                        recommendDetail.isShowComment = data.optBoolean("IsShowComment", false);
                        recommendDetail.title = data.optString("Title", "");
                        recommendDetail.description = data.optString("Description", "");
                        recommendDetail.isAttention = data.optBoolean("IsAttention", false);
                        recommendDetail.isSelf = data.optInt("IsSelf", 0);
                        recommendDetail.summaryComCount = data.optInt("SummaryComCount", 0);
                        recommendDetail.userLevel = data.optInt("Userlevel", 0);

                        // getString throws when Detail is missing; the catch then sets the error
                        // status, but fields already assigned above stay updated, and the match
                        // list and V fields keep their previous values.
                        JSONArray detail = new JSONArray(data.getString("Detail"));
                        // The list is cleared only after Detail parsed, then rebuilt in server
                        // order.
                        recommendDetail.lottsInfos.clear();
                        for (int i = 0; i < detail.length(); i++) {
                            JSONObject lottJson = (JSONObject) detail.get(i);
                            LottsInfo lottsInfo = new LottsInfo();
                            lottsInfo.setHteam(lottJson.optString("hteam", ""));
                            lottsInfo.setVteam(lottJson.optString("vteam", ""));
                            lottsInfo.setOdds(lottJson.optString("odds", ""));
                            lottsInfo.setContent(lottJson.optString("content", ""));
                            lottsInfo.setMno(lottJson.optString("mno", ""));
                            lottsInfo.setMname(lottJson.optString("mname", ""));
                            lottsInfo.setResult(lottJson.optString("result"));
                            recommendDetail.lottsInfos.add(lottsInfo);
                        }
                        //量化大V字段
                        recommendDetail.isRevisionArena = data.optInt("IsRevisionArena", 0);//是否量化大V的推荐
                        recommendDetail.hasFollowed = data.optInt("HasFollowed", 0);//是否已跟单
                        // Set right after hasFollowed, because isSelf was read above, so the
                        // adapter's gate matches the one the V comment and like buttons use.
                        adapter.notFollowed = recommendDetail.hasFollowed != 1 && recommendDetail.isSelf != 1;
                        recommendDetail.pushMoneyPer = data.optDouble("PushMoneyPer", 0);//推荐抽佣比例
                        // Defaults to -1 so that a missing value falls into the "--" branch of
                        // initVGodData.
                        recommendDetail.planEarningPer = data.optDouble("PlanEarningPer", -1);//预计回报率
                        recommendDetail.followCount = data.optInt("FollowCount", 0);//跟单人数
                        recommendDetail.followMoney = data.optInt("FollowMoney", 0);//跟单额度
                        recommendDetail.isOver = data.optInt("IsOver", 0);//该方案是否已截止
                        // With no fallback, org.json returns NaN when the key is missing; NaN
                        // fails the > 0.01 test in initVGodData, so the lose icon is chosen.
                        recommendDetail.schemeEarningRate = data.optDouble("SchemeEarningRate");//方案收益率
                    } else {
                        loading.setStatus(2);
                        loading.setErrorText(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    loading.setStatus(2);
                }
                // Outside the try, so both success and error paths redraw.
                initData();
            }

            @Override
            public void onFail(int statusCode, String content) {
                super.onFail(statusCode, content);
                // Only the status changes; views keep whatever they showed before.
                loading.setStatus(3);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Pairs with LoadingManager.show above and runs after success or failure.
                LoadingManager.dismiss();
            }
        });
    }

    /**
     * Request code for the login page; only a RESULT_OK return refetches the scheme, and the
     * action that needed login is not repeated.
     */
    private final int REQUEST_LOGIN = 1;
    private View tv_scheme_detail;
    private ImageView is_win_imageview;

    private View ly_v_recommend_details;
    private View ly_v_bottom;//大神V底部布局(1为量化大V)
    private TextView tv_v_comment;//评论按钮
    private TextView tv_v_support;//点赞
    private TextView tv_v_buy;//跟单按钮
    private TextView tv_v_end_time;//截至时间
    private TextView tv_v_pass;//过关
    private TextView tv_v_brokerage;//抽佣比例
    private TextView tv_v_scheme_money;//方案金额
    private TextView tv_v_predict_win_money;//预计回报率
    private LinearLayout ly_v_lot_content;//彩种内容列表
    private TextView tv_v_follow_count;//跟单人数
    private TextView tv_v_follow_money;//跟单金额
    private ImageView iv_v_is_win;//是否已中奖
    private RotateTextView tv_rotate_rate;//旋转角的收益率
    private TextView tv_v_look;//查看详情
    private SafeEdit v_multi_input;
    /**
     * Shown when there are no match rows and hidden when rows exist.
     */
    private View ly_cover;//赛程列表的遮挡背景
    private View tv_yong_jin_title;//抽佣比例提示文字
    private View tv_win_rate_title;//预计收益率提示文字


    /**
     * 填充攻大V头部下注内容
     */
    private void initVHeaderView(View v_header) {
        // Binds the V layout's header views. The commission and return-rate titles open
        // explanation dialogs, and the match list and detail button open the match dialog.
        ly_v_recommend_details = v_header.findViewById(R.id.ly_v_recommend_details);
        tv_v_end_time = (TextView) v_header.findViewById(R.id.tv_v_end_time);
        tv_v_pass = (TextView) v_header.findViewById(R.id.tv_v_pass);
        tv_v_brokerage = (TextView) v_header.findViewById(R.id.tv_v_brokerage);
        tv_v_scheme_money = (TextView) v_header.findViewById(R.id.tv_v_scheme_money);
        tv_v_predict_win_money = (TextView) v_header.findViewById(R.id.tv_v_predict_win_money);
        tv_yong_jin_title = v_header.findViewById(R.id.tv_yong_jin_title);
        tv_yong_jin_title.setOnClickListener(this);
        tv_win_rate_title = v_header.findViewById(R.id.tv_win_rate_title);
        tv_win_rate_title.setOnClickListener(this);
        ly_v_lot_content = (LinearLayout) v_header.findViewById(R.id.ly_v_lot_content);
        ly_v_lot_content.setOnClickListener(this);
        ly_cover = v_header.findViewById(R.id.ly_cover);
        tv_v_follow_count = (TextView) v_header.findViewById(R.id.tv_v_follow_count);
        tv_v_follow_money = (TextView) v_header.findViewById(R.id.tv_v_follow_money);
        iv_v_is_win = (ImageView) v_header.findViewById(R.id.iv_v_is_win);
        tv_rotate_rate = (RotateTextView) v_header.findViewById(R.id.tv_rotate_rate);
        tv_v_look = (TextView) v_header.findViewById(R.id.tv_v_look);
        tv_v_look.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Needs login; otherwise toggles following through addFollow.
            case R.id.tv_click_first://关注处理
                UserDao.getInstance(self).addAction(120105, "");
                if (!GlobalState.getInstance().isComplete()) {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
                } else {
                    addFollow();
                }
                break;
            case R.id.tv_reward://打赏处理
                UserDao.getInstance(self).addAction(120110, "");
                if (!GlobalState.getInstance().isComplete()) {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
                } else {
                    // Opens the reward page; returning from it refetches the scheme, which updates
                    // the reward count.
                    Intent intent = new Intent(this, GodRewardPay.class);
                    intent.putExtra("userface", recommendDetail.userFace);
                    intent.putExtra("rewarduserid", String.valueOf(recommuserid));
                    intent.putExtra("rewardtype", 3);
                    intent.putExtra("schemeid", recommendDetail.schemeId);
                    intent.putExtra("recommusername", recommendDetail.userName);
                    startActivityForResult(intent, REQUEST_REFRESH_DATA);
                }
                break;
            case R.id.tv_support://点赞处理
                if (!GlobalState.getInstance().isComplete()) {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
                } else {
                    addSupport();
                }
                break;
            // Same range rule as the V follow path (1 to 99999), plus a minimum amount. When map
            // entry 90 is positive and money * multiple is below it, a toast is shown and no bet
            // is started: money 2 with multiple 10 gives 20, which is below an entry of 50.
            case R.id.btn_go_gdbuy://下注
                UserDao.getInstance(self).addAction(120106, "");
                int multiple = 0;
                if (!TextUtils.isEmpty(multi_input.getText().toString())) {
                    multiple = Integer.valueOf(multi_input.getText().toString());
                }
                if (multiple <= 99999 && multiple >= 1) {
                    int ballCount = 0;
                    // Checked first because unboxing a missing entry would throw.
                    if (GlobalState.ballCounts.get(90) != null) {
                        ballCount = GlobalState.ballCounts.get(90);
                    }
                    if (ballCount > 0 && (recommendDetail.money * multiple) < ballCount) {
                        ShowShortToast(String.format(getString(R.string.appointment_tip0), ballCount));
                        break;
                    }
                    ActivityHelper.startBet(self, String.valueOf(recommendDetail.money * multiple), schemeid, String.valueOf(multiple));
                    OrderReportHelper.recordCode("i1");
                }
                break;
            case R.id.tv_scheme_detail:
                // The match dialog opens only when picks are shown or the scheme is settled;
                // otherwise the click does nothing.
                if (recommendDetail.isShow == 1 || recommendDetail.isOpen) {

                    final LotteryDetailDialog dialog = new LotteryDetailDialog(this, recommendDetail.lottsInfos);
                    dialog.show();
                }
                break;
            case R.id.ll_description://打开详情
                Intent intent = new Intent(this, WebPageActivity.class);
                // The web detail page is passed a navigator action serialized with fastjson, whose
                // address carries recommuserid and schemeid; returning refetches the scheme.
                intent.putExtra("action_string", JSON.toJSONString(NavigatorRouter.createAction(10006, 0, 0, String.format("https://h5.lottery.example/common/pldetail/index.html?rid=%s&sid=%s&type=%s&source=app", String.valueOf(recommuserid), schemeid, "3"), "推荐详情")));
                intent.putExtra("back", new WebPageActivity.NoActionBackClickListener());
                //是否需要进行文章评论和详情的举报功能
                intent.putExtra("isreport", true);
                intent.putExtra("reportType", 2);
                intent.putExtra("newsid", recommendDetail.schemeId);
                startActivityForResult(intent, REQUEST_REFRESH_DATA);
                break;
            case R.id.tv_yong_jin_title://点击抽佣显示提示信息
                DialogUtils.showTipDialog(self, getString(R.string.tip_dialog_title), "抽佣比例是跟单用户中奖后给予大神的佣金打赏比例，抽佣金额=(税后中奖金额-投注金额)*抽佣比例", getString(R.string.tip_dialog_btntext));
                break;
            case R.id.tv_win_rate_title://点击预计回报率
                DialogUtils.showTipDialog(self, getString(R.string.tip_dialog_title), "预计回报率是用户跟单的理论中奖赔率，实际回报率以跟单后的出票赔率为准", getString(R.string.tip_dialog_btntext));
                break;
            // The match container and the detail button share this handling and its visibility
            // rule.
            case R.id.ly_v_lot_content://查看详情
            case R.id.tv_v_look:
                if (recommendDetail.isShow == 1 || recommendDetail.isOpen) {
                    final LotteryDetailDialog instance = new LotteryDetailDialog(this, recommendDetail.lottsInfos);
                    instance.show();
                }
                break;
            case R.id.tv_v_comment://评论
                // Commenting needs the user to have followed the scheme or to own it, the same
                // condition stored in adapter.notFollowed.
                if (recommendDetail.hasFollowed != 1 && recommendDetail.isSelf != 1) {
                    AppUtils.showToast(self, "您尚未跟单，暂不可评论");
                } else {
                    UserDao.getInstance(self).addAction(15248, "");
                    new CommentDialog(self, schemeid, 0, "0", "", 0, new CommentDialog.CommentCallback() {
                        @Override
                        public void onCommentSent() {
                            // After a comment is sent, comments reload from page 1 with no refresh
                            // view to complete.
                            adapter.pageIndex = 1;
                            adapter.loadComments(null);
                        }
                    }).show();
                }
                break;
            case R.id.tv_v_support://点赞
                UserDao.getInstance(self).addAction(15249, "");//点赞点击次数
                if (recommendDetail.hasFollowed != 1 && recommendDetail.isSelf != 1) {
                    AppUtils.showToast(self, "您尚未跟单，暂不可点赞");
                } else {
                    addSupport();
                }
                break;
            // Only shows the closed message and records an action; no bet is placed here, and when
            // isOver is not 1 the click is ignored.
            case R.id.tv_v_buy:
                if (recommendDetail.isOver == 1) {
                    AppUtils.showToast(self, "投注截止，无法跟投");
                    UserDao.getInstance(self).addAction(155015, "");
                }
                break;
        }
    }

    /**
     * Takes the action's category as recommender id and its parameter as scheme id. When there is
     * no intent or no parsable action, the ids stay as read from the extras.
     */
    private void handleNavigator(Intent data) {
        if (data != null) {
            NavigatorAction action = NavigatorRouter.parse(data.getStringExtra("action_string"));
            if (action != null) {
                recommuserid = action.getCategory();
                schemeid = action.getParam();
            }
        }
    }

    /**
     * Sends type 0 while already following and 1 otherwise, so one button both follows and
     * unfollows. On success the label uses the IsAttention value the server returns rather than a
     * local flip. Only onComplete is overridden, so a transport failure just dismisses the
     * overlay.
     */
    private void addFollow() {
        JSONObject data = new JSONObject();
        try {
            data.put("attentionuserid", recommuserid);
            data.put("type", recommendDetail.isAttention ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingManager.show(self);
        HttpClient.post("https://user-api.lottery.example/user/public/securityMobileHandler.do", "135", data.toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject obj = new JSONObject(content);
                    // getInt throws when code is missing; that lands in the catch and shows the
                    // generic data-error toast.
                    if (obj.getInt("code") == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        recommendDetail.isAttention = data.optBoolean("IsAttention");
                        tv_click_first.setText(recommendDetail.isAttention ? "已关注" : "+关注");
                    } else {
                        AppUtils.showToast(self, obj.optString("msg"));
                    }
                } catch (Exception e) {
                    AppUtils.showToast(self, "数据异常");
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
     * Likes the current scheme as the logged-in user. On success the count is raised locally
     * without a refetch: the V layout increments adapter.schemeLikeNum and writes "赞 n", while the
     * common layout increments likeCount, so 4 shows as 5.
     */
    private void addSupport() {
        JSONObject data = new JSONObject();
        try {
            data.put("orgtype", 1);
            data.put("orguserid", GlobalState.getInstance().getUserId());
            data.put("schemeId", recommendDetail.schemeId);
            data.put("liketype", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingManager.show(self);
        HttpClient.post("https://info-api.lottery.example/info/public/safeMobileHandler.do", "5012", data.toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject obj = new JSONObject(content);
                    if (obj.getInt("code") == 0) {
                        if (recommendDetail.isRevisionArena == 1) {//把点赞数量+1
                            adapter.schemeLikeNum = adapter.schemeLikeNum + 1;
                            tv_v_support.setText("赞 " + adapter.schemeLikeNum);
                        } else {
                            recommendDetail.likeCount += 1;
                            tv_support.setText(String.valueOf(recommendDetail.likeCount));
                        }

                    } else {
                        AppUtils.showToast(self, obj.optString("msg"));
                    }
                } catch (Exception e) {
                    AppUtils.showToast(self, "数据异常");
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
     * Shows one layout pair and hides the other based on isRevisionArena, fills the chosen one,
     * then fills the parts both layouts share.
     */
    private void initData() {
        if (recommendDetail.isRevisionArena == 1) {//量化大v布局
            //隐藏普通大V布局，显示攻大V布局
            ly_v_recommend_details.setVisibility(View.VISIBLE);
            ly_v_bottom.setVisibility(View.VISIBLE);
            ly_recommend_details.setVisibility(View.GONE);
            ll_recommend_bottom.setVisibility(View.GONE);

            initVGodData();
        } else {
            //显示普通大V布局，隐藏攻大V布局
            ly_v_recommend_details.setVisibility(View.GONE);
            ly_v_bottom.setVisibility(View.GONE);
            ly_recommend_details.setVisibility(View.VISIBLE);
            ll_recommend_bottom.setVisibility(View.VISIBLE);
            initCommonGodData();
        }

        LoadingImgUtil.loadRoundImage(recommendDetail.userFace, iv_recommend_icon);
        tv_recommend_name.setText(recommendDetail.userName);
        // Rates arrive as fractions and are shown as percentages with two decimals: weekWinRate
        // 0.356 gives "35.60%".
        String recommendEarning = String.format("%.2f", recommendDetail.weekEarningsRate * 100) + "%";
        String recommendWin = String.format("%.2f", recommendDetail.weekWinRate * 100) + "%";
        tv_record.setText(Html.fromHtml(String.format(getString(R.string.god_recommend_rate), recommendWin, recommendEarning)));
        tv_click_first.setText(recommendDetail.isAttention ? "已关注" : "+关注");
        // Levels at or beyond the array length leave the background unchanged.
        if (recommendDetail.userLevel < levelPic.length) {
            tv_user_level.setBackgroundResource(levelPic[recommendDetail.userLevel]);
        }

        // The follow button is hidden on the user's own scheme.
        if (recommendDetail.isSelf == 1) {
            tv_click_first.setVisibility(View.GONE);
        } else {
            tv_click_first.setVisibility(View.VISIBLE);
        }
        // Trimming hides the block when both title and description are blank or whitespace; both
        // start as "" and are parsed with "" fallbacks.
        if (!TextUtils.isEmpty(recommendDetail.title.trim()) || !TextUtils.isEmpty(recommendDetail.description.trim())) {
            ll_description.setVisibility(View.VISIBLE);
            tv_recommend_title.setText(recommendDetail.title);
            tv_recommend_content.setText(recommendDetail.description);
        } else {
            ll_description.setVisibility(View.GONE);
        }
        // Resets the common multiple on every redraw, discarding any value the user typed.
        multi_input.setText("10");
    }

    /**
     * 初始化普通大神
     */
    private void initCommonGodData() {
        // buyEndTime is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and shown as "MM-dd HH:mm"
        // after a fixed prefix.
        String dateString = "截止" + DateUtil.formatDateOrEmpty((DateUtil.parseDateDefaultLocale(recommendDetail.buyEndTime, "yyyy-MM-dd HH:mm:ss")), "MM-dd HH:mm");
        tv_end_time.setText(dateString);
        // totalMoney is inserted into a red font tag and rendered through Html.fromHtml.
        tv_scheme_money.setText(Html.fromHtml(String.format("大神投注金额<font color='#d53a3e'>%s</font>元", recommendDetail.totalMoney)));
        tv_pass.setText(recommendDetail.pass);
        // Uses the same show rule as the tv_scheme_detail click handler.
        if (recommendDetail.isShow == 1 || recommendDetail.isOpen) {
            tv_scheme_detail.setVisibility(View.VISIBLE);
        } else {
            tv_scheme_detail.setVisibility(View.GONE);
        }
        // Clearing first keeps a refetch from appending duplicate rows.
        ly_lot_content.removeAllViews();
        if (recommendDetail.lottsInfos != null) {
            for (int i = 0; i < recommendDetail.lottsInfos.size(); i++) {
                LottsInfo lottsInfo = recommendDetail.lottsInfos.get(i);
                View view = View.inflate(self, R.layout.god_lotts_info_item_new, null);
                TextView team_no_textview = (TextView) view.findViewById(R.id.team_no_textview);
                TextView team_name_textview = (TextView) view.findViewById(R.id.team_name_textview);
                TextView content_textview = (TextView) view.findViewById(R.id.content_textview);
                String teamName = lottsInfo.getHteam() + "VS" + lottsInfo.getVteam();
                team_no_textview.setText(lottsInfo.getMno());
                team_name_textview.setText(teamName);
                // With isShow 0, each pick is masked while teams and match numbers stay visible.
                if (recommendDetail.isShow == 0) {
                    content_textview.setText("保密");
                } else {
                    content_textview.setText(lottsInfo.getContent());
                }
                ly_lot_content.addView(view, i);
            }
        }
        // A settled scheme hides the betting bar and shows a stamp: winMoney exactly 0 gives the
        // lose image, any other value the win image.
        if (recommendDetail.isOpen) {
            ll_recommend_bottom.setVisibility(View.GONE);
            is_win_imageview.setVisibility(View.VISIBLE);
            if (recommendDetail.winMoney == 0) {
                is_win_imageview.setImageResource(R.drawable.img_lotts_lose);
            } else {
                is_win_imageview.setImageResource(R.drawable.img_lotts_win);
            }
        } else {
            is_win_imageview.setVisibility(View.GONE);
        }
        // A zero count shows the label text in place of a number.
        if (recommendDetail.rewardCount == 0 || TextUtils.isEmpty(String.valueOf(recommendDetail.rewardCount))) {
            tv_reward.setText("赏");
        } else {
            tv_reward.setText(String.valueOf(recommendDetail.rewardCount));
        }
        if (recommendDetail.likeCount == 0 || TextUtils.isEmpty(String.valueOf(recommendDetail.likeCount))) {
            tv_support.setText("赞");
        } else {
            tv_support.setText(String.valueOf(recommendDetail.likeCount));
        }
    }

    /**
     * 初始化量化大v界面元素
     */
    private void initVGodData() {
        // Same end-time pattern as the common layout, with a longer prefix.
        String dateString = "截止时间：" + DateUtil.formatDateOrEmpty((DateUtil.parseDateDefaultLocale(recommendDetail.buyEndTime, "yyyy-MM-dd HH:mm:ss")), "MM-dd HH:mm");
        tv_v_end_time.setText(dateString);
        tv_v_pass.setText(recommendDetail.pass);
        // Commission fraction as a whole percentage: 0.1 gives "10%".
        String pushPer = String.format("%.0f", recommendDetail.pushMoneyPer * 100) + "%";
        tv_v_brokerage.setText(pushPer);
        tv_v_scheme_money.setText(String.valueOf(recommendDetail.totalMoney));
        // The check reads the first match's raw content from the server, not the isShow flag, and
        // it is skipped when the list is empty.
        boolean isSecurity = false;
        if (recommendDetail.lottsInfos != null && recommendDetail.lottsInfos.size() > 0) {//首场内容为保密时不显示预计回报率
            String content = recommendDetail.lottsInfos.get(0).getContent();
            if (!TextUtils.isEmpty(content) && content.contains("保密")) {
                isSecurity = true;
            }
        }
        // Shows "--" when the first pick is secret or the rate is negative, including the -1
        // fallback; otherwise 1.85 shows "185%".
        if (isSecurity || recommendDetail.planEarningPer < 0) {//当存在保密为 --
            tv_v_predict_win_money.setText("--");
        } else {
            String earningPer = String.format("%.0f", recommendDetail.planEarningPer * 100) + "%";
            tv_v_predict_win_money.setText(earningPer);
        }

        ly_v_lot_content.removeAllViews();
        if (recommendDetail.lottsInfos != null && recommendDetail.lottsInfos.size() != 0) {
            // The cover is hidden when rows exist and shown over the empty list.
            ly_cover.setVisibility(View.INVISIBLE);
            for (int i = 0; i < recommendDetail.lottsInfos.size(); i++) {
                LottsInfo lottsInfo = recommendDetail.lottsInfos.get(i);
                View view = View.inflate(self, R.layout.god_lotts_info_item_new, null);
                TextView team_no_textview = (TextView) view.findViewById(R.id.team_no_textview);
                TextView team_name_textview = (TextView) view.findViewById(R.id.team_name_textview);
                TextView content_textview = (TextView) view.findViewById(R.id.content_textview);
                String teamName = lottsInfo.getHteam() + "VS" + lottsInfo.getVteam();
                team_no_textview.setText(lottsInfo.getMno());
                team_name_textview.setText(teamName);
                if (recommendDetail.isShow == 0) {
                    content_textview.setText("保密");
                } else {
                    content_textview.setText(lottsInfo.getContent());
                }
                ly_v_lot_content.addView(view, i);
            }
        } else {
            ly_cover.setVisibility(View.VISIBLE);
        }
        tv_v_follow_count.setText(String.valueOf(recommendDetail.followCount));
        tv_v_follow_money.setText(String.valueOf(recommendDetail.followMoney));
        if (recommendDetail.isOpen) {
            iv_v_is_win.setVisibility(View.VISIBLE);

            // Only a rate above 0.01 counts as a win and shows the rotated rate label; 0.01 or
            // less shows the lose icon.
            if (recommendDetail.schemeEarningRate > 0.01) {
                iv_v_is_win.setBackgroundResource(R.drawable.icon_god_win_rate);
                tv_rotate_rate.setVisibility(View.VISIBLE);
            } else {
                iv_v_is_win.setBackgroundResource(R.drawable.icon_god_lose);
                tv_rotate_rate.setVisibility(View.GONE);
            }

            tv_rotate_rate.setDegrees(-15);
            // The rate gets two decimals, and the last three characters are drawn at half size:
            // 0.1234 gives "12.34%", with "34%" shrunk.
            String str = String.format("%.2f", recommendDetail.schemeEarningRate * 100) + "%";
            SpannableString spanStr = new SpannableString(str);
            spanStr.setSpan(new RelativeSizeSpan((float) 0.5), str.length() - 3, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_rotate_rate.setText(spanStr);
        } else {
            iv_v_is_win.setVisibility(View.GONE);
            tv_rotate_rate.setVisibility(View.GONE);
        }
        // Closed schemes relabel and restyle the button. Open schemes change only the label, and
        // only when already followed.
        if (recommendDetail.isOver == 1) {//已截止
            tv_v_buy.setText("投注截止");
            tv_v_buy.setOnClickListener(this);
            tv_v_buy.setBackgroundResource(R.drawable.ui_new_btn_cancel_selector);
        } else {//未截止
            if (recommendDetail.hasFollowed == 1) {//已跟单
                tv_v_buy.setText("再次跟单");
            }
        }

        // Uses the same show rule as the ly_v_lot_content and tv_v_look click cases.
        if (recommendDetail.isShow == 1 || recommendDetail.isOpen) {
            tv_v_look.setVisibility(View.VISIBLE);
        } else {
            tv_v_look.setVisibility(View.GONE);
        }
    }

    /**
     * 重写onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login refetches only on RESULT_OK; the refresh request code and 122 refetch on any
        // result.
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (resultCode == RESULT_OK) {
                    getSchemeInfo();
                }
                break;
            case REQUEST_REFRESH_DATA:
                getSchemeInfo();
                break;
            case 122:

                getSchemeInfo();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_right, menu);
        // Reuses the shared toolbar menu and retitles its first right item as reward records.
        menu.findItem(R.id.action_right_one).setTitle("打赏记录");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_right_one:
                UserDao.getInstance(self).addAction(120107, "");
                // Needs login; otherwise opens the reward list with the scheme id and the
                // recommender id as a string.
                if (!GlobalState.getInstance().isComplete()) {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            REQUEST_LOGIN);
                    break;
                } else {
                    Intent intent = new Intent(RecommendDetailsActivity.this,
                            RewardListActivity.class);
                    intent.putExtra("schemeid", this.schemeid);
                    intent.putExtra("goduserid", recommuserid + "");
                    this.startActivity(intent);
                }
                break;
        }
        // The superclass is called for every item, including home after finish.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 刷新攻大V界面上的数量
     */
    public void updateVBottom(int commentCount, int likeCount) {
        tv_v_comment.setText("评论 " + commentCount);
        tv_v_support.setText("赞 " + likeCount);
    }


    /**
     * Holds one parsed scheme response. Integer flags use 1 for true. title and description start
     * as "" so initData can trim them before any response, and lottsInfos is created once and
     * cleared on each parse.
     */
    class RecommendDetail {
        int isShow;
        int commentCount;
        int likeCount;
        int rewardCount;
        int totalMoney;
        double weekWinRate;
        double weekEarningsRate;
        String summary;
        String userFace;
        long schemeId;
        String userName;
        String buyEndTime;
        int money;
        String pass;
        boolean isOpen;
        double winMoney;
        boolean isShowComment;
        String title = "";
        String description = "";
        boolean isAttention;
        int isSelf;
        int summaryComCount;
        int userLevel;
        List<LottsInfo> lottsInfos = new ArrayList<LottsInfo>();
        //量化大V字段
        int isRevisionArena;//是否量化大v，1为量化大v
        int hasFollowed;//是否已跟单

        double pushMoneyPer;//推荐抽佣比例
        double planEarningPer;//预计回报率
        int followCount;//跟单人数
        int followMoney;//跟单额度
        int isOver;//该方案是否已截止
        double schemeEarningRate;//方案收益率

    }
}
