/*
 * Wraps an inflated search layout made of a text field, a clear icon, a voice button and a text
 * clear button, and turns their events into four optional callbacks that callers set through the
 * doOn methods. Typing goes through an inner TextWatcher. It shows the clear icon only while there
 * is text and passes every new query to the query callback. After each change it installs an
 * accessibility delegate that announces the query with a loading message. Clicks on the three
 * buttons come back to this view's onClick. Losing focus hides the keyboard, while gaining focus
 * or tapping the field calls the focus callback.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.setA11yButtonRole

class SearchInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Only one callback per event is kept, and each doOn call replaces the previous one. A null
     * callback means the event is ignored.
     */
    private var onQueryChangedListener: ((query: String) -> Unit)? = null

    private var onClearListener: ((query: String) -> Unit)? = null

    private var onVoiceInputListener: (() -> Unit)? = null

    private var onFocusListener: (() -> Unit)? = null

    /**
     * Setting this writes straight to the clear text button, so it can only be set once
     * construction has inflated the layout.
     */
    var clearButtonText: String? = null
        set(value) {
            field = value
            clearTextButton.text = value
        }

    /**
     * -1 is only the initial value and is never applied. Each assignment passes the value to
     * setImageResource on the inflated search icon.
     */
    var searchIcon: Int = -1
        set(value) {
            field = value
            findViewById<AppCompatImageView>(R.id.searchIcon).setImageResource(value)
        }

    /**
     * Declared above init so that it already exists when init registers it on the field.
     */
    private val textWatcher = SearchInputTextWatcher()

    private val clearButton: AppCompatImageView

    private val queryInput: AppCompatEditText

    private val voiceInputButton: AppCompatImageView

    private val clearTextButton: AppCompatTextView

    init {
        // Inflating with attachToRoot true makes this view the parent. This has to happen before
        // any findViewById call below.
        LayoutInflater.from(context).inflate(R.layout.view_search_input, this, true)
        clearButton = findViewById(R.id.clearButton)
        clearButton.setOnClickListener(this)
        queryInput = findViewById(R.id.queryInput)
        queryInput.addTextChangedListener(textWatcher)
        queryInput.onFocusChangeListener =
            OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                if (!hasFocus) {
                    val imm = queryInput.context.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                    imm.hideSoftInputFromWindow(queryInput.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } else {
                    onFocusListener?.invoke()
                }
            }
        // Tapping a field that already has focus does not change focus, so the click also calls
        // the focus callback.
        queryInput.setOnClickListener{
            onFocusListener?.invoke()
        }
        voiceInputButton = findViewById(R.id.voiceInputButton)
        voiceInputButton.setOnClickListener(this)
        clearTextButton = findViewById<AppCompatTextView>(R.id.clearTextButton).also {
            it.setOnClickListener(this)
            it.setA11yButtonRole()
        }
    }

    fun doOnQueryChanged(action: (query: String) -> Unit) {
        onQueryChangedListener = action
    }

    fun doOnClear(action: (query: String) -> Unit) {
        onClearListener = action
    }

    fun doOnFocus(action: () -> Unit) {
        onFocusListener = action
    }

    fun doOnVoiceInput(action: () -> Unit) {
        onVoiceInputListener = action
    }

    override fun onClick(view: View?) {
        if (view == voiceInputButton) {
            onVoiceInputListener?.invoke()
        } else if (view == clearTextButton) {
            onClearListener?.invoke(queryInput.text.toString())
            queryInput.setText("")
        } else if (view == clearButton) {
            // Unlike the clear text button, this does not call the clear callback. Only the query
            // callback sees the empty string.
            setQuery("")
        }
    }

    fun setQuery(query: String) {
        queryInput.setText(query)
        // Puts the cursor after the last character, so after setQuery("cell") the selection is at
        // 4.
        queryInput.setSelection(queryInput.text!!.length)
    }

    val enteredQuery: String
        get() = queryInput.text.toString()

    internal fun setHint(hint: String) {
        queryInput.hint = hint
    }

    private inner class SearchInputTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Not used
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val clearButton = findViewById<AppCompatImageView>(R.id.clearButton)
            // The icon is hidden with GONE rather than INVISIBLE, so it takes no space while the
            // field is empty.
            clearButton.setVisibility(
                if (s == null || s.isEmpty()) View.GONE else View.VISIBLE
            )
            // A null sequence is passed on as an empty string, so the query callback never
            // receives null.
            val query = s?.toString() ?: ""
            if (onQueryChangedListener != null) {
                onQueryChangedListener!!.invoke(query)
            }
        }

        /**
         * After every change, a new delegate replaces the field's accessibility delegate.
         */
        override fun afterTextChanged(s: Editable?) {
            val editTextQueryinput = findViewById<View>(R.id.queryInput)
            ViewCompat.setAccessibilityDelegate(
                editTextQueryinput,
                SearchLoadingAccessibilityDelegate(
                    this@SearchInputView
                )
            )
        }

        private inner class SearchLoadingAccessibilityDelegate(private val view: SearchInputView) :
            AccessibilityDelegateCompat() {

            /**
             * When the field has text, its content description is cleared and an announcement is
             * sent with the query followed by the loading string. When the field is empty, an
             * empty announcement is sent instead. Nothing is sent while the accessibility manager
             * is disabled.
             */
            override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
                super.onPopulateAccessibilityEvent(host, event)
                val queryInput = view.findViewById<AppCompatEditText>(R.id.queryInput)
                if (queryInput.text!!.isNotEmpty()) {
                    queryInput.contentDescription = ""
                    val txt =
                        "${queryInput.text} ${queryInput.resources.getString(R.string.search_loading)}"

                    queryInput.context?.let { ctx ->
                        val accessibilityManager =
                            ctx.getSystemService(
                                Context.ACCESSIBILITY_SERVICE
                            ) as AccessibilityManager
                        if (accessibilityManager.isEnabled) {
                            val accessibilityEvent = AccessibilityEvent.obtain()
                            accessibilityEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                            accessibilityEvent.text.add(txt)
                            accessibilityManager.sendAccessibilityEvent(accessibilityEvent)
                        }
                    }
                } else {
                    queryInput.context?.let { ctx ->
                        val accessibilityManager =
                            ctx.getSystemService(
                                Context.ACCESSIBILITY_SERVICE
                            ) as AccessibilityManager
                        if (accessibilityManager.isEnabled) {
                            val accessibilityEvent = AccessibilityEvent.obtain()
                            accessibilityEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                            accessibilityEvent.text.add("")
                            accessibilityManager.sendAccessibilityEvent(accessibilityEvent)
                        }
                    }
                }
            }
        }
    }

    companion object
}
