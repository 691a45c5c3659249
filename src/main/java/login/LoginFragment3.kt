/*
 * Runs a sign-in screen with two paths. One is a username and password form whose trimmed values
 * go to LoginViewModel.signIn. The other is a WebView flow whose redirect URLs are scanned for
 * cookie values, which are then passed to refreshWebToken. The view model answers through
 * LiveData: integer status codes choose dialogs, inline errors or closing of the web view, an
 * auth-status intent starts a syncing progress dialog, and a loading flag opens the internal user
 * page. The progressDialog field is rebuilt for each message and then shown or dismissed by page
 * events and status codes, while tokenHandled latches once a usable cookie is found.
 */
package login

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Annotation
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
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

import app.dialog.ConfirmDialogFragment
import app.dialog.MessageDialogFragment
import app.util4.clearWebViewData
import app.util4.createMessageDialog
import app.util4.hasCookie
import app.util4.hasEmailApp
import app.util4.hideView
import app.util4.isValidEmail
import app.util4.logDebug
import app.util4.setOnDoneAction
import app.util4.setToolbarTitle
import app.util4.showDialogFragment
import app.util4.showView

import app.analytics3.AnalyticsEvents
import auth.AccountStatus
import auth.AuthAccountManager
import auth.binding.LoginMojoFragmentBinding
import auth.env.EnvironmentConfig
import auth.login.viewmodel.LoginViewModel
import net.ellazo.SessionManager

import java.util.Locale

/**
 * User Interface for the Mojo sign on process; reads the session info from the cookies of the web view's redirect URLs.
 */
class LoginFragment3 : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher {
    private lateinit var binding: LoginMojoFragmentBinding
    private lateinit var viewModel: LoginViewModel
    /**
     * Counts logo taps toward revealing the environment spinner; setupClickListeners resets it to
     * 0.
     */
    private var envTapCount = 0
    private lateinit var webView: WebView
    /**
     * Lateinit, so it must be created by showProgressDialogWithMessage before showProgressDialog
     * or dismissProgressDialog touch it; onActivityCreated does this for the first time.
     */
    private lateinit var progressDialog: Dialog
    /**
     * Set to true only in handleRedirectUrl and never set back to false in this class, so later
     * page loads neither reparse cookies nor show the progress dialog, and leaving the username
     * field no longer runs onEmailEntered.
     */
    private var tokenHandled = false

    /**
     * Called from onPageFinished for each loaded URL; url must be non-null because of the !! here.
     */
    private fun handleRedirectUrl(url: String?) {
        if (url!!.hasCookie() && !tokenHandled) {
            val tokenInfo = arrayOf(EnvironmentConfig.cookieName, EnvironmentConfig.regionName)
            val parsedToken = viewModel.getCookieInfo(url, tokenInfo)
            // The token is used only when both the refresh token and the routing region are
            // present; otherwise later redirects get another chance.
            if (parsedToken != null && !parsedToken.refreshToken.isNullOrEmpty() && !parsedToken.routingRegion.isNullOrEmpty()) {
                tokenHandled = true
                // Loading is stopped before the token refresh so the web view does not keep moving
                // through further redirects.
                webView.stopLoading()
                viewModel.refreshWebToken(parsedToken, requireContext())
            }
        }
    }

    private fun trimPasswordField(inputPassword: TextInputEditText, password: String?) {
        // Blank or null input is left as it is, so a field of only spaces is not emptied here.
        if (password != null && !password.isBlank()) {
            val newPassword = password.trim()
            // Rewriting only on a real change stops setText from starting another afterTextChanged
            // cycle; on that second pass the strings match and nothing happens.
            if (password != newPassword) {
                inputPassword.setText(newPassword)
                // setText puts the cursor at the start, so it is moved back to the end.
                inputPassword.setSelection(newPassword.length)
            }
        }
    }

    private fun onEmailEntered(email: String) {
        // The email must contain the domain text, in any letter case, and must also pass
        // isValidEmail before the confirm dialog is shown under the "user_types" tag.
        if (email.isNotEmpty() && email.contains("publisher.example", ignoreCase = true) && email.isValidEmail()) {
            showDialogFragment(this, ConfirmDialogFragment.newInstance(), "user_types")
        }
    }

    private fun dismissProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Hides both the web view and the activity's toolbar, which openWebPage showed; this assumes
     * the host activity is an AuthenticationActivity.
     */
    private fun hideLoginHelpToolbar() {
        webView.hideView()
        (activity as AuthenticationActivity).binding.toolBarBinding.toolbar.hideView()
    }

