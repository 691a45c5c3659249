/*
 * Hands the highlighter a new SpannableRenderer on each create call, passing the theme through;
 * the language argument is not read.
 */
package com.dratetia.aquila.common.ui.text

import com.codewaves.codehighlight.core.StyleRenderer
import com.codewaves.codehighlight.core.StyleRendererFactory

open class HighlightRendererFactory(private val theme: Theme) : StyleRendererFactory<CharSequence> {
    override fun create(language: String?): StyleRenderer<CharSequence> {
        return SpannableRenderer(theme = theme)
    }
}
