package app.flashcard2

import android.content.Context
import java.io.IOException

/**
 * Reads a stylesheet shipped in the app's assets. A missing asset gives an empty stylesheet, so the
 * card still renders with the web view's defaults.
 */
object StylesheetLoader {
    fun read(context: Context, path: String): String =
        try {
            context.assets.open(path).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            ""
        }
}
