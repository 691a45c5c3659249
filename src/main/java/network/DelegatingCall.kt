package network

import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Cancel, state and request are forwarded to the delegate, so the wrapper reports the same status
 * as the wrapped call.
 */
abstract class DelegatingCall<TIn, TOut>(protected val delegate: Call<TIn>) : Call<TOut> {
    /**
     * Returns a new call that is a copy of this call in all respects. The new call can be executed
     * or enqueued even if this call is already executed or enqueued.
     */
    final override fun clone(): Call<TOut> {
        // Subclasses copy through copyCall, so a clone keeps the wrapper type.
        return copyCall()
    }

    /**
     * Invoked by [.enqueue].
     */
    abstract fun enqueueDelegate(callback: Callback<TOut>)

    /**
     * Returns a new call that is a copy of this call in all respects. The new call can be executed
     * or enqueued even if this call is already executed or enqueued.
     */
    abstract fun copyCall(): Call<TOut>

    override fun cancel() {
        delegate.cancel()
    }


    final override fun enqueue(callback: Callback<TOut>) {
        enqueueDelegate(callback)
    }

    /**
     * Only enqueue is supported. Synchronous execution always throws.
     */
    override fun execute(): Response<TOut> {
        throw NotImplementedError()
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }

    override fun isExecuted(): Boolean {
        return delegate.isExecuted
    }

    /**
     * Returns the original request that initiated this call.
     */
    override fun request(): Request {
        return delegate.request()
    }

}
