/*
 * Builds and shows MaterialDialog prompts, one method per kind of prompt. All of them share a
 * white background and the same title and button color resources. A single lazily created instance
 * holds no state, so each call depends only on its arguments. Every show method first casts the
 * Context to Activity and returns early when that Activity is finishing. Caller-supplied callbacks
 * and listeners are attached to the builder and run when the user acts. Three methods return the
 * shown dialog, or null when nothing was shown.
 */
package com.obbetor.jdd.util.material;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Builder;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.obbetor.jdd.R;

public class MaterialDialogUtil {
	/**
	 * Created by the first getInstance call and kept in this static field afterwards; the class
	 * has no other fields, so every caller shares an object with nothing to share.
	 */
	private static MaterialDialogUtil instance;

	private MaterialDialogUtil() {

	}

	/**
	 * Builds the instance only when the field is still null, so later calls return the same
	 * object.
	 */
	public static MaterialDialogUtil getInstance() {
		if (instance == null)
			instance = new MaterialDialogUtil();
		return instance;
	}

	/**
	 * Shows the fixed end_tip text with one button; tapping the button or outside the dialog
	 * closes it. Returns null instead of a dialog when the Activity is finishing, so callers must
	 * check before dismissing it.
	 */
	public MaterialDialog showEndTipDialog(Context context) {
		// The cast makes an Activity the required Context; any other Context throws
		// ClassCastException here. The finishing check keeps a dialog from being attached to a
		// window that is going away.
		if (((Activity) context).isFinishing())
			return null;
		MaterialDialog dialog = new MaterialDialog.Builder(context).title("温馨提示")
				.backgroundColorRes(R.color.white).titleColorRes(R.color.text_color_selected)
				.positiveColorRes(R.color.dialog_line_bottom).contentColorRes(R.color.dialog_info)
				.content(R.string.end_tip).positiveText("知道了").canceledOnTouchOutside(true).autoDismiss(true)
				.show();
		return dialog;
	}

	/**
	 * Same look and closing behavior as showEndTipDialog, but the text comes from the caller's
	 * message.
	 */
	public MaterialDialog showTipDialog(Context context, String message) {
		if (((Activity) context).isFinishing())
			return null;
		MaterialDialog dialog = new MaterialDialog.Builder(context).title("温馨提示")
				.backgroundColorRes(R.color.white).titleColorRes(R.color.text_color_selected)
				.positiveColorRes(R.color.dialog_line_bottom).contentColorRes(R.color.dialog_info).content(message)
				.positiveText("知道了").canceledOnTouchOutside(true).autoDismiss(true).show();
		return dialog;
	}

