package com.obbetor.jdd.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The drop-down menu of the lottery screens' titles. Shown under an anchor with a full-height
 * size, it is cut to the space below the anchor, which newer systems otherwise ignore and cover
 * the anchor too.
 */
public class MenuPopupWindow extends PopupWindow {

	public MenuPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	@Override
	public void showAsDropDown(View anchor) {
		if (Build.VERSION.SDK_INT >= 24 && getHeight() == -1) {
			Rect visible = new Rect();
			anchor.getGlobalVisibleRect(visible);
			int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
			setHeight(screenHeight - visible.bottom);
		}
		super.showAsDropDown(anchor);
	}
}
