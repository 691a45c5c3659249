package app.coachmark

/**
 * Data class to hold the inputs of the CoachMark
 */
data class CoachMark(
    val coachMarkInfoList: List<CoachMarkInfo>,
    val arrowOrientation: ArrowOrientation = ArrowOrientation.DEFAULT,
    val showOverlayBackground: Boolean = true,
    val theme: Int = 1
)
