/*
 * Builds Material snackbars whose content is a custom layout with a title, an optional description
 * and optional delete and close icons. The class adds nothing of its own to ConstraintLayout; the
 * work is done in its companion object. That object creates each snackbar and holds one close
 * callback that every snackbar it creates shares. The callback is looked up when the close icon is
 * tapped, so it can be set before or after createSnackbar, and the most recently stored one is the
 * one that runs.
 */
package com.melvivik.vegareader.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import notebook.ui2.inflateCustomView
import com.google.android.material.snackbar.Snackbar
import com.melvivik.vegareader.R

class MojoSnackBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object SnackBarFactory {
        /**
         * Because it lives in the companion, this is a single value that outlives any snackbar,
         * and whatever the lambda captures stays reachable until it is replaced or cleared with
         * storeActionCallback(null).
         */
        private var actionCallback: (() -> Unit)? = null

        fun createSnackbar(
            parent: View,
            toastTitle: String,
            description: String? = null,
            duration: Int = Snackbar.LENGTH_INDEFINITE,
            showActions: Boolean = false
        ): Snackbar {
            // The built-in message is left empty because the title and description are shown by
            // the custom layout's own views below.
            val snackbar = Snackbar.make(parent, "", duration)
            snackbar.inflateCustomView(R.layout.vega_view_mojo_notebook_snackbar).apply {
                background =
                    ContextCompat.getDrawable(parent.context, R.drawable.bg_mojo_notebook_snack_bar)

                findViewById<TextView>(R.id.messageTextView).text = toastTitle

                findViewById<TextView>(R.id.messageDescription).apply {
                    // A null description sets the view to GONE so it takes no space; an empty
                    // string still leaves the view visible.
                    if (description != null) {
                        text = description
                    } else {
                        visibility = View.GONE
                    }
                }

                // With showActions false both icons are GONE, and under the default
                // LENGTH_INDEFINITE the snackbar stays shown until it is dismissed.
                findViewById<AppCompatImageView>(R.id.imageDelete).visibility =
                    if (showActions) View.VISIBLE else View.GONE

                findViewById<AppCompatImageView>(R.id.imageClose).apply {
                    visibility = if (showActions) View.VISIBLE else View.GONE
                    // The listener is attached even when the icon is hidden, and a tap only runs
                    // the shared callback; nothing in this code dismisses the snackbar.
                    setOnClickListener { onCloseClicked(it) }
                }
            }
            return snackbar
        }

        private fun onCloseClicked(view: View) {
            // When no callback is stored, or it has been cleared, a tap does nothing.
            getActionCallback()?.invoke()
        }

        fun getActionCallback(): (() -> Unit)? {
            return actionCallback
        }

        fun setActionCallback(action: () -> Unit) {
            storeActionCallback(action)
        }

        /**
         * Unlike setActionCallback, this accepts null, which clears the stored callback.
         */
        fun storeActionCallback(callback: (() -> Unit)?) {
            actionCallback = callback
        }
    }
}
