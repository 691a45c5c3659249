/*
 * Provides a GridLayoutManager that catches IndexOutOfBoundsException thrown while laying out
 * children. A layout pass hit by inconsistent adapter positions is then skipped instead of
 * crashing the app.
 */
package com.dratetia.aqua.mojo

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapperGridLayoutManager : GridLayoutManager {

    constructor(context: Context, spanCount: Int) : super(context, spanCount)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // layout errors from inconsistent item positions are ignored
        }
    }
}
