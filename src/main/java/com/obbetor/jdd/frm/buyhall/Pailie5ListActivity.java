/*
 * Keeps and submits a list of 排列五 bets. Each bet lives in GlobalState's dan-ball list as a string
 * such as "4|0|8|2|7-2", which holds five positions and then that bet's money, while the field
 * list holds the matching row maps shown in the ListView. Bets arrive from the intent, from the
 * random buttons, or from Pailie5xhActivity, and every add goes through getData and then
 * initSimpleAdapter, which rebuilds GlobalState and the money totals. The multiple (bs) and chase
 * (zh) boxes feed mMoney = allMoney × zh × bs, which updataFootVeiw shows. The order button checks
 * limits and passes makeAappointment's JSON to ActivityHelper.startPay, and Back can write the
 * list into preferences before finishing.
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

/**
 * Totals follow one rule: allMoney is the sum of the per-bet amounts at multiple 1 for one issue,
 * and every shown or submitted figure scales it by bs, by zh, or by both.
 */
public class Pailie5ListActivity extends BaseToolbarActivity implements DefConstants, BallListAdapter.BasketList {
    private Context context;
    private String title;
    private LinearLayout btnAddRandom;
    private LinearLayout btnAddRandom5;

    private LinearLayout ll_fc_is_zh;
    private CheckBox iszhuihao;

    private LinearLayout btnAddManual;
    TextView buy_ssqxhlb_TextView03;
    private TextView clear_but;
    private ListView listView;
    View buy_pl5xhlb_linearlayout01;
    View buy_pl5xhlb_linearlayout02;
    /**
     * Chase issue count, kept within 1..50 by zhuihaoWatcher. A value of 1 hides the per-issue
     * footer lines and makes makeAappointment build a plain scheme instead of a chase.
     */
    private int zh = 1;
    private DynArrayInt ball_1st_dintInt;
    private DynArrayInt ball_2nd_dintInt;
    private DynArrayInt ball_3rd_dintInt;
    private DynArrayInt ball_4th_dintInt;
    private DynArrayInt ball_5th_dintInt;
    /**
     * Sum of the bet amounts for one issue at multiple 1. addRandom1 adds 2 per bet, and
     * FactoryAllResult recomputes it from money_dintInt.
     */
    private int allMoney;
    /**
     * Per-bet amounts in row order, rebuilt by initSimpleAdapter. It is only created in
     * initSimpleAdapter's non-empty branch, so FactoryAllResult must not run before that branch
     * has run.
     */
    private DynArrayInt money_dintInt;
    private PreferencesUtils pUtil;
    private String[] dyn = new String[2];
    private int playTypeId;
    private String randomBall;
    /**
     * Holds only LottID. It is sent as the detail string of action records 47013 and 47012.
     */
    private static JSONObject jsonObject;
    private String issueName;
    private String issueID;
    private LinearLayout yincangyu1;

    private int lotID;
    /**
     * 倍数输入框
     **/
    private SafeEdit buy_pl5xhlb_et;
    /**
     * 追号输入框
     **/
    private SafeEditNumber zhuihao_EditText;
    /**
     * 投注记录
     **/
    TextView record_tex;
    /**
     * 追号期数
     **/
    TextView expect_tex;
    /**
     * 本期金额
     **/
    TextView expect_money_tex;

    /**
     * Receives the issue lookup that onCreate starts through GetEndTimeUtil. The message bundle's
     * issueID and issueName replace the fields, and the order button needs both to be non-null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            issueID = bd.getString("issueID");
            issueName = bd.getString("issueName");
        }
    };
    /**
     * 倍数
     **/
    private int bs = 1;
    private boolean buyIdentifie = true;
    /**
     * Passed to AppUtils.isFastClick and then incremented, by both the random-5 button and the
     * order button. The guarded action runs only when isFastClick returns false.
     */
    private int countClick = 0; // 点击计数

