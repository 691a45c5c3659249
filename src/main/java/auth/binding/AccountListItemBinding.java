/*
 * Binds the account-list row layout to typed fields. inflate expands the layout and passes its
 * root to bind. bind looks up each required child by ID and either builds the binding or throws,
 * naming the first child it could not find.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

public final class AccountListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final TextView lastAccessedDate;

  @NonNull
  public final MaterialButton resetAccountPassword;

  @NonNull
  public final ConstraintLayout rootContainer;

  /**
   * Private, so bind is the only way to build one, and every field it sets has already been found
   * and is non-null.
   */
  private AccountListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountName, @NonNull TextView lastAccessedDate,
      @NonNull MaterialButton resetAccountPassword, @NonNull ConstraintLayout rootContainer) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.lastAccessedDate = lastAccessedDate;
    this.resetAccountPassword = resetAccountPassword;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, but the parent still supplies its
    // layout parameters; attaching is done by hand just below.
    View root = inflater.inflate(R.layout.account_list_item, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountListItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.account_name;
      TextView accountName = rootView.findViewById(id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.last_accessed_date;
      TextView lastAccessedDate = rootView.findViewById(id);
      if (lastAccessedDate == null) {
        break missingId;
      }

      id = R.id.reset_account_password;
      MaterialButton resetAccountPassword = rootView.findViewById(id);
      if (resetAccountPassword == null) {
        break missingId;
      }

      // The root doubles as rootContainer. The cast runs only after all three children are found,
      // so a missing child is reported before a wrong root type could raise ClassCastException.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      return new AccountListItemBinding((ConstraintLayout) rootView, accountName, lastAccessedDate,
          resetAccountPassword, rootContainer);
    }
    // id still holds the lookup that failed. For a row lacking reset_account_password, the message
    // ends with a name of the form package:id/reset_account_password.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
