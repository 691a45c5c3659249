/*
 * Content package details: URLs, content hashes, a key and a CDN token.
 */
package com.dratetia.aqua.bookShelf.model

/**
 * Every field is nullable and defaults to null, so callers must check each value.
 */
data class ProductResponse(
	val packageUrl: String? = null,
	val encryptedContentHash: String? = null,
	val unencryptedContentHash: String? = null,
	val securedKey: String? = null,
	val cdnToken: String? = null,
	val alternateUrl: String? = null,
)
