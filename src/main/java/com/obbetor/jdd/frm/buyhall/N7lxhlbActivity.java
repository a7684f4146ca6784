/*
 * Drives the bet-list page for lottery 13: every bet is a string of numbers, a '-' and that bet's
 * money, held as a BallDTO in GlobalState's shared tuo-ball list, with a matching HashMap row for
 * the list view. Random bets from addRandom and bets passed in the intent go through getData into
 * initSimpleAdapter, which rebuilds the shared list, the rows and money_dintInt from the adapter
 * and totals them in FactoryAllResult. Totals follow mMoney = allMoney × bs × zh, and two text
 * watchers keep bs in 1..999 and zh in 1..50 before updataFootVeiw redraws the footer. The buy
 * button checks the issue, the list and the money limits, then hands getPayParams' JSON to
 * ActivityHelper.startPay. The back key can save the bets to preferences and always clears
 * GlobalState before finishing.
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
import com.obbetor.jdd.widget.softkey.SafeEditIssue;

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
 * Works on GlobalState's shared ball list, so anything left there affects the next page that reads
 * it; each exit path here calls initBalls before finishing.
 */
public class N7lxhlbActivity extends BaseToolbarActivity implements DefConstants, BallListAdapter.BasketList {
    /**
     * 倍数、追号期数
     */

    private int bs = 1;
    /**
     * Chase count, kept in 1..50 by zhuihaoWatcher; 1 selects the single-issue branch of
     * getPayParams and hides the per-issue footer fields, while bs above is the multiple, kept in
     * 1..999 by textWatcher.
     */
    private int zh = 1;
    /**
     * 投注记录List
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * 上一页传来的玩法类型
     */
    private int playTypeId;
    /**
     * 上一页传来的总共金额
     */
    private int allMoney;
    /**
     * Footer "total money" text, rewritten by updataFootVeiw from mMoney.
     */
    private TextView moneyText;
    private TextView expect_money_tex;

    /**
     * Scratch holder for one random pick; addRandom replaces it on every call.
     */
    private DynArrayInt ball_1st_dintInt;
    private PreferencesUtils pUtil;
    private String[] dyn;
    /**
     * Money of each row, rebuilt in initSimpleAdapter and summed by FactoryAllResult into
     * allMoney.
     */
    private DynArrayInt money_dintInt;
    private Context context;
    private LinearLayout btnAddManual, btnAddRandom, btnAddRandom5;
    private Button btnBuy;
    private TextView buy_bet_pro_clear; // 清空
    private SafeEdit buy_pl3xhlb_et; // 倍数
    private SafeEditIssue zhuihao_EditText;// 追号内容
    private ListView listView;
    private TextView record_tex;
    private TextView expect_tex;
    private LinearLayout yincangyu1;

    private CheckBox iszhuihao; // 追中即停选框
    private LinearLayout ll_7x_zh; // 追号

    private String title;
    /**
     * Numbers of the last random bet, without the '-' and money part.
     */
    private String randomBall;
    private int lotID;// 彩种lotID
    private String issueID, issueName;
    /**
     * Marker passed to and from N7lxhActivity and saved under lot 13; getPayParams sends
     * choosetype 1 when it contains "1", otherwise 2.
     */
    public String mBySelfList;


    RelativeLayout foot_layout;
    View buy_pl3xhlb_linearlayout01, buy_pl3xhlb_linearlayout02;

