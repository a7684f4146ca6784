/*
 * Lays the children in a row with the first stretched to the row's width, so the others sit past
 * the right edge. It reveals them by scrolling its contents horizontally. Once a gesture has moved
 * sideways beyond the touch slop, the touch handlers scroll between 0 and the menu's total width,
 * then snap fully open or shut on release.
 */
package com.obbetor.jdd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A list row whose first child is the content and whose other children are a menu (e.g. a
 * "hide" button) to its right, revealed by swiping the row to the left.
 */
public class SwipeMenuLayout extends LinearLayout {

    private boolean swipeEnabled = true;
    private float downX;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Turning swipes off also shuts a menu that is open, so the row is not left open.
     */
    public SwipeMenuLayout setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) {
            closeMenu();
        }
        return this;
    }

    /**
     * This acts only once the content child exists, so call it after the children are added.
     */
    public SwipeMenuLayout setContentClickable(boolean clickable) {
        if (getChildCount() > 0) {
            getChildAt(0).setClickable(clickable);
        }
        return this;
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }

    private int menuWidth() {
        int width = 0;
        // Sums the children after the first. With no menu children the sum is 0, which keeps the
        // row from scrolling at all.
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content fills the row's width; the menu lies beyond the right edge.
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed side by side from x 0, ignoring padding. The menu therefore starts
        // exactly at the row's width, and scroll x from 0 to menuWidth() reveals it.
        int left = 0;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), height);
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Stops the enclosing list from taking the gesture once a sideways drag has
                    // begun. Only horizontal travel is tested here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the scroll: from scroll 0, lastX 300 and x 270
                // give 30. The clamp keeps the value between shut and fully open.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
                lastX = ev.getX();
                return true;
            // With two 80 px buttons the menu is 160 wide, so a release at scroll 90 opens it to
            // 160 and a release at 70 shuts it to 0.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps open when dragged past half the menu, else shut.
                scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
