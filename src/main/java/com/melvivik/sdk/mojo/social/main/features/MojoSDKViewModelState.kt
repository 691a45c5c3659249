/*
 * ViewModelAttached is the initial state; NavigationSuccess follows navigate.
 */
package com.melvivik.sdk.mojo.social.main.features

import com.melvivik.sdk.mojo.social.base.state.BaseState

sealed class MojoSDKViewModelState : BaseState {
    object ViewModelAttached : MojoSDKViewModelState()
    object NavigationSuccess : MojoSDKViewModelState()
}