    /**
     * Fills issueID and issueName when GetEndTimeUtil replies; onCreate starts that request only
     * if the intent carried no issue, and the buy button refuses to go on while either is still
     * null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            issueID = bundle.getString("issueID");
            issueName = bundle.getString("issueName");
        }
    };

    /**
     * 随机添加一注到列表中
     */
    private void addRandom() {
        // Appends one random bet: it adds a BallDTO to the shared list, adds 2 to allMoney,
        // appends a row and rebuilds everything through initSimpleAdapter.
        randomBall = "";
        ball_1st_dintInt = new DynArrayInt();
        // Seven distinct numbers from 1..30 in ascending order, from RandomGenData.
        ball_1st_dintInt.addAll(RandomGenData(1, 30, 7));
        randomBall = ball_1st_dintInt.toBallString(ball_1st_dintInt.getAllInt());
        // Drops the final character of the string built by toBallString.
        randomBall = randomBall.substring(0, randomBall.length() - 1);
        Log.d("com.obbetor.jdd",
                "btnAddRandom.setOnClickListener randomBall:" + randomBall);
        BallDTO ballDto = new BallDTO();
        // Each random bet is stored as "numbers-2", so one bet always costs 2 and the footer can
        // count bets as allMoney / 2.
        ballDto.setPl3_ball(randomBall + "-" + "2");
        Log.i("com.obbetor.jdd", "InitLabel:application_22x5_sel:"
                + GlobalState.getInstance().getTuoBalls().size());
        GlobalState.getInstance().getTuoBalls().add(ballDto);
        // Kept in step with the shared list so the unit count saved on exit matches the bets.
        allMoney = allMoney + 2;
        GlobalState.getInstance().setUnitCount(allMoney);
        GlobalState.getInstance().setPlayType(1301);
        updataFootVeiw();
        Log.d("com.obbetor.jdd", "btnAddRandom.setOnClickListener ballInfact = "
                + randomBall);
        // getData appends to the field list, and initSimpleAdapter then rebuilds the shared list
        // from the adapter, so the BallDTO added above is replaced there too.
        initSimpleAdapter(getData(randomBall + "-" + "2"));
    }

    /**
     * Counter passed to AppUtils.isFastClick and incremented on every buy tap; the post-increment
     * passes the value from before the tap.
     */
    private int countClick = 0;

    /**
     * Must run after setContentView, since it looks up every footer view that updataFootVeiw and
     * the watchers use later.
     */
    public void initView() {
        listView = (ListView) this.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the pick page with that row's position and ifbacklist set,
                // then closes this page.
                UserDao.getInstance(self).addAction(130016, "");
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("mBySelfList", mBySelfList);
                intent.putExtra("ifbacklist", true);
                intent.setClass(context, N7lxhActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // 确定购买
        findViewById(R.id.buy_11x5_buy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserDao.getInstance(context).addAction(130019, "");
                // Checks run in order: issue known, at least one bet, mMoney within 1,000,000,
                // then the optional minimum for lot 13; only when all pass does payment start.
                if (!AppUtils.isFastClick(countClick++)) {
                    if (null == issueID || null == issueName) {
                        Toast.makeText(context,
                                R.string.the_network_is_not_to_force,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (list.size() < 1) {
                        Toast.makeText(N7lxhlbActivity.this,
                                R.string.betting_number_cannot_be_empty,
                                Toast.LENGTH_SHORT).show();
                    } else if (mMoney > 1000000) {
                        Toast.makeText(N7lxhlbActivity.this, String.format(getString(R.string.max_money), 1000000), Toast.LENGTH_SHORT).show();
                    } else {
                        int min = 0;
                        // When GlobalState has no minimum for key 13, min stays 0 and the minimum
                        // check is skipped.
                        if (null != GlobalState.ballCounts.get(13)){
                            min = GlobalState.ballCounts.get(13);
                        }
                        // For example, with a minimum of 10 and one 2-unit bet at multiple 3
                        // (mMoney 6), the tip shows and payment does not start.
                        if (min > 0 && mMoney < min) {
                            Toast.makeText(N7lxhlbActivity.this,
                                    String.format(getString(R.string.appointment_tip1), min), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The second argument is 0 for a single issue and 1 when chasing, matching
                        // the two JSON shapes getPayParams builds.
                        ActivityHelper.startPay(N7lxhlbActivity.this, zh == 1 ? 0 : 1, getPayParams());
                    }
                }
            }
        });
        // 底部总体

        buy_pl3xhlb_linearlayout01 = (View) findViewById(R.id.buy_elvxhlb_linearlayout01);
        buy_pl3xhlb_linearlayout02 = (View) findViewById(R.id.buy_elvxhlb_linearlayout02);


        buy_pl3xhlb_et = (SafeEdit) findViewById(R.id.buy_11x5xhlb_EditText01);
        moneyText = (TextView) findViewById(R.id.buy_11x5_money);

        zhuihao_EditText = (SafeEditIssue) findViewById(R.id.buy_ssqxhlb_zhuihao); // 追号

        buy_bet_pro_clear = (TextView) findViewById(R.id.clear_but);
        expect_money_tex = (TextView) findViewById(R.id.expect_money_tex);
        record_tex = (TextView) findViewById(R.id.record_tex);
        expect_tex = (TextView) findViewById(R.id.expect_tex);

        // Attached before initText runs, so setting "1" there already passes through
        // zhuihaoWatcher.
        zhuihao_EditText.addTextChangedListener(zhuihaoWatcher);

        iszhuihao = (CheckBox) findViewById(R.id.iszhuihao);
        ll_7x_zh = (LinearLayout) findViewById(R.id.ll_7x_zh);
        // Tapping the whole row toggles the stop-after-win box, whose state becomes StopMoney in
        // the chase request.
        ll_7x_zh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iszhuihao.isChecked()) {
                    iszhuihao.setChecked(false);
                } else {
                    iszhuihao.setChecked(true);
                }

            }
        });

