/*
 * Shows a title and a message from its arguments. On OK it posts status code -1 to the
 * activity-scoped LoginViewModel and, if one was given, a next flow step. The factory stores the
 * step only when it is non-null, and the click handler reads a missing step back as 0, meaning no
 * step. The binding exists only between onCreateView and onDestroyView.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import auth.binding.AuthOfflineModeBinding
import auth.login.viewmodel.LoginViewModel

class MessageDialogFragment : DialogFragment() {
    private var binding: AuthOfflineModeBinding? = null
    /**
     * This non-null accessor is valid only between onCreateView and onDestroyView; outside that
     * window it throws.
     */
    private val bindingOr get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Hides the dialog's title bar; the request is made before the view is inflated.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = AuthOfflineModeBinding.inflate(inflater, container, false)
        return bindingOr.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.getString("TITLE")?.takeIf { it.isNotEmpty() }?.run {
            bindingOr.header.text = this
        }
        arguments?.getString("MESSAGE")?.takeIf { it.isNotEmpty() }?.run {
            bindingOr.description.text = this
        }
        bindingOr.offlineOk.setOnClickListener {
            val viewModel = ViewModelProviders.of(requireActivity()).get(LoginViewModel::class.java)
            viewModel.postStatusCode(-1)
            // A caller that passes 0 as nextScreenKey gets the same result as one that passes
            // nothing, because 0 is also the default.
            arguments?.getInt("SCREEN_STATE", 0)?.let {
                if (it != 0) {
                    viewModel.postFlowStep(it)
                }
            }
            // Avoids dismissing a dialog that is no longer shown.
            if (isVisible) {
                dismiss()
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    companion object MessageDialogFactory {
        fun newInstance(
            title: String,
            message: String,
            nextScreenKey: Int? = null
        ): MessageDialogFragment {
            return MessageDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("TITLE", title)
                    putString("MESSAGE", message)
                    nextScreenKey?.let { putInt("SCREEN_STATE", nextScreenKey) }
                }
            }
        }
    }
}
