package com.obbetor.jdd.util;

import android.content.DialogInterface;

final class BaseHelper$1 implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
