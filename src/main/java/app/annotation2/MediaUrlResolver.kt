/*
 * Maps a book-relative media reference to the page text that the reader's page-load listener
 * returns for its full path; absolute URIs pass through unchanged.
 */
package app.annotation2

import android.app.Application
import android.content.Context
import android.net.Uri
import com.melvivik.vegareader.auth.DataManager
import data.maintenance.ReaderManager
import java.io.File

class MediaUrlResolver(app: Application) {

    private var fileScheme = "file://"
    private var contentDir = "OPS/"
    private var appContext: Context? = app

    fun resolveUrl(mediaUrl: String): String {
       var resultUrl = mediaUrl
        try {
            val uri = Uri.parse(mediaUrl)
            if (!uri.isAbsolute) {
                resultUrl = appContext?.let {
                    val rootUrl = fileScheme + DataManager.bookDirPath + File.separator + contentDir
                    buildPath(rootUrl, uri.toString())
                } ?: ""
            }
        } catch (ignored: Throwable) {
        }

        return resultUrl
    }

    fun buildPath(basePath: String, endPath: String): String {
        var startPath = basePath
        val xhtmlStr = "../"
        val xhtmlDir = "xhtml/"
        // Every ../ is removed, e.g. base .../OPS/xhtml/ with ../images/a.png becomes
        // .../OPS/images/a.png.
        val replacedEndPath = endPath.replace(xhtmlStr, "")
        // A single parent reference leaves the xhtml directory
        if (endPath.split(xhtmlStr).size - 1 == 1 && startPath.endsWith(xhtmlDir)) {
            startPath = startPath.replace(xhtmlDir, "")
        }
        ReaderManager.getInstance().getPageLoadListener()?.let {
            val pageText = it.getPageText(DataManager.productId, startPath + replacedEndPath)
            if (pageText != null) {
                return pageText
            }
        }

        return ""
    }
}
