/*
 * Wraps a rendezvous channel so each sent value reaches exactly one collector. The sender suspends
 * until a collector takes the value.
 */
package com.melvivik.sdk.mojo.social.base.utils.coroutines

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

abstract class ChannelDispatcher<T> {

    private val _channel = Channel<T>()

    val flow: Flow<T> get() = _channel.receiveAsFlow()

    /**
     * After cancel, further send calls fail, and collectors of flow complete.
     */
    fun cancel() = _channel.cancel()

    suspend fun send(value: T) =_channel.send(value)

}
