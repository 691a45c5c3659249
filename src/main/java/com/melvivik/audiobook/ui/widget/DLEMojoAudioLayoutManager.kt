package com.melvivik.audiobook.ui.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * This is a custom layout manager extended from LinearLayoutManager.
 */
open class DLEMojoAudioLayoutManager(context: Context) : LinearLayoutManager(context) {
    /**
     * Always returns false, overriding the LinearLayoutManager result.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
