/*
 * Shows a code editor box that re-applies syntax highlighting after every text change and reports
 * each change through a ScoreCallback. setData stores the editor model and fills the box; since
 * the text watcher is attached during construction, its setText already runs a highlighting pass.
 * applyHighlighting reads the lateinit editorData, so setData must come before any text change,
 * and setEditorCallBack must come before setData for that first update to be reported. In
 * read-only mode the box is restyled by result and padded instead of accepting input.
 */
package app.codeinput.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import assessment.binding.SimpleCodeInputEditorBinding
import callbacks2.ScoreCallback
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData
import app.media3.CodeHighlighter
import app.assessment2.AddLogger
import app.question.mapping.AssessmentContentRenderer

/*
 * Editor view for code input with syntax highlighting
 * */

class CodeInputEditorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), TextWatcher {

    private val TAG = CodeInputEditorView::class.java.simpleName
    /**
     * Inflating with attachToParent true adds the layout's views as children of this FrameLayout.
     */
    private val binding: SimpleCodeInputEditorBinding = SimpleCodeInputEditorBinding.inflate(
            LayoutInflater.from(context), this, true
    )
    private lateinit var editorData: CodeInputEditorViewData
    private var editorCallback: ScoreCallback? = null

    init {
        // The watcher is registered here, so every later setText, including the one in
        // updateEditorState, triggers afterTextChanged.
        setupListeners()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        binding.codeInput.addTextChangedListener(this)
        binding.codeInput.setHorizontallyScrolling(true)
        binding.codeInput.setOnLongClickListener { view -> return@setOnLongClickListener onEditorLongClick(view) }
        binding.codeInput.setOnTouchListener { view, event -> return@setOnTouchListener onEditorTouch(view, event) }
    }

    private fun onEditorTouch(view: View, event: MotionEvent): Boolean {
        when (view.id) {
            R.id.simpleCodeInputEditor -> {
                // This applies only when the touched view's id is simpleCodeInputEditor: the
                // parent is kept from intercepting the gesture, and ACTION_SCROLL hands it back
                // and consumes the event. Returning false elsewhere lets the view's own touch
                // handling run.
                view.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_SCROLL -> {
                        view.parent.requestDisallowInterceptTouchEvent(false)
                        return true
                    }
                }
            }
        }
        return false
    }

    fun setEditorCallBack(codeInputEditorCallback: ScoreCallback) {
        editorCallback = codeInputEditorCallback
    }

    private fun onEditorLongClick(view: View): Boolean {
        // Returning true consumes the long click and skips the default long-press handling. That
        // happens only on API 24 when isSamsungDevice is true.
        return if (Build.VERSION.SDK_INT == 24) {
            AssessmentContentRenderer.isSamsungDevice()
        } else false
    }

    private fun removeSpansOfType(editable: Editable, spanClass: Class<out CharacterStyle>) {
        // getSpans over the full length returns spans of the given class and its subclasses, so
        // passing CharacterStyle removes every styling span.
        val spans = editable.getSpans(0, editable.length, spanClass)
        if (spans != null) {
            for (span in spans) {
                editable.removeSpan(span)
            }
        }
    }

    private fun updateEditorState() {
        // The userInput items are concatenated in order into one text. When userInput is null or
        // empty, the current text is left as it is.
        if (!editorData.userInput.isNullOrEmpty()) {
            var text = StringBuilder()
            editorData.userInput?.forEachIndexed { _, item ->
                text = text.append(item)
            }
            binding.codeInput.setText(text, TextView.BufferType.EDITABLE)
        }

        if (editorData.isEditable) {
            binding.codeInput.isEnabled = true
            binding.codeInput.isFocusableInTouchMode = true
        } else {
            // Read-only mode keeps the view enabled but unfocusable and drops its key listener, so
            // no typing is possible.
            binding.codeInput.isEnabled = true
            binding.codeInput.isFocusableInTouchMode = false
            binding.codeInput.clearFocus()
            binding.codeInput.keyListener = null

            // The first matching case wins. For example, isAnsweredCorrect true with
            // showCorrectAnswer also true still gives the correct background.
            when {
                editorData.isAnsweredCorrect -> binding.codeInput.setBackgroundResource(com.dratetia.assessment.R.drawable.simple_code_input_box_correct_bg)
                editorData.showCorrectAnswer -> binding.codeInput.setBackgroundResource(com.dratetia.assessment.R.drawable.simple_code_input_without_border)
                else -> binding.codeInput.setBackgroundResource(com.dratetia.assessment.R.drawable.simple_code_input_box_wrong_bg)
            }

            val scale: Float = resources.displayMetrics.density
            // Converts dp to pixels with rounding: at density 2.0, 12 * 2 + 0.5 = 24.5 gives 24,
            // and 36 gives 72 on the right.
            val padding = (12 * scale + 0.5f).toInt()
            val paddingRight = (36 * scale + 0.5f).toInt()
            binding.codeInput.setPadding(padding, padding, paddingRight, padding)
        }
    }

    private fun applyHighlighting(text: Editable?) {
        if (text != null) {
            if (text.toString().isEmpty()) {
                binding.codeInput.hint = resources.getString(com.dratetia.assessment.R.string.enter_your_code)
            }
            try {
                // Old styling spans are cleared first; otherwise spans from earlier passes would
                // pile up on every edit.
                removeSpansOfType(text, CharacterStyle::class.java)
                val str = text.toString()
                // A null language throws here, and the catch below logs it, leaving the text
                // unstyled for this pass.
                val highlightedContent = CodeHighlighter.highlight(context, str, editorData.language!!, editorData.showLineNumbers, editorData.initialLineNumber)

                var current = 0

                // The loop walks the highlighted result run by run between span transitions and
                // copies each run's spans onto the same offsets of the editable. For example, with
                // transitions at 5 and 9, the runs are 0 to 5, then 5 to 9.
                while (current < highlightedContent.length) {
                    val endPoint = highlightedContent.nextSpanTransition(current, highlightedContent.length, CharacterStyle::class.java)
                    val style = highlightedContent.getSpans(current, endPoint, CharacterStyle::class.java)

                    for (item in style.indices) {
                        if (style.isNotEmpty())
                            // INCLUSIVE_EXCLUSIVE makes text typed at the start of a run take its
                            // style, while text typed at its end does not.
                            text.setSpan(style[item], current, endPoint, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    current = endPoint
                }
            } catch (e: Exception) {
                AddLogger.error(TAG, e.toString())
            }

            // The callback fires after each change even if highlighting failed, but only when
            // editorId is set.
            editorData.editorId?.let {
                editorCallback?.onUpdate(
                        it,
                        AssessmentContentRenderer.getEditableText(text),
                        editorData.userInput.toString()
                )
            }
        }
    }

    fun setData(codeInputEditorData: CodeInputEditorViewData) {
        editorData = codeInputEditorData
        updateEditorState()
    }

    override fun afterTextChanged(s: Editable?) {
        if (s != null)
            applyHighlighting(s)
    }

    /**
     * TextWatcher requires these methods; only afterTextChanged does any work.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
