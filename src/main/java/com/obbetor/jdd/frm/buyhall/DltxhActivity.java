/*
 * Runs the number-picking screen for one lottery (LottID 39) in two modes, standard and
 * banker/drag (胆拖). The mode is switched from a title popup and saved in shared preferences,
 * together with the miss-value display switch. On create it reads the launch extras and may load
 * an entry being edited from GlobalState's ball list. It then builds both sets of ball grids,
 * fetches draw history and the current issue, and starts a one-second countdown that refetches the
 * issue once time runs out. Each selection change recomputes the bet count and the amount (count
 * times 2) into the footer. Submitting encodes the picks as a BallDTO string in GlobalState's
 * list, hands over to DltxhlbActivity and finishes this screen.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.AppContext;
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
import com.obbetor.jdd.customview.BallGridView.BallType;
import com.obbetor.jdd.customview.KjListDialog;
import com.obbetor.jdd.frm.buyhall.trendgraph.NumericTrendGraphActivity;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.DialogUtils;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.FactoryNum;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.SensorListener;
import com.obbetor.jdd.util.SoundManage;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.popupwindow.PopupWindowUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.util.translate.TranslateDLT;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 大乐透选号
 */
@SuppressWarnings("ALL")
public class DltxhActivity extends BaseToolbarActivity implements DefConstants, Serializable {

	private static final long serialVersionUID = 1L;
	public static final String TAG = "DltxhActivity";
	
	/**
	 * Play-type labels that setPlayType assigns to mPlayType, one per mode.
	 */
	private static final String	CONSTANT_PLAYTYPE_PT				= "大乐透";
	private static final String	CONSTANT_PLAYTYPE_DT				= "大乐透-胆拖";

    /**
     * The *_PY tags are the mode keys that every branch compares against, and the value saved
     * under LastDaLeTouPlayType; each *_ZW string is the matching title shown in the toolbar.
     */
    private static final String	CONSTANT_PTTZ_PY     				= "DLT_PTTZ";
    private static final String	CONSTANT_PTTZ_ZW 				    = "大乐透-普通投注";

    private static final String	CONSTANT_DTTZ_PY 					= "DLT_DTTZ";
    private static final String	CONSTANT_DTTZ_ZW                    = "大乐透-胆拖投注";



	/**
	 * True while no play-type popup is open; the title click opens a popup only when this is set,
	 * and the popup's dismiss listener sets it back.
	 */
	private boolean isdismis = true;
	private TextView tv_title;
	/**
	 * Index into titleList: 0 for standard, 1 for banker/drag. It is passed to the popup as the
	 * highlighted row and compared in clickPopupItem so that picking the current mode does
	 * nothing.
	 */
	private int titleTab;

	View view;
	TextView buy_dltxh_TextView03;

	TextView buy_dltxh_TextView04;
	private BallGridView redBallGridView;
	private BallGridView blueBallGridView;
	TextView buy_dltxh_Buttondel;
	TextView buy_dltxh_Buttonrandom;
	Button buy_dltxh_Button05;

	private LinearLayout buy_ssq_llfoot0;
	private RelativeLayout buy_ssq_rlfoot1;
	// 开奖信息
	private List<Map<String, Object>> kjData;
	/**
	 * Filled in onCreateOptionsMenu from the GlobalState extras keyed by lotID, when such an entry
	 * exists.
	 */
	private LottOpBean.LottOpInfo lottOpInfo;
	/**
	 * Set from the ifPush extra; when true, mFrom becomes fromPush and back navigation opens
	 * JddMainActivity.
	 */
	private Boolean ifPush;

    /** 是否需要重新获取期次数据 */
    AtomicBoolean mNeedGetIssue = new AtomicBoolean(true);
	// 注数
	int mZhuShou = 0;
	// 金额
	int mMoney = 0;

    // 倒计时用
    Handler handler = new Handler();

    private String mFrom = "JddMainActivity";
	
	private String mPlayType = "大乐透";

	/**
	 * Becomes true when the user taps a ball in any grid; random picks and shakes reset it. On
	 * submit or back it is written as "1" or "0" into mBySelfList at position.
	 */
	private boolean mBySelf = false;  //是否是自己选号
	
	//玩法选择列表
	private List<String> titleList = new ArrayList<String>();
	/**
	 * Dismissed before finishing, on the back key and on any touch that reaches the activity,
	 * whenever it is not null.
	 */
	private PopupWindow m_popupWindow;
	
	private TextView guize_text;
	TextView buy_dltxh_llxiala_txt;
	private TextView history_record;
	/**
	 * Taken from the IspreIssue field of the issue reply, 0 when that field is absent; the value 1
	 * together with an issue name not seen before triggers the tip dialog.
	 */
	private int IspreIssue;
	private String preIssueName;
	private TextView tvJiangJin;
	// 跟随截止时间变化
	private String strDltAwardTime;
	/**
	 * End-time text from the launch extra, replaced by each issue reply; it is formatted for the
	 * header and passed to the trend graph.
	 */
	private String strDltEndTime;

	/** 摇一摇、倒计时 */
    private SensorListener sensor;
    /**
     * Seconds left until the issue closes. The countdown runnable lowers it once per second, and
     * each issue reply reloads it from DateUtil.diffSeconds of the server's CurrentTime and
     * EndTime.
     */
    private long endTime;
    /** 是否从选号列表进入 **/
    private Boolean ifbacklist;
    
    /** 传递元素 **/
    private int position;
    private int lotID;
    private String issueID;
    private String issueName;
    /**
     * Self-pick flags per list entry, from the launch extra; before moving to the list screen the
     * entry at position is replaced with the current mBySelf state through StrUtil.replaceAt.
     */
    private String mBySelfList;
    
    /** 普通投注已选红球、蓝球 **/
    private DynArrayInt red_dintInt = new DynArrayInt();
    /**
     * Standard-mode picks, red and blue, held apart from the grids; updateSelections pushes them
     * into the two standard grids, and submit reads them sorted.
     */
    private DynArrayInt blue_dintInt = new DynArrayInt();

	//胆拖布局定义
	private BallGridView mDanTuoRedBallGridView1; //胆码区
	private BallGridView mDanTuoRedBallGridView2; //拖码区
	private BallGridView mDanTuoBlueBallGridView1;//胆码区
	private BallGridView mDanTuoBlueBallGridView2;//拖码区

	//已选的胆码，拖码，蓝胆，蓝拖
	private DynArrayInt mDanRedInt  = new DynArrayInt();
	private DynArrayInt mTuoRedInt  = new DynArrayInt();
	private DynArrayInt mDanBlueInt = new DynArrayInt();
	private DynArrayInt mTuoBlueInt = new DynArrayInt();
	/**
	 * Bet count and amount for banker/drag mode, kept separate from mZhuShou and mMoney of
	 * standard mode.
	 */
	private int mDanTuoZhuShu 		= 0;
	private int mDanTuoMoney        = 0;
	
	//当前投注金额
	private int   allMoney ;
	
	//遗漏值
	private int[] mMissNum1 = new int[35];
	/**
	 * Miss counts indexed by ball number minus one: 35 front (red) entries in mMissNum1 and 12
	 * back (blue) entries here, shared by the standard and banker/drag grids.
	 */
	private int[] mMissNum2 = new int[12];
	/**
	 * Whether the grids show miss counts; loaded from and saved to the LastDaLeTouMissValueState
	 * preference and toggled from the menu.
	 */
	private boolean mCurrentMissValueState=false;
	
	//玩法拼音(用于程序处理)，中文(用于界面显示)
	private String mStrPinYin = CONSTANT_PTTZ_PY; 
	/**
	 * Both start in standard mode; loadLastSelectionPlayType and then editNum may replace them
	 * before any view is built.
	 */
	private String mStrZhongWen = CONSTANT_PTTZ_ZW;

