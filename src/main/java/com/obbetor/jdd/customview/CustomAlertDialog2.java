/*
 * Wraps the support library's AlertDialog.Builder. Each setter passes its value through and
 * returns this wrapper for chaining. setMessage first turns HTML into styled text, and show()
 * builds and shows the dialog in one call.
 */
package com.obbetor.jdd.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;

/**
 * A tip dialog with an icon, a title, an HTML message and up to two buttons.
 */
public class CustomAlertDialog2 {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        /** The message is HTML, e.g. "<font color=\"#000000\">…</font>". */
        public Builder setMessage(String message) {
            // A null message becomes an empty string, so Html.fromHtml is never handed null. Tags
            // such as font colour render as styling rather than as raw markup.
            builder.setMessage(message == null ? "" : Html.fromHtml(message));
            return this;
        }

        public Builder setIcon(int iconId) {
            builder.setIcon(iconId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            builder.setOnCancelListener(listener);
            return this;
        }

        public AlertDialog show() {
            // AlertDialog.Builder.show() creates and shows the dialog. It is returned so the
            // caller can dismiss it later.
            return builder.show();
        }
    }
}
