/*
 * Shows the draw details of one issue of one lottery ID, taken from the launching intent's extras
 * or from a navigator action string. onCreate binds the views and sets panel visibility, tab
 * buttons and the bet button text from mLottID, wires the click handlers, and starts one HTTP
 * request. The request's success callback stores the response's data object in mData and calls
 * showDetailData, which renders the numbers, sales, pool, the server prize list and the fixed
 * condition list. The two tab buttons switch between these two lists through kjLotDetail. The bet
 * button rebuilds a saved selection from preferences, under a key prefix chosen per ID, and opens
 * the matching list or picking screen.
 */
package com.obbetor.jdd.frm.kjinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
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
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.KaiJiangUtil;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.sql.UserDao;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 历史开奖详细列表界面
 */
public class KjinfoListDetail extends BaseToolbarActivity implements DefConstants {
    /**
     * Stored in the "from_tag" extra of every intent the bet button builds, so it is what each
     * started screen receives as its origin tag.
     */
    public final static String TAG = "KjinfoListDetail";
    /**
     * Numeric ID read from the "LottID" string extra and possibly replaced by handleNavigator.
     * Nearly every branch reads it: which panel shows, the bet button text, the bet target, how
     * balls are split, how pool and sales are shown, and which condition rows exist.
     */
    private int mLottID;
    /**
     * lottName feeds the title and the bet log JSON; Issue is shown in tvQICI; IssueID goes into
     * the detail request and the bet log; openDate, number and salesMoney are filled inside
     * showDetailData from EndTime, Number and Sales.
     */
    private String lottName, openDate, number, salesMoney, Issue, IssueID;
    /**
     * Only one of these is visible at a time: sfcPar for IDs 1 and 19, otherPar for every other
     * ID.
     */
    private View otherPar, sfcPar;
    /**
     * The Hteam, Vteam and score views numbered 1 to 14 are filled in index order from the 14
     * entries of the "Matchs" data, so entry 0 lands in the views numbered 1.
     */
    private TextView tvQICI, tv_sfcAllMoney, tv_sfcSalesMoney, tv_rx9SalesMoney, tv_Hteam1, tv_Hteam2, tv_Hteam3,
            tv_Hteam4, tv_Hteam5, tv_Vteam6, tv_Hteam6, tv_Vteam7, tv_Hteam7, tv_Vteam8, tv_Hteam8, tv_Vteam9,
            tv_Hteam9, tv_Vteam10, tv_Hteam10, tv_Vteam11, tv_Hteam11, tv_Vteam12, tv_Hteam12, tv_Vteam13, tv_Hteam13,
            tv_Vteam14, tv_Hteam14, tv_Vteam1, tv_Vteam2, tv_Vteam3, tv_Vteam4, tv_Vteam5, tv_score1, tv_score2,
            tv_score3, tv_score4, tv_score5, tv_score6, tv_score7, tv_score8, tv_score9, tv_score10, tv_score11,
            tv_score12, tv_score13, tv_score14;
    /**
     * The kjxq and jjdz buttons act as two tabs whose selected state kjLotDetail keeps exclusive;
     * the jixuan and zixuan buttons open the picking screen resolved by KaiJiangUtil.
     */
    private Button kjinfo_info_btnjixuan, kjinfo_info_btnzixuan, kjinfo_detail_bt_kjxq, kjinfo_detail_bt_jjdz;
    /**
     * Divider that is always shown or hidden together with kjinfo_detail_bt_jjdz.
     */
    private View kjinfo_detail_line_jjdz;
    /**
     * lv1 holds the server prize rows from "Wins" and lv2 holds the fixed condition rows;
     * kjLotDetail keeps exactly one of them visible after a tab click.
     */
    private ListView kjinfo_info_lv1, kjinfo_info_lv2;
    private RelativeLayout kjinfo_rl_footssq, kjinfo_rl_foottosfcrx9;
    private Button kjinfo_btn_tosfc, kjinfo_btn_torx9;
    /**
     * Set from the "isFirstOne" extra, or forced to true by handleNavigator. For IDs 3, 5, 9, 13
     * and 39 a true value turns a zero sales or pool figure into the "等待公布" text.
     */
    private boolean mIsFirstOne = false;
    /**
     * Recreated on every bet button click, so extras such as "lotId" from an earlier click never
     * carry over to the next one.
     */
    private Intent it;
    /**
     * Preferences store named "jdd" that holds the saved selections. It is created in onCreate
     * before any click can happen, and only the bet button listener reads it.
     */
    private PreferencesUtils pUtil;
    private String rx9AllMoney;
    private String rx9SalesMoney;
    private String sfcSalesMoney;
    private Button bet_btn;
    private TextView startView, endView, allmoneyView, winning, salesView;
    /**
     * Pool row that is hidden for every ID not handled by the pool branches in showDetailData.
     */
    private LinearLayout linlay_jiangchi;

    private int titleID;
    /**
     * Replaced in showDetailData by the parsed "Wins" list. "快乐星期天" rows are removed from it and
     * the Money values are rewritten as grouped integers before it backs the lv1 adapter.
     */
    List<Map<String, Object>> awardList = new ArrayList<Map<String, Object>>();
    /**
     * Built by getLOTZhongJiangTiaoJian: six rows for IDs 5 and 39, and an empty list for any
     * other ID.
     */
    List<Map<String, Object>> kjinfo_info_lv2_awardList2 = new ArrayList<Map<String, Object>>();
    /**
     * Map made from the response's "data" field. It stays null until a response with code 0
     * arrives, and showDetailData reads EndTime, Number, Sales, R9Sales, Matchs, Balance and Wins
     * from it.
     */
    private Map<String, Object> mData;
    SimpleAdapter adapter;

    ConditionAdapter conditionAdapter;

