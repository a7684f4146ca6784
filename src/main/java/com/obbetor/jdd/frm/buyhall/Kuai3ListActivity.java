/*
 * Shows the shared bet basket for one lottery (lotID, 67 by default) and turns it into a purchase.
 * Each basket entry is a "balls-money-playType" string kept in the global ball list in
 * GlobalState, and mirrored as a display row in mBallResultList. initSimpleAdapter rebuilds both
 * lists and the money totals after every change. The multiple (bs) and chase count (zh) fields
 * drive the totals shown in the footer. Buying sends a single-issue scheme straight to payment;
 * with more than one issue it first fetches the open issues, then builds a chase order, while
 * random pick, clear, edit and the intelligent-chase pages work on the same global basket.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.R;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.customview.BallListAdapter;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.Constants;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.GetEndTimeUtil;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.LotUtil;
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
import org.json.JSONTokener;

/**
 * 快三号码列表
 *
 */
public class Kuai3ListActivity extends BaseToolbarActivity implements DefConstants, BallListAdapter.BasketList {
    private String[] dyn;
    /**
     * Comes from the PlayTypeID extra (0 when absent). It is the fallback play type for basket
     * strings that have no third "-" part, and for random picks when no row has recorded a play
     * type yet.
     */
    private int playTypeId;// 玩法ID
    /**
     * Read from the LotID extra, defaulting to 67, and sent with every purchase, chase-issue
     * request and intelligent-chase check.
     */
    private int lotID;
    /**
     * 期次ID
     */
    private String issueID;
    /**
     * 期次
     */
    private String issueName;
    /**
     * The views in this group are bound in initButton and initView, which onCreate calls before it
     * attaches any listener to them.
     */
    private LinearLayout btnAddRandom;
    private Button btnBuy, btnIntelligenceChase;
    private TextView intellent_zh;
    private LinearLayout btnAddManual;
    /**
     * 清空
     */
    private LinearLayout clear_but;
    private Context context;
    private SafeEdit buy_11x5xhlb_EditText01;
    /**
     * 总金额
     */
    private int allMoney;
    /**
     * Footer text for the whole order amount mMoney, written by updataFootVeiw and reset to 0 by
     * initText.
     */
    private TextView moneyText;
    /**
     * 玩法数组
     */
    private DynArrayInt mPlayTypeArr = new DynArrayInt();
    /**
     * Holds the play-type list that was current just before the basket was cleared, so
     * fetchRandomPlayType can still return the last used play type when mPlayTypeArr is empty.
     */
    private DynArrayInt mPreviousPlayTypeArr = null;
    /**
     * 每注金额数组
     */
    private DynArrayInt money_dintInt;
    /**
     * 号码列表
     */
    private ListView listView;
    private LinearLayout gpc_hide;
    /**
     * Chase-count input; zhuihaoWatcher keeps zh in step with it.
     */
    private SafeEditNumber zhuihao_EditText;
    /**
     * Bet multiple; textWatcher keeps it in 1..999, and an empty field counts as 1.
     */
    private int bs = 1;
    /**
     * Number of issues to chase; zhuihaoWatcher keeps it in 1..50 and getIssue can lower it to the
     * number of issues still open; 1 means a plain single-issue purchase.
     */
    private int zh = 1;
    /**
     * Whole order amount, normally allMoney * bs * zh; makeAappointment overwrites it with bs *
     * allMoney for a single-issue order.
     */
    long mMoney = 0;
    private CheckBox iszhuihao;
    private LinearLayout ll_k3_zh;
    /**
     * Text of the last random pick without its trailing comma, e.g. "444" or "2,5", written by
     * addRandom1 or randomDirectTwo before the basket string is built from it.
     */
    private String randomBall;
    /**
     * Each of these holds the most recent random pick for its play type and is recreated before
     * every use.
     */
    private DynArrayInt ball_6btn_dintInt;
    private DynArrayInt ball_2thdx1_dintInt;
    private DynArrayInt ball_2thdx2_dintInt;
    private DynArrayInt ball_hezhi_dintInt;
    private DynArrayInt ball_3ttx_dintInt;
    private DynArrayInt ball_3ltx_dintInt;
    private TextView expect_tex;
    private TextView expect_money_tex;
    private TextView record_tex;
    /**
     * Panel 01 is shown while the basket has rows and panel 02 while it is empty; the clear,
     * random and empty-basket paths switch them as a pair.
     */
    View buy_elvxhlb_linearlayout01, buy_elvxhlb_linearlayout02;
    /**
     * Display rows for the list, one map per basket entry, keyed by the same names that
     * initSimpleAdapter binds to row views.
     */
    private ArrayList<HashMap<String, Object>> mBallResultList = new ArrayList<HashMap<String, Object>>();
    /**
     * Receives the current issue from GetEndTimeUtil when the caller passed no IssueID; the
     * default constructor binds the handler to the thread that creates the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the "issueID" and "issueName" bundle entries are read; a message without them
            // sets both fields to null, and btnBuy then refuses to buy.
            Bundle data = msg.getData();
            issueID = data.getString("issueID");
            issueName = data.getString("issueName");
        }
    };
    /**
     * Preferences file "jdd"; clearPUtil removes the kuai3_* keys from it when the user leaves.
     */
    private PreferencesUtils pUtil;

