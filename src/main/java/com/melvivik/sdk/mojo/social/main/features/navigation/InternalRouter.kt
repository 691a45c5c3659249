/*
 * Launches an Android Intent for callers that hold no Context.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation

import android.content.Intent

internal interface InternalRouter {
    fun openIntent(intent: Intent)
}
