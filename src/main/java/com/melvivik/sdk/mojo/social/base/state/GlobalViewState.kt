/*
 * Lists the screen states exactly, so an exhaustive when over them needs no else branch.
 */
package com.melvivik.sdk.mojo.social.base.state

import com.melvivik.sdk.mojo.social.base.errors.SdkMojoException

/**
 * Screen-wide state: loading, error or content
 */
sealed class GlobalViewState {
    object Loading : GlobalViewState()
    /**
     * The only state that carries data, the exception behind the failure.
     */
    data class Error(val error: SdkMojoException) : GlobalViewState()
    object Content : GlobalViewState()
}
