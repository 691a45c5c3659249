/*
 * URL-encoding and decoding shortcuts over URLEncoder and URLDecoder, passing the charset by name
 * and defaulting to UTF-8.
 */
package com.melvivik.sdk.mojo.social.base.utils.extensions

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset

fun String.decode(
    charset: Charset = Charsets.UTF_8
): String =
    URLDecoder.decode(this, charset.name())

fun String.encode(
    charset: Charset = Charsets.UTF_8
): String =
    URLEncoder.encode(this, charset.name())
