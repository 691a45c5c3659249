/*
 * Restores the reader's saved audio position from book history. Then, unless the audio player is
 * OFF, it builds the audio playlist, publishes it on the UI thread and can select audio in the
 * feature bar.
 */
package com.melvivik.vegareader.view

import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.model.AudioPlayerType
import data.maintenance.ReaderManager

internal fun loadAudioPlaylist(
    history: BookHistory?,
    activity: VegaReaderActivity,
    setSelection: Boolean,
) {
    // A null history passes null for all three values.
    ReaderManager.getOrCreateInstance().setAudioState(
        history?.audioUrn,
        history?.audioOffset,
        history?.audioDuration,
    )

    val audioData: DLEAudioPlaylistData? =
        if (DataManager.isAudioPlayerEnable == AudioPlayerType.OFF) {
            null
        } else {
            VegaReaderActivity.getViewModel(activity)
                .buildAudioPlaylist(DataManager.indexId)
        }

    if (audioData != null) {
        // The value write and the view lookup are posted through runOnUiThread, so they run on the
        // main thread even when this function is called from another thread.
        activity.runOnUiThread {
            VegaReaderActivity.getViewModel(activity)
                .audioPlaylist.value = audioData
            // Audio is selected only when the caller asks for it, no feature is selected yet
            // (index -1) and the activity is not in its initialized state.
            if (setSelection && VegaReaderActivity.getSelectionIndex(activity) == -1 && !VegaReaderActivity.isInitializedState(activity)) {
                activity.findViewById<FeatureBar>(R.id.featureBar)?.selectAudio()
            }
        }
    }
}
