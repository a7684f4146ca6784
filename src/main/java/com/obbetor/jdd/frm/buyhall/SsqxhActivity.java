/*
 * Lets the user pick a two-colour lottery ticket, 6 or more red balls from 1–33 plus blue balls
 * from 1–16, in either normal mode or dan-tuo mode (fixed "dan" reds plus optional "tuo" reds).
 * Each change to a selection recomputes the bet count, and the money is count × 2. On submit, the
 * selection is encoded as a ticket string in GlobalState's shared ticket list, then the list
 * screen SsqxhlbActivity starts and this screen finishes. In the background it loads the current
 * issue and per-ball miss counts from the server, and a one-second countdown fetches the issue
 * again once the close time passes. It also loads recent draw results for a dialog, and keeps the
 * last play mode and miss-display choice in SharedPreferences across visits.
 */
package com.obbetor.jdd.frm.buyhall;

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
import android.view.MenuItem;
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
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.adapter.PopupListAdapter;
import com.obbetor.jdd.bean.LottOpBean;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.customview.BallGridView;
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
import com.obbetor.jdd.util.SysApplication;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.popupwindow.PopupWindowUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.util.translate.TranslateSSQ;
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
 * All selection state lives in fields, some declared near the end of the class; their initializers
 * run before onCreate whatever their position in the source.
 */
public class SsqxhActivity extends BaseToolbarActivity implements DefConstants, Serializable {
    private static final long serialVersionUID = 1L;
    public static final String TAG = "SsqxhActivity";
    /**
     * Gate for issue requests started by the countdown. True means a new request may start.
     * getCountDown flips it to false when it starts one, and onComplete or any parse failure sets
     * it back to true.
     */
    AtomicBoolean mNeedGetIssue = new AtomicBoolean(true);

    /**
     * Bet count and money for normal mode, written by FactoryResult and Random and zeroed by the
     * clear button; money is always count × 2 where these set it.
     */
    int mZhuShuo = 0;
    int mMoney = 0;
    TextView buy_ssqxh_TextView04;
    TextView buy_ssqxh_TextView03;
    TextView buy_ssqxh_Buttonrandom;
    TextView buy_ssqxh_Buttondel;

    private LinearLayout buy_ssq_llfoot0;
    private RelativeLayout buy_ssq_rlfoot1;

    /**
     * Money of the most recently computed or restored selection in either mode; it is added to
     * GlobalState's ball count whenever a ticket is submitted.
     */
    private int allMoney;
    /**
     * Seconds left until the current issue closes. It starts from the launching intent, is
     * recomputed from the server's CurrentTime and EndTime, and is decremented once a second by
     * the runnable.
     */
    private long endTime;
    private String strssqEndTime;
    private String issueName;
    private String preIssueName;
    private int titleTab;
    private String issueID;
    private Boolean ifbacklist;
    private int position;
    /**
     * Only the value 1 triggers the issue tip dialog in parseIssueResponse; it is reset to 0
     * whenever the server omits the key.
     */
    private int IspreIssue;
    private String strSsqAwardTime;
    private Boolean ifPush;
    private int lotID;

    /**
     * Drives the countdown runnable; the same instance is used to remove it in onDestroy.
     */
    Handler handler = new Handler();
    View view;
    private SensorListener sensor = null;
    Button buy_ssqxh_ButtonSubmit;
    private Button jx_5_btn;
    TextView buy_ssqxh_llxiala_txt;
    private TextView history_record;
    private TextView tv_title;
    private TextView guize_text;
    private LottOpBean.LottOpInfo lottOpInfo;

    private List<Map<String, Object>> kjData;
    private BallGridView redBallGridView;
    private BallGridView blueBallGridView;

    // 胆拖区
    private BallGridView mDanTuoRedBallGridView1;
    private BallGridView mDanTuoRedBallGridView2;
    private BallGridView mDanTuoBlueBallGridView1;

    /**
     * Current mode tag, either CONSTANT_PTTZ_PY or CONSTANT_DTTZ_PY. It decides which grids are
     * visible, which arrays hold the picks, which formula prices them and which ticket format is
     * written. It is saved under "LastShuangSeQiuPlayType".
     */
    private String mStrPinYin = CONSTANT_PTTZ_PY;
    private String mStrZhongWen = CONSTANT_PTTZ_ZW;
    private String mPlayType = CONSTANT_PLAYTYPE_PT;
    /**
     * Popup entries. Index 0 is normal and index 1 is dan-tuo, matching titleTab and the cases of
     * setOrderFieldMenu.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * True while no play-type popup is open; title taps are ignored while it is false, so only one
     * popup can open at a time.
     */
    private boolean isdismis = true;

    /**
     * String of "1" (picked by hand) and "0" (random) flags passed to and from the list screen. It
     * is updated at position through StrUtil.replaceAt.
     */
    private String mBySelfList;
    /**
     * Set true by any tap on a ball and false by a random pick; written into mBySelfList at
     * position as "1" or "0" when leaving for the list screen.
     */
    private boolean mBySelf;

    private static final String CONSTANT_DTTZ_ZW = "双色球-胆拖投注";
    private static final String CONSTANT_DTTZ_PY = "SSQ_DTTZ";
    private static final String CONSTANT_PTTZ_ZW = "双色球-普通投注";
    private static final String CONSTANT_PTTZ_PY = "SSQ_PTTZ";
    private static final String CONSTANT_PLAYTYPE_PT = "双色球";
    private static final String CONSTANT_PLAYTYPE_DT = "双色球-胆拖";

