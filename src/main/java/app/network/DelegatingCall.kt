/*
 * Base for Retrofit call adapters that wrap a Call<TIn> and present it as a Call<TOut>.
 * Cancellation, state, request and timeout are forwarded to the wrapped call. Subclasses supply
 * doEnqueue and copy, which the final enqueue and clone route to.
 */
package app.network

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class DelegatingCall<TIn, TOut>(private val proxy: Call<TIn>) : Call<TOut> {

    override fun execute(): Response<TOut> {
       // Synchronous execution is unsupported and always throws, so callers must use enqueue.
       throw NotImplementedError()
    }

    abstract fun copy(): Call<TOut>

    protected fun getProxy(): Call<TIn> {
        return proxy
    }

    abstract fun doEnqueue(callback: Callback<TOut>)

    final override fun enqueue(callback: Callback<TOut>) {
        doEnqueue(callback)
    }

    override fun cancel() {
        proxy.cancel()
    }

    override fun isExecuted(): Boolean {
        return proxy.isExecuted
    }

    override fun isCanceled(): Boolean {
        return proxy.isCanceled
    }

    final override fun clone(): Call<TOut> {
        return copy()
    }

    override fun request(): Request {
        val request = proxy.request()
        return request
    }

    override fun timeout(): Timeout = proxy.timeout()
}
