/*
 * Drives the pick screen for one three-digit draw game (lottery ID 6). It lets the player pick
 * digits on up to three 0–9 grids, keeps a running bet count and cost, and on submit writes the
 * bet into the shared basket in GlobalState before opening Fc3dListActivity. The play type (602,
 * 605 or 604) decides how many grids are shown, how bets are counted and how the bet string is
 * built. The three DynArrayInt lists hold the picks: updateSelections hands them to the grids,
 * getMoneyInfo derives count and allMoney from their sizes, and goXhlbSubmit refuses to send while
 * either is zero. Two HTTP requests started in onCreate fill in the current issue and the recent
 * draw results.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.PopupListAdapter;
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
import com.obbetor.jdd.util.DialogUtils;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.FactoryNum;
import com.obbetor.jdd.util.New11x5Util;
import com.obbetor.jdd.util.PreferencesUtils;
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

/**
 * 投注页面 福彩3D
 */
public class Fc3dxhActivity extends BaseToolbarActivity implements DefConstants {

	/**
	 * Total cost of the current picks, always count * 2 as set by getMoneyInfo; sendIntent stores
	 * it after a '-' in the bet string and adds it to GlobalState's unit count.
	 */
	private int allMoney;
	/**
	 * Number of bets the current picks make under the active play type; goXhlbSubmit rejects
	 * submission while it is zero.
	 */
	private int count;
	/**
	 * Read from the issue response and defaults to 0; a value of 1 shows the tip dialog once for
	 * each new issue name.
	 */
	private int  IspreIssue;
	private  String issueName;
	private String preIssueName;
	/**
	 * Draw-time text for the tip dialog; stays "21:15" unless the issue record carries AwardTime.
	 */
	private String  strFc3dAwardTime; 
	private  String  strfc3dEndTime; 
	private  String  issueID;
	private int lotID;// 彩种 ID
	/**
	 * -1 when a new bet is being picked; otherwise the index in GlobalState's basket list whose
	 * entry editNum loads and sendIntent replaces.
	 */
	private int position;// 修改选号位置
	/**
	 * Filled from the intent and later replaced by DateUtil.diffSeconds between the server's
	 * CurrentTime and EndTime.
	 */
	private long endTime;// 倒计时

	private BallGridView ballGridViewFirst;
	private BallGridView ballGridViewSecond;
	private BallGridView ballGridViewThree;

	private TextView currentIssue;
	private TextView endTimeText;
	private TextView countText;
	private TextView moneyText;
	private LinearLayout buy_pl3_1st;
	private LinearLayout buy_pl3_2nd;
	private LinearLayout buy_pl3_3rd;
	private TextView buy_11x5_1st_tvnote;
	/**
	 * When true and ifbacklist is false, the back key opens JddMainActivity before this screen
	 * finishes.
	 */
	private Boolean ifPush;

	private TextView buy_pl3_clear;
	private TextView buy_pl3_random;
	private TextView history_record;

	private Button buy_pl3_submit;

	private TextView buy_btn_1st_note;

	private TextView tvJiangJin;

	private Map<String,Object> cData;// 用于当前期
    /**
     * Static payload holding only LottID, sent with each clear, random and submit action that
     * UserDao records; reset in every onCreate.
     */
    private  static JSONObject jsonObject;
    private  LottOpBean.LottOpInfo lottOpInfo;

    private List<Map<String, Object>> mData;// 用于分析期号使用
	/**
	 * Null until the draw-result request succeeds; while null, tapping the history entry does
	 * nothing.
	 */
	private List<Map<String, Object>> kjData;// 用于开奖结果使用

	private LinearLayout buy_ssq_llfoot0;
	private RelativeLayout buy_ssq_rlfoot1;

    /**
     * When true, the back key reopens Fc3dListActivity with the current basket instead of
     * resetting GlobalState.
     */
    private Boolean ifbacklist = false;

    /**
     * True after the player changes a grid by hand, false after clear, random or shake; sendIntent
     * writes it as "1" or "0" into mBySelfList at position.
     */
    private boolean mBySelf = false;

    private String mBySelfList;

    /**
     * Only 602, 605 and 604 have their own branches in this class; any other value falls through
     * to the default branches.
     */
    private int playTypeId = 602;// 602----直选，605----组选三，604----组选六

	/**
	 * In the 605 and 604 play types only the first list is used; the second and third are kept
	 * empty.
	 */
	private DynArrayInt ball_1st_dintInt = new DynArrayInt();
	private DynArrayInt ball_2nd_dintInt = new DynArrayInt();
	private DynArrayInt ball_3rd_dintInt = new DynArrayInt();

	private  TextView tv_title;
	private  View menutypeview;
	private Context context = null;
	Handler handler = new Handler();
	private SensorListener sensor;

	/**
	 * Index into titleList (0, 1, 2), kept in step with playTypeId by onCreate, setOrderField and
	 * the popup's dismiss listener.
	 */
	private int titleTab;
	private List<String> titleList = new ArrayList<>();

	private String strPlayType = "直选";//当前玩法标题
	/**
	 * Guards showPopup so a second tap cannot open another popup; the popup's dismiss listener
	 * sets it back to true.
	 */
	private boolean isdismis = true;
	/**
	 * When 0, initSelectPlayTypeView resets the shared basket in GlobalState; any other value
	 * leaves the basket untouched.
	 */
	int isfromkaiJianglist = 0;
	
