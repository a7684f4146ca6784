/*
 * Shows a ranking list under a header that holds a banner image, a rank-type radio group and a
 * time-range label. onCreateView fills the three time labels, then initView builds the list,
 * header and loading layout. It then starts the first ranking load and the banner request.
 * Changing the rank type or time range updates rankType or timeTab and reloads through the adapter
 * with timeTab + 1 and rankType. Pull-to-refresh and the loading layout's reload use the same
 * call. The labels must exist before initView, because initHeader reads list.get(timeTab).
 */
package com.obbetor.jdd.frm.godbet.vgod;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.frm.buyhall.football.TimeSelectPopup;
import com.obbetor.jdd.frm.godbet.GodCertificationAdapter;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.promotion.Banner;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GodCertificationFragment extends BaseFragment {
    private View rootView;
    // 时间弹框是否已关闭
    private boolean isDismiss = true;
    // 时间tab下标：0=最近一周，1=最近一月，2=最近三月
    private int timeTab = 0;
    // 排名类型：1=命中率，2=盈利，3=全部
    private int rankType = 3;
    private GodCertificationAdapter mAdapter;
    private LoadingLayout loading;
    private RadioGroup rg_rank;
    private TextView tv_time;
    private ImageView iv_v_god_banner;
    /**
     * Time-range labels indexed the same way as timeTab; filled in onCreateView and passed to the
     * time popup.
     */
    private List<String> list = new ArrayList<String>();

    private void initHeader(View view) {
        //banner
        iv_v_god_banner = (ImageView) view.findViewById(R.id.iv_v_god_banner);
        int widthPixels = GlobalState.getInstance().getScreenWidth();
        // Keeps the banner at a 75:23 aspect ratio using integer math, e.g. a 1080-pixel width
        // gives 1080 * 23 / 75 = 331 pixels high.
        int newHeight = widthPixels * 23 / 75;
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(widthPixels, newHeight);
        iv_v_god_banner.setLayoutParams(l);
        //rank
        rg_rank = (RadioGroup) view.findViewById(R.id.rg_rank);
        // Checked before the listener is attached, so this initial selection does not trigger a
        // reload; the default rankType of 3 selects the all button.
        rg_rank.check(rankType == 1 ? R.id.rb_rank_hit : rankType == 2 ? R.id.rb_rank_money : R.id.rb_rank_all);
        rg_rank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Falls back to 3 for any id the switch does not list.
                int type = 3;
                switch (i) {
                    case R.id.rb_rank_all:
                        type = 3;
                        // Each button records its own action code through UserDao before the
                        // reload check.
                        UserDao.getInstance(getActivity()).addAction(15239, "");
                        break;
                    case R.id.rb_rank_hit:
                        type = 1;
                        UserDao.getInstance(getActivity()).addAction(15241, "");
                        break;
                    case R.id.rb_rank_money:
                        type = 2;
                        UserDao.getInstance(getActivity()).addAction(15240, "");
                        break;
                }
                // Reselecting the current type does nothing. Otherwise the adapter's sort type is
                // updated before the reload so the new data is handled with it.
                if (rankType != type) {
                    rankType = type;
                    mAdapter.setSortType(rankType);
                    loading.setStatus(4);
                    // timeTab is 0-based, while the adapter is given 1 to 3, e.g. tab 1 is sent as
                    // 2; null means no pull-to-refresh view needs finishing.
                    mAdapter.loadRanking(null, loading, timeTab + 1, rankType);
                }
            }
        });
        //time
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time.setText(list.get(timeTab));
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a popup is open isDismiss is false, so further clicks are ignored until
                // the popup's dismiss listener resets it.
                if (isDismiss) {
                    isDismiss = false;
                    UserDao.getInstance(getActivity()).addAction(15242, "");
                    showPopup();
                }
            }
        });
    }

    private void initView() {
        final PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(R.id.pullrefresh_list);
        // The adapter starts with the current rankType, matching the radio button checked in
        // initHeader.
        mAdapter = new GodCertificationAdapter(getActivity(), rankType);
        ListView lv = listView.getRefreshableView();
        lv.setAdapter(mAdapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullrefresh(listView);
            }
        });
        //header
        View view = View.inflate(getActivity(), R.layout.v_god_main_header, null);
        // initHeader's listeners use loading and mAdapter, which are both set by the time a user
        // can tap them, although loading is assigned only below.
        initHeader(view);
        lv.addHeaderView(view);

        //loading
        loading = (LoadingLayout) rootView.findViewById(R.id.loading);
        // A reload repeats the ranking load and also fetches the banner again.
        loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                loading.setStatus(4);
                mAdapter.loadRanking(null, loading, timeTab + 1, rankType);
                getBanner();
            }
        });
        // Status 4 is set here and again before every reload; the first load starts right after
        // initView returns.
        loading.setStatus(4);
    }

    public static GodCertificationFragment newInstance() {
        return new GodCertificationFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_god_certification, container, false);
        list.clear();
        list.add("最近一周");
        list.add("最近一月");
        list.add("最近三月");
        initView();
        // The first load passes no pull view, because no pull gesture is in progress.
        mAdapter.loadRanking(null, loading, timeTab + 1, rankType);
        getBanner();
        return rootView;
    }

    @Override
    public void refresh() {

    }

    public void pullrefresh(PullToRefreshListView plv) {
        // Only refresh type 1 triggers a reload; load-more only ends the pull because the whole
        // ranking comes in one request.
        if (plv.getRefreshType() == 1) {
            // Unlike the other reload paths, this one passes the pull view to the adapter instead
            // of null.
            mAdapter.loadRanking(plv, loading, timeTab + 1, rankType);
            getBanner();
        } else {
            plv.onRefreshComplete();
        }
    }

    private void showPopup() {
        // The popup receives the label list and the current label; the position it reports becomes
        // the new timeTab.
        TimeSelectPopup popup = new TimeSelectPopup(getActivity(), list, list.get(timeTab), new TimeSelectPopup.OnTimeSelectListener() {
            @Override
            public void onSelect(int position) {
                // Choosing the range already shown does nothing; otherwise the label is updated
                // before the reload.
                if (timeTab != position) {
                    timeTab = position;
                    tv_time.setText(list.get(timeTab));
                    loading.setStatus(4);
                    mAdapter.loadRanking(null, loading, timeTab + 1, rankType);
                }
            }
        });
        // Resetting isDismiss here is what lets the time label open the popup again.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isDismiss = true;
            }
        });
        popup.show(tv_time);
    }

    private void updateView(final Banner banner) {
        // With an empty image URL the banner view's visibility and click handler are left
        // untouched.
        if (!TextUtils.isEmpty(banner.getImageUrl())) {
            iv_v_god_banner.setVisibility(View.VISIBLE);
            LoadingImgUtil.loadWithAdTmp(banner.getImageUrl(), iv_v_god_banner);

            // The click is logged every time, but navigation happens only if the banner carries an
            // action.
            iv_v_god_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDao.getInstance(getActivity()).addAction(15238, "");
                    NavigatorAction action = banner.getAction();
                    if (action != null) {
                        NavigatorRouter.getInstance().navigate(action, getActivity());
                    }
                }
            });
        }
    }

    /**
     * Requests banners for business type 1; only onSuccess is overridden, and the first banner
     * returned is shown.
     */
    public void getBanner() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("businessType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.request("https://api.lottery.example/master/public/securityMobileHandler.do", "8410", obj.toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String message) {
                super.onSuccess(httpResponse, message);
                try {
                    JSONObject messageObj = new JSONObject(message);
                    // getInt throws if code is missing, which reaches the catch and shows the
                    // generic data error toast.
                    int code = messageObj.getInt("code");
                    if (code == 0) {
                        List<Banner> results = JSON.parseArray(messageObj.optString("data"), Banner.class);
                        // Only the first banner is used; an empty array leaves the header as it
                        // was.
                        if (results.size() > 0) {
                            updateView(results.get(0));
                        }
                    } else {
                        // Non-zero codes show the server's msg through the application context
                        // rather than the fragment's activity.
                        AppUtils.showToast(AppContext.getInstance(), messageObj.optString("msg"));
                    }
                } catch (Exception e) {
                    AppUtils.showToast(AppContext.getInstance(), "数据异常");
                }
            }
        });
    }

}
