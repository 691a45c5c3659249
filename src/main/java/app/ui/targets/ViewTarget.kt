/*
 * A DrawableTarget that can also return a View of type T.
 */
package app.ui.targets

import android.view.View

interface ViewTarget<out T: View> : DrawableTarget {

    fun getView(): T

}
