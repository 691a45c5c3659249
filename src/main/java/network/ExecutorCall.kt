/*
 * Adapts a Retrofit call so that every outcome, including transport errors, reaches the callback
 * as a successful Response wrapping an ApiResult. Non-2xx statuses and thrown exceptions become
 * Failure values carrying a code and display text. Callbacks run on the given executor when one is
 * present, and otherwise on the thread that delivered the result.
 */
package network

import com.squareup.moshi.JsonDataException
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.Executor

class ExecutorCall<T>(proxy: Call<T>, private val executor: Executor?) :
    DelegatingCall<T, ApiResult<T>>(proxy) {
    override fun timeout(): Timeout = TODO("Not yet implemented")

    override fun copyCall(): Call<ApiResult<T>> {
        return ExecutorCall(delegate.clone(), executor)
    }

    override fun enqueueDelegate(callback: Callback<ApiResult<T>>) {
        return delegate.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, throwable: Throwable) {
                // IOException maps to 1002, JsonDataException to 1003 and anything else to 1004,
                // which sets these local codes apart from HTTP statuses.
                val errorResponse = when (throwable) {
                    is IOException -> ApiResult.Failure(messageForCode(1002), 1002)
                    is JsonDataException -> ApiResult.Failure(messageForCode(1003), 1003)
                    else -> ApiResult.Failure(messageForCode(1004), 1004)
                }
                // With a null executor the safe call yields null, so the elvis branch calls the
                // callback directly on the delegate's thread.
                executor?.execute {
                    callback.onResponse(this@ExecutorCall, Response.success(errorResponse))
                } ?: callback.onResponse(this@ExecutorCall, Response.success(errorResponse))
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                val code = response.code()
                val response1 = if (code in 200..299) {
                    ApiResult.Success(response.body(), response.headers(), code)
                } else {
                    // When there is no error body, the text comes from the status code; for
                    // example, a 503 yields the 500 to 599 server message.
                    val string = response.errorBody()?.string() ?: messageForCode(code)
                    ApiResult.Failure(string, code, response.message())
                }
                executor?.execute {
                    callback.onResponse(this@ExecutorCall, Response.success(response1))
                } ?: callback.onResponse(this@ExecutorCall, Response.success(response1))
            }
        })
    }

    fun messageForCode(code: Int): String {
        return when (code) {
            1002 -> "Connection Error! Please try again later."
            1003 -> "Data Error, Please try again later."
            in (400..499) -> "Application Error! Please try again later"
            in (500..599) -> "Server Error! Please try again later."
            else -> "Unknown Error"
        }
    }


}
