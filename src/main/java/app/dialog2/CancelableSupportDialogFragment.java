/*
 * Support-library twin of the framework cancelable fragment: it displays a Dialog the caller has
 * built and passes cancel events to an optional listener. The dialog and listener live only in
 * fields set by newInstance. After the system recreates the fragment through the empty
 * constructor, the dialog is null. onCreateDialog then switches dialog display off and returns a
 * blank AlertDialog, created once from the fragment's context and reused on later calls.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import androidx.core.util.Preconditions;

/**
 * A simple fragment for displaying a provided dialog. This supports cancel
 * operations.
 */
public class CancelableSupportDialogFragment extends DialogFragment {

    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;
    private Dialog fallbackDialog;

    public CancelableSupportDialogFragment() {}

    public static CancelableSupportDialogFragment newInstance(
            Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        CancelableSupportDialogFragment fragment = new CancelableSupportDialogFragment();
        dialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        fragment.dialog = dialog;
        if (cancelListener != null) {
            fragment.cancelListener = cancelListener;
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog displayDialog = dialog;
        if (displayDialog == null) {
            // Turning display off tells the fragment not to act as a dialog. The blank fallback
            // only gives this method something non-null to return.
            setShowsDialog(false);
            if (fallbackDialog == null) {
                fallbackDialog = new AlertDialog.Builder(java.util.Objects.requireNonNull(getContext())).create();
            }
            displayDialog = fallbackDialog;
        }
        return displayDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
