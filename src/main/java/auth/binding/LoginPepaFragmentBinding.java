/*
 * Gives typed, non-null access to the views of the auth_login_pepa_fragment layout. These include
 * a web view, an environment spinner, username and password inputs with their TextInputLayout
 * wrappers, a sign-in MaterialButton and a nested progress-overlay binding. inflate produces the
 * view tree and delegates to bind, which resolves each child by id. bind exits to the error path
 * on the first null and otherwise calls the private constructor. The root ConstraintLayout fills
 * both rootView and constraint.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.etext.R;

public final class LoginPepaFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView authLoginWebViewPepa;

  /**
   * Identical to rootView; no child lookup is done for it.
   */
  @NonNull
  public final ConstraintLayout constraint;

  /**
   * Required like every other field, so a layout without create_account_sign_help_layout cannot be
   * bound.
   */
  @NonNull
  public final ConstraintLayout createAccountSignHelpLayout;

  @NonNull
  public final Spinner environmentSelectionSpinner;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ConstraintLayout loginLayout;

  @NonNull
  public final ImageView passwordVisibilityToggle;

  @NonNull
  public final TextView pikeSymbol;

  /**
   * The ProgressOverlayBinding produced from the view with id progressBar, rather than the raw
   * View found under that id.
   */
  @NonNull
  public final ProgressOverlayBinding progressBar;

  @NonNull
  public final ScrollView rootScrollerView;

  /**
   * Typed as MaterialButton, so the view this layout declares under sign_in_enable must be one, or
   * the cast in bind throws.
   */
  @NonNull
  public final MaterialButton signInEnable;

  @NonNull
  public final TextView tvAgreeTermsOfUse;

  @NonNull
  public final TextView tvCreateAccount;

  @NonNull
  public final TextInputLayout tvPassword;

  @NonNull
  public final TextView tvSignInErrorMsg;

  @NonNull
  public final TextView tvSignInHelp;

  @NonNull
  public final TextInputLayout tvUserName;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no field of a built instance
   * is null.
   */
  private LoginPepaFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView authLoginWebViewPepa, @NonNull ConstraintLayout constraint,
      @NonNull ConstraintLayout createAccountSignHelpLayout,
      @NonNull Spinner environmentSelectionSpinner, @NonNull TextInputEditText etPassword,
      @NonNull TextInputEditText etUsername, @NonNull ImageView imgLogo,
      @NonNull ConstraintLayout loginLayout, @NonNull ImageView passwordVisibilityToggle,
      @NonNull TextView pikeSymbol, @NonNull ProgressOverlayBinding progressBar,
      @NonNull ScrollView rootScrollerView, @NonNull MaterialButton signInEnable,
      @NonNull TextView tvAgreeTermsOfUse, @NonNull TextView tvCreateAccount,
      @NonNull TextInputLayout tvPassword, @NonNull TextView tvSignInErrorMsg,
      @NonNull TextView tvSignInHelp, @NonNull TextInputLayout tvUserName) {
    this.rootView = rootView;
    this.authLoginWebViewPepa = authLoginWebViewPepa;
    this.constraint = constraint;
    this.createAccountSignHelpLayout = createAccountSignHelpLayout;
    this.environmentSelectionSpinner = environmentSelectionSpinner;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPepaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the tree itself; with attachToParent true, addView below does,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.auth_login_pepa_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginPepaFragmentBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The order of lookups decides which id is reported when more than one is absent: the
      // earliest null in this sequence wins.
      id = R.id.auth_login_web_view_pepa;
      WebView authLoginWebViewPepa = (WebView) rootView.findViewById(id);
      if (authLoginWebViewPepa == null) {
        break missingId;
      }

      // The root is cast rather than searched for. If it is not a ConstraintLayout,
      // ClassCastException is thrown even though the web view was already found.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      // findViewById searches the root and its descendants, so this container may sit at any depth
      // in the layout.
      id = R.id.create_account_sign_help_layout;
      ConstraintLayout createAccountSignHelpLayout = (ConstraintLayout) rootView.findViewById(id);
      if (createAccountSignHelpLayout == null) {
        break missingId;
      }

      id = R.id.environment_selection_spinner;
      Spinner environmentSelectionSpinner = (Spinner) rootView.findViewById(id);
      if (environmentSelectionSpinner == null) {
        break missingId;
      }

      // A view found under this id but of another class fails at the cast with ClassCastException
      // instead of the missing-view message.
      id = R.id.et_password;
      TextInputEditText etPassword = (TextInputEditText) rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_username;
      TextInputEditText etUsername = (TextInputEditText) rootView.findViewById(id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = (ImageView) rootView.findViewById(id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.login_layout;
      ConstraintLayout loginLayout = (ConstraintLayout) rootView.findViewById(id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.password_visibility_toggle;
      ImageView passwordVisibilityToggle = (ImageView) rootView.findViewById(id);
      if (passwordVisibilityToggle == null) {
        break missingId;
      }

      id = R.id.pikeSymbol;
      TextView pikeSymbol = (TextView) rootView.findViewById(id);
      if (pikeSymbol == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Fetched untyped because only ProgressOverlayBinding.bind uses it. Any exception from that
      // bind escapes unchanged, skipping the message built below.
      View progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }
      ProgressOverlayBinding binding__progressBar = ProgressOverlayBinding.bind(progressBar);

      id = R.id.root_scroller_view;
      ScrollView rootScrollerView = (ScrollView) rootView.findViewById(id);
      if (rootScrollerView == null) {
        break missingId;
      }

      id = R.id.sign_in_enable;
      MaterialButton signInEnable = (MaterialButton) rootView.findViewById(id);
      if (signInEnable == null) {
        break missingId;
      }

      id = R.id.tv_agree_terms_of_use;
      TextView tvAgreeTermsOfUse = (TextView) rootView.findViewById(id);
      if (tvAgreeTermsOfUse == null) {
        break missingId;
      }

      id = R.id.tv_create_account;
      TextView tvCreateAccount = (TextView) rootView.findViewById(id);
      if (tvCreateAccount == null) {
        break missingId;
      }

      id = R.id.tv_password;
      TextInputLayout tvPassword = (TextInputLayout) rootView.findViewById(id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_sign_in_error_msg;
      TextView tvSignInErrorMsg = (TextView) rootView.findViewById(id);
      if (tvSignInErrorMsg == null) {
        break missingId;
      }

      id = R.id.tv_sign_in_help;
      TextView tvSignInHelp = (TextView) rootView.findViewById(id);
      if (tvSignInHelp == null) {
        break missingId;
      }

      id = R.id.tv_userName;
      TextInputLayout tvUserName = (TextInputLayout) rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only after all 18 lookups returned views. The argument order must match the
      // constructor exactly; the many TextView parameters would accept a swap without a compile
      // error.
      return new LoginPepaFragmentBinding((ConstraintLayout) rootView, authLoginWebViewPepa,
          constraint, createAccountSignHelpLayout, environmentSelectionSpinner, etPassword,
          etUsername, imgLogo, loginLayout, passwordVisibilityToggle, pikeSymbol, binding__progressBar,
          rootScrollerView, signInEnable, tvAgreeTermsOfUse, tvCreateAccount, tvPassword,
          tvSignInErrorMsg, tvSignInHelp, tvUserName);
    }
    // id still holds the lookup that broke out. If tv_sign_in_help is absent while all earlier
    // views exist, the message ends with the resource name for tv_sign_in_help.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
