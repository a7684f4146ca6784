/*
 * Shows a football bet slip for confirmation. The user picks pass ways (串关), bankers and a
 * multiple here, the bonus range is computed, and the bet goes on to the ticket-order,
 * bonus-optimize or recommendation screens. The Intent delivers the selection in one of two
 * shapes: FootballSelectResult entries when mSingle is set, otherwise ChildDTO entries, and only
 * that list is kept. The pass-way choice lives in mPassMethodSelectedArr and is mirrored into
 * mPassMethodString (for example "2*1,3*1"). Bonus ranges, banker limits and the bet number string
 * all read that string. Multi-match bonus ranges run on a BonusRangeCalcThread that posts back
 * through mHandler, and the list adapters send MSG_* codes to the same handler to trigger
 * recalculation.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.R;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.ChildDTO;
import com.obbetor.jdd.customview.ParlayBonusCalculator;
import com.obbetor.jdd.frm.godbet.vgod.VgodRecommendSet;
import com.obbetor.jdd.frm.wap.OptimizeActivity;
import com.obbetor.jdd.service.cloud.OptimizeConfig;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.CalcPrediceBonusUtil;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.JCUtil;
import com.obbetor.jdd.util.JczqBQCUtil;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.softkey.SafeEdit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootballSubmitConfirmActivity extends BaseToolbarActivity {
	public static final String TAG = "FootballSubmitConfirmActivity";
	public static final String SINGLE_TAG = "single_tag";
	public static final String PLAYTYPE_TAG = "playtype_tag";
	public static final String SELECTEDLIST_TAG = "selectedlist_tag";
	public static final String  ISSUE_NAME_TAG="issue_tag";
	/**
	 * Play-type tags that mPlayType is compared against with equals. SPFRQNEW appears together
	 * with mSingle, and YZJS is shown as "一场决胜" and starts with, and is checked against, a
	 * multiple of 10.
	 */
	public static final String PLAYTYPE_DG = "SINGLE";
	public static final String PLAYTYPE_SPF = "SPF";
	public static final String PLAYTYPE_RQSPF = "RQSPF";
	public static final String PLAYTYPE_ZQHH = "ZQHH";
	public static final String PLAYTYPE_SPF_RQSPF="SPFRQNEW";
	
	public static final String PLAYTYPE_ZJQ = "ZJQ";
	public static final String PLAYTYPE_BQC = "BQC";
	public static final String PLAYTYPE_BF = "BF";
	
	public static final String PLAYTYPE_YZJS="YZJS";

	/**
	 * Codes the adapters send through mHandler. MSG_RECALC, MSG_RESET_METHOD and
	 * MSG_CHECK_AND_UPDATE_METHOD all run the same pass-way, list and bonus refresh.
	 * MSG_FIRST_DAN_CLICK instead drops the chosen pass ways.
	 */
	public static final int MSG_RECALC = 1;
	public static final int MSG_RESET_METHOD = 2;
	public static final int MSG_FIRST_DAN_CLICK = 3;// 当用户选择胆时，传递该信息
	public static final int MSG_CHECK_AND_UPDATE_METHOD = 4;

	// Body View
	private List<ChildDTO> mSelectedListOld;
	private FootballConfirmAdapter mAdapterOld;

	private List<FootballSelectResult> mSelectedListNew;
	private FootballConfirmAdapter2 mAdapterNew;

	private ListView listView;

	// Footer View
	private TextView tv_pass_way;
	private TextView tv_god_method;
	private SafeEdit mMultiInputEdit;
	private TextView mBonusRangeDes;
	private TextView mmultipleOptimize;
	private View mBonusOptimize;
	private Button mCommitBet;

	// Data
	private boolean mSingle;
	private String mPlayType;
	private String mIssueName;
	/**
	 * Ten pass-way toggles. Index i means the i-th entry of whichever resource array
	 * getMethodString picks (buy_jczq_bf for BF, otherwise buy_jc_all or buy_jc depending on
	 * isSupportSingle), so the same index names a different pass way when isSupportSingle flips.
	 * The array is public and is handed to PassWayPopup.
	 */
	public boolean[] mPassMethodSelectedArr = { false, false, false, false,
			false, false, false, false, false, false };
	private String mPassMethodString;
	/**
	 * mMultiple is the bet multiple typed by the user, and 0 while the field is empty. mAllMoney
	 * is the stake for one multiple, always set as bet count × 2 once a result arrives, so the
	 * order total is mMultiple * mAllMoney.
	 */
	private int mMultiple = 1;
	private long mAllMoney = 2;
	private CalcPrediceBonusUtil.PrediceBonusResult mPrediceBonusResult;

	/**
	 * Holds the latest bonus thread, which is replaced on every recalculation. The recommendation
	 * and optimize paths read their bet count and bonuses from it. mCalcBonusRunning is set and
	 * cleared on the UI thread by that thread's posted callbacks, and submit refuses while it is
	 * true.
	 */
	private BonusRangeCalcThread mCalcBonusRangeMoneyThread;
	private boolean mCalcBonusRunning = false;
	/**
	 * length caches the maximum pass count from getMethodMaxCount, and isSupportSingle caches
	 * whether every valid match allows single betting. initPassMethod resets the default pass-way
	 * selection only when one of the two changes, so a user's choice survives refreshes that leave
	 * both the same.
	 */
	private int length = 0;
	private boolean isSupportSingle = true;
	private int recomtype = 0; // 推荐类型(0：不推荐)
	private String commonTitle; // 推荐Title
	private String commonDescription; // 推荐描述

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so both
	 * the adapter messages and the runnables posted by BonusRangeCalcThread run on the UI thread,
	 * where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RECALC:
				Logger.d(TAG, "MSG_RECALC");
				initPassMethod();
				refreshListView();
				calcOrderListResult();
				break;
			case MSG_RESET_METHOD:
				Logger.d(TAG, "MSG_RESET_METHOD");
				initPassMethod();
				refreshListView();
				calcOrderListResult();
				break;
			case MSG_FIRST_DAN_CLICK:
				updatePlayMethdGridOnFirstDanClick();
				break;
			case MSG_CHECK_AND_UPDATE_METHOD:
				initPassMethod();
				refreshListView();
				calcOrderListResult();
				break;
			}
		}
	};

	/**
	 * Intent parameters are read before setContentView because the title needs mPlayType. The body
	 * is built before the footer because initFooterView ends in initPassMethod → updateDanInfo,
	 * which uses mAdapterOld. The bonus calculation runs last because it needs the pass string set
	 * by initPassMethod.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindowFeature();
		initParamsByIntent(getIntent());
		setContentView(R.layout.football_submit_confirm);
		titleBar(JcfootballActivity.getPlayTypeNameByTag(mPlayType)+ "投注单");
		initBodyView();
		initFooterView();
		calcOrderListResult();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Any request code is handled the same way: the ticket-order flow and both screens started
	 * with request code 122 end this slip by passing RESULT_OK back to the caller. Any other
	 * result leaves the slip open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			setResult(resultCode);
			finish();
		}
	}

	/**
	 * Back ends the slip as RESULT_CANCELED with no data, unlike the edit button, which returns
	 * the current selection list. The toolbar home item reuses this path by passing a null event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * requestWindowFeature must run before setContentView, which onCreate respects. The keyboard
	 * stays hidden on entry, and adjustResize lets the footer with the multiple input stay above
	 * the keyboard when it opens.
	 */
	private void initWindowFeature() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Only the list matching mSingle is filled and the other stays null. Everything later picks
	 * its branch by testing which list is non-null. Sorting happens here so adapters, bet numbers
	 * and the bonus thread all see matches in the same order. Any exception, such as a null list
	 * reaching Collections.sort, makes the method return false.
	 */
	private boolean initParamsByIntent(Intent intent) {
		boolean result = false;
		if (intent != null) {
			mSingle = intent.getBooleanExtra(SINGLE_TAG, false);
			mPlayType = intent.getStringExtra(PLAYTYPE_TAG);
			mIssueName =intent.getStringExtra(ISSUE_NAME_TAG);
			mSelectedListNew = null;
			mSelectedListOld = null;

			try {
				if (mSingle) {
					mSelectedListNew = (List<FootballSelectResult>) intent
							.getSerializableExtra(SELECTEDLIST_TAG);
				} else {
					mSelectedListOld = (List<ChildDTO>) intent
							.getSerializableExtra(SELECTEDLIST_TAG);
				}

				sortSelectedList();
			} catch (Exception e) {
				return false;
			}

			result = (mPlayType != null ? true : false);
		}

		return result;
	}

	private void initBodyView() {

		listView = (ListView) findViewById(R.id.listView);

		View editView = findViewById(R.id.match_order_list_edit);
		View clearView = findViewById(R.id.match_order_list_clear);

		// Logs a play-type action code, then returns to the selection screen as RESULT_CANCELED
		// with the current list, including any clearing done here, so that screen can restore the
		// picks. The ArrayList casts rely on the lists having arrived as ArrayList instances.
		editView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if("ZQHH".equals(mPlayType) && !mSingle){//混合投注
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110143,"");
				}else if("RQSPF".equals(mPlayType)){//让球胜平负
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110150,"");
				}else if("ZJQ".equals(mPlayType)){//总进球
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110155,"");
				}else if("BF".equals(mPlayType)){//比分
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110160,"");
				}else if("BQC".equals(mPlayType)){
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110174,"");
				}else if(mSingle){//单关
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110182,"");
				}
				Intent intent = new Intent();
				if (mSelectedListOld != null) {
					intent.putExtra(SELECTEDLIST_TAG,
							(ArrayList<ChildDTO>) mSelectedListOld);
				}
				if (mSelectedListNew != null) {
					intent.putExtra(SELECTEDLIST_TAG,
							(ArrayList<FootballSelectResult>) mSelectedListNew);
				}
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		// Empties the selection list in place. Because the adapters were given the same list
		// objects, this clears the displayed rows too, and the pass ways, banker limits and bonus
		// are then recomputed for the empty slip.
		clearView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if("ZQHH".equals(mPlayType) && !mSingle){//混合投注
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110142,"");
				}else if("RQSPF".equals(mPlayType)){//让球胜平负
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110149,"");
				}else if("ZJQ".equals(mPlayType)){//总进球
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110154,"");
				}else if("BF".equals(mPlayType)){//比分
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110159,"");
				}else if("BQC".equals(mPlayType)){
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110173,"");
				}else if(mSingle){//单关
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110181,"");
					Logger.d("UP555BT",String.valueOf(110181));
				}
				if (mSelectedListOld != null) {
					mSelectedListOld.clear();
				}
				if (mSelectedListNew != null) {
					mSelectedListNew.clear();
				}
				initPassMethod();
				refreshListView();
				calcOrderListResult();
			}
		});

		// Exactly one adapter is created, for whichever list exists. Each gets mHandler so that
		// edits made in a row post MSG_* codes back here.
		if (mSelectedListOld != null) {
			mAdapterOld = new FootballConfirmAdapter(this, mHandler,
					mSelectedListOld, mPlayType);
			listView.setAdapter(mAdapterOld);
		}

		if (mSelectedListNew != null) {
			mAdapterNew = new FootballConfirmAdapter2(this, mHandler,
					mSelectedListNew, mPlayType);
			listView.setAdapter(mAdapterNew);
		}
	}

	/**
	 * The multiple field gets a default of "10" for YZJS, and mMultiple is read before
	 * numberTextWatcher is attached, so that initial setText does not go through the watcher's
	 * clamping.
	 */
	private void initFooterView() {
		tv_pass_way = (TextView) findViewById(R.id.tv_pass_way);
		tv_god_method = (TextView) findViewById(R.id.tv_god_method);

		mMultiInputEdit = (SafeEdit) findViewById(R.id.multi_input);
		mBonusRangeDes = (TextView) findViewById(R.id.bonus_range_des);
		mmultipleOptimize = (TextView) findViewById(R.id.bonus_multiple_tex);
		mBonusOptimize = findViewById(R.id.bonus_optimize_btn);
		mCommitBet = (Button) findViewById(R.id.commit_bet_btn);

		mMultiInputEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case (MotionEvent.ACTION_UP):
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110170,"");
					break;
				default:
							
					break;
				}
				return false;
			}
		});

		if("YZJS".equals(mPlayType)){
			mMultiInputEdit.setText("10");
		}
		mMultiple = Utility.toInt(mMultiInputEdit.getText()
				.toString(), 0);
		mMultiInputEdit.setSelection(mMultiInputEdit.getText().toString()
				.trim().length());
		mMultiInputEdit.addTextChangedListener(numberTextWatcher);

		// Tapping the pass-way label opens the picker only for multi-match slips with a maximum
		// pass count of at least 2. Otherwise it only records an action code.
		tv_pass_way.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if("BQC".equals(mPlayType)){
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110168,null);
				}
				if (mSingle || length<2) {
					if("ZQHH".equals(mPlayType)){
						UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(42012,null);
					}else if("SPFRQNEW".equals(mPlayType)){
						UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(42022,null);
					}
					
				}else{
					if("ZQHH".equals(mPlayType)){ // 足球-混合投注
						UserDao.getInstance(self).addAction(41012,null);
					}else if("SPF".equals(mPlayType) || "YZJS".equals(mPlayType) || "RQSPF".equals(mPlayType)){
						UserDao.getInstance(self).addAction(41022,null);
					}else if("ZJQ".equals(mPlayType) || "BQC".equals(mPlayType)){ // 足球-总进球、半全场
						UserDao.getInstance(self).addAction(41034,null);
					}else if("BF".equals(mPlayType)){ // 足球-比分
						UserDao.getInstance(self).addAction(41043,null);
					}
					openPassMethodGridLayout();
				}
				
			}
		});

		// The tracking codes are written before the double-click guard, so they are recorded even
		// for a rejected rapid tap. After that the order is: an upper limit of 1,000,000 on the
		// total, the common checks, a minimum amount, and then a profit check that applies only
		// when a recommendation is attached.
		mCommitBet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if("ZQHH".equals(mPlayType)){//混合投注
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(41016,null);
				}else if("SPF".equals(mPlayType) || "YZJS".equals(mPlayType)|| "RQSPF".equals(mPlayType)){//胜平负、让球胜平负
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(41027,null);
				}else if("ZJQ".equals(mPlayType)){//总进球
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(41038,null);
				}else if("BF".equals(mPlayType)){//比分
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(41047,null);
				}else if("BQC".equals(mPlayType)){//半全场
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110172,null);
				}
				
				if("ZQHH".equals(mPlayType) && mSingle){//混合投注单关
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(42016,null);
				}else if("SPFRQNEW".equals(mPlayType) && mSingle){//让球胜平负单关
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(42026,null);
				}
				
				if (AppUtils.isFastDoubleClick()) {
					return;
				}
				// mAllMoney is long, so the product is computed in long. For example, multiple
				// 99999 × 20 gives 1,999,980, which exceeds 1,000,000 and is refused with the
				// max_money toast.
				if ((mMultiple * mAllMoney) > 1000000L) {
					Toast.makeText(FootballSubmitConfirmActivity.this,
							String.format(
									getString(R.string.max_money),
									1000000),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (checkCommonCondition()) {
					// ballCounts entry 90 is read as a minimum order amount. When it is missing or
					// not positive there is no minimum; otherwise, for example, a limit of 10
					// rejects a 2-bet × 2-multiple order of 8.
					int gameLimit = 0;
					if (GlobalState.ballCounts.get(90) != null) {
						gameLimit = GlobalState.ballCounts.get(90);
					}
					if (gameLimit > 0
							&& mMultiple * mAllMoney < gameLimit) {
						Toast.makeText(
								FootballSubmitConfirmActivity.this,
								String.format(
										getString(R.string.appointment_tip0),
										gameLimit), Toast.LENGTH_SHORT).show();
						return;
					}

					// When a recommendation is attached, the minimum bonus is scaled by the
					// multiple and by 1.2, and the single-match value is also doubled. Example:
					// thread minimum 6.00 at multiple 1 gives 7.2, truncated to 7. A stake of 8 is
					// at least 7, so the order is refused as too low in profit.
					if (recomtype != 0
							&& (mPrediceBonusResult != null || mCalcBonusRangeMoneyThread != null)) {
						double minBonus = mSingle ? mPrediceBonusResult.minBonus
								* mMultiple * 2.0 * 1.2
								: mCalcBonusRangeMoneyThread.getMinBonus()
										.doubleValue() * mMultiple * 1.2;
						if (mMultiple * mAllMoney >= (int) minBonus) {
							Toast.makeText(
									FootballSubmitConfirmActivity.this,
									"该订单盈利太低，建议您减少选项，重新发单，谢谢！", Toast.LENGTH_SHORT).show();
						} else {
							gotoTicketOrder();
						}
					} else {
						gotoTicketOrder();
					}
				}
				
				// This is reached whether or not the common checks passed. It is skipped only by
				// the double-click and amount-limit returns above.
				OrderReportHelper.recordCode("c1");
			}
		});
		mBonusOptimize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if("ZQHH".equals(mPlayType)){//混合投注
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110144,"");
				}else if("RQSPF".equals(mPlayType)){//让球胜平负
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110151,"");
				}else if("ZJQ".equals(mPlayType)){//总进球
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110156,"");
				}else if("BF".equals(mPlayType)){//比分
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110161,"");
				}else if("BQC".equals(mPlayType)){
					UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110175,"");
				}
				
				onBonusOptimize();
			}
		});

		
		// The optimize button is hidden for single-match slips and for YZJS, and YZJS also hides
		// the bonus range text. For the other types, visibility follows the cloud OptimizeConfig
		// switch, and when no config is loaded the layout's own visibility is kept.
		if(mSingle || mPlayType.equals("YZJS"))
		{
			mBonusOptimize.setVisibility(View.GONE);
			if(mPlayType.equals("YZJS"))
			{
				mBonusRangeDes.setVisibility(View.GONE);
			}
		}
		else
		{
			OptimizeConfig oc = GlobalState.getInstance().getOptimizeConfig();
			if(oc != null){
				if(oc.getOnOff())
				{
					mBonusOptimize.setVisibility(View.VISIBLE);
				}
				else
				{
					mBonusOptimize.setVisibility(View.GONE);
				}
			}
		}

		// The recommend entry is shown when godStatus is 1, or for single-match SPFRQNEW, or for
		// the RQSPF, SPF and ZQHH types. For the others it is hidden and has no listener.
		boolean showRecommend = GlobalState.getInstance().godStatus == 1
				|| (mSingle && mPlayType.equals(PLAYTYPE_SPF_RQSPF))
				|| mPlayType.equals(PLAYTYPE_RQSPF)
				|| mPlayType.equals(PLAYTYPE_SPF)
				|| mPlayType.equals(PLAYTYPE_ZQHH);
		if (!showRecommend) {
			tv_god_method.setVisibility(View.GONE);
		} else {
			tv_god_method.setVisibility(View.VISIBLE);
			tv_god_method.setText("我要推荐");
			tv_god_method.setTextColor(getResources().getColor(
					R.color.ui_new_txt_content_normal));
			tv_god_method.setOnClickListener(new OnClickListener() {
				//我要推荐
				@Override
				public void onClick(View v) {
					if("ZQHH".equals(mPlayType) && !mSingle){//混合投注
						UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110145,"");
					}else if("SPF".equals(mPlayType) || "YZJS".equals(mPlayType)|| "RQSPF".equals(mPlayType)){//胜平负、让球胜平负
						UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(41028,null);
					}else if(!"ZJQ".equals(mPlayType) && !"BQC".equals(mPlayType)
							&& !"BF".equals(mPlayType) && mSingle){//单关
						UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(110184,"");
					}
					
					if("SPFRQNEW".equals(mPlayType) && mSingle){//让球胜平负单关
						UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(42028,null);
					}

					// A recommendation needs exactly N valid matches played as N*1 for N from 1 to
					// 3. With no pass string yet, this check is skipped.
					if (!TextUtils.isEmpty(mPassMethodString)) {

						if (isNotSupportRecommend()) {
							Toast.makeText(
									FootballSubmitConfirmActivity.this,
									"暂不支持组合过关推荐", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// The godStatus 1 path forwards counts and bonuses to VgodRecommendSet. For
					// multi-match slips these come from the bonus thread, so the click waits while
					// a calculation is running. passWay here is the display text, with 串, not
					// mPassMethodString.
					if (GlobalState.getInstance().godStatus == 1) {
						if (mCalcBonusRunning){
							AppUtils.showToast(self,"正在计算奖金");
							return;
						}
						Intent intent = new Intent(self,
								VgodRecommendSet.class);
						Bundle bundle = new Bundle();
						bundle.putString("passWay",
								getMethodString(mPassMethodSelectedArr));
						bundle.putInt("mMultiple", mMultiple);
						if (mSingle) {
							bundle.putLong("playCount",
									mPrediceBonusResult.count);
							bundle.putDouble("minBonus",
									mPrediceBonusResult.minBonus);
							bundle.putDouble("maxBonus",
									mPrediceBonusResult.totalBonus);
						} else {
							bundle.putLong("playCount",
									mCalcBonusRangeMoneyThread.getBetCount());
							bundle.putDouble("minBonus",
									mCalcBonusRangeMoneyThread.getMinBonus()
											.doubleValue());
							bundle.putDouble("maxBonus",
									mCalcBonusRangeMoneyThread.getMaxBonus()
											.doubleValue());
						}
						JSONObject params = new JSONObject();
						try {
							params.put("playid",
									FootballSubmitConfirmActivity.this
											.getPlayId(mPlayType));
							params.put("number",
									FootballSubmitConfirmActivity.this
											.getLotNumber());
						} catch (JSONException e) {
							Log.e("error", e.toString());
						}
						bundle.putString("params0", params.toString());
						bundle.putBoolean("mSingle", mSingle);
						bundle.putString("mIssueName", mIssueName);
						intent.putExtras(bundle);
						startActivityForResult(intent, 122);
					} else {
						// 跳转页面
						if (mPlayType.equals("ZQHH")) {
							if (!TextUtils.isEmpty(mPassMethodString)
									&& !getMethodOnlyPlay()) {
								Toast.makeText(
										FootballSubmitConfirmActivity.this,
										"暂不支持比分、总进球、半全场推荐",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}

						// The popup reports the chosen type and texts back through onSubmit. They
						// are stored in recomtype, commonTitle and commonDescription, which
						// gotoTicketOrder later sends. A display string containing "不发起推荐" resets
						// the label to its neutral text and colour.
						new GodRecommendPopup(mPlayType, recomtype,
								FootballSubmitConfirmActivity.this,
								commonTitle, commonDescription).show3(new GodRecommendPopup.RecommendSubmitListener() {

							@Override
							public void onSubmit(int recomtype,
									String displayString, String title,
									String desc) {
								if("SPF".equals(mPlayType) || "YZJS".equals(mPlayType)|| "RQSPF".equals(mPlayType)){//胜平负、让球胜平负
									UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(41029,null);
								}
								if("SPFRQNEW".equals(mPlayType) && mSingle){//让球胜平负单关
									UserDao.getInstance(FootballSubmitConfirmActivity.this).addAction(42029,null);
								}
								FootballSubmitConfirmActivity.this.recomtype =  recomtype;
								if(displayString.contains("不发起推荐")){
									tv_god_method.setText("我要推荐");
									tv_god_method.setTextColor(getResources()
											.getColor(R.color.ui_new_txt_content_normal));
								}else{
									tv_god_method.setText(displayString);
									tv_god_method.setTextColor(getResources()
											.getColor(R.color.blue_deep));
								}
								
								FootballSubmitConfirmActivity.this.commonTitle =  title;
								FootballSubmitConfirmActivity.this.commonDescription =  desc;
							}
						});

					}

				}
			});
		}

		// Shows the drop-down arrow only for multi-match slips. initPassMethod then removes or
		// restores it according to whether at least two passes are possible.
		if (!mSingle) {
			Drawable drawableImg = getResources().getDrawable(
					R.drawable.icon_god_arrow_down);
			drawableImg.setBounds(0, 0, drawableImg.getMinimumWidth(),
					drawableImg.getMinimumHeight());
			tv_pass_way.setCompoundDrawables(null, null, drawableImg, null);
		} else {
			tv_pass_way.setCompoundDrawables(null, null, null, null);
		}

		initPassMethod();
	}

	/**
	 * Single-match slips and YZJS always use "1*1". For other slips, it first decides whether
	 * every valid match allows single betting: ZQHH checks isSingleAllowed, SPF checks spfCount,
	 * RQSPF checks rqCount, and other types keep true. It then resets the default selection if
	 * needed and refreshes the pass string, the label and the banker limits, in that order.
	 */
	private void initPassMethod() {
		if (mSingle) {
			tv_pass_way.setText("单关");
			mPassMethodString = "1*1";
			judgeRecommend();
		} else {
			if("YZJS".equals(mPlayType)){ // 一场决胜
				tv_pass_way.setText("一场决胜");
				mPassMethodString = "1*1";
			} else{
				List<ChildDTO> validDataListOld = getValidDataListOld(mSelectedListOld);//组合过关
				boolean isSupportTemp = true;
				for(ChildDTO childDTO : validDataListOld){
					if(mPlayType.equals(PLAYTYPE_ZQHH)){
						if(!childDTO.isSingleAllowed())
						{
							isSupportTemp = false;
						}
					}
					else if(mPlayType.equals(PLAYTYPE_SPF))
					{
						if(childDTO.getSpfCount() == 0)
						{
							isSupportTemp = false;
						}
					}
					else if(mPlayType.equals(PLAYTYPE_RQSPF))
					{
						if(childDTO.getRqCount() == 0)
						{
							isSupportTemp = false;
						}
					}
				}
				// Resets only when the maximum count or the single flag changed. With single
				// allowed, or for BF, the highest entry at index length-1 is selected. Otherwise
				// index length-2 is selected, because that list starts one step higher. Example: 3
				// RQSPF matches with one lacking rqCount gives isSupportSingle false, length 3,
				// and index 1 selected.
				if (length != getMethodMaxCount(validDataListOld) || isSupportTemp != isSupportSingle) {
					length =  getMethodMaxCount(validDataListOld);
					isSupportSingle = isSupportTemp;
					for (int i = 0; i < mPassMethodSelectedArr.length; i++) {
						mPassMethodSelectedArr[i] = false;
					}
					if (PLAYTYPE_BF.equals(mPlayType) || isSupportSingle) {
						if (length >= 1) {
							mPassMethodSelectedArr[length - 1] = true;
						}
					} else {
						if (length >= 2) { // 默认最高过关方式
							mPassMethodSelectedArr[length - 2] = true;
						}
					}
				}
				// The pass string must be rebuilt before updateDanInfo, which parses it to derive
				// how many bankers are allowed.
				updateMethodBetString();

				updateMethodStringShowing();

				updateDanInfo();

				if (!mSingle) {
					if (length < 2) {
						// 当无法过关时
						tv_pass_way.setCompoundDrawables(null, null, null, null);
					} else {
						// 当可以过关时
						Drawable drawableImg = getResources().getDrawable(
								R.drawable.icon_god_arrow_down);
						drawableImg.setBounds(0, 0,
								drawableImg.getMinimumWidth(),
								drawableImg.getMinimumHeight());
						tv_pass_way
								.setCompoundDrawables(null, null, drawableImg,
										null);
					}
				}
			}
		}

	}

	/**
	 * Does nothing when getPassMethodList returns null, which happens when single betting is not
	 * allowed and fewer than two passes fit. The popup edits a working copy and hands back its
	 * array only on confirm.
	 */
	private void initPassMethodGrid(int maxCount) {
		String[] itemTextArr = getPassMethodList(maxCount);
		if (itemTextArr != null) {
			PassWayPopup passWayPopup = new PassWayPopup(this, itemTextArr,
					mPassMethodSelectedArr);
			
			passWayPopup.show(new PassWayPopup.PassWayListener() {
				
				@Override
				public void onItemToggled(boolean isFirstDanClick) {
					if (!isFirstDanClick) {
						if("ZQHH".equals(mPlayType)){//混合投注
							UserDao.getInstance(self).addAction(41013,null);
						}else if("SPF".equals(mPlayType) || "YZJS".equals(mPlayType)|| "RQSPF".equals(mPlayType)){//胜平负、让球胜平负
							UserDao.getInstance(self).addAction(41023,null);
						}else if("ZJQ".equals(mPlayType)){//总进球
							UserDao.getInstance(self).addAction(41035,null);
						}else if("BF".equals(mPlayType)){//比分
							UserDao.getInstance(self).addAction(41044,null);
						}else if("BQC".equals(mPlayType)){//半全场
							UserDao.getInstance(self).addAction(110169,null);
						}
					}

				}
				
				@Override
				public void onConfirm(boolean[] selectedArr) {
					// Copies the confirmed toggles into the shared array, leaves banker select
					// mode, then rebuilds the pass string, label and banker limit before
					// recalculating, because the bonus thread is created with the string as it
					// stands at that moment.
					System.arraycopy(selectedArr, 0,
							mPassMethodSelectedArr, 0, selectedArr.length);

					if (mAdapterOld != null) {
						mAdapterOld.setSelectMode(false);
					}
					updateMethodBetString();
					updateMethodStringShowing();

					updateDanInfo();

					calcOrderListResult();
				
				}
			});
		}
	}

	/**
	 * Starts from the number of valid matches and caps it by the hardest sub-play present in any
	 * match. Score or half/full-time picks cap it at 4, otherwise total-goals picks cap it at 6,
	 * otherwise the cap is 8. Example: 10 matches with one score pick gives 4, and 5 total-goals
	 * matches stay at 5.
	 */
	public static int getMethodMaxCount(List<ChildDTO> validDataListOld) {
		int result = validDataListOld.size();
		
		boolean isSupportBQCCount = false;//是否支持半全场
		boolean isSupportBfCount = false;//是否支持比分
		boolean isSupportZjqCount = false;//是否支持总进球
		for (ChildDTO childDTO : validDataListOld) {
			
			if(!TextUtils.isEmpty(childDTO.bqcAnswer) && childDTO.bqcAnswer.length() >=1)
			{
				isSupportBQCCount = true;
			}
			if(!TextUtils.isEmpty(childDTO.bfAnswer) && childDTO.bfAnswer.length() >=1)
			{
				isSupportBfCount = true;
			}
			if(!TextUtils.isEmpty(childDTO.zjqAnswer) && childDTO.zjqAnswer.length() >=1)
			{
				isSupportZjqCount = true;
			}
			
		}
		
		if(isSupportBQCCount || isSupportBfCount)
		{
			if(result > 3)
			{
				result = 4;
			}
		}
		else if(isSupportZjqCount)
		{
			if(result > 5)
			{
				result = 6;
			}
		}
		else
		{
			if(result > 7)
			{
				result = 8;
			}
		}
	
		return result;
	}

	/**
	 * Builds the "number" field of the bet JSON. The single-match format is used when mSingle is
	 * set; otherwise the format depends on the play type. An empty or null list gives "".
	 */
	private String getLotNumber() {
		return mSingle ? getNewLotNum(mSelectedListNew)
				: getOldLotNum(mSelectedListOld);
	}

	private String getOldLotNum(List<ChildDTO> selectedList) {
		if (selectedList == null || selectedList.isEmpty())
			return "";
		String number = "";

		if (PLAYTYPE_ZQHH.equals(mPlayType)) {
			number = getHHTZOldLotNum(selectedList);
		} else if (PLAYTYPE_SPF.equals(mPlayType)
				|| PLAYTYPE_RQSPF.equals(mPlayType)) {
			number = getSPFOldLotNum(selectedList);
		}
		else if (PLAYTYPE_YZJS.equals(mPlayType)) {
			number = getYZJSOldLotNum(selectedList);
		}
		else if (PLAYTYPE_ZJQ.equals(mPlayType) || PLAYTYPE_BQC.equals(mPlayType) || PLAYTYPE_BF.equals(mPlayType)) {
			number = getZJQOldSimilarLotNum(selectedList);
		}

		return number;
	}

	/**
	 * Format: banker picks, then "$", then the other picks, then "|pass|bankerCount". Example:
	 * banker A picking 3 and B picking 3 and 1 under 2*1 gives "A=3$B=3/1|2*1|1", where A and B
	 * stand for the issue numbers.
	 */
	private String getSPFOldLotNum(List<ChildDTO> selectedList) {

		List<ChildDTO> danList = new ArrayList<ChildDTO>();
		List<ChildDTO> notDanList = new ArrayList<ChildDTO>();

		getSeparateDanListData(selectedList, danList, notDanList);

		String number = "";
		if (danList.size() > 0) {
			number = getSPFOldLotNumber(danList) + "$";
		}

		if (notDanList.size() > 0) {
			number += getSPFOldLotNumber(notDanList);
		}

		String danCount = String.valueOf(danList.size());
		number += "|" + mPassMethodString + "|" + danCount;

		return number;
	}
	
	private String getZJQOldSimilarLotNum(
			List<ChildDTO> selectedList) {

		List<ChildDTO> danList = new ArrayList<ChildDTO>();
		List<ChildDTO> notDanList = new ArrayList<ChildDTO>();

		getSeparateDanListData(selectedList, danList, notDanList);

		String number = "";
		if (danList.size() > 0) {
			number = getZJQOldSimilarLotNumPart(danList) + "$";
		}

		if (notDanList.size() > 0) {
			number += getZJQOldSimilarLotNumPart(notDanList);
		}

		String danCount = String.valueOf(danList.size());
		number += "|" + mPassMethodString + "|" + danCount;

		return number;
	}
	
	/**
	 * Turns each match's letter or digit flags into outcome codes joined by "/" and prefixed with
	 * "issueNo=". Half/full-time letters a–i map by position to "3-3" … "0-0", and total goals are
	 * the digits 0–7. Score letters a–z followed by 1–5 map by position to the 31 score strings.
	 */
	private String getZJQOldSimilarLotNumPart(List<ChildDTO> selectedList) {
		String result = "";
		for (ChildDTO childDTO : selectedList) {

			String lotNumberPlain = "";
			if (PLAYTYPE_BQC.equals(mPlayType)) {
				String[] bqcNumberCodeArr = { "3-3", "3-1", "3-0", "1-3", "1-1",
						"1-0", "0-3", "0-1", "0-0" };
				for (int i = 0; i < "abcdefghi".length(); i++) {
					String spfFlag = String.valueOf(("abcdefghi").charAt(i));
					if (childDTO.bqcAnswer.contains(spfFlag)) {
						lotNumberPlain += bqcNumberCodeArr[i] + "/";
					}
				}

			} else if (PLAYTYPE_ZJQ.equals(mPlayType)) {
				for (int i = 0; i <= 7; i++) {
					String spfFlag = String.valueOf(i);
					if (childDTO.zjqAnswer.contains(spfFlag)) {
						lotNumberPlain += spfFlag + "/";
					}
				}
			} else if (PLAYTYPE_BF.equals(mPlayType)) {
				String[] bfNumberCodeArr = { "1:0", "2:0", "2:1", "3:0", "3:1",
						"3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2",
						"9:0", "0:0", "1:1", "2:2", "3:3", "9:9", "0:1",
						"0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4",
						"2:4", "0:5", "1:5", "2:5", "0:9" };
				lotNumberPlain = "";
				for (int i = 0; i < "abcdefghijklmnopqrstuvwxyz12345".length(); i++) {
					String spfFlag = String
							.valueOf(("abcdefghijklmnopqrstuvwxyz12345")
									.charAt(i));
					if (childDTO.bfAnswer.contains(spfFlag)) {
						lotNumberPlain += bfNumberCodeArr[i] + "/";
					}
				}
			}
			// A match with no recognised flag gives an empty string and is skipped, so it adds
			// neither an entry nor a stray comma.
			if (lotNumberPlain.length() < 2) {
				continue;
			}
			lotNumberPlain = lotNumberPlain.substring(0,
					lotNumberPlain.length() - 1);
			String lotNumber = childDTO.getIssueNo() + "=" + lotNumberPlain
					+ ",";
			result += lotNumber;
		}

		// Drops the trailing comma. This needs at least one match to have produced an entry.
		result = result.substring(0, result.length() - 1);
		return result;
	}
	
	/**
	 * Returns "" when no adapter was created. Each entry carries the "6_" sub-play prefix, and,
	 * unlike the other formats, no pass-way or banker suffix is added.
	 */
	private String getYZJSOldLotNum(
			List<ChildDTO> selectedList) {
		if(null==mAdapterOld){
			return "";
		}
		String result = "";
		for (ChildDTO childDTO : selectedList) {

			String lotNumberPlain = "";
			String spfAnswer = JCUtil.keepFirstFields(childDTO
					.getMatchKey());

			if(spfAnswer.contains("3")){
				lotNumberPlain += "3/";
			}
			if(spfAnswer.contains("0")){
				lotNumberPlain += "0/";
			}
			if(spfAnswer.contains("1")){
				lotNumberPlain += "1/";
			}
			if (lotNumberPlain.length() < 2) {
				continue;
			}
			lotNumberPlain = lotNumberPlain.substring(0,
					lotNumberPlain.length() - 1);
			String lotNumber = childDTO.getIssueNo() + "=6_"
					+ lotNumberPlain + ",";
			result += lotNumber;
		}

		result = result.substring(0, result.length() - 1);
		return result;
	}

	/**
	 * Outcome flags are read from the keys returned by keepFirstFields and written in the order 3,
	 * 0, 1. Example: keys holding 3 and 1 give "issueNo=3/1".
	 */
	private String getSPFOldLotNumber(List<ChildDTO> selectedList) {
		String result = "";
		for (ChildDTO childDTO : selectedList) {

			String lotNumberPlain = "";
			String spfAnswer = JCUtil.keepFirstFields(childDTO
					.getMatchKey());

			if (spfAnswer.contains("3")) {
				lotNumberPlain += "3/";
			}
			if (spfAnswer.contains("0")) {
				lotNumberPlain += "0/";
			}
			if (spfAnswer.contains("1")) {
				lotNumberPlain += "1/";
			}

			if (lotNumberPlain.length() < 2) {
				continue;
			}

			lotNumberPlain = lotNumberPlain.substring(0,
					lotNumberPlain.length() - 1);
			String lotNumber = childDTO.getIssueNo() + "=" + lotNumberPlain
					+ ",";
			result += lotNumber;
		}

		result = result.substring(0, result.length() - 1);
		return result;
	}

	/**
	 * Same banker/"$" layout as the SPF format, with an extra "|0" field at the end. For example,
	 * no bankers under 3*1 gives "…|3*1|0|0".
	 */
	private String getHHTZOldLotNum(List<ChildDTO> selectedList) {
		List<ChildDTO> danList = new ArrayList<ChildDTO>();
		List<ChildDTO> notDanList = new ArrayList<ChildDTO>();

		getSeparateDanListData(selectedList, danList, notDanList);

		String number = "";
		if (danList.size() > 0) {
			number = getHHTZNumberStringByDTOList(danList) + "$";
		}

		if (notDanList.size() > 0) {
			number += getHHTZNumberStringByDTOList(notDanList);
		}

		String danCount = String.valueOf(danList.size());
		number += "|" + mPassMethodString + "|" + danCount + "|0";

		return number;
	}

	private void getSeparateDanListData(List<ChildDTO> selectedList,
			List<ChildDTO> danList, List<ChildDTO> notDanList) {
		Map<String, Boolean> checkedMap = mAdapterOld.getCheckedMap();
		for (ChildDTO childDTO : selectedList) {
			// The containsKey test comes first so that a match with no checked-map entry counts as
			// a non-banker instead of unboxing a null Boolean.
			if (checkedMap.containsKey(childDTO.getIssueNo())
					&& checkedMap.get(childDTO.getIssueNo())) {
				danList.add(childDTO);
			} else {
				notDanList.add(childDTO);
			}
		}
	}

	/**
	 * Each match lists its sub-plays in a fixed order, each with a prefix: 1_ handicap, 2_ total
	 * goals, 3_ score, 4_ half/full time, 6_ win/draw/lose. They are joined with "^" and each
	 * keeps its own "/"-joined outcomes. Example: handicap picks 3 and 0 plus a win/draw/lose pick
	 * of 1 gives "issueNo=1_3/0^6_1".
	 */
	private String getHHTZNumberStringByDTOList(List<ChildDTO> childList) {
		String allNumber = "";
		for (ChildDTO childDTO : childList) {
			String lotNumberPlain = "";
			boolean isFirst = true;
			// rqAnswer
			if (!TextUtils.isEmpty(childDTO.rqAnswer)
					&& childDTO.rqAnswer.length() >= 1) {
				lotNumberPlain += "1_";
				if (childDTO.rqAnswer.contains("3")) {
					lotNumberPlain += "3/";
				}
				if (childDTO.rqAnswer.contains("1")) {
					lotNumberPlain += "1/";
				}
				if (childDTO.rqAnswer.contains("0")) {
					lotNumberPlain += "0/";
				}

				lotNumberPlain = lotNumberPlain.substring(0,
						lotNumberPlain.length() - 1);
				isFirst = false;
			}

			// zjqAnswer
			if (!TextUtils.isEmpty(childDTO.zjqAnswer)
					&& childDTO.zjqAnswer.length() >= 1) {
				// isFirst decides whether a "^" separator is needed, so that only the first
				// sub-play written has no leading separator.
				if (!isFirst) {
					lotNumberPlain += "^";
				}

				isFirst = false;
				lotNumberPlain += "2_";
				for (int i = 0; i <= 7; i++) {
					String spfFlag = String.valueOf(i);
					if (childDTO.zjqAnswer.contains(spfFlag)) {
						lotNumberPlain += spfFlag + "/";
					}
				}
				lotNumberPlain = lotNumberPlain.substring(0,
						lotNumberPlain.length() - 1);
			}

			// bfAnswer
			if (!TextUtils.isEmpty(childDTO.bfAnswer)
					&& childDTO.bfAnswer.length() >= 1) {
				if (!isFirst) {
					lotNumberPlain += "^";
				}
				isFirst = false;
				lotNumberPlain += "3_";
				String[] bfNumberCodeArr = { "1:0", "2:0", "2:1", "3:0", "3:1",
						"3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2",
						"9:0", "0:0", "1:1", "2:2", "3:3", "9:9", "0:1",
						"0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4",
						"2:4", "0:5", "1:5", "2:5", "0:9" };
				for (int i = 0; i < "abcdefghijklmnopqrstuvwxyz12345".length(); i++) {
					String spfFlag = String
							.valueOf(("abcdefghijklmnopqrstuvwxyz12345")
									.charAt(i));
					if (childDTO.bfAnswer.contains(spfFlag)) {
						lotNumberPlain += bfNumberCodeArr[i] + "/";
					}
				}
				lotNumberPlain = lotNumberPlain.substring(0,
						lotNumberPlain.length() - 1);
			}

			// bqcAnswer
			if (!TextUtils.isEmpty(childDTO.bqcAnswer)
					&& childDTO.bqcAnswer.length() >= 1) {
				if (!isFirst) {
					lotNumberPlain += "^";
				}
				isFirst = false;
				lotNumberPlain += "4_";
				String[] bqcNumberCodeArr = { "3-3", "3-1", "3-0", "1-3", "1-1",
						"1-0", "0-3", "0-1", "0-0" };
				for (int i = 0; i < "abcdefghi".length(); i++) {
					String spfFlag = String.valueOf(("abcdefghi").charAt(i));
					if (childDTO.bqcAnswer.contains(spfFlag)) {
						lotNumberPlain += bqcNumberCodeArr[i] + "/";
					}
				}
				lotNumberPlain = lotNumberPlain.substring(0,
						lotNumberPlain.length() - 1);
			}

			// spfAnswer
			if (!TextUtils.isEmpty(childDTO.spfAnswer)
					&& childDTO.spfAnswer.length() >= 1) {
				if (!isFirst) {
					lotNumberPlain += "^";
				}

				lotNumberPlain += "6_";
				if (childDTO.spfAnswer.contains("3")) {
					lotNumberPlain += "3/";
				}
				if (childDTO.spfAnswer.contains("1")) {
					lotNumberPlain += "1/";
				}
				if (childDTO.spfAnswer.contains("0")) {
					lotNumberPlain += "0/";
				}

				lotNumberPlain = lotNumberPlain.substring(0,
						lotNumberPlain.length() - 1);
			}

			// A match with no sub-play at all gives an empty string and is left out.
			if (lotNumberPlain.length() < 2) {
				continue;
			}

			String lotNumber = childDTO.getIssueNo() + "=" + lotNumberPlain
					+ ",";
			allNumber += lotNumber;
		}

		allNumber = allNumber.substring(0, allNumber.length() - 1);
		return allNumber;
	}

	/**
	 * Each non-empty entry contributes its own bet code, and the fixed suffix marks a 1*1 ticket
	 * with zero bankers. Example: two codes give "c1,c2|1*1|0".
	 */
	private String getNewLotNum(List<FootballSelectResult> selectedList) {
		if (selectedList == null || selectedList.isEmpty())
			return "";
		StringBuilder ticketBuilder = new StringBuilder();
		for (FootballSelectResult entry : selectedList) {
			if (entry.isEmpty()) {
				continue;
			}

			ticketBuilder.append(entry.getBetCode()).append(',');
		}
		String lotNumberPlain = ticketBuilder.substring(0,
				ticketBuilder.length() - 1);
		lotNumberPlain += "|1*1|0";
		return lotNumberPlain;
	}

	/**
	 * Maps a play tag to the playid sent with the bet and the optimize request. The mixed types
	 * share the first id, and an unmatched, null or empty tag gives 0.
	 */
	private int getPlayId(String playType) {
		if (!TextUtils.isEmpty(playType)) {
			if (PLAYTYPE_ZQHH.endsWith(playType)||PLAYTYPE_YZJS.equals(playType)||PLAYTYPE_SPF_RQSPF.equals(playType)) { // 足球-混合投注
				return 9005;
			} else if (PLAYTYPE_RQSPF.equals(playType)) { // 足球-让球胜平负
				return 9001;
			} else if (PLAYTYPE_SPF.equals(playType)) { // 足球-胜平负
				return 9006;
			} else if (PLAYTYPE_BQC.equals(playType)) {
				return 9004;
			} else if (PLAYTYPE_ZJQ.equals(playType)) { // 足球-总进球
				return 9002;
			} else if (PLAYTYPE_BF.equals(playType)) { // 足球-比分
				return 9003;
			}
		}

		return 0;
	}

	private int getBetType(String playType) {
		return 1;
	}

	/**
	 * For BF, the first maxCount entries of the BF array are used. When single betting is allowed,
	 * maxCount entries of buy_jc_all are used. Otherwise maxCount-1 entries of buy_jczq_hunhe are
	 * used, and null is returned below 2. Slots beyond the resource array's length stay null.
	 */
	private String[] getPassMethodList(int maxCount) {
		String[] itemTextArr = null;
		if (PLAYTYPE_BF.equals(mPlayType)) {
			if (maxCount >= 1) {
				String[] arrayRes = getResources().getStringArray(
						R.array.buy_jczq_bf);
				itemTextArr = new String[maxCount];
				for (int i = 0; i < maxCount && i < arrayRes.length; i++) {
					itemTextArr[i] = arrayRes[i];
				}
			}
		} else {
			if (isSupportSingle) { // 支持单关组合过关
				String[] arrayRes = getResources().getStringArray(
						R.array.buy_jc_all);
				itemTextArr = new String[maxCount];
				for (int i = 0; i < maxCount && i < arrayRes.length; i++) {
					itemTextArr[i] = arrayRes[i];
				}
			} else {
				if (maxCount >= 2) {
					String[] arrayRes = getResources().getStringArray(
							R.array.buy_jczq_hunhe);
					itemTextArr = new String[maxCount - 1];
					for (int i = 0; i < maxCount - 1 && i < arrayRes.length; i++) {
						itemTextArr[i] = arrayRes[i];
					}
				}
			}

		}
		return itemTextArr;
	}

	/**
	 * Only the first failing check shows a toast. The multi-match "at least two" check is waived
	 * for BF, YZJS, single-match slips and slips where single betting is allowed. Resetting the
	 * multiple text runs numberTextWatcher, which updates mMultiple and the footer.
	 */
	private boolean checkCommonCondition() {
		boolean result = false;

		List<FootballSelectResult> validDataListNew = getValidDataListNew(mSelectedListNew);
		List<ChildDTO> validDataListOld = getValidDataListOld(mSelectedListOld);
		if (validDataListOld.size() < 1 && validDataListNew.size() < 1) {
			Toast.makeText(FootballSubmitConfirmActivity.this,
					R.string.betting_accounts_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
		} else if (validDataListOld.size() < 2 && !PLAYTYPE_BF.equals(mPlayType) && !PLAYTYPE_YZJS.equals(mPlayType)
				&& !mSingle 
				&&!isSupportSingle) {
			Toast.makeText(FootballSubmitConfirmActivity.this,
					R.string.select_at_least_two,
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mPassMethodString)) {
			Toast.makeText(FootballSubmitConfirmActivity.this,
					R.string.select_a_pass_way,
					Toast.LENGTH_SHORT).show();
		} else if(PLAYTYPE_YZJS.equals(mPlayType)&&mMultiple<10){
			Toast.makeText(FootballSubmitConfirmActivity.this,
					R.string.worldcupfrm_3, Toast.LENGTH_SHORT).show();
			mMultiInputEdit.setText("10");
		} 
		else if (mMultiple < 1) {
			Toast.makeText(FootballSubmitConfirmActivity.this,
					R.string.buy_at_least_one_times, Toast.LENGTH_SHORT).show();
			mMultiInputEdit.setText("1");
		} else if (isRunningCalcBouns()) {
			Toast.makeText(FootballSubmitConfirmActivity.this, "正在计算金额，请稍候...",
					Toast.LENGTH_SHORT).show();
		} else {

			result = true;
		}

		return result;
	}

	/**
	 * Optimization is refused for single passes, for any banker, for more than 15 matches, for
	 * more than 100 bets and for totals above 500,000. Otherwise it builds one JSON request. The
	 * bet count comes from the bonus thread, whose run must have finished, because
	 * checkCommonCondition rejects while it is running.
	 */
	private void onBonusOptimize() {
		if (checkCommonCondition()) {
			if(mPassMethodString != null && mPassMethodString.contains("1*1"))
			{
				Toast.makeText(FootballSubmitConfirmActivity.this,
						"奖金优化不支持单关！", Toast.LENGTH_SHORT).show();
			}
			else if(mAdapterOld != null && mAdapterOld.countChecked() > 0)
			{
				Toast.makeText(FootballSubmitConfirmActivity.this,
						"奖金优化暂不支持胆码设置， 请直接付款", Toast.LENGTH_SHORT).show();
			}
			else if(mSelectedListOld.size()>15)
			{
				Toast.makeText(FootballSubmitConfirmActivity.this,
						"很抱歉，优化功能暂不支持15场以上比赛的优化", Toast.LENGTH_SHORT).show();
			}
			else
			{
				long allbet = mCalcBonusRangeMoneyThread.getBetCount();
				if (allbet > 100)
				{
					Toast.makeText(FootballSubmitConfirmActivity.this, "注数不能大于100注！", Toast.LENGTH_SHORT).show();

				}
				else if ((mMultiple * mAllMoney) > 500000)
				{					
					Toast.makeText(FootballSubmitConfirmActivity.this, "很抱歉，金额不能超过500000！", Toast.LENGTH_SHORT).show();

				}
				else
				{
	
			        JSONObject object =PLAYTYPE_ZQHH.equals(this.mPlayType)? bonusOptimizeHHTZ(): bonusOptimizeOthers();	        
					
					// Converts the internal pass string back to display form. For example
					// "2*1,3*1" becomes ["2串1","3串1"].
					String[] splitPs = mPassMethodString.replace("*", "串").split(",");
					JSONArray passWay = new JSONArray();
					for (int i = 0; i < splitPs.length; i++) {
						passWay.put(splitPs[i]);
					}
			        try {
						JSONObject bo = new JSONObject();
						bo.put("passway", passWay);
						bo.put("units", allbet);
						bo.put("multiple",mMultiple);        
						bo.put("lotID", 90);
						bo.put("playID", getPlayId(this.mPlayType));
						bo.put("playName", JcfootballActivity.getPlayTypeNameByTag(this.mPlayType));
						bo.put("maxDan", 0);
						bo.put("schemes", object);
						
						// Requests longer than 2000 characters are refused rather than sent,
						// because the whole JSON is passed as one Intent string.
						if(bo.toString().length() > 2000)
						{
							Toast.makeText(FootballSubmitConfirmActivity.this, "很抱歉，优化功能不支持这么多的项目", Toast.LENGTH_SHORT).show();
	
						}
						else
						{
							Intent intent = new Intent(this, OptimizeActivity.class);
							intent.putExtra("schemes", bo.toString());
							intent.putExtra("issueName", mIssueName);
							intent.putExtra("reportLotName", getReportLotName());
							intent.putExtra("periods", getValidDataListSize());
							startActivityForResult(intent, 122);
						}
					} catch (Exception e) {
					}
				}
			}
		}
		
	}
	
	/**
	 * One JSON entry per valid match, keyed by issueNo. sp holds {bet, value} pairs for each
	 * picked outcome, where value is that outcome's odds. A match whose fields throw is printed
	 * and omitted, because object.put is the last step in the try block.
	 */
	private JSONObject bonusOptimizeOthers()
	{		
		JSONObject object = new JSONObject();
		List<ChildDTO> listData = getValidDataListOld(mSelectedListOld);
        for (int i = 0; i < listData.size(); i++) {
        	
        	try {
        		final ChildDTO chidData = listData.get(i);
	        	JSONArray sp = new JSONArray();
	        	JSONObject jo = new JSONObject();
	        	jo.put("id", chidData.getIssueNo());
	        	// cname is the weekday text for gameType followed by the last three characters of
	        	// issueNo. shost and sguest carry the playType and multiple fields as they stand.
	        	jo.put("cname", DateUtil.weekdayChinese(chidData.gameType) + chidData.issueNo.substring(chidData.issueNo.length() - 3 ,chidData.issueNo.length()));
				jo.put("shost", chidData.playType);
				jo.put("sguest", chidData.multiple);
				if(PLAYTYPE_RQSPF.equals(this.mPlayType))
				{
					// matchKey is "key,odd" pairs separated by "/". For example "3,1.85/0,3.40"
					// becomes {3:1.85, 0:3.40}, and outcomes 3, 1 and 0 are sent as bet codes 2-,
					// 1- and 0- with their odds.
					String keyFirstFields = JCUtil.keepFirstFields(chidData.getMatchKey());
					String[] spflt = chidData.getMatchKey().split("\\/");
					Map<String,String> keyOddMap = new HashMap<String,String>();
					for (int j = 0; j < spflt.length; j++) {
						String[] keyOdd = spflt[j].split(",");
						keyOddMap.put(keyOdd[0], keyOdd[1]);
					}
					if(keyFirstFields.length() >= 1)
					{
						if(keyFirstFields.contains("3"))
						{
							JSONObject con = new JSONObject();
							con.put("bet", "2-rqs");
							con.put("value", keyOddMap.get("3"));
							sp.put(con);
						}
						if(keyFirstFields.contains("1"))
						{
							JSONObject con = new JSONObject();
							con.put("bet", "1-rqs");
							con.put("value", keyOddMap.get("1"));
							sp.put(con);
						}
						if(keyFirstFields.contains("0"))
						{
							JSONObject con = new JSONObject();
							con.put("bet", "0-rqs");
							con.put("value", keyOddMap.get("0"));
							sp.put(con);
						}
						
					}					
				}
				else if(PLAYTYPE_SPF.equals(this.mPlayType))
				{
					String keyFirstFields = JCUtil.keepFirstFields(chidData.getMatchKey());
					String[] spflt = chidData.getMatchKey().split("\\/");
					Map<String,String> keyOddMap = new HashMap<String,String>();
					for (int j = 0; j < spflt.length; j++) {
						String[] keyOdd = spflt[j].split(",");
						keyOddMap.put(keyOdd[0], keyOdd[1]);
					}
					if(keyFirstFields.length() >= 1)
					{
						if(keyFirstFields.contains("3"))
						{
							JSONObject con = new JSONObject();
							con.put("bet", "2-spf");
							con.put("value", keyOddMap.get("3"));
							sp.put(con);
						}
						if(keyFirstFields.contains("1"))
						{
							JSONObject con = new JSONObject();
							con.put("bet", "1-spf");
							con.put("value", keyOddMap.get("1"));
							sp.put(con);
						}
						if(keyFirstFields.contains("0"))
						{
							JSONObject con = new JSONObject();
							con.put("bet", "0-spf");
							con.put("value", keyOddMap.get("0"));
							sp.put(con);
						}
						
					}
				}
				else if(PLAYTYPE_ZJQ.equals(this.mPlayType))
				{
					String[] bfNumberOddArr = chidData.getZjqOptions().split("\\|");	
					
					if(!TextUtils.isEmpty(chidData.zjqAnswer))
					{
						for (int j = 0; j <= 7; j++) {

							String spfFlag = String.valueOf(j);
							if (chidData.zjqAnswer.contains(spfFlag)) {
								
								JSONObject con = new JSONObject();
								con.put("bet", spfFlag);
								con.put("value", bfNumberOddArr[j]);
								sp.put(con);
								
							}
						}
					}
				}
				else if(PLAYTYPE_BF.equals(this.mPlayType))
				{
					String[] bfNumberOddArr = chidData.getBfOptions().split("\\|");	
					String[] bfNumberCodeArr = { "9","15","16", "21","22","23","25","26","27","28","29","30","2","3","10","17","24","1","4","5","11","6","12","18","7","13","19","8","14","20","0" };				
					
					if(!TextUtils.isEmpty(chidData.bfAnswer))
					{
						for (int j = 0; j < "abcdefghijklmnopqrstuvwxyz12345"
								.length(); j++) {
	
							String spfFlag = String.valueOf(("abcdefghijklmnopqrstuvwxyz12345").charAt(j));
							if (chidData.bfAnswer.contains(spfFlag)) {
								
								JSONObject con = new JSONObject();
								con.put("bet", bfNumberCodeArr[j]);
								con.put("value", bfNumberOddArr[j]);
								sp.put(con);
								
							}
						}
					}
				}
				else if(PLAYTYPE_BQC.equals(this.mPlayType))
				{
					String[] bqcNumberOddArr = chidData.getBqcOptions().split("\\|");
					
					if(!TextUtils.isEmpty(chidData.bqcAnswer))
					{
						for (int j = 0; j < 9; j++) {
		
							String spfFlag = String.valueOf(("abcdefghi").charAt(j));
							if (chidData.bqcAnswer.contains(spfFlag)) {
								
								JSONObject con = new JSONObject();
								// Letter position j is sent as bet code 8-j, so 'a' becomes "8"
								// and 'i' becomes "0", while the odds are taken from options slot
								// j.
								con.put("bet", String.valueOf(8-j));
								con.put("value", bqcNumberOddArr[j]);
								sp.put(con);
								
							}
						}
					}					
				}
					
	
				jo.put("sp", sp);
				// Total-goals, score and half/full-time entries send rq 0. The other types send
				// the match's betType.
				if(PLAYTYPE_BQC.equals(this.mPlayType)|| PLAYTYPE_ZJQ.equals(this.mPlayType)|| PLAYTYPE_BF.equals(this.mPlayType))
				{
					jo.put("rq", 0);
				}
				else
				{
					jo.put("rq", chidData.betType);
				}
				
				jo.put("dan", false);
				object.put(chidData.getIssueNo(), jo);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        return object;
	}
	
	/**
	 * Mixed-betting version of the optimize entries. Every picked sub-play of a match goes into
	 * one sp array, with a suffix naming the sub-play. Handicap and win/draw/lose options are
	 * indexed in the order 3, 1, 0, so a pick of 3 reads options[0] and is sent as "2-rqs" or
	 * "2-spf".
	 */
	private JSONObject bonusOptimizeHHTZ()
	{
		List<ChildDTO> listData = getValidHHTZSimilarDataList(mSelectedListOld);
		JSONObject object = new JSONObject();

		
        for (int i = 0; i < listData.size(); i++) {
        	
	        try {
	        	
	        	final ChildDTO chidData = listData.get(i);
	        	JSONArray sp = new JSONArray();
	        	JSONObject jo = new JSONObject();
	        	jo.put("id", chidData.getIssueNo());
	        	jo.put("cname", DateUtil.weekdayChinese(chidData.gameType) + chidData.issueNo.substring(chidData.issueNo.length() - 3 ,chidData.issueNo.length()));
				jo.put("shost", chidData.playType);
				jo.put("sguest", chidData.multiple);
				if(!TextUtils.isEmpty(chidData.rqAnswer) && chidData.rqAnswer.length() >= 1)
				{
					String[] rqOptions = chidData.getRqOptions().split("\\|");
					for (int j = 0; j < 3; j++) {
						String spfFlag = String.valueOf(("310").charAt(j));
						if (chidData.rqAnswer.contains(spfFlag)) {
							
							JSONObject con = new JSONObject();
							con.put("bet", String.valueOf(2 - j) + "-rqs");
							con.put("value", rqOptions[j]);
							sp.put(con);
							
						}
					}
				}
				if(!TextUtils.isEmpty(chidData.zjqAnswer) && chidData.zjqAnswer.length() >= 1)
				{
					String[] zjqOptions = chidData.getZjqOptions().split("\\|");
					for (int j = 0; j <= 7; j++) {

						String spfFlag = String.valueOf(j);
						if (chidData.zjqAnswer.contains(spfFlag)) {
							
							JSONObject con = new JSONObject();
							con.put("bet", spfFlag + "-zjq");
							con.put("value", zjqOptions[j]);
							sp.put(con);
							
						}
					}
				}
				
				if(!TextUtils.isEmpty(chidData.bfAnswer) && chidData.bfAnswer.length() >= 1)
				{
					String[] bfNumberOddArr = chidData.getBfOptions().split("\\|");	
					String[] bfNumberCodeArr = { "9","15","16", "21","22","23","25","26","27","28","29","30","2","3","10","17","24","1","4","5","11","6","12","18","7","13","19","8","14","20","0" };
					for (int j = 0; j < "abcdefghijklmnopqrstuvwxyz12345"
							.length() && j < bfNumberCodeArr.length; j++) {

						String spfFlag = String.valueOf(("abcdefghijklmnopqrstuvwxyz12345").charAt(j));
						if (chidData.bfAnswer.contains(spfFlag)) {
							
							JSONObject con = new JSONObject();
							con.put("bet", bfNumberCodeArr[j] + "-cbf");
							con.put("value", bfNumberOddArr[j]);
							sp.put(con);
							
						}
					}
				}
				
				if(!TextUtils.isEmpty(chidData.bqcAnswer) && chidData.bqcAnswer.length() >= 1)
				{
					String[] bqcNumberOddArr = chidData.getBqcOptions().split("\\|");
					for (int j = 0; j < 9; j++) {

						String spfFlag = String.valueOf(("abcdefghi").charAt(j));
						if (chidData.bqcAnswer.contains(spfFlag)) {
							
							JSONObject con = new JSONObject();
							con.put("bet", 8 - j + "-bqc");
							con.put("value", bqcNumberOddArr[j]);
							sp.put(con);
							
						}
					}
				}
				
				if(!TextUtils.isEmpty(chidData.spfAnswer) && chidData.spfAnswer.length() >= 1)
				{
					String[] spfOptions = chidData.getSpfOptions().split("\\|");
					for (int j = 0; j < 3; j++) {

						String spfFlag = String.valueOf(("310").charAt(j));
						if (chidData.spfAnswer.contains(spfFlag)) {
							
							JSONObject con = new JSONObject();
							con.put("bet", String.valueOf(2 - j) + "-spf");
							con.put("value", spfOptions[j]);
							sp.put(con);
							
						}
					}
				}
				jo.put("sp", sp);
				jo.put("rq", chidData.betType);
				jo.put("dan", false);
				object.put(chidData.getIssueNo(), jo);
			} catch (Exception e) {
				e.printStackTrace();
			}
             
        }	        	        	
        
        
        return object;
	}

	/**
	 * Single-match slips are computed synchronously and shown at once. Multi-match slips cancel
	 * the previous thread, so its result is not posted over the new one, and start a fresh thread
	 * on the current list and pass string.
	 */
	private void calcOrderListResult() {
		if (mSingle) {
			this.mPrediceBonusResult = CalcPrediceBonusUtil
					.calcPrediceBonus(getValidDataListNew(mSelectedListNew),
							new boolean[] { true });

			updateAwardBonusRange();
		} else {
			if (mCalcBonusRangeMoneyThread != null) {
				mCalcBonusRangeMoneyThread.cancel();
			}
			mCalcBonusRangeMoneyThread = new BonusRangeCalcThread(
					mSelectedListOld, mPassMethodString);
			mCalcBonusRangeMoneyThread.start();
		}
	}

	private void checkAndUpdateMethod() {
		int maxCount = getMethodMaxCount(getValidDataListOld(mSelectedListOld));
		if ((maxCount >= 2 || PLAYTYPE_BF.equals(mPlayType)) && maxCount >= 1) {
			for (int i = Math.max(maxCount - 1, 0); i < mPassMethodSelectedArr.length; i++) {
				mPassMethodSelectedArr[i] = false;
			}
			boolean hasSelected = false;
			for (int i = 0; i < maxCount - 1; i++) {
				if (mPassMethodSelectedArr[i]) {
					hasSelected = true;
					break;
				}
			}
			// 没有可用的过关方式时重新选一个默认值
			if (!hasSelected) {
				if (PLAYTYPE_BF.equals(mPlayType) && maxCount >= 1) {
					mPassMethodSelectedArr[maxCount - 1] = true;
				} else if (maxCount >= 2) {
					mPassMethodSelectedArr[maxCount - 2] = true;
				}
			}
			updateMethodBetString();
			updateMethodStringShowing();
			updateDanInfo();
		}
	}

	/**
	 * Acts only when the adapter reports banker select mode. It leaves select mode and clears
	 * every pass way, so the pass string becomes empty and updateDanInfo then allows up to size-1
	 * bankers.
	 */
	private void updatePlayMethdGridOnFirstDanClick() {
		if (mAdapterOld != null && mAdapterOld.isSelectMode()) {

			mAdapterOld.setSelectMode(false);

			for (int i = 0; i < mPassMethodSelectedArr.length; i++) {
				mPassMethodSelectedArr[i] = false;
			}

			updateMethodStringShowing();
			updateMethodBetString();
			updateDanInfo();
			calcOrderListResult();
		}
	}

	/**
	 * Keeps matches whose match key yields a non-empty result from keepFirstFields. A null or
	 * empty list gives a new empty list.
	 */
	public static List<ChildDTO> getValidSpfSimilarDataList(
			List<ChildDTO> list) {
		List<ChildDTO> resultList = new ArrayList<ChildDTO>();

		if (list == null || list.size() == 0) {
			return resultList;
		}

		for (ChildDTO childDTO : list) {

			String spfAnswer = JCUtil.keepFirstFields(childDTO
					.getMatchKey());

			if (!TextUtils.isEmpty(spfAnswer)) {
				resultList.add(childDTO);
			}
		}

		return resultList;
	}

	/**
	 * Keeps matches with at least one non-empty answer among the five sub-plays.
	 */
	public static List<ChildDTO> getValidHHTZSimilarDataList(
			List<ChildDTO> list) {
		List<ChildDTO> resultList = new ArrayList<ChildDTO>();
		if (list == null || list.size() == 0) {
			return resultList;
		}

		for (ChildDTO childDTO : list) {

			if (!(TextUtils.isEmpty(childDTO.bqcAnswer)
					&& TextUtils.isEmpty(childDTO.zjqAnswer)
					&& TextUtils.isEmpty(childDTO.bfAnswer)
					&& TextUtils.isEmpty(childDTO.spfAnswer) && TextUtils
						.isEmpty(childDTO.rqAnswer))) {
				resultList.add(childDTO);
			}

		}

		return resultList;

	}

	/**
	 * SPF, RQSPF and YZJS judge validity from the match key. All other types judge it from the
	 * per-sub-play answers.
	 */
	private List<ChildDTO> getValidDataListOld(List<ChildDTO> list) {
		if (PLAYTYPE_SPF.equals(mPlayType) || PLAYTYPE_RQSPF.equals(mPlayType)||PLAYTYPE_YZJS.equals(mPlayType)) {
			return getValidSpfSimilarDataList(list);
		} else {
			return getValidHHTZSimilarDataList(list);
		}
	}

	private List<FootballSelectResult> getValidDataListNew(
			List<FootballSelectResult> list) {
		List<FootballSelectResult> resultList = new ArrayList<FootballSelectResult>();

		if (list == null || list.size() == 0) {
			return resultList;
		}

		for (FootballSelectResult result : list) {
			if (result.isEmpty()) {
				continue;
			}

			resultList.add(result);
		}

		return resultList;
	}

	private int getValidDataListSize() {
		if (mSingle) {
			return getValidDataListNew(mSelectedListNew).size();
		} else {
			return getValidDataListOld(mSelectedListOld).size();
		}
	}

	/**
	 * Joins the display names of the selected toggles with commas. For example, toggles 0 and 1
	 * set in the buy_jc array would give its first two entries joined by a comma. Indexes beyond
	 * the chosen array are ignored.
	 */
	private String getMethodString(boolean[] selectedArr) {
		String[] methodText=null;
		if(PLAYTYPE_BF.equals(mPlayType)){
			methodText = getResources().getStringArray(R.array.buy_jczq_bf);
		}else{
			methodText = isSupportSingle ? getResources().getStringArray(R.array.buy_jc_all) : 
				getResources().getStringArray(R.array.buy_jc);
		}
		String methodString = "";
		for (int i = 0; i < selectedArr.length && i<methodText.length; i++) {
			if (selectedArr[i]) {
				if (methodString.equals("")) {
					methodString = methodText[i];
				} else {
					methodString += "," + methodText[i];
				}
			}
		}
		return methodString;

	}

	/**
	 * Turns display names into the internal form. 串 becomes *, and both 单关 and 一场决胜 become 1*1.
	 * For example "2串1,3串1" becomes "2*1,3*1". For RQSPF, SPF and ZQHH, a changed pass way may
	 * drop an attached recommendation.
	 */
	private void updateMethodBetString() {
		mPassMethodString = getMethodString(mPassMethodSelectedArr).replace(
				"串", "*");
		mPassMethodString = mPassMethodString.replace("单关", "1*1");
		mPassMethodString = mPassMethodString.replace("一场决胜", "1*1");
		
		// 检测推荐
		if(PLAYTYPE_RQSPF.equals(mPlayType) || PLAYTYPE_SPF.equals(mPlayType)||(PLAYTYPE_ZQHH.equals(mPlayType))){			
			judgeRecommend();
		}
	}

	/**
	 * The null check skips this before the footer views exist. The recommendation type and texts
	 * are cleared when the pass way no longer fits (see isNotSupportRecommend), or when a mixed
	 * slip has total-goals, score or half/full-time picks.
	 */
	private void judgeRecommend(){
		if(!TextUtils.isEmpty(mPassMethodString)){
			if(tv_god_method != null)
			{
				if(isNotSupportRecommend() 
						|| (this.mPlayType.equals(PLAYTYPE_ZQHH) && !getMethodOnlyPlay()))
				{
					recomtype =  0; // 选择过关方式后取消推荐
					commonTitle = ""; // 过关方式改动后清空推荐Title
					commonDescription = ""; // 过关方式改动后清空推荐描述
					tv_god_method.setText("我要推荐");
					tv_god_method.setTextColor(getResources()
							.getColor(R.color.ui_new_txt_content_normal));
				}
			}
			
		}	
	}
	
	/**
	 * Non-BF slips that cannot pass and do not allow single betting show "场次不足". An empty
	 * selection shows a red "必选" through Html.fromHtml.
	 */
	private void updateMethodStringShowing() {
		String passMethod = getMethodString(mPassMethodSelectedArr);
		if (!PLAYTYPE_BF.equals(mPlayType) && length < 2 && !isSupportSingle) {
			passMethod = "场次不足";
		}
		if(TextUtils.isEmpty(passMethod)
				)
		{
			passMethod = "<font color=\"#e74648\">必选</font>";
		}
		
		tv_pass_way.setText(Html.fromHtml(passMethod));
	}

	/**
	 * Sets how many bankers the adapter allows and clears all checks that exceed the limit. With
	 * no pass way the limit is size-1. Otherwise it is the smallest pass count minus 1, or 0 when
	 * the largest count reaches the number of valid matches. Example: 5 matches with "2*1,3*1"
	 * allow 1 banker, while 3 matches with "3*1" allow none.
	 */
	private void updateDanInfo() {
		List<ChildDTO> validDataListOld = getValidDataListOld(mSelectedListOld);
		if (TextUtils.isEmpty(mPassMethodString)) {
			// 当没有选择过关方式时
			if (mAdapterOld != null) {
				if (mAdapterOld.countChecked() >= validDataListOld.size()) {
					mAdapterOld.clearChecked();
				}
				mAdapterOld.setMaxSelect(validDataListOld.size() - 1);
				mAdapterOld.notifyDataSetChanged();
			}

		} else {
			int maxCount = 0;
			int minCount = Integer.MAX_VALUE;
			// The count is read from the first character of each entry. This works for one-digit
			// counts such as "2*1"; getMethodMaxCount caps counts at 8.
			String[] passMethodList = mPassMethodString.split(",");
			for (String passMethod : passMethodList) {
				if (passMethod.length() > 1) {
					String passMethodPart = passMethod.substring(0, 1);
					int multiple = Utility.toInt(passMethodPart,
							Integer.MAX_VALUE);
					if (multiple != Integer.MAX_VALUE) {
						minCount = Math.min(minCount, multiple);
						maxCount = Math.max(maxCount, multiple);
					}
				}
			}

			if (maxCount >= validDataListOld.size() || minCount == Integer.MAX_VALUE) {
				minCount = 0;// 非法的场次选择
			} else {
				minCount = minCount - 1;
			}

			// With two or fewer valid matches, banker selection mode is switched off.
			if (mAdapterOld != null && validDataListOld.size() <= 2) {
				mAdapterOld.setSelectMode(false);
			}
			if (mAdapterOld != null) {
				if (mAdapterOld.countChecked() > minCount) {
					mAdapterOld.clearChecked();
				}
				mAdapterOld.setMaxSelect(minCount);
				mAdapterOld.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Single-match figures are scaled by the multiple and by 2. Example: count 3, multiple 5 and
	 * minBonus 1.85 give mAllMoney 6, a total of 30 and a minimum of 18.50.
	 */
	private void updateAwardBonusRange() {
		if (this.mPrediceBonusResult != null) {
			String minBonus = String.format(Locale.getDefault(), "%.2f",
					mPrediceBonusResult.minBonus * mMultiple * 2.0);
			String maxBonus = String.format(Locale.getDefault(), "%.2f",
					mPrediceBonusResult.totalBonus * mMultiple * 2.0);
			mAllMoney = mPrediceBonusResult.count * 2;
			long allMoney = mMultiple * mAllMoney;

			mBonusRangeDes.setText(Html.fromHtml("奖金范围：<font color='#d53a3e'>"
					+ minBonus + "-" + maxBonus + "</font>元"));
			mmultipleOptimize.setText(Html.fromHtml("共"
					+ mPrediceBonusResult.count + "注 " + mMultiple
					+ "倍<font color='#d53a3e'>" + allMoney + "</font>元"));

		}
	}

	/**
	 * The report name is "竞彩足球_" plus the play name, with "_单关" appended for single-match slips.
	 */
	private String getReportLotName() {
		StringBuilder builder = new StringBuilder();
		builder.append("竞彩足球_").append(JcfootballActivity.getPlayTypeNameByTag(mPlayType));
		if (mSingle) {
			builder.append("_单关");
		}
		return builder.toString();
	}
	/**
	 * Returns true only for a ZQHH multi-match slip whose valid matches have no half/full-time,
	 * score or total-goals answers. The loop stops at the first match that has one. Every other
	 * play type returns false.
	 */
	public boolean getMethodOnlyPlay() {
		if (mSelectedListOld != null && mPlayType.equals(PLAYTYPE_ZQHH)) {
			boolean isSupportTemp = true;
			List<ChildDTO> validDataListOld = getValidDataListOld(mSelectedListOld);
			for (ChildDTO childDTO : validDataListOld) {
			
				if (isSupportTemp) {
					if (!TextUtils.isEmpty(childDTO.bqcAnswer)
							&& childDTO.bqcAnswer.length() >= 1) {
						isSupportTemp = false;
					}
	
					if (!TextUtils.isEmpty(childDTO.bfAnswer)
							&& childDTO.bfAnswer.length() >= 1) {
						isSupportTemp = false;
					}
	
					if (!TextUtils.isEmpty(childDTO.zjqAnswer)
							&& childDTO.zjqAnswer.length() >= 1) {
						isSupportTemp = false;
					}
				} else {
					break;
				}
			}
			return isSupportTemp;
		}
		return false;
	}

	/**
	 * Supported cases are 1*1 with one valid match, 2*1 with two, and 3*1 with three. Anything
	 * else, including several pass ways such as "2*1,3*1", is not supported.
	 */
	private boolean isNotSupportRecommend() {
		int validDataListSize = getValidDataListSize();
		return !(("1*1".equals(mPassMethodString) && validDataListSize == 1)
				|| ("2*1".equals(mPassMethodString) && validDataListSize == 2) || ("3*1"
				.equals(mPassMethodString) && validDataListSize == 3));
	}
	private boolean isRunningCalcBouns() {
		return mCalcBonusRunning;
	}

	/**
	 * With a recommendation, the recomtype%2 builder is used, otherwise the plain one. Either way
	 * the screen is started with request code 0, so RESULT_OK comes back to onActivityResult.
	 */
	private void gotoTicketOrder() {
		// The bet JSON holds playid and the number string from getLotNumber. If building it
		// throws, the method returns without opening the order screen.
		JSONObject betObj = new JSONObject();
		try {
			betObj.put("playid", getPlayId(mPlayType));
			betObj.put("number", getLotNumber());
		} catch (JSONException e) {
			Log.e("error", e.toString());
			return;
		}
		if (recomtype >= 1) {
			Intent intent1 = ActivityHelper.createTicketOrderIntent(90, mIssueName,
					mMultiple, mAllMoney, betObj.toString(), recomtype % 2, 0.0,
					commonTitle, commonDescription);
			ActivityHelper.toTicketOrder(this, intent1);
		} else {
			Intent intent1 = ActivityHelper.createTicketOrderIntent(
					1, getBetType(mPlayType), 90,
					mIssueName, mMultiple, mAllMoney, betObj.toString(),
					recomtype, commonTitle, commonDescription);
			ActivityHelper.toTicketOrder(this, intent1);
		}
	}

	/**
	 * The picker needs two valid matches, except for BF, which opens with one. The label is
	 * refreshed after the popup is built.
	 */
	private void openPassMethodGridLayout() {
		List<ChildDTO> validDataListOld = getValidDataListOld(mSelectedListOld);
		if (validDataListOld.size() < 2 ) {
			if(!PLAYTYPE_BF.equals(mPlayType)){
				Toast.makeText(FootballSubmitConfirmActivity.this,
						R.string.select_at_least_two,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(validDataListOld.size() < 1){
				Toast.makeText(FootballSubmitConfirmActivity.this,
						R.string.select_at_least_one,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		int maxCount = getMethodMaxCount(validDataListOld);
		initPassMethodGrid(maxCount);
		updateMethodStringShowing();
	}

	/**
	 * Multi-match slips refresh through updateDanInfo, which also notifies mAdapterOld.
	 * Single-match slips notify mAdapterNew directly.
	 */
	private void refreshListView() {
		if (mSelectedListOld != null) {
			updateDanInfo();
		}

		if (mSelectedListNew != null) {
			mAdapterNew.notifyDataSetChanged();
		}

		listView.postInvalidate();
	}

	/**
	 * Sorting compares strings, so the order is lexicographic. Single-match entries are sorted by
	 * getExtra2 of their match item and the others by issueNo.
	 */
	private void sortSelectedList() {
		if (mSingle) {
			Collections.sort(mSelectedListNew,
					new Comparator<FootballSelectResult>() {

						@Override
						public int compare(FootballSelectResult arg0,
								FootballSelectResult arg1) {
							String leftMatchNum = arg0.getMatchItem().getExtra2();
							String rightMatchNum = arg1.getMatchItem().getExtra2();
							return leftMatchNum.compareTo(rightMatchNum);
						}
					});
		} else {
			Collections.sort(mSelectedListOld, new Comparator<ChildDTO>() {

				@Override
				public int compare(ChildDTO arg0, ChildDTO arg1) {
					String leftMatchNo = arg0.getIssueNo();
					String rightMatchNo = arg1.getIssueNo();
					return leftMatchNo.compareTo(rightMatchNo);
				}
			});
		}
	}

	/**
	 * Computes the bet count and the minimum and maximum bonus for multi-match slips off the UI
	 * thread. The UI reads the results through the getters after showBonusResult. cancel only sets
	 * a flag, which is checked before each post and between pass ways.
	 */
	class BonusRangeCalcThread extends Thread {
		private List<ChildDTO> selectedCopy = new ArrayList<ChildDTO>();
		private long betCount;
		private boolean cancelled;
		private BigDecimal maxBonus;
		private BigDecimal minBonus;
		private String passWay;

		/**
		 * Works on its own list filled with copy() of each entry, so edits to the activity's list
		 * do not change what this thread iterates. The pass string is captured at construction
		 * time.
		 */
		public BonusRangeCalcThread(List<ChildDTO> selectedList,
				String passWayString) {
			if (selectedList != null) {
				copyChildList(selectedCopy, selectedList);
			}
			cancelled = false;
			maxBonus = new BigDecimal("0");
			minBonus = new BigDecimal("0");
			this.passWay = passWayString;
		}

		private void copyChildList(List<ChildDTO> target, List<ChildDTO> source) {
			target.clear();
			for (int i = 0; i < source.size(); i++) {
				target.add(source.get(i).copy());
			}
		}

		/**
		 * Bankers form one group played at their own size, and the rest are played at passType
		 * minus the banker count. Counts and bonuses are multiplied together. Example: non-bankers
		 * "6|1.2|9.5" and bankers "2|1.5|3.0" give "12|1.80|28.50".
		 */
		private String calcBonusWithDan(int passType, List<ChildDTO> list) {
			if (list == null || list.size() == 0) {
				return "0|0|0";
			}
			List<ChildDTO> danList = new ArrayList<ChildDTO>();
			List<ChildDTO> notDanList = new ArrayList<ChildDTO>();
			getSeparateDanListData(list, danList, notDanList);
			String danResult = danList.size() > 0 ? calcBonus(danList.size(), danList) : "";
			String notDanResult = calcBonus(passType - danList.size(), notDanList);
			String[] danSet = danResult.split("\\|");
			String[] notDanSet = notDanResult.split("\\|");
			if (notDanSet.length < 3) {
				return "0|0|0";
			}
			long count = Utility.toLong(notDanSet[0], 1L);
			BigDecimal minItem = new BigDecimal(notDanSet[1]);
			BigDecimal maxItem = new BigDecimal(notDanSet[2]);
			// 有胆时，把胆码部分的结果乘到非胆码部分上
			if (danSet.length == 3) {
				count *= Utility.toLong(danSet[0], 1L);
				minItem = minItem.multiply(new BigDecimal(danSet[1]));
				maxItem = maxItem.multiply(new BigDecimal(danSet[2]));
			}
			return count + "|" + minItem + "|" + maxItem;
		}

		/**
		 * All three calculators return "count|min|max". ZQHH uses the parlay calculator, SPF and
		 * RQSPF use calcComboStats, and every other type uses formatWinMoneyOdds.
		 */
		private String calcBonus(int passType, List<ChildDTO> list) {
			return PLAYTYPE_ZQHH.equals(mPlayType) ? ParlayBonusCalculator
					.calcParlayTotals(passType, list)
					: PLAYTYPE_RQSPF.equals(mPlayType) || PLAYTYPE_SPF.equals(mPlayType) ? JCUtil.calcComboStats(
							passType, list)
							: JczqBQCUtil.formatWinMoneyOdds(passType, list);
		}

		/**
		 * For YZJS the bet count is the total number of "/"-separated key entries across valid
		 * matches, and the bonuses stay 0. Example: keys "3,1.5/0,4.2" and "1,3.1" give 3 bets.
		 */
		private void calcBonusForSpfCount() {
			this.betCount = 0;
			this.maxBonus = new BigDecimal("0");
			this.minBonus = new BigDecimal("0");
			int allMatchKeyCount = 0;
			List<ChildDTO> resultList = getValidSpfSimilarDataList(selectedCopy);
			if (resultList.size() == 0) {
				return;
			}
			for (ChildDTO childDTO : resultList) {
				String[] matchKeyArr = childDTO.getMatchKey().split("/");
				allMatchKeyCount += matchKeyArr.length;
			}
			this.betCount = allMatchKeyCount;

		}

		/**
		 * Each pass way is computed separately. Bet counts are added up, the minimum is the
		 * smallest per-way minimum, and the maximum is the sum of the per-way maxima. Non-ZQHH
		 * figures are doubled. Example: "2*1" giving "3|1.5|4.0" and "3*1" giving "1|3.0|8.0"
		 * result in 4 bets, a minimum of 3.0 and a maximum of 24.0.
		 */
		private void calcBonusByRange() {
			this.betCount = 0;
			this.maxBonus = new BigDecimal("0");
			this.minBonus = new BigDecimal("0");
			if (!TextUtils.isEmpty(this.passWay)) {
				boolean minFlag = true;
				String[] passWayList = passWay.split(",");
				for (int index = 0, length = passWayList.length; index < length; index++) {
					if (cancelled) {
						break;
					}
					String passWayItem = passWayList[index];
					if (TextUtils.isEmpty(passWayItem)) {
						continue;
					}
					// The pass count is read from the first character. Entries that do not start
					// with a non-zero digit are skipped.
					int passType = Utility.toInt(passWayItem
							.substring(0, 1), 0);
					if (passType == 0) {
						continue;
					}

					// The list is re-filtered and prepared for each pass way. Mixed slips merge
					// their answers, and total-goals, score and half/full-time slips build their
					// score summary, before the calculator reads them.
					List<ChildDTO> list = getValidDataListOld(selectedCopy);
					if (PLAYTYPE_ZQHH.equals(mPlayType)) {

						for (ChildDTO childDTO : list) {

							childDTO.combineAnswers();
						}
					} else if (!PLAYTYPE_RQSPF.equals(mPlayType) && !PLAYTYPE_SPF.equals(mPlayType) && !PLAYTYPE_YZJS.equals(mPlayType)) {

						for (ChildDTO childDTO : list) {
							childDTO.buildBfSummary();
						}

					}

					String oddsResult = calcBonusWithDan(passType, list);
					String[] resultSet = oddsResult.split("\\|");
					if (resultSet.length < 3) {
						continue;
					}
					this.betCount += Utility.toLong(resultSet[0],
							0L);

					BigDecimal multiplier = new BigDecimal("2");
					BigDecimal minBonusItem;
					if (PLAYTYPE_ZQHH.equals(mPlayType)) {
						minBonusItem = new BigDecimal(resultSet[1]);
					} else {
						minBonusItem = multiplier.multiply(new BigDecimal(
								resultSet[1]));
					}
					// The first usable pass way seeds the minimum, so the zero set at the start of
					// the method never wins the comparison.
					if (minFlag) {
						minBonus = minBonusItem;
						minFlag = false;
					} else if ((minBonusItem.compareTo(minBonus) == -1)
							|| (minBonusItem.compareTo(minBonus) == 0)) {
						minBonus = minBonusItem;
					}
					BigDecimal maxBonusItem = new BigDecimal(resultSet[2]);
					if (PLAYTYPE_ZQHH.equals(mPlayType)) {
						maxBonus = maxBonus.add(maxBonusItem);
					} else {
						maxBonus = maxBonus.add(multiplier.multiply(maxBonusItem));
					}

				}
			}
		}

		/**
		 * Same accumulation as calcBonusByRange, with both the minimum and the maximum doubled for
		 * every pass way. run uses it for multi-match SPF and RQSPF slips.
		 */
		private void calcBonusByRangeSpf() {
			this.betCount = 0;
			this.maxBonus = new BigDecimal("0");
			this.minBonus = new BigDecimal("0");
			if (!TextUtils.isEmpty(this.passWay)) {
				boolean minFlag = true;
				String passWayString = passWay;
				Logger.d(TAG, passWayString);
				if (TextUtils.isEmpty(passWayString)) {
					return;
				}
				String[] passWayList = passWayString.split(",");
				for (int index = 0, length = passWayList.length; index < length; index++) {
					if (cancelled) {
						break;
					}
					String passWayItem = passWayList[index];
					if (TextUtils.isEmpty(passWayItem)) {
						continue;
					}
					int passType = Utility.toInt(passWayItem
							.substring(0, 1), 0);
					if (passType == 0) {
						continue;
					}

					List<ChildDTO> list = getValidDataListOld(selectedCopy);
					if (PLAYTYPE_ZQHH.equals(mPlayType)) {

						for (ChildDTO childDTO : list) {

							childDTO.combineAnswers();
						}
					} else if (!PLAYTYPE_RQSPF.equals(mPlayType) && !PLAYTYPE_SPF.equals(mPlayType) && !PLAYTYPE_YZJS.equals(mPlayType)) {

						for (ChildDTO childDTO : list) {
							childDTO.buildBfSummary();
						}

					}

					String oddsResult = calcBonusWithDan(passType, list);
					String[] resultSet = oddsResult.split("\\|");
					if (resultSet.length < 3) {
						continue;
					}
					Logger.d("util getMatchCount --", "result22222= "
							+ resultSet.toString());
					this.betCount += Utility.toLong(resultSet[0],
							0L);

					BigDecimal multiplier = new BigDecimal("2");
					BigDecimal minBonusItem = multiplier.multiply(new BigDecimal(
							resultSet[1]));
					if (minFlag) {
						minBonus = minBonusItem;
						minFlag = false;
					} else if ((minBonusItem.compareTo(minBonus) == -1)
							|| (minBonusItem.compareTo(minBonus) == 0)) {
						minBonus = minBonusItem;
					}
					BigDecimal maxBonusItem = new BigDecimal(resultSet[2]);
					maxBonus = maxBonus.add(multiplier
							.multiply(maxBonusItem));

				}
			}
		}

		public BigDecimal getMaxBonus() {
			return maxBonus;
		}

		public BigDecimal getMinBonus() {
			return minBonus;
		}

		public long getBetCount() {
			return betCount;
		}

		public void cancel() {
			cancelled = true;
		}

		/**
		 * Runs on the UI thread through mHandler. Setting the running flag here makes submit and
		 * the recommend flow wait until showBonusResult clears it.
		 */
		protected void showCalculatingState() {
			mCalcBonusRunning = true;
			mmultipleOptimize.setText("正在计算金额...");
			mBonusRangeDes.setText("正在计算金额...");
		}

		/**
		 * Sets mAllMoney to bet count × 2 and shows the bonuses rounded to two decimals times the
		 * multiple. Example: a minimum of 3.70 at multiple 3 shows 11.10.
		 */
		protected void showBonusResult() {

			FootballSubmitConfirmActivity.this.mAllMoney = betCount * 2;
			mCalcBonusRunning = false;

			BigDecimal bigDecimalCalc = new BigDecimal("" + mMultiple);
			String minBonusText = JCUtil.roundToTwoDecimals(minBonus)
					.multiply(bigDecimalCalc).toString();
			String maxBonusText = JCUtil.roundToTwoDecimals(maxBonus)
					.multiply(bigDecimalCalc).toString();
			long allMoney = mMultiple * mAllMoney;
			mBonusRangeDes.setText(Html.fromHtml("奖金范围：<font color='#d53a3e'>"
					+ minBonusText + "-" + maxBonusText + "</font>元"));
			mmultipleOptimize.setText(Html.fromHtml("共" + betCount + "注 "
					+ mMultiple + "倍<font color='#d53a3e'>" + allMoney
					+ "</font>元"));
		}

		/**
		 * If the thread is cancelled after the "calculating" state was posted, the newer thread's
		 * own result post is what clears the running flag. An empty list skips calculation but
		 * still posts zeros.
		 */
		@Override
		public void run() {
			if (cancelled) {
				return;
			}

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					showCalculatingState();
				}
			});

			if (cancelled) {
				return;
			}
			// YZJS only counts bets. SPF and RQSPF use the always-doubled variant, and the other
			// types use calcBonusByRange.
			if (selectedCopy.size() > 0) {
				if (PLAYTYPE_YZJS.equals(mPlayType)) {
					calcBonusForSpfCount();
				} else if (mSingle || !(mPlayType.equals(PLAYTYPE_RQSPF) || mPlayType
						.equals(PLAYTYPE_SPF))) {
					calcBonusByRange();
				} else {
					calcBonusByRangeSpf();
				}
			}

			if (cancelled) {
				return;
			}
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					showBonusResult();
				}
			});

		}

	}

	/**
	 * Keeps mMultiple within 1–99999 and refreshes the footer without restarting the bonus thread,
	 * because a change of multiple only scales the last result. The updating flag stops the
	 * setText below from running this logic again.
	 */
	private TextWatcher numberTextWatcher = new TextWatcher() {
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
			if (updating) {
				return;
			}
			if (!mMultiInputEdit.getText().toString().equals("")) {
				// The raw text is parsed first to decide the range. An in-range value is then
				// re-read with its leading zeros removed, so "007" becomes 7 and the field is
				// rewritten as "7".
				mMultiple = Integer.parseInt(s.toString());
				updating = true;
				String newString = s.toString().trim();
				// 去掉开头的 0
				newString = newString.replaceFirst("^0*", "");
				// Example: "0" becomes 1 with a toast, and "120000" becomes 99999 with a toast.
				// Either value is written back into the field below.
				if (mMultiple < 1) {
					mMultiple = 1;
					Toast.makeText(FootballSubmitConfirmActivity.this,
							R.string.the_minimum_ratio_of_one,
							Toast.LENGTH_SHORT).show();
				} else if (mMultiple > 99999) {
					mMultiple = 99999;
					Toast.makeText(
							FootballSubmitConfirmActivity.this,
							R.string.the_maximum_ratio_of_nine_hundred_and_ninety_nine,
							Toast.LENGTH_SHORT).show();
				} else {
					mMultiple = Utility.toInt(newString, 1);
				}
			}else{
				// An empty field leaves mMultiple at 0 and the text empty. Submit then rejects the
				// order and resets the field to "1".
				mMultiple = 0;
			}

			if(mMultiple>0) {
				mMultiInputEdit.setText(String.valueOf(mMultiple));
				mMultiInputEdit.setSelection(mMultiInputEdit.getText().length());
			}
			updating = false;
			mMultiInputEdit.invalidate();

			// Multi-match slips scale the last thread result by the new multiple. Single-match
			// slips have no thread and recompute from mPrediceBonusResult.
			if (null != mCalcBonusRangeMoneyThread) {
				BigDecimal bigDecimalCalc = new BigDecimal("" + mMultiple);
				String minBonus = JCUtil
						.roundToTwoDecimals(
								mCalcBonusRangeMoneyThread.getMinBonus())
						.multiply(bigDecimalCalc).toString();
				String maxBonus = JCUtil
						.roundToTwoDecimals(
								mCalcBonusRangeMoneyThread.getMaxBonus())
						.multiply(bigDecimalCalc).toString();
				mBonusRangeDes.setText(Html.fromHtml("奖金范围：<font color='#fe5052'>"
						+ minBonus + "-" + maxBonus + "</font>元"));

				mmultipleOptimize.setText(Html.fromHtml("共"
						+ mCalcBonusRangeMoneyThread.getBetCount() + "注 "
						+ mMultiple + "倍<font color='#fe5052'>" + mMultiple
						* mAllMoney + "</font>元"));
			} else {
				updateAwardBonusRange();
			}
		}
	};

	public boolean getmSingle() {
		return mSingle;
	}
}
