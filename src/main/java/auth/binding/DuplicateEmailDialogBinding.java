/*
 * Gives typed access to the dialog_duplicate_email_layout view tree, a ConstraintLayout root
 * holding four TextViews and a MaterialButton. inflate creates the tree without attaching it,
 * optionally adds it to the parent, then calls bind; bind can also be given a root inflated
 * elsewhere. bind checks the children in a fixed order and throws a NullPointerException naming
 * the first ID it cannot find, so every looked-up field of a returned binding is non-null.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

public final class DuplicateEmailDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView createAccountAnyway;

  @NonNull
  public final TextView description;

  @NonNull
  public final ConstraintLayout dialogDuplicateEmailLayout;

  @NonNull
  public final TextView forgotUsernameOrPassword;

  @NonNull
  public final TextView header;

  @NonNull
  public final MaterialButton signInDuplicateEmail;

  private DuplicateEmailDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView createAccountAnyway, @NonNull TextView description,
      @NonNull ConstraintLayout dialogDuplicateEmailLayout,
      @NonNull TextView forgotUsernameOrPassword, @NonNull TextView header,
      @NonNull MaterialButton signInDuplicateEmail) {
    this.rootView = rootView;
    this.createAccountAnyway = createAccountAnyway;
    this.description = description;
    this.dialogDuplicateEmailLayout = dialogDuplicateEmailLayout;
    this.forgotUsernameOrPassword = forgotUsernameOrPassword;
    this.header = header;
    this.signInDuplicateEmail = signInDuplicateEmail;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DuplicateEmailDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached. A given parent still supplies its layout params, and
    // attaching happens in the next step so bind receives this layout's root and not the parent.
    View root = inflater.inflate(R.layout.dialog_duplicate_email_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DuplicateEmailDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is rewritten before each search, so a break leaves it on the view that was not found. For
    // example, a layout lacking header exits with id equal to R.id.header, after the three earlier
    // children have already been looked up.
    missingId: {
      id = R.id.createAccountAnyway;
      TextView createAccountAnyway = rootView.findViewById(id);
      if (createAccountAnyway == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      // dialogDuplicateEmailLayout is the root itself, not a child lookup, so it has no ID check
      // and refers to the same object as rootView.
      ConstraintLayout dialogDuplicateEmailLayout = (ConstraintLayout) rootView;

      id = R.id.forgotUsernameOrPassword;
      TextView forgotUsernameOrPassword = rootView.findViewById(id);
      if (forgotUsernameOrPassword == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.sign_in_duplicate_email;
      MaterialButton signInDuplicateEmail = rootView.findViewById(id);
      if (signInDuplicateEmail == null) {
        break missingId;
      }

      return new DuplicateEmailDialogBinding((ConstraintLayout) rootView, createAccountAnyway,
          description, dialogDuplicateEmailLayout, forgotUsernameOrPassword, header,
          signInDuplicateEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
