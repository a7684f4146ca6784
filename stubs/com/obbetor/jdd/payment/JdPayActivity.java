/*
 * Stand-in for a payment channel (a billing provider that cannot be reached here). It takes no
 * money: every payment handed to it ends "not paid", in the form the pay and recharge screens
 * handle.
 */
package com.obbetor.jdd.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Would show the provider's pay page for the order (extras tradeNo, orderNumber). Returns at once
 * with the trade number as "paynum", so the caller asks the server (1084) whether it was paid.
 */
public class JdPayActivity extends Activity {

    /** The provider's return and notify addresses, set from the pay-way list. */
    public static String returnUrl = "";
    public static String serverUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "该支付渠道暂不可用", Toast.LENGTH_SHORT).show();
        Intent result = new Intent();
        result.putExtra("paynum", getIntent().getStringExtra("tradeNo"));
        setResult(RESULT_OK, result);
        finish();
    }
}
