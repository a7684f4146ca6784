/*
 * Callers can log freely without producing output; the Throwable given to logError is dropped as
 * well, so errors sent here leave no trace.
 */
package com.obbetor.jdd.util;

/**
 * No-op logger: all methods discard their input.
 */
public class Logger {

    public static void logInfo(String tag, String msg) {
    }

    public static void logError(String tag, String msg, Throwable e) {
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void logVerbose(String tag, String msg) {
    }
}
