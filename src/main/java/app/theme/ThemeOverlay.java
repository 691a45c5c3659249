/*
 * Wraps a Context in a ContextThemeWrapper for the materialThemeOverlay resolved from the view's
 * attributes and default style. It then applies the view's own android:theme or app:theme on top,
 * so that theme keeps precedence. The context is returned unchanged when no overlay is set, or
 * when it is already a wrapper for that same overlay.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlay {
    private static final int[] THEME_ATTRS = new int[] {android.R.attr.theme, R.attr.theme};

    private static final int[] OVERLAY_ATTRS = new int[] {R.attr.materialThemeOverlay};

    private static int resolveThemeAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int androidThemeId = a.getResourceId(0, 0);
        int appThemeId = a.getResourceId(1, 0);
        // The TypedArray is recycled as soon as the IDs are read, because its values are not used
        // after this.
        a.recycle();
        // android:theme wins over app:theme. The result is 0 when neither is set.
        return androidThemeId == 0 ? appThemeId : androidThemeId;
    }

    private static int resolveOverlayResId(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int overlayThemeId = a.getResourceId(0, 0);
        a.recycle();
        return overlayThemeId;
    }

    public static Context wrapWithOverlay(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        int overlayThemeId = resolveOverlayResId(context, attrs, defStyleAttr, defStyleRes);

        boolean alreadyWrapped =
                context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == overlayThemeId;

        if (overlayThemeId == 0 || alreadyWrapped) {

            return context;
        }

        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(context, overlayThemeId);

        int themeId = resolveThemeAttr(context, attrs);

        if (themeId != 0) {
            // With force set to true, the view's theme overrides values that the overlay also
            // sets.
            wrappedContext.getTheme().applyStyle(themeId, true);
        }

        return wrappedContext;
    }
}
