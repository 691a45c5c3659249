package os

/** The reader theme that a text-input card is drawn in; [ImageResult] gives its resources. */
enum class TextInputTheme {
    LIGHT_MODE,
    SEPHIA_MODE,
    DARK_MODE
}
