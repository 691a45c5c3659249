package app.bookshelf3

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import com.dratetia.aqua.R
import download3.FullHeightBottomSheet

class RemoveTitleDialogFragment : FullHeightBottomSheet() {

    private var removeListener: View.OnClickListener? = null

    companion object {
        /**
         * The listener is kept in a field, not in the arguments bundle, so it is not restored with
         * the fragment's saved state: a sheet restored after recreation closes itself.
         */
        fun newInstance(listener: View.OnClickListener): RemoveTitleDialogFragment {
            val dialog = RemoveTitleDialogFragment()
            dialog.setRemoveListener(listener)
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without its listener the remove button would close the sheet and remove nothing.
        if (removeListener == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // On tablets a plain Dialog with this fragment's theme replaces the bottom-sheet dialog
        // built by the superclass.
        return if(resources.getBoolean(com.melvivik.android.gutenberg.R.bool.isTablet)) {
            Dialog(requireContext(), theme)
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    /**
     * Sets Listeners.
     *
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.ivCloseRemoveTitle)
                .setOnClickListener {
                    dismissDialog(it)
                }

        view.findViewById<AppCompatButton>(R.id.removeTitleBtn)
                .setOnClickListener { onRemoveTitleClick(it) }
    }

    private fun dismissDialog(parentView: View) {
        dismiss()
    }

    /**
     * Click Listeners
     */

    private fun onRemoveTitleClick(parentView: View) {
        // The listener runs before dismiss and receives the clicked button as its view.
        removeListener?.onClick(parentView)
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout comes from the readerplus R class, not this package's R.
        return inflater.inflate(com.melvivik.android.readerplus.R.layout.fragment_remove_title, container, false)
    }

    fun setRemoveListener(removeListener: View.OnClickListener?) {
        this.removeListener = removeListener
    }
}
