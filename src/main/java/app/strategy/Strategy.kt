package app.strategy

/**
 * How a ThrowableSuppressor records suppressed exceptions.
 */
interface Strategy
