/*
 * Holds a current value, seeded by the constructor, and exposes it as a StateFlow. Equal
 * consecutive values are conflated, so collectors see only distinct changes.
 */
package com.melvivik.sdk.mojo.social.base.utils.coroutines

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class StateDispatcher<T>(
    value: T,
) {

    private val _flow = MutableStateFlow(value)

    val flow: StateFlow<T> get() = _flow

    val value: T get() = _flow.value

    suspend fun emit(value: T) = _flow.emit(value)

    /**
     * On a StateFlow, tryEmit always succeeds, so the value can be set from non-suspending code.
     */
    fun tryEmit(value: T) { _flow.tryEmit(value) }
}
