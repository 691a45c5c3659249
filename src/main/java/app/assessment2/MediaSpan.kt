/*
 * Makes a span of text clickable so that tapping it opens its media in a full-screen viewer.
 * onClick filters taps from radio-button and check-box hosts, then launchMedia picks a video
 * player or an image lightbox from mediaType and starts it as a new task. The private converters
 * build the gallery library's ImageItem and Transcript objects from the span's own fields, in the
 * same way as MediaMagnifier.
 */
package app.assessment2

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import app.question.mapping.AssessmentContentRenderer.buildUserPreferenceTheme
import assessment.ui4.CheckBoxTouchTracker
import assessment.ui4.RadioButtonTouchTracker
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl

/**
 * Span that opens its image or video source when clicked.
 */
internal class MediaSpan(
    private val mediaSrc: String,
    private val mediaType: String?,
    private val caption: String?,
    private val context: Context,
    private val transcripts: ArrayList<VideoTranscript>?,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        // Radio-button and check-box hosts only launch the media when the touch was inside them;
        // any other host always launches.
        when (widget) {
            is RadioButtonTouchTracker -> if (RadioButtonTouchTracker.isTouchInside()) launchMedia()
            is CheckBoxTouchTracker -> if (CheckBoxTouchTracker.isTouchInside()) launchMedia()
            else -> launchMedia()
        }
    }

    /**
     * Only a mediaType equal to "Video" or "Image", ignoring case, opens anything; a null type or
     * any other type makes the click do nothing.
     */
    private fun launchMedia() {
        val ctx = context
        if (ctx != null) {
            if (VIDEO.equals(mediaType, ignoreCase = true)) {
                // The player receives the span's transcripts converted to the gallery Transcript
                // type; an absent list becomes an empty one.
                val intent = VideoPlayerActivityImpl.createIntentWithTranscript(
                    ctx,
                    VideoSourceFactory.createVideoSource(null, mediaSrc),
                    null,
                    false,
                    null,
                    null,
                    toTranscripts(transcripts),
                )
                // The span's context may not be an Activity, and starting from such a context
                // without a new-task flag throws.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ctx.startActivity(intent)
            } else if (IMAGE.equals(mediaType, ignoreCase = true)) {
                val src = this.mediaSrc ?: return
                val intent = ImageLightboxActivity.createIntentWithTheme(
                    ctx,
                    toImageItems(src, mediaType ?: "", caption ?: ""),
                    0,
                    ImageViewerActivity::class.java,
                    null,
                    null,
                    buildUserPreferenceTheme(),
                    false,
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ctx.startActivity(intent)
            }
        }
    }

    /**
     * A null or empty caption arrives here as "" and leaves item.caption unset; the returned list
     * always holds exactly one item, which is shown at index 0.
     */
    private fun toImageItems(src: String, type: String, caption: String): List<ImageItem> {
        val item = ImageItem()
        item.src = src
        item.type = type
        if (!TextUtils.isEmpty(caption)) {
            val contents = ArrayList<Content>()
            val content = Content.from(caption)
            if (content != null) {
                contents.add(content)
            }
            item.caption = contents
        }
        return listOf(item)
    }

    /**
     * A field-by-field copy that keeps the input order, so two transcripts in give two transcripts
     * out in the same order.
     */
    private fun toTranscripts(transcript: ArrayList<VideoTranscript>?): ArrayList<Transcript> {
        val newTranscripts = ArrayList<Transcript>()
        if (transcript != null) {
            for (t in transcript) {
                val transcript2 = Transcript()
                transcript2.id = t.id
                transcript2.lang = t.lang
                transcript2.type = t.type
                transcript2.src = t.src
                transcript2.title = t.title
                newTranscripts.add(transcript2)
            }
        }
        return newTranscripts
    }

    companion object {
        /**
         * These are compared without regard to case, so the data does not need to match their
         * capitalisation.
         */
        private const val IMAGE = "Image"
        private const val VIDEO = "Video"
    }
}