	/**
	 * Picks one sample of winning and non-winning numbers for the play matched by lotteryId and
	 * shows them in the dialog_win_sample layout. Nothing is returned, and the dialog can only be
	 * closed with its button.
	 */
	public void showWinSampleDialog(final Context context, int lotteryId) {
		if (((Activity) context).isFinishing())
			return;
		// All three values stay null when lotteryId matches none of the lists below, and they are
		// passed on unchanged.
		String winNumberStr = null, noWinNumberStr = null;
		String title = null;
		// 前一直选
		if (lotteryId == 6201 || lotteryId == 7201 || lotteryId == 7401 || lotteryId == 7801) {
			// win_sample is used as a format string, and the play label fills its placeholder to
			// make the dialog title.
			title = String.format(context.getString(R.string.win_sample), "前一直选");
			winNumberStr = "03";
			noWinNumberStr = "01";
		}
		// 任选二
		else if (lotteryId == 6202 || lotteryId == 7202 || lotteryId == 7402 || lotteryId == 7802
				|| lotteryId == 6222 || lotteryId == 7222 || lotteryId == 7422 || lotteryId == 7822) {
			// Worked example: lotteryId 7402 fails the first test and matches this list. The title
			// becomes win_sample formatted with this label, the win line shows "01 02", and the
			// no-win line shows "02 04".
			title = String.format(context.getString(R.string.win_sample), "任选二");
			winNumberStr = "01 02";
			noWinNumberStr = "02 04";
		}
		// 任选三
		else if (lotteryId == 6203 || lotteryId == 7203 || lotteryId == 7403 || lotteryId == 7803
				|| lotteryId == 6223 || lotteryId == 7223 || lotteryId == 7423 || lotteryId == 7823) {
			title = String.format(context.getString(R.string.win_sample), "任选三");
			winNumberStr = "01 02 03";
			noWinNumberStr = "01 02 04";
		}
		// 任选四
		else if (lotteryId == 6204 || lotteryId == 7204 || lotteryId == 7404 || lotteryId == 7804
				|| lotteryId == 6224 || lotteryId == 7224 || lotteryId == 7424 || lotteryId == 7824) {
			title = String.format(context.getString(R.string.win_sample), "任选四");
			winNumberStr = "01 02 03 08";
			noWinNumberStr = "01 02 03 04";
		}
		// 任选五
		else if (lotteryId == 6205 || lotteryId == 7205 || lotteryId == 7405 || lotteryId == 7805
				|| lotteryId == 6225 || lotteryId == 7225 || lotteryId == 7425 || lotteryId == 7825) {
			title = String.format(context.getString(R.string.win_sample), "任选五");
			winNumberStr = "01 02 03 08 09";
			noWinNumberStr = "01 02 03 04 05";
		}
		// 任选六
		else if (lotteryId == 6206 || lotteryId == 7206 || lotteryId == 7406 || lotteryId == 7806
				|| lotteryId == 6226 || lotteryId == 7226 || lotteryId == 7426 || lotteryId == 7826) {
			title = String.format(context.getString(R.string.win_sample), "任选六");
			winNumberStr = "01 02 03 04 08 09";
			noWinNumberStr = "01 02 03 04 08";
		}
		// 任选七
		else if (lotteryId == 6207 || lotteryId == 7207 || lotteryId == 7407 || lotteryId == 7807
				|| lotteryId == 6227 || lotteryId == 7227 || lotteryId == 7427 || lotteryId == 7827) {
			title = String.format(context.getString(R.string.win_sample), "任选七");
			winNumberStr = "01 02 03 04 05 08 09";
			noWinNumberStr = "01 02 03 04 05";
		}
		// 任选八
		else if (lotteryId == 6208 || lotteryId == 7208 || lotteryId == 7408 || lotteryId == 7808) {
			// This branch and the three direct-selection branches each test four ids, while every
			// other branch tests eight.
			title = String.format(context.getString(R.string.win_sample), "任选八");
			winNumberStr = "01 02 03 04 05 08 09 10";
			noWinNumberStr = "01 02 03 04 05";
		}
		// 前二直选
		else if (lotteryId == 6209 || lotteryId == 7209 || lotteryId == 7409 || lotteryId == 7809) {
			title = String.format(context.getString(R.string.win_sample), "前二直选");
			winNumberStr = "03 01";
			noWinNumberStr = "01 02";
		}
		// 前二组选
		else if (lotteryId == 6211 || lotteryId == 7211 || lotteryId == 7411 || lotteryId == 7811
				|| lotteryId == 6229 || lotteryId == 7229 || lotteryId == 7429 || lotteryId == 7829) {
			// The id lists do not overlap, so this branch sitting before the 6210 group does not
			// change which branch wins.
			title = String.format(context.getString(R.string.win_sample), "前二组选");
			winNumberStr = "01 03";
			noWinNumberStr = "01 02";
		}
		// 前三直选
		else if (lotteryId == 6210 || lotteryId == 7210 || lotteryId == 7410 || lotteryId == 7810) {
			title = String.format(context.getString(R.string.win_sample), "前三直选");
			winNumberStr = "03 01 02";
			noWinNumberStr = "01 02 03";
		}
		// 前三组选
		else if (lotteryId == 6212 || lotteryId == 7212 || lotteryId == 7412 || lotteryId == 7812
				|| lotteryId == 6230 || lotteryId == 7230 || lotteryId == 7430 || lotteryId == 7830) {
			title = String.format(context.getString(R.string.win_sample), "前三组选");
			winNumberStr = "01 02 03";
			noWinNumberStr = "01 02 08";
		}
		// build() is used instead of show() so both number fields are filled before the dialog is
		// first drawn. Because canceledOnTouchOutside is false, only the button closes it.
		final MaterialDialog dialog = new MaterialDialog.Builder(context).title(title)
				.customView(R.layout.dialog_win_sample, true).backgroundColorRes(R.color.white)
				.titleColorRes(R.color.text_color_selected).positiveColorRes(R.color.dialog_line_bottom)
				.positiveText("知道了").canceledOnTouchOutside(false).autoDismiss(true).build();
		// The layout must contain both ids. Otherwise findViewById returns null and the setText
		// call below throws.
		final TextView winTxtV = (TextView) dialog.getCustomView().findViewById(R.id.tv_win_number);
		final TextView noWinTxtV = (TextView) dialog.getCustomView().findViewById(R.id.tv_no_win_number);
		// With an unmatched lotteryId these values are null, and a TextView given null text shows
		// nothing.
		winTxtV.setText(winNumberStr);
		noWinTxtV.setText(noWinNumberStr);
		dialog.show();
	}

