/*
 * Drives a reset-password screen: each edit of the new-password field recomputes three rule flags,
 * restyles the rule rows and runs validatePassword, which sets an error on the password container.
 * The confirm field is checked for being empty and for matching the password. Both validators end
 * in updateSubmitEnabled, which enables submit only when the flags, isValidPassword and both
 * containers' error states all pass, and updateSubmitColors then restyles the button for the Revel
 * UI. Submitting shows a progress dialog and passes both strings to the activity-scoped
 * LoginViewModel. Its status-code LiveData feeds handleResetResult, which hides the dialog and
 * shows a success layout, an error toast or an offline dialog.
 */
package app.auth3

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.dratetia.etext.R
import app.dialog.MessageDialogFragment
import app.util4.SimpleTextWatcher
import app.util4.createMessageDialog
import app.util4.hideKeyboard
import app.util4.hideView
import app.util4.isValidPassword
import app.util4.logDebug
import app.util4.setToolbarTitle
import app.util4.showDialogFragment
import app.util4.showErrorToast
import app.util4.showView
import auth.AuthAccountManager
import auth.LoginUiType
import auth.binding.ResetPasswordBinding
import auth.login.viewmodel.LoginViewModel
import kotlin.text.Regex

/**
 * Fragment responsible for handling the reset password UI and logic.
 * It allows users to create a new password that complies with the password rules.
 */
class ResetPasswordFragment : Fragment(), View.OnFocusChangeListener {

    // ---------- Regex for Validation ----------
    private val digitRegex = Regex("\\d")
    /**
     * Both patterns are used with containsMatchIn, so one ASCII digit or one A–Z capital anywhere
     * in the text satisfies its rule; for example "abcdefG1" sets both flags.
     */
    private val uppercaseRegex = Regex(".*[A-Z].*")

    // ---------- State Variables ----------
    private var hasMinLength = false
    /**
     * hasMinLength, hasUppercase and hasDigit are rewritten in the password watcher's
     * onTextChanged. That runs before afterTextChanged reads them through updatePasswordRules and
     * validatePassword.
     */
    private var hasUppercase = false
    private var hasDigit = false
    private var cachedText = ""

    // ---------- Binding ----------
    private lateinit var binding: ResetPasswordBinding

    // ---------- ViewModel ----------
    private lateinit var viewModel: LoginViewModel

    /**
     * Created at the end of onActivityCreated, shown by showProgress on submit and dismissed by
     * hideProgress when a status code arrives.
     */
    private lateinit var progressDialog: Dialog

    /**
     * Applies the submit button colors for the Revel UI according to its enabled state.
     */
    private fun updateSubmitColors() {
        // Colors change only when terms are accepted and the config is Revel; in every other case
        // the button keeps the colors from its layout.
        if (AuthAccountManager.isTermsAccepted) {
            if (viewModel.getAuthConfig() == LoginUiType.Revel) {
                // Reads the enabled flag, so callers run this after updateSubmitEnabled; the text
                // watchers call validatePassword or validateConfirmPassword first, and both of
                // those end by updating the enabled state.
                if(binding.changePassword.isEnabled){
                    binding.changePassword.backgroundTintList =
                        ContextCompat.getColorStateList(requireContext(), R.color.color_fffff)
                    binding.changePassword.setTextColor(
                        ContextCompat.getColorStateList(requireContext(), R.color.color_1c222e)
                    )
                }else {
                    binding.changePassword.backgroundTintList =
                        ContextCompat.getColorStateList(requireContext(), R.color.color_4F5561)
                    binding.changePassword.setTextColor(
                        ContextCompat.getColorStateList(requireContext(), R.color.color_e5e5e5)
                    )
                }
            }
        }
    }

    /**
     * Updates the visual state of the rule rows (enabled/disabled + medium check).
     */
    private fun setRuleState(
        imageView: ImageView,
        textView: TextView,
        check: Boolean
    ) {
        // The icon's enabled state carries the pass or fail look of the rule, and the label
        // switches to the medium weight while the rule holds.
        imageView.isEnabled = check
        textView.typeface = Typeface.create(
            /* family = */ if (check) "sans-serif-medium" else "sans-serif",
            /* style = */ Typeface.NORMAL
        )
    }

    /**
     * Updates the medium-font check rows under the password field.
     */
    private fun updatePasswordRules() {
        // Row 1 tracks the 8-character minimum, row 2 an uppercase letter and row 3 a digit.
        setRuleState(binding.passwordRule1State, binding.passwordRule1, hasMinLength)
        setRuleState(binding.passwordRule2State, binding.passwordRule2, hasUppercase)
        setRuleState(binding.passwordRule3State, binding.passwordRule3, hasDigit)
    }

