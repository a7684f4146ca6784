/*
 * Shows the profile page of a user identified by the navigator action string in the launching
 * intent. The page has a collapsing header, four tabbed pages and two buttons whose meaning
 * depends on whether the page is the viewer's own. onCreate must run its steps in order: level
 * images, navigator fields, title views, pager (whose adapter reads recommuserid), remaining
 * views, and last the profile request. Both network replies write into the shared fansBean and
 * call updateHeaderView, which sets type for the next follow request and picks the button labels.
 * onClick and onResume read the same fansBean to choose their branch.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.frm.set.SetMainActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.sql.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大神中心
 */

public class GodCenterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Public so GodCenterViewPagerAdapter can read it while building the pages; it is filled from
     * the navigator category and sent as attentionuserid in both requests.
     */
    public long recommuserid;    //大神用户id
    private String recommusername;
    private TabLayout tabLayout;
    private TextView tv_click_first;
    private TextView tv_click_second;
    private TextView tv_follow_num;
    private TextView tv_god_name;
    private ImageView iv_user_avatar;
    private TextView user_level;
    private TextView top_name;

    private TextView top_title_right_btn;
    private CollapsingToolbarLayout collapsingToolbar;
    private CollapsingToolbarLayoutState state;
    /**
     * Index of the page shown first; it stays 3, the last of the four pages, unless the navigator
     * gives a nonzero business value.
     */
    private int curTab = 3;
    /**
     * Drawable ids from R.array.big_userlevel_img, indexed by the level the server returns.
     */
    private int level[];
    /**
     * Sent with the follow request; updateHeaderView sets it to 0 when the user is already
     * followed and to 1 otherwise, so before the first reply it is 0.
     */
    private int type = 0;

    /**
     * Holds the latest profile reply; it is created up front so onResume and onClick can read
     * isSelf, which is 0 until a reply arrives, without a null check.
     */
    private FansBean fansBean = new FansBean();

    /**
     * Last state seen by the offset listener, so the title changes only when the header crosses
     * between states rather than on every scrolled pixel.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_god_center);
        // Order matters: handleNavigator must set recommuserid before the adapter creates its
        // pages, titleBar must find top_name before initView writes to it, and getFollowInfo comes
        // last because its reply fills views found in initView.
        initLevelData();
        handleNavigator(getIntent());
        titleBar();
        initViewPagerAndTab();
        initView();
        getFollowInfo();
    }


    @Override
    protected void onResume() {
        // Re-applies the displayed name each time the page returns, so a nickname changed in the
        // settings screen appears; the stored nickname is used only on the viewer's own page and
        // only when non-empty, otherwise the navigator name is shown.
        super.onResume();
        if (fansBean.isSelf == 1) {
            String hint = GlobalState.getInstance().getNickname();
            if (!TextUtils.isEmpty(hint)) {
                tv_god_name.setText(hint);
                top_name.setText(hint);
            } else {
                tv_god_name.setText(recommusername);
                top_name.setText(recommusername);
            }
        } else {
            tv_god_name.setText(recommusername);
            top_name.setText(recommusername);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads the profile after any screen returns a result, such as the settings screen
        // opened with request code 1001, whatever the result code.
        getFollowInfo();
    }

    private void initLevelData() {
        // Copies the resource ids out so the TypedArray can be recycled right away; entries
        // without a resource become 0.
        TypedArray array = getResources().obtainTypedArray(R.array.big_userlevel_img);
        level = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            level[i] = array.getResourceId(i, 0);
        }
        array.recycle();
    }

    private void handleNavigator(Intent intent) {
        if (intent != null) {
            String action_str = intent.getStringExtra("action_string");
            // When parse gives null, the fields keep their defaults: id 0, no name and page 3.
            NavigatorAction action = NavigatorRouter.parse(action_str);
            if (action != null) {
                recommuserid = action.getCategory();
                recommusername = action.getParam();
                // Business 0 means no page was given, so the last page is kept; for example,
                // business 2 opens the third page.
                curTab = action.getBusiness() == 0 ? 3 : action.getBusiness();
            }
        }
    }

    private void initView() {
        tv_click_first = findViewById(R.id.tv_click_first);
        tv_click_second = findViewById(R.id.tv_click_second);
        tv_god_name = findViewById(R.id.tv_god_name);
        tv_follow_num = findViewById(R.id.tv_follow_num);
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        user_level = findViewById(R.id.user_level);

        tv_follow_num.setOnClickListener(this);
        tv_click_first.setOnClickListener(this);
        tv_click_second.setOnClickListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        // Both title colours are transparent and the title is empty, so only top_name shows a
        // heading.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.transparent));
        collapsingToolbar.setTitle("");

        top_name.setText(recommusername);
        // Hidden until the offset listener sees the header fully expanded or fully collapsed.
        top_name.setVisibility(View.INVISIBLE);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and reaches minus the total scroll range
                // when fully collapsed; with a range of 300, an offset of 0 shows the fixed
                // heading, -300 shows the user's name and -150 hides the title.
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                        top_name.setVisibility(View.VISIBLE);
                        top_name.setText("个人中心");
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        state = CollapsingToolbarLayoutState.COLLAPSED;
                        top_name.setVisibility(View.VISIBLE);
                        top_name.setText(recommusername);
                    }
                } else {
                    // Entering the middle zone from either end hides the title until one end is
                    // reached again.
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            top_name.setVisibility(View.INVISIBLE);
                        }
                        top_name.setVisibility(View.INVISIBLE);
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }
            }
        });
    }


    private void initViewPagerAndTab() {
        ViewPager viewPager = findViewById(R.id.viewpager_god_center);
        // The adapter reads recommuserid from this activity, so handleNavigator must have run
        // first.
        GodCenterViewPagerAdapter adapter = new GodCenterViewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // Keeps all four pages alive, so switching tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.addTab(tabLayout.newTab().setText("动态"));
        tabLayout.addTab(tabLayout.newTab().setText("竞技战绩"));
        tabLayout.addTab(tabLayout.newTab().setText("TA的晒单"));
        tabLayout.addTab(tabLayout.newTab().setText("大神擂台"));
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setTabTextColors(getResources().getColor(R.color.text_color_selected), getResources().getColor(R.color.red_text));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red_text));
        // Records a distinct action code in UserDao for each page when its tab becomes selected.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        UserDao.getInstance(GodCenterActivity.this).addAction(110082, "");
                        break;
                    case 1:
                        UserDao.getInstance(GodCenterActivity.this).addAction(110086, "");
                        break;
                    case 2:
                        UserDao.getInstance(GodCenterActivity.this).addAction(110087, "");
                        break;
                    case 3:
                        UserDao.getInstance(GodCenterActivity.this).addAction(110088, "");
                        break;
                    default:

                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Opens the page chosen by the navigator, the last page by default.
        viewPager.setCurrentItem(curTab);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted so the margins are applied after the tab strip has been laid out and its tab
        // views measured.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.setTabIndicatorMargins(tabLayout, 16, 16);
            }
        });
    }

    private void titleBar() {
        // Runs before initView, which writes top_name; the right-hand button is made visible here,
        // and updateHeaderView sets its label later.
        top_name = findViewById(R.id.top_name);
        top_title_right_btn = findViewById(R.id.top_title_right_btn);
        top_title_right_btn.setVisibility(View.VISIBLE);
        top_title_right_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.top_title_right_btn:    //如果进入自己的主页右上角显示【修改资料】，点击发起修改
                // isSelf stays 0 until the profile reply arrives, so a tap before then takes the
                // report branch.
                if (fansBean.isSelf == 1) {      //如果自己的主页
                    UserDao.getInstance(GodCenterActivity.this).addAction(110242, "");
                    Intent intent1 = new Intent(GodCenterActivity.this, SetMainActivity.class);
                    // Request code 1001 leads back to onActivityResult, which reloads the profile.
                    startActivityForResult(intent1, 1001);
                } else {
                    ActivityHelper.openReport(GodCenterActivity.this, String.valueOf(recommuserid), recommusername, 1);
                    UserDao.getInstance(GodCenterActivity.this).addAction(110079, "");
                }
                break;
            case R.id.tv_click_first:           //点击关注
                UserDao.getInstance(GodCenterActivity.this).addAction(110080, "");
                // On the viewer's own page this only shows a toast; on another page, following
                // needs a completed login state, and otherwise the login screen opens instead.
                if (fansBean.isSelf == 1) {
                    AppUtils.showToast(GodCenterActivity.this, "投稿功能正在努力开发中，敬请期待");
                } else {
                    if (GlobalState.getInstance().isComplete()) {
                        // Sends the current type, so a tap after the reply sends the opposite
                        // value from the previous follow state.
                        addFollow();
                    } else {
                        Intent intent2 = new Intent(this, LoginActivity.class);
                        startActivity(intent2);
                    }
                }
                break;
            case R.id.tv_click_second:           //点击大神打赏
                if (fansBean.isSelf == 1) {      //如果自己的主页
                    Bundle bundle = new Bundle();
                    // Opens the viewer's own screen on its second page, index 1.
                    bundle.putInt("curTab", 1);
                    Intent intent = new Intent(GodCenterActivity.this, VGodMineActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    UserDao.getInstance(GodCenterActivity.this).addAction(110081, "");
                    if (GlobalState.getInstance().isComplete()) {
                        // The reward screen gets the avatar from the last profile reply, the id as
                        // a string and reward type 3.
                        Intent intent1 = new Intent(this, GodRewardPay.class);
                        intent1.putExtra("userface", fansBean.avatarUrl);       //用户头像
                        intent1.putExtra("rewarduserid", String.valueOf(recommuserid)); //大神用户ID
                        intent1.putExtra("rewardtype", 3);
                        intent1.putExtra("recommusername", recommusername);
                        startActivity(intent1);
                    } else {
                        Intent intent3 = new Intent(GodCenterActivity.this, LoginActivity.class);
                        startActivity(intent3);
                    }
                }
                break;

            case R.id.tv_follow_num:       //粉丝点击
                UserDao.getInstance(GodCenterActivity.this).addAction(110083, "");
                Intent intent = new Intent(GodCenterActivity.this, FollowAndFansActivity.class);
                // userId is passed as a long; both counts come from the last profile reply and are
                // 0 before it arrives.
                intent.putExtra("userId", recommuserid);
                intent.putExtra("AttentionCount", fansBean.attentionCount);
                intent.putExtra("FansCount", fansBean.fansCount);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Requests the profile summary for recommuserid with request code 133 and shows the loading
     * overlay until onComplete. A successful reply goes to handleFollowInfoResponse, while a
     * failure only runs the base callback and leaves the header as it was.
     */
    private void getFollowInfo() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("attentionuserid", recommuserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingManager.show(this);
        HttpClient.request("https://master-api.app.example/master/public/securityMobileHandler.do", "133", jsonObject.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse rsp, Object result) {
                super.onSuccess(rsp, result);
                handleFollowInfoResponse(rsp, (String) result);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                super.onFail(code, errorMsg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
            }
        });
    }


    /**
     * Sends the follow request with the id and the current type; the reply updates only the fan
     * count and the follow flag, through handleFollowResponse.
     */
    private void addFollow() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("attentionuserid", recommuserid);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingManager.show(this);
        HttpClient.request("https://user-api.app.example/user/public/securityMobileHandler.do", "135", jsonObject.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse rsp, Object result) {
                super.onSuccess(rsp, result);
                handleFollowResponse(rsp, (String) result);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                super.onFail(code, errorMsg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
            }
        });

    }


    /**
     * Expects a JSON object with an integer code, and code 0 must carry a data object whose
     * missing fields fall back to 0, false or an empty string. A missing code or data ends in the
     * generic toast before fansBean is touched.
     */
    private void handleFollowInfoResponse(HttpResponse rsp, String result) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            int errorCode = jsonObject.getInt("code");

            if (errorCode == 0) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                fansBean.fansCount = dataObj.optInt("FansCount", 0);
                fansBean.isAttention = dataObj.optBoolean("IsAttention");
                fansBean.rewardCount = dataObj.optInt("RewardCount", 0);
                fansBean.attentionCount = dataObj.optInt("AttentionCount", 0);
                fansBean.isSelf = dataObj.optInt("isself", 0);
                fansBean.avatarUrl = dataObj.optString("attuseface", "");
                fansBean.userLevel = dataObj.optInt("Userlevel", 0);
                updateHeaderView();
            } else {
                // Nonzero codes show the server's msg text, which is empty if absent.
                AppUtils.showToast(GodCenterActivity.this, jsonObject.optString("msg"));
            }

        } catch (Exception e) {
            AppUtils.showToast(GodCenterActivity.this, "请求网络异常");
        }
    }


    /**
     * Same reply shape as the profile request, but only FansCount and IsAttention are taken; the
     * avatar, level, self flag and attention count stay from the earlier profile reply.
     */
    private void handleFollowResponse(HttpResponse rsp, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errorCode = jsonObject.getInt("code");
            if (errorCode == 0) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                fansBean.fansCount = dataObj.optInt("FansCount", 0);
                fansBean.isAttention = dataObj.optBoolean("IsAttention");
                updateHeaderView();
            } else {
                AppUtils.showToast(GodCenterActivity.this, jsonObject.optString("msg"));
            }
        } catch (Exception e) {
            AppUtils.showToast(GodCenterActivity.this, "请求网络异常");
        }
    }


    /**
     * 更新头部
     */
    private void updateHeaderView() {

        // Called after either reply; it rewrites the header views from fansBean, so it must not
        // run before initView has found them.
        LoadingImgUtil.loadRoundImage(fansBean.avatarUrl, iv_user_avatar);

        // The format string takes the fan count and then the attention count, and may hold markup,
        // which Html.fromHtml renders.
        String followText = String.format(getString(R.string.god_center_fans), fansBean.fansCount, fansBean.attentionCount);
        tv_follow_num.setText(Html.fromHtml(followText));

        // Levels at or beyond the array length keep the current background; with eight images, for
        // example, level 8 is skipped.
        if (fansBean.userLevel < level.length) {
            user_level.setBackgroundResource(level[fansBean.userLevel]);
        }
        // Not yet followed gives 1 and already followed gives 0; addFollow sends this value on the
        // next tap.
        type = fansBean.isAttention ? 0 : 1;

        if (fansBean.isSelf == 1) {  //自己的主页
            top_title_right_btn.setText("修改资料");
            tv_click_first.setBackgroundResource(R.drawable.shape_gray_semicircle);
            tv_click_first.setTextColor(getResources().getColor(R.color.common_txt_color));
            tv_click_first.setText("投稿");
            tv_click_second.setBackgroundResource(R.drawable.shape_blue_semicircle);
            tv_click_second.setTextColor(getResources().getColor(R.color.blue_bg));
            tv_click_second.setText("跟单");
            // The viewer's own page prefers the locally stored nickname, matching onResume.
            String hint = GlobalState.getInstance().getNickname();
            if (!TextUtils.isEmpty(hint)) {
                tv_god_name.setText(hint);
            } else {
                tv_god_name.setText(recommusername);
            }

        } else {
            String str = fansBean.isAttention ? "已关注" : "+关注";
            top_title_right_btn.setText("举报");
            tv_click_first.setBackgroundResource(R.drawable.shape_red_semicircle);
            tv_click_first.setTextColor(getResources().getColor(R.color.ui_new_menu_txt_selected));
            tv_click_first.setText(str);
            tv_click_second.setBackgroundResource(R.drawable.shape_orange_semicircle);
            tv_click_second.setTextColor(getResources().getColor(R.color.common_orange));
            tv_click_second.setText("¥打赏");
            tv_god_name.setText(recommusername);
        }
    }

    /**
     * Fields mirror the reply keys; isSelf equal to 1 marks the viewer's own page, and any other
     * value is treated as someone else's page.
     */
    class FansBean {
        int fansCount;
        boolean isAttention;
        int rewardCount;
        int attentionCount;
        int isSelf;
        String avatarUrl;
        int userLevel;
    }
}
