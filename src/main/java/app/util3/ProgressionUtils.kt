package app.util3

/**
 * Calculates the final element of a numeric range defined by [start], [endInclusive], and [stepValue].
 *
 * This is useful when you have the step increment but need to find the actual last value in the progression.
 *
 * @param start The starting value of the range (inclusive)
 * @param endInclusive The ending value of the range (inclusive)
 * @param stepValue The increment between values in the range; must not be zero
 * @return The last element of the progression; returns [endInclusive] if [start] is already past it
 * @throws IllegalArgumentException if [stepValue] is zero
 */
fun progressionLastElement(start: Int, endInclusive: Int, stepValue: Int): Int {
    return when {
        // Example: start 1, end 9, step 3: mod(9,3)=0, mod(1,3)=1, difference mod 3 is 2, so 9-2=7
        // (1, 4, 7). When start is at or past the end the range is empty or one value, and end is
        // returned.
        stepValue > 0 -> if (start >= endInclusive) endInclusive else endInclusive - differenceModulo(endInclusive, start, stepValue)
        // Example: start 10, end 1, step -3: difference mod 3 is 0, so 1+0=1 (10, 7, 4, 1).
        stepValue < 0 -> if (start <= endInclusive) endInclusive else endInclusive + differenceModulo(start, endInclusive, -stepValue)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

/**
 * @see [progressionLastElement]
 */
fun progressionLastElement(start: Long, endInclusive: Long, stepValue: Long): Long {
    return when {
        stepValue > 0L -> if (start >= endInclusive) endInclusive else endInclusive - differenceModuloLong(endInclusive, start, stepValue)
        stepValue < 0L -> if (start <= endInclusive) endInclusive else endInclusive + differenceModuloLong(start, endInclusive, -stepValue)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

/**
 * @see [progressionLastElement]
 */
private fun differenceModulo(a: Int, b: Int, c: Int): Int {
    // Reducing each operand first keeps the subtraction within (-c, c), so a - b never overflows
    // for extreme inputs.
    return mod(mod(a, c) - mod(b, c), c)
}

/**
 * @see [progressionLastElement]
 */
private fun differenceModuloLong(a: Long, b: Long, c: Long): Long {
    return modLong(modLong(a, c) - modLong(b, c), c)
}

/**
 * @see [progressionLastElement]
 */
private fun mod(value: Int, other: Int): Int {
    val remainder = value % other
    // % keeps the sign of value; adding other makes the result non-negative, so -1 mod 3 gives 2.
    // Requires other > 0.
    return if (remainder < 0) remainder + other else remainder
}

/**
 * @see [progressionLastElement]
 */
private fun modLong(value: Long, other: Long): Long {
    val remainder = value % other
    return if (remainder < 0L) remainder + other else remainder
}
