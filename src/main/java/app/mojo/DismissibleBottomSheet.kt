/*
 * Bottom sheet dialog fragment whose sheet opens fully expanded at the parent's height over
 * transparent backgrounds. Both a drag down to hidden and a cancel notify the optional listener
 * set through setDismissListener: a cancel passes the dialog, and a hide passes null.
 */
package app.mojo

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that supports capturing dismiss events.
 */
open class DismissibleBottomSheet : BottomSheetDialogFragment() {

    private var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setDismissWithAnimation(true)
        // The sheet is sized, expanded and given its callback each time the dialog is shown.
        dialog.setOnShowListener { di -> configureSheet(di) }
        return dialog
    }

    private fun configureSheet(di: DialogInterface) {
        val bottomSheetDialog = di as BottomSheetDialog
        // Material's own sheet container id; if it is not found, the sheet keeps its default
        // height and state.
        val sheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        if (sheet != null) {
            val behavior = BottomSheetBehavior.from(sheet)
            // The height is set to match parent before expanding, so the expanded state fills the
            // parent.
            matchSheetHeight(sheet)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // Hiding has no DialogInterface to pass, so listeners must accept null.
                        dismissListener?.onDismiss(null)
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            })
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // The listener runs before the base cancel handling.
        dismissListener?.onDismiss(dialog)
        super.onCancel(dialog)
    }

    fun setDismissListener(dismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = dismissListener
    }

    fun getDismissListener(): DialogInterface.OnDismissListener? = dismissListener

    private fun matchSheetHeight(sheet: View) {
        sheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Assigning the same params back requests a new layout; changing the height field alone
        // does not.
        sheet.layoutParams = sheet.layoutParams
    }

    /**
     * Clears the window and parent container backgrounds so only the fragment's own view is drawn;
     * requireView throws if no view was created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) = run {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val container = requireView().parent as View
        container.backgroundTintMode = PorterDuff.Mode.CLEAR
        container.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        container.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
