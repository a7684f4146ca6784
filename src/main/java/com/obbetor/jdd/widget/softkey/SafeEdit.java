package com.obbetor.jdd.widget.softkey;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The bet-multiple field: a tap opens the app's own multiple keypad ({@link SoftKeyBoard})
 * instead of the system keyboard.
 */
public class SafeEdit extends EditText {

	/** Told when the keypad's confirm key closes it. */
	public interface FinishListener {
		void onFinish();
	}

	private FinishListener finishListener;
	private SoftKeyBoard keyboard;

	public SafeEdit(Context context) {
		this(context, null);
	}

	public SafeEdit(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public SafeEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (Build.VERSION.SDK_INT >= 21) {
			setShowSoftInputOnFocus(false);
		}
	}

	public void setSubmit(FinishListener listener) {
		this.finishListener = listener;
	}

	/**
	 * The most characters the field takes (from its length filter), or -1 for no limit.
	 */
	public int getMaxLength() {
		if (Build.VERSION.SDK_INT >= 21) {
			for (InputFilter filter : getFilters()) {
				if (filter instanceof InputFilter.LengthFilter) {
					return ((InputFilter.LengthFilter) filter).getMax();
				}
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()) {
			requestFocus();
			showSoftKeyBoard();
		}
		return handled;
	}

	/** Opens the keypad bound to this field, unless it is already open. */
	protected void showSoftKeyBoard() {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing() || (keyboard != null && keyboard.isShowing())) {
			return;
		}
		keyboard = new SoftKeyBoard(activity);
		keyboard.bindEdit(this);
		keyboard.setFinishListener(finishListener);
		keyboard.showKeyboard();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (keyboard != null) {
			keyboard.dismissKeyboard();
			keyboard = null;
		}
		super.onDetachedFromWindow();
	}

	Activity getActivity() {
		Context context = getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
