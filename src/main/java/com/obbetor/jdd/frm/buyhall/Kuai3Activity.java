/*
 * Runs a betting screen for a three-dice lottery. The player picks numbers under five play tabs,
 * sees the bet count, the cost and the possible award update on every change, and submits to a bet
 * list screen. A main-thread Handler drives three things: a once-per-second countdown to the
 * selling issue's deadline, a retryable request for the current issue through CurrentIssueTask,
 * and a 60-second loop that posts for draw history. These share the fields mCurrentSellingIssue,
 * mMaxWaitingKaiJiangIssue and mMaxKaiJiangIssueLocal, which decide what the header shows and when
 * history is fetched again. Each tab keeps its selected values in DynArrayInt fields beside
 * parallel button lists. initBall rebuilds both from the buttons' selected state. goXhlbSubmit
 * encodes them into BallDTO strings kept in GlobalState before opening the list screen.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.KaiJiangItem;
import com.obbetor.jdd.bean.LottOpBean;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.customview.DiceAnimator;
import com.obbetor.jdd.customview.K3KjDialog;
import com.obbetor.jdd.frm.buyhall.kuai3.PlayType;
import com.obbetor.jdd.frm.buyhall.kuai3.TabId;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.push.CurrentIssueTask;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.Kuai3Util;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.SensorListener;
import com.obbetor.jdd.util.SoundManage;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 快3的购彩活动
 */
public class Kuai3Activity extends BaseToolbarActivity implements Serializable {

    /**
     * Needed because the activity declares Serializable; the value only matters if instances are
     * ever serialized.
     */
    private static final long serialVersionUID = 1L;

    public static final String TAG = "Kuai3Activity";

    /**
     * 快3彩种id
     */
    private static final int sLotID = 67;

    /**
     * 快三一天最多84期
     */
    private static final int DayofMaxIssueNum = 84;
    // 快三一期是10分钟 600秒
    private static final int sIntervalBetweenIssue = 600000;
    /**
     * 得到下一期之间的间隔, 单位ms
     */
    private static final int RequestNextIssueTime = 30 * 1000;
    private static final int OnErrorRequestIssueRetryInterval = 30 * 1000;

    /**
     * Fixed award per winning bet for each play type. Every bet costs 2, so a winning
     * three-same-all bet returns 40 against 2 spent, a profit of 38.
     */
    private static final int THREESAMEALL_AWARD = 40;
    private static final int THREECONSECUTIVE_AWARD = 10;

    private static final int THREESAMESINGLE_AWARD = 240;
    private static final int THREEDIFFNUMBER_AWARD = 40;
    private static final int TWOSAMESINGLE_AWARD = 80; //两同号单选
    private static final int TWOSAMEMULTI_AWARD = 15;  //两同号复选
    private static final int TWODIFFNUMBER_AWARD = 8;  //两不同号

    /**
     * 获取开奖历史纪录的间隔, 单位ms
     */
    private static final int LoopRequestKaiJiangRetryInterval = 60 * 1000;

	public static final int PLAYTYPE_TOTALVALUE = 1; //总和值
	public static final int PLAYTYPE_THREESAME = 2;//三同号
	public static final int PLAYTYPE_TOWSAME = 3; //二同号
	public static final int PLAYTYPE_TWODIFF = 4; //二不同
    public static final int PLAYTYPE_THREEDIFF = 5; /**三不同*/

    /**
     * Same object as this, kept as a Context for the anonymous listeners, dialogs and action
     * logging; set at the start of onCreate.
     */
    private Context self = null;

    /**
     * 骰子图片资源
     */
    private static final List<Integer> sKuai3DiceResIdList = new ArrayList<>(6);

    static {
        // Index i holds the dice face drawable for value i + 1, so a value v reads index v − 1.
        sKuai3DiceResIdList.add(R.drawable.buy_kuai3_dice_1);
        sKuai3DiceResIdList.add(R.drawable.buy_kuai3_dice_2);
        sKuai3DiceResIdList.add(R.drawable.buy_kuai3_dice_3);
        sKuai3DiceResIdList.add(R.drawable.buy_kuai3_dice_4);
        sKuai3DiceResIdList.add(R.drawable.buy_kuai3_dice_5);
        sKuai3DiceResIdList.add(R.drawable.buy_kuai3_dice_6);
    }

    /**
     * 开奖信息是否已返回结果<lb>
     * 当前期信息是否已返回结果
     */
    private boolean mGetKaiJiangInfoHasResult = false, mGetCurrentIssueHasResult = false;


    /**
     * Header caption for the draw result; starts as a placeholder in setInitData and is later
     * formatted with a two-digit issue or the awaited issue number.
     */
    private TextView tv_kj_info;
    /**
     * Tapping this area opens the draw history dialog, but only once history has arrived.
     */
    private RelativeLayout rl_kj;//开奖区域
    /**
     * 期数
     */
    private TextView mCurrentIssueTextView;
	
    /**
     * 距离当期截止时间
     */
    private TextView mEndTimeTextView;
    /**
     * 开奖内容
     */
    private LinearLayout mPreviousKaiJiangNumberTextView;
    /**
     * 未选号提示
     */
    private TextView mFooterRandomSelectTipTextView;
    /**
     * 奖金盈亏提示
     */
    private FrameLayout mFooterWinMoneyTipWrapperLayout;
    /**
     * Footer controls looked up in initButton and wired in onCreate. They must exist before any
     * listener or getMoneyInfo call touches them.
     */
    private TextView mRandomSelectButton;
    private TextView mClearSelectionButton;
    private Button mSubmitButton;
    /**
     * 注数
     */
    private TextView mZhuShuAndMoneyText;

    /**
     * 金额
     */
    private TextView mZhuMoneyText;

    /**
     * 奖金提示
     */
    private TextView mJiangJinTextView;

    /**
     * Shows "lottery name-play name" with a down arrow; tapping it builds a fresh play-type popup
     * each time.
     */
    private TextView tv_title;
    /**
     * Replaced on every title tap; closePopWindow dismisses only the most recent one and is a
     * no-op before the first tap.
     */
    private PopupWindow menu_popupWindow;//右上角选择玩法 popupwindow
    private View menutypeview;

    /**
     * Dialog应该作为成员变量，且每次new一个是有必要的，不然Dialog不会按照预期的弹出来
     */
    MaterialDialog myDialog = null;

    /**
     * Each entry is a selected total from 3 to 18, and mBtnSum index i is the button for total i +
     * 3. For example, total 10 is button 7.
     */
    private final DynArrayInt mBallSumDint = new DynArrayInt();                      // 使用数字表示选中的球号
    private final List<LinearLayout> mBtnSum = new ArrayList<>(16);                   // 保存总和值的按钮，便于后面一次性重置状态
    /**
     * For the two "all" options the value list only ever holds 1 (chosen) or nothing. The
     * six-button lists hold values 1..6, with value v shown by button v − 1.
     */
    private final DynArrayInt mBallThreeSameNumberAllDint = new DynArrayInt(1);
    private final List<LinearLayout> mBtnThreeSameNumberAll = new ArrayList<>(1);

    private final DynArrayInt mBallThreeSameNumberSingleDint = new DynArrayInt(6);
    private final List<LinearLayout> mBtnThreeSameNumberSingle = new ArrayList<>(6);

    /**
     * Stays in step with mBtnTwoDifferentNumber: clicking a button toggles both, and
     * initSixButtonLayoutBall rebuilds the values from the buttons' selected flags.
     */
    private final DynArrayInt mBallTwoDifferentNumberDint = new DynArrayInt(6);
    private final List<Button> mBtnTwoDifferentNumber = new ArrayList<>(6);

    /**
     * The two-same single bet has two rows. The "same" row picks the pair's face and the
     * "different" row picks the third die; the click listeners keep a face from being selected in
     * both rows at once.
     */
    private final DynArrayInt mBallTwoSameNumberSingleSameDint = new DynArrayInt(6);
    private final List<Button> mBtnTwoSameNumberSingleSame = new ArrayList<>(6);

    private final DynArrayInt mBallTwoSameNumberSingleDifferentDint = new DynArrayInt(6);
    private final List<Button> mBtnTwoSameNumberSingleDifferent = new ArrayList<>(6);

    /**
     * Two-same multiple: each chosen face v is one bet on any pair of v.
     */
    private final DynArrayInt mBallTwoSameNumberMultiple = new DynArrayInt(6);
    private final List<Button> mBtnTwoSameNumberMultiple = new ArrayList<>(6);

    private final DynArrayInt mBallThreeDifferentNumberSingleDint = new DynArrayInt(6);
    private final List<Button> mBtnThreeDifferentNumberSingle = new ArrayList<>(6);

    private final DynArrayInt mBallThreeConsecutiveNumberAllDint = new DynArrayInt();
    private final List<Button> mBtnThreeConsecutiveNumberAll = new ArrayList<>(1);
    /**
     * Set together by getMoneyInfo: mMoneySpent is always 2 × mZhuShu. mMaxPossibleAward is passed
     * on as the prizeIntellChase extra.
     */
    private int mMoneySpent;
    private int mZhuShu;
    private int mMaxPossibleAward;

    //大小单双
    private Button buy_kuai3_dxds_large;
    /**
     * Big/small/odd/even shortcut buttons of the Sum tab. They stay null until initDxdsView first
     * runs for the Sum tab, and getSumMoneyRange and the random pick for Sum dereference them.
     */
    private Button buy_kuai3_dxds_small;
    private Button buy_kuai3_dxds_single;
    private Button buy_kuai3_dxds_mutipile;

    /**
     * 当前的期数(球)是否是认为是由玩家自己亲自选择的(而不是程序随机选的)
     */
    private boolean mBySelf;

   
    /**
     * Main-thread handler that queues the countdown tick, the issue request and the history loop;
     * removeCallbacks on it is how each of them is stopped.
     */
    Handler mHandler = new Handler();

    /**
     * Starts as Sum and may be replaced in onCreate by the intent's play type, a navigator action
     * or the saved preference, before initView draws the tab.
     */
    private TabId mCurrentTab = TabId.Sum;
    /**
     * Intent带的IssueID
     */
    private String mIssueID = null;
    /**
     * Play type id from the intent; 0 when absent, which makes getPlayTypeById fall back to the
     * navigator and preference paths.
     */
    private int pId;

    /**
     * Latest parsed draw results, newest first; index 0 feeds the header and the whole list feeds
     * the dialog.
     */
    private final List<KaiJiangItem> mKaiJiangDataList = new ArrayList<>();

    /**
     * One TabData per TabId, created in initTabData and filled with views in initPlayTypeData.
     */
    private final EnumMap<TabId, TabData> mTabDataMap = new EnumMap<>(TabId.class);

    /**
     * 当前期距离投注截止时间还有多少秒
     */
    private long mCountdownTime = -1;
    /**
     * 当前期投注的期数
     */
    private int mCurrentSellingIssue = -1;
    /**
     * Newest issue whose draw is expected. The history loop keeps fetching while it is greater
     * than mMaxKaiJiangIssueLocal.
     */
    private int mMaxWaitingKaiJiangIssue = 0;
    
    /**
     * Source for RandomGenData; a single instance so that successive draws come from one sequence.
     */
    private Random mRandom = new Random();
    
    /**
     * Newest issue for which history is held locally; -1 means unknown. It is reset to -1 on pause
     * so that the next resume fetches again.
     */
    private int mMaxKaiJiangIssueLocal = -1;

    /**
     * 遗漏号码集合
     */
    /**
     * 总和值遗漏
     */
    private List<MissItem> sumMissList = new ArrayList<>();

    /**
     * 三同号通选
     */
    private List<MissItem> threeSameAllMissList = new ArrayList<>();
    /**
     * 三连号通选
     */
    private List<MissItem> threeConsecutiveMissList = new ArrayList<>();
    /**
     * 三同号单选
     */
    private List<MissItem> threeSameSingleMissList = new ArrayList<>();

    /**
     * 三不同号
     */
    private List<MissItem> threeDiffMissList = new ArrayList<>();

    /**
     * 两同号单选
     */
    private List<MissItem> twoSameSingleMissList = new ArrayList<>();

    /**
     * 两同号复选
     */
    private List<MissItem> twoSameMultiMissList = new ArrayList<>();

    /**
     * 两不同号
     */
    private List<MissItem> twoDiffMissList = new ArrayList<>();

    /**
     * 彩种运营信息
     */
    private LottOpBean.LottOpInfo lottOpInfo;

    /**
     * 回到当前期进行投注 startActivityForResult()
     */
    private int pos;

    /**
     * Boxed but always assigned in onCreate with a false default before onKeyDown reads it.
     */
    private Boolean mIfBacklist;

    /**
     * True when the screen was opened from a push message; leaving then opens the main activity.
     */
    private Boolean mIfPush;


    /**
     * Ids of the miss-count labels inside the sixteen total buttons, ordered from total 3 to total
     * 18; initLeaveOut writes them only when exactly 16 miss items arrived.
     */
    int[] sumButtonIds = {R.id.tv_buy_kuai3_hezhi01, R.id.tv_buy_kuai3_hezhi02,
            R.id.tv_buy_kuai3_hezhi03, R.id.tv_buy_kuai3_hezhi04, R.id.tv_buy_kuai3_hezhi05,
            R.id.tv_buy_kuai3_hezhi06, R.id.tv_buy_kuai3_hezhi07, R.id.tv_buy_kuai3_hezhi08,
            R.id.tv_buy_kuai3_hezhi09, R.id.tv_buy_kuai3_hezhi10, R.id.tv_buy_kuai3_hezhi11,
            R.id.tv_buy_kuai3_hezhi12, R.id.tv_buy_kuai3_hezhi13, R.id.tv_buy_kuai3_hezhi14,
            R.id.tv_buy_kuai3_hezhi15, R.id.tv_buy_kuai3_hezhi16
            };

    //两同号单选 两不同号 三不同号
    int[] oneButtonIds = {R.id.tv_buy_kuai3_6btn_one_01, R.id.tv_buy_kuai3_6btn_one_02, R.id.tv_buy_kuai3_6btn_one_03, R.id.tv_buy_kuai3_6btn_one_04,
            R.id.tv_buy_kuai3_6btn_one_05, R.id.tv_buy_kuai3_6btn_one_06};
    //三同号单选 两同号复选
    int[] twoButtonIds = {R.id.tv_buy_kuai3_6btn_01, R.id.tv_buy_kuai3_6btn_02, R.id.tv_buy_kuai3_6btn_03, R.id.tv_buy_kuai3_6btn_04,
            R.id.tv_buy_kuai3_6btn_05, R.id.tv_buy_kuai3_6btn_06};

    /**
     * Countdown tick: it subtracts one second and lets getCountDown re-post itself, so one queued
     * chain gives one tick per second. onResume removes any pending tick before re-posting, which
     * keeps the chain single.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mCountdownTime--;
            getCountDown();
        }
    };

    /**
     * 请求当前期信息
     */
    private Runnable requestIssueTask = new Runnable() {
        // Queued only through startGetCurrentIssueTaskDelay, which first removes any pending copy;
        // results come back through the listener set in initGetCurrentIssueTask.
        @Override
        public void run() {
            mGetCurrentIssueTask.request();
        }
    };

    /**
     * 循环获取开奖历史信息
     */
    private Runnable loopRequestKaiJiangTask = new Runnable() {

        // Fetch is needed only while an awaited issue is newer than the stored history. For
        // example, waiting 30 against local 29 fetches, and waiting 30 against local 30 does not.
        private boolean needKaiJiangHistory() {

            Log.d(TAG, "mMaxWaitingKaiJiangIssue: " + mMaxWaitingKaiJiangIssue + ", mMaxKaiJiangIssueLocal: "
                    + mMaxKaiJiangIssueLocal);

            return mMaxWaitingKaiJiangIssue > mMaxKaiJiangIssueLocal;
        }

        @Override
        public void run() {
            // needKaiJiangHistory is evaluated twice, once for the log and once for the branch.
            // Both calls only read fields.
            Log.v(TAG, "need get kaijiang history: " + needKaiJiangHistory());
            if (needKaiJiangHistory()) {
                getKaiJiangHistory();
            }

            // Re-posts itself unconditionally every 60 seconds; only onPause's removeCallbacks
            // ends the loop.
            mHandler.postDelayed(loopRequestKaiJiangTask, LoopRequestKaiJiangRetryInterval);
        }
    };

    /**
     * True between onPause and onResume. While it is set, the issue request and history loop
     * refuse to schedule, but the countdown tick keeps running.
     */
    private boolean isPause = false;

