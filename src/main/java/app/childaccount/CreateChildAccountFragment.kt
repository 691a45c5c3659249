/*
 * Runs a child-account sign-up form. Each field is validated when it loses focus or its text
 * changes, and errors are written into the input layouts. The create button is enabled only when
 * updateSubmitButton finds no error text, a non-placeholder country, a matching role and
 * institution pair, and the terms box checked. Email and username availability are requested from
 * the activity-scoped LoginViewModel, and every answer returns as an integer status code on one
 * LiveData that handleAccountResult handles. Countries come from a raw JSON resource and roles
 * from a string array, each shown in a spinner whose selection is copied into a read-only field,
 * while policy links in the terms text open in an embedded WebView that shares the same progress
 * dialog.
 */
package app.childaccount

import android.app.Dialog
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.dialog.ActionDialogFragment
import app.dialog.MessageDialogFragment
import app.util4.SimpleTextWatcher
import app.util4.createMessageDialog
import app.util4.getAppLanguageCode
import app.util4.getRoleCode
import app.util4.hasAlphanumeric
import app.util4.hasEmailApp
import app.util4.hide
import app.util4.isValidName
import app.util4.isValidPassword
import app.util4.isValidUserName
import app.util4.readStream
import app.util4.clearWebViewData
import app.util4.containsLetters
import app.util4.matchesEmailRegex
import app.util4.logDebug
import app.util4.setToolbarTitle
import app.util4.show
import app.util4.showErrorToast
import app.util4.showDialogFragment
import auth.AuthAccountManager
import auth.binding.CreateChildAccountBinding
import auth.login.viewmodel.LoginViewModel
import com.google.gson.Gson
import com.dratetia.auth.createaccount.model.CountriesList
import com.dratetia.auth.createaccount.model.Country
import com.dratetia.auth.createaccount.model.CreateAccount
import com.dratetia.auth.createaccount.model.Organization
import com.dratetia.auth.utils.AuthCustomSpinner
import com.dratetia.etext.R
import com.google.android.material.textfield.TextInputEditText
import java.io.InputStream

/**
 * The fragment is its own focus, click, item-click and item-selected listener, so each callback
 * below dispatches on the id of the view that fired it.
 */
