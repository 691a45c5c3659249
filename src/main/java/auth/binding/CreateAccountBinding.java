/*
 * Holds typed references to the views of the account-creation form layout, so callers reach them
 * through fields instead of repeated id lookups. Callers get an instance from inflate, which
 * builds the layout and hands its root to bind, or from bind directly with a root that is already
 * inflated. bind looks up each view by id in a fixed order, stops at the first one not found and
 * throws with that id's resource name. Otherwise it passes all references to the private
 * constructor, which only stores them. The progress overlay is wrapped in its own
 * ProgressOverlayBinding, and the root is held twice, as the private rootView and the public
 * rootLayout.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.auth.utils.AuthCustomSpinner;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

/**
 * Provides direct references to the views of the inflated auth_create_account_fragment layout.
 */
public final class CreateAccountBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind fills it with the same object as rootLayout, cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView account;

    @NonNull
    public final CheckBox agreeTermsCheck;

    @NonNull
    public final TextView agreeTermsText;

    @NonNull
    public final WebView authWebView;

    @NonNull
    public final CheckBox cbAgreeProductOffers;

    @NonNull
    public final ConstraintLayout clProductOffer;

    @NonNull
    public final ConstraintLayout clTnc;

    @NonNull
    public final TextInputEditText confirmEmailAddress;

    @NonNull
    public final TextInputLayout confirmEmailLayout;

    @NonNull
    public final TextInputEditText confirmPassword;

    @NonNull
    public final TextInputLayout confirmPasswordLayout;

    /**
     * A descendant found by its own id, separate from the root held in rootView and rootLayout.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final TextInputEditText countryCode;

    /**
     * Typed as a RelativeLayout container, unlike countrySpinner, which is an AuthCustomSpinner;
     * bind looks the two up separately by different ids.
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
     * Same object as rootView, but public. bind takes it by casting the root, not by an id lookup,
     * so it can never be the missing view that gets reported.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Not a plain view but a nested binding built from the view with the createAccountProgress id,
     * so its own fields give access to the overlay's children.
     */
    @NonNull
    public final ProgressOverlayBinding createAccountProgress;

    @NonNull
    public final TextInputEditText emailAddress;

    @NonNull
    public final CheckBox emailAsUsername;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextInputLayout etRoleLayout;

    @NonNull
    public final TextInputEditText firstName;

    @NonNull
    public final TextInputLayout firstNameLayout;

    /**
     * Bound to the imageView_help id; the field name does not follow the id, so search by the id
     * when editing the layout.
     */
    @NonNull
    public final ImageView helpImage;

    /**
     * Typed as AppCompatAutoCompleteTextView rather than TextInputEditText like the other text
     * inputs, so it can show a dropdown of completion suggestions.
     */
    @NonNull
    public final AppCompatAutoCompleteTextView institution;

    @NonNull
    public final TextInputLayout institutionLayout;

    @NonNull
    public final TextInputEditText lastName;

    @NonNull
    public final TextInputLayout lastNameLayout;

    @NonNull
    public final TextInputEditText password;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final TextView passwordRules;

    @NonNull
    public final RelativeLayout roleLayout;

    /**
     * A TextView bound to tv_agree_product_offers, distinct from the CheckBox field
     * cbAgreeProductOffers.
     */
    @NonNull
    public final TextView agreeProductOffers;

    @NonNull
    public final TextInputEditText userName;

    @NonNull
    public final TextInputEditText userRole;

    @NonNull
    public final AuthCustomSpinner userRoleSpinner;

    @NonNull
    public final TextInputLayout usernameLayout;

    /**
     * Private, so instances come only from bind. Many parameters share a type, such as the
     * TextInputEditText and TextInputLayout ones, so swapping two arguments still compiles and
     * silently binds fields to the wrong views; keep the argument order in bind's call matching
     * this list.
     */
    private CreateAccountBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView account,
            @NonNull CheckBox agreeTermsCheck, @NonNull TextView agreeTermsText,
            @NonNull WebView authWebView, @NonNull CheckBox cbAgreeProductOffers,
            @NonNull ConstraintLayout clProductOffer, @NonNull ConstraintLayout clTnc,
            @NonNull TextInputEditText confirmEmailAddress,
            @NonNull TextInputLayout confirmEmailLayout, @NonNull TextInputEditText confirmPassword,
            @NonNull TextInputLayout confirmPasswordLayout,
            @NonNull ConstraintLayout constraintLayout, @NonNull TextInputEditText countryCode,
            @NonNull RelativeLayout countryCodeSpinner, @NonNull TextInputLayout countryLayout,
            @NonNull AuthCustomSpinner countrySpinner, @NonNull MaterialButton createAccount,
            @NonNull TextView createAccountHeader, @NonNull ConstraintLayout rootLayout,
            @NonNull ProgressOverlayBinding createAccountProgress,
            @NonNull TextInputEditText emailAddress, @NonNull CheckBox emailAsUsername,
            @NonNull TextInputLayout emailLayout, @NonNull TextInputLayout etRoleLayout,
            @NonNull TextInputEditText firstName, @NonNull TextInputLayout firstNameLayout,
            @NonNull ImageView helpImage, @NonNull AppCompatAutoCompleteTextView institution,
            @NonNull TextInputLayout institutionLayout, @NonNull TextInputEditText lastName,
            @NonNull TextInputLayout lastNameLayout, @NonNull TextInputEditText password,
            @NonNull TextInputLayout passwordLayout, @NonNull TextView passwordRules,
            @NonNull RelativeLayout roleLayout, @NonNull TextView agreeProductOffers,
            @NonNull TextInputEditText userName, @NonNull TextInputEditText userRole,
            @NonNull AuthCustomSpinner userRoleSpinner,
            @NonNull TextInputLayout usernameLayout) {
        this.rootView = rootView;
        this.account = account;
        this.agreeTermsCheck = agreeTermsCheck;
        this.agreeTermsText = agreeTermsText;
        this.authWebView = authWebView;
        this.cbAgreeProductOffers = cbAgreeProductOffers;
        this.clProductOffer = clProductOffer;
        this.clTnc = clTnc;
        this.confirmEmailAddress = confirmEmailAddress;
        this.confirmEmailLayout = confirmEmailLayout;
        this.confirmPassword = confirmPassword;
        this.confirmPasswordLayout = confirmPasswordLayout;
        this.constraintLayout = constraintLayout;
        this.countryCode = countryCode;
        this.countryCodeSpinner = countryCodeSpinner;
        this.countryLayout = countryLayout;
        this.countrySpinner = countrySpinner;
        this.createAccount = createAccount;
        this.createAccountHeader = createAccountHeader;
        this.rootLayout = rootLayout;
        this.createAccountProgress = createAccountProgress;
        this.emailAddress = emailAddress;
        this.emailAsUsername = emailAsUsername;
        this.emailLayout = emailLayout;
        this.etRoleLayout = etRoleLayout;
        this.firstName = firstName;
        this.firstNameLayout = firstNameLayout;
        this.helpImage = helpImage;
        this.institution = institution;
        this.institutionLayout = institutionLayout;
        this.lastName = lastName;
        this.lastNameLayout = lastNameLayout;
        this.password = password;
        this.passwordLayout = passwordLayout;
        this.passwordRules = passwordRules;
        this.roleLayout = roleLayout;
        this.agreeProductOffers = agreeProductOffers;
        this.userName = userName;
        this.userRole = userRole;
        this.userRoleSpinner = userRoleSpinner;
        this.usernameLayout = usernameLayout;
    }

    /**
     * Returns the root passed to bind, the same object as rootLayout, and fulfils the ViewBinding
     * contract.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The inflater gets parent only so it can generate the root's layout parameters for that
     * parent type; it never attaches. Attachment is done by addView afterwards, so bind always
     * receives the layout root, whereas inflating with attachment would return the parent. A null
     * parent with attachToParent true fails at addView with a NullPointerException.
     */
    @NonNull
    public static CreateAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.auth_create_account_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view tree whose root is a ConstraintLayout and which contains each listed id on
     * the root or a descendant, since findViewById searches the whole subtree. A root of another
     * type fails with ClassCastException at the rootLayout cast, not with the missing-id message.
     */
    @NonNull
    public static CreateAccountBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name below.
        int id;
        // Any break leaves this block with id still holding the last id tried, and that id is
        // reported after the block. Only the first missing view is named, even if several are
        // absent.
        missingId: {
            id = R.id.account;
            // findViewById is generic, so its result is cast to the variable's type. A view with
            // the right id but another class fails here with ClassCastException, not with the
            // missing-view message.
            ImageView account = rootView.findViewById(id);
            if (account == null) {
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

            id = R.id.auth_web_view;
            WebView authWebView = rootView.findViewById(id);
            if (authWebView == null) {
                break missingId;
            }

            id = R.id.cb_agreeProductOffers;
            CheckBox cbAgreeProductOffers = rootView.findViewById(id);
            if (cbAgreeProductOffers == null) {
                break missingId;
            }

            id = R.id.cl_product_offer;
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

            id = R.id.confirm_password;
            TextInputEditText confirmPassword = rootView.findViewById(id);
            if (confirmPassword == null) {
                break missingId;
            }

            id = R.id.confirm_password_layout;
            TextInputLayout confirmPasswordLayout = rootView.findViewById(id);
            if (confirmPasswordLayout == null) {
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

            // The root itself is cast rather than found by id, so id is not updated here and this
            // step cannot lead to the missing-view path.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.createAccountProgress;
            // Looked up as a plain View because only its presence is checked before it is handed
            // to the nested binding.
            View createAccountProgress = rootView.findViewById(id);
            if (createAccountProgress == null) {
                break missingId;
            }
            // ProgressOverlayBinding.bind resolves the overlay's own child views from this view;
            // any exception it throws propagates out of this method.
            ProgressOverlayBinding binding_createAccountProgress = ProgressOverlayBinding.bind(createAccountProgress);

            id = R.id.email_address;
            TextInputEditText emailAddress = rootView.findViewById(id);
            if (emailAddress == null) {
                break missingId;
            }

            id = R.id.emailAsUsername;
            CheckBox emailAsUsername = rootView.findViewById(id);
            if (emailAsUsername == null) {
                break missingId;
            }

            id = R.id.email_layout;
            TextInputLayout emailLayout = rootView.findViewById(id);
            if (emailLayout == null) {
                break missingId;
            }

            id = R.id.et_role_layout;
            TextInputLayout etRoleLayout = rootView.findViewById(id);
            if (etRoleLayout == null) {
                break missingId;
            }

            id = R.id.first_name;
            TextInputEditText firstName = rootView.findViewById(id);
            if (firstName == null) {
                break missingId;
            }

            id = R.id.first_name_layout;
            TextInputLayout firstNameLayout = rootView.findViewById(id);
            if (firstNameLayout == null) {
                break missingId;
            }

            id = R.id.imageView_help;
            ImageView helpImage = rootView.findViewById(id);
            if (helpImage == null) {
                break missingId;
            }

            id = R.id.institution;
            AppCompatAutoCompleteTextView institution = rootView.findViewById(id);
            if (institution == null) {
                break missingId;
            }

            id = R.id.institution_layout;
            TextInputLayout institutionLayout = rootView.findViewById(id);
            if (institutionLayout == null) {
                break missingId;
            }

            id = R.id.last_name;
            TextInputEditText lastName = rootView.findViewById(id);
            if (lastName == null) {
                break missingId;
            }

            id = R.id.last_name_layout;
            TextInputLayout lastNameLayout = rootView.findViewById(id);
            if (lastNameLayout == null) {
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

            id = R.id.role_layout;
            RelativeLayout roleLayout = rootView.findViewById(id);
            if (roleLayout == null) {
                break missingId;
            }

            id = R.id.tv_agree_product_offers;
            TextView agreeProductOffers = rootView.findViewById(id);
            if (agreeProductOffers == null) {
                break missingId;
            }

            id = R.id.user_name;
            TextInputEditText userName = rootView.findViewById(id);
            if (userName == null) {
                break missingId;
            }

            id = R.id.user_role;
            TextInputEditText userRole = rootView.findViewById(id);
            if (userRole == null) {
                break missingId;
            }

            id = R.id.user_role_spinner;
            AuthCustomSpinner userRoleSpinner = rootView.findViewById(id);
            if (userRoleSpinner == null) {
                break missingId;
            }

            id = R.id.username_layout;
            TextInputLayout usernameLayout = rootView.findViewById(id);
            if (usernameLayout == null) {
                break missingId;
            }

            // Every lookup succeeded; rootView is cast again for the constructor, so rootView and
            // rootLayout hold the same object.
            return new CreateAccountBinding((ConstraintLayout) rootView, account, agreeTermsCheck,
                    agreeTermsText, authWebView, cbAgreeProductOffers, clProductOffer, clTnc,
                    confirmEmailAddress, confirmEmailLayout, confirmPassword, confirmPasswordLayout,
                    constraintLayout, countryCode, countryCodeSpinner, countryLayout, countrySpinner,
                    createAccount, createAccountHeader, rootLayout, binding_createAccountProgress,
                    emailAddress, emailAsUsername, emailLayout, etRoleLayout, firstName,
                    firstNameLayout, helpImage, institution, institutionLayout, lastName,
                    lastNameLayout, password, passwordLayout, passwordRules, roleLayout,
                    agreeProductOffers, userName, userRole, userRoleSpinner, usernameLayout);
        }
        // Reached only through a break. getResourceName turns the numeric id into its qualified
        // name of the form package:id/entry. For example, if only the password view is missing,
        // every lookup up to last_name_layout succeeds, id holds the password id, and the message
        // ends with :id/password.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException, so callers see the same type as a null dereference;
        // the message is the only clue to which view is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