    /**
     * Order matters. The layout must be inflated before initTabData looks up tab views, and the
     * tab must be chosen before initView draws it. Button lists must be built by initView before
     * initBackBall indexes into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // findViewById in initPlayTypeData needs this layout in place.
        setContentView(R.layout.buy_kuai3_main);
        self = this;
        mBySelf = true;

        // Creates the TabData entries whose contentView fields every later view method reads.
        initTabData();

        // 标题栏
        initTitleBar();

        // The task must exist before requestIssueTask can run, since that runnable calls request()
        // on it.
        initGetCurrentIssueTask();
        // Queues the first tick; onResume removes and re-posts it, so only one tick chain is
        // active.
        mHandler.postDelayed(runnable, 0);

        Intent intent = getIntent();
        //初始化IssueID数据
        mIssueID = intent.getStringExtra("IssueID");
        //初始化期数数据
        String issueName = intent.getStringExtra("IssueName");
        if (!TextUtils.isEmpty(issueName)) {
            // A malformed issue name leaves mCurrentSellingIssue at -1, which blocks submission
            // until the server issue arrives.
            mCurrentSellingIssue = Utility.toInt(issueName, mCurrentSellingIssue);
        }
        //初始话期的截止时间数据
        mCountdownTime = intent.getLongExtra("EndTime", 0);
        /**
         * 号码栏中的位置,如果为-1表示是空.直接添加到list中,而不是回到当前期操作
         */
        pos = intent.getIntExtra("position", -1);
        /**
         * 是否点击列表回到当前期进行重新投注,如果为true,初始化上一次选的号码状态,如果为false不做操作
         */
        mIfBacklist = intent.getBooleanExtra("ifbacklist", false);
        /**
         * 是否从推送进入
         */
        mIfPush = intent.getBooleanExtra("ifPush", false);

        /**
         * 从选号进来的玩法Id
         */
        pId = intent.getIntExtra("playTypeId", 0);

        // Logs the incoming play type id; the lookup that follows decides the starting tab.
        Logger.logVerbose(TAG,"playTypeId="+pId);

        // Priority for the starting tab: a known play type from the intent, then a navigator
        // action string, then the last saved play type.
        PlayType playType = PlayType.getPlayTypeById(pId);
        if (playType != null) {
            TabId tabId = TabId.getByPlayType(playType);

            if (tabId != null) {
                mCurrentTab = tabId;
            }
        } else {
            // handleNavigator returns false when the action string is absent or its business index
            // is out of range, which leads to the saved-preference fallback.
            boolean handled = handleNavigator(intent);
            if (!handled) {
                loadLastSelectionPlayType();
            }
        }

        // Builds the footer, header and current tab's buttons, and must run before the listeners
        // below reference those views.
        initView();

