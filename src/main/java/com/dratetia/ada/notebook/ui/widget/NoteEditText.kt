/*
 * An edit text that tracks the screen position of its caret and turns web URLs into clickable
 * links. Each selection change recomputes the caret's x and y within the text layout. It also
 * installs a movement method whose link clicks show a popup with the URL. After a state restore,
 * the caret position is recomputed once the restored selection is in place.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.os.Parcelable
import android.text.util.Linkify
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.MutableLiveData
import app.ui3.ClickableLinkMovementMethod
import com.dratetia.ada.notebook.R
import notebook.ui2.PopupMenuWindow

/**
 * This text edit subclass keeps the cursor position coordinates on the screen,
 * also after its state is restored.
 */
class NoteEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.editTextStyle
) :
    AppCompatEditText(context, attrs, defStyle) {
    private val selectedOffset = MutableLiveData<Int>()

    var cursorXCoordinate: Int = 0
    var cursorYCoordinate: Int = 0

    private var actionListener: (() -> Unit)? = null

    private var linkPopup = PopupMenuWindow(context)

    private val linkMovement = object : ClickableLinkMovementMethod() {
        override fun onLinkClicked(url: String) {
            // Only one link popup is shown at a time.
            if (linkPopup.isShowing) {
                linkPopup.dismiss()
            }

            val message: String =
                resources.getString(R.string.notebook_hyperlink) + url
            linkPopup.showFor(this@NoteEditText, message)
        }
    }

    public override fun onRestoreInstanceState(parcelable: Parcelable?) {
        super.onRestoreInstanceState(parcelable)
        // Trigger the cursor refresh on the next available loop in the run queue
        post(::refreshCursor)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        updateCursorPosition(selStart, selEnd)
        setAutoLinkMask(Linkify.WEB_URLS)
        setLinksClickable(true)
        setMovementMethod(linkMovement)
    }

    fun setOnActionListener(action: () -> Unit) {
        actionListener = action
    }

    private fun refreshCursor() {
        updateCursorPosition(selectionStart, selectionEnd)
    }

    private fun updateCursorPosition(selStart: Int, selEnd: Int) {
        // Before the view is attached there is nothing to measure, so the stored coordinates stay
        // unchanged.
        if (!isAttachedToWindow) return
        // Only a collapsed selection after the first character counts as a cursor offset
        val offset = if (selStart > 0 && selStart == selEnd) selStart else -1
        this.selectedOffset.setValue(offset)
        val layout = layout ?: return
        if (offset < 0) return

        layout.getLineForOffset(offset).also { line ->
            this.cursorYCoordinate = layout.getLineBaseline(line) + layout.getLineAscent(line)
            this.cursorXCoordinate =
                layout.getPrimaryHorizontal(offset)
                    .toInt()
        }

    }
}
