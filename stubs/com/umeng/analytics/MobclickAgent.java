/*
 * Stand-in for Umeng analytics (no registry serves it): the calls the app makes are accepted and
 * recorded nowhere. Only the members the app calls.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channel) {
        }
    }

    public static void setSecret(Context context, String secret) {
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
    }
}