    /**
     * One marker character per bet. Random adds here append "0" per bet, and makeAappointment
     * treats any "1" as a self-picked bet. The list is passed to Pailie5xhActivity and saved under
     * lot key 64 on Back.
     */
    public String mBySelfList;
    /**
     * Row maps for the ListView, keyed by the names in initSimpleAdapter's from-array. getData
     * appends to it, and the order button refuses to submit while it is empty.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.buy_fc3d_list_new);
        // The layout resizes when the soft keyboard opens, and the keyboard starts hidden on
        // entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        context = this;
        title = LotUtil.getLotName(64) + "投注页";
        pUtil = new PreferencesUtils(context, "jdd");
        // initView must run first. It binds the footer text views and both edit boxes, and its
        // initText call writes "1" into both boxes and refreshes the footer.
        initView();
        buy_pl5xhlb_et = (SafeEdit) findViewById(R.id.buy_11x5xhlb_EditText01);
        // The multiple watcher is attached only after initView's initText has set this box to "1",
        // so that first text does not run it. The chase watcher is attached inside initView, so it
        // does run once there and sets zh to 1.
        buy_pl5xhlb_et.addTextChangedListener(textWatcher);
        Intent getData = getIntent();
        // Defaults are play type 6402 and lot 64 when the extras are absent. The incoming allMoney
        // seeds the footer before any bets are rebuilt.
        playTypeId = getData.getIntExtra("PlayTypeID", 6402);
        allMoney = getData.getIntExtra("AllMoney", 0);
        issueID = getData.getStringExtra("IssueID");
        issueName = getData.getStringExtra("IssueName");
        lotID = getData.getIntExtra("LotID", 64);
        mMoney = allMoney;
        updataFootVeiw();

        /** 需要接收自选列表，此处必须先获取从扩展等Act获取的自选列表，再获取Preference的自选列表*/
        mBySelfList = getData.getStringExtra("mBySelfList");
        // A list passed in the intent wins. Otherwise the list saved for lot 64 is read and then
        // removed, so a saved list is used by one visit only.
        if (TextUtils.isEmpty(mBySelfList)) {
            // 获取自选列表
            mBySelfList = MyPreference.getInstance(context).getLotValue(64);
            /** 清空自选列 */
            MyPreference.getInstance(context).removeLotValue(64);
        }
        Log.e("mBySelfList", mBySelfList);
        // When the issue is unknown, GetEndTimeUtil is asked for it. The answer arrives later
        // through handler, and until then the order button only shows the network toast.
        if (issueID == null || issueName == null) {
            GetEndTimeUtil getEnday = new GetEndTimeUtil(Pailie5ListActivity.this, handler, lotID);
            getEnday.getEndData();
        }
        jsonObject = new JSONObject();

