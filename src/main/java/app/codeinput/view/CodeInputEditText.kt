/*
 * Turns an editable text field into a code editor that re-highlights its whole text after every
 * edit and reports each change outward. The view is registered as its own TextWatcher, so
 * afterTextChanged runs applyHighlights. That method strips all CharacterStyle spans, copies the
 * spans produced by CodeHighlighter onto the text, and then notifies the compile listener and the
 * input callback. Separately, onDraw paints a bar behind the caret's line when enabled and passes
 * that line index to the line-highlight controller. Line-count changes and vertical-scroll changes
 * go to their lambda listeners. setEditorData should run before the text first changes, because
 * applyHighlights reads that lateinit data.
 */
package app.codeinput.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Editable
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import app.assessment2.AddLogger
import app.assessment2.ThemeSettings
import app.assessment2.ViewUtils2
import app.media3.CodeHighlighter
import app.question.mapping.AssessmentContentRenderer
import callbacks2.MediaPlayerController
import callbacks2.ReaderCallback
import callbacks2.ScoreCallback
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

/**
 * This class is extended from EditText widget used for code compilation,
 * It has text change listener to code change and update our listeners to current changes
 */
class CodeInputEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    AppCompatEditText(context, attrs), TextWatcher, View.OnClickListener {

    /**
     * Line count last reported to lineCountListener; starting at 0 means the first text change
     * that produces any lines triggers a report.
     */
    private var lastLineCount = 0

    private var highlightLine = 0

    private lateinit var lineBounds: Rect

    /**
     * Off by default; until setLineHighlightEnabled(true) is called, no bar is drawn and
     * lineHighlight is never given a line.
     */
    private var highlightEnabled = false

    private val highlightPaint: Paint = Paint()

    /**
     * Receives the caret's line index from onDraw through setLineOffset.
     */
    private var lineHighlight: MediaPlayerController? = null

    private var editorId: String? = null

    private var lineCountListener: ((Int) -> Unit)? = null

    private var scrollListener: ((Int) -> Unit)? = null

    private var inputCallback: ScoreCallback? = null

    private var compileListener: ReaderCallback? = null

    /**
     * Supplies the language, line-number settings and user input that applyHighlights reads on
     * every edit.
     */
    private lateinit var codeInputEditorData: CodeInputEditorViewData

    private val tag = CodeInputEditText::class.java.simpleName

    init {
        lineBounds = Rect()
        id = R.id.codeInputAndCompileEditor
        setHorizontallyScrolling(true)
        movementMethod = ScrollingMovementMethod()
        setTextIsSelectable(true)
        // Adds the no-suggestions flag to whatever input type the attributes set, rather than
        // replacing it.
        inputType = inputType or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        gravity = Gravity.TOP

        val scale = resources.displayMetrics.density
        // Converts 10dp to pixels, rounding to nearest: at density 2.75, 27.5 + 0.5 gives 28 px.
        // Left padding stays 0.
        val dpAsPixels = (10 * scale + 0.5f).toInt()
        setPadding(0, dpAsPixels, dpAsPixels, dpAsPixels)

        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        setDefaultHint()
        addTextChangedListener(this)
        setOnClickListener(this)
    }

    /**
     * Removes every span of the given type, subclasses included, across the whole text.
     */
    private fun<T : CharacterStyle> Editable.removeSpanType(type: Class<T>) {
        getSpans(0, length, type)?.forEach {
            this.removeSpan(it)
        }
    }