	/**
	 * Builds the screen in a fixed order: the title and draw-result request first, then the intent
	 * extras, then initView, which depends on playTypeId and position read from those extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_pl3);
		titleList.add("直选");
		titleList.add("组选三");
		titleList.add("组选六");
		TitleBar();
		getKJData();
		// 获取跳转数据
		Intent intentget = getIntent();
		// The lottery ID is fixed at 6 here, whatever the intent carries.
		lotID = 6;
		issueID = intentget.getStringExtra("IssueID");
		issueName = intentget.getStringExtra("IssueName");
		endTime = intentget.getLongExtra("EndTime", 0);
		isfromkaiJianglist = intentget.getIntExtra("isfromkaiJianglist", 0);
		position = intentget.getIntExtra("position", -1);
		ifPush= intentget.getBooleanExtra("ifPush", false);
		mBySelfList = intentget.getStringExtra("mBySelfList");
		playTypeId = intentget.getIntExtra("playTypeId", 602);
		ifbacklist = intentget.getBooleanExtra("ifbacklist",false);
		// Maps the incoming play type to the popup tab and title; an unknown ID leaves titleTab at
		// 0 and the title at "直选".
		if(playTypeId == 602){
			titleTab = 0;
			strPlayType = "直选";
		}else if(playTypeId == 605){
			titleTab = 1;
			strPlayType = "组选三";
		}else if(playTypeId == 604){
			strPlayType = "组选六";
			titleTab = 2;
		}

		// Must run after the extras are read, because initView resets the layout for playTypeId
		// and, when position is not -1, loads the saved bet.
		initView();
		jsonObject = new JSONObject();
		try {
			jsonObject.put("LottID", lotID);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		// Shows the raw issue name from the intent until the issue response replaces it with the
		// formatted text.
		currentIssue.setText(issueName);// 期号
		JSONObject issueJson = new JSONObject();// 分析期号
		try {
			issueJson.put("LottID", 6);
		} catch (JSONException e) {
			Log.e("error", e.toString());
		}
		getIssueData(issueJson.toString());

		history_record.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(110595, "");
				doKaiJiang();
			}
		});
		// 清除所有选择
		buy_pl3_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mBySelf=false;
				// A selection in any position means there is something to clear.
				if (ball_1st_dintInt.getSize() != 0 || ball_2nd_dintInt.getSize() != 0 || ball_3rd_dintInt.getSize() != 0) {
					// Both the lists and the grids are reset, and the totals and footer go back to
					// the empty state that getMoneyInfo would also produce for a zero count.
					clear();
					updateSelections();
					allMoney = 0;
					count = 0;
					moneyText.setText("0");
					countText.setText("0");
					tvJiangJin.setText(context.getString(R.string.buy_show_jiangjin));
					buy_ssq_llfoot0.setVisibility(View.VISIBLE);
					buy_ssq_rlfoot1.setVisibility(View.GONE);
				} else {
					ShowShortToast(R.string.number_did_not_choose);
				}
				UserDao.getInstance(self).addAction(47004, jsonObject.toString());
			}
		});

		// 随机一注
		buy_pl3_random.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mBySelf=false;
				// Clearing and pushing the empty lists to the grids first keeps a previous pick
				// from mixing with the random one.
				clear();
				updateSelections();
				// The direct play draws one digit per position; group-three draws two distinct
				// digits and group-six three, all into the first list.
				if (playTypeId == 602) {
					// 直选
					ball_1st_dintInt.addAll(RandomGenData(0, 9, 1,"first"));
					ball_2nd_dintInt.addAll(RandomGenData(0, 9, 1,"second"));
					ball_3rd_dintInt.addAll(RandomGenData(0, 9, 1,"third"));

				} else if (playTypeId == 605) {
					// 组选三
					ball_1st_dintInt.addAll(RandomGenData(0, 9, 2,"first"));
				} else if(playTypeId == 604){
					// 组选六
					ball_1st_dintInt.addAll(RandomGenData(0, 9, 3,"first"));
				}
				updateSelections();
				// Recomputes totals for the new pick, for example two digits in 605 give 2 * 1 = 2
				// bets and a cost of 4.
				getMoneyInfo();
				UserDao.getInstance(self).addAction(47003, jsonObject.toString());
			}
		});

		// 提交
		buy_pl3_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goXhlbSubmit();
				UserDao.getInstance(self).addAction(47005, jsonObject.toString());
				OrderReportHelper.recordCode("b1");
			}
		});
		// Only created here; onResume registers it and onPause and the back key unregister it, so
		// shakes count only while this screen is in front.
		sensor = new SensorListener(this);// 开启晃动监听
		sensor.setOnSensorListener(new SensorListener.OnSensorListener() {
			@Override
			public void onShake() {
				mBySelf=false;
				SoundManage.vibrate(self, 500L);
				clear();// 清除上次摇一摇数据
				updateSelections();// 更新摇一摇数据界面

				// Fresh list objects replace the old ones, and the later updateSelections call
				// hands these new objects to the grids.
				ball_1st_dintInt = new DynArrayInt();
				ball_2nd_dintInt = new DynArrayInt();
				ball_3rd_dintInt = new DynArrayInt();

				ball_2nd_dintInt.clear();
				ball_3rd_dintInt.clear();
				ball_1st_dintInt.clear();

				if (playTypeId == 602) {
					// 直选
					ball_1st_dintInt.addAll(RandomGenData(0, 9, 1,"first"));
					ball_2nd_dintInt.addAll(RandomGenData(0, 9, 1,"second"));
					ball_3rd_dintInt.addAll(RandomGenData(0, 9, 1,"third"));
				} else if (playTypeId == 605) {
					// 组选三
					ball_1st_dintInt.addAll(RandomGenData(0, 9, 2,"first"));
				}else if(playTypeId == 604){
					// 组选六
					ball_1st_dintInt.addAll(RandomGenData(0, 9, 3,"first"));
				}

				updateSelections();
				getMoneyInfo();
				UserDao.getInstance(self).addAction(47003, jsonObject.toString());
			}
		});

	}

	/**
	 * Empties all three position lists without touching the grids; callers follow it with
	 * updateSelections to redraw.
	 */
	private void clear() {
		// 清除一下三个位置的所有已选号码
		if (ball_1st_dintInt.getSize() > 0)
			ball_1st_dintInt.clear();
		if (ball_2nd_dintInt.getSize() > 0)
			ball_2nd_dintInt.clear();
		if (ball_3rd_dintInt.getSize() > 0)
			ball_3rd_dintInt.clear();
	}

