/*
 * Element2 subtype with type code 1052 carrying optional text.
 */
package app.content

class TextElement : Element2() {
    var text: String? = null

    override fun getTypeCode(): Int {
        return 1052
    }
}
