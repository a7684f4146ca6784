/*
 * Shows the 快三 bet basket. It builds a list of bets from the intent and from GlobalState's shared
 * ball list, then lets the user add random bets, clear the list, edit an entry, and set a multiple
 * (1..999) and a chase count (1..50). Each bet travels as the string 'numbers-money-playTypeId'.
 * appendResultList and initSimpleAdapter split that string into list rows, and initSimpleAdapter
 * rewrites GlobalState's ball list to match the rows and recomputes allMoney through
 * FactoryAllResult. A one-issue buy builds its order in makeAappointment. A multi-issue buy first
 * fetches upcoming issues through startZhuiHaoThread and callback3, then getIssue builds the chase
 * order; both smart-chase buttons need exactly one bet and pass getLotNum's output through
 * Constants.menuItems.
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
 * 快三 列表
 */
public class GXKuai3ListActivity extends BaseToolbarActivity implements DefConstants, BallListAdapter.BasketList {
    private LinearLayout ll_k3_zh;
    private Context context;
    private LinearLayout btnAddRandom;
    private LinearLayout btnAddManual;
    private ListView listView;
    private Button btnBuy;
    private Button btnIntelligenceChase;
    /**
     * Latest random picks for each play type. addRandom1 and randomDirectTwo replace them on every
     * draw and only read them back to build randomBall.
     */
    private DynArrayInt ball_3ttx_dintInt;
    private DynArrayInt ball_3ltx_dintInt;
    private DynArrayInt ball_6btn_dintInt;
    private DynArrayInt ball_2thdx1_dintInt, ball_2thdx2_dintInt;
    private DynArrayInt ball_hezhi_dintInt;
    /**
     * Amounts of the entries, one per list row. initSimpleAdapter rebuilds it and FactoryAllResult
     * sums it. It stays null until initSimpleAdapter has seen at least one entry.
     */
    private DynArrayInt money_dintInt;
    private String[] dyn;
    /**
     * Amount of one issue at multiple 1. Each bet counts 2, so allMoney / 2 is the bet count shown
     * in the footer and sent as SumNum.
     */
    private int allMoney;
    /**
     * appendResultList appends one id per row, so the order follows the list; fetchRandomPlayType
     * reads the last element.
     */
    private DynArrayInt mPlayTypeArr = new DynArrayInt(); // 选择玩法ID
    /**
     * Copy of mPlayTypeArr saved when the basket is cleared, so a random add after clearing still
     * uses the last chosen play type.
     */
    private DynArrayInt mPreviousPlayTypeArr = null;
    private int playTypeId;
    /**
     * Bet multiple, kept in 1..999 by textWatcher and reset to 1 when the basket becomes empty.
     */
    private int multiple = 1;
    private String issueID;
    private String issueName;
    private SafeEdit buy_11x5xhlb_EditText01;
    View buy_elvxhlb_linearlayout01, buy_elvxhlb_linearlayout02;
    private TextView moneyText, intellent_zh;
    private TextView record_tex, expect_tex, expect_money_tex;
    private int lotID;// 彩种ID
    private LinearLayout clear_but;
    private CheckBox iszhuihao;
    private LinearLayout gpc_hide;
    private SafeEditNumber zhuihao_EditText;
    /**
     * Number of issues to buy, kept in 1..50 by zhuihaoWatcher. The value 1 means a plain
     * one-issue order; any larger value goes through the chase-issue request first.
     */
    private int chaseCount = 1;
    private String randomBall;
    /**
     * Total to pay, allMoney × multiple × chaseCount. FactoryAllResult and both watchers refresh
     * it, and makeAappointment sets it to allMoney × multiple for one-issue orders.
     */
    long mMoney = 0;
    private PreferencesUtils pUtil;
    /** 存放列表数据 */
    private ArrayList<HashMap<String, Object>> mBallResultList = new ArrayList<HashMap<String, Object>>();
    /**
     * Read from the intent and passed to IntelligenceChaseActivity by the button that uses request
     * code 1001. The smart-combination path computes its prize with MathAward instead.
     */
    private int prizeIntellChase;//智能追号奖金

    /**
     * Replaces the adapter with one placeholder row. The list therefore shows an item while the
     * shared ball list is empty; the size check in the item click handler keeps that row from
     * opening the editor.
     */
    public void setNoMsg() {
        List lstDTO = new ArrayList();
        Map item = new HashMap();
        item.put("Message", "无记录");
        lstDTO.add(item);
        SimpleAdapter sttAdapter = new SimpleAdapter(this, lstDTO,
                R.layout.buy_new11x5_listnum, new String[]{
                "Message"}, new int[]{R.id.buy_11x5_list_ball
        });
        listView.setAdapter(sttAdapter);
    }

