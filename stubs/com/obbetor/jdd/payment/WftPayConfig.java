/*
 * Stand-in for a payment channel (a billing provider that cannot be reached here). It takes no
 * money: every payment handed to it ends "not paid", in the form the pay and recharge screens
 * handle.
 */
package com.obbetor.jdd.payment;

/**
 * The provider's merchant settings, set from the pay-way list.
 */
public class WftPayConfig {
    public static String merchantId = "";
    public static String key = "";
    public static String notifyUrl = "";
}
