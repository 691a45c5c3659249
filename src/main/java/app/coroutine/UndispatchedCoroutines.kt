@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Starts this coroutine **immediately** in the current thread, with the context of [completion]
 * installed, running it until its first suspension point.
 */
fun <T> (suspend () -> T).startUndispatched(completion: Continuation<T>) {
    // Debug probes may wrap completion here; without probes, completion itself comes back.
    val wrapped = probeCoroutineCreated(completion)

    val value = try {
        val context = completion.context
        // Context elements are installed for the part that runs on this thread. The finally block
        // restores them even if the body throws.
        val oldValue = updateThreadContext(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (this as (Continuation<T>) -> Any?).invoke(wrapped)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw before the first suspension completes the coroutine with it instead of reaching
        // the caller.
        wrapped.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means the body will resume wrapped itself later; any other value is the
    // finished result and is delivered here.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        wrapped.resumeWith(Result.success(value as T))
    }
}

/**
 * Starts this coroutine **immediately** in the current thread, with the context of [completion]
 * installed, running it until its first suspension point.
 * [receiver] is passed to the coroutine as its receiver.
 */
fun <R, T> (suspend R.() -> T).startUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    // Same steps as startUndispatched, with receiver passed to the body.
    val wrapped = probeCoroutineCreated(completion)

    val value = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (this as (R, Continuation<T>) -> Any?).invoke(receiver, wrapped)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        wrapped.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        wrapped.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs [block] with [receiver] immediately on this coroutine and completes the coroutine with
 * its outcome. Returns [COROUTINE_SUSPENDED] when it has to wait, otherwise the final state.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    // The block gets this coroutine as its continuation, so nothing is dispatched before its first
    // suspension.
    val result = try {
        @Suppress("UNCHECKED_CAST")
        (block as (R, Continuation<T>) -> Any?).invoke(receiver, this)
    } catch (e: Throwable) {
        // A synchronous throw becomes an exceptional completion state instead of escaping.
        CompletedExceptionally(e)
    }
    return result.run {
        if (this === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
        else makeCompletingOnce(this).run {
            if (this === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED
            else if (this is CompletedExceptionally) throw cause
            else unboxState()
        }
    }
}

/**
 * Like [startUndispatchedOrReturn], but a timeout of this coroutine itself is not rethrown:
 * the exception thrown by [block] is rethrown instead, or the value it returned is given back.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoreTimeout(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        @Suppress("UNCHECKED_CAST")
        (block as (R, Continuation<T>) -> Any?).invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    return result.run {
        if (this === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
        else makeCompletingOnce(this).run {
            if (this === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED
            else if (this is CompletedExceptionally) {
                val e = cause
                // Only a timeout raised for this very coroutine is ignored. Other exceptions,
                // including timeouts of other coroutines, are rethrown.
                if (e !is TimeoutCancellationException || e.coroutine !== this@startUndispatchedOrReturnIgnoreTimeout) throw e
                // The block's own outcome then wins: its exception is rethrown, or its returned
                // value is given back.
                if (result is CompletedExceptionally) throw result.cause
                result
            } else unboxState()
        }
    }
}
