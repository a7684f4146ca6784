package com.obbetor.jdd.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the main screen's tabs, driven by the AdvancedPagerSlidingTabStrip.
 */
public class APSTSViewPager extends ViewPager {

	public APSTSViewPager(Context context) {
		super(context);
	}

	public APSTSViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
