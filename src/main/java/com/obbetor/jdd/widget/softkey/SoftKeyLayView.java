/*
 * Builds a vertical keypad from getRows. Each row becomes a horizontal LinearLayout of equal-width
 * text keys. Each key's click becomes onKeyPressed, onDelete or onConfirm on the listener given
 * through setSoftKeyListener.
 */
package com.obbetor.jdd.widget.softkey;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.R;

/**
 * A grid of keys built from rows of key texts; DELETE and CONFIRM stand for the delete and
 * confirm keys. Each key press goes to the {@link SoftKeyListener}.
 */
abstract class SoftKeyLayView extends LinearLayout {

	/**
	 * Only a marker compared with equals; the key itself shows a string resource instead of this
	 * text.
	 */
	static final String DELETE = "\u232B";
	static final String CONFIRM = "OK";

	private SoftKeyListener softKeyListener;

	SoftKeyLayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 3 dp is both the keypad's outer padding and each key's margin on every side, so
		// neighbouring keys sit 6 dp apart.
		int gap = dp(3);
		setPadding(gap, gap, gap, gap);
		// getRows is called from this constructor, before any subclass instance field is set, so
		// it must return data that does not depend on those fields, as the static ROWS arrays do.
		for (String[] row : getRows()) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(HORIZONTAL);
			for (String text : row) {
				rowLayout.addView(createKey(context, text), keyParams(gap));
			}
			addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(46)));
		}
	}

	/** The key texts, row by row. */
	abstract String[][] getRows();

	public void setSoftKeyListener(SoftKeyListener listener) {
		this.softKeyListener = listener;
	}

	private LayoutParams keyParams(int gap) {
		// Width 0 with weight 1 splits a row's width evenly, so a ten-key row has narrower keys
		// than a three-key row.
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		params.setMargins(gap, gap, gap, gap);
		return params;
	}

	private View createKey(Context context, final String text) {
		TextView key = new TextView(context);
		key.setGravity(Gravity.CENTER);
		key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		key.setTextColor(getResources().getColor(R.color.coreshared_key_text));
		key.setBackgroundResource(R.drawable.coreshared_key_bg);
		if (CONFIRM.equals(text)) {
			key.setText(R.string.coreshared_key_confirm);
		} else if (DELETE.equals(text)) {
			key.setText(R.string.coreshared_key_delete);
		} else {
			key.setText(text);
		}
		key.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A key pressed before a listener is set does nothing.
				if (softKeyListener == null) {
					return;
				}
				if (CONFIRM.equals(text)) {
					softKeyListener.onConfirm();
				} else if (DELETE.equals(text)) {
					softKeyListener.onDelete();
				} else {
					softKeyListener.onKeyPressed(new SoftKey(text));
				}
			}
		});
		return key;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
