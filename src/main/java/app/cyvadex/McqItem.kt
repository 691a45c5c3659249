package app.cyvadex

/** The reader theme that a multiple-choice card is drawn in; [McqStyles] gives its colours. */
enum class McqItem {
    LIGHT_MODE,
    SEPHIA_MODE,
    DARK_MODE
}
