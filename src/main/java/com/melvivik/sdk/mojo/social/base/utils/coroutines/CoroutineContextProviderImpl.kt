/*
 * Supplies the kotlinx main dispatcher for UI work and the Default dispatcher for background work
 * as a single shared object.
 */
package com.melvivik.sdk.mojo.social.base.utils.coroutines

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

object CoroutineContextProviderImpl : CoroutineContextProvider {

    /**
     * The lazy initialiser defers the Dispatchers.Main lookup until first access.
     */
    override val mainContext: CoroutineContext by lazy { Dispatchers.Main }

    /**
     * Default is a CPU-bound pool, not the IO dispatcher.
     */
    override val bgContext: CoroutineContext by lazy { Dispatchers.Default }

}
