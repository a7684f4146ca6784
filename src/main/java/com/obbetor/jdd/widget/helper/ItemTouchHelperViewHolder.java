package com.obbetor.jdd.widget.helper;

/**
 * A view holder told when its item is picked up for a drag and when it is released.
 */
public interface ItemTouchHelperViewHolder {

	void onItemSelected();

	void onItemClear();
}
