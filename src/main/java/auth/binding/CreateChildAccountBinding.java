/*
 * Binds the child-account creation form layout to typed fields, covering name, role, country,
 * email, username, password, terms and offers controls, a web view and a progress overlay. inflate
 * expands the layout and passes its root to bind. bind looks up every required child by ID, in a
 * fixed order. If all are present, it hands them to the private constructor, so every public field
 * of a finished binding is non-null. Otherwise it throws, naming the first ID it failed to find.
 * The progress overlay is wrapped in its own nested binding before later lookups run.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.auth.utils.AuthCustomSpinner;
import com.dratetia.etext.R;

public final class CreateChildAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under R.id.account, not an ID matching the field name. Renaming the ID in the layout
   * means changing the lookup in bind, not this field.
   */
  @NonNull
  public final ImageView accountImage;

  @NonNull
  public final CheckBox agreeTermsCheck;

  @NonNull
  public final TextView agreeTermsText;

  /**
   * The same object as rootView, reached through the root cast in bind rather than through a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Any view under R.id.auth_web_view that is not a WebView fails at the assignment in bind with
   * ClassCastException, not with the missing-view exception.
   */
  @NonNull
  public final WebView authWebView;

  /**
   * Looked up under R.id.cb_agreeProductOffers; the field name and the ID differ.
   */
  @NonNull
  public final CheckBox agreeProductOffersCheck;

  @NonNull
  public final TextInputLayout childFirstNameLayout;

  @NonNull
  public final TextInputLayout childLastNameLayout;

  @NonNull
  public final TextInputEditText childRole;

  @NonNull
  public final TextInputLayout childRoleLayout;

  /**
   * Typed as AuthCustomSpinner. The generic findViewById casts on assignment, so a plain spinner
   * placed under R.id.child_role_spinner would throw ClassCastException during bind.
   */
  @NonNull
  public final AuthCustomSpinner childRoleSpinner;

  @NonNull
  public final ConstraintLayout clProductOffer;

  @NonNull
  public final ConstraintLayout clTnc;

  @NonNull
  public final TextInputEditText confirmEmailAddress;

  @NonNull
  public final TextInputLayout confirmEmailLayout;

  /**
   * A child found by the ID R.id.constraintLayout, distinct from the root cast that fills
   * contentLayout.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextInputEditText countryCode;

  /**
   * Held as a RelativeLayout, the type bind assigns it to.
   */
  @NonNull
  public final RelativeLayout countryCodeSpinner;

  @NonNull
  public final TextInputLayout countryLayout;

  @NonNull
  public final AuthCustomSpinner countrySpinner;

  @NonNull
  public final MaterialButton createAccount;

  @NonNull
  public final TextView createAccountHeader;

  /**
   * Wraps the view found under R.id.createAccountProgress instead of holding that view, so the
   * overlay's inner views are reached through the nested binding.
   */
  @NonNull
  public final ProgressOverlayBinding progressBinding;

  @NonNull
  public final TextInputEditText emailAddress;

  /**
   * Looked up under R.id.emailAsUsername; the field name adds a suffix the ID lacks.
   */
  @NonNull
  public final CheckBox emailAsUsernameCheck;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText etFirstName;

  @NonNull
  public final TextInputEditText etLastName;

  @NonNull
  public final ImageView imageViewHelp;

  /**
   * An AppCompatAutoCompleteTextView rather than the TextInputEditText used by the other text
   * inputs. A layout change to another class under R.id.institution_child breaks the cast in bind.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView institutionChild;

  @NonNull
  public final TextInputLayout institutionLayoutChild;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextView passwordRules;

  @NonNull
  public final TextView tvAgreeProductOffers;

  @NonNull
  public final TextInputEditText userName;

  @NonNull
  public final RelativeLayout userRoleLayout;

  @NonNull
  public final TextInputLayout usernameLayout;

  /**
   * Private, so bind is the only producer. It takes the root plus thirty-eight children and stores
   * each unchanged, relying on bind to have null-checked all of them.
   */
  private CreateChildAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView accountImage, @NonNull CheckBox agreeTermsCheck,
      @NonNull TextView agreeTermsText, @NonNull ConstraintLayout contentLayout,
      @NonNull WebView authWebView, @NonNull CheckBox agreeProductOffersCheck,
      @NonNull TextInputLayout childFirstNameLayout, @NonNull TextInputLayout childLastNameLayout,
      @NonNull TextInputEditText childRole, @NonNull TextInputLayout childRoleLayout,
      @NonNull AuthCustomSpinner childRoleSpinner, @NonNull ConstraintLayout clProductOffer,
      @NonNull ConstraintLayout clTnc, @NonNull TextInputEditText confirmEmailAddress,
      @NonNull TextInputLayout confirmEmailLayout, @NonNull ConstraintLayout constraintLayout,
      @NonNull TextInputEditText countryCode, @NonNull RelativeLayout countryCodeSpinner,
      @NonNull TextInputLayout countryLayout, @NonNull AuthCustomSpinner countrySpinner,
      @NonNull MaterialButton createAccount, @NonNull TextView createAccountHeader,
      @NonNull ProgressOverlayBinding progressBinding, @NonNull TextInputEditText emailAddress,
      @NonNull CheckBox emailAsUsernameCheck, @NonNull TextInputLayout emailLayout,
      @NonNull TextInputEditText etFirstName, @NonNull TextInputEditText etLastName,
      @NonNull ImageView imageViewHelp, @NonNull AppCompatAutoCompleteTextView institutionChild,
      @NonNull TextInputLayout institutionLayoutChild, @NonNull TextInputEditText password,
      @NonNull TextInputLayout passwordLayout, @NonNull TextView passwordRules,
      @NonNull TextView tvAgreeProductOffers, @NonNull TextInputEditText userName,
      @NonNull RelativeLayout userRoleLayout, @NonNull TextInputLayout usernameLayout) {
    this.rootView = rootView;
    this.accountImage = accountImage;
    this.agreeTermsCheck = agreeTermsCheck;
    this.agreeTermsText = agreeTermsText;
    this.contentLayout = contentLayout;
    this.authWebView = authWebView;
    this.agreeProductOffersCheck = agreeProductOffersCheck;
    this.childFirstNameLayout = childFirstNameLayout;
    this.childLastNameLayout = childLastNameLayout;
    this.childRole = childRole;
    this.childRoleLayout = childRoleLayout;
    this.childRoleSpinner = childRoleSpinner;
    this.clProductOffer = clProductOffer;
    this.clTnc = clTnc;
    this.confirmEmailAddress = confirmEmailAddress;
    this.confirmEmailLayout = confirmEmailLayout;
    this.constraintLayout = constraintLayout;
    this.countryCode = countryCode;
    this.countryCodeSpinner = countryCodeSpinner;
    this.countryLayout = countryLayout;
    this.countrySpinner = countrySpinner;
    this.createAccount = createAccount;
    this.createAccountHeader = createAccountHeader;
    this.progressBinding = progressBinding;
    this.emailAddress = emailAddress;
    this.emailAsUsernameCheck = emailAsUsernameCheck;
    this.emailLayout = emailLayout;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.imageViewHelp = imageViewHelp;
    this.institutionChild = institutionChild;
    this.institutionLayoutChild = institutionLayoutChild;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.passwordRules = passwordRules;
    this.tvAgreeProductOffers = tvAgreeProductOffers;
    this.userName = userName;
    this.userRoleLayout = userRoleLayout;
    this.usernameLayout = usernameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout object that contentLayout also exposes.
    return rootView;
  }

  @NonNull
  public static CreateChildAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachment off so the parent only supplies layout parameters.
    // Attaching, when asked, happens in the next step.
    View root = inflater.inflate(R.layout.fragment_create_child_account, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateChildAccountBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the error
    // path with id still holding the failed lookup.
    missingId: {
      // Lookups run in this fixed order, and only the first missing one is reported. For example,
      // if both agreeTerms_text and password are absent, the message names agreeTerms_text alone.
      id = R.id.account;
      ImageView accountImage = rootView.findViewById(id);
      if (accountImage == null) {
        break missingId;
      }

      id = R.id.agreeTermsCheck;
      CheckBox agreeTermsCheck = rootView.findViewById(id);
      if (agreeTermsCheck == null) {
        break missingId;
      }

      id = R.id.agreeTerms_text;
      TextView agreeTermsText = rootView.findViewById(id);
      if (agreeTermsText == null) {
        break missingId;
      }

      // The root cast sits after three lookups. If any of those three children is missing, the
      // missing-view exception wins. If all three exist and the root is not a ConstraintLayout,
      // ClassCastException is thrown here before the remaining lookups.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.auth_web_view;
      WebView authWebView = rootView.findViewById(id);
      if (authWebView == null) {
        break missingId;
      }

      id = R.id.cb_agreeProductOffers;
      CheckBox agreeProductOffersCheck = rootView.findViewById(id);
      if (agreeProductOffersCheck == null) {
        break missingId;
      }

      id = R.id.child_first_name_layout;
      TextInputLayout childFirstNameLayout = rootView.findViewById(id);
      if (childFirstNameLayout == null) {
        break missingId;
      }

      id = R.id.child_last_name_layout;
      TextInputLayout childLastNameLayout = rootView.findViewById(id);
      if (childLastNameLayout == null) {
        break missingId;
      }

      id = R.id.child_role;
      TextInputEditText childRole = rootView.findViewById(id);
      if (childRole == null) {
        break missingId;
      }

      id = R.id.child_role_layout;
      TextInputLayout childRoleLayout = rootView.findViewById(id);
      if (childRoleLayout == null) {
        break missingId;
      }

      id = R.id.child_role_spinner;
      AuthCustomSpinner childRoleSpinner = rootView.findViewById(id);
      if (childRoleSpinner == null) {
        break missingId;
      }

      id = R.id.cl_product_offer;
      // Nested ConstraintLayouts are fetched by ID like any other child, unlike the root, which is
      // taken by cast.
      ConstraintLayout clProductOffer = rootView.findViewById(id);
      if (clProductOffer == null) {
        break missingId;
      }

      id = R.id.cl_tnc;
      ConstraintLayout clTnc = rootView.findViewById(id);
      if (clTnc == null) {
        break missingId;
      }

      id = R.id.confirm_email_address;
      TextInputEditText confirmEmailAddress = rootView.findViewById(id);
      if (confirmEmailAddress == null) {
        break missingId;
      }

      id = R.id.confirm_email_layout;
      TextInputLayout confirmEmailLayout = rootView.findViewById(id);
      if (confirmEmailLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.country_code;
      TextInputEditText countryCode = rootView.findViewById(id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.country_code_spinner;
      RelativeLayout countryCodeSpinner = rootView.findViewById(id);
      if (countryCodeSpinner == null) {
        break missingId;
      }

      id = R.id.country_layout;
      TextInputLayout countryLayout = rootView.findViewById(id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.country_spinner;
      AuthCustomSpinner countrySpinner = rootView.findViewById(id);
      if (countrySpinner == null) {
        break missingId;
      }

      id = R.id.create_account;
      MaterialButton createAccount = rootView.findViewById(id);
      if (createAccount == null) {
        break missingId;
      }

      id = R.id.create_account_header;
      TextView createAccountHeader = rootView.findViewById(id);
      if (createAccountHeader == null) {
        break missingId;
      }

      id = R.id.createAccountProgress;
      // Fetched as a plain View because it is only handed on to the nested binding below.
      View createAccountProgress = rootView.findViewById(id);
      if (createAccountProgress == null) {
        break missingId;
      }
      // The nested bind runs immediately, before email_address is checked, so any failure inside
      // it surfaces ahead of the remaining lookups.
      ProgressOverlayBinding progressBinding = ProgressOverlayBinding.bind(createAccountProgress);

      id = R.id.email_address;
      TextInputEditText emailAddress = rootView.findViewById(id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.emailAsUsername;
      CheckBox emailAsUsernameCheck = rootView.findViewById(id);
      if (emailAsUsernameCheck == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = rootView.findViewById(id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.et_first_name;
      TextInputEditText etFirstName = rootView.findViewById(id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.et_last_name;
      TextInputEditText etLastName = rootView.findViewById(id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.imageView_help;
      ImageView imageViewHelp = rootView.findViewById(id);
      if (imageViewHelp == null) {
        break missingId;
      }

      id = R.id.institution_child;
      AppCompatAutoCompleteTextView institutionChild = rootView.findViewById(id);
      if (institutionChild == null) {
        break missingId;
      }

      id = R.id.institution_layout_child;
      TextInputLayout institutionLayoutChild = rootView.findViewById(id);
      if (institutionLayoutChild == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = rootView.findViewById(id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.password_rules;
      TextView passwordRules = rootView.findViewById(id);
      if (passwordRules == null) {
        break missingId;
      }

      id = R.id.tv_agree_product_offers;
      TextView tvAgreeProductOffers = rootView.findViewById(id);
      if (tvAgreeProductOffers == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextInputEditText userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_role_layout;
      RelativeLayout userRoleLayout = rootView.findViewById(id);
      if (userRoleLayout == null) {
        break missingId;
      }

      id = R.id.username_layout;
      TextInputLayout usernameLayout = rootView.findViewById(id);
      if (usernameLayout == null) {
        break missingId;
      }

      // rootView is cast again here. It is the same object already held as contentLayout, so
      // getRoot and contentLayout return one view. The argument order must match the constructor's
      // parameter list, since several neighbours share a type and a swap would still compile.
      return new CreateChildAccountBinding((ConstraintLayout) rootView, accountImage, agreeTermsCheck,
          agreeTermsText, contentLayout, authWebView, agreeProductOffersCheck, childFirstNameLayout,
          childLastNameLayout, childRole, childRoleLayout, childRoleSpinner, clProductOffer, clTnc,
          confirmEmailAddress, confirmEmailLayout, constraintLayout, countryCode, countryCodeSpinner,
          countryLayout, countrySpinner, createAccount, createAccountHeader, progressBinding,
          emailAddress, emailAsUsernameCheck, emailLayout, etFirstName, etLastName, imageViewHelp,
          institutionChild, institutionLayoutChild, password, passwordLayout, passwordRules,
          tvAgreeProductOffers, userName, userRoleLayout, usernameLayout);
    }
    // id names the lookup that broke out of the block. For a layout missing username_layout, the
    // message ends with a resource name of the form package:id/username_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
