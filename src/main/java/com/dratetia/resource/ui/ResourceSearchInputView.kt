/*
 * Wraps an EditText that reports every text change as a String to the single action set by
 * onQueryChange, and hides the soft keyboard when the field loses focus. The watcher is attached
 * during construction. removeQueryChangeListener and addQueryChangeListener detach and reattach
 * that same watcher, so text set through query while it is attached also reaches the action.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

import com.dratetia.resource.R

class ResourceSearchInputView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "SearchInputView"
    }

    private var queryChangeAction: ((String) -> Unit)? = null

    /**
     * Only onTextChanged acts, and null text is reported as an empty string.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            queryChangeAction?.invoke(s?.toString() ?: "")
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    private val queryInput: EditText

    init {
        LayoutInflater.from(context).inflate(R.layout.res_view_search_input, this, true)
        queryInput = findViewById<EditText>(R.id.queryInput).apply {
            addTextChangedListener(textWatcher)
            setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    // The keyboard is hidden using the token of the window the field belongs to,
                    // only when focus is lost.
                    val inputMethodManager =
                            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 2)
                }
            }
        }
    }

    fun query(query: String) {
        queryInput.setText(query)
        // Moves the cursor to the end of the newly set text.
        queryInput.setSelection(queryInput.text.length)
    }

    fun addQueryChangeListener() {
        // Attaches the same watcher instance that removeQueryChangeListener detaches.
        queryInput.addTextChangedListener(textWatcher)
    }

    fun onQueryChange(action: (String) -> Unit) {
        // Replaces any earlier action, since only one is kept.
        queryChangeAction = action
    }

    fun removeQueryChangeListener() {
        queryInput.removeTextChangedListener(textWatcher)
    }

    internal fun setHint(hint: String) {
        queryInput.hint = hint
    }

}
