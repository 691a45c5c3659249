/*
 * Provides a titled text-input view built on BaseInputLayout. It inflates its own layout and wires
 * an optional character counter and a length limit to the edit field. loadAttributes runs from the
 * constructor: it applies the base attributes, attaches an InputTextWatcher and installs a focus
 * listener. On each edit, the watcher reports the trimmed length to the listener, refreshes the
 * "characters remaining" label and, while focused, swaps the frame to the error background at the
 * limit. The setBottomError and setTopError methods must be called to give the watcher a maximum
 * length; without one, the counter never shows.
 */
package com.melvivik.flashcards.lib.util.ui.input

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvivik.flashcards.lib.R
import strikethrough.StrikethroughTagHandler

class CustomInputTextLayout : BaseInputLayout {
    private var editable = true
    private lateinit var editTextView: AppCompatEditText

    constructor(context: Context, attrs: AttributeSet) : super(
        context, attrs
    ) {
        loadAttributes(context, attrs)
    }

    /**
     * Swaps the frame between the focused and normal backgrounds. When a limit and an error mode
     * are both active and the field gains focus, it also enforces the limit. For example, with a
     * limit of 10 and 12 characters, the text is cut to 10 and the error background is shown.
     */
    private fun onFocusChanged(
        layout: CustomInputTextLayout,
        view: View,
        hasFocus: Boolean
    ) {

        if (hasFocus) {
            Log.d(
                CustomInputTextLayout::class.java.simpleName,
                "Got the Focus: " + view.id
            )
            layout.mainConstraintLayout.setBackgroundResource(
                R.drawable.background_custom_input_layout_focus
            )
        } else {
            Log.d(
                CustomInputTextLayout::class.java.simpleName,
                "Got the Focus: " + view.id
            )
            layout.mainConstraintLayout.setBackgroundResource(
                R.drawable.background_custom_input_layout
            )
        }

        if (layout.textInputMaxLength > 0) {
            if ((layout.bottomErrorModeOn || layout.topErrorModeOn)&& hasFocus) {

                // Cut text that is already longer than the limit
                if (layout.editTextView.text!!.length > layout.textInputMaxLength) {
                    val text = layout.editTextView.text.toString().take(
                        layout.textInputMaxLength
                    )
                    layout.editTextView.setText(text)
                }

                // This check runs after truncation, so text exactly at the limit also gets the
                // error background.
                if (layout.editTextView.text!!.length >= layout.textInputMaxLength) {
                    layout.mainConstraintLayout.setBackgroundResource(
                        R.drawable.background_custom_input_layout_error
                    )
                }

                // Reinstalls the length filter so typing cannot go past the limit after focus
                // returns.
                layout.editTextView.filters = arrayOf(
                    InputFilter.LengthFilter(layout.textInputMaxLength)
                )
            }
        }
    }

