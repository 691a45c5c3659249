package com.dratetia.aquila.common.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose swiping can be turned off; pages then change only through setCurrentItem. */
class TouchInterceptedViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    private var pagingEnabled = true

    fun setPagingEnabled(enabled: Boolean) { pagingEnabled = enabled }

    /** Page changes scroll with [interpolator] and last [duration] ms (ViewPager's own scroller is replaced). */
    fun setScroller(interpolator: Interpolator, duration: Int) {
        val scroller = object : Scroller(context, interpolator) {
            override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, d: Int) =
                super.startScroll(startX, startY, dx, dy, duration)
        }
        ViewPager::class.java.getDeclaredField("mScroller").apply { isAccessible = true }.set(this, scroller)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = pagingEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = pagingEnabled && super.onTouchEvent(ev)
}
