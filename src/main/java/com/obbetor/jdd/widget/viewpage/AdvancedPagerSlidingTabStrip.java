/*
 * Builds the bottom tab bar from a ViewPager's adapter. setViewPager hooks this strip's page
 * listener and calls buildTabs, which makes one weighted RelativeLayout per page holding a centred
 * title and a hidden dot. When a page is selected, updateTabStyles recolours every title and, for
 * a PageIconProvider adapter, swaps in the normal or selected icon. Dots are kept by page position
 * in dots and toggled by showDot and hideDot. All pager events are also passed on to the listener
 * given through setOnPageChangeListener.
 */
package com.obbetor.jdd.widget.viewpage;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetor.jdd.R;

/**
 * The bottom bar of the main screen: one equal-width tab per page of a ViewPager, each with an
 * icon above its title, and a dot that can be shown on a tab to say there is something new. The
 * adapter supplies the icons through {@link PageIconProvider} and places the dots through
 * {@link TipsProvider}.
 */
public class AdvancedPagerSlidingTabStrip extends LinearLayout {

	/** Icons of a tab: normal, selected, and optional bounds (null for the icon's own size). */
	public interface PageIconProvider {
		/**
		 * A null or 0 result means the tab shows no icon.
		 */
		Integer getPageIcon(int position);

		Integer getPageSelectIcon(int position);

		Rect getPageIconBounds(int position);
	}

	/**
	 * Where a tab's dot goes: RelativeLayout rules (e.g. ALIGN_PARENT_RIGHT) and margins, and the
	 * drawable (null for a small red circle).
	 */
	public interface TipsProvider {
		/**
		 * Each entry goes to addRule with no anchor view, so only rules that need no sibling fit,
		 * such as parent alignments; a null array adds no rules.
		 */
		int[] getTipsRule(int position);

		TipsMargins getTipsMargins(int position);

		Drawable getTipsDrawable(int position);
	}

	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegateListener;
	/**
	 * Index of the tab drawn as selected; it is read from the pager on each rebuild and updated in
	 * onPageSelected.
	 */
	private int selectedPosition;
	/**
	 * Dot views keyed by page position; a position with no tab has no entry, so showDot and
	 * hideDot ignore it.
	 */
	private final SparseArray<View> dots = new SparseArray<View>();

	/**
	 * A single instance, so setViewPager can remove exactly the listener it added.
	 */
	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (delegateListener != null) {
				delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Stored before updateTabStyles runs, because that method reads it to pick each tab's
			// colour and icon.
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

	public AdvancedPagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager pager) {
		// Detaching from the old pager first stops it from driving this strip after a switch.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		// pager must not be null, since it is used here and in buildTabs straight away.
		pager.addOnPageChangeListener(pageListener);
		buildTabs();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	public void showDot(int position) {
		View dot = dots.get(position);
		if (dot != null) {
			dot.setVisibility(View.VISIBLE);
		}
	}

	public void hideDot(int position) {
		View dot = dots.get(position);
		if (dot != null) {
			dot.setVisibility(View.GONE);
		}
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void buildTabs() {
		// A rebuild drops all tabs and dots, so any dot shown before comes back hidden.
		removeAllViews();
		dots.clear();
		PagerAdapter adapter = pager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			RelativeLayout tab = new RelativeLayout(getContext());
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passing false jumps straight to the page, with no smooth-scroll animation.
					pager.setCurrentItem(position, false);
				}
			});

			TextView title = new TextView(getContext());
			CharSequence text = adapter.getPageTitle(i);
			title.setText(text == null ? "" : text);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			title.setCompoundDrawablePadding(dp(2));
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			// The title is added first so that it is child 0 of the tab, which updateTabStyles
			// relies on.
			tab.addView(title, titleParams);

			View dot = new View(getContext());
			Drawable dotDrawable = null;
			RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(dp(8), dp(8));
			// An adapter that is not a TipsProvider gets the default 8 dp circle at the tab's
			// top-left corner, since no rules or margins are added.
			if (adapter instanceof TipsProvider) {
				TipsProvider tips = (TipsProvider) adapter;
				dotDrawable = tips.getTipsDrawable(i);
				int[] rules = tips.getTipsRule(i);
				if (rules != null) {
					for (int rule : rules) {
						dotParams.addRule(rule);
					}
				}
				TipsMargins margins = tips.getTipsMargins(i);
				if (margins != null) {
					dotParams.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin,
							margins.bottomMargin);
				}
			}
			// The default circle is also used when a TipsProvider returns a null drawable.
			if (dotDrawable == null) {
				GradientDrawable circle = new GradientDrawable();
				circle.setShape(GradientDrawable.OVAL);
				circle.setColor(ContextCompat.getColor(getContext(), R.color.coreshared_tab_dot));
				dotDrawable = circle;
			}
			dot.setBackgroundDrawable(dotDrawable);
			dot.setVisibility(View.GONE);
			tab.addView(dot, dotParams);
			dots.put(i, dot);

			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Read after the tabs exist, so the pager's current page is styled at once.
		selectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		for (int i = 0; i < getChildCount(); i++) {
			RelativeLayout tab = (RelativeLayout) getChildAt(i);
			TextView title = (TextView) tab.getChildAt(0);
			boolean selected = i == selectedPosition;
			title.setTextColor(ContextCompat.getColor(getContext(),
					selected ? R.color.coreshared_tab_text_selected : R.color.coreshared_tab_text));
			// If the adapter is not a PageIconProvider, the titles' drawables are left untouched
			// and only the colour changes.
			if (adapter instanceof PageIconProvider) {
				PageIconProvider icons = (PageIconProvider) adapter;
				Integer iconRes = selected ? icons.getPageSelectIcon(i) : icons.getPageIcon(i);
				// A null or 0 resource gives no icon, and setCompoundDrawables then clears the top
				// drawable.
				Drawable icon = iconRes == null || iconRes == 0 ? null
						: ContextCompat.getDrawable(getContext(), iconRes);
				if (icon != null) {
					Rect bounds = icons.getPageIconBounds(i);
					if (bounds != null) {
						// setCompoundDrawables draws a drawable only within its bounds, so an icon
						// without bounds would not show; the intrinsic size is the fallback.
						icon.setBounds(bounds);
					} else {
						icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
					}
				}
				title.setCompoundDrawables(null, icon, null, null);
			}
		}
	}
}
