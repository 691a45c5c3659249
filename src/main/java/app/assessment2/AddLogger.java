/*
 * Routes tagged debug, info and error messages to Android's Log under one tag, formatted as
 * "[type] message"; every call is dropped until setLoggingEnabled(true) runs.
 */
package app.assessment2;

import android.util.Log;

public class AddLogger {
    private static final String TAG = "ADD";
    /**
     * Starts false, so all output is off by default.
     */
    private static boolean enabled;

    public static void debug(String type, String message) {
        if (enabled) Log.d(TAG, String.format("[%s] %s", type, message));
    }

    public static void info(String type, String message) {
        if (enabled) Log.i(TAG, String.format("[%s] %s", type, message));
    }

    public static void error(String type, String message) {
        if (enabled) errorWithThrowable(type, message, null);
    }

    public static void errorWithThrowable(String type, String message, Throwable th) {
        if (enabled) Log.e(TAG, String.format("[%s] ERROR: %s", type, message), th);
    }

    synchronized public static void setLoggingEnabled(boolean isEnabled) {
        // Logged before the flag changes and regardless of it, so each toggle appears.
        Log.d(TAG, "[ADDLogger] Logs Enabled: " + isEnabled);
        enabled = isEnabled;
    }
}
