/*
 * Wraps a call outcome as either Success (body, headers, status) or Failure (error text, code,
 * message).
 */
package network

import okhttp3.Headers

sealed class ApiResult<out T> {
    data class Success<T>(val data: T?, val header: Headers?, val code: Int?) : ApiResult<T>()
    data class Failure(val data: String?, val code: Int = 0, val message: String? = "") :
        ApiResult<Nothing>()
}
