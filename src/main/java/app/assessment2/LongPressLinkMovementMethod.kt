/*
 * Turns taps on VocabSpan ranges in a TextView into clicks, and holds of one second into drag
 * starts. Touches that miss a VocabSpan go to LinkMovementMethod. On ACTION_DOWN over a span, it
 * selects the span's text and posts fireDelayedClick. If that callback runs before ACTION_UP, it
 * sets longPressTriggered so the UP does not also click. ACTION_UP and ACTION_CANCEL remove
 * pending callbacks. Gesture state lives in the single shared instance from getInstance.
 */
package app.assessment2

import android.os.Handler
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.view.MotionEvent
import android.widget.TextView

class LongPressLinkMovementMethod : LinkMovementMethod() {

    /**
     * Stays null unless the instance comes from getInstance, and then no drag is ever posted.
     */
    private var handler: Handler? = null
    private var longPressTriggered = false

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {

        val action = event.action

        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts without any earlier long press.
            longPressTriggered = false
        }

        if (action == MotionEvent.ACTION_CANCEL) {
            handler?.removeCallbacksAndMessages(null)
        }

        // Turns view coordinates into layout coordinates by taking away padding and adding scroll.
        // For example, a touch at x 50 with 16 px left padding and no scroll maps to layout x 34.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            var x = event.x.toInt()
            var y = event.y.toInt()

            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            val link = buffer.getSpans(off, off, VocabSpan::class.java)
            if (link.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    handler?.removeCallbacksAndMessages(null)

                    if (!longPressTriggered) {
                        link[0].onClick(widget)
                    }

                    // Reset here as well, so a finished long press cannot suppress the click of a
                    // later gesture.
                    longPressTriggered = false
                } else {
                    Selection.setSelection(
                        buffer,
                        buffer.getSpanStart(link[0]),
                        buffer.getSpanEnd(link[0])
                    )

                    // Holding for a second starts a drag instead of a click
                    handler?.postDelayed({ fireDelayedClick(link, widget, x, y) }, 1000)
                }

                // Consuming the event keeps LinkMovementMethod from handling the same touch on a
                // VocabSpan.
                return true
            }
        }

        return super.onTouchEvent(widget, buffer, event)
    }

    private fun fireDelayedClick(
        link: Array<VocabSpan>,
        widget: TextView,
        x: Int,
        y: Int
    ) {
        link[0].startVocabDrag(widget, x, y)
        longPressTriggered = true
    }

    companion object {

        private var sInstance: LongPressLinkMovementMethod? = null

        /**
         * Handler() binds to the calling thread's Looper and throws if that thread has none, so
         * the first call must run on a Looper thread such as the main thread.
         */
        fun getInstance(): MovementMethod? {
            if (sInstance == null) {
                sInstance = LongPressLinkMovementMethod()
                sInstance?.handler = Handler()
            }

            return sInstance
        }
    }
}
