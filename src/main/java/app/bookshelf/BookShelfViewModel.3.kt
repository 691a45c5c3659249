package app.bookshelf

import android.net.Uri
import app.network.Resource
import app.network.ServiceFactory
import app.network.SyncStatus
import app.util5.AppPreferences
import app.util5.BookShelfUtility
import app.util5.ConnectionType
import app.util5.CryptoHelper
import util.getAndroidId
import util.getNetworkType
import util.toApiError
import util.toApiResult
import analytics.AnalyticsTracker
import app.analytics4.AnalyticsEvents
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.ProductResponse
import com.dratetia.aqua.bookShelf.repo.DownloadBookApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import notebook.message.AlertType
import notebook.message.Message2
import http.ResponseErrorBody
import retrofit2.Call
import logging.Logger2

class BookShelfViewModel {

private suspend fun downloadBooksJob(
        scope: CoroutineScope, bookShelfEntity: BookShelfEntity?, bookId: String,
        isOpen: Boolean, isNewDDKSupport: Boolean
) {
    val startTimeMillis = System.currentTimeMillis()
    var networkType = ""
    // Without a user identity nothing can be downloaded. After this check the entity is known to
    // be non-null.
    if (null == bookShelfEntity?.userIdentity) {
        removeTask(bookId)
        mutableErrorMsg2.value = Message2.ofText("Failed to download: #A1000")
        return
    }
    // Books that need extra content are opened directly and not downloaded here.
    if (requiresExtraContent(bookShelfEntity)) {
        openBookInternal(bookShelfEntity, isOpen)
        removeTask(bookId)
        return
    }
    networkType = AnalyticsTracker.loadNetworkType(app)
    if (ConnectionType.DISCONNECTED.name == networkType) {
        mutableErrorMsg2.value = Message2.ofAlert(AlertType.NO_NETWORK)
        removeTask(bookId)
        return
    }
    if (getNetworkType(app, preferenceEntity) == SyncStatus.CELLULAR_DISABLED) {
        mutableErrorMsg2.value = Message2.ofAlert(AlertType.DOWNLOAD_OVER_CELLULAR)
        removeTask(bookId)
        return
    }
    // The count of pending books feeds the download cap check for direct-to-consumer titles.
    val size = bookshelfRepo?.pendingBooks?.size ?: 0
    if (isDirectToConsumer(bookShelfEntity.businessModelCode)) {
        downloadCapRepo?.let {
            val downloadLimitExceed = !it.canDownloadBook(
                    bookShelfEntity.userIdentity, bookShelfEntity.bookId, size)
            if (downloadLimitExceed) {
                AnalyticsTracker.trackContentTitle(AnalyticsEvents.downloadBook,
                        bookShelfEntity.title ?: "")
                mutableErrorMsg2.value = Message2.ofAlert(AlertType.DOWNLOAD_LIMIT_EXCEEDS)
                removeTask(bookId)
                return
            }
        }
    }
    // The book is marked in progress at 0 before any network work. From here every exit path calls
    // removeTask so the task does not stay queued.
    bookshelfRepo?.updateDownloadInProgressFlag(bookId, true)
    updateDownloadProgress(bookId, 0L)
    val permissionTriple = getPermissionUrls(bookShelfEntity)
    val isUrlLoaded = permissionTriple.first
    val ddkEntitlementId = permissionTriple.second
    val bookUrl = permissionTriple.third
    // Checked after the permission lookup so no download starts once the scope is cancelled.
    if (!scope.isActive) {
        removeTask(bookId, canSafe = true)
        return
    }
    if (isUrlLoaded) {
        updateDownloadProgress(bookId, 1L)
        var packageUrl: String = bookShelfEntity.bookUri ?: ""
        var productResponse: ProductResponse? = null
        var cdnToken = ""
        var cdnkey = ""
        if (!isNewDDKSupport) {
            val deviceId: String = getAndroidId(app)
            val deviceResponse = callGetDeviceDDk(deviceId, bookShelfEntity)
            if (null == deviceResponse) {
                mutableErrorMsg2.value = Message2.ofText("Failed to download: #A1001")
                removeTask(bookId, canSafe = true)
                return
            }
            val cryptoHelper = CryptoHelper()
            val devicePhrase = cryptoHelper.signWithPrivateKey(
                    deviceResponse.devicePhrase ?: "",
                deviceResponse.signatureDDK ?: ""
            )
            val map = HashMap<String, String?>()
            map["bookId"] = bookShelfEntity.resBookId
            map["deviceId"] = getAndroidId(app)
            map["entitlementSource"] = bookShelfEntity.entitlementSource ?: ""
            if (bookShelfEntity.code != null) {
                map["productId"] = bookShelfEntity.code
            }
            productResponse = callGetProductInfo(signature = devicePhrase, query = map, entity = bookShelfEntity)
            // Falls back to the alternate URL. The decryption key below is stored only when the
            // primary package URL is present.
            packageUrl = productResponse?.packageUrl ?: productResponse?.alternateUrl ?: ""
            if (null == productResponse || packageUrl.isEmpty()) {
                mutableErrorMsg2.value = Message2.ofAlert(AlertType.TITLE_NOT_AVAILABLE)
                AnalyticsTracker.trackTitleNotAvailable(bookShelfEntity)
                removeTask(bookId, canSafe = true)
                return
            }
            if (!productResponse.packageUrl.isNullOrEmpty()) {
                val sequrityKey = productResponse.securedKey
                val decryptPhrase = CryptoHelper().decryptWithPrivateKey(
                        sequrityKey ?: "",
                        deviceResponse.ddk ?: ""
                )
                AppPreferences.setPreference(app, bookShelfEntity.bookId, decryptPhrase)
            }
        }
        val bookShelfUtility = BookShelfUtility()
        val pair = bookShelfUtility.getCdnTokenPair(app)
        cdnkey = pair.first
        cdnToken = pair.second
        // The product response's token always replaces the stored one, empty when there is none
        cdnToken = productResponse?.cdnToken ?: ""

        // A book counts as PDF when its content type is pdf or collections, or when the package
        // URL ends in .pdf.
        val pdfFression = bookShelfEntity.contentType.equals("pdf", ignoreCase = true)
                || bookShelfEntity.contentType.equals("collections", ignoreCase = true)
                || packageUrl.endsWith(".pdf")
        val isBinFile = packageUrl.endsWith(".bin")
        // Only the device-DDK path needs both the CDN key and the token. With new DDK support the
        // product response is never fetched, so the token stays empty and is not checked.
        if (!isNewDDKSupport) {
            if (cdnkey.isNullOrBlank()) {
                mutableErrorMsg2.value = Message2.ofText("Failed to download: #A1003")
                removeTask(bookId, canSafe = true)
                return
            } else if (cdnToken.isNullOrBlank()) {
                mutableErrorMsg2.value = Message2.ofText("Failed to download: #A1003")
                removeTask(bookId, canSafe = true)
                return
            }
        }
        val service = ServiceFactory.from(getApplication())
                .getProgressService(DownloadBookApi::class.java, mutableDownloadProgress, bookId,
                        bookShelfEntity.bookId)
        if (app.resources.getBoolean(R.bool.is_tibron_bookshelf)) {
            // This local shadows the outer token. The download gets "key=token" in one string, for
            // example "k=t" when the key is "k" and the token is "t".
            val cdnToken = cdnkey +"=" + cdnToken
            val downloadBook = service.downloadBook(cdnToken, Uri.parse(packageUrl))
            val result = executeWithRetry(call = downloadBook)
            val localeUrl= callHandleDownloadResult(scope = scope, downApiResult = result,
                    bookShelfEntity = bookShelfEntity,isPdfFormat =pdfFression,downloadStartTime = startTimeMillis,
                    networkType = networkType, isBinFile = isBinFile)
            removeTask(id = bookId)
            return
        } else {
            AnalyticsEvents.sendEvent(app, AnalyticsEvents.downloadBook)
            // The book download and the support files run at the same time. The support files are
            // awaited only if the scope is still active at the end.
            val downloadBook = scope.async { executeWithRetry(service.downloadBook(cdnToken, Uri.parse(packageUrl))) }
            if (!scope.isActive) {
                removeTask(bookId, canSafe = true)
                return
            }
            val supportFiles = scope.async { runInCoroutineScope(bookShelfEntity) }
            val apiResult = downloadBook.await()
            val localUrl = callHandleDownloadResult(
                    scope = scope, downApiResult = apiResult,
                    bookShelfEntity = bookShelfEntity.copy(bookUri = packageUrl), isPdfFormat = pdfFression,
                    downloadStartTime = startTimeMillis,
                    networkType = networkType, isBinFile = isBinFile
            )
            if (localUrl.isBlank()) {
                removeTask(bookId, canSafe = true)
                return
            }
            if (!isNewDDKSupport) {
                bookshelfRepo?.updateDownloadResult(bookShelfEntity.bookId, bookShelfEntity.id, true, localUrl)
                callReportDownloadCap(bookShelfEntity)
                removeTask(bookId)

                // This task was just removed, so the book opens only when no other download is
                // still queued.
                if (downloadTasks.isEmpty()) {
                    openBookInternal(bookShelfEntity = bookShelfEntity.copy(isDownloaded = 1, localUri = localUrl,
                            userIdentity = ddkEntitlementId), isOpen = isOpen)
                }
            }
            if (scope.isActive)
                supportFiles.await()
        }

    } else {
        mutableErrorMsg2.value = Message2.ofText("Failed to download: #A1001")
        removeTask(bookId, canSafe = true)
    }
}

private suspend fun executeWithRetry(call: Call<ResponseErrorBody>): Resource<ResponseErrorBody> {

    val maxRetry = 2
    val retryInterval = 100L
    var maxRet = maxRetry
    val s = "executeWithRetry"
    var retryError = true

    repeat(times = maxRet) { currentTry ->
        Logger2.tag(s).d((currentTry + 1).toString() + " attempt for " + call.request().url)
        // The wait grows by 100 ms per attempt. With two attempts, a failed first try waits 0 ms
        // and a failed second try returns the error.
        val item = (currentTry * retryInterval)
        // The policy: only retry if it's the first failure
        try {
            // A Retrofit Call can run only once, so any attempt after the first runs a clone of
            // it.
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
    // Reached only if the loop runs zero times. With two attempts, the last one always returns a
    // result or an error.
    throw IllegalStateException("Unknown exception from ${s}")
    }
}
