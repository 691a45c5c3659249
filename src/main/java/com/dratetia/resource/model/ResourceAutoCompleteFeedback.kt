/*
 * Holds a query string together with its request id and index id.
 */
package com.dratetia.resource.model

data class ResourceAutoCompleteFeedback(val queryString: String, val requestId: String, val indexId: String)