    /**
     * Inflates the layout into this view and binds the base-class view fields before they are
     * used. Any exception while applying attributes is only logged, so a bad attribute leaves the
     * remaining settings unapplied.
     */
    override fun loadAttributes(context: Context, attrs: AttributeSet?) {
        super.loadAttributes(context, attrs)
        LayoutInflater
            .from(context)
            .inflate(R.layout.custom_input_text_layout, this, true)
        titleTextView = findViewById(R.id.customInputTextLayout_titleTextView)
        isRequiredTextView = findViewById(R.id.customInputTextLayout_astrixTextView)
        editTextView = findViewById(R.id.customInputTextLayout_editText)
        bottomErrorTextView = findViewById(R.id.customInputTextLayout_bottomErrorTextView)
        topErrorTextView = findViewById(R.id.customInputTextLayout_topErrorTextView)
        mainConstraintLayout = findViewById(R.id.customInputTextLayout_mainConstraintLayout)
        if (attrs != null) {
            try {
                // Local copy, so appending the required marker below changes only the content
                // description, not the visible title.
                var titleText = titleText
                titleTextView.text = titleText
                topErrorModeOn = topTextCountVisible
                editTextView.hint = hintText
                editTextView.imeOptions = 33554432
                // A value of -1 means the attribute was not set, so no limit or line count is
                // applied.
                if (textInputMaxLength != -1) {
                    editTextView.filters = arrayOf<InputFilter>(
                        InputFilter.LengthFilter(
                            textInputMaxLength
                        )
                    )
                }
                if (textInputMaxLines != -1) editTextView.maxLines = textInputMaxLines
                if (textInputMaxLines == 1) {
                    editTextView.setInputType(InputType.TYPE_CLASS_TEXT)
                    editTextView.maxLines = textInputMaxLines
                    editTextView.isSingleLine = true
                }
                // More than one line turns off single-line mode and the enter action. Exactly one
                // line forces plain single-line text.
                if (textInputLines != -1) {
                    editTextView.setLines(textInputLines)
                    if (textInputLines > 1) {
                        editTextView.isSingleLine = false
                        editTextView.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
                        editTextView.gravity = Gravity.START
                    }
                    if (textInputLines == 1) {
                        editTextView.setInputType(InputType.TYPE_CLASS_TEXT)
                        editTextView.isSingleLine = true
                        editTextView.maxLines = 1
                    }
                    if (textInputLines == 3) {
                        // Three-line fields get a fixed height in pixels.
                        editTextView.height = 200
                    }
                }
                // Applied after the branches above, so textInputType replaces any TYPE_CLASS_TEXT
                // they set.
                editTextView.inputType = textInputType
                isRequiredTextView.visibility = if (required) View.VISIBLE else View.GONE
                if (required) titleText += textRequired
                titleTextView.contentDescription = titleText
            } catch (e: Exception) {
                Log.d(
                    CustomInputTextLayout::class.java.simpleName,
                    "Exception Occurred: " + e.message
                )
            }
        }
        val listener: InputListener? = listener
        val mainLayout: ConstraintLayout = mainConstraintLayout
        // The counter text goes to the top error view when the top counter is enabled, otherwise
        // to the bottom one.
        val tview = if (topTextCountVisible) topErrorTextView else bottomErrorTextView
        // The watcher captures the editable flag as it stands now. Later changes reach it through
        // setEditable2.
        textWatcher = InputTextWatcher(
            context,
            editTextView,
            listener,
            this,
            mainLayout,
            tview,
            editable,
            bottomTextCountVisible,
            topTextCountVisible
        )
        editTextView.addTextChangedListener(textWatcher)

        editTextView.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
            onFocusChanged(
                this,
                view!!,
                hasFocus
            )
        }

