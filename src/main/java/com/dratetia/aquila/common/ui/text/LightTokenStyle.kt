package com.dratetia.aquila.common.ui.text

import android.graphics.Typeface
import androidx.annotation.ColorInt

/**
 * Enumeration for styling the text with respect to the various tokens.
 */
@Suppress("MagicNumber")
enum class LightTokenStyle(
    val label: String,
    @ColorInt val color: Int = 0xFFFFFFFF.toInt(),
    val typeface: Int = Typeface.NORMAL,
) {
    /**
     * White and Typeface.NORMAL are skipped by SpannableRenderer, so entries left at the defaults
     * add no span for that part.
     */
    Keyword(label = "keyword", color = 0xFF222222.toInt(), typeface = Typeface.BOLD),

    Comment(label = "comment", color = 0xFF888888.toInt()),

    Name(label = "name", typeface = Typeface.BOLD),

    Text(label = "string", color = 0xFF880000.toInt()),

    Title(label = "title", color = 0xFF880000.toInt(), typeface = Typeface.BOLD),

    Number(label = "number", color = 0xFF880000.toInt()),

    Meta(
        label = "meta",
        color = 0xFF1F7199.toInt(),
    ),

    // If we cannot find a match, the particular token will not be styled.
    None(label = ""),
    ;

    companion object {
        private val SUPPORTED by lazy {
            values()
        }

        /**
         * Exact, case-sensitive match; any unknown label yields None, which adds no spans.
         */
        fun fromLabel(label: String): LightTokenStyle {
            return values().find {
                it.label == label
            } ?: None
        }

        /**
         * Holds every entry, so the check in SpannableRenderer.h passes for every style.
         */
        fun supported(): Array<LightTokenStyle> {
            return SUPPORTED
        }
    }
}
