/*
 * Makes a span of text open a video player or an image viewer when clicked. onClick decides
 * whether the click counts. openMedia then picks the screen from mediaType and builds an intent
 * from mediaSrc; for images it uses a one-item list from buildImageItems that carries the caption.
 */
package app.assessment2

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import app.question.mapping.AssessmentContentRenderer
import assessment.ui4.CheckBoxTouchTracker
import assessment.ui4.RadioButtonTouchTracker
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl

class MediaLinkSpan(
    private val mediaSrc: String,
    private val mediaType: String?,
    private val caption: String?,
    private val context: Context
) : ClickableSpan() {
    /**
     * Wraps the source in a single ImageItem. The caption list is set only for non-empty text, and
     * it stays empty if Content.from returns null.
     */
    private fun buildImageItems(src: String, type: String, text: String?): List<ImageItem> {
        val imageItem = ImageItem()
        imageItem.src = src
        imageItem.type = type

        if (!TextUtils.isEmpty(text)) {
            val contentList: ArrayList<Content?> = ArrayList<Content?>()
            val content = Content.from(text)
            if (content != null) {
                contentList.add(content)
            }

            imageItem.caption = contentList
        }

        return listOf(imageItem)
    }

    private fun openMedia() {
        context?.apply {
            // The type match ignores case, so "video" and "VIDEO" both play, while any other type,
            // null included, opens nothing.
            if ("Video".equals(mediaType, ignoreCase = true)) {
                val vds = VideoSourceFactory.createVideoSource(null, mediaSrc)
                val playerIntent =
                    VideoPlayerActivityImpl
                        .createIntentWithTranscript(
                            context,
                            vds,
                            null,
                            false,
                            null,
                            null,
                            ArrayList()
                        )
                // Starting an activity from a context that may not be an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(playerIntent)
            } else if ("Image".equals(mediaType, ignoreCase = true)) {
                if (mediaSrc != null) {
                    // Index 0 opens the lightbox on the only item, styled with the reader
                    // preference theme.
                    val imageIntent =
                        ImageLightboxActivity
                            .createIntentWithTheme(
                                context,
                                buildImageItems(mediaSrc, mediaType ?: "", caption ?: ""),
                                0,
                                ImageViewerActivity::class.java,
                                null,
                                null,
                                AssessmentContentRenderer.buildUserPreferenceTheme(),
                                false
                            )

                    imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(imageIntent)
                }
            }
        }
    }

    override fun onClick(widget: View) {
        // Cancels the view's pending input events, so its own click or long press does not fire
        // along with the span's click.
        widget.cancelPendingInputEvents()
        // Inside radio or check box trackers, the media opens only when the tracker's static
        // isTouchInside reports true; any other widget opens it at once.
        if (widget is RadioButtonTouchTracker) {
            if (RadioButtonTouchTracker.isTouchInside()) {
                openMedia()
            }
        } else if (widget is CheckBoxTouchTracker) {
            if (CheckBoxTouchTracker.isTouchInside()) {
                openMedia()
            }
        } else {
            openMedia()
        }
    }
}
