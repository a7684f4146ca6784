/*
 * Background service that, when created, runs the first-run check, initializes AlarmWrapper and
 * starts a CloudSwitchPuller; onDestroy stops the puller and quits the alarms. Callers start it
 * through startMainService, and it cannot be bound.
 */
package com.obbetor.jdd;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obbetor.jdd.service.alarm.AlarmWrapper;
import com.obbetor.jdd.service.cloud.CloudSwitchPuller;
import com.obbetor.jdd.service.config.FirstRunConfig;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.LotConstants;

public class MainService extends Service implements LotConstants {

    private final String tag = "MainService";
    /**
     * Stays null until onCreate runs initWorker, hence the null check in onDestroy.
     */
    private CloudSwitchPuller worker;

    private void initWorker() {
        worker = new CloudSwitchPuller();
        worker.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 后台服务启动主入口，参考<code>startService(Intent sevice)</code>方法实现.
     *
     * @param context 服务context
     */
    public static void startMainService(Context context) {
        // Any exception from startService is discarded, so the caller cannot tell whether the
        // service started.
        try {
            context.startService(new Intent(context, MainService.class));
        } catch (Exception e) {

        }
    }

    public static void stopMainService(Context context) {
        context.stopService(new Intent(context, MainService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(tag, "Create service");

        // The first-run check runs before the alarms are set up and the puller starts.
        FirstRunConfig.getInstance().checkFirstRun(); // 判定是否首次运行
        AlarmWrapper.init(this);
        initWorker(); // 初始化后台工作者
        Log.v(tag, "Service Created.");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (worker != null) {
            worker.stop();
        }
        AlarmWrapper.quit();
        Logger.d(tag, "Service Destroyed.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY 标志指示，当service因内存不足而被系统kill后，
        // 一段时间后内存再次空闲时，系统将会尝试重新创建此Service，
        // 一旦创建成功后回调onStartCommand方法，但其中的Intent将是null，
        // 除非有挂起的Intent，如pendingintent，这个状态下比较适用于不执行命令、
        // 但无限期运行并等待作业的媒体播放器或类似服务
        return super.onStartCommand(intent, START_STICKY, startId);
    }
}
