package com.dratetia.aquila.media.video

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.media.binding.VideoTranscriptItemBinding
import app.media3.MediaHelper
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.TranscriptItem

/**
 * Class that holds references for individual transcript items for display.
 *
 * Contains mapping to the text and the start time of that description, relative to playback time.
 * Includes default and highlight styling for visual presentation
 */
class TranscriptViewHolder(binding: VideoTranscriptItemBinding, context: Context) : RecyclerView.ViewHolder(binding.root) {
    private val startTimeView: TextView
    private val transcriptTextView: TextView
    private val context: Context
    fun bind(transcriptItem: TranscriptItem) {
        // The pair's first value is the visible time text and its second is the accessibility
        // description; the default time string is passed as a fallback.
        val stringPair = MediaHelper.formatDurationBoth(context, transcriptItem.startTime, context.resources.getString(R.string.audio_default_time))
        startTimeView.text = stringPair.first
        startTimeView.contentDescription = stringPair.second
        transcriptTextView.text = transcriptItem.transcriptText
        // The background is reset to null when not highlighted, so a recycled holder does not keep
        // an earlier highlight.
        transcriptTextView.background = if (transcriptItem.isHighlight) ContextCompat.getDrawable(transcriptTextView.context, R.color.video_transcript_text_highlight_color) else null
    }

    /**
     * The views are taken from the binding once, so bind() never looks them up again.
     */
    init {
        startTimeView = binding.startTime
        transcriptTextView = binding.transcriptText
        this.context = context
    }
}
