/*
 * Opens a full-screen viewer for the magnify media of a choice item or a matching bin. Both public
 * entry points silently ignore a null owner or a null magnifyImage and pass the rest to
 * launchMagnify. launchMagnify picks either a video player or an image lightbox from mediaType and
 * starts it as a new task. The converters reshape the media data into the gallery library's
 * ImageItem and Transcript types.
 */
package app.assessment2

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.question.mapping.AssessmentContentRenderer.buildUserPreferenceTheme
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl
import com.dratetia.aquila.common.data.Content

/**
 * Opens the magnified image or video attached to a [ChoiceItem] or [MatchingBins].
 */
internal class MediaMagnifier {

    companion object {

        fun openChoiceMagnify(context: Context, choiceItem: ChoiceItem?) {
            if (choiceItem != null) {
                val mi = choiceItem.magnifyImage
                if (mi != null) {
                    launchMagnify(context, mi)
                }
            }
        }

        fun openBinsMagnify(context: Context, bins: MatchingBins?) {
            if (bins != null) {
                val mi = bins.magnifyImage
                if (mi != null) {
                    launchMagnify(context, mi)
                }
            }
        }

        /**
         * mediaType is matched without regard to case, so "video" and "VIDEO" both open the
         * player; a null type or any other type, such as "Audio", starts nothing.
         */
        private fun launchMagnify(context: Context, magnifyImage: MatchingMagnifyImage) {
            if (VIDEO.equals(magnifyImage.mediaType, ignoreCase = true)) {
                // A video without a URL is dropped quietly rather than opening an empty player.
                val url = magnifyImage.imageUrl ?: return
                val intent = VideoPlayerActivityImpl.createIntentWithTranscript(
                    context,
                    VideoSourceFactory.createVideoSource(null, url),
                    null,
                    false,
                    null,
                    null,
                    toTranscripts(magnifyImage.videoTranscript),
                )
                // Starting from a non-Activity context without a new-task flag throws; note that
                // this assignment replaces any flags the factory set.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } else if (IMAGE.equals(magnifyImage.mediaType, ignoreCase = true)) {
                val src = magnifyImage.imageUrl ?: return
                // The lightbox gets a one-item list opened at index 0, styled with the theme from
                // buildUserPreferenceTheme.
                val intent = ImageLightboxActivity.createIntentWithTheme(
                    context,
                    toImageItems(src, magnifyImage.mediaType ?: "", magnifyImage.caption ?: ""),
                    0,
                    ImageViewerActivity::class.java,
                    null,
                    null,
                    buildUserPreferenceTheme(),
                    false,
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }

        /**
         * Builds the one-item list the lightbox shows. type is stored as passed, so it keeps the
         * caller's casing, such as "image". An empty caption leaves item.caption unset, while a
         * caption that Content.from turns into null gives an empty caption list.
         */
        @JvmStatic
        fun toImageItems(src: String, type: String, caption: String): List<ImageItem> {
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
         * Copies id, lang, type, src and title of each transcript, keeping their order; a null
         * input gives an empty list, so the player always receives a list.
         */
        private fun toTranscripts(transcript: ArrayList<VideoTranscript>?): ArrayList<Transcript> {
            val newTranscripts = ArrayList<Transcript>()
            if (transcript != null) {
                for (t in transcript) {
                    newTranscripts.add(Transcript().apply {
                        id = t.id
                        lang = t.lang
                        type = t.type
                        src = t.src
                        title = t.title
                    })
                }
            }
            return newTranscripts
        }

        private const val IMAGE = "Image"
        private const val VIDEO = "Video"
    }
}
