/*
 * Helpers for API-level checks; setAlarmCompat uses setExact from KITKAT on, where plain set may
 * be batched, and set on older releases.
 */
package com.obbetor.jdd.util;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

/**
 * 手机兼容性类
 * 
 */
public final class Compatibility {

	/**
	 * Static members only; no instances.
	 */
	private Compatibility() {
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setAlarmCompat(AlarmManager alarmManager, int type, long triggerAtMillis,
			PendingIntent operation){
		if (isAtLeast(Build.VERSION_CODES.KITKAT)) {
			alarmManager.setExact(type, triggerAtMillis, operation);
		} else {
			alarmManager.set(type, triggerAtMillis, operation);
		}
	}

	/**
	 * 判断手机版本
	 * 
	 * @param apiLevel
	 * @return
	 */
	public static boolean isAtLeast(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	/**
	 * 手机版本号
	 * 
	 * @return
	 */
	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}
}
