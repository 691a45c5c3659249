package app.analytics4

import android.content.Context
import com.apptentive.android.sdk.Apptentive

/**
 * The in-app feedback service's events (Apptentive): the app engages one when the user reaches a
 * milestone (launch, sign-in, opening or downloading a title, using a reader tool...), and the
 * service's own rules decide whether to ask for feedback then.
 */
object AnalyticsEvents {
    const val appLaunch = "app_launch"
    const val successfulSignIn = "successful_sign_in"
    const val chromebookUser = "chromebook_user"
    const val pdfOnlyUser = "pdf_only_user"
    const val educatorUser = "educator_user"
    const val italianBookshelf = "italian_bookshelf"
    const val bookOpened = "book_opened"
    const val downloadBook = "download_book"
    const val viewToc = "view_toc"
    const val createNote = "create_note"
    const val useStudyTools = "use_belvivio"
    const val createBookmark = "create_bookmark"
    const val audioplayerLaunched = "audioplayer_launched"
    const val watchVideo = "watch_video"
    const val contentSearch = "content_search"
    const val createHighlight = "create_highlight"

    fun sendEvent(context: Context, event: String) {
        Apptentive.engage(context, event)
    }

    /** Engages the event with custom data (e.g. the number of courses) that the service's rules can read. */
    fun sendEventWithData(context: Context, event: String, data: Map<String, Any>) {
        Apptentive.engage(context, event, data)
    }
}
