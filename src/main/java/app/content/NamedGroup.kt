/*
 * Element2 subtype pairing an optional name with an optional child list.
 */
package app.content

class NamedGroup : Element2() {
    var name: String? = null
    var children: List<Element2>? = null

    override fun getTypeCode(): Int {
        return 1046
    }
}
