/*
 * Shows and edits a basket of 大乐透 bet entries, lets the user add random picks, set a multiple and
 * a number of chased issues, and then builds an order JSON for the payment flow. The entries exist
 * in two forms that are kept in step. One is list, the row maps the BallListAdapter renders. The
 * other is GlobalState's blue-ball list of BallDTO strings shaped like
 * "red-blue-money-bets-unitprice". initSimpleAdapter rebuilds the global list from the adapter and
 * recomputes allMoney through FactoryAllResult. The two text watchers recompute mMoney as allMoney
 * times chaseCount times multiple. On submit, makeAappointment turns the global list into JSON via
 * getLotNum, and the back key can save the basket to preferences.
 */
package com.obbetor.jdd.frm.buyhall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.obbetor.jdd.R;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.customview.BallListAdapter;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.GetEndTimeUtil;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.util.translate.TranslateDLT;
import com.obbetor.jdd.widget.softkey.SafeEdit;
import com.obbetor.jdd.widget.softkey.SafeEditIssue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大乐透-号码篮子
 */

public class DltxhlbActivity extends BaseToolbarActivity implements DefConstants, BallListAdapter.BasketList {

	public static final String TAG = "DltxhlbActivity";
	SafeEdit buy_dltxhlb_EditText1;

	TextView buy_dltxhlb_TextView03;
	View buy_dltxhlb_linearlayout01;
	View buy_dltxhlb_linearlayout02;
	LinearLayout buy_dltxhlb_ll_manual;
	LinearLayout buy_dltxhlb_ll_random1;
	LinearLayout buy_dltxhlb_ll_random5;
	private ListView listView;
	TextView record_tex, expect_tex, expect_money_tex;
	private String issueID;
	private String issueName;
	private int lotID;
	private CheckBox iszhuihao;
	private LinearLayout ll_dlt_is_zh;
	private RelativeLayout rl_zj;
	SafeEditIssue zhuihao_EditText;

	/**
	 * Amount payable across all chased issues, allMoney * chaseCount * multiple; shown in the
	 * footer and checked against the 1000000 cap and the appointment minimum on submit.
	 */
	int mMoney = 0;
	private int playTypeId = 3902; // 默认是复式
	private Context context;
	CheckBox cbZhuiJia;

	BallListAdapter listAdapter;

	/**
	 * Sum of the per-entry money for one multiple and one issue; rebuilt by FactoryAllResult and
	 * raised directly by the random-pick buttons.
	 */
	private int allMoney;
	private int multiple = 1;// 倍数
	private int chaseCount = 1;// 追号期数
	/**
	 * Price of one bet, switched to 3 while cbZhuiJia is checked; updataFootVeiw divides allMoney
	 * by it to show the bet count.
	 */
	int unitMoney = 2; // 单倍单价
	private TextView buy_bet_pro_clear;
	private PreferencesUtils pUtil;

	private String mLotName = null;

