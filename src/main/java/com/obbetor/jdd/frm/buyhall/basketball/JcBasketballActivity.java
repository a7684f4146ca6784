/*
 * Runs the basketball betting hall: it downloads match groups once per load, filters them for the
 * chosen play type and, optionally, for the match titles picked in the filter popup, and shows the
 * result in an expandable list. HHGG and DGGP use HhggAdapter; every other play type uses
 * JcListAdapter, and isUseHHGGAdapter picks between them wherever the selection is cleared,
 * counted or submitted. Three lists are shared: the parsed full list, the list derived from it for
 * the play type, and copies made for the title filter. onCreate settles the play type before the
 * views and the first request exist. Adapters report selection counts through mCallbacks to the
 * bottom bar. Submitting opens the confirm screen, and its result can return an edited selection
 * to the list.
 */
package com.obbetor.jdd.frm.buyhall.basketball;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.customview.FilterPopWindow;
import com.obbetor.jdd.fragment.frm.OrderRecordActivity;
import com.obbetor.jdd.frm.buyhall.basketball.util.BetCheckUtils;
import com.obbetor.jdd.frm.buyhall.basketball.util.MatchDataUtils;
import com.obbetor.jdd.frm.buyhall.basketball.confirmbuy.BasketballConfirmBuyActivity;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketBallPlayType;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchGroup;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;
import com.obbetor.jdd.frm.buyhall.basketball.data.PlayTypeTraits;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.kjinfo.KjinfoBasketBallResult;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.MenuPopupWindow;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 篮球界面，负责显示比赛和最终投注
 */
public class JcBasketballActivity extends BaseToolbarActivity implements DefConstants {
    /**
     * These values follow the numbering of the navigator-tag keys in initNavigatorTagToPlayTagMap,
     * where 4 maps to CZF.
     */
    public static final int PLAYTYPE_RFSF = 1; //让分胜负
    public static final int PLAYTYPE_SF = 2;   //胜负
    public static final int PLAYTYPE_SFC = 3;  //胜分差
    public static final int PLAYTYPE_DXF = 4;  //大小分
    public static final int PLAYTYPE_HHTZ = 5; //混合投注
    public static final int PLAYTYPE_DGGP = 6; //单关
    /**
     * Static and shared by every instance of the activity; stays null until
     * initNavigatorTagToPlayTagMap first runs.
     */
    private static SparseArray<BasketBallPlayType> sNavigatorTagToTabMap = null;
    /**
     * Rebuilt by filterSelectedMatch. Its groups hold item copies, so a selection made here does
     * not reach mFullMatchGroupList, and clearFilterData clears it on its own.
     */
    private final List<BasketballMatchGroup> mFilteredGroupsList = new ArrayList<>();
    /**
     * The issue of the first group in the last list passed to updateMatchIssue; sent to the
     * confirm screen as an extra.
     */
    public String mIssueName;
    /**
     * Used for every play type other than HHGG and DGGP; a new instance is made on each data load
     * or play-type switch to such a type.
     */
    JcListAdapter mJclistAdapter = null;
    // the adapter for 混合过关 and 单关
    private HhggAdapter mHhggAdapter = null;
    private LoadingLayout loading;
    private ExpandableListView mExpandableListView; //显示比赛列表
    private View mNoDataView;
    private TextView tv_title;
    /**
     * Replaced by each non-empty parse in processMatchDataFromServer; an empty parse keeps the
     * previous list.
     */
    private List<BasketballMatchGroup> mFullMatchGroupList = new ArrayList<>();
    /**
     * Groups are copies without their match list, but the match items are the same objects as in
     * mFullMatchGroupList, so clearing selections there also clears them here.
     */
    private List<BasketballMatchGroup> mMatchGroupForCurrentPlayTypeList = new ArrayList<>();
    /**
     * Overridden in onCreate by the saved choice, the fromDanGuan flag and the navigator action,
     * in that order.
     */
    private BasketBallPlayType mPlayType = BasketBallPlayType.HHGG;
    private View menutypeview;
    TextView tv_selectNum;
    TextView mBottomMinimumSelectionTipsView;
    TextView mClearSelectionButton;
    TextView mSubmitButton;
    private MenuPopupWindow menu_popupWindow;
    /**
     * Holds five entries keyed by play type; DGGP has none, so getPlayTypeByBtnId can never return
     * DGGP.
     */
    private EnumMap<BasketBallPlayType, PlayTypeData> mPlayTypeDataMap = new EnumMap<>(BasketBallPlayType.class);
    /**
     * Computed as btnId + 1; the value 0 matches no button, so the menu then highlights nothing.
     */
    private int TimeRegion;
    private FilterPopWindow mCustomFilterPopWindow;
    /**
     * Boxed Boolean read from the intent in onCreate; closeActivity unboxes it, so it must be set
     * before any close path runs.
     */
    private Boolean ifPush;
    /**
     * Created in onCreate before any adapter exists, because every adapter gets it through
     * setCallbacks when it is built.
     */
    private SelectionCallbacks mCallbacks;
    /**
     * Replaced by the list the filter popup reports and emptied on each play-type switch; it is
     * kept across reloads of data.
     */
    private List<String> mSelectedTitlesList;
    /**
     * Incremented on every submit tap; the value from before the increment is what
     * AppUtils.isFastClick receives.
     */
    private int countClick = 0;