    /**
     * Tag-to-title map built on first use; getPlayTypeNameByTag builds it itself, so lookups work
     * even before onCreate's explicit call.
     */
    private Map<String, String> mPlayTagToTypeName = null;
	/**
	 *  倒计时结束后重新获取期次
	 */
	private void getCountDown(long date){
        // The runnable passes the remaining seconds on each tick, so this branch is reached on
        // every tick once time has run out. The compare-and-set lets only one request be in
        // flight. Because onComplete re-arms the flag, another fetch starts on a later tick while
        // endTime stays at or below zero, until a reply sets it positive.
        if (date <= 0) {
            if (mNeedGetIssue.compareAndSet(true, false)) {
                JSONObject json = new JSONObject();
                try {
                    // The request body is just {"LottID":39}.
                    json.put("LottID", 39);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getIssueData(json.toString());
            }
		}
	}

	/**
	 * Converts the JSON array text into one map per element.
	 */
	private List<Map<String, Object>> getData(String datas) {
		return ConvertJsonToList.toMapList(datas);
	}

	private void getIssueData(String datas) {
	// Posts service "200"; the reply handler below acts only on entries whose LotID is 39 and
	// passes over any others in data.
	HttpClient.post("https://api.lottery.example/basedata/public/securityMobileHandler.do","200",datas,new ResponseCallback(){
            @Override
            public void onFail(int ret, String msg) {
                super.onFail(ret, msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Re-arms the refetch gate when the request ends, so getCountDown can post again.
                mNeedGetIssue.set(true);
            }

            @Override
            public void onSuccess(HttpResponse response, Object body) {
                handleResponse(response, (String) body);
            }

            public void handleResponse(HttpResponse response,String body) {
                    super.onSuccess(response, body);
                    if (body != null) {
                        try {
                            JSONObject jsonObect = (JSONObject) new JSONTokener(body).nextValue();
                            // data is read before code is checked, so a reply without data throws
                            // JSONException and lands in the catch that re-arms the flag.
                            String datas = jsonObect.getString("data");

							// Only code 0 is handled; any other code leaves the header and the
							// issue fields as they were.
							int code = Integer.parseInt(jsonObect.getString("code"));
							switch (code) {
								case 0:
									List<Map<String, Object>> issueData =getData(datas);
									if (issueData != null) {
										for (int j = 0; j < issueData.size(); j++) {
											Map<String, Object> map = issueData.get(j);
											int lottid = Integer.parseInt(map.get("LotID").toString());
											switch (lottid) {
												case 39:
													lotID = 39;
													issueID = map.get("IssueID").toString();
													issueName = map.get("IssueName").toString();
													// The new countdown is the server's
													// CurrentTime-to-EndTime gap in seconds, so the
													// device clock does not set the deadline.
													long tmp = DateUtil.diffSeconds(map.get("CurrentTime").toString(), map.get("EndTime").toString());
													endTime = tmp;
													strDltEndTime = map.get("EndTime").toString();
													IspreIssue = 0;
													if (map.containsKey("IspreIssue")) {
													    IspreIssue = Integer.parseInt(map.get("IspreIssue").toString());
                                                    }
													preIssueName = "";
													if (map.containsKey("preIssueName")) {
														preIssueName = map.get("preIssueName").toString();
													}
													// Falls back to 20:30 when the reply carries no
													// AwardTime.
													strDltAwardTime = "20:30"; // 默认开奖时间
													if (map.containsKey("AwardTime")) {
														strDltAwardTime = map.get("AwardTime").toString();
													}
													String htmlDate = DateUtil.formatRelativeDateTime(strDltEndTime);
													// The header drops the first two characters of the
													// issue name, so an issue name abcde shows as cde.
													// HTML non-breaking spaces separate the parts.
													String dateStr = "第"+ issueName.substring(2)
															+ "期&nbsp;&nbsp;&nbsp;"
															+ htmlDate + "截止&nbsp;&nbsp;&nbsp;" + strDltAwardTime+"开奖";
													buy_dltxh_llxiala_txt.setText(Html.fromHtml(dateStr));
													PreferencesUtils sp = new PreferencesUtils(DltxhActivity.this, "jdd");
													String tempIssueName = sp.getString("dltissue","");
													// The last issue for which the tip was shown is
													// stored under dltissue, so the tip appears once per
													// issue however often the issue is refetched.
													if(IspreIssue == 1 && !issueName.equals(tempIssueName)) {
														sp.putString("dltissue", issueName);
														String strAlertMsg = String.format(getString(R.string.tip_dialog_ssqdlt),
                                                                preIssueName,issueName,
																DateUtil.formatRelativeDay(strDltEndTime,false)+strDltAwardTime);
														DialogUtils.showTipDialog( DltxhActivity.this,
                                                                getString(R.string.tip_dialog_title), strAlertMsg,
																getString(R.string.tip_dialog_btntext));
													}
													// Miss values are parsed only when Leaveout is
													// present; otherwise the arrays keep their earlier
													// values, which are zeros from initMissNum on the
													// first load.
													if (map.get("Leaveout") != null) {
														buildMissNumber(map.get("Leaveout").toString());
													}
													//1、应设置ball对应的遗漏值
													setBallGridViewMissValue();
													//2、应更新ball是否显示遗漏
													updateBallGridViewMissValue();
													break;
											}
                                        }
                                    } else {
                                        Toast.makeText(DltxhActivity.this,jsonObect.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
									break;
							}

                    } catch (JSONException e) {
                        // Every parse failure re-arms the gate here as well, so the countdown can
                        // retry.
                        Log.e("error", e.toString());
                        mNeedGetIssue.set(true);
                    } catch (NumberFormatException e){		
                        e.printStackTrace();  
                        mNeedGetIssue.set(true);
                    } catch (ClassCastException e) {
                    	e.printStackTrace();
                    	mNeedGetIssue.set(true);
					}
                }else{
                	// A null body also re-arms the refetch gate.
                	mNeedGetIssue.set(true);
                }
            }
        });
	}

	//解析前区、后区遗漏值
	private void buildMissNumber(String leaveout) {
		// Leaveout is itself JSON text holding Front and Back arrays, and each is converted and
		// applied separately. Front is processed first, so a failure while reading Back leaves the
		// front values already written.
		try {
			JSONObject json = (JSONObject) new JSONTokener(leaveout).nextValue();
			parseMissFrontValue(ConvertJsonToList.toMapList(json.getString("Front")));
			parseMissBackValue(ConvertJsonToList.toMapList(json.getString("Back")));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		} catch (ClassCastException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	//前区(红球)遗漏值
	private void parseMissFrontValue(List<Map<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			// num arrives as a string and count as an Integer; num "7" writes mMissNum1[6]. num
			// must lie in 1 to 35, and a count that is not an Integer throws ClassCastException,
			// which buildMissNumber catches.
			int num = Integer.parseInt((String) map.get("num"));
			mMissNum1[num - 1] = (Integer) map.get("count");
		}
	}

	//后区(蓝球)遗漏值
	private void parseMissBackValue(List<Map<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			int num = Integer.parseInt((String) map.get("num"));
			// Same mapping for back balls: num must lie in 1 to 12, and num "12" writes
			// mMissNum2[11].
			mMissNum2[num - 1] = (Integer) map.get("count");
		}
	}
	
	/**
	 * 获取开奖信息
	 */
	private void getKJData() {
		// Fetches draw history (service "301") once at create time. Each row is reshaped in place
		// for KjListDialog: Issue gets the 期 suffix, and WinNumber is split into Ball and
		// BlueBall.
		JSONObject result = new JSONObject();
		try {
			result.put("LottID", 39);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post("https://api.lottery.example/basedata/public/securityMobileHandler.do","301",result.toString(),new ResponseCallback(){
            @Override
            public void onFail(int ret, String msg) {
                super.onFail(ret, msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onSuccess(HttpResponse response, Object body) {
                handleResponse(response, (String) body);
            }

            public void handleResponse(HttpResponse response, String body) {
                super.onSuccess(response, body);
                if (body != null) {
                    try {
                        JSONObject jsonObect = (JSONObject) new JSONTokener(body).nextValue();
                        int ret = jsonObect.optInt("code", -1);
                        switch (ret) {
                            case 0:
                                String data = jsonObect.getString("data");
                                // An empty or {} data string leaves kjData untouched, which is
                                // null on the first load, so the history click then shows nothing.
                                if("".equals(jsonObect.optString("data"))||"{}".equals(jsonObect.optString("data"))){
                                }else{
                                kjData =getData(data);
                                 for (int i = 0; i < kjData.size(); i++) {
                                     String sssq = kjData.get(i).get("Issue") + "期";
                                     kjData.get(i).put("Issue", sssq);
                                     String msg = String.valueOf(kjData.get(i).get("WinNumber"));
                                     // WinNumber is split at the plus sign. 01,02,03,04,05+06,07
                                     // gives Ball "01 02 03 04 05", with commas turned into
                                     // spaces, and BlueBall "06,07", which is trimmed but keeps
                                     // its comma. Without a plus sign BlueBall is empty.
                                     String[] msgs = msg.split("\\+");
                                     kjData.get(i).put("Ball", msgs[0].replaceAll(",", " "));
                                     kjData.get(i).put("BlueBall", msgs.length > 1 ? msgs[1].trim() : "");
                                  }
                                }
                                break;

                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // Any failure, including a missing data key, is only printed, and kjData
                        // keeps its previous contents.
                        e.printStackTrace();
                    }
                }
            }
        });
	}

	private void showKJDialog() {
		// Does nothing until getKJData has succeeded at least once.
		if (kjData != null) {
			KjListDialog kjlist=new KjListDialog(DltxhActivity.this,kjData);
		    kjlist.show();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window title is removed before setContentView, which requestWindowFeature has to
		// precede.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_dltxh);

        // Row order defines titleTab: index 0 is standard and index 1 is banker/drag.
        titleList.add("普通投注");
        titleList.add("胆拖投注");
        
        //获取传递的参数
		Intent intent = getIntent();
		// lotID is fixed at 39; the issue fields and endTime from the extras are used until the
		// issue reply replaces them.
		lotID   		 			= 39;
		issueID						= intent.getStringExtra("IssueID");
		issueName					= intent.getStringExtra("IssueName");
		endTime						= intent.getLongExtra("EndTime", 0);
		strDltEndTime				= intent.getStringExtra("strDltEndTime");
		// Index in GlobalState's ball list of the entry being edited, or -1 for a new entry.
		position 					= intent.getIntExtra("position", -1);
		ifbacklist 					= intent.getBooleanExtra("ifbacklist", false);
		ifPush 						= intent.getBooleanExtra("ifPush", false);
		mBySelfList					= intent.getStringExtra("mBySelfList");

		// 必须在initView前调用
		initPlayTagToTypeName();
		
    	//界面投注选择加载上次选项信息
		loadLastSelectionPlayType();
		//加载遗漏状态上次信息
		loadLastDLTMissValueState();
   	    //设置玩法描述
		setPlayType();
		//编辑球号码
		if (position != -1) {
			// Runs after the saved play type is loaded, so the format of the entry being edited
			// overrides it. It only fills the DynArrayInt fields, which initView later pushes into
			// the grids.
			editNum();
		}
		//推送
	    if(ifPush){
	        mFrom = "fromPush";
	    }
		
	    //遗漏值清零
		initMissNum();
		// Order matters: initMissNum zeroes the arrays, and initView looks up every view and
		// builds every grid before updateSelections and the listeners below use them.
		initView();
		getKJData();
		updateSelections();
		//倒计时
    	handler.postDelayed(runnable, 1000);
        // The first issue fetch is posted directly, without taking the mNeedGetIssue gate.
        JSONObject json = new JSONObject();
        try {
            json.put("LottID", 39);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getIssueData(json.toString());
		// 开奖记录
		history_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(DltxhActivity.this).addAction(46002, "");
				showKJDialog();
			}
		});

		// 清空
		buy_dltxh_Buttondel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(DltxhActivity.this).addAction(46004, "");
				// Clear acts on the current mode only; when nothing is selected it shows a toast
				// instead.
				if (mStrPinYin.equals(CONSTANT_PTTZ_PY)) { // 普通投注
					if (redBallGridView.getSelectCount() <= 0
							&& blueBallGridView.getSelectCount() <= 0) {
						Toast.makeText(DltxhActivity.this, R.string.number_did_not_choose, Toast.LENGTH_SHORT).show();
					} else {
						// Clearing the DynArrayInts and pushing them to the grids empties the
						// standard grids; the footer is then reset by hand rather than through
						// FactoryResult.
						red_dintInt.clear();
						blue_dintInt.clear();
						updateSelections();
						buy_dltxh_TextView03.setText("0");
						mZhuShou = 0;
						buy_dltxh_TextView04.setText("0");
						mMoney = 0;
						buy_ssq_llfoot0.setVisibility(View.VISIBLE);
						buy_ssq_rlfoot1.setVisibility(View.GONE);

					}
				} else { // 胆拖投注
					if ((mDanTuoRedBallGridView1.getSelectCount() <= 0) && (mDanTuoRedBallGridView2.getSelectCount() <= 0)
							&& (mDanTuoBlueBallGridView1.getSelectCount() <= 0) && (mDanTuoBlueBallGridView2.getSelectCount() <= 0)) {
						Toast.makeText(DltxhActivity.this, R.string.number_did_not_choose, Toast.LENGTH_SHORT).show();
					} else {
						// The banker/drag clear hides the summary footer but leaves the visibility
						// of buy_ssq_llfoot0 as it was.
						clearDanTuoSelected();
						updateDanTuoSelections();
						buy_dltxh_TextView03.setText("0");
						mDanTuoZhuShu = 0;
						buy_dltxh_TextView04.setText("0");
						mDanTuoMoney = 0;
						buy_ssq_rlfoot1.setVisibility(View.GONE);
					}
				}
			}
		});

		buy_dltxh_Buttonrandom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// updateBottomView hides this button in banker/drag mode, so it acts only in
				// standard mode, replacing the selection with 5 random red and 2 random blue.
				Random(5, 2);
				MobclickAgent.onEvent(DltxhActivity.this, "dlt_random_one");
			}
		});

		// 选好了
		buy_dltxh_Button05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(15040, "");
				goXhlbSubmit();
				//号码数据统计
				OrderReportHelper.recordCode("b1");	
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 122 is the list screen started on submit or back, and its OK result closes this
		// screen through the back path. Request 142 is the trend graph, whose OK result carries
		// picks. An OK result for 137 re-runs submit.
		if (requestCode == 122 && resultCode == RESULT_OK){
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
		
		if(resultCode==RESULT_OK&&requestCode==137){
			goXhlbSubmit();
		}
		if (requestCode ==142 && resultCode == RESULT_OK) {
			updatePuTongBallsFromQuShiTu(data);
		}
	};
			
	public boolean checkUserLogin() {
		// && binds tighter than ||, so the result is true when play name and play code are both
		// non-empty, or when game name alone is non-empty. For example, name "", code "x" and game
		// "g" give true.
		return !GlobalState.getInstance().getPlayName().equals("")
				&& !GlobalState.getInstance().getPlayCode().equals("")|| !GlobalState.getInstance().getGameName().equals("");
	}

	@Override
	protected void onDestroy() {
		// Stops the once-per-second countdown so the Handler does not keep posting into a
		// destroyed activity.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**倒计时**/
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Post-decrement passes the current value and then lowers it; after zero, endTime
			// keeps going negative until an issue reply sets it again.
			getCountDown(endTime--);
			// Reposts itself, giving a one-second tick until onDestroy removes it.
			handler.postDelayed(this, 1000);
		}

	};

	private void registerSensor() {
		// The null check means repeated calls from onResume and updateBottomView create only one
		// listener; unRegisterSensor nulls the field so that a later call can register again.
		if (sensor == null) {
			sensor = new SensorListener(this);// 获取摇晃对象
			sensor.setOnSensorListener( new SensorListener.OnSensorListener() {
				@Override
				public void onShake() {
					// A shake vibrates for 500 ms and makes the same 5-red, 2-blue random pick as
					// the random button.
					SoundManage.vibrate(DltxhActivity.this, 500);
					Random(5, 2);
					mBySelf = false;
				}
			});// 设置摇一摇监听
		}
	}
	
	private void unRegisterSensor(){
		if (sensor != null) {
			sensor.unregister();
			sensor = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Shake detection is released while the screen is paused.
		unRegisterSensor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shake detection is registered again only in standard mode, matching updateBottomView.
		if (mStrPinYin.equals(CONSTANT_PTTZ_PY)) {
			registerSensor();
		}
	}
	

	/** 编辑已选的号码 */
	private void editNum() {
		// Does nothing when position is outside the global list or the stored string is empty. A
		// closing bracket marks banker/drag format; any other string is taken as the standard form
		// that goXhlbSubmit builds.
		int j = GlobalState.getInstance().getBlueBalls().size();
		if (position < j) { 
			if (GlobalState.getInstance().getBlueBalls().size() != 0) {
				String dttb_ball = GlobalState.getInstance().getBlueBalls().get(position).getDlt_ball();
				if (!dttb_ball.equals("")) {
				if(dttb_ball.contains(")")){ //大乐透胆拖
					mStrPinYin = CONSTANT_DTTZ_PY;
					mStrZhongWen = getPlayTypeNameByTag(mStrPinYin);
					
					// The parts returned by splitDanTuo are used below, in order, as red dan, red
					// tuo, blue dan, blue tuo and the amount.
					String[] tmp = TranslateDLT.splitDanTuo(dttb_ball); //分解胆拖码
					String[] temp = tmp[0].trim().split(" "); //分割红球
					String[] temp_t = tmp[1].trim().split(" ");
					String[] temp_b = tmp[2].trim().split(" "); //分割蓝球
					String[] temp_b_t = tmp[3].trim().split(" ");
					String temp_t_money = tmp[4].trim();
					clearDanTuoSelected();
					// allMoney takes the stored amount of the entry being edited.
					allMoney	= Integer.valueOf(temp_t_money);
					for (int i = 0; i < temp.length; i++) {
						mDanRedInt.add(Integer.valueOf(temp[i]));
					} 

					for( int i = 0; i < temp_t.length; i++){
						mTuoRedInt.add(Integer.valueOf(temp_t[i]));
					}
					
					// Blue dan is optional, and splitting an empty string yields one empty
					// element, so that case adds nothing instead of handing "" to Integer.valueOf.
					if (temp_b[0].isEmpty())	{		//大乐透允许蓝球胆码没有
					}else{
						for( int i = 0; i < temp_b.length; i++ ){
							mDanBlueInt.add(Integer.valueOf(temp_b[i]));
						}
					}
					
					for( int i = 0; i < temp_b_t.length; i++ ){
						mTuoBlueInt.add(Integer.valueOf(temp_b_t[i]));
					}
				} else {                          //大乐透普通投注
					mStrPinYin = CONSTANT_PTTZ_PY;
					mStrZhongWen = getPlayTypeNameByTag(mStrPinYin);
					titleTab = 0;
					// Standard format is space-separated red numbers, a dash, space-separated blue
					// numbers, a dash and the amount; "1 2 3 4 5-6 7-2-1-2" gives red 1 to 5, blue
					// 6 and 7, and amount 2.
					String 	temp[]     = dttb_ball.split("-");
					String temp_red[]  = temp[0].trim().split(" ");
					String temp_blue[] = temp[1].trim().split(" ");
					String temp_money  = temp[2].trim();
					red_dintInt.clear();
					blue_dintInt.clear();
					allMoney = Integer.valueOf(temp_money);
					for (int i = 0; i < temp_red.length; i++) {
						red_dintInt.add(Integer.valueOf(temp_red[i]));
					}
					for (int i = 0; i < temp_blue.length; i++) {
						blue_dintInt.add(Integer.valueOf(temp_blue[i]));
					}
				}
			}
		}
		}
	}
	
	/**
	 * 从走势图返回后，更新普通投注的选号
	 */
	private void updatePuTongBallsFromQuShiTu(Intent data) {
		// Applies only in standard mode. A missing or empty array leaves that colour cleared, and
		// the footer is then recomputed from the grids.
		if (mStrPinYin.equals(CONSTANT_PTTZ_PY)) {
			red_dintInt.clear();
			blue_dintInt.clear();
			
			int rA[] = data.getIntArrayExtra("redBall");
			if ((rA == null) || (rA.length == 0)) {
			} else {
				red_dintInt.addAll(rA);
			}
			
			int bA[] = data.getIntArrayExtra("blueBall");
			if ((bA == null) || (bA.length == 0)) {
			} else {
				blue_dintInt.addAll(bA);
			}
			
			updateSelections();
			updateBottomView();
		}
	}	

	// 选好了，跳转至列表界面
	private void goXhlbSubmit() {
		// Submitting needs a known issue name; before the first issue reply only a toast is shown.
		if (issueName != null && !issueName.equals("")) {
			if (mStrPinYin.equals(CONSTANT_PTTZ_PY)) {
				int[] redAll = red_dintInt.getAllSortInt();
				int[] blueAll = blue_dintInt.getAllSortInt();

				// Standard mode accepts at least 5 red and 2 blue here, and the next check
				// requires fewer than 19 red.
				if (redAll != null && blueAll != null && redAll.length > 4 && blueAll.length > 1) {
					if (redAll.length < 19) {
						String redtxt = red_dintInt.toBallString(redAll);
						// Drops the final character of toBallString's output before the text is joined
						// with "-".
						String red = redtxt.substring(0, redtxt.length() - 1);
						String bluetxt = blue_dintInt.toBallString(blueAll);
						String blue = bluetxt.substring(0, bluetxt.length() - 1);

						// The amount is read back from the footer text that FactoryResult or
						// Random wrote, so it equals the bet count times 2.
						String money1 = buy_dltxh_TextView04.getText().toString();
						BallDTO dlto = new BallDTO();
						// When the HbShown flag is true the string carries amount/2*3 and the
						// suffix 3; otherwise it carries the amount and the suffix 2. For footer
						// 12 that gives red-blue-18-6-3 versus red-blue-12-6-2, and in both the
						// fourth field, amount/2, is the bet count.
						if (GlobalState.getInstance().getHbShown() != null) {
							if (GlobalState.getInstance().getHbShown()) {
								dlto.setDlt_ball(red + "-" + blue + "-" + (Integer.parseInt(money1) / 2) * 3 + "-" + Integer.parseInt(money1) / 2 + "-3");
							} else {
								dlto.setDlt_ball(red + "-" + blue + "-" + money1 + "-" + Integer.parseInt(money1) / 2 + "-2");
							}
						} else {
							dlto.setDlt_ball(red + "-" + blue + "-" + money1 + "-"	+ Integer.parseInt(money1) / 2 + "-2");
						}

						Log.i("application_dlt", "InitLabel:application_dlt_sel:"+ GlobalState.getInstance().getBlueBalls().size());
						
						// A new pick, or a position past the end of the list, is appended; an edit
						// replaces its entry in place, so list order is kept.
						if (position == -1 || position >= GlobalState.getInstance().getBlueBalls().size()) {
							GlobalState.getInstance().getBlueBalls().add(dlto);
						} else {
							GlobalState.getInstance().getBlueBalls().remove(position);
							GlobalState.getInstance().getBlueBalls().add(position, dlto);
						}
						
						// The running total grows by allMoney, which was last set by
						// FactoryResult, Random or editNum.
						GlobalState.getInstance().setBallTotal(GlobalState.getInstance().getBallTotal() + allMoney);
						Log.i("application_dlt", "InitLabel:application_dlt_add:"+ GlobalState.getInstance().getBlueBalls().size());

						Intent intent = new Intent();
						intent.putExtra("list_dltdto", GlobalState.getInstance().getBlueBalls());
						intent.putExtra("AllMoney", GlobalState.getInstance().getBallTotal());
						intent.putExtra("LotID", lotID);
						intent.putExtra("IssueID", issueID);
						intent.putExtra("IssueName", issueName);
						String state = mBySelf ? "1" : "0";
						mBySelfList = StrUtil.replaceAt(mBySelfList,position, state);
						intent.putExtra("mBySelfList", mBySelfList);
						intent.putExtra("from_tag", "DltxhActivity");
						intent.setClass(DltxhActivity.this, DltxhlbActivity.class);
						// Starts the list screen with request 122 and then finishes, leaving the
						// list screen in front.
						startActivityForResult(intent, 122);
						DltxhActivity.this.finish();
					} else {
						Toast.makeText(DltxhActivity.this, R.string.dltxhactivity_1, Toast.LENGTH_SHORT).show();
					}
				} else if (redAll.length == 0 && blueAll.length == 0) {
					Random(5, 2);	
				} else {
					Toast.makeText(DltxhActivity.this, R.string.dltxhactivity_3, Toast.LENGTH_SHORT).show();
				}
			} else if (mStrPinYin.equals(CONSTANT_DTTZ_PY)) { //胆拖投注
				// Banker/drag reads the selections fresh from the four grids instead of relying on
				// the fields.
				mDanRedInt  = mDanTuoRedBallGridView1.getSelections();
				mTuoRedInt  = mDanTuoRedBallGridView2.getSelections();
				mDanBlueInt = mDanTuoBlueBallGridView1.getSelections();
				mTuoBlueInt = mDanTuoBlueBallGridView2.getSelections();
				
				// After this check red dan, red tuo and blue tuo each hold at least one ball, so
				// trimming their text is fine; blue dan may be empty and is trimmed only when it
				// is not.
				if(checkIsSatisfyDanTuo(mDanRedInt.getSize(), mTuoRedInt.getSize(), mDanBlueInt.getSize(), mTuoBlueInt.getSize())) {
					//红球
					String red_dan_txt = mDanRedInt.toBallString(mDanRedInt.getAllInt());
					String red_dan = red_dan_txt.substring(0, red_dan_txt.length() - 1);
					
					String red_tuo_txt = mTuoRedInt.toBallString(mTuoRedInt.getAllInt());
					String red_tuo = red_tuo_txt.substring(0, red_tuo_txt.length() - 1);
					
					// 蓝球
					String blue_dan_txt = mDanBlueInt.toBallString(mDanBlueInt.getAllInt());
					String blue_dan = "";

					if(!blue_dan_txt.isEmpty()){
						blue_dan = blue_dan_txt.substring(0, blue_dan_txt.length() - 1);
					}
					
					String blue_tuo_txt = mTuoBlueInt.toBallString(mTuoBlueInt.getAllInt());
					String blue_tuo = blue_tuo_txt.substring(0, blue_tuo_txt.length() - 1);
					
					int money = Integer.parseInt(buy_dltxh_TextView04.getText().toString());
					
					BallDTO dlto = new BallDTO();
					
					if (GlobalState.getInstance().getHbShown() != null) {
						if (GlobalState.getInstance().getHbShown()) {
							// Without a blue dan, the blue part is written as the plain tuo
							// numbers with no brackets.
							if(!blue_dan.isEmpty()){
								dlto.setDlt_ball("(" + red_dan + ")" + red_tuo + "-("+ blue_dan + ")" + blue_tuo+ "-" + (money / 2) * 3 + "-" + money / 2 + "-3");
							}else{
								dlto.setDlt_ball( "(" + red_dan + ")" + red_tuo + "-" + blue_tuo + "-" + (money / 2) * 3 + "-" + money / 2 + "-3");
							}
						} else {
							if(!blue_dan.isEmpty()){
								dlto.setDlt_ball("(" + red_dan + ")" + red_tuo + "-(" + blue_dan + ")"
										+ blue_tuo + "-" + money + "-" + money / 2 + "-2");
							}else{
								dlto.setDlt_ball("(" + red_dan + ")" + red_tuo + "-" + blue_tuo + "-" + money + "-" + money / 2 + "-2");
							}
						}
					} else {
						if(!blue_dan.isEmpty()){
							dlto.setDlt_ball("(" + red_dan + ")" + red_tuo + "-(" + blue_dan + ")" + blue_tuo// 蓝球 
								+ "-" + money + "-" + (money / 2) + "-2");
						}else{
							dlto.setDlt_ball("(" + red_dan + ")" + red_tuo + "-" + blue_tuo	+ "-" + money + "-" + (money / 2) + "-2");	
						}
					}
					
					// Here only position -1 appends; any other position replaces that entry.
					if (position == -1) {
						GlobalState.getInstance().getBlueBalls().add(dlto);
					} else {
						GlobalState.getInstance().getBlueBalls().remove(position);
						GlobalState.getInstance().getBlueBalls().add(position, dlto);
					}
					
					GlobalState.getInstance().setBallTotal(GlobalState.getInstance().getBallTotal() + allMoney);

					Intent intent = new Intent();
					intent.putExtra("list_dltdto", GlobalState.getInstance().getBlueBalls());
					intent.putExtra("AllMoney", GlobalState.getInstance().getBallTotal());
					intent.putExtra("LotID", lotID);
					intent.putExtra("IssueID", issueID);
					intent.putExtra("IssueName", issueName);
					String state = mBySelf ? "1" : "0";
					mBySelfList = StrUtil.replaceAt(mBySelfList,position, state);
					intent.putExtra("mBySelfList", mBySelfList);
					intent.putExtra("from_tag", "DltxhActivity");
					intent.setClass(DltxhActivity.this, DltxhlbActivity.class);
					startActivityForResult(intent, 122);
					DltxhActivity.this.finish();
				} else {
					Toast.makeText(DltxhActivity.this, R.string.dltxhactivity_3,Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			Toast.makeText(DltxhActivity.this, R.string.is_retrieving_period_time,Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * 随机生成几个数
     */
    public int[] RandomGenData(int Num_Min, int Num_Max, int Num_Cnt) {
        // Draws Num_Cnt distinct numbers from Num_Min to Num_Max without repeats and returns them
        // sorted ascending. Num_Cnt must not exceed the size of the range, or nextInt receives a
        // bound that is not positive and throws.
        Random rnd = new Random();
        int columnArr[] = new int[Num_Cnt];
        List<Integer> numList = new ArrayList<Integer>();
        for (int i = Num_Min; i <= Num_Max; i++) {
            numList.add(i);
        }
        for (int j = 0; j < Num_Cnt; j++) {
            // The bound is the count still in the list: for 1 to 35 the draws use 35, 34, 33 and
            // so on, because each picked number is removed before the next draw.
            int randomNum = rnd.nextInt(Num_Max - Num_Min + 1 - j);
            columnArr[j] = numList.get(randomNum);
            numList.remove(randomNum);
        }
        Arrays.sort(columnArr);
        return columnArr;
    }

    /**
     * 随机机选
     * 红球、蓝球各自动选中几个
     */
    public void Random(int redamount, int blueamount) {
		// Replaces the standard selection with redamount red from 1 to 35 and blueamount blue from
		// 1 to 12, then recomputes the footer the same way FactoryResult does. With the 5 and 2
		// used by every caller, each ratio divides a value by itself, giving 1 bet and amount 2.
		UserDao.getInstance(DltxhActivity.this).addAction(46003, "");
        // Random picks are recorded as not chosen by the user.
        mBySelf = false;
        red_dintInt.clear();
        blue_dintInt.clear();
        red_dintInt.addAll(RandomGenData(1, 35, redamount));
        blue_dintInt.addAll(RandomGenData(1, 12, blueamount));
        updateSelections();
        int red = red_dintInt.getSize();
        int blue = blue_dintInt.getSize();
        float num0 = 0f;
        float num1 = 0f;
        num0 = FactoryNum.power(red, 5) / FactoryNum.power(5, 5);
        num1 = FactoryNum.power(blue, 2) / FactoryNum.power(2, 2);
        // 总注数
        float temp = num0 * num1;
        // 0.000001 is added before the int cast so that a result just below a whole number, such
        // as 5.9999995, still truncates to 6; the amount is that count times 2.
        allMoney = (int) (temp + 0.000001) * 2;
        buy_dltxh_TextView03.setText("" + (int) (temp + 0.000001));
        mZhuShou = (int) (temp + 0.000001);
        buy_dltxh_TextView04.setText("" + (int) (temp + 0.000001) * 2);
        mMoney = (int) (temp + 0.000001) * 2;
        if (((int) (temp + 0.000001)) == 0) {
            buy_ssq_llfoot0.setVisibility(View.VISIBLE);
            buy_ssq_rlfoot1.setVisibility(View.GONE);
        } else {
            buy_ssq_llfoot0.setVisibility(View.GONE);
            buy_ssq_rlfoot1.setVisibility(View.VISIBLE);
        }
    }

	//加载上次选择的投注方式
	private void loadLastSelectionPlayType(){
		// Restores the last mode from LastDaLeTouPlayType, falling back to the current tag;
		// titleTab follows it, and a stored tag that matches neither mode leaves titleTab
		// unchanged.
		SharedPreferences settings = AppContext.getInstance()
						.getSharedPreferences("jdd", Context.MODE_PRIVATE);
		if(settings !=null){
			mStrPinYin = settings.getString("LastDaLeTouPlayType", mStrPinYin);
			mStrZhongWen = getPlayTypeNameByTag(mStrPinYin);
			
			if (CONSTANT_PTTZ_PY.equals(mStrPinYin)) {
				titleTab = 0;
			}else if(CONSTANT_DTTZ_PY.equals(mStrPinYin)){
				titleTab = 1;
			}
		}
	}
	
	//加载上次遗漏状态
	private void loadLastDLTMissValueState(){
		SharedPreferences settings = AppContext.getInstance().
				getSharedPreferences("jdd", Context.MODE_PRIVATE);

		// Defaults to hidden miss values when nothing has been saved yet.
		if(settings !=null){
			//默认没选中
			mCurrentMissValueState  = settings.getBoolean("LastDaLeTouMissValueState", false);
		}
	}

	private String getPlayTypeNameByTag(String tag) {
		initPlayTagToTypeName();
		// A null tag falls back to the standard title; a tag that is not in the map returns null.
		return tag!=null ?mPlayTagToTypeName.get(tag):CONSTANT_PTTZ_ZW;
	}

	private void initPlayTagToTypeName() {
		if (mPlayTagToTypeName == null) {
			mPlayTagToTypeName = new TreeMap<String, String>();
			// 普通投注
			mPlayTagToTypeName.put(CONSTANT_PTTZ_PY, CONSTANT_PTTZ_ZW);
			// 胆拖投注
			mPlayTagToTypeName.put(CONSTANT_DTTZ_PY, CONSTANT_DTTZ_ZW);
		}
	}

	/***************************************	bof:标题**************************************************************/
	public void TitleBar() {
		// Builds the toolbar with an empty title, then takes the clickable title view and shows
		// the current mode's name with a down arrow.
		titleBar("");
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleName();
		tv_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isdismis gate keeps a second popup from opening while one is showing.
				if(isdismis){
					UserDao.getInstance(self).addAction(110219, "");
					isdismis = false;
					showPopup();
				}
			}
		});
	}
	
	private void showPopup() {
		// When the user picks the other mode, its handler switches the layout, play type and
		// title, then reapplies the miss values and the miss switch to all six grids. That catches
		// up the grids the menu toggle skipped while the other mode was active.
		PopupWindowUtil pu = new PopupWindowUtil(self, titleList,
				titleTab, new PopupListAdapter.OnPopupItemClickListener(){
			@Override
			public void clickPopupItem(int position) {
				UserDao.getInstance(self).addAction(15039, "");
				if(titleTab!=position){
					titleTab=position;
					try {
						setOrderFieldMenu(titleTab);
						setPlayType();
						setTitleName();
						//2、应更新ball是否显示遗漏
						setBallGridViewMissValue();
						updateBallGridViewMissValue();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} } , R.layout.item_title_textview);
		pu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isdismis = true;
			}
		});
		// Anchored to the toolbar at top-left, shifted 60 dp to the right.
		pu.showAtPosition(toolbar, Gravity.TOP | Gravity.LEFT, AppUtils.dipToPxRounded(self, 60),0);
	}

	/**设置玩法名称*/
	private void setTitleName(){
		tv_title.setText(mStrZhongWen);
		// setCompoundDrawables draws nothing without bounds, so the arrow's bounds are set to its
		// intrinsic size first.
		Drawable drawable = getResources().getDrawable(R.drawable.icon_smallarrow_dow);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		tv_title.setCompoundDrawables(null, null, drawable, null);
	}
	/*****************************************eof:标题**********************************************************************/
	private void setOrderFieldMenu(int index) {
		// Sets the mode tag and title directly, then switches the layout and recomputes the
		// footer; updateBottomView also registers or releases shake detection for the new mode.
		switch (index) {
		  case 0: //普通投注
		    mStrPinYin = CONSTANT_PTTZ_PY;
		    mStrZhongWen = CONSTANT_PTTZ_ZW;
		    
			hideDanTuoLayout();
		    updateBottomView();
		    break;
		  case 1: //胆拖投注
			mStrPinYin = CONSTANT_DTTZ_PY;
			mStrZhongWen = CONSTANT_DTTZ_ZW;

			showDanTuoLayout();
			updateBottomView();
		    break;
		  default:
			break;
		}
	}
	
	private void setPlayType(){
		// Any tag other than the standard one counts as banker/drag here.
		if (mStrPinYin.equals(CONSTANT_PTTZ_PY)) {
			mPlayType = CONSTANT_PLAYTYPE_PT;	
		} else {
			mPlayType = CONSTANT_PLAYTYPE_DT;
		}
	}

	//遗漏值清零
	private void initMissNum() {
		// The loop limits 35 and 12 match the red and blue ball ranges and the array sizes.
		for (int i = 0; i < 35; i++) {
			mMissNum1[i] = 0;
		}
		for (int i = 0; i < 12; i++) {
			mMissNum2[i] = 0;
		}
	}
	
	//设置球的遗漏值
	private void setBallGridViewMissValue(){
    	// The banker/drag grids share the same two arrays. All six grids must already exist, which
    	// is why this runs only after initDanTuoView.
    	redBallGridView.setMissValue(mMissNum1);
    	blueBallGridView.setMissValue(mMissNum2);
    	
    	mDanTuoRedBallGridView1.setMissValue(mMissNum1);
    	mDanTuoRedBallGridView2.setMissValue(mMissNum1);
    	mDanTuoBlueBallGridView1.setMissValue(mMissNum2);
    	mDanTuoBlueBallGridView2.setMissValue(mMissNum2);    	
	}
	
	//更新是否显示遗漏
	private void updateBallGridViewMissValue(){
	   	// Every grid follows the one shared switch, whichever mode is showing.
	   	redBallGridView.setMissSwitch(mCurrentMissValueState);
    	blueBallGridView.setMissSwitch(mCurrentMissValueState);

    	mDanTuoRedBallGridView1.setMissSwitch(mCurrentMissValueState);
    	mDanTuoRedBallGridView2.setMissSwitch(mCurrentMissValueState);
    	mDanTuoBlueBallGridView1.setMissSwitch(mCurrentMissValueState);
    	mDanTuoBlueBallGridView2.setMissSwitch(mCurrentMissValueState);
	}
	
	@Override
	public void finish() {
		// 注意，在finish()之前，弹出的dialog必须dismiss()
		if (m_popupWindow != null) {
			m_popupWindow.dismiss();
		}
		super.finish();
	}
	
	public void initView() {
		
		// The title bar comes first; it reads mStrZhongWen, which onCreate has already restored.
		TitleBar();
		
        /** 设置胆拖的文本颜色 */
        setDanTuoLayoutTextColor();
        
		TextView tvDanTuoExplain = (TextView) findViewById(R.id.what_is_dantuo);
		tvDanTuoExplain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WebPageActivity.navigate(DltxhActivity.this, "什么是胆拖？",
                        "https://h5.lottery.example/common/rules/faq/dt.html?source=app",
                        new WebPageActivity.NoActionBackClickListener());
            }
        });

		buy_ssq_llfoot0 =  (LinearLayout) findViewById(R.id.buy_ssq_llfoot0);
		buy_ssq_rlfoot1 = (RelativeLayout) findViewById(R.id.buy_ssq_rlfoot1);
		
		buy_dltxh_Buttondel = (TextView) findViewById(R.id.buy_ssqxh_Buttondel);
		buy_dltxh_Buttonrandom = (TextView) findViewById(R.id.buy_ssqxh_Buttonrandom);
		buy_dltxh_Button05 = (Button) findViewById(R.id.buy_ssqxh_Button05);
		guize_text = (TextView) findViewById(R.id.guize_text);
		
		buy_dltxh_llxiala_txt = (TextView) findViewById(R.id.buy_dltxh_llxiala_txt);
		// Shown until the first issue reply writes the real header.
		buy_dltxh_llxiala_txt.setText("正在获取期次...");
		
		history_record = (TextView) findViewById(R.id.history_record);
		buy_dltxh_TextView03 = (TextView) findViewById(R.id.buy_dltxh_TextView03);
		buy_dltxh_TextView03.setText("0");
		mZhuShou = 0;
		buy_dltxh_TextView04 = (TextView) findViewById(R.id.buy_dltxh_TextView04);
		buy_dltxh_TextView04.setText("0");
		mMoney = 0;
		tvJiangJin =(TextView) findViewById(R.id.tvJiangJin);
		tvJiangJin.setText("单注最高可中1600万，倍投奖金更丰厚");

		buy_ssq_llfoot0.setVisibility(View.VISIBLE);
		buy_ssq_rlfoot1.setVisibility(View.GONE);
		guize_text = (TextView) findViewById(R.id.guize_text);
		guize_text.setText(Html.fromHtml("至少选<font color='#d53a3e'>5</font>个红球" + "   "
				+ "<font color='#547bca'>2</font>个蓝球"));

		// Grids are built last, after the footer views they update have been found;
		// updateBottomView then sets the initial footer and shake state for the mode.
		initBallGridView();
		updateBottomView();
	}


	private boolean isFirstShowYiLou(){
		SharedPreferences settings = AppContext.getInstance().getSharedPreferences("jdd", Context.MODE_PRIVATE);
		if (settings != null) {
			// Defaults to true, so the explanation dialog appears only on the first miss toggle.
			return settings.getBoolean("IsFirstShowYiLou", true);
		}
		
		return true;
	}
	
	private void setIsFirstShowYiLouFalse(){
		SharedPreferences settings = AppContext.getInstance().getSharedPreferences("jdd", Context.MODE_PRIVATE);
		// commit writes the flag before returning.
		settings.edit().putBoolean("IsFirstShowYiLou", false).commit();

	}

	//布局更新函数
	private void updateBottomView() {

		// Standard mode turns on shake and the random button, and banker/drag turns both off;
		// either way the footer is recomputed from the grids' counts, not from the DynArrayInt
		// fields.
		if (mStrPinYin.equals(CONSTANT_PTTZ_PY)) 		{//普通投注
			registerSensor();
			
			buy_dltxh_Buttonrandom.setVisibility(View.VISIBLE);
		    //注数，金额
			FactoryResult(redBallGridView.getSelectCount(), blueBallGridView.getSelectCount());
		}else{
			unRegisterSensor();
			
			buy_dltxh_Buttonrandom.setVisibility(View.GONE);
			
			 factoryDanTuoResult(mDanTuoRedBallGridView1.getSelectCount(), mDanTuoRedBallGridView2.getSelectCount(),
                     mDanTuoBlueBallGridView1.getSelectCount(),
                     mDanTuoBlueBallGridView2.getSelectCount());
		}
	}
	
	//更新普通投注的号码显示
	private void updateSelections() {
		// Pushes the stored standard picks into the grids; this is how clear, random, edit and
		// trend-graph results reach the screen.
		redBallGridView.setSelections(red_dintInt);
		blueBallGridView.setSelections(blue_dintInt);
	}


	/** 注数：  计算投票和金额  * */
	public void FactoryResult(int red, int blue) 
	{
        // The bet count is FactoryNum.power(red, 5) / FactoryNum.power(5, 5) times
        // FactoryNum.power(blue, 2) / FactoryNum.power(2, 2). Exactly 5 red and 2 blue make both
        // ratios 1, giving 1 bet and amount 2, and the amount is always the count times 2.
        float num0 = 0f;
        float num1 = 0f;
        num0 = FactoryNum.power(red, 5) / FactoryNum.power(5, 5);
        num1 = FactoryNum.power(blue, 2) / FactoryNum.power(2, 2);
        // 总注数
        float temp = num0 * num1;
        allMoney = (int) (temp + 0.000001) * 2;
        buy_dltxh_TextView03.setText("" + (int) (temp + 0.000001));
        mZhuShou = (int) (temp + 0.000001);
        buy_dltxh_TextView04.setText("" + (int) (temp + 0.000001) * 2);
        mMoney = (int) (temp + 0.000001) * 2;
        // Zero bets shows the shake prompt footer; one or more bets shows the summary footer.
        if (((int) (temp + 0.000001)) == 0) {
            buy_ssq_llfoot0.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.buy_ssq_llfoot0_text)).setText("摇一摇，机选一注");
            buy_ssq_rlfoot1.setVisibility(View.GONE);
        } else {
            buy_ssq_llfoot0.setVisibility(View.GONE);
            buy_ssq_rlfoot1.setVisibility(View.VISIBLE);
        }
    }

	
	private void setDanTuoLayoutTextColor(){		
		TextView red1 = (TextView)findViewById(R.id.dantuo_red1_text);
		red1.setText(Html.fromHtml("胆码区-红球，我认为必出的号码，选<font color='#fe5052'>1-4</font>个"));
		
		TextView red2 = (TextView)findViewById(R.id.dantuo_red2_text);
		red2.setText(Html.fromHtml("拖码区-红球，我认为可能出的号码，至少<font color='#fe5052'>2</font>个"));
		
		TextView blue1= (TextView)findViewById(R.id.dantuo_blue1_text);
		blue1.setText(Html.fromHtml("胆码区-蓝球，至多选择<font color='#50a6ea'>1</font>个"));
		
		TextView blue2 = (TextView)findViewById(R.id.dantuo_blue2_text);
		blue2.setText(Html.fromHtml("拖码区-蓝球，至少选择<font color='#50a6ea'>2</font>个"));
	}
	
	//初始化普通投注界面的红球蓝球
    private void initBallGridView() {
    	// Red is 1 to 35 and blue is 1 to 12. The banker/drag grids are created inside this
    	// method, before the miss values are applied, because that step touches all six grids.
    	redBallGridView = (BallGridView) findViewById(R.id.redBallGridView);
    	redBallGridView.setBallContent(1, 35);
    	redBallGridView.setType(BallType.RED_BALL );
    	// One listener serves both standard grids: any tap marks the pick as chosen by the user
    	// and recomputes the footer from the grids' current counts.
    	BallGridView.OnSelectionChangeListener listener = new BallGridView.OnSelectionChangeListener(){
            @Override
            public void onSelectionChanged(){
                mBySelf = true;
                UserDao.getInstance(self).addAction(15041,"");
                FactoryResult(redBallGridView.getSelectCount(), blueBallGridView.getSelectCount());
            }
        };
    	redBallGridView.setListener( listener );
    	
    	blueBallGridView = (BallGridView) findViewById(R.id.blueBallGridView);
    	blueBallGridView.setType(BallType.BLUE_BALL);
    	blueBallGridView.setBallContent(1, 12);
       	blueBallGridView.setListener(listener);
       	
       	//红球和蓝球初始化完成后，初始化胆拖投注的红球和蓝球
       	initDanTuoView();
       	
       	//初始化遗漏值
       	setBallGridViewMissValue();
    	updateBallGridViewMissValue();
    	
    	// Only the active mode's grids receive the picks that editNum preloaded.
    	if(mStrPinYin.equals(CONSTANT_PTTZ_PY)){
    		hideDanTuoLayout();
    		updateSelections();
    	}else if(mStrPinYin.equals(CONSTANT_DTTZ_PY)){
    		showDanTuoLayout();
    		updateDanTuoSelections();
    	}
    }
	
	//普通投注view显示，胆拖投注view隐藏
	private void hideDanTuoLayout(){
		//公有
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.guize_text_layout);
		// The rule hint line is shown only in standard mode.
		layout.setVisibility(View.VISIBLE);

		//普通投注
		BallGridView layout1 = (BallGridView)findViewById(R.id.redBallGridView);
		layout1.setVisibility(View.VISIBLE);
		
		BallGridView layout2 = (BallGridView)findViewById(R.id.blueBallGridView);
		layout2.setVisibility(View.VISIBLE);
		
		//胆拖投注
		BallGridView layout3 = (BallGridView)findViewById(R.id.danTuoRedBallGridView1);
		layout3.setVisibility(View.GONE);
		
		BallGridView layout4 = (BallGridView)findViewById(R.id.danTuoRedBallGridView2);
		layout4.setVisibility(View.GONE);
		
		BallGridView layout5 = (BallGridView)findViewById(R.id.danTuoBlueBallGridView1);
		layout5.setVisibility(View.GONE);

		BallGridView layout6 = (BallGridView)findViewById(R.id.danTuoBlueBallGridView2);
		layout6.setVisibility(View.GONE);
	
		RelativeLayout layout7 = (RelativeLayout)findViewById(R.id.dantuo_red1_layout);
		layout7.setVisibility(View.GONE);
		
		LinearLayout layout8 = (LinearLayout)findViewById(R.id.dantuo_red2_layout);
		layout8.setVisibility(View.GONE);
		
		LinearLayout layout9 = (LinearLayout)findViewById(R.id.dantuo_blue1_layout);
		layout9.setVisibility(View.GONE);
		
		LinearLayout layout10 = (LinearLayout)findViewById(R.id.dantuo_blue2_layout);
		layout10.setVisibility(View.GONE);
		
		// The divider under the first banker/drag block is shown in standard mode and hidden in
		// banker/drag mode.
		View layout11 = findViewById(R.id.dantuo_red1_layout_divider);
		layout11.setVisibility(View.VISIBLE);
	}
	
	//普通投注view隐藏，胆拖投注view显示
	private void showDanTuoLayout(){
		//公有
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.guize_text_layout);
		// Mirror of hideDanTuoLayout, with every visibility inverted.
		layout.setVisibility(View.GONE);

		//普通投注
		BallGridView layout1 = (BallGridView)findViewById(R.id.redBallGridView);
		layout1.setVisibility(View.GONE);
		
		BallGridView layout2 = (BallGridView)findViewById(R.id.blueBallGridView);
		layout2.setVisibility(View.GONE);
		
		//胆拖投注
		BallGridView layout3 = (BallGridView)findViewById(R.id.danTuoRedBallGridView1);
		layout3.setVisibility(View.VISIBLE);
		
		BallGridView layout4 = (BallGridView)findViewById(R.id.danTuoRedBallGridView2);
		layout4.setVisibility(View.VISIBLE);
		
		BallGridView layout5 = (BallGridView)findViewById(R.id.danTuoBlueBallGridView1);
		layout5.setVisibility(View.VISIBLE);

		BallGridView layout6 = (BallGridView)findViewById(R.id.danTuoBlueBallGridView2);
		layout6.setVisibility(View.VISIBLE);
	
		RelativeLayout layout7 = (RelativeLayout)findViewById(R.id.dantuo_red1_layout);
		layout7.setVisibility(View.VISIBLE);
		
		LinearLayout layout8 = (LinearLayout)findViewById(R.id.dantuo_red2_layout);
		layout8.setVisibility(View.VISIBLE);
		
		LinearLayout layout9 = (LinearLayout)findViewById(R.id.dantuo_blue1_layout);
		layout9.setVisibility(View.VISIBLE);
		
		LinearLayout layout10 = (LinearLayout)findViewById(R.id.dantuo_blue2_layout);
		layout10.setVisibility(View.VISIBLE);
	
		View layout11 = findViewById(R.id.dantuo_red1_layout_divider);
		layout11.setVisibility(View.GONE);
	}
	
	//初始化胆拖投注的红球蓝球
	private void initDanTuoView(){
		mDanTuoRedBallGridView1 = (BallGridView) findViewById(R.id.danTuoRedBallGridView1);
		mDanTuoRedBallGridView2 = (BallGridView) findViewById(R.id.danTuoRedBallGridView2);
		mDanTuoBlueBallGridView1 = (BallGridView) findViewById(R.id.danTuoBlueBallGridView1);
		mDanTuoBlueBallGridView2 = (BallGridView) findViewById(R.id.danTuoBlueBallGridView2);
		
		mDanTuoRedBallGridView1.setBallContent(1, 35);
		mDanTuoRedBallGridView1.setType(BallType.RED_BALL);
		// Tags 4 to 7 tell the shared listener which zone was tapped: red dan, red tuo, blue dan
		// and blue tuo.
		mDanTuoRedBallGridView1.setTAG(4);
		
    	mDanTuoRedBallGridView2.setBallContent(1, 35);
    	mDanTuoRedBallGridView2.setType(BallType.RED_BALL);
    	mDanTuoRedBallGridView2.setTAG(5);
    	
    	mDanTuoBlueBallGridView1.setBallContent(1, 12);
    	mDanTuoBlueBallGridView1.setType(BallType.BLUE_BALL);
    	mDanTuoBlueBallGridView1.setTAG(6);
       	
    	mDanTuoBlueBallGridView2.setBallContent(1, 12);
    	mDanTuoBlueBallGridView2.setType(BallType.BLUE_BALL);
    	mDanTuoBlueBallGridView2.setTAG(7);
    	
    	// index is matched against the stored ball numbers, so it is the number of the ball just
    	// tapped.
    	BallGridView.OnTagSelectedListener tagSelectedListener = new BallGridView.OnTagSelectedListener(){
			@Override
			public void onTagSelected(int tag, int index) {
				UserDao.getInstance(self).addAction(15041, "");
				mBySelf = true;
				switch(tag){
					case 4:
				    {
						mDanRedInt = mDanTuoRedBallGridView1.getSelections();
						//最多只能选择4个红球
				    	if(checkIfMoreThan(mDanRedInt,4)) {
				    		mDanRedInt.removeValue(index);
				    		mDanTuoRedBallGridView1.setSelections(mDanRedInt);
				    		Toast.makeText(getApplicationContext(),"胆码区红球不能超过4个哦", Toast.LENGTH_SHORT).show();
				    	}else{
				    		//如果是重复球，那么删除
							mTuoRedInt = mDanTuoRedBallGridView2.getSelections();
				    		// A number chosen as dan is taken out of tuo so it is not kept in both
				    		// zones; with tuo 3 and 8, tapping 8 in dan leaves tuo holding 3.
				    		int char_index_int = isDanTuoRepeat(index, mTuoRedInt); 
				    	    
				    	    if(char_index_int != -1) {
				    	        	mTuoRedInt.removeValue(index);
				    	        	mDanTuoRedBallGridView2.setSelections(mTuoRedInt);
				    	    }   
				    	}
				    }break;
					
					// Tapping a tuo ball removes the same number from dan, the reverse of case 4.
					case 5:
				    {
						mDanRedInt = mDanTuoRedBallGridView1.getSelections();
						int char_index_int = isDanTuoRepeat(index, mDanRedInt);
			    	    
			    	    if(char_index_int != -1) {
			    	        mDanRedInt.removeValue(index);
			    	        mDanTuoRedBallGridView1.setSelections(mDanRedInt);
			    	    }
				    }break;
					
					case 6:
				    {
						mDanBlueInt = mDanTuoBlueBallGridView1.getSelections();
						
						//最多只能选择一个蓝球
				    	if(checkIfMoreThan(mDanBlueInt,1)){
				    		mDanBlueInt.removeValue(index);
				    		mDanTuoBlueBallGridView1.setSelections(mDanBlueInt);
				    		Toast.makeText(getApplicationContext(),"胆码区蓝球不能超过1个哦", Toast.LENGTH_SHORT).show();
				    	}else {
				    		//如果是重复球，那么删除
							mTuoBlueInt = mDanTuoBlueBallGridView2.getSelections();
				    		int char_index_int = isDanTuoRepeat(index, mTuoBlueInt); 
				    	    
				    	    if(char_index_int != -1) {
				    	        	mTuoBlueInt.removeValue(index);
				    	        	mDanTuoBlueBallGridView2.setSelections(mTuoBlueInt);
				    	    }  					
				    	}
				    }break;
					
					case 7:
				    {
				    	mDanBlueInt = mDanTuoBlueBallGridView1.getSelections();
						int char_index_int = isDanTuoRepeat(index, mDanBlueInt);
			    	    
			    	    if(char_index_int != -1) {
			    	        mDanBlueInt.removeValue(index);
			    	        mDanTuoBlueBallGridView1.setSelections(mDanBlueInt);
			    	    }					
				    }break;
				    
				}
				
				// After any change in any zone, the footer is recomputed from the counts of all
				// four grids.
				factoryDanTuoResult(mDanTuoRedBallGridView1.getSelectCount(), mDanTuoRedBallGridView2.getSelectCount(),
                        mDanTuoBlueBallGridView1.getSelectCount(), mDanTuoBlueBallGridView2.getSelectCount());
				
			}			
		};	
		
		mDanTuoRedBallGridView1.setSelectedListener(tagSelectedListener);
		mDanTuoRedBallGridView2.setSelectedListener(tagSelectedListener);
		mDanTuoBlueBallGridView1.setSelectedListener(tagSelectedListener);
		mDanTuoBlueBallGridView2.setSelectedListener(tagSelectedListener);
	}
	
	//清空已记录的选中的投注号
	private void clearDanTuoSelected(){
		// Empties the four banker/drag lists in place; the grids change only when
		// updateDanTuoSelections pushes them.
		if (mDanRedInt != null) {
			mDanRedInt.clear();
		}
		
		if(mTuoRedInt != null) {
			mTuoRedInt.clear();
		}
		
		if(mDanBlueInt != null) {
			mDanBlueInt.clear();
		}
		
		if(mTuoBlueInt != null){
			mTuoBlueInt.clear();
		}	
	}
	
	/**更新胆拖投注的号码显示*****/
	private void updateDanTuoSelections(){
		mDanTuoRedBallGridView1.setSelections(mDanRedInt);
		mDanTuoRedBallGridView2.setSelections(mTuoRedInt);
		mDanTuoBlueBallGridView1.setSelections(mDanBlueInt);
    	mDanTuoBlueBallGridView2.setSelections(mTuoBlueInt);
	}
	
	/**
	 * True only when dint holds more than num, so exactly num is still allowed.
	 */
	private boolean checkIfMoreThan(DynArrayInt dint ,int num){
		if (dint.getSize() > num) {
			return true;
		}
		
		return false;
	}
	
	 /** 胆码区与拖码区各球号不可同码，重复时返回该球号，否则返回-1 */
	private int isDanTuoRepeat(int tmpBall, DynArrayInt int_one) {
		// Returns the ball number itself on a match and -1 otherwise, so callers compare against
		// -1.
		for (int i = 0; i < int_one.getSize(); i++) {
			if (tmpBall == int_one.get(i))
				return tmpBall;
			}
	   return -1;
	}

	//检查胆拖选号是否满足投注条件
	private boolean checkIsSatisfyDanTuo(int  red_dan_num, int red_tuo_num, int blue_dan_num, int blue_tuo_num){
		// Rules: red dan 1 to 4, red tuo at least 2, blue dan 0 or 1, blue tuo at least 2, and red
		// dan plus red tuo at least 6. For example, dan 1 with tuo 4 passes each single rule but
		// fails the sum, since 5 is less than 6.
		if(red_dan_num < 1 || red_dan_num > 4){
			return false;
		}
		if(red_tuo_num < 2){
			return false;
		}
		
		if(blue_dan_num > 1){
			return false;
		}
		
		if(blue_tuo_num < 2){
			return false;
		}
		
		if( red_dan_num + red_tuo_num < 6){
			return false;
		}
		
		return true;
	}
	
	//胆拖更新注数，金额等显示结果
	private void factoryDanTuoResult(int  red_dan_num, int red_tuo_num, int blue_dan_num, int blue_tuo_num){
		
		// For invalid selections only the prompt footer is shown; that branch does not touch
		// mDanTuoZhuShu, mDanTuoMoney, allMoney or the count texts.
		if(checkIsSatisfyDanTuo(red_dan_num, red_tuo_num, blue_dan_num, blue_tuo_num)){
			float num0 = 0f;
	        float num1 = 0f;
	        // Each factor divides FactoryNum.power(tuo, k) by FactoryNum.power(k, k), where k is 5
	        // minus red dan for red and 2 minus blue dan for blue. With 4 red dan and 1 blue dan
	        // both k are 1, so tuo counts 3 and 2 give power(3,1)/power(1,1) times
	        // power(2,1)/power(1,1).
	        num0 = FactoryNum.power(red_tuo_num, 5 - red_dan_num)/FactoryNum.power(5 - red_dan_num,5 - red_dan_num);
	        num1 = FactoryNum.power(blue_tuo_num, 2 - blue_dan_num)/FactoryNum.power( 2 - blue_dan_num, 2 - blue_dan_num);
	        
	        float temp = num0 * num1;
	        allMoney = (int) (temp + 0.000001) * 2;
	        buy_dltxh_TextView03.setText("" + (int) (temp + 0.000001));
	        mDanTuoZhuShu = (int) (temp + 0.000001);
	        buy_dltxh_TextView04.setText("" + (int) (temp + 0.000001) * 2);
	        mDanTuoMoney = (int) (temp + 0.000001) * 2;

            if (((int) (temp + 0.000001)) == 0) {
                buy_ssq_llfoot0.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.buy_ssq_llfoot0_text)).setText("至少选择一注");
                buy_ssq_rlfoot1.setVisibility(View.GONE);
            } else {
                buy_ssq_llfoot0.setVisibility(View.GONE);
                buy_ssq_rlfoot1.setVisibility(View.VISIBLE);
            }
		}else{
			buy_ssq_llfoot0.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.buy_ssq_llfoot0_text)).setText("至少选择一注");
            buy_ssq_rlfoot1.setVisibility(View.GONE);
		}
	}
	
	private void saveLastDLTMissValueState(){
		SharedPreferences settings = AppContext.getInstance().getSharedPreferences("jdd", Context.MODE_PRIVATE);
		// Saved on every stop and read back by loadLastDLTMissValueState in onCreate.
		settings.edit().putBoolean("LastDaLeTouMissValueState", mCurrentMissValueState).commit();

	}
	
	private void saveLastPlayTypeSelection(){
		SharedPreferences settings = AppContext.getInstance().getSharedPreferences("jdd", Context.MODE_PRIVATE);
		// Saved on every stop and read back by loadLastSelectionPlayType in onCreate.
		settings.edit().putString("LastDaLeTouPlayType", mStrPinYin).commit();

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar home button goes through the same back handling as the hardware back
				// key.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
				break;
			// 走势图
			case R.id.action_never_one:
				UserDao.getInstance(DltxhActivity.this).addAction(46014, "");
				// The trend graph needs a known issue. In standard mode it gets the current picks
				// and a select panel, and its OK result (request 142) returns new picks to
				// updatePuTongBallsFromQuShiTu.
				if (issueName != null && !issueName.equals("")) {
					Intent ssqQsqs = new Intent(this,NumericTrendGraphActivity.class);
					ssqQsqs.putExtra("endTime", DateUtil.formatRelativeDateTime(strDltEndTime));
					ssqQsqs.putExtra("issue", issueName);
					ssqQsqs.putExtra("lottId", 39);
					
					if(mStrPinYin.equals(CONSTANT_PTTZ_PY)){
						ssqQsqs.putExtra("showSelectPanel",true);
						DynArrayInt red = redBallGridView.getSelections();
					    if(red!=null){
					    	ssqQsqs.putExtra("redBall",red.getAllInt());
					    }
					    DynArrayInt blue= blueBallGridView.getSelections();
					    if(blue!=null){
					    	ssqQsqs.putExtra("blueBall", blue.getAllInt());
					    }
					}else{
						ssqQsqs.putExtra("showSelectPanel",false);
					}
					
					startActivityForResult(ssqQsqs,142);
				}else{
					Toast.makeText(DltxhActivity.this,R.string.is_retrieving_period_time,Toast.LENGTH_SHORT).show();
				}
				break;
			// 开奖记录
			case R.id.action_never_two:
				UserDao.getInstance(DltxhActivity.this).addAction(46015, "");
				Intent goDLTZS = new Intent(getApplicationContext(), KjinfoListByType.class);
				goDLTZS.putExtra("LottID", "39");
				goDLTZS.putExtra("LottName", getString(R.string.kjinfo_number_d_info02));
				startActivity(goDLTZS);
				break;
			case R.id.action_never_thr:
				UserDao.getInstance(DltxhActivity.this).addAction(46016, "");
				// The explanation dialog is shown once, before the first toggle.
				if(isFirstShowYiLou()){
					setIsFirstShowYiLouFalse();
					MaterialDialogUtil.getInstance().showMissAlertDialog(self);
				}
				// Only the active mode's grids are switched here; the other mode catches up when
				// the title popup switches modes.
				mCurrentMissValueState = !mCurrentMissValueState;
				item.setTitle(mCurrentMissValueState ? "隐藏遗漏" : "显示遗漏");
				
				if(mStrPinYin.equals(CONSTANT_PTTZ_PY)){
					redBallGridView.setMissSwitch(mCurrentMissValueState);
    				blueBallGridView.setMissSwitch(mCurrentMissValueState);
    				updateSelections();
				}
				else{
					mDanTuoRedBallGridView1.setMissSwitch(mCurrentMissValueState);
    				mDanTuoRedBallGridView2.setMissSwitch(mCurrentMissValueState);
    				mDanTuoBlueBallGridView1.setMissSwitch(mCurrentMissValueState);
    				mDanTuoBlueBallGridView2.setMissSwitch(mCurrentMissValueState);
    				updateDanTuoSelections();
				}
				break;
			case R.id.action_never_for:
				UserDao.getInstance(DltxhActivity.this).addAction(46017, "");
				Intent intent = new Intent(getApplicationContext(), CaiPiaoHelp.class);
				intent.putExtra("cp_title", "大乐透");
				intent.putExtra("cp_url", "dlt.html");
				startActivity(intent);
				break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back dismisses the popup and stops shake detection before leaving, so no shake can fire
		// a pick while finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (m_popupWindow != null) {
				m_popupWindow.dismiss();
			}
			//移除摇一摇
			unRegisterSensor();
			// Entered from the list screen, back reopens the list with the unchanged global list
			// and total, still writing the self-pick flag at position.
			if (ifbacklist) {
				Intent intent = new Intent();
				intent.putExtra("list_dltdto",GlobalState.getInstance().getBlueBalls());
				intent.putExtra("AllMoney", GlobalState.getInstance().getBallTotal());
				intent.putExtra("LotID", lotID);
				intent.putExtra("IssueID", issueID);
				intent.putExtra("IssueName", issueName);
				String state = mBySelf ? "1" : "0";
				mBySelfList = StrUtil.replaceAt(mBySelfList,position, state);
				intent.putExtra("mBySelfList", mBySelfList);
				intent.putExtra("from_tag", "DltxhActivity");
				intent.setClass(DltxhActivity.this, DltxhlbActivity.class);
				startActivityForResult(intent, 122);
			} else {
			    if(ifPush){
	                Intent intent = new Intent(DltxhActivity.this,JddMainActivity .class);
	                intent.putExtra("from_tag", "DltxhActivity");
	                DltxhActivity.this.startActivity(intent);
	            }
				// Otherwise the global ball list is reset through initBalls.
				GlobalState.getInstance().initBalls();
			}

			finish();
			// The back key is reported as consumed after finishing; other keys go to the default
			// handling.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
 		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.toolbar_right_more, menu);
		
		MenuItem HeMaiItem = menu.findItem(R.id.action_right_one);
		// The operation menu item is set up only when the GlobalState extras hold an entry for
		// lotID.
		if(GlobalState.getInstance().getExtras().containsKey(lotID)){
			lottOpInfo = (LottOpBean.LottOpInfo) GlobalState.getInstance().getExtras().get(lotID);
			AppUtils.setupLottOpMenuItem(lottOpInfo,HeMaiItem,self);
		}
		
		menu.findItem(R.id.action_never_one).setTitle("走势图");
		menu.findItem(R.id.action_never_two).setTitle("开奖记录");
		//设置标题
		String strTitle =mCurrentMissValueState ? "隐藏遗漏" : "显示遗漏";
		menu.findItem(R.id.action_never_thr).setTitle(strTitle);
		
		MenuItem playItem = menu.findItem(R.id.action_never_for);
		playItem.setVisible(true);
		playItem.setTitle("玩法介绍");
		
		return true;
	}

	@Override
	protected void onStop() {
		//保存投注方式
		saveLastPlayTypeSelection();

		//保存当前的遗漏值状态
		saveLastDLTMissValueState();
		// Mode and miss switch are saved on every stop, so the next launch restores them.
		super.onStop();
	}

	/*
	 * 屏幕被触摸时被调用
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch that reaches the activity dismisses m_popupWindow when it is set.
		if (m_popupWindow != null) {
			m_popupWindow.dismiss();
		}

		return super.onTouchEvent(event);
	}

}
