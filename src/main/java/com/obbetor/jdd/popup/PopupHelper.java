/*
 * Records in private SharedPreferences which activities have already displayed their popup,
 * storing true under a key built from the activity name.
 */
package com.obbetor.jdd.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obbetor.jdd.AppContext;

public class PopupHelper {
    public static final String TAG = PopupHelper.class.getSimpleName();

    /**
     * 获取保存了已展示popup的存储
     */
    public static SharedPreferences getPopupPrefs() {
        return AppContext.getInstance().getSharedPreferences("popupViewedAddress", Context.MODE_PRIVATE);
    }

    /**
     * 标记当前activity的popup展示过了
     */
    public static void markViewed(@Nullable String activityName) {
        // Null or empty names are ignored; apply writes the flag asynchronously.
        if(!TextUtils.isEmpty(activityName)) {
            getPopupPrefs().edit().putBoolean(toKey(activityName), true).apply();
        }
    }

    @NonNull
    private static String toKey(@Nullable String activityName) {
        // Keys are the name prefixed with a semicolon, for example ";MainActivity".
        return ";" + activityName;
    }
}
