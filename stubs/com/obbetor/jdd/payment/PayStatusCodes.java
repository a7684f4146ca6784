/*
 * Stand-in for a payment channel (a billing provider that cannot be reached here). It takes no
 * money: every payment handed to it ends "not paid", in the form the pay and recharge screens
 * handle.
 */
package com.obbetor.jdd.payment;

/**
 * The payStatus values of the provider SDK's result (extra jdpay_Result).
 */
public class PayStatusCodes {
    public static final String SUCCESS = "JDP_PAY_SUCCESS";
    public static final String FAILED = "JDP_PAY_FAIL";
    public static final String PENDING = "JDP_PAY_PENDING";
}
