/*
 * A fixed-length float vector with indexed get and set, a dot product and a Euclidean norm.
 */
package app.motion

import kotlin.math.sqrt

internal class FloatVector(private val size: Int) {
    private val values = Array(size) { 0f }

    operator fun get(i: Int) = values[i]

    operator fun set(i: Int, value: Float) { values[i] = value }

    fun dot(a: FloatVector): Float =
        (0 until size).fold(0f) { acc, i -> acc + get(i) * a.get(i) }

    /**
     * The norm is the square root of the vector's dot product with itself, so (3, 4) gives 5.
     */
    fun norm(): Float = sqrt(dot(this))
}
