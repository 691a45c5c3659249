/*
 * Runs the sign-in screen: it reads a username and password, enables sign-in only when both are
 * filled, and sends the trimmed values to an activity-scoped LoginViewModel. Status codes and an
 * auth-status intent from that view model come back through LiveData observers, which show
 * dialogs, inline errors and the progress dialog. The terms and privacy links and the
 * locked-account link drive an embedded WebView and the toolbar by posting status codes back into
 * the same view model. customProgressDialog is rebuilt by showProgressDialog and then shown or
 * dismissed, so every showProgress call must come after at least one showProgressDialog. A hidden
 * environment spinner appears after repeated logo taps.
 */
package login

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputEditText
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.etext.R

import app.analytics3.AnalyticsEvents
import auth.AccountStatus
import auth.AuthAccountManager
import auth.binding.LoginEtextGlobalBinding
import app.dialog.MessageDialogFragment
import auth.env.EnvironmentConfig
import net.ellazo.SessionManager
import app.util4.clearWebViewData
import app.util4.createMessageDialog
import app.util4.hasEmailApp
import app.util4.hideView
import app.util4.invisibleView
import app.util4.logDebug
import app.util4.setOnDoneAction
import app.util4.setToolbarTitle
import app.util4.showDialogFragment
import app.util4.showView
import auth.login.viewmodel.LoginViewModel

import java.util.Locale

