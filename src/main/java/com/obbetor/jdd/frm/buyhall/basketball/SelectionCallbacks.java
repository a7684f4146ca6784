package com.obbetor.jdd.frm.buyhall.basketball;

/**
 * What the basketball hall hears from its match lists.
 */
public interface SelectionCallbacks {

    /** A play type was picked in a row (the BasketBallPlayType's trait id). */
    void onTypeSelected(byte typeId);

    /** The number of matches with picks is now newSelectedNum. */
    void onSelectionChanged(int newSelectedNum);
}
