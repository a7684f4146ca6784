package com.obbetor.jdd.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.util.DynArrayInt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A grid of numbered balls to pick from, seven to a row, each with its miss count below it when
 * the miss switch is on.
 * <p>
 * The grid works on the DynArrayInt handed to setSelections (or its own empty one): a tap adds or
 * removes that ball's number in that very object (kept in ascending order), redraws, then calls
 * the OnTagSelectedListener with the grid's tag and the number, and the OnSelectionChangeListener.
 * A screen that changes the object itself calls setSelections again to redraw.
 */
public class BallGridView extends LinearLayout {

    public enum BallType {
        RED_BALL, BLUE_BALL
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged();
    }

    public interface OnTagSelectedListener {
        void onTagSelected(int tag, int ball);
    }

    private static final int COLUMNS = 7;
    private static final int RED = 0xffd53a3e;
    private static final int BLUE = 0xff2f7fd6;
    private static final int MISS_TEXT = 0xff999999;

    private int start = 1;
    private int count = 0;
    private String format = "%02d";
    private BallType type = BallType.RED_BALL;
    private int tag;
    private int[] missValue;
    private int[] missMaxValue;
    private boolean missSwitch;
    private DynArrayInt selections = new DynArrayInt();
    private OnSelectionChangeListener listener;
    private OnTagSelectedListener selectedListener;

    private final List<TextView> ballViews = new ArrayList<TextView>();
    private final List<TextView> missViews = new ArrayList<TextView>();

    public BallGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BallGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Balls start, start + 1, … (count of them), shown as two digits. */
    public void setBallContent(int start, int count) {
        setBallContent(start, count, "%02d");
    }

    /** Balls start, start + 1, … (count of them), shown with the format, e.g. "%d" for digits. */
    public void setBallContent(int start, int count, String format) {
        this.start = start;
        this.count = count;
        this.format = format;
        build();
    }

    public void setType(BallType type) {
        this.type = type;
        build();
    }

    /** The tag handed to the OnTagSelectedListener, telling the grids of a screen apart. */
    public void setTAG(int tag) {
        this.tag = tag;
    }

    /** Miss counts, one per ball in grid order; read again at every redraw. */
    public void setMissValue(int[] missValue) {
        this.missValue = missValue;
        refresh();
    }

    /** The highest miss counts on record, one per ball; a ball missing that long shows it in red. */
    public void setMissMaxValue(int[] missMaxValue) {
        this.missMaxValue = missMaxValue;
        refresh();
    }

    public void setMissSwitch(boolean on) {
        this.missSwitch = on;
        refresh();
    }

    /** Makes the given object the grid's selection and shows it. */
    public void setSelections(DynArrayInt selections) {
        this.selections = selections != null ? selections : new DynArrayInt();
        refresh();
    }

    public DynArrayInt getSelections() {
        return selections;
    }

    public int getSelectCount() {
        return selections.getSize();
    }

    public void setListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedListener(OnTagSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    private void build() {
        removeAllViews();
        ballViews.clear();
        missViews.clear();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(makeCell(start + i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    private View makeCell(final int number) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(3);
        cell.setPadding(0, pad, 0, pad);

        TextView ball = new TextView(getContext());
        ball.setGravity(Gravity.CENTER);
        ball.setText(String.format(Locale.US, format, number));
        ball.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ball.setBackgroundDrawable(ballBackground());
        ball.setClickable(true);
        ball.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(number);
            }
        });
        cell.addView(ball, new LayoutParams(dp(34), dp(34)));

        TextView miss = new TextView(getContext());
        miss.setGravity(Gravity.CENTER);
        miss.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        cell.addView(miss, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ballViews.add(ball);
        missViews.add(miss);
        return cell;
    }

    private void toggle(int number) {
        if (selections.contains(number)) {
            selections.removeValue(number);
        } else {
            int[] sorted = selections.getAllInt();
            selections.clear();
            boolean added = false;
            for (int value : sorted) {
                if (!added && number < value) {
                    selections.add(number);
                    added = true;
                }
                selections.add(value);
            }
            if (!added) {
                selections.add(number);
            }
        }
        refresh();
        if (selectedListener != null) {
            selectedListener.onTagSelected(tag, number);
        }
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    private void refresh() {
        int color = type == BallType.BLUE_BALL ? BLUE : RED;
        for (int i = 0; i < ballViews.size(); i++) {
            TextView ball = ballViews.get(i);
            boolean selected = selections.contains(start + i);
            ball.setSelected(selected);
            ball.setTextColor(selected ? Color.WHITE : color);

            TextView miss = missViews.get(i);
            if (missSwitch && missValue != null && i < missValue.length) {
                int value = missValue[i];
                boolean atMax = missMaxValue != null && i < missMaxValue.length && missMaxValue[i] > 0
                        && value >= missMaxValue[i];
                miss.setText(String.valueOf(value));
                miss.setTextColor(atMax ? RED : MISS_TEXT);
                miss.setVisibility(VISIBLE);
            } else {
                miss.setText("");
                miss.setVisibility(missSwitch ? INVISIBLE : GONE);
            }
        }
    }

    private StateListDrawable ballBackground() {
        int color = type == BallType.BLUE_BALL ? BLUE : RED;
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(Color.WHITE);
        normal.setStroke(dp(1), 0xffdddddd);
        GradientDrawable selected = new GradientDrawable();
        selected.setShape(GradientDrawable.OVAL);
        selected.setColor(color);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        states.addState(new int[0], normal);
        return states;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
