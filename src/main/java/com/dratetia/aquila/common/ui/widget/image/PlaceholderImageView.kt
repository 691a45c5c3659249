package com.dratetia.aquila.common.ui.widget.image

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that shows a plain grey placeholder while it has no image of its own.
 */
class PlaceholderImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val placeholder: Drawable = ColorDrawable(Color.LTGRAY)

    init {
        if (drawable == null) setImageDrawable(null)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable ?: placeholder)
    }
}
