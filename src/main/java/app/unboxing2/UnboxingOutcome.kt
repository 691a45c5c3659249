/*
 * Records whether an unboxing flow ended by being skipped or explored.
 */
package app.unboxing2

enum class UnboxingOutcome {
    UNBOXING_SKIPPED,
    UNBOXING_EXPLORED
}
