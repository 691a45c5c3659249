package com.melvivik.audiobook.ui.widget

import android.content.Context
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.playback2.PlaybackSpeed

class DLEMojoAudioPlaylistView {

    private class SpeedChangeHandler(
        private val settingsView: DLEMojoAudioSettingsView,
        private val playlistView: DLEMojoAudioPlaylistView,
    ) : (Boolean, Boolean, PlaybackSpeed) -> Unit {
        /**
         * Hides the settings view before forwarding the arguments unchanged, then shows and
         * refreshes the header; if no onSeekCallback is set, only the view changes happen.
         */
        override fun invoke(p1: Boolean, p2: Boolean, speed: PlaybackSpeed) {
            settingsView.visibility = View.GONE
            playlistView.onSeekCallback?.invoke(p1, p2, speed)
            playlistView.playerHeader.visibility = View.VISIBLE
            playlistView.playerHeader.refresh()
        }
    }

    class AccessibilityActionsDelegate : AccessibilityDelegateCompat() {

        override fun onInitializeAccessibilityNodeInfo(
            v: View,
            info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(v, info)
            // Both calls run after super so the default node setup happens first.
            info.c0(null)
            info.d0(null)
        }
    }

    /**
     * This is a custom layout manager extended from LinearLayoutManager.
     */
    class ScrollingLayoutManager(context: Context?) : LinearLayoutManager(context) {
        /**
         * This and NonScrollingLayoutManager differ only in whether w() returns true or false.
         */
        override fun w(): Boolean {
            return true
        }
    }

    class NonScrollingLayoutManager(context: Context?) : LinearLayoutManager(context) {

        override fun w(): Boolean = false
    }
}
