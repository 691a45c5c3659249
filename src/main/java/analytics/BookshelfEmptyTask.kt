/*
 * Logs a bookshelf_empty event naming the bookshelf screen and the current profile's identity id
 * and IdP name; with no try/catch here, exceptions reach the caller.
 */
package analytics

import android.os.Bundle
import hk.AnalyticsBase

/**
 * Execute Bookshelf empty analytics task
 */
internal fun AnalyticsBase.bookshelfEmptyTask() {
    val bundle = Bundle().apply {
        putString("screen_name", DashboardScreen.BOOKSHELF.value)
        val account = userManager?.getCurrentProfile()
        putString("account_id", account?.identityId)
        putString("user_idtype", account?.idpName)
    }
    firebaseAnalytics?.logEvent("bookshelf_empty", bundle)
}
