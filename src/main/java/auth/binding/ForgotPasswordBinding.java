/*
 * Binds the fragment_forgot_password layout to typed fields: text inputs, a radio group with two
 * buttons, a CountryCodeSpinner, plain TextViews and layouts, and two nested bindings for included
 * layouts. inflate builds the view tree and hands its root to bind. bind checks the root type,
 * then looks up each required view in a fixed order. It wraps the two included views in their own
 * binding classes and stops at the first absent id with a NullPointerException that names it.
 * Callers read views through the public final fields once bind has returned.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.auth.signinhelp.view.CountryCodeSpinner;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

public final class ForgotPasswordBinding implements ViewBinding {
  /**
   * This is the root ScrollView. The scrollView field holds the same object, because bind passes
   * rootView for both.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Wraps the view found under R.id.auth_reset_success. Its own fields are filled by
   * ResetSuccessBinding.bind, not by this class.
   */
  @NonNull
  public final ResetSuccessBinding resetSuccess;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView createAccLinkText;

  @NonNull
  public final TextInputEditText emailAddress;

  @NonNull
  public final TextInputLayout emailContainer;

  @NonNull
  public final ConstraintLayout emailPhoneLayout;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView imageViewHelp;

  @NonNull
  public final TextInputEditText mobileHint;

  @NonNull
  public final TextInputLayout mobileHintLayout;

  @NonNull
  public final LinearLayout mobileLayout;

  @NonNull
  public final TextView optionEmailOrText;

  @NonNull
  public final RadioButton optionEmailRadio;

  @NonNull
  public final RadioButton optionTextMsgRadio;

  @NonNull
  public final TextView phoneDataCost;

  @NonNull
  public final ConstraintLayout phoneLayout;

  @NonNull
  public final TextInputEditText phoneNumber;

  /**
   * Wraps the view found under R.id.resetEmailProgress through ProgressOverlayBinding.bind. The
   * field name does not follow the id.
   */
  @NonNull
  public final ProgressOverlayBinding progress;

  @NonNull
  public final ConstraintLayout resetPasswordLayout;

  @NonNull
  public final RadioGroup resetPasswordOptions;

  @NonNull
  public final ConstraintLayout resetPasswordWithoutRadioBtn;

  /**
   * The view under R.id.spinnerCountryCode must be a CountryCodeSpinner or a subclass, otherwise
   * the cast in bind throws ClassCastException.
   */
  @NonNull
  public final CountryCodeSpinner spinnerCountryCode;

  @NonNull
  public final ImageView spinnerImage;

  @NonNull
  public final RelativeLayout spinnerLayout;

  @NonNull
  public final TextView spinnerText;

  @NonNull
  public final TextView subTitle;

  /**
   * Bound to R.id.submit_email_phone_number, so searching the layout for the field name finds
   * nothing.
   */
  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvHelperText;

  @NonNull
  public final TextView tvMobilePhoneLabel;

  @NonNull
  public final TextView tvProvideEmailPhone;

  /**
   * Parameters arrive in the same order bind collects the views. Several share a type, such as the
   * two Guidelines, the two RadioButtons and the many TextViews. Swapping two of them still
   * compiles but binds the wrong view to a field.
   */
  private ForgotPasswordBinding(@NonNull ScrollView rootView, @NonNull ScrollView scrollView,
      @NonNull ResetSuccessBinding resetSuccess, @NonNull ConstraintLayout constraintLayout,
      @NonNull TextView createAccLinkText, @NonNull TextInputEditText emailAddress,
      @NonNull TextInputLayout emailContainer, @NonNull ConstraintLayout emailPhoneLayout,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2, @NonNull ImageView imageViewHelp,
      @NonNull TextInputEditText mobileHint, @NonNull TextInputLayout mobileHintLayout,
      @NonNull LinearLayout mobileLayout, @NonNull TextView optionEmailOrText,
      @NonNull RadioButton optionEmailRadio, @NonNull RadioButton optionTextMsgRadio,
      @NonNull TextView phoneDataCost, @NonNull ConstraintLayout phoneLayout,
      @NonNull TextInputEditText phoneNumber, @NonNull ProgressOverlayBinding progress,
      @NonNull ConstraintLayout resetPasswordLayout, @NonNull RadioGroup resetPasswordOptions,
      @NonNull ConstraintLayout resetPasswordWithoutRadioBtn,
      @NonNull CountryCodeSpinner spinnerCountryCode, @NonNull ImageView spinnerImage,
      @NonNull RelativeLayout spinnerLayout, @NonNull TextView spinnerText,
      @NonNull TextView subTitle, @NonNull MaterialButton submitButton, @NonNull TextView title,
      @NonNull TextView tvHelperText, @NonNull TextView tvMobilePhoneLabel,
      @NonNull TextView tvProvideEmailPhone) {
    // Only references are stored. bind, the sole caller in this class, has already null-checked
    // every looked-up view before calling.
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.resetSuccess = resetSuccess;
    this.constraintLayout = constraintLayout;
    this.createAccLinkText = createAccLinkText;
    this.emailAddress = emailAddress;
    this.emailContainer = emailContainer;
    this.emailPhoneLayout = emailPhoneLayout;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.imageViewHelp = imageViewHelp;
    this.mobileHint = mobileHint;
    this.mobileHintLayout = mobileHintLayout;
    this.mobileLayout = mobileLayout;
    this.optionEmailOrText = optionEmailOrText;
    this.optionEmailRadio = optionEmailRadio;
    this.optionTextMsgRadio = optionTextMsgRadio;
    this.phoneDataCost = phoneDataCost;
    this.phoneLayout = phoneLayout;
    this.phoneNumber = phoneNumber;
    this.progress = progress;
    this.resetPasswordLayout = resetPasswordLayout;
    this.resetPasswordOptions = resetPasswordOptions;
    this.resetPasswordWithoutRadioBtn = resetPasswordWithoutRadioBtn;
    this.spinnerCountryCode = spinnerCountryCode;
    this.spinnerImage = spinnerImage;
    this.spinnerLayout = spinnerLayout;
    this.spinnerText = spinnerText;
    this.subTitle = subTitle;
    this.submitButton = submitButton;
    this.title = title;
    this.tvHelperText = tvHelperText;
    this.tvMobilePhoneLabel = tvMobilePhoneLabel;
    this.tvProvideEmailPhone = tvProvideEmailPhone;
  }

  @NonNull
  public ScrollView getRoot() {
    // Implements ViewBinding.getRoot without an @Override annotation and returns the ScrollView
    // that bind received.
    return rootView;
  }

  @NonNull
  public static ForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the layout's own root, which bind casts to
    // ScrollView. A non-null parent still supplies layout params. This class has no one-argument
    // inflate, so callers without a parent pass null and false.
    View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
    // Attaching by hand keeps the layout root as the value passed to bind. Passing true with a
    // null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgotPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // There is no lookup or null check here because the root is the ScrollView itself. A layout
      // whose root is another type throws ClassCastException before any id is recorded.
      ScrollView scrollView = (ScrollView) rootView;
      // The view is fetched as a plain View and checked first. An absent view is therefore
      // reported by its id here rather than failing inside the nested bind.
      View resetSuccess = rootView.findViewById(id = R.id.auth_reset_success);
      if (resetSuccess == null) {
        break missingId;
      }
      // This runs before the remaining lookups. Any exception thrown by the nested bind propagates
      // out of this method, and the later views are never checked.
      ResetSuccessBinding binding_resetSuccess = ResetSuccessBinding.bind(resetSuccess);
      // Each step assigns id before testing the result. break jumps past the return, so the code
      // after the block reads the id of the lookup that failed.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView.findViewById(id = R.id.constraint_layout);
      if (constraintLayout == null) {
        break missingId;
      }
      TextView createAccLinkText = (TextView) rootView.findViewById(id = R.id.createAccLinkText);
      if (createAccLinkText == null) {
        break missingId;
      }
      TextInputEditText emailAddress = (TextInputEditText) rootView.findViewById(id = R.id.email_address);
      if (emailAddress == null) {
        break missingId;
      }
      TextInputLayout emailContainer = (TextInputLayout) rootView.findViewById(id = R.id.emailContainer);
      if (emailContainer == null) {
        break missingId;
      }
      ConstraintLayout emailPhoneLayout = (ConstraintLayout) rootView.findViewById(id = R.id.email_phone_layout);
      if (emailPhoneLayout == null) {
        break missingId;
      }
      Guideline guideline1 = (Guideline) rootView.findViewById(id = R.id.guideline1);
      if (guideline1 == null) {
        break missingId;
      }
      Guideline guideline2 = (Guideline) rootView.findViewById(id = R.id.guideline2);
      if (guideline2 == null) {
        break missingId;
      }
      ImageView imageViewHelp = (ImageView) rootView.findViewById(id = R.id.imageViewHelp);
      if (imageViewHelp == null) {
        break missingId;
      }
      TextInputEditText mobileHint = (TextInputEditText) rootView.findViewById(id = R.id.mobileHint);
      if (mobileHint == null) {
        break missingId;
      }
      TextInputLayout mobileHintLayout = (TextInputLayout) rootView.findViewById(id = R.id.mobileHintLayout);
      if (mobileHintLayout == null) {
        break missingId;
      }
      LinearLayout mobileLayout = (LinearLayout) rootView.findViewById(id = R.id.mobileLayout);
      if (mobileLayout == null) {
        break missingId;
      }
      // Every field bound in this method is required. A layout variant that omits any one of these
      // views makes bind throw, not leave the field null.
      TextView optionEmailOrText = (TextView) rootView.findViewById(id = R.id.option_email_or_text);
      if (optionEmailOrText == null) {
        break missingId;
      }
      RadioButton optionEmailRadio = (RadioButton) rootView.findViewById(id = R.id.option_email_radio);
      if (optionEmailRadio == null) {
        break missingId;
      }
      RadioButton optionTextMsgRadio = (RadioButton) rootView.findViewById(id = R.id.option_text_msg_radio);
      if (optionTextMsgRadio == null) {
        break missingId;
      }
      TextView phoneDataCost = (TextView) rootView.findViewById(id = R.id.phone_data_cost);
      if (phoneDataCost == null) {
        break missingId;
      }
      ConstraintLayout phoneLayout = (ConstraintLayout) rootView.findViewById(id = R.id.phone_layout);
      if (phoneLayout == null) {
        break missingId;
      }
      TextInputEditText phoneNumber = (TextInputEditText) rootView.findViewById(id = R.id.phone_number);
      if (phoneNumber == null) {
        break missingId;
      }
      // This is the second included view, checked for null in the same way as the first before it
      // is wrapped.
      View progress = rootView.findViewById(id = R.id.resetEmailProgress);
      if (progress == null) {
        break missingId;
      }
      // This nested bind also runs mid-sequence, so an exception from it stops the lookups that
      // follow.
      ProgressOverlayBinding binding_progress = ProgressOverlayBinding.bind(progress);
      ConstraintLayout resetPasswordLayout = (ConstraintLayout) rootView.findViewById(id = R.id.reset_password_layout);
      if (resetPasswordLayout == null) {
        break missingId;
      }
      RadioGroup resetPasswordOptions = (RadioGroup) rootView.findViewById(id = R.id.reset_password_options);
      if (resetPasswordOptions == null) {
        break missingId;
      }
      ConstraintLayout resetPasswordWithoutRadioBtn = (ConstraintLayout) rootView.findViewById(id = R.id.reset_password_without_radioBtn);
      if (resetPasswordWithoutRadioBtn == null) {
        break missingId;
      }
      // The cast succeeds only if the inflated view is a CountryCodeSpinner. A plain Spinner in
      // the layout throws ClassCastException rather than the named NullPointerException.
      CountryCodeSpinner spinnerCountryCode = (CountryCodeSpinner) rootView.findViewById(id = R.id.spinnerCountryCode);
      if (spinnerCountryCode == null) {
        break missingId;
      }
      ImageView spinnerImage = (ImageView) rootView.findViewById(id = R.id.spinner_image);
      if (spinnerImage == null) {
        break missingId;
      }
      RelativeLayout spinnerLayout = (RelativeLayout) rootView.findViewById(id = R.id.spinner_layout);
      if (spinnerLayout == null) {
        break missingId;
      }
      TextView spinnerText = (TextView) rootView.findViewById(id = R.id.spinner_text);
      if (spinnerText == null) {
        break missingId;
      }
      TextView subTitle = (TextView) rootView.findViewById(id = R.id.sub_title);
      if (subTitle == null) {
        break missingId;
      }
      MaterialButton submitButton = (MaterialButton) rootView.findViewById(id = R.id.submit_email_phone_number);
      if (submitButton == null) {
        break missingId;
      }
      TextView title = (TextView) rootView.findViewById(id = R.id.title);
      if (title == null) {
        break missingId;
      }
      TextView tvHelperText = (TextView) rootView.findViewById(id = R.id.tv_helper_text);
      if (tvHelperText == null) {
        break missingId;
      }
      TextView tvMobilePhoneLabel = (TextView) rootView.findViewById(id = R.id.tv_mobile_phone_label);
      if (tvMobilePhoneLabel == null) {
        break missingId;
      }
      // This is the last lookup. If it succeeds, id is never read again.
      TextView tvProvideEmailPhone = (TextView) rootView.findViewById(id = R.id.tv_provide_email_phone);
      if (tvProvideEmailPhone == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. rootView is passed twice, as the
      // root and as scrollView.
      return new ForgotPasswordBinding((ScrollView) rootView, scrollView, binding_resetSuccess,
          constraintLayout, createAccLinkText, emailAddress, emailContainer, emailPhoneLayout,
          guideline1, guideline2, imageViewHelp, mobileHint, mobileHintLayout, mobileLayout,
          optionEmailOrText, optionEmailRadio, optionTextMsgRadio, phoneDataCost, phoneLayout,
          phoneNumber, binding_progress, resetPasswordLayout, resetPasswordOptions,
          resetPasswordWithoutRadioBtn, spinnerCountryCode, spinnerImage, spinnerLayout, spinnerText,
          subTitle, submitButton, title, tvHelperText, tvMobilePhoneLabel, tvProvideEmailPhone);
    }
    // getResourceName turns the recorded id into a name of the form package:type/entry. For
    // example, an absent phone_number view leaves id equal to R.id.phone_number, and the name ends
    // with id/phone_number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying that resource name, so callers
    // that catch it must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
