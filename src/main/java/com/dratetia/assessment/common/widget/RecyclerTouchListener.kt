/*
 * Turns taps on RecyclerView rows into click callbacks carrying the adapter position. Every
 * intercepted touch event goes to a GestureDetector whose TapGestureListener reports only single
 * tap-ups, so a tap over a child calls the listener and consumes that event.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerTouchListener(context: Context?, private val itemListener: OnItemClickListener?) : RecyclerView.OnItemTouchListener {
    private var gestureDetector: GestureDetector

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val child = view.findChildViewUnder(e.x, e.y)
        // Short-circuiting means the detector sees events only while a child is under the touch
        // and a listener is set.
        if (child != null && itemListener != null && gestureDetector.onTouchEvent(e)) {
            itemListener.onItemClick(child, view.getChildAdapterPosition(child))
            return true
        }
        return false
    }

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true makes the detector report the up event of a single tap, which triggers
         * the click.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {}
    }

    init {
        gestureDetector = GestureDetector(context, TapGestureListener())
    }
}
