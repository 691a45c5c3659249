package highlightbars

/**
 * The vertical note bars drawn beside highlighted content: whether they are on (the last
 * [com.dratetia.altair.sdk.model.HighlightConfig] built with the vertical-bar note type turns them
 * on) and whether the bars drawn so far must be redrawn.
 */
object VerticalBarRenderer {
    @JvmStatic
    var enabled: Boolean = false

    @JvmStatic
    var dirty: Boolean = false
}
