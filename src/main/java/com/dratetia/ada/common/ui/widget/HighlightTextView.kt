package com.dratetia.ada.common.ui.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The text view of a search result's highlighted body (the resource search rows look it up by id):
 * the notebook's highlight text view, which paints textHighlightColor behind each line.
 */
open class HighlightTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : com.dratetia.ada.notebook.ui.widget.HighlightTextView(context, attrs, defStyleAttr)
