/*
 * Turns a tap on a URL span into a call to the abstract onLinkClicked. Every touch event except an
 * up event goes to ArrowKeyMovementMethod, which keeps its default handling.
 */
package app.ui3

import android.graphics.RectF
import android.text.Spannable
import android.text.method.ArrowKeyMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

abstract class ClickableLinkMovementMethod : ArrowKeyMovementMethod() {
    /**
     * This one rect is reused for every up event, so no new rect is made per tap.
     */
    private val lineBounds = RectF()

    override fun onTouchEvent(
        widget: TextView,
        buffer: Spannable,
        event: MotionEvent
    ): Boolean {
        val action = event.action

        if (action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event)
        }

        val x = event.x.toInt()
        val y = event.y.toInt()

        // This maps view coordinates into layout coordinates by taking off the padding and adding
        // the scroll. For example, x=100, padding 16 and scrollX 40 give 124.
        val xInTextView = x - widget.totalPaddingLeft
        val yInTextView = y - widget.totalPaddingTop

        val xInText = xInTextView + widget.scrollX
        val yInText = yInTextView + widget.scrollY

        val layout = widget.layout
        val line = layout.getLineForVertical(yInText)
        val off = layout.getOffsetForHorizontal(line, xInText.toFloat())

        lineBounds.left = layout.getLineLeft(line)
        lineBounds.top = layout.getLineTop(line).toFloat()
        lineBounds.right = lineBounds.left + layout.getLineWidth(line)
        lineBounds.bottom = layout.getLineBottom(line).toFloat()

        // The layout lookups snap to the nearest line and offset. A tap past the end of a short
        // line would still land on a character, so only taps inside the line's drawn bounds count.
        if (lineBounds.contains(xInText.toFloat(), yInText.toFloat())) {
            // Forward a tap on a URL span to onLinkClicked
            val link = buffer.getSpans(off, off,
                    URLSpan::class.java)

            if (link.isNotEmpty()) {
                // When several spans overlap, only the first one is used.
                onLinkClicked(link[0].url)
            }
        }

        // The up event is always consumed here
        return true
    }

    abstract fun onLinkClicked(url : String)
}
