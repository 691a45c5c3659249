/*
 * Syncs a book's last reading position between a local BookHistory record and a remote service
 * reached through Retrofit. fetchHistory asks for one book's location and turns the first returned
 * entry into a BookHistory. saveHistory turns a BookHistory into a UserLastLocation, then updates
 * the remote record when it already has an id, or creates one and returns the new id. One local
 * record maps to up to three remote entries, "read", "audio" and "study". Audio offsets are
 * seconds strings remotely and milliseconds locally, and audio ids are stored locally as
 * "id::index". Calls run synchronously through execute(), so they block the calling thread.
 */
package app.glossary3

import android.content.Context
import android.text.TextUtils

import com.melvivik.vegareader.api.BookHistoryApi
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.model.GetUserLocationRequestPayload
import com.melvivik.vegareader.model.Location
import com.melvivik.vegareader.model.UserLastLocation
import com.melvivik.vegareader.model.UserLastLocationResponsePayload

import app.config.SyncConfigurator

import java.io.IOException

import kotlin.math.roundToLong

import app.annotation2.AppConfig
import app.annotation2.CiteBookUtils

/**
 * Keeps no state between calls; each call reads AppConfig and DataManager at that moment.
 */
object LastLocationSync {

    private val TAG = LastLocationSync::class.java.simpleName

    /**
     * Returns null when bookId is empty, when no content base URL is set, when the response fails
     * or has no body, and on any exception.
     */
    fun fetchHistory(context: Context, bookId: String, courseId: String?): BookHistory? {

        if (TextUtils.isEmpty(bookId)) {
            return null
        }

        val contentBaseUrl = AppConfig.contentBaseUrl
        if (!TextUtils.isEmpty(contentBaseUrl)) {
            // A new Retrofit instance is built on each call; the non-null assertion relies on the
            // emptiness check just above.
            val retrofitForRealmData = CiteBookUtils.createRetrofitWithPool(context, AppConfig.contentBaseUrl!!)
            val bookHistoryApi = retrofitForRealmData.create(BookHistoryApi::class.java)

            // The request carries a list holding just the one book id.
            val payload = GetUserLocationRequestPayload(mutableListOf(bookId))
            val caller = bookHistoryApi.getUserLastLocation("RUMBA", payload)
            try {
                val response = caller.execute()
                if (response.isSuccessful) {
                    val responseBody = response.body()

                    if (responseBody != null) {
                        return payloadToHistory(responseBody)
                    }
                }
            } catch (e: Exception) {
                // Any exception is printed and the method falls through to return null.
                e.printStackTrace()
            }
        }

        return null
    }

    /**
     * Returns null when the response has no user locations. Within the chosen entry, a later
     * location with the same activity overwrites an earlier one, and unknown activities are
     * ignored.
     */
    private fun payloadToHistory(r: UserLastLocationResponsePayload) : BookHistory? {
        if (!r.userLocation.isEmpty()) {
            val history = BookHistory()
            // only the first location object of the response is used
            val u = r.userLocation[0]
            history.lastAccessTime = u.updatedTime ?: 0L
            history.productId = u.bookId
            history.courseId = u.courseId
            // The user id comes from the current configuration, not from the response.
            history.userID = SyncConfigurator.getValue(DataManager.entitlementSource)

            history.userLastLocationId = u.id
            history.lastActivity = u.lastActivity

            u.locations?.forEach { l ->
                when (l.activity) {
                    "read" -> {
                        history.chapterUrl = l.id ?: ""
                        history.chapterName = l.displayTitle
                        history.yPosition = l.offset
                        history.readUpdatedTime = l.updatedTime ?: 0L
                    }
                    "audio" -> {
                        // The offset is read as seconds and rounded to milliseconds, so "12.5"
                        // becomes 12500. A missing or non-numeric offset gives 0.
                        val duration = if (l.offset?.toDoubleOrNull() != null)
                            (1000 * l.offset!!.toDouble()).roundToLong()
                        else
                            0L

                        history.audioOffset = duration

                        // A non-numeric or negative index becomes 0, so "-2" gives 0 and "3" gives
                        // 3.
                        val audioIndex: Int =
                            if (l.audioIndex?.toIntOrNull() != null && java.lang.Integer.parseInt(l.audioIndex) >= 0)
                                java.lang.Integer.parseInt(l.audioIndex)
                            else
                                0

                        var audioId = l.id
                        // An id that already holds "::" is kept unchanged; otherwise the index is
                        // appended, so "track" with index 3 becomes "track::3". A missing or empty
                        // id gives "".
                        if (audioId == null || !audioId.contains("::")) {
                            audioId =
                                if (TextUtils.isEmpty(l.id))
                                    ""
                                else
                                    l.id + "::" + audioIndex
                        }
                        history.audioUrn = audioId
                        history.audioTitle = l.displayTitle
                        history.audioUpdatedTime = l.updatedTime ?: 0L
                    }
                    "study" -> {
                        history.deckId = l.id
                        history.deckTitle = l.displayTitle
                        history.studyUpdatedTime = l.updatedTime ?: 0L
                    }
                }
            }
            return history
        }
        return null
    }

