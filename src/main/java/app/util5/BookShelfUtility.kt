package app.util5

import android.app.Application
import android.content.Context
import card.CardDetail
import card.CardItemInfo
import com.melvivik.android.readerplus.R
import download.DownloadExtraContent
import app.network.Resource
import app.network.ServiceFactory
import app.network.ServiceUrls
import com.dratetia.aqua.auth.repo.UserProfileAPI
import kotlinx.coroutines.runBlocking
import com.dratetia.aqua.auth.model.CdnResponse
import com.dratetia.aqua.database.ETextDatabase
import java.io.File
import card.CardItem
import card.CardState
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.BookShelfModel
import com.dratetia.aqua.bookShelf.model.Course
import com.dratetia.aqua.bookShelf.model.Progress
import com.dratetia.aqua.hotspot.model.Hotspot
import com.dratetia.aqua.toc.repo.model.TocResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Job
import java.util.WeakHashMap
import java.util.zip.ZipInputStream

/**
 * Bookshelf helpers. Holds the CDN token that the content CDN wants on every book request: the
 * licence server hands it out per title (`capi/cdntoken/<bookId>`) as a header name and value,
 * which are kept in the preferences [PREFERENCES] until the next one replaces them.
 */
class BookShelfUtility {

    /** The stored CDN token as (header name, token value); both null before the first token. */
    fun getCdnTokenPair(context: Context): Pair<String?, String?> {
        val prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        return Pair(prefs.getString(KEY_NAME, null), prefs.getString(KEY_VALUE, null))
    }

    /**
     * Stores the token of a successful token response and returns its value; a failed response,
     * or one without a token, leaves the stored token as it is and returns null.
     */
    fun handleCdnResponse(context: Context, response: Resource<CdnResponse?>?): String? {
        val cdn = (response as? Resource.Success<CdnResponse?>)?.data ?: return null
        if (cdn.value.isBlank()) return null
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(KEY_NAME, cdn.name)
            .putString(KEY_VALUE, cdn.value)
            .apply()
        return cdn.value
    }

    /** A bookshelf row's id: the book id, joined with the course id when the title comes with a course. */
    fun generateBookShelfId(bookId: String, courseId: String?): String =
        if (courseId.isNullOrEmpty()) bookId else bookId + "_" + courseId

    /** The folder of a downloaded title's files: filesDir/vegareader/<bookId>. */
    private fun bookFolder(context: Context, bookId: String) = File(File(context.filesDir, "vegareader"), bookId)

    /** The folder of a downloaded title's files, created if missing. */
    fun getBookFolderPath(context: Context, bookId: String): String =
        bookFolder(context, bookId).apply { mkdirs() }.absolutePath

    /** Deletes a downloaded title's files. */
    fun deleteBookFiles(context: Context, bookId: String) {
        bookFolder(context, bookId).deleteRecursively()
    }

    /** Wipes what the previous user left on the device: every downloaded title and the app database's rows. */
    fun clearLocalData(context: Context) {
        File(context.filesDir, "vegareader").deleteRecursively()
        ETextDatabase.getDatabase(context).clearAllTables()
    }

    /** The book folder with a trailing separator: downloads are written to `<path><bookId>.zip` or `.pdf(.bin)`. */
    fun getBookDownloadPath(context: Context, bookId: String): String =
        getBookFolderPath(context, bookId) + File.separator