    /**
     * Reschedules itself every 1000 ms until onDestroy removes it. It passes endTime before
     * decrementing: with endTime 1, getCountDown gets 1 and endTime becomes 0, and on the next
     * tick getCountDown gets 0 and a fetch starts. endTime keeps going negative until a response
     * resets it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getCountDown(endTime--);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * 期次剩余时间耗尽时，重新获取期次信息
     */
    private void getCountDown(long let) {
        // Any value at or below zero asks for the issue again. compareAndSet lets only one such
        // request run at once. If the reply still gives a non-positive endTime, the next tick
        // after onComplete starts another.
        if (let <= 0) {
            if (mNeedGetIssue.compareAndSet(true, false)) {
                JSONObject params = new JSONObject();
                try {
                    params.put("LottID", 5);
                }catch (JSONException e){
                    Log.e("error",e.toString());
                }
                getIssueData(params.toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this call has
        // to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.buy_ssqxh);

        mBySelf = false;

        titleList.add("普通投注");
        titleList.add("胆拖投注");

        Intent intent = getIntent();
        // The lottery id is fixed to 5 here and in every request parameter. The intent's issue
        // values are only starting values, replaced when the issue response arrives.
        lotID = 5;
        issueID = intent.getStringExtra("IssueID");
        issueName = intent.getStringExtra("IssueName");
        endTime = intent.getLongExtra("EndTime", 0);
        strssqEndTime = intent.getStringExtra("strssqEndTime");
        // -1 means a new ticket. Any other value is the index of the ticket in GlobalState's list
        // that is being edited, and it is replaced in place on submit.
        position = intent.getIntExtra("position", -1);
        ifbacklist = intent.getBooleanExtra("ifbacklist", false);
        ifPush = intent.getBooleanExtra("ifPush", false);
        mBySelfList = intent.getStringExtra("mBySelfList");

        // 以key-value的形式保存玩法TAG与玩法名称
        initPlayTagToTypeName();
        // The name map must exist first because loadLastSelectionPlayType looks names up through
        // it. The saved mode is loaded before editNum, so an edited ticket's own mode overrides
        // it.
        loadLastSelectionPlayType();
        loadLastSSQMissValueState();

        setPlayType();

        // editNum fills the selection arrays before initView, so initBallGridView's
        // updateSelections or updateDanTuoSelections shows the restored ticket.
        if (position != -1) {
            editNum();
        }

        // Zeroes the miss arrays before initView hands them to the grids.
        initMissNum();
        // initView looks up the buttons and text views used below, so it must run before any of
        // the setOnClickListener calls.
        initView();

        getKJData();// 获取开奖数据

        handler.postDelayed(runnable, 1000);// 每隔一秒进行期次倒计时

        //获取期次信息
        JSONObject params = new JSONObject();
        try {
            params.put("LottID", 5);
        }catch (JSONException e){
            Log.e("error",e.toString());
        }
        // This first request does not touch mNeedGetIssue, so the countdown may start its own
        // request if endTime is already zero or less when the first tick runs.
        getIssueData(params.toString());
        // 近期开奖记录
        history_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加用户行为
                UserDao.getInstance(SsqxhActivity.this).addAction(45002, "");
                // showKJDialog does nothing until getKJData has filled kjData.
                showKJDialog();
            }
        });

        // -------- 删除选中号码监听器 -------
        buy_ssqxh_Buttondel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 添加用户行为
                UserDao.getInstance(SsqxhActivity.this).addAction(45004, "");
                // With nothing picked it only shows a toast. Otherwise it empties the arrays,
                // pushes them to the grids, zeroes count and money, and switches the footer back
                // to the shake prompt.
                if (mStrPinYin.equals(CONSTANT_PTTZ_PY)) {

                    if (redBallGridView.getSelectCount() <= 0 && blueBallGridView.getSelectCount() <= 0) {
                        Toast.makeText(SsqxhActivity.this, R.string.number_did_not_choose, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // The grids show whatever the arrays hold, so clearing the arrays and
                        // calling updateSelections is what deselects the balls.
                        red_dintInt.clear();
                        blue_dintInt.clear();
                        updateSelections();
                        buy_ssqxh_TextView03.setText("" + 0);
                        mZhuShuo = 0;
                        buy_ssqxh_TextView04.setText("" + 0);
                        mMoney = 0;
                        buy_ssq_llfoot0.setVisibility(View.VISIBLE);
                        TextView mTextView = (TextView) findViewById(R.id.buy_ssq_llfoot0_text);
                        mTextView.setText("摇一摇，机选一注");
                        buy_ssq_rlfoot1.setVisibility(View.GONE);
                    }
                } else {

                    // Dan-tuo clearing works the same way: clearDanTuoSelected empties the three
                    // arrays and updateDanTuoSelections pushes them to the three grids.
                    if (mDanTuoRedBallGridView1.getSelectCount() <= 0
                            && mDanTuoRedBallGridView2.getSelectCount() <= 0 && mDanTuoBlueBallGridView1.getSelectCount() <= 0) {
                        Toast.makeText(SsqxhActivity.this, R.string.number_did_not_choose, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        clearDanTuoSelected();
                        updateDanTuoSelections();

                        buy_ssqxh_TextView03.setText("" + 0);
                        mDanTuoZhuShu = 0;
                        buy_ssqxh_TextView04.setText("" + 0);
                        mDanTuoMoney = 0;
                        buy_ssq_llfoot0.setVisibility(View.VISIBLE);
                        TextView mTextView = (TextView) findViewById(R.id.buy_ssq_llfoot0_text);
                        mTextView.setText("至少选择一注");
                        buy_ssq_rlfoot1.setVisibility(View.GONE);
                    }
                }

            }
        });
        // -------- 机选号码监听器 -------
        buy_ssqxh_Buttonrandom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Six reds and one blue form exactly one bet.
                Random(6, 1);
                MobclickAgent.onEvent(SsqxhActivity.this, "ssq_random_one");
            }
        });
        // -------- 确定按钮的监听器 -------
        buy_ssqxh_ButtonSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 添加用户行为
                UserDao.getInstance(self).addAction(2002, "");
                goXhlbSubmit();
            }
        });

        jx_5_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each pass draws a fresh ticket, shows it on the grids and appends "red-blue-2"
                // to the shared list, where 2 is the money of one bet. The grids end up showing
                // the fifth ticket.
                for (int a = 0; a < 5; a++) {
                    red_dintInt.clear();
                    blue_dintInt.clear();
                    red_dintInt.addAll(RandomGenData(1, 33, 6));
                    blue_dintInt.addAll(RandomGenData(1, 16, 1));
                    updateSelections();
                    String redball = red_dintInt.toBallString(red_dintInt.getAllInt());
                    // toBallString leaves a trailing separator, which substring removes.
                    redball = redball.substring(0, redball.length() - 1);
                    String blueball = blue_dintInt.toBallString(blue_dintInt.getAllInt());
                    blueball = blueball.substring(0, blueball.length() - 1);
                    BallDTO balls = new BallDTO();
                    balls.setSsq_ball(redball + "-" + blueball + "-" + 2);
                    GlobalState.getInstance().getRedBalls().add(balls);
                }

                // Five single-bet tickets at 2 each add 10 to the shared ball count.
                allMoney = 5 * 2;
                GlobalState.getInstance().setBallCount(GlobalState.getInstance().getBallCount() + allMoney);

                Intent intent = new Intent();
                intent.putExtra("list_ssqdto", GlobalState.getInstance().getRedBalls());
                intent.putExtra("AllMoney", GlobalState.getInstance().getBallCount());
                intent.putExtra("LotID", lotID);
                intent.putExtra("IssueID", issueID);
                intent.putExtra("IssueName", issueName);
                String newBySelf = mBySelf ? "1" : "0";
                mBySelfList = StrUtil.replaceAt(mBySelfList, position, newBySelf);
                intent.putExtra("mBySelfList", mBySelfList);
                intent.putExtra("from_tag", "SsqxhActivity");
                intent.setClass(SsqxhActivity.this, SsqxhlbActivity.class);
                startActivityForResult(intent, 122);
                // This screen finishes right after starting the list screen, so the list screen
                // takes its place in the back stack.
                finish();

                MobclickAgent.onEvent(SsqxhActivity.this, "ssq_random_five");
            }
        });
    }

    /**
     * 期次信息接口访问
     */
    private void getIssueData(String params) {
        // Issue request of type "200" carrying {"LottID":5}. The reply is expected to be a JSON
        // object with "code", "data" and, on errors, "msg".
        HttpClient.request("https://bd-api.lottery.example/basedata/public/securityMobileHandler.do", "200", params, new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse response,Object object) {
                parseIssueResponse(response,(String)object);
            }
            public void parseIssueResponse(HttpResponse response,String str) {
                super.onSuccess(response,str);
                // A null body reopens the gate so the countdown can retry.
                if (str != null) {
                    try {
                        // A reply that is not a JSON object fails the cast; the ClassCastException
                        // is caught below and reopens the gate.
                        JSONObject jsonOuter = (JSONObject) new JSONTokener(str).nextValue();
                        String data = jsonOuter.getString("data");
                        // A missing code reads as -1 and takes the error branch, which shows the
                        // server's "msg". If "msg" is missing too, getString throws a
                        // JSONException, which is caught below.
                        int code = jsonOuter.optInt("code",-1);
                        if(code == 0) {
                            List<Map<String, Object>> lottData = getData(data);
                            if(lottData != null) {
                                // Only entries whose LotID is 5 are applied and any other lottery
                                // is skipped. A non-numeric LotID throws NumberFormatException,
                                // caught below.
                                for (int i = 0; i < lottData.size(); i++) {
                                    Map<String, Object> map = lottData.get(i);
                                    int id = Integer.parseInt(map.get("LotID").toString());
                                    switch (id) {
                                        case 5:
                                            lotID = 5;
                                            issueID = map.get("IssueID").toString();
                                            issueName = map.get("IssueName").toString();

                                            // The remaining seconds come from the server's own
                                            // current time, so the countdown does not depend on
                                            // the device clock.
                                            endTime = DateUtil.diffSeconds(
                                                    map.get("CurrentTime").toString(), map.get("EndTime")
                                                            .toString());
                                            strssqEndTime = map.get("EndTime").toString();

                                            IspreIssue = 0;
                                            if (map.containsKey("IspreIssue")) {
                                                IspreIssue = Integer.parseInt(map.get("IspreIssue").toString());
                                            }

                                            preIssueName = "";
                                            if (map.containsKey("preIssueName")) {
                                                preIssueName = map.get("preIssueName").toString();
                                            }

                                            // "21:30" is used for display when the server sends no
                                            // AwardTime.
                                            strSsqAwardTime = "21:30";
                                            if (map.containsKey("AwardTime")) {
                                                strSsqAwardTime = map.get("AwardTime").toString();
                                            }

                                            // substring(2) drops the first two characters of the
                                            // issue name, so a name "ab123" appears as "第123期".
                                            String htmlStr = "第" + issueName.substring(2)
                                                    + "期&nbsp;&nbsp;&nbsp;"
                                                    + DateUtil.formatRelativeDateTime(strssqEndTime)
                                                    + "截止&nbsp;&nbsp;" + strSsqAwardTime + "开奖";
                                            buy_ssqxh_llxiala_txt.setText(Html.fromHtml(htmlStr));

                                            // The tip is shown at most once per issue name. The
                                            // name is stored before the delayed check, so if this
                                            // screen is no longer on top after 500 ms, the tip is
                                            // skipped for this issue.
                                            PreferencesUtils preferencesUtils = new PreferencesUtils(SsqxhActivity.this, "jdd");
                                            String issuename = preferencesUtils.getString("ssqissue", "");
                                            if (IspreIssue == 1 && !issueName.equals(issuename)) {
                                                preferencesUtils.putString("ssqissue", issueName);
                                                new Handler().postDelayed(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // 仅当当前Activity在栈顶时弹出提示，避免对话框被其他Activity遮挡
                                                        SysApplication instance = SysApplication.getInstance();
                                                        if (instance.getCurrentActivity() == SsqxhActivity.this) {
                                                            String content = String.format(getString(R.string.tip_dialog_ssqdlt), preIssueName, issueName, DateUtil.formatRelativeDay(strssqEndTime, false)
                                                                    + strSsqAwardTime);
                                                            DialogUtils.showTipDialog(SsqxhActivity.this, getString(R.string.tip_dialog_title), content,
                                                                    getString(R.string.tip_dialog_btntext));
                                                        }
                                                    }
                                                }, 500);

                                            }
                                            // Miss data is optional. Without it the grids are
                                            // still refreshed with the arrays as they are, which
                                            // keep earlier values or zeros.
                                            if (map.get("Leaveout") != null) {
                                                buildMissNumber(map.get("Leaveout").toString());
                                            }
                                            setBallGridViewMissValue();
                                            updateBallGridViewMissValue();
                                            break;
                                    }
                                }

                            }
                        }else{
                            Toast.makeText(SsqxhActivity.this,jsonOuter.getString("msg"),Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        Log.e("error",e.toString());
                        // Every parse failure reopens the gate so the next countdown tick can ask
                        // again.
                        mNeedGetIssue.set(true);
                    } catch(NumberFormatException e){
                        e.printStackTrace();
                        mNeedGetIssue.set(true);
                    } catch (ClassCastException e) {
                        Log.e("error",e.toString());
                        mNeedGetIssue.set(true);
                    }
                } else {
                    mNeedGetIssue.set(true);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Reopens the gate when the request completes, which lets later countdown ticks
                // trigger another fetch if endTime is still non-positive.
                mNeedGetIssue.set(true);
            }

            @Override
            public void onFail(int code, String str) {
                super.onFail(code, str);
            }
        });
    }

    /**
     * Turns a JSON array string into a list of maps through ConvertJsonToList; used for both the
     * issue data and the draw data.
     */
    private List<Map<String, Object>> getData(String responseString) {

        return ConvertJsonToList.toMapList(responseString);
    }

    /**
     * 初始化界面
     */
    public void initView() {
        // The toolbar title is set up first so tv_title exists before setTitleName uses it.
        TitleBar();
        TextView what_is_dantuo = (TextView) findViewById(R.id.what_is_dantuo);
        what_is_dantuo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageActivity.navigate(SsqxhActivity.this, "什么是胆拖？",
                        "https://h5.lottery.example/common/rules/faq/dt.html?source=app", new WebPageActivity.NoActionBackClickListener());
            }
        });

        // 投注额布局
        buy_ssq_llfoot0 = (LinearLayout) findViewById(R.id.buy_ssq_llfoot0);
        buy_ssq_rlfoot1 = (RelativeLayout) findViewById(R.id.buy_ssq_rlfoot1);
        // 底部按钮布局
        buy_ssqxh_Buttondel = (TextView) findViewById(R.id.buy_ssqxh_Buttondel);
        buy_ssqxh_Buttonrandom = (TextView) findViewById(R.id.buy_ssqxh_Buttonrandom);
        buy_ssqxh_ButtonSubmit = (Button) findViewById(R.id.buy_ssqxh_Button05);

        jx_5_btn = (Button) findViewById(R.id.jx_5_btn);
        buy_ssqxh_llxiala_txt = (TextView) findViewById(R.id.buy_ssqxh_llxiala_txt);
        // Placeholder until parseIssueResponse writes the issue line.
        buy_ssqxh_llxiala_txt.setText("正在获取期次...");
        history_record = (TextView) findViewById(R.id.history_record);

        // 显示玩法规则
        guize_text = (TextView) findViewById(R.id.guize_text);
        guize_text.setText(Html.fromHtml("至少选<font color='#d53a3e'>6</font>个红球   <font color='#547bca'>1</font>个蓝球"));

        buy_ssqxh_TextView03 = (TextView) findViewById(R.id.buy_ssqxh_TextView03);
        buy_ssqxh_TextView03.setText("" + 0);
        mZhuShuo = 0;
        buy_ssqxh_TextView04 = (TextView) findViewById(R.id.buy_ssqxh_TextView04);
        buy_ssqxh_TextView04.setText("" + 0);
        mMoney = 0;
        // The footer starts on the zero state; updateBottomView at the end of this method then
        // recomputes it from any restored selections.
        buy_ssq_llfoot0.setVisibility(View.VISIBLE);
        buy_ssq_rlfoot1.setVisibility(View.GONE);

        // 设置胆拖布局区域内容颜色
        setDanTuoLayoutTextColor();

        // 初始化球区
        initBallGridView();
        // 刷新底部View
        updateBottomView();
    }

    /**
     * 设置胆拖布局区域内容颜色
     */
    private void setDanTuoLayoutTextColor() {
        ((TextView) findViewById(R.id.dantuo_red1_text)).setText(Html
                .fromHtml("胆码区-红球，我认为必出的号码，选<font color='#d53a3e'>1-5</font>个"));
        ((TextView) findViewById(R.id.dantuo_red2_text)).setText(Html
                .fromHtml("拖码区-红球，我认为可能出的号码，至少<font color='#d53a3e'>2</font>个"));
        ((TextView) findViewById(R.id.dantuo_blue1_text)).setText(Html
                .fromHtml("至少选择<font color='#547bca'>1</font>个蓝球"));
    }

    /**
     * 显示胆拖区，隐藏普通投注区
     */
    private void showDanTuoLayout() {
        // 隐藏以下3个View
        ((RelativeLayout) findViewById(R.id.guize_text_layout)).setVisibility(View.GONE);
        ((BallGridView) findViewById(R.id.redBallGridView)).setVisibility(View.GONE);
        ((BallGridView) findViewById(R.id.blueBallGridView)).setVisibility(View.GONE);
        // 显示以下6个View
        ((BallGridView) findViewById(R.id.danTuoRedBallGridView1)).setVisibility(View.VISIBLE);
        ((BallGridView) findViewById(R.id.danTuoRedBallGridView2)).setVisibility(View.VISIBLE);
        ((BallGridView) findViewById(R.id.danTuoBlueBallGridView)).setVisibility(View.VISIBLE);

        ((RelativeLayout) findViewById(R.id.dantuo_red1_layout)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.dantuo_red2_layout)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.dantuo_blue1_layout)).setVisibility(View.VISIBLE);

        // The divider below the normal red grid is shown only in normal mode.
        findViewById(R.id.redBallGridView2divider).setVisibility(View.GONE);
    }

    /**
     * 隐藏胆拖区
     */
    private void hideDanTuoLayout() {
        // 显示以下3个View
        ((RelativeLayout) findViewById(R.id.guize_text_layout)).setVisibility(View.VISIBLE);
        ((BallGridView) findViewById(R.id.redBallGridView)).setVisibility(View.VISIBLE);
        ((BallGridView) findViewById(R.id.blueBallGridView)).setVisibility(View.VISIBLE);

        // 隐藏以下6个View
        ((BallGridView) findViewById(R.id.danTuoRedBallGridView1)).setVisibility(View.GONE);
        ((BallGridView) findViewById(R.id.danTuoRedBallGridView2)).setVisibility(View.GONE);
        ((BallGridView) findViewById(R.id.danTuoBlueBallGridView)).setVisibility(View.GONE);

        ((RelativeLayout) findViewById(R.id.dantuo_red1_layout)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.dantuo_red2_layout)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.dantuo_blue1_layout)).setVisibility(View.GONE);

        findViewById(R.id.redBallGridView2divider).setVisibility(View.VISIBLE);
    }

    private void showKJDialog() {
        // kjData stays null until getKJData succeeds, so tapping earlier does nothing.
        if (kjData != null) {
            new KjListDialog(this, kjData).show();
        }
    }

    /**
     * 初始化球区
     */
    private void initBallGridView() {
        // 红球
        redBallGridView = (BallGridView) findViewById(R.id.redBallGridView);
        // Red grid holds balls 1 to 33; the blue grid below holds 1 to 16.
        redBallGridView.setBallContent(1, 33);
        redBallGridView.setType(BallGridView.BallType.RED_BALL);
        // One listener serves both normal grids. Any change marks the pick as hand-made and
        // reprices it from the two selected counts.
        BallGridView.OnSelectionChangeListener redBallGridViewListener = new BallGridView.OnSelectionChangeListener() {

            @Override
            public void onSelectionChanged() {
                mBySelf = true;
                UserDao.getInstance(SsqxhActivity.this.self).addAction(15038, "");
                FactoryResult(redBallGridView.getSelectCount(), blueBallGridView.getSelectCount());
            }
        };
        redBallGridView.setListener(redBallGridViewListener);
        // 蓝球
        blueBallGridView = (BallGridView) findViewById(R.id.blueBallGridView);
        blueBallGridView.setType(BallGridView.BallType.BLUE_BALL);
        blueBallGridView.setBallContent(1, 16);
        // Shares the red grid's listener, so blue changes reprice the ticket too.
        blueBallGridView.setListener(redBallGridViewListener);

        // 初始化胆拖区
        initDanTuoView();
        // 设置遗漏值，需要在所有的红球蓝球都初始化完成之后
        // 否者会出现 首个BallGridView 控件赋值正常
        // 后面的BallGridView会出现空指针异常
        setBallGridViewMissValue();
        updateBallGridViewMissValue();
        // 根据所选不同玩法Tag，更新球区Selections
        if (mStrPinYin.equals(CONSTANT_PTTZ_PY)) {
            // The mode decides which grids are visible and which arrays are pushed into them. A
            // tag matching neither mode leaves the layout as inflated.
            hideDanTuoLayout();
            updateSelections();
        } else if (mStrPinYin.equals(CONSTANT_DTTZ_PY)) {
            showDanTuoLayout();
            updateDanTuoSelections();
        }
    }

    /**
     * 初始化胆拖区View
     */
    private void initDanTuoView() {
        // Three dan-tuo grids tagged 1 (dan reds), 2 (tuo reds) and 3 (blues); onTagSelected uses
        // the tag to tell them apart.
        mDanTuoRedBallGridView1 = (BallGridView) findViewById(R.id.danTuoRedBallGridView1);
        mDanTuoRedBallGridView2 = (BallGridView) findViewById(R.id.danTuoRedBallGridView2);
        mDanTuoBlueBallGridView1 = (BallGridView) findViewById(R.id.danTuoBlueBallGridView);

        mDanTuoRedBallGridView1.setBallContent(1, 33);
        mDanTuoRedBallGridView1.setType(BallGridView.BallType.RED_BALL);
        mDanTuoRedBallGridView1.setTAG(1);

        mDanTuoRedBallGridView2.setBallContent(1, 33);
        mDanTuoRedBallGridView2.setType(BallGridView.BallType.RED_BALL);
        mDanTuoRedBallGridView2.setTAG(2);

        mDanTuoBlueBallGridView1.setBallContent(1, 16);
        mDanTuoBlueBallGridView1.setType(BallGridView.BallType.BLUE_BALL);
        mDanTuoBlueBallGridView1.setTAG(3);

        // Runs after the grid has already toggled num, so the rules below undo or adjust that
        // change.
        BallGridView.OnTagSelectedListener listener = new BallGridView.OnTagSelectedListener() {
            @Override
            public void onTagSelected(int tag, int num) {
                mBySelf = true;
                UserDao.getInstance(SsqxhActivity.this.self).addAction(15038, "");
                if (tag == 1) {
                    mDanRedInt = mDanTuoRedBallGridView1.getSelections();

                    // More than five dan reds is refused: with dan {1,2,3,4,5}, tapping 6 makes
                    // six, so 6 is removed again and the grid is reset to the five.
                    if (checkIfMoreThan5(mDanRedInt)) {
                        mDanRedInt.removeValue(num);
                        mDanTuoRedBallGridView1.setSelections(mDanRedInt);
                        Toast.makeText(getApplicationContext(), "胆码区红球不能超过5个哦", Toast.LENGTH_SHORT).show();

                    } else {
                        // A number may not be both dan and tuo. Choosing it as dan removes it from
                        // tuo, and the tag 2 branch below does the reverse.
                        mTuoRedInt = mDanTuoRedBallGridView2.getSelections();
                        if (isDanTuoRepeat(num, mTuoRedInt) != -1) {
                            mTuoRedInt.removeValue(num);
                            mDanTuoRedBallGridView2.setSelections(mTuoRedInt);
                        }
                    }
                } else if (tag == 2) {
                    mDanRedInt = mDanTuoRedBallGridView1.getSelections();
                    if (isDanTuoRepeat(num, mDanRedInt) != -1) {
                        mDanRedInt.removeValue(num);
                        mDanTuoRedBallGridView1.setSelections(mDanRedInt);
                    }
                }

                // Repricing runs for every tag, including the blue grid (tag 3), which has no rule
                // of its own.
                factoryDanTuoResult(mDanTuoRedBallGridView1.getSelectCount(),
                        mDanTuoRedBallGridView2.getSelectCount(), mDanTuoBlueBallGridView1.getSelectCount());
            }

        };

        mDanTuoRedBallGridView1.setSelectedListener(listener);
        mDanTuoRedBallGridView2.setSelectedListener(listener);
        mDanTuoBlueBallGridView1.setSelectedListener(listener);
    }

    /**
     * 检测已经选中的号码中是否包含该号码 两个区的红球不能重复
     *
     * @param val 点击的红球值
     * @param n   已经选中的胆码或拖码
     * @return 如果有重复的值返回该值，否则返回－1
     */
    private int isDanTuoRepeat(int val, DynArrayInt n) {
        // Ball values start at 1, so -1 can only mean the value was not found.
        int pos = -1;
        for (int i = 0; i < n.getSize(); i++) {
            int item = n.get(i);
            if (val == item) {
                return val;
            }
        }
        return pos;
    }

    /**
     * 判断胆码个数是否满足条件(胆码大于5) true--是 false--不是
     */
    private boolean checkIfMoreThan5(DynArrayInt n) {
        boolean flag = false;
        // Strictly more than five; exactly five dan reds is allowed.
        if (n.getSize() > 5) {
            flag = true;
        }
        return flag;
    }

    private Map<String, String> mPlayTagToTypeName = null;

    /**
     * 通过玩法Tag获取玩法名称
     */
    private String getPlayTypeNameByTag(String tag) {
        // A null tag gives the normal-mode name; a tag missing from the map gives null.
        return tag != null ? mPlayTagToTypeName.get(tag) : CONSTANT_PTTZ_ZW;
    }

    /**
     * 初始化玩法Tag和名称的Map
     */
    private void initPlayTagToTypeName() {
        // Built only once; both mode tags map to their display names.
        if (mPlayTagToTypeName == null) {
            mPlayTagToTypeName = new TreeMap<>();
            mPlayTagToTypeName.put(CONSTANT_PTTZ_PY, CONSTANT_PTTZ_ZW);
            mPlayTagToTypeName.put(CONSTANT_DTTZ_PY, CONSTANT_DTTZ_ZW);
        }
    }

    /**
     * 从SharedPreferences 中获取用户最后选择的玩法
     */
    private void loadLastSelectionPlayType() {
        SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences("jdd", 0);
        if (sharedPreferences != null) {
            // The stored tag defaults to the current one, which is normal mode. titleTab keeps its
            // default 0 when the stored tag matches neither mode.
            mStrPinYin = sharedPreferences.getString("LastShuangSeQiuPlayType", mStrPinYin);
            mStrZhongWen = getPlayTypeNameByTag(mStrPinYin);
            if (CONSTANT_PTTZ_PY.equals(mStrPinYin)) {
                titleTab = 0;
            } else if (CONSTANT_DTTZ_PY.equals(mStrPinYin)) {
                titleTab = 1;
            }
        }
    }

    /**
     * 将用户最后选择的玩法和遗漏值显示状态保存到SharedPreferences 中
     */
    @Override
    protected void onStop() {
        // Saving in onStop keeps the mode and miss state even when the screen is left without the
        // back key.
        saveLastPlayTypeSelection();
        saveLastSSQMissValueState();
        super.onStop();
    }

    /**
     * 双色球界面，保存用户上次选择都玩法 普通投注或胆拖投注
     */
    private void saveLastPlayTypeSelection() {
        SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences("jdd", 0);
        // commit writes synchronously; its success result is not checked.
        sharedPreferences.edit().putString("LastShuangSeQiuPlayType", mStrPinYin).commit();
    }

    /**
     * 从SharedPreferences 中获取用户最后选择的遗漏值显示状态
     */
    private void loadLastSSQMissValueState() {
        SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences("jdd", 0);
        if (sharedPreferences != null) {
            // Defaults to false, so miss values are hidden until the user turns them on.
            mCurrentMissValueState = sharedPreferences.getBoolean("LastShuangSeQiuMissValueState", false);
        }
    }

    /**
     * 双色球界面，保存用户上次选择都遗漏值显示状态
     */
    private void saveLastSSQMissValueState() {
        SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences("jdd", 0);
        sharedPreferences.edit().putBoolean("LastShuangSeQiuMissValueState", mCurrentMissValueState).commit();
    }

    /**
     * 获取近期开奖数据
     */
    private void getKJData() {

        JSONObject params = new JSONObject();
        try {
            params.put("LottID", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		// Draw-result request of type "301" for the same lottery id.
		HttpClient.request("https://bd-api.lottery.example/basedata/public/securityMobileHandler.do", "301",
				params.toString(), new ResponseCallback() {
                    @Override
                    public void onSuccess(HttpResponse response, Object object) {
                        parseKjResponse(response, (String)object);
                    }
                    public void parseKjResponse(HttpResponse response,String str) {
                        super.onSuccess(response, str);
                        try {
                            Object json = new JSONTokener(str).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonOuter = (JSONObject) json;
                                int code = jsonOuter.optInt("code",-1);
                                if(code == 0) {
                                    String data = jsonOuter.getString("data");
                                    // Empty data or "{}" leaves kjData unchanged, so the dialog
                                    // keeps its earlier data or stays disabled.
                                    if (!"".equals(jsonOuter.optString("data")) && !"{}".equals(jsonOuter.optString("data"))) {
                                        kjData = getData(data);
                                        // Each map is enriched in place. "Issue" gets the suffix
                                        // 期, and "WinNumber" such as "01,02,03,04,05,06+07"
                                        // becomes Ball "01 02 03 04 05 06" and BlueBall "07". With
                                        // no '+', BlueBall is empty.
                                        for (int i = 0; i < kjData.size(); i++) {
                                            String issue = kjData.get(i).get("Issue") + "期";
                                            kjData.get(i).put("Issue", issue);
                                            String[] issueBall = String.valueOf(kjData.get(i).get("WinNumber"))
                                                    .split("\\+");// 红球和蓝球以+分开
                                            kjData.get(i).put("Ball", issueBall[0].replaceAll(",", " "));
                                            kjData.get(i).put("BlueBall",
                                                    issueBall.length > 1 ? issueBall[1].trim() : "");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // kjData is assigned before the loop, so an error part-way leaves some
                            // entries enriched and the rest raw.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onFail(int code, String str) {
                        super.onFail(code, str);
                    }
                });
    }

    /**
     * 机选
     */
    public void Random(int numType1, int numType2) {
        // Draws numType1 distinct reds and numType2 distinct blues into the normal arrays, shows
        // them, and prices the result exactly as FactoryResult does.
        UserDao.getInstance(this).addAction(45003, "");
        mBySelf = false;
        red_dintInt.clear();
        blue_dintInt.clear();
        red_dintInt.addAll(RandomGenData(1, 33, numType1));
        blue_dintInt.addAll(RandomGenData(1, 16, numType2));

        updateSelections();
        // Pricing uses the same expression as FactoryResult, applied to the freshly drawn counts.
        float Result1 = FactoryNum.power((float) red_dintInt.getSize(), 6) / FactoryNum.power(6.0F, 6) * blue_dintInt.getSize();
        allMoney = (int) (Result1 + 0.000001) * 2;
        buy_ssqxh_TextView03.setText("" + (int) (Result1 + 0.000001));
        mZhuShuo = (int) (Result1 + 0.000001);
        buy_ssqxh_TextView04.setText("" + (int) (Result1 + 0.000001) * 2);
        mMoney = (int) (Result1 + 0.000001) * 2;
        // Zero bets shows the shake prompt; otherwise the footer with count and money is shown.
        if ((int) (Result1 + 0.000001) == 0) {
            buy_ssq_llfoot0.setVisibility(View.VISIBLE);
            TextView mTextView = (TextView) findViewById(R.id.buy_ssq_llfoot0_text);
            mTextView.setText("摇一摇，机选一注");
            buy_ssq_rlfoot1.setVisibility(View.GONE);
        } else {
            buy_ssq_llfoot0.setVisibility(View.GONE);
            buy_ssq_rlfoot1.setVisibility(View.VISIBLE);

        }
    }

    // 生成随机数
    public int[] RandomGenData(int minNum, int maxNum, int type) {
        // Draws type distinct values from minNum..maxNum without repeats: each chosen value is
        // removed from the candidate list before the next draw.
        Random rand = new Random();
        int[] res = new int[type];

        List<Integer> index = new ArrayList<>();
        for (int i = minNum; i <= maxNum; i++) {
            index.add(i);
        }

        int len = maxNum - minNum + 1;
        for (int i = 0; i < type; i++) {
            // Only len - i candidates remain on pass i. For 1..16 with type 1, a single draw is
            // made from 16 values. type must not exceed len, or nextInt receives zero or less and
            // throws.
            int idx = rand.nextInt(len - i);
            res[i] = index.get(idx);
            index.remove(idx);
        }

        // Sorted ascending so ticket strings and grid selections list numbers in order.
        Arrays.sort(res);

        return res;
    }

    /**
     * 根据选定的红球和蓝球的数量，计算投注额
     *
     * @param num1 红球数量
     * @param num2 蓝球数量
     */
    public void FactoryResult(int num1, int num2) {
        // 0.000001 is added before truncating so that a float just under a whole number counts as
        // that number: 6.9999995 becomes 7 bets and 14 money, not 6 and 12.
        float Result1 = FactoryNum.power((float) num1, 6) / FactoryNum.power(6.0F, 6) * num2;
        allMoney = (int) (Result1 + 0.000001) * 2;
        buy_ssqxh_TextView03.setText("" + (int) (Result1 + 0.000001));
        mZhuShuo = (int) (Result1 + 0.000001);
        buy_ssqxh_TextView04.setText("" + (int) (Result1 + 0.000001) * 2);
        mMoney = (int) (Result1 + 0.000001) * 2;
        if ((int) (Result1 + 0.000001) == 0) {
            buy_ssq_llfoot0.setVisibility(View.VISIBLE);
            TextView mTextView = (TextView) findViewById(R.id.buy_ssq_llfoot0_text);
            mTextView.setText("摇一摇，机选一注");
            buy_ssq_rlfoot1.setVisibility(View.GONE);
        } else {
            buy_ssq_llfoot0.setVisibility(View.GONE);
            buy_ssq_rlfoot1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据选定的胆码、拖码和蓝球的数量，计算投注额。 适用于选完数字后，触发计算投注额
     *
     * @param redNum  胆码红球数量
     * @param tuoNum  拖码红球数量
     * @param blueNum 蓝球数量
     */
    private void factoryDanTuoResult(int redNum, int tuoNum, int blueNum) {
        // When the counts break the dan-tuo rules, only the footer switches to "至少选择一注";
        // mDanTuoZhuShu, mDanTuoMoney and allMoney keep their previous values.
        boolean isSatisfyDanTuo = checkIsSatisfyDanTuo(redNum, tuoNum, blueNum);

        // 胆拖 号码是否满足利于计算投注额
        if (isSatisfyDanTuo) {
            // The tuo count is raised with 6 - redNum as the exponent, so with 2 dan reds the
            // expression uses 4; the blue count multiplies the result.
            float Result1 = (FactoryNum.power((float) tuoNum, 6 - redNum) / FactoryNum
                    .power((float) (6 - redNum), 6 - redNum)) * blueNum;
            allMoney = (int) (Result1 + 0.000001) * 2;
            buy_ssqxh_TextView03.setText("" + (int) (Result1 + 0.000001));
            mDanTuoZhuShu = (int) (Result1 + 0.000001);
            buy_ssqxh_TextView04.setText("" + (int) (Result1 + 0.000001) * 2);
            mDanTuoMoney = (int) (Result1 + 0.000001) * 2;
            if ((int) (Result1 + 0.000001) == 0) {
                buy_ssq_llfoot0.setVisibility(View.VISIBLE);
                TextView mTextView = (TextView) findViewById(R.id.buy_ssq_llfoot0_text);
                mTextView.setText("至少选择一注");
                buy_ssq_rlfoot1.setVisibility(View.GONE);
            } else {
                buy_ssq_llfoot0.setVisibility(View.GONE);
                buy_ssq_rlfoot1.setVisibility(View.VISIBLE);
            }
        } else {
            buy_ssq_llfoot0.setVisibility(View.VISIBLE);
            TextView mTextView = (TextView) findViewById(R.id.buy_ssq_llfoot0_text);
            mTextView.setText("至少选择一注");
            buy_ssq_rlfoot1.setVisibility(View.GONE);
        }

    }

    /**
     * 普通投注或胆拖投注 确定 根据投注类型判断传给下一个界面的数据格式** 组织投注串的格式 并传入下一个界面
     */
    protected void goXhlbSubmit() {
        // 获取最新期次时显示请等待
        if (issueName == null || issueName.equals("")) {
            Toast.makeText(this, R.string.is_retrieving_period_time, Toast.LENGTH_SHORT).show();
            return;
        }
        OrderReportHelper.recordCode("b1");
        // Normal mode needs at least six reds and one blue. If nothing at all is picked, the
        // submit button makes a random pick instead of submitting.
        if (mStrPinYin.equals("SSQ_PTTZ")) {
            DynArrayInt re = redBallGridView.getSelections();
            DynArrayInt bl = blueBallGridView.getSelections();

            int[] redarr = re.getAllSortInt();
            int[] blurarr = bl.getAllSortInt();

            // 判断投注号码数量是不是多余6，如果少于6，提示用户至少选择6个数字
            // 若无选定号码，点击底部“确定”，触发 机选。
            if (redarr == null || blurarr == null || redarr.length <= 5 || blurarr.length <= 0) {
                if (redarr.length == 0 && blurarr.length == 0) {
                    Random(6, 1);
                    return;
                } else {
                    Toast.makeText(this, R.string.select_at_least_one_number, Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // More than 20 reds is refused with a toast.
            if (redarr.length > 20) {
                Toast.makeText(this, R.string.optional_twenty_most_red_balls, Toast.LENGTH_SHORT).show();
                return;
            }

            // toBallString leaves a trailing separator, and substring removes it. editNum later
            // splits these parts on spaces.
            String redstr = re.toBallString(redarr);
            redstr = redstr.substring(0, redstr.length() - 1);
            String blrstr = bl.toBallString(blurarr);
            blrstr = blrstr.substring(0, blrstr.length() - 1);
            // The money is read back from the footer text that FactoryResult or Random wrote for
            // this selection.
            String ssq_SumMoney = buy_ssqxh_TextView04.getText().toString();

            BallDTO balls = new BallDTO();
            balls.setSsq_ball(redstr + "-" + blrstr + "-" + ssq_SumMoney);
            Log.i("application_ssq", "InitLabel:application_ssq_sel:" + GlobalState.getInstance().getRedBalls().size());
            // 若是从列表跳转来编辑且位置有效，则在相应位置替换
            if (position != -1 && GlobalState.getInstance().getRedBalls().size() > position) {
                GlobalState.getInstance().getRedBalls().remove(position);
                GlobalState.getInstance().getRedBalls().add(position, balls);
            } else {
                // 否则向列表中增加数据
                GlobalState.getInstance().getRedBalls().add(balls);
            }

            // allMoney is added to the running total kept in GlobalState.
            GlobalState.getInstance().setBallCount(GlobalState.getInstance().getBallCount() + allMoney);
            Intent intent = new Intent();
            intent.putExtra("list_ssqdto", GlobalState.getInstance().getRedBalls());
            intent.putExtra("AllMoney", GlobalState.getInstance().getBallCount());
            intent.putExtra("LotID", lotID);
            intent.putExtra("IssueID", issueID);
            intent.putExtra("IssueName", issueName);
            // 记录选号是自选还是机选
            String tempStatus = mBySelf ? "1" : "0"; // 自选1， 机选0
            mBySelfList = StrUtil.replaceAt(mBySelfList, position, tempStatus);// 根据列表项是否被修改，该内容同步修改
            intent.putExtra("mBySelfList", mBySelfList);
            intent.putExtra("from_tag", "SsqxhActivity");
            intent.setClass(SsqxhActivity.this, SsqxhlbActivity.class);
            // The list screen is started with request code 122 and this screen finishes right
            // after.
            startActivityForResult(intent, 122);
            finish();

        } else if (mStrPinYin.equals("SSQ_DTTZ")) {
            // Reads the grids' current picks into the dan-tuo fields before validating them.
            mDanRedInt = mDanTuoRedBallGridView1.getSelections();
            mTuoRedInt = mDanTuoRedBallGridView2.getSelections();
            mTuoBlueInt = mDanTuoBlueBallGridView1.getSelections();

            if (checkIsSatisfyDanTuo(mDanRedInt.getSize(), mTuoRedInt.getSize(), mTuoBlueInt.getSize())) {
                String redstr = mDanRedInt.toBallString(mDanRedInt.getAllInt());
                redstr = redstr.substring(0, redstr.length() - 1);

                String tuostr = mTuoRedInt.toBallString(mTuoRedInt.getAllInt());
                tuostr = tuostr.substring(0, tuostr.length() - 1);

                String blrstr = mTuoBlueInt.toBallString(mTuoBlueInt.getAllInt());
                blrstr = blrstr.substring(0, blrstr.length() - 1);

                String orderInfoMoney = buy_ssqxh_TextView04.getText().toString();
                // The footer text is numeric here because factoryDanTuoResult wrote it for these
                // same counts.
                int countMoney = Integer.parseInt(orderInfoMoney);

                BallDTO balls = new BallDTO();
                // editNum recognises this format by the closing parenthesis and splits it through
                // TranslateSSQ.splitDanTuo.
                balls.setSsq_ball("(" + redstr + ")" + tuostr + "-" + blrstr + "-" + countMoney);
                if (position != -1 && GlobalState.getInstance().getRedBalls().size() > position) {
                    GlobalState.getInstance().getRedBalls().remove(position);
                    GlobalState.getInstance().getRedBalls().add(position, balls);
                } else {
                    GlobalState.getInstance().getRedBalls().add(balls);
                }

                GlobalState.getInstance().setBallCount(GlobalState.getInstance().getBallCount() + allMoney);

                Intent intent = new Intent();
                intent.putExtra("list_ssqdto", GlobalState.getInstance().getRedBalls());
                intent.putExtra("AllMoney", GlobalState.getInstance().getBallCount());
                intent.putExtra("LotID", lotID);
                intent.putExtra("IssueID", issueID);
                intent.putExtra("IssueName", issueName);
                // 记录选号是自选还是机选

                String tempStatus = mBySelf ? "1" : "0"; // 自选1， 机选0
                mBySelfList = StrUtil.replaceAt(mBySelfList, position, tempStatus);// 根据列表项是否被修改，该内容同步修改
                intent.putExtra("mBySelfList", mBySelfList);

                intent.putExtra("from_tag", "SsqxhActivity");
                intent.setClass(SsqxhActivity.this, SsqxhlbActivity.class);
                startActivityForResult(intent, 122);
                finish();
            } else {
                Toast.makeText(this, R.string.select_at_least_one_number, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 判断胆拖选号是否符合规则。以便 获取投注额
     *
     * @param danNum   胆码红球数量
     * @param tuoNum   拖码红球数量
     * @param bllueNum 蓝球数量
     */
    private boolean checkIsSatisfyDanTuo(int danNum, int tuoNum, int bllueNum) {
        // The dan count must be 1–5, tuo at least 2, dan + tuo at least 7, and blue at least 1.
        // With 2 dan and 4 tuo the total is 6, which fails; 2 dan, 5 tuo and 1 blue passes.
        boolean isSatisfyDanTuo = false;

        // 胆码1-5个，且拖码至少2个，且胆码+拖码至少7个，且至少选择了一个蓝球
        if (danNum >= 1 && danNum <= 5 && tuoNum >= 2) {
            if (danNum + tuoNum >= 7) {
                isSatisfyDanTuo = true;
                if (bllueNum >= 1) {
                    isSatisfyDanTuo = true;
                } else {
                    isSatisfyDanTuo = false;
                }
            } else {
                isSatisfyDanTuo = false;
            }
        } else {
            isSatisfyDanTuo = false;
        }
        return isSatisfyDanTuo;
    }

    /**
     * 判断是否登录
     *
     * @return：true 已经登陆 false 没有登录
     */
    public boolean checkUserLogin() {
        // True when both play name and play code are non-empty, or when the game name is
        // non-empty.
        return !(GlobalState.getInstance().getPlayName().equals("") || GlobalState.getInstance().getPlayCode()
                .equals(""))
                || !GlobalState.getInstance().getGameName().equals("");
    }

    public void TitleBar(){
        titleBar("");
        tv_title = (TextView) findViewById(R.id.tv_title);
        setTitleName();
        tv_title.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isdismis is cleared before the popup opens and set again by its dismiss
                // listener.
                if(isdismis){
                    UserDao.getInstance(self).addAction(110215, "");
                    isdismis = false;
                    showPopup();
                }
            }
        });
    }

    private void setTitleName(){
        tv_title.setText(mStrZhongWen);
        // setCompoundDrawables needs explicit bounds, so the arrow is sized to its intrinsic width
        // and height first.
        Drawable drawable= getResources().getDrawable(R.drawable.icon_smallarrow_dow);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_title.setCompoundDrawables(null, null, drawable, null);
    }

    private void showPopup(){
        // The popup receives titleTab as the current entry; item positions follow titleList.
        PopupWindowUtil popupWindowUtil = new PopupWindowUtil(self, titleList, titleTab, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void clickPopupItem(int position) {
                UserDao.getInstance(self).addAction(15037, "");
                // Choosing the current mode does nothing. Otherwise the mode switches layout and
                // price, then the title and the miss values of every grid are refreshed; any
                // exception is only printed.
                if (titleTab != position) {
                    titleTab = position;
                    try {
                        setOrderFieldMenu(titleTab);
                        setPlayType();
                        setTitleName();
                        setBallGridViewMissValue();
                        updateBallGridViewMissValue();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }, R.layout.item_title_textview);

        popupWindowUtil.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isdismis = true;
            }
        });

        // The popup is anchored to the toolbar with a 60 dp horizontal offset converted to pixels.
        popupWindowUtil.showAtPosition(toolbar, Gravity.LEFT|Gravity.TOP, AppUtils.dipToPxRounded(self, 60.0F), 0);
    }

    private void setOrderFieldMenu(int menuID) {
        // menuID follows titleList order; any other value changes nothing.
        switch (menuID) {
            case 0:
                mStrPinYin = CONSTANT_PTTZ_PY;
                mStrZhongWen = CONSTANT_PTTZ_ZW;
                hideDanTuoLayout();
                updateBottomView();

                break;
            case 1:
                mStrPinYin = CONSTANT_DTTZ_PY;
                mStrZhongWen = CONSTANT_DTTZ_ZW;
                showDanTuoLayout();
                updateBottomView();
                break;
        }
    }

    /**
     * Any tag other than the normal one counts as dan-tuo here.
     */
    private void setPlayType() {
        if (mStrPinYin.equals(CONSTANT_PTTZ_PY)) {
            mPlayType = CONSTANT_PLAYTYPE_PT;
        } else {
            mPlayType = CONSTANT_PLAYTYPE_DT;
        }
    }

    private void updateBottomView() {
        // Shake-to-pick and the random button exist only in normal mode. Both branches reprice
        // from the grids' current counts.
        if (mStrPinYin.equals(CONSTANT_PTTZ_PY)) {
            registerSensor();
            buy_ssqxh_Buttonrandom.setVisibility(View.VISIBLE);
            FactoryResult(redBallGridView.getSelectCount(), blueBallGridView.getSelectCount());
        } else {
            unRegisterSensor();
            buy_ssqxh_Buttonrandom.setVisibility(View.GONE);
            factoryDanTuoResult(mDanTuoRedBallGridView1.getSelectCount(),
                    mDanTuoRedBallGridView2.getSelectCount(), mDanTuoBlueBallGridView1.getSelectCount());
        }
    }

    private void registerSensor() {
        // At most one sensor listener exists at a time; unRegisterSensor nulls the field so the
        // next call creates a new one.
        if (sensor == null) {
            sensor = new SensorListener(this);
            sensor.setOnSensorListener(new SensorListener.OnSensorListener() {
                @Override
                public void onShake() {
                    // Vibrates for 500 ms, then picks one random bet.
                    SoundManage.vibrate(SsqxhActivity.this, 500);
                    Random(6, 1);
                    mBySelf = false;
                }
            });
        }

    }

    /**
     * 根据 机选出来的结果，更新红球和蓝球的选号结果显示
     */
    private void updateSelections() {
        // The normal grids are overwritten from red_dintInt and blue_dintInt, which is how random
        // picks, restored tickets and trend-graph picks appear.
        redBallGridView.setSelections(red_dintInt);
        blueBallGridView.setSelections(blue_dintInt);
    }

    /**
     * 更新胆拖区 根据已选状态 刷新球区
     */
    private void updateDanTuoSelections() {
        mDanTuoRedBallGridView1.setSelections(mDanRedInt);
        mDanTuoRedBallGridView2.setSelections(mTuoRedInt);
        mDanTuoBlueBallGridView1.setSelections(mTuoBlueInt);
    }

    /**
     * 根据趋势图中传递的号码，更新原界面上选定的号码 目前只更新普通投注选号结果
     */
    private void updatePuTongBallsFromQuShiTu(Intent data) {
        // Only normal mode takes numbers back from the trend graph; in dan-tuo mode the returned
        // data is ignored.
        if (mStrPinYin.equals(CONSTANT_PTTZ_PY)) {
            red_dintInt.clear();
            blue_dintInt.clear();
            int[] redballIndex = data.getIntArrayExtra("redBall");
            if (redballIndex != null && redballIndex.length != 0) {
                red_dintInt.addAll(redballIndex);
            }
            int[] blueballIndex = data.getIntArrayExtra("blueBall");
            if (blueballIndex != null && blueballIndex.length != 0) {
                blue_dintInt.addAll(blueballIndex);
            }

            updateSelections();
            updateBottomView();
        }
    }

    /**
     * 界面恢复时，普通投注下注册摇一摇传感器
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The shake sensor is re-registered on resume only in normal mode, matching
        // updateBottomView.
        if (mStrPinYin.equals("SSQ_PTTZ")) {
            registerSensor();
        }

    }

    /**
     * 界面暂停时注销传感器
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The sensor is released on every pause, whatever the mode.
        unRegisterSensor();
    }

    private void unRegisterSensor() {
        if (sensor != null) {
            // unregister is called before the reference is dropped so the listener stops receiving
            // shakes.
            sensor.unregister();
            sensor = null;
        }
    }

    /**
     * 编辑列表中已有的一注时，还原其选号
     */
    private void editNum() {
        String Jxstr = "";
        // Any failure here, such as an index outside the list, is swallowed and leaves Jxstr
        // empty, so nothing is restored.
        try {
            Jxstr = ((BallDTO) GlobalState.getInstance().getRedBalls().get(position))
                    .getSsq_ball();
        } catch (Exception e) {
        }
        if (!Jxstr.equals("")) {
            // Only dan-tuo tickets contain ")", because goXhlbSubmit wraps the dan reds in
            // parentheses.
            if (Jxstr.contains(")")) {
                mStrPinYin = CONSTANT_DTTZ_PY;
                mStrZhongWen = getPlayTypeNameByTag(mStrPinYin);
                String[] tempArray = TranslateSSQ.splitDanTuo(Jxstr);
                // 0 - 红胆 1 - 红拖 2 - 蓝拖
                String[] redDan = tempArray[0].trim().split(" ");
                String[] redTuo = tempArray[1].trim().split(" ");
                String[] blueTuo = tempArray[2].trim().split(" ");
                // Index 3 of the split result holds the ticket's money.
                String Money = tempArray[3].trim();
                clearDanTuoSelected();
                // allMoney starts from the stored money; updateBottomView in initView recomputes
                // it, but in dan-tuo mode only when the restored counts satisfy the rules.
                allMoney = Utility.toInt(Money);
                for (String val : redDan) {
                    int temp = Utility.toInt(val);
                    mDanRedInt.add(temp);
                }
                for (String val : redTuo) {
                    int temp = Utility.toInt(val);
                    mTuoRedInt.add(temp);
                }
                for (String val : blueTuo) {
                    int temp = Utility.toInt(val);
                    mTuoBlueInt.add(temp);
                }
            } else {
                mStrPinYin = CONSTANT_PTTZ_PY;
                mStrZhongWen = getPlayTypeNameByTag(mStrPinYin);

                // Normal tickets split on '-' into red part, blue part and money, for example "1 2
                // 3 4 5 6-7-2".
                String[] szBall = Jxstr.split("-");
                String[] redball = szBall[0].trim().split(" ");
                String[] blueball = szBall[1].trim().split(" ");
                String Money = szBall[2].trim();
                red_dintInt.clear();
                blue_dintInt.clear();
                // Read as a double, then truncated, so money text with a decimal part still
                // parses.
                allMoney = (int) Utility.toDouble(Money);
                for (int i = 0; i < redball.length; i++) {
                    int temp = Utility.toInt(redball[i]);
                    red_dintInt.add(temp);
                }
                for (int i = 0; i < blueball.length; i++) {
                    int temp = Utility.toInt(blueball[i]);
                    blue_dintInt.add(temp);
                }
            }
        }
    }

    /**
     * 清除用户选中的红球胆拖区和蓝球区
     */
    private void clearDanTuoSelected() {
        // Null checks guard each array.
        if (mDanRedInt != null) {
            mDanRedInt.clear();
        }

        if (mTuoRedInt != null) {
            mTuoRedInt.clear();
        }

        if (mTuoBlueInt != null) {
            mTuoBlueInt.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always unregisters the sensor, finishes this screen and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            unRegisterSensor();
            // When opened from the ticket list, the current shared list, total and flags go back
            // to the list screen. Otherwise initBalls resets GlobalState's ticket data.
            if (ifbacklist) {
                Intent mIntent = new Intent();
                mIntent.putExtra("list_ssqdto", GlobalState.getInstance().getRedBalls());
                mIntent.putExtra("AllMoney", GlobalState.getInstance().getBallCount());
                mIntent.putExtra("LotID", lotID);
                mIntent.putExtra("IssueID", issueID);
                mIntent.putExtra("IssueName", issueName);
                // 记录选号是自选还是机选
                String tempStatus = mBySelf ? "1" : "0"; // 自选1， 机选0
                mBySelfList = StrUtil.replaceAt(mBySelfList, position, tempStatus);// 根据列表项是否被修改，该内容同步修改
                mIntent.putExtra("mBySelfList", mBySelfList);
                mIntent.putExtra("from_tag", "SsqxhActivity");
                mIntent.setClass(SsqxhActivity.this, SsqxhlbActivity.class);
                startActivityForResult(mIntent, 122);
            } else {
                GlobalState.getInstance().initBalls();
                // When opened from a push, the main screen is started so the user does not leave
                // the app.
                if (ifPush) {
                    Intent intent = new Intent(SsqxhActivity.this,
                            JddMainActivity.class);
                    startActivity(intent);
                }
            }
            finish();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_right_more, menu);

        MenuItem item = menu.findItem(R.id.action_right_one);
        // Extra lottery options are looked up in GlobalState by lotID; without an entry the first
        // menu item keeps its default setup.
        if (GlobalState.getInstance().getExtras().containsKey(lotID)) {
            lottOpInfo = (LottOpBean.LottOpInfo) GlobalState.getInstance().getExtras().get(lotID);
            AppUtils.setupLottOpMenuItem(lottOpInfo, item, self);
        }

        menu.findItem(R.id.action_never_one).setTitle("走势图");
        menu.findItem(R.id.action_never_two).setTitle("开奖记录");
        // The title names the action the next tap will perform: "隐藏遗漏" while miss values are
        // shown.
        String str = mCurrentMissValueState ? "隐藏遗漏" : "显示遗漏";
        menu.findItem(R.id.action_never_thr).setTitle(str);
        MenuItem itemIntro = menu.findItem(R.id.action_never_for);
        itemIntro.setVisible(true);
        itemIntro.setTitle("玩法介绍");

        return true;
    }

    /**
     * Overwritten in onCreate by loadLastSSQMissValueState and saved in onStop.
     */
    private boolean mCurrentMissValueState = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Toolbar home behaves exactly like the back key; the null event is fine because
                // that branch of onKeyDown reads only keyCode.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            case R.id.action_never_one:
                // 添加用户行为
                UserDao.getInstance(this).addAction(45013, "");
                // The trend graph needs a known issue. In normal mode it also receives the current
                // picks and may send new ones back under request code 142.
                if (issueName != null && !issueName.equals("")) {
                    Intent intent = new Intent(this, NumericTrendGraphActivity.class);
                    intent.putExtra("endTime", DateUtil.formatRelativeDateTime(strssqEndTime));
                    intent.putExtra("issue", issueName);
                    intent.putExtra("lottId", 5);

                    if (mStrPinYin.equals(CONSTANT_PTTZ_PY)) {
                        intent.putExtra("showSelectPanel", true);

                        DynArrayInt redBallArray = redBallGridView.getSelections();
                        if (redBallArray != null) {
                            intent.putExtra("redBall", redBallArray.getAllInt());
                        }

                        DynArrayInt blueBallArray = blueBallGridView.getSelections();
                        if (blueBallArray != null) {
                            intent.putExtra("blueBall", blueBallArray.getAllInt());
                        }
                    } else {
                        intent.putExtra("showSelectPanel", false);
                    }

                    startActivityForResult(intent, 142);
                } else {
                    // 未获取期次
                    Toast.makeText(this, R.string.is_retrieving_period_time, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_never_two:
                UserDao.getInstance(this).addAction(45014, "");
                Intent kangjianginfointent = new Intent(getApplicationContext(), KjinfoListByType.class);
                kangjianginfointent.putExtra("LottID", "5");
                kangjianginfointent.putExtra("LottName", getString(R.string.kjinfo_number_s_info02));
                kangjianginfointent.putExtra("from_tag", "SsqxhActivity");
                this.startActivity(kangjianginfointent);
                break;
            case R.id.action_never_thr:
                // 添加用户行为
                UserDao.getInstance(this).addAction(45015, "");
                // The first toggle ever shows an explanation dialog; the flag stays false
                // afterwards.
                if (isFirstShowYiLou()) {
                    setIsFirstShowYiLouFalse();
                    MaterialDialogUtil.getInstance().showMissAlertDialog(self);
                }
                mCurrentMissValueState = !mCurrentMissValueState;
                item.setTitle(mCurrentMissValueState ? "隐藏遗漏" : "显示遗漏");
                // Only the visible mode's grids get the new switch here. The other mode's grids
                // get it on the next mode change, through updateBallGridViewMissValue.
                if (mStrPinYin.equals(CONSTANT_PTTZ_PY)) {
                    redBallGridView.setMissSwitch(mCurrentMissValueState);
                    blueBallGridView.setMissSwitch(mCurrentMissValueState);
                    updateSelections();
                } else {
                    // 重新设置 是否显示遗漏值
                    mDanTuoRedBallGridView1.setMissSwitch(mCurrentMissValueState);
                    mDanTuoRedBallGridView2.setMissSwitch(mCurrentMissValueState);
                    mDanTuoBlueBallGridView1.setMissSwitch(mCurrentMissValueState);
                    // 更新选区
                    updateDanTuoSelections();
                }

                break;
            case R.id.action_never_for:
                UserDao.getInstance(this).addAction(45016, "");
                Intent introduction = new Intent(getApplicationContext(), CaiPiaoHelp.class);
                introduction.putExtra("cp_title", "双色球");
                introduction.putExtra("cp_url", "ssq.html");
                introduction.putExtra("from_tag", "SsqxhActivity");
                this.startActivity(introduction);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Normal-mode picks shared by Random, editNum, the five-ticket button, the trend-graph result
     * and updateSelections.
     */
    private DynArrayInt red_dintInt = new DynArrayInt();
    private DynArrayInt blue_dintInt = new DynArrayInt();

    // 胆区红球
    private DynArrayInt mDanRedInt = new DynArrayInt();
    // 拖区红球
    private DynArrayInt mTuoRedInt = new DynArrayInt();
    // 拖码蓝球
    private DynArrayInt mTuoBlueInt = new DynArrayInt();

    /**
     * Dan-tuo counterparts of mZhuShuo and mMoney, written by factoryDanTuoResult and zeroed by
     * the clear button.
     */
    private int mDanTuoZhuShu = 0;
    private int mDanTuoMoney = 0;

    /**
     * Ball number n is stored at index n - 1: red 1 at index 0 and red 33 at 32; blues likewise 0
     * to 15.
     */
    private int[] mMissNum1 = new int[33]; // 红球遗漏值序列
    private int[] mMissNum2 = new int[16]; // 蓝球遗漏值序列

    /**
     * 初始化数组
     */
    private void initMissNum() {
        // Resets both miss arrays to zero.
        for (int i = 0; i < mMissNum1.length; i++) {
            mMissNum1[i] = 0;
        }

        for (int i = 0; i < mMissNum2.length; i++) {
            mMissNum2[i] = 0;
        }
    }

    /**
     * 根据遗漏数组String 构造 双色球遗漏值数组
     */
    private void buildMissNumber(String jsonStr) {
        // Expects an object with "Red" and "Blue" arrays of {num, count} entries. Cast and JSON
        // errors are logged, leaving the arrays partly or wholly unchanged.
        try {
            JSONObject data = (JSONObject) new JSONTokener(jsonStr).nextValue();

            List<Map<String, Object>> redListBean = ConvertJsonToList
                    .toMapList(data.getString("Red"));
            parseMissRedValue(redListBean);
            List<Map<String, Object>> blueListBean = ConvertJsonToList
                    .toMapList(data.getString("Blue"));

            parseMissBlueValue(blueListBean);

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        } catch (ClassCastException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 解析双色球红球遗漏值列表
     */
    private void parseMissRedValue(List<Map<String, Object>> redListBean) {
        for (int i = 0; i < redListBean.size(); i++) {
            Map<String, Object> redMap = redListBean.get(i);
            // "num" must be a string and "count" an Integer. A NumberFormatException from parseInt
            // is not caught here but in parseIssueResponse.
            String sumStrInvolvedIn = (String) redMap.get("num");
            int redBallNumber = Integer.parseInt(sumStrInvolvedIn);
            // num "07" is stored at index 6.
            mMissNum1[redBallNumber - 1] = (Integer) redMap.get("count");
        }
    }

    /**
     * 解析双色球蓝球遗漏值列表
     */
    private void parseMissBlueValue(List<Map<String, Object>> blueListBean) {
        for (int i = 0; i < blueListBean.size(); i++) {
            Map<String, Object> blueMap = blueListBean.get(i);
            String sumStrInvolvedIn = (String) blueMap.get("num");
            int blueBallNumber = Integer.parseInt(sumStrInvolvedIn);
            // Same mapping for blue: num "16" goes to index 15.
            mMissNum2[blueBallNumber - 1] = (Integer) blueMap.get("count");
        }
    }

    /**
     * 设置球区遗漏值
     */
    private void setBallGridViewMissValue() {
        // The normal and dan-tuo grids receive the same two arrays, so one miss response feeds
        // both modes.
        redBallGridView.setMissValue(mMissNum1);
        blueBallGridView.setMissValue(mMissNum2);

        mDanTuoRedBallGridView1.setMissValue(mMissNum1);
        mDanTuoRedBallGridView2.setMissValue(mMissNum1);
        mDanTuoBlueBallGridView1.setMissValue(mMissNum2);
    }

    /**
     * 设置遗漏值是否显示或隐藏
     */
    private void updateBallGridViewMissValue() {
        // Applies the saved show/hide state to all five grids, visible or not.
        redBallGridView.setMissSwitch(mCurrentMissValueState);
        blueBallGridView.setMissSwitch(mCurrentMissValueState);
        // 更新胆拖区遗漏值
        mDanTuoRedBallGridView1.setMissSwitch(mCurrentMissValueState);
        mDanTuoRedBallGridView2.setMissSwitch(mCurrentMissValueState);
        mDanTuoBlueBallGridView1.setMissSwitch(mCurrentMissValueState);
    }

    /**
     * 判断是否为该界面第一次显示遗漏值
     */
    private boolean isFirstShowYiLou() {
        // Defaults to true, so the dialog appears on the first toggle after install.
        boolean IsFirstShowYiLou = true;
        SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences("jdd", 0);
        if (sharedPreferences != null) {
            IsFirstShowYiLou = sharedPreferences.getBoolean("IsFirstShowYiLou", true);
        }
        return IsFirstShowYiLou;
    }

    /**
     * 在SharedPreferences 中设置IsFirstShowYiLou 为false 以防再次弹出提示遗漏值
     */
    private void setIsFirstShowYiLouFalse() {
        SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences("jdd", 0);
        // commit writes synchronously; its success result is not checked.
        sharedPreferences.edit().putBoolean("IsFirstShowYiLou", false).commit();
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable stops the countdown from reposting itself after the activity is
        // gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 122) {
                // An OK result from the list screen (code 122) acts like the back key.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            } else if (requestCode == 137) {
                // Code 137 submits the current selection directly.
                goXhlbSubmit();
            } else if (requestCode == 142) {
                // Code 142 comes from the trend graph started in onOptionsItemSelected.
                updatePuTongBallsFromQuShiTu(data);
            }
        }
    }
}
