/*
 * Mutable tree node holding a level and text; children is null until a list is assigned.
 */
package sylevik

class ReadAlongSection {
    var level: Int = 0

    var text: String = ""

    var children: ArrayList<ReadAlongSection>? = null
}
