package com.dratetia.aquila.common.ui.text

import com.codewaves.codehighlight.core.Highlighter

class CodeHighlighter {

    /**
     * Highlight the given code based on the supported lexer class.
     * Theme is to specify the color palette for the code.
     */
    fun highlight(code: String, language: String, theme: Theme = Theme.LightTheme): CharSequence {
        // A new factory per call, so the theme applies only to this result.
        val highlighted = Highlighter(HighlightRendererFactory(theme = theme))
            .highlight(language, code)
            .result

        return highlighted
    }

    companion object
}
