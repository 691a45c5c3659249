/*
 * Link categories, each carrying the string form of its type.
 */
package app.text2

enum class LinkType(val type: String) {
    EXTERNAL_URL("externalURL"),
    TABLE("table"),
    INTERNAL_URL("internalURL"),
    COMMUNITY_GUIDELINES_URL("CommunityGuidelinesURL");
}
