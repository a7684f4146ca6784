package com.obbetor.jdd.customview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;

import com.obbetor.jdd.frm.yhzx.NewZhDetailActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailActivity;
import com.obbetor.jdd.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown when an order (type 1) or a chase (type 2) has been paid: the amount, the balance left and
 * the draw time, with "查看方案" (the order or chase detail) and "继续购彩". However it closes, the
 * close listeners are told.
 */
public class BuySuccessDialog {

    public interface OnCloseListener {
        void onClose();
    }

    private final Activity activity;
    private final int type;
    private final int lotteryId;
    private final List<OnCloseListener> listeners = new ArrayList<OnCloseListener>();
    private String schemeId = "";

    public BuySuccessDialog(Activity activity, int type, int lotteryId) {
        this.activity = activity;
        this.type = type;
        this.lotteryId = lotteryId;
    }

    public void addOnCloseListener(OnCloseListener listener) {
        listeners.add(listener);
    }

    public void removeOnCloseListener(OnCloseListener listener) {
        listeners.remove(listener);
    }

    /** The scheme id of an order, or the chase id of a chase, that "查看方案" opens. */
    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    /**
     * @param payType  6: paid from the balance
     * @param money    the amount paid
     * @param balance  the balance left
     * @param lotName  the lottery's name
     * @param openTime the draw time, "yyyy-MM-dd HH:mm:ss", or empty
     */
    public void show(int payType, double money, String balance, String lotName, String openTime) {
        if (activity.isFinishing()) {
            return;
        }
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(lotName)) {
            message.append(lotName).append("<br>");
        }
        if (money > 0) {
            message.append(payType == 6 ? "余额支付：" : "支付金额：")
                    .append("<font color='#e54042'>").append(DataUtils.formatMoney(money)).append("</font>元<br>");
        }
        if (!TextUtils.isEmpty(balance)) {
            message.append("账户余额：").append(balance).append("元<br>");
        }
        if (!TextUtils.isEmpty(openTime)) {
            message.append("<font color='#999999'>开奖时间：").append(openTime).append("</font>");
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(type == 2 ? "追号成功" : "购买成功")
                .setMessage(Html.fromHtml(message.toString()))
                .setPositiveButton("查看方案", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        openDetail();
                    }
                })
                .setNegativeButton("继续购彩", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                for (OnCloseListener listener : new ArrayList<OnCloseListener>(listeners)) {
                    listener.onClose();
                }
            }
        });
        dialog.show();
    }

    private void openDetail() {
        if (TextUtils.isEmpty(schemeId)) {
            return;
        }
        Intent intent;
        if (type == 2) {
            intent = new Intent(activity, NewZhDetailActivity.class);
            intent.putExtra("ChaseID", schemeId);
        } else {
            intent = new Intent(activity, OrderDetailActivity.class);
            intent.putExtra("SchemeID", schemeId);
            intent.putExtra("LotteryID", String.valueOf(lotteryId));
            intent.putExtra("DataSource", String.valueOf(1));
            intent.putExtra("SchemeType", String.valueOf(1));
        }
        activity.startActivity(intent);
    }
}
