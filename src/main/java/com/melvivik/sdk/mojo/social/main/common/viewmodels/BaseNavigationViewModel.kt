/*
 * Extends the state view model with back navigation through a router that each subclass supplies.
 */
package com.melvivik.sdk.mojo.social.main.common.viewmodels

import com.melvivik.sdk.mojo.social.base.navigation.BackRouter
import com.melvivik.sdk.mojo.social.base.state.BaseState
import kotlinx.coroutines.CoroutineScope

abstract class BaseNavigationViewModel<T : BaseState>(
    scope: CoroutineScope? = null,
) : BaseStateViewModel<T>(scope) {

    abstract val router: BackRouter

    /**
     * Open, so subclasses can run work before or instead of router.back().
     */
    open fun goBack() {
        router.back()
    }
}