    private fun updateViewVisibility() {
        val authAccountManager = AuthAccountManager
        if (authAccountManager.isDebugMode) {
            binding.tvCreateAccount.showView()
        }
        if (authAccountManager.isLogoutPending) {
            binding.tvSignInHelp.showView()
        }
        adjustSignInHelpLayout()
        if (authAccountManager.isOfflineMode) {
            binding.tvAgreeTermsOfUse?.showView()
        }
        // Taken together with the next check, pikeSymbol is hidden only when exactly one of the
        // two flags is set: debug true and logout false hides it, while both true hides it and
        // then shows it again.
        if (authAccountManager.isDebugMode || authAccountManager.isLogoutPending) {
            binding.pikeSymbol?.hideView()
        }
        if (authAccountManager.isDebugMode && authAccountManager.isLogoutPending) {
            binding.pikeSymbol?.showView()
        }
        if (authAccountManager.isHideHeader) {
            binding.signUpEnable?.showView()
        }
    }

    private fun setPasswordMasked(masked: Boolean) {
        // Only the variation bit differs, and the toggle listener below relies on that exact value
        // to tell the masked state apart.
        val inputType =
            InputType.TYPE_CLASS_TEXT or (if (masked) InputType.TYPE_TEXT_VARIATION_PASSWORD else InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        binding.etPassword.inputType = inputType
        val iconId =
            if (masked) R.drawable.ic_mojo_password_on else R.drawable.ic_mojo_password_off
        binding.passwordVisibilityToggle.setImageResource(iconId)
        binding.passwordVisibilityToggle.contentDescription =
            if (masked) getString(R.string.visible_toggle) else getString(R.string.invisible_toggle)
        // Changing inputType can move the cursor, so it is put back at the end of the current text
        // (0 when the text is null).
        binding.etPassword.setSelection(binding.etPassword.text?.length ?: 0)
        // The password variation changes the field's typeface, so it is reset so that both states
        // show the same font.
        binding.etPassword.typeface = Typeface.SANS_SERIF
    }

    private fun updatePasswordToggle(hasFocus: Boolean) {
        if (hasFocus) {
            binding.passwordVisibilityToggle.showView()
        } else if (binding.etPassword.text.isNullOrEmpty()) {
            binding.passwordVisibilityToggle.hideView()
            binding.passwordVisibilityToggle.setImageResource(R.drawable.ic_mojo_password_on)
            setPasswordMasked(true)
        } else {
            binding.passwordVisibilityToggle.showView()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(url: String?) {
        // Clears earlier web data before each page opens, then shows the view and sets the client
        // that tracks progress and redirects.
        webView.clearWebViewData()
        webView.showView()
        webView.webViewClient = AuthWebViewClient()
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.allowFileAccess = true
        // url must be non-null; openUrlIfPresent filters out null, but the TermsClickSpan path
        // relies on its own !! check.
        webView.loadUrl(url!!)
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

    private fun adjustSignInHelpLayout() {
        if (!AuthAccountManager.isDebugMode) { // debug mode
            // Copies the existing ConstraintLayout params so the constraints stay, then changes
            // only the size; the cast needs the view's parent to be a ConstraintLayout.
            val layoutParams = ConstraintLayout.LayoutParams(
                binding.tvSignInHelp.layoutParams as ConstraintLayout.LayoutParams
            ).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            binding.tvSignInHelp.layoutParams = layoutParams
            binding.tvSignInHelp.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    private fun setupClickListeners() {
        binding.signInEnable.setOnClickListener {
            // An empty field shows the inline error instead of calling signIn, and no progress
            // dialog appears.
            if (binding.etUsername.text.isNullOrEmpty() || binding.etPassword.text.isNullOrEmpty()) {
                binding.tvSignInErrorMsg.showView()
            } else {
                binding.tvSignInErrorMsg.hideView()
                // The dialog is rebuilt with the authenticating text before it is shown; the
                // observer dismisses it when the next status code arrives.
                showProgressDialogWithMessage(getString(R.string.authenticating))
                showProgressDialog()
                viewModel.signIn(binding.etUsername.text.toString().trim(), binding.etPassword.text.toString().trim())
            }
        }
        binding.tvSignInHelp?.setOnClickListener {
            viewModel.navigateToSignInHelp()
        }
        binding.tvAgreeTermsOfUse?.setOnClickListener {
            // Posts -1 first, which dismisses any progress dialog and stops the web view, then
            // openWebPage posts 116.
            viewModel.postStatusCode(-1)
            openUrlIfPresent(getString(R.string.pearson_terms_of_use_label), AuthAccountManager.logoutUrl, 116)
        }
        binding.tvCreateAccount?.setOnClickListener {
            viewModel.navigateToCreateAccount()
        }
        envTapCount = 0
        if (EnvironmentConfig.isEnabled) {
            // The tap listener is attached only when EnvironmentConfig.isEnabled, so the spinner
            // can't appear otherwise.
            binding.imgLogo.setOnClickListener {
                toggleEnvironmentSelector()
            }
        }

        binding.passwordVisibilityToggle?.setOnClickListener {
            val inputFlags = binding.etPassword.inputType
            // Passes false (unmask) when the current type is the masked one, with or without the
            // text class bit, and passes true (mask) for any other type.
            setPasswordMasked(!(inputFlags == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) || inputFlags == InputType.TYPE_TEXT_VARIATION_PASSWORD))
        }

        binding.etUsername.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !tokenHandled) {
                onEmailEntered(binding.etUsername.text.toString())
            }
        }

        binding.etPassword.setOnFocusChangeListener { _, hasFocus ->
            updatePasswordToggle(hasFocus)
        }

        binding.etPassword.setOnDoneAction {
            // Unlike the sign-in button, empty fields here return silently with no error message,
            // and signIn is called before the progress dialog is shown.
            if (binding.etUsername.text.isNullOrEmpty() || binding.etPassword.text.isNullOrEmpty()) return@setOnDoneAction
            binding.tvSignInErrorMsg.hideView()
            viewModel.signIn(binding.etUsername.text.toString().trim(), binding.etPassword.text.toString().trim())
            showProgressDialogWithMessage(getString(R.string.authenticating))
            showProgressDialog()
        }
        binding.signUpEnable?.setOnClickListener {
            viewModel.clearSession()
        }
        // The fragment is the TextWatcher for both fields, so an edit in either one re-evaluates
        // the button state and runs the password trim.
        binding.etUsername.addTextChangedListener(this)
        binding.etPassword.addTextChangedListener(this)
    }


    private fun observeViewModel() {
        // React to the status codes posted by the view model
        viewModel.getStatusCode().observe(viewLifecycleOwner) { status: Int? ->
            when (status) {
                // Each code picks one action, and the shared dismissProgressDialog after the when
                // runs for every code, including ones not listed.
                109 -> showDialogFragment(
                    this,
                    MessageDialogFragment.newInstance(
                        getString(R.string.http_network_error),
                        getString(R.string.http_check_network_conn)
                    ),
                    "offline_dialog"
                )

                500 -> showDialogFragment(
                    this,
                    MessageDialogFragment.newInstance(
                        "",
                        getString(R.string.http_bad_gateway_description)
                    ),
                    "server_error"
                )

                105 -> {
                    logDebug("LoginFragmentMojo", "Login Successful")
                }

                121 -> {
                    val header = getString(R.string.http_auth_failed)
                    val title = header
                    val unknownFailure = getString(R.string.http_unknown_failure)
                    val tryAgain = getString(R.string.http_try_again)
                    // The two strings are joined directly, with no separator added.
                    val message = unknownFailure + tryAgain
                    showDialogFragment(
                        this,
                        MessageDialogFragment.newInstance(title, message),
                        "offline_dialog"
                    )
                }

                104 -> {
                    val id = R.string.auth_sign_in_error
                    // The error text is set as the button's content description and then cleared
                    // again before this branch ends.
                    binding.signInEnable.contentDescription = getString(id)
                    binding.tvSignInErrorMsg.text = getString(id)
                    binding.tvSignInErrorMsg.showView()
                    binding.tvUserName.requestFocus()
                    binding.signInEnable.contentDescription = ""
                }
                128 -> {
                    showAccountLockedMessage()
                }

                122 -> {
                    val id = R.string.http_auth_failed
                    val title = getString(id)
                    val message = getString(R.string.http_try_again)
                    showDialogFragment(
                        this,
                        MessageDialogFragment.newInstance(title, message),
                        "offline_dialog"
                    )
                }

                130 -> {
                    logDebug("LoginFragmentMojo", "Policy Available")
                }

                117 -> {
                    hideLoginHelpToolbar()
                    logDebug("LoginFragmentMojo", "Terms & Policy Closed")
                }

                140 -> {
                    hideLoginHelpToolbar()
                    logDebug("LoginFragmentMojo", "Terms & Policy Closed")
                }

                133 -> {
                    logDebug("LoginFragmentMojo", "On boarding finish from receiver")
                }

                -1 -> {
                    dismissProgressDialog()
                    webView.stopLoading()
                }

            }
            dismissProgressDialog()
        }
        viewModel.getAuthStatusIntent().observe(viewLifecycleOwner) {
            if (it != null) {
                // A missing extra becomes an empty string, which never matches LOGIN_SUCCESS, so
                // no syncing dialog appears.
                val statusType = it.extras?.getString("auth_account_status_type") ?: ""
                if (statusType == AccountStatus.LOGIN_SUCCESS.name) {
                    showProgressDialogWithMessage(getString(R.string.syncing))
                    showProgressDialog()
                }
            }
        }
        // Only true opens the internal user page with code 139; onPageFinished later posts false
        // through setLoading.
        viewModel.getLoading().observe(viewLifecycleOwner) { loading: Boolean? ->
            if (loading == true) {
                openUrlIfPresent(
                    resources.getString(R.string.auth_sign_in),
                    EnvironmentConfig.internalUserURL,
                    139
                )
            }
        }
    }


    /**
     * Unlike the view's own click listener, which goes through openUrlIfPresent, this span
     * requires logoutUrl to be non-null.
     */
    private inner class TermsClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            openWebPage(
                getString(R.string.pearson_terms_of_use_label),
                AuthAccountManager.logoutUrl!!,
                116
            )
        }
    }

    private fun setupTermsText() {
        val termsClickHandler = TermsClickSpan()
        // getText keeps the string resource's Annotation spans, which mark the range that becomes
        // the link.
        val termsTextSub = getText(R.string.agree_to_our_terms_of_use)
        val spanned = SpannedString(termsTextSub)
        val spans = spanned.getSpans(0, spanned.length, Annotation::class.java)
        val termsText = SpannableString(spanned)


        for (span in spans) {
            // Only the annotation with key policy and value terms_of_use gets the click, underline
            // and white color spans, all over the same range.
            if (span.key == "policy" && span.value == "terms_of_use") {
                span.let {
                    termsText.setSpan(termsClickHandler, spanned.getSpanStart(it), spanned.getSpanEnd(it), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    termsText.setSpan(UnderlineSpan(), spanned.getSpanStart(it), spanned.getSpanEnd(it), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    termsText.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(requireContext(), R.color.white)
                        ),
                        spanned.getSpanStart(it),
                        spanned.getSpanEnd(it),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        binding.tvAgreeTermsOfUse?.text = termsText
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        binding.tvAgreeTermsOfUse?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun toggleEnvironmentSelector() {
        // The first seven taps only raise the count from 0 to 7; the eighth tap and every tap
        // after it build and show the spinner.
        if (envTapCount < 7) {
            envTapCount++
            return
        }
        val environmentNames = EnvironmentConfig.environments.map { it.value }
        val adapter = ArrayAdapter<Any?>(activity!!, android.R.layout.simple_spinner_item, environmentNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.environmentSelectionSpinner.adapter = adapter
        // The spinner reports its selection once without a user choice: it starts at the current
        // environment, which onItemSelected leaves as it is.
        binding.environmentSelectionSpinner.setSelection(EnvironmentConfig.environments.indexOf(EnvironmentConfig.getCurrentEnvironment()))
        binding.environmentSelectionSpinner.showView()
        binding.environmentSelectionSpinner.onItemSelectedListener = this
    }

    private fun showAccountLockedMessage() {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.postStatusCode(-1)
                viewModel.postFlowStep(3)
            }
        }
        val message = getString(R.string.account_locked_message)
        // The link starts two characters after the first comma; with no comma, indexOf gives -1,
        // so the span starts at 1.
        val startIndex = message.indexOf(",") + 2
        val endIndex = message.length
        val italian = Locale.getDefault().language == "it"
        // For the Italian locale the span starts at the fixed offset 73 instead, which needs the
        // message to have more than 73 characters.
        val codeIndex = if (italian) 73 else startIndex
        val lockedMessage = SpannableString(message)
        lockedMessage.setSpan(UnderlineSpan(), codeIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Tapping the underlined part posts -1, which closes the progress dialog and stops the web
        // view, then posts flow step 3.
        lockedMessage.setSpan(clickableSpan, codeIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvSignInErrorMsg.text = lockedMessage
        binding.tvSignInErrorMsg.movementMethod = LinkMovementMethod.getInstance()
        binding.tvSignInErrorMsg.showView()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AuthenticationActivity).binding.toolBarBinding.toolbar.hideView()
        // Scoped to the activity, so the view model is shared with the host activity and its other
        // fragments.
        viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
        // bindWebView must come before anything that touches the lateinit webView, and the
        // listeners and observers need viewModel to be set first.
        bindWebView()
        setupClickListeners()
        observeViewModel()
        updateViewVisibility()
        setupTermsText()
        // Creates the first progress dialog, with an empty message, without showing it, so the
        // lateinit field is set.
        showProgressDialogWithMessage()
        viewModel.saveBundle(AnalyticsEvents.loginPageBundle(requireContext()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LoginMojoFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Each selection recolors the chosen item's text.
        val spinnerView = binding.environmentSelectionSpinner?.selectedView
        if (spinnerView is TextView) {
            spinnerView.setTextColor(ContextCompat.getColor(requireContext(), R.color.text))
        }
        // Choosing the environment that is already active does nothing more, so the first callback
        // does not reset the session.
        if (EnvironmentConfig.environments[position] == EnvironmentConfig.getCurrentEnvironment()) return
        // Switching environments reinitialises the config for the new position and resets
        // SessionManager.
        EnvironmentConfig.initialize(context, position)
        SessionManager.reset()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onResume() {
        super.onResume()
        // The window pans while this screen is resumed, and onStop puts back resize mode.
        setSoftInputPan()
    }

    override fun onStop() {
        super.onStop()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    private fun setSoftInputPan() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The button is enabled only when both fields are non-empty; this is checked on every
        // change to either field.
        binding.signInEnable.isEnabled = !(binding.etUsername.text!!.isEmpty() || binding.etPassword.text!!.isEmpty())
    }

    override fun afterTextChanged(s: Editable?) {
        val mInputPassword = binding.etPassword
        // Trace: "ab " becomes "ab", which already equals its trim, so the field keeps its
        // trailing space; " ab " becomes " ab", which trims to "ab", so the field is rewritten to
        // "ab" and loses both spaces.
        val password = binding.etPassword.text.toString().trimEnd()
        // Only the password is trimmed as it is typed, and only of leading spaces, so that a space
        // can be followed by more characters. The username is trimmed only at sign-in.
        trimPasswordField(mInputPassword, password)
    }

    private fun bindWebView() {
        webView = binding.authLoginWebViewMojo
    }

    // Web
    private inner class AuthWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Every finished page closes the dialog, even before any token is found.
            dismissProgressDialog()
            view?.let {
                viewModel.setLoading(false)
                handleRedirectUrl(url)
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // The dialog is not shown again once the token has been handled, since the refresh is
            // already under way.
            if (!tokenHandled) {
                showProgressDialog()
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Always returns true, so the web view never loads a URL on its own: mailto links open
            // only when an email app exists and are dropped otherwise, tel links open the dialer,
            // and all others load in this same view.
            if (url!!.startsWith("mailto:")) {
                if (requireContext().hasEmailApp()) {
                    requireContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            } else if (url.startsWith("tel:")) {
                requireContext().startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            } else {
                view?.loadUrl(url)
                logDebug("LoginFragmentMojo", url)
            }
            return true
        }

    }


    private fun showProgressDialogWithMessage(message: String = "") {
        // Replaces the stored dialog without showing it; showProgressDialog must be called
        // afterwards.
        progressDialog = activity!!.createMessageDialog(message)
    }

    private fun showProgressDialog() {
        // Showing is skipped while the activity is finishing.
        if (!activity!!.isFinishing) {
            progressDialog.show()
        }
    }

    private fun openUrlIfPresent(title: String, url: String?, webAuth: Int) {
        // A null URL does nothing at all: no status code is posted and the toolbar stays hidden.
        url?.let { openWebPage(title, it, webAuth) }
    }

    private fun openWebPage(title: String, url: String?, webAuth: Int) {
        // The caller's code (116 or 139) is posted before the page opens, so the observers react
        // to it first.
        viewModel.postStatusCode(webAuth)
        val toolbar = (activity as AuthenticationActivity).binding.toolBarBinding.toolbar
        toolbar.showView()
        setToolbarTitle(this, title)
        showProgressDialogWithMessage()
        setupWebView(url)
    }

}
