/*
 * Holds a download's reported length in bytes together with the stream that delivers its content.
 */
package com.melvivik.sdk.mojo.social.base.network.services.file

import java.io.InputStream

data class DownloadData(val contentLength:Long, val inputStream: InputStream)
