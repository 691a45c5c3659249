/*
 * Recursive section model with nested children, contributor entries and links. Gson reads the
 * links from the JSON key linkText, and any absent key stays null.
 */
package app.content2

import com.google.gson.annotations.SerializedName

class ContentSection {
    val role: String? = null
    val id: String? = null
    val title: String? = null
    val label: String? = null
    val keywords: List<String>? = null
    val altText: String? = null
    val summary: String? = null
    val caption: String? = null
    val contributors: List<IndexEntry>? = null
    val children: List<ContentSection>? = null

    @SerializedName("linkText")
    val links: List<LinkText>? = null

}
