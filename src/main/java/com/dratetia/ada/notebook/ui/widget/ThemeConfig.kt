package com.dratetia.ada.notebook.ui.widget

import android.graphics.Color

import pt.c_2

/**
 * Passed to imageLoader; sets Color.BLUE and 0 on the builder.
 */
internal class ThemeConfig : ot.a_2() {
    override fun e(builder: c_2.a_2) {
        with(builder) {
            D(Color.BLUE)
            C(0)
        }
    }
}