    /**
     * Order matters: the layout is set and initView runs before any view field is touched, and
     * handleNavigator runs after the extras are read so its values override them. getDetailDatas
     * only starts a request, so showDetailData runs later from the callback, once every listener
     * here has been attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView; Android throws if content
        // has already been added when a feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kjinfo_info);

        // Every view field is null until this runs, so all the visibility and listener code below
        // depends on it coming first.
        initView();
        Intent intent = getIntent();
        // The ID arrives as a string extra and is turned into an int here; handleNavigator below
        // may replace it.
        mLottID = Utility.toInt(intent.getStringExtra("LottID"));
        lottName = intent.getStringExtra("LottName");
        Issue = intent.getStringExtra("Issue");
        IssueID = intent.getStringExtra("IssueID");
        mIsFirstOne = intent.getBooleanExtra("isFirstOne", false);
        // scheme启动
        handleNavigator(intent);
        // Created after handleNavigator, but it only depends on the context; the bet click
        // listener is its sole reader.
        pUtil = new PreferencesUtils(KjinfoListDetail.this, "jdd");

        // IDs 1 and 19 show the sfc panel here, matching the sfc fields that showDetailData fills
        // for both.
        if (mLottID == 1 || mLottID == 19) {
            otherPar.setVisibility(View.GONE);
            sfcPar.setVisibility(View.VISIBLE);
        } else {
            otherPar.setVisibility(View.VISIBLE);
            sfcPar.setVisibility(View.GONE);
        }

        // Both branches select the kjxq tab, so the first tab always starts selected. The jjdz
        // visibility set here is overwritten by the next block.
        if (mLottID == 1 || mLottID == 19) {
            kjinfo_detail_line_jjdz.setVisibility(View.GONE);
            kjinfo_detail_bt_jjdz.setVisibility(View.GONE);
            kjinfo_detail_bt_kjxq.setSelected(true);
        } else {
            kjinfo_detail_line_jjdz.setVisibility(View.VISIBLE);
            kjinfo_detail_bt_jjdz.setVisibility(View.VISIBLE);
            kjinfo_detail_bt_kjxq.setSelected(true);
        }

        // This block decides the final jjdz visibility, so the jjdz tab and its divider show only
        // for IDs 5 and 39. For example, ID 6 is made visible at the earlier block and hidden
        // again here.
        if (mLottID == 5 || mLottID == 39) {
            kjinfo_detail_line_jjdz.setVisibility(View.VISIBLE);
            kjinfo_detail_bt_jjdz.setVisibility(View.VISIBLE);
        } else {
            kjinfo_detail_line_jjdz.setVisibility(View.GONE);
            kjinfo_detail_bt_jjdz.setVisibility(View.GONE);
        }

        // 设置底部投注按钮文字
        showBtnText(mLottID);

        // Logs the click, then switches on mLottID. Most cases read "<prefix>_size"; when it is
        // non-zero they rebuild that many BallDTOs from "<prefix>_ball0" up to
        // "<prefix>_ball{size-1}", attach them and their amounts, and open the list screen with a
        // toast. Otherwise they open the picking screen. IDs without a case, such as 9, 19, 68 or
        // 70, only log the click.
        bet_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //点击投注按钮
                JSONObject obj = new JSONObject();
                try {
                    // If a put throws, the stack trace is printed and whatever keys were already
                    // added are still logged below.
                    obj.put("LottID", mLottID);
                    obj.put("LottName", lottName);
                    obj.put("IssueID", IssueID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Recorded through UserDao under action code 70003, with the JSON of LottID,
                // LottName and IssueID as payload.
                UserDao.getInstance(self).addAction(70003, obj.toString());
                it = new Intent();
                it.putExtra("from_tag", TAG);
                switch (mLottID) {
                    // Uses ssq_ keys, fills each DTO through setSsq_ball, and sends the list as
                    // "list_ssqdto" together with AllMoney, with no play type.
                    case 5:
                        //先查询是否有缓存
                        int ssqSize = pUtil.getInt("ssq_size", 0);
                        //如果有
                        if (0 != ssqSize) {
                            ArrayList<BallDTO> list_ssqdto = new ArrayList<BallDTO>();
                            for (int i = 0; i < ssqSize; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setSsq_ball(pUtil.getString("ssq_ball" + i, ""));
                                list_ssqdto.add(dto);
                            }
                            //传递号码列表
                            it.putExtra("list_ssqdto", list_ssqdto);
                            //应付款
                            it.putExtra("AllMoney", pUtil.getInt("ssq_allMoney", 0));
                            it.setClass(self, SsqxhlbActivity.class);
                            ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            it.setClass(self, SsqxhActivity.class);
                        }
                        startActivity(it);
                        break;
                    // Uses n7xx_ keys with setPl3_ball. The list goes out as "list_elvdto", and
                    // PlayTypeID comes from n7xx_play.
                    case 3:
                        //先查询是否有缓存
                        int n7xxSize = pUtil.getInt("n7xx_size", 0);
                        //如果有
                        if (0 != n7xxSize) {
                            ArrayList<BallDTO> list_n7xxdto = new ArrayList<BallDTO>();
                            for (int i = 0; i < n7xxSize; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setPl3_ball(pUtil.getString("n7xx_ball" + i, ""));
                                list_n7xxdto.add(dto);
                            }
                            //传递号码列表
                            it.putExtra("list_elvdto", list_n7xxdto);
                            //应付款
                            it.putExtra("AllMoney", pUtil.getInt("n7xx_allMoney", 0));
                            //玩法ID
                            it.putExtra("PlayTypeID", pUtil.getInt("n7xx_play", 0));
                            it.setClass(self, N7xxhlbActivity.class);
                            ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            it.setClass(self, N7xxhActivity.class);
                        }
                        startActivity(it);
                        break;
                    // Same shape as the case above, using fc3d_ keys and the Fc3d screens.
                    case 6:
                        //先查询是否有缓存
                        int fc3dSize = pUtil.getInt("fc3d_size", 0);
                        //如果有
                        if (0 != fc3dSize) {
                            ArrayList<BallDTO> list_fc3ddto = new ArrayList<BallDTO>();
                            for (int i = 0; i < fc3dSize; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setPl3_ball(pUtil.getString("fc3d_ball" + i, ""));
                                list_fc3ddto.add(dto);
                            }
                            //传递号码列表
                            it.putExtra("list_elvdto", list_fc3ddto);
                            //应付款
                            it.putExtra("AllMoney", pUtil.getInt("fc3d_allMoney", 0));
                            //玩法ID
                            it.putExtra("PlayTypeID", pUtil.getInt("fc3d_play", 0));
                            it.setClass(self, Fc3dListActivity.class);
                            ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            it.setClass(self, Fc3dxhActivity.class);
                        }
                        startActivity(it);
                        break;
                    // Has no saved-selection lookup and always opens CtzqSfcActivity. ID 19 has no
                    // case at all, so its bet button only logs.
                    case 1:
                        it.setClass(self, CtzqSfcActivity.class);
                        startActivity(it);
                        break;
                    // Same shape as the n7xx case, using n7lx_ keys and the N7lxh screens.
                    case 13:
                        //先查询是否有缓存
                        int n7lxSize = pUtil.getInt("n7lx_size", 0);
                        //如果有
                        if (0 != n7lxSize) {
                            ArrayList<BallDTO> list_ssqdto = new ArrayList<BallDTO>();
                            for (int i = 0; i < n7lxSize; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setPl3_ball(pUtil.getString("n7lx_ball" + i, ""));
                                list_ssqdto.add(dto);
                            }
                            //传递号码列表
                            it.putExtra("list_elvdto", list_ssqdto);
                            //应付款
                            it.putExtra("AllMoney", pUtil.getInt("n7lx_allMoney", 0));
                            //玩法ID
                            it.putExtra("PlayTypeID", pUtil.getInt("n7lx_play", 0));
                            it.setClass(self, N7lxhlbActivity.class);
                            ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            it.setClass(self, N7lxhActivity.class);
                        }
                        startActivity(it);
                        break;
                    // Same shape again, using pl3_ keys with PlayTypeID from pl3_play.
                    case 63:
                        //先查询是否有缓存
                        int pl3Size = pUtil.getInt("pl3_size", 0);
                        //如果有
                        if (0 != pl3Size) {
                            ArrayList<BallDTO> list_pl3dto = new ArrayList<BallDTO>();
                            for (int i = 0; i < pl3Size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setPl3_ball(pUtil.getString("pl3_ball" + i, ""));
                                list_pl3dto.add(dto);
                            }
                            //传递号码列表
                            it.putExtra("list_elvdto", list_pl3dto);
                            //应付款
                            it.putExtra("AllMoney", pUtil.getInt("pl3_allMoney", 0));
                            //玩法ID
                            it.putExtra("PlayTypeID", pUtil.getInt("pl3_play", 0));
                            it.setClass(self, Pailie3ListActivity.class);
                            ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            it.setClass(self, Pailie3xhActivity.class);
                        }
                        startActivity(it);
                        break;
                    // Uses pl5_ keys with setPl5_ball and sends only the list and AllMoney, with
                    // no play type.
                    case 64:
                        //先查询是否有缓存
                        int pl5Size = pUtil.getInt("pl5_size", 0);
                        //如果有
                        if (0 != pl5Size) {
                            ArrayList<BallDTO> list_pl5dto = new ArrayList<BallDTO>();
                            for (int i = 0; i < pl5Size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setPl5_ball(pUtil.getString("pl5_ball" + i, ""));
                                list_pl5dto.add(dto);
                            }
                            //传递号码列表
                            it.putExtra("list_elvdto", list_pl5dto);
                            //应付款
                            it.putExtra("AllMoney", pUtil.getInt("pl5_allMoney", 0));
                            it.setClass(self, Pailie5ListActivity.class);
                            ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            it.setClass(self, Pailie5xhActivity.class);
                        }
                        startActivity(it);
                        break;
                    // Uses dlt_ keys, sends the list as "list_dltdto", and is the only case that
                    // touches GlobalState before starting the screen.
                    case 39:
                        //先查询是否有缓存
                        int dltSize = pUtil.getInt("dlt_size", 0);
                        //如果有
                        if (0 != dltSize) {
                            ArrayList<BallDTO> list_dltdto = new ArrayList<BallDTO>();
                            for (int i = 0; i < dltSize; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setDlt_ball(pUtil.getString("dlt_ball" + i, ""));
                                list_dltdto.add(dto);
                            }
                            //传递号码列表
                            it.putExtra("list_dltdto", list_dltdto);
                            //应付款
                            it.putExtra("AllMoney", pUtil.getInt("dlt_allMoney", 0));
                            it.setClass(self, DltxhlbActivity.class);
                            ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            it.setClass(self, DltxhActivity.class);
                        }
                        // Runs on both the saved and the fresh path, immediately before the screen
                        // starts.
                        GlobalState.getInstance().setHbShown(false);
                        startActivity(it);
                        break;
                    // Besides the list, amount and play type, this case also sends the saved play
                    // type name as "strPlayType" and "prizeIntellChase" from the cqssc_ keys.
                    case 28:
                        //先查询是否有缓存
                        int ssc_size = pUtil.getInt("cqssc_size", 0);
                        //如果有
                        if (0 != ssc_size) {
                            ArrayList<BallDTO> list_ssc_dto = new ArrayList<BallDTO>();
                            for (int i = 0; i < ssc_size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setElv_ball(pUtil.getString("cqssc_ball" + i, ""));
                                list_ssc_dto.add(dto);
                            }
                            //传递号码列表
                            it.putExtra("list_elvdto", list_ssc_dto);
                            //应付款
                            it.putExtra("AllMoney", pUtil.getInt("cqssc_allMoney", 0));
                            //玩法ID
                            it.putExtra("PlayTypeID", pUtil.getInt("cqssc_play", 0));
                            //玩法名字
                            it.putExtra("strPlayType", pUtil.getString("cqssc_type", ""));
                            //追号
                            it.putExtra("prizeIntellChase", pUtil.getInt("cqssc_prizeIntellChase", 0));
                            it.setClass(self, CQSSCListActivity.class);
                            ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            it.setClass(self, CQSSCActivity.class);
                        }
                        startActivity(it);
                        break;
                    // Uses kuai3_ keys; its "prizeIntellChase" extra is read from the kuai3_prize
                    // key.
                    case 67:
                        //先查询是否有缓存
                        int kuai3_size = pUtil.getInt("kuai3_size", 0);
                        //如果有
                        if (0 != kuai3_size) {
                            ArrayList<BallDTO> list_kuai3_dto = new ArrayList<BallDTO>();
                            for (int i = 0; i < kuai3_size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setElv_ball(pUtil.getString("kuai3_ball" + i, ""));
                                list_kuai3_dto.add(dto);
                            }
                            //传递号码列表
                            it.putExtra("list_elvdto", list_kuai3_dto);
                            //应付款
                            it.putExtra("AllMoney", pUtil.getInt("kuai3_allMoney", 0));
                            //玩法ID
                            it.putExtra("PlayTypeID", pUtil.getInt("kuai3_play", 0));
                            //追号
                            it.putExtra("prizeIntellChase", pUtil.getInt("kuai3_prize", 0));
                            it.setClass(self, Kuai3ListActivity.class);
                            ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            it.setClass(self, Kuai3Activity.class);
                        }
                        startActivity(it);
                        break;
                    // The "lotId" extra is set before the branch, so both ElvYunDJ screens receive
                    // it. IDs 72, 74, 78 and 62 share these two screens and differ by this value
                    // and by their key prefix.
                    case 72:
                        it.putExtra("lotId", 72);
                        //先查询是否有缓存
                        int gd_esf_size = pUtil.getInt("gd_esf_size", 0);
                        //如果有
                        if (0 != gd_esf_size) {
                            ArrayList<BallDTO> gd_esf_ssc_dto = new ArrayList<BallDTO>();
                            ArrayList<Integer> gd_esf_ssc_play_Id = new ArrayList<Integer>();
                            for (int i = 0; i < gd_esf_size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setElv_ball(pUtil.getString("gd_esf_ball" + i, ""));
                                gd_esf_ssc_dto.add(dto);
                                // Parallel list whose index i pairs with DTO i, and sent as
                                // "List_play_11x5Id". A missing type key yields 0 for that entry.
                                gd_esf_ssc_play_Id.add(pUtil.getInt("gd_esf_ball_type_id" + i, 0));
                            }
                            //传递号码列表
                            it.putExtra("list_elvdto", gd_esf_ssc_dto);
                            it.putExtra("List_play_11x5Id", gd_esf_ssc_play_Id);
                            //应付款
                            it.putExtra("AllMoney", pUtil.getInt("gd_esf_allMoney", 0));
                            //玩法ID
                            it.putExtra("PlayTypeID", pUtil.getInt("gd_esf_play", 0));
                            //追号
                            it.putExtra("prizeIntellChase", pUtil.getInt("gd_esf_prizeIntellChase", 0));
                            it.setClass(self, ElvYunDJListActivity.class);
                            Toast.makeText(self, R.string.this_is_the_last_time_you_save_the_number,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            it.setClass(self, ElvYunDJActivity.class);
                        }
                        startActivity(it);
                        break;
                    // Same as the ID 72 case, but with lotId 74 and xj_esf_ keys.
                    case 74:
                        it.putExtra("lotId", 74);
                        //先查询是否有缓存
                        int xinjiang_esf_size = pUtil.getInt("xj_esf_size", 0);
                        //如果有
                        if (0 != xinjiang_esf_size) {
                            ArrayList<BallDTO> xinjiang_esf_ssc_data = new ArrayList<BallDTO>();
                            ArrayList<Integer> xinjiang_esf_ssc_play_Id = new ArrayList<Integer>();
                            for (int i = 0; i < xinjiang_esf_size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setElv_ball(pUtil.getString("xj_esf_ball" + i, ""));
                                xinjiang_esf_ssc_data.add(dto);
                                xinjiang_esf_ssc_play_Id.add(pUtil.getInt("xj_esf_ball_type_id" + i, 0));
                            }
                            //传递号码列表
                            it.putExtra("list_elvdto", xinjiang_esf_ssc_data);
                            it.putExtra("List_play_11x5Id", xinjiang_esf_ssc_play_Id);
                            //应付款
                            it.putExtra("AllMoney", pUtil.getInt("xj_esf_allMoney", 0));
                            //玩法ID
                            it.putExtra("PlayTypeID", pUtil.getInt("xj_esf_play", 0));
                            //追号
                            it.putExtra("prizeIntellChase", pUtil.getInt("xj_esf_prizeIntellChase", 0));
                            it.setClass(self, ElvYunDJListActivity.class);
                            Toast.makeText(self, R.string.this_is_the_last_time_you_save_the_number,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            it.setClass(self, ElvYunDJActivity.class);
                        }
                        startActivity(it);
                        break;
                    // Same as the ID 72 case, but with lotId 78 and hb_esf_ keys.
                    case 78:
                        it.putExtra("lotId", 78);
                        //先查询是否有缓存
                        int hb_esf_size = pUtil.getInt("hb_esf_size", 0);
                        //如果有
                        if (0 != hb_esf_size) {
                            ArrayList<BallDTO> hb_esf_ssc_data = new ArrayList<BallDTO>();
                            ArrayList<Integer> hb_esf_ssc_play_Id = new ArrayList<Integer>();
                            for (int i = 0; i < hb_esf_size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setElv_ball(pUtil.getString("hb_esf_ball" + i, ""));
                                hb_esf_ssc_data.add(dto);
                                hb_esf_ssc_play_Id.add(pUtil.getInt("hb_esf_ball_type_id" + i, 0));
                            }
                            //传递号码列表
                            it.putExtra("list_elvdto", hb_esf_ssc_data);
                            it.putExtra("List_play_11x5Id", hb_esf_ssc_play_Id);
                            //应付款
                            it.putExtra("AllMoney", pUtil.getInt("hb_esf_allMoney", 0));
                            //玩法ID
                            it.putExtra("PlayTypeID", pUtil.getInt("hb_esf_play", 0));
                            //追号
                            it.putExtra("prizeIntellChase", pUtil.getInt("hb_esf_prizeIntellChase", 0));
                            it.setClass(self, ElvYunDJListActivity.class);
                            Toast.makeText(self, R.string.this_is_the_last_time_you_save_the_number,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            it.setClass(self, ElvYunDJActivity.class);
                        }
                        startActivity(it);
                        break;
                    // Opens the screen directly, carrying only the "from_tag" extra; no saved
                    // selection is read. ID 91 below does the same.
                    case 90:
                        it.setClass(self, JcfootballActivity.class);
                        startActivity(it);
                        break;
                    case 91:
                        it.setClass(self, JcBasketballActivity.class);
                        startActivity(it);
                        break;
                    // Same as the ID 72 case, but with lotId 62 and eydu_ keys.
                    case 62:
                        it.putExtra("lotId", 62);
                        //先查询是否有缓存
                        int eydu_size = pUtil.getInt("eydu_size", 0);
                        //如果有
                        if (0 != eydu_size) {
                            ArrayList<BallDTO> eydu_ssc_data = new ArrayList<BallDTO>();
                            ArrayList<Integer> eydu_ssc_play_Id = new ArrayList<Integer>();
                            for (int i = 0; i < eydu_size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setElv_ball(pUtil.getString("eydu_ball" + i, ""));
                                eydu_ssc_data.add(dto);
                                eydu_ssc_play_Id.add(pUtil.getInt("eydu_ball_type_id" + i, 0));
                            }
                            //传递号码列表
                            it.putExtra("list_elvdto", eydu_ssc_data);
                            it.putExtra("List_play_11x5Id", eydu_ssc_play_Id);
                            //应付款
                            it.putExtra("AllMoney", pUtil.getInt("eydu_allMoney", 0));
                            //玩法ID
                            it.putExtra("PlayTypeID", pUtil.getInt("eydu_play", 0));
                            //追号
                            it.putExtra("prizeIntellChase", pUtil.getInt("eydu_prizeIntellChase", 0));
                            it.setClass(self, ElvYunDJListActivity.class);
                            Toast.makeText(self, R.string.this_is_the_last_time_you_save_the_number,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            it.setClass(self, ElvYunDJActivity.class);
                        }
                        startActivity(it);
                        break;
                }
            }
        });

        // 请求开奖信息详情数据
        getDetailDatas(String.valueOf(mLottID), IssueID);

        // lottName has to be non-null here, whether it came from the extra or from
        // handleNavigator. A name that already contains "开奖" gets "详情" appended; any other name
        // gets "开奖详情".
        this.titleBar((lottName.contains("开奖")) ? lottName + "详情" : lottName + "开奖详情");
        // Both tab buttons go through kjLotDetail with their own resource ID; the jjdz one can
        // only be clicked for IDs 5 and 39, where it is visible.
        setBtnOnClick(R.id.kjinfo_detail_bt_kjxq);
        setBtnOnClick(R.id.kjinfo_detail_bt_jjdz);

        //机选
        kjinfo_info_btnjixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pick buttons resolve the target through KaiJiangUtil.getXhActivityClass.
                // Only this 机选 path passes LotID and isfromkaiJianglist=1.
                Class class1 = KaiJiangUtil.getXhActivityClass(mLottID);
                // An ID that KaiJiangUtil cannot map yields null, and the click then does nothing.
                if (class1 == null) return;
                Intent jiXuanIntent1 = new Intent();
                jiXuanIntent1.putExtra("LotID", mLottID);
                jiXuanIntent1.putExtra("isfromkaiJianglist", 1);
                jiXuanIntent1.setClass(self, class1);
                startActivity(jiXuanIntent1);
            }
        });


        //自己选号
        kjinfo_info_btnzixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the 机选 handler above, this one starts the same class with no extras.
                Class class2 = KaiJiangUtil.getXhActivityClass(mLottID);
                if (class2 == null) return;
                Intent jiXuanIntent = new Intent(self, class2);
                startActivity(jiXuanIntent);
            }
        });

        //跳转胜负彩投注
        kjinfo_btn_tosfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always opens CtzqSfcActivity with no extras, whatever mLottID is; the rx9 button
                // below does the same for CtzqRx9Activity.
                Intent it = new Intent(self, CtzqSfcActivity.class);
                startActivity(it);
            }
        });
        kjinfo_btn_torx9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(self, CtzqRx9Activity.class);
                startActivity(it);
            }
        });
    }

    /**
     * Reads the "action_string" extra and parses it with NavigatorRouter. When an action comes
     * back, its category becomes the ID, its param the IssueID and its description the Issue, and
     * mIsFirstOne is forced to true. A null intent or an unparsable string leaves the extras'
     * values as they were.
     */
    private void handleNavigator(Intent intent) {
        if (null == intent) {
            return;
        }
        String action_string = intent.getStringExtra("action_string");
        NavigatorAction navigatorAction = NavigatorRouter.parse(action_string);
        if (navigatorAction != null) {
            mLottID = navigatorAction.getCategory();
            // The display name is looked up from the new ID because the navigator action carries
            // no name of its own.
            lottName = LotUtil.getLotName(mLottID);
            IssueID = navigatorAction.getParam();
            // The description must be non-null. Example: a description of "X开奖号码" becomes the
            // Issue "X".
            Issue = navigatorAction.getDescription().replace("开奖号码", "");
            mIsFirstOne = true;
        }
    }

