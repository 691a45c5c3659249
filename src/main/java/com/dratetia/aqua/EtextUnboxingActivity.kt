/*
 * Shows a three-page feature tour of resources, notes and the scrubber, and reports its start and
 * end for the book it was opened for. createIntent puts a bundle of the book's fields into the
 * intent when the repository finds the book; onCreate reads that bundle back, tracks the Start
 * navigation and hands over to the UnboxingActivity base. createUnboxing builds the pages from
 * three resource triples. trackUnboxingEvent uses the same triples to map the shown title to US
 * English, marks the tour as seen, returns RESULT_OK and finishes.
 */
package com.dratetia.aqua

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.bookshelf.data.BookShelfRepository
import app.bookshelf3.applyOrientation
import app.unboxing.UnboxingActivity
import app.unboxing2.Unboxing
import app.unboxing2.UnboxingItem
import app.unboxing2.UnboxingOutcome
import app.util5.AppPreferences
import app.util5.getLocalizedString
import analytics.AnalyticsTracker
import com.melvivik.android.readerplus.R
import java.util.Locale

class EtextUnboxingActivity : UnboxingActivity() {
    private var scheduledReadingAvailable = false
    private var bookBundle: Bundle? = null
    /**
     * Each triple holds a title string id, a description string id and a drawable id; getItems and
     * trackUnboxingEvent both read them, so a change here changes both the page and its tracked
     * name.
     */
    private val resourceScreen = Triple(R.string.unboxing_resource_screen_title, R.string.unboxing_resource_screen_desc, R.drawable.ic_unboxing_resources)
    private val notesScreen = Triple(R.string.unboxing_notes_screen_title, R.string.unboxing_notes_screen_desc, R.drawable.ic_unboxing_notes)
    private val scrubberScreen = Triple(R.string.unboxing_scrubber_screen_title, R.string.unboxing_scrubber_screen_desc, R.drawable.ic_unboxing_scrubber)

    private fun getItems(): List<UnboxingItem> {
        val list = arrayListOf<UnboxingItem>()
        list.add(UnboxingItem(getString(resourceScreen.first), getString(resourceScreen.second), resourceScreen.third))
        list.add(UnboxingItem(getString(notesScreen.first), getString(notesScreen.second), notesScreen.third))
        list.add(UnboxingItem(getString(scrubberScreen.first), getString(scrubberScreen.second), scrubberScreen.third))
        return list
    }

    /**
     * The skip and got-it texts are passed by position, so they must stay second and third after
     * the page list.
     */
    override fun createUnboxing(): Unboxing {
        return Unboxing(
                getItems(),
                getString(R.string.unboxing_skip),
                getString(R.string.unboxing_got_it),
                backgroundImage = R.drawable.ic_unboxing_bg,
                closeIcon = R.drawable.ic_unboxing_close,
                textColor = R.color.unboxing_text_color,
                primaryColor = R.color.unboxing_color_primary,
                secondaryColor = R.color.unboxing_color_secondary
        )
    }

    /**
     * A skip is labelled Skip and every other outcome End; trackAppEvent runs only for End, and
     * only when a book bundle was passed in.
     */
    override fun trackUnboxingEvent(index: Int, title: String, type: UnboxingOutcome) {
        AppPreferences.setUnboxingState(this, true)
        val action = if(type == UnboxingOutcome.UNBOXING_SKIPPED) "Skip" else "End"
        // Maps the shown title back to its US-English text by matching it against each triple's
        // title in the current locale; an unmatched title is tracked as given.
        var unboxingTitle = title
        if (title == getString(resourceScreen.first)) {
            unboxingTitle = getLocalizedString(resourceScreen.first, Locale.US)
        } else if (title ==getString(notesScreen.first)) {
            unboxingTitle = getLocalizedString(notesScreen.first, Locale.US )
        } else if (title ==getString(scrubberScreen.first)) {
            unboxingTitle = getLocalizedString(scrubberScreen.first, Locale.US)
        }

        bookBundle?.let {
            it.putString("action_type", action)
            it.putString("component_version", "0.1")
            it.putString("unboxing_screen_name", unboxingTitle)
            if(action == "End") {
                AnalyticsTracker.trackAppEvent()
            }
        }
        // RESULT_OK is set for skips too, so the caller cannot tell a skip from a finish by the
        // result code.
        setResult(Activity.RESULT_OK)
        finish()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        applyOrientation()
        scheduledReadingAvailable = intent.getBooleanExtra("isScheduledReadingAvailable", false)
        // Null when createIntent found no book; in that case the Start tracking below is skipped.
        bookBundle = intent.getBundleExtra("bookBundle")
        bookBundle?.let {
            it.putString("action_type", "Start")
            it.putString("unboxing_screen_name", "Welcome")
            it.putString("component_version", "0.1").apply {
                AnalyticsTracker.trackNavigation("Start", "Welcome")
            }
        }
        super.onCreate(savedInstanceState)
    }

    companion object {
        /**
         * Looks up bookId through a new BookShelfRepository; for an unknown id the intent carries
         * only the scheduled-reading flag.
         */
        fun createIntent(context: Context, bookId: String, isScheduledReadingAvailable: Boolean): Intent {
            val intent = Intent(context, EtextUnboxingActivity::class.java)
            intent.putExtra("isScheduledReadingAvailable", isScheduledReadingAvailable)
            val book = BookShelfRepository(context).getBook(bookId)
            if (book != null) {
                val bundle = Bundle()
                bundle.putString("product_title", book.title)
                bundle.putString("product_id", book.bookId)
                bundle.putString("course_id", book.courseId)
                bundle.putString("book_type", book.contentType)
                bundle.putString("global_book_id", book.indexId)
                bundle.putString("product_model", book.courseType)
                bundle.putString("business_model_code", book.businessModelCode)
                intent.putExtra("bookBundle", bundle)
            }
            return intent
        }
    }
}
