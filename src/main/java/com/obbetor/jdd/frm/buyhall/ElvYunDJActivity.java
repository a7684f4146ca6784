/*
 * Runs the number-picking screen for four lottery ids (62, 72, 74 and 78). The player picks balls
 * 1 to 11 on grids for the play type in playTypeId; the screen counts bets and money, and a submit
 * turns the picks into a BallDTO string, stores it in the shared GlobalState list and opens
 * ElvYunDJListActivity. Most methods branch on three families of play ids: single-grid picks,
 * direct picks over two or three positions (ids ending 09 and 10), and dan/tuo picks (ids above
 * x212 up to x230) on a dan grid and a tuo grid. Issue times, miss counts and the last result come
 * from HttpClient request 200 in getIssueData, and draw history comes from request 301. Picks per
 * play id, the last play type and the miss toggle persist in the "jdd" SharedPreferences, and a
 * main-thread Handler ticks the countdown once a second.
 */
package com.obbetor.jdd.frm.buyhall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.LottOpBean;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.customview.BallGridView;
import com.obbetor.jdd.customview.KjListDialog;
import com.obbetor.jdd.fragment.frm.ZhRecordActivity;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.wap.WebPageSelectActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.urls.AppConstants;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.FactoryNum;
import com.obbetor.jdd.util.Kuai3Util;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.SensorListener;
import com.obbetor.jdd.util.SoundManage;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.MenuPopupWindow;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the click listener for the info, miss-hint and help views wired in initView; the popup
 * menu buttons and the bottom buttons get their own anonymous listeners instead.
 */