    /**
     * Returns the remote location id, or "" when no base URL is set, nothing could be built, or
     * the create call gave no id. On the update path it returns the local userLastLocationId
     * whatever the PUT returned.
     */
    fun saveHistory(context: Context, bookHistory: BookHistory): String {
        var locationId : String? = null

        val contentBaseUrl = AppConfig.contentBaseUrl
        if (!TextUtils.isEmpty(contentBaseUrl)) {
            val retrofitForRealmData = CiteBookUtils.createRetrofitWithPool(context, AppConfig.contentBaseUrl!!)
            val bookHistoryApi = retrofitForRealmData.create(BookHistoryApi::class.java)
            val location = toUserLastLocation(bookHistory)
            if (location != null) {
                // location.id went through nullIfBlank, so an id made only of spaces counts as
                // absent and leads to a create.
                locationId = if (!TextUtils.isEmpty(location.id)) {
                    updateRemoteLocation(bookHistoryApi, location)
                    bookHistory.userLastLocationId
                } else {
                    createRemoteLocation(bookHistoryApi, location)
                }
            }
        }

        return locationId ?: ""
    }

    /**
     * Builds the remote form of a BookHistory. The "read" entry is always added; "audio" is added
     * only when audioUrn is non-empty, and "study" only when deckId is non-empty.
     */
    fun toUserLastLocation(bookHistory: BookHistory): UserLastLocation? {

        val lastLocation = UserLastLocation()
        val locations = mutableListOf<Location>()

        lastLocation.id = nullIfBlank(bookHistory.userLastLocationId)
        lastLocation.userId = SyncConfigurator.getValue(DataManager.entitlementSource)
        lastLocation.bookId = bookHistory.productId
        lastLocation.courseId = nullIfBlank(bookHistory.courseId)
        lastLocation.tenantId = DataManager.tenantId
        lastLocation.tenantKey = DataManager.tenantKey
        // The record's own timestamp is always the current epoch milliseconds as a decimal string.
        lastLocation.updatedTime = java.lang.Long.toString(System.currentTimeMillis())
        lastLocation.lastActivity =
                if (!TextUtils.isEmpty(bookHistory.lastActivity))
                    bookHistory.lastActivity
                else
                    "read"

        val location = Location()
        location.activity = "read"
        location.type = "page"
        location.offset = nullIfBlank(bookHistory.yPosition)
        location.displayTitle = nullIfBlank(bookHistory.chapterName)
        location.updatedTime =
                if (bookHistory.readUpdatedTime != -1L)
                    java.lang.Long.toString(bookHistory.readUpdatedTime)
                else
                    java.lang.Long.toString(System.currentTimeMillis())
        location.id = bookHistory.chapterUrl
        location.audioIndex = null

        locations.add(location)

        if (!TextUtils.isEmpty(bookHistory.audioUrn)) {
            val audioLocation = Location()
            audioLocation.activity = "audio"
            audioLocation.type = "audioUrn"

            // Milliseconds become a seconds string through float division, so 12500 is sent as
            // "12.5".
            audioLocation.offset = (bookHistory.audioOffset / 1000.0f).toString()
            audioLocation.duration = (bookHistory.audioDuration / 1000.0f).toString()
            audioLocation.displayTitle = nullIfBlank(bookHistory.audioTitle)
            audioLocation.updatedTime =
                    if (bookHistory.audioUpdatedTime != -1L)
                        java.lang.Long.toString(bookHistory.audioUpdatedTime)
                    else
                        java.lang.Long.toString(System.currentTimeMillis())
            val audioUrn : String = bookHistory.audioUrn!!

            // "track::3" splits into id "track" and index "3"; "track" alone gives index "0", and
            // so does "track::abc", with id "track".
            val audioURNParts = audioUrn.split("::")
            val audioIndex: String = if (audioUrn.contains("::") && audioURNParts.size > 1 && audioURNParts[1].toIntOrNull() != null) audioURNParts[1] else "0"
            val id = audioURNParts[0]
            audioLocation.audioIndex = audioIndex
            audioLocation.id = id

            locations.add(audioLocation)
        }

        if (!TextUtils.isEmpty(bookHistory.deckId)) {
            val gynLocation = Location()
            gynLocation.activity = "study"
            gynLocation.type = "deck"
            gynLocation.displayTitle = nullIfBlank(bookHistory.deckTitle)
            gynLocation.updatedTime =
                    if (bookHistory.studyUpdatedTime != -1L)
                        java.lang.Long.toString(bookHistory.studyUpdatedTime)
                    else
                        java.lang.Long.toString(System.currentTimeMillis())
            // The check above already ensures deckId is non-empty here.
            gynLocation.id = bookHistory.deckId ?: ""
            gynLocation.audioIndex = null

            locations.add(gynLocation)
        }

        lastLocation.locations = locations

        if (locations.isEmpty()) return null

        return lastLocation

    }

