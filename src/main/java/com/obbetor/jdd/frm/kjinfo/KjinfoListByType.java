/*
 * Shows the list of past draw results for one lottery ID and routes the user onward from it.
 * onCreate and onNewIntent call getIntentData, which resolves lottID from the extras or from a
 * JSON action, starts getKJData and wires the shortcut buttons; initView wires row clicks.
 * getKJData posts request "301", rewrites each row of mData for display and binds
 * KjinfoListAdapter. For IDs 5, 39, 3 and 13 it binds nothing itself: getDetailDatas posts "302"
 * for the first row's issue and binds only after merging those figures into row 0. lottID,
 * lottName and mData are shared fields read later by the callbacks, the adapter and the click
 * handlers.
 */
package com.obbetor.jdd.frm.kjinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.frm.buyhall.CQSSCActivity;
import com.obbetor.jdd.frm.buyhall.CQSSCListActivity;
import com.obbetor.jdd.frm.buyhall.CtzqRx9Activity;
import com.obbetor.jdd.frm.buyhall.CtzqSfcActivity;
import com.obbetor.jdd.frm.buyhall.DltxhActivity;
import com.obbetor.jdd.frm.buyhall.DltxhlbActivity;
import com.obbetor.jdd.frm.buyhall.ElvYunDJActivity;
import com.obbetor.jdd.frm.buyhall.ElvYunDJListActivity;
import com.obbetor.jdd.frm.buyhall.Fc3dListActivity;
import com.obbetor.jdd.frm.buyhall.Fc3dxhActivity;
import com.obbetor.jdd.frm.buyhall.GXKuai3Activity;
import com.obbetor.jdd.frm.buyhall.Kuai3Activity;
import com.obbetor.jdd.frm.buyhall.Kuai3ListActivity;
import com.obbetor.jdd.frm.buyhall.N7lxhActivity;
import com.obbetor.jdd.frm.buyhall.N7lxhlbActivity;
import com.obbetor.jdd.frm.buyhall.N7xxhActivity;
import com.obbetor.jdd.frm.buyhall.N7xxhlbActivity;
import com.obbetor.jdd.frm.buyhall.Pailie3ListActivity;
import com.obbetor.jdd.frm.buyhall.Pailie3xhActivity;
import com.obbetor.jdd.frm.buyhall.Pailie5ListActivity;
import com.obbetor.jdd.frm.buyhall.Pailie5xhActivity;
import com.obbetor.jdd.frm.buyhall.SsqxhActivity;
import com.obbetor.jdd.frm.buyhall.SsqxhlbActivity;
import com.obbetor.jdd.frm.buyhall.basketball.JcBasketballActivity;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.sql.UserDao;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * State lives in fields because the network callbacks, the adapter and the listeners all run after
 * getIntentData returns, and they read lottID, lottName and mData at that later time. Almost every
 * branch parses lottID with Integer.parseInt, so it must always hold a decimal integer string;
 * anything else throws NumberFormatException.
 */
public class KjinfoListByType extends BaseToolbarActivity implements DefConstants {    //开奖查询

    /**
     * Public tag text; the ClassCastException log in getKJData writes the same text as a literal.
     */
    public static final String TAG = "KjinfoListByType";
    /**
     * Set again on every getIntentData call: true when the intent extra says so or when a
     * NavigatorAction was parsed. onKeyDown reads it to decide whether to open the main activity
     * before finishing.
     */
    private Boolean ifPush;
    /**
     * Kept as a string because it goes as-is into request bodies and intent extras; "0" when the
     * launch intent carries no LottID.
     */
    private String lottID;
    /**
     * Display name looked up from the current ID; it becomes the title and is sent with the click
     * event and the detail intents.
     */
    private String lottName;
    private ListView listView;
    /**
     * Rows of the current result list. getKJData replaces it, getDetailDatas writes extra figures
     * into row 0, the adapter is given this same list, and the row click handler indexes it by
     * list position, so those positions line up only while the adapter holds this list.
     */
    private List<Map<String, Object>> mData;
    /**
     * bet_btn is always wired; bet_btn1 is looked up only when ID 1 or 19 is shown, so it stays
     * null until then.
     */
    private Button bet_btn, bet_btn1;
    /**
     * Reassigned to a fresh Intent on every shortcut click, so extras from an earlier click never
     * carry over.
     */
    private Intent it;
    /**
     * Holds this activity from onCreate on, for preferences, toasts and intents created inside
     * listeners.
     */
    private Context context = null;
    CheckBox kjinfo_type_switch_cb;    //开奖通知开关
    /**
     * Last detail response for the first row's issue; only getDetailDatas reads and writes it.
     */
    private Map<String, Object> detailmData;  //开奖详情
    /**
     * Preference store named "jdd" from which the shortcut button reads saved ticket entries.
     */
    private PreferencesUtils pUtil;//偏好设置


