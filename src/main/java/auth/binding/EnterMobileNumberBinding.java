/*
 * Binds the views of the mobile-number entry layout to typed final fields, so callers reach each
 * widget without repeated lookups. inflate builds the layout without attaching it, optionally adds
 * it to the parent, then hands the new root to bind. bind can also be called directly on a view
 * that already holds this layout. bind looks up the required ids in a fixed order and either
 * returns a fully populated instance or throws NullPointerException naming the first id it could
 * not find. An instance keeps no state beyond these references, each set once in the private
 * constructor.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.auth.signinhelp.view.CountryCodeSpinner;
import com.dratetia.etext.R;

/**
 * Every public field is final and assigned once by the private constructor, which only bind calls
 * after all its checks pass, so no field of a returned instance is null.
 */
public final class EnterMobileNumberBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; bind stores this same object in
   * rootScrollerView as well.
   */
  private final ScrollView rootView;

  public final RelativeLayout addNoSpinnerLayout;

  public final ImageView addSpinnerImage;

  public final Guideline guidelineOne;

  /**
   * Comes from id mobileHint and is a different widget from phoneNumber, which bind takes from id
   * phone_number.
   */
  public final TextInputEditText mobileHint;

  /**
   * Comes from id mobile_layout. Do not confuse it with mobileLayoutConstraint, which bind takes
   * from id mobileLayout.
   */
  public final ConstraintLayout mobileLayout;

  /**
   * Assigned from id mobileLayout as a LinearLayout, so the view under that id must be a
   * LinearLayout or the assignment in bind throws ClassCastException.
   */
  public final LinearLayout mobileLayoutConstraint;

  public final TextView mobileNumberDescription;

  public final TextView mobileNumberHeader;

  public final TextView phoneDataCost;

  public final ConstraintLayout phoneLayout;

  public final TextInputEditText phoneNumber;

  public final ProgressBar progressBar;

  /**
   * Not looked up by id: bind casts the root itself to ScrollView, so this is the object getRoot
   * returns.
   */
  @NonNull
  public final ScrollView rootScrollerView;

  public final MaterialButton sendVerificationCode;

  public final TextView skip;

  /**
   * The view under id spinnerCountryCode must be assignable to CountryCodeSpinner; otherwise bind
   * fails with ClassCastException instead of the missing-view message.
   */
  public final CountryCodeSpinner spinnerCountryCode;

  public final TextView tvHelperTextAddNo;

  public final TextView tvMobilePhoneLabel;

  public final TextView txtCountryCode;

  public final TextInputLayout verificationCodeInputLayout;

  /**
   * Argument order must match the single call in bind. Many parameters share a type (TextView,
   * ConstraintLayout, TextInputEditText), so a swapped pair would still compile but would put the
   * wrong widget in a field.
   */
  private EnterMobileNumberBinding(ScrollView rootView, RelativeLayout addNoSpinnerLayout,
      ImageView addSpinnerImage, Guideline guidelineOne, TextInputEditText mobileHint,
      ConstraintLayout mobileLayout, LinearLayout mobileLayoutConstraint,
      TextView mobileNumberDescription, TextView mobileNumberHeader, TextView phoneDataCost,
      ConstraintLayout phoneLayout, TextInputEditText phoneNumber, ProgressBar progressBar,
      ScrollView rootScrollerView, MaterialButton sendVerificationCode, TextView skip,
      CountryCodeSpinner spinnerCountryCode, TextView tvHelperTextAddNo,
      TextView tvMobilePhoneLabel, TextView txtCountryCode,
      TextInputLayout verificationCodeInputLayout) {
    this.rootView = rootView;
    this.addNoSpinnerLayout = addNoSpinnerLayout;
    this.addSpinnerImage = addSpinnerImage;
    this.guidelineOne = guidelineOne;
    this.mobileHint = mobileHint;
    this.mobileLayout = mobileLayout;
    this.mobileLayoutConstraint = mobileLayoutConstraint;
    this.mobileNumberDescription = mobileNumberDescription;
    this.mobileNumberHeader = mobileNumberHeader;
    this.phoneDataCost = phoneDataCost;
    this.phoneLayout = phoneLayout;
    this.phoneNumber = phoneNumber;
    this.progressBar = progressBar;
    this.rootScrollerView = rootScrollerView;
    this.sendVerificationCode = sendVerificationCode;
    this.skip = skip;
    this.spinnerCountryCode = spinnerCountryCode;
    this.tvHelperTextAddNo = tvHelperTextAddNo;
    this.tvMobilePhoneLabel = tvMobilePhoneLabel;
    this.txtCountryCode = txtCountryCode;
    this.verificationCodeInputLayout = verificationCodeInputLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Same object as rootScrollerView, typed as ScrollView to match the layout's root.
    return rootView;
  }

  @NonNull
  public static EnterMobileNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the new root instead of the parent, while still
    // letting parent supply layout params for that root.
    View root = inflater.inflate(R.layout.auth_enter_mobile_number, parent, false);
    // Attaching is done here by hand. A caller passing true must also pass a non-null parent,
    // because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if an id is missing the exception is thrown while the root
    // is already a child of parent.
    return bind(root);
  }

  // Looks up every required view; throws naming the first id that is missing.
  @NonNull
  public static EnterMobileNumberBinding bind(@NonNull View rootView) {
    // Set to each id just before its lookup, so after a break it holds exactly the id whose view
    // was not found.
    int id;
    // Every break jumps past the return to the throw below; reaching the return means every lookup
    // found a view.
    missingId: {
      id = R.id.add_no_spinner_layout;
      RelativeLayout addNoSpinnerLayout = rootView.findViewById(id);
      if (addNoSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.add_spinner_image;
      ImageView addSpinnerImage = rootView.findViewById(id);
      if (addSpinnerImage == null) {
        break missingId;
      }

      id = R.id.guideline_one;
      Guideline guidelineOne = rootView.findViewById(id);
      if (guidelineOne == null) {
        break missingId;
      }

      id = R.id.mobileHint;
      TextInputEditText mobileHint = rootView.findViewById(id);
      if (mobileHint == null) {
        break missingId;
      }

      id = R.id.mobile_layout;
      ConstraintLayout mobileLayout = rootView.findViewById(id);
      if (mobileLayout == null) {
        break missingId;
      }

      id = R.id.mobileLayout;
      LinearLayout mobileLayoutConstraint = rootView.findViewById(id);
      if (mobileLayoutConstraint == null) {
        break missingId;
      }

      id = R.id.mobile_number_description;
      TextView mobileNumberDescription = rootView.findViewById(id);
      if (mobileNumberDescription == null) {
        break missingId;
      }

      id = R.id.mobile_number_header;
      TextView mobileNumberHeader = rootView.findViewById(id);
      if (mobileNumberHeader == null) {
        break missingId;
      }

      id = R.id.phone_data_cost;
      TextView phoneDataCost = rootView.findViewById(id);
      if (phoneDataCost == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      ConstraintLayout phoneLayout = rootView.findViewById(id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phone_number;
      TextInputEditText phoneNumber = rootView.findViewById(id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast rather than found by id. A root that is not a ScrollView fails here with
      // ClassCastException, and this happens only after progress_bar and the earlier ids were
      // found.
      ScrollView rootScrollerView = (ScrollView) rootView;

      id = R.id.send_verification_code;
      MaterialButton sendVerificationCode = rootView.findViewById(id);
      if (sendVerificationCode == null) {
        break missingId;
      }

      id = R.id.skip;
      TextView skip = rootView.findViewById(id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.spinnerCountryCode;
      CountryCodeSpinner spinnerCountryCode = rootView.findViewById(id);
      if (spinnerCountryCode == null) {
        break missingId;
      }

      id = R.id.tv_helper_text_add_no;
      TextView tvHelperTextAddNo = rootView.findViewById(id);
      if (tvHelperTextAddNo == null) {
        break missingId;
      }

      id = R.id.tv_mobile_phone_label;
      TextView tvMobilePhoneLabel = rootView.findViewById(id);
      if (tvMobilePhoneLabel == null) {
        break missingId;
      }

      id = R.id.txt_country_code;
      TextView txtCountryCode = rootView.findViewById(id);
      if (txtCountryCode == null) {
        break missingId;
      }

      id = R.id.verification_code_input_layout;
      TextInputLayout verificationCodeInputLayout = rootView.findViewById(id);
      if (verificationCodeInputLayout == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so the root field and rootScrollerView end up
      // holding the same object.
      return new EnterMobileNumberBinding((ScrollView) rootView, addNoSpinnerLayout,
          addSpinnerImage, guidelineOne, mobileHint, mobileLayout, mobileLayoutConstraint,
          mobileNumberDescription, mobileNumberHeader, phoneDataCost, phoneLayout, phoneNumber,
          progressBar, rootScrollerView, sendVerificationCode, skip, spinnerCountryCode,
          tvHelperTextAddNo, tvMobilePhoneLabel, txtCountryCode, verificationCodeInputLayout);
    }
    // getResourceName returns the full package:type/entry form. For example, if the layout lacks
    // skip, every earlier lookup succeeds, id still equals R.id.skip at the break, and the message
    // ends with :id/skip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
