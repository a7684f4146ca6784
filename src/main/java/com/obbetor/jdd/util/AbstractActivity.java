/*
 * Base activity that records screen metrics in onCreate and offers shared helpers: a network
 * check, a prompt that opens wireless settings, a loading dialog, three reusable dialogs placed at
 * the bottom, center or top, and toasts. A static context points at the activity most recently
 * created or resumed. The static settings prompt and the loading dialog build on that context
 * instead of on the instance. Page start and end are reported to MobclickAgent in onResume and
 * onPause.
 */
package com.obbetor.jdd.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Android 中的实体类，做一些基础初始化数据工作
 */

public class AbstractActivity extends BaseActivity {
    /**
     * Set in onCreate and again in onResume, so with several subclasses it names whichever one was
     * last created or resumed, not necessarily this instance.
     */
    public static Context context;
    //页面的宽度
    protected int screenwidth;
    //页面的高度
    protected int screenheight;
    //屏幕的密度
    protected float screendensity;
    //屏幕密度
    protected int screendensityDpi;
    private Dialog dialog;
    private WindowManager mWindowManager = null;
    private View mBottomDialogView = null;
    private Dialog mBottomDialog;
    private View mCenterDialogView = null;
    private Dialog mCenterDialog;
    private View mTopDialogView = null;
    private Dialog mTopDialog;
    /**
     * Subtracted from the display width for the dialog width; on a 1080-pixel-wide display the
     * dialogs are 1040 pixels wide.
     */
    private int dialogPadding = 40;
    /**
     * The 320×480 defaults hold only until onCreate replaces them with the real display size.
     */
    public int diaplayWidth = 320;
    public int diaplayHeight = 480;