    /**
     * 计奖
     */
    private int MathAward(JSONObject MaterialDialogList) {
        // Reads "playid" and "number" from one bet and looks up a fixed value for it, which the
        // intelligent-chase click passes on as prizeIntellChase. If either field is missing, the
        // defaults 0 and "" fall through every branch and the result is 0.
        int intellentPoint = 0;
        int xm_playid = 0;
        String xm_number = "";
        try {
            xm_number = MaterialDialogList.getString("number");
            xm_playid = MaterialDialogList.getInt("playid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For play 6701 the table is symmetric around the middle sums: "3" and "18" both give 240,
        // and "10" and "11" both give 9. Any other text, including a list of several sums, keeps
        // 0.
        if (xm_playid == 6701) {//和值
            if (xm_number.equals("3") || xm_number.equals("18")) {
                intellentPoint = 240;
            } else if (xm_number.equals("4") || xm_number.equals("17")) {
                intellentPoint = 80;
            } else if (xm_number.equals("5") || xm_number.equals("16")) {
                intellentPoint = 40;
            } else if (xm_number.equals("6") || xm_number.equals("15")) {
                intellentPoint = 25;
            } else if (xm_number.equals("7") || xm_number.equals("14")) {
                intellentPoint = 16;
            } else if (xm_number.equals("8") || xm_number.equals("13")) {
                intellentPoint = 12;
            } else if (xm_number.equals("9") || xm_number.equals("12")) {
                intellentPoint = 10;
            } else if (xm_number.equals("10") || xm_number.equals("11")) {
                intellentPoint = 9;
            }
        } else if (xm_playid == 6702) {//三同号 通选
            // The remaining play ids each map to one constant whatever the number is; an id not
            // listed here returns 0.
            intellentPoint = 40;
        } else if (xm_playid == 6708) {
            intellentPoint = 8;
        } else if (xm_playid == 6706) {
            intellentPoint = 15;
        } else if (xm_playid == 6703) {//三连通选
            intellentPoint = 10;
        } else if (xm_playid == 6704) {//三同号  单选
            intellentPoint = 240;
        } else if (xm_playid == 6705) {
            intellentPoint = 40;
        } else if (xm_playid == 6707) {
            intellentPoint = 80;
        }
        return intellentPoint;
    }

    /**
     * 随机选号
     *
     * @param playTypeId 玩法ID
     */
    private void addRandom1(int playTypeId) {
        // Cleared first, so an unknown play type adds an entry with empty ball text, "-2-" plus
        // the id.
        randomBall = "";
        // 和值
        if (playTypeId == 6701) {
            // Play 6701 draws getRandomNum(6701) = 1 distinct value from 4..17, so the random sums
            // never include 3 or 18.
            int[] data = RandomGenData(4, 17, getRandomNum(playTypeId));
            ball_hezhi_dintInt = new DynArrayInt();
            ball_hezhi_dintInt.addAll(data);
            randomBall = ball_hezhi_dintInt.join(ball_hezhi_dintInt.getAllInt());
            // The code expects the joined text to end in a separator; this drops it, so "9,"
            // becomes "9".
            randomBall = randomBall.substring(0, randomBall.length() - 1);
        } else if (playTypeId == 6702) {// 三同通选

            // Play 6702 always adds the single choice 1, and the check below shows it as its label
            // instead of the digit.
            ball_3ttx_dintInt = new DynArrayInt();
            ball_3ttx_dintInt.add(1);
            randomBall = ball_3ttx_dintInt.join(ball_3ttx_dintInt.getAllInt());
            if (randomBall.equals("1,")) {
                randomBall = "三同号通选,";
            }
            randomBall = randomBall.substring(0, randomBall.length() - 1);
        } else if (playTypeId == 6703) {// 三连

            // Play 6703 works the same way as 6702, with its own label.
            ball_3ltx_dintInt = new DynArrayInt();
            ball_3ltx_dintInt.add(1);
            randomBall = ball_3ltx_dintInt.join(ball_3ltx_dintInt.getAllInt());
            if (randomBall.equals("1,")) {
                randomBall = "三连号通选,";
            }
            randomBall = randomBall.substring(0, randomBall.length() - 1);
        } else if (playTypeId == 6704) {// 三同单选

            // Play 6704 draws one digit from 1..6 and triples it: "4," becomes "444," and then
            // "444" after the trim.
            int[] data = RandomGenData(1, 6, getRandomNum(playTypeId));
            ball_6btn_dintInt = new DynArrayInt();
            ball_6btn_dintInt.addAll(data);
            randomBall = ball_6btn_dintInt.join(ball_6btn_dintInt.getAllInt());
            // The chain is safe only for one-digit text: each replacement adds only its own digit,
            // so a later replace never hits the text an earlier one inserted.
            randomBall = randomBall.replace("1", "111").replace("2", "222").replace("3", "333").replace("4", "444").replace("5", "555").replace("6", "666");
            randomBall = randomBall.substring(0, randomBall.length() - 1);

        } else if (playTypeId == 6706) {

            // Play 6706 draws one digit and writes it as a pair plus "*": "2," becomes "22*," and
            // then "22*".
            int[] data = RandomGenData(1, 6, getRandomNum(playTypeId));
            ball_6btn_dintInt = new DynArrayInt();
            ball_6btn_dintInt.addAll(data);
            randomBall = ball_6btn_dintInt.join(ball_6btn_dintInt.getAllInt());
            randomBall = randomBall.replace("1", "11*").replace("2", "22*").replace("3", "33*").replace("4", "44*").replace("5", "55*").replace("6", "66*");
            randomBall = randomBall.substring(0, randomBall.length() - 1);

        } else if (playTypeId == 6705 || playTypeId == 6708) {
            // Plays 6705 and 6708 draw 3 and 2 distinct sorted digits from 1..6, e.g. [2,5] gives
            // "2,5".
            int[] data = RandomGenData(1, 6, getRandomNum(playTypeId));
            ball_6btn_dintInt = new DynArrayInt();
            ball_6btn_dintInt.addAll(data);
            randomBall = ball_6btn_dintInt.join(ball_6btn_dintInt.getAllInt());
            randomBall = randomBall.substring(0, randomBall.length() - 1);
        } else if (playTypeId == 6707) {
            // Play 6707 builds its text in randomDirectTwo, which writes randomBall itself, so no
            // trim is done here.
            randomDirectTwo();
        }
        // Every random pick costs 2; the same string, e.g. "444-2-6704", goes into the global
        // basket and, through appendResultList, into the display rows and mPlayTypeArr.
        BallDTO ballDTO = new BallDTO();
        ballDTO.setElv_ball(randomBall + "-2-" + playTypeId);
        GlobalState.getInstance().getBallList().add(ballDTO);
        appendResultList(randomBall + "-2-" + playTypeId);
    }

    /**
     * Turns one "balls-money[-playType]" string into a display row and appends it to
     * mBallResultList, and the list is returned so callers can pass it on. An empty string adds
     * nothing.
     */
    private ArrayList<HashMap<String, Object>> appendResultList(String s) {
        if (!s.equals("")) {
            int addType = playTypeId;
            // Index 0 is the ball text and index 1 the money; ball text that itself contained "-"
            // would shift these parts.
            String ballArr[] = s.split("-");
            String ball = ballArr[0].toString();
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Commas are shown as spaces, so "2,5" displays as "2 5".
            String ball_new = ball.replace(",", " ");
            map.put("buy_11x5_list_ball", ball_new);

            String monetyStr = ballArr[1].toString();
            map.put("buy_11x5_list_money", monetyStr);
            // 删除按钮
            map.put("buy_11x5_list_delete", R.drawable.default_delbtn02);
            // A third part sets the play type for this row. Without one, the row takes playTypeId,
            // and when that is 0 the row is dropped, with nothing added to mPlayTypeArr.
            if (ballArr.length >= 3) {
                addType = Integer.parseInt(ballArr[2].toString());
            } else {
                if (addType == 0)
                    return mBallResultList;
            }
            // mPlayTypeArr grows by one entry per added row, and fetchRandomPlayType reads its
            // last entry.
            mPlayTypeArr.add(addType);
            map.put("buy_11x5_list_playtype", Integer.toString(addType));

            mBallResultList.add(map);
        }
        return mBallResultList;
    }

    /**
     * 取最近一次选择的玩法
     *
     * @return 玩法ID
     */
    private int fetchRandomPlayType() {
        // Returns the play type of the most recently added row. The basket-cleared copy is used
        // when the current list is empty, and playTypeId when both are empty or the copy is null.
        // Example: rows added as 6701 then 6704 give 6704.
        int ret = 0;
        DynArrayInt arr = mPlayTypeArr.getSize() == 0 ? mPreviousPlayTypeArr : mPlayTypeArr;
        int size = arr != null ? arr.getSize() : 0;
        if (size == 0) {
            ret = playTypeId;
        } else if (size == 1) {
            ret = arr.get(0);
        } else {
            int index = size - 1;
            ret = arr.get(index);
        }
        return ret;
    }


    /**
     * 随机选号个数
     *
     * @param playTypeID 当前的的玩法ID
     * @return 需要生成的号码个数
     */
    private int getRandomNum(int playTypeID) {
        // Number of distinct values addRandom1 draws per play type. Play 6707 and unknown ids fall
        // to 0 because they do not use RandomGenData.
        int random_count = 0;

        switch (playTypeID) {
            case 6701:
                random_count = 1;//和值
                break;
            case 6702:
                random_count = 1;//三同号通选
                break;
            case 6703:
                random_count = 1;//三连号通选
                break;
            case 6704:
                random_count = 1;//三同单选
                break;
            case 6705:
                random_count = 3;
                break;
            case 6706:
                random_count = 1;
                break;
            case 6708:
                random_count = 2;
                break;
            default:
                break;
        }
        return random_count;
    }

    private boolean buyIdentifie = true;

    private void startZhuiHaoThread() {
        // buyIdentifie blocks a second request while one is pending; onComplete, or a JSON failure
        // here, sets it back to true.
        if (buyIdentifie) {
            buyIdentifie = false;
            // The request body carries only the lottery and the chase count; the server's answer
            // supplies the issue ids that getIssue needs.
            JSONObject o = new JSONObject();
            try {
                o.put("LottID", lotID);
                o.put("ChaseCount", zh);
            } catch (JSONException e) {
                e.printStackTrace();
                buyIdentifie = true;
            }
            String loginServer = "https://bd-api.lottery.example/basedata/public/securityMobileHandler.do";
            String function = "2081";

            // The loading overlay stays up until onComplete dismisses it.
            LoadingManager.show(Kuai3ListActivity.this);
            HttpClient.request(loginServer, function,
                    o.toString(), new ResponseCallback() {
                        public void handleSuccess(HttpResponse response, String result) {
                            super.onSuccess(response, result);
                            // A response that arrives after the activity has started finishing is
                            // ignored, so no payment page is opened from a closing screen.
                            if (!Kuai3ListActivity.this.isFinishing()) {
                                try {
                                    JSONTokener jsonTokener = new JSONTokener(result);
                                    JSONObject book = (JSONObject) jsonTokener.nextValue();
                                    int code = book.optInt("code", -1);
                                    if (code == 0) {
                                        // Only code 0 with data that is neither "" nor "{}" moves
                                        // on to getIssue; any other answer just ends the request
                                        // with no message.
                                        if (!"".equals(book.optString("data")) && !"{}".equals(book.optString("data"))) {
                                            getIssue(book.getString("data"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Resetting the guard here, and not in the success branch, lets the
                            // user submit again after either outcome.
                            buyIdentifie = true;
                            LoadingManager.dismiss();
                        }

                        @Override
                        public void onSuccess(HttpResponse response, Object o) {
                            // The library delivers the body as an Object; it is cast to String and
                            // handled by handleSuccess.
                            String result = (String) o;
                            handleSuccess(response, result);
                        }

                        @Override
                        public void onFail(int what, String error) {
                            super.onFail(what, error);
                            Toast.makeText(Kuai3ListActivity.this, getString(R.string.problem_01), Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    private void updataFootVeiw() {
        // The footer shows the amount and allMoney / 2 bets, since each bet costs 2. Example:
        // allMoney 4, bs 3, zh 5 (mMoney 60) shows "共60元" and "2注3倍".
        moneyText.setText(Html.fromHtml("共<font color='#d53a3e'>" + mMoney + "</font>元"));
        record_tex.setText(Html.fromHtml("<font color='#d53a3e'>" + allMoney / 2 + "</font>注<font color='#d53a3e'>" + bs + "</font>倍"));
        // The per-issue line appears only when chasing; with the values above it shows "追5期" and
        // "本期12元", which is 60 / 5.
        if (zh == 1) {
            expect_tex.setVisibility(View.GONE);
            expect_money_tex.setVisibility(View.GONE);
        } else {
            expect_tex.setVisibility(View.VISIBLE);
            expect_money_tex.setVisibility(View.VISIBLE);
            expect_tex.setText(Html.fromHtml("追<font color='#d53a3e'>" + zh + "</font>期"));
            expect_money_tex.setText((Html.fromHtml("本期<font color='#d53a3e'>" + mMoney / zh + "</font>元")));
        }
    }


    public void FactoryAllResult() {
        // Sums the per-row money into allMoney, publishes it to GlobalState and rebuilds mMoney.
        // Example: rows of 2 and 4 with bs 2 and zh 1 give allMoney 6 and mMoney 12.
        int total = 0;
        for (int i = 0; i < money_dintInt.getSize(); i++) {
            total += money_dintInt.get(i);
        }
        allMoney = total;
        GlobalState.getInstance().setAllMoney(allMoney);
        mMoney = allMoney * bs * zh;
        updataFootVeiw();
    }

    /**
     * 在[start, end]范围内生成count个不重复的随机号码，并排序
     *
     * @param start    起始点（最小起始号码）
     * @param end      终点 （最大终点号码）
     * @param count    生成数量
     */
    public int[] RandomGenData(int start, int end, int count) {

        // Draws without repeats by removing each chosen value from a candidate list. count must
        // not exceed end - start + 1, or nextInt gets a bound of zero or less and throws; a count
        // of 0 returns an empty array.
        Random random = new Random();
        int[] ret = new int[count];
        List<Integer> list = new ArrayList<Integer>();
        for (int i = start; i <= end; i++) {
            list.add(i);
        }
        for (int i = 0; i < count; i++) {
            // The bound shrinks by one each round to match the list, e.g. 4..17 with count 2 uses
            // nextInt(14) and then nextInt(13).
            int nextnum = random.nextInt(end - start + 1 - i);
            ret[i] = list.get(nextnum);
            list.remove(nextnum);// 去掉已经有的数据
        }
        // Sorted so multi-value picks always read in ascending order, e.g. "2,5" and never "5,2".
        Arrays.sort(ret);
        return ret;

    }

    /**
     * 在[start, end]范围内生成一个随机号码
     *
     * @param start 起始点（最小起始号码）
     * @param end   终点 （最大终点号码）
     */
    public int[] RandomGenData2THDX(int start, int end) {

        // Returns one value drawn uniformly from [start, end] in a one-element array, which is the
        // shape randomDirectTwo reads.
        Random random = new Random();
        int[] ret = new int[1];
        List<Integer> list = new ArrayList<Integer>();
        for (int i = start; i <= end; i++) {
            list.add(i);
        }
        int nextnum = random.nextInt(end - start + 1);
        ret[0] = list.get(nextnum);
        list.remove(nextnum);// 去掉已经有的数据


        Arrays.sort(ret);
        return ret;

    }

    public void clearPUtil() {
        // Removes the basket snapshot kept under kuai3_ball0 .. kuai3_ball{size-1} plus its
        // summary keys. When kuai3_size is 0 or missing, nothing is removed.
        int msize = pUtil.getInt("kuai3_size", 0);
        if (msize != 0) {
            for (int i = 0; i < msize; i++) {
                pUtil.remove("kuai3_ball" + i);
            }
            pUtil.remove("kuai3_size");
            pUtil.remove("kuai3_allMoney");
            pUtil.remove("kuai3_play");
            pUtil.remove("kuai3_prize");
        }
    }

    public void getIssue(String data) {
        // Receives the open issues from startZhuiHaoThread, builds the chase order for the first
        // zh issues, and opens payment with it.
        List<String> issueIds = new ArrayList<String>();
        try {
            // 将获取数据转化为json数组
            JSONArray issueArray = new JSONArray(data);
            for (int i = 0; i < issueArray.length(); i++) {
                // 将数组中的每一个数据转换为json对象
                JSONObject jsonObject = new JSONObject(issueArray.getString(i));
                // 从json对象中取出期次ID
                String IssueID = jsonObject.getString("ID");
                issueIds.add(IssueID);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Every chased issue gets the same set of bets, converted by getLotNum from the global
        // basket.
        list = getLotNum();
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            JSONArray array2 = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                array2.put(new JSONObject(list.get(i)));
            }
            // When fewer issues remain than requested, zh is lowered to that count (at least 1) and
            // the confirm page is not opened, so the user must submit again. Setting the field fires
            // zhuihaoWatcher, which runs before zh is assigned on the next line.
            if (zh > issueIds.size()) {
                Toast.makeText(Kuai3ListActivity.this, "今日还可追" + issueIds.size() + "期", Toast.LENGTH_SHORT).show();
                zhuihao_EditText.setText(issueIds.size() + "");
                zh = Math.max(issueIds.size(), 1);
                return;
            } else {
                // Issues are taken in server order; each costs bs * allMoney. Example: allMoney 4,
                // bs 2 puts Money 8 on each issue.
                for (int i = 0; i < zh; i++) {
                    JSONObject o = new JSONObject();
                    o.put("IssueID", issueIds.get(i));
                    o.put("LotteryNumber", array2);
                    o.put("Multiple", bs);
                    o.put("Money", bs * allMoney);
                    array.put(o);
                }
                // StopMoney is 1 when the iszhuihao checkbox is ticked and 0 otherwise.
                object.put("StopMoney", (iszhuihao.isChecked()) ? 1 : 0);
                // SumNum is the bet count, allMoney / 2, and BuyMoney is the total over all chased
                // issues, e.g. 8 * 3 = 24 for three issues.
                object.put("SumNum", allMoney / 2);
                object.put("BuyMoney", bs * allMoney * zh);
                object.put("ChaseIsuses", array);
                object.put("LottID", lotID);
                object.put("ChaseCount", zh);
            }
        } catch (JSONException e) {
            Log.e("error", e.toString());
        }
        // Payment mode 0 is a single issue and 1 a chase. zh is 1 here only when it started above
        // 1 and the server returned exactly one issue.
        if (zh == 1) {
            ActivityHelper.startPay(Kuai3ListActivity.this, 0, object.toString());
        } else {
            ActivityHelper.startPay(Kuai3ListActivity.this, 1, object.toString());
        }
    }

    public List<Map<String, Object>> getLotNum() {
        // Converts each global basket entry into a {playid, number} map in the format the order
        // requests use. Commas separate numbers, and one entry can yield up to three maps.
        List<BallDTO> ballList = GlobalState.getInstance().getBallList();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (BallDTO ballDTO : ballList) {
            final String[] ballArr = ballDTO.getElv_ball().split("-");
            String buyLotInfo = ballArr[0].toString();
            // Stored entries use spaces, so they are put back to commas, and one trailing comma is
            // dropped.
            buyLotInfo = buyLotInfo.replaceAll(" ", ",");
            if (buyLotInfo.endsWith(",")) {
                buyLotInfo = buyLotInfo.substring(0, buyLotInfo.length() - 1);
            }
            // As in appendResultList, a third "-" part overrides the default play type.
            int addType = playTypeId;
            if (ballArr.length >= 3) {
                addType = Integer.parseInt(ballArr[2]);
            }
            // For play 6701, the numbers "111" and "666" are sent as separate 6704 bets. Example:
            // "111,9,666" gives 6704/111, 6704/666 and 6701/"9".
            if (addType == 6701) {// 和值
                if (buyLotInfo.contains("111") || buyLotInfo.contains("666")) {
                    if (buyLotInfo.equals("111")) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("playid", 6704);
                        map.put("number", "111");
                        list.add(map);
                    } else if (buyLotInfo.equals("666")) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("playid", 6704);
                        map.put("number", "666");
                        list.add(map);
                    } else {
                        if (buyLotInfo.contains("111")) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("playid", 6704);
                            map.put("number", "111");
                            list.add(map);
                        }
                        if (buyLotInfo.contains("666")) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("playid", 6704);
                            map.put("number", "666");
                            list.add(map);
                        }
                        List<String> asList = Arrays.asList(buyLotInfo.split(","));
                        List<String> array2 = new ArrayList<>();
                        for (int j = 0; j < asList.size(); j++) {
                            if (!"111".equals(asList.get(j)) && !"666".equals(asList.get(j))) {
                                array2.add(asList.get(j));
                            }
                        }
                        String numbers = "";
                        for (int j = 0; j < array2.size(); j++) {
                            numbers += array2.get(j) + ",";
                        }
                        if (numbers.endsWith(",")) {
                            numbers = numbers.substring(0, numbers.length() - 1);
                        }

                        // When only 111 and/or 666 were present, no 6701 bet is added.
                        if (!"".equals(numbers)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("playid", addType);
                            map.put("number", numbers);
                            list.add(map);
                        }
                    }

                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("playid", addType);
                    map.put("number", buyLotInfo);
                    list.add(map);
                }

            } else if (addType == 6707) {
                // For play 6707 the comma before "#" is removed. Example: stored "11 #4" becomes
                // "11,#4" above, then "11" + "#4" = "11#4".
                String str1 = buyLotInfo.split("#")[0];
                if (str1.endsWith(",")) {
                    str1 = str1.substring(0, str1.length() - 1);
                }
                str1 += "#" + buyLotInfo.split("#")[1];
                Map<String, Object> map = new HashMap<>();
                map.put("playid", addType);
                map.put("number", str1);
                list.add(map);

            } else {
                // Every other play type passes its number text through unchanged.
                Map<String, Object> map = new HashMap<>();
                map.put("playid", addType);
                map.put("number", buyLotInfo);
                list.add(map);
            }
        }
        return list;
    }

    public void initButton() {
        // Binds the action views used by the listeners in onCreate; it must run before those
        // listeners are attached.
        btnAddRandom = (LinearLayout) findViewById(R.id.buy_11x5_ll_random1);

        intellent_zh = (TextView) findViewById(R.id.intellent_zh);

        btnAddManual = (LinearLayout) findViewById(R.id.buy_11x5_ll_manual);
        // 购买
        btnBuy = (Button) findViewById(R.id.buy_11x5_buy);
        // 智能追号
        btnIntelligenceChase = (Button) findViewById(R.id.btn_intelligence_chase);
    }

    public void initSimpleAdapter(ArrayList<HashMap<String, Object>> BallResultList) {

        // The four keys map, in order, to the ball text, money, delete icon and play-type views of
        // each row; the adapter also gets this activity as its BasketList.
        BallListAdapter adapter = new BallListAdapter(this, BallResultList, R.layout.buy_new11x5_listnum,
                new String[]{"buy_11x5_list_ball", "buy_11x5_list_money", "buy_11x5_list_delete", "buy_11x5_list_playtype"},
                new int[]{R.id.buy_11x5_list_ball, R.id.buy_new11x5_list_zhumoney, R.id.buy_11x5_list_delete, R.id.buy_new11x5_list_playtype});


        // A non-empty basket rebuilds the global list, the per-row money and the totals; an empty
        // one resets everything to the "no record" state.
        if (adapter.getBallList().size() > 0) {
            BallResultList = new ArrayList<HashMap<String, Object>>();

            money_dintInt = new DynArrayInt();

            List<BallDTO> ballList = GlobalState.getInstance().getBallList();
            Iterator<BallDTO> it = ballList.iterator();

            // The global list is emptied before being filled again from the adapter's list, so
            // each entry appears once in the normalized "balls-money-playType" form.
            while (it.hasNext()) {
                it.next();
                it.remove();
            }
            for (BallDTO ballDTO : adapter.getBallList()) {

                HashMap<String, Object> map = new HashMap<String, Object>();
                String ballArr[] = ballDTO.getElv_ball().toString().split("-");
                String ball = ballArr[0].toString();

                String ball_new = ball.replace(",", " ");
                map.put("buy_11x5_list_ball", ball_new);
                String money = ballArr[1].toString();


                map.put("buy_11x5_list_money", money);
                // 删除按钮
                map.put("buy_11x5_list_delete", R.drawable.default_delbtn02);

                int addType = playTypeId;
                if (ballArr.length >= 3) {
                    addType = Integer.parseInt(ballArr[2]);

                }
                map.put("buy_11x5_list_playtype", Integer.toString(addType));

                BallResultList.add(map);

                BallDTO ballDTO11 = new BallDTO();
                // Each rebuilt entry always carries the play type as a third part, e.g. "2,5-2"
                // with default 6705 becomes "2 5-2-6705"; the same type is added to the ball
                // indexes.
                ballDTO11.setElv_ball(ballArr[0].toString().replace(",", " ") + "-" + ballArr[1].toString() + "-" + addType);
                GlobalState.getInstance().getBallList().add(ballDTO11);
                GlobalState.getInstance().getBallIndexes().add(addType);

                money_dintInt.add(Integer.parseInt(ballArr[1]));

                // Called once per row, so the totals are only final after the last iteration.
                FactoryAllResult();

            }
            listView.setAdapter(adapter);
        } else {
            // allMoney and bs go back to their starting values; initText also resets both input
            // fields to "1".
            allMoney = 0;
            bs = 1;

            initText();
            GlobalState.getInstance().initBalls();
            setNoMsg();
            buy_elvxhlb_linearlayout01.setVisibility(View.GONE);
            buy_elvxhlb_linearlayout02.setVisibility(View.VISIBLE);
        }


    }

    public void initText() {
        // Setting these fields fires any TextWatcher already attached, so bs or zh and the footer
        // are recomputed as a side effect.
        buy_11x5xhlb_EditText01.setText("1");
        zhuihao_EditText.setText("1");
        moneyText.setText(Html.fromHtml("共<font color='#d53a3e'>0</font>元"));
        record_tex.setText(Html.fromHtml("<font color='#d53a3e'>0</font>注<font color='#d53a3e'>" + bs + "</font>倍"));
        expect_tex.setVisibility(View.GONE);
        expect_money_tex.setVisibility(View.GONE);
    }

    public void initView() {
        // Binds the list, the footer views and both input fields, and sets up row taps, the chase
        // section and the stop-on-win checkbox row.
        this.listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pID, long id) {
                // Logs a user action before opening the row for editing.
                UserDao.getInstance(self).addAction(120151, "");
                // When the basket is empty, setNoMsg shows one placeholder row at position 0 while
                // the global list has size 0, so tapping it does nothing.
                if (pID >= GlobalState.getInstance().getBallList().size()) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("lotId", lotID);
                intent.putExtra("position", pID);
                intent.putExtra("ifbacklist", true);
                int hitPlayId = 0;
                try {
                    BallDTO ballDTO = GlobalState.getInstance().getBallList().get(pID);
                    String ballArr[] = ballDTO.getElv_ball().split("-");
                    // The play type is passed only when the entry has exactly three parts;
                    // otherwise Kuai3Activity gets 0.
                    if (ballArr.length == 3) {
                        hitPlayId = Integer.parseInt(ballArr[2]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("playTypeId", hitPlayId);
                Logger.d("TAG", "pID = " + pID + "=" + GlobalState.getInstance().getBallList().get(pID).getElv_ball());
                intent.setClass(context, Kuai3Activity.class);
                startActivity(intent);
                // This screen closes, but the basket stays in GlobalState for the picking screen
                // to edit.
                finish();
            }
        });

        buy_elvxhlb_linearlayout01 = this.findViewById(R.id.buy_elvxhlb_linearlayout01);
        buy_elvxhlb_linearlayout02 = this.findViewById(R.id.buy_elvxhlb_linearlayout02);
        /* 倍投 */
        buy_11x5xhlb_EditText01 = (SafeEdit) findViewById(R.id.buy_11x5xhlb_EditText01);
        moneyText = (TextView) this.findViewById(R.id.buy_11x5_money);
        record_tex = (TextView) this.findViewById(R.id.record_tex);
        expect_tex = (TextView) this.findViewById(R.id.expect_tex);
        expect_money_tex = (TextView) this.findViewById(R.id.expect_money_tex);
        /* 追号 */
        zhuihao_EditText = (SafeEditNumber) findViewById(R.id.buy_ssqxhlb_zhuihao);

        // Only logs a user action when the finger is lifted; returning false lets the edit field
        // handle the touch as usual.
        buy_11x5xhlb_EditText01.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_UP:
                        UserDao.getInstance(context).addAction(110302, "");
                        break;

                }

                return false;
            }
        });
        /*追号监听*/
        zhuihao_EditText.addTextChangedListener(zhuihaoWatcher);

        initText();

        initButton();
        titleBar(LotUtil.getLotName(67));
        LinearLayout zhuihao_ll01 = (LinearLayout) findViewById(R.id.ll_show_hide);
        // Callers that pass isfromlucky = 1 get the chase section hidden.
        int isfromlucky = getIntent().getIntExtra("isfromlucky", 0);
        if (isfromlucky == 1) {
            zhuihao_ll01.setVisibility(View.GONE);
        } else {
            zhuihao_ll01.setVisibility(View.VISIBLE);
        }

        iszhuihao = (CheckBox) findViewById(R.id.iszhuihao);
        ll_k3_zh = (LinearLayout) findViewById(R.id.ll_k3_zh);
        // Tapping anywhere on the row flips the checkbox, whose state becomes StopMoney in
        // getIssue.
        ll_k3_zh.setOnClickListener(new View.OnClickListener() {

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

    public String makeAappointment() {
        // For a single issue, builds and returns the scheme JSON for payment. For a chase it
        // starts the issue request and returns "", since that order is sent later from getIssue.
        String buyMsg = "";
        if (zh == 1) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            list = getLotNum(); //普通投注
            //出单条投注
            dyn = new String[2];
            JSONObject o = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    array.put(new JSONObject(list.get(i)));
                }
                // These scheme fields are fixed; only the amount, multiple, lottery, issue and
                // numbers vary.
                o.put("SchemeType", 1);
                o.put("BetType", 1);
                o.put("BonusScale", 0);
                o.put("AssureShare", 0);
                o.put("Description", "");
                o.put("OpenUserList", "");
                o.put("SecrecyLevel", 4);
                o.put("BuyShare", bs * allMoney);
                o.put("Multiple", bs);
                o.put("LotteryID", lotID);
                o.put("IssueName", issueName);
                o.put("Number", array);
                // Example: allMoney 6 with bs 3 puts 18 into both BuyShare and Money.
                mMoney = bs * allMoney;
                o.put("Money", mMoney);
            } catch (JSONException e) {
                Log.e("error", e.toString());
            }
            buyMsg = o.toString();
        } else {
            startZhuiHaoThread();
        }
        return buyMsg;
    }

    @Override
    protected void onActivityResult(int arg0, int resultCode, Intent arg2) {
        super.onActivityResult(arg0, resultCode, arg2);
        // Request 122 is IntelligenceChaseActivity. A RESULT_OK clears the shared basket and passes
        // RESULT_OK up to the caller.
        if (resultCode == RESULT_OK && arg0 == 122) {
            GlobalState.getInstance().initBalls();
            setResult(RESULT_OK);
            finish();
        }
        // 1001 is the request code the intelligent-chase button uses; RESULT_OK from it just
        // closes this screen.
        if (arg0 == 1001) {
            if (RESULT_OK == resultCode) {
                finish();
            }
        }
        // A result code of 200012 carries a new issue name in the extras, which later purchases
        // will use.
        if (200012 == resultCode) {
            Bundle pData = arg2.getExtras();
            String issueName1 = pData.getString("issueName");
            issueName = issueName1;
            Log.d("Kuai3List", "-----快三------" + issueName);
        }
        if (resultCode == RESULT_OK && arg0 == 131) {
            finish();
        }
        // Coming back from the 122 page with an empty basket closes this screen whatever its
        // result code.
        if (arg0 == 122 & GlobalState.getInstance().getBallList().size() == 0) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window has no title and starts with the soft keyboard hidden; it resizes when the
        // keyboard opens.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(R.layout.buy_11x5_list);

        context = this;
        pUtil = new PreferencesUtils(context, "jdd");
        // initView runs first because every later step uses the views it binds.
        initView();
        clear_but = (LinearLayout) findViewById(R.id.clear_but);
        buy_11x5xhlb_EditText01 = (SafeEdit) findViewById(R.id.buy_11x5xhlb_EditText01);
        // The multiple watcher is attached only after initView's initText has set the field to
        // "1", so that reset does not fire it.
        buy_11x5xhlb_EditText01.addTextChangedListener(textWatcher);
        // allMoney is still 0 here because the extras are read below, so the footer starts at
        // zero.
        mMoney = allMoney;
        updataFootVeiw();

        Intent intent = getIntent();

        // The caller may pass the play type, a starting amount, the issue and the lottery.
        playTypeId = intent.getIntExtra("PlayTypeID", 0);
        allMoney = intent.getIntExtra("AllMoney", 0);
        issueID = intent.getStringExtra("IssueID");
        issueName = intent.getStringExtra("IssueName");
        lotID = intent.getIntExtra("LotID", 67);
        prizeIntellChase = intent.getIntExtra("prizeIntellChase", 0);

        // Without an issue id from the caller, the current issue is fetched asynchronously and
        // delivered through handler. Buying is refused until it arrives.
        if (issueID == null) {
            GetEndTimeUtil endTimeUtil = new GetEndTimeUtil(this, handler, lotID);
            endTimeUtil.getEndData();
        }

        // Basket entries handed over by the caller become display rows first; initSimpleAdapter
        // then rebuilds the global list and the totals from its adapter.
        List<BallDTO> list = (ArrayList<BallDTO>) intent.getSerializableExtra("list_elvdto");

        if (list != null) {
            for (BallDTO ballDTO : list) {
                appendResultList(ballDTO.getElv_ball());
            }
        }

        initSimpleAdapter(mBallResultList);//刷新列表

        //手动添加
        btnAddManual.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Manual add hands the default play type and the prize value to Kuai3Activity and
                // closes this screen.
                UserDao.getInstance(context).addAction(110296, "");
                Intent it = new Intent();
                it.putExtra("playTypeId", playTypeId);
                it.putExtra("ifbacklist", true);
                it.putExtra("prizeIntellChase", prizeIntellChase);
                it.setClass(context, Kuai3Activity.class);
                startActivity(it);
                finish();
            }
        });


        // 清空事件
        clear_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(context).addAction(110301, "");
                // The confirm dialog only appears when the basket has entries; otherwise the tap
                // does nothing.
                if (GlobalState.getInstance().getBallList().size() > 0) {
                    MaterialDialogUtil util = MaterialDialogUtil.getInstance();

                    util.showClearNumberDialog(Kuai3ListActivity.this, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {  // 清空购彩篮
                            // The old list is kept so that a random pick after clearing still uses
                            // the last play type.
                            mPreviousPlayTypeArr = mPlayTypeArr;
                            mPlayTypeArr = new DynArrayInt();
                            mBallResultList = new ArrayList<HashMap<String, Object>>();
                            GlobalState.getInstance().initBalls();

                            // zh is set to 1 here, and initText then resets both input fields,
                            // which fires the chase watcher with "1".
                            allMoney = 0;
                            zh = 1;
                            setNoMsg();
                            buy_elvxhlb_linearlayout01.setVisibility(View.GONE);
                            buy_elvxhlb_linearlayout02.setVisibility(View.VISIBLE);
                            initText();
                            dialog.cancel();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {  // 取消
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.cancel();
                        }
                    });

                }
            }
        });

        //机选一注
        btnAddRandom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                UserDao.getInstance(context).addAction(110297, "");
                buy_elvxhlb_linearlayout01.setVisibility(View.VISIBLE);
                buy_elvxhlb_linearlayout02.setVisibility(View.GONE);
                // A random bet uses the most recent row's play type, or playTypeId when there is
                // none.
                int fetchplayTypeId = fetchRandomPlayType();
                addRandom1(fetchplayTypeId);
                // The +2 shows at once in the footer, and initSimpleAdapter then recomputes
                // allMoney from the per-row money.
                allMoney = allMoney + 2;

                GlobalState.getInstance().setAllMoney(allMoney);
                updataFootVeiw();
                initSimpleAdapter(mBallResultList);
            }
        });

        intellent_zh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // isGoingzh blocks repeat taps while the capability check or the chase page is in
                // progress; it is cleared on each failure path and in onResume.
                if (!isGoingzh) {
                    try {
                        isGoingzh = true;
                        JSONObject Ismobileobject = new JSONObject();
                        Ismobileobject.put("lottid", lotID);
                        HttpClient.request("https://appadmin-api.lottery.example/appadmin/public/safeMobileHandler.do", "200103", Ismobileobject.toString(), new ResponseCallback() {
                            public void handleSuccess(HttpResponse r, String s) {
                                super.onSuccess(r, s);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    int code = jsonObject.optInt("code", -1);
                                    if (code == 0) {
                                        // The server answers with a boolean in "data"; only true
                                        // lets the chase page open.
                                        boolean ismobileok = jsonObject.optBoolean("data", false);
                                        if (ismobileok) {
                                            // allMoney / 2 == 1 requires the basket to hold
                                            // exactly one 2-unit bet, e.g. allMoney 2; a basket of
                                            // 4 is refused with a toast.
                                            if (allMoney / 2 == 1) {
                                                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                                                list = getLotNum();
                                                JSONArray array = new JSONArray();
                                                try {
                                                    for (int i = 0; i < list.size(); i++) {
                                                        array.put(new JSONObject(list.get(i)));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                Intent intent = new Intent(self, IntelligenceChaseActivity.class);
                                                intent.putExtra("lotId", lotID);
                                                intent.putExtra("playTypeId", playTypeId);
                                                intent.putExtra("issueName", issueName);
                                                // Constants.menuItems is a shared static list that
                                                // carries the bets to the chase page.
                                                Constants.menuItems.clear();
                                                Constants.menuItems.addAll(list);
                                                // The prize value comes from MathAward on the first
                                                // converted bet, e.g. 9 for sum "10" under 6701.
                                                intent.putExtra("prizeIntellChase", MathAward((JSONObject) array.get(0)));
                                                Logger.d("kuais", MathAward((JSONObject) array.get(0)) + "");
                                                // Request 122 is handled in onActivityResult;
                                                // isGoingzh stays true until onResume.
                                                startActivityForResult(intent, 122);
                                                UserDao.getInstance(context).addAction(15258, null);
                                            } else {
                                                ShowToast("智能追号只支持一注单式号码的追号");
                                                isGoingzh = false;
                                            }
                                        } else {
                                            isGoingzh = false;
                                            ShowShortToast(R.string.Intellent_zh_disable);
                                        }
                                    } else {
                                        isGoingzh = false;
                                        ShowShortToast(R.string.Intellent_zh_disable);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isGoingzh = false;
                                    ShowShortToast(R.string.Intellent_zh_disable);
                                }
                            }

                            @Override
                            public void onSuccess(HttpResponse r, Object o) {
                                String result = (String) o;
                                handleSuccess(r, result);
                            }

                            @Override
                            public void onFail(int code, String error) {
                                super.onFail(code, error);
                                isGoingzh = false;
                                ShowShortToast(R.string.Intellent_zh_disable);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //购买彩票
        btnBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                UserDao.getInstance(context).addAction(110305, "");
                OrderReportHelper.recordCode("c1");
                // When no login is complete, the user is sent to LoginActivity and nothing else is
                // checked.
                if (GlobalState.getInstance().isComplete())// 如果是登录状态
                {
                    // issueName comes from the extras, the handler or a 200012 result; while it is
                    // still null, buying is refused.
                    if (issueName == null) {
                        Toast.makeText(context, R.string.the_network_is_not_to_force, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mBallResultList.size() < 1) {
                        Toast.makeText(Kuai3ListActivity.this, R.string.betting_number_cannot_be_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //单注
                    if (zh == 1) {
                        String buyInfo = makeAappointment();
                        ActivityHelper.startPay(Kuai3ListActivity.this, zh != 1 ? 1 : 0, buyInfo);
                    } else {
                        startZhuiHaoThread();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //智能追号事件
        btnIntelligenceChase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs exactly one row whose money / 2 is 1, i.e. a single 2-unit bet; zero rows
                // and several rows each get their own toast.
                if (mBallResultList.size() == 1) {
                    if (Constants.menuItems != null)
                        Constants.menuItems.clear();
                    if (Integer.parseInt(mBallResultList.get(0).get("buy_11x5_list_money").toString()) / 2 == 1) {
                        Constants.menuItems.addAll(getLotNum());
                        Intent intent = new Intent(Kuai3ListActivity.this, IntelligenceChaseActivity.class);
                        intent.putExtra("issueID", issueID);
                        intent.putExtra("issueName", issueName);
                        intent.putExtra("lotId", lotID);
                        intent.putExtra("prizeIntellChase", prizeIntellChase);
                        Log.d("Kuai3List", prizeIntellChase + "");
                        startActivityForResult(intent, 1001);
                    } else {
                        Toast.makeText(Kuai3ListActivity.this, "目前只支持单注", Toast.LENGTH_LONG).show();
                    }
                } else if (mBallResultList.size() == 0) {
                    Toast.makeText(Kuai3ListActivity.this, "请选择一注", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(Kuai3ListActivity.this, "目前只支持单注", Toast.LENGTH_LONG).show();
            }
        });
    }

    private boolean isGoingzh = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a non-empty basket asks for confirmation, because leaving clears every pick;
        // the empty case clears and leaves at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (GlobalState.getInstance().getBallList().size() != 0) {
                MaterialDialogUtil.getInstance().showCustomTextDialog(this, "退出提示", "返回将清空所有选号", "确定", "取消", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Both exit paths remove the kuai3_* preferences and empty the global
                        // basket before finishing.
                        clearPUtil();
                        GlobalState.getInstance().initBalls();
                        dialog.cancel();
                        finish();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                });
            } else {
                clearPUtil();
                GlobalState.getInstance().initBalls();
                finish();
            }
            // Back is always consumed here, so the default finish in the superclass never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through the same confirmation; passing a null event
                // is fine because the back branch never reads it.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the intelligent-chase button after returning from its page or from another
        // screen.
        isGoingzh = false;
    }

    public void randomDirectTwo() {
        // Draws two digits from 1..6 and redraws when they match, so the two parts always differ.
        // Each try matches with chance 1/6, so the recursion is rarely deep.
        int[] i = Kuai3ListActivity.this.RandomGenData2THDX(1, 6);
        int[] j = Kuai3ListActivity.this.RandomGenData2THDX(1, 6);
        if (i[0] == j[0]) {
            randomDirectTwo();
        } else {
            ball_2thdx1_dintInt = new DynArrayInt();
            ball_2thdx2_dintInt = new DynArrayInt();
            ball_2thdx1_dintInt.clear();
            ball_2thdx2_dintInt.clear();
            ball_2thdx1_dintInt.addAll(i);
            ball_2thdx2_dintInt.addAll(j);
            // The first digit is doubled and followed by " #", then the second digit is appended.
            // Example: 3 and 5 give "33 #5", which getLotNum later sends as "33#5".
            randomBall = ball_2thdx1_dintInt.getString(0).replace("1", "11 #")
                    .replace("2", "22 #").replace("3", "33 #")
                    .replace("4", "44 #").replace("5", "55 #")
                    .replace("6", "66 #")
                    + ball_2thdx2_dintInt.getString(0);
        }
    }

    public void setNoMsg() {
        // With an empty basket, shows a single "无记录" row using the normal row layout.
        List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
        String nojilu = "无记录";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Message", nojilu);
        listdata.add(map);
        SimpleAdapter adapter = new SimpleAdapter(this, listdata, R.layout.buy_new11x5_listnum, new String[]{"Message"}, new int[]{R.id.buy_11x5_list_ball});
        listView.setAdapter(adapter);
    }

    private TextWatcher zhuihaoWatcher = new TextWatcher() {
        // Set while the watcher rewrites its own field, so the setText calls below do not re-enter
        // it.
        private boolean updating = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (updating) {
                return;
            }
            // The value is parsed before clamping. Example: "07" gives zh 7 and is rewritten as
            // "7"; "0" becomes "1"; "60" shows a toast and becomes "50".
            if (!zhuihao_EditText.getText().toString().equals("")) {
                zh = Integer.parseInt(s.toString());
                updating = true;
                // Removes leading zeros so the field shows the same number that zh holds.
                String newStr = s.toString().trim().replaceFirst("^0*", "");
                if (zh < 1) {
                    zhuihao_EditText.setText("1");
                    zh = 1;
                } else if (zh > 50) {
                    Toast.makeText(Kuai3ListActivity.this, "最多追50期", Toast.LENGTH_SHORT).show();
                    zhuihao_EditText.setText("50");
                    zh = 50;
                } else {
                    // The gpc_hide section is shown only when more than one issue is chased.
                    gpc_hide = (LinearLayout) findViewById(R.id.gpc_hide);
                    if (zh == 1) {
                        gpc_hide.setVisibility(View.GONE);
                    } else {
                        gpc_hide.setVisibility(View.VISIBLE);
                    }
                    zhuihao_EditText.setText(newStr);
                }
                // After the rewrite, the cursor is moved to the end so typing continues after the
                // last digit.
                zhuihao_EditText.setSelection(zhuihao_EditText.length());
                updating = false;
                zhuihao_EditText.invalidate();
            } else {
                // An empty field counts as 1 for the totals but is left empty on screen.
                zh = 1;
            }
            // The totals use the new chase count with the current bs and allMoney, e.g. 4 * 3 * 2
            // = 24.
            mMoney = allMoney * zh * bs;
            updataFootVeiw();
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        // Same re-entry guard as the chase watcher, here for the multiple field.
        private boolean updating = false;

        @Override
        public void afterTextChanged(Editable arg0) {
            if (updating) {
                return;
            }
            if (!buy_11x5xhlb_EditText01.getText().toString().equals("")) {
                // Example: "012" gives bs 12 and shows "12"; "0" becomes "1"; "1200" shows a toast
                // and becomes "999".
                bs = Integer.parseInt(arg0.toString());


                updating = true;
                String newStr = arg0.toString().trim().replaceFirst("^0*", "");
                if (bs < 1) {
                    buy_11x5xhlb_EditText01.setText("1");
                    bs = 1;
                } else if (bs > 999) {
                    Toast.makeText(Kuai3ListActivity.this, R.string.the_maximum_ratio_of_dig_3_nine, Toast.LENGTH_SHORT).show();
                    buy_11x5xhlb_EditText01.setText("999");
                    bs = 999;
                } else {

                    buy_11x5xhlb_EditText01.setText(newStr);

                }
                buy_11x5xhlb_EditText01.setSelection(buy_11x5xhlb_EditText01.length());
                updating = false;
                buy_11x5xhlb_EditText01.invalidate();

            } else {
                // An empty field counts as a multiple of 1 while the field stays empty.
                bs = 1;
            }
            // The footer is rebuilt from the new multiple, e.g. allMoney 4, zh 1, bs 5 gives 20.
            mMoney = allMoney * zh * bs;

            updataFootVeiw();

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            Log.d("TAG", "onTextChanged--------------->");
        }
    };

    /**
     * Comes from the prizeIntellChase extra (0 when absent) and is passed unchanged to
     * Kuai3Activity and to the 1001 chase page.
     */
    private int prizeIntellChase;
}
