/*
 * Letter keypad: three rows of lowercase letters in keyboard order, then a last row with the
 * delete and confirm keys, all laid out by SoftKeyLayView.
 */
package com.obbetor.jdd.widget.softkey;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter keys of the keypad.
 */
public class SoftKeyAzLayView extends SoftKeyLayView {

	/**
	 * Static, because the parent constructor reads the rows before this class's instance fields
	 * are set.
	 */
	private static final String[][] ROWS = {
			{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
			{"a", "s", "d", "f", "g", "h", "j", "k", "l"},
			{"z", "x", "c", "v", "b", "n", "m"},
			{DELETE, CONFIRM}};

	public SoftKeyAzLayView(Context context) {
		this(context, null);
	}

	public SoftKeyAzLayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	String[][] getRows() {
		return ROWS;
	}
}
