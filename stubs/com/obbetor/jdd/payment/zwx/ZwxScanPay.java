/*
 * Stand-in for a payment channel (a billing provider that cannot be reached here). It takes no
 * money: every payment handed to it ends "not paid", in the form the pay and recharge screens
 * handle.
 */
package com.obbetor.jdd.payment.zwx;

import android.content.Context;
import android.widget.Toast;

/**
 * The provider's scan-to-pay. The trade number is left in ZwxPayStatus, which the calling screen
 * checks with the server when it resumes.
 */
public class ZwxScanPay {

    private static final ZwxScanPay INSTANCE = new ZwxScanPay();

    public static ZwxScanPay getInstance() {
        return INSTANCE;
    }

    public void pay(Context context, String money, String tradeNo, String token) {
        Toast.makeText(context, "该支付渠道暂不可用", Toast.LENGTH_SHORT).show();
        ZwxPayStatus status = ZwxPayStatus.getInstance();
        status.pendingPayNum = tradeNo;
        status.payFinished = true;
    }
}
