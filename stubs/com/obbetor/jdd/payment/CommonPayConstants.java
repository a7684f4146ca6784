/*
 * Stand-in for a payment channel (a billing provider that cannot be reached here). It takes no
 * money: every payment handed to it ends "not paid", in the form the pay and recharge screens
 * handle.
 */
package com.obbetor.jdd.payment;

/**
 * The pay number a provider's page leaves behind for the recharge screen to check (request 8009).
 */
public class CommonPayConstants {
    public static String payNum;
}
