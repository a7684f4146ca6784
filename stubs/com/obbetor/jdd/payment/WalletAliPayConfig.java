/*
 * Stand-in for a payment channel (a billing provider that cannot be reached here). It takes no
 * money: every payment handed to it ends "not paid", in the form the pay and recharge screens
 * handle.
 */
package com.obbetor.jdd.payment;

/**
 * The provider's return and notify addresses, set from the pay-way list and sent with an order.
 */
public class WalletAliPayConfig {
    public static String returnUrl = "";
    public static String serverUrl = "";
}
