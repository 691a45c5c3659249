/*
 * Opens book media and interactive content in the app's screens or in outside apps, each entry
 * point taking a Context and a URL or data object. Web URLs pass through checkMediaAvailable,
 * which blocks them with a toast while offline. Local file links go to openFile, which shares them
 * through a FileProvider. Most data-driven openers skip null data and hand the rest to
 * ActivityLauncher, some with the current theme from DataManager.
 */
package app.annotation2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import app.flashcard2.FlashcardTheme
import app.text2.ActivityLauncher
import com.melvivik.android.vegareader.model.HotspotElement
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.view.VegaReaderWebActivity
import com.melvivik.vegareader.view.PopupInteractiveActivity
import com.melvivik.vegareader.view.VegaReaderImageViewerActivity
import com.melvivik.vegareader.view.VegaReaderVideoPlayerActivity
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import java.io.File

object ContentLauncher {
    /**
     * Maps a numeric theme code to a flashcard theme: 2 is sepia, 3 is dark, and any other value,
     * including 0 or 1, is light.
     */
    private fun themeForCode(code: Int) = when (code) {
        2 -> FlashcardTheme.SEPIA
        3 -> FlashcardTheme.DARK
        else -> FlashcardTheme.LIGHT
    }

    /**
     * Only strings matching the web URL pattern need the network; offline they show a toast and
     * yield false, while anything else yields true without a check.
     */
    fun checkMediaAvailable(context: Context, mediaUrl: String): Boolean =
        if (Patterns.WEB_URL.matcher(mediaUrl).matches()) {
            if (CiteBookUtils.isNetworkConnected(context)) {
                true
            } else {
                Toast.makeText(context, R.string.hotspot_offline_msg, Toast.LENGTH_LONG).show()
                false
            }
        } else {
            true
        }

