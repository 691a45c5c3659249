@file:JvmName("CoroutineScopeKt")

package com.melvivik.sdk.mojo.social.main.common.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// Uses the given scope's context if present, otherwise the view model scope on a background dispatcher.
fun ViewModel.getBackgroundDispatcher(scope: CoroutineScope?): CoroutineContext {
    // Adding Dispatchers.Default replaces the view model scope's dispatcher; a given scope keeps
    // its own dispatcher unchanged.
    return scope?.coroutineContext
        ?: viewModelScope.coroutineContext + Dispatchers.Default
}
