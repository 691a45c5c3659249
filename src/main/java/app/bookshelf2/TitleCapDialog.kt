/*
 * Shows a title and message in a sheet with a close icon. On tablets it uses a plain `Dialog`;
 * elsewhere it uses the dialog from `FullHeightBottomSheet`. `newInstance` puts the two strings in
 * the arguments Bundle. `onViewCreated` applies them only when they are non-empty, so an empty
 * string leaves the layout's text in place.
 */
package app.bookshelf2

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.aqua.R
import download3.FullHeightBottomSheet

class TitleCapDialog : FullHeightBottomSheet() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The `isTablet` boolean resource chooses the dialog type. When it is true, a standard
        // `Dialog` with the fragment's theme replaces the bottom-sheet dialog the parent class
        // would create.
        return if (resources.getBoolean(com.melvivik.android.gutenberg.R.bool.isTablet)) {
            Dialog(requireContext(), theme)
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val argument = arguments
        var title = argument?.getString("TITLE")
        // An empty title is treated as absent, keeping the header text defined in the layout.
        if (title?.isEmpty() == true) {
            title = null
        }
        if (title != null) requireView().findViewById<TextView>(R.id.tvHeader).text = title
        val description = argument?.getString("MESSAGE")
        if (description?.isEmpty() == false) requireView().findViewById<TextView>(R.id.tvDesc).text =
            description

        // The close icon only dismisses, and no result is reported to the caller.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.melvivik.android.readerplus.R.layout.fragment_title_cap, container, false)
    }

    companion object {
        fun newInstance(
            title: String,
            message: String,
        ): TitleCapDialog {
            val args = Bundle()
            args.putString("TITLE", title)
            args.putString("MESSAGE", message)
            val fragment = TitleCapDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
