package com.obbetor.jdd.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A touch listener that reports a tap (a press released near where it started) to
 * onTouchClick, for views whose own click handling takes the touches (grids, edit fields). The
 * touches still reach the view.
 */
public abstract class OnTouchClickListener implements View.OnTouchListener {

	private float downX;
	private float downY;

	protected abstract void onTouchClick(View view);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
					onTouchClick(v);
				}
				break;
			default:
				break;
		}
		return false;
	}
}
