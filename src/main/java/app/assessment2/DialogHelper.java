package app.assessment2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.dratetia.assessment.R;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Class for creating and displaying the appcompat version of a dialog or Progress dialog
 */
public class DialogHelper {

    /**
     * Only one alert and one progress dialog are held. Each show dismisses the previous one before
     * replacing the reference.
     */
    private AlertDialog dialog;
    private ProgressDialog progressDialog;

    private DialogHelper() {
        // Hide constructor
    }

    public enum DialogType {
        DOWNLOAD, ASSESSMENT, TDX, FEEDBACK, SHOW_ANSWER, OTHERS
    }

    /**
     * @return {@code true} if there's a progress dialog being displayed; {@code false} otherwise
     */
    private boolean isProgressShowing() {
        return ((progressDialog != null) && (progressDialog.isShowing()));
    }

    /**
     * @return {@code true} if there's a dialog being displayed; {@code false} otherwise
     */
    public boolean isDialogShowing() {
        return ((dialog != null) && (dialog.isShowing()));
    }

    /**
     * Forcefully set window width and height to -2, i.e. WRAP_CONTENT
     */
    private void applyWrapContentWidth(final Dialog dialog) {
        // The window's current attributes are copied so only the size changes. A dialog without a
        // window is left alone.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (dialog.getWindow() == null) {
            return;
        }
        lp.copyFrom(dialog.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Show a simple dialog (no click listener)
     *
     * @see DialogHelper#showDialog(Context, CharSequence, CharSequence,
     * DialogInterface.OnClickListener, DialogType, boolean)
     */
    public void showSimpleDialog(Context ctx, CharSequence title, CharSequence message, DialogType type, boolean isAssessment) {
        showDialog(ctx, title, message, null, type, isAssessment);
    }

    /**
     * Show a simple dialog (no click listener)
     *
     * @see DialogHelper#showDialog(Context, CharSequence, CharSequence,
     * DialogInterface.OnClickListener, DialogType, boolean)
     */
    public void showMessageDialog(Context ctx, CharSequence message, DialogType type, boolean isAssessment) {
        showDialog(ctx, null, message, null, type, isAssessment);
    }

    /**
     * @see DialogHelper#showDialogWithTitle(Context context, CharSequence title,
     * CharSequence message, CharSequence cancelButtonTitle, CharSequence okButtonTitle,
     * DialogInterface.OnClickListener listener, DialogType type, boolean isAssessment)
     */
    public synchronized void showDialog(Context context, CharSequence title, CharSequence message,
                                        DialogInterface.OnClickListener listener, @NonNull DialogType type, boolean isAssessment) {

        showDialogWithTitle(context, title, message, null, null, listener, type, isAssessment);
    }

    /**
     * Backward compatible implementation for Alert Dialog
     * <p>
     * Please note this showDialog must be called on Main thread
     *
     * @param context           Activity context to show dialog
     * @param title             Custom title can be null
     * @param message           Message content
     * @param cancelButtonTitle Not used
     * @param okButtonTitle     Not used
     * @param listener          Click listener for above buttons, any click feedback will be post here
     * @param type              Dialog type, selects the buttons shown
     */
    public synchronized void showDialogWithTitle(Context context, CharSequence title,
                                                 CharSequence message, CharSequence cancelButtonTitle, CharSequence okButtonTitle,
                                                 DialogInterface.OnClickListener listener, @NonNull DialogType type, boolean isAssessment) {
        int themeStyle;
        int themeTitle;
        // isAssessment picks both the dialog style and the title layout, so the two stay paired.
        if (isAssessment) {
            themeStyle = R.style.AssessmentAppCompatAlertDialogStyle;
            themeTitle = R.layout.assessment_close_dialog_title;
        } else {
            themeStyle = R.style.AppCompatAlertDialogStyle;
            themeTitle = R.layout.assessment_close_dialog_title_ms;
        }

        AlertDialog.Builder adb = new AlertDialog.Builder(
                new ContextThemeWrapper(context, themeStyle)); // Apply the style

        // The custom title view is used only for a non-null title. The accessibility delegate is
        // added only when an accessibility service is running.
        if (title != null) {
            // we turn our textview into accessible headings if accessibility is available
                View titleView = LayoutInflater.from(context)
                        .inflate(themeTitle, null);
                        ((TextView) titleView).setText(title);
                adb.setCustomTitle(titleView);
                if (UiUtils.isAccessibilityEnabled(context)) {
                    addAccessibilityTitle((TextView) titleView, context);
                }
        }

        adb.setCancelable(false); // Do not allow dismissal by clicking outside

        adb.setMessage(message);

        // DOWNLOAD sets its delete and cancel labels only when a listener is given, both bound to
        // it. ASSESSMENT and TDX bind only the first label to the listener and give cancel null.
        // FEEDBACK and SHOW_ANSWER bind both, and any other type gets a single OK.
        if (type == DialogType.DOWNLOAD) {
            if (listener != null) {
                adb.setPositiveButton(context.getString(R.string.media_share_delete_btn), listener);
                adb.setNegativeButton(context.getString(android.R.string.cancel), listener);
            }
        } else if (type == DialogType.ASSESSMENT) {
            adb.setPositiveButton(context.getString(android.R.string.ok), listener);
            adb.setNegativeButton(context.getString(android.R.string.cancel), null);
        } else if (type == DialogType.TDX) {
            adb.setPositiveButton(context.getString(R.string.submit), listener);
            adb.setNegativeButton(context.getString(android.R.string.cancel), null);
        } else if (type == DialogType.FEEDBACK) {
			adb.setPositiveButton(context.getString(android.R.string.yes), listener);
			adb.setNegativeButton(context.getString(android.R.string.no), listener);
		} else if (type == DialogType.SHOW_ANSWER) {
			adb.setPositiveButton(context.getString(R.string.show_answer), listener);
			adb.setNegativeButton(context.getString(android.R.string.cancel), listener);
		} else {
            adb.setPositiveButton(context.getString(android.R.string.ok), listener);
        }

        // The old dialog is dismissed right before the replacement is created, so the field never
        // refers to two dialogs.
        dismissDialog(); // Make sure we only show one instance of dialog

        dialog = adb.create();
        dialog.show();

        // Sizing runs on the dialog just shown.
        applyWrapContentWidth(dialog);
    }

