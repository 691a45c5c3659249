/*
 * A Spinner that tells a listener when its popup closes. performClick marks a pending click as the
 * popup opens. The next time the spinner's window regains focus, which happens when the popup is
 * dismissed, the listener is called once.
 */
package com.dratetia.auth.signinhelp.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

class CountryCodeSpinner(
    context: Context, attrs: AttributeSet
) : Spinner(context, attrs) {

    interface OnSpinnerEventsListener {
        fun onSpinnerClosed(spinner: Spinner)
    }

    private var clickPending = false
    private var spinnerEventsListener: OnSpinnerEventsListener? = null

    override fun performClick(): Boolean {
        clickPending = true
        return super.performClick()
    }

    private fun isClickPending(): Boolean {
        return clickPending
    }

    fun setSpinnerEventsListener(onSpinnerEventsListener: OnSpinnerEventsListener) {
        this.spinnerEventsListener = onSpinnerEventsListener
    }

    override fun onWindowFocusChanged(hasBeenOpened: Boolean) {
        super.onWindowFocusChanged(hasBeenOpened)
        if (isClickPending() && hasBeenOpened) {
            notifyEventsListener()
        }
    }

    private fun notifyEventsListener() {
        // The flag is cleared first, so later focus gains, such as coming back to the app, do not
        // report another close.
        clickPending = false
        spinnerEventsListener?.onSpinnerClosed(this)
    }

}
