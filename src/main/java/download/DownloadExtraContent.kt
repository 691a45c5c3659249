/*
 * Downloads and removes the extra multimedia files of a book's chapters, and keeps the per-URL
 * flags, the per-entity status and the book-level status in the repositories in step with what is
 * on disk. startDownload runs on the IO dispatcher. For each entity it gathers the URLs whose file
 * and ".err" marker are both absent and passes them to DownloadManager2. It then tallies the
 * callback outcomes, sets the entity status, and finally recomputes the book status through
 * updateBookStatus. removeMultimedia walks the same URL lists to clear flags and delete files. A
 * failed URL gets a ".err" marker, and later runs skip any URL that has one.
 */
package download

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.bookshelf.data.BookShelfRepository
import app.bookshelf.data.MultimediaRepository
import app.util5.BookShelfUtility
import app.util5.FileUtility
import app.annotation2.SingleLiveEvent
import app.util5.MultimediaExtractor
import com.google.gson.Gson
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadableInfo
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaType
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity
import com.dratetia.aqua.bookShelf.model.Progress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import notebook.message.AlertType
import notebook.message.Message2
import timber.log.Timber
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.WeakHashMap

/**
 * All constructor arguments are optional. Without an application, startDownload and
 * removeMultimedia do nothing, and getButtonLabels returns null; progressSource only ever receives
 * the insufficient-storage alert.
 */
