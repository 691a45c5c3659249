/*
 * A sealed result type for network calls. Success holds possibly-null data and the response
 * headers. Failure holds a message, a code and a throwable. Because Failure is a Resource<Nothing>
 * and T is declared out, a Failure fits any Resource<T>. Both write equals, hashCode and toString
 * by hand, in data-class style.
 */
package app.network

import okhttp3.Headers

sealed class Resource<out T:Any?> {
    class Success<T:Any?>(val data: T?, val header : Headers?) : Resource<T>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Success<*>) return false

            // Success values are equal only when both data and headers are equal.
            if (data != other.data) return false
            if (header != other.header) return false

            return true
        }

        override fun hashCode(): Int {
            var result = data?.hashCode() ?: 0
            result = 31 * result + (header?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Success(data=$data, header=$header)"
        }
    }
    class Failure(val message: String?, val code : Int, val error: Throwable?) : Resource<Nothing>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Failure) return false

            if (message != other.message) return false
            if (code != other.code) return false
            if (error != other.error) return false

            return true
        }

        override fun hashCode(): Int {
            var result = message?.hashCode() ?: 0
            // The code is folded in between message and error using the same 31-multiplier scheme
            // as Success.
            result = 31 * result + code
            result = 31 * result + (error?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Failure(data=$message, code=$code, t=$error)"
        }
    }
}
