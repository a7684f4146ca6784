package com.obbetor.jdd.widget.softkey;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chase-issues field of the fast lotteries: digits only, typed on the system number pad.
 */
public class SafeEditNumber extends EditText {

	public SafeEditNumber(Context context) {
		this(context, null);
	}

	public SafeEditNumber(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public SafeEditNumber(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setInputType(InputType.TYPE_CLASS_NUMBER);
	}
}
