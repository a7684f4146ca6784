/*
 * Lets the user pick one or more digits from 0 to 9 in each of seven positions for one bet type,
 * prices the pick, and hands it to a bet-list screen. onCreate reads the intent extras, starts two
 * HTTP requests (draw history, and the current issue with its miss values), builds the views, and
 * wires the random, clear and submit buttons plus a shake listener. All of these fill the seven
 * shared DynArrayInt selections and call getMoneyInfo to recompute bet count and amount.
 * goXhlbSubmit validates and serializes the pick, and sendIntent stores it in the global bet list
 * held by GlobalState before opening N7xxhlbActivity.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.SensorListener;
import com.obbetor.jdd.util.SoundManage;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 七星彩投注
 * 
 */
public class N7xxhActivity extends BaseToolbarActivity implements DefConstants {

	/**
	 * Set only in onCreateOptionsMenu, when the GlobalState extras hold an entry keyed by lotID;
	 * it is then used to set up the first toolbar item.
	 */
	private LottOpBean.LottOpInfo lottOpInfo;
	
	/**
	 * One grid per position, all configured the same way and all sharing one selection listener
	 * built in initBallGridView.
	 */
	private BallGridView ballFragmentFirst;
	private BallGridView ballGridViewSecond;
	private BallGridView ballGridViewThree;
	private BallGridView ballGridViewFour;
	private BallGridView ballGridViewFive;
	private BallGridView ballGridViewSix;
	private BallGridView ballGridViewSeven;
	/**
	 * Bet count: the product of the seven per-position selection sizes, written by getMoneyInfo
	 * and zeroed by the clear button.
	 */
	private int count;

	private Button buy_pl5_submit;
	private TextView buy_pl5_random;
	private TextView buy_pl5_clear;
	/**
	 * Bet amount, always count * 2 when set by getMoneyInfo; goXhlbSubmit requires it to be
	 * positive, and sendIntent appends it after "-" in the stored entry.
	 */
	private int allMoney;
	private TextView currentIssue;
	//截至时间
	private TextView endTimeText;
	//投注额
	private TextView moneyText;
	//投注量
	private TextView countText;
	/**
	 * Captions for the seven grids, shown only while miss values are switched on (see
	 * updateBallGridViewMissValue).
	 */
	private TextView tvMiss1;
	private TextView tvMiss2;
	private TextView tvMiss3;
	private TextView tvMiss4;
	private TextView tvMiss5;
	private TextView tvMiss6;
	private TextView tvMiss7;
	/**
	 * Shake detector, registered in onResume and unregistered in onPause and on back; a shake
	 * fills a random pick like the random button does.
	 */
	private SensorListener sensor;
	// 操作位置.
	private int position;
	Handler handler = new Handler();

	/**
	 * Set to 302 in onCreate; every per-type branch tests for 302, and any other value leaves
	 * count at 0 and makes submit return silently.
	 */
	private int playTypeId;

	/**
	 * Taken from the intent first, then overwritten by the issue response; goXhlbSubmit refuses to
	 * submit while issueName is null or empty.
	 */
	private String issueID;
	private String issueName;
	// 秒数
	private long endTime;
	/**
	 * The parsed "data" list of the issue response, one map per lottery entry.
	 */
	private List<Map<String, Object>> mData;

	/**
	 * The entry currently handled in the issue-response loop; after the loop it holds the last
	 * entry.
	 */
	private Map<String, Object> cData;
	/**
	 * Draw history; it stays null until the "301" response arrives with non-empty data, and
	 * showKJDialog does nothing until then.
	 */
	private List<Map<String, Object>> kjData;
	/**
	 * Whether miss values are shown: loaded from preferences in onCreate, flipped by the menu,
	 * saved in onStop.
	 */
	private boolean mCurrentMissValueState = false;
	/**
	 * Miss counts per position, indexed by digit 0-9; parseMissRedValue fills them and initMissNum
	 * zeroes them in place.
	 */
	private int[] mMissNum1 = new int[10];
	private int[] mMissNum2 = new int[10];
	private int[] mMissNum3 = new int[10];
	private int[] mMissNum4 = new int[10];
	private int[] mMissNum5 = new int[10];
	private int[] mMissNum6 = new int[10];
	private int[] mMissNum7 = new int[10];
	/**
	 * Selected digits per position. editNum, the random button and a shake fill them, clear()
	 * empties them, and updateSelections hands them to the grids.
	 */
	private DynArrayInt ball_1st_dintInt = new DynArrayInt();
	private DynArrayInt ball_2nd_dintInt = new DynArrayInt();
	private DynArrayInt ball_3rd_dintInt = new DynArrayInt();
	private DynArrayInt ball_4th_dintInt = new DynArrayInt();
	private DynArrayInt ball_5th_dintInt = new DynArrayInt();
	private DynArrayInt ball_6th_dintInt = new DynArrayInt();
	private DynArrayInt ball_7th_dintInt = new DynArrayInt();
	/**
	 * Two footers that swap: llfoot0 is visible while count is 0, rlfoot1 otherwise.
	 */
	private LinearLayout buy_ssq_llfoot0;
	private RelativeLayout buy_ssq_rlfoot1;
	private TextView history_record;
	/**
	 * Per-entry marker string from the intent; it is passed back on back, and sendIntent writes
	 * "1" at index position through StrUtil.replaceAt.
	 */
	private String mBySelfList;
	/**
	 * These two extras pick the back path in onKeyDown: ifbacklist returns to the list screen,
	 * ifPush goes to the main screen, and otherwise the global ball list is reset.
	 */
	private Boolean ifbacklist;
	private Boolean ifPush;
	private int lotID;
	/**
	 * Words for today, tomorrow and the day after; the draw-time label is shown only when the
	 * relative end-time text contains one of them.
	 */
	private String[] time = {"今天","明天","后天"};
    private TextView tv_kj_time;


