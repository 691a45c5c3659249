package app.coachmark

/**
 * Used to indicate the type of the hyperlink action.
 */
enum class DescriptionHyperlinkType {
    UNKNOWN, COMMUNITY_GUIDELINES
}
