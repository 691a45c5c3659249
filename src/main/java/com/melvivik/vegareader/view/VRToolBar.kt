/*
 * Extends the AppCompat toolbar so that its own touch handling reports every event as unhandled,
 * and gives each instance a map from Int keys to views.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.Toolbar

/**
 * A [Toolbar] that does not consume any touch events.
 */
class VRToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : Toolbar(context, attrs, defStyle) {

    /**
     * Each toolbar instance starts with its own empty map.
     */
    @JvmField var viewMap: MutableMap<Int, View> = mutableMapOf()

    override fun onTouchEvent(event: MotionEvent?): Boolean = false

}
