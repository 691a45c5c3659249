/*
 * Lays out RecyclerView items in a line like LinearLayoutManager, but only allows scrolling when
 * the base class allows it and a private flag is also set.
 */
package com.dratetia.aquila.common.ui.widget.layout

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The orientation arrives as a plain Int, so the lint check on its allowed constants is
 * suppressed.
 */
@SuppressLint("WrongConstant")
open class ScrollLinearLayoutManager @JvmOverloads constructor(context: Context, orientation: Int = LinearLayoutManager.VERTICAL, reverseLayout: Boolean = false) : LinearLayoutManager(context, orientation, reverseLayout) {

    private var scrollEnabled = true

    override fun canScrollHorizontally() = super.canScrollHorizontally() && scrollEnabled
    override fun canScrollVertically() = super.canScrollVertically() && scrollEnabled

}
