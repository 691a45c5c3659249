/*
 * Downloads bookshelf titles and their extra media and reports to the UI through LiveData:
 * errorMessage carries alerts and toasts, progressData carries per-book Progress, and
 * downloadBlocked carries refused downloads. downloadBooks debounces and checks entitlement, then
 * starts downloadBooksJob on the IO dispatcher and registers it in downloadJobs under the cloud
 * id. The worker checks the network and the download cap, stores the TOC through preDownload, may
 * request a device key and product info, writes the package in extractArchiveData, and then
 * records and opens the book; READER_PLUS files finish later in onEpubExtracted. Failures clear
 * the book's entries through removeDownloadTask. A finished download opens its book only when
 * downloadJobs is empty.
 */
package app.bookshelf

import android.annotation.SuppressLint
import android.app.Application
import android.os.SystemClock
import android.text.format.Formatter
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsTracker
import analytics.DashboardScreen
import download.DownloadStatus
import analytics.ServiceName
import app.auth.GlsLogin
import app.auth.SessionPrefs
import app.bookshelf.data.BookShelfRepository
import app.bookshelf.data.DownloadCapRepository
import app.bookshelf.data.MultimediaRepository
import security.CryptoProvider
import download.DownloadExtraContent
import notebook.message.AlertType
import notebook.message.Message2 as Message
import app.network.Resource
import app.network.ServiceFactory
import app.network.ServiceUrls
import app.network.SyncStatus
import app.util5.AppPreferences
import app.util5.BookShelfUtility
import app.util5.ConnectionType
import app.util5.DeviceInfo2
import app.util5.FileUtility
import app.util5.MultimediaExtractor
import app.annotation2.SingleLiveEvent
import app.util5.getAndroidId
import app.util5.getCurrentFormattedDate
import app.util5.getNetworkType
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.alvitix.provider.GLSProductsProvider
import com.alvitix.provider.ResourceProvider
import com.alvitix.request.AlviTix
import com.google.gson.Gson
import com.melvivik.android.gutenberg.R
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.android.readerplus.R as ReaderR
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.DeviceDDKResponse
import com.dratetia.aqua.bookShelf.model.DownloadCapEntity
import com.dratetia.aqua.bookShelf.model.ExtraContentStatus
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.ProductResponse
import com.dratetia.aqua.bookShelf.model.Progress
import com.dratetia.aqua.bookShelf.repo.BookshelfApi
import com.dratetia.aqua.hotspot.model.GlossaryData
import com.dratetia.aqua.hotspot.model.Hotspot
import com.dratetia.aqua.hotspot.repo.HotspotAPI
import com.dratetia.aqua.settings.model.PreferenceEntity
import com.dratetia.aqua.toc.repo.TocApi
import com.dratetia.aqua.toc.repo.model.TocResponse
import com.dratetia.resource.ResourceInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.HttpException
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.util.WeakHashMap
import java.util.Collections
import kotlinx.coroutines.CoroutineStart
import android.net.Uri
import app.util5.CryptoHelper
import app.util5.toApiError
import app.util5.toApiResult
import app.analytics4.AnalyticsEvents
import com.dratetia.aqua.bookShelf.repo.DownloadBookApi
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import notebook.message.Message2
import retrofit2.Call
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.request.target.CustomTarget

/**
 * Abstract base for bookshelf screens; subclasses supply the repositories, the preferences and the
 * rules for extra content and for opening a book.
 */
abstract class BookShelfViewModel(val context: Application) : AndroidViewModel(context) {

    /**
     * Time of the last accepted downloadBooks call, in SystemClock.elapsedRealtime milliseconds;
     * the debounce compares new clicks against it.
     */
    private var lastDownloadTime = 0L
    /**
     * Running download workers keyed by cloud id. The map is synchronized because it is touched
     * both by callers of downloadBooks and cancelDownload and by the IO worker and the extraction
     * callback. Whether it is empty decides if a finished download opens its book.
     */
    private val downloadJobs = Collections.synchronizedMap(WeakHashMap<String, Job>())
    /**
     * Last progress snapshot per cloud id, seeded when a download starts; updateProgressCache only
     * overwrites ids already present, and removeBookTasks drops the entry.
     */
    private val progressByBook = WeakHashMap<String, Progress?>()
    /**
     * Jobs for extra-content downloads; the map is passed to extraContentManager.startDownload and
     * exposed to subclasses through getExtraContentJobs.
     */
    private val extraContentJobs = WeakHashMap<String, Job>()
    /**
     * Status text per cloud id, set by downloadExtraContent from the downloading or updating
     * string chosen by its caller.
     */
    protected val statusMessages = WeakHashMap<String, String>()

    /**
     * Alerts and toasts for the UI. Workers and callbacks post to it with postValue, and it is
     * shared with extraContentManager, so that manager's errors arrive on the same stream.
     */
    private val errorMessage = SingleLiveEvent<Message>()
    /**
     * Per-book progress. Amount 0 marks the start and 1 a loaded TOC, the EPUB extractor path
     * posts 99, and -1 with the update flag set marks a reset. The download service created in
     * downloadBooksJob also receives this LiveData.
     */
    private val progressData = MutableLiveData<Progress>()
    private val extraContentStatus = MutableLiveData<ExtraContentStatus>()
    /**
     * Posts true when downloadBooks refuses a title because canDownload returned false and no
     * impersonation token is stored.
     */
    private val downloadBlocked = SingleLiveEvent<Boolean>()
    /**
     * Exposed only through downloadEnabledData and downloadEnabledLiveData; no method in this
     * class posts to it.
     */
    private val downloadEnabled = SingleLiveEvent<Boolean>()
    /**
     * Extra-content downloader built with the same error and progress LiveData, so its posts reach
     * the observers of getErrorLiveData and progressLiveData.
     */
    private val extraContentManager =
        DownloadExtraContent(
            context,
            errorMessage,
            progressData
        )


    /**
     * Formatted total external storage, with a fixed fallback text if the size lookup throws.
     */
    private val totalMemoryLabel: String =
        try {
            Formatter.formatFileSize(context, DeviceInfo2.getTotalExternalStorage())
        } catch (e: Exception) {
            "Failed to get available memory"
        }

    /**
     * Formatted free data space, computed once when the view model is created, so buildLogContext
     * reports the value at that moment rather than at logging time. Unlike the total, a failure
     * here is not caught.
     */
    private val availableMemoryLabel: String =
        Formatter.formatFileSize(context, DeviceInfo2.getAvailableDataSize())


    /**
     * Returns the mutable progress LiveData itself, so outside callers can also post to it.
     */
    val progressLiveData: MutableLiveData<Progress> get() = progressData

    protected val appContext: Application get() = context

    protected val downloadEnabledData: SingleLiveEvent<Boolean> get() = downloadEnabled

    val downloadEnabledLiveData: LiveData<Boolean>
        get() = downloadEnabled

    fun getDownloadBlockedData(): SingleLiveEvent<Boolean> = downloadBlocked

    fun getErrorLiveData(): LiveData<Message> = errorMessage

    protected val errorMutable: SingleLiveEvent<Message> get() = errorMessage

    protected fun getProgressMutable(): MutableLiveData<Progress> = progressData

    protected fun getProgressMap(): WeakHashMap<String, Progress?> = progressByBook

    protected fun getExtraContentJobs(): WeakHashMap<String, Job> = extraContentJobs

    protected val downloadBlockedMutable: SingleLiveEvent<Boolean> get() = downloadBlocked


    /**
     * Nullable. Every caller uses a safe call, so a null repository turns lookups into null and
     * status writes into no-ops.
     */
    abstract fun getBookShelfRepository(): BookShelfRepository?

    abstract fun getDownloadCapRepository(): DownloadCapRepository?

