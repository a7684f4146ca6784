/*
 * Shows and edits a basket of number bets for one of four lottery IDs (62, 72, 74, 78), with
 * numbers drawn at random from 1 to 11 or passed in from the picking screen, and turns the basket
 * into a payment request. Each row is kept twice: as a display map in `list` for BallListAdapter,
 * and as a ball string plus play ID in GlobalState's ball list and ball indexes. initSimpleAdapter
 * rebuilds both together, so index i refers to the same row in each. Two text watchers keep the
 * multiple bs in 1–999 and the chase count zh in 1–50, and each change recomputes mMoney as
 * allMoney × bs × zh for the footer. Buying with zh of 1 builds one scheme JSON; otherwise the
 * chaseable issues are fetched and getIssue builds a chase JSON, and both paths end in
 * ActivityHelper.startPay.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.service.report.ReportIntentService;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Constants;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.GetEndTimeUtil;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.New11x5Util;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.softkey.SafeEdit;
import com.obbetor.jdd.widget.softkey.SafeEditNumber;

import java.io.Serializable;
import java.text.SimpleDateFormat;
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
import org.json.JSONTokener;

/**
 * Issue timing reaches this screen as Bundle messages on `handler`, and `runnable` counts it down
 * once per second. Rows added here are summed by FactoryAllResult, and GlobalState is the source
 * that the submit, save and edit paths read the numbers from.
 */
@SuppressWarnings("ALL")
public class ElvYunDJListActivity extends BaseToolbarActivity implements DefConstants, BallListAdapter.BasketList {

