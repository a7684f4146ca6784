/*
 * Draws a scrollable row of text tabs for a ViewPager. setViewPager attaches this strip's
 * listener, and notifyDataSetChanged builds one TextView per page. onPageScrolled stores the
 * current page and swipe fraction, scrolls the strip to keep that tab in view, and redraws. onDraw
 * paints the underline, an indicator that slides between the current and next tab, and dividers
 * between tabs. onPageSelected only recolours the titles, and every event is passed on to the
 * listener from setOnPageChangeListener.
 */
package com.obbetor.jdd.widget.viewpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs over a ViewPager, one per page titled by the adapter's getPageTitle. The
 * current tab is drawn in the selected colour over an indicator line that follows the swipe.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The scroll view's single child: tabs are added to it, and its width is what scrolls.
	 */
	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegateListener;
	/**
	 * The page the indicator starts from during a swipe, with currentPositionOffset as the
	 * fraction of the way to the next page; both are set in onPageScrolled and read by onDraw.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	/**
	 * The page whose title uses selectedTextColor; it changes only on onPageSelected or a rebuild,
	 * not partway through a swipe.
	 */
	private int selectedPosition;

	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFFE23A3A;
	private int indicatorColor = 0xFFE23A3A;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int dividerWidth;
	private int tabPadding;
	private float textSize;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Skips scroll events for a page whose tab has not been built.
			if (position < tabsContainer.getChildCount()) {
				View tab = tabsContainer.getChildAt(position);
				// Places the swiped-to point one third of the way in from the strip's left edge;
				// for example, a tab with left 300 px, width 200, offset 0.5 and strip width 900
				// gives 300 + 100 − 300 = 100.
				smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
			}
			invalidate();
			if (delegateListener != null) {
				delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
			if (delegateListener != null) {
				delegateListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegateListener != null) {
				delegateListener.onPageScrollStateChanged(state);
			}
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stretches the container to the view's width when the tabs are narrower than the strip.
		setFillViewport(true);
		// Lets onDraw run for this ViewGroup, which could otherwise skip it, so the indicator gets
		// drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		dividerWidth = dp(1);
		tabPadding = dp(16);
		// The size is converted to pixels once here and applied with COMPLEX_UNIT_PX, so it is not
		// scaled twice.
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		// Removing the old pager's listener first stops a replaced pager from moving this strip.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	/**
	 * Builds the tabs again from the pager's adapter, e.g. after the page titles changed.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Changes the page through the pager; its listener then moves the indicator
					// and recolours the tabs.
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the container's width.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Both indices are reset to the pager's page, so after a rebuild the indicator and the
		// selected colour start on the same tab.
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		updateTabStyles();
		invalidate();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
	}

	public void setTextColorResource(int resId) {
		textColor = ContextCompat.getColor(getContext(), resId);
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		selectedTextColor = ContextCompat.getColor(getContext(), resId);
		updateTabStyles();
	}

	public void setIndicatorColorResource(int resId) {
		indicatorColor = ContextCompat.getColor(getContext(), resId);
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		dividerColor = ContextCompat.getColor(getContext(), resId);
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		underlineColor = ContextCompat.getColor(getContext(), resId);
		invalidate();
	}

	/** The height in pixels of the line under the whole strip. */
	public void setUnderlineHeight(int underlineHeight) {
		this.underlineHeight = underlineHeight;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int tabCount = tabsContainer.getChildCount();
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();
		rectPaint.setColor(underlineColor);
		// The underline spans the container's full scrollable width along the bottom edge.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// Clamped so that a position past the last tab, after a rebuild with fewer pages, still
		// draws under the last tab.
		View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabCount - 1));
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		// During a swipe the indicator's edges blend between this tab and the next: offset 0.25
		// from a tab at 0–200 toward one at 200–400 gives left 50 and right 250.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// Draws tabCount − 1 lines, one at the right edge of each tab except the last, inset by
		// dividerPadding at top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}
}
