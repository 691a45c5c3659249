/*
 * Gives typed access to the auth_user_accounts_fragment layout, a ConstraintLayout root with a
 * RecyclerView and four TextViews. inflate creates the tree detached, attaches it only on request,
 * then binds it; bind also accepts a root inflated elsewhere. Several fields are named differently
 * from their IDs, so the layout must be searched by ID.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

public final class UserAccountsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clUserAccounts;

  @NonNull
  public final RecyclerView accountList;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView signInText;

  private UserAccountsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clUserAccounts, @NonNull RecyclerView accountList,
      @NonNull TextView title, @NonNull TextView description, @NonNull TextView header,
      @NonNull TextView signInText) {
    this.rootView = rootView;
    this.clUserAccounts = clUserAccounts;
    this.accountList = accountList;
    this.title = title;
    this.description = description;
    this.header = header;
    this.signInText = signInText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A detached inflate keeps the parent's layout params while making sure bind sees this
    // layout's root. Attaching happens below, only when attachToParent is true.
    View root = inflater.inflate(R.layout.auth_user_accounts_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAccountsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is clUserAccounts. A root that is not a ConstraintLayout throws
      // ClassCastException before rlvAccount is searched.
      ConstraintLayout clUserAccounts = (ConstraintLayout) rootView;

      // Field accountList is filled from ID rlvAccount. Below, description, header and signInText
      // come from txtDescription, txtHeader and txtSignIn.
      id = R.id.rlvAccount;
      RecyclerView accountList = rootView.findViewById(id);
      if (accountList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      TextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.txtSignIn;
      TextView signInText = rootView.findViewById(id);
      if (signInText == null) {
        break missingId;
      }

      return new UserAccountsBinding((ConstraintLayout) rootView, clUserAccounts, accountList,
          title, description, header, signInText);
    }
    // id names the first lookup that returned null. For example, it is R.id.txtHeader when header
    // is absent: txtDescription was already found and txtSignIn was never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
