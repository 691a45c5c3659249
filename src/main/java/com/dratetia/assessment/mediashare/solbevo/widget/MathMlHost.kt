/*
 * Lets a view expose a MathMlRenderDelegate and pass content lists, with a context, straight to
 * it.
 */
package com.dratetia.assessment.mediashare.solbevo.widget

import android.content.Context
import com.dratetia.assessment.mediashare.solbevo.data.Content

interface MathMlHost {
    fun setContents(contents: List<Content>?, ctx: Context) {
        delegate.setContent(contents, ctx)
    }

    val delegate: MathMlRenderDelegate
}
