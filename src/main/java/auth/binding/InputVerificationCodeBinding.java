/*
 * Binds the verification-code entry layout to typed fields, including two nested bindings built
 * from child views. inflate creates the layout without attaching it, optionally adds it to the
 * parent, and passes the root to bind. bind looks up each id in turn and hands two of the children
 * to ProgressOverlayBinding.bind and SuccessNextBinding.bind. It returns a populated instance or
 * throws NullPointerException naming the first missing id. Here the root is a ConstraintLayout,
 * and the ScrollView is a child found by id.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.etext.R;

/**
 * Instances come only from bind through the private constructor, and every field is a final
 * reference fixed at construction.
 */
public final class InputVerificationCodeBinding implements ViewBinding {
  /**
   * Same object as rootContainer; getRoot returns it.
   */
  private final ConstraintLayout rootView;

  public final TextView phoneNumber;

  public final TextView phoneNumberDesc;

  /**
   * This is the ProgressOverlayBinding binding built from the child with id resetVerificationProgress, not
   * that child view.
   */
  public final ProgressOverlayBinding resetVerificationProgress;

  /**
   * Not looked up: bind casts the root to ConstraintLayout, so this equals getRoot().
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  /**
   * Unlike EnterMobileNumberBinding, where the root is the ScrollView, this one is a child that
   * bind finds under id root_scroller_view.
   */
  @NonNull
  public final ScrollView rootScrollerView;

  public final TextView subTitle;

  public final TextView title;

  public final TextView tvVerificationPhoneDataCost;

  public final TextInputLayout verificationCodeInputLayout;

  public final TextInputEditText verificationCodeText;

  /**
   * Holds what SuccessNextBinding.bind returned for the child with id verification_success_view,
   * not that child view.
   */
  public final SuccessNextBinding verificationSuccessView;

  public final MaterialButton verifyCode;

  /**
   * Argument order must match the call in bind. Several parameters are TextView, so a swap would
   * compile yet put the wrong widget in a field.
   */
  private InputVerificationCodeBinding(ConstraintLayout rootView, TextView phoneNumber,
      TextView phoneNumberDesc, ProgressOverlayBinding resetVerificationProgress,
      ConstraintLayout rootContainer, ScrollView rootScrollerView, TextView subTitle,
      TextView title, TextView tvVerificationPhoneDataCost,
      TextInputLayout verificationCodeInputLayout, TextInputEditText verificationCodeText,
      SuccessNextBinding verificationSuccessView, MaterialButton verifyCode) {
    this.rootView = rootView;
    this.phoneNumber = phoneNumber;
    this.phoneNumberDesc = phoneNumberDesc;
    this.resetVerificationProgress = resetVerificationProgress;
    this.rootContainer = rootContainer;
    this.rootScrollerView = rootScrollerView;
    this.subTitle = subTitle;
    this.title = title;
    this.tvVerificationPhoneDataCost = tvVerificationPhoneDataCost;
    this.verificationCodeInputLayout = verificationCodeInputLayout;
    this.verificationCodeText = verificationCodeText;
    this.verificationSuccessView = verificationSuccessView;
    this.verifyCode = verifyCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputVerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflater returns the new root and uses parent only for layout
    // params. Attaching happens below, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auth_input_verification_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  // Looks up every required view; throws naming the first id that is missing.
  @NonNull
  public static InputVerificationCodeBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so the throw below names the view that was missing.
    int id;
    missingId: {
      id = R.id.phone_number;
      TextView phoneNumber = rootView.findViewById(id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.phone_number_desc;
      TextView phoneNumberDesc = rootView.findViewById(id);
      if (phoneNumberDesc == null) {
        break missingId;
      }

      id = R.id.resetVerificationProgress;
      // Only the presence of this child is checked here. It is then handed to ProgressOverlayBinding.bind,
      // which decides what it requires of the child's contents.
      View resetVerificationProgress = rootView.findViewById(id);
      if (resetVerificationProgress == null) {
        break missingId;
      }
      // This nested bind runs before the remaining ids are checked, so anything it throws surfaces
      // ahead of a missing root_scroller_view or any later id.
      ProgressOverlayBinding binding_resetVerificationProgress = ProgressOverlayBinding.bind(resetVerificationProgress);

      // A root that is not a ConstraintLayout fails here with ClassCastException, after
      // phone_number, phone_number_desc and resetVerificationProgress were already found.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.root_scroller_view;
      ScrollView rootScrollerView = rootView.findViewById(id);
      if (rootScrollerView == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_verification_phone_data_cost;
      TextView tvVerificationPhoneDataCost = rootView.findViewById(id);
      if (tvVerificationPhoneDataCost == null) {
        break missingId;
      }

      id = R.id.verification_code_input_layout;
      TextInputLayout verificationCodeInputLayout = rootView.findViewById(id);
      if (verificationCodeInputLayout == null) {
        break missingId;
      }

      id = R.id.verification_code_text;
      TextInputEditText verificationCodeText = rootView.findViewById(id);
      if (verificationCodeText == null) {
        break missingId;
      }

      id = R.id.verification_success_view;
      View verificationSuccessView = rootView.findViewById(id);
      if (verificationSuccessView == null) {
        break missingId;
      }
      // As with resetVerificationProgress, only the child's presence is checked here; its contents
      // are left to SuccessNextBinding.bind.
      SuccessNextBinding binding_verificationSuccessView = SuccessNextBinding.bind(verificationSuccessView);

      id = R.id.verify_code;
      MaterialButton verifyCode = rootView.findViewById(id);
      if (verifyCode == null) {
        break missingId;
      }

      return new InputVerificationCodeBinding((ConstraintLayout) rootView, phoneNumber,
          phoneNumberDesc, binding_resetVerificationProgress, rootContainer, rootScrollerView,
          subTitle, title, tvVerificationPhoneDataCost, verificationCodeInputLayout,
          verificationCodeText, binding_verificationSuccessView, verifyCode);
    }
    // For example, if verify_code is absent, every earlier lookup and both nested binds succeed,
    // id still equals R.id.verify_code, and the message ends with :id/verify_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
