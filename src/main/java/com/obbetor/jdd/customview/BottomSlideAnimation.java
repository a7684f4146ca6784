/*
 * Slides a view in or out over 500 ms by animating its bottom margin, so the view must have
 * LinearLayout params. The constructor fixes the start and end margins once, and
 * applyTransformation writes the interpolated margin each frame, then hides the view if it ended
 * away from margin 0.
 */
package com.obbetor.jdd.customview;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/***
 * @explain 底部推上推下出现的动画效果
 */
public class BottomSlideAnimation extends Animation {

	private View targetView = null;
	private LinearLayout.LayoutParams layoutParams = null;
	private int startMargin = 0;
	private int endMargin = 0;

	public BottomSlideAnimation(View rightMenuView) {
		initAnimation(rightMenuView, 500);
	}

	private void initAnimation(View rightMenuView, int time) {
		setDuration(time);
		targetView = rightMenuView;
		layoutParams = (LinearLayout.LayoutParams) rightMenuView.getLayoutParams();
		startMargin = layoutParams.bottomMargin;
		// A view at margin 0 slides to minus its own height (height 120 gives -120); any other
		// start margin slides back to 0.
		endMargin = startMargin == 0 ? (0 - rightMenuView.getHeight()) : 0;
		rightMenuView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			layoutParams.bottomMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
			targetView.requestLayout();
		} else {
			layoutParams.bottomMargin = endMargin;
			targetView.requestLayout();
			if (endMargin != 0) {
				targetView.setVisibility(View.GONE);
			}
		}
	}

}
