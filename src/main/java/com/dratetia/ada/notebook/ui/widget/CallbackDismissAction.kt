/*
 * Ends loading by passing false to the notebook's listener; does nothing if none is set.
 */
package com.dratetia.ada.notebook.ui.widget

internal class CallbackDismissAction(private val notebook: MojoNotebookView) : () -> Unit {

    override fun invoke() {
        notebook.onLoadingChanged?.invoke(false)
    }
}