    /** Unpacks a downloaded zip into [destination]; entries that would leave it are refused. */
    fun extractArchive(zipPath: String, destination: String) {
        val root = File(destination).canonicalFile
        ZipInputStream(File(zipPath).inputStream().buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(root, entry.name).canonicalFile
                if (!target.path.startsWith(root.path)) throw SecurityException("Bad zip entry: " + entry.name)
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }

    /** The hotspots (with their glossary terms) that postDownload stored in the book folder, or null. */
    fun loadHotspots(context: Context, bookId: String): List<Hotspot>? {
        val file = File(getBookFolderPath(context, bookId), HOTSPOT_FILE)
        if (!file.exists()) return null
        return try {
            Gson().fromJson<List<Hotspot>>(file.readText(), object : TypeToken<List<Hotspot>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    /** True once the book's hotspot/glossary file has been stored. */
    fun hasGlossary(context: Context, bookId: String): Boolean =
        File(getBookFolderPath(context, bookId), HOTSPOT_FILE).exists()

    /** The folder the hotspot images of a book are saved in. */
    fun getHotspotFolderPath(context: Context, bookId: String): String =
        File(getBookFolderPath(context, bookId), "Hotspot").apply { mkdirs() }.absolutePath

    /** The TOC stored at [tocPath] (a bookshelf row's tocChapters), or null when missing or unreadable. */
    fun loadToc(tocPath: String?): TocResponse? {
        if (tocPath.isNullOrEmpty() || !File(tocPath).exists()) return null
        return try {
            Gson().fromJson(File(tocPath).readText(), TocResponse::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A card's id: the book id joined with its course, except for the renewal delivery types,
     * which open without a course.
     */
    fun generateCardId(bookId: String, courseId: String?, businessModelCode: String?): String =
        if (businessModelCode == DeliveryType.DIRECT_TO_LEARNER_RENEWAL.value ||
            businessModelCode == DeliveryType.CG_RENEWALS.value
        ) bookId else generateBookShelfId(bookId, courseId)

    /**
     * Turns the server's bookshelf into rows for [learnerID]: one per course of a title (one for a
     * title without courses). What the device knows of a row (download, TOC, times) is kept from
     * the stored row with the same id. When the service reported an error, rows are not dropped
     * and an empty answer gives the stored rows.
     */
    fun mergeBookShelf(
        bookShelf: List<BookShelfModel>,
        learnerID: String,
        isServiceDown: Boolean,
        application: Context,
        refresh: Boolean
    ): List<BookShelfEntity> {
        val dao = ETextDatabase.getDatabase(application).bookShelfDao
        val stored = dao.getBooksForUser(learnerID).associateBy { it.id }
        if (isServiceDown && bookShelf.isEmpty()) return stored.values.toList()
        val rows = ArrayList<BookShelfEntity>()
        for (model in bookShelf) {
            val bookId = model.book_id ?: continue
            val entitlement = model.product_entitlements
            val courses: List<Course?> = model.courses?.takeIf { it.isNotEmpty() } ?: listOf(null)
            for (course in courses) {
                val id = generateCardId(bookId, course?.course_id, entitlement?.business_model_code)
                val old = stored[id]
                rows.add(
                    BookShelfEntity(
                        id = id,
                        bookId = bookId,
                        resBookId = bookId,
                        courseId = course?.course_id,
                        title = model.book_title,
                        role = course?.user_role ?: entitlement?.user_role,
                        startDate = entitlement?.start_date,
                        endDate = entitlement?.end_date,
                        author = model.author,
                        code = model.product_id,
                        isBookDownloaded = old?.isBookDownloaded ?: 0,
                        filePath = old?.filePath,
                        downloading = old?.downloading ?: 0,
                        userIdentity = learnerID,
                        bookUri = model.downloadUrl,
                        courseType = model.product_model,
                        subscriptionType = entitlement?.type,
                        coverImageUrl = model.cover_image_url,
                        toc = old?.toc,
                        tocChapters = old?.tocChapters,
                        isbn = model.isbn,
                        indexId = model.index_id,
                        lastAccessTime = old?.lastAccessTime ?: 0,
                        lastDownloadTime = old?.lastDownloadTime ?: 0,
                        isActive = if (entitlement?.expired == true) 0 else 1,
                        customCourseName = course?.course_name,
                        businessModelCode = entitlement?.business_model_code,
                        audioBookSupported = model.audio_book_supported,
                        courseStartDate = course?.course_start_date,
                        courseEndDate = course?.course_end_date,
                        contentType = model.book_type,
                        userId = model.user_id,
                        isExtraContentInitiated = old?.isExtraContentInitiated ?: 2,
                        entitlementSource = model.entitlement_source,
                        legacyBookId = model.legacyBookId,
                        legacyProductId = model.legacyProductId,
                        socialSupported = if (model.social_supported) 1 else 0,
                        encryptionPassword = model.encrypted_password,
                        layout = model.layout?.joinToString(","),
                        allowedPageNavigation = model.allowedPageNavigation,
                        localVersionBookId = old?.localVersionBookId,
                        remoteVersionBookId = model.version,
                        studyGuideAvailable = model.study_guide_available
                    )
                )
            }
        }
        // On a refresh, rows the server no longer lists leave the shelf (their files too, unless the
        // title stays listed for another course; its rows are saved again from rows).
        if (refresh && !isServiceDown) {
            val ids = rows.map { it.id }.toSet()
            val listedBookIds = rows.map { it.bookId }.toSet()
            stored.values.filter { it.id !in ids }.forEach {
                if (it.bookId !in listedBookIds) deleteBookFiles(application, it.bookId)
                dao.deleteBook(learnerID, it.bookId)
            }
        }
        return rows
    }

    /**
     * The home screen's cards for the stored rows: a card is downloading while its download or
     * extra-content job runs, and shows the status message kept for it.
     */
    fun toCardItems(
        context: Context,
        books: List<BookShelfEntity>,
        application: Context,
        extraContentJobs: WeakHashMap<String, Job>,
        statusMessages: WeakHashMap<String, String>,
        progress: WeakHashMap<String, Progress?>
    ): List<CardItem> = books.map { book ->
        CardItem(
            id = book.id,
            title = book.title ?: "",
            subTitle = book.customCourseName ?: book.author ?: "",
            coverImage = book.coverImageUrl,
            thumbnailImage = book.coverImageUrl,
            state = if (book.isActive == 1) CardState.ACTIVE else CardState.INACTIVE,
            // A subscription's titles may be taken off the account (BookshelfViewModel.removeEntitlement).
            isShowRemoveTitleAction = book.businessModelCode == "directToConsumerSubscription",
            // A title neither downloaded nor downloading shows the download action; a download shows its percentage.
            isShowActionIcon = book.isBookDownloaded != 1 && !progress.containsKey(book.id),
            actionIconText = if (progress.containsKey(book.id)) "${progress[book.id]?.progress?.coerceAtLeast(0L) ?: 0L}" else null,
            labelText = statusMessages[book.id],
            lastAccessTime = book.lastAccessTime,
            lastDownloadTime = book.lastDownloadTime,
            businessModelCode = book.businessModelCode,
            isSocialEnabled = book.socialSupported == 1,
            isDownloading = progress.containsKey(book.id) || extraContentJobs[book.id]?.isActive == true,
            isBookDownloaded = book.isBookDownloaded == 1 && !book.filePath.isNullOrEmpty() &&
                File(book.filePath).exists(),
            // The row's isExtraContentInitiated holds its media's download status (DownloadExtraContent.updateBookStatus).
            isDownloadExtraContent = extraContentJobs[book.id]?.isActive == true,
            anyData = book
        ).apply { cardItemInfo = cardInfo(context, book, isBookDownloaded, application as? Application) }
    }

    /**
     * The card's info sheet: the author among its details, and for a downloaded title the add-multimedia button
     * labelled by its media's download status.
     */
    private fun cardInfo(context: Context, book: BookShelfEntity, downloaded: Boolean, application: Application?): CardItemInfo {
        val labels = if (downloaded) DownloadExtraContent(application).getButtonLabels(book.isExtraContentInitiated) else null
        return CardItemInfo(
            infoMap = ArrayList(listOfNotNull(book.author?.let { CardDetail(context.getString(R.string.author), it) })),
            showMultimediaBtn = labels != null,
            multimediaBtnLabel = labels?.first
        )
    }

    /** When the stored CDN token runs out (epoch milliseconds, as text); null before the first refresh. */
    fun getCdnExpiry(context: Context): String? =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_EXPIRY, null)

    /** True when the timestamp (epoch milliseconds) has passed, or is not a timestamp at all. */
    fun isTimestampExpired(timestamp: String): Boolean =
        timestamp.toLongOrNull()?.let { it <= System.currentTimeMillis() } ?: true

    /**
     * Asks the licence server for a new CDN token for bookId (blocking: call off the main thread)
     * and stores it, good for [CDN_TOKEN_VALIDITY_MS]; a failed request leaves the stored token.
     */
    fun refreshCdnGlobal(context: Context, bookId: String) {
        val api = ServiceFactory.getValue(context).createService(UserProfileAPI::class.java)
        val response = runBlocking { api.getCdnToken(String.format(ServiceUrls.productTokenUrl, bookId)) }
        if (handleCdnResponse(context, response) != null) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_EXPIRY, (System.currentTimeMillis() + CDN_TOKEN_VALIDITY_MS).toString())
                .apply()
        }
    }

    companion object {
        const val HOTSPOT_FILE = "PrismHotspotGlossary.json"
        /** How long a fetched CDN token is used before the sync refreshes it. */
        const val CDN_TOKEN_VALIDITY_MS = 60 * 60 * 1000L
        private const val KEY_EXPIRY = "CdnTokenExpiry"
        const val PREFERENCES = "com.dratetia.aqua.cdn.pref"
        private const val KEY_NAME = "CdnTokenName"
        private const val KEY_VALUE = "CdnTokenValue"
    }
}
