/*
 * Wraps a Snackbar as a no-argument function that dismisses it when called.
 */
package com.melvivik.vegareader.view

import com.google.android.material.snackbar.Snackbar

internal class SnackbarDismissRunnable(private val snackbar: Snackbar) : Function0<Unit> {
    override fun invoke() {
        snackbar.dismiss()
    }
}
