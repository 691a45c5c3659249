package com.dratetia.assessment.citeassessment.computerscience.codeinput.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.assessment2.AddLogger
import app.assessment2.ThemeSettings
import app.codeinput.view.CodeInputEditText
import app.codeinput.view.LineNumberTextView2
import app.question.mapping.AssessmentContentRenderer
import callbacks2.MediaPlayerController
import callbacks2.ReaderCallback
import callbacks2.ScoreCallback
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData
import androidx.core.content.res.ResourcesCompat

/**
 * A UI component that displays and provides a user interface for editing text.
 */

class CodeInputAndCompileEditorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), MediaPlayerController {
    private val editor: CodeInputEditText
    private val lineNumbers: LineNumberTextView2
    private val tag = CodeInputAndCompileEditorLayout::class.java.simpleName
    private var text = ""
    private var typeface: Typeface
    private var textSize = 16f
    private val lineNumberText: SpannableStringBuilder = SpannableStringBuilder()
    private var startLine: Int = 1
    private lateinit var codeInputEditorData: CodeInputEditorViewData

    private lateinit var editorCallback: ScoreCallback

    /**
     * Applies text content and updates the line numbers for the editor.
     * @param text the code text to set
     * @param lineCount total number of lines in the editor
     */
    private fun applyText(text: StringBuilder, lineCount: Int) {
        editor.setText(text, TextView.BufferType.EDITABLE)
        // startLine must be refreshed before updateLineNumbers, which counts from it.
        startLine = codeInputEditorData.initialLineNumber
        updateLineNumbers(lineCount)
    }

    /**
     * Updates editability of the code editor.
     */
    private fun updateEditable() {
        if (codeInputEditorData.isEditable) {
            editor.isEnabled = true
            editor.isFocusableInTouchMode = true
            editor.requestFocus()
            editor.setLineHighlightEnabled(true)
            lineNumbers.setLineHighlightEnabled(true)
        } else {
            editor.isEnabled = true
            editor.isFocusableInTouchMode = false
            editor.clearFocus()
            editor.keyListener = null
            editor.setLineHighlightEnabled(false)// disables highlight
            lineNumbers.setLineHighlightEnabled(false) // disables LineNumbers highlight
        }
    }


