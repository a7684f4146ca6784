/*
 * Stand-in for a payment channel (a billing provider that cannot be reached here). It takes no
 * money: every payment handed to it ends "not paid", in the form the pay and recharge screens
 * handle.
 */
package com.obbetor.jdd.payment.zwx;

import android.content.Context;

/**
 * Outcome of the provider's WeChat payments. For the old interface the calling screen asks
 * queryPayResult; for the new one it checks the order (needCheckOrder, checkToken, checkOrderNo)
 * with the order-check service.
 */
public class ZwxPayManager {

    public interface PayResultListener {
        void onPaySuccess();

        void onPayFail();
    }

    private static final ZwxPayManager INSTANCE = new ZwxPayManager();

    /** Set by the new interface's payment; the screen clears it once the order is checked. */
    public boolean needCheckOrder;
    public String checkToken;
    public String checkOrderNo;

    /** The old interface's payment waiting for its outcome, or null. */
    private String queryTradeNo;

    public static ZwxPayManager getInstance() {
        return INSTANCE;
    }

    void startQuery(String tradeNo) {
        queryTradeNo = tradeNo;
    }

    /**
     * Reports the outcome of the payment started last, once: the provider took no money, so it is
     * a failure. Nothing is reported when no payment was started.
     */
    public void queryPayResult(PayResultListener listener, Context context) {
        if (queryTradeNo == null) {
            return;
        }
        queryTradeNo = null;
        listener.onPayFail();
    }
}
