package com.melvivik.flashcards.lib.util.ui.input

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

/**
 * Trims the text when it starts with a space or a new line, or ends with a new line.
 *
 * @property editText the edit text for the text watcher to observe
 */
open class TextWatcherBase(private val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * setText fires this callback again, but the trimmed text no longer matches the condition, so
     * it runs once more at most.
     */
    override fun afterTextChanged(s: Editable?) {
        val originalString = editText.text.toString()

        // For example, " ab " becomes "ab", but "ab " is left as it is.
        if (originalString.startsWith(" ", true) || originalString.startsWith("\n", true) || originalString.endsWith("\n", true)) {
            // Remove leading and trailing whitespace
            val updatedString = originalString.trim()
            val cursor = editText.selectionStart - (originalString.length - originalString.trimStart().length)
            editText.setText(updatedString)
            editText.setSelection(cursor.coerceIn(0, updatedString.length))

            Log.d(TAG, "Updated string to " + updatedString)
        }
    }

    companion object {
        private val TAG = TextWatcherBase::class.java.simpleName
    }
}