	/**
	 * Receives the current issue from GetEndTimeUtil when the intent did not carry one; submit
	 * refuses to continue while either field is still null.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

			issueID = bundle.getString("issueID");
			issueName = bundle.getString("issueName");

		}

	};

	private String title;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView, which the framework requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_dltxhlb);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		context = this;
		// Assigned before initView because initView passes title to titleBar.
		title=getResources().getString(R.string.buy_dlt);
		pUtil = new PreferencesUtils(context, "jdd");
		initView();
		// Created before any getData call, since getData and getData2 append to this list and
		// return the same object.
		list = new ArrayList<HashMap<String, Object>>();

		buy_dltxhlb_EditText1 = (SafeEdit) findViewById(R.id.buy_dltxhlb_EditText01);

		buy_dltxhlb_EditText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					yincangyu1 = (LinearLayout) findViewById(R.id.yincangyu1);
					yincangyu1.setVisibility(View.GONE);
				}

			}
		});
		// Attached only after initView has written the initial "1", so that setText does not run
		// the watcher.
		buy_dltxhlb_EditText1.addTextChangedListener(textWatcher);

		Intent intent = getIntent();
		allMoney = intent.getIntExtra("AllMoney", 0);
		issueID = intent.getStringExtra("IssueID");
		issueName = intent.getStringExtra("IssueName");
		// Lottery id 39 is the default here and is also the preference key used for the saved
		// mBySelfList and for GlobalState.ballCounts.
		lotID = intent.getIntExtra("LotID", 39);
		mBySelfList = intent.getStringExtra("mBySelfList");
		// With no marker string in the intent, the one saved under lot 39 is read and then
		// removed, so it is consumed only once.
		if (TextUtils.isEmpty(mBySelfList)) {
			mBySelfList = MyPreference.getInstance(context).getLotValue(39);
			MyPreference.getInstance(context).removeLotValue(39);
		}
		Log.e("mBySelfList", mBySelfList);
		// The label switches to the 胆拖 name when the second element of TranslateDLT's summary of
		// the global entries is non-zero; otherwise the plain name is used.
		if (TranslateDLT.summarizeBalls(GlobalState.getInstance()
				.getBlueBalls())[1] != 0) {
			mLotName = "大乐透-胆拖";
		} else {
			mLotName = "大乐透";
		}

		// Only fetched when the caller did not supply both fields; the values arrive later through
		// handler.
		if (null == issueID || null == issueName) {
			GetEndTimeUtil endTime = new GetEndTimeUtil(this, handler, lotID);
			endTime.getEndData();
		}
		// Shows the caller's total at multiple and chase count 1 before the list is built;
		// initSimpleAdapter recomputes it afterwards.
		mMoney = allMoney;
		updataFootVeiw();
		ArrayList<BallDTO> list_dlt = null;

		list_dlt = (ArrayList<BallDTO>) intent
				.getSerializableExtra("list_dltdto");

		// Resolved before getData runs below, because getData stamps the current unitMoney into
		// each row, and before the checkbox listener is attached, so this setChecked does not
		// trigger the rebuild. A null HbShown keeps the unchecked default and price 2.
		if (null != GlobalState.getInstance().getHbShown()) {

			if (GlobalState.getInstance().getHbShown()) {
				cbZhuiJia.setChecked(true);
				unitMoney = 3;
			} else {
				cbZhuiJia.setChecked(false);
				unitMoney = 2;
			}
		}

		// getData appends to and returns the shared list, so reassigning list each pass keeps the
		// same object.
		if (list_dlt != null)
			for (BallDTO item : list_dlt)
				list = getData(item.getDlt_ball());

		// Rebuilds the global entries from the adapter and recomputes the totals from the rows
		// just built.
		this.initSimpleAdapter(list);

		buy_dltxhlb_ll_manual.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserDao.getInstance(DltxhlbActivity.this).addAction(46005, "");
				Intent intent = new Intent();
				intent.putExtra("ifbacklist", true);
				intent.putExtra("position", -1);
				intent.putExtra("mBySelfList", mBySelfList);
				intent.setClass(context, DltxhActivity.class);
				startActivity(intent);
				finish();
			}
		});

		buy_dltxhlb_ll_random1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserDao.getInstance(DltxhlbActivity.this).addAction(110220, "");
				// Adds one '0' per random entry to the marker string; makeAappointment reports
				// choosetype 1 only when that string contains a '1'.
				mBySelfList += "0";
				buy_dltxhlb_linearlayout02.setVisibility(View.GONE);

				buy_dltxhlb_linearlayout01.setVisibility(View.VISIBLE);
				if (cbZhuiJia.isChecked()) {
					// getRandomBall gives "red-blue-3", and the "-1-3" suffix adds 1 bet at unit
					// price 3. getData2 therefore parses five fields, and a money field of 3 is
					// not above 3, so the row is labelled 单式.
					BallDTO blueDTO = getRandomBall(true);
					GlobalState.getInstance().getBlueBalls().add(blueDTO);
					allMoney += 3;
					GlobalState.getInstance().setBallTotal(allMoney);

					getData2(blueDTO.getDlt_ball() + "-1" + "-3");

				} else {
					BallDTO blueDTO = getRandomBall(false);
					GlobalState.getInstance().getBlueBalls().add(blueDTO);
					allMoney += 2;
					GlobalState.getInstance().setBallTotal(allMoney);
					getData2(blueDTO.getDlt_ball() + "-1" + "-2");
				}

				// An empty string makes getData2 return list untouched, so this re-renders the
				// rows added above and recomputes allMoney from them.
				initSimpleAdapter(getData2(""));

			}
		});

		buy_dltxhlb_ll_random5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// countClick is bumped on every tap and passed to AppUtils.isFastClick; when that
				// reports true, the tap is ignored.
				if (AppUtils.isFastClick(countClick++)) {
					return;
				}
				UserDao.getInstance(DltxhlbActivity.this).addAction(110221, "");
				// Five '0' markers, one for each entry the loop adds.
				mBySelfList += "00000";
				buy_dltxhlb_linearlayout02.setVisibility(View.GONE);

				buy_dltxhlb_linearlayout01.setVisibility(View.VISIBLE);
				for (int i = 0; i < 5; i++) {
					if (cbZhuiJia.isChecked()) {
						BallDTO blueDTO = getRandomBall(true);
						GlobalState.getInstance().getBlueBalls().add(blueDTO);
						allMoney += 3;
						GlobalState.getInstance().setBallTotal(allMoney);

						getData2(blueDTO.getDlt_ball() + "-1" + "-3");

					} else {
						BallDTO blueDTO = getRandomBall(false);
						GlobalState.getInstance().getBlueBalls().add(blueDTO);
						allMoney += 2;
						GlobalState.getInstance().setBallTotal(allMoney);
						getData2(blueDTO.getDlt_ball() + "-1" + "-2");
					}

				}

				// The adapter rebuild runs once after all five rows exist, and FactoryAllResult
				// then replaces the incremental allMoney with the summed value.
				initSimpleAdapter(list);

			}
		});

		// Toggling the add-on price rebuilds every row with the new unitMoney, in the same
		// "-"-split layout getData2 reads, so the footer and the submitted zhuijia value follow
		// the checkbox.
		cbZhuiJia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					UserDao.getInstance(DltxhlbActivity.this).addAction(46013, "");
					Log.v("dltxhlb", "onCreate cbZhuiJia=点击 " + allMoney);
					unitMoney = 3;
					GlobalState.getInstance().setHbShown(true);
				} else {
					unitMoney = 2;
					Log.v("dltxhlb", "onCreate cbZhuiJia= 未点击");
					GlobalState.getInstance().setHbShown(false);
				}
				ArrayList<HashMap<String, Object>> newlist = new ArrayList<HashMap<String, Object>>();
				for (BallDTO item : listAdapter.getBallList()) {
					HashMap<String, Object> hmap = new HashMap<String, Object>();
					String[] dlt_ball = item.getDlt_ball().toString().split("-");
					// Each entry is rebuilt with the current unit price in its map. The global
					// basket is rebuilt from the adapter by initSimpleAdapter below.
					hmap.put("buy_dltxhlb_list_dlt_redball",
							dlt_ball[0].toString().replace(",", " "));
					hmap.put("buy_dltxhlb_list_dlt_blueball",
							dlt_ball[1].toString().replace(",", " "));
					hmap.put("buy_dltxhlb_list_dlt_money", dlt_ball[2].toString());
					hmap.put("buy_dltxhlb_list_dlt_delete",
							R.drawable.default_delbtn02);
					// The same play-type rule as getData2: a ")" in the red part means 胆拖, a money
					// field above 3 means 复式, anything else 单式.
					if (dlt_ball[0].contains(")")) {
						hmap.put("buy_ssqxhlb_list_ssq_playtype", "胆拖");

					} else if (Integer.parseInt(dlt_ball[2].toString()) > 3) {

						hmap.put("buy_ssqxhlb_list_ssq_playtype", "复式");

					} else {
						hmap.put("buy_ssqxhlb_list_ssq_playtype", "单式");
					}
					hmap.put("buy_dltxhlb_list_dlt_zhushu",
							Integer.parseInt(dlt_ball[3].toString()));

					hmap.put("buy_dltxhlb_list_dlt_unitmoney", unitMoney);

					newlist.add(hmap);
					Log.d("dltxhlb", "setOnCheckedChangeListener newlist= " + newlist.toString());

					BallDTO blueDTO = new BallDTO();
					blueDTO.setDlt_ball(dlt_ball[0].toString().replace(",", " ")
							+ "-"
							+ dlt_ball[1].toString().replace(",", " ")
							+ "-"
							+ dlt_ball[2].toString()
							+ "-"
							+ dlt_ball[3].toString()
							+ "-"
							+ dlt_ball[4].toString());

					GlobalState.getInstance().getBlueBalls().add(blueDTO);
				}
				// Cleared and refilled in place rather than replaced, because getData, getData2
				// and the submit check all read this same list object.
				if (list.size() > 0) {
					list.clear();
				}
				list.addAll(newlist);
				Log.v("dltxhlb", "后 setOnCheckedChangeListener list= " + list.toString());

				initSimpleAdapter(list);

			}
		});

		buy_bet_pro_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				UserDao.getInstance(DltxhlbActivity.this).addAction(46008, "");
				// With nothing in the basket, the tap only records the action and shows no dialog.
				if (GlobalState.getInstance().getBlueBalls().size() <= 0)
					return;
				MaterialDialogUtil.getInstance().showClearNumberDialog(DltxhlbActivity.this, new SingleButtonCallback() {

					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.cancel();
						mBySelfList = "";
						// These setText calls run the watchers, which recompute mMoney from
						// whatever allMoney holds at that moment, so mMoney and allMoney are
						// zeroed explicitly around them.
						buy_dltxhlb_EditText1.setText("1");
						mMoney = 0;
						allMoney = 0;
						multiple = 1;
						zhuihao_EditText.setText("1");
						chaseCount = 1;

						buy_dltxhlb_TextView03.setText(Html.fromHtml("共"
								+ "<font color='#d53a3e'>" + 0 + "</font>"
								+ "元"));

						record_tex.setText(Html.fromHtml("<font color='#d53a3e'>"
								+ 0
								+ "</font>"
								+ "注"
								+ "<font color='#d53a3e'>"
								+ multiple
								+ "</font>" + "倍"));
						expect_tex.setVisibility(View.GONE);
						expect_money_tex.setVisibility(View.GONE);
						GlobalState.getInstance().initBalls();
						list.clear();
						initSimpleAdapter(list);
						buy_dltxhlb_linearlayout01.setVisibility(View.GONE);

						buy_dltxhlb_linearlayout02.setVisibility(View.VISIBLE);
					}
				}, new SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.cancel();
					}
				});
			}
		});

		findViewById(R.id.ticket_order_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The same fast-click guard shared with the five-pick button, through the
						// one countClick counter.
						if (AppUtils.isFastClick(countClick++)) {
							return;
						}
						UserDao.getInstance(DltxhlbActivity.this).addAction(46012, "");
						// The issue may still be null if the GetEndTimeUtil response has not
						// arrived or failed; the order cannot be built without it.
						if (null == issueID || null == issueName) {
							Toast.makeText(context,
									R.string.the_network_is_not_to_force,
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (list.size() < 1) {

							Toast.makeText(DltxhlbActivity.this, R.string.betting_number_cannot_be_empty, Toast.LENGTH_SHORT).show();
							return;
						}

						// The cap applies to the whole order, multiple and chased issues included;
						// for example, 4 yuan × 999 × 50 = 199800 still passes.
						if (mMoney > 1000000) {

							Toast.makeText(DltxhlbActivity.this, String.format(getString(R.string.max_money), 1000000), Toast.LENGTH_SHORT).show();
							return;
						}

						int maxBetAmount = cbZhuiJia.isChecked() ? allMoney / 3
								: allMoney / 2;
						// 最低投注金额
						int pushCount = 0;
						// A positive count stored under lot 39 acts as a minimum amount; mMoney
						// below it shows the tip with that minimum and stops the submit.
						if (GlobalState.ballCounts.get(39) != null)
							pushCount = GlobalState.ballCounts.get(39);
						if (pushCount > 0) {
							if (mMoney < pushCount) {
								Toast.makeText(
										context,
										String.format(context.getString(R.string.appointment_tip1), pushCount),
										Toast.LENGTH_SHORT).show();
								return;
							}
						}

						MobclickAgent.onEvent(DltxhlbActivity.this,
								"dltxhlb_commit");
						// The second argument is 0 for a single issue and 1 for a chase, matching
						// the two JSON shapes makeAappointment picks on the same chaseCount == 1
						// test.
						ActivityHelper.startPay(DltxhlbActivity.this,
								chaseCount==1?0:1, makeAappointment());
                        OrderReportHelper.recordCode("c1");
					}
				});
	}

	/**
	 * Shared by the five-pick and submit handlers and only ever incremented.
	 */
	private int countClick = 0;