    abstract fun getPreferenceEntity(): PreferenceEntity

    /**
     * When true, downloadBooks and downloadBooksJob hand the entity to openBook instead of
     * downloading it.
     */
    abstract fun requiresExtraContent(entity: BookShelfEntity?): Boolean

    abstract fun openBook(entity: BookShelfEntity?, forceDownloadToc: Boolean = false)


    /**
     * Builds a slash-separated analytics context: the android id, the book id when it is not
     * empty, connectivity, whether cellular downloads are disabled, and the free-space label, e.g.
     * "id/B1/true/false/2.1 GB". isNetworkAvailable posts a NO_NETWORK alert when offline, so
     * building this context can also raise that alert.
     */
    private fun buildLogContext(entity: BookShelfEntity): String {
        val isCellular =
            getNetworkType(
                context,
                getPreferenceEntity()
            ) == SyncStatus.CELLULAR_DISABLED
        val connected = isNetworkAvailable()
        val androidId = getAndroidId(context)
        return if (entity.bookId.isNotEmpty()) {
            "$androidId/${entity.bookId}/$connected/$isCellular/$availableMemoryLabel"
        } else {
            "$androidId/$connected/$isCellular/$availableMemoryLabel"
        }
    }

    /**
     * Exact, case-sensitive comparison; a null code is never direct-to-consumer.
     */
    fun isDirectToConsumer(businessModelCode: String?): Boolean =
        businessModelCode == "directToConsumerSubscription"

    /**
     * Entry point for a title download. Order: debounce, optional BTM resources, entitlement gate,
     * extra-content redirect, duplicate check, and then the IO worker.
     */
    fun downloadBooks(cloudId: String, forceDownloadToc: Boolean = false) {
        // Prevent very fast multiple clicks.
        if (SystemClock.elapsedRealtime() - lastDownloadTime < DOWNLOAD_BUTTON_DEBOUNCE_TIME) return
        // Example: an accepted click at 5000 ms blocks a second one at 5600 ms (600 < 1000) but
        // not one at 6100 ms; rejected clicks do not move the window.
        lastDownloadTime = SystemClock.elapsedRealtime()

        // BTM resources are requested before any entitlement or network check, so they start even
        // when the book download is later refused.
        if (context.resources.getBoolean(ReaderR.bool.is_btm_resource_enabled)) {
            downloadBtmResources(cloudId)
        }

        // May be null. canDownload treats a null code as allowed, and downloadBooksJob then
        // reports #A1000 for a null entity.
        val entity = getBookShelfRepository()?.getBookById(cloudId)

        // The gate applies only when no impersonation token is stored; for direct-to-consumer
        // titles it requires the device to be registered.
        if (AppPreferences.getImpersonateToken(context).isNullOrEmpty() &&
            !canDownload(entity?.businessModelCode)
        ) {
            downloadBlocked.postValue(true)
            return
        }

        // Titles that need extra content go to openBook, and no download job is created for them.
        if (requiresExtraContent(entity)) {
            openBook(entity, forceDownloadToc)
            return
        }

        val entitlementSource = entity?.entitlementSource
        // Passed to the worker as isNewDDKSupport, which skips the device-key and product-info
        // requests and leaves completion to onEpubExtracted.
        val isReaderPlus =
            entitlementSource?.equals("READER_PLUS", ignoreCase = true)
                ?: false

        // At most one worker per cloud id; a request made while one is running is ignored.
        if (downloadJobs.containsKey(cloudId)) return

        // The worker posts the progress, the cellular alert and the PDF handling. READER_PLUS titles need no device
        // key: their extraction (onEpubExtracted) records and opens them.
        val job = viewModelScope.launch(Dispatchers.IO, CoroutineStart.LAZY) {
            downloadBooksJob(this, entity, cloudId, true, isReaderPlus)
        }
        // The job is created LAZY and registered before start, so the worker's own
        // removeDownloadTask calls cannot run before the map entry exists and leave a stale entry
        // behind.
        downloadJobs[cloudId] = job
        job.start()

        // Seeds the cache with the most recently posted Progress; updateProgressCache later
        // replaces it for this id.
        progressByBook[cloudId] =
            progressData.value
    }

    /**
     * Path of the TOC file in the book folder. Without a course id it is toc.json; otherwise it is
     * TOC_ plus the course id with every character other than letters, digits, dot and hyphen
     * replaced by an underscore, e.g. course "MATH 101/a" gives TOC_MATH_101_a.json.
     */
    private fun buildTocPath(entity: BookShelfEntity): String {
        val fileUtility = BookShelfUtility()
        val bookPath =
            fileUtility.getBookFolderPath(
                getApplication(),
                entity.bookId
            )
        val courseId = entity.courseId
        return if (courseId.isNullOrEmpty()) {
            "$bookPath/toc.json"
        } else {
            val safeName = Regex("[^a-zA-Z0-9.-]")
                .replace(courseId, "_")
            "$bookPath/TOC_$safeName.json"
        }
    }

    /**
     * Reads the tracked network type. When it equals DISCONNECTED, this method also posts a
     * NO_NETWORK alert, so callers need not post their own.
     */
    private fun isNetworkAvailable(): Boolean {
        val networkType = AnalyticsTracker.loadNetworkType(context)
        if (ConnectionType.DISCONNECTED.name == networkType) {
            errorMessage.postValue(Message.ofAlert(AlertType.NO_NETWORK))
            return false
        }
        return true
    }

    /**
     * Direct-to-consumer titles need a registered device; every other business model, including
     * null, may download.
     */
    fun canDownload(businessModelCode: String?): Boolean {
        return if (isDirectToConsumer(businessModelCode)) {
            AppPreferences.isDeviceRegisterState(context)
        } else {
            true
        }
    }

    /**
     * Fetches the TOC and stores it as JSON. Returns (ok, toc path, isCitePlatformBook); a null or
     * blank book gives false, an empty path and false.
     */
    protected suspend fun preDownload(
        book: BookShelfEntity?,
        forceDownloadToc: Boolean = false
    ): Triple<Boolean, String, Boolean> {
        if (book == null || book.bookId.isBlank()) {
            return Triple(false, "", false)
        }

        val isCitePlatformBook =
            book.courseType == "ETEXT2_CITE"
        val isReaderPlus =
            book.entitlementSource?.equals("READER_PLUS", ignoreCase = true) ?: false
        // READER_PLUS titles skip the request unless the TOC comes from the service. They report
        // success with an empty path, so no TOC is stored or recorded.
        if (!context.resources.getBoolean(ReaderR.bool.is_toc_from_service) && isReaderPlus) {
            return Triple(
                true,
                "",
                isCitePlatformBook
            )
        }

        // Passport entitlements use the product code, when present, as the TOC id.
        val identifier = when {
            // Example: source "passport" with code "P9" requests P9; with no code, or with any
            // other source, the book id is used.
            book.entitlementSource.isNullOrEmpty() ||
                    !book.entitlementSource.equals("PASSPORT", ignoreCase = true) -> book.bookId
            else -> book.code ?: book.bookId
        }
        // Failures are reported inside handleTocResponse; this method only turns its result into
        // the triple.
        val response = fetchTocData(book.courseId, identifier)

        // forceDownloadToc only suppresses the failure messages; analytics is still sent.
        val tocPath = handleTocResponse(book, response, forceDownloadToc)
        // The row's tocChapters names the stored TOC (loadToc, buildMultimediaList read it there).
        if (!tocPath.isNullOrBlank()) getBookShelfRepository()?.updateCoverImage(book.id, tocPath)
        // Only a non-blank path counts as success, so a successful response with a null body or a
        // blank book id also ends as failure.
        return if (!tocPath.isNullOrBlank()) {
            Triple(true, tocPath, isCitePlatformBook)
        } else {
            Triple(false, "", isCitePlatformBook)
        }
    }

