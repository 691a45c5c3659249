/*
 * Holds book, product, device and entitlement-source identifiers as four non-null strings.
 */
package com.dratetia.aqua.bookShelf.model

data class ProductApiBody(
	val bookId: String,
	val productId: String,
	val deviceId:String,
	val entitlementSource: String
)
