package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import androidx.recyclerview.widget.p_2

class NoteScroller(context: Context) : p_2(context) {

    /**
     * Always -1, in place of whatever p_2 would return.
     */
    override fun B(): Int {
        return -1
    }

}
