package com.melvivik.sdk.mojo.social.base.errors

/** HTTP 401 or 403. */
class UnAuthorizedAccessException(cause: Throwable) : SdkMojoException(cause)

/** HTTP 404. */
class NotFoundException(cause: Throwable) : SdkMojoException(cause)

/** A timeout or another I/O failure on the way to the server. */
class NoInternetException(cause: Throwable) : SdkMojoException(cause)

/** An annotation link that does not belong to the current links table. */
class InvalidLinkException(message: String) : SdkMojoException(message)

/** A file could not be downloaded or saved. */
class FileDownloadingException(message: String? = null) : SdkMojoException(message)

/** The device has too little free space for a download. */
class NotEnoughSpaceException : SdkMojoException()
