/*
 * Gives screens access to recent-history rows through AnnotationRepository, either observed as
 * LiveData or read once, and deletes them by id. getPageIdForType resolves a row's page identifier
 * by location code, mirroring the annotation page lookup.
 */
package app.reader2

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.annotation3.AnnotationRepository
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.RecentHistory

class RecentHistoryViewModel(vegaReaderDataRepository: AnnotationRepository) : ViewModel() {

    private val repository = vegaReaderDataRepository

    fun getRecentHistory(productId: String): LiveData<List<RecentHistory>> {
        return repository.observeRecentHistory(productId)
    }

    fun getRecentHistoryList(productId: String): List<RecentHistory>? {
        return repository.getRecentHistoryList(productId)
    }

    fun deleteRecentHistory(deletedIds: List<String>) {
        repository.deleteRecentHistory(deletedIds)
    }

    fun getLastPageId(rowId: String?): String? {
        // A null rowId is looked up as an empty string.
        val recentHistory = repository.getRecentHistoryByRowId(rowId ?: "")
        return recentHistory?.pageId
    }

    fun getPageIdForType(rowId: String?, location: Int): String? {
        var userAnnotationPageId: String? = null
        val recentHistory = repository.getRecentHistoryByRowId(rowId ?: "")
        when (location) {
            10 -> {
                // A digit-only pageNumber is shown one higher, e.g. "9" gives "10". An empty
                // string passes isDigitsOnly but fails toIntOrNull, as does a value beyond Int
                // range, so both fall back to pageId.
                userAnnotationPageId = if (recentHistory != null && recentHistory.pageNumber != null
                    && TextUtils.isDigitsOnly(recentHistory.pageNumber)
                ) {
                    recentHistory.pageNumber?.toIntOrNull()?.let {
                        (it + 1).toString()
                    } ?: recentHistory.pageId
                } else {
                    recentHistory?.pageId
                }
            }
            11 -> {
                // Under the legacy flag a digit-only pageId is shifted by one, and an overflow in
                // toInt yields "0"; in every other case the result is pageId, or "0" when it is
                // missing.
                if (DataManager.isLegacyAnnotation) {
                    if (recentHistory != null && recentHistory.pageId != null && TextUtils.isDigitsOnly(recentHistory.pageId)) {
                        try {
                            userAnnotationPageId = ((recentHistory.pageId ?: "0").toInt() + 1).toString()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            userAnnotationPageId = "0"
                        }
                    } else {
                        userAnnotationPageId = recentHistory?.pageId ?: "0"
                    }
                } else {
                    userAnnotationPageId = recentHistory?.pageId ?: "0"
                }
            }
            else -> {
                // Other locations return pageId as stored, or null when there is no row.
                recentHistory?.let {
                    userAnnotationPageId = it.pageId
                }
            }
        }
        return userAnnotationPageId
    }
}
