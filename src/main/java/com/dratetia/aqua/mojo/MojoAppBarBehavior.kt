/*
 * Changes how the toolbar in an AppBarLayout reacts to nested scrolling, based on how far the
 * content has scrolled overall. onNestedScroll adds each consumed vertical delta to a running
 * total. Both scroll callbacks then recompute the toolbar's scroll flags. Below the threshold the
 * toolbar only scrolls with the content; at or past it, the toolbar also re-enters as soon as the
 * user scrolls back up. The threshold comes from a dimension resource when a context is given,
 * otherwise it is 300 pixels.
 */
package com.dratetia.aqua.mojo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.melvivik.android.readerplus.R

class MojoAppBarBehavior(
    private val context: Context?,
    attrs: AttributeSet?
) : AppBarLayout.Behavior() {

    /**
     * Running sum of consumed vertical scroll. Upward scrolls subtract from it, and nothing here
     * resets it.
     */
    private var totalScrollY     = 0
    private var switchThreshold  = 300

    init {
        context?.let {
            switchThreshold = it.resources.getDimensionPixelOffset(
                R.dimen.app_bar_anim_switch_margin)
        }
    }

    /**
     * Assumes the AppBarLayout contains a ConstraintLayout with id appToolBar whose params are
     * AppBarLayout.LayoutParams.
     */
    private fun applyScrollFlags(abl: AppBarLayout) {
        val toolbarLayout = abl.findViewById<ConstraintLayout>(R.id.appToolBar)

        val params = toolbarLayout.layoutParams as AppBarLayout.LayoutParams

        // With a threshold of 300, a total of 250 gives SCROLL alone, while 320 gives SCROLL plus
        // ENTER_ALWAYS.
        val targetFlag = if (totalScrollY < switchThreshold)
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        else
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS

        // Params are reassigned only when the flags change, so ordinary scroll events trigger no
        // relayout.
        if (params.scrollFlags != targetFlag) {
            params.scrollFlags = targetFlag
            toolbarLayout.layoutParams = params
        }
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child   : AppBarLayout,
        target  : View,
        dx      : Int,
        dy      : Int,
        consumed: IntArray,
        type    : Int
    ) {
        super.onNestedPreScroll(
            coordinatorLayout, child, target,
            dx, dy, consumed, type
        )
        applyScrollFlags(child)
    }


    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child           : AppBarLayout,
        target          : View,
        dxConsumed      : Int,
        dyConsumed      : Int,
        dxUnconsumed    : Int,
        dyUnconsumed    : Int,
        type            : Int,
        consumed        : IntArray
    ) {
        super.onNestedScroll(
            coordinatorLayout, child, target,
            dxConsumed, dyConsumed,
            dxUnconsumed, dyUnconsumed,
            type, consumed
        )
        totalScrollY += dyConsumed
        applyScrollFlags(child)
    }


}
