/*
 * Wraps an inflated layout that holds the custom time bar, a progress bar and a chapter marker
 * group, and keeps them in step while the user scrubs. The time bar reports scrub events through
 * TimeBarChangeListener. Each event has the source offset subtracted again, is mapped to a pixel x
 * for the progress bar, and is passed to an optional SeekBarChangeListener together with
 * totalDuration. showVideoChapters places section and concept-check markers over the bar using the
 * measured widths, so it waits for layout when needed. scrubberWidth shortens the usable track, so
 * the scrubber centre stays at least half a scrubber from each end.
 */
package com.dratetia.aquila.media.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.google.android.exoplayer2.ui.TimeBar
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.R
import androidx.core.content.res.ResourcesCompat as FontLoader
import app.media.binding.VideoPlayerSeekBinding
import app.media3.MediaHelper

class VideoPlayerSeekBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    VideoPlayerTimeBar.TimeBarChangeListener {
    private val binding: VideoPlayerSeekBinding
    /**
     * This is the intrinsic width of the scrubber drawable in px. The track used for mapping time
     * to pixels is progressBar.width minus this value, and positions are shifted right by half of
     * it.
     */
    var scrubberWidth = 0
    private var timeBarChangeListener: SeekBarChangeListener? = null
    /**
     * This value is only handed to listeners. The pixel math uses the time bar's own duration
     * instead. It is replaced by showVideoChapters and by setTotalDuration.
     */
    private var totalDuration: Long = 0

    /**
     * Positions given to these callbacks are already relative to the start of the time bar,
     * because the source offset has been removed.
     */
    interface SeekBarChangeListener {
        fun onPositionPreview(position: Long, duration: Long)

        fun onPositionChanged(position: Long, duration: Long)
    }

    init {
        binding = VideoPlayerSeekBinding.inflate(LayoutInflater.from(context), this, true)
        val drawable =
            FontLoader.getDrawable(resources, R.drawable.ic_timebar_scrubber, null)
        // The scrubber drawable must resolve, or the !! throws during construction.
        scrubberWidth = drawable!!.intrinsicWidth
        // Registering here routes every scrub event from the time bar to the three overrides
        // below.
        binding.timeBar.setTimeBarChangeListener(this)
    }

    /**
     * Starting a scrub does nothing; the progress bar only moves on move and stop events.
     */
    override fun onScrubStart(timeBar: TimeBar?, position: Long) {

    }

    override fun onScrubStop(timeBar: TimeBar?, position: Long, canceled: Boolean) {
        // The time bar's ForwardingListener added source.durationMs back onto the position, so
        // subtracting it again gives the position on the trimmed bar. source must be set, or the
        // !! throws.
        setScrubberPosition(position - binding.timeBar.source?.durationMs!!)
        if (timeBarChangeListener != null) {
            timeBarChangeListener!!.onPositionPreview(
                position - binding.timeBar.source?.durationMs!!,
                totalDuration
            )
        }
    }

    /**
     * This uses the same mapping as onScrubStop, but here the listener receives onPositionChanged,
     * while onScrubStop sends onPositionPreview.
     */
    override fun onScrubMove(timeBar: TimeBar?, position: Long) {
        setScrubberPosition(position - binding.timeBar.source?.durationMs!!)
        if (timeBarChangeListener != null) {
            timeBarChangeListener!!.onPositionChanged(
                position - binding.timeBar.source?.durationMs!!,
                totalDuration
            )
        }
    }

    /**
     * Example: progressBar.width 1000, scrubberWidth 40, position 30000 and timeBar.duration 60000
     * give progressTo = 960*30000/60000 = 480, and progress = min(480+20, 980) = 500.
     */
    fun setScrubberPosition(position: Long) {
        // The update is skipped while the time bar duration is 0, which also prevents a division
        // by zero.
        if (binding.timeBar.duration != 0) {
            val progressTo =
                ((binding.progressBar.width - scrubberWidth) * position) / binding.timeBar.duration
            // The centre is shifted right by half a scrubber and capped at half a scrubber from
            // the right end, so a position past the duration stops at the end of the bar.
            val progress = minOf(
                (progressTo + scrubberWidth / 2).toFloat(),
                (binding.progressBar.width - scrubberWidth / 2).toFloat()
            )
            binding.progressBar.setProgress(progress)
        }
    }

