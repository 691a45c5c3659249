package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class NoteScroller(context: Context) : LinearSmoothScroller(context) {

    /**
     * Always -1, in place of whatever LinearSmoothScroller would return.
     */
    override fun getVerticalSnapPreference(): Int {
        return -1
    }

}
