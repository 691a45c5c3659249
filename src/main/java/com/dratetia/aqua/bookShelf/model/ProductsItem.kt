/*
 * Holds one optional product ID; it defaults to null when omitted.
 */
package com.dratetia.aqua.bookShelf.model

data class ProductsItem(
	val productId: String? = null
)