    private fun setDefaultHint() {
        this.hint = resources.getString(R.string.enter_your_code)
        this.setHintTextColor(AssessmentContentRenderer.resolveThemeColor(ThemeContextWrapper(context, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme)), R.attr.assessmentCodeInputHintColor))
    }

    /**
     * A null editable does nothing. Empty text re-applies the hint and its theme-resolved color,
     * but highlighting and notifications still run.
     */
    private fun applyHighlights(editable: Editable?) {
        editable?.let { ed ->
            if (ed.toString().isEmpty()) {
                setDefaultHint()
            }

            try {
                // Removing other styles to properly apply the new styles
                ed.removeSpanType(CharacterStyle::class.java)

                // Any failure here, such as a null language hitting the !! or unset editor data,
                // is only logged. The text is then left without styling because spans were already
                // removed, and the listeners below still fire.
                CodeHighlighter.highlight(
                    context = context,
                    src = ed.toString(),
                    language = codeInputEditorData.language!!,
                    lineNumbers = codeInputEditorData.showLineNumbers,
                    firstLineNumber = codeInputEditorData.initialLineNumber
                ).let { highlighted ->
                    var i = 0
                    // Walks the result segment by segment: nextSpanTransition returns the next
                    // offset where any CharacterStyle span starts or ends, so each [i, end) run
                    // has one fixed set of spans. With spans at [0,4) and [4,9) in a 12-char
                    // result, the runs are [0,4), [4,9) and [9,12); the last run has no spans and
                    // copies nothing.
                    while (i < highlighted.length) {
                        val end = highlighted.nextSpanTransition(i, highlighted.length, CharacterStyle::class.java)
                        val spans = highlighted.getSpans(i, end, CharacterStyle::class.java)
                        spans.indices.forEach { index ->
                            if (spans.isNotEmpty()) {
                                // Offsets are reused unchanged on ed, so they assume the
                                // highlighted text lines up character for character with the
                                // editor text. INCLUSIVE_EXCLUSIVE lets text typed at a run's
                                // start take its style, while text typed at its end does not.
                                ed.setSpan(spans[index], i, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                        }
                        i = end
                    }
                }
            } catch (e: Exception) {
                AddLogger.error(tag, e.toString())
            }

            // The listeners are notified in this fixed order after every pass, whether or not
            // highlighting succeeded.
            compileListener?.onClose()
            compileListener?.onReady()

            compileListener?.onMessage(AssessmentContentRenderer.getEditableText(ed))
            // The input callback hears about changes only once an editor id is set. This read of
            // userInput sits outside the try, so editor data must be set before edits once an id
            // and a callback are registered.
            editorId?.let {
                inputCallback?.onUpdate(
                    it,
                    AssessmentContentRenderer.getEditableText(ed),
                    "${codeInputEditorData.userInput}"
                )
            }
        }
    }

    override fun onClick(view: View?) {
        try {
            // Failures to open the keyboard are logged, not thrown.
            ViewUtils2.showKeyboard(AssessmentContentRenderer.unwrapAppCompatActivity(context))
        } catch (e: Exception) {
            AddLogger.error(tag, e.toString())
        }
    }

    override fun onDraw(canvas: Canvas?) {
        val layout = layout
        if (highlightEnabled && layout != null) {
            try {
                // selectionStart is the caret offset, so the bar follows the cursor's line.
                highlightLine = layout.getLineForOffset(selectionStart)
                getLineBounds(highlightLine, lineBounds)
                canvas?.drawRect(
                    lineBounds.left.toFloat(),
                    lineBounds.top.toFloat(),
                    lineBounds.right.toFloat(),
                    lineBounds.bottom.toFloat(),
                    highlightPaint
                )
                lineHighlight?.setLineOffset(highlightLine)
            } catch (e: Exception) {
                AddLogger.error(tag, e.toString())
            }
        }
        // Runs after the bar is drawn, so the text paints over it.
        super.onDraw(canvas)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        // Only vertical scrolling is forwarded; here scrollY equals t.
        if (t != oldt) {
            scrollListener?.invoke(scrollY)
        }
    }

    /**
     * This override serves both as TextView's hook and as the TextWatcher callback, so it can run
     * twice per edit. The comparison keeps the listener to one call per change: going from 3 to 4
     * lines fires once, with 4.
     */
    public override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (lastLineCount != lineCount) {
            lastLineCount = lineCount
            lineCountListener?.invoke(lineCount)
        }
    }

    fun setLineCountListener(listener: (Int) -> Unit) {
        this.lineCountListener = listener
    }

    // Same functions to handle scroll changes
    fun setScrollListener(listener: (Int) -> Unit) {
        this.scrollListener = listener
    }

    fun setCodeCompileEditorListener(codeCompileEditorListener: ReaderCallback) {
        this.compileListener = codeCompileEditorListener
    }

    fun setEditorData(codeInputEditorData: CodeInputEditorViewData) {
        this.codeInputEditorData = codeInputEditorData
    }

    fun setEditorId(editorId: String?) {
        this.editorId = editorId
    }

    fun setEditorInputCallBack(codeInputEditorCallback: ScoreCallback) {
        this.inputCallback = codeInputEditorCallback
    }

    fun setEditorLineHighlight(codeEditorLineHighlight: MediaPlayerController) {
        this.lineHighlight = codeEditorLineHighlight
    }

    fun setLineHighlightColor(color: Int) {
        this.highlightPaint.color = color
    }

    fun setLineHighlightEnabled(highlightEnabled: Boolean) {
        this.highlightEnabled = highlightEnabled
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
    }

    /**
     * Span changes made inside applyHighlights leave the characters untouched, so they do not
     * re-enter this watcher.
     */
    override fun afterTextChanged(editable: Editable?) {
        editable?.let { applyHighlights(it) }
    }
}
