package com.obbetor.jdd.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.yhzx.JddPayActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.push.LoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.Orders;
import server.StandInServer;

/**
 * What the sports tests share: a logged-in seed user, the home grid and its "more" list, rows found
 * by team, popups and dialogs, and the pay screen that every buy screen hands its order to.
 */
final class Sports {

    static final String USER = "tester01";
    static final double BALANCE = 500;

    private Sports() {
    }

    /** Forgets the last test's user (GlobalState and the login singleton live on across tests). */
    static void reset() {
        LoginManager.getInstance().logout();
        GlobalState.ballCounts.clear();
    }

    /** The program's start: the main screen, its first tab with the lottery grid. */
    static Activity home() {
        Screens.networkUp();
        return Screens.start(JddMainActivity.class);
    }

    /** Logs the seed user in on the login screen. */
    static void login() throws Exception {
        Activity login = Screens.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_name)).setText(USER);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("abc12345");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitUntil(() -> GlobalState.getInstance().isComplete());
    }

    /** Taps a lottery on the home grid and starts the screen it opens. */
    static Activity open(Activity home, String lottery) throws Exception {
        tap((View) view(home.findViewById(R.id.home_lotts_gridview), lottery).getParent());
        return Screens.next(home);
    }

    /** Taps "更多彩种" on the home grid, then the lottery on the list it opens, and starts that screen. */
    static Activity openMore(Activity home, String lottery) throws Exception {
        Activity more = open(home, "更多彩种");
        tap((View) view(more.getWindow().getDecorView(), lottery).getParent());
        return Screens.next(more);
    }

    /** The row of a match list with a text that names the team. */
    static View row(ViewGroup list, String team) {
        for (View r : rows(list)) {
            if (names(r, team)) {
                return r;
            }
        }
        throw new AssertionError("no row of " + team);
    }

    private static boolean names(View v, String team) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(team)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (names(((ViewGroup) v).getChildAt(i), team)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The match rows of a list, in order. */
    static List<View> rows(ViewGroup list) {
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_item_hteam) != null) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    /** A match's MID in the 202 answers: the weekday digit of its day (today + day) and its number. */
    static String mid(int day, int number) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, day);
        int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
        return (weekday == 0 ? 7 : weekday) + String.format("%03d", number);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static View view(View root, String text) {
        View v = Screens.withText(root, text);
        assertNotNull("no view \"" + text + "\"", v);
        return v;
    }

    static void tap(View v) {
        v.performClick();
        Screens.settle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** The popup window shown last. */
    static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", p);
        return p;
    }

    /** The dialog shown last, while it shows. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        return d;
    }

    /** In a picker dialog (its option cells are the clickable texts without an id), taps cells, then OK. */
    static void pick(int... cells) {
        Dialog d = dialog();
        List<View> options = new ArrayList<View>();
        cells(d.getWindow().getDecorView(), options);
        for (int c : cells) {
            options.get(c).performClick();
        }
        tap(d.findViewById(R.id.hhtz_jczq_ok));
    }

    private static void cells(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && !(v instanceof Button) && v.getId() == View.NO_ID && v.isClickable()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                cells(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The pay screen that the buy screen opened: pays from the balance, sees the success dialog and
     * taps its 查看方案 (which opens the order's detail), and hands the pay screen's result back to the buy
     * screen as the system does. Returns the pay screen.
     */
    static Activity pay(Activity buyScreen) throws Exception {
        Activity pay = Screens.next(buyScreen);
        assertEquals(JddPayActivity.class, pay.getClass());
        Screens.payTap(pay);
        // the success dialog, among those shown: a screen left open by an earlier test may show its loading one
        Screens.waitUntil(() -> success() != null);
        AlertDialog done = success();
        view(done.getWindow().getDecorView(), "购买成功");
        tap(done.getButton(DialogInterface.BUTTON_POSITIVE));
        result(pay, buyScreen);
        return pay;
    }

    private static AlertDialog success() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Hands a finished activity's result to the one that started it, as the system does. */
    static void result(Activity finished, Activity caller) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " has not finished");
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Screens.settle();
    }

    static Accounts.User user(StandInServer server) {
        return server.part(Accounts.class).byName(USER);
    }

    /** The seed user's only order in the stand-in, paid; its ticket body {playid, number}. */
    static JSONObject paidTicket(StandInServer server) {
        List<JSONObject> orders = server.part(Orders.class).of(user(server).id);
        assertEquals(1, orders.size());
        assertEquals(true, orders.get(0).getBooleanValue("paid"));
        return com.alibaba.fastjson.JSON.parseArray(orders.get(0).getString("number")).getJSONObject(0);
    }

    static JSONObject order(StandInServer server) {
        return server.part(Orders.class).of(user(server).id).get(0);
    }
}
