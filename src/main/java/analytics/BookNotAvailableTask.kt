/*
 * Logs a book_notavailable_mobile event for one bookshelf entry. It copies the entry's identifying
 * fields into a Bundle, adds the shared timestamp, account and app fields through the base
 * helpers, and passes the bundle to Firebase Analytics. Any exception thrown while building or
 * logging is caught and written to Timber, so it never reaches the caller.
 */
package analytics

import android.os.Bundle
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import hk.AnalyticsBase
import timber.log.Timber

/**
 * Execute book not available analytics task
 * @param bookBean BookShelfEntity
 */
internal fun AnalyticsBase.bookNotAvailableTask(bookBean: BookShelfEntity) {
    try {
        val itemAnalytics = Bundle().apply {
            putString("product_title", bookBean.title)
            putString("product_id", bookBean.code)
            putString("author_name", bookBean.author)
            putString("book_type", bookBean.courseType)
            putString("course_id", bookBean.courseId)
            putString("global_book_id", bookBean.indexId)
            putString("product_model", bookBean.courseType)
            // A null business model code falls back to "NA" and, below, a null role falls back to
            // "Learner", so both keys always hold a string.
            putString("business_model_code", bookBean.businessModelCode ?: "NA")
            putString("product_platform_code", productPlatformCode)
            putString("unload_cause_by_code", bookBean.role ?: "Learner")
            addTimestampsFor(this)
            addAccountAndAppInfoFor(this)
        }
        firebaseAnalytics?.logEvent("book_notavailable_mobile", itemAnalytics)
    } catch (e: Exception) {
        Timber.tag("FET#BookNotAvailable").e(e)
    }
}
