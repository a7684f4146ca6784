/*
 * Keeps a list of three-digit lottery bets before payment, where the user can add random bets,
 * clear the list, set a multiple and a number of chase periods, and submit the order. Each bet
 * exists twice: as a "numbers-amount" string in the BallDTO list held by GlobalState, which the
 * picking screen also uses, and as a row map in list shown by the ListView. initSimpleAdapter is
 * called after bets are added or passed in; it rebuilds the global list and the per-row amounts
 * from the adapter and recomputes the totals. The footer total is allMoney times the multiple bs
 * times the chase count zh, and the back key can save the bets to preferences for a later visit.
 */
package com.obbetor.jdd.frm.buyhall;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.customview.BallListAdapter;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.GetEndTimeUtil;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.New11x5Util;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.softkey.SafeEdit;
import com.obbetor.jdd.widget.softkey.SafeEditNumber;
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

public class Pailie3ListActivity extends BaseToolbarActivity implements DefConstants, BallListAdapter.BasketList
{
	/**
	 * Marker string sent with the order: each random bet appends "0", and makeAappointment reports
	 * choosetype 1 only when it contains "1". It is saved under key 63 on back and read again in
	 * onCreate.
	 */
	public String mBySelfList;

	/**
	 * Number of chase periods, kept between 1 and 50 by zhuihaoWatcher; 1 means a plain
	 * single-issue order.
	 */
	private int zh = 1;
	private SafeEdit buy_pl3xhlb_et;
	private LinearLayout btnAddRandom, btnAddRandom5, btnAddManual;
	private LinearLayout ll_fc_is_zh ;
	/**
	 * Sum of the per-bet amounts at multiple 1 for one issue; the footer shows allMoney / 2 as the
	 * bet count.
	 */
	private int allMoney;
	/**
	 * Multiple, kept between 1 and 999 by textWatcher.
	 */
	private int bs= 1;
    private String[] dyn = new String[2];
	private int playTypeId;
	private ListView listView;
	private Context context;
	private TextView moneyText, clear_button;
	private Button btnBuy;
    private String randomBall;
    private DynArrayInt ball_1st_dintInt, ball_2nd_dintInt, ball_3rd_dintInt;
    /**
     * Per-row amounts collected in initSimpleAdapter and summed by FactoryAllResult.
     */
    private DynArrayInt money_dintInt;
	private String issueID;
	private String issueName;
 private int lotID;
	private String title;
    /**
     * Static, so one instance is shared by every instance of this activity; onCreate replaces it
     * with an object holding LottID, and it is sent with the action logs for order submit and for
     * the multiple field's GO or DONE key.
     */
    private static JSONObject jsonObject;
	private PreferencesUtils pUtil;
	private CheckBox iszhuihao ;
	private TextView buy_ssqxhlb_TextView03,record_tex,expect_tex,expect_money_tex ;
	/**
	 * Row maps for the ListView; getData appends to this same instance and returns it.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private SafeEditNumber zhuihao_EditText ;
	private LinearLayout yincangyu1 ;
	View buy_pl3xhlb_linearlayout01;
	View buy_pl3xhlb_linearlayout02;

	/**
	 * Receives the issue ID and name fetched by GetEndTimeUtil when the intent had none; the order
	 * button refuses to continue until both are set.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            issueID = data.getString("issueID");
            issueName = data.getString("issueName");
		}
	};

	private boolean buyIdentifie = true;
	/**
	 * Incremented on each guarded tap and passed to AppUtils.isFastClick; the order button and the
	 * random-five button share it.
	 */
	private int countClick  = 0;
	/**
	 * Total shown in the footer, normally allMoney × zh × bs.
	 */
	int mMoney = 0;

