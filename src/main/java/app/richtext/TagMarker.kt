/*
 * Mutable record of one tag's text, position and opener link.
 */
package app.richtext

class TagMarker {
    var start = 0
    var opening = false
    var index = 0
    var tag = ""
}
