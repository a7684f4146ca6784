/*
 * Shows one pull-to-refresh list in a tab, filled from a single HTTP request whose JSON reply is
 * parsed into FindInfo entries for FindInfoAdapter. onCreateView builds the toolbar and views,
 * then either loads at once if the fragment is already visible, or sets isFirstPrepared so that
 * the next visible setUserVisibleHint call loads instead. Whichever path runs first clears the
 * flag, so each created view gets at most one such first load. Later loads come from the
 * LoadingLayout reload callback and from pull-to-refresh. The network callback sets
 * LoadingLayout's status and stops the refresh animation when the request completes.
 */
package com.obbetor.jdd.fragment.frm;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.bean.FindInfo;
import com.obbetor.jdd.bean.FindInfoBase;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Tab fragment that loads its list once when it is first visible with its view created, and
 * again on pull-down refresh or reload.
 */
public class FindFragment extends BaseFragment {
    public final static String TAG = "FindFragment";
    private ListView lv_find;
    private PullToRefreshListView mPullToRefreshListView;
    private FindInfoAdapter findAdapter;
    private LoadingLayout loading;
    /**
     * True only between view creation and the first load; setUserVisibleHint loads only while it
     * is true, which keeps it from reaching views before onCreateView has run.
     */
    protected boolean isFirstPrepared = false;
    private View _RootView;

    /**
     * Reads _RootView, so it must run after inflation in onCreateView; it also creates the adapter
     * that getListInfos later fills.
     */
    private void initView() {
        loading = (LoadingLayout) _RootView.findViewById(R.id.loading);
        loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                // Reload returns the layout to status 4, the same status set before the first
                // load, and then repeats the request.
                loading.setStatus(4);
                getListInfos();
            }
        });
        loading.setStatus(4);

        mPullToRefreshListView = (PullToRefreshListView) _RootView.findViewById(R.id.lv_find);
        // The adapter is set on the inner ListView returned by getRefreshableView, not on the
        // pull-to-refresh wrapper.
        lv_find = mPullToRefreshListView.getRefreshableView();
        findAdapter = new FindInfoAdapter(getActivity());
        lv_find.setAdapter(findAdapter);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only a refresh whose type equals 1 sends a request.
                if (mPullToRefreshListView.getRefreshType() == 1) {
                    getListInfos();
                }
            }
        });
    }

    public static FindFragment instance() {
        return new FindFragment();
    }

    private void titleBar() {
        Toolbar toolbar = (Toolbar) _RootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.find);
    }

    public void getListInfos() {
        JSONObject jsO = new JSONObject();
        // Posts an empty JSON object with request code "9032"; the reply arrives asynchronously,
        // so list contents and loading status change only inside this callback.
        HttpClient.post("https://appadmin-api.app.example/appadmin/public/safeMobileHandler.do", "9032", jsO.toString(),
                new ResponseCallback() {
                    /**
                     * 请求数据返回解析方法
                     */
                    public void handleFindResponse(HttpResponse response, String result) {
                        // Calls the base class onSuccess directly; the overridden onSuccess below
                        // is what routes here, so calling it instead would recurse.
                        super.onSuccess(response, result);
                        if (TextUtils.isEmpty(result)) {
                            loading.setStatus(2);
                        } else {
                            try {
                                JSONTokener jsonParser = new JSONTokener(result);
                                // The reply must be a JSON object at top level; an array or any
                                // other value makes the cast throw, and the catch turns that into
                                // status 2.
                                JSONObject json = (JSONObject) jsonParser.nextValue();
                                // A missing code field reads as -1 and ends in status 2, the same
                                // as an empty body or a parse failure.
                                int code = json.optInt("code", -1);
                                if (code == 0) {
                                    // With code 0 the whole body is parsed again into
                                    // FindInfoBase; a null data list makes size() throw, which
                                    // also ends in status 2.
                                    FindInfoBase findbase = JSON.parseObject(result, FindInfoBase.class);
                                    if (findbase.getData().size() > 0) {
                                        // When the global state is ready, only the first entry
                                        // whose funcode equals "FXZX" is kept; if the second and
                                        // third entries both match, the list holds just the
                                        // second. With no match the status is 1, as for an empty
                                        // data list.
                                        if (GlobalState.getInstance().isReady()) {
                                            List<FindInfo> firstlist = new ArrayList<>();
                                            for (FindInfo findInfo : findbase.getData()) {
                                                if ("FXZX".equals(findInfo.getFuncode())) {
                                                    firstlist.add(findInfo);
                                                    break;
                                                }
                                            }
                                            if (firstlist.size() > 0) {
                                                findAdapter.setFindInfos(firstlist);
                                                findAdapter.notifyDataSetChanged();
                                                loading.setStatus(0);
                                            } else {
                                                loading.setStatus(1);
                                            }
                                        } else {
                                            // Otherwise every returned entry is shown, in the
                                            // order received.
                                            findAdapter.setFindInfos(findbase.getData());
                                            findAdapter.notifyDataSetChanged();
                                            loading.setStatus(0);
                                        }
                                    } else {
                                        loading.setStatus(1);
                                    }
                                } else {
                                    loading.setStatus(2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loading.setStatus(2);
                            }
                        }

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Runs after the request finishes and ends the pull-to-refresh animation
                        // that onRefresh started.
                        if (mPullToRefreshListView != null)
                            mPullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onFail(int statusCode, String error) {
                        super.onFail(statusCode, error);
                        // A failed request sets status 3, distinct from the status 2 used for
                        // replies that arrive but cannot be used.
                        loading.setStatus(3);
                    }

                    @Override
                    public void onSuccess(HttpResponse response, Object o) {
                        // The payload is cast to String; any other type throws here before
                        // handleFindResponse runs.
                        handleFindResponse(response, (String) o);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated before titleBar and initView, because both look their views up under _RootView.
        _RootView = inflater.inflate(R.layout.fragment_find, container, false);
        titleBar();
        initView();
        isFirstPrepared = true;
        // Already visible: load now and clear the flag, so a following setUserVisibleHint(true)
        // does not load a second time.
        if (getUserVisibleHint()) {
            getListInfos();
            isFirstPrepared = false;
        }
        return _RootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility change before onCreateView finds the flag false and does nothing; the first
        // visible call after the view exists loads once and clears it.
        if (getUserVisibleHint() && isFirstPrepared) {
            getListInfos();
            isFirstPrepared = false;
        }
    }

    @Override
    public void refresh() {

    }

}
