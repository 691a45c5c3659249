/*
 * Shows a password warning dialog with an optional title and message and three ways to close it.
 * newInstance stores the texts in arguments and keeps the callback on the instance. onViewCreated
 * fills the header and description and wires each control to call the callback, log a labeled
 * analytics event and dismiss, in that order.
 */
package app.bookshelf2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import analytics.AnalyticsTracker
import app.util5.setDialogWidthPercent
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.R as AquaR

class PasswordWarningDialogFragment : DialogFragment() {
    /**
     * Precondition: set only through newInstance. A click while it is unset (for example after
     * the system recreates the fragment) skips the callback.
     */
    private lateinit var dismissDialog: ((String) -> Unit)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With a transparent window background only the inflated layout's own background is drawn,
        // and the dialog is then sized by passing 85 to setDialogWidthPercent.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        setDialogWidthPercent(85)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = arguments?.getString("TITLE")
        // A missing or empty title or message leaves whatever text the layout already holds.
        if (!title.isNullOrEmpty()) {
            requireView().findViewById<TextView>(AquaR.id.tvHeader).text = title
        }

        val message = arguments?.getString("MESSAGE")
        if (!message.isNullOrEmpty()) {
            requireView().findViewById<TextView>(AquaR.id.tvDesc).text = message
        }

        // This button and Maybe later pass their localized labels to the callback, while the close
        // icon passes the literal "close", so callers must compare against these same values. The
        // ?. skips wiring when the layout lacks the view.
        requireView().findViewById<Button>(AquaR.id.btnChangePassword)?.setOnClickListener {
            if (::dismissDialog.isInitialized) dismissDialog(getString(R.string.change_password_btn))
            AnalyticsTracker.trackLabeledEvent("Change Password", "Respond to Warning")
            dismiss()
        }

        requireView().findViewById<ImageView>(AquaR.id.ivClose)?.setOnClickListener {
            if (::dismissDialog.isInitialized) dismissDialog("close")
            AnalyticsTracker.trackLabeledEvent("Dismiss", "Respond to Warning")
            dismiss()
        }

        requireView().findViewById<Button>(AquaR.id.btnMaybeLater)?.setOnClickListener {
            if (::dismissDialog.isInitialized) dismissDialog(getString(R.string.maybe_later_btn))
            AnalyticsTracker.trackLabeledEvent("Maybe later", "Respond to Warning")
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_everything_good_alert, container, false)
    }

    companion object {
        /**
         * The texts go into arguments, which the fragment keeps across recreation, while the
         * callback is only a field on this instance.
         */
        fun newInstance(title: String, message: String, dismissDialog: ((String) -> Unit)) =
            PasswordWarningDialogFragment().apply {
                val args = Bundle()
                args.putString("TITLE", title)
                args.putString("MESSAGE", message)
                arguments = args
                this.dismissDialog = dismissDialog
            }
    }
}