    /**
     * Static, and needs context already set; "yes" opens the wireless settings from that context,
     * while "no" only closes the prompt.
     */
    public static void setNetWork() {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(R.string.net_message);
        b.setPositiveButton(R.string.net_yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent it = new Intent();
                        it.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                        context.startActivity(it);
                    }
                });
        b.setNegativeButton(R.string.net_no,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                });
        b.show();
    }

    /**
     * Requesting the no-title feature must happen before content is set, which is why showDialog
     * calls this only when a dialog is first created and before setContentView. The window is 80%
     * opaque and the screen behind it is not dimmed.
     */
    private void setDialogLayoutParams(Dialog dialog, int paddingWidth, int dialogHorizontalGravity) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(dialogHorizontalGravity);
        lp.width = diaplayWidth - paddingWidth;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        lp.alpha = 0.8f; //透明度
        lp.dimAmount = 0.0f; //黑暗度
        window.setAttributes(lp);
        window.setWindowAnimations(android.R.style.Animation_Dialog);
        dialog.setCanceledOnTouchOutside(false);
    }

    /*
    * 删除当前的Dialog
    * */
    public void destoryDialog() {

        // dialog is assigned only by loadProgressDialog, so that must have run first or this call
        // throws a NullPointerException.
        dialog.dismiss();
    }

    public boolean isNetworkAvailable() {
        boolean connected = false;
        Context appContext = getApplicationContext();
        ConnectivityManager mgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            // Returns true as soon as any network reports CONNECTED; a missing manager, a null
            // list or no connected network gives false.
            NetworkInfo[] info = mgr.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }

            }
        }
        return connected;
    }


    public void killApp() {

        // Ends the whole application process, not only this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 菊花加载dialog
    public void loadProgressDialog(String flag) {
        // A blank flag shows the default loading text. Each call replaces the dialog field with a
        // new dialog and does not dismiss a previous one.
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialogview, null);// 声明dialogView
        LinearLayout dialogViewLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_view);
        TextView tv_pro = (TextView) dialogView.findViewById(R.id.pro_show_zi);
        if (AppUtils.isBlank(flag)) {
            tv_pro.setText(R.string.Loading);
        } else {
            tv_pro.setText(flag);
        }
        ImageView image = (ImageView) dialogView.findViewById(R.id.img);
        image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation));
        dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setCancelable(true);// 确认加载框可以点击取消关闭
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity for this cast. The dialog width is 60% of the screen,
        // for example 648 pixels on a 1080-pixel-wide screen.
        WindowManager m = ((Activity) context).getWindowManager();
        m.getDefaultDisplay().getMetrics(dm);// 获取屏幕宽、高
        int width = (int) (dm.widthPixels * 0.6);
        Log.d("abs", "windth:" + width);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;// 宽度
        dialogWindow.setAttributes(lp);
        // Back can still cancel the dialog because setCancelable(true) was set, but a touch
        // outside cannot.
        dialog.show();
        dialog.setContentView(dialogViewLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static context must be set here, since the helpers that use it may run before
        // onResume.
        context = this;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 得到当前屏幕的像素比例
        screenwidth = dm.widthPixels;
        screenheight = dm.heightPixels;
        screendensity = dm.density;
        screendensityDpi = dm.densityDpi;
        mWindowManager = getWindowManager();
        Display display = mWindowManager.getDefaultDisplay();
        // These values replace the 320×480 defaults that showDialog and setDialogLayoutParams use
        // for dialog width.
        diaplayWidth = display.getWidth();
        diaplayHeight = display.getHeight();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name is fixed, so every subclass reports the same page.
        MobclickAgent.onPageEnd("AbstractActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Re-pointing the context on resume makes the static helpers target the activity returning
        // to the front.
        AbstractActivity.context = this;
        super.onResume();
        MobclickAgent.onPageStart("AbstractActivity");
        MobclickAgent.onResume(this);

    }

    /**
     * Type 1 is the bottom dialog, 2 the center and 3 the top. Each dialog is created once and
     * reused, and the given view replaces its content on every call. Any other type only logs a
     * message.
     */
    public void showDialog(int type, View view) {
        if (type == 1) {
            mBottomDialogView = view;
            if (mBottomDialog == null) {
                mBottomDialog = new Dialog(this);
                setDialogLayoutParams(mBottomDialog, dialogPadding, Gravity.BOTTOM);
            }
            mBottomDialog.setContentView(mBottomDialogView, new LinearLayout.LayoutParams(diaplayWidth - dialogPadding, LinearLayout.LayoutParams.WRAP_CONTENT));
            mBottomDialog.show();
        } else if (type == 2) {
            mCenterDialogView = view;
            if (mCenterDialog == null) {
                mCenterDialog = new Dialog(this);
                setDialogLayoutParams(mCenterDialog, dialogPadding, Gravity.CENTER);
            }
            mCenterDialog.setContentView(mCenterDialogView, new LinearLayout.LayoutParams(diaplayWidth - dialogPadding, LinearLayout.LayoutParams.WRAP_CONTENT));
            mCenterDialog.show();
        } else if (type == 3) {
            mTopDialogView = view;
            if (mTopDialog == null) {
                mTopDialog = new Dialog(this);
                setDialogLayoutParams(mTopDialog, dialogPadding, Gravity.TOP);
            }
            mTopDialog.setContentView(mTopDialogView, new LinearLayout.LayoutParams(diaplayWidth - dialogPadding, LinearLayout.LayoutParams.WRAP_CONTENT));
            mTopDialog.show();
        } else {
            Log.i("tag", "Dialog的ID传错了，请参考AbConstant类定义");
        }
    }

    public void showToast(String content) {
        // Concatenating with "" turns a null content into the text "null" instead of failing.
        Toast toast = Toast.makeText(this,
                "" + content, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 显示提示
     *
     * @param resId Resource id for the string
     */
    public void showToast(int resId) {
        // The resource text is converted to a plain string before the toast is built.
        Toast toast = Toast.makeText(this,
                "" + getResources().getText(resId), Toast.LENGTH_SHORT);
        toast.show();
    }
}
