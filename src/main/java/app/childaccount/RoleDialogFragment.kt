/*
 * Shows a three-button dialog whose first two buttons close it and post a flow step to the login
 * view model, while the third only closes it. The binding lives from onCreateView until onDestroy,
 * and the view model is fetched in onViewCreated before any listener is set, so clicks always find
 * both. onStart then sizes the dialog's window from the screen width.
 */
package app.childaccount

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import auth.binding.DuplicateEmailDialogBinding
import auth.login.viewmodel.LoginViewModel

class RoleDialogFragment : DialogFragment() {
    private fun onOptionOneClick(view: View?) {
        dismiss()
        viewModel.postFlowStep(1)
    }

    private fun onOptionTwoClick(view: View?) {
        dismiss()
        viewModel.postFlowStep(3)
    }

    private fun onCancelClick(view: View?) {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DuplicateEmailDialogBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        val displayMetrics = DisplayMetrics()
        this.activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // For a 1080-pixel-wide screen the dialog becomes 980 pixels wide; its height is left
        // unchanged.
        val layoutParams: WindowManager.LayoutParams? =
            dialog?.getWindow()?.getAttributes()
        // Leave a horizontal margin around the dialog
        layoutParams?.width = displayMetrics.widthPixels - 100
        dialog?.getWindow()?.setAttributes(layoutParams)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taken from the activity's scope, so posted steps land in the instance that the activity
        // and any fragment using the same scope share.
        viewModel = ViewModelProvider(getActivity()!!).get(LoginViewModel::class.java)

        binding.signInDuplicateEmail.setAlpha(1.0f)
        binding.signInDuplicateEmail.setOnClickListener { v ->
            onOptionOneClick(v)
        }
        binding.forgotUsernameOrPassword.setOnClickListener { v: View? ->
            onOptionTwoClick(
                v
            )
        }

        binding.createAccountAnyway.setOnClickListener { v: View? ->
            onCancelClick(
                v
            )
        }
    }

    private var _binding: DuplicateEmailDialogBinding? = null
    private val binding: DuplicateEmailDialogBinding
        /**
         * Throws if read before onCreateView or after onDestroy has cleared the backing field.
         */
        private get() = _binding!!
    private lateinit var viewModel: LoginViewModel
}
