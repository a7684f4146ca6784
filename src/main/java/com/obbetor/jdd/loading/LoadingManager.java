package com.obbetor.jdd.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.obbetor.jdd.R;

/**
 * The one loading indicator shown while a request runs: show() puts it over the given activity,
 * dismiss() takes it away.
 */
public class LoadingManager {

	private static Dialog dialog;

	/**
	 * Shows the indicator over the activity. A second show() over the same activity keeps the one
	 * on screen; over another activity it moves there. Nothing is shown for a context that is not
	 * an activity, or over an activity that is finishing.
	 */
	public static void show(Context context) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		if (dialog != null) {
			if (dialog.getOwnerActivity() == context) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
				return;
			}
			dismiss();
		}
		Dialog loading = new Dialog(context, R.style.CoresharedLoadingDialog);
		loading.setOwnerActivity((Activity) context);
		loading.setContentView(R.layout.coreshared_loading);
		loading.setCancelable(true);
		loading.setCanceledOnTouchOutside(false);
		dialog = loading;
		loading.show();
	}

	public static void dismiss() {
		if (dialog == null) {
			return;
		}
		Dialog loading = dialog;
		dialog = null;
		if (loading.isShowing()) {
			try {
				loading.dismiss();
			} catch (IllegalArgumentException e) {
				// the activity's window is already gone
			}
		}
	}
}