        // 开启开奖页面
        rl_kj.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the history dialog; doKaiJiang returns silently if no history has been
                // parsed yet.
                doKaiJiang();
            }
        });


        // 清空按钮, 清空当前玩法下已选中的球
        mClearSelectionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Records this UI action through UserDao before clearing.
            	UserDao.getInstance(self).addAction(110288, "");
                // Only the current tab's buttons are deselected; other tabs keep their on-screen
                // state until they are shown again.
                switch (mCurrentTab) {
                    case Sum:
                        resetLinearlayout(mBtnSum, false);
                        break;
                    case ThreeSameNumber:
                        resetLinearlayout(mBtnThreeSameNumberAll, false);
                        resetLinearlayout(mBtnThreeSameNumberSingle, false);
                        break;
                    case TwoDifferentNumber:
                        resetButtons(mBtnTwoDifferentNumber, false);
                        break;
                    case TwoSameNumber:
                        resetButtons(mBtnTwoSameNumberSingleSame, false);
                        resetButtons(mBtnTwoSameNumberSingleDifferent, false);
                        resetButtons(mBtnTwoSameNumberMultiple, false);
                        break;
                    case ThreeDifferentNumber:
                        resetButtons(mBtnThreeDifferentNumberSingle, false);
                        resetButtons(mBtnThreeConsecutiveNumberAll, false);
                        break;
                    default:
                        break;
                }

                // initBall rebuilds the value lists from the now-unselected buttons, leaving them
                // empty, and recomputes the totals.
                initBall();
                // Zeroes the totals and restores the "no selection" footer explicitly after the
                // reset.
                mMoneySpent = 0;
                mZhuShu = 0;
                mZhuShuAndMoneyText.setVisibility(View.GONE);
                mZhuMoneyText.setVisibility(View.GONE);
                mFooterRandomSelectTipTextView.setVisibility(View.VISIBLE);
                hideFooterWinMoneyTipLayout();
            }
        });

        // 第一步：建立监听对象
        mSensor = new SensorListener(this);
        // Shaking the device vibrates for 500 ms and then makes a random pick, the same as the
        // random button.
        mSensor.setOnSensorListener(new SensorListener.OnSensorListener() {

            @Override
            public void onShake() {
                SoundManage.vibrate(self, 500);
                mMoneySpent = 0;
                mZhuShu = 0;
                mZhuShuAndMoneyText.setVisibility(View.GONE);
                mZhuMoneyText.setVisibility(View.GONE);
                mFooterRandomSelectTipTextView.setVisibility(View.VISIBLE);
                hideFooterWinMoneyTipLayout();
                // With true, the pick animates dice on API 11+; initRandomBall ignores the call
                // while an animation is already running.
                initRandomBall(true);
            }
        });


        // 随机生成按钮的响应
        mRandomSelectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	UserDao.getInstance(self).addAction(110287, "");
                mMoneySpent = 0;
                mZhuShu = 0;
                mZhuShuAndMoneyText.setVisibility(View.GONE);
                mZhuMoneyText.setVisibility(View.GONE);
                mFooterRandomSelectTipTextView.setVisibility(View.VISIBLE);
                hideFooterWinMoneyTipLayout();
                // The footer is reset first, and getMoneyInfo refreshes it again when the random
                // selection is applied.
                initRandomBall(true);
            }
        });

        // 提交按钮的响应
        mSubmitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	UserDao.getInstance(self).addAction(110289, "");
                // Submits the current tab, or makes a random pick instead when nothing is
                // selected.
                goXhlbSubmit();
                // Records the "b1" event code for the order report.
                OrderReportHelper.recordCode("b1");
            }
        });


        // Returning from the bet list to edit entry pos: the stored bet is decoded back into
        // button selections of the current tab.
        if (mIfBacklist && pos != -1)
            initBackBall();
    }

    /**
     * 显示开奖信息弹窗
     */
    protected void doKaiJiang() {
        // The dialog needs at least one parsed draw; until the history request succeeds the header
        // tap does nothing.
        if (mKaiJiangDataList == null || mKaiJiangDataList.size() == 0) {
            return;
        }
        String playTypeName;
        // The Sum tab labels the dialog's column as a sum and every other tab as a shape.
        if (mCurrentTab == TabId.Sum) {
            playTypeName = "和值";
        } else {
            playTypeName = "形态";
        }
        K3KjDialog kjDialog = new K3KjDialog(this, mKaiJiangDataList, playTypeName);
        kjDialog.show();
    }

    /**
     * 初始化数据
     */
    private void initTabData() {
        // Every TabId gets an empty TabData first; initPlayTypeData then fills in the five tabs'
        // ids and views.
        for (TabId tabId : TabId.values()) {
            mTabDataMap.put(tabId, new TabData());
        }
        initPlayTypeData();
    }

    /**
     * Returns false only when the game name is empty and either the play name or the play code is
     * empty. For example, an empty play name with a non-empty game name counts as logged in.
     */
    private boolean checkUserLogin() {
        String playName = GlobalState.getInstance().getPlayName();
        String playCode = GlobalState.getInstance().getPlayCode();
        String gameName = GlobalState.getInstance().getGameName();
        if ((playName.equals("") || playCode.equals("")) && gameName.equals("")) {
            return false;
        }
        return true;
    }

    private void closePopWindow() {
        // The popup exists only after the first title tap, hence the null check.
        if (menu_popupWindow != null) {
            menu_popupWindow.dismiss();
        }
    }

    /**
     * Runs once per second from the tick runnable. It handles the deadline reaching exactly zero
     * and formats the remaining time.
     */
    private void getCountDown() {

        // Re-posting first keeps the one-second chain alive whichever branch runs below.
        mHandler.postDelayed(runnable, 1000);

        // At exactly zero, only one end-of-sale dialog is kept: the previous one is dismissed
        // before a new one is shown.
        if (mCountdownTime == 0) {
            if (myDialog != null) {
                myDialog.dismiss();
                myDialog = null;
            }
            // Next, the countdown restarts at 600 s and the closed issue becomes the awaited draw.
            // The selling issue moves on locally, so an issue ending 30 is awaited while 31 is
            // sold.
            myDialog = MaterialDialogUtil.getInstance().showEndTipDialog(self); //显示停止购买

            // 倒计时结束后主动切换到下一期
            mCountdownTime = 10 * 60;
            //获取当前期
            mMaxWaitingKaiJiangIssue = mCurrentSellingIssue;
            //主动获取下一期 设置当前期和当前期上一期
            mCurrentSellingIssue = getGuessedNextIssue(mCurrentSellingIssue);

            Logger.logInfo(TAG, "new selling issue: " + mCurrentSellingIssue + ", mMaxWaitingKaiJiangIssue: "
                    + mMaxWaitingKaiJiangIssue);
            // A null item shows three blank dice with the awaited issue until the draw for it
            // arrives.
            setHeaderKaiJiangTextView(null);
            setCurrentIssueTextViewText(mCurrentSellingIssue);
            // Asks the server at once, so that the locally guessed issue and the countdown are
            // corrected.
            startGetCurrentIssueTaskDelay(0);
        }

        // A negative count happens when the intent had no end time: 0 becomes -1 on the first
        // tick. The display then shows "--:--" and re-requests the issue every second until the
        // server sets the countdown.
        if (mCountdownTime > 0) {
            String formattedTime = DateUtil
                    .formatDuration(mCountdownTime);
            mEndTimeTextView.setText(formattedTime);
        } else {
            mEndTimeTextView.setText("--:--");
            startGetCurrentIssueTaskDelay(0);
        }
    }

    /**
     * 获取当前期的下一期
     *
     * @param currentIssue 当前期
     * @return 下一期
     */
    private int getGuessedNextIssue(int currentIssue) {
        // Issues have the form YYMMDDNN with NN from 01 to 84. If P is a day's prefix, P+83
        // becomes P+84, and P+84 becomes P'+1, where P' is the next day's prefix. Calendar carries
        // the month and year ends.
        int nextIssue = currentIssue + 1;

        if (nextIssue % 100 > DayofMaxIssueNum) {
            // 说明要跨天了
            Calendar lastIssueDate = getIssueDateFromIssue(currentIssue);
            lastIssueDate.add(Calendar.DAY_OF_MONTH, 1);
            int prefix = getIssuePrefixFromDate(lastIssueDate);
            nextIssue = prefix + 1;
        }

        Log.v(TAG, "new issue: " + nextIssue);

        return nextIssue;
    }

    /**
     * 获取当前期的上一期
     *
     * @param currentIssue
     * @return
     */
    private int getGuessedPreviousIssue(int currentIssue) {
        // Reverse of getGuessedNextIssue: NN of 01 steps back to the previous day's prefix plus
        // 84; any other issue simply loses 1.
        int prevIssue = currentIssue - 1;
        if (currentIssue % 100 == 1) {
            Calendar issueDate = getIssueDateFromIssue(currentIssue);
            issueDate.add(Calendar.DAY_OF_MONTH, -1);
            int prefix = getIssuePrefixFromDate(issueDate);
            prevIssue = prefix + DayofMaxIssueNum;
        }

        Log.v(TAG, "prev issue: " + prevIssue);

        return prevIssue;
    }

    /**
     * 由期数获取所对应的日期
     *
     * @param issue 期数
     * @return 期数所对应日期的Calendar
     */
    private Calendar getIssueDateFromIssue(int issue) {
        // Decodes YYMMDDNN. Dividing by 1,000,000 gives the two-digit year, which is added to
        // 2000; the next two digits are the month and the two after that the day. The time of day
        // stays at the current time.
        Calendar calendar = Calendar.getInstance();
        int year = 2000 + issue / (1000 * 1000);
        calendar.set(Calendar.YEAR, year);

        int month = (issue % (1000 * 1000)) / (10 * 1000);
        // Calendar months are zero-based, hence month − 1.
        calendar.set(Calendar.MONTH, month - 1);

        int dayOfMonth = (issue % (10 * 1000)) / 100;
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Log.v(TAG, "getIssueDateFromIssue: " + issue + ", " + calendar.getTime().toString());

        return calendar;
    }

    /**
     * 由日期(Calendar)获取期数前缀
     *
     * @param calendar 日期
     * @return 期数前缀
     */
    private int getIssuePrefixFromDate(Calendar calendar) {
        // Inverse of getIssueDateFromIssue: YY × 1,000,000 + MM × 10,000 + DD × 100, leaving NN as
        // 00, so callers add the issue number.
        int year = calendar.get(Calendar.YEAR) % 100;
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int prefix = year * 1000 * 1000 + month * 10000 + dayOfMonth * 100;

        Log.v(TAG, "getIssuePrefixFromDate: " + prefix);

        return prefix;
    }

    /**
     * 主动获取开奖历史
     */
    private void getKaiJiangHistory() {

        // Called from the history loop whenever the awaited issue is newer than the stored
        // history.
        getKJData();
    }

    private void getKJData() {
        // The body carries only the lottery id; a JSONException from put is only printed, and the
        // request is still sent.
        JSONObject jo = new JSONObject();
        try {
            jo.put("LottID", sLotID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("https://api.lottery.example/basedata/public/securityMobileHandler.do", "301",
                jo.toString(), new ResponseCallback() {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }


                    @Override
                    public void onFail(int statusCode, String errorMessage) {
                        super.onFail(statusCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(HttpResponse response, Object content) {
                        super.onSuccess(response, content);
                        // The content is treated as a String; anything else would throw
                        // ClassCastException here, before the parsing guards inside
                        // handleResponse.
                        handleResponse(response, (String) content);
                    }

                    private void handleResponse(HttpResponse response, final String content) {

                        if (!TextUtils.isEmpty(content)) {


                            try {
                                JSONObject jo = (JSONObject) new JSONTokener(content).nextValue();
                                // A missing code reads as -1 and is ignored; only code 0 passes
                                // the data string on to processKaiJiangDataString.
                                int state = jo.optInt("code", -1);
                                if (state == 0) {
                                    // getString throws if "data" is absent; the catch below only
                                    // logs it, so the stored history stays unchanged.
                                    String data = jo.getString("data");
                                    processKaiJiangDataString(data);
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage());
                            } catch (ClassCastException c) {
                                Log.e(TAG, c.getMessage());
                            }
                        }
                    }

                });
    }

    /**
     * 解析并显示遗漏数据
     *
     * @param content
     */
    private void getLeaveOut(String content) {
        // Empty miss data skips parsing but still redraws the labels from the previously parsed
        // lists.
        if (!TextUtils.isEmpty(content)) {
            buildMissNumber(content);
        }

        initLeaveOut();
    }

    /**
     * 遗漏数据处理
     *
     * @param result
     */
    private void buildMissNumber(String result) {
        try {
            // Keys are parsed in order. An exception on a missing key stops the rest, while lists
            // already parsed keep their new values.
            JSONObject jo = new JSONObject(result);
            /**
             * HZH总和遗漏 STT三同号通选 STD三同号单选 SLT 三连号通选
             * ETF二同号复选 ETD二同号单选 EBT二不同号 SBT三不同号
             */

            parseMissValue(ConvertJsonToList.toMapList(jo.getString("HZH")),0x00);
            // Type codes choose the target list: 0 sum, 1 three-same all, 2 three-consecutive, 3
            // three-same single, 4 three-different, 5 two-same multiple, 6 two-same single, 7
            // two-different.
            parseMissValue(ConvertJsonToList.toMapList(jo.getString("STT")),0x01);
            parseMissValue(ConvertJsonToList.toMapList(jo.getString("SLT")),0x02);
            parseMissValue(ConvertJsonToList.toMapList(jo.getString("STD")),0x03);
            parseMissValue(ConvertJsonToList.toMapList(jo.getString("SBT")),0x04);
            parseMissValue(ConvertJsonToList.toMapList(jo.getString("ETF")),0x05);
            parseMissValue(ConvertJsonToList.toMapList(jo.getString("ETD")),0x06);
            parseMissValue(ConvertJsonToList.toMapList(jo.getString("EBT")),0x07);

        } catch (Exception ex) {
            Logger.logVerbose(TAG, ex + "");
        }

    }

    /**
     * 遗漏数据
     *
     * @param datas 遗漏列表
     * @param type  遗漏类型
     */
    private void parseMissValue(List<Map<String, Object>> datas,int type) {

        // The target list is cleared first, so each parse replaces rather than appends to earlier
        // data.
        switch (type){
            case 0x00:sumMissList.clear();break;  //总和值
            case 0x01:threeSameAllMissList.clear();break; //三同号
            case 0x02:threeConsecutiveMissList.clear();break; //三连号
            case 0x03:threeSameSingleMissList.clear();break;
            case 0x04:threeDiffMissList.clear();break;
            case 0x05:twoSameMultiMissList.clear();break;
            case 0x06:twoSameSingleMissList.clear();break;
            case 0x07:twoDiffMissList.clear();break;
        }
        for (int i = 0; i < datas.size(); i++) {
            Map<String, Object> map = datas.get(i);
            // Each map must carry "num" as a String and "count" as an Integer, because of the
            // casts.
            String way = (String) map.get("num");

            MissItem missItem = new MissItem();
            missItem.num = way;
            missItem.count = (Integer) map.get("count");

            switch (type){
                case 0x00: sumMissList.add(missItem);break;
                case 0x01: threeSameAllMissList.add(missItem);break;
                case 0x02: threeConsecutiveMissList.add(missItem);break;
                case 0x03: threeSameSingleMissList.add(missItem);break;
                case 0x04: threeDiffMissList.add(missItem);break;
                case 0x05: twoSameMultiMissList.add(missItem);break;
                case 0x06: twoSameSingleMissList.add(missItem);break;
                case 0x07: twoDiffMissList.add(missItem);break;
            }

        }
    }

    /**
     * 刷新遗漏显示
     */
    private void initLeaveOut() {
        // Only the visible tab's labels are written; the others are refreshed when their tab is
        // selected, through initSelectPlayTypeView.
        TabData tabData = (TabData) mTabDataMap.get(mCurrentTab);
        if (tabData == null) {
            Logger.logVerbose(TAG, "initBall, tabData is null");
            return;
        }

        switch (mCurrentTab) {
            case Sum: {
                // A list is applied only when its size equals the number of labels, so partial
                // data leaves the old text in place.
                if(sumMissList != null && sumMissList.size() == sumButtonIds.length){
                    TextView textView;
                    for (int i = 0; i < sumButtonIds.length; i++) {
                        // Label i belongs to total i + 3, matching the order of sumButtonIds.
                        textView = (TextView)tabData.contentView.findViewById(sumButtonIds[i]);
                        textView.setText(""+sumMissList.get(i).count);
                    }
                }
            }
            break;
            case ThreeSameNumber: {
                int[] _3Button1ids = { R.id.tv_buy_kuai3_ll_3same_number_all };
                if(threeSameAllMissList != null && threeSameAllMissList.size() == _3Button1ids.length){
                    TextView textView;
                    for (int i = 0; i < _3Button1ids.length; i++) {
                        textView = (TextView)tabData.contentView.findViewById(_3Button1ids[i]);
                        textView.setText(""+threeSameAllMissList.get(i).count);
                    }
                }
                // The six three-same single labels reuse the twoButtonIds ids within the tab's
                // content view.
                if(threeSameSingleMissList != null && threeSameSingleMissList.size() == twoButtonIds.length){
                    TextView textView;
                    for (int i = 0; i < twoButtonIds.length; i++) {
                        textView = (TextView)tabData.contentView.findViewById(twoButtonIds[i]);
                        textView.setText(""+threeSameSingleMissList.get(i).count);
                    }
                }

            }
            break;
            case TwoDifferentNumber:{
                if(twoDiffMissList != null && twoDiffMissList.size() == oneButtonIds.length){
                    TextView textView;
                    for (int i = 0; i < oneButtonIds.length; i++) {
                        textView = (TextView)tabData.contentView.findViewById(oneButtonIds[i]);
                        textView.setText(""+twoDiffMissList.get(i).count);
                    }
                }
            }
            break;
            case TwoSameNumber:{
                // The two-same single tab repeats the same six label ids in two included rows, so
                // each row is searched separately.
                LinearLayout linearLayout0 = (LinearLayout) tabData.contentView.findViewById(R.id.buy_kuai3_2same_single_include1);
                LinearLayout linearLayout1 = (LinearLayout) tabData.contentView.findViewById(R.id.buy_kuai3_2same_single_include2);
                // Exactly 12 items are expected: items 0..5 go to the same-number row and items
                // 6..11 to the different-number row.
                if(twoSameSingleMissList != null && twoSameSingleMissList.size() == 12){
                    TextView textView;
                    for (int i = 0; i < 6; i++) {
                        textView = (TextView)linearLayout0.findViewById(oneButtonIds[i]);
                        textView.setText(""+twoSameSingleMissList.get(i).count);
                    }
                    for (int i = 0; i < 6; i++) {
                        textView = (TextView)linearLayout1.findViewById(oneButtonIds[i]);
                        textView.setText(""+twoSameSingleMissList.get(i+6).count);
                    }
                }
                // Two-same multiple labels are found by twoButtonIds in the tab's content view.
                if(twoSameMultiMissList != null && twoSameMultiMissList.size() == twoButtonIds.length){
                    TextView textView;
                    for (int i = 0; i < twoButtonIds.length; i++) {
                        textView = (TextView)tabData.contentView.findViewById(twoButtonIds[i]);
                        textView.setText(""+twoSameMultiMissList.get(i).count);
                    }
                }


            }
            break;
            case ThreeDifferentNumber:{
                // Six three-different single labels, then the single three-consecutive label.
                if(threeDiffMissList !=null && threeDiffMissList.size()==oneButtonIds.length){
                    TextView textView;
                    for (int i = 0; i < oneButtonIds.length; i++) {
                        textView = (TextView)tabData.contentView.findViewById(oneButtonIds[i]);
                        textView.setText(""+threeDiffMissList.get(i).count);
                    }
                }
                int[] _3Button2ids = { R.id.tv_buy_kuai3_three_consecutive_number };
                if(threeConsecutiveMissList !=null && threeConsecutiveMissList.size()==_3Button2ids.length){
                    TextView textView;
                    for (int i = 0; i < _3Button2ids.length; i++) {
                        textView = (TextView)tabData.contentView.findViewById(_3Button2ids[i]);
                        textView.setText(""+threeConsecutiveMissList.get(i).count);
                    }
                }
            }
            break;
        }
    }

    /**
     * 处理返回到当前期进行投注的原始已选号码和玩法
     */
    public void initBackBall() {
        // Reads the stored bet at pos, in the format "codes-money-playTypeId" built by
        // goXhlbSubmit. Only the codes part is used, and it is split into tokens on spaces.
        String all_ball = ((BallDTO) GlobalState.getInstance().getBallList().get(pos))
                .getElv_ball();
        String ball[] = all_ball.split("-");

        String[] mBall;
        String two_ball = null;
        // A '#' is present only in two-same single bets: before it are the pair faces, after it
        // the third-die faces.
        if (ball[0].toString().contains("#")) {
            String[] mBall_og = ball[0].toString().split("#");
            mBall = mBall_og[0].split(" ");
            two_ball = ball[0].toString().split("#")[1];
        } else {
            mBall = ball[0].toString().split(" ");
        }

        // The restore targets mCurrentTab, so the tab must already have been set from the intent's
        // play type id.
        TabData tabData = (TabData) mTabDataMap.get(mCurrentTab);
        if (tabData == null) {
            Log.e(TAG, "initBall, tabData is null");
            return;
        }

        switch (mCurrentTab) {
            case Sum: {
                for (int i = 0; i < mBall.length; i++) {
                    if (!TextUtils.isEmpty(mBall[i])) {
                        mBallSumDint.add(Integer.valueOf(mBall[i]));
                        // The token is the total itself; total v selects button v − 3. For
                        // example, "10" selects index 7.
                        mBtnSum.get(Integer.valueOf(mBall[i]) - 3).setSelected(true);
                    }
                }
            }
            break;
            case ThreeSameNumber:
                for (int i = 0; i < mBall.length; i++) {
                    if (!TextUtils.isEmpty(mBall[i])) {
                        //三同号通选，选择大数组
                    	Logger.logVerbose(TAG, "ball[] == "+mBall[i]);
                        // The literal option name marks the three-same all choice, stored as value
                        // 1.
                        if("三同号通选".equals(mBall[i])){
                        	mBallThreeSameNumberAllDint.add(1);
                        	mBtnThreeSameNumberAll.get(i).setSelected(true);
                        }else{
                        	// Single tokens repeat the face, such as "333"; the first digit gives
                        	// face 3 and button index 2.
                        	mBallThreeSameNumberSingleDint.add(Integer.valueOf(mBall[i].substring(0,1)));
                        	mBtnThreeSameNumberSingle.get(Integer.valueOf(mBall[i].substring(0,1)) - 1).setSelected(true);
                        }
                        
                    }
                }
                break;
            case TwoDifferentNumber:
                for (int i = 0; i < mBall.length; i++) {
                    if (!TextUtils.isEmpty(mBall[i])) {
                        mBallTwoDifferentNumberDint.add(Integer.valueOf(mBall[i]));
                        mBtnTwoDifferentNumber.get(Integer.valueOf(mBall[i]) - 1).setSelected(true);
                    }
                }
                break;
            case TwoSameNumber:
                for (int i = 0; i < mBall.length; i++) {
                	Logger.logVerbose(TAG, "两同好 ="+mBall[i]);
                    // Tokens with '*' (such as "22*") are two-same multiple bets on face 2; other
                    // tokens (such as "22") are the pair face of a single bet.
                    if (!TextUtils.isEmpty(mBall[i]) && mBall[i].contains("*")) {
                    	mBallTwoSameNumberMultiple.add(Integer.valueOf(mBall[i].substring(0, 1)));
                    	mBtnTwoSameNumberMultiple.get(Integer.valueOf(mBall[i].substring(0, 1)) - 1).setSelected(true);
                    }else if(!TextUtils.isEmpty(mBall[i])){
                    	mBallTwoSameNumberSingleSameDint.add(Integer.valueOf(mBall[i].substring(0, 1)));
                        mBtnTwoSameNumberSingleSame.get(Integer.valueOf(mBall[i].substring(0, 1)) - 1).setSelected(true);
                    }
                }
                // The part after '#' holds plain faces for the single bet's different-number row.
                if (!TextUtils.isEmpty(two_ball) && two_ball.length() > 0) {
                    String[] mBall2 = two_ball.split(" ");
                    for (int i = 0; i < mBall2.length; i++) {
                        Logger.logVerbose(TAG, "two_ball =" + mBall2[i]);
                        if (!TextUtils.isEmpty(mBall2[i])) {
                        	mBallTwoSameNumberSingleDifferentDint.add(Integer.valueOf(mBall2[i]));
                        	mBtnTwoSameNumberSingleDifferent.get(Integer.valueOf(mBall2[i]) - 1).setSelected(true);
                        }
                    }
                }
                break;
            case ThreeDifferentNumber:
                for (int i = 0; i < mBall.length; i++) {
                    if (!TextUtils.isEmpty(mBall[i])) {
                    	Logger.logVerbose(TAG, "ball[] == "+mBall[i]);
                        // The literal option name marks the three-consecutive all choice; other
                        // tokens are faces of the three-different bet.
                        if("三连号通选".equals(mBall[i])){
                        	mBallThreeConsecutiveNumberAllDint.add(1);
                        	mBtnThreeConsecutiveNumberAll.get(i).setSelected(true);
                        }else{
                        	mBallThreeDifferentNumberSingleDint.add(Integer.valueOf(mBall[i]));
                        	mBtnThreeDifferentNumberSingle.get(Integer.valueOf(mBall[i]) - 1).setSelected(true);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Recomputes the bet count, cost and award text so the footer matches the restored
        // buttons.
        getMoneyInfo();

    }

	/**
	 * Without a known selling issue only a toast is shown; with no bets a random pick is made
	 * instead. Otherwise each play type of the current tab with at least one bet becomes its own
	 * BallDTO entry. The two-same single bet is encoded as doubled pair faces, then '#', then the
	 * different faces.
	 */
	private void goXhlbSubmit() {
		if (mCurrentSellingIssue <= 0) {
		   ShowShortToast(R.string.is_retrieving_period_time);
		   return;
		}
		// Both totals are zero only when nothing valid is selected, for example two-different with
		// a single face chosen.
		if (mMoneySpent == 0 || mZhuShu == 0) {
		   initRandomBall(true);
           return;
		}
		// Tabs with two play types, such as three-same all and single, can produce two entries
		// from one submit.
		for (PlayType pt : mCurrentTab.getPlayType()) {
			String all_code = "";
			BallDTO elvdto = new BallDTO();
			if (pt == PlayType.Sum) {
				all_code = mBallSumDint.toSumBetString(mBallSumDint.getAllInt());
			}else if (pt == PlayType.ThreeSameNumberAll) {
				all_code = mBallThreeSameNumberAllDint.join(mBallThreeSameNumberAllDint.getAllInt());
				// Joining the lone value 1 gives "1,", which is replaced by the option's name so
				// the list shows a readable bet.
				if (all_code.equals("1,")) {
					all_code = "三同号通选,"; 
				}
			}else if (pt == PlayType.ThreeConsecutiveNumberAll) {
				all_code = mBallThreeConsecutiveNumberAllDint.join(mBallThreeConsecutiveNumberAllDint.getAllInt());
				if (all_code.equals("1,")) {
					all_code = "三连号通选,"; 
				}
			}else if (pt == PlayType.ThreeSameNumberSingle) {
				all_code = mBallThreeSameNumberSingleDint.join(mBallThreeSameNumberSingleDint.getAllInt());
				// Each face is expanded to a triple, so "3," becomes "333,". Because every
				// replacement writes only the digit it matched, later replacements cannot touch
				// earlier expansions.
				all_code = all_code.replace("1","111").replace("2","222").replace("3","333").replace("4","444").replace("5","555").replace("6","666");
			}else if (pt == PlayType.TwoSameNumberMultiple) {
				all_code = mBallTwoSameNumberMultiple.join(mBallTwoSameNumberMultiple.getAllInt());
				// Each face becomes a pair with '*', so "2," becomes "22*,".
				all_code = all_code.replace("1","11*").replace("2","22*").replace("3","33*").replace("4","44*").replace("5","55*").replace("6","66*");
			}
			else if (pt == PlayType.ThreeDifferentNumber) {
				all_code = mBallThreeDifferentNumberSingleDint.join(mBallThreeDifferentNumberSingleDint.getAllInt());
			}else if (pt == PlayType.TwoDifferentNumber) {
				all_code = mBallTwoDifferentNumberDint.join(mBallTwoDifferentNumberDint.getAllInt());
			}else  if (pt == PlayType.TwoSameNumberSingle) {
				//单选[双同号#单号]
		        all_code =  mBallTwoSameNumberSingleSameDint.join(mBallTwoSameNumberSingleSameDint.getAllInt())
		        				.replace("1","11").replace("2", "22").replace("3", "33")
		        				.replace("4", "44").replace("5", "55").replace("6", "66")
		        				+"#"+mBallTwoSameNumberSingleDifferentDint.join(mBallTwoSameNumberSingleDifferentDint.getAllInt());
			}
			
			// getMoneyAndZhuShu fills {count, award, award}; only the count is used here.
			int[] moneyZhu = new int[3];
			for (int i = 0; i < moneyZhu.length; i++) {
				moneyZhu[i] = 0;
			}
			getMoneyAndZhuShu(pt, moneyZhu);
			int betCount = moneyZhu[0];
			// Play types of the tab with no bets are skipped. For example, choosing only
			// three-same all leaves the single type out.
			if (betCount==0) {
				continue;
			}
			
			// Each bet costs 2, so three chosen totals cost 6.
			int money = betCount * 2; //金额
			
			// Stored as "codes-money-playTypeId", the format initBackBall later splits on '-'.
			elvdto.setElv_ball(all_code + "-" + money + "-"+ pt.getPlayTypeId());
			Logger.logVerbose("kuai3", "确定"+" 跳转按钮  ball= " + elvdto.getElv_ball());
			
			// With a valid pos the entry replaces that slot in both GlobalState lists, which are
			// kept index-aligned; otherwise it is appended. Tabs with two play types clear pos
			// after one replacement, so a second entry from the same submit is appended instead of
			// overwriting the slot.
			switch (mCurrentTab) {	
			case ThreeSameNumber:
				if(pos != -1&&pos<GlobalState.getInstance().getBallList().size()){
					GlobalState.getInstance().getBallList().remove(pos);
					GlobalState.getInstance().getBallIndexes().remove(pos);
					GlobalState.getInstance().getBallList().add(pos, elvdto);
					GlobalState.getInstance().getBallIndexes().add(pos, pt.getPlayTypeId());
					pos = -1;
				}else{
					GlobalState.getInstance().getBallList().add(elvdto);
					GlobalState.getInstance().getBallIndexes().add(pt.getPlayTypeId());
				}
				//总金额
				GlobalState.getInstance().setAllMoney(money + GlobalState.getInstance().getAllMoney());
				GlobalState.getInstance().setQuickCount(pt.getPlayTypeId());
				break;
			case TwoSameNumber:
				if(pos != -1&&pos<GlobalState.getInstance().getBallList().size()){
					GlobalState.getInstance().getBallList().remove(pos);
					GlobalState.getInstance().getBallIndexes().remove(pos);
					GlobalState.getInstance().getBallList().add(pos, elvdto);
					GlobalState.getInstance().getBallIndexes().add(pos, pt.getPlayTypeId());
					pos = -1;
				}else{
					GlobalState.getInstance().getBallList().add(elvdto);
					GlobalState.getInstance().getBallIndexes().add(pt.getPlayTypeId());
				}
				//总金额
				GlobalState.getInstance().setAllMoney(money + GlobalState.getInstance().getAllMoney());
				GlobalState.getInstance().setQuickCount(pt.getPlayTypeId());
				break;
			case ThreeDifferentNumber:
				if(pos != -1&&pos<GlobalState.getInstance().getBallList().size()){
					GlobalState.getInstance().getBallList().remove(pos);
					GlobalState.getInstance().getBallIndexes().remove(pos);
					GlobalState.getInstance().getBallList().add(pos, elvdto);
					GlobalState.getInstance().getBallIndexes().add(pos, pt.getPlayTypeId());
					pos = -1;
				}else{
					GlobalState.getInstance().getBallList().add(elvdto);
					GlobalState.getInstance().getBallIndexes().add(pt.getPlayTypeId());
				}
				//总金额
				GlobalState.getInstance().setAllMoney(money + GlobalState.getInstance().getAllMoney());
				GlobalState.getInstance().setQuickCount(pt.getPlayTypeId());
				break;
			default:
				if(pos != -1&&pos<GlobalState.getInstance().getBallList().size()){
					GlobalState.getInstance().getBallList().remove(pos);
					GlobalState.getInstance().getBallIndexes().remove(pos);
					GlobalState.getInstance().getBallList().add(pos, elvdto);
					GlobalState.getInstance().getBallIndexes().add(pos, pt.getPlayTypeId());
				}else{
					GlobalState.getInstance().getBallList().add(elvdto);
					GlobalState.getInstance().getBallIndexes().add(pt.getPlayTypeId());
				}
				//总金额
				GlobalState.getInstance().setAllMoney(money + GlobalState.getInstance().getAllMoney());
				GlobalState.getInstance().setQuickCount(pt.getPlayTypeId());
				break;
			}
		}
		// Opens the list screen and closes this one.
		sendIntent();
	}

    /**
     * Precondition: parsedKaiJiangData is non-empty. It returns true only when local history
     * exists and both newest issues are equal text.
     */
    private boolean noNewIssueData(List<KaiJiangItem> parsedKaiJiangData) {
        return !mKaiJiangDataList.isEmpty() && TextUtils.equals(mKaiJiangDataList.get(0).issue,
                parsedKaiJiangData.get(0).issue);
    }

    /**
     * 把有真正新开奖期数的开奖纪录保存下来, 方便打开开奖信息dialog
     *
     * @param parsedKaiJiangData
     * @param issueNum
     */
    private void handleNewKaiJiangIssueArrive(List<KaiJiangItem> parsedKaiJiangData, int issueNum) {
        // The whole list is replaced, not merged, so the dialog always shows the latest server
        // list.
        mKaiJiangDataList.clear();
        mKaiJiangDataList.addAll(parsedKaiJiangData);
        mMaxKaiJiangIssueLocal = issueNum;
        Log.v(TAG, "mMaxKaiJiangIssueLocal: " + mMaxKaiJiangIssueLocal);

        // The header is written only once both the issue and the history have arrived; the issue
        // listener performs the same check from its side.
        mGetKaiJiangInfoHasResult = true;

        if (mGetCurrentIssueHasResult) {
            setHeaderKaiJiangTextView(parsedKaiJiangData.get(0));
        }

    }

    /**
     * Empty and "{}" payloads are ignored, so they leave the stored history and the local max
     * untouched.
     */
    private void processKaiJiangDataString(String newestKaiJiangDataString) {
        if ("".equals(newestKaiJiangDataString) || "{}".equals(newestKaiJiangDataString)) {
            return;
        }

        List<KaiJiangItem> parsedKaiJiangData = parseKaiJiangData(newestKaiJiangDataString);

        if (!parsedKaiJiangData.isEmpty()) {
            final int latestIssueNum = Utility.toInt(parsedKaiJiangData.get(0).issue);

            // Even with no new draw, the local max is refreshed. After a pause resets it to -1,
            // this stops the loop from fetching every minute.
            if (noNewIssueData(parsedKaiJiangData)) {
                mMaxKaiJiangIssueLocal = latestIssueNum;
                return;
            }

            // Only strictly newer issues replace the list; an older response arriving late is
            // dropped.
            if (latestIssueNum > mMaxKaiJiangIssueLocal) {
                handleNewKaiJiangIssueArrive(parsedKaiJiangData, latestIssueNum);
            }
        }
    }

    /**
     * 设置上一期开奖号码显示
     *
     * @param currentKaijiang 开奖信息, 为null时显示待开奖
     */
    private void setHeaderKaiJiangTextView(KaiJiangItem currentKaijiang) {

        // One params object is shared by the three dice views; each is sized to 21 dp with an 8 px
        // right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = 8;

        // Clearing first stops repeated calls from stacking extra dice.
        mPreviousKaiJiangNumberTextView.removeAllViews();

        if (currentKaijiang != null) {
            if (!TextUtils.isEmpty(currentKaijiang.issue)) {
                // The last two characters of the issue, so an issue ending 42 is captioned "42".
                String shortIssue = getShortIssue(currentKaijiang.issue);

                tv_kj_info
                        .setText(String.format(getString(R.string.tv_kj_info), shortIssue));
                ImageView imageView = null;

                // Faces are space-separated, for example "2 5 5". Any token other than "1" to "5"
                // draws face 6.
                String[] ss = currentKaijiang.winNumberString.split(" ");

                for (String num : ss) {
                    // 使用模板，在xml中定义，然后装入xml即打气
                    imageView = (ImageView) LayoutInflater.from(this)
                            .inflate(R.layout.kjinfo_item_ball_k3, null);
                    params.width = AppUtils.dipIntToPx(self, 21);
                    params.height = AppUtils.dipIntToPx(self, 21);
                    if (num.equals("1")) {
                        imageView.setBackgroundResource(R.drawable.buy_kuai3_dice_1);
                    } else if (num.equals("2")) {
                        imageView.setBackgroundResource(R.drawable.buy_kuai3_dice_2);
                    } else if (num.equals("3")) {
                        imageView.setBackgroundResource(R.drawable.buy_kuai3_dice_3);
                    } else if (num.equals("4")) {
                        imageView.setBackgroundResource(R.drawable.buy_kuai3_dice_4);
                    } else if (num.equals("5")) {
                        imageView.setBackgroundResource(R.drawable.buy_kuai3_dice_5);
                    } else {
                        imageView.setBackgroundResource(R.drawable.buy_kuai3_dice_6);
                    }
                    mPreviousKaiJiangNumberTextView.addView(imageView, params);

                }

            } else {

                // An item without an issue shows the awaited issue and three blank dice, the same
                // as a null item.
                tv_kj_info.setText(String.format(getString(R.string.tv_kj_info),
                        mMaxWaitingKaiJiangIssue + " "));
                for (int i = 0; i < 3; i++) {
                    // 使用模板，在xml中定义，然后装入xml即打气
                    ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.kjinfo_item_ball_k3,
                            null);
                    params.width = AppUtils.dipIntToPx(self, 21);
                    params.height = AppUtils.dipIntToPx(self, 21);
                    imageView.setBackgroundResource(R.drawable.buy_kuai3_dice);
                    mPreviousKaiJiangNumberTextView.addView(imageView, params);
                }
            }

        } else {
            tv_kj_info.setText(String.format(getString(R.string.tv_kj_info),
                    mMaxWaitingKaiJiangIssue + " "));
            for (int i = 0; i < 3; i++) {
                // 使用模板，在xml中定义，然后装入xml即打气
                ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.kjinfo_item_ball_k3,
                        null);
                params.width = AppUtils.dipIntToPx(self, 21);
                params.height = AppUtils.dipIntToPx(self, 21);
                imageView.setBackgroundResource(R.drawable.buy_kuai3_dice);
                mPreviousKaiJiangNumberTextView.addView(imageView, params);
            }
        }

    }

    /**
     * 假设：期数至少后面两位指代期号
     *
     * @param issue
     * @return
     */
    private String getShortIssue(String issue) {
        // Null or one-character issues are returned unchanged.
        if (issue == null || issue.length() < 2) {
            return issue;
        }

        return issue.substring(issue.length() - 2);
    }

    private void setCurrentIssueTextViewText(int currentIssue) {

        // Issue number 7 of the day becomes "距07期投注截止", zero-padded to two digits.
        StringBuilder sb = new StringBuilder("距");

        int shortIssue = currentIssue % 100;
        if (shortIssue < 10) {
            sb.append('0');
        }
        sb.append(shortIssue).append("期投注截止");

        mCurrentIssueTextView.setText(sb.toString());
    }

    /**
     * 和值按钮的默认文字: 和值 + 奖金
     */
    private SpannableStringBuilder getSumBallNormalText(int index, int[] awards) {
        // Index 0 gives total "3", enlarged to about 1.36 times, followed by "\n奖金" and awards[0].
        SpannableStringBuilder builder = new SpannableStringBuilder(String.valueOf(index + 3));
        builder.setSpan(new RelativeSizeSpan(1.3571428F), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n奖金");
        builder.append(String.valueOf(awards[index]));
        return builder;
    }

    /**
     * 解析开奖数据
     *
     * @param kaiJiangDataString
     * @return
     */
    private List<KaiJiangItem> parseKaiJiangData(String kaiJiangDataString) {

        // Each map supplies "Issue" and "WinNumber". Anything after a '+' in the number is
        // dropped, and only results with exactly three tokens are kept.
        List<KaiJiangItem> result = new ArrayList<>();

        List<Map<String, Object>> lotteryInfos = ConvertJsonToList.toMapList(kaiJiangDataString);
        if (lotteryInfos != null && lotteryInfos.size() > 0) {
            for (Map<String, Object> info : lotteryInfos) {
                KaiJiangItem item = new KaiJiangItem();
                item.issue = String.valueOf(info.get("Issue"));
                String str = String.valueOf(info.get("WinNumber"));
                // String.valueOf never yields null; a missing WinNumber becomes the text "null",
                // which has one token and is dropped by the length check.
                if (str != null) {
                    item.winNumberString = str.split("\\+")[0];
                    String[] winNumStr = item.winNumberString.split(" ");
                    if (winNumStr.length == 3) {
                        int[] winNumber = new int[3];
                        for (int i = 0; i < winNumber.length; i++) {
                            // A token that does not parse becomes -1 and the item is still kept.
                            winNumber[i] = Utility.toInt(winNumStr[i], -1);
                            if (winNumber[i] == -1) {

                            }
                        }
                        item.winNumber = winNumber;
                        // Examples: "4 4 4" is three-same, "1 3 6" is three-different, and "2 2 5"
                        // is two-same.
                        if (item.winNumber[0] == item.winNumber[1] &&
                                item.winNumber[0] == item.winNumber[2]) {
                            item.shape = "三同号";
                        } else if (item.winNumber[0] != item.winNumber[1]
                                && item.winNumber[0] != item.winNumber[2]
                                && item.winNumber[1] != item.winNumber[2]) {
                            item.shape = "三不同号";
                        } else {
                            item.shape = "两同号";
                        }
                        result.add(item);
                    }
                }

            }
        }


        return result;

    }

    /**
     * 初始化各玩法tab数据
     */
    private void initPlayTypeData() {
        // Links each tab to its popup button id and its content view in the activity layout;
        // setContentView must already have run.
        TabData sum = mTabDataMap.get(TabId.Sum);
        sum.tabId = TabId.Sum;
        sum.buttonId = R.id.buy_kuai3_topmenulink_btn_sum;
        sum.contentView = (LinearLayout) findViewById(R.id.buy_kuai3_tab_sum);

        // 三同号
        TabData threeSameNumber = mTabDataMap.get(TabId.ThreeSameNumber);
        threeSameNumber.tabId = TabId.ThreeSameNumber;
        threeSameNumber.buttonId = R.id.buy_kuai3_topmenulink_btn_three_same_number;
        threeSameNumber.contentView = (LinearLayout) findViewById(R.id.buy_kuai3_3samenumber);

        // 二不同号
        TabData twoDifferentNumber = mTabDataMap.get(TabId.TwoDifferentNumber);
        twoDifferentNumber.tabId = TabId.TwoDifferentNumber;
        twoDifferentNumber.buttonId = R.id.buy_kuai3_topmenulink_btn_two_different_number;
        twoDifferentNumber.contentView = (LinearLayout) findViewById(R.id.buy_kuai3_tab_two_different_number);

        TabData twoSameNumber = mTabDataMap.get(TabId.TwoSameNumber);
        twoSameNumber.tabId = TabId.TwoSameNumber;
        twoSameNumber.buttonId = R.id.buy_kuai3_topmenulink_btn_two_same_number;
        twoSameNumber.contentView = (LinearLayout) findViewById(R.id.buy_kuai3_tab_two_same_number);

        TabData threeDifferentNumber = mTabDataMap.get(TabId.ThreeDifferentNumber);
        threeDifferentNumber.tabId = TabId.ThreeDifferentNumber;
        threeDifferentNumber.buttonId = R.id.buy_kuai3_topmenulink_btn_three_different_number;
        threeDifferentNumber.contentView = (LinearLayout) findViewById(R.id.buy_kuai3_tab_three_different_number);

    }

    /**
     * 计算指定玩法的注数和奖金, post[0]为注数, post[1]/post[2]为奖金
     *
     * @param playType
     * @param post
     */
    private void getMoneyAndZhuShu(PlayType playType, int[] post) {
        // Sum: one bet per chosen total; Kuai3Util supplies the two award figures.
        switch (playType) {
            case Sum:
                post[0] = mBallSumDint.getSize();

                int[] awards = Kuai3Util.getMaxMinAwards(mBallSumDint.getAllInt());
                post[1] = awards[1];
                post[2] = awards[0];
                break;
            case ThreeSameNumberAll: //三同号通选
                post[0] = mBallThreeSameNumberAllDint.getSize();
                if (post[0] > 0) {
                    post[1] = THREESAMEALL_AWARD;
                    post[2] = post[1];
                }
                break;
            case ThreeConsecutiveNumberAll: //三连号通选
                post[0] = mBallThreeConsecutiveNumberAllDint.getSize();
                if (post[0] > 0) {
                    post[1] = THREECONSECUTIVE_AWARD;
                    post[2] = post[1];
                }
                break;
            case ThreeSameNumberSingle: //三同号单选
                post[0] = mBallThreeSameNumberSingleDint.getSize();
                if (post[0] > 0) {
                    post[1] = THREESAMESINGLE_AWARD;
                    post[2] = post[1];
                }
                break;
            case ThreeDifferentNumber: //三不同号
                // Any 3 of k chosen faces is a bet, so the count is C(k, 3): 3 gives 1, 4 gives 4,
                // 5 gives 10 and 6 gives 20.
                int k = mBallThreeDifferentNumberSingleDint.getSize();
                if (k<3){
                    post[0] = 0;
                }else if (k == 3){
                    post[0] = 1;
                }else if (k == 4){
                    post[0] = 4;
                }else if (k == 5){
                    post[0] = 10;
                }else if (k == 6){
                    post[0] = 20;
                }
                if (post[0] > 0){
                    post[1] = THREEDIFFNUMBER_AWARD;
                    post[2] = post[1];
                }

                break;
            case TwoSameNumberMultiple: //二同号复选
                post[0] = mBallTwoSameNumberMultiple.getSize();
                if (post[0] > 0){
                    post[1] = TWOSAMEMULTI_AWARD;
                    post[2]= post[1];
                }
                break;
            case TwoSameNumberSingle: //二同号单选
                // Every pair face combined with every different face that is not the same face.
                // For example, pairs {1,2} and different {3} give 2 bets.
                for (int sameNum:mBallTwoSameNumberSingleSameDint.getAllInt()) {
                    for (int otherNum:mBallTwoSameNumberSingleDifferentDint.getAllInt()) {
                       if (otherNum != sameNum){
                           post[0]++;
                       }
                    }
                }
                if (post[0] > 0){
                    post[1] = TWOSAMESINGLE_AWARD;
                    post[2] = post[1];
                }
                break;
            case TwoDifferentNumber: //二不同号
                // Any 2 of m faces is a bet, so the count is C(m, 2): 2 gives 1 and 6 gives 15.
                int m = mBallTwoDifferentNumberDint.getSize();
                if (m<2){
                    post[0] = 0;
                }else if (m == 2){
                    post[0] = 1;
                }else if (m == 3){
                    post[0] = 3;
                }else if (m == 4){
                    post[0] = 6;
                }else if (m == 5){
                    post[0] = 10;
                }else if (m==6){
                    post[0] = 15;
                }
                if (post[0] > 0){
                    post[1] = TWODIFFNUMBER_AWARD;
                    post[2] = post[1];
                }
                break;
             default:
            	    break;
        }
        // Logs the play type's name with the filled array.
        Log.i(TAG, playType.getPlayTypeName() + Arrays.toString(post));
    }


    /**
     * 计算注数、金额和奖金范围并刷新底部显示
     */
    public void getMoneyInfo() {
        // Picks the current tab's range calculator, stores the count and cost, and rebuilds the
        // award or loss tip and the footer visibility.
        mZhuShu = 0;
        MoneyRange moneyRange = new MoneyRange();

        if (mCurrentTab == TabId.Sum) {
            moneyRange = getSumMoneyRange();
        } else if (mCurrentTab == TabId.TwoDifferentNumber) {
            moneyRange = getTwoDiffMoneyRange();
        } else if (mCurrentTab == TabId.TwoSameNumber) {
            moneyRange = getTwoSameMoneyRange();
        } else if (mCurrentTab == TabId.ThreeDifferentNumber) {
            moneyRange = getThreeDiffMoneyRange();
        } else if (mCurrentTab == TabId.ThreeSameNumber) {
            moneyRange = getThreeSumMoneyRange();
        }

        mZhuShu = moneyRange.ticketCount;
        Logger.logVerbose(TAG, "count = " + moneyRange.ticketCount + " , zhushu = " + mZhuShu);

        int maxPossibleAward = moneyRange.maxAward;
        int minPossibleAward = moneyRange.minAward;

        // Each MoneyRange starts with min at Integer.MAX_VALUE, so with no bets both awards are
        // forced to 0 before any text is built.
        if (mZhuShu == 0) {
            maxPossibleAward = 0;
            minPossibleAward = 0;
        }

        //投注金额
        int betAmount = 2 * mZhuShu;
        // Cost is 2 per bet; mMoneySpent and mZhuShu are what the submit and clear paths test.
        mMoneySpent = betAmount;
        mMaxPossibleAward = maxPossibleAward;

        setZhuShuAndMoneySpentTextViewText();

        if (betAmount == 0) {
            hideFooterWinMoneyTipLayout();
        } else {
            // A single award shows that award and the profit. For example, one three-same single
            // bet shows 240 and 238.
            if (minPossibleAward == maxPossibleAward) {
                mJiangJinTextView.setText(Html.fromHtml(
                        String.format(getString(R.string.elv_yun_tip_1), String.valueOf(maxPossibleAward),
                                String.valueOf(maxPossibleAward - betAmount))));
            } else {
                // A range with a positive best case shows the award range and the profit range;
                // otherwise the loss range is shown. For example, six two-different faces give 15
                // bets, cost 30 and awards 8~24, so the loss shown is 6~22.
                if ((maxPossibleAward - betAmount) > 0) {
                    mJiangJinTextView.setText(Html.fromHtml(
                            String.format(getString(R.string.elv_yun_tip_1), minPossibleAward + "~" + maxPossibleAward,
                                    minPossibleAward - betAmount + "~" + (maxPossibleAward - betAmount))));
                } else {
                    mJiangJinTextView.setText(Html.fromHtml(String.format(getString(R.string.elv_yun_tip_2),
                            minPossibleAward + "~" + maxPossibleAward,
                            (betAmount - maxPossibleAward) + "~" + (betAmount - minPossibleAward))));
                }
            }
            showFooterWinMoneyTipLayout();
        }

        if (mZhuShu == 0) {
            mFooterRandomSelectTipTextView.setVisibility(View.VISIBLE);
            mZhuShuAndMoneyText.setVisibility(View.GONE);
            mZhuMoneyText.setVisibility(View.GONE);
        } else {
            mFooterRandomSelectTipTextView.setVisibility(View.GONE);
            mZhuShuAndMoneyText.setVisibility(View.VISIBLE);
            mZhuMoneyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 总和号计算金额和注数
     *
     * @return
     */
    private MoneyRange getSumMoneyRange() {
        // The award for a selected total i is mapping[i − 3]. Min and max are taken over the
        // selected totals, found by a two-pointer scan over the sorted selection.
        MoneyRange moneyRange = new MoneyRange();
        // 中奖的映射表
        int[] mapping = PlayType.getSumAwards();

        int[] winNumbers = mBallSumDint.getAllInt();
        // The scan advances j monotonically, which only works on a sorted array.
        Arrays.sort(winNumbers);
        moneyRange.ticketCount = mBallSumDint.getSize();

        int j = 0;
        int willBonus;
        int money ;
        for (int i = 3; i <= 18; i++) {
            for (int k = 1; k <= 6; k++) {
                willBonus = 0;
                while (j < winNumbers.length && winNumbers[j] < i) {
                    j++;
                }
                if (j < winNumbers.length && winNumbers[j] == i) {
                    for (money = winNumbers[j];
                         money <= winNumbers[j];
                         money++) {
                        willBonus += mapping[money - 3];
                    }
                }
                if (i != 3 && i != 18 && willBonus > 0) {
                    moneyRange.minAward = Math.min(moneyRange.minAward, willBonus);
                    moneyRange.maxAward = Math.max(moneyRange.maxAward, willBonus);
                }
                if (willBonus > 0) {
                    moneyRange.minAward = Math.min(moneyRange.minAward, willBonus);
                    moneyRange.maxAward = Math.max(moneyRange.maxAward, willBonus);
                }

            }
        }

        // 随机号码情况下会出现的情况
        if (moneyRange.minAward > moneyRange.maxAward) {
            // No totals selected leaves min above max; both are set to 0.
            moneyRange.minAward = moneyRange.maxAward = 0;
        }

        //下面是左侧大小单双显示
        buy_kuai3_dxds_large.setSelected(false);
        // Re-derives the shortcut highlights from the selection. Exactly small-odd {3,5,7,9},
        // small-even, big-odd or big-even lights two buttons; eight values forming all odd, all
        // even, all small (3..10) or all big (11..18) lights one.
        buy_kuai3_dxds_small.setSelected(false);
        buy_kuai3_dxds_single.setSelected(false);
        buy_kuai3_dxds_mutipile.setSelected(false);
        switch (moneyRange.ticketCount){
            case 4:
                if (mBallSumDint.contains(3) && mBallSumDint.contains(5) && mBallSumDint.contains(7) && mBallSumDint.contains(9)){
                    buy_kuai3_dxds_small.setSelected(true);
                    buy_kuai3_dxds_single.setSelected(true);
                }else if (mBallSumDint.contains(4) && mBallSumDint.contains(6) && mBallSumDint.contains(8) && mBallSumDint.contains(10)){
                    buy_kuai3_dxds_small.setSelected(true);
                    buy_kuai3_dxds_mutipile.setSelected(true);
                }else if (mBallSumDint.contains(11) && mBallSumDint.contains(13) && mBallSumDint.contains(15) && mBallSumDint.contains(17)){
                    buy_kuai3_dxds_large.setSelected(true);
                    buy_kuai3_dxds_single.setSelected(true);
                }else if (mBallSumDint.contains(12) && mBallSumDint.contains(14) && mBallSumDint.contains(16) && mBallSumDint.contains(18)){
                    buy_kuai3_dxds_large.setSelected(true);
                    buy_kuai3_dxds_mutipile.setSelected(true);
                }
                break;
            case 8:
                if (mBallSumDint.contains(3) && mBallSumDint.contains(5) && mBallSumDint.contains(7) && mBallSumDint.contains(9)
                        && mBallSumDint.contains(11) && mBallSumDint.contains(13) && mBallSumDint.contains(15) && mBallSumDint.contains(17)){
                    buy_kuai3_dxds_single.setSelected(true);
                }else if (mBallSumDint.contains(4) && mBallSumDint.contains(6) && mBallSumDint.contains(8) && mBallSumDint.contains(10)
                        && mBallSumDint.contains(12) && mBallSumDint.contains(14) && mBallSumDint.contains(16) && mBallSumDint.contains(18)){
                    buy_kuai3_dxds_mutipile.setSelected(true);
                }else if (mBallSumDint.contains(3) && mBallSumDint.contains(5) && mBallSumDint.contains(7) && mBallSumDint.contains(9)
                        && mBallSumDint.contains(4) && mBallSumDint.contains(6) && mBallSumDint.contains(8) && mBallSumDint.contains(10)){
                    buy_kuai3_dxds_small.setSelected(true);
                }else if (mBallSumDint.contains(11) && mBallSumDint.contains(13) && mBallSumDint.contains(15) && mBallSumDint.contains(17)
                        && mBallSumDint.contains(12) && mBallSumDint.contains(14) && mBallSumDint.contains(16) && mBallSumDint.contains(18)){
                    buy_kuai3_dxds_large.setSelected(true);
                }
                break;
        }
        return moneyRange;
    }
    /**
     * 三同号计算金额和注数
     *
     * @return
     */
    private MoneyRange getThreeSumMoneyRange() {
        // The count is all-option (0 or 1) plus the chosen single faces. The award for face i is
        // 40 if all is chosen, plus 240 if face i is chosen; for example, all plus face 5 gives
        // 40~280.
        MoneyRange moneyRange = new MoneyRange();

        int[] tree2three = mBallThreeSameNumberSingleDint.getAllInt();
        Arrays.sort(tree2three);


        int j = 0;
        int willBonus;
        int i;
        moneyRange.ticketCount=mBallThreeSameNumberAllDint.getSize();
        moneyRange.ticketCount+=mBallThreeSameNumberSingleDint.getSize();
        for (i = 1; i <= 6; i++) {
            willBonus = 0;
            while (j < tree2three.length && tree2three[j] < i) {
                j++;
            }
            // The all option pays on any triple, so it adds to every face including unchosen ones.
            if (mBallThreeSameNumberAllDint.getSize()>0) {
                willBonus += THREESAMEALL_AWARD;
            }
            if (j < tree2three.length && tree2three[j] == i) {
                
                    willBonus += THREESAMESINGLE_AWARD;
                
            }
            if ( willBonus > 0) {
                moneyRange.minAward = Math.min(moneyRange.minAward, willBonus);
                moneyRange.maxAward = Math.max(moneyRange.maxAward, willBonus);
            }
            
        }

        return moneyRange;
    }
    /**
     * 三不同号计算金额和注数
     */
    private MoneyRange getThreeDiffMoneyRange() {
        // Consecutive-all alone gives one bet and award 10. Chosen singles add C(n, 3) bets at 40
        // each, plus 10 when the top three sorted faces run consecutively and consecutive-all is
        // also chosen. For example, {2,3,4} with consecutive-all gives 2 bets and 10~50.
        MoneyRange moneyRange = new MoneyRange();

        if(mBallThreeConsecutiveNumberAllDint.getSize()>0){
            moneyRange.minAward=moneyRange.maxAward=THREECONSECUTIVE_AWARD;
            moneyRange.ticketCount=1;
        }

        if (mBallThreeDifferentNumberSingleDint.getSize()>3){
            moneyRange.minAward=Math.min(moneyRange.minAward,THREEDIFFNUMBER_AWARD);
            if (mBallThreeDifferentNumberSingleDint.getSize()==6){
                moneyRange.minAward=moneyRange.maxAward = THREEDIFFNUMBER_AWARD;
            }
        }

        int[] tree2three = mBallThreeDifferentNumberSingleDint.getAllInt();
        Arrays.sort(tree2three);

        int i;
        for (i = 0; i < tree2three.length; i++) {
            if(i>=2){
                int money=THREEDIFFNUMBER_AWARD;
                if (mBallThreeConsecutiveNumberAllDint.getSize()>0){
                    if(tree2three[i]==tree2three[i-1]+1&&tree2three[i-1]==tree2three[i-2]+1){
                        money+=THREECONSECUTIVE_AWARD;
                    }
                }
                moneyRange.minAward = Math.min(moneyRange.minAward, money);
                moneyRange.maxAward = Math.max(moneyRange.maxAward, money);
            }
        }
        if (tree2three.length>=3){
            // Fewer than three faces add no three-different bets.
            moneyRange.ticketCount+=moneyRange.combinations(tree2three.length,3);
        }
        // 随机号码情况下会出现的情况
        if (moneyRange.minAward > moneyRange.maxAward) {
            moneyRange.minAward = moneyRange.maxAward = 0;
        }

        return moneyRange;
    }

    /**
     * 两同号计算金额和注数
     */
    private MoneyRange getTwoSameMoneyRange() {
        // For each face i, a multiple on i adds 15, and a pair face i with any different face adds
        // 80. The count is the multiples plus pair faces × different faces. For example, multiple
        // {2} with single 2#5 gives 2 bets and 15~95.
        MoneyRange moneyRange = new MoneyRange();

        int[] tree2SameOne = mBallTwoSameNumberSingleSameDint.getAllInt();
        int[] tree2SameMul = mBallTwoSameNumberMultiple.getAllInt();
        Arrays.sort(tree2SameOne);
        Arrays.sort(tree2SameMul);

        int j = 0;
        int l = 0;
        int money;
        
        for (int i = 1; i <= 6; i++) {
            money = 0;
            while (j < tree2SameOne.length && tree2SameOne[j] < i) {
               j++;
            }

            while (l < tree2SameMul.length && tree2SameMul[l] < i) {
               l++;
            }
            
            // The min and max are also updated right after the multiple award, so a face carrying
            // both bets reports 15 as well as 95.
            if(l < tree2SameMul.length && tree2SameMul[l] == i){
                money += TWOSAMEMULTI_AWARD;
                moneyRange.minAward = Math.min(moneyRange.minAward, money);
                moneyRange.maxAward = Math.max(moneyRange.maxAward, money);
            }
            
            if (j < tree2SameOne.length && tree2SameOne[j] == i && mBallTwoSameNumberSingleDifferentDint.getSize()>0) {
                money += TWOSAMESINGLE_AWARD;
            }

            if (money > 0) {
				moneyRange.minAward = Math.min(moneyRange.minAward, money);
				moneyRange.maxAward = Math.max(moneyRange.maxAward, money);
			}
        }
        moneyRange.ticketCount=mBallTwoSameNumberMultiple.getSize();
        if (tree2SameOne.length>0&&mBallTwoSameNumberSingleDifferentDint.getSize()>0) {
        	moneyRange.ticketCount += tree2SameOne.length*mBallTwoSameNumberSingleDifferentDint.getSize();
		}
        // 随机号码情况下会出现的情况
        if (moneyRange.minAward > moneyRange.maxAward) {
            moneyRange.minAward = moneyRange.maxAward = 0;
        }
        return moneyRange;
    }    

    /**
     * min starts at Integer.MAX_VALUE so the first Math.min takes the first award; callers turn
     * the untouched state (min > max) into 0~0.
     */
    private class MoneyRange {
        private int minAward = Integer.MAX_VALUE;
        private int maxAward = 0;
        //单选 复选 串 各种形式的总共的注数
        private int ticketCount = 0;

        /**
         * Pascal's rule computed recursively, returning 0 when n < m. For example, C(6,3) is 20
         * and C(4,2) is 6.
         */
        public int combinations(int n, int m) {
            return n < m ? 0 : (n == m || m == 0 ? 1 : combinations(n - 1, m - 1) + combinations(n - 1, m));
        }
    }
    /**
     * 二不同号计算金额和注数
     */
    private MoneyRange getTwoDiffMoneyRange() {
        // Two faces give award 8; three or more give 8~24. Bets are C(size, 2) whenever at least
        // two faces are chosen.
        MoneyRange moneyRange = new MoneyRange();

        if(mBallTwoDifferentNumberDint.getSize()==2){

            moneyRange.minAward = moneyRange.maxAward = TWODIFFNUMBER_AWARD;
        }else if (mBallTwoDifferentNumberDint.getSize()>2){
            moneyRange.minAward = TWODIFFNUMBER_AWARD;
            moneyRange.maxAward = 3*TWODIFFNUMBER_AWARD;
        }

        // 组合注数
        if (mBallTwoDifferentNumberDint.getSize()>=2) {
            moneyRange.ticketCount = moneyRange.combinations(mBallTwoDifferentNumberDint.getSize(),2);
        }

        // 随机号码情况下会出现的情况
        if (moneyRange.minAward > moneyRange.maxAward) {
            moneyRange.minAward = moneyRange.maxAward = 0;
        }
        return moneyRange;
    }

    private void hideFooterWinMoneyTipLayout() {
        // Visibility is only changed when it differs, avoiding needless layout passes.
        if (mFooterWinMoneyTipWrapperLayout.getVisibility() != View.GONE) {
            mFooterWinMoneyTipWrapperLayout.setVisibility(View.GONE);
        }
    }

    private void showFooterWinMoneyTipLayout() {
        if (mFooterWinMoneyTipWrapperLayout.getVisibility() != View.VISIBLE) {
            mFooterWinMoneyTipWrapperLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses HTML font colour tags, so the numbers render red through Html.fromHtml.
     */
    private void setZhuShuAndMoneySpentTextViewText() {
        mZhuShuAndMoneyText.setText(
                Html.fromHtml("注数&nbsp;&nbsp;<font color='#d53a3e'>" + String.valueOf(mZhuShu) + "&nbsp;</font>注"));
        mZhuMoneyText.setText(
                Html.fromHtml("金额&nbsp;&nbsp;<font color='#d53a3e'>" + String.valueOf(mMoneySpent) + "&nbsp;</font>元"));
    }

    /**
     * 把当前的各个tab页面的元素都"重置"+"补齐"一次
     */
    public  void initBall() {

        // The value lists are rebuilt from the buttons' current selected flags. Selections still
        // shown on screen therefore survive a tab switch, while the clear path empties them by
        // deselecting first.
        TabData tabData = mTabDataMap.get(mCurrentTab);

        if (tabData == null) {
            Log.e(TAG, "initBall, tabData is null");
            return;
        }

        switch (mCurrentTab) {
            case Sum:
            	// The shortcut buttons must exist before the range calculator reads them through
            	// getMoneyInfo at the end of initBall.
            	initDxdsView(tabData);
                initSumBall(tabData);
                break;
            case ThreeSameNumber:
                initThreeSameNumberBall(tabData);
                break;
            case TwoDifferentNumber:
                initTwoDifferentNumberBall(tabData);
                break;
            case TwoSameNumber:
                initTwoSameNumberSingleSameNumberBall(tabData);
                initTwoSameNumberSingleDifferentNumberBall(tabData);
                initTwoSameNumberMultipleBall(tabData);
                break;
            case ThreeDifferentNumber:
                initThreeDifferentNumberSingleBall(tabData);
                initThreeConsecutiveNumberAllBall(tabData);
                break;
            default:
            	break;
        }
        getMoneyInfo();
    }

    private void initDxdsView(TabData tabData) {
		// Looked up once; later calls keep the same buttons and listener.
		if (buy_kuai3_dxds_large == null) {
			buy_kuai3_dxds_large = (Button) tabData.contentView.findViewById(R.id.buy_kuai3_dxds_large);
			buy_kuai3_dxds_large.setOnClickListener(dxdsClick);
			buy_kuai3_dxds_small = (Button) tabData.contentView.findViewById(R.id.buy_kuai3_dxds_small);
			buy_kuai3_dxds_small.setOnClickListener(dxdsClick);
			buy_kuai3_dxds_single = (Button) tabData.contentView.findViewById(R.id.buy_kuai3_dxds_single);
			buy_kuai3_dxds_single.setOnClickListener(dxdsClick);
			buy_kuai3_dxds_mutipile = (Button) tabData.contentView.findViewById(R.id.buy_kuai3_dxds_mutipile);
			buy_kuai3_dxds_mutipile.setOnClickListener(dxdsClick);
		}
	}
    /**
     * Each click reads the four highlights as they are before the click and builds a new set of
     * totals; getMoneyInfo then recomputes the highlights. With nothing lit, "small" selects
     * 3..10, which lights small.
     */
    private OnClickListener dxdsClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The new set always starts empty, so manual total picks are discarded by any
			// shortcut.
			mBallSumDint.clear();
			switch (v.getId()) {
			case (R.id.buy_kuai3_dxds_small):
				UserDao.getInstance(self).addAction(120153, "");
				// Tapping a lit "small" keeps only its odd or even partner across the full range.
				// For example, small+odd becomes all odd totals 3..17, which lights only odd. With
				// no partner lit the set stays empty and every highlight clears.
				if (buy_kuai3_dxds_small.isSelected()) {
					if (buy_kuai3_dxds_single.isSelected()) {
						for (int i = 3; i < 19; i+=2) {
							mBallSumDint.add(i);
						}
					} else if (buy_kuai3_dxds_mutipile.isSelected()){
						for (int i = 4; i < 19; i+=2) {
							mBallSumDint.add(i);
						}
					}
				}else {
					// An unlit "small" combines with a lit odd or even: odd gives {3,5,7,9}, and
					// neither gives all of 3..10.
					for (int i = 3; i < 11; i++) {
						if (buy_kuai3_dxds_single.isSelected()) {
							if (i%2 == 1) {
								mBallSumDint.add(i);
							}
						}else if (buy_kuai3_dxds_mutipile.isSelected()) {
							if (i%2 == 0) {
								mBallSumDint.add(i);
							}
						}else {
							mBallSumDint.add(i);
						}
					}
				}
				break;
			case (R.id.buy_kuai3_dxds_large):
				UserDao.getInstance(self).addAction(120153, "");
				if (buy_kuai3_dxds_large.isSelected()) {
					
					if (buy_kuai3_dxds_single.isSelected()) {
						for (int i = 3; i < 19; i+=2) {
							mBallSumDint.add(i);
						}
					} else if (buy_kuai3_dxds_mutipile.isSelected()){
						for (int i = 4; i < 19; i+=2) {
							mBallSumDint.add(i);
						}
					}
				}else {
					// "Big" works like small over 11..18.
					for (int i = 11; i < 19; i++) {
						if (buy_kuai3_dxds_single.isSelected()) {
							if (i%2 == 1) {
								mBallSumDint.add(i);
							}
						}else if (buy_kuai3_dxds_mutipile.isSelected()) {
							if (i%2 == 0) {
								mBallSumDint.add(i);
							}
						}else {
							mBallSumDint.add(i);
						}
					}
				}
				break;
			case (R.id.buy_kuai3_dxds_single):
				UserDao.getInstance(self).addAction(120153, "");
				// Tapping a lit "odd" keeps only its big or small partner, for example big+odd
				// becoming 11..18.
				if (buy_kuai3_dxds_single.isSelected()) {
					if (buy_kuai3_dxds_large.isSelected()) {
						for (int i = 11; i < 19; i++) {
							mBallSumDint.add(i);
						}
					}else if (buy_kuai3_dxds_small.isSelected()) {
						for (int i = 3; i < 11; i++) {
							mBallSumDint.add(i);
						}
					}
				}else {
					// An unlit "odd" gives odd totals, limited to big (≥ 11) or small (≤ 10) when
					// one of those is lit.
					for (int i = 3; i < 19; i+=2) {
						if (buy_kuai3_dxds_large.isSelected()) {
							if (i >= 11) {
								mBallSumDint.add(i);
							}
						}else if (buy_kuai3_dxds_small.isSelected()) {
							if (i <= 10) {
								mBallSumDint.add(i);
							}
						}else {
							mBallSumDint.add(i);
						}
					}
				}
				break;
			case (R.id.buy_kuai3_dxds_mutipile):
				UserDao.getInstance(self).addAction(120153, "");
				if (buy_kuai3_dxds_mutipile.isSelected()) {
					if (buy_kuai3_dxds_large.isSelected()) {
						for (int i = 11; i < 19; i++) {
							mBallSumDint.add(i);
						}
					}else if (buy_kuai3_dxds_small.isSelected()) {
						for (int i = 3; i < 11; i++) {
							mBallSumDint.add(i);
						}
					}
				}else {
					// "Even" mirrors odd, starting from 4.
					for (int i = 4; i < 19; i+=2) {
						if (buy_kuai3_dxds_large.isSelected()) {
							if (i >= 11) {
								mBallSumDint.add(i);
							}
						}else if (buy_kuai3_dxds_small.isSelected()) {
							if (i <= 10) {
								mBallSumDint.add(i);
							}
						}else {
							mBallSumDint.add(i);
						}
					}
				}
				break;
			}
			// Syncs the sixteen total buttons to the new set before the totals and highlights are
			// recomputed.
			selectSumBall();
			getMoneyInfo();
		}
	};

    /**
     * 根据已选和值刷新和值按钮的选中状态
     */
	public void selectSumBall() {
		// These are the clickable total containers; sumButtonIds holds the miss labels inside
		// them.
		int[] btnid = { R.id.buy_kuai3_hezhi01, R.id.buy_kuai3_hezhi02,
                R.id.buy_kuai3_hezhi03, R.id.buy_kuai3_hezhi04, R.id.buy_kuai3_hezhi05,
                R.id.buy_kuai3_hezhi06, R.id.buy_kuai3_hezhi07, R.id.buy_kuai3_hezhi08,
                R.id.buy_kuai3_hezhi09, R.id.buy_kuai3_hezhi10, R.id.buy_kuai3_hezhi11,
                R.id.buy_kuai3_hezhi12, R.id.buy_kuai3_hezhi13, R.id.buy_kuai3_hezhi14,
                R.id.buy_kuai3_hezhi15, R.id.buy_kuai3_hezhi16
                };
        TabData tabData = mTabDataMap.get(mCurrentTab);
        if (tabData == null) {
            Log.e(TAG, "initBall, tabData is null");
            return;
        }
		switch (mCurrentTab) {
		case Sum: {
			for (int i = 0; i < 16; i++) {
				LinearLayout ll = (LinearLayout) tabData.contentView.findViewById(btnid[i]);
				// Button i shows total i + 3.
				if (mBallSumDint.contains(i + 3)) {
					ll.setSelected(true);
				}else {
					ll.setSelected(false);
				}
			}
		}
		break;
		}
	}

    /**
     * 初始化和值
     */
    public  void initSumBall(TabData tabData) {

        // Both lists are rebuilt here, so listeners are attached again on every initBall.
        mBallSumDint.clear();
        mBtnSum.clear();

        int[] btnid = { R.id.buy_kuai3_hezhi01, R.id.buy_kuai3_hezhi02,
                R.id.buy_kuai3_hezhi03, R.id.buy_kuai3_hezhi04, R.id.buy_kuai3_hezhi05,
                R.id.buy_kuai3_hezhi06, R.id.buy_kuai3_hezhi07, R.id.buy_kuai3_hezhi08,
                R.id.buy_kuai3_hezhi09, R.id.buy_kuai3_hezhi10, R.id.buy_kuai3_hezhi11,
                R.id.buy_kuai3_hezhi12, R.id.buy_kuai3_hezhi13, R.id.buy_kuai3_hezhi14,
                R.id.buy_kuai3_hezhi15, R.id.buy_kuai3_hezhi16
                };
        // 添加事件
        for (int i = 0; i < 16; i++) {
            // Captured index; the click toggles total isf + 3.
            final int isf = i;
            final LinearLayout ll = (LinearLayout) tabData.contentView
                    .findViewById(btnid[i]);
            ll.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mBySelf = true;
                    if (ll.isSelected()) {
                        ll.setSelected(false);
                        mBallSumDint.removeValue(isf + 3); //取消选中
                    } else {
                        ll.setSelected(true);
                        mBallSumDint.add(isf + 3); //选中
                    }

                    getMoneyInfo();
                }
            });
            // Keeps selections already shown on screen, for example when switching back to the Sum
            // tab.
            if (ll.isSelected()) { //已选中的计入
                mBallSumDint.add(i + 3);

            }
            mBtnSum.add(ll);
        }

    }

    /**
     * 初始化三同号
     */
    public  void initThreeSameNumberBall(TabData tabData) {
        // The all option uses the tab's content view as container with a single id; the singles
        // use their own row, with values 1..6 by position.
        mBallThreeSameNumberAllDint.clear();
        mBallThreeSameNumberSingleDint.clear();
        mBtnThreeSameNumberAll.clear();
        mBtnThreeSameNumberSingle.clear();

        //控制整个View
        int[] _3ids = { R.id.buy_kuai3_ll_3same_number_all };
        init3SameLayoutBall(tabData.contentView, null, _3ids, mBallThreeSameNumberAllDint,
        		mBtnThreeSameNumberAll);

        int[] _3same2id = {R.id.buy_kuai3_6btn_01, R.id.buy_kuai3_6btn_02, R.id.buy_kuai3_6btn_03,
        		R.id.buy_kuai3_6btn_04, R.id.buy_kuai3_6btn_05, R.id.buy_kuai3_6btn_06};
        init3SameLayoutBall((LinearLayout) tabData.contentView.findViewById(R.id.buy_kuai3_ll_3same_number_single)
        		, 
        		PlayType.ThreeSameNumberSingle.getButtonTexts(), _3same2id, mBallThreeSameNumberSingleDint, mBtnThreeSameNumberSingle);
    }

    /**
     * 初始化两不同号码
     */
    private  void initTwoDifferentNumberBall(TabData tabData) {
        // Values 1..6 come from button position in the tab's content view.
        mBallTwoDifferentNumberDint.clear();
        mBtnTwoDifferentNumber.clear();

        final int[] _6ids = {
                R.id.buy_kuai3_6btn_01, R.id.buy_kuai3_6btn_02, R.id.buy_kuai3_6btn_03,
                R.id.buy_kuai3_6btn_04, R.id.buy_kuai3_6btn_05, R.id.buy_kuai3_6btn_06
        };

        initSixButtonLayoutBall(tabData.contentView, PlayType.TwoDifferentNumber.getButtonTexts(),
                _6ids, mBallTwoDifferentNumberDint, mBtnTwoDifferentNumber);
    }
    

    /**
     * 初始化两同单选的同号
     */
    public  void initTwoSameNumberSingleSameNumberBall(TabData tabData) {
        // The pair-face row is the first included row.
        mBallTwoSameNumberSingleSameDint.clear();
        mBtnTwoSameNumberSingleSame.clear();

        LinearLayout ll_num = (LinearLayout) tabData.contentView.findViewById(R.id.buy_kuai3_2same_single_include1);

        final int[] _6ids = {
                R.id.buy_kuai3_6btn_01, R.id.buy_kuai3_6btn_02, R.id.buy_kuai3_6btn_03,
                R.id.buy_kuai3_6btn_04, R.id.buy_kuai3_6btn_05, R.id.buy_kuai3_6btn_06
        };
        // 添加事件
        for (int i = 0; i < _6ids.length; i++) {
            final Button btn = (Button) ll_num.findViewById(_6ids[i]);
            final int ball = i + 1;
            final String text = PlayType.TwoSameNumberSingle.getButtonTexts()[i];
            btn.setText(text);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBySelf = true;
                    if (v.isSelected()) {
                        mBallTwoSameNumberSingleSameDint.removeValue(ball);
                    } else {
                        mBallTwoSameNumberSingleSameDint.add(ball);
                        // 同号与不同号不能选同一个数字
                        if (mBtnTwoSameNumberSingleDifferent.get(ball - 1).isSelected()){
                            mBtnTwoSameNumberSingleDifferent.get(ball - 1).setSelected(false);
                            mBallTwoSameNumberSingleDifferentDint.removeValue(ball);
                        }
                    }
                    // The selected flag is read above as the pre-click state, so it is flipped
                    // only after the values are updated.
                    v.setSelected(!v.isSelected());
                    getMoneyInfo();
                }
            });

            // On rebuild, the same exclusion is applied to buttons that are already selected.
            if (btn.isSelected()) {
                mBallTwoSameNumberSingleSameDint.add(ball);
                if (mBtnTwoSameNumberSingleDifferent.get(ball - 1).isSelected()) {
                    mBtnTwoSameNumberSingleDifferent.get(ball - 1).setSelected(false);
                    mBallTwoSameNumberSingleDifferentDint.removeValue(ball);
                }
            }
            mBtnTwoSameNumberSingleSame.add(btn);
        }
    }

    /**
     * 初始化两同单选的不同号
     */
    public  void initTwoSameNumberSingleDifferentNumberBall(TabData tabData) {
        // The different-face row is the second included row.
        mBallTwoSameNumberSingleDifferentDint.clear();
        mBtnTwoSameNumberSingleDifferent.clear();

        LinearLayout ll_num = (LinearLayout) tabData
                .contentView.findViewById(R.id.buy_kuai3_2same_single_include2);

        final int[] _6ids = {
                R.id.buy_kuai3_6btn_01, R.id.buy_kuai3_6btn_02, R.id.buy_kuai3_6btn_03,
                R.id.buy_kuai3_6btn_04, R.id.buy_kuai3_6btn_05, R.id.buy_kuai3_6btn_06
        };
        // Texts 6..11 of the play type label this row; 0..5 labelled the pair row.
        String[] texts = Arrays.copyOfRange(PlayType.TwoSameNumberSingle.getButtonTexts(), 6, 12);
        // 添加事件
        for (int i = 0; i < _6ids.length; i++) {
            final Button btn = (Button) ll_num.findViewById(_6ids[i]);
            final int byWho = i + 1;
            btn.setText(texts[i]);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBySelf = true;
                    if (v.isSelected()) {
                        mBallTwoSameNumberSingleDifferentDint.removeValue(byWho);
                    } else {
                        mBallTwoSameNumberSingleDifferentDint.add(byWho);
                        // 同号与不同号不能选同一个数字
                        if (mBtnTwoSameNumberSingleSame.get(byWho - 1).isSelected()){
                        	mBtnTwoSameNumberSingleSame.get(byWho - 1).setSelected(false);
                        	mBallTwoSameNumberSingleSameDint.removeValue(byWho);
                        }
                    }

                    v.setSelected(!v.isSelected());
                    getMoneyInfo();
                }
            });

            if (btn.isSelected()) {
                mBallTwoSameNumberSingleDifferentDint.add(byWho);

                if (mBtnTwoSameNumberSingleSame.get(byWho - 1).isSelected()) {
                	mBtnTwoSameNumberSingleSame.get(byWho - 1).setSelected(false);
                    mBallTwoSameNumberSingleSameDint.removeValue(byWho);
                }
            }
            mBtnTwoSameNumberSingleDifferent.add(btn);
        }
    }

    /**
     * 初始化两同号复选
     */
    public  void initTwoSameNumberMultipleBall(TabData tabData) {
        // Its own container, so its six ids do not clash with the single rows.
        mBallTwoSameNumberMultiple.clear();
        mBtnTwoSameNumberMultiple.clear();

        LinearLayout ll_num = (LinearLayout) tabData.contentView
                .findViewById(R.id.buy_kuai3_two_same_number_multiple);

        final int[] _6ids = {
                R.id.buy_kuai3_6btn_01, R.id.buy_kuai3_6btn_02, R.id.buy_kuai3_6btn_03,
                R.id.buy_kuai3_6btn_04, R.id.buy_kuai3_6btn_05, R.id.buy_kuai3_6btn_06
        };

        initSixButtonLayoutBall(ll_num, PlayType.TwoSameNumberMultiple.getButtonTexts(),
                _6ids, mBallTwoSameNumberMultiple, mBtnTwoSameNumberMultiple);
    }
    
    /**
     * Value is position + 1; texts is accepted but the layout's own labels are kept.
     */
    private void init3SameLayoutBall(View linearLayout,final String[] texts, final int[] ids , final DynArrayInt balls, final List<LinearLayout> lls) {
    	lls.clear();
		for (int i = 0; i < ids.length; i++) {
			final LinearLayout ll_num = (LinearLayout) linearLayout.findViewById(ids[i]);
			final int ball = i + 1;
			ll_num.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mBySelf = true;
					// Reads the pre-click state, then toggles.
					if (v.isSelected()) {
						balls.removeValue(ball);
					} else {
						balls.add(ball);
					}
					
					v.setSelected(!v.isSelected()); 
					getMoneyInfo();
				}
			});
			if (ll_num.isSelected()) {
				balls.add(ball);
			}

			lls.add(ll_num);
		}
	}

    /**
     * 通过index的List来初始化球
     *
     * @param linearLayout
     * @param texts
     * @param ids
     * @param balls
     * @param lls
     */
    private void initSixButtonLayoutBall(View linearLayout, final String[] texts, final int[] ids, final DynArrayInt balls, final List<Button> lls) {

        // Generic six-button binder: value = position + 1, optional labels (null keeps the
        // layout's text), and selected buttons re-added to the values.
        lls.clear();
        for (int i = 0; i < ids.length; i++) {
            final Button btn_num = (Button) linearLayout.findViewById(ids[i]);

            final int ball = i + 1;

            if (texts != null) {
                btn_num.setText(texts[i]);
            }

            btn_num.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBySelf = true;
                    if (v.isSelected()) {
                        balls.removeValue(ball);

                    } else {
                        balls.add(ball);
                    }
                    v.setSelected(!v.isSelected());
                    getMoneyInfo();
                }
            });
            if (btn_num.isSelected()) {
                balls.add(ball);
            }

            lls.add(btn_num);
        }
    }


    /**
     * 初始化三不同号码的单选
     */
    private  void initThreeDifferentNumberSingleBall(TabData tabData) {
        // Shares the six ids used by other tabs, but searches within this tab's content view only.
        mBallThreeDifferentNumberSingleDint.clear();
        mBtnThreeDifferentNumberSingle.clear();
        final int[] _6ids = {
			R.id.buy_kuai3_6btn_01, R.id.buy_kuai3_6btn_02, R.id.buy_kuai3_6btn_03,
	        R.id.buy_kuai3_6btn_04, R.id.buy_kuai3_6btn_05, R.id.buy_kuai3_6btn_06
        };

        initSixButtonLayoutBall(tabData.contentView, PlayType.ThreeDifferentNumber.getButtonTexts(),
                _6ids, mBallThreeDifferentNumberSingleDint, mBtnThreeDifferentNumberSingle);
    }

    /**
     * 初始化三连号通选,注数为1
     */
    private  void initThreeConsecutiveNumberAllBall(TabData tabData) {
        // A one-button list, so the value can only be 1.
        mBallThreeConsecutiveNumberAllDint.clear();
        mBtnThreeConsecutiveNumberAll.clear();
        final int[] _2ids = {
        		R.id.buy_kuai3_three_consecutive_number_btn
        };

        initSixButtonLayoutBall(tabData.contentView, null,
                _2ids, mBallThreeConsecutiveNumberAllDint, mBtnThreeConsecutiveNumberAll);
    }


    /**
     * 初始化菜单按钮
     */
    public  void initButton() {

        // The ids are taken from a shared footer layout.
        mRandomSelectButton = (TextView) findViewById(R.id.buy_11x5_random);
        mClearSelectionButton = (TextView) findViewById(R.id.buy_11x5_clear);
        mSubmitButton = (Button) findViewById(R.id.buy_11x5_submit);

    }

    /**
     * 初始化玩法跳转过来的玩法选择
     *
     * @param navigator 玩法
     * @return 找到玩法返回true
     */
    public boolean initPlayType(int navigator) {
        // navigator is a 1-based index into the table, so 3 maps to 6706. Values outside 1..5 or
        // unknown ids return false and leave the tab unchanged.
        boolean ret = false;
        final int[] naviPlayTypeIds = {
                6701,
                6702,
                6706,
                6708,
                6705
        };
        if (navigator <= 0 || navigator > naviPlayTypeIds.length)
            return ret;
        int playId = naviPlayTypeIds[navigator - 1];
        PlayType type = PlayType.getPlayTypeById(playId);
        if (type != null) {
            TabId tabId = TabId.getByPlayType(type);
            if (tabId != null) {
                mCurrentTab = tabId;
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Registered in onResume and unregistered in onPause and when backing out.
     */
    private SensorListener mSensor;

    /**
     * 初始化随机生成按钮的按钮选中逻辑
     *
     * @param animate
     */
    public void initRandomBall(boolean animate) {

        // Ignored while the dice animation runs, so overlapping picks cannot mix.
        if (isAnimationRunning) return;

        // Marks the current selection as machine-made; any later click sets it back to true.
        mBySelf = false;
        int[] winnerNums = null;

        View[] animateViews = null;
        switch (mCurrentTab) {
            case Sum:
                mBallSumDint.clear();
                resetLinearlayout(mBtnSum, false);
                winnerNums = new int[3];
                int sum = 0;
                final int sumMin = 1, sumMax = 6;
                // Three independent dice give a total from 3 to 18. For example, 2, 5 and 6 give
                // 13, shown by button 10.
                winnerNums[0] = RandomGenData(sumMin, sumMax, 1)[0];
                winnerNums[1] = RandomGenData(sumMin, sumMax, 1)[0];
                winnerNums[2] = RandomGenData(sumMin, sumMax, 1)[0];
                sum = winnerNums[0] + winnerNums[1] + winnerNums[2];

                int bia = sum;

                //最后的状态只是选中这个数字按钮
                buy_kuai3_dxds_large.setSelected(false);
                // Clears the shortcut highlights, since a single random total matches none of the
                // groups; this needs the Sum tab's buttons to have been looked up.
                buy_kuai3_dxds_small.setSelected(false);
                buy_kuai3_dxds_mutipile.setSelected(false);
                buy_kuai3_dxds_single.setSelected(false);
                // All three animated dice land on the same total button.
                mBallSumDint.add(bia);
                //底下控制骰子动画的执行
                animateViews = new View[] {mBtnSum.get(bia - 3), mBtnSum.get(bia - 3), mBtnSum.get(bia - 3)};
                break;
            case ThreeSameNumber:
                mBallThreeSameNumberSingleDint.clear();
                resetLinearlayout(mBtnThreeSameNumberSingle, false);
                mBallThreeSameNumberAllDint.clear();
                resetLinearlayout(mBtnThreeSameNumberAll, false);
                winnerNums = new int[3];
                // randomNums doesn't contain 0.
                int[] winnerTriplePla = RandomGenData(1, 6, 1);
                // One face repeated three times, so each die lands on the same single button.
                winnerNums[0] = winnerTriplePla[0];
                winnerNums[1] = winnerTriplePla[0];
                winnerNums[2] = winnerTriplePla[0];
                mBallThreeSameNumberSingleDint.add(winnerNums[0]);
                animateViews = new View[] {mBtnThreeSameNumberSingle.get(winnerNums[0] - 1), mBtnThreeSameNumberSingle.get(winnerNums[1] - 1), mBtnThreeSameNumberSingle.get(winnerNums[2] - 1)};
                break;
            case TwoDifferentNumber:
                mBallTwoDifferentNumberDint.clear();
                resetButtons(mBtnTwoDifferentNumber, false);
                // Two distinct sorted faces, each a button of the two-different row.
                winnerNums = RandomGenData(1, 6, 2);
                mBallTwoDifferentNumberDint.addAll(winnerNums);
                animateViews = new View[] { mBtnTwoDifferentNumber.get(winnerNums[0] - 1), mBtnTwoDifferentNumber.get(winnerNums[1] - 1)};
                break;
            case TwoSameNumber:
                mBallTwoSameNumberSingleSameDint.clear();
                resetButtons(mBtnTwoSameNumberSingleSame, false);
                mBallTwoSameNumberSingleDifferentDint.clear();
                resetButtons(mBtnTwoSameNumberSingleDifferent, false);
                mBallTwoSameNumberMultiple.clear();
                resetButtons(mBtnTwoSameNumberMultiple, false);
                winnerNums = new int[3];
                //同时摇一位同号和一位不同号
                int[] winnerRandomPlatwo = RandomGenData(1, 6, 2);
                // Two distinct faces: the first becomes the pair and the second the third die. For
                // example, [2, 5] selects pair 2 and different 5, with dice 2, 2 and 5.
                winnerNums[0] = winnerRandomPlatwo[0];
                winnerNums[1] = winnerRandomPlatwo[0];
                winnerNums[2] = winnerRandomPlatwo[1];
                mBallTwoSameNumberSingleSameDint.add(winnerNums[0]);
                mBallTwoSameNumberSingleDifferentDint.add(winnerNums[2]);
                animateViews = new View[] { mBtnTwoSameNumberSingleSame.get(winnerNums[0] - 1),
                        mBtnTwoSameNumberSingleSame.get(winnerNums[1] - 1),
                        mBtnTwoSameNumberSingleDifferent.get(winnerNums[2] - 1)
                };
                break;
            case ThreeDifferentNumber:
                mBallThreeDifferentNumberSingleDint.clear();
                resetButtons(mBtnThreeDifferentNumberSingle, false);
                mBallThreeConsecutiveNumberAllDint.clear();
                resetButtons(mBtnThreeConsecutiveNumberAll, false);
                // Three distinct sorted faces, such as [1, 4, 6]; the consecutive-all option is
                // left unselected.
                winnerNums = RandomGenData(1, 6, 3);
                Arrays.sort(winnerNums);
                animateViews = new View[] { mBtnThreeDifferentNumberSingle.get(winnerNums[0] - 1),
                        mBtnThreeDifferentNumberSingle.get(winnerNums[1] - 1),
                        mBtnThreeDifferentNumberSingle.get(winnerNums[2] - 1) };
                mBallThreeDifferentNumberSingleDint.addAll(winnerNums);
                break;

        }
        Log.e("Random", Arrays.toString(winnerNums));
        // The value lists are already set; the buttons are lit either after the animation ends or
        // right away below API 11.
        if (animate && Build.VERSION.SDK_INT >= 11) {
            startAnimation(winnerNums, animateViews);
        } else {
            updateRandomSelectedResult(animateViews);
        }

    }

    /**
     * 随机选一注两同号单选(同号与不同号不相同)
     */
    public void initRandomTwoSameNumberSingle() {
        // Both faces are redrawn until they differ. Values are added without clearing, so callers
        // must clear first if they need a single bet.
        int same = Utility.randomInt(1, 6), different = Utility.randomInt(1, 6);
        while (same == different) {
            same = Utility.randomInt(1, 6);
            different = Utility.randomInt(1, 6);
        }
        mBallTwoSameNumberSingleSameDint.add(same);
        mBtnTwoSameNumberSingleSame.get(same - 1).setSelected(true);

        mBallTwoSameNumberSingleDifferentDint.add(different);
        mBtnTwoSameNumberSingleDifferent.get(different - 1).setSelected(true);
    }

    /**
     * 更新选中的内容
     *
     * @param animateViews
     */
    private void updateRandomSelectedResult(View[] animateViews) {
        // Lights the chosen buttons and then recomputes the totals from the value lists set by
        // initRandomBall.
        for (int i = 0; i < animateViews.length; i++) {
            animateViews[i].setSelected(true);
        }
        getMoneyInfo();
    }

    private DiceAnimator mDiceAnimator;
    private boolean isAnimationRunning = false;

    /**
     * One animator is reused. Its listener clears the running flag before applying the selection,
     * which is what lets the next random pick through.
     */
    private void startAnimation(int[] winNumbers, final View[] numberViews) {
        if (!isAnimationRunning) {
            isAnimationRunning = true;
            if (mDiceAnimator == null) {
                mDiceAnimator = new DiceAnimator(this);
            }
            mDiceAnimator.setDiceCount(winNumbers.length);
            mDiceAnimator.setDiceNumbers(winNumbers);
            mDiceAnimator.setTargetViews(numberViews);
            mDiceAnimator.setSumMode(mCurrentTab == TabId.Sum);
            mDiceAnimator.setListener(new DiceAnimator.DiceAnimatorListener() {
                @Override
                public void onAnimationEnd() {
                    isAnimationRunning = false;
                    updateRandomSelectedResult(numberViews);
                }
            });
            mDiceAnimator.start();
        }
    }

    /**
     * 初始化View
     */
    private  void initView() {
        // initText must run before initSelectPlayTypeView, because initBall ends in getMoneyInfo,
        // which writes the footer views.
        rl_kj  =  (RelativeLayout) findViewById(R.id.rl_kj);
        initText();
        initButton();
        initSelectPlayTypeView();
    }

    /**
     * 初始化标题栏及玩法选择弹窗
     */
    public void initTitleBar(){
    	// Each title tap inflates a new popup, binds its buttons into every TabData, attaches
    	// tab-switch listeners and highlights the current tab.
    	titleBar("");
        tv_title  =  (TextView) findViewById(R.id.tv_title);
        tv_title.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	UserDao.getInstance(self).addAction(110286, "");
                LayoutInflater layoutInflater = LayoutInflater
                        .from(self);
                menutypeview = layoutInflater.inflate(R.layout.buy_kuai3_topmenulink,
                        null);
                menu_popupWindow = new PopupWindow(menutypeview,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                menu_popupWindow.setBackgroundDrawable(new BitmapDrawable());

                menu_popupWindow.setFocusable(true);
                menu_popupWindow.setTouchable(true);
                menu_popupWindow.setOutsideTouchable(true);
                menu_popupWindow.showAtLocation(menutypeview,
                        Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                menu_popupWindow.showAsDropDown(toolbar);
                // Tapping the popup's background dismisses it.
                menutypeview.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    	menu_popupWindow.dismiss();
                    }
                });
                initPlayTypeButton(menutypeview);

                for (TabData tabData : mTabDataMap.values()) {
                    setPlayTypeBtnOnClick(tabData);
                }

                TabData tabData = mTabDataMap.get(mCurrentTab);
                if (tabData != null) {
                    // Highlights the current tab's button; the menu buttons exist only after
                    // initPlayTypeButton has run on this popup.
                    tabData.menuButton.setSelected(true);
                }

            }
        });
    }

    /**
     * 玩法选择按钮点击
     */
	private void setPlayTypeBtnOnClick(final TabData tabData) {
        // Choosing another tab rebuilds the screen for it; choosing the current tab only closes
        // the popup.
        tabData.menuButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	UserDao.getInstance(self).addAction(15230, "");
                menu_popupWindow.dismiss();
                if (!mCurrentTab.equals(tabData.tabId)) {
                    mCurrentTab = tabData.tabId;
                    initSelectPlayTypeView();
                }
            }
        });

    }

    /**
     * 初始化玩法选择.玩法对应界面都初始化.
     * @see #initBall()
     */
    public void initSelectPlayTypeView() {
        // Rebuilds the tab's values and footer, writes its miss labels, sets the title and shows
        // only its content view.
        initBall();
        initLeaveOut();

        // The tab name may span lines; only the first line goes into the title.
        setTitleName(LotUtil.getLotName(sLotID) +"-"+ mCurrentTab.getName().split("\\n")[0]);

        for (Map.Entry<TabId, TabData> e : mTabDataMap.entrySet()) {
            int visibility = e.getKey().equals(mCurrentTab) ? View.VISIBLE : View.GONE;
            e.getValue().contentView.setVisibility(visibility);
        }

    }

    /**
     * 设置标题
     * @param name
     */
    private void setTitleName(String name) {
        // setCompoundDrawables needs explicit bounds, so the intrinsic size is set first.
        tv_title.setText(name);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_smallarrow_dow);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_title.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 初始化玩法选择按钮
     * @param menutypeview
     */
    private void initPlayTypeButton(View menutypeview) {
        // A null view clears every menuButton reference.
        if (menutypeview != null) {
            for (TabData tabData : mTabDataMap.values()) {
                tabData.menuButton = (LinearLayout) menutypeview.findViewById(tabData.buttonId);
            }
        } else {
            for (TabData tabData : mTabDataMap.values()) {
                tabData.menuButton = null;
            }
        }
    }

    /**
     * 文本初始化
     */
    private  void initText() {

        // Looks up the header and footer views used by getMoneyInfo and the countdown; the footer
        // starts with the "no selection" tip visible.
        mCurrentIssueTextView = (TextView) findViewById(R.id.buy_kuai3_header_buy_issue_tv);
        mEndTimeTextView = (TextView) findViewById(R.id.buy_kuai3_header_deadline_tv);

        mZhuShuAndMoneyText = (TextView) findViewById(R.id.buy_kuai3_footer_zhushu_money_spent_tv);
        mFooterRandomSelectTipTextView = (TextView) findViewById(R.id.buy_kuai3_footer_no_selection_tip_tv);

        mZhuMoneyText = (TextView) findViewById(R.id.buy_kuai3_footer_money_spent_tv);

        mFooterRandomSelectTipTextView.setVisibility(View.VISIBLE);
        mJiangJinTextView = (TextView) findViewById(R.id.buy_kuai3_footer_jiangjin_bar_tv);
        mFooterWinMoneyTipWrapperLayout = (FrameLayout) findViewById(R.id.buy_kuai3_footer_win_money_tip_wrapper_fl);

        mPreviousKaiJiangNumberTextView = (LinearLayout) findViewById(R.id.buy_kuai3_header_kaijaing_number);
        tv_kj_info  =  (TextView) findViewById(R.id.tv_kj_info);
        setInitData();

    }

    private void setInitData() {
        // Placeholder header: blank dice and a waiting message until the issue and the history
        // arrive.
        tv_kj_info.setText("--期开奖结果");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = 8;
        for (int i = 0; i < 3; i++) {
            // 使用模板，在xml中定义，然后装入xml即打气
            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.kjinfo_item_ball_k3,
                    null);
            params.width = AppUtils.dipIntToPx(self, 21);
            params.height = AppUtils.dipIntToPx(self, 21);
            imageView.setBackgroundResource(R.drawable.buy_kuai3_dice);
            mPreviousKaiJiangNumberTextView.addView(imageView, params);
        }
        mCurrentIssueTextView.setText("正在获取投注截止时间");
        mEndTimeTextView.setText("--:--");
    }

    /**
     * 支持NavigatorRouter的玩法初始化
     *
     * @param intent
     * @return
     */
    public boolean handleNavigator(Intent intent) {
        // The action string is parsed by NavigatorRouter; its business value becomes the 1-based
        // index into initPlayType's table.
        NavigatorAction action = null;
        String actionText = intent.getStringExtra("action_string");
        action = NavigatorRouter.parse(actionText);
        if (action == null) {
            return false;
        }
        int business = action.getBusiness();
        return this.initPlayType(business);
    }

    private CurrentIssueTask mGetCurrentIssueTask;

    /**
     * 初始化投注期控制模块
     */
    private void initGetCurrentIssueTask() {
        // Results arrive through the listener. errorCode 0 with data updates the issue state and
        // the header, and other codes schedule a retry.
        mGetCurrentIssueTask = new CurrentIssueTask(this, sLotID);
        mGetCurrentIssueTask.setListener(new CurrentIssueTask.IssueListener() {
            @Override
            public void onIssueResult(CurrentIssueTask.IssueData issueData, int errorCode, String message) {
                switch (errorCode) {
                    case 0:
                        // A malformed issue number becomes -1.
                        if (issueData != null) {
                        	//获取当前的正在卖的期的期号
                            mCurrentSellingIssue = Utility.toInt(issueData.issueNumber, -1);
                            // Each successful issue response also carries the miss counts, which
                            // are parsed and shown for the current tab.
                            getLeaveOut(issueData.missData);

                            //大于截止时间的时候进行的处理
                            if (issueData.serverTime.getTime() > issueData.endTime.getTime()) {
                            	//mMaxWaitingKaiJiangIssue当前为上一期
                                mMaxWaitingKaiJiangIssue = mCurrentSellingIssue;
                                // When the server's time is already past the end time, the
                                // returned issue is closed: it becomes the awaited draw and
                                // selling moves on, for example awaiting 30 while selling 31.
                                // Otherwise the previous issue is awaited, and 01 steps back to
                                // the previous day's 84.
                                mCurrentSellingIssue = getGuessedNextIssue(mCurrentSellingIssue);
                            } else {
                                mMaxWaitingKaiJiangIssue = getGuessedPreviousIssue(mCurrentSellingIssue);
                            }

                            // Marks the issue as known; history arriving later will then write the
                            // header itself.
                            mGetCurrentIssueHasResult = true;

                            Logger.logInfo(TAG,
                                    "GetCurrentIssueOnTaskFinish: new mCurrentSellingIssue: " + mCurrentSellingIssue);
                            Logger.logInfo(TAG, "mMaxWaitingKaiJiangIssue: " + mMaxWaitingKaiJiangIssue
                                    + ", mMaxKaiJiangIssueLocal: " + mMaxKaiJiangIssueLocal);

                            setCurrentIssueTextViewText(mCurrentSellingIssue);
                            if (mGetKaiJiangInfoHasResult) {
                                // Shows the newest stored draw; without history yet, blank dice
                                // and the awaited issue are shown.
                                setHeaderKaiJiangTextView(mKaiJiangDataList.get(0));
                            } else {
                                setHeaderKaiJiangTextView(null);
                            }

                            onIssueLoaded(issueData);
                        } else {
                            Log.e(TAG, "setEndTime: issueData is null");
                        }

                        break;
                    case 2:
                    case 3:
                        // Codes 2 and 3 show the server message and then fall through to the same
                        // 30-second retry as any other failure code.
                        if (!TextUtils.isEmpty(message)) {
                            ShowShortToast(message);
                        }
                    default:
                        //稍后重新请求当前期
                        startGetCurrentIssueTaskDelay(RequestNextIssueTime);
                        break;
                }

            }

            private void onIssueLoaded(CurrentIssueTask.IssueData issueData) {
                Log.v(TAG, "previous countdownTime: " + mCountdownTime);
                // Seconds left until the deadline, from the server's now and end times. If the
                // deadline has passed, one issue interval is added: 600 seconds normally, or 41700
                // seconds after the day's last issue. Example: 30 seconds past gives -30 + 600 =
                // 570.
                mCountdownTime = (issueData.endTime.getTime() - issueData.serverTime.getTime()) / 1000;

                if (mCountdownTime < 0) {
                    int intervalBetweenIssue = 600;
                    // Matched on the text suffix of the issue number.
                    if (issueData.issueNumber.endsWith(String.valueOf(DayofMaxIssueNum))) {
                        intervalBetweenIssue = 41700;
                    }
                    mCountdownTime += intervalBetweenIssue;
                }

                Log.v(TAG, "new count down time: " + mCountdownTime);
            }
        });

    }

    /**
     * 开启下一期
     *
     * @param delayMillis 延迟的毫秒数
     */
    private void startGetCurrentIssueTaskDelay(long delayMillis) {
        // Does nothing while paused. It removes any pending request first, so at most one is
        // queued and a new delay replaces the old one.
        if (isPause) {
            return;
        }

        Log.v(TAG, "startGetCurrentIssueTaskDelay: " + delayMillis / 1000);

        mHandler.removeCallbacks(requestIssueTask);
        mHandler.postDelayed(requestIssueTask, delayMillis);
    }

    /**
     * 开启开奖历史获取
     */
    private void startLoopGetHistoryKaiJiang() {
        if (isPause) {
            return;
        }

        // Runs the loop body at once; only onPause's removeCallbacks stops it, so each resume is
        // paired with one pause.
        mHandler.post(loopRequestKaiJiangTask);
    }

    /**
     * A null list is ignored.
     */
    private void resetButtons(List<Button> buttons, boolean selected) {
        if (buttons != null) {
            for (Button button : buttons) {
                button.setSelected(selected);
            }
        }
    }

    private void resetLinearlayout(List<LinearLayout> layouts, boolean selected) {
        if (layouts != null) {
            for (LinearLayout layout : layouts) {
                layout.setSelected(selected);
            }
        }
    }

    /**
     * 遗漏项
     */
    private static class MissItem {
        // 号码
        String num;
        // 遗漏值
        int count;
    }

    /**
     * buttonId and contentView are fixed per tab; menuButton is rebound each time the popup is
     * built.
     */
    private static class TabData {
        int buttonId;
        TabId tabId;
        LinearLayout contentView;
        LinearLayout menuButton;
    }
    /**
     * 用来随机生成号码的
     * @param min
     * @param max
     * @param count
     * @return
     */
    public int[] RandomGenData(int min, int max, int count) {
        // Draws count distinct values from [min, max] without replacement by picking from a
        // shrinking pool, then sorts them. For example, (1, 6, 2) picks an index in 0..5, then one
        // in 0..4. count must not exceed max − min + 1, or nextInt gets a bound of 0 and throws.
        int[] retVal = new int[count];
        List<Integer> pool = new ArrayList<>(count);
        for (int i = min; i <= max; i++) pool.add(i);
        for (int i = 0; i < count; i++) {
            int index = mRandom.nextInt(max - min + 1 - i);
            retVal[i] = pool.get(index);
            pool.remove(index);
        }
        Arrays.sort(retVal);
        Log.i(TAG, "RandomGenData: " + Arrays.toString(retVal));
        return retVal;
    }

    

    /**
     * 创建右上角菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The first item is set up from lottery operation info only when GlobalState has extras
        // for this lottery id.
        getMenuInflater().inflate(R.menu.toolbar_right_more, menu);
        MenuItem item = menu.findItem(R.id.action_right_one);
        if (GlobalState.getInstance().getExtras().containsKey(sLotID)) {
            lottOpInfo = (LottOpBean.LottOpInfo) GlobalState.getInstance().getExtras().get(sLotID);
            AppUtils.setupLottOpMenuItem(lottOpInfo, item, self);
        }
        // The four titles are taken in order from mMenuTitles.
        menu.findItem(R.id.action_never_one).setTitle(mMenuTitles[0]);
        menu.findItem(R.id.action_never_two).setTitle(mMenuTitles[1]);
        menu.findItem(R.id.action_never_thr).setTitle(mMenuTitles[2]);
        MenuItem item4 = menu.findItem(R.id.action_never_for);
        item4.setVisible(true);
        item4.setTitle(mMenuTitles[3]);
        return true;
    }

    private static final String KuaiRecentPlayTypeKey = "LastKuai3PlayType";

    /**
     * Saves the first play type of the tab; commit writes synchronously before onStop continues.
     */
    private void saveLastPlayTypeSelection() {
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("jdd", MODE_PRIVATE);
        PlayType pt = mCurrentTab.getPlayType().iterator().next();
        sp.edit().putInt(KuaiRecentPlayTypeKey, pt.getPlayTypeId()).commit();
    }

    /*
     * 初始化最后保存的玩法（进入Kuai3Activity中）
     */
    private void loadLastSelectionPlayType() {
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("jdd", MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        // 6701 is used when nothing has been saved yet.
        int playTypeId = sp.getInt(KuaiRecentPlayTypeKey, 6701);
        PlayType pt = PlayType.getPlayTypeById(playTypeId);
        if (pt != null) {
            TabId tab = TabId.getByPlayType(pt);
            if (tab != null) {
                mCurrentTab = tab;
            }
        }
    }

    /**
     * 点击右侧按钮menu回调
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow takes the same path as the back key.
                onKeyDown(KeyEvent.KEYCODE_BACK, null); //自己返回到上一个activity

                break;
            case R.id.action_never_one:
                UserDao.getInstance(self).addAction(110295, "");
                int lotId = sLotID;
                int count = 50;
                PlayType playType = (PlayType) mCurrentTab.getPlayType().iterator().next();
                int kuaiPlayId = playType.getPlayTypeId();
                // Builds the chart page address with the lottery id, a count of 50 and the current
                // tab's first play type id.
                String tulianIntent = "https://h5.lottery.example/common/k3zst/index.html?source=app&id=" + lotId + "&count=" + count;
                tulianIntent += "&playTypeId=" + kuaiPlayId + "&yy=1";
                WebPageActivity.navigate(this, LotUtil.getLotName(sLotID) +"走势图", tulianIntent, new WebPageActivity.NoActionBackClickListener());
                break;

            case R.id.action_never_two:
                UserDao.getInstance(self).addAction(110292, "");
                // Not logged in opens the login screen for a result; otherwise a navigator action
                // opens the records screen.
                if (!checkUserLogin()){
                    startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 102);
                }else {
                    NavigatorAction action1 = NavigatorRouter.createAction(10005, 1, 5);// K3
                    NavigatorRouter.getInstance().navigate(action1, self);
                }
                break;
            case R.id.action_never_thr:
                UserDao.getInstance(self).addAction(110293, "");
                Intent i = new Intent(getApplicationContext(), KjinfoListByType.class);
                // The lottery id is passed as the text "67".
                i.putExtra("LottID", "67");
                i.putExtra("LottName", LotUtil.getLotName(sLotID));
                startActivity(i);
                break;
            case R.id.action_never_for:
                UserDao.getInstance(self).addAction(110294, "");
                Intent exintent = new Intent(getApplicationContext(), CaiPiaoHelp.class);
                exintent.putExtra("cp_title", LotUtil.getLotName(sLotID));
                // Names the help page file for this lottery.
                exintent.putExtra("cp_url", "k3.html" );
                startActivity(exintent);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 右上角菜单标题
     * @see Kuai3Activity#onOptionsItemSelected(MenuItem)
     */
    private static final String[] mMenuTitles = {
        "走势图", "追号记录", "开奖信息", "玩法介绍"
    };
    @Override
    protected void onStop() {
        super.onStop();
        // Saving here means the tab is remembered whenever the screen leaves view.
        saveLastPlayTypeSelection();
    }
    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        // Removes pending ticks so the countdown chain does not outlive the activity.
        closePopWindow();
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The flag must be cleared first, because both start methods below refuse to schedule
        // while it is set.
        isPause = false;
        mSensor.register();
        mHandler.removeCallbacks(runnable);

        // Each resume asks for the current issue at once, restarts the history loop and restarts a
        // single countdown chain.
        startGetCurrentIssueTaskDelay(0);
        startLoopGetHistoryKaiJiang();

        mHandler.postDelayed(runnable, 0);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting the local max to -1 makes the next resume fetch history again. Issue requests
        // and the history loop stop here, while the countdown tick keeps running until onDestroy.
        isPause = true;
        mMaxKaiJiangIssueLocal = -1;
        mHandler.removeCallbacks(requestIssueTask);
        mHandler.removeCallbacks(loopRequestKaiJiangTask);

        mSensor.unregister();
    }


    // 返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opened from the bet list: a fresh list screen gets the current bets and state. Otherwise
        // the global bets are cleared, and the main screen is opened first if the entry came from
        // a push. Either way the sensor stops and this screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePopWindow();
            if (mIfBacklist) {
                Intent intent = new Intent();
                intent.putExtra("list_elvdto", GlobalState.getInstance().getBallList());
                PlayType pt = mCurrentTab.getPlayType().iterator().next();
                intent.putExtra("PlayTypeID", pt.getPlayTypeId());
                intent.putExtra("PlayType", pt.getPlayTypeName());

                intent.putExtra("AllMoney", GlobalState.getInstance().getAllMoney());
                intent.putExtra("LotID", sLotID);
                intent.putExtra("Count", mZhuShu);
                intent.putExtra("IssueID", mIssueID);
                intent.putExtra("IssueName", String.valueOf(mCurrentSellingIssue));

                // The value passed on is taken from the incoming intent, replacing the computed
                // best award.
                mMaxPossibleAward = getIntent().getIntExtra("prizeIntellChase", 0);
                intent.putExtra("prizeIntellChase",mMaxPossibleAward);

                intent.setClass(self, Kuai3ListActivity.class);
                startActivityForResult(intent, 122);
            } else {
                if (mIfPush)
                    startActivity(new Intent(this, JddMainActivity.class));

                // Clears the shared bet lists, so leaving without going to the list discards the
                // bets.
                GlobalState.getInstance().initBalls();

            }
            mSensor.unregister();
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //回退
        if (requestCode == 122 && resultCode == RESULT_OK) {
            // The list screen returning OK is handled like a back press.
            onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }

        if ((resultCode == -1) && (requestCode == 137)) {
            // -1 is RESULT_OK; request 137 submits the current selection.
            goXhlbSubmit();
        }
    }

    /**
     * 点击其它位置时，关闭pop
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes the play-type popup.
        closePopWindow();
        return super.onTouchEvent(event);
    }

    /**
     * 跳转到投注列表页
     */
    public void sendIntent() {
        // Passes the bets, the total money, the lottery id, the issue and the best award to the
        // list screen, then finishes so this screen leaves the back stack.
        Intent intent = new Intent();
        intent.putExtra("list_elvdto", GlobalState.getInstance().getBallList());
        intent.putExtra("AllMoney", GlobalState.getInstance().getAllMoney());
        intent.putExtra("LotID", sLotID);
        intent.putExtra("Count", mZhuShu);
        PlayType pt = mCurrentTab.getPlayType().iterator().next();
        Logger.logVerbose(TAG, "========" + pt.getPlayTypeId());
        intent.putExtra("PlayTypeID", pt.getPlayTypeId());
        intent.putExtra("IssueID", mIssueID);
        intent.putExtra("IssueName", String.valueOf(mCurrentSellingIssue));
        intent.putExtra("prizeIntellChase", mMaxPossibleAward);
        intent.setClass(self, Kuai3ListActivity.class);
        startActivityForResult(intent, 122);
        finish();
    }


}
