package com.obbetor.jdd.home;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshExpandableListView;

/** What the home-feed tests share: scrolling the home list to a row, and pulling it down. */
public final class HomeList {

    private HomeList() {
    }

    public static ExpandableListView list(Activity main) {
        return ((PullToRefreshExpandableListView) main.findViewById(R.id.lv_mh_ptrl_lot)).getRefreshableView();
    }

    /** Scrolls the home list until a shown view has the text (or id, when text is null); answers it, or null. */
    public static View scrollTo(Activity main, String text, int id) {
        ExpandableListView list = list(main);
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            Screens.settle();
            View v = text != null ? Screens.withText(list, text) : list.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The user's pull-down gesture on the home list, far enough to reload. */
    public static void pullDown(Activity main) {
        View ptr = main.findViewById(R.id.lv_mh_ptrl_lot);
        list(main).setSelection(0);
        Screens.settle();
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        float[] ys = {20, 50, 200, 420};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            ptr.dispatchTouchEvent(e);
            e.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 420, 0);
        ptr.dispatchTouchEvent(up);
        up.recycle();
    }
}
