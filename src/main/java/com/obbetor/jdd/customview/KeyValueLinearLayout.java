/*
 * Builds, in code, a vertical list of key/value rows. Builder creates the layout up front. Each
 * addItem appends a horizontal row with a grey key of fixed minimum width and a dark value that
 * takes the rest of the width. build() can insert one-pixel lines between the rows, then returns
 * the layout.
 */
package com.obbetor.jdd.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical list of "key  value" rows, built with Builder, optionally with a divider between rows.
 */
public class KeyValueLinearLayout extends LinearLayout {

    public KeyValueLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public static class Builder {
        private final Context context;
        private final KeyValueLinearLayout layout;
        /**
         * Divider lines are drawn unless this is turned off.
         */
        private boolean showDivider = true;

        public Builder(Context context) {
            this.context = context;
            this.layout = new KeyValueLinearLayout(context);
        }

        public Builder addItem(String key, CharSequence value) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            int pad = dp(8);
            row.setPadding(dp(12), pad, dp(12), pad);
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setTextColor(Color.parseColor("#999999"));
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The minimum width lines the values up in one column when the keys are short.
            keyView.setMinWidth(dp(90));
            TextView valueView = new TextView(context);
            valueView.setText(value);
            valueView.setTextColor(Color.parseColor("#333333"));
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.addView(keyView);
            // Width 0 with weight 1 makes the value take the rest of the row and wrap inside it.
            row.addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            layout.addView(row);
            return this;
        }

        public Builder setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
            return this;
        }

        public KeyValueLinearLayout build() {
            if (showDivider) {
                // Going backwards means inserting at i doesn't shift rows not yet handled, and
                // stopping before 0 puts no line above the first row. With 3 rows, lines go in at
                // 2 and then at 1: row, line, row, line, row.
                for (int i = layout.getChildCount() - 1; i > 0; i--) {
                    View line = new View(context);
                    line.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    // A height of 1 is one pixel, not one dp.
                    layout.addView(line, i, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                }
            }
            return layout;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
