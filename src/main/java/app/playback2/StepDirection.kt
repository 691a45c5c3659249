package app.playback2

/**
 * Direction of a one-step change, either up or down.
 */
internal enum class StepDirection {
    INCREASE,
    DECREASE
}
