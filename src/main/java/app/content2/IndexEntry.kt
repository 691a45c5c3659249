/*
 * Contributor entry of a ContentSection: target id, label and tags, each nullable.
 */
package app.content2

class IndexEntry {
    val targetId: String? = null
    val label: String? = null
    val tags: List<String>? = null
}
