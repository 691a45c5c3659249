/*
 * An image view that draws a 4dp outline in a chosen color by restyling its background
 * GradientDrawable.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.ui3.dpToPx

open class MojoNoteHighlightImageview @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var highlightColor = 0

    var imageHighlightColor: Int
        get() = highlightColor
        set(color){
            if(highlightColor != color){
                highlightColor = color
                // The background must be a GradientDrawable, or this cast throws. Calling mutate
                // keeps the stroke change off other views that share the same drawable.
                val bg = background.mutate() as GradientDrawable
                bg.setStroke(context.dpToPx(4), color)
                invalidate()
            }
        }

    companion object
}
