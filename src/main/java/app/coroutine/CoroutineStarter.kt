@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation with [exception] and then rethrows it.
 */
private fun Continuation<*>.resumeWithExceptionSafely(exception: Throwable) {
    // The continuation is told of the failure first, and the exception still reaches the caller
    // afterwards.
    resumeWith(Result.failure(exception))
    throw exception
}

/**
 * A failure while starting this continuation is given to receiver, not to this continuation.
 */
internal fun Continuation<Unit>.startCoroutineCatching(receiver: Continuation<*>) {
    try {
        // Resuming with Unit runs the body from its start through the dispatcher.
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        receiver.resumeWithExceptionSafely(e)
    }
}

/**
 * Creates this coroutine and starts it through its dispatcher; a failure while starting
 * resumes [completion] with it and is rethrown.
 */
fun <T> (suspend () -> T).startCountingAndCoroutine(completion: Continuation<T>) {
    try {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithExceptionSafely(e)
    }
}

/**
 * Creates this coroutine with [receiver] and starts it through its dispatcher; a failure while
 * starting resumes [completion] with it and is rethrown.
 */
fun <R, T> (suspend R.() -> T).startCoroutineWithReceiver(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((Throwable) -> Unit)? = null
) {
    try {
        // The start value is Unit, which holds nothing to release, so onCancellation has nothing
        // to do here (the coroutines library no longer takes it).
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithExceptionSafely(e)
    }
}
