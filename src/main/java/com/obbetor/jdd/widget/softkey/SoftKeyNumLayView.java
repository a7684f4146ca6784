/*
 * Digit keypad: a three-by-three grid of 1 to 9, then a bottom row of delete, 0 and confirm, built
 * by SoftKeyLayView.
 */
package com.obbetor.jdd.widget.softkey;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The digit keys of the keypad.
 */
public class SoftKeyNumLayView extends SoftKeyLayView {

	/**
	 * Static so that it is already set when the parent constructor calls getRows.
	 */
	private static final String[][] ROWS = {
			{"1", "2", "3"},
			{"4", "5", "6"},
			{"7", "8", "9"},
			{DELETE, "0", CONFIRM}};

	public SoftKeyNumLayView(Context context) {
		this(context, null);
	}

	public SoftKeyNumLayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	String[][] getRows() {
		return ROWS;
	}
}
