package app.coachmark


/**
 * Info related to hyperlink.
 * This data is used to show any hyperlink in the CoachMark description.
 *
 * Range depicts the range for the view on which actions should be performed.
 * For example: description = "your content meets the terms of our community guidelines".
 * In this string we have to provide range of "terms of our community guidelines" and the hyperlink type
 */
data class DescriptionHyperlinkInfo(
    val range: Pair<Int, Int>,
    val descriptionHyperlinkType: DescriptionHyperlinkType
)
