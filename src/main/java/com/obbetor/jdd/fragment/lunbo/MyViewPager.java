package com.obbetor.jdd.fragment.lunbo;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The banner pager: while its timer runs it turns to the next page every few seconds. A touch
 * holds the turning until the finger is lifted.
 */
public class MyViewPager extends ViewPager {

	/** Time each banner page stays before the next one. */
	private static final long INTERVAL = 4000;

	private final Handler handler = new Handler();
	private boolean running = false;
	private boolean touching = false;

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			if (!touching && getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startTimer() {
		if (running) {
			return;
		}
		running = true;
		handler.postDelayed(nextPage, INTERVAL);
	}

	public void stopTimer() {
		running = false;
		handler.removeCallbacks(nextPage);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				touching = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopTimer();
		super.onDetachedFromWindow();
	}
}
