package com.melvivik.sdk.mojo.social.base.utils.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * Provides the CoroutineContexts to use with coroutines
 */
interface CoroutineContextProvider {
    /** Main dispatcher, on Android - runs on the Main (UI) thread. */
    val mainContext: CoroutineContext

    /* Background dispatcher for work off the main thread. */
    val bgContext: CoroutineContext
}