        // Applies the current editable state only after the watcher exists, so setEditable can
        // forward it.
        setEditable(editable)
    }

    /**
     * Enables or disables the bottom counter and error-at-limit together. For example, (true, 50)
     * makes the watcher count down from 50. Passing false sets the limits to -1 but leaves the
     * watcher's last maximum in place.
     */
    fun setBottomErrorWithMaxLength(isOn: Boolean, maxLength: Int) {
        bottomErrorModeOn = isOn
        textWatcher?.setCounterVisible(isOn)
        textWatcher?.setErrorOnMax(isOn)
        if (isOn) {
            savedMaxLength = maxLength
            textInputMaxLength = maxLength
            textWatcher?.setMaxLength(maxLength)
        } else {
            savedMaxLength = -1
            textInputMaxLength = -1
        }
    }

    /**
     * Only the "create deck" activity gets the length filter right away. Other activities get it
     * from onFocusChanged the next time the field gains focus.
     */
    fun setTopErrorForActivity(isOn: Boolean, maxLength: Int, activityType: String) {
        topErrorModeOn = isOn
        if (activityType == "create deck") {
            editTextView.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        textWatcher?.setCounterOnFocus(isOn)
        textWatcher?.setErrorOnMax(isOn)
        if (isOn) {
            savedMaxLength = maxLength
            textInputMaxLength = maxLength
            textWatcher?.setMaxLength(maxLength)
        } else {
            savedMaxLength = -1
            textInputMaxLength = -1
        }
    }

    override fun setCustomBaseInputLayoutListener(listener: InputListener) {
        super.setCustomBaseInputLayoutListener(listener)
        if (textWatcher != null) {
            textWatcher!!.setListener(listener)
        }
    }

    /**
     * A read-only field is shown as multi-line, so its whole content can wrap instead of scrolling
     * on one line.
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
        editTextView.isEnabled = this.editable
        if (textWatcher != null) textWatcher!!.setEditable2(editable)
        if (!editable) {
            editTextView.isSingleLine = false
            editTextView.minLines = minLines
            if (textInputMaxLines != -1) editTextView.maxLines = textInputMaxLines
        }
    }

    /**
     * Empty input clears the field. On API 24 and above, the flags overload of Html.fromHtml is
     * used. StrikethroughTagHandler handles the strikethrough tags.
     */
    fun setTextFromHtml(text: String) {
        editTextView.setText(
            if (TextUtils.isEmpty(text)) "" else if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(
                text,
                Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler()
            ) else Html.fromHtml(text, null, StrikethroughTagHandler()),
            TextView.BufferType.SPANNABLE
        )
    }

    /**
     * Connects edits to the listener, the counter label and the background. Every rule depends on
     * maxLength being positive, and only the owning layout's setters change it.
     */
    private class InputTextWatcher(
        private val context: Context,
        editText: EditText,
        private var listener: InputListener?,
        private val view: View?,
        private val mainLayout: ConstraintLayout,
        private var errorView: TextView?,
        private var enabled: Boolean = true,
        private var counterVisible: Boolean = false,
        private var counterOnFocus: Boolean = false,
        private var errorOnMax: Boolean = false
    ) : TextWatcherBase(editText) {
        private val editText: EditText
        private var maxLength = -1

        init {
            this.editText = editText
        }

        /**
         * The listener gets the trimmed length, while the counter and background use the raw
         * length. For example, "ab " reports 2 to the listener but counts 3 characters.
         */
        override fun afterTextChanged(editable: Editable?) {

            if (listener != null) listener!!.onInputAction(
                view!!,
                editText.text.trim(
                ).length
            )
            onTextCounted(editable.toString())

            // Background changes only happen while focused, so editing text from code on an
            // unfocused field keeps the normal frame.
            if (editText.hasFocus()) {
                updateBackground(editable.toString().length)
            }
        }

        /**
         * Resolves a theme attribute to a color, falling back to 0, and recycles the TypedArray
         * after reading.
         */
        fun getThemeColor(context: Context, attr: Int):Int{
            val typedArray = context.theme.obtainStyledAttributes(intArrayOf(attr))
            return typedArray.getColor(0, 0).also {
                typedArray.recycle()
            }
        }

        @SuppressLint("ResourceType")
        private fun updateCounter(counter: Int) {
            if (counter > 0){
                if (counter == 1){
                    errorView?.text = context.getString(R.string.character_remaining, counter)
                } else errorView?.text = context.getString(R.string.characters_remaining, counter)
                errorView?.setTextColor(getThemeColor(context, R.attr.colorText))
            } else {
                errorView?.text = context.getString(R.string.characters_remaining, 0)
                errorView?.setTextColor(getThemeColor(context, R.attr.colorErrorText))
            }
        }

        /**
         * Runs when either counter flag is on. A null string counts as length 0.
         */
        fun onTextCounted(s: String?) {
            if (counterOnFocus || counterVisible) if (maxLength > 0) {
                val errorCounter = maxLength - (s?.length ?: 0)
                updateCounter(errorCounter)
            }
        }

        /**
         * Uses the error background at or above the limit. For example, with a limit of 10, a
         * length of 10 or 11 shows the error frame, while 9 shows the focused frame.
         */
        fun updateBackground(pLength:Int) {
            if (errorOnMax && maxLength > 0 && pLength >= maxLength) {
                mainLayout.setBackgroundResource(R.drawable.background_custom_input_layout_error)
            } else {
                mainLayout.setBackgroundResource(R.drawable.background_custom_input_layout_focus)
            }
        }

        fun setListener(listener: InputListener?) {
            this.listener = listener
        }

        fun setEditable2(editable: Boolean) {
            enabled = editable
        }

        fun setMaxLength(maxLength: Int) {
            this.maxLength = maxLength
        }

        fun setCounterVisible(counterVisible: Boolean) {
            this.counterVisible = counterVisible
        }

        fun setErrorOnMax(errorOnMax: Boolean) {
            this.errorOnMax = errorOnMax
        }

        fun setCounterOnFocus(counterOnFocus: Boolean) {
            this.counterOnFocus = counterOnFocus
        }
    }

    private var textWatcher: InputTextWatcher? = null
    /**
     * Set by the error-mode setters: the limit, or -1 when the mode is off.
     */
    private var savedMaxLength = -1
    /**
     * Minimum line count applied when the field is made read-only.
     */
    private var minLines = 1

    /**
     * Clears the text in place, which triggers the watcher like any other edit.
     */
    fun clearText() {
        editTextView.text!!.clear()
    }

    fun resetBackground() {
        mainConstraintLayout.setBackgroundResource(
            R.drawable.background_custom_input_layout
        )
    }

    /**
     * Replaces all filters, including any length filter installed by the error modes.
     */
    fun setMaxLengthFilter(filters: Array<InputFilter>?) {
        editTextView.filters = filters
    }

    val filters: Array<InputFilter>?
        get() {
        return editTextView.filters
    }

    /**
     * Raw length of the current text, untrimmed.
     */
    val size: Int
        get() {
        return editTextView.text!!.length
    }

    var text: String
        get() {
        return editTextView.text.toString()
    }
        set(text) {
        editTextView.setText(text)
    }
}
