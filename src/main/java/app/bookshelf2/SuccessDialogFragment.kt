/*
 * Shows a dialog with a title, a message, a continue button and a close icon, and each button logs
 * an analytics event before dismissing the dialog. It is built through newInstance, which stores
 * both texts in the arguments bundle. onViewCreated reads them back after onCreateView has
 * inflated the layout.
 */
package app.bookshelf2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import app.util5.setDialogWidthPercent
import analytics.AnalyticsTracker
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.R as AquaR

class SuccessDialogFragment : DialogFragment() {

    private var dismissDialog: ((String) -> Unit)? = null

    companion object Factory {
        fun newInstance(title: String, message: String, dismissDialog: (String) -> Unit): SuccessDialogFragment {
            val bundle = Bundle()
            bundle.putString("TITLE", title)
            bundle.putString("MESSAGE", message)
            val fragment = SuccessDialogFragment()
            fragment.arguments = bundle
            fragment.dismissDialog = dismissDialog
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clears the window's default background, then passes 85 to setDialogWidthPercent to size
        // the dialog.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        setDialogWidthPercent(85)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = arguments?.getString("TITLE")
        // A null or empty text leaves whatever the layout already shows in the header or
        // description view.
        title?.let { if (it.isNotEmpty()) requireView().findViewById<TextView>(AquaR.id.tvHeader).text = it }

        val message = arguments?.getString("MESSAGE")
        message?.let { if (it.isNotEmpty()) requireView().findViewById<TextView>(AquaR.id.tvDesc).text = it }

        // The safe call skips wiring when the layout has no such view.
        requireView().findViewById<AppCompatButton>(AquaR.id.btnContinue)?.let { button ->
            button.setOnClickListener { onContinueClicked(it) }
        }

        requireView().findViewById<ImageView>(AquaR.id.ivClose)?.let { imageView ->
            imageView.setOnClickListener { onCloseClicked(it) }
        }
    }

    private fun onCloseClicked(it: View) {

        // Both click handlers log with the same second label and differ only in the first, so the
        // two ways out can be told apart in analytics.
        AnalyticsTracker.trackLabeledEvent("X", "Change Password")
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.you_good_to_go, container, false)
    }

    private fun onContinueClicked(view: View) {
        AnalyticsTracker.trackLabeledEvent("Continue", "Change Password")
        dismiss()
    }
}
