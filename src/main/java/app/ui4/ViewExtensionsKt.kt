/*
 * Small View visibility helpers, and a guard that runs a block only for collections that are
 * non-null and non-empty.
 */
package app.ui4

import android.view.View

fun <E, T : Collection<E>?> T.runIfNotEmpty(func: ((T) -> Unit)) {
    if (this != null && !this.isEmpty()) func.invoke(this)
}

fun View.hideView() {
    visibility = View.GONE
}

fun View.makeInvisible(){
    visibility = View.INVISIBLE
}

fun View.showView() {
    visibility = View.VISIBLE
}
