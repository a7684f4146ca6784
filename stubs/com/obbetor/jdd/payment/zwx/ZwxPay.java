/*
 * Stand-in for a payment channel (a billing provider that cannot be reached here). It takes no
 * money: every payment handed to it ends "not paid", in the form the pay and recharge screens
 * handle.
 */
package com.obbetor.jdd.payment.zwx;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * The provider's WeChat pay (pay: old interface, payNew: new interface). The payment is handed to
 * ZwxPayManager, which the calling screen asks for the outcome when it resumes.
 */
public class ZwxPay {

    /** Merchant settings of the old and the new interface, set from the pay-way list. */
    public static String merId = "";
    public static String key = "";
    public static String newMerId = "";
    public static String newKey = "";

    private static final ZwxPay INSTANCE = new ZwxPay();

    public static ZwxPay getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, String money, String tradeNo, String token) {
        Toast.makeText(activity, "该支付渠道暂不可用", Toast.LENGTH_SHORT).show();
        ZwxPayManager.getInstance().startQuery(tradeNo);
    }

    public void payNew(Context context, String money, String tradeNo, String token) {
        Toast.makeText(context, "该支付渠道暂不可用", Toast.LENGTH_SHORT).show();
        ZwxPayManager manager = ZwxPayManager.getInstance();
        manager.checkToken = token;
        manager.checkOrderNo = tradeNo;
        manager.needCheckOrder = true;
    }
}
