package app.annotation2

/** The social coach mark that the reader shows over a page's social icon. */
object SocialCoachMarks {
    /** Where the page's social icon is (its bounds, as the page reports them) and which paragraph icon it is. */
    data class SocialCoachMarkData(val iconBounds: String, val index: Int)
}