class LoginFragment : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * Counts logo taps toward the environment spinner. setupListeners resets it to 0, and
     * showEnvironmentSpinner compares it with RETRY_COUNT_CONST.
     */
    private var retryCount = 0
    private lateinit var binding: LoginEtextGlobalBinding
    private lateinit var viewModel: LoginViewModel
    /**
     * Replaced on every showProgressDialog call. showProgress, dismissProgress and the WebView
     * client always act on the most recent instance.
     */
    private lateinit var customProgressDialog: Dialog
    private lateinit var webView: WebView

    companion object {
        private const val TAG = "LoginFragmentEtextGlobal"
        private const val RETRY_COUNT_CONST = 7
    }

    private fun bindWebView() {
        webView = binding.authLoginWebViewEtext
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AuthenticationActivity).binding.toolBarBinding.toolbar.hideView()
        // Scoped to the activity, so this fragment shares one LoginViewModel with anything else in
        // the same activity that requests it.
        viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
        bindWebView()
        setupListeners()
        observeViewModel()
        setupSignInHelp()
        showProgressDialog()
        setupTermsLinks()
        viewModel.saveBundle(AnalyticsEvents.loginPageBundle(requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginEtextGlobalBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Positions line up with EnvironmentConfig.environments because showEnvironmentSpinner builds
     * the adapter from that same list. The text color is reapplied to the selected view on every
     * selection.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        ((binding.environmentSelectionSpinner?.selectedView as? TextView))?.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.text)
        )
        if (EnvironmentConfig.environments[position] == EnvironmentConfig.getCurrentEnvironment()) return
        // Switching environment also resets the session manager, so state from the previous
        // environment is not carried over.
        EnvironmentConfig.initialize(context, position)
        SessionManager.reset()
    }

    override fun onResume() {
        super.onResume()
        resetSoftInputMode()
    }

    override fun onStop() {
        super.onStop()
        // Restores resize mode when the screen is no longer visible, undoing the pan mode that
        // onResume sets.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * Pans the window instead of resizing it while the keyboard is shown on this screen.
     */
    private fun resetSoftInputMode() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    private fun observeViewModel() {
        // Maps each posted status code to a UI reaction. Codes with no branch, such as 116 posted
        // by openHelpPage, fall through to dismissProgress at the end like every other code.
        viewModel.getStatusCode().observe(viewLifecycleOwner) { statusCode ->
            when (statusCode) {
                // Shows a dialog with an empty title and the bad-gateway text under the tag
                // "server_error".
                500 -> {
                    val message = getString(R.string.http_bad_gateway_description)
                    showDialogFragment(
                        MessageDialogFragment.newInstance("", message),
                        "server_error"
                    )
                }
                109 -> {
                    val title = getString(R.string.http_network_error)
                    val message = getString(R.string.http_check_network_conn)
                    showDialogFragment(
                        MessageDialogFragment.newInstance(title, message),
                        "offline_dialog"
                    )
                }
                // Shows the error inline instead of in a dialog and moves focus to the username
                // field. The button's content description is set to the error text and cleared
                // within the same pass, so afterwards it is empty.
                104 -> {
                    binding.signInEnable.contentDescription = getString(R.string.auth_sign_in_error)
                    binding.tvSignInErrorMsg.text = getString(R.string.auth_sign_in_error)
                    binding.tvSignInErrorMsg.showView()
                    binding.tvUserName.requestFocus()
                    binding.signInEnable.contentDescription = ""
                }
                121 -> {
                    val title = getString(R.string.http_auth_failed)
                    // Joins the two strings directly, with no separator added here. Codes 109, 121
                    // and 122 all use the "offline_dialog" tag.
                    val message = getString(R.string.http_unknown_failure) + getString(R.string.http_try_again)
                    showDialogFragment(
                        MessageDialogFragment.newInstance(title, message),
                        "offline_dialog"
                    )
                }
                -1 -> {
                    dismissProgress()
                    webView.stopLoading()
                }
                122 -> {
                    val title = getString(R.string.http_auth_failed)
                    val message = getString(R.string.http_try_again)
                    showDialogFragment(
                        MessageDialogFragment.newInstance(title, message),
                        "offline_dialog"
                    )
                }
                128 -> showAccountLockedMessage()
                130 -> logDebug(TAG, "Policy Available")
                105 -> logDebug(TAG, "Login Successful")
                133 -> logDebug(TAG, "On boarding finish from receiver")
                117 -> {
                    // Reverses what openHelpPage and loadWebPage did: hides the WebView and makes
                    // the toolbar invisible so it still keeps its layout space.
                    webView.hideView()
                    (activity as AuthenticationActivity).binding.toolBarBinding.toolbar.invisibleView()
                    logDebug(TAG, "Terms & Policy Closed")
                }
            }
            dismissProgress()
        }
        viewModel.getAuthStatusIntent().observe(viewLifecycleOwner) { intent ->
            if (intent != null) {
                // A missing extras bundle or key gives "", which never matches LOGIN_SUCCESS, so
                // only a successful login shows the syncing dialog.
                val statusType = intent.extras?.getString("auth_account_status_type") ?: ""
                if (statusType == AccountStatus.LOGIN_SUCCESS.name) {
                    showProgressDialog(getString(R.string.syncing))
                    showProgress()
                }
            }
        }
    }

    private fun setupListeners() {

        binding.signInEnable.setOnClickListener {
            // Both fields must be non-empty. The dialog is rebuilt with the "authenticating" text
            // before showProgress, so that text is the one shown.
            if (!binding.etUsername.text.isNullOrEmpty() && !binding.etPassword.text.isNullOrEmpty()) {
                binding.tvSignInErrorMsg.hideView()
                showProgressDialog(resources.getString(R.string.authenticating))
                showProgress()
                viewModel.signIn(
                    binding.etUsername.text.toString().trim(),
                    binding.etPassword.text.toString().trim()
                )
            }
        }
        binding.tvSignInHelp?.setOnClickListener {
            viewModel.navigateToSignInHelp()
        }

        retryCount = 0
        // The logo listener is only attached when environment switching is enabled; otherwise taps
        // do nothing.
        if (EnvironmentConfig.isEnabled) {
            binding.imgLogo.setOnClickListener {
                showEnvironmentSpinner()
            }
        }
        binding.passwordVisibilityToggle?.setOnClickListener {
            setPasswordVisible(
                with(binding.etPassword.inputType) {
                    // True when the field is currently visible, which re-masks it.
                    // TEXT|VISIBLE_PASSWORD gives true, so the field is hidden; TEXT|PASSWORD
                    // gives false, so it is shown.
                    this != (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) &&
                        this != InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            )
        }
        binding.etPassword.setOnFocusChangeListener { _, hasFocus -> onPasswordFocusChanged(hasFocus) }
        binding.etPassword.setOnDoneAction {
            // Same checks as the sign-in button, but signIn is called before the progress dialog
            // is built and shown.
            if (!binding.etUsername.text.isNullOrEmpty() && !binding.etPassword.text.isNullOrEmpty()) {
                binding.tvSignInErrorMsg.hideView()
                viewModel.signIn(
                    binding.etUsername.text.toString().trim(),
                    binding.etPassword.text.toString().trim()
                )
                showProgressDialog(resources.getString(R.string.authenticating))
                showProgress()
            }
        }

        // The fragment watches both fields, so onTextChanged recomputes the button's enabled state
        // after every edit to either one.
        binding.etUsername.addTextChangedListener(this)
        binding.etPassword.addTextChangedListener(this)

    }


    /**
     * Shows the environment selection spinner once the logo has been tapped enough times.
     */
    private fun showEnvironmentSpinner() {
        // Starting from 0, taps 1 to 7 only raise the counter to 7; the eighth and every later tap
        // builds and shows the spinner.
        if (retryCount < RETRY_COUNT_CONST) {
            retryCount++
        } else {
            val dataAdapter = ArrayAdapter(
                activity!!,
                android.R.layout.simple_spinner_item,
                EnvironmentConfig.environments.map { it.value }
            )
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.environmentSelectionSpinner.adapter = dataAdapter
            // The spinner reports its selection once without a user choice: it starts at the current
            // environment, which onItemSelected leaves as it is.
            binding.environmentSelectionSpinner.setSelection(EnvironmentConfig.environments.indexOf(EnvironmentConfig.getCurrentEnvironment()))
            binding.environmentSelectionSpinner.showView()
            binding.environmentSelectionSpinner.onItemSelectedListener = this@LoginFragment
        }
    }

    private fun showAccountLockedMessage() {
        // The link clears the form, posts -1, which stops the WebView and progress, and then posts
        // flow step 3.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(tv: View) {
                resetFields()
                viewModel.postStatusCode(-1)
                viewModel.postFlowStep(3)
            }
        }
        val text: String = getString(R.string.account_locked_message)
        // The link starts two characters after the first comma. For "Locked, reset here", the
        // comma is at 6, so "reset here" from index 8 becomes the link. Without a comma, indexOf
        // gives -1, so the link starts at 1.
        val numberOfCharBeforeHyperLink = text.indexOf(",") + 2
        val numberOfCharAfterHyperLink = text.length
        val spanTxt = SpannableString(text)
        // The Italian message starts its link at a fixed offset
        spanTxt.setSpan(
            UnderlineSpan(),
            if (Locale.getDefault().language == "it") 73 else numberOfCharBeforeHyperLink,
            numberOfCharAfterHyperLink,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanTxt.setSpan(
            clickableSpan,
            if (Locale.getDefault().language == "it") 73 else numberOfCharBeforeHyperLink,
            numberOfCharAfterHyperLink,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvSignInErrorMsg.text = spanTxt
        binding.tvSignInErrorMsg.movementMethod = LinkMovementMethod.getInstance()
        binding.tvSignInErrorMsg.showView()
    }

    private fun resetFields() {
        // Clearing the fields fires the shared watcher, so onTextChanged disables the sign-in
        // button.
        binding.tvSignInErrorMsg.text = ""
        binding.etUsername.setText("")
        binding.etPassword.setText("")
    }

    override fun afterTextChanged(text: Editable?) {
        // Both fields share this watcher, but only the password is trimmed. The setText below
        // fires the watcher again, and that pass finds nothing to trim, so it does not loop.
        // Trailing whitespace is kept while typing so that a space can be followed by more
        // characters.
        binding.etPassword.trimPasswordField(binding.etPassword.text.toString().trimEnd())
    }

    /**
     * Null or blank input is left as it is, so a password made only of spaces is never rewritten.
     * The caller passes the trimEnd value, so only leading whitespace changes the text. " abc "
     * becomes " abc", then "abc", and the field is set with the cursor at the end. "abc " becomes
     * "abc" and stays unchanged.
     */
    private fun TextInputEditText.trimPasswordField(etPassword: String?) {
        if (!etPassword.isNullOrBlank()) {
            val trimmedText = etPassword.trim()
            if (etPassword != trimmedText) {
                setText(trimmedText)
                setSelection(trimmedText.length)
            }
        }
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        // Both texts are dereferenced with !!, so this relies on both fields always having an
        // Editable.
        binding.signInEnable.isEnabled =
            binding.etUsername.text!!.isNotEmpty() && binding.etPassword.text!!.isNotEmpty()
    }

    private fun showProgress() {
        // Skipped while the activity is finishing. customProgressDialog must already be
        // initialized here.
        if (!activity!!.isFinishing) {
            customProgressDialog.show()
        }
    }

    private fun dismissProgress() {
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    private fun setupSignInHelp() {
        // The help link only becomes visible when forgot-password is enabled; the layout
        // adjustment below runs either way.
        if (AuthAccountManager.isForgotPasswordEnabled) {
            binding.tvSignInHelp.showView()
        }
        updateSignInHelpLayout()

    }

    private fun updateSignInHelpLayout() {
        // In offline mode outside debug, it copies the current constraint parameters, keeping
        // their constraints, and only widens the view to full width with centered text.
        if (!AuthAccountManager.isDebugMode && AuthAccountManager.isOfflineMode) {
            val layoutParams = ConstraintLayout.LayoutParams(
                binding.tvSignInHelp.layoutParams as ConstraintLayout.LayoutParams
            ).apply {
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
            binding.tvSignInHelp.layoutParams = layoutParams
            binding.tvSignInHelp.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    private fun setupTermsLinks() {
        val clickableTermsOfUse: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.typeface = Typeface.DEFAULT_BOLD
                // Both links are drawn bold in the button color without underline; the two spans
                // differ only in title and URL.
                ds.color = ContextCompat.getColor(requireContext(), R.color.btn_color)
            }

            override fun onClick(widget: View) {
                // The terms link loads AuthAccountManager.logoutUrl; !! throws if it is null.
                openTermsPage(
                    resources.getString(R.string.auth_terms_of_use),
                    AuthAccountManager.logoutUrl!!
                )
            }
        }
        val clickablePrivacyPolicy: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.color = ContextCompat.getColor(requireContext(), R.color.btn_color)
            }

            override fun onClick(widget: View) {
                // The privacy link loads AuthAccountManager.loginUrl, also with !!.
                openTermsPage(
                    resources.getString(R.string.auth_privacy_policy),
                    AuthAccountManager.loginUrl!!
                )
            }
        }
        applyClickableSpans(
            binding.tvTermsOfUsePrivacy, arrayOf(
                getString(R.string.terms_of_use),
                getString(R.string.privacy_notice)
            ), arrayOf(clickableTermsOfUse, clickablePrivacyPolicy)
        )
    }

    private fun applyClickableSpans(
        textView: TextView,
        text: Array<String>,
        clickableSpans: Array<ClickableSpan>
    ) {
        // The sentence always comes from the format resource. The text array is only used to find
        // where each label sits inside it.
        val sText = String.format(
            getString(R.string.terms_of_use_privacy_notice),
            getString(R.string.terms_of_use),
            getString(R.string.acknowledge_our),
            getString(R.string.privacy_notice)
        )
        val spanTxt = SpannableString(sText)
        for ((j, value) in text.withIndex()) {
            // Uses the first occurrence of each label; clickableSpans[j] goes on text[j]. If a
            // label is missing from the sentence, indexOf returns -1 and setSpan throws
            // IndexOutOfBoundsException.
            val spanStartIndex = spanTxt.indexOf(value)
            spanTxt.setSpan(
                clickableSpans[j],
                spanStartIndex,
                spanStartIndex + value.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Without LinkMovementMethod, taps would not reach the ClickableSpan onClick handlers.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spanTxt, TextView.BufferType.SPANNABLE)
    }

    private fun openTermsPage(title: String, url: String) {
        // Order matters: status 116 is posted and the toolbar is shown first, then a fresh dialog
        // is built so the WebView client's showProgress shows it. The fields are cleared last.
        openHelpPage(title)
        showProgressDialog()
        loadWebPage(url)
        resetFields()
    }

    private fun openHelpPage(title: String, readMorePage: Int = 116) {
        viewModel.postStatusCode(readMorePage)
        (activity as AuthenticationActivity).binding.toolBarBinding.toolbar.showView()
        setToolbarTitle(title)
    }

    private fun loadWebPage(URL: String?) {
        // Clears earlier WebView data before installing the client and settings, then loads the
        // URL; URL!! throws on null.
        webView.clearWebViewData()
        webView.showView()
        webView.webViewClient = LoginWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.settings.allowFileAccess = true
        webView.loadUrl(URL!!)
        webView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    private fun onPasswordFocusChanged(hasFocus: Boolean) {
        // Losing focus with an empty field hides the toggle and re-masks the password, so the next
        // entry starts hidden. With text present, the toggle stays visible.
        if (hasFocus) {
            binding.passwordVisibilityToggle.showView()
        } else {
            if (binding.etPassword.text.isNullOrEmpty()) {
                binding.passwordVisibilityToggle.hideView()
                binding.passwordVisibilityToggle.setImageResource(R.drawable.ic_visible_on)
                setPasswordVisible(true)
            } else {
                binding.passwordVisibilityToggle.showView()
            }
        }
    }

    private fun setPasswordVisible(hidePassword: Boolean) {
        // true masks with TEXT|PASSWORD; false shows with TEXT|VISIBLE_PASSWORD. The icon and
        // content description follow the same flag.
        val currentInputType =
            InputType.TYPE_CLASS_TEXT or if (hidePassword) InputType.TYPE_TEXT_VARIATION_PASSWORD else InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        binding.etPassword.inputType = currentInputType
        binding.passwordVisibilityToggle.setImageResource(
            if (hidePassword) R.drawable.ic_visible_on
            else R.drawable.ic_visibility_off
        )
        binding.passwordVisibilityToggle.contentDescription = getString(
            if (hidePassword) R.string.visible_toggle else R.string.invisible_toggle
        )
        with(binding.etPassword) {
            // After each inputType change, the cursor is moved to the end of the text and the
            // sans-serif typeface is set again.
            setSelection(text?.length ?: 0)
            typeface = Typeface.SANS_SERIF
        }
    }

    private fun showProgressDialog(message: String = "") {
        // Only builds the dialog, without showing it. Callers pair it with showProgress when the
        // dialog must appear.
        customProgressDialog = createMessageDialog(activity!!, message)
    }

    private inner class LoginWebViewClient : WebViewClient() {
        /**
         * Always returns true, so the WebView never navigates by itself. mailto links open only if
         * an email app exists, tel links open the dialer, and any other URL is loaded into the
         * same WebView. A null url throws at url!!.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url!!.startsWith("mailto:")) {
                if (requireContext().hasEmailApp())
                    requireContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } else if (url.startsWith("tel:")) {
                requireContext().startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            } else {
                view?.loadUrl(url)
                logDebug(TAG, url)
            }
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Progress is tied to page loads: onPageStarted shows the current dialog and
            // onPageFinished dismisses it.
            dismissProgress()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgress()
        }

    }


}
