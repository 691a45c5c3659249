/*
 * Screen where the user enters the verification code sent for the phone number held in the
 * activity's LoginViewModel, asks for a new code, and sees the outcome. Submitting shows a
 * progress dialog and calls verifyOtp; the observer on getStatusCode then dismisses the dialog
 * and, by status, shows an error, a helper message or the success view. The success view's button
 * removes the active account and posts flow step 1. onActivityCreated sets up everything after
 * fetching the view model, and the dialog lives only as long as the view.
 */
package app.auth3

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.dialog.MessageDialogFragment
import app.util4.SimpleTextWatcher
import app.util4.createMessageDialog
import app.util4.hideKeyboard
import app.util4.hideView
import app.util4.showDialogFragment
import app.util4.showView
import auth.AuthAccountManager
import auth.LoginUiType
import auth.binding.InputVerificationCodeBinding
import auth.login.viewmodel.LoginViewModel
import com.dratetia.etext.R

class VerificationFragment : Fragment() {

    private lateinit var viewModel: LoginViewModel
    private lateinit var binding: InputVerificationCodeBinding
    private lateinit var customProgressDialog: Dialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InputVerificationCodeBinding.inflate(inflater, container, false)
        return binding.rootContainer
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
        setPhoneText()
        setupPolicyText()
        setupListeners()
        // LiveData only delivers once the view lifecycle is started, which comes after
        // createProgressDialog below, so the observer never sees an unset dialog.
        observeState()
        // At this point no text has been typed, so the button keeps its enabled state from the
        // layout and gets the matching colors.
        updateSubmitButtonStyle()
        createProgressDialog()
    }

    override fun onDestroyView() {
        // The dialog belongs to this view's window, so it ends with the view; a new one is made on recreate.
        if (::customProgressDialog.isInitialized) {
            dismissProgressDialog()
        }
        super.onDestroyView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        // Touching the field clears any shown error or helper text; returning false leaves the
        // touch to the field's normal handling, such as focus and cursor placement.
        binding.verificationCodeText.setOnTouchListener { v, event ->
            binding.verificationCodeInputLayout.error = null
            binding.verificationCodeInputLayout.helperText = null
            false
        }

        binding.verificationCodeText.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // A null text counts as length 0, so the button is disabled; for example "123"
                // keeps it disabled and "1234" enables it.
                val length = s?.length ?: 0
                // the code must have at least 4 characters
                binding.verifyCode.isEnabled = length >= 4
                binding.verificationCodeInputLayout.error = null
                binding.verificationCodeInputLayout.helperText = null
                // Must follow the isEnabled change, because the style chosen depends on that flag.
                updateSubmitButtonStyle()
            }

        })

        binding.verifyCode.setOnClickListener {
            // The dialog stays up until the observer receives the next status code.
            showProgressDialog()
            hideKeyboard(activity)
            viewModel.verifyOtp(binding.verificationCodeText.text.toString())
        }

        binding.verificationSuccessView.next.setOnClickListener {
            val context = requireContext()
            val active = AuthAccountManager.activeAccount
            // Removes whatever account AuthAccountManager holds as active before moving the flow
            // back to step 1.
            AuthAccountManager.removeAccount(
                context,
                active,
                null,
                true
            )
            viewModel.postFlowStep(1)
        }
    }

    private fun setupPolicyText() {
        val context = context ?: return
        // getText keeps the Annotation spans of the styled string resource, which getString would
        // drop.
        val spannedContent: Spanned = SpannedString(getText(R.string.auth_phone_num_desc))
        val clickSpan: ClickableSpan =  ResendCodeSpan()

        // Collects every Annotation span over the whole text so the matching one can be found.
        val clickableAndUnderlineSpans: Array<Annotation> =
            spannedContent.getSpans(
                0,
                spannedContent.length,
                Annotation::class.java
            )
        // A mutable copy with the same text and spans, so offsets read from spannedContent apply
        // to it unchanged.
        val spannableString =  SpannableString(spannedContent)
        for (span in clickableAndUnderlineSpans) {

            // Only the annotation with key policy and value send_new_code gets the click,
            // underline and color spans; other annotations are left as they are, and with no match
            // the text shows with no link.
            if(span.key == "policy" && span.value=="send_new_code"){
                spannableString.setSpan(clickSpan,spannedContent.getSpanStart(span),spannedContent.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE )
                spannableString.setSpan(UnderlineSpan(),spannedContent.getSpanStart(span),spannedContent.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE )
                spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(),R.color.back_to_sign_in)), spannedContent.getSpanStart(span),spannedContent.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE )
            }

        }
        binding.phoneNumberDesc.setText(spannableString)
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        binding.phoneNumberDesc.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun observeState() {
        viewModel.getStatusCode().observe(viewLifecycleOwner) {
            // Every status closes the dialog, including codes that no branch below matches.
            dismissProgressDialog()

            when (it) {
                // no network connection
                109 -> {
                    val dlg = MessageDialogFragment.newInstance(
                        getString(R.string.http_network_error),
                        getString(R.string.http_check_network_conn)
                    )
                    showDialogFragment(this, dlg, "offline_dialog")
                }

                // the entered code was rejected
                108 -> {
                    // Clears any helper text first so only the error message shows.
                    binding.verificationCodeInputLayout.helperText = null
                    binding.verificationCodeInputLayout.error =
                        getString(R.string.verification_code_incorrect)
                    binding.verificationCodeInputLayout.setErrorIconOnClickListener { }
                    binding.verificationCodeInputLayout.setBoxStrokeErrorColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.error_red_color
                            )
                        )
                    )
                    binding.verificationCodeInputLayout.errorIconDrawable =
                        resources.getDrawable(R.drawable.ic_error_icon, null)

                    binding.verificationCodeInputLayout.setErrorIconTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.error_red_color
                            )
                        )
                    )
                }

                // the code was accepted
                124 -> {
                    hideView(binding.rootScrollerView)
                    showView(binding.verificationSuccessView.root)
                }

                // a new code was sent
                127, 137 -> {
                    binding.verificationCodeInputLayout.helperText =
                        getString(R.string.new_verification_code_sent)
                    binding.verificationCodeInputLayout.setHelperTextColor(
                        ContextCompat.getColorStateList(requireContext(), R.color.text_forget)
                    )
                }

                // Does nothing beyond the dismissal every status already gets.
                132 -> {
                    dismissProgressDialog()
                }

                // no further code can be sent
                131 -> {
                    // Shown in the same error slot as a rejected code, replacing any helper text.
                    binding.verificationCodeInputLayout.helperText = null
                    binding.verificationCodeInputLayout.error = getString(R.string.can_sent_otp)
                    binding.verificationCodeInputLayout.setErrorIconOnClickListener { }
                    binding.verificationCodeInputLayout.setBoxStrokeErrorColor(
                        ColorStateList.valueOf(resources.getColor(R.color.error_red_color))
                    )
                    binding.verificationCodeInputLayout.errorIconDrawable =
                        resources.getDrawable(R.drawable.ic_error_icon, null)
                }
            }

        }

    }

    private fun updateSubmitButtonStyle() {
        // Colors change only when terms are accepted and the config is Revel; in every other case
        // the button keeps the styling it already has.
        if (AuthAccountManager.isTermsAccepted) {
            if (viewModel.getAuthConfig() == LoginUiType.Revel) {
                // An enabled button gets the color_fffff background with color_1c222e text; a
                // disabled one gets color_4F5561 with color_e5e5e5.
                if (binding.verifyCode.isEnabled) {
                    binding.verifyCode.backgroundTintList = ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.color_fffff
                    )
                    binding.verifyCode.setTextColor(
                        ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.color_1c222e
                        )
                    )

                } else {
                    binding.verifyCode.backgroundTintList = ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.color_4F5561
                    )
                    binding.verifyCode.setTextColor(
                        ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.color_e5e5e5
                        )
                    )
                }
            }
        }
    }

    private fun createProgressDialog() {
        // Created once per view with an empty message and shown only while a request is pending.
        customProgressDialog = createMessageDialog(requireContext(), "")
    }

    private fun dismissProgressDialog() {
        // Called on every status and on view destruction, so it must tolerate a dialog that is not
        // showing.
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    private fun showProgressDialog(){
        customProgressDialog.show()
    }

    private fun setPhoneText() {
        binding.phoneNumber.text = viewModel.getPhoneNumber().toString()
    }


    /**
     * Inner so it can reach the fragment's viewModel, binding and dialog.
     */
    inner class ResendCodeSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // The dialog is dismissed when the resend status arrives through the observer.
            showProgressDialog()
            val country = viewModel.getCountryCode()
            viewModel.sendCreateAccountOtp(country, viewModel.getPhoneNumber(), true)
            // Clearing the field fires the text watcher, which disables the submit button because
            // the length becomes 0.
            binding.verificationCodeText.setText("")
        }
    }
}
