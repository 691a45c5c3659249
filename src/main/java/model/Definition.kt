package model

import richtext.Glossary2
import richtext.Semantics2

/**
 * A rich text of the glossary card: the text (plain or HTML), the math images placed in it and
 * its style spans.
 */
class Definition(
    val text: String?,
    val formulas: List<Glossary2>? = null,
    val semantics: List<Semantics2>? = null
)
