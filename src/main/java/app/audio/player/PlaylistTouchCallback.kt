/*
 * Drives drag-to-reorder and swipe-left gestures on a playlist RecyclerView through
 * ItemTouchHelper and forwards their results to a SwipeListener. A drag moves and fades the whole
 * item through the default behaviour, while a swipe moves only the holder's container view. The
 * last action state seen by onSelectedChanged, onChildDraw or onChildDrawOver is kept in a
 * companion field. clearView reads it to decide which view to restore before it notifies the
 * listener.
 */
package app.audio.player

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.playlist.ui2.NewAudioPlaylistAdapter
import app.playlist.ui2.NewAudioPlaylistItemHolder

class PlaylistTouchCallback(private val callback: SwipeListener) : ItemTouchHelper.Callback() {


    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Records the state for clearView. When a gesture ends, ItemTouchHelper passes
        // ACTION_STATE_IDLE with a null holder, so the stored value can be IDLE as well as DRAG or
        // SWIPE.
        PlaylistTouchCallback.actionState = actionState
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Dims the dragged item to 70% opacity, and the drag path of clearView sets it back to
            // 1.0.
            viewHolder?.itemView?.alpha = 0.7f
        }
    }

    /**
     * After a drag, super resets the whole item. After a swipe, only the row container is reset,
     * because that is the view onChildDraw moved. Any holder that is not a
     * NewAudioPlaylistItemHolder throws ClassCastException on the swipe path.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Any state other than DRAG, IDLE included, takes the container-only path below.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.alpha = 1.0f
        } else {
            getDefaultUIUtil().clearView((viewHolder as NewAudioPlaylistItemHolder).container)
        }
        // The listener is told in both cases, after the views have been reset.
        callback.onItemClear(viewHolder)
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // While a NewAudioPlaylistAdapter reports swipeActive, returning 0 turns off both drag and
        // swipe for every row, and any other adapter type never blocks them.
        val adapter = recyclerView.adapter
        if (adapter is NewAudioPlaylistAdapter) {
            if (adapter.swipeActive) return 0
        }
        // Rows can be dragged up or down but swiped only to the left.
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = ItemTouchHelper.LEFT
        return makeMovementFlags(dragFlags, swipeFlags)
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
        // Each frame refreshes the shared state, so clearView sees the state of the last gesture
        // that was drawn.
        PlaylistTouchCallback.actionState = actionState
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        } else {
            // A swipe moves only the row container. The rest of the item stays in place behind it.
            getDefaultUIUtil().onDraw(
                c,
                recyclerView,
                (viewHolder as NewAudioPlaylistItemHolder).container,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }
    }

    override fun onChildDrawOver(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder?,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        PlaylistTouchCallback.actionState = actionState
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // The holder parameter is nullable, and the !! makes a null holder on a drag frame
            // throw NullPointerException.
            super.onChildDraw(c, recyclerView, viewHolder!!, dX, dY, actionState, isCurrentlyActive)
        } else {
            getDefaultUIUtil().onDraw(
                c,
                recyclerView,
                (viewHolder as NewAudioPlaylistItemHolder).container,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is no longer
        // bound, and that value reaches the listener unchanged.
        callback.onItemSwiped(viewHolder, viewHolder.getAdapterPosition())
    }

    /**
     * Swipes start anywhere on the item and drags start on a long press, so no separate handle
     * view is needed.
     */
    override fun isItemViewSwipeEnabled() = true

    override fun isLongPressDragEnabled() = true

    override fun onMove(
        recyclerView: RecyclerView,
        initialViewHolder: RecyclerView.ViewHolder,
        targetViewHolder: RecyclerView.ViewHolder
    ): Boolean {
        callback.onItemMove(initialViewHolder, targetViewHolder)
        // Returning false tells ItemTouchHelper that no move took place, so it never calls
        // onMoved, and reordering the data and notifying the adapter is left to onItemMove.
        return false
    }

    interface SwipeListener {
        fun onItemSwiped(
            viewHolder: RecyclerView.ViewHolder,
            adapterPosition: Int
        )

        fun onItemMove(
            initialViewHolder: RecyclerView.ViewHolder,
            targetViewHolder: RecyclerView.ViewHolder
        )

        fun onItemClear(viewHolder: RecyclerView.ViewHolder)
    }

    companion object {
        /**
         * Shared by every instance of this class. It starts as DRAG, so a clearView that comes
         * before any other callback takes the drag path.
         */
        private var actionState = ItemTouchHelper.ACTION_STATE_DRAG
    }
}
