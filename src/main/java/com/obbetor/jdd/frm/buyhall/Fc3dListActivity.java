/*
 * Shows and edits the basket of 福彩3D bets, works out the money due and builds the order JSON. Each
 * bet lives in the shared GlobalState basket as a BallDTO whose Pl3_ball string is
 * "numbers-money". The row maps in the list field mirror that basket, and initSimpleAdapter
 * rebuilds both from the adapter, then re-sums the money through FactoryAllResult. The multiplier
 * (bs) and chase-period count (zh) are driven by two text watchers, and the total shown is
 * allMoney * bs * zh. Submitting goes through getLotNum, which reformats the basket per play type,
 * and makeAappointment, which wraps it as a normal or chase order. Leaving with the back key can
 * save the basket to preferences and MyPreference for a later visit.
 */
package com.obbetor.jdd.frm.buyhall;

import android.app.Activity;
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
import com.obbetor.jdd.customview.LoadingDialog2;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.GetEndTimeUtil;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.New11x5Util;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.softkey.SafeEdit;
import com.obbetor.jdd.widget.softkey.SafeEditNumber;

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

/*
 * 福彩3D已选号码列表界面：展示机选、自选的号码，并提交投注或追号。
 * 参数：
 * PlayTypeID  玩法ID
 * AllMoney    总金额
 */


