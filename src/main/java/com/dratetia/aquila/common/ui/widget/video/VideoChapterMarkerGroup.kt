/*
 * Draws chapter markers in a horizontal strip and shows a short-lived tooltip above one of them.
 * Each addMarker call wraps an ImageView in a full-height, vertically centred container of the
 * given width. It moves the container to a pixel x offset and can tag it with a Long. showTooltip
 * later finds a marker by that same Long tag and anchors a newly built balloon to it. clearMarkers
 * drops every marker; the chapter kept by setVideoChaptering has no effect on drawing.
 */
package com.dratetia.aquila.common.ui.widget.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.data.VideoChapter
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

class VideoChapterMarkerGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Marker type codes accepted by addMarker; 1 has no constant and, like any other unlisted
     * value, draws nothing.
     */
    companion object {
        const val CONCEPT_TYPE = 0
        const val OBJECTIVE_TYPE = 2
        const val DOT_TYPE = 3

        /**
         * Milliseconds a tooltip stays visible before showTooltip dismisses it.
         */
        private const val TOOLTIP_SHOW_TIME = 1000L
    }

    private var chapter: VideoChapter? = null

    private var tooltipBuilder: Balloon.Builder? = null

    /**
     * Builds a new builder on every call, stores it in tooltipBuilder and returns it, so the
     * result is never null here. Text size and corner radius are read as raw float values from
     * dimen resources, and one integer resource sets both the arrow size and the padding.
     */
    private fun createTooltip(anchorPosition: Float): Balloon.Builder? {
        val tooltipTextSize = TypedValue().apply {
            resources.getValue(R.dimen.aquila_tooltip_text_size, this, true)
        }

        val tooltipRadius = TypedValue().apply {
            resources.getValue(R.dimen.aquila_tooltip_corner_radius, this, true)
        }

        tooltipBuilder = Balloon.Builder(context)
            .setArrowSize(resources.getInteger(R.integer.aquila_tooltip_arrow_size))
            .setArrowPosition(anchorPosition)
            .setPadding(resources.getInteger(R.integer.aquila_tooltip_arrow_size))
            .setTextSize(tooltipTextSize.float)
            .setCornerRadius(tooltipRadius.float)
            .setTextColorResource(R.color.aquila_view_tool_tip_text)
            .setBackgroundColorResource(android.R.color.white)
            .setBalloonAnimation(BalloonAnimation.ELASTIC)

        return tooltipBuilder
    }

    /**
     * position becomes the wrapper's x in pixels, width its width and markerTag its tag. For
     * example, addMarker(120f, OBJECTIVE_TYPE, 7L, 4) adds a 4 px wide, full-height column at x =
     * 120 that showTooltip(text, 7L, ...) can anchor to; with a null markerTag the marker is drawn
     * but cannot be found.
     */
    fun addMarker(position: Float, type: Int, markerTag: Long? = null, width: Int) {
        val marker = ImageView(context)

        // Unknown types produce no wrapper.
        val wrapper = when (type) {
            CONCEPT_TYPE -> {
                val wrapperLayoutParams = LayoutParams(width, LayoutParams.MATCH_PARENT).apply {
                    addRule(CENTER_VERTICAL)
                }
                RelativeLayout(context).apply {
                    layoutParams = wrapperLayoutParams
                }.also {
                    val markerLayoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(CENTER_IN_PARENT)
                    }
                    marker.apply {
                        layoutParams = markerLayoutParams
                        background = resources.getDrawable(R.drawable.aquila_ic_concept_check, null)
                    }
                    it.x = position
                    it.addView(marker)
                }
            }
            // The objective marker is a plain white bar: it is aquila_objective_marker_size wide,
            // fills the wrapper's height and is centred horizontally in the vertical LinearLayout.
            OBJECTIVE_TYPE -> {
                val markerDimen = resources.getDimensionPixelSize(R.dimen.aquila_objective_marker_size)
                val wrapperLayoutParams = LayoutParams(width, LayoutParams.MATCH_PARENT).apply {
                    addRule(CENTER_VERTICAL)
                }
                LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = wrapperLayoutParams
                }.also {
                    val markerLayoutParams =
                        LinearLayout.LayoutParams(
                            markerDimen,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                            .apply {
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                    marker.apply {
                        layoutParams = markerLayoutParams
                        setBackgroundColor(Color.WHITE)
                    }
                    it.x = position
                    it.addView(marker)
                }
            }
            DOT_TYPE -> {
                val wrapperLayoutParams = LayoutParams(width, LayoutParams.MATCH_PARENT).apply {
                    addRule(CENTER_VERTICAL)
                }
                RelativeLayout(context).apply {
                    layoutParams = wrapperLayoutParams
                }.also {
                    val markerLayoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(CENTER_IN_PARENT)
                    }
                    marker.apply {
                        layoutParams = markerLayoutParams
                        background =
                            resources.getDrawable(R.drawable.aquila_video_objective_dot, null)
                    }
                    it.x = position
                    it.addView(marker)
                }
            }
            else -> null
        }

        // The tag goes on the wrapper, not the ImageView, so showTooltip aligns the balloon to the
        // wrapper's full bounds.
        markerTag?.let {
            wrapper?.tag = it
        }
        wrapper?.let { addView(it) }
    }

    /**
     * channel must be the same Long that was passed as markerTag, because findViewWithTag compares
     * with equals, so an Int of the same number does not match and nothing is shown. If several
     * markers share a tag, the first one in child order is used.
     */
    fun showTooltip(text: String, channel: Long, anchorPosition: Float) {
        val validTooltip = createTooltip(anchorPosition)
        validTooltip?.apply { setText(text) }?.let {
            findViewWithTag<View>(channel)?.let { anchor ->
                it.build().also { tooltip ->
                    tooltip.showAlignTop(anchor)
                    tooltip.dismissWithDelay(TOOLTIP_SHOW_TIME)
                }
            }
        }
    }

    /**
     * Once the wrappers are gone, showTooltip finds no anchor until markers are added again.
     */
    fun clearMarkers(){
        removeAllViews()
    }

    fun setVideoChaptering(videoChapter: VideoChapter) {
        chapter = videoChapter
    }
}
