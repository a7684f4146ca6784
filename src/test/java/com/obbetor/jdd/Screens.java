package com.obbetor.jdd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.obbetor.jdd.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the host's part of starting screens (the next activity the app asks for), letting
 * the main looper and the network run, and finding views by their text.
 */
public final class Screens {

    private Screens() {
    }

    /** What the system does on a device: the sticky connectivity broadcast that receivers get on registering. */
    public static void networkUp() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        A a = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return a;
    }

    public static <A extends Activity> A start(Class<A> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Lets the main looper run for a short while, so that answers from the stand-in server arrive. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the main looper's clock on (timers, countdowns), letting network answers arrive meanwhile. */
    public static void pass(Duration time) {
        for (long done = 0; done < time.toMillis(); done += 100) {
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            sleep();
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * A user's pause between taps, longer than the app's guard against quick double taps (2.5 s of
     * the wall clock, which the looper's clock does not move): the guard forgets the last tap.
     */
    public static void pause() throws Exception {
        Field f = AppUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0L);
    }

    /**
     * The pay screen's pay button, tapped as a user does: once the screen shows what the balance pays
     * (before that, it would pay through an outside way), and again while it still loads its pay ways (it
     * says so in a toast and pays nothing); then the looper runs on.
     */
    public static void payTap(Activity pay) throws Exception {
        waitUntil(() -> ((TextView) pay.findViewById(R.id.user_account_pay_money)).length() > 0);
        waitUntil(() -> {
            int toasts = ShadowToast.shownToastCount();
            pay.findViewById(R.id.btn_paymoney_bottom).performClick();
            return ShadowToast.shownToastCount() == toasts || !"请稍后，正在初始化支付方式".equals(ShadowToast.getTextOfLatestToast());
        });
        settle();
    }

    /** The first shown view whose text is the given one, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public static View withText(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
