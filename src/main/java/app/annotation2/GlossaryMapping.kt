/*
 * Converts glossary response models into the glossary viewer's content: definition text, MathML
 * fallback images and style ranges. It also holds small helpers for flattening the TOC list,
 * turning a TOC node into an interactive element, reading a timeout and recognising glossary or
 * footnote names.
 */
package app.annotation2

import android.webkit.MimeTypeMap
import model.ExpandableItem2
import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.CustomBasketType
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.belvivio.model.GlossaryResponse
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryMathMl
import com.dratetia.ada.glossary.model.Semantics
import com.dratetia.ada.glossary.model.SemanticsType

fun toGlossaryContent(definition: GlossaryResponse.GlossaryDefinition): GlossaryContent {
    return GlossaryContent(
        content = definition.text,
        math = definition.mathml.toGlossaryMathMlList(),
        semantics = definition.textSemantics.toSemanticsList()
    )
}

/**
 * A null or empty list gives null, not an empty list.
 */
fun List<GlossaryResponse.TextSemantic>?.toSemanticsList(): List<Semantics>? {
    return this?.takeIf { it.isNotEmpty() }?.mapNotNull { it.toSemantics() }
}

fun GlossaryResponse.TextSemantic?.toSemantics(): Semantics? {
    if (this == null) return null
    val charStart = charStart?.toInt() ?: 0
    // One is added to the end, so a response span 3 to 5 becomes Semantics(3, 6, …). A missing
    // bound becomes 0.
    val charEnd = charEnd?.let { it.toInt() + 1 } ?: 0
    return Semantics(charStart, charEnd, type.toSemanticsType())
}

fun List<GlossaryResponse.Mathml>?.toGlossaryMathMlList(): List<GlossaryMathMl>? {
    return this?.takeIf { it.isNotEmpty() }?.mapNotNull { it.toGlossaryMathMl() }
}

fun GlossaryResponse.Mathml?.toGlossaryMathMl(): GlossaryMathMl? {
    if (this == null) return null
    return GlossaryMathMl(
        src = fallbackImage?.path.orEmpty(),
        charAt = charAt?.toInt() ?: 0,
        width = fallbackImage?.width?.toInt() ?: 0,
        height = fallbackImage?.height?.toInt() ?: 0,
    )
}

/**
 * The tags are read from AppConfig's mutable fields at call time. A null tag, an unknown tag and
 * strongTag all map to STRONG.
 */
fun String?.toSemanticsType(): SemanticsType {
    return when (this) {
        AppConfig.citeTag -> SemanticsType.UNDERLINE
        AppConfig.emphasisTag -> SemanticsType.ITALIC
        AppConfig.supersededTag -> SemanticsType.STRIKETHROUGH
        AppConfig.superscriptTag -> SemanticsType.SUPERSCRIPT
        AppConfig.subscriptTag -> SemanticsType.SUBSCRIPT
        else -> SemanticsType.STRONG
    }
}

fun getFileExtension(url: String?): String? {
    return MimeTypeMap.getFileExtensionFromUrl(url)
}

/**
 * Collects items at most four levels deep. An item whose children list is null is kept itself, and
 * a fourth-level item is kept whatever its children. An item with an empty children list
 * contributes nothing. For example, chapter A with modules B (no children) and C (children [])
 * yields only B.
 */
fun List<ExpandableItem2>?.flattenItems(): List<ExpandableItem2> {
    val result = mutableListOf<ExpandableItem2>()
    this?.forEach { level1 ->
        val nestedLevel2 = level1.children
        if (nestedLevel2 == null) {
            result.add(level1)
        } else {
            nestedLevel2.forEach { level2 ->
                val nestedLevel3 = level2.children
                if (nestedLevel3 == null) {
                    result.add(level2)
                } else {
                    nestedLevel3.forEach { level3 ->
                        val nestedLevel4 = level3.children
                        if (nestedLevel4 == null) {
                            result.add(level3)
                        } else {
                            nestedLevel4.forEach { level4 ->
                                result.add(level4)
                            }
                        }
                    }
                }
            }
        }
    }
    return result
}

/**
 * A null or unlisted mediaType becomes EXTERNAL_LINKS. A missing uri or title becomes an empty
 * string.
 */
fun Children.toInteractiveElement(): InteractiveElement {
    val type = when (mediaType) {
        "IMAGE_TYPE" -> CustomBasketType.IMAGE
        "VIDEO", "H264_TYPE" -> CustomBasketType.VIDEO
        "AUDIO_TYPE", "FACELESSAUDIO_TYPE" -> CustomBasketType.AUDIO
        "PAGE_TYPE" -> CustomBasketType.INTERNAL_LINKS
        else -> CustomBasketType.EXTERNAL_LINKS
    }

    return InteractiveElement().apply {
        this.customBasketType = type
        this.urn = this@toInteractiveElement.uri ?: ""
        this.highlightText = this@toInteractiveElement.title ?: ""
    }
}

/**
 * Null or empty text gives 900000. Otherwise the number is multiplied by 10000, so "90" gives
 * 900000. Non-numeric text throws NumberFormatException.
 */
fun String?.parseTimeoutMillis(): Int {
    return if (this.isNullOrEmpty()) 900000
    else this.toInt() * 10000
}

/**
 * Matches the whole string, ignoring case.
 */
fun String.isGlossaryOrFootnotes(): Boolean {
    return this.toString().equals("glossary", ignoreCase = true) ||
        this.equals("footnotes", ignoreCase = true)
}