    public JcBasketballActivity() {
        mSelectedTitlesList = new ArrayList<>();
    }

    /**
     * Runs after loadLastSelection, so a true fromDanGuan extra replaces the saved play type with
     * DGGP, and a false or missing extra keeps the saved one.
     */
    private void checkIfFromMainDanGuan() {
        boolean ifFromDanGuan = this.getIntent().getBooleanExtra("fromDanGuan", false);
        if (ifFromDanGuan) {
            mPlayType = BasketBallPlayType.DGGP;
        }
    }

    /**
     * 让ExpandableListView使所有的group都显示出来
     */
    private void expandAllGroups() {
        // Returns when no adapter has been set yet, for example when the first load failed or
        // parsed no matches.
        if (mExpandableListView == null || mExpandableListView.getExpandableListAdapter() == null) {
            return;
        }
        ExpandableListAdapter expandableListAdapter = mExpandableListView.getExpandableListAdapter();
        int groupCount = expandableListAdapter.getGroupCount();
        // Called after each adapter swap or data change so that every group header shows its
        // matches open.
        for (int groupPosition = 0; groupPosition < groupCount; ++groupPosition) {
            mExpandableListView.expandGroup(groupPosition);
        }
    }

    /**
     * 根据当前所选玩法过滤出有效比赛
     */
    private void filterMatchForCurrentPlayType() {
        // Rebuilt from scratch on every call, so groups for a previous play type never remain.
        mMatchGroupForCurrentPlayTypeList.clear();
        for (BasketballMatchGroup oldMatchGroup : mFullMatchGroupList) {
            BasketballMatchGroup newMatchGroup = oldMatchGroup.getCopyWithoutMatchList();
            for (BasketballMatchItem jcMatchData : oldMatchGroup.matchList) {
                // A match is kept when isHasValidMatch allows it for the current play type; the
                // others are dropped from the copy.
                if (isHasValidMatch(jcMatchData, mPlayType))
                    newMatchGroup.matchList.add(jcMatchData);
            }
            // A group left with no valid match is dropped entirely; otherwise its title is
            // regenerated from the matches that were kept.
            if (!newMatchGroup.matchList.isEmpty()) {
                newMatchGroup.generateMatchGroupTitle();
                mMatchGroupForCurrentPlayTypeList.add(newMatchGroup);
            }
        }
    }

    /**
     * 如果用户选择了指定的比赛序列，则过滤出这些比赛
     */
    private void filterSelectedMatch() {
        // Only matches whose filterTitle is in mSelectedTitlesList survive, so an empty title list
        // yields an empty result and the caller shows the no-data view.
        mFilteredGroupsList.clear();
        for (BasketballMatchGroup jcMatchGroup : mMatchGroupForCurrentPlayTypeList) {
            BasketballMatchGroup copyWithoutMatchList = jcMatchGroup.getCopyWithoutMatchList();
            for (BasketballMatchItem item : jcMatchGroup.matchList) {
                if (mSelectedTitlesList.contains(item.filterTitle))
                    copyWithoutMatchList.matchList.add(item.copy());
            }
            if (!copyWithoutMatchList.matchList.isEmpty()) {
                copyWithoutMatchList.generateMatchGroupTitle();
                mFilteredGroupsList.add(copyWithoutMatchList);
            }
        }
        // The count is reset to 0 because both callers clear the adapter's selection before
        // calling this.
        updateSelectedNum(0);
        // Takes the issue from the first filtered group; an empty result leaves mIssueName
        // unchanged.
        updateMatchIssue(mFilteredGroupsList);
    }

