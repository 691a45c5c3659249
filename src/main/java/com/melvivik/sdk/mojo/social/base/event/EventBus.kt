package com.melvivik.sdk.mojo.social.base.event

import kotlinx.coroutines.flow.SharedFlow

/**
 * The SDK-wide event channel between screens and view models.
 */
interface EventBus {
    val events: SharedFlow<BaseEvent>

    fun emit(event: BaseEvent)

    suspend fun send(event: BaseEvent)
}
