/*
 * Groups a subscription number, a source context and product items, where every field defaults to
 * null.
 */
package com.dratetia.aqua.bookShelf.model

data class RemoveEntitlementBody(
	val subscriptionNumber: String? = null,
	val sourceContext: String? = null,
	val products: List<ProductsItem?>? = null
)
