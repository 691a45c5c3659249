package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.graphics.Rect
import android.view.ViewTreeObserver

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

@Composable
fun isKeyboardOpen(): State<Boolean> {
    // Starts as false (closed) until the first layout pass sets it.
    val keyboardState = remember { mutableStateOf(false) }
    val view = LocalView.current
    // Keyed on view, so a new view registers a fresh listener, and disposal removes the old one.
    DisposableEffect(view) {
        val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view.rootView.height
            // True while the hidden part of the screen is more than 15% of its height
            val keypadHeight = screenHeight - rect.bottom
            // With height 2000 and bottom 1800, 200 ≤ 300, so the value is false.
            keyboardState.value = keypadHeight > screenHeight * 0.15
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        onDispose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }
    return keyboardState
}
