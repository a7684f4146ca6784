package com.obbetor.jdd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obbetor.jdd.Screens;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import server.StandInServer;

/** What the web-page tests share: the page a screen's WebView was asked to load (under Robolectric it loads nothing). */
public final class Web {

    private Web() {
    }

    /** The first WebView shown in the view tree, or null. */
    public static WebView find(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView w = find(((ViewGroup) root).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The URL the activity's WebView was last asked to load. */
    public static String loadedUrl(Activity a) {
        return shadowOf(find(a.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /** The object a page reaches as window.NativeCall. */
    public static Object bridge(Activity a) {
        return shadowOf(find(a.getWindow().getDecorView())).getJavascriptInterface("NativeCall");
    }

    /**
     * Calls a bridge method as a page does: only a method marked @JavascriptInterface, on the WebView's own
     * thread (not the main one); then lets the main looper run. Answers what the method returned.
     */
    public static Object js(Object bridge, String name, Object... args) throws Exception {
        Method method = null;
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                method = m;
            }
        }
        if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
            throw new AssertionError(name + " is not offered to the page");
        }
        final Method call = method;
        final AtomicReference<Object> result = new AtomicReference<Object>();
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        Thread javaBridge = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(call.invoke(bridge, args));
                } catch (InvocationTargetException e) {
                    failure.set(e.getCause());
                } catch (IllegalAccessException e) {
                    failure.set(e);
                }
            }
        }, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        if (failure.get() != null) {
            throw new AssertionError("the page's call of " + name + " failed", failure.get());
        }
        Screens.settle();
        return result.get();
    }

    /** The page the activity's WebView was given: it must be the stand-in's, and answered with status 200. */
    public static String page(StandInServer server, Activity a) throws IOException {
        String url = loadedUrl(a);
        assertTrue(url, url.startsWith(server.origin() + "/"));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
