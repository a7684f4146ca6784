package com.obbetor.jdd.util;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.R;

/**
 * Simple dialogs that only inform the user.
 */
public class DialogUtils {

	/**
	 * A dialog with a title, a text and one button that closes it. Nothing is shown over an
	 * activity that is finishing.
	 */
	public static void showTipDialog(Context context, String title, String content, String buttonText) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		new MaterialDialog.Builder(context).title(title).content(content).positiveText(buttonText)
				.backgroundColorRes(R.color.coreshared_dialog_background)
				.titleColorRes(R.color.coreshared_dialog_title)
				.contentColorRes(R.color.coreshared_dialog_content)
				.positiveColorRes(R.color.coreshared_dialog_button)
				.canceledOnTouchOutside(true).autoDismiss(true).show();
	}
}
