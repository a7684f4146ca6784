/*
 * Stand-in for a payment channel (a billing provider that cannot be reached here). It takes no
 * money: every payment handed to it ends "not paid", in the form the pay and recharge screens
 * handle.
 */
package com.obbetor.jdd.payment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Would open the provider's web pay page (extras tradeNo, webUrl, wapPaydata, paytype). Leaves the
 * trade number in {@link #tradeNo} and closes; the screen it returns to checks it with the server
 * (1084) in onResume and clears it.
 */
public class CommonWapPayActivity extends Activity {

    /** The trade number of the last web payment, until the calling screen has checked it. */
    public static String tradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "该支付渠道暂不可用", Toast.LENGTH_SHORT).show();
        tradeNo = getIntent().getStringExtra("tradeNo");
        finish();
    }
}
