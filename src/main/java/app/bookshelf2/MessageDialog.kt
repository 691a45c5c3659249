/*
 * Shows a dismissible message dialog whose content comes from an arguments Bundle. `newInstance`
 * packs the title, message and optional fields into that Bundle, and `onViewCreated` reads them
 * back to fill or reveal views. Optional fields are written only when non-null. The view code uses
 * `containsKey`, so a missing key leaves a view as the layout defines it. The confirm-button
 * listener is passed straight to the instance and held in a field, not in the Bundle.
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
import com.dratetia.aqua.R

class MessageDialog : DialogFragment() {

    /**
     * Set only through `newInstance`. Because it is not part of the arguments Bundle, an instance
     * built any other way has no listener, and the confirm button then only dismisses.
     */
    private var clickListener: View.OnClickListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window exists only once the dialog has been created, hence the null check. Making
        // its background transparent means only the inflated layout draws.
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val argument = arguments
        var title = argument?.getString("TITLE")
        // An empty title is treated like a missing one, so the header keeps the text the layout
        // gives it.
        if (title?.isEmpty() == true) {
            title = null
        }
        if (title != null) requireView().findViewById<TextView>(R.id.tvHeader).text = title
        val description = argument?.getString("MESSAGE")
        if (description?.isEmpty() == false) requireView().findViewById<TextView>(R.id.tvDesc).text =
            description

        // Key presence alone reveals the subtitle. For example, `subtitle = ""` makes the view
        // visible but keeps the layout's own text, because the empty string fails the check below.
        if (argument?.containsKey("SUBTITLE") == true) {
            requireView().findViewById<TextView>(R.id.tvSubTitle).apply {
                visibility = View.VISIBLE
                val subtitleText = argument.getString("SUBTITLE")
                if (!subtitleText.isNullOrEmpty()) {
                    text = subtitleText
                }
            }
        }

        if (argument?.containsKey("BUTTON_TEXT") == true) {
            requireView().findViewById<Button>(R.id.confirmButton).apply {
                visibility = View.VISIBLE
                // The dialog is dismissed first and then the caller's listener runs with the
                // clicked button as its view.
                setOnClickListener {
                    dismiss()
                    clickListener?.onClick(it)
                }
                val buttonText = argument.getString("BUTTON_TEXT")
                if (!buttonText.isNullOrEmpty()) {
                    text = buttonText
                }
            }
        }

        // `getBoolean` yields false for an absent key, so the image is hidden only when `hideImage
        // = true` was passed.
        if (argument?.getBoolean("HIDE_IMAGE") == true) {
            requireView().findViewById<ImageView>(R.id.imageView).visibility = View.GONE
        }

        // The close icon only dismisses and never calls `clickListener`.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.melvivik.android.readerplus.R.layout.fragment_mojo_dailog, container, false)
    }

    companion object {
        fun newInstance(
            title: String,
            message: String,
            subtitle: String? = null,
            buttonText: String? = null,
            hideImage: Boolean? = null,
            listener: View.OnClickListener? = null
        ): MessageDialog {
            val args = Bundle()
            args.putString("TITLE", title)
            args.putString("MESSAGE", message)
            // Null optionals are skipped entirely, so `containsKey` in `onViewCreated` tells "not
            // given" apart from "given".
            subtitle?.let {
                args.putString("SUBTITLE", subtitle)
            }
            buttonText?.let {
                args.putString("BUTTON_TEXT", buttonText)
            }
            hideImage?.let {
                args.putBoolean("HIDE_IMAGE", hideImage)
            }
            val fragment = MessageDialog()
            fragment.arguments = args
            fragment.setClickListener(listener)
            return fragment
        }
    }

    private fun setClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }
}
