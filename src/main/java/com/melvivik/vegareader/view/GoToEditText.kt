/*
 * Edit text that notifies a listener when Back is released while it holds focus, before the input
 * method handles that key.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class GoToEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    interface KeyboardKeyListener {
        fun onKeyboardBack()
    }

    var listener: KeyboardKeyListener? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_UP triggers the call, so one Back press notifies once rather than on both
        // down and up.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.onKeyboardBack()
        }
        // The listener does not consume the event; the return value comes from dispatching the
        // event through the view.
        return super.dispatchKeyEvent(event)
    }

    fun setKeyboardKeyListener(keyboardKeyListener: KeyboardKeyListener) {
        this.listener = keyboardKeyListener
    }
}
