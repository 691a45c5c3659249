/*
 * Element2 subtype with type code 1054 holding optional first and last elements around a nullable
 * middle list.
 */
package app.content

class TripleElement : Element2() {
    var first: Element2? = null
    var items3: ArrayList<Element2>? = null
    var last: Element2? = null

    override fun getTypeCode(): Int {
        return 1054
    }
}