    /**
     * Sends a PUT with the filtered source and discards the body. Only IOException is caught, so
     * other exceptions reach saveHistory's caller.
     */
    private fun updateRemoteLocation(bookHistoryApi: BookHistoryApi, userLastLocation: UserLastLocation) {
        val bookhistoryPutCall = bookHistoryApi.updateUserLastLocation(validSource(DataManager.entitlementSource),userLastLocation)
        try {
            bookhistoryPutCall.execute().body()
        } catch (exc: IOException) {
            exc.printStackTrace()
        }

    }

    //returns resource ID
    private fun createRemoteLocation(bookHistoryApi: BookHistoryApi, userLastLocation: UserLastLocation): String? {
        // Returns the id from the response body. It returns null when the response fails, the body
        // is null, or an IOException occurs.
        val bookhistoryPostCall = bookHistoryApi.createUserLastLocation(validSource(DataManager.entitlementSource),userLastLocation)
        try {
            val response = bookhistoryPostCall.execute()
            if (response.isSuccessful) {
                val userLastLocationResponse = response.body()
                val locationId = userLastLocationResponse?.id
                return locationId
            }
        } catch (exc: IOException) {
            exc.printStackTrace()
        }
        return null
    }

    //null-ifies strings that are empty or consist of whitespace only
    private fun nullIfBlank(value : String?) : String? {
        if (value == null || value.isEmpty())
            return null
        if (value.isBlank())
            return null
        // Non-blank values come back untrimmed, so " a " stays " a ".
        return value
    }

    // passes on only the sources "RUMBA" and "SMS-Canada", any other source becomes null
    fun validSource(source : String?) : String? {
        // The match is a case-insensitive substring test, so "rumba-prod" passes unchanged in its
        // original case. A null source is returned as null.
        if (source == null || (source.contains("RUMBA", ignoreCase = true) || (source.contains("SMS-Canada", ignoreCase = true))))
            return source
        else
            return null
    }

    /**
     * Copies a remote location into an existing BookHistory and reverses toUserLastLocation.
     * Timestamps arrive as strings and are parsed. Fields for activities missing from the list
     * keep their old values.
     */
    fun fillHistory(userLastLocation: UserLastLocation, bookHistory: BookHistory) {
            // A missing or unparsable timestamp becomes 0.
            bookHistory.lastAccessTime = userLastLocation.updatedTime?.toLongOrNull() ?: 0L
            bookHistory.productId = userLastLocation.bookId
            bookHistory.courseId = userLastLocation.courseId
            bookHistory.userID = SyncConfigurator.getValue(DataManager.entitlementSource)

            bookHistory.userLastLocationId = userLastLocation.id
            bookHistory.lastActivity = userLastLocation.lastActivity

            userLastLocation.locations?.forEach { l ->
                when (l.activity) {
                    "read" -> {
                        bookHistory.chapterUrl = l.id ?: ""
                        bookHistory.chapterName = l.displayTitle
                        bookHistory.yPosition = l.offset
                        bookHistory.readUpdatedTime = l.updatedTime?.toLongOrNull() ?: 0L
                    }
                    "audio" -> {
                        // Seconds become rounded milliseconds, so "12.5" gives 12500; a missing or
                        // non-numeric offset gives 0.
                        val offset =
                            if (l.offset?.toDoubleOrNull() != null)
                                (1000 * l.offset!!.toDouble()).roundToLong()
                            else
                                0L

                        bookHistory.audioOffset = offset

                        // The duration uses the same conversion, so "300.25" gives 300250.
                        val duration =
                            if (l.duration?.toDoubleOrNull() != null)
                                (1000 * l.duration!!.toDouble()).roundToLong()
                            else
                                0L

                        bookHistory.audioDuration = duration

                        // As when fetching, a non-numeric or negative index falls back to 0 before
                        // it is appended to an id without "::".
                        val audioIndex: Int =
                            if (l.audioIndex?.toIntOrNull() != null && l.audioIndex!!.toInt() >= 0)
                                l.audioIndex!!.toInt()
                            else
                                0

                        var audioId = l.id
                        if (audioId == null || !audioId.contains("::")) {
                            audioId =
                                if (TextUtils.isEmpty(l.id))
                                    ""
                                else
                                    l.id + "::" + audioIndex
                        }
                        bookHistory.audioUrn = audioId
                        bookHistory.audioTitle = l.displayTitle
                        bookHistory.audioUpdatedTime = l.updatedTime?.toLongOrNull() ?: 0L
                    }
                    "study" -> {
                        bookHistory.deckId = l.id
                        bookHistory.deckTitle = l.displayTitle
                        bookHistory.studyUpdatedTime = l.updatedTime?.toLongOrNull() ?: 0L
                    }
                }
            }

    }


}
