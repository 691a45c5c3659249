/*
 * Passes media button intents to the androidx MediaButtonReceiver. When that base receiver throws
 * IllegalStateException, it logs the message at debug level instead of rethrowing.
 */
package com.melvivik.audiobook.media.notification

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.media.session.MediaButtonReceiver

class CustomMediaButtonReceiver : MediaButtonReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    try {
      super.onReceive(context, intent)
    } catch (e: IllegalStateException) {
      e.message?.run { Log.d(CustomMediaButtonReceiver::class.java.name, this) }
    }
  }

  companion object
}
