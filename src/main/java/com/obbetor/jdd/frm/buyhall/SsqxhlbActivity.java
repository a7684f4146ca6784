/*
 * Shows the chosen two-colour-ball bets as a list and lets the user add random bets, clear them,
 * reopen the picker, set a multiplier and a chase-issue count, and then send a pay request. Bet
 * strings arrive in the "list_ssqdto" extra. getData turns each one into a row map, and
 * initSimpleAdapter binds the rows and rebuilds the shared GlobalState red-ball list together with
 * a parallel per-row money array. FactoryAllResult sums that array into allMoney and sets mMoney =
 * bs * allMoney * zh, which updataFootVeiw renders. The two text watchers keep bs and zh clamped
 * and refresh the totals. getPayParams builds either a single-issue scheme or a chase scheme from
 * getLotNum, and the back key can save the bets to preferences.
 */
package com.obbetor.jdd.frm.buyhall;

import android.annotation.SuppressLint;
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
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.util.translate.TranslateSSQ;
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
 * 双色球选号列表
 */
public class SsqxhlbActivity extends BaseToolbarActivity implements
		DefConstants, BallListAdapter.BasketList {

	SafeEdit buy_ssqxhlb_EditText1;
	private CheckBox iszhuihao;
	View buy_ssqxhlb_linearlayout01, buy_ssqxhlb_linearlayout02;
	LinearLayout buy_ssqxhlb_ll_manual, buy_ssqxhlb_ll_random1,
			buy_ssqxhlb_ll_random5;
	private Context context;
	TextView buy_ssqxhlb_TextView03, record_tex, expect_tex, expect_money_tex,
			buy_ssqxhlb_ll_clear;

	/**
	 * Sum of the per-row money, which is the cost at multiplier 1 for one issue. Each single bet
	 * costs 2, so the footer shows allMoney / 2 bets.
	 */
	private int allMoney;// 号码总金额
	// 号码
	private DynArrayInt red_dintInt, blue_dintInt;
	/**
	 * Money of each row, in the same order as the entries initSimpleAdapter writes back into
	 * GlobalState's red-ball list.
	 */
	private DynArrayInt money_dintInt;// 每一行的金额
	private int playTypeId = 502;

	private ListView listView;
	private PreferencesUtils pUtil;
	/**
	 * Row maps keyed by the buy_ssqxhlb_list_ssq_* keys, as built by getData and added by the
	 * random buttons.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Multiplier. textWatcher keeps it between 1 and 999.
	 */
	private int bs = 1;
	private CheckBox tv_five, tv_z_twenty, tv_z_fifty;
	/**
	 * Chase issue count. zhuihaoWatcher keeps it between 1 and 50, and 1 means a plain
	 * single-issue bet.
	 */
	private int zh = 1;
	/**
	 * Total to pay, allMoney * zh * bs. For example, 10 * 5 * 2 = 100.
	 */
	int mMoney = 0;
	private String mLotName = null;
	/**
	 * Counter passed to AppUtils.isFastClick. The random-five button and the order button share
	 * it.
	 */
	private int countClick = 0;
	private LinearLayout yincangyu1;
	/**
	 * String of per-bet marker characters. The random buttons append one "0" per bet, and
	 * getPayParams sends choosetype 1 only when it contains a "1".
	 */
	public String mBySelfList;

	private int lotID;
	/**
	 * Filled from the intent or by handler. Ordering is refused while either value is null.
	 */
	private String issueID, issueName;
	/**
	 * Receives the issue id and name that GetEndTimeUtil posts when the intent did not carry them.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			issueID = bundle.getString("issueID");
			issueName = bundle.getString("issueName");
		}
	};

	SafeEditIssue zhuihao_EditText;
	private LinearLayout ll_is_zh;

	/**
	 * Draws n distinct numbers from min..max and returns them sorted ascending. It takes a random
	 * index among the numbers still left and removes it, so none repeats. n must not exceed max -
	 * min + 1, otherwise Random.nextInt gets a bound of zero or less and throws.
	 */
	public static int[] RandomGenData(int min, int max, int n, String str) {

		Random rand = new Random();
		int[] result = new int[n];
		List<Integer> numbers = new ArrayList<Integer>();
		; // 存放范围内所有数

		int temp;
		for (temp = min; temp <= max; temp++) {
			numbers.add(temp);
		}

		int bound;
		for (int i = 0; i < n; i++) {
			// The bound shrinks by one per pick because one number was removed. For 1..33 with n =
			// 6 the bounds are 33, 32, 31, 30, 29 and 28.
			bound = max - min + 1 - i;
			temp = rand.nextInt(bound);
			result[i] = numbers.get(temp);
			numbers.remove(temp); // 存了就删除该数
		}
		Arrays.sort(result);
		return result;
	}

	/**
	 * Builds one random single bet of 6 reds from 1..33 and 1 blue from 1..16. Each part is
	 * formatted by toBallString with its last character dropped, and the parts are joined as
	 * red-blue-money with money 2.
	 */
	public static BallDTO getOneRandomSsq() {
		int[] redArray = RandomGenData(1, 33, 6, "red");
		int[] blueArray = RandomGenData(1, 16, 1, "blue");
		DynArrayInt red_dintInt = new DynArrayInt();
		DynArrayInt blue_dintInt = new DynArrayInt();
		DynArrayInt random_red_dintInt = red_dintInt;
		DynArrayInt random_blue_dintInt = blue_dintInt;
		random_red_dintInt.addAll(redArray);
		random_blue_dintInt.addAll(blueArray);
		// 得到DynArrayInt中的Int格式的数据存到个String变量中
		String random_red_buyhallxx_juststatic = random_red_dintInt
				.toBallString(random_red_dintInt.getAllInt());
		// 去掉最后一个字符
		random_red_buyhallxx_juststatic = random_red_buyhallxx_juststatic
				.substring(0, random_red_buyhallxx_juststatic.length() - 1);
		String random_blue_buyhallxx_juststatic = random_blue_dintInt
				.toBallString(random_blue_dintInt.getAllInt());
		random_blue_buyhallxx_juststatic = random_blue_buyhallxx_juststatic
				.substring(0, random_blue_buyhallxx_juststatic.length() - 1);
		BallDTO dto = new BallDTO();
		// The trailing "-2" is the row's money field. getData and initSimpleAdapter read it as the
		// third "-" field.
		dto.setSsq_ball(random_red_buyhallxx_juststatic + "-"
				+ random_blue_buyhallxx_juststatic + "-2");
		return dto;
	}

	private TextWatcher zhuihaoWatcher = new TextWatcher() {

		private boolean updating = false;

		@Override
		public void afterTextChanged(Editable s) {
			// setText below re-enters this callback. The updating flag makes the nested call do
			// nothing, so the clamped value is not re-processed.
			if (!updating) {
				if (!zhuihao_EditText.getText().toString().equals("")) {
					zh = Integer.parseInt(s.toString());

					updating = true;
					// 删除开头的多余的"0"
					String tempStr = s.toString().trim()
							.replaceFirst("^0*", "");

					// Out-of-range counts are rewritten. "0" becomes 1 and "80" becomes 50 with a
					// toast. Only in-range values toggle the yincangyu1 area.
					if (zh < 1) {
						zhuihao_EditText.setText("1");
						zh = 1;
					} else if (zh > 50) {
						Toast.makeText(SsqxhlbActivity.this,
								R.string.after_fifty_most_period,
								Toast.LENGTH_SHORT).show();
						zhuihao_EditText.setText("50");
						zh = 50;
					} else {
						yincangyu1 = (LinearLayout) findViewById(R.id.yincangyu1);
						if (zh == 1)
							yincangyu1.setVisibility(View.GONE);
						else
							yincangyu1.setVisibility(View.VISIBLE);
						
						// Writes back the text with leading zeros removed. For example, "007"
						// becomes "7" while zh is already 7.
						zhuihao_EditText.setText(tempStr);
					}

					// Rewriting the text would move the cursor, so it is put back at the end.
					zhuihao_EditText.setSelection(zhuihao_EditText.length());
					updating = false;
					zhuihao_EditText.invalidate();
				} else {
					// An empty field counts as 1 but is left empty, so the user can keep typing.
					zh = 1;

				}

				// Runs for every real edit, including the clamped and empty cases, so the footer
				// and quick buttons always match zh.
				mMoney = allMoney * zh * bs;
				updataFootVeiw();
				checkButton(zh);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};
	private TextWatcher textWatcher = new TextWatcher() {

		private boolean updating = false;

		@Override
		public void afterTextChanged(Editable s) {
			if (!updating) {
				if (!buy_ssqxhlb_EditText1.getText().toString().equals("")) {
					bs = Integer.parseInt(s.toString());

					updating = true;
					// 删除开头的多余的"0"
					String tempStr = s.toString().trim()
							.replaceFirst("^0*", "");

					// Same clamping as the chase field but for the multiplier, with a range of
					// 1..999. Leading zeros are stripped, for example "012" becomes "12".
					if (bs < 1) {
						buy_ssqxhlb_EditText1.setText("1");
						bs = 1;
					} else if (bs > 999) {
						Toast.makeText(SsqxhlbActivity.this,
								R.string.the_maximum_ratio_of_dig_3_nine,
								Toast.LENGTH_SHORT).show();
						buy_ssqxhlb_EditText1.setText("999");
						bs = 999;
					} else {
						buy_ssqxhlb_EditText1.setText(tempStr);
					}

					buy_ssqxhlb_EditText1.setSelection(buy_ssqxhlb_EditText1
							.length());
					updating = false;
					buy_ssqxhlb_EditText1.invalidate();
				} else {
					// An empty multiplier counts as 1 without rewriting the text.
					bs = 1;
				}
				mMoney = allMoney * zh * bs;
				updataFootVeiw();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	/**
	 * 根据追号期数设置快捷按钮的选中状态
	 * 
	 * @param position 追号期数
	 */
	private void checkButton(int position) {
		// All three buttons are cleared first, so any count other than 5, 20 or 50 leaves none
		// selected.
		tv_five.setSelected(false);
		tv_z_twenty.setSelected(false);
		tv_z_fifty.setSelected(false);
		switch (position) {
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
	 * Turns one bet string into a row map, or returns null for an empty string or a dan-tuo string
	 * that TranslateSSQ.splitBall cannot parse. Callers skip null rows.
	 */
	private HashMap<String, Object> getData(String str) {
		HashMap<String, Object> map = null;
		if (!str.equals("")) {
			// Strings containing ")" are dan-tuo bets. splitBall yields red, blue and money in
			// that order.
			if (str.contains(")")) {
				try {
					String[] splitStr = TranslateSSQ.splitBall(str);
					map = new HashMap<String, Object>();
					map.put("buy_ssqxhlb_list_ssq_redball", splitStr[0]);
					map.put("buy_ssqxhlb_list_ssq_blueball", splitStr[1]);
					map.put("buy_ssqxhlb_list_ssq_money", splitStr[2]);
					map.put("buy_ssqxhlb_list_ssq_delete",
							R.drawable.default_delbtn02);
					map.put("buy_ssqxhlb_list_ssq_playtype", "胆拖");

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Plain form is red-blue-money. For example, "01,02,03,04,05,06-07-2" gives reds
				// "01 02 03 04 05 06", blue "07" and money "2".
				String[] splitStr = str.split("-");
				map = new HashMap<String, Object>();
				map.put("buy_ssqxhlb_list_ssq_redball", splitStr[0].toString()
						.replace(",", " "));
				map.put("buy_ssqxhlb_list_ssq_blueball", splitStr[1].toString()
						.replace(",", " "));
				map.put("buy_ssqxhlb_list_ssq_money", splitStr[2].toString());
				map.put("buy_ssqxhlb_list_ssq_delete",
						R.drawable.default_delbtn02);
				// Money above 2 means more than one single bet, so the row is labelled 复式.
				// Otherwise it is 单式.
				if (Integer.parseInt(splitStr[2].toString()) > 2) {
					map.put("buy_ssqxhlb_list_ssq_playtype", "复式");
				} else {
					map.put("buy_ssqxhlb_list_ssq_playtype", "单式");
				}
			}
		}
		return map;
	}

	/**
	 * 初始化界面及事件
	 */

	private void initViewChange() {
		// initView must run first. The setText calls below fire the watchers, which use the footer
		// views and quick buttons that initView looks up.
		initView();
		buy_ssqxhlb_EditText1 = (SafeEdit) findViewById(R.id.buy_ssqxhlb_EditText01);

		/**
		 * 监听选号界面倍数是否获得焦点
		 */
		buy_ssqxhlb_EditText1
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// 隐藏隐藏域1
							yincangyu1 = (LinearLayout) findViewById(R.id.yincangyu1);
							yincangyu1.setVisibility(View.GONE);
						}
					}
				});

		buy_ssqxhlb_EditText1.addTextChangedListener(textWatcher);
		// 为追号绑定监听事件
		zhuihao_EditText = (SafeEditIssue) findViewById(R.id.buy_ssqxhlb_zhuihao);
		zhuihao_EditText.addTextChangedListener(zhuihaoWatcher);

		Intent cintent = this.getIntent();
		allMoney = cintent.getIntExtra("AllMoney", 0);
		issueID = cintent.getStringExtra("IssueID");
		issueName = cintent.getStringExtra("IssueName");
		lotID = cintent.getIntExtra("LotID", 5);
		zh = cintent.getIntExtra("zhuihao", 1);
		// This setText fires zhuihaoWatcher, so allMoney must already be read from the intent
		// above.
		zhuihao_EditText.setText(zh + "");
		mBySelfList = cintent.getStringExtra("mBySelfList");

		// Without an extra, the value saved on the back key is used once and then removed from
		// preferences.
		if (TextUtils.isEmpty(mBySelfList)) {
			mBySelfList = MyPreference.getInstance(context).getLotValue(5);
			MyPreference.getInstance(context).removeLotValue(5);
		}

		List<BallDTO> redBalls = GlobalState.getInstance().getRedBalls();
		int[] dan_tuo;
		dan_tuo = TranslateSSQ.summarizeBalls(redBalls);
		// A non-zero second count from summarizeBalls marks the selection as dan-tuo for the title.
		if (dan_tuo[1] != 0)
			mLotName = "双色球-胆拖";
		else
			mLotName = "双色球";

		// Asks for the current issue asynchronously. The answer arrives in handler.
		if (issueID == null || issueName == null) {
			new GetEndTimeUtil(this, handler, lotID).getEndData();
		}

		mMoney = allMoney;
		updataFootVeiw();
		@SuppressWarnings("unchecked")
		ArrayList<BallDTO> data = (ArrayList<BallDTO>) cintent
				.getSerializableExtra("list_ssqdto");
		// Rows for strings that getData cannot parse are dropped.
		if (data != null) {
			for (BallDTO ballDTO : data) {
				HashMap<String, Object> map = getData(ballDTO.getSsq_ball());
				if (map != null) {
					list.add(map);
				}
			}
		}

		// When there are bets, initSimpleAdapter recalculates allMoney and mMoney from the rows,
		// replacing the values set above.
		initSimpleAdapter(list);
		/**
		 * 手选
		 */
		buy_ssqxhlb_ll_manual.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserDao.getInstance(SsqxhlbActivity.this).addAction(45005, "");
				Intent intent = new Intent();
				intent.putExtra("ifbacklist", true);
				// A position of -1 is passed here, whereas a list item click passes the tapped
				// row's index.
				intent.putExtra("position", -1);
				intent.putExtra("mBySelfList", mBySelfList);
				intent.setClass(context, SsqxhActivity.class);
				startActivity(intent);
				finish();

			}
		});
		/**
		 * 机选一注
		 */
		buy_ssqxhlb_ll_random1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(SsqxhlbActivity.this).addAction(110216, "");
				// One marker per added bet, so mBySelfList grows with the number of random bets.
				mBySelfList += "0";
				// 机选一注
				buy_ssqxhlb_linearlayout01.setVisibility(View.VISIBLE);
				buy_ssqxhlb_linearlayout02.setVisibility(View.GONE);

				BallDTO ballDTO1 = SsqxhlbActivity.getOneRandomSsq();

				Log.i("application_ssq",
						"InitLabel:application_ssq_sel:"
								+ GlobalState.getInstance().getRedBalls()
										.size());

				GlobalState.getInstance().getRedBalls().add(ballDTO1);
				// allMoney is raised by one bet's price here, and initSimpleAdapter then
				// recomputes it from all rows anyway.
				allMoney += 2;
				GlobalState.getInstance().setBallCount(allMoney);
				HashMap<String, Object> map = getData(ballDTO1.getSsq_ball());
				if (map != null) {
					list.add(map);
					initSimpleAdapter(list);
				}
			}
		});
		buy_ssqxhlb_ll_random5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastClick(countClick++)) {// 防止重复点击
					UserDao.getInstance(SsqxhlbActivity.this).addAction(110217, "");
					mBySelfList += "00000";
					// 机选五注
					buy_ssqxhlb_linearlayout01.setVisibility(View.VISIBLE);
					buy_ssqxhlb_linearlayout02.setVisibility(View.GONE);

					// The five bets are added to both GlobalState and list first, and the adapter
					// is rebuilt once afterwards.
					for (int i = 0; i < 5; i++) {
						BallDTO ballDTO = SsqxhlbActivity.getOneRandomSsq();
						Log.i("application_ssq",
								"InitLabel:application_ssq_sel:"
										+ GlobalState.getInstance()
												.getRedBalls().size());
						GlobalState.getInstance().getRedBalls().add(ballDTO);
						HashMap<String, Object> map = getData(ballDTO
								.getSsq_ball());
						if (map != null) {
							list.add(map);
						}
					}
					allMoney += 10;
					GlobalState.getInstance().setBallCount(allMoney);
					initSimpleAdapter(list);
				}
			}
		});

		buy_ssqxhlb_ll_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserDao.getInstance(SsqxhlbActivity.this).addAction(45008, "");
				// The confirm dialog only appears when there are bets. Otherwise the button does
				// nothing beyond logging the action.
				if (GlobalState.getInstance().getRedBalls().size() > 0) {
					MaterialDialogUtil.getInstance().showClearNumberDialog(
							SsqxhlbActivity.this,
							new SingleButtonCallback() {

								@Override
								public void onClick(@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {
									dialog.cancel();
									mBySelfList = "";
									// These setText calls fire the watchers with the old allMoney.
									// The fields and footer are then reset explicitly afterwards.
									buy_ssqxhlb_EditText1.setText("1");
									zhuihao_EditText.setText("1");
									allMoney = 0;
									bs = 1;
									zh = 1;
									buy_ssqxhlb_TextView03
											.setText(Html
													.fromHtml("共<font color='#d53a3e'>0</font>元"));
									record_tex
											.setText(Html
													.fromHtml("<font color='#d53a3e'>0</font>注<font color='#d53a3e'>"
															+ bs
															+ "</font>倍"));
									expect_tex.setVisibility(View.GONE);
									expect_money_tex.setVisibility(View.GONE);
									mMoney = 0;
									GlobalState.getInstance().initBalls();
									list = new ArrayList<HashMap<String, Object>>();
									// An empty list takes the reset branch of initSimpleAdapter
									// and shows the empty-state layout.
									initSimpleAdapter(list);
									// 清空全部机选
									buy_ssqxhlb_linearlayout01
											.setVisibility(View.GONE);
									buy_ssqxhlb_linearlayout02
											.setVisibility(View.VISIBLE);
								}
							},
							new SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {
									dialog.cancel();
								}
							});
				}
			}
		});

		findViewById(R.id.ticket_order_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!AppUtils.isFastClick(countClick++)) {
							OrderReportHelper.recordCode("c1");
							// 支持数据统计
							UserDao.getInstance(SsqxhlbActivity.this)
									.addAction(45012, "");
							// Checks run in order: a known issue, at least one row, a total of at
							// most 1000000, and then the appointment minimum. Each failure shows a
							// toast and stops.
							if (issueID == null || issueName == null) {
								Toast.makeText(SsqxhlbActivity.this.context,
										R.string.the_network_is_not_to_force,
										Toast.LENGTH_SHORT).show();
								return;
							}

							if (list.size() < 1) {
								Toast.makeText(SsqxhlbActivity.this,
										R.string.betting_number_cannot_be_empty,
										Toast.LENGTH_SHORT).show();
							} else if (mMoney > 1000000) {
								Toast.makeText(
										SsqxhlbActivity.this,
										String.format(
												getString(R.string.max_money),
												1000000),
										Toast.LENGTH_SHORT).show();
							} else {
								// 用于判断是否是预约投注
								int appointmentAmount = 0;
								// GlobalState.ballCounts entry 5 holds the appointment amount, if
								// one was stored.
								if (GlobalState.ballCounts.get(5) != null) {
									appointmentAmount = GlobalState.ballCounts
											.get(5);
								}
								// 如果是预约投注,只允许投新预约方案的总金额
								if (appointmentAmount > 0
										&& mMoney < appointmentAmount) {
									Toast.makeText(
											SsqxhlbActivity.this,
											String.format(
													getString(R.string.appointment_tip1),
													appointmentAmount),
											Toast.LENGTH_SHORT).show();
								} else {
									MobclickAgent.onEvent(
											SsqxhlbActivity.this,
											"ssqxhlb_commit");
									// 0 for a plain bet (zh 1) and 1 for a chase, matching the two
									// shapes getPayParams builds.
									int isAppointment = (zh == 1 ? 0 : 1);
									ActivityHelper.startPay(SsqxhlbActivity.this,
											isAppointment, getPayParams());
								}
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result for request 122 or 131 clears the shared bets and closes this screen
		// with RESULT_OK.
		if (resultCode == RESULT_OK
				&& (requestCode == 122 || requestCode == 131)) {
			// 清空已投注号码
			GlobalState.getInstance().initBalls();
			setResult(RESULT_OK);
			finish();
		}
		// For request 122 the screen also closes whatever the result code when no bets are left.
		if (requestCode == 122
				& GlobalState.getInstance().getRedBalls().size() == 0) {
			finish();
		}
	};

	/**
	 * 更新底部样式
	 */
	private void updataFootVeiw() {
		// Renders total, bet count and multiplier. The chase lines appear only when zh is above 1.
		buy_ssqxhlb_TextView03.setText(Html.fromHtml("共<font color='#d53a3e'>"
				+ mMoney + "</font>元"));
		record_tex.setText(Html
				.fromHtml("<font color='#d53a3e'>" + allMoney / 2
						+ "</font>注<font color='#d53a3e'>" + bs + "</font>倍"));
		if (zh == 1) {
			expect_tex.setVisibility(View.GONE);
			expect_money_tex.setVisibility(View.GONE);
		} else {
			expect_tex.setVisibility(View.VISIBLE);
			expect_money_tex.setVisibility(View.VISIBLE);
			expect_tex.setText(Html.fromHtml("追<font color='#d53a3e'>" + zh
					+ "</font>期"));
			// Per-issue amount. For example, an mMoney of 200 with zh 5 shows 40.
			expect_money_tex.setText(Html.fromHtml("本期<font color='#d53a3e'>"
					+ mMoney / zh + "</font>元"));
		}
	}

	/**
	 * 计算所有单式金额
	 */
	public void FactoryAllResult() {

		int total = 0;
		// Needs money_dintInt from initSimpleAdapter. For example, rows of 2, 2 and 12 give 16,
		// and with bs 3 and zh 2 mMoney becomes 96.
		for (int i = 0; i < money_dintInt.getSize(); i++) {
			total += money_dintInt.get(i);
		}
		allMoney = total;
		GlobalState.getInstance().setBallCount(allMoney);
		mMoney = bs * allMoney * zh;
		updataFootVeiw();
	}

	/**
	 * 初始化列表，适配器
	 */
	@SuppressWarnings({ "unused" })
	@SuppressLint("NewApi")
	public void initSimpleAdapter(ArrayList lists) {
		// The key array and the view-id array are matched by position, so their order must stay
		// aligned.
		BallListAdapter listItemAdapter = new BallListAdapter(this, lists,
				R.layout.buy_ssqxhlb_newlist,// ListItem的XML实现
				// 动态数组与ListItem对应的子项
				new String[] { "buy_ssqxhlb_list_ssq_redball",
						"buy_ssqxhlb_list_ssq_blueball",
						"buy_ssqxhlb_list_ssq_money",
						"buy_ssqxhlb_list_ssq_delete", "buy_ssqxhlb_list_ssq_playtype" },

				// ListItem的XML文件里面对应的控件ID
				new int[] { R.id.buy_ssqxhlb_list_ssq_redball,
						R.id.buy_ssqxhlb_list_ssq_blueball,
						R.id.buy_newssq_list_zhumoney,
						R.id.buy_ssqxhlb_list_ssq_delete,
						R.id.buy_newssq_list_playtype });

		if (listItemAdapter.getBallList().size() > 0) {
			// 初始化数组存放每次点击的每一行的金额
			ArrayList<HashMap<String, Object>> redlistItems = new ArrayList<HashMap<String, Object>>();
			money_dintInt = new DynArrayInt();
			// The shared list is emptied in place, keeping the same list object, and is then
			// refilled from the adapter's ball list in normalized form.
			Iterator<BallDTO> it = GlobalState.getInstance().getRedBalls()
					.iterator();
			while (it.hasNext()) {
				it.next();
				it.remove();
			}

			for (BallDTO dto : listItemAdapter.getBallList()) {
				HashMap<String, Object> listInfo = new HashMap<String, Object>();
				String str = null;
				String[] splitStr;
				// This local holds only this row's money and shadows the field. The field is set
				// by FactoryAllResult.
				int allMoney = 0;
				if (dto.getSsq_ball().toString().contains(")")) {// 拆分的胆托
					try {
						String[] danStr = TranslateSSQ.splitBall(dto
								.getSsq_ball().toString());
						listInfo.put("buy_ssqxhlb_list_ssq_redball", danStr[0]);
						listInfo.put("buy_ssqxhlb_list_ssq_blueball", danStr[1]);
						listInfo.put("buy_ssqxhlb_list_ssq_money", danStr[2]);
						listInfo.put("buy_ssqxhlb_list_ssq_delete", R.color.common_del);

						// Dan-tuo rows are stored back as red-blue-money using the splitBall
						// parts.
						str = danStr[0] + "-" + danStr[1] + "-" + danStr[2];
						allMoney = Integer.parseInt(danStr[2]);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {// 普通号码
					splitStr = dto.getSsq_ball().toString().split("-");
					listInfo.put("buy_ssqxhlb_list_ssq_redball", splitStr[0]
							.toString().replace(",", " "));
					listInfo.put("buy_ssqxhlb_list_ssq_blueball", splitStr[1]
							.toString().replace(",", " "));
					listInfo.put("buy_ssqxhlb_list_ssq_money", splitStr[2].toString());
					listInfo.put("buy_ssqxhlb_list_ssq_delete", R.color.common_del);
					
					// Plain rows are stored with commas turned into spaces, which getLotNum also
					// accepts.
					str = splitStr[0].toString().replace(",", " ") + "-"
							+ splitStr[1].toString().replace(",", " ") + "-"
							+ splitStr[2].toString();

					allMoney = Integer.parseInt(splitStr[2]);
				}

				redlistItems.add(listInfo);
				BallDTO ballDTO2 = new BallDTO();
				ballDTO2.setSsq_ball(str);
				GlobalState.getInstance().getRedBalls().add(ballDTO2);
				// Appended in step with the shared list, so index i of both refers to the same
				// row.
				money_dintInt.add(allMoney);
			}
			FactoryAllResult();

		} else {
			// 没有号码时重置界面
			buy_ssqxhlb_EditText1.setText("1");
			zhuihao_EditText.setText("1");
			allMoney = 0;
			bs = 1;
			zh = 1;
			buy_ssqxhlb_TextView03.setText(Html
					.fromHtml("共<font color='#d53a3e'>0</font>元"));
			record_tex
					.setText(Html
							.fromHtml("<font color='#d53a3e'>0</font>注<font color='#d53a3e'>"
									+ bs + "</font>倍"));
			expect_tex.setVisibility(View.GONE);
			expect_money_tex.setVisibility(View.GONE);
			mMoney = 0;
			GlobalState.getInstance().initBalls();
			lists = new ArrayList<HashMap<String, Object>>();
			// 清空全部机选
			buy_ssqxhlb_linearlayout01.setVisibility(View.GONE);
			buy_ssqxhlb_linearlayout02.setVisibility(View.VISIBLE);
		}

		listView.setAdapter(listItemAdapter);

	}

	public void clearPUtil() {
		// Removes the ssq_ball0 .. ssq_ball(size-1) keys along with the size and total keys. It
		// does nothing when no size was saved.
		int size = pUtil.getInt("ssq_size", 0);
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				pUtil.remove("ssq_ball" + i);
			}
			pUtil.remove("ssq_size");
			pUtil.remove("ssq_allMoney");
		}
	}
	
	/**
	 * Converts each shared bet into a {number, playid} map. Dan-tuo bets get play 503 (see below),
	 * and plain bets get 501 or 502 depending on the length of the red and blue text.
	 */
	public List<Map<String, Object>> getLotNum() {
		List<BallDTO> ballList = GlobalState.getInstance().getRedBalls();
		List<Map<String, Object>> lotlist = new ArrayList<Map<String, Object>>();

		for (BallDTO ballDTO : ballList) {
			String ballText = ballDTO.getSsq_ball();
			Map<String, Object> map = new HashMap<String, Object>();
			// An entry containing ")" is a dan-tuo bet and is sent as play 503 in the form
			// toLotNumber gives.
			if (ballText.contains(")")) {
				String compStr = TranslateSSQ.toLotNumber(ballText);
				map.put("number", compStr);
				map.put("playid", 503);
			} else {
				// For example, "01 02 03 04 05 06-07-2" becomes "01 02 03 04 05 06 + 07 + 2". The
				// text is then cut before the last "+" to drop the money, leaving "01 02 03 04 05
				// 06 + 07 ".
				ballText = ballText.replace("-", " + ");
				ballText = ballText.substring(0, ballText.lastIndexOf("+"));
				ballText = ballText.replace(",", " ");
				map.put("number", ballText);
				String num1 = ballText.split("\\+")[0];
				String num2 = ballText.split("\\+")[1];
				// Six two-digit reds give 18 characters before the "+" and one blue gives " 07 "
				// (4), which is play 501. A seventh red makes 21 characters, which is play 502.
				if (num1.length() <= 18 && num2.length() <= 4) {
					map.put("playid", 501);
				} else {
					map.put("playid", 502);
				}
			}
			lotlist.add(map);
		}
		Log.v("getLotNum", "list= " + lotlist.toString());
		return lotlist;
	}
	// isAppointment有分1：追号0：普通
	// 收集投注参数，区分普通投注和追号
	public String getPayParams() {
		String params = "";
		if (zh == 1) {// 普通投注
			// 每注号码
			List<Map<String, Object>> list = getLotNum();
			JSONObject jo = new JSONObject();
			try {
				JSONArray ja = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					ja.put(new JSONObject(list.get(i)));
				}
				jo.put("SchemeType", 1);// 方案类型
				jo.put("BetType", 1);
				jo.put("BonusScale", 0);// 提成
				jo.put("AssureShare", 0);// 保底
				jo.put("Description", "");// 方案描述
				jo.put("OpenUserList", "");// 可见数组
				jo.put("SecrecyLevel", 4);
				// Both amounts cover one issue: allMoney * bs.
				jo.put("BuyShare", allMoney * bs);// 认购总额
				jo.put("Multiple", bs);// 投注倍数
				jo.put("LotteryID", lotID);// 彩种ID
				jo.put("IssueName", issueName);// 第几期
				jo.put("Number", ja);
				jo.put("Money", allMoney * bs);// 方案总金额
				// choosetype is 1 only when mBySelfList is non-empty and contains "1". Otherwise
				// it is 2.
				jo.put("choosetype", !TextUtils.isEmpty(mBySelfList) ? mBySelfList
						.contains("1") ? 1 : 2 : 2);
			} catch (JSONException ex) {
				Log.e("error", ex.toString());
			}
			params = jo.toString();
		} else {
			// 每注号码
			List<Map<String, Object>> list = getLotNum();
			JSONObject jo = new JSONObject();
			try {
				JSONArray ja = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					ja.put(new JSONObject(list.get(i)));
				}
				JSONObject jo1 = new JSONObject();
				jo1.put("LotteryNumber", ja);
				jo.put("LottID", lotID);
				jo.put("StopMoney", iszhuihao.isChecked() ? 1 : 0);// 中奖后停止
				jo.put("ChaseCount", zh);
				jo.put("IssueID", issueID);
				// Money is per issue and BuyMoney is for all issues. For example, allMoney 4, bs 2
				// and zh 3 give 8 and 24.
				jo.put("Money", allMoney * bs);
				jo.put("Multiple", bs);
				jo.put("BuyMoney", allMoney * bs * zh);
				jo.put("ChaseIsuses", jo1);
			} catch (JSONException ex) {
				Log.e("error", ex.toString());
			}
			params = jo.toString();

		}
		MobclickAgent.onEvent(this, "ssqPayment");
		return params;
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.listView);
		// Tapping a row reopens the picker with that row's index and closes this screen.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("position", position);
				intent.putExtra("mBySelfList", mBySelfList);
				intent.putExtra("ifbacklist", true);
				intent.setClass(context, SsqxhActivity.class);
				startActivity(intent);
				finish();
			}
		});

		buy_ssqxhlb_linearlayout01 = findViewById(R.id.buy_ssqxhlb_linearlayout01);
		buy_ssqxhlb_linearlayout02 = findViewById(R.id.buy_ssqxhlb_linearlayout02);
		buy_ssqxhlb_ll_manual = (LinearLayout) findViewById(R.id.buy_ssqxhlb_ll_manual);
		buy_ssqxhlb_ll_random1 = (LinearLayout) findViewById(R.id.buy_ssqxhlb_ll_random1);
		buy_ssqxhlb_ll_random5 = (LinearLayout) findViewById(R.id.buy_ssqxhlb_ll_random5);
		buy_ssqxhlb_ll_clear = (TextView) findViewById(R.id.clear_but);
		buy_ssqxhlb_TextView03 = (TextView) findViewById(R.id.buy_ssqxhlb_TextView03);
		record_tex = (TextView) findViewById(R.id.record_tex);
		expect_tex = (TextView) findViewById(R.id.expect_tex);
		expect_money_tex = (TextView) findViewById(R.id.expect_money_tex);
		buy_ssqxhlb_EditText1 = (SafeEdit) findViewById(R.id.buy_ssqxhlb_EditText01);
		// Shows the current multiplier, which is 1 on first creation.
		buy_ssqxhlb_EditText1.setText("" + bs);
		titleBar("双色球");

		// 显示隐藏域1
		yincangyu1 = (LinearLayout) findViewById(R.id.yincangyu1);
		ll_is_zh = (LinearLayout) findViewById(R.id.ll_is_zh);
		iszhuihao = (CheckBox) findViewById(R.id.idzhuihao);
		tv_five = (CheckBox) findViewById(R.id.tv_z_five);
		tv_five.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(context).addAction(15255, "");
				// Each quick button works as a toggle. Tapping it while selected resets the count
				// to 1, otherwise it sets its count. checkButton updates the selection through
				// zhuihaoWatcher.
				if (tv_five.isSelected()) {
					zhuihao_EditText.setText("1");
				} else {
					zhuihao_EditText.setText("5");
				}
			}
		});
		tv_z_twenty = (CheckBox) findViewById(R.id.tv_z_twenty);
		tv_z_twenty.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UserDao.getInstance(context).addAction(15255, "");
				if (tv_z_twenty.isSelected()) {
					zhuihao_EditText.setText("1");
				} else {
					zhuihao_EditText.setText("20");
				}
			}
		});
		tv_z_fifty = (CheckBox) findViewById(R.id.tv_z_fifty);
		tv_z_fifty.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UserDao.getInstance(context).addAction(15255, "");
				if (tv_z_fifty.isSelected()) {
					zhuihao_EditText.setText("1");
				} else {
					zhuihao_EditText.setText("50");
				}
			}
		});

		// Tapping the whole row flips the stop-after-win checkbox, which getPayParams sends as
		// StopMoney.
		ll_is_zh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iszhuihao.isChecked())
					iszhuihao.setChecked(false);
				else
					iszhuihao.setChecked(true);
			}
		});

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_ssqxhlb);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// context and pUtil are set before initViewChange, because its listeners and the back-key
		// save use them.
		context = this;
		pUtil = new PreferencesUtils(context, "jdd");
		initViewChange();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The toolbar home button takes the same path as the back key, including the save
			// prompt.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 捕捉返回事件按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With bets present, the user chooses to save or discard. Either way the shared bets are
		// cleared before finishing, and the key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (GlobalState.getInstance().getRedBalls().size() != 0) {
				MaterialDialogUtil.getInstance().showCustomTextDialog(
						this,
						"退出提示",
						"是否保存本次选号？",
						"保存",
						"不保存",
						new SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog,
									DialogAction which) {
								int listsize = GlobalState.getInstance()
										.getRedBalls().size();
								// More than 50 bets are not saved. The dialog stays open and the
								// screen stays up.
								if (listsize > 50) {
									Toast.makeText(context,
											R.string.betting_content_exceed_the_limit,
											Toast.LENGTH_SHORT).show();
								} else {
									// Old saved keys are removed before writing, so a shorter list
									// leaves no stale ssq_ball entries.
									MyPreference.getInstance(context)
											.setLotValue(5, mBySelfList);
									clearPUtil();
									pUtil.putInt("ssq_size", listsize);
									for (int i = 0; i < listsize; i++) {
										pUtil.putString(
												"ssq_ball" + i,
												GlobalState
														.getInstance()
														.getRedBalls()
														.get(i).getSsq_ball());
									}

									pUtil.putInt(
											"ssq_allMoney",
											GlobalState.getInstance()
													.getBallCount());

									// The shared bets are read above and cleared only after
									// everything is written.
									GlobalState.getInstance().initBalls();

									dialog.cancel();
									finish();
									Toast.makeText(
											context,
											R.string.design_change_saved,
											Toast.LENGTH_SHORT).show();
								}
							}
						}, new SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog,
									DialogAction which) {
								// Discarding also removes any earlier saved bets.
								clearPUtil();
								GlobalState.getInstance().initBalls();
								dialog.cancel();
								finish();
							}
						});
			} else {
				clearPUtil();
				GlobalState.getInstance().initBalls();
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