    /**
     * 获取竞彩篮球比赛数据
     */
    private void getJclqData() {
        // The loading layout is set to status 4 before the request; the callback later sets 1, 0
        // or 3 depending on the outcome.
        loading.setStatus(4);
        String context = "{}";//不需要上传参数
        // Sends command "2031" with an empty JSON context; onSuccess below casts the body to
        // String and hands it to handleSuccess.
        HttpClient.request("https://api.example/basedata/public/securityMobileHandler.do", "2031", context, new ResponseCallback() {
            public void handleSuccess(HttpResponse response, String s) {
                super.onSuccess(response, s);
                JSONObject object;
                try {
                    object = new JSONObject(s);

                    // Only code 0 parses the data; any other code, including a missing one that
                    // defaults to -1, shows the server's msg as a toast.
                    if (object.optInt("code", -1) == 0) {
                        String data = object.optString("data");
                        processMatchDataFromServer(data);
                    } else {
                        String optString = object.optString("msg");
                        ShowShortToast(optString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The decision rests on the list for the current play type, not the full list, so
                // data with no match valid for this play type still shows the no-data view. Since
                // the list is not cleared on an error, earlier matches stay shown.
                if (mMatchGroupForCurrentPlayTypeList.isEmpty()) {
                    loading.setStatus(1);
                    mExpandableListView.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                } else {
                    loading.setStatus(0);
                    mExpandableListView.setVisibility(View.VISIBLE);
                    mNoDataView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                super.onFail(errorCode, errorMsg);
                // On failure only the loading status changes; the reload listener in initView
                // calls getJclqData again.
                loading.setStatus(3);
            }

            @Override
            public void onSuccess(HttpResponse httpResponse, Object o) {
                // The cast assumes the client delivers the body as a String; any other type throws
                // ClassCastException.
                handleSuccess(httpResponse, (String) o);
            }
        });
    }


    /**
     * Sets TimeRegion, the 1-based index of the highlighted button in the play-type menu. An id
     * not listed leaves TimeRegion unchanged. onCreate sets it again from the play type that wins
     * after the fromDanGuan flag and the navigator action.
     */
    private void getLastPlayType(int PlayTypeId) {
        switch (PlayTypeId) {		//当前选择的玩法
            case 9101:
                TimeRegion = 3;
                break;
            case 9102:
                TimeRegion = 2;
                break;
            case 9103:
                TimeRegion = 4;
                break;
            case 9104:
                TimeRegion = 5;
                break;
            case 9105:
                TimeRegion = 1;
                break;
        }
    }

    /**
     * Builds the action-log payload from the selected match ids, each followed by a comma that the
     * substring then trims; ids 1001 and 1002 give {MatchID:"1001,1002"}.
     */
    private String getOtherString(ArrayList<BasketballMatchItem> mSelected) {
        String other = "{MatchID:\"";
        for (BasketballMatchItem jclq : mSelected) {
            String aa = jclq.matchId;
            other += aa + ",";
        }

        other = other.substring(0, other.length() - 1)
                + "\"}";

        return other;

    }

    /**
     * 根据点击的玩法按钮在菜单中的位置获取对应的玩法
     */
    private BasketBallPlayType getPlayTypeByBtnId(int clickPlayTypeId) {
        // btnId is the 0-based position of a button in the play-type menu; any index with no entry
        // returns null.
        for (PlayTypeData data : mPlayTypeDataMap.values()) {
            if (clickPlayTypeId == data.btnId) {
                return data.playType;
            }
        }
        return null;
    }

    private static BasketBallPlayType getPlayTypeByNavigatorTag(int navigatorTag) {
        initNavigatorTagToPlayTagMap();
        // SparseArray.get returns null for a tag with no mapping, and handleNavigator then keeps
        // the current play type.
        return sNavigatorTagToTabMap.get(navigatorTag);
    }

    private void initCallBacks() {
        // Only onSelectionChanged has an effect: it passes the adapter's new selection count to
        // the bottom bar.
        mCallbacks = new SelectionCallbacks() {
            @Override
            public void onTypeSelected(byte typeId) {
            }

            /**
             * 选择变化后回调
             */
            @Override
            public void onSelectionChanged(int NewSelectedNum) {
                updateSelectedNum(NewSelectedNum);
            }
        };
    }

    /**
     * Fills the map only on the first call; later calls leave it as it is.
     */
    public static void initNavigatorTagToPlayTagMap() {
        if (sNavigatorTagToTabMap == null) {
            sNavigatorTagToTabMap = new SparseArray<BasketBallPlayType>();
            sNavigatorTagToTabMap.put(1, BasketBallPlayType.RFSF);
            sNavigatorTagToTabMap.put(2, BasketBallPlayType.SF);
            sNavigatorTagToTabMap.put(3, BasketBallPlayType.SFC);
            sNavigatorTagToTabMap.put(4, BasketBallPlayType.CZF);
            sNavigatorTagToTabMap.put(5, BasketBallPlayType.HHGG);
            sNavigatorTagToTabMap.put(6, BasketBallPlayType.DGGP);
        }
    }

    private void initNoData() {
        mNoDataView = findViewById(R.id.no_data);
        ImageView iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        iv_no_data.setImageResource(R.drawable.icon_no_data_basketball);
        TextView tv_go_tip = (TextView) findViewById(R.id.tv_go_tip);
        tv_go_tip.setText(R.string.rxj_empty_tx2);
        // The no-data view's button opens the football hall and closes this screen.
        findViewById(R.id.tv_go).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                JcBasketballActivity.this.startActivity(new Intent(self, JcfootballActivity.class));
                finish();
            }
        });

    }

    /**
     * The btnId values give the menu order Button1 HHGG (0), Button2 SF (1), Button3 RFSF (2),
     * Button4 SFC (3), Button5 CZF (4). For RFSF, for example, TimeRegion becomes 3 and Button3 is
     * highlighted.
     */
    private void initPlayTypeData() {
        PlayTypeData data = new PlayTypeData();
        data.btnId = 1;
        data.playType = BasketBallPlayType.SF;
        mPlayTypeDataMap.put(BasketBallPlayType.SF, data);

        data = new PlayTypeData();
        data.btnId = 2;
        data.playType = BasketBallPlayType.RFSF;
        mPlayTypeDataMap.put(BasketBallPlayType.RFSF, data);

        data = new PlayTypeData();
        data.btnId = 3;
        data.playType = BasketBallPlayType.SFC;
        mPlayTypeDataMap.put(BasketBallPlayType.SFC, data);

        data = new PlayTypeData();
        data.btnId = 4;
        data.playType = BasketBallPlayType.CZF;
        mPlayTypeDataMap.put(BasketBallPlayType.CZF, data);

        data = new PlayTypeData();
        data.btnId = 0;
        data.playType = BasketBallPlayType.HHGG;
        mPlayTypeDataMap.put(BasketBallPlayType.HHGG, data);
    }

    private void initTitleBar() {
        titleBar("");
        // tv_title has to be found before setTitleName, which sets its text and arrow.
        tv_title = (TextView) findViewById(R.id.tv_title);
        setTitleName();

        // Each tap on the toolbar inflates a fresh menu view and popup, so the highlight is
        // recomputed from TimeRegion every time.
        toolbar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPlayType == BasketBallPlayType.HHGG) {
                    UserDao.getInstance(self).addAction(43001, null);
                } else if (mPlayType == BasketBallPlayType.DGGP) {
                    UserDao.getInstance(self).addAction(44001, null);
                }

                LayoutInflater inflater = LayoutInflater.from(self);
                menutypeview = inflater.inflate(R.layout.jclq_menulink, null);
                // The popup fills the screen below the toolbar; a tap on the menu's own background
                // dismisses it.
                menu_popupWindow = new MenuPopupWindow(menutypeview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                menu_popupWindow.setBackgroundDrawable(new BitmapDrawable());
                menu_popupWindow.setFocusable(true);
                menu_popupWindow.setTouchable(true);
                menu_popupWindow.setOutsideTouchable(false);


                menu_popupWindow.showAsDropDown(toolbar);

                menutypeview.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        menu_popupWindow.dismiss();
                    }
                });
                final List<View> playTypeViews = new ArrayList<>();
                playTypeViews.add(menutypeview.findViewById(R.id.jclq_topmenu_Button1));
                playTypeViews.add(menutypeview.findViewById(R.id.jclq_topmenu_Button2));
                playTypeViews.add(menutypeview.findViewById(R.id.jclq_topmenu_Button3));
                playTypeViews.add(menutypeview.findViewById(R.id.jclq_topmenu_Button4));
                playTypeViews.add(menutypeview.findViewById(R.id.jclq_topmenu_Button5));
                for (int i = 0; i < playTypeViews.size(); i++) {
                    // Button i is highlighted when i equals TimeRegion - 1; with TimeRegion 0, as
                    // for DGGP, no button is highlighted.
                    playTypeViews.get(i).setSelected(i == (TimeRegion - 1));
                    final int index = i;
                    playTypeViews.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the highlighted button returns before dismissing, so the
                            // popup stays open.
                            if (TimeRegion == index + 1) {
                                return;
                            } else {
                                TimeRegion = index + 1;
                            }
                            menu_popupWindow.dismiss();
                            BasketBallPlayType playType = getPlayTypeByBtnId(index);
                            if (playType == null) {
                                return;
                            }
                            // Coming from DGGP, tapping Button1 sets TimeRegion 0 to 1 and
                            // resolves HHGG, which differs from DGGP, so the lists and adapter are
                            // rebuilt for HHGG.
                            if (!mPlayType.equals(playType)) {
                                mPlayType = playType;
                                setTitleName();
                                initForSelectedPlayType();

                                if (mPlayType == BasketBallPlayType.HHGG) {
                                    UserDao.getInstance(self).addAction(43002, null);
                                } else if (mPlayType == BasketBallPlayType.DGGP) {
                                    UserDao.getInstance(self).addAction(44002, null);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 判断比赛能否进行所选的玩法投注
     */
    private boolean isHasValidMatch(BasketballMatchItem jcMatchData, BasketBallPlayType playType) {
        // Stays "1" when the match has no detail state or the play type is HHGG or DGGP, and then
        // never blocks the match.
        String psState = "1";
        BasketballMatchItem.PsDetailState psDetailState = jcMatchData.psDetailState;
        if (psDetailState != null) {
            switch (playType) {
                case SF:
                    psState = psDetailState.getSfStatus();
                    break;
                case RFSF:
                    psState = psDetailState.getRfsfStatus();
                    break;
                case CZF:
                    psState = psDetailState.getOverUnderStatus();
                    break;
                case SFC:
                    psState = psDetailState.getSfcState();
                    break;
                default:
                    break;
            }
        }

        // HHGG accepts a match when any of its play types has odds; DGGP also requires that play
        // type to support single bets. Both ignore psState.
        switch (playType) {
            case HHGG:
                for (PlayTypeTraits playTypeTraits : jcMatchData.playTypeTraits) {
                    if (!playTypeTraits.oddsList.isEmpty())
                        return true;
                }
                return false;
            case DGGP:
                for (PlayTypeTraits data : jcMatchData.playTypeTraits) {
                    if (data.supportSingle) {
                        if (!data.oddsList.isEmpty()) return true;
                    }
                }
                return false;
        }
        // 状态为 "2" 时该玩法不可投注
        return !jcMatchData.playTypeTraits[playType.getBasketballPlayTypeTraitId()].oddsList.isEmpty() && !"2".equals(psState);
    }

    /**
     * 是否采用了混合过关 Adapter
     */
    private boolean isUseHHGGAdapter() {
        // The same check decides which adapter is built, cleared, counted or submitted, so it must
        // agree with the adapter type created in processMatchDataFromServer and
        // initForSelectedPlayType.
        return BasketBallPlayType.HHGG.equals(mPlayType) || BasketBallPlayType.DGGP.equals(mPlayType);
    }

    private void loadLastSelection() {
        AppContext application = AppContext.getInstance();
        SharedPreferences sp = application.getSharedPreferences("jdd", MODE_PRIVATE);
        if (sp != null) {
            // Reads the tag stored by saveLastWanFaSelection; the current play type, HHGG at this
            // point, is passed to fromTag as the fallback.
            mPlayType = BasketBallPlayType.fromTag(sp.getString("LastBasketBallPlayType", mPlayType.getTag()), mPlayType);
            getLastPlayType(mPlayType.getPlayTypeId());
        }
    }

    private void processMatchDataFromServer(String matchForServer) {
        // An empty parse returns at once, so the previous lists, adapter and issue stay in place.
        mFullMatchGroupList = MatchDataUtils.parseMatchGroups(matchForServer);
        if (mFullMatchGroupList.isEmpty())
            return;

        // The order matters: the issue is read from the full list, clearData resets selections on
        // the new data, and only then is the list for the play type built and given to a new
        // adapter.
        updateMatchIssue(mFullMatchGroupList);
        clearData();
        filterMatchForCurrentPlayType();
        // mSelectedTitlesList is not reset, so a reload shows every valid match while the filter
        // popup still marks the earlier titles.
        if (isUseHHGGAdapter()) {
            mHhggAdapter = new HhggAdapter(self, mMatchGroupForCurrentPlayTypeList, mPlayType);
            mHhggAdapter.setCallbacks(mCallbacks);
            mExpandableListView.setAdapter(mHhggAdapter);
        } else {
            mJclistAdapter = new JcListAdapter(self, mMatchGroupForCurrentPlayTypeList, mPlayType);
            mJclistAdapter.setCallbacks(mCallbacks);
            mExpandableListView.setAdapter(mJclistAdapter);
        }
        expandAllGroups();
    }

    /**
     * 保存用户选择的玩法值，供用户再次进入时使用
     */
    private void saveLastWanFaSelection() {
        AppContext mf = AppContext.getInstance();
        SharedPreferences sp = mf.getSharedPreferences("jdd", MODE_PRIVATE);
        // apply writes the preference without waiting; onStop is the only caller.
        sp.edit().putString("LastBasketBallPlayType", mPlayType.getTag()).apply();
    }

    /**
     * Receives the selection edited on the confirm screen. Every shown match with the same matchId
     * takes its play-type traits; every other shown match has its selection cleared. With 5
     * matches shown and 2 returned, those 2 keep their returned picks, the other 3 are cleared,
     * and the count becomes 2.
     */
    private void setSelectionWithNewData(ArrayList<BasketballMatchItem> newDataList) {
        Map<String, BasketballMatchItem> dataMap = new HashMap<>();
        for (BasketballMatchItem jcMatchData : newDataList) {
            // A repeated matchId keeps the last item in the list.
            dataMap.put(jcMatchData.matchId, jcMatchData);
        }

        // 在已显示的数据中查找对应的比赛对象: after a filter the adapter shows the filtered copies
        BasketballMatchListAdapter shownAdapter = isUseHHGGAdapter() ? mHhggAdapter : mJclistAdapter;
        for (BasketballMatchGroup jcMatchGroup : shownAdapter.groups) {
            for (BasketballMatchItem foundJcMatchData : jcMatchGroup.matchList) {
                BasketballMatchItem newJcMatchData = dataMap.get(foundJcMatchData.matchId);
                if (newJcMatchData != null) {
                    // System.arraycopy copies the trait references, so the shown match then shares
                    // trait objects with the returned match; the length comes from the shown
                    // match's array.
                    System.arraycopy(newJcMatchData.playTypeTraits, 0, foundJcMatchData.playTypeTraits, 0, foundJcMatchData.playTypeTraits.length);
                } else {
                    foundJcMatchData.clearSelection();
                }
            }
        }

        if (isUseHHGGAdapter()) {
            if (mHhggAdapter != null)
                mHhggAdapter.notifyDataSetChanged();
        } else {
            if (mJclistAdapter != null)
                mJclistAdapter.notifyDataSetChanged();
        }
        updateSelectedNum(newDataList.size());
    }

    private void setTitleName() {
        tv_title.setText(mPlayType.getName());
        // setCompoundDrawables uses the drawable's bounds as given, which is why they are set to
        // its intrinsic size first.
        Drawable downDrawable = getResources()
                .getDrawable(
                        R.drawable.icon_smallarrow_dow);
        downDrawable.setBounds(0, 0,
                downDrawable.getIntrinsicWidth(),
                downDrawable.getIntrinsicHeight());
        tv_title.setCompoundDrawables(null, null,
                downDrawable, null);
    }

    private void showFilterPopWindow() {
        if (mPlayType == BasketBallPlayType.HHGG) {
            UserDao.getInstance(self).addAction(43004, null);
        } else if (mPlayType == BasketBallPlayType.DGGP) {
            UserDao.getInstance(self).addAction(44004, null);
        }

        // The popup and its listener are made only once; the listener reads mPlayType when a
        // filter is chosen, not when the popup was created.
        if (mCustomFilterPopWindow == null) {
            mCustomFilterPopWindow = new FilterPopWindow(self);
            mCustomFilterPopWindow.setFilterListener(new FilterPopWindow.FilterListener() {
                @Override
                public void onFilterSelected(List<String> mSelectedTitlesList) {
                    if (mPlayType == BasketBallPlayType.HHGG)
                        UserDao.getInstance(self).addAction(43005, null);
                    else if (mPlayType == BasketBallPlayType.DGGP)
                        UserDao.getInstance(self).addAction(44005, null);
                    else if (mPlayType == BasketBallPlayType.RFSF)
                        UserDao.getInstance(self).addAction(110019, null);
                    // The parameter shares the field's name, so the this qualifier is needed to
                    // store the chosen titles.
                    JcBasketballActivity.this.mSelectedTitlesList = mSelectedTitlesList;
                    if (isUseHHGGAdapter()) {
                        // The selection is cleared before filtering because the filtered list
                        // holds fresh copies that the old picks do not reach.
                        mHhggAdapter.clearSelection();
                        filterSelectedMatch();
                        if (!mFilteredGroupsList.isEmpty()) {
                            mExpandableListView.setVisibility(View.VISIBLE);
                            mNoDataView.setVisibility(View.GONE);
                            // When the filter matches nothing, the adapter keeps its previous data
                            // and only the views' visibility changes.
                            mHhggAdapter.setData(mFilteredGroupsList);
                        } else {
                            mExpandableListView.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        mJclistAdapter.clearSelection();
                        filterSelectedMatch();
                        if (!mFilteredGroupsList.isEmpty()) {
                            mExpandableListView.setVisibility(View.VISIBLE);
                            mNoDataView.setVisibility(View.GONE);
                            mJclistAdapter.setData(mFilteredGroupsList);
                            mJclistAdapter.notifyDataSetChanged();
                        } else {
                            mExpandableListView.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                    }
                    expandAllGroups();
                }
            });
        }
        // Each show passes the current play type's full list, so the popup offers titles from
        // every valid match, not only from the filtered ones.
        mCustomFilterPopWindow.setData(mMatchGroupForCurrentPlayTypeList, mSelectedTitlesList);
        mCustomFilterPopWindow.show();
    }

    private void submit() {
        ArrayList<BasketballMatchItem> mselectedMatchDatas = null;
        if (isUseHHGGAdapter()) {
            if (mHhggAdapter != null)
                mselectedMatchDatas = mHhggAdapter.getSelectedMatches();
        } else {
            if (mJclistAdapter != null)
                mselectedMatchDatas = mJclistAdapter.getSelectedMatches();
        }

        // Stays null when no adapter has been built yet, such as before any data has loaded.
        if (mselectedMatchDatas == null) {
            ShowShortToast("未获取到比赛数据");
            return;
        }
        if (mPlayType == BasketBallPlayType.HHGG)
            UserDao.getInstance(self).addAction(43009, getOtherString(mselectedMatchDatas));
        else if (mPlayType == BasketBallPlayType.DGGP)
            UserDao.getInstance(self).addAction(44009, getOtherString(mselectedMatchDatas));

        // A selection that fails BetCheckUtils stops here, after the action log but before the
        // confirm screen opens.
        boolean bCheckPassed = BetCheckUtils.isSelectionValid(mselectedMatchDatas, mPlayType);
        if (!bCheckPassed) {
            return;
        }

        Intent intent = new Intent(self, BasketballConfirmBuyActivity.class);
        intent.putExtra("playType", mPlayType);
        intent.putExtra("selectedMatchList", mselectedMatchDatas);
        intent.putExtra("mIssueName", mIssueName);
        // Request code 143 lets onActivityResult restore an edited selection when the confirm
        // screen returns result 2.
        startActivityForResult(intent, 143);
    }

    private void updateMatchIssue(List<BasketballMatchGroup> matchList) {
        if (matchList == null || matchList.isEmpty())
            return;

        // Only the first group's issue is used; a null or empty list leaves mIssueName as it was.
        BasketballMatchGroup loading1 = matchList.get(0);
        mIssueName = loading1.issue;
    }

    public boolean checkUserLogin() {
        GlobalState gs = GlobalState.getInstance();
        // Login state is taken from GlobalState.isComplete alone.
        return gs.isComplete();
    }

    public void clearData() {
        if (mFullMatchGroupList != null) {
            // Clearing the full list also clears the same items held by the list for the current
            // play type; the filtered copies are handled by clearFilterData.
            MatchDataUtils.clearSelections(mFullMatchGroupList);

            if (isUseHHGGAdapter()) {
                if (mHhggAdapter != null) {
                    mHhggAdapter.clearSelection();
                    mHhggAdapter.notifyDataSetChanged();
                }
            } else {
                if (mJclistAdapter != null) {
                    mJclistAdapter.clearSelection();
                    mJclistAdapter.notifyDataSetChanged();
                }
            }
            updateSelectedNum(0);
        }
    }

    protected void clearFilterData() {
        // Needed apart from clearData because the filtered groups hold copies, not the items in
        // the full list.
        MatchDataUtils.clearSelections(mFilteredGroupsList);
        if (isUseHHGGAdapter()) {
            if (mHhggAdapter != null)
                mHhggAdapter.notifyDataSetChanged();
        } else {
            if (mJclistAdapter != null)
                mJclistAdapter.notifyDataSetChanged();
        }
        updateSelectedNum(0);
    }

    private boolean closeActivity() {
        // When the screen was opened from a push, the main activity is started before this one
        // finishes.
        if (ifPush) {
            Intent i = new Intent(this, JddMainActivity.class);
            startActivity(i);
        }
        GlobalState.getInstance().clearState();

        finish();
        // Always returns true, so onKeyDown reports the back key as handled.
        return true;
    }

    public void handleNavigator(Intent intent) {
        if (intent == null)
            return;
        // An intent with no parsable action_string leaves the play type unchanged.
        String navigatorInfo = intent.getStringExtra("action_string");
        NavigatorAction action = NavigatorRouter.parse(navigatorInfo);
        if (action == null)
            return;

        int business = action.getBusiness();
        BasketBallPlayType playType = getPlayTypeByNavigatorTag(business);
        if (playType != null)
            mPlayType = playType;
    }

    protected void initForSelectedPlayType() {
        // mPlayType has already been switched by the caller, so clearData acts on the adapter of
        // the new type, and the title filter is then dropped.
        clearData();
        mSelectedTitlesList.clear();
        filterMatchForCurrentPlayType();
        // The bottom tip is set from the new play type before the adapter is created.
        mBottomMinimumSelectionTipsView.setText("请至少选择" + mPlayType.getMinimumMatchCount() + "场比赛");
        setTitleName();
        if (isUseHHGGAdapter()) {
            // For HHGG and DGGP, the adapter is created whenever any match was downloaded, even
            // when none is valid for the play type.
            if (!mFullMatchGroupList.isEmpty()) {
                mExpandableListView.setVisibility(View.VISIBLE);
                mNoDataView.setVisibility(View.GONE);
                mHhggAdapter = new HhggAdapter(self, mMatchGroupForCurrentPlayTypeList, mPlayType);
                mHhggAdapter.setCallbacks(mCallbacks);
                mExpandableListView.setAdapter(mHhggAdapter);
            } else {
                mExpandableListView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.VISIBLE);
            }

        } else {
            // For the other play types, the no-data view is shown when no match is valid.
            if (!mMatchGroupForCurrentPlayTypeList.isEmpty()) {
                mExpandableListView.setVisibility(View.VISIBLE);
                mNoDataView.setVisibility(View.GONE);
                mJclistAdapter = new JcListAdapter(self, mMatchGroupForCurrentPlayTypeList, mPlayType);
                mJclistAdapter.setCallbacks(mCallbacks);
                mExpandableListView.setAdapter(mJclistAdapter);
            } else {
                mExpandableListView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.VISIBLE);
            }

        }
        expandAllGroups();
    }

    public void initView() {
        loading = (LoadingLayout) findViewById(R.id.loading);
        // A failed load offers a reload that repeats the whole request.
        loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
            /**
             * 加载失败重新加载
             */
            @Override
            public void onReload(View v) {
                getJclqData();
            }
        });
        loading.setStatus(4);

        mExpandableListView = (ExpandableListView) findViewById(R.id.jclist);//获取比赛列表
        // The list and no-data views must exist before getJclqData, whose callback toggles their
        // visibility.
        initNoData();
        mClearSelectionButton = (TextView) findViewById(R.id.buy_ssqxh_Buttondel);
        mSubmitButton = (TextView) findViewById(R.id.bottom_right_btn);

        initTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branches are checked in order and only the first match runs; the RESULT_FINISH check
        // below runs after any of them.
        super.onActivityResult(requestCode, resultCode, data);
        // 133 is the login request started from the purchase-record menu. A successful login opens
        // the purchase records it was asked for.
        if (requestCode == 133) {
            if (resultCode == RESULT_OK) {
                Bundle mLotBundle = new Bundle();
                mLotBundle.putInt("lotID", 91);
                startActivity(new Intent(self, OrderRecordActivity.class).putExtras(mLotBundle));
            }
        } else if ((requestCode == 122 || requestCode == 131) && resultCode == RESULT_OK) {
            clearData();
            clearFilterData();
            closeActivity();
        } else if (resultCode == RESULT_OK) {
            clearData();
        } else if (resultCode == 110) {
            closeActivity();
        } else if (requestCode == 143 && resultCode == 2) {
            ArrayList<BasketballMatchItem> selectedMatchList = null;
            if (data != null)
                selectedMatchList = (ArrayList<BasketballMatchItem>) data.getSerializableExtra("selectedMatchList");
            if (selectedMatchList == null)
                selectedMatchList = new ArrayList<>();
            setSelectionWithNewData(selectedMatchList);
        }
        // Checked after the chain, so this result finishes the screen even after an earlier branch
        // has run.
        if (resultCode == ActivityHelper.RESULT_FINISH) {
            this.finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The play type must be settled before initView and getJclqData, since the title and the
        // first adapter are built from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_jcxh_basket);
        // The play type defaults to HHGG and TimeRegion to 1. Each following step can override the
        // one before: the saved choice, then the fromDanGuan flag, then the navigator action,
        // which wins. TimeRegion is then set from the play type that won.
        TimeRegion = 1;
        initPlayTypeData();
        initCallBacks();

        loadLastSelection();
        checkIfFromMainDanGuan();
        Intent intent = getIntent();
        handleNavigator(intent);
        // The highlighted menu button follows the play type that won; DGGP has no button.
        PlayTypeData shownPlayType = mPlayTypeDataMap.get(mPlayType);
        // For example, HHGG with btnId 0 gives 1, CZF with btnId 4 gives 5, and DGGP, which has no
        // map entry, gives 0.
        TimeRegion = shownPlayType == null ? 0 : shownPlayType.btnId + 1;
        ifPush = intent.getBooleanExtra("ifPush", false);
        // These views are found before getJclqData, whose data path calls updateSelectedNum
        // through clearData.
        tv_selectNum = (TextView) findViewById(R.id.bottom_tv_select_match);
        mBottomMinimumSelectionTipsView = (TextView) findViewById(R.id.bottom_tv_tips);
        tv_selectNum.setVisibility(View.VISIBLE);
        initView();
        getJclqData();
        // Logs an action code chosen by play type, then does nothing when the current adapter is
        // missing, shows a toast when nothing is selected, and otherwise clears the adapter's
        // selection and resets the count.
        mClearSelectionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayType == BasketBallPlayType.HHGG) {
                    UserDao.getInstance(self).addAction(43006, null);
                } else if (mPlayType == BasketBallPlayType.DGGP) {
                    UserDao.getInstance(self).addAction(110031, null);
                } else if (mPlayType == BasketBallPlayType.SF) {
                    UserDao.getInstance(self).addAction(110016, null);
                } else if (mPlayType == BasketBallPlayType.RFSF) {
                    UserDao.getInstance(self).addAction(110021, null);
                } else if (mPlayType == BasketBallPlayType.SFC) {
                    UserDao.getInstance(self).addAction(110192, null);
                } else if (mPlayType == BasketBallPlayType.CZF) {
                    UserDao.getInstance(self).addAction(110195, null);
                }

                if (isUseHHGGAdapter() ? mHhggAdapter == null : mJclistAdapter == null)//当前玩法对应的Adapter为空
                    return;


                int selectedNum = 0;
                if (isUseHHGGAdapter())
                    selectedNum = mHhggAdapter.getSelectedCount();
                else
                    selectedNum = mJclistAdapter.getSelectedCount();
                if (selectedNum < 1) {
                    ShowShortToast(R.string.no_selection_session);
                    return;
                }
                if (isUseHHGGAdapter())
                    mHhggAdapter.clearSelection();
                else
                    mJclistAdapter.clearSelection();
                updateSelectedNum(0);
            }
        });
        mSubmitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when AppUtils.isFastClick reports true for the count before this
                // tap.
                if (AppUtils.isFastClick(countClick++)) {
                    return;
                }
                if (BasketBallPlayType.RFSF.equals(mPlayType)) {
                    UserDao.getInstance(self).addAction(110020, "");

                } else if (BasketBallPlayType.DGGP.equals(mPlayType)) {
                    UserDao.getInstance(self).addAction(110030, "");

                }
                // The code is recorded on every tap that passes the click check, whether or not
                // submit succeeds.
                OrderReportHelper.recordCode("b1");
                submit();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shows the filter icon and gives the three overflow items their titles: purchase records,
        // draw results and play help.
        getMenuInflater().inflate(R.menu.toolbar_right_more, menu);
        menu.findItem(R.id.action_right_one).setIcon(R.drawable.screen_filter).setVisible(true);
        menu.findItem(R.id.action_never_one).setTitle("购彩记录");
        menu.findItem(R.id.action_never_two).setTitle("开奖信息");
        menu.findItem(R.id.action_never_thr).setTitle("玩法介绍");
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key always goes through closeActivity, so the push case and GlobalState
            // cleanup also apply here.
            return closeActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, the unknown ones included, returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                closeActivity();
                break;
            case R.id.action_right_one:
                //赛程筛选
                showFilterPopWindow();
                break;
            case R.id.action_never_one:
                UserDao.getInstance(self).addAction(44046, null);
                //购彩记录
                if (checkUserLogin()) {
                    Bundle mLotBundle = new Bundle();
                    mLotBundle.putInt("lotID", 91);
                    Intent intent = new Intent(self, OrderRecordActivity.class);
                    intent.putExtras(mLotBundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivityForResult(intent, 133);
                }
                break;
            case R.id.action_never_two:
                //开奖信息
                UserDao.getInstance(self).addAction(42047, null);
                Intent intent1 = new Intent(getApplicationContext(), KjinfoBasketBallResult.class);
                intent1.putExtra("LotName", getString(R.string.kjinfo_match_lq_result));
                startActivity(intent1);
                break;
            case R.id.action_never_thr:
                //玩法介绍
                UserDao.getInstance(self).addAction(42048, null);
                Intent intent = new Intent(getApplicationContext(), CaiPiaoHelp.class);
                intent.putExtra("cp_title", "竞彩篮球");
                intent.putExtra("cp_url", "jclq.html");
                startActivity(intent);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onStop() {
        // A DGGP entry forced by fromDanGuan is not saved, so it does not replace the stored
        // choice; if the user switched to another play type, that type is saved.
        if (!(getIntent().getBooleanExtra("fromDanGuan", false) && mPlayType.getTag().equals("DGGP")))
            saveLastWanFaSelection();
        super.onStop();
    }

    /**
     * Counts above 0 write an HTML tip with the count in red, for example 3 gives the text with 3
     * shown in red. Zero or less resets tv_selectNum to the overtime note and shows a generic
     * prompt for HHGG or the minimum match count for the other play types.
     */
    public void updateSelectedNum(int selectedNum) {
        if (selectedNum > 0) {
            String selectedNumText = "已经选择<font color=#d53a3e>" + selectedNum + "</font>场比赛";
            mBottomMinimumSelectionTipsView.setText(Html.fromHtml(selectedNumText));
        } else {
            tv_selectNum.setText("\t开奖结果包含加时赛");
            tv_selectNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            if (mPlayType == BasketBallPlayType.HHGG) {
                mBottomMinimumSelectionTipsView.setText("请选择您的投注比赛");
            } else {
                int minimumMatchCount = mPlayType.getMinimumMatchCount();
                mBottomMinimumSelectionTipsView.setText("请至少选择" + minimumMatchCount + "场比赛");
            }
        }
    }

    /**
     * Pairs a play type with the 0-based position of its button in the play-type menu.
     */
    private class PlayTypeData {
        public int btnId;
        public BasketBallPlayType playType;
    }
}
