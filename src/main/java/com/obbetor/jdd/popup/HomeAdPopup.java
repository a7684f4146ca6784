/*
 * Shows a promotion image in a centered popup 80% of the screen width while dimming the host
 * activity's window to half opacity. Tapping the image opens the promotion's navigation target,
 * records action 90003 with the trace id and closes the popup; the dismiss button records 90004
 * and closes it. Every dismissal path, including the back key, restores full window opacity
 * through the dismiss listener. show must be called again to display the popup a second time, and
 * each call builds a new view and window.
 */
package com.obbetor.jdd.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.HomeADObject;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.sql.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdPopup {
    private Activity activity;
    private HomeADObject.PromotionParam promotion;
    private View contentView;
    private PopupWindow popupWindow;

    public HomeAdPopup(Activity activity, HomeADObject.PromotionParam promotion) {
        this.activity = activity;
        this.promotion = promotion;
    }

    /**
     * The click handlers read the popupWindow field when clicked, so it only has to be assigned
     * before the popup is shown, which showPopup does after calling this method.
     */
    private void bindViews(View contentView) {
        contentView.findViewById(R.id.pop_dismiss_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(AppContext.getInstance()).addAction(90004, "");
                popupWindow.dismiss();
            }
        });
        ImageView ad_img = (ImageView) contentView.findViewById(R.id.ad_img);
        LoadingImgUtil.loadWithErrorOnly(promotion.getImageUrl(), ad_img);

        ad_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPromotion();
                JSONObject jsonObject = new JSONObject();
                try {
                    // If adding the trace id fails, the action is still recorded with the object
                    // as it stands.
                    jsonObject.put("traceId", promotion.getTraceId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserDao.getInstance(AppContext.getInstance()).addAction(90003, jsonObject.toString());
                popupWindow.dismiss();
            }
        });
    }

    private void showPopup() {
        // Dims the whole activity window while the popup is open; undone in the dismiss listener.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        contentView = LayoutInflater.from(activity).inflate(R.layout.home_ad_popup, null);
        // The content view must be focusable to receive the back key handled by the key listener
        // below.
        contentView.setFocusableInTouchMode(true);
        contentView.setFocusable(true);
        bindViews(contentView);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // For example, a 1080-pixel-wide screen gives a 864-pixel popup; the height follows the
        // content.
        int popWidth = (int) (screenWidth * 0.8);

        popupWindow = new PopupWindow(contentView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable popup with outside touches disabled, so a tap outside does not close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // 软键盘弹出时调整大小
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handle = false;
                // Back closes the popup and drops the window reference; other keys pass through
                // unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    handle = true;
                }
                return handle;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs for every dismissal, so the dim is always lifted whichever control closed
                // the popup.
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });

        // A finishing activity cannot host a new window, so the popup is not shown then.
        if (!activity.isFinishing()) {
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        }
    }

    private void openPromotion() {
        if (promotion == null) {
            return;
        }
        NavigatorAction action = promotion.getAction();
        // Navigates only for actions the router recognises; the ifPush flag is passed to the
        // target.
        if(NavigatorRouter.isNavigatorId(action)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("ifPush", true);
            NavigatorRouter.getInstance().navigate(action, activity, bundle);
        }
    }

    public void show() {
        showPopup();
    }
}