    /***
     * 清空快三在sharedPreferences中的选号数据
     */
    public void clearPUtil() {
        // Picks are stored as gx_kuai3_ball0 up to gx_kuai3_ball(size-1). With size 3, keys ball0,
        // ball1 and ball2 are removed, then the size, total, play and prize keys. When no size is
        // stored, nothing at all is removed.
        int size = pUtil.getInt("gx_kuai3_size", 0);
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                pUtil.remove("gx_kuai3_ball" + i);
            }
            pUtil.remove("gx_kuai3_size");
            pUtil.remove("gx_kuai3_allMoney");
            pUtil.remove("gx_kuai3_play");
            pUtil.remove("gx_kuai3_prize");
        }
    }


    /** 添加随机选号到选号集合 */
    private void addRandom1(int playTypeId) {
        // Builds one random bet for playTypeId into randomBall, then records it twice: as a
        // BallDTO in GlobalState and as a list row. The middle part 2 is the bet amount, which
        // matches the allMoney += 2 in the random button handler.
        randomBall = "";
        if (playTypeId == 6801) {// 和值
            // getRandomNum gives 1 here, so 和值 draws a single sum from 4..17; the sums 3 and 18
            // are never drawn at random.
            int[] intarray1 = RandomGenData(4, 17, getRandomNum(playTypeId));
            ball_hezhi_dintInt = new DynArrayInt();
            ball_hezhi_dintInt.addAll(intarray1);
            randomBall = ball_hezhi_dintInt.join(ball_hezhi_dintInt
                    .getAllInt());
            // Drops the last character of the joined text; the code treats it as join's trailing
            // separator, as the '1,' check below also assumes.
            randomBall = randomBall.substring(0, randomBall.length() - 1);

        } else if (playTypeId == 6802) {// 豹子
            ball_3ttx_dintInt = new DynArrayInt();
            // A 通选 bet has one fixed option, so the value 1 is added. Its joined form '1,' is
            // swapped for the label text before the trailing comma is cut.
            ball_3ttx_dintInt.add(1);
            randomBall = ball_3ttx_dintInt.join(ball_3ttx_dintInt
                    .getAllInt());
            if (randomBall.equals("1,")) {
                randomBall = "三同号通选,";
            }
            randomBall = randomBall.substring(0, randomBall.length() - 1);

        } else if (playTypeId == 6803) {// 顺子
            ball_3ltx_dintInt = new DynArrayInt();
            ball_3ltx_dintInt.add(1);
            randomBall = ball_3ltx_dintInt.join(ball_3ltx_dintInt
                    .getAllInt());
            if (randomBall.equals("1,")) {
                randomBall = "三连号通选,";
            }
            randomBall = randomBall.substring(0, randomBall.length() - 1);

        } else if (playTypeId == 6804) {// 三同号单选
            int[] intarray1 = RandomGenData(1, 6, getRandomNum(playTypeId));
            ball_6btn_dintInt = new DynArrayInt();
            ball_6btn_dintInt.addAll(intarray1);
            randomBall = ball_6btn_dintInt.join(ball_6btn_dintInt
                    .getAllInt());
            // Each digit d becomes ddd, so a pick of 4 becomes '444'. The replaced digits are
            // distinct and 1..6 only, so a later replace never touches an earlier one's output.
            randomBall = randomBall.replace("1", "111").replace("2", "222")
                    .replace("3", "333").replace("4", "444").replace("5", "555")
                    .replace("6", "666");
            randomBall = randomBall.substring(0, randomBall.length() - 1);

        } else if (playTypeId == 6806) {// 二同号复选
            int[] intarray1 = RandomGenData(1, 6, getRandomNum(playTypeId));
            ball_6btn_dintInt = new DynArrayInt();
            ball_6btn_dintInt.addAll(intarray1);
            randomBall = ball_6btn_dintInt.join(ball_6btn_dintInt.getAllInt());
            // Each digit d becomes 'dd*', so a pick of 5 ends up as '55*' once the separator is
            // trimmed.
            randomBall = randomBall.replace("1", "11*").replace("2", "22*")
                    .replace("3", "33*").replace("4", "44*").replace("5", "55*")
                    .replace("6", "66*");
            randomBall = randomBall.substring(0, randomBall.length() - 1);

        } else if (playTypeId == 6805 || playTypeId == 6808) {// 三不同号 / 二不同号
            // getRandomNum makes 三不同号 pick 3 distinct digits and 二不同号 pick 2, sorted ascending by
            // RandomGenData.
            int[] intarray1 = RandomGenData(1, 6, getRandomNum(playTypeId));//（1-6）
            ball_6btn_dintInt = new DynArrayInt();
            ball_6btn_dintInt.addAll(intarray1);
            randomBall = ball_6btn_dintInt.join(ball_6btn_dintInt.getAllInt());
            randomBall = randomBall.substring(0, randomBall.length() - 1);

        } else if (playTypeId == 6807) {// 二同号单选
            // randomDirectTwo sets randomBall itself, so the shared DTO and row code below works
            // for this play type too.
            randomDirectTwo();
        }

        BallDTO dto = new BallDTO();
        dto.setElv_ball(randomBall + "-" + 2 + "-" + playTypeId);
        GlobalState.getInstance().getBallList().add(dto);
        appendResultList(randomBall + "-" + 2 + "-" + playTypeId);
    }

    /**
     * 二同号单选随机选号
     */
    public void randomDirectTwo() {

        // Two single digits are drawn independently from 1..6. If they match, the whole draw
        // repeats until they differ, so this play only ever produces a pair of different digits.
        int[] red = RandomGenData2THDX(1, 6);
        int[] blue = RandomGenData2THDX(1, 6);

        int red_randoms = red[0];
        int blue_rondos = blue[0];

        if (red_randoms == blue_rondos) {
            randomDirectTwo();
        } else {
            ball_2thdx1_dintInt = new DynArrayInt();
            ball_2thdx2_dintInt = new DynArrayInt();
            ball_2thdx1_dintInt.clear();
            ball_2thdx2_dintInt.clear();

            ball_2thdx1_dintInt.addAll(red);
            ball_2thdx2_dintInt.addAll(blue);

            randomBall = ball_2thdx1_dintInt.getString(0);
            // The first digit d becomes 'dd #' and the second digit follows the '#'. getLotNum
            // later turns the space into a comma and strips it, giving for example 33#5.
            randomBall = randomBall.replace("1", "11 #").replace("2", "22 #")
                    .replace("3", "33 #").replace("4", "44 #").replace("5", "55 #")
                    .replace("6", "66 #");
            randomBall += ball_2thdx2_dintInt.getString(0);
        }
    }


    /**
     * 添加列表界面
     *
     * @param ball 传过来的聚合球
     */
    private ArrayList<HashMap<String, Object>> appendResultList(String ball) {
        int type;

        // Turns one 'numbers-money-playType' string into a list row and records its play type in
        // mPlayTypeArr; commas in the numbers become spaces for display. Without a third part the
        // current playTypeId is used, and if that is also 0 no row is added. An empty string adds
        // nothing, and the return value is mBallResultList itself.
        if (!ball.equals("")) {
            String[] temp = ball.split("-");
            HashMap<String, Object> map = new HashMap<String, Object>();

            map.put("buy_11x5_list_ball", temp[0].toString().replace(",", " "));
            map.put("buy_11x5_list_money", temp[1].toString());
            map.put("buy_11x5_list_delete", R.drawable.default_delbtn02);

            if (temp.length >= 3) {

                type = Integer.parseInt(temp[2].toString());

            } else if (this.playTypeId == 0) {
                return mBallResultList;
            } else {
                type = this.playTypeId;
            }
            mPlayTypeArr.add(type);
            map.put("buy_11x5_list_playtype", Integer.toString(type));
            mBallResultList.add(map);
        }
        return mBallResultList;
    }

    /**
     * 随机选号时取最近一次选择的玩法
     */
    private int fetchRandomPlayType() {
        // Uses the play types of the current list, or the set saved by the last clear when the
        // list is empty, and returns the last one. With neither it falls back to playTypeId; for
        // example, [6801, 6805] gives 6805.
        DynArrayInt arr = mPlayTypeArr.getSize() == 0 ? mPreviousPlayTypeArr : mPlayTypeArr;
        int count = arr != null ? arr.getSize() : 0;
        return count == 0 ? this.playTypeId : count == 1 ? arr.get(0) : arr.get(count - 1);
    }

    private int getRandomNum(int iLID) {
        // How many distinct numbers a random bet of this play type draws: 3 for 6805, 2 for 6808
        // and 1 for the single-pick types. Other ids give 0, and RandomGenData then returns an
        // empty array.
        int count = 0;
        switch (iLID) {
            case 6801:
            case 6802:
            case 6803:
            case 6804:
            case 6806:
                count = 1;
                break;
            case 6805:
                count = 3;
                break;
            case 6808:
                count = 2;
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * Handles the reply to the chase-issue request from startZhuiHaoThread. Only code 0 with
     * non-empty data reaches getIssue, which builds the chase order and opens payment. onSuccess
     * does nothing once the activity is finishing.
     */
    private ResponseCallback<String> callback3 = new ResponseCallback<String>() {
        @Override
        public void onSuccess(HttpResponse response, String result) {
            super.onSuccess(response, result);

            if (!isFinishing()) {
                if (result != null) {
                    try {
                        JSONObject stateJSON = (JSONObject) new JSONTokener(
                                result).nextValue();

                        int rCode = stateJSON.optInt("code", -1);
                        String data = stateJSON.optString("data");
                        // 解析信息
                        if (rCode == 0 && !"".equals(data) && !"{}".equals(data)) {
                            getIssue(stateJSON.optString("data"));
                        }
                    } catch (Exception e) {
                        // 信息解析错误
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(GXKuai3ListActivity.this,
                            GXKuai3ListActivity.this
                                    .getString(R.string.problem_01),
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // The guard is cleared here after both success and failure, so the next buy tap can
            // send a new request.
            buyIdentifie = true;
            LoadingManager.dismiss();
        }

        @Override
        public void onFail(int errorcode, String errmsg) {
            super.onFail(errorcode, errmsg);
            // 信息返回错误
            Toast.makeText(
                    GXKuai3ListActivity.this,
                    GXKuai3ListActivity.this
                            .getString(R.string.problem_01),
                    Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Blocks a second chase-issue request while one is pending. startZhuiHaoThread sets it to
     * false when a request starts, and callback3.onComplete sets it back to true.
     */
    private boolean buyIdentifie = true;

    private void startZhuiHaoThread() {
        if (buyIdentifie) {
            buyIdentifie = false;

            JSONObject json = new JSONObject();
            try {
                // getIssue later compares chaseCount with the number of issues returned in the
                // reply.
                json.put("LottID", lotID);
                json.put("ChaseCount", chaseCount);
            } catch (JSONException e) {
                e.printStackTrace();
                buyIdentifie = true;
            }

            LoadingManager.show(this);
            HttpClient.request(
                    "https://bd-api.lottery.example/basedata/public/securityMobileHandler.do",
                    "2081", // reqType
                    json.toString(),
                    callback3);
        }
    }

    /**
     * 动态改变总注数文本和投注金额
     */
    private void updataFootVeiw() {


        // The footer shows the grand total mMoney, then the bet count (allMoney / 2) and the
        // multiple. With chaseCount above 1 it also shows the issue count and the per-issue amount
        // mMoney / chaseCount. For example, allMoney 6, multiple 3 and chaseCount 5 give 90 in
        // total, '3注3倍', '追5期' and 18 per issue.
        moneyText.setText(Html.fromHtml("共<font color='#d53a3e'>" + mMoney
                + "</font>元"));
        record_tex.setText(Html.fromHtml("<font color='#d53a3e'>" + allMoney / 2
                + "</font>注<font color='#d53a3e'>" + multiple
                + "</font>倍"));
        if (chaseCount == 1) {
            expect_tex.setVisibility(View.GONE);
            expect_money_tex.setVisibility(View.GONE);

        } else {
            expect_tex.setVisibility(View.VISIBLE);
            expect_money_tex.setVisibility(View.VISIBLE);
            expect_tex
                    .setText(Html.fromHtml("追<font color='#d53a3e'>" + chaseCount
                            + "</font>期"));
            expect_money_tex.setText(Html.fromHtml("本期<font color='#d53a3e'>"
                    + mMoney / chaseCount + "</font>元"));
        }

    }

    /** 彩种总金额计算 */
    public void FactoryAllResult() {

        // Sums money_dintInt into allMoney, publishes it to GlobalState and recomputes mMoney, so
        // money_dintInt must be non-null first. initSimpleAdapter calls this after each entry, so
        // earlier calls see a partial sum and the last call sees the full one.
        int money_count = 0;
        for (int i = 0; i < money_dintInt.getSize(); i++) {
            money_count += money_dintInt.get(i);
        }
        allMoney = money_count;
        GlobalState.getInstance().setAllMoney(
                allMoney);
        mMoney = allMoney * multiple * chaseCount;
        updataFootVeiw();

    }

    /** 生成随机号码 */
    public int[] RandomGenData(int min, int max, int length) {
        // Draws length distinct values from min..max. Each round picks an index among the values
        // still left, since the bound shrinks by one per round, then removes the picked value; the
        // result is sorted. length must not exceed max - min + 1, because Random.nextInt throws
        // IllegalArgumentException once its bound reaches 0. For example, min 1, max 6 and length
        // 2 could give [3, 5].
        Random random = new Random();
        int[] intarray = new int[length];

        List list = new ArrayList();
        for (int i = min; i <= max; i++) {
            list.add(Integer.valueOf(i));
        }
        int intvalue = 0;
        for (int i = 0; i < length; i++) {
            intvalue = random.nextInt(max - min + 1 - i);// 取在list里面的index
            intarray[i] = ((Integer) list.get(intvalue)).intValue();
            list.remove(intvalue);

        }
        Arrays.sort(intarray); // sort
        return intarray;
    }

    /** 生成一个随机号码 */
    public int[] RandomGenData2THDX(int min, int max) {
        Random random = new Random();
        int[] intarray = new int[1];

        List list = new ArrayList();
        for (int i = min; i <= max; i++) {
            list.add(Integer.valueOf(i));
        }
        // Single uniform pick from min..max; with one element, the sort below leaves the array
        // unchanged.
        int intvalue = random.nextInt(max - min + 1);// 取在list里面的index
        intarray[0] = ((Integer) list.get(intvalue)).intValue();
        list.remove(intvalue);

        Arrays.sort(intarray); // sort
        return intarray;
    }

    public List<Map<String, Object>> getLotNum() {
        // Converts every BallDTO in GlobalState into a map with playid and number, the shape sent
        // in orders and to IntelligenceChaseActivity. Spaces in the stored numbers become commas
        // and one trailing comma is dropped. An entry without a third part uses playTypeId.
        List lstResult = GlobalState.getInstance().getBallList();
        List<Map<String, Object>> lst = new ArrayList<Map<String, Object>>();
        for (BallDTO dto : (List<BallDTO>) lstResult) {
            String[] temp = dto.getElv_ball().split("-");
            String smln = temp[0].toString().replaceAll(" ", ",");
            if (smln.endsWith(",")) {
                smln = smln.substring(0, smln.length() - 1);
            }
            int lid = playTypeId;
            if (temp.length >= 3) {
                lid = Integer.parseInt(temp[2]);
            }
            // For 6801 entries, '111' and '666' are split out as separate 6804 entries and the
            // rest stay under 6801. For example, '111,5,666' yields 6804/111, 6804/666 and 6801/5,
            // while exactly '111' yields only 6804/111. If nothing is left after the split, no
            // 6801 entry is added.
            if (lid == 6801) {
                if (smln.contains("111") || smln.contains("666")) {
                    if (smln.equals("111")) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("playid", 6804);
                        map.put("number", "111");
                        lst.add(map);
                        continue;
                    } else if (smln.equals("666")) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("playid", 6804);
                        map.put("number", "666");
                        lst.add(map);
                        continue;
                    } else {
                        if (smln.contains("111")) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("playid", 6804);
                            map.put("number", "111");
                            lst.add(map);
                        }
                        if (smln.contains("666")) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("playid", 6804);
                            map.put("number", "666");
                            lst.add(map);
                        }
                    }
                    List<String> tempList = Arrays.asList(smln.split(","));
                    List<String> itemList = new ArrayList<String>();
                    for (int i = 0; i < tempList.size(); i++) {
                        if (!"111".equals(tempList.get(i)) && !"666".equals(tempList.get(i))) {
                            itemList.add(tempList.get(i));
                        }
                    }
                    String str = "";
                    for (int i = 0; i < itemList.size(); i++) {
                        str += itemList.get(i) + ",";
                    }
                    if (str.endsWith(",")) {
                        str = str.substring(0, str.length() - 1);
                    }
                    if (!"".equals(str)) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("playid", lid);
                        map.put("number", str);
                        lst.add(map);
                    }
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("playid", lid);
                    map.put("number", smln);
                    lst.add(map);
                }
                continue;
            }
            // 二同号单选 numbers are stored like '33 #5', which became '33,#5' above; the comma before
            // '#' is dropped, giving '33#5'. split("#")[1] requires a '#' in the entry, otherwise
            // it throws ArrayIndexOutOfBoundsException.
            if (lid == 6807) {
                String str = smln.split("#")[0];
                if (str.endsWith(",")) {
                    str = str.substring(0, str.length() - 1);
                }
                str = str + "#" + smln.split("#")[1];
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("playid", lid);
                map.put("number", str);
                lst.add(map);
                continue;
            }

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("playid", lid);
            map.put("number", smln);
            lst.add(map);
        }
        return lst;
    }

    /** 组装投注号码 */
    public String makeAappointment() {

        // For one issue, returns the order JSON built from getLotNum with multiple and allMoney.
        // For example, allMoney 4 and multiple 5 give 20 for both BuyShare and Money, and mMoney
        // becomes 20. For several issues it only starts the chase-issue request and returns an
        // empty string; getIssue then builds the order.
        String issues_code = "";
        List lotNumList = new ArrayList<Map<String, Object>>();
        if (chaseCount == 1) {
            lotNumList = getLotNum();
            dyn = new String[2];
            JSONObject jsob = new JSONObject();
            try {
                JSONArray jarray = new JSONArray();
                for (int k = 0; k < lotNumList.size(); k++) {
                    jarray.put(new JSONObject((Map) lotNumList.get(k)));
                }
                jsob.put("SchemeType", 1);
                jsob.put("BetType", 1);
                jsob.put("BonusScale", 0);
                jsob.put("AssureShare", 0);
                jsob.put("Description", "");
                jsob.put("OpenUserList", "");
                jsob.put("SecrecyLevel", 4);
                jsob.put("BuyShare", multiple * allMoney);
                jsob.put("Multiple", multiple);
                jsob.put("LotteryID", lotID);
                jsob.put("IssueName", issueName);
                jsob.put("Number", jarray);
                mMoney = multiple * allMoney;
                jsob.put("Money", mMoney);

            } catch (JSONException e) {
                Log.e("error", e.toString());
            }
            issues_code = jsob.toString();
        } else {
            //追号
            startZhuiHaoThread();
        }
        return issues_code;
    }

    /**
     * 追号期数请求回调函数
     *
     * @param result
     */
    public void getIssue(String result) {
        // Collects the ID of each issue object in reply order. A JSONException stops the loop and
        // keeps the IDs read so far.
        List lstIssueInfo = new ArrayList();
        try {
            JSONArray issueArr = new JSONArray(result);
            for (int i = 0; i < issueArr.length(); i++) {
                JSONObject issueObj = new JSONObject(issueArr.getString(i));
                lstIssueInfo.add(issueObj.getString("ID"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<Map<String, Object>> lotNumList = new ArrayList<Map<String, Object>>();
        lotNumList = getLotNum();
        JSONObject dynamicJson = new JSONObject();
        try {
            JSONArray issueListArr = new JSONArray();
            JSONArray lotNumArr = new JSONArray();
            for (int k = 0; k < lotNumList.size(); k++) {
                lotNumArr.put(new JSONObject(lotNumList.get(k)));
            }

            // If fewer issues remain than were requested, chaseCount drops to the available number
            // and the method returns without paying, so the user must tap buy again. For example,
            // 50 requested with 12 available shows '今日还可追12期'. Setting the field text runs
            // zhuihaoWatcher, which refreshes the footer and turns a text of '0' into 1. A Toast
            // duration of 0 is Toast.LENGTH_SHORT.
            if (chaseCount > lstIssueInfo.size()) {
                Toast.makeText(this, "今日还可追" + lstIssueInfo.size() + "期", 0).show();
                chaseCount = lstIssueInfo.size();
                zhuihao_EditText.setText(lstIssueInfo.size() + "");
                return;
            } else {
                // Each of the first chaseCount issues carries the same numbers, multiple and
                // amount. For example, allMoney 2, multiple 2 and chaseCount 3 give Money 4 per
                // issue, BuyMoney 12 and SumNum 1.
                for (int i = 0; i < chaseCount; i++) {
                    JSONObject issueObj = new JSONObject();
                    issueObj.put("IssueID", lstIssueInfo.get(i));
                    issueObj.put("LotteryNumber", lotNumArr);
                    issueObj.put("Multiple", multiple);
                    issueObj.put("Money", multiple * allMoney);
                    issueListArr.put(issueObj);
                }
            }
            // StopMoney is 1 when the iszhuihao box is ticked and 0 otherwise.
            dynamicJson.put("StopMoney", iszhuihao.isChecked() ? 1 : 0);
            dynamicJson.put("SumNum", allMoney / 2);
            dynamicJson.put("BuyMoney", multiple * allMoney * chaseCount);
            dynamicJson.put("ChaseIsuses", issueListArr);
            dynamicJson.put("LottID", lotID);
            dynamicJson.put("ChaseCount", chaseCount);
        } catch (JSONException e) {
            Log.e("error", e.toString());
        }

        //跳转到订单确认
        int isAppointment = 0;
        // isAppointment is 0 for one issue and 1 for several, and the pay screen receives it
        // together with the chase JSON.
        if (chaseCount == 1) {
            isAppointment = 0;
        } else {
            isAppointment = 1;
        }
        String issues_code = dynamicJson.toString();
        ActivityHelper.startPay(this, isAppointment, issues_code);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 122 comes from the smart-combination launch and request 1001 from the
        // smart-chase button. An OK result from 122 empties the shared balls and finishes this
        // screen with OK; an OK result from 1001 just finishes it.
        if (resultCode == RESULT_OK && requestCode == 122) {
            GlobalState.getInstance().initBalls();
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            finish();
        }
        // This branch checks only the result code, for any request, and it dereferences
        // getExtras(), so data must carry extras in that case.
        if (200012 == resultCode) {
            issueName = data.getExtras().getString("issueName");
            Log.d("van", "-----快三------" + issueName);
        }
        if (resultCode == RESULT_OK && requestCode == 131) {
            this.finish();
        }
        // After any return from request 122, an empty shared ball list also closes this screen.
        if (requestCode == 122) {
            if ((GlobalState.getInstance().getBallList().size() == 0)) {
                finish();
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The keyboard stays hidden when the screen opens, and the window resizes when the
        // keyboard is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.buy_11x5_list);
        context = this;
        // The 'jdd' preferences hold the saved 快三 picks that clearPUtil removes.
        pUtil = new PreferencesUtils(context, "jdd");
        // initView must run before the listeners below are set, because it looks up the views they
        // use.
        initView();

        buy_11x5xhlb_EditText01 = (SafeEdit) findViewById(R.id.buy_11x5xhlb_EditText01);
        buy_11x5xhlb_EditText01
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Focusing the multiple field hides the gpc_hide row; zhuihaoWatcher
                            // shows it again when the chase count goes above 1.
                            gpc_hide = (LinearLayout) findViewById(R.id.gpc_hide);
                            gpc_hide.setVisibility(View.GONE);
                        }
                    }
                });
        // textWatcher is attached only here, after the initText call inside initView, so that
        // first setText('1') does not go through it.
        buy_11x5xhlb_EditText01.addTextChangedListener(textWatcher);
        // allMoney is still 0 at this point because the intent extras are read below, so the
        // footer starts at zero.
        mMoney = allMoney;
        updataFootVeiw();

        Intent intent = getIntent();

        playTypeId = intent.getIntExtra("PlayTypeID", 0);
        // initSimpleAdapter below recomputes allMoney from the rows, or sets it to 0 when there
        // are none, so this value is replaced in both cases.
        allMoney = intent.getIntExtra("AllMoney", 0);
        issueID = intent.getStringExtra("IssueID");
        issueName = intent.getStringExtra("IssueName");
        lotID = intent.getIntExtra("LotID", 68);
        prizeIntellChase = intent.getIntExtra("prizeIntellChase", 0);


        // Without an issue id from the caller, the current issue is fetched. handler fills
        // issueID and issueName when the reply arrives.
        if (issueID == null) {
            new GetEndTimeUtil(this, handler, lotID).getEndData();
        }


        // Entries passed by the caller are appended as rows, with their play types going into
        // mPlayTypeArr. initSimpleAdapter then rewrites GlobalState's ball list from the adapter.
        List lst = (ArrayList) intent.getSerializableExtra("list_elvdto");
        if (lst != null) {// 恢复传入的选号列表
            for (BallDTO dto : (List<BallDTO>) lst) {
                appendResultList(dto.getElv_ball());
            }
        }
        initSimpleAdapter(mBallResultList);// 初始化(显示投注列表以及注数金额等信息)

        btnAddManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(context).addAction(110470, "");
                Intent intent_manual = new Intent();
                intent_manual.putExtra("playTypeId", playTypeId);
                intent_manual.putExtra("ifbacklist", true);
                intent_manual.putExtra("prizeIntellChase", prizeIntellChase);
                intent_manual.setClass(context, GXKuai3Activity.class);
                startActivity(intent_manual);
                // This screen closes, leaving GXKuai3Activity as the visible screen.
                finish();
            }
        });

        clear_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserDao.getInstance(context).addAction(110475, "");
                // The confirmation only appears when GlobalState holds entries; otherwise the tap
                // does nothing.
                if (GlobalState.getInstance().getBallList().size() > 0) {
                    MaterialDialogUtil.getInstance().showClearNumberDialog(GXKuai3ListActivity.this,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Saving the old play types keeps fetchRandomPlayType working
                                    // after the basket is emptied. multiple is not set here;
                                    // initText writes '1' to its field, and textWatcher turns that
                                    // into multiple 1.
                                    mPreviousPlayTypeArr = mPlayTypeArr;
                                    mPlayTypeArr = new DynArrayInt();
                                    mBallResultList = new ArrayList<HashMap<String, Object>>();
                                    GlobalState.getInstance().initBalls();
                                    allMoney = 0;
                                    chaseCount = 1;
                                    setNoMsg();
                                    buy_elvxhlb_linearlayout01.setVisibility(View.GONE);
                                    buy_elvxhlb_linearlayout02.setVisibility(View.VISIBLE);
                                    initText();

                                    dialog.cancel();
                                }
                            },
                            new MaterialDialog.SingleButtonCallback() {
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
                UserDao.getInstance(context).addAction(110471, "");
                // Shows the list layout and hides the empty-state layout before the new bet is
                // added.
                buy_elvxhlb_linearlayout01.setVisibility(View.VISIBLE);
                buy_elvxhlb_linearlayout02.setVisibility(View.GONE);

                int ran_PlayTypeId = fetchRandomPlayType();
                addRandom1(ran_PlayTypeId);
                // Adds the fixed 2 of the new bet; initSimpleAdapter below still recomputes
                // allMoney from all rows.
                allMoney = allMoney + 2;
                GlobalState.getInstance().setAllMoney(allMoney);
                updataFootVeiw();

                initSimpleAdapter(mBallResultList);
            }
        });
        // 智能组合
        intellent_zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // isGoingzh stops repeated taps from sending parallel requests. Every failure
                    // path clears it, and onResume clears it after returning from
                    // IntelligenceChaseActivity.
                    if (!isGoingzh) {
                        try {
                            isGoingzh = true;
                            JSONObject bodyObj = new JSONObject();
                            // The reply's data flag tells whether smart combination is open for
                            // this lottery; only true continues.
                            bodyObj.put("lottid", lotID);

                            HttpClient.request(
                                    "https://appadmin-api.lottery.example/appadmin/public/safeMobileHandler.do",
                                    "200103", // reqType
                                    bodyObj.toString(), new ResponseCallback<String>() {
                                        @Override
                                        public void onSuccess(
                                                HttpResponse response,
                                                String result) {
                                            super.onSuccess(response, result);
                                            try {

                                                JSONObject object = new JSONObject(result);
                                                int rCode = object.optInt("code", -1);
                                                // 是否开启智能组合判断
                                                if (rCode == 0) {
                                                    // 响应正常
                                                    boolean data = object.optBoolean("data", false);
                                                    // 开启
                                                    if (data) {
                                                        // 只支持一注
                                                        if (allMoney / 2 == 1) {


                                                            // Runs only for exactly one bet (allMoney / 2 == 1,
                                                            // e.g. allMoney 2). If getLotNum returns nothing,
                                                            // number.get(0) throws, and the outer catch shows
                                                            // the disabled message and clears isGoingzh.
                                                            List lotNumList = getLotNum();
                                                            JSONArray number = new JSONArray();
                                                            try {
                                                                for (int k = 0; k < lotNumList.size(); k++) {
                                                                    number.put(new JSONObject((Map) lotNumList.get(k)));
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            Intent intent = new Intent(
                                                                    self,
                                                                    IntelligenceChaseActivity.class);
                                                            intent.putExtra("lotId", lotID);
                                                            intent.putExtra("playTypeId", playTypeId);
                                                            intent.putExtra("issueName", issueName);// 期次

                                                            // Constants.menuItems is a shared static list,
                                                            // cleared and refilled right before the launch so it
                                                            // holds only this bet's maps.
                                                            Constants.menuItems.clear();
                                                            Constants.menuItems.addAll(lotNumList);
                                                            intent.putExtra("prizeIntellChase", MathAward((JSONObject) number.get(0)));
                                                            // onActivityResult handles the result for request
                                                            // code 122.
                                                            startActivityForResult(intent, 122);
                                                            UserDao.getInstance(context).addAction(15258, null);
                                                        } else {
                                                            ShowToast("智能追号只支持一注单式号码的追号");
                                                            isGoingzh = false;
                                                        }
                                                    } else {
                                                        ShowShortToast(R.string.Intellent_zh_disable);
                                                        isGoingzh = false;
                                                    }
                                                } else {
                                                    // 服务器错误，不来判断
                                                    ShowShortToast(R.string.Intellent_zh_disable);
                                                    isGoingzh = false;
                                                }// if
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ShowShortToast(R.string.Intellent_zh_disable);
                                                isGoingzh = false;
                                            }// catch
                                        }

                                        @Override
                                        public void onFail(int errorcode,
                                                           String errmsg) {
                                            super.onFail(errorcode, errmsg);
                                            ShowShortToast(R.string.Intellent_zh_disable);
                                            isGoingzh = false;
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserDao.getInstance(context).addAction(110478, "");
                OrderReportHelper.recordCode("c1");

                // 如果用户还没有登录
                if (!GlobalState.getInstance().isComplete()) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // issueName comes from the intent, or from handler once GetEndTimeUtil
                    // replies; until then, buying is refused with a toast.
                    if (issueName == null) {
                        Toast.makeText(context,
                                R.string.the_network_is_not_to_force,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (mBallResultList.size() < 1) {
                        Toast.makeText(GXKuai3ListActivity.this, R.string.betting_number_cannot_be_empty,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // With one issue, the order JSON is built now and passed straight to payment;
                    // inside this branch chaseCount is 1, so isAppointment stays 0. With more
                    // issues, the order is built only after the issue list arrives in getIssue.
                    if (chaseCount == 1) {
                        String lotteryNumber = makeAappointment();
                        int isAppointment = 0;
                        if (chaseCount == 1) {
                            isAppointment = 0;
                        } else {
                            isAppointment = 1;
                        }
                        ActivityHelper.startPay(GXKuai3ListActivity.this, isAppointment, lotteryNumber);
                    } else {
                        startZhuiHaoThread();
                    }
                }
            }
        });

        // 智能追号
        btnIntelligenceChase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs exactly one row whose amount is one bet. Money '2' gives 2 / 2 = 1 and is
                // accepted; money '4' gives 2 and is refused with '目前只支持单注'.
                int resultCount = mBallResultList.size();
                if (resultCount == 1) {
                    if (Constants.menuItems != null) {
                        Constants.menuItems.clear();
                    }
                    String money = ((HashMap<String, Object>) mBallResultList.get(0)).get("buy_11x5_list_money").toString();
                    int count = Integer.parseInt(money);
                    if ((count / 2) == 1) {//1->一注时可追号
                        Constants.menuItems.addAll(getLotNum());
                        Intent intent = new Intent(GXKuai3ListActivity.this, IntelligenceChaseActivity.class);
                        // This path passes issueID and the intent's prizeIntellChase and uses
                        // request 1001, unlike the smart-combination path.
                        intent.putExtra("issueID", issueID);
                        intent.putExtra("issueName", issueName);
                        intent.putExtra("lotId", lotID);
                        intent.putExtra("prizeIntellChase", prizeIntellChase);
                        Log.d("van", "" + prizeIntellChase);
                        startActivityForResult(intent, 1001);
                    } else {
                        Toast.makeText(GXKuai3ListActivity.this, "目前只支持单注", Toast.LENGTH_LONG).show();
                    }
                } else if (resultCount == 0) {
                    Toast.makeText(GXKuai3ListActivity.this, "请选择一注", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GXKuai3ListActivity.this, "目前只支持单注", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void initSimpleAdapter(ArrayList<HashMap<String, Object>> ballResultList) {
        // Builds the adapter for the given rows. If the adapter's ball list is not empty, it
        // rebuilds GlobalState's ball list, the ball indexes and money_dintInt from it and
        // recomputes the totals. Otherwise it resets the totals, the text fields and the shared
        // state and shows the placeholder row.
        BallListAdapter rdbga = new BallListAdapter(this, ballResultList,
                R.layout.buy_new11x5_listnum, new String[]{
                "buy_11x5_list_ball", "buy_11x5_list_money",
                "buy_11x5_list_delete", "buy_11x5_list_playtype"}, new int[]{
                R.id.buy_11x5_list_ball, R.id.buy_new11x5_list_zhumoney,
                R.id.buy_11x5_list_delete, R.id.buy_new11x5_list_playtype});

        if (rdbga.getBallList().size() > 0) {
            ArrayList<HashMap<String, Object>> tempResultlist = new ArrayList<HashMap<String, Object>>();
            money_dintInt = new DynArrayInt();
            // The shared ball list is emptied and rebuilt from the adapter items, so GlobalState
            // always mirrors what the list shows. Nothing else should hold indexes into it across
            // this call.
            for (Iterator iterator = GlobalState.getInstance().getBallList().iterator(); iterator
                    .hasNext(); ) {
                iterator.next();
                iterator.remove();
            }
            for (BallDTO dto : rdbga.getBallList()) {
                HashMap<String, Object> map = new HashMap<String, Object>();

                String[] temp = dto.getElv_ball().toString().split("-");

                map.put("buy_11x5_list_ball", temp[0].toString().replace(",", " "));
                map.put("buy_11x5_list_money", temp[1].toString());
                map.put("buy_11x5_list_delete", R.drawable.default_delbtn02);

                // Entries without a third part take the current playTypeId, and the rebuilt DTO
                // always carries the type, so every entry leaves this loop in the three-part form.
                int type = playTypeId;
                if (temp.length >= 3) {
                    type = Integer.parseInt(temp[2]);
                }

                map.put("buy_11x5_list_playtype", Integer.toString(type));
                tempResultlist.add(map);

                // 将每注信息存入选号集合。其中最后一个参数存储该注所对应的playType
                BallDTO dto11x5 = new BallDTO();
                dto11x5.setElv_ball(temp[0].toString().replace(",", " ") + "-" + temp[1].toString() + "-" + type);
                GlobalState.getInstance().getBallList().add(dto11x5);

                // GlobalState's ball indexes receive each entry's play type in row order.
                GlobalState.getInstance().getBallIndexes().add(type);
                money_dintInt.add(Integer.parseInt(temp[1]));
                // Runs once per entry, so allMoney grows row by row and ends as the full sum; rows
                // worth 2 and 4 give 2, then 6.
                FactoryAllResult();

            }
            listView.setAdapter(rdbga);
        } else {
            // An empty list resets allMoney and multiple before initText runs, so the footer shows
            // 0 and multiple 1.
            allMoney = 0;
            multiple = 1;
            initText();

            GlobalState.getInstance().initBalls();
            setNoMsg();
            buy_elvxhlb_linearlayout01.setVisibility(View.GONE);
            buy_elvxhlb_linearlayout02.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 初始化倍数、追号及金额文本
     */
    public void initText() {
        // setText('1') on either field runs that field's watcher if it is attached; the watcher
        // sets multiple or chaseCount to 1 and redraws the footer. The lines after it then
        // overwrite moneyText and record_tex with zero values and hide the chase texts.
        buy_11x5xhlb_EditText01.setText("1");
        zhuihao_EditText.setText("1");
        moneyText.setText(Html.fromHtml("共<font color='#d53a3e'>0</font>元"));
        record_tex.setText(Html.fromHtml("<font color='#d53a3e'>0</font>注<font color='#d53a3e'>"
                + multiple + "</font>倍"));

        expect_tex.setVisibility(View.GONE);
        expect_money_tex.setVisibility(View.GONE);
    }

    public void initButton() {
        btnAddRandom = (LinearLayout) findViewById(R.id.buy_11x5_ll_random1);
        intellent_zh = (TextView) findViewById(R.id.intellent_zh);
        btnAddManual = (LinearLayout) findViewById(R.id.buy_11x5_ll_manual);
        btnBuy = (Button) findViewById(R.id.buy_11x5_buy);
        btnIntelligenceChase = (Button) findViewById(R.id.btn_intelligence_chase);
    }

    public void initView() {
        // Looks up the list, footer and edit views and wires their listeners; onCreate calls it
        // before the intent extras are read.
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                UserDao.getInstance(GXKuai3ListActivity.this.self).addAction(110593, "");
                // While the placeholder row from setNoMsg is shown, the shared list is empty, so
                // taps on it return here. The check also covers an adapter longer than the shared
                // list.
                if (position >= GlobalState.getInstance().getBallList().size()) {
                    return;
                }
                Intent update = new Intent();
                update.putExtra("lotId", lotID);
                update.putExtra("position", position);
                update.putExtra("ifbacklist", true);
                int temp_type;
                // 拿到position对应的聚合球得到的切分后的长度为3的数组的最后一个作为playtypeid

                try {
                    // The third '-' part is the play type; any other shape, or a parse error,
                    // sends 0.
                    String[] temp = ((BallDTO) GlobalState.getInstance().getBallList().get(position)).getElv_ball().split("-");
                    if (temp.length == 3) {
                        temp_type = Integer.parseInt(temp[2]);
                    } else {
                        temp_type = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    temp_type = 0;
                }
                update.putExtra("playTypeId", temp_type);
                Logger.d("TAG",
                        "pID = "
                                + position
                                + "="
                                + ((BallDTO) GlobalState.getInstance().getBallList()
                                .get(position)).getElv_ball());
                update.setClass(context, GXKuai3Activity.class);
                startActivity(update);
                // The editor replaces this screen and finds the entry by its position in
                // GlobalState's ball list.
                GXKuai3ListActivity.this.finish();
            }
        });

        buy_elvxhlb_linearlayout01 = findViewById(R.id.buy_elvxhlb_linearlayout01);
        buy_elvxhlb_linearlayout02 = findViewById(R.id.buy_elvxhlb_linearlayout02);

        buy_11x5xhlb_EditText01 = (SafeEdit) findViewById(R.id.buy_11x5xhlb_EditText01);
        moneyText = (TextView) findViewById(R.id.buy_11x5_money);
        record_tex = (TextView) findViewById(R.id.record_tex);
        expect_tex = (TextView) findViewById(R.id.expect_tex);
        expect_money_tex = (TextView) findViewById(R.id.expect_money_tex);
        zhuihao_EditText = (SafeEditNumber) findViewById(R.id.buy_ssqxhlb_zhuihao);

        clear_but = (LinearLayout) findViewById(R.id.clear_but);

        buy_11x5xhlb_EditText01.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        UserDao.getInstance(context).addAction(110476, "");
                        break;

                }//end switch
                return false;
            }
        });
        // zhuihaoWatcher is attached before initText so that initText's setText('1') runs it;
        // textWatcher is attached later in onCreate.
        zhuihao_EditText.addTextChangedListener(zhuihaoWatcher);
        initText();
        initButton();
        //设置 title
        titleBar(LotUtil.getLotName(68));
        LinearLayout ll_show_hide = (LinearLayout) findViewById(R.id.ll_show_hide);
        Intent intnet = getIntent();
        // When isfromlucky is 1, the ll_show_hide block is hidden.
        int isLucky = intnet.getIntExtra("isfromlucky", 0);
        if (isLucky == 1) {
            ll_show_hide.setVisibility(View.GONE);
        } else {
            ll_show_hide.setVisibility(View.VISIBLE);
        }
        iszhuihao = (CheckBox) findViewById(R.id.iszhuihao);
        ll_k3_zh = (LinearLayout) findViewById(R.id.ll_k3_zh);
        // A tap anywhere on ll_k3_zh toggles the iszhuihao box, whose state getIssue sends as
        // StopMoney.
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

    /** 倍数输入监听器 */
    private TextWatcher textWatcher = new TextWatcher() {
        private boolean updating = false;

        @Override
        public void afterTextChanged(Editable s) {

            // setText inside this method calls afterTextChanged again; the updating flag makes
            // that nested call return at once.
            if (updating) {
                return;
            }
            if (!buy_11x5xhlb_EditText01.getText().toString().equals("")) {
                // Integer.parseInt throws NumberFormatException for text that is not an int, so
                // the field must hold digits only. Leading zeros are stripped for display: '007'
                // gives multiple 7 and text '7', '0' is below 1 and becomes '1', and '1200' is
                // capped at 999 with a toast.
                multiple = Integer.parseInt(s.toString());
                updating = true;
                String trimmed = s.toString().trim().replaceFirst("^0*", "");
                if (multiple < 1) {
                    buy_11x5xhlb_EditText01.setText("1");
                    multiple = 1;
                } else if (multiple > 999) {
                    Toast.makeText(GXKuai3ListActivity.this,
                            R.string.the_maximum_ratio_of_dig_3_nine, Toast.LENGTH_SHORT)
                            .show();
                    buy_11x5xhlb_EditText01.setText("999");
                    multiple = 999;
                } else {
                    buy_11x5xhlb_EditText01.setText(trimmed);
                }

                // Puts the caret at the end after the text has been replaced.
                buy_11x5xhlb_EditText01.setSelection(buy_11x5xhlb_EditText01
                        .length());

                updating = false;
                buy_11x5xhlb_EditText01.invalidate();
            } else {
                multiple = 1;
            }

            // The footer refreshes on every change, including an empty field, which counts as
            // multiple 1.
            mMoney = allMoney * chaseCount * multiple;
            updataFootVeiw();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d("TAG", "onTextChanged--------------->");
        }
    };

    private TextWatcher zhuihaoWatcher = new TextWatcher() {

        private boolean updating = false;

        @Override
        public void afterTextChanged(Editable s) {
            if (updating) {
                return;
            }
            if (!zhuihao_EditText.getText().toString().equals("")) {
                // Follows the same pattern as textWatcher with the range 1..50: '0' becomes 1, and
                // '75' is capped at 50 with '最多追50期'. Only an in-range value updates gpc_hide,
                // which is shown for more than one issue and hidden for one.
                chaseCount = Integer.parseInt(s.toString());
                updating = true;
                String trimmed = s.toString().trim().replaceFirst("^0*", "");
                if (chaseCount < 1) {
                    zhuihao_EditText.setText("1");
                    chaseCount = 1;
                } else if (chaseCount > 50) {
                    Toast.makeText(GXKuai3ListActivity.this, "最多追50期",
                            Toast.LENGTH_SHORT).show();
                    zhuihao_EditText.setText("50");
                    chaseCount = 50;
                } else {
                    gpc_hide = (LinearLayout) findViewById(R.id.gpc_hide);
                    if (chaseCount == 1) {
                        gpc_hide.setVisibility(View.GONE);
                    } else {
                        gpc_hide.setVisibility(View.VISIBLE);
                    }
                    zhuihao_EditText.setText(trimmed);
                }
                zhuihao_EditText.setSelection(zhuihao_EditText
                        .length());
                updating = false;
                zhuihao_EditText.invalidate();
            } else {
                chaseCount = 1;
            }
            // An empty field counts as one issue.
            mMoney = allMoney * chaseCount * multiple;
            updataFootVeiw();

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

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // A missing key gives null, and a null issueName keeps buying blocked by the check in
            // the buy handler.
            issueID = bundle.getString("issueID");
            issueName = bundle.getString("issueName");
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back asks for confirmation only when GlobalState holds entries. Either way, leaving
        // clears the saved preference picks and the shared balls before finishing. Returning true
        // consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//当按下了返回键
            if (GlobalState.getInstance().getBallList().size() != 0) {
                MaterialDialogUtil.getInstance()
                        .showCustomTextDialog(this, "退出提示", "返回将清空所有选号", "确定", "取消"
                                , new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                clearPUtil();
                                GlobalState.getInstance().initBalls();
                                dialog.cancel();
                                //结束界面
                                GXKuai3ListActivity.this.finish();
                            }
                        },
                                new MaterialDialog.SingleButtonCallback() {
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
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isGoingzh = false;
    }

    private boolean isGoingzh = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();

        // The toolbar home button goes through the same back handling; its event is passed as
        // null, and the back branch never reads it.
        switch (menuItemId) {
            case (android.R.id.home): {
                //按了左上角的按钮
                onKeyDown(KeyEvent.KEYCODE_BACK,
                        null);
                break;
            }
        }
        return super.onOptionsItemSelected(item);

    }

    // 根据玩法和号码返回对应奖金
    private int MathAward(JSONObject jsonObject) {
        // Looks up a prize by playid. 和值 prizes are symmetric around the middle, so sums 3 and 18
        // both give 240, while 10 and 11 give 9. A sum string that matches none of the cases (such
        // as several sums joined by commas), an unlisted playid or a read error gives 0.
        int award = 0;
        String number = "";
        int playId = 0;
        try {
            number = jsonObject.getString("number");
            playId = jsonObject.getInt("playid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (playId == 6801) {//和值
            if (number.equals("3") || number.equals("18")) {
                award = 240;
            } else if (number.equals("4") || number.equals("17")) {
                award = 80;
            } else if (number.equals("5") || number.equals("16")) {
                award = 40;
            } else if (number.equals("6") || number.equals("15")) {
                award = 25;
            } else if (number.equals("7") || number.equals("14")) {
                award = 16;
            } else if (number.equals("8") || number.equals("13")) {
                award = 12;
            } else if (number.equals("9") || number.equals("12")) {
                award = 10;
            } else if (number.equals("10") || number.equals("11")) {
                award = 9;
            }
        } else if (playId == 6802) {//三同号通选
            award = 40;
        } else if (playId == 6808) {//二不同号
            award = 8;
        } else if (playId == 6806) {//二同号复选
            award = 15;
        } else if (playId == 6803) {//三连号通选
            award = 10;
        } else if (playId == 6804) {//三同号单选
            award = 240;
        } else if (playId == 6805) {//三不同号
            award = 40;
        } else if (playId == 6807) {//二同号单选
            award = 80;
        }
        return award;
    }
}