    /**
     * Show progress spinner/bar with message and "cancelable" capability
     *
     * @param ctx        Activity context to show progress
     * @param message    Show text with progress icon
     * @param cancelable To show progress as cancelabble or other wise
     */
    public void showProgress(@NonNull Context ctx, String message, boolean cancelable) {
        dismissProgress(); // Make sure we only show one instance of progress

        progressDialog = new ProgressDialog(ctx);
        progressDialog.setIndeterminate(true);
        if (!isNativeSpinnerEnabled()) {
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(ctx,
                    R.drawable.progressbar_spinner_style));
        }
        progressDialog.setProgressStyle(isNativeSpinnerEnabled()
                ? R.style.progress_bar_style : ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(cancelable);
        if (message != null) {
            progressDialog.setMessage(message);
        }

        // Shown only for an Activity that is not finishing. Otherwise the dialog is stored but not
        // showing, so dismissProgress treats it as absent and just clears the field.
        if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
            progressDialog.show();
        }

        applyWrapContentWidth(progressDialog);
    }

    /**
     * Dismiss currently displaying progress dialog
     * <p>
     * Please note this dismissProgress must be called on Main thread
     */
    @SuppressLint("NewApi")
    public void dismissProgress() {
        if (isProgressShowing()) {
            // Only one wrapper level is removed. When that yields an Activity that is finishing or
            // destroyed, dismiss is skipped.
            Context ctx = ((ContextWrapper) progressDialog.getContext())
                    .getBaseContext();

            if (ctx instanceof Activity) {
                Activity activity = (Activity) ctx;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
            }
        }

        // Cleared even when dismiss was skipped or nothing was showing.
        progressDialog = null;
    }

    /**
     * Call this method whenever developer wants to dismiss target dialog
     * <p>
     * Note this dimiss method will dismiss any displayed dialog
     * Basically, we hold only one instance of any dialog
     * <p>
     * Please note this dismissDialog must be called on Main thread
     */
    @SuppressLint("NewApi")
    public void dismissDialog() {
        if (isDialogShowing()) {
            Context ctx = ((ContextWrapper) dialog.getContext())
                    .getBaseContext();

            if (ctx instanceof Activity) {
                Activity activity = (Activity) ctx;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
        }

        // The reference is dropped in every case, so isDialogShowing reports false afterwards.
        dialog = null;
    }

    public static boolean isNativeSpinnerEnabled() {
        return true;
    }

    /**
     * Lazy holder for the singleton instance
     */
    private static final class InstanceHolder {
        /**
         * Built on the first getInstance() call. The JVM initializes the holder class once, so
         * only one instance is ever created.
         */
        private static final DialogHelper instance = new DialogHelper();

        static DialogHelper get() {
            return instance;
        }
    }

    /**
     * Singleton instance
     *
     * @return Single instance of this class
     */
    public static DialogHelper getInstance() {
        return InstanceHolder.get();
    }

    private void addAccessibilityTitle(TextView tv, final Context context) {
        androidx.core.view.ViewCompat.setAccessibilityDelegate(tv, new AccessibilityDelegateCompat() {
            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                // super is not called, so the event text holds only what is added here. From O
                // onward the title text follows the prefix, and earlier versions get the prefix
                // alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    event.getText().add(context.getResources().getString(R.string.a11y_alert_title) + tv.getText().toString());
                } else {
                    event.getText().add(context.getResources().getString(R.string.a11y_alert_title));
                }
            }
        });
        androidx.core.view.ViewCompat.setAccessibilityHeading(tv, true);
    }
}
