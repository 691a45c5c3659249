/*
 * Markwon theme for note bodies: links are blue, and heading break lines get color 0, which is
 * fully transparent.
 */
package com.dratetia.ada.notebook.ui.widget

import android.graphics.Color

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.core.MarkwonTheme

internal class ThemeConfig : AbstractMarkwonPlugin() {
    override fun configureTheme(builder: MarkwonTheme.Builder) {
        with(builder) {
            linkColor(Color.BLUE)
            headingBreakColor(0)
        }
    }
}
