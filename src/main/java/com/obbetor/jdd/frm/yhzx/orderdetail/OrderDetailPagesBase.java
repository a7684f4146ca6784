package com.obbetor.jdd.frm.yhzx.orderdetail;

import android.content.Context;
import android.text.Spanned;
import android.view.View;

/**
 * The detail of a number-lottery order as a set of titled pages (scheme details, number details),
 * with the draw block above them and the bet lines on their own.
 */
public abstract class OrderDetailPagesBase {

    private final Context context;

    public OrderDetailPagesBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract Spanned getPageTitle(int index);

    /** Text shown beside the page's title, or null. */
    public abstract String getPageSubtitle(int index);

    public abstract int getPageCount();

    /** The page's content, or null when there is nothing to show. */
    public abstract View createPageView(int position);

    /** The page's title was tapped. */
    public abstract void onPageClicked(int position);

    /** The draw block shown above the pages. */
    public abstract View createDetailView();

    /** The bet lines of the order. */
    public abstract View createNumberView();
}
