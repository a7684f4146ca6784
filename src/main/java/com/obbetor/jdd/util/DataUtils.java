package com.obbetor.jdd.util;

import java.util.Locale;

/**
 * Number formatting for amounts shown on screen.
 */
public class DataUtils {

    /**
     * An amount with two decimals, e.g. 12.5 gives "12.50".
     */
    public static String formatMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }
}
