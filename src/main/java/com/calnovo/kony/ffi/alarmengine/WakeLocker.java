/*
 * Keeps at most one static wake lock, which wakes the device, turns the screen on bright and
 * leaves it on briefly after release. acquire releases any lock already held before making a new
 * one, and release is harmless when nothing is held.
 */
package com.calnovo.kony.ffi.alarmengine;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one wake lock that turns the screen on while an alarm is shown.
 */
public class WakeLocker {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        release();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "AlarmEngine:WakeLock");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
