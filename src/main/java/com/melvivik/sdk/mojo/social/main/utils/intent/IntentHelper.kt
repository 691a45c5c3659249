package com.melvivik.sdk.mojo.social.main.utils.intent

import android.content.Intent
import java.io.File

/**
 * Builds intents that hand the SDK's files to other apps.
 */
interface IntentHelper {
    /** A view intent for file, readable by the app that opens it. */
    fun getFileIntent(file: File, mime: String): Intent

    /** Whether some installed app can handle intent. */
    fun isIntentSafe(intent: Intent): Boolean
}
