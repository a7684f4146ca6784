/*
 * Runs a picking screen for a three-digit number draw. The user picks digits on up to three ball
 * grids by tapping, by the random button or by shaking the device. The three DynArrayInt fields
 * hold the picks, updateSelections pushes them into the grids, and every change ends in
 * getMoneyInfo, which sets count, allMoney and the footer. playTypeId chooses the mode and comes
 * from the intent, the title popup or a dismissed switch dialog. Submitting packs the picks into a
 * BallDTO string, stores it in GlobalState's shared list and opens Pailie3ListActivity, while two
 * requests fill in the current issue and the draw history.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.PopupListAdapter;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.LottOpBean;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.customview.BallGridView;
import com.obbetor.jdd.customview.KjListDialog;
import com.obbetor.jdd.fragment.frm.OrderRecordActivity;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.FactoryNum;
import com.obbetor.jdd.util.New11x5Util;
import com.obbetor.jdd.util.SensorListener;
import com.obbetor.jdd.util.SoundManage;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.popupwindow.PopupWindowUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Pailie3xhActivity extends BaseToolbarActivity implements
	DefConstants{

	public static final String TAG = "Pailie3xhActivity";
	/**
	 * Both URL constants hold the same endpoint; getIssueData and getKJData differ only in the
	 * code string they pass to HttpClient.request with it.
	 */
	private static final String URL_CURRENT_ISSUE = "https://bd-api.lottery.example/basedata/public/securityMobileHandler.do";

	private static final String URL_KJ_ISSUE = "https://bd-api.lottery.example/basedata/public/securityMobileHandler.do";

	private int lotID;
	private String issueID;
	private String issueName;
	/**
	 * Seconds left before the issue closes: first read from the intent, then replaced by
	 * DateUtil.diffSeconds of the server's CurrentTime and EndTime.
	 */
	private long endTime;
	private TextView currentIssue, endTimeText, kj_time,countText,moneyText;
	private TextView tvJiangJin;
	private TextView buy_11x5_1st_tvnote;
	private TextView tv_title;

	/**
	 * Number of bets for the current picks. getMoneyInfo recomputes it, and initSelectPlayTypeView
	 * and the clear button reset it to zero; both submit paths refuse while it is zero.
	 */
	private int count;
	/**
	 * Cost shown in the footer, set by getMoneyInfo to count times 2; sendIntent appends it to the
	 * ball string and adds it to GlobalState's unit count.
	 */
	private int allMoney;
	/**
	 * buy_ssq_llfoot0 is shown while count is zero and buy_ssq_rlfoot1 while it is positive;
	 * getMoneyInfo and the clear button swap them.
	 */
	private LinearLayout buy_ssq_llfoot0;
	private RelativeLayout buy_ssq_rlfoot1;
	private BallGridView ballGridViewFirst;
	private BallGridView ballGridViewSecond;
	private BallGridView ballGridViewThree;

	private TextView  buy_pl3_clear,buy_btn_1st_note,buy_pl3_random;
	private Button buy_pl3_submit;
	private LinearLayout buy_pl3_1st,buy_pl3_2nd,buy_pl3_3rd;

	/**
	 * Rows parsed by getData from the last response; both network callbacks overwrite it.
	 */
	private List<Map<String, Object>> mData;

	private Map<String,Object> cData;
	/**
	 * Draw history rows with added Ball and BlueBall keys; it stays null until getKJData succeeds,
	 * and until then doKaiJiang does nothing.
	 */
	private List<Map<String,Object>> kjData;
	private SensorListener sensor;
	/**
	 * 第一个球区选中的球
	 */
	private DynArrayInt ball_1st_dintInt = new DynArrayInt();
	/**
	 * 第二个球区选中的球
	 */
	private DynArrayInt ball_2nd_dintInt = new DynArrayInt();
	/**
	 * 第三个球区选中的球
	 */
	private DynArrayInt ball_3rd_dintInt = new DynArrayInt();
	private TextView history_record;

	Handler handler = new Handler();

	/**
	 * Current mode code. 6302 goes with the title 直选 and three grids; 6305 (组选三) and 6304 (组选六)
	 * use only the first grid. The same mapping is repeated in onCreate, setOrderField and the
	 * switch dialog's dismiss listener, so a new mode must be added in each place.
	 */
	private int playTypeId =6302;
	private String strPlayType = "直选";

	/**
	 * Index of the entry in GlobalState's tuo ball list being edited, or -1 for a new bet. editNum
	 * loads that entry and sendIntent replaces it in place.
	 */
	private int position;
	/**
	 * When true, back returns to Pailie3ListActivity with the saved bets instead of dropping them.
	 */
	private Boolean ifbacklist;

	/**
	 * Read only when back does not return to the list: if true, JddMainActivity opens before this
	 * screen finishes.
	 */
	private Boolean ifPush;

	/**
	 * Holds only the lottery id; onCreate builds it and the shake handler sends it with its action
	 * record.
	 */
	private static JSONObject jsonObject;

	/**
	 * Comes in through the intent and goes out again. sendIntent first passes it to
	 * StrUtil.replaceAt with position and the mBySelf flag, '1' or '0'.
	 */
	private String mBySelfList;

	/**
	 * 清空所有选号
	 */
	private void clear(){
		// Only the selection arrays change here; callers must call updateSelections to redraw the
		// grids and must reset the totals themselves.
		if (ball_1st_dintInt.getSize() > 0) {
			ball_1st_dintInt.clear();
		}
		if (ball_2nd_dintInt.getSize() > 0) {
			ball_2nd_dintInt.clear();
		}
		if (ball_3rd_dintInt.getSize() > 0) {
			ball_3rd_dintInt.clear();
		}
	}

	/**
	 * Loads the bet at position back into the zones. The stored form is zones, then '-', then
	 * money, with zones split by '|' and digits by spaces. For example "1 2|3|4 5-8" gives first
	 * 1,2, second 3 and third 4,5; getMoneyInfo then derives 2*1*2 = 4 bets and 8 from the picks,
	 * so the money part is never read.
	 */
	private void editNum(){
		clear();
		String ball = ((BallDTO) GlobalState.getInstance().getTuoBalls().get(position))
				.getPl3_ball();
		// An empty stored string leaves every zone empty and does not touch the footer.
		if (!"".equals(ball)) {
			String temp[] = ball.split("-");
			String[] ballStr = temp[0].split("\\|");
			String[] fistBall = ballStr[0].split(" ");
			for (int i = 0; i < fistBall.length; i++) {
				ball_1st_dintInt.add(Integer.valueOf(fistBall[i]));
			}
			// Only direct mode has a second and third zone; in the group modes the whole pick is
			// in the first part.
			if (playTypeId == 6302){
				String[] secondBall = ballStr[1].split(" ");
				String[] thirdBall = ballStr[2].split(" ");
				for (int i = 0; i < secondBall.length; i++) {
					ball_2nd_dintInt.add(Integer.valueOf(secondBall[i]));
				}
				for (int i = 0; i < thirdBall.length; i++) {
					ball_3rd_dintInt.add(Integer.valueOf(thirdBall[i]));
				}
			}
			// Redraw the grids first, then recompute count and money from the restored picks.
			updateSelections();
			getMoneyInfo();
		}
	}

	/**
	 * Converts the body's "data" field to a list of maps. Malformed JSON or a non-object root is
	 * logged and gives an empty list, so callers always get a list.
	 */
	private List<Map<String, Object>> getData(String strResult) {
		List<Map<String, Object>> strList = new ArrayList<Map<String, Object>>();
		try {
			JSONObject jsonObject =(JSONObject) new JSONTokener(strResult).nextValue();//jsonObject为根目录
			String strParse = jsonObject.getString("data");
			strList = ConvertJsonToList.toMapList(strParse);
		} catch (JSONException error) {
			Log.e(TAG, error.getMessage());
		} catch(ClassCastException error){
			Log.e(TAG,error.getMessage());
		}
		return strList;
	}

	/**
	 * Asks for the current issue of lottery 63. When code is 0, the row whose LotID is 63 supplies
	 * IssueID, IssueName and the time left, and the header texts are updated from it. Any other
	 * code shows the server's msg.
	 */
	private void getIssueData() {
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("LottID", 63);
		} catch (JSONException error) {
			Log.e("error", error.toString());
		}
		HttpClient.request(URL_CURRENT_ISSUE, "200", jsonobject.toString(),
				new ResponseCallback() {
					@Override
					public void onSuccess(HttpResponse httpResponse, Object obj) {
						super.onSuccess(httpResponse, obj);
						// The callback gets the body as a String; null shows the generic problem
						// toast.
						String strResult = (String) obj;
						if (strResult != null) {
							mData = getData(strResult);
							try {
								JSONObject jsonObject =(JSONObject) new JSONTokener(strResult).nextValue();
								if(Integer.parseInt(jsonObject.getString("code"))==0){
									for (int i = 0; i < mData.size(); i++) {
										int num = Integer.parseInt(mData.get(i).get("LotID").toString());
										cData = mData.get(i);
										switch(num){
											case 63:
												issueID = cData.get("IssueID").toString();
												issueName = cData.get("IssueName").toString();
												// Time left is measured between two server
												// timestamps, so the device clock does not affect
												// it.
												endTime = DateUtil.diffSeconds(cData.get("CurrentTime").toString(), cData.get("EndTime").toString());
												endTimeText.setText(DateUtil.formatRelativeDateTime(cData.get("EndTime").toString()) + "截止");
												currentIssue.setText(String.format(getString(R.string.number_issue), issueName));
											break;
											default:
											break;
										}
									}
									} else{
										ShowShortToast(jsonObject.getString("msg"));
									}
							} catch (JSONException error) {
								Log.e(TAG, error.getMessage());
							} catch(ClassCastException error){
								Log.e(TAG,error.getMessage());
							}
						} else {
							ShowToast(R.string.problem_01);
						}
					}
				});
	}

	/**
	 * Asks for the draw history and reshapes each row for KjListDialog. Issue gets the suffix 期,
	 * and WinNumber is split at '+' into Ball, with commas turned into spaces, and BlueBall. For
	 * example "1,2,3" gives Ball "1 2 3" and an empty BlueBall.
	 */
	private void getKJData() {
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("LottID", 63);
		} catch (JSONException error) {
			Log.e("error", error.toString());
		}
		HttpClient.request(URL_KJ_ISSUE, "301", jsonobject.toString(),
			new ResponseCallback() {
				@Override
				public void onSuccess(HttpResponse httpResponse, Object obj) {
					super.onSuccess(httpResponse, obj);
					String strResult = (String) obj;
					if (strResult != null) {
						mData = getData(strResult);
						try {
							JSONObject jsonObject =(JSONObject) new JSONTokener(strResult).nextValue();
							// optInt and optString do not throw on missing keys: a missing code
							// counts as -1 and fails, and data that is empty or "{}" is skipped,
							// leaving kjData as it was.
							if ((jsonObject.optInt("code", - 1) == 0) && (!"".equals(jsonObject.optString("data"))) && (!"{}".equals(jsonObject.optString("data")))) {
								kjData = getData(strResult);
								for(int i = 0;i < kjData.size();i++) {
									String issundKey = kjData.get(i).get("Issue").toString();
									issundKey = issundKey + "期";
									kjData.get(i).put("Issue", issundKey);
									String[] winN = kjData.get(i).get("WinNumber").toString().split("\\+");
									String winBall = winN[0].replaceAll(",", " ");
									kjData.get(i).put("Ball", winBall);
									// A number with no '+' part gets an empty BlueBall instead of
									// an index error.
									String blueBall = winN.length > 1 ? winN[1].trim() : "";
									kjData.get(i).put("BlueBall", blueBall);
								}
							}
						} catch (JSONException error) {
							Log.e(TAG, error.getMessage());
						} catch(ClassCastException error){
							Log.e(TAG,error.getMessage());
						}
					} else {
						ShowToast(R.string.problem_01);
					}
				}
			});
	}

	/**
	 * 控件  –标题栏
	 */
	public void TitleBar(){
		// Tapping the title opens the mode popup; isdismis blocks a second popup until the first
		// one's dismiss listener sets it back.
		titleBar("");
		tv_title = (TextView)findViewById(R.id.tv_title);
		setTitleName();
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isdismis)
				{
					UserDao.getInstance(self).addAction(110327,"");
					isdismis = false;
					showPopup();
				}
			}
		});
	}

	/**
	 * && binds tighter than ||, so the user counts as logged in when play name and play code are
	 * both non-empty, or when game name alone is non-empty.
	 */
	public boolean checkUserLogin(){
		return !GlobalState.getInstance().getPlayName().equals("") && !GlobalState.getInstance().getPlayCode().equals("")||!GlobalState.getInstance().getGameName().equals("");
	}

	/**
	 * Before getKJData has filled kjData, a tap on the history link does nothing.
	 */
	protected void doKaiJiang() {
		if (kjData != null) {
			KjListDialog kDialog = new KjListDialog(self,kjData);
			kDialog.show();
		}
	}

	/**
	 * 计算投注金额和注数
	 */
	public void getMoneyInfo() {
		// count is reset first, so any mode code the switch does not list ends with 0 bets and 0
		// money.
		count = 0;
		// Direct multiplies the three zone sizes: 2, 1 and 3 picks give 6 bets. Group-three with n
		// digits gives n*(n-1), so 3 digits give 6. Group-six takes
		// FactoryNum.factorialScaledPower(n, 3) as a double, and the 1E-6 added before the int
		// cast keeps a value just under a whole number from truncating one lower.
		switch (playTypeId) {
			case 6302:
				int first = ball_1st_dintInt.getSize();
				int second = ball_2nd_dintInt.getSize();
				int third = ball_3rd_dintInt.getSize();
				count = first * second * third;
			break;
			case 6305:
				int count2 = ball_1st_dintInt.getSize();
				count = count2 * (count2 - 1);
			break;
			case 6304:
				count = (int) (FactoryNum.factorialScaledPower(ball_1st_dintInt.getSize(), 3) + 1E-6);
			break;
		}

		// Each bet costs 2, so 6 bets give allMoney 12.
		allMoney = count * 2;
		countText.setText(count + "");
		moneyText.setText(Html.fromHtml("<font color='#d53a3e'>" + allMoney+ "</font>"));
		String jiangjin = "单注奖金"+New11x5Util.getComboCountByCode(playTypeId)+"元，倍投奖金更丰厚";
		tvJiangJin.setText(jiangjin);
		if (count == 0) {
			buy_ssq_llfoot0.setVisibility(View.VISIBLE);
			buy_ssq_rlfoot1.setVisibility(View.GONE);
		} else {
			buy_ssq_llfoot0.setVisibility(View.GONE);
			buy_ssq_rlfoot1.setVisibility(View.VISIBLE);
		}
	}


	public void initButton() {
		buy_pl3_random = (TextView) findViewById(R.id.buy_pl3_random);
		buy_pl3_clear = (TextView) findViewById(R.id.buy_pl3_clear);
		buy_pl3_submit = (Button) findViewById(R.id.buy_pl3_submit);
		buy_btn_1st_note = (TextView) findViewById(R.id.buy_btn_1st_note);
	}

	/**
	 * All three grids get the same ball content. One shared listener marks the picks as made by
	 * hand and recomputes the bet on any change in any grid.
	 */
	private void initBallGridView(){
		ballGridViewFirst = (BallGridView) findViewById(R.id.ballGridViewFirst);
		ballGridViewFirst.setBallContent(0, 10, "%d");
		ballGridViewSecond = (BallGridView) findViewById(R.id.ballGridViewSecond);
		ballGridViewSecond.setBallContent(0, 10, "%d");
		ballGridViewThree = (BallGridView) findViewById(R.id.ballGridViewThree);
		ballGridViewThree.setBallContent(0, 10, "%d");
		BallGridView.OnSelectionChangeListener selectListener = new BallGridView.OnSelectionChangeListener() {
			@Override
			public void onSelectionChanged() {
				// Tapping sets mBySelf; the random, shake, clear and confirmed mode-switch paths
				// set it back to false, so the flag sendIntent sends shows whether a tap came
				// after the last of those.
				mBySelf = true;
				getMoneyInfo();
			}
		};
		ballGridViewFirst.setListener(selectListener);
		ballGridViewSecond.setListener(selectListener);
		ballGridViewThree.setListener(selectListener);
		updateSelections();
	}

	/**
	 * The minimum shown is 3 digits for 6304, 2 for 6305 and 1 otherwise, the same numbers the
	 * submit checks enforce.
	 */
	private void initRenXuanNoteText() {
		switch (playTypeId){
			case 6304:
				buy_11x5_1st_tvnote.setText(Html.fromHtml("至少选<font color='#d53a3e'>3</font>个号码"));
			break;
			case 6305:
				buy_11x5_1st_tvnote.setText(Html.fromHtml("至少选<font color='#d53a3e'>2</font>个号码"));
			break;
			default:
				buy_11x5_1st_tvnote.setText(Html.fromHtml("至少选<font color='#d53a3e'>1</font>个号码"));
			break;
		}
	}

	private void initText() {
		currentIssue = (TextView) findViewById(R.id.buy_11x5_currentissue);
		endTimeText = (TextView) findViewById(R.id.buy_11x5_endtime);
		kj_time = (TextView) findViewById(R.id.kj_time);
		// The draw time label is fixed text and is not taken from the server.
		kj_time.setText("20:30开奖");
		countText = (TextView) findViewById(R.id.buy_pl3_count);
		moneyText = (TextView) findViewById(R.id.buy_pl3_amount);
		buy_11x5_1st_tvnote = (TextView) findViewById(R.id.buy_11x5_1st_tvnote);
		tvJiangJin = (TextView) findViewById(R.id.tvJiangJin);
	}

	/**
	 * 初始化VIEW
	 */
	private void initView() {
		// Order matters. The texts and buttons must exist before initSelectPlayTypeView writes to
		// them, and editNum runs last so the clear inside initSelectPlayTypeView does not wipe the
		// restored picks.
		buy_ssq_llfoot0 = (LinearLayout) findViewById(R.id.buy_ssq_llfoot0);
		buy_ssq_rlfoot1 = (RelativeLayout) findViewById(R.id.buy_ssq_rlfoot1);
		history_record = (TextView) findViewById(R.id.history_record);
		buy_ssq_llfoot0.setVisibility(View.VISIBLE);
		buy_ssq_rlfoot1.setVisibility(View.GONE);
		buy_pl3_1st = (LinearLayout)findViewById(R.id.buy_pl3_first_num);
		buy_pl3_2nd = (LinearLayout)findViewById(R.id.buy_pl3_2nd_num);
		buy_pl3_3rd = (LinearLayout)findViewById(R.id.buy_pl3_3rd_num);
		initText();
		initButton();
		initBallGridView();
		initSelectPlayTypeView();
		if (position != -1){
			editNum();
		}
	}

	/**
	 * setBounds is needed because setCompoundDrawables draws with the drawable's own bounds, which
	 * are empty until set; the arrow appears to the right of the mode name.
	 */
	private void setTitleName(){
		tv_title.setText(strPlayType);
		Drawable drawable = getResources().getDrawable(R.drawable.icon_smallarrow_dow);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); // 设置边界
		tv_title.setCompoundDrawables(null, null, drawable, null); // 画在右边
	}

	/**
	 * Index of the current mode in titleList (0 direct, 1 group-three, 2 group-six), kept in step
	 * with playTypeId.
	 */
	private int titleTab;
	private PopupWindow menu_popupWindow;
	private View menutypeview;
	private List<String> titleList = new ArrayList<String>();
	/**
	 * True while no mode popup is showing.
	 */
	private boolean isdismis = true;
	/**
	 * 显示PopupWindow
	 */
	private void showPopup(){
		// Picking a different entry sets the mode through setOrderField. With no saved bets and
		// zero unit and max counts the view is rebuilt at once; otherwise a dialog asks before
		// GlobalState's balls are reset.
		PopupWindowUtil popupWindowUtil = new PopupWindowUtil(self,titleList,titleTab,new PopupListAdapter.OnPopupItemClickListener() {
			@Override
			public void clickPopupItem(int position) {
				UserDao.getInstance(self).addAction(15082,"");
				if(titleTab != position)
				{
					titleTab = position;
					setOrderField(titleTab);
					if(GlobalState.getInstance().getTuoBalls().size() == 0 &&GlobalState.getInstance().getUnitCount() == 0 &&GlobalState.getInstance().getMaxCount() == 0)
					{
						initSelectPlayTypeView();
					}
					else
					{
						MaterialDialogUtil.getInstance().showTwoChoiceDismissDialog(self, "提示", "切换玩法将使之前所选号码清空，确认切换吗？","确定","取消",
								new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								// Confirm: drop all saved bets, then rebuild the view for the new
								// mode.
								mBySelf = false;
								GlobalState.getInstance().initBalls();
								initSelectPlayTypeView();
								dialog.cancel();
							}
						},new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								dialog.cancel();
							}
						},new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								// Runs on every dismissal. If GlobalState's max count equals one
								// of the three mode codes, playTypeId, its name and titleTab are
								// set to that mode; sendIntent stores the last saved bet's mode
								// there, so a cancel returns the screen to the mode of the saved
								// bets.
								int maxCount = GlobalState.getInstance().getMaxCount();
								if(maxCount == 6302)
								{
									playTypeId = 6302;
									strPlayType = "直选";
									titleTab = 0;
								}
								else if(maxCount == 6305)
								{
									playTypeId = 6305;
									strPlayType = "组选三";
									titleTab = 1;
								}
								else if(maxCount == 6304)
								{
									playTypeId = 6304;
									strPlayType = "组选六";
									titleTab = 2;
								}
							}
						});
					}
				}
			}
		}, R.layout.item_title_textview);
		// The next title tap may open the popup again only after this resets the flag.
		popupWindowUtil.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isdismis =  true;
			}
		});
		// Shown at the toolbar, shifted 60dp from the left edge.
		popupWindowUtil.showAtPosition(toolbar, Gravity.LEFT|Gravity.TOP, AppUtils.dipToPxRounded(self, 60), 0);
	}

	/**
	 * 更新选球区
	 */
	private void updateSelections() {
		// The grids only show the picks after this call, so it must follow any direct change to
		// the arrays.
		ballGridViewFirst.setSelections(ball_1st_dintInt);
		ballGridViewSecond.setSelections(ball_2nd_dintInt);
		ballGridViewThree.setSelections(ball_3rd_dintInt);
	}

	/**
	 * Resets the screen for the current playTypeId: hint, zero totals, bonus text and title. It
	 * then clears the picks and shows or hides the second and third zones.
	 */
	public void initSelectPlayTypeView(){
		initRenXuanNoteText();

		allMoney = 0;
		count = 0;
		countText.setText("0");
		moneyText.setText("0");
		String jiangjin = "单注奖金"+New11x5Util.getComboCountByCode(playTypeId)+"元，倍投奖金更丰厚";
		tvJiangJin.setText(jiangjin);
		setTitleName();
		// Saved bets are dropped unless the screen was opened from the draw list, that is, with a
		// non-zero isfromkaiJianglist.
		if(isfromkaiJianglist == 0){
			GlobalState.getInstance().initBalls();
		}
		clear();
		switch (playTypeId) {
			case 6305:
				buy_pl3_2nd.setVisibility(View.GONE);
				buy_pl3_3rd.setVisibility(View.GONE);
				buy_btn_1st_note.setText(self.getString(R.string.buy_kuai3_xh));
			break;
			case 6304:
				buy_pl3_2nd.setVisibility(View.GONE);
				buy_pl3_3rd.setVisibility(View.GONE);
				buy_btn_1st_note.setText(self.getString(R.string.buy_kuai3_xh));
			break;
			// Only direct mode shows all three zones, and its first zone is labelled 百位.
			case 6302:
				buy_pl3_2nd.setVisibility(View.VISIBLE);
				buy_pl3_3rd.setVisibility(View.VISIBLE);
				buy_btn_1st_note.setText("百位");
			break;
			default:
				buy_pl3_2nd.setVisibility(View.GONE);
				buy_pl3_3rd.setVisibility(View.GONE);
				buy_btn_1st_note.setText(self.getString(R.string.buy_kuai3_xh));
			break;
		}
		updateSelections();
	}

	/**
	 * Read from the intent in onCreate; it stays 0 when the extra is absent.
	 */
	int isfromkaiJianglist = 0;// 是否从开奖列表中来，默认为0
	/**
	 * -1 is Activity.RESULT_OK. An OK from the list screen (request 122) runs the back path, which
	 * also finishes this screen; an OK for request 137 submits the current picks the same way as
	 * the submit button.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(requestCode == 122 && resultCode==-1){

			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
		if(resultCode == -1 && requestCode == 137)
		{
			goXhlbSubmit();
		}
	}

	/**
	 * True when the last change came from tapping a grid; sendIntent turns it into "1" or "0".
	 */
	private boolean mBySelf = false; //是否机选

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Missing extras fall back to position -1, mode 6302 and false flags.
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_pl3);

		// 禁止系统软键盘自动弹出
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		titleList.add("直选");
		titleList.add("组选三");
		titleList.add("组选六");
		// The history request starts before the views exist; its callback only fills kjData.
		getKJData();
		Intent intent = getIntent();
		lotID = 63;
		issueID = intent.getStringExtra("IssueID");
		issueName = intent.getStringExtra("IssueName");
		endTime = intent.getLongExtra("EndTime", 0);
		isfromkaiJianglist = intent.getIntExtra("isfromkaiJianglist", 0);
		position = intent.getIntExtra("position", -1);
		ifbacklist = intent.getBooleanExtra("ifbacklist", false);
		mBySelfList = intent.getStringExtra("mBySelfList");
		playTypeId = intent.getIntExtra("playTypeId", 6302);
		ifPush = intent.getBooleanExtra("ifPush", false);
		// An unknown mode code keeps the field defaults, 直选 and titleTab 0.
		if(playTypeId == 6302)
		{
			strPlayType = "直选";
			titleTab = 0;
		}
		else if(playTypeId == 6305)
		{
			strPlayType = "组选三";
			titleTab =1;
		}
		else if(playTypeId == 6304)
		{
			strPlayType = "组选六";
			titleTab = 2;
		}
		// TitleBar and initView need playTypeId and position set above, since initView may call
		// editNum.
		TitleBar();
		initView();
		GlobalState.getInstance().setBetCount(63);
		jsonObject = new JSONObject();
		try {
			jsonObject.put("LottID", lotID);
		} catch (JSONException error) {
			error.printStackTrace();
		}
		// Shows the intent's issue name until getIssueData replaces it with the formatted text.
		currentIssue.setText(issueName);
		getIssueData();
		history_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doKaiJiang();
			}
		});
		buy_pl3_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserDao.getInstance(self).addAction(110329,"");
				// Clear resets the totals and footer directly rather than through getMoneyInfo;
				// with nothing picked it only shows a toast.
				mBySelf = false;
				// A selection in any zone means there is something to clear.
				if(ball_1st_dintInt.getSize() != 0 || ball_2nd_dintInt.getSize() != 0 || ball_3rd_dintInt.getSize() != 0){
					clear();
					updateSelections();
					allMoney = 0;
					count = 0;
					moneyText.setText("0");
					countText.setText("0");
					buy_ssq_llfoot0.setVisibility(View.VISIBLE);
					buy_ssq_rlfoot1.setVisibility(View.GONE);
				}else{
					ShowShortToast(R.string.number_did_not_choose);
				}
			}
		});
		// Random pick: one digit per zone in direct mode, giving 1 bet; two different digits for
		// group-three, giving 2 bets; three for group-six.
		buy_pl3_random.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserDao.getInstance(self).addAction(110328,"");
				mBySelf = false;
				clear();
				if (playTypeId == 6302) {
					ball_1st_dintInt.addAll(RandomGenData(0, 9, 1, "first"));
					ball_2nd_dintInt.addAll(RandomGenData(0, 9, 1, "second"));
					ball_3rd_dintInt.addAll(RandomGenData(0, 9, 1, "third"));
				} else if (playTypeId == 6305) {
					ball_1st_dintInt.addAll(RandomGenData(0, 9, 2, "first"));
				} else if (playTypeId == 6304) {
					ball_1st_dintInt.addAll(RandomGenData(0, 9, 3, "first"));
				}
				updateSelections();
				getMoneyInfo();
			}
		});

		// Needs an issue name, from the intent or getIssueData, and a positive total before it
		// builds the bet; goXhlbSubmit repeats the same steps.
		buy_pl3_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserDao.getInstance(self).addAction(110330,"");
				OrderReportHelper.recordCode("b1");
				if(issueName==null || issueName.equals("")){
					ShowShortToast(R.string.is_retrieving_period_time);
				}else{

					if (allMoney <= 0 || count <= 0) {
						ShowShortToast(R.string.select_a_valid_bets_number);
					} else {
						BallDTO ball = new BallDTO();
						if (playTypeId == 6302) {
							int firstCount = ball_1st_dintInt.getSize();
							int secondCount = ball_2nd_dintInt.getSize();
							int thirdCount = ball_3rd_dintInt.getSize();
							if ((firstCount < 1) || (secondCount < 1) || (thirdCount < 1)) {
								ShowShortToast(R.string.direct_each_need_to_select_at_least_one_number);
								return;
							}
							// The last character of each join result is cut off before
							// formatBalls; the size check above ensures no zone is empty at this
							// point.
							String a2x = ball_1st_dintInt.join(ball_1st_dintInt.getAllInt());
							a2x = a2x.substring(0, a2x.length() - 1);
							String a3x = ball_2nd_dintInt.join(ball_2nd_dintInt.getAllInt());
							a3x = a3x.substring(0, a3x.length() - 1);
							String a3k = ball_3rd_dintInt.join(ball_3rd_dintInt.getAllInt());
							a3k = a3k.substring(0, a3k.length() - 1);
							// Zones are joined with '|', the separator editNum splits on.
							String temp = DynArrayInt.formatBalls(a2x) + "|" + DynArrayInt.formatBalls(a3x) + "|" + DynArrayInt.formatBalls(a3k);
							sendIntent(ball, temp);
						} else if (playTypeId == 6305) {
							int count = ball_1st_dintInt.getSize();
							if (count < 2) {
								ShowShortToast(R.string.group_three_need_to_select_at_least_two_numbers);
								return;
							}
							String arrayInt = ball_1st_dintInt.join(ball_1st_dintInt.getAllInt());
							sendIntent(ball, DynArrayInt.formatBalls(arrayInt.substring(0, arrayInt.length() - 1)));
						} else if (playTypeId == 6304) {
							int count = ball_1st_dintInt.getSize();
							if (count < 3) {
								ShowShortToast(R.string.choose_six_choose_at_least_three_set_of_figures);
								return;
							}
							String arrayInt = ball_1st_dintInt.join(ball_1st_dintInt.getAllInt());
							sendIntent(ball, DynArrayInt.formatBalls(arrayInt.substring(0, arrayInt.length() - 1)));
						}
					}
				}
			}

		});
		// 摇一摇
		sensor = new SensorListener(this);
		// Shake does the same random pick as the button, and also vibrates and records an action
		// with the lottery id. The listener runs between onResume and onPause and is also stopped
		// on back.
		sensor.setOnSensorListener(new SensorListener.OnSensorListener() {

			@Override
			public void onShake() {
				// 开启震动
				SoundManage.vibrate(self, 500L);
				mBySelf = false;
				clear();
				if (playTypeId == 6302) {
					ball_1st_dintInt.addAll(RandomGenData(0, 9, 1, "first"));
					ball_2nd_dintInt.addAll(RandomGenData(0, 9, 1, "second"));
					ball_3rd_dintInt.addAll(RandomGenData(0, 9, 1, "third"));
				} else if (playTypeId == 6305) {
					ball_1st_dintInt.addAll(RandomGenData(0, 9, 2, "first"));
				} else if (playTypeId == 6304) {
					ball_1st_dintInt.addAll(RandomGenData(0, 9, 3, "first"));
				}
				updateSelections();
				getMoneyInfo();
				UserDao.getInstance(self).addAction(47003, jsonObject.toString());
			}

		});
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_never_one:
				UserDao.getInstance(self).addAction(110336,"");
				// The order and chase records need checkUserLogin; otherwise LoginActivity opens
				// with request code 110.
				if (checkUserLogin()) {
					Bundle mBundle = new Bundle();
					mBundle.putInt("lotID",63);
					Intent intent = new Intent(self, OrderRecordActivity.class);
					intent.putExtras(mBundle);
					startActivity(intent);
				} else {
					startActivityForResult(new Intent(getApplicationContext(),
							LoginActivity.class), 110);
				}
				break;
			case R.id.action_never_two:
				UserDao.getInstance(self).addAction(110333,"");
				if (checkUserLogin()) {
					NavigatorAction action2 = NavigatorRouter.createAction(10005, 1, 5);
					NavigatorRouter.getInstance().navigate(action2, self);
				} else {
					startActivityForResult(new Intent(getApplicationContext(),
							LoginActivity.class), 110);
				}
				break;
			case R.id.action_never_thr:
				UserDao.getInstance(self).addAction(110334,"");
				Intent intentKJ = new Intent(getApplicationContext(), KjinfoListByType.class);
				intentKJ.putExtra("LottID", "63");
				intentKJ.putExtra("LottName", getString(R.string.kjinfo_number_p3_info));
				startActivity(intentKJ);
				break;
			case R.id.action_never_for:
				UserDao.getInstance(self).addAction(110335,"");
				Intent intentHelp = new Intent(getApplicationContext(), CaiPiaoHelp.class);
				intentHelp.putExtra("cp_title", "排列3");
				intentHelp.putExtra("cp_url", "pl3.html");
				startActivity(intentHelp);
				break;
			// The toolbar home button takes the same path as the back key.
			case android.R.id.home:
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
				break;
		}
		// Returns true for every item, including ids the switch does not list.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always stops the shake listener and finishes. With ifbacklist it reopens the list
		// screen with the saved bets, the unit count as AllMoney and the current mode. Otherwise
		// the saved bets are dropped, after the main screen opens first when ifPush is set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sensor.unregister();
			if(ifbacklist){
				Intent intent=new Intent();
				intent.putExtra("list_elvdto",GlobalState.getInstance().getTuoBalls());
				intent.putExtra("PlayTypeID",playTypeId);
				intent.putExtra("PlayType",strPlayType);
				intent.putExtra("AllMoney",GlobalState.getInstance().getUnitCount());
				intent.putExtra("LotID",lotID);
				intent.putExtra("Count",count);
				intent.putExtra("IssueID",issueID);
				intent.putExtra("IssueName",issueName);
				intent.putExtra("mBySelfList", mBySelfList);
				intent.setClass(self, Pailie3ListActivity.class);
				startActivityForResult(intent,122);
			}else {
				if(ifPush){
					Intent main = new Intent(this,JddMainActivity.class);
					startActivity(main);
				}
				GlobalState.getInstance().initBalls();
			}
			finish();
			return true;
		}
		// Every other key goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 机选
	 * 例如:RandomGenData(0,9,5,"")随机生成五个0-9之间的不重复随机数
	 * @param iMin 最小数字
	 * @param iMax 最大数字
	 * @param iFetchNum 生成个数
	 */

	public  int [] RandomGenData(int iMin,int iMax,int iFetchNum,String tag){
		// Draws without replacement. The pool starts as iMin..iMax; each draw takes a random index
		// among the values left and removes it, so iFetchNum must not exceed iMax-iMin+1. For
		// (0,9,2) the first draw picks from 10 values and the second from 9, and the two values
		// come back in ascending order.
		Random rRandom=new Random();
		int [] iOnceRet=new int[iFetchNum];
		int iPit=0,iRootNum,iRandomRet;
		List<Integer> iOriginArray = new ArrayList<Integer>();
		for(int i = iMin; i <= iMax; i++){
			iOriginArray.add(i);
		}
		for (int i=0;i<iFetchNum;i++,iPit++){
			iRootNum=iMax-iMin+1-iPit;
			iRandomRet=rRandom.nextInt(iRootNum);
			iOnceRet[i]=iOriginArray.get(iRandomRet);
			iOriginArray.remove(iRandomRet);
		}
		updateSelections();
		Arrays.sort(iOnceRet); //排序
		return iOnceRet;
	}

	public void sendIntent(BallDTO ball, String str) {
		// Stored as picks, '-' and cost, for example "1 2|3|4 5-8", the form editNum reads back.
		ball.setPl3_ball(str + "-" + allMoney);
		Log.e("position", position + "");
		// An edit replaces the entry at position; a new bet, or a position past the end of the
		// list, is appended.
		if (position != -1 && GlobalState.getInstance().getTuoBalls().size() > position) {
			GlobalState.getInstance().getTuoBalls().remove(position);
			GlobalState.getInstance().getTuoBalls().add(position, ball);
		} else {
			GlobalState.getInstance().getTuoBalls().add(ball);
		}
		// The cost is added to GlobalState's running unit count, and max count records this bet's
		// mode, which the mode popup and its dismiss listener read.
		GlobalState.getInstance().setUnitCount(GlobalState.getInstance().getUnitCount() + allMoney);
		GlobalState.getInstance().setMaxCount(playTypeId);
		Intent intent = new Intent();
		intent.putExtra("list_elvdto", GlobalState.getInstance().getTuoBalls());
		intent.putExtra("PlayTypeID", playTypeId);
		intent.putExtra("PlayType", strPlayType);
		intent.putExtra("AllMoney", GlobalState.getInstance().getUnitCount());
		intent.putExtra("LotID", lotID);
		intent.putExtra("Count", count);
		intent.putExtra("IssueID",issueID);
		intent.putExtra("IssueName",issueName);
		String tag2 = mBySelf ? "1" : "0";
		mBySelfList = StrUtil.replaceAt(mBySelfList, position, tag2);
		intent.putExtra("mBySelfList", mBySelfList);
		intent.setClass(self, Pailie3ListActivity.class);
		// Opens the list screen with the whole saved list and closes this one.
		startActivityForResult(intent,122);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toolbar_right_more, menu); //megre menu
		MenuItem actionItem = menu.findItem(R.id.action_right_one);
		// The extra action item is set up only when GlobalState has operation info stored under
		// this lottery id.
		if(GlobalState.getInstance().getExtras().containsKey(lotID)){
			lottOpInfo = (LottOpBean.LottOpInfo) GlobalState.getInstance().getExtras().get(lotID);
			AppUtils.setupLottOpMenuItem(lottOpInfo,actionItem,self);
		}
		MenuItem actionItem0 = menu.findItem(R.id.action_never_one);
		actionItem0.setTitle("购彩记录");
		MenuItem actionItem1 = menu.findItem(R.id.action_never_two);
		actionItem1.setTitle("追号记录");
		MenuItem actionItem2 = menu.findItem(R.id.action_never_thr);
		actionItem2.setTitle("开奖信息");
		MenuItem actionItem3 = menu.findItem(R.id.action_never_for);
		actionItem3.setVisible(true);
		actionItem3.setTitle("玩法介绍");
		return true;
	}

	private LottOpBean.LottOpInfo lottOpInfo;

	@Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Shake detection runs only while the screen is in the foreground.
		sensor.register();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensor.unregister();
	}

	/**
	 * Maps a popup index to its mode code and name and records the choice as JSON with lottery id,
	 * code and name. Indexes other than 0 to 2 change nothing.
	 */
	public void setOrderField(int position)
	{
		JSONObject jsonObject = new JSONObject();
		switch(position)
		{
			case 0:
				playTypeId = 6302;
				strPlayType = "直选";
				jsonObject = new JSONObject();
				try {
					jsonObject.put("LottID", lotID);
					jsonObject.put("playTypeId",playTypeId);
					jsonObject.put("PlayType",strPlayType);
				} catch (JSONException error) {
					error.printStackTrace();
				}
				UserDao.getInstance(self).addAction(47002, jsonObject.toString());
				break;
			case 1://组选三
				playTypeId = 6305;
				strPlayType = "组选三";
				jsonObject = new JSONObject();
				try {
					jsonObject.put("LottID", lotID);
					jsonObject.put("playTypeId",playTypeId);
					jsonObject.put("PlayType",strPlayType);
				} catch (JSONException error) {
					error.printStackTrace();
				}
				UserDao.getInstance(self).addAction(47002, jsonObject.toString());
				break;
			case 2:
				playTypeId = 6304;
				strPlayType = "组选六";
				jsonObject = new JSONObject();
				try {
					jsonObject.put("LottID", lotID);
					jsonObject.put("playTypeId",playTypeId);
					jsonObject.put("PlayType",strPlayType);
				} catch (JSONException error) {
					error.printStackTrace();
				}
				UserDao.getInstance(self).addAction(47002, jsonObject.toString());
				break;
		}
	}

	/**
	 * 进入确认投注页面
	 */
	private void goXhlbSubmit() {
		// Same checks and packing as the submit button; onActivityResult reaches it after an OK
		// for request 137.
		if(issueName==null || issueName.equals("")){
			ShowShortToast(R.string.is_retrieving_period_time);
		}else{

			if (allMoney <= 0 || count <= 0) {
				ShowShortToast(R.string.select_a_valid_bets_number);
			} else {
				BallDTO ball = new BallDTO();
				if (playTypeId == 6302) {
					int firstCount = ball_1st_dintInt.getSize();
					int secondCount = ball_2nd_dintInt.getSize();
					int thirdCount = ball_3rd_dintInt.getSize();
					if ((firstCount < 1) || (secondCount < 1) || (thirdCount < 1)) {
						ShowShortToast(R.string.direct_each_need_to_select_at_least_one_number);
						return;
					}
					String a2x = ball_1st_dintInt.join(ball_1st_dintInt.getAllInt());
					a2x = a2x.substring(0, a2x.length() - 1);
					String a3x = ball_2nd_dintInt.join(ball_2nd_dintInt.getAllInt());
					a3x = a3x.substring(0, a3x.length() - 1);
					String a3k = ball_3rd_dintInt.join(ball_3rd_dintInt.getAllInt());
					a3k = a3k.substring(0, a3k.length() - 1);
					String temp = DynArrayInt.formatBalls(a2x) + "|" + DynArrayInt.formatBalls(a3x) + "|" + DynArrayInt.formatBalls(a3k);
					sendIntent(ball, temp);
				} else if (playTypeId == 6305) {
					int count = ball_1st_dintInt.getSize();
					if (count < 2) {
						ShowShortToast(R.string.group_three_need_to_select_at_least_two_numbers);
						return;
					}
					String arrayInt = ball_1st_dintInt.join(ball_1st_dintInt.getAllInt());
					sendIntent(ball, DynArrayInt.formatBalls(arrayInt.substring(0, arrayInt.length() - 1)));
				} else if (playTypeId == 6304) {
					int count = ball_1st_dintInt.getSize();
					if (count < 3) {
						ShowShortToast(R.string.choose_six_choose_at_least_three_set_of_figures);
						return;
					}
					String arrayInt = ball_1st_dintInt.join(ball_1st_dintInt.getAllInt());
					sendIntent(ball, DynArrayInt.formatBalls(arrayInt.substring(0, arrayInt.length() - 1)));
				}
			}
		}
	}
}