    /**
     * Binds every view field to its view in R.layout.kjinfo_info, so it only works after
     * setContentView has set that layout.
     */
    private void initView() {
        startView = (TextView) findViewById(R.id.kjinfo_detail_start);
        endView = (TextView) findViewById(R.id.kjinfo_detail_end);
        allmoneyView = (TextView) findViewById(R.id.kjinfo_detail_allmoney);
        salesView = (TextView) findViewById(R.id.kjinfo_detail_sales);
        otherPar = findViewById(R.id.kjinfo_list_detail_other_par);
        sfcPar = findViewById(R.id.kjinfo_list_detail_sfc_par);
        tv_sfcAllMoney = (TextView) findViewById(R.id.kjinfo_sfc_detail_allmoney);
        tv_sfcSalesMoney = (TextView) findViewById(R.id.kjinfo_sfc_detail_sales);
        tv_rx9SalesMoney = (TextView) findViewById(R.id.kjinfo_rx9_detail_sales);
        tvQICI = (TextView) findViewById(R.id.kjinfo_detail_qici);
        tv_Hteam1 = (TextView) findViewById(R.id.kjinfo_hteam_1);
        tv_Hteam2 = (TextView) findViewById(R.id.kjinfo_hteam_2);
        tv_Hteam3 = (TextView) findViewById(R.id.kjinfo_hteam_3);
        tv_Hteam4 = (TextView) findViewById(R.id.kjinfo_hteam_4);
        tv_Hteam5 = (TextView) findViewById(R.id.kjinfo_hteam_5);
        tv_Hteam6 = (TextView) findViewById(R.id.kjinfo_hteam_6);
        tv_Hteam7 = (TextView) findViewById(R.id.kjinfo_hteam_7);
        tv_Hteam8 = (TextView) findViewById(R.id.kjinfo_hteam_8);
        tv_Hteam9 = (TextView) findViewById(R.id.kjinfo_hteam_9);
        tv_Hteam10 = (TextView) findViewById(R.id.kjinfo_hteam_10);
        tv_Hteam11 = (TextView) findViewById(R.id.kjinfo_hteam_11);
        tv_Hteam12 = (TextView) findViewById(R.id.kjinfo_hteam_12);
        tv_Hteam13 = (TextView) findViewById(R.id.kjinfo_hteam_13);
        tv_Hteam14 = (TextView) findViewById(R.id.kjinfo_hteam_14);
        tv_Vteam1 = (TextView) findViewById(R.id.kjinfo_vteam_1);
        tv_Vteam2 = (TextView) findViewById(R.id.kjinfo_vteam_2);
        tv_Vteam3 = (TextView) findViewById(R.id.kjinfo_vteam_3);
        tv_Vteam4 = (TextView) findViewById(R.id.kjinfo_vteam_4);
        tv_Vteam5 = (TextView) findViewById(R.id.kjinfo_vteam_5);
        tv_Vteam6 = (TextView) findViewById(R.id.kjinfo_vteam_6);
        tv_Vteam7 = (TextView) findViewById(R.id.kjinfo_vteam_7);
        tv_Vteam8 = (TextView) findViewById(R.id.kjinfo_vteam_8);
        tv_Vteam9 = (TextView) findViewById(R.id.kjinfo_vteam_9);
        tv_Vteam10 = (TextView) findViewById(R.id.kjinfo_vteam_10);
        tv_Vteam11 = (TextView) findViewById(R.id.kjinfo_vteam_11);
        tv_Vteam12 = (TextView) findViewById(R.id.kjinfo_vteam_12);
        tv_Vteam13 = (TextView) findViewById(R.id.kjinfo_vteam_13);
        tv_Vteam14 = (TextView) findViewById(R.id.kjinfo_vteam_14);
        tv_score1 = (TextView) findViewById(R.id.kjinfo_score_1);
        tv_score2 = (TextView) findViewById(R.id.kjinfo_score_2);
        tv_score3 = (TextView) findViewById(R.id.kjinfo_score_3);
        tv_score4 = (TextView) findViewById(R.id.kjinfo_score_4);
        tv_score5 = (TextView) findViewById(R.id.kjinfo_score_5);
        tv_score6 = (TextView) findViewById(R.id.kjinfo_score_6);
        tv_score7 = (TextView) findViewById(R.id.kjinfo_score_7);
        tv_score8 = (TextView) findViewById(R.id.kjinfo_score_8);
        tv_score9 = (TextView) findViewById(R.id.kjinfo_score_9);
        tv_score10 = (TextView) findViewById(R.id.kjinfo_score_10);
        tv_score11 = (TextView) findViewById(R.id.kjinfo_score_11);
        tv_score12 = (TextView) findViewById(R.id.kjinfo_score_12);
        tv_score13 = (TextView) findViewById(R.id.kjinfo_score_13);
        tv_score14 = (TextView) findViewById(R.id.kjinfo_score_14);
        kjinfo_info_btnzixuan = (Button) findViewById(R.id.kjinfo_info_btnzixuan);
        kjinfo_info_btnjixuan = (Button) findViewById(R.id.kjinfo_info_btnjixuan);
        kjinfo_detail_bt_kjxq = (Button) findViewById(R.id.kjinfo_detail_bt_kjxq);
        kjinfo_detail_line_jjdz = findViewById(R.id.kjinfo_detail_line_jjdz);
        kjinfo_detail_bt_jjdz = (Button) findViewById(R.id.kjinfo_detail_bt_jjdz);
        winning = (TextView) findViewById(R.id.winning);
        kjinfo_rl_footssq = (RelativeLayout) findViewById(R.id.kjinfo_rl_footssq);
        kjinfo_rl_foottosfcrx9 = (RelativeLayout) findViewById(R.id.kjinfo_rl_foottosfcrx9);
        kjinfo_btn_tosfc = (Button) findViewById(R.id.kjinfo_btn_tosfc);
        kjinfo_btn_torx9 = (Button) findViewById(R.id.kjinfo_btn_torx9);
        kjinfo_info_lv1 = (ListView) findViewById(R.id.kjinfo_info_lv1);
        kjinfo_info_lv2 = (ListView) findViewById(R.id.kjinfo_info_lv2);
        bet_btn = (Button) findViewById(R.id.bet_btn);
        linlay_jiangchi = (LinearLayout) findViewById(R.id.linlay_jiangchi);
    }

