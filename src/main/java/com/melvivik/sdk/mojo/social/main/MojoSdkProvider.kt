/*
 * Gives SDK code the event flow, clean-up manager and links repository through Koin's lazy inject.
 * Each property is resolved on its first read, not when the object loads. mojoSdkEventFlow exposes
 * the dispatcher's flow while the dispatcher itself stays private.
 */
package com.melvivik.sdk.mojo.social.main

import com.melvivik.sdk.mojo.social.base.managers.cleanup.CleanUpManager
import com.melvivik.sdk.mojo.social.base.repositories.links.LinksRepository
import com.melvivik.sdk.mojo.social.main.di.MojoSdkKoinComponent
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEventDispatcher
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.inject

internal object MojoSdkProvider : MojoSdkKoinComponent {

    private val mojoSdkEventDispatcher: MojoSdkEventDispatcher by inject()
    val cleanUpManager: CleanUpManager by inject()
    val linksRepository: LinksRepository by inject()

    val mojoSdkEventFlow: Flow<MojoSdkEvent>
        get() = mojoSdkEventDispatcher.flow
}
