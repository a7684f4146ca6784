package com.obbetor.jdd.lott;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.push.LoginManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import server.Accounts;
import server.Clock;
import server.Orders;
import server.StandInServer;

/**
 * What the number-lottery tests share: the program's start (home grid, more lotteries), a logged-in seed
 * user, taps on balls, the bet list's order button and the pay screen, and the stand-in's state.
 */
final class Lott {

    /** Seed user of stubs/data/users.json: 500 元, no pay password. */
    static final String USER = "tester01";
    static final double BALANCE = 500;

    private Lott() {
    }

    /** Forgets the last test's user and basket (GlobalState lives on across tests). */
    static void reset() {
        LoginManager.getInstance().logout();
        GlobalState.getInstance().initBalls();
    }

    /** Logs the seed user in on the login screen. */
    static void login() throws Exception {
        Activity login = Screens.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_name)).setText(USER);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("abc12345");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitUntil(() -> GlobalState.getInstance().isComplete());
        login.finish();
    }

    /** The program's start: the main screen, whose first tab holds the lottery grid. */
    static Activity home() {
        Screens.networkUp();
        return Screens.start(JddMainActivity.class);
    }

    /** Taps a lottery of the home grid and starts the screen it opens. */
    static Activity open(Activity home, String lottery) throws Exception {
        clickable(Screens.withText(home.findViewById(R.id.home_lotts_gridview), lottery)).performClick();
        return Screens.next(home);
    }

    /** Opens 更多彩种 from the home grid, scrolls to the lottery and taps it. */
    static Activity more(Activity home, String lottery) throws Exception {
        Activity more = open(home, "更多彩种");
        RecyclerView grid = (RecyclerView) more.findViewById(R.id.drag_grid_view);
        View cell = Screens.withText(grid, lottery);
        for (int i = 0; cell == null && i < grid.getAdapter().getItemCount(); i += 3) {
            grid.scrollToPosition(i);
            Screens.settle();
            cell = Screens.withText(grid, lottery);
        }
        clickable(cell).performClick();
        return Screens.next(more);
    }

    /** Taps balls (by their text) of a ball grid. */
    static void tap(Activity a, int grid, String... balls) {
        View g = a.findViewById(grid);
        for (String ball : balls) {
            View v = ball(g, ball);
            assertNotNull("no ball " + ball, v);
            v.performClick();
        }
    }

    /** The ball (not the miss count under it) that shows the number. */
    private static View ball(View v, String number) {
        if (v instanceof TextView && v.isClickable() && number.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = ball(((ViewGroup) v).getChildAt(i), number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view and lets what it starts (an animation, a request) finish. */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.settle();
    }

    static View view(Activity a, String text) {
        View v = Screens.withText(a, text);
        assertNotNull("no \"" + text + "\" on " + a.getClass().getSimpleName(), v);
        return v;
    }

    /** A view's text without its spaces. */
    /** Picks an entry of the play menu that the pick screen's title opens. */
    static void menu(Activity pick, String entry) {
        click(pick, R.id.tv_title);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View v = Screens.withText(content, entry);
        assertNotNull("no menu entry " + entry, v);
        clickable(v).performClick();
        Screens.settle();
    }

    /** Taps the view that shows the text (or the row that holds it). */
    static void press(Activity a, String text) {
        clickable(view(a, text)).performClick();
        Screens.settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().replaceAll("[\\s\u00a0\u3000]+", "");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The bet list's order button (立即投注), the pay screen's pay button, and 确定 on its success message,
     * which closes the pay screen with its result for the list and opens the order's detail. Returns the pay screen.
     */
    static Activity pay(Activity list) throws Exception {
        press(list, "立即投注");
        Activity pay = Screens.next(list);
        Screens.payTap(pay);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        returnTo(list, pay);
        return pay;
    }

    /** Hands a closed screen's result to the screen that started it for one, as the system does. */
    static void returnTo(Activity caller, Activity closed) {
        assertTrue(closed.isFinishing());
        shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(),
                shadowOf(closed).getResultIntent());
        Screens.settle();
    }

    /** The device's accelerometer; add before the screen that listens is created. */
    static void accelerometer() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** The user shakes the phone, a moment later (a shake detector takes one shake a second). */
    static void shake() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        SensorEvent event = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[]{25f, 25f, 9.8f}).build();
        shadowOf(sm).sendSensorEventToListeners(event);
        Screens.settle();
    }

    /** Sets the stand-in's lottery clock to today's time of day "HH:mm:ss" (issues on sale then). */
    static void at(StandInServer server, String time) {
        String[] t = time.split(":");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(t[1]));
        c.set(Calendar.SECOND, Integer.parseInt(t[2]));
        c.set(Calendar.MILLISECOND, 0);
        server.part(Clock.class).set(c.getTimeInMillis());
    }

    static Accounts.User user(StandInServer server) {
        return server.part(Accounts.class).byName(USER);
    }

    /** The seed user's orders, newest first. */
    static List<JSONObject> orders(StandInServer server) {
        return server.part(Orders.class).of(user(server).id);
    }

    /** The numbers of an order: its first bet's {playid, number}. */
    static JSONObject bet(JSONObject order, int i) {
        return order.getJSONArray("number").getJSONObject(i);
    }

    private static View clickable(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }
}
