/*
 * ConfirmDialogBuilder passes a title, a message and two buttons through to the support library's
 * AlertDialog.Builder, returning itself for chaining. create() builds the dialog without showing
 * it, so the caller must call show().
 */
package com.obbetor.jdd.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Message dialogs. ConfirmDialogBuilder asks a yes/no question.
 */
public class MessageDialog {

    public static class ConfirmDialogBuilder {
        private final AlertDialog.Builder builder;

        public ConfirmDialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public ConfirmDialogBuilder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialog create() {
            // Each call builds a new dialog from the same settings.
            return builder.create();
        }
    }
}
