package app.strategy

/**
 * The strategy a ThrowableSuppressor starts with: Throwable.addSuppressed, found by reflection.
 */
class DefaultStrategy : Strategy
