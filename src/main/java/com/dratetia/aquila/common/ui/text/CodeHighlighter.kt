package com.dratetia.aquila.common.ui.text

import k7.b_2

class CodeHighlighter {

    /**
     * Highlight the given code based on the supported lexer class.
     * Theme is to specify the color palette for the code.
     */
    fun highlight(code: String, language: String, theme: Theme = Theme.LightTheme): CharSequence {
        // A new factory per call, so the theme applies only to this result.
        val highlighted = b_2(HighlightRendererFactory(theme = theme))
            .b(language, code)
            .c()

        return highlighted
    }

    companion object
}