        try {
            jsonObject.put("LottID", lotID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 每注列表
        @SuppressWarnings("unchecked")
        List<BallDTO> list_pl5dto = (ArrayList<BallDTO>) getData.getSerializableExtra("list_elvdto");
        // Each incoming BallDTO's pl5 string is appended through getData; the assignment just gets
        // back the same field list each time. initSimpleAdapter then rebuilds GlobalState and the
        // totals from those rows.
        if (list_pl5dto != null) {
            for (BallDTO ballDTO : list_pl5dto) {
                list = getData(ballDTO.getPl5_ball());
            }
        }
        initSimpleAdapter(list);
        btnAddManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Pailie5xhActivity with position -1 and the marker list, then finishes this
                // screen.
                UserDao.getInstance(Pailie5ListActivity.this).addAction(110357, "");
                Intent intent = new Intent();
                intent.putExtra("ifbacklist", true);
                intent.putExtra("position", -1);// 手选按钮了
                intent.putExtra("mBySelfList", mBySelfList);
                intent.setClass(context, Pailie5xhActivity.class);
                startActivity(intent);
                finish();
            }
        });
        clear_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(Pailie5ListActivity.this).addAction(110362, "");
                // The confirm-clear dialog appears only when GlobalState holds at least one bet.
                // Confirming empties the markers and rows, calls initBalls, zeroes the money, sets
                // multiple and chase back to 1, and shows the empty placeholder.
                if (GlobalState.getInstance().getDanBalls().size() > 0) {
                    MaterialDialogUtil.getInstance().showClearNumberDialog(Pailie5ListActivity.this, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            //清空自选列表
                            mBySelfList = "";
                            list = new ArrayList<HashMap<String, Object>>();
                            GlobalState.getInstance().initBalls();
                            allMoney = 0;
                            // Setting the chase box to "1" runs zhuihaoWatcher, which recomputes
                            // mMoney with the zeroed allMoney.
                            zhuihao_EditText.setText("1");
                            bs = 1;
                            zh = 1;
                            setNoMsg();
                            buy_pl5xhlb_linearlayout01.setVisibility(View.GONE);
                            buy_pl5xhlb_linearlayout02.setVisibility(View.VISIBLE);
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
                UserDao.getInstance(Pailie5ListActivity.this).addAction(110358, "");
                //机选分隔号
                mBySelfList += 0;
                buy_pl5xhlb_linearlayout01.setVisibility(View.VISIBLE);
                buy_pl5xhlb_linearlayout02.setVisibility(View.GONE);
                addRandom1();
            }
        });
        btnAddRandom5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!AppUtils.isFastClick(countClick++)) {
                    UserDao.getInstance(Pailie5ListActivity.this).addAction(110359, "");
                    //机选分隔号
                    mBySelfList += "00000";
                    buy_pl5xhlb_linearlayout01.setVisibility(View.VISIBLE);
                    buy_pl5xhlb_linearlayout02.setVisibility(View.GONE);
                    // 循环调用5个addranodm1
                    for (int i = 0; i < 5; i++) {
                        addRandom1();
                    }
                }
            }
        });
    }

    // 添加1注后台随机投注和每注机选投注
    private void addRandom1() {
        // Builds one random bet. For play type 6402 each of the five positions gets one digit from
        // 0 to 9, joined as e.g. "4|0|8|2|7" and priced 2. For any other play type randomBall
        // stays "" and betCount stays 0. The bet is pushed into GlobalState, and then getData
        // appends its row and initSimpleAdapter rebuilds GlobalState and the totals from the
        // adapter.
        randomBall = "";
        int betCount = 0;
        ball_1st_dintInt = new DynArrayInt();
        ball_2nd_dintInt = new DynArrayInt();
        ball_3rd_dintInt = new DynArrayInt();
        ball_4th_dintInt = new DynArrayInt();
        ball_5th_dintInt = new DynArrayInt();
        int[] indexArr;
        //排列五 直选 —— 6402
        if (playTypeId == 6402) {
            betCount = 2;//每注2元
            indexArr = RandomGenData(0, 9, 1);//0 - 9 间随机取1个
            ball_1st_dintInt.addAll(indexArr);
            indexArr = RandomGenData(0, 9, 1);//0 - 9 间随机取1个
            ball_2nd_dintInt.addAll(indexArr);
            indexArr = RandomGenData(0, 9, 1);//0 - 9 间随机取1个
            ball_3rd_dintInt.addAll(indexArr);
            indexArr = RandomGenData(0, 9, 1);//0 - 9 间随机取1个
            ball_4th_dintInt.addAll(indexArr);
            indexArr = RandomGenData(0, 9, 1);//0 - 9 间随机取1个
            ball_5th_dintInt.addAll(indexArr);
            // 直选复式格式
            randomBall = ball_1st_dintInt.get(0) + "|" + ball_2nd_dintInt.get(0) + "|" + ball_3rd_dintInt.get(0) + "|" + ball_4th_dintInt.get(0) + "|" + ball_5th_dintInt.get(0);
        }

        Log.d("com.obbetor.jdd", "Pailie5ListActivity btnAddRandom.setOnClickListener randomBall:" + randomBall);
        BallDTO ball = new BallDTO();
        ball.setPl5_ball(randomBall + "-" + betCount);
        Log.i("com.obbetor.jdd", "Pailie5ListActivity InitLabel:application_pl5_sel:" + GlobalState.getInstance().getDanBalls().size());
        GlobalState.getInstance().getDanBalls().add(ball);

        // Running total: two 2-yuan bets plus this one gives 6. initSimpleAdapter below recomputes
        // the same figure from the adapter rows anyway.
        allMoney += betCount;
        GlobalState.getInstance().setDanCount(allMoney);
        // setTuoCount receives the play type id, not a count.
        GlobalState.getInstance().setTuoCount(playTypeId);

        mMoney = allMoney;
        updataFootVeiw();
        Log.d("com.obbetor.jdd", "Pailie5ListActivity btnAddRandom.setOnClickListener ballInfact = " + randomBall);
        initSimpleAdapter(getData(randomBall + "-" + betCount));
    }

    /**
     * Splits "number-money" on "-". For "4|0|8|2|7-2" the row shows "4|0|8|2|7" with commas turned
     * into spaces, money "2", the delete icon and the 标准 label. The row is appended to the field
     * list, which is then returned. An empty string leaves the list unchanged.
     */
    private ArrayList<HashMap<String, Object>> getData(String runBalls) {
        if (!"".equals(runBalls)) {
            String[] balls = runBalls.split("-");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("buy_11x5_list_ball", balls[0].toString().replace(",", " "));
            map.put("buy_11x5_list_money", balls[1].toString());
            map.put("buy_11x5_list_delete", R.drawable.default_delbtn02);
            map.put("buy_11x5_list_playtype", "标准");
            list.add(map);
        }
        return list;
    }

    /**
     * Footer total shown by updataFootVeiw. Callers set it to allMoney × zh × bs before
     * refreshing, except initText, which zeroes it first.
     */
    int mMoney = 0;

    /**
     * 更新金额显示
     */
    private void updataFootVeiw() {
        buy_ssqxhlb_TextView03.setText(Html.fromHtml("共<font color='#d53a3e'>" + mMoney + "</font>元"));
        // 投注记录处理-------------------------------
        record_tex.setText(Html.fromHtml("<font color='#d53a3e'>" + allMoney / 2 + "</font>注<font color='#d53a3e'>" + bs + "</font>倍"));
        if (zh == 1) {
            expect_tex.setVisibility(View.GONE);
            expect_money_tex.setVisibility(View.GONE);
        } else {
            expect_tex.setVisibility(View.VISIBLE);
            expect_money_tex.setVisibility(View.VISIBLE);
            expect_tex.setText(Html.fromHtml("追<font color='#d53a3e'>" + zh + "</font>期"));
            // Per-issue amount: with allMoney 6, bs 2 and zh 3, mMoney is 36 and 本期 shows 12.
            int expect = mMoney / zh;
            expect_money_tex.setText(Html.fromHtml("本期<font color='#d53a3e'>" + expect + "</font>元"));
        }
    }

    /**
     * Sums money_dintInt into allMoney, publishes it as GlobalState's dan count, and scales it by
     * bs and zh for the footer.
     */
    public void FactoryAllResult() {
        int allMoney_tmp = 0;
        for (int i = 0; i < money_dintInt.getSize(); i++) {
            allMoney_tmp += money_dintInt.get(i);
        }
        allMoney = allMoney_tmp;
        GlobalState.getInstance().setDanCount(allMoney);
        mMoney = bs * allMoney_tmp * zh;
        updataFootVeiw();
    }

    /**
     * 在给定的开始数列范围内，不重复地随机产生几个数
     *
     * @param startNum 开始数列
     * @param endNum   结束数列
     * @param count    输出多少个数
     */
    public int[] RandomGenData(int startNum, int endNum, int count) {
        // Draws count distinct values from startNum..endNum. The pool is filled, each step picks a
        // random index among the values still left and removes that value, and the result is
        // sorted. count must not exceed the pool size, or nextInt receives 0 and throws. E.g. (0,
        // 9, 1) picks one index in 0..9 and returns that digit.
        int outStr_index = 0;
        int position_index;
        Random rand = new Random();// 生成随机数
        int[] temp = new int[count];
        List<Integer> list = new ArrayList<Integer>();
        for (int i = startNum; i <= endNum; i++) {
            list.add(i);
        }
        for (int i = 0; i < count; i++) {
            // The bound shrinks by one per draw, e.g. 10, then 9, then 8 for a 0..9 pool.
            position_index = rand.nextInt(endNum - startNum + 1 - outStr_index);
            temp[i] = list.get(position_index);
            list.remove(position_index);
            outStr_index++;
        }
        Arrays.sort(temp);
        return temp;
    }

    /**
     * Removes the saved ball keys pl5_ball0 through pl5_ball(size-1), plus the size and money
     * keys. When pl5_size is 0 or absent, nothing is touched.
     */
    public void clearPUtil() {
        int size = pUtil.getInt("pl5_size", 0);
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                pUtil.remove("pl5_ball" + i);
            }
            pUtil.remove("pl5_size");
            pUtil.remove("pl5_allMoney");
        }
    }

    /**
     * Turns each GlobalState bet into a submission number. The trailing "-money" is cut at the
     * last "-", spaces are removed, and positions are split on "|". A one-character position is
     * copied as is, and a longer one is wrapped in parentheses. Bets are joined with "&" and split
     * again. A number longer than 5 characters gets play id 6402, otherwise 6401. E.g.
     * "4|0|8|2|7-2" gives "40827" with 6401, and "12|0|8|2|7-4" gives "(12)0827" with 6402. With
     * no bets the result is an empty list.
     */
    public List<Map<String, Object>> getLotNum() {
        String num = "";
        List<BallDTO> list = GlobalState.getInstance().getDanBalls();
        List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
        if (list != null && list.size() != 0) {
            for (BallDTO ballDTO : list) {// 注
                // 去除号码末尾的金额
                String ball = ballDTO.getPl5_ball();
                // Every stored entry must contain a "-". With none, lastIndexOf returns -1 and
                // substring throws.
                int index = ball.lastIndexOf("-");
                ball = ball.substring(0, index);
                ball = ball.replaceAll(" ", "").trim();
                String[] ss = ball.split("\\|");
                for (int j = 0; j < ss.length; j++) {
                    if (ss[j].length() > 1) {
                        num += "(" + ss[j] + ")";
                    } else {
                        num += ss[j];
                    }
                }
                num += "&";
            }
            // Drops only the final "&", so split yields one piece per bet.
            num = num.substring(0, num.lastIndexOf("&"));
            String[] aa = num.split("&");
            for (String bb : aa) {// 每注
                Map<String, Object> map = new HashMap<String, Object>();
                if (bb.length() > 5) {
                    map.put("playid", 6402);
                } else {
                    map.put("playid", 6401);
                }
                map.put("number", bb);
                mlist.add(map);
            }
            Log.v("getLotNum", "list= " + mlist.toString());
        }
        return mlist;
    }

    /**
     * ll_show_hide is hidden when the intent extra isfromlucky is 1 and shown otherwise.
     */
    public void initButton() {
        this.btnAddRandom = (LinearLayout) this.findViewById(R.id.buy_11x5_ll_random1);
        this.btnAddRandom5 = (LinearLayout) this.findViewById(R.id.buy_11x5_ll_random5);
        this.btnAddManual = (LinearLayout) this.findViewById(R.id.buy_11x5_ll_manual);
        //隐藏菜单
        LinearLayout llShowHide = (LinearLayout) this.findViewById(R.id.ll_show_hide);
        if (getIntent().getIntExtra("isfromlucky", 0) == 1) {
            llShowHide.setVisibility(View.GONE);
        } else {
            llShowHide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a BallListAdapter over the given rows. When its getBallList is non-empty, that list
     * becomes the source of truth: GlobalState's bets are emptied through an iterator and re-added
     * one per adapter entry, list and money_dintInt are rebuilt, and FactoryAllResult runs after
     * each entry, so the totals end up as the full sum. With no entries it zeroes money, sets the
     * multiple to 1, resets the text boxes, calls initBalls, and shows the "无记录" placeholder.
     */
    public void initSimpleAdapter(ArrayList list) {
        BallListAdapter adapter = new BallListAdapter(this, list, R.layout.buy_new11x5_listnum, new String[]{"buy_11x5_list_ball", "buy_11x5_list_money", "buy_11x5_list_delete", "buy_11x5_list_playtype"}, new int[]{R.id.buy_11x5_list_ball, R.id.buy_new11x5_list_zhumoney, R.id.buy_11x5_list_delete, R.id.buy_new11x5_list_playtype});
        List<BallDTO> listadapter = adapter.getBallList();
        List<BallDTO> dto = GlobalState.getInstance().getDanBalls();
        if (adapter.getBallList().size() > 0) {
            list = new ArrayList();
            money_dintInt = new DynArrayInt();
            // Emptying GlobalState first keeps the re-add loop from doubling the entries already
            // there.
            for (Iterator<BallDTO> iterator = dto.iterator(); iterator.hasNext(); ) {
                iterator.next();
                iterator.remove();
            }
            for (Iterator<BallDTO> iterator = listadapter.iterator(); iterator.hasNext(); ) {
                BallDTO ballDTO = (BallDTO) iterator.next();
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Each entry must be "number-money" with a numeric money part, or parseInt throws.
                String[] balls = ballDTO.getPl5_ball().toString().split("-");
                map.put("buy_11x5_list_ball", balls[0].toString().replace(",", " "));
                map.put("buy_11x5_list_money", balls[1].toString());
                map.put("buy_11x5_list_delete", R.drawable.default_delbtn02);
                list.add(map);
                BallDTO fcdto = new BallDTO();
                fcdto.setPl5_ball(balls[0].toString().replace(",", " ") + "-" + balls[1].toString());
                GlobalState.getInstance().getDanBalls().add(fcdto);
                money_dintInt.add(Integer.parseInt(balls[1]));
                FactoryAllResult();
            }
            this.listView.setAdapter(adapter);
        } else {
            allMoney = 0;
            bs = 1;
            initText();
            GlobalState.getInstance().initBalls();
            setNoMsg();
            buy_pl5xhlb_linearlayout01.setVisibility(View.GONE);
            buy_pl5xhlb_linearlayout02.setVisibility(View.VISIBLE);

        }
    }


    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
        // Tapping a row opens Pailie5xhActivity with that row's position and the marker list, then
        // finishes this screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View item,
                                    int position, long rowid) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("mBySelfList", mBySelfList);
                intent.putExtra("ifbacklist", true);
                intent.setClass(context, Pailie5xhActivity.class);
                startActivity(intent);
                finish();
            }

        });
        clear_but = (TextView) findViewById(R.id.clear_button);
        findViewById(R.id.ticket_order_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDao.getInstance(context).addAction(110366, "");
                        if (!AppUtils.isFastClick(countClick++)) {
                            // The checks run in this order: issue known, at least one row, total
                            // not above 1000000, and total not below the lot-64 reservation limit
                            // in GlobalState.ballCounts. Only then does the pay screen open.
                            if (issueID != null && issueName != null) {
                                if (list.size() >= 1) {
                                    // 如果购彩大厅存在查询预约限制（用户无权限购买），则限制该用户预约此彩种
                                    int limit = 0;
                                    if (GlobalState.ballCounts.get(64) != null) {
                                        limit = GlobalState.ballCounts.get(64);
                                    }
                                    // The total is per-issue base × chase × multiple; e.g. 4 × 50
                                    // × 999 = 199800 passes.
                                    if ((allMoney * zh * bs) > 1000000) {
                                        Toast.makeText(Pailie5ListActivity.this, String.format(getString(R.string.max_money), 1000000), Toast.LENGTH_SHORT).show();
                                    } else if (limit > 0 && ((allMoney * zh * bs) < limit)) {
                                        Toast.makeText(Pailie5ListActivity.this, String.format(getString(R.string.appointment_tip1), limit), Toast.LENGTH_SHORT).show();
                                    } else {
                                        MobclickAgent.onEvent(Pailie5ListActivity.this, "pailie5_commit");
                                        UserDao.getInstance(Pailie5ListActivity.this).addAction(47013, jsonObject.toString());
                                        // Pay mode is 0 for a single issue and 1 for a chase, with
                                        // makeAappointment's JSON as the payload.
                                        ActivityHelper.startPay(Pailie5ListActivity.this, ((zh == 1) ? 0 : 1), makeAappointment());
                                        OrderReportHelper.recordCode("c1");
                                    }
                                } else {
                                    Toast.makeText(Pailie5ListActivity.this, R.string.betting_number_cannot_be_empty,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, R.string.the_network_is_not_to_force, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
        buy_pl5xhlb_linearlayout01 = findViewById(R.id.buy_elvxhlb_linearlayout01);
        buy_pl5xhlb_linearlayout02 = findViewById(R.id.buy_elvxhlb_linearlayout02);
        zhuihao_EditText = (SafeEditNumber) findViewById(R.id.buy_ssqxhlb_zhuihao);
        zhuihao_EditText.addTextChangedListener(zhuihaoWatcher);
        buy_pl5xhlb_et = (SafeEdit) findViewById(R.id.buy_11x5xhlb_EditText01);
        buy_pl5xhlb_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent arg1) {
                // Records action 110363 on finger up. Returning false lets the edit box still
                // handle the touch normally.
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    UserDao.getInstance(Pailie5ListActivity.this).addAction(110363, "");
                }
                return false;
            }
        });
        buy_pl5xhlb_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // yincangyu1 is hidden whenever the multiple box gains focus. The chase
                    // watcher shows it again for zh > 1.
                    yincangyu1 = (LinearLayout) findViewById(R.id.yincangyu1);
                    yincangyu1.setVisibility(View.GONE);
                }
            }
        });
        buy_pl5xhlb_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    UserDao.getInstance(Pailie5ListActivity.this).addAction(47012, jsonObject.toString());
                }
                // Returning false keeps the default IME action handling.
                return false;
            }
        });
        buy_ssqxhlb_TextView03 = (TextView) findViewById(R.id.buy_ssqxhlb_TextView03);
        // 投注记录处理-------------------------------------
        record_tex = (TextView) findViewById(R.id.record_tex);
        expect_tex = (TextView) findViewById(R.id.expect_tex);
        expect_money_tex = (TextView) findViewById(R.id.expect_money_tex);
        // initText needs the three footer text views and zhuihao_EditText bound above, since it
        // writes "1" and calls updataFootVeiw.
        initText();
        initButton();
        titleBar(R.string.pailie5_list_name);
        iszhuihao = (CheckBox) findViewById(R.id.idzhuihao);
        ll_fc_is_zh = (LinearLayout) findViewById(R.id.ll_fc_is_zh);
        // Tapping the whole row toggles the stop-after-win checkbox that makeAappointment reads.
        ll_fc_is_zh.setOnClickListener(new View.OnClickListener() {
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

    public void initText() {
        // Resets both boxes to "1" and the footer total to 0. The box changes then run the
        // watchers, which recompute mMoney from allMoney, so the zero only stays when allMoney is
        // 0.
        buy_pl5xhlb_et.setText("1");
        mMoney = 0;
        updataFootVeiw();
        zhuihao_EditText.setText("1");
    }

    private TextWatcher zhuihaoWatcher = new TextWatcher() {
        // Set while the watcher rewrites its own box, so the nested afterTextChanged that setText
        // causes is ignored.
        private boolean isUpdating = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isUpdating) {
                if (!zhuihao_EditText.getText().toString().equals("")) {
                    // Below 1 the box is reset to 1. Above 50 a toast appears and zh is capped at
                    // 50. Otherwise leading zeros are stripped ("007" becomes zh 7, shown as "7"),
                    // and yincangyu1 is shown only when zh > 1. An empty box counts as 1 without
                    // changing its text.
                    zh = Integer.parseInt(s.toString());
                    isUpdating = true;
                    String newNumStr = s.toString().trim().replaceFirst("^0*", "");
                    if (zh < 1) {
                        zhuihao_EditText.setText("1");
                        zh = 1;
                    } else if (zh > 50) {
                        Toast.makeText(Pailie5ListActivity.this, R.string.after_fifty_most_period, Toast.LENGTH_SHORT).show();
                        zhuihao_EditText.setText("50");
                        zh = 50;
                    } else {
                        yincangyu1 = (LinearLayout) findViewById(R.id.yincangyu1);
                        if (zh == 1) {
                            yincangyu1.setVisibility(View.GONE);
                        } else {
                            yincangyu1.setVisibility(View.VISIBLE);
                        }
                        zhuihao_EditText.setText(newNumStr);
                    }
                    // Keeps the cursor at the end after the rewrite.
                    zhuihao_EditText.setSelection(zhuihao_EditText.length());
                    isUpdating = false;
                    zhuihao_EditText.invalidate();

                } else {
                    zh = 1;
                }
                // The footer total follows every chase change: mMoney = allMoney × zh × bs.
                mMoney = allMoney * zh * bs;
                updataFootVeiw();
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        private boolean isUpdating = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isUpdating) {
                if (!buy_pl5xhlb_et.getText().toString().equals("")) {
                    // Same scheme for the multiple, clamped to 1..999 with a toast above 999;
                    // typing "1200" leaves "999" and bs 999. An empty box counts as 1.
                    bs = Integer.parseInt(s.toString());
                    isUpdating = true;
                    String newNumStr = s.toString().trim().replaceFirst("^0*", "");
                    if (bs < 1) {
                        buy_pl5xhlb_et.setText("1");
                        bs = 1;
                    } else if (bs > 999) {
                        Toast.makeText(Pailie5ListActivity.this, R.string.the_maximum_ratio_of_dig_3_nine, Toast.LENGTH_SHORT).show();
                        buy_pl5xhlb_et.setText("999");
                        bs = 999;
                    } else {
                        buy_pl5xhlb_et.setText(newNumStr);
                    }
                    buy_pl5xhlb_et.setSelection(buy_pl5xhlb_et.length());
                    isUpdating = false;
                    buy_pl5xhlb_et.invalidate();
                    mMoney = (allMoney * zh * bs);
                    updataFootVeiw();
                } else {
                    bs = 1;
                }
                mMoney = allMoney * zh * bs;
                updataFootVeiw();
            }
        }
    };

    public String makeAappointment() {
        // Builds the pay payload from getLotNum. With zh 1 it is a scheme object whose Number
        // array holds {playid, number} items, with BuyShare and Money both bs × allMoney. With zh
        // > 1 it is a chase object whose Money covers one issue and BuyMoney covers all issues;
        // e.g. allMoney 4, bs 3 and zh 5 give Money 12 and BuyMoney 60. JSON errors are only
        // logged, leaving a partly filled object.
        String data = "";
        int StopFalg = 1;
        if (zh == 1) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            list = getLotNum();
            JSONObject job = new JSONObject();
            try {
                JSONArray ja = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject jo = new JSONObject(list.get(i));
                    ja.put(jo);
                }
                job.put("SchemeType", 1);
                job.put("BetType", 1);
                job.put("BonusScale", 0);
                job.put("AssureShare", 0);
                job.put("Description", "");
                job.put("OpenUserList", "");
                job.put("SecrecyLevel", 4);
                job.put("BuyShare", bs * allMoney);
                job.put("Multiple", bs);
                job.put("LotteryID", lotID);
                job.put("IssueName", issueName);
                job.put("Number", ja);
                job.put("Money", bs * allMoney);

                //是否包含自选号码 1：是自选 2：非自选
                int choosetype = 2;
                // choosetype is 1 when the markers contain "1", otherwise 2. Random adds here only
                // append "0", so a "1" can only come from the list received through the intent or
                // preferences.
                if (!TextUtils.isEmpty(mBySelfList)) {
                    if (mBySelfList.contains("1")) {
                        choosetype = 1;
                    }
                }
                job.put("choosetype", choosetype);

            } catch (JSONException e) {
                Log.e("error", e.toString());
            }
            data = job.toString();
        } else {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            list = getLotNum();
            JSONObject job = new JSONObject();
            try {
                JSONArray ja = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject jo = new JSONObject(list.get(i));

                    ja.put(jo);

                }
                JSONObject jNum = new JSONObject();
                jNum.put("LotteryNumber", ja);
                job.put("LottID", lotID);
                // StopMoney is 1 when the stop checkbox is ticked, else 0.
                job.put("StopMoney", iszhuihao.isChecked() ? StopFalg : 0);// 追号成功中奖是否停止追号
                job.put("ChaseCount", zh);
                // The chase payload carries IssueID, while the single-issue scheme carries
                // IssueName.
                job.put("IssueID", issueID);
                job.put("Money", bs * allMoney);
                job.put("Multiple", bs);
                job.put("BuyMoney", bs * allMoney * zh);

                job.put("ChaseIsuses", jNum);
            } catch (JSONException e) {
                Log.e("error", e.toString());
            }
            data = job.toString();
        }

        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request 122 or 131 calls initBalls, passes RESULT_OK back and
        // finishes. Separately, request 122 with no bets left also finishes, whatever the result
        // code.
        if (resultCode == RESULT_OK) {
            // 投注后
            if (requestCode == 122 ||
                    requestCode == 131) {
                GlobalState.getInstance().initBalls();
                setResult(RESULT_OK);
                finish();
            }
        }

        // 查看之前（若选号为空则返回）
        boolean isModify = requestCode == 122;
        // "&" on booleans evaluates both sides, and the outcome here is the same as "&&".
        if (isModify & GlobalState.getInstance().getDanBalls().size() == 0) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // With bets present, asks whether to save. With none, it clears the saved keys, calls
        // initBalls and finishes. Back is always consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (GlobalState.getInstance().getDanBalls().size() != 0) {
                MaterialDialogUtil.getInstance().showCustomTextDialog(Pailie5ListActivity.this, "退出提示",
                        "是否保存本次选号？", "保存",
                        "不保存", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                final int size = GlobalState.getInstance().getDanBalls().size();
                                // More than 50 bets cannot be saved: a toast is shown and the
                                // screen stays open.
                                if (size > 50) {
                                    Toast.makeText(context,
                                            R.string.betting_content_exceed_the_limit, Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    //保存Lot 自选列
                                    MyPreference.getInstance(context).setLotValue(64, mBySelfList);

                                    // Clearing the old keys first removes leftovers from a larger
                                    // earlier save; e.g. a save of 8 followed by a save of 3
                                    // removes pl5_ball3 to pl5_ball7, which would otherwise
                                    // remain.
                                    clearPUtil();
                                    pUtil.putInt("pl5_size", size);
                                    for (int i = 0; i < size; i++) {
                                        pUtil.putString("pl5_ball" + i, ((BallDTO) GlobalState
                                                .getInstance().getDanBalls()
                                                .get(i)).getPl5_ball());
                                    }
                                    // The saved money is GlobalState's dan count, which
                                    // FactoryAllResult keeps equal to allMoney.
                                    pUtil.putInt("pl5_allMoney", GlobalState
                                            .getInstance().getDanCount());
                                    GlobalState.getInstance().initBalls();
                                    dialog.cancel();
                                    finish();
                                    Toast.makeText(context,
                                            R.string.design_change_saved, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Choosing not to save still wipes any earlier saved list under
                                // these keys.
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
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The toolbar home button runs the same back flow. The null event is never read on
                // that path.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setNoMsg() {
        // Shows a single "无记录" row through a plain SimpleAdapter. The field list is left as it is.
        List list = new ArrayList();
        Map map = new HashMap();
        map.put("Message", "无记录");
        list.add(map);
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.buy_new11x5_listnum,
                new String[]{"Message"}, new int[]{R.id.buy_11x5_list_ball});
        listView.setAdapter(adapter);

    }

}
