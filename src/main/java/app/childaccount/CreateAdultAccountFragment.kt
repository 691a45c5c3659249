/*
 * Drives an adult sign-up form: text watchers and focus-loss callbacks validate each input, write
 * error text onto the bound layouts, and then recompute whether t is enabled from those errors,
 * the country and role choices and the f check box. Remote checks for email and username
 * availability, the institution lookup and account creation go through the shared LoginViewModel.
 * Each answer comes back as a numeric status code handled in observeViewModel, which first
 * dismisses the progress dialog shown before the request. The emailCheckInProgress flag records
 * whether the latest availability request was for the email. Policy links in the terms text open
 * in the web view i through PolicyLinkSpan and AuthWebViewClient.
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
import app.util4.clearWebViewData
import app.util4.containsLetters
import app.util4.createMessageDialog
import app.util4.getAppLanguageCode
import app.util4.getRoleCode
import app.util4.hasAlphanumeric
import app.util4.hasEmailApp
import app.util4.hideView
import app.util4.isValidName
import app.util4.isValidPassword
import app.util4.isValidUserName
import app.util4.logDebug
import app.util4.matchesEmailRegex
import app.util4.readStream
import app.util4.setToolbarTitle
import app.util4.showDialogFragment
import app.util4.showErrorToast
import app.util4.showView
import auth.AuthAccountManager
import auth.binding.CreateAdultAccountBinding
import auth.login.viewmodel.LoginViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.dratetia.auth.createaccount.model.CountriesList
import com.dratetia.auth.createaccount.model.Country
import com.dratetia.auth.createaccount.model.CreateAccount
import com.dratetia.auth.createaccount.model.Organization
import com.dratetia.auth.utils.AuthCustomSpinner
import com.dratetia.etext.R

class CreateAdultAccountFragment : Fragment(), View.OnFocusChangeListener, View.OnClickListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Used with containsMatchIn, so one digit anywhere in the text sets passwordHasDigit.
     */
    private val digitPattern = Regex("\\d")
    /**
     * Set true or false by the username-availability status branches in observeViewModel.
     */
    private var usernameAvailable = false
    /**
     * These three flags are recomputed on every edit of G and read by validatePassword. For
     * example, "Secret12" has 8 characters, an uppercase S and digits, so all three become true,
     * while "secret1" leaves length and uppercase false.
     */
    private var passwordHasDigit = false
    /**
     * Holds the parsed countries with a placeholder entry at index 0, added by loadCountries. It
     * is assigned only when the raw resource yields JSON.
     */
    private lateinit var countrySelectionList: ArrayList<Country>
    private lateinit var viewModel: LoginViewModel
    private lateinit var countriesList: CountriesList
    /**
     * Created last in onActivityCreated; showProgressDialog and dismissProgressDialog assume it is
     * already initialised.
     */
    private lateinit var progressDialog: Dialog
    /**
     * The pattern has .* on both sides but is used with containsMatchIn, so any single letter A–Z
     * matches. Capitals outside A–Z, such as accented ones, do not count.
     */
    private val uppercasePattern = Regex(".*[A-Z].*")
    private var passwordHasUppercase = false
    /**
     * Filled by loadRoles only when AuthAccountManager.isKeepSignedIn is true; onItemSelected
     * indexes it by spinner position.
     */
    private lateinit var rolesList: Array<String>
    private var passwordLengthValid = false
    /**
     * True while the most recent availability request was for the email. checkUsernameAvailability
     * and most status branches reset it, and the duplicate branch acts only while it is true.
     */
    private var emailCheckInProgress = false
    /**
     * Code derived from the chosen role label. submitForm sends it only when isKeepSignedIn is
     * true; otherwise it sends a fixed role.
     */
    private var roleCode = ""
    /**
     * Non-null from onCreateView to onDestroyView; code that runs outside that window throws on
     * binding!!.
     */
    private var binding: CreateAdultAccountBinding? = null
    /**
     * Id of the organisation picked from the suggestion list. It is cleared when a role other than
     * position 1 is chosen, so empty means no affiliation is sent.
     */
    private var institutionId = ""
    /**
     * Last list passed to populateInstitutions. onItemClick looks names up in it, so it must be
     * assigned before any suggestion is clicked.
     */
    private lateinit var institutionList: List<Organization>
    /**
     * Sent when no country has been picked; onItemSelected overwrites it with the chosen entry's
     * code.
     */
    private var countryCode = "US"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to container; the returned root is attached by the fragment
        // framework.
        binding = CreateAdultAccountBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the fragment instance
        // stays alive.
        binding = null
    }

    /**
     * Set-up order matters: the view model is fetched before the listeners and observers that call
     * it are registered.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarTitle(this, getString(R.string.adult_account_toolbar))
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        updateRoleVisibility()
        setListeners()
        observeViewModel()
        attachTextWatchers()
        setupTermsText()
        // The placeholder entry becomes the spinner's first item, so an untouched country choice
        // still fails the placeholder test in updateSubmitButton.
        loadCountries()
        loadRoles()
        resetPasswordHint()
        initProgressDialog()
    }

    /**
     * Each watcher re-checks its own field while the user types; the remaining checks run on focus
     * loss in onFocusChange.
     */
    private fun attachTextWatchers() {
        binding!!.G.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // More than 7 characters means 8 is the minimum: "Abcdefg1" passes, "Abcdef1"
                    // does not.
                    passwordLengthValid = it.length > 7
                    passwordHasUppercase = uppercasePattern.containsMatchIn(it)
                    passwordHasDigit = digitPattern.containsMatchIn(it)
                    binding!!.H.isPasswordVisibilityToggleEnabled = it.isNotEmpty()
                    // Any non-empty text reaches validatePassword. With empty text
                    // passwordLengthValid is false, so validatePassword also runs and shows the
                    // required message.
                    if (it.isNotEmpty() || !passwordLengthValid || !passwordHasUppercase || !passwordHasDigit) {
                        validatePassword()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Disabling t here, without calling updateSubmitButton, turns it off at once
                // whenever any rule flag fails, even if the other fields are valid.
                if (s!!.isEmpty() || !passwordLengthValid || !passwordHasUppercase || !passwordHasDigit) {
                    binding!!.t.isEnabled = false
                }
                // Strips leading and trailing whitespace. The resulting setText fires this watcher
                // again, which finds the text already trimmed and stops.
                trimEditableText(s, binding!!.G)
            }
        })
        // Validation waits until m has text, so typing into w alone sets no error until the second
        // field is filled.
        binding!!.w.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (binding!!.m.text?.isEmpty() == true) {
                        // If confirm email is empty, skip validation
                        return // Exit the method early
                    }
                    validateEmail()
                    updateSubmitButton()
                }
            }
        })

        // Mirrors the w watcher: each edit re-runs validateConfirmEmail only once w has text.
        binding!!.m.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (binding!!.w.text?.isEmpty() == true) {
                        // If email is empty, skip validation
                        return // Exit the method early
                    }
                    validateConfirmEmail()
                    updateSubmitButton()
                }
            }
        })
        binding!!.z.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // count == 1 means one character was inserted; a multi-character paste or a
                // deletion leaves the text as it is.
                if (count == 1) {
                    // The watcher is removed before setText so the replacement does not re-enter
                    // this method. The caret is then moved to the end and the watcher re-attached.
                    binding!!.z.removeTextChangedListener(this)
                    binding!!.z.setText(s.toString())
                    binding!!.z.setSelection(binding!!.z.text!!.length)
                    binding!!.z.addTextChangedListener(this)
                }
            }
        })
        // Same single-character rewrite as for z, applied to E.
        binding!!.E.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (count == 1) {
                    binding!!.E.removeTextChangedListener(this)
                    binding!!.E.setText(s.toString())
                    binding!!.E.setSelection(binding!!.E.text!!.length)
                    binding!!.E.addTextChangedListener(this)
                }
            }
        })

        // Each non-empty edit starts a lookup, so rapid typing sends one request per keystroke.
        // The results arrive later through the status branch that calls populateInstitutions.
        binding!!.C.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (binding!!.C.text?.isEmpty() == true) {
                        // If institution is empty, skip validation
                        return // Exit the method early
                    }
                    viewModel.fetchInstitutionList(binding!!.C.text.toString())
                    updateSubmitButton()
                }
            }
        })
    }

    /**
     * Setting the flag before the request lets the duplicate branch in observeViewModel know that
     * this answer belongs to an email check.
     */
    private fun checkEmailAvailability() {
        showProgressDialog()
        emailCheckInProgress = true
        viewModel.checkEmailAvailability(binding!!.w.text.toString())
    }

    /**
     * Compares string forms: "Abc12345 " becomes "Abc12345" with the caret after the last
     * character. With a null editable both sides are "null", so nothing is rewritten.
     */
    private fun trimEditableText(editable: Editable?, editText: TextInputEditText) {
        val trimmedText = editable?.trim().toString()
        if (editable.toString() != trimmedText) {
            editText.setText(trimmedText)
            editText.setSelection(trimmedText.length)
        }
    }

    /**
     * Sends the remote check only for non-empty text that passes isValidUserName; otherwise
     * nothing is sent and M keeps its current error.
     */
    private fun checkUsernameAvailability() {
        val username = binding!!.K.text
        if (!username.isNullOrEmpty() && isValidUserName(username.toString())) {
            binding!!.M.error = null
            showProgressDialog()
            // Clearing the flag marks the next duplicate status as a username answer, so the role
            // dialog is not opened for it.
            emailCheckInProgress = false
            viewModel.checkUserNameAvailability(binding!!.K.text.toString())
        }
    }

    /**
     * Three outcomes: empty text gives a required error, a mismatch gives a no-match error, and
     * equal text clears the error and syncs K from the email.
     */
    private fun validateConfirmEmail() {
        val emailConfirm = binding!!.m.text?.trim()
        if (emailConfirm.isNullOrEmpty()) {
            binding!!.n.error = getString(R.string.auth_confirm_email_address_required)
        } else if (binding!!.m.text.toString() != binding!!.w.text.toString()) {
            // When x is checked, K mirrors the email, so a mismatch empties and locks K until the
            // addresses agree.
            if (binding!!.x.isChecked) {
                binding!!.K.text?.clear()
                binding!!.K.isEnabled = false
            }
            binding!!.n.error = getString(R.string.auth_email_address_does_not_match)
        } else {
            binding!!.n.error = null
            syncUsernameWithEmail()
        }
        updateSubmitButton()
    }

    private fun validateCountry() {
        val code = binding!!.p.text
        // Only the placeholder text from loadCountries is flagged here. An empty p passes this
        // check but still fails updateSubmitButton.
        if (!code.isNullOrEmpty() && binding!!.p.text.toString() == resources.getString(R.string.auth_country_code)) {
            binding!!.r.error = getString(R.string.auth_country_required)
        } else {
            binding!!.r.error = null
        }
    }

    /**
     * Stops at the first empty field in the listed order and shows only that field's error.
     * Otherwise it builds the request from the current text and sends it.
     */
    private fun submitForm() {
        val requiredFields = arrayOf(
            binding!!.z,
            binding!!.E,
            binding!!.w,
            binding!!.m,
            binding!!.K,
            binding!!.G
        )
        if (!validateRequiredFields(requiredFields)) return
        val firstName = binding!!.z.text.toString()
        val lastName = binding!!.E.text.toString()
        val email = binding!!.w.text.toString()
        val userName = binding!!.K.text.toString()
        val password = binding!!.G.text.toString()
        val country = countryCode
        // Without isKeepSignedIn, d is hidden and no role adapter is set, so a fixed role string
        // is sent instead of roleCode.
        val role = if (AuthAccountManager.isKeepSignedIn) roleCode else "self_identified_instructor"
        val affiliation = institutionId
        val partnerName = "PanPearson"
        // clientId must be set before submission; a null value throws here, before any request is
        // made.
        val clientId = AuthAccountManager.clientId!!
        val languageCode = getAppLanguageCode()
        // Taken from j, although updateSubmitButton requires only f to be checked.
        val isCommunity = binding!!.j.isChecked
        val account = CreateAccount(
            firstName,
            lastName,
            email,
            userName,
            password,
            country,
            role,
            affiliation,
            partnerName,
            clientId,
            languageCode,
            isCommunity,
            false,
            "",
            false
        )
        // observeViewModel dismisses the dialog when the view model posts the next status code.
        showProgressDialog()
        viewModel.createAccount(account)
    }

    /**
     * Sets y's error for empty or malformed text. It then asks the server about the address
     * whenever w lacks focus, which is the case when this runs from onFocusChange.
     */
    private fun validateEmail() {
        val emailText = binding!!.w.text?.trim()
        if (emailText.isNullOrEmpty()) {
            binding!!.y.error = getString(R.string.auth_email_address_required)
        } else {
            if (!binding!!.w.text.toString().matchesEmailRegex()) {
                binding!!.y.error = getString(R.string.email_error_msg)
            } else {
                binding!!.y.error = null
            }
        }
        if (!binding!!.w.isFocused) {
            checkEmailAvailability()
        }
        // When both emails already match, editing w also refreshes the username copy and clears
        // the mismatch error on n.
        if (binding!!.w.text.toString().isNotEmpty() && binding!!.m.text.toString() == binding!!.w.text.toString()) {
            syncUsernameWithEmail()
            binding!!.n.error = null
        }
        updateSubmitButton()
    }

    /**
     * Every condition must hold: both names non-empty, no error text on the six layouts, an
     * accepted password helper colour, a real country, the institution rule, and f checked.
     */
    private fun updateSubmitButton() {
        // validatePassword paints the helper text in the error colour on every failure and black
        // on success, so the colour test keeps t off until the password passes again.
        binding!!.t.isEnabled = (!binding!!.z.text.isNullOrEmpty()
                && !binding!!.E.text.isNullOrEmpty()
                && binding!!.A.error.isNullOrEmpty()
                && binding!!.F.error.isNullOrEmpty()
                && binding!!.y.error.isNullOrEmpty()
                && binding!!.n.error.isNullOrEmpty()
                && binding!!.M.error.isNullOrEmpty()
                && binding!!.H.error.isNullOrEmpty()
                && binding!!.H.helperTextCurrentTextColor != ContextCompat.getColor(
            requireContext(),
            R.color.textview_default_error_color
        )
                && !binding!!.p.text.isNullOrEmpty()
                && binding!!.p.text.toString() != resources.getString(R.string.auth_country_code)
                && isInstitutionRequirementMet()
                && binding!!.f.isChecked)
    }

    /**
     * Copies w into K only while K is locked, which happens when x is checked; the availability
     * check runs either way.
     */
    private fun syncUsernameWithEmail() {
        if (!binding!!.K.isEnabled) {
            binding!!.K.setText(binding!!.w.text)
        }
        checkUsernameAvailability()
    }

    /**
     * Checks run in order (empty after trimming, isValidName, then containsLetters), and the first
     * failure decides the message.
     */
    private fun validateFirstName() {
        val firstName = binding!!.z.text?.trim()
        if (firstName.isNullOrEmpty()) {
            binding!!.A.error = getString(R.string.auth_first_name_required)
        } else if (!isValidName(binding!!.z.text.toString())) {
            binding!!.A.error = getString(R.string.auth_first_name_validation)
        } else if (!containsLetters(binding!!.z.text.toString())) {
            binding!!.A.error = getString(R.string.auth_first_name_char_validation)
        } else {
            binding!!.A.error = null
        }
        updateSubmitButton()
    }

    /**
     * An institution is required only when c's text equals the instructor label; any other role
     * clears D's error.
     */
    private fun validateInstitution() {
        if (binding!!.c.text!!.isNotEmpty() && binding!!.c.text.toString() == resources.getString(
                R.string.auth_role_instructor
            )
        ) {
            if (binding!!.C.text.isNullOrBlank()) {
                binding!!.D.error = getString(R.string.auth_institution_validation)
            } else {
                binding!!.D.error = null
            }
        } else {
            binding!!.D.error = null
        }
        updateSubmitButton()
    }

    /**
     * Same three checks as validateFirstName, with errors written to F.
     */
    private fun validateLastName() {
        val lastName = binding!!.E.text?.trim()
        if (lastName.isNullOrEmpty()) {
            binding!!.F.error = getString(R.string.auth_last_name_required)
        } else if (!isValidName(binding!!.E.text.toString())) {
            binding!!.F.error = getString(R.string.auth_last_name_validation)
        } else if (!containsLetters(binding!!.E.text.toString())) {
            binding!!.F.error = getString(R.string.auth_last_name_char_validation)
        } else {
            binding!!.F.error = null
        }
        updateSubmitButton()
    }

    /**
     * Failure cases are tried in order and the first one wins: empty, isValidPassword, contains
     * the username, then the three rule flags.
     */
    private fun validatePassword() {
        if (binding!!.G.text?.isEmpty() == true) {
            binding!!.H.error = getString(R.string.auth_password_required)
            binding!!.H.setErrorIconDrawable(0)
            binding!!.H.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.textview_default_error_color
                    )
                )
            )
            binding!!.H.isPasswordVisibilityToggleEnabled = true
        } else if (!isValidPassword(binding!!.G.text.toString())) {
            binding!!.H.error = getString(R.string.auth_password_validation)
            binding!!.H.setErrorIconDrawable(0)
            binding!!.H.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.textview_default_error_color
                    )
                )
            )
            binding!!.H.isPasswordVisibilityToggleEnabled = true
        } else if (binding!!.K.text?.isEmpty() != true && binding!!.G.text.toString()
                .contains(binding!!.K.text.toString())
        ) {
            // Containment is case-sensitive: with K holding "alex", "Xalex2024" fails here but
            // "Alex2024" does not.
            binding!!.H.error = getString(R.string.auth_password_contain_username)
            binding!!.H.setErrorIconDrawable(0)
            binding!!.H.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.textview_default_error_color
                    )
                )
            )
            binding!!.H.isPasswordVisibilityToggleEnabled = true
        } else if (!passwordLengthValid || !passwordHasUppercase || !passwordHasDigit) {
            binding!!.H.error = getString(R.string.auth_password_rules)
            binding!!.H.setErrorIconDrawable(0)
            binding!!.H.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.textview_default_error_color
                    )
                )
            )
            binding!!.H.isPasswordVisibilityToggleEnabled = true
        } else {
            // Success clears the error and restores the black rule hint, which is the colour
            // updateSubmitButton accepts.
            binding!!.H.error = null
            binding!!.H.helperText = getString(R.string.auth_password_rules)
            binding!!.H.setHelperTextColor(ColorStateList.valueOf(Color.BLACK))
        }
        updateSubmitButton()
    }

    /**
     * Flags the role only while c still shows the prompt label. updateSubmitButton does not call
     * it, so it affects only d's error text.
     */
    private fun validateRole() {
        val text = binding!!.c.text
        if (!text.isNullOrEmpty() && text.toString() == resources.getString(R.string.auth_role)){
            binding!!.d.error = getString(R.string.role_is_required)
        } else {
            binding!!.d.error = null
        }
    }

    /**
     * Reads the raw JSON with readStream. If that yields null, no adapter is set and countriesList
     * stays uninitialised.
     */
    private fun loadCountries() {
        this.context?.let { context ->
            val inputStream = context.resources.openRawResource(R.raw.countries_list)
            val json = inputStream.readStream()
            json?.let {
                countriesList = Gson().fromJson(json, CountriesList::class.java)
                countrySelectionList = countriesList.createAccountCountries
                // The placeholder has an empty code and goes in at index 0, ahead of the parsed
                // countries.
                countrySelectionList.add(
                    0,
                    Country(resources.getString(R.string.auth_country_code), "")
                )
                val adapter = CountryAdapter(context, countrySelectionList)
                binding!!.s.adapter = adapter
            }
        }
    }

    /**
     * Every status code first dismisses the progress dialog and then runs its own branch; codes
     * with no branch only dismiss it.
     */
    private fun observeViewModel() {
        viewModel.getStatusCode().observe(viewLifecycleOwner) { statusCode ->
            dismissProgressDialog()
            when (statusCode) {
                100 -> {
                    logDebug("Account", "Email Available")
                    emailCheckInProgress = false
                }
                109 -> {
                    logDebug("Account", "Offline")
                    val title = getString(R.string.http_network_error)
                    val message = getString(R.string.http_check_network_conn)
                    val dialog = MessageDialogFragment.newInstance(title, message)
                    showDialogFragment(this, dialog, "offline_dialog")
                }
                134 -> {
                    populateInstitutions(viewModel.getInstitutionList())
                }
                102 -> {
                    logDebug("Account", "Email Not Found")
                    emailCheckInProgress = false
                }
                101 -> {
                    emailCheckInProgress = false
                    logDebug(
                        "Account",
                        "Email is invalid"
                    )
                }
                112 -> {
                    Log.d("Account", "Email is Duplicate")
                    // Acts only if the request that produced this code was an email check; the
                    // same code after a username check is ignored.
                    if (emailCheckInProgress) {
                        dismissProgressDialog()
                        val roleDialog = RoleDialogFragment()
                        showDialogFragment(this, roleDialog, "duplicate_email")
                        emailCheckInProgress = false
                    }
                }
                106 -> {
                    showErrorToast(
                        Toast(context),
                        requireContext(),
                        true
                    )
                }
                111 -> {
                    logDebug("Account", "Failure")
                    showErrorToast(
                        Toast(context),
                        requireContext(),
                        false
                    )
                }
                113 -> {
                    logDebug("Account", "Error in Service")
                    showErrorToast(
                        Toast(context),
                        requireContext(),
                        false
                    )
                }
                114 -> {
                    // If K was cleared in the meantime, no error is set and the observer returns.
                    if (binding!!.K.text!!.isEmpty()) {
                        return@observe
                    }
                    binding!!.M.error =
                        getString(R.string.auth_username_exist)
                    usernameAvailable = false
                    dismissProgressDialog()
                }
                115 -> {
                    // An available username re-runs validatePassword, because the rule against the
                    // password containing the username depends on K.
                    usernameAvailable = true
                    emailCheckInProgress = false
                    if (binding!!.G.text!!.isNotEmpty()) {
                        validatePassword()
                    }
                }
                500 -> {
                    val dialog = MessageDialogFragment.newInstance(
                        "", getString(R.string.system_error_msg)
                    )
                    showDialogFragment(this, dialog, "server_error")
                }
                117 -> {
                    // Hides the web view opened by PolicyLinkSpan and restores the form title.
                    binding!!.i.hideView()
                    setToolbarTitle(
                        this@CreateAdultAccountFragment,
                        getString(R.string.adult_account_toolbar)
                    )
                }
                136 -> {
                    logDebug("CreateAdultAccount", "Email template not available")
                    val title = getString(R.string.email_not_found_header)
                    val subHeader = getString(R.string.email_not_found_sub_header)
                    val message = getString(R.string.email_not_found_description)
                    val buttonName = getString(R.string.email_not_found_button_msg)
                    val actionDialog = ActionDialogFragment.newInstance(title, subHeader, message, buttonName)
                    // Both calls leave the dialog closable only through its own button. dialog is
                    // null until the fragment is shown, so the second call may have no effect.
                    actionDialog.isCancelable = false
                    actionDialog.dialog?.setCanceledOnTouchOutside(false)
                    showDialogFragment(this, actionDialog, "offline_dialog")
                }
            }
        }
    }

    /**
     * Runs only when isKeepSignedIn is true; otherwise rolesList stays unassigned and e gets no
     * adapter.
     */
    private fun loadRoles() {
        if (!AuthAccountManager.isKeepSignedIn) {
            return
        }
        rolesList = resources.getStringArray(R.array.auth_available_roles)
        val roleAdapter = RoleAdapter(requireContext(), rolesList)
        binding!!.e.adapter = roleAdapter
    }

    private fun updateRoleVisibility() {
        if (AuthAccountManager.isKeepSignedIn) {
            binding!!.d.showView()
        } else {
            binding!!.d.hideView()
        }
    }

    /**
     * Does nothing without isKeepSignedIn. Hiding clears C, whose watcher then returns early on
     * empty text, so no lookup is sent.
     */
    private fun setInstitutionVisible(visible: Boolean) {
        if (!AuthAccountManager.isKeepSignedIn) return
        if (visible) {
            binding!!.D.error = null
            binding!!.D.showView()
        } else {
            binding!!.C.text?.clear()
            binding!!.D.hideView()
        }
        updateSubmitButton()
    }

    /**
     * Builds suggestions from aggregateName and stores the list so onItemClick can map a picked
     * name back to its id.
     */
    private fun populateInstitutions(list: List<Organization>) {
        institutionList = list
        val arrayAdapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, list.map {
                it.aggregateName
            })
        binding!!.C.setAdapter(arrayAdapter)
        arrayAdapter.notifyDataSetChanged()
    }

    /**
     * This one fragment handles clicks, focus changes and selections for all these views,
     * dispatching by view id.
     */
    private fun setListeners() {
        binding!!.z.onFocusChangeListener = this
        binding!!.E.onFocusChangeListener = this
        binding!!.m.onFocusChangeListener = this
        binding!!.w.onFocusChangeListener = this
        binding!!.K.onFocusChangeListener = this
        binding!!.G.onFocusChangeListener = this
        binding!!.C.onItemClickListener = this
        binding!!.C.onFocusChangeListener = this
        binding!!.j.setOnCheckedChangeListener(createAcceptTermsListener())
        binding!!.f.setOnCheckedChangeListener(createConsentListener())
        binding!!.t.setOnClickListener(this)
        binding!!.q.setOnClickListener(this)
        binding!!.p.setOnClickListener(this)
        binding!!.s.onItemSelectedListener = this
        binding!!.c.setOnClickListener(this)
        binding!!.d.setOnClickListener(this)
        binding!!.e.onItemSelectedListener = this
        binding!!.x.setOnCheckedChangeListener(createSameAsEmailListener())
    }

    /**
     * Both check boxes only re-evaluate the enabled state of t.
     */
    private fun createAcceptTermsListener(): CompoundButton.OnCheckedChangeListener {
        return CompoundButton.OnCheckedChangeListener { _, _ ->
            updateSubmitButton()
        }
    }

    private fun createConsentListener(): CompoundButton.OnCheckedChangeListener {
        return CompoundButton.OnCheckedChangeListener { _, _ ->
            updateSubmitButton()
        }
    }

    /**
     * Unchecking unlocks K for manual entry and clears it along with its error. Checking locks K,
     * copies w into it and checks availability at once.
     */
    private fun createSameAsEmailListener(): CompoundButton.OnCheckedChangeListener {
        return CompoundButton.OnCheckedChangeListener { _, isChecked ->
            if (!isChecked){
                binding!!.K.isEnabled = true
                binding!!.K.text?.clear()
                binding!!.K.requestFocus()
                binding!!.M.error = null
                emailCheckInProgress = false
            } else {
                binding!!.K.isEnabled = false
                binding!!.K.setText(binding!!.w.text)
                checkUsernameAvailability()
            }
        }
    }

    /**
     * Clears every error to empty text, then sets one error by index. The indexes follow the array
     * order in submitForm, and -1 clears without setting anything.
     */
    private fun showFieldError(index: Int) {
        // clear errors
        binding!!.A.error = ""
        binding!!.F.error = ""
        binding!!.y.error = ""
        binding!!.n.error = ""
        binding!!.M.error = ""
        binding!!.H.error = ""
        when (index) {
            0 -> {
                binding!!.A.error = getString(R.string.auth_first_name_required)
                binding!!.z.isFocusable = true
            }
            1 -> binding!!.F.error = getString(R.string.auth_last_name_required)
            2 -> binding!!.y.error = getString(R.string.auth_email_address_required)
            3 -> binding!!.n.error = getString(R.string.auth_confirm_email_address_required)
            4 -> binding!!.M.error = getString(R.string.auth_username_required)
            5 -> {
                binding!!.H.error = getString(R.string.auth_password_required)
                binding!!.I.setTextColor(Color.RED)
            }
            7 -> validateCountry()
        }
    }

    private fun validateUsername() {
        if (binding!!.K.text!!.isEmpty()) {
            binding!!.M.error = getString(R.string.auth_username_required)
        } else {
            val username = binding!!.K.text.toString()
            if (username.length < 4) {
                binding!!.M.error = getString(R.string.user_name_character_length)
                return
            }

            if (!isValidUserName(binding!!.K.text.toString())) {
                binding!!.M.error = getString(R.string.auth_user_name_validation)
            } else if (!hasAlphanumeric(binding!!.K.text.toString())) {
                binding!!.M.error = getString(R.string.auth_username_char_validation)
            } else if (binding!!.w.text.toString() == binding!!.m.text.toString()
                && binding!!.K.isEnabled
            ) {
                binding!!.M.error = null
                checkUsernameAvailability()
            } else if (binding!!.K.text.toString().isNotEmpty()) {
                binding!!.M.error = null
                checkUsernameAvailability()
            }
        }
    }

    /**
     * Empty means null or zero-length, so whitespace-only text counts as filled.
     */
    private fun validateRequiredFields(fields: Array<TextInputEditText>): Boolean {
        for ((index, field) in fields.withIndex()) {
            if (field.text.isNullOrEmpty()) {
                showFieldError(index)
                return false
            }
        }
        // All fields are filled, so stale errors are cleared before the request goes out.
        showFieldError(-1)
        return true
    }

    /**
     * Walks the Annotation spans in the resource and lays a PolicyLinkSpan over each range whose
     * key is policy. The cast assumes the string carries such markup.
     */
    private fun setupTermsText() {
        this.context?.let {
            val termsText = resources.getText(R.string.auth_terms_policy) as SpannedString
            val annotations = termsText.getSpans(0, termsText.length, Annotation::class.java)
            val spannableBuilder = SpannableString(termsText)
            for (annotation in annotations) {
                when (annotation.key) {
                    "policy" -> {
                        when (annotation.value) {
                            "terms_of_use" -> {
                                val clickableSpan =
                                    PolicyLinkSpan(
                                        getString(R.string.auth_terms_of_use),
                                        AuthAccountManager.logoutUrl
                                    )
                                spannableBuilder.setSpan(
                                    clickableSpan, termsText.getSpanStart(annotation),
                                    termsText.getSpanEnd(annotation), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            "privacy" -> {
                                val clickableSpan =
                                    PolicyLinkSpan(
                                        getString(R.string.auth_privacy_policy),
                                        AuthAccountManager.loginUrl
                                    )
                                spannableBuilder.setSpan(
                                    clickableSpan, termsText.getSpanStart(annotation),
                                    termsText.getSpanEnd(annotation), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }
                }
            }

            binding!!.g.text = spannableBuilder
            // LinkMovementMethod is needed for taps on ClickableSpan ranges to reach onClick.
            binding!!.g.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * With isKeepSignedIn set: instructor with text in C passes, instructor with empty C fails,
     * student with empty C passes, student with text in C fails, and any other role fails.
     */
    private fun isInstitutionRequirementMet(): Boolean {
        if (!AuthAccountManager.isKeepSignedIn) return true
        if (binding!!.c.text.toString() == resources.getString(R.string.auth_role_instructor)
            && binding!!.C.text!!.isNotEmpty()
        ) return true
        if (binding!!.c.text.toString() == resources.getString(R.string.auth_role_student)
            && binding!!.C.text!!.isEmpty()
        ) return true
        return false
    }

    /**
     * context!! requires the fragment to be attached when this runs.
     */
    private fun initProgressDialog(){
        progressDialog = createMessageDialog(context!!, "")
    }

    /**
     * The isShowing guard makes the many dismiss calls from status codes and page callbacks do
     * nothing when no dialog is up.
     */
    private fun dismissProgressDialog(){
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    private fun showProgressDialog(){
        progressDialog.show()
    }

    /**
     * Both a text view and its layout or spinner forward to the spinner's performClick, so tapping
     * either opens the dropdown.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.create_account -> {
                submitForm()
            }
            R.id.country_code -> {
                binding!!.s.performClick()
            }
            R.id.country_code_spinner -> {
                binding!!.s.performClick()
            }
            R.id.adult_role -> {
                binding!!.e.performClick()
            }
            R.id.adult_role_layout -> {
                binding!!.e.performClick()
            }

        }
    }

    /**
     * Validation runs only on focus loss. After the field-specific check, updateSubmitButton runs
     * for every id, listed or not.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        view?.let { v ->
            if (!hasFocus) {
                when (v.id) {
                    R.id.first_name -> validateFirstName()
                    R.id.last_name -> validateLastName()
                    R.id.email_address -> validateEmail()
                    R.id.confirm_email_address -> {
                        // Skipped while an email check is pending, so the confirm check does not
                        // send another request before that answer arrives.
                        if (!emailCheckInProgress) {
                            validateConfirmEmail()
                        }
                    }
                    R.id.user_name -> validateUsername()
                    R.id.password_adult -> validatePassword()
                    R.id.country_code -> validateCountry()
                    R.id.adult_role_layout -> validateRole()
                    R.id.institution_adult -> validateInstitution()
                }
                updateSubmitButton()
            }
        }
    }

    /**
     * Opening a link posts status 116 to the shared view model and reuses i for the page; status
     * 117, handled in observeViewModel, hides it again.
     */
    inner class PolicyLinkSpan(private val policyCategory: String, private val policyLinkUrl: String?) : ClickableSpan() {
        override fun onClick(view: View) {
            viewModel.postStatusCode(116)
            setToolbarTitle(this@CreateAdultAccountFragment, this.policyCategory)
            binding!!.i.clearWebViewData()
            binding!!.i.showView()
            binding!!.i.webViewClient = AuthWebViewClient()
            binding!!.i.settings.javaScriptEnabled = true
            binding!!.i.settings.domStorageEnabled = true
            binding!!.i.settings.javaScriptCanOpenWindowsAutomatically = true
            binding!!.i.settings.pluginState = WebSettings.PluginState.ON
            binding!!.i.settings.allowFileAccess = true
            // policyLinkUrl must be non-null; a null URL throws here after the view is already
            // shown.
            binding!!.i.loadUrl(this.policyLinkUrl!!) // Load the desired URL
            // Back is consumed only on key-up while the web view has history; returning false lets
            // the event reach the host otherwise.
            binding!!.i.setOnKeyListener(View.OnKeyListener { _: View?, keyCode: Int, event: KeyEvent ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
                    && binding!!.i.canGoBack()
                ) {
                    binding!!.i.goBack()
                    return@OnKeyListener true
                }
                false
            })
        }
    }

    private fun resetPasswordHint() {
        binding!!.H.helperText = getString(R.string.auth_password_rules)
        binding!!.H.setHelperTextColor(ColorStateList.valueOf(Color.BLACK))
    }

    /**
     * Resolves the picked name back to its id. first throws if no organisation has that name, and
     * with duplicate names the first match wins.
     */
    override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
        val name = binding!!.C.adapter.getItem(position)
        institutionId = institutionList.first { it.aggregateName == name }.id
        binding!!.D.error = null
    }

    /**
     * The cast requires the parent to be an AuthCustomSpinner. For the role spinner, position 1
     * shows the institution input, and any other position hides it and clears institutionId.
     */
    override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
        when ((parent as AuthCustomSpinner).id) {
            R.id.adult_role_spinner -> {
                binding!!.c.setText(rolesList[position])
                // If context is null, let yields null and toString stores the text "null".
                roleCode = context?.let { getRoleCode(it, rolesList[position]) }.toString()
                if (position == 1) {
                    setInstitutionVisible(true)
                } else {
                    setInstitutionVisible(false)
                    institutionId = ""
                }
                updateSubmitButton()
            }
            R.id.country_spinner_adult -> {
                binding!!.s.visibility = View.VISIBLE
                // Reads the entry at the spinner position from createAccountCountries for both the
                // displayed name and the code.
                binding!!.p.setText(countriesList.createAccountCountries[position].countryName)
                countryCode = countriesList.createAccountCountries[position].countryCode
                updateSubmitButton()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        logDebug("CreateAdultAccount","Nothing selected")
    }

    /**
     * Keeps navigation inside i or hands it to another app, and shows the progress dialog while a
     * page loads.
     */
    inner class AuthWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            when {
                // mailto links open only if an email app exists; otherwise the tap does nothing.
                url!!.contains("mailto:") -> {
                    if (requireContext().hasEmailApp()) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        requireContext().startActivity(intent)
                    }
                }
                url.contains("tel:") -> {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    requireContext().startActivity(intent)
                }
                else -> {
                    view?.loadUrl(url)
                    logDebug("CreateAdultAccount",url)
                }
            }
            // Returning true tells WebView the URL was handled here, including the case where
            // loadUrl was called on the same view.
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgressDialog()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            dismissProgressDialog()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The base implementation cancels the load; the dialog shown in onPageStarted is
            // dismissed so it does not stay up.
            super.onReceivedSslError(view, handler, error)
            dismissProgressDialog()
        }
    }

}
