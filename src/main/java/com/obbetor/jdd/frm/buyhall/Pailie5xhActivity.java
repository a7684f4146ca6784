/*
 * Runs a screen for picking a five-position number bet, where each position holds a set of digits.
 * The picks live in five DynArrayInt lists that mirror five BallGridView grids. onCreate reads the
 * issue and edit position from the Intent, requests draw history and current-issue data through
 * HttpClient, builds the views, and wires the clear, random, shake and submit actions. Every
 * selection change goes through getMoneyInfo, which recomputes the bet count and amount.
 * Submitting encodes the picks into a BallDTO, stores it in GlobalState's shared dan-ball list,
 * and hands that list to Pailie5ListActivity.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.obbetor.jdd.fragment.frm.OrderRecordActivity;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.SensorListener;
import com.obbetor.jdd.util.SensorListener.OnSensorListener;
import com.obbetor.jdd.util.SoundManage;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Pailie5xhActivity extends BaseToolbarActivity implements DefConstants {

	Handler handler = new Handler();
	/**
	 * Holds the parsed "data" list from whichever of the two network callbacks ran last; both
	 * callbacks overwrite it.
	 */
	private List<Map<String, Object>> mData;// 选号期
	/**
	 * Stays null until getKJData's callback gets code 0 with non-empty data, and doKaiJiang shows
	 * nothing while it is null. Each entry gains "Ball" and "BlueBall" keys, and its "Issue" value
	 * gets a "期" suffix.
	 */
	private List<Map<String, Object>> kjData;// 开奖信息
	private int lotID; // 彩种ID
	private String issueID; // 当前期ID
	private String issueName; // 当前期序号
	/**
	 * Starts as the Intent's EndTime and is later replaced by the server's seconds difference in
	 * getIssueData.
	 */
	private long endTime = 0; // 当前期截止时间
	/**
	 * -1 means a new entry; any other value is the index in GlobalState's dan-ball list that
	 * editNum reads and sendIntent replaces.
	 */
	private int position; // 编辑的选号位置，-1为新增
	/**
	 * This and ifPush are set in onCreate through getBooleanExtra with a false default, so they
	 * are non-null by the time onKeyDown unboxes them.
	 */
	private Boolean ifbacklist;// 是否从选号列表返回选号界面
	private Boolean ifPush;// 是否从推送进入
	/**
	 * Passed back and forth with the list screen; sendIntent writes "1" or "0" at index position,
	 * depending on mBySelf.
	 */
	private String mBySelfList;

	private TextView currentIssue, endTimeText, countText, moneyText, tvJiangJin,kj_time;
	private TextView buy_pl5_clear, buy_pl5_random;
	private Button buy_pl5_submit;
	private Map<String, Object> cData;
	private LottOpBean.LottOpInfo lottOpInfo;

	private SensorListener sensor;
	/**
	 * Set true by the grid selection listener and false by clear, random and shake; sendIntent
	 * turns it into the flag stored in mBySelfList.
	 */
	private boolean mBySelf = false;

	/**
	 * Fixed to 6402 in onCreate. editNum, goXhlbSubmit, getMoneyInfo and the random and shake
	 * handlers act only for that value, so any other value leaves count at 0.
	 */
	private int playTypeId; // 标的playcode
	/**
	 * Like allMoney, this is written only by getMoneyInfo and the clear handler; goXhlbSubmit
	 * refuses to submit while either one is <= 0.
	 */
	private int count; // 总注码
	private int allMoney;

	/**
	 * Built in onCreate as {"LottID": lotID} and sent with the action recorded on each shake.
	 */
	private static JSONObject jsonObject;
	private TextView history_record;
	private LinearLayout buy_ssq_llfoot0;
	private RelativeLayout buy_ssq_rlfoot1;
	private BallGridView ballGridViewFirst, ballGridViewSecond, ballGridViewThree;
	private BallGridView ballGridViewFour,ballGridViewFive;
	/**
	 * These five lists are the model for positions one to five; the grids receive them through
	 * updateSelections, so code that changes picks calls updateSelections afterwards.
	 */
	private DynArrayInt ball_1st_dintInt = new DynArrayInt();
	private DynArrayInt ball_2nd_dintInt = new DynArrayInt();
	private DynArrayInt ball_3rd_dintInt = new DynArrayInt();
	private DynArrayInt ball_4th_dintInt = new DynArrayInt();
	private DynArrayInt ball_5th_dintInt = new DynArrayInt();

	/**
	 * 清除所有选号记录
	 */
	private void clear() {
		// Only empties the lists; callers refresh the grids and totals themselves.
		ball_1st_dintInt.clear();
		ball_2nd_dintInt.clear();
		ball_3rd_dintInt.clear();
		ball_4th_dintInt.clear();
		ball_5th_dintInt.clear();
	}

	/**
	 * Loads the entry at position back into the five lists. The stored string must hold at least
	 * five "|" segments of space-separated integers, otherwise the indexing or Integer.valueOf
	 * throws. Example: "1 3|5|0|2 7|9-8" gives sizes 2, 1, 1, 2 and 1, which getMoneyInfo turns
	 * into 4 bets and an amount of 8.
	 */
	private void editNum() {
		BallDTO ele = (BallDTO) GlobalState.getInstance().getDanBalls().get(position);
		String str = ele.getPl5_ball();
		// An empty stored string leaves the lists and totals untouched.
		if ("".equals(str)) {
			return;
		}

		// Drops the "-amount" suffix that sendIntent appended, leaving only the five positions.
		str = str.split("-")[0];
		String[] arr = str.split("\\|");

		String[] first = arr[0].split(" ");
		String[] second = arr[1].split(" ");
		String[] third = arr[2].split(" ");
		String[] forth = arr[3].split(" ");
		String[] fifth = arr[4].split(" ");

		// Clears first so the loaded picks replace any earlier ones instead of adding to them.
		clear();
		if(playTypeId == 6402) {
			for (int i = 0; i < first.length; i++) {
				ball_1st_dintInt.add(Integer.valueOf(first[i]));
			}

			for (int i = 0; i < second.length; i++) {
				ball_2nd_dintInt.add(Integer.valueOf(second[i]));
			}

			for (int i = 0; i < third.length; i++) {
				ball_3rd_dintInt.add(Integer.valueOf(third[i]));
			}

			for (int i = 0; i < forth.length; i++) {
				ball_4th_dintInt.add(Integer.valueOf(forth[i]));
			}

			for (int i = 0; i < fifth.length; i++) {
				ball_5th_dintInt.add(Integer.valueOf(fifth[i]));
			}
		}

		// initView calls initText and initButton before this point, so the text views and footers
		// that getMoneyInfo writes already exist.
		getMoneyInfo();

	}

	/**
	 * Parses the body as a JSON object, takes its "data" string and converts it with
	 * ConvertJsonToList.toMapList. On a JSONException it returns an empty list, so callers loop
	 * zero times.
	 */
	private List<Map<String, Object>> getData(String value) {
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		try {

			JSONTokener jsonParser = new JSONTokener(value);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			value = jo.getString("data");
			mData = ConvertJsonToList.toMapList(value);
		} catch (JSONException ex) {
			// 解析失败时返回空列表
		}
		return mData;
	}

	/**
	 * 动态获取期次奖金等相关信息
	 */
	private void getIssueData() {
		// The request body is {"LottID": 64}.
		JSONObject jo = new JSONObject();
		try {
			jo.put("LottID", lotID);
		} catch (JSONException e) {
			Log.e("error", e.toString());
		}

		// Posts with request code "200"; onSuccess below casts the result to String and forwards
		// it to handleResponse.
		HttpClient.post("https://api.lottery.example/basedata/public/securityMobileHandler.do", "200", jo.toString(), new ResponseCallback() {

			// Of the returned entries, only the one with LotID 64 updates issueID, issueName,
			// endTime and the two issue text views. Any parse error is printed and swallowed, so
			// the fields keep the values taken from the Intent.
			public void handleResponse(HttpResponse response, String content) {
				super.onSuccess(response, content);
				if (content != null) {
					mData = getData(content);
					try {
						JSONTokener jsonParser = new JSONTokener(content);
						JSONObject jo = (JSONObject) jsonParser.nextValue();
						// The code arrives as a string and goes through parseInt, so a non-numeric
						// code lands in the catch block.
						if (Integer.parseInt(jo.getString("code")) == 0) {
							mData = getData(content);
							for (int i = 0; i < mData.size(); i++) {
								int lottid = Integer.parseInt(mData.get(i).get("LotID").toString());
								cData = mData.get(i);

								switch (lottid) {
								case 64:
									issueID = cData.get("IssueID").toString();
									issueName = cData.get("IssueName").toString();
									// endTime is computed from the server's CurrentTime and
									// EndTime, not from the device clock.
									endTime = DateUtil.diffSeconds(cData.get("CurrentTime").toString(), cData
												.get("EndTime").toString());
									endTimeText.setText(DateUtil.formatRelativeDateTime(cData.get("EndTime").toString()) + "截止");
									currentIssue.setText(String.format(getString(R.string.number_issue), issueName));
									break;

								}

							}
						} else {
							// A non-zero code shows the server's own "msg" text.
							ShowShortToast(jo.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A null body shows a generic problem toast.
					ShowToast(R.string.problem_01);
				}
			}

			@Override
			public void onComplete() {
				super.onComplete();
			}

			@Override
			public void onFail(int code, String message) {
				super.onFail(code, message);
			}

			@Override
			public void onSuccess(HttpResponse response, Object result) {
				handleResponse(response, (String) result);
			}
		});
	}

	/**
	 * 获取开奖信息
	 */
	private void getKJData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("LottID", lotID);
		} catch (JSONException e) {
			Log.e("error", e.toString());
		}

		// Same body as getIssueData, but with request code "301".
		HttpClient.post("https://api.lottery.example/basedata/public/securityMobileHandler.do", "301", jo.toString(), new ResponseCallback() {

			public void handleResponse(HttpResponse response, String content) {
				super.onSuccess(response, content);
				if (content != null) {
					mData = getData(content);
					try {
						JSONTokener jsonParser = new JSONTokener(content);
						JSONObject jo = (JSONObject) jsonParser.nextValue();

						// optInt defaults to -1, so a missing code counts as failure, and this
						// case shows no toast.
						if (jo.optInt("code", -1) == 0) {
							// Skips both "" and "{}" data, so kjData keeps its previous value,
							// which is null on the first load.
							if (!"".equals(jo.optString("data")) && !"{}".equals(jo.optString("data"))) {
								kjData = getData(content);

								for (int i = 0; i < kjData.size(); i++) {

									// Rewrites "Issue" in place on the entry that KjListDialog
									// will receive.
									String isuFormat = kjData.get(i).get("Issue").toString()+"期";
									kjData.get(i).put("Issue",isuFormat);

									String str = kjData.get(i).get("WinNumber").toString();
									// Splits WinNumber on a literal "+". Example: "1,2,3,4,5"
									// gives Ball "1 2 3 4 5" and BlueBall "", because there is no
									// second part.
									String[] sArray = str.split("\\+");// 特殊字符要加"\\"
									kjData.get(i).put("Ball",sArray[0].replaceAll(",", " "));
									if(sArray.length > 1) {
										kjData.get(i).put("BlueBall",sArray[1].trim());
									} else {
										kjData.get(i).put("BlueBall","");
									}

								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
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
			public void onFail(int code, String message) {
				super.onFail(code, message);
			}

			@Override
			public void onSuccess(HttpResponse response, Object result) {
				handleResponse(response, (String) result);
			}
		});
	}

	/**
	 * 预定队列提交事件
	 */
	private void goXhlbSubmit() {

		// Checks in order: first an issue name (from the Intent or from getIssueData), then a
		// positive count and amount, then at least one pick in every position.
		if (issueName == null || issueName.equals("")) {
			ShowShortToast(R.string.is_retrieving_period_time);
		} else if (allMoney <= 0 || count <= 0) {
			ShowShortToast(R.string.select_a_valid_bets_number);
		} else {

			BallDTO ball = new BallDTO();
			if(playTypeId == 6402) {

				int allSize1 = ball_1st_dintInt.getSize();
				int allSize2 = ball_2nd_dintInt.getSize();
				int allSize3 = ball_3rd_dintInt.getSize();
				int allSize4 = ball_4th_dintInt.getSize();
				int allSize5 = ball_5th_dintInt.getSize();

				if (allSize1 >= 1 && allSize2 >= 1 && allSize3 >= 1 && allSize4 >= 1 && allSize5 >= 1) {

					String s1 = ball_1st_dintInt.join(ball_1st_dintInt.getAllInt());
					// Drops the last character of the joined text before formatBalls; the size
					// check above guarantees each list is non-empty.
					s1 = s1.substring(0, s1.length() - 1);

					String s2 = ball_2nd_dintInt.join(ball_2nd_dintInt.getAllInt());
					s2 = s2.substring(0, s2.length() - 1);

					String s3 = ball_3rd_dintInt.join(ball_3rd_dintInt.getAllInt());
					s3 = s3.substring(0, s3.length() - 1);

					String s4 = ball_4th_dintInt.join(ball_4th_dintInt.getAllInt());
					s4 = s4.substring(0, s4.length() - 1);

					String s5 = ball_5th_dintInt.join(ball_5th_dintInt.getAllInt());
					s5 = s5.substring(0, s5.length() - 1);

					// Joins positions one to five with "|", the same layout editNum splits.
					String ss = DynArrayInt.formatBalls(s1) + "|" + DynArrayInt.formatBalls(s2) + "|" + DynArrayInt.formatBalls(s3) + "|" + DynArrayInt.formatBalls(s4) + "|" + DynArrayInt.formatBalls(s5);

					// sendIntent appends the amount, stores the entry and leaves this screen.
					sendIntent(ball, ss);
				}else {
					ShowShortToast(R.string.need_to_select_at_least_one_number);
					return;
				}

			}
		}
	}

	/**
	 * 初始化显示的列表
	 */
	private void initBallGridView() {

		ballGridViewFirst = (BallGridView) findViewById(R.id.ballGridViewFirst);
		// All five grids are configured identically.
		ballGridViewFirst.setBallContent(0, 10, "%d");

		ballGridViewSecond = (BallGridView) findViewById(R.id.ballGridViewSecond);
		ballGridViewSecond.setBallContent(0, 10, "%d");

		ballGridViewThree = (BallGridView) findViewById(R.id.ballGridViewThree);
		ballGridViewThree.setBallContent(0, 10, "%d");

		ballGridViewFour = (BallGridView) findViewById(R.id.ballGridViewFour);
		ballGridViewFour.setBallContent(0, 10, "%d");

		ballGridViewFive = (BallGridView) findViewById(R.id.ballGridViewFive);
		ballGridViewFive.setBallContent(0, 10, "%d");

		// One listener shared by all grids: any tap marks the pick as user-made and recomputes the
		// totals.
		BallGridView.OnSelectionChangeListener listener = new BallGridView.OnSelectionChangeListener() {

			@Override
			public void onSelectionChanged() {
				mBySelf = true;
				getMoneyInfo();
			}
		};

		ballGridViewFirst.setListener(listener);
		ballGridViewSecond.setListener(listener);
		ballGridViewThree.setListener(listener);
		ballGridViewFour.setListener(listener);
		ballGridViewFive.setListener(listener);

		// Pushes the lists, which editNum may have filled, into the grids.
		updateSelections();

	}

	private void initText() {
		currentIssue = (TextView) findViewById(R.id.buy_pl3_currentissue);
		endTimeText = (TextView) findViewById(R.id.buy_pl3_endtime);
		kj_time = (TextView) findViewById(R.id.kj_time);
		kj_time.setText("20:30开奖");
		countText = (TextView) findViewById(R.id.buy_pl3_count);
		moneyText = (TextView) findViewById(R.id.buy_pl3_amount);
		moneyText.setText("0");

		countText.setText("0");
		tvJiangJin = (TextView) findViewById(R.id.tvJiangJin);
	}

	/**
	 * Order matters: the text views and buttons must exist before editNum, because editNum calls
	 * getMoneyInfo, and the grids are built afterwards so updateSelections shows the edited picks.
	 */
	private void initView() {
		buy_ssq_llfoot0 = (LinearLayout) findViewById(R.id.buy_ssq_llfoot0);
		buy_ssq_rlfoot1 = (RelativeLayout) findViewById(R.id.buy_ssq_rlfoot1);
		history_record = (TextView) findViewById(R.id.history_record);
		// Starts with the empty-state footer; getMoneyInfo swaps the footers based on count.
		buy_ssq_llfoot0.setVisibility(View.VISIBLE);
		buy_ssq_rlfoot1.setVisibility(View.GONE);
		initText();

		initButton();

		if (position != -1) {
			editNum();
		}
		initBallGridView();
	}

	private void updateSelections() {
		ballGridViewFirst.setSelections(ball_1st_dintInt);
		ballGridViewSecond.setSelections(ball_2nd_dintInt);
		ballGridViewThree.setSelections(ball_3rd_dintInt);
		ballGridViewFour.setSelections(ball_4th_dintInt);
		ballGridViewFive.setSelections(ball_5th_dintInt);
	}

	/**
	 * Draws count distinct values from low..high inclusive. Each pass picks a random index into
	 * the remaining values and removes it, and the result is sorted at the end. Example: low 0,
	 * high 9, count 1 gives nextInt(10) over ten values. count must not exceed high - low + 1, or
	 * the nextInt bound drops to zero or below and throws.
	 */
	public int[] RandomGenData(int low, int high, int count, String position) {
		// low为下界，high为上界，count为要产生个数

		Random rand = new Random();
		int[] result = new int[count];

		List<Integer> al = new ArrayList<Integer>();
		for (int i = low; i <= high; i++)
			al.add(i);

		for (int i = 0; i < count; i++) {
			// The bound shrinks by one each pass to match the one value removed, which keeps the
			// index in range.
			int index = rand.nextInt(high - low + 1 - i);// 产生一个随机数
			result[i] = al.get(index);
			al.remove(index);// 移除该数，防止被二次抽取

		}

		updateSelections();

		Arrays.sort(result);// 排序
		return result;
	}

	/**
	 * Treats the user as logged in when both play name and play code are non-empty, or when the
	 * game name is non-empty.
	 */
	public boolean checkUserLogin() {
		if (!GlobalState.getInstance().getPlayName().equals("") && !GlobalState.getInstance().getPlayCode().equals("")) {
			return true;
		} else if (!GlobalState.getInstance().getGameName().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	protected void doKaiJiang() {
		if (kjData != null) {
			KjListDialog kjListDialog = new KjListDialog(self, kjData);
			kjListDialog.show();
		}
	}

	/**
	 * The count is the product of the five selection sizes, and the amount is 2 per bet. Example:
	 * sizes 2, 3, 1, 1 and 1 give 6 bets and an amount of 12; any empty position gives 0 and 0.
	 */
	public void getMoneyInfo() {

		count = 0;

		switch (playTypeId) {
			case 6402: {
				int first = ball_1st_dintInt.getSize();
				int second = ball_2nd_dintInt.getSize();
				int third = ball_3rd_dintInt.getSize();
				int forth = ball_4th_dintInt.getSize();
				int fifth = ball_5th_dintInt.getSize();
				count = first*second*third*forth*fifth;
				break;
			}
		}

		allMoney = count * 2;

		countText.setText(count + "");

		moneyText.setText(Html.fromHtml("<font color='#d53a3e'>" + allMoney + "</font>"));
		// The prize text is a fixed figure and does not depend on the selection.
		String min = "单注奖金" + 100000 + "元，倍投奖金更丰厚";
		tvJiangJin.setText(min);

		// A count of 0 shows the empty-state footer; any other count swaps in the footer with the
		// totals.
		if(count == 0) {
			buy_ssq_llfoot0.setVisibility(View.VISIBLE);
			buy_ssq_rlfoot1.setVisibility(View.GONE);
		}else {
			buy_ssq_llfoot0.setVisibility(View.GONE);
			buy_ssq_rlfoot1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only looks up the three action views; onCreate attaches their listeners after initView
	 * returns.
	 */
	public void initButton() {
		buy_pl5_random = (TextView) findViewById(R.id.buy_pl3_random);
		buy_pl5_clear = (TextView) findViewById(R.id.buy_pl3_clear);
		buy_pl5_submit = (Button) findViewById(R.id.buy_pl3_submit);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the list screen opened with request 122 returns OK, this runs the same back-key
		// path, which unregisters the sensor and finishes.
		if (requestCode == 122 && resultCode == RESULT_OK) {
			onKeyDown(KeyEvent.KEYCODE_BACK, null);

		}

		// A result of OK for request 137 runs the submit flow again.
		if (resultCode == RESULT_OK && requestCode == 137) {
			goXhlbSubmit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_pl5);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		titleBar(LotUtil.getLotName(64));
		Intent intent = this.getIntent();
		// Lottery id 64 is sent as LottID in both requests and used for the menu, help and history
		// screens.
		lotID = 64;

		// These Intent values are shown until getIssueData's callback replaces them.
		issueID = intent.getStringExtra("IssueID");
		issueName = intent.getStringExtra("IssueName");
		endTime = intent.getLongExtra("EndTime", 0);
		position = intent.getIntExtra("position", -1); // editor传递position
		ifbacklist = intent.getBooleanExtra("ifbacklist", false); // 选号界面返回
		mBySelfList = intent.getStringExtra("mBySelfList");
		ifPush = intent.getBooleanExtra("ifPush", false); // 是否从消息推送进入
		Log.e("", "issueID=" + issueID + "issueName=" + issueName + "endTime=" + endTime);
		// Must be set before initView, because editNum and getMoneyInfo branch on it.
		playTypeId = 6402;

		// This callback only touches kjData, so it can be started before the views exist.
		getKJData();

		initView();

		GlobalState.getInstance().setBetCount(64);

		/**
		 * record to jsonobj for sensor
		 */
		jsonObject = new JSONObject();

		try {
			jsonObject.put("LottID", lotID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Shows the raw issue name from the Intent until the callback writes the formatted one.
		currentIssue.setText(issueName);

		// Started after initView because its callback writes to endTimeText and currentIssue.
		getIssueData();

		history_record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doKaiJiang();
			}
		});

		// 事件组
		buy_pl5_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserDao.getInstance(self).addAction(110349, "");
				mBySelf = false;
				// Resets only when some position has a pick; otherwise it shows a toast. The
				// totals are zeroed here directly instead of through getMoneyInfo.
				if (ball_1st_dintInt.getSize() != 0 || ball_2nd_dintInt.getSize() != 0 || ball_3rd_dintInt.getSize() != 0
						|| ball_4th_dintInt.getSize() != 0 || ball_5th_dintInt.getSize() != 0) {
					clear();
					updateSelections();
					allMoney = 0;
					count = 0;
					moneyText.setText("0");
					countText.setText("0");
					buy_ssq_llfoot0.setVisibility(View.VISIBLE);
					buy_ssq_rlfoot1.setVisibility(View.GONE);
				} else {
					ShowShortToast(R.string.number_did_not_choose);
				}
			}
		});
		buy_pl5_random.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(110348, "");
				mBySelf = false;
				// Clears, then picks one random digit per position, so the totals become 1 bet and
				// an amount of 2.
				clear();
				if(playTypeId == 6402) {
					int[] gen = RandomGenData(0, 9, 1, "first");
					ball_1st_dintInt.addAll(gen);
					gen = RandomGenData(0, 9, 1, "second");
					ball_2nd_dintInt.addAll(gen);
					gen = RandomGenData(0, 9, 1, "third");
					ball_3rd_dintInt.addAll(gen);
					gen = RandomGenData(0, 9, 1, "forth");
					ball_4th_dintInt.addAll(gen);
					gen = RandomGenData(0, 9, 1, "fifth");
					ball_5th_dintInt.addAll(gen);
				}
				updateSelections();
				getMoneyInfo();

			}
		});

		buy_pl5_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(110350, "");
				OrderReportHelper.recordCode("b1");
				// The submit button runs the same validation path as request 137.
				goXhlbSubmit();
			}
		});
		// 摇一摇监听
		sensor = new SensorListener(this);
		// Shake does the same as the random button, plus a 500 ms vibration and an action record
		// carrying jsonObject. onResume registers the sensor, and onPause and the back key
		// unregister it.
		sensor.setOnSensorListener(new OnSensorListener() {

			@Override
			public void onShake() {
				mBySelf = false;
				SoundManage.vibrate(self, 500L);
				clear();
				if(playTypeId == 6402) {
					int[] gen = RandomGenData(0, 9, 1, "first");
					ball_1st_dintInt.addAll(gen);
					gen = RandomGenData(0, 9, 1, "second");
					ball_2nd_dintInt.addAll(gen);
					gen = RandomGenData(0, 9, 1, "third");
					ball_3rd_dintInt.addAll(gen);
					gen = RandomGenData(0, 9, 1, "forth");
					ball_4th_dintInt.addAll(gen);
					gen = RandomGenData(0, 9, 1, "fifth");
					ball_5th_dintInt.addAll(gen);
				}

				updateSelections();
				getMoneyInfo();
				UserDao.getInstance(self).addAction(47003, jsonObject.toString());

			}
		});

	}

	/**
	 * 加载右上角菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.toolbar_right_more, menu);
		MenuItem menuItem_lottOp = menu.findItem(R.id.action_right_one);
		// The lottery-operation item is set up only when GlobalState extras hold an entry keyed by
		// lotID.
		if (GlobalState.getInstance().getExtras().containsKey(lotID)) {
			lottOpInfo = (LottOpBean.LottOpInfo) GlobalState.getInstance().getExtras().get(lotID);
			AppUtils.setupLottOpMenuItem(lottOpInfo, menuItem_lottOp, self);
		}
		menu.findItem(R.id.action_never_one).setTitle("购彩记录");
		menu.findItem(R.id.action_never_two).setTitle("追号记录");
		menu.findItem(R.id.action_never_thr).setTitle("开奖信息");
		MenuItem menuItem_help = menu.findItem(R.id.action_never_for);
		menuItem_help.setVisible(true);
		menuItem_help.setTitle("玩法介绍");
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back rebuilds the same extras that sendIntent uses, without changing the current picks,
		// and reopens the list screen when ifbacklist is set. Otherwise it opens the main activity
		// when entered from a push, and resets the shared balls. Every back press finishes the
		// screen and returns true, and event is not read, so callers can pass null.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sensor.unregister();

			if (ifbacklist) {
				Intent it = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("list_elvdto", (Serializable) GlobalState.getInstance().getDanBalls());
				it.putExtras(mBundle);
				it.putExtra("PlayTypeID", playTypeId);
				// AllMoney carries GlobalState's running dan count, not this screen's allMoney.
				it.putExtra("AllMoney", GlobalState.getInstance().getDanCount());
				it.putExtra("LotID", lotID);
				it.putExtra("Count", count);
				it.putExtra("IssueID", issueID);
				it.putExtra("IssueName", issueName);
				it.putExtra("mBySelfList", mBySelfList);
				it.setClass(self, Pailie5ListActivity.class);
				startActivityForResult(it, 122);
			} else {
				if (ifPush) {
					Intent intent = new Intent(this, JddMainActivity.class);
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
		switch (item.getItemId()) {
			case android.R.id.home: {
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
				break;
			}

			case R.id.action_never_one:
				// 各种彩种的购彩记录
				UserDao.getInstance(self).addAction(110356, "");
				// If the check fails, LoginActivity opens with request 111 instead.
				if (checkUserLogin()) {
					Bundle bundle = new Bundle();
					bundle.putInt("lotID", 64);
					Intent intent2 = new Intent(self, OrderRecordActivity.class);
					intent2.putExtras(bundle);
					startActivity(intent2);

				} else {
					startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 111);
				}

				break;

			case R.id.action_never_two:
				UserDao.getInstance(self).addAction(110353, "");
				// 追号记录
				if (checkUserLogin()) {
					NavigatorAction trackGroup = NavigatorRouter.createAction(10005, 1, 5);
					NavigatorRouter.getInstance().navigate(trackGroup, self);
				} else {

					startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 111);
				}

				break;
			case R.id.action_never_thr:
				UserDao.getInstance(self).addAction(110354, "");
				// 开奖信息
				Intent kjxx = new Intent(getApplicationContext(), KjinfoListByType.class);
				// Passes lotID as a string, not an int.
				kjxx.putExtra("LottID", lotID + "");
				kjxx.putExtra("LottName", getString(R.string.kjinfo_number_p5_info));
				startActivity(kjxx);
				break;
			case R.id.action_never_for:
				UserDao.getInstance(self).addAction(110355, "");
				// 帮助
				Intent cphull = new Intent(getApplicationContext(), CaiPiaoHelp.class);
				cphull.putExtra("cp_title", LotUtil.getLotName(lotID));
				cphull.putExtra("cp_url", "pl5.html");
				startActivity(cphull);
				break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensor.unregister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensor.register();
	}

	/**
	 * Writes ss plus "-" plus allMoney into the ball; for example, "1 3|5|0|2 7|9" with amount 8
	 * becomes "1 3|5|0|2 7|9-8". When editing, the entry at position is replaced; otherwise the
	 * ball is appended. Either way, this entry's allMoney is added to GlobalState's running dan
	 * count.
	 */
	public void sendIntent(BallDTO ball, String ss) {
		ball.setPl5_ball(ss + "-" + allMoney);

		if (position != -1) {
			GlobalState.getInstance().getDanBalls().remove(position);
			GlobalState.getInstance().getDanBalls().add(position, ball);
		} else {
			GlobalState.getInstance().getDanBalls().add(ball);
		}

		int danCount = GlobalState.getInstance().getDanCount() + allMoney;
		GlobalState.getInstance().setDanCount(danCount);
		GlobalState.getInstance().setTuoCount(playTypeId);
		Intent it = new Intent();

		Bundle mBundle = new Bundle();
		mBundle.putSerializable("list_elvdto", (Serializable) GlobalState.getInstance().getDanBalls());
		it.putExtras(mBundle);

		it.putExtra("PlayTypeID", playTypeId);
		it.putExtra("AllMoney", GlobalState.getInstance().getDanCount());
		it.putExtra("LotID", lotID);
		it.putExtra("Count", count);
		it.putExtra("IssueID", issueID);
		it.putExtra("IssueName", issueName);
		// 处理mBySelfList
		String s = mBySelf ? "1" : "0";
		// Writes the flag at index position, which is -1 for new entries.
		mBySelfList = StrUtil.replaceAt(mBySelfList, position, s);
		it.putExtra("mBySelfList", mBySelfList);
		it.setClass(self, Pailie5ListActivity.class);
		// Launches the list screen and then finishes this one.
		startActivityForResult(it, 122);
		finish();
	}
}
