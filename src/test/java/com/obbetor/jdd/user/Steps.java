package com.obbetor.jdd.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.Fc3dListActivity;
import com.obbetor.jdd.push.ListenerRegistry;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.RedDotUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the user area's tests share: the user-centre tab, logging in, typing and tapping, results. */
final class Steps {

    private Steps() {
    }

    /** Clears what lives on in the JVM between tests: the logged-in user and the login singletons. */
    static void freshApp() throws Exception {
        GlobalState.getInstance().reset();
        GlobalState.getInstance().setReady(true);
        for (Class<?> type : new Class<?>[]{LoginManager.class, ListenerRegistry.class, RedDotUtils.class}) {
            Field f = type.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The FC3D list screen as the pick screen opens it, with five random direct picks (10 yuan). */
    static Activity buyScreen() throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), Fc3dListActivity.class);
        it.putExtra("PlayTypeID", 602);
        it.putExtra("LotID", 6);
        Activity list = Screens.start(Fc3dListActivity.class, it);
        Steps.tap(list, R.id.buy_11x5_ll_random5);
        Screens.pause();
        return list;
    }

    /** A chase of the buy screen's picks over the given issues, paid from the balance with the pay password. */
    static void payChase(String issues, String payPassword) throws Exception {
        Activity list = buyScreen();
        type(list, R.id.buy_ssqxhlb_zhuihao, issues);
        tap(list, R.id.ticket_order_button);
        Activity pay = Screens.next(list);
        Screens.pause();
        Screens.payTap(pay);
        input(payPassword);
        press("确定");
    }

    /** The app's main screen as it comes up on a device with the network, on its user-centre tab. */
    static ActivityController<JddMainActivity> userTab() {
        Screens.networkUp();
        ActivityController<JddMainActivity> main = Robolectric.buildActivity(JddMainActivity.class).setup();
        Screens.settle();
        tab(main.get(), "我的");
        return main;
    }

    /** Taps a tab of the main screen's tab strip. */
    static void tab(JddMainActivity main, String name) {
        ((View) Screens.withText(main.findViewById(R.id.tabs), name).getParent()).performClick();
        Screens.settle();
    }

    /** The user comes back to the main screen from the screens opened over it. */
    static void backTo(ActivityController<? extends Activity> c) {
        c.pause().stop().restart().start().resume();
        Screens.settle();
    }

    /** Logs in the way the login screen does (LoginManager), and waits for the answer. */
    static void login(String name, String password) throws Exception {
        JSONObject params = new JSONObject();
        params.put("name", name);
        params.put("pw", password);
        params.put("usertype", "1");
        LoginManager.getInstance().loginWithUserData(params, false, 1);
        Screens.waitUntil(() -> !LoginManager.getInstance().getRequesting());
        Screens.settle();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.settle();
    }

    static void tap(Activity a, String text) {
        View v = Screens.withText(a, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName());
        }
        // a touch on a view that takes no taps goes to the first parent that does
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        Screens.settle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the finished activity's result to the one that started it, as the system does. */
    static void result(Activity finished, Activity caller) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " has not finished");
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Screens.settle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextIntent(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The dialog shown last, while it is still showing. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        return d;
    }

    /** Types into the input field of the (material) dialog shown last. */
    static void input(String text) {
        ((MaterialDialog) dialog()).getInputEditText().setText(text);
    }

    /** Taps the positive button of the (material) dialog shown last, whatever it says. */
    static void confirm() {
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Screens.settle();
    }

    /** Taps the view with this text in the dialog shown last. */
    static void press(String text) {
        View v = Screens.withText(dialog().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        v.performClick();
        Screens.settle();
    }
}
