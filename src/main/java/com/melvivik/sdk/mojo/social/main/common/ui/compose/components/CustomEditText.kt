/*
 * An edit text that passes paste actions from its text context menu to at most one listener, set
 * with setOnPasteListener; other menu items go through untouched.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText

class CustomEditText(context: Context) : AppCompatEditText(context) {
    private var mOnCutCopyPasteListener: OnPasteListener? = null

    override fun onTextContextMenuItem(id: Int): Boolean {
        // The superclass runs first, so the paste has already been applied when the listener
        // fires; its result is returned unchanged.
        val consumed = super.onTextContextMenuItem(id)
        when (id) {
            android.R.id.paste -> onPaste()
        }
        return consumed
    }

    /**
     * this section handles the paste callback
     */

    private fun onPaste() {
        mOnCutCopyPasteListener?.onPaste()
    }

    interface OnPasteListener {
        fun onPaste()
    }

    fun setOnPasteListener(listener: OnPasteListener) {
        mOnCutCopyPasteListener = listener
    }
}
