/*
 * Dialog click listener that cancels the dialog for any button, ignoring which one was pressed.
 */
package com.obbetor.jdd.util;

import android.content.DialogInterface;

/**
 * 窗口Helper
 *
 */
public class BaseHelper implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