    /**
     * Builds one random bet for the current play code and appends it to both the global list and
     * the rows. Codes 6302 and 6304 give amount 2, 6305 gives 4, and any other code gives amount 0
     * with an empty number string. initSimpleAdapter, called last, can recompute the totals
     * through FactoryAllResult.
     */
    private void addRandom1() {
        randomBall = "";
		int xiaozhuGetN = 2;
        ball_1st_dintInt = new DynArrayInt();
        ball_2nd_dintInt = new DynArrayInt();
        ball_3rd_dintInt = new DynArrayInt();
        // One digit from 0 to 9 per position, drawn separately so repeats are allowed, joined with
        // "|", e.g. "3|3|7".
        if (playTypeId == 6302) {
            ball_1st_dintInt.addAll(RandomGenData(0,9,1));
            ball_2nd_dintInt.addAll(RandomGenData(0,9,1));
            ball_3rd_dintInt.addAll(RandomGenData(0,9,1));
            randomBall = ball_1st_dintInt.get(0)+"|"+ball_2nd_dintInt.get(0)+"|"+ball_3rd_dintInt.get(0);
        }else if (playTypeId == 6305){
			// Two different digits, sorted; the joined text has one trailing separator that the
			// substring drops.
			ball_1st_dintInt.addAll(RandomGenData(0,9,2));
			randomBall = ball_1st_dintInt.join(ball_1st_dintInt.getAllInt());
			randomBall = randomBall.substring(0, randomBall.length() - 1);
			xiaozhuGetN = 4;
        }else if (playTypeId == 6304){
            // Three different sorted digits, trimmed the same way.
            ball_1st_dintInt.addAll(RandomGenData(0,9,3));
            randomBall = ball_1st_dintInt.join(ball_1st_dintInt.getAllInt());
            randomBall = randomBall.substring(0, randomBall.length() - 1);
        }else{
			xiaozhuGetN = 0;
        }
		Log.d("com.obbetor.jdd", "btnAddRandom.setOnClickListener" + " randomBall:" + randomBall);
		BallDTO dto = new BallDTO();
		// Stored as "numbers-amount", e.g. "3|3|7-2"; getData, initSimpleAdapter and getLotNum
		// split on "-" to get the parts back.
		dto.setPl3_ball(randomBall + "-"  + 1 * xiaozhuGetN);
        Log.i("com.obbetor.jdd","InitLabel:application_pl3_sel:"+GlobalState.getInstance().getTuoBalls().size());
        GlobalState.getInstance().getTuoBalls().add(dto);
        // 累加金额
        allMoney += 1 * xiaozhuGetN;
        GlobalState.getInstance().setUnitCount(allMoney);
        GlobalState.getInstance().setMaxCount(playTypeId);
		mMoney = allMoney;
        updataFootVeiw(); // 刷新底部注数和金额
		Log.d("com.obbetor.jdd", "btnAddRandom.setOnClickListener ballInfact = " + randomBall);
        initSimpleAdapter(getData(randomBall + "-" + 1 * xiaozhuGetN));
	}

	/**
	 * Turns one "numbers-amount" string into a row: commas become spaces, the amount is the second
	 * part, plus the delete icon and play-type label. An empty string adds nothing; list is
	 * returned either way.
	 */
	private ArrayList<HashMap<String, Object>> getData(String ball){
		if(!ball.equals("")){
			String[] strs = ball.split("-");
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("buy_11x5_list_ball",strs[0].toString().replace(",", " "));
			item.put("buy_11x5_list_money",strs[1].toString());
			item.put("buy_11x5_list_delete", R.drawable.default_delbtn02);
			item.put("buy_11x5_list_playtype", New11x5Util.getPlayTypeLabelByCode(playTypeId));
			list.add(item);
		}
		return list;
	}
	
	/**
	 * Redraws the footer from mMoney, allMoney, bs and zh. Example: allMoney 8, bs 3, zh 5 gives
	 * mMoney 120, shown as 4 bets at 3 times, 5 periods, and 24 for this period (mMoney / zh).
	 */
	private void updataFootVeiw(){
		buy_ssqxhlb_TextView03.setText(Html.fromHtml("共<font color='#d53a3e'>"+mMoney+"</font>元"));
		record_tex.setText(Html.fromHtml("<font color='#d53a3e'>"+allMoney/2+"</font>注<font color='#d53a3e'>"+bs+"</font>倍"));
		if(zh==1){//普通投注
			expect_tex.setVisibility(View.GONE);
			expect_money_tex.setVisibility(View.GONE);
		}else{//普通追号
			expect_tex.setVisibility(View.VISIBLE);
			expect_money_tex.setVisibility(View.VISIBLE);
			expect_tex.setText(Html.fromHtml("追<font color='#d53a3e'>"+zh+"</font>期"));
			expect_money_tex.setText(Html.fromHtml("本期<font color='#d53a3e'>"+mMoney/zh+"</font>元"));
		}
	}

