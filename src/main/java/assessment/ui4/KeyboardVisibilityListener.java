/*
 * Tracks whether the soft keyboard appears to be open by watching layout passes of an activity's
 * content view. On each pass it compares the visible window frame with the root view height.
 * Instances are created only through register, which keeps one per callback in a static map and
 * detaches any earlier one for the same callback first. unregister and unregisterAll remove the
 * layout listener and drop map entries. A callback hears about a change only when the visible
 * state differs from the last one reported.
 */
package assessment.ui4;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * This static map keeps each listener, and the view it observes, alive until unregister or
     * unregisterAll removes it.
     */
    private static final HashMap<KeyboardVisibilityCallback, KeyboardVisibilityListener> instances = new HashMap<>();
    private KeyboardVisibilityCallback listener;
    private final View contentView;
    private final float density;
    /**
     * Stays null until the first report, so the first layout pass always reports either state.
     */
    private Boolean lastVisible = null;

    private KeyboardVisibilityListener(Activity activity, KeyboardVisibilityCallback listener) {
        this.listener = listener;

        ViewGroup contentContainer = (ViewGroup) activity.findViewById(android.R.id.content);
        // The first child of the content frame is observed, so the activity's content must already
        // be set when register runs.
        this.contentView = contentContainer.getChildAt(0);
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
        density = activity.getResources().getDisplayMetrics().density;
    }

    public static void register(Activity activity, KeyboardVisibilityCallback listener) {
        // Detaching any earlier registration for the same callback first means one callback never
        // has two active listeners.
        KeyboardVisibilityListener.unregister(listener);
        instances.put(listener, new KeyboardVisibilityListener(activity, listener));
    }

    public static void unregisterAll() {
        // This is another reference to the same map, not a copy.
        HashMap<KeyboardVisibilityCallback, KeyboardVisibilityListener> iteratorInstances = instances;

        for (KeyboardVisibilityCallback key : iteratorInstances.keySet()) {
            KeyboardVisibilityListener value = iteratorInstances.get(key);
            if (value != null) {
                value.detach();
            }
        }
        // The map is cleared after the loop and not inside it, because removing from a HashMap
        // while looping over its key set throws ConcurrentModificationException.
        if (instances.size() > 0) {
            instances.clear();
        }
    }

    public static void unregister(KeyboardVisibilityCallback listener) {
        if (instances.containsKey(listener)) {
            KeyboardVisibilityListener value = instances.get(listener);
            if (value != null) {
                value.detach();
            }
            instances.remove(listener);
        }
    }

    private void detach() {
        // Clearing the callback makes any later layout pass skip reporting.
        listener = null;
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(this);
    }

    /**
     * Callback called when the layout bounds are changed. This typically
     * happens when the device is rotated, a navigation bar or a menu is shown
     * or hidden, a keyboard is shown or hidden, and the like.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        View view = contentView;
        view.getWindowVisibleDisplayFrame(r);
        int rootViewHeight = view.getRootView().getHeight();
        // The hidden height is converted to dp and compared with 200. For example, a 2400 px root,
        // a 1400 px visible frame and density 3 give 1000 / 3 ≈ 333 dp, which counts as visible.
        if (((rootViewHeight - (r.bottom - r.top)) / density) > 200) {
            if (listener != null) {
                // A change is reported only when the state differs from the last one sent; null
                // counts as a change.
                if (lastVisible == null || true != lastVisible) {
                    lastVisible = true;
                    listener.onVisibilityChanged(true);
                }
            }
        } else {
            if (listener != null) {
                if (lastVisible == null || false != lastVisible) {
                    lastVisible = false;
                    listener.onVisibilityChanged(false);
                }
            }
        }
    }

    public interface KeyboardVisibilityCallback {
        void onVisibilityChanged(boolean visible);
    }
}
