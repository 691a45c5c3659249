/*
 * Wraps the auth_progress_dialog layout in typed fields for its progress bar and message text.
 * Both inflate overloads end in bind, which finds each child by id and bails out at the first one
 * missing. Otherwise it constructs the binding with the root ConstraintLayout in both the rootView
 * and authProgressDialog slots.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dratetia.etext.R;

public final class AuthProgressDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar authProgressBar;

  @NonNull
  public final TextView authTvMsg;

  /**
   * Same object as rootView, since bind passes the cast root into both constructor slots.
   */
  @NonNull
  public final ConstraintLayout authProgressDialog;

  private AuthProgressDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar authProgressBar, @NonNull TextView authTvMsg,
      @NonNull ConstraintLayout authProgressDialog) {
    this.rootView = rootView;
    this.authProgressBar = authProgressBar;
    this.authTvMsg = authTvMsg;
    this.authProgressDialog = authProgressDialog;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false gives the root no parent layout parameters and leaves it unattached
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView below does. A null parent is therefore only
    // allowed with attachToParent false.
    View root = inflater.inflate(R.layout.auth_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthProgressDialogBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.authProgressBar;
      ProgressBar authProgressBar = (ProgressBar) rootView.findViewById(id);
      if (authProgressBar == null) {
        break missingId;
      }

      id = R.id.auth_tv_msg;
      TextView authTvMsg = (TextView) rootView.findViewById(id);
      if (authTvMsg == null) {
        break missingId;
      }

      // The cast comes after both lookups, so a root of another type passes the id checks and then
      // throws ClassCastException.
      ConstraintLayout authProgressDialog = (ConstraintLayout) rootView;

      return new AuthProgressDialogBinding(authProgressDialog, authProgressBar,
          authTvMsg, authProgressDialog);
    }
    // id still names the failed lookup. If authProgressBar is found but auth_tv_msg is not, the
    // message reports auth_tv_msg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
