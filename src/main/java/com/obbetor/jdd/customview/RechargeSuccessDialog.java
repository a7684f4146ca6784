/*
 * Builds an AlertDialog from a title, a message, a cancelable flag and a confirm listener; the
 * message goes through Html.fromHtml unless html was turned off. create() builds a new dialog and
 * keeps it in the builder. show() creates one only when none is kept, and shows it only if it is
 * not already showing. adjustWindow() resizes that kept dialog, so it does nothing before create()
 * or show().
 */
package com.obbetor.jdd.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;

/**
 * The dialog shown after a successful recharge or payment: a title, a message (HTML unless
 * setHtml(false)) and one confirm button.
 */
public class RechargeSuccessDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Defaults to true, so markup in the message is rendered unless setHtml(false) is called.
         */
        private boolean html = true;
        /**
         * Defaults to false, so the back key does not cancel the dialog unless setCancelable(true)
         * is called.
         */
        private boolean cancelable;
        private OnConfirmListener confirmListener;
        private AlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setHtml(boolean html) {
            this.html = html;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        /** Makes the dialog; show() shows this same one. */
        public AlertDialog create() {
            // A null message becomes empty text instead of reaching Html.fromHtml; with
            // setHtml(false), "<b>10</b>" is shown with its tags as typed.
            CharSequence text = message == null ? "" : html ? Html.fromHtml(message) : message;
            // Each call replaces the dialog that show() and adjustWindow() act on.
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(text)
                    .setCancelable(cancelable)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The dialog is closed before onConfirm runs, so the listener can open
                            // another screen or dialog.
                            d.dismiss();
                            if (confirmListener != null) {
                                confirmListener.onConfirm();
                            }
                        }
                    })
                    .create();
            return dialog;
        }

        public AlertDialog show() {
            if (dialog == null) {
                create();
            }
            // Calling show() again on a showing dialog leaves it as it is.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        /** Once shown, widens the dialog to 85% of the screen. */
        public void adjustWindow() {
            // Returns quietly when no dialog has been created yet.
            if (dialog == null || dialog.getWindow() == null) {
                return;
            }
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a 1080 px wide screen gives a width of 918 px.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            window.setAttributes(params);
        }
    }
}
