package com.obbetor.jdd.widget.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Starts a drag of a view holder by hand (for example from a drag handle).
 */
public interface OnStartDragListener {

	void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
