/*
 * Gates all SDK logging behind one static flag, which stays off until setEnabled(true). Each
 * message is written under the fixed tag "CITE SDK", with the caller's tag in brackets in front,
 * such as "[Parser] text".
 */
package app.markup.parse;

import android.util.Log;

public class CiteLogger {
    private static boolean enabled;

    public CiteLogger() {
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d("CITE SDK", String.format("[%s] %s", tag, message));
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            // Passing a null cause makes this the same as errorWithCause without a stack trace,
            // and the flag is checked again there.
            errorWithCause(tag, message, null);
        }
    }

    public static void errorWithCause(String tag, String message, Throwable cause) {
        if (enabled) {
            Log.e("CITE SDK", String.format("[%s] ERROR: %s", tag, message), cause);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i("CITE SDK", String.format("[%s] %s", tag, message));
        }
    }

    public static synchronized void setEnabled(boolean enabled) {
        // This line is logged before the flag changes and regardless of it, so turning logs off
        // still prints it.
        Log.d("CITE SDK", "[CITELogger] Logs Enabled: " + enabled);
        CiteLogger.enabled = enabled;
    }

    public synchronized static boolean isEnabled() {
        return enabled;
    }
}
