/*
 * Stand-in for a payment channel (a billing provider that cannot be reached here). It takes no
 * money: every payment handed to it ends "not paid", in the form the pay and recharge screens
 * handle.
 */
package com.obbetor.jdd.payment.zwx;

import android.app.Activity;
import android.widget.Toast;

/**
 * The bank's WeChat (isWeChat true) or QQ pay, through the app of that name, which is not
 * available here.
 */
public class XyPay {

    /** The provider's notify and return addresses, set from the pay-way list. */
    public static String serverUrl = "";
    public static String returnUrl = "";

    private static final XyPay INSTANCE = new XyPay();

    public static XyPay getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, boolean isWeChat, String tradeNo, String token) {
        Toast.makeText(activity, isWeChat ? "微信支付暂不可用" : "QQ支付暂不可用", Toast.LENGTH_SHORT).show();
    }
}
