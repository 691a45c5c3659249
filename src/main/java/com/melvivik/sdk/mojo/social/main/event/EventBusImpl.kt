/*
 * Publishes SDK events to every current collector through one hot shared flow with no replay, so
 * events sent before anyone collects are lost; callers see only the read-only events view.
 */
package com.melvivik.sdk.mojo.social.main.event

import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.base.event.EventBus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

// Std Mojo SDK implementation using a SharedFlow
class EventBusImpl : EventBus {

    private val _events = MutableSharedFlow<BaseEvent>(extraBufferCapacity = EVENT_BUS_BUFFER_CAPACITY)
    override val events: SharedFlow<BaseEvent> = _events.asSharedFlow()

    override fun emit(event: BaseEvent) {
        // The Boolean result is ignored, so an event is dropped when ten are already buffered for
        // a slow collector.
        _events.tryEmit(event)
    }

    override suspend fun send(event: BaseEvent) = _events.emit(event)

    private companion object {
        const val EVENT_BUS_BUFFER_CAPACITY = 10
    }
}
