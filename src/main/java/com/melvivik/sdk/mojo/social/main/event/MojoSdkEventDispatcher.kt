/*
 * Binds the shared dispatcher base to the internal MojoSdkEvent type.
 */
package com.melvivik.sdk.mojo.social.main.event

import com.melvivik.sdk.mojo.social.base.utils.coroutines.SharedDispatcher

internal class MojoSdkEventDispatcher : SharedDispatcher<MojoSdkEvent>()
