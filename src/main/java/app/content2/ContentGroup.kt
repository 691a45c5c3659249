/*
 * Element2 that groups leading and trailing elements at a depth under an optional TextElement2
 * owner.
 */
package app.content2

import app.content.Element2
import app.content.TextElement2

class ContentGroup  : Element2() {
    var depth = 0
    var trailingItems: List<Element2> = ArrayList()
    var leadingItems: List<Element2> = ArrayList()
    var owner: TextElement2? = null

    override fun getTypeCode(): Int {
        return 1045
    }
}
