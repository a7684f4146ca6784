package com.obbetor.jdd.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Base popup of the live-score screens: a PopupWindow holding the given content view at the given
 * width and height.
 */
public class LiveScorePopup extends PopupWindow {

    public LiveScorePopup(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
