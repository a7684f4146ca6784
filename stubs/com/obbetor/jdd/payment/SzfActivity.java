/*
 * Stand-in for a payment channel (a billing provider that cannot be reached here). It takes no
 * money: every payment handed to it ends "not paid", in the form the pay and recharge screens
 * handle.
 */
package com.obbetor.jdd.payment;

import android.app.Activity;

/**
 * The provider's pay page; only its merchant settings, set from the pay-way list, are used here.
 */
public class SzfActivity extends Activity {
    public static String merId = "";
    public static String privateKey = "";
    public static String serverWeixiReturnUrl = "";
    public static String serverAlipayReturnUrl = "";
}
