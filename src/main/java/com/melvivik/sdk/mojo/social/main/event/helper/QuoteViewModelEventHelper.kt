package com.melvivik.sdk.mojo.social.main.event.helper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.mojo.social.base.event.EventBus
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.main.event.SdkEvent
import kotlinx.coroutines.launch

/**
 * Sends from viewModelScope, so the event is not sent if the ViewModel is cleared before the
 * coroutine runs.
 */
internal fun ViewModel.quoteClickedSendEvent(eventBus: EventBus, link: AnnotationLink, ranges: List<Map<String, Any?>> = emptyList(),) {
    viewModelScope.launch {
        // A range's values are never null; the selection data only types them as nullable.
        @Suppress("UNCHECKED_CAST")
        eventBus.send(SdkEvent.ViewInContext(link = link, ranges = ranges as List<Map<String, Any>>))
    }
}
