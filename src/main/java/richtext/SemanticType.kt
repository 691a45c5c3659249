package richtext

/**
 * The style of a glossary text span (see spans.applySemanticSpan).
 */
enum class SemanticType {
    SUPERSCRIPT,
    SUBSCRIPT,
    STRONG,
    ITALIC,
    UNDERLINE,
    STRIKETHROUGH,
    CODE
}