    /**
     * Updates user input text and keeps the cursor at the end.
     */
    private fun setTextIfChanged(newText: String, editText: TextInputEditText) {
        // The comparison stops the loop: setText inside afterTextChanged fires the watcher again,
        // and on that pass the trimmed text already equals the field, so nothing is set. Typing
        // "abc " sets "abc" once, then stops.
        if (newText != editText.text.toString()) {
            editText.setText(newText)
            editText.setSelection(newText.length)
        }
    }


    /**
     * Validates the "Confirm Password" input and updates UI accordingly.
     */
    private fun validateConfirmPassword() {
        val text = binding.confirmPasswordText.text
        // An empty field gets the "required" message. The mismatch branch needs non-empty confirm
        // text that differs from the password, so "Abcdefg1" against "Abcdefg" shows the mismatch
        // error, and equal strings clear it.
        if (text != null && text.isEmpty()) {
            binding.confirmPasswordContainer.error = getString(R.string.auth_confirm_password_required)
            binding.confirmPasswordContainer.setErrorIconTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.error_red_color)
                )
            )
            binding.confirmPasswordContainer.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.textview_default_error_color)
                )
            )
            binding.confirmPasswordContainer.isPasswordVisibilityToggleEnabled = true
            binding.confirmPasswordContainer.setPasswordVisibilityToggleTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.visiblity_toggle_color)
                )
            )
        } else if (binding.confirmPasswordText.text.toString().isNotEmpty() &&
            binding.passwordText.text.toString() != binding.confirmPasswordText.text.toString()
        ) {
            binding.confirmPasswordContainer.error = getString(R.string.auth_confirm_pass_error)
            binding.confirmPasswordContainer.setErrorIconTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.error_red_color)
                )
            )
            binding.confirmPasswordContainer.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.textview_default_error_color)
                )
            )
            binding.confirmPasswordContainer.isPasswordVisibilityToggleEnabled = true
            binding.confirmPasswordContainer.setPasswordVisibilityToggleTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.visiblity_toggle_color)
                )
            )
            // The early return calls updateSubmitEnabled first, so the button reflects the
            // mismatch error just as it does on the fall-through path below.
            updateSubmitEnabled()
            return
        } else {
            binding.confirmPasswordContainer.error = null
        }

        updateSubmitEnabled()
    }

    /**
     * Enables the submit button if all fields and password rules are valid.
     */
    private fun updateSubmitEnabled() {
        // The !! assumes both fields return non-null text. The two container error checks only
        // mean something after the validators have run. Example: "Abcdefg1" in both fields, no
        // errors, and isValidPassword accepting it gives true; adding "x" to the confirm field
        // makes the strings differ and gives false.
        val canSubmit = (binding.passwordText.text!!.isNotEmpty() &&
                binding.confirmPasswordText.text!!.isNotEmpty()) &&
                binding.passwordText.text.toString() == binding.confirmPasswordText.text.toString() &&
                hasMinLength && hasUppercase && hasDigit &&
                binding.passwordText.text.toString().isValidPassword() &&
                binding.confirmPasswordText.text.toString().isValidPassword() &&
                binding.passwordContainer.error == null &&
                binding.confirmPasswordContainer.error == null

        // updateSubmitColors reads this flag later to choose the button colors.
        binding.changePassword.isEnabled = canSubmit
    }


    private fun hideProgress() {
        // The isShowing guard makes a status code that arrives without a pending submit a no-op
        // here.
        if (progressDialog.isShowing()) progressDialog.dismiss()
    }

    /**
     * Initially sets up the UI with user data and disables all rule icons.
     */
    private fun setupViews() {

        // Needs viewModel to be set already, so it runs after the ViewModelProvider lookup in
        // onActivityCreated.
        setToolbarTitle(
            this,getString(R.string.reset_password)
        )
        // Set username
        binding.txtUserName.text = viewModel.getAccountInfo().userName
        // Disable all rules initially
        binding.passwordRule1State.isEnabled = false
        // All rule icons start disabled, matching the empty field and the false initial flags.
        binding.passwordRule2State.isEnabled = false
        binding.passwordRule3State.isEnabled = false
        // Applied once here with the button's initial enabled state; the text watchers repeat it
        // after each edit.
        updateSubmitColors()
    }

    /**
     * Validates the "New Password" input and updates UI accordingly.
     */
    private fun validatePassword() {
        val passwordText = binding.passwordText.text
        // Checks run in a fixed order: empty, isValidPassword, username contained, length,
        // uppercase, digit. The first one that fails sets the container error. For example,
        // "abcdefgh" with no username in it, and accepted by isValidPassword, passes the length
        // check and stops at the uppercase message.
        if (passwordText != null && passwordText.isEmpty()) {
            binding.passwordContainer.error = getString(R.string.new_pwd_required)
            binding.passwordContainer.setErrorIconTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.error_red_color)
                )
            )
            binding.passwordContainer.setPasswordVisibilityToggleEnabled(true)
            // Every branch re-checks a filled confirm field, so a mismatch error appears or clears
            // as the password changes.
            validateConfirmIfFilled()
        } else if (!binding.passwordText.text.toString().isValidPassword()) {
            binding.passwordContainer.error =
                getString(R.string.new_pwd_contain_spcl_character_validation)
            binding.passwordContainer.setErrorIconTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.error_red_color)
                )
            )
            binding.passwordContainer.setPasswordVisibilityToggleEnabled(true)
            binding.passwordContainer.setPasswordVisibilityToggleTintList(
                ColorStateList.valueOf(
                    resources.getColor(R.color.visiblity_toggle_color)
                )
            )
            validateConfirmIfFilled()
        } else if (binding.txtUserName.text.isNotEmpty() && binding.passwordText.text.toString()
                .contains(binding.txtUserName.text)
        ) {
            // The username test is a case-sensitive substring match and is skipped for a blank
            // name. With the name "sam", "Xsam1234" is rejected but "SAM1234x" is not.
            binding.passwordContainer.error = getString(R.string.new_pwd_contain_username)
            binding.passwordContainer.setErrorIconTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.error_red_color)
                )
            )
            binding.passwordContainer.setPasswordVisibilityToggleEnabled(true)
            binding.passwordContainer.setPasswordVisibilityToggleTintList(
                ColorStateList.valueOf(
                    resources.getColor(R.color.visiblity_toggle_color)
                )
            )
            // Like the mismatch branch above, this one updates the submit state before returning
            // early.
            validateConfirmIfFilled()
            updateSubmitEnabled()
            return
        } else if (!hasMinLength) {
            binding.passwordContainer.error = getString(R.string.new_pwd_character_length_validation)
            binding.passwordContainer.setErrorIconTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.error_red_color)
                )
            )
            binding.passwordContainer.setPasswordVisibilityToggleEnabled(true)
            binding.passwordContainer.setPasswordVisibilityToggleTintList(
                ColorStateList.valueOf(
                    resources.getColor(R.color.visiblity_toggle_color)
                )
            )
            validateConfirmIfFilled()
        } else if (!hasUppercase) {
            binding.passwordContainer.error = getString(R.string.new_pwd_contain_character_validation)
            binding.passwordContainer.setErrorIconTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.error_red_color)
                )
            )
            binding.passwordContainer.setPasswordVisibilityToggleEnabled(true)
            binding.passwordContainer.setPasswordVisibilityToggleTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.visiblity_toggle_color)
                )
            )
            validateConfirmIfFilled()
        } else if (!hasDigit) {
            binding.passwordContainer.error = getString(R.string.new_pwd_number_validation)
            binding.passwordContainer.setErrorIconTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.error_red_color)
                )
            )
            binding.passwordContainer.setPasswordVisibilityToggleEnabled(true)
            binding.passwordContainer.setPasswordVisibilityToggleTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.visiblity_toggle_color)
                )
            )
            validateConfirmIfFilled()
        } else if (hasMinLength && hasUppercase && hasDigit) {
            // Reached once every flag holds and earlier checks passed, so the password error is
            // cleared.
            binding.passwordContainer.error = null
            binding.passwordContainer.setPasswordVisibilityToggleEnabled(true)
            validateConfirmIfFilled()
        } else {
            binding.passwordContainer.error = null
            binding.passwordContainer.setPasswordVisibilityToggleEnabled(true)
            binding.passwordContainer.setPasswordVisibilityToggleTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.visiblity_toggle_color)
                )
            )
            validateConfirmIfFilled()
        }

        // Closes the method by recomputing the submit state from the error just set or cleared.
        updateSubmitEnabled()
    }

    private fun setListeners() {
        // The fragment itself handles focus changes, so both fields are validated again when the
        // user leaves them.
        binding.passwordText.onFocusChangeListener = this
        binding.confirmPasswordText.onFocusChangeListener = this

        binding.changePassword.setOnClickListener { onSubmitClick(it) }
        // This button sits in the success layout and leads to onCancelClick, not to a new submit.
        binding.lytSuccessfull.btnSignIn.setOnClickListener { onCancelClick(it) }
    }


    private fun onSubmitClick(it: View) {
        // The progress dialog stays up until handleResetResult hides it on the next status code.
        showProgress()
        hideKeyboard(activity)
        // Sends both the new password and its confirmation.
        viewModel.createNewPassword(
            binding.passwordText.text.toString(),
            binding.confirmPasswordText.text.toString()
        )
    }


    /**
     * Processes the reset password result from the ViewModel.
     *
     * @param integer Status code from the reset password operation.
     */
    private fun handleResetResult(integer: Int?) {
        // The dialog is hidden before any branch, so it also closes for null and unlisted codes.
        hideProgress()
        // A null code, or any code other than 118, 119 and 109, has no further effect after hiding
        // the progress dialog.
        integer?.run {
            when (this) {
                118 -> {
                    logDebug("Reset Password success", "Failure")
                    showSuccess()
                }
                119 -> {
                    logDebug("Reset Password failed", "Failure")
                    Toast(context).showErrorToast(requireContext(), false)
                }
                109 -> {
                    showDialogFragment(
                        this@ResetPasswordFragment,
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
     * Adds text listeners to validate input fields as the user types.
     */
    private fun addTextWatchers() {
        // Any exception thrown while attaching the watchers is printed and the screen continues
        // without them.
        try {
            binding.passwordText.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Leading and trailing spaces are removed by writing the trimmed text back.
                    // That re-enters this watcher, which then recomputes the flags from the
                    // trimmed text.
                    val text = s.toString().trim()
                    setTextIfChanged(text, binding.passwordText)
                    updatePasswordRules()
                    validatePassword()
                    updateSubmitColors()
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // The flags come from the untrimmed text. " Abcdef1" counts 8 characters here,
                    // but after trimming the second pass sees "Abcdef1", 7 characters, and
                    // hasMinLength becomes false.
                    hasDigit = s?.let { digitRegex.containsMatchIn(it) } == true
                    hasUppercase = s?.let { uppercaseRegex.containsMatchIn(it) } == true
                    // The minimum is inclusive: "Abcdef12" has exactly 8 characters and passes.
                    hasMinLength = (s?.length ?: 0) >= 8
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }
            })

            binding.confirmPasswordText.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Confirm validation runs on the raw text in onTextChanged. When
                    // afterTextChanged trims and rewrites the field, this runs again on the
                    // trimmed value.
                    validateConfirmPassword()
                    updateSubmitColors()
                }

                override fun afterTextChanged(s: Editable?) {
                    val text = s.toString().trim()
                    // Uses the same compare-then-set step as the password field, so trimming the
                    // field re-enters this watcher once and then stops.
                    setTextIfChanged(text, binding.confirmPasswordText)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Displays the success UI by switching the layout visibility.
     */
    private fun showSuccess() {
        // The success layout is shown with its logo hidden; its sign-in button is wired in
        // setListeners.
        binding.lytSuccessfull.root.showView()
        binding.lytSuccessfull.successLogo.hideView()
    }


    /**
     * The order matters: viewModel must exist before setupViews and observeResult, and binding
     * must already be set by onCreateView. The ViewModel is scoped to the activity, so other
     * fragments in the same activity share it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)

        setupViews()
        setListeners()
        addTextWatchers()
        observeResult()
        createProgressDialog()
    }

    /**
     * Inflates the [ResetPasswordBinding] layout using view binding.
     *
     * @param inflater LayoutInflater used to inflate the view
     * @param container Parent container
     * @param savedInstanceState Saved instance state bundle
     * @return Root view of the fragment
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        binding = ResetPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Called when the focus state of a view changes. Triggers password validation logic
     * when the focus leaves either the password or confirm password fields.
     *
     * @param v The view that lost focus or gained focus
     * @param hasFocus True if the view has focus, false if it lost focus
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Validation runs only when a field loses focus, and the submit state is recomputed after
        // either field is checked.
        v?.let {
           if (!hasFocus) {
                when (v.id) {
                    R.id.password_text -> {
                        validatePassword()
                    }

                    R.id.confirm_password_text -> {
                        validateConfirmPassword()
                    }
                }
               updateSubmitEnabled()
            }
        }
    }

    private fun validateConfirmIfFilled() {
        // An empty confirm field is left alone, so the "required" message does not appear before
        // the user has typed there; the !! assumes the text is non-null.
        if (binding.confirmPasswordText.text?.isNotEmpty()!!) {
            validateConfirmPassword()
        }
    }

    private fun createProgressDialog(){
        progressDialog = requireContext().createMessageDialog("")
    }

    private fun onCancelClick(it: View) {
        // Hands flow step 1 to the ViewModel; this fragment performs no navigation itself.
        viewModel.postFlowStep(1)
    }

    private fun observeResult() {
        // The observer is tied to viewLifecycleOwner, so it is removed when the fragment's view is
        // destroyed.
        viewModel.getStatusCode().observe(viewLifecycleOwner) { code ->
            handleResetResult(code)
        }
    }

    private fun showProgress(){
        // Shown from onSubmitClick before the request is made.
        progressDialog.show()
    }

}
