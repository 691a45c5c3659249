/*
 * Feeds a shared annotation sync configurator with request headers, an auth callback and the
 * current set of downloaded book ids. syncAnnotations builds the header block and registers a
 * SyncCallback. updateBookShelf rebuilds the two module-level collections in place, and the
 * callback hands out those same objects when asked, so a later shelf update is seen without
 * registering again. The callback also supplies tokens for request headers, starts a background
 * token refresh after a 401, and triggers a CDN refresh once the stored expiry has passed.
 */
package annotation.sync

import android.content.Context
import android.text.TextUtils
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import app.auth.SessionPrefs
import auth.AuthAccountManager
import app.config.SyncConfigurator
import app.config.SyncConfigurator.ApiType
import app.config.SyncConfigurator.AuthInterface
import app.config.SyncConfigurator.HeaderData
import app.network.ServiceUrls
import app.util5.BookShelfUtility
import app.util5.DeliveryType
import app.util5.AppPreferences
import analytics.AnalyticsTracker
import analytics.DashboardScreen
import analytics.ServiceName
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AnnotationSyncManager {

    /**
     * Downloaded course ids. The callback returns this same list object, and the code here only
     * clears and refills it; it is never reassigned.
     */
    private var bookIds: ArrayList<String> = ArrayList()
    /**
     * Maps course id to entitlement source, only for books whose id and source are both non-empty.
     * It is shared with the callback in the same way as bookIds.
     */
    private var entitlementSources: HashMap<String, String> = HashMap()

    /**
     * Registered with SyncConfigurator. defaultToken is the user identity read in syncAnnotations
     * and serves as the fallback id.
     */
    private class SyncCallback(
        private val context: Context,
        private val defaultToken: String) :
        AuthInterface {

        override fun getDownloadIds(): ArrayList<String> {
            return bookIds
        }

        // Picks the id to send. A non-empty clientApp equal to READER_PLUS in any letter case gets
        // the stored user id, and any other non-empty value gets defaultToken. A null or empty
        // clientApp gets the user id, or defaultToken when that id is empty; for example, a null
        // clientApp with no stored id yields defaultToken.
        override fun getValue(clientApp: String?): String {
            val token = SessionPrefs.getUserId(context)
            return if (!clientApp.isNullOrEmpty()) {
                if (clientApp.equals("READER_PLUS", ignoreCase = true)) token else defaultToken
            } else {
                token.ifEmpty { defaultToken }
            }
        }

        override fun onErrorResponse(error: Int, message: String?) {
            when (error) {
                // HTTP 401 unauthorized. The refresh runs on GlobalScope, so this callback returns
                // at once and nothing here waits for the new token.
                401 -> {
                    // unauthorized: refresh the auth token in the background
                    GlobalScope.launch {
                        refreshToken()
                    }
                }

                // Reported to analytics, with a fallback message when none is given. No refresh is
                // started for this code.
                1001 -> {
                    Timber.tag("VegaReader").d("Missing Authentication Token Error: $error, $message")
                    AnalyticsTracker.logApiError(error.toString(), message ?: "Missing Authentication Token", ServiceName.AUTH_GROUP_API, DashboardScreen.ACCOUNTS.name)
                }

                else -> {
                    Timber.tag("VegaReader").d("AnnotationSyncManagerWorker Error: $error, $message")
                }
            }
        }

        override fun getLocalMap(): HashMap<String, String> {
            return entitlementSources
        }

        // Built anew on each call, so every request reads the token fresh from getAuthToken. An
        // empty value is sent when the token lookup throws.
        override fun getHeaderMap(): HashMap<String, String> {
            val headers: HashMap<String, String> = HashMap()
            headers["X-Authorization"] = getAuthToken(context)
            return headers
        }

        // Returns the first element of the CDN token pair whatever bookId is. The id is used only
        // for the expiry check in saveLastBookId.
        override fun getBookName(bookId: String): String? {
            val cdn = BookShelfUtility().getCdnTokenPair(context).first
            saveLastBookId(bookId)
            return cdn
        }

        // A missing expiry is passed on as an empty string, and isTimestampExpired decides how to
        // treat it.
        private fun saveLastBookId(id: String) {
            // refresh the global CDN data once the stored expiry has passed
            val bookShelfUtility = BookShelfUtility()
            val expiryTimestamp = BookShelfUtility().getCdnExpiry(context)
            val isExpired: Boolean = bookShelfUtility.isTimestampExpired(expiryTimestamp ?: "")
            if (isExpired) {
                BookShelfUtility().refreshCdnGlobal(context, id)
            }
        }

        // Runs on the IO dispatcher and calls AuthAccountManager.getAuthToken with true as its
        // first argument, where getAuthToken below passes false. Any exception is logged and
        // dropped.
        private suspend fun refreshToken() {
            withContext(Dispatchers.IO) {
                try {
                    val token = AppPreferences.getImpersonateToken(context)
                    if (!token.isNullOrEmpty()) {
                        AppPreferences.getImpersonateToken(context)
                    }
                    AuthAccountManager.getAuthToken(true, false, null)
                } catch (e: Exception) {
                    Timber.tag("VegaReader").d("AnnotationSyncManagerWorker Error: refreshing auth token")
                }
            }
        }
    }

    /**
     * Prefers a non-empty impersonation token and otherwise asks AuthAccountManager. Any exception
     * yields an empty string rather than failing the header build.
     */
    private fun getAuthToken(context: Context): String {
        return try {
            val token = if (AppPreferences.getImpersonateToken(context).isNullOrEmpty())
                AuthAccountManager.getAuthToken(false, false, null).toString() else
                AppPreferences.getImpersonateToken(context).toString()

            token
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The user identity read here is sent in the header and also becomes the callback's
     * defaultToken, so an empty identity leaves an empty fallback.
     */
    fun syncAnnotations(context: Context) {
        // define the sync headers
        val header = HeaderData()
        header.endpointType = ApiType.PI
        header.environment = ServiceUrls.getEnvironment()
        header.tenantId = ServiceUrls.getTenantId()
        header.tenantKey = ServiceUrls.getTenantKey()
        header.studyTenantId = ServiceUrls.getClientId()
        header.studyTenantKey = ServiceUrls.getClientSecret()
        val userName = AppPreferences.getUserIdentity(context).orEmpty()
        header.userIdentity = userName
        header.xRole = "STUDENT"
        header.appId = "com.example.android.reader"
        header.appBrand = "ETEXT"
        header.clientApp = "READER_PLUS"
        header.appVersion = "4.5.4 (1695214728) "

        // initialize the sync configurator
        SyncConfigurator.initialize(context, header, SyncCallback(context, userName))
    }

    // update the book shelf list
    fun updateBookShelf(books: List<BookShelfEntity>) {
        // Clearing first makes each call a full replacement: books missing from the new list drop
        // out of both collections.
        bookIds.clear()
        entitlementSources.clear()
        for (book: BookShelfEntity in books) {
            // A book qualifies only when its downloaded flag is 1, its business model is not
            // direct-to-learner renewal and its course id is non-null. A repeated course id is
            // added to the list twice, while the map keeps the last source seen.
            if (book.isBookDownloaded == 1 // Check if book is downloaded
                && DeliveryType.DIRECT_TO_LEARNER_RENEWAL.value != book.businessModelCode
                && null != book.courseId)
            {
                bookIds.add(book.courseId)

                // An empty course id still enters bookIds above but gets no map entry. The same
                // happens when the entitlement source is empty.
                if (!TextUtils.isEmpty(book.courseId) && !TextUtils.isEmpty(book.entitlementSource))
                    entitlementSources[book.courseId.toString()] =
                        book.entitlementSource.toString()
            }
        }
    }
}
