/*
 * Extends the AppCompat spinner to track whether its dropdown is open and to report opening and
 * closing to an optional listener. A click marks it open. The next time its window regains focus
 * while it is marked open, it is marked closed.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner

class StudySpinnerView(context: Context, attrs: AttributeSet?) : AppCompatSpinner(context, attrs) {

    interface SpinnerEventsListener {
        fun onSpinnerOpened(spinner: Spinner?)
        fun onSpinnerClosed(spinner: Spinner?)
    }

    private var spinnerOpen = false
    private var spinnerEventsListener: SpinnerEventsListener? = null
    val isSpinnerOpen: Boolean
        /*Returns true if this spinner is open*/
        get() = spinnerOpen

    /*Marks this spinner as closed and notifies the listener*/
    fun dismissSpinner() {
        spinnerOpen = false
        spinnerEventsListener?.onSpinnerClosed(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus while marked open is taken as the dropdown having closed. Focus changes
        // while the spinner is closed do nothing.
        if (isSpinnerOpen && hasFocus) {
            dismissSpinner()
        }
    }

    override fun performClick(): Boolean {
        // The flag and callback are set before super opens the dropdown.
        spinnerOpen = true
        spinnerEventsListener?.onSpinnerOpened(this)
        return super.performClick()
    }

    /*Set a SpinnerEventsListener*/
    fun setSpinnerEventsListener(spinnerEventsListener: SpinnerEventsListener?) {
        this.spinnerEventsListener = spinnerEventsListener
    }
}
