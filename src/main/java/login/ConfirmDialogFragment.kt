/*
 * Asks the user to confirm declining the EULA policies, using the activity-scoped LoginViewModel
 * it shares with EulaFragment. Decline tells the view model to decline and then posts status -1.
 * Cancel posts only -1, and both buttons then dismiss the dialog.
 */
package login

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import auth.binding.EulaPolicyDialogBinding
import auth.login.viewmodel.LoginViewModel

class ConfirmDialogFragment : DialogFragment() {
    lateinit var binding: EulaPolicyDialogBinding
    private lateinit var viewModel: LoginViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EulaPolicyDialogBinding.inflate(inflater, container, false)
        return binding.rootLayout
    }

    /**
     * Sets the dialog width to the screen width less 100 pixels, so a 1080-pixel screen gives 980;
     * this is done in onStart, when the dialog's window exists.
     */
    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        val params = dialog?.window?.attributes
        params?.width = metrics.widthPixels - 100
        dialog?.window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(activity!!).get(LoginViewModel::class.java)
        binding.declineButton.setOnClickListener {
            viewModel.declineEulaPolicies()
            // -1 matches no case in EulaFragment's observer, which still hides its progress bar.
            viewModel.postStatusCode(-1)
            this.dismiss()
        }
        binding.cancelButton.setOnClickListener {
            viewModel.postStatusCode(-1)
            this.dismiss()
        }
    }
}
