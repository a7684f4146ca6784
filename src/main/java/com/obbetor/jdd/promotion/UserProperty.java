package com.obbetor.jdd.promotion;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbetor.jdd.AppContext;

/**
 * The user's properties kept for statistics, one bit each (e.g. 2 a returning start, 8..128 the
 * kinds of lottery bought, 2048 a recharge), stored in the "jdd" preferences as one number.
 */
public class UserProperty {

	private static final String KEY = "userProperty";

	/**
	 * Sets (true) or clears (false) the property's bit.
	 */
	public static synchronized void setProperty(long bit, boolean on) {
		SharedPreferences prefs = AppContext.getInstance().getSharedPreferences("jdd", Context.MODE_PRIVATE);
		long properties = prefs.getLong(KEY, 0L);
		properties = on ? (properties | bit) : (properties & ~bit);
		prefs.edit().putLong(KEY, properties).apply();
	}
}
