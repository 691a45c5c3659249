/*
 * Entitlement details in which every field has a default, so an instance can be built from none of
 * them.
 */
package com.dratetia.aqua.bookShelf.model

/**
 * The string fields default to null and expired defaults to false when absent.
 */
data class ProductEntitlement(
	val subscription_id: String? = null,
	val type: String? = null,
	val business_model_code: String? = null,
	val end_date: String? = null,
	val start_date: String? = null,
	val expired: Boolean = false,
	val user_role: String? = null
)
