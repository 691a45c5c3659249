/*
 * Wraps a Retrofit Call so every outcome reaches the caller as a successful Response holding an
 * ApiResult, never through onFailure. Transport and parse errors map to fixed Failure codes,
 * non-2xx responses to Failure with the error text, and 2xx to Success. The callback runs on
 * callbackExecutor when one is given, otherwise on the thread that delivered the delegate's
 * result.
 */
package net.ellazo

import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ExecutorCallbackCall<T> internal constructor(proxy: Call<T>, private val callbackExecutor: Executor?) : DelegatingCall<T, ApiResult<T>>(proxy) {
    override fun dispatchCallback(callback: Callback<ApiResult<T>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                // These codes lie outside the 100 to 599 HTTP range, unlike the codes set in
                // onResponse.
                val result: ApiResult.Failure =
                    when (t) {
                        is IOException -> ApiResult.Failure("Connection Error! Please try again later.", 1002)
                        is JsonDataException -> ApiResult.Failure("Data Error, Please try again later.", 1003)
                        else -> ApiResult.Failure("Application Error, Please try again later", 1004)
                    }
                if (callbackExecutor != null) {
                    callbackExecutor.execute { callback.onResponse(this@ExecutorCallbackCall, Response.success(result)) }
                } else {
                    callback.onResponse(this@ExecutorCallbackCall, Response.success(result))
                }
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                val result: ApiResult<T>
                val code = response.code()
                // Only 200 to 299 count as success, and the body may still be null, for example on
                // a 204.
                result = if (code in 200..299) {
                    val body = response.body()
                    val header = response.headers()
                    ApiResult.Success(body, header, code)
                } else {
                    val errorResponse = response.errorBody()
                    // string() reads the whole error body; only when there is no error body does
                    // the fixed text from httpErrorMessage apply.
                    val errorMessage: String = errorResponse?.string() ?: httpErrorMessage(code)
                    val message = response.message()
                    ApiResult.Failure(errorMessage, code, message)
                }
                if (callbackExecutor != null) {
                    callbackExecutor.execute { callback.onResponse(this@ExecutorCallbackCall, Response.success(result)) }
                } else {
                    callback.onResponse(this@ExecutorCallbackCall, Response.success(result))
                }
            }
        })
    }

    override fun copyCall(): ExecutorCallbackCall<T> {
        // Clones the delegate so the copy can be enqueued again with the same executor.
        return ExecutorCallbackCall(delegate.clone(), callbackExecutor)
    }

    fun httpErrorMessage(code: Int): String {
        // 404 gives the System Error text, 503 the Server Error text, and a code such as 302 gives
        // Unknown Error.
        val errorMessage: String =
            when (code) {
                in 400..499 -> "System Error! Please try again later"
                in 500..599 -> "Server Error! Please try again later."
                else -> "Unknown Error"
            }
        return errorMessage
    }
}