	/**
	 * Asks for a payment password of 6 to 15 characters. Because input allows no empty value, the
	 * confirm action needs text. autoDismiss(false) keeps the dialog open after either button, so
	 * callback and negativeCallback must dismiss it themselves.
	 */
	public void showSecurePasswordDialog(Context context, InputCallback callback, SingleButtonCallback negativeCallback) {
		if (((Activity) context).isFinishing())
			return;
		new MaterialDialog.Builder(context).title("为了账户和资金安全").backgroundColorRes(R.color.white)
				.titleColorRes(R.color.text_color_selected).positiveColorRes(R.color.dialog_line_bottom)
				.negativeColorRes(R.color.dialog_button).inputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
				.contentColorRes(R.color.text_color_selected).inputRange(6, 15).canceledOnTouchOutside(false)
				.positiveText("确定").negativeText("取消").onNegative(negativeCallback).autoDismiss(false)
				.input("请输入支付密码", "", false, callback).show();
	}

	/**
	 * One-button notice showing user_mobile_bind_tip. The callback runs only on the positive
	 * button, not when the user taps outside to cancel.
	 */
	public void showMobileBindDialog(Context context, SingleButtonCallback callback) {
		if (((Activity) context).isFinishing())
			return;
		new MaterialDialog.Builder(context).title("提示").backgroundColorRes(R.color.white)
				.titleColorRes(R.color.text_color_selected).positiveColorRes(R.color.dialog_line_bottom)
				.contentColorRes(R.color.dialog_info).content(R.string.user_mobile_bind_tip)
				.positiveText("知道了").onPositive(callback).canceledOnTouchOutside(true).autoDismiss(true).show();
	}

	/**
	 * Two-button prompt with positive and negative button colors swapped relative to the other
	 * prompts. Outside taps do not cancel it, so the user must choose one of the two callbacks.
	 */
	public void showEnableSecurePayDialog(Context context, SingleButtonCallback positiveCallback,
			SingleButtonCallback negativeCallback) {
		if (((Activity) context).isFinishing())
			return;
		new MaterialDialog.Builder(context).title("提示").backgroundColorRes(R.color.white)
				.titleColorRes(R.color.text_color_selected).positiveColorRes(R.color.dialog_button)
				.negativeColorRes(R.color.dialog_line_bottom).contentColorRes(R.color.dialog_info)
				.content("为保证您的资金安全，建议您在支付时启用支付密码").positiveText("立即开启")
				.canceledOnTouchOutside(false).negativeText("以后再说").onPositive(positiveCallback)
				.onNegative(negativeCallback).show();
	}

