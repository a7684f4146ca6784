package com.obbetor.jdd.experts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.yhzx.JddPayActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshExpandableListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import com.obbetor.jdd.push.LoginManager;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** What the experts' tests share: the way a user reaches the experts' tab, logs in, and taps a text. */
final class Steps {

    private Steps() {
    }

    /** The program's start as far as the main shell, then a tap on its 大神 tab. */
    static JddMainActivity openHall() {
        Screens.networkUp();
        JddMainActivity main = Screens.start(JddMainActivity.class);
        tap(main, "大神");
        return main;
    }

    /** The call the login screen makes, with a seed user of stubs/data/users.json. */
    static void login(String name) throws Exception {
        JSONObject params = new JSONObject();
        params.put("name", name);
        params.put("pw", "abc12345");
        params.put("usertype", "1");
        LoginManager.getInstance().loginWithUserData(params, false, 1);
        Screens.waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GlobalState.getInstance().isComplete();
            }
        });
        Screens.settle();
    }

    /**
     * On the login screen that the given activity asked for: types a seed user's name and password, taps
     * 登录, and hands the screen's result back to the activity that asked, as the system would.
     */
    static void loginOnScreen(Activity from, String name) throws Exception {
        final Activity login = Screens.next(from);
        if (!(login instanceof LoginActivity)) {
            throw new AssertionError("not the login screen: " + login);
        }
        ((EditText) login.findViewById(R.id.et_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("abc12345");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        returnFrom(login, from);
    }

    /** Hands the result of a finished screen back to the one that started it, as the system would. */
    static void returnFrom(Activity finished, Activity to) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Screens.settle();
    }

    /**
     * From the main shell to the football confirm screen's 我要推荐: 竞彩足球, 主胜 of the first two of
     * tomorrow's matches, 确定. Returns the screen 我要推荐 opened.
     */
    static Activity recommendScreen(JddMainActivity main) throws Exception {
        tap(main, "竞彩足球");
        Activity football = Screens.next(main);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + 86400000L));
        ExpandableListView matches = (ExpandableListView) football.findViewById(R.id.prelv_matches);
        boolean inTomorrow = false;
        int picked = 0;
        for (int i = 0; i < matches.getChildCount() && picked < 2; i++) {
            View row = matches.getChildAt(i);
            TextView day = (TextView) row.findViewById(R.id.item_group_title);
            if (day != null) {
                inTomorrow = day.getText().toString().contains(tomorrow);
            } else if (inTomorrow && row.findViewById(R.id.btn_item_s) != null) {
                row.findViewById(R.id.btn_item_s).performClick();
                picked++;
            }
        }
        Screens.settle();
        tap(football, "确定");
        Activity confirm = Screens.next(football);
        tap(confirm, "我要推荐");
        return Screens.next(confirm);
    }

    /** 确认支付 on the pay screen, then 继续购彩 on the dialog of success; the result goes back. */
    static void pay(Activity pay, Activity to) throws Exception {
        if (!(pay instanceof JddPayActivity)) {
            throw new AssertionError("not the pay screen: " + pay);
        }
        Screens.payTap(pay);
        dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle();
        returnFrom(pay, to);
    }

    /** 查看详情 on the hall's feed row of the expert's open scheme. */
    static Activity detailOf(JddMainActivity main, String expert) throws Exception {
        ExpandableListView list = ((PullToRefreshExpandableListView)
                main.findViewById(R.id.lv_god_main)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View detail = row.findViewById(R.id.tv_goto_detail);
            if (detail != null && expert.equals(((TextView) row.findViewById(R.id.tv_god_name)).getText().toString())) {
                detail.performClick();
                return Screens.next(main);
            }
        }
        throw new AssertionError("no scheme of " + expert + " in the feed");
    }

    /** The view of the activity's page (fragment) of the given kind. */
    static View page(Activity a, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + a.getClass().getSimpleName());
    }

    /** The dialog of the kind on screen (the last one shown). */
    static <D extends Dialog> D dialog(Class<D> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }

    /** Scrolls the list to its end and drags it up, as a user asks for the next page. */
    static void pullUp(PullToRefreshBase<?> view) {
        AbsListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        Screens.pass(Duration.ofMillis(200));
        drag(view, -300);
    }

    /** Drags the list down from its top, as a user asks for a reload. */
    static void pullDown(PullToRefreshBase<?> view) {
        view.getRefreshableView().setSelection(0);
        Screens.pass(Duration.ofMillis(200));
        drag(view, 400);
    }

    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 3f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        Screens.settle();
    }

    /** Clicks the shown view with the text (or the nearest clickable parent) and lets answers arrive. */
    static View tap(Activity a, String text) {
        return tap(a.getWindow().getDecorView(), text);
    }

    static View tap(View root, String text) {
        View v = Screens.withText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen:\n" + dump(root));
        }
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View) {
            c = (View) c.getParent();
        }
        c.performClick();
        Screens.settle();
        // lets a layout pass run, so that lists show what their adapters now hold
        Screens.pass(Duration.ofMillis(100));
        return v;
    }

    static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, "", out);
        return out.toString();
    }

    private static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " @" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0
                ? " \"" + ((TextView) v).getText() + "\"" : "";
        out.append(indent).append(v.getClass().getSimpleName()).append(id).append(text).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
