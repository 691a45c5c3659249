/*
 * Lets the user ask for a password reset, either as an email or as a text-message code sent to a
 * phone number picked with a country-code spinner. onActivityCreated wires the listeners, fills
 * the spinner from a JSON raw resource, and decides between email and phone input from resetOption
 * and the AuthAccountManager flags. Submitting shows a progress dialog and sends the request
 * through the activity-scoped LoginViewModel. The status code LiveData then drives
 * handleResetResult, which shows field errors, the success panel or an offline dialog, and closes
 * the progress dialog. selectedCountry, countriesList and phoneInput are shared between the
 * spinner callbacks, the phone text watcher and the submit path.
 */
package app.auth3

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Annotation
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.adapters.CountrySpinnerAdapter
import app.dialog.MessageDialogFragment
import app.util4.SimpleTextWatcher
import app.util4.createMessageDialog
import app.util4.filterDigits
import app.util4.formatPhoneNumber
import app.util4.countDigits
import app.util4.hideAll
import app.util4.hideKeyboard
import app.util4.hideView
import app.util4.invisibleView
import app.util4.isNetworkConnected
import app.util4.logDebug
import app.util4.readStream
import app.util4.setToolbarTitle
import app.util4.showAll
import app.util4.showDialogFragment
import app.util4.showView
import auth.AuthAccountManager
import auth.LoginUiType
import auth.ResetOption
import auth.binding.ForgotPasswordBinding
import auth.login.viewmodel.LoginViewModel
import com.google.gson.Gson
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.auth.signinhelp.model.Country
import com.dratetia.auth.signinhelp.model.CountryCodesList
import com.dratetia.auth.signinhelp.view.CountryCodeSpinner
import com.dratetia.etext.R

