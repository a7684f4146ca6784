package com.obbetor.jdd.home;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshExpandableListView;

import org.robolectric.shadows.ShadowDialog;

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

    /**
     * The home quick pick sent to its bet list, which the user leaves with back, saving the numbers; answers
     * the lottery's name ("双色球" or "大乐透") and the numbers as the list showed them.
     */
    public static String[] saveQuickPick(Activity main) throws Exception {
        TextView title = (TextView) scrollTo(main, null, R.id.tv_lotname);
        ((View) title.getParent().getParent()).findViewById(R.id.bt_submit).performClick();
        Activity list = Screens.next(main);
        String numbers = ((TextView) list.findViewById(R.id.buy_ssqxhlb_list_ssq_redball)).getText() + "+"
                + ((TextView) list.findViewById(R.id.buy_ssqxhlb_list_ssq_blueball)).getText();
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Screens.settle();
        if (!list.isFinishing()) {
            throw new AssertionError("the bet list stayed open");
        }
        return new String[]{title.getText().toString().replaceAll("[【】]", ""), numbers};
    }
}