	private LinearLayout yincangyu1;
	// 追号期数监听
	private TextWatcher zhuihaoWatcher = new TextWatcher() {

		// Set while this watcher rewrites its own field, so the afterTextChanged that setText
		// triggers does nothing.
		private boolean changing = false;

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
			// An emptied field leaves the text alone and treats the count as 1, so the totals stay
			// consistent while the user retypes.
			if (!changing) {
				if (!zhuihao_EditText.getText().toString().equals("")) {
					// Integer.parseInt accepts leading zeros: "05" gives 5, and "0" or "00" gives
					// 0, which the branch below raises to 1.
					chaseCount = Integer.parseInt(s.toString());
					changing = true;
					// Leading zeros are stripped for display only, so "05" is written back as "5".
					String data = s.toString().trim()
							.replaceFirst("^0*", "");
					// Counts are kept within 1 to 50; 0 is raised to 1 and anything above 50 is
					// lowered to 50 with a toast.
					if (chaseCount < 1) {
						zhuihao_EditText.setText("1");
						chaseCount = 1;
					}
					else if (chaseCount > 50) {
						Toast.makeText(DltxhlbActivity.this,
								R.string.after_fifty_most_period,
								Toast.LENGTH_SHORT).show();
						zhuihao_EditText.setText("50");
						chaseCount = 50;
					} else {
						yincangyu1 = (LinearLayout) findViewById(R.id.yincangyu1);
						if (chaseCount == 1) {
							yincangyu1.setVisibility(View.GONE);
						} else {
							yincangyu1.setVisibility(View.VISIBLE);
						}
						zhuihao_EditText.setText(data);
					}
					zhuihao_EditText.setSelection(zhuihao_EditText
							.length());
					changing = false;
					zhuihao_EditText.invalidate();
				}else{
					chaseCount=1;
				}
				// Example: allMoney 4, chaseCount 5, multiple 2 gives mMoney 40, and the footer
				// shows 8 for the current issue.
				mMoney = allMoney * chaseCount * multiple;
				updataFootVeiw();
				checkButton(chaseCount);
			}

		}

	};

	// 倍数监听
	private TextWatcher textWatcher = new TextWatcher() {

		private boolean changing = false;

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
			// Works like the chase-count watcher, but clamps the multiple to 1 to 999 and does not
			// touch the quick-pick buttons.
			if (!changing) {
				if (!buy_dltxhlb_EditText1.getText().toString().equals("")) {

					multiple = Integer.parseInt(s.toString());
					changing = true;
					String data = s.toString().trim()
							.replaceFirst("^0*", "");
					if (multiple < 1) {
						buy_dltxhlb_EditText1.setText("1");
						multiple = 1;
					}
					else if (multiple > 999) {
						Toast.makeText(DltxhlbActivity.this,
								R.string.the_maximum_ratio_of_dig_3_nine,
								Toast.LENGTH_SHORT).show();
						buy_dltxhlb_EditText1.setText("999");
						multiple = 999;
					} else {
						buy_dltxhlb_EditText1.setText(data);
					}
					buy_dltxhlb_EditText1
							.setSelection(buy_dltxhlb_EditText1.length());
					changing = false;
					buy_dltxhlb_EditText1.invalidate();
				}else{
					multiple=1;
				}
				// Uses the current chaseCount, so editing either field keeps mMoney equal to the
				// product of all three factors.
				mMoney = allMoney * chaseCount * multiple;
				updataFootVeiw();

			}

		}

	};

	private CheckBox tv_five, tv_z_twenty, tv_z_fifty; // 快速选择期数

	/**
	 * 追期按钮默认显示未选中状态
	 * 
	 * @param chaseCount
	 */
	private void checkButton(int chaseCount) {
		// All three buttons are cleared first, so any count other than 5, 20 or 50 leaves none
		// selected.
		tv_five.setSelected(false);
		tv_z_twenty.setSelected(false);
		tv_z_fifty.setSelected(false);

		// Selection follows the edit text: the quick buttons only write text, and the watcher
		// calls this to set their state.
		switch (chaseCount) {
			case 5:
				tv_five.setSelected(true);
				break;
			case 20:
				tv_z_twenty.setSelected(true);
				break;
			case 50:
				tv_z_fifty.setSelected(true);
				break;
			default:
				break;
		}
	}

	/**
	 * 更新相关数据
	 */
	private void updataFootVeiw() {

		buy_dltxhlb_TextView03.setText(Html.fromHtml("共"
				+ "<font color='#d53a3e'>" + mMoney + "</font>" + "元"));

		// The bet count is derived, not stored: allMoney 6 at unit price 3 shows 2注.
		record_tex.setText(Html.fromHtml("<font color='#d53a3e'>"
				+ allMoney / unitMoney + "</font>" + "注"
				+ "<font color='#d53a3e'>" + multiple + "</font>" + "倍"));
        if (chaseCount == 1) {
            expect_tex.setVisibility(View.GONE);
            expect_money_tex.setVisibility(View.GONE);
        } else {
            expect_tex.setVisibility(View.VISIBLE);
            expect_money_tex.setVisibility(View.VISIBLE);
            expect_tex.setText(Html.fromHtml("追" + "<font color='#d53a3e'>"
                    + chaseCount + "</font>" + "期"));
            // Integer division of the total by the chase count; mMoney 40 over 5 issues shows 8
            // yuan.
            expect_money_tex.setText(Html.fromHtml("本期"
                    + "<font color='#d53a3e'>"
                    + (mMoney / chaseCount) + "</font>"
                    + "元"));
        }
	}

	/**
	 * 随机生成一注号码（5个红球，2个蓝球）
	 * 
	 * @param isheTuo
	 * @return
	 */
	private BallDTO getRandomBall(boolean isheTuo) {
		// 当智能摇号时，产生五个随机数，范围为1-35
		int sRed[] = RandomGenData(1, 35, 5, "red");
		// Two distinct blue numbers from 1 to 12, sorted ascending by RandomGenData.
		int sBlue[] = RandomGenData(1, 12, 2, "blue");

		// 红球
		red_dintInt = new DynArrayInt();
		// 蓝球
		blue_dintInt = new DynArrayInt();

		red_dintInt.addAll(sRed);
		blue_dintInt.addAll(sBlue);

		// The last character of toBallString's output is cut off here, and the same is done for
		// the blue string below.
		String red = red_dintInt.toBallString(red_dintInt.getAllInt());
		String redball = red.substring(0, red.length() - 1);

		String blue = blue_dintInt.toBallString(blue_dintInt.getAllInt());
		String blueball = blue.substring(0, blue.length() - 1);

		BallDTO blueDTO = new BallDTO();
		// The flag only chooses the third field, 3 or 2, which callers set to match the unit price
		// they add to allMoney.
		blueDTO.setDlt_ball(redball + "-" + blueball + "-" + (isheTuo ? "3" : "2"));

		return blueDTO;
	}

	/**
	 * 格式化投注内容
	 */
	private ArrayList<HashMap<String, Object>> list;

	/**
	 * 把一注号码加入列表数据
	 * 
	 * @param
	 * @return
	 */
	private ArrayList<HashMap<String, Object>> getData2(String dlt_ball) {
		// Expects at least five "-" fields: red, blue, money, bet count and unit price; fewer make
		// the array index throw.
		if (dlt_ball.equals("")) {
			return list;
		}
		Log.e("dltxhlb", "getData dlt_ball= " + dlt_ball);

		// Commas inside the red and blue parts become spaces for display, and the unit price comes
		// from the string, not from unitMoney.
		String[] balls = dlt_ball.split("-");

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("buy_dltxhlb_list_dlt_redball",
				balls[0].toString().replace(",", " "));
		map.put("buy_dltxhlb_list_dlt_blueball", balls[1].toString().replace(
				",", " "));
		map.put("buy_dltxhlb_list_dlt_money", balls[2].toString());
		map.put("buy_dltxhlb_list_dlt_zhushu",
				Integer.parseInt(balls[3].toString()));
		map.put("buy_dltxhlb_list_dlt_unitmoney",
				Integer.parseInt(balls[4].toString()));
		map.put("buy_dltxhlb_list_dlt_delete", R.drawable.default_delbtn02);
		// Example: "01,05,12,20,33-03,08-2-1-2" has money field 2, which is not above 3, so the
		// row is labelled 单式.
		if (balls[0].toString().contains(")")) {
			map.put("buy_ssqxhlb_list_ssq_playtype", "胆拖");

		} else if (Integer.parseInt(balls[2].toString()) > 3) {

			map.put("buy_ssqxhlb_list_ssq_playtype", "复式");

		} else {
			map.put("buy_ssqxhlb_list_ssq_playtype", "单式");
		}
		list.add(map);

		return list;
	}

	private ArrayList<HashMap<String, Object>> getData(String dlt_ball) {
		if (dlt_ball.equals("")) {
			return list;
		}
		Log.e("dltxhlb", "getData dlt_ball= " + dlt_ball);

		String[] balls = null;

		HashMap<String, Object> map = new HashMap<String, Object>();

		// 胆拖 entries, marked by ")", are split by TranslateDLT instead of on "-".
		if (dlt_ball.contains(")")) {
			try {
				balls = TranslateDLT.splitBall(dlt_ball);
				map.put("buy_dltxhlb_list_dlt_redball", balls[0]);
				map.put("buy_dltxhlb_list_dlt_blueball", balls[1]);
				map.put("buy_dltxhlb_list_dlt_money", balls[2]);
				map.put("buy_dltxhlb_list_dlt_zhushu",
						Integer.parseInt(balls[3]));

				map.put("buy_dltxhlb_list_dlt_unitmoney", unitMoney);

				map.put("buy_dltxhlb_list_dlt_delete", R.drawable.default_delbtn02);
				map.put("buy_ssqxhlb_list_ssq_playtype", "胆拖");

			} catch (Exception e) {
				// If splitting or parsing fails, the trace is printed and the partly filled map is
				// still appended below.
				e.printStackTrace();
			}
		} else {
			balls = dlt_ball.split("-");
			map.put("buy_dltxhlb_list_dlt_redball",
					balls[0].toString().replace(",", " "));
			map.put("buy_dltxhlb_list_dlt_blueball", balls[1].toString().replace(
					",", " "));
			map.put("buy_dltxhlb_list_dlt_money", balls[2].toString());
			map.put("buy_dltxhlb_list_dlt_zhushu",
					Integer.parseInt(balls[3].toString()));
			map.put("buy_dltxhlb_list_dlt_unitmoney", unitMoney);
			map.put("buy_dltxhlb_list_dlt_delete", R.drawable.default_delbtn02);
			if (Integer.parseInt(balls[2].toString()) > 3) {
				map.put("buy_ssqxhlb_list_ssq_playtype", "复式");

			} else {
				map.put("buy_ssqxhlb_list_ssq_playtype", "单式");
			}
		}

		// Unlike getData2, the unit price stamped here is the activity's current unitMoney, which
		// onCreate sets from HbShown before calling this.
		list.add(map);

		return list;
	}

	/**
	 * 初始化适配器
	 * 
	 * @param list
	 */
	public void initSimpleAdapter(ArrayList<HashMap<String, Object>> list) {

		// The adapter owns the entries from here on; the rest of the method reads them back
		// through getBallList.
		listAdapter = new BallListAdapter(this, list,
				R.layout.buy_ssqxhlb_newlist, new String[] {
				"buy_dltxhlb_list_dlt_redball",
				"buy_dltxhlb_list_dlt_blueball",
				"buy_dltxhlb_list_dlt_money",
				"buy_dltxhlb_list_dlt_delete",
				"buy_ssqxhlb_list_ssq_playtype",
				"buy_dltxhlb_list_dlt_zhushu",
				"buy_dltxhlb_list_dlt_unitmoney" }, new int[] {
				R.id.buy_ssqxhlb_list_ssq_redball,
				R.id.buy_ssqxhlb_list_ssq_blueball,
				R.id.buy_newssq_list_zhumoney,
				R.id.buy_ssqxhlb_list_ssq_delete,
				R.id.buy_newssq_list_playtype });
		// A non-empty adapter rebuilds the global basket; an empty one resets every amount and
		// shows the empty-basket layout.
		if (listAdapter.getBallList().size() > 0) {
			// 循环一条记录
			ArrayList<HashMap<String, Object>> newList = new ArrayList<HashMap<String, Object>>();
			money_dintInt = new DynArrayInt();
			// Emptied in place with the iterator, so anyone else holding GlobalState's list sees
			// the rebuilt contents.
			Iterator<BallDTO> iterator = GlobalState.getInstance().getBlueBalls().iterator();
			while (iterator.hasNext()) {
				iterator.next();
				iterator.remove();
			}

			for (BallDTO item : listAdapter.getBallList()) {

				HashMap<String, Object> map = new HashMap<String, Object>();

				// 获取蓝球，红球，注数
				int zhushu = 0;
				int money = 0;
				String[] balls = null;
				String ge = "";
				String gti = "";
				// Each entry's money is bets × unit price; for example, 6 bets at 2 gives 12 and 1
				// bet at 3 gives 3, so allMoney ends as 15.
				if (item.getDlt_ball().toString().contains(")")) {
					balls = TranslateDLT.splitBall(item.getDlt_ball().toString());
					map.put("buy_dltxhlb_list_dlt_redball", balls[0]);
					map.put("buy_dltxhlb_list_dlt_blueball", balls[1]);
					map.put("buy_dltxhlb_list_dlt_money", balls[2]);
					map.put("buy_dltxhlb_list_dlt_delete",
							R.drawable.default_delbtn02);
					map.put("buy_dltxhlb_list_dlt_zhushu",
							Integer.parseInt(balls[3]));
					map.put("buy_dltxhlb_list_dlt_unitmoney",
							Integer.parseInt(balls[4]));
					gti += balls[0] + "-" + balls[1] + "-" + balls[2] + "-"
							+ balls[3] + "-" + balls[4];

					zhushu = Integer.parseInt(balls[3]);
					money = zhushu * Integer.parseInt(balls[4]);

				} else {
					balls = item.getDlt_ball().toString().split("-");
					map.put("buy_dltxhlb_list_dlt_redball",
							balls[0].toString().replace(",", " "));
					map.put("buy_dltxhlb_list_dlt_blueball", balls[1].toString()
							.replace(",", " "));
					map.put("buy_dltxhlb_list_dlt_money", balls[2].toString());
					map.put("buy_dltxhlb_list_dlt_delete",
							R.drawable.default_delbtn02);
					map.put("buy_dltxhlb_list_dlt_zhushu", balls[3].toString());
					map.put("buy_dltxhlb_list_dlt_unitmoney",
							balls[4].toString());

					ge = balls[0].toString().replace(",", " ");
					gti = ge + "-" + balls[1].toString().replace(",", " ") + "-"
							+ balls[2].toString() + "-" + balls[3].toString()
							+ "-" + balls[4].toString();

					zhushu = Integer.parseInt(balls[3]);
					money = zhushu * Integer.parseInt(balls[4]);

					Logger.d(TAG, gti);

					Log.d("dltxhlb", "initSimpleAdapter  ballString[3]="
							+ balls[3].toString());
					Log.d("dltxhlb", "initSimpleAdapter  ballString[4]="
							+ balls[4].toString());
				}

				newList.add(map);

				BallDTO blueDTO = new BallDTO();
				blueDTO.setDlt_ball(gti);

				GlobalState.getInstance().getBlueBalls().add(blueDTO);

				// money_dintInt is recreated at the start of this rebuild, so the sum covers only
				// the current adapter entries.
				money_dintInt.add(money);
				// Runs after each entry, so the totals grow entry by entry; the last pass leaves
				// the full sum.
				FactoryAllResult();
			}
		} else {
			// These setText calls run the watchers with the old allMoney, so allMoney and mMoney
			// are zeroed explicitly afterwards.
			buy_dltxhlb_EditText1.setText("1");
			zhuihao_EditText.setText("1");
			allMoney = 0;
			multiple = 1;
			chaseCount = 1;

			buy_dltxhlb_TextView03.setText(Html.fromHtml("共"
					+ "<font color='#d53a3e'>" + 0 + "</font>" + "元"));

			record_tex.setText(Html.fromHtml("<font color='#d53a3e'>" + 0
					+ "</font>" + "注" + "<font color='#d53a3e'>" + multiple
					+ "</font>" + "倍"));
			expect_tex.setVisibility(View.GONE);
			expect_money_tex.setVisibility(View.GONE);
			mMoney = 0;
			GlobalState.getInstance().initBalls();
			buy_dltxhlb_linearlayout01.setVisibility(View.GONE);

			buy_dltxhlb_linearlayout02.setVisibility(View.VISIBLE);
		}

		// The adapter is attached in both branches, so an empty basket also clears the list on
		// screen.
		listView.setAdapter(listAdapter);

	}

	private DynArrayInt red_dintInt, blue_dintInt, money_dintInt;

	/**
	 * 智能产生随机数，结果不重复并按升序排列
	 * 
	 * @param min
	 *            产生随机数的最小值
	 * @param max
	 *            产生随机数的最大值
	 * @param len
	 *            随机数的个数
	 * @param color
	 *            颜色
	 * @return
	 */
	public int[] RandomGenData(int min, int max, int len, String color) {
		// Draws without replacement: the candidates min..max are listed, and each pick removes its
		// element, so no number repeats.
		Random rand = new Random();
		int ret[] = new int[len];
		ArrayList<Integer> nums = new ArrayList<Integer>();

		for (int i = min; i <= max; i++) {
			nums.add(i);
		}
		// len must not exceed max - min + 1; otherwise nextInt receives a bound of 0 or less and
		// throws.
		for (int i = 0, rang = 0, r = 0; i < len; i++) {
			// The range shrinks by one per pick: for 1..12 with two picks, the bounds are 12 and
			// then 11.
			rang = ((max - min + 1) - i);
			r = rand.nextInt(rang);

			ret[i] = nums.get(r);
			nums.remove(r);
		}
		// Sorted so the entry string lists the numbers in ascending order.
		Arrays.sort(ret);
		return ret;
	}

	/**
	 * 汇总所有号码的金额并刷新底部显示
	 */
	public void FactoryAllResult() {

		// Each element is one entry's bets × unit price, as added by initSimpleAdapter.
		int money = 0;
		for (int i = 0; i < money_dintInt.getSize(); i++) {
			money += money_dintInt.get(i);
		}

		// 为全局变量Allmoney赋值
		Log.v("dltxhlb", "FactoryAllResult money= " + money);
		// GlobalState's total is kept equal to allMoney, so the back-key save stores the same
		// figure.
		allMoney = money;
		Log.v("dltxhlb", "FactoryAllResult allMoney= " + allMoney);
		GlobalState.getInstance().setBallTotal(allMoney);

		// The same product the watchers compute, so the footer agrees whichever path changed the
		// numbers.
		mMoney = multiple * money * chaseCount;

		updataFootVeiw();

	}

	/**
	 * 获取投注号码字符串
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getLotNum() {
		// Builds one map per global entry holding the ticket text and a play id; the play id
		// depends on 胆拖 or not, on HbShown, and on how many numbers the entry has.
		List<BallDTO> blues = GlobalState.getInstance().getBlueBalls();
		List<Map<String, Object>> lotNums = new ArrayList<Map<String, Object>>();
		for (BallDTO blueDTO : blues) {
			String redball = blueDTO.getDlt_ball();
			// 胆拖 entries use 3908 when HbShown is true, and 3907 when it is false or null.
			if (redball.contains(")")) {
				String s1 = TranslateDLT.toLotNumber(redball);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("number", s1);
				if (null != GlobalState.getInstance().getHbShown()) {
					if (GlobalState.getInstance().getHbShown()) {
						map.put("playid", 3908);

					} else {
						map.put("playid", 3907);
					}
				} else {
					map.put("playid", 3907);
				}

				lotNums.add(map);
			} else {
				// Keeps only red, blue and money, joins them with " + ", and then cuts at the last
				// "+" so the money field is dropped.
				String s = (redball.split("-")[0] + "-"
						+ redball.split("-")[1] + "-" + redball.split("-")[2]);
				s = s.replace("-", " + ");
				// Example: "01 05 12 20 33-03 08-2" becomes "01 05 12 20 33 + 03 08 + 2", and the
				// cut leaves "01 05 12 20 33 + 03 08 ".
				int k = s.lastIndexOf("+");
				String s1 = s.substring(0, k);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("number", s1);
				if (null != GlobalState.getInstance().getHbShown()) {
					if (GlobalState.getInstance().getHbShown()) {
						// With two-digit numbers and single spaces, five reds make a 15-character
						// part and two blues a 7-character one, so only extra numbers exceed the
						// limits and pick the higher id. HbShown true selects 3904/3903; false or
						// null selects 3902/3901.
						if (s1.split("\\+")[0].length() > 15
								|| s1.split("\\+")[1].length() > 7) {
							map.put("playid", 3904);
						} else {
							map.put("playid", 3903);
						}
					} else {
						if (s1.split("\\+")[0].length() > 15
								|| s1.split("\\+")[1].length() > 7) {
							map.put("playid", 3902);
						} else {
							map.put("playid", 3901);

						}
					}
				} else {
					if (s1.split("\\+")[0].length() > 15
							|| s1.split("\\+")[1].length() > 7) {
						map.put("playid", 3902);
					} else {
						map.put("playid", 3901);

					}
				}

				lotNums.add(map);
			}

		}
		return lotNums;

	}

	/**
	 * Marker string carried to DltxhActivity and saved under lot 39 on exit; random picks append
	 * '0' to it, and choosetype is 1 only when it contains a '1'.
	 */
	public String mBySelfList;

	/**
	 * listView 初始化
	 */
	public void initView() {
		// 获取控件id
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent it = new Intent();

				// The tapped row's index is sent for editing, and this activity finishes, so the
				// editor is expected to reopen it.
				it.putExtra("position", position);
				it.putExtra("mBySelfList", mBySelfList);
				it.putExtra("ifbacklist", true);
				it.setClass(context, DltxhActivity.class);

				startActivity(it);
				finish();

			}

		});

		buy_dltxhlb_linearlayout01 = findViewById(R.id.buy_dltxhlb_linearlayout01);

		buy_dltxhlb_linearlayout02 = findViewById(R.id.buy_dltxhlb_linearlayout02);

		buy_dltxhlb_ll_manual = (LinearLayout) findViewById(R.id.buy_dltxhlb_ll_manual);

		buy_dltxhlb_ll_random1 = (LinearLayout) findViewById(R.id.buy_dltxhlb_ll_random1);

		buy_dltxhlb_ll_random5 = (LinearLayout) findViewById(R.id.buy_dltxhlb_ll_random5);
		buy_bet_pro_clear = (TextView) findViewById(R.id.clear_but);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_show_hide);

		// With isfromlucky set to 1 the ll_show_hide block is hidden; any other value, including a
		// missing extra, shows it.
		if (this.getIntent().getIntExtra("isfromlucky", 0) == 1) {

			ll.setVisibility(View.GONE);

		} else {
			ll.setVisibility(View.VISIBLE);
		}

		buy_dltxhlb_TextView03 = (TextView) findViewById(R.id.buy_dltxhlb_TextView03);
		record_tex = (TextView) findViewById(R.id.record_tex);
		expect_tex = (TextView) findViewById(R.id.expect_tex);
		expect_money_tex = (TextView) findViewById(R.id.expect_money_tex);
		buy_dltxhlb_EditText1 = (SafeEdit) findViewById(R.id.buy_dltxhlb_EditText01);
		// Written before the multiple watcher is attached in onCreate, so this initial value is
		// not processed.
		buy_dltxhlb_EditText1.setText(multiple + "");

		zhuihao_EditText = (SafeEditIssue) findViewById(R.id.buy_ssqxhlb_zhuihao);
		// This watcher is attached here, before any code writes the chase field.
		zhuihao_EditText.addTextChangedListener(zhuihaoWatcher);

		cbZhuiJia = (CheckBox) findViewById(R.id.cbZhuiJia);
		// Uses title, which onCreate assigns before calling this method.
		titleBar(title);
		iszhuihao = (CheckBox) findViewById(R.id.idzhuihao);
		ll_dlt_is_zh = (LinearLayout) findViewById(R.id.ll_dlt_is_zh);
		rl_zj = (RelativeLayout) findViewById(R.id.rl_zj);

		tv_five = (CheckBox) findViewById(R.id.tv_z_five);
		tv_five.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserDao.getInstance(context).addAction(15255, "");
				// Tapping a selected quick button resets the count to 1; the watcher then updates
				// the totals and the selection.
				if (tv_five.isSelected()) {
					zhuihao_EditText.setText("1");
				}else{
					zhuihao_EditText.setText("5");
				}
			}
		});
		tv_z_twenty = (CheckBox) findViewById(R.id.tv_z_twenty);
		tv_z_twenty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserDao.getInstance(context).addAction(15255, "");
				if (tv_z_twenty.isSelected()) {
					zhuihao_EditText.setText("1");
				}else{
					zhuihao_EditText.setText("20");
				}
			}
		});
		tv_z_fifty = (CheckBox) findViewById(R.id.tv_z_fifty);
		tv_z_fifty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserDao.getInstance(context).addAction(15255, "");
				if (tv_z_fifty.isSelected()) {
					zhuihao_EditText.setText("1");
				}else{
					zhuihao_EditText.setText("50");
				}
			}
		});



		// The whole row toggles the checkbox; makeAappointment sends its state as StopMoney on
		// chase orders.
		ll_dlt_is_zh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (iszhuihao.isChecked()) {
					iszhuihao.setChecked(false);

				} else {
					iszhuihao.setChecked(true);
				}

			}
		});

		// Toggling here fires cbZhuiJia's listener, which reprices and rebuilds every row.
		rl_zj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (cbZhuiJia.isChecked()) {
					cbZhuiJia.setChecked(false);

				} else {
					cbZhuiJia.setChecked(true);
				}

			}
		});

	}

	private String[] ballParts;

	/**
	 * 提交订单
	 * 
	 * @return
	 */
	public String makeAappointment() {

		// One issue produces a scheme order; more than one produces a chase order with a different
		// set of keys.
		if (chaseCount == 1) {
			// 不追期
			List<Map<String, Object>> lotNums = getLotNum();
			ballParts = new String[2];

			JSONObject obj = new JSONObject();
			try {
				JSONArray redBall = new JSONArray();
				for (int i = 0; i < lotNums.size(); i++) {
					redBall.put(new JSONObject(lotNums.get(i)));
				}
				obj.put("SchemeType", 1);
				obj.put("BetType", 1);
				obj.put("BonusScale", 0);
				obj.put("AssureShare", 0);
				obj.put("Description", "");
				obj.put("OpenUserList", "");
				obj.put("SecrecyLevel", 4);
				// Share and money both cover one issue at the chosen multiple; for example,
				// allMoney 4 at multiple 2 sends 8.
				obj.put("BuyShare", allMoney * multiple);

				obj.put("Multiple", multiple);
				obj.put("LotteryID", lotID);

				obj.put("IssueName", issueName);
				obj.put("Number", redBall);
				obj.put("Money", allMoney * multiple);
				obj.put("zhuijia", unitMoney);
				// A missing or empty marker string, or one without a '1', sends 2.
				obj.put(
						"choosetype",
						!TextUtils.isEmpty(mBySelfList) ? mBySelfList
								.contains("1") ? 1 : 2 : 2);
			} catch (JSONException e) {
				// On a JSONException the error is logged, and whatever fields were already set are
				// still returned.
				Log.e("error", e.toString());
			}
			MobclickAgent.onEvent(DltxhlbActivity.this, "dltPayment");
			return obj.toString();

		} else {
			List<Map<String, Object>> lotNums = getLotNum();
			JSONObject obj = new JSONObject();
			try {
				JSONArray redBall = new JSONArray();
				for (int i = 0; i < lotNums.size(); i++) {
					redBall.put(new JSONObject(lotNums.get(i)));
				}
				JSONObject obj2 = new JSONObject();
				obj2.put("LotteryNumber", redBall);
				obj.put("LottID", lotID);
				// 1 when the iszhuihao checkbox is checked, otherwise 0.
				obj.put("StopMoney", iszhuihao.isChecked() ? 1 : 0);
				obj.put("ChaseCount", chaseCount);
				obj.put("IssueID", issueID);
				obj.put("Money", allMoney * multiple);
				obj.put("Multiple", multiple);
				// Covers every chased issue: allMoney 4, multiple 2 and 5 issues send Money 8 and
				// BuyMoney 40.
				obj.put("BuyMoney", multiple * allMoney * chaseCount);

				obj.put("ChaseIsuses", obj2);
			} catch (JSONException e) {
				Log.e("error", e.toString());
			}
			MobclickAgent.onEvent(DltxhlbActivity.this, "dltPayment");
			return obj.toString();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result from request 122 or 131 empties the basket, passes RESULT_OK up to
		// this activity's caller and closes it.
		if (resultCode == RESULT_OK
				&& (requestCode == 122 || requestCode == 131)) {
			// 投注成功，清空号码
			GlobalState.getInstance().initBalls();
			setResult(Activity.RESULT_OK);
			finish();
		}

		// Request 122 also closes the screen whenever the basket is empty, whatever the result
		// code.
		if (requestCode == 122 & GlobalState.getInstance().getBlueBalls().size() == 0) {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;
		// Back is always consumed; a non-empty basket asks whether to save it before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (GlobalState.getInstance().getBlueBalls().size() != 0) {
				MaterialDialogUtil
						.getInstance()
						.showCustomTextDialog(this,
								"退出提示",
								"是否保存本次选号？",
								"保存", "不保存",
								new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(MaterialDialog dialog, DialogAction which) {
										int len = GlobalState.getInstance().getBlueBalls().size();
                                        // More than 50 entries cannot be saved; the dialog stays
                                        // open and nothing is written.
                                        if (len > 50) {
                                            Toast.makeText(context, R.string.betting_content_exceed_the_limit, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
										MyPreference.getInstance(context)
												.setLotValue(39, mBySelfList);
										// Old keys are removed first, so a shorter basket leaves
										// no stale dlt_ball keys from an earlier save.
										clearPUtil();

										// Saved as a count plus one key per entry, dlt_ball0 up to
										// dlt_ball(len-1), which is the layout clearPUtil reads
										// back.
										pUtil.putInt("dlt_size", len);
										for (int i = 0; i < len; i++) {
											pUtil.putString("dlt_ball" + i,
													GlobalState.getInstance()
															.getBlueBalls()
															.get(i).getDlt_ball());
										}
										pUtil.putInt("dlt_allMoney", GlobalState
												.getInstance().getBallTotal());

										// The basket is cleared only after being copied to
										// preferences, because the loop above reads it.
										GlobalState.getInstance().initBalls();
										dialog.cancel();
										DltxhlbActivity.this.finish();
										Toast.makeText(context, R.string.design_change_saved, Toast.LENGTH_SHORT).show();
									}
								},
								new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(MaterialDialog dialog,
											DialogAction which) {
										// Declining to save also removes any earlier saved basket.
										clearPUtil();

										GlobalState.getInstance().initBalls();
										dialog.cancel();
										DltxhlbActivity.this.finish();
									}
								});
			} else {
				clearPUtil();

				GlobalState.getInstance().initBalls();
				this.finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void clearPUtil() {
		// The stored count tells how many indexed keys to remove; with no count (0), none are
		// removed, including dlt_allMoney.
		int len = pUtil.getInt("dlt_size", 0);
		if (len != 0) {
			for (int i = 0; i < len; i++) {
				pUtil.remove("dlt_ball" + i);
			}
			pUtil.remove("dlt_size");
			pUtil.remove("dlt_allMoney");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				// The toolbar home button reuses the back-key handling; the back branch never
				// reads the null event.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
