package app.sizing

/**
 * The size comparison strategy for an image request.
 */
enum class Precision {
    /**
     * The output image size must exactly match the requested size.
     */
    EXACT,

    /**
     * The output image may be any size.
     */
    INEXACT,

    /**
     * Chooses between [EXACT] and [INEXACT] automatically.
     */
    AUTOMATIC
}
