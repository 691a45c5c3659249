/*
 * Image view whose highlight color, when it changes, is applied as a 4 dp stroke on a mutated copy
 * of its background. The background must therefore be a GradientDrawable.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.ui3.dpToPx

open class HighlightMathMLImageView : AppCompatImageView {

    var mathMLImageHighlightColor: Int = 0
        set(value) {
            if (field != value) {
                field = value
                (background.mutate() as GradientDrawable).setStroke(context.dpToPx(4), value)
                invalidate()
            }
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    companion object

}
