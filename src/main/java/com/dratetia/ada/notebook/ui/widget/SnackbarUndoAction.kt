package com.dratetia.ada.notebook.ui.widget

import com.google.android.material.snackbar.Snackbar

internal class SnackbarUndoAction(private val snackbar: Snackbar, private val notebook: MojoNotebookView) : () -> Unit {

    override fun invoke() {
        // Same steps as the dismiss and retry actions: snackbar.dismiss(), then end loading.
        snackbar.dismiss()
        notebook.onLoadingChanged?.invoke(false)
    }
}
