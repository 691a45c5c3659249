/*
 * Adds left-swipe-to-reveal buttons to RecyclerView rows. Subclasses fill a row's button list in
 * instantiateUnderlayButton, and onChildDraw caches that list per position, scales the drag and
 * paints the buttons behind the row. onSwiped then records that row as open. A touch listener on
 * the RecyclerView forwards touches on the open row to a GestureDetector, whose confirmed single
 * tap reaches the matching button, while touches elsewhere close the row. Rows close by being
 * queued in recoverQueue and redrawn through notifyItemChanged.
 */
package com.dratetia.ada.search2.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import java.util.LinkedList
import java.util.Queue

/**
 * Drag flags 0 and swipe flag LEFT mean rows cannot be moved and only swipe toward the left.
 */
abstract class SwipeButtonCallback(context: Context?, private val recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
    private var gestureDetector: GestureDetector? = null
    /**
     * Adapter position of the row whose buttons are open, or -1 when none; the touch listener does
     * nothing while it is negative.
     */
    private var swipedPosition = -1
    private var buttonsWidth = 0.5f.toFloat()
    private val buttonsCache: MutableMap<Int?, MutableList<SwipeButton?>?> = HashMap()
    private var recoverQueue: Queue<Int?>? = null
    private var buttons: MutableList<SwipeButton?>?

    private val gestureListener: GestureDetector.SimpleOnGestureListener =
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // Picks the first button whose last drawn rectangle contains the tap; that button
                // calls its listener, and the tap is consumed either way.
                buttons?.firstOrNull { button -> button?.handleTouch(e.x, e.y) == true }
                return true
            }
        }

    @SuppressLint("ClickableViewAccessibility")
    private val onTouch: View.OnTouchListener = View.OnTouchListener { view, event ->
        onTouch(
            this@SwipeButtonCallback,
            view,
            event
        )
    }

    class SwipeButton constructor(
        private val context: Context,
        private val imageResId: Int,
        private val color: Int,
        private val clickListener: OnButtonClickListener
    ) {
        private var rect: RectF? = null
        private var position = 0
        private fun drawIcon(
            context: Context,
            imageResId: Int,
            canvas: Canvas,
            rect: RectF,
            paint: Paint?
        ) {
            val d: Drawable = ContextCompat.getDrawable(context, imageResId) ?: return

            // center icons
            val x = (rect.right - rect.width() / 2f).toInt()
            var y = (rect.bottom - (rect.height() / 2f).toInt()).toInt()
            // The icon spans two thirds of its intrinsic size around the rectangle's centre; for
            // example, a 48 px icon gets 16 px on each side, a 32 px square.
            val halfWidth = d.intrinsicWidth / 3
            val halfHeight = d.intrinsicHeight / 3
            d.setBounds(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight)
            d.draw(canvas) }
        fun handleTouch(x: Float, y: Float): Boolean {
            if (rect != null && rect!!.contains(x, y)) {
                clickListener.onClick(position)
                return true
            }
            return false
        }

        fun draw(canvas: Canvas, rect: RectF, pos: Int) {
            val p = Paint()

            p.color = color
            canvas.drawRect(rect, p)

            val paint = Paint()
            drawIcon(context, imageResId, canvas, rect, paint)

            // The rectangle and position are remembered so handleTouch can hit-test against where
            // the button was last painted.
            this.rect = rect
            this.position = pos
        }

    }

    interface OnButtonClickListener {
        fun onClick(pos: Int)
    }

    companion object {
        @SuppressLint("ClickableViewAccessibility")
        private fun onTouch(callback: SwipeButtonCallback, view: View?, event: MotionEvent): Boolean {
            if (callback.swipedPosition < 0) {
                return false
            }
            val point = Point(event.rawX.toInt(), event.rawY.toInt())
            val swipedViewHolder =
                callback.recyclerView.findViewHolderForAdapterPosition(callback.swipedPosition)
            val swipedItem = swipedViewHolder?.itemView ?: return false
            val rect = Rect()
            swipedItem.getGlobalVisibleRect(rect)
            // Only the vertical band of the swiped row is checked, so any touch at that height
            // goes to the gesture detector. A touch above or below queues the row for redraw and
            // clears swipedPosition. Returning false lets the RecyclerView still handle the event.
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE) {
                if (rect.top < point.y && rect.bottom > point.y) {
                    callback.gestureDetector?.onTouchEvent(event)
                } else {
                    callback.recoverQueue?.add(callback.swipedPosition)
                    callback.swipedPosition = -1
                    callback.recoverQueuedPositions()
                }
            }
            return false
        }
    }

    init {
        buttons = ArrayList()
        gestureDetector = GestureDetector(context, gestureListener)
        recyclerView.setOnTouchListener(onTouch)
        // queue that ignores positions already waiting to be redrawn
        recoverQueue = object : LinkedList<Int?>() {
            override fun add(item: Int?): Boolean {
                return if (contains(item)) false else super.add(item)
            }
        }
        attachToRecyclerView()
    }

    private fun attachToRecyclerView() {
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val oldPos = swipedPosition
        swipedPosition = viewHolder.adapterPosition
        // Reuses the cached buttons for this row, otherwise empties the shared list. Clearing the
        // cache afterwards makes every row build fresh buttons on its next draw.
        if (buttonsCache.containsKey(swipedPosition)) {
            buttons = buttonsCache[swipedPosition]
        } else {
            buttons!!.clear()
        }
        buttonsCache.clear()
        // Returned by getSwipeThreshold; for example, two buttons give 2 * 0.5 * 200 = 200.
        buttonsWidth = buttons!!.size * 0.5f * 200

        // A different row was open before, so it is queued to be redrawn closed.
        if (oldPos != swipedPosition) {
            recoverQueue?.add(oldPos)
        }
        recoverQueuedPositions()
    }

    @Synchronized
    private fun recoverQueuedPositions() {
        // Drains the queue, calling notifyItemChanged for each non-negative position so those rows
        // are rebound and redrawn.
        while (recoverQueue?.isEmpty() == false) {
            val pos = recoverQueue?.poll()
            if (pos != null && pos > -1) {
                recyclerView.adapter?.notifyItemChanged(pos)
            }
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
        val pos = viewHolder.adapterPosition
        val itemView = viewHolder.itemView
        // Rows without a valid adapter position skip button drawing and are not passed to super.
        if (pos < 0) {
            swipedPosition = pos
            return
        } else if (pos > recyclerView.adapter!!.itemCount - 1) {
            swipedPosition = pos
            return
        }
        var newDX = dX
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (dX < 0) {
                var buttons = mutableListOf<SwipeButton?>()

                if (!buttonsCache.containsKey(pos)) {
                    instantiateUnderlayButton(
                        viewHolder,
                        buttons
                    )
                    buttonsCache[pos] = buttons
                } else {
                    buttons = buttonsCache[pos]!!
                }
                // Maps the drag onto 200 px per button. For example, dX -540 on a 1080 px row with
                // two buttons gives -200, and a full-width drag gives -400, exactly the buttons'
                // width.
                newDX = dX * buttons.size * 200 / itemView.width

                drawButtons(c, itemView, buttons, pos, newDX)
            }
        }
        super.onChildDraw(
            c,
            recyclerView,
            viewHolder,
            newDX,
            dY,
            actionState,
            isCurrentlyActive
        )
    }

    private fun drawButtons(c: Canvas, itemView: View, buttons: List<SwipeButton?>, pos: Int, dX: Float) {
        var right = itemView.right.toFloat()
        // Splits the exposed width evenly and lays buttons out leftward from the right edge, so
        // the first button in the list sits at the far right.
        val dButtonWidth = -1 * dX / buttons.size.toFloat()

        for (button in buttons) {
            val left = right - dButtonWidth
            button!!.draw(
                c,
                RectF(left, itemView.top.toFloat(), right, itemView.bottom.toFloat()), pos
            )
            right = left
        }
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return buttonsWidth
    }

    /**
     * ItemTouchHelper caps computed fling velocity at this value, five times the default. It
     * treats flings above the escape velocity, a tenth of the default, as swipes.
     */
    override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
        return defaultValue * 5
    }

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        return defaultValue * 0.1f
    }

    /**
     * Subclasses add the buttons for the given row to the list; they are drawn right to left in
     * list order and cached by position.
     */
    abstract fun instantiateUnderlayButton(
        viewHolder: RecyclerView.ViewHolder,
        underlayButtons: MutableList<SwipeButton?>
    )
}
