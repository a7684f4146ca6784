/*
 * Holds the three views of one ZjqGridAdapter cell, so a recycled cell skips findViewById.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.widget.RelativeLayout;
import android.widget.TextView;

class ZjqCellHolder {
    public RelativeLayout cellLayout;
    public TextView numText;
    public TextView itemText;
}
