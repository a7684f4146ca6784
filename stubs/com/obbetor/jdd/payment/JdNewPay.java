/*
 * Stand-in for a payment channel (a billing provider that cannot be reached here). It takes no
 * money: every payment handed to it ends "not paid", in the form the pay and recharge screens
 * handle.
 */
package com.obbetor.jdd.payment;

import android.app.Activity;
import android.widget.Toast;

/**
 * The provider's pay SDK: init with the screen, the merchant id, then pay. Here it tells the user
 * the channel is not available and takes no money.
 */
public class JdNewPay {

    private static final JdNewPay INSTANCE = new JdNewPay();
    private Activity activity;
    private String merchantId;

    public static JdNewPay getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void pay(String tradeNo, String orderNo, String token) {
        if (activity != null) {
            Toast.makeText(activity, "该支付渠道暂不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
