package download

import android.annotation.SuppressLint
import android.app.Application
import android.net.Uri
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadableInfo
import com.dratetia.aqua.bookShelf.repo.DownloadBookApi
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import app.network.Resource
import app.network.ServiceFactory
import okhttp3.ResponseBody
import timber.log.Timber

class DownloadManager2(
    private val application: Application,
    private val downloadFileInfoList: ArrayList<MultimediaDownloadableInfo>,
    private val headers: Map<String, String>,
    private val bookId: String
) {
    /**
     * Returns only after every entry's callback has run. The Boolean reflects only the network
     * result, so a Success response can still arrive with INSUFFICIENT_STORAGE or FAILURE as its
     * status.
     */
    suspend fun download(callback: (MultimediaDownloadableInfo, Boolean, DownloadStatus) -> Unit) {
        val serviceFactory = ServiceFactory.getValue(application)
        val bookDownloadService = serviceFactory.createBookService(
            DownloadBookApi::class.java,
            bookId
        )

        // The async tasks are children of this scope, so an exception thrown in one cancels the
        // others and is rethrown from await.
        runBlocking {
            //starts downloads in parallel & assists to await the completion of multiple downloads at once
            val list = mutableListOf<Deferred<Unit>>()
            downloadFileInfoList.forEach { info ->
                val deferred1 = async {
                    Timber.e("before download " + info.filePath)
                    val result = bookDownloadService.download(headers, Uri.parse(info.url))
                    // Passing the task's own scope lets the copy loop stop once this task is
                    // cancelled.
                    val lastStatus = result.toDownloadResult(this, info.filePath)
                    callback.invoke(info,result is Resource.Success<*>,lastStatus);
                }
                list.add(deferred1)
            }
            // Awaiting in list order still ends only when the slowest download has finished.
            list.forEach { deferred ->
                deferred.await()
            }
        }
    }

    /**
     * Codes 1001 and 1002 map to the SSL and unknown-host statuses; any unlisted code, such as
     * 500, gives FAILURE.
     */
    private fun Resource<out ResponseBody?>.toDownloadResult(
        scope: CoroutineScope,
        filePath: String
    ): DownloadStatus {
        return when (this) {
            is Resource.Success -> writeResponseBodyToDisk(scope, filePath, data)
            is Resource.Failure -> {
                Timber.e("Download response code " + code)
                when (code) {
                    404 -> DownloadStatus.HTTP_NOT_FOUND
                    401 -> DownloadStatus.HTTP_UNAUTHORIZED
                    1001 -> DownloadStatus.SSL_HAND_SHAKE_EXCEPTION
                    1002 -> DownloadStatus.UNKNOWN_HOST_EXCEPTION
                    else -> DownloadStatus.FAILURE
                }
            }
        }
    }

    /**
     * Copies the body into filePath in 4096-byte chunks. The result starts as FAILURE and becomes
     * SUCCESS only if the loop ends with the scope active and no write failed; a null body returns
     * FAILURE without creating a file.
     */
    @SuppressLint("LogNotTimber")
    private fun writeResponseBodyToDisk(
        scope: CoroutineScope,
        filePath: String,
        body: ResponseBody?
    ): DownloadStatus {

        var result = DownloadStatus.FAILURE

        if (body == null)
            return result
        //add try catch block to handle Exceptions(e.g : No space Exception)
        try {
            var `is`: InputStream? = null
            var outPutStream: FileOutputStream? = null

            try {
                val fileReader = ByteArray(4096)
                `is` = body.byteStream()
                outPutStream = FileOutputStream(filePath)
                // stop once the scope is cancelled or a write has failed
                while (true && scope.isActive) {
                    if(result == DownloadStatus.INSUFFICIENT_STORAGE)
                        break
                    // read returns up to 4096 bytes, or -1 at the end of the stream.
                    val read = `is`.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    try {
                        outPutStream.write(fileReader, 0, read)
                    } catch (e: Exception) {
                        // Any exception from write, not only a full disk, is reported as
                        // INSUFFICIENT_STORAGE.
                        result = DownloadStatus.INSUFFICIENT_STORAGE
                        break
                    }
                }
                outPutStream.flush()
                // A cancelled scope leaves a partial file and keeps the result at FAILURE.
                if (scope.isActive && result != DownloadStatus.INSUFFICIENT_STORAGE) {
                    result = DownloadStatus.SUCCESS
                }
            } catch (e: Exception) {
                // An error while opening or reading keeps whatever result was already set.
                Timber.tag("writeResponseBodyToDisk").e(e)
            } finally {
                // Both streams are closed whether or not the copy succeeded; a failure while
                // closing is caught by the outer handler.
                `is`?.close()
                outPutStream?.close()
            }
        } catch (e: Exception) {
            Timber.tag("writeResponseBodyToDisk").e(e)
        }

        return result
    }
}
