/*
 * Records the wall-clock time of the service's first run in a private "service_config" preferences
 * file and reports whether one exists; a stored 0 means no first run has been recorded.
 */
package com.obbetor.jdd.service.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbetor.jdd.AppContext;

public class FirstRunConfig {
    private static final FirstRunConfig INSTANCE = new FirstRunConfig();

    /**
     * Static and loaded lazily from the application context the first time it is needed.
     */
    private static SharedPreferences preferences = null;

    private FirstRunConfig() {}

    public static FirstRunConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            synchronized (this) {
                // Double-checked so the preferences are fetched once even when first used from
                // several threads.
                if (preferences == null) {
                    preferences = AppContext.getInstance().getSharedPreferences("service_config", Context.MODE_PRIVATE);
                }
            }
        }

        return preferences;
    }

    public void recordFirstRun() {
        // commit writes synchronously before returning.
        getPreferences().edit().putLong("serviceFirstRunTime", System.currentTimeMillis()).commit();
    }

    public long getFirstRunTime() {
        return getPreferences().getLong("serviceFirstRunTime", 0L);
    }

    public boolean isFirstRun() {
        return getFirstRunTime() == 0L;
    }

    /**
     *
     * @return true if is first run
     */
    public boolean checkFirstRun() {
        // The first call records the current time and returns true; later calls find a nonzero
        // time and return false.
        if (isFirstRun()) {
            recordFirstRun();
            return true;
        } else {
            return false;
        }
    }
}
