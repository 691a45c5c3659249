package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Speaks a message through the enabled accessibility service, and converts dp to pixels for the
 * views that size themselves for it.
 */
public final class AccessibilityAnnouncer {

    private AccessibilityAnnouncer() {}

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }

    /** Sends an announcement event with the text; nothing happens when no service is on. */
    public static void announce(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text) || !isAccessibilityEnabled(context)) return;
        AccessibilityManager manager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setClassName(AccessibilityAnnouncer.class.getName());
        event.setPackageName(context.getPackageName());
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