	/**
	 * Sums money_dintInt into allMoney, publishes it as GlobalState's unit count and sets mMoney =
	 * bs × sum × zh. initSimpleAdapter calls it once per row, so only the final call holds the
	 * full total.
	 */
	public void FactoryAllResult( ){
		int allResult=0;
		for(int i=0;i<money_dintInt.getSize();i++){
			allResult += money_dintInt.get(i);
		}
        allMoney = allResult ;
        //计算总金额
        GlobalState.getInstance().setUnitCount(allMoney);
        mMoney = bs * allResult * zh ;
        updataFootVeiw(); // 刷新底部注数和金额
	}
	/**
     * 随机生成
     * @param n        起始数
     * @param m        结束数
     * @param leng     长度
     * @return 排好序的不重复随机数
     */
    public int[] RandomGenData(int n, int m, int leng) {
        // Draws leng distinct values from n..m without replacement: each pick is removed, so the
        // bound shrinks by one per step (for 0..9 and leng 2: nextInt(10), then nextInt(9)). leng
        // must not exceed m - n + 1, or nextInt gets a bound of zero and throws.
        Random r = new Random();
        int[] iData = new int[leng];
        List<Integer> arr = new ArrayList<Integer>();
        for(int i=n;i<=m;i++){
            arr.add(i);
        }
        for(int i=0;i<leng;i++){
            int l = r.nextInt(m-n+1-i);
            iData[i] = arr.get(l);
            arr.remove(l);
        }
        // Sorted ascending so the bet text lists its digits in order.
        Arrays.sort(iData);
        return iData;
    }

	/**
	 * Removes the bets saved by onKeyDown; it reads pl3_size first, so nothing is removed when no
	 * size was stored.
	 */
	public void clearPUtil(){
		int size = pUtil.getInt("pl3_size", 0);
		if(size!=0){
			for (int i = 0; i<size; i++) {
				pUtil.remove("pl3_ball"+i);
			}
			pUtil.remove("pl3_size");
			pUtil.remove("pl3_allMoney");
			pUtil.remove("pl3_play");
		}
	}

	/**
	 * 生成投注号码数据
	 */
	public  List<Map<String,Object>> getLotNum(){
		// Converts the global bets into {playid, number} maps for the order JSON. The amount after
		// the last "-" and all spaces are stripped, entries are joined with "&" and split again.
		// Returns an empty list when there are no bets.
		String number = "";
		List<BallDTO>	listDTOs = GlobalState.getInstance().getTuoBalls();
		List<Map<String,Object>> mLotNumber = new ArrayList<Map<String, Object>>();
		if (listDTOs != null && listDTOs.size() != 0) {
		for (BallDTO dto : listDTOs) {
					String ball = dto.getPl3_ball();
					String BallStr = ball.substring(0,
							ball.lastIndexOf("-")).replaceAll(" ", "")
							.trim();
					// Each position with more than one digit is wrapped in brackets, so "12|3|4"
					// becomes "(12)34" while "1|2|3" becomes "123".
					if (playTypeId == 6302) {
                        String[] split = BallStr.split("\\|");
                        for (int i = 0; i < split.length; i++) {
                            if (split[i].length()>1) {
                                number += "("+split[i]+")";
                            } else {
                                number += split[i];
                            }
                        }
                        number += "&";
                    }
					if (playTypeId == 6305
							||playTypeId == 6304) {
						number += BallStr.replace(",", " ") + "&";
					}

		}
		// Drops the separator added after the last bet.
		number = number.substring(0, number.lastIndexOf("&"));
		if (playTypeId == 6302) {
			String[] split2 = number.split("&");
			for (String l : split2) {
				Map<String, Object> lot = new HashMap<String, Object>();
                // A plain three-digit entry gets 6301 and a bracketed one gets 6302: "123" gives
                // 6301, "(12)34" gives 6302.
                if(l.length()>3){
                    lot.put("playid", 6302);
                }else{
                    lot.put("playid", 6301);
                }
				lot.put("number", l);
				mLotNumber.add(lot);
			}
		}
		// These codes keep the screen's own play code, with the digits separated by spaces.
		if (playTypeId == 6305|| playTypeId == 6304) {
			String[] split2 = number.split("&");
			for (String l : split2) {
				Map<String, Object> lot = new HashMap<String, Object>();
				lot.put("playid", playTypeId);
				lot.put("number", l);
				mLotNumber.add(lot);
			}
		}

		}
		return mLotNumber;

	}