	/**
	 * 假如是修改机选号码
	 */
	private void editNum() {
		// Reloads a saved basket entry for editing; the entry is expected as digit groups
		// separated by '|' before a '-' and the money, for example "1 2|3|4 5-8" gives first
		// [1,2], second [3] and third [4,5], so 2 * 1 * 2 = 4 bets.
		if (position < GlobalState.getInstance().getTuoBalls().size()) {
			String ball = ((BallDTO) GlobalState.getInstance().getTuoBalls().get(position)).getPl3_ball();
			// An empty saved entry leaves the grids as they are.
			if ("".equals(ball)){
				return;
			}
			String[] strs = ball.split("-");
			strs = strs[0].split("\\|");
			String[] first = strs[0].split(" ");
			ball_1st_dintInt.clear();
			for (int i = 0; i < first.length; i++) {
				ball_1st_dintInt.add(Integer.valueOf(first[i]));
			}
			// Only the direct play has second and third groups; group plays keep all digits in the
			// first group.
			if (playTypeId == 602) {

				String[] second = strs[1].split(" ");
				String[] third = strs[2].split(" ");
				ball_2nd_dintInt.clear();
				ball_3rd_dintInt.clear();
				for (int i = 0; i < second.length; i++) {
					ball_2nd_dintInt.add(Integer.valueOf(second[i]));
				}
				for (int i = 0; i < third.length; i++) {
					ball_3rd_dintInt.add(Integer.valueOf(third[i]));
				}
			}
			updateSelections();
			getMoneyInfo();
		}
	}

	/***
	 * 
	 * 针对摇机选自选用
	 * 
	 * 获得机选号码
	 */
	public int[] RandomGenData(int min, int max, int n, String location) {
		// Draws n distinct values from min..max by removing each picked value from a pool, so the
		// j-th draw chooses from max - min + 1 - j remaining values; for 0..9 with n = 2 the draws
		// choose from 10 and then 9. n larger than the pool makes nextInt receive a non-positive
		// bound and throw. The result is sorted ascending.
		mBySelf=false;
		Random rand = new Random();
		int[] result = new int[n];

		List<Integer> arr = new ArrayList<Integer>();
		for (int i = min; i <= max; i++) {
			arr.add(i);
		}
		for (int j = 0; j < n; j++) {

			int index = rand.nextInt(max - min + 1 - j);
			result[j] = arr.get(index);
			arr.remove(index);// 防止重复取得
		}
		updateSelections();
		Arrays.sort(result);
		return result;
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Both footers start in the empty-pick state; getMoneyInfo swaps them once count is
		// non-zero.
		buy_ssq_llfoot0 = (LinearLayout) findViewById(R.id.buy_ssq_llfoot0);
		buy_ssq_rlfoot1 = (RelativeLayout) findViewById(R.id.buy_ssq_rlfoot1);
		history_record = (TextView) findViewById(R.id.history_record);
		buy_ssq_llfoot0.setVisibility(View.VISIBLE);
		buy_ssq_rlfoot1.setVisibility(View.GONE);

		buy_pl3_1st = (LinearLayout) this.findViewById(R.id.buy_pl3_first_num);
		buy_pl3_2nd = (LinearLayout) this.findViewById(R.id.buy_pl3_2nd_num);
		buy_pl3_3rd = (LinearLayout) this.findViewById(R.id.buy_pl3_3rd_num);
		initText();
		initButton();
		initBallGridView();// 初始化多个球形
		initSelectPlayTypeView();
		// Editing happens only after initSelectPlayTypeView has cleared the lists, so the loaded
		// entry is not wiped.
		if (position != -1){//假如是修改机选号码
			editNum();
		}
	}


	/**
	 * 设置Title名字
	 */
	private  void  setTitleName(){
		// Shows the current play type as the toolbar title with a down arrow on its right, which
		// opens the play-type popup.
		tv_title.setText(strPlayType);
		Drawable drawable= getResources().getDrawable(R.drawable.icon_smallarrow_dow);
		//这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		tv_title.setCompoundDrawables(null,null,drawable, null);
	}

