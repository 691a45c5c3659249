/*
 * Binds the sign-in layout to typed fields. These cover the username and password edit fields and
 * their TextInputLayouts, a WebView, an environment Spinner, several TextViews and a nested
 * progress overlay binding. inflate builds the layout detached, optionally adds it to the parent,
 * then calls bind. bind checks each id in order and either builds the instance or throws
 * NullPointerException naming the first missing id. The root is a ConstraintLayout, exposed both
 * as rootContainer and through getRoot. The progress field is itself a binding that
 * ProgressOverlayBinding.bind produces from a child view.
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
 * All fields are final and filled once by the private constructor, which only bind calls after
 * every lookup succeeded.
 */
public final class LoginBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * bind checks this id first, so a layout lacking auth_login_web_view is reported before any
   * other problem, including a root of the wrong type.
   */
  public final WebView authLoginWebView;

  /**
   * The root cast to ConstraintLayout rather than a lookup; the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  public final Spinner environmentSelectionSpinner;

  /**
   * The edit field under id et_password. Its TextInputLayout container under id tv_password is
   * held separately in tvPassword.
   */
  public final TextInputEditText etPassword;

  /**
   * The edit field under id et_username. Its container under id tv_userName is held in tvUserName.
   */
  public final TextInputEditText etUsername;

  public final Guideline guidelineOne;

  public final ImageView imgLogo;

  public final ConstraintLayout loginLayout;

  public final ImageView passwordVisibilityToggle;

  public final TextView pikeSymbol;

  /**
   * This is the ProgressOverlayBinding binding built from the child with id progressBar, not a ProgressBar
   * widget.
   */
  public final ProgressOverlayBinding progressBar;

  public final ScrollView rootScrollerView;

  public final MaterialButton signInEnable;

  public final TextView tvAgreeTermsOfUse;

  public final TextView tvCreateAccount;

  /**
   * A TextInputLayout, not a TextView, taken from id tv_password.
   */
  public final TextInputLayout tvPassword;

  public final TextView tvSignInErrorMsg;

  public final TextView tvSignInHelp;

  /**
   * A TextInputLayout taken from id tv_userName. The capital N is part of the id, and the layout
   * must declare it exactly that way.
   */
  public final TextInputLayout tvUserName;

  /**
   * Argument order must match the call in bind. Many parameters share TextView, ImageView or
   * TextInputLayout, so a swap would compile but bind the wrong widget.
   */
  private LoginBinding(ConstraintLayout rootView, WebView authLoginWebView,
      ConstraintLayout rootContainer, Spinner environmentSelectionSpinner, TextInputEditText etPassword,
      TextInputEditText etUsername, Guideline guidelineOne, ImageView imgLogo,
      ConstraintLayout loginLayout, ImageView passwordVisibilityToggle, TextView pikeSymbol,
      ProgressOverlayBinding progressBar, ScrollView rootScrollerView, MaterialButton signInEnable,
      TextView tvAgreeTermsOfUse, TextView tvCreateAccount, TextInputLayout tvPassword,
      TextView tvSignInErrorMsg, TextView tvSignInHelp, TextInputLayout tvUserName) {
    this.rootView = rootView;
    this.authLoginWebView = authLoginWebView;
    this.rootContainer = rootContainer;
    this.environmentSelectionSpinner = environmentSelectionSpinner;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.guidelineOne = guidelineOne;
    this.imgLogo = imgLogo;
    this.loginLayout = loginLayout;
    this.passwordVisibilityToggle = passwordVisibilityToggle;
    this.pikeSymbol = pikeSymbol;
    this.progressBar = progressBar;
    this.rootScrollerView = rootScrollerView;
    this.signInEnable = signInEnable;
    this.tvAgreeTermsOfUse = tvAgreeTermsOfUse;
    this.tvCreateAccount = tvCreateAccount;
    this.tvPassword = tvPassword;
    this.tvSignInErrorMsg = tvSignInErrorMsg;
    this.tvSignInHelp = tvSignInHelp;
    this.tvUserName = tvUserName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the new root and use parent only to create its
    // layout params.
    View root = inflater.inflate(R.layout.auth_login_fragment, parent, false);
    // A true flag calls addView on parent, so parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws while the root may already be attached
    // to parent.
    return bind(root);
  }

  // Looks up every required view; throws naming the first id that is missing.
  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.auth_login_web_view;
      WebView authLoginWebView = rootView.findViewById(id);
      if (authLoginWebView == null) {
        break missingId;
      }

      // The cast comes after the web view check. A root that is not a ConstraintLayout therefore
      // throws ClassCastException only once auth_login_web_view has been found.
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

      id = R.id.guideline_one;
      Guideline guidelineOne = rootView.findViewById(id);
      if (guidelineOne == null) {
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

      id = R.id.pikeSymbol;
      TextView pikeSymbol = rootView.findViewById(id);
      if (pikeSymbol == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Only the presence of this child is checked here. ProgressOverlayBinding.bind receives it and applies
      // its own requirements to its contents.
      View progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }
      // Any exception from this nested bind surfaces before root_scroller_view and the later ids
      // are checked.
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

      id = R.id.tv_agree_terms_of_use;
      TextView tvAgreeTermsOfUse = rootView.findViewById(id);
      if (tvAgreeTermsOfUse == null) {
        break missingId;
      }

      id = R.id.tv_create_account;
      TextView tvCreateAccount = rootView.findViewById(id);
      if (tvCreateAccount == null) {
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

      id = R.id.tv_userName;
      TextInputLayout tvUserName = rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      // rootView is cast once more for the root field; rootContainer already holds that same
      // object.
      return new LoginBinding((ConstraintLayout) rootView, authLoginWebView, rootContainer,
          environmentSelectionSpinner, etPassword, etUsername, guidelineOne, imgLogo, loginLayout,
          passwordVisibilityToggle, pikeSymbol, binding_progressBar, rootScrollerView, signInEnable,
          tvAgreeTermsOfUse, tvCreateAccount, tvPassword, tvSignInErrorMsg, tvSignInHelp,
          tvUserName);
    }
    // For example, if tv_userName is absent, every earlier lookup succeeds, id still equals
    // R.id.tv_userName, and getResourceName yields a name ending in :id/tv_userName for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
