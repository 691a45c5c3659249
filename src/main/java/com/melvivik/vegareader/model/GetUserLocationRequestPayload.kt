/*
 * Plain holder of a list of book IDs plus an optional course ID, which defaults to null.
 */
package com.melvivik.vegareader.model

data class GetUserLocationRequestPayload(
    var bookIds: List<String>,
    var courseId: String? = null
)
