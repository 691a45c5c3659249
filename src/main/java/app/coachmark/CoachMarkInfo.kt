package app.coachmark

import android.view.View

/**
 * Holds the information of a CoachMark step
 */
data class CoachMarkInfo(
    val title: String,
    val description: String,
    val targetView: View,
    val overlayShape: OverlayShape2 = OverlayShape2.RECTANGLE,
    val descriptionHyperlinkInfoList: List<DescriptionHyperlinkInfo> = ArrayList()
)
