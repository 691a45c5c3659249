/*
 * Element2 subtype with type code 1050 holding an initially empty child list.
 */
package app.content

class ItemList : Element2() {
    val items4: ArrayList<Element2> = ArrayList()

    override fun getTypeCode(): Int {
        return 1050
    }
}
