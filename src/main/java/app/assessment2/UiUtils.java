/*
 * Static helpers for an AppCompatActivity host: swapping fragments into a container with optional
 * animations and back-stack entries, checking for running spoken-feedback accessibility services,
 * and setting the support action bar's title and up button. Methods do nothing when the activity
 * is not an AppCompatActivity or has no action bar; addFragment and addFragmentWithAnimation route
 * into commitFragment.
 */
package app.assessment2;

import android.app.Activity;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.assessment.R;

public class UiUtils {
	/**
	 * Tag passed to AddLogger when the accessibility check throws.
	 */
	public static final String TAG = "a";

	/**
	 * Wraps the fragment into the framelayout
	 *
     * @param activity
     * @param fragment
     * @param tabTag 		The tab identifier associated with the fragment, if any, can be null
     */
    public static void commitFragment(Activity activity, Fragment fragment, String tabTag, boolean animationRequired, boolean addToBackStack, int animationType,
									   int replacementLayoutId, boolean showOnlyContainerFragment) {
        if (activity instanceof AppCompatActivity) {
            FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (animationRequired) {
                // Each case sets enter, exit, pop-enter and pop-exit animations: 1 slides in from
                // the right, 2 slides up and fades, 3 mirrors 1; any other value keeps the default
                // transition.
                switch (animationType) {
                    case 1:
                        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                        break;
                    case 2:
                        ft.setCustomAnimations(R.anim.slide_up, R.anim.fade_out, R.anim.fade_in, R.anim.slide_down);
                        break;
					case 3:
						ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
						break;
                    default:
                        break;
                }
            }

            // Replacing removes whatever fragment the container held; tabTag may be null, leaving
            // the fragment untagged.
            ft.replace(replacementLayoutId, fragment, tabTag);

			// findFragmentById still sees the container as it was, since this transaction is not
			// yet committed. So addToBackStack(null) runs only when the container already holds a fragment,
			// addToBackStack is true and showOnlyContainerFragment is false. The first fragment
			// placed never takes this step.
			if (fm.findFragmentById(replacementLayoutId) != null && addToBackStack && !showOnlyContainerFragment) {
				ft.addToBackStack(null);
            }

            // commit() schedules the transaction, so the new fragment is not yet attached when
            // this method returns.
            ft.commit();
        }
    }

    /**
     *
     * @param context Activity to perform test action
     * @return true if accessibility feature enabled
     */
    public static boolean isAccessibilityEnabled(final Context context) {
        if (context != null) {
            try {
                AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                // True only when accessibility is on and at least one service with feedback type 1
                // (spoken) is enabled; a null context, a missing or disabled manager, or any
                // exception gives false, the exception being logged.
                if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                    return !accessibilityManager.getEnabledAccessibilityServiceList(1).isEmpty();
                }
            } catch (Exception exception) {
                AddLogger.error(TAG, exception.getMessage());
            }
        }
        return false;
    }

    public static void setActionBarState(Activity activity, boolean enable) {
        if (activity instanceof AppCompatActivity) {
            androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();

            if (actionBar != null) {
                activity.invalidateOptionsMenu();
                actionBar.setHomeButtonEnabled(enable);
                actionBar.setDisplayHomeAsUpEnabled(enable);
            }
        }
    }

	public static void setActionBarTitle(Activity activity, String title) {
		if (activity instanceof AppCompatActivity) {
			androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
			if (actionBar != null) {
				if (!actionBar.isShowing()) {
					actionBar.show();
				}
				// A null title is shown as an empty string, clearing any previous title.
				actionBar.setTitle(title == null ? "" : title);
			}
		}
	}

    public static void addFragment(Activity activity, @NonNull Fragment fragment, int replacementLayoutId) {
        addFragmentWithAnimation(activity, fragment, false, replacementLayoutId, false);
    }

    public static void addFragmentWithAnimation(Activity activity, @NonNull Fragment fragment, boolean addAnimation, int replacementLayoutId,
												boolean addToBackStack) {
        // Always passes addToBackStack true, animation type 1, and its own addToBackStack argument
        // as showOnlyContainerFragment, so a back-stack entry is made only when that argument is
        // false and the container already holds a fragment.
        commitFragment(activity, fragment, null, addAnimation, true, 1, replacementLayoutId, addToBackStack);
    }
}
