/*
 * A purchase screen for lottery 13 (the 7-number game): the player picks 7 or more of the numbers
 * 1–30 on a ball grid, by hand, by a random button or by shaking the device. The screen shows the
 * bet count and cost, then adds the pick to a shared basket in GlobalState and hands that basket
 * to N7lxhlbActivity. onCreate reads the issue and edit position from the Intent and builds the
 * views. It fetches the current issue and miss counts only when no issue was passed in, and always
 * fetches past draw results. The miss-value display switch is read from SharedPreferences at
 * creation and written back in onStop.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.FactoryNum;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.SensorListener;
import com.obbetor.jdd.util.SoundManage;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class N7lxhActivity extends BaseToolbarActivity implements
		DefConstants {



	/**
	 * Operation info for this lottery, taken from GlobalState extras when the options menu is
	 * built.
	 */
	private LottOpBean.LottOpInfo lottOpInfo;

	/**
	 * Footer shown while no valid bet exists; buy_ssq_rlfoot1 is the footer with the count and
	 * confirm button, and the code keeps exactly one of the two visible.
	 */
	private LinearLayout buy_ssq_llfoot0;
	private RelativeLayout buy_ssq_rlfoot1;
	private int lotID;
	private Boolean ifPush;
	/**
	 * Relative-day words; when the formatted end time contains any of them, the draw-time label is
	 * shown.
	 */
	private String time[] = {"今天", "明天", "后天"};


	/** 7乐成的历史纪录 */
	private TextView history_record;
	/** The bt_clear. */
	TextView bt_clear;
	/** The bt_ok. */
	Button bt_ok;
	/** The bt_random. */
	TextView bt_random;
	/**
	 * Grid of balls 1 to 30; its selection changes feed FactoryResult.
	 */
	private BallGridView redBallGridView;

	/**
	 * Miss count per ball, where index i holds ball i+1, so ball 30 sits at index 29.
	 */
	private int[] mMissNum1 = new int[30];
	/**
	 * Whether the grid shows miss counts; persisted under the key Last7LCMissValueState.
	 */
	private boolean mCurrentMissValueState = false;

	/** The tv_issue. */
	TextView tv_issue;
	/** The tv_endtime. */
	TextView tv_endtime;
	/** The tv_kj_time. 开奖时间 */
	TextView tv_kj_time;
	/** The tv_zhushu. */
	TextView tv_zhushu;
	/** The tv_money. */
	TextView tv_money;
	/** The view. */
	View view;
	/** The sensor. */
	private SensorListener sensor;
	/** The ifbacklist. */
	private Boolean ifbacklist;
	/** The mBySelf. */
	private boolean mBySelf;
	/** The issueID. */
	private String issueID;
	/** The issueName. */
	private String issueName;
	/** The all money. */
	private int allMoney;
	/** The red_dint int. */
	private DynArrayInt red_dintInt = new DynArrayInt();
	/** The position. */
	private int position;

	/** The end time. */
	private long endTime;
	/** The m data. */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> kjData;
	private Map<String, Object> cData;

	/**
	 * Parses the Leaveout JSON, takes its "ZhX" field as a list of num/count rows and stores them
	 * in mMissNum1. A malformed payload or a wrong cast is ignored, so earlier values stay in
	 * place.
	 */
	private void buildMissNumber(String massage) {

		try {
			parseMissRedValue(ConvertJsonToList.toMapList(((JSONObject) new JSONTokener(
					massage).nextValue()).getString("ZhX")));
		} catch (ClassCastException cce) {
		} catch (JSONException e) {
		}
	}

	/**
	 * 载入要修改的已选号码.
	 */
	private void editNum() {
		// Edit mode: reads the basket entry at position, written by goXhlbSubmit as
		// space-separated numbers, then "-", then the money.
		BallDTO tuo;
		tuo = (BallDTO) GlobalState.getInstance().getTuoBalls().get(position);
		String num = tuo.getPl3_ball();
		System.err.println(num);
		// An empty string leaves the selection and totals untouched.
		if (!"".equals(num)) {
			String[] splitnum = num.split("-");
			String[] splitnum1 = splitnum[0].trim().split(" ");
			String money = splitnum[1].trim();
			// The selection is replaced, not merged, so the grid shows exactly the stored entry.
			red_dintInt.clear();
			allMoney = Integer.valueOf(money);
			for (int i = 0; i < splitnum1.length; i++) {
				red_dintInt.add(Utility.toInt(splitnum1[i]));
			}
			// Each bet costs 2, so the bet count is money divided by 2; money "16" shows 8 bets.
			tv_zhushu.setText("" + (Integer.valueOf(money) / 2));
			tv_money.setText(money);

			buy_ssq_llfoot0.setVisibility(View.GONE);
			buy_ssq_rlfoot1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 解析返回数据中的data列表.
	 * 
	 * @param data
	 *            the data
	 * @return the list
	 */
	private List<Map<String, Object>> getData(String data) {

		// Returns an empty list rather than null when the body is not valid JSON, so callers can
		// loop over it at once.
		List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
		try {
			JSONObject jsonObj = (JSONObject) new JSONTokener(data)
					.nextValue();
			mlist = ConvertJsonToList.toMapList(jsonObj.optString("data"));
		} catch (JSONException e) {
			return mlist;
		}

		return mlist;
	}

	/**
	 * 获得期号.
	 * 
	 * @param data
	 *            the data
	 */
	private void getIssueData(String data) {
		// Fetches the current issue; the callback reads the "data" rows and acts only on the row
		// whose LotID is 13.
		HttpClient.request("https://data-api.example/basedata/public/securityMobileHandler.do",
				"200", data, new ResponseCallback() {

					// Called by onSuccess below with the body cast to String; a null body gives a
					// problem toast.
					public void handleSuccess(HttpResponse response, String responseBody) {
						super.onSuccess(response, responseBody);
						if (responseBody != null) {
							try {
								mData = getData(responseBody);
								JSONObject jsonObj = (JSONObject) new JSONTokener(
										responseBody).nextValue();
								// A missing code reads as -1 and falls to the default branch,
								// which shows the server's msg.
								int code = jsonObj.optInt("code", -1);
								switch (code) {
									case 0:
										for (int i = 0; i < mData.size(); i++) {
											int lot = Integer.parseInt(mData
													.get(i).get("LotID").toString());
											cData = mData.get(i);
											switch (lot) {
												case 13:
													issueID = cData.get("IssueID")
															.toString();
													// Seconds left to the issue deadline, the difference
													// between the server's current time and the end
													// time.
													endTime = DateUtil.diffSeconds(cData.get("CurrentTime").toString(), cData.get("EndTime").toString());
													tv_endtime
															.setText(DateUtil.formatRelativeDateTime(cData.get("EndTime").toString()) + "截止");
													// The loop breaks on the first match and leaves the
													// label visible; it hides the label on each miss, so
													// the label ends hidden only when none of the three
													// words appear.
													for (int k = 0; k < time.length; k++) {
														Logger.d("TAG", DateUtil.formatRelativeDateTime(cData.get("EndTime").toString()).contains(time[k]) + "");
														if (DateUtil.formatRelativeDateTime(cData.get("EndTime").toString()).contains(time[k])) {
															tv_kj_time.setVisibility(View.VISIBLE);
															break;
														} else {
															tv_kj_time.setVisibility(View.GONE);
														}

													}

													issueName = cData.get("IssueName").toString();
													tv_issue.setText(String.format(getString(R.string.number_issue), issueName));
													// Miss counts are parsed only when the row has
													// Leaveout; the grid is then refreshed with the
													// counts and the stored on/off state.
													if (cData.get("Leaveout") != null)
														buildMissNumber(cData.get("Leaveout").toString());
													setBallGridViewMissValue();
													updateBallGridViewMissValue();
													break;

												default:
													break;
											}

										}
										break;

									default:
										ShowShortToast(jsonObj.optString("msg"));
										break;
								}
							} catch (JSONException e) {
								Log.e("error", e.toString());
							}
						} else {
							ShowToast(R.string.problem_01);
						}

					}

					@Override
					public void onComplete() {
						super.onComplete();
					}

					@Override
					public void onFail(int errorCode,
									   String errMsg) {
						super.onFail(errorCode, errMsg);
					}


					@Override
					public void onSuccess(HttpResponse response, Object object) {
						// The callback hands an Object, which is cast to String here for
						// handleSuccess.
						handleSuccess(response, (String) object);
					}
				});

	}

	/**
	 * Fetches recent draw results for lottery 13 into kjData, which the history dialog shows.
	 */
	private void getKJData() {

		JSONObject json = new JSONObject();
		try {
			json.put("LottID", 13);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpClient.request("https://data-api.example/basedata/public/securityMobileHandler.do", "301",
				json.toString(), new ResponseCallback() {

					public void handleSuccess(HttpResponse response, String responseBody) {
						super.onSuccess(response, responseBody);
						if (responseBody != null) {
							try {
								JSONObject jsonObj = (JSONObject) new JSONTokener(
										responseBody).nextValue();
								int code = jsonObj.optInt("code", -1);
								switch (code) {
									case 0:
										if (!"".equals(jsonObj.optString("data"))
												&& !"{}".equals(jsonObj.optString("data"))) {
											kjData = getData(responseBody);
											for (int i = 0; i < kjData.size(); i++) {
												// Adds the issue suffix to each row for display.
												String number = kjData.get(i).get("Issue")
														.toString() + "期";
												kjData.get(i).put("Issue", number);

												String str = kjData.get(i).get("WinNumber")
														.toString();

												// Splits a winning number at "+": "01,05,09+12"
												// gives Ball "01 05 09" and BlueBall "12"; with no
												// "+", BlueBall is empty.
												String[] strarray = str.split("\\+");
												kjData.get(i)
														.put("Ball", strarray[0].replaceAll(",", " "));
												kjData.get(i).put(
														"BlueBall",
														(strarray.length > 1 ? strarray[1]
																.trim() : ""));
											}
										}

										break;
									default:
										break;
								}
							} catch (JSONException e) {
								Log.e("error", e.toString());
							}
						}

					}

					@Override
					public void onComplete() {
						super.onComplete();
					}

					@Override
					public void onFail(int errorCode,
									   String errMsg) {

						super.onFail(errorCode, errMsg);
					}


					@Override
					public void onSuccess(HttpResponse response, Object object) {
						handleSuccess(response, (String) object);
					}
				});
	}

	/**
	 * 把7乐成 添加到大厅.
	 */
	private void goXhlbSubmit() {
		// Submitting needs a known issue name and at least 7 numbers; otherwise only a toast is
		// shown.
		if (!(issueName == null || issueName.equals(""))) {
			if (red_dintInt.getAllInt().length >= 7) {
				int[] Sort_int = red_dintInt.getAllInt();
				// Numbers are sorted so stored entries read in ascending order.
				Arrays.sort(Sort_int);
				String redstr = red_dintInt.toBallString(Sort_int);
				// Drops the last character of the ball string before "-" and the money are
				// appended.
				redstr = redstr.substring(0, redstr.length() - 1);
				String moneyStr = tv_money.getText().toString();
				BallDTO plh = new BallDTO();
				plh.setPl3_ball(redstr + "-" + moneyStr);
				Log.i("application_22x5", "InitLabel:application_22x5_sel:"
						+ GlobalState.getInstance().getTuoBalls().size());
				// When editing, the entry at position is replaced in place; a new pick is appended
				// to the basket.
				if (position != -1) {
					GlobalState.getInstance().getTuoBalls().remove(position);
					GlobalState.getInstance().getTuoBalls().add(position, plh);
				} else {
					GlobalState.getInstance().getTuoBalls().add(plh);
				}
				// Adds this pick's money to the running basket total passed on as AllMoney.
				GlobalState.getInstance().setUnitCount(
						GlobalState.getInstance().getUnitCount() + allMoney);
				Log.i("application_22x5", "InitLabel:application_22x5_add:"
						+ GlobalState.getInstance().getTuoBalls().size());
				Intent i = new Intent();
				i.putExtra("list_elvdto", GlobalState.getInstance().getTuoBalls());
				i.putExtra("AllMoney", GlobalState.getInstance().getUnitCount());
				// 当7乐成不为复式时,将玩法id改为7乐成的普通投注 1301
				if (red_dintInt.getAllInt().length == 7) {
					i.putExtra("PlayTypeID", 1301);
				} else {
					// 7乐成复式投注 1302
					i.putExtra("PlayTypeID", 1302);
				}
				i.putExtra("LotID", lotID);
				i.putExtra("IssueID", issueID);
				i.putExtra("IssueName", issueName);
				// Writes 1 for a hand pick or 0 for a random pick at this entry's position in the
				// per-entry string passed in.
				i.putExtra("mBySelfList", StrUtil.replaceAt(getIntent().getStringExtra("mBySelfList"), position, mBySelf ? "1" : "0"));

				i.setClass(self, N7lxhlbActivity.class);
				// Opens the basket list with request code 122 and closes this screen.
				self.startActivityForResult(i, 122);
				finish();
			} else {
				ShowShortToast(R.string.select_at_least_one_number);
			}
		} else {
			ShowShortToast(R.string.is_retrieving_period_time);
		}
	}


	/**
	 * Binds the grid to balls 1 to 30. Each user change marks the pick as hand-made and recomputes
	 * totals, then the miss values and current selection are applied.
	 */
	private void initBallGridView() {
		redBallGridView = (BallGridView) findViewById(R.id.redBallGridView);
		redBallGridView.setBallContent(1, 30);
		redBallGridView.setType(BallGridView.BallType.RED_BALL);
		redBallGridView
				.setListener(new BallGridView.OnSelectionChangeListener() {
					@Override
					public void onSelectionChanged() {
						UserDao.getInstance(self).addAction(130020,
								"");
						mBySelf = true;
						FactoryResult(redBallGridView.getSelectCount());
					}
				});
		setBallGridViewMissValue();
		updateBallGridViewMissValue();
		updateSelections();
	}

	/**
	 * Zeroes every miss count, so balls with no data show 0.
	 */
	private void initMissNum() {
		for (int i = 0; i < 30; i++) {
			mMissNum1[i] = 0;
		}
	}

	/**
	 * Reads the persisted miss display switch; it defaults to off when absent.
	 */
	private void loadLast7LCMissValueState() {
		SharedPreferences el = AppContext.getInstance().getSharedPreferences("jdd", 0);
		if (el != null) {
			mCurrentMissValueState = el.getBoolean("Last7LCMissValueState",
					false);
		}
	}

	/**
	 * Each row maps "num" (a string from 1 to 30) to "count"; num 5 with count 12 sets
	 * mMissNum1[4] to 12.
	 */
	private void parseMissRedValue(List<Map<String, Object>> m) {
		for (int i = 0; i < m.size(); i++) {
			Map<String, Object> item = (Map<String, Object>) m.get(i);
			int num = Integer.parseInt((String) item.get("num"));
			mMissNum1[num - 1] = (Integer) item.get("count");
		}
	}

	/**
	 * commit() writes the preference synchronously before onStop continues.
	 */
	private void saveLast7LCMissValueState() {
		SharedPreferences el = AppContext.getInstance().getSharedPreferences("jdd", 0);
		el.edit()
				.putBoolean("Last7LCMissValueState", mCurrentMissValueState)
				.commit();
	}

	private void setBallGridViewMissValue() {
		redBallGridView.setMissValue(mMissNum1);
	}

	/**
	 * Does nothing until getKJData has filled kjData.
	 */
	private void showKJDialog() {
		if (kjData != null) {
			KjListDialog dialog = new KjListDialog(this, kjData);
			dialog.show();
		}
	}

	private void updateBallGridViewMissValue() {

		redBallGridView.setMissSwitch(mCurrentMissValueState);
	}

	private void updateSelections() {
		redBallGridView.setSelections(red_dintInt);
	}

	/**
	 * Factory result.
	 * 
	 * @param select1
	 *            the select1
	 */
	public void FactoryResult(int select1) {
		// The bet count is FactoryNum.power(select1, 7) divided by FactoryNum.power(7, 7); adding
		// 0.000001 before the int cast keeps a float result just below a whole number from losing
		// a bet. With 7 selected, the ratio is 1, giving 1 bet and money 2.
		float result;
		result = FactoryNum.power((float) select1, 7) / FactoryNum.power(7.0F, 7);
		allMoney = (int) (result + 0.000001);
		allMoney = allMoney * 2;
		tv_zhushu.setText("" + (int) (result + 0.000001));
		tv_money.setText("" + (int) (result + 0.000001) * 2);
		// Zero bets shows the empty footer; otherwise the footer with totals and confirm is shown.
		if ((int) (result + 0.000001) == 0) {
			buy_ssq_llfoot0.setVisibility(View.VISIBLE);
			buy_ssq_rlfoot1.setVisibility(View.GONE);
		} else {
			buy_ssq_llfoot0.setVisibility(View.GONE);
			buy_ssq_rlfoot1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据传进来的数据，产生随机号码.
	 * 
	 * @param length
	 *            the length
	 */
	public void Random(int length) {
		// A random pick is marked not hand-made, replaces the whole selection and uses the same
		// bet and cost formula as FactoryResult; Random(7) gives 1 bet costing 2.
		mBySelf = false;
		red_dintInt.clear();
		red_dintInt.addAll(RandomGenData(1, 30, length));
		updateSelections();
		float result;
		result = FactoryNum.power((float) red_dintInt.getSize(), 7)
				/ FactoryNum.power(7.0F, 7);
		allMoney = (int) (result + 0.000001);
		allMoney = allMoney * 2;
		tv_zhushu.setText("" + (int) (result + 0.000001));
		tv_money.setText("" + (int) (result + 0.000001) * 2);
		if ((int) (result + 0.000001) == 0) {
			buy_ssq_llfoot0.setVisibility(View.VISIBLE);
			buy_ssq_rlfoot1.setVisibility(View.GONE);
		} else {
			buy_ssq_llfoot0.setVisibility(View.GONE);
			buy_ssq_rlfoot1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 从[min,max]的范围里产生count个无重复的随机数.
	 * 
	 * @param min
	 *            the min
	 * @param max
	 *            the max
	 * @param count
	 *            the count
	 * @return the int[]
	 */
	public int[] RandomGenData(int min, int max, int count) {

		// Draws by removing each chosen value from a pool of min..max, so values never repeat;
		// count must not exceed max - min + 1, or nextInt gets a bound that is not positive. For
		// 1..30 and count 7, the bounds shrink from 30 down to 24, and the result is sorted.
		Random rd = new Random();
		int[] seta = new int[count];
		ArrayList<Integer> shu = new ArrayList<Integer>();
		for (int i = min; i <= max; i++) {
			shu.add(Integer.valueOf(i));
		}

		for (int i = 0; i < count; i++) {
			int index = rd.nextInt(max - min + 1 - i);
			int s = shu.get(index);
			seta[i] = s;
			shu.remove(index);
		}
		Arrays.sort(seta);
		return seta;

	}


	/**
	 * Check user login.
	 * 
	 * @return true, if successful
	 */
	public boolean checkUserLogin() {
		// Counts as logged in when both the play name and play code are non-empty, or else when
		// the game name is non-empty.
		boolean flag = false;
		if ((!GlobalState.getInstance().getPlayName().equals(""))
				&& (!GlobalState.getInstance().getPlayCode().equals(""))) {
			flag = true;
		} else if (!GlobalState.getInstance().getGameName().equals("")) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 初始化视图的方法.
	 */

	public void initView() {
		// The title comes from the lottery name for lotID, which onCreate sets to 13 before this
		// runs.
		titleBar(LotUtil.getLotName(lotID));

		buy_ssq_llfoot0 = (LinearLayout) findViewById(R.id.buy_ssq_llfoot0);
		buy_ssq_rlfoot1 = (RelativeLayout) findViewById(R.id.buy_ssq_rlfoot1);
		history_record = (TextView) findViewById(R.id.history_record);

		buy_ssq_llfoot0.setVisibility(View.VISIBLE);
		buy_ssq_rlfoot1.setVisibility(View.GONE);

		bt_clear = (TextView) findViewById(R.id.buy_22x5xh_Button03);
		bt_random = (TextView) findViewById(R.id.buy_22x5xh_Button04);
		bt_ok = (Button) findViewById(R.id.buy_22x5xh_Button05);

		tv_issue = (TextView) findViewById(R.id.buy_22x5xh_TextView01);
		tv_endtime = (TextView) findViewById(R.id.buy_22x5xh_TextView02);
		tv_kj_time = (TextView) findViewById(R.id.kj_time);
		tv_zhushu = (TextView) findViewById(R.id.buy_22x5xh_TextView03);
		tv_zhushu.setText("0");
		tv_money = (TextView) findViewById(R.id.buy_22x5xh_TextView04);
		tv_money.setText("0");
		// editNum runs before initBallGridView, so the grid's first updateSelections shows the
		// loaded entry.
		if (position != -1) {
			editNum();
		}

		initBallGridView();
		initMissNum();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A confirmed return from the basket list (code 122) is treated as a back press; code 137
		// triggers a submit.
		if (requestCode == 122
				&& resultCode == RESULT_OK) {
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
		if (resultCode == RESULT_OK
				&& requestCode == 137) {
			goXhlbSubmit();
		}
	}

	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.buy_n7l);

		// Loaded before initView so the grid starts with the saved miss display state.
		loadLast7LCMissValueState();

		lotID = 13;

		Intent intent = getIntent();

		ifPush = intent.getBooleanExtra("ifPush", false);
		issueID = intent.getStringExtra("IssueID");
		issueName = intent.getStringExtra("IssueName");
		endTime = intent.getLongExtra("EndTime", 0);
		// A position of -1 means a new pick; any other value is the basket index being edited.
		position = intent.getIntExtra("position", -1);
		ifbacklist = intent.getBooleanExtra("ifbacklist", false);
		// The issue is fetched from the server only when the caller did not supply one.
		if (issueID == null) {
			JSONObject json = new JSONObject();

			try {
				json.put("LottID", 13);// 七乐成
			} catch (JSONException e) {
				Log.e("error", e.toString());
			}
			getIssueData(json.toString());
		}


		initView();
		getKJData();
		// Shows the passed issue name; a server fetch later replaces it with the formatted issue
		// text.
		tv_issue.setText(issueName);

		history_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserDao.getInstance(self).addAction(130006,
						"");
				showKJDialog();
			}
		});

		bt_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(130004,
						"");
				// Clearing an empty selection only shows a toast; otherwise it resets the
				// selection, totals and footers.
				if (red_dintInt.getSize() != 0) {
					red_dintInt.clear();
					updateSelections();
					tv_zhushu.setText("0");
					tv_money.setText("0");
					buy_ssq_llfoot0.setVisibility(View.VISIBLE);
					buy_ssq_rlfoot1.setVisibility(View.GONE);
				} else {
					ShowShortToast(R.string.number_did_not_choose);
				}
			}
		});
		bt_random.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(130003,
						"");
				Random(7);
			}
		});

		// Shaking plays a 500 ms vibration and makes a fresh 7-number random pick, like the random
		// button.
		sensor = new SensorListener(this);
		sensor.setOnSensorListener(new SensorListener.OnSensorListener() {

			@Override
			public void onShake() {
				SoundManage.vibrate(self, 500L);
				Random(7);

			}
		});

		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(130005,
						"");
				goXhlbSubmit();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toolbar_right_more, menu);
		MenuItem menuItem = menu.findItem(R.id.action_right_one);
		// The extra operation menu item is set up only when GlobalState has extras for this
		// lottery.
		if (GlobalState.getInstance().getExtras().containsKey(lotID)) {
			lottOpInfo = (LottOpBean.LottOpInfo) GlobalState.getInstance()
					.getExtras().get(lotID);
			AppUtils.setupLottOpMenuItem(lottOpInfo, menuItem, self);
		}

		MenuItem menuOne = menu.findItem(R.id.action_never_one);
		menuOne.setTitle("开奖信息");
		MenuItem menuTwo = menu.findItem(R.id.action_never_two);
		// The title names the action the next tap will take, based on the current switch.
		menuTwo.setTitle(mCurrentMissValueState ? "隐藏遗漏" : "显示遗漏");
		MenuItem menuThree = menu.findItem(R.id.action_never_thr);
		menuThree.setTitle("玩法介绍");
		return true;
	}

	/**
	 * On destroy.
	 */

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * On key down.
	 * 
	 * @param keyCode
	 *            the key code
	 * @param event
	 *            the event
	 * @return true, if the event is consumed
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back stops the shake sensor. It then either returns to the basket list, when opened from
		// it, or resets the shared balls, first opening the main screen if the launch came from a
		// push.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sensor.unregister();
			// 从购彩大厅列表添加进去的,点击返回后还是返回购彩大厅列表
			if (ifbacklist) {
				Intent i = new Intent();
				i.putExtra("list_elvdto", GlobalState.getInstance().getTuoBalls());
				i.putExtra("AllMoney", GlobalState.getInstance().getUnitCount());
				// Passes back the play type this screen was given, not one from this screen's
				// selection.
				i.putExtra("PlayTypeID", getIntent()
						.getIntExtra("PlayTypeID", 0));
				i.putExtra("LotID", lotID);
				i.putExtra("IssueID", issueID);
				i.putExtra("IssueName", issueName);
				i.putExtra("mBySelfList", getIntent().getStringExtra("mBySelfList"));
				i.setClass(self, N7lxhlbActivity.class);
				self.startActivityForResult(i, 122);
			} else {
				if (ifPush) {
					startActivity(new Intent(this, JddMainActivity.class));
				}
				GlobalState.getInstance().initBalls();
			}
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
				break;
			case R.id.action_never_one:
				UserDao.getInstance(self).addAction(130009,
						"");
				Intent vv = new Intent(getApplicationContext(), KjinfoListByType.class);
				vv.putExtra("LottID", Integer.toString(13));
				startActivity(vv);
				break;
			case R.id.action_never_two:
				UserDao.getInstance(self).addAction(130008,
						"");
				// Flips the miss display; the new state is saved in onStop.
				mCurrentMissValueState = !mCurrentMissValueState;
				redBallGridView.setMissSwitch(mCurrentMissValueState);
				updateSelections();
				item.setTitle(mCurrentMissValueState ? "隐藏遗漏" : "显示遗漏");
				break;
			case R.id.action_never_thr:
				UserDao.getInstance(self).addAction(130010,
						"");
				Intent help = new Intent(getApplicationContext(), CaiPiaoHelp.class);
				help.putExtra("cp_title", LotUtil.getLotName(lotID));
				// Opens the help page for this lottery, named qlc.html.
				help.putExtra("cp_url", "qlc.html");
				startActivity(help);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * On pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with register in onResume so shakes are heard only while the screen is in front.
		sensor.unregister(); // 取消侦听
	}

	/**
	 * On resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		sensor.register();
	}

	/**
	 * On stop.
	 */
	@Override
	protected void onStop() {
		// Saved before super.onStop so the switch survives the activity being destroyed.
		saveLast7LCMissValueState();
		super.onStop();
	}

}
