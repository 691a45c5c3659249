/*
 * Maps the auth_login_revel_fragment_light layout onto typed, non-null fields: a web view, a help
 * container, an environment spinner, credential inputs with their TextInputLayout wrappers,
 * background and logo images, a sign-in MaterialButton, several texts and a nested
 * progress-overlay binding. inflate creates the tree and calls bind, which looks up each child by
 * id in a set order. bind stops at the first null to report it, and otherwise hands every view to
 * the private constructor. The root ConstraintLayout is shared by rootView and constraint.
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

public final class LoginRevelFragmentLightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView authLoginWebViewRevel;

  /**
   * Same instance as rootView, taken from the root by a cast in bind.
   */
  @NonNull
  public final ConstraintLayout constraint;

  /**
   * A required ConstraintLayout; its absence under cl_signin_help makes bind throw.
   */
  @NonNull
  public final ConstraintLayout clSigninHelp;

  @NonNull
  public final Spinner environmentSelectionSpinner;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ConstraintLayout loginLayout;

  @NonNull
  public final ImageView passwordVisibilityToggle;

  @NonNull
  public final TextView pikeSymbol;

  /**
   * Not a View but the ProgressOverlayBinding built from the view whose id is progressBar.
   */
  @NonNull
  public final ProgressOverlayBinding progressBar;

  @NonNull
  public final ScrollView rootScrollerView;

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
   * Private; bind is its only caller, and it runs only once every lookup has produced a non-null
   * view.
   */
  private LoginRevelFragmentLightBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView authLoginWebViewRevel, @NonNull ConstraintLayout constraint,
      @NonNull ConstraintLayout clSigninHelp, @NonNull Spinner environmentSelectionSpinner,
      @NonNull TextInputEditText etPassword, @NonNull TextInputEditText etUsername,
      @NonNull ImageView imgBg, @NonNull ImageView imgLogo,
      @NonNull ConstraintLayout loginLayout, @NonNull ImageView passwordVisibilityToggle,
      @NonNull TextView pikeSymbol, @NonNull ProgressOverlayBinding progressBar,
      @NonNull ScrollView rootScrollerView, @NonNull MaterialButton signInEnable,
      @NonNull TextView tvAgreeTermsOfUse, @NonNull TextView tvCreateAccount,
      @NonNull TextInputLayout tvPassword, @NonNull TextView tvSignInErrorMsg,
      @NonNull TextView tvSignInHelp, @NonNull TextInputLayout tvUserName) {
    this.rootView = rootView;
    this.authLoginWebViewRevel = authLoginWebViewRevel;
    this.constraint = constraint;
    this.clSigninHelp = clSigninHelp;
    this.environmentSelectionSpinner = environmentSelectionSpinner;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.imgBg = imgBg;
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
    // Returns the same object that constraint refers to.
    return rootView;
  }

  @NonNull
  public static LoginRevelFragmentLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means parent contributes layout parameters only. Attaching happens via addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auth_login_revel_fragment_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginRevelFragmentLightBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Checked first, so a missing web view is reported even if other views are missing too.
      id = R.id.auth_login_web_view_revel;
      WebView authLoginWebViewRevel = (WebView) rootView.findViewById(id);
      if (authLoginWebViewRevel == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, this cast throws ClassCastException once the web
      // view check has passed.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.cl_signin_help;
      ConstraintLayout clSigninHelp = (ConstraintLayout) rootView.findViewById(id);
      if (clSigninHelp == null) {
        break missingId;
      }

      id = R.id.environment_selection_spinner;
      Spinner environmentSelectionSpinner = (Spinner) rootView.findViewById(id);
      if (environmentSelectionSpinner == null) {
        break missingId;
      }

      id = R.id.et_password;
      // Every cast like this expects the class this layout uses for the id. A mismatch raises
      // ClassCastException rather than the missing-view error.
      TextInputEditText etPassword = (TextInputEditText) rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_username;
      TextInputEditText etUsername = (TextInputEditText) rootView.findViewById(id);
      if (etUsername == null) {
        break missingId;
      }

      // imgBg is checked before imgLogo, so with both absent the error names img_bg.
      id = R.id.img_bg;
      ImageView imgBg = (ImageView) rootView.findViewById(id);
      if (imgBg == null) {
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
      // Left as a plain View because it goes straight into ProgressOverlayBinding.bind. Whatever
      // that method throws leaves this one directly, without the missing-id message.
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
      // Cast to MaterialButton, so the view under sign_in_enable in this layout must be of that
      // class.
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

      // Only reached when all 19 lookups found views. The arguments must line up with the
      // constructor's parameter order, which the compiler cannot check for same-typed neighbours
      // such as the TextViews.
      return new LoginRevelFragmentLightBinding((ConstraintLayout) rootView,
          authLoginWebViewRevel, constraint, clSigninHelp, environmentSelectionSpinner, etPassword,
          etUsername, imgBg, imgLogo, loginLayout, passwordVisibilityToggle, pikeSymbol,
          binding__progressBar, rootScrollerView, signInEnable, tvAgreeTermsOfUse, tvCreateAccount,
          tvPassword, tvSignInErrorMsg, tvSignInHelp, tvUserName);
    }
    // id keeps the id whose lookup broke out. For example, a layout lacking only tv_userName
    // reaches here with id equal to R.id.tv_userName, and the message shows its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
