/*
 * Shows a dialog whose header, subheader, description and button label come from the factory's
 * arguments. Its button asks the activity-scoped LoginViewModel to sign in with the created
 * account, then closes the dialog. The factory and onViewCreated use the same four Bundle keys, so
 * those keys must stay in step.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import auth.binding.GenericDialogBinding
import auth.login.viewmodel.LoginViewModel

class ActionDialogFragment : DialogFragment() {
    private lateinit var binding: GenericDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GenericDialogBinding
            .inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The dialog closes whenever the fragment stops, for example when the host goes to the
     * background, so it is not there when the user comes back.
     */
    override fun onStop() {
        super.onStop()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or empty value leaves the layout's own text in place.
        arguments?.getString("HEADER")?.takeIf { it.isNotEmpty() }?.run {
            binding.header.text = this
        }
        arguments?.getString("SUB_HEADER")?.takeIf { it.isNotEmpty() }?.run {
            binding.subheader.text = this
        }
        arguments?.getString("DESCRIPTION")?.takeIf { it.isNotEmpty() }?.run {
            binding.description.text = this
        }
        arguments?.getString("BUTTON_MESSAGE")?.takeIf { it.isNotEmpty() }?.run {
            binding.okButton.text = this
        }
        binding.okButton.setOnClickListener {
            // The view model is fetched from the activity, so the dialog and its host share one
            // instance.
            val viewModel = ViewModelProviders.of(requireActivity()).get(LoginViewModel::class.java)
            viewModel.signInWithCreatedAccount()
            dismiss()
        }
    }

    companion object ActionDialogFactory {
        fun newInstance(
            header: String, subHeader: String,
            description: String, buttonText: String
        ): ActionDialogFragment {
            return ActionDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("HEADER", header)
                    putString("SUB_HEADER", subHeader)
                    putString("DESCRIPTION", description)
                    putString("BUTTON_MESSAGE", buttonText)
                }
            }
        }

    }

}
