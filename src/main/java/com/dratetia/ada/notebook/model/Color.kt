/*
 * Sealed, parcelable set of highlight colors: each named object holds a theme attribute id from
 * R.attr rather than a resolved color, while Custom wraps any Int and None holds 0.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcelable
import com.dratetia.ada.notebook.R
import kotlinx.parcelize.Parcelize

sealed class Color(open val color: Int) : Parcelable {

    @Parcelize
    data class Custom(override val color: Int) : Color(color)

    /**
     * None never equals Custom(0), because the data class equality of Custom also checks the type.
     */
    @Parcelize
    object None : Color(0)

    @Parcelize
    object Blue : Color(R.attr.notebookHighlightBlueColor)

    @Parcelize
    object Green : Color(R.attr.notebookHighlightGreen)

    @Parcelize
    object Pink : Color(R.attr.notebookHighlightPink)

    @Parcelize
    object Yellow : Color(R.attr.notebookHighlightYellow)

    @Parcelize
    object DarkGreen : Color(R.attr.notebookStripHighlightGreen)

    @Parcelize
    object DarkYellow : Color(R.attr.notebookWidgetDarkHighlightYellowColor)

    @Parcelize
    object DarkPink : Color(R.attr.notebookStripHighlightPink)

    @Parcelize
    object DarkBlue : Color(R.attr.notebookHighDarkBlueColor)
}
