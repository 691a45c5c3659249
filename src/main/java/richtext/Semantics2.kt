package richtext

/**
 * A style span of a glossary text over the characters [start, end).
 */
class Semantics2(
    val type: SemanticType,
    val start: Int,
    val end: Int
)