    fun sendEmail(context: Context, emailTo: String) {
        // The chooser has an empty title, and the address is put into the mailto URI as given.
        context.startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$emailTo")),
                ""
            )
        )
    }

    fun openHotspotLink(context: Context, hotspotElement: HotspotElement) {
        var url = hotspotElement.hotspotLinkValue
        if (url != null && url.startsWith("file://")) {
            openFile(context, hotspotElement.hotspotLinkValue!!)
        } else if (url != null && Patterns.WEB_URL.matcher(url).matches()) {
            if (CiteBookUtils.isNetworkConnected(context)) {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(hotspotElement.hotspotLinkValue)
                context.startActivity(Intent.createChooser(browserIntent, ""))
            } else {
                Toast.makeText(context, R.string.hotspot_offline_msg, Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(context, R.string.msg_invalid_url, Toast.LENGTH_SHORT).show()
        }
    }

    fun openImage(
        context: Context,
        mediaUrl: String,
        title: String,
        metadataMap: Map<String, String>? = null,
        description: String? = null
    ) {
        // The viewer receives an item list built from the same URL, title, metadata and
        // description, plus the URL and title again.
        if (checkMediaAvailable(context, mediaUrl)) {
            val intent = VegaReaderImageViewerActivity.createIntent(
                context,
                CiteBookUtils.buildImageItems(
                    mediaUrl,
                    title,
                    metadataMap,
                    description
                ),
                mediaUrl,
                title
            )
            context.startActivity(intent)
        }
    }

    fun openFile(context: Context, url: String) {
        // Looks up the MIME type from the URL's extension, e.g. .pdf gives application/pdf; an
        // unknown or missing extension leaves it null.
        fun getMimeType(url: String): String? {
            var type: String? = null
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            }
            return type
        }
        val path = getMimeType(url)
        try {
            val intentReference = Intent(Intent.ACTION_VIEW).apply {
                this.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                val fileUrl = File(
                    url.replace("file://", "").replace("%20", " ")
                )
                if (fileUrl.exists()) {
                    // The content URI uses the package name as the FileProvider authority, so a
                    // provider with that authority has to cover the file's directory.
                    setDataAndType(
                        FileProvider.getUriForFile(
                            context, context
                                .packageName, fileUrl
                        ),
                        path
                    )
                    // This assignment replaces the clear-top and single-top flags, leaving only
                    // read permission granted to the receiving app.
                    flags =
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                } else {
                    Toast.makeText(
                        context,
                        R.string.msg_file_not_found,
                        Toast.LENGTH_SHORT
                    ).show()
                    // apply is inline, so this returns from openFile itself and no activity is
                    // started.
                    return
                }
            }
            context.startActivity(intentReference)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, R.string.msg_app_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    fun openPopup(context: Context, pathPopup: String, pageUrn: String) {
        // Wraps the pop-up path in a one-page list whose page id is the page URN.
        val citPage = CITBookPage()
        citPage.id = pageUrn
        citPage.label = pathPopup
        // the pop-up's page is read from its source (CiteReaderFragment.loadContent)
        citPage.sourceUrl = pathPopup
        val citBookPages = ArrayList<CITBookPage>()
        citBookPages.add(citPage)

        val popupInteractiveIntent =
            PopupInteractiveActivity.createIntent(context, citBookPages)
        if (popupInteractiveIntent != null) {
            // The cast requires an Activity context; the result returns to that Activity's
            // onActivityResult.
            ActivityCompat.startActivityForResult(
                context as Activity, popupInteractiveIntent,
                105, null
            )
        }
    }

    fun openSurvey(context: Context, title: String = "User Survey", data: Any?) {
        // Data of any other type, or null, opens nothing; the survey gets the product id and an
        // empty string as its last argument.
        if (data is Survey) {
            ActivityLauncher.openSurvey(
                context, title, null,
                data, DataManager.productId, ""
            )
        }
    }

    fun openVideo(
        context: Context, mediaUrl: String, thumbnailUrl: String,
        title: String, metadataMap: Map<String, String>? = null, captions: ArrayList<Transcript>? = null
    ) {
        if (checkMediaAvailable(context, mediaUrl)) {
            val videoUrl = mediaUrl.replace("file://", "").replace(" ", "%20")
            // The player's content record carries the title as both text and label, typed VIDEO.
            val content = Content().apply {
                this.text = title
                this.label = title
                this.type = "VIDEO"
            }
            context.startActivity(
                VegaReaderVideoPlayerActivity.createIntent(
                    context,
                    videoUrl,
                    content,
                    thumbnailUrl,
                    title,
                    metadataMap,
                    captions
                )
            )
        }
    }

    /**
     * A custom basket's replica page: the page (a web page) in the reader's web screen, titled
     * with its page number. Nothing opens while offline for a web page.
     */
    fun openContentSection(context: Context, url: String, title: String, pageNumber: String?, requestHeader: Map<String, String>?) {
        // A null page number is passed as an empty string; book title, product id and book type
        // come from DataManager.
        if (checkMediaAvailable(context, url)) {
            VegaReaderWebActivity.launch(
                context, DataManager.bookTitle, DataManager.productId, title, url, DataManager.bookType, pageNumber.orEmpty(), ""
            )
        }
    }

    /** A custom basket's media: an image or a video in the reader's viewers (with the request headers), anything else as a web reference. */
    fun openExternalContent(context: Context, url: String, title: String?, requestHeader: Map<String, String>?) {
        // Request headers fill the metadata map parameter of both viewers; the video gets no
        // thumbnail, a null title becomes empty, and any other type goes to openReference.
        when (app.media.MediaTypeResolver.getMediaType(url)) {
            "image" -> openImage(context, url, title.orEmpty(), requestHeader)
            "video" -> openVideo(context, url, "", title.orEmpty(), requestHeader)
            else -> openReference(context, url, title)
        }
    }

    fun openReference(context: Context, url: String?, title: String?) {
        // A null URL opens nothing; the browser screen follows the current theme.
        if (url != null) {
            ActivityLauncher.openBrowser(
                context, url, title,
                DataManager.currentTheme
            )
        }
    }

    fun openTermDefs(context: Context, data: TermDefSet?, theme: Int) {
        if (data != null) {
            // The integer theme goes through themeForCode, e.g. 3 opens the flashcards in dark.
            ActivityLauncher.openFlashcards(context, data, themeForCode(theme))
        }
    }

    fun openGraph(context: Context, data: Graph?) {
        if (data != null) {
            ActivityLauncher.openGraph(context, data)
        }
    }

    fun openHotspot(context: Context, data: Hotspot?) {
        // Unlike the other data openers, null data is passed on unchecked.
        ActivityLauncher.openHotspot(context, data)
    }

    fun openImageGallery(context: Context, data: Gallery<ImageItem>?) {
        if (data != null) {
            ActivityLauncher.openImageGallery(
                context, data,
                DataManager.currentTheme
            )
        }
    }

    fun openTimeline(context: Context, data: Timeline?) {
        if (data != null) {
            ActivityLauncher.openTimeline(context, data)
        }
    }

    fun openAnimation(context: Context, data: UserControlAnimationData?) {
        if (data != null) {
            ActivityLauncher.openUserControlAnimation(context, data)
        }
    }

    fun openVideoGallery(context: Context, data: Gallery<VideoItem>?) {
        if (data != null) {
            ActivityLauncher.openVideoGallery(context, data)
        }
    }
}
