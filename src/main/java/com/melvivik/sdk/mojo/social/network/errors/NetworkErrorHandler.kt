/*
 * Converts any throwable from the network layer into the SDK's own exception types, so callers
 * handle one family of errors. mapError chooses by the error's class, and HTTP failures are
 * further split by status code.
 */
package com.melvivik.sdk.mojo.social.network.errors

import com.melvivik.sdk.mojo.social.base.errors.ErrorHandler
import com.melvivik.sdk.mojo.social.base.errors.NoInternetException
import com.melvivik.sdk.mojo.social.base.errors.NotFoundException
import com.melvivik.sdk.mojo.social.base.errors.SdkMojoException
import com.melvivik.sdk.mojo.social.base.errors.UnAuthorizedAccessException
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

class NetworkErrorHandler : ErrorHandler {

    /**
     * Status codes 401 or 403 give UnAuthorizedAccessException, 404 gives NotFoundException, and
     * any other code, such as 500, a plain SdkMojoException.
     */
    private fun handleHttpException(e: HttpException): SdkMojoException {
        return when (e.code()) {
            401, 403 -> UnAuthorizedAccessException(e)
            404 -> NotFoundException(e)
            else -> SdkMojoException(e)
        }
    }

    override fun mapError(error: Throwable): SdkMojoException {
        // Already-mapped SdkMojoException instances are checked first, so they pass through
        // unchanged instead of being wrapped again.
        return when (error) {
            is SdkMojoException -> error
            is HttpException -> handleHttpException(error)
            is SocketTimeoutException, is IOException -> NoInternetException(error)
            else -> SdkMojoException(error)
        }
    }
}
