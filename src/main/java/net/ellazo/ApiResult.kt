/*
 * Outcome of a network call: Success holds the body, headers and HTTP status; Failure holds an
 * error text, a code and a message.
 */
package net.ellazo

import okhttp3.Headers

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T?,
                              val header: Headers?,
                              val code: Int?) : ApiResult<T>()

    data class Failure(val data: String?,
                       val code: Int = 0,
                       val message: String? = ""
    ) : ApiResult<Nothing>()
}
