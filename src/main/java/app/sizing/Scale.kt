package app.sizing

/*
 * The scaling function for the final drawable.
 */
enum class Scale {
    /**
     * Only two scaling modes exist here; unlike Precision, there is no automatic choice.
     */
    FILL, FIT
}
