/*
 * Shows one expert's profile page: a header with the expert's stats, their open recommendations,
 * and their past best picks grouped by day, with pull-to-refresh and follow and reward actions.
 * onCreate reads the expert's user id from the launching intent and then fires three requests at
 * once: getGodInfo fills vGodBean, getBestRecommendBean fills recommendBean and getRecommedBean
 * fills bestRecommendBean. Each request sets its own completion flag in onComplete. initData
 * rebuilds the shared items list only once all three flags are set. BasegodAdapter then picks a
 * row layout from the Java type of each entry in items. Following and unfollowing go through
 * addFollow, which writes the new state back into vGodBean and repaints the header.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.GodSchemeInfo;
import com.obbetor.jdd.bean.godbet.GodBestRecommendBean;
import com.obbetor.jdd.bean.godbet.GodRecommendBean;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.customview.GuideDialog;
import com.obbetor.jdd.frm.godbet.vgod.VGodHistorySchemeActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.DialogUtils;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.RotateTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the reward and follow buttons in the header; they are wired to
 * it in initView.
 */
public class VGodCenterActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_user_avatar;
    private TextView tv_fans, tv_introduce;
    private TextView tv_reward, tv_attention;
    public RecyclerView recyclerView;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Starts as null, so the first offset callback always passes the inequality checks in the
     * AppBarLayout listener.
     */
    private CollapsingToolbarLayoutState state;
    private AppBarLayout app_bar;
    private TextView top_name;
    private LinearLayoutManager layoutManager;
    private BasegodAdapter recyclerAdapter;
    /**
     * Created once and never replaced. getGodInfo and addFollow overwrite its fields, and both the
     * activity header and the list's header row read from it, so its fields keep their defaults
     * (0, false, null) until the first profile response arrives.
     */
    private GodInfo vGodBean = new GodInfo();
    /**
     * Mixed-type row source for BasegodAdapter. A GodInfo becomes the stats header, each bean type
     * becomes its own card, an Integer becomes the group marker and a String becomes a date row.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Filled by getBestRecommendBean. Its entries become the cards laid out by
     * updataRecommendView.
     */
    private GodRecommendBean recommendBean;
    /**
     * Filled by getRecommedBean. Its entries become the date-grouped best-recommendation cards.
     */
    private GodBestRecommendBean bestRecommendBean;
    /**
     * Only its type matters: initData adds it as an Integer, and getItemViewType maps any Integer
     * to VIEW_BERT_GROUP_DATE. The value itself is never read.
     */
    public static final int GOD_ITEM = 1000;
    private LinearLayout ll_empty;
    private Context context;
    /**
     * isFirst, isSecend and isThreed are set by the onComplete of getGodInfo, getBestRecommendBean
     * and getRecommedBean respectively. The pull-to-refresh listener clears them so the list waits
     * for all three fresh responses.
     */
    private boolean isFirst = false;
    private boolean isSecend = false;
    private boolean isThreed = false;
    private SwipeRefreshLayout swipe;
    /**
     * Taken from the navigator action's category in handleNavigator and sent with every request.
     * It stays 0 when the intent carries no parsable action.
     */
    public long recommuserid;

    /**
     * Empty until updateHeaderView copies the server's userName into it. The reward screen
     * receives whatever value it holds at click time.
     */
    private String recommusername = "";//大神名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_v_god_center);
        context = this;
        // Runs before the loading check below, so it sees the guide preference before initGuide
        // itself changes it.
        initGuide();
        // Must come before the three requests, because each of them sends recommuserid.
        handleNavigator(getIntent());
        // Must run before initView, which calls setText on top_name; without it top_name would
        // still be null there.
        titleBar();
        initView();
        // The loading indicator is shown only when the guide preference reads false. initGuide,
        // which ran just before, sets that preference to false after showing the guide.
        if (!MyPreference.getInstance(context).getVGodGuide()) {
            LoadingManager.show(context);
        }
        // The three requests are sent without waiting on each other. initData joins them through
        // the three completion flags, so the order of their replies does not matter.
        getGodInfo();
        getRecommedBean();
        getBestRecommendBean();
    }

    /**
     * Shows the guide dialog only while the preference is set, then clears it, so later visits
     * skip the guide.
     */
    private void initGuide() {
        if (MyPreference.getInstance(context).getVGodGuide()) {
            GuideDialog d = new GuideDialog(this);
            d.show();
            MyPreference.getInstance(context).setvGodGuide(false);
        }
    }

    /**
     * Returns early on a missing intent or an unparsable "action_string" extra, leaving
     * recommuserid at its current value.
     */
    private void handleNavigator(Intent intent) {
        if (intent == null) return;
        String url = intent.getStringExtra("action_string");
        NavigatorAction action = NavigatorRouter.parse(url);
        if (action == null) return;
        // The action's category is used as the expert's user id for every request on this page.
        recommuserid = action.getCategory();
    }

    /**
     * Wires up the refresh gesture, header views, list, tabbed pager, toolbar and collapse
     * listener. It expects top_name to be looked up already.
     */
    private void initView() {
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // Pushes the refresh spinner 48dp down, converted to pixels for this screen. For example,
        // at a density of 2.0 that is 96px.
        swipe.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources()
                        .getDisplayMetrics()));

        swipe.setColorSchemeResources(R.color.common_orange, R.color.green_text, R.color.blue_bg, R.color.red);
        //触发下拉刷新
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the flags makes initData hold the list until all three new responses
                // complete, instead of rebuilding at once from stale flags.
                swipe.setRefreshing(true);
                isFirst = false;
                isSecend = false;
                isThreed = false;
                getGodInfo();
                getRecommedBean();
                getBestRecommendBean();
            }
        });
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        tv_fans = (TextView) findViewById(R.id.tv_fans);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_reward = (TextView) findViewById(R.id.tv_reward);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        tv_attention.setOnClickListener(this);
        tv_reward.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that the adapter's content does not change its own size, so it can
        // skip re-measuring on changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerAdapter = new BasegodAdapter();
        recyclerView.setAdapter(recyclerAdapter);
        // 推荐 (all recommendations, 9053) and 战绩 (the record, 9054) under the list.
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_god_center);
        // The pager's pages come from VGodCenterViewPagerAdapter, and the tab strip takes its tabs
        // from the pager.
        viewPager.setAdapter(new VGodCenterViewPagerAdapter(this));
        ((TabLayout) findViewById(R.id.sliding_tabs)).setupWithViewPager(viewPager);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The home-as-up arrow needs the toolbar set as the support action bar first; the
        // navigation listener below closes the screen.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // Both title colors are transparent and the title is empty, so the layout's own title
        // never shows; top_name carries the expert's name instead.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.transparent));
        collapsingToolbar.setTitle("");
        // At this point no response has arrived yet, so recommusername is still empty;
        // updateHeaderView fills the name in later.
        top_name.setText(recommusername);
        top_name.setVisibility(View.INVISIBLE);
        app_bar = (AppBarLayout) findViewById(R.id.appbar);
        // Tracks three states from the offset: 0 means fully expanded, a magnitude reaching the
        // total scroll range means collapsed, and anything else is intermediate. Visibility
        // changes only when the state check passes.
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Every branch of this listener ends with top_name visible. The name hidden at the
                // end of initView therefore appears on the first offset callback, since state
                // starts as null.
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;
                        top_name.setVisibility(View.VISIBLE);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        top_name.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            top_name.setVisibility(View.VISIBLE);
                        }
                        top_name.setVisibility(View.VISIBLE);
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }
            }
        });

    }


    /**
     * Loads the expert's profile into vGodBean and repaints the header. Its onComplete sets
     * isFirst, which is one of the three gates in initData.
     */
    private void getGodInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", recommuserid);
        } catch (JSONException e) {
            e.printStackTrace();
            swipe.setRefreshing(false);
        }

        HttpClient.request("https://master-api.app.example/master/public/securityMobileHandler.do", "8404", obj.toString(), new ResponseCallback() {
            public void handleSuccess(HttpResponse response, String content) {
                // super reaches ResponseCallback's own onSuccess, not the override further down,
                // so this does not loop back into handleSuccess.
                super.onSuccess(response, content);
                if (content != null) {
                    try {
                        JSONObject body = new JSONObject(content);
                        // On a non-zero code the fields are left untouched, but the header is
                        // still repainted below with whatever vGodBean already holds.
                        if (body.optInt("code") == 0) {
                            JSONObject data = body.optJSONObject("data");
                            vGodBean.userId = data.optInt("userId");
                            vGodBean.description = data.optString("description");
                            vGodBean.fansCount = data.optInt("fansCount");
                            vGodBean.isAttention = data.optBoolean("isAttention");
                            vGodBean.attentionCount = data.optInt("attentionCount");
                            vGodBean.attUseFace = data.optString("attUseFace");
                            vGodBean.isSelf = data.optInt("isSelf");
                            vGodBean.userLevel = data.optInt("userLevel");
                            vGodBean.nearly7DaysWinRate = data.optDouble("nearly7DaysWinRate");
                            vGodBean.nearly7DaysEarningRate = data.optDouble("nearly7DaysEarningRate");
                            vGodBean.nearly7DaysMaxEarningRate = data.optDouble("nearly7DaysMaxEarningRate");
                            vGodBean.nearly90DaysWinRate = data.optDouble("nearly90DaysWinRate");
                            vGodBean.nearly90DaysEarningRate = data.optDouble("nearly90DaysEarningRate");
                            vGodBean.nearly90DaysFollowWin = data.optDouble("nearly90DaysFollowWin");
                            vGodBean.longestWinning = data.optInt("longestWinning");
                            vGodBean.longestBlack = data.optInt("longestBlack");
                            vGodBean.nearly10Trends = data.optString("nearly10Trends");
                            vGodBean.updateTime = data.optString("updateTime");
                            vGodBean.userName = data.optString("userName");
                        }
                        updateHeaderView();
                    } catch (Exception e) {
                        AppUtils.showToast(VGodCenterActivity.this, "解析异常");
                    }
                }
                // Calls initData while this request's flag may still be unset. The join only
                // happens once all three flags are true.
                initData();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Setting the flag here, not in handleSuccess, means a failed request still counts
                // as finished, so the list is not blocked forever.
                isFirst = true;
                initData();
            }

            @Override
            public void onFail(int i, String s) {
                super.onFail(i, s);
            }

            @Override
            public void onSuccess(HttpResponse response, Object str) {
                handleSuccess(response, (String) str);
            }
        });
    }

    /**
     * Joins the three requests. It rebuilds items in a fixed order: the profile header, the open
     * recommendations, a group marker, and then the best picks split by day.
     */
    private void initData() {
        // Called on every success and every completion, so it returns with nothing done until all
        // three flags are true.
        if (isFirst && isSecend && isThreed) {
            LoadingManager.dismiss();
            items.clear();
            if (vGodBean != null) {
                items.add(vGodBean);
            }
            // Open recommendations are added one row per entry, in server order.
            if (recommendBean != null && recommendBean.getRtlJson() != null && recommendBean.getRtlJson().size() > 0) {
                items.addAll(recommendBean.getRtlJson());
            }

            if (bestRecommendBean != null && bestRecommendBean.getRtlJson() != null && bestRecommendBean.getRtlJson().size() > 0) {
                // The marker and the first date row are added only when there is at least one best
                // pick, so an empty best list adds no group heading.
                items.add(GOD_ITEM);
                String firstBuyTime = bestRecommendBean.getRtlJson().get(0).getBuyTime();
                // Reduces the first entry's "yyyy-MM-dd HH:mm:ss" buy time to "MM-dd". Because it
                // seeds lastDate, the loop does not repeat the first entry's date row.
                String lastDate = DateUtil.formatDate(DateUtil.parseDateDefaultLocale(firstBuyTime, "yyyy-MM-dd HH:mm:ss"), "MM-dd");
                items.add(firstBuyTime);
                // a date header is inserted whenever the day changes
                for (GodBestRecommendBean.RtlJsonBean data : bestRecommendBean.getRtlJson()) {
                    String newDate = DateUtil.formatDate(DateUtil.parseDateDefaultLocale(data.getBuyTime(), "yyyy-MM-dd HH:mm:ss"), "MM-dd");
                    // Example: picks A and B bought on the same day and C on the next day produce
                    // marker, A's time, A, B, C's time, C. Only the day part is compared, so the
                    // same MM-dd in different years counts as one day.
                    if (!newDate.equals(lastDate)) {
                        items.add(data.getBuyTime());
                        lastDate = newDate;
                    }
                    items.add(data);
                }
            }

            // Redraws the whole list, including the header row, which repaints the activity header
            // again through onBindViewHolder.
            recyclerAdapter.notifyDataSetChanged();
            if (items.size() <= 0) {
                ll_empty.setVisibility(View.VISIBLE);
            } else {
                ll_empty.setVisibility(View.GONE);
            }
        }
        // Stops the refresh spinner on every call, including calls made before all three requests
        // have completed.
        if (swipe.isRefreshing()) {
            swipe.setRefreshing(false);
        }
    }

    /**
     * Only looks up top_name. It has to run before initView, which uses it.
     */
    private void titleBar() {
        top_name = (TextView) findViewById(R.id.top_name);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the shared toolbar_right menu and renames its first item for the history entry.
        getMenuInflater().inflate(R.menu.toolbar_right, menu);
        MenuItem item = menu.findItem(R.id.action_right_one);
        item.setTitle("历史推荐");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_right_one:
                UserDao.getInstance(context).addAction(15243, "");
                Intent intent = new Intent(context, VGodHistorySchemeActivity.class);
                intent.putExtra("recommUserId", recommuserid);
                context.startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reward:
                //打赏V高
                UserDao.getInstance(context).addAction(15244, "");
                // Sends the avatar, the expert id as a String and reward type 3. The name sent is
                // whatever updateHeaderView last stored, or empty before the profile loads.
                Intent intent = new Intent(this, GodRewardPay.class);
                intent.putExtra("userface", vGodBean.attUseFace);
                intent.putExtra("rewarduserid", String.valueOf(recommuserid));
                intent.putExtra("rewardtype", 3);
                intent.putExtra("recommusername", recommusername);
                startActivity(intent);
                break;
            case R.id.tv_attention:
                //点击关注
                UserDao.getInstance(this).addAction(110074, "");
                // Users for whom GlobalState reports an incomplete login are sent to the login
                // screen, and no follow request is made.
                if (!GlobalState.getInstance().isComplete()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    addFollow();
                }
                break;
        }
    }

    /**
     * Sends a follow or unfollow for the current expert, and on success takes the new follow state
     * and fan count from the response.
     */
    private void addFollow() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("attentionuserid", recommuserid);
            // Toggles the relation: type 0 while already following, 1 while not. The choice rests
            // on the isAttention value last received from the server.
            int type = vGodBean.isAttention ? 0 : 1;
            obj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        LoadingManager.show(this);
        // The loading indicator shown just above is dismissed in onComplete, whatever the outcome.
        HttpClient.request("https://user-api.app.example/user/public/securityMobileHandler.do", "135", obj.toString(), new ResponseCallback() {
            public void handleSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject body = new JSONObject(content);
                    // Unlike the profile parser, this one uses getInt and getJSONObject, which
                    // throw on a missing key. The catch below turns that into a toast.
                    if (body.getInt("code") == 0) {
                        JSONObject data = body.getJSONObject("data");
                        // This response uses the capitalised keys "IsAttention" and "FansCount",
                        // unlike the profile response.
                        vGodBean.isAttention = data.optBoolean("IsAttention");
                        vGodBean.fansCount = data.optInt("FansCount");
                        updateHeaderView();
                    } else {
                        AppUtils.showToast(VGodCenterActivity.this, body.optString("msg"));
                    }
                } catch (Exception e) {
                    AppUtils.showToast(VGodCenterActivity.this, "请求网络异常");
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Dismissing here rather than in handleSuccess also covers failed requests.
                LoadingManager.dismiss();
            }

            @Override
            public void onFail(int i, String s) {
                super.onFail(i, s);
            }

            @Override
            public void onSuccess(HttpResponse response, Object str) {
                handleSuccess(response, (String) str);
            }
        });


    }

    /**
     * Copies vGodBean into the activity header: the name, fan count, introduction and avatar, plus
     * the state of the follow and reward buttons.
     */
    private void updateHeaderView() {
        // Keeping recommusername in sync here is what gives the reward screen a real name instead
        // of the empty default.
        recommusername = vGodBean.userName;
        top_name.setText(vGodBean.userName);
        tv_fans.setText(String.valueOf(vGodBean.fansCount));
        tv_introduce.setText(vGodBean.description);
        LoadingImgUtil.loadRoundImage(vGodBean.attUseFace, iv_user_avatar);
        // isSelf equal to 1 hides both buttons, since the viewer is looking at their own page. Any
        // other value shows them.
        if (vGodBean.isSelf == 1) {//是自己
            tv_attention.setVisibility(View.INVISIBLE);
            tv_reward.setVisibility(View.INVISIBLE);
        } else {
            // The label reads 已关注 ("following") when already following and "+ 关注" ("+ follow")
            // otherwise. Setting the selected state as well lets the button's drawable follow the
            // same flag.
            String s = vGodBean.isAttention ? "已关注" : "+ 关注";
            tv_attention.setVisibility(View.VISIBLE);
            tv_reward.setVisibility(View.VISIBLE);
            tv_attention.setText(s);
            tv_attention.setSelected(vGodBean.isAttention);
        }

    }

    /**
     * Despite its name, this fills bestRecommendBean from its response and sets isThreed, the
     * third gate of initData.
     */
    public void getRecommedBean() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("recommUserId", recommuserid);
        } catch (JSONException e) {
            e.printStackTrace();
            swipe.setRefreshing(false);
        }

        HttpClient.request("https://master-api.app.example/master/public/securityMobileHandler.do", "8402", obj.toString(), new ResponseCallback() {
            public void handleSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                if (content != null) {
                    // Parsing failures still return an empty bean, so bestRecommendBean is
                    // replaced even when the body is unusable.
                    bestRecommendBean = parseBestRecomendbean(content);
                }
                initData();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Set on completion so that initData can join even when this request fails.
                isThreed = true;
                initData();

            }

            @Override
            public void onFail(int i, String s) {
                super.onFail(i, s);
            }

            @Override
            public void onSuccess(HttpResponse response, Object str) {
                handleSuccess(response, (String) str);
            }
        });
    }


    /**
     * Fills recommendBean, the open recommendations, from its response and sets isSecend on
     * completion.
     */
    public void getBestRecommendBean() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("recommUserId", recommuserid);
        } catch (JSONException e) {
            e.printStackTrace();
            swipe.setRefreshing(false);
        }

        HttpClient.request("https://master-api.app.example/master/public/securityMobileHandler.do", "8401", obj.toString(), new ResponseCallback() {
            public void handleSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                if (content != null) {
                    // As with the other list request, a bad body still yields a fresh, possibly
                    // empty bean.
                    recommendBean = parseRecommendBean(content);
                }
                initData();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                isSecend = true;
                initData();
            }

            @Override
            public void onFail(int i, String s) {
                super.onFail(i, s);
            }

            @Override
            public void onSuccess(HttpResponse response, Object str) {
                handleSuccess(response, (String) str);
            }
        });
    }

    /**
     * Builds a GodRecommendBean from the body. It always returns a new bean; the list is set only
     * when the code is 0 and "data" is present, otherwise rtlJson keeps the bean's default.
     */
    private GodRecommendBean parseRecommendBean(String content) {
        GodRecommendBean recommend = new GodRecommendBean();
        if (content != null) {
            try {
                JSONObject body = new JSONObject(content);
                // Missing "code" reads as 0 through optInt, so a body without it is parsed as a
                // success.
                if (body.optInt("code") == 0) {
                    JSONObject data = body.optJSONObject("data");
                    if (data != null) {
                        JSONArray rtlArray = data.optJSONArray("rtlJson");
                        List<GodRecommendBean.RtlJsonBean> rtlList = new ArrayList<>();
                        if (rtlArray != null) {
                            for (int i = 0; i < rtlArray.length(); i++) {
                                JSONObject rtlObj = rtlArray.optJSONObject(i);
                                GodRecommendBean.RtlJsonBean rtl = new GodRecommendBean.RtlJsonBean();
                                rtl.setSchemeId(rtlObj.optInt("schemeId"));
                                rtl.setPublicStatus(rtlObj.optInt("publicStatus"));
                                rtl.setBuyEndTime(rtlObj.optString("buyEndTime"));
                                rtl.setBuyMoney(rtlObj.optInt("buyMoney"));
                                rtl.setPass(rtlObj.optString("pass"));
                                rtl.setPushMoneyPer(rtlObj.optDouble("pushMoneyPer"));
                                rtl.setPlanEarningPer(rtlObj.optDouble("planEarningPer"));
                                rtl.setIsBuyEnd(rtlObj.optInt("isBuyEnd"));
                                JSONArray detailArray = rtlObj.optJSONArray("detail");
                                List<GodSchemeInfo.DetailBean> detailList = new ArrayList<>();
                                // There is no null check on "detail": an entry without it throws
                                // NullPointerException here. The catch then shows a toast, and
                                // setRtlJson is never reached, so every entry is dropped.
                                for (int j = 0; j < detailArray.length(); j++) {
                                    JSONObject detailObj = detailArray.optJSONObject(j);
                                    GodSchemeInfo.DetailBean detail = new GodSchemeInfo.DetailBean();
                                    detail.setMatchname(detailObj.optString("matchname"));
                                    detail.setMname(detailObj.optString("mname"));
                                    detail.setMno(detailObj.optString("mno"));
                                    detail.setHteam(detailObj.optString("hteam"));
                                    detail.setVteam(detailObj.optString("vteam"));
                                    detail.setOdds(detailObj.optString("odds"));
                                    detail.setResult(detailObj.optString("result"));
                                    detail.setContent(detailObj.optString("content"));
                                    detailList.add(detail);
                                }
                                rtl.setDetail(detailList);
                                rtlList.add(rtl);
                            }
                        }
                        // Reached even when "rtlJson" is missing, which gives an empty list.
                        // initData then skips these rows because the size is 0.
                        recommend.setRtlJson(rtlList);
                    }
                }
            } catch (Exception e) {
                // Any parse failure leaves the returned bean without a list, and shows a toast
                // through the activity context.
                AppUtils.showToast(context, "解析异常");
            }
        }
        return recommend;
    }

    /**
     * The same walk as parseRecommendBean, but for best picks: each entry carries a buy time,
     * follower count, follower winnings and earning rate in place of the sale fields.
     */
    private GodBestRecommendBean parseBestRecomendbean(String content) {
        GodBestRecommendBean bestRecommend = new GodBestRecommendBean();
        if (content != null) {
            try {
                JSONObject body = new JSONObject(content);
                if (body.optInt("code") == 0) {
                    JSONObject data = body.optJSONObject("data");
                    if (data != null) {
                        JSONArray rtlArray = data.optJSONArray("rtlJson");
                        List<GodBestRecommendBean.RtlJsonBean> rtlList = new ArrayList<>();
                        if (rtlArray != null) {
                            for (int i = 0; i < rtlArray.length(); i++) {
                                JSONObject rtlObj = rtlArray.optJSONObject(i);
                                GodBestRecommendBean.RtlJsonBean rtl = new GodBestRecommendBean.RtlJsonBean();
                                rtl.setSchemeId(rtlObj.optInt("schemeId"));
                                // initData parses this with the "yyyy-MM-dd HH:mm:ss" pattern to
                                // group rows by day.
                                rtl.setBuyTime(rtlObj.optString("buyTime"));
                                rtl.setFollowCount(rtlObj.optInt("followCount"));
                                rtl.setFollowWin(rtlObj.optInt("followWin"));
                                rtl.setEarningRate(rtlObj.optDouble("earningRate"));
                                JSONArray detailArray = rtlObj.optJSONArray("detail");
                                List<GodSchemeInfo.DetailBean> detailList = new ArrayList<>();
                                // As in the other parser, an entry without "detail" throws here
                                // and the whole list is dropped by the catch.
                                for (int j = 0; j < detailArray.length(); j++) {
                                    JSONObject detailObj = detailArray.optJSONObject(j);
                                    GodSchemeInfo.DetailBean detail = new GodSchemeInfo.DetailBean();
                                    detail.setMatchname(detailObj.optString("matchname"));
                                    detail.setMname(detailObj.optString("mname"));
                                    detail.setMno(detailObj.optString("mno"));
                                    detail.setHteam(detailObj.optString("hteam"));
                                    detail.setVteam(detailObj.optString("vteam"));
                                    detail.setOdds(detailObj.optString("odds"));
                                    detail.setResult(detailObj.optString("result"));
                                    detail.setContent(detailObj.optString("content"));
                                    detailList.add(detail);
                                }
                                rtl.setDetail(detailList);
                                rtlList.add(rtl);
                            }
                        }
                        bestRecommend.setRtlJson(rtlList);
                    }
                }
            } catch (Exception e) {
                AppUtils.showToast(context, "解析异常");
            }
        }
        return bestRecommend;
    }


    /**
     * Renders items with one layout per Java type. Binding reads activity state directly:
     * vGodBean, recommuserid and context.
     */
    public class BasegodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Arbitrary distinct ids; they only need to differ from one another between
         * getItemViewType and onCreateViewHolder.
         */
        private int VIEW_HEAD = 100;
        private int VIEW_RECOMMEND = 101;
        private int VIEW_BERT_GROUP_DATE = 102;
        private int VIEW_BERT_GROUP = 103;
        private int VIEW_BEST_RECOMMEND = 104;
        private int VIEW_LINE = 105;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // VIEW_LINE and VIEW_BERT_GROUP_DATE use a plain ViewHolder, so onBindViewHolder binds
            // nothing for those rows.
            if (viewType == VIEW_LINE) {
                View view = LayoutInflater.from(context).inflate(R.layout.line_solid_h, parent, false);
                holder = new ViewHolder(view);
            } else if (viewType == VIEW_HEAD) {
                View view = LayoutInflater.from(context).inflate(R.layout.new_god_head_view, parent, false);
                holder = new HeadViewHolder(view);
            } else if (viewType == VIEW_RECOMMEND) {
                View view = LayoutInflater.from(context).inflate(R.layout.new_god_recomend_item, parent, false);
                holder = new RecommendViewHolder(view);
            } else if (viewType == VIEW_BERT_GROUP_DATE) {
                View view = LayoutInflater.from(context).inflate(R.layout.newgod_group_item, parent, false);
                holder = new ViewHolder(view);
            } else if (viewType == VIEW_BERT_GROUP) {
                View view = LayoutInflater.from(context).inflate(R.layout.new_god_data_item, parent, false);
                holder = new GroupViewHolder(view);
            } else if (viewType == VIEW_BEST_RECOMMEND) {
                View view = LayoutInflater.from(context).inflate(R.layout.new_god_best_recomend_item, parent, false);
                holder = new BestRecommendViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.line_solid_h, parent, false);
                holder = new ViewHolder(view);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            if (getItem(position) instanceof GodInfo) {
                return VIEW_HEAD;
            } else if (getItem(position) instanceof GodRecommendBean.RtlJsonBean) {
                return VIEW_RECOMMEND;
            } else if (getItem(position) instanceof GodBestRecommendBean.RtlJsonBean) {
                return VIEW_BEST_RECOMMEND;
            } else if (getItem(position) instanceof Integer) {
                return VIEW_BERT_GROUP_DATE;
            } else if (getItem(position) instanceof String) {
                return VIEW_BERT_GROUP;
            } else {
                return VIEW_LINE;
            }
        }

        /**
         * Indexes the activity's items list directly; a position outside it throws
         * IndexOutOfBoundsException.
         */
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeadViewHolder) {
                // Binding the header row also refreshes the activity header, so both stay in step
                // with vGodBean.
                updateHeaderView();
                UpdateheadView((HeadViewHolder) holder);
            } else if (holder instanceof RecommendViewHolder) {
                GodRecommendBean.RtlJsonBean bean = (GodRecommendBean.RtlJsonBean) items.get(position);
                updataRecommendView((RecommendViewHolder) holder, bean);
            } else if (holder instanceof GroupViewHolder) {
                String data = (String) items.get(position);
                // The row stores the full buy time and shows only its "MM-dd" part, matching the
                // grouping in initData.
                String showDate = DateUtil.formatDate(DateUtil.parseDateDefaultLocale(data, "yyyy-MM-dd HH:mm:ss"), "MM-dd");
                ((GroupViewHolder) holder).date.setText(showDate);
            } else if (holder instanceof BestRecommendViewHolder) {
                final GodBestRecommendBean.RtlJsonBean bestRecommend = (GodBestRecommendBean.RtlJsonBean) items.get(position);
                //添加内容
                ((BestRecommendViewHolder) holder).lott_content.removeAllViews();
                if (bestRecommend != null) {
                    // One match row per detail entry: the home and away teams joined by "vs", the
                    // match number, and the pick content in red.
                    for (int j = 0; j < bestRecommend.getDetail().size(); j++) {
                        View inflate_best = View.inflate(context, R.layout.new_god_match_info_item, null);
                        TextView team_name_textview_best = (TextView) inflate_best.findViewById(R.id.team_name_textview);
                        TextView team_no_textview_best = (TextView) inflate_best.findViewById(R.id.team_no_textview);
                        TextView content_textview_best = (TextView) inflate_best.findViewById(R.id.content_textview);
                        GodSchemeInfo.DetailBean recommendBest = bestRecommend.getDetail().get(j);
                        team_name_textview_best.setText(recommendBest.getHteam() + "vs" + recommendBest.getVteam());
                        team_no_textview_best.setText(recommendBest.getMno());
                        content_textview_best.setTextColor(context.getResources().getColor(R.color.unity_red_text));
                        content_textview_best.setText(recommendBest.getContent());
                        ((BestRecommendViewHolder) holder).lott_content.addView(inflate_best);
                    }
                }
                ((BestRecommendViewHolder) holder).follow_count.setText(String.valueOf(bestRecommend.getFollowCount()));
                ((BestRecommendViewHolder) holder).recommend_win.setText(bestRecommend.getFollowWin() + "元");
                //进入精品详情
                ((BestRecommendViewHolder) holder).bestrecommend_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the tap, then opens the detail screen with the expert id as a long
                        // and the scheme id as a String.
                        UserDao.getInstance(context).addAction(155003, "");
                        Intent intent = new Intent(context, RecommendDetailsActivity.class);
                        intent.putExtra("recommuserid", recommuserid);
                        intent.putExtra("schemeid", "" + bestRecommend.getSchemeId());
                        context.startActivity(intent);
                    }
                });
                // Rates above 0.01 count as a win and show the rotated percentage. Example: 0.1234
                // formats to "12.34%", and its last three characters "34%" are drawn at half size.
                if (bestRecommend.getEarningRate() > 0.01) {//中奖
                    ((BestRecommendViewHolder) holder).is_win.setBackgroundResource(R.drawable.icon_god_win_rate);
                    ((BestRecommendViewHolder) holder).tv_rotate_rate.setDegrees(-15);
                    String percent = String.format("%.2f", bestRecommend.getEarningRate() * 100) + "%";
                    SpannableString spannableString = new SpannableString(percent);
                    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
                    // The span covers the last three characters, which assumes two decimals plus
                    // the percent sign, as the format above always gives.
                    spannableString.setSpan(relativeSizeSpan, percent.length() - 3, percent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ((BestRecommendViewHolder) holder).tv_rotate_rate.setText(spannableString);
                } else {//未中将...
                    ((BestRecommendViewHolder) holder).is_win.setBackgroundResource(R.drawable.icon_god_lose);

                }

            }

        }

        /**
         * Fills the header row's statistics from vGodBean and redraws the trend strip of red and
         * black markers.
         */
        private void UpdateheadView(HeadViewHolder holder) {
            // Rates are fractions shown as percentages with two decimals. For example, 0.5678
            // shows as "56.78%", and exactly 0 shows as "0%".
            holder.near7_zjl.setText(vGodBean.nearly7DaysWinRate == 0 ? "0%" : String.format("%.2f", vGodBean.nearly7DaysWinRate * 100) + "%");
            holder.near7_yll.setText(vGodBean.nearly7DaysEarningRate == 0 ? "0%" : String.format("%.2f", vGodBean.nearly7DaysEarningRate * 100) + "%");
            holder.near7_zgy.setText(vGodBean.nearly7DaysMaxEarningRate == 0 ? "0%" : String.format("%.2f", vGodBean.nearly7DaysMaxEarningRate * 100) + "%");
            holder.near3_zjl.setText(vGodBean.nearly90DaysWinRate == 0 ? "0%" : String.format("%.2f", vGodBean.nearly90DaysWinRate * 100) + "%");
            holder.near3_yll.setText(vGodBean.nearly90DaysEarningRate == 0 ? "0%" : String.format("%.2f", vGodBean.nearly90DaysEarningRate * 100) + "%");
            // Follower winnings are printed as a raw double, so 120 shows as "120.0元".
            holder.near3_gd.setText(vGodBean.nearly90DaysFollowWin == 0 ? "0元" : vGodBean.nearly90DaysFollowWin + "元");
            holder.tv_red.setText(String.valueOf(vGodBean.longestWinning));
            holder.tv_black.setText(String.valueOf(vGodBean.longestBlack));
            String trend = vGodBean.nearly10Trends;
            if (!TextUtils.isEmpty(trend)) {
                int[] intTrend = new int[trend.length()];
                for (int i = 0; i < trend.length(); i++) {
                    // Each character must be a single digit, since Integer.parseInt throws on
                    // anything else. For example, "1101" gives four markers.
                    intTrend[i] = Integer.parseInt(trend.substring(i, i + 1));
                }
                if (intTrend.length > 0) {
                    // Cleared only when the trend string is non-empty, so an empty trend leaves
                    // the markers from the last bind in place.
                    holder.near_10_content.removeAllViews();
                    for (int i = 0; i < intTrend.length; i++) {
                        View tend_view = View.inflate(context, R.layout.new_god_details_item, null);
                        ImageView item_img = (ImageView) tend_view.findViewById(R.id.item_img);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A 1 draws a red marker; every other digit draws a black one.
                        if (intTrend[i] == 1) {
                            item_img.setImageResource(R.drawable.v_god_red_img);
                        } else {
                            item_img.setImageResource(R.drawable.v_god_black_img);

                        }
                        tend_view.setLayoutParams(params);
                        holder.near_10_content.addView(tend_view);
                    }

                }

            }
        }

        /**
         * Binds one open recommendation: pass type, commission, stake, expected return, match
         * rows, deadline, and the follow and detail taps.
         */
        private void updataRecommendView(RecommendViewHolder holder, final GodRecommendBean.RtlJsonBean recommend) {
            holder.pass.setText(recommend.getPass());
            // The commission is truncated to a whole percent. For example, 0.155 becomes 15.5 and
            // shows as "15%".
            holder.commission.setText(recommend.getPushMoneyPer() == 0 ? "0%" : new Double(recommend.getPushMoneyPer() * 100).intValue() + "%");
            holder.buy_count.setText(recommend.getBuyMoney() + "元");
            holder.cy_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showTipDialog(context, getString(R.string.tip_dialog_title), "抽佣比例是跟单用户中奖后给予大神的佣金打赏比例，抽佣金额=(税后中奖金额-投注金额)*抽佣比例", getString(R.string.tip_dialog_btntext));
                }
            });

            holder.hb_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showTipDialog(context, getString(R.string.tip_dialog_title), "预计回报率是用户跟单的理论中奖赔率，实际回报率以跟单后的出票赔率为准", getString(R.string.tip_dialog_btntext));
                }
            });
            List<GodSchemeInfo.DetailBean> detail = recommend.getDetail();
            holder.lott_content.removeAllViews();
            // An empty detail list shows the is_timeout block and the expected return.
            if (detail != null && detail.size() > 0) {
                holder.is_timeout.setVisibility(View.GONE);
                for (int i = 0; i < detail.size(); i++) {
                    View inflate = View.inflate(context, R.layout.new_god_match_info_item, null);
                    TextView team_name_textview = (TextView) inflate.findViewById(R.id.team_name_textview);
                    TextView team_no_textview = (TextView) inflate.findViewById(R.id.team_no_textview);
                    TextView content_textview = (TextView) inflate.findViewById(R.id.content_textview);
                    GodSchemeInfo.DetailBean recommend_detail = detail.get(i);
                    team_name_textview.setText(recommend_detail.getHteam() + "vs" + recommend_detail.getVteam());
                    team_no_textview.setText(recommend_detail.getMno());
                    // Hidden picks show "--" for the return in black. Because the loop repeats
                    // this for each match, the last match decides the return text.
                    if (recommend_detail.getContent().equals("保密")) {
                        content_textview.setText("保密");
                        holder.return_percent.setTextColor(context.getResources().getColor(R.color.unity_black_text));
                        holder.return_percent.setText("--");
                    } else {
                        content_textview.setText(recommend_detail.getContent());
                        holder.return_percent.setTextColor(context.getResources().getColor(R.color.unity_red_text));
                        // "%.0f" rounds. For example, 1.856 becomes 185.6 and shows as "186%".
                        holder.return_percent.setText(recommend.getPlanEarningPer() == 0 ? "0%" : String.format("%.0f", recommend.getPlanEarningPer() * 100) + "%");
                    }
                    holder.lott_content.addView(inflate);
                }
            } else {
                holder.is_timeout.setVisibility(View.VISIBLE);
                holder.return_percent.setTextColor(context.getResources().getColor(R.color.unity_red_text));
                holder.return_percent.setText(recommend.getPlanEarningPer() == 0 ? "0%" : String.format("%.0f", recommend.getPlanEarningPer() * 100) + "%");
            }
            // The buy deadline is formatted by DateUtil.formatMonthDay and prefixed with 截止
            // ("deadline").
            holder.end_time.setText("截止 " + DateUtil.formatMonthDay(recommend.getBuyEndTime(), true));
            holder.follow_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDao.getInstance(context).addAction(155001, "");
                    // The agreement dialog shows only while the preference says this is the first
                    // follow. Agreeing opens the scheme and clears the preference; cancelling only
                    // closes the dialog.
                    if (MyPreference.getInstance(context).getVGodFollowFirst()) {
                        MaterialDialogUtil.getInstance().showCustomTextDialog(context, "跟单协议", "1、中奖后将会从您的奖金里扣除大神设置的对应抽佣金额\n" +
                                        "2、未中奖情况下用户无需支付抽佣金额\n" +
                                        "3、首次同意后，下次都默认同意该协议，不再显示\n" +
                                        "4、示例平台拥有该协议最终解释权"
                                , "同意", "取消", new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                        // Uses vGodBean.userId from the profile response rather
                                        // than recommuserid, so it is 0 if the profile has not
                                        // loaded.
                                        ActivityHelper.openSchemeDetail(context, vGodBean.userId, recommend.getSchemeId() + "");
                                        MyPreference.getInstance(context).setVGodFollowFirst(false);
                                        materialDialog.dismiss();
                                    }
                                }, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                        materialDialog.dismiss();
                                    }
                                });
                    } else {
                        ActivityHelper.openSchemeDetail(context, vGodBean.userId, recommend.getSchemeId() + "");
                    }
                }
            });
            // A closed sale, where isBuyEnd is 1, hides the follow area and shows the time-out
            // label.
            if (recommend.getIsBuyEnd() == 1) {
                holder.follow_rl.setVisibility(View.GONE);
                holder.tv_timeout.setVisibility(View.VISIBLE);
            } else {
                holder.follow_rl.setVisibility(View.VISIBLE);
                holder.tv_timeout.setVisibility(View.GONE);
            }
            //点击
            holder.recommend_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDao.getInstance(context).addAction(155001, "");
                    // Opens the same detail screen as the best-pick cards, with the expert id as a
                    // long and the scheme id as a String.
                    Intent intent = new Intent(context, RecommendDetailsActivity.class);
                    intent.putExtra("recommuserid", recommuserid);
                    intent.putExtra("schemeid", "" + recommend.getSchemeId());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the current items; it is read after every notifyDataSetChanged in initData.
            return items.size();
        }


        /**
         * Holds the header row's views: the 7-day and 3-month stats, the current streaks, and the
         * container for the last-10 trend markers.
         */
        public class HeadViewHolder extends RecyclerView.ViewHolder {
            //近7天
            private TextView near7_zjl,//近7天周胜率
                    near7_yll,//(总榜)收益率
                    near7_zgy;//最高盈利
            //近三月
            private TextView near3_zjl,//近三月周胜率
                    near3_yll,//(总榜)收益率
                    near3_gd;//近3月跟单收益
            //当前连胜、连黑
            private TextView tv_red,tv_black;
            //近10把走势
            private LinearLayout near_10_content;

            /**
             * Looks every view up once, so UpdateheadView can set texts without searching the
             * layout again.
             */
            public HeadViewHolder(View itemView) {
                super(itemView);
                near7_zjl = (TextView) itemView.findViewById(R.id.near7_zjl);
                near7_yll = (TextView) itemView.findViewById(R.id.near7_yll);
                near7_zgy = (TextView) itemView.findViewById(R.id.near7_zgy);

                near3_zjl = (TextView) itemView.findViewById(R.id.near3_zjl);
                near3_yll = (TextView) itemView.findViewById(R.id.near3_yll);
                near3_gd = (TextView) itemView.findViewById(R.id.near3_gd);

                tv_red= (TextView) itemView.findViewById(R.id.tv_red);
                tv_black= (TextView) itemView.findViewById(R.id.tv_black);

                near_10_content= (LinearLayout) itemView.findViewById(R.id.near_10_content);
            }
        }


        /**
         * Holds the views of an open-recommendation card. The three LinearLayouts at the end are
         * the tap targets for the tips, the commission and return help, and the card itself.
         */
        public class RecommendViewHolder extends RecyclerView.ViewHolder {
            private TextView
                    pass, commission, buy_count, return_percent;
            private LinearLayout lott_content, is_timeout;
            private RelativeLayout follow_rl;
            private TextView end_time, follow_submit, tv_timeout;
            private LinearLayout cy_ll, hb_ll, recommend_main;

            /**
             * The ids must exist in new_god_recomend_item; a missing one leaves its field null and
             * the bind throws.
             */
            public RecommendViewHolder(View itemView) {
                super(itemView);
                pass = (TextView) itemView.findViewById(R.id.pass);
                commission = (TextView) itemView.findViewById(R.id.commission);
                buy_count = (TextView) itemView.findViewById(R.id.buy_count);
                return_percent = (TextView) itemView.findViewById(R.id.return_percent);
                lott_content = (LinearLayout) itemView.findViewById(R.id.lott_content);
                is_timeout = (LinearLayout) itemView.findViewById(R.id.is_timeout);
                follow_rl = (RelativeLayout) itemView.findViewById(R.id.follow_rl);
                end_time = (TextView) itemView.findViewById(R.id.end_time);
                follow_submit = (TextView) itemView.findViewById(R.id.follow_submit);
                tv_timeout = (TextView) itemView.findViewById(R.id.tv_timeout);
                cy_ll = (LinearLayout) itemView.findViewById(R.id.cy_ll);
                hb_ll = (LinearLayout) itemView.findViewById(R.id.hb_ll);
                recommend_main = (LinearLayout) itemView.findViewById(R.id.recommend_main);

            }
        }

        /**
         * Holds the date row. Only date is written during binding.
         */
        public class GroupViewHolder extends RecyclerView.ViewHolder {
            private ImageView date_img;
            private TextView date;

            public GroupViewHolder(View itemView) {
                super(itemView);
                date_img = (ImageView) itemView.findViewById(R.id.date_img);
                date = (TextView) itemView.findViewById(R.id.date);
            }
        }

        /**
         * Holds the views of a best-pick card: the match list, the win or lose badge, the rotated
         * rate, the follower stats and the tap target.
         */
        public class BestRecommendViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout lott_content;
            private ImageView is_win;
            /**
             * RotateTextView supplies the setDegrees call used to tilt the rate text.
             */
            private RotateTextView tv_rotate_rate;
            private TextView follow_count;
            private TextView recommend_win;
            private LinearLayout bestrecommend_main;

            public BestRecommendViewHolder(View itemView) {
                super(itemView);
                lott_content = (LinearLayout) itemView.findViewById(R.id.lott_content);
                is_win = (ImageView) itemView.findViewById(R.id.iv_is_win);
                tv_rotate_rate = (RotateTextView) itemView.findViewById(R.id.tv_rotate_rate);
                follow_count = (TextView) itemView.findViewById(R.id.follow_count);
                recommend_win = (TextView) itemView.findViewById(R.id.recommend_win);
                bestrecommend_main = (LinearLayout) itemView.findViewById(R.id.bestrecommend_main);
            }
        }


        /**
         * A holder with no fields, used for divider and marker rows that need no binding.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    /**
     * A plain holder for the profile response. Every field keeps the Java default until getGodInfo
     * copies the server values in.
     */
    class GodInfo {
        int userId;
        String description;
        int fansCount;
        boolean isAttention;
        int attentionCount;
        String attUseFace;
        /**
         * Compared against 1 in updateHeaderView to hide the follow and reward buttons on one's
         * own page.
         */
        int isSelf;
        int userLevel;
        double nearly7DaysWinRate;
        double nearly7DaysEarningRate;
        double nearly7DaysMaxEarningRate;
        double nearly90DaysWinRate;
        double nearly90DaysEarningRate;
        double nearly90DaysFollowWin;
        int longestWinning;
        int longestBlack;
        /**
         * A string of digits, one per recent result, that UpdateheadView draws as markers.
         */
        String nearly10Trends;
        String updateTime;
        String userName;
    }

    /**
     * Used only by the AppBarLayout listener to act on state changes rather than on every offset
     * callback.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,//展开
        COLLAPSED,//折叠
        INTERNEDIATE//中间状态
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


}
