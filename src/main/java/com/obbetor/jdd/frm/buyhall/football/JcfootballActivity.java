/*
 * Runs the football betting hall screen. It fetches the match list once through HttpClient and
 * parses it two ways: into GroupDTO rows through getMatchInfo for most play types, and into
 * FootballMatchData through FootballMatchParser and getDisplayMatchInfo for SINGLE. One of several
 * adapters is then bound to a single ExpandableListView. strZQWF is the state nearly every method
 * branches on; it comes from saved preferences, intent extras and the title menu, and menu
 * switches go through setOrderFieldMenu, which clears picks, rebuilds rows and swaps adapters.
 * Picks live as answer strings on ChildDTO or as operate items in the SINGLE adapters. jczqSubmit2
 * checks the counts and opens FootballSubmitConfirmActivity with request 141, and onActivityResult
 * either finishes or writes the returned picks back.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.MatchDataAdapter;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.BaseHhtzView;
import com.obbetor.jdd.customview.BottomSlideAnimation;
import com.obbetor.jdd.customview.ChildDTO;
import com.obbetor.jdd.customview.GroupDTO;
import com.obbetor.jdd.fragment.frm.OrderRecordActivity;
import com.obbetor.jdd.frm.buyhall.basketball.JcBasketballActivity;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.kjinfo.KjinfoMatchResult;
import com.obbetor.jdd.frm.view.UserGuide;
import com.obbetor.jdd.frm.wap.WebPageNoTopBarActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Constants;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.MenuPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 竞彩足球购彩大厅 Activity
 */
public class JcfootballActivity extends BaseToolbarActivity implements DefConstants, Serializable {

    public static final String TAG = "JcfootballActivity";

    /**
     * Source tag passed to every adapter constructor. onCreate and handleNavigator replace it with
     * the from_tag extra, and onCreate uses "fromPush" when there is no from_tag but ifPush is
     * set.
     */
    public String mFrm = "JddMainActivity";

    /**
     * Navigator business codes that getPlayTagByNavigatorTag maps to play tags. PLAYTYPE_YZJS has
     * no mapping, so it leaves the play type unchanged in handleNavigator. PLAYTYPE_SPFRQNEW and
     * PLAYTYPE_RQSPF both open the mixed ZQHH list.
     */
    public static final int PLAYTYPE_YZJS = 1;
    public static final int PLAYTYPE_SPFRQNEW = 2;
    public static final int PLAYTYPE_RQSPF = 3;
    public static final int PLAYTYPE_SPF = 4;
    public static final int PLAYTYPE_ZJQ = 5;
    public static final int PLAYTYPE_BF = 6;
    public static final int PLAYTYPE_BQC = 7;
    public static final int PLAYTYPE_ZQHH = 8;
    public static final int PLAYTYPE_SINGLE = 9;
    public static final int REQ_CODE_FILTER = 1001;

    private static final long serialVersionUID = 1L;
    /**
     * Per-tag click counter shared by every instance of the activity; both handleClickEvent
     * overloads increment it. A TreeMap keeps the keys sorted.
     */
    public static Map<String, Integer> sClickCount = new TreeMap<String, Integer>();
    /**
     * Lookups built lazily by initPlayTagToTypeName and initNavigatorTagToPlayTag. The static
     * getters call those builders before reading, so null here only means the map has not been
     * built yet.
     */
    public static Map<String, String> sPlayTagToTypeName = null;
    public static Map<Integer, String> sNavigatorTagToPlayTag = null;

    /**
     * mBackupMatchData holds the full parse of the last response. mDisplayMatchData is the subset
     * for the current SINGLE tab, rebuilt by getDisplayMatchInfo on tab and play-type changes.
     * getFilterMatchDatas reads mDisplayMatchData.
     */
    private FootballMatchData mBackupMatchData = new FootballMatchData();
    private FootballMatchData mDisplayMatchData = new FootballMatchData();

    private LoadingLayout loading;
    TextView buy_jcxh_Button01, buy_jcxh_Button02;
    private TextView tv_title;
    private ExpandableListView jclist;
    /**
     * jclist holds one of these at a time. jclist_adapter serves single-play list types, the Left
     * and Right FootballBaseAdapter pair serves the SINGLE tabs, and jczq_hhtz_adapter serves ZQHH
     * and SPFRQNEW. Old adapters stay referenced after a switch, so callers test strZQWF before
     * choosing which one to use.
     */
    private FootballBetListAdapter jclist_adapter = null;
    private FootballBaseAdapter mFootballBaseAdapterRight = null;
    private FootballBaseAdapter mFootballBaseAdapterLeft = null;
    private FootBallHHTZAdapter jczq_hhtz_adapter = null;

    /**
     * groups is the unfiltered GroupDTO list built by getMatchInfo. filterGroups is rebuilt by
     * getMatchInfos and swapped into the adapters by the filter callback. Both hold the ChildDTO
     * objects whose answer strings carry the user's picks.
     */
    private List<GroupDTO> groups;
    private List<GroupDTO> filterGroups;
    private MenuPopupWindow menu_popupWindow;

    private DisplayMetrics mDisplayMetrics;

    TextView tv_selectNum, bottom_tv_tips;
    private TextView yzjs_tip;

    /**
     * strZQWF is the play tag that most methods branch on, and strLot is the title shown for it.
     * Both start on the mixed type.
     */
    private String strZQWF = "ZQHH";
    private String strLot = "混合过关";
    /**
     * Set from the ifPush extra in onCreate. When true, back starts the main activity before
     * finishing, and mFrm becomes "fromPush" unless from_tag was given.
     */
    private Boolean ifPush = false;
    /**
     * Raw JSON taken from the navigator action's param. hongdongParameter reads matchid, win,
     * draw, lose and rq from it once the data has loaded.
     */
    private String hdParameter; // 各界方案分享参数

    private UserGuide mUserGuide = null;

    /**
     * Filter choices kept per SINGLE tab, with Left for tab 0 and Right for tab 1. Cups are
     * compared with the match's cup value, teams with team names, and odds with the bucket codes
     * "0", "1" and "2". Outside SINGLE the filter dialog is primed from the Left lists.
     */
    private List<String> mSelectCupsListLeft = new ArrayList<String>();
    private List<String> mSelectCupsListRight = new ArrayList<String>();

    private List<String> mSelectTeamsListLeft = new ArrayList<String>();
    private List<String> mSelectTeamsListRight = new ArrayList<String>();

    private ArrayList<String> mSelectOddsLeft = new ArrayList<String>();
    private ArrayList<String> mSelectOddsRight = new ArrayList<String>();
    /**
     * mIsTableRight is true while tab 1 is selected, and several methods treat it like SINGLE.
     * mOpenRecordAfterLogin marks that login request 129 came from the order-record menu, so an OK
     * result opens the records instead of resubmitting.
     */
    private boolean mIsTableRight = false;
    private boolean mOpenRecordAfterLogin = false;

    /**
     * Match totals reported by the filter dialog for each tab. They stay -1 until a filter is
     * submitted; a value of 0 makes getFilterMatchDatas return nothing, and totalMatchLeft at 0
     * does the same for getMatchInfos.
     */
    private int totalMatchLeft = -1;
    private int totalMatchRight = -1;

    /**
     * Tab index last chosen inside the filter dialog. It is handed back through setFilterData so
     * the dialog reopens on the same tab.
     */
    private int jcFilterTabLeft = 0;
    private int jcFilterTabRight = 0;

    /**
     * Issue list parsed from the response's data field. Each entry is a map read through keys such
     * as MCount, issue, Wk and Matches.
     */
    private List<Map<String, Object>> issueData;

    /**
     * Two-tab strip inside fl_tabs. titleBar and setOrderFieldMenu make the container visible for
     * SINGLE, and titleBar hides it for other types.
     */
    private TabLayout tabLayout;
    private View fl_tabs;

    /**
     * Play-type popup and its menu items. They are inflated again on every title tap, so these
     * references always point at the latest popup.
     */
    private View menutypeview;
    private View jczq_YZJS, jczq_SPFRQNEW, jczq_RQSPF, jczq_SPF, jczq_ZJQ,
            jczq_BF, jczq_BQC, jczq_ZQHH, jczq_SINGLE;

    /**
     * Scratch fields that convertMatchData2ChildDTO writes for each match and then copies onto the
     * ChildDTO. They hold the values of the last converted match, or null when that match had no
     * HomeRank.
     */
    private View no_data;
    public String AvgSP;
    public String AwayHistory;
    public String AwayRank;
    public String HAHistory;
    public String HomeHistory;
    public String HomeRank;
    private String MatchID;

    /**
     * Issue, match count and week strings of the issue last processed by getMatchInfo or
     * getMatchInfos. issueName is reset at the end of those methods and sent as issue_tag on
     * submit; wkName also becomes each row's gameType.
     */
    public String issueName;
    public String mCount;
    public String wkName;

    //动画的布局
    private boolean isAminating = false;
    /**
     * Group and child index of the last row whose analysis panel was toggled. Together with
     * isAminating, they make the expand click ignore that same row until animlistener reports the
     * end of its animation.
     */
    private int mGroupPosition = 0;
    private int mChildPosition = 0;

