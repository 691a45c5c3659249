/*
 * Logs an extra_content event for a bookshelf entry and the action the user took. It puts book
 * fields, platform code, network type, shared timestamps and user profile fields into one Bundle.
 * Exceptions are caught and logged through Timber rather than thrown.
 */
package analytics

import android.os.Bundle
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import hk.AnalyticsBase
import timber.log.Timber

/**
 * Execute extra content analytics task
 * @param bookBean BookShelfEntity
 * @param actionType String
 */
internal fun AnalyticsBase.extraContentTask(
    bookBean: BookShelfEntity,
    actionType: String
) {
    try {
        val itemAnalytics = Bundle().apply {
            putString("product_title", bookBean.title)
            putString("product_id", bookBean.code)
            putString("book_type", bookBean.courseType)
            putString("course_id", bookBean.courseId)
            putString("product_model", bookBean.courseType)
            putString("global_book_id", bookBean.indexId)
            // A null business model code is recorded as "NA", so the key never holds null.
            putString("business_model_code", bookBean.businessModelCode ?: "NA")
            putString("product_platform_code", productPlatformCode)
            putString("network_type", networkType)
            putString("action_type", actionType)
            addTimestampsFor(this)
            addUserProfileInfoFor(this)
        }
        firebaseAnalytics?.logEvent("extra_content", itemAnalytics)
    } catch (e: Exception) {
        Timber.tag("FET#BookNotAvailable").e(e)
    }
}
