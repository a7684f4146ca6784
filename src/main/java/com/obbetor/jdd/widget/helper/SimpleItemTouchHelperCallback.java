/*
 * Lets a RecyclerView's items be reordered by long-press drag. ItemTouchHelper asks
 * getMovementFlags which directions an item may move, then calls onMove each time the dragged
 * holder passes over another. The move is handed to the ItemTouchHelperAdapter, whose answer
 * decides whether the helper treats it as done. Holders that implement ItemTouchHelperViewHolder
 * are told when the drag starts and when it ends.
 */
package com.obbetor.jdd.widget.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper callback that lets items be reordered by a long-press drag (in every direction
 * in a grid, up and down in a list) and reports moves to the ItemTouchHelperAdapter. Items are not
 * swiped away.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

	private final ItemTouchHelperAdapter adapter;

	public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		int dragFlags;
		// A grid has neighbours on all four sides, so items may travel sideways too; any other
		// layout manager allows vertical drags only.
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		} else {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		}
		// The swipe flags are 0, so no swipe direction is ever allowed.
		return makeMovementFlags(dragFlags, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// A holder never takes the place of a holder of another view type.
		if (source.getItemViewType() != target.getItemViewType()) {
			return false;
		}
		return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		adapter.onItemDismiss(viewHolder.getAdapterPosition());
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// Any non-idle state, here a drag, marks the holder as picked up; the return to idle is
		// handled in clearView.
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
			((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		if (viewHolder instanceof ItemTouchHelperViewHolder) {
			((ItemTouchHelperViewHolder) viewHolder).onItemClear();
		}
	}
}