    /**
     * The id parameter is final so that the listener can pass that same resource ID to
     * kjLotDetail; the button must exist in the current layout.
     */
    private void setBtnOnClick(final int id) {
        final Button btn = (Button) findViewById(id);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kjLotDetail(id);
            }
        });
    }

    /**
     * True when both play name and play code are non-empty, or when the game name is non-empty.
     * Each GlobalState getter must return non-null, because equals is called on its result.
     */
    public boolean checkUserLogin() {
        return (!GlobalState.getInstance().getPlayName().equals("") && !GlobalState.getInstance().getPlayCode().equals(""))
                || !GlobalState.getInstance().getGameName().equals("");
    }

    /**
     * Switches on the mLottID field rather than the LotID parameter. An ID with no case, for
     * example 22, leaves the button text from the layout unchanged.
     */
    public void showBtnText(int LotID) {
        switch (mLottID) {
            case 1:
                bet_btn.setText("胜负彩投注");
                break;
            case 3:
                bet_btn.setText("七星彩投注");
                break;
            case 5:
                bet_btn.setText("双色球投注");
                break;
            case 6:
                bet_btn.setText("福彩3D投注");
                break;
            case 9:
                bet_btn.setText("22选5投注");
                break;
            case 13:
                bet_btn.setText("七乐彩投注");
                break;
            case 19:
                bet_btn.setText("任选九投注");
                break;
            case 28:
                bet_btn.setText("重庆时时彩投注");
                break;
            case 39:
                bet_btn.setText("大乐透投注");
                break;
            case 62:
                bet_btn.setText("11运夺金投注");
                break;
            case 63:
                bet_btn.setText("排列3投注");
                break;
            case 64:
                bet_btn.setText("排列五投注");
                break;
            case 67:
                bet_btn.setText("快三投注");
                break;
            case 68:
                bet_btn.setText("新快3投注");
                break;
            case 70:
                bet_btn.setText("11选5投注");
                break;
            case 72:
                bet_btn.setText("幸运11选5投注");
                break;
            case 74:
                bet_btn.setText("欢乐11选5投注");
                break;
            case 78:
                bet_btn.setText("好运11选5投注");
                break;
            case 90:
                bet_btn.setText("竞彩足球投注");
                break;
            case 91:
                bet_btn.setText("竞彩篮球投注");
                break;
        }
    }

    /**
     * Clears both tabs first, so only the clicked one ends up selected. The kjxq tab shows lv1
     * with the column header "注数"; the jjdz tab shows lv2 with "中奖条件". An unknown id leaves both
     * tabs unselected and the lists unchanged.
     */
    public void kjLotDetail(int id) {
        kjinfo_detail_bt_kjxq.setSelected(false);
        kjinfo_detail_bt_jjdz.setSelected(false);
        switch (id) {
            case R.id.kjinfo_detail_bt_kjxq:
                kjinfo_detail_bt_kjxq.setSelected(true);
                winning.setText("注数");
                kjinfo_info_lv1.setVisibility(View.VISIBLE);
                kjinfo_info_lv2.setVisibility(View.GONE);
                break;
            case R.id.kjinfo_detail_bt_jjdz:
                kjinfo_detail_bt_jjdz.setSelected(true);
                winning.setText("中奖条件");
                kjinfo_info_lv1.setVisibility(View.GONE);
                kjinfo_info_lv2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sends LottID as a string and IssueID in a JSON body, with request code "302". The callback
     * renders only when the response's code field is 0; otherwise it shows the message.
     */
    private void getDetailDatas(String LotId, String issueID) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("LottID", LotId);
            obj.put("IssueID", issueID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The overlay is shown before the request and dismissed only in onComplete, not in
        // onSuccess, so dismissal does not depend on whether parsing works.
        LoadingManager.show(this);
        HttpClient.request("https://api.example/basedata/public/securityMobileHandler.do", "302",
                obj.toString(), new ResponseCallback() {

                    @Override
                    public void onSuccess(HttpResponse resp, Object data) {
                        parseDetailResponse(resp, (String) data);
                    }

                    // Passes the raw JSON to super.onSuccess, then reads "code", which defaults to
                    // -1 when missing. Any exception, including one thrown inside showDetailData,
                    // is logged under the tag "error" and swallowed, so a screen that was half
                    // filled stays as it is.
                    public void parseDetailResponse(HttpResponse resp,
                                                    String json) {
                        super.onSuccess(resp, json);
                        try {
                            // A top-level JSON array makes this cast throw ClassCastException, and
                            // the Exception catch below handles it.
                            JSONObject revertJson = (JSONObject) new JSONTokener(json).nextValue();
                            int code = revertJson.optInt("code", -1);
                            if (code == 0) {
                                // The body is parsed a second time inside getData to extract
                                // "data", and mData is replaced before rendering.
                                mData = getData(json);
                                showDetailData();
                            } else {
                                ShowShortToast(revertJson.getString("msg"));
                            }
                        } catch (Exception e) {
                            Log.e("error", e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        LoadingManager.dismiss();
                    }
                });
    }

    /**
     * Reads "data" as a string and converts it with ConvertJsonToList.toMap. A JSONException, such
     * as a missing "data" field, returns an empty map; showDetailData then fails on its first get,
     * and the caller's catch logs that failure.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> getData(String json) {
        Map<String, Object> newsList;
        JSONObject object;
        try {
            object = (JSONObject) new JSONTokener(json).nextValue();
            String data = object.getString("data");
            newsList = ConvertJsonToList.toMap(data);
        } catch (JSONException e) {
            newsList = new HashMap<String, Object>();
        }
        return newsList;
    }

    /**
     * 显示注数，派奖数据
     */
    public void showDetailData() {
        // EndTime must be present. The start view shows it formatted by DateUtil.formatDateOnly,
        // and the end view shows the result of DateUtil.addDaysToDate with 60 days.
        openDate = mData.get("EndTime").toString();
        startView.setText(DateUtil.formatDateOnly(openDate));
        tvQICI.setText(Issue);
        endView.setText(DateUtil.addDaysToDate(openDate, 60));
        LinearLayout linearLayout;
        number = mData.get("Number").toString();
        // Example: "01 02 03+04 05" gives red "01 02 03" and blue "04 05". A number without "+"
        // yields one element, so blue stays "".
        String[] haoma = number.split("\\+");// 分红蓝球号码
        // Groups thousands and drops the fraction, rounding half-even by default. For example,
        // 1234567.8 becomes "1,234,568".
        Format format = new DecimalFormat("###,###,###,###");
        // Balls are drawn for every ID except 1 and 19, whose draw shows as match rows instead.
        if (mLottID != 1 && mLottID != 19) {
            LinearLayout.LayoutParams params03 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // One params object is shared by every ball view added below: vertically centred, with
            // a right margin of 5 pixels.
            params03.gravity = Gravity.CENTER_VERTICAL;
            params03.rightMargin = 5;
            LayoutInflater mInflater = LayoutInflater.from(this);
            linearLayout = (LinearLayout) findViewById(R.id.kjinfo_list_detail_balllayout);
            String red = haoma[0], blue = "";
            if (haoma.length > 1) {
                blue = haoma[1];
            }
            // For IDs 3, 6, 63 and 64, red is spaced out only when it is longer than 2 characters
            // and its second character is not a space. For example, "123" becomes "1 2 3", "1 2 3"
            // is left alone, and "12" stays as one ball. Blue is always spaced per character.
            if (mLottID == 3 || mLottID == 6 ||
                    mLottID == 63 || mLottID == 64) {
                //号码各位之间没有空格时，逐位用空格隔开
                char[] red_charArray = red.toCharArray();
                if (red_charArray.length > 2) {
                    if (red_charArray[1] != ' ') {
                        String result = "";
                        for (int i = 0; i < red_charArray.length; i++) {
                            if (i == 0) {
                                result += red_charArray[0];
                            } else {
                                result += " " + red_charArray[i];
                            }
                        }
                        red = result;
                    }
                }
                // Blue has no space check: "45" becomes "4 5", while "4 5" becomes "4   5", and
                // the split then yields "4", "", "", "5", whose empty parts the blue loop skips.
                char[] blue_charArray = blue.toCharArray();
                String blue_result = "";
                for (int i = 0; i < blue_charArray.length; i++) {
                    if (i == 0) {
                        blue_result += blue_charArray[0];
                    } else {
                        blue_result += " " + blue_charArray[i];
                    }
                }
                blue = blue_result;
            }
            // Splits on one space each; the red loop draws every entry, while the blue loop drops
            // empty ones.
            String[] redBalls = red.split(" ");
            String[] blueBalls = blue.split(" ");

            TextView bt = null;
            // Each red number becomes an inflated kjinfo_detail_item_ball TextView with white text
            // and the redball_selected background, appended to kjinfo_list_detail_balllayout in
            // draw order.
            for (String redBall : redBalls) {
                bt = (TextView) mInflater.inflate(
                        R.layout.kjinfo_detail_item_ball, null);
                bt.setText(redBall);
                bt.setTextColor(getResources().getColor(R.color.white));
                bt.setBackgroundResource(R.drawable.redball_selected);
                linearLayout.addView(bt, params03);
            }

            for (String blueBall : blueBalls) {
                // When there is no blue part, "".split(" ") yields [""], and this check keeps that
                // from becoming an empty blue ball.
                if (!"".equals(blueBall)) {
                    bt = (TextView) mInflater.inflate(
                            R.layout.kjinfo_detail_item_ball, null);
                    bt.setText(blueBall);
                    bt.setTextColor(getResources().getColor(R.color.white));
                    bt.setBackgroundResource(R.drawable.blueball_selected);
                    linearLayout.addView(bt, params03);
                }
            }
        }

        // For IDs 1 and 19, both sales figures are shown as returned, without grouping, and get
        // the " 元" suffix.
        if (mLottID == 1 || mLottID == 19) {
            tv_sfcSalesMoney.setText(addForeColorSpan("" + mData.get("Sales")));
            tv_rx9SalesMoney.setText(addForeColorSpan("" + mData.get("R9Sales")));
            Object ok = mData.get("Matchs");
            // A missing Matchs value, or one of at most one character, returns here. That also
            // skips the pool, the prize list and the condition list below.
            if (ok == null) {
                return;
            }
            String okString = ok.toString();
            if (okString.length() <= 1) {
                return;
            }
            List<Map<String, Object>> list = ConvertJsonToList.toMapList(okString);
            // Only a list of exactly 14 entries fills the rows, and other sizes leave them
            // untouched; either way the code goes on to the pool section.
            if (list.size() == 14) {
                // Entry i fills the row numbered i + 1, and every entry needs HTeam, VTeam and
                // Result keys, since toString is called on each value.
                tv_Hteam1.setText(list.get(0).get("HTeam").toString() == null ? "" : list.get(0).get("HTeam").toString());
                tv_Vteam1.setText(list.get(0).get("VTeam").toString() == null ? "" : list.get(0).get("VTeam").toString());
                tv_score1.setText(list.get(0).get("Result").toString() == null ? "" : list.get(0).get("Result").toString());

                tv_Hteam2.setText(list.get(1).get("HTeam").toString() == null ? "" : list.get(1).get("HTeam").toString());
                tv_Vteam2.setText(list.get(1).get("VTeam").toString() == null ? "" : list.get(1).get("VTeam").toString());
                tv_score2.setText(list.get(1).get("Result").toString() == null ? "" : list.get(1).get("Result").toString());

                tv_Hteam3.setText(list.get(2).get("HTeam").toString() == null ? "" : list.get(2).get("HTeam").toString());
                tv_Vteam3.setText(list.get(2).get("VTeam").toString() == null ? "" : list.get(2).get("VTeam").toString());
                tv_score3.setText(list.get(2).get("Result").toString() == null ? "" : list.get(2).get("Result").toString());

                tv_Hteam4.setText(list.get(3).get("HTeam").toString() == null ? "" : list.get(3).get("HTeam").toString());
                tv_Vteam4.setText(list.get(3).get("VTeam").toString() == null ? "" : list.get(3).get("VTeam").toString());
                tv_score4.setText(list.get(3).get("Result").toString() == null ? "" : list.get(3).get("Result").toString());

                tv_Hteam5.setText(list.get(4).get("HTeam").toString() == null ? "" : list.get(4).get("HTeam").toString());
                tv_Vteam5.setText(list.get(4).get("VTeam").toString() == null ? "" : list.get(4).get("VTeam").toString());
                tv_score5.setText(list.get(4).get("Result").toString() == null ? "" : list.get(4).get("Result").toString());

                tv_Hteam6.setText(list.get(5).get("HTeam").toString() == null ? "" : list.get(5).get("HTeam").toString());
                tv_Vteam6.setText(list.get(5).get("VTeam").toString() == null ? "" : list.get(5).get("VTeam").toString());
                tv_score6.setText(list.get(5).get("Result").toString() == null ? "" : list.get(5).get("Result").toString());

                tv_Hteam7.setText(list.get(6).get("HTeam").toString() == null ? "" : list.get(6).get("HTeam").toString());
                tv_Vteam7.setText(list.get(6).get("VTeam").toString() == null ? "" : list.get(6).get("VTeam").toString());
                tv_score7.setText(list.get(6).get("Result").toString() == null ? "" : list.get(6).get("Result").toString());

                tv_Hteam8.setText(list.get(7).get("HTeam").toString() == null ? "" : list.get(7).get("HTeam").toString());
                tv_Vteam8.setText(list.get(7).get("VTeam").toString() == null ? "" : list.get(7).get("VTeam").toString());
                tv_score8.setText(list.get(7).get("Result").toString() == null ? "" : list.get(7).get("Result").toString());

                tv_Hteam9.setText(list.get(8).get("HTeam").toString() == null ? "" : list.get(8).get("HTeam").toString());
                tv_Vteam9.setText(list.get(8).get("VTeam").toString() == null ? "" : list.get(8).get("VTeam").toString());
                tv_score9.setText(list.get(8).get("Result").toString() == null ? "" : list.get(8).get("Result").toString());

                tv_Hteam10.setText(list.get(9).get("HTeam").toString() == null ? "" : list.get(9).get("HTeam").toString());
                tv_Vteam10.setText(list.get(9).get("VTeam").toString() == null ? "" : list.get(9).get("VTeam").toString());
                tv_score10.setText(list.get(9).get("Result").toString() == null ? "" : list.get(9).get("Result").toString());

                tv_Hteam11.setText(list.get(10).get("HTeam").toString() == null ? "" : list.get(10).get("HTeam").toString());
                tv_Vteam11.setText(list.get(10).get("VTeam").toString() == null ? "" : list.get(10).get("VTeam").toString());
                tv_score11.setText(list.get(10).get("Result").toString() == null ? "" : list.get(10).get("Result").toString());

                tv_Hteam12.setText(list.get(11).get("HTeam").toString() == null ? "" : list.get(11).get("HTeam").toString());
                tv_Vteam12.setText(list.get(11).get("VTeam").toString() == null ? "" : list.get(11).get("VTeam").toString());
                tv_score12.setText(list.get(11).get("Result").toString() == null ? "" : list.get(11).get("Result").toString());

                tv_Hteam13.setText(list.get(12).get("HTeam").toString() == null ? "" : list.get(12).get("HTeam").toString());
                tv_Vteam13.setText(list.get(12).get("VTeam").toString() == null ? "" : list.get(12).get("VTeam").toString());
                tv_score13.setText(list.get(12).get("Result").toString() == null ? "" : list.get(12).get("Result").toString());

                tv_Hteam14.setText(list.get(13).get("HTeam").toString() == null ? "" : list.get(13).get("HTeam").toString());
                tv_Vteam14.setText(list.get(13).get("VTeam").toString() == null ? "" : list.get(13).get("VTeam").toString());
                tv_score14.setText(list.get(13).get("Result").toString() == null ? "" : list.get(13).get("Result").toString());
            }
        } else {
            // String.valueOf turns a missing Sales into "null", which Double.valueOf below
            // rejects; the callback's catch then logs the failure.
            salesMoney = String.valueOf(mData.get("Sales"));
            // Only IDs 3, 5, 9, 13 and 39 can show "等待公布", in red and without " 元", and only for a
            // first issue whose sales is zero. For example, Sales "0" with mIsFirstOne false shows
            // "0 元".
            if ((mLottID == 3 || mLottID == 5 || mLottID == 9
                    || mLottID == 13 || mLottID == 39)
                    && mIsFirstOne && Utility.isZero(Utility.toDouble(salesMoney))) {
                salesView.setText(addRedColorSpan("等待公布"));
            } else {
                salesView.setText(addForeColorSpan(format.format(Double
                        .valueOf(salesMoney))));

            }
        }

        // Read for every ID; only the branches below decide how, or whether, it is shown.
        String balance = String.valueOf(mData.get("Balance"));

        // Same first-issue zero rule as sales. For example, a Balance of 12000000 shows as
        // "12,000,000 元", while 0 on a first issue shows "等待公布".
        if (mLottID == 3 || mLottID == 5 || mLottID == 9
                || mLottID == 13 || mLottID == 39) {
            if (mIsFirstOne && Utility.isZero(Utility.toDouble(balance))) {
                allmoneyView.setText(addRedColorSpan("等待公布"));
            } else {
                allmoneyView.setText(addForeColorSpan(format.format(Double
                        .valueOf(balance))));
            }
        } else if (mLottID == 1 || mLottID == 19) {
            // IDs 1 and 19 put the pool into their own view, without grouping.
            tv_sfcAllMoney.setText(addForeColorSpan(balance));
        } else {
            // Every other ID hides the pool row and writes a fixed notice into allmoneyView.
            linlay_jiangchi.setVisibility(View.GONE);
            allmoneyView.setText("该彩种暂不支持奖池");
        }

        // Wins must exist, and every row needs a Name and, unless it is removed, a numeric Money.
        // Example: [A, 快乐星期天, B] removes index 1, and the decrement makes the next pass look at
        // index 1 again, which now holds B, so B is not skipped.
        awardList = ConvertJsonToList.toMapList(mData.get("Wins").toString());
        for (int i = 0; i < awardList.size(); i++) {
            if (awardList.get(i).get("Name").equals("快乐星期天")) {
                awardList.remove(i);
                --i;     /* 删除项后index */
            } else {
                double moneyT = Double.valueOf(awardList.get(i).get("Money").toString());
                // Money is rewritten in place as a grouped string, for example "5000000" becomes
                // "5,000,000", because the adapter shows the map values directly.
                awardList.get(i).put("Money", format.format(Double.valueOf(moneyT)));
            }
        }

        // Maps Name to R.id.leve, Count to R.id.winning and Money to R.id.levemoney in each
        // kjinfo_info_list row.
        adapter = new SimpleAdapter(self, awardList,
                R.layout.kjinfo_info_list, new String[]{"Name", "Count",
                "Money"}, new int[]{R.id.leve,
                R.id.winning, R.id.levemoney});
        kjinfo_info_lv1.setAdapter(adapter);
        // Called on lv1 only, after its adapter is set; lv2 gets no such call.
        Utility.setListViewHeightBasedOnChildren(kjinfo_info_lv1);
        // The condition list depends only on mLottID, not on the response, so it is empty for any
        // ID other than 5 or 39.
        kjinfo_info_lv2_awardList2 = getLOTZhongJiangTiaoJian();
        conditionAdapter = new ConditionAdapter(self, kjinfo_info_lv2_awardList2);
        kjinfo_info_lv2.setAdapter(conditionAdapter);
    }

    /**
     * Wraps the text in a #fe5052 font tag and appends " 元" outside that tag. For example, "1,000"
     * shows as a red "1,000" followed by " 元". The text is inserted into the HTML as is.
     */
    private Spanned addForeColorSpan(String text) {
        return Html.fromHtml("<font color=#fe5052>" + text + "</font> 元");
    }

    /**
     * Same colour as above but without the " 元" suffix; used for the "等待公布" text.
     */
    private Spanned addRedColorSpan(String text) {
        return Html.fromHtml("<font color=#fe5052>" + text + "</font>");
    }

    /**
     * Renders each condition row as its Name, its Jiangjin text and small ball icons taken from
     * the "red+blue" counts in condition. The icons are drawn only for IDs 5 and 39; for other IDs
     * only the two texts appear.
     */
    class ConditionAdapter extends BaseAdapter {// 中奖条件列表适配器
        private LayoutInflater inflater = null;
        private List<Map<String, Object>> items;

        /**
         * Stores the given list itself, so the row count follows that list.
         */
        public ConditionAdapter(Context context, List<Map<String, Object>> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            // The list must be non-null; the empty list from getLOTZhongJiangTiaoJian gives zero
            // rows.
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so ball icons
            // from another row can never stay in this row's layout.
            ConditionHolder holder = new ConditionHolder();

            LinearLayout.LayoutParams params03 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params03.gravity = Gravity.CENTER_VERTICAL;
            params03.rightMargin = 5;
            // Every item needs "condition" and "Name" keys, even the rows that use a prebuilt
            // layout, because condition is read before the branches.
            String condition = items.get(position).get("condition").toString();
            convertView = inflater.inflate(R.layout.kjinfo_info_list_ssq, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.leve);
            holder.moneyView = (TextView) convertView.findViewById(R.id.levemoney);
            holder.ballLayout = (LinearLayout) convertView.findViewById(R.id.kjinfo_item_ball_layout);
            final String chajiangName = items.get(position).get("Name").toString();
            // For ID 5, "6+1" adds 6 red icons and 1 blue icon, while "6+0" adds 6 red and skips
            // the blue loop. The 四, 五 and 六等奖 rows are kept out of this parse: "5+0|4+1" would
            // give "0|4" as the blue part, which Integer.parseInt rejects. Those rows get a
            // prebuilt layout with zero padding instead.
            if (mLottID == 5) {
                if (!chajiangName.equals("四等奖") && !chajiangName.equals("五等奖") && !chajiangName.equals("六等奖")) {//如果不是四，五，六等奖则执行此循环添中奖条件
                    int redBall = Integer.parseInt(condition.split("\\+")[0]);//红球个数
                    for (int i = 0; i < redBall; i++) {
                        ImageView balli = (ImageView) inflater.inflate(R.layout.kjinfo_item_ball_smallred, null);
                        holder.ballLayout.addView(balli, params03);
                    }
                    int blueBall = Integer.parseInt(condition.split("\\+")[1]);//蓝球个数
                    if (blueBall != 0) {
                        for (int i = 0; i < blueBall; i++) {
                            ImageView balli = (ImageView) inflater.inflate(R.layout.kjinfo_item_ball_smallblue, null);
                            holder.ballLayout.addView(balli, params03);
                        }

                    }

                }
                if (chajiangName.equals("四等奖")) {
                    View sidengjiang = inflater.inflate(R.layout.kjinfo_info_list_ssq_sidengjiang, null);
                    holder.ballLayout.setPadding(0, 0, 0, 0);
                    holder.ballLayout.addView(sidengjiang, params03);
                }
                if (chajiangName.equals("五等奖")) {
                    View wudengjiang = inflater.inflate(R.layout.kjinfo_info_list_ssq_wudengjiang, null);
                    holder.ballLayout.setPadding(0, 0, 0, 0);
                    holder.ballLayout.addView(wudengjiang, params03);
                }
                if (chajiangName.equals("六等奖")) {
                    View liudengjiang = inflater.inflate(R.layout.kjinfo_info_list_ssq_liudengjiang, null);
                    holder.ballLayout.setPadding(0, 0, 0, 0);
                    holder.ballLayout.addView(liudengjiang, params03);
                }
            } else if (mLottID == 39) {
                if (!chajiangName.equals("四等奖") && !chajiangName.equals("五等奖") && !chajiangName.equals("六等奖")) {//如果不是四，五，六等奖则执行此循环添中奖条件
                    int redBall = Integer.parseInt(condition.split("\\+")[0]);//红球个数
                    for (int i = 0; i < redBall; i++) {
                        ImageView balli = (ImageView) inflater.inflate(R.layout.kjinfo_item_ball_smallred, null);
                        holder.ballLayout.addView(balli, params03);
                    }
                    int blueBall = Integer.parseInt(condition.split("\\+")[1]);//蓝球个数
                    if (blueBall != 0) {
                        for (int i = 0; i < blueBall; i++) {
                            ImageView balli = (ImageView) inflater.inflate(R.layout.kjinfo_item_ball_smallblue, null);
                            holder.ballLayout.addView(balli, params03);
                        }

                    }
                }
                if (chajiangName.equals("四等奖")) {
                    View sidengjiang = inflater.inflate(R.layout.kjinfo_info_list_dlt_sidengjiang, null);
                    holder.ballLayout.setPadding(0, 0, 0, 0);
                    holder.ballLayout.addView(sidengjiang, params03);
                }
                if (chajiangName.equals("五等奖")) {
                    View wudengjiang = inflater.inflate(R.layout.kjinfo_info_list_dlt_wudengjiang, null);
                    holder.ballLayout.setPadding(0, 0, 0, 0);
                    holder.ballLayout.addView(wudengjiang, params03);
                }
                if (chajiangName.equals("六等奖")) {
                    View liudengjiang = inflater.inflate(R.layout.kjinfo_info_list_dlt_liudengjiang, null);
                    holder.ballLayout.setPadding(0, 0, 0, 0);
                    holder.ballLayout.addView(liudengjiang, params03);
                }
            }

            // Set for every ID, so even a row without icons shows its name and its fixed prize
            // text.
            holder.nameView.setText(items.get(position).get("Name").toString());
            holder.moneyView.setText(items.get(position).get("Jiangjin").toString());
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Holds the row's two texts and its icon container. It is stored as the row's tag, but
         * getView always builds a new one.
         */
        class ConditionHolder {
            TextView nameView;
            TextView moneyView;
            LinearLayout ballLayout;
        }
    }

    /**
     * Returns six rows in display order for ID 5 or ID 39, each with Name, a condition of
     * "red+blue" counts and a Jiangjin text; any other ID gets an empty list. The values are
     * literals, not taken from the response.
     */
    public List<Map<String, Object>> getLOTZhongJiangTiaoJian() {
        List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();

        if (mLottID == 5) {

            //一等奖
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("Name", "一等奖");
            map1.put("condition", "6+1");
            map1.put("Jiangjin", "浮动");
            lists.add(map1);
            //二等奖
            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("Name", "二等奖");
            map2.put("condition", "6+0");
            map2.put("Jiangjin", "浮动");
            lists.add(map2);
            //三等奖
            Map<String, Object> map3 = new HashMap<String, Object>();
            map3.put("Name", "三等奖");
            map3.put("condition", "5+1");
            map3.put("Jiangjin", "3,000");
            lists.add(map3);
            //四等奖
            Map<String, Object> map4 = new HashMap<String, Object>();
            map4.put("Name", "四等奖");
            // Holds two alternatives joined by "|", so this row must stay among the names the
            // adapter does not parse.
            map4.put("condition", "5+0|4+1");
            map4.put("Jiangjin", "200");
            lists.add(map4);

            //五等奖
            Map<String, Object> map5 = new HashMap<String, Object>();
            map5.put("Name", "五等奖");
            map5.put("condition", "4+0");
            map5.put("Jiangjin", "10");
            lists.add(map5);
            //六等奖
            Map<String, Object> map6 = new HashMap<String, Object>();
            map6.put("Name", "六等奖");
            map6.put("condition", "2+1");
            map6.put("Jiangjin", "5");
            lists.add(map6);
        }
        if (mLottID == 39) {
            //一等奖
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("Name", "一等奖");
            map1.put("condition", "5+2");
            map1.put("Jiangjin", "浮动");
            lists.add(map1);
            //二等奖
            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("Name", "二等奖");
            map2.put("condition", "5+1");
            map2.put("Jiangjin", "浮动");
            lists.add(map2);
            //三等奖
            Map<String, Object> map3 = new HashMap<String, Object>();
            map3.put("Name", "三等奖");
            map3.put("condition", "5+0");
            map3.put("Jiangjin", "浮动");
            lists.add(map3);
            //四等奖
            Map<String, Object> map4 = new HashMap<String, Object>();
            map4.put("Name", "四等奖");
            map4.put("condition", "4+1");
            map4.put("Jiangjin", "200");
            lists.add(map4);

            //五等奖
            Map<String, Object> map5 = new HashMap<String, Object>();
            map5.put("Name", "五等奖");
            map5.put("condition", "4+0");
            map5.put("Jiangjin", "10");
            lists.add(map5);
            //六等奖
            Map<String, Object> map6 = new HashMap<String, Object>();
            map6.put("Name", "六等奖");
            map6.put("condition", "3+0");
            map6.put("Jiangjin", "5");
            lists.add(map6);
        }
        return lists;
    }

    /**
     * Applies two spans from startPos to the end of s: a relative size of 0.5714286 and the colour
     * #F0F0F0. For example, 14sp text shrinks to about 8sp. startPos must lie between 0 and
     * s.length(), or setSpan throws.
     */
    public static SpannableStringBuilder getTingshouMessage(String s, int startPos) {
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        builder.setSpan(new RelativeSizeSpan(0.5714286f),
                startPos, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int color = Color.parseColor("#F0F0F0");
        builder.setSpan(new ForegroundColorSpan(color), startPos, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Back finishes this screen and consumes the event; any other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The home button reuses the back path, so it also finishes the screen. The superclass result
     * is still returned afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
        return super.onOptionsItemSelected(item);
    }
}
