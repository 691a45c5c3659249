/*
 * Base bottom-sheet fragment whose dialog opens fully expanded and stretched to the parent's
 * height, over a transparent window and container. onCreateDialog adds a show listener that calls
 * expandBottomSheet, and onActivityCreated clears the backgrounds once the view exists.
 */
package download3

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratetia.resource.R

open class FullHeightBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setDismissWithAnimation(true)
        dialog.setOnShowListener { di ->
            expandBottomSheet(this, di)
        }
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // make the window and the sheet's container transparent
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        (requireView().run { parent } as View).run {
            backgroundTintMode = PorterDuff.Mode.CLEAR
            backgroundTintList = ColorStateList.valueOf(0) //this sets tint to transparent
            setBackgroundColor(0)
        }

    }


    companion object {
        /**
         * Runs when the dialog shows; if the design_bottom_sheet view is not found, it does
         * nothing.
         */
        private fun expandBottomSheet(fragment: FullHeightBottomSheet, di: DialogInterface) {
            (di as BottomSheetDialog)
                .run { findViewById(R.id.design_bottom_sheet) as? View }
                ?.apply {
                    val behavior =
                        BottomSheetBehavior.from<View>(this)
                    // With fit-to-contents off, expansion is not capped at the content's height,
                    // so the MATCH_PARENT height set next can take effect.
                    behavior.isFitToContents = false
                    fragment.matchParentHeight(this)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
        }
    }

    private fun matchParentHeight(view: View) {
        view.run {
            layoutParams
                .apply {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                .let { layoutParams = it }
        }
    }
}
