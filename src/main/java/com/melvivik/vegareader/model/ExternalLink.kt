/*
 * Pairs a link URL with its MIME type, both defaulting to empty.
 */
package com.melvivik.vegareader.model

data class ExternalLink(
    var url: String = "",
    var mimeType: String = "",
)
