package app.bookshelf

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.util5.BookShelfUtility
import app.util5.FileUtility
import app.util5.MultimediaExtractor
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.request.target.CustomTarget
import com.google.gson.Gson
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.hotspot.model.Hotspot
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.io.FileOutputStream
import timber.log.Timber

class BookShelfViewModel(application: Application) : AndroidViewModel(application) {

     /**
      * Starts work in viewModelScope, so the loop and any callbacks still pending are cancelled
      * when the ViewModel is cleared.
      */
     private fun downloadHotspotImages(hotspots: List<Hotspot>, bookFolder: String,  headers: Headers){
        viewModelScope.launch {
            // A set, so an image URL used by several hotspot entries is requested and written only
            // once.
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

                // URLs that normalize to an empty string are skipped.
                if (fullUrl.isNotEmpty()) {
                    val fileName = MultimediaExtractor().deriveFileName(fullUrl, null, null)
                    val filePath = MultimediaExtractor().getHotspotFilePath(bookFolder, fileName)
                    // Wraps the URL so that the caller's headers are sent with every image
                    // request.
                    val skia2Url = GlideUrl(fullUrl, headers)

                    // The application context ties the load to the app's lifetime, not to a
                    // screen's lifetime.
                    Glide.with(context.applicationContext)   // i.e => Glide.with(applicationContext)
                        .asBitmap()
                        .load(skia2Url)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                            ) {
                                try {
                                    val fos = FileOutputStream(filePath)
                                    // PNG is lossless, so the quality value 50 is ignored.
                                    resource.compress(Bitmap.CompressFormat.PNG, 50, fos)
                                    fos.close()
                                } catch (ex: Exception) {
                                    Timber.tag("downloadHotspotImages")
                                        .e(ex)
                                }
                            }

                            // Nothing to release here, because the bitmap is only used inside
                            // onResourceReady.
                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }
            }
        }

    }


    suspend fun postDownload(data: BookShelfEntity?) {
        // Does nothing unless the book is a PDF, has a non-blank bookId and a non-empty indexId,
        // and has no glossary stored yet.
        if (data != null && !data.bookId.isBlank() && data.contentType.equals(
                "pdf",
                true
            ) && !data.indexId.isNullOrEmpty() &&
                    !BookShelfUtility().hasGlossary(context, data.bookId))
        {
            val app = getApplication<Application>()

            // coroutineScope makes the caller wait for both fetches. If either fetch fails, the
            // other is cancelled and the error propagates.
            coroutineScope {
                val glosValue = async {
                    callFetchGlossaryData(data.indexId)
                }


                val hotVal = async {
                    fetchHotspots(data.resBookId)
                }


                // Both fetches are already running, so the order of these awaits does not change
                // total time.
                val hotVal2 = hotVal.await()
                var glovVal2 = glosValue.await()

                val hotSpots = buildHotspotData(hotVal2, glovVal2, data.role)

                // A null or empty result writes no file and downloads no resources.
                if (hotSpots != null && hotSpots.isNotEmpty()) {
                    val bookFolderPath: String = BookShelfUtility()
                        .getBookFolderPath(app, data.bookId)
                    val targetPath = "$bookFolderPath/PrismHotspotGlossary.json"

                    FileUtility().writeToFile2(
                        targetPath, Gson()
                            .toJson(hotSpots)
                    )

                    // Runs after the JSON is written, so the file exists even if resource
                    // downloads fail.
                    callDownloadHotspotResources(bookFolderPath, hotSpots)
                }

            }


        }
    }

}
