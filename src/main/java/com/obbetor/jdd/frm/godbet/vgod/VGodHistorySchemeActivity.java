/*
 * Shows a recommender's scheme history across three tabs, with pull-to-refresh paging. The
 * recommender id comes from the launching intent. Each tab change, reload or pull sets tempPageno
 * and calls getHistorySchemes, which sends the tab type, id and paging to the server. A request
 * counter makes the callbacks ignore responses from superseded requests. A page-1 response
 * rebuilds the list, and on the first tab it also relabels the tabs with counts.
 */
package com.obbetor.jdd.frm.godbet.vgod;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.GodHistoryAdapter;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.GodSchemeInfo;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VGodHistorySchemeActivity extends BaseToolbarActivity {
    private LoadingLayout loading;
    /**
     * Selected tab index from 0 to 2; it is mapped to the request type and also passed to the
     * adapter.
     */
    public int curTab;

    /**
     * Is 0 when the intent lacks the extra.
     */
    private long recommUserId;
    private int tempPageno = 1;
    /**
     * Incremented for each request. A callback whose captured number no longer matches is stale
     * and ignored, so quick tab switches cannot mix results from different tabs.
     */
    private int requestSeq;
    private PageInfo pageInfo = new PageInfo();
    private TabLayout tabLayout;
    private GodHistoryAdapter adapter;

    private List<GodSchemeInfo> godSchemeInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_v_god_history_scheme);
        initPreData();
        titleBar("近三月推单");
        initView();
        loading.setStatus(4);
        getHistorySchemes(null);
    }

    private void initPreData() {
        recommUserId = getIntent().getLongExtra("recommUserId", 0);
    }

    private void initTab(int countTemp, int winCount, int loseCount) {
        // The three tabs must already be added, since getTabAt returns null for a missing index.
        tabLayout.getTabAt(0).setText("全部 (" + countTemp + ")");
        tabLayout.getTabAt(1).setText("已中奖 (" + winCount + ")");
        tabLayout.getTabAt(2).setText("未中奖 (" + loseCount + ")");
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the margins are applied after the tab strip has been attached and laid
                // out.
                AppUtils.setTabIndicatorMargins(tabLayout, 16, 0);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only an actual change of tab logs an action id, reloads page 1 and updates the
                // adapter; reselecting a tab goes to the empty callback.
                if (curTab != tab.getPosition()) {
                    curTab = tab.getPosition();
                    switch (curTab) {
                        case 0:
                            UserDao.getInstance(self).addAction(15245, "");
                            break;
                        case 1:
                            UserDao.getInstance(self).addAction(15246, "");
                            break;
                        case 2:
                            UserDao.getInstance(self).addAction(15247, "");
                            break;
                    }
                    tempPageno = 1;
                    getHistorySchemes(null);
                    if (adapter != null) {
                        // The adapter receives the new tab index through setLotteryId.
                        adapter.setLotteryId(curTab);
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
        loading = (LoadingLayout) findViewById(R.id.loading);
        loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                loading.setStatus(4);
                tempPageno = 1;
                getHistorySchemes(null);
            }
        });
        // Declared final so the refresh listener can hand the same list to pullrefresh.
        final PullToRefreshListView refreshList = (PullToRefreshListView) findViewById(R.id.pullrefresh_list);
        adapter = new GodHistoryAdapter(self, recommUserId, curTab);
        ListView listView = refreshList.getRefreshableView();
        listView.setAdapter(adapter);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullrefresh(refreshList);
            }
        });
    }

    private void pullrefresh(PullToRefreshListView refreshList) {
        if (refreshList.getRefreshType() == 1) {
            tempPageno = 1;
            getHistorySchemes(refreshList);
        } else if (refreshList.getRefreshType() == 2) {
            if (pageInfo.hasNextPage(adapter.getCount())) {
                // The next page is the loaded page plus one; with page 2 loaded this requests page
                // 3.
                tempPageno = pageInfo.getPageno();
                tempPageno++;
                getHistorySchemes(refreshList);
            } else {
                refreshList.onRefreshComplete();
                ShowShortToast("已加载到最后一页");
            }
        }
    }

    public void getHistorySchemes(final PullToRefreshListView refreshList) {
        // The new number is captured here so both callbacks can compare it with requestSeq later.
        final int seq = ++requestSeq;
        JSONObject object = new JSONObject();
        try {
            // Tab 0 is sent as type 3, and tabs 1 and 2 are sent as their own index.
            object.put("type", curTab == 0 ? 3 : curTab);
            object.put("recommUserId", recommUserId);
            object.put("pageno", tempPageno);
            object.put("pagesize", pageInfo.getPagesize());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.request("https://master-api.example/master/public/securityMobileHandler.do", "8403", object.toString(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(HttpResponse res, Object obj) {
                        handleHistoryResponse(res, (String) obj);
                    }

                    private void handleHistoryResponse(HttpResponse res, String s) {
                        super.onSuccess(res, s);
                        // A stale success is dropped before any list or pageInfo change.
                        if (seq != requestSeq) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("code") == 0) {
                                JSONObject dataJs = jsonObject.optJSONObject("data");
                                // The rtlJson field holds an array string parsed by fastjson. A
                                // missing data object throws into the catch below, which sets
                                // status 2.
                                List<GodSchemeInfo> schemeInfoList = JSON.parseArray(dataJs.optString("rtlJson"), GodSchemeInfo.class);
                                // tempPageno is read at response time. It matches this response
                                // because responses to older requests were already dropped.
                                if (tempPageno == 1) {
                                    pageInfo.resetPageInfo();
                                    godSchemeInfos.clear();
                                    final int countTemp = dataJs.optInt("totalCount");
                                    pageInfo.setTotalCount(countTemp);
                                    // Only a page-1 response on the first tab relabels the tabs,
                                    // so the other tabs keep the counts from the last first-tab
                                    // load.
                                    if (curTab == 0) {
                                        int winCount = dataJs.optInt("winCount");
                                        int loseCount = dataJs.optInt("loseCount");
                                        initTab(countTemp, winCount, loseCount);
                                    }
                                } else {
                                    // Here pageInfo advances for every later page, even one that
                                    // returned no rows.
                                    pageInfo.pageNoIncrease();
                                }
                                if (schemeInfoList != null)
                                    godSchemeInfos.addAll(schemeInfoList);
                                // An empty combined list sets status 1. Otherwise the full
                                // accumulated list is handed to the adapter.
                                if (godSchemeInfos.size() == 0) {
                                    loading.setStatus(1);
                                } else {
                                    loading.setStatus(0);
                                    adapter.setSchemes(godSchemeInfos);
                                }
                            } else {
                                loading.setErrorText(jsonObject.optString("msg"));
                                loading.setStatus(2);
                            }
                        } catch (Exception e) {
                            loading.setStatus(2);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // This runs without the sequence check, so a stale request still stops the
                        // pull spinner it started.
                        if (refreshList != null)
                            refreshList.onRefreshComplete();
                    }

                    @Override
                    public void onFail(int retcode, String msg) {
                        super.onFail(retcode, msg);
                        // A stale failure leaves the current tab's status alone.
                        if (seq != requestSeq) {
                            return;
                        }
                        loading.setStatus(3);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button closes the screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
