package com.melvivik.sdk.mojo.social.base.errors

/**
 * The SDK's own failure type: network, storage and link errors are mapped to it or to a subclass.
 */
open class SdkMojoException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    constructor(cause: Throwable) : this(cause.message, cause)
}
