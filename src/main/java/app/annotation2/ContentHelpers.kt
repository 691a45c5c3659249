/*
 * Holds helpers that the reader screens call to open interactive content and tidy its data.
 * openInteractiveItem picks a ContentLauncher call from the content-type tag and casts the payload
 * to match; surveys first pass through assignSurveyQuestionIds. openInteractiveElement opens links
 * at once and sends every other kind through the downloader, which hands the loaded item to the
 * observer. The other helpers stand alone: they theme a side-panel background, save a fragment's
 * state only while it is added, and replace blank video titles with a non-breaking space.
 */
package app.annotation2

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.glossary3.InteractiveDownloader
import app.glossary3.InteractiveDownloader.InteractiveData2
import com.melvivik.android.vegareader.model.InteractiveElement
import observer.Observer
import java.io.File
import app.markup.parse.ContentType2
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.ExternalLink
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.SimpleMediaItem
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData


internal fun String.ensureHttps(): String {

    if (!startsWith("https://")) {

        if (startsWith("http://")) {
            // Upgrade only the scheme, not later occurrences in the URL
            return replaceFirst(
                "http", "https"
            )
        }
        return "https://" + this
    }

    return this
}


object ContentHelpers {

fun applySidePanelBackground(view: View) {
    // The view must be an ImageView, or this cast throws ClassCastException.
    val imageView = view as ImageView
    // Theme 1 picks the white resource and 2 the sepia one; every other value falls through to
    // black.
    when (DataManager.currentTheme) {

        1 -> imageView.setBackgroundResource(R.drawable.theme_bg_white_side_panel)
        2 -> imageView.setBackgroundResource(R.drawable.theme_bg_sepia_side_panel)
        else -> imageView.setBackgroundResource(R.drawable.theme_bg_black_side_panel)
    }
}

/** Gives survey questions without an id one built from their urn and a running index. */
fun assignSurveyQuestionIds(context: Context, content: Survey?): Survey? {
    if (content != null && content.content != null) {
        // The counter grows only when an id is filled in, so generated suffixes run 0, 1, 2 with
        // no gaps. For urn "u", two id-less questions become "u_0" and "u_1".
        var i = 0
        for (contentItem in content.content) {
            // The type match ignores case, so "SurveyQuestion" also counts.
            if ("surveyQuestion".equals(
                    contentItem.type,
                    true
                )
            ) {
                if (contentItem.id.isNullOrEmpty()) {
                    contentItem.id = (contentItem.urn + "_" + i)
                    i++
                }
            }
        }
    }
    return content
}


fun saveFragmentIfAdded(fm: FragmentManager, bundle: Bundle, key: String, fragment: Fragment) {
    // putFragment throws IllegalStateException for a fragment that this manager does not hold, so
    // the save is skipped in that case.
    if (fm.fragments.contains(fragment)) {
        fm.putFragment(bundle, key, fragment)
    }
}


fun openInteractiveItem(
    context: Context, interData: InteractiveData2, courseId: String, pageUrn: String
) {
    // Nothing is opened when the payload equals 0.
    if (interData.type2 == 0) {
        return
    }

    // Each branch casts the payload to the model its launcher needs; a payload of another class
    // throws ClassCastException. Unlisted types do nothing.
    when (interData.data) {
        ContentType2.FLASHCARD -> ContentLauncher.openTermDefs(
            context, interData.type2 as TermDefSet, DataManager.currentTheme
        )
        ContentType2.TIMELINE -> ContentLauncher.openTimeline(context, interData.type2 as Timeline)
        ContentType2.IMAGE_SLIDESHOW -> ContentLauncher.openImageGallery(context, interData.type2 as Gallery<ImageItem>)
        ContentType2.VIDEO_SLIDESHOW -> ContentLauncher.openVideoGallery(context, interData.type2 as Gallery<VideoItem>)
        ContentType2.UCA -> ContentLauncher.openAnimation(context, interData.type2 as UserControlAnimationData)
        ContentType2.HOTSPOT -> ContentLauncher.openHotspot(context, interData.type2 as Hotspot)
        ContentType2.SURVEY -> ContentLauncher.openSurvey(
            context, "", assignSurveyQuestionIds(context, interData.type2 as Survey?)
        )
        ContentType2.GRAPH -> ContentLauncher.openGraph(
            context,
            interData.type2 as Graph
        )
        ContentType2.EXTERNALLINKS -> {
            val initialModel = interData.type2 as ExternalLink
            // The link's url is passed both as the address and as the label.
            ContentLauncher.openReference(context, initialModel.url, initialModel.url)
        }
        // A pop-up's payload is passed as text, together with the page urn.
        ContentType2.POP_UP -> ContentLauncher.openPopup(
            context, interData.type2.toString(), pageUrn
        )
        else -> {}
    }
}


/**
 * Opens an interactive found outside the page (a search result): an external link at once, any
 * other kind once the downloader has fetched it into the product's reader content folder
 * (<folder>/<product>/interactive/<name>.json, a survey's questions beside it with "_QUTN"); the
 * observer then opens it.
 */
fun openInteractiveElement(
    element: InteractiveElement, context: Context, productId: String, downloader: InteractiveDownloader,
    observer: Observer<InteractiveData2>
) {
    if (element.type == ContentType2.EXTERNALLINKS) {
        ContentLauncher.openReference(context, element.urn, element.highlightText)
        return
    }
    // Builds the storage path. For example, if the file id is "abc.json" and the suffix is
    // "_QUTN", the result is <dir>/<product>/interactive/abc_QUTN.json. A name that already
    // contains "interactive" gets no extra folder.
    fun path(suffix: String): String {
        val name = CiteBookUtils.toFileId(element.urn).removeSuffix(".json") + suffix
        val file = if (name.contains("interactive")) name else "interactive" + File.separator + name
        return DataManager.citeDataDirectory + File.separator + productId + File.separator + file + ".json"
    }
    // Creates the parent folders before the download, so the downloader has somewhere to write.
    File(path("")).parentFile?.mkdirs()
    val name = CiteBookUtils.normalizeUrn(element.urn, true)
    if (element.type == ContentType2.SURVEY) {
        downloader.loadSurvey(name, path(""), path("_QUTN"), observer, element.type)
    } else {
        downloader.loadInteractive(name, path(""), observer, element.type)
    }
}


/**
 * Returns at once for a null gallery. A thumbnail with a null title gets a non-breaking space
 * instead.
 */
fun fixBlankTitles(videoGallery: Gallery<VideoItem>?) = videoGallery.run {
    if (this == null) return
    thumbnail = thumbnail?.apply {
        if (title == null) {
            title = "\u00a0"
        }
    }
    var i = 0
    while (i < gallery.size) {
        val item: SimpleMediaItem? = gallery[i]
        item?.run {
            val title1 = title
            // Hand-rolled trim: it skips leading characters with code ≤ 32, then drops trailing
            // ones. For " a ", firstChar stops at 1 and lastChar falls from 2 to 1, which leaves
            // "a".
            var firstChar = 0
            var lastChar: Int = title1.length - 1
            var foundNonSpace = false
            while (firstChar <= lastChar) {
                var done2 = title1[if (foundNonSpace) lastChar else firstChar].code <= 32
                if (foundNonSpace) {
                    if (!done2) break else lastChar--
                } else {
                    if (done2) firstChar++ else foundNonSpace = true
                }
            }
            // An all-whitespace title such as "  \t" leaves firstChar past lastChar, so the
            // substring is empty and the title becomes a non-breaking space.
            if (TextUtils.isEmpty(title1.subSequence(firstChar, lastChar + 1).toString()))
                this.title = "\u00a0"
        }
        i++
    }
}
}