class SignInHelpFragment : Fragment(), View.OnClickListener,
    CountryCodeSpinner.OnSpinnerEventsListener,
    View.OnFocusChangeListener {

    /**
     * Country used to format the phone number and sent with the OTP request. loadCountries sets a
     * default, and only later spinner selections replace it.
     */
    private lateinit var selectedCountry: Country
    private lateinit var binding: ForgotPasswordBinding
    private lateinit var viewModel: LoginViewModel
    private lateinit var customProgressDialog: Dialog
    /**
     * Indexed by spinner position, because the spinner adapter is built from this list. It stays
     * empty if the country resource cannot be read.
     */
    private var countriesList: ArrayList<Country> = ArrayList()
    /**
     * Read once when the fragment is constructed. updateResetOptionViews compares it with the
     * ResetOption values to choose the layout.
     */
    private val resetOption = AuthAccountManager.loginAttempts
    /**
     * Makes the first onItemSelected callback be ignored. The spinner fires that callback for the
     * setSelection(1) done at setup, not for a user choice, so selectedCountry keeps its default
     * until the user picks.
     */
    private var firstSpinnerSelection = true
    /**
     * Set by setPhoneInputMode: true for spinner position 0 and false for any other position. The
     * phone text watcher uses it to choose between formatting the number and keeping the raw text.
     */
    private var phoneInput: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned root to the
        // container itself.
        binding = ForgotPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Requires the host activity to be AuthenticationActivity, because the toolbar is reached
        // through that activity's binding and the cast fails otherwise.
        val toolbar: Toolbar =
            (activity as AuthenticationActivity).binding.toolBarBinding.toolbar
        toolbar.showView()
        setToolbarTitle(this, getString(R.string.auth_sign_in_help))
        // viewModel must be assigned before observeResetResult, restoreResetOption and submit can
        // use it. The ViewModelProvider is scoped to the activity, so the view model and its
        // status code are shared with the activity's other screens.
        viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
        updateResetOptionViews()
        setupClickListeners()
        setupTextWatchers()
        observeResetResult()
        setupPhoneFocusListener()
        // loadCountries must run before setupCountrySpinner, because the adapter takes
        // countriesList as it is at that moment.
        loadCountries()
        setupCountrySpinner()
        restoreResetOption()
        createProgressDialog()
        // Runs last. When either AuthAccountManager flag is set, its email or phone choice
        // overrides the views set up by updateResetOptionViews and restoreResetOption.
        updateResetOptionVisibility()
    }

    override fun onStop() {
        // Clears the email form, posts status -1 and switches back to email input, so coming back
        // to this screen never shows a stale success panel or error.
        super.onStop()
        resetEmailForm()
        showEmailInput()
    }

    /**
     * The fragment itself is the click listener for every clickable part, and onClick tells them
     * apart by comparing view identity.
     */
    private fun setupClickListeners() {
        binding.spinnerText?.setOnClickListener(this)
        binding.spinnerImage.setOnClickListener(this)
        binding.spinnerLayout.setOnClickListener(this)
        binding.submitButton.setOnClickListener(this)
        binding.resetSuccess.returnToSignIn.setOnClickListener(this)
        binding.resetPasswordOptions.setOnCheckedChangeListener(resetOptionListener)

        binding.mobileHint.onFocusChangeListener = this
        binding.phoneNumber.setOnFocusChangeListener(this)

        binding.spinnerCountryCode.setSpinnerEventsListener(this)
        binding.spinnerCountryCode.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Skips the setup selection only once. Every later selection updates the
                    // prefix text, selectedCountry and the input mode.
                    if (firstSpinnerSelection) {
                        firstSpinnerSelection = false
                        return
                    }
                    // Both this list and the adapter come from the same countriesList, so position
                    // maps to the same Country.
                    binding.spinnerText.text = countriesList[position].phoneCode
                    selectedCountry = countriesList[position]
                    setPhoneInputMode(position)
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            }
    }

    private fun observeResetResult() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so no
        // callback touches a dead binding.
        viewModel.getStatusCode().observe(viewLifecycleOwner) { statusCode: Int? ->
            handleResetResult(
                statusCode
            )
        }
    }

    // Reacts to the status codes posted by the view model
    private fun handleResetResult(statusCode: Int?) {
        // Each branch handles one status code. Codes with no branch, such as -1 or null, fall
        // through to the progress dialog dismissal only.
        when (statusCode) {
            100 -> {
                logDebug("SignInHelpFragment", "Email available")
            }

            // On 101 the email field gets the invalid-email message, a red stroke, and a red error
            // icon that has its own click handler.
            101 -> {
                binding.emailContainer.error = getString(R.string.invalid_email_msg)
                binding.emailContainer.isErrorEnabled = true
                binding.emailContainer.setBoxStrokeErrorColor(
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_red_color))
                )
                binding.emailContainer.setErrorIconOnClickListener { onInvalidEmailIconClick(it) }
                binding.emailContainer.setErrorIconDrawable(
                    resources.getDrawable(R.drawable.ic_error_icon, null)
                )
                binding.emailContainer.setErrorIconTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_red_color))
                )
            }

            // On 102 the email field gets the same red error styling as 101, but with the
            // not-registered message.
            102 -> {
                binding.emailContainer.error = getString(R.string.email_not_registered_msg)
                binding.emailContainer.isErrorEnabled = true
                binding.emailContainer.setBoxStrokeErrorColor(
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_red_color))
                )
                binding.emailContainer.setErrorIconOnClickListener { onUnregisteredEmailIconClick(it) }
                binding.emailContainer.setErrorIconDrawable(
                    resources.getDrawable(R.drawable.ic_error_icon, null)
                )
                binding.emailContainer.setErrorIconTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_red_color))
                )
            }

            // On 110 the form is hidden and the success panel is shown. setupTryAgainLink then
            // fills the panel with the entered email and a clickable try-again link.
            110 -> {
                binding.resetSuccess.root.showView()
                setupTryAgainLink()
                binding.constraintLayout.hideView()
                applyRevelEmailStyle()
            }

            107 -> {
                logDebug("SignInHelpFragment", "Invalid Phone")
            }

            // On 103 the error goes both on mobileHintLayout and into the separate tvHelperText
            // below it, and the phone label turns red.
            103 -> {
                binding.mobileHintLayout.error = getString(R.string.auth_invalid_phone)
                binding.mobileHintLayout.isErrorEnabled = true
                binding.mobileHintLayout.setBoxStrokeErrorColor(
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(),  R.color.error_red_color))
                )
                binding.mobileHintLayout.setErrorIconOnClickListener { onInvalidPhoneIconClick(it) }
                binding.mobileHintLayout.setErrorIconDrawable(
                    resources.getDrawable(R.drawable.ic_error_icon, null)
                )
                binding.mobileHintLayout.setErrorIconTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(),
                        R.color.error_red_color))
                )
                binding.mobileHint.setPadding(
                    binding.mobileHint.paddingLeft,
                    binding.mobileHint.paddingTop,
                    binding.mobileHint.paddingRight,
                    binding.mobileHint.paddingBottom
                )
                showErrorMessage(getString(R.string.auth_invalid_phone))
            }

            // On 131 the mobile layout gets the can_sent_otp error. It is styled like 103 except
            // that no error icon tint is set.
            131 -> {
                binding.mobileHintLayout.error = resources.getString(R.string.can_sent_otp)
                binding.mobileHintLayout.isErrorEnabled = true
                binding.mobileHintLayout.setBoxStrokeErrorColor(
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_red_color))
                )
                binding.mobileHintLayout.setErrorIconOnClickListener { onCanSendOtpIconClick(it) }
                binding.mobileHintLayout.setErrorIconDrawable(
                    resources.getDrawable(R.drawable.ic_error_icon, null)
                )
                binding.mobileHint.setPadding(
                    binding.mobileHint.paddingLeft,
                    binding.mobileHint.paddingTop,
                    binding.mobileHint.paddingRight,
                    binding.mobileHint.paddingBottom
                )
                showErrorMessage(getString(R.string.can_sent_otp))
            }

            // On 125 the email form is reset and email input is shown again.
            125 -> {
                resetEmailForm()
                showEmailInput()
            }

            // On 109 an offline message dialog is shown, added under the tag "offline_dialog".
            109 -> {
                val title = getString(R.string.http_network_error)
                val message = getString(R.string.http_check_network_conn)
                showDialogFragment(this, MessageDialogFragment.newInstance(title, message), "offline_dialog")
            }
        }
        // Runs after every status, so any response ends the wait that submitResetRequest started.
        dismissProgressDialog()
    }

    /**
     * Shows a left-aligned red message under the phone field and turns the phone label red.
     * clearPhoneError and setPhoneInputMode undo both changes.
     */
    private fun showErrorMessage(message: String) {
        binding.tvHelperText.visibility = View.VISIBLE
        binding.tvHelperText.gravity = Gravity.START
        binding.tvHelperText.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.error_red_color)
        )
        binding.tvHelperText.text = message
        binding.tvMobilePhoneLabel.setTextColor( ContextCompat.getColor(requireContext(),R.color.error_red_color))
    }

    private fun onInvalidEmailIconClick(view: View) {
    }

    private fun onUnregisteredEmailIconClick(view: View) {
    }

    private fun onInvalidPhoneIconClick(view: View) {
    }

    private fun onCanSendOtpIconClick(view: View) {
    }

    private fun createProgressDialog() {
        // One dialog with an empty message is created per view setup and reused for every request.
        customProgressDialog = createMessageDialog(requireContext(), "")
    }

    private fun showProgressDialog() {
        customProgressDialog.show()
    }

    private fun dismissProgressDialog() {
        // The isShowing guard makes dismissal a no-op for status codes that arrive without a
        // pending request, such as -1 posted by resetEmailForm.
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    override fun onSpinnerClosed(spin: Spinner) {
        // Puts back the drop-down arrow that onClick swapped for an up arrow when the spinner was
        // opened.
        binding.spinnerImage.setBackgroundResource(R.drawable.auth_drop_down_spinner)
    }

    private fun loadCountries() {
        // The default is set first, so selectedCountry is initialised even if the context is null
        // or the raw resource cannot be read.
        selectedCountry = Country("United States", "US", "+1")
        context?.resources?.let { res ->
            readStream(res.openRawResource(R.raw.countries_list_otp))?.let {
                // Gson maps the JSON text onto CountryCodesList. If readStream returns null, the
                // parse is skipped and countriesList stays empty.
                Gson().fromJson(it, CountryCodesList::class.java).let { codeList ->
                    countriesList = codeList.countryCodesList
                }
            }
        }
    }

    private fun restoreResetOption() {
        // Reads the LiveData value directly rather than waiting for the observer. Codes 123 and
        // 127 select phone input, and any other value, including null, selects email input.
        when (viewModel.getStatusCode().value) {
            123 -> showPhoneInput()
            127 -> showPhoneInput()
            else -> showEmailInput()
        }
    }

    private fun setupCountrySpinner() {
        context?.let {
            val adapter = CountrySpinnerAdapter(it, countriesList)
            binding.spinnerCountryCode?.adapter = adapter
            // Preselects position 1. The callback it triggers is swallowed by
            // firstSpinnerSelection.
            binding.spinnerCountryCode?.setSelection(1)
        }
    }

    private fun submitResetRequest() {
        // The dialog is shown before the request and stays up until handleResetResult receives a
        // status code.
        showProgressDialog()
        hideKeyboard(activity)

        // Which request is sent depends only on the email radio button's checked state. The phone
        // path sends selectedCountry's phone code together with the field text, including any
        // formatting the text watcher added.
        if (binding.optionEmailRadio.isChecked) {
            viewModel.sendPasswordResetEmail(binding.emailAddress.text.toString())
        } else {
            viewModel.sendResetPasswordOtp(
                selectedCountry.phoneCode, binding.phoneNumber.text.toString(), false
            )
        }
    }

    /**
     * Picks one of three layouts from resetOption. EMAIL_ON and TEXT_MSG_ON hide the radio group
     * and show a single fixed option label. Any other value shows the radio group with the submit
     * button disabled until the user types.
     */
    private fun updateResetOptionViews() {
        val set = ConstraintSet()
        set.clone(binding.constraintLayout)

        when {
            resetOption == ResetOption.EMAIL_ON.value -> {
                hideAll(binding.resetPasswordOptions)
                showAll(binding.resetPasswordWithoutRadioBtn, binding.optionEmailOrText)
                showEmailInput()
                binding.subTitle.text = getString(R.string.auth_forgot_pwd_desc_email)
                binding.optionEmailOrText.text = getString(R.string.auth_email)
            }
            resetOption == ResetOption.TEXT_MSG_ON.value -> {
                hideAll(binding.resetPasswordOptions)
                showAll(binding.optionEmailOrText, binding.resetPasswordWithoutRadioBtn)
                // Puts a single space in the prefix field and sets a 30 px left padding before
                // showing phone input.
                binding.mobileHint.setText(" ")
                binding.mobileHint.setPadding(
                    30,
                    binding.mobileHint.paddingTop,
                    binding.mobileHint.paddingRight,
                    binding.mobileHint.paddingBottom
                )
                showPhoneInput()
                set.applyTo(binding.constraintLayout)
                binding.subTitle.text = getString(R.string.auth_forgot_pwd_desc_mobile)
                binding.optionEmailOrText.text = getString(R.string.auth_reset_text_msg)
            }
            else -> {
                hideAll(binding.resetPasswordWithoutRadioBtn)
                showAll(binding.resetPasswordOptions)
                set.applyTo(binding.constraintLayout)
                binding.subTitle.text = getString(R.string.auth_forgot_pwd_desc_both)
                binding.submitButton.isEnabled = false
                applyRevelButtonStyle()
            }
        }
    }

    /**
     * Clears both fields whenever the option changes, so text typed for one channel is never
     * submitted on the other. Checked ids other than the two radio buttons are ignored.
     */
    private fun onResetOptionChecked(radioGroup: RadioGroup, checkedId: Int) {
        binding.emailAddress.text?.clear()
        binding.phoneNumber.text?.clear()
        
        when (checkedId) {
            R.id.option_email_radio -> { showEmailInput() }
            R.id.option_text_msg_radio -> { showPhoneInput() }
        }
    }

    private fun setupTextWatchers() {
        // Touch listeners are installed along with the text watchers, so every field clears its
        // own error on touch.
        setupTouchListeners()
        
        // Email text watcher
        binding.emailAddress.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The button is enabled only for more than 3 characters: "a@b" keeps it disabled
                // and "a@bc" enables it. A null Editable leaves the button state unchanged.
                s?.let { binding.submitButton.isEnabled = it.length > 3 }
                // Called after isEnabled changes, because the button style depends on the enabled
                // state.
                applyRevelButtonStyle()
                
                // Clear error when user starts typing
                if (binding.emailContainer.error?.isNotEmpty() == true) {
                    binding.emailContainer.error = null
                }
                
                // Hide the create-account link when user starts typing
                if (binding.createAccLinkText.visibility == View.VISIBLE) {
                    binding.createAccLinkText.hideView()
                }
            }
        })

        // Phone length filter
        binding.phoneNumber.filters = arrayOf(lengthFilter)

        // Phone text watcher
        binding.phoneNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Counts every character, including any formatting from an earlier pass, and needs
                // a network connection. For example, "5551234" (7 characters) keeps the button
                // disabled even when online.
                binding.submitButton.isEnabled = binding.phoneNumber.text.toString().length >= 8
                        && isNetworkConnected(context)

                // Clear error when user starts typing
                if (binding.mobileHintLayout.error?.isNotEmpty() == true) {
                    binding.mobileHintLayout.error = null
                }

                // Reformat the number; the listener is detached while the text is replaced
                val length: Int = binding.phoneNumber.text!!.length
                // When phoneInput is false and the text reaches 6 characters, the number is
                // rewritten by formatPhoneNumber for the selected country. The listener is removed
                // around setText so the rewrite does not trigger this watcher again, and the
                // cursor is moved to the end.
                if(length >= 6 && !phoneInput) {
                    binding.phoneNumber.removeTextChangedListener(this)
                    binding.phoneNumber.setText(
                        formatPhoneNumber(s.toString(), selectedCountry.countryCode,
                            selectedCountry.phoneCode)
                    )
                    binding.phoneNumber.setSelection(binding.phoneNumber.text!!.length)
                    binding.phoneNumber.addTextChangedListener(this)
                } else if(phoneInput){
                    if(s.toString().isBlank()) {
                        applyRevelButtonStyle()
                        return
                    }
                    binding.phoneNumber.removeTextChangedListener(this)
                    binding.phoneNumber.isCursorVisible = true
                    binding.phoneNumber.setText(s.toString())
                    binding.phoneNumber.setSelection(binding.phoneNumber.text!!.length)
                    binding.phoneNumber.addTextChangedListener(this)
                }
                applyRevelButtonStyle()
            }
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(charSequence, start, before, count)
                // Logs only the digit count of the changed text. The text itself is not changed
                // here.
                logDebug("SignInHelpFragment", "onTextChanged" + charSequence.toString().countDigits())
            }
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    /**
     * Looks only at the incoming source, not the existing text. Returning null keeps the change as
     * typed, so single typed characters always pass. A pasted 20-digit string has more than 15
     * digits and is cut to its first 16 characters, which always exist because 16 or more digits
     * means at least 16 characters.
     */
    private val lengthFilter = InputFilter { source, start, end, dest, dstart, dend ->
        // Once the input holds more than 15 digits, cut it to its first 16 characters
        for (i in start until end) {
            if (source.toString().countDigits() > 15) {
                return@InputFilter source.subSequence(0, 16)
            }
        }
        null
    }

    private fun setupPhoneFocusListener() {
        // Captured once at setup so that both focus branches restore the same left padding.
        val paddingLeft = binding.mobileHint.paddingLeft
        // On focus the prefix field gets a single space. On losing focus it is emptied again, but
        // only when no phone number was entered.
        binding.phoneNumber.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.mobileHint.setText(" ")
                binding.mobileHint.setPadding(paddingLeft, binding.mobileHint.paddingTop, binding.mobileHint.paddingRight, binding.mobileHint.paddingBottom)
            } else {
                if (binding.phoneNumber.text.toString() == "") {
                    binding.mobileHint.setText("")
                    binding.mobileHint.setPadding(paddingLeft, binding.mobileHint.paddingTop, binding.mobileHint.paddingRight, binding.mobileHint.paddingBottom)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Any of the three spinner parts opens the country drop-down, switches to the up arrow and
        // clears the phone error. onSpinnerClosed restores the arrow.
        if (v == binding.spinnerImage || v == binding.spinnerText || v == binding.spinnerLayout) {
            binding.spinnerImage.setBackgroundResource(R.drawable.auth_arrow_up)
            clearPhoneError()
            binding.spinnerCountryCode.performClick()
        } else if (v == binding.submitButton) {
            // Errors are cleared before the request, so old messages never stay visible while the
            // progress dialog is up.
            clearPhoneError()
            clearEmailError()
            submitResetRequest()
        } else if (v == binding.resetSuccess.returnToSignIn) {
            // Posts flow step 1 to the shared view model. Status -1 matches no branch in
            // handleResetResult, so only the dialog dismissal runs.
            viewModel.postFlowStep(1)
            viewModel.postStatusCode(-1)
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Reacts only when focus is lost, setting the mobile layout's hint to a space or to empty
        // depending on which field lost it.
        if(!hasFocus) {
            if(v?.id == R.id.mobileHint) {
                binding.mobileHintLayout.hint = " "
            } else if(v?.id == R.id.phone_number) {
                binding.mobileHintLayout.hint = ""
            }
        }
    }

    private fun hideHelperText() {
        binding.tvHelperText.invisibleView()
    }

    private fun showEmailInput() {
        binding.emailContainer.showView()
        // The phone layout is made invisible rather than hidden, keeping its space in the layout
        // while the email field is shown.
        binding.phoneLayout.invisibleView()

        hideHelperText()

        binding.optionEmailRadio.setTypeface(null, Typeface.BOLD)
        binding.optionTextMsgRadio.setTypeface(null, Typeface.NORMAL)

        binding.emailAddress.requestFocus()

        // The submit button starts disabled. The email text watcher re-enables it once more than 3
        // characters are entered.
        binding.submitButton.isEnabled = false
        binding.submitButton.text = getString(R.string.auth_send_email)
        hideAll(binding.phoneDataCost)

        binding.spinnerImage.setBackgroundResource(R.drawable.auth_drop_down_spinner)
        // If the email radio was not already checked, checking it here notifies
        // resetOptionListener, which clears both input fields.
        binding.optionEmailRadio.isChecked = true
        binding.optionTextMsgRadio.isChecked = false

        binding.tvProvideEmailPhone.showView()
            binding.tvProvideEmailPhone.text = getString(R.string.provide_your_email)

        
    }

    /**
     * Mirror of showEmailInput for the text-message path: it shows the phone layout and data-cost
     * notice, bolds and checks the text radio, and disables submit until the phone watcher enables
     * it.
     */
    private fun showPhoneInput() {
        binding.emailContainer.hideView()
        binding.phoneLayout.showView()

        binding.optionTextMsgRadio.setTypeface(null, Typeface.BOLD)
        binding.optionEmailRadio.setTypeface(null, Typeface.NORMAL)
        binding.phoneNumber.requestFocus()
        binding.submitButton.isEnabled = false
        binding.submitButton.text = getString(R.string.auth_send_verification)
        showAll(binding.phoneDataCost)
        binding.optionEmailRadio.isChecked = false
        binding.optionTextMsgRadio.isChecked = true
        binding.tvProvideEmailPhone.showView()
        binding.tvProvideEmailPhone.text = getString(R.string.provide_your_mobile)
    }

    /**
     * Position 0 switches the field to phone-class input and sets phoneInput true, so the watcher
     * keeps raw text. Any other position uses number-class input and sets phoneInput false, so the
     * watcher formats the number. Both branches end with an empty field, cleared errors and the
     * default label colour.
     */
    private fun setPhoneInputMode(position: Int) {
        if (position > 0) {
            binding.phoneNumber.keyListener = DigitsKeyListener.getInstance("01234456789")
            binding.phoneNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER)
            binding.phoneNumber.setText(
                formatPhoneNumber(
                    binding.phoneNumber.text?.toString()?.trim(),
                    selectedCountry.countryCode,
                    selectedCountry.phoneCode
                )
            )
            binding.tvHelperText.invisibleView()
            binding.phoneNumber.setText("")
            binding.mobileHintLayout.error = null
            binding.mobileHintLayout.helperText = null
            binding.mobileHintLayout.isErrorEnabled = false
            binding.mobileLayout.setPadding(0, 30, 0, 15)
            binding.tvHelperText.text = ""
            binding.tvMobilePhoneLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_forget))
            phoneInput = false
        } else {
            binding.phoneNumber.keyListener = DigitsKeyListener.getInstance("01234456789")
            binding.phoneNumber.setRawInputType(InputType.TYPE_CLASS_PHONE)
            binding.phoneNumber.setText(binding.phoneNumber.text.toString().filterDigits())
            binding.phoneNumber.setText("")
            binding.mobileHintLayout.error = null
            binding.mobileHintLayout.helperText = null
            binding.mobileHintLayout.isErrorEnabled = false
            binding.mobileLayout.setPadding(0, 30, 0, 15)
            binding.tvMobilePhoneLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_forget))
            phoneInput = true
        }
    }

    private fun setupTouchListeners() {
        // Clear error when user touches the email field
        binding.emailAddress.setOnTouchListener { _, _ ->
            clearEmailError()
            false
        }
        
        // Clear error when user touches the phone field
        binding.phoneNumber.setOnTouchListener { _, _ ->
            clearPhoneError()
            false
        }
        
        // Clear error when user touches the prefix field
        binding.mobileHint.setOnTouchListener { _, _ ->
            clearPhoneError()
            false
        }
    }

    private fun clearEmailError() {
        binding.emailContainer.error = null
        binding.emailContainer.helperText = null
        binding.emailContainer.isErrorEnabled = false
    }
    
    /**
     * Undoes both the TextInputLayout error and the custom helper text and label colour set by
     * showErrorMessage. It also restores the fixed 0, 30, 0, 15 px padding used by
     * setPhoneInputMode.
     */
    private fun clearPhoneError() {
        binding.mobileHintLayout.error = null
        binding.mobileHintLayout.helperText = null
        binding.mobileHintLayout.isErrorEnabled = false
        
        // Also clear the custom helper text and label color
        binding.tvMobilePhoneLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_forget))
        binding.tvHelperText.text = ""
        binding.mobileLayout.setPadding(0, 30, 0, 15)
    }
    
    /**
     * Besides clearing the email and hiding the success panel, it posts status -1. That keeps
     * restoreResetOption and the observer from acting on the last result again.
     */
    private fun resetEmailForm() {
        binding.emailAddress.text?.clear()
        binding.emailContainer.error = ""
        binding.resetSuccess.root.hideView()
        binding.constraintLayout.showView()
        viewModel.postStatusCode(-1)
    }

    /**
     * Tapping the try-again link returns to a clean email form, the same state onStop leaves
     * behind.
     */
    private inner class TryAgainSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            resetEmailForm()
            showEmailInput()
        }
    }

    /**
     * Copies the entered email into the success panel. It then finds annotation spans in the
     * string resource whose key is "policy" and value is "try_again", and makes each such range
     * clickable, underlined and coloured. If no annotation matches, the message shows as plain
     * text.
     */
    private fun setupTryAgainLink() {
        val tryAgainSpan = TryAgainSpan()

        context?.let {
            binding.resetSuccess.tvEmaildId.text = binding.emailAddress.text.toString()
            // getText, not getString, is used because only the styled text keeps the Annotation
            // spans.
            val messageSent = SpannedString(getText(R.string.auth_email_sent_subtitle))
            val spans = messageSent.getSpans(0, messageSent.length, Annotation::class.java)
            val spannableString = SpannableString(messageSent)
            for (span in spans) {
                if (span.key == "policy" && span.value == "try_again") {
                    spannableString.setSpan(
                        tryAgainSpan,
                        messageSent.getSpanStart(span),
                        messageSent.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        UnderlineSpan(),
                        messageSent.getSpanStart(span),
                        messageSent.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.back_to_sign_in)),
                        messageSent.getSpanStart(span),
                        messageSent.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            binding.resetSuccess.resetMessage.text = spannableString
            // LinkMovementMethod is required for the ClickableSpan to receive taps.
            binding.resetSuccess.resetMessage.movementMethod = LinkMovementMethod.getInstance()
        }
    }


    /**
     * With both flags true, the radio group is shown and email input is chosen. With only
     * isSignupEnabled, phone input is chosen; with only isForgotPasswordEnabled, email input is
     * chosen. In both one-flag cases the radio group is gone. With neither flag, the group is gone
     * and the earlier layout choices stand.
     */
    private fun updateResetOptionVisibility() {
        val showEmailOption = AuthAccountManager.isForgotPasswordEnabled
        val showPhoneOption = AuthAccountManager.isSignupEnabled

        when {
            !showEmailOption || !showPhoneOption -> {
                //hide the Radio Buttons layout...
                binding.resetPasswordOptions.visibility = View.GONE
            }
        }

        if(AuthAccountManager.isForgotPasswordEnabled && AuthAccountManager.isSignupEnabled) {
            binding.resetPasswordOptions.visibility = View.VISIBLE
            showEmailInput()
            return
        } else if(AuthAccountManager.isSignupEnabled) {
            showPhoneInput()
            binding.subTitle.text = getString(R.string.auth_forgot_pwd_desc_mobile)
            return
        } else if(AuthAccountManager.isForgotPasswordEnabled) {
            showEmailInput()
            binding.subTitle.text = getString(R.string.auth_forgot_pwd_desc_email)
            return
        }

    }

    /**
     * Restyles the submit button only when terms are accepted and the config is LoginUiType.Revel.
     * One colour pair is used for enabled and another for disabled, so every change to isEnabled
     * must be followed by a call here.
     */
    private fun applyRevelButtonStyle(){
        if(AuthAccountManager.isTermsAccepted){
        if(viewModel.getAuthConfig() == LoginUiType.Revel){
            if (binding.submitButton.isEnabled) {
                binding.submitButton.apply {
                    backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.color_fffff)
                    setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.color_1c222e))
                }
            } else  {
                binding.submitButton.apply {
                    backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.color_4F5561)
                    setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.color_e5e5e5))
                }
            }
        }
        }
    }

    /**
     * Applies the same terms and LoginUiType.Revel check to the success panel's return button,
     * using the enabled-button colours.
     */
    private fun applyRevelEmailStyle(){
        if(AuthAccountManager.isTermsAccepted){
            if(viewModel.getAuthConfig() == LoginUiType.Revel){

                binding.resetSuccess.returnToSignIn.apply {
                    backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.color_fffff)
                    setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.color_1c222e))
                }

            }
        }
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when setupClickListeners
     * registers it on the radio group.
     */
    private val resetOptionListener = RadioGroup.OnCheckedChangeListener { radioGroup, i ->
        onResetOptionChecked(radioGroup, i)
    }
}
