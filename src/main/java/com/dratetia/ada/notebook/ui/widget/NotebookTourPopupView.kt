/*
 * A tour popup overlay with close and next buttons whose clicks run callbacks set by the owner;
 * with no callback set, a click does nothing. Its container takes in touches so they do not reach
 * the views underneath.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dratetia.ada.notebook.R

class NotebookTourPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) :
    FrameLayout(context, attrs, defStyle) {
    private var closeAction: (() -> Unit)? = null
    private var nextAction: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_notebook_tour_popup, this, true)
        findViewById<RelativeLayout>(R.id.coach_container).setOnTouchListener(::consumeTouch)
        findViewById<ImageView>(R.id.btn_close).setOnClickListener(::onCloseClicked)
        findViewById<TextView>(R.id.btn_next).setOnClickListener(::onNextClicked)
    }

    private fun consumeTouch(view: View, event: MotionEvent): Boolean {
        // Every event is consumed and counted as a click, except an ACTION_UP whose x and y do not
        // exceed the view's width and height. For example, an UP at (10, 10) in a 100 by 100 view
        // returns false.
        val shouldConsume = !(event.action == MotionEvent.ACTION_UP
                && event.x <= view.width && event.y <= view.height)
        if (shouldConsume) view.performClick()
        return shouldConsume
    }

    private fun onCloseClicked(view: View) {
        closeAction?.invoke()
    }

    private fun onNextClicked(view: View) {
        nextAction?.invoke()
    }

    fun setOnCloseAction(closeAction: (() -> Unit)?) {
        this.closeAction = closeAction
    }

    fun setOnNextAction(nextAction: (() -> Unit)?) {
        this.nextAction = nextAction
    }
}
