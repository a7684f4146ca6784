package com.obbetor.jdd.widget.viewpage;

/**
 * Margins in pixels of the dot shown on a tab of {@link AdvancedPagerSlidingTabStrip}.
 */
public class TipsMargins {

	public final int leftMargin;
	public final int topMargin;
	public final int rightMargin;
	public final int bottomMargin;

	public TipsMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
	}
}
