package com.dratetia.altair.sdk.model

import android.os.Parcelable
import android.view.View
import app.content.AudioElement

/**
 * intermediate audio state which is passed between view and viewState
 */
open class AudioViewState(
    val savedSuperState: Parcelable?,
    val element: AudioElement,
    val position: Int?
): View.BaseSavedState(savedSuperState)
