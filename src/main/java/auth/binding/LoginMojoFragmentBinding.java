/*
 * Exposes the views of the auth_login_mojo_fragment layout as typed, non-null fields: a web view,
 * an environment spinner, credential inputs with their TextInputLayout wrappers, buttons, texts
 * and a nested progress-overlay binding. inflate builds the tree and calls bind, which fetches
 * each child by id in a fixed order. bind jumps to the error path at the first null and otherwise
 * passes all views to the private constructor. The root ConstraintLayout is stored twice, as
 * rootView and as constraint. The progressBar slot holds a ProgressOverlayBinding made from the
 * view with that id, not the view itself.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.etext.R;

public final class LoginMojoFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView authLoginWebViewMojo;

  /**
   * Same object as rootView; bind casts the root itself into this slot.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final Spinner environmentSelectionSpinner;

  /**
   * etPassword and etUsername are the editable TextInputEditText fields, while tvPassword and
   * tvUserName below are their TextInputLayout containers.
   */
  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final Guideline guidelineOne;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgLogoName;

  @NonNull
  public final ConstraintLayout loginLayout;

  @NonNull
  public final ImageView passwordVisibilityToggle;

  @NonNull
  public final TextView pikeSymbol;

  /**
   * Holds the binding returned by ProgressOverlayBinding.bind for the view with id progressBar,
   * not that view.
   */
  @NonNull
  public final ProgressOverlayBinding progressBar;

  @NonNull
  public final ScrollView rootScrollerView;

  @NonNull
  public final AppCompatButton signInEnable;

  @NonNull
  public final TextView signTitleText;

  @NonNull
  public final AppCompatButton signUpEnable;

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
   * Private, so instances come only from bind, which calls it after every lookup has returned
   * non-null.
   */
  private LoginMojoFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView authLoginWebViewMojo, @NonNull ConstraintLayout constraint,
      @NonNull Spinner environmentSelectionSpinner, @NonNull TextInputEditText etPassword,
      @NonNull TextInputEditText etUsername, @NonNull Guideline guidelineOne,
      @NonNull ImageView imgLogo, @NonNull ImageView imgLogoName,
      @NonNull ConstraintLayout loginLayout, @NonNull ImageView passwordVisibilityToggle,
      @NonNull TextView pikeSymbol, @NonNull ProgressOverlayBinding progressBar,
      @NonNull ScrollView rootScrollerView, @NonNull AppCompatButton signInEnable,
      @NonNull TextView signTitleText, @NonNull AppCompatButton signUpEnable,
      @NonNull TextView tvAgreeTermsOfUse, @NonNull TextView tvCreateAccount,
      @NonNull TextInputLayout tvPassword, @NonNull TextView tvSignInErrorMsg,
      @NonNull TextView tvSignInHelp, @NonNull TextInputLayout tvUserName) {
    this.rootView = rootView;
    this.authLoginWebViewMojo = authLoginWebViewMojo;
    this.constraint = constraint;
    this.environmentSelectionSpinner = environmentSelectionSpinner;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.guidelineOne = guidelineOne;
    this.imgLogo = imgLogo;
    this.imgLogoName = imgLogoName;
    this.loginLayout = loginLayout;
    this.passwordVisibilityToggle = passwordVisibilityToggle;
    this.pikeSymbol = pikeSymbol;
    this.progressBar = progressBar;
    this.rootScrollerView = rootScrollerView;
    this.signInEnable = signInEnable;
    this.signTitleText = signTitleText;
    this.signUpEnable = signUpEnable;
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
    // Returns the same ConstraintLayout that is also held in constraint.
    return rootView;
  }

  @NonNull
  public static LoginMojoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while still using parent for layout
    // parameters. Attachment goes through addView, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.auth_login_mojo_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginMojoFragmentBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in this fixed order and the first null ends the block. With several views
      // missing, only the earliest in this sequence is reported.
      id = R.id.auth_login_web_view_mojo;
      WebView authLoginWebViewMojo = (WebView) rootView.findViewById(id);
      if (authLoginWebViewMojo == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than by findViewById. A root that is not a
      // ConstraintLayout throws ClassCastException here, after the web view check has already
      // passed.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      // R.id constants are shared by all layouts, and this same environment_selection_spinner id
      // is looked up by the other login bindings. What this check needs is that this particular
      // layout declares it.
      id = R.id.environment_selection_spinner;
      Spinner environmentSelectionSpinner = (Spinner) rootView.findViewById(id);
      if (environmentSelectionSpinner == null) {
        break missingId;
      }

      id = R.id.et_password;
      // Each cast assumes the class this layout gives the id. A view of another class throws
      // ClassCastException, not the missing-view message.
      TextInputEditText etPassword = (TextInputEditText) rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_username;
      TextInputEditText etUsername = (TextInputEditText) rootView.findViewById(id);
      if (etUsername == null) {
        break missingId;
      }

      // A Guideline only positions other views inside a ConstraintLayout, yet it is still required
      // here. Dropping it from the layout makes bind fail.
      id = R.id.guideline_one;
      Guideline guidelineOne = (Guideline) rootView.findViewById(id);
      if (guidelineOne == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = (ImageView) rootView.findViewById(id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.img_logo_name;
      ImageView imgLogoName = (ImageView) rootView.findViewById(id);
      if (imgLogoName == null) {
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
      // Kept as a plain View because it is handed to ProgressOverlayBinding.bind instead of being
      // stored. Anything that call throws passes straight out of this method without the
      // missing-id message below.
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
      AppCompatButton signInEnable = (AppCompatButton) rootView.findViewById(id);
      if (signInEnable == null) {
        break missingId;
      }

      id = R.id.sign_title_text;
      TextView signTitleText = (TextView) rootView.findViewById(id);
      if (signTitleText == null) {
        break missingId;
      }

      id = R.id.sign_up_enable;
      AppCompatButton signUpEnable = (AppCompatButton) rootView.findViewById(id);
      if (signUpEnable == null) {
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

      // Reached only when all 21 lookups succeeded. Arguments must follow the constructor's
      // parameter order, and because many share a type such as TextView, a swapped pair would
      // still compile.
      return new LoginMojoFragmentBinding((ConstraintLayout) rootView, authLoginWebViewMojo,
          constraint, environmentSelectionSpinner, etPassword, etUsername, guidelineOne, imgLogo,
          imgLogoName, loginLayout, passwordVisibilityToggle, pikeSymbol, binding__progressBar, rootScrollerView,
          signInEnable, signTitleText, signUpEnable, tvAgreeTermsOfUse, tvCreateAccount, tvPassword,
          tvSignInErrorMsg, tvSignInHelp, tvUserName);
    }
    // id holds the failed lookup. For example, if every view up to sign_up_enable exists but
    // tv_agree_terms_of_use does not, id is R.id.tv_agree_terms_of_use, and getResourceName turns
    // it into its package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
