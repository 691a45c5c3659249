/*
 * Drives the sign-in screen by wiring the username and password fields, the sign-in button and the
 * terms, help, create-account and environment links to a LoginViewModel shared with the host
 * activity, then reacting to the status codes and auth-status intents that the view model posts
 * back. onActivityCreated fixes the setup order: the view model, WebView and listeners must exist
 * before the observers, link visibility and terms text are set up. One progress dialog field is
 * recreated by showLoadingDialog, shown by showProgressDialog, and dismissed after each status
 * code or finished web page. Terms pages load in an embedded WebView whose client keeps navigation
 * inside it, and when terms are accepted the logo GIF plays once on resume before the login form
 * slides in.
 */
package login

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Annotation
import android.text.Editable
import android.text.InputType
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
import android.view.animation.AnimationUtils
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
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.google.android.material.textfield.TextInputEditText
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.etext.R

import app.analytics3.AnalyticsEvents
import app.dialog.MessageDialogFragment
import app.util4.clearWebViewData
import app.util4.createMessageDialog
import app.util4.hasEmailApp
import app.util4.hideView
import app.util4.invisibleView
import app.util4.logDebug
import app.util4.requestFocusShowKeyboard
import app.util4.requestFocusWithAnimation
import app.util4.setCursorColor
import app.util4.setOnDoneAction
import app.util4.setToolbarTitle
import app.util4.showDialogFragment
import app.util4.showView
import auth.AccountStatus
import auth.AuthAccountManager
import auth.binding.LoginRevelFragmentLightBinding
import auth.env.EnvironmentConfig
import auth.login.viewmodel.LoginViewModel
import net.ellazo.SessionManager

import java.util.Locale

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.Target

/**
 * Acts as its own spinner listener for the environment picker and its own TextWatcher for both
 * input fields, so every edit in either field runs onTextChanged and afterTextChanged.
 */
class LoginFragment2 : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher {
    private lateinit var binding: LoginRevelFragmentLightBinding
    private lateinit var viewModel: LoginViewModel
    /**
     * Every showLoadingDialog call replaces this instance instead of reusing it, so
     * dismissProgressDialog only reaches the most recently assigned one. It is lateinit, so it
     * must be assigned before any show or dismiss runs.
     */
    private lateinit var customProgressDialog: Dialog
    /**
     * Counts logo taps toward the hidden environment picker, and is reset to 0 each time
     * bindListeners runs.
     */
    private var spinnerSelectionCount = 0
    private lateinit var webView: WebView

    /**
     * Posts statusCode to the shared view model (116 unless a caller passes another), then shows
     * the toolbar with the title. The default title is read from resources at call time, so the
     * fragment must be attached.
     */
    fun showTermsPage(
        title: String = resources.getString(R.string.pearson_terms_of_use_label),
        statusCode: Int = 116
    ) {
        viewModel.postStatusCode(statusCode)
        (activity as AuthenticationActivity).binding.toolBarBinding.toolbar.showView()
        setToolbarTitle(this, title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AuthenticationActivity).binding.toolBarBinding.toolbar.hideView()
        // The view model is scoped to the activity, so its posted codes are shared with anything
        // else in the activity that asks the provider for LoginViewModel.
        viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
        // bindWebView must run before any path that reaches setupWebView, since webView is
        // lateinit, and bindListeners needs viewModel to be set already.
        bindWebView()
        bindListeners()
        observeViewModel()
        updateLoginButtonColors()
        updateLinkVisibility()
        setupTermsText()
        // Creates the first progress dialog without showing it, so later dismissProgressDialog
        // calls find an initialized field.
        showLoadingDialog()
        val analyticsBundle = AnalyticsEvents.loginPageBundle(requireContext())
        viewModel.saveBundle(analyticsBundle)
    }