    /**
     * Writes the TOC and returns its path, or returns null after reporting the failure. On
     * success, the path is recorded on the book row before the file is written.
     */
    private fun handleTocResponse(
        book: BookShelfEntity,
        response: Resource<TocResponse>,
        forceDownloadToc: Boolean
    ): String? {
        when (response) {
            is Resource.Success -> {
                val tocResponse = response.data
                if (tocResponse != null) {
                    if (!book.bookId.isNullOrBlank()) {
                        val bookPath = buildTocPath(book)
                        getBookShelfRepository()?.updateCoverImage(book.id, bookPath)
                        // Outside these four course types, the TOC is stored unfiltered with only
                        // the audio base path applied.
                        if (!(book.courseType == "ET1" ||
                                    book.courseType == "ETEXT1_PDF" ||
                                    book.courseType == "ETEXT_PDF" ||
                                    book.courseType == "RPLUS_PDF")
                        ) {
                            val tocWithAudio =
                                MultimediaExtractor().applyAudioBasePath(tocResponse, book.courseType)
                            FileUtility().writeToFile2(bookPath, Gson().toJson(tocWithAudio))
                            return bookPath
                        }
                        // For the four types, entries are first filtered by the book's role and
                        // then given the audio base path; both branches write to the same file.
                        val filteredToc = MultimediaExtractor().filterTocByRole(tocResponse, book.role)
                        val tocWithAudio =
                            MultimediaExtractor().applyAudioBasePath(filteredToc, book.courseType)
                        FileUtility().writeToFile2(bookPath, Gson().toJson(tocWithAudio))
                        return bookPath
                    }
                } else {
                    // A success with no body is shown as the generic #A1001 failure.
                    errorMessage.postValue(Message.ofToast("Failed to download: #A1001"))
                }
            }

            is Resource.Failure -> {
                // A positive code means the server answered and is tracked as a book-status
                // failure; a code of 0 or less is treated as no network. Both messages are skipped
                // when forceDownloadToc is set, but the network-error event below is always sent.
                if (response.code > 0) {
                    AnalyticsTracker.trackBookStatus(book)
                    if (!forceDownloadToc) errorMessage.postValue(
                        Message.ofToast("Failed to download: #A1001")
                    )
                } else {
                    if (!forceDownloadToc) errorMessage.postValue(
                        Message.ofAlert(AlertType.NO_NETWORK)
                    )
                }

                // Analytics fields take up to 95 characters, so the URL is split. A 150-character
                // URL goes out as 95 and 55 characters, and anything past 190 characters is
                // dropped.
                val urlChunks = ServiceUrls.tocAssetsUrl.chunked(95)
                AnalyticsTracker.trackNetworkError(
                    "StatusCode:${response.code}",
                    urlChunks.getOrElse(0) { "" },
                    urlChunks.getOrElse(1) { "" },
                    "Book download failure",
                    buildLogContext(book)
                )
            }
        }
        return null
    }

    /**
     * Makes up to two attempts through executeWithRetry; the response becomes a Resource through
     * toApiResult or toApiError.
     */
    private suspend fun fetchTocData(
        courseId: String?,
        id: String
    ): Resource<TocResponse> {
        Timber.d("Fetching TOC")
        val service = ServiceFactory.getValue(getApplication()).createService(TocApi::class.java)
        return service.getToc(ServiceUrls.tocAssetsUrl, courseId, id).executeWithRetry()
    }

    /**
     * Fetches the glossary for the given id in the en_us locale. Failures are only logged and
     * become null, which filterHotspots treats as no glossary.
     */
    private suspend fun fetchGlossaryData(bookId: String): GlossaryData? {
        val api = ServiceFactory.getValue(getApplication()).createService(HotspotAPI::class.java)
        return when (val result = api.fetchGlossaryData(ServiceUrls.glossaryUrl, bookId, "en_us")) {
            is Resource.Success -> {
                Timber.tag("Glossary response").i(result.data.toString())
                result.data
            }

            is Resource.Failure -> {
                Timber.tag("Glossary response").d(result.message)
                null
            }
        }
    }

    /**
     * Fetches the hotspots for a book; courseId defaults to empty. A failure is logged and becomes
     * null.
     */
    private suspend fun fetchHotspot(bookId: String, courseId: String = ""): List<Hotspot>? {
        val api = ServiceFactory.getValue(getApplication()).createService(HotspotAPI::class.java)
        return when (val result = api.fetchPrismHotspot(ServiceUrls.hotspotUrl, bookId, courseId)) {
            is Resource.Success -> {
                Timber.tag("PrismHotspot response").i("PrismHotspot " + result.data)
                result.data
            }

            is Resource.Failure -> {
                Timber.tag("PrismHotspot response").d(result.message)
                null
            }
        }
    }

    /**
     * Mutates the hotspots in place and returns the same list. First, each hotspot keeps only the
     * children whose roleTypeId matches role. Then, when the glossary has items, each child whose
     * glossary id matches an item gets its definition, its old linkUri moves to glossaryTerm, and
     * linkUri becomes the item's normalized audio URL. Example: a child with linkUri "cell" and
     * glossary g1 ends with glossaryTerm "cell" and the audio URL of g1.
     */
    private fun filterHotspots(
        hotspots: List<Hotspot>?,
        glossaryData: GlossaryData?,
        role: String
    ): List<Hotspot>? {
        hotspots?.forEach { hotspot ->
            hotspot.children = hotspot.children?.filter {
                DeviceInfo2.hasRole(it.roleTypeId, role)
            }?.toMutableList()
        }
        // A null or empty glossary leaves the children untouched apart from the role filter.
        val hasGlossary = !glossaryData?.items.isNullOrEmpty()
        if (hasGlossary && hotspots != null) {
            for (hotspot in hotspots) {
                hotspot.children?.forEach { child ->
                    val item = glossaryData?.items?.firstOrNull { it.itemid == child.glossary }
                    if (item != null) {
                        child.glossaryDefinition = item.definition?.text
                        child.glossaryTerm = child.linkUri
                        child.linkUri = MultimediaExtractor().normalizeUrl(item.audio?.completeUrl)
                    }
                }
            }
        }
        return hotspots
    }

    /**
     * Requests the device key material, with the device id formatted into the URL. On failure it
     * logs an API error and chunked network analytics and returns null, which downloadBooksJob
     * reports as #A1001.
     */
    private suspend fun getDeviceDDk(deviceId: String, entity: BookShelfEntity): DeviceDDKResponse? {
        val url = String.format(ServiceUrls.deviceDdkUrl, deviceId)
        val result = ServiceFactory.getValue(context)
            .createService(BookshelfApi::class.java)
            .getDeviceDDK(url)
            .executeWithRetry()
        return when (result) {
            is Resource.Success -> result.data
            is Resource.Failure -> {
                Timber.tag("device ddk:Failed").d(result.message)
                AnalyticsTracker.logApiError(
                    result.code.toString(),
                    (result.message ?: "Device DDK Failure") + " ---> " + result.error?.message,
                    ServiceName.DEVICE_DDK,
                    DashboardScreen.BOOKSHELF.value
                )
                val urlChunks = url.chunked(95)
                AnalyticsTracker.trackNetworkError(
                    "StatusCode:${result.code}",
                    urlChunks.getOrElse(0) { "" },
                    urlChunks.getOrElse(1) { "" },
                    "Book download failure",
                    buildLogContext(entity)
                )
                null
            }
        }
    }

