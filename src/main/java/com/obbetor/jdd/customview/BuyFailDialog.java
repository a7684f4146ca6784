package com.obbetor.jdd.customview;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;

import com.obbetor.jdd.util.DataUtils;

/**
 * Shown when an order (type 1) could not be placed: the lottery, the amount and the reason the
 * server gave.
 */
public class BuyFailDialog {

    private final Activity activity;
    private final int type;
    private final int lotteryId;

    public BuyFailDialog(Activity activity, int type, int lotteryId) {
        this.activity = activity;
        this.type = type;
        this.lotteryId = lotteryId;
    }

    /**
     * @param payType 6: paid from the balance
     * @param money   the order's amount
     * @param msg     the server's reason
     * @param lotName the lottery's name
     * @param request the order that was sent, kept for the log
     */
    public void show(byte payType, double money, String msg, String lotName, String request) {
        if (activity.isFinishing()) {
            return;
        }
        android.util.Log.w("BuyFailDialog", "lottery " + lotteryId + " type " + type + " pay " + payType
                + " failed: " + msg + " " + request);
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(lotName)) {
            message.append(lotName).append("<br>");
        }
        message.append("订单金额：").append(DataUtils.formatMoney(money)).append("元<br>");
        message.append("<font color='#e54042'>").append(TextUtils.isEmpty(msg) ? "购买失败，请稍后再试" : msg)
                .append("</font>");
        new AlertDialog.Builder(activity)
                .setTitle(type == 2 ? "追号失败" : "购买失败")
                .setMessage(Html.fromHtml(message.toString()))
                .setPositiveButton("确定", null)
                .show();
    }
}
