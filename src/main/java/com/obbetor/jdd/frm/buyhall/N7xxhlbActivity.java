/*
 * Shows and edits the bet list for a seven-position number lottery, then hands the chosen bets to
 * payment. Bets arrive from intent extras, the shared GlobalState ball list or random picks, and
 * each is kept as a "digits-money" string. initSimpleAdapter rebuilds the list rows and
 * GlobalState from that data and totals the money through FactoryAllResult. The multiplier (bs)
 * and chase-issue count (zh) edit boxes recompute mMoney = allMoney × zh × bs and refresh the
 * footer through updataFootVeiw. The buy button checks the bet before starting payment with JSON
 * from getPayParams, and the back key either saves the selection to preferences or discards it.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.R;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.customview.BallListAdapter;
import com.obbetor.jdd.frm.yhzx.BetProtocolActivity;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.GetEndTimeUtil;
import com.obbetor.jdd.util.Logger;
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
 *七星彩
 */
public class N7xxhlbActivity extends BaseToolbarActivity implements DefConstants, BallListAdapter.BasketList {
    private LinearLayout btnAddRandom;//机选一注
    private LinearLayout btnAddRandom5;//机选五注
    private LinearLayout btnAddManual;//手动选号
    private TextView buy_bet_pro_clear;//清空列表
    private ListView listView;
    private SafeEdit buy_pl5xhlb_et;
    private String dyn[];
    /**
     * Multiplier from the multiplier box, kept in 1–999 by textWatcher; 1 while the box is empty.
     */
    private int bs = 1; //倍数
    /**
     * Number of issues to chase, kept in 1–50 by zhuihaoWatcher; 1 means a single-issue purchase
     * in getPayParams and in the footer.
     */
    private int zh = 1; //追号
    private TextView moneyText;
    private TextView expect_money_tex;
    private TextView record_tex;
    // 快捷追号
    private SafeEditIssue zhuihao_EditText;
    //型胆机选
    private DynArrayInt ball_1st_dintInt;
    private DynArrayInt ball_2nd_dintInt;
    private DynArrayInt ball_3rd_dintInt;
    private DynArrayInt ball_4th_dintInt;
    private DynArrayInt ball_5th_dintInt;
    private DynArrayInt ball_6th_dintInt;
    private DynArrayInt ball_7th_dintInt;
    /**
     * Money of each listed bet, parsed from the part after "-"; it is rebuilt in initSimpleAdapter
     * and summed by FactoryAllResult.
     */
    private DynArrayInt money_dintInt;
    /**
     * Sum of bet money for one issue at multiplier 1; each random bet adds 2, so allMoney / 2 is
     * the bet count shown in the footer.
     */
    private int allMoney;// 总共钱数
    private PreferencesUtils pUtil;
    View buy_pl5xhlb_linearlayout01;
    View buy_pl5xhlb_linearlayout02;
    TextView tv_bet_protocol;
    CheckBox cb_bet_protocol;
    RelativeLayout foot_layout;
    private LinearLayout yincangyu1;
    private String randomBall;
    private TextView expect_tex;
    private CheckBox iszhuihao;
    private Context context;
    private String title;
    private String issueID;
    private int playTypeId;
    /**
     * String of per-bet flag characters: each random pick appends "0", and getPayParams reports
     * choosetype 1 only when it contains a "1".
     */
    public String mBySelfList;
    private String issueName;
    private LinearLayout ll_7x_zh;
    private int lotID;
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Only successful results count; a result returned with request code 122 or 131 clears the
        // shared balls and closes this screen with RESULT_OK, and any other code is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 122:
                case 131:
                    GlobalState.getInstance().initBalls();
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * Receives the current issue from GetEndTimeUtil and overwrites both issue fields; the buy
     * button refuses to proceed while either is still null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            issueID = bundle.getString("issueID");
            issueName = bundle.getString("issueName");
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉android标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.buy_number_list_new);
        // Keeps the keyboard hidden at start and resizes the layout when it opens, so the edit
        // boxes stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//弹出时自动调整位置
        context = this;
        title = LotUtil.getLotName(3)+"投注页";
        pUtil = new PreferencesUtils(context, "jdd");
        // initView must run first: it looks up every view the later listeners and updataFootVeiw
        // use, and it calls initText before the text watchers are attached, so that reset does not
        // recompute money.
        initView();

        //代购合买合约
        foot_layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.bet_protocol_foot, null);
        tv_bet_protocol = (TextView) foot_layout.findViewById(R.id.bet_protocol);
        cb_bet_protocol = (CheckBox) foot_layout.findViewById(R.id.bet_protocol_choice);
        // The protocol footer is added with isSelectable false, so tapping it does not reach the
        // item-click handler that opens the number picker.
        listView.addFooterView(foot_layout, null, false);


        tv_bet_protocol.setText(Html.fromHtml("<u>购买及阅读同意《代购合买协议》</u>"));  //设置下划线
        // The agreement box starts checked; the buy button refuses to proceed if the user unchecks
        // it.
        cb_bet_protocol.setChecked(true);
        tv_bet_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 falls into the default case of onActivityResult, so returning
                // from the protocol page changes nothing.
                startActivityForResult(new Intent(N7xxhlbActivity.this, BetProtocolActivity.class), 0);
            }
        });
        // 倍数输入框
        buy_pl5xhlb_et = (SafeEdit) findViewById(R.id.buy_11x5xhlb_EditText01);
        buy_pl5xhlb_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Focusing the multiplier box hides the gpc_hide area; zhuihaoWatcher shows it
                    // again when the chase count moves above 1.
                    yincangyu1 = (LinearLayout) findViewById(R.id.gpc_hide);
                    yincangyu1.setVisibility(View.GONE);
                }
            }
        });
        buy_pl5xhlb_et.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        UserDao.getInstance(context).addAction(140015,"");
                        break;
                }
                // Returning false lets the touch continue to the box's normal handling after the
                // action is logged.
                return false;
            }
        });
        // Attached only after initView has set the box to "1", so that initial setText does not
        // trigger a money recompute.
        buy_pl5xhlb_et.addTextChangedListener(textWatcher);

        /** 跳转进来时传的数据取得 **/
        Intent intent = getIntent();
        playTypeId = intent.getIntExtra("PlayTypeID", 0);
        allMoney = intent.getIntExtra("AllMoney", 0);
        issueID = intent.getStringExtra("IssueID");
        issueName = intent.getStringExtra("IssueName");
        lotID =  intent.getIntExtra("LotID", 3);
        mBySelfList = intent.getStringExtra("mBySelfList");
        // With no list passed in, the flag string saved by the back-key "save" path is restored
        // and removed, so it is used once.
        if(TextUtils.isEmpty(mBySelfList)){
            mBySelfList = MyPreference.getInstance(context).getLotValue(3);
            MyPreference.getInstance(context).removeLotValue(3);
        }

        // 请求期号
        if (issueID == null || issueName == null) {
            // The issue is fetched asynchronously; the result comes back through handler.
            new GetEndTimeUtil(this, handler, lotID).getEndData();
        }
        // With bs and zh both 1 at start, the total equals the incoming money.
        mMoney = allMoney;
        updataFootVeiw();
        ArrayList<BallDTO> list_elvdto = (ArrayList<BallDTO>) intent .getSerializableExtra("list_elvdto");
        if (list_elvdto != null) {
            for (BallDTO elvdto : list_elvdto) {
                Logger.d("com.obbetor.jdd",
                        "N7xxhlbActivity elvdto:" + elvdto.getPl3_ball());

                // getData appends one row per bet to the field list and returns that same list, so
                // after the loop list holds every passed bet.
                list = getData(elvdto.getPl3_ball());

            }
        }
        // Rebuilds the rows and GlobalState from the adapter and recomputes all totals; an empty
        // adapter list resets everything and shows the "无记录" row instead.
        initSimpleAdapter(list);
        // 手动选号
        btnAddManual.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserDao.getInstance(context).addAction(140011,"");
                Intent intent = new Intent();
                intent.putExtra("ifbacklist", true);
                intent.putExtra("PlayTypeID", playTypeId);
                intent.putExtra("mBySelfList", mBySelfList);
                intent.setClass(context, N7xxhActivity.class);
                startActivity(intent);
                // This screen finishes, so the picker is expected to open a new bet list;
                // mBySelfList travels along so the flags survive.
                finish();
            }
        });
        // 清空列表按钮事件
        buy_bet_pro_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserDao.getInstance(context).addAction(140014,"");
                // 号码清空,有号码清空点列表清空时
                if (GlobalState.getInstance().getTuoBalls().size() > 0) {
                    MaterialDialogUtil.getInstance().showClearNumberDialog(N7xxhlbActivity.this, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Drops every row and every total; initText runs after the watchers
                            // are attached, so its "1" texts also reset bs and zh through them,
                            // and with allMoney already 0 the recomputed mMoney stays 0.
                            list = new ArrayList<HashMap<String, Object>>();
                            GlobalState.getInstance().initBalls();
                            // 要把所有都初始化
                            allMoney = 0;
                            zh = 1;
                            // 列表没有号码显示
                            setNoMsg();
                            buy_pl5xhlb_linearlayout01.setVisibility(View.GONE);
                            buy_pl5xhlb_linearlayout02.setVisibility(View.VISIBLE);
                            mMoney = 0;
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

        // 机选一注
        btnAddRandom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserDao.getInstance(context).addAction(140012,"");
                // One "0" flag is added per random bet, before the bet itself.
                mBySelfList+="0";
                buy_pl5xhlb_linearlayout01.setVisibility(View.VISIBLE);
                buy_pl5xhlb_linearlayout02.setVisibility(View.GONE);
                addRandom1();
            }
        });
        // 机选五注
        btnAddRandom5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The five-bet button is debounced through AppUtils.isFastClick; the one-bet
                // button is not.
                if(AppUtils.isFastClick(countClick++)){
                    return;
                }
                // Five flags for the five bets added below.
                mBySelfList+="00000";
                buy_pl5xhlb_linearlayout01.setVisibility(View.VISIBLE);
                buy_pl5xhlb_linearlayout02.setVisibility(View.GONE);
                // Each call adds one bet and rebuilds the adapter, so the list is rebuilt five
                // times.
                for (int i = 0; i < 5; i++) {
                    addRandom1();
                }
            }
        });
    }
    private TextWatcher zhuihaoWatcher =  new TextWatcher() {
        // Guards against re-entry: the setText calls below fire afterTextChanged again, and this
        // flag makes that nested call a no-op.
        private boolean isEditing = false;

        @Override    //表示文本框改变之后的内容
        public void afterTextChanged(Editable s) {
            if(!isEditing) {
                if (!zhuihao_EditText.getText().toString().equals("")) {
                    // Parsed before clamping; leading zeros are dropped only for the displayed
                    // text, so "007" gives zh 7 and the box shows "7".
                    zh = Integer.parseInt(s.toString());
                    isEditing = true;
                    String str = s.toString().trim().replaceFirst("^0*", ""); //去掉字符开头的零

                    // "0" becomes 1 and is rewritten as "1"; values above 50 show a toast and
                    // become 50.
                    if (zh < 1) {    //追号期数小于1时，默认设为1
                        zhuihao_EditText.setText("1");
                        zh = 1;
                    } else if (zh > 50) {   //追号期数大于50时，默认设为50
                        Toast.makeText(N7xxhlbActivity.this, R.string.after_fifty_most_period, Toast.LENGTH_SHORT).show();
                        zhuihao_EditText.setText("50");
                        zh = 50;
                    } else {   //合法的数
                        // The gpc_hide area is shown only for a real chase, that is when zh is 2
                        // to 50.
                        if(zh==1)
                        {
                            yincangyu1.setVisibility(View.GONE);
                        }
                        else
                        {
                            yincangyu1.setVisibility(View.VISIBLE);
                        }
                        zhuihao_EditText.setText(str);
                    }
                    // Rewriting the text moves the cursor, so it is put back at the end.
                    zhuihao_EditText.setSelection(zhuihao_EditText.length());

                    isEditing = false;
                    zhuihao_EditText.invalidate();
                } else {
                    // An empty box counts as a single issue but is left empty for the user to
                    // type.
                    zh = 1;
                }
                // Example: 3 bets (allMoney 6), bs 2, zh 4 give mMoney 48.
                mMoney = allMoney * zh*bs;
                updataFootVeiw();
            }

        }

        @Override    //表示在修改文本框的值之前
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override    //表示文本框变化之中
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        // Same re-entry guard as zhuihaoWatcher, for the multiplier box.
        private boolean isEditing = false;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            Log.d("TAG","beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            Log.d("TAG","onTextChanged--------------->");
        }

        @Override
        public void afterTextChanged(Editable s) {

            if(!isEditing) {
                if (!buy_pl5xhlb_et.getText().toString().equals("")) {
                    bs = Integer.parseInt(s.toString());
                    isEditing = true;
                    String str = s.toString().trim().replaceFirst("^0*", ""); //去掉字符开头的零

                    // "0" is rewritten as "1"; for example "1200" shows a toast and becomes "999";
                    // a valid value such as "05" is rewritten as "5".
                    if (bs < 1) {    //倍数数据小于1时，默认设为1
                        buy_pl5xhlb_et.setText("1");
                        bs = 1;
                    } else if (bs > 999) {   //倍数数据大于999，默认设为999
                        Toast.makeText(N7xxhlbActivity.this, R.string.the_maximum_ratio_of_dig_3_nine, Toast.LENGTH_SHORT).show();
                        buy_pl5xhlb_et.setText("999");
                        bs = 999;
                    } else {   //合法的数
                        buy_pl5xhlb_et.setText(str);
                    }
                    buy_pl5xhlb_et.setSelection(buy_pl5xhlb_et.length());

                    isEditing = false;
                    buy_pl5xhlb_et.invalidate();
                } else {
                    // An empty box means multiplier 1, and the text is not refilled.
                    bs = 1;
                }
                mMoney = allMoney * zh*bs;
                updataFootVeiw();
            }

        }
    };
    /**
     * Draws one digit 0–9 for each of the seven positions, joins them with "|" and adds the bet at
     * 2 money, for example "3|0|7|1|9|4|2-2".
     */
    private void addRandom1()//1注
    {
        randomBall = "";
        ball_1st_dintInt = new DynArrayInt();
        ball_2nd_dintInt = new DynArrayInt();
        ball_3rd_dintInt = new DynArrayInt();
        ball_4th_dintInt = new DynArrayInt();
        ball_5th_dintInt = new DynArrayInt();
        ball_6th_dintInt = new DynArrayInt();
        ball_7th_dintInt = new DynArrayInt();
        ball_1st_dintInt.addAll(RandomGenData(0, 9, 1));
        ball_2nd_dintInt.addAll(RandomGenData(0, 9, 1));
        ball_3rd_dintInt.addAll(RandomGenData(0, 9, 1));
        ball_4th_dintInt.addAll(RandomGenData(0, 9, 1));
        ball_5th_dintInt.addAll(RandomGenData(0, 9, 1));
        ball_6th_dintInt.addAll(RandomGenData(0, 9, 1));
        ball_7th_dintInt.addAll(RandomGenData(0, 9, 1));
        randomBall =  ball_1st_dintInt.get(0) + "|" +ball_2nd_dintInt.get(0) + "|" + ball_3rd_dintInt.get(0) + "|" +ball_4th_dintInt.get(0) + "|"
                + ball_5th_dintInt.get(0) + "|" +ball_6th_dintInt.get(0) + "|" + ball_7th_dintInt.get(0);

        Log.d("com.obbetor.jdd",
                "N7xxhlbActivity btnAddRandom.setOnClickListener randomBall:" + randomBall);

        BallDTO dto = new BallDTO();
        // 将一个号码保存到对象中
        dto.setPl3_ball(randomBall+"-2");
        Log.i("com.obbetor.jdd",
                "N7xxhlbActivity InitLabel:application_pl5_sel:"
                        + GlobalState.getInstance().getTuoBalls()
                        .size());

        // The bet goes into the shared list first; initSimpleAdapter below then clears and refills
        // that list from the adapter.
        GlobalState.getInstance().getTuoBalls().add(dto);

        // Provisional total; FactoryAllResult replaces it with the sum rebuilt in
        // initSimpleAdapter.
        allMoney += 2;
        GlobalState.getInstance().setUnitCount(allMoney);
        GlobalState.getInstance().setPlayType(playTypeId);
        updataFootVeiw();

        Log.d("com.obbetor.jdd",
                "N7xxhlbActivity btnAddRandom.setOnClickListener ballInfact = "
                        + randomBall);

        // getData appends the new row to the field list, and the adapter is rebuilt from it.
        initSimpleAdapter(getData(randomBall+"-2" ));
    }
    // 返回listiew一行数据
    private ArrayList<HashMap<String, Object>> getData(String ball) {
        if (!ball.equals("")) {
            String[] ss = ball.split("-");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("buy_11x5_list_ball", ss[0].toString().replace(",", " "));
            map.put("buy_11x5_list_money", ss[1].toString());
            map.put("buy_11x5_list_delete", R.drawable.default_delbtn02);
            map.put("buy_11x5_list_playtype", "标准");
            // The list is appended to, not replaced, so repeated calls build up all rows.
            list.add(map);
        }
        return list;
    }
    /**
     * Total to pay over all chased issues: allMoney × bs × zh.
     */
    int mMoney = 0;
    /**
     * Example: allMoney 4, bs 3, zh 5 (mMoney 60) shows "共60元", "2注3倍", "追5期" and "本期12元". With zh
     * 1 the two chase texts are hidden.
     */
    private void updataFootVeiw()
    {
        moneyText.setText(Html.fromHtml("共<font color='#d53a3e'>" + mMoney
                + "</font>元"));

        record_tex.setText(Html.fromHtml("<font color='#d53a3e'>"
                + allMoney / 2 + "</font>注<font color='#d53a3e'>" + bs
                + "</font>倍"));
        if(zh==1)
        {
            expect_tex.setVisibility(View.GONE);
            expect_money_tex.setVisibility(View.GONE);
        }
        else
        {
            expect_tex.setVisibility(View.VISIBLE);
            expect_money_tex.setVisibility(View.VISIBLE);
            expect_tex.setText(Html.fromHtml("追<font color='#d53a3e'>" + zh
                    + "</font>期"));
            expect_money_tex.setText(Html.fromHtml("本期<font color='#d53a3e'>"
                    + mMoney /zh + "</font>元"));
        }
    }
    // 计算出总注数总钱数
    public void FactoryAllResult() {
        int allMoney_int = 0;
        for (int k = 0; k < money_dintInt.getSize(); k++) {
            allMoney_int = allMoney_int + money_dintInt.get(k);
        }
        allMoney = allMoney_int;
        GlobalState.getInstance().setUnitCount(allMoney);
        mMoney =bs * allMoney_int*zh;
        updataFootVeiw();

    }
    /**
     * 在[lowerValue, upperValue]中随机取size个不重复的数，并排序
     */
    public int[] RandomGenData(int lowerValue, int upperValue, int size) {
        int i;
        Random random = new Random();
        int[] num = new int[size];
        // java中的基本类型数组无法动态添加值，这里用ArrayList来暂存随机的数字
        List<Integer> nums = new ArrayList<Integer>();
        // 将所有的数字放在数组里，然后随机取出来。
        for (i = lowerValue; i <= upperValue; i++) {
            nums.add(i);
        }
        int numsLength = upperValue - lowerValue + 1;
        for (i = 0; i < size; i++) {
            // The index range shrinks each round because the chosen value is removed just below.
            int num1 = random.nextInt(numsLength - i);
            num[i] = nums.get(num1);
            // 随机出来的这个数字为了杜绝重复我们把它从数字的数组里删除
            nums.remove(num1);
        }

        Arrays.sort(num);

        return num;
    }

    // 初始化其他控件 列表添加按钮
    public void initButton() {
        findViewById(R.id.buy_11x5_buy).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UserDao.getInstance(context).addAction(140019,"");
                        // Checks run in order: debounce, known issue, non-empty list, agreement,
                        // money cap, then the reservation threshold. The first check that fails
                        // shows its toast and stops.
                        if (AppUtils.isFastClick(countClick++)) {
                            return ;
                        }
                        if (issueID == null || issueName == null) {
                            Toast.makeText(N7xxhlbActivity.this.context, R.string.the_network_is_not_to_force, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // This checks the field list that getData appends to, not the shared
                        // GlobalState list.
                        if (list.size() < 1) {
                            Toast.makeText(N7xxhlbActivity.this,
                                    R.string.betting_number_cannot_be_empty, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        if (!cb_bet_protocol.isChecked()) {
                            Toast.makeText(N7xxhlbActivity.this, R.string.need_to_agree_to_just_can_continue_to_buy, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A single order may not exceed 1,000,000 in total money, chase issues
                        // included.
                        if (mMoney > 1000000) {
                            Toast.makeText(N7xxhlbActivity.this,
                                    String.format(
                                            getString(R.string.max_money),
                                            1000000), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        //预约中奖起点验证
                        int appoint = 0;
                        // The reservation start for this lottery defaults to 0, which disables the
                        // check.
                        if(GlobalState.ballCounts.get(3) != null)
                            appoint = GlobalState.ballCounts.get(3);
                        if (appoint > 0 && mMoney < appoint) {
                            Toast.makeText(N7xxhlbActivity.this,
                                    String.format(getString(R.string.appointment_tip1),
                                            appoint), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // 跳转支付页面
                        ActivityHelper.startPay(N7xxhlbActivity.this,(zh==1)?0:1,getPayParams());
                    }
                });
        this.btnAddRandom = (LinearLayout) findViewById(R.id.buy_11x5_ll_random1);
        this.btnAddRandom5 = (LinearLayout) findViewById(R.id.buy_11x5_ll_random5);
        this.btnAddManual = (LinearLayout) findViewById(R.id.buy_11x5_ll_manual);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_show_hide);
        //从幸运选号界面进入时,不显示机选功能
        if(getIntent().getIntExtra("isfromlucky", 0) == 1){
            linearLayout.setVisibility(View.GONE);
        }else{
            linearLayout.setVisibility(View.VISIBLE);
        }
    }
    // 自定义ListView适配
    public void initSimpleAdapter(ArrayList list) {
        BallListAdapter adapter = new BallListAdapter(this, list,
                R.layout.buy_new11x5_listnum, new String[] { "buy_11x5_list_ball",
                "buy_11x5_list_money", "buy_11x5_list_delete",
                "buy_11x5_list_playtype" }, new int[] {
                R.id.buy_11x5_list_ball,  R.id.buy_new11x5_list_zhumoney,
                R.id.buy_11x5_list_delete,R.id.buy_new11x5_list_playtype});
        // Only when the adapter reports balls are GlobalState's balls, money_dintInt and the
        // totals rebuilt; otherwise the screen resets to empty.
        if (adapter.getBallList().size() > 0) {
            list = new ArrayList<HashMap<String, Object>>();
            money_dintInt = new DynArrayInt();
            // The shared list is emptied in place through its iterator, so the same list object is
            // kept and refilled below.
            Iterator<BallDTO> it = GlobalState.getInstance().getTuoBalls()
                    .iterator();
            while (it.hasNext()) {
                it.next();
                it.remove(); //清空数组
            }
            for (BallDTO ballDTO : adapter.getBallList()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                String[] ss = ballDTO.getPl3_ball().toString().split("-");

                map.put("buy_11x5_list_ball", ss[0].toString().replace(",", " "));
                map.put("buy_11x5_list_money", ss[1].toString());
                map.put("buy_11x5_list_delete", R.drawable.default_delbtn02);
                list.add(map);
                BallDTO dto = new BallDTO();
                // Stored with commas turned into spaces; getLotNum removes those spaces again when
                // building the pay numbers.
                dto.setPl3_ball(ss[0].toString().replace(",", " ") + "-"
                        + ss[1].toString());
                GlobalState.getInstance().getTuoBalls().add(dto);//将list中的号码写入公共的globalstate ball中
                money_dintInt.add(Integer.parseInt(ss[1]));
                // Called per bet, so allMoney and mMoney are partial sums until the last pass.
                FactoryAllResult();
            }

            listView.setAdapter(adapter);

        } else {
            // With no bets, the multiplier resets to 1 and initText rewrites both edit boxes.
            allMoney = 0;
            bs = 1;
            initText();
            mMoney = 0;
            GlobalState.getInstance().initBalls();
            setNoMsg();
            buy_pl5xhlb_linearlayout01.setVisibility(View.GONE);
            buy_pl5xhlb_linearlayout02.setVisibility(View.VISIBLE);
        }

    }

    //初始化一整块ui控件
    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a row reopens the number picker with that row's position, and this
                // screen finishes.
                UserDao.getInstance(self).addAction(140016,"");
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("mBySelfList", mBySelfList);
                intent.putExtra("ifbacklist", true);
                intent.setClass(context, N7xxhActivity.class);
                startActivity(intent);
                finish();

            }
        });


        buy_pl5xhlb_linearlayout01 = findViewById(R.id.buy_elvxhlb_linearlayout01);
        buy_pl5xhlb_linearlayout02 = findViewById(R.id.buy_elvxhlb_linearlayout02);
        buy_pl5xhlb_et = (SafeEdit) findViewById(R.id.buy_11x5xhlb_EditText01);
        zhuihao_EditText = (SafeEditIssue)findViewById(R.id.buy_ssqxhlb_zhuihao);
        buy_bet_pro_clear = (TextView) findViewById(R.id.clear_but);
        moneyText = (TextView) findViewById(R.id.buy_11x5_money);
        expect_money_tex = (TextView)findViewById(R.id.expect_money_tex);
        record_tex = (TextView)findViewById(R.id.record_tex);

        expect_tex = (TextView)findViewById(R.id.expect_tex);
        yincangyu1 = (LinearLayout) findViewById(R.id.gpc_hide);
        // Runs before the chase watcher is attached at the next lines, so its "1" does not trigger
        // zhuihaoWatcher.
        initText();
        initButton();
        titleBar(title);
        zhuihao_EditText.addTextChangedListener(zhuihaoWatcher);
        iszhuihao = (CheckBox)findViewById(R.id.iszhuihao);
        ll_7x_zh = (LinearLayout) findViewById(R.id.ll_7x_zh);
        // The whole row acts as the checkbox's hit area; the checked state becomes StopMoney in a
        // chase order.
        ll_7x_zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iszhuihao.isChecked()){
                    iszhuihao.setChecked(false);
                }else {
                    iszhuihao.setChecked(true);
                }
            }
        });

    }

    /**
     * Resets the multiplier and chase boxes to "1" and the footer to zero. When the watchers are
     * attached, the setText calls also run them and recompute mMoney from the current allMoney.
     */
    public void initText()
    {
        buy_pl5xhlb_et.setText("1");
        moneyText.setText("0");
        zhuihao_EditText.setText("1");
        moneyText.setText(Html.fromHtml("共<font color='#d53a3e'>0"
                + "</font>元"));

        record_tex.setText(Html.fromHtml("<font color='#d53a3e'>"
                + "0</font>注<font color='#d53a3e'>" + bs
                + "</font>倍"));
        expect_tex.setVisibility(View.GONE);
        expect_money_tex.setVisibility(View.GONE);
    }
    private int countClick=0;
    // 按下返回键时弹出确认窗口，选择后销毁此activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. Other keys go to the default handling.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With bets present, the user chooses: "save" keeps the flags in MyPreference and the
            // balls, total and play type in pUtil; "don't save" removes the stored copy. Both
            // paths clear the shared balls and finish.
            if(GlobalState.getInstance().getTuoBalls().size() != 0){
                MaterialDialogUtil.getInstance().showCustomTextDialog(this, "退出提示","是否保存本次选号？", "保存", "不保存",
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                //保存选号
                                MyPreference.getInstance(context).setLotValue(3,mBySelfList);
                                int size = GlobalState.getInstance().getTuoBalls().size();
                                // Old entries are cleared first, so a smaller list leaves no stale
                                // "n7xx_ball" keys behind.
                                clearPUtil();
                                pUtil.putInt("n7xx_size", size);
                                for (int i = 0; i < size; i++) {
                                    pUtil.putString("n7xx_ball"+i, ((BallDTO) GlobalState.getInstance().getTuoBalls().get(i)).getPl3_ball());
                                }
                                // The stored total is GlobalState's unit count, which
                                // FactoryAllResult and addRandom1 keep equal to allMoney.
                                pUtil.putInt("n7xx_allMoney", GlobalState.getInstance().getUnitCount());
                                pUtil.putInt("n7xx_play", playTypeId);
                                GlobalState.getInstance().initBalls();
                                dialog.cancel();
                                N7xxhlbActivity.this.finish();
                                Toast.makeText(N7xxhlbActivity.this.context, R.string.design_change_saved, Toast.LENGTH_SHORT).show();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                clearPUtil();
                                GlobalState.getInstance().initBalls();
                                dialog.cancel();
                                N7xxhlbActivity.this.finish();
                            }
                        });
            } else {
            	clearPUtil();
            	GlobalState.getInstance().initBalls();
            	finish();
            }

            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    public void clearPUtil()
    {
        // Entries are removed only when a size was stored; with n7xx_size absent or 0 nothing is
        // removed.
        int dataLength = pUtil.getInt("n7xx_size", 0);
        if (dataLength != 0) {
            for (int k = 0; k < dataLength; k++) {
                pUtil.remove("n7xx_ball"+k);
            }
            pUtil.remove("n7xx_size");
            pUtil.remove("n7xx_allMoney");
            pUtil.remove("n7xx_play");
        }

    }
    // 列表没有号码时，初始化一个只显示"无记录"的列表
    public void setNoMsg() {
        List list = new ArrayList();
        Map map = new HashMap();
        map.put("Message", "无记录");
        list.add(map);
        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.buy_new11x5_listnum, new String[] { "Message" },
                new int[] { R.id.buy_11x5_list_ball });
        listView.setAdapter(adapter);
    }
    /** logo按钮 **/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button follows the same save-or-discard path as the back key;
                // the null event is never read for KEYCODE_BACK.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns each shared ball into a play id and a number string for the pay JSON. The text after
     * the last "-" is dropped and spaces are removed.
     */
    public List<Map<String, Object>> getLotNum(){
        List<BallDTO> tuo = GlobalState.getInstance().getTuoBalls();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(BallDTO ball : tuo){
            String number = ball.getPl3_ball();
            number = number.substring(0, number.lastIndexOf("-")).replaceAll(" ", "").trim();
            Map<String, Object> map = new HashMap<String, Object>();
            // Seven single digits with six "|" separators are 13 characters, so a shorter string
            // is a single bet with play id 301. For example "1|2|3|4|5|6|7" becomes "1234567".
            if(number.length() <14){
                map.put("playid", 301);
                String[] num = number.split("\\|");
                String temp = "";
                for (int j = 0; j < num.length; j++) {
                    temp += num[j];
                }
                map.put("number", temp);
            }else{
                // A longer string has at least one position with several digits, and each such
                // position is wrapped in parentheses under play id 302. For example
                // "12|3|4|5|6|7|8" becomes "(12)345678".
                map.put("playid", 302);
                String temp = "";
                String[] num = number.split("\\|");
                for (int j = 0; j < num.length; j++) {
                    if(num[j].length()>1){
                        temp += "(" + num[j] + ")";
                    }else{
                        temp += num[j];
                    }
                }
                map.put("number", temp);
            }
            list.add(map);
        }
        return list;
    }
    /**
     * 获取支付页面所需要的参数
     */
    public String getPayParams(){
        String result = "";
        //处理合买数据
        if (zh == 1) {
            List<Map<String, Object>> playlist = getLotNum();
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < playlist.size(); j++) {
                    jsonArray.put(new JSONObject(playlist.get(j)));
                }
                jsonObject.put("SchemeType", 1);
                jsonObject.put("BetType", 1);
                jsonObject.put("BonusScale", 0);
                jsonObject.put("AssureShare", 0);
                jsonObject.put("Description", "");
                jsonObject.put("OpenUserList", "");
                jsonObject.put("SecrecyLevel", 4);
                jsonObject.put("BuyShare", bs * (allMoney));
                jsonObject.put("Multiple", bs);
                jsonObject.put("LotteryID", lotID);
                jsonObject.put("IssueName", issueName);
                jsonObject.put("Number", jsonArray);
                jsonObject.put("Money", bs*(allMoney));
                // An empty flag string, or one with no "1", gives choosetype 2; any "1" gives 1.
                jsonObject.put("choosetype",TextUtils.isEmpty(mBySelfList)?2 : (mBySelfList.contains("1")  ? 1 : 2) );
            } catch (JSONException e) {
                Log.e("error", e.toString());
            }
            result = jsonObject.toString();
        } else {// 追号

            List<Map<String, Object>> playlist = getLotNum();
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < playlist.size(); j++) {
                    jsonArray.put(new JSONObject(playlist.get(j)));
                }
                JSONObject chaseIssuesJson = new JSONObject();
                chaseIssuesJson.put("LotteryNumber", jsonArray);

                jsonObject.put("LottID", lotID);
                // A checked stop box sends 1 and an unchecked box sends 0.
                jsonObject.put("StopMoney", iszhuihao.isChecked() ? 1 : 0);
                jsonObject.put("ChaseCount", zh);
                jsonObject.put("IssueID", issueID);
                jsonObject.put("Money", bs*(allMoney));
                jsonObject.put("Multiple", bs);
                // Example: allMoney 4, bs 2, zh 3 give Money 8 per issue and BuyMoney 24.
                jsonObject.put("BuyMoney", bs * allMoney * zh);
                jsonObject.put("ChaseIsuses", chaseIssuesJson);
            } catch (JSONException e) {
                Log.e("error", e.toString());
            }
            result = jsonObject.toString();
        }
        return result;
    }

}
