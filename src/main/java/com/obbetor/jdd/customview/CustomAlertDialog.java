/*
 * Builds the app's alert dialog from a fixed layout and the shared alert style. Builder gathers
 * the title, style, version name, message, buttons and cancel listener. create() fills the layout,
 * shows or hides the version line and the message according to the style, and binds each button
 * through bindButton, which hides a button that has no text. create() does not show the dialog;
 * the caller does.
 */
package com.obbetor.jdd.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obbetor.jdd.R;

/**
 * The app's alert dialog: a title, a text and up to two buttons. Style 0 is the update dialog,
 * which also shows the new version's name; style 1 is a plain tip, which falls back to the
 * "update or quit" text when no message is set.
 */
public class CustomAlertDialog extends Dialog {

	private static final int STYLE_UPDATE = 0;

	public CustomAlertDialog(Context context) {
		super(context, R.style.CoresharedAlertDialog);
	}

	public static class Builder {

		private final Context context;
		private String title;
		/**
		 * An int field starts at 0, so a builder without setStyle makes the update style.
		 */
		private int style;
		private String versionName;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnCancelListener cancelListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/** 0: update dialog with the version name; 1: tip. */
		public Builder setStyle(int style) {
			this.style = style;
			return this;
		}

		public Builder setVersionName(String versionName) {
			this.versionName = versionName;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			this.cancelListener = listener;
			return this;
		}

		public CustomAlertDialog create() {
			final CustomAlertDialog dialog = new CustomAlertDialog(context);
			dialog.setContentView(R.layout.coreshared_alert_dialog);

			((TextView) dialog.findViewById(R.id.coreshared_alert_title)).setText(title);

			TextView version = (TextView) dialog.findViewById(R.id.coreshared_alert_version);
			// The version line appears only for the update style with a non-empty name, which is
			// formatted into the version resource string; otherwise it takes no space.
			if (style == STYLE_UPDATE && !TextUtils.isEmpty(versionName)) {
				version.setText(context.getString(R.string.coreshared_alert_version, versionName));
				version.setVisibility(View.VISIBLE);
			} else {
				version.setVisibility(View.GONE);
			}

			TextView messageView = (TextView) dialog.findViewById(R.id.coreshared_alert_message);
			// An explicit message always wins. Without one, any style other than 0 shows the exit
			// tip, and style 0 hides the message. For example, style 1 with no message shows the
			// exit tip.
			if (!TextUtils.isEmpty(message)) {
				messageView.setText(message);
			} else if (style != STYLE_UPDATE) {
				messageView.setText(R.string.coreshared_alert_exit_tip);
			} else {
				messageView.setVisibility(View.GONE);
			}

			bindButton(dialog, (TextView) dialog.findViewById(R.id.coreshared_alert_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (TextView) dialog.findViewById(R.id.coreshared_alert_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);

			// Without a listener, a cancel by back or outside touch just closes the dialog.
			if (cancelListener != null) {
				dialog.setOnCancelListener(cancelListener);
			}
			return dialog;
		}

		private void bindButton(final CustomAlertDialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null or empty text hides the button, and no click handler is set on it.
			if (TextUtils.isEmpty(text)) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A given listener decides whether to dismiss, because the tap does not
					// dismiss by itself. Without a listener, the tap only closes the dialog. which
					// tells a shared listener whether the positive or the negative button was
					// tapped.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