    /**
     * Updates line numbers not exceeding lineCount based on initial line number
     *
     * @param lineCount the total number of lines in the text being edited
     */
    private fun updateLineNumbers(lineCount: Int) {
        lineNumberText.clear()

        // A zero count is raised to one so that one number, the first line, is still shown.
        // The range is inclusive at both ends: startLine 1 and lineCount 3 give 1, 2, 3.
        var lineCount = lineCount

        if (lineCount == 0) {
            lineCount = 1
        }

        for (line in startLine..(startLine + lineCount - 1)) {
            lineNumberText.append(line.toString()).append("\n")
        }

        // Hidden numbers are painted transparent rather than removed, so the column stays laid out
        // next to the editor.
        if (codeInputEditorData.showLineNumbers)
        lineNumbers.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.code_compile_linenumber_text
            )
        )
        else{
            lineNumbers.setTextColor(
                ContextCompat.getColor(
                    context,
                    android.R.color.transparent
                )
            )
        }

        updateLineNumberText()
    }

    /**
     * Sets the text size of the editor and the line numbers, in dip units
     *
     * @param textSize the unit dp for the new text size
     */
    private fun setTextSize(textSize: Float) {
        this.textSize = textSize

        editor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        lineNumbers.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
    }

    /**
     * Sets the offset for the line highlight in the line numbers
     *
     * @param lineOffset - offset for line highlight in line numbers
     */
    override fun setLineOffset(lineOffset: Int) {
        // Invalidate so the highlight is redrawn at the new offset.
        lineNumbers.setLineOffset(lineOffset)
        lineNumbers.invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    /**
     * Sets up listeners for the UI components.
     */
    private fun setupListeners() {
        // This listener treats lineCount as a count starting at startLine: startLine 10 and 3
        // lines give 10, 11, 12. A count of 0 gives an empty column.
        editor.setLineCountListener { lineCount ->
            var lineCounts = ""
            for (i in startLine..(startLine + lineCount - 1)) {
                lineCounts += "$i\n"
            }
            lineNumbers.text = lineCounts

            if (codeInputEditorData.showLineNumbers)
                lineNumbers.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.code_compile_linenumber_text
                    )
                )
            else{
                lineNumbers.setTextColor(
                    ContextCompat.getColor(
                        context,
                        android.R.color.transparent
                    )
                )
            }

        }

        // Mirrors the editor's scroll so each number stays beside its row.
        editor.setScrollListener { scrollY ->
            lineNumbers.scrollY = scrollY
        }

        // Touches on the number column are passed to the editor, so dragging there scrolls the
        // code.
        lineNumbers.setOnTouchListener { _, event ->
            editor.onTouchEvent(event)
        }

        // On API 24 Samsung devices the long click is consumed, so no default long-press handling
        // runs. Everywhere else returning false lets it run.
        editor.setOnLongClickListener {
            if (Build.VERSION.SDK_INT == 24 && AssessmentContentRenderer.isSamsungDevice()) return@setOnLongClickListener true
            else return@setOnLongClickListener false
        }

        // Returning false at the end lets the editor still handle the touch itself.
        editor.setOnTouchListener { v, event ->
            // Disallow scroll view to intercept touch events.
            v.parent.requestDisallowInterceptTouchEvent(true)

            // Scroll events may be intercepted again.
            when (event.action and MotionEvent.ACTION_MASK) {
                // For ACTION_SCROLL the parent may intercept again, and the event is consumed
                // here.
                MotionEvent.ACTION_SCROLL -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    return@setOnTouchListener true
                }
            }
            false
        }
    }

    /**
     * Does the line by line text fill for the edittext and line number edittext
     */
    fun loadEditableLines() {
        val text = StringBuilder()
        var LineNo = 0
        // Lines are joined with "\n" between them and none after the last. ["a", "b"] gives "a\nb"
        // and LineNo 2; a null or empty list gives empty text and 0.
        if (codeInputEditorData.userInput != null &&
            codeInputEditorData.userInput!!.isNotEmpty()
        ) {
            codeInputEditorData.userInput?.forEachIndexed { i, line ->
                text.append(line)
                if (i < codeInputEditorData.userInput!!.size - 1) {
                    text.append("\n")
                }
            }
            LineNo = codeInputEditorData.userInput!!.size

        } else {
            LineNo = 0
        }
        applyText(text, LineNo)
        updateEditable()
    }

    fun loadDisplayLines() {
        val text = StringBuilder()
        var LineNo = 0
        // Empty lines add neither text nor a newline, but LineNo still counts them. For example
        // ["a", "", "b"] gives "a\nb" with LineNo 3.
        if (codeInputEditorData.answerCode != null && codeInputEditorData.answerCode!!.isNotEmpty()) {
            codeInputEditorData.answerCode?.forEachIndexed { i, line ->
                if (line.isNotEmpty()) {
                    text.append(line)
                }
                if (line.isNotEmpty() && i < codeInputEditorData.answerCode!!.size - 1) {
                    text.append("\n")
                }
            }
            LineNo = codeInputEditorData.answerCode!!.size
        } else {
            LineNo = 0
        }
        applyText(text, LineNo)
        updateEditable()
    }

    /**
     * Must run before loadEditableLines or loadDisplayLines, because codeInputEditorData is
     * lateinit and reading it earlier throws. Highlighting is switched on here and may be switched
     * off again by updateEditable.
     */
    fun setData(codeInputEditorData: CodeInputEditorViewData) {
        this.codeInputEditorData = codeInputEditorData
        editor.setEditorId(codeInputEditorData.editorId)
        editor.setEditorData(codeInputEditorData)
        editor.setEditorLineHighlight(this)
        editor.setLineHighlightEnabled(true)
        editor.setLineHighlightColor(
            ContextCompat.getColor(
                context, R.color.line_highlight_color
            )
        )
        lineNumbers.setLineHighlightEnabled(true)
        lineNumbers.setLineHighlightColor(
            ContextCompat.getColor(
                context, R.color.linenumber_highlight_color
            )
        )
    }

    fun setEditorCallBack(codeInputEditorCallback: ScoreCallback){
        editorCallback  = codeInputEditorCallback
        editor.setEditorInputCallBack(editorCallback)
    }


    /**
     * Sets the layout parameters for the view.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        if(params != null){
            val LineNumWidth_In_Density = 40
            val scale = resources.displayMetrics.density
            // 40dp converted to pixels, where adding 0.5 rounds instead of truncating. At density
            // 1.33 this gives 53.2 + 0.5, truncated to 53.
            val width_in_pixels = (LineNumWidth_In_Density * scale + 0.5f).toInt()

            // Width 0 with weight 1 gives the editor all the space left beside the fixed-width
            // number column. Both take the height passed in.
            val editorParams = LinearLayout.LayoutParams(0, params.height)
            editorParams.weight = 1.0f
            editor.layoutParams = editorParams

            // This is non-null because addView in init assigned default params.
            val lineNumParams = lineNumbers.layoutParams
            lineNumParams.width = width_in_pixels
            lineNumParams.height = params.height
            lineNumbers.layoutParams =lineNumParams
        }
    }

    /**
     * Sets the text for the editor.
     * @param text the code text to set
     */
    fun setText(text: String) {
        this.text = text
        editor.setText(text)
    }

    /**
     * Sets the font for the code editor.
     * @param typeface set typeface of for the editor
     */
    fun setTypeface(typeface: Typeface) {
        this.typeface = typeface
        editor.typeface = typeface
        lineNumbers.typeface = typeface
    }

    /**
     * Returns the code editor.
     */
    private val editText: CodeInputEditText
        get() = editor

    /**
     * Adds the editor to the layout.
     */
    private fun addEditor() {
        addView(editor)
    }

    /**
     * Adds line numbers to the left of the editor
     */
    private fun addLineNumbers() {
        addView(lineNumbers)
    }

    private fun updateLineNumberText() {
        lineNumbers.text = lineNumberText
    }

    /**
     * Returns the text from the editor as a string.
     */
    fun getText(): String {
        // Refreshes the cached text from the editor on every call.
        text = editText.text.toString()
        return text
    }

    /**
     * Sets the listener for user events within the code editor.
     */
    fun setCodeCompileEditorListener(codeCompileEditorListener: ReaderCallback) {
        editor.setCodeCompileEditorListener(codeCompileEditorListener)
    }


    init {
        val themeContext: Context = ContextThemeWrapper(
            context, AssessmentContentRenderer.getAssessmentStyle(
                ThemeSettings.instance.currentTheme
            )
        )

        editor = CodeInputEditText(context, attrs)
        lineNumbers = LineNumberTextView2(context, attrs)
        typeface = Typeface.MONOSPACE

        // Numbers are added first so the horizontal layout puts them left of the editor.
        addLineNumbers()
        addEditor()

        var a: TypedArray
        a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CodeCompileEditor,
            0, 0
        )
        try {
            // Falls back to the current textSize field, 16, when the attribute is absent.
            val textSize = a.getDimension(
                R.styleable.CodeCompileEditor_code_textSize,
                textSize * resources.displayMetrics.density
            ) / resources.displayMetrics.density
            setTextSize(textSize)
            try {
                val fontResource = a.getResourceId(
                    R.styleable.CodeCompileEditor_code_fontFamily,
                    -1
                )
                val font: Typeface
                // -1 means no font attribute was given, so the monospace typeface is kept. A null
                // from loadFont throws on the !! and is caught below.
                font = if (fontResource == -1) {
                    typeface
                } else {
                    ResourcesCompat.getFont(context, fontResource)!!
                }

                // Nested so that the text size still applies
                // when loading the font fails.
                setTypeface(font)
            } catch (e: Exception) {
                AddLogger.error(tag, e.toString())
            }
        } catch (e: Exception) {
            AddLogger.error(tag, e.toString())
        } finally {
            // Recycled in finally so the TypedArray is released even when reading it fails.
            a.recycle()
        }

        orientation = HORIZONTAL

        setupListeners()
    }

}
