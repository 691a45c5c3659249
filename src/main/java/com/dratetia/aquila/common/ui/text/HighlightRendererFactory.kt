package com.dratetia.aquila.common.ui.text

import k7.f_2
import k7.g_2

/**
 * Ignores the language argument; every renderer gets the same theme.
 */
open class HighlightRendererFactory(private val theme: Theme) : g_2 {
    override fun a(language: String?): f_2 {
        // A new renderer per call, because each one owns its builder and stacks.
        return SpannableRenderer(theme = theme)
    }
}