	/**
	 * titlelayout;
	 */
	public void TitleBar(){
		// Called before the intent is read, so the title first shows the default play type;
		// initSelectPlayTypeView later sets it again from strPlayType.
		titleBar("");
		tv_title = (TextView)findViewById(R.id.tv_title);
		setTitleName();
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isdismis){
					isdismis = false;
					showPopup();

				}
			}
		});
	}

	/**
	 * 显示pop框
	 */
	private void showPopup() {
		// Lists the three play types with the current one marked by titleTab; choosing a different
		// one updates playTypeId through setOrderField before any reset.
		PopupWindowUtil popup = new PopupWindowUtil(self, titleList,
				titleTab, new PopupListAdapter.OnPopupItemClickListener()

		{
			@Override
			public void clickPopupItem(int position) {
				UserDao.getInstance(self).addAction(15080, "");
				if (titleTab != position) {
					titleTab = position;
					setOrderField(titleTab);
					// With an empty basket the layout is reset at once; otherwise the player must
					// confirm, because initSelectPlayTypeView and initBalls discard the earlier
					// picks.
					if (GlobalState.getInstance().getTuoBalls().size() == 0 && GlobalState.getInstance().getUnitCount() == 0
							&& GlobalState.getInstance().getMaxCount() == 0) {
						initSelectPlayTypeView();



					} else {
						MaterialDialogUtil.getInstance().showTwoChoiceDismissDialog(self, "提示", "切换玩法将使之前所选号码清空，确认切换吗？", "确定", "取消", new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								GlobalState.getInstance().initBalls();
								initSelectPlayTypeView();
								dialog.cancel();
							}
						}, new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								dialog.cancel();
							}
						}, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Runs on confirm and on cancel alike and reads the play type back
								// from GlobalState.getMaxCount, which sendIntent sets to the type
								// of the last submitted bet; a value outside 602, 605 and 604
								// keeps what setOrderField set.
								int playType = GlobalState.getInstance().getMaxCount();
								if(playType == 602){
									playTypeId = 602;
									strPlayType = "直选";
									titleTab = 0;
								}else if(playType == 605){
									playTypeId = 605;
									strPlayType = "组选三";
									titleTab = 1;
								}else if(playType == 604){
									playTypeId = 604;
									strPlayType = "组选六";
									titleTab = 2;
								}
							}
						});
					}
				}
			}
		}, R.layout.item_title_textview);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isdismis = true;
			}
		});
		// Anchored to the toolbar at the top left, shifted 60 dp to the right.
		popup.showAtPosition(toolbar,
				Gravity.TOP | Gravity.LEFT, AppUtils.dipToPxRounded(self, 60.0F), 0);
	} 

	/**
	 * 选择完号码 进行投注
	 * 
	 * */
	private void goXhlbSubmit() {
		// Refuses to submit until an issue name has arrived from the intent or the issue response.
		if (issueName == null || issueName.equals("")) {
			ShowShortToast(R.string.is_retrieving_period_time);
			return;
		}
		// count comes from getMoneyInfo, so too few digits for the play type (for example one
		// digit in 605, where 1 * 0 = 0) stops here before the per-type checks below.
		if (allMoney <= 0 || count <= 0) {
			ShowShortToast(R.string.select_a_valid_bets_number);
			return;
		}

		// 定义生成要传递给购物篮的数据
		BallDTO ballDTO = new BallDTO();

		// For the direct play, every position needs at least one digit.
		if (playTypeId == 602) {
			//直选
			int selPos0Count = ball_1st_dintInt.getSize();
			int selPos1Count = ball_2nd_dintInt.getSize();
			int selPos2Count = ball_3rd_dintInt.getSize();
			if (selPos0Count >= 1 && selPos1Count >=1 && selPos2Count >= 1) {
				// Each position is joined and its last character dropped before
				// DynArrayInt.formatBalls runs on it.
				String selPos0Str = ball_1st_dintInt.join(ball_1st_dintInt.getAllInt());
				selPos0Str = selPos0Str.substring(0, selPos0Str.length() - 1);

				String selPos1Str = ball_2nd_dintInt.join(ball_2nd_dintInt.getAllInt());
				selPos1Str = selPos1Str.substring(0, selPos1Str.length() - 1);

				String selPos2Str = ball_3rd_dintInt.join(ball_3rd_dintInt.getAllInt());
				selPos2Str = selPos2Str.substring(0, selPos2Str.length() - 1);

				selPos0Str = DynArrayInt.formatBalls(selPos0Str);
				selPos1Str = DynArrayInt.formatBalls(selPos1Str);
				selPos2Str = DynArrayInt.formatBalls(selPos2Str);
				// The direct bet joins the three positions with '|', the same layout that editNum
				// splits apart again.
				String str = selPos0Str+ "|"+selPos1Str+"|"+selPos2Str;
				sendIntent(ballDTO, str);
			} else {
				Toast.makeText(self, R.string.direct_each_need_to_select_at_least_one_number, Toast.LENGTH_SHORT).show();
			}
		} else if (playTypeId == 605) {
			//组选三
			if(ball_1st_dintInt.getSize() >= 2){
				// Group plays send one group of digits with no '|' separators.
				String tmp = ball_1st_dintInt.join(ball_1st_dintInt.getAllInt());
				tmp = tmp.substring(0, tmp.length() - 1);
				tmp = DynArrayInt.formatBalls(tmp);
				sendIntent(ballDTO, tmp);
			}else{
				Toast.makeText(self, R.string.group_three_need_to_select_at_least_two_numbers, Toast.LENGTH_SHORT).show();
			}
		} else if (playTypeId == 604) {
			//组选六
			if(ball_1st_dintInt.getSize() >= 3){
				String tmp = ball_1st_dintInt.join(ball_1st_dintInt.getAllInt());
				tmp = tmp.substring(0, tmp.length() - 1);
				tmp = DynArrayInt.formatBalls(tmp);
				sendIntent(ballDTO, tmp);
			}else{
				ShowShortToast(R.string.choose_six_choose_at_least_three_set_of_figures);
			}
		}
	}

	/**
	 * All three grids share one listener, so a change in any of them marks the pick as manual and
	 * recomputes totals.
	 */
	private void initBallGridView() {
		ballGridViewFirst = (BallGridView) this.findViewById(R.id.ballGridViewFirst);
		ballGridViewFirst.setBallContent(0, 10, "%d");
		ballGridViewSecond = (BallGridView) this.findViewById(R.id.ballGridViewSecond);
		ballGridViewSecond.setBallContent(0, 10, "%d");
		ballGridViewThree = (BallGridView) this.findViewById(R.id.ballGridViewThree);
		ballGridViewThree.setBallContent(0, 10, "%d");
		BallGridView.OnSelectionChangeListener ref = new BallGridView.OnSelectionChangeListener() {
			@Override
			public void onSelectionChanged() {
				mBySelf = true;
				getMoneyInfo();
			}
		};
		ballGridViewFirst.setListener(ref);
		ballGridViewSecond.setListener(ref);
		ballGridViewThree.setListener(ref);
		updateSelections();
	}


	private void initText() {
		currentIssue = (TextView) this.findViewById(R.id.buy_11x5_currentissue);
		endTimeText = (TextView) this.findViewById(R.id.buy_11x5_endtime);
		countText = (TextView) this.findViewById(R.id.buy_pl3_count);
		moneyText = (TextView) this.findViewById(R.id.buy_pl3_amount);

		buy_11x5_1st_tvnote = (TextView) this.findViewById(R.id.buy_11x5_1st_tvnote);
		tvJiangJin = (TextView) findViewById(R.id.tvJiangJin);
	}

	/**
	 * 选择随机投注，重新刷新界面
	 */
	private void updateSelections() {
		// Pushes the current list objects to the grids; it must run again whenever the lists are
		// replaced or refilled.
		ballGridViewFirst.setSelections(ball_1st_dintInt);
		ballGridViewSecond.setSelections(ball_2nd_dintInt);
		ballGridViewThree.setSelections(ball_3rd_dintInt);
	}

	/**
	 * 功能：初始化按钮.
	 */
	public void initButton() {
		buy_pl3_random = (TextView) this.findViewById(R.id.buy_pl3_random);
		buy_pl3_clear = (TextView) this.findViewById(R.id.buy_pl3_clear);
		buy_pl3_submit = (Button) this.findViewById(R.id.buy_pl3_submit);

		buy_btn_1st_note = (TextView) this.findViewById(R.id.buy_btn_1st_note);
	}

	/**
	 * 功能：重绘初始化界面铺助方法
	 */
	public void initSelectPlayTypeView() {
		// Resets the screen for the current playTypeId: hint text, zero totals, title, empty lists
		// and, unless opened from the draw list, an empty basket. Direct play shows all three rows
		// with the first labelled "百位"; every other type hides the second and third rows.
		initRenXuanNoteText();
		allMoney = 0;
		count = 0;
		countText.setText("0");
		moneyText.setText("0");
		tvJiangJin.setText(context.getString(R.string.buy_show_jiangjin));
		setTitleName();
		if(isfromkaiJianglist == 0){
			GlobalState.getInstance().initBalls();
		}
		clear();
		switch (playTypeId) {
			case 602:
				buy_pl3_2nd.setVisibility(View.VISIBLE);
				buy_pl3_3rd.setVisibility(View.VISIBLE);
				buy_btn_1st_note.setText("百位");
				break;
			default:
				buy_pl3_2nd.setVisibility(View.GONE);
				buy_pl3_3rd.setVisibility(View.GONE);
				buy_btn_1st_note.setText(context.getString(R.string.buy_kuai3_xh));
				break;

		}

		updateSelections();
	}

	/**
	 * 弹出窗口返回后事件处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 122 is the one sendIntent and the back key use for the list screen; a
		// RESULT_OK there runs the back-key handling. Code 137 with RESULT_OK submits the current
		// pick again.
		if (requestCode == 122 && resultCode == RESULT_OK) {
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
		if (resultCode == RESULT_OK && requestCode == 137){
			goXhlbSubmit();
		}
	}

	/**
	 * Stops shake detection while the screen is not in front; onResume registers it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		sensor.unregister();// 销毁摇一摇感应
	}
	@Override
	protected void onResume() {
		super.onResume();
		sensor.register();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 拼接出Action，跳转到购物篮
	 */
	public void sendIntent(BallDTO ballDTO, String bet) {
		// Appends "-" and the cost so that a later edit can subtract this entry's money from the
		// basket total.
		ballDTO.setPl3_ball(bet + "-" + allMoney);
		Log.e("position","" +position);
		// When editing, the old entry's money is read after its last '-' and taken off the total
		// before the entry is replaced in place; for example a total of 10 with an old "…-4" and a
		// new allMoney of 6 ends at 10 - 4 + 6 = 12.
		if (position != -1 && GlobalState.getInstance().getTuoBalls().size() > position) {
			String oldBall = ((BallDTO) GlobalState.getInstance().getTuoBalls().get(position)).getPl3_ball();
			if (oldBall.contains("-")) {
				GlobalState.getInstance().setUnitCount(GlobalState.getInstance().getUnitCount()
						- Integer.parseInt(oldBall.substring(oldBall.lastIndexOf('-') + 1)));
			}
			GlobalState.getInstance().getTuoBalls().remove(position);
			GlobalState.getInstance().getTuoBalls().add(position, ballDTO);
		} else{
			GlobalState.getInstance().getTuoBalls().add(ballDTO);
		}
		GlobalState.getInstance().setUnitCount(GlobalState.getInstance().getUnitCount() + allMoney);
		// The stored play type is what the popup's dismiss listener reads back later.
		GlobalState.getInstance().setMaxCount(playTypeId);

		Intent it = new Intent();
		it.putExtra("list_elvdto", GlobalState.getInstance().getTuoBalls());
		it.putExtra("PlayTypeID", playTypeId);
		it.putExtra("PlayType", strPlayType);
		it.putExtra("AllMoney", GlobalState.getInstance().getUnitCount());
		it.putExtra("LotID", lotID);
		it.putExtra("Count", count);
		it.putExtra("IssueID", issueID);
		it.putExtra("IssueName", issueName);
		String ifBySelf = mBySelf? "1" : "0";
		// Records at position whether this bet was picked by hand ("1") or randomly ("0").
		mBySelfList = StrUtil.replaceAt(mBySelfList, position, ifBySelf);
		it.putExtra("mBySelfList", mBySelfList);
		it.setClass(self, Fc3dListActivity.class);
		// This screen finishes right after starting the list screen, so the list screen takes
		// over.
		startActivityForResult(it, 122);
		finish();
	}

	/**
	 * 计算选中注数和总价
	 * 注数、价格计算算法
	 * 直选：第1位选中个数*第2位选中个数*第3位选中个数
	 * 组三：组合公式P(m,2)
	 * 组六：组合公式C(m,3)
	 */
	public  void  getMoneyInfo(){
		// Derives the bet count from the list sizes, then the cost at 2 per bet. Direct play
		// multiplies the three sizes, for example 2 * 1 * 3 = 6 bets and 12 in cost. Group-three
		// uses m * (m - 1), for example 3 digits give 6. Group-six takes
		// FactoryNum.factorialScaledPower(m, 3); the small amount added before the int cast keeps
		// a double that is just under a whole number from being cut down by one.
		count  = 0;
		switch (playTypeId) {
			case 602:
				count = ball_1st_dintInt.getSize()
						*ball_2nd_dintInt.getSize()
						*ball_3rd_dintInt.getSize();
				break;
			case 605:
				count = ball_1st_dintInt.getSize() * (ball_1st_dintInt.getSize() - 1);
				break;
			case 604:
				count = (int) (FactoryNum.factorialScaledPower(ball_1st_dintInt.getSize(), 3) + 0.000001);
				break;
			default:
				break;

		}
		int money = count * 2;
		allMoney = money;
		countText.setText("" + count);
		moneyText.setText(Html.fromHtml("<font color='#d53a3e'>" + money + "</font>"));
		// 理论奖金
		int jiangjin = New11x5Util.getComboCount(playTypeId);// 奖金获取
		// The prize shown comes from New11x5Util.getComboCount for the play type, and the profit
		// shown is that prize minus the cost.
		if (money == 0) {
			tvJiangJin.setText(context.getString(R.string.buy_show_jiangjin));

		} else {
			String j = ".若中奖：" + "奖金" + jiangjin + "元" + "，盈利" + (jiangjin - money) + "元";
			tvJiangJin.setText(j);
		}
		// The footer that holds the submit button is shown only while the pick makes at least one
		// bet.
		if (count == 0) {
			buy_ssq_llfoot0.setVisibility(View.VISIBLE);
			buy_ssq_rlfoot1.setVisibility(View.GONE);
		} else {
			buy_ssq_llfoot0.setVisibility(View.GONE);
			buy_ssq_rlfoot1.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 功能：处理顶部购彩方案教学和开奖详细信息按钮事件
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The right-hand menu item is set up only when GlobalState's extras contain an entry keyed
		// by this lottery ID.
		getMenuInflater().inflate(R.menu.toolbar_right_more, menu);
		MenuItem item = menu.findItem(R.id.action_right_one);
        if (GlobalState.getInstance().getExtras().containsKey(lotID))
        {
            lottOpInfo = (LottOpBean.LottOpInfo) GlobalState.getInstance().getExtras().get(lotID);
            AppUtils.setupLottOpMenuItem(lottOpInfo, item, self);
        }
		menu.findItem(R.id.action_never_one).setTitle("购彩记录");
		menu.findItem(R.id.action_never_two).setTitle("追号记录");
		menu.findItem(R.id.action_never_thr).setTitle("开奖信息");
		MenuItem menuItem = menu.findItem(R.id.action_never_for);
		menuItem.setVisible(true);
		menuItem.setTitle("玩法介绍");

		return true;
	}

	/**
	 * Consumes the back key. With ifbacklist set it reopens the list screen with the unchanged
	 * basket; otherwise it resets the basket, opening the main screen first when this screen came
	 * from a push. In both cases this screen then finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sensor.unregister();// 销毁摇一摇感应
			if(ifbacklist){
				Intent it = new Intent();
				it.putExtra("list_elvdto", GlobalState.getInstance().getTuoBalls());
				it.putExtra("PlayTypeID", playTypeId);
				it.putExtra("PlayType", strPlayType);
				it.putExtra("AllMoney", GlobalState.getInstance().getUnitCount());
				it.putExtra("LotID", lotID);
				it.putExtra("Count", count);
				it.putExtra("IssueID", issueID);
				it.putExtra("IssueName", issueName);
				it.putExtra("mBySelfList", mBySelfList);
				it.setClass(self,Fc3dListActivity.class);
				startActivityForResult(it, 122);
			}
			else{
				if (ifPush) {
					Intent intent3 = new Intent(this, JddMainActivity.class);
					startActivity(intent3);
				}
                GlobalState.getInstance().initBalls();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Home acts like the back key; the record items need checkUserLogin and otherwise open
	 * LoginActivity with request code 112.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()) {
			case android.R.id.home:
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
				break;
			case R.id.action_never_one: // 购彩记录
				UserDao.getInstance(self).addAction(110059, "");// 点击右上角选项一
				if (checkUserLogin()) {
					Bundle bundle = new Bundle();
					bundle.putInt("lotID", 6);
					Intent intentOne = new Intent(self,
							OrderRecordActivity.class);
					intentOne.putExtras(bundle);
					startActivity(intentOne);
				} else {
					intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivityForResult(intent, 112);
				}
				break;

			case R.id.action_never_two: // 追号记录
				UserDao.getInstance(self).addAction(110060, "");
				if (checkUserLogin()) {
					NavigatorAction action = NavigatorRouter.createAction(
							10005,
							1, 5);
					NavigatorRouter.getInstance().navigate(action, self);
				} else {
					intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivityForResult(intent, 112);
				}
				break;

			case R.id.action_never_thr:// 开奖信息
				UserDao.getInstance(self).addAction(110061, "");
				Intent intent1 = new Intent(getApplicationContext(),
						KjinfoListByType.class);
				intent1.putExtra("LottID", "6");
				intent1.putExtra("LottName", getString(R.string.kjinfo_number_3_info));
				startActivity(intent1);
				break;
			case R.id.action_never_for:// 玩法介绍
				UserDao.getInstance(self).addAction(110062, "");
				Intent intent2 = new Intent(getApplicationContext(),
						CaiPiaoHelp.class);
				intent2.putExtra("cp_title", "福彩3D");
				intent2.putExtra("cp_url", "3d.html");
				startActivity(intent2);

				break;
			default:
				break;
		}

		return true;
	}

	/**
	 * Shows the minimum digit count for the play type: 3 for 604, 2 for 605 and 1 for every other
	 * type.
	 */
	private void initRenXuanNoteText() {
		switch (playTypeId) {
			case 604:
				buy_11x5_1st_tvnote.setText(Html
						.fromHtml("至少选<font color='#d53a3e'>3</font>个号码"));
				break;
			case 605:
				buy_11x5_1st_tvnote.setText(Html
						.fromHtml("至少选<font color='#d53a3e'>2</font>个号码"));
				break;
			default:
				buy_11x5_1st_tvnote.setText(Html
						.fromHtml("至少选<font color='#d53a3e'>1</font>个号码"));
				break;
		}
	}

	/**
	 * Because && binds tighter than ||, the check passes when play name and play code are both
	 * non-empty, or when game name alone is non-empty.
	 */
	public boolean checkUserLogin() {
		return !GlobalState.getInstance().getPlayName().equals("")
				&& !GlobalState.getInstance().getPlayCode().equals("")
				|| !GlobalState.getInstance().getGameName().equals("");
	}


	// ======================= 以下代码用于获取开彩数据
	// =======================



	// 获取分析期号数据
	private void getIssueData(String json) {
		// Requests the current issue with code "200". On response code 0, each record with LotID 6
		// sets the issue ID, name, end time and display texts. The second parsed list, issueList,
		// is read at the same index i as mData. A non-zero code shows the server's msg, an empty
		// result shows a generic toast, and any parse error is only logged.
		HttpClient.request("https://api.lottery.example/basedata/public/securityMobileHandler.do", "200", json, new ResponseCallback() {

			public void handleResponse(HttpResponse response,String result) {
				super.onSuccess(response, result);
				if (!TextUtils.isEmpty(result)) {
					try {
						mData = getData(result);// 当前期
						JSONObject dataJson = (JSONObject) new JSONTokener(result).nextValue();
						String code = dataJson.getString("code");
						if (Integer.parseInt(code) == 0) {
							List<Map<String, Object>> issueList =  ConvertJsonToList
									.toMapList(dataJson.getString("data"));
							for (int i = 0; i < mData.size(); i++) {
								Map<String, Object> recordsList = issueList
										.get(i);
								int LotID = Integer.parseInt(mData.get(i)
										.get("LotID").toString());
								cData = mData.get(i);
								switch (LotID) {
									case 6:

										// These replace the values taken from the intent, so a
										// submission after this point uses the server's issue.
										issueID = cData.get("IssueID")
												.toString();
										issueName = cData.get("IssueName")
												.toString();
										// 服务器结束时间
										endTime = DateUtil.diffSeconds(
												cData.get("CurrentTime")
														.toString(), cData
														.get("EndTime")
														.toString());
										endTimeText
												.setText(DateUtil
														.formatRelativeDateTime(cData
																.get("EndTime")
																.toString())
														+ "截止");
										strfc3dEndTime = recordsList.get("EndTime").toString() ;
										currentIssue.setText(String.format(getString(R.string.number_issue), issueName));

										// 读取IspreIssue、preIssueName、AwardTime
										IspreIssue = 0 ;
										// IspreIssue, preIssueName and AwardTime are optional in
										// the record and fall back to 0, "" and "21:15".
										if (recordsList.containsKey(("IspreIssue"))) {
											IspreIssue = Integer
													.parseInt(recordsList
															.get("IspreIssue")
															.toString());
										}
										preIssueName = "" ;
										if (recordsList.containsKey(("preIssueName"))) {
											preIssueName = recordsList.get(
													"preIssueName").toString();
										}
										strFc3dAwardTime="21:15";
										if (recordsList.containsKey(("AwardTime"))) {

											strFc3dAwardTime = recordsList.get("AwardTime").toString();
										}

										PreferencesUtils pu = new PreferencesUtils(self, "jdd");
										String strFc3dIssue = pu.getString("fc3dissue", "");

										// The preference "fc3dissue" remembers the last issue the
										// tip was shown for, so the dialog appears once per new
										// issue name and not on every visit.
										if (IspreIssue == 1 && !issueName.equals(strFc3dIssue)) {
											pu.putString("fc3dissue",issueName);
											String strFc3dDlgMessage = String.format(getString(R.string.tip_dialog_ssqdlt),
													preIssueName, issueName,DateUtil.formatRelativeDay(strfc3dEndTime, false) + strFc3dAwardTime) ;
											DialogUtils.showTipDialog(self, getString(R.string.tip_dialog_title), strFc3dDlgMessage, getString(R.string.tip_dialog_btntext));
										}
										break;
								}
							}
						} else {
							ShowShortToast(dataJson.getString("msg"));
						}
					} catch (Exception e) {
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
			public void onFail(int i, String s) {
				super.onFail(i, s);
			}

			@Override
			public void onSuccess(HttpResponse response, Object o) {
				handleResponse(response, (String)o);
			}
		});
	}

	// 获取开奖数据
	private void getKJData() {
		// Requests recent draw results with code "301" and keeps them in kjData only when code is
		// 0 and data is neither empty nor "{}"; other responses leave kjData unchanged.
		JSONObject ktjsonObject = new JSONObject();
		try {
			ktjsonObject.put("LottID", 6);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.request("https://api.lottery.example/basedata/public/securityMobileHandler.do", "301",
				ktjsonObject.toString(), new ResponseCallback() {

					public void handleResponse(HttpResponse response,String result) {
						super.onSuccess(response, result);
						if (!TextUtils.isEmpty(result)) {
							try{
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.optInt("code", -1);
								if (code == 0 && !"".equals(jsonObject.optString("data")) && !"{}".equals(jsonObject.optString("data")) ) {
									kjData = getData(result);
									for (int i = 0; i < kjData.size(); i++) {
										String text = kjData.get(i).get("Issue").toString() +"期";
										kjData.get(i).put("Issue", text);
										//开奖号码保存在WinNumber里,这里需要自己处理一下
										String[] numArr = kjData.get(i).get("WinNumber").toString().split("\\+");
										// WinNumber is split on '+': the part before it becomes
										// Ball with commas turned into spaces, and the part after
										// becomes BlueBall or "" when absent; for example "1,2,3"
										// gives Ball "1 2 3" and BlueBall "".
										kjData.get(i).put("Ball",numArr[0].replaceAll(",", " "));
										kjData.get(i).put("BlueBall",numArr.length > 1 ? numArr[1].trim():"");
									}
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onComplete() {
						super.onComplete();
					}

					@Override
					public void onFail(int i, String s) {
						super.onFail(i, s);
					}

					@Override
					public void onSuccess(HttpResponse response, Object o) {
						handleResponse(response, (String)o);
					}
				});
	}

	/**
	 * Json转 List<Map<String, Object>>
	 */
	private List<Map<String, Object>> getData(String result) {
		// Returns the "data" field as a list of maps, or an empty list when the text is not a JSON
		// object or the field cannot be read.
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(result)
					.nextValue();
			String json = jsonObject.getString("data");
			mData = ConvertJsonToList.toMapList(json);
		} catch (Exception e) {

		}
		return mData;
	}




	/**
	 * 点击开奖事件
	 */
	protected void doKaiJiang() {
		// Shows the draw-result dialog only after getKJData has filled kjData.
		if (kjData != null)
			new KjListDialog(self, kjData).show();
	}

	/**
	 * Maps a popup tab (0, 1, 2) to play type 602, 605 or 604 with its title and records the
	 * switch; any other tab changes nothing.
	 */
	public  void  setOrderField(int titleTab){
		switch (titleTab){
			case 0:
			{
				playTypeId = 602;
				strPlayType = "直选";
				JSONObject  jsonOb = new  JSONObject();
				try {
					jsonOb.put("LottID", lotID);
					jsonOb.put("playTypeId", playTypeId);
					jsonOb.put("PlayType", strPlayType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UserDao.getInstance(self).addAction(47002, jsonOb.toString());
			};
			break;
			case 1:
			{
				playTypeId = 605;
				strPlayType ="组选三";
				JSONObject  jsonOb = new  JSONObject();
				try {
					jsonOb.put("LottID", lotID);
					jsonOb.put("playTypeId", playTypeId);
					jsonOb.put("PlayType", strPlayType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UserDao.getInstance(self).addAction(47002, jsonOb.toString());
			};
			break;
			case 2:
			{
				playTypeId = 604;
				strPlayType =  "组选六";
				JSONObject  jsonOb = new  JSONObject();
				try {
					jsonOb.put("LottID", lotID);
					jsonOb.put("playTypeId", playTypeId);
					jsonOb.put("PlayType", strPlayType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UserDao.getInstance(self).addAction(47002, jsonOb.toString());
			};
			break;
		}
	}
}
