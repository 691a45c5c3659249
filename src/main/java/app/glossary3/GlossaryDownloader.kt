/*
 * Downloads glossary, study-guide and media JSON for a book and saves each to a local file,
 * choosing Cite or PXE endpoints by book type. The two public entry points get the GlossaryApi and
 * return quietly if it is null or the type is not 11 to 14. Otherwise they hop to an RxJava io
 * thread only to enqueue asynchronous Retrofit calls. Each helper writes its file only from a
 * non-empty response, then logs and optionally signals a listener. No state is shared apart from
 * TAG, so the entry points can be called in any order.
 */
package app.glossary3

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import app.annotation2.ApiClientProvider
import app.annotation2.CiteBookUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.melvivik.vegareader.api.GlossaryApi
import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.model.MediaList
import com.melvivik.vegareader.belvivio.model.StudyGuideResponse
import data.maintenance.ReaderManager
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import toc.fileMissing
import io.reactivex.schedulers.Schedulers

object GlossaryDownloader {

    private val TAG = GlossaryDownloader::class.java.simpleName

    /**
     * Used only on the Cite glossary path: onDownloadComplete fires after the file is written, and
     * never on an HTTP error, empty items or a network failure.
     */
    interface DownloadListener {
        fun onDownloadComplete()
    }

    // Book types 11 and 12 use the Cite endpoints, 13 and 14 the PXE endpoints.
    fun downloadGlossary(indexId: String, bookType: Int, destPath: String, listener: DownloadListener?) {
        // Without an API client nothing is scheduled and the listener is never called.
        val api = ApiClientProvider.getGlossaryApi() ?: return
        when (bookType) {
            11, 12 -> {
                // The io thread does no network work itself; the helper's returned 0 is only the
                // Single's value, and the discarded subscription means nothing observes it.
                Single.fromCallable {
                    enqueueCiteGlossary(api, indexId, destPath, listener)
                }.subscribeOn(Schedulers.io()).subscribe()
            }
            13, 14 -> {
                Single.fromCallable {
                    // The listener is not passed on this path, so PXE glossary downloads never
                    // call onDownloadComplete.
                    enqueuePxeGlossary(api, indexId, destPath)
                }.subscribeOn(Schedulers.io()).subscribe()
            }
            else -> return
        }
    }

    fun downloadStudyGuide(indexId: String, bookType: Int, studyGuideDestPath: String,
                                   studyGuideMediaDestPath: String, callback: ReaderManager.BooleanListener?) {
        val api = ApiClientProvider.getGlossaryApi() ?: return
        when (bookType) {
            11, 12 -> {
                Single.fromCallable {
                    // Each target is checked on its own, so an existing study-guide file does not
                    // stop the media download; in that case callback is never called.
                    if (studyGuideDestPath.fileMissing()) {
                        // Type 11 asks the reference endpoint without a language. Type 12 asks
                        // it with language "en".
                        enqueueCiteStudyGuide(api, indexId, studyGuideDestPath, callback, bookType == 11)
                    }
                    if (studyGuideMediaDestPath.fileMissing()) {
                        // Media always comes from the Cite media endpoint with language "en", even
                        // for PXE types 13 and 14, and callback reports only the study-guide
                        // request, never this one.
                        enqueueCiteMedia(api, indexId, studyGuideMediaDestPath)
                    }
                }.subscribeOn(Schedulers.io()).subscribe()
            }
            13, 14 -> {
                Single.fromCallable {
                    if (studyGuideDestPath.fileMissing()) {
                        enqueuePxeStudyGuide(api, indexId, studyGuideDestPath, callback)
                    }
                    if (studyGuideMediaDestPath.fileMissing()) {
                        enqueueCiteMedia(api, indexId, studyGuideMediaDestPath)
                    }
                }.subscribeOn(Schedulers.io()).subscribe()
            }
            else -> return
        }
    }