    // 分析面板展开/收起动画的监听
    private Animation.AnimationListener animlistener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            Log.e("xxAnimatie", "" + isAminating);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the flag when any panel animation ends means the expand-click guard only
            // blocks while an animation runs.
            isAminating = false;
            Log.e("xxAnimatie", "" + isAminating);
        }
    };


    /**
     * Order matters here. The saved play type is loaded first, then a DanGuan launch and a
     * navigator action may each override it, with the later one winning. initView and titleBar
     * read strZQWF, and getData must follow initView because its callback uses loading, jclist and
     * tabLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdd_jczq);
        mDisplayMetrics = getResources().getDisplayMetrics();

        initPlayTagToTypeName();
        loadLastSelectionPlayType();

        checkIfFromMainDanGuan();

        Intent lIntent = getIntent();
        handleNavigator(lIntent);

        // The from_tag extra takes precedence over the push marker when setting mFrm.
        ifPush = lIntent.getBooleanExtra("ifPush", false);
        String fromTag = lIntent.getStringExtra("from_tag");
        if (fromTag != null) {
            mFrm = fromTag;
        } else if (ifPush) {
            mFrm = "fromPush";
        }
        // GlobalState receives the resolved tag here. The title tap sets it again each time the
        // menu opens.
        GlobalState.getInstance().setSelectedPlayType(strZQWF);
        initView();
        getData();
    }

    /**
     * A fromDanGuan launch forces SINGLE. The same extra also stops onStop from saving the play
     * type.
     */
    private void checkIfFromMainDanGuan() {
        boolean lFromMainDanGuan = getIntent().getBooleanExtra("fromDanGuan", false);
        if (lFromMainDanGuan) {
            strZQWF = "SINGLE";
            strLot = getPlayTypeNameByTag(strZQWF);
        }
    }

    /*** 初始化玩法类型显示名称信息 */
    public static void initPlayTagToTypeName() {
        // Builds the map once, and later calls return immediately. YZJS has no entry, so a name
        // lookup for it yields null.
        if (sPlayTagToTypeName == null) {
            sPlayTagToTypeName = new TreeMap<String, String>();
            sPlayTagToTypeName.put("SPFRQNEW", "胜平负/让球");
            sPlayTagToTypeName.put("RQSPF", "让球胜平负");
            sPlayTagToTypeName.put("SPF", "胜平负");
            sPlayTagToTypeName.put("ZJQ", "总进球");
            sPlayTagToTypeName.put("BF", "比分");
            sPlayTagToTypeName.put("BQC", "半全场");
            sPlayTagToTypeName.put("ZQHH", "混合过关");
            sPlayTagToTypeName.put("SINGLE", "单关固赔");
        }
    }

    /**
     * Handle & update ui by navigator .
     * @param lIntent lIntent
     */
    private void handleNavigator(Intent lIntent) {
        // A missing intent, or an action_string that does not parse, leaves the earlier choice
        // untouched. Only a business code with a mapped tag changes strZQWF and strLot, and only
        // then is the action's param kept in hdParameter.
        if (lIntent == null)
            return;

        // Save the from tag .
        String fromTag = lIntent.getStringExtra("from_tag");
        if (fromTag != null) {
            mFrm = fromTag;
        }

        // Parse the action string to action .
        NavigatorAction action = NavigatorRouter.parse(lIntent.getStringExtra("action_string"));
        if (action == null)
            return;

        // Get the business .
        int business = action.getBusiness();
        // Example: business 5 (PLAYTYPE_ZJQ) gives "ZJQ" with the title 总进球, while business 1
        // (PLAYTYPE_YZJS) gives null and nothing changes.
        String playTag = getPlayTagByNavigatorTag(business);

        // Get the play type and save it .
        if (playTag != null) {
            strZQWF = playTag;
            strLot = getPlayTypeNameByTag(strZQWF);
            String param = action.getParam();
            if (!TextUtils.isEmpty(param)) {
                hdParameter = param; // 各界方案分享参数
            }
        }

    }

    // 各界方案分享跳转
    private void hongdongParameter() {
        // Applies a shared plan only in ZQHH, and only once the mixed adapter exists, which is why
        // getData calls this right after creating it. Each true flag appends its result digit to
        // rqAnswer when rq is true, otherwise to spfAnswer: "3" for win, "1" for draw, "0" for
        // lose.
        if (TextUtils.isEmpty(hdParameter) || !TextUtils.equals(strZQWF, "ZQHH")
                || jczq_hhtz_adapter == null) return;
        try {
            JSONObject parameter = (JSONObject) new JSONTokener(hdParameter).nextValue();
            String matchuid = parameter.getString("matchid");
            boolean win = parameter.getBoolean("win");
            boolean draw = parameter.getBoolean("draw");
            boolean lose = parameter.getBoolean("lose");
            boolean rq = parameter.getBoolean("rq");
            // Rows are matched on getMatchStatus, which holds the MatchID that
            // convertMatchData2ChildDTO copied in. The break leaves only the inner loop, so later
            // groups are still scanned.
            if (groups != null && !TextUtils.isEmpty(matchuid)) {
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).children.size() > 0) {
                        for (int j = 0; j < groups.get(i).children.size(); j++) {
                            ChildDTO dto = groups.get(i).children.get(j);
                            if (dto.getMatchStatus().equals(matchuid)) {
                                if (rq) {
                                    if (win) {
                                        dto.rqAnswer += "3";
                                    }
                                    if (draw) {
                                        dto.rqAnswer += "1";
                                    }
                                    if (lose) {
                                        dto.rqAnswer += "0";
                                    }
                                } else {
                                    if (win) {
                                        dto.spfAnswer += "3";
                                    }
                                    if (draw) {
                                        dto.spfAnswer += "1";
                                    }
                                    if (lose) {
                                        dto.spfAnswer += "0";
                                    }
                                }
                                // Rebinding the rows adds the edited row's key to selects when it
                                // is bound, which refreshes the footer count. Groups are expanded
                                // and the list then moves to the matched row.
                                jczq_hhtz_adapter.notifyDataSetChanged();
                                expandAllGroups();
                                jclist.setSelectedChild(i, j, true);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 参数格式不对时忽略
        }
    }

    /**
     * Builds the map once. PLAYTYPE_YZJS has no entry, so getPlayTagByNavigatorTag returns null
     * for it.
     */
    public static void initNavigatorTagToPlayTag() {
        if (sNavigatorTagToPlayTag == null) {
            sNavigatorTagToPlayTag = new TreeMap<Integer, String>();
            sNavigatorTagToPlayTag.put(PLAYTYPE_SPFRQNEW, "ZQHH");
            sNavigatorTagToPlayTag.put(PLAYTYPE_RQSPF, "ZQHH");
            sNavigatorTagToPlayTag.put(PLAYTYPE_SPF, "SPF");
            sNavigatorTagToPlayTag.put(PLAYTYPE_ZJQ, "ZJQ");
            sNavigatorTagToPlayTag.put(PLAYTYPE_BF, "BF");
            sNavigatorTagToPlayTag.put(PLAYTYPE_BQC, "BQC");
            sNavigatorTagToPlayTag.put(PLAYTYPE_ZQHH, "ZQHH");
            sNavigatorTagToPlayTag.put(PLAYTYPE_SINGLE, "SINGLE");
        }
    }

    /**
     * Get the play type string by it's tag .
     * @param tag tag
     * @return name
     */
    public static String getPlayTypeNameByTag(String tag) {
        // A null tag gives the SPFRQNEW title. Any tag without an entry, such as YZJS, gives null.
        initPlayTagToTypeName();
        if (tag != null) {
            return sPlayTagToTypeName.get(tag);
        } else {
            return "胜平负/让球";
        }
    }

    public static String getPlayTagByNavigatorTag(int tag) {
        initNavigatorTagToPlayTag();
        // Returns null for unmapped codes, and handleNavigator treats null as "no change".
        return sNavigatorTagToPlayTag.get(tag);
    }

    private void loadLastSelectionPlayType() {
        // Reads the tag that saveLastPlayTypeSelection stored in the "jdd" preferences. It
        // defaults to the current strZQWF, so a missing key keeps that value.
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("jdd", 0);
        if (sp != null) {
            String lastPlayType = sp.getString("LastFootBallPlayType", strZQWF);
            if (!"SINGLE".equals(lastPlayType) || !"YZJS".equals(lastPlayType)) {
                strZQWF = lastPlayType;
                strLot = getPlayTypeNameByTag(strZQWF);
            }
        }
    }

    private void saveLastPlayTypeSelection() {
        Context context = AppContext.getInstance();
        SharedPreferences sp = context.getSharedPreferences("jdd", 0);
        // apply() writes in the background, so onStop does not wait on disk.
        sp.edit().putString("LastFootBallPlayType", strZQWF).apply();
    }

    /**
     * Binds views and listeners. loading starts in status 4, the same status getData sets before
     * each request, and its reload listener repeats the request.
     */
    public void initView() {
        loading = (LoadingLayout) findViewById(R.id.loading);
        loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
            @Override
            public void onReload(View view) {
                getData();
            }
        });
        loading.setStatus(4);

        jclist = (ExpandableListView) findViewById(R.id.prelv_matches);
        jclist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves group expand and collapse to the list's default handling.
                return false;
            }
        });
        initNoData();

        buy_jcxh_Button01 = (TextView) findViewById(R.id.buy_ssqxh_Buttondel);
        buy_jcxh_Button02 = (TextView) findViewById(R.id.bottom_right_btn);
        yzjs_tip = (TextView) findViewById(R.id.yzjs_tip);
        bottom_tv_tips = (TextView) findViewById(R.id.bottom_tv_tips);

        fl_tabs = findViewById(R.id.fl_tabs);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // Exactly two tabs are added: position 0 is the left side (SPF and RQSPF singles in
        // SINGLE) and position 1 the right side (all plays). Indicator margins are set in a posted
        // runnable so the tab views exist first.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.setTabIndicatorMargins(tabLayout, 16, 0);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // In SINGLE, a tab switch recomputes mDisplayMatchData for that side. The side's
                // adapter is reused only if it was built for SINGLE; in both cases the side's
                // saved cup, team and odds filters are applied again through getFilterMatchDatas.
                switch (tab.getPosition()) {
                    case 0:
                        UserDao.getInstance(JcfootballActivity.this).addAction(110177, "");
                        mIsTableRight = false;
                        if (TextUtils.equals(strZQWF, "SINGLE")) {
                            mDisplayMatchData = getDisplayMatchInfo(strZQWF, false);
                            if (mFootballBaseAdapterLeft == null || !TextUtils.equals(mFootballBaseAdapterLeft.getPlayType(), "SINGLE")) {
                                mFootballBaseAdapterLeft = new FootballSingleAdapter(getFilterMatchDatas(mSelectCupsListLeft, mSelectTeamsListLeft, mSelectOddsLeft, totalMatchLeft), self, jclist, strZQWF, mFrm);
                            } else {
                                mFootballBaseAdapterLeft.setMatchData(getFilterMatchDatas(mSelectCupsListLeft, mSelectTeamsListLeft, mSelectOddsLeft, totalMatchLeft));
                            }
                            jclist.setAdapter(mFootballBaseAdapterLeft);
                            updateSelectedNum(mFootballBaseAdapterLeft.countSelectedMatches());
                            // totalMatchLeft is -1 until a filter has been applied, so the empty
                            // check falls back to the unfiltered group count; after a filter it
                            // uses the dialog's total.
                            if (totalMatchLeft == -1){
                                checkNoDataView(mDisplayMatchData.getGroups().size());
                            }else{
                                checkNoDataView(totalMatchLeft);
                            }

                        }
                        break;

                    case 1:
                        UserDao.getInstance(JcfootballActivity.this).addAction(110178, "");
                        mIsTableRight = true;
                        if (TextUtils.equals(strZQWF, "SINGLE")) {
                            mDisplayMatchData = getDisplayMatchInfo(strZQWF, true);
                            if (mFootballBaseAdapterRight == null || !mFootballBaseAdapterRight.getPlayType().equals("SINGLE")) {
                                mFootballBaseAdapterRight = new FootballScoreAdapter(getFilterMatchDatas(mSelectCupsListRight, mSelectTeamsListRight, mSelectOddsRight, totalMatchRight), self, jclist, strZQWF, mFrm);
                            } else {
                                mFootballBaseAdapterRight.setMatchData(getFilterMatchDatas(mSelectCupsListRight, mSelectTeamsListRight, mSelectOddsRight, totalMatchRight));
                            }
                            jclist.setAdapter(mFootballBaseAdapterRight);
                        }
                        updateSelectedNum(mFootballBaseAdapterRight.countSelectedMatches());
                        mFootballBaseAdapterRight.notifyDataSetChanged();
                        if (totalMatchRight == -1){
                            checkNoDataView(mDisplayMatchData.getGroups().size());
                        }else{
                            checkNoDataView(totalMatchRight);
                        }
                        break;
                    default:
                        break;
                }
                // A newly set adapter shows its groups collapsed, so every group is expanded
                // again.
                expandAllGroups();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        titleBar();
        tv_selectNum = (TextView) findViewById(R.id.bottom_tv_select_match);
        //设置初始化文本
        tv_selectNum.setText(R.string.hot_match_single_tips);
        tv_selectNum.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        Drawable drawable = getResources().getDrawable(R.drawable.hot_match_info_light);
        // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
        // width and height before being attached.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        tv_selectNum.setCompoundDrawables(drawable,null,null,null);


        buy_jcxh_Button01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button first records a per-type action code for RQSPF, ZJQ, BF and
                // BQC. It then resets picks in whichever store the current mode uses.
                if (TextUtils.equals(strZQWF, "RQSPF")) {
                    UserDao.getInstance(JcfootballActivity.this).addAction(110148, "");
                } else if (TextUtils.equals(strZQWF, "ZJQ")) {
                    UserDao.getInstance(JcfootballActivity.this).addAction(110153, "");
                } else if (TextUtils.equals(strZQWF, "BF")) {
                    UserDao.getInstance(JcfootballActivity.this).addAction(110158, "");
                } else if (TextUtils.equals(strZQWF, "BQC")) {
                    UserDao.getInstance(JcfootballActivity.this).addAction(110164, "");
                }


                // This is the same gate as jczqSubmit2. ZQHH and SPFRQNEW need the mixed adapter; other types
                // need the list adapter unless SINGLE, which uses the per-tab adapters.
                if (TextUtils.equals(strZQWF, "ZQHH") || TextUtils.equals(strZQWF, "SPFRQNEW") ? (jczq_hhtz_adapter != null) : (jclist_adapter != null || TextUtils.equals(strZQWF, "SINGLE"))) {
                    // SINGLE, or the right tab in any type, clears the operate items of that
                    // side's adapter. Otherwise the mixed adapter or the list adapter is reset.
                    // When nothing is picked, a toast is shown instead.
                    if (TextUtils.equals(strZQWF, "SINGLE") || mIsTableRight) {
                        if (mIsTableRight) {
                            if (mFootballBaseAdapterRight != null && mFootballBaseAdapterRight.countSelectedMatches() > 0) {
                                mFootballBaseAdapterRight.clearOperateItems();
                                updateSelectedNum(mFootballBaseAdapterRight.countSelectedMatches());
                                mFootballBaseAdapterRight.notifyDataSetChanged();
                            } else {
                                ShowShortToast(R.string.no_selection_session);
                            }
                        } else {
                            if (mFootballBaseAdapterLeft != null && mFootballBaseAdapterLeft.countSelectedMatches() > 0) {
                                UserDao.getInstance(self).addAction(42006, null);
                                mFootballBaseAdapterLeft.clearOperateItems();
                                updateSelectedNum(mFootballBaseAdapterLeft.countSelectedMatches());
                                mFootballBaseAdapterLeft.notifyDataSetChanged();
                            } else {
                                ShowShortToast(R.string.no_selection_session);
                            }
                        }
                    } else {
                        if (TextUtils.equals(strZQWF, "ZQHH") || TextUtils.equals(strZQWF, "SPFRQNEW")) {
                            UserDao.getInstance(self).addAction(41006, null);
                            if (jczq_hhtz_adapter.getSelNum() >= 1) {
                                jczq_hhtz_adapter.clearSel();
                            } else {
                                ShowShortToast(R.string.no_selection_session);
                            }
                        } else if (jclist_adapter.getSelectedCount() >= 1) {
                            jclist_adapter.resetBets();
                        } else {
                            ShowShortToast(R.string.no_selection_session);
                        }

                    }
                    if (jclist.getVisibility() == View.VISIBLE) {
                        jclist.postInvalidate();
                    }
                    // The footer returns to its empty-state hint even when only the toast was
                    // shown.
                    updateSelectedNum(0);
                }
            }
        });

        buy_jcxh_Button02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jczqSubmit2();
                // 记录投注点击
                OrderReportHelper.recordCode("b1");
            }
        });
    }

    /**
     * Decided once, when initView runs. In SINGLE the basketball link and its tip are hidden;
     * otherwise tapping the link opens JcBasketballActivity and finishes this screen.
     */
    private void initNoData() {
        no_data = findViewById(R.id.no_data);
        if(TextUtils.equals(strZQWF, "SINGLE"))
        {
            findViewById(R.id.tv_go).setVisibility(View.GONE);
            findViewById(R.id.tv_go_tip).setVisibility(View.GONE);
        }else {
            findViewById(R.id.tv_go).setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(self,JcBasketballActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    private void checkNoDataView(int match){
        // Callers pass group counts or filter totals; 0 swaps the list for the no-data view, and
        // any other value shows the list.
        if (match == 0) {
            jclist.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        } else {
            jclist.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
        }
    }

    //批量选择的数据
    private void updateSelectedDatas(Intent _intent) {
        // Writes back the picks that FootballSubmitConfirmActivity returns when it ends without
        // RESULT_OK. Outside SINGLE on the left tab the extra is read as a ChildDTO list;
        // otherwise it is read as FootballSelectResults for the current side's adapter.
        if (null != _intent) {
            Serializable selectedList = _intent.getSerializableExtra("selectedlist_tag");
            if (selectedList != null) {
                if (!TextUtils.equals(strZQWF, "SINGLE") && !mIsTableRight) {
                    @SuppressWarnings("unchecked")
                    List<ChildDTO> selects = (List<ChildDTO>) selectedList;
                    if (groups != null && selects != null) {
                        if (groups.size() > 0) {
                            for (GroupDTO dto : groups) {
                                for (ChildDTO childDTO : dto.children) {
                                    // Every row is cleared first and then filled from the returned
                                    // entry with the same issueNo (the MID). Rows that are not in
                                    // the returned list end up with no picks.
                                    childDTO.clearAnswers();

                                    for (ChildDTO select : selects) {

                                        if (childDTO.getIssueNo().equals(select.getIssueNo())) {
                                            childDTO.bfAnswer = select.bfAnswer;
                                            childDTO.bqcAnswer = select.bqcAnswer;
                                            childDTO.zjqAnswer = select.zjqAnswer;
                                            childDTO.spfAnswer = select.spfAnswer;
                                            childDTO.rqAnswer = select.rqAnswer;
                                            childDTO.matchKey = select.matchKey;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (TextUtils.equals(strZQWF, "ZQHH") || TextUtils.equals(strZQWF, "SPFRQNEW")) {
                        if (jczq_hhtz_adapter != null) {
                            jczq_hhtz_adapter.selects.clear();

                            // The returned list carries no positions, so selects is emptied and
                            // rebuilt from the restored answer strings.
                            jczq_hhtz_adapter.updateSelectsByData();
                            updateSelectedNum(jczq_hhtz_adapter.getSelNum());
                            jczq_hhtz_adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (jclist_adapter != null) {
                            // The list adapter's position set is emptied before selectAllBets
                            // runs, and then the footer count is refreshed.
                            jclist_adapter.getSelectedPositions().clear();
                            jclist_adapter.selectAllBets();
                            updateSelectedNum(jclist_adapter.getSelectedCount());
                            jclist_adapter.notifyDataSetChanged();
                        }
                    }

                } else {//单关固赔

                    @SuppressWarnings("unchecked")
                    List<FootballSelectResult> selects = (List<FootballSelectResult>) selectedList;
                    FootballBaseAdapter adapter = mFootballBaseAdapterLeft;
                    if (mIsTableRight) {
                        adapter = mFootballBaseAdapterRight;
                    }
                    if (selects != null && adapter != null) {
                        // Walks every group of the side's adapter. A match is restored when its
                        // getExtra1 equals the returned match id; the returned operate item is
                        // copied over a cleared one.
                        int count = adapter.getGroupCount();
                        for(int i = 0; i < count;i++)
                        {
                            FootballMatchData.MatchGroup group = (FootballMatchData.MatchGroup)adapter.getGroup(i);
                            for (int j = 0; j < group.getMatchCount(); j ++)
                            {
                                FootballMatchData.MatchItem item = (FootballMatchData.MatchItem) group.getMatches().get(j);
                                FootballOperateItem opItem = adapter.getOperateItem(i,j);
                                if (opItem != null)
                                {
                                    opItem.clearAll();
                                    for (FootballSelectResult select : selects)
                                    {
                                        if (item.getExtra1().equals(select.getMatchId()))
                                        {
                                            opItem.copyFrom(select.getOperateItem());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        adapter.notifySelectedNum();
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }


    /**
     * Checks the current picks and opens FootballSubmitConfirmActivity with request 141. Branch
     * order matters: YZJS, then ZQHH and SPFRQNEW, then BF, then SINGLE or the right tab, then the
     * remaining list types. Counts must be 1 to 15. YZJS needs exactly one; a single pick
     * otherwise needs isSingleAllowed(), except in BF and in the SINGLE adapters.
     */
    public void jczqSubmit2() {

        if (TextUtils.equals(strZQWF, "ZQHH") || TextUtils.equals(strZQWF, "SPFRQNEW") ? (jczq_hhtz_adapter != null) : (jclist_adapter != null || TextUtils.equals(strZQWF, "SINGLE"))) {
            // Reports an event named after the play tag through MobclickAgent, for example
            // jcfootball_BF_commit.
            MobclickAgent.onEvent(self, "jcfootball_" + strZQWF + "_commit");
            if (strZQWF.equals("YZJS")) {
                // Zero picks shows one toast and two or more picks show another, so only exactly
                // one match reaches the confirm screen.
                if (jclist_adapter.getSelectedCount() > 0) {

                    if (jclist_adapter.getSelectedCount() < 2) {
                        UserDao.getInstance(self).addAction(41019, getOtherString((ArrayList<ChildDTO>) jclist_adapter.getSelectedChildren()));
                        Intent i = new Intent(this, FootballSubmitConfirmActivity.class);
                        i.putExtra("issue_tag", issueName);
                        i.putExtra("playtype_tag", strZQWF);
                        i.putExtra("selectedlist_tag", (ArrayList<ChildDTO>) jclist_adapter.getSelectedChildren());
                        startActivityForResult(i, 141);
                    } else {
                        ShowShortToast(R.string.select_at_least_one_please);
                    }
                } else {
                    ShowShortToast(R.string.select_at_least_one);
                }
            } else if (TextUtils.equals(strZQWF, "ZQHH") || TextUtils.equals(strZQWF, "SPFRQNEW")) {
                if (jczq_hhtz_adapter.getSelNum() > 0) {
                    // getSelNum below 16 caps a pass bet at 15 matches; at 16 the user gets the
                    // fifteen-games toast.
                    if (jczq_hhtz_adapter.getSelNum() < 16) {
                        if ("ZQHH".equals(strZQWF)) {
                            UserDao.getInstance(self).addAction(41009, getOtherString((ArrayList<ChildDTO>) jczq_hhtz_adapter.getSelectDtos()));
                        } else if ("SPF".equals(strZQWF) || "YZJS".equals(strZQWF) || "RQSPF".equals(strZQWF)) {
                            UserDao.getInstance(self).addAction(41019, getOtherString((ArrayList<ChildDTO>) jczq_hhtz_adapter.getSelectDtos()));
                        }
                        // A single selected row passes only when that match allows single betting.
                        // Otherwise the user is asked for two matches and nothing opens.
                        if (jczq_hhtz_adapter.getSelNum() == 1) {
                            ArrayList<ChildDTO> list = (ArrayList<ChildDTO>) jczq_hhtz_adapter.getSelectDtos();
                            if (list.size() == 1 && !list.get(0).isSingleAllowed()) {
                                ShowShortToast(R.string.select_at_least_two);
                                return;
                            }

                        }

                        Intent intent = new Intent(this, FootballSubmitConfirmActivity.class);
                        intent.putExtra("issue_tag", issueName);
                        // SPFRQNEW picks are the SPF and RQSPF part of a mixed bet, and the confirm
                        // screen handles pass bets of them as ZQHH (its SPFRQNEW is single only).
                        intent.putExtra("playtype_tag", "SPFRQNEW".equals(strZQWF) ? "ZQHH" : strZQWF);
                        intent.putExtra("selectedlist_tag", (ArrayList<ChildDTO>) jczq_hhtz_adapter.getSelectDtos());
                        startActivityForResult(intent, 141);
                    } else {
                        ShowShortToast(R.string.select_fifteen_games_at_most);
                    }
                } else {

                    ShowShortToast(R.string.select_at_least_one);
                }
            } else if (strZQWF.equals("BF")) {

                // BF has no single-match check, so one score pick goes through.
                if (jclist_adapter.getSelectedCount() > 0) {
                    if (jclist_adapter.getSelectedCount() < 16) {
                        UserDao.getInstance(self).addAction(41040, getOtherString((ArrayList<ChildDTO>) jclist_adapter.getSelectedChildren()));
                        Intent i = new Intent(this, FootballSubmitConfirmActivity.class);
                        i.putExtra("issue_tag", issueName);
                        i.putExtra("playtype_tag", strZQWF);
                        i.putExtra("selectedlist_tag", (ArrayList<ChildDTO>) jclist_adapter.getSelectedChildren());
                        startActivityForResult(i, 141);
                    } else {
                        ShowShortToast(R.string.select_fifteen_games_at_most);
                    }
                } else {
                    ShowShortToast(R.string.select_at_least_one);
                }

            } else if (mIsTableRight || TextUtils.equals(strZQWF, "SINGLE")) {//单关固赔
                // The SINGLE adapters report their picks through buildSelectResults. The confirm
                // screen gets single_tag true and a play tag chosen by side: ZQHH for the right
                // tab and SPFRQNEW for the left. On the right tab in other types, the tag stays
                // strZQWF.
                FootballBaseAdapter _adapter = mFootballBaseAdapterLeft;
                if (mIsTableRight) {
                    _adapter = mFootballBaseAdapterRight;
                }
                if (null != _adapter && _adapter.countSelectedMatches() > 0) {
                    if (_adapter.countSelectedMatches() < 16) {
                        Intent i = new Intent(this, FootballSubmitConfirmActivity.class);
                        String play_type_SINGLE = strZQWF;

                        if ("SINGLE".equals(strZQWF)) {
                            if (mIsTableRight) {
                                UserDao.getInstance(this).addAction(42009, getOtherStringbyFootballSelect((ArrayList<FootballSelectResult>)_adapter.buildSelectResults()));
                                play_type_SINGLE = "ZQHH";
                            } else {
                                UserDao.getInstance(this).addAction(42019, getOtherStringbyFootballSelect((ArrayList<FootballSelectResult>)_adapter.buildSelectResults()));
                                play_type_SINGLE = "SPFRQNEW";
                            }
                        }
                        i.putExtra("single_tag", true);
                        i.putExtra("issue_tag", issueName);
                        i.putExtra("playtype_tag", play_type_SINGLE);
                        i.putExtra("selectedlist_tag", (ArrayList<FootballSelectResult>)_adapter.buildSelectResults());
                        startActivityForResult(i, 141);
                    } else {
                        ShowShortToast(R.string.select_fifteen_games_at_most);
                    }
                } else {
                    ShowShortToast(R.string.select_at_least_one);
                }


            } else {

                // The types that reach this branch are SPF, RQSPF, ZJQ and BQC, which use the list
                // adapter. Only SPF, RQSPF and ZJQ record an action code here.
                if (jclist_adapter.getSelectedCount() > 0) {

                    if (jclist_adapter.getSelectedCount() < 16) {
                        if (TextUtils.equals(strZQWF, "SPF") || TextUtils.equals(strZQWF, "RQSPF")) {
                            UserDao.getInstance(self).addAction(41019, getOtherString((ArrayList<ChildDTO>) jclist_adapter.getSelectedChildren()));
                        } else if ("ZJQ".equals(strZQWF)) {
                            UserDao.getInstance(self).addAction(41031, getOtherString((ArrayList<ChildDTO>) jclist_adapter.getSelectedChildren()));
                        }
                        if (jclist_adapter.getSelectedCount() == 1) {
                            ArrayList<ChildDTO> list = (ArrayList<ChildDTO>) jclist_adapter.getSelectedChildren();
                            if (list.size() == 1 && !list.get(0).isSingleAllowed()) {
                                ShowShortToast(R.string.select_at_least_two);
                                return;
                            }

                        }
                        Intent i = new Intent(this, FootballSubmitConfirmActivity.class);
                        i.putExtra("issue_tag", issueName);
                        i.putExtra("playtype_tag", strZQWF);
                        i.putExtra("selectedlist_tag", (ArrayList<ChildDTO>) jclist_adapter.getSelectedChildren());
                        startActivityForResult(i, 141);
                    } else {
                        ShowShortToast(R.string.select_fifteen_games_at_most);
                    }
                } else {

                    // With nothing picked, this branch shows the at-least-two toast, where the
                    // other branches show the at-least-one toast.
                    ShowShortToast(R.string.select_at_least_two);
                }

            }

        }
    }


    /**
     * Builds {MatchID:"id1,id2"} from each row's getMatchStatus and cuts the trailing comma.
     * Example: ids 101 and 102 give {MatchID:"101,102"}. An empty list gives {MatchID:"} because
     * the cut then removes the opening quote.
     */
    private String getOtherString(List<ChildDTO> list) {
        String strmatchuid = "{MatchID:\"";
        for (ChildDTO s : list) {
            strmatchuid += s.getMatchStatus() + ",";
        }
        return strmatchuid.substring(0, strmatchuid.length() - 1) + "\"}";
    }

    /**
     * Same format as getOtherString, with ids taken from getMatchItem().getExtra2().
     */
    private String getOtherStringbyFootballSelect(List<FootballSelectResult> list){
        String strmatchuid = "{MatchID:\"";
        for (FootballSelectResult s : list) {
            strmatchuid += s.getMatchItem().getExtra2() + ",";
        }
        return strmatchuid.substring(0, strmatchuid.length() - 1) + "\"}";
    }

    public static void handleClickEvent(String lotKeyTag, View v) {
        // Counts clicks per key, starting at 1: two calls with "BF" leave sClickCount["BF"] at 2.
        // The view argument is not read.
        if (lotKeyTag == null || sClickCount == null)
            return;
        Integer count = sClickCount.get(lotKeyTag);
        count = (count == null) ? 0 : count;
        sClickCount.put(lotKeyTag, ++count);
    }

    public void handleClickEvent(View v) {
        // Same counting, keyed by the current play tag. Every answer button in the mixed adapter
        // calls this.
        if (strZQWF == null || sClickCount == null) return;
        Integer count = sClickCount.get(strZQWF);
        count = (count == null) ? 0 : count;
        sClickCount.put(strZQWF, ++count);
    }

    public boolean getmistableright() {
        return mIsTableRight;
    }

    // 解析接口返回的期次列表
    private List<Map<String, Object>> getCurrentlData(String message) {
        // Parses the whole response again and converts its data field into maps. A JSON or cast
        // error is logged and an empty list is returned, which getMatchInfo then reads as having
        // no issues.
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        try {
            JSONObject resultObj = (JSONObject) new JSONTokener(message).nextValue();
            dataList = ConvertJsonToList.toMapList(resultObj.getString("data"));
        } catch (JSONException e) {
            Log.e("error", e.toString());
        } catch (ClassCastException e) {
            Log.e(TAG, e.getMessage());
        }
        return dataList;
    }


    private void getData() {

        // Status 4 is shown while the request runs. Later, 0 follows a good parse, 2 a parse or
        // server error, and 3 a null body or a network failure.
        loading.setStatus(4);

        // Sends request "202" with an empty JSON body. The onSuccess override below casts the
        // result to String and passes it to handleSuccess.
        HttpClient.request("https://api.lottery.example/basedata/public/securityMobileHandler.do", "202", "{}", new ResponseCallback() {
            public void handleSuccess(HttpResponse response, String data) {
                super.onSuccess(response, data);
                if (data != null) {

                    try {
                        boolean parse_success = false;
                        JSONObject resultObj = (JSONObject) new JSONTokener(data).nextValue();
                        // Success needs code 0 and a data field that is neither empty nor "{}".
                        // Anything else ends in status 2 with the server's msg as the error text.
                        if (resultObj.optInt("code", -1) == 0) {
                            if (!"".equals(resultObj.getString("data")) && !"{}".equals(resultObj.getString("data"))) {
                                // Order matters: issueData feeds getMatchInfo, which fills groups,
                                // and mBackupMatchData must be set before getDisplayMatchInfo
                                // reads it. Tab 0 is selected before the SINGLE setup, so the left
                                // side is the default.
                                issueData = getCurrentlData(data);
                                mBackupMatchData = FootballMatchParser.parseMatchData(resultObj.getString("data"));
                                getMatchInfo();
                                tabLayout.getTabAt(0).select();
                                // In SINGLE, when no match qualifies for the left tab, the
                                // right-tab adapter is built and tab 1 is selected instead.
                                if (TextUtils.equals(strZQWF, "SINGLE")) {
                                    // 胜平负数据
                                    mDisplayMatchData = getDisplayMatchInfo(strZQWF, false);
                                    if (mDisplayMatchData.getGroups().size() == 0) {
                                        mDisplayMatchData = getDisplayMatchInfo(strZQWF, true);
                                        mFootballBaseAdapterRight = new FootballScoreAdapter(mDisplayMatchData, self, jclist, strZQWF, mFrm);
                                        tabLayout.getTabAt(1).select();
                                        jclist.setAdapter(mFootballBaseAdapterRight);
                                    } else {
                                        mFootballBaseAdapterLeft = new FootballSingleAdapter(mDisplayMatchData, self, jclist, strZQWF, mFrm);
                                        jclist.setAdapter(mFootballBaseAdapterLeft);
                                    }
                                } else if (TextUtils.equals(strZQWF, "ZQHH") || TextUtils.equals(strZQWF, "SPFRQNEW")) {
                                    jczq_hhtz_adapter = new FootBallHHTZAdapter(self, groups);
                                    jclist.setAdapter(jczq_hhtz_adapter);
                                    // Runs after the mixed adapter exists, because
                                    // hongdongParameter returns early while jczq_hhtz_adapter is
                                    // null.
                                    hongdongParameter();
                                } else {
                                    jclist_adapter = new FootballBetListAdapter(self,
                                            groups, strZQWF, mFrm, jclist);
                                    jclist.setAdapter(jclist_adapter);
                                }
                                expandAllGroups();
                                loading.setStatus(0);
                                parse_success = true;

                            }
                        }
                        if (!parse_success) {
                            loading.setErrorText(resultObj.optString("msg"));
                            loading.setStatus(2);
                        }
                    } catch (JSONException e) {
                        loading.setStatus(2);
                        Log.e("error", e.toString());
                    } catch (ClassCastException e) {
                        loading.setStatus(2);
                        Log.e(TAG, e.getMessage());
                    }

                    // The mixed-type guide is considered whenever issueData is not empty, even if
                    // this response failed to parse and the data came from an earlier load.
                    if (issueData != null && issueData.size() > 0) {
                        showJcFootballGuide();
                    }
                } else {
                    loading.setStatus(3);
                }
                // The empty view counts FootballMatchData groups in SINGLE or on the right tab,
                // and GroupDTO groups otherwise, with a null groups list counting as 0.
                if (TextUtils.equals(strZQWF, "SINGLE") || mIsTableRight){
                    checkNoDataView(mDisplayMatchData.getGroups().size());
                }else{
                    checkNoDataView((groups == null ? 0 : groups.size()));
                }
            }

            @Override
            public void onFail(int status, String message) {
                super.onFail(status, message);
                // A network failure shows status 3, the same status as a null body.
                loading.setStatus(3);
            }

            @Override
            public void onSuccess(HttpResponse response, Object result) {
                handleSuccess(response, (String) result);
            }
        });
    }

    /**
     * Expands every group of the current adapter. It does nothing before an adapter has been set.
     */
    private void expandAllGroups() {
        if (jclist != null && jclist.getExpandableListAdapter() != null) {
            final ExpandableListAdapter adapter = jclist.getExpandableListAdapter();
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                jclist.expandGroup(i);
            }
        }
    }

    /**
     * Builds a copy of mBackupMatchData group by group, keeping the items that judgeToDisplay
     * accepts for lotTag and side. Empty groups are dropped, and kept groups carry over their name
     * and label. Example: a group of 5 matches with 2 passing becomes a group of 2; a group with
     * none passing disappears. A null backup gives an empty result.
     */
    public FootballMatchData getDisplayMatchInfo(String lotTag, boolean isScore) {
        FootballMatchData lMatchData = new FootballMatchData();
        if (mBackupMatchData == null)
            return lMatchData;

        for (int i = 0; i < mBackupMatchData.getGroups().size(); ++i) {
            FootballMatchData.MatchGroup lBaseGroup = (FootballMatchData.MatchGroup) mBackupMatchData.getGroups().get(i);
            FootballMatchData.MatchGroup lNewGroup = new FootballMatchData.MatchGroup();
            for (int j = 0; j < lBaseGroup.getMatchCount(); ++j) {
                FootballMatchData.MatchItem lBaseItem = (FootballMatchData.MatchItem) lBaseGroup.getMatches().get(j);
                if (judgeToDisplay(lBaseItem, lotTag, isScore)) {
                    lNewGroup.getMatches().add(lBaseItem);
                }
            }
            if (lNewGroup.getMatchCount() > 0) {
                lNewGroup.setGroupName(lBaseGroup.getGroupName());
                lNewGroup.setGroupLabel(lBaseGroup.getGroupLabel());
                lMatchData.getGroups().add(lNewGroup);
            }
        }

        return lMatchData;
    }

    /**
     * 按赛事、球队和赔率区间筛选当前显示的比赛
     */
    protected FootballMatchData getFilterMatchDatas(List<String> selectCupsList, List<String> selectTeamsList,
                                                    ArrayList<String> selectOddsList, int totalMatch) {
        // Filters mDisplayMatchData with three conditions that must all hold: the cup (getExtra3)
        // is in the list, the lowest playType1 odds falls in a chosen bucket, and the home or away
        // team name is in the list. An empty list accepts everything for its condition, and
        // totalMatch 0 returns an empty result.
        FootballMatchData lMatchData = new FootballMatchData();
        if (totalMatch != 0) {
            for (int i = 0; i < mDisplayMatchData.getGroups().size(); i++) {
                FootballMatchData.MatchGroup lBaseGroup = (FootballMatchData.MatchGroup) mDisplayMatchData.getGroups().get(i);
                FootballMatchData.MatchGroup lNewGroup = new FootballMatchData.MatchGroup();
                for (int j = 0; j < lBaseGroup.getMatchCount(); j++) {
                    FootballMatchData.MatchItem lItem = (FootballMatchData.MatchItem) lBaseGroup.getMatches().get(j);
                    if (selectCupsList.size() == 0 || selectCupsList.contains(lItem.getExtra3())) {
                        boolean oddsMatched;
                        if (selectOddsList.size() == 0) {
                            oddsMatched = true;
                        } else {
                            // min ends as the lowest parsable playType1 odds; the first value
                            // replaces the starting 0. Example: 1.45, 3.20 and 5.80 give 1.45.
                            // Unparsable values are skipped, and if none parse, min stays 0 and no
                            // bucket matches.
                            float min = 0;
                            for (String odds : ((FootballMatchData.MatchItem) lBaseGroup.getMatches().get(j)).getPlayType1().getSelections()) {
                                try {
                                    if (!TextUtils.isEmpty(odds) && (Float.valueOf(odds) < min || min == 0)) {
                                        min = Float.valueOf(odds);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Bucket "0" covers odds above 0 and below 1.5, "1" covers 1.5 to 2
                            // inclusive, and "2" covers above 2. With min 1.45 only "0" matches;
                            // with 2.00 only "1" matches.
                            oddsMatched = (selectOddsList.contains("0") && min < 1.5 && min > 0)
                                    || (selectOddsList.contains("1") && min >= 1.5 && min <= 2)
                                    || (selectOddsList.contains("2") && min > 2);
                        }
                        // Team names are compared whole here, unlike the four-character cut
                        // applied in getMatchInfos.
                        boolean teamMatched = selectTeamsList.size() == 0
                                || selectTeamsList.contains(lItem.getHomeTeam().getName())
                                || selectTeamsList.contains(lItem.getVisitTeam().getName());
                        if (oddsMatched && teamMatched) {
                            lNewGroup.getMatches().add(lBaseGroup.getMatches().get(j));
                        }
                    }
                }
                if (lNewGroup.getMatchCount() > 0) {
                    lNewGroup.setGroupName(lBaseGroup.getGroupName());
                    lNewGroup.setGroupLabel(lBaseGroup.getGroupLabel());
                    lMatchData.getGroups().add(lNewGroup);
                }
            }
        }
        return lMatchData;
    }

    public boolean judgeToDisplay(FootballMatchData.MatchItem lItem, String lotTag, boolean lIsScore) {
        // A null tag or item shows nothing. For the per-play tags, isScore true also requires that
        // play to be single, while false accepts any item with odds. For SINGLE, the left tab
        // needs a single SPF or RQSPF and the right tab needs hasAnySelected().
        if (lotTag == null || lItem == null)
            return false;
        // Play slots used: playType1 for SPF and YZJS, 2 for RQSPF, 3 for ZJQ, 4 for BF and 5 for
        // BQC. A tag not listed below, such as SPFRQNEW, shows nothing.
        boolean ifShow = false;

        // ZQHH ignores the side and shows any item for which hasAnySelection() is true.
        if (TextUtils.equals(lotTag, "ZQHH")) {
            if (lItem.hasAnySelection()) {
                ifShow = true;
            }
        } else if (TextUtils.equals(lotTag, "RQSPF")
                && lItem.getPlayType2().getSelections().size() > 0
                && (!lIsScore || lItem.getPlayType2().isSelected() == lIsScore)) {
            ifShow = true;
        } else if ((TextUtils.equals(lotTag, "YZJS") || TextUtils.equals(lotTag, "SPF"))
                && lItem.getPlayType1().getSelections().size() > 0
                && (!lIsScore || lItem.getPlayType1().isSelected() == lIsScore)) {
            ifShow = true;
        } else if (TextUtils.equals(lotTag, "ZJQ")
                && lItem.getPlayType3().getSelections().size() > 0
                && (!lIsScore || lItem.getPlayType3().isSelected() == lIsScore)) {
            ifShow = true;
        } else if (TextUtils.equals(lotTag, "BF")
                && lItem.getPlayType4().getSelections().size() > 0
                && (!lIsScore || lItem.getPlayType4().isSelected() == lIsScore)) {
            ifShow = true;
        } else if (TextUtils.equals(lotTag, "BQC")
                && lItem.getPlayType5().getSelections().size() > 0
                && (!lIsScore || lItem.getPlayType5().isSelected() == lIsScore)) {
            ifShow = true;
        } else if (TextUtils.equals(lotTag, "SINGLE")
                && ((lIsScore && lItem.hasAnySelected()) || (!lIsScore && judgeSingleSPFOrRQSPF(lItem)))) {
            ifShow = true;
        }

        return ifShow;
    }

    public boolean judgeSingleSPFOrRQSPF(FootballMatchData.MatchItem lItem) {
        // True when SPF or RQSPF is marked single (isSelected) and also has odds. This decides
        // which matches appear on the left SINGLE tab.
        return (lItem.getPlayType1().isSelected() && lItem.getPlayType1().getSelections().size() > 0) ||
                (lItem.getPlayType2().isSelected() && lItem.getPlayType2().getSelections().size() > 0);
    }

    /**
     * Rebuilds groups from issueData for the current strZQWF, with one GroupDTO per issue that
     * passes the key check and keeps at least one convertible match. It runs after each response
     * and on every play-type switch, resetting the footer count each time.
     */
    public void getMatchInfo() {
        groups = new ArrayList<GroupDTO>();
        if (issueData != null) {
            updateSelectedNum(0);

            for (int j = 0; j < issueData.size(); j++) {

                String[] must = {"MCount", "issue", "Wk"};
                // Entries without MCount, issue or Wk are skipped, so they contribute no group.
                if (!AppUtils.containsAllKeys(issueData.get(j), must)) {
                    continue;
                }

                mCount = issueData.get(j).get("MCount").toString();
                issueName = issueData.get(j).get("issue").toString();
                wkName = issueData.get(j).get("Wk").toString();
                List<Map<String, Object>> matches = ConvertJsonToList.toMapList(issueData.get(j).get("Matches").toString());

                //过滤其他玩法
                if (strZQWF.equals("SPF") || strZQWF.equals("YZJS")) {
                    for (int i = 0; i < matches.size(); i++) {
                        String[] PSState = matches.get(i).get("PSState").toString().split(",");
                        if ("".equals(matches.get(i).get("SpSPF").toString()) || PSState.length < 5 || "2".equals(PSState[4])) {
                            matches.remove(i);
                            i--;
                        }
                    }

                } else if (strZQWF.equals("BQC")) {
                    for (int i = 0; i < matches.size(); i++) {
                        String[] PSState = matches.get(i).get("PSState").toString().split(",");
                        if ("||||||||".equals(matches.get(i).get("SpBQC").toString()) || PSState.length < 5 || "2".equals(PSState[3])) {
                            matches.remove(i);
                            i--;
                        }
                    }
                } else if (strZQWF.equals("ZJQ")) {
                    for (int i = 0; i < matches.size(); i++) {
                        String[] PSState = matches.get(i).get("PSState").toString().split(",");
                        if ("|||||||".equals(matches.get(i).get("SpZJQ").toString()) || PSState.length < 5 || "2".equals(PSState[1])) {
                            matches.remove(i);
                            i--;
                        }
                    }
                } else if (strZQWF.equals("BF")) {
                    for (int i = 0; i < matches.size(); i++) {
                        String[] PSState = matches.get(i).get("PSState").toString().split(",");
                        if ("||||||||||||||||||||||||||||||".equals(matches.get(i).get("SpCBF").toString()) || PSState.length < 5 || "2".equals(PSState[2])) {
                            matches.remove(i);
                            i--;
                        }
                    }
                } else if (strZQWF.equals("RQSPF")) {
                    for (int i = 0; i < matches.size(); i++) {
                        String[] PSState = matches.get(i).get("PSState").toString().split(",");
                        if ("".equals(matches.get(i).get("SpRQSPF").toString()) || PSState.length < 5 || "2".equals(PSState[0])) {
                            matches.remove(i);
                            i--;
                        }
                    }
                }

                // mCount is replaced by the count after filtering, and that number appears in the
                // group title.
                mCount = matches.size() + "";
                List<ChildDTO> children = new ArrayList<ChildDTO>();
                for (int i = 0; i < matches.size(); i++) {
                    final ChildDTO _dto = convertMatchData2ChildDTO(matches.get(i));
                    if (_dto != null) {
                        children.add(_dto);
                    }
                }

                // An issue of 8 or more characters gets dashes after its 4th and 6th characters,
                // so 12345678 becomes 1234-56-78. Shorter issues are shown unchanged.
                String issue = issueName;
                if (issue.length() >= 8) {
                    issue = issue.substring(0, 4) + "-" + issue.substring(4, 6) + "-" + issue.substring(6, issue.length());
                }
                // Issues whose matches all failed conversion are left out, so groups.size() can be
                // smaller than issueData.size().
                if (wkName != null && children.size() > 0) {
                    GroupDTO dto = new GroupDTO(issueName, wkName + "  " + issue + "  " + "共" + mCount + "场比赛可投注", children);
                    groups.add(dto);
                }
            }
            // issueName was overwritten on every pass of the loop, so it is set back to the first
            // issue, which submits send as issue_tag.
            if (issueData.size() > 0) {
                if (issueData.get(0).containsKey("issue")) {
                    issueName = issueData.get(0).get("issue").toString();
                }
            }
        }
    }


    /**
     * 筛选比赛
     */
    protected void getMatchInfos(List<String> selectCupsList, ArrayList<String> selectTeamsListInput) {
        // Same per-issue pass as getMatchInfo, but it fills filterGroups and also applies the
        // filter dialog's cup, odds and team choices. filterGroups is reused, so it is cleared
        // first; totalMatchLeft at 0, or missing issueData, leaves it empty.
        if (filterGroups == null) {
            filterGroups = new ArrayList<GroupDTO>();
        } else {
            filterGroups.clear();
        }
        if (totalMatchLeft == 0) {
            return;
        }
        if (issueData == null) {
            return;
        }
        updateSelectedNum(0);

        for (int j = 0; j < issueData.size(); j++) {

            mCount = issueData.get(j).get("MCount").toString();
            issueName = issueData.get(j).get("issue").toString();
            wkName = issueData.get(j).get("Wk").toString();
            List<Map<String, Object>> matches = ConvertJsonToList.toMapList(issueData.get(j).get("Matches").toString());

            //过滤其他玩法
            if (strZQWF.equals("SPF") || strZQWF.equals("YZJS")) {
                for (int i = 0; i < matches.size(); i++) {
                    String[] PSState = matches.get(i).get("PSState").toString().split(",");
                    if ("".equals(matches.get(i).get("SpSPF").toString()) || PSState.length < 5 || "2".equals(PSState[4])) {
                        matches.remove(i);
                        i--;
                    }
                }

            } else if (strZQWF.equals("BQC")) {
                for (int i = 0; i < matches.size(); i++) {
                    String[] PSState = matches.get(i).get("PSState").toString().split(",");
                    if ("||||||||".equals(matches.get(i).get("SpBQC").toString()) || PSState.length < 5 || "2".equals(PSState[3])) {
                        matches.remove(i);
                        i--;
                    }
                }
            } else if (strZQWF.equals("ZJQ")) {
                for (int i = 0; i < matches.size(); i++) {
                    String[] PSState = matches.get(i).get("PSState").toString().split(",");
                    if ("|||||||".equals(matches.get(i).get("SpZJQ").toString()) || PSState.length < 5 || "2".equals(PSState[1])) {
                        matches.remove(i);
                        i--;
                    }
                }
            } else if (strZQWF.equals("BF")) {
                for (int i = 0; i < matches.size(); i++) {
                    String[] PSState = matches.get(i).get("PSState").toString().split(",");
                    if ("||||||||||||||||||||||||||||||".equals(matches.get(i).get("SpCBF").toString()) || PSState.length < 5 || "2".equals(PSState[2])) {
                        matches.remove(i);
                        i--;
                    }
                }
            } else if (strZQWF.equals("RQSPF")) {
                for (int i = 0; i < matches.size(); i++) {
                    String[] PSState = matches.get(i).get("PSState").toString().split(",");
                    if ("".equals(matches.get(i).get("SpRQSPF").toString()) || PSState.length < 5 || "2".equals(PSState[0])) {
                        matches.remove(i);
                        i--;
                    }
                }
            }
            mCount = matches.size() + "";
            List<ChildDTO> children = new ArrayList<ChildDTO>();
            for (int i = 0; i < matches.size(); i++) {
                // The cup filter compares against the match's NMm value, and an empty list lets
                // every match through.
                if (selectCupsList.size() == 0 || selectCupsList.contains(matches.get(i).get("NMm"))) {

                    // 取当前玩法的最低赔率
                    float min = 0;
                    // The odds string follows the play: SpSPF by default (which also covers ZQHH,
                    // SPFRQNEW and YZJS), otherwise SpBQC, SpZJQ, SpCBF or SpRQSPF. Dashes become
                    // pipes so both separators split. Example: "1.80|3.10-4.20" gives a min of
                    // 1.80.
                    String oddsText = matches.get(i).get("SpSPF").toString();
                    if (strZQWF.equals("BQC")) {
                        oddsText = matches.get(i).get("SpBQC").toString();
                    } else if (strZQWF.equals("ZJQ")) {
                        oddsText = matches.get(i).get("SpZJQ").toString();
                    } else if (strZQWF.equals("BF")) {
                        oddsText = matches.get(i).get("SpCBF").toString();
                    } else if (strZQWF.equals("RQSPF")) {
                        oddsText = matches.get(i).get("SpRQSPF").toString();
                    }
                    if (oddsText != null) {
                        oddsText = oddsText.replace("-", "|");
                        String[] mins = oddsText.split("\\|");
                        for (String temp : mins) {
                            try {
                                if (!TextUtils.isEmpty(temp)) {
                                    if (Float.valueOf(temp) < min || min == 0) {
                                        min = Float.valueOf(temp);
                                    }
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                    }

                    // Uses the same buckets as getFilterMatchDatas, read here from
                    // mSelectOddsLeft.
                    boolean mSpfSpIsInOddsRangeLeft = false;
                    boolean mTeamIsSelected;
                    if (mSelectOddsLeft.size() == 0) {
                        mSpfSpIsInOddsRangeLeft = true;
                    } else {
                        if (mSelectOddsLeft.contains("0") && min < 1.5 && min > 0) {
                            mSpfSpIsInOddsRangeLeft = true;
                        } else if (mSelectOddsLeft.contains("1") && min >= 1.5 && min <= 2) {
                            mSpfSpIsInOddsRangeLeft = true;
                        } else if (mSelectOddsLeft.contains("2") && min > 2) {
                            mSpfSpIsInOddsRangeLeft = true;
                        }
                    }
                    if (selectTeamsListInput.size() == 0) {
                        mTeamIsSelected = true;
                    } else {
                        // The filter offers team names cut to four characters, as the rows show them.
                        String hteam = matches.get(i).get("HTeam").toString();
                        String vteam = matches.get(i).get("VTeam").toString();
                        mTeamIsSelected = selectTeamsListInput.contains(hteam.length() > 4 ? hteam.substring(0, 4) : hteam) ||
                                selectTeamsListInput.contains(vteam.length() > 4 ? vteam.substring(0, 4) : vteam);
                    }

                    // Only rows that pass the cup, odds and team checks are converted. The group
                    // title then counts these rows rather than the issue's total.
                    if (mSpfSpIsInOddsRangeLeft && mTeamIsSelected) {
                        final ChildDTO _dto = convertMatchData2ChildDTO(matches.get(i));
                        if (_dto != null) {
                            children.add(_dto);
                        }
                    }

                }

            }
            String issue = issueName;
            if (issue.length() >= 8) {
                issue = issue.substring(0, 4) + "-" + issue.substring(4, 6) + "-" + issue.substring(6, issue.length());
            }
            if (wkName != null && children.size() > 0) {
                GroupDTO dto = new GroupDTO(issueName, wkName + "  " + issue + "  " + "共" + children.size() + "场比赛可投注", children);
                filterGroups.add(dto);
            }
        }
        if (issueData.size() > 0) {
            if (issueData.get(0).containsKey("issue")) {
                // 取最小期号
                int tmpIssueI = Utility.toInt(issueData.get(0).get("issue").toString());
                // The smallest issue number across all issues becomes issueName. Utility.toInt
                // is given each entry's "issue" value. A result of 0 is treated as unparsed,
                // and the raw "issue" of the first entry is used instead.
                for (Map<String, Object> map : issueData) {
                    int current = Utility.toInt(map.get("issue").toString());
                    if (current < tmpIssueI) {
                        tmpIssueI = current;
                    }
                }
                if (tmpIssueI != 0) {
                    issueName = String.valueOf(tmpIssueI);
                } else  {
                    issueName = issueData.get(0).get("issue").toString();
                }
            }
        }
    }

    /**
     * When an opened row would run past the list's bottom, scrolls the list so the row's bottom
     * sits at the bottom edge. Example: a list 1000 px tall, a row top of 900 and a measured
     * height of 300 give 1200 ≥ 1000, so the row's position is placed 700 px from the top. The
     * position is looked up at x 10, level with the row's top.
     */
    private void AdjustBottomPosition(final ListView _list, View _view_child) {

        int pos = _list.pointToPosition(10, _view_child.getTop());

        int bottom = 0;
        _view_child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bottom += _view_child.getMeasuredHeight();

        if (_view_child.getTop() + bottom >= _list.getHeight()) {
            _list.setSelectionFromTop(pos, (_list.getHeight() - bottom));
        }

    }

    private void measureLayout(View view, boolean isExpanded) {
        // Measures the panel at screen width minus 10 dp, exact, with an unspecified height. When
        // collapsed, its bottom margin becomes minus its measured height and it is GONE; when
        // expanded, the margin is 0. Example: a 120 px panel gets margin -120 when collapsed. This
        // runs on every bind, so a recycled view matches its row's expanded flag.
        view.measure(View.MeasureSpec.makeMeasureSpec((int) (mDisplayMetrics.widthPixels
                - 10.0F * mDisplayMetrics.density), View.MeasureSpec.EXACTLY), 0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (isExpanded) {
            layoutParams.bottomMargin = 0;
            view.setVisibility(View.VISIBLE);
        } else {
            layoutParams.bottomMargin = -view.getMeasuredHeight();
            view.setVisibility(View.GONE);
        }
    }

    private void startAnimation(View view) {
        BottomSlideAnimation animation = new BottomSlideAnimation(view);
        animation.setAnimationListener(animlistener);
        // The flag is set before the animation starts, and animlistener clears it when the
        // animation ends.
        isAminating = true;
        view.startAnimation(animation);
    }

    // 混合过关新手引导
    private void showJcFootballGuide() {
        // Shown only in ZQHH, after a 400 ms delay so the list has laid out its rows. The tag is
        // checked again inside the delayed task because it may have changed meanwhile. At least
        // two child views are required; three hints anchor to views in the second child and two to
        // views outside the list.
        if (strZQWF.equals("ZQHH")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (strZQWF.equals("ZQHH")) {
                        List<UserGuide.GuideItem> guideItems = new ArrayList<UserGuide.GuideItem>();
                        if (jclist.getChildCount() > 1) {
                            View childAt = jclist.getChildAt(1);
                            guideItems.add(new UserGuide.GuideItem("1.比赛左上角标签代表此\n场次可直接进行单关投注",
                                    childAt.findViewById(R.id.iv_football_single)));
                            guideItems.add(new UserGuide.GuideItem("2.选择你预测的比赛结果",
                                    childAt.findViewById(R.id.btn_item_s)));
                            guideItems.add(new UserGuide.GuideItem("3.数字表示让球，\n在主队实际比分上进行加减",
                                    childAt.findViewById(R.id.txt_jczq_spf_rq_02)));
                            guideItems.add(new UserGuide.GuideItem("4.点击展开赛事分析\n为投注做参考",
                                    findViewById(R.id.tv_item_endtime)));
                            guideItems.add(new UserGuide.GuideItem("5.场次太多？\n点击轻松筛选想投注的比赛",
                                    findViewById(R.id.action_right_one)));
                            mUserGuide = new UserGuide(self, "jcfootballGuide", guideItems);
                            mUserGuide.show();
                        }
                    }
                }
            }, 400L);
        }
    }

    private ChildDTO convertMatchData2ChildDTO(Map<String, Object> matchData) {
        // Turns one match map into a ChildDTO. It returns null when a required key is missing, or
        // when HomeRank exists without the other analysis keys, and callers skip null results. The
        // DG…Status values become per-play counts, which getChildView and updateSelectedNum
        // compare with 1 to mark single betting.
        if (AppUtils.containsAllKeys(matchData, new String[]{"MID", "NMm", "ETime", "HTeam", "VTeam", "Rq", "SpRQSPF", "SpSPF", "SpBQC", "SpZJQ"})) {

            String mid = matchData.get("MID").toString();
            String ming = matchData.get("NMm").toString();
            String times = matchData.get("ETime").toString();
            String hteam = matchData.get("HTeam").toString();
            String rq = matchData.get("Rq").toString();
            String vteam = matchData.get("VTeam").toString();

            String rqspf = matchData.get("SpRQSPF").toString();
            String spf = matchData.get("SpSPF").toString();
            String bqc = matchData.get("SpBQC").toString();
            String zjq = matchData.get("SpZJQ").toString();

            int spf_status = (Integer) matchData.get("DGSPFStatus");
            int rqspf_status = (Integer) matchData.get("DGRQSPFStatus");
            int zjq_status = (Integer) matchData.get("DGZJQStatus");
            int bf_status = (Integer) matchData.get("DGCBFStatus");
            int bqc_status = (Integer) matchData.get("DGBQCStatus");

            // When HomeRank is absent, the fields are reset to null so the previous match's values
            // do not carry over.
            if (matchData.containsKey("HomeRank")) {
                if (AppUtils.containsAllKeys(matchData, new String[]{"HomeRank", "AwayRank", "HAHistory", "HomeHistory", "AwayHistory", "AvgSP", "MatchID"})) {
                    HomeRank = matchData.get("HomeRank").toString();
                    AwayRank = matchData.get("AwayRank").toString();
                    HAHistory = matchData.get("HAHistory").toString();
                    HomeHistory = matchData.get("HomeHistory").toString();
                    AwayHistory = matchData.get("AwayHistory").toString();
                    AvgSP = matchData.get("AvgSP").toString();
                    MatchID = matchData.get("MatchID").toString();
                } else {
                    return null;
                }
            } else {
                HomeRank = null;
                AwayRank = null;
                HAHistory = null;
                HomeHistory = null;
                AwayHistory = null;
                AvgSP = null;
                MatchID = null;
            }

            ChildDTO.Option SPF = new ChildDTO.Option();
            ChildDTO.Option RQSPF = new ChildDTO.Option();
            ChildDTO.PsDetailState pSDetailState = new ChildDTO.PsDetailState();


            try {

                // OptionSPF and OptionRQSPF are JSON strings holding WinRate, DrawRate and
                // LossRate, formatted for the percentage row. A malformed one throws
                // JSONException, which skips the rest of this block (reason, Hd and PSState) while
                // the row is still returned.
                Object spfObj = matchData.get("OptionSPF");
                Object rqspfObj = matchData.get("OptionRQSPF");

                if (spfObj != null) {
                    String spfStr = spfObj.toString();
                    if (spfStr != null) {
                        JSONObject spfOption = new JSONObject(spfStr);
                        if (spfOption != null) {
                            SPF.setWinRate(StrUtil.formatRate(spfOption.optString("WinRate")));
                            SPF.setDrawRate(StrUtil.formatRate(spfOption.optString("DrawRate")));
                            SPF.setLossRate(StrUtil.formatRate(spfOption.optString("LossRate")));
                        }
                    }
                }

                if (rqspfObj != null) {
                    String rqspfStr = rqspfObj.toString();
                    if (rqspfStr != null) {
                        JSONObject rqspfOption = new JSONObject(rqspfStr);
                        if (rqspfOption != null) {
                            RQSPF.setWinRate(StrUtil.formatRate(rqspfOption.optString("WinRate")));
                            RQSPF.setDrawRate(StrUtil.formatRate(rqspfOption.optString("DrawRate")));
                            RQSPF.setLossRate(StrUtil.formatRate(rqspfOption.optString("LossRate")));
                        }
                    }
                }

                //停售理由
                if (matchData.get("Reason") != null) {
                    pSDetailState.setStateName(matchData.get("Reason").toString());
                }

                // Hd becomes sortOrder, and bindSaleStatus treats 0 as the whole match being
                // stopped.
                if (matchData.get("Hd") != null) {
                    pSDetailState.setSortOrder(((Integer) matchData.get("Hd")).intValue());
                }


                if (matchData.get("PSState") != null) {
                    // PSState entries 0 to 4 become levelOne to levelFive, so the string needs at
                    // least five entries. bindSaleStatus reads levelFive for SPF and levelOne for
                    // RQSPF.
                    List<String> stateList = FootballMatchParser.splitToList(matchData.get("PSState").toString(), ",");
                    pSDetailState.setTagList(stateList);
                    pSDetailState.setLevelOne(stateList.get(0));
                    pSDetailState.setLevelTwo(stateList.get(1));
                    pSDetailState.setLevelThree(stateList.get(2));
                    pSDetailState.setLevelFour(stateList.get(3));
                    pSDetailState.setLevelFive(stateList.get(4));
                }


                if (matchData.get("PSDetailState") != null) {
                    List<String> psdetailstate = FootballMatchParser.splitToList(matchData.get("PSDetailState").toString(), ",");
                    // PSDetailState is cut into five slices of 3, 8, 31, 9 and 3 entries. 3 + 8 +
                    // 31 + 9 + 3 = 54, so a shorter list leaves all five slice lists unset. The slices
                    // follow PSState's order (RQSPF, ZJQ, BF, BQC, SPF); bindSaleStatus reads the SPF
                    // flags from levelOneList and the RQSPF flags from levelFiveList.
                    if (psdetailstate.size() >= 54) {
                        pSDetailState.setLevelOneList(psdetailstate.subList(51, 54));
                        pSDetailState.setLevelTwoList(psdetailstate.subList(3, 11));
                        pSDetailState.setLevelThreeList(psdetailstate.subList(11, 42));
                        pSDetailState.setLevelFourList(psdetailstate.subList(42, 51));
                        pSDetailState.setLevelFiveList(psdetailstate.subList(0, 3));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            ChildDTO child = new ChildDTO();
            child.setDetailState(pSDetailState);
            child.setSpfOption(SPF);
            child.setRqOption(RQSPF);
            child.setSpfCount(spf_status);
            child.setRqCount(rqspf_status);
            child.setBqcCount(bqc_status);
            child.setBfCount(bf_status);
            child.setZjqCount(zjq_status);

            // Fields are stored under the ChildDTO setters as they stand: gameType holds the week,
            // issueNo the MID, issueStartTime NMm, betType the handicap Rq, and playType and
            // multiple the home and away names. Names are cut to four characters, so a
            // six-character name keeps its first four.
            child.setGameType(wkName);
            child.setIssueNo(mid);
            child.setIssueStartTime(ming);
            child.setEndTime(times);
            child.setBetType(rq);
            child.setPlayType(hteam.length() > 4 ? hteam.substring(0, 4) : hteam);
            child.setMultiple(vteam.length() > 4 ? vteam.substring(0, 4) : vteam);

            // The analysis strings are stored here and read back in the adapter as leagueName and
            // leagueShort (ranks), getHomeLogo, getAwayLogo and getSpfOdds (the three histories),
            // getRqOdds (AvgSP) and getMatchStatus (MatchID).
            child.setLeagueName(HomeRank);
            child.setLeagueShort(AwayRank);
            child.setHomeLogo(HAHistory);
            child.setAwayLogo(HomeHistory);
            child.setSpfOdds(AwayHistory);
            child.setRqOdds(AvgSP);
            child.setMatchStatus(MatchID);


            // Only the current play's odds are stored. Single-play list types get pipes turned
            // into dashes, so 1.50|3.20|5.10 becomes 1.50-3.20-5.10, and YZJS stores both SPF and
            // RQSPF. The mixed types keep pipes because getChildView and bindSaleStatus split on
            // "|".
            if (strZQWF.equals("RQSPF") || strZQWF.equals("SPF") || strZQWF.equals("YZJS")) {
                if (strZQWF.equals("RQSPF")) {
                    child.setRqOptions(rqspf.replace("|", "-"));

                } else if (strZQWF.equals("SPF")) {
                    child.setSpfOptions(spf.replace("|", "-"));

                } else {

                    child.setRqOptions(rqspf.replace("|", "-"));
                    child.setSpfOptions(spf.replace("|", "-"));

                }
            } else if (strZQWF.equals("BQC")) {
                child.setBqcOptions(bqc);

            } else if (strZQWF.equals("ZJQ")) {
                child.setZjqOptions(zjq);

            } else if (strZQWF.equals("BF")) {
                child.setBfOptions(matchData.get("SpCBF").toString());
            } else if (strZQWF.equals("ZQHH") || strZQWF.equals("SPFRQNEW")) {

                if (matchData.get("SpSPF") != null) {
                    child.setSpfOptions(matchData.get("SpSPF").toString());
                }
                if (matchData.get("SpRQSPF") != null) {
                    child.setRqOptions(matchData.get("SpRQSPF").toString());
                }
                if (matchData.get("SpBQC") != null) {
                    child.setBqcOptions(matchData.get("SpBQC").toString());
                }
                if (matchData.get("SpZJQ") != null) {
                    child.setZjqOptions(matchData.get("SpZJQ").toString());
                }
                if (matchData.get("SpCBF") != null) {
                    child.setBfOptions(matchData.get("SpCBF").toString());
                }
            }


            return child;
        } else {
            return null;
        }

    }


    /**
     * Expandable adapter for ZQHH and SPFRQNEW over a GroupDTO list. Picks live in each ChildDTO's
     * answer strings. selects holds packed keys (group << 16 | child) of rows with any pick,
     * updated on each bind, in clearSel and in updateSelectsByData. Example: group 2, child 5
     * packs to 131077, which getSelectDtos unpacks with >> 16 and & 0xffff.
     */
    class FootBallHHTZAdapter extends BaseExpandableListAdapter implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Created on the first tap of a row's More button and reused for every row afterwards.
         */
        private HhtzContentView popWindow;
        private Set<Integer> selects = new HashSet<Integer>();
        private Context context;
        LayoutInflater inflater;
        /**
         * Starts as the activity's groups list; the filter callback can assign filterGroups to it
         * later.
         */
        private List<GroupDTO> datas;

        public FootBallHHTZAdapter(Context context, List<GroupDTO> datas) {
            this.context = context;
            selects.clear();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.datas = datas;
        }

        /**
         * Empties all six answer strings on every row, empties the key set, and then rebinds. It
         * does nothing while datas is null.
         */
        public void clearSel() {
            if (datas != null) {
                for (GroupDTO group : datas) {
                    for (ChildDTO s : group.children) {
                        s.spfAnswer = "";
                        s.rqAnswer = "";
                        s.bqcAnswer = "";
                        s.zjqAnswer = "";
                        s.bfAnswer = "";
                        s.matchKey = "";
                    }
                }
                if (selects != null) {
                    selects.clear();
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Adds a key for each row that has answers and removes none, so callers empty selects
         * first, as updateSelectedDatas does.
         */
        public void updateSelectsByData() {
            for (int i = 0; i < this.datas.size(); i++) {
                int intHigh = i << 16;
                GroupDTO lGroup = this.datas.get(i);
                for (int j = 0; j < lGroup.children.size(); j++) {
                    ChildDTO lChild = lGroup.children.get(j);
                    if (!lChild.hasNoAnswers()) {
                        int key = intHigh | j;
                        this.selects.add(key);
                    }
                }
            }
        }

        /**
         * Number of rows with picks, as currently recorded in selects.
         */
        public int getSelNum() {
            return this.selects.isEmpty() ? 0 : this.selects.size();
        }


        /**
         * Also calls combineAnswers() on every returned child. The order follows HashSet
         * iteration, not list order.
         */
        public List<ChildDTO> getSelectDtos() {
            List<ChildDTO> _list = new ArrayList<ChildDTO>();
            for (int key : selects) {
                int _high_index = key >> 16;
                int _low_index = 0x0000ffff & key;
                ChildDTO _child = datas.get(_high_index).children.get(_low_index);
                _child.combineAnswers();
                _list.add(_child);
            }
            return _list;
        }

        public List<GroupDTO> getDatas() {
            return datas;
        }

        @Override
        public Object getChild(int father, int sub) {
            return datas.get(father).children.get(sub);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Binds a row according to the current strZQWF. ZQHH reuses convertView through an
         * HhtzItemHolder, while SPFRQNEW inflates a new view on every bind. Any other tag returns
         * convertView unchanged.
         */
        @Override
        public View getChildView(final int father, final int sub, boolean isLastChild, View convertView, ViewGroup parent) {
            //混合过关
            if (TextUtils.equals(strZQWF, "ZQHH")) {
                HhtzItemHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.ui_new_jczq_hhggsp_item, null);
                    holder = new HhtzItemHolder();
                    holder.numberText = (TextView) convertView.findViewById(R.id.tv_item_number);
                    holder.endTimeText = (TextView) convertView.findViewById(R.id.tv_item_endtime);
                    holder.matchNameText = (TextView) convertView.findViewById(R.id.tv_item_match_name);
                    holder.hTeamText = (TextView) convertView.findViewById(R.id.tv_item_hteam);
                    holder.vTeamText = (TextView) convertView.findViewById(R.id.tv_item_vteam);

                    holder.showAllButton = (Button) convertView.findViewById(R.id.btn_item_show_all);

                    holder.homeWinButton = (Button) convertView.findViewById(R.id.btn_item_s);
                    holder.drawButton = (Button) convertView.findViewById(R.id.btn_item_p);
                    holder.awayWinButton = (Button) convertView.findViewById(R.id.btn_item_f);

                    holder.rqHomeWinButton = (Button) convertView.findViewById(R.id.btn_item_s_02);
                    holder.rqDrawButton = (Button) convertView.findViewById(R.id.btn_item_p_02);
                    holder.rqAwayWinButton = (Button) convertView.findViewById(R.id.btn_item_f_02);


                    holder.spfRqText01 = (TextView) convertView.findViewById(R.id.txt_jczq_spf_rq_01);
                    holder.spfRqText02 = (TextView) convertView.findViewById(R.id.txt_jczq_spf_rq_02);
                    //点击展开区域
                    holder.expandArea = convertView.findViewById(R.id.linearLayout01);
                    holder.arrowImage = (ImageView) convertView.findViewById(R.id.ivArrow);


                    //分析面板
                    holder.analysisPanel = convertView.findViewById(R.id.match_analysis_lin_1);
                    holder.analysisList = (ListView) convertView.findViewById(R.id.match_analysis);

                    holder.hhtzLayout = (LinearLayout) convertView.findViewById(R.id.ll_hhtz);
                    holder.spfRqLayout = (LinearLayout) convertView.findViewById(R.id.ll_spf_rqspf);
                    holder.spfPanel = (LinearLayout) convertView.findViewById(R.id.ll_spf);
                    holder.rqspfPanel = (LinearLayout) convertView.findViewById(R.id.ll__rqspf);
                    holder.spfRqHeader01 = (TextView) convertView.findViewById(R.id.txt_spf_rq_01);
                    holder.spfRqHeader02 = (TextView) convertView.findViewById(R.id.txt_spf_rq_02);

                    holder.spfWinText = (TextView) convertView.findViewById(R.id.btn_xx_spf_w01);
                    holder.spfDrawText = (TextView) convertView.findViewById(R.id.btn_xx_spf_p01);
                    holder.spfLoseText = (TextView) convertView.findViewById(R.id.btn_xx_spf_f01);

                    holder.rqspfWinText = (TextView) convertView.findViewById(R.id.btn_xx_rqspf_w02);
                    holder.rqspfDrawText = (TextView) convertView.findViewById(R.id.btn_xx_rqspf_p02);
                    holder.rqspfLoseText = (TextView) convertView.findViewById(R.id.btn_xx_rqspf_f02);
                    holder.singleIcon = convertView.findViewById(R.id.iv_football_single);
                    holder.spfLayout = convertView.findViewById(R.id.ly_football_spf);
                    holder.rqspfLayout = convertView.findViewById(R.id.ly_football_rqspf);

                    //停售状态
                    holder.gameStopButton = (Button) convertView.findViewById(R.id.bt_game_stop);
                    holder.spfStopButton = (Button) convertView.findViewById(R.id.bt_spf_stop);
                    holder.rqspfStopButton = (Button) convertView.findViewById(R.id.bt_rqspf_stop);

                    convertView.setTag(holder);


                } else {
                    holder = (HhtzItemHolder) convertView.getTag();
                }
                final ChildDTO child = datas.get(father).children.get(sub);

                //单关标签
                if (child.getSpfCount() == 1 || child.getRqCount() == 1) {
                    holder.singleIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.singleIcon.setVisibility(View.INVISIBLE);
                }
                if (child.getSpfCount() == 1) {
                    holder.spfLayout.setPadding(
                            AppUtils.dipToPxRounded(self, 1), AppUtils.dipToPxRounded(self, 1),
                            AppUtils.dipToPxRounded(self, 1), AppUtils.dipToPxRounded(self, 1));
                } else {
                    holder.spfLayout.setPadding(0, 0, 0, 0);
                }

                if (child.getRqCount() == 1) {

                    holder.rqspfLayout.setPadding(
                            AppUtils.dipToPxRounded(self, 1), AppUtils.dipToPxRounded(self, 1),
                            AppUtils.dipToPxRounded(self, 1), AppUtils.dipToPxRounded(self, 1));
                } else {
                    holder.rqspfLayout.setPadding(0, 0, 0, 0);
                }

                if (child.getSpfCount() == 1 && child.getRqCount() == 1) {
                    holder.spfLayout.setPadding(
                            AppUtils.dipToPxRounded(self, 1), AppUtils.dipToPxRounded(self, 1),
                            AppUtils.dipToPxRounded(self, 1), AppUtils.dipToPxRounded(self, 0.5f));
                    holder.rqspfLayout.setPadding(
                            AppUtils.dipToPxRounded(self, 1), AppUtils.dipToPxRounded(self, 0.5f),
                            AppUtils.dipToPxRounded(self, 1), AppUtils.dipToPxRounded(self, 1));
                }


                final String name = (child.issueStartTime.length() < 4) ? child.issueStartTime : child.issueStartTime.substring(0, 4);
                holder.spfRqText01.setText("0");
                holder.spfRqText01.setTextColor(getResources().getColor(R.color.ui_new_goucai_list_item_describe));

                // betType is the handicap. A value of 1 or more shows as "+1" on red, a negative
                // one such as -1 shows as is on blue, and "0" shows "-". parseInt throws on a
                // value that is not an integer.
                if (Integer.parseInt(child.betType) >= 1) {
                    holder.spfRqText02.setBackgroundColor(getResources().getColor(R.color.unity_red_content));
                    holder.spfRqText02.setText("+" + child.betType);
                    holder.spfRqText02.setTextColor(getResources().getColor(R.color.white));

                    holder.spfRqHeader02.setText("+" + child.betType);
                    holder.spfRqHeader02.setTextColor(getResources().getColor(R.color.jczq_rqspf_text));


                } else {

                    if (!child.betType.equals("0")) {
                        holder.spfRqText02.setBackgroundColor(getResources().getColor(R.color.unity_bule_text));
                        holder.spfRqText02.setTextColor(getResources().getColor(R.color.white));
                        holder.spfRqText02.setText(child.betType);

                        holder.spfRqHeader02.setText(child.betType);
                        holder.spfRqHeader02.setTextColor(getResources().getColor(R.color.jczq_rqspf_f_text));


                    } else {
                        holder.spfRqText02.setText("-");
                        holder.spfRqText02.setBackgroundColor(getResources().getColor(R.color.jczq_rqspf_p_bg));
                        holder.spfRqText02.setTextColor(getResources().getColor(R.color.jczq_rqspf_p_text));

                        holder.spfRqHeader02.setText("0");

                    }

                }

                // Button states come from the answer strings: "3" home win, "1" draw, "0" away
                // win. bindSaleStatus runs after this because it reads isSelected to style each
                // label.
                holder.homeWinButton.setSelected(child.spfAnswer.contains("3"));
                holder.drawButton.setSelected(child.spfAnswer.contains("1"));
                holder.awayWinButton.setSelected(child.spfAnswer.contains("0"));
                holder.rqHomeWinButton.setSelected(child.rqAnswer.contains("3"));
                holder.rqDrawButton.setSelected(child.rqAnswer.contains("1"));
                holder.rqAwayWinButton.setSelected(child.rqAnswer.contains("0"));

                bindSaleStatus(child.getDetailState(), holder, child);

                holder.homeWinButton.setTag(child);
                holder.drawButton.setTag(child);
                holder.awayWinButton.setTag(child);
                holder.rqHomeWinButton.setTag(child);
                holder.rqDrawButton.setTag(child);
                holder.rqAwayWinButton.setTag(child);

                // Each toggle removes its digit when the button is selected, or appends it once
                // and records action 41007. notifyDataSetChanged then rebinds, so the button
                // state, the count on the More button and selects follow the new string. Example:
                // spfAnswer "3" plus a draw tap gives "31".
                holder.homeWinButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        handleClickEvent(arg0);
                        ChildDTO destDto = (ChildDTO) arg0.getTag();
                        if (arg0.isSelected()) {
                            destDto.spfAnswer = destDto.spfAnswer.replace("3", "");
                        } else {
                            if (!destDto.spfAnswer.contains("3")) {
                                destDto.spfAnswer += "3";
                            }
                            UserDao.getInstance(self).addAction(41007, null);
                        }
                        notifyDataSetChanged();
                    }
                });

                holder.rqHomeWinButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        handleClickEvent(arg0);
                        ChildDTO destDto = (ChildDTO) arg0.getTag();
                        if (arg0.isSelected()) {
                            destDto.rqAnswer = destDto.rqAnswer.replace("3", "");
                        } else {
                            if (!destDto.rqAnswer.contains("3")) {
                                destDto.rqAnswer += "3";
                            }
                            UserDao.getInstance(self).addAction(41007, null);
                        }
                        notifyDataSetChanged();
                    }
                });

                holder.drawButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        handleClickEvent(arg0);
                        ChildDTO destDto = (ChildDTO) arg0.getTag();
                        if (arg0.isSelected()) {
                            destDto.spfAnswer = destDto.spfAnswer.replace("1", "");
                        } else {
                            if (!destDto.spfAnswer.contains("1")) {
                                destDto.spfAnswer += "1";
                            }
                            UserDao.getInstance(self).addAction(41007, null);
                        }
                        notifyDataSetChanged();

                    }
                });

                holder.rqDrawButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        handleClickEvent(arg0);
                        ChildDTO destDto = (ChildDTO) arg0.getTag();
                        if (arg0.isSelected()) {
                            destDto.rqAnswer = destDto.rqAnswer.replace("1", "");
                        } else {
                            if (!destDto.rqAnswer.contains("1")) {
                                destDto.rqAnswer += "1";
                            }
                            UserDao.getInstance(self).addAction(41007, null);
                        }
                        notifyDataSetChanged();
                    }
                });

                holder.awayWinButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        handleClickEvent(arg0);
                        ChildDTO destDto = (ChildDTO) arg0.getTag();
                        if (arg0.isSelected()) {
                            destDto.spfAnswer = destDto.spfAnswer.replace("0", "");
                        } else {
                            if (!destDto.spfAnswer.contains("0")) {
                                destDto.spfAnswer += "0";
                            }
                            UserDao.getInstance(self).addAction(41007, null);
                        }
                        notifyDataSetChanged();

                    }
                });
                holder.rqAwayWinButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        handleClickEvent(arg0);
                        ChildDTO destDto = (ChildDTO) arg0.getTag();
                        if (arg0.isSelected()) {
                            destDto.rqAnswer = destDto.rqAnswer.replace("0", "");
                        } else {
                            if (!destDto.rqAnswer.contains("0")) {
                                destDto.rqAnswer += "0";
                            }
                            UserDao.getInstance(self).addAction(41007, null);
                        }
                        notifyDataSetChanged();
                    }
                });

                updateSelectedNum(jczq_hhtz_adapter.getSelNum());

                // numberText shows the weekday from gameType followed by the last three characters
                // of issueNo (the MID).
                String times = DateUtil.weekdayChinese(child.gameType);
                holder.numberText.setText(times + "  " + child.issueNo.substring(child.issueNo.length() - 3, child.issueNo.length()));
                holder.endTimeText.setText(DateUtil.formatHourMinute(child.endTime) + "  " + "截止");

                String hRank = "";
                String vRank = "";
                // Ranks are shown in brackets unless they are empty or "0".
                if (!TextUtils.isEmpty(child.leagueName) && !"0".equals(child.leagueName)) {
                    hRank = "[" + child.leagueName + "]";
                }
                if (!TextUtils.isEmpty(child.leagueShort) && !"0".equals(child.leagueShort)) {
                    vRank = "[" + child.leagueShort + "]";
                }

                holder.hTeamText.setText(Html.fromHtml("<font color='#666666'>" + hRank + "</font>" + child.playType));
                holder.vTeamText.setText(Html.fromHtml(child.multiple + "<font color='#666666'>" + vRank + "</font>"));
                holder.matchNameText.setText(name);

                // 统计本场所有玩法的已选项数
                int c = countCommonChars(child.spfAnswer, "310") + countCommonChars(child.rqAnswer, "310") +
                        countCommonChars(child.bqcAnswer, "abcdefghi") + countCommonChars(child.zjqAnswer, "01234567") +
                        countCommonChars(child.bfAnswer, "abcdefghijklmnopqrstuvwxyz12345");
                // c counts distinct pick characters across all five plays, each play checked
                // against its own alphabet; for example, spfAnswer "31" plus zjqAnswer "2" gives
                // 3. A count above 0 puts the row's key into selects and shows the count on the
                // More button; 0 removes the key.
                int key = father << 16 | sub;
                if (c > 0) {
                    holder.showAllButton.setText(Html.fromHtml("已选<br\\><font color=#d53a3e>" + c + "</font>项"));
                    holder.showAllButton.setSelected(true);
                    selects.add(key);
                } else {
                    holder.showAllButton.setText("更多\n玩法");
                    holder.showAllButton.setSelected(false);
                    selects.remove(key);
                }

                // The footer is refreshed again now that this row's key has been added or removed.
                updateSelectedNum(jczq_hhtz_adapter.getSelNum());


                holder.showAllButton.setTag(child);

                holder.showAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClickEvent(v);
                        final ChildDTO _dto = (ChildDTO) v.getTag();
                        // The popup is shared by all rows, and setData points it at the tapped row
                        // before it shows. onShow records an action code chosen by play tag, and
                        // onConfirm rebinds the list so counts follow the popup's edits.
                        if (popWindow == null) {
                            popWindow = new HhtzContentView(self);
                            popWindow.setPopupCallback(new BaseHhtzView.PopupCallback() {

                                @Override
                                public void onConfirm() {
                                    jczq_hhtz_adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onShow() {
                                    if ("ZQHH".equals(strZQWF)) {
                                        UserDao.getInstance(self).addAction(41010, null);
                                    } else if ("SPF".equals(strZQWF) || "YZJS".equals(strZQWF) || "RQSPF".equals(strZQWF)) {
                                        UserDao.getInstance(self).addAction(41020, null);
                                    } else if ("ZJQ".equals(strZQWF) || "BQC".equals(strZQWF)) {
                                        UserDao.getInstance(self).addAction(41033, null);
                                    } else if ("BF".equals(strZQWF)) {
                                        UserDao.getInstance(self).addAction(41042, null);
                                    }
                                    if (strZQWF.equals("SINGLE")) {
                                        if (getmistableright()) {
                                            UserDao.getInstance(self).addAction(42010, null);
                                        }
                                    }
                                }
                            });
                        }

                        popWindow.setData(_dto);
                        popWindow.show();
                    }
                });

                // The SPF/RQSPF percentage block is hidden on every bind, although its rates are
                // still filled in.
                holder.spfRqLayout.setVisibility(View.GONE);
                if (child.getSpfOption() != null) {
                    holder.spfWinText.setText(child.getSpfOption().getWinRate() + "%");
                    holder.spfDrawText.setText(child.getSpfOption().getDrawRate() + "%");
                    holder.spfLoseText.setText(child.getSpfOption().getLossRate() + "%");
                }


                if (child.getRqOption() != null) {
                    holder.rqspfWinText.setText(child.getRqOption().getWinRate() + "%");
                    holder.rqspfDrawText.setText(child.getRqOption().getDrawRate() + "%");
                    holder.rqspfLoseText.setText(child.getRqOption().getLossRate() + "%");
                }

                holder.analysisPanel.setVisibility(View.GONE);
                // A new MatchDataAdapter is built on every bind from HomeHistory, AwayHistory and
                // HAHistory, stored as awayLogo, spfOdds and homeLogo.
                holder.analysisAdapter = new MatchDataAdapter(self);
                holder.analysisAdapter.buildItems(child.getAwayLogo(), child.getSpfOdds(), child.getHomeLogo());
                holder.analysisList.setAdapter(holder.analysisAdapter);

                // child.expanded keeps the panel state per match, so a recycled view shows this
                // row's state rather than the previous row's.
                if (child.expanded) {
                    holder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_up));
                    holder.analysisPanel.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_down));
                    holder.analysisPanel.setVisibility(View.GONE);
                }
                final HhtzItemHolder expandHolder = holder;

                holder.expandArea.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 同一项动画进行中时忽略点击
                        if (isAminating && mGroupPosition == father && mChildPosition == sub) {
                            return;
                        }
                        // The panel's visibility changes before startAnimation runs, and
                        // child.expanded flips afterwards, so the next bind of this row agrees
                        // with what is on screen.
                        mGroupPosition = father;
                        mChildPosition = sub;
                        Log.e("xxAnimatie", "" + isAminating);
                        if (!child.expanded) {

                            UserDao.getInstance(self).addAction(41008, null);

                            expandHolder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_up));
                            expandHolder.analysisPanel.setVisibility(View.VISIBLE);
                            startAnimation(expandHolder.analysisPanel);

                        } else {

                            expandHolder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.group_down));
                            expandHolder.analysisPanel.setVisibility(View.GONE);
                            startAnimation(expandHolder.analysisPanel);
                        }
                        child.expanded = !child.expanded;
                    }
                });

                holder.analysisPanel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        UserDao.getInstance(self).addAction(15043, "");

                        // When MatchID (kept in matchStatus) is set and not "0", the panel opens a
                        // match web page titled with the league name; otherwise a toast says there
                        // is no data.
                        if (!TextUtils.isEmpty(child.getMatchStatus()) && !"0".equals(child.getMatchStatus())) {
                            String url = "https://h5.lottery.example/common/newfootball/index.html?source=app&mid=" + child.getMatchStatus() + "&lotteryID=90";
                            WebPageNoTopBarActivity.navigate(context, child.getIssueStartTime(), url, new WebPageNoTopBarActivity.NoActionBackClickListener());
                        } else {
                            AppUtils.showToast(context, "没有详细数据");
                        }

                    }
                });

                measureLayout(holder.analysisPanel, child.expanded);

            } else if (TextUtils.equals(strZQWF, "SPFRQNEW")) {
                // A fresh view is inflated on every bind, so the disabled states set below cannot
                // carry over into other rows.
                final View itemView = inflater.inflate(R.layout.jczq_spf_rq_item, null);
                final SpfRqItemHolder holder = new SpfRqItemHolder();

                holder.numberText = (TextView) itemView.findViewById(R.id.tv_item_number);
                holder.endTimeText = (TextView) itemView.findViewById(R.id.tv_item_endtime);
                holder.matchNameText = (TextView) itemView.findViewById(R.id.tv_item_match_name);
                holder.hTeamText = (TextView) itemView.findViewById(R.id.tv_item_hteam);
                holder.vTeamText = (TextView) itemView.findViewById(R.id.tv_item_vteam);
                holder.vsOrRqText = (TextView) itemView.findViewById(R.id.tv_item_vs_or_rq);

                holder.homeWinButton = (Button) itemView.findViewById(R.id.btn_item_s);
                holder.drawButton = (Button) itemView.findViewById(R.id.btn_item_p);
                holder.awayWinButton = (Button) itemView.findViewById(R.id.btn_item_f);

                holder.spfRqText01 = (TextView) itemView.findViewById(R.id.txt_jczq_spf_rq_01);
                holder.spfRqText02 = (TextView) itemView.findViewById(R.id.txt_jczq_spf_rq_02);

                holder.rqHomeWinButton = (Button) itemView.findViewById(R.id.btn_item_s_02);
                holder.rqDrawButton = (Button) itemView.findViewById(R.id.btn_item_p_02);
                holder.rqAwayWinButton = (Button) itemView.findViewById(R.id.btn_item_f_02);

                //点击展开区域
                holder.expandArea = itemView.findViewById(R.id.linearLayout01);
                holder.arrowImage = (ImageView) itemView.findViewById(R.id.ivArrow);

                holder.noDataText = (TextView) itemView.findViewById(R.id.no_data_text);
                holder.detailPanel = itemView.findViewById(R.id.match_analysis_lin);
                holder.historyTitleText = (TextView) itemView.findViewById(R.id.tv_item_bout);
                holder.historyRecordText = (TextView) itemView.findViewById(R.id.tv_item_exploits);
                holder.homeRecordText = (TextView) itemView.findViewById(R.id.tv_odds_s);
                holder.drawRecordText = (TextView) itemView.findViewById(R.id.tv_odds_p);
                holder.awayRecordText = (TextView) itemView.findViewById(R.id.tv_odds_f);

                //设置数据
                final ChildDTO child = datas.get(father).children.get(sub);
                if (child != null) {
                    final String name = (child.issueStartTime.length() < 4) ? child.issueStartTime : child.issueStartTime.substring(0, 4);
                    //开赛时间
                    String date = DateUtil.weekdayChinese(child.gameType);
                    holder.numberText.setText(date + "  " + child.issueNo.substring(child.issueNo.length() - 3, child.issueNo.length()));
                    holder.endTimeText.setText(DateUtil.formatHourMinute(child.endTime) + "  " + "截止");


                    String hRank = "";
                    String vRank = "";
                    if (!TextUtils.isEmpty(child.leagueName) && !"0".equals(child.leagueName)) {
                        hRank = "[" + child.leagueName + "]";
                    }
                    if (!TextUtils.isEmpty(child.leagueShort) && !"0".equals(child.leagueShort)) {
                        vRank = "[" + child.leagueShort + "]";
                    }

                    holder.matchNameText.setText(name);
                    holder.hTeamText.setText(Html.fromHtml("<font color='#666666'>" + hRank + "</font>" + child.playType));
                    holder.vTeamText.setText(Html.fromHtml(child.multiple + "<font color='#666666'>" + vRank + "</font>"));
                    //让球数
                    holder.spfRqText01.setText("0");
                    // Handicap display: a value of 1 or more shows the number on red; anything
                    // else uses blue, with "-" for "0".
                    if (Integer.parseInt(child.betType) >= 1) {
                        holder.spfRqText02.setBackgroundResource(R.drawable.ui_new_btn_red);
                        holder.spfRqText02.setText(child.betType);
                    } else {
                        holder.spfRqText02.setBackgroundResource(R.drawable.ui_new_btn_blue);
                        if (!child.betType.equals("0")) {
                            holder.spfRqText02.setText(child.betType);
                        } else {
                            holder.spfRqText02.setText("-");
                        }
                    }

                    //胜平负
                    if (!child.getSpfOptions().equals("")) {
                        holder.homeWinButton.setText("主胜" + child.getSpfOptions().split("\\|")[0]);
                        holder.drawButton.setText("平" + child.getSpfOptions().split("\\|")[1]);
                        holder.awayWinButton.setText("客胜" + child.getSpfOptions().split("\\|")[2]);
                    } else {
                        holder.homeWinButton.setText("主胜-");
                        holder.drawButton.setText("平-");
                        holder.awayWinButton.setText("客胜-");
                        holder.homeWinButton.setEnabled(false);
                        holder.drawButton.setEnabled(false);
                        holder.awayWinButton.setEnabled(false);
                        holder.homeWinButton.setBackgroundResource(R.drawable.ui_new_btn_bg_jc_sp_pressed);
                        holder.drawButton.setBackgroundResource(R.drawable.ui_new_btn_bg_jc_sp_pressed);
                        holder.awayWinButton.setBackgroundResource(R.drawable.ui_new_btn_bg_jc_sp_pressed);
                    }

                    //让球
                    if (!child.getRqOptions().equals("")) {
                        holder.rqHomeWinButton.setText("主胜" + child.getRqOptions().split("\\|")[0]);
                        holder.rqDrawButton.setText("平" + child.getRqOptions().split("\\|")[1]);
                        holder.rqAwayWinButton.setText("客胜" + child.getRqOptions().split("\\|")[2]);
                    } else {
                        holder.rqHomeWinButton.setText("主胜-");
                        holder.rqDrawButton.setText("平-");
                        holder.rqAwayWinButton.setText("客胜-");
                        holder.rqHomeWinButton.setEnabled(false);
                        holder.rqDrawButton.setEnabled(false);
                        holder.rqAwayWinButton.setEnabled(false);
                        holder.rqHomeWinButton.setBackgroundResource(R.drawable.ui_new_btn_bg_jc_sp_pressed);
                        holder.rqDrawButton.setBackgroundResource(R.drawable.ui_new_btn_bg_jc_sp_pressed);
                        holder.rqAwayWinButton.setBackgroundResource(R.drawable.ui_new_btn_bg_jc_sp_pressed);
                    }

                    holder.homeWinButton.setSelected(child.spfAnswer.contains("3"));
                    holder.drawButton.setSelected(child.spfAnswer.contains("1"));
                    holder.awayWinButton.setSelected(child.spfAnswer.contains("0"));

                    holder.rqHomeWinButton.setSelected(child.rqAnswer.contains("3"));
                    holder.rqDrawButton.setSelected(child.rqAnswer.contains("1"));
                    holder.rqAwayWinButton.setSelected(child.rqAnswer.contains("0"));

                    holder.homeWinButton.setTag(child);
                    holder.drawButton.setTag(child);
                    holder.awayWinButton.setTag(child);

                    holder.rqHomeWinButton.setTag(child);
                    holder.rqDrawButton.setTag(child);
                    holder.rqAwayWinButton.setTag(child);
                    // In this mode selects follows only the SPF and RQSPF answer strings: the key
                    // is present when either string is non-empty.
                    int key = father << 16 | sub;
                    if (TextUtils.isEmpty(child.spfAnswer) && TextUtils.isEmpty(child.rqAnswer)) {
                        if (selects.contains(key)) {
                            selects.remove(key);
                        }
                    } else {
                        if (!selects.contains(key)) {
                            selects.add(key);
                        }
                    }
                    // Toggle rule: a selected button removes its digit and an unselected one
                    // appends it. The rebind from notifyDataSetChanged then refreshes the button
                    // states and selects.
                    holder.homeWinButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            handleClickEvent(arg0);
                            ChildDTO destDto = (ChildDTO) arg0.getTag();
                            if (arg0.isSelected()) {
                                destDto.spfAnswer = destDto.spfAnswer.replace("3", "");
                            } else {
                                destDto.spfAnswer += "3";
                            }
                            jczq_hhtz_adapter.notifyDataSetChanged();
                        }
                    });

                    holder.rqHomeWinButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            handleClickEvent(arg0);
                            ChildDTO destDto = (ChildDTO) arg0.getTag();
                            if (arg0.isSelected()) {
                                destDto.rqAnswer = destDto.rqAnswer.replace("3", "");
                            } else {
                                destDto.rqAnswer += "3";
                            }
                            jczq_hhtz_adapter.notifyDataSetChanged();
                        }
                    });

                    holder.drawButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            handleClickEvent(arg0);
                            ChildDTO destDto = (ChildDTO) arg0.getTag();
                            if (arg0.isSelected()) {
                                destDto.spfAnswer = destDto.spfAnswer.replace("1", "");
                            } else {
                                destDto.spfAnswer += "1";
                            }
                            jczq_hhtz_adapter.notifyDataSetChanged();

                        }
                    });

                    holder.rqDrawButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            handleClickEvent(arg0);
                            ChildDTO destDto = (ChildDTO) arg0.getTag();
                            if (arg0.isSelected()) {
                                destDto.rqAnswer = destDto.rqAnswer.replace("1", "");
                            } else {
                                destDto.rqAnswer += "1";
                            }
                            jczq_hhtz_adapter.notifyDataSetChanged();
                        }
                    });

                    holder.awayWinButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            handleClickEvent(arg0);
                            ChildDTO destDto = (ChildDTO) arg0.getTag();
                            if (arg0.isSelected()) {
                                destDto.spfAnswer = destDto.spfAnswer.replace("0", "");
                            } else {
                                destDto.spfAnswer += "0";
                            }
                            jczq_hhtz_adapter.notifyDataSetChanged();

                        }
                    });
                    holder.rqAwayWinButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            handleClickEvent(arg0);
                            ChildDTO destDto = (ChildDTO) arg0.getTag();
                            if (arg0.isSelected()) {
                                destDto.rqAnswer = destDto.rqAnswer.replace("0", "");
                            } else {
                                destDto.rqAnswer += "0";
                            }
                            jczq_hhtz_adapter.notifyDataSetChanged();
                        }
                    });
                }

                // Footer count refresh after this row has updated selects.
                updateSelectedNum(jczq_hhtz_adapter.getSelNum());

                //历史数据显示
                boolean hasData = true;
                // History needs HAHistory, HomeHistory and AwayHistory (homeLogo, awayLogo,
                // spfOdds), each a comma list of three counts. Example: HAHistory "3,1,2" reads as
                // 6 meetings with 3 wins, 1 draw and 2 losses for the home team, while "0,0,0"
                // shows the no-record text. hasData turns false when any part is missing or has
                // the wrong length.
                if (!TextUtils.isEmpty(child.getHomeLogo()) && !TextUtils.isEmpty(child.getAwayLogo()) && !TextUtils.isEmpty(child.getSpfOdds())) {
                    String[] datasH = child.getHomeLogo().split(",");
                    String[] datasP = child.getAwayLogo().split(",");
                    String[] datasG = child.getSpfOdds().split(",");

                    if (datasH.length == 3) {
                        int tempN = Integer.valueOf(datasH[0]).intValue() + Integer.valueOf(datasH[1]).intValue() + Integer.valueOf(datasH[2]).intValue();
                        if (tempN == 0) {
                            holder.historyTitleText.setText(R.string.no_history_pk_record);
                        } else {
                            holder.historyTitleText.setText("近" + tempN + "次交战，" + child.playType + datasH[0] + "胜" + datasH[1] + "平" + datasH[2] + "负");
                        }
                    } else {
                        hasData = false;
                    }

                    String tempMSG = "";
                    String tempMSG1 = "";
                    if (datasP.length == 3) {
                        tempMSG = "主队" + datasP[0] + "胜" + datasP[1] + "平" + datasP[2] + "负";
                    }

                    if (datasG.length == 3) {
                        tempMSG1 = "客队" + datasG[0] + "胜" + datasG[1] + "平" + datasG[2] + "负";
                    }

                    if (("".equals(tempMSG) && "".equals(tempMSG1))) {
                        hasData = false;
                    } else {
                        String tempMSG2 = tempMSG + "，" + tempMSG1;
                        holder.historyRecordText.setText(tempMSG2);
                    }

                    // AvgSP (rqOdds) fills the three odds cells; anything other than three values
                    // counts as no data.
                    String[] datasHt = child.getRqOdds().split(",");
                    if (datasHt.length == 3) {
                        holder.homeRecordText.setText(datasHt[0]);
                        holder.drawRecordText.setText(datasHt[1]);
                        holder.awayRecordText.setText(datasHt[2]);
                    } else {
                        hasData = false;
                    }

                } else {
                    hasData = false;
                }

                holder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.block_arrows_down));
                final View noDataView = holder.noDataText;
                final View arrowView = holder.arrowImage;
                holder.rqAwayWinButton.setTag(child);
                // The expand area is hidden on every bind of this mode.
                holder.expandArea.setVisibility(View.GONE);
                final boolean isHasData = hasData;
                // With history data, a tap toggles the detail panel and its arrow and records the
                // expanded state; without it, a tap toggles the no-data text. Opening either part
                // calls AdjustBottomPosition so it stays on screen.
                holder.expandArea.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final ChildDTO _dto = (ChildDTO) v.getTag();
                        if (isHasData) {
                            noDataView.setVisibility(View.GONE);
                            if (_dto.expanded) {
                                _dto.expanded = false;

                                holder.detailPanel.setVisibility(View.GONE);
                                holder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.block_arrows_down));
                            } else {
                                _dto.expanded = true;
                                holder.detailPanel.setVisibility(View.VISIBLE);
                                holder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.block_arrows_up));
                                AdjustBottomPosition(jclist, itemView);
                            }
                        } else {

                            if (noDataView.getVisibility() == View.GONE) {
                                noDataView.setVisibility(View.VISIBLE);
                                arrowView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.block_arrows_up));
                                AdjustBottomPosition(jclist, itemView);
                            } else {
                                noDataView.setVisibility(View.GONE);
                                arrowView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.block_arrows_down));
                            }

                        }
                        jclist.postInvalidate();
                    }
                });

                holder.detailPanel.setTag(child);
                // The detail panel opens the match web page under the same MatchID rule as the
                // ZQHH analysis panel.
                holder.detailPanel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final ChildDTO _dto = (ChildDTO) v.getTag();
                        if (!TextUtils.isEmpty(_dto.getMatchStatus()) && !"0".equals(_dto.getMatchStatus())) {

                            String url = "https://h5.lottery.example/common/newfootball/index.html?source=app&mid=" + _dto.getMatchStatus() + "&lotteryID=90";
                            WebPageNoTopBarActivity.navigate(context, _dto.getIssueStartTime(), url, new WebPageNoTopBarActivity.NoActionBackClickListener());
                        } else {
                            AppUtils.showToast(context, "没有详细数据");
                        }


                    }
                });
                convertView = itemView;
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // An empty data list reports 0 children for any group position.
            return datas.size() <= 0 ? 0 : datas.get(groupPosition).children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return datas.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return datas.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The header title goes through DateUtil.formatWeekdayWithSuffix, and the arrow and
            // divider follow isExpanded.
            GroupHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_group, null);
                holder = new GroupHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.item_group_title);
                holder.dividerView = convertView.findViewById(R.id.v_line);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.item_group_status);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            GroupDTO dto = datas.get(groupPosition);
            if (dto != null) {
                holder.titleText.setText(DateUtil.formatWeekdayWithSuffix(dto.title));
            }
            if (isExpanded) {
                holder.statusIcon.setImageResource(R.drawable.group_up);
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.statusIcon.setImageResource(R.drawable.group_down);
                holder.dividerView.setVisibility(View.VISIBLE);

            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; all interaction goes through the listeners set on the
            // buttons.
            return false;
        }

        public void refreshWithData(int group_index, int child_index,
                                    ChildDTO childDTO) {
            // Replaces one row with the edited ChildDTO returned under request 128, then rebinds.
            datas.get(group_index).children.remove(child_index);
            datas.get(group_index).children.add(child_index, childDTO);
            notifyDataSetChanged();
        }

        // 统计 t 中有多少个字符出现在 s 里
        private int countCommonChars(String s, String t) {
            // Example: s "310" with t "310" gives 3, while s "33" gives 1, because each character
            // of t is counted once.
            int c = 0;
            for (int i = 0; i < t.length(); i++) {
                if (s.contains(String.valueOf(t.charAt(i)))) {
                    c++;
                }
            }
            return c;
        }

        private void bindSaleStatus(final ChildDTO.PsDetailState pSDetailState, final HhtzItemHolder holder, ChildDTO result) {
            // Runs after the answers are bound. Each play with exactly three odds values is first
            // enabled and labelled, with the label in dark grey when unselected. Then a stopped
            // match (sortOrder 0) shows the stop button, which opens a reason dialog when a reason
            // exists; otherwise SPF and RQSPF are checked one by one.
            if (!result.getSpfOptions().equals("") && result.getSpfOptions().split("\\|").length == 3) {
                holder.homeWinButton.setEnabled(true);
                holder.drawButton.setVisibility(View.VISIBLE);
                holder.awayWinButton.setVisibility(View.VISIBLE);
                if (holder.homeWinButton.isSelected()) {
                    holder.homeWinButton.setText(Html.fromHtml("主胜 " + result.getSpfOptions().split("\\|")[0]));
                } else {
                    holder.homeWinButton.setText(Html.fromHtml("<font color='#333333'>主胜 </font>" + result.getSpfOptions().split("\\|")[0]));
                }
                if (holder.drawButton.isSelected()) {
                    holder.drawButton.setText(Html.fromHtml("平 " + result.getSpfOptions().split("\\|")[1]));
                } else {
                    holder.drawButton.setText(Html.fromHtml("<font color='#333333'>平 </font>" + result.getSpfOptions().split("\\|")[1]));
                }
                if (holder.awayWinButton.isSelected()) {
                    holder.awayWinButton.setText(Html.fromHtml("客胜 " + result.getSpfOptions().split("\\|")[2]));
                } else {
                    holder.awayWinButton.setText(Html.fromHtml("<font color='#333333'>客胜 </font>" + result.getSpfOptions().split("\\|")[2]));
                }
                holder.spfPanel.setVisibility(View.VISIBLE);
            }
            if (!result.getRqOptions().equals("") && result.getRqOptions().split("\\|").length == 3) {
                holder.rqHomeWinButton.setEnabled(true);
                holder.rqDrawButton.setVisibility(View.VISIBLE);
                holder.rqAwayWinButton.setVisibility(View.VISIBLE);
                if (holder.rqHomeWinButton.isSelected()) {
                    holder.rqHomeWinButton.setText(Html.fromHtml("主胜 " + result.getRqOptions().split("\\|")[0]));
                } else {
                    holder.rqHomeWinButton.setText(Html.fromHtml("<font color='#333333'>主胜 </font>" + result.getRqOptions().split("\\|")[0]));
                }
                if (holder.rqDrawButton.isSelected()) {
                    holder.rqDrawButton.setText(Html.fromHtml("平 " + result.getRqOptions().split("\\|")[1]));
                } else {
                    holder.rqDrawButton.setText(Html.fromHtml("<font color='#333333'>平 </font>" + result.getRqOptions().split("\\|")[1]));
                }
                if (holder.rqAwayWinButton.isSelected()) {
                    holder.rqAwayWinButton.setText(Html.fromHtml("客胜 " + result.getRqOptions().split("\\|")[2]));
                } else {
                    holder.rqAwayWinButton.setText(Html.fromHtml("<font color='#333333'>客胜 </font>" + result.getRqOptions().split("\\|")[2]));
                }
                holder.rqspfPanel.setVisibility(View.VISIBLE);
            }
            if (pSDetailState != null) {
                if (pSDetailState.getSortOrder() == 0) { // 本场停售
                    holder.gameStopButton.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(pSDetailState.getStateName())) {
                        holder.gameStopButton.setText("本场停售\r\n详情>>");
                        holder.gameStopButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MaterialDialogUtil.getInstance().showTitledDialog(self, "停售原因",
                                        pSDetailState.getStateName(), "知道了", new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        });
                    } else {
                        holder.gameStopButton.setText("本场停售");
                        holder.gameStopButton.setOnClickListener(null);
                    }
                } else {
                    //本场可售
                    holder.gameStopButton.setVisibility(View.GONE);
                    //胜平负
                    if (pSDetailState.getLevelFive().equals("2") || result.getSpfOptions().equals("") || result.getSpfOptions().split("\\|").length < 3) {
                        holder.spfStopButton.setVisibility(View.GONE);
                        holder.homeWinButton.setText("未开售");
                        holder.homeWinButton.setEnabled(false);
                        holder.drawButton.setVisibility(View.GONE);
                        holder.awayWinButton.setVisibility(View.GONE);
                        holder.spfPanel.setVisibility(View.GONE);
                    } else if (pSDetailState.getLevelFive().equals("0")) {
                        holder.spfStopButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.spfStopButton.setVisibility(View.GONE);
                        List<String> statusList = pSDetailState.getLevelOneList();
                        if (statusList != null && statusList.size() == 3) {
                            if (statusList.get(0).equals("0")) {
                                holder.homeWinButton.setText(getResources().getString(R.string.stop_text_info));
                                holder.homeWinButton.setEnabled(false);
                            } else {
                                holder.homeWinButton.setEnabled(true);
                            }

                            if (statusList.get(1).equals("0")) {
                                holder.drawButton.setText(getResources().getString(R.string.stop_text_info));
                                holder.drawButton.setEnabled(false);
                            } else {
                                holder.drawButton.setEnabled(true);
                            }

                            if (statusList.get(2).equals("0")) {
                                holder.awayWinButton.setText(getResources().getString(R.string.stop_text_info));
                                holder.awayWinButton.setEnabled(false);
                            } else {
                                holder.awayWinButton.setEnabled(true);
                            }
                        }
                    }

                    //让球胜平负
                    if (pSDetailState.getLevelOne().equals("2") || result.getRqOptions().equals("") || result.getRqOptions().split("\\|").length < 3) {
                        holder.rqspfStopButton.setVisibility(View.GONE);
                        holder.rqHomeWinButton.setText("未开售");
                        holder.rqHomeWinButton.setEnabled(false);
                        holder.rqDrawButton.setVisibility(View.GONE);
                        holder.rqAwayWinButton.setVisibility(View.GONE);
                        holder.rqspfPanel.setVisibility(View.GONE);
                    } else if (pSDetailState.getLevelOne().equals("0")) {
                        holder.rqspfStopButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.rqspfStopButton.setVisibility(View.GONE);
                        List<String> statusList = pSDetailState.getLevelFiveList();
                        if (statusList != null && statusList.size() == 3) {
                            if (statusList.get(0).equals("0")) {
                                holder.rqHomeWinButton.setText(getResources().getString(R.string.stop_text_info));
                                holder.rqHomeWinButton.setEnabled(false);
                            } else {
                                holder.rqHomeWinButton.setEnabled(true);
                            }

                            if (statusList.get(1).equals("0")) {
                                holder.rqDrawButton.setText(getResources().getString(R.string.stop_text_info));
                                holder.rqDrawButton.setEnabled(false);
                            } else {
                                holder.rqDrawButton.setEnabled(true);
                            }

                            if (statusList.get(2).equals("0")) {
                                holder.rqAwayWinButton.setText(getResources().getString(R.string.stop_text_info));
                                holder.rqAwayWinButton.setEnabled(false);
                            } else {
                                holder.rqAwayWinButton.setEnabled(true);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Views of one SPFRQNEW row, created anew on every bind.
         */
        private class SpfRqItemHolder {

            TextView endTimeText;       //比赛时间
            TextView matchNameText;     //比赛名称
            TextView numberText;        //第几场
            TextView hTeamText;         //主队
            TextView vTeamText;         //客队
            TextView vsOrRqText;        //vs或者让球
            Button homeWinButton;       //主队胜
            Button rqHomeWinButton;
            Button drawButton;
            Button rqDrawButton;
            Button awayWinButton;
            Button rqAwayWinButton;
            TextView spfRqText01;
            TextView spfRqText02;

            //点击区域
            View expandArea;

            //历史对战记录
            View detailPanel;
            TextView historyTitleText;
            TextView historyRecordText;

            //各别队战绩
            TextView homeRecordText;
            TextView drawRecordText;
            TextView awayRecordText;
            ImageView arrowImage;
            TextView noDataText;        //没有数据

        }

        /**
         * Views of one ZQHH row, cached in the row's tag so recycled rows skip the view lookups.
         */
        private class HhtzItemHolder {
            TextView spfRqHeader01;
            TextView spfRqHeader02;
            TextView spfWinText;
            TextView spfDrawText;
            TextView spfLoseText;
            TextView rqspfWinText;
            TextView rqspfDrawText;
            TextView rqspfLoseText;

            //停售状态
            Button gameStopButton;
            //让球胜平负停售
            Button rqspfStopButton;
            Button spfStopButton;

            TextView numberText;
            TextView endTimeText;
            TextView matchNameText;
            TextView vTeamText;
            TextView hTeamText;

            Button showAllButton;

            View analysisPanel;
            ListView analysisList;
            MatchDataAdapter analysisAdapter;

            Button homeWinButton;
            Button rqHomeWinButton;
            Button drawButton;
            Button rqDrawButton;
            Button awayWinButton;
            Button rqAwayWinButton;

            TextView spfRqText01;
            TextView spfRqText02;

            ImageView arrowImage;
            View expandArea;
            //单关标签
            View singleIcon;
            View spfLayout;
            View rqspfLayout;

            LinearLayout hhtzLayout;
            LinearLayout spfRqLayout;
            LinearLayout spfPanel;
            LinearLayout rqspfPanel;
        }

        private class GroupHolder {
            TextView titleText;
            ImageView statusIcon;
            View dividerView;
        }
    }

    /**
     * Each menu item dismisses the popup, switches the play type and updates the title. Exceptions
     * thrown during the switch are caught and logged.
     */
    protected void setBtnOnClickTopMenu(final int id) {
        menutypeview.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    UserDao.getInstance(self).addAction(41002, null);
                    menu_popupWindow.dismiss();
                    setOrderFieldMenu(id);
                    setTitleName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Full play-type switch. Picks are cleared in the old mode first, because clearData and
     * clearFilterData branch on the old strZQWF. Cup and odds filters are dropped and tab 0 is
     * selected; then the new tag, title and footer text are set, groups are rebuilt and a new
     * adapter is swapped in.
     */
    protected void setOrderFieldMenu(int id) {
        jczq_YZJS.setSelected(false);
        jczq_SPFRQNEW.setSelected(false);
        jczq_RQSPF.setSelected(false);
        jczq_SPF.setSelected(false);
        jczq_ZJQ.setSelected(false);
        jczq_BF.setSelected(false);
        jczq_BQC.setSelected(false);
        jczq_ZQHH.setSelected(false);
        jczq_SINGLE.setSelected(false);
        // Must run before strZQWF changes, so the old mode's adapter is the one that gets reset.
        clearData();
        clearFilterData();
        mSelectCupsListLeft.clear();
        mSelectCupsListRight.clear();
        mSelectOddsLeft.clear();
        mSelectOddsRight.clear();
        tabLayout.getTabAt(0).select();
        switch (id) {
            case R.id.jczq_topmenulink_YZJS:
                strLot = "一场决胜";
                strZQWF = "YZJS";
                bottom_tv_tips.setText("请至少选择1场比赛");
                yzjs_tip.setVisibility(View.VISIBLE);
                jczq_YZJS.setSelected(true);
                break;
            case R.id.jczq_topmenulink_SPFRQNEW:
                strLot = "胜平负/让球";
                strZQWF = "SPFRQNEW";
                bottom_tv_tips.setText("请至少选择2场比赛");
                yzjs_tip.setVisibility(View.GONE);
                jczq_SPFRQNEW.setSelected(true);
                break;
            case R.id.jczq_topmenulink_RQSPF:
                strLot = "让球胜平负";
                strZQWF = "RQSPF";
                bottom_tv_tips.setText("请至少选择2场比赛");
                yzjs_tip.setVisibility(View.GONE);
                jczq_RQSPF.setSelected(true);
                break;
            case R.id.jczq_topmenulink_SPF:
                strLot = "胜平负";
                strZQWF = "SPF";
                bottom_tv_tips.setText("请至少选择2场比赛");
                yzjs_tip.setVisibility(View.GONE);
                SpannableString lSpannableString = new SpannableString("过关(至少选2场)");
                lSpannableString.setSpan(new RelativeSizeSpan(0.8f), 2, lSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tabLayout.getTabAt(0).setText("至少猜两场");

                SpannableString lSpannableString2 = new SpannableString("单关(猜一场奖金固定)");
                lSpannableString2.setSpan(new RelativeSizeSpan(0.8f), 2, lSpannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tabLayout.getTabAt(1).setText("猜一场");
                jczq_SPF.setSelected(true);
                break;
            case R.id.jczq_topmenulink_ZJQ:
                strLot = "总进球";
                strZQWF = "ZJQ";
                bottom_tv_tips.setText("请至少选择2场比赛");
                yzjs_tip.setVisibility(View.GONE);
                SpannableString lSpannableString3 = new SpannableString("过关(至少选2场)");
                lSpannableString3.setSpan(new RelativeSizeSpan(0.8f), 2, lSpannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tabLayout.getTabAt(0).setText("至少猜两场");

                SpannableString lSpannableString4 = new SpannableString("单关(猜一场奖金固定)");
                lSpannableString4.setSpan(new RelativeSizeSpan(0.8f), 2, lSpannableString4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tabLayout.getTabAt(1).setText("猜一场");
                jczq_ZJQ.setSelected(true);
                break;
            case R.id.jczq_topmenulink_BF:
                strLot = "比分";
                strZQWF = "BF";
                bottom_tv_tips.setText("请至少选择1场比赛");
                yzjs_tip.setVisibility(View.GONE);
                jczq_BF.setSelected(true);
                break;
            case R.id.jczq_topmenulink_BQC:
                strLot = "半全场";
                strZQWF = "BQC";
                bottom_tv_tips.setText("请至少选择2场比赛");
                yzjs_tip.setVisibility(View.GONE);
                SpannableString lSpannableString5 = new SpannableString("过关(至少选2场)");
                lSpannableString5.setSpan(new RelativeSizeSpan(0.8f), 2, lSpannableString5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tabLayout.getTabAt(0).setText("至少猜两场");

                SpannableString lSpannableString6 = new SpannableString("单关(猜一场奖金固定)");
                lSpannableString6.setSpan(new RelativeSizeSpan(0.8f), 2, lSpannableString6.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tabLayout.getTabAt(1).setText("猜一场");
                jczq_BQC.setSelected(true);
                break;
            case R.id.jczq_topmenulink_ZQHH:
                strLot = "混合过关";
                strZQWF = "ZQHH";
                bottom_tv_tips.setText("请至少选择2场比赛");
                yzjs_tip.setVisibility(View.GONE);
                jczq_ZQHH.setSelected(true);
                break;
            case R.id.jczq_topmenulink_SINGLE:
                strLot = "单关固赔";
                strZQWF = "SINGLE";
                bottom_tv_tips.setText("请至少选择1场比赛");
                yzjs_tip.setVisibility(View.GONE);
                fl_tabs.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(0).setText("胜平负/让球");
                tabLayout.getTabAt(1).setText("全部玩法");
                jczq_ZQHH.setSelected(true);
                break;
            default:
                break;
        }
        // Groups are rebuilt from the cached issueData with the new tag's filters; no new request
        // is sent.
        getMatchInfo();
        if (TextUtils.equals(strZQWF, "SINGLE")) {
            mDisplayMatchData = getDisplayMatchInfo(strZQWF, false);
            if (mDisplayMatchData.getGroups().size() == 0) {
                mDisplayMatchData = getDisplayMatchInfo(strZQWF, true);
                mFootballBaseAdapterRight = new FootballScoreAdapter(mDisplayMatchData, self, jclist, strZQWF, mFrm);
                tabLayout.getTabAt(1).select();
                jclist.setAdapter(mFootballBaseAdapterRight);
            } else {
                mFootballBaseAdapterLeft = new FootballSingleAdapter(mDisplayMatchData, self, jclist, strZQWF, mFrm);
                jclist.setAdapter(mFootballBaseAdapterLeft);
            }
        } else if (TextUtils.equals(strZQWF, "ZQHH") || TextUtils.equals(strZQWF, "SPFRQNEW")) {
            // A new adapter is built on every switch, so the previous key set and popup are
            // dropped.
            jczq_hhtz_adapter = new FootBallHHTZAdapter(self, groups);
            jclist.setAdapter(jczq_hhtz_adapter);
        } else if (!TextUtils.equals(strZQWF, "SINGLE")) {
            jclist_adapter = new FootballBetListAdapter(self,
                    groups, strZQWF, mFrm, jclist);
            jclist.setAdapter(jclist_adapter);
        }
        expandAllGroups();
        if (TextUtils.equals(strZQWF, "SINGLE") || mIsTableRight){
            checkNoDataView(mDisplayMatchData.getGroups().size());
        }else{
            checkNoDataView((groups == null ? 0 : groups.size()));
        }
    }


    public boolean checkUserLogin() {
        GlobalState state = GlobalState.getInstance();
        // Login counts as done when GlobalState reports isComplete().
        if (state.isComplete()) {
            return true;
        }
        return false;
    }

    /**
     * Sets the title and, outside SINGLE, a down arrow. In SINGLE the tab strip shows, and a title
     * tap only records an action. In other types each tap inflates a fresh play-type popup below
     * the toolbar, wires its items and marks the current type.
     */
    public void titleBar() {

        titleBar("");

        tv_title = (TextView) findViewById(R.id.tv_title);
        if(strZQWF.equals("SINGLE"))
        {
            tv_title.setText(strLot);
        }
        else
        {
            setTitleName();
        }


        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalState.getInstance().setSelectedPlayType(strZQWF);
                if (strZQWF.equals("SINGLE")) {
                    UserDao.getInstance(self).addAction(42001, null);
                } else {
                    UserDao.getInstance(self).addAction(41001, null);
                    LayoutInflater mInflater = LayoutInflater.from(self);
                    menutypeview = mInflater.inflate(R.layout.jczq_menulink,
                            null);

                    menu_popupWindow = new MenuPopupWindow(menutypeview,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    // The popup gets an empty BitmapDrawable as its background; tapping the
                    // popup's root view dismisses it.
                    menu_popupWindow.setBackgroundDrawable(new BitmapDrawable());

                    menu_popupWindow.setFocusable(true);
                    menu_popupWindow.setTouchable(true);
                    menu_popupWindow.setOutsideTouchable(false);
                    menu_popupWindow.showAsDropDown(toolbar);

                    menutypeview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menu_popupWindow.dismiss();
                        }
                    });


                    jczq_YZJS = menutypeview.findViewById(R.id.jczq_topmenulink_YZJS);
                    jczq_SPFRQNEW = menutypeview.findViewById(R.id.jczq_topmenulink_SPFRQNEW);
                    jczq_RQSPF = menutypeview.findViewById(R.id.jczq_topmenulink_RQSPF);
                    jczq_SPF = menutypeview.findViewById(R.id.jczq_topmenulink_SPF);
                    jczq_ZJQ = menutypeview.findViewById(R.id.jczq_topmenulink_ZJQ);
                    jczq_BF = menutypeview.findViewById(R.id.jczq_topmenulink_BF);
                    jczq_BQC = menutypeview.findViewById(R.id.jczq_topmenulink_BQC);
                    jczq_ZQHH = menutypeview.findViewById(R.id.jczq_topmenulink_ZQHH);
                    jczq_SINGLE = menutypeview.findViewById(R.id.jczq_topmenulink_SINGLE);
                    setBtnOnClickTopMenu(R.id.jczq_topmenulink_SPFRQNEW);
                    setBtnOnClickTopMenu(R.id.jczq_topmenulink_RQSPF);
                    setBtnOnClickTopMenu(R.id.jczq_topmenulink_SPF);
                    setBtnOnClickTopMenu(R.id.jczq_topmenulink_ZJQ);
                    setBtnOnClickTopMenu(R.id.jczq_topmenulink_BF);
                    setBtnOnClickTopMenu(R.id.jczq_topmenulink_BQC);
                    setBtnOnClickTopMenu(R.id.jczq_topmenulink_ZQHH);
                    setBtnOnClickTopMenu(R.id.jczq_topmenulink_SINGLE);

                    if (strZQWF.equals("SPFRQNEW"))
                        jczq_SPFRQNEW.setSelected(true);
                    else if (strZQWF.equals("RQSPF"))
                        jczq_RQSPF.setSelected(true);
                    else if (strZQWF.equals("SPF"))
                        jczq_SPF.setSelected(true);
                    else if (strZQWF.equals("ZJQ"))
                        jczq_ZJQ.setSelected(true);
                    else if (strZQWF.equals("BF"))
                        jczq_BF.setSelected(true);
                    else if (strZQWF.equals("BQC"))
                        jczq_BQC.setSelected(true);
                    else if (strZQWF.equals("ZQHH"))
                        jczq_ZQHH.setSelected(true);
                    else if (strZQWF.equals("SINGLE"))
                        jczq_SINGLE.setSelected(true);
                }
            }
        });
        if(strZQWF.equals("SINGLE"))
        {
            fl_tabs.setVisibility(View.VISIBLE);
            tabLayout.getTabAt(0).setText("胜平负/让球");
            tabLayout.getTabAt(1).setText("全部玩法");
        }
        else
        {
            fl_tabs.setVisibility(View.GONE);
        }
    }

    private void setTitleName() {
        // Shows the title with a right-hand arrow sized to the drawable's intrinsic bounds.
        tv_title.setText(strLot);

        Drawable drawableRight = getResources().getDrawable(R.drawable.icon_smallarrow_dow);
        drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
        tv_title
                .setCompoundDrawables(null, null, drawableRight, null);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds the filter icon and sets the titles of three overflow items.
        this.getMenuInflater().inflate(R.menu.toolbar_right_more, menu);
        MenuItem item = menu.findItem(R.id.action_right_one);
        item.setIcon(R.drawable.screen_filter).setVisible(true);

        MenuItem item2 = menu.findItem(R.id.action_never_one);
        item2.setTitle("购彩记录");

        MenuItem item3 = menu.findItem(R.id.action_never_two);
        item3.setTitle("开奖信息");

        MenuItem item4 = menu.findItem(R.id.action_never_thr);
        item4.setTitle("玩法介绍");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            case R.id.action_right_one://筛选
                MatchFilterDialog mMatchFilterDialog = new MatchFilterDialog(self, new MatchFilterDialog.OnFilterSubmitListener() {
                    @Override
                    public void onFilterSubmit(int tabIndex, int totalMatch, ArrayList<String> selectCupsList, ArrayList<String> selectOddsListInput, ArrayList<String> selectTeamsListInput) {
                        // The callback stores the submitted choices for whichever side is active,
                        // replacing the cup and team lists and refilling the odds lists.
                        if (mIsTableRight) {
                            jcFilterTabRight = tabIndex;
                            totalMatchRight = totalMatch;
                            mSelectCupsListRight = selectCupsList;
                            mSelectTeamsListRight = selectTeamsListInput;
                            mSelectOddsRight.clear();
                            mSelectOddsRight.addAll(selectOddsListInput);
                        } else {
                            jcFilterTabLeft = tabIndex;
                            totalMatchLeft = totalMatch;
                            mSelectCupsListLeft = selectCupsList;
                            mSelectTeamsListLeft = selectTeamsListInput;
                            mSelectOddsLeft.clear();
                            mSelectOddsLeft.addAll(selectOddsListInput);
                        }
                        // SINGLE and the right tab filter FootballMatchData and reset selections.
                        // ZQHH and SPFRQNEW clear answers and selects on the old groups before swapping in
                        // filterGroups, so no old key points at a new row. Other types reset bets,
                        // then swap groups.
                        if (TextUtils.equals(strZQWF, "SINGLE") || mIsTableRight) {
                            // The SINGLE path filters from mDisplayMatchData, which already holds
                            // the active side's subset, and resets that side's picks.
                            FootballMatchData lFilterData = getFilterMatchDatas(selectCupsList, selectTeamsListInput, selectOddsListInput, totalMatch);
                            checkNoDataView(lFilterData.getGroups().size());
                            if (mIsTableRight) {
                                mFootballBaseAdapterRight.clearOperateItems();
                                mFootballBaseAdapterRight.setMatchData(lFilterData);
                                mFootballBaseAdapterRight.notifyDataSetChanged();
                            } else {
                                mFootballBaseAdapterLeft.clearOperateItems();
                                mFootballBaseAdapterLeft.setMatchData(lFilterData);
                                mFootballBaseAdapterLeft.notifyDataSetChanged();
                            }
                            updateSelectedNum(0);
                        } else if (TextUtils.equals(strZQWF, "ZQHH") || TextUtils.equals(strZQWF, "SPFRQNEW")) {
                            if (jczq_hhtz_adapter != null) {
                                jczq_hhtz_adapter.clearSel();
                            }
                            // getMatchInfos reads the submitted cup and team lists, and takes its
                            // odds buckets from mSelectOddsLeft.
                            getMatchInfos(selectCupsList, selectTeamsListInput);
                            if (filterGroups.size() > 0) {
                                jclist.setVisibility(View.VISIBLE);
                                no_data.setVisibility(View.GONE);
                                if (jczq_hhtz_adapter != null) {
                                    jczq_hhtz_adapter.datas = filterGroups;
                                    jczq_hhtz_adapter.notifyDataSetChanged();
                                }
                            } else {
                                jclist.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            jclist_adapter.resetBets();
                            getMatchInfos(selectCupsList, selectTeamsListInput);
                            if (filterGroups.size() > 0) {
                                jclist.setVisibility(View.VISIBLE);
                                no_data.setVisibility(View.GONE);
                                jclist_adapter.groups = filterGroups;
                                jclist_adapter.notifyDataSetChanged();
                            } else {
                                jclist.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            }
                        }
                        // Groups are expanded again after the data swap.
                        if (jclist.getVisibility() == View.VISIBLE) {
                            expandAllGroups();
                            jclist.postInvalidate();
                        }
                    }
                });

                // SINGLE primes the dialog from the active side's state and mDisplayMatchData;
                // other types use the left state and the unfiltered groups. The ArrayList casts
                // hold because these lists start as ArrayList and are only ever replaced by the
                // dialog's ArrayLists.
                if (TextUtils.equals(strZQWF, "SINGLE")) {
                    UserDao.getInstance(self).addAction(42004, null);
                    if (mIsTableRight) {
                        mMatchFilterDialog.setFilterData(jcFilterTabRight, strZQWF, totalMatchRight, (ArrayList<String>) mSelectCupsListRight, (ArrayList<String>) mSelectTeamsListRight, mSelectOddsRight, mDisplayMatchData);
                    } else {
                        mMatchFilterDialog.setFilterData(jcFilterTabLeft, strZQWF, totalMatchLeft, (ArrayList<String>) mSelectCupsListLeft, (ArrayList<String>) mSelectTeamsListLeft, mSelectOddsLeft, mDisplayMatchData);
                    }
                } else {
                    UserDao.getInstance(self).addAction(41004, null);
                    GroupDTOs lGroups = new GroupDTOs();
                    lGroups.setGroups(groups);
                    mMatchFilterDialog.setFilterData(jcFilterTabLeft, strZQWF, totalMatchLeft, (ArrayList<String>) mSelectCupsListLeft, (ArrayList<String>) mSelectTeamsListLeft, mSelectOddsLeft, lGroups);
                }
                mMatchFilterDialog.show();

                break;
            case R.id.action_never_one://购彩记录
                if (TextUtils.equals(strZQWF, "SINGLE")) {
                    UserDao.getInstance(self).addAction(110189, null);
                } else {
                    UserDao.getInstance(self).addAction(42049, null);
                }
                // Logged-in users go straight to the order records for lotID 90.
                if (checkUserLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("lotID", 90);
                    Intent intent = new Intent(self, OrderRecordActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Request 129. A RESULT_OK reply then opens the order records.
                    mOpenRecordAfterLogin = true;
                    startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 129);
                }

                break;

            case R.id.action_never_two://开奖信息
                if (TextUtils.equals(strZQWF, "SINGLE")) {
                    UserDao.getInstance(self).addAction(110186, "");
                } else {
                    UserDao.getInstance(self).addAction(110187, null);
                }
                Intent intent = new Intent(getApplicationContext(), KjinfoMatchResult.class);
                intent.putExtra("LotName", getString(R.string.kjinfo_number_f_info));
                startActivity(intent);
                break;

            case R.id.action_never_thr://玩法介绍
                if (TextUtils.equals(strZQWF, "SINGLE")) {
                    UserDao.getInstance(self).addAction(110190, null);
                } else {
                    UserDao.getInstance(self).addAction(42050, null);
                }
                Intent intent1 = new Intent(getApplicationContext(), CaiPiaoHelp.class);
                // YZJS gets its own help page; every other type shares the football page.
                if (strZQWF.equals("YZJS")) {
                    intent1.putExtra("cp_title", "一场决胜");
                    intent1.putExtra("cp_url", "1czs.html");
                } else {
                    intent1.putExtra("cp_title", "竞彩足球");
                    intent1.putExtra("cp_url", "jczq.html");
                }
                startActivity(intent1);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back first closes the guide if it is showing, and only a later back leaves. Coming
            // from a push, the main activity is started before finishing. GlobalState.clearState()
            // runs on every exit through this path.
            if(mUserGuide !=null && mUserGuide.isShowing())
            {
                mUserGuide.dismiss();
            }
            else
            {
                if (ifPush) {
                    Intent intent = new Intent(this, JddMainActivity.class);
                    intent.putExtra("from_tag", "JcfootballActivity");
                    startActivity(intent);
                }
                GlobalState.getInstance().clearState();
                finish();
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true marks the back key as handled.
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStop() {
        // Saves the tag on each stop unless the screen was launched from DanGuan or is in SINGLE,
        // so a SINGLE session does not become the next default.
        if (!getIntent().getBooleanExtra("fromDanGuan", false) &&
                !strZQWF.equals("SINGLE")) {
            saveLastPlayTypeSelection();
        }
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs three independent checks in order: clearing, then request 141, then per-code
        // handling of RESULT_OK, with resultCode 110 finally acting like back. Picks are cleared
        // after an OK result for 122 or 131, first pressing back when Constants.isInitialized is
        // false, or after any result while the flag is true. onResume sets the flag to false.
        if ((requestCode == 122 || requestCode == 131) && resultCode == RESULT_OK) {
            if (!Constants.isInitialized) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
            clearFilterData();
            clearData();
            clearHhtzSel();
        } else if (Constants.isInitialized) {
            clearFilterData();
            clearData();
            clearHhtzSel();
        }

        // Clearing happens first, so updateSelectedDatas restores the confirm screen's returned
        // picks onto cleared rows. An OK result passes RESULT_OK up and closes this screen.
        if (requestCode == 141) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                this.finish();
            } else {
                updateSelectedDatas(data);
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 128 replaces a row in the mixed adapter with the returned ChildDTO. 129 comes
                // back from login and either opens the records or resubmits. Any other OK result,
                // 141 included, clears the picks.
                case 128:
                    jczq_hhtz_adapter.refreshWithData(data.getIntExtra("gindex", 0), data.getIntExtra("cindex", 0), (ChildDTO) data.getSerializableExtra("info"));
                    break;
                case 129:
                    if (mOpenRecordAfterLogin) {
                        mOpenRecordAfterLogin = false;
                        Bundle bundle = new Bundle();
                        bundle.putInt("lotID", 90);
                        Intent recordIntent = new Intent(self, OrderRecordActivity.class);
                        recordIntent.putExtras(bundle);
                        startActivity(recordIntent);
                    } else {
                        jczqSubmit2();
                    }
                    break;
                default:
                    clearData();
                    break;
            }
        }

        if (resultCode == 110) {
            onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }

    /**
     * Empties all six answer strings on every row in groups, resets the current mode's adapter and
     * both SINGLE adapters, and sets the footer count to zero. Rows held in filterGroups are
     * handled by clearFilterData.
     */
    public void clearData() {
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).children.size() > 0) {
                    for (ChildDTO lDto : groups.get(i).children) {
                        lDto.matchKey = "";
                        lDto.bfAnswer = "";
                        lDto.zjqAnswer = "";
                        lDto.bqcAnswer = "";
                        lDto.rqAnswer = "";
                        lDto.spfAnswer = "";
                    }
                }
            }
        }

        if (TextUtils.equals(strZQWF, "ZQHH") || TextUtils.equals(strZQWF, "SPFRQNEW")) {
            if (jczq_hhtz_adapter != null) {
                jczq_hhtz_adapter.clearSel();
            }
        } else {
            if (jclist_adapter != null) {
                jclist_adapter.resetBets();
            }
        }


        if (mFootballBaseAdapterLeft != null) {
            mFootballBaseAdapterLeft.clearOperateItems();
        }
        if (mFootballBaseAdapterRight != null) {
            mFootballBaseAdapterRight.clearOperateItems();
        }
        updateSelectedNum(0);
    }

    public void clearHhtzSel(){
        // Resets the mixed adapter whatever the current tag is.
        if(jczq_hhtz_adapter != null){
            jczq_hhtz_adapter.clearSel();
        }
    }



    protected void clearFilterData() {
        // Same reset as clearData, but applied to the rows in filterGroups; it does not touch the
        // SINGLE adapters.
        if (filterGroups != null) {
            for (int i = 0; i < filterGroups.size(); i++) {
                if (filterGroups.get(i).children.size() > 0) {
                    for (ChildDTO lDto : filterGroups.get(i).children) {
                        lDto.matchKey = "";
                        lDto.bfAnswer = "";
                        lDto.zjqAnswer = "";
                        lDto.bqcAnswer = "";
                        lDto.rqAnswer = "";
                        lDto.spfAnswer = "";
                    }
                }
            }
        }


        if (TextUtils.equals(strZQWF, "ZQHH") || TextUtils.equals(strZQWF, "SPFRQNEW")) {
            if (jczq_hhtz_adapter != null) {
                jczq_hhtz_adapter.clearSel();
            }
        } else {
            if (jclist_adapter != null) {
                jclist_adapter.resetBets();
            }
        }
        updateSelectedNum(0);


    }

    /**
     * Footer text for nums selected matches. ZQHH, SPF and RQSPF show the count at 2 or more, or
     * at 1 when that match allows single betting; otherwise they ask for two matches, and 0 falls
     * back to the mode's hint. Other types show the count from 1 up. Example: SPF with one pick
     * whose getSpfCount() is 1 shows the count.
     */
    public void updateSelectedNum(int nums) {
        if (strZQWF.equals("ZQHH") || strZQWF.equals("SPF") || strZQWF.equals("RQSPF")) {
            //需要超过一场
            if (nums > 1) {
                bottom_tv_tips.setText(Html.fromHtml("已经选择<font color=#d53a3e>" + nums + "</font>场比赛"));
                bottom_tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                bottom_tv_tips.setCompoundDrawables(null,null,null,null);


            } else if (nums == 1) {
                ArrayList<ChildDTO> childList;
                if (strZQWF.equals("ZQHH")) {
                    // SPF and RQSPF read jclist_adapter, and ZQHH reads the mixed adapter.
                    // getSelectDtos also runs combineAnswers on each child.
                    childList = (ArrayList<ChildDTO>) jczq_hhtz_adapter.getSelectDtos();
                } else {
                    childList = (ArrayList<ChildDTO>) jclist_adapter.getSelectedChildren();
                }
                // When the adapter's list size does not equal 1, the footer text is left as it
                // was.
                if (childList.size() == 1) {
                    ChildDTO tmp = childList.get(0);
                    if (strZQWF.equals("ZQHH")) {
                        if (tmp.isSingleAllowed()) {
                            bottom_tv_tips.setText(Html.fromHtml("已经选择<font color=#d53a3e>" + nums + "</font>场比赛"));
                            bottom_tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            bottom_tv_tips.setCompoundDrawables(null,null,null,null);

                        } else {
                            bottom_tv_tips.setText("请至少选择2场比赛");
                            yzjs_tip.setVisibility(View.GONE);
                        }
                    } else if ((tmp.getSpfCount() == 1 && strZQWF.equals("SPF")) || (tmp.getRqCount() == 1 && strZQWF.equals("RQSPF"))) {
                        bottom_tv_tips.setText(Html.fromHtml("已经选择<font color=#d53a3e>" + nums + "</font>场比赛"));
                        bottom_tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                        bottom_tv_tips.setCompoundDrawables(null,null,null,null);

                    } else {
                        bottom_tv_tips.setText("请至少选择2场比赛");
                        yzjs_tip.setVisibility(View.GONE);
                    }
                }
            } else {
                updateBottomDescription(strZQWF);
            }
        } else {
            if (nums > 0) {
                bottom_tv_tips.setText(Html.fromHtml("已经选择<font color=#d53a3e>" + nums + "</font>场比赛"));
                bottom_tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                bottom_tv_tips.setCompoundDrawables(null,null,null,null);
            } else {
                updateBottomDescription(strZQWF);
            }
        }

    }

    /**
     * Hint text by type: "select at least one match" for YZJS (plus its extra tip), BF, SINGLE and
     * the right tab; a neutral prompt for ZQHH, SPF and RQSPF; "select at least two matches" for
     * the rest.
     */
    protected void updateBottomDescription(String lotTag) {

        if (lotTag.equals("YZJS")) {
            bottom_tv_tips.setText("请至少选择1场比赛");
            yzjs_tip.setVisibility(View.VISIBLE);
        } else if (lotTag.equals("BF") || lotTag.equals("SINGLE") || mIsTableRight) {
            bottom_tv_tips.setText("请至少选择1场比赛");
            yzjs_tip.setVisibility(View.GONE);
        } else if (lotTag.equals("ZQHH") || lotTag.equals("SPF") || lotTag.equals("RQSPF")) {
            bottom_tv_tips.setText("请选择您的投注比赛");
            yzjs_tip.setVisibility(View.GONE);
        } else {
            bottom_tv_tips.setText("请至少选择2场比赛");
            yzjs_tip.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume; onActivityResult reads this flag to decide whether to clear
        // picks.
        Constants.isInitialized = false;
    }

}
