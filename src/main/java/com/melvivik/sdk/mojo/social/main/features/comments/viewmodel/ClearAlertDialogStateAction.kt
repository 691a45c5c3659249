/*
 * Adapts the view model's alert-dialog reset into a no-argument function that can be passed as a
 * callback.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.viewmodel

private class ClearAlertDialogStateAction(
    private val viewModel: PostsFilterViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clearAlertDialogState()
    }
}
