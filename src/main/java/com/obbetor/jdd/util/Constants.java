/*
 * App-wide state and message builders: update flags, the menu item list, the current navigator
 * action and the APK download directory are public static fields that any class can read or
 * change.
 */
package com.obbetor.jdd.util;

import android.graphics.Typeface;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.navigator.NavigatorAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 全局常量
 *
 */
public class Constants {
	public static boolean isInitialized = false;

	public static final List<Map<String, Object>> menuItems = new ArrayList<Map<String, Object>>();

	public static boolean isUpdating = false;
	public static boolean isCheckingUpdate = false;
	/**
	 * Computed once when the class loads, so a later change of the external storage path is not
	 * seen.
	 */
	public static final String apkDownloadDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Jdd/update/apk";
	public static NavigatorAction currentNavigatorAction = null;
	/**
	 * 当前余额不足指示消息
	 * */
	public static String insufficientBalanceMessage() {
		// Reads the balance on each call, so the text matches the current GlobalState.
		return "当前余额:" + GlobalState.getInstance().getBalance() + "元\n您的余额不足，可以选择先去充值再购买，或者选择立即购买!";
	}

	public static String defaultAmount = "0";
	public static String salesSuspensionNotice = "2015年3月1日开始互联网彩票暂停销售";

	@SuppressWarnings("deprecation")
	public static SpannableStringBuilder getTingshouMessage(){
		final SpannableStringBuilder builder = new SpannableStringBuilder(
				"该彩种停止销售，您可以去发现您所想要的\n\n国家彩票中心规定：\n2015年3月1日开始互联网彩票暂停销售，开售时间另行通知。");
		// Characters 0 to 21 cover the first sentence and the two line breaks after it; they are
		// shown bold and smaller, and the rest is shown smaller still.
		builder.setSpan(new RelativeSizeSpan(0.857142857f), 0, 21,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new StyleSpan(Typeface.BOLD), 0, 21,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new RelativeSizeSpan(0.714285714f), 21, builder.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}
}
