/*
 * Element2 subtype with no fields, identified only by type code 1057.
 */
package app.content

class DividerElement : Element2() {
    override fun getTypeCode(): Int {
        return 1057
    }
}
