/*
 * Collects a phone number and country calling code and asks the activity-scoped LoginViewModel to
 * send an OTP to it. In onActivityCreated, countries are loaded from a raw JSON resource and
 * handed to the spinner, then the listeners, the input filter, the text watcher and the status
 * observer are wired in that order. Picking a country updates selectedCountry and resets the
 * field, and each edit may reformat the number for that country. Tapping send passes the text and
 * selectedCountry.phoneCode to the view model and shows a progress dialog. The status-code
 * observer dismisses that dialog and shows an error, a network dialog or a keyboard-mode change.
 */
package app.childaccount

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Spinner
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.adapters.CountrySpinnerAdapter
import app.dialog.MessageDialogFragment
import app.text.StringUtils
import app.util4.SimpleTextWatcher
import app.util4.countDigits
import app.util4.createMessageDialog
import app.util4.filterDigits
import app.util4.formatPhoneNumber
import app.util4.isNetworkConnected
import app.util4.logDebug
import app.util4.readStream
import app.util4.setToolbarTitle
import app.util4.showDialogFragment
import app.util4.showView
import auth.AuthAccountManager
import auth.binding.EnterMobileNumberBinding
import auth.login.viewmodel.LoginViewModel
import com.google.gson.Gson
import com.dratetia.auth.signinhelp.model.Country
import com.dratetia.auth.signinhelp.model.CountryCodesList
import com.dratetia.auth.signinhelp.view.CountryCodeSpinner
import com.dratetia.etext.R
import java.io.InputStream

class AddMobileNoFragment : Fragment(), View.OnClickListener , CountryCodeSpinner.OnSpinnerEventsListener {


