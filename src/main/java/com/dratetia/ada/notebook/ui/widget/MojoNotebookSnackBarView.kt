/*
 * Builds a Material Snackbar with a custom notebook layout that shows a title, an optional
 * subtitle and an optional delete illustration with a close icon. The close and dismiss handlers
 * live in companion properties. All snackbars made here therefore share them, and the latest
 * setter call wins. Both are read only when a click or a dismissal happens, so they can be set
 * after createSnackBar as long as that happens before the user acts.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.dratetia.ada.notebook.R
import notebook.ui2.inflateCustomView

class MojoNotebookSnackBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        var closeAction: (() -> Unit)? = null
        var dismissAction: (() -> Unit)? = null
        fun createSnackBar(
            parent: View,
            toastTitle: String,
            subTitle: String? = null,
            duration: Int = BaseTransientBottomBar.LENGTH_INDEFINITE,
            showDeleteIllustration: Boolean = false
        ): Snackbar {

            // The built-in message is empty because the title and subtitle are written into the
            // inflated layout instead. The default indefinite duration keeps the snackbar up until
            // it is swiped or dismissed in code.
            val snackbar = Snackbar.make(
                parent,
                "",
                duration
            ).addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    // Action-button and consecutive dismissals do not notify
                    if (event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_SWIPE || event == DISMISS_EVENT_MANUAL) {
                        // The current handler is read when the dismissal happens, so a later
                        // setOnDismissAction call also affects snackbars that are already showing.
                        dismissAction?.let {
                            it()
                        }
                    }
                }

            })
            val customToast = snackbar.inflateCustomView(
                R.layout.view_mojo_notebook_snackbar,
            )

            val title = customToast.findViewById<TextView>(R.id.messageTextView)
            title.text = toastTitle
            val message = customToast.findViewById<TextView>(R.id.messageDescription)
            // A null subtitle hides the description view, while an empty string keeps it visible
            // with blank text.
            if (subTitle != null) {
                message.text = subTitle
            } else {
                message.visibility = GONE
            }
            val deleteImage = customToast.findViewById<View>(R.id.imageDelete)
            deleteImage.visibility = if (showDeleteIllustration) VISIBLE else GONE
            val closeImage = customToast.findViewById<AppCompatImageView>(R.id.imageClose)

            // The close icon follows the illustration flag, so a snackbar without the illustration
            // has no close control.
            closeImage.visibility = if (showDeleteIllustration) VISIBLE else GONE

            closeImage.setOnClickListener {
                onCloseClick(it)
            }
            // Snackbar.make does not show the snackbar, so the caller must call show() on the
            // result.
            return snackbar
        }

        private fun onCloseClick(v: View) {
            closeAction?.let {
                it()
            }
        }

        /**
         * This replaces the shared handler for every snackbar created by this class, including
         * ones already on screen.
         */
        fun setOnCloseAction(action: () -> Unit) {
            closeAction = action
        }


        fun setOnDismissAction(action: () -> Unit) {
            dismissAction = action
        }
    }

}