public class Fc3dListActivity extends BaseToolbarActivity implements DefConstants, BallListAdapter.BasketList {
    /**
     * Kept in 1..999 by textWatcher; FactoryAllResult sets it to 0 when the multiplier field is
     * empty.
     */
    private int bs = 1;  //倍数
    /**
     * Kept in 1..50 by zhuihaoWatcher; 1 means a plain bet and hides the chase texts in the
     * footer.
     */
    private int zh = 1;  //追号期数
    private ListView listView;//列表view
    /**
     * Sum of each bet's money at multiple 1 for one period; the footer shows allMoney / 2 as the
     * bet count.
     */
    private int allMoney;//总金额
    private int playTypeId;//玩法
    /**
     * Row maps for the list view; getData appends to this same list and returns it, so assigning
     * its result back keeps the same object.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();//列表代表每一项数据
    TextView buy_ssqxhlb_TextView03, expect_tex, record_tex, expect_money_tex;
    private SafeEdit buy_pl3xhlb_et;
    private SafeEditNumber zhuihao_EditText;
    private LinearLayout btnAddRandom, btnAddRandom5, btnAddManual, yincangyu1;//机选1按钮，机选5按钮，手工选号按钮，隐藏与
    View buy_pl3xhlb_linearlayout01, buy_pl3xhlb_linearlayout02;

    private TextView clear_button;//清空选号按钮
    private String[] dyn = new String[2];
    private String randomBall;//随机号码
    private String issueID;//期号
    private String issueName;//期号名称
    private String title = "福彩3D";//界面标题
    private DynArrayInt ball_1st_dintInt, ball_2nd_dintInt, ball_3rd_dintInt, money_dintInt;
    private int lotID;
    private Context context;
    private LinearLayout ll_fc_is_zh;
    /**
     * Pick-mode digits; each random bet appends "0", and makeAappointment sends choosetype 1 only
     * when this string contains "1".
     */
    public String mBySelfList;
    private CheckBox iszhuihao;//是否追号选择按钮
    private PreferencesUtils pUtil;
    private TextView moneyText;
    /**
     * Fills the issue ID and name from the message bundle; it is handed to GetEndTimeUtil in
     * onCreate when the intent lacks either value, and the submit button will not pay until both
     * are set.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            //从接收的bundle获取传进来的数据
            Bundle bundle = msg.getData();
            //接收期号
            issueID = bundle.getString("issueID");
            //接收期号名称
            issueName = bundle.getString("issueName");
        }

        ;
    };

    LoadingDialog2 showdialog = new LoadingDialog2();

    private boolean buyIdentifie = true;
    /**
     * Running counter passed to AppUtils.isFastClick by the random-5 and submit buttons so that
     * rapid repeat taps are dropped.
     */
    private int countClick = 0;
    //用户行为
    private static JSONObject jsonObject;
    /**
     * Total shown in the footer, allMoney * zh * bs; for example 4 * 2 * 3 = 24.
     */
    int mMoney = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.buy_fc3d_list_new);
        // Keeps the keyboard hidden on entry and resizes the layout when it opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Preference file holding the saved basket keys that clearPUtil removes and onKeyDown
        // writes.
        pUtil = new PreferencesUtils(context, "jdd");
        titleBar(title);//标题
        // initView must run before the footer is drawn: it binds the footer text views and calls
        // initText, which already writes them through updataFootVeiw.
        initView();
        buy_pl3xhlb_et = (SafeEdit) findViewById(R.id.buy_11x5xhlb_EditText01);
        // The multiplier watcher is attached only after initView, so the "1" written by initText
        // during setup never reaches it.
        buy_pl3xhlb_et.addTextChangedListener(textWatcher);
        Intent intent = getIntent();
        playTypeId = intent.getIntExtra("PlayTypeID", 0);
        allMoney = intent.getIntExtra("AllMoney", 0);

        issueID = intent.getStringExtra("IssueID");
        issueName = intent.getStringExtra("IssueName");
        lotID = intent.getIntExtra("LotID", 6);


        mBySelfList = intent.getStringExtra("mBySelfList");
        //开始处理用户行为
        jsonObject = new JSONObject();
        try {
            jsonObject.put("LottID", lotID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No multiplier or chase applies yet, so the displayed total starts equal to the incoming
        // money.
        mMoney = allMoney;
        updataFootVeiw();

        //未传入选号方式时读取保存的选号方式
        if (TextUtils.isEmpty(mBySelfList)) {
            mBySelfList = MyPreference.getInstance(this).getLotValue(6);
            MyPreference.getInstance(this).removeLotValue(6);
        }

        //没有期号时重新获取
        if (issueID == null || issueName == null) {
            // The handler fills the issue fields only when the reply arrives, so they can still be
            // null right after this call.
            new GetEndTimeUtil(this, handler, lotID).getEndData();
        }


        // Each passed BallDTO becomes one row; getData returns the shared list, so after the loop
        // list holds one row per entry.
        List<BallDTO> list1 = (ArrayList<BallDTO>) intent.getSerializableExtra("list_elvdto");

        if (list1 != null) {
            Iterator<BallDTO> itDan1 = list1
                    .iterator();
            while (itDan1.hasNext()) {
                //保存传入的已选号码
                list = getData(itDan1.next().getPl3_ball());
            }
        }
        if (GlobalState.getInstance().getMaxCount() == 0) {
            GlobalState.getInstance().setPlayType(playTypeId);
        }
        // Rebuilds the basket and totals from the rows; with no rows it resets the screen to its
        // empty state.
        initSimpleAdapter(list);

        btnAddManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current pick-mode string to the manual picker and finishes this
                // screen; the basket itself stays in GlobalState.
                UserDao.getInstance(Fc3dListActivity.this).addAction(47006, jsonObject.toString());
                Intent intent = new Intent();
                intent.putExtra("isfromkaiJianglist", 2);
                intent.putExtra("playTypeId", playTypeId);
                intent.putExtra("ifbacklist", true);
                intent.putExtra("mBySelfList", mBySelfList);
                intent.setClass(context, Fc3dxhActivity.class);
                startActivity(intent);
                finish();
            }
        });

        clear_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserDao.getInstance(Fc3dListActivity.this).addAction(47009, jsonObject.toString());//清空选中
                // The confirm dialog opens only when the basket has bets; with an empty basket the
                // tap only records the action.
                if (GlobalState.getInstance().getTuoBalls().size() > 0) {
                    MaterialDialogUtil.getInstance().showClearNumberDialog(Fc3dListActivity.this, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Confirming wipes the basket, pick-mode string, totals, multiplier
                            // and chase count, and shows the empty placeholder row.
                            mBySelfList = "";
                            list = new ArrayList<>();
                            GlobalState.getInstance().initBalls();
                            allMoney = 0;
                            mMoney = 0;
                            buy_pl3xhlb_et.setText("1");
                            zhuihao_EditText.setText("1");
                            bs = 1;
                            buy_ssqxhlb_TextView03.setText(Html.fromHtml("共" + "<font color='#d53a3e'>" + "0"
                                    + "</font>" + "元"));
                            record_tex.setText(Html.fromHtml("<font color='#d53a3e'>" + "0" + "</font>"
                                    + "注" + "<font color='#d53a3e'>" + "" + bs + "" + "</font>"
                                    + "倍"));
                            expect_tex.setVisibility(View.GONE);
                            expect_money_tex.setVisibility(View.GONE);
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
                UserDao.getInstance(Fc3dListActivity.this).addAction(47007, jsonObject.toString());
                // One "0" per random bet keeps mBySelfList in step with the number of random
                // picks.
                mBySelfList = mBySelfList + "0";
                buy_pl3xhlb_linearlayout01.setVisibility(View.VISIBLE);
                buy_pl3xhlb_linearlayout02.setVisibility(View.GONE);
                addRandom1();
            }
        });


        btnAddRandom5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速点击按钮
                if (!AppUtils.isFastClick(countClick++)) {
                    UserDao.getInstance(Fc3dListActivity.this).addAction(47014, jsonObject.toString());
                    // Five digits for five bets, added one by one through addRandom1, so the list
                    // and footer are rebuilt five times.
                    mBySelfList = mBySelfList + "00000";
                    buy_pl3xhlb_linearlayout01.setVisibility(View.VISIBLE);
                    buy_pl3xhlb_linearlayout02.setVisibility(View.GONE);
                    for (int i = 0; i < 5; i++) {
                        addRandom1();
                    }
                }
            }
        });

    }

    private TextWatcher zhuihaoWatcher = new TextWatcher() {
        // Re-entry guard: setText inside afterTextChanged fires this watcher again, and the flag
        // makes that nested call do nothing.
        private boolean updating = false;

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (!updating) {
                if (!zhuihao_EditText.getText().toString().equals("")) {
                    // Parses before leading zeros are stripped; parseInt reads "007" as 7, and the
                    // stripped text "7" is written back only in the in-range branch.
                    zh = Integer.parseInt(arg0.toString());
                    updating = true;
                    String localStr = arg0.toString().trim().replaceFirst("^0*", "");
                    // Out-of-range values are clamped, e.g. "0" becomes 1, and "75" becomes 50
                    // with a toast.
                    if (zh < 1) {
                        zhuihao_EditText.setText("1");
                        zh = 1;
                    } else if (zh > 50) {
                        Toast.makeText(Fc3dListActivity.this, R.string.after_fifty_most_period, Toast.LENGTH_SHORT).show();
                        zhuihao_EditText.setText("50");
                        zh = 50;
                    } else {
                        yincangyu1 = (LinearLayout) findViewById(R.id.yincangyu1);
                        // The yincangyu1 panel is hidden for a single period and shown for any
                        // chase count above 1.
                        if (zh == 1) {
                            yincangyu1.setVisibility(View.GONE);
                        } else {
                            yincangyu1.setVisibility(View.VISIBLE);
                        }
                        zhuihao_EditText.setText(localStr);
                    }
                    zhuihao_EditText.setSelection(zhuihao_EditText
                            .length());// 移动光标到文本框末端
                    updating = false;
                    zhuihao_EditText.invalidate();
                } else {
                    // An emptied field counts as one period without rewriting the text, so the
                    // user can keep typing.
                    zh = 1;
                }
                // Recomputes the total with the new period count, e.g. allMoney 6, zh 3 and bs 2
                // give 36.
                mMoney = allMoney * zh * bs;
                updataFootVeiw();
            }
        }
    };
    @SuppressWarnings("unchecked")
    private TextWatcher textWatcher = new TextWatcher()
    //倍数输入框的数字变化
    {

        // Same re-entry guard as in the chase watcher, needed for the same reason.
        private boolean updating = false;

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            Log.d("TAG", "onTextChanged--------------->");
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (!updating) {
                if (!buy_pl3xhlb_et.getText().toString().equals("")) {
                    bs = Integer.parseInt(arg0.toString());
                    updating = true;
                    String localStr = arg0.toString().trim()
                            .replaceFirst("^0*", "");
                    // Clamps the multiplier to 1..999, e.g. "1200" becomes 999 with a toast.
                    if (bs < 1) {
                        buy_pl3xhlb_et.setText("1");
                        bs = 1;
                    } else if (bs > 999) {
                        Toast.makeText(Fc3dListActivity.this, R.string.the_maximum_ratio_of_dig_3_nine, Toast.LENGTH_SHORT).show();
                        buy_pl3xhlb_et.setText("999");
                        bs = 999;
                    } else {
                        buy_pl3xhlb_et.setText(localStr);
                    }
                    buy_pl3xhlb_et.setSelection(buy_pl3xhlb_et.length());// 移动光标到文本框末端
                    updating = false;
                    buy_pl3xhlb_et.invalidate();
                } else {
                    // An empty field counts as multiple 1 here, unlike FactoryAllResult, which
                    // reads it as 0.
                    bs = 1;
                }
                mMoney = allMoney * zh * bs;
                updataFootVeiw();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //直接返回到选号页面
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            GlobalState.getInstance().initBalls();
            setResult(Activity.RESULT_OK);
            finish();
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 131) {
            GlobalState.getInstance().initBalls();
            setResult(Activity.RESULT_OK);
            finish();
        }
        //如果一个选号都没有,直接返回
        if (requestCode == 122 & GlobalState.getInstance().getTuoBalls()
                .size() == 0) {
            finish();
        }
    }

    /**
     * this function for update footview information
     */
    private void updataFootVeiw() {
        // The total line shows mMoney; the count line shows allMoney / 2 bets with the current
        // multiplier, since a bet is priced 2 in most cases.
        buy_ssqxhlb_TextView03.setText(Html.fromHtml("共" + "<font color='#d53a3e'>" + mMoney
                + "</font>" + "元"));
        record_tex.setText(Html.fromHtml("<font color='#d53a3e'>" + allMoney / 2 + "</font>"
                + "注" + "<font color='#d53a3e'>" + "" + bs + "" + "</font>"
                + "倍"));
        // Chase texts appear only when zh exceeds 1; the per-period figure is mMoney / zh, e.g. 24
        // / 2 = 12.
        if (zh == 1) {
            expect_tex.setVisibility(View.GONE);
            expect_money_tex.setVisibility(View.GONE);
        } else {
            expect_tex.setVisibility(View.VISIBLE);
            expect_money_tex.setVisibility(View.VISIBLE);
            expect_tex.setText(Html.fromHtml("追" + "<font color='#d53a3e'>" + zh
                    + "</font>" + "期"));
            expect_money_tex.setText(Html.fromHtml("本期" + "<font color='#d53a3e'>"
                    + (mMoney / zh) + "</font>" + "元"));
        }
    }

    //机选一注号码并加入列表

    private void addRandom1() {
        // Builds one random bet for the current play type, appends it to the GlobalState basket
        // and as a row, then rebuilds the list through initSimpleAdapter.
        randomBall = "";
        // Default price of one bet; play type 605 raises it to 4, and play types other than 602,
        // 604 and 605 get 0.
        int randomMoney = 2;
        ball_1st_dintInt = new DynArrayInt();
        ball_2nd_dintInt = new DynArrayInt();
        ball_3rd_dintInt = new DynArrayInt();

        // Play type 602 draws one digit per position and joins them with "|", e.g. "3|7|1".
        if (playTypeId == 602) {
            //每位各取一个0-9的随机数
            ball_1st_dintInt.addAll(RandomGenData(0, 9, 1));
            ball_2nd_dintInt.addAll(RandomGenData(0, 9, 1));
            ball_3rd_dintInt.addAll(RandomGenData(0, 9, 1));
            randomBall = ball_1st_dintInt.get(0) + "|"
                    + ball_2nd_dintInt.get(0) + "|"
                    + ball_3rd_dintInt.get(0);
        } else if (playTypeId == 605) {
            // Play type 605 draws two distinct sorted digits and 604 draws three; the last
            // character of the joined text is dropped before use.
            ball_1st_dintInt.addAll(RandomGenData(0, 9, 2));
            randomBall = ball_1st_dintInt.join(ball_1st_dintInt
                    .getAllInt());
            randomBall = randomBall.substring(0, randomBall.length() - 1);
            randomMoney = 4;
        } else if (playTypeId == 604)
        {
            ball_1st_dintInt.addAll(RandomGenData(0, 9, 3));
            randomBall = ball_1st_dintInt.join(ball_1st_dintInt
                    .getAllInt());
            randomBall = randomBall.substring(0, randomBall.length() - 1);
        } else {
            randomMoney = 0;
        }
        Log.d("com.obbetor.jdd", "btnAddRandom.setOnClickListener randomBall:" + randomBall);
        BallDTO bDto = new BallDTO();
        // Stored as "numbers-money", e.g. "3|7|1-2", the format the other methods split on "-".
        bDto.setPl3_ball(randomBall + "-" + randomMoney);
        Log.i("com.obbetor.jdd", "InitLabel:application_pl3_sel:" + GlobalState.getInstance().getTuoBalls().size());

        GlobalState.getInstance().getTuoBalls().add(bDto);
        // allMoney grows by the bet price and mMoney is set to it, so multiplier and chase are
        // applied again only when FactoryAllResult runs in initSimpleAdapter.
        allMoney = allMoney + randomMoney;
        GlobalState.getInstance().setUnitCount(allMoney);
        GlobalState.getInstance().setPlayType(playTypeId);
        mMoney = allMoney;
        updataFootVeiw();
        Log.d("com.obbetor.jdd", "btnAddRandom.setOnClickListener ballInfact = " + randomBall);
        //刷新列表
        list = getData(randomBall + "-" + randomMoney);
        initSimpleAdapter(list);
    }

    private ArrayList<HashMap<String, Object>> getData(String ball) {
        // Empty input adds nothing and returns the list unchanged.
        if (!ball.equals("")) {
            // Splits "numbers-money" into the row's number text, with commas shown as spaces, and
            // its money; the play-type label comes from New11x5Util.
            String[] ballArr = ball.split("-");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("buy_11x5_list_ball", ballArr[0].toString().replace(",", " "));
            map.put("buy_11x5_list_money", ballArr[1].toString());
            map.put("buy_11x5_list_delete", R.drawable.default_delbtn02);
            map.put("buy_11x5_list_playtype", New11x5Util.getPlayTypeLabel(playTypeId));
            list.add(map);
        }
        return list;
    }

    /**
     * 选好的球列表
     */
    public void initSimpleAdapter(ArrayList list) {
        // Builds the adapter over the given rows; the size of its ball list decides which branch
        // below runs.
        BallListAdapter ballAdapter = new BallListAdapter(Fc3dListActivity.this, list,
                R.layout.buy_new11x5_listnum, new String[]{"buy_11x5_list_ball",
                "buy_11x5_list_money", "buy_11x5_list_delete", "buy_11x5_list_playtype"},
                new int[]{R.id.buy_11x5_list_ball, R.id.buy_new11x5_list_zhumoney, R.id.buy_11x5_list_delete,
                        R.id.buy_new11x5_list_playtype});//ID
        if (ballAdapter.getBallList().size() > 0) {
            // With bets present, the rows, the per-bet money list and the GlobalState basket are
            // all rebuilt from the adapter's balls, with commas turned into spaces.
            list = new ArrayList();
            money_dintInt = new DynArrayInt();
            // Removing through the iterator empties the shared basket in place instead of
            // replacing the list object.
            Iterator<BallDTO> itTuo = GlobalState.getInstance().getTuoBalls().iterator();
            while (itTuo.hasNext()) {
                itTuo.next();
                itTuo.remove();
            }
            for (BallDTO sbDto : ballAdapter.getBallList()) {
                //保存添加的号码
                HashMap<String, Object> map = new HashMap<String, Object>();
                String outStr = sbDto.getPl3_ball().toString();
                String[] outStrs = outStr.split("-");//分割出号码和金额
                map.put("buy_11x5_list_ball", outStrs[0].toString().replace(",", " "));
                map.put("buy_11x5_list_money", outStrs[1].toString());
                map.put("buy_11x5_list_delete", R.drawable.default_delbtn02);
                list.add(map);
                BallDTO bbDto = new BallDTO();
                bbDto.setPl3_ball(outStrs[0].toString().replace(",", " ") + "-"
                        + outStrs[1].toString());
                GlobalState.getInstance().getTuoBalls().add(bbDto);
                money_dintInt.add(Integer.parseInt(outStrs[1]));
                // Runs once per bet, so the totals are re-summed after each addition and only the
                // last pass's result remains.
                FactoryAllResult();
            }
            listView.setAdapter(ballAdapter);
        } else {
            // No bets: totals, multiplier and chase are reset, and the placeholder row replaces
            // the list.
            allMoney = 0;
            bs = 1;
            initText();
            mMoney = 0;
            buy_ssqxhlb_TextView03.setText(Html.fromHtml("共" + "<font color='#d53a3e'>" + "0"
                    + "</font>" + "元"));
            record_tex.setText(Html.fromHtml("<font color='#d53a3e'>" + "0" + "</font>"
                    + "注" + "<font color='#d53a3e'>" + "" + bs + "" + "</font>"
                    + "倍"));
            expect_tex.setVisibility(View.GONE);
            expect_money_tex.setVisibility(View.GONE);
            GlobalState.getInstance().initBalls();
            setNoMsg();
            buy_pl3xhlb_linearlayout01.setVisibility(View.GONE);
            buy_pl3xhlb_linearlayout02.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 计算总金额并刷新底部信息
     */
    public void FactoryAllResult() {
        // Sums the per-bet money, e.g. bets of 2, 2 and 4 give allMoney 8.
        int result = 0;
        for (int i = 0; i < money_dintInt.getSize(); i++) {
            result = result + money_dintInt.get(i);
        }
        allMoney = result;
        String multiple = buy_pl3xhlb_et.getText().toString();

        // Reads the multiplier straight from the field; an empty field gives bs 0 and so a
        // displayed total of 0.
        if (!TextUtils.isEmpty(multiple))
            bs = Integer.parseInt(multiple);
        else
            bs = 0;

        GlobalState.getInstance().setUnitCount(allMoney);
        // e.g. bs 3, result 8 and zh 2 give 48.
        mMoney = bs * result * zh;//总金额*倍率*追号期数
        updataFootVeiw();
    }


    /**
     * @param numMin 最小值
     * @param numMax 最大值
     * @param counts 取出的个数
     * @return 排好序的不重复随机数组
     */
    public int[] RandomGenData(int numMin, int numMax, int counts) {
        // Draws without replacement: each pass picks a random index among the values not yet taken
        // and removes it, so counts must not exceed numMax - numMin + 1.
        Random rand = new Random();
        int arrData[] = new int[counts];
        List<Integer> list = new ArrayList<Integer>();

        for (int i = numMin; i <= numMax; i++) {
            list.add(i);
        }
        for (int i = 0; i < counts; i++) {
            int size = numMax - numMin + 1;
            // size - i is the number of values left, e.g. 10, 9 and 8 for three draws from 0..9.
            int index = rand.nextInt(size - i);
            arrData[i] = list.get(index);
            list.remove(index);
        }
        // Sorted ascending, e.g. draws 8 and 3 return [3, 8].
        Arrays.sort(arrData);
        return arrData;
    }


    /**
     * 清除保存号码
     */
    public void clearPUtil() {
        // The stored count locates every "fc3d_ball" + i key; with no stored count nothing is
        // removed.
        int size = pUtil.getInt("fc3d_size", 0);
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                pUtil.remove("fc3d_ball" + i);
            }
            pUtil.remove("fc3d_size");
            pUtil.remove("fc3d_allMoney");
            pUtil.remove("fc3d_play");
        }
    }

    /**
     * 返回投注列表，按服务器要求的格式格式化投注号码
     */
    public List<Map<String, Object>> getLotNum() {
        // Turns the basket into server entries with "playid" and "number"; a null or empty basket
        // gives an empty list.
        List<BallDTO> lsBallDTOs = GlobalState.getInstance().getTuoBalls();
        String strBall = "";
        List<Map<String, Object>> strLotNum = new ArrayList<Map<String, Object>>();
        if (lsBallDTOs != null
                && lsBallDTOs.size() != 0) {
            for (BallDTO dto : lsBallDTOs) {
                //分割金额和号码
                String sBall = dto.getPl3_ball();
                // Drops the "-money" suffix and every space, e.g. "1 2|7|1-4" becomes "12|7|1".
                sBall = sBall.substring(0, sBall.lastIndexOf("-")).replaceAll(" ", "").trim();
                //按"|"分位，多个号码的位用括号包起来
                if (playTypeId == 602) {
                    String[] single = sBall.split("\\|");
                    for (int i = 0; i < single.length; i++) {
                        if (single[i].length() > 1) {
                            strBall += "(" + single[i] + ")";
                        } else
                            strBall += single[i];
                    }
                    strBall += "&";
                }
                if (playTypeId == 605
                        || playTypeId == 604) {
                    // For 605 and 604 the digits are appended as they are, followed by "&".
                    strBall += sBall.replace(",", " ") + "&";
                }
            }
            //去掉最后的"&"
            strBall = strBall.substring(0, strBall.lastIndexOf("&"));
            String[] splits = strBall.split("&");

            if (playTypeId == 602) {
                for (String str : splits) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // For 602, only parenthesised bets run longer than three characters, so
                    // "(12)71" keeps playid 602 while "371" is sent as 601.
                    if (str.length() > 3) {
                        map.put("playid", 602);
                    } else {
                        map.put("playid", 601);
                    }
                    map.put("number", str);
                    strLotNum.add(map);
                }
            }
            if (playTypeId == 605
                    || playTypeId == 604) {
                for (String s : splits) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // 605 and 604 bets carry the screen's play type as their playid.
                    map.put("playid", playTypeId);
                    map.put("number", s);
                    strLotNum.add(map);
                }
            }
        }
        return strLotNum;
    }

    /**
     * 初始化 buy_pl3xhlb_et为1 的关键
     */
    public void initText() {
        // Writing "1" also runs the field watchers that are attached at that moment, which
        // recompute mMoney and the footer.
        buy_pl3xhlb_et.setText("1");
        updataFootVeiw();
        try {
            zhuihao_EditText.setText("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对定义组件进行初始化
     */
    public void initView() {
        // Binds views and wires row taps, submit, the multiplier field and the stop-chase toggle;
        // the footer text views are bound before initText runs at the end.
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping a row opens the picker with that row's position and closes this screen.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("mBySelfList", mBySelfList);
                intent.putExtra("isfromkaiJianglist", 2);
                intent.putExtra("playTypeId", playTypeId);
                intent.putExtra("ifbacklist", true);
                intent.setClass(context, Fc3dxhActivity.class);
                startActivity(intent);
                finish();
            }
        });
        clear_button = (TextView) findViewById(R.id.clear_button);

        findViewById(R.id.ticket_order_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速点击按钮
                if (!AppUtils.isFastClick(countClick++)) {
                    UserDao.getInstance(Fc3dListActivity.this).addAction(47013, jsonObject.toString());
                    OrderReportHelper.recordCode("c1");

                    GlobalState instance = GlobalState.getInstance();
                    // Checks run in order: login, known issue, non-empty list, the 1000000 cap on
                    // bs * allMoney, then an optional minimum from GlobalState.ballCounts for
                    // lottery 6.
                    if (!instance.isComplete()) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    } else if (issueID != null && issueName != null) {
                        if (list.size() < 1) {
                            Toast.makeText(Fc3dListActivity.this, R.string.betting_number_cannot_be_empty, Toast.LENGTH_SHORT).show();
                        } else if (bs * allMoney > 1000000) {
                            Toast.makeText(Fc3dListActivity.this,
                                    String.format(getString(R.string.max_money),1000000),
                                    Toast.LENGTH_SHORT).show();
                        } else {

                            int minMoney = 0;
                            if (GlobalState.ballCounts.get(6) != null)
                                minMoney = GlobalState.ballCounts.get(6);

                            // A minimum of 0 or none skips this check; e.g. a minimum of 10 with
                            // bs 2 and allMoney 4 (8) is refused.
                            if (minMoney > 0 && (bs * allMoney < minMoney)) {
                                Toast.makeText(Fc3dListActivity.this,
                                        String.format(getString(R.string.appointment_tip1), minMoney),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            int type;
                            //追号期数为1时是普通投注，否则为追号
                            type = (zh == 1) ? 0 : 1;
                            ActivityHelper.startPay(Fc3dListActivity.this, type,makeAappointment());
                        }
                    } else {
                        // Without the issue ID and name no order can be built, so only a toast is
                        // shown.
                        Toast.makeText(context, R.string.the_network_is_not_to_force, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        buy_pl3xhlb_linearlayout01 = (View) findViewById(R.id.buy_elvxhlb_linearlayout01);
        buy_pl3xhlb_linearlayout02 = (View) findViewById(R.id.buy_elvxhlb_linearlayout02);
        zhuihao_EditText = (SafeEditNumber) findViewById(R.id.buy_ssqxhlb_zhuihao);
        zhuihao_EditText.addTextChangedListener(zhuihaoWatcher);
        buy_pl3xhlb_et = (SafeEdit) findViewById(R.id.buy_11x5xhlb_EditText01);
        buy_pl3xhlb_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the multiplier hides the yincangyu1 panel that the chase watcher shows.
                if (hasFocus) {//有焦点
                    yincangyu1 = (LinearLayout) findViewById(R.id.yincangyu1);
                    yincangyu1.setVisibility(View.GONE);
                }
            }
        });
        buy_pl3xhlb_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //前往或完成时记录用户行为
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    UserDao.getInstance(Fc3dListActivity.this).addAction(47012,
                            jsonObject.toString());
                }
                // Returning false lets the default editor action still run after the action is
                // recorded.
                return false;
            }
        });

        buy_ssqxhlb_TextView03 = (TextView) findViewById(R.id.buy_ssqxhlb_TextView03);
        record_tex = (TextView) findViewById(R.id.record_tex);
        expect_tex = (TextView) findViewById(R.id.expect_tex);
        expect_money_tex = (TextView) findViewById(R.id.expect_money_tex);
        initText();
        initButton();

        iszhuihao = (CheckBox) findViewById(R.id.idzhuihao);
        ll_fc_is_zh = (LinearLayout) findViewById(R.id.ll_fc_is_zh);

        // The whole row toggles the checkbox; makeAappointment sends its state as StopMoney.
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


    /**
     * 生成投注或追号的提交数据
     *
     * @return JSON字符串
     */
    public String makeAappointment() {
        String makeAappointMentString = "";
        //普通投注
        if (zh == 1) {
            List<Map<String, Object>> LOT_NUM = getLotNum();
            JSONObject object = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < LOT_NUM.size(); i++) {
                    JSONObject jsonObject1 = new JSONObject(LOT_NUM.get(i));
                    jsonArray.put(jsonObject1);
                }
                object.put("SchemeType", 1);
                object.put("BetType", 1);
                object.put("BonusScale", 0);
                object.put("AssureShare", 0);
                object.put("Description", "");
                object.put("OpenUserList", "");
                object.put("SecrecyLevel", 4);
                // BuyShare and Money both equal allMoney * bs for one period.
                object.put("BuyShare", allMoney * bs);
                object.put("Multiple", bs);
                object.put("LotteryID", lotID);
                object.put("IssueName", issueName);
                object.put("Number", jsonArray);
                object.put("Money", allMoney * bs);
                // choosetype is 2 when no pick mode is recorded or it holds no "1", and 1 when any
                // "1" is present.
                object.put("choosetype", TextUtils.isEmpty(mBySelfList) ? 2 : mBySelfList.contains("1") ? 1 : 2);
            } catch (JSONException e) {
                Log.e("error", e.toString());
            }
            makeAappointMentString = object.toString();
        } else//追号
        {
            List<Map<String, Object>> LOT_NUM = getLotNum();
            JSONObject object = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < LOT_NUM.size(); i++) {
                    JSONObject jsonObject1 = new JSONObject(LOT_NUM.get(i));
                    jsonArray.put(jsonObject1);
                }
                JSONObject object1 = new JSONObject();
                object1.put("LotteryNumber", jsonArray);
                object.put("LottID", lotID);
                // StopMoney is 1 when the stop-chase checkbox is checked, else 0.
                object.put("StopMoney", iszhuihao.isChecked() ? 1 : 0);
                object.put("ChaseCount", zh);
                object.put("IssueID", issueID);
                // Money is the per-period amount; BuyMoney multiplies it by the chase count, e.g.
                // 8 * 3 = 24.
                object.put("Money", bs * allMoney);
                object.put("Multiple", bs);
                object.put("BuyMoney", bs * allMoney * zh);

                // The bet list is nested under ChaseIsuses as LotteryNumber.
                object.put("ChaseIsuses", object1);
            } catch (JSONException e) {
                Log.e("error", e.toString());
            }
            makeAappointMentString = object.toString();
        }
        return makeAappointMentString;
    }

    /**
     * 初始化选号按钮
     */
    public void initButton() {
        btnAddRandom = (LinearLayout) findViewById(R.id.buy_11x5_ll_random1);
        btnAddRandom5 = (LinearLayout) findViewById(R.id.buy_11x5_ll_random5);
        btnAddManual = (LinearLayout) findViewById(R.id.buy_11x5_ll_manual);

        LinearLayout intent_to_betlist = (LinearLayout) findViewById(R.id.ll_show_hide);
        // ll_show_hide is hidden when the launching intent has isfromlucky set to 1.
        if (getIntent().getIntExtra("isfromlucky", 0) == 1) {
            intent_to_betlist.setVisibility(View.GONE);
        } else {
            intent_to_betlist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 列表为空时显示无记录
     */
    public void setNoMsg() {

        // One placeholder row reading 无记录 is bound to the ball text view, replacing whatever
        // adapter the list had.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Message", "无记录");
        list.add(map);
        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.buy_new11x5_listnum, new String[]{"Message"},
                new int[]{R.id.buy_11x5_list_ball});
        //设置了适配器
        listView.setAdapter(adapter);
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; other keys go to the base class.
        boolean rtn = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果已选有号码，提示是否保存已选号码
            if (GlobalState.getInstance().getTuoBalls().size() != 0) {

                MaterialDialogUtil.getInstance().showCustomTextDialog(this, "退出提示", "是否保存本次选号？", "保存", "不保存",
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                int mBallSize = GlobalState.getInstance().getTuoBalls()
                                        .size();
                                // Saving refuses more than 50 bets and keeps the screen open.
                                if (mBallSize > 50) {
                                    Toast.makeText(context, R.string.betting_content_exceed_the_limit, Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    // Old saved entries are cleared first, then the count, each
                                    // bet string, the basket money and the play type are written,
                                    // plus the pick-mode string that onCreate restores.
                                    MyPreference.getInstance(Fc3dListActivity.this).setLotValue(6, mBySelfList);
                                    clearPUtil();
                                    pUtil.putInt("fc3d_size", mBallSize);
                                    for (int i = 0; i < mBallSize; i++) {
                                        pUtil.putString("fc3d_ball" + i, ((BallDTO) GlobalState
                                                .getInstance().getTuoBalls().get(i)).getPl3_ball());
                                    }
                                    pUtil.putInt("fc3d_allMoney", GlobalState.getInstance().getUnitCount());
                                    pUtil.putInt("fc3d_play", playTypeId);
                                    GlobalState.getInstance().initBalls();
                                    dialog.cancel();
                                    finish();
                                    Toast.makeText(context, R.string.design_change_saved, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Discarding clears saved entries and the basket before closing.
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
        }
        //其他按键处理逻辑
        else {
            rtn = super.onKeyDown(keyCode, event);
        }
        return rtn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showdialog != null) {
            showdialog.dismiss();
        }
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through the same back-key path, so the save prompt
                // appears there too.
                onKeyDown(KeyEvent.KEYCODE_BACK,null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