class DownloadExtraContent(
    private val application: Application? = null,
    private val progressSource: SingleLiveEvent<Message2>? = null,
    private val progress: MutableLiveData<Progress>? = null
) {

    // ─────────────────────────────────────────────────────────────────────────
    // Public API
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Downloads all missing files for [multimedia] on the IO dispatcher and
     * registers the running job in [job] under [id] until it finishes.
     *
     * Each entity is marked as downloaded when the caller's [scope] is still
     * active and its download outcome allows it.
     */
    fun startDownload(
        scope: CoroutineScope,
        id: String,
        bookId: String,
        multimedia: List<MultimediaEntity>,
        job: WeakHashMap<String, Job>
    ) {
        // With no application nothing is launched and nothing is registered in job.
        application?.let { app ->
            val launched = scope.launch(Dispatchers.IO) {
                val repository = MultimediaRepository(app)
                // The list must be non-empty, or this throws inside the coroutine; the directory
                // comes from the first entity's bookId, so every entity is assumed to belong to
                // that book.
                val baseDir = MultimediaExtractor().getChapterMultimediaDir(app, multimedia[0].bookId)
                // The headers are built once and reused for every entity's download.
                val headers = buildHeaders(app)

                // Shared across all entities: set once any file fails for lack of storage
                var storageError = false

                // Entities are handled one after another, because each download is awaited before
                // the next entity starts.
                for (task in multimedia) {

                    // If nothing is missing, totalSize is 0, so successCount == totalSize (0 == 0)
                    // and the entity is still marked downloaded below.
                    val missing = collectDownloadInfos(repository, task, baseDir)
                    val totalSize = missing.size

                    // These tallies are per entity and are changed from the download callback.
                    var successCount     = 0
                    var serverErrorCount = 0
                    var networkError     = false

                    // The async is awaited at once, so the tallies below are complete only if
                    // every callback has run by the time download returns.
                    async {
                        DownloadManager2(app, missing, headers, bookId).download { model, success, statusCode ->
                            Timber.d("Download Completed.......${success}........${statusCode.value} " + model.url)

                            when (statusCode) {
                                DownloadStatus.SUCCESS -> {
                                    repository.updateMultimediaDownloadStatus(model.id, true)
                                    successCount++
                                }

                                // The partial file is removed and no marker is written, so this
                                // URL is tried again on the next run.
                                DownloadStatus.INSUFFICIENT_STORAGE -> {
                                    FileUtility()
                                        .deleteRecursively(File(model.filePath))
                                    storageError = true
                                }

                                // No marker and no flag are written, so the URL stays pending for
                                // a later run.
                                DownloadStatus.UNKNOWN_HOST_EXCEPTION -> networkError = true

                                else -> {
                                    // Write .err marker so we know this URL was attempted
                                    val errFile = File(model.filePath + ".err")
                                    // The marker is created only when the path has a parent
                                    // directory, which is made first if absent.
                                    errFile.parentFile?.let {
                                        if (!it.exists()) it.mkdirs()
                                        if (!errFile.exists()) errFile.createNewFile()
                                    }
                                    serverErrorCount++
                                }
                            }
                        }
                    }.await()

                    Timber.d("All download completed")
                    Timber.d("Total size: $totalSize    success count = $successCount   server error: $serverErrorCount  network error: $networkError")

                    // This checks the caller's scope, so after a cancellation the entity status is
                    // left unchanged.
                    if (scope.isActive) {
                        // Since && binds tighter than ||, the third clause is one group. Example:
                        // 5 URLs, 3 succeed and 2 fail on the server, with no other errors, so the
                        // entity is marked downloaded. If one of those 2 were a network error
                        // instead, it is not marked. storageError is shared across entities, so a
                        // storage failure on an earlier entity also blocks the third clause for
                        // later ones.
                        if (serverErrorCount == totalSize || successCount == totalSize ||
                            serverErrorCount > 0 && !networkError && !storageError)
                            repository.updateMultimédiaStatus(task.id, MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value)
                    }
                }

                Log.i("multimedia","all chapter completed")

                // The alert is posted at most once, after all entities are done, and only if any
                // file failed for storage.
                if (storageError)
                    progressSource?.postValue(Message2.ofAlert(AlertType.INSUFFICIENT_STORAGE_EXTRA_CONTENT))

                // The book status is recomputed from the first entity's bookId and courseId.
                val task1 = multimedia[0]
                updateBookStatus(task1.bookId, task1.courseId)
            }
            // If the job has already finished, invokeOnCompletion runs its handler right away, so
            // the entry is still removed. The identity check keeps a newer job registered under
            // the same id from being removed.
            synchronized(job) { job[id] = launched }
            launched.invokeOnCompletion {
                synchronized(job) { if (job[id] === launched) job.remove(id) }
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // URL collection helpers
    // ─────────────────────────────────────────────────────────────────────────

    private fun collectDownloadInfos(
        repository: MultimediaRepository,
        task: MultimediaEntity,
        baseDir: String
    ): ArrayList<MultimediaDownloadableInfo> {

        val result = ArrayList<MultimediaDownloadableInfo>()

        // A custom basket uses one URL list keyed by an empty page. Other types read pageList as a
        // JSON array of section ids.
        if (task.type == MultimediaType.CUSTOM_BASKET.value) {
            val urls = repository.getMultimediaUrls(task.bookId, task.courseId, task.chapterId, "")
            result.addAll(filterMissingInfos(repository, urls, baseDir))
        } else {
            // A null or empty pageList makes Gson return null, so no sections are read and the
            // result stays empty.
            val sections = Gson().fromJson(task.pageList, List::class.java) as List<String>?
            sections?.forEach { sectionId ->
                val urls = repository.getMultimediaUrls(task.bookId, task.courseId, task.chapterId, sectionId)
                result.addAll(filterMissingInfos(repository, urls, baseDir))
            }
        }

        return result
    }

    /**
     * For each URL entity, checks whether the file or its .err marker already exists on disk.
     * - File or marker present: mark flag=1 in DB immediately.
     * - Neither present        : build a [MultimediaDownloadableInfo] for the download queue.
     */
    private fun filterMissingInfos(
        repository: MultimediaRepository,
        urls: List<MultimediaUrlsEntity>,
        baseDir: String
    ): ArrayList<MultimediaDownloadableInfo> {

        // The set drops entries that are equal by MultimediaDownloadableInfo's equality, and the
        // order of the URLs is not kept.
        val infoSet = HashSet<MultimediaDownloadableInfo>()

        urls.forEach { entity ->
            val filePath    = MultimediaExtractor().buildLocalPath(entity.url, baseDir)

            // A URL that has only a ".err" marker is also flagged true, so a failed URL counts as
            // done and is not queued again.
            if (!FileUtility().pathExists(filePath) && !FileUtility().pathExists("$filePath.err"))
                infoSet.add(MultimediaDownloadableInfo(entity.id, entity.url, filePath))
            else
                repository.updateMultimediaDownloadStatus(entity.id, true)
        }


        return ArrayList(infoSet)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Reset helper (used by removeMultimedia)
    // ─────────────────────────────────────────────────────────────────────────


    private fun resetEntries(
        repository: MultimediaRepository,
        multimediaId: Int,
        baseDir: String,
        urls: List<MultimediaUrlsEntity>
    ) {
        // Every flag is reset, but the file and its marker are deleted only when
        // getMultimediaUrlId returns 0 for the URL.
        urls.forEach { entity ->
            repository.updateMultimediaDownloadStatus(entity.id, false)

            if (repository.getMultimediaUrlId(entity.url) == 0) {
                val filePath = MultimediaExtractor().buildLocalPath(entity.url, baseDir)
                FileUtility().deleteRecursively(File(filePath))
                FileUtility().deleteRecursively(File("$filePath.err"))
            }
        }
        // This runs once per call, so for a section-based entity the status is reset once per
        // section.
        repository.updateMultimédiaStatus(multimediaId, MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Button label resolver
    // ─────────────────────────────────────────────────────────────────────────

    /** Returns (actionLabel to statusLabel) pair for the given download status. */
    fun getButtonLabels(status: Int?): Pair<String, String?>? {
        // The result is null when there is no application or when the status matches none of the
        // three known values.
        return application?.let {
            when (status) {
                MultimediaDownloadStatus.MULTIMEDIA_PARTIAL_DOWNLOAD.value ->
                    Pair(
                        it.getString(R.string.manage_multimedia),
                        it.getString(R.string.partial_access)
                    )
                MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value ->
                    Pair(
                        it.getString(R.string.manage_multimedia),
                        it.getString(R.string.full_access)
                    )
                MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value ->
                    Pair(
                        it.getString(R.string.add_multimedia),
                        null
                    )
                else -> null
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Multimedia removal
    // ─────────────────────────────────────────────────────────────────────────


    /**
     * Deletes all downloaded files for [multimediaList] and resets their
     * DB flags to "not downloaded".
     */
    fun removeMultimedia(multimediaList: List<MultimediaEntity>) {

        application?.let {
            // An empty list throws here. Like startDownload, this takes the directory from the
            // first entity's bookId.
            val baseDir    = MultimediaExtractor().getChapterMultimediaDir(it,multimediaList[0].bookId)
            val repository = MultimediaRepository(it)

            multimediaList.forEach { task ->
                if (task.type == MultimediaType.CUSTOM_BASKET.value) {
                    // Uses the same two URL lookups as collectDownloadInfos, so removal covers
                    // exactly the URLs a download would have queued.
                    val urls = repository.getMultimediaUrls(task.bookId, task.courseId, task.chapterId, page = "")
                    resetEntries(repository, task.id, baseDir, urls)
                } else {
                    val sections = Gson().fromJson(task.pageList, List::class.java) as List<String>?
                    sections?.forEach { sectionId ->
                        val urls = repository.getMultimediaUrls(task.bookId, task.courseId, task.chapterId, sectionId)
                        resetEntries(repository, task.id, baseDir, urls)
                    }
                }
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Book-level status update
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Counts total vs downloaded items for the whole book/course and stores
     * the matching aggregate status through the book shelf repository.
     */
    fun updateBookStatus(bookId: String, courseId: String) {
        application?.let {
            val repository    = MultimediaRepository(it)
            // Both counts are scoped to the whole book and course, not to one entity.
            val totalCount    = repository.getMultimediaCount(bookId, courseId)
            val downloadedCount = repository.getMultiMediaDownloadCount(bookId, courseId, MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value)

            val status = when {
                // If there are no items at all, 0 == 0 gives "downloaded". Example: 10 items with
                // 4 downloaded gives partial, and 10 with 0 gives not downloaded.
                totalCount == downloadedCount ->
                    MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value
                downloadedCount > 0 ->
                    MultimediaDownloadStatus.MULTIMEDIA_PARTIAL_DOWNLOAD.value
                else ->
                    MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value
            }

            // The book shelf row is found by the id built from bookId and courseId.
            BookShelfRepository(it)
                .updateMultimediaDownloadStatus(BookShelfUtility().generateBookShelfId(bookId, courseId), status)
        }
    }


    private fun buildHeaders(context: Context): HashMap<String, String> {
        // Only the token is used. When it is null the CDN token header is left out, and the other
        // two headers are still sent.
        val (_, token) = BookShelfUtility().getCdnTokenPair(context)
        return HashMap<String, String>().apply {
            put("Accept-Encoding", "*")
            put("Connection",      "close")
            token?.let { put("etext-cdn-token", it) }

        }
    }

}
