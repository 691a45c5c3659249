package com.dratetia.resource.model

/**
 * Holds a resource type string and its count as an immutable value pair.
 */
data class ContentTypeSearchData(val resourceType:String, val resourceCount: Int)
