/*
 * Gives Picasso a UrlConnectionDownloader whose openConnection returns the parent's
 * HttpURLConnection for the URI without changes.
 */
package app.picasso

import android.content.Context
import android.net.Uri
import com.squareup.picasso.UrlConnectionDownloader
import java.io.IOException
import java.net.HttpURLConnection

class PicassoDownloader(context: Context) : UrlConnectionDownloader(context) {
    @Throws(IOException::class)
    override fun openConnection(path: Uri): HttpURLConnection {
        val connection = super.openConnection(path)
        return connection
    }
}