    public static final String TAG = ElvYunDJListActivity.class.getSimpleName();
    /**
     * 倍数输入框
     **/
    private SafeEdit buy_11x5xhlb_EditText01;
    /**
     * 列表显示
     **/
    private ListView listView;
    /**
     * PreferencesUtils
     **/
    private PreferencesUtils pUtil;
    /**
     * 机选1注
     **/
    private LinearLayout btnAddRandom;
    /**
     * 机选5注
     **/
    private LinearLayout btnAddRandom5;
    /**
     * 手动选号
     **/
    private LinearLayout btnAddManual;
    /**
     * 购买
     **/
    private Button btnBuy;
    /**
     * 智能追号
     **/
    private Button btnIntelligenceChase;
    /**
     * 追号checkbox
     **/
    private CheckBox iszhuihao;
    /**
     * Footer total in yuan. The watchers and FactoryAllResult set it to allMoney × zh × bs;
     * makeAappointment sets it to bs × allMoney, and onCreate and addRandom set it to allMoney
     * alone.
     */
    long mMoney = 0;
    /**
     * context
     **/
    private Context context;
    /**
     * 单位的金额
     **/
    private int allMoney;
    /**
     * 当前系统时间
     **/
    private String CurrentTime;
    /**
     * 上一期开的奖号
     **/
    private String preWinNumber;
    /**
     * 选号列表
     **/
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * 期号
     **/
    private String issueName;
    /**
     * issueName ID
     **/
    private String issueID;
    /**
     * Shows "距N期投注截止", where N is the number formed by the last two characters of issueName.
     */
    private TextView textView3;
    /**
     * money message
     **/
    private TextView moneyText;
    /**
     * 机选之后存储的号码
     **/
    private String randomBall;
    /**
     * 当期注数
     **/
    private TextView record_tex;
    /**
     * 当期金额
     **/
    private TextView expect_money_tex;
    /**
     * 追期数
     **/
    private TextView expect_tex;
    /**
     * Main-thread handler that reposts `runnable` every second. onDestroy removes that callback.
     */
    Handler handlerTime = new Handler();
    /**
     * 倒计时
     **/
    private TextView buy_11x5_endtime;
    /**
     * 显示当前期
     **/
    private TextView buy_11x5_currentissue;
    /**
     * 追号期数
     **/
    private SafeEditNumber zhuihao_EditText;
    /**
     * The same list object that was last passed to initSimpleAdapter, usually the `list` field
     * itself. btnIntelligenceChase reads its size and first row's amount, and the clear dialog
     * empties it.
     */
    private ArrayList<HashMap<String, Object>> listIntelligenceChase;
    /**
     * 机选号码
     **/
    private DynArrayInt ball_1st_dintInt;
    /**
     * Holds the second position of a direct-pick draw; randomDirectTwo and randomDirectThree
     * replace it on each draw.
     */
    private DynArrayInt ball_2nd_dintInt;
    /**
     * Holds the third position of a direct-pick draw; only randomDirectThree fills it.
     */
    private DynArrayInt ball_3rd_dintInt;
    /**
     * Row amounts parsed from each row's "buy_11x5_list_money". initSimpleAdapter recreates it on
     * every rebuild, and FactoryAllResult sums it.
     */
    private DynArrayInt money_dintInt;
    /**
     * 追号期数
     **/
    private int zh = 1;
    /**
     * 彩种id
     **/
    private int lotID;
    /**
     * 玩法id
     **/
    private int playTypeId;
    /**
     * Allocated with length 2 in makeAappointment.
     */
    private String[] dyn;
    RelativeLayout foot_layout;
    /**
     * handler并传回一个结束时间
     **/
    private Handler handler = new Handler() {
        // Copies the issue fields that GetEndTimeUtil put in the Bundle, restarts the deadline
        // display, and then shows either the previous winning number or a countdown to the draw
        // time.
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            issueID = data.getString("issueID");
            issueName = data.getString("issueName");
            preWinNumber = data.getString("preWinNumber");// 获取上一期开奖号码 还有时间
            // Remaining seconds until betting closes. getCountDown splits it into days, hours,
            // minutes and seconds, and `runnable` lowers it by one every second until the next
            // message replaces it.
            endTime = data.getLong("endTime");

            CurrentTime = data.getString("CurrentTime");
            time = data.getString("Time");
            preIssueName = data.getString("preIssueName");
            // 调用倒计时
            getCountDown(endTime);

            if (issueName != null) {
                // Uses the last two characters as a number: an issue ending "35" shows 35, and one
                // ending "07" shows 7.
                int i = Integer.parseInt(issueName.substring(issueName.length() - 2, issueName.length()));
                tv_lastopen_num.setText(preIssueName);
                textView3.setText(Html.fromHtml("距" + i + "期投注截止"));
            }
            // When a previous winning number is present it takes the place of the countdown in
            // buy_11x5_currentissue, and no new IssueCountdownTimer is started.
            if (!TextUtils.isEmpty(preWinNumber)) {
                tv_openinfo.setText("期开奖号码");
                buy_11x5_currentissue.setText(preWinNumber);
            } else {
                try {
                    // Time and CurrentTime are parsed with the same pattern. An empty Time leaves
                    // timeLong at 0, which makes the difference negative and selects the "开奖中"
                    // branch. Any parse failure ends in the catch below.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long timeLong = 0;
                    if (!TextUtils.isEmpty(time)) {
                        timeLong = simpleDateFormat.parse(time).getTime();
                    }
                    long currentTime = simpleDateFormat.parse(CurrentTime).getTime();
                    // Cancels the earlier timer so that only one timer writes to
                    // buy_11x5_currentissue.
                    if (myCount != null) {
                        myCount.cancel();
                    }
                    // Example: Time 12:10:00 and CurrentTime 12:08:30 give 90000 ms, so the timer
                    // ticks "1分30秒" down to 0 and then refetches the issue data.
                    if ((timeLong - currentTime) > 0) {
                        tv_openinfo.setText("期 距开奖还有");
                        myCount = new IssueCountdownTimer(timeLong - currentTime, 1000, true);
                        myCount.start();
                    } else {
                        tv_openinfo.setText("期 开奖中");
                        // Silent 30-second wait whose onFinish asks GetEndTimeUtil again. This
                        // repeats every 30 seconds while the reply carries no previous winning
                        // number.
                        myCount = new IssueCountdownTimer(30 * 1000, 1000, false);
                        myCount.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * 开奖信息
     */
    private TextView tv_openinfo;
    /**
     * 上期期号
     */
    private TextView tv_lastopen_num;
    /**
     * 结束时间
     **/
    private long endTime;
    /**
     * 每秒刷新倒计时
     **/
    Runnable runnable = new Runnable() {
        // The post-decrement shows the current value first and then lowers endTime by one. When
        // the value reaches 0 or below, each tick makes getCountDown request fresh issue data
        // until a message sets a positive endTime again.
        public void run() {
            // 调用倒计时
            getCountDown(endTime--);
            handlerTime.postDelayed(this, 1000);
        }
    };

    /**
     * 时间
     **/
    private String time;
    /**
     * 传过来的玩法id列表
     **/
    private List<Integer> typeList;
    LinearLayout buy_bet_pro_clear;
    private IssueCountdownTimer myCount;
    private int prizeIntellChase;
    private String preIssueName;
    private boolean infocHasReported = false;
    /* 追号的监听 */
    private TextWatcher zhuihaoWatcher = new TextWatcher() {
        // Set while this watcher rewrites the field. setText inside afterTextChanged calls the
        // watcher again, and this flag stops that nested call from doing anything.
        private boolean updating = false;

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable e) {
            if (!updating) {
                if (!zhuihao_EditText.getText().toString().equals("")) {
                    // The value is parsed before leading zeros are removed: "007" gives zh 7 and
                    // the field is rewritten to "7", while "0" fails the check below and becomes
                    // "1".
                    zh = Integer.parseInt(e.toString());
                    updating = true;
                    String s = e.toString().trim()
                            .replaceFirst("^0*", "");
                    if (zh < 1) {
                        zhuihao_EditText.setText("1");
                        zh = 1;
                    } else if (zh > 50) {
                        Toast.makeText(
                                ElvYunDJListActivity.this,
                                "最多追50期", Toast.LENGTH_SHORT)
                                .show();
                        zhuihao_EditText.setText("50");
                        zh = 50;
                    } else {
                        // The extra chase options are shown only when more than one period is
                        // chased.
                        if (zh == 1) {
                            gpc_hide.setVisibility(View.GONE);
                        } else {
                            gpc_hide.setVisibility(View.VISIBLE);
                        }
                        zhuihao_EditText.setText(s);
                    }
                    // Moves the cursor to the end, because setText places it at the start.
                    zhuihao_EditText.setSelection(zhuihao_EditText
                            .length());
                    updating = false;
                    zhuihao_EditText.invalidate();
                } else {
                    // An empty field counts as one period, but the field stays empty.
                    zh = 1;
                }
                // 获取金额

                mMoney = allMoney * zh * bs;
                // 初始尾部页面

                updataFootVeiw();
            }
        }
    };

    private LinearLayout gpc_hide;
    /**
     * Does for the multiple field what zhuihaoWatcher does for the chase field: it strips leading
     * zeros, clamps the value to 1–999, and recomputes mMoney and the footer.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private boolean updating = false;

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable e) {
            if (!updating) {
                if (!buy_11x5xhlb_EditText01.getText().toString().equals("")) {
                    // The value is parsed before the leading zeros are stripped, so "012" gives bs
                    // 12 and the field shows "12".
                    bs = Integer.parseInt(e.toString());
                    updating = true;
                    String s = e.toString().trim()
                            .replaceFirst("^0*", "");
                    if (bs < 1) {
                        buy_11x5xhlb_EditText01.setText("1");
                        bs = 1;
                    } else if (bs > 999) {
                        Toast.makeText(
                                ElvYunDJListActivity.this,
                                R.string.the_maximum_ratio_of_dig_3_nine,
                                Toast.LENGTH_SHORT).show();
                        buy_11x5xhlb_EditText01.setText("999");
                        bs = 999;
                    } else {
                        buy_11x5xhlb_EditText01.setText(s);
                    }
                    buy_11x5xhlb_EditText01.setSelection(buy_11x5xhlb_EditText01
                            .length());
                    updating = false;
                    buy_11x5xhlb_EditText01.invalidate();
                } else {
                    // An empty multiple field counts as 1, and the field stays empty.
                    bs = 1;
                }

                mMoney = allMoney * zh * bs;

                updataFootVeiw();
            }
        }
    };
    View buy_elvxhlb_linearlayout01;
    View buy_elvxhlb_linearlayout02;
    /**
     * 追中即停
     **/
    private LinearLayout ll_11x5_zh;
    private TextView tv_intellgent;
    /**
     * 倍数
     **/
    private int bs = 1;

    /**
     * Removes the saved basket of the current lottery from the "jdd" preferences. The prefix is
     * eydu for lotID 62, gd_esf for 72, xj_esf for 74 and hb_esf for 78, and any other lotID
     * leaves the preferences unchanged. onKeyDown calls this before it writes a new basket.
     */
    public void clearPUtil() {
        if (lotID == 62) {
            int size = pUtil.getInt("eydu_size", 0);
            // When the saved size is 0 or absent, nothing is removed, and that includes the
            // allMoney, play and prizeIntellChase keys.
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    pUtil.remove("eydu_ball" + i);
                }
                pUtil.remove("eydu_size");
                pUtil.remove("eydu_allMoney");
                pUtil.remove("eydu_play");
                pUtil.remove("eydu_prizeIntellChase");
            }
        } else if (lotID == 72) {
            int size = pUtil.getInt("gd_esf_size", 0);
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    pUtil.remove("gd_esf_ball" + i);
                }
                pUtil.remove("gd_esf_size");
                pUtil.remove("gd_esf_allMoney");
                pUtil.remove("gd_esf_play");
                pUtil.remove("gd_esf_prizeIntellChase");
            }
        } else if (lotID == 74) {
            int size = pUtil.getInt("xj_esf_size", 0);
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    pUtil.remove("xj_esf_ball" + i);
                }
                pUtil.remove("xj_esf_size");
                pUtil.remove("xj_esf_allMoney");
                pUtil.remove("xj_esf_play");
                pUtil.remove("xj_esf_prizeIntellChase");
            }
        } else if (lotID == 78) {
            int size = pUtil.getInt("hb_esf_size", 0);
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    pUtil.remove("hb_esf_ball" + i);
                }
                pUtil.remove("hb_esf_size");
                pUtil.remove("hb_esf_allMoney");
                pUtil.remove("hb_esf_play");
                pUtil.remove("hb_esf_prizeIntellChase");
            }
        }

    }

    /**
     * 根据可追的期号生成追号方案并提交
     */
    public void getIssue(String data) {
        // Takes each element's "ID" in array order as a chaseable issue. A JSON error keeps the
        // IDs read so far, and the size check below then works on that shorter list.
        List<String> issues = new ArrayList<String>();
        try {
            JSONArray jsonArray = null;
            jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = new JSONObject(jsonArray.getString(i));
                issues.add(jo.getString("ID"));// 返回当前期
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /**Map**/
        List<Map<String, Object>> listsssMaps = new ArrayList<Map<String, Object>>();
        // Every chase period gets the whole basket, converted by getLotNum from GlobalState.
        listsssMaps = getLotNum();
        /**setArray**/
        JSONObject GPCJO = new JSONObject();
        try {
            JSONArray chaseIsuses = new JSONArray();
            JSONArray typeNums = new JSONArray();
            for (int i = 0; i < listsssMaps.size(); i++) {
                JSONObject data_type = new JSONObject(
                        listsssMaps.get(i));
                typeNums.put(data_type);
            }
            // Asks for more periods than are available. For example, zh 10 with 6 issues shows
            // "今日还可追6期", rewrites the field to 6 through zhuihaoWatcher, and returns without
            // paying. With 0 issues the watcher turns "0" into "1", and Math.max also keeps zh at
            // 1.
            if (zh > issues.size()) {
                Toast.makeText(this, "今日还可追" + issues.size() + "期", Toast.LENGTH_SHORT).show();
                zhuihao_EditText.setText(issues.size() + "");
                zh = Math.max(issues.size(), 1);
                return;
            }
            // Uses the first zh issues in order. Each entry carries the full number list and the
            // single-period money bs × allMoney: allMoney 4, bs 2 and zh 3 give three entries of 8
            // and a BuyMoney of 24.
            for (int i = 0; i < zh; i++) {
                JSONObject chase_data = new JSONObject();
                chase_data.put("IssueID", issues.get(i));
                chase_data.put("LotteryNumber", typeNums);
                chase_data.put("Multiple", bs);
                chase_data.put("Money", bs * allMoney);
                chaseIsuses.put(chase_data);
            }
            GPCJO.put("StopMoney",
                    iszhuihao.isChecked() ? 1 : 0); // 追中即停
            // Bet count, counting 2 yuan per bet as addRandom does: an allMoney of 6 gives 3.
            GPCJO.put("SumNum", allMoney / 2);

            GPCJO.put("BuyMoney", bs * allMoney * zh);
            GPCJO.put("ChaseIsuses", chaseIsuses);
            GPCJO.put("LottID", lotID);
            GPCJO.put("ChaseCount", zh);

        } catch (JSONException e) {
            Log.e("error", e.toString());
        }
        // Pay mode is 0 for a single period and 1 for a chase, the same rule btnBuy uses.
        ActivityHelper.startPay(this, zh == 1 ? 0 : 1, GPCJO.toString());
    }

    public List<Map<String, Object>> getLotNum() {
        // Turns each GlobalState row into a map with "playid" and "number" for the server JSON.
        // When the ball list and the index list differ in length, it returns an empty list.
        List<BallDTO> listBall = GlobalState.getInstance().getBallList();
        List<Integer> listPlayInfo = GlobalState.getInstance()
                .getBallIndexes();
        List<Map<String, Object>> mNums = new ArrayList<Map<String, Object>>();
        if (listBall.size() == listPlayInfo.size()) {
            for (int i = 0; i < listBall.size(); i++) {
                BallDTO rdDto = listBall.get(i);
                String ball = rdDto.getElv_ball();
                // Ball strings have the form "numbers-amount", as built by initSimpleAdapter, so
                // this drops everything from the last '-' on: "01 02 03-2" becomes "01 02 03".
                String balls = ball.substring(0, ball.lastIndexOf("-"));
                int playID = listPlayInfo.get(i);
                // For direct-pick play IDs the text is sent unchanged, including the '|' between
                // positions that randomDirectTwo and randomDirectThree produce.
                if (playID == 6210 || playID == 7210 || playID == 7410 || playID == 7810 || playID == 6209 || playID == 7209 || playID == 7409 || playID == 7809) {
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("playid", playID);
                    data.put("number", balls);
                    mNums.add(data);

                } else {
                    // This test also covers every 72xx, 74xx and 78xx ID. After commas become
                    // spaces, a ')' becomes a comma and '(' is removed: "(01 02)03 04" becomes "01
                    // 02,03 04". Strings without ')' only have their commas replaced.
                    if (playID > 6212) {
                        String ballValue = balls.replace(",", " ");

                        if (ballValue.contains(")")) {
                            ballValue = ballValue.replace(")", ",").replace("(", "");
                        }
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("playid", playID);
                        data.put("number", ballValue);
                        mNums.add(data);
                    } else {
                        String ballValue = balls.replace(",", " ");
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("playid", playID);
                        data.put("number", ballValue);
                        mNums.add(data);
                    }

                }


            }

        }
        return mNums;
    }

    /**
     * Looks up the four action buttons. It must run after setContentView and before onCreate
     * attaches their listeners.
     */
    public void initButton() {// 初始化按钮

        btnAddRandom = (LinearLayout) findViewById(R.id.buy_11x5_ll_random1);
        btnAddRandom5 = (LinearLayout) findViewById(R.id.buy_11x5_ll_random5);
        btnAddManual = (LinearLayout) findViewById(R.id.buy_11x5_ll_manual);
        btnBuy = (Button) findViewById(R.id.buy_11x5_buy);
        btnIntelligenceChase = (Button) findViewById(R.id.btn_intelligence_chase);

    }

    @SuppressWarnings("unchecked")
    public void initSimpleAdapter(final ArrayList listIntelligChase) {
        listIntelligenceChase = listIntelligChase;

        BallListAdapter adapter = new BallListAdapter(this,
                listIntelligChase, R.layout.buy_11yun_newitem, new String[]{
                "buy_11x5_list_ball", "buy_11x5_list_money",
                "buy_11x5_list_delete",
                "buy_11x5_list_playtype"}, new int[]{
                R.id.buy_11x5_list_ball,
                R.id.buy_new11x5_list_zhumoney,// 注数金额
                R.id.buy_11x5_list_delete,// 删除

                R.id.buy_new11x5_list_playtype// 选号信息
        });
        int size = adapter.getDataList().size();
        if (size > 0) {
            ArrayList list1 = new ArrayList();
            money_dintInt = new DynArrayInt();
            String[] balls;
            // The two GlobalState lists are emptied in place through their iterators, so the list
            // objects that GlobalState holds stay the same and are then refilled row by row.
            Iterator<BallDTO> iterator = GlobalState.getInstance().getBallList()
                    .iterator();
            Iterator<Integer> iterator1 = GlobalState.getInstance()
                    .getBallIndexes().iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
            while (iterator1.hasNext()) {
                iterator1.next();
                iterator1.remove();
            }
            for (int i = 0; i < listIntelligenceChase.size(); i++) {
                HashMap hashmap = new HashMap();
                balls = new String[]{
                        listIntelligenceChase.get(i)
                                .get("buy_11x5_list_ball").toString(),
                        listIntelligenceChase.get(i)
                                .get("buy_11x5_list_money").toString()};
                hashmap.put("buy_11x5_list_ball",
                        listIntelligenceChase.get(i)
                                .get("buy_11x5_list_ball"));
                hashmap.put("buy_11x5_list_money",
                        listIntelligenceChase.get(i)
                                .get("buy_11x5_list_money"));
                hashmap.put("buy_11x5_list_delete",
                        listIntelligenceChase.get(i)
                                .get("buy_11x5_list_delete"));
                hashmap.put(
                        "buy_11x5_list_playtype",
                        listIntelligenceChase.get(i)
                                .get("buy_11x5_list_playtype"));
                list1.add(hashmap);

                BallDTO ballDTO = new BallDTO();
                // Rebuilds the ball string as the displayed numbers with commas turned to spaces,
                // plus "-" and the row amount, for example "01 02 03-2". getLotNum later cuts this
                // string at its last '-'.
                ballDTO.setElv_ball(balls[0].toString().replace(",", " ") + "-" + balls[1]
                        .toString());
                GlobalState.getInstance().getBallList().add(ballDTO);
                // The play ID is recovered from the displayed play name through
                // New11x5Util.getPlayCodeByName, so the name that getData stored must map back to
                // the same code.
                GlobalState
                        .getInstance()
                        .getBallIndexes()
                        .add(New11x5Util.getPlayCodeByName(
                                listIntelligenceChase
                                        .get(i)
                                        .get("buy_11x5_list_playtype")
                                        .toString(), lotID));
                // The row amount must be an integer string, because it is parsed here and summed
                // by FactoryAllResult.
                money_dintInt.add(Integer
                        .parseInt(balls[1]));
                // Runs once per row, so the footer shows running sums while the loop runs; the
                // last call leaves the full total.
                FactoryAllResult();// 计算总金额
            }
            listView.setAdapter(adapter);

        } else {
            // Empty basket: the totals go back to zero, bs goes back to 1, and the shared basket
            // is reset before the placeholder row and the empty layout are shown.
            allMoney = 0;
            bs = 1;
            initText();
            GlobalState.getInstance().initBalls();
            setNoMsg();
            buy_elvxhlb_linearlayout01.setVisibility(View.GONE);
            buy_elvxhlb_linearlayout02.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Finds the issue text views and resets the two input fields to "1". Each setText fires any
     * watcher already attached, so zh, bs, mMoney and the footer are recomputed before the footer
     * labels are overwritten with a total of 0.
     */
    public void initText() {// 初始化textview
        tv_lastopen_num = (TextView) this.findViewById(R.id.tv_lastopen_num);
        textView3 = (TextView) this.findViewById(R.id.textView3);
        buy_11x5_currentissue = (TextView) this
                .findViewById(R.id.buy_11x5_currentissue);
        tv_openinfo = (TextView) this.findViewById(R.id.tv_openinfo);
        buy_11x5_endtime = (TextView) this
                .findViewById(R.id.buy_11x5_endtime);
        // 设置默认倍数
        buy_11x5xhlb_EditText01.setText("1");
        mMoney = 0;
        // 追号期数
        zhuihao_EditText.setText("1");
        moneyText.setText(Html.fromHtml("共"
                + "<font color='#d53a3e'>0</font>" + "元"));
        // Shows 0 bets with the current bs.
        record_tex.setText(Html.fromHtml("<font color='#d53a3e'>"
                + 0 + "</font>注<font color='#d53a3e'>" + bs + "</font>倍"));
        expect_tex.setVisibility(View.GONE);
        expect_money_tex.setVisibility(View.GONE);
    }

    /*
     * 初始化界面
     */
    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the picking screen to edit the row at this position and closes this screen. A
            // position at or beyond the ball-index count, such as the "无记录" placeholder row when
            // the basket is empty, is ignored.
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position >= GlobalState.getInstance().getBallIndexes().size()) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("lotId", lotID);
                intent.putExtra("position", position);
                intent.putExtra("ifbacklist", true);
                intent.putExtra("playTypeId", (Serializable) GlobalState
                        .getInstance().getBallIndexes().get(position));
                intent.setClass(context, ElvYunDJActivity.class);
                startActivity(intent);
                finish();
            }
        });
        buy_elvxhlb_linearlayout01 = (View) this
                .findViewById(R.id.buy_elvxhlb_linearlayout01);
        buy_elvxhlb_linearlayout02 = (View) this
                .findViewById(R.id.buy_elvxhlb_linearlayout02);
        gpc_hide = (LinearLayout) this.findViewById(R.id.gpc_hide);
        // 追号EditText
        zhuihao_EditText = (SafeEditNumber) findViewById(R.id.buy_ssqxhlb_zhuihao);
        // The watcher is attached before initText runs, so the "1" written there already goes
        // through it.
        zhuihao_EditText.addTextChangedListener(zhuihaoWatcher);

        // 初始化倍数EditText
        buy_11x5xhlb_EditText01 = (SafeEdit) this
                .findViewById(R.id.buy_11x5xhlb_EditText01);
        moneyText = (TextView) findViewById(R.id.buy_11x5_money);

        record_tex = (TextView) findViewById(R.id.record_tex);
        expect_tex = (TextView) findViewById(R.id.expect_tex);
        expect_money_tex = (TextView) findViewById(R.id.expect_money_tex);
        buy_bet_pro_clear = (LinearLayout) findViewById(R.id.clear_but);


        tv_intellgent = (TextView) findViewById(R.id.tv_intellgent);//智能追号
        // 初始化text内容
        initText();
        // 初始化button
        initButton();
        // The title uses lotID, so onCreate has to read the extras before it calls initView.
        titleBar(LotUtil.getLotName(lotID) + "选号列表");
        LinearLayout ll_show_hide = (LinearLayout) findViewById(R.id.ll_show_hide);
        // An extra of 1 hides ll_show_hide; any other value, including a missing extra, shows it.
        if (getIntent().getIntExtra("isfromlucky", 0) == 1) { // 代表从幸运选号选择过来
            ll_show_hide.setVisibility(View.GONE);
        } else {
            ll_show_hide.setVisibility(View.VISIBLE);
        }
        iszhuihao = (CheckBox) findViewById(R.id.iszhuihao);

        ll_11x5_zh = (LinearLayout) findViewById(R.id.ll_11x5_zh);
        // Tapping anywhere on the row toggles the 追中即停 checkbox, whose state getIssue sends as
        // StopMoney.
        ll_11x5_zh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iszhuihao.isChecked()) {
                    iszhuihao.setChecked(false);
                } else {
                    iszhuihao.setChecked(true);
                }
            }
        });

    }

    /**
     * 生成单期投注方案；追号时改为请求可追期号
     *
     * @return 投注方案的json，追号时为空串
     */
    public String makeAappointment() {
        // When zh is not 1, this starts the chase-issue request and returns "", and the payment is
        // then started later by getIssue. btnBuy calls this method only when zh is 1.
        String bodyStr = "";
        if (zh == 1) {
            List<Map<String, Object>> listsssMaps = new ArrayList<Map<String, Object>>();
            listsssMaps = getLotNum();// 获取选号
            dyn = new String[2];

            JSONObject json = new JSONObject();
            JSONArray nums;
            try {
                nums = new JSONArray();
                for (int i = 0; i < listsssMaps.size(); i++) {
                    JSONObject data_type = new JSONObject(
                            listsssMaps.get(i));
                    nums.put(data_type);
                }
                // Fixed scheme settings. Only BuyShare, Multiple, LotteryID, IssueName, Number and
                // Money depend on the current basket.
                json.put("SchemeType", 1);
                json.put("BetType", 1);
                json.put("BonusScale", 0);
                json.put("AssureShare", 0);
                json.put("Description", "");
                json.put("OpenUserList", "");
                json.put("SecrecyLevel", 4);
                // Money for one period: allMoney 6 and bs 3 give 18, which is also written back to
                // mMoney.
                json.put("BuyShare", bs * allMoney);
                json.put("Multiple", bs);
                json.put("LotteryID", lotID);
                json.put("IssueName", issueName);
                json.put("Number", nums);
                mMoney = bs * allMoney;
                json.put("Money", mMoney);
            } catch (JSONException e) {
                Log.e("error", e.toString());
            }
            bodyStr = json.toString();
        } else {
            startZhuiHaoThread();
        }
        return bodyStr;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 122 comes from the tv_intellgent chase. A successful result clears the shared
        // basket, passes RESULT_OK back to the caller, and closes this screen.
        if (resultCode == RESULT_OK && requestCode == 122) {
            GlobalState.getInstance().initBalls();
            setResult(RESULT_OK);
            finish();
        }
        // Request 1001 comes from btnIntelligenceChase; a successful result only closes this
        // screen.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            finish();
        }
        // A result code of 200012 from any request replaces the current issue name with the one
        // returned in the extras.
        if (200012 == resultCode) {
            issueName = data.getExtras().getString("issueName");
            Log.d("dev", "-----十一运夺金------" + issueName);
        }
        if (resultCode == RESULT_OK && requestCode == 131) {
            finish();
        }
        // Returning from request 122 with an empty basket closes this screen whatever the result
        // code.
        if (requestCode == 122 & GlobalState.getInstance().getBallList().size() == 0) {
            this.finish();
        }
    }

    /**
     * 查询可追期号
     */
    private void startZhuiHaoThread() {
        // 防止重复请求
        if (buyIdentifie) {
            buyIdentifie = false;
        } else {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("LottID", lotID);
            // The server is asked for issues for zh periods; getIssue then checks how many came
            // back.
            json.put("ChaseCount", zh);
        } catch (JSONException e) {
            e.printStackTrace();
            buyIdentifie = true;
        }
        LoadingManager.show(this);
        HttpClient.request(
                "https://bd-api.example/basedata/public/securityMobileHandler.do",
                "2081",
                json.toString(),
                new ResponseCallback() {
                    public void handleResponse(HttpResponse response, String content) {
                        super.onSuccess(response, content);
                        // A reply that arrives after the screen has started finishing is ignored.
                        if (!isFinishing()) {
                            if (content != null) {
                                try {
                                    JSONObject jsonObject = (JSONObject) new JSONTokener(
                                            content).nextValue();
                                    int code = jsonObject.optInt("code", -1);
                                    // Only code 0 with a data value other than "" or "{}" goes on
                                    // to getIssue; other codes and empty data end quietly.
                                    if (code == 0) {
                                        if ("".equals(jsonObject.optString("data"))
                                                || "{}".equals(jsonObject
                                                .optString("data"))) {
                                        } else {
                                            getIssue(jsonObject
                                                    .optString("data"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(ElvYunDJListActivity.this,
                                        getString(R.string.problem_01),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        buyIdentifie = true;
                        LoadingManager.dismiss();
                    }

                    @Override
                    public void onFail(int statusCode, String content) {
                        super.onFail(statusCode, content);

                        Toast.makeText(ElvYunDJListActivity.this,
                                getString(R.string.problem_01),
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(HttpResponse response, Object content) {
                        // The content is cast to String and handled by handleResponse, which first
                        // calls the base onSuccess.
                        handleResponse(response, (String) content);
                    }
                });

    }

    /**
     * Counts down to the draw time. With showCountdown false it only clears buy_11x5_currentissue
     * on each tick and works as a timed wait. When it finishes it asks GetEndTimeUtil for fresh
     * issue data, which comes back through `handler`.
     */
    private class IssueCountdownTimer extends CountDownTimer {
        private boolean showCountdown;

        public IssueCountdownTimer(long millisInFuture, long countDownInterval, boolean showCountdown) {
            super(millisInFuture, countDownInterval);
            this.showCountdown = showCountdown;
        }

        @Override
        public void onFinish() {
            new GetEndTimeUtil(ElvYunDJListActivity.this, handler, lotID).getEndData();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 3725000 ms is 3725 s, shown as "1时2分5秒". Zero days, hours or minutes are
            // left out, but seconds are always shown, so 59000 ms shows "59秒".
            long seconds = millisUntilFinished / 1000;
            String time = "";
            long day = seconds / (60 * 60 * 24);
            long leaveHour = seconds - day * (60 * 60 * 24);
            if (day > 0) {
                time = day + "天";
            }
            long hour = (leaveHour) / (60 * 60);
            if (hour > 0) {
                time = time + hour + "时";
            }
            long leaveMinute = (leaveHour) - hour * (60 * 60);
            long minute = leaveMinute / 60;
            if (minute > 0) {
                time = time + minute + "分";
            }
            long second = leaveMinute - minute * 60;
            time = time + second + "秒";
            if (showCountdown) {
                buy_11x5_currentissue.setText(time);
            } else {
                buy_11x5_currentissue.setText("");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.buy_11x5_list_new);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = this;

        // 新建PreferencesUtils
        pUtil = new PreferencesUtils(context, "jdd");
        Intent intent = getIntent();
        // 获取传过来的playtypeID
        playTypeId = intent.getIntExtra("PlayTypeID", 0);
        // 获取传过来的总金额
        allMoney = intent.getIntExtra("AllMoney", 0);
        // 获取传过来的期号ID
        issueID = intent.getStringExtra("IssueID");
        // 获取当前期
        issueName = intent.getStringExtra("IssueName");
        // 获取当前系统时间
        CurrentTime = intent.getStringExtra("CurrentTime");
        // 获取传过来的结束时间
        endTime = intent.getLongExtra("endTime", 0);
        // 获取上期开的奖号
        preWinNumber = intent.getStringExtra("preWinNumber");
        // 获取彩种ID
        lotID = intent.getIntExtra("lotId", 62);
        preIssueName = intent.getStringExtra("preIssueName");
        time = intent.getStringExtra("Time");
        prizeIntellChase = intent.getIntExtra("prizeIntellChase", 0);
        // 初始化视图
        initView();

        // 切换文本框内容，收起自定义键盘
        buy_11x5xhlb_EditText01 = (SafeEdit) this
                .findViewById(R.id.buy_11x5xhlb_EditText01);
        buy_11x5xhlb_EditText01.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the multiple field hides the chase options; zhuihaoWatcher shows
                    // them again when the chase count changes to more than 1.
                    gpc_hide.setVisibility(View.GONE);
                }
            }
        });
        buy_11x5xhlb_EditText01.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lotID == 62) {
                        UserDao.getInstance(context).addAction(110323, "");

                    } else if (lotID == 72) {
                        UserDao.getInstance(context).addAction(110384, "");
                    } else if (lotID == 74) {
                        UserDao.getInstance(context).addAction(110405, "");
                    } else if (lotID == 78) {
                        UserDao.getInstance(context).addAction(110457, "");
                    }
                }
                // Returning false means the touch is not consumed, so the field still gets focus
                // and input after the action is recorded.
                return false;
            }
        });
        buy_11x5xhlb_EditText01.addTextChangedListener(textWatcher);
        // 计算总金额
        mMoney = allMoney;
        // 页面显示
        updataFootVeiw();
        // 起动时间
        handlerTime.postDelayed(runnable, 1000);
        new GetEndTimeUtil(this, handler, lotID)
                .getEndData();
        List<BallDTO> list_elvdto = (ArrayList<BallDTO>) intent
                .getSerializableExtra("list_elvdto");
        ArrayList<Integer> List_play_11x5Id = (ArrayList<Integer>) intent
                .getSerializableExtra("List_play_11x5Id");
        // getData appends each incoming row to the `list` field and returns that same list.
        // List_play_11x5Id must be present and hold at least as many play IDs as there are
        // incoming rows.
        if (list_elvdto != null) {
            for (int i = 0; i < list_elvdto.size(); i++) {
                String ball = list_elvdto.get(i).getElv_ball();

                list = getData(ball, List_play_11x5Id.get(i));
            }
        }
        // 将传过来playId 的信息放在GlobalState
        if (GlobalState.getInstance().getBallIndexes().size() == 0) {
            GlobalState.getInstance().setBallIndexes(List_play_11x5Id);
        }
        typeList = List_play_11x5Id;
        // 保存金额
        GlobalState.getInstance().setAllMoney(allMoney);
        // 保存playId
        GlobalState.getInstance().setQuickCount(playTypeId);
        // 初始化listView视图
        initSimpleAdapter(list);

        /**** 手动选号 *****/
        btnAddManual.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (lotID == 62) {
                    UserDao.getInstance(context).addAction(110318, "");
                } else if (lotID == 72) {
                    UserDao.getInstance(context).addAction(110379, "");
                } else if (lotID == 74) {
                    UserDao.getInstance(context).addAction(110400, "");
                } else if (lotID == 78) {
                    UserDao.getInstance(context).addAction(110452, "");

                }
                Intent intent = new Intent();
                intent.putExtra("lotId", lotID);
                intent.putExtra("playTypeId", playTypeId);
                intent.putExtra("ifbacklist", true);// 是不是返回
                // A position of -1 tells the picking screen that a new row is being added rather
                // than an existing one edited.
                intent.putExtra("position", -1);
                intent.putExtra("prizeIntellChase", prizeIntellChase);
                intent.setClass(context, ElvYunDJActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // 智能追号
        tv_intellgent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isGoingzh blocks repeated taps until the request fails, is refused, or onResume
                // resets it after the chase screen returns.
                if (!isGoingzh) {
                    try {
                        isGoingzh = true;
                        JSONObject json = new JSONObject();
                        json.put("lottid", lotID);
                        HttpClient.request(
                                "https://appadmin-api.example/appadmin/public/safeMobileHandler.do",
                                "200103",
                                json.toString(),
                                new ResponseCallback() {

                                    public void handleResponse(HttpResponse response, String content) {
                                        super.onSuccess(response, content);

                                        try {
                                            JSONObject jsonObject = new JSONObject(
                                                    content);
                                            int code = jsonObject.optInt("code", -1);
                                            // The server must return code 0 and data true. The
                                            // basket must hold exactly one 2-yuan bet: allMoney /
                                            // 2 == 1 holds for 2 or 3 and fails for 4.
                                            if (code == 0 && jsonObject.optBoolean("data", false)) {
                                                if (allMoney / 2 == 1) {
                                                    List<Map<String, Object>> listsssMaps = getLotNum();// 获取选号
                                                    JSONArray nums = new JSONArray();
                                                    try {
                                                        for (int i = 0; i < listsssMaps.size(); i++) {
                                                            JSONObject data_type = new JSONObject(
                                                                    listsssMaps.get(i));
                                                            nums.put(data_type);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Intent stranger = new Intent(
                                                            self,
                                                            IntelligenceChaseActivity.class);
                                                    stranger.putExtra("lotId",
                                                            lotID);
                                                    stranger.putExtra(
                                                            "playTypeId", playTypeId);
                                                    stranger.putExtra(
                                                            "issueName", issueName);
                                                    // The chase screen reads the numbers from the static
                                                    // Constants.menuItems list, which is replaced here
                                                    // rather than added to.
                                                    Constants.menuItems.clear();
                                                    Constants.menuItems.addAll(listsssMaps);
                                                    stranger.putExtra("prizeIntellChase", prizeIntellChase);
                                                    startActivityForResult(stranger, 122);
                                                    UserDao.getInstance(context).addAction(15258, null);
                                                } else {

                                                    ShowToast("智能追号只支持一注单式号码的追号");
                                                    isGoingzh = false;
                                                }
                                            } else {
                                                // A refused or unreadable reply, as well as a failed
                                                // request, reopens the button and shows the same
                                                // "unavailable" message.
                                                isGoingzh = false;
                                                ShowShortToast(R.string.Intellent_zh_disable);
                                            }
                                        } catch (Exception e) {
                                            isGoingzh = false;
                                            ShowShortToast(R.string.Intellent_zh_disable);
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(int statusCode, String content) {
                                        super.onFail(statusCode, content);
                                        isGoingzh = false;
                                        ShowShortToast(R.string.Intellent_zh_disable);

                                    }

                                    @Override
                                    public void onSuccess(HttpResponse response, Object content) {
                                        handleResponse(response, (String) content);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        buy_bet_pro_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lotID == 62) {
                    UserDao.getInstance(context).addAction(110322, "");

                } else if (lotID == 72) {
                    UserDao.getInstance(context).addAction(110383, "");
                } else if (lotID == 74) {
                    UserDao.getInstance(context).addAction(110404, "");
                } else if (lotID == 78) {
                    UserDao.getInstance(context).addAction(110456, "");
                }
                // The confirm dialog only appears when the shared basket has rows; with an empty
                // basket a tap only records the action.
                if (GlobalState.getInstance().getBallList().size() > 0) {
                    MaterialDialogUtil.getInstance().showClearNumberDialog(
                            ElvYunDJListActivity.this, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // `list` is replaced by a new list first, so the clear() below
                                    // empties the previous list object, which
                                    // listIntelligenceChase still refers to.
                                    list = new ArrayList<>();
                                    GlobalState.getInstance().initBalls();
                                    // Setting the chase field to "1" runs zhuihaoWatcher, which
                                    // hides the chase options and refreshes the footer before the
                                    // values below are reset.
                                    zhuihao_EditText.setText("1");
                                    bs = 1;
                                    zh = 1;
                                    allMoney = 0;
                                    setNoMsg();
                                    buy_elvxhlb_linearlayout01.setVisibility(View.GONE);
                                    buy_elvxhlb_linearlayout02.setVisibility(View.VISIBLE);
                                    initText();
                                    dialog.cancel();
                                    listIntelligenceChase.clear();
                                }
                            }, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.cancel();
                                }
                            }
                    );
                }
            }
        });

        btnAddRandom.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (lotID == 62) {
                    UserDao.getInstance(context).addAction(110319, "");
                } else if (lotID == 72) {
                    UserDao.getInstance(context).addAction(110380, "");
                } else if (lotID == 74) {
                    UserDao.getInstance(context).addAction(110401, "");
                } else if (lotID == 78) {
                    UserDao.getInstance(context).addAction(110453, "");
                }

                // Because && binds tighter than ||, this tests four ranges: 6213–6230, 7213–7230,
                // 7413–7430 and 7813–7830. Those play IDs cannot be drawn at random, and the
                // layout is set to match whether the basket already has rows.
                if (playTypeId > 6212 && playTypeId <= 6230 || playTypeId > 7212 && playTypeId <= 7230 || playTypeId > 7412 && playTypeId <= 7430 || playTypeId > 7812 && playTypeId <= 7830) {
                    Toast.makeText(ElvYunDJListActivity.this,
                            "胆拖不支持机选！", Toast.LENGTH_SHORT).show();
                    if (GlobalState.getInstance().getBallList().size() > 0) {
                        buy_elvxhlb_linearlayout01.setVisibility(View.VISIBLE);
                        buy_elvxhlb_linearlayout02.setVisibility(View.GONE);
                    } else {
                        buy_elvxhlb_linearlayout01.setVisibility(View.GONE);
                        buy_elvxhlb_linearlayout02.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                buy_elvxhlb_linearlayout01.setVisibility(View.VISIBLE);
                buy_elvxhlb_linearlayout02.setVisibility(View.GONE);

                addRandom();
            }
        });

        btnAddRandom5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                buy_elvxhlb_linearlayout01.setVisibility(View.VISIBLE);
                buy_elvxhlb_linearlayout02.setVisibility(View.GONE);
                // addRandom repeats the range check itself, so for those play IDs each of the five
                // calls shows the toast and adds nothing.
                for (int i = 0; i < 5; i++) {
                    addRandom();
                }
            }
        });

        /***** 选好提交 *******/
        btnBuy.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (lotID == 62) {
                    UserDao.getInstance(context).addAction(110326, "");
                } else if (lotID == 72) {
                    UserDao.getInstance(context).addAction(110387, "");
                } else if (lotID == 74) {
                    UserDao.getInstance(context).addAction(110408, "");
                } else if (lotID == 78) {
                    UserDao.getInstance(context).addAction(110459, "");
                }
                // Both the issue ID and the issue name must have arrived, from the extras or from
                // `handler`, before anything can be bought.
                if (!(issueID != null && issueName != null)) {
                    Toast.makeText(context, R.string.the_network_is_not_to_force,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Checks the display rows in `list`, not the GlobalState basket.
                    if (list.size() < 1) {
                        Toast.makeText(ElvYunDJListActivity.this,
                                R.string.betting_number_cannot_be_empty,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A single period pays straight away with the scheme from makeAappointment. A
                    // chase pays only after the chaseable-issue request succeeds and getIssue has
                    // built the order.
                    if (zh == 1) {
                        ActivityHelper.startPay(ElvYunDJListActivity.this, zh == 1 ? 0 : 1, makeAappointment());
                    } else {
                        startZhuiHaoThread();
                    }
                    OrderReportHelper.recordCode("c1");
                }
            }
        });

        /**** 智能追号 *******/
        btnIntelligenceChase.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // Needs exactly one row whose amount n gives n / 2 == 1, for example "2". A row of
                // "4", or two rows, shows "目前只支持单注", and no rows shows "请选择一注".
                if (listIntelligenceChase.size() == 1) {
                    int result = Integer.parseInt(listIntelligenceChase.get(0).get("buy_11x5_list_money").toString());
                    if (result / 2 == 1) {
                        // 代表可以进入
                        List<Map<String, Object>> listsssMaps = getLotNum();// 获取选号
                        Constants.menuItems.clear();
                        Constants.menuItems.addAll(listsssMaps);
                        Intent intent = new Intent(ElvYunDJListActivity.this, IntelligenceChaseActivity.class);
                        intent.putExtra("issueID", issueID);
                        intent.putExtra("issueName", issueName);
                        intent.putExtra("lotId", lotID);
                        intent.putExtra("prizeIntellChase", prizeIntellChase);
                        startActivityForResult(intent, 1001);
                    } else {
                        Toast.makeText(ElvYunDJListActivity.this,
                                "目前只支持单注", Toast.LENGTH_LONG).show();
                    }
                } else if (listIntelligenceChase.size() == 0) {
                    Toast.makeText(ElvYunDJListActivity.this,
                            "请选择一注", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ElvYunDJListActivity.this,
                            "目前只支持单注", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void randomDirectThree() {
        // Draws one number from 1 to 11 for each of three positions and starts again when any two
        // are equal. A draw succeeds with a chance of 990/1331, about 74%, so retries are shallow.
        int[] ball_1st = RandomGenData(1, 11, 1);
        int[] ball_2nd = RandomGenData(1, 11, 1);
        int[] ball_3rd = RandomGenData(1, 11, 1);
        if (ball_1st[0] != ball_2nd[0] && ball_2nd[0] != ball_3rd[0] && ball_3rd[0] != ball_1st[0]) {
            ball_1st_dintInt = new DynArrayInt();
            ball_2nd_dintInt = new DynArrayInt();
            ball_3rd_dintInt = new DynArrayInt();
            ball_1st_dintInt.addAll(ball_1st);
            ball_2nd_dintInt.addAll(ball_2nd);
            ball_3rd_dintInt.addAll(ball_3rd);
            // Positions are joined with '|', for example "3|8|1"; getLotNum passes this text on
            // unchanged for direct-pick play IDs.
            randomBall = ball_1st_dintInt.getString(0) + "|"
                    + ball_2nd_dintInt.getString(0) + "|"
                    + ball_3rd_dintInt.getString(0);
        } else {
            randomDirectThree();
        }
    }

    public void randomDirectTwo() {
        // Two-position version of randomDirectThree: a draw with equal numbers, a 1-in-11 chance,
        // is redrawn.
        int[] ball_1st = RandomGenData(1, 11, 1);
        int[] ball_2nd = RandomGenData(1, 11, 1);
        if (ball_1st[0] != ball_2nd[0]) {
            ball_1st_dintInt = new DynArrayInt();
            ball_2nd_dintInt = new DynArrayInt();
            ball_1st_dintInt.addAll(ball_1st);
            ball_2nd_dintInt.addAll(ball_2nd);
            randomBall = ball_1st_dintInt.getString(0) + "|"
                    + ball_2nd_dintInt.getString(0);
        } else {
            randomDirectTwo();
        }
    }

    /**
     * 按当前玩法机选一注（号码范围1到11），加入列表
     */
    private void addRandom() {
        // Reset so that a previous draw never leaks into this row.
        randomBall = "";
        if (playTypeId == 6210 || playTypeId == 7210 || playTypeId == 7410 || playTypeId == 7810) {//前三直选
            randomDirectThree();
        } else if (playTypeId == 6209 || playTypeId == 7209 || playTypeId == 7409 || playTypeId == 7809) {//前二直选
            randomDirectTwo();
        } else {
            if (playTypeId > 6212 && playTypeId <= 6230 || playTypeId > 7212 && playTypeId <= 7230 || playTypeId > 7412 && playTypeId <= 7430 || playTypeId > 7812 && playTypeId <= 7830) {
                Toast.makeText(ElvYunDJListActivity.this,
                        "胆拖不支持机选！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The count comes from getRandomNum: for example play 6205 draws 5 distinct numbers,
            // returned in ascending order.
            int[] ball = RandomGenData(1, 11, getRandomNum(playTypeId));
            ball_1st_dintInt = new DynArrayInt();
            ball_1st_dintInt.addAll(ball);
            randomBall = ball_1st_dintInt.join(ball_1st_dintInt
                    .getAllInt());
            // Drops the last character of the joined string.
            randomBall = randomBall.substring(0, randomBall.length() - 1);
        }
        BallDTO dto = new BallDTO();
        // Each random bet is priced at 2 yuan and stored in the "numbers-amount" form that getData
        // and initSimpleAdapter split.
        dto.setElv_ball(randomBall + "-2");

        // 机选一注加2元
        allMoney = allMoney + 2;
        // 加入到全局变量
        GlobalState.getInstance().setAllMoney(allMoney);
        GlobalState.getInstance().setQuickCount(playTypeId);
        // 当前金额
        mMoney = allMoney;
        // 初始化尾部
        updataFootVeiw();
        // 初始化机选号码
        initSimpleAdapter(getData(randomBall + "-2", playTypeId));
    }

    /**
     * 投注截止倒计时，时间到后重新获取期号
     */
    private void getCountDown(long seconds) {
        // Example: 90061 seconds shows "1天1时1分1秒". A value of 0 or below shows dashes and asks
        // GetEndTimeUtil for fresh data on every call until a new deadline arrives.
        if (seconds > 0) {
            String countDown = "";
            long day = seconds / (60 * 60 * 24);
            long leaveHour = seconds - day * (60 * 60 * 24);
            if (day > 0) {
                countDown = day + "天";
            }
            long hour = (leaveHour) / (60 * 60);
            if (hour > 0) {
                countDown = countDown + hour + "时";
            }
            long leaveMinute = (leaveHour) - hour * (60 * 60);
            long minute = leaveMinute / 60;
            if (minute > 0) {
                countDown = countDown + minute + "分";
            }
            long second = leaveMinute - minute * 60;
            countDown = countDown + second + "秒";
            buy_11x5_endtime.setText(countDown);
        } else {
            buy_11x5_endtime.setText("----------");
            new GetEndTimeUtil(this, handler, lotID).getEndData();
        }
    }

    /**
     * 设置数据源和注数
     */
    private ArrayList<HashMap<String, Object>> getData(String ball_play_money_string, int playTypeID) {
        // An empty string adds no row and returns the current list unchanged.
        if (!ball_play_money_string.equals("")) {
            // Splits on '-': "01,02,03-2" gives a ball text of "01 02 03" and an amount of "2".
            // The display keeps the play name, and initSimpleAdapter maps that name back to a
            // code.
            String ball_play_money[] = ball_play_money_string.split("-");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("buy_11x5_list_ball", ball_play_money[0].toString().replace(",", " "));
            map.put("buy_11x5_list_money", ball_play_money[1].toString());
            map.put("buy_11x5_list_delete", R.drawable.default_delbtn02);
            map.put("buy_11x5_list_playtype", New11x5Util.getPlayName(playTypeID));
            // Appends to the `list` field and returns the field itself, so all callers share one
            // list.
            list.add(map);
        }
        return list;
    }

    /**
     * 获取玩法机选的号码个数
     */
    private int getRandomNum(int playTypeID) {
        int result = 0;
        // Each group takes the same last two digits across the 62, 72, 74 and 78 ID prefixes:
        // endings 01 to 08 give 1 to 8 numbers, 11 gives 2 and 12 gives 3. Any other play ID gives
        // 0.
        switch (playTypeID) {
            case 7201:
            case 6201:
            case 7401:
            case 7801: {
                result = 1;
            }
            break;
            case 7211:
            case 6211:
            case 6202:
            case 7202:
            case 7402:
            case 7411:
            case 7802:
            case 7811: {
                result = 2;
            }
            break;
            case 7212:
            case 6212:
            case 6203:
            case 7203:
            case 7403:
            case 7412:
            case 7803:
            case 7812: {
                result = 3;
            }
            break;
            case 6204:
            case 7204:
            case 7404:
            case 7804: {
                result = 4;
            }
            break;
            case 6205:
            case 7205:
            case 7405:
            case 7805: {
                result = 5;
            }
            break;
            case 6206:
            case 7206:
            case 7406:
            case 7806: {
                result = 6;
            }
            break;
            case 6207:
            case 7207:
            case 7407:
            case 7807: {
                result = 7;
            }
            break;
            case 6208:
            case 7208:
            case 7408:
            case 7808: {
                result = 8;
            }
            break;
        }
        return result;
    }

    /**
     * 初始化尾部页面
     */
    private void updataFootVeiw() {
        // 更新总金额
        moneyText.setText(Html.fromHtml("共" + "<font color='#d53a3e'>"
                + mMoney + "</font>" + "元"));
        // 当期注数
        record_tex.setText(Html.fromHtml("<font color='#d53a3e'>"
                + allMoney / 2 + "</font>注<font color='#d53a3e'>" + bs
                + "</font>倍"));
        if (zh == 1) {
            expect_tex.setVisibility(View.GONE);
            expect_money_tex.setVisibility(View.GONE);
        } else {
            expect_tex.setVisibility(View.VISIBLE);
            expect_money_tex.setVisibility(View.VISIBLE);
            expect_tex.setText(Html.fromHtml("追<font color='#d53a3e'>" + zh
                    + "</font>期"));
            // 本期 金额
            expect_money_tex
                    .setText(Html.fromHtml("本期<font color='#d53a3e'>" + mMoney
                            / zh + "</font>元"));
        }
    }

    /**
     * Sums the row amounts into allMoney and GlobalState's allMoney, then applies the multiple and
     * chase count. money_dintInt must already be filled. Example: rows of 2, 4 and 6 with bs 2 and
     * zh 3 give allMoney 12 and mMoney 72.
     */
    public void FactoryAllResult() {
        int temp = 0;
        for (int i = 0; i < money_dintInt.getSize(); i++) {
            temp += money_dintInt.get(i);
        }
        allMoney = temp;
        GlobalState.getInstance().setAllMoney(allMoney);
        // 获取所有金额
        mMoney = bs * temp * zh;
        // 初始化 尾部页面
        updataFootVeiw();
    }

    public int[] RandomGenData(int iMin, int iMax, int iCnt) {
        // Draws iCnt distinct values from iMin to iMax without replacement by taking a random
        // index from a shrinking pool. For (1, 11, 3) the bounds are 11, 10 and 9. iCnt must not
        // exceed the pool size, or nextInt gets a bound below 1.
        Random random = new Random();
        int iResult[] = new int[iCnt];

        List<Integer> list = new ArrayList<Integer>();
        for (int i = iMin; i <= iMax; i++) {
            list.add(i);
        }

        for (int i = 0; i < iCnt; i++) {
            int j = random.nextInt(iMax - iMin + 1 - i);
            iResult[i] = list.get(j);
            list.remove(j);
        }
        // The result is sorted ascending, so rows list their numbers in order whatever order they
        // were drawn in.
        Arrays.sort(iResult);
        return iResult;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the per-second runnable and the issue timer so neither updates the views or starts
        // a fetch after the screen is gone.
        handlerTime.removeCallbacks(runnable);
        if (myCount != null)
            myCount.cancel();
    }

    /**
     * 返回键：未选号则清空退出；已选号则提示是否保存本次选号
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (GlobalState.getInstance().getBallList().size() != 0) {
                MaterialDialogUtil.getInstance().showCustomTextDialog(this, "退出提示", "是否保存本次选号？", "保存", "不保存", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Removes the old saved basket first. It then writes the row count, each
                        // ball string with its play ID under index-suffixed keys, the total, the
                        // play type and prizeIntellChase under the lottery's prefix. Any other
                        // lotID saves nothing but still clears and closes.
                        clearPUtil();
                        int size = 0;
                        size = GlobalState.getInstance().getBallList().size();
                        if (lotID == 62) {
                            //保存机选的个数
                            pUtil.putInt("eydu_size", size);
                            //把球数存起来
                            for (int i = 0; i < size; i++) {
                                pUtil.putString("eydu_ball" + i, GlobalState.getInstance().getBallList().get(i).getElv_ball());
                                pUtil.putInt("eydu_ball_type_id" + i, GlobalState.getInstance().getBallIndexes().get(i));
                            }
                            // The saved total is GlobalState's allMoney, which FactoryAllResult
                            // keeps equal to the sum of the rows.
                            pUtil.putInt("eydu_allMoney", GlobalState.getInstance().getAllMoney());
                            pUtil.putInt("eydu_play", playTypeId);
                            pUtil.putInt("eydu_prizeIntellChase", prizeIntellChase);
                        } else if (lotID == 72) {
                            //保存机选的个数
                            pUtil.putInt("gd_esf_size", size);
                            //把球数存起来
                            for (int i = 0; i < size; i++) {
                                pUtil.putString("gd_esf_ball" + i, GlobalState.getInstance().getBallList().get(i).getElv_ball());
                                pUtil.putInt("gd_esf_ball_type_id" + i, GlobalState.getInstance().getBallIndexes().get(i));
                            }
                            pUtil.putInt("gd_esf_allMoney", GlobalState.getInstance().getAllMoney());
                            pUtil.putInt("gd_esf_play", playTypeId);
                            pUtil.putInt("gd_esf_prizeIntellChase", prizeIntellChase);
                        } else if (lotID == 74) {
                            //保存机选的个数
                            pUtil.putInt("xj_esf_size", size);
                            //把球数存起来
                            for (int i = 0; i < size; i++) {
                                pUtil.putString("xj_esf_ball" + i, GlobalState.getInstance().getBallList().get(i).getElv_ball());
                                pUtil.putInt("xj_esf_ball_type_id" + i, GlobalState.getInstance().getBallIndexes().get(i));
                            }
                            pUtil.putInt("xj_esf_allMoney", GlobalState.getInstance().getAllMoney());
                            pUtil.putInt("xj_esf_play", playTypeId);
                            pUtil.putInt("xj_esf_prizeIntellChase", prizeIntellChase);
                        } else if (lotID == 78) {
                            //保存机选的个数
                            pUtil.putInt("hb_esf_size", size);
                            //把球数存起来
                            for (int i = 0; i < size; i++) {
                                pUtil.putString("hb_esf_ball" + i, GlobalState.getInstance().getBallList().get(i).getElv_ball());
                                pUtil.putInt("hb_esf_ball_type_id" + i, GlobalState.getInstance().getBallIndexes().get(i));
                            }
                            pUtil.putInt("hb_esf_allMoney", GlobalState.getInstance().getAllMoney());
                            pUtil.putInt("hb_esf_play", playTypeId);
                            pUtil.putInt("hb_esf_prizeIntellChase", prizeIntellChase);
                        }
                        // The shared basket is emptied only after every row has been written.
                        GlobalState.getInstance().initBalls();
                        dialog.cancel();
                        finish();
                        Toast.makeText(context, R.string.design_change_saved, Toast.LENGTH_SHORT).show();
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

            // The back key is always consumed here; the screen closes through the dialog choices
            // or the empty-basket branch.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button goes through the same back handling. The null event is
                // fine, because the back branch of onKeyDown does not read it.
                this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 列表显示无记录
     */
    public void setNoMsg() {
        // Shows a single "无记录" row in the ball view. onItemClick ignores a tap on it as long as
        // the ball indexes are empty.
        List<Map<String, Object>> explist = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Message", "无记录");
        explist.add(map);
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, explist,
                R.layout.buy_11yun_newitem, new String[]{"Message"},
                new int[]{R.id.buy_11x5_list_ball});
        listView.setAdapter(simpleAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The report service starts only when the whole app has gone to the background, not on
        // every pause.
        if (AppUtils.isAppInBackground(this)) {
            startService(new Intent(this, ReportIntentService.class));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the tv_intellgent button when the screen comes back, for example after the chase
        // screen started with request 122 returns.
        isGoingzh = false;
    }

    /**
     * True while no chaseable-issue request is running. startZhuiHaoThread clears it and
     * onComplete sets it again.
     */
    private boolean buyIdentifie = true;
    /**
     * True while a tv_intellgent check or its chase screen is in progress; it blocks further taps
     * on that button.
     */
    private boolean isGoingzh = false;
}
