/*
 * Passes each BaseEvent that a flow emits straight to the view model's watchForEvents, so the view
 * model can act as that flow's collector.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.viewmodel

import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import kotlinx.coroutines.flow.FlowCollector

private class EventBusCollector(
    private val viewModel: PostsFilterViewModel
) : FlowCollector<BaseEvent> {
    override suspend fun emit(baseEvent: BaseEvent) {
        viewModel.watchForEvents(baseEvent)
    }
}
