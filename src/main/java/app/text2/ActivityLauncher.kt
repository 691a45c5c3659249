/*
 * Turns nullable content models into explicit Intents for the viewer activities and starts each
 * one from the given Context. Each open method returns without launching when its input is
 * missing: a null model, an empty url, or a survey item that is not a Survey. The exception is
 * openHotspot, which always launches. An integer theme mode goes through themeFor to pick an icon
 * color, and survey content is copied into Question objects by toQuestions before the intent is
 * built. No state is kept between calls, so the methods can be called in any order.
 */
package app.text2

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.dratetia.altair.mmi.sdk.interactives.CiteHotspotActivity
import com.dratetia.altair.sdk.interactive.view.external.BrowserActivity
import com.dratetia.altair.sdk.interactive.view.flashcard.FlashcardActivity
import com.dratetia.altair.sdk.interactive.view.gallery.imagegallery.ImageGalleryActivityImpl
import com.dratetia.altair.sdk.interactive.view.gallery.videogallery.VideoGalleryActivity
import com.dratetia.altair.sdk.interactive.view.graph.GraphViewerActivity
import com.dratetia.altair.sdk.interactive.view.survey.SurveyViewerActivity
import com.dratetia.altair.sdk.interactive.view.timeline.TimelineActivity
import com.dratetia.altair.sdk.interactive.view.usercontrolanimation.UserControlAnimationActivityImpl
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.Question
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.survey.data.SurveyContent
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData

import app.flashcard2.FlashcardTheme

object ActivityLauncher {

    /**
     * Builds one Question per SurveyContent by copying its fields, keeping the input order; a null
     * list gives an empty list rather than null.
     */
    private fun toQuestions(contents: List<SurveyContent>?): ArrayList<Question> {
        val output = arrayListOf<Question>()
        contents?.let {
            for (c in it) {
                output.add(
                    Question(
                        c.id, c.title, c.type, c.banner, c.prompt,
                        c.authoredFeedback, c.surveyResults, c.maxChoices, c.choices
                    )
                )
            }
        }
        return output
    }

    /**
     * Mode 2 gives BROWN and 3 gives BLACK; every other value, including 0 and negatives, falls to
     * WHITE, so themeFor(5) returns a WHITE theme.
     */
    fun themeFor(mode: Int): UserPreferenceTheme {
        return when (mode) {
            2 -> UserPreferenceTheme(UserPreferenceTheme.IconColor.BROWN)
            3 ->  UserPreferenceTheme(UserPreferenceTheme.IconColor.BLACK)
            else -> UserPreferenceTheme(UserPreferenceTheme.IconColor.WHITE)
        }
    }

    fun openBrowser(context: Context, url: String?, title: String?, themeMode: Int) {
        // TextUtils.isEmpty is true for both null and "", so nothing starts for either; this check
        // is what keeps the url!! below from throwing.
        if (!TextUtils.isEmpty(url)) {
            // The suffix test is case-sensitive: "notes.pdf" passes "pdf" as the extension, while
            // "notes.PDF" passes an empty one.
            val ext = if(url!!.endsWith(".pdf") ) "pdf" else ""
            val theme = themeFor(themeMode)
            val intent = BrowserActivity.createIntent(context, url, title, ext, "", "", "", "", "", "", theme)
            context.startActivity(intent)
        }
    }

    fun openGraph(context: Context, graph: Graph?) {
        graph?.let {
            val intent = GraphViewerActivity.createIntent(context, it.title, "", "", "", "", "", it)
            context.startActivity(intent)
        }
    }

    fun openHotspot(context: Context, hotSpot: Hotspot?) {
        // There is no null check here, so a null hotspot is still stored under the "HotSpot-Data"
        // extra and the activity still starts.
        val intent = Intent(context, CiteHotspotActivity::class.java)
        intent.putExtra("HotSpot-Data", hotSpot)
        context.startActivity(intent)
    }

    fun openImageGallery(context: Context, gallery: Gallery<ImageItem>?, themeMode: Int) {
        gallery?.let {
            val intent = ImageGalleryActivityImpl.newIntent(context, "", "", "", "", "", it, themeFor(themeMode))
            context.startActivity(intent)
        }
    }

    fun openSurvey(
        context: Context, chapterTitle: String?, pageTitle: String?, item: Any?,
        bookTitle: String?, courseId: String?) {
        // The is-check smart-casts the untyped item to Survey; null or any other type launches
        // nothing, and the questions are converted only after this passes.
        if (item is Survey) {
            val intent = SurveyViewerActivity.createIntent(
                context, chapterTitle, pageTitle, item, bookTitle,
                courseId, "", "", toQuestions(item.questions()))
            context.startActivity(intent)
        }
    }

    fun openUserControlAnimation(context: Context, userControlAnimationData: UserControlAnimationData?) {
        userControlAnimationData?.let {
            // The title is a fixed English string rather than one taken from the data.
            val activityTitle = "User Controlled Animation"
            val intent =
                UserControlAnimationActivityImpl.createIntent(context, "", activityTitle, "", "", "", "", it)
            context.startActivity(intent)
        }
    }

    fun openVideoGallery(context: Context, gallery: Gallery<VideoItem>?) {
        gallery?.let {
            val intent = VideoGalleryActivity.createIntent(
                context, it.title, "", "", null, null,
                "", "", "", "", it, true
            )
            context.startActivity(intent)
        }
    }

    /**
     * The FlashcardTheme is passed straight through, unlike the int modes that other launchers map
     * with themeFor.
     */
    fun openFlashcards(context: Context, set: TermDefSet?, flashcardTheme: FlashcardTheme) {
        set?.let {
            val intent = FlashcardActivity.newIntent(
                context, null, "", "", "",
                "", it, true, true, flashcardTheme
            )
            context.startActivity(intent)
        }
    }

    fun openTimeline(context: Context, timeline: Timeline?) {
        timeline?.let {
            val intent = TimelineActivity.createIntent(context, null, "", "", "", "", it)
            context.startActivity(intent)
        }
    }
}
