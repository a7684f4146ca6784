/*
 * After start, the first 9008 pull runs five minutes later, and each run reschedules itself two
 * hours ahead under AlarmId.CloudSwitchPull. Because both schedule calls use the same alarm id,
 * there is one pending pull at a time. Each response body is handed to
 * CloudConfigManager.saveCloudConfig, which writes and applies it, but only while running is true.
 * Calling stop clears running and cancels the alarm, so a response that arrives after stop is
 * dropped.
 */
package com.obbetor.jdd.service.cloud;

import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.service.alarm.AlarmId;
import com.obbetor.jdd.service.alarm.AlarmWrapper;

/**
 * 云端开关定时拉取器。
 * 开启后五分钟首次拉取，之后每两小时拉取一次。
 */
public class CloudSwitchPuller {
    /**
     * Rescheduling first, at 2 h (7,200,000 ms), keeps the cycle going even if the request below
     * throws. The response body is saved as the config and applied.
     */
    private final Runnable pullRunnable = new Runnable() {
        @Override
        public void run() {
            //重新设置定时器 保证持续性
            AlarmWrapper.schedule(AlarmId.CloudSwitchPull, 1000 * 60 * 60 * 2, CloudSwitchPuller.this.pullRunnable);

            try {
                HttpClient
                        .request("https://appadmin-api.lottery.example/appadmin/public/safeMobileHandler.do?action=9008&traceID=123123123123",
                                "9008", "{}", new ResponseCallback() {
                                    public void handleSuccess(HttpResponse httpResult,
                                                  String result) {
                                        super.onSuccess(httpResult, result);
                                        // A response that arrives after stop is not saved.
                                        if (running) {
                                            // The save result is ignored; a failed write only
                                            // prints its error and the next pull tries again.
                                            CloudConfigManager.saveCloudConfig(result);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(
                                            HttpResponse httpResult,
                                            Object result) {
                                        handleSuccess(httpResult, (String) result);
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                    }

                                    @Override
                                    public void onFail(int statusCode, String error) {
                                        // A failed request does nothing here; the alarm already
                                        // set above makes the next attempt.
                                        super.onFail(statusCode, error);
                                    }
                                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 是否已开启拉取，为true时才应用拉取到的配置
     */
    private boolean running;

    public void start() {
        // Calling start again while running does nothing and does not move the pending alarm.
        if (!running) {
            running = true;
            // The delay is 1000 * 60 * 5 = 300,000 ms.
            AlarmWrapper.schedule(AlarmId.CloudSwitchPull, 1000 * 60 * 5, pullRunnable);
        }
    }

    public void stop() {
        running = false;
        // Safe to call when not started; it clears the flag and cancels any pending pull.
        AlarmWrapper.cancel(AlarmId.CloudSwitchPull);
    }
}
