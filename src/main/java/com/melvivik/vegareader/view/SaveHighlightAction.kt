package com.melvivik.vegareader.view

import android.text.TextUtils
import com.melvivik.android.vegareader.model.Highlight

/**
 * Uses the selected highlight if it has a paragraph ID, otherwise the captured one.
 * Without a paragraph ID it creates a social post, otherwise it hands the
 * highlight to onAnnotationDeleted.
 */
internal class SaveHighlightAction(
    private val activity: VegaReaderActivity,
    private val targetHighlight: Highlight?
) : Function0<Unit> {
    fun saveHighlight() {
        // The selection wins only when its paragraph ID is non-null and non-empty. A null
        // selection or a null ID falls back to targetHighlight.
        val highlight = if (activity.getViewModel().getSelectedHighlight2()?.paragraphId?.isEmpty() == false)
            activity.getViewModel().getSelectedHighlight2()
        else
            targetHighlight

        // isEmpty is also true for null, so a null highlight goes to
        // createSocialPostFromHighlight.
        if (TextUtils.isEmpty(highlight?.paragraphId)) {
            activity.getViewModel().createSocialPostFromHighlight(highlight)
        } else {
            highlight?.let { activity.getViewModel().onAnnotationDeleted(it) }
        }
    }
    override fun invoke(): Unit = saveHighlight()
}