	/**
	 * Password entry that shows errorTip as content above the field and adds a neutral button.
	 * autoDismiss(false) keeps it open after any of the three buttons, so each callback decides
	 * whether to dismiss.
	 */
	public void showPasswordInputDialog(Context context, String errorTip, InputCallback inputCallback,
			SingleButtonCallback negativeCallback, SingleButtonCallback neturalCallback) {
		if (((Activity) context).isFinishing())
			return;
		new MaterialDialog.Builder(context).title("请输入支付密码").content(errorTip)
				.contentColorRes(R.color.text_color_selected).backgroundColorRes(R.color.white)
				.titleColorRes(R.color.text_color_selected).positiveColorRes(R.color.dialog_line_bottom)
				.neutralColorRes(R.color.dialog_button).negativeColorRes(R.color.dialog_button)
				.inputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
				.widgetColorRes(R.color.dialog_line_bottom).contentColorRes(R.color.text_color_selected)
				.inputRange(6, 15).canceledOnTouchOutside(false).positiveText("确定").negativeText("取消")
				.neutralText("忘记密码").onNeutral(neturalCallback).onNegative(negativeCallback)
				.autoDismiss(false).input("请输入支付密码", "", false, inputCallback).show();
	}

	/**
	 * Offers two buttons with the caller's hint as text. Tapping outside closes it without running
	 * either callback.
	 */
	public void showSmsLoginDialog(Context context, String hint, SingleButtonCallback positiveCallback,
			SingleButtonCallback negativeCallback) {
		if (((Activity) context).isFinishing())
			return;
		new MaterialDialog.Builder(context).title("温馨提示")
				.backgroundColorRes(R.color.white).titleColorRes(R.color.text_color_selected)
				.positiveColorRes(R.color.dialog_line_bottom)
				.negativeColorRes(R.color.dialog_line_bottom).contentColorRes(R.color.dialog_info).content(hint)
				.positiveText("短信登录").onPositive(positiveCallback).negativeText("找回密码").onNegative(negativeCallback)
				.canceledOnTouchOutside(true).autoDismiss(true).show();
	}

	/**
	 * Takes content as a CharSequence so styled text keeps its spans. Outside taps are left to the
	 * library default because canceledOnTouchOutside is not set.
	 */
	public void showCustomTextDialog(Context context, String title, CharSequence content, String positiveText,
			String negativeText, SingleButtonCallback positiveCallback, SingleButtonCallback negativeCallback) {
		if (((Activity) context).isFinishing())
			return;
		new MaterialDialog.Builder(context).title(title).content(content)
				.positiveText(positiveText).negativeText(negativeText).titleColorRes(R.color.text_color_selected)
				.contentColorRes(R.color.dark_gray).positiveColorRes(R.color.dialog_line_bottom)
				.negativeColorRes(R.color.dialog_line_bottom).backgroundColorRes(R.color.white)
				.onPositive(positiveCallback).onNegative(negativeCallback).show();
	}

	/**
	 * Adds each optional part only when its argument is present. The dialog can only be closed by
	 * the callbacks or the cancel listener.
	 */
	public void showFullOptionsDialog(Context context, String title, String content,
			SpannableStringBuilder spannableContent, String htmlContent, String positiveText, String negativeText,
			String neturalText, SingleButtonCallback positiveCallback, SingleButtonCallback negativeCallback,
			SingleButtonCallback neturalCallback, OnCancelListener onCancelListener, int resId) {
		if (((Activity) context).isFinishing())
			return;
		// The builder is configured step by step because the included parts depend on which
		// arguments are empty.
		Builder builder = new MaterialDialog.Builder(context);
		builder.backgroundColorRes(R.color.white);
		// Any positive resId adds an icon scaled to the default size; 0 or a negative value means
		// no icon.
		if (resId > 0)
			builder.iconRes(resId).limitIconToDefaultSize();
		builder.title(title).titleColorRes(R.color.text_color_selected);
		// Only the first non-empty content source is used, in the order plain, spannable, HTML.
		// Example: content "" with a non-empty spannableContent shows the spannable and ignores
		// htmlContent.
		if (!TextUtils.isEmpty(content)) {
			builder.contentColorRes(R.color.dialog_info).content(content);
		} else if (!TextUtils.isEmpty(spannableContent)) {
			builder.contentColorRes(R.color.dialog_info).content(spannableContent);
		} else if (!TextUtils.isEmpty(htmlContent)) {
			builder.contentColorRes(R.color.dialog_info).content(Html.fromHtml(htmlContent));
		}
		// A button is added only when its text is non-empty, so a callback passed with empty text
		// is never attached.
		if (!TextUtils.isEmpty(positiveText))
			builder.positiveColorRes(R.color.dialog_line_bottom).positiveText(positiveText)
					.onPositive(positiveCallback);
		if (!TextUtils.isEmpty(negativeText))
			builder.negativeText(negativeText).negativeColorRes(R.color.dialog_line_bottom)
					.onNegative(negativeCallback);
		if (!TextUtils.isEmpty(neturalText))
			builder.neutralText(neturalText).neutralColorRes(R.color.dialog_line_bottom)
					.onNeutral(neturalCallback);
		// The cancel listener is registered only when one is given.
		if (onCancelListener != null)
			builder.cancelListener(onCancelListener);
		// autoDismiss(false) keeps every button from closing the dialog, and outside taps do
		// nothing. Callbacks must call dismiss on the dialog they receive.
		builder.canceledOnTouchOutside(false).autoDismiss(false).show();
	}

