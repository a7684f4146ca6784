/*
 * Stand-in for the ulopay payment SDK's order check (no registry serves it): a billing service, so
 * every order it is asked about is reported unpaid.
 */
package com.ulopay.android.h5_library.manager;

import android.content.Context;

public class CheckOderManager {

    public interface QueryPayListener {
        void getPayState(String state);
    }

    public void checkState(Context context, String token, String orderNo, QueryPayListener listener) {
        listener.getPayState("NOTPAY");
    }
}
