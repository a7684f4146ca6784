package com.obbetor.jdd.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Random;

/**
 * Number parsing, input checks and list sizing used across the screens.
 */
public class Utility {

	private static final Random RANDOM = new Random();

	private static final double EPS = 1e-6;

	/** Result of {@link #verifyPassword(String)}. */
	public enum PasswordVerificationResult {
		OK(""),
		EMPTY("密码不能为空"),
		HAS_SPACE("密码中不能使用空格"),
		BAD_LENGTH("请输入6到15位密码");

		private final String errorMessage;

		PasswordVerificationResult(String errorMessage) {
			this.errorMessage = errorMessage;
		}

		public String getErrorMessage() {
			return errorMessage;
		}
	}

	/** Result of {@link #verifyPhoneNumber(String)}. */
	public enum PhoneNumberVerificationCode {
		OK(""),
		EMPTY("手机号码不能为空"),
		INVALID("请输入正确的手机号码");

		private final String errorMessage;

		PhoneNumberVerificationCode(String errorMessage) {
			this.errorMessage = errorMessage;
		}

		public String getErrorMessage() {
			return errorMessage;
		}
	}

	/**
	 * The text as an int, or 0 when it is empty or not a whole number.
	 */
	public static int toInt(String value) {
		return toInt(value, 0);
	}

	/**
	 * The text as an int, or defValue when it is empty or not a whole number.
	 */
	public static int toInt(String value, int defValue) {
		if (value == null) {
			return defValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * The text as a long, or defValue when it is empty or not a whole number.
	 */
	public static long toLong(String value, long defValue) {
		if (value == null) {
			return defValue;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * The text as a number, or 0 when it is empty or not a number.
	 */
	public static double toDouble(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A whole number from min to max, both included.
	 */
	public static int randomInt(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}

	public static boolean isZero(double value) {
		return Math.abs(value) < EPS;
	}

	/**
	 * The text without leading and trailing blanks; null stays null.
	 */
	public static String trimValue(String value) {
		return value == null ? null : value.trim();
	}

	/**
	 * True for null, "" and the text "null" (what String.valueOf gives for a missing value).
	 */
	public static boolean isEmptyValue(String value) {
		return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value);
	}

	/**
	 * Sizes a list inside a scrolling parent to the height of all its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * A login or pay password: not empty, no spaces, 6 to 15 characters.
	 */
	public static PasswordVerificationResult verifyPassword(String password) {
		if (TextUtils.isEmpty(password)) {
			return PasswordVerificationResult.EMPTY;
		}
		if (password.indexOf(' ') >= 0) {
			return PasswordVerificationResult.HAS_SPACE;
		}
		if (password.length() < 6 || password.length() > 15) {
			return PasswordVerificationResult.BAD_LENGTH;
		}
		return PasswordVerificationResult.OK;
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static PhoneNumberVerificationCode verifyPhoneNumber(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			return PhoneNumberVerificationCode.EMPTY;
		}
		if (!phoneNumber.matches("1\\d{10}")) {
			return PhoneNumberVerificationCode.INVALID;
		}
		return PhoneNumberVerificationCode.OK;
	}
}
