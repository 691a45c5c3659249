/*
 * When invoked, calls the notebook's loading listener, if set, with false.
 */
package com.dratetia.ada.notebook.ui.widget

internal class CallbackCancelAction(private val notebook: MojoNotebookView) : () -> Unit {

    override fun invoke() {
        notebook.onLoadingChanged?.invoke(false)
    }
}
