/*
 * Adapts a Call of T into a Call of Resource of T: doEnqueue enqueues the wrapped call and turns
 * each outcome into a Resource, which deliver passes to the caller's callback.
 */
package app.network

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.Executor

/**
 * Wraps a call so that every outcome reaches the callback as a successful Response holding a
 * [Resource]: a 2xx answer as Resource.Success, anything else (error codes, network failures) as
 * Resource.Failure.
 */
@Suppress("UNCHECKED_CAST")
class ExecutorCallbackCall<T>(proxy: Call<T>, private val callbackExecutor: Executor?) :
    DelegatingCall<T, Resource<T>>(proxy) {

    override fun doEnqueue(callback: Callback<Resource<T>>) {
        getProxy().enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val result: Resource<T> = if (response.isSuccessful) {
                    Resource.Success(response.body(), response.headers())
                } else {
                    // Reads the error body as a string, or falls back to the HTTP reason phrase
                    // when there is no body.
                    val message = response.errorBody()?.string() ?: response.message()
                    Resource.Failure(message, response.code(), null) as Resource<T>
                }
                deliver(callback, result)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Code 0 marks a failure with no HTTP status, such as a network error; the
                // throwable is kept.
                deliver(callback, Resource.Failure(t.message, 0, t) as Resource<T>)
            }
        })
    }

    private fun deliver(callback: Callback<Resource<T>>, result: Resource<T>) {
        // Always a success Response, so the caller's onFailure is never called from here; with no
        // executor the callback runs on the thread that completed the call.
        val response = Response.success(result)
        if (callbackExecutor != null) {
            callbackExecutor.execute { callback.onResponse(this, response) }
        } else {
            callback.onResponse(this, response)
        }
    }

    override fun copy(): Call<Resource<T>> = ExecutorCallbackCall(getProxy().clone(), callbackExecutor)
}
