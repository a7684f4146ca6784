package com.obbetor.jdd.frm.yhzx.orderdetail;

import android.view.View;

/**
 * Builds the parts of an order detail page that shows a sports bet: the draw block above
 * (createEmptyView), the bet itself (createItemView) and the order facts below (createFooterView).
 */
public interface OrderDetailRenderer {

    View createItemView(int position);

    View createEmptyView();

    View createFooterView();

    /** The kind of page this renderer builds: 1 for a bet shown as one section. */
    int getItemType();
}
