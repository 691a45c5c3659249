/*
 * Horizontal scroll view that never takes a touch gesture away from its children.
 */
package com.dratetia.aries.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class HorizontalScroller : HorizontalScrollView {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)


    /**
     * Returning false sends every event on to the children, so this view scrolls only when no
     * child consumes the gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
