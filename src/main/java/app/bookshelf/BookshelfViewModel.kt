package app.bookshelf

import analytics.AnalyticsTracker
import metrics.AnalyticsEvents
import app.network.ServiceUrls
import session.logoutUser
import auth.AuthAccountManager
import auth.env.EnvironmentConfig
import android.app.Activity
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.Location
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.LastActivity
import data.maintenance.ReaderManager
import telemetry.TelemetryEvents.AnalyticsCategory
import java.io.File
import java.net.URI
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withContext
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.select.NodeVisitor
import logging.Logger2

/**
 * The subclass keeps the List<Location> element type, which erasure would otherwise drop, so Gson
 * can build Location objects.
 */
private class LocationListType : TypeToken<List<Location>>()

class BookshelfViewModel : ViewModel() {
    private suspend fun decryptIfNeeded(file: File, content: Ref.ObjectRef<String>, bookId: String) {
        coroutineScope {
            // When an encrypted ".bin" sibling exists, its decrypted text replaces whatever
            // content the caller passed in.
            if (File(file.absolutePath + ".bin").exists())
                content.element = decryptFileFor(file.absolutePath + ".bin", bookId)

            // Only non-empty content containing "html" is parsed for a table of contents; anything
            // else returns without decrypting further files.
            if (content.element.isEmpty() || !content.element.contains("html")) return@coroutineScope

            // Every path from the table of contents is decrypted in parallel, and joinAll waits
            // for all of them. Inside coroutineScope, one failing decryption cancels the others
            // and the error reaches the caller.
            withContext(Dispatchers.Default) { parseTocFor(content.element) }.map {
                async(Dispatchers.Default) { decryptFileFor(it, bookId) }
            }.joinAll()
        }
    }

    private suspend fun openBook(openBook: BookShelfEntity?, downloadBook: Boolean) {
        openBook?.openIfBookDownloaded(forceDownload = false, downloadBook = downloadBook)
    }

    private suspend fun logout(activity: Activity) {
        activity.logoutUser()
        pendingDownloadState.m(false)
    }

    private suspend fun updateUserData(userData: LastActivity, bookShelfList: BookShelfEntity): Boolean {
        return updateUserDataFor(userData.value, bookShelfList.bookId)
    }

    private suspend fun getBookData(bookId: String, urn: String, readerCallback: ReaderManager.BookDataCallback) {
        coroutineScope {
            // The call suspends until the data is ready. A null result means the callback is never
            // invoked.
            val bookData = async<BookData?>(Dispatchers.Default) { getBookDataFor(bookId, urn) }.await()
            bookData?.let { readerCallback.onBookData(it) }
        }
    }

    class AssetPathCollector(private val file: File, private val list: ArrayList<String>) : NodeVisitor {
        // Resolves an attribute value against the base URI and returns the encrypted ".bin" path
        // when only the encrypted copy of a non-html resource exists, otherwise an empty string.
        fun URI?.resolveBinPath(src: String?): String {
            if (src == null) return ""
            try {
                val url = this?.resolve(src)
                if (url != null) {
                    val path = url.path
                    if (!path.contains("html") && File(url.path + ".bin").exists()) {
                        // A plain copy already exists, so there is nothing to decrypt.
                        if (File(url.path).exists()) return ""
                        return url.path + ".bin"
                    }
                }
            } catch (e: Exception) {
            }
            return ""
        }

        override fun head(node: Node, depth: Int) {
            if (node is Element && node.attributes() != null) {
                node.attributes().forEach { att ->
                    val result = file.parentFile?.toURI().resolveBinPath(att.value)
                    if (result.isNotEmpty()) list.add(result)
                }
            }
        }

        override fun tail(node: Node?, depth: Int) {
        }
    }

    class AppInfoProvider : ReaderManager.SocialCallback {
        override fun getEnvironment(): String? {
            return EnvironmentConfig.currentEnvironment.value
        }

        override fun getUserId(): String? {
            // This returns an empty string rather than null when there is no identity id.
            return AuthAccountManager.getUserIdentityId().orEmpty()
        }

        override fun getBlockingAuthToken() = AuthAccountManager.fetchAuthToken(false, false, null).toString()
        override fun getVersionName() = "4.5.4 (1695214728) "
        override fun getVersionCode() = 47
    }

    class AssessmentConfigUrlBuilder : ReaderManager.AssessmentListener {
        override fun getAssessmentId(assessmentId: String, bookId: String, versionId: String?, userId: String, courseId: String): String {
            // Example: bookId "b1", versionId "v1", assessmentId "a1", userId "u1", courseId "c1"
            // give the books URL followed by
            // "b1/versions/urn:pearson:distributable:v1/assessments/a1/users/u1/config?courseId=c1".
            var url = ServiceUrls.getBooksUrl() + bookId + "/versions/urn:pearson:distributable:" + versionId + "/assessments/" +
                assessmentId + "/users/" + userId + "/config"

            // A blank courseId leaves the query string off entirely.
            if (!courseId.isBlank()) {
                url += "?courseId=$courseId"
            }
            return url
        }
    }

    class TelemetryEventListener(private val bookShelfList: BookShelfEntity, private val bookshelf: BookshelfViewModel) : ReaderManager.AnalyticsListener {
        override fun onEvent(eventCategory: AnalyticsCategory, eventInfo: HashMap<String, String>) {
            Logger2.log("Telemetry Event callback ")
            AnalyticsTracker.trackCategoryEvent(eventCategory, eventInfo, bookShelfList)

            // Every event is tracked above first. Only the categories listed here also send an
            // AnalyticsEvents event. A missing eventInfo key compares as false, and the matching
            // ignores case.
            when (eventCategory.name) {
                AnalyticsCategory.TOC_CONTENT.name -> AnalyticsEvents.sendEvent(bookshelf.app, AnalyticsEvents.viewToc)
                AnalyticsCategory.NOTEBOOK.name -> if (eventInfo["event_name"].equals("notebookevent", true)) {
                    AnalyticsEvents.sendEvent(bookshelf.app, AnalyticsEvents.createNote)
                }
                AnalyticsCategory.STUDY.name -> if (eventInfo["event_category"].equals("Study", true)) {
                    AnalyticsEvents.sendEvent(bookshelf.app, AnalyticsEvents.useBelviVio)
                }
                AnalyticsCategory.TOC_BOOKMARK.name -> if (eventInfo["event_action"].equals("Add Bookmark", true)) {
                    AnalyticsEvents.sendEvent(bookshelf.app, AnalyticsEvents.createBookmark)
                }
                AnalyticsCategory.AUDIO_BOOK.name -> if (eventInfo["event_action"].equals("Open Playlist", true)) {
                    AnalyticsEvents.sendEvent(bookshelf.app, AnalyticsEvents.audioplayerLaunched)
                }
                AnalyticsCategory.VIDEO_PLAYER.name -> if (eventInfo["event_action"].equals("Open Video Player", true)) {
                    AnalyticsEvents.sendEvent(bookshelf.app, AnalyticsEvents.watchVideo)
                }
                // Both the category and the result category must match.
                AnalyticsCategory.SELECTSEARCHRESULT.name -> if (eventInfo["event_category"].equals("Content Search", true) &&
                    eventInfo["result_category"].equals("Content", true)
                ) {
                    AnalyticsEvents.sendEvent(bookshelf.app, AnalyticsEvents.contentSearch)
                }
                AnalyticsCategory.ANNOTATION.name -> if (eventInfo["event_action"].equals("Create Highlight", true)) {
                    AnalyticsEvents.sendEvent(bookshelf.app, AnalyticsEvents.createHighlight)
                }
            }
        }
    }
}
