/*
 * Adds item navigation to RefreshCallback: launching an intent for a result and opening a page.
 */
package toc

import android.content.Intent

interface RecentNavigator : RefreshCallback {
    fun startActivityForResult(intent: Intent, resultHost: Int)
    fun openPage(pageId: String)
}