    /**
     * Its phoneCode is sent with the number and its countryCode drives formatting. It starts as
     * the United States entry in loadCountries and is replaced whenever the spinner selection
     * changes.
     */
    private lateinit var selectedCountry: Country
    /**
     * Spinner positions index straight into this list, so it must keep the order it had when given
     * to the adapter.
     */
    private var countriesList: ArrayList<Country> = ArrayList()
    /**
     * Built in createProgressDialog. showProgress and dismissProgress throw if they run before
     * that.
     */
    private lateinit var customProgressDialog: Dialog
    private var _binding: EnterMobileNumberBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView, because reading it while _binding is null
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: LoginViewModel
    /**
     * Wraps phoneLengthFilter as an InputFilter. setupPhoneTextWatcher installs it on the phone
     * field.
     */
    private val phoneNumberFilter = InputFilter(::phoneLengthFilter)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EnterMobileNumberBinding.inflate(inflater, container, false)
        return binding.rootScrollerView
    }

    /**
     * loadCountries must run before setupCountrySpinner, because the adapter is built from
     * countriesList. The dialog is created last, which still works because LiveData delivers
     * status codes only once the view lifecycle is started.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarTitle(this, getString(R.string.auth_mobile_number_tool_bar))
        // Scoped to the activity, so any fragment in the same activity that asks for
        // LoginViewModel gets this same instance.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        showView(binding.skip)
        loadCountries()
        setupCountrySpinner()
        setupListeners()
        setupPhoneTextWatcher()
        observeViewModel()
        setAdjustPan()
        createProgressDialog()
    }

    private fun loadCountries() {
            // The default is set before parsing, so selectedCountry is initialised even if there
            // is no context or the resource reads as null. In those cases countriesList stays
            // empty.
            selectedCountry = Country("United States", "US", "+1")
            context?.let {
                val ins: InputStream = it.resources.openRawResource(R.raw.countries_list_otp)
                val strJson = ins.readStream()
                strJson?.let{
                    val gson = Gson()
                    // The whole list is replaced by the parsed one. Malformed JSON makes Gson
                    // throw here.
                    val countryType: CountryCodesList = gson.fromJson(it, CountryCodesList::class.java)
                    countriesList = countryType.countryCodesList
                }
            }
    }

    private fun setupListeners() {
        binding.sendVerificationCode.setOnClickListener(this)
        binding.skip.setOnClickListener(this)
        binding.addNoSpinnerLayout.setOnClickListener(this)
        binding.spinnerCountryCode.setSpinnerEventsListener(this)
        // Returning false lets the EditText still handle the touch normally (focus, cursor) after
        // the errors are cleared.
        binding.phoneNumber.setOnTouchListener { _, _ ->
            resetErrors(false)
            false
        }
        binding.spinnerCountryCode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position is used directly as an index into countriesList, the same list the
                // adapter displays.
                binding.txtCountryCode.text = countriesList[position].phoneCode

                selectedCountry = countriesList[position]
                updatePhoneInputType(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun setupCountrySpinner() {
        context?.let {
            val adapter = CountrySpinnerAdapter(it,countriesList)
            binding.spinnerCountryCode.adapter = adapter
            // Preselects index 1 with no animation. updatePhoneInputType is then called directly
            // so the field is set up for that index right away.
            binding.spinnerCountryCode.setSelection(1, false)
            updatePhoneInputType(1)
        }
    }

    /**
     * Both branches end with an empty phone field. An index above 0 also clears the helper text,
     * and index 0 calls resetErrors instead.
     */
    private fun updatePhoneInputType(i: Int) {
        if (i > 0) {
            binding.phoneNumber.keyListener = DigitsKeyListener.getInstance("01234456789")
            binding.phoneNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER)
            binding.phoneNumber.setText("")
            binding.tvHelperTextAddNo.text = ""
        } else {
            binding.phoneNumber.keyListener = DigitsKeyListener.getInstance("01234456789")
            binding.phoneNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_CLASS_TEXT)
            binding.phoneNumber.setText(binding.phoneNumber.text.toString().filterDigits())
            binding.phoneNumber.setText("")
            resetErrors(false)
        }
    }

    /**
     * Clears the layout error and helper text and restores the label and helper colours. The typed
     * number is erased only when clearInput is true.
     */
    private fun resetErrors(clearInput: Boolean) {

        binding.verificationCodeInputLayout.error = null
        binding.verificationCodeInputLayout.helperText = null
        binding.tvMobilePhoneLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.hint_focused))
        if (clearInput) binding.phoneNumber.setText("")
        binding.tvHelperTextAddNo.text = ""
        binding.tvHelperTextAddNo.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_forget))
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.send_verification_code -> {
                // Checks the raw field text, including any formatting characters the watcher
                // added. "123456" (6 chars) shows the invalid-phone error, while "1234567" is
                // sent, though the watcher enables the button only from 8 characters.
                if (binding.phoneNumber.text.toString().isNotEmpty() && binding.phoneNumber.text.toString().length > 6) {
                    val phone: String = binding.phoneNumber.text.toString()
                    viewModel.sendCreateAccountOtpTo(phone, selectedCountry.phoneCode)
                    // The dialog stays up until the observer receives the next status code.
                    showProgress()

                } else {

                    binding.verificationCodeInputLayout.error = getString(R.string.auth_invalid_phone)
                    binding.tvHelperTextAddNo.setTextColor(ContextCompat.getColor(requireContext(), R.color.error_red_color))
                    binding.tvHelperTextAddNo.text = getString(R.string.auth_invalid_phone)
                }
            }

            R.id.skip -> {
                if (AuthAccountManager.isLoggedIn) {
                    viewModel.navigateIntoDashboard()

                } else {
                    // When not logged in, status 1 is posted back through the view model instead
                    // of navigating.
                    viewModel.postStatusCode(1)
                }
            }
            R.id.add_no_spinner_layout -> {
                resetErrors(false)
                // Tapping the surrounding layout clears errors and then opens the spinner dropdown
                // programmatically.
                binding.spinnerCountryCode.performClick()
            }

        }
    }

    private fun createProgressDialog() {
        customProgressDialog = requireContext().createMessageDialog(String())
    }

    /**
     * Reacts to the status codes posted by the view model.
     */
    private fun observeViewModel() {
        // Tied to viewLifecycleOwner so the observer is dropped with the view. Every status
        // dismisses the progress dialog first, including codes that have no branch below.
        viewModel.getStatusCode().observe(viewLifecycleOwner) { statusCode ->
            dismissProgress()
            when (statusCode) {
                // Codes 103 and 131 both turn the field, helper text and label red and differ only
                // in the message shown.
                103 -> {
                    binding.verificationCodeInputLayout.error = getString(R.string.auth_invalid_phone)
                    binding.tvHelperTextAddNo.setTextColor(ContextCompat.getColor(requireContext(), R.color.error_red_color))
                    binding.tvHelperTextAddNo.text = getString(R.string.auth_invalid_phone)
                    binding.tvHelperTextAddNo.gravity = Gravity.START
                    binding.tvMobilePhoneLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.error_red_color))

                }
                131 -> {
                    binding.verificationCodeInputLayout.error = getString(R.string.can_sent_otp)
                    binding.tvHelperTextAddNo.gravity = Gravity.START
                    binding.tvHelperTextAddNo.setTextColor(ContextCompat.getColor(requireContext(), R.color.error_red_color))
                    binding.tvHelperTextAddNo.text = getString(R.string.can_sent_otp)
                    binding.tvMobilePhoneLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.error_red_color))
                }

                129 -> {
                    setAdjustResize()
                }
                109 -> {
                    showDialogFragment(
                        this,
                        MessageDialogFragment.newInstance(
                            getString(R.string.http_network_error),
                            getString(R.string.http_check_network_conn)
                        ),
                        "offline_dialog"
                    )
                }

            }
        }
    }

    /**
     * Follows the InputFilter contract: null keeps the edit as typed, and a returned sequence
     * replaces source[start, end). Only the inserted text is counted, not what the field already
     * holds. For a pasted "12345678901234567" (17 digits), 17 > 15, so "1234567890123456" is
     * inserted. Deletions have start == end, so the loop does not run and null is returned. Over
     * 15 digits means at least 16 characters, so subSequence(0, 16) stays within bounds.
     */
    private fun phoneLengthFilter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int): CharSequence? {

        for (i in start until end) {
            if (source?.toString()?.countDigits()?:0 > 15) {
                var filterMaxLength =source?.subSequence(0, 16)
                return filterMaxLength;
            }
        }
        return null
    }

    private fun setupPhoneTextWatcher() {
        binding.phoneNumber.filters = arrayOf(phoneNumberFilter)
        binding.phoneNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                logDebug("AddMobileNoFragment", "onTextChanged"+ s.toString().countDigits())


            }

            override fun afterTextChanged(editable: Editable?) {

                // The button is enabled at 8 or more characters with a network connection. This
                // runs only on text changes, so a later connectivity change does not update it.
                val length = binding.phoneNumber.text.toString().length
                binding.sendVerificationCode.isEnabled =
                    length >= 8 && isNetworkConnected(context);

                // Any edit removes a visible error together with its helper text.
                val error: CharSequence? = binding.verificationCodeInputLayout.error
                if (error != null && !error.isEmpty()) {
                    binding.verificationCodeInputLayout.error = null
                    binding.tvHelperTextAddNo.text = ""
                }

                val length_ = binding.phoneNumber.text!!.length
                // The watcher is removed before setText, or setText would call afterTextChanged
                // again and recurse. It is added back after the cursor moves to the end. For other
                // countries, fewer than 6 characters are left unformatted.
                if (length_ >= 6 && selectedCountry.countryCode != "NA") {
                    binding.phoneNumber.removeTextChangedListener(this)
                    binding.phoneNumber.setText(formatPhoneNumber(editable.toString(),selectedCountry.countryCode, selectedCountry.phoneCode))
                    binding.phoneNumber.setSelection(binding.phoneNumber.text!!.length)
                    binding.phoneNumber.addTextChangedListener(this)
                } else if (selectedCountry.countryCode == "NA" ) {
                    if (StringUtils.containsNonDigits(editable.toString())) return;
                    binding.phoneNumber.removeTextChangedListener(this)
                    binding.phoneNumber.isCursorVisible=true
                    binding.phoneNumber.setText(editable.toString())
                    binding.phoneNumber.setSelection(binding.phoneNumber.text!!.length)
                    binding.phoneNumber.addTextChangedListener(this)
                }
            }
        })

    }
    private fun showProgress() {
        customProgressDialog.show()
    }

    private fun dismissProgress() {
        // The isShowing check makes repeated status codes harmless when no dialog is up.
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    private fun setAdjustPan() {
        // Pan mode is set while this screen is active. Status 129 and onStop switch the window
        // back to resize.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    private fun setAdjustResize() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onStop() {
        super.onStop()
        setAdjustResize()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so views are not held after the view is destroyed. Any later binding
        // access throws.
        _binding = null
    }

    override fun onSpinnerClosed(spin: Spinner) {
        // Restores the drop-down arrow drawable when the country list closes.
        binding.addSpinnerImage.setBackgroundResource(R.drawable.auth_drop_down_spinner)
    }
}
