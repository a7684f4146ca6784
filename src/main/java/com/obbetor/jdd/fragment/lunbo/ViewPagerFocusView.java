/*
 * Draws count dots centred in the view; setCount and setCurrentIndex store the value and call
 * invalidate so onDraw repaints. Nothing is drawn when count is 0 or less, and an index outside
 * the range leaves every dot translucent.
 */
package com.obbetor.jdd.fragment.lunbo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The banner's page indicator: one dot per page, the current one filled white and the others
 * translucent, centred in the view.
 */
public class ViewPagerFocusView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count = 0;
	private int currentIndex = 0;

	public ViewPagerFocusView(Context context) {
		super(context);
	}

	public ViewPagerFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	public void setCurrentIndex(int index) {
		this.currentIndex = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count <= 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float radius = 3 * density;
		float gap = 8 * density;
		// Total width of the row of dots: with count 3 and density 2, radius is 6, gap is 16, and
		// width is 3*12 + 2*16 = 68 px.
		float width = count * radius * 2 + (count - 1) * gap;
		// Starts at the centre of the first dot, one radius in from the row's left edge.
		float x = (getWidth() - width) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// 0x80FFFFFF is white at about half opacity.
			paint.setColor(i == currentIndex ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x, y, radius, paint);
			x += radius * 2 + gap;
		}
	}
}
