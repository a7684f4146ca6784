/*
 * Hosts the app's main tabbed screen: a view pager with a sliding tab strip, whose pages come from
 * MainFragmentAdapter. onCreate reads preferences, registers two receivers, starts MainService,
 * runs an update check and builds the pager. It then adds the login and red-dot listeners and
 * fetches lottery data, keyed by lottery id, into GlobalState. Each onResume refreshes the dot on
 * tab 4, routes any navigation action in the intent to a tab, re-adds the account listener and,
 * once per GlobalState showDialog flag, fetches the home popups. A connectivity receiver triggers
 * auto-login or reconnect, and the back key needs two presses within two seconds to exit.
 */
package com.obbetor.jdd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.adapter.MainFragmentAdapter;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.HomeADObject;
import com.obbetor.jdd.bean.LottOpBean;
import com.obbetor.jdd.customview.GuideDialog2;
import com.obbetor.jdd.frm.yhzx.ScTelephoneActivity;
import com.obbetor.jdd.navigator.ActionHandler;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.popup.HomeAdPopup;
import com.obbetor.jdd.promotion.UserProperty;
import com.obbetor.jdd.push.ListenerRegistry;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.push.ReconnectManager;
import com.obbetor.jdd.service.cloud.CloudConfigManager;
import com.obbetor.jdd.service.cloud.OptimizeConfig;
import com.obbetor.jdd.service.report.ReportIntentService;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.LotConstants;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.RedDotUtils;
import com.obbetor.jdd.util.SysApplication;
import com.obbetor.jdd.util.UpgraderUtil;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.APSTSViewPager;
import com.obbetor.jdd.widget.viewpage.AdvancedPagerSlidingTabStrip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JddMainActivity extends BaseToolbarActivity implements ViewPager.OnPageChangeListener, ListenerRegistry.AccountListener,
        LoginManager.LoginListener, ActionHandler, LotConstants, RedDotUtils.RedDotCallback {

    protected static final String TAG = "JddMainActivity";
    /**
     * Created and registered in onCreate through registerAutoLoginReceiver, and unregistered in
     * onDestroy; the two calls must stay paired, because unregistering a receiver that was never
     * registered throws.
     */
    private AutoLoginReceiver mAutoLoginReceiver;
    private UpdateCloudSwitchReceiver mUpdateCloudSwitchReceiver;

    private AdvancedPagerSlidingTabStrip mAPSTS;
    private APSTSViewPager mVP;

    private PreferencesUtils pUtil;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the very first press always show the toast rather than exit.
     */
    private long mExitTime = 0;

    /**
     * Full date-time pattern that judgeValid uses to turn a popup's start and end strings into
     * epoch seconds.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Day-only pattern whose output is stored as ad_date, so the once-a-day popup rule compares
     * calendar days, not instants.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private MainFragmentAdapter adapter;

    /**
     * Sends an empty JSON object with code 200104 and, on success, stores the returned items in
     * GlobalState as a map from lottery id to item.
     */
    private void LottOP() {
        HttpClient.request("https://appadmin-api.lottery-app.example/appadmin/public/safeMobileHandler.do", "200104", "{}", new ResponseCallback<LottOpBean>() {

            private void handleLottOpResponse(HttpResponse httpResponse, LottOpBean lottOpBean) {
                // An empty list skips setExtras, so whatever extras GlobalState already holds are
                // kept.
                if (lottOpBean.getData().size() > 0) {
                    HashMap<Integer, Object> map = new HashMap<>();
                    for (int i = 0; i < lottOpBean.getData().size(); i++) {
                        // HashMap.put replaces the value on a repeated lottery id, so the later
                        // item in the list wins.
                        map.put(lottOpBean.getData().get(i).getLotteryId(), lottOpBean.getData().get(i));
                    }
                    GlobalState.getInstance().setExtras(map);
                }
            }

            @Override
            public void onSuccess(HttpResponse httpResponse, LottOpBean lottOpBean) {
                super.onSuccess(httpResponse, lottOpBean);
                handleLottOpResponse(httpResponse, lottOpBean);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * Runs before initView and LottOP in onCreate, so the device UUID is set on HttpClient before
     * this activity sends its own requests.
     */
    private void doTasks() {
        HttpClient.setDeviceUuid(AppUtils.getDeviceUuid(this));
        // 自动检查升级
        UpgraderUtil mUpgrader = new UpgraderUtil(this, true);
        mUpgrader.checkUpdate();
    }

    /**
     * Fetches the home popups and shows at most one per response, by priority: the newcomer popup,
     * then the version popup, then the normal index popup. btype is 2 on the first call ever and 1
     * on every call after that.
     */
    private void getAsyncLoaderAD() {
        int i;
        // The first-run flag is cleared before the request is sent, so even if this first request
        // fails, later calls send 1.
        if (pUtil.getBoolean("isFirstRun", true)) {
            // 第一次运行
            i = 2;
            pUtil.putBoolean("isFirstRun", false);
        } else {
            i = 1;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("btype", i);
            HttpClient.request("https://appadmin-api.lottery-app.example/appadmin/public/safeMobileHandler.do", "200101", jsonObject.toString(), new ResponseCallback<String>() {

                private void handleAdResponse(HttpResponse httpResponse, String response) {
                    try {
                        // Any parse error or missing field, including a null data object, falls
                        // into the catch below, which only logs and shows nothing.
                        JSONObject obj = new JSONObject(response);
                        int code = obj.getInt("code");
                        if (code == 0) {
                            JSONObject data = obj.optJSONObject("data");
                            // 新人弹窗
                            if (MyPreference.getInstance(self).getHomeAdNewMen()){
                                String newerPop = data.optString("newerPop");
                                if (!TextUtils.isEmpty(newerPop))
                                {
                                    List<HomeADObject.PromotionParam> parseArray = JSON.parseArray(newerPop,HomeADObject.PromotionParam.class);
                                    if (parseArray != null && parseArray.size() > 0){
                                        new HomeAdPopup(self,parseArray.get(0)).show();

                                        MyPreference.getInstance(self).setHomeAdNewMen(false);
                                        //弹过就不再弹
                                        return;
                                    }
                                }
                            }

                            String versionPop = data.optString("versionPop");

                            // Values of five characters or fewer are ignored. If handleUpdateJson
                            // returns true, the update path takes over and no index popup is
                            // shown.
                            if (!TextUtils.isEmpty(versionPop) && versionPop.length() > 5) {
                                UpgraderUtil mUpgrader = new UpgraderUtil(self, true);
                                if (mUpgrader.handleUpdateJson(versionPop))
                                    return;

                            }
                            // 普通弹窗
                            String indexPop = data.optString("indexPop");

                            if (!TextUtils.isEmpty(indexPop)) {
                                List<HomeADObject.PromotionParam> parseArray = JSON.parseArray(indexPop, HomeADObject.PromotionParam.class);
                                // Only the first element is used, and only if the current time
                                // falls between its start and end times.
                                if (parseArray != null && parseArray.size() > 0 && judgeValid(parseArray.get(0)) ) {
                                    HomeAdPopup adv = new HomeAdPopup(JddMainActivity.this, parseArray.get(0));

                                    int imageId = parseArray.get(0).getImageId();

                                    // opentype picks the repeat rule, using the stored ad_imageid
                                    // and ad_date. For example, under case 3 with stored id 7, an
                                    // incoming id 7 shows nothing, while id 8 shows the popup and
                                    // stores 8. Values other than 0, 1 and 3 show nothing and
                                    // store nothing.
                                    switch (parseArray.get(0).getOpentype()) {
                                        case 0:
                                            // The popup is shown only while this activity is the
                                            // current one, but the preference is written either
                                            // way, so a popup skipped while another screen is on
                                            // top still counts as shown.
                                            if (SysApplication.getInstance().getCurrentActivity() == JddMainActivity.this) {
                                                adv.show();
                                            }

                                            pUtil.putInt("ad_imageid", imageId);
                                            break;
                                        // Stored id 0 or equal to the incoming id: the popup shows
                                        // once per day, and a stored ad_date equal to today's sdf
                                        // output means skip. A different stored id makes it show
                                        // at once and rewrites both keys, even if a popup already
                                        // showed today.
                                        case 1:// 每天第1次

                                            String addate = sdf.format(new Date());

                                            if (pUtil.getInt("ad_imageid", 0) == 0 || pUtil.getInt("ad_imageid", 0) == imageId) {
                                                if (!pUtil.getString("ad_date", "").equals(addate)) {
                                                    if (SysApplication.getInstance().getCurrentActivity() == JddMainActivity.this) {
                                                        adv.show();
                                                    }

                                                    pUtil.putString("ad_date", addate);
                                                    pUtil.putInt("ad_imageid", imageId);
                                                }
                                            } else {
                                                if (SysApplication.getInstance().getCurrentActivity() == JddMainActivity.this) {
                                                    adv.show();
                                                }
                                                pUtil.putString("ad_date", addate);
                                                pUtil.putInt("ad_imageid", imageId);
                                            }
                                            break;

                                        case 3:// 同一图片只弹一次
                                            if (pUtil.getInt("ad_imageid", 0) != imageId) {
                                                if (SysApplication.getInstance().getCurrentActivity() == JddMainActivity.this) {
                                                    adv.show();
                                                }

                                                pUtil.putInt("ad_imageid", imageId);
                                            }
                                            break;
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        Logger.logVerbose("isADLoad", "解析数据异常");
                    }
                }

                @Override
                public void onSuccess(HttpResponse httpResponse, String s) {
                    super.onSuccess(httpResponse, s);
                    handleAdResponse(httpResponse, s);
                }

                @Override
                public void onFail(int code, String msg) {
                    super.onFail(code, msg);
                    Logger.logVerbose("isADLoad", "onFail");
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts both times to epoch seconds and asks DateUtil whether now lies between them; if a
     * string fails to parse, its bound stays 0 and is still passed to isNowInRange.
     */
    private boolean judgeValid(HomeADObject.PromotionParam param) {
        if (param == null) {
            return false;
        }
        long startTime = 0, endTime = 0;
        try {
            startTime = format.parse(param.getStartTime()).getTime() / 1000;
            endTime = format.parse(param.getEndTime()).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return DateUtil.isNowInRange(startTime, endTime);


    }


    /**
     * GuideDialog2 is shown only on API level 15 (ICE_CREAM_SANDWICH_MR1) or higher; on older
     * devices the method does nothing.
     */
    private void initGuideHome() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            GuideDialog2 mGuideDialog = new GuideDialog2(this);
            mGuideDialog.show();
        }
    }

    private void initView() {

        // 频道左右滑动的容器

        mAPSTS = (AdvancedPagerSlidingTabStrip) findViewById(R.id.tabs);
        mVP = (APSTSViewPager) findViewById(R.id.vp_main);

        // Keeps up to five pages on each side of the current one alive, so switching among nearby
        // tabs does not destroy their fragments.
        mVP.setOffscreenPageLimit(5);
        adapter = new MainFragmentAdapter(getSupportFragmentManager(), this);
        mVP.setAdapter(adapter);

        mAPSTS.setViewPager(mVP);
        // Page changes reach onPageSelected through the tab strip's listener, not through a
        // listener set on the pager directly.
        mAPSTS.setOnPageChangeListener(this);

        mVP.setCurrentItem(MainFragmentAdapter.VIEW_HOME);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jddmain);
        // The GlobalState first-show flag is consumed on the first creation; every later creation
        // calls UserProperty.setProperty(2L, true) instead.
        if (GlobalState.getInstance().isFirstShowHb()) {
            GlobalState.getInstance().setFirstShowHb(false);
        } else {
            UserProperty.setProperty(2L, true);
        }
        // pUtil must exist before onResume can call getAsyncLoaderAD, which reads and writes the
        // popup keys through it.
        pUtil = new PreferencesUtils(JddMainActivity.this, "jdd");


        mUpdateCloudSwitchReceiver = new UpdateCloudSwitchReceiver();
        // While this activity exists, each cloud-switch broadcast reloads the OptimizeConfig held
        // in GlobalState; the receiver is unregistered in onDestroy.
        registerReceiver(mUpdateCloudSwitchReceiver, new IntentFilter("com.obbetor.jdd.action_update_cloud_switch"));

        AppUtils.setUserAcount(getIntent());

        // MainService is started here, but onDestroy stops only DownService, so MainService keeps
        // running after this screen is gone.
        MainService.startMainService(this);
        doTasks();


        initView();


        registerAutoLoginReceiver();

        // Both listeners added here are removed in onDestroy. The account listener works
        // differently: it is added in onResume and removed in onPause.
        LoginManager.getInstance().addListener(this);
        RedDotUtils.getInstance().registerCallback(this);
        LottOP();

    }


    /**
     * Undoes the registrations made in onCreate, stops DownService and resets the GlobalState
     * foreground count to zero.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 卸载侦听器
        LoginManager.getInstance().removeListener(JddMainActivity.this);

        unregisterReceiver(mUpdateCloudSwitchReceiver);
        unregisterAutoLoginReceiver();

        stopService(new Intent(JddMainActivity.this, DownService.class));

        GlobalState.setForegroundCount(0);

        RedDotUtils.getInstance().unregisterCallback(this);
    }

    /**
     * The back key is always consumed. A press more than 2000 ms after the last toast shows the
     * hint again, stops DownService and records the time. A press within 2000 ms starts
     * ReportIntentService with isDestory=true and exits the app. For example, a press 1500 ms
     * after the toast exits, while a press 2500 ms after shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(JddMainActivity.this, R.string.again_according_to_exit_the_program, Toast.LENGTH_SHORT)
                        .show();
                stopService(new Intent(JddMainActivity.this, DownService.class));

                mExitTime = System.currentTimeMillis();
            } else {

                Intent intent = new Intent(this, ReportIntentService.class);
                intent.putExtra("isDestory", true);
                startService(intent);
                //系统退出
                SysApplication.getInstance().exit();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onAccountFinished(int result, String message) {
        if (result == 1) {
            // The telephone prompt needs account result 1, a user type other than "1" and "6", and
            // a login in progress without the login prompt. Clearing loggingIn limits it to once
            // per login.
            if (!GlobalState.getInstance().getUserType().equals("1") && !GlobalState.getInstance().getUserType().equals("6")) {
                if (LoginManager.getInstance().getLoggingIn()
                        && !LoginManager.getInstance().showLoginPrompt) {
                    LoginManager.getInstance().setLoggingIn(false);
                    // The bind dialog appears only when GlobalState has no mobile number; its
                    // button opens ScTelephoneActivity.
                    if (TextUtils.isEmpty(GlobalState.getInstance().getMobile())) {

                        MaterialDialogUtil.getInstance().showMobileBindDialog(self, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                self.startActivity(new Intent(self, ScTelephoneActivity.class));
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onAccountStart() {

    }

    @Override
    public void onLoginFinished(String userId, int result, String message, int flag) {

    }

    @Override
    public void onLoginStart(String userId, int flag) {

    }

    @Override
    public void onLogout() {
        // Clearing showLoginPrompt lets the next login pass the telephone check in
        // onAccountFinished again. Marking the user-center fragment as first is the reverse of
        // what onRedDotFinished does.
        LoginManager.getInstance().showLoginPrompt = false;

        if (adapter != null && adapter.getUserCenterFragment() != null) {
            adapter.getUserCenterFragment().setFirst(true);
        }

    }

    /**
     * With a null action, the action is parsed from the current intent; this is the path onResume
     * takes. With a given action, its JSON is stored in the intent as action_string, which onStop
     * removes. Ids 10001 to 10005 jump, without animation, to the home, live, god, find and user
     * tabs. Any other id only updates the navigation id in GlobalState.
     */
    @Override
    public void handleNavigation(NavigatorAction action) {
        if (action == null) {
            Intent intent = getIntent();

            if (intent == null) {
                return;
            }

            action = NavigatorRouter.parseIntent(intent);
        } else {
            String actionString = JSON.toJSONString(action);
            Intent intent = getIntent();
            if (intent != null) {
                intent.putExtra("action_string", actionString);
            }
        }

        if (action != null) {
            int target = action.getId();
            GlobalState.getInstance().setNavigationId(action.getId());
            switch (target) {
                case 10001:
                    if (mVP != null) {
                        mVP.setCurrentItem(MainFragmentAdapter.VIEW_HOME, false);
                    }
                    break;
                case 10002:
                    if (mVP != null) {
                        mVP.setCurrentItem(MainFragmentAdapter.VIEW_LIVE, false);
                    }
                    break;
                case 10003:
                    if (mVP != null) {
                        mVP.setCurrentItem(MainFragmentAdapter.VIEW_GOD, false);
                    }
                    break;
                case 10004:
                    if (mVP != null) {
                        mVP.setCurrentItem(MainFragmentAdapter.VIEW_FIND, false);
                    }
                    break;
                case 10005:
                    if (mVP != null) {
                        mVP.setCurrentItem(MainFragmentAdapter.VIEW_USER, false);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Records one UserDao action per tab: codes 1006 to 1010, in tab order from home to user. Any
     * other position records nothing.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case MainFragmentAdapter.VIEW_HOME:
                UserDao.getInstance(self).addAction(1006, "");
                break;
            case MainFragmentAdapter.VIEW_LIVE:
                UserDao.getInstance(self).addAction(1007, "");
                break;
            case MainFragmentAdapter.VIEW_GOD:
                UserDao.getInstance(self).addAction(1008, "");
                break;
            case MainFragmentAdapter.VIEW_FIND:
                UserDao.getInstance(self).addAction(1009, "");
                break;
            case MainFragmentAdapter.VIEW_USER:
                UserDao.getInstance(self).addAction(1010, "");
                break;
        }
    }

    /**
     * Pairs with the addListener call in onResume, so account callbacks arrive only while this
     * screen is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        ListenerRegistry.getInstance().removeListener(this);
    }

    /**
     * The dot on tab 4 is hidden when GlobalState is not complete. It is also hidden when every
     * counter is zero or clicked, chase is not shown and the news count is zero. For example, a
     * win count of 3 that is not clicked shows the dot; once clicked, with all else clear, the dot
     * is hidden.
     */
    @Override
    public void onRedDotFinished() {
        if (GlobalState.getInstance().isComplete()) {


            if ((RedDotUtils.getInstance().getWinCount() == 0 || RedDotUtils.getInstance().getWinCountClicked()) &&
                    !RedDotUtils.getInstance().getChaseShow() &&
                    (RedDotUtils.getInstance().getFreeWelfareCount() == 0 || RedDotUtils.getInstance().getFreeWelfareCountClicked()) &&
                    (RedDotUtils.getInstance().getHbAddedCount() == 0 || RedDotUtils.getInstance().getHongBaoCountClicked()) &&
                    RedDotUtils.getInstance().getNewsCount() == 0 &&
                    (RedDotUtils.getInstance().getReChargeCardCount() == 0 || RedDotUtils.getInstance().getReChargeCardCountClicked())
                    ) {
                mAPSTS.hideDot(4);
            } else {
                mAPSTS.showDot(4);
            }
            if (adapter != null && adapter.getUserCenterFragment() != null) {
                adapter.getUserCenterFragment().setFirst(false);
            }
        } else {
            mAPSTS.hideDot(4);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters: the dot is refreshed first, then any pending navigation is routed, then
        // the listener is re-added. The popup request runs last, and its flag is cleared first so
        // that repeated resumes do not request again.
        onRedDotFinished();

        handleNavigation(null);


        ListenerRegistry.getInstance().addListener(this);


        if (GlobalState.getInstance().showDialog) {
            GlobalState.getInstance().showDialog = false;
            getAsyncLoaderAD();
        }


    }

    /**
     * Removes the from_tag and action_string extras once the screen is hidden, so a later resume
     * does not see them again.
     */
    @Override
    public void onStop() {
        super.onStop();
        getIntent().removeExtra("from_tag");
        getIntent().removeExtra("action_string");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the onResume that follows route from this new intent. type is used as a
        // tab index only when it is from 0 to VIEW_SIZE - 1; the default of -1 is ignored.
        this.setIntent(intent);

        int target = intent.getIntExtra("type", -1);
        if (target >= 0 && target < MainFragmentAdapter.VIEW_SIZE) {
            if (mVP != null) {
                mVP.setCurrentItem(target, false);
            }
        }
    }

    /**
     * When connectivity changes and a network is available, auto-login runs if GlobalState is not
     * complete, and reconnect runs if it is ready; one broadcast can trigger both.
     */
    class AutoLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (AppUtils.isNetworkConnected(JddMainActivity.this)) {
                    if (!GlobalState.getInstance().isComplete()) {
                        LoginManager.getInstance().autoLogin();
                    }
                    if (GlobalState.getInstance().isReady()) {
                        ReconnectManager.getInstance().reconnect();
                    }
                }
            }
        }
    }

    public void registerAutoLoginReceiver() {
        mAutoLoginReceiver = new AutoLoginReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mAutoLoginReceiver, mFilter);
    }

    /**
     * Must be called only after registerAutoLoginReceiver; onDestroy is its only caller.
     */
    public void unregisterAutoLoginReceiver() {
        unregisterReceiver(mAutoLoginReceiver);
    }

    class UpdateCloudSwitchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, using the same string as the filter in onCreate.
            if ("com.obbetor.jdd.action_update_cloud_switch".equals(intent.getAction())) {
                OptimizeConfig orderIsOpen = CloudConfigManager.loadCloudConfig();

                GlobalState.getInstance().setOptimizeConfig(orderIsOpen);

            }

        }

    }
}
