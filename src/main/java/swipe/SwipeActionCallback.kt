/*
 * Lets RecyclerView rows be swiped left to reveal buttons drawn behind them, and routes taps to
 * those buttons. Subclasses supply each row's buttons; onChildDraw caches and draws them as the
 * row slides, and onSwiped makes the swiped row's buttons the tap targets. A touch listener on the
 * RecyclerView passes touches inside the open row to a gesture detector, while touching elsewhere
 * or swiping another row queues the old position for notifyItemChanged. attachToRecyclerView must
 * be called before any of this takes effect.
 */
package swipe

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList
import java.util.Queue

// No drag directions, swiping to the left only
abstract class SwipeActionCallback protected constructor(paramContext: Context?) : ItemTouchHelper.SimpleCallback(
    0,
    4
) {
    private var buttons: ArrayList<SwipeButton>? = ArrayList()
    private var gestureDetector: GestureDetector? = null
    /**
     * Buttons per adapter position, filled lazily in onChildDraw and emptied on every swipe, so
     * rows drawn afterwards build theirs again.
     */
    private val buttonsBuffer: MutableMap<Int?, ArrayList<SwipeButton>?> = HashMap()
    private var recoverQueue: Queue<Int>? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Adapter position of the row left open, or -1 when none is.
     */
    private var swipedPosition: Int = -1
    private var swipeThreshold = 0.5f
    private val touchListener: View.OnTouchListener
    abstract fun instantiateUnderlayButtons(
        viewHolder: RecyclerView.ViewHolder?, buttons: MutableList<SwipeButton>?
    )

    // Queue that ignores positions which are already queued
    private class UniqueIntList : LinkedList<Int>() {

        // Skips a position already queued, so each row is rebound once per pass.
        override fun add(element: Int): Boolean {
            if (!this.contains(element)) {
                return super.add(element)
            }
            return false
        }
    }

    interface OnButtonClickListener {
        fun onClick(position: Int)
    }

    class SwipeButton(
        private val text: String,
        private val icon: Bitmap,
        private val color: Int,
        private val listener: OnButtonClickListener
    ) {
        private var position = 0
        private var bounds: RectF? = null
        /**
         * The icon is centred horizontally and raised by half of its height plus a 10-pixel gap
         * plus the text's height; rect and position are kept for hit testing.
         */
        public fun draw(canvas: Canvas, rect: RectF, position: Int) {
            val paint: Paint = Paint()
            paint.setColor(this.color)
            canvas.drawRect(rect, paint)
            val bounds = Rect()
            paint.getTextBounds(text, 0, text.length, bounds)
            canvas.drawBitmap(
                icon, rect.centerX() - icon.width / 2, rect.centerY() - (icon.height + 10f + bounds.height()) / 2, null
            )

            this.bounds = rect
            this.position = position
        }

        /**
         * Returns false until the button has been drawn once, since only drawing sets its bounds.
         */
        public fun handleTap(x: Float, y: Float): Boolean {
            if (bounds != null) {
                if (bounds!!.contains(x, y)) {
                    listener.onClick(position)
                    return true
                }
                return false
            } else return false
        }
    }

    private fun drawButtons(
        canvas: Canvas, itemView: View, buttons: MutableList<SwipeButton>, position: Int, dX: Float
    ) {
        var right = itemView.getRight().toFloat()
        // Buttons share the revealed width equally and are laid out leftward from the item's right
        // edge, so the first sits rightmost; dX -200 with two buttons gives two 100-pixel slots.
        val dButtonWidth = (-1 * dX) / buttons.size
        for (button in buttons) {
            val left = right - dButtonWidth
            button.draw(
                canvas, RectF(left.toFloat(), itemView.getTop().toFloat(), right.toFloat(), itemView.bottom.toFloat()),
                position
            )
            right = left
        }
    }

    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        // With no open row, touches are ignored. If the swiped row's holder can't be found,
        // tempRect stays empty and every touch counts as outside.
        if (this.swipedPosition < 0) return false
        val tempRect = Rect()
        val point: Point = Point(event.rawX.toInt(), event.rawY.toInt())
        val swipedViewHolder: RecyclerView.ViewHolder? =
            if (this.recyclerView != null) this.recyclerView!!.findViewHolderForAdapterPosition(
                this.swipedPosition
            ) else null
        if (swipedViewHolder != null) {
            val swipedItem = swipedViewHolder!!.itemView
            swipedItem.getGlobalVisibleRect(tempRect)
        }
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE) {
            // Only the vertical position is compared: a touch within the open row's height goes to
            // the gesture detector, and anything else closes that row.
            if (tempRect.top < point.y && tempRect.bottom > point.y) {
                if (this.gestureDetector != null) this.gestureDetector!!.onTouchEvent(event)
            } else {
                if (this.recoverQueue != null) this.recoverQueue!!.add(this.swipedPosition)
                this.swipedPosition = -1
                this.recoverQueuedPositions()
            }
        }
        return false
    }

    @Synchronized
    private fun recoverQueuedPositions() {
        if (this.recoverQueue != null) {
            while (!this.recoverQueue!!.isEmpty()) {
                val pos: Int? = this.recoverQueue!!.poll()
                // The -1 queued on a first swipe is dropped here; each other position is rebound
                // by the adapter.
                if (pos != null && pos > -1) {
                    if (this.recyclerView != null) if (this.recyclerView!!.getAdapter() != null) this.recyclerView!!.getAdapter()!!.notifyItemChanged(
                        pos
                    )
                }
            }
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, actionState: Int) {
        val pos: Int = viewHolder.adapterPosition
        // The previously open row, if different, is queued for closing before the new one takes
        // its place.
        if (this.swipedPosition != pos) this.recoverQueue?.add(this.swipedPosition)
        this.swipedPosition = pos
        // The buttons built for this row while drawing become the tap targets; a row without
        // cached buttons leaves the active list empty.
        if (this.buttonsBuffer.containsKey(this.swipedPosition)) this.buttons =
            this.buttonsBuffer.get(this.swipedPosition) else this.buttons?.clear()
        this.buttonsBuffer.clear()
        // The threshold grows by 100 per button, so two buttons give 200.
        if (this.buttons != null) this.swipeThreshold = this.buttons!!.size * 0.5f * 200
        this.recoverQueuedPositions()
    }

    public fun attachToRecyclerView(layout: RecyclerView?) {
        val helper: ItemTouchHelper = ItemTouchHelper(this)
        this.recyclerView = layout
        if (this.recyclerView != null) {
            this.recyclerView!!.setOnTouchListener(this.touchListener)
            helper.attachToRecyclerView(this.recyclerView)
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {

        val pos: Int = viewHolder.adapterPosition
        var translationX: Float = dX as Float
        val itemView = viewHolder.itemView
        // Position 0 and positions not bound to the adapter return here without calling super, so
        // they get no swipe translation or buttons.
        if (pos <= 0) {
            this.swipedPosition = pos
            return
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (dX < 0) {
                var buttons: ArrayList<SwipeButton>? = ArrayList<SwipeButton>()
                if (!buttonsBuffer.containsKey(pos)) {
                    instantiateUnderlayButtons(viewHolder, buttons)
                    buttonsBuffer.put(pos, buttons)
                } else buttons = buttonsBuffer.get(pos)
                if (buttons != null) {
                    // The drawn offset is scaled to 200 pixels per button at a full-width swipe:
                    // two buttons, dX -540 and width 1080 give -200.
                    translationX = buttons.size * translationX * 200 / itemView.width
                    drawButtons(c, itemView, buttons, pos, translationX)
                }
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive)
    }

    override fun getSwipeEscapeVelocity(default_value: Float): Float {
        // A tenth of the default escape velocity, so a slower fling still completes the swipe.
        return default_value * 0.1f
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return swipeThreshold
    }

    override fun getSwipeVelocityThreshold(float: Float): Float {
        return float * 5f
    }

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    companion object {}

    init {
        gestureDetector =
            GestureDetector(paramContext, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    if (buttons != null && !buttons!!.isEmpty()) {
                        // Buttons are checked in order and checking stops at the first hit; event
                        // coordinates are relative to the RecyclerView, as the drawn rects are.
                        for (button in buttons!!) if (button.handleTap(
                                e.x, e.y
                            )
                        ) break
                    }
                    return true
                }
            })
        recoverQueue = UniqueIntList()
        touchListener = View.OnTouchListener { v, event -> handleTouch(v, event) }
    }
}
