package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

/**
 * Effect body that reports the editor as ready by invoking [onEditorReady].
 */
internal suspend inline fun notifyEditorReady(onEditorReady: () -> Unit) {
    // Inline, so this runs directly in the caller's coroutine.
    onEditorReady()
}
