package com.obbetor.jdd.customview;

import com.obbetor.jdd.loading.LoadingManager;

/**
 * A screen's handle on the app's loading indicator (LoadingManager): dismiss() takes the indicator
 * away when one is showing, and does nothing otherwise, so a screen may call it when it closes.
 */
public class LoadingDialog2 {

    public void dismiss() {
        LoadingManager.dismiss();
    }
}
