/*
 * Punctuation keypad: three rows of ten symbols, then a delete-and-confirm row, built by
 * SoftKeyLayView.
 */
package com.obbetor.jdd.widget.softkey;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The punctuation keys of the keypad.
 */
public class SoftKeyPunctLayView extends SoftKeyLayView {

	/**
	 * The backslash and the double quote are escaped in the Java literals; each key still types a
	 * single character.
	 */
	private static final String[][] ROWS = {
			{"!", "@", "#", "$", "%", "^", "&", "*", "(", ")"},
			{"-", "_", "=", "+", "[", "]", "{", "}", "\\", "|"},
			{";", ":", "'", "\"", ",", ".", "<", ">", "/", "?"},
			{DELETE, CONFIRM}};

	public SoftKeyPunctLayView(Context context) {
		this(context, null);
	}

	public SoftKeyPunctLayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	String[][] getRows() {
		return ROWS;
	}
}
