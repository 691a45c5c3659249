/*
 * Declares a refresh callback that can also launch an intent with a request code.
 */
package toc

import android.content.Intent

interface IntentLauncher : RefreshCallback {
    fun launchIntent(intent: Intent, requestCode: Int)
}
