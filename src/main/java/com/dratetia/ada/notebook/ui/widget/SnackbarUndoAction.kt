package com.dratetia.ada.notebook.ui.widget

import com.google.android.material.snackbar.Snackbar

internal class SnackbarUndoAction(private val snackbar: Snackbar, private val notebook: MojoNotebookView) : () -> Unit {

    override fun invoke() {
        // Same steps as the dismiss and retry actions: snackbar.t(), then end loading.
        snackbar.t()
        notebook.loadingCallback?.invoke(false)
    }
}