    fun showVideoChapters(videoChapter: VideoChapter, duration: Long) {
        // Marker positions need real widths. If the view has not been laid out yet, or a layout is
        // pending, the work moves to the listener below.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            this.totalDuration = duration
            binding.videoChapterMarkerGroup.setVideoChaptering(videoChapter)
            // Existing markers are cleared before new ones are added, so repeated calls replace
            // the markers rather than stacking them.
            binding.videoChapterMarkerGroup.clearMarkers()
            binding.videoChapterMarkerGroup.layoutParams.width =
                binding.progressBar.width - scrubberWidth / 2
            // With no navigation or a zero duration, no markers are added. The zero check also
            // prevents a division by zero in the position math.
            if (videoChapter.navigation != null && duration != 0L) {
                val navigation = videoChapter.navigation
                val sections = navigation!!.sections

                if (sections != null) {
                    for (section in sections) {
                        // The counter resets for each section, so the first timestamp of every
                        // section gets marker type 2 and the later ones get type 3.
                        var sectionCount = 0
                        val timeStamps = section.timeStamps
                        if (timeStamps != null) {
                            for (timeStamp in timeStamps) {
                                // Example: progressBar.width 1000, scrubberWidth 40, a timestamp
                                // parsed to 15000 ms and duration 60000 give 960*15000/60000 = 240
                                // px.
                                val position =
                                    ((binding.progressBar.width - scrubberWidth) * MediaHelper.parseDurationToMillis(
                                        timeStamp
                                    )) / duration
                                if (sectionCount > 0) {
                                    binding.videoChapterMarkerGroup.addMarker(
                                        position.toFloat(),
                                        3,
                                        MediaHelper.parseDurationToMillis(timeStamp),
                                        scrubberWidth
                                    )
                                } else {
                                    binding.videoChapterMarkerGroup.addMarker(
                                        position.toFloat(),
                                        2,
                                        MediaHelper.parseDurationToMillis(timeStamp),
                                        scrubberWidth
                                    )
                                }
                                sectionCount++
                            }
                        }
                    }
                }

                val conceptChecks = navigation.conceptChecks
                if (conceptChecks != null) {
                    for (conceptCheck in conceptChecks) {
                        // Unlike section timestamps, concept-check start times have the time bar
                        // offset subtracted. These markers get type 0 and no millis argument.
                        val position =
                            ((binding.progressBar.width - scrubberWidth) * (MediaHelper.parseDurationToMillis(
                                conceptCheck.startTime
                            ) - binding.timeBar.source?.durationMs!!)) / duration
                        binding.videoChapterMarkerGroup.addMarker(
                            position.toFloat(),
                            0,
                            width = scrubberWidth
                        )
                    }
                }
            }
        } else {
            // This listener runs on the next layout, when the widths are known.
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so it runs once. Each deferred call adds
                    // its own listener, so several pending calls each rebuild the markers after
                    // that layout.
                    v.removeOnLayoutChangeListener(this)
                    this@VideoPlayerSeekBar.totalDuration = duration
                    binding.videoChapterMarkerGroup.setVideoChaptering(videoChapter)
                    binding.videoChapterMarkerGroup.clearMarkers()
                    binding.videoChapterMarkerGroup.layoutParams.width =
                        binding.progressBar.width - scrubberWidth / 2
                    // This repeats the immediate branch above step for step, so a change to one
                    // branch must be mirrored in the other.
                    if (videoChapter.navigation != null && duration != 0L) {
                        val navigation = videoChapter.navigation
                        val sections = navigation!!.sections
                        if (sections != null) {
                            for (section in sections) {
                                var sectionCount = 0
                                val timeStamps = section.timeStamps
                                if (timeStamps != null) {
                                    for (timeStamp in timeStamps) {
                                        val position =
                                            ((binding.progressBar.width - scrubberWidth) * MediaHelper.parseDurationToMillis(
                                                timeStamp
                                            )) / duration
                                        if (sectionCount > 0) {
                                            binding.videoChapterMarkerGroup.addMarker(
                                                position.toFloat(),
                                                3,
                                                MediaHelper.parseDurationToMillis(timeStamp),
                                                scrubberWidth
                                            )
                                        } else {
                                            binding.videoChapterMarkerGroup.addMarker(
                                                position.toFloat(),
                                                2,
                                                MediaHelper.parseDurationToMillis(timeStamp),
                                                scrubberWidth
                                            )
                                        }
                                        sectionCount++
                                    }
                                }
                            }
                        }

                        val conceptChecks = navigation.conceptChecks
                        if (conceptChecks != null) {
                            for (conceptCheck in conceptChecks) {
                                val position =
                                    ((binding.progressBar.width - scrubberWidth) * (MediaHelper.parseDurationToMillis(
                                        conceptCheck.startTime
                                    ) - binding.timeBar.source?.durationMs!!)) / duration

                                binding.videoChapterMarkerGroup.addMarker(
                                    position.toFloat(),
                                    0,
                                    width = scrubberWidth
                                )
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * The tooltip is handled entirely by the marker group; this view passes the arguments through
     * unchanged.
     */
    fun showScrubberText(scrubberTooltipText: String, startTime: Long, width: Float) {
        binding.videoChapterMarkerGroup.showTooltip(scrubberTooltipText, startTime, width)
    }

    fun resetScrubber() {
        // This sets the bar to 0 px, which makes it fully empty. By contrast,
        // setScrubberPosition(0) would leave half a scrubber of fill.
        binding.progressBar.setProgress(0f)
    }

    fun setTimeBarChangeListener(listener: SeekBarChangeListener) {
        this.timeBarChangeListener = listener
    }

    /**
     * This only changes the duration reported to SeekBarChangeListener; the progress mapping does
     * not use it.
     */
    fun setTotalDuration(totalDuration: Long) {
        this.totalDuration = totalDuration
    }
}
