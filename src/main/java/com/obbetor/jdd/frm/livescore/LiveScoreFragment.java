/*
 * Shows live match scores for one of three lottery types in three tabs, fed by
 * LiveScoreDataFetcher, which calls back into the issue and match observer methods here. Becoming
 * visible registers the observers and requests data. Issue data leads to a choice of today's issue
 * and then a request for its matches. A Timer then polls every five seconds, and its updates are
 * merged into originList. Every change flows through refreshMatchListView, which narrows
 * originList by the chosen events into filterList, then by tab into showArrays, before handing it
 * to the adapter. Followed matches come from a server request and local care records, and are
 * mirrored in buyMatchs, which the timer thread also reads.
 */
package com.obbetor.jdd.frm.livescore;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.EmptyStateAdapter;
import com.obbetor.jdd.adapter.PopupListAdapter;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.popupwindow.PopupWindowUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshExpandableListView;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveScoreFragment extends BaseFragment implements LiveScoreDataFetcher.IssueObserver, LiveScoreDataFetcher.MatchsObserver {
    public static final String TAG = "LiveScoreFragment";
    public View rootView;
    private Toolbar toolbar;
    private TextView tv_title;
    /**
     * Holds 0, 1 or 2. Tab 1 works on finIssue, tab 2 on followed matches, and tab 0 on wilIssue.
     */
    public int curTab = 0;//当前显示比赛信息的TAB
    public int lotTab = 0;//当前彩种的Tab
    /**
     * Indexed by lotTab. Position i matches entry i of the title popup list filled in
     * onCreateView.
     */
    public int[] lotIds = new int[]{90, 10, 91};//彩种ID数组，对应下拉框的列表

    /**
     * Null means nothing has been chosen yet. The filter menu then seeds it with every event of
     * the current tab.
     */
    private Set<String> mSelectedMatchEvents = null;//已选择的赛事

    private LoadingLayout loading;
    private List<MatchListObject.MatchArray> originList = new ArrayList<>();//拉取到的数据
    private List<MatchListObject.MatchArray> filterList = new ArrayList<>();//按赛事过滤后的数据
    /**
     * The timer also reads this list: polling pauses while it is empty.
     */
    private List<MatchListObject.MatchArray> showArrays = new ArrayList<>();//按状态过滤后准备显示的数据

    /**
     * Passed with each match request. clearData and failed fetches reset it to 0, and
     * issueFetchEnd and changeIssueData request with 0 explicitly.
     */
    private long mLastTimeStamp;//记录上次获取的时间
    private Timer mTimer;
    /**
     * Non-null only while polling is active, so setUserVisibleHint uses it as that marker.
     */
    private TimerTask mTimerTask;

    private LiveScoreMatchsFrgAdapter mMatchShowListViewAdapter;//要显示比赛信息的适配器接口
    private ExpandableListView mMatchShowListView;//要显示赛程信息的ListView
    private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    private PullToRefreshListView mPullToRefreshNoDataListView;//要显示空数据提示的ListView
    private List<IssueObject> mIssueList;
    private TabLayout tabLayout;
    private MatchIssuePopup matchIssuePopup;
    /**
     * True from the start, and again on each issue fetch, until the next match list arrives. While
     * it is true the timer does not poll, and an empty tab 0 triggers another issue fetch.
     */
    private boolean mIssueLoading = true;
    private String finIssue = "";     //完场的期号
    private String curIssue = "";     //在售的期号
    private String wilIssue = "";     //将售的期号

    /**
     * Index in mIssueList chosen by getTodayIssuePosition. The entry after it is the fallback
     * finished issue.
     */
    private int curPosition;//当天期号在期号列表中的位置(用于设置将售和完场期号)

    /**
     * Guarded by its own monitor because the timer thread copies it while the UI thread rebuilds
     * it.
     */
    private List<String> buyMatchs = new ArrayList<String>(); //用于保存关注的比赛场次

    /**
     * True between onStart and onStop. It gates both setUserVisibleHint and the timer.
     */
    protected boolean isPrepared = false;// 界面是否已准备好
    /**
     * Set while a tab switch request is pending, so a second switch is refused.
     */
    private boolean isMatchNet = false; // 是否正在请求比赛数据

    //弹出框的显示内容
    private List<String> list = new ArrayList<>();
    /**
     * False while the lottery popup is open, so toolbar clicks cannot open another one.
     */
    private boolean isdismis = true;

    public static LiveScoreFragment instance() {
        return new LiveScoreFragment();
    }

    /**
     * 非完场TAB，或完场期号与在售期号相同时返回true
     */
    public boolean checkIssueIfNew() {
        // Example: curTab 1, finIssue "B" and curIssue "A" give false. On tabs 0 and 2 the result
        // is always true.
        if (curTab == 1) {
            if (!finIssue.equals(curIssue))
                return false;
        }
        return true;
    }

    @Override
    public void issueFetchBegin(boolean justProgress) {
        mIssueLoading = true;
    }

    @Override
    public void issueFetchEnd(int status, List<IssueObject> issueList) {
        onRefreshComplete();
        clearData();
        if (status == 1) {
            if (issueList != null && issueList.size() > 0) {
                // All three issues start at today's issue; matchsFetchEnd may later move finIssue
                // forward.
                mIssueList = issueList;
                curPosition = getTodayIssuePosition(issueList);
                wilIssue = mIssueList.get(curPosition).getIssue();
                curIssue = wilIssue;
                finIssue = wilIssue;
                // Requests the full match list with timestamp 0. The match callbacks refresh the
                // view, so the code below is skipped.
                LiveScoreDataFetcher.getInstance().fetchMatchList(getAction(lotIds[lotTab], "qlive"), curIssue, lotIds[lotTab], LiveScoreHelper.getPlayIdByLotteryId(lotIds[lotTab]), false, 0);
                loading.setStatus(0);
                return;
            } else
                loading.setStatus(0);
        } else
            loading.setStatus(0);
        // A failed status or an empty issue list ends with an empty list on screen.
        originList.clear();
        refreshMatchListView();
        notifyData(showArrays);
    }

    @Override
    public void matchsFetchBegin(boolean justProgress) {
    }

    @Override
    public void matchsFetchEnd(int status, MatchListObject matchList) {
        // Lets the tab bar accept switches again.
        isMatchNet = false;
        onRefreshComplete();
        if (matchList != null) {
            loading.setStatus(0);
            originList.clear();
            if (matchList.getCode() == 1) {
                List<MatchListObject.MatchArray> result = matchList.getMatchIssue();
                if (result != null) {
                    originList.addAll(result);
                }
                // Tab 1 reverses each group's matches in place, so the refresh below shows them in
                // reversed order.
                if (curTab == 1) {
                    for (int i = 0; i < originList.size(); i++) {
                        Collections.reverse(originList.get(i).getMatchs());
                    }
                }
                mLastTimeStamp = matchList.getTimeStamp();
                refreshMatchListView();
                // Only on the first load after an issue fetch: if today's issue has no tab-1
                // matches and a later entry exists, finIssue moves to the entry after curPosition.
                // Example: curPosition 2, five issues and no tab-1 matches, so finIssue becomes
                // entry 3's issue.
                if (mIssueLoading && mIssueList != null && mIssueList.size() > curPosition + 1) {
                    boolean requestFinsIssue = LiveScoreHelper.filterMatchsByTab(originList, 1, lotIds[lotTab]).size() == 0;
                    if (requestFinsIssue) {
                        finIssue = mIssueList.get(curPosition + 1).getIssue();
                    }
                }
            } else {
                // A code other than 1 clears the data and zeroes the timestamp, so the next
                // request starts from scratch.
                originList.clear();
                mLastTimeStamp = 0;
                loading.setStatus(0);
                notifyData(originList);
            }
        } else {
            loading.setStatus(0);
            originList.clear();
            mLastTimeStamp = 0;
            notifyData(originList);
        }
        // Cleared on every path, which lets the timer start polling.
        mIssueLoading = false;
    }

    @Override
    public void matchsFetchUpdate(int status, MatchListUpdateObject matchList) {
        // Merges the update into originList in place and keeps its timestamp for the next poll. A
        // null or empty update leaves the list as it was.
        loading.setStatus(0);
        onRefreshComplete();
        if (matchList != null && matchList.getMatchIssue().size() > 0) {
            LiveScoreHelper.updateDataFromServer(originList, matchList.getMatchIssue());
            mLastTimeStamp = matchList.getTimeStamp();
            refreshMatchListView();
        }
    }

    /**
     * Among issues whose isCross is 1, picks the earliest date: endTime with minutes for lottery
     * 10, otherwise the issue string read as a day. An unparsable value counts as one millisecond
     * before now. With no isCross entry the result is 0. Example: flags 0,1,1 where the last two
     * fall on day 5 and day 4 give index 2.
     */
    private int getTodayIssuePosition(List<IssueObject> listData) {
        int currentPosition = 0;
        if (listData != null && listData.size() != 0) {
            long curMillis = System.currentTimeMillis();
            long reference = -1;
            if (lotIds[lotTab] == 10) {
                for (int i = 0; i < listData.size(); i++) {
                    Date temp = DateUtil.parseDate(listData.get(i).getEndTime(), "yyyy-MM-dd HH:mm", new Date(curMillis - 1));
                    IssueObject issueObject = listData.get(i);
                    if (issueObject.getIsCross() == 1) {
                        if (reference == -1 || temp.getTime() < reference) {
                            reference = temp.getTime();
                            currentPosition = i;
                        }
                    }
                }
            } else {
                for (int i = 0; i < listData.size(); i++) {
                    Date temp = DateUtil.parseDate(listData.get(i).getIssue(), "yyyy-MM-dd", new Date(curMillis - 1));
                    IssueObject issueObject = listData.get(i);
                    if (issueObject.getIsCross() == 1) {
                        if (reference == -1 || temp.getTime() < reference) {
                            reference = temp.getTime();
                            currentPosition = i;
                        }
                    }
                }
            }

        }
        return currentPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The popup list is filled before initTitleView because setTitleName reads
        // list.get(lotTab).
        rootView = inflater.inflate(R.layout.live_score_fragment, container, false);
        list.add("竞彩足球");
        list.add("胜负彩");
        list.add("竞彩篮球");
        initTitleView();
        initBodyView();

        // Old care records are dropped before the followed matches are read.
        LiveScoreHelper.clearOldCareRecord();
        fetchMyCare();
        return rootView;
    }

    private void initBodyView() {
        loading = (LoadingLayout) rootView.findViewById(R.id.loading);

        // The empty, error and no-network states all show the same image and text.
        loading.setEmptyImage(R.drawable.football_icon).setErrorImage(R.drawable.football_icon).setNoNetImage(R.drawable.football_icon).setNoNetText("当前暂无赛事信息哦~")
                .setErrorText("当前暂无赛事信息哦~").setEmptyText("当前暂无赛事信息哦~");
        loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                loading.setStatus(4);
                // Reload refetches the issue that belongs to the current tab.
                String temp = wilIssue;
                if (curTab == 1) {
                    temp = finIssue;
                }
                clearData();
                fetchMatchListData(temp);
            }
        });
        loading.setStatus(4);

        tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.live_score_now_score));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.live_score_ended));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.live_score_my_care));
        // Posted so the indicator margins are set after the tabs are attached and laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.setTabIndicatorMargins(tabLayout, 16, 0);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the tab already shown does nothing.
                if (curTab != tab.getPosition()) {
                    switch (tab.getPosition()) {
                        case 0:
                            // Records a usage action for the tapped tab even when the switch is
                            // then refused.
                            UserDao.getInstance(getActivity()).addAction(110067, "");
                            break;
                        case 1:
                            UserDao.getInstance(getActivity()).addAction(15107, "");
                            break;
                        case 2:
                            UserDao.getInstance(getActivity()).addAction(15108, "");
                            break;
                    }
                    if (isMatchNet) {
                        AppUtils.showToast(AppContext.getInstance(), "正在请求比赛信息");
                        // Selecting the old tab again re-enters this listener, which exits at the
                        // top because curTab still matches.
                        tabLayout.getTabAt(curTab).select();
                    } else {
                        curTab = tab.getPosition();
                        // Cleared again by matchsFetchEnd, by fetchMyMatchListData when there
                        // is nothing to request, or below when there is no issue to request.
                        isMatchNet = true;
                        clearData();
                        if (null != mMatchShowListViewAdapter)
                            mMatchShowListViewAdapter.clearScoreMap();
                        String temp = wilIssue;
                        if (curTab == 1) {
                            temp = finIssue;
                        }
                        if (curTab == 2) { //我的限定我关注的比赛
                            // Tab 2 ignores the issue and loads the followed matches.
                            fetchMatchListData("");
                        } else {
                            loading.setStatus(4);
                            if (!TextUtils.isEmpty(temp)) //相应的赛事数据
                                fetchMatchListData(temp);
                            else {
                                isMatchNet = false;
                                loading.setStatus(0);
                            }
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // 设置下拉刷新监听器
        mPullToRefreshNoDataListView = (PullToRefreshListView) rootView.findViewById(R.id.no_match_show);
        // Pulling on the empty view refetches the current tab's issue.
        mPullToRefreshNoDataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh() {
                String temp = wilIssue;
                if (curTab == 1) {
                    temp = finIssue;
                }
                clearData();
                fetchMatchListData(temp);
            }
        });
        ((ListView) mPullToRefreshNoDataListView.getRefreshableView()).setAdapter(new EmptyStateAdapter(getActivity()));

        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.match_show_list);
        mMatchShowListView = mPullToRefreshExpandableListView.getRefreshableView();
        mPullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String temp = wilIssue;
                if (curTab == 1) {
                    temp = finIssue;
                }
                clearData();
                // slide becomes isLive for tab 2, so a pull there does not show the loading state.
                fetchMatchListData(temp, true);
            }
        });

        mMatchShowListViewAdapter = new LiveScoreMatchsFrgAdapter(this);
        mMatchShowListView.setAdapter(mMatchShowListViewAdapter);
        // The placeholder list shows whenever the adapter has no groups.
        mMatchShowListView.setEmptyView(mPullToRefreshNoDataListView);
        mMatchShowListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming group clicks keeps every group expanded.
                return true;
            }
        });
    }


    private void clearData() {
        mLastTimeStamp = 0;
        // Null makes the filter menu rebuild the selection with every event checked.
        mSelectedMatchEvents = null;
    }

    private void initTitleView() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isdismis) {
                    isdismis = false;
                    UserDao.getInstance(getActivity()).addAction(110064, "");
                    showPopup();
                }
            }
        });
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        setTitleName();
        toolbar.inflateMenu(R.menu.toolbar_right);
        Menu menu = toolbar.getMenu();
        MenuItem menuItem = menu.findItem(R.id.action_right_one);
        MenuItem menuItem2 = menu.findItem(R.id.action_right_two);
        menuItem.setTitle("筛选");
        menuItem2.setVisible(true);
        menuItem2.setTitle("赛事库");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_right_one:
                        UserDao.getInstance(getActivity()).addAction(110065, "");
                        // Filtering needs loaded data. The options come from originList narrowed
                        // to the current tab.
                        if (originList != null && originList.size() != 0) {
                            List<Pair<String, Integer>> filterDatas = LiveScoreHelper.getLiveSocreInitData(LiveScoreHelper.filterMatchsByTab(originList, curTab, lotIds[lotTab]));
                            // On the first open, every event starts checked.
                            if (mSelectedMatchEvents == null) {
                                mSelectedMatchEvents = new HashSet<String>();
                                for (int i = 0; i < filterDatas.size(); i++) {
                                    mSelectedMatchEvents.add(filterDatas.get(i).first);
                                }
                            }
                            showMatchsFilterDialog(filterDatas);
                        }
                        break;
                    case R.id.action_right_two:
                        // Opens the event library page in WebPageActivity.
                        WebPageActivity.navigate(getActivity(), "赛事库", "https://h5.lottery.example/common/ssk/index.html?source=app"
                                , new WebPageActivity.NoActionBackClickListener());
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        isPrepared = true;
        MobclickAgent.onPageStart("LiveScoreFragment");
    }

    @Override
    public void refresh() {
    }


    @Override
    public void onStop() {
        super.onStop();
        isPrepared = false;
        MobclickAgent.onPageEnd("LiveScoreFragment");
    }

    private boolean checkNeedRefresh() {
        // The timer polls only after the first load, when something is shown, off tab 1 and while
        // the fragment is started.
        return !mIssueLoading && showArrays.size() != 0 && curTab != 1 && isPrepared;
    }

    private void startTimer() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (checkNeedRefresh()) {
                    fetchMatchListDataSilent();
                }
            }
        };
        mTimer = new Timer();
        // Runs at once, then every 5000 ms on the Timer's own thread, so this path reaches the
        // fetch code off the UI thread.
        mTimer.schedule(mTimerTask, 0, 1000 * 5);
    }

    private void fetchMatchListData(String temp) {
        fetchMatchListData(temp, false);
    }


    /**
     * @param issue 期号
     * @param slide 滑动操作
     */
    private void fetchMatchListData(String issue, boolean slide) {
        String strAction = getAction(lotIds[lotTab], "qlive");
        if (curTab == 2) {
            fetchMyMatchListData(strAction, slide);
        } else if (mIssueList == null || mIssueList.size() == 0 || TextUtils.isEmpty(issue)) {
            LiveScoreDataFetcher.getInstance().fetchIssueList(lotIds[lotTab], LiveScoreHelper.getPlayIdByLotteryId(lotIds[lotTab]), false);
        } else {
            LiveScoreDataFetcher.getInstance().fetchMatchList(strAction, issue, lotIds[lotTab], LiveScoreHelper.getPlayIdByLotteryId(lotIds[lotTab]), false, mLastTimeStamp);
        }
    }

    /**
     * The timer path uses the "live" action and passes true. Outside tab 2 it always polls
     * wilIssue.
     */
    private void fetchMatchListDataSilent() {
        if (curTab == 2) {
            fetchMyMatchListData(getAction(lotIds[lotTab], "live"), true);
        } else if (mIssueList == null || mIssueList.size() == 0) {
            LiveScoreDataFetcher.getInstance().fetchIssueList(lotIds[lotTab], LiveScoreHelper.getPlayIdByLotteryId(lotIds[lotTab]), true);
        } else {
            LiveScoreDataFetcher.getInstance().fetchMatchList(getAction(lotIds[lotTab], "live"), wilIssue, lotIds[lotTab], LiveScoreHelper.getPlayIdByLotteryId(lotIds[lotTab]), true, mLastTimeStamp);
        }
    }

    /**
     * Lottery 91 always maps to "match"; every other lottery keeps the given action, e.g. (90,
     * "live") gives "live".
     */
    private String getAction(int lottID, String action) {
        switch (lottID) {
            case 91:
                return "match";
        }
        return action;
    }

    private void fetchMyCare() {
        // A logged-in user gets care records from the server first. Otherwise tab 2 loads straight
        // from the local records.
        if (GlobalState.getInstance().isComplete()) {  //用户已登录
            getMyCare();
        } else {
            if (curTab == 2) {
                fetchMatchListData("");
            }
        }
    }

    private void fetchMyMatchListData(final String strAction, final boolean isLive) {
        final List<String> careMatchs;
        synchronized (buyMatchs) {
            // Copied under the lock so the loop works on a snapshot while the UI thread may
            // rebuild buyMatchs.
            careMatchs = new ArrayList<String>(buyMatchs);
        }
        if (careMatchs.size() > 0) {
            StringBuilder nbas = new StringBuilder();
            StringBuilder sMatchIDs = new StringBuilder();
            for (String matchid : careMatchs) {
                sMatchIDs.append(matchid).append(",");
                nbas.append(LiveScoreHelper.getNBAFromMatchID(matchid)).append(",");
            }
            // Drops the trailing comma: ids 12 and 34 become "12,34".
            sMatchIDs.deleteCharAt(sMatchIDs.length() - 1);
            // Only user requests show loading. The change is posted to the UI thread because the
            // timer thread also reaches this method.
            if (!isLive) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.setStatus(4);
                    }
                });
            }
            LiveScoreDataFetcher.getInstance().fetchMyMatchList(strAction, lotIds[lotTab], sMatchIDs.toString(), isLive, mLastTimeStamp);

        } else if (!isLive) {
            isMatchNet = false;
            originList.clear();
            refreshMatchListView();
        }
    }

    /**
     * 获取我关注的比赛
     */
    private void getMyCare() {

        // The request body is {"LottID": id} for the current lottery.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LottID", lotIds[lotTab]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.request("https://order-api.lottery.example/order/public/securityMobileHandler.do", "225", jsonObject.toString(), new ResponseCallback<String>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                super.onFail(errorNo, errorMsg);
            }

            @Override
            public void onSuccess(HttpResponse response, String responseBody) {
                super.onSuccess(response, responseBody);
                if (responseBody != null) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(responseBody);
                        int code = jsonObject1.optInt("code", -1);
                        // Code 0 is success. Data "[12,34]" loses its brackets and splits into
                        // "12" and "34", and each id is marked as followed for this lottery.
                        if (code == 0) {
                            String result = jsonObject1.optString("data");
                            if (!"[]".equals(result)) {
                                String[] temp = result.replace("[", "")
                                        .replace("]", "").split(",");

                                for (String value : temp) {
                                    // A non-numeric entry throws and stops the loop; the catch
                                    // below resets the loading state.
                                    LiveScoreHelper.setMatchIsCare(Integer.parseInt(value), lotIds[lotTab], true);
                                }

                                updateMyCareCount();
                            }
                            loading.setStatus(0);
                        } else {
                            loading.setStatus(0);
                        }
                    } catch (Exception e) {
                        loading.setStatus(0);
                    }
                }
                // Runs after a parse failure as well, so tab 2 still loads from whatever care
                // records exist.
                if (curTab == 2) {
                    fetchMatchListData("");
                }
            }
        });
    }

    /**
     * Stops the refresh spinner on whichever list is refreshing. Each fetch callback calls this.
     */
    private void onRefreshComplete() {
        if (mPullToRefreshExpandableListView.isRefreshing()) {
            mPullToRefreshExpandableListView.onRefreshComplete();
        }
        if (mPullToRefreshNoDataListView.isRefreshing()) {
            mPullToRefreshNoDataListView.onRefreshComplete();
        }
    }

    /**
     * Rebuilds buyMatchs under the lock from local care records for the current lottery. Three
     * records give the care tab label plus "(3)".
     */
    public void updateMyCareCount() {
        int num;
        synchronized (buyMatchs) {
            buyMatchs.clear();
            buyMatchs.addAll(LiveScoreHelper.getMatchsIsCare(lotIds[lotTab]));
            num = buyMatchs.size();
        }
        if (num > 0) {
            String str = AppContext.getInstance().getString(R.string.live_score_my_care);
            tabLayout.getTabAt(2).setText(str + "(" + String.valueOf(num) + ")");
        } else {
            tabLayout.getTabAt(2).setText(R.string.live_score_my_care);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling and detaches both observers, so the fetcher no longer calls back into this
        // fragment.
        stopTimer();
        LiveScoreDataFetcher.getInstance().unregistMatchsObserver(this);
        LiveScoreDataFetcher.getInstance().unregistIssueObserver(this);
        if (mMatchShowListViewAdapter != null) {
            mMatchShowListViewAdapter.clearScoreMap();
            mMatchShowListViewAdapter.setAllFlashStop(true);
        }
    }


    private void notifyData(List<MatchListObject.MatchArray> data) {
        // Every group is expanded after new data is set, and consumed group clicks keep them open.
        mMatchShowListViewAdapter.setData(data, lotIds[lotTab]);
        if (mMatchShowListViewAdapter.getGroupCount() > 0) {
            for (int i = 0; i < mMatchShowListViewAdapter.getGroupCount(); i++) {
                mMatchShowListView.expandGroup(i);
            }
        }
    }


    //显示的赛事下拉框--------------------------------------------
    public void showMatchIssuePopup(View anchor) {
        if (mIssueList == null || mIssueList.size() == 0)
            return;

        // Built lazily and nulled on dismiss, so each show after a dismiss builds a fresh popup
        // bound to the anchor passed then.
        if (matchIssuePopup == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.live_score_menu_issue, null);

            matchIssuePopup = new MatchIssuePopup(getActivity(), view, anchor, new MatchIssuePopup.MatchIssuePopupBack() {
                @Override
                public void matchIssuePopupBack(int position) {
                    changeIssueData(position);
                }
            });
            matchIssuePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    matchIssuePopup = null;
                }
            });
        }
        // The list is filtered for the tab. Tab 0 marks wilIssue as current, and the other tabs
        // mark finIssue.
        if (curTab == 0) {
            matchIssuePopup.showMatchTypePopup(LiveScoreHelper.filterIssueFromTab(mIssueList, curTab), wilIssue);
        } else {
            matchIssuePopup.showMatchTypePopup(LiveScoreHelper.filterIssueFromTab(mIssueList, curTab), finIssue);
        }

    }

    /**
     * 修改赛事期号数据
     *
     * @param position
     */
    private void changeIssueData(int position) {
        if (mIssueList == null) return;
        if (mIssueList.size() <= position) return;
        if (null != mMatchShowListViewAdapter)
            mMatchShowListViewAdapter.clearScoreMap();
        // position indexes the tab-filtered list shown in the popup.
        String newIssue = ((IssueObject) LiveScoreHelper.filterIssueFromTab(mIssueList, curTab).get(position)).getIssue();

        if (curTab == 0) {
            // Picking the issue already shown returns without a request.
            if (wilIssue.equals(newIssue)) return;
            wilIssue = newIssue;
        } else {
            if (finIssue.equals(newIssue)) return;
            finIssue = newIssue;
        }
        clearData();
        // Requests the full list for the new issue with timestamp 0.
        LiveScoreDataFetcher.getInstance().fetchMatchList(getAction(lotIds[lotTab], "qlive"), newIssue, lotIds[lotTab], LiveScoreHelper.getPlayIdByLotteryId(lotIds[lotTab]), false, 0);
    }

    //各种列表过滤器--------------------------------------------

    /**
     * @用途: 弹出赛事框
     */
    private void showMatchsFilterDialog(List<Pair<String, Integer>> filterDatas) {
        LiveScoreFilterDialog matchTypesDialog = new LiveScoreFilterDialog(getActivity(), filterDatas, mSelectedMatchEvents, new LiveScoreFilterDialog.OnEventListener() {
            @Override
            public void onSubmit(Set<String> checkedList) {
                if (null != mMatchShowListViewAdapter)
                    mMatchShowListViewAdapter.clearScoreMap();
                // The chosen events replace the selection, and the list is refiltered from
                // originList with no network call.
                mSelectedMatchEvents = checkedList;
                refreshMatchListView();
            }
        });
        Window m_dialogWindow = matchTypesDialog.getWindow();
        WindowManager.LayoutParams lp = m_dialogWindow.getAttributes();

        m_dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = m_dialogWindow.getWindowManager().getDefaultDisplay();
        // Sits at the bottom at 60% of the display height and full width, so a 1920 px tall
        // display gives 1152 px.
        lp.height = (int) (d.getHeight() * 0.60);
        lp.width = d.getWidth();
        m_dialogWindow.setAttributes(lp);
        matchTypesDialog.show();
    }

    /**
     * @用途:刷新赛事列表
     */
    public void refreshMatchListView() {
        // The care count is refreshed first so the tab 2 label matches buyMatchs.
        updateMyCareCount();

        filterList.clear();
        filterList.addAll(LiveScoreHelper.filterSelectedMatchs(originList, mSelectedMatchEvents));
        showArrays.clear();
        if (curTab == 2) {
            showArrays.addAll(filterList);
        } else {
            showArrays.addAll(LiveScoreHelper.filterMatchsByTab(filterList, curTab, lotIds[lotTab]));
        }

        // An empty tab 0 during the first load triggers another issue fetch instead of drawing an
        // empty list.
        if (showArrays.size() == 0 && curTab == 0 && mIssueLoading) {
            LiveScoreDataFetcher.getInstance().fetchIssueList(lotIds[lotTab], LiveScoreHelper.getPlayIdByLotteryId(lotIds[lotTab]), false);
        } else {
            // When the adapter reports isPopMatchIssue, an empty result gets one MatchArray that
            // carries only the current issue, so the adapter still has a group for that issue.
            if (mMatchShowListViewAdapter.isPopMatchIssue() && showArrays.size() == 0) {
                MatchListObject.MatchArray mArray = new MatchListObject.MatchArray();
                if (curTab == 1) {
                    mArray.setIssue(finIssue);
                } else {
                    mArray.setIssue(wilIssue);
                }
                showArrays.add(mArray);
            }
            notifyData(showArrays);
        }

    }

    /**
     * Removes the first match with this id from originList and drops its group if that leaves it
     * empty. At most one match goes, and the view is not refreshed here.
     */
    public void removeMatch(int matchid) {
        boolean isRemove = false;
        for (MatchListObject.MatchArray matchArray : originList) {
            for (MatchListObject.MatchObject matchObject : matchArray.getMatchs()) {
                if (matchObject.getMatchId() == matchid) {
                    matchArray.getMatchs().remove(matchObject);
                    isRemove = true;
                    break;
                }
            }
            if (isRemove) {
                if (matchArray.getMatchs().size() == 0) {
                    originList.remove(matchArray);
                }
                break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored outside onStart to onStop, and the timer task marks whether loading is already
        // active.
        if (isPrepared) {
            if (getUserVisibleHint()) {
                // Only starts when not already polling, so repeated visible hints neither register
                // twice nor start a second timer.
                if (mTimerTask == null) {
                    fetchMyCare();
                    LiveScoreDataFetcher.getInstance().registIssueObserver(this);
                    LiveScoreDataFetcher.getInstance().registMatchsObserver(this);
                    // Tab 2 is loaded through fetchMyCare, so it is skipped here.
                    if (curTab != 2) {
                        String temp = wilIssue;
                        if (curTab == 1) {
                            temp = finIssue;
                        }
                        fetchMatchListData(temp);
                    }
                    startTimer();
                }
            } else if (mTimerTask != null) {
                // Hiding stops polling, resets the timestamp and detaches the observers until the
                // fragment is visible again.
                stopTimer();
                clearData();
                LiveScoreDataFetcher.getInstance().unregistMatchsObserver(this);
                LiveScoreDataFetcher.getInstance().unregistIssueObserver(this);
            }
        }
    }

    private void stopTimer() {
        // Both the task and the timer are cancelled and nulled, so startTimer can later build new
        // ones.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void setTitleName() {
        tv_title.setText(list.get(lotTab));
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
        // intrinsic size first.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_smallarrow_dow);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_title.setCompoundDrawables(null, null, drawable, null);
    }

    private void showPopup() {
        PopupWindowUtil popupWindowUtil = new PopupWindowUtil(getActivity(), list, lotTab, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void clickPopupItem(int lotTab_k) {
                // Changing the lottery reloads care records and the title, and drops the adapter's
                // scores.
                if (lotTab != lotTab_k) {
                    loading.setStatus(4);
                    lotTab = lotTab_k;
                    fetchMyCare();
                    setTitleName();
                    if (mMatchShowListViewAdapter != null) {
                        mMatchShowListViewAdapter.clearScoreMap();
                    }
                    // Tab 0 fetches the new lottery's issue list directly. Other tabs drop the
                    // issue list and select tab 0, whose listener then requests issues because
                    // mIssueList is null.
                    if (curTab == 0) {
                        LiveScoreDataFetcher.getInstance().fetchIssueList(lotIds[lotTab], LiveScoreHelper.getPlayIdByLotteryId(lotIds[lotTab]), false);
                    } else {
                        mIssueList = null;
                        tabLayout.getTabAt(0).select();
                    }

                }
            }
        }, R.layout.item_title_textview);

        final View vPopupWindow = toolbar;

        popupWindowUtil.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isdismis = true;
            }
        });
        //显示PopupWindow
        popupWindowUtil.showAtPosition(vPopupWindow, Gravity.LEFT | Gravity.TOP, AppUtils.dipToPxRounded(getActivity(), 5.0F), 0);

    }
}
