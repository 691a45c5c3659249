package com.dratetia.ada.notebook.ui.widget

import com.google.android.material.snackbar.Snackbar

internal class SnackbarRetryAction(private val snackbar: Snackbar, private val notebook: MojoNotebookView) : () -> Unit {

    override fun invoke() {
        // Only snackbar.t() and the loading reset run; no other notebook state changes.
        snackbar.t()
        notebook.loadingCallback?.invoke(false)
    }
}