	/**
	 * 构建遗漏值
	 */
	@SuppressWarnings("unchecked")
	private void buildMissNumber(String redNumzhX) {
		// Expects a JSON object whose "ZhX" value is a list string. A parse error, a missing key
		// or a non-object value ends up in the empty catch blocks, which leaves the miss arrays
		// unchanged.
		try {
			JSONTokener jsonParser = new JSONTokener(redNumzhX);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			//保存的上期记录
			String zhXNum = person.getString("ZhX");
			List<Map<String, Object>> dataList = ConvertJsonToList.toMapList(zhXNum);
			parseMissRedValue(dataList);
		} catch (JSONException e) {
		} catch (ClassCastException e) {
		}
	}
	/**
	 * Only empties the selection arrays; it does not refresh the grids or the totals, so callers
	 * follow it with updateSelections and/or getMoneyInfo.
	 */
	private void clear() {
		ball_1st_dintInt.clear();
		ball_2nd_dintInt.clear();
		ball_3rd_dintInt.clear();
		ball_1st_dintInt.clear();

		ball_4th_dintInt.clear();
		ball_5th_dintInt.clear();
		ball_6th_dintInt.clear();
		ball_7th_dintInt.clear();
	}

	/**
	 * 进入编辑修改 显示号码
	 */
	private void editNum() {
		// Reloads the entry being edited from the global list. Its text has the form
		// "digits|digits|...|digits-amount": the part before "-" splits on "|" into seven groups
		// of space-separated digits. For example "1 2|3|4|5|6|7|8-4" restores {1,2} in the first
		// position and one digit in each of the others.
		BallDTO dto = (BallDTO) GlobalState.getInstance().getTuoBalls().get(position);
		String pl3_ball = dto.getPl3_ball();
		if (!"".equals(pl3_ball)) {
			String[] split = pl3_ball.split("-");
			String ball = split[0].trim();
			String[] string = ball.split("\\|");
			String[] first = string[0].split(" ");
			String[] second = string[1].split(" ");
			String[] third = string[2].split(" ");
			String[] fouth = string[3].split(" ");
			String[] fith = string[4].split(" ");
			String[] sixth = string[5].split(" ");
			String[] seventh = string[6].split(" ");
			String dnum = split[1].trim();
			clear();
			// Selections are restored only for type 302. getMoneyInfo can then run because
			// initView has already bound the text views and footers through initText.
			if (playTypeId == 302) {
				for (int i = 0; i < first.length; i++) {
					ball_1st_dintInt.add(Integer.valueOf(first[i]));
				}
				for (int i = 0; i < second.length; i++) {
					ball_2nd_dintInt.add(Integer.valueOf(second[i]));
				}
				for (int i = 0; i < third.length; i++) {
					ball_3rd_dintInt.add(Integer.valueOf(third[i]));
				}
				for (int i = 0; i < fouth.length; i++) {
					ball_4th_dintInt.add(Integer.valueOf(fouth[i]));
				}
				for (int i = 0; i < fith.length; i++) {
					ball_5th_dintInt.add(Integer.valueOf(fith[i]));
				}
				for (int i = 0; i < sixth.length; i++) {
					ball_6th_dintInt.add(Integer.valueOf(sixth[i]));
				}
				for (int i = 0; i < seventh.length; i++) {
					ball_7th_dintInt.add(Integer.valueOf(seventh[i]));
				}
			}
			getMoneyInfo();// 显示注数，投注额
		}
	}
	/**
	 * Returns the "data" field of the response parsed into a list of maps; on a JSON error it
	 * returns an empty list, never null.
	 */
	private List<Map<String, Object>> getData(String result) {
		List<Map<String, Object>> data = new ArrayList<>();
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			data = ConvertJsonToList.toMapList(person.optString("data"));
		} catch (JSONException ex) {
		}
		return data;
	}
	private void getIssueData(String param) {
		// Sends request type "200" with the LottID body and routes success to handleResponse
		// below.
		HttpClient.request("https://api.lottery.example/basedata/public/securityMobileHandler.do", "200", param, new ResponseCallback() {
			@Override
			public void onSuccess(HttpResponse response,Object object) {
				handleResponse(response,(String)object);
			}
            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            public void handleResponse(HttpResponse response,String content){
				super.onSuccess(response,content);
				// A null body only shows problem_01; mData and all views are left as they were.
				if (content != null) {
					// mData is parsed before the code is checked, so a failed response still
					// replaces it.
					mData = getData(content);
					try {
						JSONTokener jsonParser = new JSONTokener(content);
						JSONObject object = (JSONObject) jsonParser.nextValue();
						int code = object.optInt("code",-1);

						// Only code 0 counts as success; a missing code defaults to -1 and shows
						// the server's msg instead.
						if (code == 0) {
							for (int i = 0; i < mData.size(); i++) {
								int LotteryID = Integer.parseInt(mData.get(i).get("LotID").toString());
								cData = mData.get(i);
								switch (LotteryID) {
									// Only the entry with LotID 3 updates this screen; the other
									// entries are skipped.
									case 3://七星彩
										issueID = cData.get("IssueID").toString();
										issueName = cData.get("IssueName").toString();
										// endTime becomes the number of seconds between the
										// server's current time and the issue end time.
										endTime = DateUtil.diffSeconds(cData.get("CurrentTime").toString(),cData.get("EndTime").toString());
										endTimeText.setText(DateUtil.formatRelativeDateTime(cData.get("EndTime").toString())+ "截止");

                                        // Shows the draw-time label on the first matching word and
                                        // hides it on each miss, so it ends up hidden when no word
                                        // matches. For example, relative text "明天 20:00" matches
                                        // index 1 and leaves the label visible.
                                        for(int j=0;j<time.length;j++){
                                            if(DateUtil.formatRelativeDateTime(cData.get("EndTime").toString()).contains(time[j])){
                                                tv_kj_time.setVisibility(View.VISIBLE);
                                                break;
                                            }else{
                                                tv_kj_time.setVisibility(View.GONE);
                                            }
                                        }

										issueName = cData.get("IssueName").toString();
										currentIssue.setText(String.format(getString(R.string.number_issue),
												issueName));// 显示奖期
										// Without "Leaveout", the previous miss values stay in
										// place; they are still pushed to the grids next.
										if (cData.get("Leaveout") != null) {
											buildMissNumber(cData.get("Leaveout").toString());//遗漏值
										}
										setBallGridViewMissValue();
										updateBallGridViewMissValue();
										break;
									default:
										break;
								}
							}

						} else {
							String msg = object.optString("msg");
							ShowShortToast(msg);
						}
					} catch (JSONException e) {
						Log.e("error", e.toString());
					}
				} else {
					ShowToast(R.string.problem_01);
				}
			}
		});
	}

	/**
	 * 获取开奖信息
	 */
	private void getKJData() {
		// Asks for draw history with request type "301" and LottID 3; the result only fills kjData
		// for the history dialog.
		JSONObject object = new JSONObject();
		try {
			object.put("LottID",3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.request("https://api.lottery.example/basedata/public/securityMobileHandler.do",
				"301", object.toString(), new ResponseCallback() {
					@Override
					public void onSuccess(HttpResponse response, Object result) {
						handleResponse(response, (String) result);
					}

					@Override
					public void onFail(int code, String msg) {
						super.onFail(code, msg);
					}

					@Override
					public void onComplete() {
						super.onComplete();
					}

					public void handleResponse(HttpResponse response, String content) {
						super.onSuccess(response, content);
						if (content != null) {
							try {
								JSONTokener jsonParser = new JSONTokener(content);
								JSONObject object = (JSONObject) jsonParser.nextValue();
								int code = object.optInt("code", -1);
								if (code == 0) {
									// Empty data or "{}" leaves kjData as it was, so the dialog
									// stays unavailable.
									if (!"".equals(object.optString("data"))&& !"{}".equals(object.optString("data"))) {
										kjData = getData(content);//所有
										for (int i = 0; i < kjData.size(); i++) {
											// Each record gets "期" appended to its issue.
											// WinNumber splits on "+": "1,2,3,4,5,6+7" gives Ball
											// "1 2 3 4 5 6" and BlueBall "7", while a number
											// without "+" gives an empty BlueBall.
											String issue = kjData.get(i).get("Issue").toString()+ "期";//期号
											kjData.get(i).put("Issue", issue);
											String winNumber = kjData.get(i).get("WinNumber").toString();//开奖号码
											String[] parts = winNumber.split("\\+");
											kjData.get(i).put("Ball", parts[0].replaceAll(",", " "));
											kjData.get(i).put("BlueBall",parts.length > 1 ? parts[1].trim() : "");
										}
									}
								}
							} catch (JSONException e) {
								Log.e("error", e.toString());
							}
						}
					}
				});


	}

	/**
	 * Checks run in order: an issue name must be present, then count and amount must be positive,
	 * then each of the seven positions needs at least one digit. Each failed check shows a toast;
	 * a play type other than 302 returns without any message.
	 */
	private void goXhlbSubmit() {

		if (issueName != null && !issueName.equals("")) {

			if (allMoney > 0 && count > 0) {
				BallDTO dto = new BallDTO();
				// 第一步判断期号 再判断注数，
				String ball;
				if (playTypeId == 302) {
					int ball_first_cnt = ball_1st_dintInt.getSize();
					int ball_second_cnt = ball_2nd_dintInt.getSize();
					int ball_third_cnt = ball_3rd_dintInt.getSize();
					int ball_fourth_cnt = ball_4th_dintInt.getSize();
					int ball_fith_cnt = ball_5th_dintInt.getSize();
					int ball_sixth_cnt = ball_6th_dintInt.getSize();
					int ball_seventh_cnt = ball_7th_dintInt.getSize();
					if (ball_first_cnt < 1 || ball_second_cnt < 1 || ball_third_cnt < 1 || ball_fourth_cnt < 1
							|| ball_fith_cnt < 1 || ball_sixth_cnt < 1 || ball_seventh_cnt < 1) {
						ShowShortToast(R.string.need_to_select_at_least_one_number);
						return;
					}
				}
				else
				{
					return;
				}
				
				// Each position is joined, has its final character cut off, and is passed through
				// DynArrayInt.formatBalls. The seven results are joined with "|", the same
				// separator editNum splits on when an entry is edited again.
				String tmp = ball_1st_dintInt.join(ball_1st_dintInt.getAllInt());

				String f1 = tmp.substring(0, tmp.length() - 1);
				tmp = ball_2nd_dintInt.join(ball_2nd_dintInt.getAllInt());

				String f2 = tmp.substring(0, tmp.length() - 1);

				tmp = ball_3rd_dintInt.join(ball_3rd_dintInt.getAllInt());

				String f3 = tmp.substring(0, tmp.length() - 1);
				tmp = ball_4th_dintInt.join(ball_4th_dintInt.getAllInt());

				String f4 = tmp.substring(0, tmp.length() - 1);

				tmp = ball_5th_dintInt.join(ball_5th_dintInt.getAllInt());

				String f5 = tmp.substring(0, tmp.length() - 1);
				tmp = ball_6th_dintInt.join(ball_6th_dintInt.getAllInt());

				String f6 = tmp.substring(0, tmp.length() - 1);

				tmp = ball_7th_dintInt.join(ball_7th_dintInt.getAllInt());
				String f7 = tmp.substring(0, tmp.length() - 1);
				ball = DynArrayInt.formatBalls(f1) + "|" + DynArrayInt.formatBalls(f2) + "|" + DynArrayInt.formatBalls(f3) + "|"
						+ DynArrayInt.formatBalls(f4) + "|" + DynArrayInt.formatBalls(f5) + "|" + DynArrayInt.formatBalls(f6) + "|"
						+ DynArrayInt.formatBalls(f7);

				sendIntent(dto, ball);
			} else {
				ShowShortToast(R.string.select_a_valid_bets_number);
			}
		} else {
			ShowShortToast(R.string.is_retrieving_period_time);
		}

	}

	/**
	 * Each grid gets the same ball content, its miss array and the shared listener. The final
	 * three calls apply the miss values, the show/hide switch and any selections restored by
	 * editNum.
	 */
	private void initBallGridView() {
		ballFragmentFirst = (BallGridView) findViewById(R.id.ballGridViewFirst);
		ballFragmentFirst.setBallContent(0, 10, "%d");
		ballFragmentFirst.setMissValue(mMissNum1);
		ballGridViewSecond = (BallGridView) findViewById(R.id.ballGridViewSecond);
		ballGridViewSecond.setBallContent(0, 10, "%d");
		ballGridViewSecond.setMissValue(mMissNum2);
		ballGridViewThree = (BallGridView) findViewById(R.id.ballGridViewThree);
		ballGridViewThree.setBallContent(0, 10, "%d");
		ballGridViewThree.setMissValue(mMissNum3);
		ballGridViewFour = (BallGridView) findViewById(R.id.ballGridViewFour);
		ballGridViewFour.setBallContent(0, 10, "%d");
		ballGridViewFour.setMissValue(mMissNum4);
		ballGridViewFive = (BallGridView) findViewById(R.id.ballGridViewFive);
		ballGridViewFive.setBallContent(0, 10, "%d");
		ballGridViewFive.setMissValue(mMissNum5);
		ballGridViewSix = (BallGridView) findViewById(R.id.ballGridViewSix);
		ballGridViewSix.setBallContent(0, 10, "%d");
		ballGridViewSix.setMissValue(mMissNum6);
		ballGridViewSeven = (BallGridView) findViewById(R.id.ballGridViewSeven);
		ballGridViewSeven.setBallContent(0, 10, "%d");
		ballGridViewSeven.setMissValue(mMissNum7);
		BallGridView.OnSelectionChangeListener listener = new BallGridView.OnSelectionChangeListener() {
			@Override
			public void onSelectionChanged() {
				// Any change in any grid logs a user action and recomputes count, amount and
				// footer.
				UserDao.getInstance(self).addAction(140020
						, "");
				getMoneyInfo();
			}
		};
		ballFragmentFirst.setListener(listener);
		ballGridViewSecond.setListener(listener);
		ballGridViewThree.setListener(listener);
		ballGridViewFour.setListener(listener);
		ballGridViewFive.setListener(listener);
		ballGridViewSix.setListener(listener);
		ballGridViewSeven.setListener(listener);
		setBallGridViewMissValue();
		updateBallGridViewMissValue();
		updateSelections();
	}
	/**
	 * Zeroes all seven miss arrays in place; the issue response later refills them through
	 * parseMissRedValue.
	 */
	private void initMissNum() {
		for (int i = 0; i < 10; i++) {
			mMissNum1[i] = 0;
			mMissNum2[i] = 0;
			mMissNum3[i] = 0;
			mMissNum4[i] = 0;
			mMissNum5[i] = 0;
			mMissNum6[i] = 0;
			mMissNum7[i] = 0;
		}
	}
	/**
	 * Counters start at "0"; the issue and end-time labels are filled by onCreate and the issue
	 * response.
	 */
	private void initText() {
		currentIssue = (TextView) findViewById(R.id.buy_22x5xh_TextView01);
		endTimeText = (TextView) findViewById(R.id.buy_22x5xh_TextView02);
        tv_kj_time = (TextView) findViewById(R.id.kj_time);
		countText = (TextView) findViewById(R.id.buy_pl3_count);
		moneyText = (TextView) findViewById(R.id.buy_pl3_amount);
		moneyText.setText("0");
		countText.setText("0");
	}
	/**
	 * Order matters here. initText and initButton bind the views before editNum, whose
	 * getMoneyInfo call writes to them. editNum runs before initBallGridView so the restored
	 * selections reach the grids.
	 */
	private void initView() {
		tvMiss1 = (TextView) findViewById(R.id.miss_comment1);
		tvMiss2 = (TextView) findViewById(R.id.miss_comment2);
		tvMiss3 = (TextView) findViewById(R.id.miss_comment3);
		tvMiss4 = (TextView) findViewById(R.id.miss_comment4);
		tvMiss5 = (TextView) findViewById(R.id.miss_comment5);
		tvMiss6 = (TextView) findViewById(R.id.miss_comment6);
		tvMiss7 = (TextView) findViewById(R.id.miss_comment7);
		buy_ssq_llfoot0 = (LinearLayout) findViewById(R.id.buy_ssq_llfoot0);
		buy_ssq_rlfoot1 = (RelativeLayout) findViewById(R.id.buy_ssq_rlfoot1);
		history_record = (TextView) findViewById(R.id.history_record);
		buy_ssq_llfoot0.setVisibility(View.VISIBLE);// 默认显示第一个按钮
		buy_ssq_rlfoot1.setVisibility(View.GONE);
		initText();
		initButton();
		if (position != -1) {
			editNum();
		}
		initBallGridView();
		initMissNum();
	}

	/**
	 * 载入七星彩遗漏值显示状态
	 */
	private void loadLast7XCMissValueState() {
		// Reads the "jdd" preferences in mode 0; the state defaults to hidden (false) when it was
		// never saved.
		SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("jdd", 0);
		if (preferences != null) {
			mCurrentMissValueState = preferences.getBoolean("Last7XCMissValueState", false);
		}
	}
	/**
	 * 解析遗漏值
	 */
	private void parseMissRedValue(List<Map<String, Object>> mListValuesum) {
		// Works only with exactly 70 items, which it treats as ten per position in order: item j
		// belongs to position j / 10. The first space-separated token of "num" is the digit index
		// and "count" is unboxed as an int. For example, item 23 with num "5" and count 12 sets
		// mMissNum3[5] = 12. A "count" that is not an Integer throws ClassCastException, which
		// buildMissNumber catches.
		if (mListValuesum.size() == 70) {// 七星彩共7位，每位10个号码
			for (int i = 0; i < 7; i++) {
				switch (i) {
					case 0:
						for (int j = 0; j < 10; j++) {
							Map<String, Object> item = mListValuesum.get(j);
							String key = (String) item.get("num");
							key = key.split(" ")[0];
							int number = Integer.parseInt(key);
							mMissNum1[number] = (int) item.get("count");
						}
						break;
					case 1:
						for (int j = 10; j < 20; j++) {
							Map<String, Object> item = mListValuesum.get(j);
							String key = (String) item.get("num");
							key = key.split(" ")[0];
							int number = Integer.parseInt(key);
							mMissNum2[number] = (int) item.get("count");
						}
						break;
					case 2:
						for (int j = 20; j < 30; j++) {
							Map<String, Object> item = mListValuesum.get(j);
							String key = (String) item.get("num");
							key = key.split(" ")[0];
							int number = Integer.parseInt(key);
							mMissNum3[number] = (int) item.get("count");
						}
						break;
					case 3:
						for (int j = 30; j < 40; j++) {
							Map<String, Object> item = mListValuesum.get(j);
							String key = (String) item.get("num");
							key = key.split(" ")[0];
							int number = Integer.parseInt(key);
							mMissNum4[number] = (int) item.get("count");
						}
						break;
					case 4:
						for (int j = 40; j < 50; j++) {
							Map<String, Object> item = mListValuesum.get(j);
							String key = (String) item.get("num");
							key = key.split(" ")[0];
							int number = Integer.parseInt(key);
							mMissNum5[number] = (int) item.get("count");
						}
						break;
					case 5:
						for (int j = 50; j < 60; j++) {
							Map<String, Object> item = mListValuesum.get(j);
							String key = (String) item.get("num");
							key = key.split(" ")[0];
							int number = Integer.parseInt(key);
							mMissNum6[number] = (int) item.get("count");
						}
						break;
					case 6:
						for (int j = 60; j < mListValuesum.size(); j++) {
							Map<String, Object> item = mListValuesum.get(j);
							String key = (String) item.get("num");
							key = key.split(" ")[0];
							int number = Integer.parseInt(key);
							mMissNum7[number] = (int) item.get("count");
						}
						break;
				}
			}
		}
	}
	/**
	 * 保存七星彩遗漏值显示状态
	 */
	private void saveLast7XCMissValueState() {
		// commit() writes synchronously, so the state is on disk once onStop returns.
		SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("jdd", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("Last7XCMissValueState", mCurrentMissValueState);
		editor.commit();
	}
	/**
	 * 设置ballGridView遗漏值
	 */
	private void setBallGridViewMissValue() {
		// Passes the current miss arrays to the grids; it does not change whether they are shown.
		ballFragmentFirst.setMissValue(mMissNum1);
		ballGridViewSecond.setMissValue(mMissNum2);
		ballGridViewThree.setMissValue(mMissNum3);
		ballGridViewFour.setMissValue(mMissNum4);
		ballGridViewFive.setMissValue(mMissNum5);
		ballGridViewSix.setMissValue(mMissNum6);
		ballGridViewSeven.setMissValue(mMissNum7);
	}
	/**
	 * 显示开奖Dialog
	 */
	private void showKJDialog() {
		// Opens only after draw history has loaded; before that a tap does nothing.
		if(kjData != null){
			KjListDialog dialog = new KjListDialog(this, kjData);
			dialog.show();
		}
	}
	/**
	 * 更新BallGridViewMissValue
	 */
	private void updateBallGridViewMissValue() {
		// Applies one flag to all seven grids and their captions, so the grids and captions always
		// switch together.
		ballFragmentFirst.setMissSwitch(mCurrentMissValueState);
		ballGridViewSecond.setMissSwitch(mCurrentMissValueState);
		ballGridViewThree.setMissSwitch(mCurrentMissValueState);
		ballGridViewFour.setMissSwitch(mCurrentMissValueState);
		ballGridViewFive.setMissSwitch(mCurrentMissValueState);
		ballGridViewSix.setMissSwitch(mCurrentMissValueState);
		ballGridViewSeven.setMissSwitch(mCurrentMissValueState);

		int visible = mCurrentMissValueState ? View.VISIBLE : View.GONE;
		tvMiss1.setVisibility(visible);
		tvMiss2.setVisibility(visible);
		tvMiss3.setVisibility(visible);
		tvMiss4.setVisibility(visible);
		tvMiss5.setVisibility(visible);
		tvMiss6.setVisibility(visible);
		tvMiss7.setVisibility(visible);
	}
	// 立即更新
	private void updateSelections() {
		// Pushes each position's selection array into its grid so the grid shows the current
		// picks.
		ballFragmentFirst.setSelections(ball_1st_dintInt);
		ballGridViewSecond.setSelections(ball_2nd_dintInt);
		ballGridViewThree.setSelections(ball_3rd_dintInt);
		ballGridViewFour.setSelections(ball_4th_dintInt);
		ballGridViewFive.setSelections(ball_5th_dintInt);
		ballGridViewSix.setSelections(ball_6th_dintInt);
		ballGridViewSeven.setSelections(ball_7th_dintInt);
	}
	/**
	 * 随机产生num个minnum - maxnum的互不重复的数组。 返回的是一个从小到大的数组
	 */
	public int[] RandomGenData(int minnum, int maxnum, int num, String galileo) {
		// Draws num distinct values from minnum..maxnum by picking a random index into the
		// remaining list and removing it, then sorts them ascending. For (0, 9, 1) that is one
		// index from 0-9. A num larger than the range size makes the nextInt bound non-positive,
		// and nextInt then throws IllegalArgumentException.
		Random random = new Random();
		int[] k = new int[num];
		List<Integer> list = new ArrayList<Integer>();
		for (int i = minnum; i <= maxnum; i++) {
			list.add(i);
		}
		for (int i = 0; i < num; i++) {
			int temp = random.nextInt(maxnum - minnum + 1 - i);
			k[i] = list.get(temp);
			list.remove(temp);
		}
		updateSelections();
		Arrays.sort(k);
		return k;
	}
	/**
	 * 判断用户是否登录
	 * 
	 * @return
	 */
	public boolean checkUserLogin() {
		// Since && binds tighter than ||, this is true when PlayName and PlayCode are both
		// non-empty, or when GameName alone is non-empty.
		if (!GlobalState.getInstance().getPlayName().equals("") && !GlobalState.getInstance().getPlayCode().equals("")
				|| !GlobalState.getInstance().getGameName().equals("")) {
			return true;
		}
		return false;
	}
	/**
	 * Count is the product of the seven selection sizes. For example, sizes 2,1,1,3,1,1,1 give 6
	 * bets and an amount of 12, while any empty position gives 0. The footer then swaps on whether
	 * count is zero.
	 */
	public void getMoneyInfo() {
		count = 0;
		switch (playTypeId) {
			case 302:
				int ball_first_cnt = ball_1st_dintInt.getSize();
				int ball_second_cnt = ball_2nd_dintInt.getSize();
				int ball_third_cnt = ball_3rd_dintInt.getSize();
				int ball_fourth_cnt = ball_4th_dintInt.getSize();
				int ball_fith_cnt = ball_5th_dintInt.getSize();
				int ball_sixth_cnt = ball_6th_dintInt.getSize();
				int ball_seventh_cnt = ball_7th_dintInt.getSize();
				count = ball_first_cnt * ball_second_cnt * ball_third_cnt * ball_fourth_cnt * ball_fith_cnt
						* ball_sixth_cnt * ball_seventh_cnt;
				break;
			default:
				break;

		}
		// 计算所选中了多少个数字，以及购买份数.
		allMoney = count * 2;// xx份,每份xx元.
		countText.setText("" + count);
		moneyText.setText(Html.fromHtml("<font color='#e23a3a'>" + allMoney + "</font>"));
		if (count == 0) {
			buy_ssq_llfoot0.setVisibility(View.VISIBLE);
			buy_ssq_rlfoot1.setVisibility(View.GONE);
		} else {
			buy_ssq_llfoot0.setVisibility(View.GONE);
			buy_ssq_rlfoot1.setVisibility(View.VISIBLE);
		}
	}
	public void initButton() {
		buy_pl5_random = (TextView) findViewById(R.id.buy_pl3_random);
		buy_pl5_clear = (TextView) findViewById(R.id.buy_pl3_clear);
		buy_pl5_submit = (Button) findViewById(R.id.buy_pl3_submit);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A RESULT_OK from request 122 (the list screen started by this class) runs the back
		// handling. A RESULT_OK from request 137 submits again.
		if (requestCode == 122 && resultCode == RESULT_OK) {
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
		if (resultCode == RESULT_OK && requestCode == 137) {
			goXhlbSubmit();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// loadLast7XCMissValueState runs before initView so the grids start in the saved show/hide
		// state. playTypeId is set before initView because editNum tests it.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_n7x);
		loadLast7XCMissValueState();
		lotID = 3;
		titleBar(LotUtil.getLotName(lotID));
		Intent intent = getIntent();
		issueID = intent.getStringExtra("IssueID");
		issueName = intent.getStringExtra("IssueName");
		endTime = intent.getLongExtra("EndTime", 0);
		position = intent.getIntExtra("position", -1);
		mBySelfList = intent.getStringExtra("mBySelfList");
		ifbacklist = intent.getBooleanExtra("ifbacklist", false);
		ifPush = intent.getBooleanExtra("ifPush", false);
		playTypeId = 302;
		getKJData();// 开奖信息
		// 初始化view
		initView();
		// Shows the issue name from the intent until the issue response replaces it with the
		// formatted text.
		currentIssue.setText(issueName);
		JSONObject object = new JSONObject();
		try {
			object.put("LottID",3);
		} catch (JSONException e) {
			Log.e("error", e.toString());
		}
		getIssueData(object.toString());

		history_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(140006, "");
				showKJDialog();
			}
		});
		// Clears only if some position has a pick; otherwise it shows a toast. The totals and
		// footer are reset directly here instead of through getMoneyInfo.
		buy_pl5_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(140004
						, "");
				// Anything selected in any position counts as a selection to clear.
				if (ball_1st_dintInt.getSize() != 0 || ball_2nd_dintInt.getSize() != 0
						|| ball_3rd_dintInt.getSize() != 0 || ball_4th_dintInt.getSize() != 0
						|| ball_5th_dintInt.getSize() != 0 || ball_6th_dintInt.getSize() != 0
						|| ball_7th_dintInt.getSize() != 0) {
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

		// Picks exactly one random digit per position, so the result is always 1 bet for an amount
		// of 2.
		buy_pl5_random.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(140003
						, "");
				clear();
				if (playTypeId == 302) {
					int[] first = RandomGenData(0, 9, 1, "first");
					ball_1st_dintInt.addAll(first);
					int[] second = RandomGenData(0, 9, 1, "second");
					ball_2nd_dintInt.addAll(second);
					int[] third = RandomGenData(0, 9, 1, "third");
					ball_3rd_dintInt.addAll(third);
					int[] forth = RandomGenData(0, 9, 1, "forth");
					ball_4th_dintInt.addAll(forth);
					int[] fifth = RandomGenData(0, 9, 1, "fifth");
					ball_5th_dintInt.addAll(fifth);
					int[] sixth = RandomGenData(0, 9, 1, "sixth");
					ball_6th_dintInt.addAll(sixth);
					int[] seventh = RandomGenData(0, 9, 1, "seventh");
					ball_7th_dintInt.addAll(seventh);
				}
				updateSelections();
				getMoneyInfo();
			}

		});
		buy_pl5_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(140005
						, "");
				goXhlbSubmit();
			}
		});
		sensor = new SensorListener(this);
		// A shake vibrates for 500 ms and then fills the same kind of random pick as the random
		// button.
		sensor.setOnSensorListener(new SensorListener.OnSensorListener() {
			@Override
			public void onShake() {
				// 摇一摇时震动提示
				SoundManage.vibrate(self, 500L);
				clear();
				if (playTypeId == 302) {
					int[] first = RandomGenData(0, 9, 1, "first");
					ball_1st_dintInt.addAll(first);
					int[] second = RandomGenData(0, 9, 1, "second");
					ball_2nd_dintInt.addAll(second);
					int[] third = RandomGenData(0, 9, 1, "third");
					ball_3rd_dintInt.addAll(third);
					int[] forth = RandomGenData(0, 9, 1, "forth");
					ball_4th_dintInt.addAll(forth);
					int[] fifth = RandomGenData(0, 9, 1, "fifth");
					ball_5th_dintInt.addAll(fifth);
					int[] sixth = RandomGenData(0, 9, 1, "sixth");
					ball_6th_dintInt.addAll(sixth);
					int[] seventh = RandomGenData(0, 9, 1, "seventh");
					ball_7th_dintInt.addAll(seventh);
				}
				updateSelections();
				getMoneyInfo();
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toolbar_right_more, menu);
		MenuItem item = menu.findItem(R.id.action_right_one);
		// The first toolbar item is configured only when an entry for lotID exists in the
		// GlobalState extras.
		if(GlobalState.getInstance().getExtras().containsKey(lotID)){
			lottOpInfo = (LottOpBean.LottOpInfo)GlobalState.getInstance().getExtras().get(lotID);
			AppUtils.setupLottOpMenuItem(lottOpInfo,item,self);
		}
		MenuItem kjtj = menu.findItem(R.id.action_never_one);
		kjtj.setTitle("开奖信息");
		MenuItem ylts = menu.findItem(R.id.action_never_two);
		// The title offers the opposite of the current miss-value state.
		ylts.setTitle(mCurrentMissValueState ? "隐藏遗漏" : "显示遗漏");
		MenuItem wfjs = menu.findItem(R.id.action_never_thr);
		wfjs.setTitle("玩法介绍");
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always stops the sensor and finishes this screen, then takes one of three paths.
		// The event may be null when this is called internally; the back path never reads it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sensor.unregister();
			// Reopens the list screen with the current global list and total under request code
			// 122.
			if (ifbacklist) {
				Intent intent = new Intent();
				intent.putExtra("list_elvdto", GlobalState.getInstance().getTuoBalls());
				intent.putExtra("PlayTypeID", getIntent().getIntExtra("PlayTypeID", 0));
				intent.putExtra("AllMoney", GlobalState.getInstance().getUnitCount());
				intent.putExtra("LotID", lotID);
				intent.putExtra("Count", count);
				intent.putExtra("IssueID", issueID);
				intent.putExtra("IssueName", issueName);
				intent.putExtra("mBySelfList", mBySelfList);
				intent.setClass(self, N7xxhlbActivity.class);
				startActivityForResult(intent, 122);
			} else if (ifPush) {
                Intent intent = new Intent(this, JddMainActivity.class);
                startActivity(intent);

                GlobalState.getInstance().initBalls();
            } else {

					GlobalState.getInstance().initBalls();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, known or not, returns true. Home goes through the same back handling as the
		// hardware key.
		switch (item.getItemId()) {
			case android.R.id.home:
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
				break;
			case R.id.action_never_one://开奖公告
				UserDao.getInstance(self).addAction(140009, "");
				Intent intent = new Intent(getApplicationContext(), KjinfoListByType.class);
				intent.putExtra("LottID",Integer.toString(3));//七星彩
				startActivity(intent);
				break;
			case R.id.action_never_two://遗漏值
				UserDao.getInstance(self).addAction(140008, "");
				// Flips the state, reapplies it to the grids and captions, refreshes the
				// selections, and retitles the item; the state is saved in onStop.
				mCurrentMissValueState = !mCurrentMissValueState;
				updateBallGridViewMissValue();
				updateSelections();
				item.setTitle(mCurrentMissValueState ? "隐藏遗漏" : "显示遗漏");
				break;
			case R.id.action_never_thr://玩法介绍
				UserDao.getInstance(self).addAction(140010, "");
				Intent intent2 = new Intent(getApplicationContext(), CaiPiaoHelp.class);
				intent2.putExtra("cp_title", LotUtil.getLotName(lotID));
				intent2.putExtra("cp_url","qxc.html");
				startActivity(intent2);
				break;
		}
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops shake detection while the screen is not in the foreground; onResume registers it
		// again.
		sensor.unregister();
	}
	@Override
	protected void onResume() {
		super.onResume();
		sensor.register();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Saves the miss-value state each time the screen stops, including when it finishes.
		saveLast7XCMissValueState();
	}
	/**
	 * 发送数据
	 * 
	 * @param dto
	 * @param ball
	 */
	public void sendIntent(BallDTO dto, String ball) {

		// Stores the entry as "balls-amount", the form editNum parses. When editing, the old entry
		// is removed, the amount after its "-" is taken off the total, and the new entry goes back
		// at the same index. Example: total 10, old amount 4, new amount 12 gives 10 - 4 + 12 =
		// 18.
		dto.setPl3_ball(ball + "-" + allMoney);
		if (position != -1) {
			BallDTO old = (BallDTO) GlobalState.getInstance().getTuoBalls().remove(position);
			GlobalState.getInstance().setUnitCount(GlobalState.getInstance().getUnitCount()
					- Integer.parseInt(old.getPl3_ball().split("-")[1].trim()));
			GlobalState.getInstance().getTuoBalls().add(position,dto);
		} else {
			GlobalState.getInstance().getTuoBalls().add(dto);
		}

		// The running total grows by this entry's amount; an edited entry's old amount was taken off above.
		GlobalState.getInstance().setUnitCount(GlobalState.getInstance().getUnitCount() + allMoney);
		GlobalState.getInstance().setMaxCount(playTypeId);
		// Opens the list screen with the updated global list and total under request code 122,
		// then finishes this screen.
		Intent intent = new Intent();
		intent.putExtra("list_elvdto", GlobalState.getInstance().getTuoBalls());
		intent.putExtra("PlayTypeID", playTypeId);
		intent.putExtra("AllMoney", GlobalState.getInstance().getUnitCount());
		intent.putExtra("LotID", lotID);
		intent.putExtra("Count", count);
		intent.putExtra("IssueID", issueID);
		intent.putExtra("IssueName", issueName);
		// A bet confirmed on this screen counts as picked by hand.
		intent.putExtra("mBySelfList", StrUtil.replaceAt(mBySelfList, position, "1"));
		intent.setClass(self, N7xxhlbActivity.class);
		startActivityForResult(intent, 122);

		finish();
	}
}
