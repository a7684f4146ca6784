package com.obbetor.jdd.util;

/**
 * No-op logger: all methods discard their input.
 */
public class Logger {

    /**
     * Callers still evaluate their arguments, so building a message string costs time even though
     * nothing is kept.
     */
    public static void logInfo(String msg, String msg2) {
    }

    public static void logError(String msg, String msg2, Throwable e) {
    }

    public static void logWarning(String string, String string2) {
    }

    public static void d(String string, String string2) {
    }

    public static void logVerbose(String string, String string2) {
    }
}
