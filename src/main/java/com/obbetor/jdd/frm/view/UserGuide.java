package com.obbetor.jdd.frm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A first-use guide over a screen: a dimmed layer that shows its steps one after another, each
 * text placed under the view it explains. A tap goes to the next step, and after the last one the
 * guide closes. It is shown once per key: having been shown is kept in the "jdd" preferences under
 * the key, and a later show() does nothing.
 */
public class UserGuide {

    /** One step: its text and the view it points at (null: the text is centred). */
    public static class GuideItem {
        public final String text;
        public final View anchor;

        public GuideItem(String text, View anchor) {
            this.text = text;
            this.anchor = anchor;
        }
    }

    private final Context context;
    private final String key;
    private final List<GuideItem> items;
    private Dialog dialog;
    private TextView stepText;
    private int step;

    public UserGuide(Context context, String key, List<GuideItem> items) {
        this.context = context;
        this.key = key;
        this.items = items;
    }

    public void show() {
        final SharedPreferences sp = context.getSharedPreferences("jdd", Context.MODE_PRIVATE);
        if (items == null || items.isEmpty() || sp.getBoolean(key, false)) {
            return;
        }
        sp.edit().putBoolean(key, true).apply();

        FrameLayout layer = new FrameLayout(context);
        layer.setBackgroundColor(0xb3000000);
        stepText = new TextView(context);
        stepText.setTextColor(Color.WHITE);
        stepText.setTextSize(16);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        stepText.setPadding(pad, pad, pad, pad);
        layer.addView(stepText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step++;
                if (step < items.size()) {
                    showStep();
                } else {
                    dismiss();
                }
            }
        });

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layer);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        step = 0;
        showStep();
        dialog.show();
    }

    private void showStep() {
        GuideItem item = items.get(step);
        stepText.setText(item.text);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) stepText.getLayoutParams();
        if (item.anchor != null && item.anchor.getHeight() > 0) {
            int[] location = new int[2];
            item.anchor.getLocationOnScreen(location);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = location[0];
            lp.topMargin = location[1] + item.anchor.getHeight();
        } else {
            lp.gravity = Gravity.CENTER;
            lp.leftMargin = 0;
            lp.topMargin = 0;
        }
        stepText.setLayoutParams(lp);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