	/**
	 * One-button dialog with caller-set title, text and button label; the callback runs only on
	 * that button.
	 */
	public void showTitledDialog(Context context, String title, String content, String positiveText,
			SingleButtonCallback positiveCallback) {
		if (((Activity) context).isFinishing())
			return;
		new MaterialDialog.Builder(context).title(title)
				.backgroundColorRes(R.color.white).titleColorRes(R.color.text_color_selected)
				.positiveColorRes(R.color.dialog_line_bottom).contentColorRes(R.color.dialog_info).content(content)
				.positiveText(positiveText).canceledOnTouchOutside(true).onPositive(positiveCallback)
				.autoDismiss(true).show();
	}

	/**
	 * Same as showCustomTextDialog except that the negative button uses the dark_gray color and
	 * content must be a String.
	 */
	public void showTwoChoiceDialog(Context context, String title, String contentStr, String positiveStr,
			String negativeStr, SingleButtonCallback positiveCallback, SingleButtonCallback negativeCallback) {
		if (((Activity) context).isFinishing())
			return;
		new MaterialDialog.Builder(context).title(title).content(contentStr)
				.positiveText(positiveStr).negativeText(negativeStr).titleColorRes(R.color.text_color_selected)
				.contentColorRes(R.color.dark_gray).positiveColorRes(R.color.dialog_line_bottom)
				.negativeColorRes(R.color.dark_gray).backgroundColorRes(R.color.white)
				.onPositive(positiveCallback).onNegative(negativeCallback).show();
	}

	/**
	 * Like showTwoChoiceDialog with a matching negative color, plus a dismiss listener that runs
	 * however the dialog is closed.
	 */
	public void showTwoChoiceDismissDialog(Context context, String title, String contentStr, String positiveStr,
			String negativeStr, SingleButtonCallback positiveCallback, SingleButtonCallback negativeCallback,
			OnDismissListener dismissListener) {
		if (((Activity) context).isFinishing())
			return;
		new MaterialDialog.Builder(context).title(title).content(contentStr)
				.positiveText(positiveStr).negativeText(negativeStr).titleColorRes(R.color.text_color_selected)
				.contentColorRes(R.color.dark_gray).positiveColorRes(R.color.dialog_line_bottom)
				.negativeColorRes(R.color.dialog_line_bottom).backgroundColorRes(R.color.white)
				.onPositive(positiveCallback).onNegative(negativeCallback).dismissListener(dismissListener)
				.show();
	}

