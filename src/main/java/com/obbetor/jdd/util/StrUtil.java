package com.obbetor.jdd.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Text formatting for amounts, odds, rates and user names.
 */
public class StrUtil {

	/**
	 * An amount with two decimals, e.g. "120" → "120.00". Text that is not a number is returned
	 * as it is.
	 */
	public static String formatMoney(String money) {
		if (TextUtils.isEmpty(money)) {
			return "0.00";
		}
		try {
			return String.format("%.2f", Double.parseDouble(money.trim()));
		} catch (NumberFormatException e) {
			return money;
		}
	}

	/**
	 * A number without trailing zeros, e.g. "5.00" → "5", "7.50" → "7.5". Text that is not a
	 * number is returned as it is; null gives "0".
	 */
	public static String formatNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return "0";
		}
		try {
			BigDecimal value = new BigDecimal(number.trim()).stripTrailingZeros();
			return value.signum() == 0 ? "0" : value.toPlainString();
		} catch (NumberFormatException e) {
			return number;
		}
	}

	/**
	 * A support rate in whole percent, e.g. "45.6" → "46"; empty or not a number gives "0".
	 */
	public static String formatRate(String rate) {
		if (TextUtils.isEmpty(rate)) {
			return "0";
		}
		try {
			return String.format("%.0f", Double.parseDouble(rate.trim()));
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	/**
	 * Odds with two decimals, e.g. 1.5 → "1.50".
	 */
	public static String formatOdds(float odds) {
		return String.format("%.2f", odds);
	}

	/**
	 * A handicap with its sign and without a needless ".0": 3.5 → "+3.5", -4 → "-4", 0 → "0".
	 */
	public static String formatHandicap(float handicap) {
		String text = new BigDecimal(String.valueOf(handicap)).stripTrailingZeros().toPlainString();
		if (handicap > 0) {
			return "+" + text;
		}
		return handicap == 0 ? "0" : text;
	}

	/**
	 * A user name with its middle hidden: "张三" → "张*", "abcdef" → "a**f". Null gives "".
	 */
	public static String formatUserName(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		if (name.length() == 1) {
			return name;
		}
		if (name.length() == 2) {
			return name.charAt(0) + "*";
		}
		return name.charAt(0) + "**" + name.charAt(name.length() - 1);
	}

	/**
	 * The longest start of the text that fits in maxWidth columns, a double-byte character (as
	 * AppUtils.countDoubleByteChars counts them) taking two.
	 */
	public static String cutByWidth(String text, int maxWidth) {
		if (text == null) {
			return "";
		}
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += text.charAt(i) > 0x7F ? 2 : 1;
			if (width > maxWidth) {
				return text.substring(0, i);
			}
		}
		return text;
	}

	/**
	 * Sets the flag of one ticket in a string of flags (one character per ticket): replaces the
	 * character at position, or appends value when position is -1 or past the end.
	 */
	public static String replaceAt(String flags, int position, String value) {
		if (flags == null) {
			flags = "";
		}
		if (position < 0 || position >= flags.length()) {
			return flags + value;
		}
		return flags.substring(0, position) + value + flags.substring(position + 1);
	}
}
