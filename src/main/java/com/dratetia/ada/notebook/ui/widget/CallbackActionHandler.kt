/*
 * Tells the notebook's loading listener, if one is set, that loading has ended.
 */
package com.dratetia.ada.notebook.ui.widget

internal class CallbackActionHandler(private val notebook: MojoNotebookView) : () -> Unit {

    override fun invoke() {
        notebook.onLoadingChanged?.invoke(false)
    }
}