        // The multiple field has no watcher yet at this point (onCreate adds it later), so
        // initText only changes its text and leaves bs alone.
        initText();
        initButton();
        // 标题
        titleBar(title);
    }

    /**
     * Resets the footer to zero bets; once both watchers are attached, setting "1" in the two
     * fields also sets bs and zh back to 1 and recomputes mMoney.
     */
    public void initText() {
        buy_pl3xhlb_et.setText("1");
        moneyText.setText("0");
        zhuihao_EditText.setText("1");
        moneyText.setText(Html.fromHtml("共<font color='#d53a3e'>0</font>元"));
        record_tex.setText(Html.fromHtml("<font color='#d53a3e'>0</font>注<font color='#d53a3e'>" + bs + "</font>倍"));
        expect_tex.setVisibility(View.GONE);
        expect_money_tex.setVisibility(View.GONE);
    }

    /**
     * Hides the ll_show_hide block when the intent's isfromlucky extra is 1, and shows it
     * otherwise.
     */
    public void initButton() {
        // 添加、随机、选球
        btnAddRandom = (LinearLayout) findViewById(R.id.buy_11x5_ll_random1);
        btnAddRandom5 = (LinearLayout) findViewById(R.id.buy_11x5_ll_random5);
        btnAddManual = (LinearLayout) findViewById(R.id.buy_11x5_ll_manual);
        // 确定
        btnBuy = (Button) findViewById(R.id.buy_11x5_buy);
        // 幸运选号时进行判断
        LinearLayout llXyxhShowHide = (LinearLayout) findViewById(R.id.ll_show_hide);
        int isfromlucky = getIntent()
                .getIntExtra("isfromlucky", 0);
        if (isfromlucky == 1) {// 1 表示来自幸运选号
            llXyxhShowHide.setVisibility(View.GONE);
        } else {
            llXyxhShowHide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.buy_number_list_new);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        context = this;
        title = LotUtil.getLotName(13) + "投注页";
        pUtil = new PreferencesUtils(context, "jdd");
        initView();

        // Looks up the same multiple field initView already found, then wires focus, touch and
        // text listeners to it.
        buy_pl3xhlb_et = (SafeEdit) findViewById(R.id.buy_11x5xhlb_EditText01);// 倍数
        buy_pl3xhlb_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the multiple field hides the gpc_hide block that zhuihaoWatcher
                    // shows for chases.
                    yincangyu1 = (LinearLayout) findViewById(R.id.gpc_hide);
                    yincangyu1.setVisibility(View.GONE);
                }
            }
        });
        buy_pl3xhlb_et.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        UserDao.getInstance(context).addAction(130015, "");
                        break;
                }
                return false;
            }
        });
        // Attached only after initView, so changes made during setup before this line skip bs
        // validation.
        buy_pl3xhlb_et.addTextChangedListener(textWatcher);

        Intent intent = getIntent();
        playTypeId = intent.getIntExtra("PlayTypeID", 0);
        // Total money of the incoming bets; it is recomputed from the rows once initSimpleAdapter
        // runs below.
        allMoney = intent.getIntExtra("AllMoney", 0);

        // 获取从幸运选号传输下来的期号，期名
        issueID = intent.getStringExtra("IssueID");
        issueName = intent.getStringExtra("IssueName");
        lotID = intent.getIntExtra("LotID", 13);

        // 追号期数
        zh = intent.getIntExtra("zhuihao", 1);
        zhuihao_EditText.setText("" + zh);
        mBySelfList = intent.getStringExtra("mBySelfList");
        // With no marker in the intent, the one saved for lot 13 is read and then removed, so it
        // is used once.
        if (TextUtils.isEmpty(mBySelfList)) {
            mBySelfList = MyPreference.getInstance(context).getLotValue(13);
            MyPreference.getInstance(context).removeLotValue(13);
        }
        // 判断是否需要获取期号，期名
        if (null == issueID || null == issueName) {
            GetEndTimeUtil getEndTime = new GetEndTimeUtil(this, handler,
                    lotID);
            getEndTime.getEndData();
        }
        // Footer totals start from the intent's money; initSimpleAdapter below recomputes them
        // from the rows when any exist.
        mMoney = allMoney;
        updataFootVeiw();
        ArrayList<BallDTO> list_ssq = (ArrayList<BallDTO>) intent
                .getSerializableExtra("list_elvdto");
        if (null != list_ssq) {
            Iterator<BallDTO> iterator2 = list_ssq.iterator();
            while (iterator2.hasNext()) {
                BallDTO dto2 = iterator2.next();
                // getData appends each bet to the same field list and returns it, so after the
                // loop the list holds one row per incoming bet.
                list = getData(dto2.getPl3_ball());
            }
        }
        // An empty list takes the placeholder branch, which resets totals and shows "无记录".
        initSimpleAdapter(list);

        // Opens the pick page to add bets by hand and closes this page; the shared list keeps the
        // current bets.
        btnAddManual.setOnClickListener(new View.OnClickListener() {//选号，添加自选
            @Override
            public void onClick(View v) {
                UserDao.getInstance(N7lxhlbActivity.this).addAction(130011, "");
                Intent intent = new Intent();
                intent.putExtra("ifbacklist", true);
                intent.putExtra("PlayTypeID", playTypeId);
                intent.setClass(context, N7lxhActivity.class);
                startActivity(intent);
                finish();
            }
        });

        buy_bet_pro_clear.setOnClickListener(new View.OnClickListener() {//清空

            @Override
            public void onClick(View v) {
                UserDao.getInstance(context).addAction(130014, "");
                // The confirm dialog only appears when there are bets to clear.
                if (GlobalState.getInstance().getTuoBalls().size() > 0) {
                    MaterialDialogUtil.getInstance().showClearNumberDialog(N7lxhlbActivity.this,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Clearing empties the rows and GlobalState, zeroes the money
                                    // and ends chasing; initText then writes "1" into both fields,
                                    // and the watchers bring bs and zh back to 1.
                                    list = new ArrayList<HashMap<String, Object>>();
                                    GlobalState.getInstance().initBalls();
                                    allMoney = 0;
                                    mMoney = allMoney;
                                    zh = 1;
                                    // 缓存没有内容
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

        //添一注
        btnAddRandom.setOnClickListener(new View.OnClickListener() {//单击，增加一注

            @Override
            public void onClick(View v) {
                UserDao.getInstance(N7lxhlbActivity.this).addAction(130012, "");
                // Shows the list block and hides the empty-state block before adding the bet.
                buy_pl3xhlb_linearlayout01.setVisibility(View.VISIBLE);
                buy_pl3xhlb_linearlayout02.setVisibility(View.GONE);
                addRandom();
            }
        });

        //添五注
        btnAddRandom5.setOnClickListener(new View.OnClickListener() {//机选五注

            @Override
            public void onClick(View v) {
                buy_pl3xhlb_linearlayout01.setVisibility(View.VISIBLE);
                buy_pl3xhlb_linearlayout02.setVisibility(View.GONE);
                // Five separate calls, each with its own rebuild and footer refresh, adding 10 to
                // allMoney in total.
                for (int i = 0; i < 5; i++) {
                    addRandom();
                }
            }
        });
    }

    /**
     * 更新底部详情
     */
    private void updataFootVeiw() {
        // Redraws the footer from mMoney, allMoney, bs and zh; callers must update those first.
        moneyText.setText(Html.fromHtml("共<font color='#d53a3e'>" + mMoney + "</font>元"));
        // Bet count is allMoney / 2 because each bet costs 2; for example, allMoney 10 shows 5
        // bets.
        record_tex.setText(Html.fromHtml("<font color='#d53a3e'>" + (allMoney / 2) + "</font>注<font color='#d53a3e'>" + bs + "</font>倍"));
        if (zh == 1) {//未追号
            expect_tex.setVisibility(View.GONE);
            expect_money_tex.setVisibility(View.GONE);

        } else {
            expect_tex.setVisibility(View.VISIBLE);
            expect_money_tex.setVisibility(View.VISIBLE);
            expect_tex.setText(Html.fromHtml("追<font color='#d53a3e'>" + zh + "</font>期"));
            // Per-issue money is mMoney / zh; for example, 5 bets at multiple 3 chased for 4
            // issues give mMoney 120, shown as 30 per issue.
            expect_money_tex.setText(Html.fromHtml("本期<font color='#d53a3e'>" + (mMoney / zh) + "</font>元"));
        }
    }

    /**
     * 更新总额
     */
    public void FactoryAllResult() {
        int allM = 0;
        for (int i = 0; i < money_dintInt.getSize(); i++) {
            allM += money_dintInt.get(i);
        }
        allMoney = allM;
        GlobalState.getInstance().setUnitCount(allMoney);
        int nBEI = bs;
        mMoney = nBEI * allM * zh;
        updataFootVeiw();
    }

    /**
     * Splits a "numbers-money" string at '-', turns commas into spaces and appends one row to the
     * field list, which it also returns; an empty string adds nothing. The string needs at least
     * one '-' for ss[1] to exist.
     */
    private ArrayList<HashMap<String, Object>> getData(String ball) {

        if (!ball.equals("")) {
            String[] ss = ball.split("-");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("buy_11x5_list_ball",
                    ss[0].toString().replace(",", " "));
            map.put("buy_11x5_list_money", ss[1].toString());
            map.put("buy_11x5_list_delete", R.drawable.default_delbtn02);
            map.put("buy_11x5_list_playtype", "标准");
            list.add(map);
        }

        return list;
    }

    /**
     * Binds the rows to the list view and, when the adapter reports bets, rebuilds rows, money and
     * the shared list from them; otherwise it resets the page to its empty state.
     */
    public void initSimpleAdapter(ArrayList<HashMap<String, Object>> list) {
        BallListAdapter adapter = new BallListAdapter(N7lxhlbActivity.this,
                list,
        /* ListView需要显示的视图 */
                R.layout.buy_new11x5_listnum,
                new String[]{"buy_11x5_list_ball",
                        "buy_11x5_list_money", "buy_11x5_list_delete",
                        "buy_11x5_list_playtype",},
                new int[]{R.id.buy_11x5_list_ball,
                        R.id.buy_new11x5_list_zhumoney,
                        R.id.buy_11x5_list_delete,
                        R.id.buy_new11x5_list_playtype});
        if (adapter.getBallList().size() > 0) {
            // From here the field list is a new object, while the adapter keeps the list it was
            // built with.
            list = new ArrayList<HashMap<String, Object>>();
            money_dintInt = new DynArrayInt();
            Iterator<BallDTO> iterator2 = GlobalState.getInstance()
                    .getTuoBalls().iterator();
            // Emptied through the iterator so the same shared list object stays in GlobalState
            // while it is refilled below.
            while (iterator2.hasNext()) {
                iterator2.next();
                iterator2.remove();
            }
            for (BallDTO ballDTO : adapter.getBallList()) {
                String[] ss;
                HashMap<String, Object> map = new HashMap<String, Object>();
                ss = ballDTO.getPl3_ball().toString().split("-");
                map.put("buy_11x5_list_ball",
                        ss[0].toString().replace(",", " "));
                map.put("buy_11x5_list_money", ss[1].toString());
                map.put("buy_11x5_list_delete",
                        R.drawable.default_delbtn02);
                list.add(map);
                BallDTO ballDto = new BallDTO();
                // Stored with spaces instead of commas, so getLotNum and the saved preferences see
                // space-separated numbers.
                ballDto.setPl3_ball(ss[0].toString().replace(",", " ") + "-"
                        + ss[1].toString());
                GlobalState.getInstance().getTuoBalls().add(ballDto);
                money_dintInt.add(Integer.parseInt(ss[1]));
                // Called once per row, so the total grows step by step and the last call holds the
                // full sum.
                FactoryAllResult();
            }
            listView.setAdapter(adapter);
        } else {
            // With no bets, allMoney, mMoney and bs go back to their start values and GlobalState
            // is cleared.
            allMoney = 0;
            mMoney = allMoney;
            bs = 1;
            initText();
            GlobalState.getInstance().initBalls();
            // 缓存没有内容
            setNoMsg();
            buy_pl3xhlb_linearlayout01.setVisibility(View.GONE);
            buy_pl3xhlb_linearlayout02.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a single "无记录" row in the ball text view of the normal row layout, using a plain
     * SimpleAdapter.
     */
    public void setNoMsg() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Message", "无记录");
        data.add(map);
        String[] from = new String[]{"Message"};
        int[] to = new int[]{R.id.buy_11x5_list_ball};
        SimpleAdapter adapter = new SimpleAdapter(this, data,
                R.layout.buy_new11x5_listnum, from, to);
        listView.setAdapter(adapter);
    }

    //清除缓存
    public void clearPUtil() {
        // Saved bets use the keys n7lx_ball0 to n7lx_ball(size-1) plus size, money and play;
        // nothing is removed when no size is stored.
        int oldSize = pUtil.getInt("n7lx_size", 0);
        if (oldSize != 0) {
            for (int i = 0; i < oldSize; i++) {
                pUtil.remove("n7lx_ball" + i);
            }
            pUtil.remove("n7lx_size");
            pUtil.remove("n7lx_allMoney");
            pUtil.remove("n7lx_play");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button runs the same save-or-discard flow as the back key; the
                // null event is never read on that path.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With bets, the user chooses to save or discard; with none, preferences and shared
            // state are cleared at once. Both paths return true so the system does not also close
            // the page.
            if (GlobalState.getInstance().getTuoBalls().size() != 0) {
                MaterialDialogUtil.getInstance()
                        .showCustomTextDialog(this, "退出提示", "是否保存本次选号？",
                                "保存", "不保存",
                                new MaterialDialog.SingleButtonCallback() {

                                    @Override
                                    public void onClick(MaterialDialog dialog,
                                                        DialogAction which) {
                                        int newSize = GlobalState.getInstance()
                                                .getTuoBalls().size();
                                        // Old keys are removed first so a shorter list leaves none
                                        // behind; for example, after a saved list of 5 bets,
                                        // saving 3 removes n7lx_ball3 and n7lx_ball4.
                                        clearPUtil();
                                        pUtil.putInt("n7lx_size", newSize);
                                        for (int i = 0; i < newSize; i++) {
                                            pUtil.putString("n7lx_ball" + i, ((BallDTO) GlobalState.getInstance().getTuoBalls().get(i)).getPl3_ball());
                                        }
                                        pUtil.putInt("n7lx_allMoney", GlobalState.getInstance().getUnitCount());
                                        pUtil.putInt("n7lx_play", playTypeId);
                                        // Stores the marker under lot 13, which onCreate reads
                                        // back and removes when no marker comes in the intent.
                                        MyPreference.getInstance(context).setLotValue(13, mBySelfList);

                                        // The bets now live only in preferences; the shared list
                                        // is cleared before leaving.
                                        GlobalState.getInstance().initBalls();
                                        dialog.cancel();
                                        finish();
                                        Toast.makeText(context,
                                                R.string.design_change_saved,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }, new MaterialDialog.SingleButtonCallback() {

                                    @Override
                                    public void onClick(MaterialDialog dialog,
                                                        DialogAction which) {
                                        // Discarding removes both the saved copy and the in-memory
                                        // bets.
                                        clearPUtil();
                                        // 清除投注数据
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
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 投注页返回成功时清空选号并关闭本页
        if (resultCode == RESULT_OK && (requestCode == 122 || requestCode == 131)) {
            // After a successful pay flow on request 122 or 131, the bets are cleared and
            // RESULT_OK is passed on to the caller.
            GlobalState.getInstance().initBalls();
            setResult(RESULT_OK);
            finish();
        }
        // Both operands are evaluated because of the single '&'; returning from request 122 with
        // no bets left closes the page whatever the result code.
        if (requestCode == 122 & GlobalState.getInstance().getTuoBalls().size() == 0) {
            finish();
        }
    }

    /**
     * Total for all issues, allMoney × bs × zh, checked against the limit and the minimum when
     * buying.
     */
    int mMoney = 0;

    private TextWatcher textWatcher = new TextWatcher() {
        // Set while the watcher rewrites its own field, so the afterTextChanged that setText
        // triggers again exits at once.
        private boolean IsUpdatZH = false;

        @Override
        public void afterTextChanged(Editable s) {
            String strString;
            if (!IsUpdatZH) {
                if (!buy_pl3xhlb_et.getText().toString().equals("")) {
                    // Parsed before leading zeros are stripped, so "007" gives 7 and the text is
                    // rewritten to "7".
                    bs = Integer.parseInt(s.toString());

                    // 文字编辑改变，或主动改变
                    IsUpdatZH = true;
                    strString = s.toString().trim();
                    strString = strString.replaceFirst("^0*", "");
                    // 判断输入值的范围
                    if (bs < 1) {
                        buy_pl3xhlb_et.setText("1");
                        bs = 1;
                    } else if (bs > 999) {
                        Toast.makeText(N7lxhlbActivity.this, R.string.the_maximum_ratio_of_dig_3_nine,
                                Toast.LENGTH_SHORT).show();
                        buy_pl3xhlb_et.setText("999");
                        bs = 999;
                    } else {
                        buy_pl3xhlb_et.setText(strString);
                    }
                    // Keeps the caret at the end after the text is rewritten.
                    buy_pl3xhlb_et.setSelection(buy_pl3xhlb_et.length());
                    IsUpdatZH = false;
                    buy_pl3xhlb_et.invalidate();
                } else {
                    // An empty field counts as multiple 1 without rewriting the text, so the user
                    // can keep typing.
                    bs = 1;
                }
                mMoney = allMoney * zh * bs;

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

    /* 监听器监听zhuihao_EditText是否改变 */
    private TextWatcher zhuihaoWatcher = new TextWatcher() {
        // Guards against running again for the setText calls this watcher makes on its own field.
        private boolean IsUpdatZH = false;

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
            String strString;
            if (!IsUpdatZH) {
                if (!zhuihao_EditText.getText().toString().equals("")) {
                    // Parsed the same way as the multiple, for example "03" gives 3 and is shown
                    // as "3".
                    zh = Integer.parseInt(s.toString());
                    // 文字编辑改变，或主动改变
                    IsUpdatZH = true;
                    strString = s.toString().trim();
                    strString = strString.replaceFirst("^0*", "");
                    // 判断输入值的范围
                    if (zh < 1) {
                        zhuihao_EditText.setText("1");
                        zh = 1;
                    } else if (zh > 50) {
                        Toast.makeText(N7lxhlbActivity.this, R.string.after_fifty_most_period,
                                Toast.LENGTH_SHORT).show();
                        zhuihao_EditText.setText("50");
                        zh = 50;
                    } else {
                        zhuihao_EditText.setText(strString);
                        yincangyu1 = (LinearLayout) findViewById(R.id.gpc_hide);
                        // gpc_hide is shown only while chasing more than one issue.
                        if (zh == 1) {
                            yincangyu1.setVisibility(View.GONE);
                        } else {
                            yincangyu1.setVisibility(View.VISIBLE);
                        }

                    }
                    zhuihao_EditText.setSelection(zhuihao_EditText.length());
                    IsUpdatZH = false;
                    zhuihao_EditText.invalidate();
                } else {
                    // An empty field counts as no chase (zh 1), leaving the text as typed.
                    zh = 1;
                }
                // The chase total scales with zh; for example, allMoney 6, bs 2 and zh 3 give
                // mMoney 36.
                mMoney = allMoney * zh * bs;
                updataFootVeiw();
            }
        }
    };

    /**
     * Returns n distinct values from min..max in ascending order; n must not exceed max - min + 1,
     * or the random bound reaches 0.
     */
    public int[] RandomGenData(int min, int max, int n) {

        Random random = new Random();
        int quantity = n;
        int[] unduplicated_random_ints = new int[quantity];

        List<Integer> number2choose = new ArrayList<Integer>();
        for (int i = min; i <= max; i++) {
            number2choose.add(i);
        }
        for (int i = 0; i < unduplicated_random_ints.length; i++) {

            // Picks from the values still left and removes the pick, so none repeats; for (1, 30,
            // 7) the bounds run 30, 29, … 24.
            int chosen_index = random.nextInt(max - min + 1 - i);
            unduplicated_random_ints[i] = number2choose.get(chosen_index);
            number2choose.remove(chosen_index);

        }
        // Sorted so the bet's numbers always read in ascending order.
        Arrays.sort(unduplicated_random_ints);
        return unduplicated_random_ints;
    }

    /**
     * 投注号码列表
     *
     * @return 每注的号码与玩法
     */
    public List<Map<String, Object>> getLotNum() {
        // Builds one entry per shared bet with its numbers and a play id, dropping the money part
        // after the last '-'.
        List<BallDTO> list = GlobalState.getInstance().getTuoBalls();
        List<Map<String, Object>> lotNumList = new ArrayList<Map<String, Object>>();
        Iterator<BallDTO> iterator2 = list.iterator();
        while (iterator2.hasNext()) {
            BallDTO dto = iterator2.next();
            String ticketstr = dto.getPl3_ball();
            String ticketstr2 = ticketstr.substring(0, ticketstr.lastIndexOf("-"));
            Map<String, Object> lotNuminit = new HashMap<String, Object>();
            lotNuminit.put("number", ticketstr2);
            // The play id depends only on the length of the number string: under 23 characters
            // gives 1301, 23 or more gives 1302, so a 20-character string gets 1301.
            if (ticketstr2.length() < 23) {
                lotNuminit.put("playid", 1301);
            } else {
                lotNuminit.put("playid", 1302);
            }
            lotNumList.add(lotNuminit);
        }
        return lotNumList;
    }

    /**
     * 构建投注参数（JSON格式）
     *
     * @return 投注参数字符串
     */
    public String getPayParams() {
        // A single issue sends a scheme with Money = allMoney × bs; a chase sends per-issue Money,
        // ChaseCount and BuyMoney = allMoney × bs × zh, with the numbers nested under
        // ChaseIsuses.LotteryNumber.
        if (zh == 1) {

            List<Map<String, Object>> lotNumList = getLotNum();

            JSONObject postData = new JSONObject();

            try {

                JSONArray NumberList = new JSONArray();

                for (int i = 0; i < lotNumList.size(); i++) {
                    Map<String, Object> stringMap = lotNumList.get(i);
                    // Each entry becomes a JSON object holding its number and playid.
                    JSONObject object = new JSONObject(stringMap);
                    NumberList.put(object);
                }

                postData.put("SchemeType", 1);
                postData.put("BetType", 1);
                postData.put("BonusScale", 0);
                postData.put("AssureShare", 0);
                postData.put("Description", "");
                postData.put("OpenUserList", "");
                postData.put("SecrecyLevel", 4);
                postData.put("BuyShare", allMoney * bs);
                postData.put("Multiple", bs);
                postData.put("LotteryID", lotID);
                postData.put("IssueName", issueName);
                postData.put("Number", NumberList);
                postData.put("Money", allMoney * bs);

                // The marker picks choosetype: a non-empty value containing "1" gives 1, anything
                // else, empty included, gives 2.
                int chooseType = !TextUtils.isEmpty(mBySelfList)?mBySelfList.contains("1")?1:2:2;
                postData.put("choosetype", chooseType);

            } catch (JSONException e) {
                // On a JSON error only a log line is written, and whatever fields were already set
                // are still returned.
                Log.e("error", e.toString());
            }

            return postData.toString();

        } else {

            List<Map<String, Object>> lotNumList = getLotNum();
            JSONObject postData = new JSONObject();
            try {
                JSONArray NumberList = new JSONArray();

                for (int i = 0; i < lotNumList.size(); i++) {
                    Map<String, Object> stringMap = lotNumList.get(i);
                    JSONObject object = new JSONObject(stringMap);
                    NumberList.put(object);
                }
                JSONObject NumberListJson = new JSONObject();
                NumberListJson.put("LotteryNumber", NumberList);

                postData.put("LottID", lotID);
                // The checkbox toggled by the ll_7x_zh row chooses StopMoney: 1 when checked, 0
                // when not.
                postData.put("StopMoney", iszhuihao.isChecked() ? 1 : 0);
                postData.put("ChaseCount", zh);
                postData.put("IssueID", issueID);
                postData.put("Money", allMoney * bs);
                postData.put("Multiple", bs);
                // For example, 3 bets of 2 at multiple 2 over 4 issues give Money 12 and BuyMoney
                // 48.
                postData.put("BuyMoney", allMoney * bs * zh);
                postData.put("ChaseIsuses", NumberListJson);
            } catch (JSONException e) {
                Log.e("error", e.toString());
            }

            return postData.toString();
        }
    }
}
