package com.obbetor.jdd.widget.cardview;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.obbetor.jdd.R;

/**
 * Page transformer of the hot-match cards: the card in the middle is drawn larger and with a
 * deeper shadow than its neighbours, which shrink as they move off centre.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

	/** How much larger the centred card is drawn while scaling is on. */
	private static final float SCALE = 0.1f;

	private final ViewPager viewPager;
	private final CardPagerAdapter adapter;
	private boolean scalingEnabled = false;

	public ShadowTransformer(ViewPager viewPager, CardPagerAdapter adapter) {
		this.viewPager = viewPager;
		this.adapter = adapter;
	}

	public void enableScaling(boolean enable) {
		scalingEnabled = enable;
		viewPager.requestLayout();
	}

	@Override
	public void transformPage(View page, float position) {
		// position is measured from the pager's left padding, where the centred card starts.
		float width = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
		float offset = width > 0 ? position - viewPager.getPaddingLeft() / width : position;
		float closeness = Math.max(0f, 1f - Math.min(1f, Math.abs(offset)));
		float scale = scalingEnabled ? 1f + SCALE * closeness : 1f;
		page.setScaleX(scale);
		page.setScaleY(scale);
		CardView card = (CardView) page.findViewById(R.id.card_view);
		float base = adapter.getBaseElevation();
		if (card != null && base > 0) {
			card.setCardElevation(base + base * 2 * closeness);
		}
	}
}
