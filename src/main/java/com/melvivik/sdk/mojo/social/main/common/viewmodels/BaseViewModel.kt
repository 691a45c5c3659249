/*
 * Passes one-off events through a channel: sendEvent sends each one from a viewModelScope
 * coroutine, and subscribeToEvents hands received events to watchForEvents. Both coroutines stop
 * when the view model is cleared.
 */
package com.melvivik.sdk.mojo.social.main.common.viewmodels

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.base.state.BaseState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class BaseViewModel<T : BaseState, E : BaseEvent>(
    scope: CoroutineScope? = null,
) : BaseNavigationViewModel<T>(scope) {

    abstract val events: Channel<E>

    fun sendEvent(event: E) {
        // Callers return at once even if send suspends, and the log line runs only after the send
        // completes.
        viewModelScope.launch {
            events.send(event)
            Log.d(EVENT_TAG, event.toString())
        }
    }

    abstract fun watchForEvents(event: E)

    fun subscribeToEvents() {
        viewModelScope.launch {
            // receiveAsFlow gives each event to only one collector, so calling this twice splits
            // events between the collectors.
            events.receiveAsFlow().collect { event -> watchForEvents(event) }
        }
    }

    private companion object {
        const val EVENT_TAG = "event tag"
    }
}
