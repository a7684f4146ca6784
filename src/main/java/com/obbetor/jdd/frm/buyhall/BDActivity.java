/*
 * Shows a match-picking screen for five football play types. It fetches a match list, turns the
 * first issue's matches into ChildDTO rows, shows them in a list, lets the user narrow rows by
 * match name, and hands the picks to a bet popup. The flow runs onCreate → handleNavigator, which
 * picks the play type → initView and titleBar → loadData → getDataInfo; its callback fills
 * matchData, and getMatchData builds childs and a new MatchListAdapter. The current play tag
 * strBDWF is state shared by parsing, clearing and the title menu. Switching play type rebuilds
 * rows from the cached matchData without a new request.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.ChildDTO;
import com.obbetor.jdd.customview.FilterPopWindow;
import com.obbetor.jdd.customview.JcBetPopupWindow;
import com.obbetor.jdd.customview.MatchListAdapter;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.kjinfo.KjinfoBDResult;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.fragment.frm.OrderRecordActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DefConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Activity that owns the match list, the bottom selection bar and the play-type popup menu; it
 * implements Serializable with a fixed serialVersionUID.
 */
public class BDActivity extends BaseToolbarActivity implements DefConstants,
        Serializable {

    /**
     * Navigator business codes; initNavigatorTagToPlayTagMap maps 1 to "RQSPF" through 5 to "BQC",
     * so these values must stay in step with that map.
     */
    public static final int PLAYTYPE_RQSPF = 1;
    public static final int PLAYTYPE_ZJQ = 2;
    public static final int PLAYTYPE_SXDS = 3;
    public static final int PLAYTYPE_BF = 4;
    public static final int PLAYTYPE_BQC = 5;

    private static final long serialVersionUID = 1L;
    public static final String TAG = "BDActivity";
    private boolean infocHasReported = false;
    private Context context = null;
    private MatchListAdapter bdlist_adapter = null;
    private TextView tv_selectNum;// 已选择的比赛场次
    TextView bottom_tv_tips;
    private TextView submit_bd_button;// 提交
    private ListView bd_list; // 赛事列表
    private TextView ll_bd_btn_cancle;// 重填按钮
    private Boolean ifPush;
    private PopupWindow m_popupWindow;
    private FilterPopWindow mCustomFilterPopWindow;
    private PopupWindow menu_popupWindow;
    private View menutypeview;
    private TextView tv_title, clear_bd_button;// 彩种名字TextView
    private Button screen_btn;
    /**
     * Current play tag; it decides which odds string parseMatchData2ChildDTO copies and which
     * answer fields clearData resets.
     */
    private String strBDWF = "RQSPF";// 投注玩法
    private String strLot = "让球胜平负";// 彩种名称
    // 每次从后台接口取回的所有数据
    private List<Map<String, Object>> matchData;
    // 解析后的场次
    private List<ChildDTO> childs;
    private List<ChildDTO> filterChilds;// 过滤的场次

    public String issueName; // 期号
    private boolean isLoading = false;
    /**
     * Set once in onCreate and passed to loadData; the response callback compares it with snap to
     * decide whether to parse a result.
     */
    public long randonTimeStamp;
    // 当前请求的时间戳
    private long snap;

    private View noDataView;
    private String mFrom;// 跳转来源
    /**
     * Match names ("NMm" values) chosen in the filter popup; setOrderFieldMenu clears it when the
     * play type changes.
     */
    private List<String> seltitleslist = new ArrayList<String>();

    /**
     * Both lookup maps are built on first use by their init methods and then shared by every
     * instance.
     */
    private static Map<String, String> sPlayTagToPlayTypeNameMap = null;
    private static Map<Integer, String> sNavigatorTagToPlayTagMap = null;// 玩法tag

    /**
     * Kept so onActivityResult and onDestroy can dismiss the bet popup that bdSubmit opened.
     */
    JcBetPopupWindow pop;

    /**
     * 根据业务类型获取玩法标识
     * postion -- id
     */
    public static String getPlayTagByNavigatorTag(int position) {
        // Builds the map on first call; a business code outside 1..5 returns null, which
        // handleNavigator treats as "keep the current play type".
        initNavigatorTagToPlayTagMap();
        return sNavigatorTagToPlayTagMap.get(position);
    }

    /*
     * 根据玩法的简写方式获得玩法的中文名称
     */
    public static String getPlayTypeNameByTag(String tag) {
        // A null tag falls back to the RQSPF name, but a non-null tag missing from the map returns
        // null.
        initPlayTagToPlayTypeNameMap();
        String playTypeName = (tag != null ? sPlayTagToPlayTypeNameMap.get(tag)
                : "让球胜平负");
        return playTypeName;
    }

    /**
     * 初始化玩法tag
     */
    public static void initNavigatorTagToPlayTagMap() {
        // The null check makes this run once; later calls leave the existing map untouched.
        if (sNavigatorTagToPlayTagMap == null) {
            sNavigatorTagToPlayTagMap = new HashMap<Integer, String>();
            sNavigatorTagToPlayTagMap.put(PLAYTYPE_RQSPF, "RQSPF");
            sNavigatorTagToPlayTagMap.put(PLAYTYPE_ZJQ, "ZJQ");
            sNavigatorTagToPlayTagMap.put(PLAYTYPE_SXDS, "SXDS");
            sNavigatorTagToPlayTagMap.put(PLAYTYPE_BF, "BF");
            sNavigatorTagToPlayTagMap.put(PLAYTYPE_BQC, "BQC");
        }
    }

    /*
     * 建立 玩法 标识和 玩法中文名称 的映射表
     */
    public static void initPlayTagToPlayTypeNameMap() {
        // Keys here are the same tags used for strBDWF, so every tag from the navigator map has a
        // Chinese name.
        if (sPlayTagToPlayTypeNameMap == null) {
            sPlayTagToPlayTypeNameMap = new HashMap<String, String>();
            sPlayTagToPlayTypeNameMap
                    .put("RQSPF", "让球胜平负");
            sPlayTagToPlayTypeNameMap.put("ZJQ", "总进球");
            sPlayTagToPlayTypeNameMap.put("SXDS", "上下单双");
            sPlayTagToPlayTypeNameMap.put("BF", "比分");
            sPlayTagToPlayTypeNameMap.put("BQC", "半全场");
        }
    }

    /**
     * 加载数据
     *
     * @param snap
     */
    private void loadData(long snap) {
        // Sends an empty JSON object as the request body; snap is stored so the response can be
        // matched against randonTimeStamp.
        getDataInfo("{}", snap);
    }

    /**
     * 将北单MatchData转换成ChildDTO
     *
     * @param match MatchData的字段信息
     */
    private ChildDTO parseMatchData2ChildDTO(Map<String, Object> match) {
        // Returns null, so getMatchData and getMatchDatas drop the row, when any of the eleven
        // keys is missing, when SpSXDS does not split into exactly four parts, or when any of the
        // RQSPF, BQC, ZJQ or BF odds strings is empty. An empty SpSXDS is not checked here.
        ChildDTO childDto = null;

        // 检查一下字段是否完整
        if (!AppUtils.containsAllKeys(match, new String[]{
                "MID", "NMm",
                "ETime", "HTeam", "VTeam", "Rq", "SpRQSPF", "SpSXDS", "SpBQC", "SpZJQ", "SpBF"
        })) {
            return null;
        }

        //以下为场次基础信息
        String mid = match.get("MID").toString(); //场次ID
        // ETime has every "/" replaced with "-", so "2020/01/02" becomes "2020-01-02".
        String name = match.get("NMm").toString();
        String endTime = match.get("ETime").toString().replaceAll("/", "-"); //比赛结束日期
        String homeTeam = match.get("HTeam").toString();//主队
        String rq = match.get("Rq").toString();//让球数
        String guestTeam = match.get("VTeam").toString();//客队

        String rqspf = match.get("SpRQSPF").toString();//让球胜平负
        String bfall = match.get("SpBF").toString();//比分;

        //上下单双
        String[] sxdsarr = match.get("SpSXDS").toString().split("\\|");
        // String.split drops trailing empty parts, so "1.5|2.1|3.0|" gives three parts and the
        // match is rejected.
        if (sxdsarr.length != 4) {
            return null;
        }
        // Reverses the four parts: "a|b|c|d" becomes "d|c|b|a".
        String sxds = sxdsarr[3] + "|" + sxdsarr[2] + "|" + sxdsarr[1]
                + "|" + sxdsarr[0];

        String bqc = match.get("SpBQC").toString();//半全场
        String ZJQ = match.get("SpZJQ").toString();//总进球

        if (rqspf.equals("") || bqc.equals("") || ZJQ.equals("") || bfall.equals("")) {
            return null;
        }

        childDto = new ChildDTO();
        // Each row starts with a fresh detail state, so rows rebuilt by getMatchData or
        // getMatchDatas carry no earlier picks.
        childDto.setDetailState(new ChildDTO.PsDetailState());

        // Base fields go into ChildDTO setters as they stand: MID to issueNo, NMm to
        // issueStartTime, home team to playType, Rq to betType, and away team to multiple.
        childDto.setIssueNo(mid);
        childDto.setIssueStartTime(name);
        childDto.setEndTime(endTime);
        childDto.setPlayType(homeTeam);
        childDto.setBetType(rq);
        childDto.setMultiple(guestTeam);

        // Only the odds for the current play tag are stored, so a play-type switch must re-parse
        // matchData for the list to show the new odds.
        if (strBDWF.equals("RQSPF")) {//让球胜平负
            childDto.setRqOptions(rqspf);
        } else if (strBDWF.equals("SXDS")) {//上下单双
            childDto.setSellerCode(sxds);
        } else if (strBDWF.equals("BQC")) {//半全场
            childDto.setBqcOptions(bqc);
        } else if (strBDWF.equals("ZJQ")) {//ZJQ进球
            childDto.setZjqOptions(ZJQ);
        } else if (strBDWF.equals("BF")) {//比分
            childDto.setBfOptions(bfall);
        }
        return childDto;
    }

    /**
     * 设置标题
     */
    private void setTitleName() {
        // Puts the play-type name in the toolbar title with a down-arrow drawable on its right;
        // setCompoundDrawables needs the bounds set first, or the drawable has no size.
        tv_title.setText(strLot);
        Drawable drawable = getResources().getDrawable(
                R.drawable.icon_smallarrow_dow);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        tv_title.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 筛选点击事件
     */
    private void showFilterPopWindow() {
        // The popup and its listener are created once and reused; each open passes the full
        // unfiltered childs plus the current selected names.
        if (mCustomFilterPopWindow == null) {
            mCustomFilterPopWindow = new FilterPopWindow(self);
            mCustomFilterPopWindow
                    .setFilterListener(new FilterPopWindow.FilterListener() {

                        @Override
                        public void onFilterSelected(List<String> alreadyselect) {
                            // Ignores the choice until a first load has produced both an adapter
                            // and matchData, because getMatchDatas reads both.
                            if (bdlist_adapter == null || matchData == null) {
                                return;
                            }
                            seltitleslist = alreadyselect;
                            // The adapter selection is cleared before rows are rebuilt, because
                            // getMatchDatas parses fresh ChildDTOs that carry no picks.
                            bdlist_adapter.clearSelection();
                            getMatchDatas(seltitleslist);
                            // An empty name list keeps no rows, so the list hides and the no-data
                            // view shows.
                            if (filterChilds.size() > 0) {
                                bd_list.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.GONE);
                                bdlist_adapter.setItems(filterChilds);
                                bdlist_adapter.notifyDataSetChanged();
                            } else {
                                bd_list.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }

        mCustomFilterPopWindow.setData(childs, seltitleslist);
        mCustomFilterPopWindow.show();
    }

    /**
     * Opens the bet popup only for 1 to 15 selected matches: 0 shows bdactivity_3, and 16 or more
     * shows bdactivity_2. The popup gets the selected rows, the issue name from the last response,
     * and the play tag.
     */
    public void bdSubmit() {
        if (bdlist_adapter != null && bdlist_adapter.getSelectedCount() > 0) {

            if (bdlist_adapter.getSelectedCount() < 16) {
                pop = new JcBetPopupWindow();
                pop.show2(self);
                pop.setIssueNo("BDActivity");
                pop.setData(bdlist_adapter.getSelectedItems(), issueName,
                        strBDWF);
            } else {
                ShowShortToast(R.string.bdactivity_2);
            }
        } else {
            //没选择比赛
            ShowShortToast(R.string.bdactivity_3);
        }
    }

    /**
     * Login state comes from GlobalState.isComplete(); the purchase-record menu item sends the
     * user to LoginActivity with request code 129 when this returns false.
     */
    public boolean checkUserLogin() {
        if (false == GlobalState.getInstance().isComplete()) {
            return false;
        }
        return true;
    }

    /**
     * Resets, on every parsed row, the answer fields that belong to the current play tag, then
     * clears the adapter selection and the bottom count. It does nothing when no data has loaded
     * yet. setOrderFieldMenu calls it before changing strBDWF, so it clears the old play type's
     * picks.
     */
    public void clearData() {
        if (null != childs) {
            for (ChildDTO childDTO : childs) {
                if (strBDWF.equals("RQSPF")) {// 让球胜平负(场次,玩法内容）
                    childDTO.matchKey = "";
                } else if (strBDWF.equals("SXDS")) {// 上下单双
                    childDTO.matchKey = "";
                } else if (strBDWF.equals("BQC")) {// 半全场
                    childDTO.bqcAnswer = "";
                } else if (strBDWF.equals("ZJQ")) {// ZJQ
                    childDTO.zjqAnswer = "";
                } else if (strBDWF.equals("BF")) {// 比分
                    childDTO.spfPicks = "";
                    childDTO.matchTime = "";
                }
            }
            if (bdlist_adapter != null) {
                bdlist_adapter.clearSelection();
                bdlist_adapter.notifyDataSetChanged();
            }
            updateSelectedNum(0);
        }
    }

    /**
     * Does the same resets as clearData but on the filtered rows; onActivityResult calls both so
     * that picks made in either list are cleared.
     */
    protected void clearData1() {
        if (null != filterChilds) {
            for (ChildDTO childDTO : filterChilds) {
                if (strBDWF.equals("RQSPF")) {// 让球胜平负(场次,玩法内容）
                    childDTO.matchKey = "";
                } else if (strBDWF.equals("SXDS")) {// 上下单双
                    childDTO.matchKey = "";

                } else if (strBDWF.equals("BQC")) {// 半全场
                    childDTO.bqcAnswer = "";
                } else if (strBDWF.equals("ZJQ")) {// ZJQ
                    childDTO.zjqAnswer = "";
                } else if (strBDWF.equals("BF")) {// 比分
                    childDTO.spfPicks = "";
                    childDTO.matchTime = "";
                }

            }
            if (bdlist_adapter != null) {
                bdlist_adapter.clearSelection();
                bdlist_adapter.notifyDataSetChanged();
            }
            updateSelectedNum(0);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Issues the request with action code "229", shows the loading indicator until onComplete
     * dismisses it, and on success parses the body. On success it stores the first issue's name in
     * issueName, stores its "Matches" array in matchData, rebuilds rows and updates list
     * visibility.
     */
    public void getDataInfo(String jsonStr, long snap) {
        this.snap = snap;

        LoadingManager.show(self);
        HttpClient.request("https://bd-api.example/basedata/public/securityMobileHandler.do", "229",
                jsonStr, new ResponseCallback() {

                    @Override
                    public void onSuccess(HttpResponse response, Object data) {
                        handleSuccess(response, (String) data);
                    }

                    public void handleSuccess(HttpResponse response, String data) {
                        super.onSuccess(response, data);

                        // 只处理最近一次请求的结果
                        if (BDActivity.this.snap != randonTimeStamp) {
                            // Only a response whose stored snap equals randonTimeStamp is parsed;
                            // any other just refreshes list visibility from the current data.
                            updateListVisibility();
                        } else {
                            // A blank body shows the problem_01 toast and then falls to
                            // updateListVisibility, so earlier rows stay if any exist.
                            if (!AppUtils.isBlank(data)) {
                                JSONArray issueArray = null;
                                JSONObject firstIssue = null;
                                String matchesJson = "";

                                Object json = null;
                                try {
                                    json = new JSONTokener(data).nextValue();
                                    JSONObject root = json instanceof JSONObject ? (JSONObject) json : null;
                                    // A body that is not a JSON object, or that has no "data"
                                    // array, is treated like an empty array and shows the no-data
                                    // view.
                                    issueArray = root != null ? root.optJSONArray("data") : null;

                                    if (issueArray == null || issueArray.length() == 0) {
                                        updateListVisibility();
                                        return;
                                    } else {
                                        firstIssue = issueArray.getJSONObject(0);
                                    }

                                    // Only the first issue in "data" is used; its "issue" is
                                    // trimmed, and its "Matches" array is re-serialized so
                                    // ConvertJsonToList can turn it into a list of maps.
                                    issueName = firstIssue.getString("issue")
                                            .trim();
                                    matchesJson = firstIssue.getJSONArray("Matches")
                                            .toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A parse failure leaves matchesJson empty and falls through to
                                    // the empty-view path.
                                    matchesJson = "";
                                }
                                if ("".equals(matchesJson)) {
                                    updateListVisibility();
                                    return;
                                }
                                // matchData is replaced with the new list of maps, and
                                // getMatchData then rebuilds childs and the adapter from it.
                                matchData = ConvertJsonToList.toMapList(matchesJson);
                                getMatchData();
                            } else {
                                ShowToast(R.string.problem_01);
                            }
                            updateListVisibility();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        LoadingManager.dismiss();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        super.onFail(errorCode, msg);
                    }

                });

    }

    /**
     * 根据是否有场次数据切换列表和空视图
     */
    private void updateListVisibility() {
        // The screen counts as empty when no adapter exists yet or childs is null or has no rows;
        // filterChilds is not checked here.
        boolean empty = (null == bdlist_adapter) || (null == childs || (childs.size() == 0));
        if (empty) {
            bd_list.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            bd_list.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a non-null matchData. It reuses the childs list object, then builds a new adapter for
     * the current play tag, so any selection held by the old adapter is dropped and the count is
     * reset to 0.
     */
    public void getMatchData() {
        updateSelectedNum(0);
        if (childs == null) {
            childs = new ArrayList<ChildDTO>();
        } else {
            childs.clear();
        }

        for (int i = 0; i < matchData.size(); i++) {
            ChildDTO childDto = parseMatchData2ChildDTO(matchData.get(i));
            if (childDto != null) {
                childs.add(childDto);
            }
        }

        bdlist_adapter = new MatchListAdapter(self, childs, strBDWF);
        bd_list.setAdapter(bdlist_adapter);
    }

    /**
     * Keeps only matches whose "NMm" value appears in title; for example, title ["A"] keeps a
     * match named "A" and skips one named "B". The rows are re-parsed and pushed into the existing
     * adapter, which must already be set.
     */
    public void getMatchDatas(List<String> title) {
        updateSelectedNum(0);
        if (filterChilds == null) {
            filterChilds = new ArrayList<ChildDTO>();
        } else {
            filterChilds.clear();
        }

        for (int i = 0; i < matchData.size(); i++) {
            if (title.indexOf((matchData.get(i)).get("NMm")) < 0) {
                continue;
            }
            ChildDTO childDto = parseMatchData2ChildDTO(matchData.get(i));
            if (childDto != null) {
                filterChilds.add(childDto);
            }
        }
        bdlist_adapter.setItems(filterChilds);
        bdlist_adapter.notifyDataSetChanged();
    }

    /**
     * 处理跳转action
     *
     * @param intent 跳转的Intent
     */
    public void handleNavigator(Intent intent) {
        // A null "from_tag" extra keeps mFrom as it was; a null or unparsable "action_string"
        // leaves the default RQSPF play type in place.
        if (intent != null) {
            String from = intent.getStringExtra("from_tag");
            if (from != null) {
                mFrom = from;
            }

            String actionString = intent.getStringExtra("action_string");
            NavigatorAction action = NavigatorRouter.parse(actionString);
            if (action != null) {
                // For example, business code 3 maps to "SXDS" and sets the title name to "上下单双";
                // this runs in onCreate before titleBar, so the first title shows this name.
                String trasPlayTag = getPlayTagByNavigatorTag(action
                        .getBusiness());
                if (trasPlayTag != null) {
                    strBDWF = trasPlayTag;
                    strLot = getPlayTypeNameByTag(strBDWF);
                }
            }
        }
    }

    /**
     * Looks up the list, cancel button, submit button and no-data view, then sets up the toolbar
     * title and play-type menu.
     */
    public void initView() {

        bd_list = (ListView) findViewById(R.id.prelv_matches);
        ll_bd_btn_cancle = (TextView) findViewById(R.id.buy_ssqxh_Buttondel);
        submit_bd_button = (TextView) findViewById(R.id.bottom_right_btn);
        noDataView = findViewById(R.id.no_data);
        titleBar();
    }

    /**
     * The checks below are not exclusive, so one result can trigger several of them. For example,
     * 122 or 131 with RESULT_OK dismisses the bet popup, clears both row lists and leaves the
     * screen. 119 with RESULT_CANCELED clears picks, 119 with RESULT_OK leaves, and 130 with
     * RESULT_OK submits again. Any resultCode of 110 also leaves.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if((requestCode==122||requestCode==131)&&resultCode==RESULT_OK){
            if(pop!=null){
                pop.dismiss();
            }
            clearData();
            clearData1();
            onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
        if (resultCode == RESULT_CANCELED
                && requestCode == 119) {
            clearData();
        }

        if (resultCode == RESULT_OK) {

            if (requestCode == 130) {
                bdSubmit();
            } else if (requestCode == 119) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        }
        if (resultCode == 110) {
            onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }

    /**
     * randonTimeStamp is set before loadData so the first response passes the snap check.
     * handleNavigator runs before initView so the toolbar title shows the requested play type.
     * tv_selectNum is found before updateSelectedNum(0) uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        randonTimeStamp = System.currentTimeMillis();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdd_bd);

        Intent intent = getIntent();
        handleNavigator(intent);

        ifPush = intent.getBooleanExtra("ifPush", false);
        initView();
        tv_selectNum = (TextView) findViewById(R.id.bottom_tv_select_match);
        bottom_tv_tips = (TextView) findViewById(R.id.bottom_tv_tips);
        bottom_tv_tips.setText("请至少选择1场比赛");
        loadData(randonTimeStamp);
        updateSelectedNum(0);

        ll_bd_btn_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Treats a missing adapter as zero selected, so tapping before data loads shows
                // bdactivity_1 instead of touching a null adapter.
                int selSize = bdlist_adapter != null ? bdlist_adapter.getSelectedCount() : 0;
                if (selSize >= 1) {
                    bdlist_adapter.clearSelection();
                } else {
                    ShowShortToast(R.string.bdactivity_1);
                }
            }
        });

        submit_bd_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bdSubmit();
            }
        });

    }

    /**
     * Shows the filter icon and names the three overflow entries: purchase records, draw results,
     * and play help.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_right_more, menu);
        MenuItem filterItem = menu.findItem(R.id.action_right_one);
        filterItem.setIcon(R.drawable.screen_filter).setVisible(true);

        menu.findItem(R.id.action_never_one).setTitle("购彩记录");
        menu.findItem(R.id.action_never_two).setTitle("开奖信息");
        menu.findItem(R.id.action_never_thr).setTitle("玩法介绍");
        return true;
    }

    /**
     * Dismisses the bet popup, if one was created, before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if(pop!=null){
            pop.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Back finishes the screen, opening JddMainActivity first when the intent's "ifPush" extra was
     * true, and clears the current play type's picks. Other callers pass a null event, which is
     * safe only because the back branch never reads it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handleResult = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (ifPush) {
                Intent intent = new Intent(this, JddMainActivity.class);
                this.startActivity(intent);
            }
            finish();
            clearData();
            handleResult = true;
        } else {
            handleResult = super.onKeyDown(keyCode, event);
        }
        return handleResult;
    }

    /**
     * Home acts like back. The filter opens only while isLoading is false. Purchase records need a
     * login, and the records screen gets lotID 45. Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            case R.id.action_right_one:
                if (!isLoading) {
                    showFilterPopWindow();
                }
                break;
            case R.id.action_never_one: {
                if (!checkUserLogin()) {
                    startActivityForResult(new Intent(
                            getApplicationContext(), LoginActivity.class), 129);
                } else {
                    Bundle bund = new Bundle();
                    bund.putInt("lotID", 45);
                    Intent intent = new Intent(self, OrderRecordActivity.class);
                    intent.putExtras(bund);
                    startActivity(intent);
                }
                break;
            }
            case R.id.action_never_two: {
                Intent intent = new Intent(getApplicationContext(),
                        KjinfoBDResult.class);
                intent.putExtra("LotName", getString(R.string.kjinfo_number_bd_info));
                startActivity(intent);
                break;
            }
            case R.id.action_never_thr: {
                Intent intent = new Intent(getApplicationContext(),
                        CaiPiaoHelp.class);
                intent.putExtra("cp_title", "北京单场");
                intent.putExtra("cp_url","bjdc.html");
                startActivity(intent);
                break;
            }
        }
        return true;
    }

    /**
     * Dismisses m_popupWindow, when it is set, on any touch that reaches the activity, then lets
     * the default handling run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (m_popupWindow != null) {
            m_popupWindow.dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Binds one play-type button in the current menutypeview. A tap closes the menu, switches play
     * type and refreshes the title; any exception from these steps is caught and dropped.
     */
    protected void setBtnOnClickTopMenu(final int buttonId) {
        Button btn = (Button) menutypeview.findViewById(buttonId);
        final int _buttonId = buttonId;
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    menu_popupWindow.dismiss();
                    setOrderFieldMenu(_buttonId);
                    setTitleName();
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Deselects all five buttons and clears picks and the filter names while strBDWF still holds
     * the old tag. It then sets the new tag and name and rebuilds rows from the cached matchData.
     * With no cached data it shows the bdactivity_4 toast and leaves childs as it was.
     */
    protected void setOrderFieldMenu(int selfbtn_id) {
        ((Button) menutypeview.findViewById(R.id.bd_topmenulink_Button1)).setSelected(false);
        ((Button) menutypeview.findViewById(R.id.bd_topmenulink_Button2)).setSelected(false);
        ((Button) menutypeview.findViewById(R.id.bd_topmenulink_Button3)).setSelected(false);
        ((Button) menutypeview.findViewById(R.id.bd_topmenulink_Button4)).setSelected(false);
        ((Button) menutypeview.findViewById(R.id.bd_topmenulink_Button5)).setSelected(false);
        clearData();
        seltitleslist.clear();
        switch (selfbtn_id) {
            case R.id.bd_topmenulink_Button1:
                strLot = "让球胜平负";
                ((Button) menutypeview.findViewById(R.id.bd_topmenulink_Button1)).setSelected(true);
                strBDWF = "RQSPF";
                break;
            case R.id.bd_topmenulink_Button2:
                strLot = "总进球";
                ((Button) menutypeview.findViewById(R.id.bd_topmenulink_Button2)).setSelected(true);
                strBDWF = "ZJQ";
                break;
            case R.id.bd_topmenulink_Button3:
                strLot = "上下单双";
                strBDWF = "SXDS";
                ((Button) menutypeview.findViewById(R.id.bd_topmenulink_Button3)).setSelected(true);
                break;
            case R.id.bd_topmenulink_Button4:
                strLot = "比分";
                strBDWF = "BF";
                ((Button) menutypeview.findViewById(R.id.bd_topmenulink_Button4)).setSelected(true);
                break;
            case R.id.bd_topmenulink_Button5:
                strLot = "半全场";
                strBDWF = "BQC";
                ((Button) menutypeview.findViewById(R.id.bd_topmenulink_Button5)).setSelected(true);
                break;
        }
        if ((matchData != null) && (matchData.size() > 0)) {
            getMatchData();// 加载数据
        } else {
            ShowShortToast(R.string.bdactivity_4);
        }
    }

    /**
     * 标题栏
     */
    public void titleBar() {
        // Every toolbar tap inflates a new menu view and a new PopupWindow, so button bindings and
        // the highlight of the current play type are redone each time the menu opens.
        titleBar("");
        tv_title = (TextView) findViewById(R.id.tv_title);
        setTitleName();
        toolbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = LayoutInflater.from(self);
                menutypeview = layoutInflater.inflate(R.layout.bd_topmenulink,
                        null);
                menu_popupWindow = new PopupWindow(menutypeview, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                menu_popupWindow.setBackgroundDrawable(new BitmapDrawable());
                menu_popupWindow.setFocusable(true);
                menu_popupWindow.setTouchable(true);
                menu_popupWindow.setOutsideTouchable(false);
                menu_popupWindow.showAtLocation(menutypeview, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                        0, 0);
                menu_popupWindow.showAsDropDown(toolbar);

                menutypeview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menu_popupWindow.dismiss();
                    }
                });

                setBtnOnClickTopMenu(R.id.bd_topmenulink_Button1);
                setBtnOnClickTopMenu(R.id.bd_topmenulink_Button2);
                setBtnOnClickTopMenu(R.id.bd_topmenulink_Button3);
                setBtnOnClickTopMenu(R.id.bd_topmenulink_Button4);
                setBtnOnClickTopMenu(R.id.bd_topmenulink_Button5);
                if (strBDWF.equals("RQSPF")) {
                    ((Button) menutypeview
                            .findViewById(R.id.bd_topmenulink_Button1))
                            .setSelected(true);
                } else if (strBDWF.equals("ZJQ")) {
                    ((Button) menutypeview
                            .findViewById(R.id.bd_topmenulink_Button2))
                            .setSelected(true);
                } else if (strBDWF.equals("SXDS")) {
                    ((Button) menutypeview
                            .findViewById(R.id.bd_topmenulink_Button3))
                            .setSelected(true);
                } else if (strBDWF.equals("BF")) {
                    ((Button) menutypeview
                            .findViewById(R.id.bd_topmenulink_Button4))
                            .setSelected(true);
                } else if (strBDWF.equals("BQC")) {
                    ((Button) menutypeview
                            .findViewById(R.id.bd_topmenulink_Button5))
                            .setSelected(true);
                }
            }
        });
    }

    /**
     * A positive count shows "已经选择N场比赛" with N in red at 16sp and no icon. Zero or a negative
     * count shows the hot_match_single_tips hint at 12sp with a left icon sized to its minimum
     * width and height.
     */
    public void updateSelectedNum(int num) {
        if (num > 0) {
            tv_selectNum.setText(Html.fromHtml("已经选择<font color=#fe5052>" + num
                    + "</font>场比赛"));
            tv_selectNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_selectNum
                    .setCompoundDrawables(null, null, null, null);
        } else {
            tv_selectNum.setText(R.string.hot_match_single_tips);
            tv_selectNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            Drawable drawable = getResources().getDrawable(
                    R.drawable.hot_match_info_light);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tv_selectNum.setCompoundDrawables(
                    drawable, null, null, null);
        }
    }
}