    /**
     * Product info request. In downloadBooksJob, productId is the signed device phrase and
     * queryParams carry the book, device and entitlement ids. A failure returns null, which the
     * caller reports as TITLE_NOT_AVAILABLE.
     */
    private suspend fun getProductInfo(
        productId: String,
        queryParams: HashMap<String, String>,
        entity: BookShelfEntity
    ): ProductResponse? {
        val result = ServiceFactory.getValue(context)
            .createService(BookshelfApi::class.java)
            .getProductInfo(ServiceUrls.productInfoUrl, productId, queryParams)
            .executeWithRetry()
        return when (result) {
            is Resource.Success -> result.data
            is Resource.Failure -> {
                Timber.tag("package info:Failed").d(result.message)
                AnalyticsTracker.logApiError(
                    result.code.toString(),
                    (result.message ?: "Product info Failure") + " ---> " + result.error?.message,
                    ServiceName.PRODUCT_INFO,
                    DashboardScreen.BOOKSHELF.name
                )
                val urlChunks = ServiceUrls.productInfoUrl.chunked(95)
                AnalyticsTracker.trackNetworkError(
                    "StatusCode:${result.code}",
                    urlChunks.getOrElse(0) { "" },
                    urlChunks.getOrElse(1) { "" },
                    "Book download failure",
                    buildLogContext(entity)
                )
                null
            }
        }
    }

    /**
     * Records a download against the direct-to-consumer cap, with id userIdentity followed by
     * bookId, e.g. "u1" and "B9" give "u1B9". userIdentity must be non-null; downloadBooksJob
     * returns early when it is null.
     */
    private fun saveDownloadCap(entity: BookShelfEntity) {
        if (isDirectToConsumer(entity.businessModelCode)) {
            getDownloadCapRepository()?.insertDownloadCap(
                DownloadCapEntity(
                    entity.userIdentity + entity.bookId,
                    entity.userIdentity!!,
                    entity.bookId,
                    getCurrentFormattedDate()
                )
            )
        }
    }

    /**
     * Streams the body into filePath in 4096-byte blocks. Returns true only when the copy reached
     * the end of the stream while the scope was still active; cancellation returns false without
     * any message.
     */
    @SuppressLint("LogNotTimber")
    private fun writeResponseBody(
        scope: CoroutineScope,
        body: ResponseBody?,
        filePath: String,
        book: BookShelfEntity,
        fileSize: Long,
        progressMessage: String
    ): Boolean {
        if (body == null) {
            return false
        }
        var downloadStatus = DownloadStatus.FAILURE
        val contentLength = String.format("Content-Length: %s", body.contentLength())
        var error: Exception? = null
        try {
            val inputStream = body.byteStream()
            val outputStream = FileOutputStream(filePath)
            try {
                val buffer = ByteArray(4096)
                // The loop stops at the end of the stream, on cancellation, or after a failed
                // write.
                while (scope.isActive && downloadStatus != DownloadStatus.INSUFFICIENT_STORAGE) {
                    val read = inputStream.read(buffer)
                    if (read == -1) break
                    try {
                        outputStream.write(buffer, 0, read)
                    } catch (e: Exception) {
                        // A failed write is treated as the disk being full.
                        error = e
                        downloadStatus = DownloadStatus.INSUFFICIENT_STORAGE
                    }
                }
                // The flush runs even after a failed write or cancellation, and finally closes
                // both streams either way.
                outputStream.flush()
                if (scope.isActive && downloadStatus != DownloadStatus.INSUFFICIENT_STORAGE) {
                    return true
                }
            } catch (e: Exception) {
                // Read or flush failures land here. They are later reported as NO_NETWORK because
                // downloadStatus is still FAILURE.
                error = e
                Timber.tag("writeResponseBodyToDisk").e(e)
            } finally {
                inputStream.close()
                outputStream.close()
            }
        } catch (e: Exception) {
            // Opening the byte stream or the output file failed, so the body is closed directly.
            error = e
            body.close()
            Timber.tag("writeResponseBodyToDisk").e(e)
        }
        if (error != null) {
            ErrorInfo(contentLength, "writeResponseBodyToDisk", error.message)
            // The alert depends on how the copy failed: a failed write means INSUFFICIENT_STORAGE,
            // and everything else means NO_NETWORK.
            if (downloadStatus == DownloadStatus.INSUFFICIENT_STORAGE) {
                errorMessage.postValue(Message.ofAlert(AlertType.INSUFFICIENT_STORAGE))
            } else {
                errorMessage.postValue(Message.ofAlert(AlertType.NO_NETWORK))
            }
        }
        return false
    }

