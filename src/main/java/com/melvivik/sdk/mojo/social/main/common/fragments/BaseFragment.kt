/*
 * Narrows the view model to one typed by state and event, and subscribes it to events when the
 * composable Initialize runs.
 */
package com.melvivik.sdk.mojo.social.main.common.fragments

import androidx.compose.runtime.Composable
import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.base.state.BaseState
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseViewModel

abstract class BaseFragment<T : BaseState,E : BaseEvent> : BaseNavigationFragment<T>() {
    abstract override val viewModel: BaseViewModel<T,E>

    @Composable
    override fun Initialize() {
        // Called directly in the composable body, so it runs whenever Initialize is composed or
        // recomposed.
        viewModel.subscribeToEvents()
        super.Initialize()
    }
}