    private fun enqueueCiteGlossary(api: GlossaryApi, indexId: String, destPath: String, listener: DownloadListener?): Int {
        // The string "ISE-stg" is passed as-is as the first argument.
        val call = api.getCiteGlossary("ISE-stg", indexId)
        // The clone is a fresh Call for the same request, and its response is handled
        // asynchronously after this method has already returned 0.
        call.clone().enqueue(object : Callback<Glossary> {
            override fun onResponse(call: Call<Glossary>, response: Response<Glossary>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        val items = body.items
                        if (items != null && !items.isEmpty()) {
                            // Gson re-serializes the parsed model, so the file holds only the
                            // fields Glossary declares rather than the raw response text.
                            val json = Gson().toJson(body)
                            CiteBookUtils.writeFileContents(destPath, json)
                            listener?.onDownloadComplete()
                            Log.d(TAG, "Written Cite glossary response")
                        } else {
                            Log.d(TAG, "Downloaded Cite glossary response has no items")
                        }
                    }
                } else {
                    Log.e(TAG, "Error in downloading cite glossary -- errCode: " + response.code() + " message:" + response.message())
                }
            }

            // Network failures are dropped with no log line and no listener call.
            override fun onFailure(call: Call<Glossary>, t: Throwable) {}
        })
        return 0
    }

    @SuppressLint("CheckResult")
    private fun enqueueCiteStudyGuide(api: GlossaryApi, indexId: String, destPath: String,
                                      callback: ReaderManager.BooleanListener?, vpassCiteBook: Boolean): Int {
        val call = if (vpassCiteBook) {
            api.getGlossaryRef(indexId)
        } else {
            api.getGlossaryRef(indexId, "en")
        }
        call.clone().enqueue(object : Callback<StudyGuideResponse> {
            override fun onResponse(call: Call<StudyGuideResponse>, response: Response<StudyGuideResponse>) {
                // isSuccessful is not checked here; if the body is null, neither branch runs and
                // callback is never called.
                val studyGuide = response.body()
                if (studyGuide != null) {
                    val items = studyGuide.glossaryRef
                    if (items != null && !items.isEmpty()) {
                        val json = Gson().toJson(studyGuide)
                        CiteBookUtils.writeFileContents(destPath, json)
                        Log.d(TAG, "Written Cite Study guide response")
                        callback?.onToggle(true)
                    } else {
                        Log.d(TAG, "Downloaded Cite Study guide response has no glossary refs")
                        callback?.onToggle(false)
                    }
                }
            }

            // A failure reports false, the same as an empty glossaryRef list.
            override fun onFailure(call: Call<StudyGuideResponse>, t: Throwable) {callback?.onToggle(false)}
        })
        return 0
    }

    private fun enqueueCiteMedia(api: GlossaryApi, indexId: String, destPath: String) {
        val call = api.getCiteGlossaryMedia(indexId, "en")
        call.clone().enqueue(object : Callback<MediaList> {
            override fun onResponse(call: Call<MediaList>, response: Response<MediaList>) {
                // A null body gives no write, no log line and no signal, since this helper has no
                // callback.
                val mediaList = response.body()
                if (mediaList != null) {
                    val items = mediaList.mediaRef
                    if (items != null && !items.isEmpty()) {
                        val json = Gson().toJson(mediaList)
                        CiteBookUtils.writeFileContents(destPath, json)
                        Log.d(TAG, "Written Study guide media ref count response")
                    } else {
                        Log.d(TAG, "Downloaded Media data has no media refs")
                    }
                }
            }

            // Failures are ignored, so a missing media file is simply retried on the next call
            // while fileMissing() still reports true.
            override fun onFailure(call: Call<MediaList>, t: Throwable) {}
        })
    }

    private fun enqueuePxeGlossary(api: GlossaryApi, indexId: String, destPath: String): Int {
        val call = api.getPxeGlossary(indexId)
        call.clone().enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                val pxeGlossary = response.body()
                if (response.isSuccessful) {
                    // The raw JSON tree is stored through toString. A null body becomes "" and is
                    // not written, but a body of [] gives "[]", two characters, and is written.
                    val json = pxeGlossary?.toString() ?: ""
                    if (!TextUtils.isEmpty(json)) {
                        CiteBookUtils.writeFileContents(destPath,json)
                        Log.d(TAG, "Written Pxe glossary response")
                    } else {
                        Log.d(TAG, "Downloaded Pxe glossary response has no items")
                    }
                } else {
                    Log.e(TAG, "Error in downloading Pxe Glossary -- errCode: " + response.code() + " message:" + response.message())
                }
            }
            // Network failures are dropped without logging.
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {}
        })
        return 0
    }

    private fun enqueuePxeStudyGuide(api: GlossaryApi, indexId: String, destPath: String,
                                     callback: ReaderManager.BooleanListener?): Int {
        val call = api.getPxeStudyGuide(indexId)
        call.clone().enqueue(object : Callback<StudyGuideResponse> {
            override fun onResponse(call: Call<StudyGuideResponse>, response: Response<StudyGuideResponse>) {
                // Same handling as the Cite study guide: callback gets true only after the file is
                // written, false for an empty list, and nothing for a null body.
                val studyGuide = response.body()
                if (studyGuide != null) {
                    val items = studyGuide.glossaryRef
                    if (items != null && !items.isEmpty()) {
                        val json = Gson().toJson(studyGuide)
                        CiteBookUtils.writeFileContents(destPath, json)
                        Log.d(TAG, "Written PXE Study guide response")
                        callback?.onToggle(true)
                    } else {
                        Log.d(TAG, "Download PXE Study guide response has no glossary refs")
                        callback?.onToggle(false)
                    }
                }
            }

            override fun onFailure(call: Call<StudyGuideResponse>, t: Throwable) {callback?.onToggle(false)}
        })
        return 0
    }
}
