package com.obbetor.jdd.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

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
}