class CreateChildAccountFragment : Fragment(), View.OnFocusChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. getBinding() dereferences it with !!, so
     * any callback that runs after the view is destroyed throws a NullPointerException.
     */
    private var binding: CreateChildAccountBinding? = null
    private lateinit var viewModel: LoginViewModel

    /**
     * The three flags are recomputed by the password watcher on every change and read by
     * validatePassword and afterTextChanged. For example, "Abcdefg1" has length 8, an uppercase A
     * and a digit 1, so all three are true.
     */
    private var hasMinLength: Boolean = false
    private var hasUppercase: Boolean = false
    private var hasDigit: Boolean = false

    private lateinit var institutionList: List<Organization>

    /**
     * Regex.matches must match the whole input, so the leading and trailing .* let the digit or
     * capital appear anywhere in it.
     */
    private val digitPattern = ".*\\d.*".toRegex()
    private val uppercasePattern = ".*[A-Z].*".toRegex()

    /**
     * Sent in CreateAccount as given. It changes only when the country spinner reports a
     * selection.
     */
    private var countryCode = "US"
    /**
     * Index 0 holds the placeholder country added in loadCountries. onItemSelected reads
     * countriesList.createAccountCountries at the spinner position, so both rely on that same
     * insertion.
     */
    private lateinit var countrySelectionList: ArrayList<Country>
    /**
     * A role code from getRoleCode. It is sent only when AuthAccountManager.isKeepSignedIn;
     * otherwise submitCreateAccount uses a fixed role string.
     */
    private var roleName: String = ""

    /**
     * Set to true by checkEmailAvailability and to false by checkUserNameAvailability, by status
     * 115 and by unchecking the sync box. A 112 opens the duplicate-email dialog only while it is
     * true, and onFocusChange skips confirm-email validation while it is true.
     */
    private var usingEmailAsUsername = false
    /**
     * Set to true on status 115 and to false on status 114.
     */
    private var passwordCheckedOnServer = false

    /**
     * Filled by onItemClick from the picked organization and reset to "" when a role other than
     * position 1 is chosen. Its current value is sent with the account.
     */
    private var institutionId: String = ""
    private lateinit var countriesList: CountriesList

    private lateinit var rolesList: Array<String>

    /**
     * Built last in onActivityCreated. Any show or dismiss that runs before that point hits an
     * uninitialized lateinit and throws.
     */
    private lateinit var customProgressDialog: Dialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = CreateChildAccountBinding.inflate(inflater, container, false)
        // Safe to dereference here because inflate has just assigned binding.
        return binding!!.root
    }

    private fun getBinding(): CreateChildAccountBinding {
        return binding!!
    }

    /**
     * The order matters: viewModel must exist before observeViewModel and the text watchers use
     * it, and loadCountries and loadRoles attach the spinner adapters after bindListeners has set
     * the spinners' selection listener.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarTitle(this, getString(R.string.child_account_toolbar))
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        bindListeners()
        observeViewModel()
        attachTextWatchers()
        setupTermsText()
        loadCountries()
        updateChildRoleVisibility()
        loadRoles()
        resetPasswordHint()
        createProgressDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun resetPasswordHint() {
        // updateSubmitButton compares the helper text color against the error color. Resetting it
        // to black here removes that block.
        getBinding().passwordLayout.helperText = getString(R.string.auth_password_rules)
        getBinding().passwordLayout.setHelperTextColor(ColorStateList.valueOf(Color.BLACK))
    }

    /**
     * Both checkbox listeners only re-run updateSubmitButton. Only agreeTermsCheck is part of its
     * condition.
     */
    private fun createPrimaryCheckListener(): CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { button, isChecked -> onPrimaryCheckChanged(button, isChecked) }

    private fun onPrimaryCheckChanged(
        button: CompoundButton?,
        isChecked: Boolean,
    ) {
        updateSubmitButton()
    }

    private fun createSecondaryCheckListener(): CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { button, isChecked -> onSecondaryCheckChanged(button, isChecked) }

    private fun onSecondaryCheckChanged(
        button: CompoundButton?,
        isChecked: Boolean,
    ) {
        updateSubmitButton()
    }

    private fun createEmailSyncListener(): CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { button, isChecked -> onEmailSyncToggled(button, isChecked) }

    private fun onEmailSyncToggled(
        button: CompoundButton?,
        isChecked: Boolean,
    ) {
        // When unchecked, the username becomes an editable, empty field with focus and no error,
        // and the email-as-username flag is dropped.
        if (!isChecked) {
            getBinding().userName.isEnabled = true
            getBinding().userName.text?.clear()
            getBinding().userName.requestFocus()
            getBinding().usernameLayout.error = null
            usingEmailAsUsername = false
        } else {
            // When checked, the username is disabled and filled with the current email, then
            // checked on the server. checkUserNameAvailability also clears usingEmailAsUsername.
            getBinding().userName.isEnabled = false
            getBinding().userName.setText(getBinding().emailAddress.text)
            checkUserNameAvailability()
        }
    }

    private fun attachTextWatchers() {
        getBinding().password.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit

                override fun onTextChanged(
                    updatedText: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // The flags are refreshed before validatePassword runs so that its last two
                    // branches see the current text.
                    updatedText?.let {
                        hasMinLength = updatedText.length > 7
                        hasUppercase = uppercasePattern.matches(updatedText)
                        hasDigit = digitPattern.matches(updatedText)
                        getBinding().passwordLayout.isPasswordVisibilityToggleEnabled = updatedText.isNotEmpty()
                        // An empty text has hasMinLength false, and any non-empty text satisfies
                        // the first test, so every change reaches validatePassword, including the
                        // one that shows the required error.
                        if (updatedText.isNotEmpty() || !hasMinLength || !hasUppercase || !hasDigit) {
                            validatePassword()
                        }
                    }
                }

                override fun afterTextChanged(editable: Editable?) {
                    // Runs after onTextChanged. validatePassword may have just enabled the button,
                    // and this only turns it off when a length, uppercase or digit rule fails.
                    // Enabling is left to updateSubmitButton.
                    if (editable?.isEmpty()!! || !hasMinLength || !hasUppercase || !hasDigit) {
                        getBinding().createAccount.isEnabled = false
                    }
                }
            },
        )

        getBinding().emailAddress.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let {
                        // Validation waits until the confirm field has text, so no mismatch error
                        // or availability request starts while only the first email field is
                        // filled.
                        if (getBinding().confirmEmailAddress.text?.isEmpty() != true) {
                            validateEmail()
                            updateSubmitButton()
                        }
                    }
                }
            },
        )

        getBinding().confirmEmailAddress.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let {
                        // Mirror of the email watcher: the confirm field is compared only once the
                        // email field has text.
                        if (getBinding().emailAddress.text?.isEmpty() != true) {
                            validateConfirmEmail()
                            updateSubmitButton()
                        }
                    }
                }
            },
        )

        getBinding().etFirstName.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    super.onTextChanged(s, start, before, count)

                    // count is the number of characters just inserted, so this runs on
                    // single-character typing and not on pastes or deletions. The watcher is
                    // removed around setText because setText fires onTextChanged again and would
                    // otherwise recurse. The cursor is then moved to the end of the replaced text.
                    if (count == 1) {
                        getBinding().etFirstName.removeTextChangedListener(this)
                        getBinding().etFirstName.setText(s.toString())
                        getBinding().etFirstName.setSelection(getBinding().etFirstName.text!!.length)
                        getBinding().etFirstName.addTextChangedListener(this)
                    }
                }
            },
        )

        getBinding().etLastName.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    super.onTextChanged(s, start, before, count)

                    // Same single-character rewrite as for the first name, guarded by removing the
                    // watcher in the same way.
                    if (count == 1) {
                        getBinding().etLastName.removeTextChangedListener(this)
                        getBinding().etLastName.setText(s.toString())
                        getBinding().etLastName.setSelection(getBinding().etLastName.text!!.length)
                        getBinding().etLastName.addTextChangedListener(this)
                    }
                }
            },
        )

        getBinding().institutionChild.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let {
                        // Each non-empty change starts a server search. The result arrives later
                        // as status 134, which fills the dropdown through showInstitutions.
                        // Picking a suggestion also sets the text and triggers another search.
                        if (getBinding().institutionChild.text?.isEmpty() != true) {
                            viewModel.fetchInstitutionList(getBinding().institutionChild.text.toString())
                            updateSubmitButton()
                        }
                    }
                }
            },
        )
    }

    private fun dismissProgressDialog() {
        // Checking isShowing lets every status code and page callback call this without tracking
        // whether the dialog is open.
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    private fun setupTermsText() {
        // Resources are needed below, so a detached fragment skips the setup.
        if (context == null) return
        // The cast needs the string resource to carry markup, because getText returns a
        // SpannedString only for styled text. The Annotation spans read next come from that
        // markup.
        val fullText = getText(R.string.auth_terms_policy) as SpannedString
        val annotations = fullText.getSpans(0, fullText.length, Annotation::class.java)
        val spannable = SpannableString(fullText)
        // Each link span copies the start and end of its annotation, so the clickable range is the
        // text the annotation wraps.
        fun setLinkSpan(annotation: Annotation, category: String, url: String?) =
            spannable.setSpan(
                PolicyLinkSpan(category, url),
                fullText.getSpanStart(annotation),
                fullText.getSpanEnd(annotation),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )

        // Only annotations with key "policy" and value "terms_of_use" or "privacy" get a link. Any
        // other annotation stays plain text.
        annotations.forEach {
            if (it.key == "policy") {
                when (it.value) {
                    "terms_of_use" -> {
                        setLinkSpan(it, getString(R.string.auth_terms_of_use), AuthAccountManager.logoutUrl)
                    }
                    "privacy" -> {
                        setLinkSpan(it, getString(R.string.auth_privacy_policy), AuthAccountManager.loginUrl)
                    }
                }
            }
        }
        getBinding().agreeTermsText.setText(spannable)
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, and the
        // PolicyLinkSpan clicks would never run.
        getBinding().agreeTermsText.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun bindListeners() {
        getBinding().etFirstName.onFocusChangeListener = this
        getBinding().etLastName.onFocusChangeListener = this
        getBinding().confirmEmailAddress.onFocusChangeListener = this
        getBinding().emailAddress.onFocusChangeListener = this
        getBinding().userName.onFocusChangeListener = this
        getBinding().password.onFocusChangeListener = this
        // institutionChild takes an adapter and item clicks, so picking a suggestion reaches
        // onItemClick below.
        getBinding().institutionChild.onItemClickListener = this
        getBinding().institutionChild.onFocusChangeListener = this
        getBinding().agreeProductOffersCheck.setOnCheckedChangeListener(createPrimaryCheckListener())
        getBinding().agreeTermsCheck.setOnCheckedChangeListener(createSecondaryCheckListener())
        getBinding().createAccount.setOnClickListener(this)

        // The visible country field and its spinner button both open the hidden countrySpinner
        // through onClick, and its selection comes back to onItemSelected.
        getBinding().countryCodeSpinner.setOnClickListener(this)
        getBinding().countryCode.setOnClickListener(this)
        getBinding().countrySpinner.onItemSelectedListener = this

        // The role field and its layout work the same way, opening childRoleSpinner.
        getBinding().childRole.setOnClickListener(this)
        getBinding().childRoleLayout.setOnClickListener(this)
        getBinding().childRoleSpinner.onItemSelectedListener = this

        getBinding().emailAsUsernameCheck.setOnCheckedChangeListener(createEmailSyncListener())
    }

    private fun createProgressDialog() {
        // The message is empty. The dialog only shows that a request or page load is in progress.
        customProgressDialog = createMessageDialog(context!!, "")
    }

    private fun showProgressDialog() {
        customProgressDialog.show()
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // handleAccountResult does not run against a null binding.
        viewModel.getStatusCode().observe(viewLifecycleOwner) { statusCode ->
            handleAccountResult(statusCode)
        }
    }

    private fun handleAccountResult(statusCode: Int?) {
        // The dialog is hidden first for every code, including codes with no branch below such as
        // the 116 that PolicyLinkSpan posts.
        dismissProgressDialog()

        when (statusCode) {
            // 106, 111 and 113 each show the shared error toast. 106 passes true, the other two
            // pass false.
            106 -> {
                showErrorToast(Toast(context), requireContext(), true)
            }

            102 -> {
                logDebug("Account", "Email Not Found")
            }

            100 -> {
                logDebug("Account", "Email Available")
            }

            109 -> {
                logDebug("Account", "Offline")
                // The network dialog uses the tag "offline_dialog". The 136 branch below reuses
                // that tag.
                showDialogFragment(
                    this,
                    MessageDialogFragment.newInstance(
                        getString(R.string.http_network_error),
                        getString(R.string.http_check_network_conn),
                    ),
                    "offline_dialog",
                )
            }

            111 -> {
                logDebug("Account", "Failure")
                showErrorToast(Toast(context), requireContext(), false)
            }

            101 -> {
                logDebug("Account", "Email is Invalid")
            }

            112 -> {
                Log.d("Account", "Email is Duplicate")
                // A duplicate answer opens the dialog only if the last request was started by
                // checkEmailAvailability and no username check has cleared the flag since.
                if (usingEmailAsUsername) {
                    dismissProgressDialog()
                    showDialogFragment(this, DuplicateEmailDialog(), "duplicate_email")
                }
            }

            114 -> {
                // A username emptied in the meantime, for example by unchecking the sync box, gets
                // no exists error.
                if (getBinding().userName.text!!.isEmpty()) {
                    return
                }
                // The button state reflects this error only at the next updateSubmitButton,
                // because this branch does not call it.
                getBinding().usernameLayout.error = getString(R.string.auth_username_exist)
                passwordCheckedOnServer = false
                dismissProgressDialog()
            }

            115 -> {
                // usingEmailAsUsername is cleared here so a later 112 does not open the
                // duplicate-email dialog. The password is re-validated, because its
                // contains(username) rule depends on the username.
                passwordCheckedOnServer = true
                usingEmailAsUsername = false
                if (getBinding().password.text!!.length > 0) {
                    validatePassword()
                }
            }

            113 -> {
                logDebug("Account", "Error in Service")
                showErrorToast(Toast(context), requireContext(), false)
            }

            500 -> {
                showDialogFragment(
                    this,
                    MessageDialogFragment.newInstance("", getString(R.string.system_error_msg)),
                    "server_error",
                )
            }

            117 -> {
                // Undoes what PolicyLinkSpan showed: the WebView is hidden and the form title
                // restored.
                getBinding().authWebView.hide()
                setToolbarTitle(this, getString(R.string.child_account_toolbar))
            }

            134 -> {
                // Answer to the fetchInstitutionList call started by the institution watcher.
                showInstitutions(viewModel.getInstitutionList())
            }
            136 -> {
                logDebug("CreateChildAccountFragm", "Email template not available")
                showDialogFragment(
                    this,
                    ActionDialogFragment.newInstance(
                        getString(R.string.email_not_found_header),
                        getString(R.string.email_not_found_sub_header),
                        getString(R.string.email_not_found_description),
                        getString(R.string.email_not_found_button_msg),
                    ).apply {
                        // isCancelable false keeps the back key from dismissing the dialog.
                        isCancelable = false
                        dialog?.setCanceledOnTouchOutside(false)
                    }, "offline_dialog"
                )
            }
        }
    }

    /**
     * Names are added in list order, and onItemClick looks the picked name up in
     * institutionList.
     */
    private fun showInstitutions(institutionDataList: List<Organization>) {
        // Replaced on every result, so onItemClick always matches against the most recent list.
        institutionList = institutionDataList
        val institutionName = ArrayList<String>()
        for (i in institutionDataList.indices) {
            institutionName.add(institutionDataList[i].aggregateName)
        }
        // The adapter's own filter narrows these names as the user types, which is why onItemClick
        // reads names from the adapter and not by index into institutionList.
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, institutionName)
        getBinding().institutionChild.setAdapter(adapter)
        adapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Submitting is the only click that reaches the server. The others just open a hidden
            // spinner.
            R.id.create_account -> submitCreateAccount()
            R.id.country_code_spinner,
            R.id.country_code,
            -> getBinding().countrySpinner.performClick()

            R.id.child_role_layout,
            R.id.child_role,
            -> getBinding().childRoleSpinner.performClick()

            else -> Unit
        }
    }

    private fun submitCreateAccount() {
        // The order of these six fields must match the indexes 0 to 5 in showFieldError, which
        // marks the first empty one.
        if (!validateRequiredFields(
                getBinding().etFirstName,
                getBinding().etLastName,
                getBinding().emailAddress,
                getBinding().confirmEmailAddress,
                getBinding().userName,
                getBinding().password
            )
        ) return

        // Arguments are positional and must follow CreateAccount's constructor order. The role
        // falls back to a fixed string when the role picker is hidden.
        val userInfo = CreateAccount(
            getBinding().etFirstName.text.toString(), getBinding().etLastName.text.toString(),
            getBinding().emailAddress.text.toString(), getBinding().userName.text.toString(),
            getBinding().password.text.toString(), countryCode,
            if (AuthAccountManager.isKeepSignedIn) roleName else "self_identified_instructor",
            institutionId,
            "PanPearson", AuthAccountManager.clientId!!,
            getAppLanguageCode(), getBinding().agreeProductOffersCheck.isChecked, false,
            "", true
        )
        // The dialog stays up until the next status code reaches handleAccountResult.
        showProgressDialog()
        viewModel.createAccount(userInfo)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Validation runs only when a field loses focus. Gaining focus does nothing.
        if (v != null && !hasFocus) {
            when (v.id) {
                R.id.et_first_name -> validateFirstName()
                R.id.et_last_name -> validateLastName()
                R.id.email_address -> validateEmail()
                R.id.confirm_email_address -> {
                    // While usingEmailAsUsername is true, leaving the confirm field skips its
                    // validation.
                    if (!usingEmailAsUsername) {
                        validateConfirmEmail()
                    }
                }
                R.id.user_name -> validateUserNameField()
                R.id.password -> validatePassword()
                // country_code and child_role_layout are also click targets, so these checks run
                // when focus leaves them.
                R.id.country_code -> validateCountry()
                R.id.child_role_layout -> validateRole()
                R.id.institution_child -> validateInstitution()
            }
            updateSubmitButton()
        }
    }

    private fun showFieldError(fieldIndex: Int) {
        // All six errors are first reset to "", which updateSubmitButton treats as no error, so
        // only the field named by fieldIndex shows a message. With -1 every error is cleared.
        getBinding().childFirstNameLayout.error = ""
        getBinding().childLastNameLayout.error = ""
        getBinding().emailLayout.error = ""
        getBinding().confirmEmailLayout.error = ""
        getBinding().usernameLayout.error = ""
        getBinding().passwordLayout.error = ""

        when (fieldIndex) {
            0 -> {
                getBinding().childFirstNameLayout.error = getString(R.string.auth_first_name_required)
                getBinding().etFirstName.isFocusable = true
            }
            1 -> getBinding().childLastNameLayout.error = getString(R.string.auth_last_name_required)
            2 -> getBinding().emailLayout.error = getString(R.string.auth_email_address_required)
            3 -> getBinding().confirmEmailLayout.error = getString(R.string.auth_confirm_email_address_required)
            4 -> getBinding().usernameLayout.error = getString(R.string.auth_username_required)
            5 -> {
                getBinding().passwordLayout.error =
                    getString(R.string.auth_password_required)
                getBinding().passwordRules.setTextColor(Color.RED)
            }

            // Index 7 is handled by re-running the country check.
            7 -> validateCountry()
        }
    }

    private fun validateFirstName() {
        // trim() makes a name of only spaces count as missing. The checks run in order and the
        // first failure sets the message.
        if (getBinding().etFirstName.text?.trim().isNullOrEmpty()) {
            getBinding().childFirstNameLayout.error =
                getString(R.string.auth_first_name_required)
        } else if (!isValidName(getBinding().etFirstName.text.toString())) {
            getBinding().childFirstNameLayout.error = getString(R.string.auth_first_name_validation)
        } else if (!containsLetters(getBinding().etFirstName.text.toString())) {
            getBinding().childFirstNameLayout.error = getString(R.string.auth_first_name_char_validation)
        } else {
            getBinding().childFirstNameLayout.error = null
        }
        updateSubmitButton()
    }

    private fun validateLastName() {
        if (getBinding().etLastName.text?.trim().isNullOrEmpty()) {
            getBinding().childLastNameLayout.error = getString(R.string.auth_last_name_required)
        } else if (!isValidName(getBinding().etLastName.text.toString())) {
            getBinding().childLastNameLayout.error = getString(R.string.auth_last_name_validation)
        } else if (!containsLetters(getBinding().etLastName.text.toString())) {
            getBinding().childLastNameLayout.error = getString(R.string.auth_last_name_char_validation)
        } else {
            getBinding().childLastNameLayout.error = null
        }
        updateSubmitButton()
    }

    private fun validateEmail() {
        // The same three-step pattern: missing, then format, then cleared.
        if (getBinding().emailAddress.text?.trim().isNullOrEmpty()) {
            getBinding().emailLayout.error =
                getString(R.string.auth_email_address_required)
        } else if (!getBinding().emailAddress.text.toString().matchesEmailRegex()) {
            getBinding().emailLayout.error = getString(R.string.email_error_msg)
        } else {
            getBinding().emailLayout.error = null
        }
        // The availability request is sent whenever the field is not focused, whether or not the
        // format check passed. Leaving the field always satisfies this, while typing in it does
        // not.
        if (!getBinding().emailAddress.isFocused) {
            checkEmailAvailability()
        }
        // Once both emails match, the confirm error is cleared and the username sync runs. Its
        // checkUserNameAvailability clears usingEmailAsUsername again if the username is non-empty
        // and valid.
        if (getBinding().confirmEmailAddress.text.toString() == getBinding().emailAddress.text.toString()) {
            syncEmailToUserName()
            getBinding().confirmEmailLayout.error = null
        }
    }

    private fun validateConfirmEmail() {
        if (getBinding().confirmEmailAddress.text?.trim().isNullOrEmpty()) {
            getBinding().confirmEmailLayout.error =
                getString(R.string.auth_confirm_email_address_required)
        } else if (getBinding().confirmEmailAddress.text.toString() != getBinding().emailAddress.text.toString()) {
            // In sync mode a mismatch empties and disables the username, so a stale email is not
            // kept as the username.
            if (getBinding().emailAsUsernameCheck.isChecked) {
                getBinding().userName.text?.clear()
                getBinding().userName.isEnabled = false
            }
            getBinding().confirmEmailLayout.error =
                getString(R.string.auth_email_address_does_not_match)
        } else {
            getBinding().confirmEmailLayout.error = null
            // A matching pair copies the email into a disabled username and starts the username
            // check.
            syncEmailToUserName()
        }
    }

    private fun validatePassword() {
        // Checks run in order and the first match wins. Every error branch paints the helper text
        // in the error color, which keeps updateSubmitButton from enabling the button until the
        // passing branch resets it to black.
        if (getBinding().password.text?.isEmpty() == true) {
            getBinding().passwordLayout.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.textview_default_error_color),
                ),
            )
            getBinding().passwordLayout.isPasswordVisibilityToggleEnabled = true
            getBinding().passwordLayout.error =
                getString(R.string.auth_password_required)
            // Passing 0 removes the error icon so it does not cover the visibility toggle enabled
            // just above.
            getBinding().passwordLayout.setErrorIconDrawable(0)
        } else if (!getBinding().password.text.toString().isValidPassword()) {
            getBinding().passwordLayout.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.textview_default_error_color),
                ),
            )
            getBinding().passwordLayout.isPasswordVisibilityToggleEnabled = true
            getBinding().passwordLayout.error = getString(R.string.auth_password_validation)
            getBinding().passwordLayout.setErrorIconDrawable(0)
        } else if (getBinding().userName.text?.isEmpty() != true &&
            getBinding().password.text.toString().contains(getBinding().userName.text.toString())
        ) {
            getBinding().passwordLayout.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.textview_default_error_color,
                    ),
                ),
            )
            getBinding().passwordLayout.isPasswordVisibilityToggleEnabled = true
            getBinding().passwordLayout.error =
                getString(R.string.auth_password_contain_username)
            getBinding().passwordLayout.setErrorIconDrawable(0)
        } else if (hasMinLength && hasUppercase && hasDigit) {
            getBinding().passwordLayout.error = null
            getBinding().passwordLayout.helperText = getString(R.string.auth_password_rules)
            getBinding().passwordLayout.setHelperTextColor(ColorStateList.valueOf(Color.BLACK))
        } else {
            getBinding().passwordLayout.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.textview_default_error_color),
                ),
            )
            getBinding().passwordLayout.isPasswordVisibilityToggleEnabled = true
            getBinding().passwordLayout.error = getString(R.string.auth_password_rules)
            getBinding().passwordLayout.setErrorIconDrawable(0)
        }
        updateSubmitButton()
    }

    private fun validateUserNameField() {
        // Order: empty, then fewer than 4 characters (for example "abc"), then isValidUserName,
        // then hasAlphanumeric.
        if (getBinding().userName.text?.isEmpty() == true) {
            getBinding().usernameLayout.error = getString(R.string.auth_username_required)
        } else if (getBinding().userName.text!!.toString().length < 4) {
            getBinding().usernameLayout.error = getString(R.string.user_name_character_length)
        }  else if (!isValidUserName(getBinding().userName.text.toString())) {
            getBinding().usernameLayout.error = getString(R.string.auth_user_name_validation)
        } else if (!hasAlphanumeric(getBinding().userName.text.toString())) {
            getBinding().usernameLayout.error = getString(R.string.auth_username_char_validation)
        } else if (getBinding().emailAddress.text.toString() == getBinding().confirmEmailAddress.text.toString() && getBinding().userName.isEnabled) {
            getBinding().usernameLayout.error = null
            checkUserNameAvailability()
        } else if (getBinding().userName.text?.toString()!!.isNotEmpty()) {
            getBinding().usernameLayout.error = null
            checkUserNameAvailability()
        }
    }

    private fun validateCountry() {
        // Only the placeholder text is treated as no selection. An empty field passes this check.
        if (getBinding().countryCode.text?.isEmpty() != true && getBinding().countryCode.text.toString() == resources.getString(R.string.auth_country_code)) {
            getBinding().countryLayout.error =
                getString(R.string.auth_country_required)
        } else {
            getBinding().countryLayout.error = null
        }
    }

    private fun validateRole() {
        // Only the placeholder role text is an error. An empty field passes, as in
        // validateCountry.
        if (getBinding().childRole.text?.isEmpty() != true && getBinding().childRole.text.toString() == getString(R.string.auth_role)) {
            getBinding().childRoleLayout.error = getString(R.string.role_is_required)
        } else {
            getBinding().childRoleLayout.error = null
        }
    }

    private fun validateInstitution() {
        // An institution is required only when the role text equals the instructor string. For any
        // other role the error is cleared.
        if (getBinding().childRole.text!!.length > 0 && getBinding().childRole.text.toString() == getResources().getString(R.string.auth_role_instructor)) {
            if (getBinding().institutionChild.text.isNullOrBlank()) {
                getBinding().institutionLayoutChild.error =
                    getString(R.string.auth_institution_validation)
            } else {
                getBinding().institutionLayoutChild.error = null
            }
        } else {
            getBinding().institutionLayoutChild.error = null
        }
        updateSubmitButton()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position refers to the adapter's current filtered items, so the name is read from it.
        val selectedName = getBinding().institutionChild.adapter.getItem(position)
        // first throws NoSuchElementException if no organization has the picked name. The
        // adapter's names come from institutionList in showInstitutions, so they match while both
        // come from the same result.
        institutionId = institutionList.first { it.aggregateName == selectedName }.id
        getBinding().institutionLayoutChild.error = null
    }

    private fun updateChildRoleVisibility() {
        // The role picker is shown only when isKeepSignedIn. The same flag gates loadRoles,
        // setInstitutionRequired and isInstitutionValid.
        if (AuthAccountManager.isKeepSignedIn) {
            getBinding().childRoleLayout.show()
        } else {
            getBinding().childRoleLayout.hide()
        }
    }

    /**
     * Custom link span for policy links.
     * @param category The category of the policy.
     * @param url The URL for the policy.
     */
    inner class PolicyLinkSpan(private val category: String, private val url: String?) : ClickableSpan() {
        override fun onClick(widget: View) {
            // 116 goes through the same LiveData. handleAccountResult has no branch for it, so it
            // only hides the progress dialog. Status 117 later hides the WebView again.
            viewModel.postStatusCode(116)
            setToolbarTitle(this@CreateChildAccountFragment, category)
            getBinding().authWebView.show()
            // Data from an earlier policy page is cleared before the new client and settings are
            // applied.
            getBinding().authWebView.clearWebViewData()
            val webClient = AuthWebViewClient()
            getBinding().authWebView.webViewClient = webClient
            getBinding().authWebView.settings.javaScriptEnabled = true
            getBinding().authWebView.settings.domStorageEnabled = true
            getBinding().authWebView.settings.javaScriptCanOpenWindowsAutomatically = true
            getBinding().authWebView.settings.pluginState = WebSettings.PluginState.ON
            getBinding().authWebView.settings.allowFileAccess = true
            // The !! requires a non-null url. setupTermsText passes one of two values from
            // AuthAccountManager.
            getBinding().authWebView.loadUrl(url!!)
            getBinding().authWebView.setOnKeyListener(
                fun(_: View?, keyCode: Int, event: KeyEvent): Boolean =
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && getBinding().authWebView.canGoBack()) {
                        getBinding().authWebView.goBack()
                        true
                    } else {
                        false
                    }
            )
        }
    }

    private fun checkUserNameAvailability() {
        // The guard stops empty or badly formed names from reaching the server. Clearing
        // usingEmailAsUsername means a later 112 will not open the duplicate-email dialog.
        if (!getBinding().userName.text.isNullOrEmpty() &&
            isValidUserName(getBinding().userName.text.toString())
        ) {
            getBinding().usernameLayout.error = null
            showProgressDialog()
            usingEmailAsUsername = false
            viewModel.checkUserNameAvailability(getBinding().userName.text.toString())
        }
    }

    inner class AuthWebViewClient : WebViewClient() {
        /**
         * onPageStarted shows the shared progress dialog and onPageFinished hides it, so it covers
         * every page load in the WebView.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            dismissProgressDialog()
        }

        override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(webView, url, favicon)
            showProgressDialog()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The super call keeps WebViewClient's default handling, which cancels the load, and
            // the dialog shown by onPageStarted is then hidden.
            super.onReceivedSslError(view, handler, error)
            dismissProgressDialog()
        }

        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            // Returning true for every URL means the WebView never loads a link on its own. Web
            // links are loaded back into the same WebView by hand.
            when {
                url!!.startsWith("mailto:") -> {
                    // A mailto link does nothing when hasEmailApp reports no handler. tel links
                    // open the dialer without that check.
                    if (requireContext().hasEmailApp()) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse(url))
                        requireContext().startActivity(intent)
                    }
                }

                url.startsWith("tel:") -> {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse(url)
                    requireContext().startActivity(intent)
                }

                else -> {
                    webView?.loadUrl(url)
                    logDebug("CreateChildAccountFragm", url)
                }
            }
            return true
        }
    }

    private fun checkEmailAvailability() {
        showProgressDialog()
        // Marks the pending request as an email check, so a 112 reply can open the duplicate-email
        // dialog.
        usingEmailAsUsername = true
        viewModel.checkEmailAvailability(getBinding().emailAddress.text.toString())
    }

    private fun syncEmailToUserName() {
        // A disabled username means sync mode, so the email is copied in only then. An enabled
        // username keeps the user's own text and is still checked.
        if (!getBinding().userName.isEnabled) {
            getBinding().userName.setText(getBinding().emailAddress.text)
        }
        checkUserNameAvailability()
    }

    private fun updateSubmitButton() {
        // Every condition must hold. Errors count as absent when null or "", which is what
        // showFieldError leaves. The helper color check blocks the button while validatePassword
        // shows a password rule failure, and the country must be neither empty nor the
        // placeholder.
        getBinding().createAccount.isEnabled =
            getBinding().etFirstName.text?.isEmpty() == false &&
                getBinding().etLastName.text?.isEmpty() == false &&
                getBinding().childFirstNameLayout.error.isNullOrEmpty() &&
                getBinding().childLastNameLayout.error.isNullOrEmpty() &&
                getBinding().emailLayout.error.isNullOrEmpty() &&
                getBinding().confirmEmailLayout.error.isNullOrEmpty() &&
                getBinding().usernameLayout.error.isNullOrEmpty() &&
                getBinding().passwordLayout.error.isNullOrEmpty() &&
                getBinding().passwordLayout.helperTextCurrentTextColor != ContextCompat.getColor(requireContext(), R.color.textview_default_error_color) &&
                getBinding().countryCode.text.isNullOrEmpty() == false &&
                getBinding().countryCode.text.toString() != resources.getString(R.string.auth_country_code) &&
                isInstitutionValid() &&
                getBinding().agreeTermsCheck.isChecked
    }

    private fun validateRequiredFields(vararg fields: TextInputEditText): Boolean {
        // The loop stops at the first empty field, so only one required error is shown even when
        // several fields are empty.
        for ((index, field) in fields.withIndex()) {
            if (field.text.isNullOrEmpty()) {
                showFieldError(index)
                return false
            }
        }
        // -1 matches no branch in showFieldError, so every error is cleared after all fields pass.
        showFieldError(-1)
        return true
    }

    private fun isInstitutionValid(): Boolean {
        // Passes whenever the role picker is hidden. Otherwise an instructor needs a non-empty
        // institution and a student needs an empty one. Any other role text, including the
        // placeholder, fails.
        return !AuthAccountManager.isKeepSignedIn ||
            (getBinding().childRole.text.toString() == resources.getString(R.string.auth_role_instructor) &&
                getBinding().institutionChild.text.length > 0) ||
            (getBinding().childRole.text.toString() == resources.getString(R.string.auth_role_student) &&
                getBinding().institutionChild.text.isEmpty())
    }

    private fun loadCountries() {
        // A missing context makes the method return without setting countriesList or
        // countrySelectionList.
        val inputStream: InputStream = context?.resources?.openRawResource(R.raw.countries_list) ?: return
        val jsonString = inputStream.readStream()

        jsonString?.let {
            val gson = Gson()
            countriesList = gson.fromJson(it, CountriesList::class.java)
            countrySelectionList = countriesList.createAccountCountries
            // The placeholder country has an empty code and sits at position 0. validateCountry
            // and updateSubmitButton treat its name as no selection.
            countrySelectionList.add(0, Country(resources.getString(R.string.auth_country_code), ""))
            val adapter = context?.let { it1 -> CountryAdapter(it1, countrySelectionList) }
            getBinding().countrySpinner.adapter = adapter
        }
    }

    override fun onItemSelected(
        view: AdapterView<*>?,
        selectedView: View?,
        pos: Int,
        id: Long,
    ) {
        // The cast assumes both spinners wired to this listener are AuthCustomSpinner instances.
        // Otherwise it throws ClassCastException.
        when ((view as AuthCustomSpinner).id) {
            R.id.country_spinner -> {
                // The visible field shows the country name, while countryCode keeps the code that
                // is sent with the account.
                getBinding().countryCode.setText(countriesList.createAccountCountries[pos].countryName)
                countryCode = countriesList.createAccountCountries[pos].countryCode
                updateSubmitButton()
            }

            R.id.child_role_spinner -> {
                getBinding().childRole.setText(rolesList[pos])
                roleName = context?.getRoleCode(rolesList[pos]).toString()
                // Position 1 in auth_available_roles is the only role that makes the institution
                // required. Any other choice hides the field and drops institutionId.
                if (pos == 1) {
                    setInstitutionRequired(true)
                } else {
                    setInstitutionRequired(false)
                    institutionId = ""
                }
                updateSubmitButton()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    private fun loadRoles() {
        if (!AuthAccountManager.isKeepSignedIn) return
        // rolesList is assigned only here, so the role branch of onItemSelected relies on this
        // having run.
        rolesList = resources.getStringArray(R.array.auth_available_roles)
        val adapter = RoleAdapter(requireContext(), rolesList)
        getBinding().childRoleSpinner.adapter = adapter
    }

    private fun setInstitutionRequired(required: Boolean) {
        // Without the role picker the institution field is left as it is.
        if (!AuthAccountManager.isKeepSignedIn) return
        if (required) {
            getBinding().institutionLayoutChild.error = null
            getBinding().institutionLayoutChild.show()
        } else {
            // Clearing the text fires the institution watcher with empty text, which its isEmpty
            // guard ignores, so no search starts.
            getBinding().institutionChild.text.clear()
            getBinding().institutionLayoutChild.hide()
        }
        updateSubmitButton()
    }

}
