package com.obbetor.jdd.util.toast;

import android.text.TextUtils;
import android.widget.Toast;

import com.obbetor.jdd.AppContext;

/**
 * Shows toasts from anywhere through the application context. A new toast replaces the one still
 * on screen, so quick repeated messages do not queue up.
 */
public class ToastManager {

	private static Toast current;

	/** A long toast. */
	public static void show(String text) {
		show(text, Toast.LENGTH_LONG);
	}

	public static void show(int resId) {
		show(AppContext.getInstance().getString(resId), Toast.LENGTH_LONG);
	}

	/** A short toast. */
	public static void showShort(String text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public static void showShort(int resId) {
		show(AppContext.getInstance().getString(resId), Toast.LENGTH_SHORT);
	}

	private static void show(String text, int duration) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (current != null) {
			current.cancel();
		}
		current = Toast.makeText(AppContext.getInstance(), text, duration);
		current.show();
	}
}
