package com.obbetor.jdd.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Feedback for a shake pick: a short vibration.
 */
public class SoundManage {

    private SoundManage() {
    }

    /** Vibrates for the given milliseconds, when the device has a vibrator. */
    public static void vibrate(Context context, long milliseconds) {
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }
}
