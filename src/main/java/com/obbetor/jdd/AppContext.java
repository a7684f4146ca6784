package com.obbetor.jdd;

import android.app.Application;

/**
 * The application: reachable from anywhere as a Context through getInstance().
 */
public class AppContext extends Application {

    private static AppContext instance;

    /** Set while a login started from a web game page is open, so a second one is not started. */
    public boolean loginActive;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
