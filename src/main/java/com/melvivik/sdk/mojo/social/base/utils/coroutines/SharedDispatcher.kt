/*
 * Broadcasts each emitted value to every current subscriber. It has no replay, so late subscribers
 * miss earlier values.
 */
package com.melvivik.sdk.mojo.social.base.utils.coroutines

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

abstract class SharedDispatcher<T> {

    private val _flow = MutableSharedFlow<T>()

    val flow: SharedFlow<T> get() = _flow

    /**
     * With no buffer, emit suspends until all subscribers have received the value. With no
     * subscribers, the value is dropped.
     */
    suspend fun emit(value: T) = _flow.emit(value)
}
