package app.util5

import android.content.Context
import app.network.Resource
import com.dratetia.aqua.auth.model.CdnResponse
import java.io.File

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

    /** The folder of a downloaded title's files (filesDir/vegareader/<bookId>), created if missing. */
    fun getBookFolderPath(context: Context, bookId: String): String =
        File(File(context.filesDir, "vegareader"), bookId).apply { mkdirs() }.absolutePath

    /** Deletes a downloaded title's files. */
    fun deleteBookFiles(context: Context, bookId: String) {
        File(getBookFolderPath(context, bookId)).deleteRecursively()
    }

    companion object {
        const val PREFERENCES = "com.dratetia.aqua.cdn.pref"
        private const val KEY_NAME = "CdnTokenName"
        private const val KEY_VALUE = "CdnTokenValue"
    }
}
