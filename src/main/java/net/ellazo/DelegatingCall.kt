/*
 * Base for Retrofit Calls that wrap another Call and change its result type: request, cancel,
 * state and timeout pass straight to the delegate, while enqueue and clone go through the
 * subclass's dispatchCallback and copyCall.
 */
package net.ellazo

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class DelegatingCall<TIn, TOut> internal constructor(proxy: Call<TIn>) : Call<TOut> {

    protected val delegate: Call<TIn> = proxy

    override fun request(): Request = delegate.request()

    override fun cancel() = delegate.cancel()

    override fun isCanceled() = delegate.isCanceled

    override fun isExecuted() = delegate.isExecuted

    override fun timeout(): Timeout = delegate.timeout()

    final override fun enqueue(callback: Callback<TOut>) = dispatchCallback(callback)

    /**
     * Only asynchronous use is supported; execute always throws.
     */
    override fun execute(): Response<TOut> = throw NotImplementedError()

    abstract fun dispatchCallback(callback: Callback<TOut>)

    final override fun clone(): Call<TOut> = copyCall()

    abstract fun copyCall(): Call<TOut>
}
