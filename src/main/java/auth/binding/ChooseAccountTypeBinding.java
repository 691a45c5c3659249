/*
 * Holds typed references to the views of the fragment_choose_account_type layout, whose root must
 * be a ScrollView. inflate builds the view tree from that layout and hands it to bind. bind looks
 * up nine child views by ID, stops at the first one it cannot find and reports that view's
 * resource name; otherwise it passes them all to the private constructor. The fields never change
 * after construction, so a binding stays tied to the one view tree it was built from.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

public final class ChooseAccountTypeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button adultAccountBtn;

  @NonNull
  public final Button childAccountBtn;

  @NonNull
  public final ScrollView clChooseAccountType;

  @NonNull
  public final ConstraintLayout clAdultAccount;

  @NonNull
  public final AppCompatImageView imgAdultAccount;

  @NonNull
  public final AppCompatImageView imgChildAccount;

  @NonNull
  public final TextView tvAdultAccDetails;

  @NonNull
  public final TextView tvAdultAccount;

  @NonNull
  public final TextView tvChildAccDetails;

  @NonNull
  public final TextView tvChildAccount;

  private ChooseAccountTypeBinding(@NonNull ScrollView rootView, @NonNull Button adultAccountBtn,
      @NonNull Button childAccountBtn, @NonNull ScrollView clChooseAccountType,
      @NonNull ConstraintLayout clAdultAccount, @NonNull AppCompatImageView imgAdultAccount,
      @NonNull AppCompatImageView imgChildAccount, @NonNull TextView tvAdultAccDetails,
      @NonNull TextView tvAdultAccount, @NonNull TextView tvChildAccDetails,
      @NonNull TextView tvChildAccount) {
    this.rootView = rootView;
    this.adultAccountBtn = adultAccountBtn;
    this.childAccountBtn = childAccountBtn;
    this.clChooseAccountType = clChooseAccountType;
    this.clAdultAccount = clAdultAccount;
    this.imgAdultAccount = imgAdultAccount;
    this.imgChildAccount = imgChildAccount;
    this.tvAdultAccDetails = tvAdultAccDetails;
    this.tvAdultAccount = tvAdultAccount;
    this.tvChildAccDetails = tvChildAccDetails;
    this.tvChildAccount = tvChildAccount;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseAccountTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view. Attaching is done by hand below, so bind always receives this
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_choose_account_type, parent, false);
    if (attachToParent) {
      // Callers that pass true must also supply a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseAccountTypeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this labeled block
    // leaves id naming the first view not found, and the later lookups are skipped. For example,
    // if btn_create_child_account is absent, id holds R.id.btn_create_child_account when the block
    // exits.
    missingId: {
      id = R.id.btn_create_adult_account;
      Button adultAccountBtn = rootView.findViewById(id);
      if (adultAccountBtn == null) {
        break missingId;
      }

      id = R.id.btn_create_child_account;
      Button childAccountBtn = rootView.findViewById(id);
      if (childAccountBtn == null) {
        break missingId;
      }

      // The root itself stands for this view, so it needs no lookup. A root that is not a
      // ScrollView fails here with ClassCastException instead of the missing-view error.
      ScrollView clChooseAccountType = (ScrollView) rootView;

      id = R.id.cl_adult_account;
      ConstraintLayout clAdultAccount = rootView.findViewById(id);
      if (clAdultAccount == null) {
        break missingId;
      }

      id = R.id.img_adult_account;
      AppCompatImageView imgAdultAccount = rootView.findViewById(id);
      if (imgAdultAccount == null) {
        break missingId;
      }

      id = R.id.img_child_account;
      AppCompatImageView imgChildAccount = rootView.findViewById(id);
      if (imgChildAccount == null) {
        break missingId;
      }

      id = R.id.tv_adult_acc_details;
      TextView tvAdultAccDetails = rootView.findViewById(id);
      if (tvAdultAccDetails == null) {
        break missingId;
      }

      id = R.id.tv_adult_account;
      TextView tvAdultAccount = rootView.findViewById(id);
      if (tvAdultAccount == null) {
        break missingId;
      }

      id = R.id.tv_child_acc_details;
      TextView tvChildAccDetails = rootView.findViewById(id);
      if (tvChildAccDetails == null) {
        break missingId;
      }

      id = R.id.tv_child_account;
      TextView tvChildAccount = rootView.findViewById(id);
      if (tvChildAccount == null) {
        break missingId;
      }

      return new ChooseAccountTypeBinding((ScrollView) rootView, adultAccountBtn, childAccountBtn,
          clChooseAccountType, clAdultAccount, imgAdultAccount, imgChildAccount, tvAdultAccDetails,
          tvAdultAccount, tvChildAccDetails, tvChildAccount);
    }
    // getResourceName gives the full package:type/entry name, so the message reads like Missing
    // required view with ID: <package>:id/btn_create_child_account.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
