/*
 * Contract for panel events: expansion, closing, internal links and audio taps.
 */
package com.dratetia.resource.ui2

import android.content.Intent

interface ResourceCallback {
    fun onExpandStateChanged(expanded:Boolean = false)
    fun onClose()
    fun onInternalLinkTapped(intent: Intent)
    fun onAudioTapped(intent: Intent)
}