public class ElvYunDJActivity extends BaseToolbarActivity implements
		View.OnClickListener, DefConstants, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The title array and the four id arrays are read from application resources when the class
	 * first loads, so AppContext.getInstance() must already be set by then. The static block
	 * indexes them in parallel, so every id array and popButtons must be at least as long as
	 * titlesId.
	 */
	private static String[] titles = AppContext.getInstance().getResources()
			.getStringArray(R.array.elv_yun_titles);
	private static int[] titlesId = AppContext.getInstance().getResources()
			.getIntArray(R.array.elv_yun_titles_id);
	private static int[] gdtitlesId = AppContext.getInstance().getResources()
			.getIntArray(R.array.elv_gdselfive_titles_id);
	private static int[] xjtitlesId = AppContext.getInstance().getResources()
			.getIntArray(R.array.elv_xjselfive_titles_id);
	private static int[] hbtitlesId = AppContext.getInstance().getResources()
			.getIntArray(R.array.elv_hbselfive_titles_id);
	public static final String TAG = "ElvYunDJActivity";
	/**
	 * Popup button ids in the same order as titles and each lottery's id array; position i in all
	 * of them describes one play type, which setBtnOnClick and TitleBar rely on.
	 */
	private static int popButtons[] = {
			R.id.buy_new11x5_topmenulink_Button01,
			R.id.buy_new11x5_topmenulink_Button02,
			R.id.buy_new11x5_topmenulink_Button03,
			R.id.buy_new11x5_topmenulink_Button04,
			R.id.buy_new11x5_topmenulink_Button05,
			R.id.buy_new11x5_topmenulink_Button06,
			R.id.buy_new11x5_topmenulink_Button07,
			R.id.buy_new11x5_topmenulink_Button08,
			R.id.buy_new11x5_topmenulink_Button09,
			R.id.buy_new11x5_topmenulink_Button10,
			R.id.buy_new11x5_topmenulink_Button11,
			R.id.buy_new11x5_topmenulink_Button12,
			R.id.buy_new11x5_topmenulink_Button13,
			R.id.buy_new11x5_topmenulink_Button14,
			R.id.buy_new11x5_topmenulink_Button15,
			R.id.buy_new11x5_topmenulink_Button16,
			R.id.buy_new11x5_topmenulink_Button17,
			R.id.buy_new11x5_topmenulink_Button18,
			R.id.buy_new11x5_topmenulink_Button20,
			R.id.buy_new11x5_topmenulink_Button21 };

	/**
	 * Both maps are keyed by play ids from all four lotteries, so one lookup serves whichever
	 * lottery is open: playTypeTitles gives the display title and hashMapButtons the popup button
	 * to highlight.
	 */
	private static HashMap<Integer, String> playTypeTitles = new HashMap<Integer, String>();
	private static HashMap<Integer, Integer> hashMapButtons = new HashMap<Integer, Integer>();

	public static final int PLAYTYPE_YX2 = 1;
	public static final int PLAYTYPE_YX3 = 2;
	public static final int PLAYTYPE_YX4 = 3;
	public static final int PLAYTYPE_YX5 = 4;
	public static final int PLAYTYPE_YX6 = 5;
	public static final int PLAYTYPE_YX7 = 6;
	public static final int PLAYTYPE_YX8 = 7;
	public static final int PLAYTYPE_QZ1 = 8;
	public static final int PLAYTYPE_QZ2 = 9;
	public static final int PLAYTYPE_QZ3 = 10;
	public static final int PLAYTYPE_QZU1 = 11;
	public static final int PLAYTYPE_QZU2 = 12;
	public static final int PLAYTYPE_DTR2 = 22;
	public static final int PLAYTYPE_DTR3 = 23;
	public static final int PLAYTYPE_DTR4 = 24;
	public static final int PLAYTYPE_DTR5 = 25;
	public static final int PLAYTYPE_DTR6 = 26;
	public static final int PLAYTYPE_DTR7 = 27;
	public static final int PLAYTYPE_DTZ2 = 29;
	public static final int PLAYTYPE_DTZ3 = 30;

	static {
		// Index i ties the i-th id of every lottery to the same title and button, for example
		// titlesId[0] and gdtitlesId[0] both map to titles[0] and popButtons[0].
		for (int i = 0; i < titlesId.length; i++) {
			playTypeTitles.put(titlesId[i], titles[i]);
			playTypeTitles.put(gdtitlesId[i], titles[i]);
			playTypeTitles.put(xjtitlesId[i], titles[i]);
			playTypeTitles.put(hbtitlesId[i], titles[i]);
			hashMapButtons.put(titlesId[i], popButtons[i]);
			hashMapButtons.put(gdtitlesId[i], popButtons[i]);
			hashMapButtons.put(xjtitlesId[i], popButtons[i]);
			hashMapButtons.put(hbtitlesId[i], popButtons[i]);
		}
	}

	// 我的金额（钱数，注数）
	int mMoney = 0;
	int mZhuShuo = 0;

	private MenuPopupWindow menu_popupWindow;
	private TextView tv_title;
	/**
	 * Seconds left before betting closes on the current issue, -1 while unknown; the runnable
	 * decrements it each second and getIssueData replaces it with a fresh value from the server.
	 */
	private long endTime = -1;
	private String issueID;
	private String issueName;

	private String preWinNumber;
	private TextView tv_kj_info;
	private TextView tv_issue_info;

	private LinearLayout tv_preissue_info;
	private String time = "";
	private String CurrentTime;

	private String preIssueName;
	/**
	 * Defaults only until onCreate reads the lotId and playTypeId extras; a playTypeId extra of 0
	 * then falls back to the stored last play type.
	 */
	private int lotID = 62;
	private int playTypeId = 6202;
	/**
	 * Index of the GlobalState ball-list entry being edited, or -1 for a new entry; sendIntent
	 * replaces the entry at this index instead of appending.
	 */
	private int position;

	private BallGridView ballFragmentFirst, ballFragmentSecond,
			ballFragmentThird;

	private LinearLayout buy_ssq_llfoot0;
	private RelativeLayout buy_ssq_rlfoot1;
	private LinearLayout buy_11x5_first_text_layout;
	private TextView endTimeText, countText;
	private TextView moneyText;
	private TextView tvJiangJin;
	private TextView buy_11x5_1st_tvnote;
	private TextView buy_11x5_random, buy_11x5_clear;
	private Button buy_11x5_submit;
	/**
	 * When true, back navigation returns to ElvYunDJListActivity with the shared bet list instead
	 * of resetting it, and together with a valid position it makes onCreate load an existing
	 * entry.
	 */
	private Boolean ifbacklist;
	private Boolean ifPush;

	private TextView tvMiss1, tvMiss2, tvMiss3, tvMiss4, tvMiss5;
	private TextView tv_win_sample;
	private TextView tv_jj_message;

	private String rewardTitle;
	private String rewardUrl;
	private String rewardUrlName;
	private TextView tv_dan_number;
	private TextView tv_tuo_number;
	private TextView what_is_dantuo;

	private View buy_23_line;
	private View buy_12_line;
	private View line_view;
	private LinearLayout dan_buy_11x5_first_num;
	private LinearLayout buy_11x5_2nd_num_tuo;
	private BallGridView danballGridViewFirst;
	private BallGridView tuoballGridViewSecond;
	private LinearLayout buy_11x5_first_num;
	private LinearLayout buy_11x5_2nd_num;
	private LinearLayout buy_11x5_3rd_num;

	private LinearLayout layout_tuo;
	private RelativeLayout layout_dan;
	
	private RelativeLayout rl_kj;
	private RelativeLayout ll_jj;

	private String strPlayType = "任选二";

	private int currentId;

	/**
	 * Figure sent on as the prizeIntellChase extra; getMoneyInfo and sendIntent take it from
	 * Kuai3Util.getBetUnits, while the back path copies the value from the incoming intent.
	 */
	private int prizeIntellChase;

	private LottOpBean.LottOpInfo lottOpInfo;

	/**
	 * Bet count shown in countText; goXhlbSubmit needs it non-zero before it builds a pick string.
	 */
	private int count;

	private SensorListener sensor = null;

	/**
	 * mData and cData hold the rows of the last issue response; kjData holds the history rows for
	 * showKJDialog and stays null until the 301 request succeeds.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> kjData;
	private Map<String, Object> cData;

	// 遗漏期数的变量
	private int[] mMissNum = new int[11];
	/**
	 * Eleven slots, one per ball, indexed by ball number minus one. mMissNum holds per-number
	 * values and mMissNum1 to mMissNum3 hold the values for the first, second and third position,
	 * filled by the parse methods.
	 */
	private int[] mMissNum1 = new int[11];
	private int[] mMissNum2 = new int[11];
	private int[] mMissNum3 = new int[11];

	/**
	 * Same layout as the arrays above, for the values parsed from the LeaveoutHis field.
	 */
	private int[] mMissMaxNum = new int[11];
	private int[] mMissMaxNum1 = new int[11];
	private int[] mMissMaxNum2 = new int[11];
	private int[] mMissMaxNum3 = new int[11];

	/**
	 * Selection lists behind the grids: the three positional lists serve the single and direct
	 * families (single-grid ids use only the first), and the _dan and _tuo lists serve the dan/tuo
	 * family. updateSelections pushes all five into their grids.
	 */
	private DynArrayInt ball_1st_dintInt = new DynArrayInt();
	private DynArrayInt ball_2nd_dintInt = new DynArrayInt();
	private DynArrayInt ball_3rd_dintInt = new DynArrayInt();
	private DynArrayInt ball_1st_dintInt_dan = new DynArrayInt();
	private DynArrayInt ball_1st_dintInt_tuo = new DynArrayInt();


	/**
	 * Created on the main thread during construction, so the countdown runnable and its view
	 * updates run on the main thread.
	 */
	Handler handler = new Handler();
	/**
	 * Kept so that a later issue close can dismiss the previous dialog before showing a new one.
	 */
	MaterialDialog myDialog = null;
	/**
	 * Whether the grids show miss values; initSelectPlayTypeView loads it from preferences with a
	 * default of true, and the menu item flips it.
	 */
	private boolean mCurrentMissValueState = false;
	private boolean mBySelf;
	/**
	 * Each tick passes the current endTime to getCountDown, then decrements it and posts itself
	 * again after 1000 ms. A tick with a negative endTime sends another issue request, so while
	 * the time is unknown a request goes out every second; onDestroy removes the callback.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Post-decrement: with endTime at 3, this call shows 00:03 and the field becomes 2 for
			// the next tick.
			getCountDown(endTime--);

			handler.postDelayed(this, 1000);
		}
	};
	/**
	 * Popup content view, inflated again on each title tap; setBtnOnClick looks its buttons up in
	 * it, so it must be assigned before those listeners are attached.
	 */
	private View menutypeview;

	/**
	 * Parses the LeaveoutHis JSON: its RX array fills mMissMaxNum by ball number and its QX array
	 * fills the positional mMissMaxNum1 to mMissMaxNum3. Any exception, such as a missing key or a
	 * bad cast inside a parse method, is logged and stops the rest, leaving values already written
	 * in place.
	 */
	private void buildMissMaxNumber(String maxValue) {
		try {
			JSONObject jsonObject = new JSONObject(maxValue);
			List<Map<String, Object>> listRX = ConvertJsonToList
					.toMapList(jsonObject.getString("RX"));
			parseMissMaxQXValue(listRX);
			List<Map<String, Object>> listQX = ConvertJsonToList
					.toMapList(jsonObject.getString("QX"));
			parseMissMaxRXValue(listQX);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Same flow for the Leaveout value: RX fills mMissNum and QX fills mMissNum1 to mMissNum3.
	 * Both run inside one try, so a failure in the RX part leaves the positional arrays untouched.
	 */
	private void buildMissNumber(String value) {
		try {
			JSONObject jsonObject = new JSONObject(value);
			List<Map<String, Object>> listRX = ConvertJsonToList
					.toMapList(jsonObject.getString("RX"));
			parseMissQXValue(listRX);
			List<Map<String, Object>> listQX = ConvertJsonToList
					.toMapList(jsonObject.getString("QX"));
			parseMissRXValue(listQX);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Runs after a tap on the dan grid. The dan cap grows with the group: 1 for ids ending 22 and
	 * 29, 2 for 23 and 30, 3 for 24, 4 for 25, 5 for 26 and 6 for 27. Over the cap, the tapped
	 * number is taken back out of the dan list and a toast shows; otherwise the same number is
	 * removed from the tuo grid, so no number sits in both.
	 */
	private void checkDantuo(int curSelect) {
		switch (playTypeId) {
		case 6222:
		case 6229:
		case 7222:
		case 7229:
		case 7422:
		case 7429:
		case 7822:
		case 7829:
			if (checkIfMoreThan1(ball_1st_dintInt_dan)) {
				ball_1st_dintInt_dan.removeValue(curSelect);
				danballGridViewFirst.setSelections(ball_1st_dintInt_dan);
				Toast.makeText(getApplicationContext(), "最多可选择1个胆码哦",
						Toast.LENGTH_SHORT).show();
			} else {
				// Reads the tuo grid's current selections so the duplicate test below sees its
				// latest picks.
				ball_1st_dintInt_tuo = tuoballGridViewSecond
						.getSelections();
				// isDanTuoRepeat returns the number when it is found and -1 otherwise; ball
				// numbers start at 1, so -1 never matches a real pick.
				int notRepeat = isDanTuoRepeat(curSelect,
						ball_1st_dintInt_tuo);
				if (notRepeat != -1) {
					ball_1st_dintInt_tuo.removeValue(curSelect);
					tuoballGridViewSecond.setSelections(
							ball_1st_dintInt_tuo);
				}
			}
			break;
		case 6223:
		case 6230:
		case 7223:
		case 7230:
		case 7423:
		case 7430:
		case 7823:
		case 7830:
			if (checkIfMoreThan2(ball_1st_dintInt_dan)) {
				ball_1st_dintInt_dan.removeValue(curSelect);
				danballGridViewFirst.setSelections(ball_1st_dintInt_dan);
				Toast.makeText(getApplicationContext(), "最多可选择2个胆码哦",
						Toast.LENGTH_SHORT).show();
			} else {
				ball_1st_dintInt_tuo = tuoballGridViewSecond
						.getSelections();
				int notRepeat = isDanTuoRepeat(curSelect,
						ball_1st_dintInt_tuo);
				if (notRepeat != -1) {
					ball_1st_dintInt_tuo.removeValue(curSelect);
					tuoballGridViewSecond.setSelections(
							ball_1st_dintInt_tuo);
				}
			}
			break;
		case 6224:
		case 7224:
		case 7424:
		case 7824:
			if (checkIfMoreThan3(ball_1st_dintInt_dan)) {
				ball_1st_dintInt_dan.removeValue(curSelect);
				danballGridViewFirst.setSelections(ball_1st_dintInt_dan);
				Toast.makeText(getApplicationContext(), "最多可选择3个胆码哦",
						Toast.LENGTH_SHORT).show();
			} else {
				ball_1st_dintInt_tuo = tuoballGridViewSecond
						.getSelections();
				int notRepeat = isDanTuoRepeat(curSelect,
						ball_1st_dintInt_tuo);
				if (notRepeat != -1) {
					ball_1st_dintInt_tuo.removeValue(curSelect);
					tuoballGridViewSecond.setSelections(
							ball_1st_dintInt_tuo);
				}
			}
			break;
		case 6225:
		case 7225:
		case 7425:
		case 7825:
			if (checkIfMoreThan4(ball_1st_dintInt_dan)) {
				ball_1st_dintInt_dan.removeValue(curSelect);
				danballGridViewFirst.setSelections(ball_1st_dintInt_dan);
				Toast.makeText(getApplicationContext(), "最多可选择4个胆码哦",
						Toast.LENGTH_SHORT).show();
			} else {
				ball_1st_dintInt_tuo = tuoballGridViewSecond
						.getSelections();
				int notRepeat = isDanTuoRepeat(curSelect,
						ball_1st_dintInt_tuo);
				if (notRepeat != -1) {
					ball_1st_dintInt_tuo.removeValue(curSelect);
					tuoballGridViewSecond.setSelections(
							ball_1st_dintInt_tuo);
				}
			}
			break;
		case 6226:
		case 7226:
		case 7426:
		case 7826:
			if (checkIfMoreThan5(ball_1st_dintInt_dan)) {
				ball_1st_dintInt_dan.removeValue(curSelect);
				danballGridViewFirst.setSelections(ball_1st_dintInt_dan);
				Toast.makeText(getApplicationContext(), "最多可选择5个胆码哦",
						Toast.LENGTH_SHORT).show();
			} else {
				ball_1st_dintInt_tuo = tuoballGridViewSecond
						.getSelections();
				int notRepeat = isDanTuoRepeat(curSelect,
						ball_1st_dintInt_tuo);
				if (notRepeat != -1) {
					ball_1st_dintInt_tuo.removeValue(curSelect);
					tuoballGridViewSecond.setSelections(
							ball_1st_dintInt_tuo);
				}
			}
			break;
		case 6227:
		case 7227:
		case 7427:
		case 7827:
			if (checkIfMoreThan6(ball_1st_dintInt_dan)) {
				ball_1st_dintInt_dan.removeValue(curSelect);
				danballGridViewFirst.setSelections(ball_1st_dintInt_dan);
				Toast.makeText(getApplicationContext(), "最多可选择6个胆码哦",
						Toast.LENGTH_SHORT).show();
			} else {
				ball_1st_dintInt_tuo = tuoballGridViewSecond
						.getSelections();
				int notRepeat = isDanTuoRepeat(curSelect,
						ball_1st_dintInt_tuo);
				if (notRepeat != -1) {
					ball_1st_dintInt_tuo.removeValue(curSelect);
					tuoballGridViewSecond.setSelections(
							ball_1st_dintInt_tuo);
				}
			}
			break;
		}
	}

	/**
	 * The checkIfMoreThanN helpers are strict: with a cap of 2, a size of 2 passes and only a
	 * third dan pick trips the check.
	 */
	private boolean checkIfMoreThan1(DynArrayInt ball_1st_dintInt_dan) {
		return ball_1st_dintInt_dan.getSize()>1;
	}

	private boolean checkIfMoreThan2(DynArrayInt ball_1st_dintInt_dan) {
		return ball_1st_dintInt_dan.getSize()>2;
	}

	private boolean checkIfMoreThan3(DynArrayInt ball_1st_dintInt_dan) {
		return ball_1st_dintInt_dan.getSize()>3;
	}

	private boolean checkIfMoreThan4(DynArrayInt ball_1st_dintInt_dan) {
		return ball_1st_dintInt_dan.getSize()>4;
	}

	private boolean checkIfMoreThan5(DynArrayInt ball_1st_dintInt_dan) {
		return ball_1st_dintInt_dan.getSize()>5;
	}

	private boolean checkIfMoreThan6(DynArrayInt ball_1st_dintInt_dan) {
		return ball_1st_dintInt_dan.getSize()>6;
	}

	/**
	 * Decides whether the dan and tuo counts form a valid bet: dan from 1 to the group's cap, at
	 * least one tuo, and dan plus tuo at least the group size (2 for x22/x29, 3 for x23/x30, up to
	 * 7 for x27). For an x24 id, dan 3 with tuo 1 makes 4 and passes, while dan 2 with tuo 1 makes
	 * 3 and fails. Ids outside these cases return false.
	 */
	private boolean checkIsDanTuo(int danball, int tuoball) {
		switch (playTypeId) {
		case 6222:
		case 6229:
		case 7222:
		case 7229:
		case 7422:
		case 7429:
		case 7822:
		case 7829:
			if (danball == 1 && tuoball >= 1 && (danball + tuoball) >= 2) {
				return true;
			}
			break;
		case 6223:
		case 6230:
		case 7223:
		case 7230:
		case 7423:
		case 7430:
		case 7823:
		case 7830:
			if (danball >= 1 && danball <= 2 && tuoball >= 1
					&& (danball + tuoball) >= 3) {
				return true;
			}
			break;
		case 6224:
		case 7224:
		case 7424:
		case 7824:
			if (danball >= 1 && danball <= 3 && tuoball >= 1
					&& (danball + tuoball) >= 4) {
				return true;
			}
			break;
		case 6225:
		case 7225:
		case 7425:
		case 7825:
			if (danball >= 1 && danball <= 4 && tuoball >= 1
					&& (danball + tuoball) >= 5) {
				return true;
			}
			break;
		case 6226:
		case 7226:
		case 7426:
		case 7826:
			if (danball >= 1 && danball <= 5 && tuoball >= 1
					&& (danball + tuoball) >= 6) {
				return true;
			}
			break;
		case 6227:
		case 7227:
		case 7427:
		case 7827:
			if (danball >= 1 && danball <= 6 && tuoball >= 1
					&& (danball + tuoball) >= 7) {
				return true;
			}
			break;
		}

		return false;
	}

	/**
	 * Bet count for a dan/tuo pick. The two-ball group multiplies dan by tuo, so 1 dan and 4 tuo
	 * give 4 bets; the other groups divide FactoryNum.power(tuo, k - dan) by FactoryNum.power(k -
	 * dan, k - dan), with k from 3 for x23/x30 up to 7 for x27. Adding 0.000001 before the int
	 * cast keeps a float such as 5.9999995 from truncating to 5. Other ids give 0.
	 */
	private int checkIsSatisfyDanTuo(int danball, int tuoball) {
		float result = 0;
		switch (playTypeId) {
		case 6222:
		case 6229:
		case 7222:
		case 7229:
		case 7422:
		case 7429:
		case 7822:
		case 7829:
			result = danball * tuoball;
			break;
		case 6223:
		case 6230:
		case 7223:
		case 7230:
		case 7423:
		case 7430:
		case 7823:
		case 7830:
			result = FactoryNum.power((float) tuoball, 3 - danball)
					/ FactoryNum.power((float) (3 - danball), 3 - danball);
			break;
		case 6224:
		case 7224:
		case 7424:
		case 7824:
			result = FactoryNum.power((float) tuoball, 4 - danball)
					/ FactoryNum.power((float) (4 - danball), 4 - danball);
			break;
		case 6225:
		case 7225:
		case 7425:
		case 7825:
			result = FactoryNum.power((float) tuoball, 5 - danball)
					/ FactoryNum.power((float) (5 - danball), 5 - danball);
			break;
		case 6226:
		case 7226:
		case 7426:
		case 7826:
			result = FactoryNum.power((float) tuoball, 6 - danball)
					/ FactoryNum.power((float) (6 - danball), 6 - danball);
			break;
		case 6227:
		case 7227:
		case 7427:
		case 7827:
			result = FactoryNum.power((float) tuoball, 7 - danball)
					/ FactoryNum.power((float) (7 - danball), 7 - danball);
			break;
		}
		return (int) (result + 0.000001);
	}

	/**
	 * Blanks the stored picks for every play id of the current lottery. onDestroy calls it, so
	 * saved picks carry across play-type switches during one visit but not into the next visit.
	 * Each put uses its own edit and apply, which queue the writes asynchronously.
	 */
	private void cleanAllElvYunDJInfoState() {
		SharedPreferences sp = AppContext.getInstance().getSharedPreferences(
				"jdd", Context.MODE_PRIVATE);

		if (lotID == 62) {
			for (int id : titlesId) {
				sp.edit().putString("LastElvYunDJChooseState" + id, "")
						.apply();
			}
		} else if (lotID == 72) {
			for (int id : gdtitlesId) {
				sp.edit().putString("LastElvGDChooseState" + id, "")
						.apply();
			}
		} else if (lotID == 74) {
			for (int id : xjtitlesId) {
				sp.edit().putString("LastElvXJChooseState" + id, "")
						.apply();
			}
		} else if (lotID == 78) {
			for (int id : hbtitlesId) {
				sp.edit().putString("LastElvHBChooseState" + id, "")
						.apply();
			}
		}
	}

	private void closePopWindow() {
		if (menu_popupWindow != null) {
			menu_popupWindow.dismiss();
		}
	}

	/**
	 * Updates count, money and footer for the dan/tuo family. A valid pick takes its count from
	 * checkIsSatisfyDanTuo and costs 2 per bet, so 4 bets show 8. An invalid pick only switches
	 * the footer to the prompt; count and mMoney keep their previous values.
	 */
	private void factoryDanTuoResult(int danball, int tuoball) {
		if (checkIsDanTuo(danball, tuoball)) {
			float tempCount = checkIsSatisfyDanTuo(danball, tuoball);
			count = (int) (tempCount + 0.000001);
			mMoney = (int) (tempCount + 0.000001) * 2;
			countText.setText(count + "");
			moneyText.setText(mMoney + "");
			if (count == 0) {
				buy_ssq_llfoot0.setVisibility(LinearLayout.VISIBLE);
				((TextView) findViewById(R.id.buy_11x5_llfoot0_text))
						.setText("至少选择一注");
				buy_ssq_rlfoot1.setVisibility(RelativeLayout.GONE);
			} else {
				buy_ssq_llfoot0.setVisibility(LinearLayout.GONE);
				buy_ssq_rlfoot1.setVisibility(RelativeLayout.VISIBLE);
			}
		} else {
			buy_ssq_llfoot0.setVisibility(LinearLayout.VISIBLE);
			((TextView) findViewById(R.id.buy_11x5_llfoot0_text))
					.setText("至少选择一注");
			buy_ssq_rlfoot1.setVisibility(RelativeLayout.GONE);
		}
	}

	/**
	 * Formats seconds left as an optional day and hour part followed by mm:ss. Days and hours
	 * appear only when non-zero and are not padded; minutes and seconds always take two digits.
	 * 3725 shows 1:02:05, 125 shows 02:05 and 90061 shows 1:1:01:01. At exactly zero it shows the
	 * issue-closed dialog; at zero or below it shows --:-- and requests the next issue.
	 */
	private void getCountDown(long dateline) {
		if (dateline > 0) {

			String dateStrings = "";

			long days = dateline / (60 * 60 * 24);
			long h = (dateline - days * 60 * 60 * 24) / (60 * 60);

			if (days > 0) {
				dateStrings = days + ":";
			}

			if (h > 0) {
				dateStrings = dateStrings + h + ":";
			}

			long m = (dateline - days * 24 * 60 * 60 - h * 60 * 60) / 60;

			if (m < 10) {
				dateStrings = dateStrings + "0" + m + ":";
			} else {
				dateStrings = dateStrings + m + ":";
			}

			long s = (dateline - days * 24 * 60 * 60 - h * 60 * 60 - m * 60);

			if (s < 10) {
				dateStrings = dateStrings + "0" + s;
			} else {
				dateStrings = dateStrings + s + "";
			}
			endTimeText.setText(dateStrings);

		} else {
			if (dateline == 0) {
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				// Any earlier dialog is dismissed first, so a second close during one visit does
				// not leave two dialogs open.
				myDialog = MaterialDialogUtil.getInstance().showEndTipDialog(self);
			}
			endTimeText.setText("--:--");
			JSONObject o = new JSONObject();
			try {
				o.put("LottID", lotID);
				getIssueData(o.toString());
			} catch (JSONException e) {
				Log.e("error", e.toString());
			}

		}

	}

	/**
	 * Parses the response object and turns its data field into rows with ConvertJsonToList. On any
	 * failure, such as a non-object body or a missing data key, it logs and returns an empty list,
	 * so callers can loop over the result without a null check.
	 */
	private List<Map<String, Object>> getData(String jsonString) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		try {
			Object data1 = new JSONTokener(jsonString).nextValue();
			JSONObject arr = (JSONObject) data1;
			data = ConvertJsonToList.toMapList(arr
					.getString("data"));

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
		return data;
	}

	/**
	 * Requests the current issue (request code 200) with the given JSON params. On a non-null body
	 * with code 0 it copies issue fields, miss values and reward settings from the returned rows
	 * into the screen; a non-zero code shows the server's msg, and a null body shows a generic
	 * problem toast. onCreate, getCountDown and IssueCountDownTimer all call it.
	 */
	private void getIssueData(String params) {

		HttpClient.request("https://api.lottery.example/basedata/public/securityMobileHandler.do", "200",
				params, new ResponseCallback() {
					// Entered through onSuccess below, which passes the body on as a String.
					public void handleResponse(HttpResponse response, String content) {
						super.onSuccess(response, content);

						if (content != null) {
							mData = getData(content);
							try {
								Object obj = new JSONTokener(content)
										.nextValue();
								JSONObject object = (JSONObject) obj;
								// The code is read as a string and parsed, so a missing or
								// non-numeric code throws into the outer catch, which only prints
								// the stack trace.
								if (Integer.parseInt(object.getString("code")) == 0) {
									for (int i = 0; i < mData.size(); i++) {
										// This local lotID shadows the field. The switch tests
										// each row's own id, so any row carrying one of the four
										// ids overwrites the issue fields, and with several such
										// rows the last one wins.
										int lotID = Integer.parseInt(mData
												.get(i).get("LotID").toString());
										cData = mData.get(i);
										switch (lotID) {
										case 62:
										case 72:
										case 74:
										case 78:
											issueID = cData.get("IssueID")
													.toString();
											issueName = cData.get("IssueName")
													.toString();
											preIssueName = cData.get(
													"preIssueName").toString();
											preWinNumber = cData.get(
													"preWinNumber").toString();
											CurrentTime = cData.get(
													"CurrentTime").toString();
											time = cData.get("AwardTime")
													.toString();
											// DateUtil.diffSeconds measures from the server's
											// CurrentTime to EndTime, so the countdown uses the
											// server clock rather than the device clock;
											// getCountDown reads the value as seconds.
											endTime = DateUtil.diffSeconds(cData
													.get("CurrentTime")
													.toString(), cData.get(
													"EndTime").toString());

											preWinNumber = cData.get(
													"preWinNumber").toString();
											// Miss data is optional; when a field is absent the
											// arrays keep their earlier values, which start at
											// zero.
											if (cData.get("Leaveout") != null)
												buildMissNumber(cData.get(
														"Leaveout").toString());
											if (cData.get("LeaveoutHis") != null)
												buildMissMaxNumber(cData.get(
														"LeaveoutHis")
														.toString());

											// Only a positive value is drawn at once; either way
											// the runnable draws from the new endTime on its next
											// tick.
											if (endTime > 0) {
												getCountDown(endTime);
											}
											// Ids ending 01, 09 and 10 give the first grid
											// positional first-place miss values, and other ids
											// give per-number values. initBallGridView and
											// initSelectPlayTypeView make the same split and must
											// stay in step with this one.
											if (playTypeId == 6209
													|| playTypeId == 6210
													|| playTypeId == 6201
													|| playTypeId == 7209
													|| playTypeId == 7210
													|| playTypeId == 7201
													|| playTypeId == 7409
													|| playTypeId == 7410
													|| playTypeId == 7401
													|| playTypeId == 7801
													|| playTypeId == 7809
													|| playTypeId == 7810) {
												ballFragmentFirst
														.setMissValue(mMissNum1);
												ballFragmentFirst
														.setMissMaxValue(mMissMaxNum1);
											} else {
												ballFragmentFirst
														.setMissValue(mMissNum);
												ballFragmentFirst
														.setMissMaxValue(mMissMaxNum);
											}
											ballFragmentSecond
													.setMissValue(mMissNum2);
											ballFragmentSecond
													.setMissMaxValue(mMissMaxNum2);
											ballFragmentThird
													.setMissValue(mMissNum3);
											ballFragmentThird
													.setMissMaxValue(mMissMaxNum3);
											danballGridViewFirst
													.setMissValue(mMissNum);
											danballGridViewFirst
													.setMissMaxValue(mMissMaxNum);
											tuoballGridViewSecond
													.setMissValue(mMissNum);
											tuoballGridViewSecond
													.setMissMaxValue(mMissMaxNum);
											// Re-applies the current miss toggle to every grid now
											// holding the fresh values.
											updateMissSwitchStatus();
											// A non-zero RewardShow shows the reward banner; a
											// missing field or 0 hides it.
											if (cData.get("RewardShow") != null) {
												if (Integer.parseInt(cData.get(
														"RewardShow")
														.toString()) != 0) {
													tv_jj_message
															.setVisibility(View.VISIBLE);
												} else {
													tv_jj_message
															.setVisibility(View.GONE);
												}
											} else {
												tv_jj_message
														.setVisibility(View.GONE);
											}
											// The reward url, name and title are overwritten only
											// by non-empty values, so an empty field keeps what an
											// earlier response set.
											if (cData.get("RewardUrl") != null
													&& !TextUtils.isEmpty(cData
															.get("RewardUrl")
															.toString())) {
												rewardUrl = cData.get(
														"RewardUrl")
														.toString();
											}
											if (cData.get("RewardUrlName") != null
													&& !TextUtils.isEmpty(cData
															.get("RewardUrlName")
															.toString())) {
												rewardUrlName = cData.get(
														"RewardUrlName")
														.toString();
												tv_jj_message
														.setText(rewardUrlName);
											}
											if (cData.get("RewardTitle") != null
													&& !TextUtils.isEmpty(cData
															.get("RewardTitle")
															.toString())) {
												rewardTitle = cData.get(
														"RewardTitle")
														.toString();
											}
											tv_issue_info
													.setText(String
															.format(getString(R.string.elv_yun_issue_info),
																	issueName));

											tv_kj_info.setText(String.format(
													getString(R.string.tv_kj_info),
													preIssueName));

											// Shared by every ball view added below; the margin of
											// 8 is in raw pixels, since LayoutParams margins take
											// pixels.
											LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.WRAP_CONTENT,
													LinearLayout.LayoutParams.WRAP_CONTENT);
											layoutParams.gravity = Gravity.CENTER_VERTICAL;
											layoutParams.rightMargin = 8;

											// Old ball views are removed first because this runs
											// again on every refresh.
											tv_preissue_info.removeAllViews();
											// A drawn result is split on single spaces with one
											// view per token. With no result yet, the screen waits
											// for the draw time instead and shows five
											// placeholders.
											if (!TextUtils.isEmpty(preWinNumber)) {
												String[] array = preWinNumber
														.split(" ");
												TextView textView;
												for (String temp : array) {
													textView = (TextView) LayoutInflater
															.from(ElvYunDJActivity.this)
															.inflate(
																	R.layout.kjinfo_item_ball,
																	null);
													textView.setText(temp);
													textView.setTextColor(getResources()
															.getColor(
																	R.color.white));
													textView.setBackgroundResource(R.drawable.kj_y);
													tv_preissue_info.addView(
															textView,
															layoutParams);
												}
											} else {
												// Both times are parsed as yyyy-MM-dd HH:mm:ss. An
												// AwardTime 40 seconds after CurrentTime starts a
												// 40000 ms timer whose finish fetches the issue
												// again. If AwardTime is empty or already past, the
												// difference is not positive and a 90-second retry
												// timer runs instead.
												try {
													SimpleDateFormat sdf = new SimpleDateFormat(
															"yyyy-MM-dd HH:mm:ss");
													long awardTime = 0;
													if (!TextUtils
															.isEmpty(time)) {
														awardTime = sdf
																.parse(time)
																.getTime();
													}
													long CurrentTimes = sdf
															.parse(
																	CurrentTime)
															.getTime();

													// The earlier timer is cancelled, so only one
													// refresh timer runs at a time.
													if (myCount != null) {
														myCount.cancel();
													}
													if (awardTime
															- CurrentTimes > 0) {
														myCount = new IssueCountDownTimer(
																(awardTime - CurrentTimes),
																1000, true);
														myCount.start();
													} else {
														myCount = new IssueCountDownTimer(
																90 * 1000, 1000,
																false);
														myCount.start();
													}
													// Five placeholders, the same number setInitData
													// draws before any data arrives.
													for (int j = 0; j < 5; j++) {
														TextView textView = (TextView) LayoutInflater
																.from(ElvYunDJActivity.this)
																.inflate(
																		R.layout.kjinfo_item_ball,
																		null);
														textView.setText("--");
														textView.setTextColor(getResources()
																.getColor(
																		R.color.white));
														textView.setBackgroundResource(R.drawable.kj_y);
														tv_preissue_info
																.addView(
																		textView,
																		layoutParams);
													}

												} catch (Exception e) {
													e.printStackTrace();
												}
											}

											break;
										default:
											break;
										}
									}
								} else {
									Toast.makeText(ElvYunDJActivity.this,
											object.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(
									ElvYunDJActivity.this,
									ElvYunDJActivity.this.getString(
											R.string.problem_01),
									Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onComplete() {
						super.onComplete();
					}

					@Override
					public void onFail(int statusCode, String error_msg) {
						super.onFail(statusCode, error_msg);
					}

					@Override
					public void onSuccess(HttpResponse response, Object result) {
						// Casts the result to String for handleResponse, so this callback expects
						// the body as a string.
						handleResponse(response, (String) result);
					}

				});

	}

	/**
	 * Requests draw history (request code 301) for the current lottery and reshapes each row for
	 * KjListDialog. Issue gets a suffix appended; WinNumber is split at '+' into Ball, with commas
	 * turned into spaces, and BlueBall, which is empty when there is no '+'. For example
	 * 01,02,03+04 gives Ball 01 02 03 and BlueBall 04.
	 */
	private void getKJData() {
		JSONObject o = new JSONObject();
		try {
			o.put("LottID", lotID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.request("https://api.lottery.example/basedata/public/securityMobileHandler.do", "301",
				o.toString(), new ResponseCallback() {
					public void handleResponse(HttpResponse response, String content) {
						super.onSuccess(response, content);
						if (content != null) {
							try {
								Object obj = new JSONTokener(content)
										.nextValue();
								if (obj instanceof JSONObject) {
									JSONObject object = (JSONObject) obj;
									// optString returns an empty string for a missing key, so a
									// missing data field is skipped as well as an empty one or an
									// empty object.
									if (object.optInt("code", -1) == 0
											&& !"".equals(object
													.optString("data"))
											&& !"{}".equals(object
													.optString("data"))) {

										kjData = getData(content);
										for (int i = 0; i < kjData.size(); i++) {

											String issue = kjData.get(i)
													.get("Issue").toString();
											issue += "期";
											kjData.get(i).put("Issue", issue);

											String ball = kjData.get(i)
													.get("WinNumber")
													.toString();
											// split takes a regex, so '+' is escaped; unescaped it
											// would be a quantifier with nothing before it and
											// split would throw.
											String[] balls = ball.split("\\+");
											kjData.get(i).put(
													"Ball",
													balls[0].replaceAll(",",
															" "));
											kjData.get(i).put(
													"BlueBall",
													balls.length > 1 ? balls[1]
															.trim() : "");
										}

									}

								}

							} catch (JSONException e) {
								Log.e("error", e.toString());
							} catch (ClassCastException ex) {
								Log.e(TAG, ex.getMessage());
							}

						}

					}

					@Override
					public void onComplete() {
						super.onComplete();

					}

					@Override
					public void onFail(int statusCode, String error_msg) {
						super.onFail(statusCode, error_msg);
					}

					@Override
					public void onSuccess(HttpResponse response, Object result) {
						handleResponse(response, (String) result);
					}

				});

	}

	/**
	 * Minimum first-grid picks for the single-grid ids: 1 for ids ending 01, 2 for 02 and 11, 3
	 * for 03 and 12, up to 8 for 08. Every other id gets 0, so for dan/tuo ids the random fill in
	 * initRandomBall adds nothing.
	 */
	private int getRandomNum(int playTypeId) {
		int mNum = 0;
		switch (playTypeId) {
		case 6201:
		case 7201:
		case 7401:
		case 7801:
			mNum = 1;
			break;
		case 6202:
		case 6211:
		case 7202:
		case 7211:
		case 7402:
		case 7411:
		case 7802:
		case 7811:
			mNum = 2;
			break;
		case 6203:
		case 6212:
		case 7203:
		case 7212:
		case 7403:
		case 7412:
		case 7803:
		case 7812:
			mNum = 3;
			break;
		case 6204:
		case 7204:
		case 7404:
		case 7804:
			mNum = 4;
			break;
		case 6205:
		case 7205:
		case 7405:
		case 7805:
			mNum = 5;
			break;
		case 6206:
		case 7206:
		case 7406:
		case 7806:
			mNum = 6;
			break;
		case 6207:
		case 7207:
		case 7407:
		case 7807:
			mNum = 7;
			break;
		case 6208:
		case 7208:
		case 7408:
		case 7808:
			mNum = 8;
			break;
		}
		return mNum;
	}

	/**
	 * Checks the current picks and hands a pick string to sendIntent. It needs an issue name
	 * first. A zero count then only shows a toast in the dan/tuo family, while the other families
	 * offer to complete the picks at random. The string joins positions with |, or puts the dan
	 * numbers in parentheses before the tuo numbers, or holds the first grid alone.
	 */
	private void goXhlbSubmit() {
		if (TextUtils.isEmpty(issueName)) {
			Toast.makeText(ElvYunDJActivity.this,
					R.string.is_retrieving_period_time, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The dan/tuo family is told apart by id range, above x212 up to x230 for each lottery
		// prefix; this test repeats across the class and all copies must change together.
		if (playTypeId > 6212 && playTypeId <= 6230 || playTypeId > 7212
				&& playTypeId <= 7230 || playTypeId > 7412
				&& playTypeId <= 7430 || playTypeId > 7812 && playTypeId <= 7830) {
			if (mMoney == 0 || count == 0) {
				Toast.makeText(ElvYunDJActivity.this, "至少选择一注",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			if (mMoney == 0 || count == 0) {
				showMyDialog();
				return;
			}
		}

		BallDTO temp_11x5 = new BallDTO();

		if (playTypeId == 6210 || playTypeId == 7210
				|| playTypeId == 7410 || playTypeId == 7810) {
			buy_23_line.setVisibility(View.VISIBLE);
			buy_11x5_first_text_layout.setVisibility(View.VISIBLE);
			int size_bd1 = ball_1st_dintInt.getSize();
			int size_bd2 = ball_2nd_dintInt.getSize();
			int size_bd3 = ball_3rd_dintInt.getSize();
			if (size_bd1 >= 1 && size_bd2 >= 1 && size_bd3 >= 1) {
				// The size checks above ensure each list holds at least one number before its
				// joined text is cut by one trailing character.
				String bd1 = ball_1st_dintInt.join(ball_1st_dintInt
							.getAllInt());
				bd1 = bd1.substring(0, bd1.length() - 1);
				String bd2 = ball_2nd_dintInt.join(ball_2nd_dintInt
							.getAllInt());
				bd2 = bd2.substring(0, bd2.length() - 1);
				String bd3 = ball_3rd_dintInt.join(ball_3rd_dintInt
							.getAllInt());
				bd3 = bd3.substring(0, bd3.length() - 1);
				// With first {1, 2}, second {3} and third {4}, the three formatted parts are
				// joined by |, and sendIntent then appends the money suffix.
				sendIntent(temp_11x5, DynArrayInt.formatBalls(bd1)
						+ "|"
						+ DynArrayInt.formatBalls(bd2) + "|"
						+ DynArrayInt.formatBalls(bd3));
			} else {
				Toast.makeText(ElvYunDJActivity.this,
						R.string.direct_elections_three, Toast.LENGTH_SHORT)
						.show();
			}

		} else if (playTypeId == 6209 || playTypeId == 7209
				|| playTypeId == 7409 || playTypeId == 7809) {
			int size_bd1 = ball_1st_dintInt.getSize();
			int size_bd2 = ball_2nd_dintInt.getSize();
			if (size_bd1 >= 1 && size_bd2 >= 1) {
				String bd1 = ball_1st_dintInt.join(ball_1st_dintInt
							.getAllInt());
				bd1 = bd1.substring(0, bd1.length() - 1);
				String bd2 = ball_2nd_dintInt.join(ball_2nd_dintInt
							.getAllInt());
				bd2 = bd2.substring(0, bd2.length() - 1);
				sendIntent(temp_11x5,
						DynArrayInt.formatBalls(bd1) + "|"
								+ DynArrayInt.formatBalls(bd2));
			} else {
				Toast.makeText(ElvYunDJActivity.this,
						R.string.direct_elections_two, Toast.LENGTH_SHORT)
						.show();
			}

		} else if (playTypeId > 6212 && playTypeId <= 6230 || playTypeId > 7212
				&& playTypeId <= 7230 || playTypeId > 7412
				&& playTypeId <= 7430 || playTypeId > 7812 && playTypeId <= 7830) {

			// isOne checks only that both lists are non-empty and together reach the group size;
			// it does not apply the dan caps, which checkDantuo enforces as dan numbers are
			// tapped.
			if (isOne(ball_1st_dintInt_dan.getSize(),ball_1st_dintInt_tuo.getSize())) {
				String dan_bd1 = ball_1st_dintInt_dan
					.join(ball_1st_dintInt_dan
							.getAllInt());
				dan_bd1 = dan_bd1.substring(0, dan_bd1.length() - 1);
				String tuo_bd1 = ball_1st_dintInt_tuo
					.join(ball_1st_dintInt_tuo
							.getAllInt());
				tuo_bd1 = tuo_bd1.substring(0, tuo_bd1.length() - 1);
				// The dan part goes in parentheses, which getbackDataDanTuo splits on when the
				// entry is edited later.
				sendIntent(
						temp_11x5,
						"(" + DynArrayInt.formatBalls(dan_bd1)
								+ ")" + DynArrayInt.formatBalls(tuo_bd1));
			} else {
				Toast.makeText(ElvYunDJActivity.this, "至少选择一注",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// For example an x05 id needs five picks, and with fewer the toast names that minimum.
			if (ball_1st_dintInt.getSize() >= getRandomNum(playTypeId)) {
				String bd1 = ball_1st_dintInt.join(ball_1st_dintInt
						.getAllInt());
				bd1 = bd1.substring(0, bd1.length() - 1);
				sendIntent(temp_11x5,
						DynArrayInt.formatBalls(bd1));
			} else {
				Toast.makeText(ElvYunDJActivity.this,
						"至少选择" + getRandomNum(playTypeId) + "号码!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Builds the five grids with balls 1 to 11, tagging the positional grids 1 to 3 and the dan
	 * and tuo grids 4 and 5. One listener serves all five and tells them apart by tag, so the tags
	 * must stay unique.
	 */
	private void initBallGridView() {
		danballGridViewFirst = (BallGridView) findViewById(R.id.danballGridViewFirst);
		danballGridViewFirst.setBallContent(1, 11);
		danballGridViewFirst.setMissValue(mMissNum);
		danballGridViewFirst.setMissMaxValue(mMissMaxNum);
		danballGridViewFirst.setType(BallGridView.BallType.RED_BALL);
		danballGridViewFirst.setTAG(4);

		tuoballGridViewSecond = (BallGridView) findViewById(R.id.tuoballGridViewSecond);
		tuoballGridViewSecond.setBallContent(1, 11);
		tuoballGridViewSecond.setMissValue(mMissNum);
		tuoballGridViewSecond.setMissMaxValue(mMissMaxNum);
		tuoballGridViewSecond.setType(BallGridView.BallType.RED_BALL);
		tuoballGridViewSecond.setTAG(5);

		ballFragmentFirst = (BallGridView) findViewById(R.id.ballGridViewFirst);
		ballFragmentFirst.setBallContent(1, 11);
		if (playTypeId == 6209 || playTypeId == 6210 || playTypeId == 6201
				|| playTypeId == 7209 || playTypeId == 7210
				|| playTypeId == 7201 || playTypeId == 7409
				|| playTypeId == 7410 || playTypeId == 7401
				|| playTypeId == 7809 || playTypeId == 7810
				|| playTypeId == 7801) {
			ballFragmentFirst.setMissValue(mMissNum1);
			ballFragmentFirst.setMissMaxValue(mMissMaxNum1);
		} else {
			ballFragmentFirst.setMissValue(mMissNum);
			ballFragmentFirst.setMissMaxValue(mMissMaxNum);
		}
		ballFragmentFirst.setType(BallGridView.BallType.RED_BALL);
		ballFragmentFirst.setTAG(1);

		ballFragmentSecond = (BallGridView) findViewById(R.id.ballGridViewSecond);
		ballFragmentSecond.setBallContent(1, 11);
		ballFragmentSecond.setMissValue(mMissNum2);
		ballFragmentSecond.setMissMaxValue(mMissMaxNum2);
		ballFragmentSecond.setType(BallGridView.BallType.RED_BALL);
		ballFragmentSecond.setTAG(2);

		ballFragmentThird = (BallGridView) findViewById(R.id.ballGridViewThird);
		ballFragmentThird.setBallContent(1, 11);
		ballFragmentThird.setMissValue(mMissNum3);
		ballFragmentThird.setMissMaxValue(mMissMaxNum3);

		ballFragmentThird.setType(BallGridView.BallType.RED_BALL);
		ballFragmentThird.setTAG(3);

		BallGridView.OnTagSelectedListener listener = new BallGridView.OnTagSelectedListener() {

			@Override
			public void onTagSelected(int actionTag, int curSelect) {
				// Outside the direct ids a tap only triggers a recount. Dan/tuo ids also keep the
				// two grids apart: a number tapped in the tuo grid is removed from the dan list,
				// and dan taps go through checkDantuo.
				if (playTypeId != 6209 && playTypeId != 6210
						&& playTypeId != 7209 && playTypeId != 7210
						&& playTypeId != 7409 && playTypeId != 7410
						&& playTypeId != 7809 && playTypeId != 7810) {
					if (playTypeId > 6212 && playTypeId <= 6230
							|| playTypeId > 7212 && playTypeId <= 7230
							|| playTypeId > 7412 && playTypeId <= 7430
							|| playTypeId > 7812 && playTypeId <= 7830) {
						switch (actionTag) {
						case 4:
							ball_1st_dintInt_dan = danballGridViewFirst
									.getSelections();
							checkDantuo(curSelect);
							break;
						case 5:
							ball_1st_dintInt_dan = danballGridViewFirst
									.getSelections();
							if (isDanTuoRepeat(curSelect,
									ball_1st_dintInt_dan) != -1) {
								ball_1st_dintInt_dan.removeValue(curSelect);
								danballGridViewFirst
										.setSelections(ball_1st_dintInt_dan);
							}
							break;
						}
						mBySelf = true;
						factoryDanTuoResult(danballGridViewFirst.getSelectCount(),
								tuoballGridViewSecond.getSelectCount());
					} else {
						mBySelf = true;
						getMoneyInfo();
					}
				} else {
					// 直选：同一号码在不同位置之间互斥
					switch (actionTag) {
					// A number picked in one position is removed from the other two; for example
					// tapping 3 in the first position turns a second-position {3, 6} into {6}.
					case 1:

						for (int i : ball_2nd_dintInt.getAllInt()) {
							if (i == curSelect) {
								ball_2nd_dintInt.removeValue(i);

								ballFragmentSecond
										.setSelections(ball_2nd_dintInt);
								break;
							}
						}

						for (int i : ball_3rd_dintInt.getAllInt()) {
							if (i == curSelect) {
								ball_3rd_dintInt
										.removeValue(i);
								ballFragmentThird
										.setSelections(ball_3rd_dintInt);
								break;
							}
						}
						break;
					case 2:
						for (int i : ball_1st_dintInt.getAllInt()) {
							if (i == curSelect) {
								ball_1st_dintInt.removeValue(i);
								ballFragmentFirst
										.setSelections(ball_1st_dintInt);
								break;
							}
						}

						for (int i : ball_3rd_dintInt.getAllInt()) {
							if (i == curSelect) {
								ball_3rd_dintInt
										.removeValue(i);
								ballFragmentThird
										.setSelections(ball_3rd_dintInt);
								break;
							}
						}
						break;
					case 3:

						for (int i : ball_1st_dintInt.getAllInt()) {
							if (i == curSelect) {
								ball_1st_dintInt.removeValue(i);
								ballFragmentFirst
										.setSelections(ball_1st_dintInt);
								break;
							}
						}

						for (int i : ball_2nd_dintInt.getAllInt()) {
							if (i == curSelect) {
								ball_2nd_dintInt
										.removeValue(i);
								ballFragmentSecond
										.setSelections(ball_2nd_dintInt);
								break;
							}
						}
						break;
					}
					mBySelf = true;
					getMoneyInfo();
				}
			}
		};
		ballFragmentFirst.setSelectedListener(listener);
		ballFragmentSecond.setSelectedListener(listener);
		ballFragmentThird.setSelectedListener(listener);
		danballGridViewFirst.setSelectedListener(listener);
		tuoballGridViewSecond.setSelectedListener(listener);
	}

	/**
	 * Zeroes the current miss arrays before the first issue response; the Max arrays keep their
	 * allocation zeros.
	 */
	private void initMissNum() {
		for (int i = 0; i < 11; ++i) {
			mMissNum[i] = 0;
			mMissNum1[i] = 0;
			mMissNum2[i] = 0;
			mMissNum3[i] = 0;
		}
	}

	/**
	 * Sets the hint above the first grid. Dan/tuo ids share the hint of their plain counterpart,
	 * x22 with x02, x29 with x11 and x30 with x12, the same pairing getCurrentId uses; an id
	 * outside these cases leaves the hint unchanged.
	 */
	private void initRenXuanNoteText() {
		switch (playTypeId) {
		case 6201:
		case 7201:
		case 7401:
		case 7801:
			buy_11x5_1st_tvnote.setText(Html
					.fromHtml(getString(R.string.one_tip)));
			break;
		case 6202:
		case 6222:
		case 7202:
		case 7222:
		case 7402:
		case 7422:
		case 7802:
		case 7822:
			buy_11x5_1st_tvnote.setText(Html
					.fromHtml(getString(R.string.two_tip)));
			break;
		case 6203:
		case 6223:
		case 7203:
		case 7223:
		case 7403:
		case 7423:
		case 7803:
		case 7823:
			buy_11x5_1st_tvnote.setText(Html
					.fromHtml(getString(R.string.three_tip)));
			break;
		case 6204:
		case 6224:
		case 7204:
		case 7224:
		case 7404:
		case 7424:
		case 7804:
		case 7824:
			buy_11x5_1st_tvnote.setText(Html
					.fromHtml(getString(R.string.four_tip)));
			break;
		case 6205:
		case 6225:
		case 7205:
		case 7225:
		case 7405:
		case 7425:
		case 7805:
		case 7825:
			buy_11x5_1st_tvnote.setText(Html
					.fromHtml(getString(R.string.five_tip)));
			break;
		case 6206:
		case 6226:
		case 7206:
		case 7226:
		case 7406:
		case 7426:
		case 7806:
		case 7826:
			buy_11x5_1st_tvnote.setText(Html
					.fromHtml(getString(R.string.six_tip)));
			break;
		case 6207:
		case 6227:
		case 7207:
		case 7227:
		case 7407:
		case 7427:
		case 7807:
		case 7827:
			buy_11x5_1st_tvnote.setText(Html
					.fromHtml(getString(R.string.seven_tip)));
			break;
		case 6208:
		case 7208:
		case 7408:
		case 7808:
			buy_11x5_1st_tvnote.setText(Html
					.fromHtml(getString(R.string.eight_tip)));
			break;
		case 6209:
		case 7209:
		case 7409:
		case 7809:
			buy_11x5_1st_tvnote.setText(Html
					.fromHtml(getString(R.string.two_tip1)));
			break;
		case 6210:
		case 7210:
		case 7410:
		case 7810:
			buy_11x5_1st_tvnote.setText(Html
					.fromHtml(getString(R.string.three_tip1)));
			break;

		case 6211:
		case 6229:
		case 7211:
		case 7229:
		case 7411:
		case 7429:
		case 7811:
		case 7829:
			buy_11x5_1st_tvnote.setText(Html
					.fromHtml(getString(R.string.two_tip2)));
			break;
		case 6212:
		case 6230:
		case 7212:
		case 7230:
		case 7412:
		case 7430:
		case 7812:
		case 7830:
			buy_11x5_1st_tvnote.setText(Html
					.fromHtml(getString(R.string.three_tip2)));
			break;
		}
	}

	/**
	 * Binds the info and total views, then fills them with placeholders through setInitData, which
	 * needs tv_preissue_info, tv_kj_info, tv_issue_info and endTimeText bound first.
	 */
	private void initText() {
		tv_preissue_info = (LinearLayout) findViewById(R.id.tv_preissue_info);
		tv_kj_info = (TextView) findViewById(R.id.tv_kj_info);
		tv_issue_info = (TextView) findViewById(R.id.tv_issue_info);
		endTimeText = (TextView) findViewById(R.id.buy_11x5_endtime);
		countText = (TextView) findViewById(R.id.buy_11x5_count);
		moneyText = (TextView) findViewById(R.id.buy_11x5_amount);
		buy_11x5_1st_tvnote = (TextView) findViewById(R.id.buy_11x5_1st_tvnote);
		tvJiangJin = (TextView) findViewById(R.id.tvJiangJin);
		setInitData();
	}

	/**
	 * Binds every view and click target, then runs initText, initButton, initBallGridView and
	 * initSelectPlayTypeView in that order; the last one toggles views and grids set up by the
	 * first three, so it must come after them.
	 */
	private void initView() {
		ll_jj = (RelativeLayout) findViewById(R.id.ll_jj);
		tv_tuo_number = (TextView) findViewById(R.id.tv_tuo_number);
		tv_dan_number = (TextView) findViewById(R.id.tv_dan_number);
		what_is_dantuo = (TextView) findViewById(R.id.what_is_dantuo);
		what_is_dantuo.setOnClickListener(this);
		tv_jj_message = (TextView) findViewById(R.id.tv_jj_message);
		tv_jj_message.setOnClickListener(this);

		buy_ssq_llfoot0 = (LinearLayout) findViewById(R.id.buy_ssq_llfoot0);
		buy_ssq_rlfoot1 = (RelativeLayout) findViewById(R.id.buy_ssq_rlfoot1);
		rl_kj = (RelativeLayout) findViewById(R.id.rl_kj);
		buy_ssq_llfoot0.setVisibility(LinearLayout.VISIBLE);
		buy_ssq_rlfoot1.setVisibility(RelativeLayout.GONE);

		buy_11x5_first_text_layout = (LinearLayout) findViewById(R.id.buy_11x5_first_num_text_layout);
		buy_11x5_first_num = (LinearLayout) findViewById(R.id.buy_11x5_first_num);
		buy_11x5_2nd_num = (LinearLayout) findViewById(R.id.buy_11x5_2nd_num);
		buy_11x5_3rd_num = (LinearLayout) findViewById(R.id.buy_11x5_3rd_num);
		layout_dan = (RelativeLayout) findViewById(R.id.layout_dan);
		dan_buy_11x5_first_num = (LinearLayout) findViewById(R.id.dan_buy_11x5_first_num);
		layout_tuo = (LinearLayout) findViewById(R.id.layout_tuo);
		buy_11x5_2nd_num_tuo = (LinearLayout) findViewById(R.id.buy_11x5_2nd_num_tuo);
		buy_23_line = findViewById(R.id.buy_23_line);
		buy_12_line=findViewById(R.id.buy_12_line);

		tv_win_sample = (TextView) findViewById(R.id.tv_win_sample);

		line_view = findViewById(R.id.line_view);

		tvMiss1 = (TextView) findViewById(R.id.miss_comment1);
		tvMiss1.setOnClickListener(this);
		tvMiss2 = (TextView) findViewById(R.id.miss_comment2);
		tvMiss2.setOnClickListener(this);
		tvMiss3 = (TextView) findViewById(R.id.miss_comment3);
		tvMiss3.setOnClickListener(this);
		tvMiss4 = (TextView) findViewById(R.id.dan_miss_comment1);
		tvMiss4.setOnClickListener(this);
		tvMiss5 = (TextView) findViewById(R.id.miss_comment2_tuo);
		tvMiss5.setOnClickListener(this);
		rl_kj.setOnClickListener(this);
		tv_win_sample.setOnClickListener(this);
		initText();
		initButton();
		initBallGridView();
		initSelectPlayTypeView();

	}

	/**
	 * Scans at most eleven entries and returns the number itself when present, -1 when absent.
	 */
	private int isDanTuoRepeat(int num, DynArrayInt dintInt) {
		for (int i = 0; i < dintInt.getSize(); i++) {
			if (num == dintInt.get(i))
				return num;
		}
		return -1;
	}

	/**
	 * Looser test than checkIsDanTuo, used by goXhlbSubmit: both lists non-empty and their total
	 * at least the group size, from 2 to 7, with no cap on dan. Ids outside these cases return
	 * false, which blocks the submit.
	 */
	private boolean isOne(int danball, int tuoball) {
		switch (playTypeId) {
		case 6222:
		case 6229:
		case 7222:
		case 7229:
		case 7422:
		case 7429:
		case 7822:
		case 7829:
			if (danball > 0 && tuoball > 0 && (danball + tuoball) >= 2) {
				return true;
			}
			break;
		case 6223:
		case 6230:
		case 7223:
		case 7230:
		case 7423:
		case 7430:
		case 7823:
		case 7830:
			if (danball > 0 && tuoball > 0 && (danball + tuoball) >= 3) {
				return true;
			}
			break;
		case 6224:
		case 7224:
		case 7424:
		case 7824:
			if (danball > 0 && tuoball > 0 && (danball + tuoball) >= 4) {
				return true;
			}
			break;
		case 6225:
		case 7225:
		case 7425:
		case 7825:
			if (danball > 0 && tuoball > 0 && (danball + tuoball) >= 5) {
				return true;
			}
			break;
		case 6226:
		case 7226:
		case 7426:
		case 7826:
			if (danball > 0 && tuoball > 0 && (danball + tuoball) >= 6) {
				return true;
			}
			break;
		case 6227:
		case 7227:
		case 7427:
		case 7827:
			if (danball > 0 && tuoball > 0 && (danball + tuoball) >= 7) {
				return true;
			}
			break;
		}

		return false;
	}

	/**
	 * Restores the picks stored for this lottery and play id. The text lists first-position
	 * numbers separated by commas, with further positions after | for the direct ids; splitting
	 * with limit -1 keeps empty segments, so 3,5||7 gives first {3, 5}, second empty and third
	 * {7}. Other ids read only the first segment. Numbers are added to the current lists, so
	 * callers clear them first.
	 */
	private void loadLastElvYunDJInfoState(int playTypeId) {
		SharedPreferences sp = AppContext.getInstance().getSharedPreferences(
				"jdd", Context.MODE_PRIVATE);
		String state = null;
		if (sp != null) {
			if (lotID == 62) {
				state = sp.getString("LastElvYunDJChooseState" + playTypeId, "");
			} else if (lotID == 72) {
				state = sp.getString("LastElvGDChooseState" + playTypeId, "");
			} else if (lotID == 74) {
				state = sp.getString("LastElvXJChooseState" + playTypeId, "");
			} else if (lotID == 78) {
				state = sp.getString("LastElvHBChooseState" + playTypeId, "");
			}
			if (!TextUtils.isEmpty(state)) {
				String[] firstValue = state.split("\\|", -1);
				String[] temp = firstValue[0].split(",");
				for (String value : temp) {
					if (!TextUtils.isEmpty(value)) {
						ball_1st_dintInt.add(Integer.valueOf(value).intValue());
					}
				}
				if (playTypeId == 6209 || playTypeId == 6210
						|| playTypeId == 7209 || playTypeId == 7210
						|| playTypeId == 7409 || playTypeId == 7410
						|| playTypeId == 7809 || playTypeId == 7810) {
					if (firstValue.length >= 2) {
						temp = firstValue[1].split(",");
						for (String value : temp) {
							if (!TextUtils.isEmpty(value)) {
								ball_2nd_dintInt.add(Integer
										.valueOf(value).intValue());
							}
						}
					}
					if (firstValue.length >= 3) {
						temp = firstValue[2].split(",");
						for (String value : temp) {
							if (!TextUtils.isEmpty(value)) {
								ball_3rd_dintInt.add(Integer
										.valueOf(value).intValue());
							}
						}
					}
				}
			}
		}

	}

	/**
	 * The default of true shows miss values on first use.
	 */
	private void loadLastElvYunDJMissValueState() {
		SharedPreferences sp = AppContext.getInstance().getSharedPreferences(
				"jdd", Context.MODE_PRIVATE);
		if (sp != null) {
			mCurrentMissValueState = sp.getBoolean(
					"LastElvYunDJMissValueState", true);
		}
	}

	/**
	 * Defaults to 6202, 7202, 7402 or 7802 when nothing is stored; an unrecognised lotID leaves
	 * playTypeId unchanged.
	 */
	private void loadLastSelectionPlayType() {
		SharedPreferences sp = AppContext.getInstance().getSharedPreferences(
				"jdd", Context.MODE_PRIVATE);

		if (sp != null) {
			if (lotID == 62) {
				playTypeId = sp.getInt("LastElvYunDJPlayType", 6202);
			} else if (lotID == 72) {
				playTypeId = sp.getInt("LastGDElvSelFivePlayType", 7202);
			} else if (lotID == 74) {
				playTypeId = sp.getInt("LastXJElvSelFivePlayType", 7402);
			} else if (lotID == 78) {
				playTypeId = sp.getInt("LastHBElvSelFivePlayType", 7802);
			}
		}
	}

	/**
	 * Each row carries num as a string from 1 to 11 and count as an Integer, written to index num
	 * - 1, so num 5 fills slot 4. A num outside that range or a non-Integer count throws, and the
	 * caller's catch stops the remaining rows.
	 */
	private void parseMissMaxQXValue(List<Map<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> temp = list.get(i);
			int num = Integer.parseInt((String) temp.get("num"));
			mMissMaxNum[num - 1] = (Integer) temp.get("count");
		}
	}

	/**
	 * Each row's num holds a ball number and a place separated by a space: place 0 fills the
	 * first-position array, 1 the second and any other value the third. For num "5 1" the count
	 * goes to mMissMaxNum2[4]. Rows without both parts are logged and skipped.
	 */
	private void parseMissMaxRXValue(List<Map<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> temp = list.get(i);
			String num = (String) temp.get("num");
			String nums[] = num.split(" ");
			if (nums.length >= 2) {
				int valNum = Integer.parseInt(nums[0]);
				int place = Integer.parseInt(nums[1]);
				if (place == 0) {
					mMissMaxNum1[valNum - 1] = (Integer) temp.get("count");
				} else if (place == 1) {
					mMissMaxNum2[valNum - 1] = (Integer) temp.get("count");
				} else {
					mMissMaxNum3[valNum - 1] = (Integer) temp.get("count");
				}
			} else {
				Log.e(TAG, "RX value invalid: num = " + num);
			}
		}
	}

	/**
	 * Same row format as parseMissMaxQXValue, writing the current values into mMissNum.
	 */
	private void parseMissQXValue(List<Map<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> temp = list.get(i);
			int num = Integer.parseInt((String) temp.get("num"));
			mMissNum[num - 1] = (Integer) temp.get("count");
		}
	}

	/**
	 * Same row format as parseMissMaxRXValue, writing into mMissNum1 to mMissNum3.
	 */
	private void parseMissRXValue(List<Map<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> temp = list.get(i);
			String num = (String) temp.get("num");
			String nums[] = num.split(" ");
			if (nums.length >= 2) {
				int valNum = Integer.parseInt(nums[0]);
				int place = Integer.parseInt(nums[1]);
				if (place == 0) {
					mMissNum1[valNum - 1] = (Integer) temp.get("count");
				} else if (place == 1) {
					mMissNum2[valNum - 1] = (Integer) temp.get("count");
				} else {
					mMissNum3[valNum - 1] = (Integer) temp.get("count");
				}
			} else {
				Log.e(TAG, "RX value invalid: num = " + num);
			}
		}
	}

	/**
	 * Creates the shake listener only once; a shake vibrates for 500 ms and replaces the picks
	 * with a random set. unRegisterSensor drops the instance, so a later call builds a fresh one.
	 */
	private void registerSensor() {
		if (sensor == null) {
			sensor = new SensorListener(this);
			sensor.setOnSensorListener(new SensorListener.OnSensorListener() {
				@Override
				public void onShake() {
                    SoundManage.vibrate(ElvYunDJActivity.this, 500L);
					initRandomBall(false);
					mBySelf = false;
				}
			});
		}
	}

	/**
	 * Writes the picks for this play id under a per-lottery key. Direct ids get every position as
	 * comma-separated numbers with | between them, and the final deleteCharAt removes the last
	 * comma or, when the last position is empty, the last |. First {1, 2}, second empty and third
	 * {4} give 1,2||4; with third empty too the text is 1,2| and reads back as the same picks.
	 */
	private void saveLastElvYunDJInfoState(int playTypeId) {
		SharedPreferences sp = AppContext.getInstance().getSharedPreferences(
				"jdd", Context.MODE_PRIVATE);
		StringBuilder sb = new StringBuilder();

		int[] ints = ball_1st_dintInt.getAllInt();
		for (int i : ints) {
			sb.append(i).append(",");
		}
		if (playTypeId == 6209 || playTypeId == 6210 || playTypeId == 7209
				|| playTypeId == 7210 || playTypeId == 7409
				|| playTypeId == 7410 || playTypeId == 7809
				|| playTypeId == 7810) {
			// 删除第一位最后的逗号，用|分隔各位
			if (sb.length() != 0)
				sb.deleteCharAt(sb.length() - 1);
			sb.append("|");
			ints = ball_2nd_dintInt.getAllInt();
			for (int i : ints) {
				sb.append(i).append(",");
			}
			// 删除第二位最后的逗号，用|分隔各位
			if (sb.length() != 0 && sb.charAt(sb.length() - 1) == ',')
				sb.deleteCharAt(sb.length() - 1);
			sb.append("|");
			ints = ball_3rd_dintInt.getAllInt();
			for (int i : ints) {
				sb.append(i).append(",");
			}
		}

		// Dan/tuo ids write only the first-position list, which stays empty in that mode, so dan
		// and tuo picks are not kept across play-type switches.
		if (sb.length() != 0)
			sb.deleteCharAt(sb.length() - 1);
		if (lotID == 62) {
			sp.edit().putString("LastElvYunDJChooseState" + playTypeId, sb.toString())
					.apply();
		} else if (lotID == 72) {
			sp.edit().putString("LastElvGDChooseState" + playTypeId, sb.toString())
					.apply();
		} else if (lotID == 74) {
			sp.edit().putString("LastElvXJChooseState" + playTypeId, sb.toString())
					.apply();
		} else if (lotID == 78) {
			sp.edit().putString("LastElvHBChooseState" + playTypeId, sb.toString())
					.apply();
		}
	}

	/**
	 * One key serves all four lottery ids.
	 */
	private void saveLastElvYunDJMissValueState() {
		SharedPreferences sp = AppContext.getInstance().getSharedPreferences(
				"jdd", Context.MODE_PRIVATE);
		sp.edit()
				.putBoolean("LastElvYunDJMissValueState", mCurrentMissValueState)
				.apply();
	}

	/**
	 * Stored per lottery; onStop calls this, and loadLastSelectionPlayType reads it when the
	 * intent brings no play id.
	 */
	private void saveLastPlayTypeSelection() {
		SharedPreferences sp = AppContext.getInstance().getSharedPreferences(
				"jdd", Context.MODE_PRIVATE);
		if (sp != null) {
			if (lotID == 62) {
				sp.edit().putInt("LastElvYunDJPlayType", playTypeId).apply();
			} else if (lotID == 72) {
				sp.edit().putInt("LastGDElvSelFivePlayType", playTypeId)
						.apply();
			} else if (lotID == 74) {
				sp.edit().putInt("LastXJElvSelFivePlayType", playTypeId)
						.apply();
			} else if (lotID == 78) {
				sp.edit().putInt("LastHBElvSelFivePlayType", playTypeId)
						.apply();
			}
		}
	}

	/**
	 * A tap on a different play type saves the picks and miss toggle under the old id, then takes
	 * the id at the button's popButtons index from the current lottery's array and rebuilds the
	 * title from the lottery name and titles[index]. initSelectPlayTypeView then clears the picks
	 * and reloads those stored for the active id. A tap on the current type saves nothing, so its
	 * last stored picks come back.
	 */
	private void setBtnOnClick(final int id) {
		menutypeview.findViewById(id).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menu_popupWindow.dismiss();
						// The Integer from hashMapButtons is unboxed here, so playTypeId must be
						// one of the ids loaded by the static block.
						int cur = hashMapButtons.get(playTypeId);
						if (cur != id) {
							menutypeview.findViewById(id).setSelected(true);
							menutypeview.findViewById(
									hashMapButtons.get(playTypeId)).setSelected(
									false);
							saveLastElvYunDJInfoState(playTypeId);
							saveLastElvYunDJMissValueState();
							int index = 0;
							// The loop has no break and keeps the last match, which is the only
							// match when the ids are distinct; an id not in popButtons leaves
							// index at 0.
							for (int i = 0; i < popButtons.length; i++) {
								if (id == popButtons[i])
									index = i;
							}
							if (lotID == 62) {
								playTypeId = titlesId[index];
                                UserDao.getInstance(self).addAction(15061, "");
							} else if (lotID == 72) {
								playTypeId = gdtitlesId[index];
							} else if (lotID == 74) {
                                UserDao.getInstance(self).addAction(120144, "");
                                playTypeId = xjtitlesId[index];

                            } else if (lotID == 78) {
                                UserDao.getInstance(self).addAction(110601, "");
                                playTypeId = hbtitlesId[index];
                            }
							strPlayType = LotUtil.getLotName(lotID)
									+ "-"
									+ titles[index];
						}
						initSelectPlayTypeView();
					}
				});
	}

	/**
	 * Shows the dan-count range with the same caps checkDantuo and checkIsDanTuo apply, from 1 for
	 * x22/x29 to 1-6 for x27; the tuo hint is the same for every id.
	 */
	private void setDanTuoLayoutTextColor() {
		switch (playTypeId) {
		case 6222:
		case 6229:
		case 7222:
		case 7229:
		case 7422:
		case 7429:
		case 7822:
		case 7829:
			tv_dan_number.setText(Html.fromHtml(String.format(
					getString(R.string.dan_tip), "1")));
			break;
		case 6223:
		case 6230:
		case 7223:
		case 7230:
		case 7423:
		case 7430:
		case 7823:
		case 7830:
			tv_dan_number.setText(Html.fromHtml(String.format(
					getString(R.string.dan_tip), "1-2")));
			break;
		case 6224:
		case 7224:
		case 7424:
		case 7824:
			tv_dan_number.setText(Html.fromHtml(String.format(
					getString(R.string.dan_tip), "1-3")));
			break;
		case 6225:
		case 7225:
		case 7425:
		case 7825:
			tv_dan_number.setText(Html.fromHtml(String.format(
					getString(R.string.dan_tip), "1-4")));
			break;
		case 6226:
		case 7226:
		case 7426:
		case 7826:
			tv_dan_number.setText(Html.fromHtml(String.format(
					getString(R.string.dan_tip), "1-5")));
			break;
		case 6227:
		case 7227:
		case 7427:
		case 7827:
			tv_dan_number.setText(Html.fromHtml(String.format(
					getString(R.string.dan_tip), "1-6")));
			break;
		}
		tv_tuo_number.setText(Html.fromHtml(getResources().getString(
				R.string.tuo_tip)));
	}

	/**
	 * 初始化页面数据–开奖信息以及投注截止时间
	 */
	private void setInitData() {
		// 初始化开奖信息
		tv_kj_info.setText("--期开奖结果");
		// Five placeholder balls, replaced when getIssueData clears the row and adds the real
		// result.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.rightMargin = 8;
		TextView textView;
		for (int i = 0; i < 5; i++) {
			textView = (TextView) LayoutInflater.from(this).inflate(
					R.layout.kjinfo_item_ball, null);
			textView.setText("--");
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setBackgroundResource(R.drawable.kj_y);
			tv_preissue_info.addView(textView, layoutParams);
		}
		// 初始化投注截止时间
		tv_issue_info.setText("正在获取投注截止时间");
		endTimeText.setText("--:--");
	}

	/**
	 * Shows strPlayType as the toolbar title with a small down-arrow drawable on its right.
	 */
	private void setTitleName() {
		Logger.d(TAG, "" + playTypeId);

		tv_title.setText(strPlayType);

		Drawable drawable = getResources().getDrawable(
				R.drawable.icon_smallarrow_dow);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		tv_title.setCompoundDrawables(null, null, drawable, null);

	}

	/**
	 * Does nothing until getKJData has filled kjData, so a tap before the history arrives is
	 * ignored.
	 */
	private void showKJDialog() {
		if (kjData != null) {
			KjListDialog kjListDialog = new KjListDialog(this, kjData);
			kjListDialog.show();
		}
	}

	/**
	 * 弹窗
	 */
	private void showMyDialog() {
		// Confirm keeps the current picks and fills the missing ones at random through
		// initRandomBall(true); cancel only closes the dialog.
		MaterialDialogUtil.getInstance().showOkCancelDialog(self, "选号不足一注，是否补全选号?",
				new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						initRandomBall(true);
						dialog.dismiss();

					}
				}, new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();

					}
				});


	}

	/**
	 * Drops the instance after unregistering, so registerSensor builds a new listener next time.
	 */
	private void unRegisterSensor() {
		if (sensor != null) {
			sensor.unregister();
			sensor = null;
		}
	}

	/**
	 * Aligns shake and totals with the play type: the dan/tuo family turns shake off and counts
	 * with factoryDanTuoResult, every other id turns shake on and counts with getMoneyInfo.
	 */
	private void updateBottomView() {
		if (playTypeId > 6212 && playTypeId <= 6230 || playTypeId > 7212
				&& playTypeId <= 7230 || playTypeId > 7412
				&& playTypeId <= 7430 || playTypeId > 7812 && playTypeId <= 7830) {
			unRegisterSensor();
			factoryDanTuoResult(danballGridViewFirst.getSelectCount(),
					tuoballGridViewSecond.getSelectCount());
		} else {
			registerSensor();
			getMoneyInfo();

		}
	}

	/**
	 * Applies the miss toggle to all five grids and the five miss-hint labels, and pushes the
	 * selection lists to the grids again.
	 */
	private void updateMissSwitchStatus() {
		ballFragmentFirst.setMissSwitch(mCurrentMissValueState);
		ballFragmentSecond.setMissSwitch(mCurrentMissValueState);
		ballFragmentThird.setMissSwitch(mCurrentMissValueState);
		danballGridViewFirst.setMissSwitch(mCurrentMissValueState);
		tuoballGridViewSecond.setMissSwitch(mCurrentMissValueState);
		updateSelections();
		int miss_state = mCurrentMissValueState ? View.VISIBLE : View.GONE;
		tvMiss1.setVisibility(miss_state);
		tvMiss2.setVisibility(miss_state);
		tvMiss3.setVisibility(miss_state);
		tvMiss5.setVisibility(miss_state);
		tvMiss4.setVisibility(miss_state);
	}

	private void updateSelections() {
		ballFragmentFirst.setSelections(ball_1st_dintInt);
		ballFragmentSecond.setSelections(ball_2nd_dintInt);
		ballFragmentThird.setSelections(ball_3rd_dintInt);
		danballGridViewFirst.setSelections(ball_1st_dintInt_dan);
		tuoballGridViewSecond.setSelections(ball_1st_dintInt_tuo);

	}

	/**
	 * Waits until the draw time, or 90 seconds once that time has passed, then fetches the issue
	 * data again; onTick does nothing. getIssueData cancels the previous instance before starting
	 * a new one, and onDestroy cancels the last one.
	 */
	class IssueCountDownTimer extends CountDownTimer {
		private boolean countUp;

		public IssueCountDownTimer(long timeToCount, long step, boolean countUp) {
			super(timeToCount, step);
			this.countUp = countUp;

		}

		@Override
		public void onFinish() {
			JSONObject o = new JSONObject();
			try {
				o.put("LottID", lotID);
				getIssueData(o.toString());
			} catch (JSONException e) {
				Log.e("error", e.toString());
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	private IssueCountDownTimer myCount;

	/**
	 * Draws count distinct numbers from head to tail by removing each pick from the pool, so
	 * nextInt's bound always equals the pool size. count must not exceed tail - head + 1, or
	 * nextInt receives 0 and throws.
	 */
	public int[] RandomGenData(int head, int tail, int count) {
		Random random = new Random();
		int[] random_pool = new int[count];
		List<Integer> list = new ArrayList<Integer>();
		for (int i = head; i <= tail; ++i) {
			list.add(i);
		}
		for (int i = 0; i < count; ++i) {
			int index = random.nextInt(tail - head + 1 - i);
			random_pool[i] = list.get(index);
			list.remove(index);
		}
		// The result is sorted, so callers that deal values to positions must shuffle it first.
		// For example, a draw of 7, 2, 9 becomes 2, 7, 9.
		Arrays.sort(random_pool);
		return random_pool;
	}

	/**
	 * Works like RandomGenData, but draws the index again whenever the drawn value equals an entry
	 * of array, so existing picks are passed over; initRandomBall uses it to top up the first
	 * grid. count is the shortfall the caller works out and must not be negative.
	 */
	public int[] RandomGenData1(int head, int tail, int count, int[] array) {
		Random random = new Random();
		int[] random_pool = new int[count];
		List<Integer> list = new ArrayList<Integer>();
		for (int i = head; i <= tail; ++i) {
			list.add(i);
		}
		for (int i = 0; i < count; ++i) {
			int index = random.nextInt(tail - head + 1 - i);
			for (int j = 0; j < array.length; j++) {
				// list.get returns an Integer compared with an int, so this compares values after
				// unboxing.
				while (list.get(index) == array[j]) {
					index = random.nextInt(tail - head + 1 - i);
					j = 0;
				}
			}
			random_pool[i] = list.get(index);
			list.remove(index);
		}
		Arrays.sort(random_pool);
		return random_pool;
	}

	/**
	 * Sets up the toolbar title. Tapping it inflates the play-type popup fresh, attaches a handler
	 * to every popup button and marks as selected the button whose id in any lottery's array
	 * equals playTypeId; tapping the popup background closes it.
	 */
	public void TitleBar() {
		titleBar("");
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleName();
		tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lotID == 62) {
                    UserDao.getInstance(self).addAction(110306, "");
				} else if (lotID == 72) {
					UserDao.getInstance(self).addAction(110367, "");
				} else if (lotID == 74) {
					UserDao.getInstance(self).addAction(110388, "");
				} else if (lotID == 78) {
					UserDao.getInstance(self).addAction(110440, "");
				}

				LayoutInflater factory = LayoutInflater.from(ElvYunDJActivity.this);
				menutypeview = factory.inflate(R.layout.buy_new11x5_topmenulink,
						null);
				menu_popupWindow = new MenuPopupWindow(menutypeview,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				menu_popupWindow.setBackgroundDrawable(new BitmapDrawable());
				menu_popupWindow.setFocusable(true);
				menu_popupWindow.setTouchable(true);
				menu_popupWindow.setOutsideTouchable(false);
				menu_popupWindow.showAsDropDown(toolbar);
				menutypeview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menu_popupWindow.dismiss();
					}
				});
				for (int i = 0; i < popButtons.length; i++) {
					setBtnOnClick(popButtons[i]);
					if (playTypeId == titlesId[i]
							|| playTypeId == gdtitlesId[i]
							|| playTypeId == xjtitlesId[i]
							|| playTypeId == hbtitlesId[i]) {
						menutypeview.findViewById(popButtons[i])
								.setSelected(true);
					}
				}
			}
		});
	}

	/**
	 * && binds tighter than ||, so this is true when both play name and play code are non-empty,
	 * or when the game name alone is non-empty.
	 */
	public boolean checkUserLogin() {
		return !GlobalState.getInstance().getPlayName().equals("") && !GlobalState.getInstance().getPlayCode().equals("")||!GlobalState.getInstance().getGameName().equals("");
	}

	/**
	 * Maps each dan/tuo id to its plain counterpart in the same lottery: x22 to x27 become x02 to
	 * x07, x29 becomes x11 and x30 becomes x12; every other id maps to itself. For example 7425
	 * gives 7405.
	 */
	public void getCurrentId() {
		switch (playTypeId) {
		case 6222:
			currentId = 6202;
			break;
		case 6223:
			currentId = 6203;
			break;
		case 6224:
			currentId = 6204;
			break;
		case 6225:
			currentId = 6205;
			break;
		case 6226:
			currentId = 6206;
			break;
		case 6227:
			currentId = 6207;
			break;
		case 6229:
			currentId = 6211;
			break;
		case 6230:
			currentId = 6212;
			break;
		case 7222:
			currentId = 7202;
			break;
		case 7223:
			currentId = 7203;
			break;
		case 7224:
			currentId = 7204;
			break;
		case 7225:
			currentId = 7205;
			break;
		case 7226:
			currentId = 7206;
			break;
		case 7227:
			currentId = 7207;
			break;
		case 7229:
			currentId = 7211;
			break;
		case 7230:
			currentId = 7212;
			break;
		case 7422:
			currentId = 7402;
			break;
		case 7423:
			currentId = 7403;
			break;
		case 7424:
			currentId = 7404;
			break;
		case 7425:
			currentId = 7405;
			break;
		case 7426:
			currentId = 7406;
			break;
		case 7427:
			currentId = 7407;
			break;
		case 7429:
			currentId = 7411;
			break;
		case 7430:
			currentId = 7412;
			break;
		case 7822:
			currentId = 7802;
			break;
		case 7823:
			currentId = 7803;
			break;
		case 7824:
			currentId = 7804;
			break;
		case 7825:
			currentId = 7805;
			break;
		case 7826:
			currentId = 7806;
			break;
		case 7827:
			currentId = 7807;
			break;
		case 7829:
			currentId = 7811;
			break;
		case 7830:
			currentId = 7812;
			break;
		default:
			currentId = playTypeId;
			break;
		}
	}

	/**
	 * 计算注数、金额与奖金
	 */
	public void getMoneyInfo() {

		// Counts bets and money for the single and direct families and fills the prize hint.
		// Direct-two counts ordered pairs of different numbers, so first {1, 2} and second {2, 3}
		// give (1,2), (1,3) and (2,3): 3 bets costing 6. Direct-three counts triples with all
		// three numbers different, and single-grid ids take their count from
		// FactoryNum.oddsByPlayType. Dan/tuo ids return right after count is reset and leave the
		// views to factoryDanTuoResult.
		count = 0;

		switch (playTypeId) {
		case 6209:
		case 7209:
		case 7409:
		case 7809:
			buy_11x5_first_text_layout.setVisibility(View.VISIBLE);
			buy_23_line.setVisibility(View.GONE);
			for (int i : ball_1st_dintInt.getAllInt()) {
				for (int j : ball_2nd_dintInt.getAllInt()) {
					if (i != j)
						count++;
				}
			}
			break;
		case 6210:
		case 7210:
		case 7410:
		case 7810:
			buy_11x5_first_text_layout.setVisibility(View.VISIBLE);
			buy_23_line.setVisibility(View.VISIBLE);
			for (int i : ball_1st_dintInt.getAllInt()) {
				for (int j : ball_2nd_dintInt.getAllInt()) {
					if (i != j) {
						for (int k : ball_3rd_dintInt.getAllInt()) {
							if (k != j && k != i) {
								count++;
							}
						}
					}
				}
			}
			break;
		default:
			if (playTypeId > 6212 && playTypeId <= 6230 || playTypeId > 7212
					&& playTypeId <= 7230 || playTypeId > 7412
					&& playTypeId <= 7430 || playTypeId > 7812
					&& playTypeId <= 7830) {
				return;
			} else {
				buy_23_line.setVisibility(View.GONE);
				// Adding 0.000001 keeps a float just under a whole number from losing one bet in
				// the int cast.
				count = (int) (FactoryNum.oddsByPlayType(
						ball_1st_dintInt.getSize(), playTypeId) + 0.000001);
			}
			break;
		}
		// Each bet costs 2, so money is always twice the count.
		int tempM = count * 2;
		mZhuShuo = count;
		countText.setText(mZhuShuo + "");
		mMoney = tempM;
		moneyText.setText(mMoney + "");
		String show = "";
		// Both limits start from the base figure for the play id; the cases below scale them by
		// the number of first-grid picks.
		int maxPrize = Kuai3Util.getBetUnits(playTypeId);
		int minPrize = Kuai3Util.getBetUnits(playTypeId);
		prizeIntellChase = maxPrize;
		if (tempM == 0) {
			tvJiangJin.setText(getApplicationContext().getString(
					R.string.buy_show_jiangjin));
			tv_win_sample.setVisibility(View.VISIBLE);
		} else {
			tv_win_sample.setVisibility(View.GONE);
			switch (playTypeId) {
			case 6202:
			case 7202:
			case 7402:
			case 7802:
				// For x02 ids with more than two picks, the maximum is scaled by
				// FactoryNum.binomialCoefficient(min(picks, 5), 2), so 5 to 11 picks all use (5,
				// 2). A range needs 3 to 10 picks, and with 9 or 10 picks the minimum is scaled by
				// binomialCoefficient(picks - 6, 2), so 10 picks give (4, 2).
				if (ball_1st_dintInt.getSize() > 2) {
					int limit = ball_1st_dintInt.getSize() > 5 ? 5
							: ball_1st_dintInt.getSize();
					// maxPrize is widened to long before the product and narrowed back to int
					// afterwards.
					maxPrize = (int) ((long) maxPrize * FactoryNum.binomialCoefficient(limit, 2));
				}
				if (!(ball_1st_dintInt.getSize() > 2 && ball_1st_dintInt
						.getSize() < 11)) {
					show = "";
				} else if (ball_1st_dintInt.getSize() > 8
						&& ball_1st_dintInt.getSize() < 11) {
					minPrize = (int) ((long) minPrize * FactoryNum.binomialCoefficient(
							5 - (11 - ball_1st_dintInt.getSize()), 2));
					show = minPrize + "至" + maxPrize;
				} else {
					show = minPrize + "至" + maxPrize;
				}
				break;
			case 6203:
			case 7203:
			case 7403:
			case 7803:
				// x03 ids scale the maximum by (min(picks, 5), 3) above three picks; the range
				// shows for 4 to 10 picks, and the minimum is scaled only at 10 picks, by (4, 3).
				if (ball_1st_dintInt.getSize() > 3) {
					int limit = ball_1st_dintInt.getSize() > 5 ? 5
							: ball_1st_dintInt.getSize();
					maxPrize = (int) ((long) maxPrize * FactoryNum.binomialCoefficient(limit, 3));
				}
				if (!(ball_1st_dintInt.getSize() > 3 && ball_1st_dintInt
						.getSize() < 11)) {
					show = "";
				} else if (ball_1st_dintInt.getSize() == 10) {
					minPrize = (int) ((long) minPrize * FactoryNum.binomialCoefficient(
							5 - (11 - ball_1st_dintInt.getSize()), 3));
					show = minPrize + "至" + maxPrize;
				} else {
					show = minPrize + "至" + maxPrize;
				}
				break;
			case 6204:
			case 7204:
			case 7404:
			case 7804:
				// x04 ids scale only the maximum, by (min(picks, 5), 4), and show a range for 5 to
				// 10 picks with the base figure as the minimum.
				if (ball_1st_dintInt.getSize() > 4) {
					int limit = ball_1st_dintInt.getSize() > 5 ? 5
							: ball_1st_dintInt.getSize();
					maxPrize = (int) ((long) maxPrize * FactoryNum.binomialCoefficient(limit, 4));
				}
				if (!(ball_1st_dintInt.getSize() > 4 && ball_1st_dintInt
						.getSize() < 11)) {
					show = "";
				} else {
					show = minPrize + "至" + maxPrize;
				}
				break;
			case 6206:
			case 7206:
			case 7406:
			case 7806:
				// x06 to x08 ids scale the maximum by binomialCoefficient(picks - 5, picks - k)
				// once picks exceed k, and show no range; 8 picks on an x06 id use (3, 2). x05 and
				// the remaining ids keep the base figure.
				if (ball_1st_dintInt.getSize() > 6) {
					maxPrize = (int) ((long) maxPrize * FactoryNum.binomialCoefficient(
							ball_1st_dintInt.getSize() - 5,
							ball_1st_dintInt.getSize() - 6));
				}
				break;
			case 6207:
			case 7207:
			case 7407:
			case 7807:
				if (ball_1st_dintInt.getSize() > 7) {
					maxPrize = (int) ((long) maxPrize * FactoryNum.binomialCoefficient(
							ball_1st_dintInt.getSize() - 5,
							ball_1st_dintInt.getSize() - 7));
				}
				break;
			case 6208:
			case 7208:
			case 7408:
			case 7808:
				if (ball_1st_dintInt.getSize() > 8) {
					maxPrize = (int) ((long) maxPrize * FactoryNum.binomialCoefficient(
							ball_1st_dintInt.getSize() - 5,
							ball_1st_dintInt.getSize() - 8));
				}
				break;
			}

			// With a range, the hint shows minPrize - money to maxPrize - money when the maximum
			// exceeds the money, and money - minPrize to money - maxPrize otherwise; without one
			// it shows a single figure, so maxPrize 30 against money 12 shows 18.
			if (!TextUtils.isEmpty(show)) {
				if (maxPrize - mMoney > 0) {
					tvJiangJin
							.setText(Html
									.fromHtml(String
											.format(getString(R.string.elv_yun_tip_1),
													show,
													(minPrize - mMoney)
															+ "至"
															+ (maxPrize - mMoney
																	+ ""))));
				} else {
					tvJiangJin
							.setText(Html
									.fromHtml(String
											.format(getString(R.string.elv_yun_tip_2),
													show,
													(mMoney - minPrize)
															+ "至"
															+ (mMoney - maxPrize
																	+ ""))));
				}
			} else {
				if (maxPrize - mMoney > 0) {
					tvJiangJin
							.setText(Html
									.fromHtml(String
											.format(getString(R.string.elv_yun_tip_1),
													maxPrize + "",
													(maxPrize - mMoney)
															+ "")));
				} else {
					tvJiangJin
							.setText(Html
									.fromHtml(String
											.format(getString(R.string.elv_yun_tip_2),
													maxPrize + "",
													(mMoney - maxPrize)
															+ "")));
				}
			}
		}
		// Zero bets show the prompt footer, any other count the bet summary.
		if (count == 0) {
			buy_ssq_llfoot0.setVisibility(LinearLayout.VISIBLE);
			buy_ssq_rlfoot1.setVisibility(RelativeLayout.GONE);
		} else {
			buy_ssq_llfoot0.setVisibility(LinearLayout.GONE);
			buy_ssq_rlfoot1.setVisibility(RelativeLayout.VISIBLE);
		}
	}

	/**
	 * Reads a single-grid entry back: drops the -money suffix added by sendIntent and splits the
	 * rest on spaces, so 01 03 07-6 gives {1, 3, 7}. A non-numeric token throws
	 * NumberFormatException.
	 */
	public int[] getbackData(BallDTO data) {
		String str = data.getElv_ball().split("-")[0];
		String[] s = str.split(" ");
		int[] array = new int[s.length];
		for (int i = 0; i < array.length; i++) {
			array[i] = Integer.parseInt(s[i]);
		}
		return array;
	}

	/**
	 * Reads a dan/tuo entry written as (dan)tuo-money: the text before ) loses its ( and fills the
	 * dan list, the text after fills the tuo list, so (01 02)03 04-6 gives dan {1, 2} and tuo {3,
	 * 4}. It appends to the lists, so initBackBall clears them first.
	 */
	public void getbackDataDanTuo(BallDTO data) {
		String str = data.getElv_ball().split("-")[0];
		String[] s1 = str.split("\\)");
		for (int i = 0; i < s1.length; i++) {
			if (i == 0) {
				String[] s = s1[0].replace("(", "").split(" ");
				for (int j = 0; j < s.length; j++) {
					ball_1st_dintInt_dan.add(Integer
							.parseInt(s[j]));
				}
			} else if (i == 1) {
				String[] s = s1[1].split(" ");
				for (int j = 0; j < s.length; j++) {
					ball_1st_dintInt_tuo.add(Integer
							.parseInt(s[j]));
				}
			}

		}
	}

	/**
	 * Reads the action_string extra and, when NavigatorRouter parses it, takes the lottery id from
	 * its category and the play type from its business value, a 1-based index into initPlayType's
	 * list.
	 */
	public void handleNavigator(Intent before) {
		if (before != null) {
			String strNavigatorAction = before
					.getStringExtra("action_string");
			NavigatorAction navigatorAction = NavigatorRouter
					.parse(strNavigatorAction);

			if (navigatorAction != null) {
				lotID = navigatorAction.getCategory();
				initPlayType(navigatorAction.getBusiness());
			}
		}
	}

	/**
	 * Loads the GlobalState entry at position into the grids for editing: clears all five lists,
	 * parses the entry with the reader for the current family, pushes the selections and recounts.
	 * position must be a valid index; onCreate calls this only when ifbacklist is set and position
	 * is not -1.
	 */
	public void initBackBall() {
		ball_2nd_dintInt.clear();
		ball_3rd_dintInt.clear();
		ball_1st_dintInt.clear();
		ball_1st_dintInt_dan.clear();
		ball_1st_dintInt_tuo.clear();
		BallDTO temp_11x5 = (BallDTO) GlobalState.getInstance().getBallList()
				.get(position);
		mBySelf = true;
		if (playTypeId == 6210 || playTypeId == 7210
				|| playTypeId == 7410 || playTypeId == 7810) {
			initBackDirectThree(temp_11x5);
			buy_23_line.setVisibility(View.VISIBLE);
			buy_11x5_first_text_layout.setVisibility(View.VISIBLE);
			updateSelections();
			getMoneyInfo();
		} else if (playTypeId == 6209 || playTypeId == 7209
				|| playTypeId == 7409 || playTypeId == 7809) {
			initBackDirectTwo(temp_11x5);
			buy_23_line.setVisibility(View.GONE);
			buy_11x5_first_text_layout.setVisibility(View.VISIBLE);
			updateSelections();
			getMoneyInfo();
		} else if (playTypeId > 6212 && playTypeId <= 6230 || playTypeId > 7212
				&& playTypeId <= 7230 || playTypeId > 7412
				&& playTypeId <= 7430 || playTypeId > 7812 && playTypeId <= 7830) {
			buy_23_line.setVisibility(View.GONE);
			getbackDataDanTuo(temp_11x5);
			updateSelections();
			factoryDanTuoResult(ball_1st_dintInt_dan.getSize(),ball_1st_dintInt_tuo.getSize());
		} else {
			buy_23_line.setVisibility(View.GONE);
			int[] ints = getbackData(temp_11x5);
			ball_1st_dintInt.addAll(ints);
			updateSelections();
			getMoneyInfo();
		}
	}

	/**
	 * Splits the text before - on | and fills positions one to three in order, ignoring any fourth
	 * segment; 01|02 03|04-6 gives first {1}, second {2, 3} and third {4}.
	 */
	public void initBackDirectThree(BallDTO data) {
		String str = data.getElv_ball().split("-")[0];
		String[] s1 = str.split("\\|");

		for (int i = 0; i < s1.length; i++) {
			String[] s = s1[i].split(" ");
			for (int j = 0; j < s.length; j++) {
				if (i == 0) {
					ball_1st_dintInt.add(Integer.parseInt(s[j]));
				} else if (i == 1) {
					ball_2nd_dintInt.add(Integer.parseInt(s[j]));
				} else if (i == 2) {
					ball_3rd_dintInt.add(Integer.parseInt(s[j]));
				}
			}
		}
	}

	/**
	 * Two-position version of initBackDirectThree; a third segment is ignored.
	 */
	public void initBackDirectTwo(BallDTO data) {
		String str = data.getElv_ball().split("-")[0];
		String[] s1 = str.split("\\|");
		for (int i = 0; i < s1.length; i++) {
			String[] s = s1[i].split(" ");
			for (int j = 0; j < s.length; j++) {
				if (i == 0) {
					ball_1st_dintInt.add(Integer.parseInt(s[j]));
				} else if (i == 1) {
					ball_2nd_dintInt.add(Integer.parseInt(s[j]));
				}
			}
		}
	}

	/**
	 * 初始化按钮
	 */
	public void initButton() {
		// Wires the random, submit and clear buttons; each first logs a per-lottery action through
		// UserDao, then does its work.
		buy_11x5_random = (TextView) findViewById(R.id.buy_11x5_random);
		buy_11x5_clear = (TextView) findViewById(R.id.buy_11x5_clear);
		buy_11x5_submit = (Button) findViewById(R.id.buy_11x5_submit);
		buy_11x5_random.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initRandomBall(false);
				if (lotID == 62) {
					UserDao.getInstance(self).addAction(110307, "");
				} else if (lotID == 72) {
					UserDao.getInstance(self).addAction(110368, "");
				} else if (lotID == 74) {
					UserDao.getInstance(self).addAction(110389, "");
				} else if (lotID == 78) {
					UserDao.getInstance(self).addAction(110441, "");
				}
			}

		});
		buy_11x5_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (lotID == 62) {
					UserDao.getInstance(self).addAction(110309, "");
				} else if (lotID == 72) {
					UserDao.getInstance(self).addAction(110370, "");
				} else if (lotID == 74) {
					UserDao.getInstance(self).addAction(110391, "");
				} else if (lotID == 78) {
					UserDao.getInstance(self).addAction(110443, "");
				}
				// recordCode runs after every submit tap, including taps where goXhlbSubmit
				// returned early without sending anything.
				goXhlbSubmit();
                OrderReportHelper.recordCode("b1");
			}

		});
		buy_11x5_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lotID == 62) {
					UserDao.getInstance(self).addAction(110308, "");
				} else if (lotID == 72) {
					UserDao.getInstance(self).addAction(110369, "");
				} else if (lotID == 74) {
					UserDao.getInstance(self).addAction(110390, "");
				} else if (lotID == 78) {
					UserDao.getInstance(self).addAction(110442, "");
				}
				// Clearing acts only when some list holds picks, otherwise a toast says nothing is
				// chosen; the prompt text set afterwards differs between the dan/tuo family and
				// the others.
				if (ball_1st_dintInt.getSize() > 0
						|| ball_2nd_dintInt.getSize() > 0
						|| ball_3rd_dintInt.getSize() > 0
						|| ball_1st_dintInt_dan.getSize() > 0
						|| ball_1st_dintInt_tuo.getSize() > 0) {
					ball_1st_dintInt.clear();
					ball_2nd_dintInt.clear();
					ball_3rd_dintInt.clear();
					ball_1st_dintInt_dan.clear();
					ball_1st_dintInt_tuo.clear();
					updateSelections();
					count = 0;
					moneyText.setText(0 + "");
					mMoney = 0;
					countText.setText("0");
					mZhuShuo = 0;
					tvJiangJin
							.setText(getApplicationContext().getString(
									R.string.buy_show_jiangjin));
					tv_win_sample.setVisibility(View.VISIBLE);
					buy_ssq_llfoot0.setVisibility(LinearLayout.VISIBLE);
					buy_ssq_rlfoot1.setVisibility(RelativeLayout.GONE);
					if (playTypeId > 6212 && playTypeId <= 6230
							|| playTypeId > 7212 && playTypeId <= 7230
							|| playTypeId > 7412 && playTypeId <= 7430
							|| playTypeId > 7812 && playTypeId <= 7830) {
						((TextView) findViewById(R.id.buy_11x5_llfoot0_text))
								.setText("至少选择一注");
					} else {
						((TextView) findViewById(R.id.buy_11x5_llfoot0_text))
								.setText("摇一摇，机选一注");
					}
				} else {
					Toast.makeText(ElvYunDJActivity.this,
							R.string.number_did_not_choose, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * type is a 1-based position in the 20-entry list for the current lottery, in the same order
	 * for all four, so type 13 with lotID 74 gives 7422. Out-of-range values leave playTypeId
	 * alone, and unknown lottery ids use the first list. strPlayType gets the bare title here;
	 * onCreate later rebuilds it with the lottery name.
	 */
	public void initPlayType(int type) {
		int[] types = new int[]{6202, 6203, 6204, 6205, 6206, 6207, 6208,
				6201, 6209, 6210, 6211, 6212, 6222, 6223, 6224, 6225, 6226,
				6227, 6229, 6230};
		if (lotID == 62) {
			types = new int[]{6202, 6203, 6204, 6205, 6206, 6207, 6208,
					6201, 6209, 6210, 6211, 6212, 6222, 6223, 6224, 6225, 6226,
					6227, 6229, 6230};
		} else if (lotID == 72) {
			types = new int[]{7202, 7203, 7204, 7205, 7206, 7207, 7208,
					7201, 7209, 7210, 7211, 7212, 7222, 7223, 7224, 7225, 7226,
					7227, 7229, 7230};
		} else if (lotID == 74) {
			types = new int[]{7402, 7403, 7404, 7405, 7406, 7407, 7408,
					7401, 7409, 7410, 7411, 7412, 7422, 7423, 7424, 7425, 7426,
					7427, 7429, 7430};
		} else if (lotID == 78) {
			types = new int[]{7802, 7803, 7804, 7805, 7806, 7807, 7808,
					7801, 7809, 7810, 7811, 7812, 7822, 7823, 7824, 7825, 7826,
					7827, 7829, 7830};
		}

		if (type > 0 && type <= types.length) {
			playTypeId = types[type - 1];
			strPlayType = playTypeTitles.get(playTypeId);
		}
	}

	/**
	 * 摇一摇或点击随机时随机选号。
	 *
	 * @param add true 时保留已选号码并补全
	 */
    public void initRandomBall(boolean add) {
		// Without add the three positional lists are cleared; the dan and tuo lists are never
		// touched here. The single-grid path asks RandomGenData1 for the shortfall between the
		// minimum and the current picks, excluding those picks, so an x05 id with {2, 9} already
		// chosen gains three more numbers.
		if (!add) {
			ball_2nd_dintInt.clear();
			ball_3rd_dintInt.clear();
			ball_1st_dintInt.clear();
		}
		mBySelf = false;
		if (playTypeId == 6210 || playTypeId == 7210
				|| playTypeId == 7410 || playTypeId == 7810) {
			randomDirectThree(add);
			buy_23_line.setVisibility(View.VISIBLE);
			buy_11x5_first_text_layout.setVisibility(View.VISIBLE);
		} else if (playTypeId == 6209 || playTypeId == 7209
				|| playTypeId == 7409 || playTypeId == 7809) {
			ball_3rd_dintInt.clear();
			randomDirectTwo(add);
			buy_23_line.setVisibility(View.GONE);
			buy_11x5_first_text_layout.setVisibility(View.VISIBLE);
		} else {
			ball_2nd_dintInt.clear();
			ball_3rd_dintInt.clear();
			buy_23_line.setVisibility(View.GONE);
			int[] random_num = RandomGenData1(1, 11, getRandomNum(playTypeId)
					- ball_1st_dintInt.getAllIntToString().length,
					ball_1st_dintInt.getAllInt());

			ball_1st_dintInt.addAll(random_num);

		}
		updateSelections();
		getMoneyInfo();
	}

	/**
	 * Resets counts, totals, lists and footer, shows only the grids the current family uses and
	 * chooses the first grid's miss array, then reloads the miss toggle and stored picks for this
	 * id and recounts. initView calls it at start-up and each popup choice calls it again.
	 */
	public void initSelectPlayTypeView() {
		initRenXuanNoteText();
		setDanTuoLayoutTextColor();
		count = 0;
		countText.setText(0 + "");
		mZhuShuo = 0;
		moneyText.setText(0 + "");
		mMoney = 0;
		tvJiangJin.setText(getApplicationContext().getString(
				R.string.buy_show_jiangjin));
		tv_win_sample.setVisibility(View.VISIBLE);
		ball_1st_dintInt.clear();
		ball_2nd_dintInt.clear();
		ball_3rd_dintInt.clear();
		ball_1st_dintInt_dan.clear();
		ball_1st_dintInt_tuo.clear();
		buy_ssq_llfoot0.setVisibility(LinearLayout.VISIBLE);
		buy_ssq_rlfoot1.setVisibility(RelativeLayout.GONE);
		Logger.d(TAG, "" + playTypeId);
		if (playTypeId > 6212 && playTypeId <= 6230 || playTypeId > 7212
				&& playTypeId <= 7230 || playTypeId > 7412
				&& playTypeId <= 7430 || playTypeId > 7812 && playTypeId <= 7830) {
			((TextView) findViewById(R.id.buy_11x5_llfoot0_text))
					.setText("至少选择一注");
		} else {
			((TextView) findViewById(R.id.buy_11x5_llfoot0_text))
					.setText("摇一摇，机选一注");
		}

		setTitleName();
		// Label above the first grid: a position label for direct ids and empty text for
		// single-grid ids; dan/tuo ids hide the whole layout.
		TextView textView = (TextView) buy_11x5_first_text_layout
				.findViewById(R.id.ten_thousand);
		switch (playTypeId) {
		case 6209:
		case 7209:
		case 7409:
		case 7809:
			ll_jj.setVisibility(View.VISIBLE);
			buy_11x5_random.setVisibility(View.VISIBLE);
			line_view.setVisibility(View.VISIBLE);
			layout_dan.setVisibility(View.GONE);
			layout_tuo.setVisibility(View.GONE);
			dan_buy_11x5_first_num.setVisibility(View.GONE);
			buy_11x5_2nd_num_tuo.setVisibility(View.GONE);
			buy_11x5_first_num.setVisibility(View.VISIBLE);
			buy_11x5_3rd_num.setVisibility(View.GONE);
			buy_11x5_2nd_num.setVisibility(View.VISIBLE);
			buy_23_line.setVisibility(View.GONE);
			buy_11x5_first_text_layout.setVisibility(View.VISIBLE);
			textView.setText("第一位");
			ballFragmentFirst.setMissValue(mMissNum1);
			ballFragmentFirst.setMissMaxValue(mMissMaxNum1);
			buy_12_line.setVisibility(View.VISIBLE);
			break;
		case 6210:
		case 7210:
		case 7410:
		case 7810:
			ll_jj.setVisibility(View.VISIBLE);
			line_view.setVisibility(View.VISIBLE);
			buy_11x5_random.setVisibility(View.VISIBLE);
			layout_dan.setVisibility(View.GONE);
			layout_tuo.setVisibility(View.GONE);
			dan_buy_11x5_first_num.setVisibility(View.GONE);
			buy_11x5_2nd_num_tuo.setVisibility(View.GONE);
			buy_11x5_first_num.setVisibility(View.VISIBLE);
			buy_11x5_2nd_num.setVisibility(View.VISIBLE);
			buy_11x5_3rd_num.setVisibility(View.VISIBLE);
			buy_23_line.setVisibility(View.VISIBLE);
			buy_11x5_first_text_layout.setVisibility(View.VISIBLE);
			textView.setText("第一位");
			ballFragmentFirst.setMissValue(mMissNum1);
			ballFragmentFirst.setMissMaxValue(mMissMaxNum1);
			buy_12_line.setVisibility(View.VISIBLE);
			break;
		default:
			if (playTypeId > 6212 && playTypeId <= 6230 || playTypeId > 7212
					&& playTypeId <= 7230 || playTypeId > 7412
					&& playTypeId <= 7430 || playTypeId > 7812
					&& playTypeId <= 7830) {
				ll_jj.setVisibility(View.GONE);
				line_view.setVisibility(View.GONE);
				buy_11x5_random.setVisibility(View.GONE);
				buy_11x5_first_num.setVisibility(View.GONE);
				buy_11x5_2nd_num.setVisibility(View.GONE);
				buy_11x5_3rd_num.setVisibility(View.GONE);
				buy_23_line.setVisibility(View.GONE);
				layout_dan.setVisibility(View.VISIBLE);
				layout_tuo.setVisibility(View.VISIBLE);
				dan_buy_11x5_first_num.setVisibility(View.VISIBLE);
				buy_11x5_2nd_num_tuo.setVisibility(View.VISIBLE);
				buy_11x5_first_text_layout.setVisibility(View.GONE);
				danballGridViewFirst.setMissValue(mMissNum);
				danballGridViewFirst.setMissMaxValue(mMissMaxNum);
				tuoballGridViewSecond.setMissValue(mMissNum);
				tuoballGridViewSecond.setMissMaxValue(mMissMaxNum);
			} else {
				ll_jj.setVisibility(View.VISIBLE);
				buy_11x5_random.setVisibility(View.VISIBLE);
				line_view.setVisibility(View.VISIBLE);
				layout_dan.setVisibility(View.GONE);
				layout_tuo.setVisibility(View.GONE);
				dan_buy_11x5_first_num.setVisibility(View.GONE);
				buy_11x5_2nd_num_tuo.setVisibility(View.GONE);
				buy_11x5_first_num.setVisibility(View.VISIBLE);
				buy_11x5_2nd_num.setVisibility(View.GONE);
				buy_11x5_3rd_num.setVisibility(View.GONE);
				buy_23_line.setVisibility(View.GONE);
				textView.setText("");
				buy_11x5_first_text_layout.setVisibility(View.VISIBLE);
				if (playTypeId == 6201 || playTypeId == 7201
						|| playTypeId == 7401 || playTypeId == 7801) {
					ballFragmentFirst.setMissValue(mMissNum1);
					ballFragmentFirst.setMissMaxValue(mMissMaxNum1);
				} else {
					ballFragmentFirst.setMissValue(mMissNum);
					ballFragmentFirst.setMissMaxValue(mMissMaxNum);
				}
			}
			buy_12_line.setVisibility(View.INVISIBLE);
			break;
		}
		// The stored toggle and picks are loaded only after the lists were cleared above, pushed
		// to the grids by updateMissSwitchStatus, and counted by updateBottomView last.
		loadLastElvYunDJMissValueState();
		loadLastElvYunDJInfoState(playTypeId);
		updateMissSwitchStatus();
		updateBottomView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 122 is the request code used to open ElvYunDJListActivity, and an OK result from it
		// leaves this screen as back does; an OK result for 137 submits the current picks again.
		if (resultCode == Activity.RESULT_OK && requestCode == 122) {
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 137) {
			goXhlbSubmit();
		}
	}

	@Override
	public void onClick(View v) {
		// what_is_dantuo acts as a random-pick button for the plain ids (x01 to x12) and opens the
		// dan/tuo help page for the rest; all five miss labels open the same miss dialog.
		switch (v.getId()) {
		case R.id.rl_kj:
			if (lotID == 62) {
				UserDao.getInstance(self).addAction(110310, "");
			} else if (lotID == 72) {
				UserDao.getInstance(self).addAction(110371, "");
			} else if (lotID == 74) {
				UserDao.getInstance(self).addAction(110392, "");
			} else if (lotID == 78) {
				UserDao.getInstance(self).addAction(110444, "");
			}
			showKJDialog();
			break;
		case R.id.tv_jj_message:
			if (lotID == 62) {
				UserDao.getInstance(self).addAction(110499, "");
			} else if (lotID == 72) {
				UserDao.getInstance(self).addAction(110507, "");
			} else if (lotID == 74) {
				UserDao.getInstance(self).addAction(110511, "");
			} else if (lotID == 78) {
				UserDao.getInstance(self).addAction(110503, "");
			}
			WebPageActivity.navigate(this,rewardTitle, rewardUrl, new WebPageActivity.NoActionBackClickListener());

			break;
		case R.id.what_is_dantuo:
			if (playTypeId <= 6212 && playTypeId >= 6201 || playTypeId <= 7212
					&& playTypeId >= 7201 || playTypeId <= 7412
					&& playTypeId >= 7401 || playTypeId <= 7812
					&& playTypeId >= 7801) {
				initRandomBall(false);
			} else {
				WebPageActivity.navigate(this,"什么是胆拖？",
						"https://h5.lottery.example/common/rules/help/android/dt.html", new WebPageActivity.NoActionBackClickListener());
				UserDao.getInstance(self).addAction(110495, "");
			}
			break;
		case R.id.dan_miss_comment1:
		case R.id.miss_comment1:
		case R.id.miss_comment2_tuo:
		case R.id.miss_comment2:
		case R.id.miss_comment3:
			MaterialDialogUtil.getInstance().showMissAlertDialog(self);
			break;
		case R.id.tv_win_sample:
			if (lotID == 62) {
				UserDao.getInstance(self).addAction(110311, "");
			} else if (lotID == 72) {
				UserDao.getInstance(self).addAction(110372, "");
			} else if (lotID == 74) {
				UserDao.getInstance(self).addAction(110393, "");
			} else if (lotID == 78) {
				UserDao.getInstance(self).addAction(110445, "");
			}
			MaterialDialogUtil.getInstance().showWinSampleDialog(self, playTypeId);
			break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_11yun_duo);
		mBySelf = false;

		// The title is set up before lotID is read, so it first shows the default strPlayType;
		// initSelectPlayTypeView later calls setTitleName with the rebuilt text.
		this.TitleBar();
		Intent intent = getIntent();
		lotID = intent.getIntExtra("lotId", 62);
		issueID = intent.getStringExtra("IssueID");
		issueName = intent.getStringExtra("IssueName");
		preIssueName = intent.getStringExtra("preIssueName");
		preWinNumber = intent.getStringExtra("preWinNumber");

		endTime = intent.getLongExtra("EndTime", -1);

		position = intent.getIntExtra("position", -1);
		ifbacklist = intent.getBooleanExtra("ifbacklist", false);
		ifPush = intent.getBooleanExtra("ifPush",false);
		playTypeId = intent.getIntExtra("playTypeId", 0);
		// handleNavigator may override lotID and playTypeId from an action string, so it runs
		// after the plain extras are read and before the stored play-type fallback.
		handleNavigator(intent);
		// The history request starts here, once lotID is final.
		getKJData();
		if (playTypeId == 0) {
			loadLastSelectionPlayType();
		}
		// An id missing from playTypeTitles makes the title read "null" after the lottery name.
		strPlayType = LotUtil.getLotName(lotID) + "-"
				+ playTypeTitles.get(playTypeId);
		initMissNum();
		initView();
		// The countdown starts before the first issue response, so it runs from the EndTime extra,
		// or from -1 when the extra is absent.
		handler.postDelayed(runnable, 1000);
		JSONObject o = new JSONObject();
		try {
			o.put("LottID", lotID);
			getIssueData(o.toString());
		} catch (JSONException e) {
			Log.e("error", e.toString());
		}
		// Loading an entry for editing needs the grids built by initView, so it comes after it.
		if (ifbacklist && position != -1) {
			initBackBall();
		}
		GlobalState.getInstance().setBetCount(lotID);

	}

	/**
	 * The first item is set up from a per-lottery entry in GlobalState extras when one exists; the
	 * trend item is hidden for lotID 78, and the miss item's title follows the current toggle.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toolbar_right_more, menu);
		MenuItem item = menu.findItem(R.id.action_right_one);

		if (GlobalState.getInstance().getExtras().containsKey(lotID)) {
			lottOpInfo = (LottOpBean.LottOpInfo) GlobalState.getInstance().getExtras().get(lotID);
			AppUtils.setupLottOpMenuItem(lottOpInfo, item, self);
		}

		MenuItem mMenuItem = menu.findItem(R.id.action_never_one);
		if (lotID == 78) {
			mMenuItem.setVisible(false);
		} else {
			mMenuItem.setVisible(true);
			mMenuItem.setTitle("走势图");
		}

		mMenuItem = menu.findItem(R.id.action_never_two);
		mMenuItem.setTitle("追号记录");

		mMenuItem = menu.findItem(R.id.action_never_thr);
		mMenuItem.setTitle("开奖信息");

		String miss_state = mCurrentMissValueState ? "隐藏遗漏" : "显示遗漏";
		mMenuItem = menu.findItem(R.id.action_never_for);
		mMenuItem.setVisible(true);
		mMenuItem.setTitle(miss_state);

		mMenuItem = menu.findItem(R.id.action_never_fiv);
		mMenuItem.setVisible(true);
		mMenuItem.setTitle("玩法介绍");

		return true;
	}

	/**
	 * Cancels the refresh timer and removes the ticking runnable so neither sends requests after
	 * the activity is gone, and blanks the stored picks for this lottery.
	 */
	@Override
	protected void onDestroy() {
		closePopWindow();
		cleanAllElvYunDJInfoState();
		if (myCount != null) {
			myCount.cancel();
		}
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Back returns to ElvYunDJListActivity with the shared bet list when ifbacklist is set.
	 * Otherwise it resets the shared list, after first opening the main activity when ifPush is
	 * set. In both cases this screen finishes and the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePopWindow();
			unRegisterSensor();
			if (ifbacklist) {
				Intent intent = new Intent();
				intent.putExtra("list_elvdto", GlobalState.getInstance()
						.getBallList());
				intent.putExtra("List_play_11x5Id", GlobalState.getInstance()
						.getBallIndexes());
				intent.putExtra("PlayTypeID", playTypeId);
				intent.putExtra("PlayType", strPlayType);
				intent.putExtra("AllMoney", GlobalState.getInstance()
						.getAllMoney());
				intent.putExtra("lotId", lotID);
				intent.putExtra("Count", count);
				intent.putExtra("IssueID", issueID);
				intent.putExtra("IssueName", issueName);
				intent.putExtra("endTime", endTime);
				intent.putExtra("preWinNumber", preWinNumber);
				intent.putExtra("CurrentTime", CurrentTime);
				// Here the prize extra is copied from the incoming intent, whereas sendIntent
				// works it out again from Kuai3Util.getBetUnits.
				prizeIntellChase = getIntent().getIntExtra("prizeIntellChase",
						0);
				intent.putExtra("prizeIntellChase", prizeIntellChase);
				intent.putExtra("from_tag", "ElvYunDJActivity");
				intent.setClass(ElvYunDJActivity.this, ElvYunDJListActivity.class);
				startActivityForResult(intent, 122);

			} else {
				if(ifPush){
					Intent intent=new Intent(ElvYunDJActivity.this, JddMainActivity.class);
					intent.putExtra("from_tag", "ElvYunDJActivity");
					startActivity(intent);
				}
				GlobalState.getInstance().initBalls();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch ends in return true, so no item reaches the base class.
		switch (item.getItemId()) {
		case android.R.id.home:
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		case R.id.action_never_one:
			if (lotID == 62) {
				UserDao.getInstance(self).addAction(110496, "");
			} else if (lotID == 72) {
				UserDao.getInstance(self).addAction(110504, "");
			} else if (lotID == 74) {
				UserDao.getInstance(self).addAction(110508, "");
			} else if (lotID == 78) {
				UserDao.getInstance(self).addAction(110500, "");
			}
			// The trend page receives the lottery id, the play id and a fixed count of 50 as query
			// parameters.
			String yilou_url = "https://h5.lottery.example/common/zst/index.html?source=app&id="
					+ lotID + "&count=50&playTypeId=" + playTypeId + "&yy=1";
			WebPageSelectActivity.navigate(this,lotID, strPlayType, playTypeId, yilou_url,
					new WebPageSelectActivity.NoActionBackClickListener());
			break;
		case R.id.action_never_two:
			if (lotID == 62) {
				UserDao.getInstance(self).addAction(110313, "");
			} else if (lotID == 72) {
				UserDao.getInstance(self).addAction(110374, "");
			} else if (lotID == 74) {
				UserDao.getInstance(self).addAction(110395, "");
			} else if (lotID == 78) {
				UserDao.getInstance(self).addAction(110447, "");
			}
			if (checkUserLogin()) {
				startActivity(new Intent(getApplicationContext(),
						ZhRecordActivity.class));
			} else {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivityForResult(intent, 102);

			}
			break;
		case R.id.action_never_thr:
			if (lotID == 62) {
				UserDao.getInstance(self).addAction(110314, "");
			} else if (lotID == 72) {
				UserDao.getInstance(self).addAction(110375, "");
			} else if (lotID == 74) {
				UserDao.getInstance(self).addAction(110396, "");
			} else if (lotID == 78) {
				UserDao.getInstance(self).addAction(110448, "");
			}
			Intent intent = new Intent(getApplicationContext(), KjinfoListByType.class);
			intent.putExtra("LottID", lotID + "");
			startActivity(intent);
			break;
		case R.id.action_never_for:
			if (lotID == 62) {
				UserDao.getInstance(self).addAction(110315, "");
			} else if (lotID == 72) {
				UserDao.getInstance(self).addAction(110376, "");
			} else if (lotID == 74) {
				UserDao.getInstance(self).addAction(110397, "");
			} else if (lotID == 78) {
				UserDao.getInstance(self).addAction(110449, "");
			}
			// The flipped toggle is saved later, by onStop or a play-type switch, not here.
			mCurrentMissValueState = !mCurrentMissValueState;
			updateMissSwitchStatus();
			item.setTitle(mCurrentMissValueState ? "隐藏遗漏" : "显示遗漏");
			break;
		case R.id.action_never_fiv:
			if (lotID == 62) {
				UserDao.getInstance(self).addAction(110316, "");
			} else if (lotID == 72) {
				UserDao.getInstance(self).addAction(110377, "");
			} else if (lotID == 74) {
				UserDao.getInstance(self).addAction(110398, "");
			} else if (lotID == 78) {
				UserDao.getInstance(self).addAction(110450, "");
			}
			// The rules page depends on the lottery: 62 and unknown ids use play.html, 72 and 74
			// their own pages, and 78 opens CaiPiaoHelp with a page name instead.
			String CUR_URL = AppConstants.rulesUrl
					+ "play.html?source=app";
			switch (lotID) {
			case 62:
				CUR_URL = AppConstants.rulesUrl
						+ "play.html?source=app";
				break;
			case 72:
				CUR_URL = AppConstants.rulesUrl
						+ "gdsyx5.html?source=app";
				break;
			case 74:
				CUR_URL = AppConstants.rulesUrl
						+ "xjsyx5.html?source=app";
				break;
			}
			if (lotID == 78) {
				Intent intent1 = new Intent(getApplicationContext(),
						CaiPiaoHelp.class);
				intent1.putExtra("cp_title", "玩法说明");
				intent1.putExtra("cp_url", "hysyx5.html");
				startActivity(intent1);
			} else {
				WebPageActivity.navigate(this,"玩法说明", CUR_URL, new WebPageActivity.NoActionBackClickListener());
			}
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Shake is off whenever the screen is not in front; onResume turns it back on only outside
		// the dan/tuo family.
		unRegisterSensor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (playTypeId > 6212 && playTypeId <= 6230 || playTypeId > 7212
				&& playTypeId <= 7230 || playTypeId > 7412
				&& playTypeId <= 7430 || playTypeId > 7812 && playTypeId <= 7830) {
			unRegisterSensor();
		} else {
			registerSensor();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saving in onStop rather than onDestroy keeps the play type and toggle even if the
		// process is killed while stopped.
		saveLastPlayTypeSelection();
		saveLastElvYunDJMissValueState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch reaching the activity closes the play-type popup.
		closePopWindow();
		return super.onTouchEvent(event);
	}

	/**
	 * Picks count distinct numbers from 1 to 11 found in neither array. It removes both arrays'
	 * values from the pool, walking the pool from the end so removals do not shift unvisited
	 * indexes, then draws without replacement and sorts. The pool must hold at least count
	 * numbers; the callers' checks that the other positions hold at most 10 numbers leave one free
	 * for a count of 1.
	 */
	public int[] randomData(int count, int[] before_array1, int[] before_array2) {
		int len1 = before_array1.length;
		int len2 = before_array2.length;
		int[] a_array = new int[len1 + len2];
		for (int k = 0; k < len1 + len2; k++) {
			if (k < len1)
				a_array[k] = before_array1[k];
			else if (len2 > 0)
				a_array[k] = before_array2[k - len1];
		}
		Arrays.sort(a_array);
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 1; i <= 11; ++i) {
			list.add(i);
		}
		for (int k = list.size() - 1; k >= 0; k--)
			for (int i = 0; i < a_array.length; i++)
				if (list.get(k) == a_array[i]) {
					list.remove(k);
					break;
				}
		int[] array = new int[count];
		Random random = new Random();
		for (int i = 0; i < count; ++i) {
			int index = random.nextInt(list.size());
			array[i] = list.get(index);
			list.remove(index);
		}
		Arrays.sort(array);
		return array;
	}

	/**
	 * Without isSuiji, deals three distinct random numbers to the three positions. With it, fills
	 * only empty positions, one number each, chosen from numbers not in the other two positions;
	 * first {3}, second empty and third {5, 7} give the second position one of the eight numbers
	 * left. If the other two positions hold more than 10 numbers between them, a toast shows and
	 * filling stops.
	 */
	public void randomDirectThree(boolean isSuiji) {
		if (!isSuiji) {
			ball_1st_dintInt.clear();
			ball_2nd_dintInt.clear();
			ball_3rd_dintInt.clear();
			int[] array = RandomGenData(1, 11, 3);
			shuffleArray(array);
			ball_1st_dintInt.add(array[0]);
			ball_2nd_dintInt.add(array[1]);
			ball_3rd_dintInt.add(array[2]);
		} else {
			if (ball_1st_dintInt.getAllInt().length == 0) {
				if (ball_2nd_dintInt.getAllInt().length
						+ ball_3rd_dintInt.getAllInt().length > 10) {
					Toast.makeText(this,
							R.string.please_select_a_valid_bets_number,
							Toast.LENGTH_SHORT).show();
					return;
				}
				int[] array = randomData(1, ball_2nd_dintInt.getAllInt(),
						ball_3rd_dintInt.getAllInt());
				ball_1st_dintInt.addAll(array);
			}
			if (ball_2nd_dintInt.getAllInt().length == 0) {
				if (ball_1st_dintInt.getAllInt().length
						+ ball_3rd_dintInt.getAllInt().length > 10) {
					Toast.makeText(this,
							R.string.please_select_a_valid_bets_number,
							Toast.LENGTH_SHORT).show();
					return;
				}
				int[] array = randomData(1, ball_1st_dintInt.getAllInt(),
						ball_3rd_dintInt.getAllInt());
				ball_2nd_dintInt.addAll(array);
			}
			if (ball_3rd_dintInt.getAllInt().length == 0) {
				if (ball_1st_dintInt.getAllInt().length
						+ ball_2nd_dintInt.getAllInt().length > 10) {
					Toast.makeText(this,
							R.string.please_select_a_valid_bets_number,
							Toast.LENGTH_SHORT).show();
					return;
				}
				int[] array = randomData(1, ball_1st_dintInt.getAllInt(),
						ball_2nd_dintInt.getAllInt());
				ball_3rd_dintInt.addAll(array);
			}
		}

	}

	/**
	 * Fisher–Yates shuffle: each slot from the end swaps with a random slot at or before it, so
	 * every order is equally likely.
	 */
	private void shuffleArray(int[] array) {
		Random random = new Random();
		for (int i = array.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = array[i];
			array[i] = array[j];
			array[j] = t;
		}
	}

	/**
	 * Two-position version of randomDirectThree; each empty position draws from the numbers not in
	 * the other one.
	 */
	public void randomDirectTwo(boolean isSuiji) {
		if (!isSuiji) {
			ball_1st_dintInt.clear();
			ball_2nd_dintInt.clear();
			ball_3rd_dintInt.clear();
			int[] array = RandomGenData(1, 11, 2);
			shuffleArray(array);
			ball_1st_dintInt.add(array[0]);
			ball_2nd_dintInt.add(array[1]);
		} else {
			if (ball_1st_dintInt.getAllInt().length == 0) {
				if (ball_2nd_dintInt.getAllInt().length > 10) {
					Toast.makeText(this,
							R.string.please_select_a_valid_bets_number,
							Toast.LENGTH_SHORT).show();
					return;
				}
				int[] array = randomData(1, ball_2nd_dintInt.getAllInt(), new int[]{});
				ball_1st_dintInt.addAll(array);
			}
			if (ball_2nd_dintInt.getAllInt().length == 0) {
				if (ball_1st_dintInt.getAllInt().length > 10) {
					Toast.makeText(this,
							R.string.please_select_a_valid_bets_number,
							Toast.LENGTH_SHORT).show();
					return;
				}
				int[] array = randomData(1, ball_1st_dintInt.getAllInt(), new int[]{});
				ball_2nd_dintInt.addAll(array);
			}
		}

	}

	/**
	 * 保存选号并跳转到投注列表页
	 *
	 * @param temp_11x5
	 * @param ball
	 */
	public void sendIntent(BallDTO temp_11x5, String ball) {
		// Appends the money as a - suffix, which the read-back methods strip, so a pick string p
		// with money 2 is stored as p-2. When position is valid the entry and its play id replace
		// the old ones in the two parallel GlobalState lists; otherwise both are appended. The
		// GlobalState total grows by mMoney, and the list screen opens with request code 122
		// before this one finishes.
		temp_11x5.setElv_ball(ball + "-" + mMoney);
		if (position != -1 && position < GlobalState.getInstance().getBallList().size()) {
			GlobalState.getInstance().getBallList().remove(position);
			GlobalState.getInstance().getBallList().add(position, temp_11x5);
			GlobalState.getInstance().getBallIndexes().remove(position);
			GlobalState.getInstance().getBallIndexes().add(position, playTypeId);
		} else {
			GlobalState.getInstance().getBallList().add(temp_11x5);
			GlobalState.getInstance().getBallIndexes().add(playTypeId);
		}

		GlobalState.getInstance().setAllMoney(
				GlobalState.getInstance().getAllMoney() + mMoney);
		GlobalState.getInstance().setQuickCount(playTypeId);
		Intent intent = new Intent();
		intent.putExtra("list_elvdto", GlobalState.getInstance().getBallList());
		intent.putExtra("List_play_11x5Id", GlobalState.getInstance()
				.getBallIndexes());
		intent.putExtra("PlayTypeID", playTypeId);
		intent.putExtra("PlayType", strPlayType);
		intent.putExtra("AllMoney", GlobalState.getInstance().getAllMoney());
		intent.putExtra("lotId", lotID);
		intent.putExtra("Count", count);
		intent.putExtra("IssueID", issueID);
		intent.putExtra("IssueName", issueName);
		intent.putExtra("endTime", endTime);
		intent.putExtra("Time", time);
		intent.putExtra("CurrentTime", CurrentTime);
		intent.putExtra("preWinNumber", preWinNumber);
		intent.putExtra("preIssueName", preIssueName);

		prizeIntellChase = Kuai3Util.getBetUnits(playTypeId);
		intent.putExtra("prizeIntellChase", prizeIntellChase);
		intent.setClass(ElvYunDJActivity.this, ElvYunDJListActivity.class);
		intent.putExtra("from_tag", "ElvYunDJActivity");

		startActivityForResult(intent, 122);
		finish();
	}

}
