/*
 * A TextView that, when enabled, cuts its text at the last allowed line while drawing and ends it
 * with three dots. It also makes ClickableSpan links in the text respond to touch. onDraw rewrites
 * the text once the layout reaches maxLines. Each invalidate call then tells an optional listener
 * whether a cut has happened. Ellipsizing stays off until setEnableEllipsize(true) is called.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

@SuppressLint("AppCompatCustomView")
class EllipsizedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {
    @Volatile
    private var enableEllipsize = false
    @Volatile
    private var isTextEllipsized = false
    private var spannableStringBuilder: SpannableStringBuilder? = null

    private val DOTS = "..."
    private var listener: ((Boolean) -> Unit)? = null

    override fun invalidate() {
        listener?.invoke(isTextEllipsized)
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        if (enableEllipsize) {
            // Acts only when the layout has at least maxLines lines; with no layout yet the count
            // is 0 and nothing changes.
            if ((layout?.lineCount ?: 0) >= maxLines) {
                val textToDisplay = text
                // This is the end offset of the last allowed line. With maxLines 3 and an end of
                // 120, the first 117 characters plus the dots are kept.
                val end = layout.getLineVisibleEnd(maxLines - 1)
                // Needs at least three characters to replace and hidden text past that end;
                // otherwise the text is drawn as it is.
                if (end >= DOTS.length && textToDisplay.length > end) {
                    if (spannableStringBuilder == null) spannableStringBuilder = SpannableStringBuilder() else spannableStringBuilder!!.clear()
                    spannableStringBuilder!!
                        .append(textToDisplay.subSequence(0, end - DOTS.length))
                        .append(DOTS)
                    // Set only when text is cut, and never cleared: the show more/less toggle
                    // of the callers stays while the text is expanded.
                    isTextEllipsized = true
                    // Setting text calls invalidate, which here reports true to the listener.
                    text = spannableStringBuilder
                }
            }
        }
        super.onDraw(canvas)
    }

    /**
     * Moves the touch point into layout coordinates by taking away padding and adding scroll, then
     * looks for a ClickableSpan at that character offset. A down event selects the span's range
     * and an up event runs its click, and both consume the event. Any other touch returns false
     * without calling the superclass.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val text = this.text
        if (text is Spannable) {
            val action = event!!.action
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                var x = event.x
                var y = event.y.toInt()
                x -= totalPaddingLeft.toFloat()
                y -= totalPaddingTop
                x += scrollX.toFloat()
                y += scrollY
                val layout = this.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x)
                val link = text.getSpans(off, off, ClickableSpan::class.java)
                if (link.isNotEmpty()) {
                    when (action) {
                        MotionEvent.ACTION_DOWN -> {
                            Selection.setSelection(
                                text, text.getSpanStart(link[0]),
                                text.getSpanEnd(link[0])
                            )
                        }
                        MotionEvent.ACTION_UP -> {
                            link[0].onClick(this)
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    fun setEllipsizeListener(function: (Boolean) -> Unit) {
        listener = function
    }

    fun setEnableEllipsize(enableEllipsize: Boolean) {
        this.enableEllipsize = enableEllipsize
    }
}
