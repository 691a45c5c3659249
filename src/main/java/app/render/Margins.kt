/*
 * Holds mutable left, top and right offsets as floats, each starting at zero.
 */
package app.render

class Margins {
    var left: Float = 0f
    var top: Float = 0f
    var right: Float = 0f
}
