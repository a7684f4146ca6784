package com.obbetor.jdd.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.util.AppUtils;

/**
 * A picker sheet at the bottom of the screen: a title, the subclass's content and the OK and
 * cancel buttons. The content (getLayoutId) is inflated on the first show, once the subclass is
 * fully built, and bindViews finds its views then. Every show fills the views from the model
 * (refreshViews); OK writes the picks back (saveToModel) before the callback hears onConfirm, and
 * cancel leaves the model as it was.
 */
public abstract class PopupDialog {

    /**
     * What the owner of a popup hears. Each method does nothing unless overridden.
     */
    public abstract static class PopupCallback {
        /** The popup has been shown. */
        public void onShow() {
        }

        /** An option was tapped; the pick changed in the popup only. */
        public void onItemClick() {
        }

        /** OK was tapped and the picks are written to the model. */
        public void onConfirm() {
        }

        /** Cancel was tapped; the model is unchanged. */
        public void onCancel() {
        }
    }

    protected Context context;
    protected PopupCallback popupCallback;
    private Dialog dialog;
    private View contentView;
    private TextView titleText;
    private ViewStub contentStub;
    private boolean viewsBound = false;

    public PopupDialog(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.buy_jclq_lq_pop_window, null);
        titleText = (TextView) contentView.findViewById(R.id.textView1);
        contentStub = (ViewStub) contentView.findViewById(R.id.viewStub_jczq_hhtz);
        dialog = new Dialog(context, R.style.dialog_actionsheet);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView, new LayoutParams(AppUtils.getScreenSize(context).x,
                LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        contentView.findViewById(R.id.hhtz_jczq_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToModel();
                dialog.dismiss();
                if (popupCallback != null) {
                    popupCallback.onConfirm();
                }
            }
        });
        contentView.findViewById(R.id.hhtz_jczq_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (popupCallback != null) {
                    popupCallback.onCancel();
                }
            }
        });
    }

    /** The content layout, placed between the title and the buttons. */
    protected abstract int getLayoutId();

    /** Finds the content's views; runs once, on the first show. */
    protected abstract void bindViews();

    /** Shows the model's current picks; runs on every show. */
    protected abstract void refreshViews();

    /** Writes the picks made in the popup to the model; runs on OK. */
    protected abstract void saveToModel();

    public void setPopupCallback(PopupCallback callback) {
        this.popupCallback = callback;
    }

    protected View findView(int viewId) {
        return contentView.findViewById(viewId);
    }

    protected void setHeaderText(CharSequence text) {
        titleText.setText(text);
    }

    public void show() {
        if (!viewsBound) {
            contentStub.setLayoutResource(getLayoutId());
            contentStub.inflate();
            bindViews();
            viewsBound = true;
        }
        refreshViews();
        dialog.show();
        if (popupCallback != null) {
            popupCallback.onShow();
        }
    }
}