    /**
     * Order matters here: the layout must be set before getIntentData looks up its buttons and
     * rows, and getIntentData starts the list request before initView assigns listView, which the
     * response handler later uses to set the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // requestWindowFeature has to run before setContentView; Android rejects it once content
        // has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kjinfo_listbytype);
        pUtil =  new PreferencesUtils(this, "jdd");

        getIntentData();
        // The title uses lottName as left by getIntentData, which may have replaced it from the
        // action.
        titleBar(lottName);
        initView();
    }

    /**
     * Reached when a running instance is launched again with a new intent. initView is not
     * repeated because listView and its click listener stay valid; only the ID, the title, the
     * list request and the button wiring are redone.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent inside getIntentData would still return the first launch
        // intent and the old lottery would load again.
        setIntent(intent);
        getIntentData();
        titleBar(lottName);
    }

    /**
     * 从intent里获取数据
     */
    private void getIntentData() {
        // Besides reading the extras, this method issues the list request and wires both shortcut
        // buttons and the notice checkbox, so calling it again reloads the whole screen for the
        // current ID.
        final Intent intent = getIntent();
        lottID = intent.getStringExtra("LottID");

        // A missing extra falls back to "0", which matches no case in the shortcut switch, so the
        // main shortcut button then does nothing when clicked.
        if(lottID == null)
            lottID = "0";

        // The name is derived from the numeric ID; the action branch below may replace both.
        lottName = LotUtil.getLotName(Integer.parseInt(lottID));

        // Read from every new intent, so a later plain launch clears a push flag left by an
        // earlier one.
        ifPush = intent.getBooleanExtra("ifPush", false);
        String action_string = intent.getStringExtra("action_string");
        // When an action_string extra parses as a NavigatorAction, its category overrides LottID
        // and the launch counts as a push. Text that fastjson cannot parse is swallowed, and a
        // null result is treated the same, so the plain extras then stand.
        if (action_string != null) {
            NavigatorAction action = null;
            try {
                action = JSON.parseObject(action_string, NavigatorAction.class);
            } catch (com.alibaba.fastjson.JSONException e) {
                // 解析失败时按普通启动处理
            }
            if (action != null) {
                // Integer.toString gives plain decimal text without leading zeros, so the string
                // comparisons in initView match the same IDs as the numeric checks.
                lottID = Integer.toString(action.getCategory());
                lottName = LotUtil.getLotName(action.getCategory());
                ifPush = true;
            }
        }
        // The list request is started here, before the shortcut buttons and the notice row below
        // are wired.
        getKJData();
        //一个快捷方式按钮
        bet_btn = (Button) findViewById(R.id.bet_btn);
        // Only IDs 1 and 19 show the second shortcut button. For other IDs it keeps its layout
        // visibility, or is hidden again if an earlier lottery showed it.
        if (Integer.parseInt(lottID) == 1 || Integer.parseInt(lottID) == 19) {
            bet_btn1 = (Button) findViewById(R.id.bet_btn1);
            bet_btn1.setVisibility(View.VISIBLE);
            // The second shortcut opens CtzqRx9Activity with no extras at all, unlike the main
            // shortcut, which always adds from_tag.
            bet_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    it = new Intent();
                    it.setClass(KjinfoListByType.this, CtzqRx9Activity.class);
                    startActivity(it);
                }
            });
        } else if (bet_btn1 != null) {
            bet_btn1.setVisibility(View.GONE);
        }
        //开奖注释和选择日期
        RelativeLayout rlkjnotice = (RelativeLayout) findViewById(R.id.kjinfo_listbytype_rlkjnotice);
        RelativeLayout rlseldate = (RelativeLayout) findViewById(R.id.kjinfo_listbytype_rlseldate);
        // Both branches hide the notice and date rows; they differ only in that IDs outside this
        // list also get the notice checkbox bound to its saved preference through CheckBoxSet.
        if (Integer.parseInt(lottID) == 70 || Integer.parseInt(lottID) == 62 || Integer.parseInt(lottID) == 72 || Integer.parseInt(lottID) == 74 || Integer.parseInt(lottID) == 28 || Integer.parseInt(lottID) == 67 || Integer.parseInt(lottID) == 68 || Integer.parseInt(lottID) == 78) {
            rlkjnotice.setVisibility(View.GONE);
            rlseldate.setVisibility(View.GONE);
        } else {
            rlkjnotice.setVisibility(View.GONE);
            rlseldate.setVisibility(View.GONE);
            //开奖提醒checkbox
            kjinfo_type_switch_cb = (CheckBox) findViewById(R.id.kjinfo_type_switch_cb);
            // kjinfo_type_switch_cb must be looked up first, because CheckBoxSet dereferences it
            // directly.
            CheckBoxSet();
        }

        //购彩大厅，点击时的处理
        bet_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new Intent tagged with from_tag and then the switch picks
                // the target by lottID. IDs without a case, such as 19, 70 or the fallback 0,
                // start nothing.
                it = new Intent();
                it.putExtra("from_tag", "KjinfoListByType");
                // Most cases share one pattern: an int under <prefix>_size counts saved entries;
                // when it is non-zero, entries <prefix>_ball0 up to <prefix>_ball(size-1) are
                // loaded into BallDTO objects and sent to the list screen with the saved total as
                // AllMoney, and when it is zero the plain selection screen opens. For example
                // dlt_size 2 loads dlt_ball0 and dlt_ball1.
                switch (Integer.parseInt(lottID)) {

                    // IDs 90, 91, 1 and 68 read no saved entries and always open their selection
                    // screen directly.
                    case 90:
                        //竞彩足球
                        it.setClass(KjinfoListByType.this, JcfootballActivity.class);
                        startActivity(it);
                        break;

                    case 91:
                        //竞彩篮球
                        it.setClass(KjinfoListByType.this, JcBasketballActivity.class);
                        startActivity(it);
                        break;

                    case 1:

                        it.setClass(KjinfoListByType.this, CtzqSfcActivity.class);
                        startActivity(it);
                        break;
                    case 39:
                        //大乐透

                        int size = pUtil.getInt("dlt_size", 0);
                        // For ID 39 the numbers go through setDlt_ball into the list_dltdto extra,
                        // and the restore toast is shown whenever saved entries are found.
                        if (size != 0) {
                            List<BallDTO> list_dltdto = new ArrayList<BallDTO>();//定义用于显示号码的数据
                            BallDTO ballDTO;
                            String dltball_num;
                            for (int i = 0; i < size; i++) {
                                ballDTO = new BallDTO();
                                // A missing index key yields "" rather than null, so a stored size
                                // larger than the stored entries still builds that many BallDTO
                                // objects, some holding empty numbers.
                                dltball_num = pUtil.getString("dlt_ball" + i, "");
                                ballDTO.setDlt_ball(dltball_num);
                                list_dltdto.add(ballDTO);
                            }
                            // The raw ArrayList cast picks putExtra's Serializable overload, so
                            // BallDTO has to be serializable for the intent to be delivered.
                            it.putExtra("list_dltdto", (ArrayList) list_dltdto);
                            it.putExtra("AllMoney",  pUtil.getInt("dlt_allMoney", 0));
                            it.setClass(KjinfoListByType.this, DltxhlbActivity.class);
                            Toast.makeText(KjinfoListByType.this, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();

                        } else {
                            it.setClass(KjinfoListByType.this, DltxhActivity.class);
                        }
                        // Only this case calls setHbShown(false) on GlobalState, and it does so
                        // for both the restored and the fresh path before starting the screen.
                        GlobalState.getInstance().setHbShown(false);
                        startActivity(it);
                        break;
                    case 5:
                        //双色球
                        int ssq_size =  pUtil.getInt("ssq_size", 0);
                        // ID 5 follows the same shape as ID 39 but uses ssq_ keys, setSsq_ball and
                        // the list_ssqdto extra.
                        if (ssq_size != 0) {
                            List<BallDTO> list_ssqdto = new ArrayList<BallDTO>();//定义用于显示号码的数据
                            BallDTO ssqballDTO;
                            String ssqball_num;
                            for (int i = 0; i < ssq_size; i++) {
                                ssqballDTO = new BallDTO();
                                ssqball_num = pUtil.getString("ssq_ball" + i, "");
                                ssqballDTO.setSsq_ball(ssqball_num);
                                list_ssqdto.add(ssqballDTO);
                            }
                            it.putExtra("list_ssqdto", (ArrayList) list_ssqdto);
                            it.putExtra("AllMoney",  pUtil.getInt("ssq_allMoney", 0));
                            it.setClass(KjinfoListByType.this, SsqxhlbActivity.class);
                            Toast.makeText(KjinfoListByType.this, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        } else {
                            it.setClass(KjinfoListByType.this, SsqxhActivity.class);
                        }
                        startActivity(it);
                        break;
                    case 6:

                        //福彩3D
                        int fc3d_size =  pUtil.getInt("fc3d_size", 0);
                        // IDs 6, 13 and 3 store their numbers with setPl3_ball and also forward
                        // the saved play type as PlayTypeID; the extra key is list_elvdto in each
                        // of these cases regardless of the game.
                        if (fc3d_size != 0) {
                            List<BallDTO> list_elvdto = new ArrayList<BallDTO>();//定义用于显示号码的数据
                            BallDTO fc3dballDTO;
                            String fc3dball_num;
                            for (int i = 0; i < fc3d_size; i++) {
                                fc3dballDTO = new BallDTO();
                                fc3dball_num =  pUtil.getString("fc3d_ball" + i, "");
                                fc3dballDTO.setPl3_ball(fc3dball_num);
                                list_elvdto.add(fc3dballDTO);
                            }
                            it.putExtra("list_elvdto", (ArrayList) list_elvdto);
                            it.putExtra("AllMoney",  pUtil.getInt("fc3d_allMoney", 0));
                            it.putExtra("PlayTypeID",  pUtil.getInt("fc3d_play", 0));

                            it.setClass(KjinfoListByType.this, Fc3dListActivity.class);
                            Toast.makeText(KjinfoListByType.this, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();

                        } else {
                            it.setClass(KjinfoListByType.this, Fc3dxhActivity.class);
                        }
                        startActivity(it);
                        break;
                    case 63:
                        //排列3
                        int iSpl3Size = pUtil.getInt("pl3_size", 0);
                        // ID 63 reads the pl3_ prefix and, like ID 6, forwards its saved play type
                        // as PlayTypeID.
                        if(iSpl3Size != 0){
                            List<BallDTO> list_elvdto = new ArrayList<BallDTO>();//定义用于显示号码的数据
                            BallDTO pl3_ballDTO;
                            String pl3ball_num;
                            for(int i=0;i<iSpl3Size ;i++ ){
                                pl3_ballDTO = new BallDTO();
                                pl3ball_num = pUtil.getString("pl3_ball" + i, "");
                                pl3_ballDTO.setPl3_ball(pl3ball_num);
                                list_elvdto.add(pl3_ballDTO);
                            }
                            it.putExtra("list_elvdto", (ArrayList) list_elvdto);
                            it.putExtra("AllMoney",  pUtil.getInt("pl3_allMoney", 0));
                            it.putExtra("PlayTypeID",  pUtil.getInt("pl3_play", 0));
                            it.setClass(KjinfoListByType.this, Pailie3ListActivity.class);
                            Toast.makeText(KjinfoListByType.this, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        }else{
                            it.setClass(KjinfoListByType.this, Pailie3xhActivity.class);
                        }
                        startActivity(it);
                        break;
                    case 64:
                        //排列5
                        int iSpl5Size = pUtil.getInt("pl5_size", 0);
                        // ID 64 stores numbers with setPl5_ball and, unlike the ID 63 case,
                        // forwards no PlayTypeID.
                        if(iSpl5Size != 0){
                            List<BallDTO> list_elvdto = new ArrayList<BallDTO>();//定义用于显示号码的数据
                            BallDTO pl5_ballDTO;
                            String pl5ball_num;
                            for(int i=0;i<iSpl5Size ;i++ ){
                                pl5_ballDTO = new BallDTO();
                                pl5ball_num = pUtil.getString("pl5_ball" + i, "");
                                pl5_ballDTO.setPl5_ball(pl5ball_num);
                                list_elvdto.add(pl5_ballDTO);
                            }
                            it.putExtra("list_elvdto", (ArrayList) list_elvdto);
                            it.putExtra("AllMoney",  pUtil.getInt("pl5_allMoney", 0));

                            it.setClass(KjinfoListByType.this, Pailie5ListActivity.class);
                            Toast.makeText(KjinfoListByType.this, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        }else{
                            it.setClass(KjinfoListByType.this, Pailie5xhActivity.class);
                        }
                        startActivity(it);
                        break;

                    case 13:
                        //七乐彩

                        int n7lx_size =  pUtil.getInt("n7lx_size", 0);
                        if (n7lx_size != 0) {
                            List<BallDTO> list_elvdto = new ArrayList<BallDTO>();//定义用于显示号码的数据
                            BallDTO ballDTO;
                            String ball_num;
                            for (int i = 0; i < n7lx_size; i++) {
                                ballDTO = new BallDTO();
                                ball_num =  pUtil.getString("n7lx_ball" + i, "");
                                ballDTO.setPl3_ball(ball_num);
                                list_elvdto.add(ballDTO);
                            }
                            it.putExtra("list_elvdto", (ArrayList) list_elvdto);
                            it.putExtra("AllMoney",  pUtil.getInt("n7lx_allMoney", 0));
                            it.putExtra("PlayTypeID",  pUtil.getInt("n7lx_play", 0));
                            it.setClass(KjinfoListByType.this, N7lxhlbActivity.class);
                            Toast.makeText(KjinfoListByType.this, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        } else {
                            it.setClass(KjinfoListByType.this, N7lxhActivity.class);
                        }
                        startActivity(it);
                        break;

                    case 3:
                        //七星彩
                        int n7xx_size =  pUtil.getInt("n7xx_size", 0);
                        if (n7xx_size != 0) {
                            List<BallDTO> list_elvdto = new ArrayList<BallDTO>();//定义用于显示号码的数据
                            BallDTO ballDTO;
                            String ball_num;
                            for (int i = 0; i < n7xx_size; i++) {
                                ballDTO = new BallDTO();
                                ball_num =  pUtil.getString("n7xx_ball" + i, "");
                                ballDTO.setPl3_ball(ball_num);
                                list_elvdto.add(ballDTO);
                            }
                            it.putExtra("list_elvdto", (ArrayList) list_elvdto);
                            it.putExtra("AllMoney",  pUtil.getInt("n7xx_allMoney", 0));
                            it.putExtra("PlayTypeID",  pUtil.getInt("n7xx_play", 0));
                            it.setClass(KjinfoListByType.this, N7xxhlbActivity.class);
                            Toast.makeText(KjinfoListByType.this, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        } else {
                            it.setClass(KjinfoListByType.this, N7xxhActivity.class);
                        }
                        startActivity(it);
                        break;

                    case 72:
                        // IDs 72, 78, 74 and 62 share ElvYunDJActivity and ElvYunDJListActivity,
                        // so lotId is set before the branch to tell the shared screen which game
                        // it serves; each case reads its own key prefix: gd_esf, hb_esf, xj_esf or
                        // eydu.
                        it.putExtra("lotId",72);
                        int gd_esf_size =  pUtil.getInt("gd_esf_size", 0);
                        if (gd_esf_size != 0) {
                            List<BallDTO> list_elvdto = new ArrayList<BallDTO>();//定义用于显示号码的数据
                            List<Integer> list_11x5playid;
                            BallDTO ballDTO;
                            String ball_num;
                            list_11x5playid = new ArrayList<Integer>();
                            for (int i = 0; i < gd_esf_size; i++) {
                                ballDTO = new BallDTO();
                                ball_num =  pUtil.getString("gd_esf_ball" + i, "");
                                ballDTO.setElv_ball(ball_num);
                                list_elvdto.add(ballDTO);
                                // A second list, index-aligned with list_elvdto, carries each
                                // entry's saved type id from <prefix>_ball_type_id<i>; filling
                                // both in one loop keeps them the same length, and a missing id
                                // becomes 0.
                                list_11x5playid.add(pUtil.getInt("gd_esf_ball_type_id" + i, 0));
                            }
                            it.putExtra("list_elvdto", (ArrayList) list_elvdto);
                            it.putExtra("List_play_11x5Id", (ArrayList) list_11x5playid);
                            it.putExtra("AllMoney",  pUtil.getInt("gd_esf_allMoney", 0));
                            it.putExtra("PlayTypeID",  pUtil.getInt("gd_esf_play", 0));
                            // prizeIntellChase is forwarded from the saved preference, 0 when
                            // absent.
                            it.putExtra("prizeIntellChase",  pUtil.getInt("gd_esf_prizeIntellChase", 0));
                            it.setClass(context, ElvYunDJListActivity.class);
                            Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        } else {
                            // With no saved entries the shared selection screen opens with only
                            // from_tag and lotId set.
                            it.setClass(context, ElvYunDJActivity.class);
                        }
                        startActivity(it);
                        break;
                    case 78:
                        it.putExtra("lotId",78);
                        int hb_esf_size =  pUtil.getInt("hb_esf_size", 0);
                        if (hb_esf_size != 0) {
                            List<BallDTO> list_elvdto = new ArrayList<BallDTO>();//定义用于显示号码的数据
                            List<Integer> list_11x5playid;
                            BallDTO ballDTO;
                            String ball_num;
                            list_11x5playid = new ArrayList<Integer>();
                            for (int i = 0; i < hb_esf_size; i++) {
                                ballDTO = new BallDTO();
                                ball_num =  pUtil.getString("hb_esf_ball" + i, "");
                                ballDTO.setElv_ball(ball_num);
                                list_elvdto.add(ballDTO);
                                list_11x5playid.add( pUtil.getInt("hb_esf_ball_type_id" + i, 0));
                            }
                            it.putExtra("list_elvdto", (ArrayList) list_elvdto);
                            it.putExtra("List_play_11x5Id", (ArrayList) list_11x5playid);
                            it.putExtra("AllMoney",  pUtil.getInt("hb_esf_allMoney", 0));
                            it.putExtra("PlayTypeID",  pUtil.getInt("hb_esf_play", 0));
                            it.putExtra("prizeIntellChase",  pUtil.getInt("hb_esf_prizeIntellChase", 0));
                            it.setClass(context, ElvYunDJListActivity.class);
                            Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        } else {
                            it.setClass(context, ElvYunDJActivity.class);
                        }
                        startActivity(it);
                        break;
                    case 74:
                        it.putExtra("lotId",74);
                        int xj_esf_size =  pUtil.getInt("xj_esf_size", 0);
                        if (xj_esf_size != 0) {
                            List<BallDTO> list_elvdto = new ArrayList<BallDTO>();//定义用于显示号码的数据
                            List<Integer> list_11x5playid;
                            BallDTO ballDTO;
                            String ball_num;
                            list_11x5playid = new ArrayList<Integer>();
                            for (int i = 0; i < xj_esf_size; i++) {
                                ballDTO = new BallDTO();
                                ball_num =  pUtil.getString("xj_esf_ball" + i, "");
                                ballDTO.setElv_ball(ball_num);
                                list_elvdto.add(ballDTO);
                                list_11x5playid.add( pUtil.getInt("xj_esf_ball_type_id" + i, 0));
                            }
                            it.putExtra("list_elvdto", (ArrayList) list_elvdto);
                            it.putExtra("List_play_11x5Id", (ArrayList) list_11x5playid);
                            it.putExtra("AllMoney",  pUtil.getInt("xj_esf_allMoney", 0));
                            it.putExtra("PlayTypeID",  pUtil.getInt("xj_esf_play", 0));
                            it.putExtra("prizeIntellChase",  pUtil.getInt("xj_esf_prizeIntellChase", 0));
                            it.setClass(context, ElvYunDJListActivity.class);
                            Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        } else {
                            it.setClass(context, ElvYunDJActivity.class);
                        }
                        startActivity(it);
                        break;
                    case 62:
                        it.putExtra("lotId",62);
                        int eydu_size =  pUtil.getInt("eydu_size", 0);
                        if (eydu_size != 0) {
                            List<BallDTO> list_elvdto = new ArrayList<BallDTO>();//定义用于显示号码的数据
                            List<Integer> list_eydu_play;
                            BallDTO ballDTO;
                            String ball_num;
                            list_eydu_play = new ArrayList<Integer>();
                            for (int i = 0; i < eydu_size; i++) {
                                ballDTO = new BallDTO();
                                ball_num =  pUtil.getString("eydu_ball" + i, "");
                                ballDTO.setElv_ball(ball_num);
                                list_elvdto.add(ballDTO);
                                list_eydu_play.add(pUtil.getInt("eydu_ball_type_id" + i, 0));
                            }
                            it.putExtra("list_elvdto", (ArrayList) list_elvdto);
                            it.putExtra("List_play_11x5Id", (ArrayList) list_eydu_play);
                            it.putExtra("AllMoney",  pUtil.getInt("eydu_allMoney", 0));
                            it.putExtra("PlayTypeID",  pUtil.getInt("eydu_play", 0));
                            it.putExtra("prizeIntellChase",  pUtil.getInt("eydu_prizeIntellChase", 0));
                            it.setClass(context, ElvYunDJListActivity.class);
                            Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        } else {
                            it.setClass(context, ElvYunDJActivity.class);
                        }
                        startActivity(it);
                        break;
                    case 28:
                        //CQSSC
                        int cqssc_size =  pUtil.getInt("cqssc_size", 0);
                        if (cqssc_size != 0) {
                            List<BallDTO> list_elvdto = new ArrayList<BallDTO>();//定义用于显示号码的数据
                            BallDTO ballDTO;
                            String ball_num;
                            for (int i = 0; i < cqssc_size; i++) {
                                ballDTO = new BallDTO();
                                ball_num =  pUtil.getString("cqssc_ball" + i, "");
                                ballDTO.setElv_ball(ball_num);
                                list_elvdto.add(ballDTO);
                            }
                            it.putExtra("list_elvdto", (ArrayList) list_elvdto);
                            it.putExtra("AllMoney",  pUtil.getInt("cqssc_allMoney", 0));
                            it.putExtra("PlayTypeID",  pUtil.getInt("cqssc_play", 0));
                            // ID 28 also forwards the saved play-type string as strPlayType, next
                            // to the numeric PlayTypeID.
                            it.putExtra("strPlayType",  pUtil.getString("cqssc_type", ""));
                            it.putExtra("prizeIntellChase",  pUtil.getInt("cqssc_prizeIntellChase", 0));
                            it.setClass(KjinfoListByType.this, CQSSCListActivity.class);
                            Toast.makeText(KjinfoListByType.this, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        } else {
                            it.setClass(KjinfoListByType.this, CQSSCActivity.class);
                        }
                        startActivity(it);
                        break;

                    case 67:
                        //快三
                        int kuai3_size =  pUtil.getInt("kuai3_size", 0);
                        if (kuai3_size != 0) {
                            List<BallDTO> list_elvdto = new ArrayList<BallDTO>();//定义用于显示号码的数据
                            BallDTO ballDTO;
                            String ball_num;
                            for (int i = 0; i < kuai3_size; i++) {
                                ballDTO = new BallDTO();
                                ball_num =  pUtil.getString("kuai3_ball" + i, "");
                                ballDTO.setElv_ball(ball_num);
                                list_elvdto.add(ballDTO);
                            }
                            it.putExtra("list_elvdto", (ArrayList) list_elvdto);
                            it.putExtra("AllMoney",  pUtil.getInt("kuai3_allMoney", 0));
                            it.putExtra("PlayTypeID",  pUtil.getInt("kuai3_play", 0));
                            // For ID 67 the prizeIntellChase extra is read from the kuai3_prize
                            // key, not from a key ending in _prizeIntellChase as in the other
                            // cases.
                            it.putExtra("prizeIntellChase",  pUtil.getInt("kuai3_prize", 0));
                            it.setClass(KjinfoListByType.this, Kuai3ListActivity.class);
                            Toast.makeText(KjinfoListByType.this, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        } else {
                            it.setClass(KjinfoListByType.this, Kuai3Activity.class);
                        }
                        startActivity(it);
                        break;

                    case 68:
                        //广西快三
                        it.setClass(KjinfoListByType.this, GXKuai3Activity.class);
                        startActivity(it);
                        break;

                }
            }
        });

    }

    /**
     * Parses the response text, takes the "data" member as text and converts it into a list of row
     * maps. A top level that is not an object (ClassCastException) or a missing "data" member
     * (JSONException) is logged and an empty list is returned.
     */
    private List<Map<String, Object>> getData(String jsonStr) {
        JSONObject jsonObj;

        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

        try {
            // nextValue returns whatever JSON value comes first; the cast to JSONObject fails for
            // an array or a bare string, which the second catch handles.
            jsonObj = (JSONObject) new JSONTokener(jsonStr).nextValue();
            String dataStr = jsonObj.getString("data");
            dataList = ConvertJsonToList.toMapList(dataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Same parsing as getData, but the "data" member becomes a single map; on either failure an
     * empty map is returned.
     */
    private Map<String, Object> getDetailData(String jsonStr) {
        JSONObject jsonObj;

        Map<String, Object> dataMap = new HashMap<String, Object>();

        try {
            jsonObj = (JSONObject) new JSONTokener(jsonStr).nextValue();
            // getString also accepts a nested object here and returns its JSON text, which toMap
            // then expands.
            String dataStr = jsonObj.getString("data");
            dataMap = ConvertJsonToList.toMap(dataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return dataMap;
    }

    /**
     * Fetches the figures of one issue and, for IDs 5, 39, 3 and 13, merges the first Wins entry
     * and the Balance into row 0 of mData before binding the adapter. For those IDs the list is
     * shown only through this callback.
     */
    private void getDetailDatas(final String LottID, String IssueID) {
        JSONObject body = new JSONObject();
        try {
            body.put("LottID", LottID);
            body.put("IssueID", IssueID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same endpoint as the list request; only the code "302" and the body with both IDs
        // differ.
        HttpClient.post("https://bd-api.example/basedata/public/securityMobileHandler.do",
                "302",
                body.toString(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(HttpResponse httpResponse, Object data) {
                        // The payload arrives as Object and is cast to String; onDetailSuccess is
                        // a helper declared on the anonymous callback, not an override.
                        onDetailSuccess(httpResponse, (String) data);
                    }

                    public void onDetailSuccess(HttpResponse httpResponse, String data) {
                        super.onSuccess(httpResponse, data);
                        if (data != null) {
                            try {
                                JSONTokener parser = new JSONTokener(data);
                                JSONObject jsonObj = (JSONObject) parser.nextValue();
                                // A missing or non-numeric code reads as -1 and counts as failure,
                                // which leads to the msg toast.
                                int returnVal = jsonObj.optInt("code", -1);
                                if (returnVal == 0) {
                                    // The ID is checked again because only these four IDs have the
                                    // first-row layout with count and pool lines in the adapter.
                                    if (Integer.parseInt(LottID) == 5 || Integer.parseInt(LottID) == 39 || Integer.parseInt(LottID) == 3 || Integer.parseInt(LottID) == 13) {
                                        detailmData = getDetailData(data);
                                        // Grouping pattern with no decimal places: 5000000.0
                                        // formats as "5,000,000", and any fraction is rounded
                                        // away.
                                        DecimalFormat df = new DecimalFormat("###,###,###,###");
                                        if (detailmData != null && mData != null) {
                                            for (int i = 0; i < mData.size(); i++) {
                                                List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                                                // Wins arrives as nested JSON and is expanded into
                                                // row maps; only its first entry supplies Count and
                                                // Money.
                                                String temString = detailmData.get("Wins").toString();
                                                dataList = ConvertJsonToList.toMapList(temString);
                                                String balance = detailmData.get("Balance").toString();
                                                // Balance must be numeric text; Double.valueOf
                                                // throws otherwise, and the catch below then leaves
                                                // the list unbound.
                                                double djbalance = Double.valueOf(balance);

                                                // An empty Wins list still fills row 0 with "0" for
                                                // Zhu and Ydjmoney, so the adapter shows zero
                                                // figures instead of its placeholder, while Jiangchi
                                                // always comes from Balance.
                                                if (dataList != null && dataList.size() != 0) {
                                                    String zhudata = dataList.get(0).get("Count").toString();
                                                    mData.get(0).put("Zhu", zhudata);
                                                    String djdata = dataList.get(0).get("Money").toString();
                                                    double djDouble = Double.valueOf(djdata);
                                                    mData.get(0).put("Ydjmoney", df.format(djDouble));
                                                    mData.get(0).put("Jiangchi", df.format(djbalance));

                                                } else {
                                                    mData.get(0).put("Zhu", "0");
                                                    mData.get(0).put("Ydjmoney", "0");
                                                    mData.get(0).put("Jiangchi", df.format(djbalance));
                                                }
                                            }
                                        }

                                        // Binding after the merge ensures the first row is drawn
                                        // with Zhu, Ydjmoney and Jiangchi already set.
                                        KjinfoListAdapter adapter = new KjinfoListAdapter(KjinfoListByType.this, mData);
                                        listView.setAdapter(adapter);
                                    }
                                } else {
                                    // Any non-zero code shows the server's msg as a toast and
                                    // leaves mData untouched.
                                    Toast.makeText(KjinfoListByType.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Log.e("error", e.toString());
                            }
                        } else {
                            // A null payload shows the generic problem message.
                            Toast.makeText(KjinfoListByType.this, getString(R.string.problem_01), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Neither of these callbacks hides the loading indicator; the one shown by
                    // getKJData is dismissed in getKJData's own callbacks.
                    @Override
                    public void onFail(int statusCode, String error_msg) {
                        super.onFail(statusCode, error_msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    /**
     * Requests the result list for lottID under a loading indicator. On success it stores the rows
     * in mData, starts the detail request for the four IDs that need it, rewrites every row in
     * place for display, and binds the adapter for all other IDs.
     */
    private void getKJData() {
        LoadingManager.show(this);

        JSONObject body = new JSONObject();
        try {
            // lottID is sent as text, exactly as resolved by getIntentData.
            body.put("LottID", lottID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post("https://bd-api.example/basedata/public/securityMobileHandler.do",
                "301",
                body.toString(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(HttpResponse httpResponse, Object data) {
                        onKjDataSuccess(httpResponse, (String) data);
                    }

                    public void onKjDataSuccess(HttpResponse httpResponse, String data) {
                        super.onSuccess(httpResponse, data);

                        if (data != null) {
                            try {
                                JSONTokener parser = new JSONTokener(data);
                                JSONObject jsonObj = (JSONObject) parser.nextValue();
                                int returnVal = jsonObj.optInt("code", -1);
                                if (returnVal == 0) {
                                    // optString gives "" for a missing member, so a missing, empty
                                    // or "{}" data means no results: a toast is shown and mData
                                    // and the current adapter are left as they were.
                                    if ("".equals(jsonObj.optString("data")) || "{}".equals(jsonObj.optString("data"))) {
                                        Toast.makeText(KjinfoListByType.this, R.string.temporarily_no_data, Toast.LENGTH_SHORT).show();
                                    } else {

                                        // getData returns an empty list instead of null on
                                        // malformed data, so the loop below then runs zero times.
                                        mData = getData(data);

                                        // The detail request is sent before the rows are
                                        // rewritten; its handler writes only Zhu, Ydjmoney and
                                        // Jiangchi in row 0, so it does not depend on the Issue or
                                        // Ball rewriting, and IssueID is read raw from row 0.
                                        if ((Integer.parseInt(lottID) == 5 || Integer.parseInt(lottID) == 39 || Integer.parseInt(lottID) == 3 || Integer.parseInt(lottID) == 13) && mData != null && mData.size() > 0) {
                                            String issueIDStr = mData.get(0).get("IssueID").toString();
                                            getDetailDatas(lottID, issueIDStr);
                                        }


                                        for (int i = 0; i < mData.size(); i++) {
                                            // Issue is rewritten in place with a prefix and a
                                            // suffix, so a raw value of 123 becomes "第123期  " with
                                            // two trailing spaces.
                                            String temstr = "第" + mData.get(i).get("Issue").toString()
                                                    + "期  ";
                                            mData.get(i).put("Issue", temstr);
                                            temstr = mData.get(i).get("WinNumber").toString();
                                            // Ball gets the part before "+" with commas turned
                                            // into spaces, BlueBall the trimmed part after it: for
                                            // "01,02,03+04" Ball is "01 02 03" and BlueBall "04".
                                            // With no "+" BlueBall is "", and pieces after a
                                            // second "+" are dropped.
                                            String[] elv_temStr = temstr.split("\\+");
                                            mData.get(i).put("Ball", elv_temStr[0].replaceAll(",", " "));
                                            if (elv_temStr.length > 1) {
                                                mData.get(i).put("BlueBall", elv_temStr[1].trim());
                                            } else {
                                                mData.get(i).put("BlueBall", "");
                                            }
                                            // These eight IDs format EndTime with
                                            // formatHourMinuteFull, all others with
                                            // formatDateOnly; the adapter later parses the latter
                                            // with the pattern yyyy-MM-dd for IDs 5 and 39, so
                                            // that output has to stay in that form.
                                            if (Integer.parseInt(lottID) == 67 || Integer.parseInt(lottID) == 28 || Integer.parseInt(lottID) == 62 || Integer.parseInt(lottID) == 72 || Integer.parseInt(lottID) == 74 || Integer.parseInt(lottID) == 70 || Integer.parseInt(lottID) == 68 || Integer.parseInt(lottID) == 78) {
                                                temstr = mData.get(i).get("EndTime").toString();
                                                mData.get(i).put("EndTime", DateUtil.formatHourMinuteFull(temstr));
                                            } else {
                                                temstr = mData.get(i).get("EndTime").toString();
                                                mData.get(i).put("EndTime", DateUtil.formatDateOnly(temstr));
                                            }

                                        }
                                        if (Integer.parseInt(lottID) != 5 && Integer.parseInt(lottID) != 39 && Integer.parseInt(lottID) != 3 && Integer.parseInt(lottID) != 13) {//双色球，大乐透，七星彩，七乐彩在详情返回后再设置
                                            KjinfoListAdapter adapter = new KjinfoListAdapter(KjinfoListByType.this, mData);
                                            listView.setAdapter(adapter);
                                        }


                                    }
                                } else {
                                    // A non-zero code shows the server's msg; mData keeps whatever
                                    // it held before.
                                    Toast.makeText(KjinfoListByType.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                // Parse errors and a payload that is not an object are only
                                // logged; no toast is shown for them.
                                Log.e("error", e.toString());
                            } catch (ClassCastException e) {
                                Log.e("KjinfoListByType", e.getMessage());
                            }

                        } else {
                            Toast.makeText(KjinfoListByType.this, getString(R.string.problem_01), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String error_msg) {
                        super.onFail(statusCode, error_msg);
                        // The indicator is dismissed both here and in onComplete, so it goes away
                        // whichever of the two the client calls.
                        LoadingManager.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        LoadingManager.dismiss();
                    }
                });

    }

    /**
     * Row adapter over the result list. Rows for IDs 1 and 19 use a recycled holder with 14 match
     * slots; every other ID inflates a new row view on each call and adds ball views built from
     * Ball and BlueBall, choosing layout and styling from lottID and from whether the row is the
     * first.
     */
    class KjinfoListAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        private List<Map<String, Object>> items;

        public KjinfoListAdapter(Context context, List<Map<String, Object>> items) {

            inflater = LayoutInflater.from(context);
            // The list is held by reference, so in-place edits to mData, such as the row-0 merge,
            // show up on the next redraw.
            this.items = items;
        }

        @Override
        public int getCount() {
            // Counts the list given at construction; when getKJData assigns a new list to mData, a
            // new adapter is created for it.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem gives null, so row data is read from mData by position instead, as the click
            // handler in initView does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            SfcViewHolder holder = null;
            // Only this branch recycles convertView, storing and fetching its SfcViewHolder
            // through the view tag.
            if (Integer.parseInt(lottID) == 1 || Integer.parseInt(lottID) == 19) {
                if (convertView == null) {
                    holder = new SfcViewHolder();
                    convertView = inflater.inflate(R.layout.kjinfo_main_list_type_sfc, null);

                    holder.issueText = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_title);
                    holder.endTimeText = (TextView) convertView.findViewById(R.id.kjinfo_item_right_endtime);
                    holder.resultLayout = (LinearLayout) convertView.findViewById(R.id.kjiang_info_list);

                    holder.match1 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc1);
                    holder.match2 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc2);
                    holder.match3 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc3);
                    holder.match4 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc4);
                    holder.match5 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc5);
                    holder.match6 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc6);
                    holder.match7 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc7);
                    holder.match8 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc8);
                    holder.match9 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc9);
                    holder.match10 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc10);
                    holder.match11 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc11);
                    holder.match12 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc12);
                    holder.match13 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc13);
                    holder.match14 = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_sfc14);

                    convertView.setTag(holder);
                    view = convertView;
                } else {
                    holder = (SfcViewHolder) convertView.getTag();
                    view = convertView;

                }
                // Ball is read one character per match, so it must hold at least 14 characters
                // with no separators: for "31031001133013", match1 shows "3" and match14 shows
                // "3". A shorter string throws StringIndexOutOfBoundsException.
                String str = items.get(position).get("Ball").toString();
                holder.match1.setText(str.substring(0, 1));
                holder.match2.setText(str.substring(1, 2));
                holder.match3.setText(str.substring(2, 3));
                holder.match4.setText(str.substring(3, 4));
                holder.match5.setText(str.substring(4, 5));
                holder.match6.setText(str.substring(5, 6));
                holder.match7.setText(str.substring(6, 7));
                holder.match8.setText(str.substring(7, 8));
                holder.match9.setText(str.substring(8, 9));
                holder.match10.setText(str.substring(9, 10));
                holder.match11.setText(str.substring(10, 11));
                holder.match12.setText(str.substring(11, 12));
                holder.match13.setText(str.substring(12, 13));
                holder.match14.setText(str.substring(13, 14));
                // Styling is set on every bind in both branches because a recycled row may have
                // been row 0 before; every child of resultLayout must be a TextView for the cast
                // to succeed.
                if (position != 0) {
                    for (int i = 0; i < holder.resultLayout.getChildCount(); i++) {
                        TextView category = (TextView) holder.resultLayout.getChildAt(i);
                        category.setTextColor(getResources().getColor(R.color.unity_red_button_select));
                        category.setTextSize(14f);
                        category.setBackgroundResource(R.color.white);
                    }
                } else {
                    for (int i = 0; i < holder.resultLayout.getChildCount(); i++) {
                        TextView category = (TextView) holder.resultLayout.getChildAt(i);
                        category.setTextColor(getResources().getColor(R.color.white));
                        category.setBackgroundResource(R.drawable.shape_kjiang_sfc);
                        category.setTextSize(12f);
                    }
                }
                // Both texts come preformatted from getKJData and are set after the styling loop.
                holder.issueText.setText(items.get(position).get("Issue").toString());
                holder.endTimeText.setText(items.get(position).get("EndTime").toString());
            } else {
                // 非胜负彩每次都重新创建行视图
                ItemViewHolder itemViewHolder = new ItemViewHolder();

                // One layout-params object, vertically centred with a 5-pixel right margin, is
                // used for every ball added in this row, except in the 67 and 68 branch.
                LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                pl.gravity = Gravity.CENTER_VERTICAL;
                pl.rightMargin = 5;

                String str = items.get(position).get("Ball")
                        .toString();//red
                String blueStr = items.get(position).get("BlueBall").toString();//blue
                // For IDs 3, 6, 63, 64 and 28 the red string is spread into single characters when
                // it is longer than two and its second character is not a space: "123" becomes "1
                // 2 3", while "1 2 3" or "12" stays as is. The blue string is always spread, so
                // "45" becomes "4 5" and "" stays "".
                if (Integer.parseInt(lottID) == 3 || Integer.parseInt(lottID) == 6 || Integer.parseInt(lottID) == 63 || Integer.parseInt(lottID) == 64 || Integer.parseInt(lottID) == 28) {

                    char[] chars = str.toCharArray();
                    if (chars.length > 2 && chars[1] != ' ') {
                        str = "";
                        for (int j = 0; j < chars.length; j++) {
                            if (j == 0) {
                                str += chars[0];
                            } else {
                                str += " " + chars[j];
                            }
                        }
                    }

                    char[] charsBlue = blueStr.toCharArray();
                    blueStr = "";
                    for (int j = 0; j < charsBlue.length; j++) {
                        if (j == 0) {
                            blueStr += charsBlue[0];
                        } else {
                            blueStr += " " + charsBlue[j];
                        }
                    }

                }

                // Only the first row of IDs 5, 39, 3 and 13 gets the layout with the count and
                // pool lines; their later rows fall through to the last, generic branch.
                if (position == 0 && (Integer.parseInt(lottID) == 5
                        || Integer.parseInt(lottID) == 39 || Integer.parseInt(lottID) == 3 || Integer.parseInt(lottID) == 13)) {
                    convertView = inflater.inflate(R.layout.kjinfolist_item,
                            null);
                    itemViewHolder.issueText = (TextView) convertView.findViewById(R.id.kjinfo_item_name);
                    itemViewHolder.endTimeText = (TextView) convertView.findViewById(R.id.kjinfo_item_right_endtime);
                    itemViewHolder.ballLayout = (LinearLayout) convertView.findViewById(R.id.kjinfo_item_ball_layout);
                    itemViewHolder.newLabel = convertView.findViewById(R.id.kjinfo_item_new);

                    itemViewHolder.jackpotText = (TextView) convertView.findViewById(R.id.kjinfo_item_jackpot);
                    itemViewHolder.poolText = (TextView) convertView.findViewById(R.id.kjinfo_item_yidjjiangchi);
                    // For IDs 5 and 39 the new label shows only when EndTime, read with
                    // yyyy-MM-dd, falls on the same calendar day as the device clock in the
                    // default time zone; an EndTime from the previous day hides it.
                    if (Integer.parseInt(lottID) == 5 || Integer.parseInt(lottID) == 39) {

                        String endTime = String.valueOf(items.get(position).get("EndTime"));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = null;
                        try {
                            date1 = sdf.parse(endTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                        String newdate = sdf.format(new Date());
                        String kjdate = sdf2.format(date1);
                        if (newdate.equals(kjdate)) {

                            itemViewHolder.newLabel.setVisibility(View.VISIBLE);
                        } else {

                            itemViewHolder.newLabel.setVisibility(View.GONE);
                        }
                    } else {
                        itemViewHolder.newLabel.setVisibility(View.GONE);
                    }

                    // String.valueOf turns an absent Ydjmoney into the text "null" before the
                    // emptiness check.
                    String jackpotStr = String.valueOf(items.get(position).get("Ydjmoney"));
                    // Utility.isEmptyValue on the trimmed text decides whether the red placeholder
                    // is shown; otherwise Zhu and Ydjmoney go into the count-and-amount line.
                    if (Utility.isEmptyValue(Utility.trimValue(jackpotStr))) {
                        itemViewHolder.jackpotText.setText(addRedColorSpan("等待公布"));
                    } else {
                        String zhuStr = String.valueOf(items.get(position).get("Zhu"));
                        itemViewHolder.jackpotText.setText(getSpannedJackpotMoneyText(zhuStr, jackpotStr));
                    }

                    // Jiangchi is tested the same way and, when present, shown with the unit
                    // through addForeColorSpan.
                    String yidjjiangchiStr = String.valueOf(items.get(position).get("Jiangchi"));

                    if (Utility.isEmptyValue(Utility.trimValue(yidjjiangchiStr))) {
                        itemViewHolder.poolText.setText(addRedColorSpan("等待公布"));
                    } else {

                        itemViewHolder.poolText.setText(addForeColorSpan(yidjjiangchiStr));
                    }

                    // Red numbers are split on single spaces, matching the spaces getKJData put in
                    // place of commas; each becomes its own ball view on the red selected
                    // background.
                    String[] strs = str.split(" ");
                    for (String temstr : strs) {
                        TextView textBall = (TextView) inflater.inflate(
                                R.layout.kjinfo_item_ball, null);
                        textBall.setText(temstr);

                        textBall.setTextColor(getResources().getColor(
                                R.color.white));
                        textBall.setBackgroundResource(R.drawable.redball_selected);
                        itemViewHolder.ballLayout.addView(textBall, pl);
                    }

                    // Blue numbers are added after the red ones into the same ball layout, on the
                    // blue selected background.
                    String[] blueStrs = blueStr.split(" ");
                    for (String temstr : blueStrs) {

                        if (temstr != "") {
                            TextView textBall = (TextView) inflater
                                    .inflate(R.layout.kjinfo_item_ball, null);
                            textBall.setText(temstr);

                            textBall.setTextColor(getResources().getColor(
                                    R.color.white));
                            textBall.setBackgroundResource(R.drawable.blueball_selected);
                            itemViewHolder.ballLayout.addView(textBall, pl);
                        }
                    }

                } else if (Integer.parseInt(lottID) == 62 || Integer.parseInt(lottID) == 72 ||  Integer.parseInt(lottID) == 78 || Integer.parseInt(lottID) == 74 || Integer.parseInt(lottID) == 70 || Integer.parseInt(lottID) == 28) {


                    // IDs 62, 72, 78, 74, 70 and 28 use the kuai3 layout with red balls only; the
                    // first row is highlighted and later rows use the plain ball icon at size 16,
                    // and BlueBall is not shown in this branch.
                    convertView = inflater.inflate(R.layout.kjinfo_main_list_type_kuai3,
                            null);
                    itemViewHolder.issueText = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_title);
                    itemViewHolder.endTimeText = (TextView) convertView.findViewById(R.id.kjinfo_item_right_endtime);
                    itemViewHolder.ballLayout = (LinearLayout) convertView.findViewById(R.id.kjinfo_item_ball_layout);

                    String[] strs = str.split(" ");//拆分 转 大圆球
                    for (String temstr : strs) {
                        TextView textBall = (TextView) inflater.inflate(
                                R.layout.kjinfo_item_ball, null);
                        textBall.setText(temstr);

                        if (position == 0) {
                            textBall.setTextColor(getResources().getColor(
                                    R.color.white));
                            textBall.setBackgroundResource(R.drawable.redball_selected);
                        } else {

                            textBall.setTextColor(getResources().getColor(
                                    R.color.ui_new_btn_yes_normal_solid));
                            textBall.setBackgroundResource(R.drawable.ball_icon);
                            textBall.setTextSize(16f);
                        }


                        itemViewHolder.ballLayout.addView(textBall, pl);

                    }

                } else if (Integer.parseInt(lottID) == 67 || Integer.parseInt(lottID) == 68) {
                    // IDs 67 and 68 show numbers as plain size-22 text with no ball background,
                    // the same on every row, each with its own params giving a 15-pixel right
                    // margin.
                    convertView = inflater.inflate(R.layout.kjinfo_main_list_type_kuai3,
                            null);
                    itemViewHolder.issueText = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_title);
                    itemViewHolder.endTimeText = (TextView) convertView.findViewById(R.id.kjinfo_item_right_endtime);
                    itemViewHolder.ballLayout = (LinearLayout) convertView.findViewById(R.id.kjinfo_item_ball_layout);

                    String[] strs = str.split(" ");
                    for (String temstr : strs) {
                        TextView textBall = (TextView) inflater.inflate(
                                R.layout.kjinfo_item_ball, null);
                        textBall.setText(temstr);
                        textBall.setTextColor(getResources().getColor(
                                R.color.ui_new_btn_yes_normal_solid));
                        textBall.setTextSize(22f);

                        LinearLayout.LayoutParams pl1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        pl1.gravity = Gravity.CENTER_VERTICAL;
                        pl1.rightMargin = 15;

                        itemViewHolder.ballLayout.addView(textBall, pl1);
                    }

                } else {
                    // All remaining IDs, plus the later rows of 5, 39, 3 and 13, use the generic
                    // layout: the first row gets selected red and blue balls, later rows the ball
                    // icon with different text colours for red and blue numbers.
                    convertView = inflater.inflate(R.layout.kjinfo_main_list_type,
                            null);
                    itemViewHolder.issueText = (TextView) convertView.findViewById(R.id.kjinfo_main_list_type_title);
                    itemViewHolder.endTimeText = (TextView) convertView.findViewById(R.id.kjinfo_item_right_endtime);
                    itemViewHolder.ballLayout = (LinearLayout) convertView.findViewById(R.id.kjinfo_item_ball_layout);
                    String[] strs = str.split(" ");
                    for (String temstr : strs) {
                        TextView textBall = (TextView) inflater.inflate(
                                R.layout.kjinfo_item_ball, null);
                        textBall.setText(temstr);
                        if (position == 0) {
                            textBall.setTextColor(getResources().getColor(
                                    R.color.white));
                            textBall.setBackgroundResource(R.drawable.redball_selected);
                        } else {

                            textBall.setTextColor(getResources().getColor(
                                    R.color.ui_new_btn_yes_normal_solid));
                            textBall.setTextSize(16f);
                            textBall.setBackgroundResource(R.drawable.ball_icon);
                        }
                        itemViewHolder.ballLayout.addView(textBall, pl);

                    }

                    String[] blueStrs = blueStr.split(" ");
                    for (String temstr : blueStrs) {

                        if (temstr != "") {
                            TextView textBall = (TextView) inflater
                                    .inflate(R.layout.kjinfo_item_ball, null);
                            textBall.setText(temstr);
                            if (position == 0) {
                                textBall.setTextColor(getResources().getColor(
                                        R.color.white));
                                textBall.setBackgroundResource(R.drawable.blueball_selected);
                            } else {

                                textBall.setTextColor(getResources().getColor(
                                        R.color.ui_new_btn_no_normal_solid));
                                textBall.setTextSize(16f);
                                textBall.setBackgroundResource(R.drawable.ball_icon);
                            }

                            itemViewHolder.ballLayout.addView(textBall, pl);
                        }
                    }


                }

                // Every layout above binds these two views, so issueText and endTimeText are
                // always set before use.
                itemViewHolder.issueText.setText((items.get(position).get("Issue")
                        .toString()));
                itemViewHolder.endTimeText.setText((items.get(position).get("EndTime")
                        .toString()));

                view = convertView;
                view.setTag(itemViewHolder);
            }


            return view;
        }


        /**
         * Filled within a single getView call on the non-1/19 path; jackpotText, poolText and
         * newLabel are set only for the first-row layout of IDs 5, 39, 3 and 13.
         */
        class ItemViewHolder {

            TextView issueText;
            TextView endTimeText;
            View newLabel;
            LinearLayout ballLayout;//开奖号码布局
            TextView jackpotText;   //一等奖注数和金额
            TextView poolText;      //奖池金额
        }

        /**
         * Kept in the row's tag for IDs 1 and 19 so a recycled row skips its 17 view lookups;
         * match1 to match14 each take one character of Ball.
         */
        class SfcViewHolder {

            TextView issueText;
            TextView endTimeText;
            TextView match1;
            TextView match2;
            TextView match3;
            TextView match4;
            TextView match5;
            TextView match6;
            TextView match7;
            TextView match8;
            TextView match9;
            TextView match10;
            TextView match11;
            TextView match12;
            TextView match13;
            TextView match14;
            LinearLayout resultLayout;
        }
    }

    /**
     * Builds "<zhudata> 注 <defen> 元" with both values in the red font colour; for "3" and
     * "5,000,000" the text reads "3 注 5,000,000 元". The values are inserted as HTML, so a
     * character such as < in them is read as markup.
     */
    private Spanned getSpannedJackpotMoneyText(String zhudata, String defen) {
        return Html.fromHtml("<font color=#f54551>" + zhudata + "</font>" + " 注 " + "<font color=#f54551>"
                + defen + "</font>" + " 元");
    }

    /**
     * Wraps the whole text in the same red font colour, with no unit.
     */
    private Spanned addRedColorSpan(String data) {
        return Html.fromHtml("<font color=#f54551>" + data + "</font>");
    }

    /**
     * Red amount followed by the plain 元 unit; used for the pool line.
     */
    private Spanned addForeColorSpan(String data) {
        return Html.fromHtml("<font color=#f54551>" + data + "</font> 元");
    }

    /**
     * 从 start 起缩小字号并改为浅灰色
     */
    public static SpannableStringBuilder getTingshouMessage(String message, int start) {
        // start must lie between 0 and message.length(), since setSpan throws
        // IndexOutOfBoundsException outside that range.
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        // Both spans cover the same range, so the tail is shrunk and recoloured together while the
        // head keeps its default style.
        builder.setSpan(new RelativeSizeSpan(0.5714286f), start, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F0F0F0")), start, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }



    /**
     * Syncs the notice checkbox with the MyPreference flag of the current ID, then stores each
     * user toggle back into that flag. IDs without a branch leave the box without a listener,
     * showing whatever state it had.
     */
    public void CheckBoxSet() {
        // The old listener is removed first so that setChecked below does not fire it and
        // overwrite the flag of a lottery shown earlier.
        kjinfo_type_switch_cb.setOnCheckedChangeListener(null);
        // Every branch has the same shape with its own flag, except IDs 1 and 19, which share the
        // SFC flag.
        if (Integer.parseInt(lottID) == 5) {
            //双色球
            if (MyPreference.getInstance(context).isSSQNotice()) {
                kjinfo_type_switch_cb.setChecked(true);
            } else {
                kjinfo_type_switch_cb.setChecked(false);
            }
            kjinfo_type_switch_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MyPreference.getInstance(context).setSSQNotice(isChecked);
                }
            });
        } else if (Integer.parseInt(lottID) == 39) {
            //大乐透
            if (MyPreference.getInstance(context).isDLTNotice()) {
                kjinfo_type_switch_cb.setChecked(true);
            } else {
                kjinfo_type_switch_cb.setChecked(false);
            }
            kjinfo_type_switch_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MyPreference.getInstance(context).setDLTNotice(isChecked);
                }
            });
        } else if (Integer.parseInt(lottID) == 6) {
            //福彩3D
            if (MyPreference.getInstance(context).isFC3DNotice()) {
                kjinfo_type_switch_cb.setChecked(true);
            } else {
                kjinfo_type_switch_cb.setChecked(false);
            }
            kjinfo_type_switch_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MyPreference.getInstance(context).setFC3DNotice(isChecked);
                }
            });
        } else if (Integer.parseInt(lottID) == 13) {
            //七乐彩
            if (MyPreference.getInstance(context).isQLCNotice()) {
                kjinfo_type_switch_cb.setChecked(true);
            } else {
                kjinfo_type_switch_cb.setChecked(false);
            }
            kjinfo_type_switch_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MyPreference.getInstance(context).setQLCNotice(isChecked);
                }
            });
        } else if (Integer.parseInt(lottID) == 63) {
            //排列3
            if (MyPreference.getInstance(context).isPL3Notice()) {
                kjinfo_type_switch_cb.setChecked(true);
            } else {
                kjinfo_type_switch_cb.setChecked(false);
            }
            kjinfo_type_switch_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MyPreference.getInstance(context).setPL3Notice(isChecked);
                }
            });
        } else if (Integer.parseInt(lottID) == 64) {
            //排列5
            if (MyPreference.getInstance(context).isPL5Notice()) {
                kjinfo_type_switch_cb.setChecked(true);
            } else {
                kjinfo_type_switch_cb.setChecked(false);
            }
            kjinfo_type_switch_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MyPreference.getInstance(context).setPL5Notice(isChecked);
                }
            });
        } else if (Integer.parseInt(lottID) == 3) {
            //七星彩
            if (MyPreference.getInstance(context).isQXCNotice()) {
                kjinfo_type_switch_cb.setChecked(true);
            } else {
                kjinfo_type_switch_cb.setChecked(false);
            }
            kjinfo_type_switch_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MyPreference.getInstance(context).setQXCNotice(isChecked);
                }
            });
        } else if (Integer.parseInt(lottID) == 1 || Integer.parseInt(lottID) == 19) {
            //胜负彩
            if (MyPreference.getInstance(context).isSFCNotice()) {
                kjinfo_type_switch_cb.setChecked(true);
            } else {
                kjinfo_type_switch_cb.setChecked(false);
            }
            kjinfo_type_switch_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MyPreference.getInstance(context).setSFCNotice(isChecked);
                }
            });
        }

    }




    /**
     * 初始化组件
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        // Each click first records user action 70002 with the ID, name and issue of the row, then
        // opens one of two detail screens. The position indexes mData directly, which matches the
        // rows only because the adapter was given mData itself.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //统计用户事件

                JSONObject ev_attr = new JSONObject();
                try {
                    ev_attr.put("LottID", lottID);
                    ev_attr.put("LottName", lottName);
                    // IssueID must be present in every row; a missing key throws
                    // NullPointerException here before any screen opens.
                    ev_attr.put("IssueID", mData.get(position).get("IssueID").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The action is recorded for every row click, before navigation and whatever the
                // ID.
                UserDao.getInstance(KjinfoListByType.this).addAction(70002, ev_attr.toString());

                // These eight IDs are compared as strings, so lottID must be in plain decimal
                // form, such as "62" and not "062", for them to reach this detail screen.
                if (lottID.equals("62") || lottID.equals("70") || lottID.equals("28") || lottID.equals("67") || lottID.equals("72") || lottID.equals("74") || lottID.equals("78") || lottID.equals("68")) {


                    Intent onclickitent = new Intent();
                    onclickitent.putExtra("LottID", lottID);
                    onclickitent.putExtra("LottName", lottName);
                    onclickitent.putExtra("IssueID", mData.get(position).get("IssueID").toString());
                    // Removes the text 开奖号码 if present; the 第...期 wrapping added by getKJData is
                    // passed on unchanged.
                    onclickitent.putExtra("Issue", mData.get(position).get("Issue").toString()
                            .replace("开奖号码", ""));
                    // endTime and redBall carry the already formatted EndTime and the
                    // space-separated Ball string.
                    onclickitent.putExtra("endTime", mData.get(position).get("EndTime").toString());
                    onclickitent.putExtra("redBall", mData.get(position).get("Ball").toString());


                    // Only this detail screen also receives endTime and redBall.
                    onclickitent.setClass(KjinfoListByType.this, KjinfoGaoPinDetail.class);
                    startActivity(onclickitent);
                } else {
                    Intent onclickitent = new Intent();
                    onclickitent.putExtra("LottID", lottID);
                    onclickitent.putExtra("LottName", lottName);
                    onclickitent.putExtra("IssueID", mData.get(position).get("IssueID").toString());
                    onclickitent.putExtra("Issue", mData.get(position).get("Issue").toString()
                            .replace("开奖号码", ""));
                    // isFirstOne is true only for the row at position 0.
                    onclickitent.putExtra("isFirstOne", position == 0 ? true : false);

                    // KjinfoListDetail also shows the 14 matches of IDs 1 and 19.
                    onclickitent.setClass(KjinfoListByType.this,
                            KjinfoListDetail.class);
                    startActivity(onclickitent);
                }

            }


        });

    }

    /**
     * Back finishes this screen; when ifPush is set, the main activity is started first. The event
     * argument is never read, which lets onOptionsItemSelected pass null.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // ifPush is a Boolean assigned by getIntentData during onCreate, so unboxing it here
            // does not meet null once the screen is built.
            if (ifPush) {
                startActivity(new Intent(this, JddMainActivity.class));
            }
            // finish runs on every back press, whether or not the main activity was started.
            finish();

            return true;
        } else {
            // Other keys keep the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button reuses the back handling; the result of onKeyDown is ignored
            // and the superclass is still called afterwards.
            case android.R.id.home:
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
