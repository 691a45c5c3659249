package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * LinearLayoutManager whose only change is that supportsPredictiveItemAnimations always answers false.
 */
class MojoAudioLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
