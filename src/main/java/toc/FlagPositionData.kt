/*
 * Holds a page number with two mutable pairs of x and y float coordinates.
 */
package toc

data class FlagPositionData(
    var pageNumber: Int,
    var xValue: Float,
    var yValue: Float,
    var xRawValue: Float,
    var yRawValue: Float
)
