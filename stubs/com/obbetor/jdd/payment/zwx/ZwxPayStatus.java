/*
 * Stand-in for a payment channel (a billing provider that cannot be reached here). It takes no
 * money: every payment handed to it ends "not paid", in the form the pay and recharge screens
 * handle.
 */
package com.obbetor.jdd.payment.zwx;

import android.content.Context;

/**
 * The scan-to-pay waiting to be checked: payFinished is set when the provider's page has closed,
 * pendingPayNum is the trade number to check with the server.
 */
public class ZwxPayStatus {

    private static final ZwxPayStatus INSTANCE = new ZwxPayStatus();

    public boolean payFinished;
    public String pendingPayNum = "";

    public static ZwxPayStatus getInstance() {
        return INSTANCE;
    }

    /** Forgets the payment once it has been checked. */
    public static void reset(Context context) {
        INSTANCE.payFinished = false;
        INSTANCE.pendingPayNum = "";
    }
}
