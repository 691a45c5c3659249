/*
 * Receives the item view and adapter position of a long-pressed RecyclerView row.
 */
package app.matching2

import android.view.View

interface OnItemLongPressListener {
    fun onItemLongPress(view: View, position: Int)
}
