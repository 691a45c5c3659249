package com.melvivik.sdk.mojo.social.base.errors

import kotlin.coroutines.cancellation.CancellationException

/**
 * Maps any failure to an SdkMojoException; handleError and catchError run a call and rethrow its
 * failure mapped. A cancellation passes through, so coroutines still stop.
 */
interface ErrorHandler {
    fun mapError(error: Throwable): SdkMojoException

    suspend fun <T> handleError(block: suspend () -> T): T =
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            throw mapError(e)
        }

    fun <T> catchError(block: () -> T): T =
        try {
            block()
        } catch (e: Throwable) {
            throw mapError(e)
        }
}
