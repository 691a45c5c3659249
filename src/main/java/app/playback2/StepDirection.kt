/*
 * Names the two directions a stepped value can move in.
 */
package app.playback2

enum class StepDirection {
    INCREASE,
    DECREASE
}
