package com.dratetia.ada.notebook.ui.widget

import com.google.android.material.snackbar.Snackbar

internal class SnackbarRetryAction(private val snackbar: Snackbar, private val notebook: MojoNotebookView) : () -> Unit {

    override fun invoke() {
        // Only snackbar.dismiss() and the loading reset run; no other notebook state changes.
        snackbar.dismiss()
        notebook.onLoadingChanged?.invoke(false)
    }
}
