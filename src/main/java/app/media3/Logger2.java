/*
 * Static debug and error logging to the Android log under one fixed tag, with the caller's tag put
 * in brackets before each message; every call is ignored until setLoggingEnabled(true) turns on
 * the shared flag.
 */
package app.media3;

import android.util.Log;

public class Logger2 {

  private static boolean LOG = false;

  private static final String TAG = "Aquila";

  public static void setLoggingEnabled(final boolean enabled) {
    LOG = enabled;
  }

  public static void logDebug(final String tag, final String message) {
    if (LOG) {
      Log.d(TAG, String.format("[%s] %s", tag, message));
    }
  }

  public static void logError(final String tag, final String message) {
    if (LOG) {
      // Passes a null cause, so the error entry carries no stack trace.
      Logger2.logErrorWithCause(tag, message, null);
    }
  }

  public static void logErrorWithCause(final String tag, final String message, Throwable t) {
    if (LOG) {
      Log.e(TAG, String.format("[%s] ERROR: %s", tag, message), t);
    }
  }
}
