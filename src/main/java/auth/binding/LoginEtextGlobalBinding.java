/*
 * Binds a second sign-in layout to typed fields, following the same inflate-then-bind path as
 * LoginBinding. inflate builds the layout detached, optionally adds it to the parent, and calls
 * bind. bind checks each id in a fixed order, hands the progressBar child to
 * ProgressOverlayBinding.bind, and either returns an instance or throws NullPointerException
 * naming the first missing id. Compared with LoginBinding it expects web view id
 * auth_login_web_view_etext, a Guideline under id guideline, and TextViews tv_agree and
 * tv_terms_of_use_privacy. It has no pikeSymbol, tvCreateAccount or tvAgreeTermsOfUse fields, so
 * code shared between the two bindings cannot assume the same field set.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.etext.R;

/**
 * Every field is final and set once by the private constructor, which only bind calls after all
 * lookups succeed.
 */
public final class LoginEtextGlobalBinding implements ViewBinding {
  /**
   * The root returned by getRoot; the same object as rootContainer.
   */
  private final ConstraintLayout rootView;

  /**
   * The first id bind checks, so its absence is reported before a wrong root type is detected.
   */
  public final WebView authLoginWebViewEtext;

  /**
   * Not found by id: bind casts the root to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  public final Spinner environmentSelectionSpinner;

  public final TextInputEditText etPassword;

  public final TextInputEditText etUsername;

  /**
   * Comes from id guideline, whereas LoginBinding reads its Guideline from id guideline_one.
   */
  public final Guideline guideline;

  public final ImageView imgLogo;

  public final ConstraintLayout loginLayout;

  public final ImageView passwordVisibilityToggle;

  /**
   * This is the ProgressOverlayBinding binding built from the child with id progressBar, not a ProgressBar
   * view.
   */
  public final ProgressOverlayBinding progressBar;

  public final ScrollView rootScrollerView;

  public final MaterialButton signInEnable;

  public final TextView tvAgree;

  /**
   * A TextInputLayout taken from id tv_password, holding the container of etPassword.
   */
  public final TextInputLayout tvPassword;

  public final TextView tvSignInErrorMsg;

  public final TextView tvSignInHelp;

  public final TextView tvTermsOfUsePrivacy;

  /**
   * A TextInputLayout taken from id tv_userName, where the capital N must match the layout.
   */
  public final TextInputLayout tvUserName;

  /**
   * Argument order must match the call in bind. Many parameters share a type, so a swap would
   * compile yet bind the wrong widget.
   */
  private LoginEtextGlobalBinding(ConstraintLayout rootView, WebView authLoginWebViewEtext,
      ConstraintLayout rootContainer, Spinner environmentSelectionSpinner, TextInputEditText etPassword,
      TextInputEditText etUsername, Guideline guideline, ImageView imgLogo,
      ConstraintLayout loginLayout, ImageView passwordVisibilityToggle, ProgressOverlayBinding progressBar,
      ScrollView rootScrollerView, MaterialButton signInEnable, TextView tvAgree,
      TextInputLayout tvPassword, TextView tvSignInErrorMsg, TextView tvSignInHelp,
      TextView tvTermsOfUsePrivacy, TextInputLayout tvUserName) {
    this.rootView = rootView;
    this.authLoginWebViewEtext = authLoginWebViewEtext;
    this.rootContainer = rootContainer;
    this.environmentSelectionSpinner = environmentSelectionSpinner;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.guideline = guideline;
    this.imgLogo = imgLogo;
    this.loginLayout = loginLayout;
    this.passwordVisibilityToggle = passwordVisibilityToggle;
    this.progressBar = progressBar;
    this.rootScrollerView = rootScrollerView;
    this.signInEnable = signInEnable;
    this.tvAgree = tvAgree;
    this.tvPassword = tvPassword;
    this.tvSignInErrorMsg = tvSignInErrorMsg;
    this.tvSignInHelp = tvSignInHelp;
    this.tvTermsOfUsePrivacy = tvTermsOfUsePrivacy;
    this.tvUserName = tvUserName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Same object as rootContainer.
    return rootView;
  }

  @NonNull
  public static LoginEtextGlobalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns the new root and uses parent only for its
    // layout params.
    View root = inflater.inflate(R.layout.auth_login_etext_global_fragment, parent, false);
    // When true, addView is called on parent, which must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws after the root may already be in parent.
    return bind(root);
  }

  // Looks up every required view; throws naming the first id that is missing.
  @NonNull
  public static LoginEtextGlobalBinding bind(@NonNull View rootView) {
    // Each lookup sets this first, so the throw below reports the view that was missing.
    int id;
    missingId: {
      id = R.id.auth_login_web_view_etext;
      WebView authLoginWebViewEtext = rootView.findViewById(id);
      if (authLoginWebViewEtext == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after
      // auth_login_web_view_etext has been found.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.environment_selection_spinner;
      Spinner environmentSelectionSpinner = rootView.findViewById(id);
      if (environmentSelectionSpinner == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputEditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_username;
      TextInputEditText etUsername = rootView.findViewById(id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = rootView.findViewById(id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.login_layout;
      ConstraintLayout loginLayout = rootView.findViewById(id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.password_visibility_toggle;
      ImageView passwordVisibilityToggle = rootView.findViewById(id);
      if (passwordVisibilityToggle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Only the existence of this child is checked here. ProgressOverlayBinding.bind receives it and
      // applies its own requirements to its contents.
      View progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }
      // Anything this nested bind throws surfaces before root_scroller_view and later ids are
      // checked.
      ProgressOverlayBinding binding_progressBar = ProgressOverlayBinding.bind(progressBar);

      id = R.id.root_scroller_view;
      ScrollView rootScrollerView = rootView.findViewById(id);
      if (rootScrollerView == null) {
        break missingId;
      }

      id = R.id.sign_in_enable;
      MaterialButton signInEnable = rootView.findViewById(id);
      if (signInEnable == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = rootView.findViewById(id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_password;
      TextInputLayout tvPassword = rootView.findViewById(id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_sign_in_error_msg;
      TextView tvSignInErrorMsg = rootView.findViewById(id);
      if (tvSignInErrorMsg == null) {
        break missingId;
      }

      id = R.id.tv_sign_in_help;
      TextView tvSignInHelp = rootView.findViewById(id);
      if (tvSignInHelp == null) {
        break missingId;
      }

      id = R.id.tv_terms_of_use_privacy;
      TextView tvTermsOfUsePrivacy = rootView.findViewById(id);
      if (tvTermsOfUsePrivacy == null) {
        break missingId;
      }

      id = R.id.tv_userName;
      TextInputLayout tvUserName = rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      // The root is cast again for the root field, so the root field and rootContainer hold one
      // object.
      return new LoginEtextGlobalBinding((ConstraintLayout) rootView, authLoginWebViewEtext,
          rootContainer, environmentSelectionSpinner, etPassword, etUsername, guideline, imgLogo,
          loginLayout, passwordVisibilityToggle, binding_progressBar, rootScrollerView, signInEnable,
          tvAgree, tvPassword, tvSignInErrorMsg, tvSignInHelp, tvTermsOfUsePrivacy, tvUserName);
    }
    // For example, if tv_terms_of_use_privacy is absent, every earlier lookup succeeds, id still
    // equals R.id.tv_terms_of_use_privacy, and the message ends with :id/tv_terms_of_use_privacy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
