/*
 * Overlays tappable pins on a video at positions taken from a concept check's answer rectangles,
 * plus an optional question button. setConceptCheck filters the answers and appends one Pin for
 * each kept answer, storing its position as a fraction of the video size. layoutPins then maps
 * those fractions into the given on-screen rectangle, either at once or after the next layout
 * pass. Pin views are attached through pinHandler after a delay. Every relayout and clearPins
 * cancels pending attaches and removes all children, the question button included. Taps go to the
 * single PinListener as a zero-based pin index or a question click.
 */
package com.dratetia.aquila.common.ui.widget.video

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.data.Answer
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Location
import com.dratetia.aquila.common.data.Pin
import com.dratetia.aquila.common.ui.widget.RippleView

class VideoHotspotView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val delayMillis = 100L
    /**
     * Pins accumulate across setConceptCheck calls; only clearPins empties the list.
     */
    private val pins by lazy { ArrayList<Pin>() }
    private val pinHeight = resources.getDimensionPixelSize(R.dimen.aquila_concept_check_pin_height)
    private var pinListener: PinListener? = null
    private val pinHandler = Handler()

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Each pin is placed at its fractional position inside bounds, then moved up and left by half
     * pinHeight. For example, with bounds left 0, top 0, width 800 and height 450, rX 0.25, rY 0.5
     * and pinHeight 40, the pin goes to x = 200 - 20 = 180 and y = 225 - 20 = 205.
     */
    private fun layoutPins(bounds: Rect) {
        // Only layout if this view has its initial geometry calculated.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            // Cancelling queued attaches first keeps pin views from an earlier pass from being
            // added after this pass rebuilds the children.
            pinHandler.removeCallbacksAndMessages(null)
            removeAllViews()

            pins.withIndex().forEach { (id, pin) ->
                val pinView = findViewWithTag<View>(id) ?: createPinView(id)
                val halfHeight = pinHeight / 2

                // Ensure the ripple animation on pin view is running.
                (pinView as? RippleView)?.apply {
                    startRipple()
                }

                // Calculate pinView's X and Y based on the given bounds.
                pinView.apply {
                    x = bounds.left + bounds.width() * pin.rX - halfHeight
                    y = bounds.top + bounds.height() * pin.rY - halfHeight
                }

                // Attach pin view after a short delay.
                if (indexOfChild(pinView) == -1) {
                    // pinHandler binds to the looper of the thread that created this view, normally
                    // the main thread. The pin appears 100 ms later.
                    pinHandler.postDelayed({ addView(pinView) }, delayMillis)
                }
            }
        } else {
            // If geometry is not ready yet, the same placement runs once on the next layout
            // change, using the bounds captured now. The listener removes itself so that later
            // layouts do not repeat it.
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)

                    pinHandler.removeCallbacksAndMessages(null)
                    removeAllViews()

                    pins.withIndex().forEach { (id, pin) ->
                        val pinView = findViewWithTag<View>(id) ?: createPinView(id)
                        val halfHeight = pinHeight / 2

                        // Ensure the ripple animation on pin view is running.
                        (pinView as? RippleView)?.apply {
                            startRipple()
                        }

                        // Calculate pinView's X and Y based on the given bounds.
                        pinView.apply {
                            x = bounds.left + bounds.width() * pin.rX - halfHeight
                            y = bounds.top + bounds.height() * pin.rY - halfHeight
                        }

                        // Attach pin view after a short delay.
                        if (indexOfChild(pinView) == -1) {
                            pinHandler.postDelayed({ addView(pinView) }, delayMillis)
                        }
                    }
                }
            })
        }
    }

    /**
     * The tag is the zero-based list index, which onPinClicked casts back to Int, while the Pin
     * name set in setConceptCheck starts at 1.
     */
    private fun createPinView(index: Int) = LayoutInflater
        .from(context)
        .inflate(R.layout.view_video_hotspot_pin, this, false)
        .apply {
            setOnClickListener(::onPinClicked)
            tag = index
        }

    private fun createQuestionButton() = LayoutInflater
        .from(context)
        .inflate(R.layout.button_aquila_view_question, this, false)
        .apply {
            setOnClickListener(::onQuestionClicked)
            tag = "VIEW_QUESTION"
        }

    /**
     * An answer is kept when its rectangle width lies in 0..videoWidth and its height in
     * 0..videoHeight. A missing overlay or rectangle counts as 0, so the answer is kept with
     * position (0, 0). rX and rY are the pin's x and y divided by the video size: x 640 on a video
     * 1280 wide gives rX 0.5.
     */
    fun setConceptCheck(conceptCheck: ConceptCheck, rect: Rect) {
        val videoHeight = conceptCheck.videoHeight
        val videoWidth = conceptCheck.videoWidth
        val answers = conceptCheck.answers
        var index = 1;

        if (answers != null) {

            var filteredAnser = mutableListOf<Answer>()

            for (answer in answers) {
                if ((answer.overlay?.rectangle?.width ?: 0) >= 0 && (answer.overlay?.rectangle?.width ?: 0) <= videoWidth && (answer.overlay?.rectangle?.height ?: 0) >= 0 && (answer.overlay?.rectangle?.height ?: 0) <= videoHeight) {
                    filteredAnser.add(answer)
                }
            }

            for (answer in filteredAnser) {

                val x = answer.overlay?.rectangle?.x ?: 0
                val y = answer.overlay?.rectangle?.y ?: 0
                pins.add(Pin(index.toString(), Location(x, y)).apply {
                    rX = this.x.toFloat() / videoWidth
                    rY = this.y.toFloat() / videoHeight
                })

                index ++
            }
        }

        layoutPins(rect)
    }

    fun showQuestionButton() {
        // The fixed tag means the button is created only once. After layoutPins or clearPins
        // removes all children, the next call inflates and adds a fresh one.
        val questionButton = findViewWithTag<View>("VIEW_QUESTION") ?: createQuestionButton().also {
            addView(it)
        }
        questionButton.visibility = View.VISIBLE
    }

    fun clearPins(){
        pinHandler.removeCallbacksAndMessages(null)
        removeAllViews()
        pins.clear()
    }

    fun hideQuestionButton() {
        findViewWithTag<View>("VIEW_QUESTION")?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * createPinView always sets an Int tag, so the cast yields the pin's zero-based index.
     */
    private fun onPinClicked(view: View) {
        pinListener?.onPinClick(view.tag as Int)
    }

    private fun onQuestionClicked(view: View) {
        pinListener?.onQuestionClick()
    }

    fun setPinListener(pinClickListener: PinListener) {
        this.pinListener = pinClickListener
    }

    interface PinListener {

        fun onPinClick(index: Int)

        fun onQuestionClick()
    }
}
