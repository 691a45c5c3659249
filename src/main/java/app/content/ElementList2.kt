/*
 * Element2 subtype with type code 1055 holding an initially empty child list.
 */
package app.content

class ElementList2 : Element2() {
    val items2: ArrayList<Element2> = ArrayList()

    override fun getTypeCode(): Int {
        return 1055
    }
}
