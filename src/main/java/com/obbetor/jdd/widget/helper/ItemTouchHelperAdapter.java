package com.obbetor.jdd.widget.helper;

/**
 * An adapter whose items can be moved by drag (and dismissed by swipe) through
 * SimpleItemTouchHelperCallback.
 */
public interface ItemTouchHelperAdapter {

	/** An item was dragged from one position to another; true when the move was taken. */
	boolean onItemMove(int fromPosition, int toPosition);

	/** An item was swiped away. */
	void onItemDismiss(int position);
}