    /**
     * Saves the downloaded package and returns the local path the book opens from: the archive
     * folder for non-PDFs, the file path for PDFs, or an empty string on any failure. It is a
     * CoroutineScope extension so writeResponseBody can check for cancellation.
     */
    private fun CoroutineScope.extractArchiveData(
        result: Resource<ResponseBody>,
        download: BookShelfEntity,
        isPdf: Boolean,
        fileSize: Long,
        progressMessage: String,
        isEncrypted: Boolean
    ): String {
        val isReaderPlus =
            download.entitlementSource?.equals("READER_PLUS", ignoreCase = true) ?: false
        if (result is Resource.Success) {
            val bookPath = BookShelfUtility().getBookDownloadPath(getApplication(), download.bookId)
            val isZip: Boolean
            val unCompressFileUrl: String
            // Example for book B1: a PDF becomes <bookPath>B1.pdf, or B1.pdf.bin when isEncrypted;
            // anything else becomes <bookPath>B1.zip.
            if (isPdf) {
                unCompressFileUrl =
                    "$bookPath${download.bookId}.pdf${if (isEncrypted) ".bin" else ""}"
                isZip = false
            } else {
                unCompressFileUrl = bookPath + String.format("%s.zip", download.bookId)
                isZip = true
            }
            if (!writeResponseBody(
                    this,
                    result.data,
                    unCompressFileUrl,
                    download,
                    fileSize,
                    progressMessage
                )
            ) {
                // -1 with the update flag resets this book's progress; writeResponseBody has
                // already posted any alert.
                updateProgress(download.id, -1L, true)
                return ""
            }
            // READER_PLUS files are not unzipped here. The extractor service is set up with the
            // user id and the encrypted session token and queues the file, and the result arrives
            // later in onEpubExtracted.
            if (isReaderPlus) {
                val gabToken = SessionPrefs.getGabToken(context)
                CryptoProvider.initKey(
                    context,
                    SessionPrefs.getUserId(context)
                )
                val s = CryptoProvider.encrypt(GlsLogin.decodeGabToken(gabToken))
                EpubExtractorService.setupService(
                    context,
                    "", s,
                    SessionPrefs.getUserId(context), SessionPrefs.getUserId(context)
                )
                val bookInfo =
                    BookInfo()
                bookInfo.bookId = download.bookId
                bookInfo.password = download.encryptionPassword
                bookInfo.bookFile = File(unCompressFileUrl)

                // The listener closes over this download, so onEpubExtracted receives this entity
                // and file path.
                EpubExtractorService.addListener { extractedBookInfo ->
                    onEpubExtracted(download, unCompressFileUrl, extractedBookInfo)
                }
                EpubExtractorService().queueExtract(bookInfo, context, null)
            } else if (isZip) {
                // The archive is deleted in finally whether extraction succeeds or fails, so a
                // failed extraction needs a new download.
                try {
                    BookShelfUtility().extractArchive(unCompressFileUrl, bookPath)
                } catch (exception: Exception) {
                    // ErrorInfo supplies the status code text "0" for the analytics event below.
                    val error = ErrorInfo(
                        "0",
                        "Failed to extract",
                        exception.message ?: "Failed to extract"
                    )
                    errorMessage.postValue(
                        Message.ofToast(
                            "Download failed: E1\n" +
                                    " Please try again later"
                        )
                    )
                    AnalyticsTracker.trackNetworkError(
                        "StatusCode:" + error.errorCode!!,
                        "FilePath: $unCompressFileUrl",
                        "GLSUserId: " + SessionPrefs.getUserId(context),
                        "Book download failure (Zip extract)",
                        buildLogContext(download)
                    )
                    return ""
                } finally {
                    FileUtility().deleteRecursively(File(unCompressFileUrl))
                }
            }
            AnalyticsTracker.trackLabel(
                "Download",
                download.title
            )
            // isZip is true for every non-PDF, so READER_PLUS EPUBs also return bookPath here,
            // before their extraction finishes.
            return if (isZip) bookPath else unCompressFileUrl
        }
        // Maps the status code to a message: 304, 401 and 404 each have their own, and every other
        // code, including 0, shows the network error toast.
        if (result is Resource.Failure) {
            Timber.tag("updateDownload").d(result.message)
            updateProgress(download.id, -1L, true)
            when (result.code) {
                304 -> errorMessage.postValue(Message.ofAlert(AlertType.DOWNLOAD_NOT_MODIFIED))
                401 -> errorMessage.postValue(Message.ofAlert(AlertType.UNAUTHORIZED))
                404 -> errorMessage.postValue(
                    Message.ofToast(context.getString(ReaderR.string.this_title_is_not_available))
                )

                else -> errorMessage.postValue(
                    Message.ofToast(context.getString(ReaderR.string.network_connection_error))
                )
            }
            // When the code is 0, the message text is logged in its place; a null bookUri sends
            // empty fields.
            val uriChunks = download.bookUri?.chunked(95) ?: emptyList()
            AnalyticsTracker.trackNetworkError(
                "StatusCode:${if (result.code == 0) result.message else result.code}",
                uriChunks.getOrElse(0) { "" },
                uriChunks.getOrElse(1) { "" },
                "Book download failure",
                buildLogContext(download)
            )
            val exception = result.error
            // For HTTP errors, the response headers are logged: first a summary, then, when their
            // JSON exceeds 95 characters, one event per two 95-character pieces. Example: 300
            // characters give pieces of 95, 95, 95 and 15, sent as events numbered 1 and 2.
            if (exception is HttpException) {
                val headers = exception.response()?.headers()
                if (headers != null) {
                    val isCdnAvailable = !headers["etext-cdn-token"].isNullOrEmpty()
                    val acceptEncoding = headers["Accept-Encoding"] ?: ""
                    val userAgent = headers["User-Agent"] ?: ""
                    AnalyticsTracker.trackNetworkError(
                        "isCDNAvailable:$isCdnAvailable",
                        "Accept-Encoding:$acceptEncoding",
                        "User-Agent:$userAgent",
                        "Book download headers",
                        buildLogContext(download)
                    )
                    val jsonString = Gson().toJson(headers)
                    if (jsonString.length > 95) {
                        jsonString.chunked(95).chunked(2).forEachIndexed { index, chunk ->
                            AnalyticsTracker.trackNetworkError(
                                "Akamai-GRN:" + (headers["Akamai-GRN"] ?: ""),
                                chunk.getOrElse(0) { "" },
                                chunk.getOrElse(1) { "" },
                                "Book download headers" + (index + 1),
                                buildLogContext(download)
                            )
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * Extractor callback for READER_PLUS downloads. State 6 posts progress 99, state 7 finishes
     * the job, and every other state is handled as a failure.
     */
    private fun onEpubExtracted(
        book: BookShelfEntity,
        filePath: String,
        bookInfo: BookInfo
    ) {
        when (bookInfo.state) {
            6 -> updateProgress(
                bookInfo.bookId,
                99L
            )

            7 -> {
                // Completion is recorded through a new repository instance rather than
                // getBookShelfRepository(), and then the task is cleared.
                BookShelfRepository(context).updateWhenDownloadComplete(
                    book.bookId, book.id, true,
                    bookInfo.bookFile?.absolutePath ?: ""
                )
                removeDownloadTask(book.id)
                // The book opens only when no other download is running, so finishing one of
                // several downloads does not open it.
                if (downloadJobs.isEmpty()) {
                    openBook(
                        book.copy(
                            isBookDownloaded = 1,
                            filePath = bookInfo.bookFile?.absolutePath ?: ""
                        )
                    )
                }
            }

            else -> {
                // Clears by book.id here, as the state-7 branch does.
                removeDownloadTask(book.id, true)
                val message = context.getString(ReaderR.string.title_download_problem_message)
                errorMessage.postValue(Message.ofToast(message))
                // The analytics code combines the state with the size of the file on disk, e.g.
                // state 9 and 2048 bytes give "StatusCode:9 / 2048"; a missing file reports length
                // 0.
                val extraExceptionMsg =
                    "StatusCode:" + bookInfo.state + " / " + File(filePath).length()
                AnalyticsTracker.trackNetworkError(
                    extraExceptionMsg,
                    "FilePath: $filePath",
                    "GLSUserId: " + SessionPrefs.getUserId(context),
                    "Book download failure (EpubExtractorService)",
                    buildLogContext(book)
                )
            }
        }
    }

    /**
     * Fetches the resource list only when no resources are stored for this id. The callback runs
     * when the provider answers: a null list is ignored; otherwise the tree is flattened, stored,
     * and auto-download is started.
     */
    private fun downloadBtmResources(cloudId: String) {
        val exists =
            ResourceInterface.getInstance().isResourceAvailable(context, cloudId)
        if (!exists) {
            // AlviTix is configured again before each provider call.
            AlviTix.create(
                ServiceUrls.getGlsBaseUrl(), "application/vnd.gls.pearson.v2+json",
                ServiceUrls.getGlsAppId(), ServiceUrls.getGlsKey(), ServiceUrls.getGlsSecret()
            )
            GLSProductsProvider.sharedInstance().getResourceList(
                SessionPrefs.getGabToken(context), cloudId
            ) { resourceItems, _ ->
                if (resourceItems != null) {
                    val result = ResourceProvider().convertMultiLevelToFlat(cloudId, resourceItems)
                    ResourceInterface.getInstance().insertAllResources(context, result)
                    ResourceInterface.getInstance().autoDownloadResources(context, cloudId)
                }
            }
        }
    }

    /**
     * Any read or parse failure yields an empty BookToc instead of throwing.
     */
    protected fun loadBookToc(tocPath: String): BookToc {
        return try {
            val toc: BookToc = Gson().fromJson(FileUtility().readFile2(tocPath), BookToc::class.java)
            toc
        } catch (e: Exception) {
            BookToc()
        }
    }

    /**
     * Only ids already in the cache are updated, so progress for titles not started through
     * downloadBooks is ignored.
     */
    fun updateProgressCache(objProgress: Progress) {
        if (progressByBook.containsKey(
                objProgress.bookId
            )
        ) {
            progressByBook[objProgress.bookId] =
                objProgress
        }
    }

    /**
     * postValue lets workers call this from any thread. LiveData keeps only the last value posted
     * before the main thread runs, so quick successive updates may be merged.
     */
    fun updateProgress(cloudId: String, amount: Long, updateFlag: Boolean = false) {
        val progressObject = Progress(cloudId, amount, updateFlag)
        progressData.postValue(progressObject)
    }

    /**
     * Drops the job and the cached progress without cancelling the job.
     */
    protected fun removeBookTasks(cloudId: String) {
        downloadJobs.remove(cloudId)
        progressByBook.remove(cloudId)
    }

    /**
     * Shared cleanup for the failure exits: optionally reset progress to -1, mark the book as not
     * downloading in the repository, then drop its tracking entries.
     */
    private fun removeDownloadTask(
        cloudId: String,
        resetProgress: Boolean = false
    ) {
        if (resetProgress) {
            updateProgress(cloudId, -1L, true)
        }
        getBookShelfRepository()?.setStatus(cloudId, false)
        removeBookTasks(cloudId)
    }

    /**
     * Does nothing for ids without a running worker. Cancellation is cooperative: the worker stops
     * at its next isActive check or suspension point, while the cleanup here runs at once.
     */
    fun cancelDownload(id: String) {
        if (!downloadJobs.containsKey(id)) return
        downloadJobs[id]?.cancel()
        removeDownloadTask(id, true)
        sendDownloadBookEvent(id)
    }

    /**
     * Unknown books are skipped, with no removal and no analytics.
     */
    private fun removeExtraContent(cloudId: String, multimediaList: List<MultimediaEntity>) {
        val book = getBookShelfRepository()?.getBookById(cloudId)
        if (book != null) {
            AnalyticsTracker.trackBookAction(
                book,
                "remove_extra_content"
            )
            extraContentManager.removeMultimedia(multimediaList)
        }
    }

    /**
     * Proceeds when there is nothing common to fetch or when the network is up; isNetworkAvailable
     * posts the alert otherwise. With common media and an empty per-item list it shows
     * downloading; in every other case it shows updating and removes the existing list first.
     */
    fun startDownload(
        cardItemId: String,
        commonMultimedia: List<MultimediaEntity>?,
        multimediaList: List<MultimediaEntity>?
    ) {
        if (commonMultimedia.isNullOrEmpty() || isNetworkAvailable()) {
            val statusMessage: String
            if (!commonMultimedia.isNullOrEmpty() && multimediaList.isNullOrEmpty()) {
                statusMessage = context.getString(R.string.downloading)
                val progressMessage =
                    context.getString(ReaderR.string.downloading_more)
                progressData.postValue(
                    Progress(cardItemId, -1L, false, true, progressMessage)
                )
            } else {

                statusMessage = context.getString(ReaderR.string.updating)

                val progressMessage =
                    context.getString(ReaderR.string.updating_more)

                progressData.postValue(
                    Progress(cardItemId, -1L, false, true, progressMessage)
                )

                if (!multimediaList.isNullOrEmpty()) {
                    removeExtraContent(cardItemId, multimediaList)
                    // When nothing new is to be fetched after removal, the book status is updated
                    // from the first removed item's book and course ids.
                    if (commonMultimedia.isNullOrEmpty()) {
                        extraContentManager.updateBookStatus(
                            multimediaList[0].bookId,
                            multimediaList[0].courseId
                        )
                    }
                }
            }

            // The status text chosen above is stored with this download in statusMessages.
            if (!commonMultimedia.isNullOrEmpty()) {
                downloadExtraContent(cardItemId, commonMultimedia, statusMessage)
            }
        }
    }

    /**
     * Unknown books are ignored. The manager receives viewModelScope and the shared
     * extraContentJobs map.
     */
    private fun downloadExtraContent(
        cloudId: String,
        multimediaList: List<MultimediaEntity>,
        message: String
    ) {
        val book = getBookShelfRepository()?.getBookById(cloudId)
        if (book != null) {
            AnalyticsTracker.trackBookAction(
                book,
                "download_extra_content"
            )
            statusMessages[cloudId] = message
            extraContentManager.startDownload(
                viewModelScope,
                cloudId,
                book.bookId,
                multimediaList,
                extraContentJobs
            )
        }
    }

    /**
     * Returns early when offline or when the id is unknown. Only media with a positive count are
     * requested; if none remain, the book status is updated, using an empty course id when the
     * book has none.
     */
    fun downloadMoreContent(cardItemId: String) {
        if (!isNetworkAvailable()) return
        val book = getBookShelfRepository()?.getBookById(cardItemId) ?: return
        val progressMessage =
            context.getString(ReaderR.string.downloading_more)

        progressData.postValue(
            Progress(cardItemId, -1L, false, true, progressMessage)
        )

        val commonMultimedia = buildMultimediaList(book).filter { it.count > 0 }
        if (commonMultimedia.isNotEmpty()) {
            val statusMessage =
                context.getString(R.string.downloading)
            downloadExtraContent(cardItemId, commonMultimedia, statusMessage)
        } else {
            extraContentManager.updateBookStatus(book.bookId, book.courseId ?: "")
        }
    }

    /**
     * Returns the stored multimedia for the book and course. When none is stored, it builds the
     * list from the hotspot file and from the TOC whose path is in tocChapters, inserts it, and
     * writes the new row ids back onto the entities by position.
     */
    fun buildMultimediaList(book: BookShelfEntity): List<MultimediaEntity> {
        val multimediaRepo = MultimediaRepository(context)
        val commonMultimedia = multimediaRepo.getMultiMedia(book.bookId, book.courseId ?: "").toMutableList()
        if (commonMultimedia.isNullOrEmpty()) {
            val hotspotFile = BookShelfUtility().loadHotspots(context, book.bookId)
            val bookToc = BookShelfUtility().loadToc(book.tocChapters)
            val hotspotMultimedia = MultimediaExtractor().buildHotspotMultimedia(
                book.bookId,
                book.courseId ?: "",
                hotspotFile,
                bookToc
            )
            commonMultimedia.addAll(hotspotMultimedia)
            val customMultimedia = MultimediaExtractor().buildCustomMultimedia(
                bookToc?.children,
                book.courseId ?: "",
                book.bookId
            )
            commonMultimedia.addAll(customMultimedia)

            // Relies on insertMultimedia returning one id per entity in list order: the i-th id
            // goes to the i-th entity.
            resolveMultimediaIds(commonMultimedia).forEachIndexed { index, multimediaId ->
                commonMultimedia[index].id = multimediaId.toInt()
            }
        }
        return commonMultimedia
    }

    /**
     * URL lists are inserted before the entities; returns the row ids from insertMultimedia.
     */
    private fun resolveMultimediaIds(mediaList: List<MultimediaEntity>): List<Long> {
        Log.i("multimedia", mediaList.toString())

        val multimediaRepo = MultimediaRepository(context)
        mediaList.forEach { multimediaEntity ->
            multimediaEntity.urlList?.let { multimediaRepo.insertMultimediaUrls(it) }
        }
        return multimediaRepo.insertMultimedia(mediaList)
    }

    /**
     * Prefetches every child linkUri into Glide's cache with the CDN token header. submit() does
     * not wait, and failures are not observed; a missing token sends an empty header.
     */
    private fun downloadHotspots(cloudId: String, hotspots: List<Hotspot>?) {
        if (hotspots.isNullOrEmpty()) return
        val cdnToken = BookShelfUtility().getCdnTokenPair(context.applicationContext).second
        val headers = LazyHeaders.Builder()
            .addHeader("etext-cdn-token", cdnToken ?: "")
            .build()
        viewModelScope.launch {
            hotspots.forEach { hotspot ->
                hotspot.children?.forEach { child ->
                    child.linkUri?.let { url ->
                        Glide.with(context).downloadOnly().load(GlideUrl(url, headers)).submit()
                    }
                }
            }
        }
    }

    /**
     * Fetches the hotspots and then the glossary one after the other, filters them by the book's
     * role (empty when null), and prefetches the result. The coroutineScope makes the caller wait
     * for both requests.
     */
    protected suspend fun runInCoroutineScope(entity: BookShelfEntity) {
        coroutineScope {
            val hotspots = fetchHotspot(entity.bookId)
            val glossaryData = fetchGlossaryData(entity.bookId)
            downloadHotspots(entity.id, filterHotspots(hotspots, glossaryData, entity.role ?: ""))
        }
    }

    /**
     * Runs on the Default dispatcher so the repository lookup stays off the caller's thread.
     */
    private fun sendDownloadBookEvent(cloudId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            if (getBookShelfRepository()?.getBookById(cloudId) != null) {
                ErrorInfo(null, "Download cancelled by user on tapping cancel icon!!!", null)
            }
        }
    }

    /**
     * Posts a message-only Progress with amount -1 and the message flag set, the same form
     * startDownload uses.
     */
    fun updateProgressMessage(cloudId: String, progressMsg: String) {
        progressData.postValue(
            Progress(
                cloudId,
                -1L,
                false,
                true,
                progressMsg
            )
        )
    }

    /**
     * Iterating a synchronized map requires holding its lock, hence the synchronized block. The
     * framework also cancels viewModelScope, and this loop cancels the registered workers
     * explicitly.
     */
    override fun onCleared() {
        super.onCleared()
        synchronized(downloadJobs) {
            for ((_, job) in downloadJobs) {
                job.cancel()
            }
        }
    }

    companion object {
        /**
         * Minimum gap between accepted downloadBooks calls, in milliseconds.
         */
        private const val DOWNLOAD_BUTTON_DEBOUNCE_TIME = 1000L
    }


     /**
      * Saves each distinct child imageUri as a PNG in the book folder. The URLs are collected into
      * a set first, so a repeated image loads once, and URLs that normalize to empty are skipped.
      */
     private fun downloadHotspotImages(hotspots: List<Hotspot>, bookFolder: String,  headers: Headers){
        viewModelScope.launch {
            val urls = HashSet<String>()
            for (hotspot in hotspots) {
                hotspot.children?.forEach { entry ->
                    val url = entry.imageUri
                    if (url != null) {
                        urls.add(url)
                    }
                }
            }
            for (url in urls) {
                Log.e("downloadHotspotImages: ", url.toString())
                val fullUrl = MultimediaExtractor().normalizeUrl(url)

                if (fullUrl.isNotEmpty()) {
                    val fileName = MultimediaExtractor().deriveFileName(fullUrl, null, null)
                    val filePath = MultimediaExtractor().getHotspotFilePath(bookFolder, fileName)
                    val skia2Url = GlideUrl(fullUrl, headers)

                    Glide.with(context.applicationContext)   // i.e => Glide.with(applicationContext)
                        .asBitmap()
                        .load(skia2Url)
                        .into(object : CustomTarget<Bitmap>() {
                            // Glide calls this on the main thread, so the file write happens
                            // there; failures are only logged. PNG is lossless, so the quality
                            // value 50 has no effect.
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                            ) {
                                try {
                                    val fos = FileOutputStream(filePath)
                                    resource.compress(Bitmap.CompressFormat.PNG, 50, fos)
                                    fos.close()
                                } catch (ex: Exception) {
                                    Timber.tag("downloadHotspotImages")
                                        .e(ex)
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }
            }
        }

    }


    /**
     * Adds hotspots and glossary for PDF titles that have an index id and no saved glossary yet.
     * The glossary is fetched by indexId and the hotspots by resBookId in parallel; a non-empty
     * filtered list is written to PrismHotspotGlossary.json and its links are prefetched.
     */
    suspend fun postDownload(data: BookShelfEntity?) {
        if (data != null && !data.bookId.isBlank() && data.contentType.equals(
                "pdf",
                true
            ) && !data.indexId.isNullOrEmpty() &&
                    !BookShelfUtility().hasGlossary(context, data.bookId))
        {
            val app = getApplication<Application>()

            coroutineScope {
                val glosValue = async {
                    fetchGlossaryData(data.indexId)
                }


                val hotVal = async {
                    fetchHotspot(data.resBookId)
                }


                // Both requests are already running, so awaiting them in this order takes as long
                // as the slower one.
                val hotVal2 = hotVal.await()
                var glovVal2 = glosValue.await()

                val hotSpots = filterHotspots(hotVal2, glovVal2, data.role ?: "")

                if (hotSpots != null && hotSpots.isNotEmpty()) {
                    val bookFolderPath: String = BookShelfUtility()
                        .getBookFolderPath(app, data.bookId)
                    val targetPath = "$bookFolderPath/PrismHotspotGlossary.json"

                    FileUtility().writeToFile2(
                        targetPath, Gson()
                            .toJson(hotSpots)
                    )

                    downloadHotspots(data.id, hotSpots)
                }

            }


        }
    }



/**
 * The download worker, run on the IO dispatcher by downloadBooks. Each failure posts a message and
 * calls removeDownloadTask, with a progress reset once progress 0 has been posted.
 */
private suspend fun downloadBooksJob(
        scope: CoroutineScope, bookShelfEntity: BookShelfEntity?, bookId: String,
        isOpen: Boolean, isNewDDKSupport: Boolean
) {
    val startTimeMillis = System.currentTimeMillis()
    var networkType = ""
    // A null entity or user identity ends with #A1000 and no progress reset.
    if (null == bookShelfEntity?.userIdentity) {
        removeDownloadTask(bookId)
        errorMessage.postValue(Message2.ofToast("Failed to download: #A1000"))
        return
    }
    if (requiresExtraContent(bookShelfEntity)) {
        openBook(bookShelfEntity)
        removeDownloadTask(bookId)
        return
    }
    // Connectivity is checked in the worker: offline posts NO_NETWORK, and when getNetworkType
    // reports CELLULAR_DISABLED the worker posts DOWNLOAD_OVER_CELLULAR.
    networkType = AnalyticsTracker.loadNetworkType(context)
    if (ConnectionType.DISCONNECTED.name == networkType) {
        errorMessage.postValue(Message2.ofAlert(AlertType.NO_NETWORK))
        removeDownloadTask(bookId)
        return
    }
    if (getNetworkType(context, getPreferenceEntity()) == SyncStatus.CELLULAR_DISABLED) {
        errorMessage.postValue(Message2.ofAlert(AlertType.DOWNLOAD_OVER_CELLULAR))
        removeDownloadTask(bookId)
        return
    }
    // The pending download count is passed to canDownloadBook with the user and the book for the
    // direct-to-consumer cap; a null cap repository skips the check.
    val size = getBookShelfRepository()?.getPendingBooks()?.size ?: 0
    if (isDirectToConsumer(bookShelfEntity.businessModelCode)) {
        getDownloadCapRepository()?.let {
            val downloadLimitExceed = !it.canDownloadBook(
                    bookShelfEntity.userIdentity ?: "", bookShelfEntity.bookId, size)
            if (downloadLimitExceed) {
                AnalyticsTracker.trackContentTitle(AnalyticsEvents.downloadBook,
                        bookShelfEntity.title ?: "")
                errorMessage.postValue(Message2.ofAlert(AlertType.DOWNLOAD_LIMIT_EXCEEDS))
                removeDownloadTask(bookId)
                return
            }
        }
    }
    // From here on, the book is marked as downloading and progress 0 is posted, so later failures
    // reset progress.
    getBookShelfRepository()?.setStatus(bookId, true)
    updateProgress(bookId, 0L)
    // preDownload is called without forceDownloadToc, so TOC failures always show their message.
    // The third value of the triple is the cite-platform flag.
    val permissionTriple = preDownload(bookShelfEntity)
    val isUrlLoaded = permissionTriple.first
    val ddkEntitlementId = bookShelfEntity.userIdentity
    val bookUrl = permissionTriple.third
    // Cancellation during the TOC request ends the worker here.
    if (!scope.isActive) {
        removeDownloadTask(bookId, true)
        return
    }
    if (isUrlLoaded) {
        updateProgress(bookId, 1L)
        var packageUrl: String = bookShelfEntity.bookUri ?: ""
        var productResponse: ProductResponse? = null
        var cdnToken = ""
        var cdnkey = ""
        // Device-key path, skipped for READER_PLUS: fetch the device key material, sign its
        // phrase, and use the signed result as the product id in the product-info request.
        if (!isNewDDKSupport) {
            val deviceId: String = getAndroidId(context)
            val deviceResponse = getDeviceDDk(deviceId, bookShelfEntity)
            if (null == deviceResponse) {
                errorMessage.postValue(Message2.ofToast("Failed to download: #A1001"))
                removeDownloadTask(bookId, true)
                return
            }
            val cryptoHelper = CryptoHelper()
            val devicePhrase = cryptoHelper.signWithPrivateKey(
                    deviceResponse.devicePhrase ?: "",
                deviceResponse.signatureDDK ?: ""
            )
            val map = HashMap<String, String>()
            map["bookId"] = bookShelfEntity.resBookId
            map["deviceId"] = getAndroidId(context)
            map["entitlementSource"] = bookShelfEntity.entitlementSource ?: ""
            if (bookShelfEntity.code != null) {
                map["productId"] = bookShelfEntity.code
            }
            productResponse = getProductInfo(devicePhrase, map, bookShelfEntity)
            // Example: a response with no packageUrl but with an alternateUrl downloads from
            // alternateUrl; with neither, the title is reported unavailable.
            packageUrl = productResponse?.packageUrl ?: productResponse?.alternateUrl ?: ""
            if (null == productResponse || packageUrl.isEmpty()) {
                errorMessage.postValue(Message2.ofAlert(AlertType.TITLE_NOT_AVAILABLE))
                AnalyticsTracker.trackBookNotAvailable(bookShelfEntity)
                removeDownloadTask(bookId, true)
                return
            }
            // The decrypted key is stored under the book id only when packageUrl is set, not when
            // the alternate URL is used.
            if (!productResponse.packageUrl.isNullOrEmpty()) {
                val sequrityKey = productResponse.securedKey
                val decryptPhrase = CryptoHelper().decryptWithPrivateKey(
                        sequrityKey ?: "",
                        deviceResponse.ddk ?: ""
                )
                AppPreferences.setPreference(context, bookShelfEntity.bookId, decryptPhrase)
            }
        }
        val bookShelfUtility = BookShelfUtility()
        // The CDN key and token come from stored values; a fetched product response then replaces
        // the token.
        val pair = bookShelfUtility.getCdnTokenPair(context)
        cdnkey = pair.first ?: ""
        cdnToken = pair.second ?: ""
        // A fetched product response's token replaces the stored one, empty when it has none
        if (productResponse != null) cdnToken = productResponse.cdnToken ?: ""

        // A package counts as PDF when its content type is pdf or collections, or when its URL
        // ends in .pdf; a URL ending in .bin marks it as encrypted. So …/b.pdf.bin is encrypted
        // but counts as PDF only through its content type.
        val pdfFression = bookShelfEntity.contentType.equals("pdf", ignoreCase = true)
                || bookShelfEntity.contentType.equals("collections", ignoreCase = true)
                || packageUrl.endsWith(".pdf")
        val isBinFile = packageUrl.endsWith(".bin")
        // Only the device-DDK path needs both the CDN key and the token. With new DDK support the
        // product response is never fetched, so the token is not checked.
        if (!isNewDDKSupport) {
            if (cdnkey.isNullOrBlank()) {
                errorMessage.postValue(Message2.ofToast("Failed to download: #A1003"))
                removeDownloadTask(bookId, true)
                return
            } else if (cdnToken.isNullOrBlank()) {
                errorMessage.postValue(Message2.ofToast("Failed to download: #A1003"))
                removeDownloadTask(bookId, true)
                return
            }
        }
        // This service posts download progress for this book into progressData.
        val service = ServiceFactory.getValue(context)
                .createProgressService(DownloadBookApi::class.java, progressData, bookId,
                        bookShelfEntity.bookId)
        // On the tibron bookshelf the token is sent as key=token, the download runs in this
        // coroutine and the result is saved, but the book is neither recorded as downloaded nor
        // opened; the task is cleared whatever the outcome.
        if (context.resources.getBoolean(ReaderR.bool.is_tibron_bookshelf)) {
            val cdnToken = cdnkey +"=" + cdnToken
            val downloadBook = service.downloadBook(cdnToken, Uri.parse(packageUrl))
            val result = executeWithRetry(call = downloadBook)
            val localeUrl= scope.extractArchiveData(result,
                    bookShelfEntity, pdfFression, 0L,
                    "", isBinFile)
            removeDownloadTask(bookId)
            return
        } else {
            // Otherwise, the package download and the hotspot and glossary fetch run at the same
            // time in the worker's scope.
            AnalyticsEvents.sendEvent(context, AnalyticsEvents.downloadBook)
            val downloadBook = scope.async { executeWithRetry(service.downloadBook(cdnToken, Uri.parse(packageUrl))) }
            if (!scope.isActive) {
                removeDownloadTask(bookId, true)
                return
            }
            val supportFiles = scope.async { runInCoroutineScope(bookShelfEntity) }
            val apiResult = downloadBook.await()
            val localUrl = scope.extractArchiveData(
                    apiResult,
                    bookShelfEntity.copy(bookUri = packageUrl), pdfFression,
                    0L,
                    "", isBinFile
            )
            // A blank path means extractArchiveData failed and has already reported the failure.
            if (localUrl.isBlank()) {
                removeDownloadTask(bookId, true)
                return
            }
            // For READER_PLUS, completion and opening happen in onEpubExtracted, so the task stays
            // registered until the extractor reports back.
            if (!isNewDDKSupport) {
                getBookShelfRepository()?.updateWhenDownloadComplete(bookShelfEntity.bookId, bookShelfEntity.id, true, localUrl)
                saveDownloadCap(bookShelfEntity)
                removeDownloadTask(bookId)

                // Opens only when no other download is running; the entity copy carries the local
                // path and the user identity.
                if (downloadJobs.isEmpty()) {
                    openBook(bookShelfEntity.copy(isBookDownloaded = 1, filePath = localUrl,
                            userIdentity = ddkEntitlementId))
                }
            }
            // The support files are awaited only if the worker was not cancelled.
            if (scope.isActive)
                supportFiles.await()
        }

    } else {
        // TOC loading failed; this toast may follow a message already posted by handleTocResponse.
        errorMessage.postValue(Message2.ofToast("Failed to download: #A1001"))
        removeDownloadTask(bookId, true)
    }
}

/**
 * Extension form so Retrofit calls can be written as call.executeWithRetry(); the JvmName keeps
 * its JVM signature apart from the function below.
 */
@JvmName("executeCallWithRetry")
private suspend fun <T> Call<T>.executeWithRetry(): Resource<T> = executeWithRetry(this)

/**
 * Executes the call synchronously on the calling thread, at most twice. Any response, successful
 * or not, is returned at once through toApiResult; only a thrown exception leads to a retry.
 * Example: the first attempt throws, the delay is 0 × 100 = 0 ms, the second attempt runs, and if
 * it also throws, its exception becomes the result through toApiError.
 */
private suspend fun <T> executeWithRetry(call: Call<T>): Resource<T> {

    val maxRetry = 2
    val retryInterval = 100L
    var maxRet = maxRetry
    val s = "executeWithRetry"
    var retryError = true

    repeat(times = maxRet) { currentTry ->
        Timber.tag(s).d((currentTry + 1).toString() + " attempt for " + call.request().url)
        val item = (currentTry * retryInterval)
        // The policy: only retry if it's the first failure
        try {
            // A Retrofit Call can be executed only once, so a used call is cloned for the retry.
            var reqCall = if (call.isExecuted) call.clone() else call
            val responseErrorBodyResponse = reqCall.execute()
            return responseErrorBodyResponse.toApiResult()
        } catch (e: Exception) {
            if (currentTry != maxRet - 1 && retryError) {
                delay(item)
            } else {
                return e.toApiError()
            }
        }
    }
    // Reached only if repeat ends without returning, which the branches above do not allow.
    throw IllegalStateException("Unknown exception from ${s}")
    }
}
