/*
 * Shows a notice that cannot be dismissed by tapping outside it or pressing back. The only exit is
 * its OK button. Title and message come from the arguments Bundle, filled the same way as in
 * `MessageDialog`. The OK handler logs a session end through `AnalyticsTracker`, then calls the
 * callback from `newInstance` with "suspiciousDialog", then dismisses.
 */
package app.bookshelf2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import analytics.AnalyticsTracker
import app.util5.setDialogWidthPercent
import com.dratetia.aqua.R

class SuspiciousActivityDialog : DialogFragment() {

    /**
     * Set only via `newInstance` and not stored in the arguments, so an instance created otherwise
     * leaves it uninitialized. The click handler checks for this.
     */
    private lateinit var dismissDialog: (String) -> Unit


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // The value 85 is passed to `setDialogWidthPercent`, and `isCancelable = false` blocks
        // back-press and outside-touch dismissal, leaving OK as the way out.
        setDialogWidthPercent(85);
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val argument = arguments
        var title = argument?.getString("TITLE")
        if (title?.isEmpty() == true) {
            title = null
        }
        if (title != null) requireView().findViewById<TextView>(R.id.tvHeader).text = title
        val description = argument?.getString("MESSAGE")
        if (description?.isEmpty() == false) requireView().findViewById<TextView>(R.id.tvDesc).text =
            description

        val btnOk = requireView().findViewById<AppCompatButton>(R.id.btnOkay)
        // The order is: record the session end, notify the caller, then dismiss.
        btnOk?.setOnClickListener {
            AnalyticsTracker.trackSessionEnd()
            if (::dismissDialog.isInitialized) dismissDialog.invoke("suspiciousDialog")
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.melvivik.android.readerplus.R.layout.fragment_fishy_activity_alert, container, false)
    }

    companion object {
        /**
         * @param dismissDialog callback, receives "suspiciousDialog" when the dialog is dismissed.
         */
        fun newInstance(
            title: String, message: String, dismissDialog: ((String) -> Unit)
        ): SuspiciousActivityDialog {
            val args = Bundle()
            args.putString("TITLE", title)
            args.putString("MESSAGE", message)
            val fragment = SuspiciousActivityDialog()
            fragment.arguments = args
            fragment.setDismissCallback(callback = dismissDialog)
            return fragment
        }
    }

    private fun setDismissCallback(callback: (String) -> Unit) {
        this.dismissDialog = callback
    }
}
