package app.childaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import auth.binding.DuplicateEmailDialogBinding
import auth.login.viewmodel.LoginViewModel

/**
 * Shown when the email of a new account is already registered: sign in with it, get help with the
 * user name or password, or go on creating the account.
 */
class DuplicateEmailDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DuplicateEmailDialogBinding.inflate(inflater, container, false)
        val viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
        binding.signInDuplicateEmail.setOnClickListener {
            viewModel.postFlowStep(1)
            dismiss()
        }
        binding.forgotUsernameOrPassword.setOnClickListener {
            viewModel.navigateToSignInHelp()
            dismiss()
        }
        binding.createAccountAnyway.setOnClickListener { dismiss() }
        return binding.root
    }
}
