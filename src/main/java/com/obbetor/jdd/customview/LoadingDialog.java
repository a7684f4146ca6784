/*
 * Wraps a dialog with a progress bar and a percentage label for a download; a touch outside does
 * not close it. setProgress updates both views together, and the constructor starts them at 0%.
 * dismiss closes the dialog only while it is showing.
 */
package com.obbetor.jdd.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbetor.jdd.R;

/**
 * The progress dialog of a download: a bar and the percentage done.
 */
public class LoadingDialog {

	private final Dialog dialog;
	private final ProgressBar progressBar;
	private final TextView percentText;

	public LoadingDialog(Context context) {
		dialog = new Dialog(context, R.style.CoresharedAlertDialog);
		dialog.setContentView(R.layout.coreshared_download_dialog);
		dialog.setCanceledOnTouchOutside(false);
		progressBar = (ProgressBar) dialog.findViewById(R.id.coreshared_download_progress);
		percentText = (TextView) dialog.findViewById(R.id.coreshared_download_percent);
		// The bar and the label start at 0% rather than at the layout's defaults.
		setProgress(0);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		// Calling dismiss on a dialog that is already closed does nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** The percentage done, 0 to 100. */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		// The label shows the number passed in, so 42 reads "42%".
		percentText.setText(progress + "%");
	}
}
