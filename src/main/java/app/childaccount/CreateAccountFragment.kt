/*
 * Runs a sign-up form: it checks each field when it loses focus or its text changes, asks the
 * shared LoginViewModel whether the email and username are free, and finally sends a CreateAccount
 * built from the fields. Every server reply comes back as an integer status through one LiveData
 * that observeViewModel hands to handleAccountResponse, which updates field errors, dialogs and
 * the awaitingEmailCheck flag. Shared state includes the binding, which is live only between
 * onCreateView and onDestroyView, the password rule flags, and the chosen country, role and
 * institution ids. onActivityCreated must fetch the view model before any listener, watcher or
 * observer can use it. Links in the terms text open the policy pages in an embedded WebView.
 */
package app.childaccount

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.Annotation
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import auth.AuthAccountManager
import auth.binding.CreateAccountBinding
import auth.login.viewmodel.LoginViewModel
import app.dialog.ActionDialogFragment
import app.dialog.MessageDialogFragment
import app.util4.SimpleTextWatcher
import app.util4.clearWebViewData
import app.util4.containsLetters
import app.util4.createMessageDialog
import app.util4.getAppLanguageCode
import app.util4.getRoleCode
import app.util4.hasAlphanumeric
import app.util4.hasEmailApp
import app.util4.hideView
import app.util4.isValidEmail
import app.util4.isValidName
import app.util4.isValidPassword
import app.util4.isValidUserName
import app.util4.logDebug
import app.util4.readStream
import app.util4.setToolbarTitle
import app.util4.showDialogFragment
import app.util4.showErrorToast
import app.util4.showView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.dratetia.auth.createaccount.model.CountriesList
import com.dratetia.auth.createaccount.model.Country
import com.dratetia.auth.createaccount.model.CreateAccount
import com.dratetia.auth.createaccount.model.Organization
import com.dratetia.auth.utils.AuthCustomSpinner
import com.dratetia.etext.R

/**
 * The fragment is itself the focus, click, item-click and item-selected listener, so each of those
 * callbacks tells the fields apart by view id. setListeners registers the fields.
 */