    /**
     * Does nothing until terms are accepted. After that it picks light colors for an enabled
     * button and dark ones for a disabled one, and it runs after each text change because
     * onTextChanged sets isEnabled first.
     */
    private fun updateLoginButtonColors() {
        if (AuthAccountManager.isTermsAccepted) {
            binding.signInEnable.apply {
                if (isEnabled) {
                    backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.color_fffff)
                    setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.color_1c222e))
                } else {
                    backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.color_4F5561)
                    setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.color_e5e5e5))
                }
            }
        }
    }

    /**
     * Trims whitespace from input text and updates the EditText if needed.
     *
     * @param editText The EditText to update
     * @param input    The current input text
     */
    private fun syncTrimmedText(editText: TextInputEditText, input: String?) {
        // Blank input, including all spaces, returns early, so a whitespace-only password is left
        // untouched.
        if (input.isNullOrBlank()) return
        val trimmed = input.trim()
        // Writes back only when trimming changed something. For example, "  abc" becomes "abc"
        // with the cursor at 3; that setText fires afterTextChanged again, the text now equals its
        // trim, and the loop stops.
        if (input != trimmed) {
            editText.setText(trimmed)
            editText.setSelection(trimmed.length)
        }
    }

    private fun clearInputFields() {
        binding.tvSignInErrorMsg.setText("")
        binding.etUsername.setText("")
        binding.etPassword.setText("")
    }

    private fun dismissProgressDialog() {
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    /**
     * Each flag here only shows a view and never hides it, so a view keeps its layout visibility
     * when its flag is false.
     */
    private fun updateLinkVisibility() {
        if (AuthAccountManager.isDebugMode) binding.tvCreateAccount.showView()
        if (AuthAccountManager.isLogoutPending) binding.tvSignInHelp.showView()
        adjustSignInHelpLayout()
        if (AuthAccountManager.isOfflineMode) {
            binding.tvAgreeTermsOfUse?.showView()
        }
        // Together these two checks leave pikeSymbol shown when both flags are set, hidden when
        // exactly one is set, and untouched when neither is.
        if (AuthAccountManager.isDebugMode || AuthAccountManager.isLogoutPending) {
            binding.pikeSymbol?.hideView()
        }
        if (AuthAccountManager.isDebugMode && AuthAccountManager.isLogoutPending) {
            binding.pikeSymbol?.showView()
        }
    }

    /**
     * Passing true applies the masked password variation with the on icon, and passing false
     * applies the visible-password variation with the off icon.
     */
    private fun setPasswordVisible(isVisible: Boolean) {
        val inputType = if (isVisible) {
            InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
        binding.etPassword.inputType = inputType or InputType.TYPE_CLASS_TEXT

        val icon = if (isVisible) {
            R.drawable.ic_mojo_password_on
        } else {
            R.drawable.ic_mojo_password_off
        }
        binding.passwordVisibilityToggle.setImageResource(icon)
        binding.passwordVisibilityToggle.contentDescription = if (isVisible) {
            getString(R.string.visible_toggle)
        } else {
            getString(R.string.invisible_toggle)
        }
        // Puts the cursor back at the end of the text after the input type changes, and sets a
        // sans-serif typeface for both modes.
        binding.etPassword.setSelection(binding.etPassword.text?.length ?: 0)
        binding.etPassword.typeface = Typeface.SANS_SERIF
    }

    /**
     * Used by the terms link: it shows the toolbar, creates a fresh progress dialog, loads url,
     * then clears both fields and the error message.
     */
    private fun loadTermsPage(url: String) {
        showTermsPage()
        showLoadingDialog()
        setupWebView(url)
        clearInputFields()
    }

    private fun onPasswordFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            binding.passwordVisibilityToggle.showView()
        } else {
            // Losing focus with an empty password hides the toggle and returns the field to the
            // masked variation, so the next entry starts masked.
            val isPasswordEmpty = binding.etPassword.text.isNullOrEmpty()
            if (isPasswordEmpty) {
                binding.passwordVisibilityToggle.hideView()
                binding.passwordVisibilityToggle.setImageResource(R.drawable.ic_mojo_password_on)
                setPasswordVisible(true)
            } else {
                binding.passwordVisibilityToggle.showView()
            }
        }
    }

    /**
     * Clears stored WebView data before each load, then installs WebPageClient so that page start
     * and finish drive the progress dialog.
     */
    private fun setupWebView(url: String?) {
        webView.clearWebViewData()
        webView.showView()
        webView.webViewClient = WebPageClient()
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            pluginState = WebSettings.PluginState.ON
            allowFileAccess = true
        }
        // url must be non-null here, because a null throws.
        webView.loadUrl(url!!)
        // The back key steps back in WebView history only on key-up and only when there is
        // history; otherwise returning false leaves back handling to the activity.
        webView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && webView.canGoBack()) {
                webView.goBack()
                return@setOnKeyListener true
            }
            false
        }
    }

    /**
     * Stretches the sign-in help text to full width and centers it when only the terms link is shown.
     */
    private fun adjustSignInHelpLayout() {
        // Applies only when the debug flag is off and the offline flag is on. Copying the current
        // ConstraintLayout params keeps the constraints and changes only the size.
        if (!AuthAccountManager.isDebugMode &&
            AuthAccountManager.isOfflineMode) {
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

    private fun bindListeners() {
        binding.signInEnable.setOnClickListener {
            // The empty check runs on the raw text, so a username of only spaces passes here and
            // is sent as an empty string after trimming.
            if (binding.etUsername.text.isNullOrEmpty() || binding.etPassword.text.isNullOrEmpty()) {
                return@setOnClickListener
            }
            binding.tvSignInErrorMsg.hideView()
            val authenticatingText = resources.getString(R.string.authenticating)
            // A new dialog with the authenticating text replaces the old one before it is shown,
            // and the status code from signIn later dismisses it.
            showLoadingDialog(authenticatingText)
            showProgressDialog()
            viewModel.signIn(
                binding.etUsername.text.toString().trim().toString(),
                binding.etPassword.text.toString().trim().toString()
            )
        }
        binding.tvSignInHelp?.setOnClickListener {
            viewModel.navigateToSignInHelp()
            clearInputFields()
        }
        binding.tvAgreeTermsOfUse?.setOnClickListener {
            // Throws if logoutUrl is null when the link is tapped.
            val url = AuthAccountManager.logoutUrl!!
            loadTermsPage(url)
        }
        binding.tvCreateAccount?.setOnClickListener {
            clearInputFields()
            viewModel.navigateToCreateAccount()
        }
        spinnerSelectionCount = 0
        // The logo listener is set only when EnvironmentConfig is enabled; otherwise taps never
        // reach the picker.
        if (EnvironmentConfig.isEnabled) binding.imgLogo.setOnClickListener {
            setupEnvironmentSpinner()
        }

        binding.passwordVisibilityToggle?.setOnClickListener {
            val inputType = binding.etPassword.inputType
            // Counts the field as masked whether or not the class bit is combined with the
            // variation. The toggle then calls setPasswordVisible with the opposite value, which
            // flips masked to visible and back.
            val isMasked = inputType == (InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT) ||
                    inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD
            setPasswordVisible(!isMasked)
        }

        binding.etPassword.setOnFocusChangeListener { _, hasFocus ->
            onPasswordFocusChanged(hasFocus)
        }
        // Applies the same checks and trimming as the button, but here signIn is called before the
        // dialog is created and shown.
        binding.etPassword.setOnDoneAction {
            if (binding.etUsername.text.isNullOrEmpty() || binding.etPassword.text.isNullOrEmpty()) {
                return@setOnDoneAction
            } else {
                binding.tvSignInErrorMsg.hideView()
                viewModel.signIn(
                    binding.etUsername.text.toString().trim().toString(),
                    binding.etPassword.text.toString().trim().toString()
                )
                val authenticatingText = resources.getString(R.string.authenticating)
                showLoadingDialog(authenticatingText)
                showProgressDialog()
            }
        }
        // The fragment itself watches both fields, so typing in either one recomputes the button
        // state and re-trims the password.
        binding.etUsername.addTextChangedListener(this)
        binding.etPassword.addTextChangedListener(this)
    }

    private fun observeViewModel() {
        // Every code, including any that no branch matches, ends at the dismissProgressDialog call
        // after the when.
        viewModel.getStatusCode().observe(viewLifecycleOwner) {
            when (it) {
                // network unavailable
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

                // wrong user name or password
                104 -> {
                    binding.signInEnable.contentDescription = getString(R.string.auth_sign_in_error)
                    binding.tvSignInErrorMsg.setText(getString(R.string.auth_sign_in_error))
                    binding.tvSignInErrorMsg.showView()
                    binding.tvUserName.requestFocus()
                    binding.signInEnable.contentDescription = ""
                }

                // Codes 105, 130 and 133 only log, and the dialog is still dismissed after the
                // when.
                105 -> {
                    logDebug("LoginFragmentRevel", "Login Successful")
                }

                130 -> {
                    logDebug("LoginFragmentRevel", "Policy Available")
                }

                // account locked
                128 -> {
                    showAccountLockedMessage()
                }

                // terms page closed
                117 -> {
                    webView.hideView()
                    val toolbar = (activity as AuthenticationActivity).binding.toolBarBinding.toolbar
                    toolbar.invisibleView()
                    logDebug("LoginFragmentRevel", "Terms & Policy Closed")
                }

                // Codes 122 and 121 both show an auth-failure dialog that differs only in its
                // message text, and these two share the offline_dialog tag with the 109 dialog.
                122 -> {
                    val title = getString(R.string.http_auth_failed)
                    val message = getString(R.string.http_try_again)
                    showDialogFragment(
                        this,
                        MessageDialogFragment.newInstance(title, message),
                        "offline_dialog"
                    )
                }

                121 ->
                    showDialogFragment(
                        this,
                        MessageDialogFragment.newInstance(
                            getString(R.string.http_auth_failed),
                            getString(R.string.http_unknown_failure) + getString(R.string.http_try_again)
                        ),
                        "offline_dialog"
                    )

                133 ->
                    logDebug("LoginFragmentRevel", "On boarding finish from receiver")

                // bad gateway
                500 -> {
                    val errorMessage = getString(R.string.http_bad_gateway_description)
                    showDialogFragment(
                        this,
                        MessageDialogFragment.newInstance("", errorMessage),
                        "server_error"
                    )
                }

                -1 -> {
                    // -1 is posted by the locked-account link, and besides the common dismiss it
                    // stops any page that is still loading.
                    dismissProgressDialog()
                    webView.stopLoading()
                }
            }
            dismissProgressDialog()
        }
        // Null intents are ignored, and a missing status extra becomes an empty string, which
        // matches no branch.
        viewModel.getAuthStatusIntent().observe(viewLifecycleOwner) { intent ->
            if (intent == null) return@observe
            val message = intent.extras?.getString("auth_account_status_type") ?: ""
            when (message) {
                // On successful login, a new dialog with the syncing text replaces the current one
                // and is shown.
                AccountStatus.LOGIN_SUCCESS.name -> {
                    showLoadingDialog(getString(R.string.syncing))
                    showProgressDialog()
                }
            }
        }
    }

    /**
     * Builds the terms sentence from a string resource whose Annotation spans mark the link. Only
     * an annotation with key policy and value terms_of_use gets the click, underline and white
     * color, all over the same range.
     */
    private fun setupTermsText() {
        val touchableSpan: ClickableSpan = object : ClickableSpan() {
            // Unlike loadTermsPage, this path loads the logout URL without first creating a new
            // progress dialog, and it throws if logoutUrl is null.
            override fun onClick(textView: View) {
                showTermsPage()
                val url = AuthAccountManager.logoutUrl!!
                setupWebView(url)
                clearInputFields()
            }
        }
        val agreeTermsSpanned = SpannedString(getText(R.string.agree_to_our_terms_of_use))
        val spans = agreeTermsSpanned.getSpans(0, agreeTermsSpanned.length, Annotation::class.java)
        val s = SpannableString(agreeTermsSpanned)
        for (annotation in spans) {
            if (annotation.key == "policy" && annotation.value == "terms_of_use") {
                s.setSpan(
                    touchableSpan,
                    agreeTermsSpanned.getSpanStart(annotation),
                    agreeTermsSpanned.getSpanEnd(annotation),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                s.setSpan(
                    UnderlineSpan(),
                    agreeTermsSpanned.getSpanStart(annotation),
                    agreeTermsSpanned.getSpanEnd(annotation),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                s.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.white)),
                    agreeTermsSpanned.getSpanStart(annotation),
                    agreeTermsSpanned.getSpanEnd(annotation),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        binding.tvAgreeTermsOfUse?.text = s
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        binding.tvAgreeTermsOfUse?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupEnvironmentSpinner() {
        // the environment picker appears only after repeated taps on the logo
        if (spinnerSelectionCount < 7) {
            spinnerSelectionCount++
        } else {
            // Each spinner item is the value of one environments entry, and the initial selection
            // is found by indexOf on that same collection.
            val list = EnvironmentConfig.environments.map { it.value }
            val adapter = ArrayAdapter(
                activity!!,
                android.R.layout.simple_spinner_item,
                list
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.environmentSelectionSpinner.adapter = adapter
            // The spinner reports its selection once without a user choice: it starts at the current
            // environment, which onItemSelected leaves as it is.
            binding.environmentSelectionSpinner.setSelection(EnvironmentConfig.environments.indexOf(EnvironmentConfig.getCurrentEnvironment()))
            binding.environmentSelectionSpinner.showView()
            binding.environmentSelectionSpinner.onItemSelectedListener = this
        }
    }

    private fun showAccountLockedMessage() {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Posts -1 so that the status observer dismisses the dialog and stops the WebView,
                // then moves the flow to step 3.
                viewModel.postStatusCode(-1)
                viewModel.postFlowStep(3)
            }
        }
        val text = getString(R.string.account_locked_message)
        // The link runs from two characters after the first comma to the end of the text. For
        // example, in "Locked, contact us" the comma is at 6, so the link starts at 8; with no
        // comma, indexOf gives -1 and the link starts at 1.
        var start = text.indexOf(",") + 2
        val end = text.length
        // Italian text uses a fixed start offset instead of the comma rule.
        if (Locale.getDefault().language.equals("it")) start = 73
        val spannableString = SpannableString(text)
        spannableString.setSpan(
            UnderlineSpan(),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            clickableSpan,
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvSignInErrorMsg.setText(spannableString)
        binding.tvSignInErrorMsg.movementMethod = LinkMovementMethod.getInstance()
        binding.tvSignInErrorMsg.showView()
    }

    private fun showProgressDialog() {
        // Skips showing while the activity is finishing; the activity must be attached, because a
        // null throws.
        if (!activity!!.isFinishing) {
            customProgressDialog.show()
        }
    }

    private fun loadLogoAnimation() {
        // The GIF is never disk-cached and is set to play once. Both listener methods return
        // false, so Glide still puts the result into imgBg.
        val requestBuilder = Glide.with(this).asGif()
            .load(R.drawable.login_anim)
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .listener(object : RequestListener<GifDrawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    resource!!.setLoopCount(1)
                    val callback2: Animatable2Compat.AnimationCallback = object : Animatable2Compat.AnimationCallback() {
                        // When the single play ends, the form appears with a slide-up, and one
                        // second later the username field gets focus and the keyboard.
                        override fun onAnimationEnd(drawable: Drawable?) {
                            binding.loginLayout.showView()
                            val animationSlide = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_up)
                            binding.loginLayout.startAnimation(animationSlide)
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed(
                                {
                                    binding.etUsername?.requestFocusShowKeyboard()
                                    binding.imgLogo?.requestFocusWithAnimation()
                                },
                                1000
                            )
                        }

                        override fun onAnimationStart(drawable: Drawable?) {}
                    }
                    resource.registerAnimationCallback(callback2)
                    return false
                }
            })
        requestBuilder.into(binding.imgBg)
        binding.etUsername.setCursorColor(
            ContextCompat.getColor(requireContext(), R.color.text)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginRevelFragmentLightBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (binding.environmentSelectionSpinner.getSelectedView() as? TextView)?.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.text)
        )
        if (EnvironmentConfig.environments[position] == EnvironmentConfig.getCurrentEnvironment()) return
        // Switching to a different environment reinitializes the config and resets SessionManager,
        // while picking the current one returns above with nothing changed.
        EnvironmentConfig.initialize(context, position)
        SessionManager.reset()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onResume() {
        super.onResume()
        // The logo animation runs on every resume while terms are accepted. While this screen is
        // shown, the window pans rather than resizes for the keyboard, and onStop restores resize.
        if (AuthAccountManager.isTermsAccepted) loadLogoAnimation()
        resetSoftInputMode()
    }

    override fun onStop() {
        super.onStop()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The button is enabled only while both fields are non-empty, with spaces counting as
        // content.
        binding.signInEnable.isEnabled = binding.etUsername.text!!.length > 0 &&
                binding.etPassword.text!!.length > 0
        updateLoginButtonColors()
    }

    override fun afterTextChanged(s: Editable?) {
        // Only the password is trimmed, whichever field changed. Trailing whitespace is kept while
        // typing so that a space can be followed by more characters.
        syncTrimmedText(binding.etPassword, binding.etPassword.text.toString().trimEnd())
    }

    private inner class WebPageClient : WebViewClient() {
        /**
         * Each page start shows the current progress dialog, and each page finish dismisses it and
         * clears the form.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgressDialog()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            dismissProgressDialog()
            clearInputFields()
        }

        /**
         * Always returns true, so the WebView never navigates on its own: mailto opens a mail app
         * only when one exists, tel opens the dialer, and any other URL is loaded in the same
         * view.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // A null url throws here.
            url!!
            when {
                url.startsWith("mailto:") -> {
                    if (requireContext().hasEmailApp()) {
                        val launchMail = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        requireContext().startActivity(launchMail)
                    }
                }
                url.startsWith("tel:") -> {
                    val launchPhone = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    requireContext().startActivity(launchPhone)
                }
                else -> {
                    view?.loadUrl(url)
                    logDebug("LoginFragmentRevel", url)
                }
            }
            return true
        }
    }

    /**
     * Resets the Soft Input Mode of window
     */
    private fun resetSoftInputMode() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * To bind webView
     */
    private fun bindWebView() {
        webView = binding.authLoginWebViewRevel
    }

    /**
     * Creates the progress dialog with the given text
     */
    private fun showLoadingDialog(text: String = "") {
        // Only builds the dialog with the given text, so showProgressDialog must be called to
        // display it.
        customProgressDialog = activity!!.createMessageDialog(text)
    }
}
