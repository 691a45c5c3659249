/*
 * Offers two choices and reports the chosen one to the activity-scoped LoginViewModel. The
 * internal option passes true to setLoading and the external option passes false. Each click
 * closes the dialog first and then notifies the view model.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import auth.binding.UserTypeDialogBinding
import auth.login.viewmodel.LoginViewModel

class ConfirmDialogFragment : DialogFragment() {
    private lateinit var binding: UserTypeDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = UserTypeDialogBinding
            .inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is taken from the activity rather than the fragment, so the choice
        // reaches the host's instance and outlives this dialog.
        val viewModel = ViewModelProviders.of(requireActivity()).get(LoginViewModel::class.java)

        binding.internalText.setOnClickListener {
            dismiss()
            viewModel.setLoading(true)
        }

        binding.externalText.setOnClickListener {
            dismiss()
            viewModel.setLoading(false)

        }
    }

    override fun onStop() {
        super.onStop()
    }

     companion object ConfirmDialogFactory {
    fun newInstance(): ConfirmDialogFragment {
        // No arguments are needed, because all the behaviour lives in the click handlers.
        return ConfirmDialogFragment()
    }

}
}