	//初始化按钮
	public void initButton() {
		btnAddRandom = (LinearLayout) findViewById(R.id.buy_11x5_ll_random1);
		btnAddRandom5 = (LinearLayout) findViewById(R.id.buy_11x5_ll_random5);
		btnAddManual = (LinearLayout) findViewById(R.id.buy_11x5_ll_manual);
		LinearLayout ll_show_hide = (LinearLayout) findViewById(R.id.ll_show_hide);
		//机选标识，从机选跳转过来时隐藏
		int isRandomGen = getIntent().getIntExtra("isfromlucky", 0);
		// When opened with isfromlucky 1 the ll_show_hide area is hidden; any other value,
		// including a missing extra, shows it.
		if(isRandomGen ==1 ){
			ll_show_hide.setVisibility(View.GONE);
		}else{
			ll_show_hide.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 *新的排列3注单样式
	 */
	@SuppressWarnings("deprecation")
	public void initSimpleAdapter(ArrayList list){
		// Rebuilds the bets from the adapter's ball list. When it has entries, the global list is
		// emptied and refilled with strings whose commas became spaces, each amount goes into a
		// fresh money_dintInt and the totals are recomputed; otherwise every total and both edit
		// fields are reset and the empty state is shown.
		BallListAdapter simpleAdapter = new BallListAdapter(
				this,
				list,
				R.layout.buy_new11x5_listnum,
				new String[] {"buy_11x5_list_ball","buy_11x5_list_money","buy_11x5_list_delete","buy_11x5_list_playtype"},
				new int[] {R.id.buy_11x5_list_ball,R.id.buy_new11x5_list_zhumoney,R.id.buy_11x5_list_delete,R.id.buy_new11x5_list_playtype});	
		if(simpleAdapter.getBallList().size()>0){
		ArrayList<HashMap<String, Object>> adapterList = new ArrayList<HashMap<String, Object>>();
		money_dintInt = new DynArrayInt();
			
			// Removal goes through the iterator, so the list object held by GlobalState is emptied
			// in place rather than replaced.
			for (Iterator<BallDTO> iter = GlobalState.getInstance().getTuoBalls().iterator(); iter.hasNext();) {
				iter.next();
				iter.remove();
			}
			
			
			for(BallDTO screen:simpleAdapter.getBallList()){
				HashMap<String, Object> item = new HashMap<String, Object>();
				String[] ba = screen.getPl3_ball().toString().split("-");
				item.put("buy_11x5_list_ball",ba[0].toString().replace(",", " "));
				item.put("buy_11x5_list_money",ba[1].toString());
				item.put("buy_11x5_list_delete", R.drawable.default_delbtn02);
				adapterList.add(item);
				BallDTO dto = new BallDTO();
				dto.setPl3_ball(ba[0].toString().replace(",", " ")+"-"+ba[1].toString());
				GlobalState.getInstance().getTuoBalls().add(dto);
				money_dintInt.add(Integer.parseInt(ba[1]));
				// Runs once per row; only the last call sees every amount.
				FactoryAllResult();
			}
			listView.setAdapter(simpleAdapter);
		}else{
			// allMoney is zeroed before initText so the watcher it fires recomputes mMoney as 0.
			allMoney = 0;
			bs= 1;
			initText();
			mMoney = 0;
			buy_ssqxhlb_TextView03.setText(Html.fromHtml("共<font color='#d53a3e'>"+0+"</font>元"));
			record_tex.setText(Html.fromHtml("<font color='#d53a3e'>"+0+"</font>注<font color='#d53a3e'>"+bs+"</font>倍"));
			expect_tex.setVisibility(View.GONE);
			expect_money_tex.setVisibility(View.GONE);
            GlobalState.getInstance().initBalls();
			setNoMsg();
			// The first layout holds the bet list and the second the empty state; the random
			// buttons switch them back.
			buy_pl3xhlb_linearlayout01.setVisibility(View.GONE);
			buy_pl3xhlb_linearlayout02.setVisibility(View.VISIBLE);
		}
	}
	public void initText(){
		// Resets the multiple and chase fields to 1; the text change fires any watcher attached to
		// them, which resets bs or zh and redraws the footer.
		buy_pl3xhlb_et.setText("1");
		mMoney = 0;
		updataFootVeiw();
		zhuihao_EditText.setText("1");
	}
	
	//初始化界面数据以及监听
	public void initView() {

		// Tapping a row reopens the picking screen with the row position and closes this one.
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("position", position);
				intent.putExtra("mBySelfList", mBySelfList);
				intent.putExtra("isfromkaiJianglist", 2);
				intent.putExtra("playTypeId", playTypeId);
				intent.putExtra("ifbacklist", true);
				intent.setClass(context,Pailie3xhActivity.class);
				startActivity(intent);
				finish();
			}
		});
		clear_button = (TextView) findViewById(R.id.clear_button);
		findViewById(R.id.ticket_order_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserDao.getInstance(Pailie3ListActivity.this).addAction(110346, "");
						// Taps that AppUtils.isFastClick rejects stop here.
						if(AppUtils.isFastClick(countClick ++)){
							return;
						}
						// Issue ID and name come from the intent or from the handler after
						// GetEndTimeUtil; without them the order cannot be built.
						if (issueID != null
								&& issueName != null) {
							if (list.size() < 1) {
								Toast.makeText(Pailie3ListActivity.this,
										R.string.betting_number_cannot_be_empty, Toast.LENGTH_SHORT).show();
								return;
							}
							// Lower limit read from GlobalState.ballCounts at key 63; absent or 0
							// turns the check off. Example: limit 10 and a plan total of 8 blocks
							// the order.
							int maxAmount = 0;
							if(GlobalState.ballCounts.get(63) != null){
								maxAmount = GlobalState.ballCounts.get(63);
							}
							// The plan total is allMoney × zh × bs; e.g. 4 × 50 × 999 = 199800
							// passes.
							if (allMoney * zh * bs > 1000000) { // 一个方案最多投1000000元
								Toast.makeText(Pailie3ListActivity.this, String.format(
										getString(R.string.max_money), 1000000), Toast.LENGTH_SHORT).show();
							} else if (maxAmount > 0 && allMoney * zh * bs < maxAmount) {
								Toast.makeText(Pailie3ListActivity.this,
										String.format(getString(R.string.appointment_tip1), maxAmount), Toast.LENGTH_SHORT).show();
							} else {
                                    MobclickAgent.onEvent(Pailie3ListActivity.this,"pailie3_commit");
	    							    UserDao.getInstance(Pailie3ListActivity.this).addAction(47013, jsonObject.toString());
                                        // Second argument is 1 for a chase order and 0 for a
                                        // single issue, matching the two JSON shapes built by
                                        // makeAappointment.
                                        ActivityHelper.startPay(Pailie3ListActivity.this, zh != 1? 1 : 0,makeAappointment());
                                        OrderReportHelper.recordCode("c1");
							}
						}else{
							Toast.makeText(context, R.string.the_network_is_not_to_force, Toast.LENGTH_SHORT).show();
						}
					}
		});
		
		buy_pl3xhlb_linearlayout01 = (View)findViewById(R.id.buy_elvxhlb_linearlayout01);
		buy_pl3xhlb_linearlayout02 = (View)findViewById(R.id.buy_elvxhlb_linearlayout02);
		zhuihao_EditText = (SafeEditNumber) findViewById(R.id.buy_ssqxhlb_zhuihao);
		zhuihao_EditText.addTextChangedListener(zhuihaoWatcher);
		buy_pl3xhlb_et=(SafeEdit)findViewById(R.id.buy_11x5xhlb_EditText01);
		// Returns false so the field still handles the touch; the listener only logs the tap.
		buy_pl3xhlb_et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					UserDao.getInstance(Pailie3ListActivity.this).addAction(110343, "");
				}
				return false;
			}
		});
		buy_pl3xhlb_et.setOnFocusChangeListener(
				new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// yincangyu1 is the chase area that zhuihaoWatcher shows when zh is above
						// 1; it is hidden while the multiple field has focus.
						if (hasFocus) {
						    yincangyu1 =(LinearLayout)findViewById(R.id.yincangyu1);
						    yincangyu1.setVisibility(View.GONE);
						}
					}

				});
		buy_pl3xhlb_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Returns false so the keyboard action keeps its default handling after the log.
				boolean flag = false; 
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
					UserDao.getInstance(Pailie3ListActivity.this).addAction(47012, jsonObject.toString());
                }
				return flag;
			}
		});
		buy_ssqxhlb_TextView03=(TextView)findViewById(R.id.buy_ssqxhlb_TextView03); //投注金额	
		record_tex = (TextView)findViewById(R.id.record_tex);  //投注信息
		expect_tex = (TextView)findViewById(R.id.expect_tex);  //多期追号
		expect_money_tex = (TextView)findViewById(R.id.expect_money_tex);  //本期金额

		// initText must follow the footer TextView lookups, because the chase watcher it fires
		// calls updataFootVeiw on them.
		initText();
		initButton();
		titleBar(R.string.pailie3_list_name);
		
		iszhuihao=(CheckBox)findViewById(R.id.idzhuihao);
		ll_fc_is_zh=(LinearLayout)findViewById(R.id.ll_fc_is_zh);
		// Tapping anywhere in the row toggles the checkbox, whose state becomes StopMoney in a
		// chase order.
		ll_fc_is_zh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iszhuihao.isChecked()){
					iszhuihao.setChecked(false);
				}else{
					iszhuihao.setChecked(true);
				}
			}
		});
}		 
	//我要预约
	public   String makeAappointment(){
		// Builds the order JSON for ActivityHelper.startPay: with zh 1 a single-issue scheme keyed
		// by IssueName, otherwise a chase plan keyed by IssueID. A JSONException is only logged,
		// so fields put before it are still returned.
		String AppointData = "";
		if(zh == 1){     //我要预约
			List<Map<String, Object>> mLotNumber=new ArrayList<Map<String,Object>>();
			mLotNumber = getLotNum();
			    JSONObject jsonObject = new JSONObject();
			        try {
				        JSONArray jsonArray=new JSONArray();
				        for(int i=0;i<mLotNumber.size();i++)
				        {
					        JSONObject json=new JSONObject(mLotNumber.get(i));
					        jsonArray.put(json);
				        }

				        jsonObject.put("SchemeType", 1);
				        jsonObject.put("BetType", 1);
				        jsonObject.put("BonusScale", 0);
				        jsonObject.put("AssureShare", 0);
				        jsonObject.put("Description", "");
				        jsonObject.put("OpenUserList", "");
				        jsonObject.put("SecrecyLevel", 4);

				        // Amount for one issue is bs × allMoney, e.g. allMoney 4 and bs 2 gives 8.
				        jsonObject.put("BuyShare", bs*allMoney);
				        jsonObject.put("Multiple", bs);
				        jsonObject.put("LotteryID", lotID);
				        jsonObject.put("IssueName",issueName );
				        jsonObject.put("Number",jsonArray );
				        jsonObject.put("Money", bs*allMoney);
						// 1 when mBySelfList contains "1", otherwise 2, including when it is null
						// or empty.
						jsonObject.put("choosetype", !TextUtils.isEmpty(mBySelfList) ? mBySelfList.contains("1") ? 1 : 2 : 2);
			        } catch (JSONException e) {
				        Log.e("error",e.toString());
			        }
			        AppointData=jsonObject.toString(); 
		}else{
			
			List<Map<String, Object>> mLotNumber=new ArrayList<Map<String,Object>>();
			mLotNumber = getLotNum();
			    JSONObject jsonObject = new JSONObject();
			        try {
				        JSONArray jsonArray=new JSONArray();
				        for(int i=0;i<mLotNumber.size();i++)
				        {
					        JSONObject json=new JSONObject(mLotNumber.get(i));
					        jsonArray.put(json);
				        }
				        JSONObject jsonObject2 = new JSONObject();
				        jsonObject2.put("LotteryNumber", jsonArray);
				        jsonObject.put("LottID", lotID );
				        jsonObject.put("StopMoney", iszhuihao.isChecked() ? 1 : 0);
				        jsonObject.put("ChaseCount", zh);
				        jsonObject.put("IssueID", issueID); 
				        jsonObject.put("Money", bs*allMoney);
				        jsonObject.put("Multiple", bs);
				        // Whole plan across all periods; with Money 8 and zh 10 this is 80.
				        jsonObject.put("BuyMoney", bs*allMoney*zh);
				        jsonObject.put("ChaseIsuses", jsonObject2);
			        } catch (JSONException e) {
				        Log.e("error",e.toString());
			        }
			        AppointData=jsonObject.toString(); 
		}
		return AppointData;
	}
	
	
	/**
	 * Parses the chase field into zh, clamps it to 1..50, strips leading zeros ("007" becomes "7")
	 * and recomputes mMoney. The editing flag skips the nested callbacks caused by its own setText
	 * calls. An empty field sets zh to 1 without rewriting the text.
	 */
	private TextWatcher zhuihaoWatcher= new TextWatcher() {
		private boolean editing = false;
		
		@Override
		public void afterTextChanged(Editable s) {
			if (!editing) {//取消字符串多次触发afterTextChanged
				if(!zhuihao_EditText.getText().toString().equals("")){
					zh = Integer.parseInt(s.toString());
					editing = true;
					String temp = s.toString().trim();
					String newString = temp.replaceFirst("^0*", "");
				    if (zh < 1){
						zhuihao_EditText.setText("1");
						zh = 1;
					}else if(zh > 50){
						Toast.makeText(Pailie3ListActivity.this, R.string.after_fifty_most_period, Toast.LENGTH_SHORT).show();
						zhuihao_EditText.setText("50");
						zh = 50;
					}else{
						// The chase options area is visible only when more than one period is
						// chosen.
						yincangyu1 =(LinearLayout)findViewById(R.id.yincangyu1);
					    if(zh==1){
					        yincangyu1.setVisibility(View.GONE);
					    }else{
					    	yincangyu1.setVisibility(View.VISIBLE);
					    }
						zhuihao_EditText.setText(newString);
					}
					// Puts the cursor after the last digit once the text was rewritten.
					zhuihao_EditText.setSelection(zhuihao_EditText.length()); //设置光标位置
					editing = false;
					zhuihao_EditText.invalidate(); //刷新输入框
				}else{
					zh = 1;
				}
				// Recomputed also on empty input, where zh has fallen back to 1.
				mMoney =allMoney *  zh * bs ;
				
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
	 * Same parse-and-clamp logic for the multiple bs, with range 1..999; onCreate attaches it
	 * after initView, so the first initText does not fire it.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		private boolean editing = false;
		
		@Override
		public void afterTextChanged(Editable s) {
			if (!editing) {//取消字符串多次触发afterTextChanged
				if(!buy_pl3xhlb_et.getText().toString().equals("")){
					bs = Integer.parseInt(s.toString());
					editing = true;
					String temp = s.toString().trim();
					String newString = temp.replaceFirst("^0*", "");
				    if (bs < 1){
						buy_pl3xhlb_et.setText("1");
						bs = 1;
					}else if(bs > 999){
						Toast.makeText(Pailie3ListActivity.this, R.string.the_maximum_ratio_of_dig_3_nine, Toast.LENGTH_SHORT).show();
						buy_pl3xhlb_et.setText("999");
						bs = 999;
					}else{
						buy_pl3xhlb_et.setText(newString);
					}
					buy_pl3xhlb_et.setSelection(buy_pl3xhlb_et.length()); //设置光标位置
					editing = false;
					buy_pl3xhlb_et.invalidate(); //刷新输入框
				}else{
					bs = 1;
				}
				mMoney = allMoney * zh * bs;

				updataFootVeiw();
				
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			Log.e("Pailie3ListActivity","beforeTextChanged--------------->");
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			Log.e("Pailie3ListActivity","onTextChanged--------------->");
		}
	};


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// On RESULT_OK for request 122 or 131 the shared bets are cleared and RESULT_OK is passed
		// on to this screen's caller before closing.
		if(resultCode == RESULT_OK && (requestCode == 122 || requestCode == 131)){
            GlobalState.getInstance().initBalls();
			setResult(RESULT_OK);
			finish();
		}

        // Request 122 also closes the screen when no bets remain, whatever the result code.
        if (requestCode == 122 && GlobalState.getInstance().getTuoBalls().size() == 0 ) {
            finish();
        }
	}
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_fc3d_list_new);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		context = this;
        title = LotUtil.getLotName(63)+"投注页";
		pUtil = new PreferencesUtils(context, "jdd");
		// initView runs before the intent is read, so initText zeroes the footer first; the
		// intent's AllMoney is shown next and later replaced by initSimpleAdapter.
		initView();
		buy_pl3xhlb_et=(SafeEdit)findViewById(R.id.buy_11x5xhlb_EditText01);
	    buy_pl3xhlb_et.addTextChangedListener(textWatcher);
		
		Intent intent = getIntent();
		this.playTypeId = intent.getIntExtra("PlayTypeID", 0);
		allMoney = intent.getIntExtra("AllMoney", 0);
		this.issueID = intent.getStringExtra("IssueID");
		this.issueName = intent.getStringExtra("IssueName");
		// Defaults to 63 when the extra is absent.
		this.lotID = intent.getIntExtra("LotID", 63);
		mMoney = allMoney;
		updataFootVeiw();

        //存储push-action的json对象
        jsonObject = new JSONObject();
        try {
            jsonObject.put("LottID", lotID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

		mBySelfList = intent.getStringExtra("mBySelfList");
		// Falls back to the marker string saved by onKeyDown and removes it, so it is used once.
		if(TextUtils.isEmpty(mBySelfList)){
			mBySelfList = MyPreference.getInstance(context).getLotValue(63);
			MyPreference.getInstance(context).removeLotValue(63);
		}

		// The result reaches handler; until it does, the order button shows the network toast.
		if(issueID == null || issueName ==null){
            new GetEndTimeUtil(this,handler,lotID).getEndData();
		}
		// Each passed BallDTO becomes a row; getData returns the same list, so reassigning list
		// keeps all rows.
		ArrayList<BallDTO> ballList = (ArrayList<BallDTO>) intent.getSerializableExtra("list_elvdto");
		if (ballList != null) {
            for (BallDTO ballDTO : ballList) {
                list = getData(ballDTO.getPl3_ball());
            }
		}

        if(GlobalState.getInstance().getMaxCount() == 0 ) {
            GlobalState.getInstance().setMaxCount(playTypeId);
        }

		// Turns the rows into the adapter and rebuilds the global bets and totals from it.
		initSimpleAdapter(list);
		// Opens the picking screen with the play code and marker string, then closes this screen;
		// the bets remain in GlobalState.
		btnAddManual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(Pailie3ListActivity.this).addAction(110337, "");
				Intent intent = new Intent();
				intent.putExtra("isfromkaiJianglist", 2);
				intent.putExtra("playTypeId", playTypeId);
                intent.putExtra("ifbacklist", true);
				intent.putExtra("mBySelfList",mBySelfList);
				intent.setClass(context,Pailie3xhActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		clear_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(Pailie3ListActivity.this).addAction(110342, "");
				if ( GlobalState.getInstance().getTuoBalls().size() > 0) {
					MaterialDialogUtil.getInstance().showClearNumberDialog(Pailie3ListActivity.this,
							new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									// Confirming resets bets, markers, totals, bs and zh, then
									// shows the empty state.
									mBySelfList = "";
									list = new ArrayList<HashMap<String, Object>>();
									GlobalState.getInstance().initBalls();
									allMoney = 0;
									mMoney = 0;
									zhuihao_EditText.setText("1");
									bs = 1;
									zh = 1;
									setNoMsg();
									buy_pl3xhlb_linearlayout01.setVisibility(View.GONE);
									buy_pl3xhlb_linearlayout02.setVisibility(View.VISIBLE);
									initText();
									dialog.cancel();
								}
							}, new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									dialog.cancel();
								}
							});
				}
			}
		});        
		
		btnAddRandom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(Pailie3ListActivity.this).addAction(110338, "");
				// One "0" per random bet keeps mBySelfList in step with the bets added here.
				mBySelfList += "0";
                buy_pl3xhlb_linearlayout01.setVisibility(View.VISIBLE);
                buy_pl3xhlb_linearlayout02.setVisibility(View.GONE);
				//机选一注
				addRandom1();
			}
		});
		
		btnAddRandom5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guarded against rapid taps since each tap adds five bets.
				if(AppUtils.isFastClick(countClick ++)){
					return;
				}
				UserDao.getInstance(Pailie3ListActivity.this).addAction(110339, "");
				mBySelfList += "00000";
                buy_pl3xhlb_linearlayout01.setVisibility(View.VISIBLE);
                buy_pl3xhlb_linearlayout02.setVisibility(View.GONE);
				for (int i = 0; i < 5; i++) {
					addRandom1();
				}
			}
		});
}		 
	
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's up arrow goes through the same save prompt as the back key.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	//设置没方案
	public void setNoMsg(){
		// Shows one placeholder row through a plain SimpleAdapter, using the bet-text view of the
		// row layout.
		List<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
		Map<String,String> temp = new HashMap<String,String>();
		temp.put("Message", "无记录");
		
		data.add((HashMap<String, String>) temp);
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.buy_new11x5_listnum,
                new String[] {"Message"},
                new int[] { R.id.buy_11x5_list_ball});

		listView.setAdapter(simpleAdapter);
	}

	//按下系统的返回键会回调这个方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// With bets present the user chooses to save or drop them; with none, saved bets are
			// cleared and the screen closes.
			if ( GlobalState.getInstance().getTuoBalls().size() != 0) {
				MaterialDialogUtil.getInstance().showCustomTextDialog(this, "退出提示", "是否保存本次选号？", "保存", "不保存",
						new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {

								int size = GlobalState.getInstance().getTuoBalls().size();
								// More than 50 bets cannot be saved; the dialog returns without
								// closing the screen.
								if(size > 50){
									Toast.makeText(context, R.string.betting_content_exceed_the_limit, Toast.LENGTH_SHORT).show();
									return;
								}else{
									// Saved under key 63 so onCreate can restore mBySelfList.
									MyPreference.getInstance(context).setLotValue(63,mBySelfList);

									// Old keys are removed first, so a shorter list leaves no
									// stale pl3_ball entries.
									clearPUtil();
									pUtil.putInt("pl3_size", size);
									for (int i = 0; i < size; i++) {
										pUtil.putString("pl3_ball"+i, GlobalState.getInstance().getTuoBalls().get(i).getPl3_ball());
									}
									// GlobalState's unit count holds allMoney as last set by
									// FactoryAllResult or addRandom1.
									pUtil.putInt("pl3_allMoney", GlobalState.getInstance().getUnitCount());
									pUtil.putInt("pl3_play", playTypeId);
									GlobalState.getInstance().initBalls();
									dialog.cancel();
									finish();
									Toast.makeText(context, R.string.design_change_saved, Toast.LENGTH_SHORT).show();
								}
							}
						}, new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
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
			// The key is consumed here so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