class CreateAccountFragment : Fragment(), View.OnFocusChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. All field access goes through binding.
     */
    private var _binding: CreateAccountBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView. Access outside that span throws.
     */
    private val binding get() = _binding!!
    /**
     * Assigned only by setupRoles, which returns early unless isKeepSignedIn. Reading it before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var rolesList: Array<String>
    /**
     * Holds the code that getRoleCode returns for the picked role label. submitForm sends it only
     * when isKeepSignedIn.
     */
    private var selectedRole: String = ""
    /**
     * Parsed from the raw countries JSON in loadCountries. It stays uninitialized if that resource
     * cannot be read.
     */
    private lateinit var countriesList: CountriesList
    /**
     * This is the same list object as countriesList.createAccountCountries, not a copy. The
     * placeholder inserted at index 0 therefore also shifts the list that the adapter and
     * onItemSelected index into.
     */
    private lateinit var countrySelectionList: ArrayList<Country>
    private lateinit var viewModel: LoginViewModel
    private lateinit var customProgressDialog: Dialog
    /**
     * Set by onItemClick and reset to empty when a role other than position 1 is picked. An empty
     * value is sent when no institution was chosen.
     */
    private var selectedInstitutionId = ""
    /**
     * Sent as the country unless onItemSelected replaces it. Picking the placeholder row sets it
     * to "".
     */
    private var selectedCountryCode = "US"
    private lateinit var institutionList: List<Organization>
    private var countriesLoaded = false
    private var awaitingEmailCheck = false
    private var usernameAvailable = false
    /**
     * The three rule flags are rewritten by the password watcher on every change. validatePassword
     * and afterTextChanged read them.
     */
    private var passwordLengthMet = false
    private var uppercaseMet = false
    private var digitMet = false
    /**
     * containsMatchIn finds a digit anywhere in the text. For example, "Abcdefg1" matches.
     */
    private val digitRegex = Regex("\\d")
    /**
     * Only the ASCII letters A to Z count. "ÉCOLE1234" gets its match from C, but "éé1234567" has
     * none, so uppercaseMet stays false.
     */
    private val uppercaseRegex = Regex(".*[A-Z].*")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        _binding = CreateAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Needs viewModel to be set, because the institution watcher calls it. onActivityCreated calls
     * this after the view model is fetched.
     */
    private fun setupTextWatchers() {

        /** Watcher: Password (length + uppercase + digit + whitespace) **/
        binding.password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (charSequence != null) {
                    // Update rule states
                    passwordLengthMet = charSequence.length > 7
                    uppercaseMet = uppercaseRegex.containsMatchIn(charSequence)
                    digitMet = digitRegex.containsMatchIn(charSequence)

                    // The visibility toggle is shown only while there is text.
                    binding.passwordLayout.isPasswordVisibilityToggleEnabled = charSequence.length > 0

                    // Re-evaluate the submit button once all rules are met
                    if (binding.password.text.toString().isNotEmpty() &&
                        passwordLengthMet && uppercaseMet && digitMet) {
                        updateSubmitButton()
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                // Turns the button off as soon as any rule fails. For example, "abcdefgh" has no
                // uppercase letter or digit. editable!! assumes the platform always passes an
                // Editable here.
                if (editable!!.isEmpty() || !passwordLengthMet || !uppercaseMet || !digitMet) {
                    binding.createAccount.isEnabled = false
                }
                // Strips spaces at both ends while the user types. Writing the trimmed text fires
                // this watcher once more, but that text is already trimmed, so the loop stops
                // after one pass.
                syncEditTextValue(editable, binding.password)
            }
        })

        /** Watcher: Email **/
        binding.emailAddress.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (charSequence != null) {
                    // Email is checked only once the confirm field has text, so typing into an
                    // empty form does not raise errors early. While this field has focus,
                    // validateEmail skips the availability request.
                    if (!binding.confirmEmailAddress.text.isNullOrEmpty()) {
                        validateEmail()
                        updateSubmitButton()
                    }
                }
            }
        })

        /** Watcher: Confirm Email **/
        binding.confirmEmailAddress.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (charSequence != null) {
                    // Mirrors the email watcher: confirmation is checked only after an email has
                    // been typed.
                    if (!binding.emailAddress.text.isNullOrEmpty()) {
                        validateConfirmEmail()
                        updateSubmitButton()
                    }
                }
            }
        })

        /** Watcher: First Name **/
        binding.firstName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                super.onTextChanged(charSequence, i, i1, i2)
                // i2 is the number of characters just inserted. When exactly one was typed, the
                // watcher is removed so that setText does not call it again. The same text is then
                // written back, the cursor moves to the end and the watcher is added again. Typing
                // "x" between "Jo" and "hn" leaves the cursor after "Joxhn".
                if (i2 == 1) {
                    binding.firstName.removeTextChangedListener(this)
                    binding.firstName.setText(charSequence.toString())
                    binding.firstName.setSelection(binding.firstName.text!!.length)
                    binding.firstName.addTextChangedListener(this)
                }
            }
        })

        /** Watcher: Last Name **/
        binding.lastName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                super.onTextChanged(charSequence, i, i1, i2)
                // Same one-character rewrite as the first name watcher, for the last name field.
                if (i2 == 1) {
                    binding.lastName.removeTextChangedListener(this)
                    binding.lastName.setText(charSequence.toString())
                    binding.lastName.setSelection(binding.lastName.text!!.length)
                    binding.lastName.addTextChangedListener(this)
                }
            }
        })

        /** Watcher: Institution **/
        binding.institution.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // Each change that leaves text in the field sends a new institution lookup for
                    // the whole current text. The results come back as status 134 and are shown by
                    // showOrganizations.
                    if (!binding.institution.text.isNullOrEmpty()) {
                        viewModel.fetchInstitutionList(binding.institution.text.toString())
                        updateSubmitButton()
                    }
                }
            }
        })
    }

    private fun checkEmailAvailability() {
        // The progress dialog opened here is closed by handleAccountResponse when any status
        // arrives.
        showProgressDialog()
        // The flag is set before the request so that only a 112 reply to this check opens the role
        // dialog. Any reply other than a username or institution result clears it. While it is
        // set, leaving the confirm field skips
        // validateConfirmEmail.
        awaitingEmailCheck = true
        viewModel.checkEmailAvailability(binding.emailAddress.text.toString())
    }

    private fun syncEditTextValue(editable: Editable?, editText: TextInputEditText) {
        // A null editable gives the string "null" on both sides of the comparison, so nothing is
        // written back.
        val trimmed = editable?.trim().toString()
        // Only differing text is rewritten. For example, "  ab " becomes "ab" with the cursor at
        // 2, and text that is already trimmed is left alone, which avoids an endless watcher loop.
        if (editable.toString() != trimmed) {
            editText.setText(trimmed)
            editText.setSelection(trimmed.length)
        }
    }

    private fun onUseEmailAsUsernameChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Unchecking gives the username back to the user: an empty, editable, focused field with
        // no error.
        if (!isChecked) { //unchecked
            binding.userName.isEnabled = true
            binding.userName.text?.clear()
            binding.userName.requestFocus()
            binding.usernameLayout.error = null
        } else { //checked
            binding.userName.isEnabled = false
            // The email is copied even if the confirmation does not yet match.
            // validateConfirmEmail empties the username again on a mismatch.
            binding.userName.setText(binding.emailAddress.text)
            checkUsernameAvailability()
        }
    }

    private fun checkUsernameAvailability() {
        // A request is sent only for a non-empty name that passes isValidUserName. Otherwise the
        // current error is left alone. The reply arrives as 114 or 115.
        if (!binding.userName.text.isNullOrEmpty() && binding.userName.text.toString().isValidUserName()) {
            binding.usernameLayout.error = null
            showProgressDialog()
            viewModel.checkUserNameAvailability(binding.userName.text.toString())
        }
    }

    private fun validateConfirmEmail() {
        val confirmEmail = binding.confirmEmailAddress.text?.trim()
        when {
            confirmEmail.isNullOrEmpty() -> {
                binding.confirmEmailLayout.error = getString(R.string.auth_confirm_email_address_required)
            }
            binding.confirmEmailAddress.text.toString() != binding.emailAddress.text.toString() -> {
                // While the email is used as the username, a mismatch empties the copied username
                // and keeps it locked. The username then never holds an unconfirmed address.
                if (binding.emailAsUsername.isChecked) {
                    binding.userName.text?.clear()
                    binding.userName.isEnabled = false
                }
                binding.confirmEmailLayout.error = getString(R.string.auth_email_address_does_not_match)
            }
            else -> {
                binding.confirmEmailLayout.error = null
                // On a match, the username copy is refreshed and its availability is checked.
                syncUsernameWithEmail()
            }
        }
        // Runs after the error is set, so the button reflects this result.
        updateSubmitButton()
    }

    private fun validateCountry() {
        // Text equal to the placeholder label that loadCountries inserts means no real country was
        // picked. An empty field clears the error instead.
        if (!binding.countryCode.text.isNullOrEmpty() && binding.countryCode.text.toString() == resources.getString(R.string.auth_country_code)) {
            binding.countryLayout.error = getString(R.string.auth_country_required)
        } else {
            binding.countryLayout.error = null
        }
    }

    private fun submitForm() {
        // The fields are checked in this order, and the array index picks the message in
        // showFieldError. Only the first empty field gets an error, and nothing is sent.
        if (!validateRequiredFields(
                arrayOf(
                    binding.firstName,
                    binding.lastName,
                    binding.emailAddress,
                    binding.confirmEmailAddress,
                    binding.userName,
                    binding.password
                )
            )
        ) {
            return
        }

        val firstName = binding.firstName.text.toString()
        val lastName = binding.lastName.text.toString()
        val email = binding.emailAddress.text.toString()
        val username = binding.userName.text.toString()
        val password = binding.password.text.toString()
        val country = selectedCountryCode
        // Without isKeepSignedIn the role picker is hidden by setupRoleVisibility, so a fixed role
        // string is sent instead of selectedRole.
        val role: String = if (AuthAccountManager.isKeepSignedIn)
            selectedRole
        else
            "self_identified_instructor"
        val institution = selectedInstitutionId
        // Throws NullPointerException if clientId was never set.
        val tenant = AuthAccountManager.clientId!!
        val appLanguage: String = getAppLanguageCode()
        val notification: Boolean = binding.cbAgreeProductOffers.isChecked
        val cobranded: Boolean = false
        val partnerId: String = ""
        val phoneNumber: Boolean = false

        // The arguments are positional, so their order must match the CreateAccount constructor.
        val createAccount = CreateAccount(
            firstName, lastName, email, username, password, country, role, institution,
            "YOUR_PARTNER_ID", tenant, appLanguage, notification, cobranded, partnerId, phoneNumber
        )
        // The dialog stays up until the view model posts the result status.
        showProgressDialog()
        viewModel.createAccount(createAccount)
    }

    private fun validateEmail() {
        val email = binding.emailAddress.text?.trim()

        // Basic format/required checks
        when {
            // A value made only of spaces trims to empty and gets the required message.
            email.isNullOrEmpty() -> {
                binding.emailLayout.error = getString(R.string.auth_email_address_required)
            }
            binding.emailAddress.text.toString().isValidEmail() -> {
                binding.emailLayout.error = null
            }
            else -> {
                binding.emailLayout.error = getString(R.string.email_error_msg)
            }
        }

        // If the email field isn't currently focused, do a live uniqueness check
        if (!binding.emailAddress.isFocused) {
            checkEmailAvailability()
        }

        // If both emails match, keep the confirm field valid and sync username
        if (binding.emailAddress.text.toString().isNotEmpty() &&
            binding.confirmEmailAddress.text.toString() == binding.emailAddress.text.toString()
        ) {
            syncUsernameWithEmail()
            binding.confirmEmailLayout.error = null
        }
        updateSubmitButton()
    }

    private fun updateSubmitButton() {
        // The button is on only when every part below holds. A layout error that is null or ""
        // counts as no error. Email, confirm email and username emptiness are not checked here, so
        // submitForm's required-field pass catches those.
        binding.createAccount.isEnabled = binding.firstName.text.isNullOrEmpty().not() &&
                binding.lastName.text.isNullOrEmpty().not() &&
                binding.firstNameLayout.error.isNullOrEmpty() &&
                binding.lastNameLayout.error.isNullOrEmpty() &&
                binding.emailLayout.error.isNullOrEmpty() &&
                binding.confirmEmailLayout.error.isNullOrEmpty() &&
                binding.usernameLayout.error.isNullOrEmpty() &&
                binding.passwordLayout.error.isNullOrEmpty() &&
                binding.password.text.toString().isNotEmpty() &&
                (binding.countryCode.text.isNullOrEmpty().not() && binding.countryCode.text.toString() != resources.getString(
            R.string.auth_country_code
        )) &&
                isInstitutionValid() &&
                binding.agreeTermsCheck.isChecked
    }

    private fun syncUsernameWithEmail() {
        // When the username field is disabled (email used as username), mirror the email
        if (binding.userName.isEnabled.not()) {
            binding.userName.setText(binding.emailAddress.text)
        }
        // Start availability check after sync
        checkUsernameAvailability()
    }

    private fun validateFirstName() {
        val firstName = binding.firstName.text?.trim()
        // The first failing rule wins: required, then isValidName, then containsLetters. "  " gets
        // the required message.
        when {
            firstName.isNullOrEmpty() -> binding.firstNameLayout.error = getString(R.string.auth_first_name_required)
            !binding.firstName.text.toString().isValidName() -> binding.firstNameLayout.error = getString(R.string.auth_first_name_validation)
            !binding.firstName.text.toString().containsLetters() -> binding.firstNameLayout.error = getString(R.string.auth_first_name_char_validation)
            else -> {
                binding.firstNameLayout.error = null
            }
        }
        updateSubmitButton()
    }

    private fun validateInstitution() {
        // Only the instructor label needs an institution. userRole.text!! throws if the field has
        // no Editable.
        if (binding.userRole.text!!.isNotEmpty() && binding.userRole.text.toString() == resources.getString(R.string.auth_role_instructor)) {
            if (binding.institution.text.isNullOrBlank()) {
                binding.institutionLayout.error = getString(R.string.auth_institution_validation)
            } else {
                binding.institutionLayout.error = null
            }
        } else {
            binding.institutionLayout.error = null
        }
        updateSubmitButton()
    }

    private fun validateLastName() {
        val lastName = binding.lastName.text?.trim()
        // Same rule order as validateFirstName, applied to the last name.
        when {
            lastName.isNullOrEmpty() -> binding.lastNameLayout.error = getString(R.string.auth_last_name_required)
            !binding.lastName.text.toString().isValidName() -> binding.lastNameLayout.error = getString(R.string.auth_last_name_validation)
            !binding.lastName.text.toString().containsLetters() -> binding.lastNameLayout.error = getString(R.string.auth_last_name_char_validation)
            else -> {
                binding.lastNameLayout.error = null
            }
        }
        updateSubmitButton()
    }

    /** Password **/
    private fun validatePassword() {
        // The branches run in order, and only the first match applies. Each error branch removes
        // the error icon with setErrorIconDrawable(0) so the visibility toggle stays visible, and
        // turns the helper text the error color.
        when {
            binding.password.text?.isEmpty() == true -> {
                binding.passwordLayout.error = getString(R.string.auth_password_required)
                binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
                binding.passwordLayout.setErrorIconDrawable(0)
                binding.passwordLayout.setHelperTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(requireContext(), R.color.textview_default_error_color)
                    )
                )
            }
            !binding.password.text.toString().isValidPassword() -> {
                binding.passwordLayout.error = getString(R.string.auth_password_validation)
                binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
                binding.passwordLayout.setErrorIconDrawable(0)
                binding.passwordLayout.setHelperTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(requireContext(), R.color.textview_default_error_color)
                    )
                )
            }
            // This runs only after the format rules pass. A password that contains the username
            // is rejected. For example, username "anna" with password "anna1234A" or "Xanna1234"
            // is rejected.
            binding.userName.text?.isEmpty() != true &&
                    binding.password.text.toString().contains(binding.userName.text.toString()) -> {
                binding.passwordLayout.error = getString(R.string.auth_password_contain_username)
                binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
                binding.passwordLayout.setErrorIconDrawable(0)
                binding.passwordLayout.setHelperTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(requireContext(), R.color.textview_default_error_color)
                    )
                )
            }
            // Reached only when the format and username rules pass. It then relies on the flags
            // from the watcher and shows the rules hint in black again.
            passwordLengthMet && uppercaseMet && digitMet -> {
                binding.passwordLayout.error = null
                binding.passwordLayout.helperText = getString(R.string.auth_password_rules)
                binding.passwordLayout.setHelperTextColor(ColorStateList.valueOf(Color.BLACK))
                binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
            }
            else -> {
                // The password passes isValidPassword, but one of the live flags is false, so the
                // rules text is shown as the error.
                binding.passwordLayout.error = getString(R.string.auth_password_rules)
                binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
                binding.passwordLayout.setErrorIconDrawable(0)
                binding.passwordLayout.setHelperTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(requireContext(), R.color.textview_default_error_color)
                    )
                )
            }
        }
        updateSubmitButton()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarTitle(this, getString(R.string.auth_create_account_label))
        // The view model is scoped to the activity, so other fragments of that activity share it.
        // It must be set before observeViewModel and setupTextWatchers run.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)

        setupRoleVisibility()
        setupRoles()
        setListeners()
        observeViewModel()
        setupTextWatchers()
        setupTermsText()
        loadCountries()
        resetPasswordHints()
        // createProgressDialog runs last, so customProgressDialog can be used only after this
        // method returns.
        createProgressDialog()
    }

    private fun loadCountries() {
        val ctx = context ?: return
        val resources = ctx.resources ?: return
        // Reads the raw countries JSON and parses it with Gson. If readStream returns null,
        // nothing is parsed or attached.
        val inputStream = resources.openRawResource(R.raw.countries_list)
        val jsonString = inputStream.readStream()
        if (jsonString != null) {
            countriesList = Gson().fromJson(jsonString, CountriesList::class.java)
            countrySelectionList = countriesList.createAccountCountries
            // The placeholder has an empty code. Because the list is shared, spinner position 0 is
            // the placeholder and position n maps to the same index in onItemSelected.
            countrySelectionList.add(0, Country(resources.getString(R.string.auth_country_code), ""))

            val adapter = CountryAdapter(ctx, countriesList.createAccountCountries)

            // The adapter gets the same list that now includes the placeholder.
            binding.countrySpinner.setAdapter(adapter)

            countriesLoaded = true
        }
    }

    private fun resetPasswordHints() {
        // Shows the password rules in black before any validation turns them red.
        binding.passwordLayout.helperText = getString(R.string.auth_password_rules)
        binding.passwordLayout.setHelperTextColor(ColorStateList.valueOf(Color.BLACK))
    }

    private fun setListeners() {
        binding.firstName.onFocusChangeListener = this
        binding.lastName.onFocusChangeListener = this
        binding.confirmEmailAddress.onFocusChangeListener = this
        binding.emailAddress.onFocusChangeListener = this
        binding.userName.onFocusChangeListener = this
        binding.password.onFocusChangeListener = this
        // The institution field gets both an item-click listener, for picking a suggestion, and a
        // focus listener, for validation.
        binding.institution.onItemClickListener = this
        binding.institution.onFocusChangeListener = this
        // Ticking the terms box only refreshes the button state.
        binding.agreeTermsCheck.setOnCheckedChangeListener(createSubmitStateListener())
        binding.createAccount.setOnClickListener(this)
        binding.countryCodeSpinner.setOnClickListener(this)
        // The visible country field and its arrow both open the country spinner through onClick.
        binding.countryCode.setOnClickListener(this)
        binding.countrySpinner.onItemSelectedListener = this
        binding.userRole.setOnClickListener(this)
        binding.roleLayout.setOnClickListener(this)
        binding.userRoleSpinner.onItemSelectedListener = this
        binding.emailAsUsername.setOnCheckedChangeListener(createSameEmailListener())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this point binding throws. Observers tied to viewLifecycleOwner stop here too.
        _binding = null
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Acts only when a field loses focus. updateSubmitButton runs even for ids that have no
        // branch.
        if (view != null && !hasFocus) {
            when (view.id) {
                R.id.first_name -> {
                    validateFirstName()
                }

                R.id.last_name -> {
                    validateLastName()
                }

                R.id.email_address -> {
                    validateEmail()
                }

                R.id.confirm_email_address -> {
                    if (!awaitingEmailCheck) validateConfirmEmail()
                }

                R.id.user_name -> {
                    validateUsername()
                }

                R.id.password -> {
                    validatePassword()
                }

                R.id.country_code -> {
                    validateCountry()
                }

                R.id.institution -> {
                    validateInstitution()
                }
            }
            updateSubmitButton()
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The position indexes the field's filtered suggestions, so the clicked name is looked up
        // in institutionList as last set by showOrganizations. That list must exist before any
        // item can be clicked.
        val name = binding.institution.adapter.getItem(position)
        // If two organizations share a name, the first one's id is used. A name with no match
        // throws NoSuchElementException.
        selectedInstitutionId = institutionList.first { it.aggregateName == name }.id
    }

    private fun setInstitutionVisible(isVisible: Boolean) {
        // Does nothing without isKeepSignedIn, because the role and institution flow is hidden in
        // that mode.
        if (!AuthAccountManager.isKeepSignedIn) return
        if (isVisible) {
            binding.institutionLayout.error = null
            binding.institutionLayout.showView()
        } else {
            // Hiding also empties the field. The institution watcher skips empty text, so no
            // lookup is sent.
            binding.institution.text?.clear()
            binding.institutionLayout.hideView()
        }
        updateSubmitButton()
    }

    private fun showOrganizations(organizations: List<Organization>) {
        // institutionList is replaced on every 134 reply. onItemClick reads the latest one.
        institutionList = organizations
        val names = ArrayList<String?>()
        // The names keep the same order as the organizations. Null names are allowed.
        for (index in organizations.indices) {
            names.add(organizations[index].aggregateName)
        }
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, names)
        binding.institution.setAdapter(adapter)
        adapter.notifyDataSetChanged()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Casts the parent to AuthCustomSpinner, so a callback from any other spinner type throws
        // ClassCastException.
        when ((parent as AuthCustomSpinner).id) {
            R.id.country_spinner -> {
                // Copies the picked name into the visible field first, so updateSubmitButton sees
                // it. Position 0 writes the placeholder label, which keeps the button off.
                binding.countryCode.setText(countriesList.createAccountCountries[position].countryName)
                updateSubmitButton()
                selectedCountryCode = countriesList.createAccountCountries[position].countryCode
            }

            R.id.user_role_spinner -> {
                binding.userRole.setText(rolesList[position])
                // If context is null, let gives null and toString turns that into the literal
                // "null", so selectedRole becomes "null".
                selectedRole = context?.let { getRoleCode(it, rolesList[position]) }.toString()
                updateSubmitButton()
                // Position 1 of auth_available_roles shows the institution field. Any other role
                // hides it and drops the chosen institution id.
                if (position == 1)
                    setInstitutionVisible(true)
                else {
                    setInstitutionVisible(false)
                    selectedInstitutionId = ""
                }
            }
        }
    }

    private fun createProgressDialog() {
        customProgressDialog = createMessageDialog(requireContext(), "")
    }

    private fun createSubmitStateListener(): CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { _, _ -> updateSubmitButton() }

    private fun createSameEmailListener(): CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> onUseEmailAsUsernameChanged(buttonView, isChecked) }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner means no status is delivered after onDestroyView, when
        // binding is null.
        viewModel.getStatusCode().observe(viewLifecycleOwner, Observer { statusCode ->
            handleAccountResponse(statusCode)
        })
    }

    private fun handleAccountResponse(statusCode: Int?) {
        // The progress dialog is hidden for every status, including null and codes with no branch
        // below.
        hideProgressDialog()
        // Only 112, 114, 115 and 134 leave awaitingEmailCheck as it is. Any other code clears it.
        // For example, 109 clears the flag and 115 keeps it.
        if (statusCode != 112 && statusCode != 114 && statusCode != 115 && statusCode != 134) awaitingEmailCheck = false
        when (statusCode) {
            106 -> {
                val toast = Toast(context)
                showErrorToast(toast, requireContext(), true)
            }

            102 -> {
                logDebug("Account", "Email Not Found")
            }

            100 -> {
                logDebug("Account", "Email Available")
            }

            109 -> {
                logDebug("Account", "Offline")
                val title = getString(R.string.http_network_error)
                val message = getString(R.string.http_check_network_conn)
                val dialog = MessageDialogFragment.newInstance(title, message)
                showDialogFragment(this, dialog, "offline_dialog")
            }

            111 -> {
                logDebug("Account", "Failure")
                val toast = Toast(context)
                showErrorToast(toast, requireContext(), false)
            }

            101 -> {
                logDebug("Account", "Email is Invalid")
            }

            112 -> {
                Log.d("Account", "Email is Duplicate")
                // The role dialog opens only for a 112 that follows checkEmailAvailability. Any
                // other 112 is only logged.
                if (awaitingEmailCheck) {
                    awaitingEmailCheck = false
                    val roleDialog = RoleDialogFragment()
                    showDialogFragment(this, roleDialog, "duplicate_email")
                }
            }

            114 -> {
                // Marks the username as taken only if the field still has text.
                if (binding.userName.text!!.isNotEmpty()) {
                    binding.usernameLayout.error = getString(R.string.auth_username_exist)
                    usernameAvailable = false
                }
            }

            115 -> {
                usernameAvailable = true
                // The name is available, so the password is checked again against it, including
                // the rule that the password must not contain the username.
                if (binding.password.text!!.isNotEmpty()) {
                    validatePassword()
                }
            }

            113 -> {
                logDebug("Account", "Error in Service")
                val toast = Toast(context)
                showErrorToast(toast, requireContext(), false)
            }

            500 -> {
                val message = getString(R.string.system_error_msg)
                showDialogFragment(this, MessageDialogFragment.newInstance("", message), "server_error")
            }

            117 -> {
                // Closes the policy page that PolicyLinkSpan opened and puts back the form title.
                binding.authWebView.hideView()
                setToolbarTitle(this, getString(R.string.auth_label_create_account))
            }

            134 -> {
                // Reads the list the view model holds for the latest institution lookup.
                showOrganizations(viewModel.getInstitutionList())
            }

            136 -> {
                logDebug("CreateAccountFragment", "Email template not available")
                val title = getString(R.string.email_not_found_header)
                val header = getString(R.string.email_not_found_sub_header)
                val desc = getString(R.string.email_not_found_description)
                val buttonMsg = getString(R.string.email_not_found_button_msg)
                val dialog: DialogFragment = ActionDialogFragment.newInstance(title, header, desc, buttonMsg)
                // The dialog is made non-cancelable so the user must use its action button.
                dialog.isCancelable = false
                dialog.dialog?.setCanceledOnTouchOutside(false)
                showDialogFragment(this, dialog, "offline_dialog")
            }
        }
    }

    private fun setupRoleVisibility() {
        // The role field is shown only with isKeepSignedIn. Without it, submitForm sends a fixed
        // role.
        if (AuthAccountManager.isKeepSignedIn) {
            binding.roleLayout.showView()
        } else {
            binding.roleLayout.hideView()
        }
    }

    private fun setupRoles() {
        // Skipped without isKeepSignedIn, which leaves rolesList unset and the role spinner
        // without an adapter.
        if (!AuthAccountManager.isKeepSignedIn) return
        rolesList = resources.getStringArray(R.array.auth_available_roles)
        val adapter = RoleAdapter(requireContext(), rolesList)
        binding.userRoleSpinner.setAdapter(adapter)
    }

    private fun setupTermsText() {
        context?.let {
            // The cast needs the string resource to carry annotation spans. A plain string would
            // come back as String and throw ClassCastException.
            val text = resources.getText(R.string.auth_terms_policy) as SpannedString
            val annotations = text.getSpans(0, text.length, Annotation::class.java)
            val spannable = SpannableString(text)

            // The span offsets come from the original text. They stay valid because
            // SpannableString keeps the same characters at the same positions.
            fun annotate(annotation: Annotation, title: String, url: String?) {
                spannable.setSpan(
                    PolicyLinkSpan(title, url),
                    text.getSpanStart(annotation),
                    text.getSpanEnd(annotation),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            for (annotation in annotations) {
                // Only annotations with the key "policy" and the value "terms_of_use" or "privacy"
                // become links. Other annotated text stays plain.
                if (annotation.key == "policy") {
                    when (annotation.value) {
                        "terms_of_use" -> annotate(annotation, getString(R.string.auth_terms_of_use), AuthAccountManager.logoutUrl)
                        "privacy" -> annotate(annotation, getString(R.string.auth_privacy_policy), AuthAccountManager.loginUrl)
                    }
                }
            }

            binding.agreeTermsText.text = spannable
            // Without LinkMovementMethod, taps on the ClickableSpans would not reach them.
            binding.agreeTermsText.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun showProgressDialog() {
        customProgressDialog.show()
    }

    private fun showFieldError(index: Int) {
        // Reset all errors
        binding.firstNameLayout.error = ""
        binding.lastNameLayout.error = ""
        binding.emailLayout.error = ""
        binding.confirmEmailLayout.error = ""
        binding.usernameLayout.error = ""
        binding.passwordLayout.error = ""

        when (index) {
            0 -> {
                binding.firstNameLayout.error = getString(R.string.auth_first_name_required)
                // Makes sure the first name can take focus so the user can fix it.
                binding.firstName.isFocusable = true
            }

            1 -> binding.lastNameLayout.error = getString(R.string.auth_last_name_required)
            2 -> binding.emailLayout.error = getString(R.string.auth_email_address_required)
            3 -> binding.confirmEmailLayout.error = getString(R.string.auth_confirm_email_address_required)
            4 -> binding.usernameLayout.error = getString(R.string.auth_username_required)
            5 -> {
                binding.passwordLayout.error = getString(R.string.auth_password_required)
                // Turns the separate rules text red as well as the field error.
                binding.passwordRules.setTextColor(Color.RED)
            }

            6 -> binding.confirmPasswordLayout.error = getString(R.string.auth_confirm_password_required)
            7 -> validateCountry()
        }
    }

    private fun hideProgressDialog() {
        // Dismisses only when the dialog is showing, so it can run for every status that arrives.
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    private fun validateUsername() {
        // The first failing rule wins. For example, "abc" is stopped at the length rule because it
        // has 3 characters.
        if (binding.userName.text?.isEmpty() == true) {
            binding.usernameLayout.error = getString(R.string.auth_username_required)
        } else if (binding.userName.text!!.toString().length < 4) {
            binding.usernameLayout.error = getString(R.string.user_name_character_length)
        } else if (!binding.userName.text.toString().isValidUserName()) {
            binding.usernameLayout.error = getString(R.string.auth_user_name_validation)
        } else if (!binding.userName.text.toString().hasAlphanumeric()) {
            binding.usernameLayout.error = getString(R.string.auth_username_char_validation)
        } else if ((binding.emailAddress.text.toString() == binding.confirmEmailAddress.text.toString() && binding.userName.isEnabled)) {
            binding.usernameLayout.error = null
            checkUsernameAvailability()
        } else if (binding.userName.text?.toString()?.isNotEmpty() == true) {
            binding.usernameLayout.error = null
            checkUsernameAvailability()
        }
    }

    private fun validateRequiredFields(fields: Array<TextInputEditText>): Boolean {
        // Stops at the first empty field. Its index selects the message in showFieldError.
        for (index in fields.indices) {
            if (fields[index].text.isNullOrEmpty()) {
                showFieldError(index)
                return false
            }
        }
        // On success, -1 clears the errors of all six fields.
        showFieldError(-1)
        return true
    }

    private fun isInstitutionValid(): Boolean {
        var isValid = true
        // With isKeepSignedIn, only two cases are valid: instructor with an institution, or
        // student without one. No role picked, or any other label, returns false and keeps the
        // button off.
        if (AuthAccountManager.isKeepSignedIn) {
            if (binding.userRole.text.toString() == resources.getString(R.string.auth_role_instructor) &&
                binding.institution.text.isNotEmpty()
            ) {
                isValid = true
            } else if (binding.userRole.text.toString() == resources.getString(R.string.auth_role_student) &&
                binding.institution.text.isEmpty()
            ) {
                isValid = true
            } else {
                isValid = false
            }
        } else {
            isValid = true
        }
        return isValid
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.create_account -> {
                submitForm()
            }

            R.id.country_code, R.id.country_code_spinner -> {
                // The visible text field and icon forward the tap so the hidden spinner opens its
                // list.
                binding.countrySpinner.performClick()
            }

            R.id.user_role, R.id.role_layout -> {
                binding.userRoleSpinner.performClick()
            }
        }
    }

    /**
     * A clickable part of the terms text that opens its policy URL inside authWebView, in place of
     * the form.
     */
    inner class PolicyLinkSpan(
        private val policyCategory: String,
        private val policyUrl: String?
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Posting 116 comes back through the observer into handleAccountResponse. There it
            // hides the progress dialog and clears awaitingEmailCheck. No branch handles 116.
            viewModel.postStatusCode(116)
            setToolbarTitle(this@CreateAccountFragment, policyCategory)
            with(binding.authWebView) {
                // Clears the web view's stored data before each page is opened. The settings are
                // applied again on every tap.
                clearWebViewData(this)
                showView()
                webViewClient = AuthWebViewClient()
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.javaScriptCanOpenWindowsAutomatically = true
                settings.pluginState = WebSettings.PluginState.ON
                settings.allowFileAccess = true
                // Throws NullPointerException if the policy URL is null.
                loadUrl(policyUrl!!)
                setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && binding.authWebView.canGoBack()) {
                        binding.authWebView.goBack()
                        return@setOnKeyListener true
                    }
                    return@setOnKeyListener false
                }
            }
        }
    }

    /**
     * Shows the progress dialog while a page loads and hides it when the load finishes or an SSL
     * error is reported.
     */
    inner class AuthWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            hideProgressDialog()
        }

        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        ) {
            super.onPageStarted(view, url, favicon)
            showProgressDialog()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The default WebViewClient handling cancels the load, so the dialog is hidden here
            // because onPageFinished may not follow.
            super.onReceivedSslError(view, handler, error)
            hideProgressDialog()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            // mailto links open an external mail app only when hasEmailApp is true. Otherwise the
            // tap does nothing.
            if (url.startsWith("mailto:")) {
                with(requireContext()) {
                    if (hasEmailApp()) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
            } else if (url.startsWith("tel:")) {
                // tel links open the dialer with the number filled in, without starting a call.
                requireContext().startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            } else {
                view?.loadUrl(url)
                logDebug("CreateAccountFragment", url)
            }
            // Returning true every time means the web view never loads a URL on its own. Every
            // other link is loaded through view?.loadUrl above.
            return true
        }
    }

    override fun onStop() {
        super.onStop()
    }

}