	/**
	 * The content comes entirely from miss_dialog_layout, which is shown unchanged. Building first
	 * and then showing matches showWinSampleDialog, though nothing is filled in between.
	 */
	public void showMissAlertDialog(Context context) {
		if (((Activity) context).isFinishing())
			return;
		MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.miss_alart_title)
				.customView(R.layout.miss_dialog_layout, true).backgroundColorRes(R.color.white)
				.titleColorRes(R.color.text_color_selected).positiveColorRes(R.color.dialog_line_bottom)
				.positiveText("知道了").canceledOnTouchOutside(false).autoDismiss(true).build();
		dialog.show();
	}

	/**
	 * One-button notice showing update_pwd_tip. The callback runs on the button only, not on an
	 * outside-tap cancel.
	 */
	public void showUpdatePasswordTipDialog(Context context, SingleButtonCallback callback) {
		if (((Activity) context).isFinishing())
			return;
		new MaterialDialog.Builder(context).title("温馨提示").backgroundColorRes(R.color.white)
				.titleColorRes(R.color.text_color_selected).positiveColorRes(R.color.dialog_line_bottom)
				.contentColorRes(R.color.dialog_info).content(R.string.update_pwd_tip)
				.positiveText("马上登录").onPositive(callback).canceledOnTouchOutside(true).autoDismiss(true)
				.show();
	}

	/**
	 * Confirm-or-cancel prompt showing the tip1 text; an outside tap closes it without running
	 * either callback.
	 */
	public void showModifyConfirmDialog(Context context, SingleButtonCallback positiveCallback,
			SingleButtonCallback negativeCallback) {
		if (((Activity) context).isFinishing())
			return;
		new MaterialDialog.Builder(context).title("温馨提示").backgroundColorRes(R.color.white)
				.titleColorRes(R.color.text_color_selected).positiveColorRes(R.color.dialog_line_bottom)
				.negativeColorRes(R.color.dialog_line_bottom).contentColorRes(R.color.dialog_info)
				.content(R.string.tip1).positiveText("确定修改").onPositive(positiveCallback).negativeText("取消")
				.onNegative(negativeCallback).canceledOnTouchOutside(true).autoDismiss(true).show();
	}

	/**
	 * Confirm-or-cancel prompt with caller text and fixed button labels; it closes on either
	 * button or an outside tap.
	 */
	public void showOkCancelDialog(Context context, String content, SingleButtonCallback positiveCallback,
			SingleButtonCallback negativeCallback) {
		if (((Activity) context).isFinishing())
			return;
		new MaterialDialog.Builder(context).title("温馨提示").backgroundColorRes(R.color.white)
				.titleColorRes(R.color.text_color_selected).positiveColorRes(R.color.dialog_line_bottom)
				.negativeColorRes(R.color.dialog_line_bottom).contentColorRes(R.color.dialog_info)
				.content(content).positiveText("确定").onPositive(positiveCallback).negativeText("取消")
				.onNegative(negativeCallback).canceledOnTouchOutside(true).autoDismiss(true).show();
	}

	/**
	 * Returns the shown dialog so the caller can dismiss it from elsewhere, or null when the
	 * Activity is finishing.
	 */
	public MaterialDialog showStopDialog(Context context, String content, SingleButtonCallback positiveCallback,
			SingleButtonCallback negativeCallback) {
		if (((Activity) context).isFinishing())
			return null;
		MaterialDialog dialog = new MaterialDialog.Builder(context).title("温馨提示").backgroundColorRes(R.color.white)
				.titleColorRes(R.color.text_color_selected).positiveColorRes(R.color.dialog_line_bottom)
				.negativeColorRes(R.color.dialog_line_bottom).contentColorRes(R.color.dialog_info)
				.content(content).positiveText("停止").onPositive(positiveCallback).negativeText("不停止")
				.onNegative(negativeCallback).canceledOnTouchOutside(true).autoDismiss(true).show();
		return dialog;
	}

	/**
	 * Confirm-or-cancel prompt showing the clear_tips text; tapping outside closes it without
	 * running either callback.
	 */
	public void showClearNumberDialog(Context context, SingleButtonCallback positiveCallback,
			SingleButtonCallback negativeCallback) {
		if (((Activity) context).isFinishing())
			return;
		new MaterialDialog.Builder(context).title("清空号码提示").backgroundColorRes(R.color.white)
				.titleColorRes(R.color.text_color_selected).positiveColorRes(R.color.dialog_line_bottom)
				.negativeColorRes(R.color.dialog_line_bottom).contentColorRes(R.color.dialog_info)
				.content(R.string.clear_tips).positiveText("确定").onPositive(positiveCallback).negativeText("取消")
				.onNegative(negativeCallback).canceledOnTouchOutside(true).autoDismiss(true).show();
	}

}
