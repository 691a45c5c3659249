/*
 * Provides the shared base for custom input widgets, a vertical-or-horizontal LinearLayout that
 * holds the input mode, the required flag, the title, hint and error texts, the text limits, an
 * icon and the counter visibility. loadAttributes fills these fields from the XML attributes, and
 * subclasses read them when building their views. The lateinit views must be assigned before
 * setTitle or either error toggle runs. Each error toggle shows or hides its error label and swaps
 * the container background between the error and focus drawables.
 */
package com.melvivik.flashcards.lib.util.ui.input

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvivik.flashcards.lib.R

abstract class BaseInputLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Each mode carries the string key used in the layoutMode XML attribute, and toString returns
     * that key, so INPUT_DATE prints as "mode_date".
     */
    enum class InputMode(val key: String) {
        INPUT_TEXT("mode_text"),
        INPUT_DATE("mode_date"),
        INPUT_TIME("mode_time"),
        INPUT_OTHER("mode_other");

        override fun toString(): String {
            return key
        }
        companion object {
            /**
             * Scans the values linearly and falls back to INPUT_TEXT for a null or unknown key, so
             * "mode_time" gives INPUT_TIME while "abc" or a missing attribute gives INPUT_TEXT.
             */
            fun fromKey(needle: String?): InputMode {
                for (mode in values()) {
                    if (mode.key == needle) {
                        return mode
                    }
                }
                return INPUT_TEXT
            }
        }
    }

    interface InputListener {
        fun onInputAction(inputLayout: View, actionResult: Int)
    }

    /**
     * Kotlin throws UninitializedPropertyAccessException if this or any other lateinit view is
     * read before it has been assigned.
     */
    protected lateinit var mainConstraintLayout : ConstraintLayout
    /**
     * Stays null until setCustomBaseInputLayoutListener is called, so any code that calls it must
     * handle null.
     */
    protected var listener : InputListener? = null

    protected var required = false
    protected var topErrorModeOn = false
    protected var bottomErrorModeOn = false

    protected lateinit var titleTextView : TextView
    protected lateinit var isRequiredTextView : TextView
    protected lateinit var topErrorTextView : TextView
    protected lateinit var bottomErrorTextView : TextView
    protected val textRequired = " required"
    protected var titleText = ""
    protected var hintText = ""
    protected var errorMessage = "Enter valid input."

    protected var textInputMaxLength = -1
    protected var textInputMaxLines = -1
    protected var textInputLines = -1
    protected var textInputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

    protected var inputIcon: Drawable? = null

    protected var bottomTextCountVisible = false
    protected var topTextCountVisible = false

    protected var layoutMode = InputMode.INPUT_TEXT

    /**
     * Records the state in bottomErrorModeOn and changes both the label visibility and the
     * container background together; GONE removes the label from the layout instead of just hiding
     * it.
     */
    private fun setBottomErrorView(isVisible: Boolean) {
        bottomErrorModeOn = isVisible
        if (bottomErrorModeOn) {
            bottomErrorTextView.visibility = View.VISIBLE
            mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_error)
        } else {
            bottomErrorTextView.visibility = View.GONE
            mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_focus)
        }
    }

    private fun setTopErrorView(isVisible: Boolean) {
        topErrorModeOn = isVisible
        if (topErrorModeOn) {
            topErrorTextView.visibility = View.VISIBLE
            mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_error)
        } else {
            topErrorTextView.visibility = View.GONE
            mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_focus)
        }
    }

    /**
     * Does nothing when attrs is null. Otherwise each attribute falls back to the field's current
     * value, so the defaults declared above survive when an attribute is absent. layoutMode and
     * inputIcon are the exceptions: a missing mode resets to INPUT_TEXT through fromKey, and a
     * missing icon leaves inputIcon null.
     */
    protected open fun loadAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let {

            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CustomInputLayout, 0, 0)
            try {
                typedArray.apply {
                    layoutMode = InputMode.fromKey(getString(R.styleable.CustomInputLayout_layoutMode))
                    required = getBoolean(R.styleable.CustomInputLayout_isRequired, required)
                    titleText = getString(R.styleable.CustomInputLayout_titleText) ?: titleText
                    hintText = getString(R.styleable.CustomInputLayout_hintText) ?: hintText
                    errorMessage = getString(R.styleable.CustomInputLayout_errorMessage) ?: errorMessage
                    textInputMaxLength = getInt(R.styleable.CustomInputLayout_textInputMaxLength, textInputMaxLength)
                    textInputMaxLines = getInt(R.styleable.CustomInputLayout_textInputMaxLines, textInputMaxLines)
                    textInputLines = getInt(R.styleable.CustomInputLayout_customILTextInputLines, textInputLines)
                    textInputType = getInt(R.styleable.CustomInputLayout_android_inputType, textInputType)
                    inputIcon = getDrawable(R.styleable.CustomInputLayout_customILIcon)
                    bottomTextCountVisible = getBoolean(R.styleable.CustomInputLayout_customILBottomTextCountVisible, bottomTextCountVisible)
                    topTextCountVisible = getBoolean(R.styleable.CustomInputLayout_customILTopTextCountVisible, topTextCountVisible)
                }
            } finally {
                // Running in finally releases the typed array even when one of the getters throws.
                typedArray.recycle()
            }
        }
    }

    open fun setCustomBaseInputLayoutListener(listener: InputListener) {
        this.listener = listener
    }

    fun setTitle(titleText: String) {
        titleTextView.text = titleText
    }
}
