/*
 * Listener for the contents panel: refresh, intent launching, expand toggling, page opening.
 */
package toc

import android.content.Intent

interface TocListener: RefreshCallback {

    fun launchIntent(intent: Intent, requestCode: Int)



    fun toggleExpand()

    fun openPage()
}
