/*
 * Drives a three-dice betting screen. The user picks numbers on one of five tabs, and each tab
 * keeps its picks in DynArrayInt sets that mirror the selected state of its buttons. Every change
 * runs getMoneyInfo, which recomputes the bet count, the cost at 2 per bet and the possible prize
 * range shown in the footer. A one-second Handler tick counts down to the selling issue's
 * deadline, CurrentIssueTask replies correct the issue number and remaining time, and a 60-second
 * loop fetches draw history while a closed issue is newer than the one shown. Submitting turns
 * each play type's picks into a "title-money-playTypeId" string in GlobalState's ball list and
 * opens GXKuai3ListActivity. onCreate must settle mCurrentTab before initView builds the tab, and
 * onResume and onPause start and stop the network polling.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.obbetor.jdd.frm.buyhall.kuai3.PlayType2;
import com.obbetor.jdd.frm.buyhall.kuai3.TabId2;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.push.CurrentIssueTask;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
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
import com.umeng.analytics.MobclickAgent;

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
 * Selections, issue numbers and the countdown are plain fields that the Handler runnables, click
 * listeners and response callbacks below all read and write, so the order in which those callbacks
 * run decides what the header and footer show.
 */
public class GXKuai3Activity extends BaseToolbarActivity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Highest per-day sequence number in an issue. getGuessedNextIssue rolls past it to the next
     * day's number 01, and getGuessedPreviousIssue steps back from 01 to it.
     */
    private static final int DayofMaxIssueNum = 78;
    public static final String TAG = "GXKuai3Activity";

    /**
     * Period of loopRequestKaiJiangTask, which re-posts itself at this interval whether or not it
     * needed to fetch anything on that run.
     */
    private static final int LoopRequestKaiJiangRetryInterval = 60 * 1000;

    /**
     * Delay before onIssueResult retries CurrentIssueTask after any non-zero error code.
     */
    private static final int OnErrorRequestIssueRetryInterval = 30 * 1000;

    private static final int RequestNextIssueTime = 30 * 1000;

    /**
     * Length of one issue in milliseconds (10 minutes). getCountDown and updateCountdown divide it
     * by 1000 to get the 600 seconds added when one issue closes and the next one is guessed.
     */
    private static final int sIntervalBetweenIssue = 10 * 60 * 1000;

    /**
     * Lottery id sent in the draw history request, given to CurrentIssueTask, passed to the list
     * and info screens, and used as the key into GlobalState extras for the menu.
     */
    private static final int sLotID = 68;

    /**
     * Fixed prize per bet for each play, read by the money-range methods and by getMoneyAndZhuShu.
     * The sum play instead takes its per-sum prizes from PlayType.getSumAwards.
     */
    private static final int THREEDIFFNUMBER_AWARD = 40;//三不同号奖金
    private static final int THREECONSECUTIVE_AWARD = 10;//三连号奖金
    private static final int THREESAMEALL_AWARD = 40;//三同号通选奖金
    private static final int THREESAMESINGLE_AWARD = 240;//三同号单选奖金
    private static final int TWODIFFNUMBER_AWARD = 8;//二不同号奖金
    private static final int TWOSAMEMULTI_AWARD = 15;//二同号复选奖金
    private static final int TWOSAMESINGLE_AWARD = 80;//二同号单选奖金

    public static final int PLAYTYPE_THREEDIFF = 5;
    public static final int PLAYTYPE_THREESAME = 2;
    public static final int PLAYTYPE_TOTALVALUE = 1;
    public static final int PLAYTYPE_TOWSAME = 3;
    public static final int PLAYTYPE_TWODIFF = 4;
    /**
     * Dice images ordered by face, so face n sits at index n-1.
     */
    private static final List<Integer> sKuai3DiceResIdList = new ArrayList<Integer>(6);

    static {
        sKuai3DiceResIdList.add(R.drawable.buy_kuai3_dice_1);
        sKuai3DiceResIdList.add(R.drawable.buy_kuai3_dice_2);
        sKuai3DiceResIdList.add(R.drawable.buy_kuai3_dice_3);
        sKuai3DiceResIdList.add(R.drawable.buy_kuai3_dice_4);
        sKuai3DiceResIdList.add(R.drawable.buy_kuai3_dice_5);
        sKuai3DiceResIdList.add(R.drawable.buy_kuai3_dice_6);
    }

    /**
     * 注数和金额
     */
    private int mZhuShu; // 注数
    /**
     * Cost of the current picks, always mZhuShu × 2 as set by getMoneyInfo. goXhlbSubmit treats 0
     * here or in mZhuShu as "nothing picked" and makes a random pick instead of submitting.
     */
    private int mMoneySpent;
    /**
     * Highest prize from the last getMoneyInfo run, sent to the list screen as prizeIntellChase.
     * The back-key path overwrites it with the value this activity was launched with before
     * sending it.
     */
    private int mMaxPossibleAward;
    private TextView mZhuShuAndMoneyText;
    private TextView mZhuMoneyText;// 注数底部
    private TextView mFooterRandomSelectTipTextView;
    private TextView mCurrentIssueTextView;
    private TextView mEndTimeTextView; // 截止时间
    private FrameLayout mFooterWinMoneyTipWrapperLayout;
    private TextView mJiangJinTextView; // 奖金
    private CurrentIssueTask mGetCurrentIssueTask;
    private Button mSubmitButton;
    private TextView mRandomSelectButton;
    private TextView mClearSelectionButton;
    private SensorListener mSensor;
    private boolean mBySelf;
    private Boolean mIfPush; // 推送
    private Boolean mIfBacklist; // 后退
    private RelativeLayout rl_kj;
    /**
     * Index in GlobalState's ball list of the entry being edited, taken from the "position" extra.
     * At -1, bets are appended; otherwise goXhlbSubmit replaces that entry and initBackBall
     * restores the picks from it.
     */
    private int pos;
    /**
     * Play type id from the launch intent. When it maps to a play type it chooses the starting
     * tab; otherwise the navigator action or the saved last play type decides.
     */
    private int pId;
    /**
     * Created on the activity's thread, so the countdown tick, issue requests and history loop all
     * run there. removeCallbacks on this handler is how each of those tasks is cancelled or kept
     * from being queued twice.
     */
    Handler mHandler = new Handler();
    private DiceAnimator mDiceAnimator;
    /**
     * Row that setInitData and setHeaderKaiJiangTextView fill with three dice images for the
     * latest draw; it is cleared before every refill.
     */
    private LinearLayout mPreviousKaiJiangNumberTextView;
    private TextView tv_kj_info; // 开奖期号

    /**
     * End-of-issue dialog. getCountDown dismisses the previous one before showing a new one, so at
     * most one is held here.
     */
    MaterialDialog myDialog = null;

    /**
     * 投注相关
     */
    private TabId2 mCurrentTab = TabId2.Sum;
    /**
     * One TabData per TabId2, created by initTabData. Being an EnumMap, it iterates in enum order
     * when initSelectPlayTypeView toggles layouts.
     */
    private final Map<TabId2, TabData> mTabDataMap = new EnumMap<TabId2, TabData>(TabId2.class);
    /**
     * Stays -1 until the IssueName extra or a CurrentIssueTask reply sets it. goXhlbSubmit refuses
     * to submit while it is 0 or below.
     */
    private int mCurrentSellingIssue = -1; // 服务器当前的issue
    private String mIssueID = null;

    /**
     * loopRequestKaiJiangTask fetches history only while this is greater than
     * mMaxKaiJiangIssueLocal. onPause resets the local value to -1, so the first loop after resume
     * always fetches.
     */
    private int mMaxWaitingKaiJiangIssue = 0;// 最大等待开奖期
    private int mMaxKaiJiangIssueLocal = -1;  // 本地最大已开奖期
    /**
     * Seconds left before the selling issue closes. It is seeded from the EndTime extra,
     * decremented once per tick and reset by updateCountdown; zero or below means the deadline has
     * passed or is not known yet.
     */
    private long mCountdownTime = -1L;
    private TextView tv_title;
    private Context self = null;
    // 用于指示是否已经收到服务器的响应
    private boolean mGetKaiJiangInfoHasResult = false;
	/**
	 * Set once onIssueResult succeeds. handleNewKaiJiangIssueArrive draws the header only when
	 * this is true, and onIssueResult uses the history only when mGetKaiJiangInfoHasResult is
	 * true, so whichever reply arrives second draws the last draw.
	 */
	private boolean mGetCurrentIssueHasResult = false;
    private Random mRandom = new Random();

    private long awardTime = -1;
    private long currentTime = -1;

    /**
     * True between onPause and onResume. startGetCurrentIssueTaskDelay and
     * startLoopGetHistoryKaiJiang return early while it is set, so no new requests are queued in
     * the background.
     */
    private boolean isPause = false;
    /**
     * Guards initRandomBall and startAnimation so that a shake or tap during the dice animation is
     * ignored. The animator's end callback clears it.
     */
    private boolean isAnimationRunning = false;

    /**
     * Picked sums 3 to 18. mBtnSum holds the 16 sum buttons, with sum s at index s-3.
     */
    private final DynArrayInt mBallSumDint = new DynArrayInt();//和值选择球
    private final List<LinearLayout> mBtnSum = new ArrayList<LinearLayout>(16);
    
    private final DynArrayInt mBallThreeSameNumberAllDint = new DynArrayInt(1);//三同号通选
    private final List<LinearLayout> mBtnThreeSameNumberAll = new ArrayList<LinearLayout>(1);
    
    /**
     * In the six-face sets, face n is stored as the value n and its button sits at index n-1 of
     * the paired list. The three-same-all and three-consecutive sets hold only the value 1 when
     * their single button is on.
     */
    private final DynArrayInt mBallThreeSameNumberSingleDint = new DynArrayInt(6);//三同号单选
    private final List<LinearLayout> mBtnThreeSameNumberSingle = new ArrayList<LinearLayout>(6);
    
    private final DynArrayInt mBallTwoDifferentNumberDint = new DynArrayInt(6); //两不同号 
    private final List<Button> mBtnTwoDifferentNumber = new ArrayList<Button>(6);
    
    private final DynArrayInt mBallTwoSameNumberSingleSameDint = new DynArrayInt(6); // 二同号单选两相同号
    private final List<Button> mBtnTwoSameNumberSingleSame = new ArrayList<Button>(6);
    
    private final DynArrayInt mBallTwoSameNumberSingleDifferentDint = new DynArrayInt(6); // 二同号单选不相同号
    private final List<Button> mBtnTwoSameNumberSingleDifferent = new ArrayList<Button>(6);
    
    private final DynArrayInt mBallTwoSameNumberMultiple = new DynArrayInt(6); // 二同号复选
    private final List<Button> mBtnTwoSameNumberMultiple = new ArrayList<Button>(6);
    
    private final DynArrayInt mBallThreeDifferentNumberSingleDint = new DynArrayInt(6);// 三不同号
    private final List<Button> mBtnThreeDifferentNumberSingle = new ArrayList<Button>(6);
    
    private final DynArrayInt mBallThreeConsecutiveNumberAllDint = new DynArrayInt();// 三连号通选
    private final List<Button> mBtnThreeConsecutiveNumberAll = new ArrayList<Button>(1);
    
  
    /**
     * Last parsed draw history. Element 0 is treated as the latest draw by the header and
     * noNewIssueData, and the whole list feeds K3KjDialog.
     */
    private final List<KaiJiangItem> mKaiJiangDataList = new ArrayList<KaiJiangItem>();
    /**
     * One miss-count row built by parseMissValue from a server map; initLeaveOut displays only
     * count.
     */
    private static class MissEntry {
    	String number;
    	int count;
    }
  //遗漏数据
    private List<MissEntry> sumMissList = new ArrayList<MissEntry>();//和值
    private List<MissEntry> threeSameAllMissList = new ArrayList<MissEntry>();//三同号通选
    private List<MissEntry> threeConsecutiveMissList = new ArrayList<MissEntry>();//三连号
    
    private List<MissEntry> threeSameSingleMissList = new ArrayList<MissEntry>();//三同号单选
    private List<MissEntry> threeDifferentMissList = new ArrayList<MissEntry>();//三不同号
    private List<MissEntry> twoSameMultipleMissList = new ArrayList<MissEntry>();//二同号复选
    private List<MissEntry> twoSameSingleMissList = new ArrayList<MissEntry>();//二同号单选
    private List<MissEntry> twoDifferentMissList = new ArrayList<MissEntry>();//二不同号

    /**
     * Per-tab view handles: the content layout shown or hidden by initSelectPlayTypeView, and the
     * popup menu item, which is bound again every time the menu is inflated.
     */
    private static class TabData {
        TabId2 tabId;
        LinearLayout menuItemLayout;
        int menuButtonId;
        LinearLayout tabLayout;
    }

    /**
     * Miss-count labels of the sum tab. Position i shows sumMissList entry i, so exactly 16
     * entries are needed.
     */
    int[] hezhiResIds = {
            R.id.tv_buy_kuai3_hezhi01, R.id.tv_buy_kuai3_hezhi02, R.id.tv_buy_kuai3_hezhi03,
            R.id.tv_buy_kuai3_hezhi04, R.id.tv_buy_kuai3_hezhi05, R.id.tv_buy_kuai3_hezhi06,
            R.id.tv_buy_kuai3_hezhi07, R.id.tv_buy_kuai3_hezhi08, R.id.tv_buy_kuai3_hezhi09,
            R.id.tv_buy_kuai3_hezhi10, R.id.tv_buy_kuai3_hezhi11, R.id.tv_buy_kuai3_hezhi12,
            R.id.tv_buy_kuai3_hezhi13, R.id.tv_buy_kuai3_hezhi14, R.id.tv_buy_kuai3_hezhi15,
            R.id.tv_buy_kuai3_hezhi16};

    /**
     * Miss-count labels of a one-row six-button layout. initLeaveOut looks them up inside each
     * two-same include separately, so the same ids serve both rows.
     */
    int[] oneRowBtnResIds = {
            R.id.tv_buy_kuai3_6btn_one_01, R.id.tv_buy_kuai3_6btn_one_02,
            R.id.tv_buy_kuai3_6btn_one_03, R.id.tv_buy_kuai3_6btn_one_04,
            R.id.tv_buy_kuai3_6btn_one_05, R.id.tv_buy_kuai3_6btn_one_06};

    /**
     * Miss-count labels of the six-face layouts used by three-same single and two-same multiple.
     */
    int[] sixBtnResIds = {
            R.id.tv_buy_kuai3_6btn_01,
            R.id.tv_buy_kuai3_6btn_02,
            R.id.tv_buy_kuai3_6btn_03,
            R.id.tv_buy_kuai3_6btn_04,
            R.id.tv_buy_kuai3_6btn_05,
            R.id.tv_buy_kuai3_6btn_06
    };

    /**
     * Countdown tick: it decrements the remaining seconds, and getCountDown posts this same
     * runnable again one second later. Only one copy may be queued, or the clock would run twice
     * as fast, which is why onResume removes it before posting.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mCountdownTime--;
            getCountDown();
        }
    };

    /**
     * Queued by startGetCurrentIssueTaskDelay; its answer arrives through the listener set up in
     * initGetCurrentIssueTask.
     */
    private Runnable requestIssueTask = new Runnable() {
        @Override
        public void run() {
            mGetCurrentIssueTask.request();
        }
    };

    private Runnable loopRequestKaiJiangTask = new Runnable() {
        // A draw is pending while the latest closed issue is newer than the latest issue whose
        // result has been shown.
        private boolean hasPendingKaiJiang() {
            Log.d(TAG, "mMaxWaitingKaiJiangIssue: " + mMaxWaitingKaiJiangIssue + ", mMaxKaiJiangIssueLocal: " + mMaxKaiJiangIssueLocal);
            return mMaxWaitingKaiJiangIssue > mMaxKaiJiangIssueLocal;
        }

        @Override
        public void run() {
            Log.v(TAG, "need get kaijiang history: " + hasPendingKaiJiang());
            // The fetch only starts the request; processKaiJiangDataString raises
            // mMaxKaiJiangIssueLocal when a newer draw arrives, and that is what stops later runs
            // from fetching again.
            if (hasPendingKaiJiang()) {
                getKaiJiangHistory();
            }

            // retry until got kaijiang result
            mHandler.postDelayed(loopRequestKaiJiangTask, LoopRequestKaiJiangRetryInterval);
        }
    };

    /**
     * Parses the miss-data JSON. Each of the eight keys holds a JSON list that ConvertJsonToList
     * turns into maps, which parseMissValue stores under the type index for that play. Keys are
     * read in order and any exception stops the rest, so a missing SLT leaves the HZH and STT
     * lists updated but the later lists as they were.
     */
    private void buildMissNumber(String result) {
    	try {

    		JSONObject obj = new JSONObject(result);
    		
    		{
	    		// 和值MissValue
    			String str_HZH = obj.getString("HZH");
	    		List<Map<String, Object>> boom_hezhi = ConvertJsonToList.toMapList(str_HZH);
	    		parseMissValue(boom_hezhi,0);
    		}
    		{
	    		// 三同号通选MissValue
    			String str_STT = obj.getString("STT");
	    		List<Map<String, Object>> boom_sametong = ConvertJsonToList.toMapList(str_STT);
	    		parseMissValue(boom_sametong,1);
    		}
    		
    		{
	    		// 三连号MissValue
	    		String str_SLT = obj.getString("SLT");
	    		List<Map<String, Object>> boom_lianhao = ConvertJsonToList.toMapList(str_SLT);
	    		parseMissValue(boom_lianhao,2);
    		}
    		
    		{
	    		// 三同号单选MissValue
	    		String str_STD = obj.getString("STD");
	    		List<Map<String, Object>> boom_samedan = ConvertJsonToList.toMapList(str_STD);
	    		parseMissValue(boom_samedan,3);
    		}
    		
    		{
	    		// 三不同号MissValue
	    		String str_SBT = obj.getString("SBT");
	    		List<Map<String, Object>> boom_threetong = ConvertJsonToList.toMapList(str_SBT);
	    		parseMissValue(boom_threetong,4);
    		}
    		
    		{
	    		// 二同号复选MissValue
	    		String str_ETF = obj.getString("ETF");
	    		List<Map<String, Object>> boom_twotong = ConvertJsonToList.toMapList(str_ETF);
	    		parseMissValue(boom_twotong,5);
    		}
    		
    		{
	    		// 二同号单选MissValue
	    		String str_ETD = obj.getString("ETD");
	    		List<Map<String, Object>> boom_twodan = ConvertJsonToList.toMapList(str_ETD);
	    		parseMissValue(boom_twodan,6);
    		}
    		
    		{
	    		// 二不同号MissValue
	    		String str_EBT = obj.getString("EBT");
	    		List<Map<String, Object>> boom_two = ConvertJsonToList.toMapList(str_EBT);
	    		parseMissValue(boom_two,7);
    		}
    		
    	} catch (Exception e) {
    		Logger.logVerbose(TAG, e + "");
    	}
    }

    /**
     * && binds tighter than ||, so this is true when play code and play name are both non-empty,
     * or when game name alone is non-empty.
     */
    private boolean checkUserLogin() {
        return !GlobalState.getInstance().getPlayCode().equals("") && !GlobalState.getInstance().getPlayName().equals("")
                || !GlobalState.getInstance().getGameName().equals("");
    }

    /**
     * The popup only exists after the title has been tapped, so the null check covers every
     * earlier call from onTouchEvent, onKeyDown and onDestroy.
     */
    private void closePopWindow() {
        if (menu_popupWindow != null) {
            menu_popupWindow.dismiss();
        }
    }

    /**
     * Runs once per tick, after the decrement. Posting the next tick first keeps one tick per
     * second whichever branch runs. At exactly 0 the issue is rolled forward locally: the closed
     * issue becomes the one awaiting a draw, the next issue is guessed, the counter restarts at
     * 600 seconds and the server is asked at once for the real times.
     */
    private void getCountDown() {
        mHandler.postDelayed(runnable, 1000);
        if (mCountdownTime == 0) {
            if(myDialog != null){
            	myDialog.dismiss();
                myDialog = null;
            }
            myDialog = MaterialDialogUtil.getInstance().showEndTipDialog(self); // 展现对话框

            // set next issue
            mCountdownTime = sIntervalBetweenIssue / 1000;
            mMaxWaitingKaiJiangIssue = mCurrentSellingIssue;
            mCurrentSellingIssue = getGuessedNextIssue(mCurrentSellingIssue);
            Logger.logInfo(TAG, "new selling issue: " + mCurrentSellingIssue + ", mMaxWaitingKaiJiangIssue: " + mMaxWaitingKaiJiangIssue);

            // null shows placeholder dice labelled with the issue that is now awaiting its draw.
            setHeaderKaiJiangTextView(null);
            setCurrentIssueTextViewText(mCurrentSellingIssue);

            startGetCurrentIssueTaskDelay(0L); // set remote time
        }

        // A negative value occurs on the first tick when no EndTime extra was given (0 becomes -1)
        // or when the server times were not usable. Each such tick shows dashes and posts the
        // issue request again at once, replacing any request still pending.
        if (mCountdownTime > 0) {
            String timeText = DateUtil.formatDuration(mCountdownTime);
            mEndTimeTextView.setText(timeText);
        } else {
            mEndTimeTextView.setText("--:--");
            startGetCurrentIssueTaskDelay(0);
        }
    }

    /**
     * Adds one to the issue and, when the number passes 78, moves to the next day. For an issue
     * ending in 78, +1 ends in 79, 79 > 78, so the date is advanced a day and the result is that
     * day's prefix plus 1, i.e. its number 01. Calendar.add carries across month and year ends.
     */
    private int getGuessedNextIssue(int currentTurnIssue) {
        // past the last issue of the day, continue with the first issue of the next day
        int newTurnIssue = currentTurnIssue + 1;
        if (newTurnIssue % 100 > DayofMaxIssueNum) {
            Calendar now = getIssueDateFromIssue(currentTurnIssue);
            now.add(Calendar.DAY_OF_MONTH, 1);
            int newIssuePrefix = getIssuePrefixFromDate(now);
            newIssuePrefix += 1;
            newTurnIssue = newIssuePrefix;
        }

        Log.v(TAG, "new issue: " + newTurnIssue);
        return newTurnIssue;
    }

    /**
     * Inverse of getGuessedNextIssue: number 01 steps back to the previous day's prefix plus 78;
     * any other number just subtracts one, e.g. ...15 gives ...14.
     */
    private int getGuessedPreviousIssue(int currentTurnIssue) {
    	int prevTurnIssue = currentTurnIssue - 1;
    	if (currentTurnIssue % 100 == 1) {
    		Calendar now = getIssueDateFromIssue(currentTurnIssue);
    		now.add(Calendar.DAY_OF_MONTH, -1);
    		prevTurnIssue = getIssuePrefixFromDate(now);
    		prevTurnIssue += DayofMaxIssueNum;
    	}
    	
    	Log.v(TAG, "prev issue: " + prevTurnIssue);
    	return prevTurnIssue;
    }
    
    /**
     * Reads an issue laid out as YYMMDDNN. With the year digits removed, a remainder of 31578
     * gives 31578 / 10000 = 3 for the month (Calendar months are zero-based, hence -1) and 1578 /
     * 100 = 15 for the day. Hour and minute are left at the current time, which the day arithmetic
     * does not use.
     */
    private Calendar getIssueDateFromIssue(int issue) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.YEAR, 2000 + issue / 1000 / 1000);

        int monthDay = issue % (1000 * 1000);
        time.set(Calendar.MONTH, monthDay / 1000 / 10 - 1);

        time.set(Calendar.DAY_OF_MONTH, monthDay % (1000 * 10) / 100);

        Log.v(TAG, "getIssueDateFromIssue: " + issue + ", " + time.getTime().toString());
        return time;
    }

    /**
     * Inverse of getIssueDateFromIssue: it packs the date as YYMMDD00, so adding 1 to 78 gives an
     * issue of that day. Month 3, day 15 contributes 30000 + 1500.
     */
    private int getIssuePrefixFromDate(Calendar date) {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);

        int prefix = ((year % 100) * 1000 * 1000) + (month * 10 * 1000) + (day * 100);
        Log.v(TAG, "getIssuePrefixFromDate: " + prefix);
        return prefix;
    }

    /**
     * Requests the latest draws with command "301" and body {"LottID": sLotID}. A reply with code
     * 0 has its "data" string passed to processKaiJiangDataString; any other reply is dropped, and
     * the 60-second loop tries again.
     */
    private void getKJData(){
        JSONObject json = new JSONObject();
        try {
            json.put("LottID", sLotID);
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpClient.request("https://data-api.example/basedata/public/securityMobileHandler.do","301",json.toString(),new ResponseCallback(){
            public void handleResponse(HttpResponse resp,String dataobj){
                super.onSuccess(resp,dataobj);
                if (!TextUtils.isEmpty(dataobj)) {
                    try {
                        // nextValue can return something other than a JSONObject, in which case
                        // the cast throws ClassCastException, which is logged below like a JSON
                        // error.
                        Object jsonObj = new JSONTokener(dataobj).nextValue();
                        JSONObject dataObj = (JSONObject) jsonObj;
                        int errorcode = dataObj.optInt("code", -1);
                        if (errorcode == 0) {
                            String encryptedStr = dataObj.getString("data");
                            processKaiJiangDataString(encryptedStr);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }catch (ClassCastException ce){
                        Log.e(TAG, ce.getMessage());
                    }
                }
            }

            @Override
            public void onComplete(){
                super.onComplete();
            }

            @Override
            public void onFail(int statusCode, String error){
                super.onFail(statusCode, error);
            }

            @Override
            public void onSuccess(HttpResponse resp, Object obj){
                // The body is cast to String before parsing, so a non-string body raises
                // ClassCastException from here rather than inside handleResponse's try block.
                handleResponse(resp,(String)obj);
            }
        });
    }

    /**
     * Called from loopRequestKaiJiangTask whenever a draw is pending.
     */
    private void getKaiJiangHistory() {
        getKJData();
    }

    /**
     * An empty miss string keeps the old lists, yet initLeaveOut still runs and rewrites the
     * current tab's labels from whatever the lists hold.
     */
    private void getLeaveOut(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            buildMissNumber(extra); // 遗漏
        }
        initLeaveOut();
    }
    /**
     * Fills a three-slot array for one play type: slot 0 gets the bet count, slot 1 element 1 and
     * slot 2 element 0 of the award pair (or the fixed prize in both when there is at least one
     * bet). The caller must zero the array first, because the slots are left untouched when there
     * are no bets; goXhlbSubmit reads only slot 0.
     */
    private void getMoneyAndZhuShu(PlayType2 playType, int[] resultContainer) {
        switch (playType) {
            case Sum: { // 和值
                resultContainer[0] = mBallSumDint.getSize();
                int[] minMaxAward = Kuai3Util.getMaxMinAwards(mBallSumDint.getAllInt());
                resultContainer[1] = minMaxAward[1];
                resultContainer[2] = minMaxAward[0];
            }
            break;
            case ThreeDifferentNumber: { // 三不同号
                int count = mBallThreeDifferentNumberSingleDint.getSize();
                // The bet count is C(count, 3): 3 picks give 1 bet, 4 give 4, 5 give 10 and 6 give
                // 20.
                if (count < 3) {
                    resultContainer[0] = 0;
                }else
                	if (count == 3) { 
                    resultContainer[0] = 1;
                }else
                	if (count == 4) {
                	resultContainer[0] = 4;
                }else
                	if (count == 5) {
                	resultContainer[0] = 10;
                }else
                	if (count == 6) {
                	resultContainer[0] = 20;
                }
                
                if(resultContainer[0] > 0){
                    resultContainer[1] = THREEDIFFNUMBER_AWARD;
                    resultContainer[2] = THREEDIFFNUMBER_AWARD;
                }
            }
            break;
            case ThreeSameNumberSingle: { // 三同号单选
                int count = mBallThreeSameNumberSingleDint.getSize();
                resultContainer[0] = count;
                if(resultContainer[0] > 0){
                    resultContainer[1] = THREESAMESINGLE_AWARD;
                    resultContainer[2] = THREESAMESINGLE_AWARD;
                }
            }
            break;
            case TwoSameNumberMultiple: { // 二同号复选
                int count = mBallTwoSameNumberMultiple.getSize();
                resultContainer[0] = count;
                if(resultContainer[0] > 0){
                    resultContainer[1] = TWOSAMEMULTI_AWARD;
                    resultContainer[2] = TWOSAMEMULTI_AWARD;
                }
            }
            break;
            case TwoDifferentNumber: {	//二不同号
                int count = mBallTwoDifferentNumberDint.getSize();
                // The bet count is C(count, 2): 2 picks give 1, 3 give 3, 4 give 6, 5 give 10 and
                // 6 give 15.
                if (count < 2) {
                    resultContainer[0] = 0;
                }else
                	if (count == 2) {
                	resultContainer[0] = 1;
                }else
                	if (count == 3) {
                	resultContainer[0] = 3;
                }else
                	if (count == 4) {
                	resultContainer[0] = 6;
                }else
                	if (count == 5) {
                	resultContainer[0] = 10;
                }else
                	if (count == 6) {
                	resultContainer[0] = 15;
                }
                if(resultContainer[0] > 0){
                    resultContainer[1] = TWODIFFNUMBER_AWARD;
                    resultContainer[2] = TWODIFFNUMBER_AWARD;
                }

            }
            break;
            case ThreeConsecutiveNumberAll: { // 三连号通选
                int count = mBallThreeConsecutiveNumberAllDint.getSize();
                resultContainer[0] = count;
                if(resultContainer[0] > 0){
                    resultContainer[1] = THREECONSECUTIVE_AWARD;
                    resultContainer[2] = THREECONSECUTIVE_AWARD;
                }
            }
            break;
            case ThreeSameNumberAll: {	//三同号通选
            	int count = mBallThreeSameNumberAllDint.getSize();
            	resultContainer[0] = count;
            	if(resultContainer[0] > 0){
            		resultContainer[1] = THREESAMEALL_AWARD;
            		resultContainer[2] = THREESAMEALL_AWARD;
            	}
            }
            break;
            case TwoSameNumberSingle: { // 二同号单选
            	// Counts every pairing of a pair face with a single face where the two differ.
            	// Pairs {1,2} with singles {3} give 2 bets. A face picked in both rows adds
            	// nothing.
            	int count = 0;
            	int[] samearray = mBallTwoSameNumberSingleSameDint.getAllInt();
            	for (int i : samearray) {
					for (int j : mBallTwoSameNumberSingleDifferentDint.getAllInt()) {
						if(j != i)
							count += 1 ;
					}
				}
            	resultContainer[0] = count;
            	if (resultContainer[0] > 0){
                    resultContainer[1] = TWOSAMESINGLE_AWARD;
                    resultContainer[2] = TWOSAMESINGLE_AWARD;
            	}
            }
            break;
            default:
            break;
        }
        Log.i(TAG, playType.getPlayTypeName() + Arrays.toString(resultContainer));
    }

    /**
     * Keeps the last two characters, e.g. the day's number of an issue; null or a string shorter
     * than 2 is returned as it is.
     */
    private String getShortIssue(String issue) {
        if (issue != null && issue.length() >= 2) {
            return issue.substring(issue.length() - 2);
        }
        return issue;
    }

    /**
     * 和值球正常状态的文字
     *
     * @param index
     * @param awards
     * @return
     */
    private SpannableStringBuilder getSumBallNormalText(int index, int[] awards) {
        // Label of sum button index: index 0 shows "3". The number is scaled by about 1.36 and
        // followed on a new line by "奖金" and awards[index].
        SpannableStringBuilder ssb = new SpannableStringBuilder(String.valueOf(index+3));
        ssb.setSpan(new RelativeSizeSpan(1.3571428f), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("\n" + "奖金");
        ssb.append(String.valueOf(awards[index]));
        return ssb;
    }

    /**
     * Result of a prize-range scan. minMoney starts at Integer.MAX_VALUE and maxMoney at 0, so the
     * first candidate sets both. A range still inverted after the scan means no candidate was
     * found, and the callers that check it reset it to 0/0.
     */
    private class MoneyRange {
        private int minMoney = Integer.MAX_VALUE;
        private int maxMoney = 0;
        private int zhuShu = 0;
        public MoneyRange() {
        }
        /**
         * Binomial coefficient via Pascal's rule: C(n,k) = C(n-1,k-1) + C(n-1,k), with 0 when n <
         * k and 1 when n == k or k == 0. C(4,2) = C(3,1) + C(3,2) = 3 + 3 = 6.
         */
        public int combinations(int ridCount, int blueCount) {
            if (ridCount < blueCount)
                return 0;
            if (ridCount == blueCount || blueCount == 0) {
                return 1;
            }
            return combinations(ridCount - 1, blueCount - 1) +
                    combinations(ridCount - 1, blueCount);
        }
    }
    
    /**
     * 和值
     * @return
     */
    private MoneyRange getSumMoneyRange() {
        // The bet count is the number of picked sums, and the prize range covers the awards of the
        // picked sums. index walks the sorted picks alongside the sum loop, so each picked sum is
        // matched without searching.
        MoneyRange range = new MoneyRange();
        int[] awards = PlayType.getSumAwards();
        int[] ball = mBallSumDint.getAllInt();
        Arrays.sort(ball);
        range.zhuShu = mBallSumDint.getSize();
        {
            int index = 0;
            for (int i = 3; i <= 18; i += 1) {
                for (int j = 1; j <= 6; j++) {
                    while (index < ball.length && ball[index] < i) {
                        ++index;
                    }
                    int totalMoney = 0;
                    if (index < ball.length && ball[index] == i) {
                        // awards is indexed by sum minus 3, so sum 3 reads awards[0] and sum 18
                        // reads awards[15].
                        totalMoney += awards[ball[index]-3];
                    }
                    if(i!=3 && i!=18){
                    	if (totalMoney > 0) {
                            range.minMoney = Math.min(range.minMoney, totalMoney);
                            range.maxMoney = Math.max(range.maxMoney, totalMoney);
                        }	
                    }
                    
                    if (totalMoney > 0) {
                        range.minMoney = Math.min(range.minMoney, totalMoney);
                        range.maxMoney = Math.max(range.maxMoney, totalMoney);
                    }
                }
            }
        }
        if (range.minMoney > range.maxMoney) {
            range.minMoney = range.maxMoney = 0;
        }
        	// The big/small/odd/even shortcut buttons are recomputed from the picked sums on every
        	// call. They light up only when the set is exactly one of the groups below: {3,5,7,9}
        	// lights small and odd, 3 to 10 lights small alone. initDxdsView must have bound these
        	// buttons before this runs.
        	buy_kuai3_dxds_large.setSelected(false);
        	buy_kuai3_dxds_small.setSelected(false);
        	buy_kuai3_dxds_single.setSelected(false);
        	buy_kuai3_dxds_mutipile.setSelected(false);
        switch(range.zhuShu){
                case 4:
                if (mBallSumDint.contains(3) && mBallSumDint.contains(5) && mBallSumDint.contains(7) && mBallSumDint.contains(9)) {
                    buy_kuai3_dxds_small.setSelected(true);
                    buy_kuai3_dxds_single.setSelected(true);
                }else if (mBallSumDint.contains(4) && mBallSumDint.contains(6) && mBallSumDint.contains(8) && mBallSumDint.contains(10)) { 
                    buy_kuai3_dxds_small.setSelected(true);
                	buy_kuai3_dxds_mutipile.setSelected(true);
                }else if (mBallSumDint.contains(11) && mBallSumDint.contains(13) && mBallSumDint.contains(15) && mBallSumDint.contains(17)) { 
	                buy_kuai3_dxds_large.setSelected(true);
	            	buy_kuai3_dxds_single.setSelected(true);
                }else if (mBallSumDint.contains(12) && mBallSumDint.contains(14) && mBallSumDint.contains(16) && mBallSumDint.contains(18)) { 
	                buy_kuai3_dxds_large.setSelected(true);
	            	buy_kuai3_dxds_mutipile.setSelected(true);
                }
                	break;
                case 8:
                if (mBallSumDint.contains(3) && mBallSumDint.contains(5) && mBallSumDint.contains(7) && mBallSumDint.contains(9)
                		&& mBallSumDint.contains(11) && mBallSumDint.contains(13) && mBallSumDint.contains(15) && mBallSumDint.contains(17)) {
                    buy_kuai3_dxds_single.setSelected(true);
                }else if (mBallSumDint.contains(4) && mBallSumDint.contains(6) && mBallSumDint.contains(8) && mBallSumDint.contains(10)
                		&& mBallSumDint.contains(12) && mBallSumDint.contains(14) && mBallSumDint.contains(16) && mBallSumDint.contains(18)) {  
                	buy_kuai3_dxds_mutipile.setSelected(true);
                }else if (mBallSumDint.contains(3) && mBallSumDint.contains(5) && mBallSumDint.contains(7) && mBallSumDint.contains(9)
                		&& mBallSumDint.contains(4) && mBallSumDint.contains(6) && mBallSumDint.contains(8) && mBallSumDint.contains(10)) {
                	buy_kuai3_dxds_small.setSelected(true);
                }else if (mBallSumDint.contains(11) && mBallSumDint.contains(13) && mBallSumDint.contains(15) && mBallSumDint.contains(17) 
                		&& mBallSumDint.contains(12) && mBallSumDint.contains(14) && mBallSumDint.contains(16) && mBallSumDint.contains(18)) { 
                	buy_kuai3_dxds_large.setSelected(true);
                }
                	break;
            default:
                break;
    }
        return range;
    }

    /**
     * 三同号
     * @return
     */
    private MoneyRange getThreeSumMoneyRange() {
        // The bet count is the three-same-all pick plus each single face. Each face's prize is 40
        // when "all" is on plus 240 when that face is picked, so "all" with face 2 scans to 40 for
        // the other faces and 280 for face 2, giving 40~280.
        MoneyRange range = new MoneyRange();
        int[] ball = mBallThreeSameNumberSingleDint.getAllInt();
        Arrays.sort(ball);
        range.zhuShu = mBallThreeSameNumberAllDint.getSize();
        range.zhuShu = range.zhuShu + mBallThreeSameNumberSingleDint.getSize();
        {
            int index = 0;
                for (int i = 1; i <= 6; i++) {
                    while (index < ball.length && ball[index] < i) {
                        ++index;
                    }
                    int totalMoney = 0;
                    if(mBallThreeSameNumberAllDint.getSize() > 0)
                    	totalMoney += THREESAMEALL_AWARD;
                    if (index < ball.length && ball[index] == i) {
                        totalMoney += THREESAMESINGLE_AWARD;
                    }
                    if (totalMoney > 0) {
                        range.minMoney = Math.min(range.minMoney, totalMoney);
                        range.maxMoney = Math.max(range.maxMoney, totalMoney);
                    }
                }
            }
        // There is no zero reset here. With nothing picked, minMoney stays at Integer.MAX_VALUE,
        // and getMoneyInfo hides it because the bet count is then 0.
        return range;
    }

    /**
     * 两不同号
     * @return
     */
    private MoneyRange getTwoDiffMoneyRange() {
        // Two picks give exactly 8; three or more give 8 up to 3 × 8 = 24. Picks {1,2,3}: 3 bets,
        // range 8~24.
        MoneyRange range = new MoneyRange();
        if (mBallTwoDifferentNumberDint.getSize() == 2) {
            range.minMoney = TWODIFFNUMBER_AWARD;
            range.maxMoney = TWODIFFNUMBER_AWARD;
        } else if (mBallTwoDifferentNumberDint.getSize() > 2) {
            range.minMoney = TWODIFFNUMBER_AWARD;
            range.maxMoney = TWODIFFNUMBER_AWARD * 3;
        }
        if (mBallTwoDifferentNumberDint.getSize() >= 2) {
            range.zhuShu = range.combinations(mBallTwoDifferentNumberDint.getSize(), 2);
        }
        if (range.minMoney > range.maxMoney) {
            range.minMoney = range.maxMoney = 0;
        }
        return range;
    }

    /**
     * 二同号
     * @return
     */
    private MoneyRange getTwoSameMoneyRange() {
    	// Both pick arrays are sorted so indexSame and indexMulti can advance with face i. A
    	// multiple pick contributes 15 (and always widens the range to include 15), and a pair
    	// pick adds 80 only when at least one single face is chosen. Multiple {2}, pair {2},
    	// single {5}: face 2 totals 95, so the range is 15~95.
    	MoneyRange range = new MoneyRange();
        int[] SameNumber = mBallTwoSameNumberSingleSameDint.getAllInt();
        int[] MultiNumber = mBallTwoSameNumberMultiple.getAllInt();
        Arrays.sort(SameNumber);
        Arrays.sort(MultiNumber);
    	{
    		int indexSame = 0;
    		int indexMulti = 0;
                	for (int i = 1; i <= 6; i++) {
                		while (indexSame < SameNumber.length && SameNumber[indexSame] < i) {
                			++indexSame;
                		}
                		while (indexMulti < MultiNumber.length && MultiNumber[indexMulti] < i) {
                			++indexMulti;
                		}
                		int totalMoney = 0;
                		if (indexMulti < MultiNumber.length && MultiNumber[indexMulti] == i) {
                			totalMoney += TWOSAMEMULTI_AWARD;
                			range.minMoney = Math.min(range.minMoney, TWOSAMEMULTI_AWARD);
                			range.maxMoney = Math.max(range.maxMoney, TWOSAMEMULTI_AWARD);
                		}
                    if (indexSame < SameNumber.length && SameNumber[indexSame] == i) {
                    	if (mBallTwoSameNumberSingleDifferentDint.getSize() > 0 )
                            totalMoney += TWOSAMESINGLE_AWARD;
                    }
                    if (totalMoney > 0) {
                        range.minMoney = Math.min(range.minMoney, totalMoney);
                        range.maxMoney = Math.max(range.maxMoney, totalMoney);
                    }
                }
    	}
        // The bet count is multiple picks plus pair faces × single faces; the click handlers keep
        // the pair and single rows apart per face, so every product term is a real bet.
        range.zhuShu = mBallTwoSameNumberMultiple.getSize();
        if ( SameNumber.length > 0 && mBallTwoSameNumberSingleDifferentDint.getSize() > 0 ) {
            range.zhuShu = range.zhuShu + SameNumber.length *  mBallTwoSameNumberSingleDifferentDint.getSize();
        }
        if (range.minMoney > range.maxMoney) {
            range.minMoney = range.maxMoney = 0;
        }
        return range;
    }

    /**
     * 三不同号
     * @return 
     */
    private MoneyRange getThreeDiffMoneyRange() {
    	// A three-consecutive pick sets the range to 10 and counts 1 bet. Six single picks fix the
    	// range at 40 before the scan.
    	MoneyRange range = new MoneyRange();
    	if (mBallThreeConsecutiveNumberAllDint.getSize() > 0) {
    		range.minMoney = THREECONSECUTIVE_AWARD;
    		range.maxMoney = THREECONSECUTIVE_AWARD;
    		range.zhuShu = 1;
    	}
    	if (mBallThreeDifferentNumberSingleDint.getSize() > 3 ) {
    		range.minMoney = Math.min(range.minMoney, THREEDIFFNUMBER_AWARD);
		}
    	if (mBallThreeDifferentNumberSingleDint.getSize() == 6){
    		range.minMoney = THREEDIFFNUMBER_AWARD;
    		range.maxMoney = THREEDIFFNUMBER_AWARD;
    	}
    	
		int[] ball = mBallThreeDifferentNumberSingleDint.getAllInt();
    	Arrays.sort(ball);
        //按顺序匹配连号
                	for (int i = 0; i < ball.length; i++) {
                		// Each run of three adjacent sorted picks is priced: 50 when
                		// consecutive-all is on and the three are consecutive, else 40. Picks
                		// {2,3,4} with consecutive-all give 10 from the earlier step and 50 here,
                		// so 10~50 with 2 bets.
                		if(i >= 2){
                			int totalMoney = 0;
                			if(mBallThreeConsecutiveNumberAllDint.getSize() > 0 && (ball[i] == ball[i-1] + 1) && (ball[i-1] == ball[i-2] + 1))
                				totalMoney += THREECONSECUTIVE_AWARD + THREEDIFFNUMBER_AWARD;
                			else 
    			            	totalMoney += THREEDIFFNUMBER_AWARD;
                			range.minMoney = Math.min(range.minMoney, totalMoney);
    			            range.maxMoney = Math.max(range.maxMoney, totalMoney);
                		}
                }
        // Adds C(n,3) bets for the single picks, e.g. 4 picks add 4.
        if(ball.length >= 3)
            range.zhuShu = range.zhuShu + range.combinations(ball.length, 3);
        if (range.minMoney > range.maxMoney) {
            range.minMoney = range.maxMoney = 0;
        }
        return range;
    }

    /**
     * Appends or replaces one ball-list entry per play type of the current tab that has bets, then
     * leaves for the list screen. The blocked-issue check comes first so nothing is stored before
     * the selling issue is known.
     */
    private void goXhlbSubmit() {
        // disable if we are waiting for issue
        if (mCurrentSellingIssue <= 0) {
            ShowShortToast(R.string.is_retrieving_period_time);
            return;
        }
        // With nothing picked, the first tap on submit makes a random pick instead, and a second
        // tap submits it.
        if (mMoneySpent == 0 || mZhuShu == 0) {
            initRandomBall(true);
            return;
        }

        // A tab can carry several play types. Each builds its own title, and one with 0 bets is
        // skipped.
        for (PlayType2 playType : mCurrentTab.getPlayType()) {
            String title = "";
            BallDTO elvDto = new BallDTO();
            if (playType == PlayType2.Sum) {
                title = mBallSumDint.toSumBetString(mBallSumDint.getAllInt());
            } else if (playType == PlayType2.ThreeSameNumberAll) {
                title = mBallThreeSameNumberAllDint.join(mBallThreeSameNumberAllDint.getAllInt());
                // A join result of exactly "1," means the single "all" button is on, and the play
                // name then replaces the placeholder value.
                if(title.equals("1,"))
                	title = "三同号通选,";
            } else if (playType == PlayType2.ThreeConsecutiveNumberAll) {
            	title = mBallThreeConsecutiveNumberAllDint.join(mBallThreeConsecutiveNumberAllDint.getAllInt());
            	if(title.equals("1,"))
                	title = "三连号通选,";
            } else if (playType == PlayType2.ThreeSameNumberSingle) {
                // Each face digit is expanded to three of itself, so "2,5," becomes "222,555,".
                // The replacements cannot collide because each one inserts only its own digit.
                title = mBallThreeSameNumberSingleDint.join(mBallThreeSameNumberSingleDint.getAllInt())
                        .replace("1", "111").replace("2", "222")
                        .replace("3", "333").replace("4", "444")
                        .replace("5", "555").replace("6", "666");
            } else if (playType == PlayType2.TwoSameNumberMultiple) {
                // Faces become pair-plus-wildcard entries, e.g. "3," becomes "33*,"; initBackBall
                // recognises multiple entries by the "*".
                title = mBallTwoSameNumberMultiple.join(mBallTwoSameNumberMultiple.getAllInt())
                        .replace("1", "11*").replace("2", "22*")
                        .replace("3", "33*").replace("4", "44*")
                        .replace("5", "55*").replace("6", "66*");
            } else if (playType == PlayType2.ThreeDifferentNumber) {
                title = mBallThreeDifferentNumberSingleDint.join(mBallThreeDifferentNumberSingleDint.getAllInt());
            }else if (playType == PlayType2.TwoDifferentNumber) {
                title = mBallTwoDifferentNumberDint.join(mBallTwoDifferentNumberDint.getAllInt());
            }else if (playType == PlayType2.TwoSameNumberSingle) {
                title = mBallTwoSameNumberSingleSameDint.join(mBallTwoSameNumberSingleSameDint.getAllInt())
                        .replace("1", "11").replace("2", "22")
                        .replace("3", "33").replace("4", "44")
                        .replace("5", "55").replace("6", "66");
                // Pair faces come before "#" and single faces after it; initBackBall splits on "#"
                // in the same way.
                title += "#" + mBallTwoSameNumberSingleDifferentDint.join(mBallTwoSameNumberSingleDifferentDint.getAllInt());
            }
            // Zeroed first because getMoneyAndZhuShu leaves slots untouched when there are no
            // bets.
            int[] moneyAndZhuShu = new int[3];
            for(int i = 0 ; i < moneyAndZhuShu.length ; i++)
            	moneyAndZhuShu[i] = 0;
            getMoneyAndZhuShu(playType, moneyAndZhuShu);
            int zhuShu = moneyAndZhuShu[0];
            if(zhuShu!=0 ){
                int money = zhuShu * 2;
                // The stored entry reads title-money-playTypeId, e.g. 3 bets of two-different give
                // money 6.
                elvDto.setElv_ball(title + "-" + money + "-" + playType.getPlayTypeId());
                Logger.logVerbose("kuai3", "确定 跳转按钮 " + " ball= " + elvDto.getElv_ball());
                switch (mCurrentTab) {
                    case ThreeSameNumber:
                    case TwoSameNumber:
                    case ThreeDifferentNumber:
                        // Editing an entry: ball list and ball indexes are replaced at the same
                        // pos so the two lists stay parallel.
                        if (pos != -1 && pos < GlobalState.getInstance().getBallList().size()) {
                            GlobalState.getInstance().getBallList().remove(pos);
                            GlobalState.getInstance().getBallIndexes().remove(pos);
                            GlobalState.getInstance().getBallList().add(pos, elvDto);
                            GlobalState.getInstance().getBallIndexes().add(pos, playType.getPlayTypeId());
                            // Clearing pos means any later play type of the same tab is appended
                            // after the replaced entry instead of overwriting it again.
                            pos = -1;
                        } else {
                            GlobalState.getInstance().getBallList().add(elvDto);
                            GlobalState.getInstance().getBallIndexes().add(playType.getPlayTypeId());
                        }

                        // allMoney accumulates the money of all entries.
                        GlobalState.getInstance().setAllMoney(money + GlobalState.getInstance().getAllMoney());
                        GlobalState.getInstance().setQuickCount(playType.getPlayTypeId());
                        break;

                    default:
                        // Same replace-or-append as above, but pos is kept, so a further play type
                        // here would replace the same slot.
                        if (pos != -1 && pos < GlobalState.getInstance().getBallList().size()) {
                            GlobalState.getInstance().getBallList().remove(pos);
                            GlobalState.getInstance().getBallIndexes().remove(pos);
                            GlobalState.getInstance().getBallList().add(pos, elvDto);
                            GlobalState.getInstance().getBallIndexes().add(pos, playType.getPlayTypeId());
                        } else {
                            GlobalState.getInstance().getBallList().add(elvDto);
                            GlobalState.getInstance().getBallIndexes().add(playType.getPlayTypeId());
                        }

                        GlobalState.getInstance().setAllMoney(money + GlobalState.getInstance().getAllMoney());
                        GlobalState.getInstance().setQuickCount(playType.getPlayTypeId());
                        break;
                }
            }
        }
        // sendIntent finishes this activity, so GXKuai3ListActivity takes over with the updated
        // list.
        sendIntent();
    }

    /**
     * Replaces the history with the new list and records its issue, which stops
     * loopRequestKaiJiangTask from fetching until the next issue closes.
     */
    private void handleNewKaiJiangIssueArrive(List<KaiJiangItem> kaiJiangItems, int newIssueNumber) {
        mKaiJiangDataList.clear();
        mKaiJiangDataList.addAll(kaiJiangItems);

        mMaxKaiJiangIssueLocal = newIssueNumber;
        Logger.logInfo(TAG, "mMaxKaiJiangIssueLocal: " + mMaxKaiJiangIssueLocal);

        mGetKaiJiangInfoHasResult = true;
        if (mGetCurrentIssueHasResult) {
            // mCurrentSellingIssue is valid
            setHeaderKaiJiangTextView(kaiJiangItems.get(0));
        }
    }

    private void hideFooterWinMoneyTipLayout() {
        if (mFooterWinMoneyTipWrapperLayout.getVisibility() != View.GONE) {
            mFooterWinMoneyTipWrapperLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a row of LinearLayout buttons to dint: button i toggles value i+1, and its selected
     * state flips after the set is updated so that getMoneyInfo sees both agree.
     */
    private void init3SameLayoutBall(View view, String[] btnText, int[] btnId, final DynArrayInt dint, List<LinearLayout> btnList) {
        btnList.clear();
        for (int i = 0; i < btnId.length; i++) {
            LinearLayout btn = (LinearLayout) view.findViewById(btnId[i]);
            final LinearLayout layout = btn;
            final int number = i+1;
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBySelf = true;
                    if (layout.isSelected()) {
                        dint.removeValue(number);
                    } else {
                        dint.add(number);
                    }
                    layout.setSelected(!layout.isSelected());
                    getMoneyInfo();
                }
            });
            // A button still selected from before a tab rebuild is added again to the freshly
            // cleared set, so the view state is what survives a call to initBall.
            if (btn.isSelected()) {
                dint.add(number);
            }
            btnList.add(btn);
        }
    }

    /**
     * Binds the four shortcut buttons only once; later calls see a non-null field and skip the
     * binding, so the listeners are not reset.
     */
    private void initDxdsView(final TabData td){
    	if(buy_kuai3_dxds_large == null){
    		buy_kuai3_dxds_large = (Button) td.tabLayout.findViewById(R.id.buy_kuai3_dxds_large);
    		buy_kuai3_dxds_large.setOnClickListener(dxdsClick);
    		buy_kuai3_dxds_small = (Button) td.tabLayout.findViewById(R.id.buy_kuai3_dxds_small);
    		buy_kuai3_dxds_small.setOnClickListener(dxdsClick);
    		buy_kuai3_dxds_single = (Button) td.tabLayout.findViewById(R.id.buy_kuai3_dxds_single);
    		buy_kuai3_dxds_single.setOnClickListener(dxdsClick);
    		buy_kuai3_dxds_mutipile = (Button) td.tabLayout.findViewById(R.id.buy_kuai3_dxds_mutipile);
    		buy_kuai3_dxds_mutipile.setOnClickListener(dxdsClick);
    	}
    }
    
    /**
     * Creates the issue task and its listener. This must happen before the first tick, because a
     * tick with no deadline posts requestIssueTask, which calls this task.
     */
    private void initGetCurrentIssueTask() {
        mGetCurrentIssueTask = new CurrentIssueTask(this, sLotID);
        mGetCurrentIssueTask.setListener(new CurrentIssueTask.IssueListener() {
            /**
             * Update the mCountdownTime to reflect current remote time
             *
             * @param currentIssueData
             */
            private void updateCountdown(CurrentIssueTask.IssueData currentIssueData) {
                Log.v(TAG, "previous countdownTime: " + mCountdownTime);
                // Remaining seconds follow the server's clock rather than the device's, e.g. end
                // minus server time of 125,000 ms gives 125.
                mCountdownTime = (currentIssueData.endTime.getTime() - currentIssueData.serverTime.getTime()) / 1000;

                // Already past the returned end, so one issue length is added. After the day's last
                // issue the next gets 695 × 60 seconds, others the regular 600.
                if (mCountdownTime < 0) {
                    int oneIssueTime = currentIssueData.issueNumber.endsWith(String.valueOf(DayofMaxIssueNum)) ? 695 * 60 : sIntervalBetweenIssue / 1000;
                    mCountdownTime += oneIssueTime;
                }

                Log.v(TAG, "new count down time: " + mCountdownTime);
            }

            @Override
            public void onIssueResult(CurrentIssueTask.IssueData issueData, int errorCode, String errorMessage) {
                switch (errorCode) {
                    case 0: {
                        if (issueData == null) {
                            Log.e(TAG, "setEndTime: issueData is null");
                            break;
                        }

                        // and update currently selling issue
                        mCurrentSellingIssue = Utility.toInt(issueData.issueNumber, -1);

                        // The miss data comes with the issue reply, so the counts refresh whenever
                        // the issue is refreshed.
                        getLeaveOut(issueData.missData);

                        // the server time is already past the end of the returned issue
                        if (issueData.serverTime.getTime() > issueData.endTime.getTime()) {
                            // The selling issue has already closed: it becomes the one awaiting a
                            // draw and the next guessed issue goes on sale, the same step
                            // getCountDown takes when its counter reaches 0.
                            mMaxWaitingKaiJiangIssue = mCurrentSellingIssue;
                            mCurrentSellingIssue = getGuessedNextIssue(mCurrentSellingIssue);
                        } else {
                            // Otherwise the issue just before it is the latest that can be
                            // awaiting a draw; for number 01 that is the previous day's 78.
                            mMaxWaitingKaiJiangIssue = getGuessedPreviousIssue(mCurrentSellingIssue);
                        }
                        mGetCurrentIssueHasResult = true;

                        Logger.logInfo(TAG, "GetCurrentIssueOnTaskFinish: new mCurrentSellingIssue: " + mCurrentSellingIssue);
                        Logger.logInfo(TAG, "mMaxWaitingKaiJiangIssue: " + mMaxWaitingKaiJiangIssue + ", mMaxKaiJiangIssueLocal: " + mMaxKaiJiangIssueLocal);

                        setCurrentIssueTextViewText(mCurrentSellingIssue);

                        if (mGetKaiJiangInfoHasResult) {
                            // mKaiJiangDataList is valid
                            setHeaderKaiJiangTextView(mKaiJiangDataList.get(0));
                        } else {
                            setHeaderKaiJiangTextView(null);
                        }

                        // update mCountdownTime to current request remote time
                        updateCountdown(issueData);
                    }
                    break;
                    case 2:
                    // Only these codes show the message, and with no break they fall into the
                    // default retry.
                    case 3: {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ShowShortToast(errorMessage);
                        }
                    }
                    // fall through to the retry
                    default: {
                        startGetCurrentIssueTaskDelay(OnErrorRequestIssueRetryInterval);
                    }
                    break;
                }
            }
        });
    }

    /**
     * Writes the miss counts of the current tab only, and only for lists whose size equals the
     * number of labels; a size mismatch leaves the labels as they were.
     */
    private void initLeaveOut() {
        int i = 0;
        TabData tabData = mTabDataMap.get(mCurrentTab);
        if (tabData == null) {
            Logger.logVerbose(TAG, "initBall, tabData is null");
            return;
        }
        switch (mCurrentTab) {
            case Sum: {
            	if(sumMissList != null && sumMissList.size() == hezhiResIds.length){
            		for (i = 0; i < hezhiResIds.length; i++) {
            			TextView hezhitv = (TextView) tabData.tabLayout.findViewById(hezhiResIds[i]);
            			hezhitv.setText("" + sumMissList.get(i).count);
            		}
            	}
            }
            break;
            case ThreeSameNumber: {
            	int[] SameResIds = {R.id.tv_buy_kuai3_ll_3same_number_all};
            	if(threeSameAllMissList != null && threeSameAllMissList.size() == SameResIds.length){
            		for (i = 0; i < SameResIds.length; i++) {
            			TextView Same_tv = (TextView) tabData.tabLayout.findViewById(SameResIds[i]);
            			Same_tv.setText("" + threeSameAllMissList.get(i).count);
            		}
            	}
            	if(threeSameSingleMissList != null && threeSameSingleMissList.size() == sixBtnResIds.length){
            		for (i = 0; i < sixBtnResIds.length; i++) {
		            	TextView threesame_singetv = (TextView) tabData.tabLayout.findViewById(sixBtnResIds[i]);
		            	threesame_singetv.setText("" + threeSameSingleMissList.get(i).count);
            		}
            	}
            }
            break;
            case TwoDifferentNumber: {
            	if(twoDifferentMissList != null && twoDifferentMissList.size() == oneRowBtnResIds.length){
            		for (i = 0; i < oneRowBtnResIds.length; i++) {
            			TextView twodiff_tv = (TextView) tabData.tabLayout.findViewById(oneRowBtnResIds[i]);
            			twodiff_tv.setText("" + twoDifferentMissList.get(i).count);
            		}
            	}
            }
            break;
            case TwoSameNumber: {
            	LinearLayout part1 = (LinearLayout) tabData.tabLayout.findViewById(R.id.buy_kuai3_2same_single_include1);
                LinearLayout part2 = (LinearLayout) tabData.tabLayout.findViewById(R.id.buy_kuai3_2same_single_include2);
                // Two-same single needs 12 entries: the first six label the pair row (include1)
                // and the next six the single row (include2).
                if(twoSameSingleMissList != null && twoSameSingleMissList.size() == (oneRowBtnResIds.length * 2)){
                	for(i=0;i<oneRowBtnResIds.length;i++){
    	            	TextView twosame_single1 = (TextView) part1.findViewById(oneRowBtnResIds[i]);
    	            	twosame_single1.setText("" + twoSameSingleMissList.get(i).count);
                	}
                	for(i=0;i<oneRowBtnResIds.length;i++){
    	            	TextView twosame_single2 = (TextView) part2.findViewById(oneRowBtnResIds[i]);
                    	twosame_single2.setText("" + twoSameSingleMissList.get(i+oneRowBtnResIds.length).count);
                	}
                }
                
            	if(twoSameMultipleMissList != null && twoSameMultipleMissList.size() == sixBtnResIds.length){
            		for (i = 0; i < sixBtnResIds.length; i++) {
		            	TextView twosame_multi = (TextView) tabData.tabLayout.findViewById(sixBtnResIds[i]);
		            	twosame_multi.setText("" + twoSameMultipleMissList.get(i).count);
            		}
            	}
            }
            break;
            case ThreeDifferentNumber:{
            	if(threeDifferentMissList != null && threeDifferentMissList.size() == oneRowBtnResIds.length){
            		for (i = 0; i < oneRowBtnResIds.length; i++) {
                		TextView threediff_single = (TextView) tabData.tabLayout.findViewById(oneRowBtnResIds[i]);
                		threediff_single.setText("" + threeDifferentMissList.get(i).count);
            		}
            	}
            	
            	int[] ThreesameResIds = {R.id.tv_buy_kuai3_three_consecutive_number};
            	if(threeConsecutiveMissList != null && threeConsecutiveMissList.size() == ThreesameResIds.length){
            		for (i = 0; i < ThreesameResIds.length; i++) {
		            	TextView threesame_all = (TextView) tabData.tabLayout.findViewById(ThreesameResIds[i]);
		            	threesame_all.setText("" + threeConsecutiveMissList.get(i).count);
            		}
            	}
            }
            break;
            default:
                break;
        }
    }

    /**
     * Binds each tab's menu item from the freshly inflated popup, or clears the references when
     * null is passed.
     */
    private void initPlayTypeButton(View actionMenuView) {
        if (actionMenuView != null) {
            for (TabData item : mTabDataMap.values()) {
                item.menuItemLayout = (LinearLayout) actionMenuView.findViewById(item.menuButtonId);
            }
        } else {
            for (TabData item : mTabDataMap.values()) {
                item.menuItemLayout = null;
            }
        }
    }

    /**
     * Uses findViewById, so it must run after setContentView; onCreate calls it through
     * initTabData right after setting the layout.
     */
    private void initPlayTypeData() {
        TabData item;
        item = mTabDataMap.get(TabId2.Sum);
        item.tabId = TabId2.Sum;
        item.menuButtonId = R.id.buy_kuai3_topmenulink_btn_sum;
        item.tabLayout = (LinearLayout) findViewById(R.id.buy_kuai3_tab_sum);

        item = mTabDataMap.get(TabId2.ThreeSameNumber);
        item.tabId = TabId2.ThreeSameNumber;
        item.menuButtonId = R.id.buy_kuai3_topmenulink_btn_three_same_number;
        item.tabLayout = (LinearLayout) findViewById(R.id.buy_kuai3_3samenumber);

        item = mTabDataMap.get(TabId2.TwoDifferentNumber);
        item.tabId = TabId2.TwoDifferentNumber;
        item.menuButtonId = R.id.buy_kuai3_topmenulink_btn_two_different_number;
        item.tabLayout = (LinearLayout) findViewById(R.id.buy_kuai3_tab_two_different_number);

        item = mTabDataMap.get(TabId2.TwoSameNumber);
        item.tabId = TabId2.TwoSameNumber;
        item.menuButtonId = R.id.buy_kuai3_topmenulink_btn_two_same_number;
        item.tabLayout = (LinearLayout) findViewById(R.id.buy_kuai3_tab_two_same_number);

        item = mTabDataMap.get(TabId2.ThreeDifferentNumber);
        item.tabId = TabId2.ThreeDifferentNumber;
        item.menuButtonId = R.id.buy_kuai3_topmenulink_btn_three_different_number;
        item.tabLayout = (LinearLayout) findViewById(R.id.buy_kuai3_tab_three_different_number);
    }

    /**
     * Same toggle binding as init3SameLayoutBall but for Button rows; when btnText is given,
     * button i also gets label btnText[i].
     */
    private void initSixButtonLayoutBall(View view, String[] btnText, int[] btnId, final DynArrayInt dint, List<Button> btnList) {
        btnList.clear();
        for (int i = 0; i < btnId.length; i++) {
            Button btn = (Button) view.findViewById(btnId[i]);
            final Button layout = btn;
            final int number = i+1;
            if(btnText != null){
            	btn.setText(btnText[i]);
            }
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBySelf = true;
                    if (layout.isSelected()) {
                        dint.removeValue(number);
                    } else {
                        dint.add(number);
                    }
                    layout.setSelected(!layout.isSelected());
                    getMoneyInfo();
                }
            });
            if (btn.isSelected()) {
                dint.add(number);
            }
            btnList.add(btn);
        }
    }


    /**
     * Creates every TabData before initPlayTypeData reads them by id, because mTabDataMap.get
     * would otherwise return null there.
     */
    private void initTabData() {
        for (TabId2 id : TabId2.values()) {
            mTabDataMap.put(id, new TabData());
        }
        initPlayTypeData();
    }

    /**
     * Binds the header and footer views that getMoneyInfo and getCountDown write, then draws the
     * placeholder header.
     */
    private void initText() {
        mCurrentIssueTextView = (TextView) findViewById(R.id.buy_kuai3_header_buy_issue_tv);
        mEndTimeTextView = (TextView) findViewById(R.id.buy_kuai3_header_deadline_tv);
        mZhuShuAndMoneyText = (TextView) findViewById(R.id.buy_kuai3_footer_zhushu_money_spent_tv);
        mFooterRandomSelectTipTextView = (TextView) findViewById(R.id.buy_kuai3_footer_no_selection_tip_tv);
        mZhuMoneyText = (TextView) findViewById(R.id.buy_kuai3_footer_money_spent_tv);
        mFooterRandomSelectTipTextView.setVisibility(View.VISIBLE);
        mJiangJinTextView = (TextView) findViewById(R.id.buy_kuai3_footer_jiangjin_bar_tv);
        mFooterWinMoneyTipWrapperLayout = (FrameLayout) findViewById(R.id.buy_kuai3_footer_win_money_tip_wrapper_fl);
        mPreviousKaiJiangNumberTextView = (LinearLayout) findViewById(R.id.buy_kuai3_header_kaijaing_number);
        tv_kj_info = (TextView) findViewById(R.id.tv_kj_info);
        setInitData();
    }

    /**
     * A single button whose value is 1 when selected.
     */
    private void initThreeConsecutiveNumberAllBall(TabData tabData){
    	mBallThreeConsecutiveNumberAllDint.clear();
        mBtnThreeConsecutiveNumberAll.clear();
        int[] ids = {R.id.buy_kuai3_three_consecutive_number_btn};
        initSixButtonLayoutBall(tabData.tabLayout, null, ids, mBallThreeConsecutiveNumberAllDint, mBtnThreeConsecutiveNumberAll);
    }

    private void initThreeDifferentNumberSingleBall(TabData tabData){
    	mBallThreeDifferentNumberSingleDint.clear();
        mBtnThreeDifferentNumberSingle.clear();
        int[] ThreeDiff_singleids = {R.id.buy_kuai3_6btn_01,R.id.buy_kuai3_6btn_02,R.id.buy_kuai3_6btn_03,R.id.buy_kuai3_6btn_04,R.id.buy_kuai3_6btn_05,R.id.buy_kuai3_6btn_06};
        initSixButtonLayoutBall(tabData.tabLayout, PlayType.ThreeDifferentNumber.getButtonTexts(), ThreeDiff_singleids, mBallThreeDifferentNumberSingleDint, mBtnThreeDifferentNumberSingle);
    }
    
    private void initTwoDifferentNumberBall(TabData tabData){
    	mBallTwoDifferentNumberDint.clear();
        mBtnTwoDifferentNumber.clear();
        int[] TwoDiff_ids = {R.id.buy_kuai3_6btn_01,R.id.buy_kuai3_6btn_02,R.id.buy_kuai3_6btn_03,R.id.buy_kuai3_6btn_04,R.id.buy_kuai3_6btn_05,R.id.buy_kuai3_6btn_06};
        initSixButtonLayoutBall(tabData.tabLayout, PlayType.TwoDifferentNumber.getButtonTexts(), TwoDiff_ids, mBallTwoDifferentNumberDint, mBtnTwoDifferentNumber);
    }
    
    /**
     * initText must come before initSelectPlayTypeView, because initBall ends in getMoneyInfo,
     * which writes the footer views bound there.
     */
    private void initView() {
        rl_kj = (RelativeLayout)findViewById(R.id.rl_kj);
        initText();
        initButton();
        initSelectPlayTypeView();
    }

    private PopupWindow menu_popupWindow;
    private View menuview;
    private View menutypeview;

    /**
     * Falls back to play type 6801 when nothing is saved; an id with no play type or tab leaves
     * mCurrentTab unchanged.
     */
    private void loadLastSelectionPlayType() {
        SharedPreferences shared = AppContext.getInstance().getSharedPreferences("jdd", Context.MODE_PRIVATE);
        if (shared != null) {
            int id = shared.getInt("LastGXKuai3PlayType", 6801);
            PlayType2 playType = PlayType2.getPlayTypeById(id);
            if (playType != null) {
                TabId2 tabId = TabId2.getByPlayType(playType);
                if (tabId != null) {
                    mCurrentTab = tabId;
                }
            }
        }
    }

    /**
     * True when the shown history already starts with the same issue as the new data; an empty
     * shown list always counts as new.
     */
    private boolean noNewIssueData(List<KaiJiangItem> kaiJiangItems) {
        return !mKaiJiangDataList.isEmpty() && TextUtils.equals(mKaiJiangDataList.get(0).issue, kaiJiangItems.get(0).issue);
    }

    /**
     * Builds KaiJiangItems from maps with "Issue" and "WinNumber". A winning string that does not
     * split into exactly three values is skipped.
     */
    private List<KaiJiangItem> parseKaiJiangData(String result) {
        List<KaiJiangItem> kaiJiangDataList = new ArrayList<KaiJiangItem>();
        List<Map<String, Object>> kaijianglist = ConvertJsonToList.toMapList(result);
        if (kaijianglist != null && kaijianglist.size() > 0) {
            for (Map<String, Object> item : kaijianglist) {
                KaiJiangItem kaiJiangData = new KaiJiangItem();
                kaiJiangData.issue = String.valueOf(item.get("Issue"));

                String winNumberString = String.valueOf(item.get("WinNumber"));
                if (winNumberString != null) {
                    // Only the part before a "+" is used. For example, "2 2 5" gives winNumber
                    // {2,2,5}, shape 两同号, since neither all three are equal nor all three differ.
                    winNumberString = winNumberString.split("\\+")[0];
                    kaiJiangData.winNumberString = winNumberString;
                    String[] readResult = winNumberString.split(" ");
                    if (readResult.length != 3) {
                        continue;
                    }

                    int[] result_number = new int[readResult.length];
                    for (int i = 0; i < result_number.length; ++i) {
                        result_number[i] = Utility.toInt(readResult[i], -1);
                        if (result_number[i] == -1) {
                            continue;
                        }
                    }
                    kaiJiangData.winNumber = result_number;

                    if (kaiJiangData.winNumber[0] == kaiJiangData.winNumber[1] && kaiJiangData.winNumber[0] == kaiJiangData.winNumber[2])
                    {
                    	kaiJiangData.shape = "三同号";
                    }else
                    	if (kaiJiangData.winNumber[0] != kaiJiangData.winNumber[1] && kaiJiangData.winNumber[0] != kaiJiangData.winNumber[2] && kaiJiangData.winNumber[1] != kaiJiangData.winNumber[2])
                    	{
                    		kaiJiangData.shape = "三不同号";
                    	}else
                    		if (kaiJiangData.winNumber[0] != kaiJiangData.winNumber[1] && kaiJiangData.winNumber[0] != kaiJiangData.winNumber[2] && kaiJiangData.winNumber[1] != kaiJiangData.winNumber[2])
                    		{
                    			kaiJiangData.shape = "三不同号";
                    		}else
                    		{
                    			kaiJiangData.shape = "两同号";
                    		}
                    kaiJiangDataList.add(kaiJiangData);
                }
            }
        }
        return kaiJiangDataList;
    }

    /**
     * First clears the list chosen by type, then appends one MissEntry per map, so a reply
     * replaces the old values rather than adding to them.
     */
    private void parseMissValue(List<Map<String, Object>> list,int type) {
    	switch (type) {
    	case 0://和值
    		sumMissList.clear();
    		break;
    	case 1://三同号通选
    		threeSameAllMissList.clear();
    		break;
    	case 2://三连号
    		threeConsecutiveMissList.clear();
    		break;
    	case 3://三同号单选
    		threeSameSingleMissList.clear();
    		break;
    	case 4://三不同号
    		threeDifferentMissList.clear();
    		break;
    	case 5://二同号复选
    		twoSameMultipleMissList.clear();
    		break;
    	case 6://二同号单选
    		twoSameSingleMissList.clear();
    		break;
    	case 7://二不同号
    		twoDifferentMissList.clear();
    		break;
    	default:
    		break;
    	}
    	for (int i = 0; i < list.size(); i++) {
    		Map<String, Object> m = list.get(i);
    		String num = (String) m.get("num");
    		MissEntry missEntry = new MissEntry();
    		missEntry.number = num;
    		// The casts expect "num" as a String and "count" as an Integer; any other type throws,
    		// and buildMissNumber's catch stops parsing there.
    		missEntry.count = (Integer) m.get("count");
    		switch (type) {
    		case 0://和值
    			sumMissList.add(missEntry);
    			break;
    		case 1://三同号通选
    			threeSameAllMissList.add(missEntry);
    			break;
    		case 2://三连号
    			threeConsecutiveMissList.add(missEntry);
    			break;
    		case 3://三同号单选
    			threeSameSingleMissList.add(missEntry);
    			break;
    		case 4://三不同号
    			threeDifferentMissList.add(missEntry);
    			break;
    		case 5://二同号复选
    			twoSameMultipleMissList.add(missEntry);
    			break;
    		case 6://二同号单选
    			twoSameSingleMissList.add(missEntry);
    			break;
    		case 7://二不同号
    			twoDifferentMissList.add(missEntry);
    			break;
    		default:
    			break;
    		}
        }
    }

    /**
     * Ignores empty or "{}" payloads and lists with no usable draw. A newer first issue replaces
     * the history; the same first issue only records its number, which still ends the pending-draw
     * state.
     */
    private void processKaiJiangDataString(String extra) {
        if ("".equals(extra) || "{}".equals(extra)) {
            // not kaijiang data
            return;
        }

        List<KaiJiangItem> kaiJiangItems = parseKaiJiangData(extra);
        if (kaiJiangItems.isEmpty()) {
            // empty
            return ;
        }

        int newIssueNumber = Utility.toInt(kaiJiangItems.get(0).issue);
        if (noNewIssueData(kaiJiangItems)) {
            // data not changed, just update LocalissueNumber
            mMaxKaiJiangIssueLocal = newIssueNumber;
            return;
        }
        // An older first issue than the one already recorded is ignored.
        if (newIssueNumber > mMaxKaiJiangIssueLocal) {
            handleNewKaiJiangIssueArrive(kaiJiangItems, newIssueNumber);
        }
    }

    /**
     * Changes only the selected state of the views; the paired DynArrayInt sets are left as they
     * are until initBall or the caller updates them.
     */
    private void resetButtons(List<Button> buttonList, boolean select) {
        if (buttonList != null) {
            for (Button button : buttonList) {
                button.setSelected(select);
            }
        }
    }

    private void resetLinearlayout(List<LinearLayout> buttonList, boolean select) {
        if (buttonList != null) {
            for (LinearLayout button : buttonList) {
                button.setSelected(select);
            }
        }
    }

    /**
     * Stores the first play type of the current tab, which loadLastSelectionPlayType maps back to
     * the same tab next time.
     */
    private void saveLastPlayTypeSelection() {
        SharedPreferences shared = AppContext.getInstance().getSharedPreferences("jdd", Context.MODE_PRIVATE);

        PlayType2 playType = mCurrentTab.getPlayType().iterator().next();
        shared.edit().putInt("LastGXKuai3PlayType", playType.getPlayTypeId()).commit();
    }

    /**
     * Only the day's number is shown, zero-padded: an issue ending in 07 shows "距07期投注截止".
     */
    private void setCurrentIssueTextViewText(int issueNumber) {
    	StringBuilder formattedNumberString = new StringBuilder("距");
    	// 只显示当天期号的后两位
    	issueNumber = issueNumber % 100;
    	if(issueNumber < 10){
    		formattedNumberString.append('0');
    	}

        formattedNumberString.append(issueNumber).append("期投注截止");

        mCurrentIssueTextView.setText(formattedNumberString.toString());
    }

    /**
     * Clears the dice row, then shows one die image per value of the item's winning string, or
     * three blank dice labelled with the issue awaiting its draw when item is null or has no
     * issue. A value other than "1" to "5" gets the face-6 image.
     */
    private void setHeaderKaiJiangTextView(KaiJiangItem item) {
        LinearLayout.LayoutParams numbersParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        numbersParams.gravity = Gravity.CENTER_VERTICAL;
        numbersParams.rightMargin = 8;
        mPreviousKaiJiangNumberTextView.removeAllViews();
        if (item != null) {
            if (!TextUtils.isEmpty(item.issue)) {
            	tv_kj_info.setText(String.format(getString(R.string.tv_kj_info), getShortIssue(item.issue)));
                String[] nums = item.winNumberString.split(" ");
                for (String num : nums) {

                    ImageView button = (ImageView) LayoutInflater.from(this).inflate(R.layout.kjinfo_item_ball_k3, null);
                    numbersParams.width = AppUtils.dipIntToPx(self, 21);
                    numbersParams.height = AppUtils.dipIntToPx(self, 21);
                    if(num.equals("1")){
                        button.setBackgroundResource(R.drawable.buy_kuai3_dice_1);
                    }else if(num.equals("2")){
                        button.setBackgroundResource(R.drawable.buy_kuai3_dice_2);
                    }else if(num.equals("3")){
                        button.setBackgroundResource(R.drawable.buy_kuai3_dice_3);
                    }else if(num.equals("4")){
                    	button.setBackgroundResource(R.drawable.buy_kuai3_dice_4);
                    }else if(num.equals("5")){
                    	button.setBackgroundResource(R.drawable.buy_kuai3_dice_5);
                    }else {
                    	button.setBackgroundResource(R.drawable.buy_kuai3_dice_6);
                    }
                    mPreviousKaiJiangNumberTextView.addView(button, numbersParams);
                }
            } else {
            	tv_kj_info.setText(String.format(getString(R.string.tv_kj_info), mMaxWaitingKaiJiangIssue + " "));
                for (int drawIndex = 0; drawIndex < 3; ++drawIndex) {
                	ImageView button = (ImageView) LayoutInflater.from(this).inflate(R.layout.kjinfo_item_ball_k3, null);
                	numbersParams.width = AppUtils.dipIntToPx(self, 21);
                	numbersParams.height = AppUtils.dipIntToPx(self, 21);
                	button.setBackgroundResource(R.drawable.buy_kuai3_dice);
                    
                    
                    mPreviousKaiJiangNumberTextView.addView(button, numbersParams);
                }
            }
        } else {
        	tv_kj_info.setText(String.format(getString(R.string.tv_kj_info), mMaxWaitingKaiJiangIssue + " "));
            for (int drawIndex = 0; drawIndex < 3; ++drawIndex) {
            	ImageView button = (ImageView) LayoutInflater.from(this).inflate(R.layout.kjinfo_item_ball_k3, null);
            	numbersParams.width = AppUtils.dipIntToPx(self, 21);
            	numbersParams.height = AppUtils.dipIntToPx(self, 21);
            	button.setBackgroundResource(R.drawable.buy_kuai3_dice);
                
                
                mPreviousKaiJiangNumberTextView.addView(button, numbersParams);
            }
        }
    }

    /**
     * Draws the state before any reply: three blank dice and placeholder texts, later replaced by
     * setHeaderKaiJiangTextView and getCountDown.
     */
    private void setInitData() {
        tv_kj_info.setText("--期开奖结果");
        LinearLayout.LayoutParams numbersParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        numbersParams.gravity = Gravity.CENTER_VERTICAL;
        numbersParams.rightMargin = 8;
        for (int i = 0; i < 3; ++i) {
        	ImageView button = (ImageView) LayoutInflater.from(this).inflate(R.layout.kjinfo_item_ball_k3, null);
        	numbersParams.width = AppUtils.dipIntToPx(self, 21);
        	numbersParams.height = AppUtils.dipIntToPx(self, 21);
        	button.setBackgroundResource(R.drawable.buy_kuai3_dice);
            
            mPreviousKaiJiangNumberTextView.addView(button, numbersParams);
        }

        mCurrentIssueTextView.setText("正在获取投注截止时间");
        mEndTimeTextView.setText("--:--");
	}

    /**
     * A tap on the active tab only closes the menu; a different tab is set as current and rebuilt,
     * which also reloads its picks from the button states.
     */
    private void setPlayTypeBtnOnClick(final TabData item) {
        item.menuItemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	UserDao.getInstance(self).addAction(15078, "");
                menu_popupWindow.dismiss();
                if (!mCurrentTab.equals(item.tabId)) {
                    mCurrentTab = item.tabId;
                    initSelectPlayTypeView();
                }
            }
        });
    }

    /**
     * Puts a down-arrow drawable at the right of the title; setBounds is required because
     * setCompoundDrawables uses the bounds as given.
     */
    private void setTitleName(String name) {
        tv_title.setText(name);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_smallarrow_dow);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_title.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Values are shown in red between the labels, e.g. "注数 3 注" and "金额 6 元".
     */
    private void setZhuShuAndMoneySpentTextViewText() {
        mZhuShuAndMoneyText.setText(Html.fromHtml("注数&nbsp;&nbsp;<font color='#d53a3e'>" + String.valueOf(mZhuShu) + "&nbsp;</font>注"));
        mZhuMoneyText.setText(Html.fromHtml("金额&nbsp;&nbsp;<font color='#d53a3e'>" + String.valueOf(mMoneySpent)+ "&nbsp;</font>元"));
    }

    private void showFooterWinMoneyTipLayout() {
        if (mFooterWinMoneyTipWrapperLayout.getVisibility() != View.VISIBLE) {
            mFooterWinMoneyTipWrapperLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored while an animation runs. When it ends, the target buttons are selected and the
     * totals recomputed; the picks are already in the sets before the animation starts.
     */
    private void startAnimation(final int[] randomResult, final View[] lastButtons) {
        if (isAnimationRunning) {
            // animation is currently in running
            return;
        }
        isAnimationRunning = true;
        if (mDiceAnimator == null) {
            mDiceAnimator = new DiceAnimator(this);
        }
        mDiceAnimator.setDiceCount(randomResult.length);
        mDiceAnimator.setDiceNumbers(randomResult);
        mDiceAnimator.setTargetViews(lastButtons);
        mDiceAnimator.setSumMode(mCurrentTab == TabId2.Sum);
        mDiceAnimator.setListener(new DiceAnimator.DiceAnimatorListener() {
            @Override
            public void onAnimationEnd() {
                isAnimationRunning = false;
                updateRandomSelectedResult(lastButtons);
            }
        });

        mDiceAnimator.start();
    }

    /**
     * Removing before posting keeps at most one pending request, so repeated calls within one
     * delay collapse into the last one.
     */
    private void startGetCurrentIssueTaskDelay(long delay) {
        if (isPause) {
            // background, not update
            return;
        }

        Log.v(TAG, "startGetCurrentIssueTaskDelay: " + delay / 1000);

        mHandler.removeCallbacks(requestIssueTask);
        mHandler.postDelayed(requestIssueTask, delay);
    }

    /**
     * Starts the 60-second history loop at once; onPause removes it.
     */
    private void startLoopGetHistoryKaiJiang() {
        if (isPause) {
            return;
        }

        mHandler.post(loopRequestKaiJiangTask);
    }

    /**
     * Marks the random picks on screen; the sets were filled before this, so getMoneyInfo sees
     * matching data.
     */
    private void updateRandomSelectedResult(View[] lastButtons) {
        for(int index = 0;index<lastButtons.length;index++){
        	lastButtons[index].setSelected(true);
        }
        getMoneyInfo();
    }

    /**
     * 产生无重复随机数据
     * 
     * @param left
     * @param right
     * @param count
     * @return
     */
    public int[] RandomGenData(int left, int right, int count)
    {
        int[] dst = new int[count];
        List<Integer> allRandomNums = new ArrayList<Integer>(count);
        for (int i = left; i <= right; i++)
        {
            allRandomNums.add(i);
        }

        int maxValue = right - left;
        for (int i = 0; i < count; i++)
        {
            // Draws without replacement: the bound shrinks by one per pick and the chosen value is
            // removed. RandomGenData(1,6,2) draws from 6 values, then from 5. count must not
            // exceed right-left+1, or the bound reaches 0 and nextInt throws.
            int value = mRandom.nextInt(maxValue + 1 - i);
            dst[i] = allRandomNums.get(value);

            allRandomNums.remove(value);
        }

        Arrays.sort(dst);
        Log.i(TAG, "RandomGenData: " + Arrays.toString(dst));
        return dst;
    }
    /**
     * Opens the draw dialog titled by the current tab; nothing happens until a history reply has
     * filled the list.
     */
    protected void doKaiJiang() {
        if (mKaiJiangDataList == null || mKaiJiangDataList.size() == 0) {
            return;
        }
        String title = (mCurrentTab==TabId2.Sum ? "和值" : "形态");
        K3KjDialog d = new K3KjDialog(this, mKaiJiangDataList, title);
        d.show();
    }

    /**
     * Picks the range method for the current tab, then sets mZhuShu, mMoneySpent and
     * mMaxPossibleAward and refreshes the footer. Every click, random pick and tab rebuild ends
     * here.
     */
    public void getMoneyInfo() {
        mZhuShu = 0;
        MoneyRange range = new MoneyRange();
        /**
         * 获取注数
         */
                if(mCurrentTab == TabId2.Sum)
                    range = getSumMoneyRange();
                else if(mCurrentTab == TabId2.TwoDifferentNumber)
                    range = getTwoDiffMoneyRange();
                else if(mCurrentTab == TabId2.TwoSameNumber)
                    range = getTwoSameMoneyRange();
                else if(mCurrentTab == TabId2.ThreeDifferentNumber)
                    range = getThreeDiffMoneyRange();
                else if(mCurrentTab == TabId2.ThreeSameNumber)
                    range = getThreeSumMoneyRange();
            mZhuShu = range.zhuShu;
                Logger.logVerbose(TAG,"count = " + range.zhuShu + " , zhushu = " + mZhuShu);
                int minMoney = range.minMoney;
                int maxMoney = range.maxMoney;
                // With no bets the range is forced to 0, which also hides the Integer.MAX_VALUE
                // minimum getThreeSumMoneyRange can return.
                if (mZhuShu == 0) {
                    maxMoney = minMoney = 0;
                }

                int moneySpent = mZhuShu * 2;
                mMoneySpent = moneySpent;
                mMaxPossibleAward = maxMoney;
                // 注数
                setZhuShuAndMoneySpentTextViewText();
        if (moneySpent == 0) {
            hideFooterWinMoneyTipLayout();
        } else {

            // 奖金
            if (minMoney == maxMoney) {
                // One possible prize: the text shows it and the profit. For example, two different
                // faces: prize 8, cost 2, profit 6.
                mJiangJinTextView.setText(Html.fromHtml(String.format(getString(R.string.elv_yun_tip_1), String.valueOf(maxMoney), String.valueOf(maxMoney - moneySpent))));
            } else if (maxMoney - moneySpent > 0) {
                // The best prize exceeds the cost, so the prize range and profit range are shown.
                // Three different faces: 8~24 against a cost of 6 gives a profit of 2~18.
                mJiangJinTextView.setText(Html.fromHtml(String.format(getString(R.string.elv_yun_tip_1), minMoney + "~" + maxMoney, (minMoney - moneySpent) + "~" + (maxMoney - moneySpent))));
            } else {
                // Even the best prize does not cover the cost, so a loss range is shown as cost
                // minus the maximum up to cost minus the minimum.
                mJiangJinTextView.setText(Html.fromHtml(String.format(getString(R.string.elv_yun_tip_2), minMoney + "~" + maxMoney, (moneySpent - maxMoney) + "~" + (moneySpent - minMoney))));
            }

            showFooterWinMoneyTipLayout();
        }

        // The random-pick tip replaces the bet and money texts whenever nothing is picked.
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
     * Reads the "action_string" extra through NavigatorRouter and uses the action's business value
     * as a 1-based tab index.
     */
    public boolean handleNavigator(Intent intent) {
        String actionString = intent.getStringExtra("action_string");
        NavigatorAction action = NavigatorRouter.parse(actionString);
        if (action == null) {
            return false;
        }

        return initPlayType(action.getBusiness());
    }

    /**
     * Restores picks from the ball-list entry at pos. The part before the first "-" is the title,
     * pair faces come before "#" and single faces after it, and values are split on spaces. It
     * indexes the button lists, so initView must already have run.
     */
    public void initBackBall() {
        String info = GlobalState.getInstance().getBallList().get(pos).getElv_ball();
        String[] list_ball = info.split("-");
        String[] ball = {};
        String two_ball = null;
        if(list_ball[0].toString().contains("#")){
        	ball = list_ball[0].toString().split("#")[0].split(" ");
        	two_ball = list_ball[0].toString().split("#")[1];
        }else{
        	ball = list_ball[0].toString().split(" ");
        }

        TabData tabData = mTabDataMap.get(mCurrentTab);
        if (tabData == null) {
            Log.e(TAG, "initBall, tabData is null");
            return;
        }
        switch (mCurrentTab) {
            case Sum: {
                int i = 0;
                for (i = 0; i < ball.length; i++) {
                    if (!TextUtils.isEmpty(ball[i])){
                        // A sum token s selects button s-3, matching how mBtnSum is filled.
                        mBallSumDint.add(Integer.valueOf(ball[i]));
                        mBtnSum.get(Integer.valueOf(ball[i])-3).setSelected(true);
                    }
                    	
                }
            }
            break;
            case ThreeSameNumber:
                for (int i = 0; i < ball.length; i++) {
                    if (!TextUtils.isEmpty(ball[i])){
                    	Logger.logVerbose(TAG, "ball[] == "+ball[i]);
                    	// An entry starting with the play name stands for the "all" button; any
                    	// other token's first character is the face.
                    	if(ball[i].startsWith("三同号通选")){
                    		mBallThreeSameNumberAllDint.add(1);
                    		mBtnThreeSameNumberAll.get(i).setSelected(true);
                    	}else{
                    		mBallThreeSameNumberSingleDint.add(Integer.valueOf(ball[i].substring(0, 1)));
                    		mBtnThreeSameNumberSingle.get(Integer.valueOf(ball[i].substring(0, 1)) - 1).setSelected(true);
                    	}
                    }
                }
                break;
            case TwoDifferentNumber:{
            	int i = 0;
            	for(i = 0; i < ball.length; i++){
            		if (!TextUtils.isEmpty(ball[i])){
                        mBallTwoDifferentNumberDint.add(Integer.valueOf(ball[i]));
                        mBtnTwoDifferentNumber.get(Integer.valueOf(ball[i]) - 1).setSelected(true);
                    }
            	}
            }
            break;
            case TwoSameNumber:
                for (int i = 0; i < ball.length; i++) {
                	Logger.logVerbose(TAG, "两同好 ="+ball[i]);
                    // Tokens containing "*" belong to the multiple row, and the rest belong to the
                    // pair row; both use the first character as the face.
                    if (!TextUtils.isEmpty(ball[i]) && ball[i].contains("*")) {
                        mBallTwoSameNumberMultiple.add(Integer.valueOf(ball[i].substring(0, 1)));
                        mBtnTwoSameNumberMultiple.get(Integer.valueOf(ball[i].substring(0, 1)) - 1).setSelected(true);
                    } else if(!TextUtils.isEmpty(ball[i])) {
                    	mBallTwoSameNumberSingleSameDint.add(Integer.valueOf(ball[i].substring(0, 1)));
                    	mBtnTwoSameNumberSingleSame.get(Integer.valueOf(ball[i].substring(0, 1)) - 1).setSelected(true);
                    }
                }
                if (!TextUtils.isEmpty(two_ball) && two_ball.length() > 0) {
                	String[] two_balls = two_ball.split(" ");
                	for (int i = 0; i < two_balls.length; i++) {
                		Logger.logVerbose(TAG, "two_ball ="+two_balls[i]);
                		if (!TextUtils.isEmpty(two_balls[i])) {
                			mBallTwoSameNumberSingleDifferentDint.add(Integer.valueOf(two_balls[i]));
        					mBtnTwoSameNumberSingleDifferent.get(Integer.valueOf(two_balls[i])-1).setSelected(true);
                		}
					}
                }
                break;
            case ThreeDifferentNumber:
            	int i = 0;
                for (i = 0; i < ball.length; i++) {
                    if (!TextUtils.isEmpty(ball[i])){
                    	Logger.logVerbose(TAG, "ball[] == "+ball[i]);
                    	// The consecutive play name selects its single button; any other token is
                    	// a face.
                    	if(ball[i].startsWith("三连号通选")){
                    		mBallThreeConsecutiveNumberAllDint.add(1);
                    		mBtnThreeConsecutiveNumberAll.get(i).setSelected(true);
                    	}else{
		                	mBallThreeDifferentNumberSingleDint.add(Integer.valueOf(ball[i]));
		                	mBtnThreeDifferentNumberSingle.get(Integer.valueOf(ball[i]) - 1).setSelected(true);
                    	}
                    }
                }
                break;
            default:
                break;
        }
        // Recomputes the totals once all restored buttons are selected.
        getMoneyInfo();
    }

    /**
     * Rebuilds only the current tab: each init method clears its sets, rebinds the click listeners
     * and re-reads selected buttons, then the totals are recomputed. The sum tab binds the
     * shortcut buttons first because getSumMoneyRange updates them.
     */
    public void initBall() {
        TabData tabData = mTabDataMap.get(mCurrentTab);
        if (tabData == null) {
            Log.e(TAG, "initBall, tabData is null");
            return;
        }
        switch (mCurrentTab) {
            case Sum:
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

    public void initButton() {
        mRandomSelectButton = (TextView) findViewById(R.id.buy_11x5_random);
        mClearSelectionButton = (TextView) findViewById(R.id.buy_11x5_clear);
        mSubmitButton = (Button) findViewById(R.id.buy_11x5_submit);
    }

    /**
     * index is 1-based over the five play type ids. 0 or anything above 5 returns false and leaves
     * mCurrentTab unchanged.
     */
    public boolean initPlayType(int index) {
    	int[] indexList = {6801, 6802, 6806, 6808, 6805};

        if (0 < index && index <= indexList.length) {
            PlayType2 playType = PlayType2.getPlayTypeById(indexList[index - 1]);
            if (playType != null) {
                TabId2 tabId = TabId2.getByPlayType(playType);
                if (tabId != null) {
                    mCurrentTab = tabId;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Clears the current tab's sets and buttons, fills the sets with a random pick, then selects
     * the buttons directly or after the dice animation.
     */
    public void initRandomBall(boolean showAnimation) {
        if (isAnimationRunning) {
            // animation is in progress
            return;
        }
        mBySelf = false;
        int[] randomResult = null;
        View[] lastClickedButton = null;
        // reset all data set and ui  state and generate random data
        switch (mCurrentTab) {
            case Sum: {
            	mBallSumDint.clear();
                resetLinearlayout(mBtnSum, false);
            	buy_kuai3_dxds_large.setSelected(false);
            	buy_kuai3_dxds_small.setSelected(false);
            	buy_kuai3_dxds_single.setSelected(false);
            	buy_kuai3_dxds_mutipile.setSelected(false);
                randomResult = new int[3];
                int sum = 0;
                for (int i = 0; i < randomResult.length; ++i) {
                    // Three independent dice from 1 to 6; their total, 3 to 18, is the only sum
                    // picked, e.g. 2+4+6 picks 12 on button index 9.
                    randomResult[i] = RandomGenData(1, 6, 1)[0];
                    sum += randomResult[i];
                }
                
                mBallSumDint.add(sum);
                lastClickedButton	= new View[] {
                        mBtnSum.get(sum - 3), mBtnSum.get(sum - 3), mBtnSum.get(sum - 3)
                };
            }
            break;
            case ThreeSameNumber: {
            	mBallThreeSameNumberSingleDint.clear();
            	resetLinearlayout(mBtnThreeSameNumberSingle, false);
            	mBallThreeSameNumberAllDint.clear();
            	resetLinearlayout(mBtnThreeSameNumberAll, false);
            	
                randomResult = new int[3];
                // One face used for all three dice, e.g. 4 gives 4-4-4 and picks face 4.
                int[] temp_num = RandomGenData(1, 6, 1);
                randomResult[0] = temp_num[0];
                randomResult[1] = temp_num[0];
                randomResult[2] = temp_num[0];
                mBallThreeSameNumberSingleDint.add(randomResult[0]);
                lastClickedButton	= new View[] {
                        mBtnThreeSameNumberSingle.get(randomResult[0]-1), mBtnThreeSameNumberSingle.get(randomResult[1]-1), mBtnThreeSameNumberSingle.get(randomResult[2]-1)
                };
            }
            break;
            case TwoDifferentNumber:{
            	mBallTwoDifferentNumberDint.clear();
            	resetButtons(mBtnTwoDifferentNumber,false);
            	randomResult = RandomGenData(1, 6, 2);
            	mBallTwoDifferentNumberDint.addAll(randomResult);
            	lastClickedButton	= new View[] {
                        mBtnTwoDifferentNumber.get(randomResult[0]-1), mBtnTwoDifferentNumber.get(randomResult[1]-1)
                };
            }
            break;
            case TwoSameNumber: {
            	mBallTwoSameNumberSingleSameDint.clear();
            	resetButtons(mBtnTwoSameNumberSingleSame,false);
            	
            	mBallTwoSameNumberSingleDifferentDint.clear();
            	resetButtons(mBtnTwoSameNumberSingleDifferent, false);
            	
            	mBallTwoSameNumberMultiple.clear();
            	resetButtons(mBtnTwoSameNumberMultiple, false);
            	
                
            	randomResult = new int[3];
                // Two distinct faces: the first becomes the pair (shown on two dice) and the
                // second the single, so the pair and single rows never share the face.
                int[] temp_num = RandomGenData(1, 6, 2);
                randomResult[0] = temp_num[0];
                randomResult[1] = temp_num[0];
                randomResult[2] = temp_num[1];
                
                mBallTwoSameNumberSingleSameDint.add(randomResult[0]);
                
                mBallTwoSameNumberSingleDifferentDint.add(randomResult[2]);
                lastClickedButton	= new View[] {
                        mBtnTwoSameNumberSingleSame.get(randomResult[0]-1), mBtnTwoSameNumberSingleSame.get(randomResult[1]-1), mBtnTwoSameNumberSingleDifferent.get(randomResult[2]-1)
                };
            }
            break;
            case ThreeDifferentNumber: {
            	mBallThreeDifferentNumberSingleDint.clear();
            	resetButtons(mBtnThreeDifferentNumberSingle, false);
            	
            	mBallThreeConsecutiveNumberAllDint.clear();
            	resetButtons(mBtnThreeConsecutiveNumberAll, false);
            	
            	// Three distinct faces already sorted by RandomGenData; all three become single
            	// picks.
            	randomResult = RandomGenData(1, 6, 3);
            	Arrays.sort(randomResult);
            	lastClickedButton	= new View[] {
                        mBtnThreeDifferentNumberSingle.get(randomResult[0]-1), mBtnThreeDifferentNumberSingle.get(randomResult[1]-1), mBtnThreeDifferentNumberSingle.get(randomResult[2]-1)
                };
                mBallThreeDifferentNumberSingleDint.addAll(randomResult);
        	}
                break;
            default:
                break;
        }
        Log.e("Random", Arrays.toString(randomResult));
        // start animation or set button state and result text
        if (!showAnimation || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Skipped when no animation is wanted or on devices before API 11.
            updateRandomSelectedResult(lastClickedButton );
        } else {
            startAnimation(randomResult, lastClickedButton );
        }
    }

    /**
     * Redraws until the two faces differ, so the pair and single rows never pick the same face; it
     * adds to the current sets without clearing them.
     */
    public void initRandomTwoSameNumberSingle() {
        int firstNum = 0;
        int secondNum = 0;
        do{
            firstNum = Utility.randomInt(1, 6);
            secondNum = Utility.randomInt(1, 6);
        }while (firstNum == secondNum);
        mBallTwoSameNumberSingleSameDint.add(firstNum);
        mBtnTwoSameNumberSingleSame.get(firstNum - 1).setSelected(true);
        mBallTwoSameNumberSingleDifferentDint.add(secondNum);
        mBtnTwoSameNumberSingleDifferent.get(secondNum - 1).setSelected(true);
    }

    /**
     * Rebuilds the current tab's picks and miss labels, titles the screen with the lottery name
     * and the first line of the tab name, and shows only that tab's layout.
     */
    public void initSelectPlayTypeView() {
        initBall();
        initLeaveOut();

        setTitleName(LotUtil.getLotName(sLotID) + "-" + mCurrentTab.getName().split("\\n")[0]);

        // show target layout and hide others
        for (Map.Entry<TabId2, TabData> entry : mTabDataMap.entrySet()) {
            int visibility = entry.getKey().equals(mCurrentTab) ? View.VISIBLE : View.GONE;
            entry.getValue().tabLayout.setVisibility(visibility);
        }
    }

    /**
     * Binds the 16 sum buttons: index i toggles sum i+3. Unlike the six-button helpers, the
     * selected state is flipped before the set changes, but both end up in step before
     * getMoneyInfo runs.
     */
    public void initSumBall(TabData tabData) {
    	mBallSumDint.clear();
        mBtnSum.clear();
        int[] ids = {R.id.buy_kuai3_hezhi01, R.id.buy_kuai3_hezhi02, R.id.buy_kuai3_hezhi03, R.id.buy_kuai3_hezhi04, R.id.buy_kuai3_hezhi05, R.id.buy_kuai3_hezhi06,
                R.id.buy_kuai3_hezhi07, R.id.buy_kuai3_hezhi08, R.id.buy_kuai3_hezhi09, R.id.buy_kuai3_hezhi10, R.id.buy_kuai3_hezhi11,
                R.id.buy_kuai3_hezhi12, R.id.buy_kuai3_hezhi13, R.id.buy_kuai3_hezhi14, R.id.buy_kuai3_hezhi15, R.id.buy_kuai3_hezhi16};
        for (int i = 0; i < ids.length; i++) {
            LinearLayout hezhi_btn = (LinearLayout) tabData.tabLayout.findViewById(ids[i]);
            final LinearLayout layout = hezhi_btn;
            final int index = i;
            hezhi_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBySelf = true;
                    if (layout.isSelected()) {
                        layout.setSelected(false);
                        mBallSumDint.removeValue(index+3);
                    } else {
                        layout.setSelected(true);
                        mBallSumDint.add(index+3);
                    }
                    getMoneyInfo();
                }
            });
            if (layout.isSelected()) {
                mBallSumDint.add(i+3);
            }
            mBtnSum.add(hezhi_btn);
        }
    }
    /**
     * The shortcut buttons for sums 11 to 18 (large), 3 to 10 (small), odd sums (single) and even
     * sums (mutipile). initDxdsView binds them, and getSumMoneyRange sets their selected state
     * from the picked sums.
     */
    private Button buy_kuai3_dxds_large ;
    private Button buy_kuai3_dxds_small;
    private Button buy_kuai3_dxds_single;
    private Button buy_kuai3_dxds_mutipile;
    private LottOpBean.LottOpInfo lottOpInfo;
    /**
     * The clicked button's state is not toggled here. The handler rebuilds the sum set from the
     * state before the click, then selectSumBall marks the sum buttons and getMoneyInfo re-derives
     * all four shortcut states from the set. With nothing selected, large adds 11 to 18 and lights
     * large; pressing large again with neither odd nor even lit leaves the set empty. With large
     * lit, pressing single gives 11, 13, 15 and 17, which lights large and single.
     */
    private View.OnClickListener dxdsClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	mBallSumDint.clear();
        	switch (v.getId()) {
			case R.id.buy_kuai3_dxds_large:
				UserDao.getInstance(self).addAction(110591, "");
				if(buy_kuai3_dxds_large.isSelected()){
					if(buy_kuai3_dxds_single.isSelected()){
						for(int i=3;i<19;i+=2){
							mBallSumDint.add(i);
						}
					}else if(buy_kuai3_dxds_mutipile.isSelected()){
						for(int i=4;i<19;i+=2){
							mBallSumDint.add(i);
						}
					}
					break;
				}else{
					for(int i=11;i<19;i++){
						if (buy_kuai3_dxds_single.isSelected()) {
							if(i%2==1)
								mBallSumDint.add(i);
						}else if (buy_kuai3_dxds_mutipile.isSelected()) {
							if(i%2==0)
								mBallSumDint.add(i);
						}else {
							mBallSumDint.add(i);
						}
					}
				}
				break;
			case R.id.buy_kuai3_dxds_small:
				UserDao.getInstance(self).addAction(110591, "");
				if(buy_kuai3_dxds_small.isSelected()){
					if(buy_kuai3_dxds_single.isSelected()){
						for(int i=3;i<19;i+=2){
							mBallSumDint.add(i);
						}
					}else if(buy_kuai3_dxds_mutipile.isSelected()){
						for(int i=4;i<19;i+=2){
							mBallSumDint.add(i);
						}
					}
					break;
				}else{
					for(int i=3;i<11;i++){
						if (buy_kuai3_dxds_single.isSelected()) {
							if(i%2==1)
								mBallSumDint.add(i);
						}else if (buy_kuai3_dxds_mutipile.isSelected()) {
							if(i%2==0)
								mBallSumDint.add(i);
						}else {
							mBallSumDint.add(i);
						}
					}
				}
				break;
			case R.id.buy_kuai3_dxds_single:
				UserDao.getInstance(self).addAction(110591, "");
				if(buy_kuai3_dxds_single.isSelected()){
					if(buy_kuai3_dxds_large.isSelected()){
						for(int i=11;i<19;i++){
							mBallSumDint.add(i);
						}
					}else if(buy_kuai3_dxds_small.isSelected()){
						for(int i=3;i<11;i++){
							mBallSumDint.add(i);
						}
					}
					break;
				}else{
					for(int i=3;i<19;i++){
						if(i%2 == 1){
							if (buy_kuai3_dxds_large.isSelected()) {
								if(i>=11)
								mBallSumDint.add(i);
							}else if (buy_kuai3_dxds_small.isSelected()) {
								if(i<=10)
								mBallSumDint.add(i);
							}else {
								mBallSumDint.add(i);
							}
						}else{
							continue;
						}
					}
				}
				break;
			case R.id.buy_kuai3_dxds_mutipile:
				UserDao.getInstance(self).addAction(110591, "");
				if(buy_kuai3_dxds_mutipile.isSelected()){
					if(buy_kuai3_dxds_large.isSelected()){
						for(int i=11;i<19;i++){
							mBallSumDint.add(i);
						}
					}else if(buy_kuai3_dxds_small.isSelected()){
						for(int i=3;i<11;i++){
							mBallSumDint.add(i);
						}
					}
					break;
				}else{
					for(int i=3;i<19;i++){
						if(i%2 == 0){
							if (buy_kuai3_dxds_large.isSelected()) {
								if(i>=11)
									mBallSumDint.add(i);
							}else if (buy_kuai3_dxds_small.isSelected()) {
								if(i<=10)
									mBallSumDint.add(i);
							}else {
								mBallSumDint.add(i);
							}
						}else{
							continue;
						}
					}
				}
				break;

			default:
				break;
			}
        	selectSumBall();
        	getMoneyInfo();
    }
};

    /**
     * Every tap on the title inflates a fresh menu popup, binds each tab item to it and marks the
     * current tab. A tap on the popup background dismisses it.
     */
    public void initTitleBar() {

        titleBar("");

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	UserDao.getInstance(self).addAction(110461, "");
                LayoutInflater menuTypeInflater = LayoutInflater.from(self);
                menutypeview = menuTypeInflater.inflate(R.layout.buy_kuai3_topmenulink, null);
                menu_popupWindow = new PopupWindow(menutypeview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                menu_popupWindow.setBackgroundDrawable(new BitmapDrawable());
                menu_popupWindow.setFocusable(true);
                menu_popupWindow.setTouchable(true);
                menu_popupWindow.setOutsideTouchable(true);
                menu_popupWindow.showAtLocation(menutypeview, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
                menu_popupWindow.showAsDropDown(toolbar);

                menutypeview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        menu_popupWindow.dismiss();
                    }
                });

                initPlayTypeButton(menutypeview);
                for (TabData item : mTabDataMap.values()) {
                    setPlayTypeBtnOnClick(item);
                }
                TabData item = mTabDataMap.get(mCurrentTab);
                if (item != null) {
                    item.menuItemLayout.setSelected(true);
                }
            }
        });
    }

    /**
     * The multiple row lives in its own include, so the six shared button ids are looked up inside
     * that container.
     */
    public void initTwoSameNumberMultipleBall(TabData tabData) {
    	mBallTwoSameNumberMultiple.clear();
        mBtnTwoSameNumberMultiple.clear();
        LinearLayout part1 = (LinearLayout) tabData.tabLayout.findViewById(R.id.buy_kuai3_two_same_number_multiple);
        int[] annextwoids = {R.id.buy_kuai3_6btn_01,R.id.buy_kuai3_6btn_02,R.id.buy_kuai3_6btn_03,R.id.buy_kuai3_6btn_04,R.id.buy_kuai3_6btn_05,R.id.buy_kuai3_6btn_06};
        initSixButtonLayoutBall(part1, PlayType.TwoSameNumberMultiple.getButtonTexts(), annextwoids, mBallTwoSameNumberMultiple, mBtnTwoSameNumberMultiple);
    }
    
    /**
     * Single row of two-same single, labelled with button texts 6 to 11. Picking a face here
     * clears the same face from the pair row, both on screen and in its set, so no pairing repeats
     * a face.
     */
    public void initTwoSameNumberSingleDifferentNumberBall(TabData tabData) {
    	mBallTwoSameNumberSingleDifferentDint.clear();
        mBtnTwoSameNumberSingleDifferent.clear();
        LinearLayout part2 = (LinearLayout) tabData.tabLayout.findViewById(R.id.buy_kuai3_2same_single_include2);
        int[] twoSame_ids = {R.id.buy_kuai3_6btn_01,R.id.buy_kuai3_6btn_02,R.id.buy_kuai3_6btn_03,R.id.buy_kuai3_6btn_04,R.id.buy_kuai3_6btn_05,R.id.buy_kuai3_6btn_06};
        String[] two_btnText = PlayType.TwoSameNumberSingle.getButtonTexts();
        String[] sub_two_btnText = Arrays.copyOfRange(two_btnText, 6, 12);
        for (int i = 0; i < twoSame_ids.length; i++) {
            Button two_btn = (Button) part2.findViewById(twoSame_ids[i]);
            final Button layout = two_btn;
            final int number = i+1;
            two_btn.setText(sub_two_btnText[i]);
            two_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBySelf = true;
                    if (layout.isSelected()) {
                    	mBallTwoSameNumberSingleDifferentDint.removeValue(number);
                    } else {
                    	mBallTwoSameNumberSingleDifferentDint.add(number);
                    	if(mBtnTwoSameNumberSingleSame.get(number - 1).isSelected()){
                    		mBtnTwoSameNumberSingleSame.get(number - 1).setSelected(false);
                    		mBallTwoSameNumberSingleSameDint.removeValue(number);
                    	}
                    }
                    layout.setSelected(!layout.isSelected());
                    getMoneyInfo();
                }
            });
            if (two_btn.isSelected()) {
            	mBallTwoSameNumberSingleDifferentDint.add(number);
            	if(mBtnTwoSameNumberSingleSame.get(number - 1).isSelected()){
            		mBtnTwoSameNumberSingleSame.get(number - 1).setSelected(false);
            		mBallTwoSameNumberSingleSameDint.removeValue(number);
            	}
            }
            mBtnTwoSameNumberSingleDifferent.add(two_btn);
        }
    }
    
    /**
     * Pair row of two-same single, labelled with button texts 0 to 5. Picking a face clears it
     * from the single row, the mirror of the rule above. It runs before the single row is built,
     * so its checks against mBtnTwoSameNumberSingleDifferent use buttons from the previous build.
     */
    public void initTwoSameNumberSingleSameNumberBall(TabData tabData) {
    	mBallTwoSameNumberSingleSameDint.clear();
        mBtnTwoSameNumberSingleSame.clear();
        LinearLayout part1 = (LinearLayout) tabData.tabLayout.findViewById(R.id.buy_kuai3_2same_single_include1);
        int[] twoSame_ids = {R.id.buy_kuai3_6btn_01,R.id.buy_kuai3_6btn_02,R.id.buy_kuai3_6btn_03,R.id.buy_kuai3_6btn_04,R.id.buy_kuai3_6btn_05,R.id.buy_kuai3_6btn_06};
        for (int i = 0; i < twoSame_ids.length; i++) {
            Button two_btn = (Button) part1.findViewById(twoSame_ids[i]);
            final Button layout = two_btn;
            final int number = i+1;
            two_btn.setText(PlayType.TwoSameNumberSingle.getButtonTexts()[i]);
            two_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBySelf = true;
                    if (layout.isSelected()) {
                    	mBallTwoSameNumberSingleSameDint.removeValue(number);
                    } else {
                    	mBallTwoSameNumberSingleSameDint.add(number);
                    	if(mBtnTwoSameNumberSingleDifferent.get(number - 1).isSelected()){
                    		mBtnTwoSameNumberSingleDifferent.get(number - 1).setSelected(false);
                    		mBallTwoSameNumberSingleDifferentDint.removeValue(number);
                    	}
                    }
                    layout.setSelected(!layout.isSelected());
                    getMoneyInfo();
                }
            });
            if (two_btn.isSelected()) {
            	mBallTwoSameNumberSingleSameDint.add(number);
            	if(mBtnTwoSameNumberSingleDifferent.get(number - 1).isSelected()){
            		mBtnTwoSameNumberSingleDifferent.get(number - 1).setSelected(false);
            		mBallTwoSameNumberSingleDifferentDint.removeValue(number);
            	}
            }
            mBtnTwoSameNumberSingleSame.add(two_btn);
        }
    }
    
    /**
     * The "all" layout and the six single faces use separate sets; the singles are found inside
     * their own container because the button ids repeat across layouts.
     */
    public void initThreeSameNumberBall(TabData tabData) {
    	mBallThreeSameNumberAllDint.clear();
    	mBallThreeSameNumberSingleDint.clear();
        mBtnThreeSameNumberAll.clear();
        mBtnThreeSameNumberSingle.clear();
        int[] sameallids = {R.id.buy_kuai3_ll_3same_number_all};
        init3SameLayoutBall(tabData.tabLayout,null , sameallids, mBallThreeSameNumberAllDint, mBtnThreeSameNumberAll);
        int[] samesingleids = {R.id.buy_kuai3_6btn_01,R.id.buy_kuai3_6btn_02,R.id.buy_kuai3_6btn_03,R.id.buy_kuai3_6btn_04,R.id.buy_kuai3_6btn_05,R.id.buy_kuai3_6btn_06};
		LinearLayout single_sametab_layout = (LinearLayout) tabData.tabLayout.findViewById(R.id.buy_kuai3_ll_3same_number_single);
        init3SameLayoutBall(single_sametab_layout ,PlayType.ThreeSameNumberSingle.getButtonTexts(), samesingleids, mBallThreeSameNumberSingleDint, mBtnThreeSameNumberSingle);
    }

    /**
     * -1 is RESULT_OK and 4 is KEYCODE_BACK. An OK from the list screen (122) runs the back-key
     * path, and an OK for request 137 submits the current picks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 122 && resultCode == -1) {
            onKeyDown(4, null);
        }
        if (resultCode == -1 && requestCode == 137) {
            goXhlbSubmit();
        }
    }

    /**
     * Order matters: the content view must exist before initTabData looks up layouts, the issue
     * task must exist before the first tick can request it, and the tab must be chosen from the
     * extras before initView builds it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.buy_kuai3_main);
        self = this;
        mBySelf = true;
        initTabData();
        initTitleBar();
        initGetCurrentIssueTask();
        // The tick starts here; onResume removes it and posts it again, so a single loop runs.
        mHandler.postDelayed(runnable, 0);

        // retrieve passing parameter from previous activity
        Intent src = getIntent();
        mIssueID = src.getStringExtra("IssueID");

        String issueName = src.getStringExtra("IssueName");
        if (!TextUtils.isEmpty(issueName)) {
            // A non-numeric IssueName keeps the previous value of -1.
            mCurrentSellingIssue = Utility.toInt(issueName, mCurrentSellingIssue);
        }

        // EndTime is in seconds; without it the first tick sees -1 and requests the issue at once.
        mCountdownTime = src.getLongExtra("EndTime", 0);
        pos = src.getIntExtra("position", -1);
        mIfBacklist = src.getBooleanExtra("ifbacklist", false);
        mIfPush = src.getBooleanExtra("ifPush", false);
        pId = src.getIntExtra("playTypeId", 0);
        // The tab comes from playTypeId first, then the navigator action, then the saved
        // preference.
        PlayType2 playType = PlayType2.getPlayTypeById(pId);
        if (playType != null) {
            TabId2 tabId = TabId2.getByPlayType(playType);
            if (tabId != null) {
                mCurrentTab = tabId;
            }
        } else {
            boolean handled = handleNavigator(src);
            if (!handled) {
                // load last playtype
                loadLastSelectionPlayType();
            }
        }

        initView();
        rl_kj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doKaiJiang();
            }
        });

        // Only the button states are reset; initBall then clears the sets and re-reads the now
        // unselected buttons, so data and view end up empty together.
        mClearSelectionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v){
            	UserDao.getInstance(self).addAction(110463, "");
                // 清除
                switch (mCurrentTab) {
                    case Sum:
                        resetLinearlayout(mBtnSum, false);
                        break;
                    case ThreeSameNumber:
                    	resetLinearlayout(mBtnThreeSameNumberAll, false);
                    	resetLinearlayout(mBtnThreeSameNumberSingle, false);
                        break;

                    case TwoDifferentNumber:
                    	resetButtons(mBtnTwoDifferentNumber,false);
                        break;
                    case TwoSameNumber:
                    	resetButtons(mBtnTwoSameNumberSingleSame,false);
                    	resetButtons(mBtnTwoSameNumberSingleDifferent,false);
                    	resetButtons(mBtnTwoSameNumberMultiple,false);
                        break;
                    case ThreeDifferentNumber:
                    	resetButtons(mBtnThreeDifferentNumberSingle, false);
                    	resetButtons(mBtnThreeConsecutiveNumberAll, false);
                        break;
                    default:
                        break;
                }
                initBall();

                mMoneySpent = 0;
                mZhuShu = 0;
                mZhuShuAndMoneyText.setVisibility(View.GONE);
                mZhuMoneyText.setVisibility(View.GONE);
                mFooterRandomSelectTipTextView.setVisibility(View.VISIBLE);

                hideFooterWinMoneyTipLayout();
            }
        });

        // A shake does the same as the random button, after a 500 ms vibration; the listener is
        // registered in onResume and unregistered in onPause and on back.
        mSensor = new SensorListener(this);
        mSensor.setOnSensorListener(new SensorListener.OnSensorListener() {
            @Override
            public void onShake() {
                SoundManage.vibrate(self, 500L);
                mMoneySpent = 0;
                mZhuShu = 0;
                mZhuShuAndMoneyText.setVisibility(View.GONE);
                mZhuMoneyText.setVisibility(View.GONE);
                mFooterRandomSelectTipTextView.setVisibility(View.VISIBLE);

                hideFooterWinMoneyTipLayout();

                initRandomBall(true);
            }
        });
        mRandomSelectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	UserDao.getInstance(self).addAction(110462, "");
                mMoneySpent = 0;
                mZhuShu = 0;
                mZhuShuAndMoneyText.setVisibility(View.GONE);
                mZhuMoneyText.setVisibility(View.GONE);
                mFooterRandomSelectTipTextView.setVisibility(View.VISIBLE);

                hideFooterWinMoneyTipLayout();

                initRandomBall(true);
                MobclickAgent.onEvent(self, "kuai3_random_one");
            }
        });

        mSubmitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	UserDao.getInstance(self).addAction(110464, "");
                goXhlbSubmit();
                OrderReportHelper.recordCode("b1");
            }
        });

        // Editing an existing entry: restore its picks after initView has filled the button lists.
        if (mIfBacklist && pos != -1) {
            initBackBall();
        }
    }
    
    /**
     * The lottery-specific menu item is set up only when GlobalState holds extras for this lottery
     * id; the other four items get fixed titles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_right_more, menu);
        MenuItem leftBtnItem = menu.findItem(R.id.action_right_one);
        if (GlobalState.getInstance().getExtras().containsKey(sLotID)) {
            lottOpInfo = (LottOpBean.LottOpInfo) GlobalState.getInstance().getExtras().get(sLotID);
            AppUtils.setupLottOpMenuItem(lottOpInfo, leftBtnItem, self);
        }
        menu.findItem(R.id.action_never_one).setTitle("走势图");
        menu.findItem(R.id.action_never_two).setTitle("追号记录");
        menu.findItem(R.id.action_never_thr).setTitle("开奖信息");
        menu.findItem(R.id.action_never_for).setVisible(true);
        menu.findItem(R.id.action_never_for).setTitle("玩法介绍");
        return true;
    }

    /**
     * Only the tick is removed here; the issue and history tasks were already removed in onPause,
     * which runs before onDestroy in the normal lifecycle.
     */
    @Override
    protected void onDestroy() {
        closePopWindow();
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Back either returns to the bet list with the current list and totals or, when not coming
     * from the list, opens the main screen for push launches and resets GlobalState's balls;
     * either way the sensor stops and the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePopWindow();
            if (mIfBacklist) {
                Intent it = new Intent();
                it.putExtra("list_elvdto", (Serializable) GlobalState.getInstance().getBallList());
                PlayType2 playType = mCurrentTab.getPlayType().iterator().next();
                it.putExtra("PlayTypeID", playType.getPlayTypeId());
                it.putExtra("PlayType", playType.getPlayTypeName());
                it.putExtra("AllMoney", GlobalState.getInstance().getAllMoney());
                it.putExtra("LotID", sLotID);
                it.putExtra("Count", mZhuShu);
                it.putExtra("IssueID", mIssueID);
                it.putExtra("IssueName", String.valueOf(mCurrentSellingIssue));
                // The prize value sent back is the one this activity was launched with, not the
                // value from the current picks.
                mMaxPossibleAward = getIntent().getIntExtra("prizeIntellChase", 0);
                it.putExtra("prizeIntellChase", mMaxPossibleAward);
                it.setClass(self, GXKuai3ListActivity.class);
                startActivityForResult(it, 122);
            } else {
                if (mIfPush) {
                    startActivity(new Intent(this, JddMainActivity.class));
                }
                GlobalState.getInstance().initBalls();
            }
            mSensor.unregister();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item returns true, including ids not handled below.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
            break;

            case R.id.action_never_one: {
                // 走势图
                UserDao.getInstance(self).addAction(110590, "");
                // The chart page receives the first play type of the current tab.
                String moshi = ((PlayType2) mCurrentTab.getPlayType().iterator().next()).getPlayTypeId() + "";
                String url="https://h5.example/common/k3zst/index.html?source=app&id="+sLotID+"&count=50&playTypeId="+moshi+"&yy=1";
                WebPageActivity.navigate(this, LotUtil.getLotName(sLotID) + "走势图", url, new WebPageActivity.NoActionBackClickListener());
            }
            break;
            case R.id.action_never_two:
                UserDao.getInstance(self).addAction(110467, "");
                // 追号记录入口
                if (checkUserLogin()) {
                    // Logged in: open the chase record screen through the navigator; otherwise go
                    // to login with request code 102, which onActivityResult does not handle.
                    NavigatorAction action = NavigatorRouter.createAction(10005, 1, 5);
                    NavigatorRouter.getInstance().navigate(action, self);
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class),
                            102);
                }
                break;
            case R.id.action_never_thr:
            	UserDao.getInstance(self).addAction(110468, "");
            	Intent drawListIntent = new Intent(getApplicationContext(), KjinfoListByType.class);
            	drawListIntent.putExtra("LottID", String.valueOf(sLotID));
                drawListIntent.putExtra("LottName", LotUtil.getLotName(sLotID));
                startActivity(drawListIntent);
          	break;
            case R.id.action_never_for:
            	UserDao.getInstance(self).addAction(110469, "");
                Intent intent = new Intent(getApplicationContext(), CaiPiaoHelp.class);
                intent.putExtra("cp_title", LotUtil.getLotName(sLotID));
                intent.putExtra("cp_url", "gxk3.html");
                startActivity(intent);
            	break;
            default:
                break;
        }
        return true;
    }


    /**
     * Stops issue and history polling and resets mMaxKaiJiangIssueLocal so history is refetched on
     * resume. The countdown tick keeps running, but its issue requests are dropped while isPause
     * is set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        mMaxKaiJiangIssueLocal = -1;
        mHandler.removeCallbacks(requestIssueTask);
        mHandler.removeCallbacks(loopRequestKaiJiangTask);
        mSensor.unregister();
    }

    /**
     * Clears isPause before the start methods, which return early while it is set; the tick is
     * removed and posted again so that only one loop runs.
     */
    @Override
    protected void onResume() {
        isPause = false;
        mSensor.register();

        mHandler.removeCallbacks(runnable); // clean old task
        startGetCurrentIssueTaskDelay(0L);
        startLoopGetHistoryKaiJiang();
        mHandler.postDelayed(runnable, 0);
        super.onResume();
    }

    /**
     * Saves the tab whenever the screen stops, so loadLastSelectionPlayType reopens it next time.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveLastPlayTypeSelection();
    }

    /**
     * A touch outside the popup also closes it before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        closePopWindow();
        return super.onTouchEvent(event);
    }

    /**
     * Marks each sum button from the set: sum i+3 on button i. It acts only when the sum tab is
     * current.
     */
    public void selectSumBall() {
    	int[] ids = {R.id.buy_kuai3_hezhi01, R.id.buy_kuai3_hezhi02, R.id.buy_kuai3_hezhi03, R.id.buy_kuai3_hezhi04, R.id.buy_kuai3_hezhi05, R.id.buy_kuai3_hezhi06,
                R.id.buy_kuai3_hezhi07, R.id.buy_kuai3_hezhi08, R.id.buy_kuai3_hezhi09, R.id.buy_kuai3_hezhi10, R.id.buy_kuai3_hezhi11,
                R.id.buy_kuai3_hezhi12, R.id.buy_kuai3_hezhi13, R.id.buy_kuai3_hezhi14, R.id.buy_kuai3_hezhi15, R.id.buy_kuai3_hezhi16};
        TabData tabData = mTabDataMap.get(mCurrentTab);
        if (tabData == null) {
            Log.e(TAG, "initBall, tabData is null");
            return;
        }
        switch (mCurrentTab) {
            case Sum:{
            	for (int i = 0; i < ids.length; i++) {
					final LinearLayout hezhi_btn = (LinearLayout) tabData.tabLayout.findViewById(ids[i]);
					if (mBallSumDint.contains(i+3)) {
						hezhi_btn.setSelected(true);
					}else {
						hezhi_btn.setSelected(false);
					}
				}
            break;
            }
            default:
            break;
        }
    }

    /**
     * Hands the full ball list, accumulated money, bet count, play type and issue to the list
     * screen, then finishes, so returning does not come back to this instance.
     */
    public void sendIntent() {
        Intent it = new Intent();
        it.putExtra("list_elvdto", (Serializable) GlobalState.getInstance().getBallList());
        it.putExtra("AllMoney", GlobalState.getInstance().getAllMoney());
        it.putExtra("LotID", sLotID);
        it.putExtra("Count", mZhuShu);

        PlayType2 playType = mCurrentTab.getPlayType().iterator().next();
        Logger.logVerbose(TAG,"========"+ playType.getPlayTypeId());
        it.putExtra("PlayTypeID", playType.getPlayTypeId());
        it.putExtra("IssueID", mIssueID);
        it.putExtra("IssueName", String.valueOf(mCurrentSellingIssue));
        it.putExtra("prizeIntellChase", mMaxPossibleAward);
        it.setClass(this, GXKuai3ListActivity.class);
        startActivityForResult(it, 122);
        finish();
    }

}
