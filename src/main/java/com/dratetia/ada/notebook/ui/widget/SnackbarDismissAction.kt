package com.dratetia.ada.notebook.ui.widget

import com.google.android.material.snackbar.Snackbar

internal class SnackbarDismissAction(private val snackbar: Snackbar, private val notebook: MojoNotebookView) : () -> Unit {

    override fun invoke() {
        snackbar.dismiss()
        // Runs after snackbar.dismiss(), so loading ends each time this fires.
        notebook.onLoadingChanged?.invoke(false)
    }
}
