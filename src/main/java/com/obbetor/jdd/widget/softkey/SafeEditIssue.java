/*
 * A tap focuses the chase-issues field and opens a SoftKeyBoardIssue bound to it, the same way
 * SafeEdit opens its keypad; no finish listener is handed on to this keypad.
 */
package com.obbetor.jdd.widget.softkey;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The chase-issues field: a tap opens the issue keypad ({@link SoftKeyBoardIssue}).
 */
public class SafeEditIssue extends SafeEdit {

	/**
	 * This field is kept apart from SafeEdit's own keypad field, so the override below and
	 * onDetachedFromWindow manage only the issue keypad.
	 */
	private SoftKeyBoardIssue keyboard;

	public SafeEditIssue(Context context) {
		super(context);
	}

	public SafeEditIssue(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void showSoftKeyBoard() {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing() || (keyboard != null && keyboard.isShowing())) {
			return;
		}
		keyboard = new SoftKeyBoardIssue(activity);
		keyboard.bindEdit(this);
		keyboard.showKeyboard();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (keyboard != null) {
			keyboard.dismissKeyboard();
			keyboard = null;
		}
		super.onDetachedFromWindow();
	}
}
