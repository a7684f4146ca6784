package com.obbetor.jdd.frm.buyhall.basketball.confirmbuy;

/**
 * Shortens team names for the confirm rows.
 */
public class TeamNameFormatter {

    /** The name cut to its first maxChars characters; null gives "". */
    public static String format(String name, int maxChars) {
        if (name == null) {
            return "";
        }
        return name.length() > maxChars ? name.substring(0, maxChars) : name;
    }
}
