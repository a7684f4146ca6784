/*
 * Runs the launch screen: it chooses between a stored promotion splash and a plain delay, then
 * opens the main screen when a countdown ends or is tapped. A promotion saved in the
 * "StartupPageObject" preferences (JSON under "data" and an image path under "path") is shown only
 * if judgeValid() finds the current time inside its start and end window and the path is
 * non-empty. Tapping the image calls doJump(), which may navigate to the promotion's target and
 * set mJump. goHome() and goGuide() check mJump so they do not open another screen after that
 * jump. onCreate also starts analytics, a promotion update check, push setup and a report service.
 */
package com.obbetor.jdd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.base.BaseActivity;
import com.obbetor.jdd.bean.StartupPageObject;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.promotion.PromotionTask;
import com.obbetor.jdd.service.report.ReportIntentService;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.CountTimeProgressView;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页面界面
 */
public class StartupActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "StartupActivity";
	/**
	 * Both delays are cast to int and passed to the countdown view: 5000 when a promotion is
	 * shown, 3000 for the hidden plain delay.
	 */
	private static final long SPLASH_DELAY_MILLIS = 3000;
	private static final long PROMOTION_COUNTDOWN_MILLIS=5000;
	private PromotionTask mPromotionTaskManager;
	private StartupPageObject.PromotionParam mStartupParam;
	private CountTimeProgressView countTimeProgressView;
	/**
	 * Parses the promotion's start and end strings; any text not in this pattern throws
	 * ParseException inside judgeValid().
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Set only when doJump() navigates to a promotion target. After that, goHome() and goGuide()
     * do nothing.
     */
    private boolean mJump;
    /**
     * Incremented on every tap of the promotion image and passed to AppUtils.isFastClick().
     */
    private int countClick = 0;

    /**
     * Does nothing when no promotion was accepted in onCreate. If the action is a navigator id, it
     * opens that target with "ifPush" set, marks mJump and finishes this screen. The tap is logged
     * either way.
     */
    private void doJump() {
        if (mStartupParam != null) {
            NavigatorAction action = mStartupParam.getAction();
            if (NavigatorRouter.isNavigatorId(action)) {
                mJump = true;
                Bundle bundle = new Bundle();
                bundle.putBoolean("ifPush", true);
                NavigatorRouter.getInstance().navigate(action, this, bundle);
                finish();
            }

            // This runs whether or not navigation happened, recording action code 90001 with the
            // promotion's trace id as JSON.
            JSONObject data = new JSONObject();
            try {
                data.put("traceId", mStartupParam.getTraceId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UserDao.getInstance(AppContext.getInstance()).addAction(
                    90001,
                    data.toString());
        }
    }

    /**
     * 是否可以填充启动页
     */
    private boolean judgeValid(StartupPageObject.PromotionParam param) {
        // Both stay 0 if parsing fails before they are set, and that value is still passed to
        // isNowInRange().
        long start = 0;
        long end = 0;
        boolean isVoild = true;
        if (param == null) {
            isVoild = false;
        } else {
            try {
                // Milliseconds become whole seconds by integer division; for example 12,345 ms
                // becomes 12.
                start = format.parse(param.getStartTime()).getTime() / 1000;
                end = format.parse(param.getEndTime()).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A null param never reaches this call, so it always returns false.
            isVoild = DateUtil.isNowInRange(start, end);//判断是否过期
        }
        return isVoild;
    }

    /**
     * 读取本地服务器保存的活动信息
     */
    private StartupPageObject.PromotionParam readStartupPageObjectData() {
        // The JSON stored under "data" is turned into a PromotionParam. A missing key or a
        // fastjson parse error returns null, which makes judgeValid() false.
        SharedPreferences config = AppContext.getInstance().getSharedPreferences(
                "StartupPageObject", MODE_PRIVATE);
        if (config != null) {
            String content = config.getString("data",
                    null);
            if (content != null) {
                try {
                    return JSON.parseObject(content, StartupPageObject.PromotionParam.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    // 数据无法解析时不显示活动
                }
            }
        }

        return null;
    }

    /**
     * 读取本地服务器保存的活动图片
     */
    private String readStartupPageDisplayImagePath() {
        // 获取对应的 SharedPreferences应用级别的
        if (getApplicationContext() != null) {
            SharedPreferences config = AppContext.getInstance()
                    .getSharedPreferences("StartupPageObject",
                            MODE_PRIVATE);
            if (config != null) {
                // Returns the stored local image path, or null when none was saved.
                String path = config.getString("path", null);
                if (path != null) {
                    return path;
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        // 实现友盟统计
        setUpUmengInfo();
        // 初始化活动信息
        StartupPageObject.PromotionParam param = readStartupPageObjectData();
        // 启动页显示的图片地址
        String path = readStartupPageDisplayImagePath();
        // AD显示

        if (judgeValid(param) && !TextUtils.isEmpty(path)) {
            mStartupParam = param;
            ImageView center = (ImageView) findViewById(R.id.img_recommend);
            center.setOnClickListener(this);
            // Decodes the file once to check it is a readable image, then builds the drawable from
            // the path. If decoding fails it loads the promotion's remote URL instead. If there is
            // no URL either, no image is set but the animation still runs.
            if (BitmapFactory.decodeFile(path) != null) {
                center.setBackgroundDrawable(new BitmapDrawable(path));
            } else if (!TextUtils.isEmpty(mStartupParam.getImageUrl())) {
                // 网络获取图片
                LoadingImgUtil.loadStartupImage(mStartupParam.getImageUrl(),
                        center);
            }
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.startup);
            // Keeps the view in the animation's final state after it ends.
            animation.setFillAfter(true);
            center.startAnimation(animation);
        }

        /** 获取倒计时按钮 */
        countTimeProgressView = (CountTimeProgressView) findViewById(R.id.countTimeProgressView);
        /** 设置文字样式 */
        countTimeProgressView.setTextStyle(1);
        /** 设置文字内容 */
        if (judgeValid(param) && !TextUtils.isEmpty(path)) {
            countTimeProgressView.setVisibility(View.VISIBLE);
            countTimeProgressView.setCountTime((int) PROMOTION_COUNTDOWN_MILLIS);
            countTimeProgressView.setTitleCenter("%s跳过");
        } else {
            // Hidden but still started below, so onFinish() still opens the main screen after the
            // shorter delay.
            countTimeProgressView.setCountTime((int) SPLASH_DELAY_MILLIS);
            countTimeProgressView.setVisibility(View.GONE);
        }

        /** 设置监听 */
        countTimeProgressView
                .setOnCountDownListener(new CountTimeProgressView.CountDownListener() {
                    @Override
                    public void onFinish() {
                        goHome();
                    }

                    @Override
                    public void onClick(long count) {
                        // Logs action code 90002 with an empty payload. The countdown is then
                        // cancelled if running, and goHome() is called.
                        UserDao.getInstance(AppContext.getInstance()).addAction(
                                90002, "");
                        if (countTimeProgressView.isCountingDown()) {
                            countTimeProgressView.cancelCountDown();
                        }
                        goHome();
                    }
                });
        countTimeProgressView.startCountDown();

        // 检测更新启动页数据信息
        mPromotionTaskManager = new PromotionTask(this);
        // Runs after this launch has already read the stored promotion, so what is shown now has
        // already been chosen.
        mPromotionTaskManager.checkStartupPageUpdate();
        // getui服务
        PushManager.getInstance().initialize(this.getApplicationContext());
        // self comes from BaseActivity.
        startService(new Intent(self, ReportIntentService.class));
    }

    /**
     * Skipped after doJump() has navigated, so a countdown finishing or being tapped later does
     * not also open the main screen.
     */
    protected void goHome() {
        if (!mJump) {
            startActivity(new Intent(StartupActivity.this,
                    JddMainActivity.class));
            finish();
        }
    }

    /**
     * 实现友盟统计
     */
    private void setUpUmengInfo() {
        // The lottery name from GlobalState is passed as the config's third argument; init()
        // leaves it unset.
        MobclickAgent.setSecret(this, "YOUR_UMENG_APPKEY");
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(
                this, "YOUR_UMENG_APPKEY", GlobalState.getInstance()
                .getLotteryName()));

    }

    /**
     * Uses the same mJump check as goHome(), but opens the guide screen instead.
     */
    protected void goGuide() {
        if (!mJump) {
            startActivity(new Intent(StartupActivity.this, GuideActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_recommend:
                // countClick is incremented before isFastClick sees it. The tap is ignored when
                // that reports true or a jump has already been made.
                if (AppUtils.isFastClick(countClick++) || mJump) {
                    return;
                }

                doJump();
                break;
            default:
                break;
        }
    }
}
